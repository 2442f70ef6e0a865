/*
 * Inflates the disclaimer layout and adds it as this view's child, holding a checkbox, a
 * disclaimer block and a service block; goToDisclaimerDetail and goToServiceDetail each show one
 * block and hide the other. The checkbox is loaded from, and written back to, default shared
 * preferences under PRE_KEY_NO_DISCLAIMER, and the stored flag is always the inverse of the
 * checked state. Click handlers come from outside through the two add methods.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

public class OptionDisclaimerView extends LinearLayout {

	public static final String PRE_KEY_NO_DISCLAIMER = "pre_no_disclaimer";
	private View disclaimerView;
	
	private Context mContext;
	private SharedPreferences mPreferences;
	
	private CheckBox cbx_no_alert;
	private View tv_goto_service_dis;
	private TextView btn_close_dis;
	private TextView tv_goto_service_view;
	private View map_disclaimer_detail_lay;
	private View map_service_detail_lay;
	
	public OptionDisclaimerView(Context context) {
		super(context);
		inintView(context);
	}
	
	public OptionDisclaimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inintView(context);
	}
	
	private void inintView(Context context){
		mContext = context;
		// The layout is inflated with no parent and only added at the end of this method, so the
		// lookups below go through the inflated view rather than through this layout.
		disclaimerView = LayoutInflater.from(mContext).inflate(R.layout.option_disclaimer_content, null);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		cbx_no_alert = (CheckBox) disclaimerView.findViewById(R.id.cbx_start_alert);
		// A missing key reads as true, so on first use the box starts unchecked.
		boolean isNeverShow = mPreferences.getBoolean(PRE_KEY_NO_DISCLAIMER, true);
		if(isNeverShow){
			cbx_no_alert.setChecked(false);
		}else{
			cbx_no_alert.setChecked(true);
		}
		
		tv_goto_service_dis = disclaimerView.findViewById(R.id.tv_goto_service_dis);
		tv_goto_service_view = (TextView) disclaimerView.findViewById(R.id.tv_goto_service_view);
		map_disclaimer_detail_lay = disclaimerView.findViewById(R.id.option_dis_lay);
		map_service_detail_lay = disclaimerView.findViewById(R.id.map_service_detail_lay);
		
		btn_close_dis = (TextView) disclaimerView.findViewById(R.id.btn_close_dis);
		
		addView(disclaimerView);
	}
	
	public void addGoToServiceListener(OnClickListener listener){
		tv_goto_service_view.setOnClickListener(listener);
	}

	public void addGoToDisclaimerListener(OnClickListener listener){
		btn_close_dis.setOnClickListener(listener);
	}
	
	public void setCheckBoxValue(){
		// Checked stores false and unchecked stores true; commit writes synchronously, before the
		// caller leaves the screen.
		if(cbx_no_alert.isChecked()){
			mPreferences.edit().putBoolean(PRE_KEY_NO_DISCLAIMER, false).commit();
		}else{
			mPreferences.edit().putBoolean(PRE_KEY_NO_DISCLAIMER, true).commit();
		}
	}
	
	public void goToServiceDetail(){
		map_disclaimer_detail_lay.setVisibility(View.GONE);
		map_service_detail_lay.setVisibility(View.VISIBLE);
	}
	
	public void goToDisclaimerDetail(){
		map_disclaimer_detail_lay.setVisibility(View.VISIBLE);
		map_service_detail_lay.setVisibility(View.GONE);
	}
	
}
