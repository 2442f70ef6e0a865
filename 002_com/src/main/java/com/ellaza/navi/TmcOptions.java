/*
 * A plain holder for Tmc settings: whether Tmc data may trigger rerouting, plus three intervals.
 * All four are set by the constructor but stay public and mutable.
 */
package com.ellaza.navi;

public class TmcOptions {
	/**
	 * 是否允许Tmc数据引起的重新算路
	 */
	public boolean enableTmcReroute;
	/**
	 * Tmc重算计算的至少间隔，单位为秒
	 */
	public int rerouteInterval;
	/**
	 * 路线更新间隔
	 */
	public int routeUpdateInterval;
	/**
	 * Tmc数据收集器上报间隔，单位为秒
	 */
	public int reportInterval;
	
	public TmcOptions(boolean enableTmcReroute, int rerouteInterval,
			int routeUpdateInterval, int reportInterval) {
		super();
		this.enableTmcReroute = enableTmcReroute;
		this.rerouteInterval = rerouteInterval;
		this.routeUpdateInterval = routeUpdateInterval;
		this.reportInterval = reportInterval;
	}
	
}
