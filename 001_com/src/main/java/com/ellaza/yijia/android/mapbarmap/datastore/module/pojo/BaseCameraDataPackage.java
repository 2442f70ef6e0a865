/*
 * Camera base data package that takes its size, local size, state and names only from the navi
 * item and ignores the map item; its update and verify checks still use the inherited combined
 * logic.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

/**
 * 电子眼基础数据
 */
public class BaseCameraDataPackage extends BaseDataPackage {
    @Override
    public long getFileSize() {
        return getNaviDataItem().getFileSize();
    }

    @Override
    public String getProvinceName() {
        return getNaviDataItem().getProvinceName();
    }

    public String getDisplayProvinceName() {
        return getNaviDataItem().getDisplayProvinceName();
    }

    @Override
    public long getLocalFileSize() {
        return getNaviDataItem().getLocalFileSize();
    }

    @Override
    public int getState() {
        return getNaviDataItem().getState();
    }

}
