/*
 * Public entry point to the speech engine. It is a singleton that keeps the Context and the
 * MAitalkJNI singleton, and forwards listener, grammar, parameter and start/stop calls to it.
 */
package com.ellaza.android.aitalk;

import android.content.Context;

public class MAitalkManager
{
	/**
	 * Of these codes, only START_RECORD, STOP_RECORD and HAVE_RESULT trigger actions in
	 * MAitalkJNI's handler. The rest only reach onReceiveMessage.
	 */
	final public static int MSG_START_RECORD = 784;
	final public static int MSG_STOP_RECORD = 785; // 结束录音消息

	final public static int MSG_SPEECH_START = 1025; // 音频开始消息
	final public static int MSG_SPEECH_END = 1026; // 音频结束消息
	final public static int MSG_SPEECH_FLUSH_END = 1027; // 数据发送完毕
	final public static int MSG_HAVE_RESULT = 1280; // 得到识别结果

	final public static int MSG_SPEECH_NO_DETECT = 1039; // 没有说话或者没有录音权限
	final public static int MSG_RESPONSE_TIMEOUT = 1040; // 服务器应答超时	
	final public static int MSG_SPEECH_TIMEOUT = 1041; // 录音超时消息
	final public static int MSG_END_BY_USER = 1042; // 录音结束	

	/**
	 * Passed as the type argument of setParam, which hands it to native code.
	 */
	final public static int PARAM_SPEECHTIMEOUT = 2;		
	final public static int PARAM_RESPONSETIMEOUT = 3;
	
	private static MAitalkManager instance = null;

	private MAitalkJNI jni;

	private Context context;

	/**
	 * context must be assigned first, because the MAitalkJNI constructor calls getContext() on
	 * this manager.
	 */
	private MAitalkManager( Context context, String root )
	{
		this.context = context;
		this.jni = MAitalkJNI.getInstance( this, root );
	}

	/**
	 * The first caller's context and root stick; later arguments are ignored.
	 */
	static public MAitalkManager getInstance( Context context, String root )
	{
		if ( null == instance )
			instance = new MAitalkManager( context, root );

		return instance;
	}

	public Context getContext()
	{
		return context;
	}

	public void setOnAitalkListener( MAitalkListener l )
	{
		jni.setOnAitalkListener( l );
	}

	public void buildGrammar( byte[] grammar )
	{
		jni.buildGrammar( grammar );
	}

	public void setParam( int type, int value )
	{
		jni.setParam( type, value );
	}

	public void startAitalk( String sceneList )
	{
		jni.start( sceneList );
	}

	public void stopAitalk()
	{
		jni.stop();
	}

	public void destroy()
	{
		 // Calls the native destroy directly. Unlike MAitalkJNI.destroy, it leaves the collected
		 // results list as it is.
		 MAitalkJNI.JniDestroy();
	}
}
