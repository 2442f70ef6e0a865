/*
 * An activity that calls finish right after the superclass onCreate, so it never sets a content
 * view.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started once when the AR camera view first shows; it has nothing to show of its own and
 * closes at once.
 */
public class ClearGene extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
