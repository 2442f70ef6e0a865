/*
 * Plain holder of a view type and string identifiers, with no behavior.
 */
package com.ellaza.yijia.android.framework.struct;

public class EnvironInfo {
	public int vType;
	public String view_id;
	public String other_id;
	public String activity_id;
	public String thread_id;
}
