/*
 * A list adapter for hand-picked store areas. Each row shows the area's name, HTML description,
 * price and optional discounted price, plus a photo loaded through a shared ImageCache. Row views
 * are reused through a ViewHolder kept in the view tag. The row's pay button reports its position
 * to the OnActionListener, and recycle frees a row's photo.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class HandPickListViewAdapter extends MListViewAdapter{

	/**
	 * Starts empty so getCount returns 0 before setStoreArea is called.
	 */
	private List<NStoreArea> mStoreArea = new ArrayList<NStoreArea>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageCache mImageCache;
	
	public HandPickListViewAdapter(Context context){
		mContext = context;
		this.mInflater = LayoutInflater.from(context);	
		mImageCache = new ImageCache(mContext);
	}
	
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
		return position;
	}
	
	/**
	 * Replaces the list reference without copying it or notifying the list, so call it before
	 * attaching the adapter.
	 */
	public void setStoreArea(List<NStoreArea> storeArea){
		this.mStoreArea = storeArea;
	}
	
	@Override
	public void recycle(View view){
		MyImageView icon = (MyImageView) view.findViewById(R.id.hankpick_item_img);
		if (icon != null) {
			icon.recycle();
		}
	}

	/**
	 * Caches the row's child views so reused rows skip findViewById.
	 */
	class ViewHolder{
		MyImageView handpickImg;
		TextView handpickName, handpickInfo, price1, price2, price2Temp;
		Button toPay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_datastore_hankpick_listview, null);
			holder =  new ViewHolder();
			holder.handpickImg = (MyImageView) convertView.findViewById(R.id.hankpick_item_img);
			// Measuring with 0 (UNSPECIFIED mode, size 0) gives the size the layout itself asks
			// for; pinning that as fixed LayoutParams keeps the image size set once.
			holder.handpickImg.measure(0,0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.handpickImg.getMeasuredWidth(),holder.handpickImg.getMeasuredHeight());
			holder.handpickImg.setLayoutParams(lp);
			holder.handpickName = (TextView) convertView.findViewById(R.id.hankpick_item_name);
			holder.handpickInfo = (TextView) convertView.findViewById(R.id.hankpick_item_info);
			holder.price1 = (TextView)convertView.findViewById(R.id.hankpick_item_price1);
			holder.price2 = (TextView)convertView.findViewById(R.id.hankpick_item_price2);
			holder.toPay = (Button)convertView.findViewById(R.id.hankpick_item_pay);
			holder.price2Temp = (TextView) convertView.findViewById(R.id.hankpick_item_price2_temp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final int itemPosition = position;
		NStoreArea area = mStoreArea.get(position);
		
		holder.handpickName.setText(area.getName());
		// Appending "" turns a null description into the text "null". Carriage returns become HTML
		// line breaks, e.g. "a\rb" becomes "a<br/>b".
		holder.handpickInfo.setText(Html.fromHtml((area.get_desc() + "").replaceAll("\\r", "<br/>")));
		// If the price has a fraction, the int cast drops it, e.g. 12.9 shows as "12".
		holder.price1.setText(String.valueOf((int)(area.get_price())));
		// The discounted price is shown only for a non-null discount whose price is above 0.
		if(area.get_discount() != null && area.get_discount().get_price() > 0){
			holder.price2Temp.setVisibility(View.VISIBLE);
			holder.price2.setVisibility(View.VISIBLE);
			holder.price2.setText(String.valueOf((int)(area.get_discount().get_price())));
			// This strike-through flag is cleared in the else branch, so a recycled row does not
			// keep the struck-through original price.
			holder.price1.setPaintFlags(holder.price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.price2Temp.setVisibility(View.GONE);
			holder.price2.setVisibility(View.GONE);
			holder.price1.setPaintFlags(holder.price1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// The tag pairs the photo URL with the row position, e.g. "url@3", so a reused image view
		// can be told apart by row.
		holder.handpickImg.setTag(area.get_photo_url() + "@" + position);
		holder.handpickImg.setImageCache(mImageCache, area.get_photo_url());
		mImageCache.setDrawableCache(area.get_photo_url(), holder.handpickImg);
		
		
		// A new listener is set on every bind, so a reused button reports the row it now shows.
		holder.toPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onClickItem(HandPickListViewAdapter.this, itemPosition);
			}
		});
		
		// The row view's id is set to its position.
		convertView.setId(position);
		
		return convertView;
	}

	/**
	 * Callback for the pay button, given this adapter and the row position.
	 */
	public interface OnActionListener {
		void onClickItem(HandPickListViewAdapter sender, int position);
    }

	private OnActionListener mListener;

	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	public OnActionListener getOnActionListener() {
		return mListener;
	}
	
}
