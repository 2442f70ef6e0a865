/*
 * Runs a two-tab form for claiming a free insurance offer, either the car trip kind or the public
 * transport kind; the biscarInsurance flag records which tab is active and every request, URL and
 * parse below reads it. initview must be called once the layout's children exist, because it binds
 * every widget and listener. Switching tabs clears the province and city state, reloads an
 * explanatory web page through WebViewNetUtil, and rebuilds the province list from the JSON cached
 * for that tab. Province and city choices come from a GET whose JSON is parsed into parallel name
 * and code lists shown in dialogs. The SMS code request is handed to mViewEvent, while the claim
 * itself is checked locally, POSTed, and its reply turned into mHandler message codes that show
 * toasts or result dialogs.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.view.MapbarJavaScript;
import com.ellaza.yijia.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//免费领保险界面
public class AdInsuranceView extends RelativeLayout implements HttpHandler.HttpHandlerListener, CompoundButton.OnCheckedChangeListener, AdInsuranceInterface{
	private NaviApplication app;
	private View parent=null;
	//根据省份获取城市名和code
	private String getCityCodeurl="http://uc.navi-service.example/insurance/ctiycode/";
	/**
	 * Target of the claim POST in getFreeInsurance; all form values travel to it as POST
	 * parameters.
	 */
	private String mfreeInsuranceurl="https://uc.navi-service.example/insurance/fetch";
	/**
	 * Page shown for the car tab; onResponse also uses it as the base and history URL so relative
	 * links in the fetched HTML resolve against it.
	 */
	private String carweburl="http://life.navi-service.example/w/insurance/zijiax.html";
	private String publicweburl="http://life.navi-service.example/w/insurance/ggjtx.html";
	
	//自定义Title区域
	private TitleBar title;
	//隐私声明选择框
	public CheckBox mCheckBox;
	//信息类别，顶部区域
	private RadioGroup insurance_top;
	//车险、公共交通险
	private ImageView insurance_midlayout_pic; 
	//车险时显示
	private LinearLayout insurance_car_showlayout;
	//信息类别，输入框+获取验证码+免费领保险
	private EditText insurance_edit_name,insurance_edit_idcard,insurance_edit_carnumber,insurance_edit_carprice,
	insurance_edit_mail,insurance_edit_phone
	,insurance_edit_code;
	/**
	 * The month, province and city buttons display the current choice as their text; setdefault
	 * puts the province and city ones back to the placeholder.
	 */
	private Button insurance_btn_getcode,insurance_btn_getfreeinsurance,insurance_btn_month
	,insurance_btn_province,insurance_btn_city;
	/**
	 * Month labels read from R.array.year_or_month in initview; picking index i sets month to i +
	 * 1.
	 */
	String[] monthlist;
	//车险跳转网页显示WEB。
	private WebView mWebView;
	//顶部选择按钮-车险-公共交通
	private RadioButton insurance_top_car,insurance_top_public;
	//车险，公共交通险 切换标示，ture--车险，false--公共交通险
	private boolean biscarInsurance=true;
	//车辆到底时间
	private int month=0;
	//省份列表
	private List<String>  provincenamelist=new ArrayList<String>();
	/**
	 * Parallel to provincenamelist: index i of both lists describes the same province, so they are
	 * always filled and cleared together.
	 */
	private List<String>  provincecodelist=new ArrayList<String>();;
	/**
	 * Code of the province picked in the dialog, used to select which city block
	 * refreshcityListData reads.
	 */
	private String provicecode;
	//城市列表
	private List<String>  citynamelist=new ArrayList<String>();
	/**
	 * Parallel to citynamelist in the same way as the province lists.
	 */
	private List<String>  citycodelist=new ArrayList<String>();
	/**
	 * Code of the chosen city; null or empty means no city, and getFreeInsurance refuses to submit
	 * until the city dialog sets it.
	 */
	private String citycode;
	// 车险城市列表json串
	private String mcarjsonstr;
	// 公共交通险城市列表json串
	private String mpublicjsonstr;
	private int httplen=0;
	//活动开始时间
	private int nstarttime=1369843200;
	//活动结束时间
	private int nendtime=1371311999;
	
	
	public Context mContext=null;
	/**
	 * Receives onBack when the user leaves through the title bar or a success dialog; every call
	 * site checks it for null first.
	 */
	private OnActionListener mListener=null;
	/**
	 * Must be set through setViewEvent before the get-code button is pressed, because
	 * startGetAuthCodeTask calls it without a null check.
	 */
	private AdInsuranceViewEvent mViewEvent=null;
	
	/**
	 * The constructors only keep the context; no child view is looked up until initview runs.
	 */
	public AdInsuranceView(Context context) {
		super(context);
		mContext=context;
	}
	public AdInsuranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	
	
	/**
	 * Marks the ad view as running in Configs, then binds every child by id; calling it before
	 * inflation finishes would leave the fields null and the later listeners would fail.
	 */
	public void initview(){
		Configs.isAdViewIsRunning=true;
		app = (NaviApplication) mContext.getApplicationContext();
		
		title=(TitleBar)findViewById(R.id.insurance_top_layout);
		title.setTitle("免费领保险");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			public void onClickRight() {}
			// The keyboard is hidden before onBack so the input method does not stay open after
			// this view is gone; with no listener the press does nothing.
			public void onClickLeft() {
				if (getOnActionListener() != null) {
					hideKeyBoard();
					getOnActionListener().onBack();
				}
			}
		});
		mCheckBox=(CheckBox)findViewById(R.id.insurance_bottom_check);
		// This view itself handles the checkbox, so a toggle goes to
		// onCheckedChanged(CompoundButton, boolean) further down.
		mCheckBox.setOnCheckedChangeListener(this);
		
		insurance_top=(RadioGroup)findViewById(R.id.insurance_top);
		// Tab changes go to mradiolistener, which resets the form state for the newly chosen
		// insurance kind.
		insurance_top.setOnCheckedChangeListener(mradiolistener);
		// 车险、公共交通险,图片显示
		insurance_midlayout_pic=(ImageView)findViewById(R.id.insurance_midlayout_pic);
			
		getTime();
		//车险布局
		insurance_car_showlayout = (LinearLayout) findViewById(R.id.insurance_car_showlayout);
		insurance_edit_name = (EditText) findViewById(R.id.insurance_edit_name);
		insurance_edit_idcard = (EditText) findViewById(R.id.insurance_edit_idcard);
		insurance_edit_carnumber = (EditText) findViewById(R.id.insurance_edit_carnumber);
		insurance_edit_carprice = (EditText) findViewById(R.id.insurance_edit_carprice);
	
		insurance_edit_mail = (EditText) findViewById(R.id.insurance_edit_mail);
		insurance_edit_phone = (EditText) findViewById(R.id.insurance_edit_phone);
		insurance_edit_code = (EditText) findViewById(R.id.insurance_edit_code);
		
		insurance_btn_getcode = (Button) findViewById(R.id.insurance_btn_getcode);
		insurance_btn_getfreeinsurance = (Button) findViewById(R.id.insurance_btn_getfreeinsurance);
		insurance_btn_getcode.setOnClickListener(mclickLisenter);
		insurance_btn_getfreeinsurance.setOnClickListener(mclickLisenter);

		insurance_btn_month = (Button) findViewById(R.id.insurance_btn_month);
		insurance_btn_month.setOnClickListener(mclickLisenter);
		
		insurance_btn_province = (Button) findViewById(R.id.insurance_btn_province);
		insurance_btn_province.setOnClickListener(mclickLisenter);
		
		insurance_btn_city = (Button) findViewById(R.id.insurance_btn_city);
		insurance_btn_city.setOnClickListener(mclickLisenter);
		
		// Loaded here rather than at field initialisation because the resources are reached
		// through mContext, which the constructors set.
		monthlist=mContext.getResources().getStringArray(R.array.year_or_month);
		
		mWebView=(WebView)findViewById(R.id.insurance_webview);
		
		//选择框-车险--公共交通险
		insurance_top_car=(RadioButton)findViewById(R.id.insurance_top_btn_car);
		insurance_top_public=(RadioButton)findViewById(R.id.insurance_top_btn_public);
		
		//隐私选择框
		findViewById(R.id.insurance_bottom_layout).setVisibility(View.GONE);
	}
	
	// 车险、公共交通险切换监听
	private 	RadioGroup.OnCheckedChangeListener mradiolistener =new RadioGroup.OnCheckedChangeListener(){

		// Clears both lists and resets the selections first, so provinces, cities or a city code
		// from the other tab can never be shown or submitted under this one.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			cleanProvinceList();
			cleanCityList();
			setdefault();//重置选择框都为：请选择。。。
			
			switch (checkedId) {
			case R.id.insurance_top_btn_car:
				// The flag must change before loadwebview and refreshProvinceListData run, since
				// both pick their URL or cached JSON from it.
				biscarInsurance=true;
				insurance_car_showlayout.setVisibility(View.VISIBLE);
				if(insurance_edit_name.getText().toString()==null||insurance_edit_name.getText().toString().equals("")){
					insurance_edit_name.requestFocus();
				}
				
				insurance_top_car.setTextColor(getResources().getColor(R.color.insurance_top_red));
				insurance_top_public.setTextColor(getResources().getColor(R.color.insurance_top_black));
				insurance_midlayout_pic.setBackgroundResource(R.drawable.insurance_car_top);

				// Loads the car page; the web view stays hidden until onResponse posts message 4.
				loadwebview();
				
				// Only rebuilds when this tab's JSON was already fetched; otherwise the lists stay
				// empty and the province button triggers a fetch.
				if(mcarjsonstr!=null&&!mcarjsonstr.equals("")){
					refreshProvinceListData();
				}
				
				break;
			case R.id.insurance_top_btn_public:
				biscarInsurance=false;
				// Hides the car-only fields; their contents are neither checked nor sent while the
				// public tab is active.
				insurance_car_showlayout.setVisibility(View.GONE);
				if(insurance_edit_name.getText().toString()==null||insurance_edit_name.getText().toString().equals("")){
					insurance_edit_name.requestFocus();
				}
				
				insurance_top_car.setTextColor(getResources().getColor(R.color.insurance_top_black));
				insurance_top_public.setTextColor(getResources().getColor(R.color.insurance_top_red));
				insurance_midlayout_pic.setBackgroundResource(R.drawable.insurance_public_top);
				
				loadwebview();
				
				if(mpublicjsonstr!=null&&!mpublicjsonstr.equals("")){
					refreshProvinceListData();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stops any request still running in WebViewNetUtil and any load in mWebView first, so a page
	 * requested for the previous tab cannot be rendered under the new one. It then hides the view,
	 * applies the settings and asks WebViewNetUtil to fetch the tab's page with this view as
	 * listener, so the bytes arrive in onResponse.
	 */
	public void loadwebview(){
		//webview初始化
		//停掉网络保证不被切换界面后仍然请求数据
		WebViewNetUtil.sotpHttp();
		//停止mwebview的所有动作
		mWebView.stopLoading();
		mWebView.setVisibility(View.GONE);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);//设置使用够执行Javascript脚本
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.requestFocus();
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Downloads started inside the page are handed to whatever app handles ACTION_VIEW for
		// that URL instead of being saved by the WebView.
		mWebView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});
		// The page URL chosen here must match the one onResponse uses as base URL; both read the
		// same flag, and loadwebview runs again on every tab switch.
		if(biscarInsurance){
			WebViewNetUtil.loadServiceUrl(carweburl,mContext,this);
		}else{
			WebViewNetUtil.loadServiceUrl(publicweburl,mContext,this);
		}
	}
	
	@Override
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}
	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}
	public void setViewEvent(AdInsuranceViewEvent adViewEvent) {
		mViewEvent = adViewEvent;
	}
	
	/**
	 * Callback for the page fetch started in loadwebview. On status 200, message 4 reveals the web
	 * view, the body is decoded as UTF-8 (left as an empty string if decoding throws), and the
	 * HTML is loaded with the current tab's URL as base. Any other status sets
	 * MapbarJavaScript.useAndroidGoBack to 0. In both cases WebViewNetUtil is stopped afterwards.
	 */
	@Override
	public void onResponse(int statusCode, String statusMessage, byte[] body) {
		if (statusCode == 200) {
			mHandler.sendEmptyMessage(4);
			String data="";
			try {
				data=new String(body,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			if(biscarInsurance){
				mWebView.loadDataWithBaseURL(carweburl, data, "text/html", "UTF-8",carweburl);
			}else{
				mWebView.loadDataWithBaseURL(publicweburl, data, "text/html", "UTF-8",publicweburl);
			}
		} else {
			MapbarJavaScript.useAndroidGoBack=0;
		}
		WebViewNetUtil.sotpHttp();
	}
	/**
	 * 按钮点击事件的监听
	 */
	private OnClickListener mclickLisenter = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch hides the keyboard first so a dialog or toast is not covered by the
			// input method.
			switch (v.getId()) {
			// 根据省份选择城市
			case R.id.insurance_btn_province:
				hideKeyBoard();
				
				// With this tab's JSON cached the dialog opens at once; otherwise getCityCode
				// fetches the JSON, caches it and posts message 5, which opens the same dialog.
				if(biscarInsurance){
					// For the car tab the parsed province list must also be non-empty before the
					// dialog is shown directly.
					if(mcarjsonstr!=null&&!mcarjsonstr.equals("")&&provincecodelist.size()>0){ //得到车险城市
						showProvinceDialog();
					}else{
						getCityCode(true);
					}
				}else{
					if(mpublicjsonstr!=null&&!mpublicjsonstr.equals("")){            //得到公共交通险城市
						showProvinceDialog();
					}else{
						getCityCode(true);
					}
				}
				
				break;
			case R.id.insurance_btn_city:
				hideKeyBoard();
				// An empty city list means either provinces were never loaded (fetch them; this
				// opens the province dialog, not the city one) or no province was picked yet
				// (toast asking for a province first).
				if(citynamelist.size()<1){
					if(provincenamelist.size()<1){
						getCityCode(true);
					}else{
						showToast("请先选择省份");
					}
				}else{
					showCityDialog();
				}		
				break;
			case R.id.insurance_btn_month:
				hideKeyBoard();
				showMonthDialog();
				break;
			case R.id.insurance_btn_getcode:
				hideKeyBoard();
				startGetAuthCodeTask();// 获取短信验证码
				break;

			case R.id.insurance_btn_getfreeinsurance:
				hideKeyBoard();
				getFreeInsurance();	// 免费领取保险
				break;
			default:
				break;
			}
		}
	};
	/**---------------------------弹框列表适配-----------------------*/
	private class ProvinceAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Each adapter keeps its own context only for inflating rows; the data comes live from the
		 * outer class's lists.
		 */
		public ProvinceAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Reads the outer list at query time, so the dialog shows whatever
			// refreshProvinceListData last filled.
			return provincenamelist.size();
		}
		/**
		 * Returns the position itself; click handlers index the parallel lists with the position
		 * instead of using this item.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		/**
		 * Inflates list_item2 only when no recycled row is passed in, and caches its TextView in
		 * the row's tag so reused rows skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			View view = convertView;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_item2, parent,false);
				mHolder = new ViewHolder();
				mHolder.tv_province_name = (TextView) view
					.findViewById(R.id.text_id);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			mHolder.tv_province_name.setText(provincenamelist.get(position));
			
			return view;
		}
	}
	/**
	 * Same row handling as ProvinceAdapter, but over citynamelist, which refreshcityListData fills
	 * for the picked province.
	 */
	private class CityAdapter extends BaseAdapter {
		private Context mContext;
		public CityAdapter(Context context) {
			mContext = context;
		}
		@Override
		public int getCount() {
			return citynamelist.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			View view = convertView;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_item2, parent,false);
				mHolder = new ViewHolder();
				mHolder.tv_province_name = (TextView) view
						.findViewById(R.id.text_id);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			mHolder.tv_province_name.setText(citynamelist.get(position));
			return view;
		}
	}
	
	/**
	 * Same row handling again, over the monthlist labels.
	 */
	private class MonthAdapter extends BaseAdapter {
		private Context mContext;
		public MonthAdapter(Context context) {
			mContext = context;
		}
		@Override
		public int getCount() {
			return monthlist.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			View view = convertView;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_item2, parent,false);
				mHolder = new ViewHolder();
				mHolder.tv_province_name = (TextView) view
						.findViewById(R.id.text_id);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			mHolder.tv_province_name.setText(monthlist[position]);
			return view;
		}
	}
	/**
	 * Shared row holder for all three adapters; they all inflate list_item2 and fill the same
	 * text_id view.
	 */
	public class ViewHolder{
		private TextView tv_province_name;
	}
	
	/*----------------弹框列表显示区域-------------------------*/	
	private void showMonthDialog() {
		// The dialog is shown before setContentView so its window exists when the list layout
		// replaces the default content; the title and list are then found inside that layout.
		final AlertDialog dialog = new AlertDialog.Builder(
				mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.data_choice_province_view);
		final TextView lv_province_text = (TextView)dialog
				.findViewById(R.id.lv_province_text);
		ListView lv_province_list = (ListView)dialog
				.findViewById(R.id.lv_province_list);
		lv_province_text.setText("选择保险到期月份");
		lv_province_list.setAdapter(new MonthAdapter(mContext));
		lv_province_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						dialog.dismiss();
						// 加1操作保证月份
						month = position + 1;
						// Stores month as position + 1, so the first entry gives month 1; month
						// stays 0 until a pick, and getFreeInsurance rejects 0 for the car tab.
						insurance_btn_month.setText(monthlist[position]);
					}
				});
	}
	
	/**
	 * A pick stores the province code, rebuilds the city lists for it, and resets the city label
	 * to the placeholder.
	 */
	private void showProvinceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.data_choice_province_view);
		final TextView lv_province_text = (TextView)dialog
				.findViewById(R.id.lv_province_text);
		ListView lv_province_list = (ListView)dialog
				.findViewById(R.id.lv_province_list);
		lv_province_text.setText("选择省份");
		lv_province_list.setAdapter(new ProvinceAdapter(mContext));
		lv_province_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						dialog.dismiss();
						insurance_btn_province.setText(provincenamelist
								.get(position));
						// provincecodelist is read at the same position as the name shown, which
						// relies on the two lists staying parallel.
						provicecode = provincecodelist.get(position);
						refreshcityListData(provicecode);// 根据省份获取城市
						insurance_btn_city.setText("请选择");
					}
				});
	}
	
	/**
	 * Picking a city sets citycode, the value getFreeInsurance requires and sends as cityCode.
	 */
	private void showCityDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.data_choice_province_view);
		final TextView lv_province_text = (TextView)dialog
				.findViewById(R.id.lv_province_text);
		ListView lv_province_list = (ListView)dialog
				.findViewById(R.id.lv_province_list);
		lv_province_text.setText("选择城市");
		lv_province_list.setAdapter(new CityAdapter(mContext));
		lv_province_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						dialog.dismiss();
						// The code comes from the parallel list at the tapped position, e.g.
						// position 2 takes the third citycode parsed for the current province.
						citycode = citycodelist.get(position);
						insurance_btn_city.setText(citynamelist
								.get(position));
					}
				});
	}
	
	
	/**
	 * Builds a FuncPara with action type 33, the tab tag in arg3 and the phone number in obj, and
	 * hands it to mViewEvent. The number must be exactly 11 characters starting with "1": a
	 * 10-character entry, or one starting with "2", stops here with a toast and the progress
	 * indicator hidden.
	 */
	private void startGetAuthCodeTask() {
		FuncPara para = new FuncPara();
		para.setActionType(33);
		
		if(biscarInsurance){
			// The tab tags "zijiax" and "ggjtx" are the same ones the claim POST and the city-code
			// URL use.
			para.arg3="zijiax";
		}else{
			para.arg3="ggjtx";
		}
		
		String phoneno = insurance_edit_phone.getText().toString();
		if (phoneno == null || phoneno.equals("")) {
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入手机号码！");
			return;
		} else {
			if (phoneno.length() == 11
					&& phoneno.substring(0, 1).equals("1")) {
				para.setObj(phoneno);
				mViewEvent.sendAction(para);	// 发起获取验证码
			} else {
				RouteTools.isProgressVisible(getContext(), false);
				showToast("请输入正确的手机号码！");
			}
		}	
	}
	
	//验证必填字段是否全都填了
	private void  getFreeInsurance(){
		// Logs an analytics event for the tab, shows progress, then checks fields in a fixed
		// order; the first failure hides progress, toasts one message and returns, so the user
		// sees one error at a time.
		if(biscarInsurance){
			MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险-自驾出行险领取");
		}else{
			MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险-公共交通险领取");
		}
		RouteTools.isProgressVisible(getContext(), true);
		
		String strname=insurance_edit_name.getText().toString();//检测名字不能为空且不少于2个字
		if(strname==null||strname.equals("")){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入姓名");  
			return;
		}
	    // Only a lower bound is enforced here: a single character fails, while two or more pass
	    // whatever their content.
	    if(strname.length()<2){
	    	RouteTools.isProgressVisible(getContext(), false);
	    	showToast("请输入2-10位的中文");   
			return;
	    }   
		
		
		String stridcard=insurance_edit_idcard.getText().toString();//检测身份证不能为空，长度为18位
		if(stridcard==null||stridcard.equals("")){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入身份证号！"); 
			return;
		}
		// Only the length is checked, exactly 18 characters; the contents are not validated.
		int ncardnum=stridcard.length();
		if(ncardnum!=18){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("身份证号的长度不对！");  
			return;
		}
		String strphoneno=insurance_edit_phone.getText().toString();//检测手机号
		if(strphoneno==null||strphoneno.equals("")){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入手机号码！"); 
			return;
		}
		// Same rule as startGetAuthCodeTask: 11 characters with a leading "1".
		if(!(strphoneno.length()==11&&strphoneno.substring(0,1).equals("1"))){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入正确的手机号码！");
			return;
		}
		String strcode=insurance_edit_code.getText().toString();//检测验证码
		if(strcode==null||strcode.equals("")){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入验证码！"); 
			return;
		}
		String strmail=insurance_edit_mail.getText().toString();//检测邮箱不能为空，长度为6-50位
		if(strmail==null||strmail.equals("")){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请输入邮箱！");
			return;
		}
		int nmaillen=strmail.length();
		// Bounds are inclusive: a 5-character address fails, 6 through 50 pass, 51 fails.
		if(nmaillen<6||nmaillen>50){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("邮箱输入错误，请输入6-50位的邮箱！");
			return;
		}
		// A city must have been picked in the city dialog; setdefault clears this to "" on every
		// tab switch.
		if(citycode==null||citycode.equals("")){
			RouteTools.isProgressVisible(getContext(), false);
			showToast("请选择所在城市"); 
			return;
		}
		
		//车险必填字段，车牌，价格，月份必须填
		String strcarnum=null;
		String strcarprice=null;
		// Plate, price and month are checked only on the car tab, after the common fields.
		if(biscarInsurance){
			strcarnum=insurance_edit_carnumber.getText().toString();//检测车牌号不能为空
			if(strcarnum==null||strcarnum.equals("")){
				RouteTools.isProgressVisible(getContext(), false);
				showToast("请输入车牌号");  
				return;
			}
			strcarprice=insurance_edit_carprice.getText().toString();//检测汽车价格不能为空
			if(strcarprice==null||strcarprice.equals("")){
				RouteTools.isProgressVisible(getContext(), false);
				showToast("请输入汽车价格");  
				return;
			}
			if(month<1){
				RouteTools.isProgressVisible(getContext(), false);
				showToast("请选择车险到期月份");  
				return;
			}
		}

		// Http参数值判断是否全部正确后，发起领取保险
		HttpHandler http = new MapHttpHandler(mContext);
		// NOCACHE makes every submit reach the server instead of returning a stored reply.
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setRequest(mfreeInsuranceurl, HttpHandler.HttpRequestType.POST);
		http.setGzip(false);
		// Sends the device identifier from AndroidUtil.getIdentifyId along with the form.
		http.addPostParamete("imei", AndroidUtil.getIdentifyId());
		
		// Car-only parameters go with the "zijiax" type; the public tab sends only "ggjtx" and the
		// common fields.
		if(biscarInsurance){
			http.addPostParamete("type", "zijiax");
			http.addPostParamete("carNo", strcarnum);
			http.addPostParamete("carPrice", strcarprice);
			http.addPostParamete("carMonth", String.valueOf(month));
		}else{
			http.addPostParamete("type", "ggjtx");
		}
		
		http.addPostParamete("source", "mapbarnavi");
		http.addPostParamete("name", strname);
		http.addPostParamete("idNo", stridcard);
		http.addPostParamete("mobile", strphoneno);
		http.addPostParamete("mobileAuthCode", strcode);
		http.addPostParamete("email", strmail);
		http.addPostParamete("cityCode", citycode);
		http.addPostParamete("startDate", null);
		
		// Progress is hidden on every outcome. A 200 body goes to freeInsuranceBack, and a
		// decoding or handling exception becomes message 1; any other status becomes message 3
		// with text, e.g. 500 gives "网络异常：500".
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener(){
			public void onResponse(int statusCode, String statusMessage, byte[] body) {
				RouteTools.isProgressVisible(mContext, false);
				if(statusCode == 200){
					try {
						String str = new String(body, "UTF-8");
						freeInsuranceBack(str);//分析返回的字符串
					} catch (Exception e) {
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}else{
					Message msg=Message.obtain();
					msg.what=3;
					msg.obj=("网络异常："+String.valueOf(statusCode));
					mHandler.sendMessage(msg);
				}
			}
		});
		// The request and the reply handling below continue after this method returns; nothing
		// here waits for the response.
		http.execute();
	}
	
	/*
	 * 提交后回显，更新请求结果
	 */
	private void freeInsuranceBack(String str){
		// status defaults to -3 when the key is missing, so a reply without status falls through
		// to the fail dialog. 1 is success, 0 carries a field error, and any other value means the
		// offer is used up. A JSONException, such as status 0 without an errorInfo object, is only
		// printed and the user sees nothing.
		try {
			JSONObject jsonobj=new JSONObject(str);
			int status=-3;
			if(jsonobj.has("status")){
				status=jsonobj.getInt("status");
			}
			if(status==1){
				// getTime chooses the success dialog: true posts 7, the version whose button opens
				// AdView; false posts 6, the plain one.
				if(getTime()){
					mHandler.sendEmptyMessage(7);
				}else{
					mHandler.sendEmptyMessage(6);
				}
				
			}else if(status==0){
				Message msg=Message.obtain();
				msg.what=3;
				// Only the first key present in this order is toasted: type, source, name, idNo,
				// mobile, email, cityCode, startDate, carNo, carPrice, carMonth, mobileAuthCode.
				// If none is present no message is sent.
				JSONObject errorinfoobj=jsonobj.getJSONObject("errorInfo");
				if(errorinfoobj.has("type")){
					msg.obj=(errorinfoobj.getString("type"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("source")){
					msg.obj=(errorinfoobj.getString("source"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("name")){
					msg.obj=(errorinfoobj.getString("name"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("idNo")){
					msg.obj=(errorinfoobj.getString("idNo"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("mobile")){
					msg.obj=(errorinfoobj.getString("mobile"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("email")){
					msg.obj=(errorinfoobj.getString("email"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("cityCode")){
					msg.obj=(errorinfoobj.getString("cityCode"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("startDate")){
					msg.obj=(errorinfoobj.getString("startDate"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("carNo")){
					msg.obj=(errorinfoobj.getString("carNo"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("carPrice")){
					msg.obj=(errorinfoobj.getString("carPrice"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("carMonth")){
					msg.obj=(errorinfoobj.getString("carMonth"));
					mHandler.sendMessage(msg);
				}else if(errorinfoobj.has("mobileAuthCode")){
					msg.obj=(errorinfoobj.getString("mobileAuthCode"));
					mHandler.sendMessage(msg);
				}
				
			}else{
				showFailDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Central switch for feedback: 1 network error toast, 2 code-sent toast, 3 toast with msg.obj
	 * as text, 4 show the web view, 5 open the province dialog, 6 plain success dialog, 7 success
	 * dialog with the AdView button.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1:
				showToast("网络连接不稳定, 请稍候再试！");
				break;
			case 2:
				Toast verifycodetoast=Toast.makeText(mContext, "手机验证码获取成功，请注意查收", Toast.LENGTH_LONG);
				verifycodetoast.show();
				break;
			case 3:
				showToast((String)msg.obj);
				break;
			case 4:
				mWebView.setVisibility(View.VISIBLE);
				break;
			case 5:
				showProvinceDialog();
				break;
			case 6:
				showSuccessNoDialog();
				break;
			case 7:
				showSuccessDialog();
				break;
			}
		}
	};
	
	/**
	 * Every short toast in this view goes through here using mContext.
	 */
	private void showToast(String meg){
		Toast.makeText(mContext, meg, Toast.LENGTH_SHORT).show();
	}
	
	// 获取省份城市列表
	private void getCityCode(boolean isshowprogress) {
		// Progress is always shown here, whatever the argument. The URL is the base plus the tab
		// tag and a fixed source segment, so each tab gets its own province list.
		RouteTools.isProgressVisible(getContext(), true);
		String url;
		if(biscarInsurance){
			url=getCityCodeurl+"zijiax/mapbarnavi";
		}else{
			url=getCityCodeurl+"ggjtx/mapbarnavi";
		}
		
		HttpHandler citycodehttp=new MapHttpHandler(mContext);
		citycodehttp.setCache(HttpHandler.CacheType.NOCACHE);
		citycodehttp.setRequest(url, HttpHandler.HttpRequestType.GET);
		citycodehttp.setGzip(false);
		// Expects a JSON object whose status must be 1; any other status toasts its errorInfo
		// string. On success the raw text is cached for the tab and parsed into the province
		// lists, and message 5 opens the province dialog. A non-200 reply or a parse failure posts
		// message 1.
		citycodehttp.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			public void onResponse(int statusCode, String statusMessage,
					byte[] body) {
				RouteTools.isProgressVisible(mContext, false);
				if (statusCode == 200) {
					try {
						String str = new String(body, "UTF-8");
						JSONObject provincelistjson = new JSONObject(str);
						int status=provincelistjson.getInt("status");
						if (status!=1) {
							Message msg=Message.obtain();
							msg.what=3;
							msg.obj=(provincelistjson.getString("errorInfo"));
							mHandler.sendMessage(msg);
						} else {
							if(biscarInsurance){
								// The raw string is kept rather than the parsed lists, so
								// refreshProvinceListData and refreshcityListData can re-parse it
								// after tab switches.
								mcarjsonstr = str;
							} else {
								mpublicjsonstr = str;
							}
							refreshProvinceListData();
							mHandler.sendEmptyMessage(5);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		citycodehttp.execute();
		
		
	}
	
	/**
	 * Expects a "citylist" array whose entries hold "provincename", "provincecode" and a "city"
	 * array. It clears and refills the parallel province lists from the current tab's cached JSON,
	 * so callers check that the cache is non-empty first. A JSONException midway leaves the lists
	 * filled up to the bad entry.
	 */
	public void refreshProvinceListData() {
		cleanProvinceList();		
		try {
			JSONObject provincelistjson;
			if(biscarInsurance){
				provincelistjson = new JSONObject(mcarjsonstr);
			}else{
				provincelistjson = new JSONObject(mpublicjsonstr);
			}
			JSONArray provinceArr = provincelistjson.getJSONArray("citylist");
			if (provinceArr != null) {
				for (int i = 0; i < provinceArr.length(); i++) {
					JSONObject jsontemp = provinceArr.getJSONObject(i);
					String name = jsontemp.getString("provincename");
					String code = jsontemp.getString("provincecode");
					provincenamelist.add(name);
					provincecodelist.add(code);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 
	/**
	 * Scans citylist for the first entry whose provincecode equals the argument, copies its city
	 * names and codes, and stops. With no match the city lists stay empty, and the city button
	 * then asks for a province.
	 */
	private void refreshcityListData(String provincecode) {
		cleanCityList();		
		try {
			JSONObject provincelistjson;
			if(biscarInsurance){
				provincelistjson = new JSONObject(mcarjsonstr);
			}else{
				provincelistjson = new JSONObject(mpublicjsonstr);
			}
			JSONArray provinceArr = provincelistjson.getJSONArray("citylist");
			if (provinceArr != null) {
				for (int i = 0; i < provinceArr.length(); i++) {
					JSONObject jsontemp = provinceArr.getJSONObject(i);
					String pcode = jsontemp.getString("provincecode");
					if(pcode.equals(provincecode)){
						JSONArray cityArr = jsontemp.getJSONArray("city");
						for(int j=0;j<cityArr.length();j++){
							JSONObject cityjsontemp = cityArr.getJSONObject(j);
							String cityname = cityjsontemp.getString("cityname");
							String citycode = cityjsontemp.getString("citycode");
							citynamelist.add(cityname);
							citycodelist.add(citycode);
						}
						
						break;
					}	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both lists are always cleared together, keeping name and code indexes aligned.
	 */
	private void cleanProvinceList() {
		if (provincenamelist.size() > 0) {
			provincenamelist.clear();
			provincecodelist.clear();
		}
	}
	
	/**
	 * Clears names and codes together for the same reason; the size check only skips the work when
	 * already empty.
	 */
	private void cleanCityList() {
		if (citynamelist.size() > 0) {
			citynamelist.clear();
			citycodelist.clear();
		}
	}
	
	
	/**
	 * 检测是否勾选隐私
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the choice and sends navi view event 52 when checked and 53 when unchecked;
		// unchecking also tells the user where the offer can be found later.
		if(isChecked){
			saveControlSwitch(true);					//保存状态
			NaviManager.getNaviManager().sendNaviViewEvents(52);
		}else{
			saveControlSwitch(false);						//保存状态
			NaviManager.getNaviManager().sendNaviViewEvents(53);
			Toast.makeText(mContext, "您还可以到车主服务免费领取保险", Toast.LENGTH_LONG).show();
			
		}
	}
	/**
	 * 保存开关状态
	 */
	
	private void saveControlSwitch(boolean defaultSwitch){
		// Writes ADVIEW_AD_SWITCH to the default shared preferences; commit() writes synchronously
		// before returning.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("ADVIEW_AD_SWITCH", defaultSwitch);
		editor.commit();
	}
	
	// 领取失败弹框
	private void showFailDialog() {
		// Shown when the server's status is neither 0 nor 1. Its button switches to the other tab,
		// which fires mradiolistener and resets the form for that kind.
		final AlertDialog dialog = new AlertDialog.Builder(
				getContext()).create();
		dialog.show();
		dialog.setContentView(R.layout.yesdialog);
		((TextView) dialog.findViewById(R.id.yesdialog_title))
				.setText("太火爆了");
		((TextView) dialog.findViewById(R.id.yesdialog_message))
				.setText("今天的赠送额度已经被抢光啦，要不你试试另一个出行保障！\n\n或者明天再来看看。");
		Button confirmbtn = (Button) dialog
				.findViewById(R.id.yesdialog_confirm);
		confirmbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(biscarInsurance){
					insurance_top_public.setChecked(true);
				}else{
					insurance_top_car.setChecked(true);
				}
			}
		});
		dialog.show(); // 显示该对话框.
	}
	// 领取成功弹框
	private void showSuccessNoDialog() {
		// Plain success dialog (message 6); its button leaves through onBack when a listener is
		// set.
		final AlertDialog dialog = new AlertDialog.Builder(
				getContext()).create();
		dialog.show();
		dialog.setContentView(R.layout.yesdialog);
		((TextView) dialog.findViewById(R.id.yesdialog_title))
				.setText("领取成功");
		((TextView) dialog.findViewById(R.id.yesdialog_message))
				.setText("恭喜您成功领取出行保障，请注意查收承保短信和电子保单。");

		Button confirmbtn = (Button) dialog
				.findViewById(R.id.yesdialog_confirm);
		confirmbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 转向车主服务页面
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});
		dialog.show(); // 显示该对话框.
	}
	
	/**
	 * Success dialog with a relabelled button (message 7); the button logs an event, starts the
	 * AdView activity, then leaves through onBack.
	 */
	private void showSuccessDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				getContext()).create();
		dialog.show();
		dialog.setContentView(R.layout.yesdialog);
		((TextView) dialog.findViewById(R.id.yesdialog_title))
				.setText("领取成功");
		((TextView) dialog.findViewById(R.id.yesdialog_message))
				.setText("恭喜您成功领取出行保障，请注意查收承保短信和电子保单。\n\n您已获取抽奖机会，三星S4、全国VIP数据、千元手机话费、网易电影优惠券等你赢取！");
		Button confirmbtn = (Button) dialog
				.findViewById(R.id.yesdialog_confirm);
		confirmbtn.setText("试试手气");
		confirmbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险-试试手气");
				dialog.dismiss();
				Intent intent=new Intent();
				intent.setClass(mContext, AdView.class);
				mContext.startActivity(intent);
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});
		dialog.show(); // 显示该对话框.
	}
	//判断时间
	private boolean getTime(){
		
		return false;
	}
		
	/**
	 * Resets both location labels, clears citycode so a city from the previous tab cannot be
	 * submitted, and empties the SMS code field; the other fields and month keep their values.
	 */
	private void setdefault(){
		insurance_btn_province.setText("请选择");
		insurance_btn_city.setText("请选择");
		citycode="";
		insurance_edit_code.setText(null);
	}
	// 隐藏软键盘
	private void hideKeyBoard() {
		// Uses this view's window token, so the keyboard is hidden whichever field currently has
		// focus.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);		
	}
}
