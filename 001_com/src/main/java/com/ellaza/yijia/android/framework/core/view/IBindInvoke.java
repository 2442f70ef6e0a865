/*
 * Lets an object receive an activity proxy together with an integer condition.
 */
package com.ellaza.yijia.android.framework.core.view;

public interface IBindInvoke
{
	public void setRemoteInvoke(IActivityProxy proxy, int condition);
}
