/*
 * Drives the shared text page for the disclaimer and voice-command screens. registerListener must
 * run first: it finds the header and the content view and wires the header back button to goBack.
 * setViewData then sets the header for the given type and picks the text.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

/**
 * 免责声明或语音口令的文字页
 */
public class OptionDisclaimerAndVoiceCommandsEvent extends ViewEventAbs {

	private OptionTopView optionTopView;
	private OptionDisclaimerAndVoiceCommandsView contentView;

	public OptionDisclaimerAndVoiceCommandsEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		optionTopView = (OptionTopView) v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		contentView = (OptionDisclaimerAndVoiceCommandsView) v
				.findViewById(R.id.option_disclaimer_voice_commands_lay);
	}

	/**
	 * 语音口令显示口令列表, 免责声明只显示文字
	 */
	public void setViewData(OPTION_VIEW_TYPE type, Object obj) {
		optionTopView.setTopView(type, false);
		// Only option_voice_command gets the voice-command text and setHide. Every other type, not
		// just option_disclaimer, shows the disclaimer text.
		if (type == OPTION_VIEW_TYPE.option_voice_command) {
			contentView.setTextContent(R.string.option_voice_command_content);
			contentView.setHide();
		} else {
			contentView.setTextContent(R.string.option_disclaimer_content);
		}
	}

	@Override
	public void registerListener(Dialog dialog) {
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
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	/**
	 * The back key returns to the previous page the same way as the header button, and returns
	 * true.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
}
