/*
 * Computes the offset and alpha for one move-and-fade between two points, with the caller
 * supplying the current time on each frame. startNow arms it, and each getTransformation call
 * fills a Transformation from the elapsed time. During the start offset it holds the start values,
 * then it eases between start and end, and on the last frame it snaps to the end values. The first
 * call after startNow fixes the time base, so every call must pass times from one clock, in the
 * units of the duration and offset.
 */
package com.ellaza.android.machine.widget;

public class MyAnimation {

	private long duration = 500;

	private long startOffset = 0;

	/**
	 * -1 marks that no time base is fixed yet; startNow resets it so a restart measures from its
	 * own first frame.
	 */
	private long startTime = -1;// 起始时间

	private Param param;

	/**
	 * Starts true, so getTransformation leaves trans untouched until startNow is called.
	 */
	private boolean ended = true;

	public MyAnimation(Param param) {
		super();
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public void startNow(){
		startTime = -1;
		ended = false;
	}

	public boolean hasEnded() {
		return ended;
	}

	/**
	 * Returns false only when the animation had already ended before this call; the call that
	 * reaches the end still returns true after writing the end values.
	 */
	public boolean getTransformation(long currentTime, Transformation trans) {
		boolean more = true;
		boolean over = false;
		if (ended) {
			more = false;
		} else {
			 // 保留起始时间
			if (startTime == -1) {
				startTime = currentTime;
			}

			if (currentTime - startTime < startOffset) {// 开始偏移量
				trans.offsetX = param.startX;
				trans.offsetY = param.startY;
				trans.alpha = param.startAlpha;
			} else {
				// Example: startTime 1000, startOffset 100, duration 500 and currentTime 1350 give
				// (1350 - 1000 - 100) / 500 = 0.5.
				float normalizedTime = (float) (currentTime - startTime - startOffset)
						/ duration;
				// Checked before clamping, so any time at or past the end takes the snap-to-end
				// branch.
				over = normalizedTime >= 1.0f;

				normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);

				if (!over) {
					if (normalizedTime < 0.0f || normalizedTime > 1.0f) {
						return more;
					}
					float dx = param.endX - param.startX;
					float dy = param.endY - param.startY;
					float da = param.endAlpha - param.startAlpha;
					trans.offsetX = param.startX + dx * getInterpolation(normalizedTime);
					trans.offsetY = param.startY + dy * getInterpolation(normalizedTime);
					trans.alpha = (int) (param.startAlpha + da * getInterpolation(normalizedTime));
				}else{
					trans.offsetX = param.endX;
					trans.offsetY = param.endY;
					trans.alpha = param.endAlpha;
					ended = true;
				}
			}
		}
		return more;
	}
	
	/**
	 * Cosine ease-in-out from 0 to 1: input 0 gives cos(PI) = -1, so 0; input 0.5 gives 0.5; input
	 * 1 gives cos(2*PI) = 1, so 1.
	 */
	public float getInterpolation(float input) {
		return 0.5f + (float) ((Math.cos((input + 1) * Math.PI)) / 2);
	}
	
	public static class Param{

		public float startX;

		public float endX;

		public float startY;

		public float endY;
		
		public int startAlpha;
		
		public int endAlpha;
		
		public int mode;
		
		public boolean fillAfter;
		
	}
	
	public static class Transformation{
		
		public float offsetX;
		
		public float offsetY;
		
		public int alpha;
		
	}
	
}
