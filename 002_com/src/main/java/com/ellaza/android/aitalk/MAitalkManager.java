/*
 * Holds an application Context and an Asr object obtained for a resource path. Listener setup,
 * grammar loading, parameters, start, stop and destroy are forwarded unchanged to that Asr object.
 * The MSG_ constants are message codes: MAitalkJNI's handler acts on the record and result codes
 * and passes every code to the listener. The PARAM_ constants are parameter ids for setParam.
 */
package com.ellaza.android.aitalk;

import android.content.Context;

import com.iflytek.asr.AsrService.Asr;

public class MAitalkManager {
    /** 语音识别接口 */
    private Asr mAsr;
    /** 上下文 */
    private Context mContext;
    /**
     * Created by the first getInstance call, which fixes the context and path; later arguments are
     * ignored.
     */
    private static MAitalkManager mAitalkManager;

    /** 开始录音 */
    public static final int MSG_START_RECORD = 0x310;
    /** 结束录音 */
    public static final int MSG_STOP_RECORD = 0x311;
    /** 有识别结果 */
    public static final int MSG_HAVE_RESULT = 0x500;

    
    /*<AISOUND_MSG> */
    /**
     * 开始讲话
     */
    public static final int MSG_SPEECH_START       = 0x401;

    /**
     * 结束讲话
     */
    public static final int MSG_SPEECH_END         = 0x402;

    /**
     * 经结束讲话
     */
    public static final int MSG_SPEECH_FLUSH_END   = 0x403;

    /**
     * 没有检测到语音
     */
    public static final int MSG_SPEECH_NO_DETECT   = 0x40F;

    /**
     * 等待应答超时
     */
    public static final int MSG_RESPONSE_TIMEOUT   = 0x410;

    /**
     * 录音时间发生超时，自动停止录音
     */
    public static final int MSG_SPEECH_TIMEOUT     = 0x411;

    /**
     * 由用户主动终止
     */
    public static final int MSG_END_BY_USER        = 0x412;

    /**
     * 最长语音输入时间(毫秒)，超时默认停止录音，并提交识别
     */
    public static final int PARAM_SPEECHTIMEOUT    = 2;           // Paramer ID

    /**
     * 最长休止时间(毫秒)，超时语音默认停止录音，并提交识别
     */
    public static final int PARAM_RESPONSETIMEOUT  = 3;           // Paramer ID

    
    
    /**
     * 构造方法
     * 
     * @param context
     * @param path 语音识别资源目录
     */
    private MAitalkManager(Context context, String path) {
        mContext = context;
        mAsr = Asr.getInstance(this, path);
        
    }

    /**
     * 语音识别实例
     * 
     * @param context
     * @param path 语音识别资源目录
     * @return MAitalkManager
     */
    public static MAitalkManager getInstance(Context context, String path) {
        if (mAitalkManager == null) {
            // The context is kept for the life of this singleton, so an Activity passed here stays
            // referenced after it finishes.
            mAitalkManager = new MAitalkManager(context, path);
        }
        return mAitalkManager;
    }
    
    /**
     * 获得上下文
     * @return context
     */
    public Context getContext() {
        return mContext;
    }
    
    /**
     * 设置语音识别监听器
     * 
     * @param listener
     */
    public void setOnAitalkListener(MAitalkListener listener) {
        mAsr.setOnAitalkListener(listener);
    }

    /**
     * 加载识别语法文件
     * 
     * @param buff
     */
    public void buildGrammar(byte[] buff) {
        mAsr.buildGrammar(buff);
    }
    
    
    /**
     * 设置参数
     * @param iParam
     * @param iValue
     */
    public void setParam(int iParam, int iValue) {
        mAsr.setParam(iParam, iValue);
    }
    
    /**
     * 开始语音识别
     * 
     * @param requestScenario 语音识别的场景
     */
    public void startAitalk(String requestScenario) {
        mAsr.start(requestScenario);
    }

    /**
     * 停止语音识别
     */
    public void stopAitalk() {
        mAsr.stop();
    }

    /**
     * 停止语音识别并销毁
     */
    public void destroy() {
        // Forwards to the Asr method spelled destory.
        mAsr.destory();
    }
}
