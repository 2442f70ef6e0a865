/*
 * Acts as the activity proxy for the navigation screen and passes lifecycle, configuration,
 * activity-result and new-intent callbacks from the bound activity to the current view event. On
 * destroy it writes four feature switches to the option config store, releases the wake lock,
 * clears DataManager, tears down NaviManager and ends the process. A rotation to portrait flagged
 * by voice key 8 schedules a screenshot that is handed to AutoVoiceAction. External navigation
 * requests that arrive through onNewIntent are turned into POI data and sent to MapAction.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import com.ellaza.yijia.android.ExternalInvoke.BaseExternalInvoke;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.ActivityProxyAbs;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.SettingsUtils;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaviActivityProxy extends ActivityProxyAbs {
    /** 是否显示电子眼 */
    private Boolean speedCamera;
    /** 是否启用语音播报 */
    private Boolean voiceSwitch;
    /** 是否显示真实天气 */
    private Boolean realWeater;
    /** 是否启用道路放大图 */
    private Boolean interEnlarge;

    public NaviActivityProxy(ModType tag, ViewHandleAbs viewSwitch) {
        super(tag, viewSwitch);
    }

    @Override
    public void onDestroy() {
        // The order is: save settings, framework teardown, wake lock, cached data, then the
        // navigation manager, with the process exit last.
        saveSysSeting(); // 保存用户配置
        super.onDestroy();
        SettingsUtils.releaseWakelock();
        DataManager.clear();
        NaviManager.getNaviManager().destory();
        // System.exit(0) ends the whole app process, so static state such as singletons does not
        // carry over into the next launch.
        System.exit(0);
    }

    /**
     * 保存系统配置信息
     * 
     */
    private void saveSysSeting() {
        Context con = bindActivity;
        // Only the speed camera and junction enlargement values are re-read from NaviApplication
        // here; the weather and voice values are written exactly as the fields hold them, each
        // under its own OptionConfigShareUtil key with a null last argument.
        speedCamera = ((NaviApplication) bindActivity.getApplication())
                .getSpeedCamera();
        interEnlarge = ((NaviApplication) bindActivity.getApplication())
                .getInterEnlarge();
        OptionConfigShareUtil.writeConfigShare(con,
                OptionConfigShareUtil.WEATHER_SWITCH, realWeater, null);
        OptionConfigShareUtil.writeConfigShare(con,
                OptionConfigShareUtil.VOICE_SWITCH, voiceSwitch, null);
        OptionConfigShareUtil.writeConfigShare(con,
                OptionConfigShareUtil.SPEED_CAMERA_SWITCH, speedCamera, null);
        OptionConfigShareUtil.writeConfigShare(con,
                OptionConfigShareUtil.INTER_ENLARGE_SWITCH, interEnlarge, null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * proxy. Message content is ignored, and every message just posts screenshotTask to the UI
     * thread.
     */
    private Handler screenshotHandler = new Handler() {
        @Override
        public void handleMessage(@SuppressWarnings("unused") Message msg) {
            bindActivity.runOnUiThread(screenshotTask);
        }
    };
    /**
     * Sends a ViewPara with action type 1, carrying the screenshot Drawable, to AutoVoiceAction
     * and pushes it onto the history. currViewEvent must be a MapViewEvent or the cast fails.
     */
    private Runnable screenshotTask = new Runnable() {
        @Override
        public void run() {
            ViewPara ap = new ViewPara();
            ap.actionType = 1;
            ap.obj = truncateScreen();
            ((MapViewEvent) currViewEvent).sendActionAndPushHistory(ap,
                    AutoVoiceAction.class);
        }
    };

    /**
     * 截取屏幕
     * 
     * @return 屏幕截图
     */
    private Drawable truncateScreen() {
        // Captures the current view event's parent view through its drawing cache. The bitmap is
        // passed through Utility.getBitmapBg and wrapped before the cache is switched off, so the
        // captured pixels are read while the cache still exists.
        View rootView = currViewEvent.getParentView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bm = rootView.getDrawingCache();
        bm = Utility.getBitmapBg(bm);
        Drawable drawable = new BitmapDrawable(bm);
        rootView.setDrawingCacheEnabled(false);
        return drawable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape needs no handling; only the portrait branch acts.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            // 取出跳转参数；
            Object para = Global.popData("voice_key");
            // When the "voice_key" entry from Global is the Integer 8, the screenshot runs 200 ms
            // later through screenshotHandler, after this configuration callback has returned.
            if (para != null && (Integer) para == 8) {
                screenshotHandler.sendMessageDelayed(Message.obtain(), 200);
            }
        }

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry a "pay_result" extra go to the base class. Any other result,
        // including a null intent, is delivered as a refresh to a view event.
        if (data == null || data.getExtras() == null || StringUtil.isNull(data.getExtras().get("pay_result"))) {
            // With no top view event the current view event is refreshed; otherwise the top view
            // event is. Both get a ViewPara whose action type and arg1 are the request code, arg2
            // the result code and obj the intent. For example, request 5 with Activity.RESULT_OK
            // gives actionType 5, arg1 5 and arg2 -1.
            if (getCurrViewEvent() != null) {
                // 如果当前的viewevent以被销毁，刷新父的viewevent，如果没有销毁刷新当前的viewevent
                if (getCurrViewEvent() != null && getCurrViewEvent().getTopViewEvent() == null) {
                    ViewPara para = new ViewPara();
                    para.setActionType(requestCode);
                    para.arg1 = requestCode;
                    para.arg2 = resultCode;
                    para.setObj(data);
                    IViewEvent viewEvent = getCurrViewEvent();
                    viewEvent.refreshView(requestCode, para);
                } else {
                    ViewPara para = new ViewPara();
                    para.setActionType(requestCode);
                    para.arg1 = requestCode;
                    para.arg2 = resultCode;
                    para.setObj(data);
                    IViewEvent viewEvent = getCurrViewEvent().getTopViewEvent();
                    viewEvent.refreshView(requestCode, para);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // External requests are handled only while a view event is active. BaseExternalInvoke is
        // given the intent and the application's last known location, and its overridden callbacks
        // turn the response into map actions.
        if (currViewEvent != null) {
            Location location = ((NaviApplication) getContext().getApplicationContext()).getLocation();
            new BaseExternalInvoke(getContext(), intent, location) {

                @Override
                public void onRequestStateChanged(
                        @SuppressWarnings("unused") int requeststate) {

                }

                @Override
                public void onResponseDataFromExternal(
                        @SuppressWarnings("unused") int scene, @SuppressWarnings("unused") List<Object> startInfoList,
                        List<Object> endInfomationLists, int responseMethod) {
                    // responseMethod 2005 shows points and 2000 starts navigation; other codes are
                    // ignored.
                    switch (responseMethod) {
                        case 2005: // 来点消息
                            // Each entry of endInfomationLists becomes one POIObject in an array
                            // of the same size. A null list leaves pos null and an empty list
                            // gives an empty array; both are still sent.
                            POIObject[] pos = null;
                            if (endInfomationLists != null) {
                                pos = new POIObject[endInfomationLists.size()];
                                if (endInfomationLists.size() == 1) {
                                    POIObject poi = PoiTransferUtil.transferPOI(endInfomationLists.get(0));
                                    pos[0] = poi;
                                } else {
                                    POIObject poi = new POIObject();
                                    for (int i = 0; i < endInfomationLists.size(); i++) {
                                        poi = PoiTransferUtil.transferPOI(endInfomationLists.get(i));
                                        pos[i] = poi;
                                    }
                                }
                            }
                            // The points go to MapAction with action type 1073742825, arg1 1002
                            // and arg2 3001, and the action is pushed onto the history.
                            ViewPara vp = new ViewPara();
                            vp.setActionType(1073742825);
                            vp.setObj(pos);
                            vp.arg1 = 1002;
                            vp.arg2 = 3001;
                            ((MapViewEvent) currViewEvent).sendActionAndPushHistory(vp, MapAction.class);
                            break;
                        case 2000:// 导航始发
                            // objects[0] holds a list of converted POIs and objects[1] is 0 for
                            // navigation. When endInfomationLists is null both slots stay null,
                            // and an empty list takes the multi-point branch and yields an empty
                            // list.
                            Object[] objects = new Object[2];
                            if (endInfomationLists != null) {
                                if (endInfomationLists.size() != 1) {
                                    // 传过来的数据为多个点的情况
                                    List<POIObject> posArrayList = new ArrayList<POIObject>();
                                    POIObject poi = new POIObject();
                                    for (int i = 0; i < endInfomationLists.size(); i++) {
                                        poi = PoiTransferUtil.transferPOI(endInfomationLists.get(i));
                                        // In the multi-point case every POI is marked
                                        // setStation(false); a single POI is left exactly as
                                        // transferPOI returns it.
                                        poi.setStation(false);
                                        posArrayList.add(poi);
                                        HashMap<String, String> item = new HashMap<String, String>();
                                        item.put("poiName", poi.getName());
                                    }
                                    objects[0] = posArrayList; // end
                                    objects[1] = 0; // type : 导航
                                } else {
                                    // 传过来的数据为单个点的情况
                                    POIObject poi = new POIObject();
                                    poi = PoiTransferUtil.transferPOI(endInfomationLists.get(0));
                                    List<POIObject> posArrayList = new ArrayList<POIObject>();
                                    posArrayList.add(poi);
                                    objects[0] = posArrayList; // end
                                    objects[1] = 0; // type : 导航
                                }
                            }
                            // Unlike the 2005 case, this uses sendAction without pushing history,
                            // with the same action type and arg1 1004.
                            ViewPara viewPara = new ViewPara(); // 导航始发 传参
                            viewPara.actionType = 1073742825; // 导航始发 标记
                            viewPara.arg1 = 1004;
                            viewPara.obj = objects;
                            ((MapViewEvent) currViewEvent).sendAction(viewPara, MapAction.class);
                            break;
                        default:
                            break;
                    }
                }
            };

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
