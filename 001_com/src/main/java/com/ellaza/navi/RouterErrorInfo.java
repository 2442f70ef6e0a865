/*
 * Pairs an error code from the nested Type constants with an optional text message; the
 * constructor sets both public fields.
 */
package com.ellaza.navi;

/**
 * 路线算路错误常量和信息
 */
public class RouterErrorInfo {
	/**
	 * 错误类型
	 */
	public int errCode = Type.None;

	/**
	 * 错误信息
	 */
	public String additionalMessage = null;

	public RouterErrorInfo(int errCode, String additionalMessage) {
		this.errCode = errCode;
		this.additionalMessage = additionalMessage;
	}

	/**
	 * Codes run from 0 to 13; the field default of None is replaced by the only constructor.
	 */
	public class Type {
		public static final int None 				= 0;
		public static final int OriDestTooNear 		= 1;
		public static final int SetOriFailed 		= 2;
		public static final int SetDestFailed 		= 3;
		public static final int ComputeFailed 		= 4;
		public static final int MissingSubfiles 	= 5;
		public static final int NotEnoughMemory 	= 6;
		public static final int NetworkError    	= 7;
		public static final int oriNoData 			= 8;
        public static final int destNoData 			= 9;
        public static final int waypointNoData 		= 10;
        public static final int oriAuthError 		= 11;
        public static final int destAuthError 		= 12;
        public static final int waypointAuthError 	= 13;
	}
}
