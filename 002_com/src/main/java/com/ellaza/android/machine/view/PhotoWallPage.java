/*
 * Lists the files in the driving recorder's picture folder and shows them in a GridView through
 * PhotoWallAdapter. The constructor scans the folder into the static picList, then hands that same
 * list to the adapter. Progress, refresh and empty-folder alerts go through mHandler as messages
 * 1, 2 and 3. onDestroy cancels the adapter's outstanding tasks.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.ellaza.android.machine.DrivingRecorderUtil;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.MAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 照片墙
 */
public class PhotoWallPage extends BasePage implements View.OnClickListener{
	
	private Context mContext;
	private ActivityInterface mAif;
	private GridView mPhotoWall;
    private int mFromViewFlag = 1;
	/**
	 * Both collections are static, so they outlive page instances. picMap deduplicates paths
	 * within a scan, so already-listed files are not added to picList again.
	 */
	private static List<String> picList = new ArrayList<String>();
	public static Map<String, String> picMap = new HashMap<String,String>();
    private PhotoWallAdapter adapter;
    private BitmapFactory.Options opt = new BitmapFactory.Options();
    /**
     * Message 1 shows the refresh progress dialog, 2 refreshes the grid and hides the dialog, and
     * 3 shows a no-photo alert.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mAif.showProgressDialog(R.string.label_dialog_refresh_pic);
				break;
			case 2:
				adapter.notifyDataSetChanged();
				mAif.hideProgressDialog();
				break;
			case 3:
				mAif.showAlert(R.string.toast_not_photo);
			default:
				break;
			}
		}
    };
    
	public PhotoWallPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mPhotoWall = (GridView) view.findViewById(R.id.photo_wall);
		
		// sendEmptyMessage only queues on this thread's looper, so message 2 is handled after the
		// adapter below has been assigned.
		updatePic();
		adapter = new PhotoWallAdapter(mContext, 0, picList, mPhotoWall, aif);
		mPhotoWall.setAdapter(adapter);
	}
	private void updatePic() {
			getFile();
	}
	@Override
	public void onClick(View arg0) {
	}
	/**获取SDcard的文件 */
	private void getFile(){
		String url = DrivingRecorderUtil.sdcard_picPath;
		if(url!=null){
			mHandler.sendEmptyMessage(1);
			File mfile = new File(url);
			File[] files = mfile.listFiles();
			// listFiles() is null when the folder does not exist
			int filesize = files == null ? 0 : files.length;
			// An empty or missing folder raises the alert, but the lists are still cleared and
			// message 2 still refreshes the grid, which then shows nothing.
			if(filesize <= 0){
				mHandler.sendEmptyMessage(3);
			}
			// Clearing both collections before the loop makes each scan replace the shared list
			// rather than append to it.
			picList.clear();
			picMap.clear();
			for(int i=0;i<filesize;i++){
				String address = files[i].toString();
				if(!picMap.containsKey(address)){
					picList.add(address);
					picMap.put(address, address);
				}
			}
			mHandler.sendEmptyMessage(2);
		}else{
			mHandler.sendEmptyMessage(3);
		}
	}
	@Override
	public int getMyViewPosition() {
		return 11;
	}
	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		goBack();
		return true;
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Stops the adapter's pending work when the page is destroyed.
    	adapter.cancelAllTasks();
    }
}
