/*
 * Adds nothing to ActivityProxyAbs; it only passes the module tag and the view handle on to its
 * constructor.
 */
package com.ellaza.yijia.android.framework.core.view;

import com.ellaza.yijia.android.framework.struct.ModType;

/**
 * The proxy a view handle binds when it does not supply its own.
 */
public class DefaultActivityProxy extends ActivityProxyAbs {

	public DefaultActivityProxy(ModType tag, ViewHandleAbs viewSwitch) {
		super(tag, viewSwitch);
	}
}
