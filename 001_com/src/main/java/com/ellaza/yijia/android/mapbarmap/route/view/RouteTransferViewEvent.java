/*
 * Drives the bus transfer list screen. doRefreshViewAllPara takes the view's data object, the same
 * two-element list RouteTransfer expects, and keeps it with the root view. It wires the back
 * button and the list's item clicks, and hands itself to the RouteTransfer as view event and as
 * button listener. A preference button click lands in onClick, which logs an analytics event, sets
 * the RouteBean's bus type and sends a route action. onClick also installs a button-specific
 * listener that updates the selected states and calls onClick again.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.android.search.bus.TransferObject;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘列表事件处理类
 */
public class RouteTransferViewEvent extends ViewEventAbs{

	/**
	 * Null until doRefreshViewAllPara gets data; the button helpers and configurationChanged read
	 * views from it.
	 */
	private View mView = null;
	private RouteTransfer mRouteTransfer = null;
	
	private ArrayList<?> mTransferObject = null;
	
	public RouteTransferViewEvent(ModType aModType, ViewPara aViewPara,
			IActivityProxy proxy) {
		super(aModType, aViewPara, proxy);
	}
	
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}
	
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara aAp) {
	}

	/**
	 * 左边按钮公交最快
	 */
	private void onClickBtnBusLeft() {
		// Each call reinstalls the left button's listener, replacing this object as that button's
		// handler until initBtnGroup sets it back on the next orientation change.
		final Button ibLeft   = (Button)mView.findViewById(R.id.route_bus_left);  
		final Button ibMiddle = (Button)mView.findViewById(R.id.route_bus_middle);  
		final Button ibRight  = (Button)mView.findViewById(R.id.route_bus_right);  
		ibLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibLeft.setSelected(true);
				ibMiddle.setSelected(false);
				ibRight.setSelected(false);
				mRouteTransfer.getRouteBean().setBusType(RouteBean.BusType.FAST);
				RouteTransferViewEvent.this.onClick(v);
			}
		});
	}

	/**
	 * 中间按钮公交最少换乘
	 */
	private void onClickBtnBusMiddle() {
		final Button ibLeft   = (Button)mView.findViewById(R.id.route_bus_left);  
		final Button ibMiddle = (Button)mView.findViewById(R.id.route_bus_middle);  
		final Button ibRight  = (Button)mView.findViewById(R.id.route_bus_right);  
		ibMiddle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibLeft.setSelected(false);
				ibMiddle.setSelected(true);
				ibRight.setSelected(false);
				mRouteTransfer.getRouteBean().setBusType(RouteBean.BusType.LAST_CHANGE);
				RouteTransferViewEvent.this.onClick(v);
			}
		});
	}
	
	/**
	 * 公交右边按钮选中少走路
	 */
	private void onClickBtnBusRight() {
		final Button ibLeft   = (Button)mView.findViewById(R.id.route_bus_left);  
		final Button ibMiddle = (Button)mView.findViewById(R.id.route_bus_middle);  
		final Button ibRight  = (Button)mView.findViewById(R.id.route_bus_right);  
		ibRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ibLeft.setSelected(false);
				ibMiddle.setSelected(false);
				ibRight.setSelected(true);
				mRouteTransfer.getRouteBean().setBusType(RouteBean.BusType.LAST_WALK);
				RouteTransferViewEvent.this.onClick(v);
			}
		});
	}
	
	
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// arg1 is 3, 2 or 0 for the left, middle or right button and arg2 is 10, the same values
		// RouteTransfer.selectBusLine sends; an unmatched id builds the FuncPara but sends
		// nothing.
		FuncPara fp = new FuncPara();
		fp.setObj(mRouteTransfer.getRouteBean());
		
		switch (v.getId()) {
			case R.id.route_bus_left:	MapNaviAnalysis.onEvent(context, "route_event", "最快到达");
										// Called before sending so the next click on this button
										// also updates the selected states.
										onClickBtnBusLeft();
										fp.setActionType(397313);
										fp.arg2 = 10;
										fp.arg1 = 3;
										mRouteTransfer.getRouteBean().setBusType(RouteBean.BusType.FAST);
										sendAction(fp);
										break;
			case R.id.route_bus_middle:	MapNaviAnalysis.onEvent(context, "route_event", "最少步行");
										onClickBtnBusMiddle();
										fp.setActionType(397313);
										fp.arg2 = 10;
										fp.arg1 = 2;
										mRouteTransfer.getRouteBean().setBusType(RouteBean.BusType.LAST_CHANGE);
										sendAction(fp);
										break;
			case R.id.route_bus_right:	MapNaviAnalysis.onEvent(context, "route_event", "最少换乘");
										onClickBtnBusRight();
										fp.setActionType(397313);
										fp.arg2 = 10;
										fp.arg1 = 0;
										mRouteTransfer.getRouteBean().setBusType(RouteBean.BusType.LAST_WALK);
										sendAction(fp);
										break;
		}
	}
	
	public void doRefreshView(ViewPara aViewPara) {

	}
	
	public ArrayList<?> getTransferObject() {
		return mTransferObject;
	}

	public void setTransferObject(ArrayList<?> aTransferObject) {
		this.mTransferObject = aTransferObject;
	}

	public void doRefreshViewAllPara(ViewPara aViewPara, View aView) {
		// With no data only a toast appears; mView, mRouteTransfer and the listeners keep their
		// earlier values.
		if(aViewPara.getObj() == null) {
			Toast.makeText(context, R.string.without_info, Toast.LENGTH_SHORT).show();
		} else {
			mTransferObject = (ArrayList<?>) aViewPara.getObj();
			mView = aView;
			View btnLeft = aView.findViewById(R.id.route_btn_left);//左上角返回按钮
			btnLeft.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					isActivate = true;
					goBack();
				}
			});
					
			mRouteTransfer = (RouteTransfer)aView.findViewById(R.id.route_transfer);
			
			// Must come before setDate, which calls goBack on this object when the list is empty.
			mRouteTransfer.setViewEvent(this);
			
			mRouteTransfer.setDate(mTransferObject);
			
			// Lays out for the current orientation and makes this object the click listener of all
			// three buttons.
			mRouteTransfer.setBtnGroupListener(this);
		
			ListView lv = (ListView) mRouteTransfer.findViewById(R.id.route_transfer_list);	//公交线路列表
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				public void onItemClick(
						AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					FuncPara vp = new FuncPara();   
					vp.setActionType(397319);
					// arg2 is the clicked position, read against index 1 of the stored list; only
					// the link is sent, without the distance that the row click listener in
					// RouteTransfer adds.
					vp.arg3 = ((List<TransferObject>)mTransferObject.get(1)).get(arg2).getLink();
					sendAction(vp);
				}
			});
			
			
		}
	}

	@Override
	public boolean keyBack() {
		goBack();
		// After going back, reports a pause for the bus route activity to MapNaviAnalysis, then
		// returns true.
		MapNaviAnalysis.onPause(this.context, "com.ellaza.yijia.android.mapbarmap.BusRouteActivity");
		return true;
	}

	public void configurationChanged(Configuration newConfig) {
		super.configurationChanged(newConfig);
		// Before doRefreshViewAllPara has set it, the RouteTransfer is looked up from mView; with
		// neither, the change is ignored.
		if (null == mRouteTransfer) {
			if (null == mView) {
				return;
			}
			mRouteTransfer = (RouteTransfer)mView.findViewById(R.id.route_transfer);
		}
		mRouteTransfer.configurationChanged(newConfig);
	}

	public void sendActionAndPushHistory(ActPara aAp){
		super.sendActionAndPushHistory(aAp);
	}
}
