/*
 * Drives a voice-control page that overlays the parent page. The page slides in on showPage, and a
 * request from the page itself slides it back out. Whether that view is GONE is the only
 * open/closed state. Each forwarding method checks it and hands speech results, playback
 * callbacks, errors, keys and Bluetooth commands to the AitalkPage only while the page is open.
 * The AitalkPage talks back through the inner MyActivity adapter, which turns some navigation
 * requests into external activity launches or its own close animation and passes the rest to the
 * ActivityInterface.
 */
package com.ellaza.android.machine.control;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.android.machine.model.SampleActivityInterface;
import com.ellaza.android.machine.view.AitalkPage;

import java.util.ArrayList;

public class AitalkPageController {

	private BasePage mParent;
	private ActivityInterface mAif;
	private Context mContext;
	/**
	 * GONE means closed. Every method that forwards to mAitalkPage checks this first.
	 */
	private View aitalkView;
	private AitalkPage mAitalkPage;
	private Animation mAnim_slide_rightIn;
	private Animation mAnim_slide_rightOut;
	
	/* 界面的入口标志 */
	private int mFromViewFlag = 1;
	/**
	 * Both animations share this listener and are told apart by identity. The end of slide-in
	 * notifies the page with the parent's position. The end of slide-out hides the view and
	 * destroys the page, so closing only completes once the animation finishes.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == mAnim_slide_rightIn) {
				mAitalkPage.onAnimationEnd(animation,
						mParent.getMyViewPosition());
			} else if (animation == mAnim_slide_rightOut) {
				aitalkView.setVisibility(View.GONE);
				mAitalkPage.onDestroy();
			}
		}
	};
	
	/**
	 * Finds page_aitalk under root and hides it so the page starts closed. It then wraps the view
	 * in an AitalkPage whose callbacks go through MyActivity rather than straight to callback.
	 */
	public AitalkPageController(Context context, View root,
			ActivityInterface callback, BasePage parent) {
		mContext = context;
		mAif = callback;
		mParent = parent;
		// 语音控制界面
		aitalkView = root.findViewById(R.id.page_aitalk);
		aitalkView.setVisibility(View.GONE);
		mAitalkPage = new AitalkPage(context, aitalkView, new MyActivity());
		
		//Animation
		mAnim_slide_rightIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		mAnim_slide_rightOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
		// Each animation is loaded once and reused for every open and close. Without this listener
		// the close path would never hide the view.
		mAnim_slide_rightIn.setAnimationListener(mAnimListener);
		mAnim_slide_rightOut.setAnimationListener(mAnimListener);
	}

	/**
	 * 启动AN・E点车
	 */
	private void startIntentAreNavi() {
		try {
			// Starts an explicit component with a custom action and an ecarAddress extra. If no
			// such activity exists, the exception from startActivity is caught and only printed.
			Intent i = new Intent(
					"com.ellaza.yijia.android.mapbarmap.ecaronmap");
			i.putExtra("ecarAddress", "ecarAddress");
			i.setComponent(new ComponentName(
					"com.ellaza.yijia.android.mapbarmap",
					"com.ellaza.yijia.android.mapbarmap.OutCallActivity"));
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动导航
	 */
	private void startIntentNavi() {
		try {
			// Targets the same component as startIntentAreNavi, but with ACTION_VIEW and no
			// extras.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName(
					"com.ellaza.yijia.android.mapbarmap",
					"com.ellaza.yijia.android.mapbarmap.OutCallActivity"));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 语音返回结果
	 */
	public boolean onDiscernResponse(DiscernResult result) {
		// Returns true when the result went to the open page and false when the page is closed, so
		// the caller can route it elsewhere. onPlayCallBack, onDiscernError and
		// onDetachedFromWindow follow the same pattern.
		boolean flag = true;
		if (aitalkView.getVisibility() != View.GONE) {
			mAitalkPage.onDiscernResponse(result);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 播放结束的回调
	 */
	public boolean onPlayCallBack(int type, int result) {
		boolean flag = true;
		if (aitalkView.getVisibility() != View.GONE) {
			mAitalkPage.onPlayCallBack(type, result);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 语音识别界面出错提示
	 */
	public boolean onDiscernError(int errorCode) {
		boolean flag = true;
		if (aitalkView.getVisibility() != View.GONE) {
			mAitalkPage.onDiscernError(errorCode);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 监听到detachedFromWindow
	 */
	public boolean onDetachedFromWindow(int reason) {
		boolean flag = true;
		if (aitalkView.getVisibility() != View.GONE) {
			mAitalkPage.onDetachedFromWindow(reason);
		} else {
			flag = false;
		}
		return flag;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the page's own answer while open, and false while closed so the key is not
		// treated as consumed.
		if (aitalkView.getVisibility() != View.GONE) {
			return mAitalkPage.onKeyDown(keyCode, event);
		}
		return false;
	}

	public void onResume() {
		if (aitalkView.getVisibility() != View.GONE) {
			mAitalkPage.onResume();
		}
	}

	public void showPage() {
		// The checks run in order: first a recognised SIM operator, then an active network. Each
		// failure shows its own alert and stops there. The page is attached before it is made
		// visible and animated. Calling this again while already open does nothing.
		if (!isSIMCard()) {
			mAif.showAlert(R.string.toast_not_simcard);
		} else if (!isNetworkConnected(mContext)) {
			mAif.showAlert(R.string.label_toast_network);
		} else {
			if (aitalkView.getVisibility() == View.GONE) {
				mAitalkPage.onAttachedToWindow(mParent.getMyViewPosition(),
						-1);
				aitalkView.setVisibility(View.VISIBLE);
				aitalkView.startAnimation(mAnim_slide_rightIn);
			}
		}
	}
	
	/**
	 * 判断网络连接是否已开
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network. Otherwise the
		// result is NetworkInfo.isAvailable, which reports availability rather than an established
		// connection.
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// 判断当前网络是否可用
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 把蓝牙按键命令转换成按键事件
	 */
	public boolean onBluetoothCommandChanged(int commandID, String keyData) {
		boolean flag = true;
		// keyData is parsed before the visibility check, so a non-numeric string throws
		// NumberFormatException even when the page is closed.
		int key = Integer.parseInt(keyData);
		// Command 83 sends down, 81 up, 82 left and 85 centre, each only when the page has a
		// contact. Command 84 starts voice input. Commands 86 and 101 are accepted with no action.
		// Any other ID is ignored but still returns true while the page is open.
		if (aitalkView.getVisibility() != View.GONE) {
			if (commandID == 83) {
				if (mAitalkPage.hasContact()) {
					this.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
				}
			} else if (commandID == 81) {
				if (mAitalkPage.hasContact()) {
					this.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
				}
			} else if (commandID == 84) {
				onDoAitalk();
			} else if (commandID == 82) {
				if (mAitalkPage.hasContact()) {
					this.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
				}
			} else if (commandID == 85) {
				if (mAitalkPage.hasContact()) {
					this.sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
				}
			} else if (commandID == 86
					|| commandID == 101) {
			} else if (commandID == 102) {
				// For command 102, keyData above 5 sends BACK when the parent is at position 1 and
				// jumps to the previous page otherwise. For example, keyData "7" at position 3
				// calls showJumpPrevious(3, 1, ...). At 5 or below, BACK is always sent.
				if (key > 5) {
					if (mParent.getMyViewPosition() == 1) {
						this.sendKeyCode(KeyEvent.KEYCODE_BACK);
					} else {
						mAif.showJumpPrevious(mParent.getMyViewPosition(),
								mFromViewFlag, MAnimation.push_right_in,
								MAnimation.push_right_out);
					}
				} else {
					this.sendKeyCode(KeyEvent.KEYCODE_BACK);
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 模拟Activity按键
	 */
	private void sendKeyCode(final int keyCode) {
		// Instrumentation.sendKeyDownUpSync must not run on the main thread, so each key is
		// injected on a new thread. Any failure there is dropped without notice.
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	public void onRestart(int lastViewPosition) {
		if (aitalkView.getVisibility() != View.GONE) {
			mAitalkPage.onRestart(lastViewPosition);
		}
	}
	
	/**
	 * Adapter given to AitalkPage. It intercepts page navigation and closing, and passes every
	 * voice and call request straight to mAif.
	 */
	private class MyActivity extends SampleActivityInterface {

		public MyActivity() {
		}

		@Override
		public void showPage(int id, int pageIndex, int myViewPosition, FilterObj obj,
				int flag, Animation inAnim, Animation outAnim) {
			// Page indexes 13 and 14 launch external activities instead of in-app pages. Any other
			// index goes to mAif with the parent's position as the first argument, replacing the
			// id that was passed in.
			if (pageIndex == 13) {
				startIntentAreNavi();
			} else if (pageIndex == 14) {
				startIntentNavi();
			} else {
				mAif.showPage(mParent.getMyViewPosition(), pageIndex, myViewPosition, obj,
						flag, inAnim, outAnim);
			}
		}

		@Override
		public void showPrevious(int at, Animation inAnim, Animation outAnim) {
			// Closing detaches the page at once but hides the view only when the slide-out
			// animation ends.
			if (aitalkView.getVisibility() != View.GONE) {
				mAitalkPage
						.onDetachedFromWindow(mParent.getMyViewPosition());
				aitalkView.startAnimation(mAnim_slide_rightOut);
			}
		}

		@Override
		public void startAitalk(int map) {
			mAif.startAitalk(map);
		}

		@Override
		public void startAitalk(int at, ArrayList<String> tips) {
			mAif.startAitalk(at, tips);
		}

		@Override
		public void stopAitalk() {
			mAif.stopAitalk();
		}

		@Override
		public void play(int id, String msg) {
			mAif.play(id, msg);
		}

		@Override
		public void setAitalkMenuLists(ArrayList<String> lists) {
			mAif.setAitalkMenuLists(lists);
		}

		@Override
		public boolean endCall() {
			return mAif.endCall();
		}

		@Override
		public void answerRingingCall() {
			mAif.answerRingingCall();
		}

		@Override
		public void call(String phoneNumber) {
			mAif.call(phoneNumber);
		}
		
	}
	
	private void onDoAitalk() {
		mAitalkPage.doAitalk();
	}
	
	/**
	 * 添加对电话卡的提示
	 */
	private boolean isSIMCard() {
		// Returns true only when getSimOperator matches one of five fixed operator codes. Any
		// other code, an empty string or null counts as no SIM.
		boolean isCard = false;
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iNumber = tm.getSimOperator();
		if (iNumber != null) {
			if (iNumber.equals("46000")//移动卡
				|| iNumber.equals("46002")//移动卡
				|| iNumber.equals("46007")) {//移动卡
				// 中国移动
				isCard = true;
			} else if (iNumber.equals("46001")) {
				// 中国联通
				isCard = true;
			} else if (iNumber.equals("46003")) {
				// 中国电信
				isCard = true;
			}
		}
		return isCard;
	}
}
