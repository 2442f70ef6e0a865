package com.ellaza.android.tts;

/**
 * Android平台下，调用MapbarTTS的接口类
 */
public class MTTSManager
{
    static
    { // 加载TTS的JNI库文件
        // The library loads once when the class initialises; every native method below depends on
        // it.
        System.loadLibrary("mapbar_tts");
    }

    /**
     * 初始化TTS播放器
     * 
     * @param path
     *            TTS所用的路径
     * @return 初始化结果
     */
    public native int initTTS(String path);

    /**
     * 关闭TTS播放器 关闭并释放TTS占用的资源
     */
    public native void closeTTS();

    /**
     * 将文本转换为声音数据
     * 
     * @param text
     *            要转换成声音的文本
     * @return 声音数据
     */
    public native byte[] text2Sound(String text);
}
