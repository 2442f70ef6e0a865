/*
 * Holds the download metadata of one data file: remote path, sizes, state flag, update flag,
 * version details, MD5 and local paths. Only setUrlPath, getUrlPath and the version check carry
 * logic; the rest are plain fields set by callers.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;

public class BaseDataItem {
    public String urlPath;
    private boolean isUpdate = false;
    /**
     * The state starts at -1 until setState is called; the packages compare this value against
     * fixed numbers.
     */
    private int flag = -1;
    private long fileSize;

    private String provinceName;
    private long localFileSize;
    private String fileName;

    public  BaseDataItem(){}
    // 资源管理添加字段
    private String mVersionName; // 版本名
    private int mMapbarVersion; // 版本号
    private String mMd5;
    /**
     * Compared against a newer data version in isSoftUpdate; it is distinct from mMapbarVersion,
     * which no method here compares.
     */
    private double mVersion; //下载数据的版本号
    private String mVersionPath = null; // 本地版本路径
    private String mFileFullName = ""; // 安装包的文件名
    private String mFileFullTempName = ""; // 临时安装路径
    private String expireTime = "";//过期时间

    public double getmVersion() {
        return mVersion;
    }

    public void setmVersion(double version) {
        mVersion = version;
    }
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
    public void setVersionPath(String versionPath) {
        mVersionPath = versionPath;
    }

    public String getVersionPath() {
        return mVersionPath;
    }

    public void setFileFullName(String name) {
        mFileFullName = name;
    }

    public String getFileFullName() {
        return mFileFullName;
    }

    public void setFileFullTempName(String name) {
        mFileFullTempName = name;
    }

    public String getFileFullTempName() {
        return mFileFullTempName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setMapbarVersion(int version) {
        mMapbarVersion = version;
    }

    public int getMapbarVersion() {
        return mMapbarVersion;
    }

    public String getUrlPath() {
        // The relative urlPath is prefixed with DataManager.getMapRootPath() on each call, so the
        // result follows the current root; the full path is also logged.
        MapbarLog.i("-下载的路径为--" + DataManager.getMapRootPath() + urlPath);
        return DataManager.getMapRootPath() + urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
        // fileName is derived here from the relative path via PathOperator.getFileName and is
        // refreshed only by this setter; assigning the public urlPath field directly does not
        // update it.
        fileName = PathOperator.getFileName(urlPath);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDisplayProvinceName() {
        // Shortened form of the province name produced by ProvinceNameHelper.getSimpleName;
        // subclasses that override getProvinceName change what gets shortened.
        return ProvinceNameHelper.getSimpleName(getProvinceName());
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public int getState() {
        return flag;
    }

    public void setState(int flag) {
        this.flag = flag;
    }


    @Override
    public String toString() {
        return "NBaseDataItem [urlPath=" + urlPath + ", isUpdate=" + isUpdate + ", flag=" + flag + ", fileSize=" + fileSize + ", provinceName=" + provinceName + ", localFileSize=" + localFileSize + ", fileName=" + fileName
            + ", mVersionName=" + mVersionName + ", mVersion=" + mMapbarVersion + ", mMd5=" + mMd5 + ", mVersionPath=" + mVersionPath + ", mFileFullName=" + mFileFullName + ", mFileFullTempName=" + mFileFullTempName + "]";
    }

    /**
     * True only when the stored version is strictly lower: 1.2 against 1.3 is true, and 1.3
     * against 1.3 is false. An unset version is 0.0.
     */
    public boolean isSoftUpdate(double dataVersion) {
        return mVersion < dataVersion;
    }

    private String mVersionDescribe;
    public void setVersionDescribe(String des) {
        mVersionDescribe = des;
    }

    public String getVersionDescribe() {
        return mVersionDescribe;
    }

}
