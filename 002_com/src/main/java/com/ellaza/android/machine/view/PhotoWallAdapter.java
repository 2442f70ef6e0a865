/*
 * Binds each photo path to a grid cell. The cell first shows a placeholder, a click opens that
 * path on another page, and a background task decodes a downsampled bitmap for it. The ImageView
 * is tagged with its path so that the finished task can find the cell by tag inside the GridView;
 * if the cell has since been reused for another path, the lookup misses and the bitmap is dropped.
 * Running tasks are tracked in taskCollection so that cancelAllTasks can stop them.
 */
package com.ellaza.android.machine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 照片墙适配器: one thumbnail a photo path, decoded off the main thread; a tap opens the photo
 * on the share page (12).
 */
public class PhotoWallAdapter extends ArrayAdapter<String> {
	/** 缩略图边长 */
	private static final int THUMB_SIZE = 160;
	private GridView mPhotoWall;
	private ActivityInterface mAif;
	/** 正在解码的任务 */
	private Set<BitmapWorkerTask> taskCollection = new HashSet<BitmapWorkerTask>();

	public PhotoWallAdapter(Context context, int textViewResourceId, List<String> objects,
			GridView photoWall, ActivityInterface aif) {
		super(context, textViewResourceId, objects);
		mPhotoWall = photoWall;
		mAif = aif;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String url = getItem(position);
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_list_item, null);
		}
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The tag is what onPostExecute searches for, so only a cell still tagged with this path
		// receives the decoded bitmap.
		photo.setTag(url);
		photo.setImageResource(R.drawable.empty_photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAif.showPage(11, 12, CConfigs.VIEW_POSITION_NONE, new FilterObj().setTag(url), CConfigs.VIEW_FLAG_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});
		// Each bind starts its own task, a recycled view included, and the task removes itself
		// from the set when it finishes.
		BitmapWorkerTask task = new BitmapWorkerTask();
		taskCollection.add(task);
		task.execute(url);
		return view;
	}

	/**
	 * 取消所有正在解码的任务
	 */
	public void cancelAllTasks() {
		for (BitmapWorkerTask task : taskCollection) {
			// With cancel(false) a running decode may still finish, but AsyncTask then skips
			// onPostExecute, so those tasks never remove themselves; clearing the set here does
			// that for them.
			task.cancel(false);
		}
		taskCollection.clear();
	}

	private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUrl, options);
			// The sample size is the shorter side divided by 160 with integer division, never
			// below 1: a 1920x1080 photo gives 1080/160 = 6, and a 100x100 image gives 0, which is
			// raised to 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(imageUrl, options);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = (ImageView) mPhotoWall.findViewWithTag(imageUrl);
			// A null bitmap, for example from a file that cannot be decoded, leaves the
			// placeholder; a missing view means no cell holds this path any more.
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
	}
}
