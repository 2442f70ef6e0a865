/*
 * Binds station-list rows to the sch_result_station_list layout. createFromAndTo pairs each row
 * key in mFrom with the view id at the same index in mTo, and createView inflates one row.
 * AdapterHelper names the keys that callers put into row maps.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;

public class FeatureStationBusListAdapter extends BaseAdapterAbs {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param listView
	 *            列表
	 */
	public FeatureStationBusListAdapter(Context context, ListView listView) {
		super(context, listView);
	}

	@Override
	protected void createFromAndTo() {
		// Five keys and five ids are matched by position, e.g. "title" fills
		// item_poi_station_title, so both arrays must keep the same length and order. The letter
		// key's value is "numnameImage", and row maps must use that key for the letter view to be
		// filled.
		mFrom = new String[] { AdapterHelper.Txt_Num_Image_bg,
				AdapterHelper.Txt_Num_Name_bg, AdapterHelper.Txt_Title_Name,
				AdapterHelper.Txt_Info_Name, AdapterHelper.Txt_Detail_Icon, };
		mTo = new int[] { R.id.item_poi_num_image,
				R.id.item_poi_num_image_txt_id,
				R.id.item_poi_station_title,
				R.id.item_poi_station_detail,
				R.id.list_item_station_more };

	}

	@Override
	protected View createView(ViewGroup parent) {
		// Inflated against parent without attaching, so the list can lay out the row and attach it
		// itself.
		View v = mInflater.inflate(R.layout.sch_result_station_list, parent,
				false);
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	protected boolean setItemValue(int position, View v, String item,
			Object value) {
		return false;
	}

	@Override
	protected boolean onClickItemView(View view, int position, long id) {
		return false;
	}

	/** 建值对应表内部类 */
	public static final class AdapterHelper {

		/** 左边数字的icon */
		public static final String Txt_Num_Image_bg = "numImage";
		/** 数字名字 */
		public static final String Txt_Num_Name_bg = "numnameImage";
		/** 标题 */
		public static final String Txt_Title_Name = "title";
		/** 信息 */
		public static final String Txt_Info_Name = "info";
		/** 显示详细信息的icon */
		public static final String Txt_Detail_Icon = "detail";
	}
}
