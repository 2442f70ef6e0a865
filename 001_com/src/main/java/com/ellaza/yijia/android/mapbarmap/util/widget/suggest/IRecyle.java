/*
 * Callback for edited text with its length, plus a reset hook.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import android.text.Editable;

public interface IRecyle {
	public void onTextChange(Editable s, int len);

	public void setNull();
}
