/*
 * Drives the route-planning screen by passing requests and back presses to the view events that
 * draw it. switchView reads the action type of the inherited viewPara and does one of three
 * things: it creates or reuses a RouteViewEvent, RouteTransferViewEvent or RouteBusLineViewEvent;
 * it registers that event as a sub view event of the activity's current view event; or it forwards
 * a nested ViewPara to an action class picked by name. back rebuilds or refreshes one of these
 * screens, choosing by viewPara's arg1, its source tag and the class of the top view event. The
 * remaining overrides are empty or return null.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

/**
 * 路线规划 显示线路视图处理事件
 */
public class RouteViewHandle extends ViewHandleAbs {

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void init() {
	}

	public void initViewEvent(IActivityProxy act) {


	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		// FrameHelper.showView runs before any branch, so every back path starts after it.
		FrameHelper.showView(act.getContext());
		// vPara is the same object as the viewPara field, not a copy, so the arg1 overwrite below
		// stays in viewPara after back returns.
		ViewPara vPara = viewPara;
		// For these four arg1 values, the already registered RouteViewEvent is refreshed directly.
		// When arg1 is 4002 it is first replaced by arg2, so arg1 4002 with arg2 5 ends in
		// refreshView(5, obj).
		if (vPara.arg1 == 393248
				|| vPara.arg1 == 393249
				|| vPara.arg1 == 4002
				|| vPara.arg1 == 4003) {
			RouteViewEvent routeViewEvent = (RouteViewEvent) act
					.getCurrViewEvent().getViewEventByName(
							RouteViewEvent.class.getName());
			if (vPara.arg1 == 4002) {
				vPara.arg1 = vPara.arg2;
			}
			routeViewEvent.refreshView(vPara.arg1, vPara.getObj());
		} else {

			// A request that came from SearchAction refreshes the history node's own view event,
			// using arg2 as the type and the shared object.
			if (viewPara.getSrcTag().equals(new ModType(SearchAction.class.getName()))) {
				curHistoryNode.selfViewEvent.refreshView(vPara.arg2,
						vPara.getObj());

			} else if (viewPara.getSrcTag().equals(new ModType(OptionAction.class.getName()))) {
				// call back from "options"
				if (curHistoryNode.selfViewEvent.getClass()
						.equals(RouteBusLineViewEvent.class)) {
					// Returning from options onto the bus-line screen rebuilds that screen. The
					// action type is set to 397321, the same type switchView uses to build it, and
					// a new RouteBusLineViewEvent is then registered and shown.
					viewPara.setActionType(397321);

					LayoutInflater linflaterBusLine = (LayoutInflater) act
							.getApplicationContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View viewBusLine = linflaterBusLine.inflate(
							R.layout.route_busline, null);

					((TextView) viewBusLine.findViewById(R.id.text_title))
							.setText(R.string.busline);
					IViewEvent veBusLine = new RouteBusLineViewEvent(tag,
							viewPara, act);
					veBusLine.registerListener(viewBusLine);
					veBusLine.setViewFactory(viewFactory);
					act.getCurrViewEvent().addSubViewAction(veBusLine);
					FrameHelper.showView(act, viewBusLine);

					// This path refreshes with refreshViewOnCallBack rather than
					// doRefreshViewAllPara, passing the frame's layout parent as a RelativeLayout.
					RouteBusLineViewEvent iveBusline = (RouteBusLineViewEvent) act
							.getCurrViewEvent().getViewEventByName(
									RouteBusLineViewEvent.class.getName());
					iveBusline.refreshViewOnCallBack(viewPara,
							(RelativeLayout) FrameHelper.getLayoutParent(act));
				} else {
					curHistoryNode.selfViewEvent.refreshView(
							vPara.arg2, vPara.getObj());
				}

			} else if (act.getCurrViewEvent().getTopViewEvent().getClass()
					.getName().equals(RouteTransferViewEvent.class.getName())) {
				// 如果是从公交详情界面返回
				LayoutInflater linflater = (LayoutInflater) act
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				View view = linflater.inflate(R.layout.route_transfer, null);

				((TextView) view.findViewById(R.id.text_title)).setText("公交换乘");
				// No new event is registered here, unlike switchView's 397316 case. The existing
				// transfer event's object is copied back into viewPara, and the freshly inflated
				// route_transfer view is shown and handed to that same event.
				RouteTransferViewEvent ive = (RouteTransferViewEvent) act
						.getCurrViewEvent().getViewEventByName(
								RouteTransferViewEvent.class.getName());
				viewPara.setObj(ive.getTransferObject());

				FrameHelper.showView(act, view);

				ive.doRefreshViewAllPara(viewPara, view);

			} else if (act.getCurrViewEvent().getTopViewEvent().getClass()
					.getName().equals(RouteBusLineViewEvent.class.getName())) {
				// 如果是从公交线路详情界面返回
				RouteBusLineViewEvent iveBusline = (RouteBusLineViewEvent) act
						.getCurrViewEvent().getViewEventByName(
								RouteBusLineViewEvent.class.getName());
				// The bus-line object of the existing event is put into viewPara before a new
				// RouteBusLineViewEvent is built from it. The final refresh at the end goes to
				// iveBusline, the event found earlier, and not to the new one.
				viewPara.setObj(iveBusline.getBusLineObject());

				LayoutInflater linflaterBusLine = (LayoutInflater) act
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				View viewBusLine = linflaterBusLine.inflate(
						R.layout.route_busline, null);

				((TextView) viewBusLine.findViewById(R.id.text_title))
						.setText(R.string.busline);
				IViewEvent veBusLine = new RouteBusLineViewEvent(tag, viewPara,
						act);
				veBusLine.registerListener(viewBusLine);
				veBusLine.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(veBusLine);
				FrameHelper.showView(act, viewBusLine);
				iveBusline.doRefreshViewAllPara(viewPara,
						(RelativeLayout) FrameHelper.getLayoutParent(act));
			} else if (vPara.arg1 == 393232
					|| vPara.arg1 == 393236
					|| viewPara.arg1 == 393233
					|| viewPara.arg1 == 393234
					|| viewPara.arg1 == 393235) {
				RouteViewEvent routeViewEvent = (RouteViewEvent) act
						.getCurrViewEvent().getViewEventByName(
								RouteViewEvent.class.getName());
				routeViewEvent.refreshView(vPara.arg1,
						vPara.getObj());
			} else {
				// In the fallback, the RouteViewEvent re-registers its listeners under type 393225
				// against the frame's layout parent, but only when a current view event exists.
				if( act.getCurrViewEvent() != null )
					act.getCurrViewEvent()
						.getViewEventByName(RouteViewEvent.class.getName())
						.appendRegisterListener(393225,
								FrameHelper.getLayoutParent(act));
			}
		}
	}

	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	/**
	 * <p>
	 * 类型 : 消息处理。<br>
	 * 用途 : 处理Activity接收消息。<br>
	 * </p>
	 * <p>
	 * 技巧 : 主要做View与业务处理中间人。<br>
	 * </p>
	 */
	@Override
	public void switchView(IActivityProxy act) {
		RouteBusLineViewEvent iveBusline = null;

		// v is the common_area container; only case 0 uses it, to attach listeners.
		ViewGroup v = (ViewGroup) act.findViewById(R.id.common_area);
		// The RouteViewEvent is looked up once, up front. Cases 0, 393225, 393217 and 393221 each
		// create, register and give it the factory when it is missing, so later calls reuse the
		// same event.
		IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(
				RouteViewEvent.class.getName());
		switch (viewPara.getActionType()) {
		// Case 0 resets an existing event instead of keeping its state. If obj is set, it must be
		// a POIObject array with at least two slots. When index 0 or 1 is non-null, the event
		// refreshes as type 393225 and the break skips listener setup; otherwise listeners attach
		// to common_area under type 0.
		case 0:
			MapNaviAnalysis.onResume(act.getContext(),
					"com.ellaza.yijia.android.mapbarmap.RouteActivity");
			if (viewEvent == null) {
				// 如果不存在则创建ViewEvent
				viewEvent = new RouteViewEvent(tag, viewPara, act);
				act.getCurrViewEvent().addSubViewAction(viewEvent);
				viewEvent.setViewFactory(viewFactory);
			} else {
				viewEvent.reset();
			}
			if (viewPara.obj != null) {
				POIObject[] list = (POIObject[]) viewPara.getObj();
				if (list[0] != null || list[1] != null) {
					viewEvent.refreshView(393225,
							viewPara.getObj());
					break;
				}
			}
			viewEvent.appendRegisterListener(viewPara.getActionType(), v);
			break;
		// Unlike case 0, an existing event is not reset here. If arg1 is one of the five listed
		// values, it becomes the refresh type; any other arg1 refreshes as 393225. For example,
		// arg1 393233 gives refreshView(393233, obj).
		case 393225:
			MapNaviAnalysis.onResume(act.getContext(),
					"com.ellaza.yijia.android.mapbarmap.RouteActivity");
			if (viewEvent == null) {
				// 如果不存在则创建ViewEvent
				viewEvent = new RouteViewEvent(tag, viewPara, act);
				act.getCurrViewEvent().addSubViewAction(viewEvent);
				viewEvent.setViewFactory(viewFactory);
			}

			if (viewPara.arg1 == 393232
					|| viewPara.arg1 == 393236
					|| viewPara.arg1 == 393233
					|| viewPara.arg1 == 393234
					|| viewPara.arg1 == 393235) {
				viewEvent.refreshView(viewPara.arg1, viewPara.getObj());
			} else {
				viewEvent.refreshView(viewPara.getActionType(),
						viewPara.getObj());
			}

			break;
		// 393217 and 393221 share one path: make sure the event exists, then refresh it with the
		// action type itself.
		case 393217:
		case 393221:
			if (viewEvent == null) {
				// 如果不存在则创建ViewEvent
				viewEvent = new RouteViewEvent(tag, viewPara, act);
				act.getCurrViewEvent().addSubViewAction(viewEvent);
				viewEvent.setViewFactory(viewFactory);
			}
			viewEvent.refreshView(viewPara.getActionType(), viewPara.getObj());
			break;
		// This case builds the transfer screen in order: inflate route_transfer, set its title,
		// create the event, register its listeners on the view, attach the factory, add it as a
		// sub view event and show the view. The event is then looked up by class name after being
		// added, and that result is refreshed with the same view.
		case 397316: {
			MapNaviAnalysis.onResume(act.getContext(),
					"com.ellaza.yijia.android.mapbarmap.BusRouteActivity");
			LayoutInflater linflater = (LayoutInflater) act
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View view = linflater.inflate(R.layout.route_transfer, null);

			((TextView) view.findViewById(R.id.text_title)).setText("公交换乘");
			IViewEvent ve = new RouteTransferViewEvent(tag, viewPara, act);
			ve.registerListener(view);
			ve.setViewFactory(viewFactory);
			act.getCurrViewEvent().addSubViewAction(ve);
			FrameHelper.showView(act, view);
			RouteTransferViewEvent ive = (RouteTransferViewEvent) act
					.getCurrViewEvent().getViewEventByName(
							RouteTransferViewEvent.class.getName());
			ive.doRefreshViewAllPara(viewPara, view);
		}
			break;
		// This case builds the bus-line screen the same way as the transfer case, except the
		// refresh container is the frame's layout parent cast to RelativeLayout rather than the
		// inflated view.
		case 397321: {
			LayoutInflater linflaterBusLine = (LayoutInflater) act
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View viewBusLine = linflaterBusLine.inflate(R.layout.route_busline,
					null);

			((TextView) viewBusLine.findViewById(R.id.text_title))
					.setText(R.string.busline);
			IViewEvent veBusLine = new RouteBusLineViewEvent(tag, viewPara, act);
			veBusLine.registerListener(viewBusLine);
			veBusLine.setViewFactory(viewFactory);
			act.getCurrViewEvent().addSubViewAction(veBusLine);
			FrameHelper.showView(act, viewBusLine);

			iveBusline = (RouteBusLineViewEvent) act.getCurrViewEvent()
					.getViewEventByName(RouteBusLineViewEvent.class.getName());
			iveBusline.doRefreshViewAllPara(viewPara,
					(RelativeLayout) FrameHelper.getLayoutParent(act));
		}
			break;
		// 397329 only refreshes a bus-line event that is already registered, and does nothing when
		// none is found.
		case 397329:
			iveBusline = (RouteBusLineViewEvent) act.getCurrViewEvent()
					.getViewEventByName(RouteBusLineViewEvent.class.getName());
			if (iveBusline != null)
				iveBusline.doRefreshViewAllPara(viewPara,
						(RelativeLayout) FrameHelper.getLayoutParent(act));
			break;
		// 430083 only hides the progress indicator.
		case 430083:
			RouteTools.isProgressVisible(act.getApplicationContext(),
					false);
			break;
		// 430081 hides the progress indicator and then shows the no_result toast.
		case 430081:
			RouteTools.isProgressVisible(act.getApplicationContext(),
					false);
			Toast.makeText(act.getContext(), R.string.no_result,
					Toast.LENGTH_SHORT).show();
			break;

		case 430084:
			// Here obj is itself a ViewPara to forward. A non-empty arg3 names the target class,
			// which is loaded with Class.forName; a null or empty arg3 selects RouteAction.
			ViewPara vpAction = (ViewPara) viewPara.getObj();
			try {
				// With a RouteViewEvent present, the top view event sends the request. Without
				// one, the current view event sends it to MapAction and ignores arg3.
				if (act.getCurrViewEvent().getViewEventByName(
						RouteViewEvent.class.getName()) != null)
					((ViewEventAbs) act.getCurrViewEvent().getTopViewEvent())
							.sendAction(
									vpAction,
									(vpAction.arg3 != null && !"".equals(vpAction.arg3))
											? Class.forName(vpAction.arg3)
											: RouteAction.class);
				else
					((ViewEventAbs) act.getCurrViewEvent()).sendAction(
							vpAction, MapAction.class);
			} catch (ClassNotFoundException e) {
				// An unknown class name in arg3 lands here: the trace is printed and nothing is
				// sent.
				e.printStackTrace();
			}
			break;

		case 430085:
			// Like 430084, but history is pushed, and the send goes through the RouteViewEvent
			// itself rather than the top view event. Without a RouteViewEvent, the current view
			// event sends it, still honoring arg3.
			ViewPara vpRoute = (ViewPara) viewPara.getObj();

			try {

				if (act.getCurrViewEvent().getViewEventByName(
						RouteViewEvent.class.getName()) != null)
					((ViewEventAbs) act.getCurrViewEvent()
							.getViewEventByName(RouteViewEvent.class.getName()))
							.sendActionAndPushHistory(
									vpRoute,
									(vpRoute.arg3 != null && !"".equals(vpRoute.arg3))
											? Class.forName(vpRoute.arg3)
											: RouteAction.class);
				else
					((ViewEventAbs) act.getCurrViewEvent())
							.sendActionAndPushHistory(
									vpRoute,
									(vpRoute.arg3 != null && !"".equals(vpRoute.arg3))
											? Class.forName(vpRoute.arg3)
											: RouteAction.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			break;

		case 430086:
			// The bus-line event must already be registered, because the lookup result is cast and
			// called directly; the target class follows the same arg3 rule.
			ViewPara vpBusLine = (ViewPara) viewPara.getObj();

			try {

				((ViewEventAbs) act.getCurrViewEvent().getViewEventByName(
						RouteBusLineViewEvent.class.getName()))
						.sendActionAndPushHistory(vpBusLine,
								(vpBusLine.arg3 != null && !"".equals(vpBusLine.arg3))
										? Class.forName(vpBusLine.arg3)
										: RouteAction.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 430087:
			// The same as 430086, but the request goes through the registered transfer event.
			ViewPara vpTransfer = (ViewPara) viewPara.getObj();

			try {

				((ViewEventAbs) act.getCurrViewEvent().getViewEventByName(
						RouteTransferViewEvent.class.getName()))
						.sendActionAndPushHistory(vpTransfer,
								(vpTransfer.arg3 != null && !"".equals(vpTransfer.arg3))
										? Class.forName(vpTransfer.arg3)
										: RouteAction.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			break;

		// Any other action type is ignored.
		default:
			break;
		}
	}

}
