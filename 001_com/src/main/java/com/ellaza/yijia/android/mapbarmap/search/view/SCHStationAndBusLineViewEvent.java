/*
 * Runs paging and navigation for a combined station and bus-line result view. Search replies reach
 * refreshView, setFirstVaribale copies them into paging state, and updateViewShow redraws the
 * visible list from that state. The paging buttons call showNextData or showPreviousData, which
 * either redraw from memory or send a page request through doStationAndBusSearch. Each outgoing
 * request gets a new aTask_key and start time, and replies are matched against both. Item taps
 * either return the pick to a waiting caller, open a detail view, or hand the item to the map.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.location.DataAnalysis;
import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.ISCHStationAndBusLineView;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.SCHStationAndBusLineResultView;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureStationBusListView;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureStationListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Shows station or bus-line search results in one view. Online pages are fetched on demand and
 * cached by page number; offline bus lines arrive all at once and are sliced into pages of 10
 * here.
 */
public class SCHStationAndBusLineViewEvent extends SearchViewEventAbs implements DialogInterface.OnCancelListener {
	/**
	 * Created with the instance and attached in registerListener; every user action from the
	 * result view arrives here.
	 */
	private ISCHStationAndBusLineView.OnActionListener mViewListener = new OnViewActionListner();
	private SCHStationAndBusLineResultView mParentView;
	/**
	 * 7 selects the online station list and any other value the offline bus-line list. Only
	 * setFirstVaribale sets it, so before the first reply it is 0 and updateViewShow takes the
	 * bus-line branch.
	 */
	private int mType;
	/**
	 * searchKey, onlineSearchTimeStart and city are static, so every instance of this class reads
	 * and overwrites the same values.
	 */
	private static String searchKey;
	private static long onlineSearchTimeStart;
	private static String city;
	/**
	 * Current offline page slice, or the whole list when it has 10 items or fewer; null after an
	 * empty offline reply.
	 */
	private List<BusLineObject> itemBusLineList = null;
	/**
	 * Non-null only after a non-empty online reply; updateViewShow treats it as the sign that
	 * there is something to show, then replaces it with the cached page.
	 */
	private List<POIObject> itemPOIList = null;
	/**
	 * Full offline list that getBusLineObject slices into pages.
	 */
	private List<BusLineObject> savedBusLinePOIData;
	/**
	 * Online pages keyed by 1-based page number; null until a page-1 reply arrives.
	 */
	private HashMap<Integer, List<POIObject>> savedStationPOIData;
	/**
	 * Page counters are 1-based, and the paging methods keep them between 1 and the matching page
	 * total.
	 */
	private int currentPageOffline = 1;
	private int currentPageOnline = 1;
	private int offLinePageTotal = 1;
	private int onLinePageTotal = 1;
	private int onLineTotalCount = 1;
	private int offLineTotalCount = 1;
	/**
	 * Only set when there are more than 10 offline items, which is the only case where
	 * getBusLineObject is reached.
	 */
	private boolean isTenMultiple;// 总数是否是10的整数倍
	/**
	 * Static, so one toast is shared by every instance; see showToast.
	 */
	private static Toast unDeleteToast;
	private ProgressDialog searchPro;
	/**
	 * Key of the latest request. Replies are used only when their arg2 equals it, and onCancel
	 * sets it to -1.
	 */
	private int aTask_key;
	/**
	 * Detail text of the last chosen bus line; goToBulLineDetailMap passes it as the third element
	 * of the map payload.
	 */
	private String busLineName;

	public SCHStationAndBusLineViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activity) {
		super(tag, viewPara, activity);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// The view given here must be a SCHStationAndBusLineResultView, or the cast throws
		// ClassCastException.
		mParentView = (SCHStationAndBusLineResultView) v;
		mParentView.setOnActionListener(mViewListener);
		// Both lists send paging clicks to the same two methods; mType decides which set of
		// counters they change.
		mParentView.getStaionListView().setOnPageClickListner(
				new FeatureStationListView.OnPageClickListener() {

					@Override
					public void onPrePage() {
						showPreviousData();
					}

					@Override
					public void onNextPage() {
						showNextData();
					}
				});

		mParentView.getBusLineListView().setOnPageClickListner(
				new FeatureStationBusListView.OnPageClickListener() {

					@Override
					public void onPrePage() {
						showPreviousData();
					}

					@Override
					public void onNextPage() {
						showNextData();
					}
				});
	}

	/**
	 * Moves one page forward. Online pages already in the cache are shown directly; others are
	 * requested and shown when the reply comes back through refreshView. Nothing happens on the
	 * last page.
	 */
	protected void showNextData() {
		// A type of 7 marks online data; any other value is offline bus-line data held fully in
		// memory.
		if (mType == 7) {
			if (currentPageOnline < onLinePageTotal) {

				// The cache is keyed by page number, so a hit skips the network round trip.
				if (savedStationPOIData.get(currentPageOnline + 1) != null) {
					currentPageOnline = currentPageOnline + 1;
					updateViewShow();
				} else {
					showProgressBar(R.string.please_wait);
					// The page counter is not advanced here; setFirstVaribale sets it from the
					// reply's page_index.
					doStationAndBusSearch(2005,
							searchKey, currentPageOnline + 1);
				}
			}
		} else {
			if (currentPageOffline < offLinePageTotal) {
				// The counter moves first because getBusLineObject slices by currentPageOffline.
				currentPageOffline = currentPageOffline + 1;
				itemBusLineList = getBusLineObject();
				updateViewShow();
			}
		}

	}

	/**
	 * Mirrors showNextData going backwards; it does nothing on page 1.
	 */
	protected void showPreviousData() {
		if (mType == 7) {
			if (currentPageOnline > 1) {
				if (savedStationPOIData.get(currentPageOnline - 1) != null) {
					currentPageOnline = currentPageOnline - 1;
					updateViewShow();
				} else {
					showProgressBar(R.string.please_wait);
					// On a miss the request asks for the previous page number, and the counter
					// changes only when the reply sets it.
					doStationAndBusSearch(2005,
							searchKey, currentPageOnline - 1);
				}
			}
		} else {
			if (currentPageOffline > 1) {
				// As in showNextData, the counter changes before the slice is taken.
				currentPageOffline = currentPageOffline - 1;
				itemBusLineList = getBusLineObject();
				updateViewShow();
			}
		}

	}

	@Override
	public void refreshView(int type, Object obj) {
		// Codes 1004 and 1005 are handled the same way.
		switch (type) {
		case 1001:
			// 1001 only re-lays out the station list; no paging state changes.
			refreshViewByBack((ViewPara) obj);
			break;
		case 1003:
			// 1003 takes a reply without the task-key and 30-second checks that 1004 and 1005
			// apply.
			refreshFirstView((ViewPara) obj);
			break;
		case 1004:
			refreshBusLine((ViewPara) obj);
			break;
		case 1005:
			refreshBusLine((ViewPara) obj);
			break;
		case 1006:
			goToBulLineDetailMap((ViewPara) obj);
			break;
		default:
			break;
		}

	}

	/**
	 * Bundle types 1 to 3 become a fresh page-1 request; a null bundle or any other type is
	 * ignored.
	 */
	private void refreshViewByPara(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			final int type = bundle.getInt("type");
			switch (type) {
			case 1:
			case 2:
			case 3:
				refreshViewByRequestPara(bundle);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The request always starts at page 1 with 10 items per page.
	 */
	private void refreshViewByRequestPara(Bundle bundle) {
		FuncPara funcPara = new FuncPara();
		// Action 2001 carries the caller's own bundle, so the paging keys are added to that bundle
		// in place.
		funcPara.setActionType(2001);
		bundle.putInt("serial", FrameHelper.getSerial());
		bundle.putInt("page_size", 10);
		bundle.putInt("page_index", 1);
		if (bundle.containsKey("key")) {
			bundle.getString("key");
		}
		funcPara.setObj(bundle);
		sendAction(funcPara);
	}

	/**
	 * A null bundle is ignored and leaves any open progress dialog showing.
	 */
	private void refreshFirstView(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			hideProgressbar();
			setFirstVaribale(vPara);
			updateViewShow();
		}

	}

	/**
	 * Takes the same steps as refreshFirstView.
	 */
	private void refreshViewByData(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			hideProgressbar();

			setFirstVaribale(vPara);
			updateViewShow();
		}
	}

	/**
	 * A reply is only used if its task key matches the latest request, so replies to superseded or
	 * cancelled searches are dropped. Replies arriving more than 30 seconds after the request are
	 * reported as failures instead.
	 */
	private void refreshBusLine(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			// The reply's task key travels in arg2.
			final int aTask_key = vPara.arg2;
			if (aTask_key == this.aTask_key) {
				if (System.currentTimeMillis() - onlineSearchTimeStart > 30000L) {
					// On timeout the reply is dropped and the paging state stays as it was.
					showToast(context, "加载失败,请稍候再试");
				} else {
					hideProgressbar();
					setFirstVaribale(vPara);
					updateViewShow();
				}
			}
		}
	}

	/**
	 * Handles the detailed result for a bus line the user chose to show on the map, with the same
	 * task-key and 30-second checks as refreshBusLine.
	 */
	private void goToBulLineDetailMap(ViewPara vPara) {

		BusLineObject busLineObject = (BusLineObject) vPara.getObj();
		// Closing the dialog comes before the key check, so any reply of this kind closes it,
		// matched or not.
		hideProgressbar();
		final int aTask_key = vPara.arg2;
		if (aTask_key == this.aTask_key) {
			if (System.currentTimeMillis() - onlineSearchTimeStart > 30000L) {
				showToast(context, "加载失败,请稍候再试");
			} else {

				if (busLineObject == null) {
					showToast(context, "搜索到的路线详情为空，请重新点击");
				} else {
					ViewPara vPara2 = new ViewPara();
					// This can still yield null when the line has no turn detail.
					RouteObject routeObject = ConvertToBusObject(busLineObject);
					// The map payload is an Object[] with the data first and 0 second; arg1 1005
					// marks a route here, while onItemToMap sends 1004 with a POI list under the
					// same action.
					vPara2.setObj(new Object[] { routeObject, 0,
							busLineName });
					vPara2.setActionType(1073742825);
					((NaviApplication) context.getApplicationContext())
							.setTrackMode(false);
					vPara2.arg1 = 1005;
					sendActionAndPushHistory(vPara2, MapAction.class);
				}
			}
		}

	}

	/**
	 * Copies a search reply into the paging state. Online replies add one page to the cache.
	 * Offline replies replace the whole list and restart at page 1.
	 */
	private void setFirstVaribale(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		hideProgressbar();
		// A missing type counts as online (7).
		mType = bundle.containsKey("type") ? bundle.getInt("type",
				7) : 7;
		// data is read before branching, so a missing or empty list reaches the else branch in
		// either mode.
		List<Object> data = (List<Object>) bundle.getSerializable("data");
		if (data != null && data.size() != 0) {
			if (mType == 7) {// 线上数据
				itemPOIList = (List<POIObject>) bundle
						.getSerializable("data");
				// The counter and totals come from the reply, which is how a cache miss in
				// showNextData finally moves the page: asking for page 2 from page 1 returns
				// page_index 2, which sets currentPageOnline to 2 and stores the items under key
				// 2.
				int currentPage = bundle.getInt("page_index");
				int pageCount = bundle.getInt("page_count");
				int total_count = bundle.getInt("total_count");
				currentPageOnline = currentPage;
				onLinePageTotal = pageCount;
				onLineTotalCount = total_count;
				// Page 1 starts a new search, so the cache is recreated; without this, pages from
				// an older query would be reused. Later pages assume the cache already exists.
				if (currentPage == 1) {
					savedStationPOIData = new HashMap<Integer, List<POIObject>>();
					savedStationPOIData.put(currentPage, itemPOIList);
				} else {
					savedStationPOIData.put(currentPage, itemPOIList);
				}
			} else {// 离线数据
				savedBusLinePOIData = (List<BusLineObject>) bundle
						.getSerializable("data");
				offLineTotalCount = savedBusLinePOIData.size();
				currentPageOffline = 1;
				// Page count rounds up: 25 items give 3 pages, 20 give 2. With 10 or fewer items
				// there is a single page.
				if (offLineTotalCount > 10) {

					if (offLineTotalCount % 10 == 0) {
						isTenMultiple = true;
						offLinePageTotal = offLineTotalCount / 10;
					} else {
						isTenMultiple = false;
						offLinePageTotal = (offLineTotalCount / 10) + 1;
					}
					// Takes items 0 to 9, since currentPageOffline was just reset to 1.
					itemBusLineList = getBusLineObject();
				} else {
					offLinePageTotal = 1;
					// isTenMultiple keeps its old value; with a single page it is never read.
					itemBusLineList = savedBusLinePOIData;
				}

			}
			// The key and city are kept in static fields so later page requests reuse them. An
			// empty city in the reply leaves the old value in place.
			searchKey = bundle.getString("key");
			if (searchKey != null && !"".equals(searchKey)) {
				mParentView.setKey(searchKey);
			}
			String receiveCity = bundle.getString("city");
			if (receiveCity != null && !"".equals(receiveCity)) {
				city = receiveCity;
			}
		} else {
			// mType was already updated above, so an empty reply still switches which list
			// updateViewShow draws, while the online cache and page counter keep their old values.
			if (mType == 7) {
				itemPOIList = null;
				onLinePageTotal = 1;
				showToast(context, "暂无数据");
			} else {
				itemBusLineList = null;
				offLinePageTotal = 1;
			}

		}
	}

	/**
	 * Description: 更新线路UI显示
	 */
	private void updateViewShow() {
		// Redraws the current page. The online branch reads the page from the cache, so that page
		// must already be stored.
		if (mType == 7) {
			mParentView.setSationListView();
			mParentView.clearStationPOIItems();
			if (itemPOIList != null) {
				itemPOIList = savedStationPOIData.get(currentPageOnline);
				mParentView.addStationPOIItems(
						itemPOIList.toArray(new POIObject[0]));
			}
			// 设置是否需要分页
			if (onLinePageTotal > 1) {
				// The label is current/total, for example "2/5". The second flag is false only on
				// the first page and the last flag only on the last page.
				if (currentPageOnline == 1) {
					mParentView.getStaionListView().setToolState(true, false,
							currentPageOnline + "/" + onLinePageTotal, true);
				} else if (currentPageOnline == onLinePageTotal) {
					mParentView.getStaionListView().setToolState(true, true,
							currentPageOnline + "/" + onLinePageTotal, false);
				} else {
					mParentView.getStaionListView().setToolState(true, true,
							currentPageOnline + "/" + onLinePageTotal, true);
				}
			} else {
				// With a single page every flag is false and the label is empty.
				mParentView.getStaionListView().setToolState(false, false, "",
						false);
			}
		} else {
			mParentView.setBusLineView();
			mParentView.clearOnlinePOIItems();
			// A null list after an empty offline reply leaves the bus list cleared.
			if (itemBusLineList != null) {
				mParentView.addBuslinePOIItems(
						itemBusLineList.toArray(new BusLineObject[0]));
			}
			// 设置是否需要分页
			if (offLinePageTotal > 1) {
				// Same flag pattern as the station list, driven by the offline counters.
				if (currentPageOffline == 1) {
					mParentView.getBusLineListView().setToolState(true, false,
							currentPageOffline + "/" + offLinePageTotal, true);
				} else if (currentPageOffline == offLinePageTotal) {
					mParentView.getBusLineListView().setToolState(true, true,
							currentPageOffline + "/" + offLinePageTotal, false);
				} else {
					mParentView.getBusLineListView().setToolState(true, true,
							currentPageOffline + "/" + offLinePageTotal, true);
				}

			} else {
				mParentView.getBusLineListView()
						.setToolState(false, false, "", false);
			}
		}
	}

	/**
	 * Only re-lays out the station list; its data and paging stay as they are.
	 */
	private void refreshViewByBack(ViewPara obj) {
		mParentView.getStaionListView().requestLayout();

	}

	/**
	 * Receives the result view's actions and reads the outer viewPara to tell whether this screen
	 * is picking an item for another caller.
	 */
	public class OnViewActionListner implements ISCHStationAndBusLineView.OnActionListener {

		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onChangToDetail(Object datas, int positon) {
			ViewPara vPara = new ViewPara();
			// 4001 means this view was opened to pick an item for another caller. The selection is
			// returned with 4002, together with the caller's arg2 and arg3, instead of being
			// opened here.
			if (viewPara.arg1 == 4001) {
				vPara.arg1 = 4002;
				vPara.arg2 = viewPara.arg2; // aTask_key
				vPara.arg3 = viewPara.arg3;
				truncateHistoryWithoutCheck(tag);
				goBack(vPara, false);
			} else if (datas instanceof BusLineObject) {
				// Bus lines without a city take the city of the last search, so the detail request
				// can be resolved.
				if (((BusLineObject) datas).getCity() == null) {
					((BusLineObject) datas).setCity(city);
				}
				// busLineName is recorded here as well, but only goToBulLineDetailMap reads it.
				busLineName = ((BusLineObject) datas).getDetail();
				vPara.setObj(datas);
				// Action 397321 sends the bus line to RouteAction through
				// sendActionAndPushHistory.
				vPara.setActionType(397321);
				((NaviApplication) context.getApplicationContext())
						.setTrackMode(false);
				sendActionAndPushHistory(vPara, RouteAction.class);
			} else {
				// Any other item goes to OptionAction under action 1073741845.
				vPara.setObj(datas);
				vPara.setActionType(1073741845);
				sendActionAndPushHistory(vPara, OptionAction.class);
			}
		}

		@Override
		public void onItemToMap(Object datas) {
			ViewPara vPara = new ViewPara();
			// Same pick return as in onChangToDetail; the tapped item is not put into the returned
			// ViewPara.
			if (viewPara.arg1 == 4001) {
				vPara.arg1 = 4002;
				vPara.arg2 = viewPara.arg2; // aTask_key
				vPara.arg3 = viewPara.arg3;
				truncateHistoryWithoutCheck(tag);
				goBack(vPara, false);
			} else if (datas instanceof BusLineObject) {
				if (((BusLineObject) datas).getCity() == null) {
					((BusLineObject) datas).setCity(city);
				}
				showProgressBar(R.string.please_wait);
				// Starts the 30-second window checked in goToBulLineDetailMap. The new task key
				// makes any older reply stale.
				onlineSearchTimeStart = System.currentTimeMillis();
				busLineName = ((BusLineObject) datas).getDetail();
				FuncPara fp = new FuncPara();
				// The reply is used only if it carries the key set below, as checked in
				// goToBulLineDetailMap.
				fp.setActionType(20010);
				fp.setObj(datas);
				aTask_key = com.ellaza.yijia.android.framework.Global
						.generateATaskKey();
				fp.setaTask_key(aTask_key);
				sendAction(fp);
			} else {
				// A single POI is wrapped in a one-item list, with arg1 1004 marking the list form
				// of the map payload.
				vPara.actionType = 1073742825;
				vPara.arg1 = 1004;
				List<POIObject> pois = new ArrayList<POIObject>();
				POIObject poi = (POIObject) datas;
				pois.add(poi);
				vPara.obj = new Object[] { pois, 0 };
				((NaviApplication) context.getApplicationContext())
						.setTrackMode(false);
				sendActionAndPushHistory(vPara, MapAction.class);
			}
		}

	}

	@Override
	public boolean keyBack() {
		hideProgressbar(); // 隐藏进度框
		// When picking for a caller, 4003 tells that caller the pick was abandoned.
		if (viewPara.arg1 == 4001) {
			ViewPara vPara = new ViewPara();
			vPara.arg1 = 4003;
			vPara.arg2 = viewPara.arg2; // aTask_key
			vPara.arg3 = viewPara.arg3;
			// Unlike the 4002 path, history is not truncated before going back.
			goBack(vPara, false);
		} else {
			goBack();
		}
		return true;
	}

	/**
	 * Type 2006 asks for search type 8, and any other type asks for 7. Each call issues a fresh
	 * task key and restarts the timeout clock.
	 */
	private void doStationAndBusSearch(int type, String serarchKey, int index) {
		FuncPara fp = new FuncPara();
		Bundle bundle = new Bundle();
		fp.setActionType(type);
		if (type == 2006) {
			bundle.putInt("type", 8);
		} else {
			bundle.putInt("type", 7);
		}
		// city is the static value from earlier replies and is null if none has carried one yet.
		bundle.putString("city", city);
		bundle.putString("key", serarchKey);
		aTask_key = Global.generateATaskKey();
		fp.setaTask_key(aTask_key);
		bundle.putInt("page_index", index);
		fp.arg1 = 5004;
		onlineSearchTimeStart = System.currentTimeMillis();
		fp.setObj(bundle);
		sendAction(fp);

	}

	/**
	 * Description: 获取一页的公交数据
	 */
	private List<BusLineObject> getBusLineObject() {
		List<BusLineObject> showBusLineData = new ArrayList<BusLineObject>();
		// The last page of a count that is not a multiple of 10 stops at the end of the list: with
		// 25 items, page 3 copies indices 20 to 24. Every other page copies exactly 10, so page 2
		// copies 10 to 19, and with 20 items page 2 is also a full page.
		if (!isTenMultiple && currentPageOffline == offLinePageTotal) {
			for (int k = (currentPageOffline - 1) * 10; k < offLineTotalCount; k++) {
				showBusLineData.add(savedBusLinePOIData.get(k));
			}
		} else {
			int offset = (currentPageOffline - 1) * 10;
			for (int k = (currentPageOffline - 1) * 10; k <= offset + 9; k++) {
				showBusLineData.add(savedBusLinePOIData.get(k));
			}
		}

		return showBusLineData;
	}

	private void showProgressBar(int messageId) {
		// Only one progress dialog is shown at a time. Cancelling it by the user triggers
		// onCancel.
		if (searchPro != null) {
			searchPro.dismiss();
		}
		searchPro = new ProgressDialog(context);
		searchPro.setMessage(context.getString(messageId));
		searchPro.setOnCancelListener(this);
		searchPro.show();
	}

	/**
	 * Setting the field to null makes later hides and the next showProgressBar skip the dismiss.
	 */
	private void hideProgressbar() {
		if (searchPro != null) {
			searchPro.dismiss();
			searchPro = null;
		}
	}

	public void showToast(Context context, String msg) {
		// A single static toast is reused so that quick messages replace each other instead of
		// queueing.
		if (unDeleteToast != null) {
			// The toast keeps the context it was first created with.
			unDeleteToast.setText(msg);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			unDeleteToast = Toast
					.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	/**
	 * Turns the bus line's turn detail into a route. The detail is made of ';'-separated stops,
	 * each written as "name@x,y". Every stop becomes a segment with action 7 and one point of the
	 * line path. Returns null when detail or its turn detail is null.
	 */
	public RouteObject ConvertToBusObject(BusLineObject detail) {
		RouteObject result = null;
		if (detail == null)
			result = null;
		else {
			result = new RouteObject();
			Vector<RouteObject.SegInfo> vSegInfos = new Vector<RouteObject.SegInfo>();

			ArrayList<android.graphics.Point> routePointsList = new ArrayList<android.graphics.Point>();
			List<String> mRedPOIs = new ArrayList<String>();
			if (detail.getTurnDetail() != null) {
				// For example, "A@x1,y1;B@x2,y2" gives segments A and B, stop names [A, B] and a
				// two-point line path in the same order.
				String[] segments = detail.getTurnDetail().split(";");
				for (int i = 0; i < segments.length; i++) {
					// Each stop must contain '@' and its coordinates a ','; otherwise parts[1] or
					// coords[1] throws ArrayIndexOutOfBoundsException.
					String[] parts = segments[i].split("@");
					RouteObject.SegInfo seg = new RouteObject.SegInfo(1, parts[0]);
					mRedPOIs.add(parts[0]);
					String[] coords = parts[1].split(",");
					android.graphics.Point p = new android.graphics.Point(
							DataAnalysis.getLocationNum(coords[0]),
							DataAnalysis.getLocationNum(coords[1]));
					seg.setActPoint(p);
					seg.setAction(7);
					routePointsList.add(p);
					vSegInfos.add(seg);
				}
				result.setSegInfos(vSegInfos);
				result.setLinePath(routePointsList);
				result.setmRedPOIs(mRedPOIs);
				// The map center and zoom come from the line, and its detail text becomes the
				// link.
				result.setMLat(detail.getCenterLat());
				result.setMLon(detail.getCenterLon());
				result.setMZoomLevel(detail.getLevel());
				result.setCity(detail.getCity());
				result.setLink(detail.getDetail());
			} else {
				result = null;
			}
		}
		return result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		FuncPara fp = new FuncPara();
		fp.actionType = 5005;
		// The cancel action names the current key. The key then becomes -1, so a late reply with
		// the old key fails the checks in refreshBusLine and goToBulLineDetailMap.
		fp.setaTask_key(aTask_key);
		sendAction(fp, SearchAction.class);
		aTask_key = -1;

	}

}
