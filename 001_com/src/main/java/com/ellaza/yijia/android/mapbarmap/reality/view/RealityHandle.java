/*
 * Opens RealityActivity to search for a point-of-interest type and keeps the related RealityEvent
 * reachable through Global under "mRealityEvent". With action 1, switchView starts the activity
 * with the stored type name and code. With action 3001, it pushes the ViewPara into the live
 * activity. back() reopens the activity with a type taken from the ViewPara. The type fields
 * persist across calls, so a type set by back() is reused by later openings.
 */
package com.ellaza.yijia.android.mapbarmap.reality.view;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.mapbarmap.reality.RealityActivity;

public class RealityHandle extends ViewHandleAbs {
    /**
     * Default type sent as TYPE_NAME and TYPE_CODE until back() replaces it.
     */
    private String mTypeName = "中餐馆";
    private String mTypeCode = "110";
	@Override
	public void init() {
	
		
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
		
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		
		return null;
	}

	@Override
	public void switchView(IActivityProxy act) {
		switch (viewPara.getActionType()) {
		case 1:
			Intent intent = new Intent(act.getContext(), RealityActivity.class);
			// REORDER_TO_FRONT brings an existing RealityActivity in the task forward instead of
			// stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			RealityEvent mEvent = new RealityEvent(tag, viewPara, act);
			Global.addData("mRealityEvent", mEvent);
			act.getCurrViewEvent().addSubViewAction(mEvent);
			//设置要搜索的数据
            intent.putExtra("TYPE_NAME", mTypeName);
            intent.putExtra("TYPE_CODE", mTypeCode);
			((Activity)act.getContext()).startActivity(intent);
			break;
		case 3001:
			// If no instance exists, the refresh is dropped.
			if (RealityActivity.getLastInstance() != null) {
				RealityActivity.getLastInstance().refreshViewByPara(viewPara);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
        InfoTypeObject oType = (InfoTypeObject) viewPara.getObj();
        Intent intent = new Intent(act.getContext(), RealityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A null object keeps the previous type.
        if(oType!=null){
            mTypeName = oType.getTypeName();
            mTypeCode = oType.getTypeCode();
        }
        //设置要搜索的数据
        intent.putExtra("TYPE_NAME", mTypeName);
        intent.putExtra("TYPE_CODE", mTypeCode);
        Global.addData("mRealityEvent", curHistoryNode.selfViewEvent);
        ((Activity)act.getContext()).startActivity(intent);
	}

}
