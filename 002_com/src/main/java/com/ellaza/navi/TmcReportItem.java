/*
 * One Tmc report entry giving its source type, road name, status, direction and whether it has
 * been reported. The constructor is private, so other Java classes cannot create instances with
 * new, and toString renders all five fields for logging.
 */
package com.ellaza.navi;

public class TmcReportItem {

	/**
	 * 本次所了解到的Tmc信息的来源，从最新弄到的直至到最旧的排列顺序如下
	 * 1 - 从Netflow平台上获取到的(实时)Tmc信息；
	 * 2 - 从本地所存储的Tmc信息包文件中获取到的(过期)Tmc信息；
	 * 3 - 若全失败的话，则是通过加载默认的Tmc信息包得到的默认Tmc信息；
	 * 4 - 尝试从本地存储的Tmc信息包里获取历史Tmc，该Tmc信息有可能是实时、也有可能是过期信息，规则按最新时间更新原则存储；
	 */
	public int type;
	/**
	 * 该Tmc信息所对应的路名
	 */
	public String roadName;
	/**
	 * 该Tmc信息所对应的路线状态
	 */
	public String roadStatus;
	/**
	 * 该Tmc信息所对应的路线方向
	 */
	public String roadDirection;
	/**
	 * 该Tmc信息是否是被上报过的
	 */
	public boolean isReported;
	
	private TmcReportItem(int type, String roadName, String roadStatus,
			String roadDirection, boolean isReported) {
		super();
		this.type = type;
		this.roadName = roadName;
		this.roadStatus = roadStatus;
		this.roadDirection = roadDirection;
		this.isReported = isReported;
	}

	@Override
	public String toString() {
		// For example, type 1, road "A" and isReported false give "{Type: 1, RoadName: A,
		// RoadStatus: ..., RoadDirection: ..., IsReported: false}". A null string field appears as
		// the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("{Type: ")
		.append(this.type)
		.append(", RoadName: ")
		.append(this.roadName)
		.append(", RoadStatus: ")
		.append(this.roadStatus)
		.append(", RoadDirection: ")
		.append(this.roadDirection)
		.append(", IsReported: ")
		.append(this.isReported)
		.append("}");
		return sb.toString();
	}
}
