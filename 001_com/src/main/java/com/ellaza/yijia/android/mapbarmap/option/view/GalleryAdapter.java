/*
 * Adapter over a list of image path strings. Each row reuses or inflates gallery_item. The row
 * shows the local copy of the image, found by the path's file name under poi/image on the sd card.
 * If that file is absent it shows a default drawable, so nothing is downloaded here.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.util.List;

/**
 * POI详情图片列表的适配器: 显示已下载到 sd 卡 poi/image 目录下的图片
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private Gallery mGallery;
	private List<String> mImagePaths;

	public GalleryAdapter(Context context, Gallery gallery, List<String> imagePaths) {
		mContext = context;
		mGallery = gallery;
		mImagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mImagePaths == null ? 0 : mImagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mImagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the gallery with attachToRoot false gives the row Gallery layout
			// params without adding it to the gallery twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, mGallery, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.guide_item_image);
		// 图片已按服务器路径的文件名保存在 poi/image 下
		String path = mImagePaths.get(position);
		// Example: path "img/shop/12.jpg" becomes file "12.jpg" under the mapbar path plus
		// "poi/image", so that path must already end with a separator.
		File file = new File(SdcardExtendUtil.getSdcardMapbarPath() + "poi/image",
				new File(path).getName());
		if (file.exists()) {
			// The file is decoded in full on every getView; nothing caches the bitmap between
			// calls.
			image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		} else {
			image.setImageResource(R.drawable.poi_info_image_default);
		}
		return convertView;
	}
}
