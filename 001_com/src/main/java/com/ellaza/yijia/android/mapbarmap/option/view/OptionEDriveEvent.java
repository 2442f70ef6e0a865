/*
 * Shows a list of drivers taken from a result object, and lets the user see them on the map or
 * phone one of them. setViewData must come after registerListener, because it binds an adapter to
 * the list view that registerListener finds. One item vector feeds both the adapter rows and the
 * POI list sent to the map. Tapping an idle driver starts an asynchronous detail request tagged
 * with aTask_key; refreshView matches the reply by that key, takes a driver phone number from it
 * and opens the call dialog. Tapping any other row opens the dialog at once with the fallback
 * number, and cancelling the progress dialog sends a cancel action and clears the key.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.DetailActionInfo;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriveDetailInfo;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriveItemInfo;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriverResult;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OptionEDriveEvent extends ViewEventAbs implements
		DialogInterface.OnCancelListener {
	private MListView eDriveList;
	private Context mContext;
	private TitleBar titleBar;
	private Vector<EDriveItemInfo> itemInfoVector;
	private ProgressDialog searchPro;
	/**
	 * Key of the pending detail request. It is static, so every instance shares it. It is set when
	 * a request is sent, compared with the reply's arg2 in refreshView, and reset to -1 on cancel.
	 */
	private static int aTask_key;
	private EDriveDataAdapter eDriveDataAdapter;
	/**
	 * Name of the last tapped driver, kept so the dialog opened after the asynchronous lookup can
	 * still show it.
	 */
	private String selectedName;
	/**
	 * Number dialed when no driver-specific number is found, and also offered in every dialog as a
	 * separate button.
	 */
	private final String E_DRIVE_OFFCALL_NUM = "4006506955";
	private ImageCache mImageCache;

	public OptionEDriveEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		mContext = proxy.getContext();
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		titleBar = (TitleBar) v.findViewById(R.id.option_edrive_title);
		eDriveList = (MListView) v.findViewById(R.id.option_edrive_listview);
		eDriveList.setOnItemClickListener(onItemClickListener);
		eDriveList.setAllowFirstAnimate(false);
		titleBar.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
				goToMap();
			}

			@Override
			public void onClickLeft() {
				back();
			}
		});
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	EDriverResult eDriverResult = null;

	/**
	 * 在地图上显示代驾师傅的位置
	 */
	private void goToMap() {
		ViewPara poiPara = new ViewPara();
		poiPara.actionType = 1073742825;
		poiPara.arg1 = 1004;
		List<POIObject> poiList = changeToPOI();
		// The map action receives obj as a two-element array: the POI list and the integer 0.
		poiPara.obj = new Object[] { poiList, 0 };
		((NaviApplication) context.getApplicationContext())
				.setTrackMode(false);
		sendActionAndPushHistory(poiPara, MapAction.class);
	}

	/**
	 * Copies each item's lat, lng and name into a new POIObject, keeping list order. It returns an
	 * empty list when no data has been set.
	 */
	private List<POIObject> changeToPOI() {
		List<POIObject> poiList = new ArrayList<POIObject>();
		if (itemInfoVector != null && itemInfoVector.size() > 0) {
			for (int i = 0; i < itemInfoVector.size(); i++) {
				EDriveItemInfo itemInfo = itemInfoVector.get(i);
				POIObject poi = new POIObject();
				poi.setLat(itemInfo.getLat());
				poi.setLon(itemInfo.getLng());
				poi.setName(itemInfo.getName());
				poiList.add(poi);
			}
			return poiList;
		}

		return poiList;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	public void setViewData(Object obj) {
		// Expects obj to be an EDriverResult. If its item vector is null, no adapter is set and
		// the list view keeps whatever adapter it had before.
		mImageCache = new ImageCache(context);
		eDriverResult = (EDriverResult) obj;
		itemInfoVector = eDriverResult.geteDriveIntemInfo();
		if (itemInfoVector != null) {
			eDriveDataAdapter = new EDriveDataAdapter(itemInfoVector);
			eDriveList.setAdapter(eDriveDataAdapter);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EDriveItemInfo itmePoi = (EDriveItemInfo) ((Adapter) parent
					.getAdapter()).getItem(position);
			selectedName = itmePoi.getName();
			// Only rows whose trimmed status text contains 空闲中 (idle) start the detail lookup.
			// Every other status goes straight to the dialog with the fallback number.
			if (itmePoi.getSnippet().trim().indexOf("空闲中") >= 0)
				searchEDriveDetail(itmePoi.getId());
			else
				infoDialog(true, E_DRIVE_OFFCALL_NUM, selectedName);
		}
	};

	public void infoDialog(boolean isDefault, final String telNumber,
			final String name) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before setContentView so that its window exists when the custom
		// layout is attached. The views are looked up only after that.
		dialog.show();
		dialog.setContentView(R.layout.option_call_edrive);

		TextView describle = (TextView) dialog.findViewById(R.id.option_dialog_search);
		TextView telDrive = (TextView) dialog.findViewById(R.id.option_dialog_map);
		TextView callDefault = (TextView) dialog.findViewById(R.id.option_dialog_rename);
		View renameLine = dialog.findViewById(R.id.option_rename_line);
		// With isDefault true, only the fallback button and cancel stay visible, and telNumber is
		// the fallback number as well. With false, the driver button is labelled with the given
		// name.
		if (isDefault) {
			describle
					.setText("本代驾师傅正在服务中，请选择其他师傅或者拨打E代驾官方电话");
			telDrive.setVisibility(View.GONE);
			renameLine.setVisibility(View.GONE);
		} else {
			describle.setText("本代驾师傅正在空闲中，可以拨打该师傅电话");
			telDrive.setText("拨打" + name + "师傅电话");
			telDrive.setVisibility(View.VISIBLE);
			renameLine.setVisibility(View.VISIBLE);
		}
		// Each call button logs an analytics event carrying the dialed number, opens the dialer,
		// then closes the dialog.
		telDrive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(mContext,"edrive_event",telNumber);
				dialEDriveTel(telNumber);
				dialog.cancel();
			}
		});

		callDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(mContext,"edrive_event",E_DRIVE_OFFCALL_NUM);
				dialEDriveTel(E_DRIVE_OFFCALL_NUM);
				dialog.cancel();
			}
		});

		dialog.findViewById(R.id.option_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

	}

	private void dialEDriveTel(String personTel) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(
				"android.intent.action.DIAL",
				Uri.parse("tel:" + personTel));
		mContext.startActivity(intent);
	}

	/**
	 * 搜索代驾师傅的详细信息
	 */
	private void searchEDriveDetail(String poi) {
		Bundle bundle = new Bundle();
		FuncPara para = new FuncPara();
		// The progress dialog uses this class as its cancel listener, so cancelling it reaches
		// onCancel with the key set just below.
		showProgressBar(R.string.please_wait);
		para.setActionType(1902);
		// A fresh key for each request. Overwriting the static field makes any reply to an earlier
		// request fail the key match in refreshView.
		aTask_key = Global.generateATaskKey();
		para.setaTask_key(aTask_key);
		bundle.putString("poi", poi);
		para.setObj(bundle);
		sendAction(para);
	}

	public void back() {
		goBack();
	}

	@Override
	public boolean keyBack() {
		goBack();
		// Returning true marks the back key as handled.
		return true;
	}

	@Override
	public void refreshView(int type, Object obj) {
		ViewPara para = (ViewPara) obj;
		// The progress dialog is hidden on every refresh, before the type and key are checked.
		hideProgressbar();
		// 1903: 代驾师傅详情查询结果
		if (type == 1903
				&& para.arg2 == aTask_key) {
			String telNumber = null;
			// If the payload is not an EDriveDetailInfo, no dialog opens.
			if (para.getObj() instanceof EDriveDetailInfo) {
				ArrayList<DetailActionInfo> actionList = ((EDriveDetailInfo) para
						.getObj()).getActions();
				if (actionList != null && actionList.size() > 0) {
					// Takes the first action whose type equals CALL (ignoring case) and whose
					// custom label contains 司机 (driver), and trims its number. For example, given
					// an office CALL action followed by a 司机 CALL action whose number is padded
					// with spaces, the second action's number is chosen without the spaces.
					for (int i = 0; i < actionList.size(); i++) {
						if (actionList.get(i).getType()
								.equalsIgnoreCase("CALL")
								&& actionList.get(i).getCustomLabel()
										.indexOf("司机") >= 0) {
							telNumber = actionList.get(i).getNumber().trim();
							break;
						}
					}
				}
				// No matching action, or a null or empty number, leads to the default dialog.
				// Otherwise the found number goes to the driver dialog.
				if (StringUtil.isNull(telNumber)) {
					infoDialog(true, E_DRIVE_OFFCALL_NUM, selectedName);
				} else {
					infoDialog(false, telNumber, selectedName);
				}
			}
		}
	}

	private void showProgressBar(int resourceValue) {
		// Dismisses any earlier progress dialog first, so at most one stays on screen.
		if (searchPro != null)
			searchPro.dismiss();
		searchPro = new ProgressDialog(mContext);
		searchPro.setMessage(mContext.getString(resourceValue));
		searchPro.setOnCancelListener(this);
		searchPro.show();
	}

	private void hideProgressbar() {
		if (searchPro != null) {
			searchPro.dismiss();
			// Set to null so a second call does nothing.
			searchPro = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		FuncPara fp = new FuncPara();
		// Sends action 5005 to SearchAction with the pending key, then resets the key to -1 so
		// refreshView drops a reply that still arrives.
		fp.actionType = 5005;
		fp.setaTask_key(aTask_key);
		sendAction(fp, SearchAction.class);
		aTask_key = -1;
	}

	/**
	 * Rows come from the same vector the enclosing view uses for map POIs, so the list and the map
	 * show the same drivers.
	 */
	private class EDriveDataAdapter extends MListViewAdapter {
		private Vector<EDriveItemInfo> eVectorDriveItemInfo;
		private LayoutInflater mInflater;

		public EDriveDataAdapter(Vector<EDriveItemInfo> eInfo) {
			this.eVectorDriveItemInfo = eInfo;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return eVectorDriveItemInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return eVectorDriveItemInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their child views cached in a ViewHolder set as the row's
			// tag. Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.option_edrive_list_item, null);
				holder = new ViewHolder();
				holder.eDriveName = (TextView) convertView.findViewById(R.id.edrive_name);
				holder.eDriveStatus = (TextView) convertView.findViewById(R.id.edrive_status);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.eDistance = (TextView) convertView.findViewById(R.id.edrive_distance);
				holder.eDriveAge = (TextView) convertView.findViewById(R.id.edrive_age);
				holder.eDriveNumber = (TextView) convertView.findViewById(R.id.edrive_number);
				holder.img_title_icon = (MyImageView) convertView.findViewById(R.id.img_title_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EDriveItemInfo eDriveItemInfo = eVectorDriveItemInfo
					.get(position);
			holder.eDriveName.setText(eDriveItemInfo.getName());
			holder.eDriveStatus.setText(eDriveItemInfo.getSnippet());
			holder.eDistance.setText(Utility.formatKM(eDriveItemInfo
					.getDistance()));
			// The age and number views show the item's area and eattype values.
			holder.eDriveAge.setText(eDriveItemInfo.getArea());
			holder.eDriveNumber.setText(eDriveItemInfo.getEattype());
			float rating = eDriveItemInfo.getRating();
			// A rating of 0 hides the bar. Otherwise the rating is halved and rounded: 7 gives
			// 3.5, which rounds to 4; 9 gives 4.5, which rounds to 5; 3 gives 1.5, which rounds to
			// 2.
			if (rating == 0) {
				holder.ratingBar.setVisibility(View.GONE);
			} else {
				rating = Math.round(rating / 2);
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.ratingBar.setRating(rating);
			}
			String imgUrl = eDriveItemInfo.getImage();
			if (!StringUtil.isNull(imgUrl)) {
				// The image view is tagged with url@position (row 3 with a.png gets a.png@3)
				// before the shared cache is asked for the drawable.
				holder.img_title_icon.setTag(imgUrl + "@" + position);
				holder.img_title_icon.setImageCache(mImageCache, imgUrl);
				mImageCache.setDrawableCache(imgUrl, holder.img_title_icon);
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView eDriveName;
		TextView eDriveStatus;
		TextView eDistance;
		TextView eDriveAge;
		TextView eDriveNumber;
		RatingBar ratingBar;
		ImageView eDrivePhoto;
		MyImageView img_title_icon;
	}
}
