/*
 * Carries one snapshot of guidance state: car and map position and rotation, distances, remaining
 * time, road names, turn icon data, speech text, camera and highway items, and an optional
 * enlarged-view bitmap.
 */
package com.ellaza.android.naviengine;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.Vector;

public class NaviData {
	public int mPoisitionForDetail;
	public Vector<HighwayGuideInfo> mHighwayGuideInfo; 
	public HighwayServiceAreaInfo mHighwayServiceAreaInfo;

	// 导航信息
	public String mSpeakForContent = "";
	public byte[] mSpeakForBytes;
	public boolean mNaviSpeak;
	public boolean mCarDrifting;
	public int speed;
	public float mCurSpeed;
	public int mHasGoneDistance;
	public int mDistanceToEnd;
	public int mDistanceToNextTurn;
	public int mTotalDistance;
	
	public int mTurnImgIndex;
	public int mTurnIconProgress;
	public String mTurnDistanceStr;
	public int mRemainTime;
	public int mCurRoadIndex;
	public Point mCarPoint;
	/**
	 * Rotations and road-name strings start at fixed defaults, so a reader gets -90, 0 and empty
	 * names rather than null before the first update; mSpeakForBytes, the Point and the
	 * collections start null.
	 */
	public float mCarRotate = -90;
	public float mMapRotate = 0;
	public String mCurrentRoadName = "";
	public String mNextRoadName = "";
	public MMonitorInfo mMonitorInfo;
	public Vector<MMonitorInfo> mMMonitorInfo;
	public int mMapScale;
	public boolean mShowExpandView;
	public MExpandViewInfo mExpandViewInfo;
	
	
	public static class MExpandViewInfo {
		public Bitmap bitmap;
		public int width;
		public int height;
	}

	public static class MMonitorInfo {
		public Point pos;
		public int type;
		public int speedLimit;
		public int distance;
	}
	
	/**
	 * HighwayGuideInfo and HighwayServiceAreaInfo have identical fields but are distinct types, so
	 * one cannot be stored where the other is expected.
	 */
	public static class HighwayGuideInfo {
		public int type;
		public int absDistance;
		public String info;
		public int distance;
	}
	public static class HighwayServiceAreaInfo{
		public int type;
		public int absDistance;
		public String info;
		public int distance;
	}
}
