/*
 * A record of one routing failure: errCode holds a category from the Type constants, and
 * additionalMessage holds optional extra text. The constructor is private and nothing in this
 * class calls it, so other Java classes cannot create instances with new.
 */
package com.ellaza.navi;

public class RouterErrorInfo {
	/**
	 * 错误信息：该错误信息属于那一类
	 */
	public int errCode = 0;

	/**
	 * 错误信息：该错误信息中包含的附加信息
	 */
	public String additionalMessage = null;
	
	private RouterErrorInfo(int errCode, String additionalMessage) {
		super();
		this.errCode = errCode;
		this.additionalMessage = additionalMessage;
	}
	
	/**
	 * These codes are numbered separately from RoutePlan.ErrorCode, so the same number means
	 * different things: here 1 is OriDestTooNear, while there 1 is incomplete.
	 */
	public class Type {
		/**
		 * 无错误信息
		 */
		public final static int None = 0;
		/**
		 * 起点距离终点太近
		 */
		public final static int OriDestTooNear = 1;
		/**
		 * 起点错误
		 */
		public final static int SetOriFailed = 2;
		/**
		 * 终点错误
		 */
		public final static int SetDestFailed = 3;
		/**
		 * 计算失败(线串计算失败)
		 */
		public final static int ComputeFailed = 4;
		/**
		 * 缺少数据包
		 */
		public final static int MissingSubfiles = 5;
		/**
		 * 内存不足
		 */
		public final static int NotEnoughMemory = 6;
		/**
		 * 网络错误
		 */
		public final static int NetworkError = 7;
		/**
		 * 起点无数据
		 */
		public final static int oriNoData = 8;
		/**
		 * 终点无数据
		 */
		public final static int destNoData = 9;
		/**
		 * 经由点无数据
		 */
		public final static int waypointNoData = 10;
		/**
		 * 起点权限错误
		 */
		public final static int oriAuthError = 11;
		/**
		 * 终点权限错误
		 */
		public final static int destAuthError = 12;
		/**
		 * 经由点权限错误
		 */
		public final static int waypointAuthError = 13;
		/**
		 * 非法调用错误
		 */
		public final static int illegalCall = 14;
		
	}
}
