/*
 * Shows the icon-explanation list screen: registerListener binds the top and centre views,
 * setViewData fills them with the given data, and both the back button and the back key leave
 * through back(), which calls goBack.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

import java.util.HashMap;

public class OptionIconExplainEvent extends ViewEventAbs {

	private OptionTopView optionTopView;
	private OptionCenterView optionCenterView;

	public OptionIconExplainEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		optionTopView = (OptionTopView) v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);

		optionCenterView = (OptionCenterView) v.findViewById(R.id.option_center_layout);
		optionCenterView.addOnitemClickListener(onItemClickListener);
	}

	public void setViewData(OPTION_VIEW_TYPE optionIconExplain,
			Object obj) {
		// This screen always passes false as the top view flag, with no tag test.
		optionTopView.setTopView(optionIconExplain, false);
		optionCenterView.setViewData(optionIconExplain, obj, true);
	}

	View.OnClickListener BtnBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			back();
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			ListView list = (ListView) parent;
			ViewPara viewPara = new ViewPara();
			
			// Each list item is a HashMap of strings, and the name is read under the option_name
			// key.
			HashMap<String, String> map = (HashMap<String, String>) list
					.getItemAtPosition(position);
			String value = map.get("option_name");

		}
	};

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

	public boolean keyBack() {
			back();
		return true;
	}

	public void back() {
		goBack();
	}
}
