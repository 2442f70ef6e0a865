/*
 * SimpleAdapter binds the ordinary fields, while the first "from" key holds an int pair of
 * drawable ids. getView hands both ids to the item view and shows the first one. setViewImage is
 * emptied so SimpleAdapter does not try to bind the array itself.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.List;
import java.util.Map;

/**
 * 周边分类宫格的适配器。"icon" 为 {常态图, 按下图}，交给 CustomGridLayoutItem 切换。
 */
public class GridAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> data;
	private String[] from;
	private int[] to;

	public GridAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, List<InfoTypeObject> categories) {
		super(context, data, resource, from, to);
		this.data = data;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// from[0] must be the icon key and to[0] its ImageView id, and the item layout's root must
		// be a CustomGridLayoutItem; icon[0] is the normal image, icon[1] the pressed one.
		int[] icon = (int[]) data.get(position).get(from[0]);
		((CustomGridLayoutItem) v).setResoure(icon[0], icon[1]);
		((ImageView) v.findViewById(to[0])).setImageResource(icon[0]);
		return v;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// "icon" 是图片数组，由 getView 设置
	}
}
