/*
 * Builds a title bar from the widget_titlebar layout: a left image, a centre title, and on the
 * right either an image button or a text, with a second text line beneath. The XML constructor
 * reads attribute values, initView (from ViewWidgetAbs) inflates the layout and creates the click
 * listener, and onFinishInflate then looks up the child views and applies those values. Clicks on
 * the left image go to OnActionListener.onClickLeft and clicks on either right view go to
 * onClickRight. setRightText and setRightImageResource keep at most one right view visible.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

/*
 * 1.topbar的左边返回键
 * 2.topbar的中间title
 * 3.topbar的右边按键（右边的按键，可以是一个图片或者文字）
 */
public class TitleBar extends ViewWidgetAbs{
	private ImageView mLeftImageView; //左边的返回键或者菜单
	private TextView mTitleTextView; //中间的文字
	// 设置两个button的方式的原因是右边的按钮可能是text，或者是图标
	private TextView mRightTextView; //右边的按键是文字
	private Button mRightImageView; //右边的按键是图标
	// 右边的第二行的文字
	private TextView mRightBottomTextView;
	
	private OnActionListener mOnActionListener;
	private OnClickListener mOnClickListener;

	private int mLeftImageId;
	private CharSequence mTitleText;
	private CharSequence mRightText;
	private CharSequence mRightBottomText;
	private CharSequence mRightImageText;
	private int mRightImageId;
	private int mRightImageWidth, mRightImageHeight;
	
	public TitleBar(Context context) {
		super(context);
		mRightImageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRightImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		initView();
		// Nothing inflates this view from XML in this constructor, so onFinishInflate is called by
		// hand to look up the children and wire the listener; the attribute fields keep their
		// defaults, so no image or text is applied.
		onFinishInflate();
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar); //解析自定义属性
		// Indices follow R.styleable.TitleBar as used here: 0 left image, 1 title, 2 right text, 3
		// right image, 4 right image text, 5 bottom text, 6 height, 7 width; -1 marks a missing
		// resource.
		mLeftImageId = typedArray.getResourceId(0, -1);
		mTitleText = typedArray.getText(1);
		mRightText = typedArray.getText(2);
		mRightBottomText = typedArray.getText(5);
		mRightImageText = typedArray.getText(4);
		mRightImageId = typedArray.getResourceId(3, -1);
		mRightImageWidth = typedArray.getDimensionPixelSize(7, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRightImageHeight = typedArray.getDimensionPixelSize(6, ViewGroup.LayoutParams.WRAP_CONTENT);
		typedArray.recycle();
		// initView must run before onFinishInflate, which the framework calls after XML inflation,
		// because it inflates the child views and creates the mOnClickListener that
		// onFinishInflate attaches.
		initView();
	}

	
	@Override
	protected void onCreateView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_titlebar, TitleBar.this, true);
	}
	
	protected void onFindView() {
		super.onFindView();
	};

	protected void onInitStyleView() {
		mOnClickListener = new InternalOnClick();
	};

	protected void onRegisterView() {
		super.onRegisterView();
	};

	@Override
	protected void onFinishInflate() {
		setClickable(true);
		mLeftImageView = (ImageView) findViewById(R.id.widget_titlebar_left_image);
		mTitleTextView = (TextView) findViewById(R.id.widget_titlebar_title_text);
		mRightTextView = (TextView) findViewById(R.id.widget_titlebar_right_text);
		mRightImageView = (Button) findViewById(R.id.widget_titlebar_right_image);
		mRightBottomTextView = (TextView) findViewById(R.id.widget_titlebar_right_bottom_text);
		// Sizes are written only when at least one dimension is not WRAP_CONTENT; for example a
		// width of 40 px with no height gives width 40 and height WRAP_CONTENT.
		if(mRightImageHeight != mRightImageWidth || mRightImageHeight != 
				ViewGroup.LayoutParams.WRAP_CONTENT || mRightImageWidth !=
					ViewGroup.LayoutParams.WRAP_CONTENT) {
			mRightImageView.getLayoutParams().height = mRightImageHeight;
			mRightImageView.getLayoutParams().width = mRightImageWidth;
			mRightImageView.requestLayout();
		}

		// Both 0 and -1 mean no image, so the layout's own drawable is kept.
		if ((mLeftImageId != -1) && (mLeftImageId != 0)) {
			mLeftImageView.setImageResource(mLeftImageId);
		}
		mLeftImageView.setOnClickListener(mOnClickListener);
		
		if((mTitleText != null) && !"".equals(mTitleText.toString().trim())) {
			mTitleTextView.setText(mTitleText);
		}
		
		if((mRightImageId != -1) && (mRightImageId != 0)) {
			mRightImageView.setText(mRightImageText);
			mRightImageView.setBackgroundResource(mRightImageId);
			mRightImageView.setOnClickListener(mOnClickListener);
		} else {
			mRightImageView.setVisibility(View.GONE);
		}

		// The right text is shown only when the right image was hidden just above, so the two
		// right views never show together after inflation.
		if (mRightImageView.getVisibility()!= TextView.VISIBLE && (mRightText != null) && !"".equals(mRightText.toString().trim())) {
			mRightTextView.setText(mRightText);
			mRightTextView.setOnClickListener(mOnClickListener);
		} else {
			mRightTextView.setVisibility(View.GONE);
		}
		
		if ((mRightBottomText != null) && !"".equals(mRightBottomText.toString().trim())) {
			mRightBottomTextView.setText(mRightBottomText);
		} else {
			mRightBottomTextView.setVisibility(View.GONE);
		}
	};
	
	/**
	 * 设置右边button下面的文字
	 * @param text
	 */
	public void setRightBottomText(String text) {
		// setText does not change visibility, so if onFinishInflate hid this view for an empty
		// attribute it stays hidden.
		mRightBottomTextView.setText(text);
	}
	
	/**
	 * 返回右边button下面的文字
	 */
	public String getRightBottomText() {
		return mRightBottomTextView.getText().toString();
	}

	/**
	 * 说明：响应titlebar中的按键
	 *
	 */
	private class InternalOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Without a registered OnActionListener every click is dropped.
			if(v == null || mOnActionListener == null) {
				return;
			}
			if(v == mLeftImageView) {
				mOnActionListener.onClickLeft();
			} else if(v == mRightTextView) {
				mOnActionListener.onClickRight();
			} else if(v == mRightImageView) {
				mOnActionListener.onClickRight();
			}
		}
		
	}
	
	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}

	public OnActionListener getOnActionListener() {
		return mOnActionListener;
	}

	/**
	 * 返回titlebar中间的title内容
	 * @return
	 */
	public String getTitle() {
		return mTitleTextView.getText().toString();
	}
	
	/**
	 * 设置titlebar中间的title内容
	 */
	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	/**
	 * 返回右上角的文字内容
	 * @return
	 */
	public String getRightText() {
		return mRightTextView.getText().toString();
	}
	
	/**
	 * 设置右上角的title内容
	 */
	public void setRightText(String rightText) {

		// 如果右上角的Text不为空，就显示也上类的Text
		if(rightText != null && !rightText.trim().equals("")) {
			// Showing non-blank text also hides the right image and detaches its listener; blank
			// or null text hides the text but leaves the image as it was.
			mRightTextView.setText(rightText);
			mRightTextView.setVisibility(View.VISIBLE);
			mRightTextView.setOnClickListener(mOnClickListener);
			
			/*如果显示右上类的Text，就把右上类的Btn隐藏，并把事件去掉*/
			mRightImageView.setVisibility(View.GONE);
			mRightImageView.setOnClickListener(null);
		}
		// 如果右上角的Text为空，就不显示也上类的Text
		else {
			mRightTextView.setText("");
			mRightTextView.setVisibility(View.GONE);
			mRightTextView.setOnClickListener(null);
		}
	}
	
	/**
	 * 设置左上角的图标
	 */
	public void setLeftImageResource(int resId) {
		mLeftImageView.setImageResource(resId);
	}
	
	/**
	 * 设置右上角的图标
	 */
	public void setRightImageResource(int resId) {
		// A real resource shows the image and hides the text; 0 or -1 hides the image without
		// showing the text again.
		if ((resId != 0) && (resId != -1)) {
			
			/*如果要显示右上类的Btn，就把右上类的Text隐藏，并把事件去掉*/
			mRightImageView.setBackgroundResource(resId);
			mRightImageView.setVisibility(View.VISIBLE);
			mRightImageView.setOnClickListener(mOnClickListener);
			
			mRightTextView.setVisibility(View.GONE);
			mRightTextView.setOnClickListener(null);
		} else {
			mRightImageView.setBackgroundDrawable(null);
			mRightImageView.setVisibility(View.GONE);
			mRightImageView.setOnClickListener(null);
		}
	}
	
	public interface OnActionListener {
		public void onClickLeft();
		public void onClickRight();
	}
}
