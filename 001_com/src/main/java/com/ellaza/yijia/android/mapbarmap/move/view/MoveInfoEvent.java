/*
 * Shows this device's prize and invitation list and lets the user resend an invitation by SMS.
 * initView wires the title bar and click listeners, then calls getSelfPrize. Its HTTP callback
 * hands results to mHandler as messages: what 7 carries the data array and what 6 carries a toast
 * text. On what 7, resolveSelfPrize fills the prizecode array and builds one row per entry. Rows
 * of type 3 get a retry button whose index travels back through mHandler as what 1 into
 * getSMSContentJson, which on success opens the system SMS composer with the server-supplied text.
 */
package com.ellaza.yijia.android.mapbarmap.move.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖信息查询界面
 *
 */
public class MoveInfoEvent extends SearchViewEventAbs{
	private TitleBar title;
	private TextView moveinfo_piaourl;
	private Button moveinfo_btn_shar;
	/**
	 * Invite codes indexed by list position, null until the first data array is parsed and
	 * replaced, not merged, on each parse. Retry buttons look up their code here by their tag.
	 */
	private String [] prizecode=null;
	
	public MoveInfoEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	public void initView() {
		title = (TitleBar) parentView.findViewById(R.id.moveinfo_title_layout);
		title.setTitle("中奖信息查询");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
				
			}
			@Override
			public void onClickLeft() {
				keyBack();
			}
		});
		moveinfo_btn_shar = (Button)parentView.findViewById(R.id.moveinfo_btn_shar);
		moveinfo_btn_shar.setOnClickListener(onclick);
		
		moveinfo_piaourl = (TextView)parentView.findViewById(R.id.moveinfo_piaourl);
		moveinfo_piaourl.setOnClickListener(onclick);
		
		// The query fires on every initView call, and each response appends rows to the list
		// layout without clearing earlier ones.
		getSelfPrize();
	}
	
	//获取返奖信息
	public void getSelfPrize(){
		// The spinner shown here is hidden first thing in the response callback, whatever the HTTP
		// status.
		RouteTools.isProgressVisible(context, true);
		HttpHandler httpSMS = new MapHttpHandler(context);
		httpSMS.setRequest("http://api.example/promote/querySelfPrize", HttpHandler.HttpRequestType.POST);
		httpSMS.setCache(HttpHandler.CacheType.NOCACHE);
		httpSMS.setGzip(false);
		// The device MAC is the only parameter sent with this query.
		httpSMS.addPostParamete("mac", AndroidUtil.getMacFromDeviceInBackground()); 
		httpSMS.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int code, String responseCode, byte[] content) {
				RouteTools.isProgressVisible(context, false);
				// One toast message is prepared up front and shared by every error branch; the
				// success branch builds its own what 7 message instead.
				Message message = Message.obtain();
				// 6: 显示提示
				message.what = 6;
				// The HTTP status is checked first, then the code field inside the JSON body: for
				// example HTTP 200 with body code 6016 ends as a toast of the matching text, while
				// HTTP 404 never reads the body.
				if (code == 200) {
					try {
						JSONObject jsonobj = new JSONObject(new String(content,"UTF-8"));
						int jsoncode = jsonobj.getInt("code");
						switch (jsoncode) {
						case 200:
							Message messagetip = Message.obtain();
							// 7: 解析返奖信息
							messagetip.what = 7;
							// The raw array goes to the handler instead of being parsed here, so
							// view building in resolveSelfPrize runs on the handler's thread.
							messagetip.obj = jsonobj.getJSONArray("data");
							mHandler.sendMessage(messagetip);
							break;
						case 400:
							message.obj = "请求参数错误";
							mHandler.sendMessage(message);
							break;
						case 6016:
							message.obj = "无邀请记录";
							mHandler.sendMessage(message);
							break;
						default:
							message.obj = "对不起，系统繁忙，请稍后再试";
							mHandler.sendMessage(message);
							break;
						}
					} catch (Exception e) {
						// Any parse or encoding failure here is only logged, so the user sees
						// neither the list nor a toast.
						e.printStackTrace();
					}
				}else if (code == 404) {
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
	
	//获取要发送短信内容
	public void getSMSContentJson(String code){
		RouteTools.isProgressVisible(context, true);
		HttpHandler httpSMS = new MapHttpHandler(context);
		httpSMS.setRequest("http://api.example/promote/createSms", HttpHandler.HttpRequestType.POST);
		httpSMS.setCache(HttpHandler.CacheType.NOCACHE);
		httpSMS.setGzip(false);
		httpSMS.addPostParamete("mac", AndroidUtil.getMacFromDeviceInBackground()); 
		httpSMS.addPostParamete("code", code);
		httpSMS.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int code, String responseCode, byte[] content) {
				RouteTools.isProgressVisible(context, false);
				Message message = Message.obtain();
				// 6: 显示提示
				message.what = 6;
				if (code == 200) {
					try {
						JSONObject jsonobj = new JSONObject(new String(content,"UTF-8"));
						int jsoncode = jsonobj.getInt("code");
						// Body code 200 opens the composer directly inside this callback rather
						// than through mHandler; a body code other than 200, 6010 or 6011 produces
						// no message at all.
						switch (jsoncode) {
						case 200:
							openSMSView(jsonobj.getString("data"));
							break;
						case 6011:
							message.obj = "活动已结束";
							mHandler.sendMessage(message);
							break;
						case 6010:
							message.obj = "您好，每人最多可邀请5位好友，感谢您的参与";
							mHandler.sendMessage(message);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						// Unlike getSelfPrize, a parse failure in this request is reported to the
						// user as a toast.
						e.printStackTrace();
						message.obj = "获取数据异常，请稍后再试";
						mHandler.sendMessage(message);
					}
					
				}else if (code == 404) {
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

	//弹出发送短信界面
	private void openSMSView(String smcbody) {
		// An empty smsto: address leaves the recipient for the user to choose, while the sms_body
		// extra pre-fills the text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smcbody);
		context.startActivity(intent);
	}
	
	/**
	 * Shared by the share button and the ticket link text; only the link id has a branch, which
	 * opens a fixed short URL in a browser.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.moveinfo_piaourl:
				Uri uri = Uri.parse("http://short.example/odUCg2O");  
		        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		        context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void reStoreUIData(Object uiData) {
		super.reStoreUIData(uiData);
	}
	
	/**
	 * Field-initialised, so it binds to the looper of the thread that constructs this object;
	 * callbacks route UI work through it with what codes 1, 6 and 7.
	 */
	private Handler mHandler = new Handler() {  
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 重新邀请
				getSMSContentJson(prizecode[msg.arg1]);
				break;
			case 6:
				showToast((String)msg.obj);
				break;
			case 7:
				resolveSelfPrize((JSONArray)msg.obj);
				break;
			default:
				break;
			}
		};
	};

	//解析返奖信息列表
	private void resolveSelfPrize(JSONArray jsonarr) {
		try {
			// Sized to the array before the loop, so every index a button can carry has a slot; an
			// empty array leaves it zero-length and keeps the header hidden.
			prizecode = new String[jsonarr.length()];
			if (jsonarr.length() > 0) {
				parentView.findViewById(R.id.moveinfo_infolayouttop).setVisibility(View.VISIBLE);
			}
			// Each entry becomes a vertical wrapper holding one horizontal row: invite code,
			// status text and, for type 3, a retry button.
			for(int i=0;i < jsonarr.length();i++){
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				prizecode[i] = jsonobj.getString("invite_code");
				int type = jsonobj.getInt("type");
				String str = null;
				// Types 1 and 2 prefix prize_code with a label; other types leave str null, and
				// type 3 gets a waiting text below instead.
				if (type == 1) {
					str = "免费影票  "+jsonobj.getString("prize_code");
				}else if (type == 2) {
					str = "影票代金券  "+jsonobj.getString("prize_code");
				}
				LinearLayout Layout = new LinearLayout(context);
				Layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView textcode = new TextView(context);
				textcode.setTextColor(Color.rgb(72, 71, 71));
				textcode.setMaxLines(1);
				textcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				// This still reads the field array, because the local TextView of the same name is
				// declared after it.
				textcode.setText("   "+ prizecode[i] +"  ");
				myLayout.addView(textcode);
				
				// From here to the end of the loop body, prizecode names this TextView, not the
				// field.
				TextView prizecode = new TextView(context);
				prizecode.setTextColor(Color.rgb(72, 71, 71));
				prizecode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				if (type == 3) {
					prizecode.setText("等待好友回应 ");
				}else{
					prizecode.setText(str);
				}
				myLayout.addView(prizecode);
				if (type == 3) {
					Button btn = new Button(context);
					// The row index is stored as an Integer tag so one listener class serves every
					// row.
					btn.setTag(i);
					btn.setBackgroundResource(R.drawable.btn_pay_noshadow);
					btn.setTextColor(Color.WHITE);
					btn.setPadding(15, 0, 15, 0);
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					btn.setText("重新邀请");
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click is posted to mHandler rather than handled here, so the
							// request starts from the handler's thread.
							int mtag = (Integer)v.getTag();
							Message message = Message.obtain();
							message.what = 1;
							message.arg1 = mtag;
							mHandler.sendMessage(message);
						}
					});
					myLayout.addView(btn);
				}
				
				Layout.addView(myLayout);
				((LinearLayout)parentView.findViewById(R.id.moveinfo_infolayout)).addView(Layout);
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, keeping rows already added and leaving later
			// prizecode slots null.
			e.printStackTrace();
		}
	}
	
	//新分享
	private void startNewShare(String string) {
	}

	//提示
	private void showToast(String str){
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean keyBack() {
		return super.keyBack();
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

}
