/*
 * Full-screen viewer for the share preview: it decodes the image file at
 * ShareFactoryUtil.SHAREPIC_TEMP_PATH into the image view and closes on a tap of the image.
 */
package com.ellaza.yijia.android.mapbarmap.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.yijia.android.mapbarmap.R;

/**
 * 分享图片的大图浏览：显示分享界面存下的预览图，点击关闭
 */
public class ShareBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_home_browser);
		ImageView image = (ImageView) findViewById(R.id.share_home_browser_image);
		// decodeFile returns null when the file is missing or unreadable, which leaves the view
		// empty instead of failing.
		image.setImageBitmap(BitmapFactory.decodeFile(ShareFactoryUtil.SHAREPIC_TEMP_PATH));
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
