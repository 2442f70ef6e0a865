/*
 * Shows the saved favorite POIs as a list paged ten at a time and switches it between a browse
 * mode and a checkbox delete mode. setViewData stores the full list, the item count, the page
 * count and the page index, which the page buttons, the delete flow and the back key then change
 * before re-rendering through updateViewShow. In browse mode, tapping an item either returns it to
 * the caller or sends it on as a new action. In delete mode, taps toggle checkboxes, and a
 * confirmed delete removes the checked rows from both the in-memory list and the favorites store,
 * then recomputes the pages. registerListener must run before the other handlers, because they use
 * the two views it looks up.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;
import java.util.Vector;

public class OptionFavoriteEvent extends ViewEventAbs {

	private OptionTopView optionTopView;
	private OptionCenterView optionCenterView;
	private OPTION_VIEW_TYPE currentViewType;
	/**
	 * One-based page number; with ten items per page, page 2 covers list indexes 10 to 19.
	 */
	private int currentPageIndex = 1; // 当前索引
	/**
	 * Item count divided by ten and rounded up in updateVariable, or set to 1 when there are ten
	 * items or fewer.
	 */
	private int offLinePageTotal = 1; // 总页数
	private int offLineTotalCount = 1; // 总条目数
	private Vector<POIObject> currentShowData = null; // 当前需要去显示的数据
	/**
	 * Full favorites list; deletes remove entries from it in place, so later positions shift left.
	 */
	Vector<POIObject> addressList = null;
	/**
	 * True when the count is an exact multiple of ten, so the last page is full and
	 * getShowDataObject uses the fixed ten-item range.
	 */
	private boolean isTenMultiple; // 判断是否为十的倍数
	/**
	 * Kept so that a repeated "nothing selected" message replaces the visible toast instead of
	 * queuing another.
	 */
	private Toast unDeleteToast;

	public OptionFavoriteEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}
	
	@Override
	public void registerListener(View v) {
		this.parentView = v;
		optionTopView = (OptionTopView) v
				.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		optionTopView.addDeleteBtnListener(BtnDeleteListener);
		optionCenterView = (OptionCenterView) v
				.findViewById(R.id.option_center_layout);
		optionCenterView.addOnitemClickListener(onItemClickListener);
		// The previous and next callbacks move currentPageIndex by one page through
		// showPreviouData and showNextData.
		optionCenterView.setOnPageClickListner(new OptionCenterView.OnPageClickListener() {

			@Override
			public void onPrePage() {
				showPreviouData();
			}

			@Override
			public void onNextPage() {
				showNextData();
			}
		});
	}
	
	private void showNextData() {
		// The top bar's second argument is false when viewPara.tag differs from srcTag;
		// onItemClick uses the same test to decide between goBack and a new action.
		if (viewPara.tag != viewPara.srcTag) {
			optionTopView.setTopView(currentViewType,false);
		}else {
			optionTopView.setTopView(currentViewType,true);
		}
		// Stops at the last page, so a next click there only refreshes the top bar.
		if (currentPageIndex < offLinePageTotal) {
			currentPageIndex++;
			currentShowData = getShowDataObject();
			updateViewShow();
		}
	}

	@Override
    public void onClick(View v) {
    }
	
	private void showPreviouData() {
		if (viewPara.tag != viewPara.srcTag) {
			optionTopView.setTopView(currentViewType,false);
		}else {
			optionTopView.setTopView(currentViewType,true);
		}
		// Stops at page 1 in the same way.
		if (currentPageIndex > 1) {
			currentPageIndex--;
			currentShowData = getShowDataObject();
			updateViewShow();
		}
	}
	
	/**
	 * 更新相关变量 
	 */
	private void updateVariable() {
		// Example: 25 items give 25/10 + 1 = 3 pages with a partial last page; 30 items give 3
		// full pages.
		if (offLineTotalCount % 10 == 0) {
			isTenMultiple = true;
			offLinePageTotal = offLineTotalCount / 10;
		} else {
			isTenMultiple = false;
			offLinePageTotal = offLineTotalCount / 10 + 1;
		}
		// Recomputed after the totals so that the slice matches the new page count.
		currentShowData = getShowDataObject();
	}

	private void updateViewShow() {
		// With one page the pager is hidden. Otherwise page 1 passes false as the second flag and
		// the last page passes false as the fourth, with a label such as "2/3".
		if (offLinePageTotal > 1) {
			if (currentPageIndex == 1) {
				optionCenterView.setToolState(true, false, currentPageIndex
				                                + "/" + offLinePageTotal, true);
			}else if (currentPageIndex == offLinePageTotal) {
				optionCenterView.setToolState(true, true, currentPageIndex + "/"
						+ offLinePageTotal, false);
			}else {
				optionCenterView.setToolState(true, true, currentPageIndex + "/"
						+ offLinePageTotal, true);
			}
		} else {
			optionCenterView.setToolState(false, false, "", false);
		}
		optionCenterView.setViewData(currentViewType, currentShowData, true);
	}
	
	/**
	 * 获取当前需要显示的数据的List集合 
	 * @return 数据的集合
	 */
	private Vector<POIObject> getShowDataObject() {
		// Clamps the page after deletes shrink the list, e.g. page 4 becomes page 3 when only 3
		// pages remain; the zero check keeps an empty count from forcing page 0.
		if (currentPageIndex > offLinePageTotal && offLinePageTotal > 0) {
			currentPageIndex = offLinePageTotal;
		}
		Vector<POIObject> showBusLineData = new Vector<POIObject>();

		// A partial last page copies up to the total count, so page 3 of 25 items takes indexes 20
		// to 24. Any other page copies exactly ten indexes.
		if (!isTenMultiple && currentPageIndex == offLinePageTotal) {
			for (int i = ((currentPageIndex - 1) * 10); i < offLineTotalCount; i++) {
				showBusLineData.add(addressList.get(i));
			}
		} else {
			for (int i = ((currentPageIndex - 1) * 10); i <= ((currentPageIndex - 1) * 10) + 9; i++) {
				showBusLineData.add(addressList.get(i));
			}
		}

		return showBusLineData;
	}

	public void setViewData(OPTION_VIEW_TYPE optionUserFavorite, Object obj) {
		currentViewType = optionUserFavorite;
		// obj is taken as the whole favorites list; a null or empty list skips paging and goes
		// straight to the center view with the pager hidden.
		addressList = (Vector<POIObject>) obj;
		if (addressList != null && addressList.size() > 0) {
			if (viewPara.tag != viewPara.srcTag) {
				optionTopView.setTopView(optionUserFavorite,false);
			}else {
				optionTopView.setTopView(optionUserFavorite,true);
			}
			// 获取数据的总条目数
			offLineTotalCount = addressList.size();
			// More than ten items are paged starting from page 1; ten or fewer are shown as one
			// unsliced page.
			if (offLineTotalCount > 10) {
				currentPageIndex = 1;
				updateVariable();
				updateViewShow();
			}else {
				offLinePageTotal = 1;
				currentPageIndex = 1;
				currentShowData = (Vector<POIObject>) obj;
				updateViewShow();
			}
		}else {
			optionTopView.setTopView(optionUserFavorite,false);
			optionCenterView.setToolState(false, false, "", false);
			optionCenterView.setViewData(optionUserFavorite,obj,true);
		}
	}
	
	public void deleteDialog(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its custom layout is set, and the buttons are then found in
		// that layout; confirm deletes and closes, cancel only closes.
		dialog.show();
		dialog.setContentView(R.layout.option_dialog_delete);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						deleteFavoriteData();
						dialog.cancel();
					}
				});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}
	
	/**
	 * 删除选中的收藏夹数据
	 */
	private void deleteFavoriteData() {
		// 统计：删除我的收藏
		MapNaviAnalysis.onEvent(context, "option_event", "删除我的收藏");
		// 标识是否要删除的为所有数据
		boolean isTotalDelete = false;
		// 已经删除的收藏个数
		int hasdeleteNumber = 0;
		// 得到所有条目上checkbox的选中状态
		List<Boolean> checkBoxStatus = optionCenterView.getCheckBoxesStatus();
		// 对要删除的数据进行删除操作
		for (int i = 0; i < checkBoxStatus.size(); i++) {
			// 将要删除的Item对象删除
			if (checkBoxStatus.get(i)) {
				// 从数据库中删除相应的收藏数据
				POIObject deletePoi = addressList.get(((currentPageIndex - 1) * 10) + (i - hasdeleteNumber));
				// Checkbox i maps to list index (page-1)*10 + i, minus the rows already removed in
				// this pass. Example: on page 2 with boxes 0 and 2 checked, index 10 goes first,
				// then box 2 maps to 10+2-1 = 11.
				addressList.remove(((currentPageIndex - 1) * 10) + (i - hasdeleteNumber));
				// Also deletes the POI from the favorites store in category 1, the category
				// refreshView loads from.
				FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, deletePoi, 1);
				hasdeleteNumber++;
			}
		}
		// 判断是否删除了最后一页的全部数据
		if (hasdeleteNumber == checkBoxStatus.size() && (currentPageIndex == offLinePageTotal)) {
			isTotalDelete = true;
		}
		// 找到删除Item之后周围页Item对象进行填充
		if (addressList != null && addressList.size() != 0) {
			offLineTotalCount = addressList.size();
			// 通过地址数量来构建列表以及相关的控制按钮
			if (offLineTotalCount > 10) {
				// 更新各个相关变量的值
				updateVariable();
				// 此时处理如果正好删除的为全在一页的数据则不应让此时的页数停在上一页
				if (isTotalDelete) {
					// The recomputed page count is the new last page, so the view moves there
					// instead of staying past the end.
					currentPageIndex = offLinePageTotal;
				}
				updateViewShow();
			} else {
				// Falls back to a single unsliced page showing addressList directly.
				isTenMultiple = false;
				offLinePageTotal = 1;
				currentPageIndex = 1;
				currentShowData = addressList;
				optionTopView.setTopView(currentViewType,true);
				updateViewShow();
			}
		} else {
			// With nothing left, the screen returns to browse mode and shows the empty list.
			currentViewType = OPTION_VIEW_TYPE.option_user_favorite;
			optionTopView.setTopView(currentViewType,false);
			optionCenterView.setViewData(currentViewType,addressList,true);
		}
	}

	View.OnClickListener BtnBackListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			changeView();
		}
	};
	
	View.OnClickListener BtnDeleteListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The first press switches from browse mode to delete mode. A press in delete mode
			// asks for confirmation only if at least one box is checked.
			if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite) {
				currentViewType = OPTION_VIEW_TYPE.option_user_favorite_delete;
				optionTopView.setTopView(currentViewType,true);
				optionCenterView.setViewData(currentViewType,null,false);
			}else if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite_delete) {
				if (addressList != null && addressList.size() > 0) {
					List<Boolean> checkBoxStatus = optionCenterView.getCheckBoxesStatus();
					boolean hasChoiced = false;
					for (int j = 0; j < checkBoxStatus.size(); j++) {
						if (checkBoxStatus.get(j)) {
							hasChoiced = true;
							break;
						}
					}
					if (!hasChoiced) {
						// Cancelling and reusing the existing toast keeps a single message on
						// screen.
						if (unDeleteToast != null) {
							unDeleteToast.cancel();
							unDeleteToast.setText(context.getString(R.string.option_cannot_delete_amess));
						}else {
							unDeleteToast = Toast.makeText(context,context.getString(R.string.option_cannot_delete_amess), Toast.LENGTH_SHORT);
						}
						unDeleteToast.show();
						return;
					}
					deleteDialog(context);
				}
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			ListView parent = (ListView) adapterView;
			// The item is read from the list adapter, not from addressList, so the position is
			// resolved by whatever adapter the list holds.
			POIObject itmePoi = (POIObject) parent.getAdapter().getItem(position);
			// 浏览模式：点击条目返回或打开该收藏点
			if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite) {
				// 统计：离开我的收藏页面
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.FavoriteEditActivity");
				if (unDeleteToast != null) {
					unDeleteToast.cancel();
				}
				// When the tags differ, the POI is handed back with goBack. Otherwise it is sent
				// as a new action whose type depends on isStation, and history is pushed.
				if (viewPara.tag != viewPara.srcTag) {
					viewPara.setObj(itmePoi);
					goBack(viewPara,false);
				}else {
					if (itmePoi.isStation()) {
						viewPara.setActionType(1073741845);
					} else {
						viewPara.setActionType(1073741846);
					}
					viewPara.setObj(itmePoi);
					sendActionAndPushHistory(viewPara);
				}
			}else if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite_delete){
				// 先把CheckBox的选中状态进行取反，并且取得当前可见的那一项
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.option_list_item_checkbox);
				// Toggles the row's checkbox, then writes its new state into the center view's
				// status list at the clicked position so that deleteFavoriteData sees it.
				checkBox.toggle();
				// 取得所有Item中的Checkbox的选中状态
				List<Boolean> checkboxStatus = optionCenterView.getCheckBoxesStatus();
				// 改变当前点击项的状态
				checkboxStatus.set(position, checkBox.isChecked());
				optionCenterView.setCheckBoxesStatus(checkboxStatus);
				if (checkBox.isChecked()) {
					checkBox.setButtonDrawable(R.drawable.item_checked);
				}else {
					checkBox.setButtonDrawable(R.drawable.item_uncheck);
				}
			}
        }
	};

	
	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// Back is always consumed: in delete mode it returns to browse mode, and in browse mode it
		// leaves the screen.
		changeView();
		return true;
	}
	
	public void changeView() {
		if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite) {
			// 统计：退出我的收藏
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.FavoriteEditActivity");
			goBack();
		}else if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite_delete) {
			currentViewType = OPTION_VIEW_TYPE.option_user_favorite;
			optionTopView.setTopView(currentViewType,true);
			optionCenterView.setViewData(currentViewType,null,false);
		}
	}

	@Override
	public void registerListener(Dialog v) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void refreshView(int type, Object obj) {
		MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.FavoriteEditActivity");
		// Reloads from the favorites store only when arg1 is 1. In either case the adapter is told
		// to redraw, after unwrapping it when the list wraps it in a HeaderViewListAdapter.
		if(viewPara.arg1 == 1){
			Vector<POIObject> currentFavoriteObj = FavoriteProviderUtil
					.queryDatasByCategory(context, 1);
			setViewData(OPTION_VIEW_TYPE.option_user_favorite, currentFavoriteObj);
		}
		BaseAdapter listAdpter;
		if(optionCenterView.getListView().getAdapter() instanceof HeaderViewListAdapter){
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) optionCenterView.getListView().getAdapter();
			listAdpter = (BaseAdapter) adapter.getWrappedAdapter();
			if(listAdpter != null){
				listAdpter.notifyDataSetChanged();
			}
		}else{
			BaseAdapter adapter = (BaseAdapter) optionCenterView.getListView().getAdapter();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		
	}
}
