/*
 * Shows a percentage read from a FilterObj and a running elapsed-time clock as HH:MM:SS. The
 * clock's handler, runnable and text view are static, and the constructor fills them in, so a page
 * must be built before startTime() or stopTime() is called. startTime() draws the clock at once
 * and then reposts itself each second until stopTime() removes it.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

public class BluetoothInfoPage extends BasePage implements View.OnClickListener {

	private int mFromViewFlag = 1;
	private ActivityInterface mAif;
	private static Handler stepTimeHandler;
	private static Runnable mTicker;
	/**
	 * Set once, when the class is initialized, and not reset by startTime(), so the clock counts
	 * from that moment.
	 */
	private static long startTime = System.currentTimeMillis();

	private TextView tv_info_surplus;
	private static TextView tv_info_time;

	public BluetoothInfoPage(Context context, View root, ActivityInterface aif) {
		super(context, root, aif);
		mAif = aif;

		tv_info_surplus = (TextView) root.findViewById(R.id.tv_info_surplus);
		tv_info_time = (TextView) root.findViewById(R.id.tv_info_time);
		// Each new page replaces the shared handler, and the ticker posts to whichever handler was
		// set last.
		stepTimeHandler = new Handler();
	}

	@Override
	public void setFilterObj(int paramType, FilterObj filterObj) {
		// Multiplies the flag by ten, so a flag of 7 shows "70%".
		int power = filterObj.getFlag() * 10;
		tv_info_surplus.setText(power + "%");
	}

	@Override
	public void onAttachedToWindow(int pageFlag, int paramType) {
	}

	@Override
	public void onDetachedFromWindow(int paramType) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getMyViewPosition() {
		return 4;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onAnimationEnd(Animation animation, int paramType) {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		goBack();
		return true;
	}

	// 记时
	public static void startTime() {
		// Runs at once, so the text is updated right away, then reposts itself every 1000 ms.
		mTicker = new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				long ms = now - startTime;
				String content = BluetoothInfoPage.showTimeCount(ms);
				tv_info_time.setText(content);
				// 每秒刷新一次
				stepTimeHandler.postDelayed(this, 1000);
			}
		};
		mTicker.run();
	}

	// 停止记时方法
	public static void stopTime() {
		stepTimeHandler.removeCallbacks(mTicker);
	}

	public static String showTimeCount(long time) {
		String timeCount = "";
		// second holds 60,000 ms and is used as the minute divisor; hour holds 3,600,000 ms.
		long second = 60 * 1000;
		long hour = 60 * 60 * 1000;

		// 时间达到100小时时显示 00:00:00
		if (time >= 100 * hour) {
			timeCount = "00:00:00";
			return timeCount;
		}
		long hourC = time / hour;
		String hourC1 = "0" + hourC;
		// Keeping the last two characters pads to two digits: 5 becomes "05", and 12 becomes "012"
		// and then "12".
		hourC1 = hourC1.substring(hourC1.length() - 2, hourC1.length());

		long minueC = (time - hourC * hour) / second;
		String minueC1 = "0" + minueC;
		minueC1 = minueC1.substring(minueC1.length() - 2, minueC1.length());

		// 3,725,000 ms gives 1 hour, then 125,000 ms gives 2 minutes, then 5,000 ms gives 5
		// seconds, so "01:02:05".
		long secC = (time - hourC * hour - minueC * second) / 1000;
		String secC1 = "0" + secC;
		secC1 = secC1.substring(secC1.length() - 2, secC1.length());

		timeCount = hourC1 + ":" + minueC1 + ":" + secC1;

		return timeCount;
	}

}
