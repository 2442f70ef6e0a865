/*
 * Inflates a layout straight into this LinearLayout and keeps handles to its text view and an
 * inner layout, so a caller can set the shown text from a string resource and change that inner
 * layout's visibility; CONTENT_TYPE names the two kinds of content it may show.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

public class OptionDisclaimerAndVoiceCommandsView extends LinearLayout{

	//文本内容
	private TextView txt_content;
	private LinearLayout lv;
	/**
	 * 内容类型
	 *
	 */
	public static enum CONTENT_TYPE {
		//免责声明
		disclaimer,
		//语音命令
		voice_commands,
	}
	
	public OptionDisclaimerAndVoiceCommandsView(Context context,AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.option_disclaimer_voice_commands_contents, this, true);
		txt_content = (TextView) findViewById(R.id.txt_option_disclaimer_voice_commands);
		lv=(LinearLayout) findViewById(R.id.voice_commands_option);
	}
	
	/**
	 * 设置内容显示
	 * @param text
	 */
	public void setTextContent(int text)
	{
		// The argument is a string resource id, so setText looks up the text rather than printing
		// the number.
		txt_content.setText(text);
	}
	public void setHide(){
		lv.setVisibility(VISIBLE);
	}
}
