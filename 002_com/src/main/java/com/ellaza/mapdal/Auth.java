package com.ellaza.mapdal;

import android.text.TextUtils;
import android.util.Log;

/**
 * 验证相关类
 * 
 */
public class Auth {
	/**
	 * Lazy singleton without synchronization; concurrent first calls could create two instances,
	 * though state lives in static fields.
	 */
	private static Auth mInstance = null;
	private static final String TAG = "[Auth]";
	private static boolean mInited = false;

	/**
	 * 类构造函数。类处于未初始化状态
	 */
	private Auth() {
	}

	/**
	 * 获取 Auth 实例。未初始化状态
	 * 
	 * @return: {@link Auth}:Auth 实例
	 */
	public static Auth getInstance() {
		if (mInstance == null) {
			mInstance = new Auth();
		}
		return mInstance;
	}

	/**
	 * 判断是否已初始化
	 * 
	 * @return boolean 如果已初始化返回true,否则返回false
	 */
	public boolean isInited() {
		return mInited;
	}

	/**
	 * Auth 初始化。此前需初始化 NativeEnv
	 * 
	 * @param info
	 *            :由<名称>[-<总版本号>-<版本发布时间>[-<企业代码>]]的形式组成
	 * @param licenseFilePath
	 *            :License文件的路径
	 * @return int 错误代码，0表示初始化成功,其他值表示初始化失败，失败原因对照{@link Error}
	 */
	public int init(String info, String licenseFilePath) throws Exception {
		// Auth depends on NativeEnv; calling init first throws instead of returning an error code.
		if (NativeEnv.isInited()) {
			if (!mInited) {
				// 先解析并判定类型
				int type;
				// Type 3: info splits on '-' into exactly three parts of lengths 2, 6 and 6, e.g.
				// "AB-123456-654321".
				if (null != info) {
					type = 3;
					// 命名格式检测（符合<名称>-<总版本号>-<企业代码>的格式）
					String[] strArray = info.split("-");
					if (3 == strArray.length && 2 == strArray[0].length()
							&& 6 == strArray[1].length()
							&& 6 == strArray[2].length()) {

					} else {
						// A single part with no '-' selects type 2; any other shape, or null info,
						// selects type 1.
						if (1 == strArray.length) {
							// 如果不符合<名称>-<总版本号>-<企业代码>的形式则默认采用单一询问模式
							type = 2;
						} else {
							type = 1;
						}
					}
				} else {
					type = 1;
				}
				int result = nativeInit(info, type, licenseFilePath);
				// Marked initialized whatever nativeInit returns, so a failed init still blocks a
				// second init until cleanup.
				mInited = true;
				return result;
			} else {
				Log.e(TAG, "Has initialized soemwhere!");
				// A repeated init returns otherError instead of reinitializing.
				return Error.otherError;
			}
		} else {
			throw new InitializationException(
					"NativeEnv is not initialized, so that Auth cann't be initialized!");
		}
	}

	/**
	 * 清理 Auth 相关资源
	 */
	public void cleanup() {
		// Clears the flag before the native cleanup, so all methods become no-ops at once.
		if (mInited) {
			mInited = false;
			nativeCleanup();
		} else {
			Log.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	/**
	 * 设置 Auth 侦听器
	 * 
	 * @param listener
	 */
	public void setListener(Listener listener) {
		if (mInited) {
			nativeSetListener(listener);
		} else {
			Log.e(TAG, "[setListener] -> Uninitialized!");
		}
	}

	/**
	 * 异步更新授权
	 * 
	 */
	public void updateLicense() {
		if (mInited) {
			nativeUpdateLicense();
		} else {
			Log.e(TAG, "[updateLicense] -> Uninitialized!");
		}
	}

	/**
	 * 根据授权参数进行更新操作
	 * 
	 * @param paramString
	 *            :{[SERIAL],[PLATFORM],[MAJOR_VERSION_CODE],[MINOR_VERSION_CODE],[COMPANY_CODE]}
	 *            例如:{1234567890ABC4568D
	 *            ,Android,2,1100,000000}//序列号,平台,版本号,时间,版本号
	 */
	public void updateLicenseWithParamString(String paramString) {
		if (mInited) {
			nativeUpdateLicenseWithParamString(paramString);
		} else {
			Log.e(TAG, "[updateLicenseWithParamString] -> Uninitialized!");
		}
	}

	/**
	 * 设置服务器地址
	 * 
	 * @param serverAddress
	 *            :服务器地址
	 */
	public void setServerUrlBase(String serverAddress) {
		if (mInited) {
			nativeSetServerUrlBase(serverAddress);
		} else {
			Log.e(TAG, "[setServerUrlBase] -> Uninitialized!");
		}
	}

	/**
	 * 判断指定名称的数据是否可用
	 * 
	 * @param name
	 *            :数据名称，例如为Data包名
	 * @return boolean
	 */
	public boolean dataIsAvailable(String name) {
		if (mInited) {
			return nativeDataIsAvailable(name);
		} else {
			Log.e(TAG, "[dataIsAvailable] -> Uninitialized!");
		}
		// Uninitialized calls report the data as unavailable.
		return false;
	}

	/**
	 * 获取指定名称数据包的状态，函数调用前务必调用 {@link Auth#init} 方法进行初始化
	 * 
	 * @param name
	 *            :数据名称，例如为Data包名
	 * @return int 数据包的状态，未初始化时返回 {@link Error#noPermission}
	 */

	public int getDataPermissionState(String name) {
		if (mInited) {
			return nativeGetDataPermissionState(name);
		} else {
			Log.e(TAG, "[getDataState] -> Uninitialized!");
		}
		// Uninitialized calls return noPermission, matching the documented behavior.
		return Error.noPermission;
	}

	/**
	 * 获取指定名称数据包的相关信息，包括来源、经纬度边界、语言、版权信息等。请在
	 * {@link Auth#getDataPermissionState(String)}将返回
	 * {@link Error#licenseMissing}时调用该函数
	 * 
	 * @param name
	 *            :数据名称，例如为Data的包名
	 * @param dataInfo
	 *            :返回的数据包信息
	 * @return 0表示成功 8 表示失败
	 */
	public int getDataInfo(String name, DataInfo dataInfo) {
		if (mInited) {
			return nativeGetDataInfo(name, dataInfo);
		} else {
			Log.e(TAG, "[getDataInfo] -> Uninitialized!");
		}
		return Error.noPermission;

	}

	/**
	 * 获取当前所有数据包的相关信息，包括来源、经纬度边界、语言、版权信息等。请在
	 * {@link Auth#getDataPermissionState(String)}
	 * 将返回 {@link Error#licenseMissing}时调用该函数
	 * 
	 * @return 数据包信息数组，未初始化时返回null
	 */
	public DataInfo[] getAllDataInfo() {
		if (mInited) {
			return nativeGetAllDataInfo();
		} else {
			Log.e(TAG, "[getAllDataInfo] -> Uninitialized!");
		}
		return null;

	}

	/**
	 * 检查授权状态
	 * 
	 * @return {@link Error}
	 */
	public int checkLicense() {
		if (mInited) {
			return nativeCheckLicense();
		} else {
			Log.e(TAG, "[checkLicense] -> Uninitialized!");
		}
		// Uninitialized calls return otherError, not a license-specific code.
		return Error.otherError;
	}

	/**
	 * 设置授权文件路径
	 * 
	 * @param licenseFilePath
	 *            :授权文件路径
	 * @return boolean
	 */
	public boolean setLicenseFilePath(String licenseFilePath) {
		if (mInited) {
			return nativeSetLicenseFilePath(licenseFilePath);
		} else {
			Log.e(TAG, "[setLicenseFilePath] -> Uninitialized!");
		}
		return false;
	}

	/**
	 * 获取授权更新时间
	 * 
	 * @return String 授权更新时间
	 */
	public String getLicenseUpdateTIme() {
		// Never returns null: an empty or null native result becomes "".
		String updateTime = "";
		if (mInited) {
			updateTime = nativeGetLicenseUpdateTIme();
			if (TextUtils.isEmpty(updateTime)) {
				updateTime = "";
			}
		} else {
			Log.e(TAG, "[getLicenseUpdateTIme] -> Uninitialized!");
		}
		return updateTime;
	}

	/**
	 * 设置是否有授权
	 * 
	 * @param enabled
	 *            : true 表示有授权, false 表示无授权
	 */
	public void enable(boolean enabled) {
		if (mInited) {
			nativeEnable(enabled);
		} else {
			Log.e(TAG, "[enable] -> Uninitialized!");
		}
	}

	/**
	 * 判断是否有授权（默认有）
	 * 
	 * @return boolean 成功（有授权）返回true, 失败（无授权）返回false
	 */
	public boolean isEnabled() {
		if (mInited) {
			return nativeIsEnabled();
		} else {
			Log.e(TAG, "[isEnabled] -> Uninitialized!");
		}
		// Before init this reports enabled (true), matching the documented default.
		return true;
	}

	private static native int nativeInit(String productSpec, int authType,
			String licenseFilePath);

	private static native void nativeCleanup();

	private static native void nativeSetListener(Listener listener);

	private static native void nativeUpdateLicense();

	private static native void nativeUpdateLicenseWithParamString(
			String paramString);

	private static native void nativeSetServerUrlBase(String serverAddress);

	private static native boolean nativeDataIsAvailable(String dataName);

	private static native int nativeGetDataPermissionState(String dataName);

	private static native int nativeGetDataInfo(String dataName,
			DataInfo dataInfo);

	private static native DataInfo[] nativeGetAllDataInfo();

	private static native int nativeCheckLicense();

	private static native boolean nativeSetLicenseFilePath(String licenseFilePath);

	private static native String nativeGetLicenseUpdateTIme();

	private static native void nativeEnable(boolean enabled);

	private static native boolean nativeIsEnabled();

	/**
	 * Auth 回调接口类
	 * 
	 */
	public interface Listener {

		/** 授权成功 */
		public static final int SUCC = 0;

		/** 授权失败 */
		public static final int FAILED = 1;

		/**
		 * 授权完成时回调方法
		 * 
		 * @param complete
		 *            :{@link Listener#SUCC} 表示成功
		 *            {@link Listener#FAILED}表示失败
		 * @param error
		 *            :错误代码，如果Listener返回值为{@link Listener#FAILED}
		 *            ，则可查询该错误代码，错误代码范围请查询 {@link Auth.Error}, 当不为
		 *            {@link Auth.Error#none} 时表示错误
		 */
		void onCompletion(int complete, int error);
	}
	
	/**
	 * 错误码
	 * 
	 */
	public class Error {
		/** 没有错误 */
		public static final int none = 0;
		/** 设备ID提取错误 */
		public static final int deviceIdReaderError = 1;
		/** 授权文件IO错误 */
		public static final int licenseIoError = 2;
		/** 授权文件格式错误 */
		public static final int licenseFormatError = 3;
		/** 没有授权文件 */
		public static final int licenseMissing = 4;
		/** 授权文件版本不兼容 */
		public static final int licenseIncompatible = 5;
		/** 授权文件信息与设备ID不匹配 */
		public static final int licenseDeviceIdMismatch = 6;
		/** 授权过期 */
		public static final int expired = 7;
		/** 响应没有权限 */
		public static final int noPermission = 8;
		/** 出现其他错误,例如nativelib加载失败 */
		public static final int otherError = 9;
	}
}
