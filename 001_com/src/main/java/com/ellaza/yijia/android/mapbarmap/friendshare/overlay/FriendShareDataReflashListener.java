package com.ellaza.yijia.android.mapbarmap.friendshare.overlay;

/**数据刷新监听
 */
public interface FriendShareDataReflashListener {
	/**数据刷新
	 */
	public void dataReflash();
}
