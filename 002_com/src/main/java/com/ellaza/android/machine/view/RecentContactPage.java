/*
 * Lists the device call log with name or number, date, duration and a call-type icon, and calls a
 * row's number again through ContactPage.dial. The adapter is attached in the constructor over an
 * empty list. Each time the page's slide-in animation ends, readRecentCalls clears the list and
 * queries the call log again, and the adapter is told to redraw. Rows and list share indexes, so a
 * tap at position n uses the nth record read.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.machine.widget.MListViewAdapter;

import java.util.ArrayList;

/**
 * 电话本的通话记录页: recent calls, newest first, with their kind (answered, dialled, missed);
 * a tap dials the number again.
 */
public class RecentContactPage extends BasePage implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ActivityInterface mAif;
	private ListView contacts;
	/** 通话记录 */
	private ArrayList<ContactInfo> mRecentLists = new ArrayList<ContactInfo>();

	public RecentContactPage(Context context, View view, ActivityInterface aif, BasePage parent) {
		super(context, view, aif, parent);
		mContext = context;
		mAif = aif;
		contacts = (ListView) view.findViewById(R.id.contacts);
		contacts.setOnItemClickListener(this);
		contacts.setAdapter(new MyAdapter(context));
	}

	/**
	 * The calls are read again each time the page has slid in, so a call just made shows.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		readRecentCalls();
		((MyAdapter) contacts.getAdapter()).notifyDataSetChanged();
	}

	private void readRecentCalls() {
		// The list is cleared before the query, so a failed read leaves an empty or partial list,
		// never stale or doubled entries.
		mRecentLists.clear();
		Cursor cursor = null;
		try {
			// The projection order fixes the column indexes read below: 0 type, 1 cached name, 2
			// number, 3 date in milliseconds, 4 duration in seconds; DEFAULT_SORT_ORDER puts the
			// newest calls first.
			cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
							CallLog.Calls.DATE, CallLog.Calls.DURATION },
					null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
			while (cursor != null && cursor.moveToNext()) {
				// Formats the date as month-day and 24-hour time: a call at 14:05 on 3 March shows
				// as 03-03 14:05.
				String date = DateFormat.format("MM-dd kk:mm", cursor.getLong(3)).toString();
				mRecentLists.add(new ContactInfo(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), date, cursor.getLong(4)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return 3;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the event is never consumed here.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Reuses ContactPage's dial, so the SIM check and the empty-number rule are the same here.
		ContactPage.dial(mContext, mAif, mRecentLists.get(position));
	}

	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mRecentLists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_contact_list_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_photo_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContactInfo ci = mRecentLists.get(position);
			CharSequence name = ci.getName();
			if (TextUtils.isEmpty(name)) {
				// A caller with no stored name falls back to the number, unlike ContactPage's
				// fixed placeholder.
				name = ci.getNumber();
			}
			holder.text1.setText(name);
			holder.text4.setText(ci.getNumber());
			holder.text2.setText(ci.getDate());
			// The duration in seconds goes through OutCallingPage's formatter, the same one the
			// recording timer uses.
			holder.text5.setText(OutCallingPage.formatSmallTime(ci.getDuration()));
			// Incoming and outgoing calls get their own icons; every other type, missed calls
			// included, shares the third icon.
			switch (ci.getType()) {
			case CallLog.Calls.INCOMING_TYPE:
				holder.iv_type.setImageResource(R.drawable.photo_answer);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				holder.iv_type.setImageResource(R.drawable.photo_call);
				break;
			default:
				holder.iv_type.setImageResource(R.drawable.photo_no_call);
				break;
			}
			return convertView;
		}

		@Override
		public void recycle(View view) {
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text4;
			TextView text5;
			ImageView iv_type;
		}
	}
}
