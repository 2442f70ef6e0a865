/*
 * Horizontal row of ImageViews that shows a non-negative integer as digit images. The XML
 * constructors read the slot count from the tgfonts styleable. init then adds one blank image per
 * slot, using the fixed ids in ivId. setDigital finds each image by that id and swaps its
 * background.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.mapbarmap.R;

/**
 * 用图片显示的数字组件
 *
 */
public class AhdDigitalFonts extends LinearLayout {
	/**
	 * Number of digit slots; the one-argument constructor leaves it at 0 and does not call init,
	 * so no images exist.
	 */
	private int length = 0;
	// 数字图片资源Id
	int[] numId = {
			R.drawable.number_0, R.drawable.number_1, R.drawable.number_2,
			R.drawable.number_3, R.drawable.number_4, R.drawable.number_5,
			R.drawable.number_6, R.drawable.number_7, R.drawable.number_8,
			R.drawable.number_9, };
	private Context mContext = null;
	int[] ivId = {0x300000, 0x300001, 0x300002, 0x300003};
	
	public AhdDigitalFonts(Context context) {
		super(context);
		
	}
	
	public AhdDigitalFonts(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		//从XML 属性中获取数据位数
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.tgfonts);
		length = mTypedArray.getInteger(0, 2);
		init();
		mTypedArray.recycle();//回收TypedArray
	}
	
	public AhdDigitalFonts(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.tgfonts);
		
		length = mTypedArray.getInteger(0, 2);
		mContext = context;
		init ();
		
		//回收TypedArray
		mTypedArray.recycle();
		
	}

	private void init () {
		for (int i = 0; i < length; i++) {
			ImageView iv = new ImageView (mContext);
			iv.setBackgroundResource(R.drawable.number_null);
			iv.setId(ivId[i]);
			this.addView(iv);
		}
	}
	
	public void setDigital (int aDigital) {
		// Zero needs its own branch because in the loop below 0 is less than 10^0, so even the
		// last slot would go blank; here only the last slot shows 0.
		if (aDigital == 0) {
			for (int i = 0; i < length - 1; i++) {
				ImageView iv = (ImageView)this.findViewById(ivId[i]);
				iv.setBackgroundResource(R.drawable.number_null);
			}
			ImageView iv = (ImageView)this.findViewById(ivId[length - 1]);
			iv.setBackgroundResource(R.drawable.number_0);
			return;
		}
		for (int i = 0; i < length; i++) {
			// Slot i holds the digit for 10^(length-i-1), and a value below that is a leading zero
			// left blank. With length 3 and 45: slot 0 is blank, slot 1 gets (45 % 100) / 10 = 4,
			// slot 2 gets 45 % 10 = 5. The modulo drops digits beyond the width, so 1234 shows as
			// 234.
			if (aDigital < Math.pow(10, length - i - 1)) {
				ImageView iv = (ImageView)this.findViewById(ivId[i]);
				iv.setBackgroundResource(R.drawable.number_null);
			} else {
				ImageView iv = (ImageView)this.findViewById(ivId[i]);
				iv.setBackgroundResource(numId[(int)((aDigital % (int)Math.pow(10, length - i)) / Math.pow(10, length - i - 1))]);
			}
			
		}
	}
	

};
