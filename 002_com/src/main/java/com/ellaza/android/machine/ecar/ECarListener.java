/*
 * Declares the request codes that tell an ECar request which reply parser to use, and the callback
 * that receives each parsed result.
 */
package com.ellaza.android.machine.ecar;

public interface ECarListener {
	int ECAR_REGISTER = 0x0000;
	int ECAR_REGISTER_VERIFY = 0x0001;
	int ECAR_SMS_VERIFY = 0x0002;
	int ECAR_UPLOAD_LOCATION = 0x0003;
	int ECAR_GUIDE_FIRST = 0x0004;
	int ECAR_FREE_PROUDUCT = 0x0005;
	int ECAR_PRODUCT_LIST = 0x0006;
	int ECAR_CREATE_ORDERS = 0x0007;
	int ECAR_DOWNLOAD_URL = 0x0008;
	int DRIVER_ELF_VERIFY_DEVICE_URL = 0x0009;
	
	/**
	 * The type of data depends on infoCode, and requestCode carries the HTTP status of the reply.
	 */
	void onResult(Object data, int infoCode, int requestCode);
}
