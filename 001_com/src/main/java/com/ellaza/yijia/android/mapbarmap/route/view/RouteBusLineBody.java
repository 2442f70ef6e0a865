/*
 * Shows one bus line: a bold name header, the line's detail text, and a list of its stops followed
 * by a share row and a feedback row. The owning view event fills the header through setBusLineBean
 * and supplies the line through setListData. setListData turns the line into a RouteObject; the
 * adapter takes its row count from that object and re-parses stop names from the raw turn detail
 * string. Taps build a ViewPara and hand it to the ViewEventAbs set through setViewEvent, so that
 * must be set before rows are tapped. configurationChanged switches the info and bottom areas
 * between side-by-side and stacked placement.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.location.DataAnalysis;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.MapTopInfoBar;
import com.ellaza.yijia.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBusLineBean;
import com.ellaza.yijia.android.mapbarmap.route.view.absobject.AbsLinearLayout;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RouteBusLineBody extends AbsLinearLayout {
	/**
	 * Holds the line name and city; reflash, the share title and the feedback report all read it.
	 */
	private RouteBusLineBean mBusLineBean = null;
	/**
	 * Route built from mBusLineObject in setListData; the adapter reads the size of its line path
	 * for the row count.
	 */
	private RouteObject mRouteObject = null;
	/**
	 * Raw line data from setListData; each stop row re-parses its turn detail string to get its
	 * name.
	 */
	private BusLineObject mBusLineObject = null;
	/**
	 * Receives the actions sent by row taps and the share request; the owning view event sets it.
	 */
	private ViewEventAbs mViewEvent = null;
	/**
	 * Raw name saved by reflash, possibly empty; the view event uses it to label the route it
	 * sends to the map.
	 */
	private String lineName;

	public RouteBusLineBody(Context context) {
		super(context);
	}

	public RouteBusLineBody(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewEventAbs getViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs viewEvent) {
		this.mViewEvent = viewEvent;
	}

	public RouteBusLineBean getBusLineBean() {
		return mBusLineBean;
	}

	/**
	 * Redraws the header at once; a null bean leaves the old header text, because reflash skips
	 * it.
	 */
	public void setBusLineBean(RouteBusLineBean busLineBean) {
		this.mBusLineBean = busLineBean;
		reflash();
	}

	/**
	 * Inflates route_busline_body into this layout; every findViewById in this class depends on
	 * that content being present.
	 */
	@Override
	public void init() {
		LayoutInflater layoutInflater = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = layoutInflater.inflate(R.layout.route_busline_body, null);
		addView(view);
	}

	public void setListData(Object aObj) {
		// The object is cast without a check, so callers must pass a BusLineObject.
		mBusLineObject = (BusLineObject) aObj;
		// Must be set before reflashPoiList below, because the new adapter's getCount reads
		// mRouteObject.
		mRouteObject = ConvertToBusObject(mBusLineObject);
		BusLineObject busLineDetail = (BusLineObject) aObj;
		((TextView) findViewById(R.id.busline_info_text))
				.setText(busLineDetail.getDetail().replace(";", ";\n"));
		reflashPoiList();
		reflash();
	}

	/**
	 * Installs a fresh adapter on each call, so all rows are rebuilt from the current line data.
	 */
	private void reflashPoiList() {
		// 刷新poiList
		ListView poiListView = (ListView) findViewById(R.id.busline_list);
		poiListView.setAdapter(new BusLineListAdapter(mContext));
	}

	/**
	 * For a path of n points, rows 0 to n-1 are stops, row n is share and row n+1 is feedback.
	 */
	private class BusLineListAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater = null;

		public BusLineListAdapter(Context aContext) {
			mLayoutInflater = LayoutInflater.from(aContext);
		}

		/**
		 * For example, a line with 12 path points gives 14 rows.
		 */
		@Override
		public int getCount() {
			// count为公交线路上所有站点的数量+2
			return mRouteObject.getLinePath().size() + 2;
		}

		/**
		 * Rows carry no data object; getView reads the line data directly by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The row type is chosen by comparing position with this count. Share and feedback
			// rows are always inflated fresh rather than reused.
			int count = mRouteObject.getLinePath().size();
			if (position < count) {
				View view = convertView;
				// A recycled share or feedback row has no busline_item_address view, so it is
				// replaced by a newly inflated stop row.
				if (view == null  || view.findViewById(R.id.busline_item_address) == null) {
					view = mLayoutInflater.inflate(
							R.layout.route_busline_list_item, null);
				}
				TextView tv = (TextView) view
						.findViewById(R.id.busline_item_address);
				String turnDetail = mBusLineObject.getTurnDetail();
				// The name is the text before '@' in the position-th semicolon-separated entry; an
				// entry "Stop@x,y" yields "Stop". ConvertToBusObject adds one path point per
				// entry, so the indexes line up with the row count.
				String stopName = turnDetail.split(";")[position];
				stopName = stopName.substring(0, stopName.indexOf("@"));
				tv.setText(stopName);
				// Sends a newly built route, the tapped stop's position and the displayed line
				// name to MapAction, and pushes this view onto history.
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MapTopInfoBar.settype(2);
						RouteObject routeObject = ConvertToBusObject(mBusLineObject);
						ViewPara vp = new ViewPara();
						Object[] objs = new Object[]{routeObject,position,
								((TextView) findViewById(R.id.busline_name))
								.getText()};
						vp.setObj(objs);
						vp.setActionType(1073742825);
						vp.arg1 = 1005;
						vp.arg2 = 1;
						mViewEvent.sendActionAndPushHistory(vp, MapAction.class);
					}
				});
				convertView = view;
			} else if (position == count) {
				// 填充share
				View view = mLayoutInflater.inflate(
						R.layout.route_share_view_btn, null);
				TextView tvName = (TextView) view
						.findViewById(R.id.share_name);
				tvName.setText(R.string.share_friend);
				ImageView iView = (ImageView) view.findViewById(R.id.share_icon);
				iView.setImageResource(R.drawable.share_to_friends);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title is the fixed prefix followed by the bean's name, so
						// setBusLineBean must have run before a tap.
						String title = "不认路就用图吧导航，我分享了："
								+ getBusLineBean().getName();
						startNewShare(title, "");
					}
				});
				// Highlights the row while it is pressed or moved, and restores the normal colours
				// on any other event. Returning false lets the click listener still fire.
				view.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView iv = (ImageView) v.findViewById(R.id.share_icon);
						TextView tv = (TextView) v.findViewById(R.id.share_name);
						if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
							tv.setBackgroundResource(R.color.list_item_selected_bg);
							iv.setImageResource(R.drawable.share_to_friends);
							tv.setTextColor(Color.WHITE);
						} else {
							tv.setBackgroundResource(R.color.body_bg_color);
							iv.setImageResource(R.drawable.share_to_friends);
							tv.setTextColor(Color.BLACK);
						}
						return false;
					}
				});
				convertView = view;
			} else if (position == count+1) {
				//反馈
				View view = mLayoutInflater.inflate(
						R.layout.route_share_view_btn, null);
				TextView tvName = (TextView) view
						.findViewById(R.id.share_name);
				tvName.setText(R.string.error);
				ImageView iView = (ImageView) view.findViewById(R.id.share_icon);
				iView.setImageResource(R.drawable.feedback);
				// Builds a feedback record and opens the feedback activity. Start and end fields
				// are filled only when the navigation manager holds a route with POI info;
				// otherwise only city, name and type are set.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewPara vp = new ViewPara();
						vp.arg1 =1;
						vp.setActionType(11);
						NaviManager naviManager = NaviManager.getNaviManager();
						UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
						if(naviManager != null && naviManager.getNaviController() != null && naviManager.getNaviController().getRouteInfo() != null) {
							if (naviManager.getNaviController().getRouteInfo().getRoutePoisInfo() != null) {
								MRoutePoisInfo mNavigatorPoisInfo = naviManager.getNaviController().getRouteInfo().getRoutePoisInfo();//获取当前的导航起终点信息
								MPoiObject mPoiObjectStart = mNavigatorPoisInfo.getStartPoi();
								MPoiObject mPoiObjectEnd = mNavigatorPoisInfo.getEndPoi();
								umengFeedBackBean.setRouteSPCity(mPoiObjectStart.getRegionName());//起点信息
								umengFeedBackBean.setRouteSPName(mPoiObjectStart.getName());
								umengFeedBackBean.setRouteSPCoordinate(mPoiObjectStart.getLon()+ "," + mPoiObjectStart.getLat());
								umengFeedBackBean.setRouteEPCity(mPoiObjectEnd.getRegionName());//终点信息
								umengFeedBackBean.setRouteEPName(mPoiObjectEnd.getName());
								umengFeedBackBean.setRouteEPCoordinate(mPoiObjectEnd.getLon()+ "," + mPoiObjectEnd.getLat());
								umengFeedBackBean.setRouteType(NaviManager.getNaviManager().getNaviController().getNaviType()+"");//获取当前的导航类型
							}
						}
						// City and name come from mBusLineBean; an empty name is reported as the
						// str_null string.
						umengFeedBackBean.setPoiCity(mBusLineBean.getCity());//获取当前poi所在的城市

						umengFeedBackBean.setPoiName(mBusLineBean.getName().equals("")?mContext.getString(R.string.str_null):mBusLineBean.getName());//获取Poi点的名称
						umengFeedBackBean.setFbType("公交线路");//说明反馈类型
						vp.setObj(umengFeedBackBean);
						Utils.startFeedBackActivity(mViewEvent.getContext(), vp.getObj());
					}
				});
				// Same pressed-state styling as the share row, using the feedback icon.
				view.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView iv = (ImageView) v.findViewById(R.id.share_icon);
						TextView tv = (TextView) v.findViewById(R.id.share_name);
						if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
							iv.setImageResource(R.drawable.feedback);
							tv.setTextColor(Color.WHITE);
							tv.setBackgroundResource(R.color.list_item_selected_bg);
						} else {
							iv.setImageResource(R.drawable.feedback);
							tv.setTextColor(Color.BLACK);
							tv.setBackgroundResource(R.color.body_bg_color);
						}
						return false;
					}
				});
				convertView = view;
			}
			// For positions inside getCount, each branch replaces convertView with the row it
			// built.
			return convertView;
		}
	}

	/**
	 * Returns null until reflash has run with a non-null bean.
	 */
	public String getLineName() {
		return lineName;
	}
	
	@Override
	public void reflash() {
		// Does nothing until a bean is set.
		if( mBusLineBean != null ){
			TextView tvName = (TextView) findViewById(R.id.busline_name);
			// Uses both a bold typeface and fake bold on the paint. The screen shows the str_null
			// text for an empty name, but lineName keeps the raw value.
			tvName.setTypeface(Typeface.defaultFromStyle(1));
			tvName.getPaint().setFakeBoldText(true);
			tvName.setText(mBusLineBean.getName().equals("") ? mContext.getString(R.string.str_null) : mBusLineBean.getName());
			lineName = mBusLineBean.getName();
		}
	}
	
	public RouteObject getRouteObject(){
		return ConvertToBusObject(mBusLineObject);
	}
	
	/**
	 * Parses the turn detail, a semicolon-separated list of entries shaped name@a,b. Each entry
	 * gives one segment, one red POI name and one path point, whose x and y come from a and b
	 * through DataAnalysis.getLocationNum. Two entries give two segments and a two-point path.
	 * City, centre and zoom level are copied from the line. Returns null for a null line or a null
	 * turn detail.
	 */
	public RouteObject ConvertToBusObject(BusLineObject lineDetail) {
		
		if (lineDetail == null) {
			return null;
		}
		RouteObject routeObj = new RouteObject();
		Vector<RouteObject.SegInfo> vSegInfos = new Vector<RouteObject.SegInfo>();
		ArrayList<Point> linePath = new ArrayList<Point>();
		RouteObject.SegInfo segInfo;
		List<String> mRedPOIs = new ArrayList<String>();

		/*--------------------------构造turndetail数据------------------------*/
		if (lineDetail.getTurnDetail() != null) {
			String[] strs = lineDetail.getTurnDetail().split(";");
			for (int i = 0; i < strs.length; i++) {
				String[] opis = strs[i].split("@");
				// 第一个元素为站名
				segInfo = new RouteObject.SegInfo(1, opis[0]);
				mRedPOIs.add(opis[0]);
				String[] locs = opis[1].split(",");
				// 第二个元素拆成经纬度，为坐标
				Point point = new Point(DataAnalysis.getLocationNum(locs[0]), DataAnalysis.getLocationNum(locs[1]));
				segInfo.setActPoint(point);
				// 为站点
				segInfo.setAction(7);
				// 用站点来构造的坐标
				linePath.add(point);
				vSegInfos.add(segInfo);
			}

			routeObj.setCity(lineDetail.getCity());
			// 站点信息设置
			routeObj.setSegInfos(vSegInfos);
			// 线经过的点
			routeObj.setLinePath(linePath);
			routeObj.setmRedPOIs(mRedPOIs);
			routeObj.setMLat(lineDetail.getCenterLat());
			routeObj.setMLon(lineDetail.getCenterLon());
			routeObj.setMZoomLevel (lineDetail.getLevel());
		} else {
			// 如果turndetail是空的，不能显示数据
			routeObj = null;
		}

		return routeObj;
	}
	
	
	/**
	 * 新建分享
	 */
	private void startNewShare(String name, String data) {
		// Sends a ShareModel that carries only the given name to ShareAction, and pushes this view
		// onto history.
		ViewPara para = new ViewPara();
		para.setActionType(1024);
		ShareModel shareModel = new ShareModel();
		shareModel.setName(name);
		para.setObj(shareModel);
		mViewEvent.sendActionAndPushHistory(para, ShareAction.class);

	}

	/**
	 * 横竖屏切换
	 */
	public void configurationChanged(Configuration newConfig) {
		// Reads the orientation from the current resources rather than from newConfig.
		int mode = getResources().getConfiguration().orientation;
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前横屏状态
			// 设置底部view的参数
			RelativeLayout busLineBottom = (RelativeLayout) findViewById(R.id.busline_body_bottom);
			RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) busLineBottom
					.getLayoutParams();
			// In landscape the bottom area sits to the right of the info area, and the shadow line
			// is shown.
			lpBottom.addRule(RelativeLayout.RIGHT_OF, R.id.busline_info_area);
			lpBottom.addRule(RelativeLayout.BELOW, -1);
			// 设置顶部区域的参数
			ViewGroup.LayoutParams lp;
			lp = findViewById(R.id.busline_info_area).getLayoutParams();
			// 320 is in raw pixels, since LayoutParams sizes are pixel values; height -1 equals
			// MATCH_PARENT.
			lp.width = 320;
			lp.height = -1;
			findViewById(R.id.busline_info_area).setLayoutParams(lp);
			// 设置阴影
			findViewById(R.id.busline_info_shadow_line).setVisibility(View.VISIBLE);

		} else {
			// 当前竖屏状态
			// 设置底部参数
			RelativeLayout	busLineBottom = (RelativeLayout) findViewById(R.id.busline_body_bottom);
			RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) busLineBottom
					.getLayoutParams();
			// In portrait the bottom area stacks below a full-width info area, and the shadow is
			// hidden.
			lpBottom.addRule(RelativeLayout.RIGHT_OF, -1);
			lpBottom.addRule(RelativeLayout.BELOW, R.id.busline_info_area);
			// 设置顶部参数
			ViewGroup.LayoutParams lp;
			lp = findViewById(R.id.busline_info_area).getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			findViewById(R.id.busline_info_area).setLayoutParams(lp);
			// 取消阴影
			findViewById(R.id.busline_info_shadow_line).setVisibility(View.GONE);

		}
	}

}
