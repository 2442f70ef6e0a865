/*
 * Builds a title bar from the option_top layout with a left image button, a right image button and
 * a center title. Callers set the title and the right button's look, and they attach click
 * handlers to either button. The three setTopView overloads differ in input: a string resource
 * plus a drawable, a screen type enum that picks both, or a raw string. Each call only touches
 * what it sets, so a right button background that a call does not set keeps whatever an earlier
 * call gave it.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

public class OptionTopView extends LinearLayout{
	
	private View optionTopView ;
	
	private ImageView leftBtn;
	private ImageView rightBtn;
	public TextView title;
	
	public OptionTopView(Context context) {
		super(context);
		initView(context);
	}
	
	public OptionTopView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	/**
	 * Shared by both constructors. Inflating with this view as root and attach set to true adds
	 * the layout's children directly to this view.
	 */
	private void initView(final Context context) {
		optionTopView = LayoutInflater.from(context).inflate(R.layout.option_top,this,true);
		leftBtn = (ImageView) optionTopView.findViewById(R.id.option_top_left_btn);
		rightBtn = (ImageView) optionTopView.findViewById(R.id.option_top_right_btn);
		title = (TextView) optionTopView.findViewById(R.id.option_top_center_title);
	}
	
	public void addBackBtnListener(OnClickListener btnBackListener) {
		leftBtn.setOnClickListener(btnBackListener);
	}

	public void addDeleteBtnListener(OnClickListener btnDeleteListener) {
		rightBtn.setOnClickListener(btnDeleteListener);
	}
	
	/**
	 * A rightBtnResource of 0 hides the right button; any other value shows it with that drawable
	 * as its background.
	 */
	public void setTopView(int titleMessage,int rightBtnResource){
		title.setText(titleMessage);
		if(rightBtnResource == 0){
			rightBtn.setVisibility(View.GONE);
		}else{
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setBackgroundResource(rightBtnResource);
		}
	}
	
	/**
	 * 设置标题文字和标题上的右边按钮
	 * @param optionMain 看OPTION_VIEW_TYPE类型
	 * @param isShow 右边按钮是否显示
	 */
	public void setTopView(OPTION_VIEW_TYPE optionMain, boolean isShow){
		// Visibility is set from isShow before the switch, so types that set a background still
		// leave the button hidden when isShow is false.
		if(isShow)
			rightBtn.setVisibility(View.VISIBLE);
		else 
			rightBtn.setVisibility(View.GONE);
		switch (optionMain) {
		case option_ofen_address:
			title.setText(R.string.option_ofen_address);
			break;
		// History and favorite screens use an edit icon in their browse types and a delete icon in
		// their delete types, with the same title for both.
		case option_destination_history:
			rightBtn.setBackgroundResource(R.drawable.option_title_toedit);
			title.setText(R.string.option_destination_history);
			break;
		case option_destination_his_delet:
			rightBtn.setBackgroundResource(R.drawable.option_title_todelete);
			title.setText(R.string.option_destination_history);
			break;
		case option_user_favorite:
			rightBtn.setBackgroundResource(R.drawable.option_title_toedit);
			title.setText(R.string.option_user_favorite);
			break;
		case option_user_favorite_delete:
			rightBtn.setBackgroundResource(R.drawable.option_title_todelete);
			title.setText(R.string.option_user_favorite);
			break;
		case option_help_info:
			title.setText(R.string.option_help_info);
			break;
		case option_version_info:
			title.setText(R.string.option_version_info);
			break;
		case option_system_setting:
			title.setText(R.string.option_system_setting);
			break;
		case option_advice_feedback:
			title.setText(R.string.option_advice_feedback);
			break;
		case option_route_error:
			title.setText(R.string.option_route_error);
			break;
		case option_location_error:
			title.setText(R.string.option_location_error);
			break;
		case option_icon_explain:
			title.setText(R.string.option_icon_explain);
			break;
		case option_disclaimer:
			title.setText(R.string.option_disclaimer);
			break;
		case option_voice_command:
			title.setText(R.string.option_voice_command);
			break;
		// Both detail types fall through to the same map icon and detailed-info title;
		// option_track_details shares the title but leaves the icon unchanged.
		case option_detail_info:
		case option_destination_info:
			rightBtn.setBackgroundResource(R.drawable.btn_title_right_map);
			title.setText(R.string.option_detailed_info);
			break;
		case option_station_info:
			title.setText(R.string.station_info);
			break;
		case option_track_details:
			title.setText(R.string.option_detailed_info);
			break;
		// Types with no case leave both the title and the icon unchanged.
		default:
			break;
		}
	}
	/**
	 * 设置标题文字和标题上的右边按钮
	 * @param message 标题文字
	 * @param isShow 右边按钮是否显示
	 */
	public void setTopView(String message, boolean isShow){
		if(isShow)
			rightBtn.setVisibility(View.VISIBLE);
		else 
			rightBtn.setVisibility(View.GONE);
		// Unlike the enum overload, this never changes the right button's background, only its
		// visibility.
		title.setText(message);
	}
}
