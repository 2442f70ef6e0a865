/*
 * Keeps a small XML file in the SD card app directory that records an old-user flag, the device
 * MAC, a comma-separated IMEI list and an MD5 signature over those three values plus a fixed salt.
 * saveDeviceInfo(Context, ...) reads the file through readDeviceInfo, checks it with isValidate,
 * merges in the caller's IMEI and flag, and rewrites it through saveDeviceInfo(String, DeviceInfo)
 * only when something changed. isOldUser reads the same file without writing it. A file whose MAC
 * differs from the current device or whose signature does not match is deleted during validation,
 * so the next save rebuilds it from the caller's arguments.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.paystore.util.Md5Encrypt;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * SD卡上存放设备信息的工具类
 * */
public class DeviceInfoUtil {
	/**
	 * One file name shared by reading, writing and the delete in isValidate; it always lives
	 * directly under the SD card app path.
	 */
	private static final String KEYWORD_FILE = "deviceinfo.xml";
	public static final String DEVICEINFO = "deviceinfo";
	/** 是否是老用户标识 */
	public static final String ISOLDSUER = "isOldUser";
	public static final String MAC = "mac";
	/**IMEI */
	public static final String IMEI = "imei";
	/** 蘑爸宝签名 */
	public static final String MAPBARSIGN = "sign";

	
	/**
	 * 该类只用于收集保存IMEI与MAC，用于某些业务逻辑。<br/>
	 * {bOldUser}取法： <br/>
	 * 1、从deviceinfo.xml文件取得 <br/>
	 * 2、如果没有则根据某种判断逻辑得出参数传进来<br/>
	 * 3、如果deviceinfo.xml文件不正确则把参数bOldUser的值备份并保存<br/>
	 * 4、deviceinfo.xml文件是签名机制保证不被用户编辑修改<br/>
	 * 
	 * @param bOldUser
	 *            根据业务情况得出的是否老用户。<br/>
	 *            1、deviceinfo.xml获取不到或不正确时使用该值 <br/>
	 *            2、bUpdateUserState为true时用于更新文件中的值<br/>
	 * 
	 * */
	public static DeviceInfo saveDeviceInfo(Context context, String imei,
			boolean bOldUser, boolean bUpdateUserState) {
		// These two placeholder forms are blanked so they are never appended to the stored IMEI
		// list.
		if (" - - ".equals(imei) || "000000-00-000000".equals(imei)) {
			imei = "";
		}
		// Set only when the stored content would change, so an unchanged file is not rewritten.
		boolean bSaved = false;
		
		DeviceInfo deviceInfo = readDeviceInfo(SdcardExtendUtil.getSdcardMapbarPath());
		
		// No file, or a file without a deviceinfo root, means a fresh record built from the
		// arguments and the current MAC.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(bOldUser, AndroidUtil.getMACSource(), imei);
			bSaved = true;
		} else {
			//文件有效时以本地数据为准
			boolean bValidate = isValidate(deviceInfo);
			// With a valid file the stored flag wins unless bUpdateUserState is true, and a
			// non-empty IMEI is merged into the stored list rather than replacing it.
			if (bValidate) {
				if (!StringUtil.isNull(imei)) {
					String tempImei = getImeis(deviceInfo, imei);
					if(!tempImei.equals(deviceInfo.getImei())){
						deviceInfo.setImei(tempImei);
						bSaved = true;
					}
				}
				if (bUpdateUserState) {
					if (deviceInfo.isOldUser() != bOldUser) {
						deviceInfo.setbOldUser(bOldUser);
						bSaved = true;
					}
				}
			} else {
				// isValidate has already deleted the bad file, so a fresh record built from the
				// arguments replaces it.
				deviceInfo = new DeviceInfo(bOldUser, AndroidUtil.getMACSource(), imei);
				bSaved = true;
			}
		}
		
		if (bSaved) {
			saveDeviceInfo(SdcardExtendUtil.getSdcardMapbarPath(), deviceInfo);
		}
		return deviceInfo;
	}

	/**
	 * Appends imei to the stored list unless its text already appears somewhere in it. Example:
	 * stored "111" with imei "222" gives "111,222"; with imei "111" it stays "111"; an empty
	 * stored list gives "222". The DeviceInfo itself is not modified.
	 */
	public static String getImeis(DeviceInfo deviceInfo, String imei){
		String imeis = deviceInfo.getImei();
		if (!StringUtil.isNull(imeis)) {
			if(!imeis.contains(imei)){
				imeis += "," + imei;
			}
		}else{
			imeis = imei;
		}
		return imeis;
	}
	/**
	 * Overwrites the file with the four tags and returns true; a null record or any exception
	 * while writing returns false. The stream is closed in every case.
	 */
	public static boolean saveDeviceInfo(String path, DeviceInfo tempKeywords) {
		if (tempKeywords == null) {
			Log.e("SearchUtil", "tempKeywords==null");
			return false;
		}

		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(path, KEYWORD_FILE);
			fileOutputStream = new FileOutputStream(file);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(fileOutputStream, "UTF-8");

			xmlSerializer.startDocument("UTF-8", true);

			xmlSerializer.startTag(null, DEVICEINFO);
			{
				
				
				/** 是否是老用户 */
				xmlSerializer.startTag(null, ISOLDSUER);
				xmlSerializer.text(tempKeywords.isOldUser()+"");
				xmlSerializer.endTag(null, ISOLDSUER);
				
				/**MAC地址 */
				xmlSerializer.startTag(null, MAC);
				xmlSerializer.text(tempKeywords.getMac());
				xmlSerializer.endTag(null, MAC);
				
				/**IMEI */
				xmlSerializer.startTag(null, IMEI);
				xmlSerializer.text(tempKeywords.getImei());
				xmlSerializer.endTag(null, IMEI);
				
				/** 蘑爸宝签名 */
				xmlSerializer.startTag(null, MAPBARSIGN);
				// Must match the signature source in isValidate exactly. For example a flag of
				// true, MAC "m" and IMEI "i" signs the text "truemi" followed by the salt.
				// Changing any field without re-signing makes the file fail validation.
				String signSource = tempKeywords.isOldUser() + tempKeywords.getMac()
						+ tempKeywords.getImei() + "SIGN_SALT_PLACEHOLDER";
				String mapbarSign = Md5Encrypt.md5(signSource);
				xmlSerializer.text(mapbarSign);
				xmlSerializer.endTag(null, MAPBARSIGN);
			}
			xmlSerializer.endTag(null, DEVICEINFO);
			

			xmlSerializer.endDocument();
			// Flushes the serializer's output before the finally block closes the stream.
			fileOutputStream.flush();

			return true;

		} catch (Exception e) {
			Log.e("SearchUtil", e.toString());

			return false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					Log.e("SearchUtil", e.toString());
				}
			}
		}

	}

	/**
	 * Valid only when the stored MAC equals the current device MAC and the stored signature
	 * matches a recomputed one. A record with no signature never matches. On failure the file is
	 * deleted from the SD card app path as a side effect, whatever path it was read from.
	 */
	public static boolean isValidate(DeviceInfo tempKeywords) {
		String signSource = tempKeywords.isOldUser() + tempKeywords.getMac()
				+ tempKeywords.getImei() + "SIGN_SALT_PLACEHOLDER";
		String mapbarSign = Md5Encrypt.md5(signSource);
		boolean bok = AndroidUtil.getMACSource().equals(tempKeywords.getMac())
				&& mapbarSign.equals(tempKeywords.getMarparSign());
		
		if (!bok) {
			File file = new File(SdcardExtendUtil.getSdcardMapbarPath(), KEYWORD_FILE);
			file.delete();
		}
		
		return bok;
	}

	/**
	 * 读取设备信息
	 * 
	 * @param path
	 * @return tempKeyword
	 */
	public static DeviceInfo readDeviceInfo(String path) {
		// Returns null when the file is missing or has no deviceinfo root. If parsing fails
		// partway, the fields filled so far are still returned.
		DeviceInfo tempKeyword = null;
		InputStream inputStream = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			File file = new File(path, KEYWORD_FILE);
			if (file.exists()) {
				inputStream = new FileInputStream(file);
			} else {
				return null;
			}
			xmlPullParser.setInput(inputStream, "UTF-8");

			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					// Child tags are recorded only after the root tag has created the record, and
					// another root tag would start a new, empty record.
					if (DEVICEINFO.equals(xmlPullParser.getName())) {
						tempKeyword = new DeviceInfo();
					} else {
						if (tempKeyword != null) {
							/** 是否是老用户 */
							if (ISOLDSUER.equals(xmlPullParser.getName())) {
								// nextText consumes the element text and leaves the parser on its
								// end tag, so the next() call at the bottom of the loop moves past
								// that element.
								tempKeyword
										.setbOldUser(String2Boolean(xmlPullParser
												.nextText()));
							}/** MAC地址 */
							else if (MAC.equals(xmlPullParser.getName())) {
								tempKeyword.setMac(xmlPullParser.nextText());
							}/**IMEI */
							else if (IMEI.equals(xmlPullParser.getName())) {
								tempKeyword.setImei(xmlPullParser.nextText());
							}/** 蘑爸宝签名 */
							else if (MAPBARSIGN.equals(xmlPullParser.getName())) {
								tempKeyword.setMarparSign(xmlPullParser.nextText());
							} 

						}

					}

					break;
				default:
					break;
				}

				event = xmlPullParser.next();
			}

		} catch (Exception e) {
			Log.e("SearchUtil", e.toString());
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("SearchUtil", e.toString());
				}
			}
		}

		return tempKeyword;
	}

	/**
	 * Boolean.parseBoolean returns true only for "true" in any case; null, empty or other text
	 * gives false.
	 */
	public static final boolean String2Boolean(String str) {
		boolean bValue = true;
		try {
			bValue = Boolean.parseBoolean(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bValue;
	}

	/**
	 * 是否是老用户,只有当文件存在且验证正确时才生效，否则默认是未使用过。
	 * 
	 * @return
	 */
	public static final boolean isOldUser() {
		// Returns true when there is no file or it fails validation, and an invalid file is also
		// deleted. Only a valid file can report false.
		boolean bOldUser = true;
		DeviceInfo deviceInfo = DeviceInfoUtil.readDeviceInfo(SdcardExtendUtil
				.getSdcardMapbarPath());
		if (deviceInfo != null) {
			if (isValidate(deviceInfo)) {
				bOldUser = deviceInfo.isOldUser();
			}
		}
		return bOldUser;
	}
	
	/**
	 * Mutable record of the file's four values; the signature is null until it is read from a
	 * file.
	 */
	public static class DeviceInfo {
		/** 是否是老用户标识 */
		private boolean bOldUser = true;
		/** MAC地址 */
		private String mac;
		/**IMEI */
		private String imei;
		/** 蘑爸宝签名 */
		private String marparSign;

		public DeviceInfo(boolean bOldUser, String mac, String imei) {
			this.bOldUser = bOldUser;
			this.mac = mac;
			this.imei = imei;
		}

		/**
		 * Defaults used while parsing: flag true and empty MAC and IMEI, so tags missing from the
		 * file keep these values.
		 */
		public DeviceInfo() {
			this(true, "", "");
		}
		
		public String getMarparSign() {
			return marparSign;
		}

		public void setMarparSign(String marparSign) {
			this.marparSign = marparSign;
		}

		public boolean isOldUser() {
			return bOldUser;
		}

		public void setbOldUser(boolean bOldUser) {
			this.bOldUser = bOldUser;
		}

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public String getImei() {
			return imei;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

	}

}
