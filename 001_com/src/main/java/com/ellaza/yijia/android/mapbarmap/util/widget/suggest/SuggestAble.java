package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import java.util.List;

/**
 * 下面是一些POI搜索过程中的补充方面-联想词 自动提示等
 */
public interface SuggestAble {
	/**
	 * 网络请求形式
	 */
	void getURLSuggestList(String text);

	/**
	 * 本地查询形式
	 */
	List<String[]> getSuggestList(String text);
}
