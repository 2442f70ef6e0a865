/*
 * Common shape of search data holders: an extras Bundle, a serial with no setter, a free-form tag
 * and the ActPara of the request behind it.
 */
package com.ellaza.yijia.android.mapbarmap.search.bean;

import android.os.Bundle;

import com.ellaza.yijia.android.framework.struct.ActPara;

public interface ISearchBean {
	
	public Bundle getExtras();
	
	public void setExtras(Bundle extras);
	
	public int getSerial();
	
	public Object getTag();
	
	public void setTag(Object tag);
	
	public void setPara(ActPara para);
	
	public ActPara getPara();
}
