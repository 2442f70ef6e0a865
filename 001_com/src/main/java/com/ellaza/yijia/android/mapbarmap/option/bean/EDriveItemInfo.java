/*
 * Mutable holder for one driver in a nearby list. Every field has a getter and setter with no
 * checks, so strings stay null, numbers zero and correct false until they are set.
 */
package com.ellaza.yijia.android.mapbarmap.option.bean;

/**
 * 一位代驾师傅; 经纬度以 1e-5 度为单位
 */
public class EDriveItemInfo {

	private String id;
	private String name;
	private String area;
	private boolean correct;
	/**
	 * Kept as an int exactly as given; nothing in this class fixes its unit or range.
	 */
	private int distance;
	private String eattype;
	private String image;
	private String mapViewImage;
	/**
	 * lat and lng are ints, so the position must arrive already scaled to whole units; this class
	 * does no conversion either way.
	 */
	private int lat;
	private int lng;
	/**
	 * Stored as given, with no clamping to any scale.
	 */
	private int rating;
	private String snippet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getEattype() {
		return eattype;
	}

	public void setEattype(String eattype) {
		this.eattype = eattype;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMapViewImage() {
		return mapViewImage;
	}

	public void setMapViewImage(String mapViewImage) {
		this.mapViewImage = mapViewImage;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLng() {
		return lng;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
