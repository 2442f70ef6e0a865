/*
 * Lists the lifecycle, key, result and filter callbacks a host sends to a page. BasePage
 * implements each with an empty body or a default value. PageObject guards onAttachedToWindow so
 * each page receives it at most once.
 */
package com.ellaza.android.machine.model;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.Animation;

public interface PageInterface {
	public void setDataType(int numberKey);

	public void setFilterObj(int pageIndex, FilterObj filterObj);

	public int getMyViewPosition();

	public void onAttachedToWindow(int pageId, int flag);

	public void onAnimationEnd(Animation animation, int position);

	public FilterObj getFilterObj();

	public void onPause(int position);

	public void onRestart(int position);

	public void onActivityResult(int resultCode, int requestCode, Intent data);
	
	public boolean onKeyDown(int keyCode, KeyEvent event);

	public void onResume();

	public void onDestroy();
	
	public void onDetachedFromWindow(int flag);
}
