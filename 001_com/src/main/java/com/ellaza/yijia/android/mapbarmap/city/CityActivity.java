/*
 * Lets the user pick a city from recent history, a province tree, a full lettered list or a
 * keyword search, then moves the shared map to it and returns it as the activity result. onCreate
 * binds the views and restores the last tab from preferences. Each set*View method swaps which
 * list is visible and updates currentView, which onItemClick and the back handlers read to know
 * which backing list a row position indexes. Typing starts an asynchronous city search whose reply
 * arrives in onResult and fills searchResultCity. A side letter bar jumps the all-city list and
 * flashes a window overlay that a delayed Runnable later hides.
 */
package com.ellaza.yijia.android.mapbarmap.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.poi.PoiCityObj;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.CloseReceiver;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.util.CityUtil;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestAble;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, row-click, suggestion provider and search listener, so one set of methods
 * serves all four lists and the search box.
 */
public class CityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SuggestAble ,SearcherListener{
	/**
	 * Intent extra keys set in onItemClick: the chosen CityInfo, and a true flag under
	 * BUNDLE_KEY_RETURN_MAP.
	 */
	public static final String BUNDLE_KEY_CITY_RESULT = "cityResult";
	public static final String BUNDLE_KEY_RETURN_MAP = "returnmap";
	/**
	 * Says which list is showing. onItemClick picks its backing list by this value, and the back
	 * handlers use oneprovinceview to step up to the province level instead of finishing.
	 */
	private static enum CurrentView {
		historyview, allcityview, searchview, provinceview, oneprovinceview

	}
		/**
		 * 当前层中的listview
		 */
		private ListView ll_city_list_all;
		private ListView lv_city_list;
		private ListView province_city_list;
		private ListView oneprovince_city_list;
		/**
		 * 没有找到搜索结果的信息
		 */
		private TextView noInfoText;
		/**
		 * 最近浏览城市UI
		 */
		private Button btn_history_city;
		/**
		 * 全部城市UI
		 */
		private Button btn_all_city;
		/**
		 * 省级城市UI
		 */
		private Button btn_province_city;
		/**
		 * 开始搜索
		 */
		private Button img_city_keyword;
		/**
		 * 清空搜索按钮
		 */
		private View city_search_condition_keyword_delete;
		private LinearLayout ll_city_load_info;
		private SuggestView city_search_keyword_input;
		/**
		 * listview 视图
		 */
		private CurrentView currentView;
		/**
		 * 最近搜索城市列表
		 */
		private List<CityInfo> historyCityList;
		/**
		 * Child cities of the province last drilled into; onItemClick fills it before
		 * setOneProvinceView shows it.
		 */
		private List<CityInfo> oneprivincecityList;
		/**
		 * 省级城市列表
		 */
		private List<CityInfo> provinceCityList;
		/**
		 * 所有城市列表
		 */
		private List<CityInfo> allCityList;
		private TitleBar titleBar;
		private ProvinceAdapter provinceCityAdapter;
		private OneProvinceAdapter oneprivinceCityAdapter;
		private ParentCityAdapter allCityAdapter;
		private CityAdapter historyCityAdapter;
		protected int mColorHight = 7281696;
		private LetterListView letterListView; // A-Z listview
		/**
		 * Created on the UI thread with the activity, so overlayThread posted through it runs
		 * there and may touch the overlay view.
		 */
		Handler mHandler = new Handler();
		private TextView overlay; // 对话框首字母textview
		private OverlayThread overlayThread; // 隐藏对话框首字母textview
		private WindowManager windowManager; // 设置对话框首字母textview

		
		/**
		 * Filled only by onResult, which clears and refills it for each search reply.
		 */
		private List<CityInfo> searchResultCity = new ArrayList<CityInfo>();
		/**
		 * The saved tab is restored only after all views and listeners are bound, because the
		 * set*View methods use those fields.
		 */
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater mLi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = mLi.inflate(R.layout.city_list, null);
			setContentView(v);

			titleBar = (TitleBar) findViewById(R.id.city_title_layout);
			titleBar.setTitle(getResources().getString(R.string.city_head_title));
			titleBar.setRightImageResource(0);
			ll_city_list_all = (ListView) findViewById(R.id.ll_city_list_all);
			btn_all_city = (Button) findViewById(R.id.btn_all_city);
			lv_city_list = (ListView) findViewById(R.id.lv_city_list);
			btn_history_city = (Button) findViewById(R.id.btn_history_city);
			province_city_list = (ListView) findViewById(R.id.province_city_list);
			btn_province_city = (Button) findViewById(R.id.btn_province_city);
			oneprovince_city_list = (ListView) findViewById(R.id.oneprovince_city_list);
			noInfoText = (TextView) findViewById(R.id.map_layout_favorite_list_tv_without_info);
			img_city_keyword = (Button) findViewById(R.id.img_city_keyword);
			city_search_condition_keyword_delete = findViewById(R.id.city_search_condition_keyword_delete);
			ll_city_load_info = (LinearLayout) findViewById(R.id.ll_city_load_info);
			city_search_keyword_input = (SuggestView) findViewById(R.id.city_search_keyword_input);
			city_search_keyword_input
					.setHint(getString(R.string.city_search_key_hind_text));
			city_search_keyword_input
					.setDropDownItemResourceId(R.layout.station_spinner_item);
			city_search_keyword_input.addTextChangedListener(tw);
			city_search_keyword_input.setProvider(this);
			btn_all_city.setOnClickListener(this);
			btn_history_city.setOnClickListener(this);
			btn_province_city.setOnClickListener(this);
			img_city_keyword.setOnClickListener(this);
			lv_city_list.setOnItemClickListener(this);
			ll_city_list_all.setOnItemClickListener(this);
			province_city_list.setOnItemClickListener(this);
			oneprovince_city_list.setOnItemClickListener(this);
			titleBar.setOnActionListener(new TitleBar.OnActionListener() {

				@Override
				public void onClickRight() {
				}

				@Override
				public void onClickLeft() {
					// The left title action mirrors the back key: from a province's child list it
					// returns to the province list, otherwise it hides the keyboard and closes.
					if (currentView == CurrentView.oneprovinceview) {
						currentView = CurrentView.provinceview;
						findViewById(R.id.city_level_body).setVisibility(View.VISIBLE);
						oneprovince_city_list.setVisibility(View.GONE);
						titleBar.setTitle("城市切换");
					} else {
						clearInput();
						finish();
					}

				}
			});
			ll_city_list_all.setOnScrollListener(scrolllistener);
			city_search_condition_keyword_delete.setOnClickListener(this);
			noInfoText.setOnClickListener(this);
			letterListView = (LetterListView) findViewById(R.id.letterListView);
			letterListView
					.setOnTouchingLetterChangedListener(new LetterListViewListener());
			// Restores the tab saved by saveLastCityPosition: 0 is history, 1 is province, 2 is
			// all cities. Any other stored value leaves no list set up.
			currIndex = getLastCityPosition();
			switch (currIndex) {
			case 0:
				currentView = CurrentView.historyview;
				setHistorView();
				break;
			case 1:
				currentView = CurrentView.provinceview;
				setProvinceView();
				break;
			case 2:
				currentView = CurrentView.allcityview;
				setAllCityView();
				break;

			default:
				break;
			}
			overlayThread = new OverlayThread();
			// Adds the letter popup to the window; onDestroy removes it.
			initOverlay();
			
			// Registered for the app's close broadcast action and unregistered in onDestroy.
			closeReceiver = new CloseReceiver();
			closeReceiver.setActivity(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.ellaza.yijia.android.mapbarmap.closeReceiver");
			registerReceiver(closeReceiver,intentFilter);
			// Search replies come back through onResult, because this activity is registered as
			// the listener.
			mPoiSearcher = new POISearcherImpl(this);
			mPoiSearcher.setOnResultListener(this);
		}

		/**
		 * Loads saved history and always appends one extra row whose name is the clear-history
		 * text, or the no-history text when nothing is stored. CityAdapter and onItemClick treat
		 * the last row as this action row, so 3 saved cities give 4 rows and row 3 is the action.
		 */
		private void setHistoryData() {

			historyCityList = new ArrayList<CityInfo>();
			historyCityList = CityUtil.getCityHistoryList(this);
			CityInfo deleteInfo = new CityInfo();
			if (historyCityList != null && historyCityList.size() != 0) {
				deleteInfo.setName(getString(R.string.sch_clear_history));
			} else {
				deleteInfo.setName(getString(R.string.sch_no_search_history));
			}
			historyCityList.add(deleteInfo);
		}

		/**
		 * Rebuilds the adapter from fresh data on each call, so calling it again also refreshes
		 * the list after history is cleared.
		 */
		private void setHistorView() {
			currentView = CurrentView.historyview;
			setBtnBG(R.id.btn_history_city);
			setHistoryData();
			ll_city_load_info.setVisibility(View.GONE);
			noInfoText.setVisibility(View.GONE);
			letterListView.setVisibility(View.GONE);
			ll_city_list_all.setVisibility(View.GONE);
			province_city_list.setVisibility(View.GONE);
			lv_city_list.setVisibility(View.VISIBLE);
			historyCityAdapter = new CityAdapter(this, historyCityList);
			lv_city_list.setAdapter(historyCityAdapter);
			((BaseAdapter)lv_city_list.getAdapter()).notifyDataSetChanged();
		}

		/**
		 * Reloads the list from CityUtil each time. If it is null or empty, only the no-info text
		 * shows, and the letter bar and list are hidden.
		 */
		private void setAllCityView() {
			currentView = CurrentView.allcityview;
			setBtnBG(R.id.btn_all_city);
			allCityList = CityUtil.getAllNoPCityList();
			province_city_list.setVisibility(View.GONE);
			lv_city_list.setVisibility(View.GONE);
			if (allCityList != null && allCityList.size() >= 1) {
				ll_city_load_info.setVisibility(View.GONE);
				noInfoText.setVisibility(View.GONE);
				letterListView.setVisibility(View.VISIBLE);
				ll_city_list_all.setVisibility(View.VISIBLE);
				allCityAdapter = new ParentCityAdapter(this, allCityList, true);
				ll_city_list_all.setAdapter(allCityAdapter);
			} else {
				noInfoText.setVisibility(View.VISIBLE);
				letterListView.setVisibility(View.GONE);
				ll_city_list_all.setVisibility(View.GONE);
			}
		}

		/**
		 * Same pattern as setAllCityView for the province list, but without the letter bar.
		 */
		private void setProvinceView() {
			currentView = CurrentView.provinceview;
			setBtnBG(R.id.btn_province_city);
			 provinceCityList = CityUtil.getprovinceCityList();
			letterListView.setVisibility(View.GONE);
			ll_city_list_all.setVisibility(View.GONE);
			lv_city_list.setVisibility(View.GONE);
			if (provinceCityList != null && provinceCityList.size() >= 1) {
				ll_city_load_info.setVisibility(View.GONE);
				noInfoText.setVisibility(View.GONE);
				province_city_list.setVisibility(View.VISIBLE);
				provinceCityAdapter = new ProvinceAdapter(this, provinceCityList);
				province_city_list.setAdapter(provinceCityAdapter);
			} else {
				noInfoText.setVisibility(View.VISIBLE);
				province_city_list.setVisibility(View.GONE);
			}
		}

		/**
		 * Hides the whole tab body and shows the child list. onClickLeft and onKeyDown reverse
		 * this by making city_level_body visible again.
		 */
		private void setOneProvinceView() {
			currentView = CurrentView.oneprovinceview;
			setBtnBG(R.id.btn_province_city);
			findViewById(R.id.city_level_body).setVisibility(View.GONE);
			oneprovince_city_list.setVisibility(View.VISIBLE);
			oneprivinceCityAdapter = new OneProvinceAdapter(this,
					oneprivincecityList);
			oneprovince_city_list.setAdapter(oneprivinceCityAdapter);

		}

		/**
		 * A blank keyword only shows a toast. Otherwise it shows the loading row, disables the
		 * history tab button and starts an asynchronous search. The list is filled later in
		 * onResult, which also hides the loading row.
		 */
		private void setSearchView() {
			String keyWord = city_search_keyword_input.getText().toString()
					.trim();

			if (!StringUtil.isNull(keyWord)) {
				ll_city_load_info.setVisibility(View.VISIBLE);
				setBtnBG(R.id.btn_history_city);
				currentView = CurrentView.searchview;
				lv_city_list.setVisibility(View.GONE);
				province_city_list.setVisibility(View.GONE);
				letterListView.setVisibility(View.GONE);
				mPoiSearcher.searchCityID(keyWord);
			} else {
				toastMsg(R.string.wait);
			}
		}

		/**
		 * Clearing the text fires the TextWatcher at once, which switches to the history view;
		 * setAllCityView then replaces that, so the delete button ends on the all-city tab.
		 */
		private void reSetAllDateView() {
			city_search_keyword_input.getText().clear();
			setAllCityView();
		}

		/**
		 * Deletes stored suggestions through SuggestionProviderUtil with a null key and kind 1,
		 * then rebuilds the history view from storage.
		 */
		private void clearAllHistory() {
			SuggestionProviderUtil.deleteSuggestion(this, null, 1);
			setHistorView();
		}

		/**
		 * The letter popup is added straight to the window rather than to the layout. The
		 * not-focusable and not-touchable flags let it float over the list without taking touches
		 * or key focus. An exception from addView is ignored, which leaves the overlay unattached.
		 */
		private void initOverlay() {
			overlay = (TextView) LayoutInflater.from(this).inflate(
					R.layout.overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
					LayoutParams.FLAG_NOT_FOCUSABLE
							| LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			try {
				windowManager.addView(overlay, lp);
			} catch (Exception e) {

			}
		}

		/**
		 * 隐藏软键盘
		 */
		private void clearInput() {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(city_search_keyword_input.getWindowToken(),
					0);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_city_keyword:
				clearInput();
				setSearchView();
				break;
			case R.id.city_search_condition_keyword_delete:
				reSetAllDateView();
				break;
			case R.id.btn_history_city:
				MapNaviAnalysis.onEvent(this, "other_event",
						"城市历史");
				setHistorView();
				setBtnBG(R.id.btn_history_city);
				currIndex = 0;
				saveLastCityPosition();
				break;
			case R.id.btn_province_city:
				setProvinceView();
				setBtnBG(R.id.btn_province_city);
				currIndex = 1;
				saveLastCityPosition();
				
				break;
			case R.id.btn_all_city:
				setAllCityView();
				setBtnBG(R.id.btn_all_city);
				currIndex = 2;
				saveLastCityPosition();
				break;
			default:
				break;
			}
		}

		/**
		 * 选中的标签按钮不可用，其余标签按钮可用
		 * @param focusId
		 */
		private void setBtnBG(int focusId) {

			switch (focusId) {
			case R.id.btn_history_city:
				btn_all_city.setEnabled(true);
				btn_history_city.setEnabled(false);
				btn_province_city.setEnabled(true);
				break;
			case R.id.btn_province_city:
				btn_all_city.setEnabled(true);
				btn_history_city.setEnabled(true);
				btn_province_city.setEnabled(false);
				break;
			case R.id.btn_all_city:
				btn_all_city.setEnabled(false);
				btn_history_city.setEnabled(true);
				btn_province_city.setEnabled(true);
				break;
			default:
				break;
			}

		}


		@Override
		public void onResume() {
			super.onResume();
			MapNaviAnalysis.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MapNaviAnalysis.onPause(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				windowManager.removeView(overlay);
				findViewById(R.id.back_back_parent).setBackgroundDrawable(null);
				findViewById(R.id.city_level_body).setBackgroundDrawable(null);
				if(closeReceiver != null){
					unregisterReceiver(closeReceiver);
				}
			} catch (Exception e) {

			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (currentView == CurrentView.oneprovinceview) {
					currentView = CurrentView.provinceview;
					findViewById(R.id.city_level_body).setVisibility(View.VISIBLE);
					oneprovince_city_list.setVisibility(View.GONE);
					titleBar.setTitle("城市切换");
					break;
				}
				clearInput();
				finish();
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MapNaviAnalysis.onEvent(this, "search_event",
					"城市切换");
			CityInfo mCityInfo = null;
			if (currentView == CurrentView.allcityview) {
				mCityInfo = allCityList.get(position);
			} else if (currentView == CurrentView.searchview) {
				mCityInfo = searchResultCity.get(position);
			} else if (currentView == CurrentView.provinceview) {
				mCityInfo = provinceCityList.get(position);
			} else if (currentView == CurrentView.oneprovinceview) {
				mCityInfo = oneprivincecityList.get(position);
			} else {
				mCityInfo = historyCityList.get(position);
				// The last history row is the action row from setHistoryData; clicking it clears
				// the history instead of selecting a city.
				if (position == historyCityList.size() - 1) {
					clearAllHistory();
					return;
				}
			}
			// A null entry closes the page without setting a result.
			if (mCityInfo == null) {
				clearInput();
				finish();
			} else {
				// Every leaf selection qualifies here. In the province list, only a special-admin
				// entry does, because it is selected directly like a city.
				if (currentView == CurrentView.historyview
						|| currentView == CurrentView.allcityview
						|| currentView == CurrentView.searchview
						|| currentView == CurrentView.oneprovinceview
						|| (currentView == CurrentView.provinceview && mCityInfo
								.getSpecialAdmin())) {
					//全国定定不到
					if (!"全国".equals(mCityInfo.getName())&&!StringUtil.isNull(mCityInfo.getLocation())) {
						
						try {
							// The location string holds two comma-separated degrees. Index 1 times
							// 100000 becomes x and the longitude; index 0 becomes y and the
							// latitude. For example, "39.5,116.25" gives Point(11625000, 3950000).
							// The int cast truncates any fraction.
							String[] latlon = mCityInfo.getLocation()
															.split(",");
																			Point gp = new Point
																							((int) (100000 * Double.parseDouble(latlon[1])) ,
																							((int) ( 100000 * Double.parseDouble(latlon[0]))));
												
																			// The shared navigation controller is set to
																			// operation type 1 and zoom level 9, and tracking is
																			// turned off, before the map animates to the point.
																			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
																			NaviManager.getNaviManager().getNaviController().getEngineVersion();
																			NaviManager.getNaviManager().getNaviController().zoomTo(9);
																			((NaviApplication)getApplicationContext()).setTrackMode(false);
																			NaviManager.getNaviManager().animateTo(
																							gp);
												
																			// The application's centre POI gets the same scaled
																			// coordinates as the map point, and the navigation
																			// manager is then asked to process the new centre
																			// and reset its cursor.
																			POIObject poiObject = new POIObject();
																			poiObject.setCity(mCityInfo.getName());
																			
																			poiObject
																							.setLon((int) (100000*Double
																									.parseDouble(latlon[1])));
																			poiObject
																							.setLat((int) (100000*Double
																									.parseDouble(latlon[0])));
																			((NaviApplication)getApplicationContext()).setCenterPoi(poiObject);
																			NaviManager.getNaviManager().getCenterPoiGenCodeing();
																			NaviManager.getNaviManager().reSetCursor();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
							
					}
					// History is saved and the result is set before finish runs in the branch
					// below, so the caller receives the city with RESULT_OK.
					CityUtil.insertCityHistory(this, mCityInfo);
					getIntent();
					Intent intent = new Intent();
					intent.putExtra(BUNDLE_KEY_CITY_RESULT, mCityInfo);
					intent.putExtra(BUNDLE_KEY_RETURN_MAP, true);
					setResult(Activity.RESULT_OK, intent);
				}

				// A province that is not special-admin drills into its children. If it has none,
				// the page stays on the province list and nothing is returned.
				if (currentView == CurrentView.provinceview
						&& !mCityInfo.getSpecialAdmin()) {
					oneprivincecityList = provinceCityList.get(position)
							.getChildCityList();
					if (oneprivincecityList != null
							&& oneprivincecityList.size() > 0) {
						titleBar.setTitle(provinceCityList.get(position)
								.getName());
						setOneProvinceView();

					}
				} else {
					clearInput();
					finish();
				}

			}
		}

		/**
		 * Any scroll state change hides the keyboard and clears the letter highlight set by the
		 * letter bar.
		 */
		AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				clearInput();
				allCityAdapter.setItemSelected(null);
			}
		};

		/**
		 * Runs after every edit. An empty box returns to the history view; any other text starts a
		 * new search, so each keystroke issues a search request.
		 */
		private TextWatcher tw = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String txt = s.toString();
				if (StringUtil.isNull(txt)) {
					city_search_condition_keyword_delete.setVisibility(View.GONE);
					setHistorView();
				} else {
					city_search_condition_keyword_delete.setVisibility(View.VISIBLE);
					setSearchView();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		};

		/**
		 * The selected tab index saved under search_lastCity_position; 2 is also the preference
		 * default.
		 */
		private int currIndex = 2;
		private CloseReceiver closeReceiver;
		@Override
		public ArrayList<String[]> getSuggestList(String keyword) {

			List<String> suggesttions = SuggestionProviderUtil.findAlls(this,
					keyword, 2);
			ArrayList<String[]> list = new ArrayList<String[]>();

			if(suggesttions != null ){
				if (suggesttions.size() > 5) {
					for (int i = 0; i < suggesttions.size(); i++) {
						if (i < 5) {
							list.add(new String[] { suggesttions.get(i), "" });
						} else {
							SuggestionProviderUtil.deleteSuggestion(this, suggesttions.get(i), 2);
						}
					}
				} else {
					for (int i = 0; i < suggesttions.size(); i++) {
						list.add(new String[] { suggesttions.get(i), ""});
					}
				}
			}
			return list;
		}
		@Override
		public void getURLSuggestList(String keyword) {

		}

		public void toastMsg(int aMsgId) {
			Toast.makeText(this, "请输入", Toast.LENGTH_LONG).show();
		}

		/**
		 * Both methods pass straight through to the SuggestView's go-back flag.
		 */
		public boolean getGOBackDirect() {
			return city_search_keyword_input.ismGOBackDirect();
		}

		public void setGOBackDirect(Boolean isGOBackDirect) {
			city_search_keyword_input.setmGOBackDirect(isGOBackDirect);
		}

		/**
		 * Serves both the lettered all-city list and, with isShowFirstLetter set to false, the
		 * search results shown in the same ListView.
		 */
		class ParentCityAdapter extends BaseAdapter {
			private LayoutInflater linflater;
			private List<CityInfo> showCityDataList;
			/**
			 * The letter currently touched on the letter bar. While it is non-empty, every row's
			 * first character is drawn in the #3399ff colour.
			 */
			private String selcetePostion = null;
			private boolean isShowFirstLetter;

			public ParentCityAdapter(Context mContext,
					List<CityInfo> allCityList, boolean isShowFirstLetter) {
				linflater = LayoutInflater.from(mContext);
				this.showCityDataList = allCityList;
				this.isShowFirstLetter = isShowFirstLetter;
			}

			@Override
			public int getCount() {
				return showCityDataList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Set by LetterListViewListener and reset to null by the scroll listener. It refreshes
			 * through the activity's allCityAdapter field.
			 */
			public void setItemSelected(String text) {
				selcetePostion = text;
				allCityAdapter.notifyDataSetChanged();
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				CityItemHolder cHolder = null;
				// Reuses a recycled row only when it carries this adapter's holder; otherwise it
				// inflates and tags a new row.
				if (convertView != null && convertView.getTag() instanceof CityItemHolder) {
					cHolder = (CityItemHolder) convertView.getTag();
				} else {
					convertView = linflater.inflate(R.layout.city_item, null);
					cHolder = new CityItemHolder();
					cHolder.tv_city_firstletter = (TextView) convertView
							.findViewById(R.id.tv_city_firstletter);
					cHolder.tv_city_name = (TextView) convertView
							.findViewById(R.id.tv_city_name);
					cHolder.iv_right_arrow = (ImageView) convertView
							.findViewById(R.id.iv_right_arrow);
					cHolder.iv_right_arrow
							.setImageResource(R.drawable.right_arrow);
					convertView.setTag(cHolder);
				}
				cHolder.iv_right_arrow.setVisibility(View.GONE);
				CityInfo cInfo = showCityDataList.get(position);
				String firstLetter = cInfo.getFirstLetter();
				// A first letter ending in "0" marks the first city of a letter group. The text
				// before the last "0" is shown as a blue header, so "B0" shows "B". All other rows
				// hide the header.
				if (isShowFirstLetter && firstLetter != null
						&& firstLetter.endsWith("0")) {
					String showText = firstLetter.substring(0,
							firstLetter.lastIndexOf("0"));
					cHolder.tv_city_firstletter.setVisibility(View.VISIBLE);
					cHolder.tv_city_firstletter.setText(showText);
					cHolder.tv_city_firstletter
							.setBackgroundResource(R.color.city_title_blue);
				} else {
					cHolder.tv_city_firstletter.setVisibility(View.GONE);
				}
				if (!StringUtil.isNull(selcetePostion)) {
					// The name must be at least one character long, because substring(0, 1)
					// requires it.
					cHolder.tv_city_name.setText(Html
							.fromHtml("<font color=\'#3399ff\'>"
									+ cInfo.getName().substring(0, 1)
									+ "</font>"
									+ cInfo.getName().substring(1)));
				} else {
					cHolder.tv_city_name.setText(cInfo.getName());
				}

				if (convertView != null) {
					convertView.setId(position);
				}
				return convertView;
			}

			class CityItemHolder {
				TextView tv_city_firstletter;
				TextView tv_city_name;
				ImageView iv_right_arrow;
			}
		}

		/**
		 * Lists the child cities of one province, using the same city_item layout as the other
		 * adapters but filling only the name.
		 */
		class OneProvinceAdapter extends BaseAdapter {
			private LayoutInflater linflater;
			private List<CityInfo> showCityDataList;
			private String selcetePostion = null;

			public OneProvinceAdapter(Context mContext,
					List<CityInfo> allCityList) {
				linflater = LayoutInflater.from(mContext);
				this.showCityDataList = allCityList;
			}

			@Override
			public int getCount() {
				return showCityDataList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				CityItemHolder cHolder = null;
				if (convertView != null && convertView.getTag() instanceof CityItemHolder) {
					cHolder = (CityItemHolder) convertView.getTag();

				} else {
					convertView = linflater.inflate(R.layout.city_item, null);
					cHolder = new CityItemHolder();
					cHolder.tv_city_name = (TextView) convertView
							.findViewById(R.id.tv_city_name);
					convertView.setTag(cHolder);
				}
				CityInfo cInfo = showCityDataList.get(position);
				if (!StringUtil.isNull(selcetePostion)) {
					cHolder.tv_city_name.setText(Html
							.fromHtml("<font color=\'#3399ff\'>"
									+ cInfo.getName().substring(0, 1)
									+ "</font>"
									+ cInfo.getName().substring(1)));
				} else {
					cHolder.tv_city_name.setText(cInfo.getName());
				}
				if (convertView != null) {
					convertView.setId(position);
				}
				return convertView;
			}

			class CityItemHolder {
				TextView tv_city_name;
				ImageView iv_right_arrow;
			}
		}

		/**
		 * Entries that are not special-admin get a right arrow, since tapping them opens a child
		 * list. Special-admin entries hide the arrow because they are selected directly.
		 */
		class ProvinceAdapter extends BaseAdapter {
			private LayoutInflater linflater;
			private List<CityInfo> showCityDataList;
			private String selcetePostion = null;

			public ProvinceAdapter(Context mContext, List<CityInfo> allCityList) {
				linflater = LayoutInflater.from(mContext);
				this.showCityDataList = allCityList;
			}

			@Override
			public int getCount() {
				return showCityDataList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				CityItemHolder cHolder = null;
				if (convertView != null && convertView.getTag() instanceof CityItemHolder) {
					cHolder = (CityItemHolder) convertView.getTag();
				} else {
					convertView = linflater.inflate(R.layout.city_item, null);
					cHolder = new CityItemHolder();
					cHolder.tv_city_name = (TextView) convertView
							.findViewById(R.id.tv_city_name);
					cHolder.iv_right_arrow = (ImageView) convertView
							.findViewById(R.id.iv_right_arrow);
					convertView.setTag(cHolder);
				}
				CityInfo cInfo = showCityDataList.get(position);
				if (!StringUtil.isNull(selcetePostion)) {
					cHolder.tv_city_name.setText(Html
							.fromHtml("<font color=\'#3399ff\'>"
									+ cInfo.getName().substring(0, 1)
									+ "</font>"
									+ cInfo.getName().substring(1)));
				} else {
					cHolder.tv_city_name.setText(cInfo.getName());
				}
				if (cInfo.getSpecialAdmin() == false) {
					cHolder.iv_right_arrow.setVisibility(View.VISIBLE);
					cHolder.iv_right_arrow.setImageResource(R.drawable.search_result_right);
				} else {
					cHolder.iv_right_arrow.setVisibility(View.GONE);
				}
				if (convertView != null) {
					convertView.setId(position);
				}
				return convertView;
			}

			class CityItemHolder {
				TextView tv_city_name;
				ImageView iv_right_arrow;
			}
		}

		/**
		 * History rows: every row except the last shows a city name, and the last row is the
		 * action row built by setHistoryData.
		 */
		class CityAdapter extends BaseAdapter {

			private LayoutInflater linflater;
			private List<CityInfo> currentHistoryData;

			public CityAdapter(Context context, List<CityInfo> historyCityList) {
				linflater = LayoutInflater.from(context);
				currentHistoryData = historyCityList;
			}

			@Override
			public int getCount() {
				return currentHistoryData == null ? 0 : currentHistoryData.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CityItemHolder holder;
				// Rows are reused by a null check only. The clear listener is attached once, when
				// the row is inflated, and stays with the view when it is reused.
				if (convertView == null) {
					convertView = linflater.inflate(
							R.layout.item_sch_history_listitem, parent, false);
					holder = new CityItemHolder();
					holder.tv_city_name = (TextView) convertView
							.findViewById(R.id.item_history_title_id); // 城市名称
					holder.tv_city_firstletter = (TextView) convertView
							.findViewById(R.id.item_history_detail);
					convertView.setTag(holder);
					holder.tv_city_firstletter.setOnClickListener(deleteClicker);
				} else {
					holder = (CityItemHolder) convertView.getTag();
				}

				if (position == currentHistoryData.size() - 1) {

					holder.tv_city_name.setVisibility(View.GONE);
					holder.tv_city_firstletter.setVisibility(View.VISIBLE);
					holder.tv_city_firstletter.setText(currentHistoryData
							.get(position).getName());
					// If the row matches the no-history text, the button look is removed.
					// Otherwise it becomes a padded clear-all button with an icon. setBounds is
					// needed because setCompoundDrawables draws with the drawable's own bounds.
					if (currentHistoryData.get(position).getName()
							.equals(getString(R.string.sch_no_search_history))) {
						holder.tv_city_firstletter.setBackgroundDrawable(null);
						holder.tv_city_firstletter.setCompoundDrawables(null, null,null, null);
					} else {
						holder.tv_city_firstletter
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.btn_bg));
						holder.tv_city_firstletter.setPadding(15, 5, 15, 5);
					
						Drawable btnClear = getResources().getDrawable(
							R.drawable.btn_clear_all);
						btnClear.setBounds(0, 0, btnClear.getMinimumWidth(),btnClear.getMinimumHeight()); 
						holder.tv_city_firstletter.setCompoundDrawables(
								btnClear, null, null,
								null);
						
					}
					convertView.setClickable(true);
				} else {

					holder.tv_city_firstletter.setVisibility(View.GONE);
					holder.tv_city_name.setVisibility(View.VISIBLE);
					holder.tv_city_name.setText(currentHistoryData.get(position)
							.getName());
					convertView.setClickable(false);
				}
				if (convertView != null) {
					convertView.setId(position);
				}
				return convertView;
			}

			class CityItemHolder {
				TextView tv_city_name;
				TextView tv_city_firstletter;
				ImageView iv_right_arrow;
			}

		}

		/**
		 * Shared by every history action row; it clears all history and rebuilds the list.
		 */
		View.OnClickListener deleteClicker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllHistory();
			}
		};

		/**
		 * Posted through mHandler one second after the last letter touch, to hide the popup
		 * letter.
		 */
		private class OverlayThread implements Runnable {

			@Override
			public void run() {
				overlay.setVisibility(View.GONE);
			}

		}

		private class LetterListViewListener implements
				LetterListView.OnTouchingLetterChangedListener {

			@Override
			public void onTouchingLetterChanged(String text) {
				int position = 0;
				try {
					if ("U".equals(text.trim()) || "V".equals(text.trim())) {
						text = "W";
					}
					if ("O".equals(text.trim())) {
						text = "P";
					}
					if ("I".equals(text.trim())) {
						text = "J";
					}
					position = CityUtil.getListSelect().get(text);

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (text != null) {
					allCityAdapter.setItemSelected(text);
					ll_city_list_all.setSelection(position);
					overlay.setText(text);
					overlay.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(overlayThread);
					mHandler.postDelayed(overlayThread, 1000);
				}
			}

		}

		@Override
		public void onResult(Object result, int type, int extra) {
			ll_city_load_info.setVisibility(View.GONE);
			// 242: 城市搜索结果
			if(type == 242){
				searchResultCity.clear();
			}else {
				return;
			}
			List<PoiCityObj> cityObjList = (List<PoiCityObj>) result;
			for(PoiCityObj obj : cityObjList){
				// Search results keep only the name and the city code.
				CityInfo city = new CityInfo(obj.getName(), obj.getCityCode(),null);
				searchResultCity.add(city);
			}
			if (searchResultCity != null && searchResultCity.size() >= 1) {
				noInfoText.setVisibility(View.GONE);
				ll_city_list_all.setVisibility(View.VISIBLE);
				allCityAdapter = new ParentCityAdapter(this, searchResultCity, false);
				ll_city_list_all.setAdapter(allCityAdapter);
				((BaseAdapter)ll_city_list_all.getAdapter()).notifyDataSetChanged();
			} else {
				noInfoText.setVisibility(View.VISIBLE);
				noInfoText.setText(R.string.without_info);
				noInfoText.setBackgroundDrawable(null);
				ll_city_list_all.setVisibility(View.GONE);
			}
			letterListView.setVisibility(View.GONE);
		}

		/**
		 * Message 1 attaches the all-city list with letter headers, message 3 shows the no-info
		 * text, and any other what value is ignored.
		 */
		Handler cityHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ll_city_load_info.setVisibility(View.GONE);
					noInfoText.setVisibility(View.GONE);
					allCityAdapter = new ParentCityAdapter(CityActivity.this,
							allCityList, true);
					ll_city_list_all.setAdapter(allCityAdapter);
					ll_city_list_all.setVisibility(View.VISIBLE);
					break;
				case 3:
					noInfoText.setVisibility(View.VISIBLE);
					break;
				}
			}
		};

		private POISearcher mPoiSearcher;

		/**
		 * Returns 2, the all-city tab, when nothing has been saved yet.
		 */
		private int getLastCityPosition() {
			SharedPreferences mPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			int lastPagePosi = mPreferences.getInt(
					"search_lastCity_position", 2);
			return lastPagePosi;
		}

		/**
		 * commit writes synchronously, so the tab is stored before this method returns.
		 */
		private void saveLastCityPosition() {
			SharedPreferences mPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt("search_lastCity_position", currIndex);
			editor.commit();
		}
}
