/*
 * Downloads one HTTP file into a temp file, resuming from the temp file's length with a Range
 * request, then renames the temp file to the final name. start() notifies the listener and
 * launches the thread only when no error flag is set. run() calls initClass, downFileToTempFile,
 * moveTempFileToFile and dealLoadListener in that order, and skips each step once kill() or the
 * global exit flag is set. The two streams are shared with kill(), which closes the writer under
 * this object's lock, and the completion flag makes only one end callback fire.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task.download;

import android.net.Proxy;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用于下载网络文件
 *
 */
public class DownloadThread extends Thread{
	//下载状态
	public static final int STATE_RUNNING = 1001;
	public static final int STATE_COMPLETED = 1002;
	public static final int STATE_ERROR = 1003;
	//定义
	private static final int TIME_RETRY_TIMES = 3;
	private static final int TIME_RETRY_DELAY = 5000;
	private static final int TIME_OUT = 20000;
	//下载URL
	private String mDownloadUrl;
	/**
	 * Fallback URL; the constructor keeps mLast true only when it is non-empty and differs from
	 * mDownloadUrl.
	 */
	private String mDownloadUrl_Last;
	private boolean mLast;
	//文件大小
	private long mFileSize;

	/**
	 * Bytes already in the temp file; it is also the resume offset sent in the Range header.
	 */
	private long mLoadedFileSize;//已经下载文件大小
	//文件保存名
	private String mFileFullName;
	private String mFileFullTempName;
	//下载状态
	private int mState = STATE_RUNNING ;


	private InputStream mReadNetStream =null;//读网络码流
	private RandomAccessFile mWriterLocalStream =null;//写文件码流

	private File mDownFile = null;
	private File mDownPath = null;
	/**
	 * Becomes true once loaded bytes reach or pass the expected size, which ends the retry loop.
	 */
	private boolean mIsSuccess = false;
	private int mRetryCount = 0;//重试次数
	/**
	 * 是否下载完成
	 */
	private boolean mIsCompeleted = false;
	/**
	 * Set only when the temp file cannot be created in initClass.
	 */
	private boolean mIsError = false;


	/*
	 * 下载监听器
	 */
	public interface OnDownloadChangedListener{
		void onStartDownLoad(DownloadThread loader);
		void onUpdateFileSize(DownloadThread loader,long filesize);
		void onCompeletedDownLoad(DownloadThread loader,boolean success);
		void onChangedDownLoad(DownloadThread loader);
		void onUserKillDownLoad(DownloadThread loader);
	}
	//回调参数
	private OnDownloadChangedListener mDownloadListener;
	/**
	 * Set by kill(); isExit() combines it with the global exit flag.
	 */
	private boolean mExit =false;
	/**
	 * 构造函数
	 * @param last
	 * @param urlLat
	 * @param url
	 * @param fileSize
	 * @param fileFullName
	 * @param fileFullTempName
	 */
	public DownloadThread(boolean last,String urlLat,String url,long fileSize,String fileFullName,String fileFullTempName){
		mDownloadUrl = url;
		mDownloadUrl_Last=urlLat;
		MapbarLog.i("下载的url为"+mDownloadUrl);
		MapbarLog.i("上次下载的url为"+mDownloadUrl_Last);
		mLast = last;
		// An empty fallback, or one equal to the main URL, disables the switch in
		// downFileToTempFile.
		if(StringUtil.isNull(mDownloadUrl_Last)||mDownloadUrl_Last.equals(mDownloadUrl)){
			mLast=false;
		}
		mFileSize = fileSize;
		mFileFullName = fileFullName;
		mFileFullTempName = fileFullTempName;
		setName(PathOperator.getFileName(mDownloadUrl));
		mState = STATE_RUNNING ;
		mIsSuccess = false;
	}

	/**
	 * 初始化对象
	 * @return
	 */
	private boolean initClass(){
		boolean ret = true;
		// Fails when the final file's directory or the temp name is empty, and run() then does
		// nothing further.
		if((StringUtil.isNull(PathOperator.getPathName(mFileFullName)))||(StringUtil.isNull(mFileFullTempName))){
			ret = false;
		}else{
			mDownPath = new File(PathOperator.getPathName(mFileFullName));
			mDownFile = new File(mFileFullTempName);
			if(!mDownPath.exists()){
				mDownPath.mkdirs();
			}
			if(!mDownFile.exists()){
				try {
					mDownFile.createNewFile();
				} catch (IOException e) {
					mIsError =true;
				}
				mLoadedFileSize = 0;
			}else{
				// An existing temp file is resumed: its length becomes the offset for the next
				// request.
				mLoadedFileSize = getFileSize(mFileFullTempName);
			}
		}
		return ret;
	}

	/**
	 * 启动下载
	 */
	public synchronized void start(){
		if(getOnDownloadChangedListener() != null){
			getOnDownloadChangedListener().onStartDownLoad(this);
		}

		// On a recorded error the failure is reported at once and the thread is not started.
		if(mIsError&&(getOnDownloadChangedListener() != null)){
			//回调
			dealLoadListener();
		}

		if(!mIsError){
			super.start();
		}
	}

	/**
	 * 下载文件
	 */
	public void run(){
		boolean isSucess =true;
		// 初始化类
		if(!isExit()){
			isSucess = initClass();
		}
		// 下载文件
		if(isSucess){
			if(!isExit()) downFileToTempFile();
			if(!isExit()) moveTempFileToFile();
			if(!isExit()) dealLoadListener();
		}

	}

	/**
	 * 处理对外回调函数
	 */
	private void dealLoadListener(){
		// Any state other than COMPLETED is reported as failure and stored as STATE_ERROR.
		if((getOnDownloadChangedListener() != null )&&!isExit()&&(!mIsCompeleted)){
			mIsCompeleted = true;
			if(mState == STATE_COMPLETED){
				getOnDownloadChangedListener().onCompeletedDownLoad(this,true);
			}else{
				mState = STATE_ERROR;
				getOnDownloadChangedListener().onCompeletedDownLoad(this,false);
			}
		}
	}

	/**
	 * 下载文件到临时文件
	 */
	private void downFileToTempFile(){
		//下载不完成时循环重试，重试用尽后改用上次的URL
		while((!mIsSuccess)&&(!isExit() && mRetryCount <= TIME_RETRY_TIMES)){
			// Without a fallback there are four attempts (count 0 to 3 before each increment).
			// With one, at count 3 the URL is swapped and the count reset, so the main URL gets
			// three tries and the fallback four.
			if((mRetryCount == TIME_RETRY_TIMES)&&(mLast)){
				mDownloadUrl=mDownloadUrl_Last;
				mLast = false;
				mRetryCount=0;
			}
			mRetryCount ++;
			boolean isOk = initFileResource();//创建文件资源
			if(isOk){
				//创建网络资源
				if(createNetResource()){
					//下载网络数据到本地文件
					downFileItem();
					//销毁网络资源
					destoryNetResource();
					//更新完成状态
					updateCompeleted();
				}
			}
		}
	}

	/**
	 * 创建文件资源
	 * @return
	 */
	private boolean initFileResource(){
		// Both branches ask the server for the size. A result of 0 makes the attempt fail without
		// a network read or a retry delay, though it still uses up one try.
		boolean ret = false;
		long filesize = 0;
		if (mFileSize<=0) {
			filesize= getUriFileSize(mDownloadUrl);
		}else{
			filesize= getUriFileSize(mDownloadUrl);
		}
		// A positive server size that differs from the expected one replaces it and is sent to the
		// listener.
		if((mFileSize != filesize) &&(filesize > 0)){
			mFileSize = filesize;
			if(getOnDownloadChangedListener() != null){
				getOnDownloadChangedListener().onUpdateFileSize(this,mFileSize);
			}
		}else if((mFileSize == filesize) && (mFileSize > 0) && (filesize >0)){
		}
		else {
			return ret;
		}

		// An already complete temp file counts as success without downloading; ret stays false, so
		// no connection is made.
		if(mLoadedFileSize == mFileSize){
			mIsSuccess = true;
		}else{
			// A temp file longer than expected is deleted and recreated so the download restarts
			// from byte 0.
			if(mLoadedFileSize > mFileSize){
				synchronized (this) {
					mDownFile.delete();
					if(!mDownFile.exists()){
						try{
							mDownFile.createNewFile();
						}catch (IOException e) {
							return ret;
						}
						mLoadedFileSize = 0;
					}
				}
			}
			ret = true;
		}
		return ret;
	}
	/**
	 * 创建网络资源
	 * @return
	 */
	private boolean createNetResource(){
		boolean ret = false;
		URL url = null;
		try {
			url = new URL(mDownloadUrl);
		} catch (MalformedURLException e) {
			return ret;
		}
		HttpURLConnection conn = getURLConnection(url);//以代理方式连接后为null时，再直接连接
		if(conn != null){
			// For example, with 4096 bytes loaded the header is "bytes=4096-"; a fresh download
			// sends no Range.
			if(mLoadedFileSize > 0){
				// 设置User-Agent
				conn.setRequestProperty("User-Agent", "NetFox");
				// 设置断点续传的开始位置
				conn
						.setRequestProperty("Range", "bytes=" + mLoadedFileSize + "-");
			}
			conn.setRequestProperty("Keep-Alive", "300");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			try {
				conn.connect();
			} catch (IOException e) {
				return ret;
			}
			int respCode = 0;
			try {
				respCode = conn.getResponseCode();
				// Only 200 (whole body) and 206 (partial body) are accepted.
				if (respCode!=200 && respCode!=206) {
					return ret;
				}
			} catch (IOException e) {
				return ret;
			}
			//获取网络读取流
			mReadNetStream = null;
			try {
				mReadNetStream = conn.getInputStream();
			} catch (IOException e) {
				return ret;
			}
			//获取文件写流
			synchronized (this) {
				mWriterLocalStream = null;
				try {
					mWriterLocalStream = new RandomAccessFile(mDownFile, "rw");
				} catch (FileNotFoundException e) {
					return ret;
				}
				try {
					// A 200 means the server ignored the Range, so the file is truncated and
					// rewritten from the start.
					if(respCode == 200){
						mLoadedFileSize = 0;
						mWriterLocalStream.setLength(0);
					}
					mWriterLocalStream.seek(mLoadedFileSize);
				} catch (IOException e) {
					if(mWriterLocalStream!=null){
						try {
							mWriterLocalStream.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
						mWriterLocalStream = null;
					}
					return ret;
				}
				ret = true;
			}
		}
		return ret;
	}
	private void destoryNetResource(){
		// Each stream is closed under the lock because kill() can close the writer from another
		// thread.
		if(mReadNetStream != null){
			synchronized (this) {
				try {
					mReadNetStream.close();
				} catch (IOException e) {
				}
				mReadNetStream = null;
			}
		}
		if(mWriterLocalStream != null){
			synchronized (this) {
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {
				}
				mWriterLocalStream = null;
			}
		}
	}
	private void updateCompeleted(){
		// Reaching or passing the expected size counts as success; otherwise the thread waits 5
		// seconds before the next try unless it is exiting.
		if(mLoadedFileSize == mFileSize){
			mIsSuccess = true;
		}else if(mLoadedFileSize > mFileSize){
			mIsSuccess = true;
		}else
		{
			mIsSuccess = false;
		}
		if ((!mIsSuccess)&&(!isExit())) {
			sleep(TIME_RETRY_DELAY);
		}
	}
	/**
	 * 下载网络文件到本地
	 */
	private void downFileItem(){
		// Copies 1 KB chunks until end of stream, a read or write error, or exit, and tells the
		// listener after each chunk.
		while(!isExit()){
			byte[] buf = new byte[1024];
			int numread = 0;

			//读一次数据
			try {
				numread = mReadNetStream.read(buf);
				//数据读取完成
				if(numread <= 0){
					break;
				}
			} catch (IOException e) {
				break;
			}

			//写一次数据
			if(!isExit()){
				synchronized (this) {
					if(mWriterLocalStream != null){
						try {
							mWriterLocalStream.write(buf, 0, numread);
							mLoadedFileSize += numread;
						} catch (IOException e) {
							break;
						}
					}
				}
			}
			//回调更新
			if((getOnDownloadChangedListener() != null) && !isExit()){
				getOnDownloadChangedListener().onChangedDownLoad(this);
			}
		}
	}
	/**
	 * 覆盖文件
	 */
	private void moveTempFileToFile(){
		try {
			// The final file is replaced only when the temp file's length equals the expected size
			// exactly; a longer file is deleted and marked as an error.
			if(mIsSuccess && mDownFile != null &&mDownFile.length() == mFileSize){
				//重新获取一个file，因为拷贝操作
				File file= new File(mFileFullName);
				if(file.exists()){
					file.delete();
				}
				synchronized (this) {
					mDownFile.renameTo(file);
				}
				mState = STATE_COMPLETED;
			}else if(mIsSuccess && mDownFile != null &&mDownFile.length() > mFileSize){
				mDownFile.delete();
				mState = STATE_ERROR;
				mLoadedFileSize=0;
			}else{
				mState = STATE_ERROR;
			}
		} catch (Exception e) {
		}
	}
	/**
	 * An interruption only cuts the wait short and is otherwise ignored.
	 */
	private void sleep(int time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 停止下载
	 */
	public void kill(){
		// The flag is set first so the download loop stops on its next check. The kill callback
		// fires only if no completion was reported.
		mExit = true;
		synchronized (this) {
			if(mWriterLocalStream != null){
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {
				}
				mWriterLocalStream = null;
			}
		}
		if((getOnDownloadChangedListener() != null) && !mIsCompeleted){
			getOnDownloadChangedListener().onUserKillDownLoad(this);
			mIsCompeleted = true;
		}
	}
	/**
	 * 返回文件大小
	 * @return
	 */
	public long getFileSize() {
		return mFileSize;
	}
	public long getLoadFileSize() {
		return mLoadedFileSize;
	}
	public int getLoadState(){
		return mState;
	}
	/**
	 * 是否退出线程
	 * @return
	 */
	private boolean isExit() {
		// A global exit from FrameHelper also stops every download step.
		return mExit || FrameHelper.getExit();
	}

	public void setOnDownloadChangedListener(OnDownloadChangedListener l){
		mDownloadListener = l;
	}

	public OnDownloadChangedListener getOnDownloadChangedListener(){
		return mDownloadListener;
	}

	/**
	 * 获得本地缓存文件名
	 */
	public static String getLocalCacheFileName(String aUrl,String aLocalPath,String aCacheExtName){
		String fileName = PathOperator.getFileName(aUrl);
		// The path is joined without a separator, so aLocalPath must end with one.
		return aLocalPath + fileName + aCacheExtName;
	}

	/**
	 * Returns Content-Length only for a 200 reply whose final URL has the same file name as the
	 * request, ignoring case and surrounding spaces. A null connection, a missing header or any
	 * other exception yields 0.
	 */
	public static long getUriFileSize(String aUrl){
		long ret = 0;
		try {
			URL myURL = new URL(aUrl);
			HttpURLConnection conn = getURLConnection(myURL);//以代理方式连接后为null时，再直接连接
			conn.setRequestProperty("Keep-Alive", "300");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.connect();
			if(conn.getResponseCode() == 200){
				String tempUrl = conn.getURL().toString();
				String s1 = PathOperator.getFileName(aUrl);
				String s2 = PathOperator.getFileName(tempUrl);
				//判断文件名相同
				if((s1 != null) && (s2 != null)&&(s1.toLowerCase().trim().equals(s2.toLowerCase().trim()))){
					ret = Long.parseLong(conn.getHeaderField("Content-Length"));
					conn.disconnect();
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}
	/**
	 * 返回本地缓存文件大小
	 * @return
	 */
	public static long getUriLocalFileSize(String aUrl,String aLocalPath,String aCacheExt){
		// Creates the cache directory as a side effect, even when only reading a size.
		File f = new File(aLocalPath);
		if(!f.exists()){
			f.mkdirs();
		}
		String fileName = PathOperator.getFileName(aUrl);
		File f1 = new File(f,fileName + aCacheExt);
		long ret = 0;
		if(f1.exists()){
			ret = f1.length();
		}
		return ret;
	}
	/**
	 * 返回文件大小
	 * @param fileName 文件名
	 * @return
	 */
	public static long getFileSize(String fileName){
		long retSize = 0L;
		File tempFile = new File(fileName);
		if (tempFile.exists()) {
			retSize = tempFile.length();
		}
		return retSize;
	}
	/**
	 * 用代理的方式HTTP
	 *
	 * @param url
	 * @return
	 */
	private static HttpURLConnection getURLConnection(URL url) {
		// Uses the system proxy only when a default proxy host exists and the mobile link is up,
		// with port 80 when none is set. Otherwise it connects directly, and it may return null.
		HttpURLConnection urlConn = null;
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null) {
			if(NetInfoUtil.getInstance().isMobileLinked()) {
				java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
	                    Proxy.getDefaultHost(),
	                    (Proxy.getDefaultPort() == -1) ? 80 : Proxy.getDefaultPort()));
				try {
					//动态代理方式是通过这个方式 关键
					urlConn = (HttpURLConnection) url.openConnection(p);
				} catch (IOException e) {
				}
			}
		}
		//增加连接合法性判断
		if (urlConn == null) {
			try {
				urlConn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
			}
		}
		return urlConn;
	}
}
