/*
 * Hosts the prompt screen and passes type changes on to its PromptViewBody child. init and reflash
 * do nothing here, so all button and text building happens in the body.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.object;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.view.absobject.AbsRelativeLayout;

public class PromptView extends AbsRelativeLayout {

	public PromptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromptView(Context context) {
		super(context);
	}

	@Override
	public void init() {

	}

	@Override
	public void reflash() {

	}

	public void changeView(PromptViewBody.TYPE type) {
		// Requires a child with id prompt_body. setType rebuilds that child's rows and text at
		// once.
		PromptViewBody pvb = (PromptViewBody) findViewById(R.id.prompt_body);
		pvb.setType(type);
		
	}

}
