/*
 * Lists renewal offers from a list of NStoreContinuePay, one row per offer, showing the period, an
 * optional special price beside the regular price, and a pay button. getView reuses rows through a
 * ViewHolder stored as the view's tag. Each pay button reports its row position to the
 * OnActionListener given to setOnActionListener. setStoreContinuePay replaces the whole list.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;

import java.util.ArrayList;
import java.util.List;

public class VipContinuePayListViewAdapter extends BaseAdapter {
	
	private List<NStoreContinuePay> mContinuePay = new ArrayList<NStoreContinuePay>();
	private LayoutInflater mInflater;
	private Context mContext;

	public interface OnActionListener {
		public void onClickItem(int position);
	}

	private OnActionListener mListener;

	public VipContinuePayListViewAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mContinuePay.size();
	}

	@Override
	public Object getItem(int position) {
		return mContinuePay.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps the list reference without notifying observers; the caller must call
	 * notifyDataSetChanged before the ListView shows the new offers.
	 */
	public void setStoreContinuePay(List<NStoreContinuePay> continuePay) {
		mContinuePay = continuePay;
	}

	class ViewHolder {
		TextView useTime;
		TextView newPrice;
		TextView oldPrice;
		Button pay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are looked up once; a recycled row gets its
		// holder back from the tag instead.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_datastore_continuepay_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.useTime = (TextView) convertView.findViewById(R.id.usetime);
			viewHolder.newPrice= (TextView) convertView.findViewById(R.id.new_price);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
			viewHolder.pay = (Button) convertView.findViewById(R.id.item_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final int pp = position;
		NStoreContinuePay continuePay = mContinuePay.get(position);
		// The time limit is a day count held as a string and must parse as an integer. 30, 90,
		// 180, 360 or 365, 1800 and 10000 get fixed labels; any other value is shown as the number
		// followed by 天, so "45" becomes 45天.
		switch (Integer.parseInt(continuePay.get_timelong_limit())) {
		case 30:
			viewHolder.useTime.setText("一月");
			break;
		case 90:
			viewHolder.useTime.setText("一季度");
			break;
		case 180:
			viewHolder.useTime.setText("半年");
			break;
		case 365:
		case 360:
			viewHolder.useTime.setText("一年");
			break;
		case 1800:
			viewHolder.useTime.setText("五年");
			break;
		case 10000:
			viewHolder.useTime.setText("终身");
			break;
		default:
			viewHolder.useTime.setText(new StringBuilder(String.valueOf(Integer.parseInt(continuePay.get_timelong_limit()))).append("天").toString());
			break;
		}
		
		if (continuePay.get_special_price() > 0) {
			viewHolder.newPrice.setVisibility(View.VISIBLE);
			// A price of 100 or more is cut to a whole number by the int cast, so 128.5 shows as
			// ￥128; smaller prices are appended as they are.
			if (continuePay.get_special_price() >= 100) {
				viewHolder.newPrice.setText("￥"+(int)continuePay.get_special_price());
			} else {
				viewHolder.newPrice.setText("￥"+continuePay.get_special_price());
			}
			// Strikes through the regular price only when a special price exists.
			viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			viewHolder.newPrice.setVisibility(View.GONE);
			// Only the strike-through bit is cleared, because a recycled row may still carry it
			// from an offer that had a special price.
			viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		// The regular price follows the same whole-number rule at 100 and above.
		if (continuePay.get_price() >= 100) {
			viewHolder.oldPrice.setText("￥"+(int)continuePay.get_price());
		} else {
			viewHolder.oldPrice.setText("￥"+continuePay.get_price());
		}
		
		// A new listener is set on every bind, so a recycled button reports the current row's
		// position, held in the final local pp that the anonymous class captures.
		viewHolder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnActionListener().onClickItem(pp);
			}
		});

		convertView.setId(position);
		return convertView;
	}

	/**
	 * @param listener the mOnActionListener to set
	 */
	public void setOnActionListener(OnActionListener listener) {
		this.mListener = listener;
	}

	/**
	 * @return the mOnActionListener
	 */
	public OnActionListener getOnActionListener() {
		return mListener;
	}
}
