/*
 * Integer result codes for a registration attempt, from 1001 to 1009. They overlap the values in
 * PayConstantValues with other meanings, for example 1002 is REGISTER_USED here but PAY_ERROR
 * there.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.constants;

public class  RegisterConstantValues {
	
	public final static int REGISTER_OK = 1001;
	public final static int REGISTER_USED = 1002;
	public final static int REGISTER_ERROR = 1003;
	public final static int REGISTER_NUKNOWN = 1004;
	public final static int REGISTER_NET_ERROR = 1005;
	public final static int REGISTER_INVALIDATE_LICENSE = 1006;
	public final static int REGISTER_OUT_OF_DATE_CODE = 1007;
	public final static int REGISTER_CODE_MISMATCH_VERSION = 1008;
	public final static int REGISTER_CODE_MISMATCH_USER = 1009;
}
