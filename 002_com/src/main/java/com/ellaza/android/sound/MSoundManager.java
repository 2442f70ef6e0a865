/*
 * Plays audio through a single shared MediaPlayer, taking either a path or raw bytes that are
 * first written to a temporary file. getInstance creates one manager, and its constructor picks
 * where byte data is stored: the external temp directory, or the app's private files when external
 * storage is absent and a context was given. play(String) builds, prepares and starts a new
 * player. Completion or failure goes through playSoundCallBack, which deletes the temp file and
 * then either plays a path queued during the welcome sound or notifies the OnSoundStateListener.
 * destroy clears the shared instance so the next getInstance starts over.
 */
package com.ellaza.android.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Android平台下声音播放接口
 */
public class MSoundManager
{
	private MediaPlayer				player				= null;
	private Context					mContext			= null;
	/**
	 * Shared instance returned by getInstance; destroy sets it back to null.
	 */
	private static MSoundManager	mMediaPlayerHandle	= null;
	/** 是否将音频数据写入SD卡; */
	private boolean					isWrite2SDcard		= true;
	private final String	TEMP_DOWNLOAD_FILE_NAME		= "tempMediaData";
	private final String	TEMP_DOWNLOAD_FILE_DIR		= "/sdcard/mapbar/temp";
	private final String	FILE_POSTFIX				= ".dat";
	/**
	 * File holding the bytes currently being played; deleteTempFile removes it once playback has
	 * started, failed or finished.
	 */
	private File					tempFile;
	private File					mDirFile;
	/** 欢迎语设为播放 */
	public static boolean			isPlayWelcome		= false;
	/** 当欢迎语转换时存在下一个要转换语音的缓存 */
	private String					strNextSound;
	/** 声音状态回调接口 */
	private OnSoundStateListener	mOnSoundStateListener;
	
	/**
	 * 播放监听
	 */
	private MediaPlayer.OnCompletionListener	completeLis	= new MediaPlayer.OnCompletionListener()
															{
																@Override
																public void onCompletion(MediaPlayer mp)
																{
																	// The callback runs before release because it may
																	// start a queued sound through play(String), which
																	// puts a new player in the field; the check below
																	// keeps that new player from being cleared.
																	playSoundCallBack();
																	// Releases mp and clears the player field when it
																	// still points at it.
																	mp.release();
																	if (player == mp)
																	{
																		player = null;
																	}
																}
															};
	
	/**
	 * @param context
	 *            当不为NULL，则可用于判断SD卡是否存在；
	 */
	private MSoundManager(Context _context)
	{
		mContext = _context;
		// Private storage is chosen only when external storage is not mounted and a context
		// exists; with a null context the external directory is always used, since openFileOutput
		// needs a context.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& mContext != null)
		{
			// case 1. 没有sd卡的情况下，直接将声音文件写进内存中；
			isWrite2SDcard = false;
		}
		else
		{
			// 如果当前有sd卡，则将音频文件写入到temp文件夹里；
			isWrite2SDcard = true;
		}
		
		if (isWrite2SDcard)
		{
			// The directory is created on first use; play(byte[]) writes its temp files into it
			// through createTempFile.
			mDirFile = new File(TEMP_DOWNLOAD_FILE_DIR);
			if (mDirFile.exists() && mDirFile.isDirectory())
			{
				File[] files = mDirFile.listFiles();
				if (files != null)
				{
					int len = files.length;
					for (int i = 0; i < len - 1; i++)
					{
						files[i].delete();
					}
				}
			}
			else
			{
				mDirFile.mkdirs();
			}

		}
	}

	public void destroy()
	{
		try
		{
			mOnSoundStateListener = null;
			if (player != null)
			{
				try
				{
					player.stop();
					player.release();
					player = null;
				}
				catch (Exception e)
				{
					
				}
			}
			isPlayWelcome = false;
			strNextSound = null;
			mDirFile = null;
			// Dropping the shared instance makes the next getInstance build a new manager and
			// check storage again.
			mMediaPlayerHandle = null;
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * 创建实例
	 *
	 * @param _context
	 * @return
	 */
	public static MSoundManager getInstance(Context _context)
	{
		if (_context == null)
		{
			Log.d("MSoundManager", "Context is null");
		}
		// Only the first call's context is kept; later calls return the existing manager and
		// ignore their argument.
		if (mMediaPlayerHandle == null)
		{
			mMediaPlayerHandle = new MSoundManager(_context);
		}
		return mMediaPlayerHandle;
	}
	
	/**
	 * 设置该监听
	 *
	 * @param listener
	 */
	public void setOnSoundStateListener(OnSoundStateListener listener)
	{
		mOnSoundStateListener = listener;
	}
	
	/**
	 * 删除文件
	 *
	 * @param file
	 */
	private void deleteTempFile(File file)
	{
		if (null == file)
			return;
		if (file.exists())
			file.delete();
	}

	/**
	 * 设置播放器数据源，本地文件通过文件描述符传入
	 *
	 * @param mp
	 * @param path
	 */
	private void setPlayerSource(MediaPlayer mp, String path) throws IOException
	{
		File file = new File(path);
		// Existing local files are handed over as a file descriptor, and any other string goes to
		// setDataSource as is. The stream can be closed once setDataSource returns because the
		// player holds its own reference to the descriptor.
		if (file.isFile())
		{
			FileInputStream in = new FileInputStream(file);
			try
			{
				mp.setDataSource(in.getFD());
			}
			finally
			{
				in.close();
			}
		}
		else
		{
			mp.setDataSource(path);
		}
	}
	
	/**
	 * 播放内存中的音频文件
	 *
	 * @param buffer
	 */
	public boolean play(byte buffer[])
	{
		String path = null;

		if (isWrite2SDcard)
		{
			// case 1. 当时应用持有sd卡，将音频文件写到sd卡中；
			FileOutputStream out = null;
			try
			{
				// Each call writes a new, uniquely named file in the temp directory; if writing
				// fails, path stays null and the method returns false without playing.
				tempFile = File.createTempFile(TEMP_DOWNLOAD_FILE_NAME, FILE_POSTFIX, mDirFile);
				out = new FileOutputStream(tempFile);
				out.write(buffer);
				path = tempFile.getAbsolutePath();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			if (path == null)
			{
				return false;
			}
		}
		else
		{
			// case 2. 当时应用并不持有sd卡，需将音频文件写入到内存（组件）的file目录下；
			FileOutputStream out = null;
			try
			{
				// Private storage reuses one fixed file name, so each call overwrites the previous
				// bytes; write errors are only logged and playback is still attempted.
				out = mContext.openFileOutput(TEMP_DOWNLOAD_FILE_NAME + FILE_POSTFIX,
						Context.MODE_PRIVATE);
				out.write(buffer);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			path = "/data/data/" + mContext.getPackageName() + "/files/"
					+ TEMP_DOWNLOAD_FILE_NAME + FILE_POSTFIX;
		}
		return play(path);
	}
	
	/**
	 * 播放音频
	 */
	public boolean play(String path)
	{
		// While the welcome sound plays, the path is only queued and true is returned. A later
		// call overwrites an earlier queued path, so only the last one plays when the welcome
		// sound completes.
		if (isPlayWelcome)
		{
			strNextSound = path;
			return true;
		}
		boolean isSucess = false;
		// The previous player is released before it is replaced.
		if (player != null)
		{
			player.release();
		}
		player = new MediaPlayer();
		try
		{
			setPlayerSource(player, path);
			player.setOnCompletionListener(completeLis);
			player.prepare();
			player.start();
			isSucess = true;
		}
		catch (IllegalArgumentException e)
		{
			// Failures still go through the callback so that a queued sound or the listener is not
			// left waiting.
			playSoundCallBack();
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			playSoundCallBack();
			e.printStackTrace();
		}
		catch (IOException e)
		{
			playSoundCallBack();
			e.printStackTrace();
		}catch (Exception e)
		{
			playSoundCallBack();
			e.printStackTrace();
		}
		finally
		{
			// Runs whether or not playback started, removing the file written by play(byte[])
			// after it has been handed to the player.
			deleteTempFile(tempFile);
		}
		return isSucess;
	}
	
	/** 播放player的音频 */
	public void play()
	{
		// Starts or resumes the player left by play(String), pause() or getVoiceTime; with no
		// player it does nothing.
		if (player == null)
		{
			return;
		}
		try
		{
			player.setOnCompletionListener(completeLis);
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
	       deleteTempFile(tempFile);
		}
	}
	
	/**
	 * 播放内存中的音频文件
	 *
	 * @param buffer
	 * @param isForce
	 *            true强行播放
	 */
	public void play(byte buffer[], boolean isForce)
	{
		if (isForce)
		{
			// Forcing stops and drops the current player first; without it, play(String) still
			// releases the old player before creating the new one.
			stop();
		}
		play(buffer);
	}
	
	/**
	 *
	 * @param isForce
	 *            true强行播放
	 */
	public void play(boolean isForce)
	{
		// Forcing restarts the current sound from its start; stop() would drop the player and leave
		// nothing to play.
		if(isForce && player != null){
			player.seekTo(0);
		}
		play();
	}
	
	/**
	 * 获取音频的播放时间
	 *
	 * @param path
	 * @return
	 */
	public int getVoiceTime(String path)
	{
		int voiceTime = 0;
		try
		{
			// The prepared player stays in the field, so a following play() can start the measured
			// sound; the result is in milliseconds, or 0 when preparing fails.
			player = new MediaPlayer();
			setPlayerSource(player, path);
			player.prepare();
			voiceTime = player.getDuration();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return voiceTime;
	}
	
	/**
	 * 获取音频的播放时间
	 *
	 * @param buffer
	 * @return
	 */
	public int getVoiceTime(byte buffer[])
	{
		FileOutputStream out = null;
		try
		{
			// reset releases the current player before measuring and, if one existed, notifies the
			// listener.
			reset();
			String path = null;
			if (!isWrite2SDcard)
			{
				path = "/data/data/" + mContext.getPackageName() + "/files/"
						+ TEMP_DOWNLOAD_FILE_NAME + FILE_POSTFIX;
			}
			else
			{
				deleteTempFile(tempFile);
				// Unlike play(byte[]), this file goes to the default temp directory rather than
				// mDirFile.
				tempFile = File.createTempFile(TEMP_DOWNLOAD_FILE_NAME, FILE_POSTFIX);
				out = new FileOutputStream(tempFile);
				out.write(buffer);
				path = tempFile.getAbsolutePath();
			}
			player = new MediaPlayer();
			setPlayerSource(player, path);
			player.prepare();
			return player.getDuration();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	/**
	 * 播放回调 若当期目标不是欢迎语将会回调外层 <b>playSoundCallBack</b>，若期间有其他请求请覆写此方法。
	 */
	public void playSoundCallBack()
	{
		// The temp file is kept only while the welcome sound has a queued sound, whose file is
		// still needed.
		if (!isPlayWelcome || strNextSound == null)
			deleteTempFile(tempFile);
		// The flag is cleared before play(strNextSound); otherwise play would queue the path again
		// instead of playing it.
		if (isPlayWelcome)
		{
			isPlayWelcome = false;
			if (strNextSound != null)
			{
				play(strNextSound);
			}
		}
		else if (mOnSoundStateListener != null)
		{
			mOnSoundStateListener.playSoundCallBack();
		}
	}
	
	/** 释放音频播放器 */
	public void reset()
	{
		if (player != null)
		{
			player.release();
			player = null;
			// The listener is told only when a player was actually released.
			if (mOnSoundStateListener != null)
			{
				mOnSoundStateListener.playSoundCallBack();
			}
		}
	}
	
	/**
	 * 暂停音频
	 */
	public void pause()
	{
		if (player != null && player.isPlaying())
		{
			player.pause();
		}
	}
	
	/**
	 * 停止播放音频
	 */
	public void stop()
	{
		try
		{
			if (player != null)
			{
				// A player that is not playing is not stopped or released here, but the field is
				// cleared in either case.
				if (player.isPlaying())
				{
					player.stop();
					player.release();
				}
			}
			player = null;
		}
		catch (Exception e)
		{
			
		}
	}
}
