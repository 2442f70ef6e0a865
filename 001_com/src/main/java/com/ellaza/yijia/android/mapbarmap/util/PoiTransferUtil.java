/*
 * Converts between the app's POIObject and the search library's POIObject, inverse-geocode results
 * and MPoiObject by copying fields one at a time. transferPOI(Object, boolean) passes through
 * transferPoiImpl into the three-argument copyPOI. That copy sets the given offline flag, keeps
 * only the first '|'-separated phone number and copies lineCount and otherInfo.
 * transferPOI(Object) uses the two-argument copyPOI, which keeps the destination's own offline
 * flag and copies the phone whole. Only inverseGecodeToPOIObject catches failures; the other
 * methods cast and dereference their argument directly.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

public class PoiTransferUtil {

	public static POIObject transferPOI(Object obj, boolean isOffline) {
		return transferPoiImpl(obj,isOffline);
	}
	public static POIObject transferPoiImpl(Object obj, boolean isOffline) {
		POIObject poi = new POIObject();
		// A non-library object throws ClassCastException here. A null passes the cast and then
		// fails in copyPOI at src.getName().
		com.ellaza.android.search.poi.POIObject pp = (com.ellaza.android.search.poi.POIObject) obj;
		copyPOI(pp, poi, isOffline);
		return poi;
	}

	private final static void copyPOI(com.ellaza.android.search.poi.POIObject src, POIObject dest, boolean isOffline) {
		// Name, address and city are copied only when non-null, so the destination keeps its own
		// values for missing ones.
		if (src.getName() != null)
			dest.setName(src.getName());
		if (src.getAddress() != null)
			dest.setAddress(src.getAddress());
		dest.setStation(src.isStation());
		dest.setLat(src.getLat());
		dest.setLon(src.getLon());
		dest.setNaviLon(src.getNaviLon());
		dest.setNaviLat(src.getNaviLat());
		dest.setLineCount(src.getLineCount());
		dest.setDetail(src.getDetail());
		// When the distance is fractional, the cast truncates it toward zero, so 12.9 becomes 12.
		dest.setDis((int) src.getDistance());
		dest.setDirection(src.getDirection());
		dest.setLink(src.getLink());
		dest.setNid(src.getNid());
		dest.setTypeName(src.getType());
		
		// keep only the first of several '|'-separated numbers
		String phone = src.getTelephone();
		if(phone != null){
			// '|' is escaped because split takes a regex. "111|222" keeps "111", a phone without
			// '|' is kept whole, and "|222" leaves an empty string.
			String[] test = phone.split("\\|");
			if(test!= null && test.length>1){
				phone = test[0];
			}
		}
		dest.setPhone(phone);
		
		dest.setCommentCent(src.getCommentCent());
		dest.setCommentCount(src.getCommentCount());
		if (src.getCity() != null)
			dest.setRegionName(src.getCity());
		dest.setImagePath(src.getCommentList());
		dest.setOffline(isOffline);
		dest.setOtherInfo(src.getOtherInfo());
	}

	/**
	 * No offline argument is taken, so the result keeps the offline value a new POIObject starts
	 * with.
	 */
	public static POIObject transferPOI(Object obj) {
		POIObject poi = new POIObject();
		com.ellaza.android.search.poi.POIObject pp = (com.ellaza.android.search.poi.POIObject) obj;
		copyPOI(pp, poi);
		return poi;
	}

	private final static void copyPOI(com.ellaza.android.search.poi.POIObject src, POIObject dest) {
		// The flag is read before copying so that the final setOffline writes back the
		// destination's own value. This overload does not copy lineCount or otherInfo, and it
		// leaves the phone unsplit.
		boolean isOffline = dest.isOffline();
		if (src != null && dest != null) {
			if (src.getName() != null)
				dest.setName(src.getName());
			if (src.getAddress() != null)
				dest.setAddress(src.getAddress());
			dest.setStation(src.isStation());
			dest.setLat(src.getLat());
			dest.setLon(src.getLon());
			dest.setNaviLon(src.getNaviLon());
			dest.setNaviLat(src.getNaviLat());
			dest.setDetail(src.getDetail());
			dest.setDis((int) src.getDistance());
			dest.setDirection(src.getDirection());
			dest.setLink(src.getLink());
			dest.setNid(src.getNid());
			dest.setTypeName(src.getType());
			dest.setPhone(src.getTelephone());
			dest.setCommentCent(src.getCommentCent());
			dest.setCommentCount(src.getCommentCount());
			if (src.getCity() != null)
				dest.setRegionName(src.getCity());
			dest.setImagePath(src.getCommentList());
			dest.setOffline(isOffline);
		}
	}

	public static POIObject inverseGecodeToPOIObject(Object obj) {
		POIObject poi = null;
		// Any exception, including a ClassCastException for another type or a NullPointerException
		// for null, is caught here. In that case the caller gets a fresh empty POIObject, never
		// null, and any partly filled object is dropped.
		try {
			InverseGeocodeObject pp = (InverseGeocodeObject) obj;
			poi = new POIObject();
			poi.setName(pp.getPoiName());
			poi.setAddress(pp.getPoiAddress());
			poi.setLat(pp.getLat());
			poi.setLon(pp.getLon());
			poi.setNaviLon(pp.getNaviLon());
			poi.setNaviLat(pp.getNaviLat());
			poi.setDirection(pp.getPoiDirection());
			poi.setTypeName(pp.getType());
			poi.setRegionName(pp.getCity());
		} catch (Exception e) {
			poi = new POIObject();
		}
		return poi;

	}

	/**
	 * Maps in the reverse direction, from the app object to the library object. The station flag,
	 * line count, image path and offline flag are not carried over, and a null argument throws
	 * NullPointerException.
	 */
	public static com.ellaza.android.search.poi.POIObject transferToPOI(POIObject poiObject) {
		com.ellaza.android.search.poi.POIObject result = new com.ellaza.android.search.poi.POIObject();
		result.setName(poiObject.getName());
		result.setAddress(poiObject.getAddress());
		result.setLat(poiObject.getLat());
		result.setLon(poiObject.getLon());
		result.setNaviLon(poiObject.getNaviLon());
		result.setNaviLat(poiObject.getNaviLat());
		result.setDetail(poiObject.getDetail());
		result.setDirection(poiObject.getDirection());
		result.setDistance(poiObject.getDis());
		result.setLink(poiObject.getLink());
		result.setNid(poiObject.getNid());
		result.setType(poiObject.getTypeName());
		result.setTelephone(poiObject.getPhone());
		result.setCommentCent(poiObject.getCommentCent());
		result.setCommentCount(poiObject.getCommentCount());
		result.setCity(poiObject.getRegionName());
		return result;
	}

	/**
	 * Only name, address, coordinates, detail, link and region are mapped. The navigation
	 * coordinates stay at their defaults, and a null argument throws NullPointerException.
	 */
	public static POIObject transferToPOI(MPoiObject infoObject) {
		POIObject result = new POIObject();
		if (infoObject.getName() != null)
			result.setName(infoObject.getName());
		if (infoObject.getAddress() != null)
			result.setAddress(infoObject.getAddress());
		result.setLat(infoObject.getLat());
		result.setLon(infoObject.getLon());
		result.setDetail(infoObject.getDetail());
		result.setLink(infoObject.getLink());
		if (infoObject.getRegionName() != null)
			result.setRegionName(infoObject.getRegionName());
		return result;
	}
}
