/*
 * Wraps a native speech recognition engine behind a process-wide singleton and a static Handler.
 * start() begins microphone capture through MAitalkRecord, which feeds audio back through
 * appendData. It then starts the engine with a scene string and runs the blocking JniRunTask on a
 * separate thread. The JNI callbacks onCallMessage and onCallResult turn engine events into
 * Handler messages, and onCallResult first copies every answer into the shared mResult list. The
 * handler shows a toast, stops recording or gives the first result to the listener, and it
 * forwards every message code to the listener.
 */
package com.ellaza.android.aitalk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别接口类
 * 
 *
 */
public class MAitalkJNI {

    /**
     * 是否已加载lib库
     */
    private static boolean isLoadLib = false;

    /**
     * 接受监听的Handler
     */
    private static Handler mMsgHandler = new Handler() {
        // Runs on the Looper that was current when this static field was initialized, because the
        // no-argument Handler constructor binds to it, so listener calls happen there and not
        // inside the native call.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MAitalkManager.MSG_START_RECORD: {
                String toastText = "开始录音";
                // The name is appended to the package name: package "a.b" gives
                // "a.b:string/aitalk_toast_start_recording". A zero id means no such string
                // resource exists, so the built-in text stays.
                int resId = getResId(":string/aitalk_toast_start_recording");
                if (resId != 0) {
                    toastText = mAitalkManager.getContext().getResources().getString(resId);
                }
                Toast.makeText(mAitalkManager.getContext(), toastText, Toast.LENGTH_SHORT).show();
                break;
            }
            case MAitalkManager.MSG_STOP_RECORD: {
                // Clearing the flag here lets the next start() run after the engine ends recording
                // on its own; this path stops the recorder but does not call JniStop.
                isRunning = false;
                MAitalkRecord.getInstance(mAitalkJNI).stopRecord();
                break;
            }
            case MAitalkManager.MSG_HAVE_RESULT: {
                // Only the first stored answer is reported; with no answers the listener receives
                // null.
                MAitalkResult pRes = null;
                if (!mResult.isEmpty()) {
                    pRes = mResult.get(0);
                }
                if (mAitalkListener != null) {
                    mAitalkListener.onResult(pRes);
                }
                break;
            }
            }

            // Every message code reaches onReceiveMessage after any case-specific work above,
            // including codes the switch does not handle.
            if (mAitalkListener != null) {
                mAitalkListener.onReceiveMessage(msg.what);
            }
        }
    };

    /**
     * Created once by getInstance; later calls return it whatever arguments they pass.
     */
    private static MAitalkJNI mAitalkJNI;

    private String mPath;
    private static MAitalkListener mAitalkListener;
    private static MAitalkManager mAitalkManager;
    private static String packName;

    /**
     * Set by start and cleared by stop and by MSG_STOP_RECORD; while it is true, start returns at
     * once.
     */
    private static boolean isRunning = false; // 是否正在进行语音识别标志，防止多次开启
    /**
     * Filled by onCallResult and emptied at the start of each recognition task and by destroy; the
     * handler reads only element 0.
     */
    private static final List<MAitalkResult> mResult = new ArrayList<MAitalkResult>(); // 识别结果

    /**
     * 构造方法
     * 
     * @param aitalkManager
     * @param path
     */
    private MAitalkJNI(MAitalkManager aitalkManager, String path) {
        // Kept statically because the static getResId and the handler need the context after
        // construction.
        mAitalkManager = aitalkManager;
        packName = aitalkManager.getContext().getPackageName();
        // The library must be loaded before JniCreate; the flag limits System.loadLibrary to one
        // call.
        if (!isLoadLib) {
            isLoadLib = true;
            System.loadLibrary("Aitalk");
        }
        mPath = path;
        // reset() repeats this call with the stored path.
        JniCreate(mPath);
    }

    /**
     * 通过资源名动态的获得资源id
     * 
     * @param res标识：aitalk_toast_start_recording
     * @return
     */
    private static int getResId(String res) {
        // With null type and package, getIdentifier expects a full "package:type/name", which is
        // why res starts with a colon; it returns 0 when nothing matches.
        int resId = mAitalkManager.getContext().getResources()
                .getIdentifier(packName + res, null, null);
        return resId;
    }

    /**
     * 语音识别实例
     * 
     * @param aitalkManager
     * @param path
     *            语音识别资源目录
     * @return MAitalkJNI
     */
    public static MAitalkJNI getInstance(MAitalkManager aitalkManager, String path) {
        // The first call fixes the manager and resource path for the life of the process.
        if (mAitalkJNI == null) {
            mAitalkJNI = new MAitalkJNI(aitalkManager, path);
        }
        return mAitalkJNI;
    }

    /**
     * 设置识别监听器
     * 
     * @param iDrivingAitalkListener
     */
    public void setOnAitalkListener(MAitalkListener iDrivingAitalkListener) {
        mAitalkListener = iDrivingAitalkListener;
    }

    /**
     * 加载识别语法文件
     * 
     * @param buff
     */
    public void buildGrammar(byte[] buff) {
        System.out.println("MAitalkJNI.buildGrammar=>00000000000000");
        System.out.println("MAitalkJNI.buildGrammar=>"+Thread.currentThread().getName());
        // The whole array length is passed as the size, so a null buffer throws before native code
        // is reached.
        JniBuildGrammar(buff, buff.length);
        System.out.println("MAitalkJNI.buildGrammar=>11111111111111");
    }

    /**
     * 开始识别
     * 
     * @param scene
     *            场景
     */
    public void start(String scene) {
        // A second start while a session is active is ignored rather than restarting capture.
        if (isRunning) {
            return;
        }
        System.out.println("MAitalkJNI.start=>00000000000000");
        // Capture starts before the engine, so the reader thread can append frames as soon as
        // JniStart returns.
        MAitalkRecord.getInstance(mAitalkJNI).startRecord();
        System.out.println("MAitalkJNI.start=>11111111111111");
        isRunning = true;
        JniStart(scene);
        System.out.println("MAitalkJNI.start=>22222222222222");
        // JniRunTask runs on its own thread so start returns without waiting for recognition to
        // finish.
        startRecoThread();
        System.out.println("MAitalkJNI.start=>33333333333333");
    }

    /**
     * 停止识别
     */
    public void stop() {
        // The recorder stops first so no more audio is appended; then JniStop lets the engine
        // settle its final result.
        if (isRunning) {
            isRunning = false;
            MAitalkRecord.getInstance(mAitalkJNI).stopRecord();
            JniStop();
        }
    }


    /**
     * 停止并销毁语音识别
     */
    public void destroy() {
        // stop() ends capture and the engine run before stored results are dropped and the native
        // engine is released.
        stop();
        mResult.clear();
        JniDestroy();
    }

    /**
     * Jni识别
     */
    private  synchronized void startRecoThread() {
        class AsrRunThread implements Runnable {
            public void run() {
                // Discards answers from the previous session before the new task can report any.
                mResult.clear();
               
                JniRunTask();
            }
        }

        // 开始听写thread
        Thread mThreadRun =  new Thread(new AsrRunThread());
        mThreadRun.setPriority(Thread.MAX_PRIORITY);
        mThreadRun.start(); 
    }

    // /////////////////////////////////////////////////////////////////////////
    // JNI调用回调函数
    // /////////////////////////////////////////////////////////////////////////
    /**
     * JNI调用回调函数
     * 
     * @param iMsgType
     * @return
     */
    private static int onCallMessage(int iMsgType) {
        System.out.println("MAitalkJNI.onCallMessage=>msgType="+iMsgType);
        // Posting with zero delay defers handling to the handler's thread in arrival order,
        // outside the native callback.
        Message s_msg = mMsgHandler.obtainMessage(iMsgType);
        mMsgHandler.sendMessageDelayed(s_msg, 0);

        return 0;
    }

    /**
     * JNI调用回调函数，识别结果存储在成员变量 mResult中
     * 
     * @return
     */
    private static int onCallResult() {
        // Reads each answer by index: its sentence id, slot count and confidence, then each slot's
        // item ids and texts.
        int iResCount = JniGetResCount();
        for (int iRes = 0; iRes < iResCount; iRes++) {
            int sentenceId = JniGetSentenceId(iRes);
            int iSlotCount = JniGetSlotNumber(iRes);
            int confidence = JniGetConfidence(iRes);

            MAitalkResult rs = new MAitalkResult(sentenceId, confidence, iSlotCount);
            for (int iSlot = 0; iSlot < iSlotCount; iSlot++) {
                int iItemCount = JniGetItemNumber(iRes, iSlot);
                // Slots with no items add nothing, so a result can hold fewer slots than the count
                // given to its constructor. Item counts 2, 0 and 1 in three slots give two AddSlot
                // calls.
                if (iItemCount > 0) {
                    int[] itemIds = new int[iItemCount];
                    String[] itemTexts = new String[iItemCount];
                    for (int iItem = 0; iItem < iItemCount; iItem++) {
                        itemIds[iItem] = JniGetItemId(iRes, iSlot, iItem);
                        itemTexts[iItem] = JniGetItemText(iRes, iSlot, iItem);
                        // A null item text becomes an empty string, so stored texts are never
                        // null.
                        if(itemTexts[iItem]==null)
                            itemTexts[iItem] = "";
                    }
                    rs.AddSlot(iItemCount, itemIds, itemTexts);
                }
            }
            mResult.add(rs);
        }

        // 触发结果回调函数
        Message s_msg = mMsgHandler.obtainMessage(MAitalkManager.MSG_HAVE_RESULT);
        mMsgHandler.sendMessageDelayed(s_msg, 0);

        return 0;
    }

    /**
     * 写入声音数据
     * 
     * @param buff音频数据
     * @return
     */
    public int appendData(byte[] buff, int length) {
        // The recording thread calls this for each frame. Any non-zero return makes that thread
        // stop reading, and the engine documents 3 as an end point found.
        return JniAppendData(buff, length);
    }

    /**
     * 设置参数
     * 
     * @param iParam
     * @param iValue
     */
    public void setParam(int iParam, int iValue) {
        // Takes parameter ids such as MAitalkManager.PARAM_SPEECHTIMEOUT.
        JniSetParam(iParam, iValue);
    }

    /**
     * 重置engine
     */
    public void reset() {
        // Calls JniCreate again with the path given at construction.
        JniCreate(mPath);
    }

    /********************** <JNI> ****************************/
    /**
     * 创建引擎
     * 
     * @param assetsPath语音识别资源路径
     */
    private static native int JniCreate(String assetsPath);

    /**
     * 指定词条WAVE数据生成基本命令标注文件
     * 
     * @param inWav 音频数据
     * @param inCmdWord 标注
     * @return
     */
    private static native int JniMakeVoiceTag(String inWav, String inCmdWord, byte[] outTag,
            int outTagSize);

    /**
     * 加载发音－文字识别结果的对应信息
     * 
     * @param inDict 对应规则数据
     * @return
     */
    private static native int JniBuildGrammar(byte[] inDict, int inSize);

    /**
     * 获取版本号
     * 
     * @return 版本号
     */
    private static native int JniGetVersion();

    /**
     * 启动引擎（复位声音数据、状态参数等）
     * 
     * @param inReqOptio 请求选项
     * @return -1失败，0成功
     */
    private static native int JniStart(String inReqOptio);

    /**
     * 停止引擎（意味着将停止写入声音数据，由引擎完成最后结果确定工作）
     * 
     * @return -1失败，0成功
     */
    private static native int JniStop();

    /**
     * 销毁引擎（释放内存空间）
     * 
     * @return -1失败，0成功
     */
    public static native int JniDestroy();

    /**
     * 运行引擎（开始/继续语音识别任务）
     * 
     * @return -1失败，0成功
     */
    private static native int JniRunTask();

    /**
     * 写入声音数据（每次写入大小建议测试确定）
     * 
     * @param inSound 输入声音数据
     * @param dwSize 声音数据大小
     * @return -1失败，0成功，3自动找到尾点
     */
    private static native int JniAppendData (byte[] inSound, int dwSize);
    
    /**
     * 1. 获取识别的应答的条数。对于一次识别，可能有多条答案。
     * 
     * @return 识别的应答的条数
     */
    private static native int JniGetResCount();

    /**
     * 2. 获得指定识别答案的句子的假名标题。
     * 
     * @param inResIndex 应答数目索引
     * @return 句子的假名标题
     */
    private static native int JniGetSentenceId(int inResIndex);

    /**
     * 3. 获得指定识别答案中的槽数目。\b 例如，命令：”请打开日本桥”。\n 此命令可以有两个槽或者一个槽，取决于句子的定义 两个槽:打开,[地标类型],日本桥 一个槽:打开,[地标名称]
     * 
     * @param inResIndex 应答数目索引
     * @return 槽数目
     */
    private static native int JniGetSlotNumber(int inResIndex);

    /**
     * 4. 获得指定识别答案中的指定槽中的项数目。\b 与上面的例子相同，辞书中"地标类型"可以定义很多种，比如：[商店名],[地名],等等。
     * 
     * @param inResIndex 应答数目索引
     * @param inSlotIndex 槽索引
     * @return 槽中的项数目
     */
    private static native int JniGetItemNumber(int inResIndex, int inSlotIndex);

    /**
     * 5. 获得指定点击项的标号。
     * 
     * @param inResIndex 应答数目索引
     * @param inSlotIndex 槽索引
     * @param inItemIndex 槽项目索引
     * @return 项标号
     */
    private static native int JniGetItemId(int inResIndex, int inSlotIndex, int inItemIndex);

    /**
     * 6. 获得指定点击项的字符串。
     * 
     * @param inResIndex 应答数目索引
     * @param inSlotIndex 槽索引
     * @param inItemIndex 槽项目索引
     * @return 项目字符串
     */
    private static native String JniGetItemText(int inResIndex, int inSlotIndex, int inItemIndex);

    /**
     * 添加词典
     * 
     * @param word 词
     * @param prior 概率值
     * @return -1失败，0成功
     */
    private static native int JniAddLexiconItem(String word, int prior);

    /**
     * 清空就词典并开始新建词典
     * 
     * @param name 词典文件保存路径
     * @param isAgain
     * @return -1失败，0成功
     */
    private static native int JniBeginLexicon(String name, boolean isAgain);

    /**
     * 停止新词典建立状态
     * 
     * @return -1失败，0成功
     */
    private static native int JniEndLexicon();

    /**
     * 设置相应参数
     * 
     * @param uiParamID 参数
     * @param iParam 参数值
     * @return
     */
    private static native int JniSetParam(int uiParamID, int iParam);

    /**
     * 获得识别的应答的置信度。
     * 
     * @param iResIndex 应答索引
     * @return 可信度
     */
    private static native int JniGetConfidence(int iResIndex);
    /********************** </JNI> ****************************/

}
