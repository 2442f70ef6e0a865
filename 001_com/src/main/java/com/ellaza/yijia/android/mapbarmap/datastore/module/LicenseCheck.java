/*
 * Links the AuthMgr license library with DataManager's package caches. It starts the library with
 * a formatted device identifier, asks the license server for updates, and turns each licensed
 * item's expiry into a VipType and a verify flag. updateCacheState is the common refresh path. It
 * first copies expiry data onto authDataCache packages, then reconciles local files and download
 * states for base, camera and regular packages, and last asks DataManager to refresh. init calls
 * AuthMgr.init once, guarded by mInited. unInit and updateAuthState clean up or re-create the
 * library state. Static fields hold the init result code, the init flag and a stored check-result
 * string shared by all callers.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import android.content.Context;
import android.text.format.DateFormat;

import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviDataMetadata;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseNaviDataItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseZonePackage;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DeviceInfoUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.yijia.android.mapbarmap.datastore.util.VersionItem;
import com.ellaza.yijia.android.mapbarmap.datastore.view.object.PromptViewBody;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 授权主控
 */
public class LicenseCheck {

	/*
	 * 初始化时状态；
	 */
	private static PromptViewBody.TYPE initState = PromptViewBody.TYPE._0;
	
	/*
	 * 是否初始化标识；
	 */
	public static boolean mInited = false;
	
	/*
	 * 正确日期；
	 */
	private static int rightDate = 0;

	/*
	 * 过期日期；
	 */
	private static int expireDate = 0;
	
	/*
	 * 是否老用户；
	 */
	public static String LICENSE_OLD_USER = "license_old_user";
	
	/**
	 * Device model passed to AuthMgr.init by both init and updateAuthState; it stays empty unless
	 * a caller assigns it.
	 */
	public static String MODEL ="";
	
	/**
	 * 新版本导航包，本地存在且未授权，而且有旧json中存在
	 */
	private static boolean mIsNewDataNeedUpdateJson = false;
	
	/*
	 * 读取授权文件的结果码；
	 */
	public static int init = -1;
	
	/**
	 * The only setter of mIsNewDataNeedUpdateJson; nothing in this class resets it, so once set it
	 * stays true for the process.
	 */
	public static void setNewDataOldJson(){
		mIsNewDataNeedUpdateJson = true;
	}
	
	public static boolean getIsNewDataOldJson(){
		return mIsNewDataNeedUpdateJson;
	}
	
	/**
	 * 文件文件更新;
	 */
	public static void updateLicenseFile(Context context, Auth.Listener listener) {

		// Sets the listener and server base on AuthMgr before the request that reports its outcome
		// through that listener.
		AuthMgr.setListener(listener);
		AuthMgr.setServerUrlBase(URLConfigs.NSERVER_LICENSE_URL);
		String paramsUrl = getParams(context);
		AuthMgr.updateLicenseWithParamString(paramsUrl);
	}
	
	/**
	 * 获取参数;
	 * 
	 * @return String
	 */
	private static String getParams(Context context){
		
		// Both the query string and the saved device info use the 6-2-6 identifier from
		// changeImei, not the raw value.
		String imeiSource = ((NaviApplication)context.getApplicationContext()).getIMEI();
		DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.saveDeviceInfo(context, changeImei(imeiSource), true, false);
		String params = "";
		String firstKey = "_use_product";
		String secondKey = "_imei";
		String thirdKey = "_update_time";
		String fourthKey = "_mac";
		// _update_time is always sent empty, and _mac carries the unformatted MAC, while the
		// removal below matches the formatted MAC.
		params = firstKey + "=" + "mapbar_trinity" + "&"+ secondKey + "=" + changeImei(imeiSource) + "&" + thirdKey 
				+ "=" + "" + "&" + fourthKey + "=" + AndroidUtil.getMACSource();
		// _imeis is appended only when the saved identifier list contains a comma. With more than
		// two entries the formatted MAC entry is removed first, e.g. "A,B,M" with M the formatted
		// MAC becomes "A,B".
		if(deviceInfo.getImei().indexOf(',')!=-1){
			if(deviceInfo.getImei().split(",").length>2){
				String mac = changeImei(AndroidUtil.getMACSource());
				String deviceImei = deviceInfo.getImei();
				// When the MAC is the last entry its leading comma goes with it; otherwise its
				// trailing comma does, so no doubled or dangling comma is left.
				if(deviceImei.endsWith(mac)){
					deviceImei =deviceImei.replace("," + mac, "");
				}else{
					deviceImei = deviceImei.replace(mac + ",", "");
				}
				params = params + "&" + "_imeis" + "=" + deviceImei;
			}else{
				params = params +"&" + "_imeis" + "=" + deviceInfo.getImei();
			}
		}
		
		return params;
	}
	
	/**
	 * 更新授权文件;
	 * 
	 * @return void
	 */
	public static void updateLicense(final Context context, final LicenseHandle licenseHandle) {

		/*
		 * 更新授权文件；
		 */
		Auth.Listener listener = new Auth.Listener() {

			@Override
			public void onCompletion(int arg0, int arg1) {
				MapbarLog.i("------arg0------" + arg0 + ",arg1-----" + arg1);
				// A first argument of 0 branches on arg1 and 1 is logged as failure. Every path
				// ends at the false callback at the bottom, except a successful default path when
				// a handler exists.
				switch (arg0) {
				case 0:
					switch (arg1) {
						// For arg1 1020 the local license is deleted, the old-user flag cleared
						// and device info saved again with the last two flags reversed compared
						// with getParams; the handler then receives false.
						case 1020:
							MapbarLog.i("------保存新用户标识------");
							/** 删除本地授权文件 */
							deleteLocalLicense();
							/** 重置老用户标志*/
							FrameHelper.saveSharedBoolean(context, LICENSE_OLD_USER, false);
							/** 保存本地imei，用来判断是否新用户*/
							String imeiSource = ((NaviApplication)context.getApplicationContext()).getIMEI();
							DeviceInfoUtil.saveDeviceInfo(context, changeImei(imeiSource), false, true);
							break;
						// Any other arg1 under 0 counts as success: the old-user flag is set and
						// the caches are refreshed before the handler hears true.
						default:
							MapbarLog.i("-----更新授权成功-----");
							/** 设置老用户标识*/
							FrameHelper.saveSharedBoolean(context, LICENSE_OLD_USER, true);
							/** 更新授权状态*/
							updateCacheState();
							if (licenseHandle != null) {
								licenseHandle.onLicenseUpdate(true);
								// Returning skips the shared false callback below; with no handler
								// the break leads there, but its null check skips it too.
								return;
							}
							break;
					}
					break;
				case 1:
					MapbarLog.i("-----更新授权失败-----");
					break;
				default:
					break;
				}
				if (licenseHandle != null) {
					licenseHandle.onLicenseUpdate(false);
				}
			}
		};
		updateLicenseFile(context, listener);
	}
	
	/**
	 * 对导航包校验;
	 * 
	 * @param expiredTime
	 * @return VipType
	 */
	public static VipType getVerityState(GregorianCalendar expiredTime) {
		
		GregorianCalendar calendar = new GregorianCalendar();
		// Both times become fixed-width digit strings, so String.compareTo orders them in time. A
		// current time later than the expiry gives a positive result and NONE.
		String naviExpiredTime = DateFormat.format("yyyyMMddHHmmss", expiredTime).toString();
		String curDateTime = DateFormat.format("yyyyMMddHHmmss", calendar).toString();
		
		/*
		 * 日期大于有效期；
		 */
		if (curDateTime.compareTo(naviExpiredTime) > 0) {
			return VipType.NONE;
		}
		
		// Reuses the calendar as a fixed cutoff: expiries at or after it are LONG, and those
		// between now and the cutoff are NORMAL.
		calendar.set(2029, 0, 1, 0, 0, 0);
		curDateTime = DateFormat.format("yyyyMMddHHmmss", calendar).toString();
		
		if (naviExpiredTime.compareTo(curDateTime) >= 0) {
			return VipType.LONG;
		}
		return VipType.NORMAL;
	}
	
	/**
	 * 初始化授权；
	 * 
	 * @return void
	 */
	public static synchronized void init(){
		// The flag makes repeat calls do nothing, and synchronized keeps two threads from both
		// calling AuthMgr.init; the result code stays in init for getLicenseCode.
		if(!mInited){
			/*
			 * 获取手机的imei号；
			 */
			init = AuthMgr.init(changeImei(AndroidUtil.getIdentifyId()), MODEL);
			
			MapbarLog.i("------读取授权文件状态为-----" + init);
			mInited = true;
		}
	}
	
	/**
	 * 反初始化授权;
	 * 
	 * @param isBase
	 * @return void
	 */
	public static synchronized void unInit(boolean isBase){
		// isBase is not read; cleanup runs only while mInited is set, so repeat calls do nothing.
		if(mInited){
			AuthMgr.cleanup();
			mInited = false;
		}
	}
	
	/**
	 * 删除在线授权文件;
	 * 
	 * @return void
	 */
	public static void deleteLicense(){
		
		// Unlike deleteLocalLicense, this removes license.dat only when AuthMgr reports the
		// license invalid, and it refreshes no cache state.
		File licenseFile = new File(SdcardExtendUtil.getSdcardMapbarPath() + "license.dat");
		if(!LicenseCheck.isValidateLicense()){
			if(licenseFile.exists()){
				licenseFile.delete();
			}
		}
	}
	
	/**
	 * 删除本地授权文件;
	 * 
	 * @return void
	 */
	public static void deleteLocalLicense(){
		
		// The cache reset runs only when the file existed; with no file nothing changes.
		File file = new File(SdcardExtendUtil.getSdcardMapbarPath() + "license.dat");
		if(file.exists()){
			file.delete();
			/*
			 * 更新授权文件；
			 */
			AuthMgr.setLicenseFilePath("license.dat");
			MapbarLog.i("重置后权限状态为" + AuthMgr.checkLicense());
			
			// Every cached auth package loses its verify flag before updateCacheState recomputes
			// it from what AuthMgr still reports.
			Collection<BaseDataPackage> authDataCache = DataManager.authDataCache.values();
			for (BaseDataPackage baseDataPackage : authDataCache) {
				baseDataPackage.getNaviDataItem().setVerify(false);
			}
			
			updateCacheState();
		}
	}
	
	/**
	 * 授权文件是否有效;
	 * 
	 * @return boolean
	 */
	public static boolean isValidateLicense(){
		MapbarLog.i("-------授权状态为--------" + AuthMgr.checkLicense());
		// 0 is the only valid code. checkLicense runs again here, so the logged value and the
		// returned value come from separate calls.
		return AuthMgr.checkLicense() == 0;
	}
	
	/**
	 * 初始化权限状态；
	 * 
	 * @return void
	 */
	public static void initAuthState(){
		
		// deleteLicense runs first, so a license file AuthMgr reports invalid is gone before the
		// caches are rebuilt.
		deleteLicense();
		updateCacheState();
	}
	
	/**
	 * 更新缓存状态；
	 * 
	 * @return void
	 */
	public static void updateCacheState(){
		
		// The order matters: expiry, VipType and verify flags are written before the local-file
		// pass, and DataManager is refreshed last.
		updateDataAuth();
		updateDataState();
		DataManager.refreshDataState();
	}
	
	/**
	 * 更新授权状态；
	 * 
	 * @return void
	 */
	public static void updateAuthState(){
		// Re-creates AuthMgr state with the same identifier and model as init, but leaves mInited
		// and the stored init code unchanged.
		AuthMgr.cleanup();
		AuthMgr.init(changeImei(AndroidUtil.getIdentifyId()), MODEL);
		updateCacheState();
	}
	
	/**
	 * 更新导航包权限；
	 * 
	 * @return void
	 */
	private static void updateDataAuth() {
		GregorianCalendar expiredDateTime;
		/*
		 * 获取授权的导航包；
		 */
		DataInfo[] infos = AuthMgr.getAllDataInfo();
		// 更新导航包的授权状态
		if (infos != null && infos.length > 0) {
			// Walks from the end. Each DataInfo whose id is in authDataCache updates that package;
			// ids missing from the cache are ignored.
			for (int i = infos.length - 1; i >= 0; i--) {
				String dataId = infos[i].id;
				if (dataId != null) {
					DateTime expiredTime = infos[i].expiredTime;
					/*
					 * 占用较大内存;
					 */
					BaseDataPackage dataPackage = DataManager.authDataCache.get(dataId);
					if (dataPackage != null) {
						expiredDateTime = parseGreCalendar(expiredTime);
						dataPackage.getNaviDataItem().setExpireDate(expiredDateTime);
						// Verify follows from the VipType just stored, so an expired item ends up
						// unverified.
						dataPackage.getNaviDataItem().setmVipType(getVerityState(expiredDateTime));
						dataPackage.getNaviDataItem().setVerify((dataPackage.getNaviDataItem()
								.getmVipType()) != VipType.NONE);
					}
					
				} else {
					MapbarLog.i("----dataId为空-----");
				}
			}
		} else {
			MapbarLog.i("infos为空或长度为0");
		}
	}
	
	/**
	 * 获取快过期的导航包；
	 * 
	 * @return BaseDataPackage
	 */
	public static BaseDataPackage getExpiringData(){
		
		// 获取相对快过期的省级导航包的version;
		if(DataManager.getmChinaZonePackage().isVerify()){
			// Runs only when the China zone package is verified; otherwise, or when no province
			// has an expiry date, null is returned.
			List<BaseDataPackage> packages = DataManager
					.getmChinaZonePackage().getProvincePackages();
			int size = packages.size();
			List<BaseDataPackage> tempPackages = new LinkedList<BaseDataPackage>();

			for (int i = 0; i < size; i++) {
				if (packages.get(i).getNaviDataItem().getExpireDate() != null) {
					tempPackages.add(packages.get(i));
				}
			}

			// ComparatorLoadingValues puts the earliest expiry first, so index 0 is the province
			// package that expires soonest.
			Collections.sort(tempPackages, new ComparatorLoadingValues());
			if (tempPackages.size() > 0) {
				return tempPackages.get(0);
			}
		}
		return null;
	}
	
	/**
	 * 更新导航包数据状态;
	 * 
	 * @return void
	 */
	private static void updateDataState() {

		// Base and camera items are refreshed before the loop over regular packages.
		updateBaseState();
		
		updateCameraState();

		/** 更新普通导航包状态，包括地图 */
		Set<String> dataItems = DataManager.dataCache.keySet();
		/*
		 * 
		 * 更新导航包的有效期，授权，版本，地图数据状态，导航数据状态；
		 */
		if (dataItems != null && dataItems.size() != 0) {
			for (Iterator<String> iterator = dataItems.iterator(); iterator.hasNext();) {
				BaseDataPackage dataPackage = DataManager.dataCache.get(iterator.next());
				if (dataPackage != null) {
					/*
					 * 更新本地地图版本和导航版本;
					 */
					DataManager.updateLocalDataInfo(dataPackage.getMapDataItem());
					DataManager.updateLocalDataInfo(dataPackage.getNaviDataItem());
					
					/*
					 * 更新暂停任务状态
					 */
					if(!dataPackage.isVerify()){
						if (dataPackage.getNaviDataItem().isUpdate()) {
							/**
							 * 正在下载中的包。先停止掉，更新状态
							 */
							dataPackage.getNaviDataItem().setUpdate(false);
							
							dataPackage.getNaviDataItem().setState(5);
						}else if( dataPackage.getNaviDataItem().getState() == 4){
							dataPackage.getNaviDataItem().setState(5);
						}
						
					}
					
				}
			}
		}
	}
	
	/**
	 * 更新基础导航包的状态;
	 * 
	 * @return void
	 */
	private static void updateBaseState(){
		
		DataManager.updateLocalDataInfo(DataManager.getMapBaseData().getMapDataItem(), false);
		DataManager.updateLocalDataInfo(DataManager.getNaviBaseData().getNaviDataItem(), false);
	}
	
	/**
	 * 更新高级电子眼状态;
	 * 
	 * @return void
	 */
	private static void updateAdwancedCameraState() {

		/** 更新高级电子眼状态 */
		String fileId = DataManager.getAdvancedCmrData().getNaviDataItem().getDataId();
		// Holder that AuthMgr.getDataInfo fills for the advanced camera id; a non-null id
		// afterwards is treated as licensed.
		DataInfo dataInfo = new DataInfo("", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);

		// Any exception from the lookup is printed and swallowed, so the file checks below still
		// run.
		try {
			/*
			 * 重组authMgr空指针；
			 */
			AuthMgr.getDataInfo(fileId, dataInfo);
			/*
			 * 授权并存在；
			 */
			if(dataInfo.id != null){
				GregorianCalendar expiredDate = parseGreCalendar(dataInfo.expiredTime);
				DataManager.getAdvancedCmrData().getNaviDataItem().setmVipType(getVerityState(expiredDate));
				DataManager.getAdvancedCmrData().getNaviDataItem().setVerify((DataManager
						.getAdvancedCmrData().getNaviDataItem().getmVipType()) != VipType.NONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the full file exists it sets both sizes and goes through updateLocalDataInfo.
		// Otherwise the temp file decides: without it the size is zero and the state 0, with it
		// the local size comes from the temp file.
		String cmrFullPath = DataManager.getAdvancedCmrData().getNaviDataItem().getFileFullName();
		File cmrFull = new File(cmrFullPath);

		if (cmrFull.exists()) {
			DataManager.getAdvancedCmrData().getNaviDataItem().setFileSize(cmrFull.length());
			DataManager.getAdvancedCmrData().getNaviDataItem().setLocalFileSize(cmrFull.length());
			/*
			 * 更新本地静默库，并且更新状态;
			 */
			DataManager.updateLocalDataInfo(DataManager.getAdvancedCmrData().getNaviDataItem(), true, false);
		} else {
			cmrFullPath = DataManager.getAdvancedCmrData().getNaviDataItem().getFileFullTempName();
			File cmrZip = new File(cmrFullPath);
			if (!cmrZip.exists()) {
				DataManager.getAdvancedCmrData().getNaviDataItem().setLocalFileSize(0L);
				DataManager.getAdvancedCmrData().getNaviDataItem().setState(0);
			} else {
				DataManager.getAdvancedCmrData().getNaviDataItem().setLocalFileSize(cmrZip.length());
				/*
				 * 对于版本更新暂停状态则不进行更改暂停状态，接上面两个数据导航包；
				 */
				if(DataManager.getAdvancedCmrData().getNaviDataItem().getState() != 3){
					DataManager.getAdvancedCmrData().getNaviDataItem().setState(1);
				}
			}
		}
	}
	
	/**
	 * 将日期转发成gregorianCalendar;
	 * 
	 * @param expiredTime
	 * @return GregorianCalendar
	 */
	private static GregorianCalendar parseGreCalendar(DateTime expiredTime){
		
		// Logs the raw fields before conversion so they can be compared with the resulting
		// calendar.
		MapbarLog.i("年" + expiredTime.year + "月" + expiredTime.month + "日" + expiredTime.day
				+ "小时" + expiredTime.hours + "分钟" + expiredTime.minutes + "秒" + expiredTime.seconds);
	
		int year = expiredTime.year;
		/*
		 * java.calendar中月份从0~11;
		 */
		int month = expiredTime.month;
		int day = expiredTime.day;
		int hour = expiredTime.hours;
		int minute = expiredTime.minutes;
		int seconds = expiredTime.seconds;
		GregorianCalendar expiredDate;
		expiredDate = new GregorianCalendar();
		// DateTime months start at 1 and Calendar months at 0, so month 12 becomes 11, December.
		// set leaves the current millisecond value in place.
		expiredDate.set(year, month - 1, day, hour, minute, seconds);
		
		return expiredDate;
	}
	
	/**
	 * Same file checks as the advanced camera, except there is no license lookup, the verify state
	 * is forced to authedAndValidData when the full file exists, and a temp file always sets state
	 * 1.
	 */
	private static void updateBaseCameraState(){
		//更新普通电子眼状态
		String cmrFullPath = DataManager.getBaseCmrData().getNaviDataItem().getFileFullName();
		File cmrFull = new File(cmrFullPath);
		
		if (cmrFull.exists()) {
			/**
			 * 更新到静默库时，修改状态在函数内部完成
			 */
			DataManager.getBaseCmrData().getNaviDataItem().setFileSize(cmrFull.length());
			DataManager.getBaseCmrData().getNaviDataItem().setLocalFileSize(cmrFull.length());
			/**
			 * 基础电子眼，无论是否授权都判定为unauthAnyway导致，更新的时候只更新本地版本信息，具体状态在验证状态时确定
			 */
			DataManager.getBaseCmrData().getNaviDataItem().setVerifyState(BaseNaviDataItem.VerifyState.authedAndValidData);
			DataManager.updateLocalDataInfo(DataManager.getBaseCmrData().getNaviDataItem(), false, false);
			
		} else {
			cmrFullPath = DataManager.getBaseCmrData().getNaviDataItem().getFileFullTempName();
			File cmrZip = new File(cmrFullPath);
			if (!cmrZip.exists()) {
				/** 不存在*/
				DataManager.getBaseCmrData().getNaviDataItem().setLocalFileSize(0L);
				DataManager.getBaseCmrData().getNaviDataItem().setState(0);
			} else {
				/** 暂停状态*/
				DataManager.getBaseCmrData().getNaviDataItem().setLocalFileSize(cmrZip.length());
				DataManager.getBaseCmrData().getNaviDataItem().setState(1);
			}
		}
	}
	
	/**
	 * 更新电子眼状态;
	 * 
	 * @return void
	 */
	public static void updateCameraState(){
		//更新普通电子眼状态
		updateBaseCameraState();
		
		/** 更新高级电子眼状态 */
		updateAdwancedCameraState();
	}
	
	public static PromptViewBody.TYPE getInitState() {
		return initState;
	}
	
	/** 按6-2-6的格式转换IMEI，不足14位时补0**/
	public static String changeImei(String imei) {
		// Null or blank input returns the separators alone, with no padding.
		if (imei == null || "".equals(imei.trim())) {
			return " - - ";
		}

		// Input under 14 characters gets 14 zeros appended, and anything past 14 characters is cut
		// off, e.g. "12345" gives "123450-00-000000".
		if (imei.length() < 14) {
			imei = imei + "00000000000000";
		}

		return imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-"+ imei.substring(8, 14);
	}
	
	/** 按2-6-6的格式转换IMEI，不足14位时补0**/
	public static String changeImeiTo2_6_6(String imei) {
		if (imei == null || "".equals(imei.trim())) {
			return " - - ";
		}

		if (imei.length() < 14) {
			imei = imei + "00000000000000";
		}

		// Same padding as changeImei with a 2-6-6 split, e.g. "123456789012345" gives
		// "12-345678-901234".
		return imei.substring(0, 2) + "-" + imei.substring(2, 8) + "-"+ imei.substring(8, 14);
	}
	
	public static int getRightDate() {
		return rightDate;
	}
	
	public static int getExpireDate() {
		return expireDate;
	}
	
	public static VersionItem Metadata2Item(NaviDataMetadata metaData) {
		// Returns null when the metadata reports no file; otherwise the compile date is built as
		// "year.month.day" with no zero padding.
		if (!metaData.fileExist) {
			return null;
		} else {
			VersionItem version = new VersionItem();
			String year = metaData.compileTime.year + ".";
			String month = metaData.compileTime.month + ".";
			String daye = metaData.compileTime.day + "";
			version.setCompilerDate(year + month + daye);
			String dataImei = "";
			String dataImeiEncode = "";
			// Only the first dataVersions entry is used, in plain and encrypted form; when there
			// is none, both fields stay empty.
			if (metaData.dataVersions != null && metaData.dataVersions.length > 0) {
				dataImei = metaData.dataVersions[0].toString();
				dataImeiEncode = metaData.dataVersions[0].toEncryptedString();
			}
			version.setDataVersion(dataImei);
			version.setDataVersionDecode(dataImeiEncode);
			version.setMapbarVersion(metaData.mapbarVersion.toString());
			// The numeric version is parsed from the trimmed mapbar version string, while
			// setMapbarVersion keeps the untrimmed text.
			version.setVersion(VersionHelper.getVersionByVersionString(metaData
					.mapbarVersion.toString().trim()));
			return version;
		}
	}
	
	/**
	 * Returns -1 until init has run, and afterwards whatever AuthMgr.init returned.
	 */
	public static int   getLicenseCode(){
		return init;
	}
	
	/**
	 * Set only through setCode2Str; starts empty.
	 */
	private static String 	checkResult = "";
	
	public static String getCode2Str(){
		return checkResult;
	}
	
	public static void setCode2Str(String code){
		checkResult = code;
	}
	
	public static boolean isAllChinaVerify(){
		boolean isAllver = true;
		BaseZonePackage chinaDataPackage = DataManager.getmChinaZonePackage();
		List<BaseDataPackage> list = chinaDataPackage.getProvincePackages();
		
		// True only when every province navi item is both verified and LONG; the loop stops at the
		// first that isn't. An empty province list gives true.
		for(int i=list.size()-1;i>=0;i--){
			BaseDataPackage dataPackage = list.get(i);
			if(dataPackage.getNaviDataItem().isVerify() && dataPackage.getNaviDataItem().getmVipType() == VipType.LONG){
				isAllver = true;
			}else{
				isAllver = false;
				break;
			}
		}
		
		return isAllver;
	}

	/**
	 * getVerityState picks the value: NONE once expired, LONG at or past the fixed cutoff, NORMAL
	 * in between.
	 */
	public static enum VipType{
		//普通授权
		NORMAL,
		//长期授权
		LONG,
		//未授权
		NONE,
	}
	
	/**
	 * 校验更新操作;
	 */
	public interface LicenseHandle{
		
		/**
		 * result is true only on the successful update path in updateLicense.
		 */
		public void onLicenseUpdate(boolean result);
	}
	
	/**
	 * 比较日期;
	 */
	public final static class ComparatorLoadingValues implements
			Comparator<BaseDataPackage> {

		@Override
		public int compare(BaseDataPackage packag1, BaseDataPackage packag2) {
			// Sorts by expiry, earliest first. A package with an expiry sorts before one without,
			// and when the first package has none the result stays 1.
			int res = 1;
			// 首先比较演示包的日期。
			GregorianCalendar date1 = packag1.getNaviDataItem().getExpireDate();
			GregorianCalendar date2 = packag2.getNaviDataItem().getExpireDate();

			if (date1 != null) {
				if (date2 == null) {
					return -1;
				}

				if (date1.before(date2)) {
					res = -1;
				} else if (date1.after(date2)) {
					res = 1;
				} else {
					res = 0;
				}
			}
			return res;
		}
	}
}
