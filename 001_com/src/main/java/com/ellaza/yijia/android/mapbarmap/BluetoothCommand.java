/*
 * Holds int codes for steering-wheel key commands sent over Bluetooth. Each value is distinct:
 * press and plain codes sit in 0x51 to 0x56, the names ending in UP or RELEASE sit in 0x61 to
 * 0x66, and 0x70 to 0x72 form a separate group for the normal and charge states, so one switch on
 * the value can tell them all apart.
 */
package com.ellaza.yijia.android.mapbarmap;

/**
 * 类描述 蓝牙下发命令类
 * 
 */
public class BluetoothCommand {

	/**
	 * 方向盘按下上键
	 */
	public static final int BLUETOOTH_UP_COMMAND_DOWN = 0x53;

	/**
	 * 方向盘松开上键
	 */
	public static final int BLUETOOTH_UP_COMMAND_UP = 0x61;

	/**
	 * 方向盘按下左键
	 */
	public static final int BLUETOOTH_LEFT_COMMAND_DOWN = 0x54;

	/**
	 * 方向盘松开左键
	 */
	public static final int BLUETOOTH_LEFT_COMMAND_UP = 0x62;

	/**
	 * 方向盘按下右键
	 */
	public static final int BLUETOOTH_RIGHT_COMMAND_DOWN = 0x52;

	/**
	 * 方向盘松开右键
	 */
	public static final int BLUETOOTH_RIGHT_COMMAND_UP = 0x64;

	/**
	 * 方向盘按下下键
	 */
	public static final int BLUETOOTH_DOWN_COMMAND_DOWN = 0x51;

	/**
	 * 方向盘按下home键
	 */
	public static final int BLUETOOTH_HOME_COMMAND = 0x56;

	/**
	 * 方向盘松开home键
	 */
	public static final int BLUETOOTH_HOME_COMMAND_RELEASE = 0x66;

	/**
	 * 方向盘长按确定键
	 */
	public static final int BLUETOOTH_DOWN_COMMAND = 0x55;

	/**
	 * 发送方向盘按下命令
	 */
	public static final int BLUETOOTH_DOWN_COMMAND_UP = 0x63;

	/**
	 * 发送方向盘按下命令
	 */
	public static final int BLUETOOTH_DOWN_COMMAND_RELEASE = 0x65;

	/**
	 * 方向盘长按下复位键
	 */
	public static final int  BLUETOOTH_CHARGE_COMMAND = 0x71;
	
	/**
	 * One code above BLUETOOTH_CHARGE_COMMAND (0x71), which it matches by name.
	 */
	public static final int  BLUETOOTH_CHARGE_COMMAND_FINISH = 0x72;
	
	public static final int  BLUETOOTH_NORMAL_COMMAND = 0x70;
}
