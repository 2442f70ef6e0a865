package com.ellaza.stubs.engine;

import android.graphics.Point;

import com.ellaza.map.CalloutStyle;
import com.ellaza.map.Mark;
import com.ellaza.map.Vector2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native marks' callout styles (Mark's callout natives): the style set on a mark
 * is the one it answers, and a mark never set answers a style with no icons, anchored at the top
 * center. Title, subtitle and position answer what was set (an annotation's position from its
 * creation); a mark never given them has empty texts and sits at 0,0.
 */
@Implements(value = Mark.class, isInAndroidSdk = false)
public class ShadowMark {
	private static final Map<Long, CalloutStyle> sStyles = new HashMap<Long, CalloutStyle>();
	private static final Map<Long, String> sTitles = new HashMap<Long, String>();
	private static final Map<Long, String> sSubtitles = new HashMap<Long, String>();
	private static final Map<Long, Point> sPositions = new HashMap<Long, Point>();

	@Implementation
	protected static void nativeSetTitle(long mark, String title) {
		sTitles.put(mark, title);
	}

	@Implementation
	protected static String nativeGetTitle(long mark) {
		String title = sTitles.get(mark);
		return title == null ? "" : title;
	}

	@Implementation
	protected static void nativeSetSubtitle(long mark, String subtitle) {
		sSubtitles.put(mark, subtitle);
	}

	@Implementation
	protected static String nativeGetSubtitle(long mark) {
		String subtitle = sSubtitles.get(mark);
		return subtitle == null ? "" : subtitle;
	}

	@Implementation
	protected static void nativeSetPosition(long mark, int x, int y) {
		sPositions.put(mark, new Point(x, y));
	}

	@Implementation
	protected static Point nativeGetPosition(long mark) {
		Point p = sPositions.get(mark);
		return p == null ? new Point(0, 0) : new Point(p.x, p.y);
	}

	@Implementation
	protected static void nativeSetCalloutStyle(long mark, int titleSize, int subtitleSize,
			int titleColor, int subtitleColor, int titleColorHighlighted,
			int subtitleColorHighlighted, int leftIcon, int rightIcon, float ax, float ay) {
		CalloutStyle style = new CalloutStyle();
		style.titleSize = titleSize;
		style.subtitleSize = subtitleSize;
		style.titleColor = titleColor;
		style.subtitleColor = subtitleColor;
		style.titleColorHighlighted = titleColorHighlighted;
		style.subtitleColorHighlighted = subtitleColorHighlighted;
		style.leftIcon = leftIcon;
		style.rightIcon = rightIcon;
		style.anchor = new Vector2D(ax, ay);
		sStyles.put(mark, style);
	}

	@Implementation
	protected static CalloutStyle nativeGetCalloutStyle(long mark) {
		CalloutStyle set = sStyles.get(mark);
		CalloutStyle style = new CalloutStyle();
		if (set != null) {
			style.titleSize = set.titleSize;
			style.subtitleSize = set.subtitleSize;
			style.titleColor = set.titleColor;
			style.subtitleColor = set.subtitleColor;
			style.titleColorHighlighted = set.titleColorHighlighted;
			style.subtitleColorHighlighted = set.subtitleColorHighlighted;
			style.leftIcon = set.leftIcon;
			style.rightIcon = set.rightIcon;
			style.anchor = new Vector2D(set.anchor.getX(), set.anchor.getY());
		} else {
			style.anchor = new Vector2D(0.5f, 0.0f);
		}
		return style;
	}
}
