package com.ellaza.android.machine.service;

/**
 * 蓝牙命令
 * 
 */
public class BluetoothCommand {
	/**
	 * up,键按下
	 */
	public static final int BLUETOOTH_UP_COMMAND_DOWN = 0x53;
	/**
	 * up,键抬起
	 */
	public static final int BLUETOOTH_UP_COMMAND_UP = 0x61;
	/**
	 * right,方向键按下
	 */
	public static final int BLUETOOTH_RIGHT_COMMAND_DOWN = 0x52;
	/**
	 * right,方向键抬起
	 */
	public static final int BLUETOOTH_RIGHT_COMMAND_UP = 0x64;
	/**
	 * sure,确认键按下
	 */
	public static final int BLUETOOTH_DOWN_COMMAND = 0x55;
	/**
	 * sure,确认键-按下
	 */
	public static final int BLUETOOTH_DOWN_COMMAND_DOWN = 0x51;
	/**
	 * sure,确认键-释放
	 */
	public static final int BLUETOOTH_DOWN_COMMAND_RELEASE = 0x65;
	/**
	 * sure,确认键抬起
	 */
	public static final int BLUETOOTH_DOWN_COMMAND_UP = 0x63;
	/**
	 * home,主页键返回
	 */
	public static final int BLUETOOTH_HOME_COMMAND = 0x56;
	/**
	 *  home,主页键返回-释放
	 */
	public static final int BLUETOOTH_HOME_COMMAND_RELEASE = 0x66;
	/**
	 * left,方向键按下
	 */
	public static final int BLUETOOTH_LEFT_COMMAND_DOWN = 0x54;
	/**
	 * left,方向键抬起
	 */
	public static final int BLUETOOTH_LEFT_COMMAND_UP = 0x62;
	/**
	 * BlueTooth Discern,电键语音识别
	 */
	public static final int BLUETOOTH_NORMAL_COMMAND = 0x70;
	/**
	 * charge in ,充电到位
	 */
	public static final int BLUETOOTH_CHARGE_COMMAND = 0x71;
	/**
	 * charging finish1,充电过程中到位
	 */
	public static final int BLUETOOTH_CHARGE_COMMAND_FINISH = 0x72;
}
