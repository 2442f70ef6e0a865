package com.ellaza.yijia.android.mapbarmap.route.view.iobject;

/**
 * @description
 * 自定义对话框接口
 */
public interface IAhdDialog {

	/**
	 * @description
	 * 对话框类型
	 */
	public enum DialogType{
		/**
		 * setType loads a layout only for these two values; any other value leaves the content
		 * view unchanged.
		 */
		SAMPLE_ONE, /** 单一文本框 ...... */
		SAMPLE_TWO, /** 带有滚动条的列表视图 ...... */
	}
	
	/**
	 * @description
	 * 初始化所有的成员
	 */
	public void init();
	
	/**
	 * @description
	 * 设置对话框类型
	 * @param aType
	 */
	public void setType(DialogType aType);
}
