/*
 * Builds the prompt view for the data-check screen. Only the two-argument createView does any
 * work: it inflates the prompt_view layout with no parent and returns its root as a PromptView.
 * The other two overloads return null.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.view.object.PromptView;

public class DataCheckViewFactory extends ViewFactoryAbs {
	@Override
	public View createView(Context context, ViewGroup viewParent,
			ViewPara viewPara) {
		return null;
	}

	@Override
	public PromptView createView(Context context, ViewPara viewPara) {
		// The cast throws ClassCastException unless the layout's root is a PromptView; with a null
		// parent, the root's layout params from XML are not applied.
		PromptView view = (PromptView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.prompt_view, null);
		return view;
	}

	@Override
	public View createView(Context context, ViewPara viewPara,
			Object oCreate) {
		return null;
	}

}
