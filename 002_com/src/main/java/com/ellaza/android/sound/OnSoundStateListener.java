package com.ellaza.android.sound;

/**
 * 
 * <audio>播放状态回调
 */
public interface OnSoundStateListener
{
    /**
     * 播放回调
     */
    public void playSoundCallBack();
}
