/*
 * Captures 16 kHz mono 16-bit PCM from the microphone and pushes it to MAitalkJNI.appendData on a
 * background thread. startRecord builds and starts a new AudioRecord, then launches a reader
 * thread that holds a static lock. That thread drops the first 40 ms, then reads up to 160 ms
 * every 10 ms until the recorder is stopped, a read fails or the engine returns non-zero.
 * stopRecord stops only the latest recorder; the reader then releases that recorder and frees the
 * lock.
 */
package com.ellaza.android.aitalk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class MAitalkRecord {
    private static final int SAMPLE_RATE = 16000;
    private static AudioRecord mRecord = null;
    /**
     * 20480 bytes, which is 640 ms at 16000 samples per second and 2 bytes per sample.
     */
    private static final int BUFF_SIZE = 4096 * 5;
    /**
     * 5120 bytes per read, which is 2560 samples or 160 ms of audio.
     */
    private static final int FRAME_BUFF = 256 * 10 * 2;
    /** 首次读取时丢弃的数据长度 */
    private static final int BUFF_IGNORE = 1280;
    /**
     * Milliseconds slept before each read.
     */
    private static final int READ_DELAY = 10;
    private static MAitalkRecord mAitalkRecord = null;
    private MAitalkJNI mAitalkJNI;
    /**
     * Allows one reader thread at a time, so a new session's reader waits for the previous one to
     * finish and release its recorder.
     */
    private static final ReentrantLock ReadThreadLock = new ReentrantLock();
    /** 超时时间 */
    private static final long WAIT_TEIMOUT = 5000;

    /**
     * 构造方法
     * @param jni 语音识别JNI接口类
     */
    private MAitalkRecord(MAitalkJNI jni) {
        mAitalkJNI = jni;
    }

    /**
     * 获得进行录音的实例
     * @param jni
     * @return MAitalkRecord
     */
    public static MAitalkRecord getInstance(MAitalkJNI jni) {
        // The first JNI instance is kept; later arguments are ignored.
        if (mAitalkRecord == null) {
            mAitalkRecord = new MAitalkRecord(jni);
        }
        return mAitalkRecord;
    }

    /**
     * 开始录音
     * @return int 0：正常，-1：异常，
     */
    public int startRecord() {
        // 配置AudioRecord，采用PCM调制编码
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                BUFF_SIZE);
        // 异常
        if (mRecord == null) {
            return -1;
        }

        // 其他异常
        if (mRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            // A recorder that failed to initialize makes this return -1 without starting capture
            // or a reader thread.
            return -1;
        }

        // 开始录音
        mRecord.startRecording();
        final AudioRecord record = mRecord;
        
        class ThreadRecord implements Runnable {
            public void run() {
                boolean isReadRunable = false;
                try {
                    // If the previous reader still holds the lock after 5000 ms, this thread
                    // returns without reading.
                    isReadRunable = ReadThreadLock.tryLock(WAIT_TEIMOUT, TimeUnit.MILLISECONDS);
                    if (!isReadRunable) {
                        return;
                    }

                    // 保存数据的缓冲区
                    byte[] mBuff = new byte[BUFF_SIZE];
                    // 第一次录音，丢掉前段数据
                    record.read(mBuff, 0, BUFF_IGNORE);

                    while (true) {
                        try {
                            Thread.sleep(READ_DELAY);
                        } catch (InterruptedException e) {
                            break;
                        }
                        
                        // 0 and 1 are AudioRecord.STATE_UNINITIALIZED and RECORDSTATE_STOPPED, so
                        // a stopRecord call ends the loop on its next 10 ms pass.
                        if (record.getState() == 0
                                || 1 == record.getRecordingState()) {
                            break;
                        }

                        // 读取录音数据
                        int ret = 0;
                        try {
                            // An exception leaves ret at 0, which ends the loop below.
                            ret = record.read(mBuff, 0, FRAME_BUFF);
                        }
                        catch (Exception e) {
                        }
                        
                        if(ret>0){                            
                            // 写入数据
                            int state = mAitalkJNI.appendData(mBuff, ret);
                            // 返回值非0时停止读取
                            if (state != 0) {
                                break;
                            }
                        } else {
                            // A zero or negative count, including an AudioRecord error code, also
                            // ends reading.
                            break;
                        }
                    }
 
                    // 停止录音
                    try {
                        // Releases the recorder this thread was started for, even if a newer
                        // startRecord call has already replaced the shared static field.
                        record.stop();
                        record.release();
                    } catch (Exception e) {
                    }
                } catch (InterruptedException e) {
                } finally {
                    // Unlock only when the lock was acquired, because unlocking a ReentrantLock
                    // this thread does not hold throws IllegalMonitorStateException.
                    if (isReadRunable) {
                        ReadThreadLock.unlock();
                    }
                }
            }
        }

        Thread mThreadRecord = new Thread(new ThreadRecord());
        mThreadRecord.start();
        return 0;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Acts on the most recently created recorder: stopping it changes its recording state,
        // which the reader thread detects before releasing it.
        if (mRecord != null && (mRecord.getState() == AudioRecord.STATE_INITIALIZED
                || AudioRecord.RECORDSTATE_RECORDING == mRecord.getRecordingState())) {
            try {
                mRecord.stop();
            } catch (Exception e) {
            }
        }
    }
}
