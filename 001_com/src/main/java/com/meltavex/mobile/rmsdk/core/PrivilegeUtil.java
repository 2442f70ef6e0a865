/*
 * Converts a list of privilege types into a comma-separated scope string using a fixed
 * enum-to-scope table. When the list contains all, the full set is expanded. Otherwise each mapped
 * scope is appended with a trailing comma and the last comma is trimmed.
 */
package com.meltavex.mobile.rmsdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivilegeUtil {
	
	/**
	 * 目前支持的权限
	 * 
	 */
	public static enum PRIVILEGE_TYPE {
		read_resource, //读取新鲜事 
		write_resouce, //更新新鲜事 
		share_game_score, //上传得分 
		operate_radio, //电台操作(登陆,注销,心情分享) 
		read_lbs, //获取位置信息及热点
		maintain_main_page,//人人粉功能,包括加入粉丝，保持人人粉,退出人人粉等
		read_message,//获取未读消息列表
		write_message,//标记和删除消息
		read_login_info,//获取登录用户信息权限
		all,//请求所有权限
	}
	
	/**
	 * The all constant has no entry, so handlePrivilege appends nothing for it.
	 */
	private static Map<PRIVILEGE_TYPE, String> sPrivilegeMap = new HashMap<PRIVILEGE_TYPE, String>() {
		{
			put(PRIVILEGE_TYPE.read_resource, "feed.read");
			put(PRIVILEGE_TYPE.write_resouce, "feed.publishFeed");
			put(PRIVILEGE_TYPE.share_game_score, "game.scoreUpload");
			put(PRIVILEGE_TYPE.operate_radio, "radio.getHome");
			put(PRIVILEGE_TYPE.read_lbs, "place.addEvaluation");
			put(PRIVILEGE_TYPE.maintain_main_page, "page.becomeFan");
			put(PRIVILEGE_TYPE.read_message, "news.getCount");
			put(PRIVILEGE_TYPE.write_message, "news.readNewsById");
			put(PRIVILEGE_TYPE.read_login_info, "client.getLoginInfo");
		}
	};
	
	public static String getPrivileageScopes(List<PRIVILEGE_TYPE> listPrivilege) {
		String result = null;
		// A null list gives null. An empty list gives "".
		if (null == listPrivilege) {
			return result;
		}
		
		// all overrides every other entry in the list.
		if (listPrivilege.contains(PRIVILEGE_TYPE.all)) {
			result = getAllPrivileageScopes();
		} else {
			StringBuilder sbRet = new StringBuilder();
			// List order is kept, and duplicates are appended once per occurrence.
			for (PRIVILEGE_TYPE aPrivilege : listPrivilege) {
				sbRet = handlePrivilege(sbRet, aPrivilege);
			}

			// Example: [read_resource, read_message] builds "feed.read,news.getCount," and
			// trimming the last comma gives "feed.read,news.getCount".
			if (sbRet.length() > 0) {
				sbRet.deleteCharAt(sbRet.length() - 1);
			}

			result = sbRet.toString();
		}
		
		return result;
	}
	
	public static String getAllPrivileageScopes() {
		// Collects every constant except all, in declaration order. Because all is excluded, the
		// call back into getPrivileageScopes takes the per-item branch and does not recurse again.
		PRIVILEGE_TYPE[] arrays = PRIVILEGE_TYPE.values();
		List<PRIVILEGE_TYPE> lstAll = new ArrayList<PRIVILEGE_TYPE>();
		for (PRIVILEGE_TYPE aPrivilege : arrays) {
			if (aPrivilege == PRIVILEGE_TYPE.all) {
				continue;
			}
			lstAll.add(aPrivilege);
		}
		
		return getPrivileageScopes(lstAll);
	}
	
	private static StringBuilder handlePrivilege(StringBuilder sb, PRIVILEGE_TYPE aPrivilege) {
		// A null builder is replaced with a fresh one, so callers may pass null.
		if (null == sb) {
			sb = new StringBuilder();
		}

		if (sPrivilegeMap.containsKey(aPrivilege)) {
			sb.append(sPrivilegeMap.get(aPrivilege)).append(',');
		}

		return sb;
	}
}
