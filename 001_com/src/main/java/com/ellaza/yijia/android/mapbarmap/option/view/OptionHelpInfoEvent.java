/*
 * Drives the help-information screen: a top bar with a back button and a center list whose rows
 * open further help pages. setViewData fills both parts for a given OPTION_VIEW_TYPE. refreshView
 * reports the screen as resumed to MapNaviAnalysis and redraws the list. Leaving by the back key
 * or the back button reports the screen as paused before goBack. A row click maps the row's
 * option_name text to an action type and sends it with sendActionAndPushHistory.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.HashMap;

public class OptionHelpInfoEvent extends ViewEventAbs {
	private OptionCenterView optionCenterView;
	private OptionTopView optionTopView;

	public OptionHelpInfoEvent(ModType modeType, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(modeType, viewPara, activityProxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
		optionTopView = (OptionTopView) view
				.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		optionCenterView = (OptionCenterView) view
				.findViewById(R.id.option_center_layout);
		// Both views are looked up here, so registerListener must run before setViewData or
		// refreshView use them.
		optionCenterView.addOnitemClickListener(onItemClickListener);
	}

	@Override
	public void registerListener(Dialog popUpDialog) {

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

	public void setViewData(OPTION_VIEW_TYPE optionHelpInfo, Object obj) {
		optionTopView.setTopView(optionHelpInfo, false);
		optionCenterView.setViewData(optionHelpInfo, obj, true);
	}

	@Override
	public void refreshView(int type, Object obj) {
		// Paired with the onPause calls in keyBack, back and the back button listener, all using
		// the same screen name string.
		MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.HelpInfoActivity");
		ListView listView = optionCenterView.getListView();
		// Cast to BaseAdapter to reach notifyDataSetChanged, which makes the list redraw its rows
		// from the adapter's current data.
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean keyBack() {
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.HelpInfoActivity");
		goBack();
		return true;
	}

	public void back() {
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.HelpInfoActivity");
		goBack();
	}

	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.HelpInfoActivity");
			back();
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			ListView listView = (ListView) parent;
			ViewPara optionPara = new ViewPara();
			// Each row item is a HashMap. Its option_name value is compared with string resources,
			// so the match follows the loaded language resources rather than a fixed id.
			String option_name = (String) ((HashMap) listView
					.getItemAtPosition(position)).get("option_name");
			if (option_name.equals(context
					.getString(R.string.option_icon_explain))) {
				// Icon explain maps to 80, disclaimer to 81 and voice command to 82. Any other
				// name leaves actionType as ViewPara was constructed, and the action is still
				// sent.
				optionPara.actionType = 80;
			} else if (option_name.equals(context
					.getString(R.string.option_disclaimer))) {
				optionPara.actionType = 81;
			} else if (option_name.equals(context
					.getString(R.string.option_voice_command))) {
				optionPara.actionType = 82;
			}
			sendActionAndPushHistory(optionPara);
		}
	};

}
