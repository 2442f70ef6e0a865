package com.ellaza.android.search.geocode;

/**
 * 逆地理编码的结果类
 */
public class InverseGeocodeObject {
	/** 国家 */
	private String country;
	/** 省 */
	private String province;
	/** 城市 */
	private String city;
	/** 区县 */
	private String area;
	//lat
	private int lat;
	//lon
	private int lon;
	/** 到POI名称的方向 */
	private String poiDirection;
	/** 到POI名称的距离 */
	private int distance = 0;
	/** 类型 */
	private String type;
	/** 离道路的距离 */
	private int roadDistance = 0;

	/** 导航用POI经度 */
	private int naviLon;
	/** 导航用POI纬度 */
	private int naviLat;
	
	/** POI地区 */
	private String poiArea;
	
	/** POI城市 */
	private String poiCity;

	/** POI地址 */
	private String poiAddress;
	
	/** POI地名 */
	private String poiName;
	
	/** 道路名 */
	private String roadName;
	
	/** 离道路的方向 */
	private String roadDirection;

	/** 道路等级 */
	private String roadLevel;

	/**
	 * Defaults to false; only setOffline changes it, set() leaves it alone.
	 */
	private boolean offline=false;


	/**
	 * 设置值
	 * @param country
	 * @param province
	 * @param city
	 * @param area
	 * @param poiDirection
	 * @param distance
	 * @param type
	 * @param poiArea
	 * @param poiCity
	 * @param poiName
	 * @param poiAddress
	 * @param lat
	 * @param lon
	 * @param roadName
	 * @param roadDirection
	 * @param roadDistance
	 * @param roadLevel
	 */
	public void set(String country, String province, String city, String area,
			String poiDirection, int distance, String type, String poiArea,
			String poiCity, String poiName, String poiAddress, int lat, int lon,
			String roadName, String roadDirection, int roadDistance, String roadLevel) {
		// set() does not touch naviLat, naviLon or offline; those keep their earlier values and
		// must be set separately.
		this.country = country;
		this.province = province;
		this.city = city;
		this.area = area;
		this.poiDirection = poiDirection;
		this.distance = distance;
		this.type = type;
		this.poiAddress = poiAddress;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		// lat and lon are stored as given, as ints; no unit conversion happens here.
		this.lon=lon;
		this.lat=lat;
		
		this.roadName = roadName;
		this.roadDirection = roadDirection;
		this.roadDistance = roadDistance;
		this.roadLevel = roadLevel;
	}
	
	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getNaviLat() {
		return naviLat;
	}

	public void setNaviLat(int naviLat) {
		this.naviLat = naviLat;
	}

	public int getNaviLon() {
		return naviLon;
	}

	public void setNaviLon(int naviLon) {
		this.naviLon = naviLon;
	}
	
	/**
	 * 获得原始的纬度
	 * @return
	 */
	public int getLat() {
		return lat;
	}

	/**
	 * 设置原始的纬度
	 * @param lat
	 */
	public void setLat(int lat) {
		this.lat = lat;
	}

	/**
	 * 获得原始的经度
	 * @return
	 */
	public int getLon() {
		return lon;
	}


	/**
	 * 设置原始的经度
	 * @param lon
	 */
	public void setLon(int lon) {
		this.lon = lon;
	}

	/**
	 * 获得道路的等级
	 * @return
	 */
	public String getRoadLevel() {
		return roadLevel;
	}

	/**
	 * 设置道路的等级
	 * @param roadLevel
	 */
	public void setRoadLevel(String roadLevel) {
		this.roadLevel = roadLevel;
	}

	/**
	 * 获得地址信息
	 * @return
	 */
	public String getPoiAddress() {
		return poiAddress;
	}

	/**
	 * 设置地址信息
	 * @param poiAddress
	 */
	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	/**
	 * 获得道路的名称
	 * @return
	 */
	public String getRoadName() {
		return roadName;
	}

	/**
	 * 设置道路的名称
	 * @param roadName
	 */
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	
	/**
	 * 返回方向
	 * @return
	 */
	public String getRoadDirection() {
		return roadDirection;
	}

	/**
	 * 设置方向
	 * @param roadDirection
	 */
	public void setRoadDirection(String roadDirection) {
		this.roadDirection = roadDirection;
	}

	/**
	 * 返回距离
	 * @return
	 */
	public int getRoadDistance() {
		return roadDistance;
	}

	/**
	 * 设置距离
	 * @param roadDistance
	 */
	public void setRoadDistance(int roadDistance) {
		this.roadDistance = roadDistance;
	}

	/**
	 * 返回省
	 * @return
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * 设置省
	 * @param province
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 返回城市名
	 * @return
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 设置城市名
	 * @param city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 返回区域名
	 * @return
	 */
	public String getArea() {
		return area;
	}

	/**
	 * 设置区域名
	 * @param area
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * 返回地址的方向
	 * @return
	 */
	public String getPoiDirection() {
		return poiDirection;
	}

	/**
	 * 设置地址的方向
	 * @param poiDirection
	 */
	public void setPoiDirection(String poiDirection) {
		this.poiDirection = poiDirection;
	}

	/**
	 * 返回距离
	 * @return
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * 设置距离
	 * @param distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * 获得类型
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 获得地址部分中的地区信息
	 * @return
	 */
	public String getPoiArea() {
		return poiArea;
	}

	/**
	 * 设置地址部分中的地区信息
	 * @param addr
	 */
	public void setPoiArea(String addr) {
		this.poiArea = addr;
	}

	/**
	 * 获得地址部分中的城市信息
	 * @return
	 */
	public String getPoiCity() {
		return poiCity;
	}

	/**
	 * 设置地址部分中的城市信息
	 * @param city
	 */
	public void setPoiCity(String city) {
		this.poiCity = city;
	}
	
	/**
	 * 获得名称
	 * @return
	 */
	public String getPoiName() {
		return poiName;
	}

	/**
	 * 设置名称
	 * @param name
	 */
	public void setPoiName(String name) {
		this.poiName = name;
	}

	/**
	 * 结果检查
	 * @return
	 */
	public boolean check() {
		// cityName==null算无效
		return getCity() != null;
	}

}
