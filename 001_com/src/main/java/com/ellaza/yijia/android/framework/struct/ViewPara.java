/*
 * Extends ActPara with arg4. copyFromActPara copies all ActPara fields, and arg4 stays 0.
 */
package com.ellaza.yijia.android.framework.struct;

public class ViewPara extends ActPara {
	public int arg4;
	
	public static final ViewPara copyFromActPara(ActPara actpara) {
		ViewPara vp = new ViewPara();
		vp.setActionType(actpara.actionType);
		vp.setObj(actpara.obj);
		vp.setSrcTag(actpara.srcTag);
		vp.arg1 = actpara.arg1;
		vp.arg2 = actpara.arg2;
		vp.arg3 = actpara.arg3;
		vp.tag = actpara.tag;
		return vp;
	}
}
