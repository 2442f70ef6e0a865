/*
 * Describes one downloadable data file: its relative URL, file name, checksum, sizes, version
 * strings, and a download state plus an authorization flag. NDataPackage.init creates these items
 * and links each back with setParent. setVerifyState turns a verification outcome into the state
 * flag and the authorization boolean together. Local paths are built from the sdcard root, the
 * fixed storePath and the package directory. The file name falls back from an explicit name to
 * getNetFileName, and the version string falls back to "mapbar.1.0".
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

import com.ellaza.yijia.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

public class DataItem {
    /**
     * Back reference to the owning package, set by NDataPackage.init when it builds the item.
     */
    private NDataPackage mParent;

    private String right_id;

    public static final int FLAG_NONE = 0;

    public static final int FLAG_PAUSE = 1;

    public static final int FLAG_LOADING = 2;

    public static final int FLAG_WAITING = 3;

    public static final int FLAG_LOADED = 4;

    public static final int FLAG_UNAUTHORIZED = 5;

    public static final int FLAG_VERERROR = 6;

    public static final int FLAG_UNZIP = 7;

    /**
     * This is the only negative flag; the file states above run from 0 to 7.
     */
    public static final int FLAG_TITLE = -1;

    /**
     * Starts at FLAG_NONE and changes only through setState or setVerifyState.
     */
    private int mState = FLAG_NONE;

    public boolean isUnzip() {
        return unzip;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }
    
    private boolean mIsAuthorize;

    private boolean unzip = false;

    private String name;

    private String url;

    private String md5;

    private long len;

    private String local_path;

    private String mapbarVersion;


    public String getMapbarVersion() {
        return mapbarVersion;
    }

    public void setMapbarVersion(String mapbarVersion) {
        this.mapbarVersion = mapbarVersion;
    }

    private String storePath = "/mapbarcom/navidata/";

    public void setParent(NDataPackage parent) {
        mParent = parent;
    }

    public NDataPackage getParent() {
        return mParent;
    }

    /**
     * The authorization boolean follows the "authed" prefix of the constant. The state works like
     * this: no data gives FLAG_NONE whether or not the item is authorized; authed with valid data
     * gives FLAG_LOADED; authed with invalid data gives FLAG_VERERROR; unauthed with any data
     * gives FLAG_UNAUTHORIZED. A null argument makes the enum switch throw NullPointerException.
     */
    public void setVerifyState(VerifyState e) {
        switch (e) {
            case authedAndInvalidData: {
                setState(FLAG_VERERROR);
                setAuthorize(true);
            }
                break;
            case authedAndNoData: {
                setState(FLAG_NONE);
                setAuthorize(true);
            }
                break;
            case authedAndValidData: {
                setState(FLAG_LOADED);
                setAuthorize(true);
            }
                break;
            case unAuthedAndInvalidData: {
                setState(FLAG_UNAUTHORIZED);
                setAuthorize(false);
            }
                break;
            case unAuthedAndNoData: {
                setState(FLAG_NONE);
                setAuthorize(false);
            }
                break;
            case unAuthedAndValidData: {
                setState(FLAG_UNAUTHORIZED);
                setAuthorize(false);
            }
                break;
            default:
                setState(FLAG_NONE);
                setAuthorize(false);
                break;
        }
    }

    public void setState(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }

    public boolean getCanAuthorize() {
        // The expression is true when the price is above zero or the name is exactly "navi",
        // case-sensitive. For example, price 0 with name "map" gives false, and price 0 with a
        // null name also gives false.
        return getPrice() > 0 || "navi".equals(getName()) ? true : false;
    }

    public void setAuthorize(boolean b) {
        mIsAuthorize = b;
    }

    public boolean getAuthorize() {
        return mIsAuthorize;
    }

    private boolean mIsUpdate;

    public void setUpdate(boolean b) {
        mIsUpdate = b;
    }

    public boolean getUpdate() {
        return mIsUpdate;
    }

    public void setName(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }

    public void setRelativeUrl(String _url) {
        url = _url;
    }

    public String getRelativeUrl() {
        return url;
    }

    public String getAbsoluteUrl() {
        return "";
    }

    public void setFileSize(long _len) {
        len = _len;
    }

    public long getFileSize() {
        return len;
    }

    private long mLocalSize;

    public void setLocalFileSize(long _localSize) {
        mLocalSize = _localSize;
    }

    public long getLocalFileSize() {
        return mLocalSize;
    }

    public void setLocalPath(String _p) {
        local_path = _p;
    }

    /**
     * Builds the directory under the sdcard root plus storePath, ending in a slash for the known
     * names. For example, a local_path of "local" gives root + "local/china/". A null local_path
     * or "." stays at root. A "cn" path adds "cn/", except for packet.dat, which stays at root
     * (where ZipUtil unpacks it).
     */
    public String getLocalPath() {
        // storePath ends in a slash, so the known suffixes below need no leading slash. Any other
        // local_path is appended as given, and GetFullFileName joins the file name directly after
        // it.
        String root = SdcardExtendUtil.getSdcardPathNoSlash() + storePath;
        if (local_path != null && !local_path.trim().equals(".")) {
            if (local_path.trim().equals("cn")) {
                // This tests mFileName itself, not getFileName(), so only an explicitly set
                // packet.dat name stays at root. NDataPackage.init sets that name when a file ends
                // in packet.dat.
                root += "packet.dat".equals(mFileName) ? "" : "cn/";
            } else if (local_path.trim().equals("local")) {
                root += "local/china/";
            } else if (local_path.trim().equals("base")) {
                root += "";
            } else
                root += local_path;
        }

        return root;
    }

    public String getVersionPath() {
        // Strips the sdcard and storePath prefix, leaving a path relative to storePath plus the
        // file name. For example, local_path "cn" with file "a.dat" gives "cn/a.dat", and "base"
        // gives "a.dat". String.replace removes every occurrence of the prefix text, not only the
        // leading one.
        return getLocalPath().replace(SdcardExtendUtil.getSdcardPathNoSlash() + storePath, "")
                + getFileName();
    }

    public String GetFullFileName() {
        return getLocalPath() + getFileName();
    }

    public String getFullTempFileName() {
        return getLocalPath() + getTempFileName();
    }

    private String mFileName;

    public String getFileName() {
        // A null or blank explicit name falls back to the name derived from the relative URL.
        return (mFileName != null && !"".equals(mFileName.trim())) ? mFileName
                : getNetFileName();
    }

    public String getNetFileName() {
        return PathOperator.getFileName(getRelativeUrl());
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getTempFileName() {
        // This always uses getNetFileName(), not an explicit mFileName, then adds "." and the
        // version. With no mapbarVersion the suffix is "mapbar.1.0".
        return getNetFileName() + "." + getVersionName();
    }

    /**
     * This is used whenever mapbarVersion is null or blank, by getVersionName and
     * getSimpleVersion.
     */
    private static final String mDefault_version = "mapbar.1.0";

    public String getVersionName() {
        return mapbarVersion != null && !mapbarVersion.trim().equals("") ? mapbarVersion
                : mDefault_version;
    }

    public int getNewMapbarVersion() {
        return VersionHelper.getVersionByVersionString(getVersionName());
    }

    /**
     * This numeric version is separate from the mapbarVersion string; NDataPackage.init copies the
     * package's version into it.
     */
    private double version;

    public void setVersion(double _v) {
        version = _v;
    }

    public double getVersion() {
        return version;
    }

    public String getSimpleVersion() {
        // Dots are removed only from a supplied version, so "2.1.3" becomes "213". The fallback
        // keeps its dots as "mapbar.1.0". The blank check trims, but a non-blank value is returned
        // untrimmed.
        String mapbar_version = mapbarVersion != null && !mapbarVersion.trim().equals("") ? mapbarVersion
                .replace(".", "")
                : mDefault_version;

        return mapbar_version;
    }

    public void setMd5(String _md5) {
        md5 = _md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setRightId(String _r) {
        right_id = _r;
    }

    public String getRightId() {
        return right_id;
    }

    private double price;

    public void setPrice(double _p) {
        price = _p;
    }

    public double getPrice() {
        return price;
    }
    
    /**
     * Each constant combines an authorization status with a data status; setVerifyState maps all
     * six to a state flag and the authorization flag.
     */
    public static enum VerifyState {
        unAuthedAndNoData,
        authedAndValidData,
        unAuthedAndValidData,
        authedAndInvalidData,
        unAuthedAndInvalidData,
        authedAndNoData;
    }
}
