/*
 * Shows a grid of car-owner service entries and routes each tap to a screen, a web page type, an
 * external app or an asynchronous e-driver search. The ad switch, read from default shared
 * preferences when the view is built, picks one of two label and icon sets. The same switch shifts
 * the positions in onItemClick: with it on, an extra insurance entry sits at position 2 and pushes
 * the later entries down one slot. Most taps set the static WEBVIEW_TYPE and then dispatch through
 * the OptionMainTabViewEvent given to setViewEvent. The e-driver search shows a cancellable dialog
 * and sends a task tagged with aTask_key, and setEDriveDataView later accepts only a result
 * carrying that same key.
 */
package com.ellaza.yijia.android.mapbarmap.option.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.statistics.data.Collection;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.WebkitActivity;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;
import com.ellaza.yijia.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.friendshare.view.FriendLocationSharingActivity;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.bean.EDriverResult;
import com.ellaza.yijia.android.mapbarmap.option.view.AppSuggestView;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionMainTabViewEvent;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionWebView;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

/**
 * Acts as its own grid click listener and as the cancel listener of the e-driver progress dialog,
 * so cancelling that dialog abandons the pending search.
 */
public class OptionMainWebView extends LinearLayout implements AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
    private final int OPTION_CALCULATOR = 0;
    private final int OPTION_INSURANCE = 1;
    private final int OPTION_SOS = 2;
    private final int OPTION_ACCIDENT = 3;
    private final int OPTION_EDRIVE = 4;
    private final int OPTION_FIND = 5;
    private final int OPTION_WEATHER = 6;
    private final int OPTION_ACCOMPANY = 7;
    private final int OPTION_APP = 8;
    private final int OPTION_VIOLATION = 9;
    /**
     * Static and assigned in initView before MyAdapter is built, because the adapter constructor
     * reads it to choose its arrays; onItemClick reads the same value, so labels and click
     * positions stay matched.
     */
    private static boolean showAd;

    private GridView mGridView;
    private MyAdapter mAdapter;
    private View mParentLayout;
    private Context mContext;

    /**
     * Set by onItemClick before its final dispatch: 4 opens WebkitActivity, 7 starts the e-driver
     * search, 8 sends the ad action, and any other value sends action 15 to OptionAction. Being
     * public and static, it keeps its last value after the tap.
     */
    public static int WEBVIEW_TYPE = 0;
    private OptionMainTabViewEvent mViewEvent;
    /**
     * Pixel distance that getCursorPostion moves the screen point before converting it to map
     * coordinates.
     */
    private int mRadious = 30;
    /**
     * Kept static and reused, so a second message replaces the text of the existing toast instead
     * of queuing another one.
     */
    private static Toast unDeleteToast;
    /**
     * Key of the pending e-driver request, made in searchEDriver, compared in setEDriveDataView
     * and set to -1 by onCancel.
     */
    private static int aTask_key;
    /**
     * Static reference to the single e-driver progress dialog; showProgressBar dismisses any
     * previous one before replacing it.
     */
    private static ProgressDialog searchPro;

    /**
     * 该功能首次点击的标记
     */
    private String NEW_FUC_EDRIVE = "option_webview_new_func_edrive";
    private String NEW_FUC_VIOLATION = "option_webview_new_func_violation";

    public OptionMainWebView(Context context) {
        super(context);
        initView(context);
        mContext = context;
    }

    public OptionMainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        mContext = context;
    }

    private void initView(Context context) {
        // Must be assigned first, because getLocalSwitch below reads preferences through mContext;
        // the constructors assign mContext only after initView returns, which would be too late.
        mContext = context;

        // Passing this as the root attaches the inflated layout to this LinearLayout, so the
        // return value is this view itself.
        mParentLayout = LayoutInflater.from(context).inflate(R.layout.option_owner_service, this);

        mGridView = (GridView) mParentLayout.findViewById(R.id.option_owner_service_gridview);
        // Must run before the adapter is constructed, since MyAdapter picks its label and icon
        // arrays from showAd.
        showAd = getLocalSwitch();

        mAdapter = new MyAdapter(context);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }


    /**
     * Returns false when the channel string has a second space-separated token whose lower-case
     * form equals an entry of AppSuggestView.UNDESPLAY_ITEMS; for example, a channel "abc xyz" is
     * compared by "xyz". A channel with no space always gives true. getCount uses the result to
     * drop the last grid entry.
     */
    public boolean isShowApp() {
        Boolean isDisplay = true;
        for (int j = 0; j < OptionWebView.UNDESPLAY_ITEMS.length; j++) {
            //当功能控制为不显示，且当前渠道也属于该渠道时
            if (Collection.getChannel(getContext()).split(" ").length > 1 && Collection.getChannel(getContext()).split(" ")[1].toLowerCase().equals(AppSuggestView.UNDESPLAY_ITEMS[j])) {
                isDisplay = false;
                break;
            }
        }
        return isDisplay;
    }

    /**
     * 读取广告开关，默认开启
     *
     * @return
     */
    private boolean getLocalSwitch() {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing MAP_AD_SWITCH key counts as on.
        return mPreferences.getBoolean("MAP_AD_SWITCH", true);
    }

    public void setViewEvent(OptionMainTabViewEvent viewEvent) {
        this.mViewEvent = viewEvent;
    }

    public MyAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Positions 0 and 2 skip the network check; with the ad switch on, position 2 is the
        // insurance entry, and with it off it is the rescue entry.
        if ((position != 2 && position != 0) && !NetInfoUtil.getInstance().isNetLinked()) {
            Toast.makeText(mContext, "网络暂时无法连接，请稍候再试", Toast.LENGTH_SHORT).show();
        } else {
            // With showAd on, each case from 3 up does what the previous case does with it off,
            // matching the ad array's extra entry at index 2; so E-drive is position 5 with ads
            // and 4 without.
            switch (position) {
                case 0:
                    // Violation lookup sends action 4096 to CVAction and returns, so the
                    // WEBVIEW_TYPE dispatch below is skipped.
                    setClicked(NEW_FUC_VIOLATION);
                    ViewPara violationPara = new ViewPara();
                    violationPara.setActionType(4096);
                    NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(violationPara, CVAction.class);
                    MapNaviAnalysis.onEvent(getContext(), "option_event", "车主服务-违章查询");
                    return;
                case 1:
                    WEBVIEW_TYPE = 4;
                    MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-车险计算器");
                    break;
                case 2:
                    if (showAd) {
                        WEBVIEW_TYPE = 8;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险");
                        break;
                    } else {
                        WEBVIEW_TYPE = 3;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-一键救援");
                        break;
                    }
                case 3:
                    if (showAd) {
                        WEBVIEW_TYPE = 3;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-一键救援");
                        break;
                    } else {
                        WEBVIEW_TYPE = 2;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-事故认定");
                        break;
                    }
                case 4:
                    if (showAd) {
                        WEBVIEW_TYPE = 2;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-事故认定");
                        break;
                    } else {
                        setClicked(NEW_FUC_EDRIVE);
                        WEBVIEW_TYPE = 7;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "E代驾");
                        break;
                    }
                case 5:
                    if (showAd) {
                        setClicked(NEW_FUC_EDRIVE);
                        WEBVIEW_TYPE = 7;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "E代驾");
                        break;
                    } else {
                        // The friend-circle entry shows the shared progress indicator for about
                        // four seconds, starts its activity and returns without dispatch.
                        showProgressDialog();
                        MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈入口用户中心");
                        mContext.startActivity(new Intent(mContext, FriendLocationSharingActivity.class));
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-朋友圈");
                        return;
                    }
                case 6:
                    if (showAd) {
                        showProgressDialog();
                        MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈入口用户中心");
                        mContext.startActivity(new Intent(mContext, FriendLocationSharingActivity.class));
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-朋友圈");
                        return;
                    } else {
                        WEBVIEW_TYPE = 1;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-天气预报");
                    }
                    break;
                case 7:
                    if (showAd) {
                        WEBVIEW_TYPE = 1;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-天气预报");
                        break;
                    } else {
                        // The group-buy entry either prompts to install the companion app or
                        // launches it, and returns without dispatch.
                        checkAppState();
                        return;
                    }
                case 8:
                    if (showAd) {
                        checkAppState();
                        return;
                    } else {
                        WEBVIEW_TYPE = 0;
                        MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-应用推荐");
                        break;
                    }
                case 9:
                    WEBVIEW_TYPE = 0;
                    MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-应用推荐");
                    break;
                case 10:
                    WEBVIEW_TYPE = 0;
                    MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-应用推荐");
                    break;
            }
            // Reached only by cases that break; each of them has just set WEBVIEW_TYPE, so the
            // branch follows this tap and not an earlier one.
            if (WEBVIEW_TYPE == 4) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebkitActivity.class);
                mContext.startActivity(intent);
            } else if (WEBVIEW_TYPE == 7) {
                MapNaviAnalysis.onEvent(mContext, "option_event", "E代驾");
                searchEDriver();
            } else if (WEBVIEW_TYPE == 8) {
                ViewPara vp = new ViewPara();
                vp.setActionType(6);
                // Requires setViewEvent to have been called first, as do the e-driver and default
                // branches.
                mViewEvent.sendActionAndPushHistory(vp, AdAction.class);
            }
            else {
                ViewPara vp = new ViewPara();
                vp.setActionType(15);
                mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
            }

        }
    }

    /**
     * A missing companion package, or one with a version code below 250, leads to the install
     * prompt; otherwise the app is launched with the group-buy label.
     */
    private void checkAppState() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(
                    "com.ellaza.yijia.android.accompany", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo == null) {
            install();

        } else if (packageInfo.versionCode < 250) {
            install();
        } else {
            callAccompany("周边团购(荐)");
        }
    }

    /**
     * Shows the cancellable progress dialog, tags the request with a fresh key from Global and
     * sends action 18 with the centre's integer latitude and longitude; the answer comes back
     * through setEDriveDataView.
     */
    private void searchEDriver() {
        POIObject centerPOI = checkCenterPoi();
        Bundle bundle = new Bundle();
        FuncPara para = new FuncPara();
        showProgressBar(R.string.please_wait);
        para.setActionType(18);
        aTask_key = Global.generateATaskKey();
        para.setaTask_key(aTask_key);
        bundle.putInt("latitude", centerPOI.getLat());
        bundle.putInt("lontitude", centerPOI.getLon());
        para.setObj(bundle);
        mViewEvent.sendAction(para);
    }

    /**
     * When the cursor is not centred, this derives a point from the screen's centre at angle 90.
     * It also stores the point as the application's centre POI, as a side effect.
     */
    private POIObject checkCenterPoi() {
        POIObject poiObject;
        // When the cursor is centred the user's own position is used as is, and the application's
        // centre POI is left unchanged.
        if (NaviManager.getNaviManager().isCursorCener()) {
            poiObject = ((NaviApplication) mContext.getApplicationContext()).getMyPosPoi();
        } else {
            // The screen centre is half the screen width and height, taken from the application
            // object.
            Point centerPoint = getCursorPostion(new Point(((NaviApplication) mContext.getApplicationContext()).getScreenWidth() / 2, ((NaviApplication) mContext.getApplicationContext()).getScreenHeight() / 2), 90, NaviManager.getNaviManager().getNaviMapView().getController());
            poiObject = new POIObject();
            poiObject.setLon(centerPoint.x);
            poiObject.setLat(centerPoint.y);
            ((NaviApplication) mContext.getApplicationContext()).setCenterPoi(poiObject);
        }
        return poiObject;
    }

    /**
     * Moves `center` in place by mRadious (30 px) in the direction of `angle`, then converts it to
     * world coordinates. The caller's Point is changed. Example: angle 90 gives d = 90, so (540,
     * 960) becomes (540, 930).
     */
    public Point getCursorPostion(Point center, double angle, MapController proj) {
        if (angle >= 0) {
            double d = 180 - angle;
            double angle2 = d * Math.PI / 180;
            double x = Math.cos(angle2) * mRadious;
            double y = Math.sin(angle2) * mRadious;
            // The exact axis angles add or subtract the whole radius instead of the truncated
            // trigonometric values.
            if (d == 0) {
                center.x = center.x + mRadious;
            } else if (d == 90) {
                center.y = center.y - mRadious;
            } else if (d == 180) {
                center.x = center.x - mRadious;
            } else {
                // Example: angle 45 gives d = 135, x = -21.21 and y = 21.21, so (540, 960) becomes
                // (518, 938) after the int casts truncate 518.79 and 938.79.
                center.x = (int) (center.x + x);
                // java界面坐标系统y轴向下，与数学界面相反
                center.y = (int) (center.y - y);

            }
        } else {
            // For negative angles, d = angle + 180 and y is added rather than subtracted. Example:
            // angle -90 gives d = 90, so (540, 960) becomes (540, 990).
            double d = angle + 180;
            double angle2 = d * Math.PI / 180;
            double x = Math.cos(angle2) * mRadious;
            double y = Math.sin(angle2) * mRadious;
            if (d == 0) {
                center.x = center.x + mRadious;
            } else if (d == 90) {
                center.y = center.y + mRadious;
            } else if (d == 180) {
                center.x = center.x - mRadious;
            } else {
                center.x = (int) (center.x + x);
                center.y = (int) (center.y + y);
            }
        }
        // The map controller turns the shifted screen point into world coordinates, which
        // checkCenterPoi stores as longitude (x) and latitude (y).
        return proj.screen2World(new PointF(center.x, center.y));
    }

    public void showToast(Context context, String str) {
        if (unDeleteToast != null) {
            unDeleteToast.setText(str);
            unDeleteToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            unDeleteToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        }
        unDeleteToast.show();
    }

    /**
     * Cancelling this dialog, for example with the back key, calls onCancel on this view.
     */
    private void showProgressBar(int msg) {
        if (searchPro != null)
            searchPro.dismiss();
        searchPro = new ProgressDialog(mContext);
        searchPro.setMessage(mContext.getString(msg));
        searchPro.setOnCancelListener(this);
        searchPro.show();
    }

    /**
     * Does nothing when no dialog is showing; clearing the field makes a later call do nothing
     * too.
     */
    private void hideProgressbar() {
        if (searchPro != null) {
            searchPro.dismiss();
            searchPro = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        FuncPara fp = new FuncPara();
        fp.actionType = 5005;
        fp.setaTask_key(aTask_key);
        mViewEvent.sendAction(fp, SearchAction.class);
        aTask_key = -1;
    }

    /**
     * Hides the dialog before any check, so it also closes for stale or malformed results. Only a
     * result whose arg2 equals the pending key and whose object is an EDriverResult goes on; a
     * result code other than 1 shows a toast, and 1 forwards action 1901 with arg1 to arg3 copied
     * and pushes history.
     */
    public void setEDriveDataView(ViewPara para) {
        hideProgressbar();
        if (para.arg2 != aTask_key) return;
        if (!(para.getObj() instanceof EDriverResult)) return;
        EDriverResult eDriverResult = (EDriverResult) para.getObj();
        if (eDriverResult.getResult() != 1) {
            showToast(mContext, "找不到相关结果");
            return;
        } else {
            ViewPara mpara = new ViewPara();
            mpara.setActionType(1901);
            mpara.arg1 = para.arg1;
            mpara.arg2 = para.arg2;
            mpara.arg3 = para.arg3;
            mpara.setObj(eDriverResult);
            mViewEvent.sendActionAndPushHistory(mpara);
        }
    }

    /**
     * Inflates one icon-and-label cell per entry from whichever array pair the constructor
     * selected.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;

            // The array fields declared below are initialised before this constructor body runs,
            // so they are already filled when selected here.
            if (showAd) {
                imgs = ad_mImgIds;
                ids = ad_mTvs;
            } else {
                imgs = mImgIds;
                ids = mTvs;
            }
        }

        /**
         * Ten entries, the same as the plain set with the insurance entry added at index 2; index
         * order must match the onItemClick cases.
         */
        private String[] ad_mTvs = {"违章查询", "车险计算器", "免费领保险", "一键救援", "事故认定", "E代驾", "朋友圈", "天气预报", "周边团购", "应用推荐",};
        private Integer[] ad_mImgIds = {R.drawable.btn_cv_violation, R.drawable.option_calculator, R.drawable.option_insure, R.drawable.option_sos, R.drawable.option_accident, R.drawable.edrive_normal, R.drawable.option_find, R.drawable.option_weather, R.drawable.option_tuan, R.drawable.option_app};

        private String[] mTvs = {"违章查询", "车险计算器", "一键救援", "事故认定", "E代驾", "朋友圈", "天气预报", "周边团购", "应用推荐"};
        private Integer[] mImgIds = {R.drawable.btn_cv_violation, R.drawable.option_calculator, R.drawable.option_sos, R.drawable.option_accident, R.drawable.edrive_normal, R.drawable.option_find, R.drawable.option_weather, R.drawable.option_tuan, R.drawable.option_app};
        private String[] ids;
        private Integer[] imgs;

        @Override
        public int getCount() {
            // Calls isShowApp on every count and hides only the last entry, the app-suggestion
            // one, when it returns false.
            return isShowApp() ? imgs.length : imgs.length - 1;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data object or id; onItemClick uses only the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and does not reuse convertView.
            View view = View.inflate(mContext, R.layout.option_owner_service_item, null);

            ImageView image = (ImageView) view.findViewById(R.id.option_item_img);
            TextView text = (TextView) view.findViewById(R.id.option_item_tv);
            image.setImageResource(imgs[position]);
            text.setText(ids[position]);

            // Only the first entry, the violation lookup, gets red text.
            if (position == 0){
                text.setTextColor(Color.RED);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.option_webview_new);
            // The "new" badge is always hidden; isFirstClick is not consulted here.
            imageView.setVisibility(View.GONE);

            return view;
        }
    }

    /**
     * Locks the activity to portrait while the prompt is open, so mContext must be an Activity.
     * The cancel listener restores user orientation, and the confirm button calls dialog.cancel(),
     * so both ways of leaving the prompt restore it.
     */
    private void install() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final Dialog dialog = new Dialog(mContext, R.style.my_dialog);
        dialog.setContentView(R.layout.dialog_tuijian);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.route_dialog_body).setBackgroundResource(R.drawable.guide_suixing);
        ((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText("立即开启");
        ((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setBackgroundResource(R.drawable.btn_tuijian);
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the companion app's download address with ACTION_VIEW, leaving the
                // download to whatever app handles the link.
                Uri CONTENT_URI_BROWSERS = Uri.parse("http://downloads.example/app/accompany.apk");
                intent.setData(CONTENT_URI_BROWSERS);
                mContext.startActivity(intent);
                MapNaviAnalysis.onEvent(mContext, "tuiguang_event", "车主服务随行安装");
                dialog.cancel();
            }

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        });
        // With the cancel button hidden, the dialog can be dismissed only through confirm or the
        // back key, which setCancelable(true) allows.
        dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * The "查周边专家" label opens the companion's main screen; any other label, including the one
     * checkAppState passes, opens its out-call screen with the current location, flags and a data
     * URI. Both log the label as a click event.
     */
    private void callAccompany(String str) {
        showProgressDialog();

        if ("查周边专家".equals(str)) {
            Intent intent = new Intent();

            ComponentName componentName2 = new ComponentName("com.ellaza.yijia.android.accompany",
                    "com.ellaza.yijia.android.accompany.MainActivity");
            intent.setComponent(componentName2);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("loc", ((NaviApplication) mContext.getApplicationContext()).getLocation());
            bundle.putString("OUT_FLAG", "CHANNEL_LIST");
            bundle.putBoolean("OUTAPP_CALL", true);
            intent.putExtras(bundle);
            intent.setData(Uri.parse("accompany:4fa3918823ae7527168df18d,周边团购"));
            ComponentName componentName2 = new ComponentName("com.ellaza.yijia.android.accompany",
                    "com.ellaza.yijia.android.accompany.OutCallActivity");
            intent.setComponent(componentName2);
            mContext.startActivity(intent);
        }
        MapNaviAnalysis.onEvent(mContext, "tuiguang_event", "周边随行点击:" + str);
    }

    /**
     * The Handler is created on the calling thread's looper and hides the RouteTools indicator
     * 4000 ms after it was shown, whether or not the launched screen has appeared.
     */
    private void showProgressDialog() {
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RouteTools.isProgressVisible(mContext, false);
            }
        };
        RouteTools.isProgressVisible(mContext, true);
        mHandler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * 判断某个key是否第一次点击
     */
    public boolean isFirstClick(String key) {
        Boolean isFirst = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, true);
        return isFirst;
    }

    /**
     * Writes false for the key and commits it synchronously, so a later isFirstClick for that key
     * returns false.
     */
    private void setClicked(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }
}
