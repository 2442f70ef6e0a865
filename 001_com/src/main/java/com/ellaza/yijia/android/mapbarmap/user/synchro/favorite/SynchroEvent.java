package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

/***
 * @ClassName: SynchroEvent
 * @Description: 暂未实现<br>
 */
public class SynchroEvent {
	
}
