/*
 * Sends POST requests to the eCar service and turns each reply into a callback on the
 * ECarListener, with the kind of parsing chosen by the dataType passed to getDataRegister. Each
 * request builds a new ECarHttpHandler whose response listener parses the body as JSON (or as a
 * plain integer), saves account and product values through EcarUtil, and either calls onResult or
 * posts a message code to mHandler, which shows toasts or plays a sound. Registration can pause on
 * an SMS step: the inner receiver is registered, and it reports the digits from the matching text
 * message as an ECAR_SMS_VERIFY result. cancel() stops only the most recently started request,
 * since httpHandler is replaced on every call.
 */
package com.ellaza.android.machine.ecar.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.poi.ECarNaviData;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.ecar.poi.OrderInfo;
import com.ellaza.android.machine.ecar.poi.OrderItem;
import com.ellaza.android.machine.ecar.poi.OrderJson;
import com.ellaza.android.machine.ecar.poi.ProductInfo;
import com.ellaza.android.machine.ecar.poi.ProductItem;
import com.ellaza.android.machine.ecar.poi.ProductJson;
import com.ellaza.android.net.HttpHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetResult implements MediaPlayer.OnCompletionListener {

	private final String TAG = "HttpGetResult";
	private static boolean isDebug = false;
	private static boolean enabled = true;
	private ECarHttpHandler httpHandler;
	private ECarListener eCarListener;
	private HashMap<String, String> headers = new HashMap<String, String>();

	private Context mContext;
	private int reLoad = 3;
	private int totalRequest = 0;
	private SmsReceiverBroadCast smsReceiver = new SmsReceiverBroadCast();
	/**
	 * Holds the response code of the latest reply so that message 5 can show it in a toast.
	 */
	private int requestCode = 0;
	MediaPlayer player;

	public HttpGetResult(ECarListener listener, Context context) {
		mContext = context;
		eCarListener = listener;
	}

	/**
	 * 发送请求并按dataType解析返回结果
	 * 
	 * @param url
	 * @param dataType
	 */
	public void getDataRegister(final String url, final int dataType) {
		if (eCarListener == null) {
			return;
		}
		System.out.println("====URL=" + url);
		headers.clear();
		httpHandler = new ECarHttpHandler(mContext);
		httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		httpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
		httpHandler.setGzip(true);
		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] result) {

				requestCode = responseCode;

				// Stays empty when the body is null, so the JSON parsing below throws and each
				// case takes its failure path.
				String datas = "";
				if (result != null) {
					try {
						datas = new String(result, "utf-8");

						System.out.println("=========" + datas);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				switch (dataType) {
				case ECarListener.ECAR_REGISTER:
					String registerData = null;
					boolean is_success = false;
					try {
						JSONObject json = new JSONObject(datas);
						int success = json.getInt("success");
						// Only the integer 1 counts as success. Any other value makes the callback
						// carry a null CID.
						if (success == 1) {
							is_success = true;
						} else {
							is_success = false;
						}
						if (!is_success) {
							registerData = null;
						} else {
							JSONObject datas1 = json.getJSONObject("data");
							String requestId = datas1.getString("requestId");
							int isSendSms_noit = datas1.getInt("isSendSms");

							boolean isSendSms = false;
							if (isSendSms_noit == 1) {
								// 发短信
								isSendSms = true;
							} else {
								isSendSms = false;
							}

							// Without the SMS step the server returns the CID at once, and it is
							// stored together with the phone number, IMSI and IMEI.
							if (!isSendSms) {
								// 不发短信
								String registerId = datas1.getString("CID");

								registerData = registerId;
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_CID, registerId);
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_PHONE, EcarUtil.phone);
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_IMSI,
										EcarUtil.getIMSI(mContext));
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_IMEI,
										EcarUtil.getIMEI(mContext));

							} else if (isSendSms) {
								// 发短信，等待短信验证码后再回调
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_CID, "");

								smsReceiver.setRrequestId(requestId, responseCode);
								mContext.registerReceiver(smsReceiver,
										new IntentFilter(
												"android.provider.Telephony.SMS_RECEIVED"));
								break;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					eCarListener.onResult(registerData, dataType, responseCode);
					break;

				case ECarListener.ECAR_REGISTER_VERIFY:
					String registerData1 = null;
					boolean is_success2 = false;
					try {
						JSONObject json = new JSONObject(datas);
						int success = json.getInt("success");
						if (success == 1) {
							is_success2 = true;
						} else {
							is_success2 = false;
						}
						if (!is_success2) {
							registerData1 = null;
						} else {
							JSONObject datas1 = json.getJSONObject("data");
							// The requestId is read but not kept. Identity values are saved only
							// when the CID is non-empty, although the callback gets the CID in
							// either case.
							datas1.getString("requestId");
							String registerId = datas1.getString("CID");

							registerData1 = registerId;
							if (!TextUtils.isEmpty(registerId)) {
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_CID, registerId);
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_PHONE, EcarUtil.phone);
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_IMSI,
										EcarUtil.getIMSI(mContext));
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_IMEI,
										EcarUtil.getIMEI(mContext));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					eCarListener.onResult(registerData1, dataType, responseCode);
					break;
				case ECarListener.ECAR_UPLOAD_LOCATION:
					String uploadData = datas;

					String call_center_num = null;
					boolean is_success1 = false;
					try {
						JSONObject json = new JSONObject(uploadData);
						int success = json.getInt("success");
						if (success == 1) {
							is_success1 = true;
						} else {
							is_success1 = false;
						}
						// On failure the user sees the server-error toast (code 2) and the break
						// skips the callback entirely.
						if (!is_success1) {
							mHandler.sendEmptyMessage(2);
							break;
						} else {
							JSONObject jdata = json.getJSONObject("data");
							call_center_num = jdata.getString("callCenterNum");

							String billingType = jdata
									.getString("billingType");
							String restNum = jdata.getString("restNum");
							String serverSysDate = jdata
									.getString("serverSysDate");
							String userPayType = jdata.getString("userPayType");
							boolean isBought = userPayType.equals("2");

							boolean isFreeProductGet = false;
							boolean isFreeOneCityGet = false;
							JSONArray rights = jdata.getJSONArray("rights");
							for (int i = 0; i < rights.length(); i++) {
								JSONObject json1 = rights.getJSONObject(i);
								String actionCode = json1
										.getString("actionCode");
								String rightValue = json1
										.getString("rightValue");
								// Right code "100" with value "Y" marks the free product, and
								// "101" marks the free single city; any other codes are ignored.
								if (actionCode.equals("100")) {
									if (rightValue.equals("Y")) {
										isFreeProductGet = true;
									}
								}

								if (actionCode.equals("101")) {
									if (rightValue.equals("Y")) {
										isFreeOneCityGet = true;
									}
								}
							}

							// "100" wins over "101". For example, with "100" granted and
							// userPayType "2" the case is 0; with "100" granted but another pay
							// type it is 1; with only "101" it is 2; with neither it is -1.
							if (isFreeProductGet) {
								if (isBought) {
									EcarUtil.freeProductCase = 0;
								} else {
									EcarUtil.freeProductCase = 1;
								}
							} else if (isFreeOneCityGet) {
								EcarUtil.freeProductCase = 2;
							} else {
								EcarUtil.freeProductCase = -1;
							}

							// Server time is preferred, and the device clock is used only if
							// serverSysDate does not parse.
							long currTime = System.currentTimeMillis();
							try {
								SimpleDateFormat time = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								currTime = time.parse(serverSysDate).getTime();

							} catch (ParseException e) {
								e.printStackTrace();
							}
							boolean isNumValidate = isNumValidate(billingType,
									restNum, currTime);
							// When the remaining days or uses are used up, the listener receives
							// the free-product case as an ECAR_GUIDE_FIRST result instead of the
							// call center number.
							if (!isNumValidate) {
								eCarListener.onResult(
										EcarUtil.freeProductCase, ECarListener.ECAR_GUIDE_FIRST,
										responseCode);
								break;
							}

							// An empty call center number shows the re-register toast (code 1)
							// with no callback. Otherwise billing type, remaining amount and
							// service number are stored before the callback.
							if (TextUtils.isEmpty(call_center_num)) {
								mHandler.sendEmptyMessage(1);
								break;
							} else {
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_PRODUCT_TYPE,
										billingType);// 产品类型
								EcarUtil.saveParaToSP(mContext, EcarUtil.ECAR_NUM, restNum);// 产品剩余时间
								EcarUtil.saveParaToSP(mContext,
										EcarUtil.ECAR_SERVICE_PHONE,
										call_center_num);

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// After a JSONException this still runs, with whatever call center number was
					// read before the error, possibly null.
					eCarListener.onResult(call_center_num, dataType,
							responseCode);

					break;

				case ECarListener.ECAR_FREE_PROUDUCT:
					String freeData = datas;
					boolean is_success3 = false;
					if (responseCode == 200) {
						try {
							JSONObject json = new JSONObject(freeData);
							int success = json.getInt("success");
							if (success == 1) {
								is_success3 = true;
							} else {
								is_success3 = false;
							}

						} catch (Exception e) {
							mHandler.sendEmptyMessage(0);
						}
					} else {
						mHandler.sendEmptyMessage(0);
					}
					// Reports false for a non-200 reply, an unparsable body or a success value
					// other than 1.
					eCarListener.onResult(is_success3, dataType, responseCode);
					break;
				case ECarListener.ECAR_PRODUCT_LIST:
					String productData = datas;
					List<ProductItem> productItem = null;
					if (responseCode == 200) {
						try {
							Gson json = new Gson();
							ProductJson productJson = json.fromJson(productData,
									ProductJson.class);
							boolean success = productJson.isSuccess();
							ProductInfo productInfo = productJson.getData();
							// When success is false, the break skips the callback. A parse error
							// or a non-200 reply instead shows the toast and calls back with a
							// null list.
							if (!success) {
								mHandler.sendEmptyMessage(2);
								break;
							}
							productItem = productInfo.getProductItem();
						} catch (Exception e) {
							try {
								mHandler.sendEmptyMessage(2);
								e.printStackTrace();
							} catch (Exception e1) {
								mHandler.sendEmptyMessage(2);
								e1.printStackTrace();
							}
						}
					} else {
						mHandler.sendEmptyMessage(2);
					}

					eCarListener.onResult(productItem, dataType, responseCode);
					break;
				case ECarListener.ECAR_CREATE_ORDERS:
					String orderData = datas;
					// Starts as an empty list, so error paths call back with an empty list rather
					// than null.
					List<OrderItem> orderItem = new ArrayList<OrderItem>();
					if (responseCode == 200) {
						try {
							Gson json = new Gson();
							OrderJson oderJson = json.fromJson(orderData,
									OrderJson.class);
							boolean success = oderJson.isSuccess();
							List<OrderInfo> orderInfo = oderJson.getData()
									.getOrder();
							if (!success) {
								mHandler.sendEmptyMessage(2);
								break;
							}

							// 没有有效订单时不回调
							if (orderInfo.size() <= 0) {
								break;
							}
							String orderNo = orderInfo.get(0).getOrderNo();
							if (TextUtils.isEmpty(orderNo)) {
								break;
							}
							orderItem = orderInfo.get(0).getOrderItem();
							if (orderItem.size() <= 0) {
								break;
							}
							// Only the first order is used; its number is kept in EcarUtil for
							// later steps.
							EcarUtil.orderNo = orderNo;

						} catch (Exception e) {
							try {
								mHandler.sendEmptyMessage(2);
							} catch (Exception e1) {
								mHandler.sendEmptyMessage(2);
							}
						}
					} else {
						mHandler.sendEmptyMessage(2);
					}
					eCarListener.onResult(orderItem, dataType, responseCode);
					break;
				case ECarListener.ECAR_DOWNLOAD_URL:
					String downloadData = datas;

					// Always returned to the listener, with success left false unless the reply is
					// 200 and reports success 1.
					ECarNaviData data = new ECarNaviData();
					boolean success = false;
					if (responseCode == 200) {
						try {
							JSONObject json = new JSONObject(downloadData);
							int downSuccess = json.getInt("success");
							if (downSuccess == 1) {
								success = true;
							} else {
								success = false;
							}
							data.setSuccess(success);
							if (!success) {
								mHandler.sendEmptyMessage(4);
							} else {
								JSONObject datas1 = json.getJSONObject("data");
								String poiName = datas1.getString("poiName");
								double latitude = datas1.getDouble("latitude");
								double longitude = datas1.getDouble("longitude");
								data.setPoiName(poiName);
								data.setLatitude(latitude);
								data.setLongitude(longitude);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					// Sent on every path, so the status toast appears even after the failure toast
					// from code 4.
					mHandler.sendEmptyMessage(5);
					eCarListener.onResult(data, dataType, responseCode);
					break;
					
				case ECarListener.DRIVER_ELF_VERIFY_DEVICE_URL:
					String otherData = datas;
					boolean is_otherSuccess = false;
					if (responseCode == 200) {
						try {
							// This reply is a bare number rather than JSON; only "1" gives true,
							// and anything unparsable gives false.
							int otherSuccess = Integer.parseInt(otherData);
							if (otherSuccess == 1) {
								is_otherSuccess = true;
							} else {
								is_otherSuccess = false;
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					
					eCarListener.onResult(is_otherSuccess, dataType, responseCode);
					break;
				default:
					break;
				}

			}
		});

		httpHandler.execute();
	}

	/**
	 * Handler消息码
	 */
	public final int PHONE_NULL = 1;
	public final int PHONE_SERVER_ERROR = 2;

	/**
	 * Created with no Looper argument, so messages are handled on the thread that constructed this
	 * object. Codes 1 and 2 have named constants; 3 to 5 are used as literals.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHONE_NULL:
				Toast.makeText(mContext, "请重启软件，重新注册！",
						Toast.LENGTH_LONG).show();
				break;
			case PHONE_SERVER_ERROR:
				Toast.makeText(mContext,
						"可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！",
						Toast.LENGTH_LONG).show();
				break;

			case 3:
				playVoice();
				break;
			case 4:
				Toast.makeText(mContext, "获取终点信息失败，请重试！",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(mContext, "返回状态：" + requestCode,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Waits for the registration code SMS after ECAR_REGISTER asked for one. It must be given the
	 * request data through setRrequestId before it is registered.
	 */
	private class SmsReceiverBroadCast extends BroadcastReceiver {
		private String requestId = "";
		private int responseCode;

		public void setRrequestId(String requestId, int responseCode) {
			this.requestId = requestId;
			// Saved so that the later SMS callback reports the response code of the registration
			// request.
			this.responseCode = responseCode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID);
			// 读取短信
			StringBuffer content = new StringBuffer();

			Object[] objs;

			Bundle b = intent.getExtras();
			if (b != null) {
				// The message parts arrive as PDU byte arrays under "pdus", and their bodies are
				// joined in order so that a long SMS is read as one text.
				objs = (Object[]) b.get("pdus");

				if (objs != null) {

					for (int i = 0; i < objs.length; i++) {

						byte[] pdu = (byte[]) objs[i];
						SmsMessage smsMessage = SmsMessage.createFromPdu(pdu);
						
					    content.append(smsMessage.getDisplayMessageBody());
					}
				}
			}

			// Other messages leave the receiver registered. The first message containing the code
			// phrase unregisters it, so later ones are not handled.
			if (content.toString().indexOf("您的翼卡在线服务开通注册码是") != -1) {
				// 收到注册码短信才停止监听，之前的其他短信不算
				mContext.unregisterReceiver(smsReceiver);
				StringBuffer sb = new StringBuffer();
				// Every digit in the text is kept in order, so any digits elsewhere in the message
				// end up in the code too.
				char[] chars = content.toString().toCharArray();
				for (char c : chars) {
					if (Character.isDigit(c)) {
						sb.append(c);
					}
				}

				toRegist(sb.toString());

				return;
			}

		}

		public void toRegist(String verify) {
			eCarListener.onResult(verify, ECarListener.ECAR_SMS_VERIFY,
					responseCode);

		}
	}

	/**
	 * 取消Http请求线程
	 */
	public void cancel() {
		Log.d(TAG, "HTTP thread cancelled.");
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
	}

	/**
	 * 判断次数，天数是否可用
	 * 
	 * @param type
	 * @param num
	 * @param currTime
	 * @return
	 */
	private boolean isNumValidate(String type, String num, long currTime) {
		// Type "1" compares dates and type "2" compares a count; any other type, including blank,
		// gives false.
		boolean isValdate = false;
		if ("1".equals(type.trim())) {
			// 判断时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// Both dates become yyyyMMdd integers, using the first eight characters after dashes
			// are removed. For example, if num gives 20 and the current time gives 19 in the last
			// two digits of the same month, 20 - 19 > 0 is true. The same day gives false, since
			// the difference must be positive.
			int localTimeNum = Integer.parseInt(sdf.format(new Date(currTime))
					.replace("-", "").substring(0, 8));
			int serverTimeNum = Integer.parseInt(num.replace("-", "")
					.substring(0, 8));
			if (serverTimeNum - localTimeNum > 0) {
				isValdate = true;
			} else {
				isValdate = false;
			}
		} else if ("2".equals(type.trim())) {
			// 判断次数
			if (Integer.parseInt(num) > 0) {
				isValdate = true;
			} else {
				isValdate = false;
			}
		}

		return isValdate;
	}

	/**
	 * 将数据保存到SD卡
	 * 
	 * @param fileName
	 *            文件名
	 * @param data
	 *            要保存的字符串
	 */
	public void saveToSDCard(String fileName, String data) {
		Environment.getExternalStorageDirectory();
		File file = new File("/mnt/sdcard/ecar/", fileName);
		OutputStream stream;
		try {
			// The stream is closed only when the write succeeds; the contents are data.getBytes()
			// in the platform default charset.
			stream = new FileOutputStream(file);
			stream.write(data.getBytes());
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void playVoice() {
		try {
			AudioManager audioService = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int volume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取音量
			int maxVolume = audioService
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Music volume is raised to its maximum before playback and is not restored
			// afterwards.
			if (volume < maxVolume) {
				audioService.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 4);
			}
			player = MediaPlayer.create(mContext, R.raw.ecar_call);
			player.start();
			// The listener is set after start(), and onCompletion releases the player stored in
			// the field.
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player field rather than mp, so a player started by a later playVoice call
		// replaces the one this call releases.
		player.release();
	}
}
