/*
 * Map data item that adds a data id, local file name, file code and versions to the base item. It
 * builds download paths against the current or last map root and orders items by file name.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;

public class BaseMapDataItem extends BaseDataItem implements Comparable<BaseMapDataItem> {
    private String localFileName;
    private String dataId;// 地图id
    private int fileCode;
    private int version;
    private int localVersion;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    @Override
    public int compareTo(BaseMapDataItem paramT) {
        // Falls back to the local file name when no URL-derived name exists. A null name on this
        // side sorts first; a null on the other side sorts this one after; otherwise the names
        // compare as strings.
        String fileName0 = getFileName() == null ? getLocalFileName() : getFileName();
        String fileName1 = paramT.getFileName() == null ? paramT.getLocalFileName() : paramT.getFileName();
        if (fileName0 == null) {
            return -1;
        }
        if (fileName1 == null) {
            return 1;
        }
        return fileName0.compareTo(fileName1);
    }

    public String getUrlPath() {
        // Unlike the base method, this builds the same rooted path without logging it.
        return DataManager.getMapRootPath() + urlPath;
    }

    public String getUrlPathLast() {
        // Same relative path as getUrlPath, but prefixed with DataManager.getMapRootPathLast().
        return DataManager.getMapRootPathLast() + urlPath;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public int getFileCode() {
        return fileCode;
    }

    public void setFileCode(int fileCode) {
        this.fileCode = fileCode;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    @Override
    public String toString() {
        return super.toString() + "MapDataItem [downloadUrl=" + getUrlPath() + ", localFileName=" + localFileName + ", fileName=" + ", fileCode=" + fileCode + ", version=" + version
            + ", localVersion=" + localVersion + "]";
    }
}
