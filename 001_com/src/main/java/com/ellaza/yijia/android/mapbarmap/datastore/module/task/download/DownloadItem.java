/*
 * Downloads one data package asynchronously. start() reads the package's verify flag: unverified
 * packages fetch only the map file, and verified ones fetch the map and navi files, each in its
 * own DownloadThread. Both threads report to the one inner mListener. It matches the sender to its
 * file item by identity, records that file's state (2 running, 4 done, 1 killed or failed) and
 * local size, then forwards to the single outer listener. mIsFreeDownload and mIsPayDownload
 * record which threads are still pending. Set the outer listener before start(), since a package
 * needing no download reports completion inside start() itself.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task.download;

import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

/**
 *	仅做下载异步
 */
public class DownloadItem implements IDownItem
{
	/**
	 * Map-file and navi-file threads. They stay null until started, and stop() nulls them again.
	 */
	private DownloadThread mFreeThread, mPayThread;
	private BaseDataPackage mPackage;
	private OnDownloadChangedListener mDownloadListener;
	/**
	 * Starts at -1, so the first progress event is always forwarded.
	 */
	private int mLastSenderPercent = -1;
	/**
	 * Counts progress events dropped because the percent had not changed.
	 */
	private int mLostNumber = 0;
	/**
	 * Verify and update flags are read once here, and the getters return these copies.
	 */
	private boolean mIsVerify = false;
	private boolean mIsUpdate = false;
	private boolean mIsSucess = false;
	private boolean mIsCompeleted = false;
	private boolean mIsFreeDownload = false;
	private boolean mIsPayDownload = false;
	public DownloadItem(BaseDataPackage pack)
	{
		// pack is dereferenced at once, so the later null check in start() cannot catch a null
		// here.
		mPackage = pack;
		mIsVerify = mPackage.isVerify();
		mIsUpdate = mPackage.isUpdate();
	}
	/**
	 * 	需要自动判断那些需要下载
	 */
	public void start()
	{
		if(mPackage != null)
		{
			// The second test is the negation of the first, so exactly one branch runs.
			if(!mPackage.isVerify())
				startDownFreeData();
			else if(mPackage.isVerify())
				startDownPayData();
		}
	}
	private void startDownFreeData()
	{
		//state如果存在且为OK，则不发下载
		if(!mPackage.getMapDataItem().isUpdate() && mPackage.getState() == 4)
		{
			if(getOnDownloadChangedListener() != null)
				getOnDownloadChangedListener().onCompeletedDownLoad(this, true);
		}
		else
		{
			// For an update, the recorded local size is reset to 0 before downloading again.
			if(mPackage.getMapDataItem().isUpdate())
				mPackage.getMapDataItem().setLocalFileSize(0);
			mIsFreeDownload = true;
			String url = mPackage.getMapDataItem().getUrlPath();
			String urlLast = mPackage.getMapDataItem().getUrlPathLast();
			// The size is cast to int, so sizes above 2^31-1 bytes wrap.
			int size = (int)mPackage.getMapDataItem().getFileSize();
			
			mFreeThread = new DownloadThread(true, urlLast, url, size, mPackage.getMapDataItem().getFileFullName(), mPackage.getMapDataItem().getFileFullTempName());
			mFreeThread.setOnDownloadChangedListener(mListener);
			mFreeThread.start();
		}

	}
	private void startDownPayData()
	{
		if(mPackage.getMapDataItem().isUpdate())
			mPackage.getMapDataItem().setLocalFileSize(0);
		if(mPackage.getNaviDataItem().isUpdate())
			mPackage.getNaviDataItem().setLocalFileSize(0);
		// Each file is judged separately, and both threads may run at the same time.
		if(mPackage.getMapDataItem().getState() != 4 || mPackage.getMapDataItem().isUpdate())
		{
			mIsFreeDownload = true;
			String url = mPackage.getMapDataItem().getUrlPath();
			String urlLast = mPackage.getMapDataItem().getUrlPathLast();
			int size = (int)mPackage.getMapDataItem().getFileSize();
			
			mFreeThread = new DownloadThread(true, urlLast, url, size, mPackage.getMapDataItem().getFileFullName(), mPackage.getMapDataItem().getFileFullTempName());
			mFreeThread.setOnDownloadChangedListener(mListener);
			mFreeThread.start();
		}
		if(mPackage.getNaviDataItem().getState() != 4 || mPackage.getNaviDataItem().isUpdate())
		{
			mIsPayDownload = true;
			String url = mPackage.getNaviDataItem().getUrlPath();
			String urlLast = mPackage.getNaviDataItem().getUrlPathLast();
			int size = (int)mPackage.getNaviDataItem().getFileSize();
			
			mPayThread = new DownloadThread(true, urlLast, url, size, mPackage.getNaviDataItem().getFileFullName(), mPackage.getNaviDataItem().getFileFullTempName());
			mPayThread.setOnDownloadChangedListener(mListener);
			mPayThread.start();
		}
		// Neither file needed fetching, so success is reported without any thread.
		if(!mIsFreeDownload && !mIsPayDownload)
		{
			if(getOnDownloadChangedListener() != null)
				getOnDownloadChangedListener().onCompeletedDownLoad(this, true);
		}
		
	}
	private DownloadThread.OnDownloadChangedListener mListener = new DownloadThread.OnDownloadChangedListener()
	{
		public void onUserKillDownLoad(DownloadThread sender)
		{
			if(sender == mFreeThread)
				mPackage.getMapDataItem().setState(1);
			else if(sender == mPayThread)
				mPackage.getNaviDataItem().setState(1);
			if(getOnDownloadChangedListener() != null)
				getOnDownloadChangedListener().onUserKillDownLoad(DownloadItem.this);
		}
		
		public void onStartDownLoad(DownloadThread sender)
		{
			if(sender == mFreeThread)
				mPackage.getMapDataItem().setState(2);
			else if(sender == mPayThread)
				mPackage.getNaviDataItem().setState(2);
			if(getOnDownloadChangedListener() != null)
				getOnDownloadChangedListener().onStartDownLoad(DownloadItem.this);
		}
		
		public void onCompeletedDownLoad(DownloadThread sender, boolean isSuccess)
		{
			// A sender that matches neither field (for example after stop() nulled them) changes
			// no state and no flag.
			if(sender == mFreeThread && isSuccess)
			{
				mPackage.getMapDataItem().setState(4);
				mIsFreeDownload = false;
			}
			else if(sender == mPayThread && isSuccess)
			{
				mPackage.getNaviDataItem().setState(4);
				mIsPayDownload = false;
			}
			else if(sender == mFreeThread && !isSuccess)
			{
				mPackage.getMapDataItem().setState(1);
				mIsFreeDownload = false;
			}
			else if(sender == mPayThread && !isSuccess)
			{
				mPackage.getNaviDataItem().setState(1);
				mIsPayDownload = false;
			}
			// Any failure kills every running thread. Later callbacks from killed threads then
			// match neither field.
			if(!isSuccess)
				stop();
			if(getOnDownloadChangedListener() != null)
			{
				// Example: the map finishes first while the navi file is still pending, so the
				// free flag is false and the pay flag is true. If the package state is not yet 4,
				// a plain change is forwarded. Once the navi file finishes, success is reported if
				// the state is 4, and failure otherwise.
				if(getPackage().getState() == 4)
				{
					mIsCompeleted = true;
					mIsSucess = true;
					getOnDownloadChangedListener().onCompeletedDownLoad(DownloadItem.this, true);
				}
				else if(!mIsFreeDownload && !mIsPayDownload)
				{
					mIsCompeleted = true;
					mIsSucess = false;
					getOnDownloadChangedListener().onCompeletedDownLoad(DownloadItem.this, false);
				}
				else if(!isSuccess)
				{
					mIsCompeleted = true;
					mIsSucess = false;
					getOnDownloadChangedListener().onCompeletedDownLoad(DownloadItem.this, false);
				}
				else
					getOnDownloadChangedListener().onChangedDownLoad(DownloadItem.this);
				
			}
			
			
		}
		
		public void onChangedDownLoad(DownloadThread sender)
		{
			if(sender == mFreeThread)
			{
				mPackage.getMapDataItem().setState(2);
				mPackage.getMapDataItem().setLocalFileSize(sender.getLoadFileSize());
			}
			else if(sender == mPayThread)
			{
				mPackage.getNaviDataItem().setState(2);
				mPackage.getNaviDataItem().setLocalFileSize(sender.getLoadFileSize());
			}
			if(getOnDownloadChangedListener() != null)
			{
				// Only percent changes are forwarded. With size 1000, local 505 gives 50 and is
				// sent. A later 509 also gives 50, so it is dropped and counted.
				int cent = getPercent();
				if(cent == mLastSenderPercent)
					mLostNumber++;
				else
				{
					mLastSenderPercent = cent;
					getOnDownloadChangedListener().onChangedDownLoad(DownloadItem.this);
				}
					
			}
				
			
		}
		@Override
		public void onUpdateFileSize(DownloadThread sender, long netFileSize)
		{
			// Stores the size the server reported on the matching file item.
			if(sender == mFreeThread)
			{
				getPackage().getMapDataItem().setFileSize(netFileSize);
			}
			if(sender == mPayThread)
			{
				getPackage().getNaviDataItem().setFileSize(netFileSize);
			}
		}
	};
	public BaseDataPackage getPackage()
	{
		return mPackage;
	}
	/**
	 * Calling this again does nothing, because both fields are null after the first call.
	 */
	public void stop()
	{
		if(mFreeThread != null)
		{
			mFreeThread.kill();
			mFreeThread = null;
		}
		if(mPayThread != null)
		{
			mPayThread.kill();
			mPayThread = null;
		}
	}

	public void setOnDownloadChangedListener(OnDownloadChangedListener listener)
	{
		mDownloadListener = listener;
	}
	public OnDownloadChangedListener getOnDownloadChangedListener()
	{
		return mDownloadListener;
	}
	public interface OnDownloadChangedListener
	{
		public void onChangedDownLoad(DownloadItem sender);
		public void onStartDownLoad(DownloadItem sender);
		public void onUserKillDownLoad(DownloadItem sender);
		public void onCompeletedDownLoad(DownloadItem sender, boolean isSuccess);
	}
	
	public int getPercent()
	{
		int cent = 0;
		// Multiplying by the long 100l keeps the product from overflowing int. Example: local 250
		// and size 1000 give 25000/1000 = 25. A zero size gives 0.
		if(getPackage().getFileSize() != 0)
			cent = (int)(getPackage().getLocalFileSize() * 100l / getPackage().getFileSize());
		return cent;
	}
	@Override
	public boolean isVerify()
	{
		return mIsVerify;
	}
	@Override
	public boolean isUpdate()
	{
		return mIsUpdate;
	}
	@Override
	public boolean isSuccess()
	{
		// Set only in the thread callback, so it stays false when start() reports success
		// synchronously.
		return mIsSucess;
	}
	@Override
	public boolean isCompleted()
	{
		// Also set only in the thread callback, and never by the synchronous no-download path.
		return mIsCompeleted;
	}

}
