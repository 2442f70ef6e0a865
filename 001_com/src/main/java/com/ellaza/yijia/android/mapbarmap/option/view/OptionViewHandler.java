/*
 * Routes option-module screen requests to the matching view setup. switchView reads
 * viewPara.actionType and calls one starter method. Most starters build a root view with the
 * shared viewFactory, wrap it in a view-event object bound to the same tag, viewPara and proxy,
 * attach the view's listeners, register the event as a sub-action of the proxy's current view
 * event, and show the view through FrameHelper. Two starters reuse an already-registered event,
 * and two cases only refresh an existing event. back() copies result data from the current
 * viewPara into the history node's parameters and, for listed action types, reshows and refreshes
 * that node's event.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

/**
 * Relies on the fields viewFactory, viewPara and tag and the type OPTION_VIEW_TYPE, which this
 * class uses but does not declare; every starter reads viewPara as it stands when switchView is
 * called.
 */
public class OptionViewHandler extends ViewHandleAbs {

	@Override
	public void init() {
		// Every starter calls viewFactory.createView, so init must run before switchView or those
		// calls hit a null reference.
		viewFactory = new OptionViewFactory();
	}

	/**
	 * Nothing is prepared before the view is switched.
	 */
	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	@Override
	protected Intent getIntent(IActivityProxy act) {

		// No Intent is produced for this handler; its screens are shown through switchView.
		return null;
	}

	@Override
	public void switchView(IActivityProxy act) {
		// With no view parameters there is no request to route, so nothing is shown.
		if (viewPara == null)
			return;

		// Exactly one starter runs per call; an actionType not listed here shows nothing. Cases 14
		// and 17 both open the introduce screen, and case 10 is rewritten to the preference main
		// tab inside its starter.
		switch (viewPara.actionType) {
		case 3: // 我的收藏；
			startOptionUserFavorite(act);
			break;
		case 13:// 应用推荐
			startAppSuggest(act);
			break;
		case 1:// 常用地点
			startOptionOftenAdress(act);
			break;
		case 2:// 历史目的地
			startOptionHistoricalDestinations(act);
			break;
		case 99:// GPS轨迹；
			startOptionGpsTrace(act);
			break;
		case 8:// 帮助;
			startOptionHelpInfo(act);
			break;
		case 9: // 版本信息;
			startOptionVersionInfo(act);
			break;
		case 10: // 系统设置;
			startOptionSystemSetting(act);
			break;
		case 11: // 意见反馈;
			startOptionFeedBack(act);
			break;
		case 1073741844: // 目的地信息；
			startOptionDestinationInfo(act);
			break;
		case 1073741846:// 详细信息；
			startOptionDetailInfo(act);
			break;
		case 15:// webview展示
			startOptionWebview(act);
			break;
		case 14:
			startOptionIntroduce(act);
			break;
		case 81:
			// 免责声明
			startOptionDisclaimer(act);
			break;
		case 17:
			startOptionIntroduce(act);
			break;
		case 82:
			// 语音命令
			startOptionDisclaimerVoiceCommand(act,
					1);
			break;
		case 1073741845:
			startOptionStationInfo(act);
			break;
		case 1024:
			startSdcardSetting(act);
			break;
		case 98:
			startOptionDrivingRecorder(act);
			break;
		case 100:
			startOptionFunctionAssist(act);
			break;
		case 1025:
			startSdcardSettingResult(act);
			break;
		case 1901: // 电子狗联网详情
			startEDriveListInfo(act);
			break;
		case 19:
			// 刷新电子狗功能实现
			refreshEDriveInfo(act);
			break;
		case 1903:
			// 刷新电子狗升级失败
			refreshEDrivePhoneInfo(act);
			break;
		case 80:
			startOptionIconExplain(act);
			break;
		case 1073741915: // 我的偏好设置页
			startOptionMainTab(act);
			break;
		}
	}

	/**
	 * Order matters: the listeners are bound to the freshly created view before the event is
	 * registered and before the view is shown, and the event gets the same factory instance that
	 * created the view.
	 */
	private void startSdcardSetting(IActivityProxy proxy) {
		View rootView = viewFactory.createView(proxy.getContext(), viewPara);

		OptionSdcardViewEvent vEvent = new OptionSdcardViewEvent(tag, viewPara,
				proxy);
		vEvent.registerListener(rootView);
		vEvent.setViewFactory(viewFactory);
		proxy.getCurrViewEvent().addSubViewAction(vEvent);
		FrameHelper.showView(proxy, rootView);
	}
	private void startSdcardSettingResult(IActivityProxy proxy) {
		// Same build, register and show sequence as startSdcardSetting, with the result event in
		// place of the settings event.
		View rootView = viewFactory.createView(proxy.getContext(), viewPara);

		OptionSdcardResultViewEvent vEvent = new OptionSdcardResultViewEvent(tag, viewPara,
				proxy);
		vEvent.registerListener(rootView);
		vEvent.setViewFactory(viewFactory);
		proxy.getCurrViewEvent().addSubViewAction(vEvent);
		FrameHelper.showView(proxy, rootView);
	}

	private void startOptionDrivingRecorder(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		// The event is tied to the current viewPara; showing the view comes last so the event is
		// already registered when it appears.
		OptionDrivingRecorderEvent recorderEvent = new OptionDrivingRecorderEvent(
				tag, viewPara, act);
		recorderEvent.registerListener(rootView);

		recorderEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(recorderEvent);

		FrameHelper.showView(act, rootView);
		
	}
	private void startOptionFunctionAssist(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		// Despite the variable name, this builds the function-assist event.
		OptionFunctionAssistEvent recorderEvent = new OptionFunctionAssistEvent(
				tag, viewPara, act);
		recorderEvent.registerListener(rootView);

		recorderEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(recorderEvent);

		FrameHelper.showView(act, rootView);
		
	}
	private void startEDriveListInfo(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionEDriveEvent optionViewEvent = new OptionEDriveEvent(tag,
				viewPara, act);
		optionViewEvent.registerListener(rootView);

		optionViewEvent.setViewFactory(viewFactory);
		// Unlike most starters, the raw request object is handed over without an OPTION_VIEW_TYPE,
		// so the event itself decides how to read it.
		optionViewEvent.setViewData(viewPara.getObj());
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);

		FrameHelper.showView(act, rootView);
	}

	private void refreshEDriveInfo(IActivityProxy act) {
		// Finds the main tab event by its class name; if that screen is not registered, ve is null
		// and the refresh is skipped. reset() runs before refreshView so the event is cleared
		// before code 19 redraws it with the new viewPara.
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(
				OptionMainTabViewEvent.class.getName());
		if (ve != null) {
			ve.reset();
			ve.refreshView(19, viewPara);
		}
	}

	private void refreshEDrivePhoneInfo(IActivityProxy act) {
		// Same lookup-and-refresh pattern as refreshEDriveInfo, but aimed at the e-drive list
		// event with refresh code 1903.
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(
				OptionEDriveEvent.class.getName());
		if (ve != null) {
			ve.reset();
			ve.refreshView(1903,
					viewPara);
		}
	}

	private void startOptionStationInfo(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionStationInfoEvent optionViewEvent = new OptionStationInfoEvent(
				tag, viewPara, act);
		optionViewEvent.registerListener(rootView);

		optionViewEvent.setViewFactory(viewFactory);

		// The view type tells the event that viewPara.obj holds station data.
		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_station_info,
				viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(optionViewEvent);

		FrameHelper.showView(act, rootView);
	}

	private void startOptionFeedBack(IActivityProxy act) {
		// 统计
		MapNaviAnalysis.onResume(act.getContext(),
				"com.ellaza.yijia.android.mapbarmap.user.FeedbackActivity");
		// The analytics call above records an activity-style page name before the view is built.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionFeedBackEvent optionViewEvent = new OptionFeedBackEvent(tag,
				viewPara, act);
		optionViewEvent.registerListener(rootView);

		optionViewEvent.setViewFactory(viewFactory);

		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_advice_feedback,
				viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(optionViewEvent);

		FrameHelper.showView(act, rootView);
	}

	private void startOptionIntroduce(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);

		OptionIntroduceViewEvent optionViewEvent = new OptionIntroduceViewEvent(
				tag, viewPara, act);
		optionViewEvent.registerListener(rootView);

		optionViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);

		FrameHelper.showView(act, rootView);
	}

	/**
	 * 目的地信息；
	 * 
	 * @param act
	 */
	private void startOptionDestinationInfo(IActivityProxy act) {
		// 统计
		MapNaviAnalysis
				.onResume(act.getContext(),
						"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
		View rootView = null;
		// Looks for an existing POI detail event so repeated requests reuse its view instead of
		// creating a second one.
		IViewEvent optionViewEvent = act.getCurrViewEvent()
				.getViewEventByName(
						PoiDetailViewEvent.class
								.getName());
		// First request: build view and event as usual. Later requests: reset the existing event
		// and show its parent view again.
		if (optionViewEvent == null) {
			rootView = viewFactory.createView(act.getContext(), viewPara);
			optionViewEvent = new PoiDetailViewEvent(tag, viewPara, act);
			optionViewEvent.registerListener(rootView);
			optionViewEvent.setViewFactory(viewFactory);
		} else {
			optionViewEvent.reset();
			rootView = optionViewEvent.getParentView();
		}
		((PoiDetailViewEvent) optionViewEvent).setViewData(
				OPTION_VIEW_TYPE.option_destination_info, viewPara.obj);
		// The cast above assumes the lookup by class name returns a PoiDetailViewEvent; data is
		// set on both the new and the reused event before it is registered and shown.
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 详细信息；
	 * 
	 * @param act
	 */
	private void startOptionDetailInfo(IActivityProxy act) {
		View rootView = null;
		// Same reuse rule as the destination-info starter, keyed on OptionDetailViewEvent's class
		// name, with the detail-info view type.
		IViewEvent optionViewEvent = act.getCurrViewEvent()
				.getViewEventByName(
						OptionDetailViewEvent.class
								.getName());
		if (optionViewEvent == null) {
			rootView = viewFactory.createView(act.getContext(), viewPara);
			optionViewEvent = new OptionDetailViewEvent(tag, viewPara, act);
			optionViewEvent.registerListener(rootView);
			optionViewEvent.setViewFactory(viewFactory);
		} else {
			optionViewEvent.reset();
			rootView = optionViewEvent.getParentView();
		}
		((OptionDetailViewEvent) optionViewEvent).setViewData(
				OPTION_VIEW_TYPE.option_detail_info, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);		
	}

	/**
	 * 打开WEBVIEW
	 * 
	 * @param act
	 */
	private void startOptionWebview(IActivityProxy act) {
		// No view data is set; the web view event works only from the viewPara it receives in its
		// constructor.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionWebViewEvent optionViewEvent = new OptionWebViewEvent(tag,
				viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 免责声明 (type 0) 或语音命令 (type 1)
	 * 
	 * @param act
	 */
	private void startOptionDisclaimerVoiceCommand(IActivityProxy act, int type) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionDisclaimerAndVoiceCommandsEvent optionViewEvent = new OptionDisclaimerAndVoiceCommandsEvent(
				tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		// A type other than 0 or 1 leaves the event without view data.
		if (type == 0) {
			optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_disclaimer,
					viewPara.obj);
		} else if (type == 1) {
			optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_voice_command,
					viewPara.obj);
		}
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 免责声明
	 * 
	 * @param act
	 */
	private void startOptionDisclaimer(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionDisclaimerEvent optionViewEvent = new OptionDisclaimerEvent(tag,
				viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_disclaimer,
				viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * Icon explanation screen: the view type marks viewPara.obj as icon-explain data.
	 */
	private void startOptionIconExplain(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionIconExplainEvent optionViewEvent = new OptionIconExplainEvent(
				tag, viewPara, act);
		optionViewEvent.registerListener(rootView);

		optionViewEvent.setViewFactory(viewFactory);
		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_icon_explain,
				viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);

	}

	private void startOptionMainTab(IActivityProxy act) {
		MapNaviAnalysis.onResume(act.getContext(),
				"com.ellaza.yijia.android.mapbarmap.OptionActivity");
		// The main tab event receives the raw request object, as in startEDriveListInfo.
		View rootView = viewFactory.createView(act.getContext(), viewPara);

		OptionMainTabViewEvent optionMainTabViewEvent = new OptionMainTabViewEvent(
				tag, viewPara, act);
		optionMainTabViewEvent.registerListener(rootView);
		optionMainTabViewEvent.setViewFactory(viewFactory);
		optionMainTabViewEvent.setViewData(viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionMainTabViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 常用地址
	 * 
	 * @param act
	 */
	private void startOptionOftenAdress(IActivityProxy act) {
		// 统计
		MapNaviAnalysis.onResume(act.getContext(),
				"com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		// Analytics first, then the usual build, register and show sequence with the
		// frequent-address view type.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionOftenAdressEvent addressEvent = new OptionOftenAdressEvent(tag,
				viewPara, act);
		addressEvent.registerListener(rootView);

		addressEvent.setViewFactory(viewFactory);

		addressEvent.setViewData(OPTION_VIEW_TYPE.option_ofen_address,
				viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(addressEvent);

		FrameHelper.showView(act, rootView);
	}

	/**
	 * 历史目的地
	 * 
	 * @param act
	 */
	private void startOptionHistoricalDestinations(IActivityProxy act) {
		// 统计
		MapNaviAnalysis.onResume(act.getContext(),
				"com.ellaza.yijia.android.mapbarmap.HistoryActivity");
		// The event class and the view type both describe destination history; the variable name
		// is shared with other starters.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionHistoryEvent addressEvent = new OptionHistoryEvent(tag, viewPara,
				act);
		addressEvent.registerListener(rootView);

		addressEvent.setViewFactory(viewFactory);

		addressEvent.setViewData(OPTION_VIEW_TYPE.option_destination_history,
				viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(addressEvent);

		FrameHelper.showView(act, rootView);
	}

	/**
	 * 我的收藏；
	 * 
	 * @param act
	 */
	private void startOptionUserFavorite(IActivityProxy act) {
		// 统计
		MapNaviAnalysis
				.onResume(act.getContext(),
						"com.ellaza.yijia.android.mapbarmap.FavoriteEditActivity");
		// Favorites screen: viewPara.obj is passed with the user-favorite view type.
		View rootView = viewFactory.createView(act.getContext(), viewPara);

		OptionFavoriteEvent addressEvent = new OptionFavoriteEvent(tag,
				viewPara, act);
		addressEvent.registerListener(rootView);

		addressEvent.setViewFactory(viewFactory);

		addressEvent
				.setViewData(OPTION_VIEW_TYPE.option_user_favorite, viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(addressEvent);

		FrameHelper.showView(act, rootView);
	}

	/**
	 * 帮助页面；
	 * 
	 * @param act
	 */
	private void startOptionHelpInfo(IActivityProxy act) {
		// 统计
		MapNaviAnalysis.onResume(act.getContext(),
				"com.ellaza.yijia.android.mapbarmap.HelpInfoActivity");
		// Help screen: analytics page name first, then the help-info view type.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionHelpInfoEvent helpInfoEvent = new OptionHelpInfoEvent(tag,
				viewPara, act);
		helpInfoEvent.registerListener(rootView);

		helpInfoEvent.setViewFactory(viewFactory);

		helpInfoEvent.setViewData(OPTION_VIEW_TYPE.option_help_info,
				viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(helpInfoEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 应用推荐；
	 * 
	 * @param act
	 */
	private void startAppSuggest(IActivityProxy act) {
		// No view data is set, as with the web view and GPS trace starters.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		AppSuggestViewEvent appSuggestEvent = new AppSuggestViewEvent(tag,
				viewPara, act);
		appSuggestEvent.registerListener(rootView);
		appSuggestEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(appSuggestEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 系统设置；
	 * 
	 * @param act
	 */
	private void startOptionSystemSetting(IActivityProxy act) {

		// Saves 1 under saved_option_currentview; commit writes synchronously, so the value is
		// stored before the main tab view is built.
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(act.getContext());
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("saved_option_currentview", 1);
		editor.commit();

		// 转为偏好设置主页
		viewPara.actionType = 1073741915;

		// 统计
		MapNaviAnalysis.onResume(act.getContext(),
				"com.ellaza.yijia.android.mapbarmap.OptionActivity");
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionMainTabViewEvent optionMainTabViewEvent = new OptionMainTabViewEvent(
				tag, viewPara, act);
		optionMainTabViewEvent.registerListener(rootView);
		optionMainTabViewEvent.setViewFactory(viewFactory);
		optionMainTabViewEvent.setViewData(viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionMainTabViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/**
	 * 版本信息；
	 * 
	 * @param act
	 */
	private void startOptionVersionInfo(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);

		OptionCopyRightEvent addressEvent = new OptionCopyRightEvent(tag,
				viewPara, act);
		addressEvent.registerListener(rootView);
		addressEvent.setViewFactory(viewFactory);
		addressEvent.setViewData(OPTION_VIEW_TYPE.option_version_info,
				viewPara.obj);

		act.getCurrViewEvent().addSubViewAction(addressEvent);

		FrameHelper.showView(act, rootView);
	}

	/**
	 * GPS轨迹；
	 * 
	 * @param act
	 */
	private void startOptionGpsTrace(IActivityProxy act) {
		// GPS trace screen: only the view and event are set up, with no view data.
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionGpsTraceEvent addressEvent = new OptionGpsTraceEvent(tag,
				viewPara, act);
		addressEvent.registerListener(rootView);

		addressEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(addressEvent);

		FrameHelper.showView(act, rootView);
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {

		// The history node's parameters are changed in place, so the screen being returned to sees
		// the results of this one.
		ViewPara hisViewPara = curHistoryNode.viewPara;

		// 当是查询 模块过来 解析完回退
		if (!viewPara.srcTag.equals(new ModType(SearchAction.class.getName()))
				&& !viewPara.srcTag.equals(new ModType(MapAction.class
						.getName()))) {
			hisViewPara.arg1 = viewPara.arg1;
		} else {
			POIObject poi = (POIObject) viewPara.getObj();
			if (poi != null) {
				hisViewPara.obj = poi;
			}
		}
		// Listed action types fall through to the reshow below; two of them first record the POI
		// detail analytics page. Any other type returns without showing or refreshing anything.
		switch (hisViewPara.actionType) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			break;
		case 1024:
			break;
		case 1025:
			break;
		case 1073741845:
			break;
		case 1073741844:
			// 统计
			MapNaviAnalysis
					.onResume(act.getContext(),
							"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
			break;
		case 1073741846: // 详细信息；
			// 统计
			MapNaviAnalysis
					.onResume(act.getContext(),
							"com.ellaza.yijia.android.mapbarmap.POIDetailActivity");
			break;
		case 99:
			break;
		case 1901:
			break;
		case 1073741915:
			break;
		default:
			return;
		}

		// The history node's own event is shown again first and then refreshed with its stored
		// action type and the parameters updated above. For example, returning to case 1073741844
		// records analytics, shows that event's parent view, and calls refreshView with
		// 1073741844.
		IViewEvent viewEvent = curHistoryNode.selfViewEvent;
		FrameHelper.showView(act, viewEvent.getParentView());
		viewEvent.refreshView(hisViewPara.actionType, hisViewPara);

	}

}
