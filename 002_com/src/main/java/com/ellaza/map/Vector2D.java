/*
 * Mutable: set replaces both values together, so one instance can be reused, and the getters
 * return the stored floats unchanged.
 */
package com.ellaza.map;

/**
 * A pair of floats: an offset, a pivot within an icon, or a range.
 */
public class Vector2D {
	private float mX;
	private float mY;

	public Vector2D(float x, float y) {
		mX = x;
		mY = y;
	}

	public void set(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
