/*
 * Declares the requests the ecar service client can make. A caller registers one result listener
 * first, then calls the registration, verification, location upload, product, order, free-product
 * and device-check methods. All of them return void, so results arrive only through that listener.
 */
package com.ellaza.android.machine.ecar.poi;

import com.ellaza.android.machine.ecar.ECarListener;

public  interface  ECarRequest{
	/**
	 * 设置请求结果回调
	 */
	public void setOnResultListener(ECarListener listener);
    /**
     * 用户注册
     */
    public void ecarRegister(String telephone, String imei, String imsi,String verName);
	  /**
     * 用户注册验证
     */
    public void ecarRegisterVerify(String telephone,String verifyCode, String imei, String imsi,String verName);
    /**
     * 定时上报位置信信息
     */
    public void ecaruploadLocation(String cID);
    /**
     * 免费码说明
     */
    public void ecarDownloadUrl(String cID, String imsi);
    
    /**
     * 获取产品列表信息
     */
    public void ecar_product_list();

    /**
     * 创建订单
     */
    public void ecar_create_orders(String cID, String ecar_num);
    
    /**
     * 领取免费产品
     */
    public void ecarFreeProduct(String cID, String productId);
    
    /**
     * 驾驶助手设备校验
     */
    public void ecarDriverElfVerifyDevice(String deviceNumber);

}
