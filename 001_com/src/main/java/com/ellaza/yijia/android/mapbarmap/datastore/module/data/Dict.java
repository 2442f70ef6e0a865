/*
 * Mutable record of one download server. Only host and cost have getters, so name, downurl and
 * testurl are set here but cannot be read back through this class.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

/**
 * servers.plist 中的一个下载服务器(&lt;dict&gt;)，cost 为 ping 的平均耗时(ms)
 */
public class Dict {
	private String name;
	private String host;
	private String downurl;
	private String testurl;
	private double cost;

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}
}
