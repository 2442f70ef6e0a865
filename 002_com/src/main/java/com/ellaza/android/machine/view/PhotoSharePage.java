/*
 * Displays one photo, whose file path arrives as the filter tag, and offers a share action for it.
 * setFilterObj stores the path and builds the File. onAnimationEnd decodes the file and shows the
 * bitmap. A click on the share area sends the file with fixed text through the system chooser. Any
 * key returns to the page recorded by onAttachedToWindow.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

import java.io.File;

public class PhotoSharePage extends BasePage implements View.OnClickListener {
    private ImageView iv_camera_photo;
    private LinearLayout ly_share;
    private Context mContext;
    private ActivityInterface mAif;
    private int mFromViewFlag = 1;
    private String picAddress;
    private File file;
    public PhotoSharePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        iv_camera_photo = (ImageView) view.findViewById(R.id.iv_camera_photo);
        ly_share = (LinearLayout) view.findViewById(R.id.ly_share);
        iv_camera_photo.setOnClickListener(this);
        ly_share.setOnClickListener(this);
    }
    
    @Override
    public void onAttachedToWindow(int flag, int position) {
        mFromViewFlag = flag;
    }

    @Override
    public void setFilterObj(int flag, FilterObj filter) {
        // With a null filter, the path from an earlier call is kept.
        if (filter != null) {
            picAddress = (String) filter.getTag();
        }
        file = new File(picAddress);
    }

    @Override
    public void onAnimationEnd(Animation animation, int fromFlag) {
        // Decoding waits until the entry animation has finished and reads the file straight from
        // picAddress.
        Bitmap bitmap = BitmapFactory.decodeFile(picAddress);
        iv_camera_photo.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
        case R.id.ly_share:
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuffer strEmailBody = new StringBuffer();
            strEmailBody.append("我是使用翼驾分享，翼驾让驾车生活触手可及\n");
            intent.putExtra(Intent.EXTRA_TEXT,strEmailBody.toString());
            // The photo goes in the stream extra as a file URI typed image/png, and createChooser
            // lets the user pick the receiving app.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            mContext.startActivity(Intent.createChooser(intent, "分享方式"));
            break;
        default:
            break;
        }
        
    }

    @Override
    public int getMyViewPosition() {
        return 12;
    }
    
    private void goBack() {
        mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, leaves the page.
        goBack();
        return true;
    }
}
