/*
 * Binds a page to its view and its position. The attached flag is never reset, so
 * onAttachedToWindow reaches the page only on its first call.
 */
package com.ellaza.android.machine.model;

import android.view.View;

public class PageObject {
	private int position;
	private View view;
	private BasePage page;
	private boolean attached;

	public PageObject(int position, View view, BasePage page) {
		this.position = position;
		this.view = view;
		this.page = page;
	}

	public View getView() {
		return view;
	}

	public BasePage getPage() {
		return page;
	}

	public int getPosition() {
		return position;
	}

	public void onAttachedToWindow(int pageIndex, int visiblity) {
		if (!attached) {
			attached = true;
			page.onAttachedToWindow(pageIndex, visiblity);
		}
	}

	/**
	 * page is null afterwards, so a second destroy call, or a first onAttachedToWindow call after
	 * destroy, throws NullPointerException.
	 */
	public void destroy() {
		page.onDestroy();
		view = null;
		page = null;
	}
}
