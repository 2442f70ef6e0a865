/*
 * Builds the search condition screen and passes the user's choices to an OnActionListener. The
 * city button opens CityActivity for a result, while the search button, any editor action on the
 * keyword field and a tap on a history row all call onSearch with the current city and keyword.
 * Search history and local suggestions both come from SuggestionProviderUtil under category 5, and
 * refresh rebuilds the history list from it. The shortcut row holds the nearby and
 * frequent-address entries and is shown or hidden through setCurrentView.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.search.bean.SearchHistoryItem;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewHandler;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.HistoryListView;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestAble;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestView;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 搜索条件页：城市、关键字（带联想提示）、搜索历史、周边和常用地址入口
 */
public class SCHConditionView extends ViewWidgetAbs implements ISCHConditionView {

	/** 搜索历史在 SuggestionProvider 中的类别 */
	private static final int HISTORY_CATEGORY = 5;

	private Button mBackView;
	private Button mCityView;
	private SuggestView mKeyView;
	private Button mSearchView;
	private View mSuggestLay;
	private LinearLayout mShortcutLay;
	private HistoryListView mHistoryListView;
	private Button mClearHistoryView;
	private OnActionListener mListener;
	/**
	 * Only stored and returned here; refresh rebuilds the history list from the provider, not from
	 * this array.
	 */
	private SearchHistoryItem[] mHistoryItems;
	/**
	 * Held apart from the button text; only setCity changes it, and getCity returns it as is, so
	 * it stays null until setCity runs.
	 */
	private String mCity;

	public SCHConditionView(Context context) {
		super(context);
		initView();
	}

	public SCHConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.sch_key_condition_widget);
	}

	@Override
	protected void onFindView() {
		mBackView = (Button) findViewById(R.id.sch_condition_back);
		mCityView = (Button) findViewById(R.id.sch_condition_city);
		mKeyView = (SuggestView) findViewById(R.id.sch_condition_keyword);
		mSearchView = (Button) findViewById(R.id.sch_condition_search);
		mSuggestLay = findViewById(R.id.sch_condition_suggest_lay);
		mShortcutLay = (LinearLayout) findViewById(R.id.sch_condition_shortcut_lay);
		mHistoryListView = (HistoryListView) findViewById(R.id.sch_condition_history_list);
		mClearHistoryView = (Button) findViewById(R.id.sch_condition_clear_history);
	}

	@Override
	protected void onInitStyleView() {
		// The listener is fetched on each click, so it may be set after this runs but must be set
		// before a tap.
		ItemSearchView nearby = new ItemSearchView(getContext());
		nearby.setImageResId(R.drawable.ic_nearby);
		nearby.setName("周边");
		nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().goTONearby();
			}
		});
		mShortcutLay.addView(nearby);
		ItemSearchView often = new ItemSearchView(getContext());
		often.setImageResId(R.drawable.oftenadd_saved);
		often.setName("常用地址");
		often.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().goTOOffenAdress();
			}
		});
		mShortcutLay.addView(often);
		mKeyView.setProvider(new SuggestAbleListener());
		// Fills the history list, so mHistoryListView must already have been found by onFindView.
		refresh();
	}

	@Override
	protected void onRegisterView() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onBack();
			}
		});
		// 城市选择的结果以请求码 REFRESH_CITY_TYPE 回到 SCHConditionViewEvent
		mCityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CityActivity.class);
				((Activity) getContext()).startActivityForResult(intent, SearchViewHandler.REFRESH_CITY_TYPE);
			}
		});
		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onSearch(getCity(), getKey());
			}
		});
		mKeyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action starts a search, whatever the actionId or key event, and the
				// action is always reported as consumed.
				getOnActionListener().onSearch(getCity(), getKey());
				return true;
			}
		});
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> keyAndCity = mHistoryListView.getItem(position);
				// Each history row maps a keyword to a city; only the first key is used, and the
				// search runs in the current city, not the stored one.
				setKey(keyAndCity.keySet().iterator().next());
				getOnActionListener().onSearch(getCity(), getKey());
			}
		});
		mClearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearHistory();
			}
		});
	}

	/** 本地提示取自搜索历史，网络提示取自联想服务器 */
	private class SuggestAbleListener implements SuggestAble {
		@Override
		public List<String[]> getSuggestList(String keyword) {
			List<String[]> list = new ArrayList<String[]>();
			for (String value : SuggestionProviderUtil.findAlls(getContext(), keyword, HISTORY_CATEGORY)) {
				// Local matches carry an empty second element.
				list.add(new String[] { value, "" });
			}
			return list;
		}

		@Override
		public void getURLSuggestList(String keyword) {
			// Network suggestions use the city chosen on this screen.
			mKeyView.getSuggests(getContext(), SuggestionUtil.SuggestType.TYPE_KEYWORD, getCity(), keyword);
		}
	}

	@Override
	public View getSuggestLay() {
		return mSuggestLay;
	}

	@Override
	public void refreshCurrentView() {
		refresh();
	}

	@Override
	public void setHistoryItems(SearchHistoryItem[] searchHistoryItems) {
		mHistoryItems = searchHistoryItems;
	}

	@Override
	public SearchHistoryItem[] getHistoryItems() {
		return mHistoryItems;
	}

	@Override
	public void clearHistory() {
		SuggestionProviderUtil.deleteSuggestion(getContext(), "", HISTORY_CATEGORY);
		// Rebuilding from the provider after the delete makes the list reflect the cleared
		// history.
		refresh();
	}

	@Override
	public View getCurrentEditText() {
		return mKeyView;
	}

	@Override
	public String getCity() {
		return mCity;
	}

	@Override
	public void setCity(String city) {
		mCity = city;
		// The field and the button text are kept in step, so getCity matches what the user sees.
		mCityView.setText(city);
	}

	@Override
	public void setGOBackDirect(Boolean isGoBack) {
		mKeyView.setmGOBackDirect(isGoBack);
	}

	@Override
	public void setFirstViewPageShow() {
		mSuggestLay.setVisibility(VISIBLE);
	}

	@Override
	public boolean getGOBackDirect() {
		return mKeyView.ismGOBackDirect();
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}

	@Override
	public void setOnActionListener(OnActionListener onActionListener) {
		mListener = onActionListener;
	}

	/** 重新读取搜索历史 */
	@Override
	public void refresh() {
		// Clearing first keeps repeated refreshes from duplicating rows.
		mHistoryListView.clear();
		addHistoryList(SuggestionProviderUtil.getAllKeywords(getContext(), HISTORY_CATEGORY));
		mHistoryListView.refresh();
	}

	@Override
	public void setKey(String key) {
		mKeyView.setText(key);
	}

	@Override
	public String getKey() {
		return mKeyView.getText().toString();
	}

	@Override
	public void addHistoryList(List<Map<String, String>> historyList) {
		for (Map<String, String> keyAndCity : historyList) {
			mHistoryListView.addItem(keyAndCity);
		}
	}

	/**
	 * 从搜索模块进入时显示周边和常用地址入口，从其他模块选点进入时不显示
	 */
	@Override
	public void setCurrentView(boolean currentView) {
		mShortcutLay.setVisibility(currentView ? VISIBLE : GONE);
	}
}
