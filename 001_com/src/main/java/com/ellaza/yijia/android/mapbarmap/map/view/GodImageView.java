/*
 * Keeps an image view in step with navigation view events sent through NaviManager. Each
 * constructor registers the view as a listener. onNaviViewChangeEvent maps event codes and screen
 * orientation to one of four Status values passed to switchViewStatus, or hides the view in AR
 * mode. Every setVisibility call is broadcast back through NaviManager. getGodView finds or
 * creates a sibling view in the parent.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

/**
 * 开普勒ImageView
 */
public class GodImageView extends ImageView implements NaviViewEvents{

	
	/** 当前开普勒图片逻辑状态 */
	private enum Status {
		status1, status2, status3, status4
	}
	
	public GodImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}

	
	public GodImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}
	
	public GodImageView(Context context) {
		super(context);
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}


	public void switchViewStatus(Status aStatus) {
		
	}

	@Override
	public void onNaviViewChangeEvent(int aEventCode, Object aData) {
		switch (aEventCode) {
		case 1:// -- 开始导航
			this.switchViewStatus(Status.status2);
			break;
		case 20:// -- 是否在导航状态
			NaviManager.NaviViewType mType = (NaviManager.NaviViewType) aData;
			// Only the ar view type hides the image; other types leave it alone. Hiding also sends
			// event 19 through setVisibility.
			if (mType == NaviManager.NaviViewType.ar) {
				this.setVisibility(View.GONE);
			}
			break;
		case 27:// -- GPS状态
			final boolean isShow = (Boolean) aData;
			if (isShow) {
				this.switchViewStatus(Status.status1);
			} else {
				// With GPS off, orientation decides, the same rule as codes 4 and 43: landscape
				// gives status1, anything else status3.
				if (this.getContext()
						.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					this.switchViewStatus(Status.status1);
				} else {
					this.switchViewStatus(Status.status3);
				}
			}
			break;
		case 5:
			this.switchViewStatus(Status.status1);
			break;
		case 4:
			if (this.getContext()
					.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.switchViewStatus(Status.status1);
			} else {
				this.switchViewStatus(Status.status3);
			}
			break;
		case 43:
			if (this.getContext()
					.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.switchViewStatus(Status.status1);
				
			} else {
				this.switchViewStatus(Status.status3);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// VISIBLE sends event 42; GONE and INVISIBLE both send 19 with the current Configuration.
		if (visibility == View.VISIBLE) {
			NaviManager.getNaviManager().sendNaviViewEvents(42);
		} else {
			NaviManager.getNaviManager().sendNaviViewEvents(19, this
					.getContext()
					.getResources().getConfiguration());
		}
	}

	/**
	 * 获取开普勒车子的view
	 */
	public View getGodView(Context aContext) {
		View mView;
		// Needs a ViewGroup parent. An existing map_god_view is reused; otherwise a hidden
		// ImageView with that id is created and added, so later calls find it.
		if (((ViewGroup) this.getParent()).findViewById(R.id.map_god_view) != null) {
			mView = ((ViewGroup) this.getParent()).findViewById(R.id.map_god_view);

		} else {
			ImageView mImageView = new ImageView(aContext);
			mView = mImageView;
			mImageView.setId(R.id.map_god_view);
			((ViewGroup) this.getParent()).addView(mView);
			mImageView.setVisibility(View.GONE);
		}
		return mView;
	}

}
