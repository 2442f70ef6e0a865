/*
 * Drives one download row inflated from a layout: it finds the child views, restyles the progress
 * drawable, sends clicks to an OnActionListener, and switches visibility, colors and texts by an
 * integer state code. setState is the hub. It records mState, sets each child view for the given
 * code, then recomputes whether the tools container shows. setProgress acts only while mState is
 * 1003, 1004 or 1005, so callers must set the state before pushing progress. onInitStyleView uses
 * views that onFindView looks up, so those lookups must already have run. Click handlers read the
 * listener at click time, so setOnActionListener may be called before or after registration.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.StringOperator;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class DataProgressBar extends ViewWidgetAbs implements IDataProgressBar {

	private TextView mCityView;
	private TextView mStateView;
	private View  mRefreshImageView;
	private TextView mProgressView;
	private Button mRegisterView;
	private TextView mInfoView;
	/**
	 * Looked up inside mSuccessView rather than the widget root, so it can only appear while
	 * mSuccessView is visible; btn_ref_include below is found the same way.
	 */
	private View btn_del_include;
	private View mDeleteView;
	private View mPauseView;
	private View mRefreshView;
	private View mResumeView;
	private View mStopView;
	private View mToolsView;
	private View mErrorView;
	private View mSuccessView;
	private View btn_ref_include;

	/**
	 * Hides the city label, error image, the four stop/delete/resume/pause views and both buttons
	 * inside the success panel. It leaves mSuccessView, mRefreshView, mState and mToolsView as
	 * they are, so the tools rule in setState is not re-run here.
	 */
	public void setBaseDataViewState(){
		mCityView.setVisibility(View.GONE);
		if (getProgress() == 0 && mState != 1001) {}
		mErrorView.setVisibility(View.GONE);
		//重新设置
		btn_del_include.setVisibility(View.GONE);
		mStopView.setVisibility(View.GONE);
		mDeleteView.setVisibility(View.GONE);
		mResumeView.setVisibility(View.GONE);
		mPauseView.setVisibility(View.GONE);
		btn_ref_include.setVisibility(View.GONE);
	}

	private View mEmptyView;
	private View mCityLayout;
	private ViewGroup mProgressBarViewLayout;
	private ViewGroup mProgressBarViewLayoutAbove;
	private ProgressBar mProgressBar;
	/**
	 * Last code passed to setState; setProgress and the progress-bar click read it to decide
	 * whether to act.
	 */
	private int mState;
	/**
	 * Mirrors the bar's primary progress only as set through setProgress. States 1000 and 1008
	 * zero it, while 1001, 1006 and 1007 zero the bar but leave this value, so getProgress can
	 * still return the earlier number.
	 */
	private int mProgress = 0;

	private OnActionListener mListener;
	/**
	 * Only written by setPressedState and returned by getPressedSate; no view reads it.
	 */
	private boolean mIsPressed = false;
	/**
	 * Decides whether mToolsView is hidden when none of the five action views is showing.
	 */
	private boolean mIsAutoHide = false;

	public DataProgressBar(Context context) {
		super(context);
		initView();
	}

	public DataProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		// Inflates the layout whose ids onFindView looks up.
		createViewFromId(R.layout.datastore_data_info_progress);
	}

	@Override
	protected void onFindView() {
		mProgressBarViewLayout = (ViewGroup) findViewById(R.id.data_info_progress_layout);
		mProgressBarViewLayoutAbove = (ViewGroup) findViewById(R.id.data_info_progress_layout_above);
		mProgressBar = (ProgressBar) findViewById(R.id.data_info_progress_id);
		mSuccessView = findViewById(R.id.data_down_success_include);
		btn_del_include = mSuccessView.findViewById(R.id.btn_del_include);
		btn_ref_include = mSuccessView.findViewById(R.id.btn_ref_include);
		mCityView = (TextView) findViewById(R.id.data_info_progress_city);
		mStateView = (TextView) findViewById(R.id.data_info_progress_state);
		mProgressView = (TextView) findViewById(R.id.data_info_progress_message);
		mRegisterView = (Button) findViewById(R.id.data_info_progress_register);
		mErrorView = findViewById(R.id.data_info_progress_error_img);
		mInfoView = (TextView) findViewById(R.id.data_info_progress_province);
		mEmptyView = findViewById(R.id.data_info_progress_back_empty);
		mCityLayout = findViewById(R.id.data_info_prgress_city_parent);
		mStopView = findViewById(R.id.data_info_progress_remove);
		mDeleteView = findViewById(R.id.data_info_progress_delete);
		mResumeView = findViewById(R.id.data_info_progress_start);
		mPauseView = findViewById(R.id.data_info_progress_stop);
		mRefreshView = findViewById(R.id.data_info_progress_refresh);
		mRefreshImageView = findViewById(R.id.data_info_progress_refresh_img);
		mToolsView = findViewById(R.id.data_info_progress_tools);
		
	}
	/**
	 * Rebuilds a progress drawable so bitmap layers tile across the bar. A LayerDrawable is copied
	 * layer by layer, recursing with clip true only for layers whose id is the platform progress
	 * or secondaryProgress id. A BitmapDrawable becomes a rounded ShapeDrawable painted by a
	 * BitmapShader, wrapped in a left-anchored horizontal ClipDrawable when clip is set. For
	 * layers background, secondaryProgress and progress, the background is tiled unclipped and the
	 * other two are tiled and clipped.
	 */
	private Drawable tileify(Drawable drawable, boolean clip){
		Drawable outDrawable = null;
		if(drawable instanceof LayerDrawable){
			LayerDrawable background = (LayerDrawable) drawable;
			final int n = background.getNumberOfLayers();
			Drawable[] outDrawables = new Drawable[n];
			for (int i = 0; i < n; ++i) {
				int id = background.getId(i);
				outDrawables[i] = tileify(background.getDrawable(i), (id == android.R.id.progress || id == android.R.id.secondaryProgress) );
			}
			LayerDrawable newLayerDrawable = new LayerDrawable(outDrawables);
			outDrawable = newLayerDrawable;
			for (int i = 0; i < n; ++i) {
				// The array constructor takes no ids, so they are copied afterwards; without them
				// ProgressBar cannot find the progress layers to set their level.
				newLayerDrawable.setId(i, background.getId(i));
			}
		}else if(drawable instanceof BitmapDrawable){
			final Bitmap tileBitmap = ((BitmapDrawable)drawable).getBitmap();
			ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
			Drawable tileDrawable = shapeDrawable;
			// REPEAT along x repeats the bitmap across the bar's width; CLAMP along y extends the
			// edge pixels when the shape is taller than the bitmap.
			BitmapShader bitmapShader = new  BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			shapeDrawable.getPaint().setShader(bitmapShader);
			// The ClipDrawable reveals its content in proportion to its level, which ProgressBar
			// sets from the progress value, so only clipped layers grow with progress.
			outDrawable = clip?new ClipDrawable(tileDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL):tileDrawable;
		}
		// Any other drawable type is passed through unchanged.
		if(outDrawable==null){
			outDrawable = drawable;
		}
		return outDrawable;
	}
	
	Shape getDrawableShape() {
        // Eight radii, an x/y pair for each of the four corners, all 5 pixels; null inset
        // arguments give a solid rounded rectangle.
        float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null, null);
    }
	@Override
	protected void onInitStyleView() {
		Drawable draw = getResources().getDrawable(R.drawable.data_progress_style);
		// The top-level call passes false, so only nested layers with a progress id get clipped; a
		// resource that is itself a bitmap would fill the whole bar.
		draw = tileify(draw, false);
		mProgressBar.setProgressDrawable(draw);
		mRegisterView.setTextColor(Color.WHITE);
		// Puts the row in its 1000 layout with the info line hidden, since setInfo treats the
		// empty string as blank.
		setState(1000);
		setInfo("");
	}

	@Override
	protected void onRegisterView() {
		// Each handler fetches the listener when clicked and does nothing while it is null.
		// mDeleteView and btn_del_include both lead to onDelete. mRefreshView, mRefreshImageView
		// and btn_ref_include all lead to onUpdate.
		mRegisterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onClickRegister();
			}
		});
		mStopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onStop();
			}
		});
		mDeleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onDelete();
			}
		});
		btn_del_include.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onDelete();
			}
		});
		mResumeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onResume();
			}
		});
		mPauseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onPause();
			}
		});
		mRefreshView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onUpdate();
			}
		});
		btn_ref_include.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onUpdate();
			}
		});
		mRefreshImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null)
					getOnActionListener().onUpdate();
			}
		});
		mProgressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar reacts only in state 1006, the same state that shows the refresh views,
				// so tapping it is one more way to call onUpdate.
				if (getState() == 1006){
					if (getOnActionListener() != null)
						getOnActionListener().onUpdate();
				}
			}
		});
	}
	
	@Override
	public void setState(int state) {
		// Each case sets the visibility of the child views itself, so the result does not depend
		// on the previous state. A code not listed here hits default and only mState changes, but
		// the tools rule at the end still runs.
		mState = state;
		switch (state) {
		// Identical to 1008: the register button and empty view show, every action view is hidden,
		// and both bar values and mProgress return to 0.
		case 1000:
			mCityView.setVisibility(View.GONE);
			mStateView.setVisibility(View.GONE);
			mProgressView.setVisibility(View.GONE);
			mRegisterView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mStopView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);
			mCityView.setTextColor(Color.BLACK);
			mStateView.setTextColor(Color.BLACK);
			mProgressView.setTextColor(Color.BLACK);
			mProgressBar.setSecondaryProgress(0);
			mProgress = 0;
			mProgressBar.setProgress(0);
			mEmptyView.setVisibility(View.VISIBLE);
			break;
		case 1001:
			mCityView.setVisibility(View.GONE);
			// Set to GONE here and to VISIBLE at the end of this case, so the success panel ends
			// up shown.
			mSuccessView.setVisibility(View.GONE);
			mStateView.setVisibility(View.GONE);
			mProgressView.setVisibility(View.GONE);
			// The text is set even though the view is hidden in this case, so it is already in
			// place if the view is shown later.
			mProgressView.setText("完成");
			mRegisterView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mStopView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);
			
			mCityView.setTextColor(Color.WHITE);
			mStateView.setTextColor(Color.WHITE);
			mProgressView.setTextColor(Color.WHITE);
			// A full secondary value with primary 0 fills the bar with the secondary layer only;
			// 1006 and 1007 do the same.
			mProgressBar.setSecondaryProgress(100);
			mProgressBar.setProgress(0);
			mEmptyView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.VISIBLE);
			break;
		// 1003, 1004 and 1005 share one layout: state and percentage labels shown, the label reset
		// to "0%", and the stop view shown. 1003 and 1004 show pause and differ only in label
		// text, while 1005 shows resume instead. None of them resets the primary progress, so the
		// bar keeps its last value until the next setProgress while the label already reads 0%.
		case 1003:
			mCityView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mStateView.setVisibility(View.VISIBLE);
			mProgressView.setVisibility(View.VISIBLE);
			mRegisterView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);

			mStateView.setText("正在下载");
			mProgressView.setText("0%");
			mStopView.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);
			
			mCityView.setTextColor(Color.BLACK);
			mStateView.setTextColor(Color.BLACK);
			mProgressView.setTextColor(Color.BLACK);
			mProgressBar.setSecondaryProgress(0);
			mEmptyView.setVisibility(View.GONE);
			break;
		case 1004:
			mCityView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mStateView.setVisibility(View.VISIBLE);
			mProgressView.setVisibility(View.VISIBLE);
			mRegisterView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			
			mStateView.setText("等待下载");
			mProgressView.setText("0%");
			mStopView.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);
			
			mCityView.setTextColor(Color.BLACK);
			mStateView.setTextColor(Color.BLACK);
			mProgressView.setTextColor(Color.BLACK);
			mProgressBar.setSecondaryProgress(0);
			mEmptyView.setVisibility(View.GONE);
			break;
		case 1005:
			mCityView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mStateView.setVisibility(View.VISIBLE);
			mProgressView.setVisibility(View.VISIBLE);
			mRegisterView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);

			mStateView.setText("暂停");
			mProgressView.setText("0%");
			mStopView.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.VISIBLE);
			mPauseView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);
			
			mCityView.setTextColor(Color.BLACK);
			mStateView.setTextColor(Color.BLACK);
			mProgressView.setTextColor(Color.BLACK);
			mProgressBar.setSecondaryProgress(0);
			mEmptyView.setVisibility(View.GONE);
			break;
		// Shows delete plus the three refresh views, and turns the progress label into the update
		// text.
		case 1006:
			mCityView.setVisibility(View.GONE);
			mStateView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			mRegisterView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
		
			mProgressView.setText("有更新...");
			mStopView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.VISIBLE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRefreshImageView.setVisibility(View.VISIBLE);
			btn_ref_include.setVisibility(View.VISIBLE);
			
			mCityView.setTextColor(Color.WHITE);
			mStateView.setTextColor(Color.WHITE);
			mProgressView.setTextColor(Color.WHITE);
			mProgressBar.setSecondaryProgress(100);
			mProgressBar.setProgress(0);
			mEmptyView.setVisibility(View.GONE);
			break;
		// Shows only the progress label and error image over a full secondary bar; no action view
		// is visible.
		case 1007:
			mCityView.setVisibility(View.GONE);
			mStateView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.setText("已安装");
			mRegisterView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			
			mStopView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);

			mCityView.setTextColor(Color.WHITE);
			mStateView.setTextColor(Color.WHITE);
			mProgressView.setTextColor(Color.WHITE);
			mProgressBar.setSecondaryProgress(100);
			mProgressBar.setProgress(0);
			mEmptyView.setVisibility(View.GONE);
			break;
		case 1008:
			mCityView.setVisibility(View.GONE);
			mStateView.setVisibility(View.GONE);
			mProgressView.setVisibility(View.GONE);
			mRegisterView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.GONE);
			mStopView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mResumeView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRefreshImageView.setVisibility(View.GONE);
			btn_ref_include.setVisibility(View.GONE);
			mCityView.setTextColor(Color.BLACK);
			mStateView.setTextColor(Color.BLACK);
			mProgressView.setTextColor(Color.BLACK);
			mProgressBar.setSecondaryProgress(0);
			mProgress = 0;
			mProgressBar.setProgress(0);
			mEmptyView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		//重设控件显隐
		if (mStopView.getVisibility() == View.GONE && mDeleteView.getVisibility() == View.GONE && mResumeView.getVisibility() == View.GONE && mPauseView.getVisibility() == View.GONE && mRefreshView.getVisibility() == View.GONE) {
			if (getToolsAutoHide() == false){
				if (mToolsView.getVisibility() != View.VISIBLE){
					mToolsView.setVisibility(View.VISIBLE);
				}
			}else {
				if (mToolsView.getVisibility() != View.GONE){
					mToolsView.setVisibility(View.GONE);
				}
			}
		}else {
			if (mToolsView.getVisibility() != View.VISIBLE){
				mToolsView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void setProgress(int progress) {
		// Ignored outside 1003 to 1005. In 1003, setProgress(42) sets the bar to 42, the label to
		// "42%" and mProgress to 42, while the same call in 1001 changes nothing. The value is not
		// bounded here: ProgressBar clamps its own copy, but the label and mProgress keep the raw
		// number, such as "120%".
		switch (getState()) {
		case 1003:
		case 1004:
		case 1005:
			mProgress = progress;
			mProgressBar.setProgress(progress);
			mProgressView.setText(progress + "%");
			break;

		default:
			break;
		}

	}

	@Override
	public int getProgress() {
		return mProgress;
	}

	@Override
	public void setBorderState(boolean open) {
		// Only false acts: it zeroes both horizontal paddings of the city label and the left
		// padding of the info label. Passing true later does not restore them.
		if(!open){
			mCityView.setPadding(0, mCityView.getPaddingTop(), 0, mCityView.getPaddingBottom());
			mInfoView.setPadding(0, mInfoView.getPaddingTop(), mInfoView.getPaddingRight(), mInfoView.getPaddingBottom());
		}
	}

	@Override
	public void setCity(String city, int color) {
		mCityView.setText(city);
	}

	@Override
	public void setData(String data, int color) {
	}

	@Override
	public void setStateMessage(String msg, int color) {
		mStateView.setText(msg);
	}

	@Override
	public void setProgressMessage(String msg, int color) {
		mProgressView.setText(msg);
	}

	@Override
	public void setRegisterMessage(String msg, int fontColor,boolean isYellow) {
		mRegisterView.setTextColor(fontColor);
		if (isYellow)
			mRegisterView.setBackgroundResource(R.drawable.btn_pay);
		else mRegisterView.setBackgroundResource(R.drawable.btn_pay_down);
		mRegisterView.setText(msg);
	}

	@Override
	public void setCity(String city) {
		mCityView.setText(city);
	}

	@Override
	public void setData(String data) {
	}

	@Override
	public void setStateMessage(String msg) {
		mStateView.setText(msg);
	}

	@Override
	public void setProgressMessage(String msg) {
		mProgressView.setText(msg);
	}

	@Override
	public void setRegisterMessage(String msg) {
		mRegisterView.setText(msg);
	}

	@Override
	public void setOnActionListener(OnActionListener l) {
		mListener = l;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}

	@Override
	public void setPressedState(boolean enable) {
		// Records the flag and picks btn_pay for true and btn_pay_down for false; a later
		// setRegisterMessage with a color flag can replace this background.
		mIsPressed = enable;
		if(enable){
			mRegisterView.setBackgroundResource(R.drawable.btn_pay);
		}else{
			mRegisterView.setBackgroundResource(R.drawable.btn_pay_down);
		}
	}

	@Override
	public boolean getPressedSate() {
		return mIsPressed;
	}

	@Override
	public void setToolsAutoHide(boolean isHide) {
		// Stores the flag and reapplies the same rule as the end of setState right away, so the
		// tools container updates without a new state.
		mIsAutoHide = isHide;
		if (mStopView.getVisibility() == View.GONE && mDeleteView.getVisibility() == View.GONE && mResumeView.getVisibility() == View.GONE && mPauseView.getVisibility() == View.GONE && mRefreshView.getVisibility() == View.GONE) {
			if (getToolsAutoHide()){
				if (mToolsView.getVisibility() != View.GONE){
					mToolsView.setVisibility(View.GONE);
				}
			}else {
				if (mToolsView.getVisibility() != View.VISIBLE){
					mToolsView.setVisibility(View.VISIBLE);
				}
			}
		}else {
			if (mToolsView.getVisibility() != View.VISIBLE){
				mToolsView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean getToolsAutoHide() {
		return mIsAutoHide;
	}
	
	@Override
	public void setInfo(String msg) {
		// A blank message hides the info line and lets the city layout fill the parent's height;
		// otherwise the info line shows and the layout wraps its content. The existing
		// LayoutParams are changed in place, so requestLayout is needed for the new size to apply.
		if (StringOperator.isNullOrEmptyOrSpace(msg)){
			mInfoView.setVisibility(View.GONE);
			ViewGroup.LayoutParams layout = mCityLayout.getLayoutParams();
			// FILL_PARENT is the older name for MATCH_PARENT and has the same value.
			layout.height = ViewGroup.LayoutParams.FILL_PARENT;
			layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mCityLayout.requestLayout();
		}else {
			mInfoView.setText(msg);
			mInfoView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layout = mCityLayout.getLayoutParams();
			layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mCityLayout.requestLayout();
		}
	}
	@Override
	public String getInfo() {
		return null;
	}

	@Override
	public String getRegisterMessage() {
		// Returns the register button's current text, or null when the button has not been looked
		// up.
		return mRegisterView == null ? null : mRegisterView.getText().toString();
	}

}
