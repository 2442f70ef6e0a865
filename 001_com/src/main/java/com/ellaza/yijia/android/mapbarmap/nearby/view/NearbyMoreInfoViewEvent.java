/*
 * Drives the nearby-search screen: a header showing the search center, a grid of shortcut
 * categories placed above an expandable list of POI type groups, and text or voice keyword input.
 * putData supplies the center POI and the type list, then builds the list adapter and the shortcut
 * grid. Grid cells, list children and keyword search all funnel into sendSearchRequest, which
 * stamps a fresh aTask_key, sends the search to SearchAction and shows a cancellable progress
 * dialog. Results return through doRefreshView: only those carrying the current aTask_key with
 * action 3001 or 3002 jump to the result list, and other refreshes rebuild the center label. Every
 * search first passes checkCurPoi, so curPoi must have a non-empty city, and some shortcuts launch
 * companion apps or offer an install dialog instead.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.nearby.view.custom.CustomExpandListAdapter;
import com.ellaza.yijia.android.mapbarmap.nearby.view.custom.CustomExpandListView;
import com.ellaza.yijia.android.mapbarmap.nearby.view.custom.NearbyHeaderView;
import com.ellaza.yijia.android.mapbarmap.nearby.view.widget.HotAdapter;
import com.ellaza.yijia.android.mapbarmap.nearby.view.widget.ItemHotModel;
import com.ellaza.yijia.android.mapbarmap.nearby.view.widget.enumHotType;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchConstants;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.VoiceInput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * One object is the listener for header callbacks, list group and child clicks, group expansion,
 * voice input and progress-dialog cancel, so all of these share curPoi, aTask_key and
 * isShowButtom.
 */
public class NearbyMoreInfoViewEvent extends ViewEventAbs implements
		HeaderCallback, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupClickListener,VoiceInput.Callback ,DialogInterface.OnCancelListener{
	public final static String TAG = "NearbyMoreInfoViewEvent";
	private NearbyHeaderView nheaderView;
	/**
	 * Search center; its city, lat and lon feed every request. putData and refresh_center_poi set
	 * it through POIObject.clonePOI, while refreshView and centerChange assign it directly.
	 */
	private POIObject curPoi;
	/**
	 * Type groups shown in the list, with a leading "全部类型" entry removed; onChildClick indexes
	 * into it directly, so it must match what the adapter shows.
	 */
	private List<InfoTypeObject> data;
	private CustomExpandListView elv;
	private CustomExpandListAdapter ela;
	/**
	 * The single toast kept so showToast can cancel the previous one before showing the next.
	 */
	private Toast unDeleteToast;
	public EditText img_input_edit;
	public View img_input;
	/**
	 * True while the bottom input bar is visible; the text and voice input paths set it false, and
	 * keyBack uses it to choose between restoring the bar and leaving the screen.
	 */
	private Boolean isShowButtom = true;
	/**
	 * Key of the latest search request; doRefreshView compares an incoming arg2 against it, and
	 * onCancel sets it to -1 so a cancelled search's result no longer matches.
	 */
	private int aTask_key;
	public View img_input_btn;
	/**
	 * Preference key holding the millisecond time of the first construction; initZhouType counts
	 * rotation days from it.
	 */
	public final static String LAST_SHOWTIME = "suixing_type_showTime";
	/**
	 * Static code for the current rotation slot, written by initZhouType and read by callAccompany
	 * to build the data URI; the "查周边专家" slot leaves it unchanged.
	 */
	public static String suixingTypeCode;
	public NearbyMoreInfoViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
		// The start time is written only when none is stored, so later constructions keep the
		// first value and the rotation keeps counting from first use.
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (mPreferences.getLong(LAST_SHOWTIME, 0) == 0) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putLong(LAST_SHOWTIME, System.currentTimeMillis());
			editor.commit();
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// A refresh whose arg2 is not the pending search key counts as a center-point update: arg1
		// 200 rebuilds the label from the application's center POI, and any other value shows a
		// network toast and clears the label.
		if (viewPara.arg2 != aTask_key) {
			if (viewPara.arg1 != 200) {
				Toast.makeText(this.context,
						"无法获取中心点，请检查网络连接", Toast.LENGTH_LONG).show();
				nheaderView.setCenter(null);
			} else {
				refresh_center_poi();
			}
		} else {
			// Only 3001 and 3002 for the pending key carry search results; both pass
			// searchKeyWord, which holds the last keyword search or null if none has been made.
			switch (viewPara.actionType) {
			case 3001:
				dealPOIResult(viewPara, searchKeyWord);
				break;
			case 3002:
				dealPOIResult(viewPara, searchKeyWord);
				break;
			default:
				if (viewPara.arg1 != 200) {
					Toast.makeText(this.context,
							"无法获取中心点，请检查网络连接", Toast.LENGTH_LONG).show();
					nheaderView.setCenter(null);
				} else {
					refresh_center_poi();
				}
				break;
			}
		}
	}

	/**
	 * Chooses header text from a clone of the application's center POI. With name "A" and address
	 * "B" the label is "BA"; with only one of them set, that one is shown; with both blank, the
	 * my-position POI replaces curPoi and only its name is shown.
	 */
	private void refresh_center_poi() {
		curPoi = POIObject.clonePOI(((NaviApplication) this.context
				.getApplicationContext()).getCenterPoi());
		// A null clone leaves both the header and curPoi untouched, and a null curPoi makes
		// checkCurPoi block every later search.
		if (curPoi != null) {
			if ((curPoi.getName() == null || curPoi.getName()
					.length() == 0)
					&& (curPoi.getAddress() == null || curPoi.getAddress()
							.length() == 0)) {
				curPoi = ((NaviApplication) this.context
						.getApplicationContext()).getMyPosPoi();
				nheaderView.setCenter(curPoi != null ? curPoi.getName() : null);
			} else if (curPoi.getName() != null
					&& curPoi.getName().length() > 0
					&& curPoi.getAddress() != null
					&& curPoi.getAddress().length() > 0) {
				nheaderView.setCenter(curPoi.getAddress() + curPoi.getName());
			} else if (curPoi.getName() != null
					&& curPoi.getName().length() > 0) {
				nheaderView.setCenter(curPoi.getName());
			} else if (curPoi.getAddress() != null
					&& curPoi.getAddress().length() > 0) {
				nheaderView.setCenter(curPoi.getAddress());
			} else {
				Toast.makeText(this.context,
						"无法获取中心点，请选择其他位置，再次查询", Toast.LENGTH_LONG).show();
				nheaderView.setCenter(null);
			}
		}

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void configurationChanged(Configuration newConfig) {
		// Keeps the header's center layout in step with the orientation change.
		nheaderView.checkCenterPoiLayout();
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		nheaderView = (NearbyHeaderView) v.findViewById(R.id.header_id);
		nheaderView.hideInputView(true);
		// arg1 == 1 marks a picking mode: the header shows arg3 as its selected state and the list
		// loses its top margin, and in this mode onChildClick returns the chosen type instead of
		// searching.
		if (viewPara.arg1 == 1) {
			nheaderView.setSelectStatus(viewPara.arg3);
			((LinearLayout.LayoutParams) v.findViewById(R.id.expand_list_id)
					.getLayoutParams()).topMargin = 0;
		}
		nheaderView.register(this);
		elv = (CustomExpandListView) v.findViewById(R.id.expand_list_id);
		elv.setOnChildClickListener(this);
		elv.setOnGroupClickListener(this);
		elv.setOnGroupExpandListener(this);
		elv.setCacheColorHint(0);
		img_input = v.findViewById(R.id.img_input);
		img_input_edit = (EditText) v.findViewById(R.id.img_input_edit);
		img_input_btn = v.findViewById(R.id.img_input_btn);
		// Shared by the input bar and its button: hides the bar, shows the header input, opens
		// voice input whose text arrives in onGetMessag, and clears isShowButtom so back restores
		// the bar.
		View.OnClickListener iol = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_input.setVisibility(View.GONE);
				nheaderView.hideInputView(false);
				VoiceInput vi = new VoiceInput(context);
				vi.setCallback(NearbyMoreInfoViewEvent.this);
				vi.show();
				isShowButtom = false;
			}
		};
		// On finger-up the bar is swapped for the header input with the soft keyboard, and the
		// list goes INVISIBLE, which keeps its layout space, until keyBack shows it again.
		// Returning true consumes every touch, so the field itself never reacts to touches.
		img_input_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					img_input.setVisibility(View.GONE);
					nheaderView.hideInputView(false);
					InputMethodManager m = (InputMethodManager) parentView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					m.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
					isShowButtom = false;
					restoreList();
					elv.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});
		img_input.setOnClickListener(iol);
		img_input_btn.setOnClickListener(iol);
	}

	/**
	 * The new thread only queues message 0 on h with a 500 ms delay; the layout change itself runs
	 * wherever h handles messages.
	 */
	public void restoreList() {
		new Thread(r).start();
	}

	Runnable r = new Runnable() {
		@Override
		public void run() {
			h.sendEmptyMessageDelayed(0, 500);
		}
	};

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs this object, so
	 * handleMessage runs there. It re-lays elv with its top one pixel lower than its current hit
	 * rect, leaving the other edges as they are.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			Rect outRect = new Rect();
			elv.getHitRect(outRect);
			elv.layout(outRect.left, outRect.top + 1, outRect.right,
					outRect.bottom);
		};
	};

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void putData(Object obj) {
		// para[0] is an optional center POI passed through POIObject.clonePOI and para[1] is the
		// type list; a null para[0] keeps whatever curPoi already held.
		Object[] para = (Object[]) obj;
		if (para[0] != null) {
			curPoi = POIObject.clonePOI((POIObject) para[0]);
		}
		if (curPoi != null) {
			checkCenterPoi();
		}
		data = (List<InfoTypeObject>) para[1];
		// A null or empty list returns before the adapter and grid are built, so mHotAdapter stays
		// null and refreshView skips both.
		if (data == null || data.size() == 0) {
			return;
		} else {
			// Only index 0 is checked, so a "全部类型" entry elsewhere in the list stays.
			if ("全部类型".equals(data.get(0).getTypeName()))
				data.remove(0);
		}

		// ocl handles the cells inside the adapter's rows. initHotView runs before setAdapter
		// because initHotView adds the grid as a header, and on older ListView versions header
		// views must be added before the adapter is set.
		ela = new CustomExpandListAdapter(context, data);
		ela.setItemListener(ocl);
		initHotView();
		elv.setAdapter(ela);
	}

	private HotAdapter mHotAdapter = null;
	/**
	 * Maps each hot type name from MPoiSearcher.getNaviTypeHot to its type code; the grid click
	 * handler looks codes up here by name.
	 */
	private HashMap<String, String> hotarr = new HashMap<String, String>();
	/**
	 * hotnamearr, hotpicarr and hottypearr are parallel arrays sharing one index; index 1 is the
	 * name whose code also becomes SearchConstants.GAS_STATION.
	 */
	private String[] hotnamearr = { "停车场", "加油站", "餐饮美食", "宾馆住宿", "ATM/银行",
			"商场超市" };
	private int[] hotpicarr = { R.drawable.nearby_hot_parking,
			R.drawable.nearby_hot_oil, R.drawable.nearby_hot_eat,
			R.drawable.nearby_hot_hotel, R.drawable.nearby_hot_bank,
			R.drawable.nearby_hot_shop };
	private enumHotType[] hottypearr = { enumHotType.parking,
			enumHotType.oilstation, enumHotType.restaurant, enumHotType.hotel,
			enumHotType.bank, enumHotType.supermarket };

	/**
	 * Builds the grid header: the rotating accompany item first, the bus item second, then one
	 * cell for each hot type from the offline searcher whose name appears in hotnamearr, in the
	 * searcher's order.
	 */
	private void initHotView() {

		View gridParent = LayoutInflater.from(getContext()).inflate(
				R.layout.nearby_header_grid, null);
		
		GridView gird = (GridView) gridParent
				.findViewById(R.id.nearby_header_grid_id);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) gird
				.getLayoutParams();
		// The 8 dp margin is converted to pixels and applied negatively on every side; at density
		// 1.5 that pulls the grid out 12 px each way.
		double density = FrameHelper.getDensity(getContext());
		int margin = 8;
		margin = (int) (margin * density);
		para.setMargins(-margin, -margin, -margin, -margin);
		gird.requestLayout();
		// Two fixed items plus up to six matched hot types give at most eight cells, filling two
		// rows of four.
		gird.setNumColumns(4);
		mHotAdapter = new HotAdapter(getContext());
		
		//添加一些必须要加的选项
		ItemHotModel item = initZhouType();
		item.setType(enumHotType.accompany);
		mHotAdapter.addItem(item);
		ItemHotModel item1 = new ItemHotModel();
		item1.setImageResId(R.drawable.nearby_hot_bus);
		item1.setType(enumHotType.bus);
		item1.setName("公交站点");
		mHotAdapter.addItem(item1);
		
		List<InfoTypeObject> list = MPoiSearcher.getNaviTypeHot();
		if (list != null) {
			for (int j = 0; j < list.size(); j++) {
				hotarr.put(list.get(j).getTypeName(), list.get(j).getTypeCode());
				// -1 means the name is not in hotnamearr; its code is still recorded in hotarr,
				// but it gets no cell.
				int position = getHotLocation(list.get(j).getTypeName());
				Log.e("sunxq", "+++++++name:"
						+ list.get(j).getTypeName() + ";;"
						+ list.get(j).getTypeCode() + ";;;" + position);

				if (position != -1) {
					ItemHotModel item2 = new ItemHotModel();
					item2.setImageResId(hotpicarr[position]);
					item2.setType(hottypearr[position]);
					item2.setName(list.get(j).getTypeName());
					mHotAdapter.addItem(item2);

					// Seeing the gas-station type makes its code SearchConstants.GAS_STATION, the
					// value sendSearchRequest compares against to allow an online search.
					if (hotnamearr[1].equals(list.get(j).getTypeName())) {
						SearchConstants.GAS_STATION = list.get(j).getTypeCode();
					}
				}
			}
		}

		gird.setAdapter(mHotAdapter);
		mHotAdapter.notifyDataSetChanged();
		elv.addHeaderView(gridParent);
		// position indexes the mHotAdapter items, and each cell is matched by its enumHotType
		// rather than by position, so the cell order can vary with the searcher's list.
		gird.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("sunxq", "999999999999999999999999999");
				if (!checkCurPoi()) {
					context.getResources().getStringArray(R.array.hot_names);

					ItemHotModel item = (ItemHotModel) mHotAdapter.getItem(position);
					switch (item.getType()) {
					case restaurant:
						sendSearchRequest(curPoi.getCity(), hotnamearr[2], false,
								hotarr.get(hotnamearr[2]), 0);
						MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型餐馆");
						break;
					case supermarket:
						sendSearchRequest(curPoi.getCity(), hotnamearr[5], false,
								hotarr.get(hotnamearr[5]), 0);
						MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型超市");
						break;
					case hotel:
						sendSearchRequest(curPoi.getCity(), hotnamearr[3], false,
								hotarr.get(hotnamearr[3]), 0);
						MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型宾馆");
						break;
					case parking:
						MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型景点");
						sendSearchRequest(curPoi.getCity(), hotnamearr[0], false,
								hotarr.get(hotnamearr[0]), 0);
						break;
					case bank:
						sendSearchRequest(curPoi.getCity(), hotnamearr[4], false,
								hotarr.get(hotnamearr[4]), 0);
						MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型银行");
						break;
					// The gas station shortcut passes GAS_STATION and sort 1, the one category
					// that sendSearchRequest may send online.
					case oilstation:
						sendSearchRequest(curPoi.getCity(), hotnamearr[1], false,
								SearchConstants.GAS_STATION, 1);
						MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型加油站");
						break;
					case accompany:
						checkAppState(item.getName());
						break;
					// A missing package makes getPackageInfo throw NameNotFoundException and
					// leaves packageInfo null, so both a missing app and a versionCode below
					// 32130315 show the install dialog; otherwise callBus runs.
					case bus:
						PackageInfo packageInfo = null;
						try {
							packageInfo = context.getPackageManager().getPackageInfo(
									"com.ellaza.rainbowbus", 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						
						if (packageInfo == null) {
							install();
						} else if (packageInfo.versionCode < 32130315) {
							install();
						} else {
							callBus();
						}
						break;
	
					default:
						break;
					}
				}
			}
		});

	}

	/**
	 * 周边随行类型按天轮换，每种类型显示两天
	 * 
	 */
	private ItemHotModel initZhouType() {
		ItemHotModel item = new ItemHotModel();
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The constructor always writes this key, so the 0 case only keeps index at 0.
		long last = mPreferences.getLong(LAST_SHOWTIME, 0);
		
		long now = System.currentTimeMillis();
		
		int index = 0;
		if (last != 0) {
			// Whole days since the first show go through integer division, then modulo 14 gives
			// seven two-day slots. Example: first shown 16 days ago gives day 16 and index 2,
			// which is the "查周边专家" slot.
			int day = (int) ((now - last) / 1000 / 60 / 60 /24);
			index = day % 14;//14天做为一次轮回
		} 
		String type;
		int resId;
		// Slots are 0–1, 2–3, 4–5, 6–7, 8–9 and 10–11, and the final else covers 12–13. The 2–3
		// slot sets no code because callAccompany opens the app's main screen for that name and
		// never reads suixingTypeCode.
		if (index <= 1) {//每个类型两天时间
			type = "周边夜生活";
			resId = R.drawable.nearby_hot_zhou_ye;
			suixingTypeCode = "50093d083812d30f4c157c2e";
		} else if (index > 1 && index <= 3) {
			type = "查周边专家";
			resId = R.drawable.nearby_hot_live;
		} else if (index > 3 && index <= 5) {
			type = "周边星巴克";
			resId = R.drawable.nearby_hot_zhou_xingbake;
			suixingTypeCode = "503b0b6fc050c30f84806a9c";
		} else if (index > 5 && index <= 7) {
			type = "周边团购";
			resId = R.drawable.nearby_hot_zhou_buy;
			suixingTypeCode = "4fa3918823ae7527168df18d";
		} else if (index > 7 && index <= 9) {
			type = "周边电影院";
			resId = R.drawable.nearby_hot_zhou_movie;
			suixingTypeCode = "4fc5fcc30ae936122c108303";
		} else if (index > 9 && index <= 11) {
			type = "周边活动";
			resId = R.drawable.nearby_hot_zhou_play;
			suixingTypeCode = "4fbf6bb5a605042054c0e7df";
		} else {
			type = "周边微博";
			resId = R.drawable.nearby_hot_zhou_weibo;
			suixingTypeCode = "4fbf6bf8a605042054c0e7e0";
		}
		
		item.setImageResId(resId);
		item.setName(type);
		return item;
	}
	
	/**
	 * Exact, case-sensitive match returning the first index; -1 when the name is absent.
	 */
	private int getHotLocation (String hotname) {
		for (int i = 0; i < hotnamearr.length; i++) {
			if (hotnamearr[i].equals(hotname)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A missing name or city sends actionType 3 with curPoi and leaves the label unchanged.
	 * Otherwise the label is address plus name, except when the name equals the mypoi string,
	 * which is shown alone.
	 */
	private void checkCenterPoi() {
		if ((curPoi.getName() == null || curPoi.getName()
				.length() == 0)
				|| (curPoi.getCity() == null || curPoi.getCity()
						.length() == 0)) {
			FuncPara fp = new FuncPara();
			fp.actionType = 3;
			fp.obj = curPoi;
			sendAction(fp);
		} else {
			if (!curPoi.getName().equals(
					context
							.getString(R.string.mypoi))) {
				nheaderView.setCenter(curPoi.getAddress()
						+ curPoi.getName());
			} else {
				nheaderView.setCenter(curPoi.getName());
			}
		}
	}

	/**
	 * Type 0 is a center update: it refreshes the list's wrapped adapter, applies the new center
	 * when given, and redraws the grid. The local elv, taken from parentView, hides the field of
	 * the same name.
	 */
	@Override
	public void refreshView(final int type, Object obj) {
		switch (type) {
		case 0:// 中心点信息
			nheaderView.clearFocus();
			ExpandableListView elv = (ExpandableListView) parentView
					.findViewById(R.id.expand_list_id);
			/*
			 * 由于addHeaderView 会将该view 的adapter 属性 wrap 一下 即 将现在的adapter 的对象 封装在HeaderViewListAdapter
			 */
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) elv
					.getAdapter();
			// getAdapter returns null when putData never set an adapter, for example after an
			// empty type list.
			if (adapter != null) {
				BaseAdapter expandableListAdapter = (BaseAdapter) adapter
						.getWrappedAdapter();
				expandableListAdapter.notifyDataSetChanged();
			}
			// Unlike putData, the object is assigned as is, without clonePOI.
			if (obj != null) {
				curPoi = (POIObject) obj;
				checkCenterPoi();
			}
			if (mHotAdapter != null) {
				mHotAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The result bundle carries the POI list under "data"; the progress dialog is hidden in both
	 * branches, and an empty list only shows the no-result toast.
	 */
	private void dealPOIResult(ViewPara obj, final String key) {
		Bundle bundle = ((Bundle) obj.getObj());
		List<POIObject> items = (List<POIObject>) bundle
				.getSerializable("data");
		// 数据为空
		if (items.isEmpty()) {
			hideProgressbar();
			showToast(this.context, "   查询无结果,请返回");
		} else {
			hideProgressbar();
			jumpResult(key, bundle);
		}
	}

	/**
	 * Builds action 10002 for SearchAction with the original arg1, the keyword as arg3 when
	 * non-null, and curPoi stored in the result bundle under "nearbypoi", then sends it with
	 * sendActionAndPushHistory.
	 */
	private void jumpResult(String key, Bundle bundle) {
		MapNaviAnalysis.onPause(context,
				"com.ellaza.yijia.android.mapbarmap.NearbyActivity");
		ViewPara para = new ViewPara();
		para.setActionType(10002);
		para.arg1 = viewPara.arg1;
		if (key != null) {
			para.arg3 = key;
		}
		bundle.putSerializable("nearbypoi", curPoi);
		para.setObj(bundle);
		// 跳转到POI列表界面
		sendActionAndPushHistory(para, SearchAction.class);
	}

	/**
	 * The first back after text or voice input restores the bottom bar and hides the keyboard, and
	 * a later back leaves the screen; the list is made visible again either way. Always returns
	 * true, so the key is consumed.
	 */
	@Override
	public boolean keyBack() {
		elv.setVisibility(View.VISIBLE);
		if (isShowButtom) {
			goBack();
			MapNaviAnalysis.onPause(context,
					"com.ellaza.yijia.android.mapbarmap.NearbyActivity");
		} else {
			img_input.setVisibility(View.VISIBLE);
			nheaderView.hideInputView(true);
			isShowButtom = true;
			hideSoftKeyboard();
		}
		return true;
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	/**
	 * The two overloads differ only in where the name comes from. A missing package or a
	 * versionCode below 250 shows the install dialog; otherwise callAccompany runs.
	 */
	private void checkAppState(String name) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					"com.ellaza.yijia.android.accompany", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			showSuxingDialog();
		} else if (packageInfo.versionCode < 250) {
			showSuxingDialog();
		} else {
			callAccompany("" + name);
		}
	}

	private void checkAppState(TextView v) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					"com.ellaza.yijia.android.accompany", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			showSuxingDialog();
		} else if (packageInfo.versionCode < 250) {
			showSuxingDialog();
		} else {
			callAccompany("" + v.getText());
		}
	}

	/**
	 * "查周边专家" opens the companion app's main activity. Any other name opens its out-call activity
	 * with the current location, two flags and the URI "accompany:" + suixingTypeCode + "," +
	 * name, e.g. the group-buying slot's code followed by ",周边团购".
	 */
	private void callAccompany(String name) {
		if ("查周边专家".equals(name)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.ellaza.yijia.android.accompany",
					"com.ellaza.yijia.android.accompany.MainActivity"));
			context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("loc", ((NaviApplication) context.getApplicationContext()).getLocation());
			bundle.putString("OUT_FLAG", "CHANNEL_LIST");
			bundle.putBoolean("OUTAPP_CALL", true);
			intent.putExtras(bundle);
			intent.setData(Uri.parse("accompany:"+suixingTypeCode+","+name));
			intent.setComponent(new ComponentName(
					"com.ellaza.yijia.android.accompany",
					"com.ellaza.yijia.android.accompany.OutCallActivity"));
			context.startActivity(intent);
		}
		MapNaviAnalysis.onEvent(context, "tuiguang_event", "周边随行点击:"+name);
	}
	
	/**
	 * Starts by action string and default category without checking the package; callers check the
	 * installed version first.
	 */
	private void callBus() {
		Intent intent = new Intent();
		intent.setAction("android.Intent.Action.MainActivity.AroundTabActivity");
		intent.addCategory("android.intent.category.DEFAULT");
		context.startActivity(intent);
		MapNaviAnalysis.onEvent(context, "tuiguang_event", "周边公交点击");
	}

	/**************************************
	 * dialog
	 *****************************************************************/
	public void showSuxingDialog() {
		// The confirm button opens the download address with ACTION_VIEW and then cancels the
		// dialog. Cancelling by any route resets the activity orientation to
		// SCREEN_ORIENTATION_USER, and the cancel button is hidden, so besides confirm only
		// cancelling closes it.
		final Dialog dialog = new Dialog(this.context, R.style.my_dialog);
		dialog.setContentView(R.layout.dialog_tuijian);
		dialog.setCancelable(true);
		dialog.findViewById(R.id.route_dialog_body).setBackgroundResource(
				R.drawable.guide_suixing);
		((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText("立即开启");
		((TextView) dialog.findViewById(R.id.route_dialog_confirm))
				.setBackgroundResource(R.drawable.btn_tuijian);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri CONTENT_URI_BROWSERS = Uri
								.parse("http://downloads.example/mobile/app/accompany.apk");
						intent.setData(CONTENT_URI_BROWSERS);
						context.startActivity(intent);
						MapNaviAnalysis.onEvent(context, "tuiguang_event", "周边随行点击安装");
						dialog.cancel();
					}
				});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
		dialog.show();
	}

	private void install() {
		// Same layout and flow as showSuxingDialog, but with the bus image, and confirm copies and
		// installs the bundled package.
		final Dialog dialog = new Dialog(this.context, R.style.my_dialog);
		dialog.setContentView(R.layout.dialog_tuijian);
		dialog.setCancelable(true);
		dialog.findViewById(R.id.route_dialog_body).setBackgroundResource(
				R.drawable.guide_bus);
		((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText("立即开启");
		((TextView) dialog.findViewById(R.id.route_dialog_confirm))
				.setBackgroundResource(R.drawable.btn_tuijian);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						installApk();
						dialog.cancel();
					}
				});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
		dialog.show();
	}

	private void installApk() {
		Intent intentInstall = new Intent();
		// The asset RainbowBus.apk is copied into the app's files directory only when no file
		// exists there yet, is made readable with chmod 644, and is then opened with the
		// package-archive MIME type. Any failure in the copy or the chmod is only logged before
		// the intent is sent.
		String apkPath = "/data/data/" + context.getPackageName() + "/files";
		String apkName = "RainbowBus.apk";
		File file = new File(apkPath, apkName);

		try {
			InputStream is = context.getAssets().open(apkName);
			if (!file.exists()) {
				try {
					file.createNewFile();
					FileOutputStream os = context.openFileOutput(file.getName(),
							Context.MODE_WORLD_READABLE);
					// Copies in 512-byte chunks until read returns 0 or -1.
					byte[] bytes = new byte[512];
					int len;
					while ((len = is.read(bytes)) > 0)
						os.write(bytes, 0, len);
					os.close();
					is.close();
				} catch (Exception e) {
					// A partial file is removed because an existing file skips the copy, so the
					// next attempt would otherwise reuse a truncated package.
					file.delete();
					throw e;
				}
			}
			String permission = "644";
			try {
				String command = "chmod " + permission + " " + apkPath + "/"
						+ apkName;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		intentInstall.setAction(Intent.ACTION_VIEW);
		intentInstall.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentInstall);
		MapNaviAnalysis.onEvent(context, "tuiguang_event", "周边公交点击 安装");
	}

	// 暂时不处理
	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Handles cells inside the list adapter by view id: names come from R.array.hot_names at
	 * indices 0–5 with fixed type codes, the gas-station cell uses GAS_STATION with sort 1, and
	 * the bus cell needs versionCode 27000000 or more before callBus runs.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("sunxq", "0000000000000000000000");
			if (!checkCurPoi()) {
				String[] hot_name = context.getResources().getStringArray(R.array.hot_names);
				switch (v.getId()) {
				case R.id.text_0_0:
					sendSearchRequest(curPoi.getCity(), hot_name[0], false,
							"170", 0);
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型餐馆");
					break;
				case R.id.text_0_1:
					sendSearchRequest(curPoi.getCity(), hot_name[1], false,
							"353", 0);
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型银行");
					break;
				case R.id.text_0_2:
					sendSearchRequest(curPoi.getCity(), hot_name[2], false,
							"277", 0);
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型超市");
					break;
				case R.id.text_1_0:
					sendSearchRequest(curPoi.getCity(), hot_name[3], false,
							"257", 0);
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型宾馆");
					break;
				case R.id.text_1_1:
					sendSearchRequest(curPoi.getCity(), hot_name[4], false,
							SearchConstants.GAS_STATION, 1);
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型加油站");
					break;
				case R.id.text_1_2:
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型景点");
					sendSearchRequest(curPoi.getCity(), hot_name[5], false,
							"238", 0);
					break;
				case R.id.text_nearby:
					checkAppState((TextView)v);
					break;
				case R.id.text_rainbow:
					PackageInfo packageInfo = null;
					try {
						packageInfo = context.getPackageManager()
								.getPackageInfo("com.ellaza.rainbowbus", 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (packageInfo == null) {
						install();
					} else if (packageInfo.versionCode < 27000000) {
						install();
					} else {
						callBus();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Last keyword passed to sendSearchRequest by searchKeyword; doRefreshView hands it to
	 * jumpResult.
	 */
	private String searchKeyWord = null;

	@Override
	public void searchKeyword(String searchKey) {
		if (!(checkCurPoi()) && searchKey != null && searchKey.length() != 0) {
			String city = curPoi.getCity();
			searchKeyWord = searchKey;
			sendSearchRequest(city, searchKey, true, null, 0);
			MapNaviAnalysis.onEvent(context, "nearby_event", "周边关键字查询");
		}
	}

	/**
	 * In picking mode (arg1 == 1) the chosen child InfoTypeObject goes back through goBack.
	 * Otherwise the child's name and code start a category search. Returning true skips the
	 * default child handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		hideSoftKeyboard();
		if (viewPara.arg1 == 1) {
			ActPara ap = new ViewPara();
			ap.obj = data.get(groupPosition).getChildren().get(childPosition);
			goBack(ap, false);
		} else {
			if (groupPosition != -1) {
				if (!checkCurPoi()) {
					String label = data.get(groupPosition).getChildren()
							.get(childPosition).getTypeName();
					sendSearchRequest(
							curPoi.getCity(),
							label,
							false,
							data.get(groupPosition).getChildren()
									.get(childPosition).getTypeCode(), 0);
					MapNaviAnalysis.onEvent(context, "nearby_event", label);
					Log.d(TAG, "onChildClick");
				}
			}
		}
		return true;
	}

	/**
	 * Hides the keyboard attached to the header's window.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(nheaderView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Keyword searches and any category except GAS_STATION go offline; the gas-station category
	 * goes online only while the network is linked. typeCode may be null only for keyword queries,
	 * which the || short-circuits past. The choice is also written to the static
	 * SearchManager.OFFLINE.
	 */
	private void sendSearchRequest(String cityName, String typeName,
			Boolean bl_is_key_query, String typeCode, int sort) {
		Boolean search_type = true;
		curPoi.getCity().trim();
		if (bl_is_key_query || !typeCode.equals(SearchConstants.GAS_STATION)) {
			search_type = true;
			SearchManager.OFFLINE = true;
		} else {
			if (!NetInfoUtil.getInstance().isNetLinked()) {
				search_type = true;
				SearchManager.OFFLINE = true;
			} else {
				search_type = false;
				SearchManager.OFFLINE = false;
			}
		}
		// search_type true gives action 2001 and false gives 2002; for example, a gas-station
		// search with network sends 2002, type 3 and sort 1.
		int actionType = getSearchType(search_type);
		Bundle bundle = new Bundle();

		FuncPara para = new FuncPara();
		para.actionType = actionType;
		// A new key for each call means a result from an earlier request still in flight fails
		// doRefreshView's key test.
		aTask_key = Global.generateATaskKey();
		para.setaTask_key(aTask_key);
		// Asks for page 1 with 10 items; type 2 marks a keyword query and type 3 a category query
		// that also carries poi_type_code.
		bundle.putInt("page_size", 10);// 返回消息数量
		bundle.putBoolean("search_type", search_type);
		bundle.putInt("serial", FrameHelper.getSerial());
		bundle.putInt("page_index", 1);
		bundle.putString("city", cityName);
		if (bl_is_key_query) {
			bundle.putInt("type", 2);
		} else {
			bundle.putString("poi_type_code", typeCode);
			bundle.putInt("type", 3);

		}
		bundle.putString("key", typeName);
		bundle.putInt("latitude", curPoi.getLat());
		bundle.putInt("lontitude", curPoi.getLon());
		bundle.putInt("sort", sort);
		para.setObj(bundle);
		sendAction(para, SearchAction.class);
		showProgressBar(context.getString(R.string.newsearch_dialogmes)
				+ typeName);
	}

	/**
	 * Cancelling the previous toast first lets a rapid new message replace the old one instead of
	 * queuing behind it.
	 */
	public void showToast(Context mContext, String message) {
		if (this.unDeleteToast != null) {
			this.unDeleteToast.cancel();
			this.unDeleteToast = null;
		}
		this.unDeleteToast = Toast.makeText(mContext, message,
				Toast.LENGTH_SHORT);
		this.unDeleteToast.show();
	}

	/**
	 * Runs when the search progress dialog is cancelled: action 5005 with the pending key goes to
	 * SearchAction, and the key becomes -1, so a late result no longer matches and falls into
	 * doRefreshView's center-refresh branch.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		FuncPara fp = new FuncPara();
		fp.actionType = 5005;
		fp.setaTask_key(aTask_key);
		sendAction(fp, SearchAction.class);
		aTask_key = -1;
		Log.d(TAG, "onCancel");
	}

	private ProgressDialog searchPro = null;

	/**
	 * One ProgressDialog is reused while it exists; hideProgressbar dismisses and nulls it, so the
	 * next search creates a fresh one.
	 */
	private void showProgressBar(String message) {
		if (searchPro == null) {
			searchPro = new ProgressDialog(context);
		}
		searchPro.setMessage(message);
		searchPro.setOnCancelListener(this);
		searchPro.show();
	}

	/**
	 * Group index that onGroupClick treats as currently open; it starts at 0.
	 */
	private int currentGroupId = 0;

	@Override
	public void onGroupExpand(int groupPosition) {
		// Converting the packed group position to a flat position counts the grid header, so
		// setSelectionFromTop scrolls the expanded group to the top.
		long packged = ExpandableListView.getPackedPositionForGroup(groupPosition);
		int position = elv.getFlatListPosition(packged);
		elv.setSelectionFromTop(position, 0);
		elv.setExpandGroupFlag(true);
		elv.setGroupIndicator(null);
		Log.d(TAG, "onGroupExpand");
	}

	private void hideProgressbar() {
		if (searchPro != null) {
			searchPro.dismiss();
			searchPro = null;
		}
	}

	private int getSearchType(boolean isNavi) {
		int actionTtype = 2002;
		boolean isHasCityData = true;

		if (isHasCityData || !NetInfoUtil.getInstance().isNetLinked()) {
		}
		// Returns 2001 when isNavi is true, else 2002.
		actionTtype = isNavi ? 2001 : 2002;
		return actionTtype;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Accordion behaviour: clicking another group collapses the remembered one and expands the
		// new one, e.g. current 0, click 2 collapses 0, expands 2 and stores 2. Clicking the same
		// group toggles it and swaps the arrow image. Returning true skips the default toggle.
		if (groupPosition != currentGroupId) {
			if (currentGroupId != -1) {
				elv.collapseGroup(currentGroupId);
			}
			elv.expandGroup(groupPosition);
			currentGroupId = groupPosition;
		} else {
			if (groupPosition != -1) {
				if (elv.isGroupExpanded(groupPosition)) {
					((ImageView) v.findViewById(R.id.image_id))
							.setBackgroundResource(R.drawable.btn_more);
					elv.collapseGroup(groupPosition);
				} else {
					((ImageView) v.findViewById(R.id.image_id))
							.setBackgroundResource(R.drawable.btn_more_on);
					elv.expandGroup(groupPosition);
				}

			}
		}
		Log.d(TAG, "onGroupClick");
		return true;
	}

	/**
	 * 中心点无效时提示用户并返回true
	 */
	private boolean checkCurPoi() {
		// Returns true, after a toast, when the center is unusable, so callers proceed only on
		// false.
		if (!poiIsValid()) {
			showToast(context,
					context.getString(R.string.nearby_search_imp_label));
			return true;
		}
		return false;
	}

	private boolean poiIsValid() {
		// Valid means a non-null curPoi with a non-empty city; name and coordinates are not
		// checked.
		if (curPoi == null) {
			return false;
		} else if (curPoi.getCity() == null || curPoi.getCity().length() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onGetMessag(String text) {
		// Voice input text is placed in the header's edit field.
		nheaderView.setEtText(text);
	}

	@Override
	public void centerChange() {
		// Offers three center choices: my position, which only shows a toast when already chosen;
		// picking on the map, sent as action 1007 to MapAction with the arg1 flag shown; and
		// favourites, sent as action 3 to OptionAction. Each choice cancels the dialog and hides
		// the keyboard.
		final AlertDialog dialog = (new AlertDialog.Builder(this.context))
				.create();
		dialog.show();
		View modeView = LayoutInflater.from(this.context).inflate(
				R.layout.nearby_center_context_dialog, null);
		dialog.setContentView(modeView);
		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.nearby_center_context_1:// 中心点定为我的位置
					MapNaviAnalysis.onEvent(context, "nearby_event",
							"中心点我的位置");
					Boolean myPosition = isMyPosition();
					if (myPosition) {
						Toast.makeText(
								NearbyMoreInfoViewEvent.this.context,
								NearbyMoreInfoViewEvent.this.context
										.getString(R.string.already_is_myposition_label),
								Toast.LENGTH_SHORT).show();
					} else {
						// The new center goes through refreshView type 0, which refreshes the list
						// and grid and applies it to the header.
						curPoi = ((NaviApplication) NearbyMoreInfoViewEvent.this.context
								.getApplicationContext()).getMyPosPoi();
						refreshView(0, curPoi);
					}
					dialog.cancel();
					hideSoftKeyboard();
					break;
				case R.id.nearby_center_context_2:// 图上选择
					MapNaviAnalysis.onEvent(context, "nearby_event",
							"中心点图上选择");
					MapNaviAnalysis.onPause(context,
							"com.ellaza.yijia.android.mapbarmap.NearbyActivity");
					dialog.cancel();
					ViewPara vpReq = new ViewPara();
					vpReq.setActionType(1007);
					vpReq.arg1 = 1073741826;
					sendActionAndPushHistory(vpReq, MapAction.class);
					hideSoftKeyboard();
					break;
				case R.id.nearby_center_context_3:// 我的收藏位置
					MapNaviAnalysis.onEvent(context, "nearby_event",
							"中心点我的收藏");
					MapNaviAnalysis.onPause(context,
							"com.ellaza.yijia.android.mapbarmap.NearbyActivity");
					dialog.cancel();
					ViewPara vp = new ViewPara();
					vp.setActionType(3);
					sendActionAndPushHistory(vp, OptionAction.class);
					hideSoftKeyboard();
					break;
				default:
					break;
				}
			}
		};
		modeView.findViewById(R.id.nearby_center_context_1).setOnClickListener(
				ocl);
		modeView.findViewById(R.id.nearby_center_context_2).setOnClickListener(
				ocl);
		modeView.findViewById(R.id.nearby_center_context_3).setOnClickListener(
				ocl);
	}

	@Override
	public void back() {
		this.goBack();
	}

	/**
	 * 判断当前中心点是否为我的位置。
	 * 
	 * @return true是我的位置，否则false
	 */
	private boolean isMyPosition() {
		// Exact integer lat/lon equality with the application's my-position POI; a null on either
		// side returns false.
		NaviApplication application = (NaviApplication) this.context
				.getApplicationContext();
		POIObject myPoi = application.getMyPosPoi();
		if (myPoi == null || curPoi == null) {
			return false;
		}
		if (curPoi.getLat() == myPoi.getLat()
				&& curPoi.getLon() == myPoi.getLon()) {
			return true;
		}
		return false;
	}

}
