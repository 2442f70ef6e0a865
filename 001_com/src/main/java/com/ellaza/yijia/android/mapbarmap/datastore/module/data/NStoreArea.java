/*
 * Models one store catalog entry, an area or data package filled in through its accessors and then
 * queried for derived state. The numeric codes become enums: _style gives AreaType and _money_type
 * gives DataType. The area reaches its downloadable packages by splitting _data_id and looking up
 * each id in DataManager's authorised cache, then in the unauthorised one. The size, version,
 * verification and update queries all run over that list. Included child areas come from splitting
 * _include_id and resolving each id in the NStoreJson singleton, so init() must already have run
 * on that instance. clone() deep-copies the discount and continue-pay entries.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NStoreArea implements Cloneable {

    /**
     * Derived only from _style in getAreaType: 1 CHOOSE, 2 MAP, 3 FEATURE, 4 DETAIL, 5 SINGLE, and
     * any other value UNKNOWN.
     */
    public static enum AreaType {
        CHOOSE, FEATURE, MAP, DETAIL, SINGLE, UNKNOWN
    }

    /**
     * getStoreAreaType yields only FREE, VIP or UNKNOWN; ALL is used only as a selector in the
     * size queries, where it combines both data items.
     */
    public static enum DataType {
        ALL, FREE, VIP, UNKNOWN
    }

    /**
     * getSpecialDataAreas in NStoreJson lists an area only when this equals 1.
     */
    private int _status;
    // 1已上架，0已下架，9删除
    private int _list_sort;
    private String _name;
    /**
     * Key under which NStoreJson.init stores this area, and the value other areas list in their
     * _include_id to reference it.
     */
    private String _id;
    /**
     * Read only through getAreaType; a value outside 1..5 makes the area UNKNOWN, and no
     * AreaType-based lookup will match it.
     */
    private int _style;
    // 1专区,2仅地图
    private NDiscount _discount;
    // 折扣
    private String _create_time;
    private String _update_time;
    private String _display;
    private int _type;

    // 1适配版,2通用版
    private String _include_id;
    // 专区包含内容,逗号分割
    private List<NStoreContinuePay> _continue_pay = new LinkedList<NStoreContinuePay>();

    private String _coin_num;
    // C币
    private String _size;
    // 文件大小
    private String _photo_url;
    // 图片地址
    private String _version_flag;
    // 1试用版,2正版,3版本替换,4版本追,
    private String _timelong_limit;
    // 过期时间
    private String _zip_size;
    // 压缩大小
    private String _desc;
    // 描述
    private String _md5s;
    // <MD5>|<MD5>|<MD5>|…
    private double _price;
    // 原价，试用版忽略
    private int _money_type;
    // 购买方式:0金币 1 RMB
    private String _unzip;
    // 试用版解压包,数据MD5,多个以"|"隔开
    private String _background_url;
    // 专区背景地址
    private String _mapbar_version;
    private String _dir;
    // data服务器地址,需要拼接商品路径
    private String _data_id;
    // NDataJson里的id
    private String _buy_count;
    // 购买数量
    private String _files;
    /**
     * Starts at -1; it is only read and written through the accessors below, and clone() copies it
     * as a plain int.
     */
    private int conPayIndex = -1;

    public int getConPayIndex() {
        return conPayIndex;
    }

    public void setConPayIndex(int conPayIndex) {
        this.conPayIndex = conPayIndex;
    }

    /**
     * 获得专区类型
     * 
     * @return
     */
    public AreaType getAreaType() {
        AreaType type = AreaType.UNKNOWN;
        switch (get_style()) {
        case 4:
            type = AreaType.DETAIL;
            break;
        case 2:
            type = AreaType.MAP;
            break;
        case 1:
            type = AreaType.CHOOSE;
            break;
        case 5:
            type = AreaType.SINGLE;
            break;
        case 3:
            type = AreaType.FEATURE;
            break;
        default:
            break;
        }
        return type;
    }

    public int get_status() {
        return _status;
    }

    public void set_status(int _status) {
        this._status = _status;
    }

    public int get_list_sort() {
        return _list_sort;
    }

    public void set_list_sort(int _list_sort) {
        this._list_sort = _list_sort;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int get_style() {
        return _style;
    }

    public void set_style(int _style) {
        this._style = _style;
    }

    public NDiscount get_discount() {
        return _discount;
    }

    public void set_discount(NDiscount _discount) {
        this._discount = _discount;
    }

    public String get_create_time() {
        return _create_time;
    }

    public void set_create_time(String _create_time) {
        this._create_time = _create_time;
    }

    public String get_update_time() {
        return _update_time;
    }

    public void set_update_time(String _update_time) {
        this._update_time = _update_time;
    }

    public String get_display() {
        return _display;
    }

    public void set_display(String _display) {
        this._display = _display;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public String get_include_id() {
        return _include_id;
    }

    public void set_include_id(String _include_id) {
        this._include_id = _include_id;
    }

    public List<NStoreContinuePay> get_continue_pay() {
        return _continue_pay;
    }

    public void set_continue_pay(List<NStoreContinuePay> _continue_pay) {
        this._continue_pay = _continue_pay;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_coin_num() {
        return _coin_num;
    }

    public void set_coin_num(String _coin_num) {
        this._coin_num = _coin_num;
    }

    public String get_size() {
        return _size;
    }

    public void set_size(String _size) {
        this._size = _size;
    }

    public String get_photo_url() {
        return _photo_url;
    }

    public void set_photo_url(String _photo_url) {
        this._photo_url = _photo_url;
    }

    public String get_version_flag() {
        return _version_flag;
    }

    public void set_version_flag(String _version_flag) {
        this._version_flag = _version_flag;
    }

    public String get_timelong_limit() {
        return _timelong_limit;
    }

    public void set_timelong_limit(String _timelong_limit) {
        this._timelong_limit = _timelong_limit;
    }

    public String get_zip_size() {
        return _zip_size;
    }

    public void set_zip_size(String _zip_size) {
        this._zip_size = _zip_size;
    }

    public String get_desc() {
        return _desc;
    }

    public void set_desc(String _desc) {
        this._desc = _desc;
    }

    public String get_md5s() {
        return _md5s;
    }

    public void set_md5s(String _md5s) {
        this._md5s = _md5s;
    }

    public double get_price() {
        return _price;
    }

    public void set_price(double _price) {
        this._price = _price;
    }

    public int get_money_type() {
        return _money_type;
    }

    public void set_money_type(int _money_type) {
        this._money_type = _money_type;
    }

    public String get_unzip() {
        return _unzip;
    }

    public void set_unzip(String _unzip) {
        this._unzip = _unzip;
    }

    public String get_background_url() {
        return _background_url;
    }

    public void set_background_url(String _background_url) {
        this._background_url = _background_url;
    }

    public String get_mapbar_version() {
        return _mapbar_version;
    }

    public void set_mapbar_version(String _mapbar_version) {
        this._mapbar_version = _mapbar_version;
    }

    public String get_dir() {
        return _dir;
    }

    public void set_dir(String _dir) {
        this._dir = _dir;
    }

    public String get_data_id() {
        return _data_id;
    }

    public void set_data_id(String _data_id) {
        this._data_id = _data_id;
    }

    public String get_buy_count() {
        return _buy_count;
    }

    public void set_buy_count(String _buy_count) {
        this._buy_count = _buy_count;
    }

    public String get_files() {
        return _files;
    }

    public void set_files(String _files) {
        this._files = _files;
    }

    /**
     * Reads and writes the same _name field as get_name/set_name.
     */
    public void setName(String name) {
        this._name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * 获得包含的DataPackage
     * 
     * @return
     */
    public List<BaseDataPackage> getDataPackages() {
        // A new list is built on each call, so callers that loop over getDataPackages() rebuild it
        // for every element they fetch.
        List<BaseDataPackage> packs = new LinkedList<BaseDataPackage>();
        // When StringUtil.isNull flags _data_id, no lookup is done and an empty list is returned.
        if (!StringUtil.isNull(_data_id)) {
            String[] ids = _data_id.split(",");
            for (int i = 0; i < ids.length; i++) {
                // The authorised cache wins when both caches hold the id. Ids found in neither
                // cache are skipped, so the result can be shorter than the id list; "a,b,c" with
                // only b cached gives one package.
                BaseDataPackage pack = DataManager.authDataCache.get(ids[i]);
                if (pack != null) {
                    packs.add(pack);
                } else {
                    pack = DataManager.unAuthDataCache.get(ids[i]);
                    if (pack != null) {
                        packs.add(pack);
                    }
                }
            }
        }
        return packs;
    }

    public String getVersionFlag(DataType type) {
        // Only the first package is consulted. FREE reads the map data item and VIP reads the navi
        // data item; ALL, UNKNOWN or an empty package list fall through to the fixed placeholder
        // text.
        int size = getDataPackages().size();
        if (size > 0) {
            BaseDataPackage pack = getDataPackages().get(0);
            switch (type) {
            case FREE:
                return pack.getMapDataItem().getVersionDescribe();
            case VIP:
                return pack.getNaviDataItem().getVersionDescribe();
            default:
                break;
            }
        }
        return "暂无版本描述";
    }

    /**
     * Sums the sizes over all packages; UNKNOWN always gives 0.
     */
    public long getFileSize(DataType type) {
        long length = 0;
        int size = getDataPackages().size();
        for (int i = 0; i < size; i++) {
            BaseDataPackage pack = getDataPackages().get(i);
            switch (type) {
            case FREE:
                length += pack.getMapDataItem().getFileSize();
                break;
            case VIP:
                MapbarLog.i("名称:" + pack.getProvinceName() + ",V版大小=" + pack.getNaviDataItem().getFileSize());
                length += pack.getNaviDataItem().getFileSize();
                break;
            case ALL:
                MapbarLog.i("名称:" + pack.getProvinceName() + ",普版大小" + pack.getMapDataItem().getFileSize() + ",V版大小="
                        + pack.getNaviDataItem().getFileSize());
                // With ALL, a package whose map and navi sizes add up to 0 counts its own
                // getFileSize() instead. For example, map 0 + navi 0 with pack size 500 adds 500,
                // while map 300 + navi 0 adds 300.
                long len = pack.getMapDataItem().getFileSize() + pack.getNaviDataItem().getFileSize();
                if (len != 0) {
                    length += len;
                } else {
                    length += pack.getFileSize();
                }
                break;
            default:
                break;
            }
        }
        return length;
    }

    /**
     * Unlike getFileSize, ALL takes each package's own local size directly, with no zero fallback.
     */
    public long getLocalFileSize(DataType type) {
        long length = 0;
        int size = getDataPackages().size();
        for (int i = 0; i < size; i++) {
            BaseDataPackage pack = getDataPackages().get(i);
            switch (type) {
            case FREE:
                length += pack.getMapDataItem().getLocalFileSize();
                break;
            case VIP:
                length += pack.getNaviDataItem().getLocalFileSize();
                break;
            case ALL:
                length += pack.getLocalFileSize();
                break;
            default:
                break;
            }
        }
        return length;
    }

    /**
     * 选择某类的专区
     * 
     * @param type
     * @return
     */
    public NStoreArea getStoreArea(DataType type) {
        // Children come in reverse _include_id order, so when several children share the money
        // type, the one listed last in _include_id is returned. null when none matches or the
        // singleton has no such ids.
        List<NStoreArea> mStoreAreas = getDetailStoreAreaList();
        for (NStoreArea storeArea : mStoreAreas) {
            if (storeArea.getStoreAreaType() == type) {
                return storeArea;
            }
        }
        return null;
    }

    /**
     * Holds only if every package passes pack.isVerify(); with no packages it returns true.
     */
    public boolean isVerify() {
        int size = getDataPackages().size();
        for (int i = 0; i < size; i++) {
            BaseDataPackage pack = getDataPackages().get(i);
            if (!pack.isVerify()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stricter than isVerify: each package must also have a navi item whose VIP type is LONG. It
     * is still true for an empty package list.
     */
    public boolean isLongVerify() {
        int size = getDataPackages().size();
        MapbarLog.i("数据项的数量为" + size);
        MapbarLog.i("数据项为" + Arrays.toString(getDataPackages().toArray()));
        for (int i = 0; i < size; i++) {
            BaseDataPackage pack = getDataPackages().get(i);
            if (!pack.isVerify()) {
                return false;
            } else if (!(pack.getNaviDataItem().getmVipType() == LicenseCheck.VipType.LONG)) {
                return false;
            }

        }
        return true;
    }

    public int getState(DataType type) {
        // A state is reported only for exactly one package; zero or several packages give -1.
        if (getDataPackages().size() == 1) {
            BaseDataPackage pack = getDataPackages().get(0);
            return pack.getState(type);
        }
        return -1;
    }

    /**
     * True as soon as any package reports an update; false for no packages.
     */
    public boolean isUpdate() {
        for (BaseDataPackage pack : getDataPackages()) {
            if (pack.isUpdate()) {
                return true;
            }
        }
        return false;
    }

    private OrderItem mOrderItem;

    public OrderItem getmOrderItem() {
        return mOrderItem;
    }

    public void setmOrderItem(OrderItem mOrderItem) {
        this.mOrderItem = mOrderItem;
    }

    /**
     * 由后台请求的数据，NStoreArea包含另外的NStoreArea
     * 
     * @return
     */
    public List<NStoreArea> getDetailStoreAreaList() {
        // Resolution goes through NStoreJson.getInstance(), not through whichever NStoreJson holds
        // this area, so it sees only areas the current singleton has indexed. Unknown ids are
        // dropped.
        List<NStoreArea> nStoreAreas = new LinkedList<NStoreArea>();
        if (!StringUtil.isNull(_include_id)) {
            String[] ids = _include_id.split(",");
            // Walks backwards, so "x,y,z" yields [z, y, x]; getStoreArea depends on this order.
            for (int i = ids.length - 1; i >= 0; i--) {
                NStoreArea nStoreArea = NStoreJson.getInstance().getStoreAreaById(ids[i]);
                if (nStoreArea != null) {
                    nStoreAreas.add(nStoreArea);
                }
            }
        }
        return nStoreAreas;
    }

    public DataType getStoreAreaType() {
        // Codes: 0 FREE, 1 VIP, anything else UNKNOWN.
        DataType type = DataType.UNKNOWN;
        switch (_money_type) {
        case 0:
            type = DataType.FREE;
            break;
        case 1:
            type = DataType.VIP;
            break;
        default:
            break;
        }
        return type;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone() copies field references, so strings, mOrderItem and the original
        // _continue_pay list are shared until replaced below.
        NStoreArea nStoreArea = (NStoreArea) super.clone();
        if (nStoreArea.get_discount() != null) {
            nStoreArea.set_discount((NDiscount) nStoreArea.get_discount().clone());
        }
        // Still the source's list, read before the copy gets its own list; a null _continue_pay
        // would fail at size().
        List<NStoreContinuePay> continuePays = nStoreArea.get_continue_pay();
        int size = continuePays.size();
        nStoreArea.set_continue_pay(new LinkedList<NStoreContinuePay>());
        for (int i = 0; i < size; i++) {
            // Each entry is cloned, so editing prices on the copy leaves the source's entries
            // untouched.
            nStoreArea.get_continue_pay().add((NStoreContinuePay) continuePays.get(i).clone());
        }
        return nStoreArea;
    }
}
