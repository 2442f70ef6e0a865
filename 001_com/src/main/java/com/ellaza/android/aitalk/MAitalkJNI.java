/*
 * Singleton bridge to the native Aitalk speech engine. It loads the library once, creates the
 * engine with a root path, and forwards grammar, parameters, start, stop and audio data. start
 * starts a native session and runs JniRunTask on its own thread. onCallMessage and onCallResult
 * post event codes to a shared Handler. That Handler tells the listener, starts or stops
 * MAitalkRecord, and passes on the first collected result.
 */
package com.ellaza.android.aitalk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MAitalkJNI
{
	static private MAitalkJNI instance;
	static private MAitalkManager manager;
	static private String packageName;
	static private boolean SoLoadFlag = false;// 标记动态库是否已经加载

	static private MAitalkListener listener;

	/**
	 * Shared by the recognition thread, which clears it; onCallResult, which appends to it; and
	 * the handler, which reads index 0.
	 */
	private static final List< MAitalkResult > results = new ArrayList< MAitalkResult >();

	/**
	 * Every message reaches listener.onReceiveMessage before the case-specific action runs.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public final void handleMessage( Message msg )
		{
			if ( listener != null )
				listener.onReceiveMessage( msg.what );

			switch ( msg.what )
			{
				case MAitalkManager.MSG_START_RECORD:
					MAitalkRecord.getInstance( instance ).startRecord();

					// getResId builds "<package>:string/aitalk_toast_start_recording".
					// getIdentifier returns 0 when that resource is absent, so the built-in text
					// is kept.
					int id = getResId( ":string/aitalk_toast_start_recording" );
					String msgStartRecord = "开始录音";
					if ( id != 0 )
						msgStartRecord = manager.getContext().getResources().getString( id );

					Toast.makeText( manager.getContext(), msgStartRecord, Toast.LENGTH_SHORT ).show();
					break;

				case MAitalkManager.MSG_STOP_RECORD:
					// Clearing the flag here lets a later start() run again once recording stops.
					running = false;
					MAitalkRecord.getInstance( instance ).stopRecord();
					break;

				case MAitalkManager.MSG_HAVE_RESULT:
					// Only the first result is delivered, and it is null when nothing was
					// collected.
					MAitalkResult result = results.isEmpty() ? null : results.get( 0 );
					if ( listener != null )
						listener.onResult( result );

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Guards start() against a second session. stop() and MSG_STOP_RECORD clear it.
	 */
	private static boolean running = false;

	private MAitalkJNI( MAitalkManager manager, String root )
	{
		// Stored statically because the static handler and getResId need the manager's Context.
		MAitalkJNI.manager = manager;
		packageName = manager.getContext().getPackageName();

		if ( SoLoadFlag == false )
		{
			SoLoadFlag = true;
			System.loadLibrary( "Aitalk" );
		}

		JniCreate( root );
	}

	private static int getResId( String resName )
	{
		return manager.getContext().getResources().getIdentifier( packageName + resName, null, null );
	}

	static public MAitalkJNI getInstance( MAitalkManager manager, String root )
	{
		// Only the first call builds the engine, so later calls ignore their manager and root.
		if ( instance == null )
			instance = new MAitalkJNI( manager, root );

		return instance;
	}

	public void setOnAitalkListener( MAitalkListener l )
	{
		listener = l;
	}

	// 语法编译方法接口
	public void buildGrammar( byte[] g )
	{
		// A null grammar throws NullPointerException at g.length before native code is reached.
		JniBuildGrammar( g, g.length );
	}

	public void start( String sceneList )
	{
		if ( !running )
		{
			running = true;
			JniStart( sceneList );
			startRecoThread();
		}
	}

	public void stop()
	{
		running = false;
		JniStop();
	}

	public void destroy()
	{
		results.clear();
		JniDestroy();
	}

	private synchronized void startRecoThread()
	{
		Thread t = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing before the task runs keeps an earlier session's results from being
				// delivered.
				results.clear();
				MAitalkJNI.JniRunTask();
			}
		} );

		t.setPriority( Thread.MAX_PRIORITY );
		t.start();
	}

	static private int onCallMessage( int msg )
	{
		Message m = handler.obtainMessage( msg );
		handler.sendMessageDelayed( m, 0 );
		return 0;
	}

	/**
	 * Copies every native result into MAitalkResult objects, then posts MSG_HAVE_RESULT. Slots
	 * with zero items are skipped: with slotNumber 3 and slot 1 empty, mSlot is 3 but mSlotList
	 * holds 2.
	 */
	static private int onCallResult()
	{
		int count = JniGetResCount();
		for ( int i = 0; i < count; i ++ )
		{
			int sid = JniGetSentenceId( i );
			int slotNumber = JniGetSlotNumber( i );
			int confidence = JniGetConfidence( i );
			MAitalkResult result = new MAitalkResult( sid, confidence, slotNumber );

			for ( int slot = 0; slot < slotNumber; slot ++ )
			{
				int itemNumber = JniGetItemNumber( i, slot );
				if ( itemNumber > 0 )
				{
					int itemIds[] = new int[ itemNumber ];
					String itemStrs[] = new String[ itemNumber ];

					for ( int item = 0; item < itemNumber; item ++ )
					{
						itemIds[ item ] = JniGetItemId( i, slot, item );
						itemStrs[ item ] = JniGetItemText( i, slot, item );
						if ( null == itemStrs[ item ] )
							itemStrs[ item ] = ""; // 结果不允许有null，这样容易出问题
					}

					result.AddSlot( itemNumber, itemIds, itemStrs );
				}
			}

			results.add( result );
		}

		Message m = handler.obtainMessage( MAitalkManager.MSG_HAVE_RESULT );
		handler.sendMessageDelayed( m, 0 );
		return 0;
	}

	public int appendData( byte[] buffer, int size )
	{
		// The native return code is passed back; the recording thread stops on any nonzero value.
		return JniAppendData( buffer, size );
	}

	public void setParam( int type, int value )
	{
		JniSetParam( type, value );
	}

	// JNI
	static private native int JniCreate( String root );

	static private native int JniAddLexiconItem( String name, int word_num );

	static private native int JniBeginLexicon( String sceneName, boolean needToEndLexicon );

	static private native int JniGetConfidence( int index );

	static private native int JniGetItemId( int index, int slot, int item );

	static private native int JniGetItemNumber( int index, int slot );

	static private native String JniGetItemText( int index, int slot, int item );

	static private native int JniGetResCount();

	static private native int JniGetSentenceId( int index );

	static private native int JniGetSlotNumber( int index );

	static private native int JniGetVersion();

	static private native int JniMakeVoiceTag( String name, String text, byte[] buffer, int size );

	static private native int JniEndLexicon();

	static private native int JniSetParam( int type, int value );

	static private native int JniStart( String sceneList );

	static private native int JniStop();

	static public native int JniDestroy();

	static private native int JniAppendData( byte[] buffer, int size );

	static private native int JniRunTask();

	static private native int JniBuildGrammar( byte[] buffer, int size );
}
