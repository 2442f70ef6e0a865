/*
 * Records microphone PCM at 16 kHz, mono, 16-bit, and feeds it to MAitalkJNI.appendData on a
 * worker thread. startRecord puts a new AudioRecord in a static field, starts it, and spawns the
 * reader. stopRecord only stops that recorder; the reader sees RECORDSTATE_STOPPED, then stops and
 * releases it. A static lock allows one reader at a time, and a new reader waits up to 5 s for the
 * old one.
 */
package com.ellaza.android.aitalk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class MAitalkRecord
{
	static private MAitalkRecord instance;
	private MAitalkJNI jni;
	static private AudioRecord audioRecord = null;
	private final static ReentrantLock lock = new ReentrantLock();

	private MAitalkRecord( MAitalkJNI jni )
	{
		this.jni = jni;
	}

	static public MAitalkRecord getInstance( MAitalkJNI jni )
	{
		if ( instance == null )
			instance = new MAitalkRecord( jni );

		return instance;
	}

	public int startRecord()
	{
		// At 16000 samples/s × 2 bytes this is 32000 bytes/s, so 20480 bytes hold about 0.64 s.
		int bufferSize = 20 * 1024; // 20K
		audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize );

		if ( audioRecord == null )
			return -1;

		if ( audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED )
			return -1;

		audioRecord.startRecording();

		class ThreadRecord implements Runnable
		{
			private MAitalkRecord record;
			// This thread's own recorder, so a later startRecord() cannot swap it out.
			private final AudioRecord audioRecord = MAitalkRecord.audioRecord;

			ThreadRecord( MAitalkRecord record )
			{
				this.record = record;
			}

			@Override
			public void run()
			{
				boolean locked = false;
				try
				{
					// If the lock is not free within 5000 ms, this reader returns without reading
					// anything.
					locked = lock.tryLock( 5000, TimeUnit.MILLISECONDS );
					if ( !locked )
						return;

					byte readPcm[] = new byte[20 * 1024];
					// The first 1280 bytes, 640 samples or 40 ms, are read and then overwritten by
					// the loop.
					audioRecord.read( readPcm, 0, 1280 );

					while ( true )
					{
						try
						{
							Thread.sleep( 10 );
						}
						catch ( InterruptedException e )
						{
							break;
						}
						if ( audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED )
						{
							if ( AudioRecord.RECORDSTATE_STOPPED == audioRecord.getRecordingState() )
								break;

							int size = 0;
							try
							{
								// Up to 5120 bytes, about 160 ms, per pass into the same buffer.
								// An exception leaves size at 0.
								size = audioRecord.read( readPcm, 0, 5 * 1024 );
							}
							catch ( Exception e )
							{
							}

							// A zero or negative count, which includes error codes, ends capture.
							if ( size <= 0 )
								break;

							if ( record.jni.appendData( readPcm, size ) != 0 )
								break;
						}
						else
						{
							break;
						}
					}

					try
					{
						if ( audioRecord != null )
						{
							// The reader releases its own recorder; stopRecord never releases.
							audioRecord.stop();
							audioRecord.release();
						}
					}
					catch ( Exception e )
					{
					}
				}
				catch ( InterruptedException e )
				{
				}
				finally
				{
					if ( locked )
						lock.unlock();
				}
			}
		}

		Thread t = new Thread( new ThreadRecord( this ) );
		t.start();

		return 0;
	}

	public void stopRecord()
	{
		// Only stopping here makes the reader's loop see RECORDSTATE_STOPPED and finish cleanup
		// itself.
		if ( audioRecord != null && ( audioRecord.getState() == AudioRecord.STATE_INITIALIZED || AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState() ) )
		{
			try
			{
				audioRecord.stop();
			}
			catch ( Exception e )
			{
			}
		}
	}
}
