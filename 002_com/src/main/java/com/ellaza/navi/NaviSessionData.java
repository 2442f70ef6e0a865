/*
 * A snapshot of the current navigation state: car position and heading, speed, route progress, and
 * the next turn. All fields are public and mutable. The only constructor is private, so instances
 * come from code that can reach it, such as JNI.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class NaviSessionData {
	public Point carPos;
	public short   carOri;
	public int    speed;
	public String roadName;
	public boolean drifting;
	
	public boolean gpsPredicting;
	
	public int    routeLength;
	public int    travelledDistance;
	public int    remainingTime;

	/** index of an icon. @see {@link com.ellaza.navi.RouteDescriptionItem.TurnIconID} */
	public int turnIcon;

	public int    turnIconProgress;

	public int    curManeuverLength;
	public int    distanceToTurn;

	public int    suggestedMapScale;

	public String nextRoadName;
	public String turnDistanceStr;
	public boolean hasTurn;
	
	/**
	 * The argument order differs from the field order: hasTurn, curManeuverLength and
	 * distanceToTurn follow suggestedMapScale. Any caller must match this exact signature. carPos
	 * is built as a new Point from the two ints.
	 */
	private NaviSessionData(
			
			int carPosX, int carPosY, 
			short carOri, int speed, String roadName,
			
			boolean drifting, 
			boolean gpsPredicting, 

			int routeLength, int travelledDistance, int remainingTime,
			
			int turnIcon, int turnIconProgress,
			int suggestedMapScale, 
			
			boolean hasTurn,
			int curManeuverLength, int distanceToTurn,
			String nextRoadName, String turnDistanceStr
			){
		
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
