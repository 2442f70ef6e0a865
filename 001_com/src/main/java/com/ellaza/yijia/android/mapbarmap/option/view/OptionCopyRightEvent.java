/*
 * Drives the version-info page. registerListener finds the header and the version text in the
 * inflated view and makes the header back button call goBack. setViewData relies on those lookups
 * having run first. It sets the header for the given type and fills the version text from the
 * package's versionName.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

/**
 * 版本信息页: 显示当前版本号和版权说明
 */
public class OptionCopyRightEvent extends ViewEventAbs {

	private OptionTopView optionTopView;
	private TextView versionView;

	public OptionCopyRightEvent(ModType tag, ViewPara viewPara,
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
		versionView = (TextView) v.findViewById(R.id.option_version_right_version);
	}

	public void setViewData(OPTION_VIEW_TYPE optionVersionInfo, Object obj) {
		optionTopView.setTopView(optionVersionInfo, false);
		try {
			// The versionName is formatted into the option_version_right_version string; if the
			// package lookup fails, the text is left as it was.
			versionView.setText(context.getString(R.string.option_version_right_version,
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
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
	 * The back key goes back the same way as the header button and returns true.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
}
