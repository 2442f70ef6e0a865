/*
 * Options page section with software-related entries: version, new features, update check,
 * sharing, feedback, help, network traffic, base data unpacking and storage location. Construction
 * inflates the layout, fills in the version text and attaches one click listener per entry. Most
 * listeners build a ViewPara with an action type and hand it to the OptionMainTabViewEvent given
 * through setOptionViewEvent, which must be set before those entries are clicked. The traffic
 * entry instead opens a dialog. Its figures come from getCurrentNetFlow, which subtracts stored
 * baselines from the app's traffic counters, and from setNetFlowValue, which scales byte counts
 * into readable units.
 */
package com.ellaza.yijia.android.mapbarmap.option.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionMainTabViewEvent;
import com.ellaza.yijia.android.mapbarmap.share.ShareAction;
import com.ellaza.yijia.android.mapbarmap.share.model.ShareModel;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.UpdateProcess;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.text.DecimalFormat;

public class OptionMainSoftView extends LinearLayout {

	private Context mContext;
	private View mParentLayout;
	private OptionMainTabViewEvent mOpentionViewEvent;

	public OptionMainSoftView(Context context) {
		super(context);
		initView(context);
		initListener();
	}

	public OptionMainSoftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initListener();
	}

	private void initView(Context context) {
		mContext = context;
		mParentLayout = LayoutInflater.from(context).inflate(
				R.layout.option_soft_view, this);
		// setVersion writes into views of the layout just inflated, so it must follow inflation.
		setVersion(context);
	}

	private void initListener() {
		mParentLayout.findViewById(R.id.option_soft_view_version_info)
				.setOnClickListener(showVersionInfoListener);
		mParentLayout.findViewById(R.id.option_soft_view_new_feature)
				.setOnClickListener(newFeatureListener);
		mParentLayout.findViewById(R.id.option_check_software_update)
				.setOnClickListener(checkSoftwareUpdateListener);
		mParentLayout.findViewById(R.id.option_share).setOnClickListener(
				shareListener);
		mParentLayout.findViewById(R.id.option_feedback).setOnClickListener(
				feedbackListener);
		mParentLayout.findViewById(R.id.option_help).setOnClickListener(
				helpListener);
		mParentLayout.findViewById(R.id.option_net_flow).setOnClickListener(
				netFlowListener);
		mParentLayout.findViewById(R.id.option_zip_id).setOnClickListener(
				unzipBaseListener);
		mParentLayout.findViewById(R.id.option_sdcard_setting)
				.setOnClickListener(mSdcardSettingListener);
	}

	private View.OnClickListener showVersionInfoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(9);
			mOpentionViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
		}
	};
	
	private View.OnClickListener checkSoftwareUpdateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a network link the update check is not started, and a long toast explains
			// why instead.
			if(NetInfoUtil.getInstance().isNetLinked()){
				UpdateProcess.getInstance(mContext).checkAppUpdated(false);
			}else{
				Toast.makeText(getContext(), R.string.mapbar_alert_location_nonet, Toast.LENGTH_LONG).show();
			}
		}
	};

	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name = "不认路就用图吧导航，觉得不错，推荐你也来试试。快来下载吧：\nhttp://www.navi.example";
			// The message is empty because startShare uses only the name.
			startShare(name, "");
		}
	};

	private View.OnClickListener feedbackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(11);
			vp.arg1 = 0;
			UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
			umengFeedBackBean.setFbType("意见反馈");
			vp.setObj(umengFeedBackBean);
			// Opens the feedback screen directly with the bean rather than going through the view
			// event.
			Utils.startFeedBackActivity(mContext, umengFeedBackBean);
		}
	};
	
	private View.OnClickListener helpListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(8);
			mOpentionViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
		}
	};
	

	/**
	 * Traffic figures are filled in by getCurrentNetFlow and read by netFlowDialog. They are boxed
	 * Longs, so they stay null until the first call.
	 */
	private Long currentReceiveData;
	private Long currentSendData;
	private int mapbarUid;
	private View.OnClickListener netFlowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// FROYO is API 8, where the per-uid TrafficStats counters became available; older
			// systems get a toast instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				netFlowDialog(mContext);
			}else{
				Toast.makeText(mContext, mContext.getString(R.string.sdk_low_level), Toast.LENGTH_SHORT).show();
			}
		}
	};
	private View.OnClickListener mSdcardSettingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Changing the data path needs a second storage location. With only the default card,
			// a toast says the path cannot be changed.
			if(SdcardExtendUtil.isExsitsApp2sd()){
				ViewPara vp = new ViewPara();
				vp.setActionType(1024);
				mOpentionViewEvent.sendActionAndPushHistory(vp);
			}else{
				Toast.makeText(getContext(), "您的设备当前只有一个默认存储卡，不能更改数据存放路径。", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener guideviewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(14);
			mOpentionViewEvent.sendActionAndPushHistory(vp,
					OptionAction.class);
		}
	};
	private View.OnClickListener unzipBaseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(1004);
			vp.arg1 = 1;
			mOpentionViewEvent.sendActionAndPushHistory(vp,
					DataStoreAction.class);
		}
	};
	
	private View.OnClickListener newFeatureListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(17);
			mOpentionViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
		}
	};

	private void startShare(String name, String message) {
		ViewPara para = new ViewPara();
		// The share model, carrying the name, the splash image and the MATRIX scale type, travels
		// as the ViewPara object to ShareAction.
		para.setActionType(1024);
		ShareModel model = new ShareModel();
		model.setName(name);
		model.setResId(R.drawable.splash);
		model.setScaleType(ImageView.ScaleType.MATRIX);
		para.setObj(model);
		mOpentionViewEvent.sendActionAndPushHistory(para, ShareAction.class);
	}

	public void setOptionViewEvent(OptionMainTabViewEvent OpentionViewEvent) {
		this.mOpentionViewEvent = OpentionViewEvent;
	}

	private void setVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The metaData entries SVN_VERSION and SVN_PATH decide the label. When the path holds
			// no "tags", the version is shown with the revision in parentheses on a second line;
			// for example, a revision of 1234 gives " (1234)". Otherwise, including when SVN_PATH
			// is absent, only the version name is shown.
			String svnversion = " (" + appInfo.metaData.get("SVN_VERSION")
					+ ")";
			String svnpath = appInfo.metaData.getString("SVN_PATH");

			if (null != svnpath && !svnpath.contains("tags")) // branch版本，显示SVN版本号
			{
				((TextView) mParentLayout.findViewById(R.id.option_version))
						.setText(new StringBuilder(String.valueOf(version)).append("\n").append(
								svnversion).toString());
			} else // tags版本，只显示版本号
			{
				((TextView) mParentLayout.findViewById(R.id.option_version))
						.setText(version);
			}
			((TextView) mParentLayout.findViewById(R.id.option_feature_info))
					.setText(new StringBuilder(String.valueOf(version)).append("的版本特性").toString());
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, both version texts keep their layout defaults.
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出提醒购买流量对话框
	 * 
	 * @param context
	 */
	public void netFlowDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The custom layout is set right after show(). Every findViewById below searches this
		// layout, so it must come first.
		dialog.show();
		dialog.setContentView(R.layout.option_dialog_netflow);

		// Refreshes the traffic fields before they are read. Without it, the sums below would
		// unbox null on the first opening.
		getCurrentNetFlow();
		TextView title = (TextView) dialog.findViewById(R.id.option_netflow_title);
		String t = context.getString(R.string.option_netflow_total_title);
		title.setText(String.format(t, setNetFlowValue(currentReceiveData + currentSendData)));

		((TextView) dialog.findViewById(R.id.option_netflow_total))
		.setText("总数据量："
				+ Html.fromHtml("<font color='#ff0063af'>"
						+ setNetFlowValue(currentReceiveData + currentSendData)+ "</font>"));
		((TextView) dialog.findViewById(R.id.option_netflow_receive))
		.setText("接受数据："
				+ Html.fromHtml("<font color='#ff0063af'>"
						+ setNetFlowValue(currentReceiveData) + "</font>"));
		((TextView) dialog.findViewById(R.id.option_netflow_send))
		.setText("发送数据："
				+ Html.fromHtml("<font color='#ff0063af'>"
						+ setNetFlowValue(currentSendData) + "</font>"));

		dialog.findViewById(R.id.option_netflow_buy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ends the analytics page session for the options screen before switching
						// to the data store with action type 1001.
						MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.OptionActivity");
						// 启动数据商店...
						ViewPara vp = new ViewPara();
						vp.actionType = 1001;
						mOpentionViewEvent.sendActionAndPushHistory(vp,
								DataStoreAction.class);
						dialog.cancel();
					}
				});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/**
	 * 获取当前流量数据
	 */
	public void getCurrentNetFlow() {
		// TrafficStats counters are cumulative per uid, so the app's uid is taken from the
		// application object.
		mapbarUid = ((NaviApplication)(mContext.getApplicationContext())).getMapBarUid();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		currentReceiveData = TrafficStats.getUidRxBytes(mapbarUid);
		currentSendData = TrafficStats.getUidTxBytes(mapbarUid);
		// These baselines are read under these keys and default to 0 when absent, in which case
		// the whole counter is reported.
		Long lastTimeReciveData = sp.getLong("lastTimeReciveData", 0);
		Long lastTimeSendData = sp.getLong("lastTimeSendData", 0);
		// Only a reading above the baseline counts. For example, 5000 received against a baseline
		// of 2000 gives 3000. A reading at or below the baseline gives 0, such as
		// TrafficStats.UNSUPPORTED (-1) against the default 0.
		if (currentReceiveData > lastTimeReciveData) {
			currentReceiveData -= lastTimeReciveData;
		} else {
			currentReceiveData = 0L;
		}

		if (currentSendData > lastTimeSendData) {
			currentSendData -= lastTimeSendData;
		} else {
			currentSendData = 0L;
		}
	}

	private String setNetFlowValue(Long netFlowValue) {
		String standNetFlowValue;
		// Thresholds are strict, with units of 1024. Exactly 1024 bytes prints "1024 b", 1536
		// prints "1.50 K", and 3 * 1024 * 1024 prints "3.00 MB"; values above 1024^3 get " G".
		if (netFlowValue > 1024 * 1024 * 1024L) {
			DecimalFormat df = new DecimalFormat("##0.00");
			// Float division keeps the fraction, and the pattern ##0.00 always shows two decimals.
			standNetFlowValue = df.format(netFlowValue / 1024F / 1024 / 1024)
					+ " G";
		} else if (netFlowValue > 1024 * 1024L) {
			DecimalFormat df = new DecimalFormat("##0.00");
			standNetFlowValue = df.format(netFlowValue / 1024F / 1024) + " MB";
		} else if (netFlowValue > 1024L) {
			DecimalFormat df = new DecimalFormat("##0.00");
			standNetFlowValue = df.format(netFlowValue / 1024F) + " K";
		} else {
			// Values of 1024 or less, including 0, print as the raw count with no decimals.
			standNetFlowValue = netFlowValue + " b";
		}

		return standNetFlowValue;
	}
}
