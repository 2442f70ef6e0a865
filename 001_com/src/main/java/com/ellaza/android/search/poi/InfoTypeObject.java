/*
 * Describes one category in the nearby-search type tree; children holds its subcategories, so a
 * category whose expandFlag is "1" opens into further InfoTypeObjects.
 */
package com.ellaza.android.search.poi;

import java.io.Serializable;
import java.util.List;

/**
 * 周边检索的POI类型
 */
public class InfoTypeObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeName;
	private String typeCode;
	/** "1"有下级类型，"0"没有 */
	private String expandFlag;
	/**
	 * Serializing a category also serializes this whole subtree, which works only when the List
	 * used is itself Serializable, as ArrayList is.
	 */
	private List<InfoTypeObject> children;

	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getExpandFlag() {
		return expandFlag;
	}
	public void setExpandFlag(String expandFlag) {
		this.expandFlag = expandFlag;
	}
	public List<InfoTypeObject> getChildren() {
		return children;
	}
	public void setChildren(List<InfoTypeObject> children) {
		this.children = children;
	}
}
