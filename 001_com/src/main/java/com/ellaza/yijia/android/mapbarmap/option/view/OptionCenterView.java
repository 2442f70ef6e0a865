/*
 * Shows the middle list of an option page and an optional paging bar. setViewData picks the rows
 * from the OPTION_VIEW_TYPE. Help and icon-explanation pages show fixed name lists. Every other
 * type shows a Vector of POIObject through PoiAdapter, with row buttons for often-used addresses
 * and check boxes in the two delete types. Check states live in checkBoxesStatus by list position
 * and are read when rows are drawn. Paging and row clicks go to listeners the caller registers.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 选项页面中间的列表: 常用地址、历史目的地、我的收藏(浏览/删除)、帮助和图标说明,
 * 以及翻页工具栏(上一页、页码、下一页)
 */
public class OptionCenterView extends LinearLayout {

	/**
	 * Called from the paging bar's buttons; nothing happens until setOnPageClickListner registers
	 * an implementation.
	 */
	public interface OnPageClickListener {
		void onPrePage();

		void onNextPage();
	}

	private ListView listView;
	private View toolView;
	private Button btnPre;
	private Button btnNext;
	private TextView pageText;

	private OPTION_VIEW_TYPE viewType;
	/**
	 * Last data passed with isNewData true. It is kept so the type can change, for example into
	 * delete mode, without passing the list again.
	 */
	private Object viewData;
	/**
	 * One entry per POI row, indexed by list position; delete rows show a checked box where the
	 * entry is true.
	 */
	private List<Boolean> checkBoxesStatus = new ArrayList<Boolean>();
	private View.OnClickListener itemButtonListener;
	private OnPageClickListener onPageClickListener;

	public OptionCenterView(Context context) {
		super(context);
		initView(context);
	}

	public OptionCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.option_center, this, true);
		listView = (ListView) findViewById(R.id.option_center_listview);
		toolView = findViewById(R.id.option_center_toolview);
		btnPre = (Button) findViewById(R.id.option_center_prepage_btn);
		btnNext = (Button) findViewById(R.id.option_center_nextpage_btn);
		pageText = (TextView) findViewById(R.id.option_center_pagemessage);
		btnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPageClickListener != null) {
					onPageClickListener.onPrePage();
				}
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPageClickListener != null) {
					onPageClickListener.onNextPage();
				}
			}
		});
		// The paging bar stays hidden until setToolState is called with isDisplay true.
		toolView.setVisibility(View.GONE);
	}

	public void addOnitemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 常用地址每行右边按钮的监听; 按钮的 tag 为 {POIObject, Integer 位置}
	 */
	public void addOnClickListener(View.OnClickListener listener) {
		itemButtonListener = listener;
	}

	public void setOnPageClickListner(OnPageClickListener listener) {
		onPageClickListener = listener;
	}

	/**
	 * 设置翻页工具栏
	 * 
	 * @param isDisplay 是否显示
	 * @param isLeftEnable 上一页是否可用
	 * @param msg 页码信息
	 * @param isRightEnable 下一页是否可用
	 */
	public void setToolState(boolean isDisplay, boolean isLeftEnable, String msg,
			boolean isRightEnable) {
		if (isDisplay) {
			toolView.setVisibility(View.VISIBLE);
			pageText.setText(msg);
			btnPre.setEnabled(isLeftEnable);
			btnNext.setEnabled(isRightEnable);
		} else {
			toolView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置列表的类型和数据
	 * 
	 * @param type 列表类型
	 * @param obj 数据; isNewData 为 false 时忽略, 沿用当前数据(如切换删除模式)
	 * @param isNewData 是否为新数据; 新数据清空所有勾选状态
	 */
	public void setViewData(OPTION_VIEW_TYPE type, Object obj, boolean isNewData) {
		viewType = type;
		if (isNewData) {
			viewData = obj;
		}
		switch (type) {
		case option_help_info:
		case option_icon_explain:
			listView.setAdapter(new SimpleAdapter(getContext(), nameItems(type),
					R.layout.option_common_list_item,
					new String[] { "option_name" },
					new int[] { R.id.option_list_item_center_title }));
			break;
		default:
			// Anything other than a Vector, including null, gives an adapter with zero rows.
			Vector<POIObject> pois = viewData instanceof Vector ? (Vector<POIObject>) viewData : null;
			// The check list is rebuilt with one false per POI on every call that reaches this
			// branch, whether or not the data is new. Switching types therefore clears all ticks.
			checkBoxesStatus = new ArrayList<Boolean>();
			for (int i = 0; pois != null && i < pois.size(); i++) {
				checkBoxesStatus.add(false);
			}
			listView.setAdapter(new PoiAdapter(pois));
			break;
		}
	}

	private List<HashMap<String, String>> nameItems(OPTION_VIEW_TYPE type) {
		String[] names;
		if (type == OPTION_VIEW_TYPE.option_help_info) {
			names = new String[] {
					getContext().getString(R.string.option_icon_explain),
					getContext().getString(R.string.option_disclaimer),
					getContext().getString(R.string.option_voice_command) };
		} else {
			// Icon-explanation rows come from the string array, one row per element; the help page
			// has its three fixed rows in the order above.
			names = getResources().getStringArray(R.array.option_icon_explain_list);
		}
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (String name : names) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("option_name", name);
			items.add(map);
		}
		return items;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Returns the live list, so changes made through it show up the next time rows are drawn.
	 */
	public List<Boolean> getCheckBoxesStatus() {
		return checkBoxesStatus;
	}

	/**
	 * getView reads the list passed here, so the visible rows change only when they are drawn
	 * again.
	 */
	public void setCheckBoxesStatus(List<Boolean> status) {
		checkBoxesStatus = status;
	}

	private boolean isDeleteMode() {
		return viewType == OPTION_VIEW_TYPE.option_user_favorite_delete
				|| viewType == OPTION_VIEW_TYPE.option_destination_his_delet;
	}

	private boolean isOftenAddress() {
		return viewType == OPTION_VIEW_TYPE.option_ofen_address
				|| viewType == OPTION_VIEW_TYPE.option_ofen_address_nodetail;
	}

	private class PoiAdapter extends BaseAdapter {
		private final Vector<POIObject> pois;

		PoiAdapter(Vector<POIObject> pois) {
			this.pois = pois;
		}

		@Override
		public int getCount() {
			// A null Vector counts as an empty list.
			return pois != null ? pois.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every branch below sets both visibility states instead of
			// relying on the layout default.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.option_common_list_item, parent, false);
			}
			POIObject poi = pois.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.option_list_item_center_title);
			TextView info = (TextView) convertView.findViewById(R.id.option_list_item_center_info);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.option_list_item_checkbox);
			ImageView detail = (ImageView) convertView.findViewById(R.id.option_listviewitem_right_detail);
			// A longitude of -1 is taken as having no address; an often-used entry then shows only
			// its custom name.
			boolean bHaveAddr = poi != null && poi.getLon() != -1;
			if (isOftenAddress()) {
				title.setText(poi.getCustomName());
				info.setText(bHaveAddr ? poi.getName() : "");
				detail.setVisibility(View.VISIBLE);
				// The tag carries the POI and its position, so the shared itemButtonListener can
				// tell which row's button was pressed.
				detail.setTag(new Object[] { poi, position });
				detail.setOnClickListener(itemButtonListener);
			} else {
				title.setText(poi.getFitName());
				info.setText(StringUtil.isNull(poi.getAddress()) ? "" : poi.getAddress());
				detail.setVisibility(View.GONE);
			}
			if (isDeleteMode()) {
				// Positions beyond the status list show as unchecked, for example after
				// setCheckBoxesStatus with a shorter list.
				boolean checked = position < checkBoxesStatus.size() && checkBoxesStatus.get(position);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(checked);
				checkBox.setButtonDrawable(checked ? R.drawable.item_checked : R.drawable.item_uncheck);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
