package com.ellaza.navi;

import android.graphics.Point;

/**
 * Distances are in 0.1 m units, for example 1500 is 150 m.
 */
public class CameraData {

	public CameraData(int x,int y, int type, int absDistance, short angle, short speedLimit, int distance){
		position = new Point(x, y);
		this.type = type;
		this.absDistance = absDistance;
		this.angle = angle;
		this.speedLimit = speedLimit;
		this.distance = distance;
	}
	/**
	 * The form the native core uses for cameras it reports; the limit kind and camera POI id have
	 * no field here.
	 */
	public CameraData(int x, int y, int speedLimit, int type, short angle, short limitKind, int cameraPoiId, int distance){
		this(x, y, type, 0, angle, (short) speedLimit, distance);
	}
	public Point position;  //!< graphic coordinates of the camera
	public int type;  //!< the camera type(see EnumCameraType)
	public int absDistance;  //!< the absolute distance from present road start point to target of the camera. (unit: 0.1m)
	public short angle;  //!< the camera location angle. (unit: degree)
    public short speedLimit;//!< 限速信息
	public int distance; /*!< 相对距离，程序当前地点到达Ele的距离(单位:0.1米)  */
}
