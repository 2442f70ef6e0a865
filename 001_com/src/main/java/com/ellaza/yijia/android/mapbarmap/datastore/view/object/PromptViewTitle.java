/*
 * Builds the prompt screen's title bar: it inflates the shared route_title layout, sets its text
 * to prompt_title and hides the left button. reflash does nothing.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.view.absobject.AbsLinearLayout;

public class PromptViewTitle extends AbsLinearLayout {

	public PromptViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromptViewTitle(Context context) {
		super(context);
	}

	@Override
	public void init() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent, then added as this layout's child.
		View view = mInflater.inflate(R.layout.route_title, null);
		TextView tv = (TextView) view.findViewById(R.id.text_title);
		tv.setText(R.string.prompt_title);
		// GONE rather than INVISIBLE, so the hidden button takes no space.
		view.findViewById(R.id.route_btn_left).setVisibility(GONE);
		this.addView(view);
	}

	@Override
	public void reflash() {

	}

}
