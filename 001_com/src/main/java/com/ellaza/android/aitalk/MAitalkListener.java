/*
 * Callbacks through which the recognition engine reports each event code and each final result.
 */
package com.ellaza.android.aitalk;

public interface MAitalkListener
{
	/**
	 * 当发生任何事件时(包括开始录音、停止录音、结束语音识别等等)，都返回该事件的事件码，具体参考MAitalkManager.MSG_XXX。
	 */
	public void onReceiveMessage( int msg );

	/**
	 * 一次语音识别结束时返回自动获取的slot，返回的结果为null时表示没有识别出有效结果。
	 */
	public void onResult( MAitalkResult result );
}
