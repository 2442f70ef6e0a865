/*
 * Sends each ecar request as an HTTP GET. The URL is built by appending query parameters to a
 * configured base address. It is then handed to a new HttpGetResult along with the current
 * listener, the context and an integer that differs per request type. Most URLs end with the
 * common parameters from parameter(), which reads the shared static location in EcarUtil. Each
 * request captures the listener at call time, so setOnResultListener must come first. Errors while
 * building or dispatching are printed and swallowed, so no method reports failure to its caller.
 */
package com.ellaza.android.machine.ecar.poi;

import android.content.Context;
import android.location.Location;
import android.os.Environment;

import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.URLConfigs;
import com.ellaza.android.machine.ecar.net.HttpGetResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ECarRequestImpl implements ECarRequest{

    /**
     * Passed by value to every HttpGetResult. It is null until setOnResultListener is called, and
     * reassigning it does not affect requests already dispatched.
     */
    protected ECarListener eCarListener;
    private Context context;
    public ECarRequestImpl(Context context){
        this.context = context;
    }
    public void setOnResultListener(ECarListener listener) {
        this.eCarListener = listener;
    }

     
    
    /**
     * 用户注册
     */
    @Override
	public void ecarRegister(String telephone, String imei, String imsi,String verName) {
        try{
            StringBuilder url = new StringBuilder(URLConfigs.REGISTER_URL);
            url.append("?mobile=");
            url.append(telephone);
            url.append("&deviceId=");
            url.append(imei);
            url.append("&imsi=");
            url.append(imsi);
           
            String verNameTmp = verName;
            // A null verName throws here, and the catch below drops the whole request without any
            // notice.
            if(verNameTmp.length()>8){
            	verNameTmp = verNameTmp.substring(verNameTmp.length()-8,verNameTmp.length());// 只保留版本号末尾8位
            }
            url.append("&manuId=");
            // An int plus a String concatenates instead of adding. For example, verName
            // "abcdefghij" is trimmed to "cdefghij" and gives manuId "4000cdefghij0".
            url.append(4000+verNameTmp+0);
            url.append(parameter(EcarUtil.myLocation));
            HttpGetResult httpReq = new HttpGetResult(eCarListener, context);
            // This request passes 0 to getDataRegister; the other requests here pass 1, 3, 5, 6,
            // 7, 8 or 9.
            httpReq.getDataRegister(url.toString(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    

    
    /**
     * 用户注册验证
     */
    @Override
	public void ecarRegisterVerify(String telephone,String verifyCode, String imei, String imsi,String verName) {
        try{
            StringBuilder url = new StringBuilder(URLConfigs.VERIFY_REGISTER_URL);
            url.append("?mobile=");
            url.append(telephone);
            url.append("&deviceId=");
            url.append(imei);
            url.append("&imsi=");
            url.append(imsi);
            url.append("&verifycode=");
            url.append(verifyCode);
            url.append(parameter(EcarUtil.myLocation));
            HttpGetResult httpReq = new HttpGetResult(eCarListener, context);
            // Same flow as ecarRegister with the verification code added, dispatched as 1, and
            // without the version-based manuId.
            httpReq.getDataRegister(url.toString(), 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 定时上报位置信信息
     */
    @Override
    public void ecaruploadLocation(String cID) {
        try{
            StringBuilder url = new StringBuilder(URLConfigs.UPLOAD_URL);
            url.append("?CID=");
            url.append(cID);
            url.append("&serviceType=");
            url.append("1");
            url.append("&imsi=");
            // Gives an empty string when nothing was saved under ECAR_IMSI.
            url.append(EcarUtil.getParaFromSP(context, EcarUtil.ECAR_IMSI));
            url.append("&altitude=");
            // Altitude, heading and speed are always sent as 0; only the latitude and longitude
            // from parameter() carry position.
            url.append("0");//高度
            url.append("&heading=");
            url.append("0");//方向角
            url.append("&speeding=");
            url.append("0");//速度
            url.append("&mobile=");
            // EcarUtil.phone is static, and if it was never assigned StringBuilder appends the
            // text "null".
            url.append(EcarUtil.phone);
            url.append(parameter(EcarUtil.myLocation));
            HttpGetResult httpReq = new HttpGetResult(eCarListener, context);
            httpReq.getDataRegister(url.toString(), 3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Asks the server for the product productId on behalf of client cID, dispatched as 5.
	 */
	@Override
	public void ecarFreeProduct(String cID, String productId) {
        try{
            StringBuilder url = new StringBuilder(URLConfigs.FREE_PRODUCT_URL);
            url.append("?CID=");
            url.append(cID);
            url.append("&productId=");
            url.append(productId);
            url.append(parameter(EcarUtil.myLocation));
            HttpGetResult httpReq = new HttpGetResult(eCarListener, context);
            httpReq.getDataRegister(url.toString(), 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
     * 获取产品列表信息
     */
	@Override
	public void ecar_product_list() {
		 try{
	            StringBuilder url = new StringBuilder(URLConfigs.PRODUCT_LIST_URL);
	            // This base URL takes no parameters of its own, so the common parameters follow
	            // directly after the question mark.
	            url.append("?");
	            url.append(parameter(EcarUtil.myLocation));
	            HttpGetResult httpGet = new HttpGetResult(eCarListener, context);
	            httpGet.getDataRegister(url.toString(), 6);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	/**
     * 创建订单
     */
	@Override
	public void ecar_create_orders(String cID, String ecar_num) {
	        try{
	            StringBuilder url = new StringBuilder(URLConfigs.CREATE_ORDERS_URL);
	            url.append("?clientId=");
	            url.append(cID);
	            url.append("&productIds=");
	            url.append(ecar_num);
	            // Always orders exactly one unit of the product id passed in as ecar_num.
	            url.append("&productNums=1");
	            url.append(parameter(EcarUtil.myLocation));
	            HttpGetResult httpGet = new HttpGetResult(eCarListener, context);
	            httpGet.getDataRegister(url.toString(), 7);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	/**
     * 免费码说明
	 */	
	@Override
	public void ecarDownloadUrl(String cID, String imsi) {
		
        try{
            StringBuilder url = new StringBuilder(URLConfigs.DOWNLOAD_URL);
            url.append("?imsi=");
            url.append(imsi);
            url.append("&CID=");
            url.append(cID);
            url.append("&serviceType=");
            url.append("1");
            url.append("&mobile=");
            url.append(EcarUtil.phone);
            url.append(parameter(EcarUtil.myLocation));

            // Logs the full request URL to log.txt before sending, using the helper below.
            saveToSDCard("log.txt", url.toString()+"\n");
            
            HttpGetResult httpReq = new HttpGetResult(eCarListener, context);
            httpReq.getDataRegister(url.toString(), 8);
        }catch(Exception e){
            e.printStackTrace();
        }
		
	}
    /**
     * 存log到应用私有目录
     */
    public void saveToSDCard(String fileName,String msg){
        // getFilesDir is the app's internal storage, not external storage, whatever the method
        // name suggests.
        File sdDir = context.getFilesDir();//获取应用私有目录
        File smFile = new File(sdDir, fileName);
        OutputStream out;
        try {
            // Opened without append mode, so each call replaces the file's previous content.
            out = new FileOutputStream(smFile);
            out.write(msg.getBytes());
            out.write(msg.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
       
    }
    
    /**
     * 驾驶助手设备校验
     */
    @Override
    public void ecarDriverElfVerifyDevice(String deviceNumber) {
        try{
            // Uses a fixed address instead of URLConfigs and skips parameter(), so no common
            // parameters or location are sent.
            StringBuilder url = new StringBuilder("http://203.0.113.10:9090/ecar/tsp/ecarDriverElfVerifyDevice");
            url.append("?deviceNumber=");
            url.append(deviceNumber);
            HttpGetResult httpReq = new HttpGetResult(eCarListener, context);
            httpReq.getDataRegister(url.toString(),9);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 所有请求通用公共参数
     */
    private String parameter(Location loc){
    	
        StringBuilder result = new StringBuilder();
        result.append("&protocolVersion=");
        result.append("1.0.0");
        result.append("&requestId=");
        // The millisecond timestamp at call time is the requestId, so two requests built in the
        // same millisecond share one.
        result.append(System.currentTimeMillis());
        result.append("&manuId=");
        result.append("0123456789123");
        result.append("&OS=");
        result.append("Android"+android.os.Build.VERSION.RELEASE);
        result.append("&language=");
        result.append("zh_cn");
        result.append("&triggerType=");
        result.append("0");
        // Without a location fix the coordinates are sent as 0.0, so both parameters are always
        // present; getCommonHeader uses empty strings instead.
        if(loc != null){
            result.append("&latitude=");
            result.append(loc.getLatitude());
            result.append("&longitude=");
            result.append(loc.getLongitude());
        }else{
            result.append("&latitude=");
            result.append(0.0);
            result.append("&longitude=");
            result.append(0.0);
        }
        result.append("&testFlag=");
        result.append("0");
        return result.toString();
    }
    
    
 
    
    
}
