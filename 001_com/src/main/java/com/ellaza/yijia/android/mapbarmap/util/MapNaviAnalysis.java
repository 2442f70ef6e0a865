package com.ellaza.yijia.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.statistics.MapbarExternal;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

/**
 * Facade that forwards analytics calls to both Umeng (MobclickAgent) and MapbarExternal, with a
 * separate block list for each backend.
 */
public class MapNaviAnalysis
{

	/**
	 * Event ids or labels in this set are never sent to Umeng. Matching is exact, except for the
	 * substring match done for "datamanage_event" labels.
	 */
	private static HashSet<String> listHideEventName = new HashSet<String>();

	/**
	 * Event ids in this set are never sent to MapbarExternal. It is checked against the event id
	 * only, never against the label.
	 */
	private static HashSet<String> listHideMapbarEventId = new HashSet<String>();

	/**
	 * The sets are filled once at class load and never changed afterwards, so concurrent reads
	 * from contains need no locking.
	 */
	static
	{
		listHideEventName.add("地图下载");
		listHideEventName.add("特色数据");
		listHideEventName.add("激活");
		listHideEventName.add("激活成功");
		listHideEventName.add("激活失败");

		listHideEventName.add("免费积分");
		listHideEventName.add("下载全国免费数据");
		listHideEventName.add("购买专业版本数据");
		listHideEventName.add("购买特色数据电子眼");
		listHideEventName.add("手机支付购买");
		listHideEventName.add("网站支付购买");
		listHideEventName.add("充值卡支付购买");
		listHideEventName.add("银联支付购买");
		listHideEventName.add("手机话费支付");
		listHideEventName.add("免费积分换购");
		listHideEventName.add("电信话费支付");

		listHideEventName.add("手机支付购买成功");
		listHideEventName.add("手机支付购买失败");
		listHideEventName.add("手机支付授权失败");
		listHideEventName.add("手机支付自动重新获取授权");
		listHideEventName.add("手机支付获取授权重试操作");

		listHideEventName.add("支付宝:操作成功");
		listHideEventName.add("支付宝:系统异常");
		listHideEventName.add("支付宝:数据格式不正确");
		listHideEventName.add("支付宝:该用户绑定的支付宝账户被冻结或不允许支付");
		listHideEventName.add("支付宝:该用户已接触绑定");
		listHideEventName.add("支付宝:订单支付失败");
		listHideEventName.add("支付宝:重新绑定账号");
		listHideEventName.add("支付宝:支付服务正在进行升级操作");
		listHideEventName.add("支付宝:用户中途取消支付操作");
		listHideEventName.add("支付宝:联网失败或没有网络");
		listHideEventName.add("支付宝:服务器繁忙");
		listHideEventName.add("支付宝:价格提示框选择取消");

		listHideEventName.add("手机话费:支付成功");
		listHideEventName.add("手机话费:支付失败或取消");
		listHideEventName.add("手机话费:无SIM卡");
		listHideEventName.add("手机话费:非移动卡");
		listHideEventName.add("手机话费:联网失败或没有网络");
		listHideEventName.add("手机话费:取消安装插件");
		listHideEventName.add("手机话费:取消升级插件");
		listHideEventName.add("手机话费:价钱提示框选择取消");
		listHideEventName.add("手机话费:服务器繁忙");

		listHideEventName.add("电信话费:无SIM卡");
		listHideEventName.add("电信话费:非电信卡");
		listHideEventName.add("电信话费:联网失败或没有网络");
		listHideEventName.add("电信话费:提示框选择确认");
		listHideEventName.add("电信话费:提示框选择取消");
		listHideEventName.add("电信话费:服务器繁忙");

		listHideEventName.add("数据页面---增强版电子眼按钮");
		listHideEventName.add("数据详情页面---立即下载按钮（增强版电子眼）");
		listHideEventName.add("增强版电子眼页面---手机支付宝购买");
		listHideEventName.add("增强版电子眼页面---移动手机话费支付");
		listHideEventName.add("增强版电子眼页面---电信手机话费支付");
		listHideEventName.add("增强版电子眼页面---银联在线支付");
		listHideEventName.add("增强版电子眼页面---手机充值卡支付");

		listHideEventName.add("edrive_event");
		listHideEventName.add("ecar_event");

		listHideEventName.add("开始下载免费普通数据");
		listHideEventName.add("新交规我不怕");
		listHideEventName.add("带着粽子去郊游");
		listHideEventName.add("免费数据");
		listHideEventName.add("增强版电子眼");

		listHideEventName.add("包月-全国数据-包月购买");
		listHideEventName.add("包月-全国数据-检查数据权限");
		listHideEventName.add("包月-本机号码付费");
		listHideEventName.add("包月-其他号码付费");
		listHideEventName.add("包月-本机号码付费-自动发短信");
		listHideEventName.add("包月-本机号码付费-检查数据权限");
		listHideEventName.add("包月-其它号码付费-检查数据权限");
		listHideEventName.add("包月-订单未支付成功");

		listHideMapbarEventId.add("search_event");
		listHideMapbarEventId.add("nearby_event");
		listHideMapbarEventId.add("route_event");
		listHideMapbarEventId.add("option_event");
		listHideMapbarEventId.add("share_event");
		listHideMapbarEventId.add("navi_event");
		listHideMapbarEventId.add("other_event");
		listHideMapbarEventId.add("god_please_event");
		listHideMapbarEventId.add("location_share_event");
	}

	public static boolean isHideEventId(String eventId)
	{
		// A null eventId returns false here, because HashSet accepts null lookups; the event is
		// then passed on to MapbarExternal.
		return listHideMapbarEventId.contains(eventId);
	}

	/**
	 * Report a crash or exception that you have caught in your application.
	 * 
	 * @param ctx
	 *            The context of current Activity or Service.
	 */
	public static void onError(Context ctx)
	{
		MobclickAgent.onError(ctx);
	}

	/**
	 * The event is of unique type, it is treated as being occurred once each
	 * time it is called.
	 * 
	 * @param ctx
	 * @param eventId
	 */
	public static void onEvent(Context ctx, String eventId)
	{
		// 友盟统计,过滤掉作废的统计事件
		if (!listHideEventName.contains(eventId))
		{
			// The single-argument overload checks only the eventId against listHideEventName,
			// since there is no label to test.
			MobclickAgent.onEvent(ctx, eventId);
		}

		// mapbar自己的统计
		if (!isHideEventId(eventId))
		{
			// This runs independently of the Umeng check above, so an event blocked for Umeng can
			// still reach MapbarExternal, and the reverse also holds.
			MapbarExternal.onEvent(ctx, eventId);

		}
	}

	/**
	 * The event is of a type that has a label. Events of the same type but with
	 * different labels are counted separately.
	 * 
	 * @param ctx
	 * @param eventId
	 * @param label
	 */
	public static void onEvent(Context ctx, String eventId, String label)
	{
		// 友盟统计，过滤掉作废的统计事件
		if (!isHidedEventName(eventId, label))
		{
			// The event is dropped for Umeng when either the id or the label is in the block list.
			MobclickAgent.onEvent(ctx, eventId, label);
		}

		// mapbar自己的统计
		if (!isHideEventId(eventId))
		{
			MapbarExternal.onEvent(ctx, eventId, label);
		}

	}

	/**
	 * The event is of a type that has a label, with a numeric accumulator. The
	 * accumulator associated with the label is incremented by the specified
	 * amount.
	 * 
	 * @param ctx
	 *            The context of current Activity or Service.
	 * @param eventId
	 *            eventId
	 * @param label
	 *            event label
	 * @param accumulation
	 *            increased count by the specified accumulation
	 */
	public static void onEvent(Context ctx, String eventId, String label, int accumulation)
	{
		// 友盟统计，过滤掉作废的统计事件
		if (!isHidedEventName(eventId, label))
		{
			MobclickAgent.onEvent(ctx, eventId, label, accumulation);
		}

		// mapbar自己的统计
		if (!isHideEventId(eventId))
		{
			MapbarExternal.onEvent(ctx, eventId, label, accumulation);
		}

	}

	/**
	 * 是否需要隐藏数据
	 * 
	 * @param eventId
	 * @param label
	 */
	private static boolean isHidedEventName(String eventId, String label)
	{
		// Any exception or error while checking is treated as "hide", so a failed check suppresses
		// the Umeng event instead of reporting it.
		try
		{
			// Either field alone is enough. For example, onEvent(ctx, "x", "免费数据") is hidden
			// because the label matches.
			if (listHideEventName.contains(eventId) || listHideEventName.contains(label))
			{
				return true;
			}

			// For "datamanage_event" only, a label that merely contains a blocked name is hidden.
			// For example, "地图下载-北京" matches "地图下载". This costs a full scan of the set on each
			// call.
			if ("datamanage_event".equals(eventId))
			{
				for (String eventName : listHideEventName)
				{
					// A null label never matches, and the null check keeps label.contains from
					// being called on null.
					if (label != null && label.contains(eventName))
					{
						return true;
					}
				}
			}

		} catch (Exception e)
		{
			return true;
		} catch (Throwable e)
		{
			return true;
		}

		return false;
	}

	/**
	 * 在onPause方法中通过调用该方法进行时长统计。<br>
	 * 在onPause()方法内使用该函数,传入当前Activity对象。
	 * 
	 * @param ctx
	 *            Context当前的Activity或者Service。
	 */
	public static void onPause(Context ctx)
	{
		// Both backends get the pause, and there is no filtering here. Calls should pair with
		// onResume for the same Context so that durations are measured.
		MobclickAgent.onPause(ctx);
		// mapbar自己的统计
		MapbarExternal.onPause(ctx);
	}

	/**
	 * 在onResume方法中通过调用该方法进行时长统计。<br>
	 * 在onResume()方法内使用该函数,传入当前Activity对象。
	 * 
	 * @param ctx
	 *            Context当前的Activity或者Service。
	 */
	public static void onResume(Context ctx)
	{
		MobclickAgent.onResume(ctx);

		// mapbar自己的统计
		MapbarExternal.onResume(ctx);
	}

	/**
	 * 刷新mapbar统计的在线配置。
	 */
	public static void updateOnlineConfig(Context context)
	{
		MapbarExternal.updateOnlineConfig(context);
	}

	/**
	 * These named pause and resume calls go only to MapbarExternal; Umeng sees nothing from them.
	 */
	public static void onPause(Context ctx, String name)
	{
		MapbarExternal.onPause(ctx, name);
	}

	public static void onResume(Context ctx, String name)
	{
		MapbarExternal.onResume(ctx, name);
	}

}
