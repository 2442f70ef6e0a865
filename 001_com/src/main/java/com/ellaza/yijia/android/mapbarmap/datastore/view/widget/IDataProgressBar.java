package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

public interface IDataProgressBar {

	/**
	 * State codes are 1000 to 1008 with 1002 unused; setState takes one of these values.
	 */
	int STATE_INIT = 1000;
	int STATE_FINISHED = 1001;
	int STATE_LOADING = 1003;
	int STATE_WAITTING = 1004;
	int STATE_PAUSE = 1005;
	int STATE_REFRESH = 1006;
	int STATE_ERROR = 1007;
	int STATE_UNZIP = 1008;

	void setOnActionListener(OnActionListener listener);

	OnActionListener getOnActionListener();

	/**
	 * 设置当前状态
	 * @param state
	 */
	void setState(int state);

	/**
	 * 获取当前状态
	 * @return state
	 */
	int getState();

	/**
	 * 设置控制条是否自动隐藏
	 * @param isHide true-隐藏 false-显示
	 */
	void setToolsAutoHide(boolean isHide);

	/**
	 * 获取控制条是否自动隐藏
	 * @return
	 */
	boolean getToolsAutoHide();

	void setData(String data);

	void setData(String data, int color);

	void setProgress(int progress);

	int getProgress();

	/**
	 * 设置概要信息
	 * @param info
	 */
	void setInfo(String info);

	/**
	 * 获取概要信息
	 * @return
	 */
	String getInfo();

	/**
	 * 设置进度条上的文字
	 * @param progressMessage
	 */
	void setProgressMessage(String progressMessage);

	/**
	 * 设置进度条上的文字
	 * @param progressMessage
	 * @param color
	 */
	void setProgressMessage(String progressMessage, int color);

	/**
	 * 设置注册文字
	 * @param registerMessage
	 */
	void setRegisterMessage(String registerMessage);

	/**
	 * 设置注册文字
	 * @param registerMessage
	 * @param color
	 * @param isHide   是否隐藏
	 */
	void setRegisterMessage(String registerMessage, int color, boolean isHide);

	/**
	 * 获取注册文字
	 * @return
	 */
	String getRegisterMessage();

	/**
	 * 设置是否按下注册状态
	 * @param isPressed
	 */
	void setPressedState(boolean isPressed);

	/**
	 * 获取是否是按下注册状态
	 * @return
	 */
	boolean getPressedSate();

	/**
	 * 设置状态文字
	 * @param stateMessage
	 */
	void setStateMessage(String stateMessage);

	/**
	 * 设置状态文字
	 * @param stateMessage
	 * @param color
	 */
	void setStateMessage(String stateMessage, int color);

	  /**
	   * 设置地图名称
	   * @param city
	   */
	void setCity(String city);

	/**
	 * 设置地图名称
	 * @param city
	 * @param color
	 */
	void setCity(String city, int color);

	/**
	 * 设置底部框框
	 * @param isShow
	 */
	void setBorderState(boolean isShow);

	public interface OnActionListener {

		void onStart();

		void onStop();

		void onPause();

		void onResume();

		void onClickRegister();

		void onUpdate();

		void onDelete();

	}

}
