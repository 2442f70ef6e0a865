/*
 * Plain holder with public fields only: the ints start at 0 and anchor starts at null until a
 * caller fills them in.
 */
package com.ellaza.map;

/**
 * The look of a mark's callout: text sizes and colours, the icons on its left and right, and
 * where it is anchored on the mark.
 */
public class CalloutStyle {
	public int titleSize;
	public int subtitleSize;
	public int titleColor;
	public int subtitleColor;
	public int titleColorHighlighted;
	public int subtitleColorHighlighted;
	public int leftIcon;
	public int rightIcon;
	public Vector2D anchor;
}
