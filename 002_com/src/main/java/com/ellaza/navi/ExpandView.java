/*
 * An ImageView whose pixels are drawn by native code into a bitmap this view owns. Native init and
 * the listener are static, so they are shared by every instance. Layout params set the bitmap size
 * and pass it on to the native side. render() allocates the bitmap when needed, has the native
 * side draw into it, then notifies the listener or changes visibility itself. Hiding the view
 * closes the native view and releases the bitmap.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 扩展View。
 * <p>
 * 展示一些不常用或者独立于地图之外的信息。
 *
 */
public class ExpandView extends ImageView {
	private static final String TAG = "[ExpandView]";

	/**
	 * Static: setting it on any instance replaces it for all; when it is null, render() toggles
	 * visibility directly.
	 */
	private static Listener mListener = null;

	/**
	 * Static, so nativeInit runs only for the first ExpandView constructed; later ones only log.
	 */
	private static boolean mInited = false;

	/**
	 * Copied from the layout params rather than the measured size, and used as the bitmap
	 * dimensions.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Recycled when the view is hidden, when render finds nothing to show with a listener set, and
	 * in finalize.
	 */
	private Bitmap mBitmap = null;
	// Set after the super constructor has applied the layout's visibility, so it starts as declared.
	private int mVisiable = getVisibility();
	/**
	 * Makes the next render allocate a new bitmap at the new size.
	 */
	private boolean mNeedResize = false;

	public ExpandView(Context context) {
		super(context);
		init();
	}

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!mInited) {
			nativeInit(this);
			mInited = true;
		} else {
			Log.e(TAG, "Has initialized somewhere!");
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		mWidth = params.width;
		mHeight = params.height;
		// The native side is resized at once, while the Java bitmap is replaced lazily on the next
		// render.
		resizeScreen(mWidth, mHeight);
		mNeedResize = true;
	}

	@Override
	public void setVisibility(int newVisiable) {
		// Requests for the current visibility are ignored, so no native open or close happens.
		if (newVisiable != mVisiable) {
			switch (newVisiable) {
			case VISIBLE:
				// Opens the native view only if the native side reports the open button should
				// show.
				if (shouldDisplayOpenButton()) {
					open();
				}
				break;
			default:
				// Any state other than VISIBLE (INVISIBLE or GONE) closes the native view if it is
				// showing, then releases the bitmap.
				if (shouldDisplay()) {
					closeOnce();
				}
				// The image lets go of the bitmap first, so showing the view again before the next
				// render draws no recycled bitmap.
				setImageBitmap(null);
				if (null != mBitmap && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
				break;
			}
			// Recorded before the super call so later requests compare against the new state.
			mVisiable = newVisiable;
			super.setVisibility(newVisiable);
		}
	}

	public interface Listener {

		public void onShouldDisplayOpenButton();

		public void onShouldDisplay();

		public void onShouldHidden();

	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	private static native void nativeInit(ExpandView expandView);

	/**
	 * 改变位图的大小。<br>
	 * 此方法在View大小改变的时候调用。
	 */
	public static native void resizeScreen(int width, int height);

	private static native boolean getBooleanConfig(int key);
	
	private static native void setBooleanConfig(int key, boolean value);
	
	/**
	 * 配置开关。
	 */
	public class EVConfig {
		/**
		 * 是否显示不相关道路方向。 分为“0”:不显示 或者 其他
		 */
		public static final int drawIrrelevantRoads = 34;
		/**
		 * 是否显示速度单位KM/H，而不是HZ。 分为：“0”：HZ 或者 其它。
		 */
		public static final int showUnitInHZ = 33;

		/**
		 * 是否隐藏标题条（例如：”134国道“这一条）。
		 */
		public static final int hideTitleBar = 35;
	}

	public static void setOtherConfig(int key, boolean value) {
		setBooleanConfig(key, value);
	}

	public static boolean getOtherConfig(int key) {
		return getBooleanConfig(key);
	}
	
	private static native int getSize(int key);
	
	/**
	 * The int returned by the native setter is passed back unchanged by setSizeConfig.
	 */
	private static native int setSize(int key, int value);
	
	/**
	 * 尺寸。
	 */
	public class EVSize {
		/**
		 * 标题条区域高度。
		 */
		public static final int titleBarHeight = 16;
	}
	
	public static int setSizeConfig(int key, int value) {
		return setSize(key, value);
	}

	public static int getSizeConfig(int key) {
		return getSize(key);
	}
	
	private static native int getColor(int type, boolean positive);
	
	private static native void setColor(int type, boolean positive, int value);
	
	/**
	 * 颜色配置。
	 */
	public class EVColor {
		/**
		 * 标题条颜色。
		 */
		public static final int titleBar = 1;
		/**
		 * 进度条颜色。
		 */
		public static final int progressBar = 2;
		/**
		 * 标题条文字颜色。
		 */
		public static final int titleBarText = 3;
	}
	
	public static void setColorConfig(int type, boolean positive, int value) {
		setColor(type, positive, value);
	}

	public static int getColorConfig(int type, boolean positive) {
		return getColor(type, positive);
	}
	
	/**
	 * 通知底层关闭当前扩展View。
	 */
	public static native void closeOnce();

	/**
	 * 打开扩展View。
	 */
	public static native void open();

	/**
	 * 是否可以显示扩展View。
	 */
	public static native boolean shouldDisplay();

	/**
	 * 是否可以显示打开扩展View的按钮。
	 */
	public static native boolean shouldDisplayOpenButton();

	/**
	 * 将扩展View绘制到指定位图。
	 */
	public static void render(Bitmap bitmap) {
		nativeRender(bitmap);
	}
	
	private static native void nativeRender(Bitmap bitmap);

	/**
	 * 根据底层状态刷新显示或隐藏扩展View。
	 */
	private void render() {
		if (shouldDisplay()) {
			// Allocates on first display or after a layout change; otherwise the same bitmap is
			// redrawn in place.
			if (null == mBitmap || mNeedResize) {
				mBitmap = Bitmap.createBitmap(mWidth, mHeight,
						Bitmap.Config.ARGB_8888);
				setImageBitmap(mBitmap);
				mNeedResize = false;
			}
			nativeRender(mBitmap);
			// Invalidate after the native draw so the view repaints with the new pixels.
			invalidate();
			if (null != mListener) {
				mListener.onShouldDisplay();
			} else {
				Log.w(TAG, "Listener is null!");
				// With no listener the view shows itself, and that setVisibility call may also
				// call open().
				setVisibility(View.VISIBLE);
			}
		} else {
			if (null != mListener) {
				mListener.onShouldHidden();

				// Only the listener path recycles here; the no-listener path releases the bitmap
				// inside setVisibility.
				if (null != mBitmap && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
			} else {
				Log.w(TAG, "Listener is null!");
				setVisibility(View.INVISIBLE);
			}
		}

		// Checked separately from the display branch, so the open-button callback can fire either
		// way.
		if (shouldDisplayOpenButton()) {
			if (null != mListener) {
				mListener.onShouldDisplayOpenButton();
			} else {
				Log.w(TAG, "Listener is null!");
			}
		}
	}

	@Override
	protected void finalize() {
		// Frees bitmap pixels that hiding has not already released.
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}
}
