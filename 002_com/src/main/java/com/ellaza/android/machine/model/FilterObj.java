/*
 * Carries data between pages during navigation as a flag, an optional object list and a tag.
 * setFlag and setTag return this, so calls chain, as in new FilterObj().setFlag(1).setTag(x). objs
 * stays null until setObjs is called.
 */
package com.ellaza.android.machine.model;

import java.util.ArrayList;

public class FilterObj {
	private int flag;
	private ArrayList<Object> objs;
	private Object tag;

	public FilterObj() {

	}

	public FilterObj(int flag) {
		this.flag = flag;
	}

	public ArrayList<Object> getObjs() {
		return objs;
	}

	public void setObjs(ArrayList<Object> objs) {
		this.objs = objs;
	}

	public FilterObj setFlag(int flag) {
		this.flag = flag;
		return this;
	}

	public int getFlag() {
		return flag;
	}

	public FilterObj setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public void destroy() {

	}
}
