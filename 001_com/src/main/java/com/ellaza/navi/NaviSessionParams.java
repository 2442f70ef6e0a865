/*
 * Collects the options that NaviSession.init reads once and passes on to GpsTracker and
 * nativeInit. The constructor fills in defaults through setDefault, so callers only change the
 * fields they need.
 */
package com.ellaza.navi;

public class NaviSessionParams
{
	public int modules;
	public boolean autoTakeRoute;///控制是否自动上路,默认(true)
	public boolean autoReroute;///如果为true则自动重算,默认(true)
	public boolean autoRemoveRoute;//自动删除路线,默认(true)
	public boolean allowManualStartMode;//允许手动开始模式,默认(true)
	public boolean allowTunnelGpsPredicting;//允许隧道内GPS推算,默认(true)
	public int expandViewWidth;//放大图宽，默认(512)
	public int expandViewHeight;//放大图高,默认(512)
	public int expandViewSmallFontSize;//放大图小字体尺寸,默认(22)
	public int expandViewBigFontSize;//放大图大字体尺寸,默认(30)
	/**
	 * Defaults to 32.
	 */
	public int expandViewSuperDigitFont;
	/**
	 * Ignored when debugGPSMode is true, because init then forces core GPS on.
	 */
	public boolean useNaviCoreGPS;
	//GPS调试模式
	public boolean debugGPSMode; 
	public boolean voiceFeedback;
	
	private void setDefault()
	{
		// All six modules are on by default, which is mask 0x3F.
		modules = NaviSession.Module.all;
		autoTakeRoute = true;
		autoReroute = true;
		autoRemoveRoute = true;
		allowManualStartMode = true;
		allowTunnelGpsPredicting = true;
		expandViewWidth = 512;
		expandViewHeight = 512;
		expandViewSmallFontSize = 22;
		expandViewBigFontSize = 30;
		expandViewSuperDigitFont = 32;
		useNaviCoreGPS = false;
		debugGPSMode = false;
		voiceFeedback = true;
	}

	public NaviSessionParams()
	{
		setDefault();
	}
}
