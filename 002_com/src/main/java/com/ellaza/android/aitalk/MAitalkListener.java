package com.ellaza.android.aitalk;

/**
 * 语音识别监听器
 * 
 */
public interface MAitalkListener {
    /**
     * 监听结果
     * 
     * @param pRes 结果
     */
    public abstract void onResult(MAitalkResult pRes);

    /**
     * 监听出错
     * 
     * @param iError 错误码
     */
    public abstract void onError(int iError);

    /**
     * 监听Message
     * 
     * @param msgType 消息类别
     */
    public abstract void onReceiveMessage(int msgType);

}
