/*
 * Defines a share action that passes its view and module handles straight to BaseActionAbs and
 * exposes ACTION_HOME as an int constant for the home menu button.
 */
package com.ellaza.yijia.android.mapbarmap.share;

import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.mapbarmap.search.action.BaseActionAbs;

/**
 * 分享动作
 */
public class ShareAction extends BaseActionAbs {
    /** 首页菜单按钮 */
    public static final int ACTION_HOME = 1024;

    public ShareAction(IViewHandle aViewHandle, IModuleHandle aFuncHandle) {
        super(aViewHandle, aFuncHandle);
    }
}
