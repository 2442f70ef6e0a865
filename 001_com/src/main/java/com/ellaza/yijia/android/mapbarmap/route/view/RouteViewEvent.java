/*
 * Handles the events of the route-planning screen. It inflates one RouteView, wires that view's
 * buttons to the listeners here, and puts it into a container. On a click it checks the route
 * points held in the view's RouteBean, then either shows an error toast or builds a ViewPara and
 * hands it to MapAction or SearchAction through sendActionAndPushHistory. refreshView is the way
 * back in: message tags set start, midway or end points on the RouteBean, or store a shortcut
 * address, and then rebuild the screen through init. keyBack removes any existing route from the
 * shared NaviManager before going back.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapBaseActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.MapTopInfoBar;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.OftenAddressSetter;

import java.util.Vector;

/**
 * Event handler for the route screen. It keeps a single RouteView and reuses it on every rebuild,
 * so the RouteBean inside that view is kept between init calls.
 */
public class RouteViewEvent extends ViewEventAbs {
	/**
	 * Created on first use by init or by refreshView. Once set, it is never replaced.
	 */
	public RouteView mRouteView = null;

	public RouteViewEvent(ModType modType, ViewPara para, IActivityProxy proxy) {
		super(modType, para, proxy);
	}

	@Override
	public void registerListener(View view) {
		// Nothing is registered here; the route screen is built through appendRegisterListener
		// instead.
		switch (viewPara.getActionType()) {
			default:
				break;
		}
	}

	@Override
	public void appendRegisterListener(int type, View view) {
		switch (type) {
			// Types 0 and 393225 both rebuild the screen. The value 393225 also appears as the
			// full-array tag in refreshView and as arg1 in getPoiFromMap.
			case 0:
			case 393225:
				init(view);
				break;
		}
	}

	/**
	 * 路线页面初始化
	 */
	private void init(View view) {
		// The view is inflated only the first time. Later calls reuse it and wire its listeners
		// again, so the points already entered stay in its RouteBean.
		LayoutInflater linflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mRouteView == null) {
			mRouteView = (RouteView) linflater.inflate(R.layout.route, null);
		}
		mRouteView.setViewEvent(this);
		mRouteView.init();
		mRouteView.initListener();
		mRouteView.addOnClickListener(R.id.route_btn_left, btnLeftListener);
		mRouteView.setNaviListener(btnComputeListener);
		mRouteView.setGoHomeEtcListener(goHomeEtcListener);
		mRouteView.addOnClickListener(R.id.route_search, this);

		((ViewGroup) view).removeAllViews();
		FrameHelper.showView(getContext());
		((ViewGroup) view).addView(mRouteView);

	}

	// 点击返回
	View.OnClickListener btnLeftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back button follows the same path as the back key: any route is removed, then
			// the screen goes back.
			RouteViewEvent.this.setActivate(true);
			RouteViewEvent.this.keyBack();
		}
	};

	// 点击导航，检查地点后开始驾车导航
	View.OnClickListener btnComputeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The RouteBean is refreshed before checkPoi runs, so the check sees the current
			// entries.
			MapTopInfoBar.settype(1);
			if (mRouteView != null) {
				mRouteView.refreshRouteBean();
			}
			// Each error type maps to one string. ERRAO_ALL and ERRAO_END_AND_START share the
			// start-and-end message, and a type not listed leaves the message empty.
			if (mRouteView.checkPoi() != RouteView.PoiErrorType.NO_ERROR) {
				String errorMessage = "";
				if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_ALL) {
					errorMessage = context
							.getString(R.string.error_pio_start_and_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_END) {
					errorMessage = context.getString(R.string.error_pio_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_START) {
					errorMessage = context.getString(R.string.error_pio_start);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_MIDWAY) {
					errorMessage = context
							.getString(R.string.error_pio_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_MID) {
					errorMessage = context
							.getString(R.string.error_pio_end_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_START_AND_MID) {
					errorMessage = context
							.getString(R.string.error_pio_start_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_START) {
					errorMessage = context
							.getString(R.string.error_pio_start_and_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_UNKNOWS) {
					errorMessage = context
							.getString(R.string.error_pio_unknows);
				}
				// Any exception thrown while building or showing the toast is caught and ignored,
				// so the click handler does not fail.
				try {
					Toast t = Toast.makeText(context, errorMessage,
							Toast.LENGTH_SHORT);
					t.setDuration(1000);
					t.show();
				} catch (Exception e) {
				}
			} else {
				// Only the CAR way type starts navigation. Valid points with any other way type do
				// nothing on this button.
				if (mRouteView.getRouteBean().getWayType() == RouteBean.WayType.CAR) {
					if (mRouteView != null) {
						mRouteView.setControllerRoadType();
					}
					startNavi();
				}
			}
		}
	};

	// 点击回家/去公司，开始查询线路
	View.OnClickListener goHomeEtcListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			POIObject homePoi = null;
			// The go-home button looks up saved address 1 and the company button looks up address
			// 2. If the address exists, navigation starts at once; if not, the setup dialog opens
			// with index 0 or 1.
			switch (v.getId()) {
				case R.id.btn_go_home:
					MapTopInfoBar.settype(1);
					MapNaviAnalysis.onEvent(context, "route_event", "路线规划-回家");
					homePoi = FavoriteProviderUtil
							.queryOftenAddressByTrench(context,
									1,
									true);
					if (homePoi != null) {
						startNavigation(homePoi);
					} else {
						RouteViewEvent.this.showOftenAddressOperatorDialog(0);
					}
					break;
				case R.id.btn_to_company:
					MapTopInfoBar.settype(1);
					MapNaviAnalysis.onEvent(context, "route_event", "路线规划-去公司");
					homePoi = FavoriteProviderUtil
							.queryOftenAddressByTrench(context,
									2,
									true);
					if (homePoi != null) {
						startNavigation(homePoi);
					} else {
						RouteViewEvent.this.showOftenAddressOperatorDialog(1);
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 回家/去公司的地点操作对话框
	 */
	private void showOftenAddressOperatorDialog(final int opId) {
		// show() comes before setContentView because AlertDialog installs its own content when it
		// is created during show, and that would replace a layout set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.option_maindata_edit_dialog);
		// The title reads entry opId of the queried list, so opId 0 or 1 requires the list to hold
		// at least that many plus one entries.
		Vector<POIObject> oftenAddressVector = FavoriteProviderUtil.queryOfenAddresses(context, false);
		((TextView) dialog.findViewById(R.id.route_dialog_title))
				.setText("添加常用地址-"
						+ oftenAddressVector.get(opId).getCustomName()
				);
		TextView search = (TextView) dialog
				.findViewById(R.id.option_dialog_search);
		TextView map = (TextView) dialog.findViewById(R.id.option_dialog_map);
		TextView rename = (TextView) dialog
				.findViewById(R.id.option_dialog_rename);
		TextView delete = (TextView) dialog
				.findViewById(R.id.option_dialog_delete);
		TextView cancel = (TextView) dialog
				.findViewById(R.id.option_dialog_cancel);
		View renameLine = dialog.findViewById(R.id.option_rename_line);
		View mapLine = dialog.findViewById(R.id.option_map_line);
		View deleteLine = dialog.findViewById(R.id.option_delete_line);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteViewEvent.this.goToSearch(opId);
				dialog.dismiss();
			}
		});
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteViewEvent.this.getPoiFromMap(opId);
				dialog.dismiss();
			}
		});
		// 回家和去公司的名字是不能修改的
		if (opId == 0 || opId == 1) {
			mapLine.setVisibility(View.GONE);
			rename.setVisibility(View.GONE);
			renameLine.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			deleteLine.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 去地图页面选择地址
	 */
	protected void getPoiFromMap(final int viewId) {
		// arg2 selects the shortcut slot: viewId 0 gives 393248 and any other value gives 393249.
		// refreshView handles those tags by passing 1 or 2 to OftenAddressSetter.
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		vp.arg1 = 393225;
		if (viewId == 0) {
			vp.arg2 = 393248;
		} else {
			vp.arg2 = 393249;
		}
		((NaviApplication)context.getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
	}

	/**
	 * 去搜索页面进行搜索
	 */
	private void goToSearch(int viewId) {
		// Uses the same arg2 values as getPoiFromMap, chosen from viewId in the same way.
		ViewPara vp = new ViewPara();
		vp.actionType = 10001;
		vp.arg1 = 4001;
		if (viewId == 0) {
			vp.arg2 = 393248;
		} else {
			vp.arg2 = 393249;
		}
		sendActionAndPushHistory(vp, SearchAction.class);
	}

	/**
	 * 一键导航
	 */
	private void startNavigation(POIObject poi) {
		// The point array for the map starts with the current position when a usable one exists,
		// followed by the target.
		POIObject myPoi = ((NaviApplication)context
				.getApplicationContext()).getMyPosPoi();
		
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1073742825);
		viewPara.arg1 = 1002;
		viewPara.arg2 = 3001;

		POIObject[] pois = null;
		// A value of -1 in either coordinate counts as no position. For example, lat 39.9 with lon
		// -1 leaves out myPoi and sends a one-element array that holds only the target.
		if (myPoi != null && myPoi.getLat() != -1 && myPoi.getLon() != -1) {
			pois = new POIObject[] { myPoi, poi };
		} else {
			pois = new POIObject[] { poi };
		}
		viewPara.setObj(pois);
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(viewPara, MapAction.class);
	}

	/**
	 * 画线出结果
	 */
	private void startDrawLine() {
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1073742825);
		viewPara.arg1 = 1002;
		// Unlike startNavi and startNavigation, this path sets no arg2, only action type
		// 1073742825 and arg1 1002.
		viewPara.setObj(mRouteView.getRouteBean().getPoiArray());
		((NaviApplication)getContext().getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(viewPara, MapAction.class);
		// After the push, a history stack of exactly four entries loses its top two and becomes
		// two. Any other size is left as it is.
		if (getHistorySize() == 4) {
			deleteTopHistoryNode();
			deleteTopHistoryNode();
		}
		saveHistory(mRouteView.getRouteBean().getEndPoi());
	}

	/**
	 * 开始导航
	 */
	private void startNavi() {
		MapNaviAnalysis.onEvent(context, "route_event", "线路进入驾车导航");
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.RouteActivity"); 
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1073742825);
		// The points go in the order getPoiArray returns them. arg1 1002 and arg2 3001 match the
		// values in startNavigation.
		viewPara.setObj(mRouteView.getRouteBean().getPoiArray());
		viewPara.arg1 = 1002;
		viewPara.arg2 = 3001;
		
		((NaviApplication)getContext().getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(viewPara, MapAction.class);
		saveHistory(mRouteView.getRouteBean().getEndPoi());
	}

	/**
	 * No dialog listeners, module events or stored UI data are handled by this screen.
	 */
	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.route_search:
				if (mRouteView != null) {
					mRouteView.refreshRouteBean();
				}
				if (mRouteView.checkPoi() != RouteView.PoiErrorType.NO_ERROR) {
					String errorMessage = "";
					if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_ALL) {
						errorMessage = context
								.getString(R.string.error_pio_start_and_end);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_END) {
						errorMessage = context.getString(R.string.error_pio_end);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_START) {
						errorMessage = context
								.getString(R.string.error_pio_start);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_MIDWAY) {
						errorMessage = context
								.getString(R.string.error_pio_midway);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_MID) {
						errorMessage = context
								.getString(R.string.error_pio_end_midway);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_START_AND_MID) {
						errorMessage = context
								.getString(R.string.error_pio_start_midway);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_START) {
						errorMessage = context
								.getString(R.string.error_pio_start_and_end);
					} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_UNKNOWS) {
						errorMessage = context
								.getString(R.string.error_pio_unknows);
					}
					// When the points are invalid and the way type is BUS, the error toast is
					// skipped and startRainBowBus is called with true and no points.
					if (mRouteView.getRouteBean().getWayType() == RouteBean.WayType.BUS) {
						mRouteView.startRainBowBus(true, null, null);
					} else {
						Toast t = Toast.makeText(context, errorMessage,
								Toast.LENGTH_SHORT);
						t.setDuration(1000);
						t.show();
					}
				} else {
					// fp carries the RouteBean, but only the WALK branch sends it.
					FuncPara fp = new FuncPara();
					fp.setObj(mRouteView.getRouteBean());

					// BUS returns early, so the saveHistory below never runs for it. CAR calls
					// startDrawLine, which already records the end point itself.
					switch (mRouteView.getRouteBean().getWayType()) {
						case BUS:
							MapTopInfoBar.settype(0);
							mRouteView.startRainBowBus(false, mRouteView
									.getRouteBean().getStartPoi(), mRouteView
									.getRouteBean().getEndPoi());
							return;

						case CAR:
							MapTopInfoBar.settype(1);
							if (mRouteView != null) {
								mRouteView.setControllerRoadType();
							}
							startDrawLine();
							MapNaviAnalysis.onEvent(context, "route_event", "查询驾车方案");
							break;
						case WALK:
							MapTopInfoBar.settype(2);
							// With no network, only a toast is shown. The analytics event and the
							// history save still run.
							if (NetInfoUtil.getInstance().isNetLinked()) {
								fp.setActionType(397315);
								sendAction(fp);
							} else {
								Toast.makeText(context, "网络暂时无法连接，请稍候再试",
										Toast.LENGTH_SHORT).show();
							}
							MapNaviAnalysis.onEvent(context, "route_event", "查询步行方案");
							break;
						default:
							break;
					}
					// Reached for CAR, WALK and any other way type, but not for BUS.
					saveHistory(mRouteView.getRouteBean().getEndPoi());
				}

				break;

			default:
				break;
		}
	}

	@Override
	public void refreshView(int msgTag, Object msgObject) {
		// Messages can arrive before init has run, so the view may have to be created here.
		if (mRouteView == null) {
			LayoutInflater linflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRouteView = (RouteView) linflater.inflate(R.layout.route, null);
		}

		switch (msgTag) {
			// These three tags are ignored and do not rebuild the screen.
			case 397316:
			case 397317:
			case 397318:
				break;

			default:
				// A missing RouteBean is replaced by a new one, which is set on the view further
				// down.
				RouteBean rb = mRouteView.getRouteBean();
				if (rb == null) {
					rb = new RouteBean();
				}
				// Tag 393225 carries a whole array: index 0 is the start, 1 is the end and 2 to 4
				// are midway points; further items are ignored. For example, four items set the
				// start, the end, MidPoi1 and MidPoi2. The array must hold at least two items.
				if (msgTag == 393225) {
					POIObject[] list = (POIObject[]) msgObject;
					rb.setStartPoi(list[0]);
					rb.setEndPoi(list[1]);
					if (list.length > 2) {
						for (int i = 2; i < list.length; i++) {
							switch (i) {
								case 2:
									rb.setMidPoi1(list[2]);
									break;
								case 3:
									rb.setMidPoi2(list[3]);
									break;
								case 4:
									rb.setMidPoi3(list[4]);
									break;

								default:
									break;
							}
						}
					}
					mRouteView.setRouteBean(rb);
					// The screen is rebuilt inside the activity's common_area, so context must be
					// a MapBaseActivity here.
					ViewGroup v = (ViewGroup)((MapBaseActivity)context).findViewById(R.id.common_area);
					init(v);
					break;
				}
				POIObject poi = null;
				// A payload that is not a POIObject leaves poi null, and the switch below then
				// writes null into the chosen slot.
				if (msgObject instanceof POIObject) {
					poi = (POIObject) msgObject;
				}
				// Several tags fill the same slot. The start is set by 393217, 393226, 393232 and
				// 393237. The midway points are set by 393227-393229, 393233-393235 and
				// 393238-393240. The end is set by 393221, 393231, 393236 and 393241.
				switch (msgTag) {
					case 393217:
						rb.setStartPoi(poi);
						break;

					case 393221:
						rb.setEndPoi(poi);
						break;
					case 393226:
						rb.setStartPoi(poi);
						break;
					case 393227:
						rb.setMidPoi1(poi);
						break;
					case 393228:
						rb.setMidPoi2(poi);
						break;
					case 393229:
						rb.setMidPoi3(poi);
						break;
					case 393231:
						rb.setEndPoi(poi);
						break;
					case 393232:
						rb.setStartPoi(poi);
						break;
					case 393233:
						rb.setMidPoi1(poi);
						break;
					case 393234:
						rb.setMidPoi2(poi);
						break;
					case 393235:
						rb.setMidPoi3(poi);
						break;
					case 393236:
						rb.setEndPoi(poi);
						break;
					case 393237:
						rb.setStartPoi(poi);
						break;
					case 393238:
						rb.setMidPoi1(poi);
						break;
					case 393239:
						rb.setMidPoi2(poi);
						break;
					case 393240:
						rb.setMidPoi3(poi);
						break;
					case 393241:
						rb.setEndPoi(poi);
						break;
					// 393248 and 393249 store poi as shortcut 1 or 2 and leave the route
					// unchanged. The success toast appears only for result code 0.
					case 393248:
						OftenAddressSetter.dialogStrategy2(context,poi, 
								1,new OftenAddressSetter.OftenAddressDialogListener() {
							@Override
							public void onComplete(OftenAddressSetter.DialogResult result) {
								if(result.getOperationResultCode() == 0){
									Toast.makeText(context,
											R.string.often_address_setup_success_tips, Toast.LENGTH_LONG).show();
								}
							}
						});
						break;
					case 393249:
						OftenAddressSetter.dialogStrategy2(context,
								poi, 2,new OftenAddressSetter.OftenAddressDialogListener() {
							@Override
							public void onComplete(OftenAddressSetter.DialogResult result) {
								if(result.getOperationResultCode() == 0){
									Toast.makeText(context,
											R.string.often_address_setup_success_tips, Toast.LENGTH_LONG).show();
								}
							}
						});
						break;

					default:
						break;
				}
				// Every tag not filtered out above ends here, so the screen is rebuilt after the
				// shortcut dialog cases as well.
				mRouteView.setRouteBean(rb);
				ViewGroup v = (ViewGroup)((MapBaseActivity)context).findViewById(R.id.common_area);
				init(v);
				break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	/**
	 * 删除路线
	 */
	private void deleteRoute() {
		// Tears the route down on the shared NaviManager in this order: view events, end point,
		// overlay and line view, then route info, and finally leaves navi mode.
		NaviManager.getNaviManager().sendNaviViewEvents(34);
		NaviManager.getNaviManager().sendNaviViewEvents(5);
		NaviManager.getNaviManager().cleanEnd();
		NaviManager.getNaviManager().cleanOverlay();
		NaviManager.getNaviManager().clearLineView();

		NaviManager.getNaviManager().getNaviController().removeRouteInfo(false);

		NaviManager.getNaviManager().enableNaviMode(false);

		// The no-route play flag comes from the default shared preferences and is true when it has
		// never been set.
		boolean bl = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("ENABLENOROUTEPLAYSTATE", true);
		NaviManager.getNaviManager().getNaviController()
				.enableNoRoutePlay(bl);

		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1009);
		sendAction(viewPara);

		NaviManager.getNaviManager().getNaviController().setCarImage(false);
		NaviManager.getNaviManager().enableLoc();

		// Turns location back on, sets track mode back to true and sets display mode 2, which
		// undoes the setTrackMode(false) made by the sending paths.
		NaviManager.getNaviManager()
				.sendNaviViewEvents(5);
		NaviManager.getNaviManager().sendNaviViewEvents(
				32, Boolean.valueOf(true));
		NaviManager.getNaviManager().enableLoc();
		((NaviApplication)context.getApplicationContext()).setTrackMode(true);
		NaviManager.getNaviManager().sendNaviViewEvents(29, Integer.valueOf(2));
		((NaviApplication)context.getApplicationContext()).setDisplayMode(context,2);

		MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键删除路线");
	}

	/**
	 * 返回事件处理
	 *
	 * @return true表示事件已经处理
	 */
	@Override
	public boolean keyBack() {
		// When a route exists, it is deleted before goBack and the map operation type is set to 1
		// afterwards. In both branches the key counts as handled.
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			deleteRoute();
			goBack();
			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
		} else {
			goBack();
		}
		return true;
	}

	public void saveHistory(POIObject aPoi) {
		// A point whose name equals the my-position string is not recorded. aPoi and its name must
		// not be null.
		if(!aPoi.getName().equals(context.getString(R.string.mypoi))){
			FavoriteProviderUtil.recordHistory(context, aPoi);
		}
		
	}

	@Override
	public void sendActionAndPushHistory(ActPara actPara) {
		super.sendActionAndPushHistory(actPara);
	}

	@Override
	public void configurationChanged(Configuration c) {
		// Both orientations do the same thing: if the route body is present, setPoiWindow runs; if
		// it is not, the method returns before the base class call. Any other orientation goes
		// straight to the base class.
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mRouteView == null
					|| mRouteView.findViewById(R.id.route_body) == null) {
				return;
			}
			mRouteView.setPoiWindow();
		} else if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mRouteView == null
					|| mRouteView.findViewById(R.id.route_body) == null) {
				return;
			}
			mRouteView.setPoiWindow();
		}
		super.configurationChanged(c);
	}

}
