/*
 * Option set for a navigation session. The constructor fills in defaults through setDefault, and
 * callers then override the public fields.
 */
package com.ellaza.navi;

public class NaviSessionParams {
	public int modules;
	public boolean autoTakeRoute;

	public boolean autoReroute;

	public boolean autoRemoveRoute;
	public boolean allowManualStartMode;
	public boolean allowTunnelGpsPredicting;
	
	public int     expandViewWidth;
	public int     expandViewHeight;
	public int     expandViewSmallFontSize;
	public int     expandViewBigFontSize;
	public int     expandViewSuperDigitFont;

	public boolean useNaviCoreGPS;

	public boolean debugGPSMode;
	public boolean usePacketInApk;
	public boolean voiceFeedback;

	/**
	 * modules 255 is 0xFF, all eight low bits set. The expand view defaults to 512x512 with font
	 * sizes 22, 30 and 32. The only option off by default besides debugGPSMode is useNaviCoreGPS.
	 */
	private void setDefault(){
        this.modules = 255;
        this.autoTakeRoute = true;
        this.autoReroute = true;
        this.autoRemoveRoute = true;
        this.allowManualStartMode = true;
		this.allowTunnelGpsPredicting = true;

		this.expandViewWidth = 512;
		this.expandViewHeight = 512;
		this.expandViewSmallFontSize = 22;
		this.expandViewBigFontSize = 30;
		this.expandViewSuperDigitFont = 32;
		this.useNaviCoreGPS = false;
		this.debugGPSMode = false;
		this.usePacketInApk = true;
		this.voiceFeedback = true;
	}
	
	public NaviSessionParams(){setDefault();}
}
