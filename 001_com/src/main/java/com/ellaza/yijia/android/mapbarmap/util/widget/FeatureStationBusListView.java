/*
 * Lists bus lines. addItems turns each BusLineObject into a row map keyed by
 * FeatureStationBusListAdapter.AdapterHelper constants, and keeps the object under "TAG" for
 * getItem and getItems. A paging footer is inflated in initAdapter but attached only when
 * setToolState is asked to display it, and setOnPageClickListner wires its previous and next
 * buttons to an OnPageClickListener. Each added row also registers a touch handler that swaps the
 * detail view's background between normal and pressed drawables.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureStationBusListAdapter.AdapterHelper;

import java.util.HashMap;
import java.util.Map;

public class FeatureStationBusListView extends ListViewAbs {

	/**
	 * Holds one Map per row, each with the source BusLineObject under "TAG".
	 */
	private FeatureStationBusListAdapter mAdapter;

	/**
	 * Inflated without a parent and kept detached until setToolState displays it.
	 */
	private View mToolView;

	private OnPageClickListener mOnPageListner;

	/**
	 * Resource ids from the list_item_icon array, with 0 for an entry that has no resource id.
	 */
	private int[] icons;

	public interface OnPageClickListener {
		void onPrePage();

		void onNextPage();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public FeatureStationBusListView(Context context) {
		super(context);
		initAdapter();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public FeatureStationBusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FeatureStationBusListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAdapter();
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		mAdapter = new FeatureStationBusListAdapter(getContext(), this);
		mAdapter.setHightAllItem(true);
		// Unlike the tool view in FeatureListView, this footer is not added here; setToolState
		// adds it on demand.
		mToolView = LayoutInflater.from(getContext()).inflate(
				R.layout.sch_result_toolview, null, false);

		TypedArray iconArray = getResources().obtainTypedArray(
				R.array.list_item_icon);
		icons = new int[iconArray.length()];
		for (int i = 0; i < iconArray.length(); i++) {
			icons[i] = iconArray.getResourceId(i, 0);
		}
	}

	public void setToolState(boolean isDisplay, boolean isLeftEnable,
			String msg, boolean isRightEnable) {

		// Adds or removes the footer only when its state changes, so repeated calls never attach
		// it twice.
		if ((isFooterContains(mToolView)) && (!isDisplay)) {
			removeFooterView(mToolView);
		} else if ((!isFooterContains(mToolView)) && (isDisplay)) {
			addFooterView(mToolView);
		}

		// Text and button states are set even while the footer is hidden, so they are current when
		// a later call shows it.
		TextView txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);
		txt.setText(msg);
		Button btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		btnLeft.setEnabled(isLeftEnable);
		Button btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
		btnRight.setEnabled(isRightEnable);

	}

	public void setOnPageClickListner(OnPageClickListener onPageClickListener) {
		// The handlers read mOnPageListner at click time, so they use the latest listener; null
		// detaches both handlers.
		mOnPageListner = onPageClickListener;
		Button btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		Button btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);

		if (mOnPageListner == null) {
			btnLeft.setOnClickListener(null);
			btnRight.setOnClickListener(null);
		} else {
			btnLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnPageListner.onPrePage();
				}
			});

			btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnPageListner.onNextPage();
				}
			});
		}
	}

	public void setSearchKey(String key) {
		// Sets only the highlight text; unlike FeatureListView.setSearchKey, it names no column.
		mAdapter.setHightlightMessage(key);
	}

	private static String KEY_NUM_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Same clamping as in FeatureListView: a negative index gives "A", and 26 or more gives "Z".
	 */
	public static String getNumByPosition(int position) {
		if (position < 0)
			position = 0;
		if (position >= KEY_NUM_STR.length())
			position = KEY_NUM_STR.length() - 1;
		return "" + KEY_NUM_STR.charAt(position);
	}

	/**
	 * 给列表添加信息
	 * 
	 * @param items
	 *            要添加的发光点
	 */
	public void addItems(BusLineObject[] items) {
		// Null entries are skipped, but index keeps counting, so letters follow array positions:
		// [a, null, b] is labelled "A" and "C".
		if (items == null || items.length == 0)
			return;
		int count = items.length;
		BusLineObject item;
		Map<String, Object> map;
		for (int index = 0; index < count; index++) {
			item = items[index];
			if (item == null)
				continue;
			map = new HashMap<String, Object>();
			map.put(AdapterHelper.Txt_Num_Image_bg, R.drawable.search_num_bg);
			map.put(AdapterHelper.Txt_Num_Name_bg, getNumByPosition(index));
			map.put(AdapterHelper.Txt_Detail_Icon,
					R.drawable.search_result_detail_bg);
			// The title comes from getDetail, and the info line is the station count with "站"
			// appended, e.g. 12 becomes "12站".
			map.put(AdapterHelper.Txt_Title_Name, item.getDetail());
			map.put(AdapterHelper.Txt_Info_Name, item.getStationCount()+"站");
			map.put("TAG", item);
			mAdapter.addItem(map);
			// Keyed by the literal "detail", which has the same value as
			// AdapterHelper.Txt_Detail_Icon.
			mAdapter.setOnItemTouchListener("detail", new BaseAdapterAbs.OnItemTouchListener() {

				@Override
				public boolean onTouch(AdapterView<?> listView,
						BaseAdapterAbs parent, View v, String item,
						int position, long id, MotionEvent event) {
					// Here the drawables are the view's background, not an ImageView image. Down
					// and move switch to the pressed drawable, other actions switch back, and
					// matching is by ConstantState.
					View va = v.findViewById(R.id.list_item_station_more);
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						Drawable.ConstantState cs = getResources()
								.getDrawable(R.drawable.map_right_normal)
								.getConstantState();
						Drawable.ConstantState cs3 = getResources()
								.getDrawable(R.drawable.ic_list_more)
								.getConstantState();
						Drawable.ConstantState cs2 = va.getBackground()
								.getConstantState();

						if (cs.equals(cs2)) {
							va.setBackgroundResource(R.drawable.map_right_pressed);
						} else  if (cs3.equals(cs2)) {
							va.setBackgroundResource(R.drawable.ic_list_more_p);
						}
					} else {
						Drawable.ConstantState cs = getResources()
								.getDrawable(R.drawable.map_right_pressed)
								.getConstantState();
						Drawable.ConstantState cs2 = va.getBackground()
								.getConstantState();
						Drawable.ConstantState cs3 = getResources()
								.getDrawable(R.drawable.ic_list_more_p)
								.getConstantState();
						if (cs.equals(cs2)) {
							va.setBackgroundResource(R.drawable.map_right_normal);
						} else if (cs3.equals(cs2)) {
							va.setBackgroundResource(R.drawable.ic_list_more);
						}
					}
					return false;
				}
			});
		}

	}

	/**
	 * 给列表添加单条信息
	 * 
	 * @param item
	 */
	public void addItem(POIObject item) {
	}

	/**
	 * 获取列表信息的长度
	 * 
	 * @return
	 */
	public int getItemCount() {
		return mAdapter.getCount();
	}

	/**
	 * 获取指定位置的信息
	 * 
	 * @param position
	 * @return
	 */
	public BusLineObject getItem(int position) {
		// Returns the "TAG" entry of the row map at position, which addItems sets for every row.
		@SuppressWarnings("unchecked")
		BusLineObject fet = (BusLineObject)((Map<String, Object>) mAdapter
				.getItem(position)).get("TAG");
		return fet;
	}

	/**
	 * 获取列表信息
	 * 
	 * @return
	 */
	public BusLineObject[] getItems() {
		// Collects every row's "TAG" object, in row order, into an array the size of the adapter
		// count.
		int count = getItemCount();
		BusLineObject[] retItems = new BusLineObject[count];
		BusLineObject fet;
		for (int index = 0; index < count; index++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) mAdapter
					.getItem(index);
			fet = (BusLineObject) item.get("TAG");
			retItems[index] = fet;
		}
		return retItems;
	}

}
