/*
 * Shows search results as two switchable lists, offline and online, each a FeatureListView under a
 * title bar that holds the search key. Taps on the tab texts, rows, row sub-views tagged "detail"
 * and "navi", the gas sort buttons and the buy-data button are all passed to the one
 * OnActionListener set from outside; the view itself does no searching. mIsOnline changes only
 * through setOFFlineView and setOnlineView, and it decides which list's items the title bar's
 * right button sends to onBrowserInMap. The tab of the current list is disabled, so only the other
 * tab can be tapped.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.widget.BaseAdapterAbs;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

/***
 * 搜索结果列表
 * 
 */
public class SCHResultView extends ViewWidgetAbs implements ISCHResultView {

	private TitleBar mTitleBar;
	private TextView mOfflineView;
	private TextView mOnlineView;
	private FeatureListView mOfflineResultListView;
	private FeatureListView mOnlineResultListView;
	private ViewGroup mOfflineLayout;
	/**
	 * Which list is current: false at start, and changed only through setIsOnline, by
	 * setOnlineView (true) and setOFFlineView (false); the title bar's right button reads it.
	 */
	private boolean mIsOnline = false;
	private ViewGroup mOnlineLayout;
	/**
	 * Shown inside the offline layout in place of the offline list by setNoDataOFFlineView, and
	 * hidden again by setOFFlineView.
	 */
	private View mNoOfflineDataView;
	private Button btnToBuyData;
	private OnActionListener mListener;

	private Button mPriceType;
	private Button mDistanceType;
	/**
	 * Gas sort row and its companion view; showGasView and showGasViewPrice show both of them, and
	 * hiddlenGasView hides both.
	 */
	private View mGasTypeView;
	private View mGasTypeLineView;
	/**
	 * Kept for the analytics events sent from the click handlers.
	 */
	private Context mContext=null;

	public SCHResultView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	public SCHResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}

	@Override
	protected void onCreateView() {
		// Inflates with attachToRoot true, so the ids looked up in onFindView resolve as children
		// of this view.
		LayoutInflater.from(getContext()).inflate(R.layout.sch_result_widget,
				this, true);
	}

	@Override
	protected void onFindView() {
		mTitleBar = (TitleBar) findViewById(R.id.sch_result_title);
		mOfflineView = (TextView) findViewById(R.id.sch_result_offline_btn);
		mOnlineView = (TextView) findViewById(R.id.sch_result_online_btn);
		mOfflineResultListView = (FeatureListView) findViewById(R.id.sch_result_offline_list);
		mOnlineResultListView = (FeatureListView) findViewById(R.id.sch_result_online_list);
		mOfflineLayout = (ViewGroup) findViewById(R.id.sch_result_offline_parent);
		mNoOfflineDataView = findViewById(R.id.sch_offline_nodata);
		btnToBuyData = (Button) findViewById(R.id.sch_goto_data_btn);
		mOnlineLayout = (ViewGroup) findViewById(R.id.sch_result_online_parent);

		mGasTypeView = findViewById(R.id.sch_gaspoi_type);
		mGasTypeLineView = findViewById(R.id.sch_gaspoi_type_line);
		mDistanceType = (Button) findViewById(R.id.sch_gaspoi_distance_btn);
		mPriceType = (Button) findViewById(R.id.sch_gaspoi_price_btn);
	}

	@Override
	protected void onInitStyleView() {
		// Starting state matches mIsOnline false: the online layout is hidden and the offline tab
		// is disabled.
		mOnlineLayout.setVisibility(GONE);
		mOfflineView.setEnabled(false);
	}

	@Override
	protected void onRegisterView() {
		mTitleBar.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickLeft() {
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}

			@Override
			public void onClickRight() {
				if (getOnActionListener() != null) {
					// Sends every item of the current list, so mIsOnline has to match the visible
					// layout; setOnlineView and setOFFlineView update both together.
					if (isOnline()) {
						getOnActionListener().onBrowserInMap(mOnlineResultListView.getItems());
					} else {
						getOnActionListener().onBrowserInMap(mOfflineResultListView.getItems());
					}
				}
			}
		});

		mOfflineView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab only asks the listener to switch; the layout changes when setOFFlineView
				// or setOnlineView is called afterwards.
				getOnActionListener().onChangedToOffline();
			}
		});
		mOnlineView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onChangedToOnline();
			}
		});

		mDistanceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onSearchByDistance();
			}
		});
		mPriceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onSearchByGasPrice();
			}
		});
		mOfflineResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the whole item array and the tapped position rather than a single
						// item, then logs an analytics event.
						getOnActionListener().onItemToMap(
								mOfflineResultListView.getItems(), position);
						MapNaviAnalysis.onEvent(mContext, "search_event", "搜索结果-条目-在地图打点");
					}
				});
		mOnlineResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						getOnActionListener().onItemToMap(
								mOnlineResultListView.getItems(), position);
						MapNaviAnalysis.onEvent(mContext, "search_event", "搜索结果-条目-在地图打点");
					}
				});
		((BaseAdapterAbs) mOnlineResultListView.getWrappedAdapter())
				.setOnItemClickListener("detail",
						new BaseAdapterAbs.OnItemViewClickListener() {
							@Override
							public void onClick(AdapterView<?> listView,
									BaseAdapterAbs parent, View v, String item,
									int position, long id) {
								// A sub-view tap registered under "detail" arrives with the list
								// as an AdapterView, which is cast back so the POI at position can
								// be read.
								FeatureListView list = (FeatureListView) listView;
								getOnActionListener().onChangToDetail(
										list.getItem(position), position);
							}
						});
		((BaseAdapterAbs) mOfflineResultListView.getWrappedAdapter())
				.setOnItemClickListener("detail",
						new BaseAdapterAbs.OnItemViewClickListener() {
							@Override
							public void onClick(AdapterView<?> listView,
									BaseAdapterAbs parent, View v, String item,
									int position, long id) {
								FeatureListView list = (FeatureListView) listView;
								getOnActionListener().onChangToDetail(
										list.getItem(position), position);
							}
						});
		((BaseAdapterAbs) mOnlineResultListView.getWrappedAdapter())
				.setOnItemClickListener("navi",
						new BaseAdapterAbs.OnItemViewClickListener() {
							@Override
							public void onClick(AdapterView<?> listView,
									BaseAdapterAbs parent, View v, String item,
									int position, long id) {
								// Same lookup as the detail handler, but the POI goes to onNavi
								// and a navigation-start event is logged.
								FeatureListView list = (FeatureListView) listView;
								getOnActionListener().onNavi(
										list.getItem(position), position);
								MapNaviAnalysis.onEvent(getContext(),
										"navi_event", "搜索结果-开始导航");
							}
						});
		((BaseAdapterAbs) mOfflineResultListView.getWrappedAdapter())
				.setOnItemClickListener("navi",
						new BaseAdapterAbs.OnItemViewClickListener() {
							@Override
							public void onClick(AdapterView<?> listView,
									BaseAdapterAbs parent, View v, String item,
									int position, long id) {
								FeatureListView list = (FeatureListView) listView;
								getOnActionListener().onNavi(
										list.getItem(position), position);
								MapNaviAnalysis.onEvent(getContext(),
										"navi_event", "搜索结果-开始导航");
							}
						});
		btnToBuyData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(mContext, "search_event", "了解离线数据详情");
				getOnActionListener().onGoTOBuyData();
			}
		});
	}

	@Override
	public void setOfflineText(String text) {
		// text is the part shown in parentheses after the tab label.
		mOfflineView.setText(getSmalSize(true, text));
	}

	@Override
	public void setOnlineText(String text) {
		mOnlineView.setText(getSmalSize(false, text));
	}

	private CharSequence getSmalSize(boolean isOffline, String text) {
		// Both branches wrap text in two nested small tags, so with text "12" the offline tab
		// reads 离线列表(12) with "(12)" drawn two size steps smaller; the online branch differs only
		// in its label.
		return isOffline ? Html.fromHtml("离线列表<small><small>(" + text
				+ ")</small></small>") : Html
				.fromHtml("在线列表<small><small>(" + text + ")</small></small>");
	}

	@Override
	public void setKey(String key) {
		mTitleBar.setTitle(key);
	}

	@Override
	public String getKey() {
		return mTitleBar.getTitle();
	}

	@Override
	public void addOfflinePOIItems(POIObject[] poiObject,
			SearchDataConstants.SCH_RESULT_LIST_TYPE type, String key, boolean flag) {
		// Both search keys get the same key before the items are added; afterwards the list is
		// refreshed and setSelection(0) scrolls it back to the first row.
		mOfflineResultListView.setSearchKey(key);
		mOfflineResultListView.setAddSearchKey(key);
		mOfflineResultListView.addItems(poiObject, type, flag);
		mOfflineResultListView.refresh();
		mOfflineResultListView.setSelection(0);
	}

	@Override
	public POIObject getOfflinePOIItem(int index) {
		return mOfflineResultListView.getItem(index); // 实际需要抛出的 item
	}

	@Override
	public POIObject[] getOfflinePOIItems() {
		return mOfflineResultListView.getItems();
	}

	@Override
	public void clearOfflinePOIItems() {
		// refresh follows clear, the same pairing used after each add.
		mOfflineResultListView.clear();
		mOfflineResultListView.refresh();
	}

	@Override
	public void addOnlinePOIItems(POIObject[] poiObject,
			SearchDataConstants.SCH_RESULT_LIST_TYPE type, String key, boolean flag) {
		// Same steps as addOfflinePOIItems, applied to the online list.
		mOnlineResultListView.setSearchKey(key);
		mOnlineResultListView.setAddSearchKey(key);
		mOnlineResultListView.addItems(poiObject, type, flag);
		mOnlineResultListView.refresh();
		mOnlineResultListView.setSelection(0);
	}

	@Override
	public POIObject getOnlinePOIItem(int index) {
		return mOnlineResultListView.getItem(index); // 实际需要抛出的 item
	}

	@Override
	public POIObject[] getOnlinePOIItems() {
		return mOnlineResultListView.getItems();
	}

	@Override
	public void clearOnlinePOIItems() {
		mOnlineResultListView.clear();
		mOnlineResultListView.refresh();
	}

	@Override
	public boolean isOnline() {
		return mIsOnline;
	}

	private void setIsOnline(boolean isOnline) {
		mIsOnline = isOnline;
	}

	/* 提供给外部控制 通用事件 */

	@Override
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}

	@Override
	public void setOFFlineView() {
		// Switches the tabs (online enabled, offline disabled), shows the offline layout with its
		// list and hides the no-data view, so any earlier setNoDataOFFlineView is undone.
		mOnlineView.setEnabled(true);
		mOfflineView.setEnabled(false);
		mOnlineLayout.setVisibility(GONE);
		mOfflineLayout.setVisibility(VISIBLE);
		mOfflineResultListView.setVisibility(VISIBLE);
		mNoOfflineDataView.setVisibility(GONE);
		setIsOnline(false);

	}
	@Override
	public void setNoDataOFFlineView() {
		// Changes only the views inside the offline layout; the tab states, the online layout and
		// mIsOnline stay as they are.
		mOfflineLayout.setVisibility(VISIBLE);
		mOfflineResultListView.setVisibility(View.GONE);
		mNoOfflineDataView.setVisibility(VISIBLE);
	}

	@Override
	public void setOnlineView() {
		// The offline list and no-data view keep their visibility inside the now hidden offline
		// layout, so returning through setOFFlineView resets them.
		mOnlineView.setEnabled(false);
		mOfflineView.setEnabled(true);
		mOnlineLayout.setVisibility(VISIBLE);
		mOfflineLayout.setVisibility(GONE);
		setIsOnline(true);

	}
	
	   public FeatureListView getOnlineListView(){
	    	return mOnlineResultListView;
	    }
	    public FeatureListView getOfflineListView(){
	    	return mOfflineResultListView;
	    }

	public void showGasView() {
		// Disables the distance button, so only the price sort can be requested; showGasViewPrice
		// reverses the two buttons.
		mDistanceType.setEnabled(false);
		mPriceType.setEnabled(true);
		mGasTypeView.setVisibility(VISIBLE);
		mGasTypeLineView.setVisibility(VISIBLE);
	}

	public void showGasViewPrice() {
		mDistanceType.setEnabled(true);
		mPriceType.setEnabled(false);
		mGasTypeView.setVisibility(VISIBLE);
		mGasTypeLineView.setVisibility(VISIBLE);
	}

	public void hiddlenGasView() {
		// Gas 油 查询
		mGasTypeView.setVisibility(GONE);
		mGasTypeLineView.setVisibility(GONE);
	}

	@Override
	public void refresh() {
		// Refreshes both lists, whichever one is visible.
		mOnlineResultListView.refresh();
		mOfflineResultListView.refresh();
	}

	public void setTitlebarShow(int id) {
		// id is used as an image resource for the title bar's right side.
		mTitleBar.setRightImageResource(id);
	}

}
