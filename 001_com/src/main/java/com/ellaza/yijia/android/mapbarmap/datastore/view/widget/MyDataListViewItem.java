/*
 * Renders one row of a map-data list, either as a section header (not downloaded, downloading,
 * downloaded, each with a count) or as a single data package, and passes button taps to an
 * OnActionListener. bindTypeView fills the header strip, while bindDataView shows one of two row
 * layouts: item_bg with progress and pause/resume for downloading packages, or item_bg_2 with a
 * single action button for the others. Binding stores TAG_ constants on the buttons, and onClick
 * reads them back to pick a callback, so a row must be bound before its buttons act.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataStateManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

/**
 * One instance can be rebound to a header or a data row in turn, so every bind sets visibility on
 * both the header and data parts it uses rather than relying on layout defaults.
 */
public class MyDataListViewItem extends ViewWidgetAbs implements View.OnClickListener{
	
	/**
	 * These values are stored as view tags on the pause and action buttons during binding and
	 * compared in onClick; they must stay distinct.
	 */
	private static final int TAG_OPEN = 0;//打开
	private static final int TAG_START = 1;//下载-开始
	private static final int TAG_PAUSE = 2;//暂停
	private static final int TAG_RESUME = 3;//继续
	private static final int TAG_UPDATE = 4;//更新
	
	private TextView tv_title_message;
	private RelativeLayout item_bg;
	private RelativeLayout rl_my_data_operator;
	private MyImageView iv_my_data_image;
	private TextView tv_my_data_name;
	private ProgressBar pb_my_data_progress;
	private TextView tv_my_data_precent;
	private TextView tv_my_data_size;
	private RelativeLayout item_bg_2;
	private MyImageView iv_my_data_image_2;
	private TextView tv_my_data_name_2;
	private TextView tv_my_data_size_2;
	private Button iv_my_data_operator_start;
	private Button iv_my_data_operator_update;
	private Button iv_my_data_delete;
	private Button iv_my_data_pause;
	private ImageCache mImageCache;
	private ImageView iv_verfity;
	
	private TextView tv_my_data_version;
	private TextView tv_my_data_version_2;
	private ImageView iv_verfity_2;
	
	private View mTypeLine;
	private View mDataLine;
	
	/**
	 * Set by both bind methods and appended to image view tags, so the same photo URL at two
	 * positions gives different tags.
	 */
	private int mPosition;
	
	private OnActionListener mListener;
	
	/**
	 * Only bindDataView assigns this, so after a header bind the getter still returns the last
	 * data row's entity.
	 */
	private MyDataListViewAdapter.ListViewItemEntity mItemEntity;
	
	public MyDataListViewItem(Context context) {
		super(context);
		initView();
	}
	public MyDataListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		// Inflates the row layout; onFindView expects every id it looks up to exist in this
		// layout.
		createViewFromId(R.layout.datastore_item_mydata_listview);
	}
	
	/**
	 * Fills every view field; the bind methods and onRegisterView dereference these fields without
	 * null checks, so this must run first.
	 */
	@Override
	protected void onFindView() {
		iv_my_data_operator_update = (Button) findViewById(R.id.iv_my_data_operator_update);
		iv_my_data_operator_start = (Button) findViewById(R.id.iv_my_data_operator_start);
		tv_title_message = (TextView) findViewById(R.id.tv_title_message);
		
		item_bg = (RelativeLayout) findViewById(R.id.item_bg);
		rl_my_data_operator = (RelativeLayout) findViewById(R.id.rl_my_data_operator);
		iv_my_data_image = (MyImageView) findViewById(R.id.iv_my_data_image);
		iv_my_data_pause = (Button) findViewById(R.id.iv_my_data_pause);
		tv_my_data_name = (TextView) findViewById(R.id.tv_my_data_name);
		tv_my_data_precent = (TextView) findViewById(R.id.tv_my_data_precent);
		tv_my_data_version = (TextView) findViewById(R.id.tv_my_data_version);
		tv_my_data_size = (TextView) findViewById(R.id.tv_my_data_size);
		tv_my_data_name = (TextView) findViewById(R.id.tv_my_data_name);
		pb_my_data_progress = (ProgressBar) findViewById(R.id.pb_my_data_progress);
		
		item_bg_2 = (RelativeLayout) findViewById(R.id.item_bg_2);
		iv_my_data_image_2 = (MyImageView) findViewById(R.id.iv_my_data_image_2);
		tv_my_data_name_2 = (TextView) findViewById(R.id.tv_my_data_name_2);
		tv_my_data_version_2 = (TextView) findViewById(R.id.tv_my_data_version_2);
		iv_my_data_delete = (Button) findViewById(R.id.iv_my_data_delete);
		tv_my_data_size_2 = (TextView) findViewById(R.id.tv_my_data_size_2);
		iv_verfity = (ImageView) findViewById(R.id.iv_verfity);
		iv_verfity_2 = (ImageView) findViewById(R.id.iv_verfity_2);
		
		mTypeLine = findViewById(R.id.v_type_line);
		mDataLine = findViewById(R.id.v_data_line);
		// One cache per row, shared by both image views and passed to them on each bind.
		mImageCache = new ImageCache(getContext());
		
	}
	
	/**
	 * Only these four buttons get click handling; the rest of the row is display only.
	 */
	@Override
	protected void onRegisterView() {
		iv_my_data_delete.setOnClickListener(this);
		iv_my_data_pause.setOnClickListener(this);
		iv_my_data_operator_start.setOnClickListener(this);
		iv_my_data_operator_update.setOnClickListener(this);
	}
	
	public MyDataListViewAdapter.ListViewItemEntity getmItemEntity() {
		return mItemEntity;
	}
	
	/**
	 * Fills the header strip and hides the data separator; counts come from DataManager at bind
	 * time, so the header is only as fresh as its last bind.
	 */
	public void bindTypeView(int position, MyDataListViewAdapter.ListViewItemEntity entity){
		mPosition = position;
		rl_my_data_operator.setVisibility(View.VISIBLE);
		mTypeLine.setVisibility(View.VISIBLE);
		mDataLine.setVisibility(View.GONE);
		
		MyDataListViewAdapter.enumListViewType type = entity.getType();
		switch (type) {
		case init :
			tv_title_message.setText("未下载(" + DataManager.getUnLoadedDataPackages().size() +")");
			// Buttons hidden here are made visible again by the downloading case, so a reused
			// view shows them in the downloading header.
			iv_my_data_operator_start.setVisibility(View.GONE);
			iv_my_data_operator_update.setVisibility(View.GONE);
			break;
		case downloading :
			tv_title_message.setText("正在下载(" + DataManager.getLoaddingDataPackages().size() +")");
			iv_my_data_operator_start.setVisibility(View.VISIBLE);
			iv_my_data_operator_update.setVisibility(View.VISIBLE);
			// Enabled only while DataStateManager reports some package has an update.
			iv_my_data_operator_update.setEnabled(DataStateManager.isExsitsUpdate());
			
			// onClick decides start or stop by comparing this exact label text, so both strings
			// here must match the ones there.
			iv_my_data_operator_start.setText(DataStateManager.isExsitsLoading()?"全部暂停":"全部开始");
			break;
		case downloaded :
			tv_title_message.setText("已下载(" + DataManager.getLoadedDataPackages().size() +")");
			iv_my_data_operator_start.setVisibility(View.GONE);
			iv_my_data_operator_update.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Overwritten on each bindDataView with the bound package's province name.
	 */
	String provinceName = "";
	
	/**
	 * Stores position and entity, hides the header strip and, by section type, chooses the row
	 * layout and sets the action button's label and tag.
	 */
	public void bindDataView(int position, MyDataListViewAdapter.ListViewItemEntity entity){
		mPosition = position;
		mItemEntity = entity;
		rl_my_data_operator.setVisibility(View.GONE);
		mTypeLine.setVisibility(View.GONE);
		mDataLine.setVisibility(View.VISIBLE);
		
		MyDataListViewAdapter.enumListViewType type = entity.getType();
		
		BaseDataPackage pack =  entity.getDataPackage();
		provinceName = pack.getProvinceName();
		
		switch (type) {
		case init :
			item_bg.setVisibility(View.GONE);
			item_bg_2.setVisibility(View.VISIBLE);
			iv_my_data_delete.setText("下载");
			// Not-downloaded rows get the download action, which onClick maps to onClickItemStart.
			iv_my_data_delete.setTag(TAG_START);

			bindLoadedOrInitData(pack);
			break;
		case downloading :
			item_bg.setVisibility(View.VISIBLE);
			item_bg_2.setVisibility(View.GONE);
			bindLoadingData(pack);
			
			break;
		case downloaded :
			item_bg.setVisibility(View.GONE);
			item_bg_2.setVisibility(View.VISIBLE);
			// A downloaded package with an update shows the update action; otherwise the action
			// opens it.
			if(pack.isUpdate()) {
				iv_my_data_delete.setText("更新");
				iv_my_data_delete.setTag(TAG_UPDATE);
			} else {
				iv_my_data_delete.setText("打开");
				iv_my_data_delete.setTag(TAG_OPEN);
			}
			bindLoadedOrInitData(pack);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sets the pause button from the package state, then fills image, name, progress, size and
	 * version for the downloading layout.
	 */
	private void bindLoadingData(BaseDataPackage pack) {
		switch (pack.getState()) {
		case 1://已暂停
			iv_my_data_pause.setEnabled(true);
			iv_my_data_pause.setVisibility(View.VISIBLE);
			iv_my_data_pause.setText("继续");
			iv_my_data_pause.setTag(TAG_RESUME);
			break;
		case 2://下载中
			// The package named 基础数据 shows no pause button while downloading.
			if(!"基础数据".equals(pack.getProvinceName())) {
				iv_my_data_pause.setEnabled(true);
				iv_my_data_pause.setText("暂停");
				iv_my_data_pause.setTag(TAG_PAUSE);
				iv_my_data_pause.setVisibility(View.VISIBLE);
			} else {
				iv_my_data_pause.setVisibility(View.GONE);
			}
			break;
		case 3://等待中
			iv_my_data_pause.setVisibility(View.VISIBLE);
			// Waiting rows disable the button and set no tag, so the tag left by an earlier bind
			// stays but cannot be clicked.
			iv_my_data_pause.setEnabled(false);
			iv_my_data_pause.setText("等待");
			break;

		// Any other state leaves the pause button's text, tag and visibility as the last bind left
		// them.
		default:
			break;
		}
		
		// The photo is found by the navigation data id only; when no area matches, the image view
		// keeps its previous image.
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getNaviDataItem().getDataId());
		if(area != null) {
			iv_my_data_image.setTag(area.get_photo_url()+"@"+mPosition);
			iv_my_data_image.setImageCache(mImageCache, area.get_photo_url());
			mImageCache.setDrawableCache(area.get_photo_url(), iv_my_data_image);
		}
		tv_my_data_name.setText(pack.getProvinceName());
		
		// Stays 0 when file size is 0, avoiding division by zero; e.g. 25 MB of 100 MB gives
		// 25*100/100 = 25.
		int percent = 0;
		if(pack.getFileSize() > 0) {
			percent = (int) (pack.getLocalFileSize()*100/pack.getFileSize());
		}
		pb_my_data_progress.setProgress(percent);
		tv_my_data_precent.setText(percent+"%");
		// Size is scaled by 1048576 bytes and shown with the suffix M.
		tv_my_data_size.setText(FrameHelper.ConvertSizeToString(pack.getFileSize(), 1, 1048576, 2, "M"));
		StringBuffer  versionInfo = new StringBuffer("版本 : ");
		versionInfo.append(pack.getVersionDescribe());
		// The 基础数据 package gets no permission text and never shows the verified icon.
		if(!"基础数据".equals(pack.getProvinceName())) {
			versionInfo.append(getAuthState(pack));
			iv_verfity.setVisibility(pack.isVerify()?View.VISIBLE:View.GONE);
		} else {
			iv_verfity.setVisibility(View.GONE);
		}
		tv_my_data_version.setText(versionInfo);
	}
	
	/**
	 * Lifetime VIP gives a fixed lifetime text, NORMAL with an expiry date gives that date
	 * formatted; NORMAL without a date and any other type give an empty string.
	 */
	private String getAuthState(BaseDataPackage pack) {
		String contentTxt = "";
		switch (pack.getNaviDataItem().getmVipType()) {
		case LONG:
			contentTxt = " 权限 : 终身";
			break;
		case NORMAL: 
			if(pack.getNaviDataItem().getExpireDate() != null) {
				contentTxt = new StringBuffer(" 权限 : ").append(DateFormat.format("yyyy年M月d日", pack.getNaviDataItem().getExpireDate())).toString();
			}

			break;
		
		}
		return contentTxt;
	}

	/**
	 * Fills the second layout for not-downloaded and downloaded rows, using the same version and
	 * verify rules as the downloading layout.
	 */
	private void bindLoadedOrInitData(BaseDataPackage pack){
		
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getNaviDataItem().getDataId());
		// Falls back to the map data item's id when the navigation id matches no store area.
		if(area == null) {
			area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getMapDataItem().getDataId());
		}
		
 		if(area != null) {
			iv_my_data_image_2.setTag(area.get_photo_url()+"@"+mPosition);
			iv_my_data_image_2.setImageCache(mImageCache, area.get_photo_url());
			mImageCache.setDrawableCache(area.get_photo_url(), iv_my_data_image_2);
		}
		tv_my_data_name_2.setText(pack.getProvinceName());
		tv_my_data_size_2.setText(FrameHelper.ConvertSizeToString(pack.getFileSize(), 1, 1048576, 2, "M"));
		StringBuffer  versionInfo = new StringBuffer("版本 : ");
		versionInfo.append(pack.getVersionDescribe());
		if(!"基础数据".equals(pack.getProvinceName())) {
			versionInfo.append(getAuthState(pack));
			iv_verfity_2.setVisibility(pack.isVerify()?View.VISIBLE:View.GONE);
		} else {
			iv_verfity_2.setVisibility(View.GONE);
		}
		tv_my_data_version_2.setText(versionInfo);
	}
	
	public void setOnActionListener(OnActionListener listener){
		mListener = listener;
	}
	
	public OnActionListener getOnActionListener() {
		return mListener;
	}
	
	
	@Override
	public void onClick(View view) {
		// With no listener set, taps do nothing, and the start/stop label is not toggled either.
		if(getOnActionListener() != null){
			switch (view.getId()) {
			case R.id.iv_my_data_pause://暂停/继续
				// Unboxes the tag set during binding; tag values other than resume and pause fire
				// no callback.
				int tag = (Integer)(iv_my_data_pause.getTag());
				switch(tag){
				case TAG_RESUME://当前为暂停
					getOnActionListener().onClickItemResume(this);
					break;
				case TAG_PAUSE://当前为 开始
					getOnActionListener().onClickItemPause(this);
					break;
				}
				break;
			case R.id.iv_my_data_delete://下载/更新/打开
				// Only update, start and open tags are handled here; any other tag value fires
				// nothing.
				int tagStart = (Integer)(iv_my_data_delete.getTag());
				switch(tagStart){
				case TAG_UPDATE:
					getOnActionListener().onClickItemUpdate(this);
					break;
				case TAG_START:
					getOnActionListener().onClickItemStart(this);
					break;
				case TAG_OPEN:
					getOnActionListener().onClickItemOpen(this);
					break;
					
				}
				break;
			case R.id.iv_my_data_operator_update://全部更新
				getOnActionListener().onClickAllUpdate();
				break;
			case R.id.iv_my_data_operator_start://全部开始/全部暂停
				// The label is flipped before the callback, so it shows the next action even
				// before the next header rebind.
				boolean isAllStart = "全部开始".equals(iv_my_data_operator_start.getText());
				if(isAllStart) {
					iv_my_data_operator_start.setText("全部暂停");
					getOnActionListener().onClickAllStart();
				} else {
					iv_my_data_operator_start.setText("全部开始");
					getOnActionListener().onClickAllStop();
				}
				break;
			
			
			}
		}
	}
		
	/**
	 * Releases both image views' images; null checks allow a call before onFindView has run.
	 */
	public void recycle() {
		if(iv_my_data_image != null) {
			iv_my_data_image.recycle();
		}
		if(iv_my_data_image_2 != null) {
			iv_my_data_image_2.recycle();
		}
	}
	/**
	 * Item callbacks get the row so the listener can read its entity through getmItemEntity; the
	 * All callbacks come from the downloading header and carry nothing.
	 */
	public static interface  OnActionListener {
		void onClickItemStart(MyDataListViewItem item);
		void onClickItemUpdate(MyDataListViewItem item);
		void onClickItemResume(MyDataListViewItem item);
		void onClickItemPause(MyDataListViewItem item);
		void onClickItemOpen(MyDataListViewItem item);
		void onClickAllUpdate();
		void onClickAllStart();
		void onClickAllStop();
	}
}
