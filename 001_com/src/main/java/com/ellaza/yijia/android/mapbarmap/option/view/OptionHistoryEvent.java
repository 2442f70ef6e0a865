/*
 * Drives the destination-history screen: it takes a vector of POIObject entries, shows them ten
 * per page in the centre view, and lets the user either pick one as a destination or switch into a
 * delete mode with checkboxes. The paging state (current page, page count, total and whether the
 * total is a multiple of ten) is shared by the paging methods and is recomputed in order: counts
 * first, then the page slice, then the tool strip and list. registerListener must run before
 * setViewData, because it binds the top and centre views that every other method uses. Deleting
 * removes entries from the passed-in vector and from the favorites provider.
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

public class OptionHistoryEvent extends ViewEventAbs {
	/**
	 * One-based index of the page on screen; getShowDataObject pulls it back to the last page when
	 * it runs past offLinePageTotal.
	 */
	private  int currentPageIndex = 1 ;
	/**
	 * Number of ten-item pages, computed by updateVariable, or set to 1 directly for lists of ten
	 * or fewer.
	 */
	private  int offLinePageTotal = 1 ;
	private  int offLineTotalCount = 1;
	/**
	 * True when the total divides by ten, so the last page is full and can be sliced like any
	 * other page.
	 */
	private    boolean isTenMultiple ;
	/**
	 * Slice of addressList that is handed to the centre view; for short lists it is addressList
	 * itself.
	 */
	private   Vector<POIObject> currentShowData = null;

	private OptionTopView optionTopView;
	private OptionCenterView optionCenterView;
	private Toast unDeleteToast;
	private OPTION_VIEW_TYPE currentViewType;
	/**
	 * Full history list; setViewData casts the caller's object into this field without copying, so
	 * deletions here change the caller's vector too.
	 */
	Vector<POIObject> addressList = null;

	public OptionHistoryEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		optionTopView = (OptionTopView) v.findViewById(R.id.option_top_layout);
		optionTopView.addBackBtnListener(BtnBackListener);
		optionTopView.addDeleteBtnListener(BtnDeleteListener);
		optionCenterView = (OptionCenterView) v.findViewById(R.id.option_center_layout);
        optionCenterView.addOnitemClickListener(onItemClickListener);
        // The centre view's page buttons step through pages, and both handlers refresh the top
        // view first.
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
	    // The top view's flag is false only when tag differs from srcTag, the same test used in
	    // setViewData.
	    if (viewPara.tag != viewPara.srcTag) {
	        optionTopView.setTopView(currentViewType, false);
	    } else {
	        optionTopView.setTopView(currentViewType, true);
	    }
	     // The page moves only while a later page exists, so taps on the last page only refresh
	     // the top view.
	     if(currentPageIndex < offLinePageTotal){
	    	 currentPageIndex++;
		     currentShowData = getShowDataObject();
		     updateViewShow();
	     }
    }

	   private void showPreviouData() {
		    if (viewPara.tag != viewPara.srcTag) {
		          optionTopView.setTopView(currentViewType, false);
		    } else {
		       optionTopView.setTopView(currentViewType, true);
		    }
		         if(currentPageIndex>1){
			         currentPageIndex--;
			         currentShowData = getShowDataObject();
			         updateViewShow();
		       }
	}
	
	
	
	private void updateVariable() {
		// The page count is a ceiling division by ten: 30 items give 3 full pages, and 25 items
		// give 25 / 10 + 1 = 3 pages with 5 on the last.
		if(offLineTotalCount%10==0){
			isTenMultiple = true;
			offLinePageTotal = offLineTotalCount / 10 ;
		}else{
			isTenMultiple = false;
			offLinePageTotal = offLineTotalCount / 10 + 1 ;
		}
		// The slice is rebuilt here, so callers must set currentPageIndex before calling this.
		currentShowData = getShowDataObject();
	}
	private void updateViewShow() {
		
		// With several pages the label reads current/total, e.g. "2/3". The second flag is true
		// only when an earlier page exists and the fourth only when a later one exists; a single
		// page passes false flags and an empty label.
		if(offLinePageTotal>1){
			if (currentPageIndex == 1) {
				optionCenterView.setToolState(true, false, currentPageIndex + "/" + offLinePageTotal,true);
			}else if(currentPageIndex == offLinePageTotal){
				optionCenterView.setToolState(true, true, currentPageIndex + "/" + offLinePageTotal,false);
			}else{
				optionCenterView.setToolState(true, true, currentPageIndex + "/" + offLinePageTotal,true);
			}
		}else{
			optionCenterView.setToolState(false, false, "",false);
		}

		optionCenterView.setViewData(currentViewType, currentShowData, true);
	}

	/**
	 * Lists of ten or fewer are shown whole without copying, with paging reset to a single page;
	 * longer lists restart at page 1.
	 */
	public void setViewData(OPTION_VIEW_TYPE optionDestinationHistory,
			Object obj) {
		currentViewType = optionDestinationHistory;
		addressList = (Vector<POIObject>) obj;
		if (addressList != null&&addressList.size()>0) {
		    if (viewPara.tag != viewPara.srcTag) {
		          optionTopView.setTopView(optionDestinationHistory, false);
		    } else {
		       optionTopView.setTopView(optionDestinationHistory, true);
		    }
			
			offLineTotalCount = addressList.size();
			// More than ten entries go through the paging path, starting at page 1.
			if (offLineTotalCount > 10) {
				currentPageIndex = 1;
				updateVariable();
				updateViewShow();
			}else {
				isTenMultiple = false;
				offLinePageTotal = 1;
				currentPageIndex = 1;
				currentShowData = (Vector<POIObject>) obj;
				updateViewShow();
			}
		} else {
			// A null or empty list skips paging and passes obj unchanged to the centre view, with
			// the tool strip hidden.
			optionTopView.setTopView(optionDestinationHistory, false);
			optionCenterView.setToolState(false, false, "",false);
			optionCenterView.setViewData(optionDestinationHistory, obj, true);
		}
	}

	private Vector<POIObject> getShowDataObject() {
		// The clamp catches an index left too high after deletions shrink the list; e.g. page 3
		// with 20 items left becomes page 2.
		if(currentPageIndex>offLinePageTotal&&offLinePageTotal>0){
			  currentPageIndex = offLinePageTotal;
		  }
		Vector<POIObject> showBusLineData = new Vector<POIObject>();
		// A full page reads ten indices from (page-1)*10, so page 2 reads 10 to 19; only a short
		// last page stops at the total instead, so page 3 of 25 reads 20 to 24.
		if (isTenMultiple || currentPageIndex != offLinePageTotal) {
			for (int i = (currentPageIndex - 1) * 10; i <= (currentPageIndex - 1)
					* 10 + 9; i++) {
				showBusLineData.add(addressList.get(i));
			}

		} else {
			for (int i = (currentPageIndex - 1) * 10; i < offLineTotalCount; i++) {
				showBusLineData.add(addressList.get(i));
			}
		}
		return showBusLineData;
		
	}

	
	View.OnClickListener BtnBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeView();
		}
	};
	
	public void deleteDialog(Context context) {
		// show() runs before setContentView so the custom layout replaces the alert's own content
		// once the dialog has been created.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.option_dialog_delete);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm deletes the checked rows and then closes the dialog; cancel only
						// closes it.
						deleteHistoryData();
						dialog.cancel();
					}

				});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}
	private void deleteHistoryData() {
		//埋点
		MapNaviAnalysis.onEvent(context,"option_event","删除历史目的地");
		
		int hasdeleteNumber = 0;
		boolean isTotalDelete = false;
		// The checkbox states cover only the rows of the current page, in display order.
		List<Boolean> checkBoxStatus = optionCenterView.getCheckBoxesStatus();
		for (int i = 0; i < checkBoxStatus.size(); i++) {
			if (checkBoxStatus.get(i)) {
				// Each removal shifts later entries down by one, so the index is corrected by the
				// count already removed. Example on page 2 with rows 0 and 2 checked: row 0
				// removes index 10, then row 2 removes index 10 + (2 - 1) = 11, which held the
				// original item 12.
				POIObject deletePoi = addressList.get((	currentPageIndex -1 )*10 + (i - hasdeleteNumber));
				addressList.remove((currentPageIndex - 1) * 10 + (i - hasdeleteNumber));
				// The same entry is also deleted from the favorites provider, with category 4 as
				// passed here.
				FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, deletePoi, 4);
				hasdeleteNumber++;
			}
		}
		// When every row on the last page is checked, that page no longer exists, so the view
		// moves to the new last page below.
		if(hasdeleteNumber == checkBoxStatus.size() && currentPageIndex == offLinePageTotal){
		      isTotalDelete = true;
		}
		
		if (addressList != null&&addressList.size()!=0) {
			offLineTotalCount = addressList.size();
			if (offLineTotalCount > 10) {
				// updateVariable rebuilds the page count and the slice, and getShowDataObject has
				// already clamped the index; the assignment below keeps the view on the last page.
				updateVariable();
				if(isTotalDelete){
				     currentPageIndex = offLinePageTotal;
				}
				
				updateViewShow();
			}else{
				isTenMultiple = false;
				offLinePageTotal = 1;
				currentPageIndex = 1;
				currentShowData = addressList;
				optionTopView.setTopView(currentViewType,true);
				updateViewShow();
			}
		} else {
			// With nothing left, the screen leaves delete mode and returns to history mode with
			// the top view flag false.
			currentViewType = OPTION_VIEW_TYPE.option_destination_history;
			optionTopView.setTopView(currentViewType,false);
			optionCenterView.setViewData(currentViewType, addressList, true);
		}
	}

	View.OnClickListener BtnDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first press enters delete mode, and the centre view is reset with null data and
			// false as its last argument.
			if (currentViewType == OPTION_VIEW_TYPE.option_destination_history) {
				currentViewType = OPTION_VIEW_TYPE.option_destination_his_delet;
				optionTopView.setTopView(currentViewType,true);
				optionCenterView.setViewData(currentViewType, null, false);
			} else if (currentViewType == OPTION_VIEW_TYPE.option_destination_his_delet
					&& addressList != null && addressList.size() > 0) {
				// In delete mode the button deletes only if at least one row is checked; otherwise
				// a toast explains why it can't.
				List<Boolean> checkBoxStatus = optionCenterView.getCheckBoxesStatus();
				boolean hasChoiced = false;
				for (int j = 0; j < checkBoxStatus.size(); j ++) {
					if (checkBoxStatus.get(j)) {
						hasChoiced = true;
						break;
					}
				}
				if (!hasChoiced) {
					// A single Toast is reused: it is cancelled and its text reset before it is
					// shown again, so repeated presses don't queue toasts.
					if (unDeleteToast != null) {
						unDeleteToast.cancel();
						unDeleteToast.setText(context.getString(R.string.option_cannot_delete_amess));
					} else {
						unDeleteToast = Toast.makeText(context,
								context.getString(R.string.option_cannot_delete_amess),
								Toast.LENGTH_SHORT);
					}
					unDeleteToast.show();
				} else {
					deleteDialog(context);
				}
			}
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row object comes from the list's adapter at the clicked position.
            ListView list = (ListView) parent;
            final POIObject itmPoi = (POIObject) list.getAdapter()
                    .getItem(position);
            if (currentViewType == OPTION_VIEW_TYPE.option_destination_history) {
            	//离开历史目的地页面
            	MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.HistoryActivity");
            	if(unDeleteToast != null){
                    unDeleteToast.cancel();
                }
                // When the screen was opened from another module, the chosen POI goes back to it
                // through goBack; otherwise it is sent as an action with the action type set below
                // and pushed onto history.
                if (viewPara.tag != viewPara.srcTag) {
                    viewPara.setObj(itmPoi);
                    goBack(viewPara, false);
                } else {//设置为目的地
                    viewPara.setActionType(1073741846);
                    viewPara.setObj(itmPoi);
                    sendActionAndPushHistory(viewPara);
                }
            } else if (currentViewType == OPTION_VIEW_TYPE.option_destination_his_delet) {
                // In delete mode a tap toggles the row's checkbox and writes the new state into
                // the centre view's status list at the same position, which deleteHistoryData
                // reads later.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.option_list_item_checkbox);
                checkBox.toggle();
                List<Boolean> checkboxStatus = optionCenterView.getCheckBoxesStatus();
                checkboxStatus.set(position, checkBox.isChecked());
                optionCenterView.setCheckBoxesStatus(checkboxStatus);
                if (checkBox.isChecked()) {
                    checkBox.setButtonDrawable(R.drawable.item_checked);
                } else {
                    checkBox.setButtonDrawable(R.drawable.item_uncheck);
                }

            }
        }
    };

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

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}
	 public boolean keyBack() {
		 changeView();
		return true;
	}
	 
	 /**
	  * Back from history mode leaves the screen; back from delete mode only returns to history
	  * mode.
	  */
	 public void changeView(){
		if (currentViewType == OPTION_VIEW_TYPE.option_destination_history) {
				if (viewPara.tag != viewPara.srcTag) {
					// This local ViewPara shadows the field, so goBack receives a fresh one with
					// no chosen POI.
					ViewPara viewPara = new ViewPara();
					goBack(viewPara, false);
				} else {
					goBack();
				}
				MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.HistoryActivity");
		 }else if (currentViewType == OPTION_VIEW_TYPE.option_destination_his_delet) {
			currentViewType = OPTION_VIEW_TYPE.option_destination_history;
			optionTopView.setTopView(currentViewType,true);
			optionCenterView.setViewData(currentViewType, null, false);
		 }
	 }

	 
	 //刷新列表显示
	public void refreshView(int type, Object obj){
		MapNaviAnalysis.onResume(context,"com.ellaza.yijia.android.mapbarmap.HistoryActivity");
		// When the ListView has header or footer views its adapter is a HeaderViewListAdapter, so
		// the BaseAdapter inside must be unwrapped before notifyDataSetChanged is called.
		if (optionCenterView.getListView().getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) optionCenterView.getListView().getAdapter();
			BaseAdapter listAdpter = (BaseAdapter) adapter.getWrappedAdapter();
			listAdpter.notifyDataSetChanged();
		} else {
			BaseAdapter adapter = (BaseAdapter) optionCenterView.getListView().getAdapter();
		    adapter.notifyDataSetChanged();
		}
		
	   }
	}
