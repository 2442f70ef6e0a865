/*
 * Builds the data store widgets from a ViewPara's action type: 1001 main view, 1003 data info,
 * 1004 helper, 1002 my data, 5003 pay register result. A null ViewPara, or any other action type,
 * yields null, so callers must handle a null view.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataHelperView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataStoreDataInfoView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataStoreMainView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.MyDataView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.PayRegisterResultView;

public class DataStoreViewFactory extends ViewFactoryAbs {
	public static final int LOADING_VIEW_TYPE = 50;
	public static final int DATA_VIEW_TYPE = 51;

	@Override
	public View createView(Context context, ViewPara viewPara) {
		View retView = null;
		if (viewPara == null) {
			retView = null;
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (viewPara.getActionType()) {
			case 1001:
				retView = new DataStoreMainView(context);
				break;
			case 1003:
				retView = new DataStoreDataInfoView(context);
				break;
			case 1004:
				retView = new DataHelperView(context);
				break;
			case 1002:
				retView = new MyDataView(context);
				break;
			case 5003:
				retView = new PayRegisterResultView(context);
				break;
			default:
				break;
			}
		}
		return retView;
	}
	/**
	 * Returns null, as does the three-argument overload below; of the three overloads, only the
	 * two-argument createView above builds a view.
	 */
	@Override
	public View createView(Context context, ViewGroup parent,
			ViewPara baseViewPara) {
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		return null;
	}

	
}
