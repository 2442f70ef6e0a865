/*
 * Inflates the system settings panel into itself and, once at construction, fills its controls
 * from stored state. The night and display mode labels come from NaviApplication, and the
 * real-time traffic switch comes from the map controller. The god-choice and intersection toggles
 * come from stored flags, and the voice play type radio group comes from default
 * SharedPreferences. Only the radio group gets a listener here: picking an option writes its code
 * straight back to preferences. The button fields are public and get no handlers in this class,
 * and the public set methods re-read their source each time they are called.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

public class OptionSystemSetingView extends LinearLayout{

	/**
	 * Used for preference, resource and application lookups in init and the public methods, so it
	 * must be set before init runs.
	 */
	private Context context;
	
	public Button btn_cityName;//城市切换
	public ImageView btn_realTraffic;//实时路况显示
	public ToggleButton btn_realTraffic_block;//实时路况封堵显示
	public ToggleButton btn_god_choice;//上帝语音选路
	public Button btn_nightMode;//夜间模式
	public Button btn_displayMode;//地图显示模式
	public ToggleButton btn_interEnlarge;
    /**
     * Labels picked in init from the stored mode codes; each stays unset when its code matches no
     * case.
     */
    private String txtNightMode;
    private String txtDisplayMode;
	
	public OptionSystemSetingView(Context context, AttributeSet attrs) {
		super(context,attrs);		
		// Attaching to this view makes the layout's children direct children here, which is what
		// lets the findViewById calls in init find them.
		LayoutInflater.from(context).inflate(R.layout.option_system_seting_contents,this,true);	
		// Assigned before init because init and the set methods it calls read this field.
		this.context = context;
		init();
	}
	void init(){
		btn_cityName = (Button)findViewById(R.id.btn_option_city_change);
		btn_realTraffic = (ImageView)findViewById(R.id.togglebtn_option_real_time_traffic);
		btn_realTraffic_block = (ToggleButton)findViewById(R.id.togglebtn_option_real_time_traffic_block);
		btn_god_choice = (ToggleButton)findViewById(R.id.togglebtn_option_god_choice);
		btn_nightMode = (Button)findViewById(R.id.btn_option_night_mode);
		btn_displayMode = (Button)findViewById(R.id.btn_option_map_display_mode);
		btn_interEnlarge = (ToggleButton)findViewById(R.id.togglebtn_option_intersection_enlargement);

		Integer nightMode = ((NaviApplication)context.getApplicationContext()).getNightMode(context);
		Integer displayMode = ((NaviApplication)context.getApplicationContext()).getNewDisplayMode(context);
		
		// Night mode codes 1, 2 and 3 pick the day, night and auto labels.
		switch (nightMode) {
		//===============夜间模式=================
		case 1:
			txtNightMode = context.getString(R.string.option_night_mode_day);
			break;
		case 2:
			txtNightMode = context.getString(R.string.option_night_mode_night);
			break;
		case 3:
			txtNightMode = context.getString(R.string.option_night_mode_auto);
			break;
		default:
			break;
		}

		// Display mode codes are 1, 2 and 4, and code 4 picks the third label, so a stored 3
		// leaves the label unset.
		switch (displayMode) {
		//===============地图显示模式=================
		case 1:
			txtDisplayMode = context.getString(R.string.option_map_display_mode_1);
			break;
		case 2:
			txtDisplayMode = context.getString(R.string.option_map_display_mode_2);
			break;
		case 4:
			txtDisplayMode = context.getString(R.string.option_map_display_mode_3);
			break;
		default:
			break;
		}

		btn_nightMode.setText(txtNightMode);
		btn_displayMode.setText(txtDisplayMode);
		//===============实时路况显示状态切换=================
		setTrafficView();
		//===============上帝语音状态切换=================
		setGodChoice();
		RadioButton VoicePlayType1 = (RadioButton) findViewById(R.id.system_setting_play_type_rb_1);
		RadioButton VoicePlayType2 = (RadioButton) findViewById(R.id.system_setting_play_type_rb_2);
		RadioButton VoicePlayTypeauto = (RadioButton) findViewById(R.id.system_setting_play_type_rb_3);

		// A stored 1 or 2 checks that button; any other value, including the default 3, checks the
		// auto button.
		int type = getVoicePlayTypeKey();
		if (type == 1) {
			VoicePlayType1.setChecked(true);
		} else if (type == 2) {
			VoicePlayType2.setChecked(true);
		} else {
			VoicePlayTypeauto.setChecked(true);
		}

		// The listener is added after the initial check above, so restoring the saved choice does
		// not trigger a save.
		RadioGroup rg = (RadioGroup) findViewById(R.id.system_setting_voiceplaytype_group);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.system_setting_play_type_rb_1) {
					saveVoicePlayTypeKey(1);

				} else if (checkedId == R.id.system_setting_play_type_rb_2) {
					saveVoicePlayTypeKey(2);
				} else{
					saveVoicePlayTypeKey(3);
				}
			}

		});
		//===============路口放大状态切换=================
		Boolean interEnlarge = ((NaviApplication)context.getApplicationContext()).getInterEnlarge();
		// The toggle is checked when the stored flag is false, the same inverted sense that
		// setGodChoice and setTrafficBlock use.
		btn_interEnlarge.setChecked(!interEnlarge);
	}
	//实时路况显示状态切换
	public void setTrafficView(){
		// Reads the live traffic state from the map controller on every call, so calling this
		// again after the state changes refreshes the switch image.
		if(NaviManager.getNaviManager().getNaviMapView().getController().isTraffic())
			btn_realTraffic.setBackgroundResource(R.drawable.switch_on);
		else
			btn_realTraffic.setBackgroundResource(R.drawable.switch_off);
	}
	//实时路况封堵显示状态切换
	public void setTrafficBlock(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);	
		// The flag defaults to true when it was never stored; the toggle shows its inverse, while
		// NaviApplication receives the flag itself.
		boolean openTrafficBlock = preferences.getBoolean("realtraffic_block", true);	
		btn_realTraffic_block.setChecked(!openTrafficBlock);
		((NaviApplication)context.getApplicationContext()).setOpenTrafficBlock(openTrafficBlock);
	}
	public int getVoicePlayTypeKey(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);	
		// Returns 3, the auto choice, when nothing has been saved yet.
		return preferences.getInt("VOICEPLAYTYPEKEY", 3);
	}
	public void saveVoicePlayTypeKey(int i){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("VOICEPLAYTYPEKEY", i);
		// commit writes synchronously, so the next getVoicePlayTypeKey call sees the new value.
		ed.commit();
	}
	//上帝语音状态切换
	public void setGodChoice(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);	
		// Defaults to true, so with nothing stored the toggle shows unchecked.
		boolean goldChoice = 
				preferences.getBoolean("gold_choice", true);	
		btn_god_choice.setChecked(!goldChoice);
	}
}
