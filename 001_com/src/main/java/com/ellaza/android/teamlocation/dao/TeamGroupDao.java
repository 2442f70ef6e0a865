/*
 * Wraps the team-location HTTP endpoints behind one shared instance. The private constructor turns
 * each relative endpoint path into a full URL. Each public method then packs its arguments into a
 * parameter map and a header map, hands them to NetworkConnector's get, post or delete, and
 * returns the response string without parsing it. Every call except fetchConfig sends the caller's
 * friend_token as a header. uploadSelf(Member) takes that token from the Member instead of a
 * parameter.
 */
package com.ellaza.android.teamlocation.dao;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.teamlocation.domain.Member;
import com.ellaza.android.teamlocation.utils.LogTools;
import com.ellaza.android.teamlocation.utils.NetworkConnector;
import com.ellaza.android.teamlocation.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamGroupDao {
	private static final String	LOG_TAG			= "TeamGroupDao";
	/**
	 * Created lazily by getInstance; it is the only object whose endpoint fields have been turned
	 * into full URLs.
	 */
	private static TeamGroupDao	instance		= null;
	/**
	 * The endpoint fields below start as relative paths and are overwritten with prefix plus path
	 * once, in the constructor. A new path field therefore needs a matching line there.
	 */
	private String				FETCH_CONFIG_URL		= "/friend_location/serverconfig";
	/** 请求创建地图组地址 **/
	private String				CREATE_URL				= "/friend_location/group/create_accept_smsflag";
	/** 接受地图组邀请 **/
	private String				ACCEPT_INVITE_UPLOADSELF	= "/friend_location/friend/accept_uplocation";
	/** 上传自己位置到团队组 **/
	private String				UPLOAD_LOC_URL			= "/friend_location/friend/uplocation";
	/** 获取短信分享状态信息 **/
	private String				GET_SMS_FLAG			= "/friend_location/group/smsflag";
	/** 修改个人信息 **/
	private String				MODIFY_SELF_INFO		= "/friend_location/friend/modify";
	/** 获取团队信息 **/
	private String				DOWNLOAD_TEAM_URL		= "/friend_location/friend/locationinfo/";
	/** 退出团队 **/
	private String				CANCEL_TEAM_URL		= "/friend_location/friend/exit";
	/** 生成邀请链接 **/
	private String INVITE_URL = "http://m.service.example/g.do/#";
	/**
	 * Host and port are fixed in the constructor and are used only to build the URL prefix and for
	 * the startup log.
	 */
	private	String server_ip;
	private	int port;
	private TeamGroupDao() {
		// 拼装地址
		try {
			server_ip = "uc.service.example";
			port = 80;
			String url_perfix = "";

			if (port == 80) {
				url_perfix = "http://" + server_ip;
			} else {
				url_perfix = "http://" + server_ip + ":" + port;
			}
			// Each relative path becomes a full URL here. INVITE_URL is not touched because it
			// already holds a full address.
			FETCH_CONFIG_URL = (url_perfix + FETCH_CONFIG_URL);
			CREATE_URL = (url_perfix + CREATE_URL);
			ACCEPT_INVITE_UPLOADSELF = (url_perfix + ACCEPT_INVITE_UPLOADSELF);
			GET_SMS_FLAG = (url_perfix + GET_SMS_FLAG);
			MODIFY_SELF_INFO = (url_perfix + MODIFY_SELF_INFO);
			UPLOAD_LOC_URL = (url_perfix + UPLOAD_LOC_URL);
			DOWNLOAD_TEAM_URL = (url_perfix + DOWNLOAD_TEAM_URL);
			CANCEL_TEAM_URL = (url_perfix + CANCEL_TEAM_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(LOG_TAG, server_ip + ":" + port);
		Log.i(LOG_TAG, FETCH_CONFIG_URL);
	}

	/**
	 * Returns the shared instance, creating it on the first call under a class lock. The second
	 * null check stops two threads that both passed the first check from building two instances.
	 */
	public static TeamGroupDao getInstance(Context mContext) {
		if (instance == null) {
			synchronized (TeamGroupDao.class) {
				if (instance == null) {
					instance = new TeamGroupDao();
				}
			}
		}

		return instance;
	}

	/**
	 * GET whose only header is a fixed permission value, unlike the other calls, which send
	 * friend_token.
	 */
	public String fetchConfig() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("permission", "mapbar_sdk");
		return NetworkConnector.get(FETCH_CONFIG_URL, header);

	}

	/**
	 * 创建团体
	 * 
	 * @param group_name
	 *            默认为时间戳
	 * @param curr_nick
	 *            好友信息
	 * @param curr_phone
	 *            好友信息
	 * @param phone
	 *            需要发送地址的人的电话号码
	 * @param phone_name
	 *            需要发送地址的名字
	 * @return
	 */
	public String createTeam(String friend_token, String group_name,
			String curr_nick, String curr_phone, ArrayList<String> phone,
			ArrayList<String> phone_name) {
		// A null or empty name is replaced by the current time in milliseconds as text, so a group
		// always has a non-empty name.
		if (group_name == null || group_name.equals("")) {
			Log.e(LOG_TAG, "groupName is null");
			group_name = System.currentTimeMillis() + "";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String res = null;
		params.put("group_name", group_name);
		params.put("curr_nick", curr_nick);
		// phone and phone_name are each flattened into one form field by Utils.List2String, so a
		// number and its name are paired only by their position in the two lists.
		params.put("phone", Utils.List2String(phone));
		params.put("phone_name", Utils.List2String(phone_name));
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		res = NetworkConnector.post(CREATE_URL, params, header);
		return res;
	}

	/**
	 * 接收邀请并上传自己的位置信息
	 * 
	 * @param nickname
	 * @param icon
	 * @param group_id
	 * @param sms_flag
	 * @param aLatitude
	 * @param aLongitude
	 * @param aPrecision
	 * @return
	 */
	public String acceptAndUpload(String friend_token, String nickname,
			String icon, String group_id, String sms_flag, double aLatitude,
			double aLongitude, int aPrecision) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("icon", icon);
		params.put("group_id", group_id);
		params.put("sms_flag", sms_flag);
		// Coordinates are sent only when strictly greater than zero; 0 or a negative value leaves
		// that key out, while precision is always sent. E.g. lat 39.9 with lon 0 sends lat only.
		if (aLatitude > 0) {
			params.put("lat", aLatitude + "");
		}
		if (aLongitude > 0) {
			params.put("lon", aLongitude + "");
		}
		params.put("precision", aPrecision + "");
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		return NetworkConnector.post(ACCEPT_INVITE_UPLOADSELF, params, header);
	}

	/**
	 * 上传自己的位置信息
	 * 
	 * @param self
	 *            自己的成员信息（经纬度、昵称、精度、短信口令）
	 * @return
	 */
	public String uploadSelf(Member self) {
		// Sends the same fields as the string overload, taking lon from x and lat from y. It also
		// sends nickname, which the other overload does not, and reads the token from the Member.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lon", self.getLon() + "");
		params.put("lat", self.getLat() + "");
		params.put("nickname", self.getNickName());
		params.put("precision", self.getPrecision() + "");
		params.put("sms_flag", self.getSms_flag());
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", self.getFriend_token());
		String res = NetworkConnector.post(UPLOAD_LOC_URL, params, header);
		LogTools.d("uploadSelf = " + res);
		return res;
	}

	/**
	 * 上传自己的位置信息
	 * 
	 * @param aLongitude
	 * @param aLatitude
	 * @param aPrecision
	 * @param sms_flag
	 * @return
	 */
	public String uploadSelf(String friend_token, String aLongitude
			, String aLatitude, String aPrecision, String sms_flag) {
		// Values go out as given, with no checks, so the caller must already have formatted lon,
		// lat and precision as text.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lon", aLongitude);
		params.put("lat", aLatitude);
		params.put("precision", aPrecision);
		params.put("sms_flag", sms_flag);
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		return NetworkConnector.post(UPLOAD_LOC_URL, params, header);
	}

	/**
	 * 获取短信分享链接信息
	 * 
	 * @param aPhoneNum
	 * @param aPhoneName
	 * @return
	 */
	public String getSMSFlag(String friend_token, ArrayList<String> aPhoneNum,
			ArrayList<String> aPhoneName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", Utils.List2String(aPhoneNum));
		params.put("phone_name", Utils.List2String(aPhoneName) + "");
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		return NetworkConnector.post(GET_SMS_FLAG, params, header);
	}

	public String modifySelfInfo(String friend_token, String nickName,
			String phone, String icon) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickName);
		params.put("phone", phone);
		params.put("icon", icon);
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		String res = NetworkConnector.post(MODIFY_SELF_INFO, params, header);
		LogTools.d("modifySelfInfo = " + res);
		return res;

	}

	/**
	 * 获取所有成员位置信息
	 * 
	 * @param aSmsFlag
	 * @return
	 */
	public String downloadTeamState(String friend_token, String aSmsFlag,
			boolean aNeedUpTime) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		// The flag travels in the path, not in a query. E.g. flag "ab12" with aNeedUpTime true
		// requests .../locationinfo/ab12/1, and with false .../ab12/0. The base path already ends
		// in "/".
		return NetworkConnector.get(DOWNLOAD_TEAM_URL + aSmsFlag + "/"
				+ (aNeedUpTime ? "1" : "0"), header);
	}

	/**
	 * 退出团队
	 * 
	 * @param friend_token
	 * @return
	 */
	public String cancelFromTeamGroup(String friend_token) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("friend_token", friend_token);
		// Leaving a team is a DELETE carrying only the token header; no group id is sent.
		return NetworkConnector.delete(CANCEL_TEAM_URL, header);
	}
	
	/**
	 * INVITE_URL ends in "#", so the group_id is appended as given after it and becomes the URL
	 * fragment.
	 */
	public String generateInvitationUrl(String group_id){
		StringBuilder urlStr = new StringBuilder(this.INVITE_URL);
		urlStr.append(group_id);
		return urlStr.toString();
	}

}
