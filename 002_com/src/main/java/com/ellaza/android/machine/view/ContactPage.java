/*
 * Shows the host's contacts in a ListView and calls the number of the row that is tapped. The
 * constructor fetches the list once from the ActivityInterface and swaps a null result for an
 * empty list. The adapter is attached only after the first slide-in animation ends, so the list
 * has no rows before then. Row taps go through the static dial helper, which RecentContactPage
 * also uses, and that helper checks the SIM operator before asking the host to place the call.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.machine.widget.MListViewAdapter;

import java.util.ArrayList;

/**
 * 电话本的联系人页: the contacts the host reads; a tap dials the contact's number.
 */
public class ContactPage extends BasePage implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ActivityInterface mAif;
	private ListView contacts;
	/** 联系人列表 */
	private ArrayList<ContactInfo> mContactLists;
	private boolean isFinishedInit = false;

	public ContactPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		contacts = (ListView) view.findViewById(R.id.contacts);
		contacts.setOnItemClickListener(this);
		mContactLists = mAif.getContactLists();
		// A null list becomes empty so that getCount and onItemClick never work on null.
		if (mContactLists == null) {
			mContactLists = new ArrayList<ContactInfo>();
		}
	}

	/**
	 * The list is filled once, after the page has slid in.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		// The flag stops later animation ends, such as sliding back to this page, from building a
		// new adapter each time.
		if (!isFinishedInit) {
			isFinishedInit = true;
			contacts.setAdapter(new MyAdapter(mContext));
		}
	}

	@Override
	public int getMyViewPosition() {
		return 4;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the event is never consumed here.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Position indexes mContactLists directly, matching the adapter, which draws row n from
		// element n.
		dial(mContext, mAif, mContactLists.get(position));
	}

	/** Dials the contact's number; without a SIM card the host says so instead. */
	static void dial(Context context, ActivityInterface aif, ContactInfo ci) {
		// Without a recognised SIM the alert shows and no call is made; with a SIM but a null or
		// empty number, nothing happens at all.
		if (!isSIMCard(context)) {
			aif.showAlert(R.string.toast_not_simcard);
		} else if (!TextUtils.isEmpty(ci.getNumber())) {
			aif.call(ci.getNumber());
		}
	}

	/** 手机是否有SIM卡 */
	private static boolean isSIMCard(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Anything other than an exact match to one of the five listed codes, including null,
		// counts as no SIM.
		String operator = telManager.getSimOperator();
		return operator != null && (operator.equals("46000") || operator.equals("46002")
				|| operator.equals("46007") || operator.equals("46001") || operator.equals("46003"));
	}

	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mContactLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself and not the contact; callers look the contact up in
			// mContactLists by that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated once, and its date, duration and call-type views are hidden,
			// because this page shows only name and number. The same row layout is used by
			// RecentContactPage, where those views are filled. Recycled rows keep this setup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_contact_list_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				convertView.findViewById(R.id.text2).setVisibility(View.GONE);
				convertView.findViewById(R.id.text5).setVisibility(View.GONE);
				convertView.findViewById(R.id.iv_photo_type).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContactInfo ci = mContactLists.get(position);
			CharSequence name = ci.getName();
			// A null or empty name shows as the fixed placeholder text, while the number line is
			// shown as it is.
			if (TextUtils.isEmpty(name)) {
				name = "未知";
			}
			holder.text1.setText(name);
			holder.text4.setText(ci.getNumber());
			return convertView;
		}

		@Override
		public void recycle(View view) {
		}

		class ViewHolder {
			TextView text1;
			TextView text4;
		}
	}
}
