/*
 * Combines one map item and one navi item into a single downloadable package whose size, local
 * size, state, update flag and progress are derived from both. The navi item's part counts only
 * when it is verified or at state 5 or 6; otherwise the map item alone decides. An inner listener
 * is attached to whichever navi item is current and forwards its verify events to the package's
 * OnStateChangedListener, with the package as sender.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;

/**
 * 资源管理  包含地图基础数据，导航基础数据，电子眼，游玩包等
 */
public class BaseDataPackage {
    private int sortCode;
    private BaseMapDataItem mapDataItem = new BaseMapDataItem();
    private BaseNaviDataItem naviDataItem = new BaseNaviDataItem();
    /**
     * One forwarding listener per package, reused when the navi item is swapped, so events always
     * report this package.
     */
    private BaseNaviDataItem.OnVerifyChangedListener mNaviOnListener = new OnNaviStateChangedListener();
    private OnStateChangedListener mOnStateChangedListener;
    private long size;
    private long zip_size;

    private OrderItem orderItem;

    public BaseDataPackage() {
        // Registers the forwarder on the default navi item; without it, verify events from that
        // item would not reach the package listener.
        naviDataItem.setOnVerifyChangedListener(mNaviOnListener);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getZip_size() {
        return zip_size;
    }

    public void setZip_size(long zip_size) {
        this.zip_size = zip_size;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void setVersionDescribe(String des) {
        mVersionDescribe = des;
    }

    public String getVersionDescribe() {
        return mVersionDescribe;
    }

    public int get_list_sort() {
        return _list_sort;
    }

    public void set_list_sort(int _sort) {
        this._list_sort = _sort;
    }

    /**
     * Forwards only when a package listener is set; the navi item passed as sender is dropped and
     * replaced by the enclosing package.
     */
    private class OnNaviStateChangedListener implements BaseNaviDataItem.OnVerifyChangedListener {

        public void onVerifyInited(BaseNaviDataItem sender, boolean isVerify) {
            if (getOnStateChangedListener() != null) {
                getOnStateChangedListener().onVerifyInited(BaseDataPackage.this, isVerify);
            }
        }

        public void onVerifyChanged(BaseNaviDataItem sender, boolean isVerify) {
            if (getOnStateChangedListener() != null) {
                getOnStateChangedListener().onVerifyChanged(BaseDataPackage.this, isVerify);
            }
        }
    }

    private int _list_sort;

    private int mDownSerialCode;
    private boolean mDownSerialUpdate;
    private String mVersionDescribe;

    public void setDownSerialCode(int code) {
        mDownSerialCode = code;
    }

    public int getDownSerialCode() {
        return mDownSerialCode;
    }

    public void setDownSerialUpdate(boolean update) {
        mDownSerialUpdate = update;
    }

    public boolean getDownSerialUpdate() {
        return mDownSerialUpdate;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    private int mCode;

    public void setProvinceCode(int code) {
        mCode = code;
    }

    public int getProvinceCode() {
        return mCode;
    }

    public long getFileSize() {
        // Navi size is included when the navi item is verified or at state 5 or 6; e.g. map 100
        // and navi 40, unverified at state 1, gives 100.
        if (!naviDataItem.isVerify() && naviDataItem.getState() != 5
            && naviDataItem.getState() != 6) {
            return mapDataItem.getFileSize();
        }
        return mapDataItem.getFileSize() + naviDataItem.getFileSize();
    }

    public String getProvinceName() {
        // The navi name wins when present; the map name is the fallback.
        if (naviDataItem.getProvinceName() == null) {
            return mapDataItem.getProvinceName();
        }
        return naviDataItem.getProvinceName();
    }

    public String getDisplayProvinceName() {
        if (naviDataItem.getDisplayProvinceName() == null) {
            return mapDataItem.getDisplayProvinceName();
        }
        return naviDataItem.getDisplayProvinceName();
    }

    public long getLocalFileSize() {
        if (!naviDataItem.isVerify() && naviDataItem.getState() != 5
            && naviDataItem.getState() != 6) {
            return mapDataItem.getLocalFileSize();
        }
        return mapDataItem.getLocalFileSize() + naviDataItem.getLocalFileSize();
    }

    public int getState() {
        int state;

        // Equal item states are returned as they are; otherwise the merge depends on whether the
        // navi item is at 5 or 6 and whether it is verified.
        if (mapDataItem.getState() == naviDataItem.getState()) {
            state = naviDataItem.getState();
        } else if (naviDataItem.getState() != 5
            && naviDataItem.getState() != 6) {
            // For a verified package the map state leads: 1, 2 and 3 pass through, while -1, 0 and
            // 4 are combined with the navi state. An unverified package reports the map state.
            if (isVerify()) {
                switch (mapDataItem.getState()) {
                    case -1:
                    case 0:
                        // Map at -1 or 0 with navi at 1 or 4 gives 1, e.g. map 0 and navi 4 yields
                        // 1; other navi states pass through.
                        switch (naviDataItem.getState()) {
                            case 1:
                            case 4:
                                state = 1;
                                break;
                            default:
                                state = naviDataItem.getState();
                                break;
                        }
                        break;
                    case 1:
                        state = 1;
                        break;
                    case 2:
                        state = 2;
                        break;
                    case 3:
                        state = 3;
                        break;
                    case 4:
                        // Map at 4: navi 3 gives 3, navi 0 or 1 gives 1 (e.g. map 4 and navi 0
                        // yields 1), and any other navi state is returned.
                        switch (naviDataItem.getState()) {
                            case 3:
                                state = 3;
                                break;
                            case 0:
                            case 1:
                                state = 1;
                                break;
                            default:
                                state = naviDataItem.getState();
                                break;
                        }
                        break;
                    default:
                        state = naviDataItem.getState();
                        break;
                }
            } else {
                state = mapDataItem.getState();
            }
        } else {
            // Navi at 5 or 6 with a different map state: map states 2, 3 and 4 are kept, and
            // anything else is reported as 1.
            if (mapDataItem.getState() == 4 || mapDataItem.getState() == 2 || mapDataItem.getState() == 3) {
                state = mapDataItem.getState();
            } else {
                state = 1;
            }
        }
        return state;
    }

    public boolean isUpdate() {
        // The navi update flag counts only for a verified navi item; isSoftUpdate below follows
        // the same rule.
        return naviDataItem.isVerify() ? naviDataItem.isUpdate() || mapDataItem.isUpdate() : mapDataItem.isUpdate();
    }

    public boolean isSoftUpdate(double dataVersion) {
        return naviDataItem.isVerify() ? naviDataItem.isSoftUpdate(dataVersion) || mapDataItem.isSoftUpdate(dataVersion) : mapDataItem.isSoftUpdate(dataVersion);
    }

    public boolean isVerify() {
        return naviDataItem.isVerify();
    }

    public int getProgress() {
        // The percentage is computed in long before the cast, e.g. 50 of 200 gives 25; a total of
        // 0 gives 0 instead of dividing by zero.
        return getFileSize() == 0 ? 0 : (int) (getLocalFileSize() * 100 / getFileSize());
    }

    public BaseNaviDataItem getNaviDataItem() {
        return naviDataItem;
    }

    /**
     * Returns the same navi item as getNaviDataItem.
     */
    public BaseNaviDataItem getNaviDataItemLast() {
        return naviDataItem;
    }

    public BaseMapDataItem getMapDataItem() {
        return mapDataItem;
    }

    public void setNaviDataItem(BaseNaviDataItem naviItem) {
        // Detaches the forwarder from the old item before swapping, so events from a replaced item
        // no longer reach this package; a null item is stored without a listener.
        if (this.naviDataItem != null) {
            this.naviDataItem.setOnVerifyChangedListener(null);
        }
        this.naviDataItem = naviItem;
        if (this.naviDataItem != null) {
            naviItem.setOnVerifyChangedListener(mNaviOnListener);
        }
    }

    public void setMapDataItem(BaseMapDataItem mapDataItem) {
        // No listener is involved for the map item, so this is a plain replacement.
        this.mapDataItem = mapDataItem;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return mOnStateChangedListener;
    }

    @Override
    public String toString() {
        return "NBaseDataPackage [mapDataItem=" + mapDataItem + ", naviDataItem=" + naviDataItem + ", mOnStateChangedListener=" + mOnStateChangedListener + ", mNaviOnListener=" + mNaviOnListener + ", sortCode=" + sortCode
            + ", mCode=" + mCode + ", mDownSerialCode=" + mDownSerialCode + ", mDownSerialUpdate=" + mDownSerialUpdate + ", mVersionDescribe=" + mVersionDescribe + ", orderItem=" + orderItem + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseDataPackage)) {
            return false;
        }
        BaseDataPackage tempData = (BaseDataPackage) o;
        // Otherwise falls through to Object.equals, which is also identity, so two packages are
        // equal only when they are the same instance.
        if (tempData == this) {
            return true;
        } else {
            return super.equals(o);
        }
    }

    public interface OnStateChangedListener {
        public void onVerifyInited(BaseDataPackage sender, boolean isVerify);

        public void onVerifyChanged(BaseDataPackage sender, boolean isVerify);
    }

    public int getState(NStoreArea.DataType dataType) {
        int state;
        // FREE reads the map item, VIP reads the navi item, and ALL or any other type gives the
        // combined state.
        switch (dataType) {
            case ALL:
                state = getState();
                break;
            case FREE:
                state = mapDataItem.getState();
                break;
            case VIP:
                state = naviDataItem.getState();
                break;
            default:
                state = getState();
                break;
        }
        return state;
    }
}
