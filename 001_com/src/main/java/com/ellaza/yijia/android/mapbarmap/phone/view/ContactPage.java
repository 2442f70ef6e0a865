/*
 * Loads contacts from two SIM providers and then the system phone table into one list, shows it in
 * a ListView, and places a call when an entry is tapped. The constructor reads every source
 * synchronously and then schedules the adapter through the handler. getContacts appends each
 * source in turn and shares a name-to-index table across calls, so a name seen in an earlier
 * source gets later numbers added instead of a duplicate entry. Each index in that table is the
 * contact's position in mContactLists.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.yijia.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContactPage extends View implements	View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView contacts;
	private Context mContext;
	private ContentResolver resolver;
	/**联系人列表*/
	private ArrayList<ContactInfo> mContactLists;
	/**
	 * Maps each number that opened a new contact to that contact's index in mContactLists; numbers
	 * merged into an existing contact are not recorded here.
	 */
	private Hashtable<String, Integer> mContactHts;
	private Handler mHandler;
	/**
	 * Guards onAnimationEnd so the adapter is created at most once per page.
	 */
	private boolean isFinishedInit = false; 
	public ContactPage(Context context,View contactView) {
		super(context);
		mContext = context;
		// Bound to the constructing thread's looper, so the posted adapter update runs on that
		// thread, where the ListView has to be touched.
		mHandler = new Handler();
		contacts=(ListView) contactView.findViewById(R.id.lvcontacts);
		contacts.setOnItemClickListener(this);
		resolver = mContext.getContentResolver();
		readContacts();
		onAnimationEnd();

	}

	public void onAnimationEnd() {
		if(!isFinishedInit){
			isFinishedInit = true;
			// The worker thread only posts back to mHandler, so mContactLists is read and the
			// adapter attached when that runnable runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							contacts.setAdapter(new MyAdapter(mContext,mContactLists));
						}
					});
					
				}
			}).start();
		}
	}
	
	private void readContacts() {
		if(mContactHts == null){
			mContactHts = new Hashtable<String, Integer>();
		}
		Hashtable<String,Integer> mNameHts = new Hashtable<String,Integer>();
		//插入SIM中联系人
		mContactLists = getContacts(1,"content://sim/adn", mContactHts, mNameHts);
		// Later sources are appended after earlier ones, so getContacts sees the earlier results
		// in mContactLists and can merge a repeated name into them; the system phone table (type
		// 0) comes last.
		mContactLists.addAll(getContacts(1, "content://icc/adn", mContactHts, mNameHts));
		mContactLists.addAll(getContacts(0, null, mContactHts, mNameHts));

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The position indexes mContactLists directly; the adapter holds a copy in the same order,
		// so both match while mContactLists is unchanged.
		ContactInfo ci = mContactLists.get(position);
		// A call starts only when isSIMCard accepts the operator and the contact has a number; any
		// other tap is ignored.
		if(isSIMCard()&& !TextUtils.isEmpty(ci.getNumber())){
			mContext.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + ci.getNumber())));
		}
	}
	
	/**手机是否有SIM卡*/
	private boolean isSIMCard(){
		// True only for five fixed operator codes; a null operator, an empty string or any other
		// code gives false.
		boolean card = false;
		//取得相关系统服务
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();

		if (operator != null){
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")){
				//中国移动
				card = true;
			}else if(operator.equals("46001")){
				//中国联通
				card = true;
			}else if(operator.equals("46003")){
				//中国电信
				card = true;
			}else {
				card = false;
			}
		}
		return card;
	}
	
	/**
	 * Type 0 queries the system phone table and ignores add; any other type queries the URI in add
	 * with the columns name and number. Returns only contacts new to this call, because numbers
	 * for names already seen are added to the existing entries.
	 */
	private ArrayList<ContactInfo> getContacts(int type,String add,Hashtable<String,Integer> ht_tmp, Hashtable<String,Integer> nameHts) {
		Cursor cursor = null;
		ArrayList<ContactInfo> lists = new ArrayList<ContactInfo>();
		try {
			String name = "name";
			String number = "number";

			if(type == 0){
				name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
				number = ContactsContract.CommonDataKinds.Phone.NUMBER;

				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			}else{
				Intent intent = new Intent();			
				intent.setData(Uri.parse(add));
				Uri uri = intent.getData();
				cursor = resolver.query(uri, null, null, null, null);			
			}
			
			if (cursor != null) {

				int count = cursor.getCount();
				// An empty cursor returns the empty list, and the finally block still closes the
				// cursor.
				if (count == 0) {
					return lists;
				}

				int id = 0;
				// 之前已读取的联系人数量，用于换算全局下标
				int base = 0;

				// On the first call mContactLists is still null, so base and id start at 0; later
				// calls continue numbering after the contacts already read.
				if (mContactLists != null) {
					id = mContactLists.size();
					base = mContactLists.size();
				}
				
				while (cursor.moveToNext()) {
					String strname    = "";
					String strnumber  = null;
					int    nameField  = cursor.getColumnIndex(name);
					if (nameField != -1 ) {
						strname = cursor.getString(nameField);
					}
					
					int numberField = cursor.getColumnIndex(number);
					if (numberField != -1 ) {
						strnumber = cursor.getString(numberField);
					}
					
					System.out.println("============1==" + "data2");
					System.out.println("============2==" + cursor.getColumnIndex("data2"));
					// The column index of data2, or -1 when that column is absent, is what gets
					// passed to addNumber as its first argument.
					int iType = cursor.getColumnIndex("data2");
				
					if (!TextUtils.isEmpty(strname) && !TextUtils.isEmpty(strnumber)){
						
						// Names must match exactly; a second row for the same name adds its number
						// to that contact instead of creating a new one.
						if (nameHts.containsKey(strname)) {
							// 此联系人存在则把号码添加到此联系人的号码中
							int index = nameHts.get(strname);
							// index is global: with 3 earlier contacts (base 3), index 4 sits at
							// position 1 of this call's lists, while index 1 is still in
							// mContactLists.
							if (index >= base) {
								lists.get(index-base).addNumber(iType, strnumber);
							} else {
								mContactLists.get(index).addNumber(iType, strnumber);
							}
						}else{
							// id becomes the contact's position in mContactLists once lists is
							// appended after the earlier results.
							ht_tmp.put(strnumber, id);
							nameHts.put(strname, id);
							id++;
							ContactInfo murl = new ContactInfo(0,strname,strnumber,"",0L);
							murl.addNumber(iType, strnumber);
							lists.add(murl);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure while querying or reading is only logged, and the rows read so far are
			// still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lists;
	}
	/**
	 * Adapter over a copy of the contact list; getItem and getItemId both return the position.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<ContactInfo> vLists = new ArrayList<ContactInfo>();

		public MyAdapter(Context context,ArrayList<ContactInfo> list ) {

			mInflater = LayoutInflater.from(context);
			vLists.clear();
			if (list != null && !list.isEmpty()) {
				vLists.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return vLists.size();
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
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered, and its child views are
			// cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_contact_list_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_photo_type);
				holder.text4 = (TextView) convertView.findViewById(R.id.text4);
				holder.text5 = (TextView) convertView.findViewById(R.id.text5);
				// These three views are hidden once at inflation, and recycled rows keep them
				// hidden.
				holder.text2.setVisibility(View.GONE);
				holder.iv_type.setVisibility(View.GONE);
				holder.text5.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setId(position);

			ContactInfo ci = vLists.get(position);
			CharSequence text1 = ci.getName();
			// A blank name shows a fixed placeholder; the contact's number goes into text4.
			if(TextUtils.isEmpty(text1)){
				text1 = "未知";
			}
			CharSequence text3 = ci.getNumber();
			holder.text1.setText(text1);
			holder.text4.setText(text3);
			return convertView;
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
