/*
 * Dumps the last 500 logcat lines in the background, keeps the run of lines containing DEBUG, and
 * writes them to a file on the UI thread. doInBackground fills mContent, which is the only state
 * handed to onPostExecute. onPostExecute replaces the file at mFileName with that content and
 * finishes the owning activity.
 */
package com.ellaza.mapdal;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CrashHandlerAsyncTask extends AsyncTask<Void, Void, Void> 
{
	private static final String	TAG	= "[CrashHandlerAsyncTask]";

    /**
     * 最大额外的错误信息行数
     */
    public static final int MAX_EXTRA_LINES = 100;

    private Activity mActivity = null;

    /**
     * Kept in a field so that onCancelled can destroy the logcat process.
     */
    private Process mProcess = null;
    
    private String mContent = null;
    
    private String mFileName = null;;
    
    private String mVersion = null;
    
    public CrashHandlerAsyncTask(Activity activity, String version, String fileName)
    {
        mActivity = activity;
        
        mFileName = fileName;
        
        mVersion = version;
    }

    protected Void doInBackground(Void... params) 
    {
    	Log.e(TAG, "Begin doInBackground");
        // With -d, logcat dumps the log and exits instead of following it, so the read loop
        // reaches end of stream. -t 500 limits the dump to the last 500 lines.
        try
        {
            // 命令行日志查看器
            mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});
            
            InputStream is = mProcess.getInputStream();
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8096);
            
            StringBuilder sb = new StringBuilder();
            
            sb.append("Application Version: " + mVersion);
            sb.append("\n");
            
            String line;
            
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
    
            mContent = sb.toString();
            
            Log.d(TAG, "Begin building the backtrace.");
            
            String[] lines = mContent.split("\\r?\\n");
            
            // Cleared first so that when no DEBUG line exists, the written file is empty rather
            // than holding the whole dump.
            mContent = "";
            
            StringBuffer sbContent = new StringBuffer();
            
            // 去除无用日志
            
            // 找到第一个带有 DEBUG 的行数索引
            int target = lines.length;
            
            for (int i = 0; i < lines.length; i++)
            {
                if (lines[i].indexOf("DEBUG") != -1)
                {
                    target = i;
                    
                    break;
                }
            }
            
            // 得到错误信息
            if (target != lines.length)
            {
                int extraLines = 0;
                
                for (int i = target - 1; i < lines.length; i++)
                {
                    if (lines[i].indexOf("DEBUG") != -1)
                    {
                        sbContent.append(lines[i] + "\n");
                        extraLines = 0;
                    }
                    else
                    {
                        extraLines++;
                    }
                    
                    if (extraLines > MAX_EXTRA_LINES)
                    {
                        break;
                    }
                }
                
                mContent = sbContent.toString();
            }
            
            Log.d(TAG, "End building the backtrace.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    	Log.e(TAG, "End doInBackground");

        return null;
    }
 
	protected void onCancelled()
	{
		super.onCancelled();
		
		mProcess.destroy();
	}
	
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		
		Log.d(TAG, "Begin writing log file.");
		
		// 保存文件
		File file = new File(mFileName);
		
		if (file.exists())
		{
			file.delete();
		}
		
        BufferedWriter writer = null;
		
		try
		{
			// If doInBackground failed before setting mContent, it is still null and write throws
			// NullPointerException. The catch logs the error and the finally block closes the
			// file.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(mContent);
			writer.flush();
			writer.close();
			// Nulled after a successful close so the finally block does not close the writer
			// again.
			writer = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// The activity is finished whether or not the write succeeded.
		Log.d(TAG, "End writing log file.");
		
		
        // 关闭Activity
        mActivity.finish();
	}
}
