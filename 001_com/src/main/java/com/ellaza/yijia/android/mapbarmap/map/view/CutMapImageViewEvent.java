/*
 * Fills the map screenshot page. It shows a progress indicator, waits one second for the map to
 * finish drawing, then captures the map, saves the bitmap and displays it with a share button. The
 * share button wraps the bitmap in a ShareModel and sends it to ShareAction with history kept. The
 * left button goes back through keyBack.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.ShareFactoryUtil;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;

public class CutMapImageViewEvent extends ViewEventAbs {
	
	public CutMapImageViewEvent(ModType aMOD_TAG, ViewPara aViewPara, IActivityProxy aActivityInterface) {
		super(aMOD_TAG, aViewPara, aActivityInterface);
	}
	@Override
	public void registerListener(final View v) {
		// The progress indicator stays up until the delayed message runs; success, a null bitmap
		// and an exception each hide it again.
		RouteTools.isProgressVisible(context, true);
		// 延迟截图，等待地图绘制完成
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try{
						// Runs once, 1000 ms after registration, on the thread whose Looper the
						// Handler took. registerListener therefore has to run on a thread with a
						// Looper, such as the UI thread.
						final Bitmap bitmap= NaviManager.getNaviManager().getNaviMapView().getController().getScreenshot();
						if(bitmap==null){
							Toast.makeText(context, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
							RouteTools.isProgressVisible(context, false);
							return;
						}
					// Saved before the preview is shown. If saving throws, the catch shows the
					// error toast and the share button is never wired.
					ShareFactoryUtil.saveBitmap(bitmap);
						RouteTools.isProgressVisible(context, false);
						ImageView iv=(ImageView)v.findViewById(R.id.cut_image_view);
						iv.setImageBitmap(bitmap);
						v.findViewById(R.id.cut_image_btn).setVisibility(View.VISIBLE);
						v.findViewById(R.id.cut_image_text).setVisibility(View.VISIBLE);
						v.findViewById(R.id.cut_image_btn).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								ViewPara para=new ViewPara();
								ShareModel item=new ShareModel();
								// The bitmap captured above goes to ShareAction as the ShareModel
								// image, named by the share_image string.
								para.setActionType(1024);
								item.setName(context.getString(R.string.share_image));
								item.setImage(bitmap);
								para.setObj(item);
								sendActionAndPushHistory(para, ShareAction.class);
							}
						});
					}catch(Exception e){
							e.printStackTrace();
							Log.e("ERROR", " error in cutMapImageViewEvent");
							Toast.makeText(context, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
							RouteTools.isProgressVisible(context, false);
					}
				super.handleMessage(msg);
			}
			
		}.sendEmptyMessageDelayed(0, 1000);
		v.findViewById(R.id.route_btn_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyBack();
				
			}
		});
	
		super.registerListener(v);
	}

	@Override
	public void ModuleEvent(ActPara aActPara) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		// Sets isActivate before goBack, then returns the base class result.
		isActivate=true;	
		goBack();
		return super.keyBack();
	}
	@Override
	public void doRefreshView(ViewPara aViewPara) {
		
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void registerListener(Dialog dialog) {
	}
}
