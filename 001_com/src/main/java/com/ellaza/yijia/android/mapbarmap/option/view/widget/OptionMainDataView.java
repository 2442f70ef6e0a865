/*
 * Builds the "common data" option page as a LinearLayout: two entry rows that hand off to history
 * and favorites through OnActionListener, a list of frequently used addresses read from
 * FavoriteProviderUtil, and a bar that logs in or syncs. Tapping an address whose longitude is not
 * -1 starts navigation from the current position; otherwise, or through the detail icon, a dialog
 * offers search, pick on map, rename or delete. The sync bar is redrawn by checkSynchro whenever
 * login state or SynchroCenter progress changes, with the sync callbacks posted to the UI thread
 * through a Handler. setOptionViewEvent must be called before any search, map or navigation
 * action, since those go through the stored event.
 */
package com.ellaza.yijia.android.mapbarmap.option.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.OutCallActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.view.CustomListView;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionMainTabViewEvent;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.AhdDialogView;
import com.ellaza.yijia.android.mapbarmap.route.view.iobject.IAhdDialog;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.user.action.UserAction;
import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.yijia.android.mapbarmap.user.model.UserListener;
import com.ellaza.yijia.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroCenterObserver;
import com.ellaza.yijia.android.mapbarmap.user.synchro.favorite.SynchroTaskAbs;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class OptionMainDataView extends LinearLayout implements android.view.View.OnClickListener {

	/**
	 * Adapter bound to oftenAddressVector; both share the same Vector instance, so edits to the
	 * vector show after notifyDataSetChanged.
	 */
	private OptionOftenAddressAdapter oftenAddressAdapter ;
	/**
	 * Icon resource per list position, read from R.array.useful_address_list_icon; getView indexes
	 * it by position, so it must hold at least as many entries as the address list.
	 */
	private int[] oftenAddressIcons;
	private View dataView;

	private View option_data_history_lay;//历史
	private View option_data_myfavorite_lay;//收藏

	private View ll_promot_offen;

	/**
	 * List position that the latest search or map-pick action is filling in. It is static, so it
	 * can be reached without a reference to this view.
	 */
	public static int selectedItem;	//添加常用数据选择条目
	private CustomListView option_data_oftenaddress_list;//常用地址

	/**
	 * Address slots in list order; a slot's trench number is its position plus one (position 0 is
	 * trench 1), as updateOfenAddress relies on.
	 */
	private Vector<POIObject> oftenAddressVector;

	private Button synButton;
	private TextView synMainText;
	private TextView synSubText;
	private ProgressBar synprogress;
	/**
	 * Static, so each new view can unregister the previous view's observer before registering its
	 * own, leaving only the newest one attached.
	 */
	private static SynchroObserver synchroObserver = null;
	private static LoginObserver loginObserver = null;
	/**
	 * One shared toast, reused by showToast so that a new message replaces the visible one instead
	 * of queueing behind it.
	 */
	private static Toast unDeleteToast;

	private Context mContext;
	private OptionMainTabViewEvent mMainDataViewEvent;

	private OnActionListener mOnActionListener;
	private SharedPreferences mPreferences;

	/**
	 * Redraws the sync bar from the login state and SynchroCenter.isRunning(). progress is a
	 * fraction: 0.379 becomes (int)37.9 = 37 on the progress bar. While a sync runs the button is
	 * not clickable, which blocks a second start.
	 */
	private void checkSynchro(final double progress) {
		UserInfoBean userInfo = UserCenter.getUserInfo();
		if (userInfo != null) {
			// 如果是已登录的:
			//    - 检查是否正在同步: 是: 提示正在同步数据; 进度条进入显示状态; 按钮必须是禁止状态
			//        否: 按钮状态可用; 使用同步图标; 进度条退出显示状态; 并显示上次同步的时间
			synButton.setBackgroundResource(R.drawable.btn_datastore_bottom);
			if (SynchroCenter.getInstance().isRunning()) {
				synButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				synMainText.setText(userInfo.getAccount());
				synSubText.setVisibility(View.GONE);
				synprogress.setVisibility(View.VISIBLE);
				synprogress.setProgress((int)(progress * 100));
				synButton.setClickable(false);
				synButton.setText("同步中");
			} else {
				synButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.option_data_synchronization),
						null, null, null);
				// A stored time of 0 means no sync has happened yet, so "无" is shown instead of
				// formatting the epoch.
				long time = UserInfoStorage.loadUserSynchroTime();
				String dateStr = time == 0 ? "无" :
					(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(time));
				synMainText.setText(userInfo.getAccount());
				synprogress.setVisibility(View.GONE);
				synSubText.setText("上次同步时间：" + dateStr);
				synSubText.setVisibility(View.VISIBLE);
				synButton.setClickable(true);
				synButton.setText("同步");
			}
		} else {
			// 如果是没登录的: 按钮状态可用; 使用登录按钮; 进度条退出显示状态;
			synButton.setBackgroundResource(R.drawable.option_maindata_userlogin_submit);
			synButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			synMainText.setText("现在登录同步您的常用数据");
			synprogress.setVisibility(View.GONE);
			synSubText.setVisibility(View.GONE);
			synButton.setClickable(true);
			synButton.setText("登录");
		}
	}

	/**
	 * Inflates the layout into this view, binds the sync bar, replaces the static login and sync
	 * observers, loads the address slots and attaches the adapter. checkSynchro runs only after
	 * the sync widgets are found, because it writes to them.
	 */
	private void initView(Context context) {
		mContext = context;
		dataView = LayoutInflater.from(context).inflate(R.layout.option_main_data, this);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		option_data_history_lay = dataView.findViewById(R.id.option_data_history_lay);
		option_data_myfavorite_lay = dataView.findViewById(R.id.option_data_myfavorite_lay);
		option_data_oftenaddress_list = (CustomListView)dataView.findViewById(R.id. option_data_oftenaddress_list);
		ll_promot_offen = dataView.findViewById(R.id.ll_promot_offen);
		synButton = (Button) dataView.findViewById(R.id.option_data_synchronization_button);
		synMainText = (TextView) dataView.findViewById(R.id.option_data_synchronization_main_text);
		synSubText = (TextView) dataView.findViewById(R.id.option_data_synchronization_sub_text);
		synprogress = (ProgressBar) findViewById(R.id.option_data_synchronization_progrss);
		synButton.setOnClickListener(new SynchroOnClickListener());
		checkSynchro(0);

		// 监听用户中心的登录事件:
		//    - 登录成功后需要更新当前显示
		//    - 注销成功后需要更新当前显示
		if (null != loginObserver) {
			UserEventCenter.removeListener(loginObserver);
		}
		loginObserver = new LoginObserver();
		UserEventCenter.addListener(loginObserver);

		// 激活后台同步监听器
		SynchroCenter sc = SynchroCenter.getInstance();
		if (null != synchroObserver) {
			sc.unregisterObservable(synchroObserver);
		}
		synchroObserver = new SynchroObserver();
		sc.registerObservable(synchroObserver);

		ll_promot_offen.setOnClickListener(this);
		if(mPreferences!=null){
			mPreferences.getBoolean(offen_shortcut, true);
		}

		option_data_history_lay.setOnClickListener(clickListener);
		option_data_myfavorite_lay.setOnClickListener(clickListener);
		oftenAddressVector = FavoriteProviderUtil.queryOfenAddresses(context, false);

		//加载常用地址列表图标
		TypedArray arrIcons = context.getResources().obtainTypedArray(R.array.useful_address_list_icon);
		// Copy resource ids out of the TypedArray; an entry that is not a resource becomes 0.
		oftenAddressIcons = new int[arrIcons.length()];
		for (int i = 0; i < arrIcons.length(); i++) {
			oftenAddressIcons[i] = arrIcons.getResourceId(i, 0);
		}

		oftenAddressAdapter = new OptionOftenAddressAdapter(context, oftenAddressVector);
		option_data_oftenaddress_list.setAdapter(oftenAddressAdapter);
		option_data_oftenaddress_list.setOnItemClickListener(naviListener);

	}

	public OptionMainDataView(Context context) {
		super(context);
		initView(context);
	}

	public OptionMainDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnActionListener(final OnActionListener listener) {
		this.mOnActionListener = listener;
	}

	public OnActionListener getOnActionListener() {
		return mOnActionListener;
	}

	/**
	 * Routes the history and favorites rows to the action listener; clicks are ignored until
	 * setOnActionListener has been called.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == null || mOnActionListener == null) {
				return;
			}
			switch (view.getId()) {
			case R.id.option_data_myfavorite_lay:
				mOnActionListener.goToFavoriteDataView();
				break;
			case R.id.option_data_history_lay:
				mOnActionListener.goToHistoryDataView();
				break;
			}
			dataView.refreshDrawableState();
		}
	};

	/**
	 * Handles the per-row detail icon. Its tag is the Object[]{poi, position} pair set in getView,
	 * and a longitude of -1 or a null POI counts as no address set.
	 */
	View.OnClickListener editListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object[] viewObje = (Object[]) v.getTag();
			POIObject poiObj = ((POIObject) viewObje[0]);
			int position = (Integer) viewObje[1];
			boolean bHaveAddr = true;
			if(poiObj == null || poiObj.getLon() == -1 || poiObj.getLon() == -1) {
				bHaveAddr = false;
			} 

			if (poiObj != null && poiObj.getAddress() != null) {
				poiObj.getAddress();
			}
			showOftenAddressOperatorDialog(position,bHaveAddr);
		}
	};

	/**
	 * Adds a launcher shortcut for the tapped row. getView only tags and enables this button for
	 * rows that have an address, so a null tag or empty custom name shows the failure toast.
	 */
	View.OnClickListener addShortListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MapNaviAnalysis.onEvent(getContext(),"option_event","常用数据-添加到桌面");
			POIObject poiObject = (POIObject) v.getTag();
			if (poiObject==null||StringUtil.isNull(poiObject.getCustomName())) {
				showToast(mContext,mContext.getResources().getString(R.string.navi_shortcut_fail));
			}else {
				addShortCut(poiObject.getCustomName(),1);
			}
		}
	};
	/**
	 * Row tap: positions 0, 1 and 2 also log an analytics event. A row with coordinates starts
	 * navigation at once; an empty slot opens the edit dialog so it can be filled.
	 */
	AdapterView.OnItemClickListener naviListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
			switch (position) {
			case 0:
				MapNaviAnalysis.onEvent(getContext(),"option_event","工具-设置家");
				break;
			case 1:
				MapNaviAnalysis.onEvent(getContext(),"option_event","工具-设置公司");
				break;
			case 2:
				MapNaviAnalysis.onEvent(getContext(),"option_event","工具-设置地址1");
				break;
			default:
				break;
			}

			ListView parent = (ListView) parentView;
			POIObject poiObj = (POIObject) parent.getAdapter().getItem(position);
			// Hide any pending message before leaving for navigation or opening a dialog.
			if (null != unDeleteToast) {
				unDeleteToast.cancel();
			}
			boolean bHaveAddr = true;
			if(null == poiObj || poiObj.getLon() == -1 || poiObj.getLon() == -1) {
				bHaveAddr = false;
			}

			if (bHaveAddr) {
				startNavigation(position);
			} else {
				showOftenAddressOperatorDialog(position,bHaveAddr);
				if (poiObj != null && poiObj.getAddress() != null) {
					poiObj.getAddress();
				}
			}
		}
	};

	/**
	 * Builds the edit dialog for slot opId. The AlertDialog is shown before setContentView because
	 * it installs its own content when first shown, which would replace a layout set earlier.
	 */
	private void showOftenAddressOperatorDialog(final int opId,final boolean bHaveAddr) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.option_maindata_edit_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.route_dialog_title);
		title.setText(oftenAddressVector.get(opId).getCustomName());
		final TextView search = (TextView) dialog.findViewById(R.id.option_dialog_search);
		final TextView map = (TextView) dialog.findViewById(R.id.option_dialog_map);
		final TextView rename = (TextView) dialog.findViewById(R.id.option_dialog_rename);
		final TextView delete = (TextView) dialog.findViewById(R.id.option_dialog_delete);
		TextView cancel = (TextView) dialog.findViewById(R.id.option_dialog_cancel);
		final View renameLine = dialog.findViewById(R.id.option_rename_line);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSearch(opId);
				dialog.dismiss();
			}
		});

		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPoiFromMap(opId);
				dialog.dismiss();
			}
		});

		// Positions 0 and 1 (home and company) cannot be renamed, so their rename option and
		// divider are hidden.
		if (opId == 0 || opId == 1) {	//家和公司取消重命名功能
			rename.setVisibility(View.GONE);
			renameLine.setVisibility(View.GONE);
		} else {
			// A slot whose isAvailable() is false gets grey text and no listener, so tapping
			// rename does nothing.
			if(!oftenAddressVector.get(opId).isAvailable()) {
				rename.setTextColor(mContext.getResources().getColor(R.color.gray_bg));
			} else {
				rename.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRenameDialog(opId);
						dialog.cancel();
					}
				});
			}
			renameLine.setVisibility(View.VISIBLE);
			rename.setVisibility(View.VISIBLE);
		}

		// Same rule for delete: slots that are not available cannot be erased.
		if(!oftenAddressVector.get(opId).isAvailable()) {
			delete.setTextColor(mContext.getResources().getColor(R.color.gray_bg));
		} else {
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateOfenAddress(opId);
					dialog.cancel();
				}
			});
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Opens the rename dialog with the keyboard raised. The entered text loses every space (" 我 的
	 * 店 " becomes "我的店"). An empty result only shows a toast, and the dialog closes only when
	 * renameOfenAddress reports success.
	 */
	private void showRenameDialog(final int opId) {
		MapNaviAnalysis.onEvent(mContext,"option_event","常用地址重命名");
		View modeView = LayoutInflater.from(mContext).inflate(R.layout.option_oftenadress_rename_dialog, null);
		final EditText searchKey = (EditText) modeView.findViewById(R.id.option_oftenaddress_rename);

		final String poiName = oftenAddressVector.get(opId).getCustomName();
		// The trench number, not the list position, identifies the record to the provider when
		// renaming.
		final int oftenAddressType = oftenAddressVector.get(opId).getOftenAddressTrench();
		searchKey.setHint(poiName);

		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		// requestFeature has to come before setContentView; Android rejects feature requests once
		// content has been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //隐藏标题 
		dialog.setContentView(modeView);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchKey, 0);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);;

		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newName = searchKey.getText().toString().replaceAll(" ", "");
				if (StringUtil.isNull(newName)) {
					showToast(mContext, "输入的名字不能为空");
				} else {
					if (renameOfenAddress(opId,oftenAddressType, newName)) {
						dialog.cancel();
					}
				}
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Clears slot opId. The custom name is reverted first, so the blank POIObject that replaces
	 * the slot keeps the reverted name. Deleting position 2, for example, erases trench 3 and
	 * stores a fresh object with oftenAddressTrench 3.
	 */
	private void updateOfenAddress(int opId) {
		MapNaviAnalysis.onEvent(mContext,"option_event","常用地址删除地址");
		final POIObject poiObject = oftenAddressVector.get(opId);
		poiObject.revertCustomName();
		int result = FavoriteProviderUtil.erasureOftenAddress(mContext,
				opId + 1);
		// The provider returns 0 on success; any other value leaves the list unchanged.
		if (result == 0) {
			showToast(mContext, "删除成功");
			POIObject newObj = new POIObject();
			newObj.setCustomName(poiObject.getCustomName());
			newObj.oftenAddressTrench = opId + 1;
			oftenAddressVector.set(opId, newObj);
			oftenAddressAdapter.notifyDataSetChanged();
		} else {
			showToast(mContext, "删除失败");
		}
	}

	public void showToast(final Context context,final String message) {
		if (null != unDeleteToast) {
			unDeleteToast.setText(message);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			unDeleteToast = Toast.makeText(context, message,
					Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	/**
	 * Renames the record for trench type. Provider result 0 updates the slot in place and returns
	 * true. 1 means the name is already used and any other value means failure; both return false
	 * so the dialog stays open for another try.
	 */
	private boolean renameOfenAddress(int opId, int type, final String name) {
		boolean bResult = true;
		int result = FavoriteProviderUtil.renameOftenAddress(mContext, type,
				name);
		if (result == 0) {
			showToast(mContext, "更新成功");
			POIObject newObj = oftenAddressVector.get(opId);
			newObj.setCustomName(name);
			oftenAddressVector.set(opId, newObj);
			oftenAddressAdapter.notifyDataSetChanged();
		} else if (1 == result) {
			showToast(mContext, "名字重复，请重新设置");
			bResult = false;
		} else {
			showToast(mContext, "更新失败");
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Builds a two-item chooser: index 0 goes to search, index 1 to map picking, and the dialog
	 * closes after either choice.
	 */
	private void showSetOftenAddressDialog(final int itemId) {
		final AhdDialogView adv = new AhdDialogView(mContext);
		adv.setType(IAhdDialog.DialogType.SAMPLE_ONE);
		adv.setTitle(R.string.more);
		adv.setListDate(mContext.getResources().getStringArray(R.array.oftenaddress_dialog_list));
		adv.addClickListener(R.id.route_dialog_cancel,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adv.cancel();
			}
		});

		adv.setListItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0: {
					goToSearch(itemId);
				}
				break;
				case 1: {
					getPoiFromMap(itemId);
				}
				break;
				}
				adv.dismiss();
			}

		});
	}

	/**
	 * 
	 * @param itemId 对应常用地址列表中的哪一个
	 */
	private void goToSearch(final int itemId) {
		// Action type and arg values are passed unchanged to SearchAction. selectedItem is set
		// after the action is sent.
		ViewPara para = new ViewPara();
		para.actionType = 10001;
		para.arg1 = 4001;
		mMainDataViewEvent.sendActionAndPushHistory(para, SearchAction.class);
		selectedItem = itemId;
	}

	/**
	 * 
	 * @param aViewId 对应常用地址列表中的哪一个
	 */
	protected void getPoiFromMap(int aViewId) {
		MapNaviAnalysis.onPause(mContext, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
		mMainDataViewEvent.sendActionAndPushHistory(vp, MapAction.class);
		selectedItem = aViewId;
	}

	/**
	 * Pushes a MapAction carrying a two-element POI array: the start is the application's
	 * current-position POI and the destination is slot itemId. Track mode is turned off before the
	 * action is sent.
	 */
	private void startNavigation(int itemId) {
		if (unDeleteToast!= null) {
			unDeleteToast.cancel();
		}
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		NaviApplication app = (NaviApplication) mContext
				.getApplicationContext();
		POIObject[] pois = {	//注意起点的设置,经纬度参考起点设置那里
				app.getMyPosPoi(),
				oftenAddressVector.get(itemId),
		};
		vp.setObj(pois);
		((NaviApplication) mContext.getApplicationContext()).setTrackMode(false);
		mMainDataViewEvent.sendActionAndPushHistory(vp, MapAction.class);
		MapNaviAnalysis.onPause(mContext, "com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		MapNaviAnalysis.onEvent(mContext,"option_event","常用地址进入导航");
	}

	public void setOptionViewEvent(final OptionMainTabViewEvent event) {
		this.mMainDataViewEvent = event;
	}

	public Vector<POIObject> getAddressList(){
		return oftenAddressVector;
	}

	public OptionOftenAddressAdapter getMainDataAdapter() {
		return oftenAddressAdapter;
	}

	/**
	 * Refreshes the list from a new query while keeping the same Vector object the adapter holds.
	 * Old contents are copied aside, the new items appended, then every element equal to any old
	 * one is removed. Old [A,B] plus new [C,D] therefore becomes [C,D]; which items survive
	 * depends on POIObject.equals.
	 */
	public void updateOftenAddressData(Vector<POIObject> refreshDataVector) {
		if (this.oftenAddressVector == null) {
			this.oftenAddressVector = refreshDataVector;
		} else {
			ArrayList<POIObject> tempList = new ArrayList<POIObject>();
			tempList.addAll(oftenAddressVector);
			synchronized(oftenAddressVector) {
				this.oftenAddressVector.addAll(refreshDataVector);
				this.oftenAddressVector.removeAll(tempList);
			}
		}
		// Creates the adapter here only if it does not exist yet; otherwise the existing one is
		// told the data changed.
		if (oftenAddressAdapter == null) {
			oftenAddressAdapter = new OptionOftenAddressAdapter(mContext, oftenAddressVector);
			option_data_oftenaddress_list.setAdapter(oftenAddressAdapter);
		}
		oftenAddressAdapter.notifyDataSetChanged();
	}

	/**
	 * Callbacks for the two entry rows; the host supplies the views to switch to.
	 */
	public interface OnActionListener {
		void goToHistoryDataView();
		void goToFavoriteDataView();
	}

	/**
	 * Preference key for the shortcut hint. onClick stores false under it when the hint row is
	 * dismissed.
	 */
	private final static String offen_shortcut="offen_shortcut";

	/**
	 * 同步操作回调. 在操作回调方法之后, 最好显示一下界面, 通知用户当前操作状态.
	 */
	private final class SynchroObserver extends SynchroCenterObserver {
		/**
		 * Created with the no-argument Handler, so it posts to the looper of the thread that built
		 * the observer, which is the thread running initView. The sync callbacks use it to reach
		 * the UI.
		 */
		private Handler handler = new Handler();
		/**
		 * 整个退出的时候需要更新ui显示
		 */
		@Override
		public void complete(List<SynchroTaskAbs> synchroTaskList) {
			// Outcome 0 reloads the addresses from the provider. Outcome 1 shows the limit dialog
			// if this view is on screen, or else records the overflow in storage. In every case
			// the sync bar is redrawn afterwards.
			final int finalOutcomeCode = finalOutcomeCode(synchroTaskList);
			switch (finalOutcomeCode) {
			case 0:
				//只用更新OftenAddress数据
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateOftenAddressData(FavoriteProviderUtil.queryOfenAddresses(mContext, false));
					}
				});
				break;
			case 1:
				//isShown 很关键,能处理显示中的情况
				final boolean shown = OptionMainDataView.this.isShown();
				if (shown) {
					dailg(mContext, handler);
				} else {
					UserInfoStorage.markSynchroOverflow();
				}
				break;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					checkSynchro(0);
				}
			});
		}

		@Override
		public void progress(final double progressValue) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					checkSynchro(progressValue);
				}
			});
		}
	}

	/**
	 * 登录状态改变事件接收: 我们只关心登录成功和登录注销两个方法.
	 */
	public class LoginObserver extends UserListener {
		/**
		 * Login and logout both redraw the sync bar; checkSynchro reads the current user from
		 * UserCenter rather than from the argument.
		 */
		@Override
		public void onLogin(UserInfoBean userInfo) {
			checkSynchro(0);
		}

		@Override
		public void onLogout(UserInfoBean userinfo) {
			checkSynchro(0);
		}
	}

	/**
	 * 完成处理
	 * 
	 * @param context 上下文
	 * @param handler  代理
	 */
	public static void dailg(final Context context, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				dialog.setContentView(R.layout.navi_dialog_delete);

				TextView titleView = (TextView)dialog.findViewById(R.id.route_dialog_title);
				TextView msgView = (TextView)dialog.findViewById(R.id.tv_txt1);
				View confirmButton = dialog.findViewById(R.id.route_dialog_confirm);
				View cancelButton = dialog.findViewById(R.id.route_dialog_cancel);

				titleView.setText("同步失败");
				int favoriteSynchroCountLimit = UserInfoStorage.loadSynchroCountLimit(
						"userSharedPreferencesSynchroFavoriteCountLimit");
				msgView.setText("我们现在只支持收藏" + favoriteSynchroCountLimit + "条数据，请删除部分数据后再同步");
				cancelButton.setVisibility(View.GONE);

				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 同步按钮事件处理:
	 *    检查当前用户登录状态:
	 *       登录成功: 启动后台同步任务
	 *       未登录: 跳到用户登录界面
	 */
	private class SynchroOnClickListener implements View.OnClickListener {

		/**
		 * Without a network connection, shows a toast and returns before checking login. A
		 * logged-in user starts SynchroCenter; otherwise the login screen is pushed through
		 * NaviManager's map view event rather than this view's event.
		 */
		public void onClick(View v) {
			if (!NetInfoUtil.getInstance().isNetLinked()) {
				// 提示没网络链接
				Toast.makeText(v.getContext(), R.string.net_alert_open, Toast.LENGTH_LONG).show();
				return;
			}

			if (UserCenter.isLogin()) {
				SynchroCenter sc = SynchroCenter.getInstance();
				sc.start();
			} else {
				// 跳转到用户登录界面
				ViewPara vp = new ViewPara();
				vp.setActionType(4096);
				NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, UserAction.class);
			}
		}
	}

	/**
	 * Row adapter over the address Vector it was given; setApaterData swaps the reference without
	 * notifying the list.
	 */
	public class OptionOftenAddressAdapter extends BaseAdapter {
		private Vector<POIObject> allFavoriteData;
		private LayoutInflater mInflater;
		public OptionOftenAddressAdapter(Context context, Vector<POIObject> allFavoriteData) {
			this.allFavoriteData = allFavoriteData;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public void setApaterData(Vector<POIObject> data) {
			this.allFavoriteData = data;
		}
		@Override
		public int getCount() {
			// A null data Vector counts as an empty list.
			return (allFavoriteData != null) ?allFavoriteData.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return allFavoriteData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate( R.layout.option_oftenaddress_listitem, parent , false);
				holder = new ViewHolder();
				holder.imageType = (ImageView) convertView.findViewById(R.id.oftenaddress_type_image);
				holder.text1 = (TextView) convertView.findViewById(R.id.oftenaddress_name_id);
				holder.text2 = (TextView) convertView.findViewById(R.id.oftenddress_detail_id);
				holder.imgNavi = (TextView) convertView.findViewById(R.id.oftenaddress_navi_image);
				// The shortcut listener is attached once per inflated row; each bind only changes
				// the tag it reads.
				holder.imgNavi.setOnClickListener(addShortListener);
				holder.imgDetail = (ImageView) convertView.findViewById(R.id.oftenaddress_operator_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (allFavoriteData != null && position < allFavoriteData.size()) {
				POIObject poiObj = allFavoriteData.get(position);
				holder.imageType.setImageResource(oftenAddressIcons[position]);
				holder.text1.setText(poiObj.getCustomName());

				boolean bHaveAddr = true;
				// A longitude of -1 marks a slot with no address set, the same test used by the
				// click listeners.
				if(poiObj == null || poiObj.getLon() == -1 || poiObj.getLon() == -1) {
					bHaveAddr = false;
				}
				String poioiAddress=poiObj.getAddress();
				holder.imgDetail.setOnClickListener(editListener);
				if (bHaveAddr) {
					holder.text2.setVisibility(View.VISIBLE);
					// With no address text, only the POI name is shown; otherwise the name is
					// followed by " 地址:" and the address.
					if (StringUtil.isNull(poioiAddress)) {
						holder.text2.setText(poiObj.getName());	
					}
					else{
						holder.text2.setText(poiObj.getName() + " 地址:"+poioiAddress);
					}
					holder.imgNavi.setTag(poiObj);
					holder.imgNavi.setEnabled(true);
					holder.imgNavi.setClickable(true);
				} else {
					holder.text2.setVisibility(View.GONE);
					holder.imgNavi.setClickable(false);
					holder.imgNavi.setFocusable(false);
					holder.imgNavi.setEnabled(false);
				}

				// The detail icon carries both the POI and its position, so editListener can open
				// the dialog for the right slot.
				Object[] tag = new Object[] { poiObj, position };
				holder.imgDetail.setTag(tag);

			}
			return convertView;
		}
	}
	/**
	 * Caches a row's child views so getView does not look them up again.
	 */
	class ViewHolder {
		ImageView imageType;

		TextView text1;
		TextView text2;
		TextView imgNavi;
		ImageView imgDetail;
	}

	/**
	 * Sends the launcher INSTALL_SHORTCUT broadcast. The shortcut opens OutCallActivity with the
	 * custom action and the extras name and flag, and is labelled with the trimmed name plus a
	 * suffix string. Any exception while building or sending only shows the failure toast.
	 */
	private void addShortCut(String name,int flag){
		try {
			Intent intent = new Intent(mContext, OutCallActivity.class);
			intent.setAction("com.ellaza.yijia.android.mapbarmap.navishortcut");
			intent.putExtra("name",name );
			intent.putExtra("flag", flag);
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name.trim()+mContext.getResources().getString(R.string.navi_shortcut_name));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(mContext, R.drawable.shortcut_icon)); //快捷图标
			// "duplicate" false asks the launcher not to add a second shortcut with the same name.
			shortcut.putExtra("duplicate", false); // 不允许重复
			mContext.sendBroadcast(shortcut);
			Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_navi_shortcut), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			showToast(mContext,mContext.getResources().getString(R.string.navi_shortcut_fail));
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_promot_offen:
			ll_promot_offen.setVisibility(View.GONE);
			if (mPreferences!=null) {
				mPreferences.edit().putBoolean(offen_shortcut, false).commit();
			}
			break;
		}	
	}
}
