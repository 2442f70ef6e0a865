/*
 * Lists the option screens. OptionCenterView picks its adapter, delete check boxes and often-used
 * address buttons from these values, and the event pages pass them to OptionTopView.setTopView for
 * their header.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

/**
 * 选项页面的类型: 决定标题文字、右边按钮以及中间列表的显示方式
 */
public enum OPTION_VIEW_TYPE {
	option_ofen_address, // 常用地址
	option_ofen_address_nodetail, // 常用地址(其他模块选点, 不进详情)
	option_destination_history, // 历史目的地
	option_destination_his_delet, // 历史目的地(删除)
	option_user_favorite, // 我的收藏
	option_user_favorite_delete, // 我的收藏(删除)
	option_help_info, // 帮助
	option_version_info, // 版本信息
	option_system_setting, // 系统设置
	option_advice_feedback, // 意见反馈
	option_route_error, // 路线错误
	option_location_error, // 位置错误
	option_icon_explain, // 图标说明
	option_disclaimer, // 免责声明
	option_voice_command, // 语音口令
	option_detail_info, // 详细信息
	option_destination_info, // 目的地信息
	option_station_info, // 站点信息
	option_track_details // 轨迹详情
}
