/*
 * Shows a rotating strip of ads in a ViewFlipper, fed by the shared MAdDataManager, which calls
 * back through MAdDataListener when data is ready. The first size change or visible setVisibility
 * creates the flipper and starts fetching. finishFreshData rebuilds the flipper's rows on the UI
 * handler. mHandler then advances one ad per timer message and may toggle the view's visibility on
 * a longer timer. Touch handling pauses rotation while pressed and opens the current ad on
 * release. Attach and detach restart or cancel both timers and register or unregister the
 * listener.
 */
package com.ellaza.yijia.android.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.Vector;

public class AdView extends RelativeLayout implements MAdDataListener {
	/**
	 * Message codes for mHandler: one advances to the next ad, the other toggles the view's
	 * visibility.
	 */
	private static final int ADMOD_FRESH_MSG_FLAG = 1000003;
	private static final int ADMOD_HIDE_MSG_FLAG = 1000004;
	private static final int MADOBJ_ID = 10000000; // 用于AutoRunTextView的id
	/**
	 * A value of -1 in these layout-attribute fields means unset; setAdmobData and onDraw then
	 * fall back to the data manager's value.
	 */
	private int mFontSize = -1;
	private int mFontColor = -1;
	private String mFontFamily = null;
	private int mPressedFontColor = -1;
	private int mAdBgColor = -1;
	private int mAdPressedColor = -1;
	private int mAnimationType = -1;
	/**
	 * Set when the layout gives an android:background, so setAdmobData leaves that background
	 * alone.
	 */
	private boolean isBackGroundImg = false;
	private boolean isControlAd = false; // 为true时不自动隐藏/显示广告
	/**
	 * Selects which ad set (keyword or general) is read from the data manager and how refreshAd
	 * asks for data.
	 */
	private boolean isKeyType = false;
	/**
	 * Last size from onSizeChanged, used for the drawn frame and passed to each text row as its
	 * parent height.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Set on attach and cleared on detach; mADVHandler waits for it before showing data.
	 */
	private boolean isAttach = false;
	/**
	 * Lock held while the ad rows are rebuilt and the show listener is notified.
	 */
	private String synObj = "AdViewSyn";
	private MAdDataManager mAdDataManager;
	private ViewFlipper mFlipper;
	private Context mContext;
	private String type = "all";
	/**
	 * Ads currently shown; the flipper's children are built from this list in the same order.
	 */
	private Vector<MAdObject> vMAdmobs;
	private int mWindowVisibility = VISIBLE;
	/**
	 * Index of the shown ad, kept in step with the flipper and reset to 0 on each rebuild.
	 */
	private int mCurrentIndex = 0;
	private static Handler uiThreadHandler = new Handler();
	public static interface AdClick {
		public boolean onAdClick();
	}

	public static interface AdViewShow {
		public void onAdViewShowed(boolean isShow);
	}

	private AdViewShow adViewShow;
	private AdClick adClick;

	/**
	 * Defers showing data until the view is attached: if not yet attached, it re-posts itself
	 * every 100 ms; once attached, it shows the data and clears isAttach so only one delivery
	 * acts.
	 */
	private Handler mADVHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isAttach) {
				finishFreshData();
				isAttach = false;
			} else {
				mADVHandler.removeMessages(1);
				Message mMsg = mADVHandler.obtainMessage(1);
				mADVHandler.sendMessageDelayed(mMsg, 100);
			}
		}
	};
	private boolean isDown = false;
	private boolean isOnScreen;
	private boolean isSetControll = false;
	// 切换广告及控制广告显示
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Fresh message: when not pressed, the index wraps, so with 3 ads index 2 becomes
				// 3 and then 0. The next child's marquee is reset, the flipper steps forward and
				// the next timer is set. While pressed the message is dropped, and the chain
				// resumes from the touch-up handling.
				switch (msg.what) {
				case ADMOD_FRESH_MSG_FLAG:
					if (!isDown) {
						mCurrentIndex++;
						if (vMAdmobs != null
								&& mCurrentIndex >= vMAdmobs.size()) {
							mCurrentIndex = 0;
						}

						View vi = mFlipper.getChildAt(mCurrentIndex);
						if (vi != null) {
							AutoRunTextView artv = (AutoRunTextView) vi
									.findViewById(MADOBJ_ID);
							if (artv != null) {
								artv.reset();
							}
							mFlipper.showNext();
							freshAdmod();
						}
					}

					break;
				case ADMOD_HIDE_MSG_FLAG:
					controlAdShow();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				
			}
		}
	};
	/**
	 * Guards the one-time flipper creation and first data request, done by whichever of
	 * onSizeChanged or setVisibility runs first.
	 */
	private boolean isReady = true;

	/**
	 * Custom attributes are read from the app's own package namespace. The background attribute is
	 * read from the Android namespace.
	 */
	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setFocusable(true);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setClickable(true);
		if (attrs != null) {
			String selfspace = "http://schemas.android.com/apk/res/android";
			String namespace = "http://schemas.android.com/apk/res/"
					+ context.getPackageName();
			mFontSize = attrs.getAttributeUnsignedIntValue(namespace,
					"textSize", -1);
			mFontFamily = attrs.getAttributeValue(namespace, "textFamily");
			mFontColor = attrs.getAttributeUnsignedIntValue(namespace,
					"textColor", -1);
			mPressedFontColor = attrs.getAttributeUnsignedIntValue(namespace,
					"pressedTextColor", -1);
			mAdBgColor = attrs.getAttributeUnsignedIntValue(namespace,
					"backgroundColor", -1);
			mAdPressedColor = attrs.getAttributeUnsignedIntValue(namespace,
					"pressedColor", -1);
			mAnimationType = attrs.getAttributeUnsignedIntValue(namespace,
					"animationType", -1);
			isControlAd = attrs.getAttributeBooleanValue(namespace,
					"isControlAd", false);
			String bk = attrs.getAttributeValue(selfspace, "background");
			if (bk != null) {
				isBackGroundImg = true;
			}
		}

		mAdDataManager = MAdDataManager.getInstance(mContext);

		mAdDataManager.addListener(this);
	}

	public AdView(Context context) {
		this(context, null, 0);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 开启定位
	 */
	public void enableLocation() {
		if (mAdDataManager != null) {
			mAdDataManager.enableLocation();
		}
	}

	/**
	 * 关闭定位
	 */
	public void disableLocation() {
		if (mAdDataManager != null) {
			mAdDataManager.disableLocation();
		}
	}

	/**
	 * 设置关键字
	 */
	public void setKeyWord(String keyword) {
		if (mAdDataManager != null) {
			// A blank keyword only switches back to the general ad set; no refresh is requested
			// here.
			if (keyword == null || "".equals(keyword.trim())) {
				isKeyType = false;
				
			} else {
				isKeyType = true;
				String oldKeyword = mAdDataManager.getKeyWord();
				if (!keyword.equals(oldKeyword)) {
					mAdDataManager.setKeyWord(keyword.trim());
					refreshAd();
				}
			}
		}
	}

	/**
	 * 设置合作类型
	 */
	public void setAdType(String type) {
		if (mAdDataManager != null) {
			if (type != null && !"".equals(type.trim())) {
				String oldType = mAdDataManager.getType();
				if (!type.equals(oldType)) {
					mAdDataManager.setType(type.trim());
					refreshAd();
				}
			}
		}
	}

	/**
	 * 刷新获取数据
	 */
	public void refreshAd() {
		if (mAdDataManager != null) {
			// Keyword mode passes false to the data manager and general mode passes true.
			if (isKeyType) {
				mAdDataManager.refreshAd(false);
			} else {
				mAdDataManager.refreshAd(true);
			}

		}
	}

	/**
	 * 定位发生变化时调用
	 * 
	 * @param loc
	 *            Location对象
	 */
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			mAdDataManager.onLocationChanged(loc);
		}
	}

	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mWindowVisibility = visibility;
	}

	/**
	 * 创建flipper
	 */
	private void addFlipper() {
		if (mFlipper == null) {
			mFlipper = new ViewFlipper(mContext);
			mFlipper.setFlipInterval(2000);
			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			// The vertical-centering rule is added only when Configs.SDK_INT is above 3.
			if (Configs.SDK_INT > 3) {
				vlp.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			mFlipper.setLayoutParams(vlp);
			mFlipper.setVisibility(VISIBLE);
			this.addView(mFlipper);
			postInvalidate();
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		// On the first size change the flipper is built and data requested; when startGetData
		// returns true the data is shown at once.
		if (isReady) {
			addFlipper();
			isReady = false;
			if (mAdDataManager.startGetData()) {
				finishFreshData();
			}
		}
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Hiding unregisters from data callbacks. Any other visibility re-registers and, on first
		// use, defers showing data through mADVHandler until attached.
		if (visibility == GONE) {
			mAdDataManager.removeListener(this);
		} else {
			mAdDataManager.addListener(this);
			if (isReady) {
				addFlipper();
				isReady = false;

				boolean hasGetData = mAdDataManager.startGetData();

				if (hasGetData) {
					mADVHandler.removeMessages(1);
					Message mMsg = mADVHandler.obtainMessage(1);
					mADVHandler.sendMessageDelayed(mMsg, 100);
				}

			}
		}
	}

	public void setOnAdClick(AdClick click) {
		this.adClick = click;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touch handling runs only when ads are present; the event is passed on to the superclass
		// in every case.
		if (mFlipper != null && vMAdmobs != null && !vMAdmobs.isEmpty()) {
			float x, y;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				setPressed(true);
				AutoRunTextView artv = (AutoRunTextView) mFlipper
						.getCurrentView().findViewById(MADOBJ_ID);
				if (artv != null) {
					artv.stopMarquee();
				}

				// Cancels the pending rotation so the ad under the finger does not change while
				// pressed.
				mHandler.removeMessages(ADMOD_FRESH_MSG_FLAG);

			} else if (action == MotionEvent.ACTION_MOVE) {
				x = event.getX();
				y = event.getY();
				int left = 0;
				int top = 0;
				int right = getWidth();
				int bottom = getHeight();
				// The view's own bounds in local coordinates are compared with event coordinates
				// that are local to the view.
				if (x < left || x > right || y < top || y > bottom) {
					setPressed(false);
				} else {
					setPressed(true);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// Release restarts rotation and the marquee. If the finger is still inside the
				// bounds, it counts as a click: a set AdClick handles it, otherwise the ad URL is
				// opened. The new-task flag lets a non-Activity context start the activity, and
				// failures are ignored.
				freshAdmod();
				AutoRunTextView artv = (AutoRunTextView) mFlipper
						.getCurrentView().findViewById(MADOBJ_ID);
				if (artv != null) {
					artv.startMarquee();
				}
				if (isPressed()) {
					if (mCurrentIndex < vMAdmobs.size()) {
						try {
							if(adClick!=null){
								adClick.onAdClick();
							}else{
								final MAdObject mAd = vMAdmobs.get(mCurrentIndex);
								// 广告点击
								final Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(mAd
												.getUrl()));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
								MapNaviAnalysis.onEvent(mContext,
										"公交广告点击,"+mAd.getName());
							}
						} catch (Exception ex) {
						}
					}
				}
				setPressed(false);
			} else if (action == MotionEvent.ACTION_CANCEL) {
				setPressed(false);
				freshAdmod();
				AutoRunTextView artv = (AutoRunTextView) mFlipper
						.getCurrentView().findViewById(MADOBJ_ID);
				if (artv != null) {
					artv.startMarquee();
				}
			}
			return super.dispatchTouchEvent(event);
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	/**
	 * Mirrors the pressed state into isDown, which both pauses rotation in mHandler and selects
	 * the highlighted frame in onDraw.
	 */
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		isDown = pressed;
		invalidate();
	}

	/**
	 * 获取广告切换时间
	 */
	private int getNextTime() {
		// Delay in milliseconds before the next switch: the current ad's own time, or 5000 when no
		// ad is at that index.
		int time = 5000;
		if (vMAdmobs != null && mCurrentIndex < vMAdmobs.size()) {
			try {
				time = vMAdmobs.get(mCurrentIndex).getTime();
			} catch (Exception ex) {
			}
		}
		return time;
	}

	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			if (mFlipper != null && vMAdmobs != null && !vMAdmobs.isEmpty()) {
				int mPressColor = mAdPressedColor;
				if (mPressColor == -1) {
					mPressColor = mAdDataManager.getAdPressedColor();
				}
				// Pressed: a translucent fill (alpha 90) plus a 7-pixel stroke, widened by one
				// pixel on each side. Otherwise a faint 1-pixel inset outline. Both use the
				// layout's pressed color, or the data manager's when unset.
				if (isDown) {
					Rect bounds = new Rect(-1, 0, mWidth + 1, mHeight);
					/* 绘制矩形 */
					Paint paint = new Paint();
					paint.setColor(mPressColor);
					paint.setAlpha(90);
					canvas.drawRect(bounds, paint);

					/* 描绘外框 */
					Paint paintStroke = new Paint();
					paintStroke.setColor(mPressColor);
					paintStroke.setStyle(Paint.Style.STROKE);
					paintStroke.setStrokeJoin(Paint.Join.ROUND);
					paintStroke.setStrokeCap(Paint.Cap.ROUND);
					paintStroke.setStrokeWidth(7);
					canvas.drawRect(bounds, paintStroke);

				} else {
					Rect bounds = new Rect(1, 1, mWidth - 1, mHeight - 2);
					/* 描绘外框 */
					Paint paintStroke = new Paint();
					paintStroke.setColor(mPressColor);
					paintStroke.setStyle(Paint.Style.STROKE);
					paintStroke.setStrokeWidth(1);
					paintStroke.setAlpha(50);
					canvas.drawRect(bounds, paintStroke);
				}
			}
		} catch (Exception ex) {
		
		}
	}

	/**
	 * 重新设置广告信息
	 */
	private void freshAdmod() {
		// Schedules one fresh message. Pending ones are not cancelled here, so callers that
		// restart rotation remove ADMOD_FRESH_MSG_FLAG first.
		mHandler.sendEmptyMessageDelayed(ADMOD_FRESH_MSG_FLAG, getNextTime());
	}

	/**
	 * 控制广告显示
	 */
	private void controlAdShow() {
		// Toggles between VISIBLE and GONE every hideTime ms and re-arms itself. A hide time of
		// 30000 or less, such as 20000, schedules nothing.
		if (isOnScreen && !isControlAd) {
			int hideTime = mAdDataManager.getAdHideTime();
			if (hideTime > 30000) {
				int visible = this.getVisibility();
				if (visible == VISIBLE) {
					this.setVisibility(GONE);
				} else {
					this.setVisibility(VISIBLE);
				}
				mHandler.sendEmptyMessageDelayed(ADMOD_HIDE_MSG_FLAG, hideTime);
			}
		}
	}

	private void setControll() {
		// isSetControll guarantees a single hide-timer chain; detaching sets it to true, and
		// reattaching clears it so the chain can restart.
		if (isOnScreen && !isControlAd && !isSetControll) {
			int hideTime = mAdDataManager.getAdHideTime();
			if (hideTime > 30000) {
				isSetControll = true;
				mHandler.sendEmptyMessageDelayed(ADMOD_HIDE_MSG_FLAG, hideTime);
			}
		}
	}

	/**
	 * 设置广告数据
	 */
	private void setAdmobData() {
		// Rebuilds the flipper from the data manager's current ads, but only while attached and
		// only when the selected ad set is non-empty.
		if (isOnScreen) {
			setControll();
			if (mAdDataManager.getAdCount(isKeyType) > 0) {
				if (mFlipper != null) {
					if(isKeyType){
						mFlipper.clearAnimation();
					}
					// Background priority: an XML background is kept. Otherwise the layout color
					// is used, or else the manager's color and then its drawable, where a drawable
					// replaces a color.
					if (!isBackGroundImg) {
						if (mAdBgColor != -1) {
							setBackgroundColor(mAdBgColor);
						} else {
							int bgColor = mAdDataManager.getAdBgColor();
							if (bgColor != -1) {
								setBackgroundColor(bgColor);
							}
							Drawable d = mAdDataManager.getBackGroundImg(isKeyType);
							if (d != null) {
								setBackgroundDrawable(d);
							}
						}

					}
					// 设置动画
					int aniType = mAnimationType;
					if (aniType == -1) {
						aniType = mAdDataManager.getAnimationType();
					}
					// Types 1 to 7 pick a matching animation pair; any other value, including -1
					// from the manager, pushes up.
					switch (aniType) {
					case 1:
						mFlipper.setInAnimation(MAnimation.push_down_in);
						mFlipper.setOutAnimation(MAnimation.push_down_out);
						break;
					case 2:
						mFlipper.setInAnimation(MAnimation.push_left_in);
						mFlipper.setOutAnimation(MAnimation.push_left_out);
						break;
					case 3:
						mFlipper.setInAnimation(MAnimation.push_right_in);
						mFlipper.setOutAnimation(MAnimation.push_right_out);
						break;
					case 4:
						mFlipper.setInAnimation(MAnimation.hyperspace_in);
						mFlipper.setOutAnimation(MAnimation.hyperspace_out);
						break;
					case 5:
						mFlipper.setInAnimation(MAnimation.fade_in);
						mFlipper.setOutAnimation(MAnimation.fade_out);
						break;
					case 6:
						mFlipper.setInAnimation(MAnimation.zoom_in);
						mFlipper.setOutAnimation(MAnimation.zoom_out);
						break;
					case 7:
						mFlipper.setInAnimation(MAnimation.solid_in);
						mFlipper.setOutAnimation(MAnimation.solid_out);
						break;
					default:
						mFlipper.setInAnimation(MAnimation.push_up_in);
						mFlipper.setOutAnimation(MAnimation.push_up_out);
						break;
					}
					int textSize = mFontSize;
					if (textSize == -1) {
						textSize = mAdDataManager.getFontSize();
					}
					int textColor = mFontColor;
					if (textColor == -1) {
						textColor = mAdDataManager.getFontColor();
					}
					mFlipper.removeAllViews();
					vMAdmobs = mAdDataManager.getMAdmobs(isKeyType);
					// Each row is an icon, a marquee text taking the remaining width (weight 1)
					// and, for a positive distance, a smaller distance label. An exception skips
					// only that ad.
					for (int i = 0; i < vMAdmobs.size(); i++) {
						try {
							MAdObject mAd = vMAdmobs.get(i);
							LinearLayout parentLayer = new LinearLayout(mContext);
							LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT);
							vlp.leftMargin = 0;
							vlp.topMargin = 0;
							parentLayer.setGravity(Gravity.CENTER_VERTICAL); // 居中
							parentLayer.setOrientation(LinearLayout.HORIZONTAL);
							parentLayer.setPadding(5, 3, 5, 3);
							parentLayer.setLayoutParams(vlp);
							parentLayer.setVisibility(VISIBLE);

							// img
							ImageView iv = new ImageView(mContext);
							LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							iv.setImageBitmap(mAd.getIcon());
							iv.setVisibility(VISIBLE);
							iv.setLayoutParams(vlp1);
							iv.setPadding(0, 0, 2, 0);
							parentLayer.addView(iv);

							AutoRunTextView artv = new AutoRunTextView(mContext);
							artv.setId(MADOBJ_ID);
							artv.setSingleLine(true);
							artv.setText(mAd.getName());
							artv.setParentHeight(mHeight);
							artv.setTextSize(textSize);
							artv.setTextColor(textColor);
							LinearLayout.LayoutParams vlp2 = new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT);
							vlp2.weight = 1;
							artv.setVisibility(VISIBLE);
							artv.setLayoutParams(vlp2);
							parentLayer.addView(artv);
							/**
							 * 显示广告距离
							 * */
							int dis = mAd.getDis();
							if (dis > 0) {
								TextView tv = new TextView(mContext);
								tv.setSingleLine(true);
								tv.setTextSize(formatFontSize(textSize));
								tv.setTextColor(textColor);
								LinearLayout.LayoutParams vlp3 = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								tv.setPadding(2, 0, 0, 0);
								tv.setVisibility(VISIBLE);
								tv.setLayoutParams(vlp3);
								parentLayer.addView(tv);
								tv.setText(formatDis(dis));
							}
							mFlipper.addView(parentLayer);
						} catch (Exception ex) {
						
						}
					}
					// Restarts from the first ad and replaces any pending rotation with a fresh
					// one.
					mCurrentIndex = 0;
					postInvalidate();
					mHandler.removeMessages(ADMOD_FRESH_MSG_FLAG);
					freshAdmod();
				}
			}
		}
	}

	/**
	 * Above 1000 m, shows kilometres with one decimal, so 1234 gives round(12.34)=12 and then
	 * "1.2km". 1000 and below stay in metres, as in "1000m".
	 */
	private String formatDis(int dis) {
		if (dis > 1000) {
			return (Math.round(dis * 10.0 / 1000.0) / 10.0) + "km";
		} else {
			return dis + "m";
		}
	}

	/**
	 * Shrinks sizes above 12 by 4, then 2, then 1, picking the first that stays at 12 or more. So
	 * 20 gives 16, 14 gives 12 and 13 gives 12; 12 and below are unchanged.
	 */
	private int formatFontSize(int fontSize) {
		if (fontSize > 12) {
			int tmp = fontSize - 4;
			if (tmp < 12) {
				tmp = fontSize - 2;
				if (tmp < 12) {
					tmp = fontSize - 1;
				}
			}
			return tmp;
		} else {
			return fontSize;
		}
	}

	@Override
	public void finishFreshData() {
		// Called by the data manager; the rebuild and the AdViewShow callback run on
		// uiThreadHandler. The listener is told whether the selected ad set holds any ads.
		uiThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {
					setAdmobData();
					if(adViewShow!=null){
						if (mAdDataManager.getAdCount(isKeyType) > 0) {
							adViewShow.onAdViewShowed(true);
						}else{
							adViewShow.onAdViewShowed(false);
						}
					}
				}
			}
		});
	}

	public void addViewShowListener(AdViewShow show){
		this.adViewShow = show;
	}
	
	@Override
	public void startFreshData() {
	}

	/**
	 * Attaching lets a waiting mADVHandler message show data. It re-registers unless GONE and,
	 * when rows already exist, restarts the hide timer and rotation.
	 */
	protected void onAttachedToWindow() {
		isOnScreen = true;
		isAttach = true;
		super.onAttachedToWindow();
		if (getVisibility() != GONE) {
			mAdDataManager.addListener(this);
		}
		if (mFlipper != null && vMAdmobs != null && !vMAdmobs.isEmpty()) {
			isSetControll = false;
			setControll();
			mHandler.removeMessages(ADMOD_FRESH_MSG_FLAG);
			freshAdmod();
		}
	}

	/**
	 * Stops both timers and data callbacks. Setting isSetControll keeps setControll from arming a
	 * hide timer until the next attach.
	 */
	protected void onDetachedFromWindow() {
		isOnScreen = false;
		isAttach = false;
		isSetControll = true;
		mHandler.removeMessages(ADMOD_FRESH_MSG_FLAG);
		mHandler.removeMessages(ADMOD_HIDE_MSG_FLAG);
		mAdDataManager.removeListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * 广告是否显示
	 */
	public boolean isAdViewVisible() {
		// The ad counts as shown only when neither the window nor the view itself is GONE.
		return mWindowVisibility != GONE && getVisibility() != GONE;
	}

	/**
	 * Stops only the flipper's own animation and auto-flip; mHandler's rotation messages are left
	 * pending.
	 */
	public void stopAnimation() {
		if(mFlipper!=null){
			mFlipper.clearAnimation();
			mFlipper.stopFlipping();
		}
	}

	public boolean isKeyType() {
		return isKeyType;
	}
}
