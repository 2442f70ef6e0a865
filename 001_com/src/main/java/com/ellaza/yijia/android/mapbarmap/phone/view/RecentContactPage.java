/*
 * Fills the recent-contacts list from the phone's call log and dials a number when its row is
 * tapped. The constructor reads the whole log once into mRecentLists before attaching the adapter,
 * so the rows reflect the log as it was at construction. Adapter rows and click positions index
 * the same list.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.yijia.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 最近联系人（通话记录）页面，点击一条记录拨打该号码
 */
public class RecentContactPage implements AdapterView.OnItemClickListener {
	private Context mContext;
	/**通话记录列表*/
	private ArrayList<ContactInfo> mRecentLists = new ArrayList<ContactInfo>();

	public RecentContactPage(Context context, View recentView) {
		mContext = context;
		ListView recent = (ListView) recentView.findViewById(R.id.lv_recent_contacts);
		recent.setOnItemClickListener(this);
		// Reading before setAdapter means the adapter's first count already includes every entry.
		readCallLog();
		recent.setAdapter(new MyAdapter());
	}

	/**
	 * 按时间倒序读取通话记录
	 */
	private void readCallLog() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
							CallLog.Calls.DATE, CallLog.Calls.DURATION }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
			while (cursor != null && cursor.moveToNext()) {
				// Columns are read by their index in the projection: 0 type, 1 cached name, 2
				// number, 3 date in milliseconds, 4 duration.
				String date = DateFormat.format("yyyy-MM-dd kk:mm", cursor.getLong(3)).toString();
				mRecentLists.add(new ContactInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), date, cursor.getLong(4)));
			}
		} catch (Exception e) {
			// Any failure is printed and keeps the entries read so far; finally always closes the
			// cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		ContactInfo ci = mRecentLists.get(position);
		// 与联系人页面相同：识别到SIM卡运营商且号码不为空时才拨打
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		// The call starts only when the SIM operator code is one of the five listed and the number
		// is non-empty; otherwise the tap does nothing. ACTION_CALL places the call without a
		// dialer confirmation.
		if (Arrays.asList("46000", "46002", "46007", "46001", "46003").contains(operator) && !TextUtils.isEmpty(ci.getNumber())) {
			mContext.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + ci.getNumber())));
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecentLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ContactInfo; code that needs the entry reads
			// mRecentLists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_list_item, null);
				// These two views are hidden only when a row is inflated, and recycled rows keep
				// them hidden.
				convertView.findViewById(R.id.text2).setVisibility(View.GONE);
				convertView.findViewById(R.id.iv_photo_type).setVisibility(View.GONE);
			}
			ContactInfo ci = mRecentLists.get(position);
			CharSequence name = ci.getName();
			if (TextUtils.isEmpty(name)) {
				name = "未知";
			}
			((TextView) convertView.findViewById(R.id.text1)).setText(name);
			((TextView) convertView.findViewById(R.id.text4)).setText(ci.getNumber());
			((TextView) convertView.findViewById(R.id.text5)).setText(ci.getDate());
			return convertView;
		}
	}
}
