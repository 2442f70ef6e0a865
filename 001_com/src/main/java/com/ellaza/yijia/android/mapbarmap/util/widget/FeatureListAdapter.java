/*
 * Binds each list row's data map to a POI row layout by pairing map keys with view ids, and leaves
 * the filling of those views to BaseAdapterAbs. After the base class builds a row, getView sets
 * fixed text sizes and shows or hides the price view according to the row's price value. Rows must
 * come from getItem as Map<String, Object> keyed by the AdapterHelper constants, or the cast in
 * getView fails.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

import java.util.Map;

/**
 * POI列表适配器类
 * 
 * @for_what 作用 1. point or polyline list adapter 2. 用于poi全局检索
 * 
 * @class_detail 详述 1. 可对某个控件设置动态显示/隐藏 2. 点/线/面全局检索adpter，暂时命名为poi
 */
public class FeatureListAdapter extends BaseAdapterAbs {

	/** mapbar item helper 各种item的关键字定义，自定义 */
	public static final class AdapterHelper {
		/**
		 * These strings are the keys each row's data map is read by, both here and through mFrom
		 * below.
		 */
		public static final String Txt_Num_Image_Num_Bg = "numImage";

		public static final String Txt_Num_Image_Num_Text = "numImagename";

		public static final String Txt_Title_Name = "title";
		
		public static final String Txt_Info_Name = "info";

		public static final String Txt_Poi_Price = "price";
		
		public static final String Txt_Distance_Name = "distance";

		public static final String Txt_Detail_Icon = "detail";
		
		public static final String Image_Navi = "navi";
		
	}
	

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            环境上下文
	 * @param list
	 *            显示view的listview
	 */
	public FeatureListAdapter(Context context, ListView list) {
		super(context, list);
		addEmptyHideResourceId(R.id.item_poi_address_id);
	}

	/**
	 * 在相应item中添加的'key'<----->'value'关系
	 * @see BaseAdapterAbs#createFromAndTo()
	 */
	@Override
	protected void createFromAndTo() {
		// mFrom and mTo are parallel arrays: the key at index i is bound to the view id at index
		// i, so both hold eight entries in the same order; for example "price" at index 4 goes to
		// item_poi_price_id.
		mFrom = new String[] {
				
				    AdapterHelper.Txt_Num_Image_Num_Bg,             
					AdapterHelper.Txt_Num_Image_Num_Text, 
					AdapterHelper.Txt_Title_Name, 
					AdapterHelper.Txt_Info_Name,
					AdapterHelper.Txt_Poi_Price, 
					AdapterHelper.Txt_Distance_Name,
					AdapterHelper.Txt_Detail_Icon,
					AdapterHelper.Image_Navi					
					};
		mTo = new int[] { 
				    R.id.item_poi_num_image,                
					R.id.item_poi_num_image_txt_id,
					R.id.item_poi_title_id, 
					R.id.item_poi_address_id,
					R.id.item_poi_price_id,
					R.id.item_poi_distance_id, 
					R.id.list_item_right_detail,
					R.id.list_item_right_navi

		};
	}

	/**
	 * 创建参考view(例如，不含数据的原始的view)，并返回该view
	 * @see BaseAdapterAbs#createView(android.view.ViewGroup)
	 */
	@Override
	protected View createView(ViewGroup parent) {
		// Passing the parent with attachToRoot false lets the row take layout params from the list
		// without adding it to the list here.
		return mInflater.inflate(R.layout.item_poi_listitem, parent, false);
	}
	/**
	 * 不做额外处理，返回false
	 * @see BaseAdapterAbs#setItemValue(int, android.view.View, java.lang.String, java.lang.Object)
	 */
	@Override
	protected boolean setItemValue(int position, View v, String item,
			Object value) {
		return false;
	}
	
	/**
	 * 点击响应事件
	 * @see BaseAdapterAbs#onClickItemView(android.view.View, int, long)
	 */
	@Override
	protected boolean onClickItemView(View view, int position, long id) {
		return false;
	}

	

	/**
	 * 在父类生成的view上设置各控件字体大小，价格为空时隐藏价格控件
	 * 
	 * @param position
	 *            位置
	 * @param convertView
	 *            子view
	 * @param parent
	 *            父view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The base class returns the row already filled from the item map; the lines below only
		// adjust that result.
		View v = super.getView(position, convertView, parent);

		Object oEntity = ((Map<String, Object>) getItem(position)).get(AdapterHelper.Txt_Poi_Price);

		TextView item_poi_num_image_txt_id = (TextView) v
				.findViewById(R.id.item_poi_num_image_txt_id);
		TextView item_poi_distance_id = (TextView) v
				.findViewById(R.id.item_poi_distance_id);
		TextView item_poi_title_id = (TextView) v
				.findViewById(R.id.item_poi_title_id);
		TextView item_poi_address_id = (TextView) v
				.findViewById(R.id.item_poi_address_id);
		TextView item_poi_price_id = (TextView) v
				.findViewById(R.id.item_poi_price_id);

		if (item_poi_num_image_txt_id != null) {
			// The single-argument setTextSize takes scaled pixels; the later call at 12 is the
			// size this label ends with.
			item_poi_num_image_txt_id.setTextSize(14);
		}

		if (item_poi_distance_id != null) {
			item_poi_distance_id.setTextSize(14);
		}
		if (item_poi_num_image_txt_id != null) {
			item_poi_num_image_txt_id.setTextSize(12);
		}
		if (item_poi_title_id != null) {
			item_poi_title_id.setTextSize(20);
		}
		if (item_poi_address_id != null) {
			item_poi_address_id.setTextSize(15);
		}
		if (item_poi_price_id != null) {
			item_poi_price_id.setTextSize(15);
		}
		
		// A price that is null or only whitespace, such as "  ", hides the view, while "12" shows
		// it; the else branch is needed because a reused row may still carry GONE from an earlier
		// item.
		if(oEntity == null || oEntity.toString().trim().equals("")){
			v.findViewById(R.id.item_poi_price_id).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.item_poi_price_id).setVisibility(View.VISIBLE);
		}

		return v;
	}

}
