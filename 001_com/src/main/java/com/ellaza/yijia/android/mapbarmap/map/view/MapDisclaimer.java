/*
 * Shows a disclaimer and service-terms panel at startup and stores the user's acceptance in the
 * default SharedPreferences. It then starts a polling chain that waits for the guide to finish
 * loading before running navigation state checks. When the panel is skipped or accepted,
 * guideHandler polls AhdGuideView.isGuideLoaded every 100 ms and then calls checkFirstGuide. That
 * method starts tempHandler, which polls the same flag, runs NaviStateInit.checkAll and sends
 * message 2 to the static handler, so registerHandler must have been called by then. Visibility
 * changes are forwarded to an optional OnVisibilityChangedListener.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.NaviStateInit;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.UpdateProcess;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 免责声明及服务条款布局
 * 
 */
public class MapDisclaimer extends LinearLayout implements
		android.view.View.OnClickListener {
	private View disclaimerView;
	private SharedPreferences mPreferences;
	private TextView btn_ok_dis, btn_not_ok_dis, btn_close_dis;
	private TextView tv_goto_service_view;
	private OnVisibilityChangedListener mVisibilityListener;
	private Context mContext;
	private CheckBox cbx_no_alert;
	/**
	 * Static, so all instances share it: 0 while the disclaimer sub-panel is shown and 1 while the
	 * service sub-panel is shown.
	 */
	public static int currentViewType = 0;
	private TextView tv_disclaimer_title;
	private View map_disclaimer_detail_lay;
	private View map_service_detail_lay;
	private MapViewEvent mapViewEvent;
	/**
	 * Static and set only through registerHandler; tempHandler and the guide dialog's cancel
	 * listener both send message 2 to it.
	 */
	private static Handler handler;
	public static final String FIRST_START = "first_start";
	/**
	 * inintView and checkFirstGuide each append the app version name to this key before
	 * firstFriendEvent stores a flag under it.
	 */
	private String FIRST_APPSTART_EVENT = "FIRST_APPSTART_EVENT_ELEEYE_NEW";
	
	/**
	 * Re-posts itself every 100 ms with no retry limit until the guide is loaded, then runs the
	 * state checks and notifies the registered handler.
	 */
	private Handler tempHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(AhdGuideView.isGuideLoaded){
				new NaviStateInit(mContext,mapViewEvent).checkAll();
				handler.sendEmptyMessage(2);
			}else{
				tempHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};
	private Handler guideHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(AhdGuideView.isGuideLoaded){
				checkFirstGuide();
			}else{
				guideHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	public static void registerHandler(Handler h){
		handler = h;
	}
	private Dialog mGuideDialog = null;

	public MapDisclaimer(Context context) {
		super(context);
		inintView(context);
	}

	public MapDisclaimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inintView(context);
	}

	private void inintView(Context context) {
		this.mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		FIRST_APPSTART_EVENT += AndroidUtil.getAppVersionName(context);
		
		boolean isFistSatrt = mPreferences.getBoolean(FIRST_START, true);
		// Both default to true: a fresh install shows the disclaimer; once it is accepted
		// (FIRST_START false) it shows again only if the user accepted with the box unticked.
		boolean isNeverShow = mPreferences.getBoolean(
				"pre_no_disclaimer", true);
		
		// Skips the panel, so the layout is never inflated and the child view fields stay null;
		// goToServiceDetail and goToDisclaimerDetail need the inflated panel. This setVisibility
		// call runs inside the constructor, before any listener can be set, so no listener is
		// notified.
		if (!isFistSatrt && isNeverShow) {
			this.setVisibility(GONE);
			guideHandler.sendEmptyMessage(0);
			// 检查版本是否更新
			UpdateProcess.getInstance(mContext).checkVersion(true);
			
		} else {
			disclaimerView = LayoutInflater.from(mContext).inflate(
					R.layout.map_disclaimer, null);
			cbx_no_alert = (CheckBox) disclaimerView
					.findViewById(R.id.cbx_no_alert);
			// The box starts from the stored flag, so on a fresh install (default true) it is
			// already ticked.
			cbx_no_alert.setChecked(isNeverShow);
			tv_disclaimer_title = (TextView) disclaimerView
					.findViewById(R.id.tv_disclaimer_title);
			btn_ok_dis = (TextView) disclaimerView
					.findViewById(R.id.btn_ok_dis);
			btn_not_ok_dis = (TextView) disclaimerView
					.findViewById(R.id.btn_not_ok_dis);
			btn_close_dis = (TextView) disclaimerView
					.findViewById(R.id.btn_close_dis);
			tv_goto_service_view = (TextView) disclaimerView
					.findViewById(R.id.tv_goto_service_view);
			btn_ok_dis.setOnClickListener(this);
			btn_not_ok_dis.setOnClickListener(this);
			btn_close_dis.setOnClickListener(this);
			tv_goto_service_view.setOnClickListener(this);
			map_disclaimer_detail_lay = disclaimerView
					.findViewById(R.id.option_dis_lay);
			map_service_detail_lay = disclaimerView
					.findViewById(R.id.map_service_detail_lay);
			// The panel always opens on the disclaimer sub-panel with currentViewType set to 0.
			goToDisclaimerDetail();
			this.addView(disclaimerView);
		}
	}
	
	private void checkFirstGuide(){
		getContext().getResources().getConfiguration();
		PreferenceManager.getDefaultSharedPreferences(mContext);
		FIRST_APPSTART_EVENT += AndroidUtil.getAppVersionName(mContext);
		tempHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Returns true only when the current time lies strictly between two fixed timestamps parsed in
	 * the default time zone.
	 */
	public boolean showGuide(){
		DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TIMESTAMP_FORMAT.setTimeZone(TimeZone.getDefault());
		Date startDate;
		Date endDate;
		try {
			startDate = TIMESTAMP_FORMAT.parse("2013-06-21 00:00:00");
			endDate = TIMESTAMP_FORMAT.parse("2013-07-31 23:59:59");
		} catch (ParseException e) {
			e.printStackTrace();
			// If a fixed string fails to parse, the method falls back to true.
			return true;
		}
		Date nowDate = new Date();
		return startDate.getTime()<nowDate.getTime() && nowDate.getTime()<endDate.getTime();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_goto_service_view:
			goToServiceDetail();
			break;
		case R.id.btn_ok_dis:
			// Stores the box state and then clears FIRST_START. For example, accepting with the
			// box unticked stores pre_no_disclaimer false, so the panel appears again on the next
			// launch.
			if (cbx_no_alert.isChecked())
				mPreferences.edit()
						.putBoolean("pre_no_disclaimer", true).commit();
			else
				mPreferences.edit()
						.putBoolean("pre_no_disclaimer", false).commit();
			mPreferences.edit()
			.putBoolean(MapDisclaimer.FIRST_START, false).commit();
			this.setVisibility(GONE);
			
			// Hiding the panel first means the listener hears GONE before the guide polling chain
			// starts.
			checkFirstGuide();
			break;
		case R.id.btn_not_ok_dis:
			// If no MapViewEvent has been set, declining does nothing and the panel stays up.
			if (mapViewEvent != null) {
				mapViewEvent.exit();
			}
			break;
		case R.id.btn_close_dis:
			goToDisclaimerDetail();
			break;
		}
	}

	public void goToServiceDetail() {
		currentViewType = 1;
		tv_disclaimer_title.setText(R.string.option_disclaimer);
		map_disclaimer_detail_lay.setVisibility(GONE);
		map_service_detail_lay.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (getOnVisibleChangedListener() != null) {
			getOnVisibleChangedListener().onVisibilityChanged(this, visibility);
		}
	}

	public void goToDisclaimerDetail() {
		currentViewType = 0;
		tv_disclaimer_title.setText(R.string.disclaimer_title);
		map_disclaimer_detail_lay.setVisibility(View.VISIBLE);
		map_service_detail_lay.setVisibility(GONE);
	}

	public void setMapViewEvent(MapViewEvent mapViewEvent) {
		this.mapViewEvent = mapViewEvent;
	}

	public void setOnVisibilityChangedListener(
			OnVisibilityChangedListener visibilityListener) {
		this.mVisibilityListener = visibilityListener;
	}

	public OnVisibilityChangedListener getOnVisibleChangedListener() {
		return mVisibilityListener;
	}

	/**
	 * Builds a full-screen translucent dialog whose image can be tapped to cancel it. Cancelling
	 * notifies the static handler, runs the navigation checks and stores false under the versioned
	 * FIRST_APPSTART_EVENT key.
	 */
	private void firstFriendEvent() {
		final Dialog dialog;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View view = li.inflate(R.layout.guide_first_view, null);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.guide_item_image).setLayoutParams(rl);
		view.findViewById(R.id.guide_item_image).setBackgroundResource(R.drawable.mealdata_first_show);
		dialog = new Dialog(getContext(), R.style.AHD_Translucent_NoTitle);
		mGuideDialog = dialog;
		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(2);
				new NaviStateInit(mContext,mapViewEvent).checkAll();
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(FIRST_APPSTART_EVENT ,false);
				editor.commit();
			}
		});
		dialog.show();
	}
	
	public void hideGuideView(){
		// Dismisses the dialog and clears the reference, so repeated calls do nothing.
		if(mGuideDialog != null){
			mGuideDialog.dismiss();
			mGuideDialog = null;
		}
	}

	public interface OnVisibilityChangedListener {
		public void onVisibilityChanged(View changedView, int visibility);
	}
}
