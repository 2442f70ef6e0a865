/*
 * Shows a route-preference dialog: a single-choice list of route modes plus an avoid checkbox and
 * a default checkbox, preloaded from Configs.SETTINGS_ROUTE and Configs.SETTINGS_ROUTE_DEFAULT.
 * The constructor builds the AlertDialog and wires its views and buttons, and openDialog attaches
 * the view and shows it. Pressing OK folds the list position and the avoid checkbox into one route
 * code, writes it through SettingsUtils when it changed, then calls the positive observer. Cancel
 * only calls the negative observer. The adapter's radio buttons and the OK handler share
 * whichItemSelected as the chosen row.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ellaza.yijia.android.mapbarmap.util.SettingsUtils;

public final class RouteRuleDialog{

	/**
	 * Route code from the last OK press, 0 to 5; it stays 0 until OK has been pressed.
	 */
	private int selected_radio_index;

	/**
	 * 被选中的索引号,从0开始
	 */
	private int whichItemSelected = 0;

	private Context mContext;
	private View mViewMode;
	private AlertDialog.Builder mBuilder;
	private AlertDialog mDialog;
	private ListView dialogList;
	private String[] routes;
	private CheckBox cb_route_mode_other;

	private CheckBox cb_route_mode_default;
	/**
	 * The AlertDialog is created before initView so that initView can set its buttons and title
	 * directly on it.
	 */
	public RouteRuleDialog(Context context){
		mContext = context;
		mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setInverseBackgroundForced(true);
		mDialog = mBuilder.create();
		initView();
	}

	private void initView(){
		// Element 0 of the array becomes the dialog title and the rest become the rows, so strs is
		// routes shifted by one; for example four entries give a title and three rows.
		routes = mContext.getResources().getStringArray(R.array.settings_list_routes);  
		String[] strs = new String[routes.length-1];
		for (int i = 1; i < routes.length; i++) {
			strs[i-1] = routes[i];
		}
		View modeView = LayoutInflater.from(mContext).inflate(R.layout.layer_routemode, null);
		dialogList = (ListView) modeView.findViewById(R.id.lv_route_mode);
		dialogList.setItemsCanFocus(false);
		dialogList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cb_route_mode_other = (CheckBox) modeView.findViewById(R.id.cb_route_mode_other);
		cb_route_mode_default = (CheckBox) modeView.findViewById(R.id.cb_route_mode_default);
		
		dialogList.setAdapter(new SimpleArrayAdapter(strs));
		// Must run after the list and both checkboxes are looked up, since it checks a row and the
		// boxes from saved settings.
		setDefaultRouteMode();
		mViewMode = modeView;
		mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Maps row and avoid box to a route code: row 0 gives 0 if checked else 1, row 1
				// gives 4 or 5, any other row gives 2 or 3. For example, row 1 with the box
				// cleared stores 5.
				selected_radio_index = whichItemSelected;
				if (selected_radio_index == 0) {
					if(cb_route_mode_other.isChecked()){
						selected_radio_index = 0;
					}
					else{
						selected_radio_index = 1;
					}
				} else if (selected_radio_index == 1) {
					if(cb_route_mode_other.isChecked()){
						selected_radio_index = 4;
					}
					else{
						selected_radio_index = 5;
					}
				} else {
					if(cb_route_mode_other.isChecked()){
						selected_radio_index = 2;
					}
					else{
						selected_radio_index = 3;
					}
				}
				// Persisted only on change, but the static value is assigned either way.
				if (Configs.SETTINGS_ROUTE != selected_radio_index) {
					SettingsUtils.updateState(mContext,
							0, selected_radio_index, 0);
				}
				Configs.SETTINGS_ROUTE = selected_radio_index;
				
				// The default box is stored as 1 or 0, under state key 16 rather than 0.
				int routedefault = (cb_route_mode_default.isChecked())?1:0;
				if (Configs.SETTINGS_ROUTE_DEFAULT != routedefault) {
					SettingsUtils.updateState(mContext,
							16, routedefault, 0);
				}
				if (positiveObserver != null) {
					positiveObserver.update();
				}
			}
		});
		mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.option_item_function_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (negativeObserver != null) {
					negativeObserver.update();
				}
			}
		});

		setTitle(routes[0]);
	}
	
	public int getSelectedRadioIndex(){
		return selected_radio_index;
	}

	/**
	 * Inverse of the OK mapping: even codes check the avoid box, and codes 0/1, 4/5 and 2/3 select
	 * rows 0, 1 and 2. For example, code 3 selects row 2 with the box cleared. Unknown codes keep
	 * row 0 and leave the box unchanged.
	 */
	private void setDefaultRouteMode() {
		if(cb_route_mode_other != null && dialogList != null){
			int selectIndex = 0;
			switch (Configs.SETTINGS_ROUTE) {
				case 0:
					selectIndex = 0;
					cb_route_mode_other.setChecked(true);
					break;
				case 1:
					selectIndex = 0;
					cb_route_mode_other.setChecked(false);
					break;
				case 2:
					selectIndex = 2;
					cb_route_mode_other.setChecked(true);
					break;
				case 3:
					selectIndex = 2;
					cb_route_mode_other.setChecked(false);
					break;
				case 4:
					selectIndex = 1;
					cb_route_mode_other.setChecked(true);
					break;
				case 5:
					selectIndex = 1;
					cb_route_mode_other.setChecked(false);
					break;
				default:
					break;
			}
			
			if(Configs.SETTINGS_ROUTE_DEFAULT == 1){
				cb_route_mode_default.setChecked(true);
			}
			else{
				cb_route_mode_default.setChecked(false);
			}
			
			// whichItemSelected changes only when the row is not already checked; otherwise it
			// keeps its earlier value.
			if(dialogList.isItemChecked(selectIndex) == false){
				whichItemSelected = selectIndex;
				dialogList.setItemChecked(selectIndex, true);
			}
			dialogList.requestLayout();
		}
	}

	public void setTitle(CharSequence title){
		mDialog.setTitle(title);
	}

	public void setTitle(int title){
		mDialog.setTitle(title);
	}
	
	public boolean getAvoidChecked(){
		return cb_route_mode_other.isChecked();
	}
	
	public boolean getDefaultChecked(){
		return cb_route_mode_default.isChecked();
	}
	
	public AlertDialog openDialog(){
		// The view is set again on every call, before show.
		mDialog.setView(mViewMode);
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * Draws each entry as a radio button; item ids are always 0.
	 */
	private class SimpleArrayAdapter extends BaseAdapter {
		private String[] mStrArr;
	
		public SimpleArrayAdapter(){}
		public SimpleArrayAdapter(String[] strArr) {
			mStrArr = strArr;
		}
		@Override
		public int getCount() {
			return mStrArr != null ? mStrArr.length : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return mStrArr != null ? mStrArr[position] : null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			ViewTag holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_single_choice,null);
				holder = new ViewTag();
				holder.tv1 = (RadioButton)convertView.findViewById(R.id.tv_simple_list_choice_text1);
				// Clears every visible row's radio, records the index whose label matches the
				// clicked one, then checks the clicked radio.
				holder.tv1.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						int cnt = dialogList.getChildCount();
						for(int i=0;i<cnt;i++){
							((RadioButton)(dialogList.getChildAt(i).findViewById(R.id.tv_simple_list_choice_text1))).setChecked(false);
							if(((RadioButton)v).getText()==mStrArr[i]){
								whichItemSelected = i;
							}
						}
						dialogList.setSelection(whichItemSelected);
						((RadioButton)v).setChecked(true);
					}
				});
				convertView.setTag(holder);
			}else{
				holder = (ViewTag) convertView.getTag();
			}
		
			// The check state comes from whichItemSelected, not from the recycled view, so reused
			// rows show the current choice.
			if (whichItemSelected == position){
				holder.tv1.setChecked(true);
			} else {
				holder.tv1.setChecked(false);
			}
			holder.tv1.setText(mStrArr[position]);
			return convertView;
		}
	
		class ViewTag {
			public RadioButton tv1;
		}
	}

	/**
	 * Called after OK has saved settings, or after Cancel; either may be null.
	 */
	private IObserver positiveObserver;
	private IObserver negativeObserver;

	public void setPositiveButtonObserver(IObserver iObserver) {
		positiveObserver = iObserver;
	}
	public void setNegativeeButtonObserver(IObserver observer) {
		negativeObserver = observer;
	}
	public interface IObserver {
		void update();
	}
}
