/*
 * Collects and sends user feedback for a navigation app: general advice, a route error or a
 * location/POI error. registerListener must run first, because it binds the form views that
 * setViewData later shows, hides and relabels. setViewData turns the ViewPara arguments into
 * feedbackType, requestType, the header text and the POI being reported. A click on the send
 * button runs submitFeedBack, which validates the description and contact and then makes one
 * JsonConnRequest call chosen by feedbackType. The reply code comes back through success_no to the
 * Handler, which closes the progress dialog and shows a toast through the one shared Toast.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.location.MapTags;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.MapBaseActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the view-event controller for the feedback page and also receives request results as the
 * JsonRequestInterface callback.
 */
public class OptionFeedBackEvent extends ViewEventAbs implements JsonRequestInterface {
	private boolean DEBUG = true;
	private OptionTopView optionTopView;
	private EditText userContactEdt; 
	private EditText userCurCityNameEdt;
	private TextView mErrorDescribleTxt;
	private EditText errorDescribleEdt;
	private String userContact; 
	private String userCurCityName; 
	private TextView remainTextNumber;
	/**
	 * Caps the description at 150 characters; the click handler that resets the counter writes the
	 * same value as literal text.
	 */
	private final static int TOTAL_NUMBERS=150;
	private SimpleDateFormat sdf;
	/**
	 * Holds the localized error title for location reports, or null for advice and route reports.
	 */
	private String locationErrorInfo=null;
	/**
	 * Holds the POI being reported; setViewData never leaves it null, so the poi_info and location
	 * calls can read its fields.
	 */
	private POIObject receiveObj=null;
	/**
	 * Holds the route error subtype as a string for route reports and null otherwise; the route
	 * branch of submitFeedBack may extend it with routing options.
	 */
	private String requestType=null;
	private Button mBtnSendFeedback;
	private SharedPreferences sp = null;
	private View adviceFeedMessageView;
	private View contractView;
	private View errorDescribleView;
	private String adviceContent;
	/**
	 * Selects the request in submitFeedBack: 1 location, 2 advice, 3 POI, and any other value (4
	 * is set here) the route request.
	 */
	private int feedbackType;

	public OptionFeedBackEvent(ModType type, ViewPara viewPara,
			IActivityProxy iActivityProxy) {
		super(type, viewPara, iActivityProxy);
	}

	@Override
	public void registerListener(View v) {
		parentView=v;
		optionTopView=(OptionTopView) v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		contractView = v.findViewById(R.id.feedback_contact_lay);
		errorDescribleView = v.findViewById(R.id.feedback_error_describle_lay);
		// Formats only the date, not the time, and that date is sent with every request.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		adviceFeedMessageView=v.findViewById(R.id.option_advice_feed_message_lay);
		userContactEdt=(EditText) v.findViewById(R.id.feedback_user_contack);
		userCurCityNameEdt=(EditText) v.findViewById(R.id.feedback_user_cur_cityname);
		mErrorDescribleTxt=(TextView) v.findViewById(R.id.option_feedback_describle_tx);
		errorDescribleEdt=(EditText) v.findViewById(R.id.feedback_error_describle);
		remainTextNumber=(TextView) v.findViewById(R.id.feedback_content_number);
		// Tapping the remaining-count label clears the description, as handled in onClick.
		remainTextNumber.setOnClickListener(this);
		mBtnSendFeedback=(Button) v.findViewById(R.id.btn_sendFeedback);
		mBtnSendFeedback.setOnClickListener(this);
		// Keeps the description within TOTAL_NUMBERS by updating the counter and removing input
		// that goes past the limit.
		errorDescribleEdt.addTextChangedListener(new TextWatcher() {
            private int selectionStart;      
            private int selectionEnd;
            private CharSequence temp;    
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
                // Keeps the latest text so afterTextChanged can compare its length to the limit.
                temp = s;   
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                // The counter can briefly go negative: with 151 characters it shows -1 before the
                // extra character is removed and the text is set again.
                int number = TOTAL_NUMBERS - s.length();  
                remainTextNumber.setText(new StringBuilder().append(number).append("字").toString());  
                selectionStart = errorDescribleEdt.getSelectionStart();
                selectionEnd = errorDescribleEdt.getSelectionEnd();
             
                // 超出字数上限时删掉刚输入的字符
                if (temp.length() > TOTAL_NUMBERS) {  
                    // Removes the character just before the cursor, on the assumption that it was
                    // the one just typed. It then sets the text again and puts the cursor back at
                    // the spot where the removal happened.
                    s.delete(selectionStart - 1, selectionEnd);  
                    int tempSelection = selectionStart - 1;  
                    errorDescribleEdt.setText(s);  
                    errorDescribleEdt.setSelection(tempSelection);  
                }  
            }  
        });
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	/**
	 * Configures the form from viewPara.arg1 and arg2, not from the parameters. The views bound in
	 * registerListener must already exist.
	 */
	public void setViewData(OPTION_VIEW_TYPE optionFeedBack, Object obj) {
      // An arg1 of 0 gives general advice with the advice message panel shown and no POI or route
      // data.
      if (viewPara.arg1==0){
    	  MapNaviAnalysis.onEvent(context, "option_event", "意见反馈");
          feedbackType=2;
          OPTION_VIEW_TYPE newOptionFeedBack=OPTION_VIEW_TYPE.option_advice_feedback;
          errorDescribleEdt.setHint("");
          contractView.setVisibility(View.VISIBLE);
          errorDescribleView.setVisibility(View.VISIBLE);
          adviceFeedMessageView.setVisibility(View.VISIBLE);
          optionTopView.setTopView(newOptionFeedBack,false);
          mErrorDescribleTxt.setText("错误描述 ");
          locationErrorInfo=null;
          receiveObj=new POIObject();
          requestType=null;
      }else if (viewPara.arg1==1){
    	  //反馈-路线错误
    	  MapNaviAnalysis.onEvent(context, "option_event", "路线错误");
          // An arg1 of 1 gives a route error; arg2 becomes the requestType string, so an arg2 of 1
          // later adds routing options to it.
          feedbackType=4;
          OPTION_VIEW_TYPE newOptionFeedBack=OPTION_VIEW_TYPE.option_route_error;
          contractView.setVisibility(View.VISIBLE);
          errorDescribleView.setVisibility(View.VISIBLE);
          adviceFeedMessageView.setVisibility(View.GONE);
          optionTopView.setTopView(newOptionFeedBack,false);
          mErrorDescribleTxt.setText("错误描述 ");
          locationErrorInfo=null;
          receiveObj=new POIObject();
          requestType=String.valueOf(viewPara.arg2);
      }else {
    	  //反馈-位置错误
    	  MapNaviAnalysis.onEvent(context, "option_event", "位置错误");
          feedbackType=3;
          OPTION_VIEW_TYPE newOptionFeedBackType=OPTION_VIEW_TYPE.option_location_error;
          contractView.setVisibility(View.VISIBLE);
          errorDescribleView.setVisibility(View.VISIBLE);
          adviceFeedMessageView.setVisibility(View.GONE);
          mErrorDescribleTxt.setText("错误描述 ");
          // The arg2 value picks the title and type: 0 keeps type 3 (POI request), 1 switches to
          // type 1 (location request), 2 switches to advice, and anything else keeps type 3 with a
          // generic title.
          if (viewPara.arg2==0){
              optionTopView.setTopView(R.string.option_error_info_1,0);
              locationErrorInfo=context.getString(R.string.option_error_info_1);
          }else if (viewPara.arg2==1){
        	  // Overrides the type 3 set above, so this sub-case goes to the location request.
        	  feedbackType=1;
              optionTopView.setTopView(R.string.option_error_info_2,0);
              locationErrorInfo=context.getString(R.string.option_error_info_2);
          }else if (viewPara.arg2==2){
        	  // Sets up the advice form again, but the shared code after the if-chain still
        	  // replaces receiveObj with the passed object.
        	  MapNaviAnalysis.onEvent(context, "option_event", "意见反馈");
              feedbackType=2;
              OPTION_VIEW_TYPE newOptionFeedBack=OPTION_VIEW_TYPE.option_advice_feedback;
          	  errorDescribleEdt.setHint("");
              contractView.setVisibility(View.VISIBLE);
              errorDescribleView.setVisibility(View.VISIBLE);
              adviceFeedMessageView.setVisibility(View.VISIBLE);
              optionTopView.setTopView(newOptionFeedBack,false);
              mErrorDescribleTxt.setText("错误描述 ");
              locationErrorInfo=null;
              receiveObj=new POIObject();
              requestType=null;
          }else {//其它位置错误
              optionTopView.setTopView(R.string.option_error_info_4,0);
              locationErrorInfo=context.getString(R.string.option_error_info_4);
          }
          // Runs for every location-error sub-case, so requestType is always null and the POI
          // comes from viewPara, with an empty POIObject when none was passed.
          requestType=null;
          receiveObj=(POIObject) viewPara.getObj();
          if (receiveObj==null){
              receiveObj=new POIObject();
          }
      }
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void onClick(View v) {
		// The remaining-count label and the send button are the only two views that register this
		// class as their listener.
		int id = v.getId();
	       switch (id) {
        case R.id.feedback_content_number:
            // Clearing the text also runs the TextWatcher, which writes the same count again.
            remainTextNumber.setText("150字");
            errorDescribleEdt.setText("");
            break;

        case R.id.btn_sendFeedback:
        	submitFeedBack();
        	break;
		}
	}
	
	private void submitFeedBack(){
        // Stores the trimmed input in fields, so the request branches below read trimmed values.
        userContact=userContactEdt.getText().toString().trim();
        userCurCityName=userCurCityNameEdt.getText().toString().trim(); 
        adviceContent=errorDescribleEdt.getText().toString().trim();
        // An empty description stops the submit and moves focus to that field; contact checks only
        // run after this one passes.
        if (StringUtil.isNull(adviceContent)){
            showToast(context, "抱歉，请输入您的描述信息");
            errorDescribleEdt.requestFocus();
            errorDescribleEdt.setFocusableInTouchMode(true);
        }else {
                boolean isMail,isPhone,isPhone1;
                String emailPattern="^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
                // Accepts 11 digits, 7 to 8 digit local numbers, an area code of 3 to 4 digits
                // plus a hyphen and the number (for example 010-12345678), each with an optional
                // extension of 1 to 4 digits.
                String phoneRegexp="((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
                // A contact is required; an empty one reaches the else branch at the end and shows
                // a prompt without sending anything.
                if (!StringUtil.isNull(userContact)){
                    isMail=StringUtil.checkMatcher(emailPattern, userContact);
                    isPhone=StringUtil.checkMatcher(phoneRegexp, userContact);
                    isPhone1=Utils.validateMoblie(userContact);
                    // For non-email input, the value must match the phone pattern, and a value of
                    // exactly 11 characters must also pass Utils.validateMoblie.
                    if (!isMail){
                        if (!isPhone){
                            showContactImp();
                            return;
                        }
                        // 11位号码须为合法手机号
                        if (userContact.length()==11 && !isPhone1){
                            showContactImp();
                            return;
                        }
                    }
                 // Runs both patterns again. Input that passed the checks above matches one of
                 // them, so the request is sent.
                 if (!StringUtil.checkMatcher(emailPattern, userContact) && !StringUtil.checkMatcher(phoneRegexp, userContact)){
                     showContactImp();
                 }else{
                     // Closes any toast still on screen so it does not cover the progress dialog.
                     if (unDeleteToast!=null){
                        unDeleteToast.cancel();
                     }
                             // waitDialog stays open until the Handler handles a result posted
                             // through success_no.
                             waitDialog= DialogUtil.dialogProgress(context, "反馈信息正在发送");
                             TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                NaviApplication applicationContext = (NaviApplication)context.getApplicationContext();
	            	// Each request call fetches the package info twice. If a call throws, the failure
	            	// goes through success_no so waitDialog is dismissed and the user is told.
	            	if(feedbackType==2){
	            		try {
							// Advice feedback sends the city typed by the user and also the
							// current city from initCityName, with no POI data.
							JsonConnRequest.feedback_info(context,this,context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode + "", context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName, "图吧导航", feedbackType +"", tm.getDeviceId(), "android", Build.MODEL, null, Build.VERSION.RELEASE, sdf.format(new Date()), userCurCityName,initCityName(), adviceContent,"", "", "1002", "", "", "1003", userContact);
						} catch (Exception e) {
							success_no(-1);
						}
	            	}else if(feedbackType==3){
	            		try {
	            			// A POI error sends the name, city, region, address and phone of
	            			// receiveObj, and its coordinates as "poi=lat,lon".
	            			JsonConnRequest.poi_info(context,this,context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode + "", context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName, "图吧导航", feedbackType +"", tm.getDeviceId(), "android", Build.MODEL, null, Build.VERSION.RELEASE, sdf.format(new Date()), userCurCityName, userContact,adviceContent, receiveObj.getName(), receiveObj.getCity(), receiveObj.getRegionName(), receiveObj.getAddress(), receiveObj.getPhone(), ("poi="+receiveObj.getLat()+","+receiveObj.getLon()), "");
						} catch (Exception e) {
							success_no(-1);
						}
	            	}else if(feedbackType == 1){
	            		try {
							// A location error sends the location style and accuracy from the
							// application object, the POI city and coordinates, and
							// MapTags.pop(context).
							JsonConnRequest.location(context,this,context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode + "", context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName,  "图吧导航", feedbackType +"", tm.getDeviceId(), "android", Build.MODEL, null, Build.VERSION.RELEASE, sdf.format(new Date()), userCurCityName, userContact,adviceContent, receiveObj.getCity(), (( NaviApplication)(context.getApplicationContext())).getLocStyle(), (( NaviApplication)(context.getApplicationContext())).getLocAccuracy()+"", "1", ("poi=" + receiveObj.getLat() + "," + receiveObj.getLon()),"", MapTags.pop(context));
						} catch (Exception e) {
							success_no(-1);
						}
	            	}else{
	            		// Start and end fields stay empty strings when no route exists, so the
	            		// route request is still sent with blank endpoints.
	            		String Snodecity = "";
	            		String Snodedesc = "";
	            		String Snodelonlat = "";
	            		String Enodecity = "";
	            		String Enodedesc = "";
	            		String Enodelonlat = "";
	            		String requestType_ = this.requestType;
	            		
	            		// Reads the current route from the global navigation controller; its start
	            		// and end POIs become the reported endpoints.
	            		MRouteInfo mRouteInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
		                         if(NaviManager.getNaviManager().getNaviController().isRouteExist() && mRouteInfo!=null){
		                                  MRoutePoisInfo mroutePoisInfo = mRouteInfo.mRoutePoisInfo;
		                                  POIObject[] arr = new POIObject[2];
		                                arr[0] = PoiTransferUtil.transferToPOI(mroutePoisInfo.getStartPoi());
		                                arr[1] = PoiTransferUtil.transferToPOI(mroutePoisInfo.getEndPoi());
		                                 POIObject start = arr[0];
		                                 POIObject end = arr[1];
		                                if(start!=null){
		                                	// For a start or end point named as the user's current
		                                	// position or an unknown place, the address is sent
		                                	// instead of the name; the coordinates are always
		                                	// sent.
		                                	Snodelonlat = "poi="+start.getLat() + "," + start.getLon();
		                                	// 我的位置或未知地点时用地址代替名称
		                                	if(start.getName()!=null && (start.getName().trim().equals("我的位置") || start.getName().trim().equals("未知地点")))
		                                	{
		    		                            Snodedesc = start.getAddress();
		                                	}
		                                	else
		                                	{
		                                		Snodedesc = start.getName();
		                                	}
		    	                        	  Snodecity = start.getCity();
		    	                          }
		                                if(end!=null){
		                                	Enodelonlat = "poi="+end.getLat() + "," + end.getLon();
		                                	if(end.getName()!=null && (end.getName().trim().equals("我的位置") || end.getName().trim().equals("未知地点")))
		                                	{
		                                		Enodedesc = end.getAddress();
		                                	}
		                                	else
		                                	{
		                                		Enodedesc = end.getName();
		                                	}
		                                	  Enodecity = end.getCity();
		                                   }
		                                // Only subtype "1" adds routing options: the route type
		                                // digit, then one 0/1 flag for each avoid type 1, 2 and 4.
		                                // For example, route type 0 with only type 1 avoided gives
		                                // "10100".
		                                if(requestType.equals("1"))
		                                {
		                                	boolean btype1 = NaviManager.getNaviManager().getNaviController().isAvoidRoadType(1);
				               			    boolean btype2 = NaviManager.getNaviManager().getNaviController().isAvoidRoadType(2);
				               			    boolean btype3 = NaviManager.getNaviManager().getNaviController().isAvoidRoadType(4);
				               			    int routeType = NaviManager.getNaviManager().routeType;
				               			    requestType_ = requestType+String.valueOf(routeType)+String.valueOf(btype1?1:0)+String.valueOf(btype2?1:0)+String.valueOf(btype3?1:0);
		                                }
		 
	            					}
	                         
	            		try {
							// Sends the end point before the start point, each as coordinates,
							// description and city.
							JsonConnRequest.route(context,this,context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode + "", context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName, "图吧导航", feedbackType +"", tm.getDeviceId(), "android", Build.MODEL, null, Build.VERSION.RELEASE, sdf.format(new Date()), userCurCityName, userContact ,adviceContent, requestType_, Enodelonlat, Enodedesc, Enodecity, Snodelonlat, Snodedesc, Snodecity, "");
						} catch (Exception e) {
							success_no(-1);
						}
	            	}
                 }
             }else {
                showToast(context, "抱歉，请输入您的联系方式");
             }
            }
	}
	
	/**
	 * Shows the invalid-contact toast and moves focus to the contact field so the user can correct
	 * it.
	 */
	private void showContactImp(){
        showToast(context, "抱歉，您的联系方式不符合规范");
        userContactEdt.requestFocus();
        userContactEdt.setFocusableInTouchMode(true);
    }
	
	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

    /*
     * 返回按钮：先收起软键盘再返回
     */
    View.OnClickListener BtnBackListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// Closes the shared toast first so it does not stay on screen after leaving.
        	if (unDeleteToast != null)
        		unDeleteToast.cancel();
        	// Hides the soft keyboard only when the IME is active and the activity window has a
        	// decor view with a window token; it uses the clicked view's token.
        	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                 //如果开启
                	if(context == null){
                        return;
                	}
                	// The context is assumed to be a MapBaseActivity here; another kind of context
                	// would make this cast throw.
                	MapBaseActivity activity = (MapBaseActivity) context;
                	View vm = activity.getWindow().peekDecorView();
                	if (vm!=null && vm.getWindowToken() != null)
                		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                
            }
        	// Returns in every case, whether or not the keyboard had to be hidden.
        	back();
        }
    };
	@Override
	public boolean keyBack() {
        // Pairs with the onResume in refreshView: leaving by the hardware back key reports a pause
        // for the same page name before going back.
        if (unDeleteToast != null)
            unDeleteToast.cancel();
        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.user.FeedbackActivity");
        goBack();
		return true;
	}

	@Override
	public void refreshView(int state, Object obj) {
		// Reports the page as resumed each time it refreshes; back and keyBack report the matching
		// pause.
		MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.user.FeedbackActivity");
	}
    /**
     * Does the same as keyBack and is used by the on-screen back button.
     */
    public void back() {/*
     * 返回
     */
        if (unDeleteToast != null)
            unDeleteToast.cancel();
        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.user.FeedbackActivity");
        goBack();
    }
	

	/**
	 * A static Toast shared by all instances; reusing it lets a new message replace the one on
	 * screen instead of queuing behind it.
	 */
	private static Toast unDeleteToast;
	 public void showToast(Context context, String toastText) {
	        // Updates the existing toast's text and duration instead of creating another one.
	        if (unDeleteToast != null) {
	            unDeleteToast.setText(toastText);
	            unDeleteToast.setDuration(Toast.LENGTH_SHORT);
	        } else {
	            unDeleteToast = Toast.makeText(context, toastText,
	                    Toast.LENGTH_SHORT);
	        }
	        unDeleteToast.show();

	    }

    @Override
    public void success_no(int requestcode) {
        // Posts the code through the Handler so the UI changes run on the Handler's thread, even
        // when the callback comes from elsewhere.
        Message mes=new Message();
        mes.arg2=requestcode;
        handler.sendMessage(mes);
    }
    ProgressDialog waitDialog;
    /**
     * Created when the instance is built, so its messages go to that thread's looper.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
             if (waitDialog!=null)
                 waitDialog.dismiss();
             // Only code 200 counts as success; any other code, including -1 from a local
             // exception, shows the failure toast.
             if (msg.arg2==200){
                 showToast(context, "提交成功，非常感谢您的反馈");
             }else{
                showToast(context, "提交失败，请稍候再试");
             }
        };
    };
	/**
	 * 获得当前定位城市
	 */
	private String initCityName() {
		String cityName = "";
		// Uses the city of the application's center POI. If there is no center POI, or its city is
		// null or empty, it uses the saved "lastlocationcity" preference, with a fixed default
		// city when that is not set.
		if(((NaviApplication) context.getApplicationContext()).getCenterPoi() == null){
			return sp.getString("lastlocationcity","北京市");//获得上次定位城市
		}
		cityName = ((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity();
		if(cityName == null||StringUtil.isNull(cityName)){
			cityName = sp.getString("lastlocationcity","北京市");//获得上次定位城市
		}
		return cityName;
	}
	
}
