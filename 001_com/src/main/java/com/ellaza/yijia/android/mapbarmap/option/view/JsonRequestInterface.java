/*
 * Callback for the HTTP status code of one feedback post.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

/**
 * 反馈请求的结果回调; requestcode 为 http 返回码, 200 表示提交成功
 */
public interface JsonRequestInterface {
	void success_no(int requestcode);
}
