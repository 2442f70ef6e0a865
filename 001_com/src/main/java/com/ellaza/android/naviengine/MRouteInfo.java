/*
 * Holds one calculated route as plain mutable state: route-wide totals (distance, time, toll flag,
 * bounds, zoom, road count), the ordered segment list in RouteSegInfo, the maneuver list in
 * MActionInfo, the drawn line path, the start, end and via points in MRoutePoisInfo, and TMC
 * sections and keys. Every field is public, each getter returns the stored reference itself, and
 * each setter keeps the caller's object rather than a copy. So a caller that edits a returned
 * list, Rect or array edits this route directly. Nothing in the class ties the fields to each
 * other; whoever fills the object must keep them consistent.
 */
package com.ellaza.android.naviengine;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.navi.RouteBase;
import com.ellaza.navi.TmcSection;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class MRouteInfo {
	/**
	 * mSegInfos, mActionInfos, mLinePath, mRect and mRoutePoisInfo have no initializer and stay
	 * null until their setters run, so readers must check for null on a fresh instance.
	 */
	public Vector<RouteSegInfo> mSegInfos;
	public double mDis;
	public int mTime;
	public int mZoomLevel;
	public Rect mRect;
	public int mLat;
	public int mLon;
	public int mRoadNum;
	public boolean isTall;
	public String description;
	public RouteBase mRouteBase;
	public TmcSection[] mTmcSection;
	public ArrayList<Point> mLinePath;
	public MRoutePoisInfo mRoutePoisInfo;
	public Vector<MActionInfo> mActionInfos;
	/**
	 * The three TMC collections start empty rather than null, so reading them before any setter
	 * runs yields empty containers; only a setter given null makes them null.
	 */
	public ArrayList<String> mTmcRoadKeys = new ArrayList<String>();
	public ArrayList<Integer> mTmcFragmentKeys = new ArrayList<Integer>();
	/**
	 * Being a Hashtable, this map is synchronized per call and throws NullPointerException when a
	 * null key or value is put.
	 */
	public Hashtable<String,ArrayList<Integer>> mHt_TmcDownInfos = new Hashtable<String,ArrayList<Integer>>();
	
	public TmcSection[] getmTmcSection() {
		return mTmcSection;
	}

	public void setmTmcSection(TmcSection[] mTmcSection) {
		this.mTmcSection = mTmcSection;
	}
	public RouteBase getRouteBase() {
		return mRouteBase;
	}
	public void setRouteBase(RouteBase mRouteBase) {
		this.mRouteBase = mRouteBase;
	}

	public MRouteInfo() {
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * hasToll reads the isTall flag written by setTall; the two names refer to the same field.
	 */
	public boolean hasToll() {
		return isTall;
	}

	public void setTall(boolean isTall) {
		this.isTall = isTall;
	}

	public Vector<RouteSegInfo> getSegInfos() {
		return mSegInfos;
	}

	public void setSegInfos(Vector<RouteSegInfo> segInfos) {
		mSegInfos = segInfos;
	}
	
	public double getDis() {
		return mDis;
	}

	public void setDis(double dis) {
		this.mDis = dis;
	}

	public int getTime() {
		return mTime;
	}

	public void setTime(int time) {
		this.mTime = time;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		mZoomLevel = zoomLevel;
	}

	public Rect getRect() {
		return mRect;
	}

	public void setRect(Rect rect) {
		mRect = rect;
	}

	public int getLat() {
		return mLat;
	}

	public void setLat(int lat) {
		mLat = lat;
	}

	public int getLon() {
		return mLon;
	}

	public void setLon(int lon) {
		mLon = lon;
	}
	
	public int getRoadNum() {
		return mRoadNum;
	}

	public void setRoadNum(int roadNum) {
		mRoadNum = roadNum;
	}

	public ArrayList<Point> getLinePath() {
		return mLinePath;
	}

	public void setLinePath(ArrayList<Point> linePath) {
		mLinePath = linePath;
	}

	public MRoutePoisInfo getRoutePoisInfo() {
		return mRoutePoisInfo;
	}

	public void setRoutePoisInfo(MRoutePoisInfo routePoisInfo) {
		mRoutePoisInfo = routePoisInfo;
	}
	
	public Vector<MActionInfo> getActionInfos() {
		return mActionInfos;
	}

	public void setActionInfos(Vector<MActionInfo> actionInfos) {
		mActionInfos = actionInfos;
	}
	public ArrayList<String> getTmcRoadKeys() {
		return mTmcRoadKeys;
	}
	/**
	 * Replacing the list here detaches any list earlier returned by getTmcRoadKeys, so later edits
	 * to that old list no longer reach this route; the same holds for the other TMC setters.
	 */
	public void setTmcRoadKeys(ArrayList<String> mTmcRoadKeys) {
		this.mTmcRoadKeys = mTmcRoadKeys;
	}
	public ArrayList<Integer> getTmcFragmentKeys() {
		return mTmcFragmentKeys;
	}
	public void setTmcFragmentKeys(ArrayList<Integer> mTmcFragmentKeys) {
		this.mTmcFragmentKeys = mTmcFragmentKeys;
	}

	public Hashtable<String,ArrayList<Integer>> getHt_TmcDownInfos() {
		return mHt_TmcDownInfos;
	}

	public void setHt_TmcDownInfos(Hashtable<String,ArrayList<Integer>> mHtTmcDownInfos) {
		mHt_TmcDownInfos = mHtTmcDownInfos;
	}

	/**
	 * One maneuver along the route: text, a distance, the point where it happens, an action code,
	 * an arrow position, a car angle and its own TMC sections.
	 */
	public static class MActionInfo {
		public String mInfo;
		public int mDis;
		public Point mActPoint;
		public int mAction;
		/**
		 * The -1 default never survives construction, because the only constructor assigns
		 * arrowPosition; it stays -1 only if a caller passes -1.
		 */
		public int mArrowPosition = -1;
		public float mCarAngle;
		public TmcSection[] mTmcSection;
		/**
		 * Stores every argument as given, the Point and the TMC array by reference, so later
		 * changes to those objects show through this instance.
		 */
		public MActionInfo(String info,int dis,Point actPt,int action,int arrowPosition,float angle,TmcSection[] tmcSection){
			mInfo = info;
			mDis = dis;
			mActPoint = actPt;
			mAction = action;
			mArrowPosition = arrowPosition;
			mCarAngle = angle;
			mTmcSection = tmcSection;
		}
		public TmcSection[] getTmcSection() {
			return mTmcSection;
		}

		public void setTmcSection(TmcSection[] mTmcSection) {
			this.mTmcSection = mTmcSection;
		}

		public String getInfo() {
			return mInfo;
		}

		public void setInfo(String info) {
			mInfo = info;
		}

		public int getDis() {
			return mDis;
		}

		public void setDis(int dis) {
			this.mDis = dis;
		}
		public Point getActPoint() {
			return mActPoint;
		}

		public void setActPoint(Point actPoint) {
			mActPoint = actPoint;
		}

		public int getAction() {
			return mAction;
		}

		public void setAction(int action) {
			mAction = action;
		}
		public int getArrowPosition() {
			return mArrowPosition;
		}

		public void setArrowPosition(int arrowPosition) {
			this.mArrowPosition = arrowPosition;
		}
		public float getCarAngle() {
			return mCarAngle;
		}

		public void setCarAngle(float carAngle) {
			this.mCarAngle = carAngle;
		}
	}
	/**
	 * One segment of the route with current and next road names, distances, indices, a sub-path
	 * and bounds; all fields are public and are filled one by one through setters after
	 * construction.
	 */
	public static class RouteSegInfo {
		public Point actPoint;
		public String curRoadName;
		public String nextRoadName;
		public String mSignRoad;
		public String mKey;
		public int leaveDis;
		/**
		 * maneuverIndex and mManuverIndex are separate fields with separate accessors; setting one
		 * does not change the other.
		 */
		public int maneuverIndex;
		public int ordinalIndex;
		public int distance;
		public int mRoadType;
		public int mPlayLevel;
		public int action;
		public String info;
		public int time;
		public ArrayList<Point> path;
		public int mMsgType;
		public int mTurnType;
		public int mNextPlayIndex;
		public int mStartIndex;
		public int mEndIndex;
		public int mManuverIndex;
		/**
		 * mTmcPtIndex starts as an empty list, unlike path and mBounds, which start null.
		 */
		public ArrayList<Integer> mTmcPtIndex = new ArrayList<Integer>();
		public Rect mBounds;
		
		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public Point getActPoint() {
			return actPoint;
		}

		public void setActPoint(Point actPoint) {
			this.actPoint = actPoint;
		}

		public ArrayList<Point> getPath() {
			return path;
		}

		public void setPath(ArrayList<Point> path) {
			this.path = path;
		}

		public String getCurRoadName() {
			return curRoadName;
		}

		public void setCurRoadName(String curRoadName) {
			this.curRoadName = curRoadName;
		}

		public String getNextRoadName() {
			return nextRoadName;
		}

		public void setNextRoadName(String nextRoadName) {
			this.nextRoadName = nextRoadName;
		}
		public String getmSignRoad() {
			return mSignRoad;
		}

		public void setmSignRoad(String mSignRoad) {
			this.mSignRoad = mSignRoad;
		}
		
		public int getManeuverIndex() {
			return maneuverIndex;
		}

		public void setManeuverIndex(int maneuverIndex) {
			this.maneuverIndex = maneuverIndex;
		}

		public int getOrdinalIndex() {
			return ordinalIndex;
		}

		public void setOrdinalIndex(int ordinalIndex) {
			this.ordinalIndex = ordinalIndex;
		}

		public int getLeaveDis() {
			return leaveDis;
		}

		public void setLeaveDis(int leaveDis) {
			this.leaveDis = leaveDis;
		}

		public String getKey() {
			return mKey;
		}

		public void setKey(String key) {
			this.mKey = key;
		}
		
		public ArrayList<Integer> getTmcPtIndex() {
			return mTmcPtIndex;
		}

		public void setTmcPtIndex(ArrayList<Integer> tmcPtIndex) {
			this.mTmcPtIndex = tmcPtIndex;
		}

		public int getMsgType() {
			return mMsgType;
		}

		public void setMsgType(int msgType) {
			this.mMsgType = msgType;
		}

		public int getTurnType() {
			return mTurnType;
		}

		public void setTurnType(int turnType) {
			this.mTurnType = turnType;
		}
		
		public int getPlayLevel() {
			return mPlayLevel;
		}

		public void setPlayLevel(int playLevel) {
			this.mPlayLevel = playLevel;
		}
		
		public int getRoadType() {
			return mRoadType;
		}

		public void setRoadType(int roadType) {
			this.mRoadType = roadType;
		}
		
		public int getNextPlayIndex() {
			return mNextPlayIndex;
		}

		public void setNextPlayIndex(int nextPlayIndex) {
			this.mNextPlayIndex = nextPlayIndex;
		}
		
		public int getStartIndex() {
			return mStartIndex;
		}

		public void setStartIndex(int startIndex) {
			this.mStartIndex = startIndex;
		}
		
		public int getEndIndex() {
			return mEndIndex;
		}

		public void setEndIndex(int endIndex) {
			this.mEndIndex = endIndex;
		}
		
		public int getManuverIndex() {
			return mManuverIndex;
		}

		public void setManuverIndex(int manuverIndex) {
			this.mManuverIndex = manuverIndex;
		}
		
		public Rect getBounds() {
			return mBounds;
		}

		public void setBounds(Rect bounds) {
			this.mBounds = bounds;
		}
		
		/**
		 * This is the only constructor, so each RouteSegInfo is created with these two arguments,
		 * and every field it does not assign starts at 0 or null until a setter runs.
		 */
		public RouteSegInfo(int dis,String info){
			action = dis;
			this.info = info;
		}
	}
}
