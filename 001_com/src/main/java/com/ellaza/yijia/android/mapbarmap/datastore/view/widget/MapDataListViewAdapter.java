/*
 * Backs a list of store areas, where each row shows an area's name, an interest count and a photo
 * loaded through a shared image cache. The caller passes in the list with setStoreArea, and the
 * list widget pulls rows through getCount and getView. Rows are reused through a ViewHolder kept
 * in each view's tag, and recycle releases a row's image.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class MapDataListViewAdapter extends MListViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageCache mImageCache;
	/**
	 * Starts empty so that getCount returns 0 before setStoreArea is called.
	 */
	private List<NStoreArea> mStoreArea = new ArrayList<NStoreArea>();
	private MapDataListViewAdapter.OnActionListener mListener;

	// ---------- 内部类(ViewHolder) ----------
	class ViewHolder {
		MyImageView mapdataImg;
		TextView mapdataName;
		TextView mapdataInfo;
	}

	// ---------- 监听器集合 ----------
	public static interface OnActionListener {

		public void onClickItem(MapDataListViewAdapter viewAdapter, int pos);

	}

	// ---------- 构造函数块 ----------
	public MapDataListViewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// One cache per adapter, shared by every row's image view.
		mImageCache = new ImageCache(mContext);
	}

	// ---------- 对外公开块 ----------
	@Override
	public int getCount() {
		return mStoreArea.size();
	}

	@Override
	public Object getItem(int position) {
		return mStoreArea.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they do not follow an item when the list changes.
		return position;
	}

	public void setStoreArea(List<NStoreArea> storeArea) {
		// Keeps the caller's list by reference, not a copy, so later changes to it appear on the
		// next getView; passing null makes getCount throw.
		this.mStoreArea = storeArea;
	}

	@Override
	public void recycle(View view) {
		MyImageView img = (MyImageView) view.findViewById(R.id.mapdata_item_img);
		// Views without the image are skipped.
		if (img != null)
			img.recycle();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only new rows are built here; a reused convertView already carries its holder in its
			// tag.
			convertView = mInflater.inflate(R.layout.item_datastore_mapdata_listview, null);
			holder = new ViewHolder();
			holder.mapdataImg = (MyImageView) convertView.findViewById(R.id.mapdata_item_img);
			// Measuring with 0, 0, which means unspecified specs, gives the image's natural size
			// from its layout. That size is then fixed as explicit layout params so the row keeps
			// it.
			holder.mapdataImg.measure(0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.mapdataImg.getMeasuredWidth(), holder.mapdataImg.getMeasuredHeight());
			holder.mapdataImg.setLayoutParams(lp);
			holder.mapdataName = (TextView) convertView.findViewById(R.id.mapdata_item_name);
			holder.mapdataInfo = (TextView) convertView.findViewById(R.id.mapdata_item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NStoreArea area = mStoreArea.get(position);
		holder.mapdataName.setText(area.getName());
		// Example: a buy count of 12 shows as "12人对此有兴趣".
		holder.mapdataInfo.setText(area.get_buy_count()+"人对此有兴趣");
		// The tag joins the photo URL and the row position, for example u@3 for URL u at row 3, so
		// a reused image view is tagged for its current row.
		holder.mapdataImg.setTag(area.get_photo_url() + "@" + position);
		holder.mapdataImg.setImageCache(mImageCache, area.get_photo_url());
		mImageCache.setDrawableCache(area.get_photo_url(), holder.mapdataImg);
		// The view id is reset to the current position each time, so it changes whenever the view
		// is reused for another row.
		convertView.setId(position);
		return convertView;
	}

	public void setOnActionListener(MapDataListViewAdapter.OnActionListener onActionListener) {
		this.mListener = onActionListener;
	}

	public MapDataListViewAdapter.OnActionListener getOnActionListener() {
		return mListener;
	}

}
