/*
 * Presents the fixed set of base data packages as one auto-download entry. Its size, state and
 * update flags are combined from those packages and from the base resource item returned by
 * DataManager.getBaseResource(). getState checks the base packages first and falls back to the
 * resource's VIP state. getFileSize and getLocalFileSize call getState, so they walk the package
 * list on every call.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;

import java.util.LinkedList;
import java.util.List;

/**
 * 自动下载
 */
public class AutoDownPackage extends BaseDataPackage {
    /**
     * Built lazily by getBaseDataPackages and never rebuilt, so the ASR resource is included only
     * if DataManager.isContainAsr() was true on the first call.
     */
    private static List<BaseDataPackage> mDataList;

    public static List<BaseDataPackage> getBaseDataPackages() {
        if (mDataList == null) {
            mDataList = new LinkedList<BaseDataPackage>();
            mDataList.add(DataManager.getMapBaseData());
            mDataList.add(DataManager.getNaviBaseData());
            mDataList.add(DataManager.getBaseCmrData());
            mDataList.add(DataManager.getPacketData());
            if (DataManager.isContainAsr()) {
                mDataList.add(DataManager.getAsrResource());
            }
        }
        return mDataList;
    }

    public static BaseDataPackage getAutoDownloadItem() {
        return DataManager.getBaseResource();
    }

    @Override
    public long getFileSize() {
        // Uses the resource item's size while an update is pending or while the combined state is
        // anything but 4; otherwise it uses the package's own stored size.
        return isUpdate() || getState() != 4 ? getAutoDownloadItem().getFileSize() : getSize();
    }

    @Override
    public String getProvinceName() {
        return "基础数据";
    }

    public String getDisplayProvinceName() {
        return "基础数据";
    }

    @Override
    public long getLocalFileSize() {
        long fileSize = 0;
        if (isUpdate() || getState() != 4) {
            fileSize = getAutoDownloadItem().getLocalFileSize();
        } else {
            // Only when every base package is at state 4 and none needs an update is the local
            // size the sum of their local sizes.
            int size = getBaseDataPackages().size();
            for (int i = 0; i < size; i++) {
                BaseDataPackage bpcBaseDataPackage = getBaseDataPackages().get(i);
                fileSize += bpcBaseDataPackage.getLocalFileSize();
            }
        }
        return fileSize;
    }

    @Override
    public int getState() {
        int size = getBaseDataPackages().size();
        for (int i = 0; i < size; i++) {
            BaseDataPackage bpcBaseDataPackage = getBaseDataPackages().get(i);
            // The first package not at state 4 decides: the resource VIP state is returned, except
            // that 4 is reported as 7; e.g. one package at 1 with resource VIP state 4 gives 7.
            if (bpcBaseDataPackage.getState() != 4) {
                return getAutoDownloadItem().getState(NStoreArea.DataType.VIP) == 4 ? 7
                        : getAutoDownloadItem().getState(NStoreArea.DataType.VIP);
            }
        }
        // With all packages at 4, the resource VIP state is reported only if some package needs an
        // update and that state is not 0; otherwise the result is 4.
        return isBaseDataUpdate() && getAutoDownloadItem().getState(NStoreArea.DataType.VIP) != 0 ? getAutoDownloadItem().getState(NStoreArea.DataType.VIP) : 4;
    }


    @Override
    public boolean isVerify() {
        return true;
    }

    @Override
    public boolean isUpdate() {
        return isBaseDataUpdate();
    }

    private boolean isBaseDataUpdate() {
        for (int i = 0, length = getBaseDataPackages().size(); i < length; i++) {
            if (getBaseDataPackages().get(i).isUpdate()) {
                return true;
            }
        }
        return false;
    }

    public boolean isBaseResourceUpdate() {
        return getState() == 7 && getAutoDownloadItem().isUpdate();
    }
}
