/*
 * Holds one snapshot of the live guidance values that NaviSession.getNaviData returns for display:
 * car position and heading, speed, road names, route progress and the next turn. It is a plain
 * mutable holder with no logic beyond its constructor.
 */
package com.ellaza.navi;

import android.graphics.Point;

// 显示导航所需的各种数据。
public class NaviSessionData
{
	public Point	carPos;
	public short	carOri;
	public int		speed;//车辆速度
	public String	roadName;//正在行驶道路的名称
	public boolean	drifting;//正在漂移
	public int		routeLength;//路线长度
	public int		travelledDistance;//已经行驶的距离
	public int		remainingTime;//剩余时间
	public int		turnIcon;
	public int		turnIconProgress;//转向图标进度
	public int		suggestedMapScale;
	public boolean	hasTurn;
	public int		curManeuverLength;
	public String	nextRoadName;
	public String	turnDistanceStr;
	public boolean gpsPredicting;//gps是否推算中
	public int distanceToTurn;
	
	/**
	 * Arguments do not follow the field order: gpsPredicting comes right after drifting, and
	 * distanceToTurn comes before nextRoadName. Any caller must match this parameter order
	 * exactly.
	 */
	public NaviSessionData(int carPosX, int carPosY, short carOri, int speed, String roadName, boolean drifting,
			boolean gpsPredicting,
			int routeLength, int travelledDistance, int remainingTime, int turnIcon, int turnIconProgress,
			int suggestedMapScale, boolean hasTurn, int curManeuverLength, int distanceToTurn,String nextRoadName, String turnDistanceStr)
	{
		// The separate x and y arguments are packed into a new Point.
		this.carPos = new Point(carPosX, carPosY);
		this.carOri = carOri;
		this.speed = speed;
		this.roadName = roadName;
		this.drifting = drifting;
		this.gpsPredicting = gpsPredicting;
		this.routeLength = routeLength;
		this.travelledDistance = travelledDistance;
		this.remainingTime = remainingTime;
		this.turnIcon = turnIcon;
		this.turnIconProgress = turnIconProgress;
		this.suggestedMapScale = suggestedMapScale;
		this.hasTurn = hasTurn;
		this.curManeuverLength = curManeuverLength;
		this.distanceToTurn = distanceToTurn;
		this.nextRoadName = nextRoadName;
		this.turnDistanceStr = turnDistanceStr;
	}
}
