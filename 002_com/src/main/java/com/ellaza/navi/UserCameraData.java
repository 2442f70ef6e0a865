package com.ellaza.navi;

import android.graphics.Point;

/**
 * Camera data entered by the user, with a name and an id.
 */
public class UserCameraData extends CameraData {
	/**
	 * 用户摄像头数据对象的名称。
	 */
	public String name;
	
	/**
	 * 用户摄像头数据对象的Id，该值由Navi层自动进行维护。
	 */
	public int id;
	
	/**
	 * 标准UserCameraData数据对象的构造函数。
	 * 
	 * @param pos
	 * 摄像头的位置
	 * @param limitSpeed
	 * 摄像头的限速值
	 * @param direction
	 * 摄像头的角度（0 ~ 65535）
	 * @param name
	 * 摄像头的名称
	 */
	public UserCameraData(Point pos, int limitSpeed, short direction,
			String name) {
		
		// Fields a user camera does not supply are passed as 0.
		super(pos.x, pos.y, limitSpeed, 0, direction, (short)0, 0, 0);
		
		
		this.name = name;
		// Left as 0 here; a real id only comes in through the private constructor.
		this.id = 0; // 该值有系统自动维护。
	}
	
	/**
	 * Private, so instances are only made outside ordinary Java calls, such as from native code.
	 */
	private UserCameraData(int posX, int posY, int limitSpeed, int kind,
			short direction, short limitKind, int cameraPoiId, String name,
			int id) {
		
		super(posX, posY, limitSpeed, kind, direction, limitKind, cameraPoiId, 0);
		
		this.name = name;
		this.id = id;
	}
	
}
