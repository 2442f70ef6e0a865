package com.ellaza.yijia.android.mapbarmap.nearby.view.widget;

/**
 * Hot-category kinds. Comments give the shown label.
 */
public enum enumHotType {
	accompany,//随便转转
	bus,//公交
	parking,//停车
	oilstation,//加油站
	restaurant,//美食
	hotel,//酒店
	bank,//银行
	supermarket//超市
}
