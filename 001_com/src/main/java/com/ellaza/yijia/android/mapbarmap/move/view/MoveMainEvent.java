/*
 * Runs a promotion screen that shows participation figures, lets the user request an invite SMS
 * and redeem a six-character invite code. initView binds the widgets, restores a saved checkbox
 * state and starts a background thread to fetch the figures. Each HTTP request posts the device
 * MAC address, and the lucky-code request also posts the code and the IMEI. Response listeners
 * pass text results to mHandler as Message codes 1 to 6, and mHandler updates labels, shows toasts
 * or opens another screen. Two outcomes navigate with MoveAction and an actionType: the self-prize
 * button uses 65537, and a successful lucky code uses 65538.
 */
package com.ellaza.yijia.android.mapbarmap.move.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.move.action.MoveAction;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the checkbox listener, so onCheckedChanged below receives movemain_bottom_check
 * toggles.
 */
public class MoveMainEvent extends SearchViewEventAbs implements CompoundButton.OnCheckedChangeListener{
	private TitleBar title;
	private CheckBox	movemain_bottom_check;
	
	private Button movemain_btn_sms;
	private Button movemain_btn_luckycode;
	private Button movemain_btn_selfprize;
	
	private EditText movemain_edit_code;
	
	private TextView movemain_text_num;
	
	private LinearLayout movemain_infolayout;
	private TextView movemain_text_info1;
	private TextView movemain_text_info2;
	private TextView movemain_text_info3;
	
	/**
	 * All four endpoints are called with POST, no cache and no gzip, and each request adds the
	 * device MAC address as "mac".
	 */
	public static final String strGetWinInfoUrl 	= "http://wireless.promo.example/promote/getPrizeCurrInfo";
	public static final String strGetSMSUrl 		= "http://wireless.promo.example/promote/createSms";
	public static final String strLuckyCodeUrl 	= "http://wireless.promo.example/promote/LuckyCode";
	public static final String strSelfPrizeUrl 	= "http://wireless.promo.example/promote/querySelfPrize";
	
	public MoveMainEvent(ModType tag, ViewPara viewPara, IActivityProxy context) {
		super(tag, viewPara, context);
	}

	public void initView() {
		title = (TitleBar) parentView.findViewById(R.id.movemain_title_layout);
		title.setTitle("影票免费送");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
				
			}
			
			@Override
			public void onClickLeft() {
				FrameHelper.hideSoftKeyword(context, movemain_edit_code);
				keyBack();
			}
		});
		
		movemain_bottom_check =(CheckBox) parentView.findViewById(R.id.movemain_bottom_check);  
		// When nothing is stored, the layout's own checked state is the default. This runs before
		// the listener is attached, so restoring the state triggers no save and no NaviManager
		// event.
		movemain_bottom_check.setChecked(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MOVIEVIEW_SWITCH", movemain_bottom_check.isChecked()));
		movemain_bottom_check.setOnCheckedChangeListener(this);
		
		movemain_btn_sms = (Button)parentView.findViewById(R.id.movemain_btn_sms);
		movemain_btn_sms.setOnClickListener(onclick);
		movemain_btn_luckycode = (Button)parentView.findViewById(R.id.movemain_btn_luckycode);
		movemain_btn_luckycode.setOnClickListener(onclick);
		movemain_btn_selfprize = (Button)parentView.findViewById(R.id.movemain_btn_selfprize);
		movemain_btn_selfprize.setOnClickListener(onclick);
		
		movemain_edit_code = (EditText)parentView.findViewById(R.id.movemain_edit_code);
		movemain_edit_code.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Calling with false toggles the soft input rather than hiding it, and returning
				// false lets the EditText still handle the touch for focus and cursor placement.
				hideOrShowKeyBoard(false);
				return false;
			}
		});
		
		movemain_text_num  = (TextView)parentView.findViewById(R.id.movemain_text_num);
		movemain_infolayout = (LinearLayout) parentView.findViewById(R.id.movemain_infolayout);
		movemain_text_info1 = (TextView) parentView.findViewById(R.id.movemain_text_info1);
		movemain_text_info2= (TextView) parentView.findViewById(R.id.movemain_text_info2);
		movemain_text_info3 = (TextView) parentView.findViewById(R.id.movemain_text_info3);
		
		// The fetch runs off the UI thread, and its results come back through resolveWinInfo and
		// mHandler.
		startgetWinInfoThread();
	}
	
	private void startgetWinInfoThread(){
		new Thread(){
			@Override
			public void run() {
				// The anonymous Thread has no Runnable, so super.run() does nothing and
				// getWinInfoJson does the work on this new thread.
				super.run();
				getWinInfoJson();
			}
		}.start();
	}
	
	/**
	 * One listener serves all three buttons and dispatches on the view id, and the keyboard is
	 * hidden before any branch runs.
	 */
	View.OnClickListener onclick= new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			FrameHelper.hideSoftKeyword(context, movemain_edit_code);
			switch (v.getId()) {
			case R.id.movemain_btn_sms:
				getSMSContentJson();
				break;
			case R.id.movemain_btn_luckycode:
				String Code = movemain_edit_code.getText().toString();
				// Only a non-null code of exactly six characters is sent. For example, "12345" or
				// "1234567" shows the toast and makes no request.
				if(StringUtil.isNull(Code) || Code.length()!=6){
					showToast("请输入正确的邀请码!");
				}else{
					getLuckyCode(Code);
				}
				break;
			case R.id.movemain_btn_selfprize:
				ViewPara ap = new ViewPara();
				// In MoveViewHandle.switchView, 65537 inflates move_info with a MoveInfoEvent.
				ap.actionType = 65537;
				sendActionAndPushHistory(ap, MoveAction.class);
				break;
			default:
				break;
			}
		}
	}; 
	
	private void getWinInfoJson(){
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(strGetWinInfoUrl, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.addPostParamete("mac", AndroidUtil.getMacFromDeviceInBackground());
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String reason, byte[] body) {
				// Any status other than 200 is dropped silently, and a parse failure only prints a
				// stack trace, so the count and winner lines stay hidden.
				if(statusCode == 200){
					try{
						JSONObject object = new JSONObject(new String(body, "UTF-8"));
						resolveWinInfo(object);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.execute();
	}
	
	/**
	 * Updates views on the thread that created the handler. Code 1 shows the participant count,
	 * and codes 2, 3 and 4 fill winner lines one to three, with 2 also revealing their container.
	 * Code 5 shows obj as a toast, and code 6 opens the lucky screen with obj as the invite code
	 * and arg1 as the type.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				movemain_text_num.setVisibility(View.VISIBLE);
				movemain_text_num.setText((String) msg.obj);
				break;
			}
			case 2: {
				movemain_infolayout.setVisibility(View.VISIBLE);
				movemain_text_info1.setVisibility(View.VISIBLE);
				movemain_text_info1.setText((String) msg.obj);
				break;
			}
			case 3: {
				movemain_text_info2.setVisibility(View.VISIBLE);
				movemain_text_info2.setText((String) msg.obj);
				break;
			}
			case 4: {
				movemain_text_info3.setVisibility(View.VISIBLE);
				movemain_text_info3.setText((String) msg.obj);
				break;
			}
			case 5:{
				showToast((String)msg.obj);
				break;
			}
			case 6:{
				showMoveLuckyView((String)msg.obj,msg.arg1);
				break;
			}
			default:
				break;
			}
		}
	};
	
	private void resolveWinInfo(JSONObject jsonobj){
		try {
			int count = jsonobj.getInt("user_count");
			// A count of zero or less leaves movemain_text_num hidden. The count message goes out
			// before "user" is read, so a reply with a valid count but no "user" array still shows
			// the count.
			if(count>0){
				android.os.Message message=android.os.Message.obtain();
				message.what=1;
				message.obj="已有 "+String.valueOf(jsonobj.getInt("user_count"))+" 人参与";
				mHandler.sendMessage(message);
			}
			JSONArray jsonarr = jsonobj.getJSONArray("user");
			if(!StringUtil.isNull(jsonarr)){
				int len = jsonarr.length();
				if(len>0){
					// Only entries 0, 1 and 2 produce messages, and later entries are parsed but
					// not shown. An entry that throws stops the loop, but messages for earlier
					// entries have already been sent.
					for(int i=0;i<len;i++){
						String province = jsonarr.getJSONObject(i).getString("province");
						int type =jsonarr.getJSONObject(i).getInt("type");
						
						// A type other than 1 or 2 leaves info null, and the null is still sent
						// for that line.
						String info = null;
						if(type==1){
							info = province+"车友   获得   免费观影票";
						}else if(type==2){
							info = province+"车友   获得   5元电影代金券";
						}
						
						if(i==0){
							android.os.Message message2=android.os.Message.obtain();
							message2.what=2;
							message2.obj = info;
							mHandler.sendMessage(message2);
						}else if(i==1){
							android.os.Message message3=android.os.Message.obtain();
							message3.what=3;
							message3.obj = info;
							mHandler.sendMessage(message3);
						}else if(i==2){
							android.os.Message message4=android.os.Message.obtain();
							message4.what=4;
							message4.obj = info;
							mHandler.sendMessage(message4);
						}
					}
				}
			}else{
				return ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static final String INVITE_CODE = "invite_code";
	
	public static final String TYPE = "type";
	
	public void getSMSContentJson(){
		// The progress indicator stays up until the listener runs, and the listener hides it first
		// whatever the outcome.
		RouteTools.isProgressVisible(context, true);
		HttpHandler httpSMS = new MapHttpHandler(context);
		httpSMS.setRequest(strGetSMSUrl, HttpHandler.HttpRequestType.POST);
		httpSMS.setCache(HttpHandler.CacheType.NOCACHE);
		httpSMS.setGzip(false);
		httpSMS.addPostParamete("mac", AndroidUtil.getMacFromDeviceInBackground());
		httpSMS.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String reason, byte[] body) {
				RouteTools.isProgressVisible(context, false);
				// This single what-5 message is sent at most once on any path. Code 200 sends
				// nothing here because it opens the SMS composer instead, and reply codes outside
				// 200, 6010 and 6011 show nothing at all.
				android.os.Message message=android.os.Message.obtain();
				message.what=5;
				if(statusCode == 200){
					try{
						JSONObject object = new JSONObject(new String(body, "UTF-8"));
						int code = object.getInt("code");
						switch (code) {
						case 200: 
							openSMSView(object.getString("data"));
							break;
						case 6010: {
							message.obj = "您好，每人最多可邀请5位好友，感谢您的参与";
							mHandler.sendMessage(message);
							break;
						}
						case 6011:{
							message.obj = "活动已结束";
							mHandler.sendMessage(message);
							break;
						}

						default:
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						// This catch also covers a reply without "code" or, for code 200, without
						// "data".
						message.obj = "获取数据异常，请稍后再试";
						mHandler.sendMessage(message);
					}
				}else if(statusCode == 404){
					message.obj = "对不起，系统繁忙";
					mHandler.sendMessage(message);
				}else{
					message.obj = "对不起，网络出错，请检查";
					mHandler.sendMessage(message);
				}
			}
		});
		httpSMS.execute();
	}
	
	private void openSMSView(String smsBody){
		// An "smsto:" URI with no number opens a message composer without a recipient, and the
		// returned text is prefilled as "sms_body".
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);
	}
	
	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}
	
	@Override
	public boolean keyBack(){
		((Activity)context).setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_USER);
		return super.keyBack();
	}


	/**
	 * Follows the same progress-indicator and status handling as getSMSContentJson, and adds
	 * prize_code and imei to the request. Reply codes 6011 to 6015 each show their own toast, and
	 * any other code except 200 shows nothing.
	 */
	public void getLuckyCode(String prize_code){
		RouteTools.isProgressVisible(context, true);
		HttpHandler httpSMS = new MapHttpHandler(context);
		httpSMS.setRequest(strLuckyCodeUrl, HttpHandler.HttpRequestType.POST);
		httpSMS.setCache(HttpHandler.CacheType.NOCACHE);
		httpSMS.setGzip(false);
		httpSMS.addPostParamete("mac", AndroidUtil.getMacFromDeviceInBackground());
		httpSMS.addPostParamete("prize_code", prize_code);
		httpSMS.addPostParamete("imei", AndroidUtil.getPhoneIMEI());
		httpSMS.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String reason, byte[] body) {
				RouteTools.isProgressVisible(context, false);
				android.os.Message message=android.os.Message.obtain();
				message.what=5;
				if(statusCode == 200){
					try{
						JSONObject object = new JSONObject(new String(body, "UTF-8"));
						int code = object.getInt("code");
						switch (code) {
						case 200: {
							android.os.Message message6 = android.os.Message.obtain();
							message6.what = 6;
							// Type and invite code come from the first element of "data". An empty
							// array makes getJSONObject(0) throw, which falls into the catch and
							// shows the generic error toast.
							message6.arg1=object.getJSONArray("data").getJSONObject(0).getInt("type");
							message6.obj = object.getJSONArray("data").getJSONObject(0).getString("invite_code");
							// showMoveLuckyView is reached through mHandler, so navigation runs on
							// the handler's thread and not inside the HTTP listener.
							mHandler.sendMessage(message6);
							break;
						}

						case 6011:{
							message.obj = "活动已过期";
							mHandler.sendMessage(message);
							break;
						}
						case 6012:{
							message.obj = "无此邀请码";
							mHandler.sendMessage(message);
							break;
						}
						case 6013:{
							message.obj = "邀请码已使用";
							mHandler.sendMessage(message);
							break;
						}
						case 6014:{
							message.obj = "自已不能对自已邀请";
							mHandler.sendMessage(message);
							break;
						}
						case 6015:{
							message.obj = "今天的奖品已发完，明天可以再抽奖";
							mHandler.sendMessage(message);
							break;
						}
						default:
							
							break;
						}
					}catch (Exception e) {
						e.printStackTrace();
						message.obj = "获取数据异常，请稍后再试";
						mHandler.sendMessage(message);
					}
				}else if(statusCode == 404){
					message.obj = "对不起，系统繁忙";
					mHandler.sendMessage(message);
				}else{
					message.obj = "对不起，网络出错，请检查";
					mHandler.sendMessage(message);
				}
			}
		});
		httpSMS.execute();
	}
	
	
	private void showToast(String text){
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	private void showMoveLuckyView(String invite_code,int type){
		ViewPara ap = new ViewPara();
		// In MoveViewHandle.switchView, 65538 inflates move_lucky with a MoveLuckyEvent, receiving
		// the prize type in arg1 and the invite code in arg3.
		ap.actionType = 65538;
		ap.arg1 = type;
		ap.arg3 = invite_code;
		sendActionAndPushHistory(ap, MoveAction.class);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The choice is saved first, then NaviManager is sent 63 when the switch is on or 64 when
		// it is off. Only switching off shows a confirmation toast.
		if (isChecked) {
			saveControlSwitch(true);
			NaviManager.getNaviManager().sendNaviViewEvents(63);
		}else {
			saveControlSwitch(false);
			NaviManager.getNaviManager().sendNaviViewEvents(64);
			Toast.makeText(context, "您已经取消在主界面显示了！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 保存开关状态
	 */
	private void saveControlSwitch(boolean defaultSwitch){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("MOVIEVIEW_SWITCH", defaultSwitch);
		// commit() writes synchronously and is called here from the checkbox callback, so the
		// value is stored before the NaviManager event goes out.
		editor.commit();
	}
	
	/**
	 * With true, the keyboard is hidden using the focused view's window token, which needs context
	 * to be a MapViewActivity with a focused view, and any exception is only printed. With false,
	 * the soft input is toggled with HIDE_IMPLICIT_ONLY.
	 */
	private void hideOrShowKeyBoard(boolean isHide){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null&&isHide){
			try{
				imm.hideSoftInputFromWindow(((MapViewActivity)(context)).getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if(imm!=null&&!isHide){
			try{
				imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
