/*
 * Shows the driving recorder settings: two on/off switches, for auto recording and loop recording,
 * plus the photo and video storage paths. registerListener reads both booleans from default shared
 * preferences, writing false for any missing key, then sets the flags and switch images to match
 * and fills the path texts. Each switch's listener flips its flag, swaps the image and commits the
 * new value at once, so the stored value and the shown image stay in step. Back, from the top bar
 * or the key, only calls goBack, since nothing is left to save on exit.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.tachograph.view.DrivingRecorderUtil;

/**
 * 功能：行车记录仪配置
 * 
 */
public class OptionDrivingRecorderEvent extends ViewEventAbs{

	private OptionTopView optionTopView;
	private ImageView autoRecordingBtn = null;
	private ImageView loopRecordingBtn = null;
	private Context context;
	/**
	 * These flags mirror the two stored preferences while the screen is open; they stay false
	 * until registerListener reads them.
	 */
	private boolean isAutoRecording = false;
	private boolean isLoopRecording = false;
	private SharedPreferences sp;

	public OptionDrivingRecorderEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		context = v.getContext();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key is written as false so that later reads find it; on first open, for
		// example, both switches start off.
		if(!sp.contains("SETTINGAUTORECORDING")){
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("SETTINGAUTORECORDING", false);
			ed.commit();
			isAutoRecording = false;
		}else{
			// The false default here is never used, because this branch runs only when the key
			// exists.
			if(sp.getBoolean("SETTINGAUTORECORDING", false)){
				isAutoRecording = true;
			}else{
				isAutoRecording = false;
			}
		}
		if(!sp.contains("SETTINGLOOPRECORDING")){
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("SETTINGLOOPRECORDING", false);
			ed.commit();
			isLoopRecording = false;
		}else{
			if(sp.getBoolean("SETTINGLOOPRECORDING", false)){
				isLoopRecording = true;;
			}else{
				isLoopRecording = false;
			}
		}
		
		//初始化头部视图
		optionTopView = (OptionTopView)v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		optionTopView.setTopView(R.string.option_setting_drivingrecorder, 0);
		autoRecordingBtn = (ImageView) v.findViewById(R.id.system_setting_btn_autorecording);
		autoRecordingBtn.setOnClickListener(autoRecordingBtnListener);
		if(isAutoRecording){
			autoRecordingBtn.setImageResource(R.drawable.switch_on);
		}else{
			autoRecordingBtn.setImageResource(R.drawable.switch_off);
		}
		loopRecordingBtn = (ImageView) v.findViewById(R.id.system_setting_btn_looprecording);
		loopRecordingBtn.setOnClickListener(loopRecordingBtnListener);
		if(isLoopRecording){
			loopRecordingBtn.setImageResource(R.drawable.switch_on);
		}else{
			loopRecordingBtn.setImageResource(R.drawable.switch_off);
		}
		
		//显示SD卡路径功能类
		DrivingRecorderUtil.checkSdCardExists();
		TextView picturePathText = (TextView)v.findViewById(R.id.picture_path_text);
		if(DrivingRecorderUtil.sdcard_picPath != null)
			picturePathText.setText("数据存放目录：\n照片："+DrivingRecorderUtil.sdcard_picPath);
		else
			picturePathText.setText("照片：无存储卡");
		TextView videoPathText = (TextView)v.findViewById(R.id.video_path_text);
		if(DrivingRecorderUtil.sdcard_videoPath != null)
			videoPathText.setText("录像："+DrivingRecorderUtil.sdcard_videoPath);
		else
			videoPathText.setText("录像：无存储卡");
		
	}
	
	View.OnClickListener BtnBackListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			back();	
		}
		
	};
	
	View.OnClickListener autoRecordingBtnListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The flag, the image and the preference change together on each tap; a tap while on
			// shows switch_off and stores false, and a tap while off does the reverse.
			if(isAutoRecording){
				autoRecordingBtn.setImageResource(R.drawable.switch_off);
				isAutoRecording = false;
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("SETTINGAUTORECORDING", false);
				ed.commit();
			}else{
				autoRecordingBtn.setImageResource(R.drawable.switch_on);
				isAutoRecording = true;
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("SETTINGAUTORECORDING", true);
				ed.commit();
			}
		}
	};
	
	View.OnClickListener loopRecordingBtnListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// This is the same toggle as the auto recording switch, applied to the
			// SETTINGLOOPRECORDING key.
			if(isLoopRecording){
				loopRecordingBtn.setImageResource(R.drawable.switch_off);
				isLoopRecording = false;
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("SETTINGLOOPRECORDING", false);
				ed.commit();
			}else{
				loopRecordingBtn.setImageResource(R.drawable.switch_on);
				isLoopRecording = true;
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("SETTINGLOOPRECORDING", true);
				ed.commit();
			}
		}
	};

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		// Returning true marks the key event as handled.
		goBack();	
		return true;
	}
	
	public void back(){
		goBack();	
	}
	
}
