package com.ellaza.map;

import android.graphics.Point;
import android.util.Log;

/**
 * Abstract class brings common APIs for all other mark classes, such as
 * {@link Annotation} and {@link Overlay}. Users may call these
 * APIs to set or obtain information about a certain mark.
 */
public abstract class Mark {
	private static final String TAG = "[Mark]";
	/**
	 * A zero handle means no native object; every accessor checks it and then logs and returns a
	 * default instead of calling native code.
	 */
	protected long mHandle = 0; // Long integer representation of the mark
	protected boolean mCreated = false;

	/**
	 * Associates the mark with a string. Typically the string is a short title
	 * description for the mark.
	 * 
	 * @param newTitle
	 *            the title for the mark
	 */
	public void setTitle(String newTitle) {
		// The handle is checked before every native call. With no native object, setters do
		// nothing except log, and getters return null, false, or -1.
		if (this.mHandle != 0) {
			nativeSetTitle(mHandle, newTitle);
		} else {
			Log.e(TAG, "[setTitle] -> Native Object is NULL!");
		}
	}

	/**
	 * Gets title for the mark. If the native object is missing, null is
	 * returned
	 * 
	 * @return the title of the mark
	 */
	public String getTitle() {
		if (this.mHandle != 0) {
			return nativeGetTitle(mHandle);
		} else {
			Log.e(TAG, "[getTitle] -> Native Object is NULL!");
			return null;
		}
	}

	/**
	 * Associates the mark with a string. Typically the string is a more
	 * extensive description for the mark
	 * 
	 * @param newSubtitle
	 *            the subtitle for the mark
	 */
	public void setSubtitle(String newSubtitle) {
		if (mHandle != 0) {
			nativeSetSubtitle(mHandle, newSubtitle);
		} else {
			Log.e(TAG, "[setSubtitle] -> Native Object is NULL!");
		}
	}

	/**
	 * Gets subtitle for the mark. If the native object is missing, null is
	 * returned
	 * 
	 * @return the subtitle of the mark
	 */
	public String getSubtitle() {
		if (mHandle != 0) {
			return nativeGetSubtitle(mHandle);
		} else {
			Log.e(TAG, "[getSubtitle] -> Native Object is NULL!");
			return null;
		}
	}

	/**
	 * Sets the location of the mark with a Point object.
	 * 
	 * @param newPosition
	 *            the coordinate that uses a Point object
	 */
	public void setPosition(Point newPosition) {
		if (mHandle != 0) {
			// newPosition is dereferenced before the native call, so a null Point throws here even
			// when the handle is valid.
			nativeSetPosition(mHandle, newPosition.x, newPosition.y);
		} else {
			Log.e(TAG, "[setPosition] -> Native Object is NULL!");
		}
	}

	/**
	 * Gets position for the mark
	 * 
	 * @return Point - the location that uses a Point object
	 */
	public Point getPosition() {
		if (mHandle != 0) {
			return nativeGetPosition(mHandle);
		} else {
			Log.e(TAG, "[getPosition] -> Native Object is NULL!");
			return null;
		}
	}

	/**
	 * Set makr IsClickable
	 * 
	 * @param isClickable
	 *            Enable the mark event or not
	 */
	public void setClickable(boolean isClickable) {
		if (mHandle != 0) {
			nativeSetClickable(mHandle, isClickable);
		} else {
			Log.e(TAG, "[setClickable] -> Native Object is NULL!");
		}
	}

	/**
	 * Checks whether the mark is clickable
	 * 
	 * @return true if the mark accepts touch/hover events. Otherwise false.
	 */
	public boolean isClickable() {
		boolean result = false;
		if (mHandle != 0) {
			result = nativeIsClickable(mHandle);
		} else {
			Log.e(TAG, "[isClickable] -> Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Set mark hidden or not
	 * 
	 * @param isHidden
	 *            if Set the mark hidden. It will disappear on the map
	 */
	public void setHidden(boolean isHidden) {
		if (mHandle != 0) {
			nativeSetHidden(mHandle, isHidden);
		} else {
			Log.e(TAG, "[setHidden] -> Native Object is NULL!");
		}
	}

	/**
	 * Checks whether the mark is hidden
	 * 
	 * @return true if the mark will never been showed on the map
	 */
	public boolean isHidden() {
		boolean result = false;
		if (mHandle != 0) {
			result = nativeIsHidden(mHandle);
		} else {
			Log.e(TAG, "[isHidden] -> Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Sets a tag that can be used to identify the mark
	 * 
	 * @param tag
	 *            One key that used to identify a mark
	 */
	public void setTag(int tag) {
		if (mHandle != 0) {
			nativeSetTag(mHandle, tag);
		} else {
			Log.e(TAG, "[setTag] -> Native Object is NULL!");
		}
	}

	/**
	 * Gets the tag of the mark
	 * 
	 * @return the tag of the mark
	 */
	public int getTag() {
		if (mHandle != 0) {
			return nativeGetTag(mHandle);
		} else {
			Log.e(TAG, "[getTag] -> Native Object is NULL!");
			// -1 is returned when there is no native object, so it cannot be told apart from a tag
			// that was actually set to -1.
			return -1;
		}
	}

	/**
	 * Checks whether the user has selected this mark or not
	 * 
	 * @return true if the mark is selected
	 */

	public boolean isSelected() {
		if (mHandle != 0) {
			return nativeIsSelected(mHandle);
		} else {
			Log.e(TAG, "[setSelected] -> Native Object is NULL!");
			return false;
		}
	}

	/**
	 * Shows callout on the map for the mark
	 * 
	 * @param isShown
	 *            if show the callout
	 */
	public void showCallout(boolean isShown) {
		if (mHandle != 0) {
			nativeShowCallout(mHandle, isShown);
		} else {
			Log.e(TAG, "[showCallout] -> Native Object is NULL!");
		}
	}

	/**
	 * Sets the style of callout popup window.
	 * 
	 * @param style
	 *            a CalloutStyle instance declared the style of the callout
	 */
	public void setCalloutStyle(CalloutStyle style) {
		if (mHandle != 0) {
			// The style is read field by field, and the anchor is split into x and y, because the
			// native call takes only primitives; a null style or anchor throws here.
			nativeSetCalloutStyle(mHandle, style.titleSize,
					style.subtitleSize, style.titleColor,
					style.subtitleColor, style.titleColorHighlighted,
					style.subtitleColorHighlighted, style.leftIcon,
					style.rightIcon, style.anchor.getX(),
					style.anchor.getY());
		} else {
			Log.e(TAG, "[setCalloutStyle] -> Native Object is NULL!");
		}
	}

	/**
	 * Gets current style of the callout window. This method can be used to get
	 * style and modify its attributes and set style again with the same
	 * instance of CalloutStyle object
	 * 
	 * @return the style of the callout window
	 */
	public CalloutStyle getCalloutStyle() {
		// The native side builds the returned style, so a caller can change it and pass it back to
		// setCalloutStyle.
		if (mHandle != 0) {
			return nativeGetCalloutStyle(mHandle);
		} else {
			Log.e(TAG, "[getCalloutStyle] -> Native Object is NULL!");
			return null;
		}
	}

	private static native void nativeSetTitle(long ovl, String title);

	private static native String nativeGetTitle(long ovl);

	private static native void nativeSetSubtitle(long mark, String string);

	private static native String nativeGetSubtitle(long mark);

	private static native void nativeSetPosition(long mark, int x, int y);

	private static native Point nativeGetPosition(long mark);

	private static native void nativeSetClickable(long mark, boolean val);

	private static native boolean nativeIsClickable(long mark);

	private static native void nativeSetTag(long mark, int val);

	private static native int nativeGetTag(long mark);

	private static native void nativeSetHidden(long mark, boolean val);

	private static native boolean nativeIsHidden(long mark);

	private static native boolean nativeIsSelected(long mark);

	private static native void nativeShowCallout(long mark, boolean show);

	private static native void nativeSetCalloutStyle(long mark,
			int titleSize, int subtitleSize, int titleColor,
			int subtitleColor, int titleColorHighlighted,
			int subtitleColorHighlighted, int leftIcon, int rightIcon,
			float ax, float ay);

	private static native CalloutStyle nativeGetCalloutStyle(long mark);
}
