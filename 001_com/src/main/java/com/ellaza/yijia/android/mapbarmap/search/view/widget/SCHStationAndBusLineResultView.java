/*
 * Shows bus search results as either a bus line list or a station list under a title bar holding
 * the search key; setSationListView and setBusLineView choose which list is visible. Row taps and
 * sub-view taps tagged "detail" are passed to the OnActionListener set from outside; for stations,
 * the POI's city is first set from its link. The methods named Online read or clear the bus line
 * list. mIsOnline is never changed, so isOnline always returns false.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.widget.BaseAdapterAbs;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureStationBusListView;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureStationListView;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

// 公交站查找 搜索结果列表
public class SCHStationAndBusLineResultView extends ViewWidgetAbs implements
		ISCHStationAndBusLineView {
	private TitleBar mTitleBar;
	private boolean mIsOnline = false;
	private FeatureStationBusListView mBusLineListView;
	private FeatureStationListView mStationLineListView;
	private ISCHStationAndBusLineView.OnActionListener mListener;
	private ViewGroup mBusLineParent;
	private ViewGroup mStationParent;

	public SCHStationAndBusLineResultView(Context context) {
		super(context);
		initView();
	}

	public SCHStationAndBusLineResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		// Inflates with attachToRoot true, so the ids looked up in onFindView resolve as children
		// of this view.
		LayoutInflater.from(getContext()).inflate(
				R.layout.sch_station_bus_result, this, true);
	}

	@Override
	protected void onFindView() {
		mTitleBar = (TitleBar) findViewById(R.id.search_condition_title);
		mBusLineListView = (FeatureStationBusListView) findViewById(R.id.sch_result_bus_list);
		mStationLineListView = (FeatureStationListView) findViewById(R.id.sch_result_station_list);
	}

	@Override
	protected void onInitStyleView() {
	}

	@Override
	protected void onRegisterView() {
		mTitleBar.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickLeft() {
				// The back tap is the only title bar action; the right button does nothing in this
				// view.
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}

			@Override
			public void onClickRight() {
			}
		});

		mBusLineListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A bus line row tap passes only the item, while the "detail" handler
						// below also passes its position.
						FeatureStationBusListView list = (FeatureStationBusListView) parent;
						getOnActionListener().onItemToMap(
								list.getItem(position));
					}
				});
		((BaseAdapterAbs) mBusLineListView.getWrappedAdapter())
				.setOnItemClickListener("detail",
						new BaseAdapterAbs.OnItemViewClickListener() {
							@Override
							public void onClick(AdapterView<?> listView,
									BaseAdapterAbs parent, View v, String item,
									int position, long id) {
								FeatureStationBusListView list = (FeatureStationBusListView) listView;
								getOnActionListener().onChangToDetail(
										list.getItem(position), position);
							}
						});
		mStationLineListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FeatureStationListView list = (FeatureStationListView) parent;
						POIObject poi = list.getItem(position);
						// The city is parsed from the POI link and set on the POI before the
						// listener gets it.
						String poiCity = Utils.getCityFromPoiLink(poi.getLink());
						poi.setCity(poiCity);
						getOnActionListener().onItemToMap(poi);
					}
				});
		((BaseAdapterAbs) mStationLineListView.getWrappedAdapter())
				.setOnItemClickListener("detail",
						new BaseAdapterAbs.OnItemViewClickListener() {
							@Override
							public void onClick(AdapterView<?> listView,
									BaseAdapterAbs parent, View v, String item,
									int position, long id) {
								FeatureStationListView list = (FeatureStationListView) listView;
								POIObject poi = list.getItem(position);
								// Same city step as a row tap, so the detail receiver also gets a
								// POI with its city set.
								String poiCity = Utils.getCityFromPoiLink(poi
										.getLink());
								poi.setCity(poiCity);
								getOnActionListener().onChangToDetail(poi,
										position);
							}
						});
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
	public void addBuslinePOIItems(BusLineObject[] busLineObject) {
		// Adds and refreshes only; unlike the search result view, no search key is set and no
		// scroll to the top is made.
		mBusLineListView.addItems(busLineObject);
		mBusLineListView.refresh();
	}
	@Override
	public void addStationPOIItems(POIObject[] busLineObject){
		mStationLineListView.addItems(busLineObject);
		mStationLineListView.refresh();
	}

	@Override
	public BusLineObject getOnlinePOIItem(int index) {
		return mBusLineListView.getItem(index);
	}

	@Override
	public BusLineObject[] getOnlinePOIItems() {
		return mBusLineListView.getItems();
	}

	@Override
	public void clearOnlinePOIItems() {
		mBusLineListView.clear();
		mBusLineListView.refresh();
	}

	@Override
	public boolean isOnline() {
		return mIsOnline;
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
	public POIObject getStationPOIItem(int position) {
		return mStationLineListView.getItem(position);
	}

	@Override
	public POIObject[] getStationPOIItems() {
		return mStationLineListView.getItems();
	}

	@Override
	public void clearStationPOIItems() {
		mStationLineListView.clear();
		mStationLineListView.refresh();
	}

	@Override
	public void setSationListView() {
		// Exactly one of the two lists is visible after this call or setBusLineView.
		mBusLineListView.setVisibility(View.GONE);
		mStationLineListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setBusLineView() {
		mBusLineListView.setVisibility(View.VISIBLE);
		mStationLineListView.setVisibility(View.GONE);
	}

    /**
     * Returns the list itself, so callers can change it beyond what the interface methods allow.
     */
    public FeatureStationBusListView getBusLineListView(){
    	return mBusLineListView;
    }
    
    public FeatureStationListView getStaionListView(){
    	return mStationLineListView;
    }
	
}
