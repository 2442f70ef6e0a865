/*
 * Animation that applies no view transform of its own. It interpolates two floats from
 * MyAnimaParam into a MyAnimaValue that the caller passes to getTransformation, and the caller
 * then reads valueX and valueY.
 */
package com.ellaza.android.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * MLinearLayout底部横线的滑动动画：把起点和宽度从(fromX, fromY)移到(toX, toY).
 */
public class MyAnimation extends Animation {

	private MyAnimaParam param;

	public MyAnimation(MyAnimaParam param) {
		this.param = param;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Any other Transformation is left untouched. Example: fromX 0 and toX 100 at
		// interpolatedTime 0.25 give valueX 25.
		if (t instanceof MyAnimaValue) {
			((MyAnimaValue) t).valueX = param.fromX + (param.toX - param.fromX) * interpolatedTime;
			((MyAnimaValue) t).valueY = param.fromY + (param.toY - param.fromY) * interpolatedTime;
		}
	}

	public static class MyAnimaParam {
		public float fromX;
		public float toX;
		public float fromY;
		public float toY;
	}

	public static class MyAnimaValue extends Transformation {
		public float valueX;
		public float valueY;
	}
}
