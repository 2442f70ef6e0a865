/*
 * Adds a numeric id and a name to CameraData and passes every other argument unchanged to its
 * constructor.
 */
package com.ellaza.navi;

public class UserCameraData extends CameraData {
	public int id;
	public String name;
	
	public UserCameraData(int picType, int posX, int posY, int width,
			short centerAngle, short rotateAngle, int gridHeightMM,
			String name, int id) {
		super(picType, posX, posY, width, centerAngle, rotateAngle, gridHeightMM);
		this.name = name;
		this.id = id;
	}

}
