/*
 * Opens data-store screens and refreshes the open ones, choosing what to do from the action type
 * carried in this handle's ViewPara. Cases that start a screen get a view from the factory set in
 * init, pair it with a new view event, add that event as a sub-action of the activity's current
 * view event and show the view through FrameHelper. The refresh cases look up view events that are
 * already open by class name and pass them a refresh code, doing nothing when none is found. Back
 * navigation shows a history node's view again. Download results also show toasts and can set the
 * static RESETUP_SYSTEM flag.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.DownloadItemManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.IDownItem;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataHelperView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.MyDataView;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

public class DataStoreViewHandle extends ViewHandleAbs {

	/**
	 * Refresh codes passed to IViewEvent.refreshView; dealDownload sends REFRESH_DATA_TYPE to
	 * every open data screen when a download's state changes.
	 */
	static final int REFRESH_DATA_TYPE = 1000;	//更新城市列表
	static final int REFRESH_BACK_TYPE = 1001;	//返回更新城市列表
	/**
	 * Static, so shared by every instance; dealDownload sets it once the base package has
	 * downloaded, and nothing here sets it back to false.
	 */
	static boolean RESETUP_SYSTEM = false;		//是否要重设系统
	static final int REFRESH_PARA_TYPE = 1003;	//提交了注册
	static final int REFRESH_BASE_DATA_TYPE = 1004;	//刷新基础数据列表
	

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		// The node's own para, its view event and this handle's para must all be non-null; if any
		// is null, back does nothing.
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = this.viewPara;
		if (selfPara != null && event != null && srcPara != null) {
			reStartView(act, event, selfPara, srcPara);
		}

	}

	protected boolean reStartView(IActivityProxy proxy, IViewEvent event,
			ViewPara selfPara, ViewPara srcPara) {
		// The view is shown first, then the event is refreshed with the para of the screen being
		// left, and only after that is its own para put back.
		FrameHelper.showView(proxy, event.getParentView());
		event.refreshView(REFRESH_BACK_TYPE, srcPara);
		event.updateViewPara(selfPara);
		return false;
	}

	@Override
	public void init() {
		// Every start method uses viewFactory, so init must run before switchView.
		viewFactory = new DataStoreViewFactory();
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

	@Override
	public void switchView(IActivityProxy act) {
		// Without an activity or a para the request is dropped silently.
		if (act == null || viewPara == null) {
			return;
		}
		// Cases 1001–1004 and 5003 open a screen. Cases 4001, 5007, 4004 and 5002 only refresh
		// screens that are already open.
		switch (viewPara.getActionType()) {
		case 1001:		//显示城市列表
			startDataStore(act);
			break;
		case 1002: //我的资料界面
			startMyDataView(act);
			break;
		case 1003: //城市信息界面
			startDataStoreDataInfo(act, this.viewPara);
			break;
		case 1004:
			startDataHelperView(act,this.viewPara);
			break;
		case 4001:	//下载的不同的状态	刷新列表
			dealDownload(act, this.viewPara);
			break;
		case 5007:
			refreshDataStoreInfoView(act,this.viewPara);
			break;
		case 4004:
			dealBaseDataZip(act, this.viewPara);
			break;
		case 5003:	//注册界面
			startRegisterResultView(act,this.viewPara);
			break;
		case 5002:	//提交注册
			dealRegisterResult(act,this.viewPara);
			break;
		default:
			break;
		}
	}

	/**刷新城市资料服务列表*/
	private void refreshDataStoreInfoView(IActivityProxy proxy,ViewPara para){
		// Prefers the info screen and falls back to the main list. The refresh code is the para's
		// own action type, for example 5007.
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(DataStoreDataInfoViewEvent.class.getName());
		if(ve == null){
			ve = proxy.getCurrViewEvent().getViewEventByName(DataStoreMainViewEvent.class.getName());
			if(ve==null)return;
		}
		ve.refreshView(para.actionType, para);
	}
	
	/**显示注册结果的view*/
	private void startRegisterResultView(IActivityProxy proxy,ViewPara para){
		IViewEvent ve = proxy.getCurrViewEvent()
				.getViewEventByName(PayRegisterResultViewEvent.class.getName());
		// The view is created and shown only the first time. An event that is already open is
		// reused, and in both cases it is added, given the para and refreshed with code 1003.
		if(ve == null){
			ve = new PayRegisterResultViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy
					.getContext(), para);
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(1003, para);
	}
	
	private void dealRegisterResult(IActivityProxy proxy,ViewPara para){
		IViewEvent ve = proxy.getCurrViewEvent()
		.getViewEventByName(DataHelperViewEvent.class.getName());
		// If the helper screen is not open, the submit result is dropped.
		if(ve==null)return ;
		ve.refreshView(1003, para);
	}

	
	private void startDataHelperView(IActivityProxy act, ViewPara viewPara) {	//显示基础资料
		// This cast holds only while the factory returns a DataHelperView for this para.
		DataHelperView vg = (DataHelperView) viewFactory.createView(act
				.getContext(), viewPara);
		IViewEvent ve = new DataHelperViewEvent(tag, viewPara, act);
		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}
	
	
	private void startDataStore(IActivityProxy act) {	//显示城市列表
		ViewGroup vg = (ViewGroup) viewFactory.createView(act
				.getContext(), viewPara);
		IViewEvent ve = new DataStoreMainViewEvent(tag, viewPara, act);
		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}
	

	/**解压完成后*/
	private void dealBaseDataZip(IActivityProxy proxy, ViewPara para) {
		// Unlike dealDownload, the main city list is not refreshed here.
		if(proxy==null || proxy.getCurrViewEvent()==null)return ;
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(MyDataViewEvent.class.getName());
		if(ve!=null){
			ve.refreshView(DataStoreViewHandle.REFRESH_BASE_DATA_TYPE, para);
		}
		ve = proxy.getCurrViewEvent().getViewEventByName(DataStoreDataInfoViewEvent.class.getName());
		if(ve!=null){
			ve.refreshView(DataStoreViewHandle.REFRESH_BASE_DATA_TYPE, para);
		}
		// The toast reads the static flag in DownloadItemManager and appears on every 4004 request
		// while that flag is set.
		if(DownloadItemManager.mUnZiped){
			Toast.makeText(proxy.getContext(), "基础数据已经解压缩，需要重启图吧导航！", Toast.LENGTH_LONG).show();
		}
	}
	
	private void dealDownload(IActivityProxy proxy, ViewPara para) {
		if(proxy==null || proxy.getCurrViewEvent()==null)return ;
		// Becomes true when at least one of the three screens is open. With none open, no toast is
		// shown.
		boolean isToast = false;
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(MyDataViewEvent.class.getName());
		if(ve!=null){
			ve.refreshView(DataStoreViewHandle.REFRESH_DATA_TYPE, para);
			isToast = true;
		}
		ve = proxy.getCurrViewEvent().getViewEventByName(DataStoreDataInfoViewEvent.class.getName());
		if(ve!=null){
			ve.refreshView(DataStoreViewHandle.REFRESH_DATA_TYPE, para);
			isToast = true;
		}
		ve = proxy.getCurrViewEvent().getViewEventByName(DataStoreMainViewEvent.class.getName());
		if(ve !=null){
			ve.refreshView(DataStoreViewHandle.REFRESH_DATA_TYPE, para);
			isToast = true;
		}
		// Messages are shown only when the para's object is an IDownItem.
		if(!isToast || !(para.getObj() instanceof IDownItem))return ;
		IDownItem item = (IDownItem) para.getObj();
		MapbarLog.i("下载包的信息为"+item.getPackage()+"DownloadItemManager.mUnZiped="+DownloadItemManager.mUnZiped);
		// The package is compared by identity with DataManager.getBaseResource(). This branch runs
		// when the base package has finished successfully and is not yet unzipped. It sets
		// RESETUP_SYSTEM and refreshes the my-data screen once more.
		if(item.isCompleted() && item.isSuccess() && 
				item.getPackage() == DataManager.getBaseResource() && !DownloadItemManager.mUnZiped){
			Toast.makeText(proxy.getContext(), "基础数据下载完成，正在解压缩...！", Toast.LENGTH_LONG).show();
			RESETUP_SYSTEM = true;
			ve = proxy.getCurrViewEvent().getViewEventByName(MyDataViewEvent.class.getName());
			if(ve != null){
				ve.refreshView(DataStoreViewHandle.REFRESH_DATA_TYPE, para);
			}
		}
		// A failed, completed download shows a short toast naming the package's province.
		if(item.isCompleted() && !item.isSuccess()){
			Toast.makeText(proxy.getContext(), "下载数据失败："+item.getPackage().getProvinceName(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**我的资料*/
	private void startMyDataView(IActivityProxy act) {
		MyDataView vg = (MyDataView) viewFactory.createView(act.getContext(),
				viewPara);
		IViewEvent ve = new MyDataViewEvent(tag, viewPara, act);
		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}

	/**数据提供商提供的服务列表*/
	private void startDataStoreDataInfo(IActivityProxy act, ViewPara viewPara) {
		ViewGroup vg = (ViewGroup) viewFactory.createView(act
				.getContext(), viewPara);
		IViewEvent ve = new DataStoreDataInfoViewEvent(tag, viewPara, act);
		ve.registerListener(vg);
		// Unlike the other start methods, the event is refreshed with REFRESH_PARA_TYPE before the
		// factory is set and before the view is shown.
		ve.refreshView(REFRESH_PARA_TYPE, viewPara);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}

}
