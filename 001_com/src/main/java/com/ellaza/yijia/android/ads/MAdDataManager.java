/*
 * Keeps one shared store of ad data for the ad views that register as listeners, fetched from an
 * ad server either by the current location or by a keyword. Location updates from a cell-based
 * provider, explicit refreshAd calls and delayed handler messages all end in getLocationAdFromNet
 * or getKeywordAdFromNet, which build a query URL and run an HTTP POST. The response listener
 * parses a binary body into style fields, a background image and a vector of MAdObject entries. It
 * then notifies listeners and schedules the next fetch using the refresh interval the server sent.
 * addListener and removeListener switch requests, timers and location on and off, and all of this
 * state lives in the single instance returned by getInstance.
 */
package com.ellaza.yijia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.location.DataAnalysis;
import com.ellaza.android.location.MapTags;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

public class MAdDataManager implements LocationListener {
	public static String ADSERVER = "http://ad.example/ad/?user=";
	/**
	 * Threshold for distanceChanged, whose units are 1e-5 degree, so 1000 means a move of more
	 * than 0.01 degree in latitude or longitude.
	 */
	private static final long MIN_AD_FRESH_FORLOCDIS = 1000L;
	/**
	 * A timed refresh is scheduled only when the server interval exceeds this many milliseconds,
	 * so 10000 or less, or the initial -1, means no timed refresh.
	 */
	private static final int MIN_AD_FRESH_TIME = 10000;
	/**
	 * One hour in milliseconds; startGetData refetches location ads once the last location fetch
	 * is older than this.
	 */
	private static final int AD_EXPIRE_TIME = 60*60*1000;
	/**
	 * Message code for a delayed keyword fetch; ADMOD_GETDATA_ALL_FLAG is the one for a delayed
	 * location fetch.
	 */
	private static final int ADMOD_GETDATA_MSG_FLAG = 1000001;
	private static final int ADMOD_GETDATA_ALL_FLAG = 1000002;
	private Context mContext;
	private static MAdDataManager mAdDataManager;
	/**
	 * Location ads; vMAdmobsKeyword holds keyword ads, and the boolean passed to getMAdmobs,
	 * getAdCount and getBackGroundImg picks between the two sets.
	 */
	private Vector<MAdObject> vMAdmobs;
	private Vector<MAdObject> vMAdmobsKeyword;
	private Drawable mBackGroundImg, mBackGroundImgKeyord;
	private HttpHandler mKeywordHttpHandler, mLocationHttpHandler;
	private CellLocationProvider mCellLocationProvider;
	/**
	 * Only read through getRegistered; nothing in this class changes it.
	 */
	private int mRegistered = 1;
	private int mFontSize = 14;
	private String mFontFamily = "宋体";
	private int mFontColor = 0XFF000000;
	private int mPressedFontColor = 0XFF000000;
	/**
	 * These three stay -1 until the first ad response overwrites them.
	 */
	private int mAdHeight = -1;
	private int mAdHideTime = -1;
	private int mAdFreshTime = -1;
	private int mAdBgColor = 0x00000000; 
	private int mAdPressedColor = 0XFFEE7F27;
	private int mAnimationType = 4;
	
	/**
	 * Set in onLocationChanged just before a location fetch and compared with elapsedRealtime in
	 * startGetData; it starts at 0, so the expiry test passes once the device has been up for over
	 * an hour.
	 */
	private long mLastLocationADTime;
	/**
	 * hasGetData lets startGetData fetch only once until it is reset, either when the last
	 * listener leaves or when onReceiveAd finds no listeners; isNoAdView blocks all requests while
	 * no listener is registered.
	 */
	private boolean hasGetData = false,isNoAdView = false;
	/**
	 * Microdegrees (degrees × 1e6) from the last accepted fix; 0 means no position yet, and getUrl
	 * then leaves the position out.
	 */
	private int mLat = 0,mLng = 0;
	private String mKeyword = "";	
	private int mSpCode = 0;// 运营商，0：移动，1：联通，2：电信
	private String mPhoneCode = "";//设备ID
	private String mType = "";
	
	private ArrayList<MAdDataListener> mListeners = new ArrayList<MAdDataListener>();
	/**
	 * Starts true even though no provider exists yet, so addListener does not start location until
	 * disableLocation has run.
	 */
	private boolean isLocWorking = true;
	/**
	 * 初始化
	 */
	private MAdDataManager(Context context) {
		mContext = context;
		vMAdmobs = new Vector<MAdObject>();
		vMAdmobsKeyword = new Vector<MAdObject>();		
		// Any exception here stops at the failing call and keeps the values set so far, so mSpCode
		// can stay at 0 and mPhoneCode at its default.
		try {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mPhoneCode = telMgr.getDeviceId();
			if (mPhoneCode == null)
				mPhoneCode = "";
			MapTags.MAPTAG_MCC = telMgr
					.getSimOperator();
			MapTags.MPATAG_IMEI = telMgr
					.getDeviceId();
			MapTags.MPATAG_IMSI = telMgr
					.getSimSerialNumber();

			// The operator is mapped only with a ready SIM: the three IDs in the first test give
			// 0, "46001" gives 1, and any other non-empty ID gives 2.
			if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
				String operatorID = telMgr.getSimOperator();

				if (!StringUtil.isNull(operatorID)) {
					if (operatorID.equals("46000") || operatorID.equals("46002")
							|| operatorID.equals("45412")) {
						mSpCode = 0;
					} else if (operatorID.equals("46001")) {
						mSpCode = 1;
					} else {
						mSpCode = 2;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 获取实例
	 * 
	 * @return MAdDataManager
	 */
	public static MAdDataManager getInstance(Context context) {
		// Lazy and unsynchronized; later calls only replace the stored context, which is used when
		// a provider or HTTP handler is created afterwards.
		if (mAdDataManager == null) {
			mAdDataManager = new MAdDataManager(context);
		} else {
			mAdDataManager.mContext = context;
		}
		return mAdDataManager;
	}

	public void enableLocation() {
		// The provider is created once and reports fixes to onLocationChanged through this
		// listener.
		if(mCellLocationProvider == null){
			mCellLocationProvider = new CellLocationProvider(mContext);
			mCellLocationProvider.addLocationListener(this);
		}
		mCellLocationProvider.enableLocation();
		isLocWorking = true;
	}
	
	public void disableLocation() {
		// Does nothing before enableLocation has created a provider, so isLocWorking stays
		// unchanged in that case.
		if(mCellLocationProvider != null){
			isLocWorking = false;
			mCellLocationProvider.disableLocation();
		}
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getKeyWord() {
		return mKeyword;
	}

	public void setKeyWord(String keyword) {
		mKeyword = keyword;
	}	

	public void refreshAd(boolean isLocation) {
		// The pending timer of the same kind is dropped first, so the fetch, which may schedule a
		// new one, does not leave two timers running; a keyword refresh is skipped while the
		// keyword is empty.
		if (isLocation) {
			mHandler.removeMessages(ADMOD_GETDATA_ALL_FLAG);
			getLocationAdFromNet();
		} else {
			if(!StringUtil.isNull(mKeyword)){
				mHandler.removeMessages(ADMOD_GETDATA_MSG_FLAG);
				getKeywordAdFromNet();	
			}
			
		}
	}
	
	private boolean canRequest(){
		if(!isNoAdView){
			return true;
		}
		return false;
	}

	/**
	 * Returns false when it starts a location fetch and true otherwise. For example, the first
	 * call with no ads fetches and returns false, and a second call returns true because
	 * hasGetData is already set.
	 */
	public boolean startGetData() {
		boolean result = true;
		if(!hasGetData){
			hasGetData = true;
			if ((vMAdmobs == null || vMAdmobs.isEmpty()) || (SystemClock.elapsedRealtime() - mLastLocationADTime) > AD_EXPIRE_TIME) {
				getLocationAdFromNet();
				result = false;
			} 
		}
		return result;
	}
	
	private String getUrl(boolean isFlag) {
		String latlng = "";
		// Divides each microdegree value by ten before passing it to getEncryptNum, longitude
		// first: mLng 116400000 and mLat 39900000 are sent as getEncryptNum(11640000) and
		// getEncryptNum(3990000).
		if (mLat != 0 && mLng != 0) {
			latlng = DataAnalysis
					.getEncryptNum(mLng / 10)
					+ ","
					+ DataAnalysis
							.getEncryptNum(mLat / 10);
		}
		String key = "";
		// Only keyword requests (isFlag true) carry the keyword in q; location requests send it
		// empty.
		if (mKeyword != null && isFlag) {
			key = Tools.encodeUTF8(mKeyword);
		}
		StringBuilder sb = new StringBuilder(ADSERVER);
		sb.append("&tp=38_1&ch=utf-8&code=").append(mPhoneCode).append("&pn=1&rn=50");
		sb.append("&up=").append(latlng).append("&q=").append(key).append("&sp=").append(mSpCode)
		.append("&type=").append(mType);
		return sb.toString();
	}	

	public void addListener(MAdDataListener adDataListener) {
		if(mListeners != null && adDataListener != null){	
			// Registering a view clears the block that removeListener sets when the last view
			// leaves, and duplicates are ignored.
			isNoAdView = false;
			if(!mListeners.contains(adDataListener)){
				mListeners.add(adDataListener);
			}
			if(!isLocWorking){
				enableLocation();
			}
		}
	}
	
	public void removeListener(MAdDataListener adDataListener) {
		if(mListeners != null && adDataListener != null){
			if(mListeners.contains(adDataListener)){
				mListeners.remove(adDataListener);
			}
			int size = mListeners.size();
			// With the last view gone, both timers stop, requests are blocked, and hasGetData
			// resets so the next startGetData fetches again; location is then turned off.
			if(size == 0){
				isNoAdView = true;
				hasGetData = false;
				mHandler.removeMessages(ADMOD_GETDATA_MSG_FLAG);
				mHandler.removeMessages(ADMOD_GETDATA_ALL_FLAG);
				if(isLocWorking){
					disableLocation();
				}
			}
		}
	}

	public int getRegistered() {
		return mRegistered;
	}

	public int getFontSize() {
		return mFontSize;
	}

	public String getFontFamily() {
		return mFontFamily;
	}

	public int getFontColor() {
		return mFontColor;
	}

	public int getPressedFontColor() {
		return mPressedFontColor;
	}	

	public int getAdHeight() {
		return mAdHeight;
	}

	public int getAdHideTime() {
		return mAdHideTime;
	}

	public int getAdBgColor() {
		return mAdBgColor;
	}

	public int getAdPressedColor() {
		return mAdPressedColor;
	}

	public int getAnimationType() {
		return mAnimationType;
	}

	public Drawable getBackGroundImg(boolean isKeyType) {
		return isKeyType ? mBackGroundImgKeyord : mBackGroundImg;
	}
	
	public Vector<MAdObject> getMAdmobs(boolean keyType) {
		return !keyType ? vMAdmobs : vMAdmobsKeyword; 
	}
	
	public int getAdCount(boolean keyType){
		if(!keyType) {
			if(vMAdmobs != null) {
				return vMAdmobs.size();
			}			
		} else {
			if(vMAdmobsKeyword != null) {
				return vMAdmobsKeyword.size();
			}
		}
		return 0;
	}
	
		
	private void startFreshData() {
		if(mListeners != null){
			int size = mListeners.size();
			// Only listeners whose window is VISIBLE are told that a fetch started;
			// finishFreshData uses the same rule, while stopAnimation reaches every listener.
			for(int i=0;i<size;i++){
				MAdDataListener mAdDataListener = mListeners.get(i);
				int visible = mAdDataListener.getWindowVisibility();
				if(visible == View.VISIBLE){
					mAdDataListener.startFreshData();
				}
			}
		}
	}
	
	private void finishFreshData() {
		if(mListeners != null){
			int size = mListeners.size();
			for(int i=0;i<size;i++){
				MAdDataListener mAdDataListener = mListeners.get(i);
				int visible = mAdDataListener.getWindowVisibility();
				if(visible == View.VISIBLE){
					mAdDataListener.finishFreshData();
				}
			}
		}
	}
	
	private void stopAnimation() {
		if(mListeners != null){
			int size = mListeners.size();
			for(int i=0;i<size;i++){
				MAdDataListener mAdDataListener = mListeners.get(i);
				mAdDataListener.stopAnimation();
			}
		}
	}
	
	private void onReceiveAd(int flag){
		if(mListeners != null){
			int size = mListeners.size();
			if(size == 0){
				hasGetData = false;
				mHandler.removeMessages(ADMOD_GETDATA_MSG_FLAG);
				mHandler.removeMessages(ADMOD_GETDATA_ALL_FLAG);
			}else{
				// Flag 1 reschedules a keyword fetch and any other value a location fetch. With a
				// server interval of 30000 the next fetch runs 30 s later, while 5000 schedules
				// nothing.
				if(mAdFreshTime > MIN_AD_FRESH_TIME){
					if(flag == 1){
						mHandler.sendEmptyMessageDelayed(ADMOD_GETDATA_MSG_FLAG, mAdFreshTime);
					}else{
						mHandler.sendEmptyMessageDelayed(ADMOD_GETDATA_ALL_FLAG, mAdFreshTime);
					}
				}
			}
		}
	}
	
	private boolean isHaveVisibleView(){
		boolean result = false;
		if(mListeners != null){
			int size = mListeners.size();
			for(int i=0;i<size;i++){
				MAdDataListener mAdDataListener = mListeners.get(i);
				if(mAdDataListener.isAdViewVisible()){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void getKeywordAdFromNet() {
		if (canRequest()) {
			// While no view is visible, the request is postponed by one refresh interval instead
			// of being sent, and nothing is postponed when that interval is 10000 or less.
			if(!isHaveVisibleView()){				
				if(mAdFreshTime > MIN_AD_FRESH_TIME){
					mHandler.sendEmptyMessageDelayed(ADMOD_GETDATA_MSG_FLAG, mAdFreshTime);
				}
			}else{
				String url = getUrl(true);
				if(!StringUtil.isNull(url)){
					// An earlier keyword request still running is cancelled before the new one
					// starts; unlike location requests, keyword requests also turn caching off.
					if(mKeywordHttpHandler != null){
						mKeywordHttpHandler.cancel(true);
					}
					startFreshData();
					mKeywordHttpHandler = new AdsHttpHandler(
							mContext);
					mKeywordHttpHandler.setRequest(url,
							HttpHandler.HttpRequestType.POST);
					mKeywordHttpHandler.setCache(false, HttpHandler.CacheType.NOCACHE);
					mKeywordHttpHandler
							.setHttpHandlerListener(mHttpConnectionListenerKeyword);
					mKeywordHttpHandler.execute();
				}
			}		
		}		
	}

	private void getLocationAdFromNet() {
		if (canRequest()) {
			// Same flow as the keyword fetch, but it uses the location listener, sends no keyword
			// and leaves the handler's cache setting unchanged.
			if(!isHaveVisibleView()){
				if(mAdFreshTime > MIN_AD_FRESH_TIME){
					mHandler.sendEmptyMessageDelayed(ADMOD_GETDATA_ALL_FLAG, mAdFreshTime);
				}
			}else{
				String url = getUrl(false);
				if(!StringUtil.isNull(url)){
					if(mLocationHttpHandler != null){
						mLocationHttpHandler.cancel(true);
					}
					startFreshData();
					mLocationHttpHandler = new AdsHttpHandler(
							mContext);
					mLocationHttpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
					mLocationHttpHandler
							.setHttpHandlerListener(mHttpConnectionListenerAll);
					mLocationHttpHandler.execute();
				}
			}
		}		
	}

	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the instance; each message checks isNoAdView again before it fetches.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADMOD_GETDATA_MSG_FLAG:
				if(!isNoAdView){
					getKeywordAdFromNet();
				}
				break;
			case ADMOD_GETDATA_ALL_FLAG:
				if(!isNoAdView){
					getLocationAdFromNet();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One listener per request kind; its flag picks the target vector, the background field and
	 * the timer to reschedule.
	 */
	HttpHandler.HttpHandlerListener mHttpConnectionListenerAll = newAdListener(false);
	HttpHandler.HttpHandlerListener mHttpConnectionListenerKeyword = newAdListener(true);

	private HttpHandler.HttpHandlerListener newAdListener(final boolean isKeyword) {
		return new HttpHandler.HttpHandlerListener() {

		@Override
		public void onResponse(int responseCode, String responseStatusLine,
				byte[] result) {
			if (responseCode == 200 && result != null) {
				byte[] buffer = result;
				try {
					// Reads the body in order, moving offset forward; each 4-byte integer goes
					// through ByteArrayUtil.byte2Int.
					int offset = 0;
					byte[] tmp4Bytes = new byte[4];
					byte tmpByte = 0;
					// 读入成功标志
					tmpByte = buffer[offset++];
					// A leading zero byte means the server has no ads; the refresh timer is still
					// rescheduled and listeners get finishFreshData.
					if (tmpByte == 0) {
						// 服务器返回无广告
						finishFreshData();
						onReceiveAd(isKeyword ? 1 : 2);
						return;
					}
					// 读入编码类型
					tmpByte = buffer[offset++];
					// This encoding, from Tools.getStrCode, decodes every string in the body: font
					// name, ad names and URLs.
					String enCode = Tools.getStrCode(tmpByte);
					// 略过不关心的字段
					offset += 1 + 4 + 1 + 1;
					// 读入号码长度并略过号码
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					int phoneLength = ByteArrayUtil.byte2Int(tmp4Bytes);
					// Skips the four length bytes and then the number itself without reading it.
					offset += phoneLength;

					// 读入主广告配置信息
					// 读入广告主体字体大小
					mFontSize = buffer[offset++];
					// 读入广告主体字体名长度
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					// checkedLength throws if the length runs past the buffer, and the catch below
					// ends parsing; fields already read keep their new values.
					int fontNameLen = checkedLength(buffer, offset, ByteArrayUtil.byte2Int(tmp4Bytes));
					// 读入广告主体字体名
					byte[] fontNameBytes = new byte[fontNameLen];
					System.arraycopy(buffer, offset, fontNameBytes, 0,
							fontNameLen);
					offset += fontNameLen;
					mFontFamily = new String(fontNameBytes, enCode);
					// 读入广告主区高度
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mAdHeight = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告主体字体颜色
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mFontColor = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告自动隐藏时间
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mAdHideTime = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告自动刷新时间
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mAdFreshTime = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告区背景色
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mAdBgColor = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告单条被按下颜色
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mAdPressedColor = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告主体字体被按下时的文字颜色
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					mPressedFontColor = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 读入广告切换效果
					mAnimationType = buffer[offset++];
					// 读入广告区背景图片长度
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					int bgImgLen =  ByteArrayUtil.byte2Int(tmp4Bytes);
					// The background is replaced only when the image length is positive, so a zero
					// length keeps the previous image.
					if(bgImgLen > 0){					
						// 读入广告区背景图片
						byte[] bgImgBytes = new byte[checkedLength(buffer, offset, bgImgLen)];
						System.arraycopy(buffer, offset, bgImgBytes, 0, bgImgLen);
						offset += bgImgLen;							
						if (isKeyword) {
							mBackGroundImgKeyord = byteToDrawable(bgImgBytes);
						} else {
							mBackGroundImg = byteToDrawable(bgImgBytes);
						}
					}					
					// 略过不关心的字段
					offset += 12;
					offset += 4;

					// 读入主广告条数
					System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
					offset += 4;
					// When this count is zero or less, the previous ads stay in place.
					int madmodCount = ByteArrayUtil.byte2Int(tmp4Bytes);
					// 略过保留字节
					offset += 4;

					// 读入广告数据
					if (madmodCount > 0) {
						stopAnimation();
						// The vector is cleared in place, so callers already holding it from
						// getMAdmobs see the new entries.
						Vector<MAdObject> ads = isKeyword ? vMAdmobsKeyword : vMAdmobs;
						if (ads != null) {
							ads.clear();
						}else{
							ads = new Vector<MAdObject>();
							if (isKeyword) {
								vMAdmobsKeyword = ads;
							} else {
								vMAdmobs = ads;
							}
						}		
						
						byte[] tmpBytes = null;
						int len = 0;														
						// Each record holds id (4), time (4), flag (1), two skipped bytes, dis
						// (4), then a length-prefixed name, icon and URL, and 8 reserved bytes. A
						// 6-byte name, a 100-byte icon and a 20-byte URL make 161 bytes.
						for (int i = 0; i < madmodCount; i++) {
							System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
							offset += 4;
							int id = ByteArrayUtil.byte2Int(tmp4Bytes);
							System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
							offset += 4;
							int time = ByteArrayUtil.byte2Int(tmp4Bytes);
							int flag = buffer[offset++];
							offset += 2;
							
							MAdObject mAdObject = new MAdObject(id, flag);
							mAdObject.setTime(time);

							System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
							offset += 4;
							int dis =  ByteArrayUtil.byte2Int(tmp4Bytes);
							mAdObject.setDis(dis);
							
							// 读入广告名称长度
							System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
							offset += 4;
							len = ByteArrayUtil.byte2Int(tmp4Bytes);
							tmpBytes = new byte[checkedLength(buffer, offset, len)];
							// 读入广告名称
							System.arraycopy(buffer, offset, tmpBytes, 0,
									len);
							offset += len;
							// 广告名称
							String name = new String(tmpBytes, enCode);
							mAdObject.setName(name);
							// 读入广告小图标长度
							System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
							offset += 4;
							len =  ByteArrayUtil.byte2Int(tmp4Bytes);
							tmpBytes = new byte[checkedLength(buffer, offset, len)];
							// 读入广告小图标
							System.arraycopy(buffer, offset, tmpBytes, 0,
									len);
							offset += len;
							
							mAdObject.setIcon(tmpBytes);
							
							System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
							offset += 4;
							len = ByteArrayUtil.byte2Int(tmp4Bytes);
							tmpBytes = new byte[checkedLength(buffer, offset, len)];
							System.arraycopy(buffer, offset, tmpBytes, 0,
									len);
							offset += len;
							String url = new String(tmpBytes, enCode);
							mAdObject.setUrl(url);
							
							// 略过保留字节
							offset += 8;

							ads.add(mAdObject);
						}
					}
				} catch (Exception e) {
				}
			}
			// Reached after a non-200 code, a null body, a parse error or a full parse, so visible
			// listeners are always told the fetch ended and the next fetch is scheduled.
			finishFreshData();
			// The flag follows the request kind, so each kind reschedules its own refresh.
			onReceiveAd(isKeyword ? 1 : 2);
		}
	};
	}
	
	private static int checkedLength(byte[] buffer, int offset, int len) {
		// Tests len against buffer.length - offset, so a large len cannot overflow an int sum.
		// With a buffer of 100, offset 90 and len 20, only 10 bytes remain, so it throws.
		if (len < 0 || offset < 0 || len > buffer.length - offset) {
			throw new IndexOutOfBoundsException("length " + len + " at offset " + offset);
		}
		return len;
	}
	
	private Drawable byteToDrawable(byte[] buffer){
		Drawable drawable = null;
		try {
			Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
			// DENSITY_NONE, set through reflection only when Configs.SDK_INT > 3, keeps the image
			// from being scaled for screen density; any failure, such as an undecodable image,
			// returns null.
			if(Configs.SDK_INT > 3){
				Method setDensity = bm.getClass().getMethod("setDensity", int.class);
				if(setDensity != null){
					setDensity.invoke(bm, Bitmap.DENSITY_NONE);
				}
			}
			drawable = new BitmapDrawable(bm);
		} catch (Exception e) {
		}
		return drawable;
	}
	
	@Override
	public void onLocationChanged(Location loc) {
		// The stored position changes only when a fetch follows, so small moves add up against the
		// last fetched point. With a stored mLat of 39900000 and a new latitude of 39.915, the
		// difference is 1500, which is over 1000, so ads are refreshed; the first fix always
		// passes because mLat starts at 0.
		if (distanceChanged(loc, mLat, mLng) > MIN_AD_FRESH_FORLOCDIS && canRequest() && isHaveVisibleView()) {
			mLastLocationADTime = SystemClock.elapsedRealtime();
			mLat = (int) (loc.getLatitude() * 1E6);
			mLng = (int) (loc.getLongitude() * 1E6);			
			refreshAd(true);
		}
	}

	public double distanceChanged(Location loc, int oldLat, int oldLng) {
		// Converts both fixes to 1e-5 degree units (old values divided by ten) and returns the
		// larger of the latitude and longitude differences; the result is not a distance in
		// metres.
		int newLat = (int) (loc.getLatitude() * 100000);
		int newLng = (int) (loc.getLongitude() * 100000);
		double dis = Math.max(Math.abs(newLat - oldLat / 10),
				Math.abs(newLng - oldLng / 10));
		return dis;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	public void recycleDrawable(Drawable d){
		if (d != null) {
		    try {
			// Detaches the callback and recycles a bitmap-backed drawable, ignoring any exception.
			d.setCallback(null);
			if(d instanceof android.graphics.drawable.BitmapDrawable){
				((android.graphics.drawable.BitmapDrawable) d).getBitmap().recycle();
			}
		    } catch (Exception e) {
		    }
		}
	}
	
	private void clearAdData(Vector<MAdObject> mAdmobs){
		if(mAdmobs != null){
			try {
				// Recycles each ad's icon, and a failure on one item does not stop the rest.
				for(int i=0;i<mAdmobs.size();i++){
					try{
						MAdObject mAd = mAdmobs.get(i);
						mAd.recycle();
					}catch (Exception e){
					}
				}
				mAdmobs.clear();
			} catch (Exception e) {
			}
		}
	}
	
	public void destory() {
		try {
			// Stops location and both timers before releasing images and ads, then clears every
			// reference; the finally block drops the single instance even if teardown throws, so
			// the next getInstance builds a new one.
			if(isLocWorking){
				disableLocation();
			}
			mHandler.removeMessages(ADMOD_GETDATA_MSG_FLAG);
			mHandler.removeMessages(ADMOD_GETDATA_ALL_FLAG);
			
			recycleDrawable(mBackGroundImg);
			recycleDrawable(mBackGroundImgKeyord);
			clearAdData(vMAdmobs);			
			clearAdData(vMAdmobsKeyword);
			
			mBackGroundImg = null;
			mBackGroundImgKeyord = null;
			vMAdmobsKeyword = null;
			vMAdmobs = null;
			if(mListeners != null){
				mListeners.clear();
				mListeners = null;
			}
			mCellLocationProvider = null;
			mKeywordHttpHandler = null;
			mLocationHttpHandler = null;
			mContext = null;
		} catch (Exception e) {
		}finally{
			mAdDataManager = null;
		}
	}
}
