package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

/**
 * The Class BottomBtn.
 * @for 设置底部按钮
 */
public class BottomBtn extends LinearLayout {
	
	/**
	 * The Enum STYLE.
	 */
	public enum STYLE {
		
		/** The style1. */
		STYLE1,
		
		/** The style2. */
		STYLE2,
		
		/** The style3. */
		STYLE3,
		
		/** The style4. */
		STYLE4,
		
		/** The style5. */
		STYLE5
	}
	
	/** The m context. */
	private Context mContext = null;
	
	/** The m on click listener. */
	private OnClickListener mOnClickListener = null; 
	
	
	/**
	 * Instantiates a new bottom btn.
	 *
	 * @param context the context
	 */
	public BottomBtn(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Instantiates a new bottom btn.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public BottomBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * 初始化.
	 */
	private void init()
	{
		// Inflates without a parent, so the layout's root layout params are dropped. The inflated
		// view is added as the only child at the end of init().
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.bottom_btn, null);
		// Touch is taken on the inner group, not on this view, so clicks reach mOnClickListener
		// through this handler rather than through View's own click handling.
		v.findViewById(R.id.group).setOnTouchListener(new OnTouchListener() {
			/* (non-Javadoc)
			 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Returning true claims the gesture, which lets MOVE and UP reach this listener.
				// The pressed state is set on this view and all four children so their state
				// drawables change together.
				case MotionEvent.ACTION_DOWN: {
					setPressed(true);
					findViewById(R.id.icon).setPressed(true);
					findViewById(R.id.icon2).setPressed(true);
					findViewById(R.id.text).setPressed(true);
					findViewById(R.id.icon3).setPressed(true);
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// Coordinates are relative to the touched view. Leaving its bounds clears the
					// pressed state and returns false. The location array is filled but never
					// read.
					if (event.getY() < 0
							|| event.getY() > v.getHeight()
							|| event.getX() < 0
							|| event.getX() > v.getWidth()) {
						setPressed(false);
						findViewById(R.id.icon).setPressed(false);
						findViewById(R.id.icon2).setPressed(false);
						findViewById(R.id.text).setPressed(false);
						findViewById(R.id.icon3).setPressed(false);
						return false;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					
					// The click fires only when the finger lifts strictly inside the bounds. A
					// lift exactly on an edge, such as x == 0, does not count.
					if (event.getY() > 0
							&& event.getY() < v.getHeight()
							&& event.getX() > 0
							&& event.getX() < v.getWidth()) {
						if (null != mOnClickListener) {
							mOnClickListener.onClick(BottomBtn.this);
						}
					}
					setPressed(false);
					findViewById(R.id.icon).setPressed(false);
					findViewById(R.id.icon2).setPressed(false);
					findViewById(R.id.text).setPressed(false);
					findViewById(R.id.icon3).setPressed(false);
					return false;
				}
				}
				return true;
			}
        });
		addView(v);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The listener is kept for the touch handler above, which calls it with this BottomBtn as
		// the source.
		mOnClickListener = l;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The children are enabled first so their enabled-state drawables match this view's state,
		// and the touch group with them, so a disabled button takes no tap.
		findViewById(R.id.group).setEnabled(enabled);
		findViewById(R.id.icon).setEnabled(enabled);
		findViewById(R.id.icon2).setEnabled(enabled);
		findViewById(R.id.text).setEnabled(enabled);
		findViewById(R.id.icon3).setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	/**
	 * Sets the info.
	 *
	 * @param aIconId the a icon id
	 * @param sText the s text
	 * @param aStyle the a style
	 */
	public void setInfo(int aIconId, String sText, STYLE aStyle)
	{
		ImageView icon = (ImageView)findViewById(R.id.icon);
		TextView icon2 = (TextView)findViewById(R.id.icon2);
		TextView text = (TextView)findViewById(R.id.text);
		ImageView icon3 = (ImageView) findViewById(R.id.icon3);
		// Every child is hidden first, so each call shows only what the chosen branch makes
		// visible. setInfo also always re-enables the button.
		icon.setVisibility(View.GONE);
		icon2.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		icon3.setVisibility(View.GONE);
		setEnabled(true);
		
		if (null != aStyle) {
			// STYLE3 changes no gravity and keeps the previous value, but it still shows icon2.
			switch (aStyle) {
			case STYLE1:
				setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				break;
			case STYLE2:
				setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				break;
			case STYLE4:
				setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				break;
			case STYLE5:
				setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				break;
			default:
				break;
			}
		
			// In every styled case the icon is drawn as icon2's background, with the text over it.
			icon2.setVisibility(View.VISIBLE);
			icon2.setBackgroundResource(aIconId);
			icon2.setText(sText);
		}
		else {
			// A null sText throws here. An empty string shows icon3 alone, with no text.
			if (sText.length() > 0) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(aIconId);
				text.setVisibility(View.VISIBLE);
				text.setText(sText);
				text.setTextColor(mContext.getResources().getColorStateList(
						R.drawable.text_color_gray_blue));
				setGravity(Gravity.CENTER);
			}
			else
			{
				icon3.setVisibility(View.VISIBLE);
				icon3.setImageResource(aIconId);
			}
	
		}
	}
	
	/**
	 * 设置添加按钮的可见性.
	 *
	 * @param visible the new btn add visibility
	 */
	public void setBtnAddVisibility(int visible) {
		findViewById(R.id.btn_fourth_add).setVisibility(visible);
	}
	
	/**
	 * 设置添加按钮图片.
	 * 
	 * @param resId the new btn add image
	 */
	public void setBtnAddImage(int resId) {
		((ImageView)(findViewById(R.id.btn_fourth_add))).setImageResource(resId);
	}
	
	/**
	 * 获取text 内容
	 * @return 
	 */
	public String getText()
	{
		return ((TextView)findViewById(R.id.text)).getText().toString();
	}
	
	/**
	 * 设置icon.
	 *
	 * @param aIconId the a icon id
	 */
	public void setInfo(int aIconId)
	{
		// An empty text with no style selects the icon3-only layout.
		setInfo(aIconId, "");
	}
	
	/**
	 * Sets the info.
	 *
	 * @param aIconId the a icon id
	 * @param aTextId the a text id
	 */
	public void setInfo(int aIconId, String aTextId)
	{
		setInfo(aIconId, aTextId, null);
	}
	
	/**
	 * 设置字体颜色（固定使用 text_color_yellow_blue）
	 * @param colorId 未使用
	 */
	public void setTextColor(int colorId)
	{
		((TextView)findViewById(R.id.text)).setTextColor(mContext.getResources().getColorStateList(
				R.drawable.text_color_yellow_blue));
	}
	
	/**
     * 去除背景图片.
     */
	public void clearBackGround() {		
		setBackgroundDrawable(null);
	}	
	
	   /**
     * 根据类型设置背景图片.
     */
	public void setBackGroundType(int type) {		
		// Only 1 and 2 are mapped. Other values leave the current background unchanged.
		switch (type) {
		
		case 1:setBackgroundResource(R.drawable.bg_bottom_btn_l);
			break;
		case 2:setBackgroundResource(R.drawable.bg_bottom_btn);
			break;

		default:
			break;
		}

	}	
}
