/*
 * Drives the share screen: it binds the screen's views, fills them from a ShareModel carried in
 * the view parameters, and sends the image and message to the share target whose button was
 * pressed. registerListener must run first, because it finds the views, attaches the listeners and
 * then loads the image, saving a copy to a temp file. When the model has no image, a screenshot of
 * the navigation map is taken after one second. The image is kept in mLastImage or mLastResId and
 * the URL in link, and the click listener reads them from there. The screen is held in portrait
 * while shown, and keyBack hands orientation back to the user.
 */
package com.ellaza.yijia.android.mapbarmap.share.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.share.ShareBrowserActivity;
import com.ellaza.yijia.android.mapbarmap.share.ShareFactoryUtil;
import com.ellaza.yijia.android.mapbarmap.share.ShareType;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.io.IOException;

/**
 * 
 * @Description 分享View事件
 * @brief 分享View事件
 */
public class ShareViewEvent extends SearchViewEventAbs {

	private TitleBar mTitleView;

	private ImageView mImageView;

	private View mBrowserImageView;

	private EditText mMessageView;

	private TextView mDeleteView;

	private View mShareSinaView;

	private View mShareWechatView;

	private View mShareMsgView;

	private View mShareOtherView;

	/**
	 * Bitmap to share; when set, it wins over mLastResId.
	 */
	private Bitmap mLastImage;

	/**
	 * Resource id of the image to share, used only when mLastImage is null and the id is positive.
	 */
	private int mLastResId;

	/**
	 * Replaced by the model's URL in initStyle and appended to the message when sharing.
	 */
	private String link = "";

	public ShareViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// Views must be found before listeners are attached and before initStyle writes into them.
		findViews();
		registerViews();
		initStyle();
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * @Description 初始化界面信息
	 * @brief 初始化界面信息
	 */
	private void initStyle() {
		// The model is optional; with none, the views keep their layout contents and no image is
		// saved.
		ShareModel item = (ShareModel) viewPara.getObj();
		if (item != null) {
			mImageView.setScaleType(item.getScaleType());
			mMessageView.setText(item.getName());
			link = item.getmUrl();
			if (item.getImage() != null) {
				mImageView.setImageBitmap(item.getImage());
				mLastImage = item.getImage();
				// A failed write to the temp share path is only printed, and the preview stays on
				// screen.
				try {
					ShareFactoryUtil.saveBitmap(mLastImage,
							ShareFactoryUtil.SHAREPIC_TEMP_PATH);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (item.getResId() > 0) {
				mImageView.setImageResource(item.getResId());
				mLastResId = item.getResId();
				// The resource must be a bitmap drawable for this cast to hold.
				BitmapDrawable draw = (BitmapDrawable) context.getResources()
						.getDrawable(mLastResId);
				Bitmap map = draw.getBitmap();
				try {
					ShareFactoryUtil.saveBitmap(map,
							ShareFactoryUtil.SHAREPIC_TEMP_PATH);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// No bitmap and no positive resource id, so a screenshot of the navigation map is
				// used instead.
				copyImage();
			}
		}

	}

	private void findViews() {
		mTitleView = (TitleBar) getParentView().findViewById(
				R.id.share_home_title);
		mImageView = (ImageView) getParentView().findViewById(
				R.id.share_home_image_id);
		mBrowserImageView = getParentView().findViewById(
				R.id.share_home_browser_id);
		mMessageView = (EditText) getParentView().findViewById(
				R.id.share_home_message_edit_id);
		mDeleteView = (TextView) getParentView().findViewById(
				R.id.share_home_message_delete_id);
		mShareSinaView = getParentView().findViewById(R.id.share_home_sina_id);
		mShareWechatView = getParentView().findViewById(
				R.id.share_home_wechat_id);
		mShareMsgView = getParentView().findViewById(R.id.share_home_message_id);
		mShareOtherView = getParentView().findViewById(R.id.share_home_more_id);
	}

	private void registerViews() {
		mBrowserImageView.setOnClickListener(mViewClickListener);
		mDeleteView.setOnClickListener(mViewClickListener);
		mShareSinaView.setOnClickListener(mViewClickListener);
		mShareWechatView.setOnClickListener(mViewClickListener);
		mShareMsgView.setOnClickListener(mViewClickListener);
		mShareOtherView.setOnClickListener(mViewClickListener);
		// Only the left title button acts: it behaves like the back key.
		mTitleView.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {

			}

			@Override
			public void onClickLeft() {
				keyBack();
			}

		});
		mMessageView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of 150 characters remain; for example, 40 typed characters give
				// "110字".
				int len = mMessageView.getText().length();
				len = 150 - len;
				mDeleteView.setText(len + "字");
			}
		});
		// Sets the label for the layout's initial text; text set later by initStyle updates it
		// through the watcher.
		int len = mMessageView.getText().length();
		len = 150 - len;
		mDeleteView.setText(len + "字");
		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private View.OnClickListener mViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves all buttons, and the clicked view is identified by reference.
			if (v == mBrowserImageView) {
				Intent i = new Intent();
				i.setClass(getContext(), ShareBrowserActivity.class);
				getContext().startActivity(i);
			} else if (v == mDeleteView) {
				mMessageView.setText("");
			} else {
				// Image to share: the kept bitmap, else the resource's bitmap, else null.
				Bitmap map = null;
				if (mLastImage != null) {
					map = mLastImage;
				} else if (mLastResId > 0) {
					BitmapDrawable draw = (BitmapDrawable) context
							.getResources().getDrawable(mLastResId);
					map = draw.getBitmap();
				}
				// The message is the trimmed text plus "," and the link when both are non-empty,
				// so text "Here" and link L give "Here,L"; with empty text the link alone is sent.
				String message = mMessageView.getText().toString().trim();
				if (!StringUtil.isNull(message)) {
					if (!StringUtil.isNull(link)) {
						message = message.concat(",").concat(link);
					}
				} else {
					message = link;
				}
				if (v == mShareSinaView) {
					ShareFactoryUtil.shareImage(ShareType.Sina, context,
							message, map);
				} else if (v == mShareWechatView) {
					ShareFactoryUtil.shareImage(ShareType.Wechat, context,
							message, map);
				} else if (v == mShareMsgView) {
					ShareFactoryUtil.shareImage(ShareType.Msm, context,
							message, map);
				} else if (v == mShareOtherView) {
					ShareFactoryUtil.shareImage(ShareType.Other, context,
							message, map);
				}
			}
		}
	};

	private void copyImage() {
		RouteTools.isProgressVisible(context, true);
		// The handler runs on the calling thread's looper and receives the message posted with a
		// one-second delay, so the screenshot is taken then.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					Bitmap bitmap = NaviManager.getNaviManager()
							.getNaviMapView().getController()
							.getScreenshot();
					// A null screenshot shows an error toast and hides the progress indicator
					// before returning.
					if (bitmap == null) {
						Toast.makeText(context, R.string.cut_image_error,
								Toast.LENGTH_SHORT).show();
						RouteTools.isProgressVisible(context, false);
						return;
					}
					mLastImage = bitmap;
					ShareFactoryUtil.saveBitmap(bitmap);
					mImageView.setImageBitmap(bitmap);
					ShareFactoryUtil.saveBitmap(bitmap,
							ShareFactoryUtil.SHAREPIC_TEMP_PATH);
					RouteTools.isProgressVisible(context, false);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ERROR", " error in cutMapImageViewEvent");
					Toast.makeText(context, R.string.cut_image_error,
							Toast.LENGTH_SHORT).show();
					RouteTools.isProgressVisible(context, false);
				}
				super.handleMessage(msg);
			}

		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Undoes the changes made by registerListener before the parent handles back: it resets the
	 * soft-input mode and lets the user's orientation apply again.
	 */
	@Override
	public boolean keyBack() {
		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		return super.keyBack();
	}
}
