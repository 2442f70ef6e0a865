/*
 * A dialog that shows itself as soon as it is built. Callers then fill the route_dialog_title text
 * and the route_dialog_list list. Each setter looks up its view by id and does nothing when that
 * view is missing from the dialog's content.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.view.absobject.AbsAhdDialog;

public class AhdDialogView extends AbsAhdDialog {

	/**
	 * show() runs inside the constructor, so callers need no separate call to display the dialog.
	 */
	public AhdDialogView(Context context) {
		super(context);
		show();
	}
	
	@Override
	public void init() {
	}

	public void setTitle(String aTitle) {
		if( this.findViewById(R.id.route_dialog_title) != null ){
	    	((TextView) this.findViewById(R.id.route_dialog_title)).setText(aTitle);
		}
		
	}

	@Override
	public void setTitle(int aTitleId) {
		if( this.findViewById(R.id.route_dialog_title) != null ){
	    	((TextView) this.findViewById(R.id.route_dialog_title)).setText(aTitleId);
		}
		
	}

	/**
	 * Wraps the array in an ArrayAdapter that uses the route_list_item row layout; the adapter is
	 * built even when the list view is absent.
	 */
	public void setListDate(String[] aArrayListData) {
		 ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(mContext, R.layout.route_list_item , aArrayListData);
	    ListView list = (ListView) this.findViewById(R.id.route_dialog_list);
	    if( list != null ){
	    	list.setAdapter(adapter);
	    }
	    
	}

}
