/*
 * Holds one point of interest: coordinates stored as integers scaled by 100000, plus naming,
 * contact, favourite, sync, coupon and comment data. It overrides the MPoiObject accessors to read
 * and write these fields, and most String getters turn null into an empty string. The *Source
 * methods convert between the scaled integers and decimal strings. Two points count as the same
 * place either by a shared nid or by equal name, lat and lon. uniquenessConflict tests this in
 * memory and uniquenessWhere builds the matching SQL filter. clonePOI and valueOf copy fields into
 * a new object, and generateKey builds a hashable Key from the identifying fields.
 */
package com.ellaza.yijia.android.mapbarmap.pojo;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.location.DataAnalysis;
import com.ellaza.yijia.android.framework.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class POIObject extends MPoiObject implements Serializable {

    public static final int POI_TYPE_NORMAL = 0;
    public static final int POI_TYPE_MYLOCATION = 1;
    public static final int POI_TYPE_STATION = 2;
    private static final long serialVersionUID = 7205371078591568985L;

    private String customName;
    private boolean offline;
    private String otherInfo;
    /**
     * Starts at -1 until setFavID or the eight-argument constructor assigns an ID.
     */
    private int favID = -1;
    private int type = POI_TYPE_NORMAL;
    /**
     * -1 is the unset marker for lon and lat that isAvailable and isEmpty test; other values are
     * decimal coordinates multiplied by 100000.
     */
    private int lon = -1;
    private int lat = -1;
    private int naviLon = -1;//导航目标经纬度
    private int lineCount = 0;
    private String photoPath; //收藏夹关联路线图路径
    private String teamName; //收藏夹服务器组id和组名
    private String serverId = null;//在服务器上组id
    private String synchroState = null;
    private boolean serverToClient = false;
    private int category = 0;
    /**
     * Pairs with naviLon; getNaviPoint returns them as x = naviLon and y = naviLat.
     */
    private int naviLat = -1;
    private String typeName = "";
    private String name = "";
    private String address = "";
    private String phone = "";
    private String regionName = "";
    private String detail = "";
    private String link = "";
    public String validInterval = "";
    public String couponPhone = "";
    public String couponContent = "";
    public String couponStart = "";
    public String couponEnd = "";
    private int dis = 0;
    private String direction = "";
    private String lineName = "";
    private boolean isStation = false;
    private float commentCent = 0; //评论星级 根据(0-50)
    private int commentCount = 0; //评论数量
    private String nid = "";
    private int zoom;
    public String number = ""; //串起来的数据用
    public long date = 0;
    public int oftenAddressTrench; // 常用地址序号(1家,2公司,3-5其他地址)
    private List<String> imagePath;//客户端景点上传的自己的照片查询
    private boolean isPoiBean = true;

    
    public POIObject() {
        super();
    }

    /**
     * Sets only the listed fields; every other field keeps its declared default, including favID
     * -1 and the navi coordinates -1.
     */
    private POIObject(int type, int lon, int lat, String name, String address, String phone) {
        this.type = type;
        this.lon = lon;
        this.lat = lat;
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    /**
     * Same as the six-argument constructor, and also sets favID and regionName.
     */
    private POIObject(int type, int lon, int lat, String name, String address, String phone, int favId, String regionName) {
        this.type = type;
        this.lon = lon;
        this.lat = lat;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.favID = favId;
        this.regionName = regionName;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSynchroState() {
        return synchroState;
    }

    public void setSynchroState(String synchroState) {
        this.synchroState = synchroState;
    }

    public boolean isServerToClient() {
        return serverToClient;
    }

    public void setServerToClient(boolean serverToClient) {
        this.serverToClient = serverToClient;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public int getNaviLon() {
        return naviLon;
    }

    @Override
    public void setNaviLon(int naviLon) {
        this.naviLon = naviLon;
    }
    /**
     * Same parsing as setLonSource, but writes naviLon.
     */
    public void setNaviLonSource(String naviLon) {
        if (naviLon != null) {
            if (naviLon.contains(".")) {
                this.naviLon = (int) (100000 * Double.valueOf(naviLon).doubleValue());
            } else {
                this.naviLon = Integer.valueOf(naviLon).intValue();
            }
        }

    }
    /**
     * Same formatting as getLonSource, applied to naviLon.
     */
    public String getNaviLonSource() {
        return naviLon > 0 ? (double)naviLon / 100000 + "" : naviLon + "";
    }
    @Override
    public int getNaviLat() {
        return naviLat;
    }

    @Override
    public void setNaviLat(int naviLat) {
        this.naviLat = naviLat;
    }
    /**
     * Same parsing as setLonSource, but writes naviLat.
     */
    public void setNaviLatSource(String naviLat) {
        if (naviLat != null) {
            if (naviLat.contains(".")) {
                this.naviLat = (int) (100000 * Double.valueOf(naviLat).doubleValue());
            } else {
                this.naviLat = Integer.valueOf(naviLat).intValue();
            }
        }
    }
    
    /**
     * Same formatting as getLonSource, applied to naviLat.
     */
    public String getNaviLatSource() {
        return naviLat > 0 ? (double)naviLat / 100000 + "" : naviLat + "";
    }
    

    public boolean isStation() {
        return isStation;
    }

    public void setStation(boolean isStation) {
        this.isStation = isStation;
    }

    public List<String> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<String> imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isPoiBean() {
        return isPoiBean;
    }

    public void setPoiBean(boolean isPoiBean) {
        this.isPoiBean = isPoiBean;
    }

    @Override
    public void setFavID(int favID) {
        this.favID = favID;
    }

    @Override
    public int getFavID() {
        return favID;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setLon(int lon) {
        this.lon = lon;
    }

    @Override
    public int getLon() {
        return lon;
    }

    /**
     * A string containing a dot is read as a decimal and multiplied by 100000, and the int cast
     * truncates toward zero, so "116.5" becomes 11650000. Any other string is taken as an already
     * scaled integer, so "11650000" stays 11650000. Null leaves lon unchanged, and a non-numeric
     * string throws NumberFormatException.
     */
    public void setLonSource(String lon) {
        if (lon != null) {
            if (lon.contains(".")) {
                this.lon = (int) (100000 * Double.valueOf(lon).doubleValue());
            } else {
                this.lon = Integer.valueOf(lon).intValue();
            }
        }

    }

    /**
     * Reverses setLonSource for positive values, so 11650000 gives "116.5". Zero, the -1 marker
     * and any negative value come back as plain integer text, such as "-1".
     */
    public String getLonSource() {
        return lon > 0 ? (double)lon / 100000 + "" : lon + "";
    }

    @Override
    public void setLat(int lat) {
        this.lat = lat;
    }

    @Override
    public int getLat() {
        return lat;
    }

    /**
     * Same parsing as setLonSource, but writes lat.
     */
    public void setLatSource(String lat) {
        if (lat != null) {
            if (lat.contains(".")) {
                this.lat = (int) (100000 * Double.valueOf(lat).doubleValue());
            } else {
                this.lat = Integer.valueOf(lat).intValue();
            }
        }

    }

    /**
     * Same formatting as getLonSource, applied to lat.
     */
    public String getLatSource() {
        return lat > 0 ? (double)lat / 100000 + "" : lat + "";
    }

    /**
     * Returns false only when both lat and lon are still -1. A point with just one coordinate set
     * counts as available here, but isEmpty rejects it.
     */
    public boolean isAvailable() {
        if (getLat() == -1 && getLon() == -1) {
            return false;
        }
        return true;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Prefers customName unless StringUtil.isNull flags it; otherwise falls back to name, with
     * null turned into "".
     */
    public String getFitName() {
        return StringUtil.isNull(customName) ? name == null ? "" : name : customName;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address == null ? "" : address;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPhone() {
        return phone == null ? "" : phone;
    }

    @Override
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    @Override
    public String getRegionName() {
        return regionName == null ? "" : regionName;
    }

    /**
     * City and region name share one field, so setCity overwrites what setRegionName stored, and
     * the reverse.
     */
    public String getCity() {
        return getRegionName();
    }

    public void setCity(String city) {
        setRegionName(city);
    }

    @Override
    public String getDetail() {
        return detail == null ? "" : detail;
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String getLink() {
        return link == null ? "" : link;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    /**
     * Reads the address field as up to three backslash-separated parts and stores them as name,
     * address and phone. For example, "Cafe\Main St" gives name "Cafe", address "Main St" and
     * phone "". Parts past the third are dropped, and a null address leaves all three fields as
     * they are.
     */
    @Override
    public void setInfoFormAddress(Context context) {
        if (address != null) {
            String[] temp = { "", "", "" };
            String[] result = address.split("\\\\");
            // Copying into a fixed three-slot array keeps the index reads below in bounds when the
            // split yields fewer than three parts.
            System.arraycopy(result, 0, temp, 0, Math.min(result.length, temp.length));
            name = temp[0];
            address = temp[1];
            phone = temp[2];
        }
    }


    @Override
    public String getCouponDetail(Context context) {
        StringBuffer couponDetail = new StringBuffer();
        return couponDetail.toString();
    }

    /**
     * Treats a point as empty if either coordinate is 0 or the -1 marker, which is stricter than
     * isAvailable. For example, lon 11650000 with lat -1 is empty here but available there.
     */
    @Override
    public boolean isEmpty() {
        if (lon == 0 || lat == 0) {
            return true;
        }
        if (lon == -1 || lat == -1) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new object and copies the listed fields, sharing the String references. Unlisted
     * fields keep their defaults in the copy: category, offline, otherInfo, photoPath, teamName,
     * lineCount, serverToClient, comment data, coupon fields, number, imagePath, isPoiBean and the
     * update time.
     */
    public static POIObject clonePOI(POIObject res) {
        POIObject poi = new POIObject();
        poi.favID = res.favID;
        poi.nid = res.nid;
        poi.name = res.name;
        poi.lat = res.lat;
        poi.lon = res.lon;
        poi.naviLon = res.naviLon;
        poi.naviLat = res.naviLat;
        poi.address = res.address;
        poi.detail = res.detail;
        poi.phone = res.phone;
        poi.link = res.link;
        poi.regionName = res.regionName;
        poi.type = res.type;
        poi.typeName = res.typeName;
        poi.dis = res.dis;
        poi.direction = res.direction;
        poi.zoom = res.zoom;
        poi.customName = res.customName;
        poi.oftenAddressTrench = res.oftenAddressTrench;
        poi.isStation = res.isStation;
        poi.synchroState = res.synchroState;
        poi.serverId = res.serverId;
        return poi;
    }

    /**
     * Reads only type, lon, lat, name, address and phone through the MPoiObject getters.
     * Everything else keeps its default, such as favID -1 and navi coordinates -1.
     */
    public static POIObject valueOf(MPoiObject mp) {
        POIObject p = new POIObject();
        p.type = mp.getType();
        p.lon = mp.getLon();
        p.lat = mp.getLat();
        p.name = mp.getName();
        p.address = mp.getAddress();
        p.phone = mp.getPhone();
        return p;
    }

    /**
     * x is lon and y is lat, both still scaled by 100000. A new Point is built on each call.
     */
    @Override
    public Point getPoint() {
        return new Point(lon, lat);
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction == null ? "" : direction;
    }

    @Override
    public void setCouponPhone(String couponPhone) {
        this.couponPhone = couponPhone;
    }

    @Override
    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
    }

    public void setZoom(int z) {
        zoom = z;
    }

    public int getZoom() {
        return zoom;
    }

    public String getLineName() {
        return lineName == null ? "" : lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public float getCommentCent() {
        return commentCent;
    }

    public void setCommentCent(float commentCent) {
        this.commentCent = commentCent;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getNid() {
        return nid == null ? nid : nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    @Override
    public int getDis() {
        return dis;
    }

    @Override
    public void setDis(int dis) {
        this.dis = dis;
    }

    public String getCustomName() {
        return customName == null ? "" : customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Restores the default label for common-address slots 1 to 5; any other slot number leaves
     * customName unchanged.
     */
    public void revertCustomName() {
        switch (getOftenAddressTrench()) {
            case 1:
                setCustomName("家");
                break;
            case 2:
                setCustomName("公司");
                break;
            case 3:
                setCustomName("地址1");
                break;
            case 4:
                setCustomName("地址2");
                break;
            case 5:
                setCustomName("地址3");
                break;
            default:
                break;
        }
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getOtherInfo() {
        return otherInfo == null ? "" : otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    @Override
    public Point getNaviPoint() {
        return new Point(naviLon, naviLat);
    }

    public int getOftenAddressTrench() {
        return oftenAddressTrench;
    }

    public void setOftenAddressTrench(int oftenAddressTrench) {
        this.oftenAddressTrench = oftenAddressTrench;
    }

    public long getUpdateTime() {
        return date;
    }

    public void setUpdateTime(long date) {
        this.date = date;
    }

    /**
     * Reports a clash if a has a nid that StringUtil.isNull does not flag and b has the same nid.
     * Otherwise it reports a clash only if name, lat and lon all match. A differing nid therefore
     * does not rule out a clash, because the name-and-position check still runs. getName never
     * returns null, so the name comparison cannot throw.
     */
    public static boolean uniquenessConflict(POIObject a,POIObject b) {
        if (!StringUtil.isNull(a.getNid()) && a.getNid().equals(b.getNid())) {
            return true;
        }
        if (!a.getName().equals(b.getName()) || a.getLat() != b.getLat() || a.getLon() != b.getLon()) {
            return false;
        }
        return true;
        
    }

    /**
     * Appends the SQL form of uniquenessConflict to sb, joined with AND when sb already holds a
     * condition. It adds the four bind values to sl in placeholder order: nid, poiname, latitude,
     * longitude. sb and sl must grow together, or later placeholders bind the wrong values. A
     * flagged nid is bound as "", and the nid != '' guard stops empty nids from matching one
     * another. Lat and lon pass through DataAnalysis.getEncryptNum before binding, so the columns
     * are compared with that form rather than the raw integers.
     */
    public static void uniquenessWhere(POIObject poi, StringBuilder sb, ArrayList<String> sl) {
        if(sb.length()>0){
            sb.append(" AND ");
        }
        sb.append("((nid != '' AND nid = ?) OR (poiname = ? AND latitude = ? AND longitude = ?))");
        sl.add(StringUtil.isNull(poi.getNid()) ? "" : poi.getNid());
        sl.add(poi.getName());
        sl.add(DataAnalysis.getEncryptNum(poi.getLat()));
        sl.add(DataAnalysis.getEncryptNum(poi.getLon()));
    }
    
    @Override
    public String toString() {
        return "POIObject [customName=" + customName + ", offline=" + offline + ", otherInfo="
                + otherInfo + ", favID=" + favID + ", type=" + type + ", lon=" + lon + ", lat="
                + lat + ", naviLon=" + naviLon + ", photoPath=" + photoPath + ", teamName="
                + teamName + ", lineCount=" + lineCount + ", serverId=" + serverId
                + ", synchroState=" + synchroState + ", naviLat=" + naviLat + ", typeName="
                + typeName + ", name=" + name + ", address=" + address + ", phone=" + phone
                + ", regionName=" + regionName + ", detail=" + detail + ", link=" + link
                + ", validInterval=" + validInterval + ", couponPhone=" + couponPhone
                + ", couponContent=" + couponContent + ", couponStart=" + couponStart
                + ", couponEnd=" + couponEnd + ", dis=" + dis + ", direction=" + direction
                + ", zoom=" + zoom + ", lineName=" + lineName + ", isStation=" + isStation
                + ", commentCent=" + commentCent + ", commentCount=" + commentCount + ", nid=" + nid
                + ", number=" + number + ", date=" + date + ", oftenAddressTrench="
                + oftenAddressTrench + ", imagePath=" + imagePath + ", isPoiBean=" + isPoiBean
                + "]";
    }

    
    /**
     * Copies the five identifying values into a new Key, so later changes to this object do not
     * alter a key already built.
     */
    public Key generateKey(){
        Key key = new Key();
        key.setPid(getNid());
        key.setName(getName());
        key.setLon(getLon());
        key.setLat(getLat());
        key.setCategory(getCategory());
        return key;
        
    }
    
    /**
     * Value object whose equals and hashCode both cover pid, name, lon, lat and category. Two keys
     * are equal only when all five match, with a null string equal only to null. Unlike
     * uniquenessConflict, a shared pid alone is not enough.
     */
    public static class Key{
        
        private String pid = null;
        private String name = null;
        private int lon =-1;
        private int lat =-1;
        private int category = 0;
        
        public String getPid() {
            return pid;
        }
        public void setPid(String pid) {
            this.pid = pid;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getLon() {
            return lon;
        }
        public void setLon(int lon) {
            this.lon = lon;
        }
        public int getLat() {
            return lat;
        }
        public void setLat(int lat) {
            this.lat = lat;
        }
        public int getCategory() {
            return category;
        }
        public void setCategory(int category) {
            this.category = category;
        }
        /**
         * Combines the same five fields that equals compares, counting null strings as 0, so equal
         * keys always hash alike. A field added to one method must be added to the other.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + category;
            result = prime * result + lat;
            result = prime * result + lon;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + ((pid != null) ? pid.hashCode() : 0);
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj){
                return true;
            }
            if (obj == null){
                return false;
            }
            // Requires the exact same class, so an instance of any subclass never equals a Key.
            if (getClass() != obj.getClass()){
                return false;
            }
            Key other = (Key) obj;
            if (category != other.category){
                return false;
            }
            if (lat != other.lat){
                return false;
            }
            if (lon != other.lon){
                return false;
            }
            if (name == null) {
                if (other.name != null){
                    return false;
                }
            } else if (!name.equals(other.name)){
                return false;
            }
            if (pid == null) {
                if (other.pid != null){
                    return false;
                }
            } else if (!pid.equals(other.pid)){
                return false;
            }
            return true;
        }

        
    }
}
