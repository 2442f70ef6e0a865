/*
 * Builds short view animations from an int code: createAnimation maps each CREATE_ constant to a
 * private builder, and every builder sets a 100 ms duration. Unknown codes return null, so callers
 * must check the result before starting it.
 */
package com.ellaza.yijia.android.mapbarmap.search;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	public static final int CREATE_DOWN = 0x1001;
	public static final int CREATE_SCALE = 0x1002;
	public static final int CREATE_ALPHA = 0x1003;
	public static final int CREATE_ROTATE = 0x1004;
	private static final int mAnimationDefaultDuration = 100;

	public static Animation createAnimation(Context cxt, int animationType) {
		Animation result = null;
		switch (animationType) {
		case CREATE_DOWN: {
			result = createAnimationTranslate();
		}
		break;
		case CREATE_SCALE: {
			result = createAnimationScale(cxt);
		}
		break;
		case CREATE_ALPHA: {
			result = createAnimationAlpha(cxt);
		}
		break;
		case CREATE_ROTATE: {
			// The string "360" is parsed to 360, and the pivot (0, 0) is in absolute pixels, so
			// the view turns one full circle about its top-left corner.
			result = createAnimationRotate(0, 0, "360");
		}
		break;

		default:
			break;
		}
		return result;
	}

	/** 从上方滑入 */
	private static Animation createAnimationTranslate() {
		// X stays at 0 while Y moves from -1 to 0 of the view's own height, so a view 80 px tall
		// starts 80 px above its place and slides down into it.
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
		translate.setDuration(mAnimationDefaultDuration);
		return translate;
	}

	private static Animation createAnimationRotate(int pivotXDelta,
			int pivotYDelta, String angle) {
		int intangle = Integer.parseInt(angle);

		/**
		 * RotateAnimation(float fromDegrees, float toDegrees, float pivotX,
		 * float pivotY) Constructor to use when building a rotate animation 用于建立旋转动画的构造函数
		 * 
		 * pivotX：这是用于指定视图的最终位置的旋转属性的X坐标，假设如果是0就意味着旋转中心为视图的左边界，
		 * 如果是视图的宽度就是视图的右边界，如果是视图宽度的一半就是视图的中心，动画会围绕这个中心旋转，
		 * 中心点最终位置是视图的中心点，若该参数设置的是绝对值则必须与X轴都相等，pivotY就是y轴的值
		 */
		RotateAnimation animation = new RotateAnimation(0, intangle,
				pivotXDelta, pivotYDelta);

		// 设置动画时间
		animation.setDuration(mAnimationDefaultDuration);
		/**
		 * boolean setFillAfter (boolean fillAfter)
		 * 参数是:当此布尔值为真时动画转换应用于在内心（fillafter为真，保留动画的状态应用到最后）。
		 */
		animation.setFillAfter(true);
		return animation;
	}

	/** 放大或缩小 */
	private static Animation createAnimationScale(Context cxt) {
		// Both axes grow from 0 to 1 with no pivot given, so the view grows out of its top-left
		// corner.
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f);
		scale.setDuration(mAnimationDefaultDuration);
		return scale;
	}

	/** 透明或者不透明 */
	private static Animation createAnimationAlpha(Context cxt) {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(mAnimationDefaultDuration);
		return alpha;
	}

}
