package com.ellaza.android.teamlocation.control;

import com.ellaza.android.teamlocation.domain.GroupMember;

import java.util.ArrayList;

/**
 * Callbacks for team requests; onError takes the code list below, with 0 meaning success.
 */
public interface TeamGroupStateListener {

	/** 请求网络返回的错误码: 0 表示成功,  -1其它错误, 1参数错误, 2服务器错误, 3服务器内部错误, 4数据解析错误, 5网络未知错误。*/
	void onError(int code, String message);
	
	/**取消队友模块的回调: true 成功，false 没有成功取消  */
	void onCancelFromTeamGroup(boolean isSuccess);
	
	/**停止上传己方定位信息回调: */
	void onUploadSelfState(boolean isSuccess);

	/**修改同步队友数据间隔时间的反馈:smsFlag新的同步队友数据标志和秒; 需要重新发送短信的联系人电话数组:此字段未null是表示不需要重新发送短信*/
	void onSmsFlagBack(String newSmsFlag, ArrayList<String> phones);

	/**
	 * 下载队友状态的回调
	 * @param lastUpTime 最后一次自己上传定位数据的时间
	 * @param members 队员状态数组
	 * */
	void onDownloadTeamMembers(String lastUpTime, ArrayList<GroupMember> members);

	/**创建队友组的回调
	 * @param token 创建队友的队友token
	 * @param name 创建队友的队友名字
	 * @param members 其他队友数组(判断是否能获取到本人手机号码,如果可以移除本人)
	 * */
	void onTeamGroupCreated(String token, String name, ArrayList<String> members);
	
	/**接收消息服务*/
	void acceptReturn(String name);

}
