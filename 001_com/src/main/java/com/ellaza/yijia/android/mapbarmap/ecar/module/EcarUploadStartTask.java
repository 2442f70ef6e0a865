/*
 * Requests the call service: it posts the stored ID, the stored IMSI and the current position,
 * then reads the service number, billing type, remaining quota, server time and rights from the
 * JSON reply. The rights set the shared EcarUtil.freeProductCase. The quota is checked against the
 * server time, and if it is used up the product list (action 10009) opens instead. If the quota is
 * valid and a number is present, the billing data is stored, a prompt plays at full music volume
 * and a call action is sent, chosen by EcarUtil.START_NAVI_FALG. mHandler shows errors as toasts
 * and hides the progress indicator.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.ecar.view.EcarProductView;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键呼叫申请
 */
public class EcarUploadStartTask extends AsynchTask implements
		MediaPlayer.OnCompletionListener {

	Location mLocation = null;

	/**
	 * Created in playVoice and released in onCompletion once the prompt finishes.
	 */
	MediaPlayer player;
	private Context mContext;
	private HashMap<String, String> headers = new HashMap<String, String>();// 请求头
	/**
	 * Message codes for mHandler; the literal 3 plays the prompt.
	 */
	public final int PHONE_NULL = 1;
	public final int PHONE_SERVER_ERROR = 2;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the task; the
	 * toasts and playback run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message hides the progress indicator first, including the message that plays
			// the prompt.
			RouteTools.isProgressVisible(context, false);
			switch (msg.what) {
			case PHONE_NULL:
				Toast.makeText(mContext, "请重启软件，重新注册！", Toast.LENGTH_LONG)
						.show();
				break;
			case PHONE_SERVER_ERROR:
				Toast.makeText(mContext,
						"可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				playVoice();
				break;

			default:
				break;
			}
		}

	};
	String requestId = null;
	String cid = null;
	/**
	 * Expected as {requestId, cid}; any other length sends an empty CID.
	 */
	private String[] array;

	public EcarUploadStartTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
		array = (String[]) funcPara.getObj();
	}

	@Override
	protected void doTask() {

		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);// 设置Http请求的缓存策略
		http.setRequest(URLConfigs.UPLOAD_URL, HttpHandler.HttpRequestType.POST);// 第二个参数和默认的POST
		http.setGzip(true);// 是否使用Gzip

		// 设置Http请求头
		setHeaders(http);

		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String statusMsg,
					byte[] responseBody) {
				// Logs the status of every response before branching.
				Utils.writeEcarLog(11,"一键上传:响应 Response=" + statusCode);
				if (statusCode == 200) {
					try {
						String result = new String(responseBody, "UTF-8");
						JSONObject object = new JSONObject(result);
						boolean success = object.getInt("success") == 1 ? true
								: false;
						if (success) {// 成功
							JSONObject dataObject = object
									.getJSONObject("data");
							final String phoneNo = dataObject
									.getString("callCenterNum");// 服务号码
							final String billingType = dataObject
									.getString("billingType");// 计费类型
							// 1：按时间段计费
							// 2：按次计费
							final String restNum = dataObject
									.getString("restNum");// 剩余额度
							final String serverSysDate = dataObject
									.getString("serverSysDate");//系统当前时间  格式为yyyy-MM-dd HH:mm:ss
							//权益查询
							final String userPayType = dataObject
									.getString("userPayType");//用户支付类型  2：收费
							// Only the pay type "2" counts as having bought a product.
							boolean isBoughtProducts = userPayType.equals("2");
							boolean isFreeProductGet = false;//是否可以领取免费+1升级版
							boolean isFreeOneCityGet = false;//是否可以领取全国人工导航+同城免费一次
							JSONArray rightsArray = dataObject.getJSONArray("rights");
							// Codes "100" and "101" each set a flag when their value is "Y"; a
							// repeated entry just sets the same flag again.
							for(int i=0; i<rightsArray.length(); i++){
								JSONObject dObje = rightsArray.getJSONObject(i);
								String actionCode = dObje.getString("actionCode");//动作编码
								String rightValue = dObje.getString("rightValue");//留存/领取结果  Y：表示有/是
								if(actionCode.equals("100")&&rightValue.equals("Y")){//是否可以领取免费+1升级版
									isFreeProductGet = true;
								}
								if(actionCode.equals("101")&&rightValue.equals("Y")){//是否可以领取全国人工导航+同城免费一次
									isFreeOneCityGet = true;
								}
							}
							// Code 100 takes precedence: 100 with pay type 2 gives 0, 100
							// otherwise gives 1, only 101 gives 2, and neither gives -1.
							if(isFreeProductGet){
								if(isBoughtProducts){//有购买记录
									EcarUtil.freeProductCase = 0;//免费领取+1升级版导航,用户已经购买过一次产品
								}else{
									EcarUtil.freeProductCase = 1;//免费领取+1升级版导航,用户从未购买过产品
								}
							}else{
								if(isFreeOneCityGet){
									EcarUtil.freeProductCase = 2;//领取全国人工导航+同城免费一次
								}else{
									EcarUtil.freeProductCase = -1;//不可领取免费
								}
							}
							long serverTime = 0l;//服务器时间  毫秒数
							try {
								SimpleDateFormat serverSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								serverTime = serverSDF.parse(serverSysDate).getTime();
							} catch (ParseException e) {
								// If the server time cannot be parsed, the device clock is used
								// instead.
								serverTime = System.currentTimeMillis();
								e.printStackTrace();
							}
							// The quota is checked before the phone number, so a used-up quota
							// opens the product list even when no number came back. Parse errors
							// inside the check reach the outer catch and show the server-error
							// toast.
							if (!isNumValidate(billingType, restNum,serverTime)) {
								// 额度不可用，进入产品列表
								showProductList();
								return;
							}
							// Nothing is stored when the number is empty.
							if (StringUtil.isNull(phoneNo)) {
								mHandler.sendEmptyMessage(PHONE_NULL);
								return;
							}
							// 将服务电话号码存储在本地
							EcarUtil.saveParaToSP(mContext,
									EcarUtil.ECAR_PRODUCT_TYPE, billingType);
							EcarUtil.saveParaToSP(mContext,
									EcarUtil.ECAR_NUM, restNum);
							EcarUtil.saveParaToSP(mContext,
									EcarUtil.ECAR_SERVICE_PHONE, phoneNo);

							// Hidden here, and hidden again by mHandler when it handles message 3.
							RouteTools.isProgressVisible(context, false);
							// 播放提示音
							mHandler.sendEmptyMessage(3);
							callService(phoneNo);
							EcarProductView.dismissDialog();// 对话框消失
						} else {
							mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
						}

					} catch (Exception e) {
						mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
				}
			}

		});
		http.execute();

	}

	/**
	 * 设置Http请求头
	 */
	private void setHeaders(HttpHandler http) {
		try {
			
			if (array != null && array.length == 2) {
				requestId = array[0];
				cid = array[1];
			} else {
				requestId = "";
				cid = "";
			}
			NaviApplication naviApp = (NaviApplication) mContext
					.getApplicationContext();
			headers.putAll(EcarUtil.getCommonHeader(naviApp.getMyPosPoi()));
			headers.put("CID", StringUtil.isNull(cid) ? "" : cid);
			headers.put("serviceType", "1");
			// Uses the IMSI saved at registration, not a live value.
			headers.put("imsi", EcarUtil.getParaFromSP(mContext,
					EcarUtil.ECAR_IMSI));
			headers.put("altitude", "0");
			headers.put("heading", "0");
			headers.put("speeding", "0");
			
			// Position values are stored scaled by 100000: 3990000 becomes 39.9 and is sent as
			// "39.90". Any value that is not positive is sent as "0".
			if (naviApp.getMyPosPoi().getLat() > 0)
				headers.put("latitude",
						naviApp.getMyPosPoi().getLat() / 100000.0 + "0");
			else
				headers.put("latitude", 0 + "");
			if (naviApp.getMyPosPoi().getLon() > 0)
				headers.put("longitude",
						naviApp.getMyPosPoi().getLon() / 100000.0 + "0");
			else
				headers.put("longitude", 0 + "");

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				http.addPostParamete(entry.getKey(), entry.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends action 10009 with no payload.
	 */
	private void showProductList () {
		FuncPara funcPara = new FuncPara();
		funcPara.setActionType(10009);
		sendAction(funcPara);
		
	}

	/**
	 * 根据计费方式验证剩余额度是否可以使用
	 */
	private boolean isNumValidate(String billingType, String restNum,long time) {
		boolean isValdate = false;// 是否有可用额度
		// With time billing, restNum is an expiry date; both days are compared as yyyyMMdd
		// integers, so an expiry one day after the server day gives 1 and is valid, while the same
		// day gives 0 and is not.
		if ("1".equals(billingType.trim())) {// 按时间计费
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			int localTimeNum = Integer.parseInt(format
					.format(new Date(time)).replace("-", "")
					.substring(0, 8));
			// restNum must have at least 8 characters left after removing dashes, or substring
			// throws; that exception reaches the catch in doTask.
			int serverTimeNum = Integer.parseInt(restNum.replace("-", "")
					.substring(0, 8));
			isValdate = ((serverTimeNum - localTimeNum) > 0) ? true : false;
		} else if ("2".equals(billingType.trim())) {// 按次计费
			isValdate = (Integer.parseInt(restNum) > 0) ? true : false;
		}

		return isValdate;
	}

	/**
	 * 根据启动场景发送呼叫服务的动作
	 */
	private void callService(String phoneNo) {
		ViewPara viewPara;
		// Value 1 pushes the action onto the map view's history; 2 and 3 go through sendAction
		// with arg1 10014; any other value sends nothing.
		switch (EcarUtil.START_NAVI_FALG) {
		case 1:
			viewPara = new ViewPara();
			viewPara.setActionType(10014);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(viewPara, EcarAction.class);
			break;
		case 2:
			viewPara = new ViewPara();
			viewPara.setActionType(10005);
			viewPara.arg1 = 10014;
			sendAction(viewPara);
			break;
		case 3:
			viewPara = new ViewPara();
			viewPara.setActionType(10015);
			viewPara.arg1 = 10014;
			sendAction(viewPara);
			break;
		}
	}

	/**
	 * 播放呼叫提示音
	 */
	private void playVoice() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// 获得当前音量
			int volume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 获得允许的最大音量
			int MAX_VOLUME = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to its maximum only when it is below it; this method does
			// not restore the earlier level.
			if (volume < MAX_VOLUME) {
				audioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC,
								MAX_VOLUME, AudioManager.FLAG_PLAY_SOUND);// 调到最大音量
			}

			// MediaPlayer.create returns null if the resource cannot be prepared; the resulting
			// exception is caught below.
			player = MediaPlayer.create(mContext, R.raw.ecar_call);
			player.start();
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player held in the field, which is the one created by the latest playVoice
		// call.
		player.release();
	}

}
