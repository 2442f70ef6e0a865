/*
 * Holds one card recharge result, with a toString for logging. The fields are private, with no
 * setters or constructor, so they can only be filled by reflection such as Gson.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.util;

public class ActiveResultInfo {
	private String active_code;// 充值结果码
	private String no_status;// 充值卡状态描述
	private String description;// 充值成功或者失败的描述
	private String error_id;
	private String no_desc;

	public String getActive_code() {
		return active_code;
	}

	public String getNo_status() {
		return no_status;
	}

	public String getDescription() {
		return description;
	}

	public String getError_id() {
		return error_id;
	}

	public String getNo_desc() {
		return no_desc;
	}

	@Override
	public String toString() {
		return "ActiveResultInfo [active_code=" + active_code + ", no_status="
				+ no_status + ", description=" + description + ", error_id="
				+ error_id + ", no_desc=" + no_desc + "]";
	}

}
