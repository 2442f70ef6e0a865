/*
 * Adapter for a list that mixes group header rows with data package rows in three groups: not
 * downloaded, downloading and downloaded. getView reuses one row layout for every row and shows
 * only the part that fits: the operator bar for headers, item_bg for packages being downloaded, or
 * item_bg_2 for the other two groups. While binding, each row button gets an integer tag.
 * MyClickListener reads that tag back on click and calls the matching OnActionListener method.
 * getLoadedItems and getLoadingItems filter the same backing list by package state.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataStateManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.AutoDownPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * 我的数据的适配器
 *  包括更新提示，下载，更新
 *  三种状态  未下载、下载中、已下载
 */
public class MyDataListViewAdapter extends MListViewAdapter {
	/**
	 * Each row button stores one of these values as its tag during binding, and MyClickListener
	 * switches on it. Any button that can be clicked must therefore get a tag whenever it is made
	 * visible.
	 */
	private static final int TAG_OPEN = 0; // 打开按钮
	private static final int TAG_START = 1; // 下载按钮
	private static final int TAG_PAUSE = 2; // 暂停按钮
	private static final int TAG_RESUME = 3; // 恢复下载按钮
	private static final int TAG_UPDATE = 4; // 更新按钮
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Both the list constructor and setmItemList keep the caller's list object itself, so
	 * getCount, getItem and the two filter methods always see that list's current contents.
	 */
	private List<ListViewItemEntity> mItemList = new LinkedList<ListViewItemEntity>();
	private OnActionListener mListener;

	/**
	 * Holds the entity most recently passed to bindDataView. Header rows leave it unchanged, so
	 * which entity it holds depends on the order in which the list binds rows.
	 */
	private ListViewItemEntity mItemEntity;

	/**
	 * For a header row this type picks the title and the bulk buttons. For a data row it picks
	 * which of the two row layouts is shown.
	 */
	public enum enumListViewType {
		init, downloading, downloaded
	};

	/**
	 * Set in bindDataView to the province name of the package bound most recently.
	 */
	String provinceName = "";

	public MyDataListViewAdapter(Context context, List<ListViewItemEntity> dataPackageList){
		this.mItemList = dataPackageList;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Without a list argument, mItemList keeps its initial empty LinkedList, so getCount returns 0
	 * until setmItemList is called.
	 */
	public MyDataListViewAdapter(Context context){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置列表项集合
	 * 
	 * @param dataPackageList
	 */
	public void setmItemList(List<ListViewItemEntity> dataPackageList) {
		this.mItemList = dataPackageList;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A row is inflated and its holder built only when no recycled view is offered. The holder
		// is stored as the view's tag, which is also what recycle(View) reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.datastore_item_mydata_listview, null, false);
			mHolder = new ViewHolder();
			initView(convertView, mHolder);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled holder still carries the position of the row it last showed, so the position
		// must be updated before listeners are attached.
		mHolder.mPosition = position;

		// New listeners are made on every bind so they capture the current position. This call
		// must come after the position is set, because registerListener reads mHolder.mPosition.
		registerListener(mHolder);

		ListViewItemEntity entity = (ListViewItemEntity) getItem(position);
		if (entity.getIsType()) {
			bindTypeView(position, entity, mHolder);
		} else {
			bindDataView(position, entity, mHolder);
		}
		return convertView;
	}

	private void registerListener(ViewHolder mHolder) {
		// The second argument chooses the branch in MyClickListener.onClick: 1 for the per-item
		// action button, 2 for pause/resume, 3 for bulk start/stop and 4 for bulk update. All four
		// buttons get listeners even when they are hidden.
		mHolder.iv_my_data_delete.setOnClickListener(new MyClickListener(mHolder.mPosition, 1));
		mHolder.iv_my_data_pause.setOnClickListener(new MyClickListener(mHolder.mPosition, 2));
		mHolder.iv_my_data_operator_start.setOnClickListener(new MyClickListener(mHolder.mPosition, 3));
		mHolder.iv_my_data_operator_update.setOnClickListener(new MyClickListener(mHolder.mPosition, 4));
	}

	private void initView(View view, ViewHolder mHolder) {
		mHolder.iv_my_data_operator_update = (Button) view.findViewById(R.id.iv_my_data_operator_update);
		mHolder.iv_my_data_operator_start = (Button) view.findViewById(R.id.iv_my_data_operator_start);
		mHolder.tv_title_message = (TextView) view.findViewById(R.id.tv_title_message);

		mHolder.item_bg = (RelativeLayout) view.findViewById(R.id.item_bg);
		mHolder.rl_my_data_operator = (RelativeLayout) view.findViewById(R.id.rl_my_data_operator);
		mHolder.iv_my_data_image = (MyImageView) view.findViewById(R.id.iv_my_data_image);
		mHolder.iv_my_data_pause = (Button) view.findViewById(R.id.iv_my_data_pause);
		mHolder.tv_my_data_name = (TextView) view.findViewById(R.id.tv_my_data_name);
		mHolder.tv_my_data_precent = (TextView) view.findViewById(R.id.tv_my_data_precent);
		mHolder.tv_my_data_version = (TextView) view.findViewById(R.id.tv_my_data_version);
		mHolder.tv_my_data_size = (TextView) view.findViewById(R.id.tv_my_data_size);
		mHolder.tv_my_data_name = (TextView) view.findViewById(R.id.tv_my_data_name);
		mHolder.pb_my_data_progress = (ProgressBar) view.findViewById(R.id.pb_my_data_progress);
		mHolder.pb_my_data_progress_wait = (ProgressBar) view.findViewById(R.id.pb_my_data_progress_wait);

		mHolder.item_bg_2 = (RelativeLayout) view.findViewById(R.id.item_bg_2);
		mHolder.iv_my_data_image_2 = (MyImageView) view.findViewById(R.id.iv_my_data_image_2);
		mHolder.tv_my_data_name_2 = (TextView) view.findViewById(R.id.tv_my_data_name_2);
		mHolder.tv_my_data_version_2 = (TextView) view.findViewById(R.id.tv_my_data_version_2);
		mHolder.iv_my_data_delete = (Button) view.findViewById(R.id.iv_my_data_delete);
		mHolder.tv_my_data_size_2 = (TextView) view.findViewById(R.id.tv_my_data_size_2);
		mHolder.iv_verfity = (ImageView) view.findViewById(R.id.iv_verfity);
		mHolder.iv_verfity_2 = (ImageView) view.findViewById(R.id.iv_verfity_2);

		mHolder.mTypeLine = view.findViewById(R.id.v_type_line);
		mHolder.mDataLine = view.findViewById(R.id.v_data_line);

		// Each inflated row gets its own ImageCache, which its two images then use.
		mHolder.mImageCache = new ImageCache(mContext);
		// 以图片自身的测量尺寸固定其布局大小
		mHolder.iv_my_data_image.measure(0, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mHolder.iv_my_data_image.getMeasuredWidth(), mHolder.iv_my_data_image.getMeasuredHeight());
		mHolder.iv_my_data_image.setLayoutParams(lp);

		mHolder.iv_my_data_image_2.measure(0, 0);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mHolder.iv_my_data_image_2.getMeasuredWidth(), mHolder.iv_my_data_image_2.getMeasuredHeight());
		mHolder.iv_my_data_image_2.setLayoutParams(lp2);
	}

	/**
	 * Returns the last data entity bound, or null if no data row has been bound yet.
	 */
	public ListViewItemEntity getmItemEntity() {
		return mItemEntity;
	}

	/**
	 * 为各种状态的Listview 绑定数据
	 * @param position 当前行
	 * @param itemEntity 状态类型的列表项
	 * @param mHolder
	 */
	public void bindTypeView(int position, ListViewItemEntity itemEntity, ViewHolder mHolder) {
		mHolder.mPosition = position;
		// A header row hides both package layouts and shows only the operator bar and the header
		// divider.
		mHolder.item_bg.setVisibility(View.GONE);
		mHolder.item_bg_2.setVisibility(View.GONE);
		mHolder.rl_my_data_operator.setVisibility(View.VISIBLE);

		mHolder.mTypeLine.setVisibility(View.VISIBLE);
		mHolder.mDataLine.setVisibility(View.GONE);
		switch(itemEntity.getType()) {
			case init : {
				// Header counts come from DataManager when the row is bound, not from mItemList,
				// so a count changes on screen only when the header row is bound again.
				mHolder.tv_title_message.setText("未下载" + "(" + DataManager.getUnLoadedDataPackages().size() + ")");
				mHolder.iv_my_data_operator_start.setVisibility(View.GONE);
				mHolder.iv_my_data_operator_update.setVisibility(View.GONE);
				break;
			}
			case downloading : {
				mHolder.tv_title_message.setText("正在下载" + "(" + DataManager.getLoaddingDataPackages().size() + ")");
				mHolder.iv_my_data_operator_start.setVisibility(View.VISIBLE);
				// The label is set from DataStateManager each time the row is bound. onClick
				// branch 3 compares this exact text to decide between start and stop, so the two
				// strings must stay the same in both places.
				mHolder.iv_my_data_operator_start.setText(DataStateManager.isExsitsLoading() ? "全部暂停" : "全部开始");
				mHolder.iv_my_data_operator_update.setVisibility(View.GONE);
				break;
			}
			case downloaded : {
				mHolder.tv_title_message.setText("已下载" + "(" + DataManager.getLoadedDataPackages().size() + ")");
				mHolder.iv_my_data_operator_start.setVisibility(View.GONE);
				// The bulk update button shows only when DataStateManager reports an update that
				// is not yet in progress.
				mHolder.iv_my_data_operator_update.setVisibility(DataStateManager.isExsitsUpdateNoUpdating() ? View.VISIBLE : View.GONE);
				break;
			}
			default: break;
		}
	}

	/**
	 * 为各种状态的listview行绑定各种状态的view
	 * @param position 行号
	 * @param itemEntity 需要绑定的数据项
	 * @param mHolder
	 */
	public void bindDataView(int position, ListViewItemEntity itemEntity, ViewHolder mHolder) {
		mHolder.mPosition = position;
		mItemEntity = itemEntity;
		mHolder.rl_my_data_operator.setVisibility(View.GONE);

		mHolder.mTypeLine.setVisibility(View.GONE);
		mHolder.mDataLine.setVisibility(View.VISIBLE);
		BaseDataPackage pack = itemEntity.getDataPackage();
		provinceName = pack.getProvinceName();
		switch(itemEntity.getType()) {
			case init : {
				mHolder.item_bg.setVisibility(View.GONE);
				mHolder.item_bg_2.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_delete.setText("下载");
				// The not-downloaded group uses the same action button with a start tag, so a
				// click goes to onClickItemStart.
				mHolder.iv_my_data_delete.setTag(TAG_START);
				mHolder.iv_my_data_delete.setVisibility(View.VISIBLE);
				bindLoadedOrInitData(pack, mHolder);
				break;
			}
			case downloading : {
				mHolder.item_bg.setVisibility(View.VISIBLE);
				mHolder.item_bg_2.setVisibility(View.GONE);
				bindLoadingData(pack, mHolder);
				break;
			}
			case downloaded : {
				mHolder.item_bg.setVisibility(View.GONE);
				mHolder.item_bg_2.setVisibility(View.VISIBLE);
				// Downloaded packages with an update get an update action. Otherwise the button is
				// tagged open but made INVISIBLE, which keeps its space in the layout while the
				// view receives no touches.
				if (pack.isUpdate()){
					mHolder.iv_my_data_delete.setText("更新");
					mHolder.iv_my_data_delete.setTag(TAG_UPDATE);
					mHolder.iv_my_data_delete.setVisibility(View.VISIBLE);
				} else {
					mHolder.iv_my_data_delete.setText("打开");
					mHolder.iv_my_data_delete.setTag(TAG_OPEN);
					mHolder.iv_my_data_delete.setVisibility(View.INVISIBLE);
				}
				bindLoadedOrInitData(pack, mHolder);
				break;
			}
			default: break;
		}
	}

	private void bindLoadingData(BaseDataPackage pack, ViewHolder mHolder) {
		switch(pack.getState()) {
			// State 1 shows a resume button, state 2 a pause button, and state 3 a disabled
			// waiting button with the indeterminate bar. Other states hide the pause button and
			// show the determinate bar.
			case 1 : {
				mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.GONE);
				mHolder.iv_my_data_pause.setEnabled(true);
				mHolder.iv_my_data_pause.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_pause.setText("继续");
				mHolder.iv_my_data_pause.setTag(TAG_RESUME);
				break;
			}
			case 2 : {
				mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.GONE);
				// In state 2, the package named 基础数据 gets no pause button, so it cannot be paused
				// from here.
				if (!"基础数据".equals(pack.getProvinceName())) {
					mHolder.iv_my_data_pause.setEnabled(true);
					mHolder.iv_my_data_pause.setText("暂停");
					mHolder.iv_my_data_pause.setTag(TAG_PAUSE);
					mHolder.iv_my_data_pause.setVisibility(View.VISIBLE);
				} else {
					mHolder.iv_my_data_pause.setVisibility(View.GONE);
				}
				break;
			}
			case 3 : {
				mHolder.pb_my_data_progress.setVisibility(View.GONE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.VISIBLE);
				// The waiting button keeps whatever tag it had before, but it is disabled, so no
				// click reaches the listener.
				mHolder.iv_my_data_pause.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_pause.setEnabled(false);
				mHolder.iv_my_data_pause.setText("等待");
				break;
			}
			default: {
				mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.GONE);
				mHolder.iv_my_data_pause.setVisibility(View.GONE);
				// Clearing the tag is safe only because the button is hidden at the same time;
				// onClick would fail to unbox a null tag.
				mHolder.iv_my_data_pause.setTag(null);
				break;
			}
		}
		// This layout looks up its picture only by the navi data id, while bindLoadedOrInitData
		// also tries the map data id.
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getNaviDataItem().getDataId());
		if (area != null) {
			// The tag pairs the photo URL with the row position, so the image is tied to this
			// particular row binding.
			mHolder.iv_my_data_image.setTag(area.get_photo_url() + "@" + mHolder.mPosition);
			mHolder.iv_my_data_image.setImageCache(mHolder.mImageCache, area.get_photo_url());
			mHolder.mImageCache.setDrawableCache(area.get_photo_url(), mHolder.iv_my_data_image);
		}
		mHolder.tv_my_data_name.setText(pack.getProvinceName());

		// The value stays 0 when the total size is 0 or less, which avoids dividing by zero.
		// Multiplying before dividing keeps precision: 30 of 120 gives 3000 / 120 = 25, where
		// dividing first would give 0.
		int percent = 0;
		if (pack.getFileSize() > 0) {
			percent = (int)((pack.getLocalFileSize() * 100) / pack.getFileSize());
		}
		mHolder.pb_my_data_progress.setProgress(percent);
		mHolder.pb_my_data_progress_wait.setProgress(percent);
		mHolder.tv_my_data_precent.setText(percent + "%");
		mHolder.tv_my_data_size.setText(FrameHelper.ConvertSizeToString(pack.getFileSize(), 1, 1024 * 1024, 2, "M"));
		StringBuffer versionInfo = new StringBuffer("版本 : ");
		// The version text comes from the navi item when the package is verified, and from the map
		// item otherwise.
		if (pack.isVerify()) {
			versionInfo.append(pack.getNaviDataItem().getVersionDescribe());
		} else {
			versionInfo.append(pack.getMapDataItem().getVersionDescribe());
		}
		// The package named 基础数据 gets neither the permission suffix nor the verify icon.
		if (!"基础数据".equals(pack.getProvinceName())) {
			versionInfo.append(getAuthState(pack));
			mHolder.iv_verfity.setVisibility(pack.isVerify() ? View.VISIBLE : View.GONE);
		} else {
			mHolder.iv_verfity.setVisibility(View.GONE);
		}
		mHolder.tv_my_data_version.setText(versionInfo);
	}

	/**
	 * 根据会员类型生成权限描述
	 * @param pack
	 * @return 权限描述，无权限信息时为空串
	 */
	private String getAuthState(BaseDataPackage pack) {
		String authState;
		// For NORMAL, the text shows the expiry date formatted by android.text.format.DateFormat,
		// or is empty when there is no date. For LONG it is a fixed lifetime label, and any other
		// type gives an empty string.
		switch (pack.getNaviDataItem().getmVipType()) {
			case NORMAL : {
				authState = pack.getNaviDataItem().getExpireDate() != null ? new StringBuffer(" 权限 : ").append(DateFormat.format("yyyy年M月d日", pack.getNaviDataItem().getExpireDate())).toString() : "";
				break;
			}
			case LONG : {
				authState = " 权限 : " + "终身";
				break;
			}
			default: authState = "";
		}
		return authState;
	}

	private void bindLoadedOrInitData(BaseDataPackage pack, ViewHolder mHolder) {
		// The navi data id is tried first and the map data id second. If neither finds an area,
		// the image is left showing its previous content.
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getNaviDataItem().getDataId());
		if (area == null) {
			area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getMapDataItem().getDataId());
		}
		if (area != null) {
			mHolder.iv_my_data_image_2.setTag(area.get_photo_url() + "@" + mHolder.mPosition);
			mHolder.iv_my_data_image_2.setImageCache(mHolder.mImageCache, area.get_photo_url());
			mHolder.mImageCache.setDrawableCache(area.get_photo_url(), mHolder.iv_my_data_image_2);
		}
		mHolder.tv_my_data_name_2.setText(pack.getProvinceName());
		mHolder.tv_my_data_size_2.setText(FrameHelper.ConvertSizeToString(pack.getFileSize(), 1, 1024 * 1024, 2, "M"));
		StringBuffer versionInfo = new StringBuffer("版本 : ");
		if (pack.isVerify()) {
			versionInfo.append(pack.getNaviDataItem().getVersionDescribe());
		} else {
			versionInfo.append(pack.getMapDataItem().getVersionDescribe());
		}
		if (!"基础数据".equals(pack.getProvinceName())) {
			versionInfo.append(getAuthState(pack));
			mHolder.iv_verfity_2.setVisibility(pack.isVerify() ? View.VISIBLE : View.GONE);
		} else {
			mHolder.iv_verfity_2.setVisibility(View.GONE);
		}
		mHolder.tv_my_data_version_2.setText(versionInfo);
	}

	/**
	 * 涉及到图片的回收
	 * @param mHolder
	 */
	public void recycle(ViewHolder mHolder) {
		// Each image is recycled only if the holder found it, since both fields stay null when the
		// layout lacks them.
		if (mHolder.iv_my_data_image != null) {
			mHolder.iv_my_data_image.recycle();
		}
		if (mHolder.iv_my_data_image_2 != null) {
			mHolder.iv_my_data_image_2.recycle();
		}
	}

	/**
	 * 涉及到图片的回收
	 * @param view
	 */
	@Override
	public void recycle(View view) {
		// Works only on views built by getView, whose tag is a ViewHolder. A view without a tag is
		// ignored.
		if (view != null) {
			ViewHolder mHolder = (ViewHolder) view.getTag();
			if (mHolder != null) {
				recycle(mHolder);
			}
		}
	}

	/**
	 * One holder is cached per inflated row. item_bg holds the downloading layout, item_bg_2 the
	 * layout for not-downloaded and downloaded rows, and rl_my_data_operator the header bar.
	 */
	private class ViewHolder {
		private int mPosition;
		private RelativeLayout item_bg;
		private RelativeLayout rl_my_data_operator;
		private MyImageView iv_my_data_image;
		private Button iv_my_data_pause;
		private TextView tv_my_data_name;
		private TextView tv_my_data_precent;
		private TextView tv_my_data_version;
		private TextView tv_my_data_size;
		private ProgressBar pb_my_data_progress;
		private ProgressBar pb_my_data_progress_wait;

		private RelativeLayout item_bg_2;
		private MyImageView iv_my_data_image_2;
		private TextView tv_my_data_name_2;
		private TextView tv_my_data_version_2;
		private TextView tv_my_data_size_2;
		private Button iv_my_data_delete;
		private ImageView iv_verfity;
		private ImageView iv_verfity_2;

		private Button iv_my_data_operator_update;
		private Button iv_my_data_operator_start;
		private TextView tv_title_message;

		private View mTypeLine;
		private View mDataLine;

		private ImageCache mImageCache;
	}

	/**
	 * A listener must be set before any row button is clicked, because onClick calls methods on
	 * getOnActionListener() directly.
	 */
	public void setOnActionListener(OnActionListener listener) {
		this.mListener = listener;
	}

	public OnActionListener getOnActionListener() {
		return this.mListener;
	}

	/**
	 * <li>监听接口
	 * 
	 */
	public interface OnActionListener {
		/**
		 * 点击列表项打开
		 */
		public void onClickItemOpen(ListViewItemEntity entity);

		/**
		 * <li>点击列表项开始下载
		 */
		public void onClickItemStart(ListViewItemEntity entity);

		/**
		 * <li>点击列表项更新
		 */
		public void onClickItemUpdate(ListViewItemEntity entity);

		/**
		 * <li>点击列表项暂停
		 */
		public void onClickItemPause(ListViewItemEntity entity);

		/**
		 * <li>点击列表项恢复
		 */
		public void onClickItemResume(ListViewItemEntity entity);

		/**
		 * 点击全部开始下载事件
		 */
		public void onClickAllStart();

		/**
		 * 点击全部暂停事件
		 */
		public void onClickAllStop();

		/**
		 * 点击全部更新事件
		 */
		public void onClickAllUpdate();
	}

	/**
	 * 监听器
	 * 
	 */
	private class MyClickListener implements View.OnClickListener {
		/**
		 * Set when the row is bound. The entity is fetched through getItem at click time, so the
		 * click acts on whatever entity is at that index then.
		 */
		private int mPosition;
		private int mId;
		private int tag;

		public MyClickListener(int position, int id) {
			this.mPosition = position;
			this.mId = id;
		}

		@Override
		public void onClick(View v) {
			switch(mId) {
				case 1 : // 列表项操作按钮（下载/更新/打开）
					// The action button's tag is unboxed directly. Every branch of bindDataView
					// that makes this button visible sets an Integer tag first.
					tag = ((Integer)v.getTag()).intValue();
					switch(tag) {
						case TAG_UPDATE : // 更新数据
							getOnActionListener().onClickItemUpdate((ListViewItemEntity) getItem(mPosition));
							break;
						case TAG_START :
							getOnActionListener().onClickItemStart((ListViewItemEntity) getItem(mPosition));
							break;
						case TAG_OPEN :
							getOnActionListener().onClickItemOpen((ListViewItemEntity) getItem(mPosition));
							break;
						default: break;
					}
					break;
				case 2 : // 暂停按钮
					tag = ((Integer)v.getTag()).intValue();
					switch(tag) {
						case TAG_PAUSE : // 暂停
							getOnActionListener().onClickItemPause((ListViewItemEntity) getItem(mPosition));
							break;
						case TAG_RESUME : // 启动
							getOnActionListener().onClickItemResume((ListViewItemEntity) getItem(mPosition));
							break;
						default: break;
					}
					break;
				case 3 : // start按钮
					Button btnAllStart = (Button) v;
					// The label is switched before the callback runs, so the button shows the new
					// mode at once. The next bindTypeView sets it again from DataStateManager.
					if ("全部开始".equals(btnAllStart.getText())) {
						btnAllStart.setText("全部暂停");
						getOnActionListener().onClickAllStart();
					} else {
						btnAllStart.setText("全部开始");
						getOnActionListener().onClickAllStop();
					}
					break;
				case 4 : // update按钮
					getOnActionListener().onClickAllUpdate();
					break;

				default: break;
			}

		}
	}

	public List<BaseDataPackage> getLoadedItems(boolean bUpdate) {
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		int count = mItemList.size();
		// The loop checks both the size taken at the start and the current size, so a list that
		// shrinks during the loop ends the loop instead of causing an index error.
		for (int index = 0; index < count && mItemList.size() > index;index ++) {
			ListViewItemEntity item = mItemList.get(index);
			// Header rows and rows without a package are skipped.
			if (!item.getIsType() && item.getDataPackage() != null) {
				boolean isOk = isLoaded(item.getDataPackage());
				if (isOk) {
					// With bUpdate set, only packages that have an update are added.
					if (bUpdate && item.getDataPackage().isUpdate()) {
						retList.add(item.getDataPackage());
					} else if (!bUpdate) {
						retList.add(item.getDataPackage());
					}
				}
			}
		}
		return retList;
	}

	private boolean isLoaded(BaseDataPackage pack) {
		// For states 5 and 6, the map item's state decides between this test and isLoading, unless
		// isUpdate already makes this one true.
		return pack.isUpdate() || pack.getState() == 4
				|| (pack.getState() == 5 || pack.getState() == 6) && pack.getMapDataItem().getState() == 4;
	}

	public List<BaseDataPackage> getLoadingItems() {
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		int count = mItemList.size();
		for (int index = 0; index < count && mItemList.size() > index; index ++) {
			ListViewItemEntity item = mItemList.get(index);
			if (!item.getIsType() && item.getDataPackage() != null) {
				boolean isOk = isLoading(item.getDataPackage());
				if (isOk) {
					// The comparison is by identity. When the row holds DataManager's
					// auto-download package, the item from AutoDownPackage is returned in its
					// place.
					if (item.getDataPackage() == DataManager.getAutoDownPackage()) {
						retList.add(AutoDownPackage.getAutoDownloadItem());
					} else {
						retList.add(item.getDataPackage());
					}
				}
			}
		}
		return retList;
	}

	private boolean isLoading(BaseDataPackage pack) {
		// A package matches when it is in state 1, 2 or 3, or in state 5 or 6 while its map item
		// is not yet in state 4.
		return pack.getState() == 2
				|| pack.getState() == 1
				|| pack.getState() == 3
				|| (pack.getState() == 5 || pack.getState() == 6) && pack.getMapDataItem().getState() != 4;
	}

	public static class ListViewItemEntity {
		/**
		 * Header rows may leave this null. getView never reads it for them, and the filter methods
		 * skip them.
		 */
		private BaseDataPackage mDataPackage;
		private boolean mIsType = false; // 是否是状态，否表示是数据项
		private enumListViewType mType = enumListViewType.init; // 状态的类型，如果不是状态类型就没有意义

		public void setDataPackage(BaseDataPackage pack) {
			this.mDataPackage = pack;
		}

		public BaseDataPackage getDataPackage() {
			return this.mDataPackage;
		}

		public void setIsType(boolean isType) {
			this.mIsType = isType;
		}

		public boolean getIsType() {
			return this.mIsType;
		}

		public void setType(enumListViewType type) {
			this.mType = type;
		}

		public enumListViewType getType() {
			return this.mType;
		}
	}
}
