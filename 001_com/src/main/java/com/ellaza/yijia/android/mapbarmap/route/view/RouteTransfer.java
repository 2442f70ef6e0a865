/*
 * Shows the list of bus transfer plans for one route, with start and end labels, three buttons
 * that pick a bus preference, and a layout that rearranges for landscape or portrait. The owning
 * RouteTransferViewEvent is expected to call setViewEvent first, then setDate with a two-element
 * list (the RouteBean, then the TransferObject list), then setBtnGroupListener, which lays out for
 * the current orientation and wires the buttons. Row clicks and preference buttons both report
 * back through that event object as FuncPara actions. The RouteBean is held statically, so all
 * instances read and change the same one.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.search.bus.TransferObject;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.action.RouteAction;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘列表页面
 */
public class RouteTransfer extends LinearLayout {
	/**
	 * Static, so getRouteBean on any instance returns the bean from the most recent setDate on any
	 * instance.
	 */
	private static RouteBean mRouteBean = null;
	
	private Context 				mContext = null;
	private RouteTransferViewEvent 	mViewEvent = null;
	
	private List<TransferObject> 	mTransferList = null;
	/**
	 * Parallel to mTransferList: sized by the adapter's constructor and filled row by row in
	 * getView, so a row's entry exists only once that row has been bound.
	 */
	private Float[] 				distance = null;

	private View.OnClickListener    btnGroupListener = null;
	
	
	/**
	 * Indexed by row position in getView, giving labels A to Q for positions 0 to 16.
	 */
	String[] charArray = new String[] { "A", "B", "C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q"};
	
	public RouteTransfer(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RouteTransfer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RouteBean getRouteBean() {
		return mRouteBean;
	}
	
	public void setViewEvent(RouteTransferViewEvent aViewEvent) {
		mViewEvent = aViewEvent;
	}

	public void init() {
		// Inflated without a parent and added as the only child, so findViewById on this view
		// reaches the layout's widgets.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View newView = inflater.inflate(R.layout.route_transfer_list, null);
		this.addView(newView);
	}
	
	/**
	 * 设置公交数据
	 * @param aTransferList
	 */
	@SuppressWarnings("unchecked")
	public void setDate(ArrayList<?> aTransferList) {
		// Expects at least two elements; the cast to List<TransferObject> is not checked per
		// element, so a wrong element type only fails when a row reads it.
		mRouteBean = (RouteBean) aTransferList.get(0);
		mTransferList = (List<TransferObject>) aTransferList.get(1);

		// Needs mViewEvent already set, since an empty result calls goBack on it.
		initData();

		Button ibLeft   = (Button)findViewById(R.id.route_bus_left);  
		Button ibMiddle = (Button)findViewById(R.id.route_bus_middle);  
		Button ibRight  = (Button)findViewById(R.id.route_bus_right);  
		// Exactly one button is marked selected according to the current bus type; the others are
		// deselected first.
		ibLeft.setSelected(false);
		ibMiddle.setSelected(false);
		ibRight.setSelected(false);
		if (mRouteBean.getBusType() == RouteBean.BusType.FAST) {
			ibLeft.setSelected(true);
		} if (mRouteBean.getBusType() == RouteBean.BusType.LAST_CHANGE){
			ibMiddle.setSelected(true);
		} if (mRouteBean.getBusType() == RouteBean.BusType.LAST_WALK){
			ibRight.setSelected(true);
		}
		
	}
	
	private void initData(){
		TextView textStart = (TextView)this.findViewById(R.id.route_start_poi_text);
		TextView textEnd = (TextView)this.findViewById(R.id.route_end_poi_text);
		// If either label view or either POI is missing, nothing here runs: no labels, no goBack
		// and no adapter.
		if (textStart != null && textEnd != null && mRouteBean.getStartPoi() != null && mRouteBean.getEndPoi() != null ) {
			
			if (mTransferList != null && mTransferList.size() >= 1) {
				// Joins name and address with a comma only when the address is non-empty, e.g.
				// name X and address Y give X,Y while an empty address gives just X.
				textStart.setText(mRouteBean.getStartPoi().getName() + 
						( mRouteBean.getStartPoi().getAddress().equals("") ? "" : "," )+ 
						mRouteBean.getStartPoi().getAddress());
				textEnd.setText   (mRouteBean.getEndPoi().getName() + 
						( mRouteBean.getEndPoi().getAddress().equals("") ? "" : "," ) + 
						mRouteBean.getEndPoi().getAddress());
			}

			//无公交
			if (mTransferList == null || mTransferList.size() == 0) {
				mViewEvent.goBack();
				Toast.makeText(mContext, R.string.no_result, Toast.LENGTH_SHORT).show();
				
			}
			
			// An empty but non-null list still gets an adapter, with zero rows.
			if (mTransferList != null) {
				ListView transferList = (ListView)findViewById(R.id.route_transfer_list);
				transferList.setAdapter(new TranseferListAdapter(mContext));
			}
		}
	}

	/**
	 * 设置按钮组监听
	 * @param aListener
	 */
	public void setBtnGroupListener(View.OnClickListener aListener) {
		btnGroupListener = aListener;
		// The listener only reaches the buttons through screenSwitch, which ends in initBtnGroup.
		screenSwitch();
	}
	
	/**
	 * 初始化按钮组
	 */
	public void initBtnGroup() {
		Button ibLeft   = (Button)findViewById(R.id.route_bus_left);  
		Button ibMiddle = (Button)findViewById(R.id.route_bus_middle);  
		Button ibRight  = (Button)findViewById(R.id.route_bus_right);  
		
		ibLeft.setOnClickListener(btnGroupListener);
		ibMiddle.setOnClickListener(btnGroupListener);
		ibRight.setOnClickListener(btnGroupListener);
	}
	
	/**
	 * 选择线路
	 * @param v
	 */
	public void selectBusLine(View v) {
		// The shared RouteBean travels in the action after its bus type is updated, so the
		// receiver sees the new preference; arg1 is 3, 2 or 0 for left, middle or right, arg2 is
		// 10 in each case, and any other view id sends nothing.
		FuncPara fp = new FuncPara();
		fp.setObj(getRouteBean());
		switch (v.getId()) {
		case R.id.route_bus_left:		fp.setActionType(397313);
										fp.arg1 = 3;
										fp.arg2 = 10;
										getRouteBean().setBusType(RouteBean.BusType.FAST);
										mViewEvent.sendAction(fp);
										break;
			
		case R.id.route_bus_middle:		fp.setActionType(397313);
										fp.arg1 = 2;
										fp.arg2 = 10;
										getRouteBean().setBusType(RouteBean.BusType.LAST_CHANGE);
										mViewEvent.sendAction(fp);
										break;
			
		case R.id.route_bus_right:		fp.setActionType(397313);
										fp.arg1 = 0;
										fp.arg2 = 10;
										getRouteBean().setBusType(RouteBean.BusType.LAST_WALK);
										mViewEvent.sendAction(fp);
										break;
			
		default:
			break;
		}
	}

	public void initBtnGroupOrientation(View.OnClickListener aListener) {
	}

	public void configurationChanged(Configuration newConfig) {
		// newConfig is not read; the current orientation comes from the resources.
		screenSwitch();
	}
	
	public void screenSwitch() {

		// Landscape stacks the buttons in a vertical column and places the info area, list and
		// shadow to its right; portrait lays the buttons in a horizontal row above the info area.
		// Each branch rewrites the BELOW and RIGHT_OF anchors the other branch set, so repeated
		// switches do not pile up rules.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			/************ 按钮容器布局 *************/
			LinearLayout btnArea = (LinearLayout)findViewById(R.id.btn_area);
			ViewGroup.LayoutParams lpBA = btnArea.getLayoutParams();
			lpBA.height = LayoutParams.FILL_PARENT;
			lpBA.width  = LayoutParams.WRAP_CONTENT;
			btnArea.setOrientation(LinearLayout.VERTICAL);

			/************ poi显示布局 *************/
			RelativeLayout.LayoutParams lp;
			lp = (RelativeLayout.LayoutParams)findViewById(R.id.info_area).getLayoutParams();  
			lp.addRule(RelativeLayout.BELOW, -1);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.btn_area);
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			findViewById(R.id.info_area).setLayoutParams(lp);


			/************ 数据显示列表 *************/
			lp = (RelativeLayout.LayoutParams)findViewById(R.id.route_transfer_list).getLayoutParams();  
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.btn_area);
			findViewById(R.id.route_transfer_list).setLayoutParams(lp);

			
			/************ 数据显示列表的阴影 *************/
			lp = (RelativeLayout.LayoutParams)findViewById(R.id.transfer_shadow_line).getLayoutParams();  
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.btn_area);
			findViewById(R.id.transfer_shadow_line).setLayoutParams(lp);

			
			findViewById(R.id.transfer_shadow_line_l).setVisibility(View.VISIBLE);
		} else {

			/************ 按钮容器布局 *************/
			LinearLayout btnArea = (LinearLayout)findViewById(R.id.btn_area);
			ViewGroup.LayoutParams lpBA = btnArea.getLayoutParams();
			lpBA.height = LayoutParams.WRAP_CONTENT;
			lpBA.width  = LayoutParams.FILL_PARENT;
			btnArea.setOrientation(LinearLayout.HORIZONTAL);

			/************ poi显示布局 *************/
			
			RelativeLayout.LayoutParams lp;
			lp = (RelativeLayout.LayoutParams)findViewById(R.id.info_area).getLayoutParams();  
			lp.addRule(RelativeLayout.BELOW, R.id.btn_area);
			lp.addRule(RelativeLayout.RIGHT_OF, -1);
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			findViewById(R.id.info_area).setLayoutParams(lp);

			/************ 数据显示列表 *************/
			lp = (RelativeLayout.LayoutParams)findViewById(R.id.route_transfer_list).getLayoutParams();  
			lp.addRule(RelativeLayout.RIGHT_OF, -1);
			findViewById(R.id.route_transfer_list).setLayoutParams(lp);

			/************ 数据显示列表的阴影 *************/
			lp = (RelativeLayout.LayoutParams)findViewById(R.id.transfer_shadow_line).getLayoutParams();  
			lp.addRule(RelativeLayout.RIGHT_OF, -1);
			findViewById(R.id.transfer_shadow_line).setLayoutParams(lp);
			
			findViewById(R.id.transfer_shadow_line_l).setVisibility(View.GONE);
		}
		// Reattaching here restores btnGroupListener on all three buttons after every orientation
		// switch, replacing any listener installed meanwhile.
		initBtnGroup();
	} 
	
	
	/**
	 * 内部类，列表适配器
	 */
	private class TranseferListAdapter extends BaseAdapter {
		LayoutInflater mLayoutInflater = null;

		public TranseferListAdapter(Context aContext) {
			mLayoutInflater = LayoutInflater.from(aContext);
			// A new adapter, and so a new distance array, is made on each initData.
			distance = new Float[mTransferList.size()];
		}

		public int getCount() {
			return mTransferList.size();
		}

		public Object getItem(int position) {
			return mTransferList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep their old views, so every text and both listeners are set
				// anew below to match the current position.
				convertView = mLayoutInflater.inflate(R.layout.route_transfer_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.route_transfer_item_address);  
			TextView text  = (TextView) convertView.findViewById(R.id.route_transfer_item_text); 
			TextView icon  = (TextView) convertView.findViewById(R.id.route_transfer_item_icon);
			// Each -> in the plan name becomes a line break, e.g. A->B shows on two lines.
			title.setText(mTransferList.get(position).getName().replace("->", "\n"));  
			// Values of 1 or more get a km suffix and smaller ones m, e.g. 2.5 gives km and 0.8
			// gives m.
			text.setText( Utils.checkDistance(mTransferList.get(position).getDistance())
					+ ( (mTransferList.get(position).getDistance() >= 1f) ? "km" : "m"));   
			distance[position] = mTransferList.get(position).getDistance();
			icon.setText(charArray[position]);

			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FuncPara vp = new FuncPara();   
					vp.setActionType(397319);
					vp.arg3 = mTransferList.get(position).getLink();
					// Multiplied by 1000 and truncated to int, e.g. 2.5 becomes 2500 and 1.2345
					// becomes 1234.
					vp.arg2 = (int) (distance[position] * 1000);
					
					// Sends the link and distance toward the RouteAction class through the event
					// object.
					mViewEvent.sendAction(vp, RouteAction.class);
				}
			});
			// Turns the title white while pressed or moving and black on any other event;
			// returning false leaves the touch for the click listener.
			convertView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) { 
					TextView tv  = (TextView) v.findViewById(R.id.route_transfer_item_address);
					if (event.getAction() == MotionEvent.ACTION_DOWN  ||
							event.getAction() == MotionEvent.ACTION_MOVE	) {
						tv.setTextColor(0xFFFFFFFF);
					}else{
						tv.setTextColor(0xFF000000);
					}
					return false;
				}
			});
			return convertView;
		}
	}
}
