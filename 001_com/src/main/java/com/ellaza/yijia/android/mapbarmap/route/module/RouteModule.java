/*
 * Runs route searches (driving, walking, bus transfer list, transfer detail and bus line detail)
 * off the caller's path and sends each result back as a new action. doAsynchFunc shows the
 * progress indicator, makes this module the cancel listener and picks a search by action type.
 * Each search registers a key with addTaskCtrl, starts a searcher and, in its listener, drops the
 * result if that key was marked cancelled; otherwise it wraps the result in a ViewPara inside a
 * FuncPara and passes it to setAction. onCancel marks only the latest key, and the shared static
 * mRouteBean supplies the start and end points.
 */
package com.ellaza.yijia.android.mapbarmap.route.module;

import android.content.DialogInterface;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.bus.BusSearcher;
import com.ellaza.android.search.bus.BusSearcherImpl;
import com.ellaza.android.search.bus.TransferObject;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.android.search.route.RouteSearcherImpl;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路线规划module
 */
public class RouteModule extends ModuleAbs implements DialogInterface.OnCancelListener {

	public static final int SELECT_POI = 65537;

	/**
	 * Maps each task key to whether it was cancelled: addTaskCtrl adds it as false, onCancel flips
	 * it to true, and a listener removes it only when a cancelled task's result arrives.
	 */
	private final HashMap<Long, Boolean> mTaskLockMap = new HashMap<Long, Boolean>();
	/**
	 * Key of the most recently started task; onCancel marks only this one, so after a second
	 * search starts, cancelling affects the newer task and not the older one.
	 */
	private long key = 0;
	/**
	 * Static, so the current start and end pair is shared by all instances; each search replaces
	 * it only when the incoming FuncPara carries an object, otherwise the previous bean is reused.
	 */
	public static RouteBean mRouteBean = null;
	/**
	 * Reset to false at the start of every doAsynchFunc and set to true by onCancel.
	 */
	boolean isTaskCancel = false;

	// 以funcPara的内容发送动作，obj与clazz不使用
	public void setAction(final FuncPara funcPara, final Object obj,
			final Class clazz) {
		// The ViewPara is built and sent inside doTask of an AsynchTask started here, not on the
		// caller's stack.
		new AsynchTask(this, context, funcPara) {

			@Override
			protected void doTask() {
				ViewPara para = new ViewPara();
				para.setObj(funcPara.obj);
				para.arg1 = funcPara.arg1;
				para.arg2 = funcPara.arg2;
				para.arg3 = funcPara.arg3;
				para.setActionType(funcPara.getActionType());
				sendAction(para);
			}
		}.start();
	}

	/**
	 * Same as the three-argument form, except that a non-null obj replaces funcPara.obj;
	 * getBusLineDetail uses this to forward the raw search result.
	 */
	public void setAction(final FuncPara funcPara, final Object obj) {
		new AsynchTask(this, context, funcPara) {

			@Override
			protected void doTask() {
				ViewPara para = new ViewPara();
				if (obj != null) {
					para.setObj(obj);
				} else {
					para.setObj(funcPara.obj);
				}
				para.arg1 = funcPara.arg1;
				para.arg2 = funcPara.arg2;
				para.arg3 = funcPara.arg3;
				para.setActionType(funcPara.getActionType());
				sendAction(para);
			}
		}.start();
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		// The synchronous path returns nothing; all searches go through doAsynchFunc.
		return null;
	}

	@Override
	public void doAsynchFunc(final FuncPara funcPara) {

		// Progress is shown and the cancel listener set before any search starts, so a cancel
		// during the search reaches onCancel; the default branch still shows progress.
		RouteTools.isProgressVisible(context, true);
		isTaskCancel = false;
		RouteTools.setCancelListener(this);

		switch (funcPara.actionType) {

		// 驾车路线
		case 397314:

			getCarInfo(funcPara);

			break;

		// 步行路线
		case 397315:
			getWalkInfo(funcPara);
			break;

		// 公交换乘详情
		case 397319:
			if (funcPara.getObj() != null) {
				mRouteBean = (RouteBean) funcPara.getObj();
			}
			getTransferDetail(funcPara);
			break;
		// 公交线路详情
		case 397328:

			getBusLineDetail(funcPara);
			break;
		case 397313:
			getBusLineTransfer(funcPara);
			break;
		default:
			break;
		}
	}

	private void getCarInfo(final FuncPara funcPara) {
		NaviApplication app = (NaviApplication) context.getApplicationContext();
		// myKey is captured so the listener checks its own task's entry even after a newer search
		// overwrites key.
		key = addTaskCtrl();
		final long myKey = key;
		int route_screen_width = app.getScreenWidth();
		int route_screen_height = app.getScreenHeight();
		if (funcPara.getObj() != null) {
			mRouteBean = (RouteBean) funcPara.getObj();
		}
		RouteSearcherImpl rs = new RouteSearcherImpl(context);
		rs.setOnResultListener(new SearcherListener() {
			@Override
			public void onResult(Object obj, int errorId, int id) {
				// A cancelled result is discarded and its map entry removed; any other result
				// hides progress and is forwarded.
				if (mTaskLockMap.get(myKey)) {
					mTaskLockMap.remove(myKey);
				} else {
					RouteTools.isProgressVisible(context, false);
					RouteObject routeObject = (RouteObject) obj;
					FuncPara para = new FuncPara();
					Object[] object = new Object[1];
					object[0] = routeObject;
					ViewPara vp = new ViewPara();
					// The route travels as a one-element array inside a ViewPara, which is itself
					// the obj of the outer FuncPara; arg2 2 marks driving, while walking uses 3
					// and transfer detail uses 1.
					vp.setActionType(1073742825);
					vp.obj = object;
					vp.arg1 = 1005;
					vp.arg2 = 2;
					vp.arg3 = MapAction.class.getName();
					para.setObj(vp);

					// The outgoing action type depends on whether the caller put the MapViewEvent
					// class name in arg3.
					if (funcPara.arg3 != null
							&& funcPara.arg3.equals(MapViewEvent.class.getName())) {
						para.setActionType(430084);
					} else {
						para.setActionType(430085);
					}
					setAction(para, null, MapAction.class);
				}
			}
		});
		String city = mRouteBean.getStartPoi().getCity();
		// An empty start city falls back to the 北京市 default; otherwise the same city is read
		// again.
		city = "".equals(city) ? "北京市" : mRouteBean.getStartPoi().getCity();
		// Passes start and end addresses, then the start and end coordinates, mode 4, and the
		// screen height before the width.
		rs.searchRoute(city, mRouteBean.getStartPoi()
				.getAddress(), mRouteBean.getEndPoi().getAddress(), mRouteBean
				.getStartPoi().getLat(),
				mRouteBean.getStartPoi().getLon(),
				mRouteBean.getEndPoi().getLat(),
				mRouteBean.getEndPoi().getLon(),
				4,
				route_screen_height, route_screen_width);
	}

	private void getWalkInfo(final FuncPara funcPara) {
		NaviApplication app = (NaviApplication) context.getApplicationContext();
		key = addTaskCtrl();
		final long myKey = key;
		final int route_screen_width = app.getScreenWidth();
		final int route_screen_height = app.getScreenHeight();
		if (funcPara.getObj() != null) {
			mRouteBean = (RouteBean) funcPara.getObj();
		}
		RouteSearcherImpl rsw = new RouteSearcherImpl(context);
		rsw.setOnResultListener(new SearcherListener() {
			@Override
			public void onResult(Object obj, int errorId, int id) {
				if (mTaskLockMap.get(myKey)) {
					mTaskLockMap.remove(myKey);
					return;
				}
				// A null walking result sends action 430081 instead of a route.
				if (obj == null) {
					FuncPara para = new FuncPara();
					para.setActionType(430081);
					setAction(para, null);
				} else {
					RouteTools.isProgressVisible(context, false);
					RouteObject routeObject = (RouteObject) obj;
					FuncPara para = new FuncPara();
					Object[] object = new Object[1];
					object[0] = routeObject;
					ViewPara vp = new ViewPara();
					vp.setActionType(1073742825);
					vp.obj = object;
					vp.arg1 = 1005;
					vp.arg2 = 3;
					vp.arg3 = MapAction.class.getName();
					para.setObj(vp);
					if (funcPara.arg3 != null
							&& funcPara.arg3.equals(MapViewEvent.class.getName())) {
						para.setActionType(430084);
					} else {
						para.setActionType(430085);
					}
					setAction(para, null, MapAction.class);
				}
			}
		});
		// Each endpoint is identified by its POI name, or by its address when the name is empty;
		// for example, a start with name "" and address "X" searches from "X".
		final String start;
		final String end;
		if (!mRouteBean.getStartPoi().getName().equals("")) {
			start = mRouteBean.getStartPoi().getName();
		} else {
			start = mRouteBean.getStartPoi().getAddress();
		}
		if (!mRouteBean.getEndPoi().getName().equals("")) {
			end = mRouteBean.getEndPoi().getName();
		} else {
			end = mRouteBean.getEndPoi().getAddress();
		}
		String city = mRouteBean.getStartPoi().getCity();
		city = "".equals(city) ? "北京市" : mRouteBean.getStartPoi().getCity();
		// Mode 3 is passed for walking, against 4 for driving.
		rsw.searchRoute(city, start, end, mRouteBean.getStartPoi().getLat(),
				mRouteBean.getStartPoi().getLon(),
				mRouteBean.getEndPoi().getLat(),
				mRouteBean.getEndPoi().getLon(),
				3,
				route_screen_height, route_screen_width);
	}

	private void getTransferDetail(final FuncPara funcPara) {
		if (funcPara.getObj() != null) {
			mRouteBean = (RouteBean) funcPara.getObj();
		}
		key = addTaskCtrl();
		final long myKey = key;
		BusSearcherImpl mBsi = new BusSearcherImpl(context);
		mBsi.setOnResultListener(new SearcherListener() {
			@Override
			public void onResult(Object obj, int errorId, int id) {
				if (mTaskLockMap.get(myKey)) {
					mTaskLockMap.remove(myKey);
				} else {
					RouteTools.isProgressVisible(context, false);
					RouteObject temp = (RouteObject) obj;
					// A null or empty segment list sends action 430081 instead of showing the
					// detail.
					if (temp.getSegInfos() == null
							|| temp.getSegInfos().size() < 1) {
						FuncPara routePara = new FuncPara();
						routePara.setActionType(430081);
						setAction(routePara, null);
					} else {
						// The distance is funcPara.arg2 divided by 1000, formatted to at most
						// three decimals, parsed back and rounded to three decimals; for example,
						// arg2 12345 becomes 12.345 and is stored through setDis as about 12.345.
						String str = new DecimalFormat("###,###,###.###")
								.format(Float.valueOf(new StringBuilder()
										.append(funcPara.arg2).toString())
										.floatValue() / 1000);
						temp.setDis(Math.round(Float.valueOf(str).floatValue() * 1000) / 1000.0F);
						Object[] object = new Object[1];
						object[0] = temp;
						FuncPara para = new FuncPara();
						ViewPara vp = new ViewPara();
						vp.setActionType(1073742825);
						vp.arg1 = 1005;
						vp.arg2 = 1;
						vp.arg3 = MapAction.class.getName();
						vp.obj = object;
						para.setObj(vp);
						para.setActionType(430087);
						// Reports a pause for the bus route screen to the analysis helper before
						// the detail action is sent.
						MapNaviAnalysis.onPause(context,
								"com.ellaza.yijia.android.mapbarmap.BusRouteActivity");
						setAction(para, null, MapAction.class);
					}
				}
			}
		});

		// Unlike the route searches, this search passes the screen width before the height.
		NaviApplication app = (NaviApplication) context.getApplicationContext();
		int route_screen_width = app.getScreenWidth();
		int route_screen_height = app.getScreenHeight();
		// 查看换乘详情
		mBsi.searchTransferDetail(funcPara.arg3,
				mRouteBean.getStartPoi().getName(), mRouteBean.getEndPoi()
						.getName(), route_screen_width, route_screen_height);
	}

	private void getBusLineDetail(final FuncPara funcPara) {
		key = addTaskCtrl();
		final long myKey = key;
		BusSearcher mBusSearcher = new BusSearcherImpl(context);
		mBusSearcher.setOnResultListener(new SearcherListener() {
			@Override
			public void onResult(Object result, int errorId, int id) {
				if (mTaskLockMap.get(myKey)) {
					mTaskLockMap.remove(myKey);
				} else {
					RouteTools.isProgressVisible(context, false);
					BusLineObject busLineObject = (BusLineObject) result;
					// A null detail sends action 430081; otherwise the raw result goes out as
					// action 397329 through the two-argument setAction, so it replaces
					// funcPara.obj.
					if (busLineObject.getDetail() == null) {
						FuncPara routePara = new FuncPara();
						routePara.setActionType(430081);
						setAction(routePara, null);
					} else {
						FuncPara para = new FuncPara();
						para.setActionType(397329);
						setAction(para, result);
					}
				}
			}
		});
		// The incoming obj must be a BusLineObject; its detail and city drive the search, and the
		// last two arguments are passed as 0.
		BusLineObject busLineObj = (BusLineObject) funcPara.getObj();
		mBusSearcher.searchLineDetailByLine(busLineObj.getDetail(),
				busLineObj.getCity(), 0, 0);
	}

	private void getBusLineTransfer(final FuncPara funcPara) {
		key = addTaskCtrl();
		final long myKey = key;
		if (funcPara.getObj() != null) {
			mRouteBean = (RouteBean) funcPara.getObj();
		}
		BusSearcherImpl mBsi = new BusSearcherImpl(context);
		mBsi.setOnResultListener(new SearcherListener() {
			@Override
			public void onResult(Object obj, int errorId, int id) {
				if (mTaskLockMap.get(myKey)) {
					mTaskLockMap.remove(myKey);
				} else {
					RouteTools.isProgressVisible(context, false);
					@SuppressWarnings("unchecked")
					List<TransferObject> transferList = (List<TransferObject>) obj;
					// An empty transfer list sends action 430081.
					if (transferList.size() == 0) {
						FuncPara routePara = new FuncPara();
						routePara.setActionType(430081);
						setAction(routePara, null);
					} else {
						// The payload list holds the route bean first and the transfer list
						// second.
						ArrayList<Object> data = new ArrayList<Object>();
						data.add(mRouteBean);
						data.add(transferList);
						FuncPara para = new FuncPara();
						ViewPara vp = new ViewPara();
						vp.setActionType(397316);
						vp.obj = data;
						// arg2 below 1 gives 430084 with the MapAction target; arg2 at least 1
						// from MapViewEvent gives 430085 with RouteAction; arg2 10 from elsewhere
						// gives 430084 with RouteAction; any other arg2 gives 430085 and leaves
						// vp.arg3 unset. For example, arg2 10 with a null arg3 gives 430084 and
						// RouteAction.
						if (funcPara.arg2 >= 1) {
							if (funcPara.arg3 == null
									|| !funcPara.arg3.equals(MapViewEvent.class
											.getName())) {
								if (funcPara.arg2 == 10) {
									para.setActionType(430084);
									vp.arg3 = RouteAction.class.getName();
								} else {
									para.setActionType(430085);
								}
							} else {
								para.setActionType(430085);
								vp.arg3 = RouteAction.class.getName();
							}
						} else {
							para.setActionType(430084);
							vp.arg3 = MapAction.class.getName();
						}

						para.setObj(vp);
						setAction(para, null, RouteAction.class);
					}
				}
			}
		});

		// The same empty-city fallback applies, and funcPara.arg1 is passed as the last search
		// argument.
		mBsi.searchTransfer(
				"".equals(mRouteBean.getStartPoi().getCity()) ? "北京市"
						: mRouteBean.getStartPoi().getCity(), mRouteBean
						.getStartPoi().getLat(), mRouteBean.getStartPoi()
						.getLon(), mRouteBean.getEndPoi().getLat(), mRouteBean
						.getEndPoi().getLon(), funcPara.arg1);
	}

	/**
	 * Neither init nor reset clears anything, so the task map and mRouteBean keep their contents
	 * across calls.
	 */
	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void sysEvent(int eType) {
		// System events are handled only by the base class.
		super.sysEvent(eType);
	}

	/**
	 * 监听异步任务进度条上的取消按钮，当用户点取消时，相关异步任务也会取消，而不管任务相关的进度条是否显示
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		isTaskCancel = true;
		// Only a key still in the map is marked; the search itself keeps running and its result is
		// dropped on arrival, while the unlock action is sent now.
		if (mTaskLockMap.containsKey(key)) {
			mTaskLockMap.put(key, true);
			unLockScreen();
		}
	}

	public Long addTaskCtrl() {
		// The key is the current time in milliseconds, so two tasks started in the same
		// millisecond share one entry, and the second put resets it to false.
		long key = System.currentTimeMillis();
		mTaskLockMap.put(key, false);
		return key;
	}

	// 解锁
	public void unLockScreen() {
		// Unlocking is sent as action 430083 through the asynchronous setAction, not applied
		// directly.
		FuncPara fp = new FuncPara();
		fp.setActionType(430083);
		setAction(fp, null);
	}

}
