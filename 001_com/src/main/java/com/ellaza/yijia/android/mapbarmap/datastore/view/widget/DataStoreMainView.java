/*
 * Builds the data-store home screen: a ViewPager of up to three tab pages (hand-pick list,
 * map-data list, eleeye view), a title bar whose disabled title marks the current page, an expiry
 * notice and a data-state button. onFindView inflates the pages, and adds the hand-pick page only
 * when NStoreJson has CHOOSE areas, so page indices shift by one without it; isShowHankData
 * records which layout is in use. updateView then fills the pager and adapters from NStoreJson and
 * selects the map-data page. Clicks from titles, rows and buttons are forwarded to the single
 * OnActionListener set from outside.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.widget.MListView;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DateUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DataStoreMainView extends ViewWidgetAbs implements IDataStoreMainView{

	private Context mContext;
	private ViewPager mViewPager;
	private ImageView iv_left;
	private MListView hankPickList;
	private View view1, view2, view3, dataHelper, mainData, titleHankPick, titleMapData, titleEye;
	private MListView mapDataList;
	private DataStoreEleeyeView datastoreEleeyeView;
	/**
	 * Pages in ViewPager order: [hand-pick, map data, eleeye] or [map data, eleeye] when there is
	 * no hand-pick data.
	 */
	private List<View> listViews; // Tab页面列表
	private ImageView mMyDataAdd;
	private MyPagerAdapter myPageAdapter;
	private HandPickListViewAdapter handPickListViewAdapter;
	private MapDataListViewAdapter mapDataListViewAdapter;
	/**
	 * False when onFindView found no CHOOSE areas; every tab-index decision below branches on it.
	 */
	private boolean isShowHankData = true;
	
	private View mainNoticeView;
	private TextView noticeText;
	private ImageView noticeCancel;
	
	public DataStoreMainView(Context context){
		super(context);
		mContext=context;
		initView();
	}
	public DataStoreMainView(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext=context;
		initView();
	}
	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_main_view);
	}

	@Override
	protected void onFindView() {
		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		mViewPager = (ViewPager) findViewById(R.id.datastore_pager);
		titleHankPick = findViewById(R.id.data_title1);

		listViews = new ArrayList<View>();
		List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
		// The context must be an Activity, or this cast throws ClassCastException.
		LayoutInflater mInflater = ((Activity)mContext).getLayoutInflater();
		view2 = mInflater.inflate(R.layout.datastore_mapdata_list, null);
		view3 = mInflater.inflate(R.layout.datastore_eleey_view, null);
		if (storeHandPicoArea == null || storeHandPicoArea.isEmpty()) {//无精选数据则不显示此Tab
			titleHankPick.setVisibility(View.GONE);
			isShowHankData = false;
		} else {
			view1 = mInflater.inflate(R.layout.datastore_hindpickdata_list, null);
			listViews.add(view1);
			hankPickList = (MListView) view1.findViewById(R.id.datastore_handpick_listview);
		}
		listViews.add(view2);
		listViews.add(view3);
		titleMapData = findViewById(R.id.data_title2);
		titleEye = findViewById(R.id.data_title3);
		mapDataList = (MListView) view2.findViewById(R.id.datastore_offlinemap_mapdownload_listview);
		datastoreEleeyeView = (DataStoreEleeyeView) view3.findViewById(R.id.datastore_eleeye);
		
		mainData = findViewById(R.id.datastore_maindata);
		dataHelper = findViewById(R.id.datastore_datahelper);
		
		mainNoticeView = findViewById(R.id.main_notice_view);
		noticeText = (TextView) findViewById(R.id.main_notice_text);
		noticeCancel = (ImageView) findViewById(R.id.main_notice_cancel);
		
		mMyDataAdd = (ImageView)findViewById(R.id.btndatastore_maindata_add);
	}

	@Override
	protected void onRegisterView() {
		iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});
		
		titleHankPick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the back and helper handlers, this one does not check for a missing
				// listener, so one must be set before the title can be tapped.
				getOnActionListener().onShowHandpickDataView();
			}
		});
		
		// hankPickList is only inflated when hand-pick data exists, so this may be null.
		if (this.getHankPickListView() != null) {
			this.getHankPickListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					getOnActionListener().onHandPickItemClick(position);
				}
			});
		}
		
		titleMapData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the hand-pick page, the map and eye titles send the actions that the
				// hand-pick and map titles send otherwise, in step with their pages moving down
				// one index.
				if(isShowHankData){
					getOnActionListener().onShowMapDataView();
				}else{
					getOnActionListener().onShowHandpickDataView();
				}			
			}
		});
		
		this.getMapDataListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getOnActionListener().onMapDataItemClick(position);
			}
		});
		
		titleEye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowHankData){
					getOnActionListener().onShowEleeyeView();
				}else{
					getOnActionListener().onShowMapDataView();
				}	
			}
		});
		
		mainData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onShowMyDataView();
			}
		});
		
		dataHelper.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(getOnActionListener()!=null){
					getOnActionListener().onShowDataHelperView();
				}
			}
		});
		
		noticeCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeNotice();
			}
		});
	}

	private OnActionListener mListener;

	@Override
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}
	
	public void updateView(){
		
		// A new adapter is built over the same listViews list on every call.
		myPageAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(myPageAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		myPageAdapter.notifyDataSetChanged();
		// Both branches open the map-data page: it is index 1 after the hand-pick page, or index 0
		// when that page is absent. The disabled title is the selected one.
		if(isShowHankData){
			titleHankPick.setEnabled(true);
			titleMapData.setEnabled(false);
			titleEye.setEnabled(true);
			mViewPager.setCurrentItem(1);
		}else{
			titleMapData.setEnabled(false);
			titleEye.setEnabled(true);
			mViewPager.setCurrentItem(0);
		}
		
		List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
		if(storeHandPicoArea!=null && !storeHandPicoArea.isEmpty()){
			handPickListViewAdapter = new HandPickListViewAdapter(getContext());
			handPickListViewAdapter.setStoreArea(storeHandPicoArea);
			handPickListViewAdapter.setOnActionListener(new HandPickListViewAdapter.OnActionListener() {
				@Override
				public void onClickItem(HandPickListViewAdapter sender, int position) {
					getOnActionListener().onHandPickItemClick(position);
				}
			});
			if (this.getHankPickListView() != null) {
				this.getHankPickListView().setAdapter(handPickListViewAdapter);
			}
		}
		
		// The map list is the SINGLE areas with the first MAP area (the nationwide package) put in
		// front, so row positions passed to onMapDataItemClick count that entry as 0.
		List<NStoreArea> dataStoreMapArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.SINGLE);
		//将全国数据添加到列表最前面
		if(NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.MAP).size()>0){
			NStoreArea chinaArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.MAP).get(0);
			dataStoreMapArea.add(0, chinaArea);
		}
		if(dataStoreMapArea!=null && !dataStoreMapArea.isEmpty()){
			mapDataListViewAdapter = new MapDataListViewAdapter(getContext());
			mapDataListViewAdapter.setStoreArea(dataStoreMapArea);
			mapDataListViewAdapter.setOnActionListener(new MapDataListViewAdapter.OnActionListener() {
				@Override
				public void onClickItem(MapDataListViewAdapter sender, int position) {
					getOnActionListener().onMapDataItemClick(position);
				}
			});
			this.getMapDataListView().setAdapter(mapDataListViewAdapter);
		}
		
		
		List<NStoreArea> dataStoreEyeArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.FEATURE);
		// Only the first FEATURE area is shown in the eleeye view.
		if(dataStoreEyeArea!=null && !dataStoreEyeArea.isEmpty()){
			NStoreArea eyeArea = dataStoreEyeArea.get(0);
			datastoreEleeyeView.update(eyeArea);
		}
		updateNotice();
		updateDataState();
	}
	
	/**
	 * Shows the bottom-bar data button with an icon for DataManager's current state, or hides it
	 * in the Default state.
	 */
	private void updateDataState(){
		switch (DataManager.getDataState()) {
		case Default:
			mMyDataAdd.setVisibility(View.GONE);
			break;
		case Loading:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.btn_bottombar_service_loading);
			break;
		case Pause:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.btn_bottombar_service_pause);
			break;
		case Update:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.btn_bottombar_service_update);
			break;
		case UnAuthored:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.btn_bottombar_service_unauthored);
			break;
		default:
			break;
		}
	}

	public MListView getHankPickListView(){
		return hankPickList;
	}
	
	public MListView getMapDataListView(){
		return mapDataList;
	}
	
	public DataStoreEleeyeView getEleeyeView(){
		return datastoreEleeyeView;
	}
	
	/**
	 * Marks the title of viewPosition as selected by disabling it and enabling the others, then
	 * moves the pager there. Example without hand-pick data: position 1 is the eleeye page, so
	 * titleEye is disabled and titleMapData enabled. Case 2 only exists when all three pages are
	 * present.
	 */
	public void showRealTableView(int viewPosition){
		switch (viewPosition) {
		case 0:
			if(isShowHankData){
				titleHankPick.setEnabled(false);
				titleMapData.setEnabled(true);
				titleEye.setEnabled(true);
			}else{
				titleMapData.setEnabled(false);
				titleEye.setEnabled(true);
			}			
			break;
		case 1:
			if(isShowHankData){
				titleHankPick.setEnabled(true);
				titleMapData.setEnabled(false);
				titleEye.setEnabled(true);
			}else{
				titleMapData.setEnabled(true);
				titleEye.setEnabled(false);
			}
			break;
		case 2:
			titleHankPick.setEnabled(true);
			titleMapData.setEnabled(true);
			titleEye.setEnabled(false);
			break;
		default:
			break;
		}
		mViewPager.setCurrentItem(viewPosition);
	}
	/**
	 * Same title and pager handling as showRealTableView.
	 */
	public void showTableView(int viewPosition){
		switch (viewPosition) {
		case 0:
			if(isShowHankData){
				titleHankPick.setEnabled(false);
				titleMapData.setEnabled(true);
				titleEye.setEnabled(true);
			}else{
				titleMapData.setEnabled(false);
				titleEye.setEnabled(true);
			}			
			break;
		case 1:
			if(isShowHankData){
				titleHankPick.setEnabled(true);
				titleMapData.setEnabled(false);
				titleEye.setEnabled(true);
			}else{
				titleMapData.setEnabled(true);
				titleEye.setEnabled(false);
			}
			break;
		case 2:
			titleHankPick.setEnabled(true);
			titleMapData.setEnabled(true);
			titleEye.setEnabled(false);
			break;
		default:
			break;
		}
		mViewPager.setCurrentItem(viewPosition);
	}
	
	/**
	 * Pager adapter over a fixed list of prebuilt views; each page object is the view itself, so
	 * isViewFromObject is an identity check.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public int getCount() {
			return mListViews.size(); // 返回页卡的数量
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mListViews.get(position)); // 删除页卡
		}
		
		public boolean isViewFromObject(View view, Object object) { 
			return view == (object);
		}
		/**
		 * Adds the prebuilt view to the pager and returns that same view as the page key, which
		 * destroyItem later removes by position.
		 */
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			 ((ViewPager)container).addView(mListViews.get(position), 0); // 添加页卡

			return mListViews.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override // 当滑动状态改变时调用
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override // 当当前页面被滑动时调用
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override // 当新的页面被选中时调用
		public void onPageSelected(int viewPosition) {
			// Keeps the title bar in step when the user swipes between pages.
			showRealTableView(viewPosition);
		}

	}
	
	
	/**
	 * Refreshes only the eleeye page from the first FEATURE area, as updateView does.
	 */
	public void updateEyeView(){
		List<NStoreArea> dataStoreEyeArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.FEATURE);
		if(dataStoreEyeArea!=null && !dataStoreEyeArea.isEmpty()){
			NStoreArea eyeArea = dataStoreEyeArea.get(0);
			datastoreEleeyeView.update(eyeArea);
		}
	}
	
	/**
	 * Hidden first, so it stays hidden when no package is expiring. It is shown only while the
	 * days DateUtil.countDays finds from now to the expiry date are 1 to 6: 3 days shows it, while
	 * 0 or 7 days keeps it hidden.
	 */
	private void updateNotice(){
		mainNoticeView.setVisibility(View.GONE);
		
		BaseDataPackage pkg = LicenseCheck.getExpiringData();
		if (pkg != null) {
			GregorianCalendar gc = pkg.getNaviDataItem().getExpireDate();
			Date date = gc.getTime();
			long days = DateUtil.countDays(new Date(), date);
			if (0 < days && days < 7) {
				mainNoticeView.setVisibility(View.VISIBLE);
				noticeText.setText("亲，你的" + pkg.getProvinceName() + "专业数据 还能使用" + days + "天，现在继续购买优惠哦");
			}
		}
	}
	
	private void closeNotice(){
		mainNoticeView.setVisibility(View.GONE);
	}
	
	/**
	 * Clears the child row views of both lists, which may be null when not inflated, then has the
	 * eleeye view recycle its images.
	 */
	public void recycleImages(){
		if(hankPickList!=null){
			hankPickList.removeAllViews();
		}
		if(mapDataList!=null){
			mapDataList.removeAllViews();
		}
		datastoreEleeyeView.recycleImages();
	}

}
