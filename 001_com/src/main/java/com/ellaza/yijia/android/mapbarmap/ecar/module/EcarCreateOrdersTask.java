/*
 * Creates an order for one unit of the selected product, then hands that order to the payment
 * step. The constructor reads a ProductItem from the FuncPara. setHeaders builds the
 * CREATE_ORDERS_URL query and adds the common headers as POST parameters, and doTask then sends
 * the request. The reply is parsed with Gson into OrderJson; on success, the first order's number
 * and first item are sent as a BUY_PRODUCT FuncPara in the {OrderItem, order number} array that
 * EcarBuyProductTask reads. A false success flag, a non-200 status or any parse error posts
 * PHONE_SERVER_ERROR to mHandler, which shows a toast.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.OrderData;
import com.ellaza.yijia.android.mapbarmap.ecar.util.OrderInfo;
import com.ellaza.yijia.android.mapbarmap.ecar.util.OrderItem;
import com.ellaza.yijia.android.mapbarmap.ecar.util.OrderJson;
import com.ellaza.yijia.android.mapbarmap.ecar.util.ProductItem;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcarCreateOrdersTask extends AsynchTask{
	
	private HashMap<String, String> headers = new HashMap<String, String>();
    private Context mContext;
    private ProductItem productItem;
    public EcarCreateOrdersTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
		productItem = (ProductItem)funcPara.getObj();
	}
    
    /**
     * This value must match the only case mHandler handles; if the two differ, errors produce no
     * toast.
     */
    public final int PHONE_SERVER_ERROR = 1;
	/**
	 * Bound to the constructing thread, so the toast is shown there even when the HTTP listener
	 * runs on another thread.
	 */
	Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！", Toast.LENGTH_LONG).show();
				break;
				

			default:
				break;
			}
    	}
    };
	@Override
	protected void doTask() {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(CacheType.NOCACHE);
		http.setGzip(true);
		// setHeaders also sets the request URL, which is set nowhere else here, so it must run
		// before execute.
		setHeaders(http);
		http.setHttpHandlerListener(new HttpHandlerListener() {
			
			@Override
			public void onResponse(int status, String statusLine, byte[] response) {
				if(status == 200){
					try {
						String result = new String(response, "utf-8");
						
						try{
							Gson gs = new Gson();
							OrderJson mOrderJson = gs.fromJson(result, OrderJson.class);
							// Data and order list are read before the success flag is checked. A
							// failed reply with no data therefore throws, but it still ends in
							// PHONE_SERVER_ERROR through the inner catch.
							boolean isSuccess = mOrderJson.isSuccess();
							
							OrderData mOrderData = mOrderJson.getData();
							List<OrderInfo>  mOrderInfoList= mOrderData.getOrder();
							
							if(!isSuccess){
								mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
								return;
							}
							
							// An empty order list, a blank order number or an empty item list ends
							// silently, with no toast and no purchase step.
							if(mOrderInfoList.size()<=0) return;
							
							String orderNo = mOrderInfoList.get(0).getOrderNo();
							if(StringUtil.isNull(orderNo)) return;
							
							 List<OrderItem> mOrderItemList = mOrderInfoList.get(0).getOrderItem();
							 if(mOrderItemList.size()<=0) return;
							 
							 OrderItem mOrderItem = mOrderItemList.get(0);
							 startBuyProductTask(mOrderItem,orderNo);  //开始请求购买产品结果
							 
						}catch(Exception e1){
							mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
							return;
						}
					}catch (Exception e) {mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);}
				}else{
					mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
				}
			}
		});
		http.execute();
	}
	private void setHeaders(HttpHandler http){
		// For example, client id c1 and product id 7 give
		// CREATE_ORDERS_URL?clientId=c1&productIds=7&productNums=1. The values are concatenated
		// without URL encoding.
		String url=URLConfigs.CREATE_ORDERS_URL+"?"
				+"clientId="+EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID)+"&"
				+"productIds="+productItem.getProductId()+"&"
				+"productNums=1";
		
		// If the application cast throws, setRequest is never reached and no URL is set. If the
		// header lookup throws, the URL is set but no common headers are added.
		try {
			NaviApplication app = (NaviApplication) mContext.getApplicationContext();
		    http.setRequest(url, HttpRequestType.POST);
			headers.putAll(EcarUtil.getCommonHeader(app.getMyPosPoi()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so whatever headers were collected are still added after a failed
		// lookup.
		for(Map.Entry<String, String> map : headers.entrySet()){
			http.addPostParamete(map.getKey(), map.getValue());
		}
	}
	private void startBuyProductTask(OrderItem mOrderItem,String orderCode){    //开始请求购买产品
		FuncPara mFuncPara = new FuncPara();
		mFuncPara.setActionType(EcarAction.BUY_PRODUCT);                                //开始购买及查询购买结果
		// Index 0 must hold the OrderItem and index 1 the order number, matching the casts in
		// EcarBuyProductTask.
		Object[] mObjects = new Object[2];
		mObjects[0] = mOrderItem;
		mObjects[1] = orderCode;
		mFuncPara.setObj(mObjects);
		sendAction(mFuncPara);
	}
}
