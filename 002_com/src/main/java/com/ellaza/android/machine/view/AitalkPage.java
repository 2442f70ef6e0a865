/*
 * Runs a voice-dialing page: recognition picks a contact, then shows that contact's numbers to
 * tap, or asks "拨打/取消" (dial or cancel) by voice and then dials. Each prompt goes through
 * playAitalkToast or mAif.play with a playType, and onPlayCallBack uses that playType to choose
 * the next step: 0 starts recognition in the current mode, 3 starts dial/cancel recognition, and 4
 * dials. Recognition results arrive in onDiscernResponse, which shows the number list or
 * re-prompts with a playType that fits mAitalkType. mAitalkType, mContactInfo and isFinishedInit
 * are the state these callbacks share.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.android.machine.widget.MListViewAdapter;

import java.util.ArrayList;

public class AitalkPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Stores the pageFlag given to onAttachedToWindow, and hands it back to showPrevious so the
	 * back step returns to the page that opened this one.
	 */
	private int mFromViewFlag = 1;
	private ActivityInterface mAif;
	private Context mContext;

	// 1：识别联系人，2：识别拨打/取消
	private int mAitalkType = 1;
	/**
	 * Stays false until the first onAnimationEnd. Until then onPlayCallBack ignores every
	 * callback. onDestroy clears it, so the next entry plays the opening prompt again.
	 */
	private boolean isFinishedInit = false;

	private Button btn_do_aitalk;
	private TextView tv_aitalk_toast;
	private TextView tv_discern_result;
	private View rl_display_banner;
	private TextView tv_contact_name;
	private ListView phonenum_list;

	/**
	 * Set only by a contact result (type 1). The number list, doDial and onItemClick all read the
	 * contact from here.
	 */
	private ContactInfo mContactInfo;

	public AitalkPage(Context context, View root, ActivityInterface aif) {
		super(context, root, aif);
		mContext = context;
		mAif = aif;

		btn_do_aitalk = (Button) root.findViewById(R.id.btn_do_aitalk);
		btn_do_aitalk.setOnClickListener(this);

		tv_aitalk_toast = (TextView) root.findViewById(R.id.tv_aitalk_toast);
		tv_discern_result = (TextView) root.findViewById(R.id.tv_discern_result);

		rl_display_banner = root.findViewById(R.id.rl_display_banner);
		tv_contact_name = (TextView) rl_display_banner.findViewById(R.id.tv_contact_name);
		phonenum_list = (ListView) rl_display_banner.findViewById(R.id.phonenum_list);
		phonenum_list.setOnItemClickListener(this);
	}

	/**
	 * Each time the page is attached, it hides the result banner and goes back to contact
	 * recognition, so an earlier result does not show through.
	 */
	@Override
	public void onAttachedToWindow(int pageFlag, int paramType) {
		tv_discern_result.setVisibility(View.VISIBLE);
		rl_display_banner.clearAnimation();
		rl_display_banner.setVisibility(View.GONE);

		mFromViewFlag = pageFlag;
		mAitalkType = 1;
	}

	@Override
	public void onDetachedFromWindow(int paramType) {
		btn_do_aitalk.clearFocus();
		btn_do_aitalk.setSelected(false);
		// Stops any recognition still running, so no later result reaches a page that is no longer
		// shown.
		mAif.stopAitalk();
	}

	public boolean hasContact() {
		return mContactInfo != null;
	}

	@Override
	public void onRestart(int paramType) {
		super.onRestart(paramType);
		phonenum_list.requestFocus();
	}

	@Override
	public void onDestroy() {
		isFinishedInit = false;
	}

	@Override
	public int getMyViewPosition() {
		return 10;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key at all leads back, and the event is consumed.
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
		return true;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onAnimationEnd(Animation animation, int paramType) {
		btn_do_aitalk.requestFocus();
		btn_do_aitalk.setSelected(true);
		// Only the first animation end after creation or onDestroy plays the opening prompt. When
		// that playback ends (playType 0), onPlayCallBack starts recognition.
		if (!isFinishedInit) {
			isFinishedInit = true;
			playAitalkToast(0, R.string.aitalk_label_who_dial);
		}
	}

	/**
	 * The playType is passed to play and comes back in onPlayCallBack, where it picks what happens
	 * after the prompt.
	 */
	private void playAitalkToast(int playType, int resId) {
		tv_aitalk_toast.setText(resId);
		mAif.play(playType, mContext.getResources().getString(resId));
	}

	private void startAitalk() {
		System.out.println("AitalkPage.startAitalk");
		mAif.startAitalk(mAitalkType);
	}

	public void doAitalk() {
		// Restarts from the opening prompt. It is ignored while recognition is running.
		if (!mAif.isAitalkWorking()) {// 正在识别，就不做任何处理
			tv_discern_result.setVisibility(View.VISIBLE);
			rl_display_banner.setVisibility(View.GONE);
			btn_do_aitalk.setSelected(true);

			playAitalkToast(0, R.string.aitalk_label_who_dial);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_do_aitalk:
				doAitalk();
				break;
		}
	}

	private void doDial() {
		if (!isSIMCard()) {
			mAif.showAlert(R.string.toast_not_simcard);
		} else {
			if (mContactInfo != null) {
				// Dials the contact's primary number from getNumber, not one of the listed
				// numbers.
				mAif.call(mContactInfo.getNumber());
			}
		}
	}

	private void cancelDial() {
		tv_discern_result.setVisibility(View.VISIBLE);
		rl_display_banner.setVisibility(View.GONE);

		// Stops recognition and sets the mode back to contact recognition before prompting again,
		// so the playType-0 callback starts contact recognition.
		mAif.stopAitalk();
		mAitalkType = 1;
		playAitalkToast(0, R.string.aitalk_label_who_dial);
	}

	@Override
	public void onPlayCallBack(int playType, int resultCode) {
		if (isFinishedInit) {
			System.out.println("AitalkPage.onPlayCallBack=>type=" + playType + ",code=" + resultCode);
			super.onPlayCallBack(playType, resultCode);
			// playTypes 1 and 5 have no case, so those prompts end the chain and nothing follows
			// them.
			switch (playType) {
				case 0:
					startAitalk();
					break;
				case 3:
					// 识别拨打/取消
					mAitalkType = 2;
					ArrayList<String> menus = new ArrayList<String>();
					menus.add("拨打");
					menus.add("取消");
					mAif.startAitalk(mAitalkType, menus);
					break;
				case 4:
					doDial();
					break;
			}

		}
	}

	@Override
	public void onDiscernError(int errorCode) {// 识别出现异常
		super.onDiscernError(errorCode);
		// Only errorCode 0 gets a spoken reply. Its playType 5 leads to no follow-up step.
		if (errorCode == 0) {
			playAitalkToast(5, R.string.aitalk_label_noavail_contact);
		}
	}

	@Override
	public void onDiscernResponse(DiscernResult result) {
		// Cleared first because every code but 5 means listening has stopped; case 5 sets it
		// again.
		btn_do_aitalk.setSelected(false);
		super.onDiscernResponse(result);
		if (result != null) {
			switch (result.getResultCode()) {
				case 0: {
					// With no match, the prompt's playType keeps the current mode. For mode 2,
					// playType 3 restarts dial/cancel recognition; otherwise playType 0 restarts
					// recognition in the current mode.
					if (mAitalkType == 1) {
						playAitalkToast(0, R.string.aitalk_label_no_contact);
					} else if (mAitalkType == 2) {
						playAitalkToast(3, R.string.aitalk_label_no_code);
					} else {
						playAitalkToast(0, R.string.aitalk_label_no_code);
					}
					break;
				}
				case 4:
					playAitalkToast(1, R.string.aitalk_label_discerning);
					break;
				case 2: {
					if (mAitalkType == 2) {
						playAitalkToast(3, R.string.aitalk_label_say_again);
					} else {
						playAitalkToast(0, R.string.aitalk_label_say_again);
					}
					break;
				}
				case 3: {
					if (mAitalkType == 2) {
						playAitalkToast(3, R.string.aitalk_label_say_any);
					} else {
						playAitalkToast(0, R.string.aitalk_label_say_any);
					}
					break;
				}
				case 5:
					btn_do_aitalk.setSelected(true);
					tv_aitalk_toast.setText(R.string.aitalk_label_speaking);
					break;
				default:
					// 1：联系人结果，2：拨打/取消结果
					if (result.getType() == 1) {
						if (result.getObj() != null) {
							mContactInfo = (ContactInfo) result.getObj();
							System.out.println("mContactInfo.getName()=" + mContactInfo.getName());
							// The list is shown only when the primary number is not empty. Its
							// rows come from getNumbers.
							if (!TextUtils.isEmpty(mContactInfo.getNumber())) {
								final ArrayList<String> numbers = mContactInfo.getNumbers();
								int size = numbers.size();
								// With one number, the name header is hidden and the single row
								// shows the name and the number. With three numbers, the header
								// shows the name and each row carries a type label.
								if (size != 1) {
									tv_contact_name.setVisibility(View.VISIBLE);
									tv_contact_name.setText(mContactInfo.getName());
								} else {
									tv_contact_name.setVisibility(View.GONE);
								}

								// A new adapter reads the contact's lists when it is built, so it
								// shows the contact that was just stored.
								phonenum_list.setAdapter(new MyAdapter(mContext));
								phonenum_list.requestFocus();
								tv_discern_result.setVisibility(View.GONE);
								rl_display_banner.setVisibility(View.VISIBLE);

								playAitalkToast(5, R.string.aitalk_label_contact_result);
							}
						}
					} else if (result.getType() == 2) {
						int id = result.getId();
						// id 0 is taken as the first menu word, "拨打" (dial), which matches the
						// order the menus were added in onPlayCallBack. Any other id cancels.
						if (id == 0) {
							String strDiscern = String.format(mContext.getResources().getString(R.string.aitalk_label_discern_result), "拨打");
							tv_aitalk_toast.setText(strDiscern);
							// Played with playType 4, so the callback at the end of playback calls
							// doDial.
							mAif.play(4, strDiscern);
						} else {
							cancelDial();
						}
					}
					break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isSIMCard()) {
			mAif.showAlert(R.string.toast_not_simcard);
		} else {
			// The position indexes getNumbers, the same list whose order the adapter's rows
			// follow.
			String number = mContactInfo.getNumbers().get(position);
			mAif.call(number);
		}
	}

	/**
	 * Returns true only when getSimOperator returns one of the five listed operator codes. A null
	 * value or any other string gives false.
	 */
	private boolean isSIMCard() {
		boolean isSIMCard = false;
		// 取得相关系统服务
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator()：获得SIM卡运营商代码
		String simOperator = manager.getSimOperator();
		if (simOperator != null) {
			// 中国移动:
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
				isSIMCard = true;
			}
			// 中国联通
			else if (simOperator.equals("46001")) {
				isSIMCard = true;
			}
			// 中国电信
			else if (simOperator.equals("46003")) {
				isSIMCard = true;
			} else {
				isSIMCard = false;
			}
		}
		return isSIMCard;
	}

	private class MyAdapter extends MListViewAdapter {

		private int mCount = 0;
		private LayoutInflater mInflater;
		private ArrayList<String> numbers;
		private ArrayList<Integer> types;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// With no contact, mCount stays 0, so getView is never asked for a row and the null
			// lists are not read.
			if (mContactInfo != null) {
				mCount = mContactInfo.getNumbers().size();
				numbers = mContactInfo.getNumbers();
				types = mContactInfo.getNumberTypes();
			}
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int location) {
			// Returns the position itself, not the number.
			return location;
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
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.layout_phonenum_list_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);

				// text2 is hidden only when the view is inflated. mCount is fixed for each
				// adapter, so reused views keep the right visibility.
				if (mCount != 1) {
					holder.text2.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setId(position);

			int type = types.get(position);
			String number = numbers.get(position);
			if (mCount != 1) {
				String tmpStr = "电话:";
				// Type codes 1, 2 and 3 pick a label. Any other code keeps "电话:" (phone).
				switch (type) {
					case 1:
						tmpStr = "住宅:";
						break;
					case 2:
						tmpStr = "手机:";
						break;
					case 3:
						tmpStr = "单位:";
						break;
				}
				holder.text1.setText(tmpStr + number);
			} else {
				holder.text1.setText(mContactInfo.getName());
				holder.text2.setText(number);
			}

			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
		}

		@Override
		public void recycle(View paramView) {
		}

	}
}
