/*
 * Parses the payment configuration JSON with Gson and, after parsing, indexes its payment types by
 * ename for lookup. Two static slots hold objects: the active instance, and an update instance
 * into which a refresh is built. updateInstance() moves the update instance into the active slot
 * and clears the backup slot. getPayPrice turns an amount into a price for a given operator, using
 * the rows of price_table.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

import com.google.gson.Gson;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.util.HashMap;
import java.util.List;

public class PayInfoJson {
	
	private String error_id;
	private String description;
	private List<PayType> payment_type;
	

	/**
	 * getInstance fills this slot with an empty object when it is null, so callers never get null,
	 * but they may get an object with no payment types, where getPayTypeByEname returns null.
	 */
	private  static PayInfoJson instance;//实例，避免重复解析
	private static PayInfoJson updateInstance;//更新用于备份的实例
	/**
	 * Starts as INIT for each object; nothing in this class sets it to UPDATED, so callers must
	 * call setmUpdateState themselves.
	 */
	private PayUpdateState mUpdateState = PayUpdateState.INIT;
	
	/**
	 * Filled only by parseString2Json; an object built any other way keeps an empty map.
	 */
	private HashMap<String, PayType> payType2Enames = new HashMap<String, PayType>();
	

	/**
	 * 获取更新状态
	 * @return
	 */
	public PayUpdateState getmUpdateState() {
		return mUpdateState;
	}
	/**
	 * 解析成功后，设置实例
	 */
	public static void setInstance(PayInfoJson mInfoJson){
		instance = mInfoJson;
	}
	
	
	public static void setUpdateInstance(PayInfoJson mInfoJson) {
		updateInstance = mInfoJson;
	}
	/**
	 * 设置更新状态
	 * @param mUpdateState
	 */
	public void setmUpdateState(PayUpdateState mUpdateState) {
		this.mUpdateState = mUpdateState;
	}


	/**
	 * 获取更新用的实例，为空时新建
	 * @return
	 */
	public static PayInfoJson getUpdateInstance() {
		if(updateInstance == null){
			updateInstance = new PayInfoJson();
		}
		return updateInstance;
	}
	/**
	 * 更新实例
	 */
	public static void updateInstance(){
		instance = updateInstance;
		updateInstance = null;
	}
	
	/**
	 * 获取实例，懒汉式
	 * @return
	 */
	public static PayInfoJson getInstance(){
		if(instance==null){
			MapbarLog.i("-----instance为空,重新初始化-------");
			instance = new PayInfoJson();
		}else{
			MapbarLog.i("-----instance不为空,不用重新初始化-------");
		}
		MapbarLog.i(instance);
		return instance;
	}
	
	/**
	 * Returns null on any exception during parsing, and also for a null json string, since Gson
	 * returns null then. When two payment types share an ename, the later one replaces the earlier
	 * one in the map. The result is not stored: the caller must pass it to setInstance or
	 * setUpdateInstance.
	 */
	public static PayInfoJson parseString2Json(String json) {
		Gson gson = new Gson();
		PayInfoJson mInstance = null;
		try {
			mInstance = gson.fromJson(json, PayInfoJson.class);
			if(mInstance != null && mInstance.getPayment_type() != null){
				for (PayType payType : mInstance.getPayment_type()) {
					mInstance.payType2Enames.put(payType.getEname(), payType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		MapbarLog.i("解析后instance为" + mInstance);
		return mInstance;
	}

	/**
	 * 根据付款类型的名称，获取支付信息
	 * 
	 * @return
	 */
	public PayType getPayTypeByEname(String ename) {
		return payType2Enames.get(ename);
	}
	public HashMap<String, PayType> getPayType2Enames() {
		return payType2Enames;
	}
	public List<PriceTable> getPrice_table() {
		return price_table;
	}
	private List<PriceTable> price_table;
	public String getError_id() {
		return error_id;
	}
	public String getDescription() {
		return description;
	}
	public List<PayType> getPayment_type() {
		return payment_type;
	}

	@Override
	public String toString() {
		return "PayInfoJson [error_id=" + error_id + ", description="
				+ description + ", payment_type=" + payment_type + "]";
	}

	public static enum OPERATOR {
		MOBILE, // 中国移动
		UNICOM, // 中国联通
		TELECOM;// 中国电信
	}
	/**
	 * 标识更新状态<br>
	 * INIT=初始化完成<br>
	 * UPDATED=已获得解析后的对象<br>

	 */
	public enum PayUpdateState {
		INIT,UPDATED;
		
	}
	/**
	 * price_table must be non-null, or the loop throws a NullPointerException. The result is -1
	 * when no row matches.
	 */
	public int getPayPrice(int realPrice, OPERATOR operator) {
		int payPrice = -1;

		// Every row is checked and nothing breaks out of the loop, so when ranges overlap the last
		// matching row wins.
		for (PriceTable pt : price_table) {
			// Each range is open at start and closed at end, and end -1 means no upper bound. For
			// example, with rows (0,10] and (10,-1), a realPrice of 10 matches only the first row
			// and 11 matches only the second; a realPrice of 0 matches neither, so the result is
			// -1.
			if ((pt.getEnd() == -1 && realPrice > pt.getStart())
					|| (realPrice > pt.getStart() && realPrice <= pt.getEnd())) {
				switch (operator) {
				case MOBILE:
					payPrice = pt.getType().getChinamobile();

					break;
				case UNICOM:
					payPrice = pt.getType().getUnicom();
					break;
				case TELECOM:
					payPrice = pt.getType().getTelecom();
					break;

				default:
					break;
				}
			}
		}
		return payPrice;
	}

}
