/*
 * Describes one downloadable package from the catalogue: a directory, parallel lists of file
 * names, md5s and version strings, sizes, a type, and whether an archive is unzipped. init expands
 * this into DataItem objects stored in downitems. Each item gets this package as parent and dir as
 * its local path. getDataItems exposes the items, and NDataArea's default-item lookups read the
 * first one. getCanAuthorize is true only for type "vip".
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

import com.ellaza.yijia.android.mapbarmap.util.PathOperator;

import java.util.LinkedList;
import java.util.List;

public class NDataPackage {
    private String dir;

    /**
     * files, md5s and mapbarVersions are parallel: index i in each describes the same file. If
     * md5s or mapbarVersions is shorter than files, init throws IndexOutOfBoundsException.
     */
    private List<String> files = new LinkedList<String>();

    private List<String> md5s = new LinkedList<String>();

    private List<String> mapbarVersions = new LinkedList<String>();

    private double version;

    private String type;

    private String url;

    private long size;

    private long zip_size;

    private String dataDescription;

    private String dataid;

    private NDataArea parent;

    public String getDataDescription() {
        return dataDescription;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    public NDataArea getParent() {
        return parent;
    }

    public void setParent(NDataArea parent) {
        this.parent = parent;
    }

    /**
     * Only init fills this list, and it appends without clearing, so calling init twice duplicates
     * every item.
     */
    private List<DataItem> downitems = new LinkedList<DataItem>();

    public void init() {
        // The single-file branch keeps the name exactly as listed. The loop below rewrites any
        // name ending in packet.dat. An empty files list takes the loop branch and adds no file
        // items.
        if (files.size() == 1) {
            DataItem nDataItem = new DataItem();
            nDataItem.setFileName(files.get(0));
            // The item gets the package size.
            nDataItem.setFileSize(this.size);
            nDataItem.setMd5(md5s.get(0));
            nDataItem.setRelativeUrl(url);
            nDataItem.setParent(this);
            nDataItem.setLocalPath(dir);
            nDataItem.setMapbarVersion(mapbarVersions.get(0));
            nDataItem.setVersion(version);
            downitems.add(nDataItem);
        } else {
            for (int i = 0, size = files.size(); i < size; i++) {
                DataItem nDataItem = new DataItem();
                String fileName = files.get(i);
                // For example, "cn/packet.dat" becomes "packet.dat", and DataItem.getLocalPath
                // then keeps it at the storePath root instead of the "cn/" directory.
                if (fileName.endsWith("packet.dat")) {
                    fileName = "packet.dat";
                }
                nDataItem.setFileName(fileName);
                // In this branch, size is the loop-local file count, so the package size
                // field is read through this.size.
                nDataItem.setFileSize(this.size);
                nDataItem.setMd5(md5s.get(i));
                nDataItem.setRelativeUrl(url);
                nDataItem.setParent(this);
                nDataItem.setLocalPath(dir);
                nDataItem.setMapbarVersion(mapbarVersions.get(i));
                nDataItem.setVersion(version);
                downitems.add(nDataItem);
            }
        }

        // When unzip is set, one extra archive item is added after the file items. Its name comes
        // from url via PathOperator.getAfterLastTagString with "/" as the tag. Its size is
        // zip_size rather than size. It gets no md5 or mapbarVersion, so its getVersionName falls
        // back to the default.
        if (unzip) {
            DataItem nDataItem = new DataItem();
            nDataItem.setFileName(PathOperator.getAfterLastTagString(url, "/", false));
            nDataItem.setFileSize(zip_size);
            nDataItem.setRelativeUrl(url);
            nDataItem.setParent(this);
            nDataItem.setLocalPath(dir);
            nDataItem.setUnzip(true);
            nDataItem.setVersion(version);
            downitems.add(nDataItem);
        }
    }

    public List<DataItem> getDataItems() {
        return downitems;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public List<String> getMd5s() {
        return md5s;
    }

    public void setMd5s(List<String> md5s) {
        this.md5s = md5s;
    }

    public List<String> getMapbarVersions() {
        return mapbarVersions;
    }

    public void setMapbarVersions(List<String> mapbarVersions) {
        this.mapbarVersions = mapbarVersions;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public boolean isUnzip() {
        return unzip;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    /**
     * Defaults to false, so no archive item is added unless setUnzip(true) is called before init.
     */
    private boolean unzip;

    @Override
    public String toString() {
        return "NOtherDataArea [dir=" + dir + ", files=" + files + ", md5s=" + md5s
                + ", mapbarVersions=" + mapbarVersions + ", version=" + version + ", type=" + type
                + ", url=" + url + ", size=" + size + ", zip_size=" + zip_size + ", unzip="
                + unzip + ", dataid=" + dataid + "]";
    }


    public String getVersionDescribe() {
        return null;
    }

    public boolean getCanAuthorize() {
        // True only for type exactly "vip", case-sensitive; a null type gives false.
        return "vip".equals(type) ? true : false;
    }
}
