/*
 * Extends ActPara with a function type and a task key for function calls.
 */
package com.ellaza.yijia.android.framework.struct;

public class FuncPara extends ActPara {
	/**
	 * Each new instance defaults to asynch.
	 */
	private FuncType functionType = FuncPara.FuncType.asynch;
	/**
	 * -1 is the default before a task key is set.
	 */
	private Integer aTask_key = -1;

	public enum FuncType {
		synch, asynch, direct
	}

	public Integer getaTask_key() {
		return aTask_key;
	}

	public void setaTask_key(Integer aTask_key) {
		this.aTask_key = aTask_key;
	}

	/**
	 * Copies every ActPara field into a new FuncPara. The function type and task key keep their
	 * defaults.
	 */
	public static final FuncPara copyFromActPara (ActPara actPara) {
		FuncPara fp = new FuncPara();
		fp.actionType = actPara.actionType;
		fp.arg1 = actPara.arg1;
		fp.arg2 = actPara.arg2;
		fp.arg3 = actPara.arg3;
		fp.obj = actPara.obj;
		fp.srcTag = actPara.srcTag;
		fp.tag = actPara.tag;
		return fp;
	}
	
	public FuncType getFunctionType() {
		return functionType;
	}

	public void setFunctionType(FuncType functionType) {
		this.functionType = functionType;
	}
}
