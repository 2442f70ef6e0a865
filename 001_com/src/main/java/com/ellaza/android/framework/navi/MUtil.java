/*
 * Converts navigation engine objects into NaviData and MRouteInfo and holds the geometry helpers
 * they need. RouteBase2MRoute copies the route's guidance items and fine points and turns the
 * integer bounding box into decimal degrees with intToDouble. It then picks a zoom level with
 * getLevel and getFitLevel against the step tables, and a center with getCenter. toAngle is a
 * standalone heading helper, and the static tables are only read.
 */
package com.ellaza.android.framework.navi;

import android.graphics.Point;

import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;

import java.util.ArrayList;
import java.util.Vector;

public class MUtil {
	
	/**
	 * Descending spans in degrees per zoom index, one table per axis; a higher index means a
	 * narrower span, so a closer view.
	 */
	private static double[] LON_STEPS = new double[]{90.0, 40.0, 20.0, 10.0, 5.0, 2.0, 1.0, 0.5, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005};
	private static double[] LAT_STEPS = new double[]{90.0, 32.0, 16.0, 8.0, 4.0, 1.6, 0.8, 0.4, 0.16, 0.08000000000000002, 0.04000000000000001, 0.016, 0.008, 0.004};
	
	
	/**
	 * Reference size in pixels that getLevel scales each span by before comparing it with the step
	 * tables.
	 */
	private static int IMAGE_WIDTH = 300;
	private static int IMAGE_HEIGHT = 300;
	
	
	static void Session2NaviData(NaviSessionData sessionData, NaviData naviData) {
        naviData.mCarPoint = sessionData.carPos;
        // With the shift below, carOri 30 gives 60 then 330, carOri 0 gives 90 then 0, and carOri
        // 90 gives 0 then 270.
        naviData.mCarRotate = 90 - sessionData.carOri;
        naviData.mDistanceToNextTurn = sessionData.distanceToTurn;
        naviData.mCarDrifting = sessionData.drifting;
        naviData.mTurnDistanceStr = sessionData.turnDistanceStr;
        naviData.mCurSpeed = sessionData.speed;
        naviData.mPoisitionForDetail = sessionData.curManeuverLength;
        naviData.mCurrentRoadName = sessionData.roadName;
        naviData.mNextRoadName = sessionData.nextRoadName;
        naviData.mRemainTime = sessionData.remainingTime;
        naviData.mTurnImgIndex = sessionData.turnIcon;
        naviData.mTotalDistance = sessionData.routeLength;
        naviData.mDistanceToEnd = sessionData.routeLength - sessionData.travelledDistance;
        naviData.mCarRotate = naviData.mCarRotate < 90 ? naviData.mCarRotate+270 :naviData.mCarRotate-90;
        naviData.mMapScale = sessionData.suggestedMapScale;
        naviData.mTurnIconProgress = sessionData.turnIconProgress;
	}
	
	static MRouteInfo RouteBase2MRoute(RouteBase  routeBase, int mWidth, int mHeight){
		MRouteInfo routeInfo = new MRouteInfo();
		ArrayList<Point>   pathList = new ArrayList<Point>();
		ArrayList<Point> routePathList = new ArrayList<Point>();
		Vector<MRouteInfo.MActionInfo> mActInfos = new Vector<MRouteInfo.MActionInfo>();
		int segNum = routeBase.getSegmentNumber();
        int segDescriptionNum = routeBase.getDescriptionNumber();
        for (int i = 0; i < segDescriptionNum; i++) {
        	// Each guidance item becomes one MActionInfo in the same order, carrying its index i.
        	RouteDescriptionItem SegInfo = routeBase.getDescriptionItem(i, Integer.MAX_VALUE);
        	MRouteInfo.MActionInfo actInfo = new MRouteInfo.MActionInfo(SegInfo.title, SegInfo.distance,
        		                                       SegInfo.position, SegInfo.iconId, i, -99.0F,
        		                                       routeBase.getDescriptionItemTmcSection(i));
        	mActInfos.add(actInfo);
        }
        // routePathList gathers the fine points of every segment, in segment order, into one line
        // path.
        for(int i = 0; i < segNum; i++){
        	Point point[] = routeBase.getSegmentFinePoints(i);
        	pathList.clear();
        	for (int j = 0; j < point.length; j++) {
        		pathList.add(point[j]);
        		routePathList.add(point[j]);
			}
        }
		routeInfo.setActionInfos(mActInfos);
        routeInfo.setRect(routeBase.getBoundingBox());
        routeInfo.mTime = routeBase.getEstimatedTime();
        routeInfo.mDis = routeBase.getLength();
        
        // Longitudes default to 3 integer digits and latitudes to 2, but intToDouble picks the
        // split from the digit count; minLat comes from the top edge and maxLat from the bottom.
        double maxLon = intToDouble(routeBase.getBoundingBox().right,3);
        double maxLat = intToDouble(routeBase.getBoundingBox().bottom,2);
        double minLon = intToDouble(routeBase.getBoundingBox().left,3);
        double minLat = intToDouble(routeBase.getBoundingBox().top,2);
        
        
        // Both sides take the smaller value, so the level is fitted to a square: 800 by 480
        // becomes 480 by 480.
        if (mWidth > mHeight) {
        	mWidth = mHeight;
		} else {
			mHeight = mWidth;
		}
        int level = getLevel(mWidth,mHeight,minLat,minLon,maxLat,maxLon);
        
        double[] ler = getCenter(minLat,minLon,maxLat,maxLon);
        
        
        // The center is stored scaled by 100000 and truncated, so 39.5 becomes 3950000.
        routeInfo.mLon = (int)(ler[0]*100000);
        routeInfo.mLat = (int)(ler[1]*100000);
        routeInfo.setZoomLevel(level-1);
        
		routeInfo.setLinePath(routePathList);
		routeInfo.setDescription(routeBase.getDescription());
		return routeInfo;
	}
	
	
	
	/**
	 * Scales each span to the 300-pixel reference and returns the smaller of the two fitted
	 * indices, so that both spans fit. For example, a 600-pixel side gives numFit 1.2, and a
	 * latitude span of 0.5 gives 1.2 * 0.5 * 300 / 600 = 0.3.
	 */
	private static int getLevel(int width, int height, double minLat,double minLon, double maxLat, double maxLon) {
		double tempLat = maxLat - minLat;
		double templon = maxLon - minLon;
		// 窄屏使用固定的拟合系数
		double numFit = width / 500.0;
			if (width <= 480) {
				numFit = 1.1;
			}
			
		double unitLat = numFit * tempLat * IMAGE_HEIGHT / height;
		double unitLon = numFit * templon * IMAGE_WIDTH / width;
		
		int zmLat = getFitLevel(unitLat, LAT_STEPS);
		int zmLon = getFitLevel(unitLon, LON_STEPS);
		int zmFit = Math.min(zmLat, zmLon);
		
		return zmFit;
	}
	
	/**
	 * 根据屏幕像素和经纬度跨距来, 拟合Level大小<br>
	 * 是getLevel的辅助函数
	 * 
	 * @param dValue
	 * @return level
	 */
	private static int getFitLevel(double dValue, double[] arrayLevels) {
		// Returns the last index whose step is at least the value. Any value above the step at
		// index 1, or a null table, gives 0, and a value below every step gives the last index.
		// For 0.3 on LAT_STEPS it passes 0.4 at index 7, stops at 0.16 and returns 7.
		int iLevel = 1;
		int levelLen = (arrayLevels == null)?0:arrayLevels.length;
		while(iLevel < levelLen && dValue <= arrayLevels[iLevel]){
			iLevel++;
		}
		return iLevel-1;
	}
	
	private static double intToDouble(int lonlat, int bit){
		
	    // Puts a decimal point after the first bit characters. A 7-digit value forces 2 and an
	    // 8-digit value forces 3, so 3990000 gives 39.9 and 11630000 gives 116.3; other lengths
	    // keep the given bit.
	    char[] chars = String.valueOf(lonlat).toCharArray();
	    if(chars!= null && chars.length == 7){
	    	bit = 2;
	    	
	    }else if(chars.length == 8){
	    	bit = 3;
	    }
	    StringBuilder sb = new StringBuilder() ;
	    for (int i = 0; i < chars.length; i++) {
		     
	        if (i == bit) {
	            sb.append('.');
	        }
	        sb.append(chars[i]);
	     }
	    return Double.parseDouble(sb.toString());
	}
	
	/**
	 * 获取经纬度范围的中心点
	 * @param x1 最小纬度
	 * @param y1 最小经度
	 * @param x2 最大纬度
	 * @param y2 最大经度
	 * @return double[] {中心经度, 中心纬度}
	 */
	private static double[] getCenter(double x1, double y1, double x2, double y2){
		double centerlat =0;
		double centerlon =0;
		// Any zero or negative bound leaves the center at 0, 0.
		if (x1 >0 && y1>0 && x2>0 && y2>0) {
			centerlat = (x1 + x2) / 2;
			centerlon = (y1 + y2) / 2;
		}
		return new double[] { centerlon, centerlat};
	}
	
	public static float toAngle(int x1, int y1, int x2, int y2){
        double ori = 90; //设置竖直向上
        // The horizontal distance is weighted by 0.8 before the arctangent, and a smaller y counts
        // as upward. For example, (0,10) to (10,0) gives atan(10 / 8), about 51.3 degrees. A
        // vertical move gives 90 upward or 270 downward, and a move straight right gives 360
        // rather than 0.
        if (x1 != x2) {
            double x = Math.abs(x1 - x2) *0.8;
            double y = Math.abs(y1 - y2);
            if (x2 >= x1) {
                if (y2 < y1) {
                    ori = Math.atan(y / x)/Math.PI * 180.0;
                } else {
                    ori = 360.0 - Math.atan(y / x)/Math.PI * 180.0;
                }
            } else {
                if (y2 < y1) {
                    ori = 180.0 -Math.atan(y / x)/Math.PI * 180.0;
                } else {
                    ori = 180.0 + Math.atan(y / x)/Math.PI * 180.0;
                }
            }
        } else{
            if(y2 > y1){
                ori = 270;
            }
        }
        return (float)ori;
    }
	
}
