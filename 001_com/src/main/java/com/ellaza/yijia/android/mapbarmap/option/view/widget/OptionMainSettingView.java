/*
 * Builds the navigation settings page. The view inflates its layout into itself and reads each
 * option's current value from default SharedPreferences, from the NaviApplication object or from
 * the live map controller. It shows each value as a switch image or a checked radio button. It
 * then attaches listeners that flip the value, persist it, push it to the map or navigation engine
 * and log an analytics event through MapNaviAnalysis. Both constructors run initView, which must
 * finish before any listener can fire, because the listeners rely on the views, preferences and
 * editor it sets up. Sub-pages are reached through the OptionMainTabViewEvent given to
 * setSettingViewEvent or through an OnActionListener. The static checkLogin and first-click
 * helpers drive the user row from any view that contains those ids.
 */
package com.ellaza.yijia.android.mapbarmap.option.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSession;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionMainTabViewEvent;
import com.ellaza.yijia.android.mapbarmap.user.action.UserAction;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;
import com.ellaza.yijia.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.yijia.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.SettingsUtils;

/**
 * LinearLayout whose whole content is R.layout.new_system_setting inflated with this view as root,
 * so findViewById on this view reaches every setting control, including the user row that
 * checkLogin fills.
 */
public class OptionMainSettingView extends LinearLayout {

    // 车标选择
    public static String CAR_LOGO = "car_logo";// 车标标识
    /**
     * Logo codes 0 to 3 are the values written through NaviApplication.setCarLogo and read back by
     * getCarLogoMode in setCarLogo; code n selects setCarLogoView(n+1), and any other stored code
     * is ignored there.
     */
    public final static int DEFAULT_LOGO = 0; // 通用车标
    public final static int CHRISTMAS_LOGO = 1; // 圣诞车标
    public final static int BENZ_LOGO = 2; // 奔驰车标
    public final static int LAN_LOGO = 3; // 车标利亚纳
    /**
     * Receiver for the two underlined link texts; it stays null until setOnActionListener is
     * called, and clickListener returns early while it is null.
     */
    private OnActionListener mOnActionListener;
    /**
     * Set only through setSettingViewEvent; the function-assist, trace and driving-recorder click
     * handlers call it without a null check, so it must be assigned before those rows can be
     * tapped.
     */
    private OptionMainTabViewEvent mOpentionViewEvent;
    /**
     * Default SharedPreferences and a single Editor created in initView and shared by most
     * listeners, each of which commits right after its put; the getPlayNavi, voice and weather
     * accessors open the preferences afresh from context instead.
     */
    SharedPreferences sp = null;
    SharedPreferences.Editor editor = null;
    /**
     * Constructor context; its application context is cast to NaviApplication throughout, and the
     * shake and city handlers cast the context itself to MapViewActivity and Activity
     * respectively.
     */
    private Context context;

    /**
     * inflate with this as root returns this view itself, so lookups through this field reach the
     * same children as findViewById.
     */
    private View settingContentView;

    /**
     * Three images marking the chosen map orientation; udpateNaviModeImageView keeps exactly one
     * of them selected.
     */
    private View system_setting_navi_legend1;
    private View system_setting_navi_legend2;
    private View system_setting_navi_legend3;
    /**
     * The four car-logo radios and the four car_logo images below are kept in step by
     * setCarLogoView1 to 4, each of which checks one radio, selects the matching image and clears
     * the other three of each kind.
     */
    private RadioButton carLogoRadio1;
    private RadioButton carLogoRadio2;
    private RadioButton carLogoRadio3;
    private RadioButton carLogoRadio4;

    private View car_logo_1;
    private View car_logo_2;
    private View car_logo_3;
    private View car_logo_4;

    /**
     * Indicator views for day, night and automatic mode; udpateDayModeImageView sets exactly one
     * of them selected for each enum value.
     */
    private View system_setting_day;
    private View system_setting_night;
    private View system_setting_d_n;

    /**
     * Rows that open sub-pages through mOpentionViewEvent: the trace row sends action type 99 and
     * the function-assist row sends 100.
     */
    private View system_setting_trace;
    private View system_setting_function_assist;
    /**
     * Switch image for the start-of-navigation voice; its look follows the NAVIPLAYTYPEKEY
     * preference.
     */
    private ImageView system_setting_btn_playnavi;

    /**
     * Change-password row; checkLogin shows it and its divider only while a user is logged in.
     */
    private RelativeLayout changepwdView;
    /**
     * Driving-recorder row, which sends action type 98 to OptionAction.
     */
    private RelativeLayout system_setting_drivingrecorder;

    /**
     * Mirrors the night-mode codes 1, 2 and 3 that initDayNightType reads and dayNightModeListener
     * writes.
     */
    public enum DayNightType {
        TYPE_DAY, TYPE_NIGHT, TYPE_AUTO
    }

    /**
     * Live-traffic switch state, derived from the map controller's isTraffic rather than from a
     * preference.
     */
    public enum RouteInfoType {
        TYPE_OFF, TYPE_ON
    }

    /**
     * Backed by the gold_choice preference, default off.
     */
    public enum GodPleaseType {
        TYPE_OFF, TYPE_ON
    }

    /**
     * Backed by NaviApplication.getInterEnlarge.
     */
    public enum CrossingZoom {
        TYPE_OFF, TYPE_ON
    }

    /**
     * Backed by the realtraffic_block preference, default on.
     */
    public enum RouteInfoOverView {
        TYPE_OFF, TYPE_ON
    }

    /**
     * Map orientation; initNaviViewType and mapModeListener translate it to and from display-mode
     * codes 1, 2 and 4.
     */
    public enum NaviViewType {
        TYPE_NORTH, TYPE_CAR, TYPE_3D
    }

    /**
     * Builds the whole page at once, so the application context must be a NaviApplication and
     * NaviManager must already hold a map view, because initView reads traffic state and sets car
     * drawables on it.
     */
    public OptionMainSettingView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflation constructor; the attributes go to LinearLayout and the setup is the same as above.
     */
    public OptionMainSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    /**
     * One updater slot shared by every instance; initView swaps it, so at most one updater
     * registered from here is held by UserEventCenter at a time.
     */
    private static UserViewUpdater userViewUpdater = null;

    /**
     * Fills the user row of any view that contains the user ids, sets the click behaviour for the
     * current login state and shows or hides the new badge; it must be called again after a login
     * or logout to refresh both text and behaviour.
     */
    public static void checkLogin(final View userView) {
        final TextView userNameView = (TextView) userView.findViewById(R.id.system_setting_user_name);
        final TextView userDescribeView = (TextView) userView
                .findViewById(R.id.system_setting_user_describe);
        final ImageView usernew = (ImageView) userView.findViewById(R.id.system_setting_user_new);
        // Read once; the click listener below captures this snapshot, so a login change made
        // afterwards is not seen until checkLogin runs again.
        final boolean isLogin = UserCenter.isLogin();
        if (isLogin) {
            // The login-name resource is a format string whose placeholder receives the account
            // name from UserCenter.
            userNameView.setText(String.format(
                    userNameView.getContext().getString(R.string.system_setting_user_login_name),
                    UserCenter.getUserInfo().getAccount()));

            userDescribeView
                    .setText(R.string.system_setting_user_login_details);
            // The change-password row and its divider are visible only while logged in and gone
            // otherwise.
            userView.findViewById(R.id.system_setting_changepwd).setVisibility(View.VISIBLE);
            userView.findViewById(R.id.system_setting_changepwd_div).setVisibility(View.VISIBLE);
        } else {
            userNameView
                    .setText(R.string.system_setting_user_logout_name);

            userDescribeView
                    .setText(R.string.system_setting_user_logout_details);
            userView.findViewById(R.id.system_setting_changepwd).setVisibility(View.GONE);
            userView.findViewById(R.id.system_setting_changepwd_div).setVisibility(View.GONE);
        }
        // setOnClickListener replaces any earlier listener on the row, so repeated checkLogin
        // calls do not stack handlers.
        userView.findViewById(R.id.system_setting_user).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any tap on the row records the first click and hides the badge, whatever
                        // the login state.
                        setUserClicked(USER_FIRST_CLICK);
                        usernew.setVisibility(View.GONE);
                        if (isLogin) {
                            // setContentView is called after show so the custom layout replaces
                            // the content the dialog installs when first shown; the controls are
                            // looked up only after that.
                            final AlertDialog dialog = new AlertDialog.Builder(
                                    v.getContext()).create();
                            dialog.show();
                            dialog.setContentView(R.layout.navi_dialog_delete);

                            TextView titleView = (TextView) dialog
                                    .findViewById(R.id.route_dialog_title);
                            TextView msgView = (TextView) dialog
                                    .findViewById(R.id.tv_txt1);
                            View confirmButton = dialog
                                    .findViewById(R.id.route_dialog_confirm);
                            View cancelButton = dialog
                                    .findViewById(R.id.route_dialog_cancel);

                            titleView.setText("退出登录");
                            // While SynchroCenter reports a running sync, only an acknowledge
                            // button is offered and logging out is not possible from this dialog.
                            if (SynchroCenter.getInstance().isRunning()) {
                                msgView.setText("您正在同步常用数据，请不要退出用户中心！");
                                cancelButton.setVisibility(View.GONE);
                                confirmButton
                                        .setOnClickListener(new android.view.View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                // With no sync running, confirm closes the dialog and calls
                                // UserCenter.logoutUser(true); cancel only closes it.
                                msgView.setText("退出后不能同步常用数据，您确定退出吗？");
                                confirmButton
                                        .setOnClickListener(new android.view.View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                UserCenter.logoutUser(true);
                                            }
                                        });
                                cancelButton
                                        .setOnClickListener(new android.view.View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        } else {
                            // Not logged in: action type 4096 is sent to UserAction through the
                            // map view event with a history push.
                            ViewPara vp = new ViewPara();
                            vp.setActionType(4096);
                            NaviManager.getNaviManager().getMapViewEvent()
                                    .sendActionAndPushHistory(vp, UserAction.class);
                        }
                    }
                });

        // The badge stays visible until setUserClicked has stored false under user_first_click;
        // the default true makes it show on a fresh install.
        if (isUserFirstClick(USER_FIRST_CLICK)) {
            usernew.setVisibility(View.VISIBLE);
        } else {
            usernew.setVisibility(View.GONE);
        }
    }


    /**
     * Order matters: inflation precedes every lookup, sp and editor are created before the init
     * readers that use them, and stored states are painted before the listeners are attached, so
     * the initial setChecked calls on radio buttons do not reach the change listeners and write
     * values back.
     */
    private void initView(Context context) {
        this.context = context;
        // Attaches the layout as this view's children and returns this view.
        settingContentView = LayoutInflater.from(context).inflate(R.layout.new_system_setting,
                this);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        changepwdView = (RelativeLayout) findViewById(R.id.system_setting_changepwd);
        // Opens an information-only dialog: the cancel button is hidden and confirm just dismisses
        // it.
        changepwdView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                        .create();
                dialog.show();
                dialog.setContentView(R.layout.navi_dialog_delete);

                TextView titleView = (TextView) dialog
                        .findViewById(R.id.route_dialog_title);
                TextView msgView = (TextView) dialog
                        .findViewById(R.id.tv_txt1);
                View confirmButton = dialog
                        .findViewById(R.id.route_dialog_confirm);
                View cancelButton = dialog
                        .findViewById(R.id.route_dialog_cancel);
                cancelButton.setVisibility(View.GONE);

                titleView.setText("修改密码");
                msgView.setText("请您访问星途主站修改密码\npassport.example");
                confirmButton
                        .setOnClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.system_setting_user);

        // Unregister the updater left by an earlier instance before registering one bound to this
        // view, so events stop reaching a discarded page.
        if (userViewUpdater != null) {
            UserEventCenter.removeListener(userViewUpdater);
        }
        userViewUpdater = new UserViewUpdater(this);
        UserEventCenter.addListener(userViewUpdater);

        // Passing this works because the user row ids sit inside the inflated layout.
        checkLogin(this);

        car_logo_1 = findViewById(R.id.car_logo_1);
        car_logo_2 = findViewById(R.id.car_logo_2);
        car_logo_3 = findViewById(R.id.car_logo_3);
        car_logo_4 = findViewById(R.id.car_logo_4);

        carLogoRadio1 = (RadioButton) findViewById(R.id.car_logo_radio1);
        carLogoRadio2 = (RadioButton) findViewById(R.id.car_logo_radio2);
        carLogoRadio3 = (RadioButton) findViewById(R.id.car_logo_radio3);
        carLogoRadio4 = (RadioButton) findViewById(R.id.car_logo_radio4);

        system_setting_d_n = findViewById(R.id.system_setting_d_n);
        system_setting_night = findViewById(R.id.system_setting_night);
        system_setting_day = findViewById(R.id.system_setting_day);
        system_setting_trace = findViewById(R.id.option_soft_view_trace);

        system_setting_function_assist = findViewById(R.id.system_setting_function_assist);
        // Sends action type 100 to OptionAction, which requires setSettingViewEvent to have been
        // called.
        system_setting_function_assist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewPara vp = new ViewPara();
                vp.setActionType(100);
                mOpentionViewEvent.sendActionAndPushHistory(vp,
                        OptionAction.class);
            }
        });

        system_setting_navi_legend1 = findViewById(R.id.system_setting_navi_legend1);
        system_setting_navi_legend2 = findViewById(R.id.system_setting_navi_legend2);
        system_setting_navi_legend3 = findViewById(R.id.system_setting_navi_legend3);

        system_setting_trace.setOnClickListener(showTraceInfoListener);

        this.system_setting_btn_playnavi = (ImageView) findViewById(R.id.system_setting_btn_playnavi);
        // Toggles from the stored value, not from the image: stored true sets start-voice mode 1
        // and saves false, stored false sets mode 0 and saves true, and the image follows in each
        // branch.
        this.system_setting_btn_playnavi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same view as the field above, looked up again; either reference works.
                ImageView iv = (ImageView) findViewById(R.id.system_setting_btn_playnavi);
                if (getPlayNavi()) { // 关闭 进入简洁播报模式
                    NaviSession.getInstance().setNaviStartVoiceMode(1);
                    MapNaviAnalysis.onEvent(OptionMainSettingView.this.context, "option_event",
                            "设置-导航简介播报语音（关）");
                    iv.setImageResource(R.drawable.switch_off);
                    savePlayNavi(false);
                } else {
                    NaviSession.getInstance().setNaviStartVoiceMode(0);
                    MapNaviAnalysis.onEvent(OptionMainSettingView.this.context, "option_event",
                            "设置-导航简介播报语音（开）");
                    iv.setImageResource(R.drawable.switch_on);
                    savePlayNavi(true);
                }
            }
        });
        // Paints the stored value, which defaults to true when nothing has been saved.
        initPlayNavi(getPlayNavi());

        // Each set call paints one stored state; the matching listener is attached further down,
        // after all states are shown.
        setDayNightType(initDayNightType());
        setRouteInfoType(initRouteInfoType());
        setGodPleaseType(initGodPleaseType());
        setCameraBroadcastType(initCameraBroadcastType());
        setCameraBroadcastType2(initCameraBroadcastType2());
        setMapModeType(initNaviViewType());
        setCrossingZoom(initCrossingZoom());
        setRouteInfoOverView(initRouteInfoOverView());
        // Welcome voice is shown from its preference here and toggled by welcomVoiceClickListener,
        // which has no setter wrapper.
        setWelcomeVoice(getWelcomeVoice());
        setPushView(initPushView());
        findViewById(R.id.system_setting_btn_welcomvoice).setOnClickListener(welcomVoiceClickListener);
        // setCarLogo also re-stores the current logo code and redraws the map car, not only the
        // radios.
        setCarLogo();
        setCarLogListener(carLogoListener);
        setDayNightControlListener(dayNightModeListener);
        setRouteInfoClickListener(routeInfoListener);
        setGodPleaseClickListener(godPleaseListener);
        setCameraBroadcastlickListener(cameraListener);
        setCameraBroadcastlickListener2(cameraListener2);
        setMapModeControl(mapModeListener);
        setCrossingZoomClickListener(crossingZoomListener);
        setRouteInfoOverViewClickListener(routeInfoOverViewListener);
        setPushOverViewClickListener(pushListener);
        // Wraps the layout text in an underline tag and parses it with Html.fromHtml so the link
        // text renders underlined.
        TextView crossing_text = (TextView) settingContentView
                .findViewById(R.id.system_setting_crossing_link_text);
        crossing_text.setText(Html.fromHtml("<u>"
                + crossing_text.getText() + "</u>"));

        // Both link texts share clickListener, which tells them apart by view id.
        crossing_text.setOnClickListener(clickListener);

        TextView eyeDataLinek = (TextView) settingContentView
                .findViewById(R.id.system_setting_eyedata_link);
        eyeDataLinek.setText(Html.fromHtml("<u>"
                + eyeDataLinek.getText() + "</u>"));

        eyeDataLinek.setOnClickListener(clickListener);

        // 语音播报
        RadioButton voiceCB1 = (RadioButton) findViewById(R.id.system_setting_play_type_rb_1);
        RadioButton voiceCB2 = (RadioButton) findViewById(R.id.system_setting_play_type_rb_2);
        RadioButton voiceCB3 = (RadioButton) findViewById(R.id.system_setting_play_type_rb_3);
        // Stored code 1 checks the first radio and 2 the second; 3, the default, and any other
        // value check the third.
        int voicePlayType = getVoicePlayTypeKey();
        if (voicePlayType == 1) {
            voiceCB1.setChecked(true);
        } else if (voicePlayType == 2) {
            voiceCB2.setChecked(true);
        } else {
            voiceCB3.setChecked(true);
        }

        RadioGroup rg = (RadioGroup) findViewById(R.id.system_setting_voiceplaytype_group);
        // Each choice sets the live guidance mode and stores its code: first radio concise and 1,
        // second standard and 2, anything else safe and 3.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.system_setting_play_type_rb_1) {
                    NaviManager.getNaviManager().getNaviController().setSpeakMode(NaviSession.GuidanceMode.concise);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-语音播报频度设置（简单播报）");
                    saveVoicePlayTypeKey(1);
                } else if (checkedId == R.id.system_setting_play_type_rb_2) {
                    NaviManager.getNaviManager().getNaviController().setSpeakMode(NaviSession.GuidanceMode.standard);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-语音播报频度设置（标准播报）");
                    saveVoicePlayTypeKey(2);
                } else {
                    NaviManager.getNaviManager().getNaviController().setSpeakMode(NaviSession.GuidanceMode.safe);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-语音播报频度设置（详细播报）");
                    saveVoicePlayTypeKey(3);
                }
            }
        });
        // Weather playback radios follow the same pattern with their own preference key.
        initWeatherPalyControl();

        // Opens the driving-recorder sub-page through showRecordingSettingListener.
        system_setting_drivingrecorder = (RelativeLayout) findViewById(R.id.system_setting_drivingrecorder);
        system_setting_drivingrecorder.setOnClickListener(showRecordingSettingListener);
    }

    /**
     * Code 0, also the default, checks the first radio and 1 the second; any other value checks
     * the third; the listener only stores the code and notifies nothing else.
     */
    private void initWeatherPalyControl() {
        RadioButton voiceCB1 = (RadioButton) findViewById(R.id.system_setting_weather_rb_1);
        RadioButton voiceCB2 = (RadioButton) findViewById(R.id.system_setting_weather_rb_2);
        RadioButton voiceCB3 = (RadioButton) findViewById(R.id.system_setting_weather_rb_3);
        int voicePlayType = getWeatherPlayTypeKey();
        if (voicePlayType == 0) {
            voiceCB1.setChecked(true);
        } else if (voicePlayType == 1) {
            voiceCB2.setChecked(true);
        } else {
            voiceCB3.setChecked(true);
        }
        RadioGroup rg = (RadioGroup) findViewById(R.id.system_setting_weatherplay_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.system_setting_weather_rb_1) {
                    saveWeatherPlayTypeKey(0);
                } else if (checkedId == R.id.system_setting_weather_rb_2) {
                    saveWeatherPlayTypeKey(1);
                } else {
                    saveWeatherPlayTypeKey(2);
                }
            }
        });
    }

    /**
     * Image only; the stored value and the engine mode are left unchanged.
     */
    private void initPlayNavi(boolean isPlayNaviTrue) {
        ImageView iv = (ImageView) findViewById(R.id.system_setting_btn_playnavi);
        if (isPlayNaviTrue) {
            iv.setImageResource(R.drawable.switch_on);
        } else {
            iv.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Must be called before any row that navigates through the view event can be clicked.
     */
    public void setSettingViewEvent(
            OptionMainTabViewEvent optionMainTabViewEvent) {
        mOpentionViewEvent = optionMainTabViewEvent;
    }

    /**
     * Reads NAVIPLAYTYPEKEY fresh from the default preferences, returning true when the key has
     * never been written.
     */
    public boolean getPlayNavi() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("NAVIPLAYTYPEKEY", true);
    }

    /**
     * commit writes synchronously, so a following getPlayNavi sees the new value at once.
     */
    public void savePlayNavi(boolean is) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("NAVIPLAYTYPEKEY", is);
        ed.commit();
    }

    /**
     * Returns 3 when nothing is stored, which initView shows as the third radio and the listener
     * treats as safe mode.
     */
    public int getVoicePlayTypeKey() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("VOICEPLAYTYPEKEY", 3);
    }

    /**
     * Stores 1, 2 or 3 as chosen by the voice radio group listener; the value is not range-checked
     * here.
     */
    public void saveVoicePlayTypeKey(int voiceType) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("VOICEPLAYTYPEKEY", voiceType);
        ed.commit();
    }

    /**
     * Returns 0 when nothing is stored, which checks the first weather radio.
     */
    public int getWeatherPlayTypeKey() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("SETTINGWEATHER", 0);
    }

    /**
     * Stores 0, 1 or 2 from the weather radio group listener.
     */
    public void saveWeatherPlayTypeKey(int weatherType) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("SETTINGWEATHER", weatherType);
        ed.commit();
    }

    /**
     * Checks one radio, then syncs the indicator images; once setDayNightControlListener has run,
     * checking a different radio here also fires dayNightModeListener, which persists the mode.
     */
    public void setDayNightType(DayNightType aType) {
        switch (aType) {
            case TYPE_DAY:
                ((RadioButton) findViewById(R.id.system_setting_radio_day))
                        .setChecked(true);
                break;
            case TYPE_NIGHT:
                ((RadioButton) findViewById(R.id.system_setting_radio_night))
                        .setChecked(true);
                break;
            case TYPE_AUTO:
                ((RadioButton) findViewById(R.id.system_setting_radio_auto))
                        .setChecked(true);
                break;
            default:
                // Do nothing.
                break;
        }
        udpateDayModeImageView(aType);
    }


    /**
     * Exactly one indicator ends up selected for each of the three values.
     */
    public void udpateDayModeImageView(DayNightType aType) {
        switch (aType) {
            case TYPE_DAY:
                system_setting_d_n.setSelected(false);
                system_setting_night.setSelected(false);
                system_setting_day.setSelected(true);
                break;
            case TYPE_NIGHT:
                system_setting_d_n.setSelected(false);
                system_setting_night.setSelected(true);
                system_setting_day.setSelected(false);
                break;
            case TYPE_AUTO:
                system_setting_d_n.setSelected(true);
                system_setting_night.setSelected(false);
                system_setting_day.setSelected(false);
                break;

            default:
                // Do nothing.
                break;
        }
    }

    /**
     * Changes only the switch image; the traffic state itself is changed by routeInfoListener.
     */
    public void setRouteInfoType(RouteInfoType aType) {
        switch (aType) {
            case TYPE_OFF:
                ((ImageView) findViewById(R.id.system_setting_btn_route_info))
                        .setImageResource(R.drawable.switch_off);

                break;
            case TYPE_ON:
                ((ImageView) findViewById(R.id.system_setting_btn_route_info))
                        .setImageResource(R.drawable.switch_on);
                break;
            default:
                // Do nothing.
                break;
        }
    }


    /**
     * Image only; saveWelcomeVoice persists the value.
     */
    public void setWelcomeVoice(boolean is) {
        if (!is) {
            ((ImageView) findViewById(R.id.system_setting_btn_welcomvoice)).setImageResource(R.drawable.switch_off);
        } else {
            ((ImageView) findViewById(R.id.system_setting_btn_welcomvoice)).setImageResource(R.drawable.switch_on);
        }
    }

    /**
     * Uses the shared editor, so any other uncommitted puts on it are written in the same commit.
     */
    public void saveWelcomeVoice(boolean is) {
        editor.putBoolean("welcomevoice", is);
        editor.commit();
    }

    /**
     * Defaults to true when the key is absent.
     */
    public boolean getWelcomeVoice() {
        return sp.getBoolean("welcomevoice", true);
    }

    public void setGodPleaseType(GodPleaseType aType) {
        // The shake switch has no view to update.
        switch (aType) {
            default:
                break;
        }
    }

    /**
     * Takes a boxed Boolean, so a null argument throws a NullPointerException when unboxed.
     */
    public void setCameraBroadcastType(Boolean aType) {
        if (aType) {

            ((ImageView) findViewById(R.id.system_setting_camera_broadcast))
                    .setImageResource(R.drawable.switch_on);

        } else {

            ((ImageView) findViewById(R.id.system_setting_camera_broadcast))
                    .setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Same as above for the second camera switch, which reflects ENABLENOROUTEPLAYSTATE.
     */
    public void setCameraBroadcastType2(Boolean aType) {
        if (aType) {

            ((ImageView) findViewById(R.id.system_setting_camera_broadcast_2))
                    .setImageResource(R.drawable.switch_on);

        } else {

            ((ImageView) findViewById(R.id.system_setting_camera_broadcast_2))
                    .setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Only checks a radio; the legend images are updated by initNaviViewType or mapModeListener,
     * not here.
     */
    public void setMapModeType(NaviViewType aType) {
        switch (aType) {
            case TYPE_NORTH:
                ((RadioButton) findViewById(R.id.system_setting_radio_north))
                        .setChecked(true);
                break;
            case TYPE_CAR:
                ((RadioButton) findViewById(R.id.system_setting_radio_car))
                        .setChecked(true);
                break;
            case TYPE_3D:
                ((RadioButton) findViewById(R.id.system_setting_radio_3d))
                        .setChecked(true);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * Image only; the stored value lives in NaviApplication's interEnlarge setting.
     */
    public void setCrossingZoom(CrossingZoom aType) {
        switch (aType) {
            case TYPE_OFF:
                ((ImageView) findViewById(R.id.system_setting_btn_crossing_zoom))
                        .setImageResource(R.drawable.switch_off);

                break;
            case TYPE_ON:
                ((ImageView) findViewById(R.id.system_setting_btn_crossing_zoom))
                        .setImageResource(R.drawable.switch_on);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * Image only; realtraffic_block is written by routeInfoOverViewListener.
     */
    public void setRouteInfoOverView(RouteInfoOverView aType) {
        switch (aType) {
            case TYPE_OFF:
                ((ImageView) findViewById(R.id.system_setting_btn_route_info_overview))
                        .setImageResource(R.drawable.switch_off);
                break;
            case TYPE_ON:
                ((ImageView) findViewById(R.id.system_setting_btn_route_info_overview))
                        .setImageResource(R.drawable.switch_on);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * Image only; push_switch is written by pushListener.
     */
    public void setPushView(boolean isOn) {
        if (isOn) {
            ((ImageView) findViewById(R.id.system_setting_btn_push_overview))
                    .setImageResource(R.drawable.switch_on);
        } else {
            ((ImageView) findViewById(R.id.system_setting_btn_push_overview))
                    .setImageResource(R.drawable.switch_off);

        }
    }

    /**
     * Replaces any earlier listener on the day/night group; from then on, checking a different
     * radio in code fires it.
     */
    public void setDayNightControlListener(
            RadioGroup.OnCheckedChangeListener aListener) {
        RadioGroup rg = (RadioGroup) findViewById(R.id.system_setting_control_day_night);
        rg.setOnCheckedChangeListener(aListener);
    }

    /**
     * Car logo group listener; setCarLogoView methods only re-check radios in the state the user
     * already selected.
     */
    public void setCarLogListener(RadioGroup.OnCheckedChangeListener aListener) {
        RadioGroup rg = (RadioGroup) findViewById(R.id.car_logo_radio);
        rg.setOnCheckedChangeListener(aListener);
    }

    /**
     * Live-traffic switch image acts as its own button.
     */
    public void setRouteInfoClickListener(View.OnClickListener aListener) {
        findViewById(R.id.system_setting_btn_route_info).setOnClickListener(
                aListener);
    }

    public void setGodPleaseClickListener(View.OnClickListener aListener) {
        // The shake switch is not bound to any view.
    }

    /**
     * The switch image is also the click target for the navigation camera voice.
     */
    public void setCameraBroadcastlickListener(View.OnClickListener aListener) {
        findViewById(R.id.system_setting_camera_broadcast).setOnClickListener(
                aListener);
    }

    /**
     * Click target for camera voice when no route is active.
     */
    public void setCameraBroadcastlickListener2(View.OnClickListener aListener) {
        findViewById(R.id.system_setting_camera_broadcast_2).setOnClickListener(
                aListener);
    }

    /**
     * Same rule as the day/night group: after this, setChecked on a different radio fires the
     * listener.
     */
    public void setMapModeControl(RadioGroup.OnCheckedChangeListener aListener) {
        RadioGroup rg = (RadioGroup) findViewById(R.id.system_setting_control_map_mode);
        rg.setOnCheckedChangeListener(aListener);
    }

    /**
     * Crossing zoom switch click target.
     */
    public void setCrossingZoomClickListener(View.OnClickListener aListener) {
        findViewById(R.id.system_setting_btn_crossing_zoom)
                .setOnClickListener(aListener);
    }

    /**
     * Route overview switch click target.
     */
    public void setRouteInfoOverViewClickListener(
            View.OnClickListener aListener) {
        findViewById(R.id.system_setting_btn_route_info_overview)
                .setOnClickListener(aListener);
    }

    /**
     * Push switch click target.
     */
    public void setPushOverViewClickListener(
            View.OnClickListener aListener) {
        findViewById(R.id.system_setting_btn_push_overview)
                .setOnClickListener(aListener);
    }


    /**
     * 获取日夜模式
     */
    private DayNightType initDayNightType() {
        // NaviApplication codes map 1 to day, 2 to night and 3 to auto; any other value, such as 0
        // or -1, falls back to day.
        int mode = ((NaviApplication) context.getApplicationContext()).getNightMode(context);
        DayNightType type;
        switch (mode) {
            case 1:
                type = DayNightType.TYPE_DAY;
                break;
            case 2:
                type = DayNightType.TYPE_NIGHT;
                break;
            case 3:
                type = DayNightType.TYPE_AUTO;
                break;
            default:
                type = DayNightType.TYPE_DAY;
                break;
        }
        return type;
    }

    /**
     * 实时路况
     */
    private RouteInfoType initRouteInfoType() {
        // Reads the live controller state, so a traffic change made outside this page is reflected
        // whenever the value is read again.
        boolean isTraffic = NaviManager.getNaviManager().getNaviMapView().getController().isTraffic();
        return isTraffic ? RouteInfoType.TYPE_ON : RouteInfoType.TYPE_OFF;
    }

    // 请神摇一摇
    private GodPleaseType initGodPleaseType() {
        // Default false, so shaking stays off until the user enables it.
        return sp.getBoolean("gold_choice", false) ? GodPleaseType.TYPE_ON : GodPleaseType.TYPE_OFF;
    }

    // 电子眼播报
    private Boolean initCameraBroadcastType() {
        // Default true; returned boxed and unboxed by the callers.
        return sp.getBoolean("camerabroadcast_setting", true);
    }

    private Boolean initCameraBroadcastType2() {
        // Default true, so no-route camera playback starts enabled.
        return sp.getBoolean("ENABLENOROUTEPLAYSTATE", true);
    }

    /**
     * 获取导航地图模式
     *
     * @return NaviViewType
     */
    private NaviViewType initNaviViewType() {
        // Codes map 1 to north, 2 to car and 4 to 3D; 3 or any other code keeps north. It also
        // updates the legend images, so it must run after the legend views have been looked up.
        int mode = ((NaviApplication) context.getApplicationContext()).getNewDisplayMode(context);
        NaviViewType type = NaviViewType.TYPE_NORTH;
        switch (mode) {
            case 1:
                type = NaviViewType.TYPE_NORTH;
                break;
            case 2:
                type = NaviViewType.TYPE_CAR;
                break;
            case 4:
                type = NaviViewType.TYPE_3D;
                break;
            default:
                break;
        }
        udpateNaviModeImageView(type);
        return type;
    }

    /**
     * Keeps exactly one of the three legend images selected.
     */
    public void udpateNaviModeImageView(NaviViewType aType) {
        switch (aType) {
            case TYPE_NORTH:
                system_setting_navi_legend1.setSelected(true);
                system_setting_navi_legend2.setSelected(false);
                system_setting_navi_legend3.setSelected(false);
                break;

            case TYPE_CAR:
                system_setting_navi_legend1.setSelected(false);
                system_setting_navi_legend2.setSelected(true);
                system_setting_navi_legend3.setSelected(false);
                break;

            case TYPE_3D:
                system_setting_navi_legend1.setSelected(false);
                system_setting_navi_legend2.setSelected(false);
                system_setting_navi_legend3.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * 获取十字路口漫立图的方式
     */
    private CrossingZoom initCrossingZoom() {
        // Reads NaviApplication's in-memory setting rather than a preference.
        return ((NaviApplication) context.getApplicationContext()).getInterEnlarge() ? CrossingZoom.TYPE_ON
                : CrossingZoom.TYPE_OFF;
    }

    /**
     * 路口概览条的方式
     */
    private RouteInfoOverView initRouteInfoOverView() {
        // Default true when the key is absent.
        return sp.getBoolean("realtraffic_block", true) ? RouteInfoOverView.TYPE_ON
                : RouteInfoOverView.TYPE_OFF;
    }

    private boolean initPushView() {
        // Default true, so a fresh install shows the push switch as on.
        return sp.getBoolean("push_switch", true);
    }

    /**
     * 获取设置城市名称
     */
    private String initCityName() {
        // Without a center POI, the lastlocationcity preference is used, falling back to a
        // built-in city name.
        if (((NaviApplication) context.getApplicationContext()).getCenterPoi() == null) {

            return sp.getString("lastlocationcity", "北京市");
        }

        String cityName = ((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity();

        // A null or StringUtil.isNull city from the POI also falls back to the stored last city.
        if (null == cityName || StringUtil.isNull(cityName)) {
            cityName = sp.getString("lastlocationcity", "北京市");
        }
        return cityName;
    }

    /**
     * Flips the stored value, paints the image and saves; no engine call is made here.
     */
    OnClickListener welcomVoiceClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean flag = !getWelcomeVoice();
            setWelcomeVoice(flag);
            saveWelcomeVoice(flag);
        }
    };

    /**
     * Reads live traffic state from the controller twice, once for the analytics label and once
     * for the branch. Turning off needs no confirmation; turning on may first ask through a dialog
     * with a do-not-remind checkbox.
     */
    OnClickListener routeInfoListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The enum name is appended, so an off-to-on tap logs the label followed by
            // ",TYPE_OFF".
            MapNaviAnalysis.onEvent(context, "option_event",
                    "实时路况" + "," + initRouteInfoType());
            switch (initRouteInfoType()) {
                case TYPE_OFF:
                    // Defaults to true, so the dialog appears until the user ticks the checkbox
                    // once.
                    boolean isAlert = sp.getBoolean(
                            "shard_key_not_alert", true);
                    if (!isAlert) {
                        // Enable sequence: controller traffic on, checkbox_tmc stored true, view
                        // event 24 sent with true, switch image set on.
                        NaviManager.getNaviManager().getNaviMapView()
                                .getController().setTraffic(true);
                        editor.putBoolean(
                                "checkbox_tmc",
                                true);
                        editor.commit();
                        NaviManager.getNaviManager().sendNaviViewEvents(24,
                                true);
                        setRouteInfoType(RouteInfoType.TYPE_ON);
                    } else {
                        final AlertDialog dialog = new AlertDialog.Builder(
                                OptionMainSettingView.this.context).create();
                        dialog.show();
                        // Custom layout set after show, as with the other dialogs on this page.
                        dialog.setContentView(R.layout.navi_dialog_checkbox);
                        final CheckBox cb = (CheckBox) dialog
                                .findViewById(R.id.checkbox1);
                        TextView tv = (TextView) dialog
                                .findViewById(R.id.tv_txt1);
                        tv.setText(R.string.dialog_msg_navi_tmc);
                        // Tapping the whole row toggles the checkbox, not only the box itself.
                        dialog.findViewById(R.id.navi_dialog_item1)
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(android.view.View v) {
                                        if (cb.isChecked()) {
                                            cb.setChecked(false);
                                        } else {
                                            cb.setChecked(true);
                                        }
                                    }
                                });
                        dialog.findViewById(R.id.route_dialog_confirm)
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Confirm repeats the same enable sequence as the
                                        // no-dialog path.
                                        dialog.cancel();
                                        NaviManager.getNaviManager().getNaviMapView()
                                                .getController().setTraffic(true);
                                        editor.putBoolean(
                                                "checkbox_tmc",
                                                true);
                                        editor.commit();
                                        NaviManager.getNaviManager().sendNaviViewEvents(24,
                                                true);
                                        setRouteInfoType(RouteInfoType.TYPE_ON);
                                        // A ticked box stores shard_key_not_alert as false, so
                                        // later enables skip the dialog.
                                        if (cb.isChecked()) {
                                            editor.putBoolean(
                                                    "shard_key_not_alert",
                                                    false).commit();
                                        }
                                    }
                                });
                        dialog.findViewById(R.id.route_dialog_cancel)
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Cancel leaves traffic off and the switch image
                                        // unchanged.
                                        dialog.cancel();
                                    }
                                });
                    }

                    break;
                case TYPE_ON:
                    // Off sequence mirrors enabling: image first, then controller, view event 24
                    // with false, and checkbox_tmc stored false.
                    setRouteInfoType(RouteInfoType.TYPE_OFF);
                    boolean enabled = false;
                    NaviManager.getNaviManager().getNaviMapView()
                            .getController().setTraffic(enabled);
                    NaviManager.getNaviManager()
                            .sendNaviViewEvents(24, enabled);
                    editor.putBoolean("checkbox_tmc", false);
                    editor.commit();

                    break;
                default:
                    // Do nothing.
                    break;
            }
        }
    };

    /**
     * Flips gold_choice and then sends message 0 when enabled or 1 when disabled to the activity's
     * god handler; if the context is not a MapViewActivity or the handler is null, the exception
     * is swallowed and only the preference changes.
     */
    OnClickListener godPleaseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean enabled = false;
            // setGodPleaseType updates no view, so the switch shows no visual change from these
            // calls.
            switch (initGodPleaseType()) {
                case TYPE_OFF:
                    enabled = true;
                    setGodPleaseType(GodPleaseType.TYPE_ON);
                    break;
                case TYPE_ON:
                    enabled = false;
                    setGodPleaseType(GodPleaseType.TYPE_OFF);
                    break;

                default:
                    // Do nothing.
                    break;
            }
            editor.putBoolean("gold_choice", enabled);
            editor.commit();
            MapNaviAnalysis.onEvent(context, "option_event", "请神摇一摇设置"
                    + "," + enabled);
            try {
                Handler h = ((MapViewActivity) context).getGodHandler();
                h.sendEmptyMessage(enabled ? 0 : 1);
            } catch (Exception e) {
                // Do nothing.
            }
        }
    };

    OnClickListener cameraListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the stored one, and it goes to the image, to
            // camerabroadcast_setting and to CameraSystem.enableVoice.
            boolean cameraState = !initCameraBroadcastType();
            if (cameraState) {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-导航电子眼播报开关（关）");
            } else {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-导航电子眼播报开关（开）");
            }
            setCameraBroadcastType(cameraState);
            editor.putBoolean("camerabroadcast_setting", cameraState);// 保存摄像头播放状态
            editor.commit();
            CameraSystem.enableVoice(cameraState);
        }
    };


    OnClickListener cameraListener2 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Here cameraState holds the old value and each use negates it; the image,
            // ENABLENOROUTEPLAYSTATE and enableNoRoutePlay all receive the new state.
            boolean cameraState = initCameraBroadcastType2();
            if (cameraState) {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-非导航时电子眼播报（关）");
            } else {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-非导航时电子眼播报（开）");
            }
            setCameraBroadcastType2(!cameraState);
            editor.putBoolean("ENABLENOROUTEPLAYSTATE", !cameraState);// 非导航时播报
            editor.commit();
            NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(!cameraState);
        }
    };

    RadioGroup.OnCheckedChangeListener carLogoListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Branches on the checked radio's id; the view method applies, stores and draws the
            // logo, then the choice number is logged.
            switch (checkedId) {
                case R.id.car_logo_radio1:
                    setCarLogoView1();
                    MapNaviAnalysis.onEvent(context, "option_event", "设置-车标1");
                    break;
                case R.id.car_logo_radio2:
                    setCarLogoView2();
                    MapNaviAnalysis.onEvent(context, "option_event", "设置-车标2");
                    break;
                case R.id.car_logo_radio3:
                    setCarLogoView3();
                    MapNaviAnalysis.onEvent(context, "option_event", "设置-车标3");
                    break;
                case R.id.car_logo_radio4:
                    setCarLogoView4();
                    MapNaviAnalysis.onEvent(context, "option_event", "设置-车标4");
                    break;

                default:
                    break;
            }
        }
    };


    RadioGroup.OnCheckedChangeListener dayNightModeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any unknown id keeps code -1, an empty label and day indicators, and that -1 is
            // still passed to both NaviApplication setters.
            int nightMode = -1;
            String mode = "";
            DayNightType dayNigthMode = DayNightType.TYPE_DAY;
            switch (checkedId) {
                case R.id.system_setting_radio_day:
                    nightMode = 1;
                    mode = "白天模式";
                    break;
                case R.id.system_setting_radio_night:
                    nightMode = 2;
                    mode = "夜晚模式";
                    dayNigthMode = DayNightType.TYPE_NIGHT;
                    break;
                case R.id.system_setting_radio_auto:
                    nightMode = 3;
                    mode = "自动模式";
                    dayNigthMode = DayNightType.TYPE_AUTO;
                    break;
                default:
                    break;
            }
            // Indicators are updated before the mode is stored; the two-argument analytics call
            // logs the mode label alone, without the option_event category.
            udpateDayModeImageView(dayNigthMode);
            MapNaviAnalysis.onEvent(context, mode);

            ((NaviApplication) context.getApplicationContext()).setNightMode(context, nightMode);
            ((NaviApplication) context.getApplicationContext()).setMapNightMode(context,
                    nightMode);
        }
    };

    RadioGroup.OnCheckedChangeListener mapModeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any unknown id keeps code -1, and that value is still sent and stored.
            int mapMode = -1;
            String mode = "";
            NaviViewType type = NaviViewType.TYPE_NORTH;
            switch (checkedId) {
                case R.id.system_setting_radio_north:
                    mapMode = 1;
                    mode = "二维正北朝上";
                    type = NaviViewType.TYPE_NORTH;
                    break;
                case R.id.system_setting_radio_car:
                    mapMode = 2;
                    mode = "二维车头朝上";
                    type = NaviViewType.TYPE_CAR;
                    break;
                case R.id.system_setting_radio_3d:
                    mapMode = 4;
                    mode = "三维车头朝上";
                    type = NaviViewType.TYPE_3D;
                    break;
                default:
                    break;
            }
            // For example, the 3D radio gives code 4: the third legend is selected, view event 29
            // is sent with 4, and both setNewDisplayMode and setDisplayMode store 4.
            udpateNaviModeImageView(type);
            MapNaviAnalysis.onEvent(context, "option_event", mode);
            // 系统级别改变地图方式
            NaviManager.getNaviManager().sendNaviViewEvents(29, mapMode);

            ((NaviApplication) context.getApplicationContext()).setNewDisplayMode(context,
                    mapMode);

            ((NaviApplication) context.getApplicationContext()).setDisplayMode(context, mapMode);
        }
    };

    OnClickListener crossingZoomListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips NaviApplication's interEnlarge value; nothing is written to preferences here.
            boolean enabled = false;
            switch (initCrossingZoom()) {
                case TYPE_OFF:
                    enabled = true;
                    setCrossingZoom(CrossingZoom.TYPE_ON);
                    break;
                case TYPE_ON:
                    enabled = false;
                    setCrossingZoom(CrossingZoom.TYPE_OFF);
                    break;
                default:
                    // Do nothing.
                    break;
            }

            MapNaviAnalysis.onEvent(context, "option_event", "路口放大图" + "," + enabled);

            ((NaviApplication) context.getApplicationContext()).setInterEnlarge(enabled);
        }
    };

    OnClickListener routeInfoOverViewListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips realtraffic_block, tells NaviApplication through setOpenTrafficBlock and sends
            // view event 41 with the new value.
            boolean enabled = false;
            switch (initRouteInfoOverView()) {
                case TYPE_OFF:
                    enabled = true;
                    setRouteInfoOverView(RouteInfoOverView.TYPE_ON);
                    break;
                case TYPE_ON:
                    enabled = false;
                    setRouteInfoOverView(RouteInfoOverView.TYPE_OFF);
                    break;
                default:
                    // Do nothing.
                    break;
            }
            editor.putBoolean("realtraffic_block", enabled);
            editor.commit();
            MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置" + "," + enabled);
            // 控制界面显示
            ((NaviApplication) context.getApplicationContext()).setOpenTrafficBlock(enabled);

            NaviManager.getNaviManager().sendNaviViewEvents(41, enabled);
        }
    };

    OnClickListener pushListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turning on resets shortcutNavi_flag to false before SettingsUtils.createShotcutNavi
            // runs; turning off only repaints the switch. Either way push_switch stores the new
            // value.
            boolean enabled = false;
            boolean isOn = initPushView();
            if (isOn) {
                enabled = false;
                setPushView(enabled);
            } else {
                enabled = true;
                setPushView(enabled);
                editor.putBoolean("shortcutNavi_flag", false);
                editor.commit();
                SettingsUtils.createShotcutNavi(context);
            }
            editor.putBoolean("push_switch", enabled);
            editor.commit();
            MapNaviAnalysis.onEvent(context, "option_event",
                    "返回直接添加一键导航" + "," + enabled);
        }

    };

    OnClickListener cityNameListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reports an analytics pause under the settings activity name, then opens CityActivity
            // for a result with request code 123; the context must be an Activity.
            MapNaviAnalysis.onEvent(context, "option_event", "进入城市列表");
            MapNaviAnalysis
                    .onPause(
                            context,
                            "com.ellaza.yijia.android.mapbarmap.SystemSettingActivity");

            Intent intent = new Intent(context, CityActivity.class);

            ((Activity) context)
                    .startActivityForResult(intent,
                            123);


        }
    };

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored until an OnActionListener is set; ids other than the two link texts fall
            // through the switch.
            if (v == null || mOnActionListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.system_setting_crossing_link_text:
                    mOnActionListener.goTODataView();
                    break;
                case R.id.system_setting_eyedata_link:
                    mOnActionListener.goTOEyeDataView();
                    break;
            }
        }
    };

    /**
     * Reads the stored logo code; 0 to 3 apply the matching view method, which also re-stores the
     * code and redraws, while any other code leaves radios, images and map untouched.
     */
    public void setCarLogo() {
        int flag = ((NaviApplication) context.getApplicationContext())
                .getCarLogoMode(context);
        switch (flag) {
            case DEFAULT_LOGO:
                setCarLogoView1();
                break;
            case CHRISTMAS_LOGO:
                setCarLogoView2();
                break;
            case BENZ_LOGO:
                setCarLogoView3();
                break;
            case LAN_LOGO:
                setCarLogoView4();
                break;
        }
    }

    /**
     * Each logo method takes the same steps: select the image and radio, store the code, set the
     * background and car asset paths on the map's UI controller, then postInvalidate, which may be
     * called from any thread, to redraw the map.
     */
    private void setCarLogoView1() {
        car_logo_1.setSelected(true);
        car_logo_2.setSelected(false);
        car_logo_3.setSelected(false);
        car_logo_4.setSelected(false);

        carLogoRadio1.setChecked(true);
        carLogoRadio2.setChecked(false);
        carLogoRadio3.setChecked(false);
        carLogoRadio4.setChecked(false);
        // 保持
        ((NaviApplication) context.getApplicationContext())
                .setCarLogo(context, DEFAULT_LOGO);
        // 地图车标
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarBgDrawable("res/loc/ic_car_halos.png");
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarDrawable("res/loc/cars0.png");
        NaviManager.getNaviManager().getNaviMapView().postInvalidate();
    }

    /**
     * Logo code 1 has its own background asset; the other three share ic_car_halos.
     */
    private void setCarLogoView2() {
        car_logo_1.setSelected(false);
        car_logo_2.setSelected(true);
        car_logo_3.setSelected(false);
        car_logo_4.setSelected(false);

        carLogoRadio1.setChecked(false);
        carLogoRadio2.setChecked(true);
        carLogoRadio3.setChecked(false);
        carLogoRadio4.setChecked(false);
        // 保持
        ((NaviApplication) context.getApplicationContext())
                .setCarLogo(context, CHRISTMAS_LOGO);
        // 地图车标
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarBgDrawable("res/loc/christmas_bg.png");
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarDrawable("res/loc/christmas_man.png");
        NaviManager.getNaviManager().getNaviMapView().postInvalidate();
    }

    /**
     * Logo code 2 with the shared halo background.
     */
    private void setCarLogoView3() {
        car_logo_1.setSelected(false);
        car_logo_2.setSelected(false);
        car_logo_3.setSelected(true);
        car_logo_4.setSelected(false);

        carLogoRadio1.setChecked(false);
        carLogoRadio2.setChecked(false);
        carLogoRadio3.setChecked(true);
        carLogoRadio4.setChecked(false);
        // 保持
        ((NaviApplication) context.getApplicationContext())
                .setCarLogo(context, BENZ_LOGO);
        // 地图车标
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarBgDrawable("res/loc/ic_car_halos.png");
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarDrawable("res/loc/car_open.png");
        NaviManager.getNaviManager().getNaviMapView().postInvalidate();
    }

    /**
     * Logo code 3 with the shared halo background.
     */
    private void setCarLogoView4() {
        car_logo_1.setSelected(false);
        car_logo_2.setSelected(false);
        car_logo_3.setSelected(false);
        car_logo_4.setSelected(true);

        carLogoRadio1.setChecked(false);
        carLogoRadio2.setChecked(false);
        carLogoRadio3.setChecked(false);
        carLogoRadio4.setChecked(true);
        // 保持
        ((NaviApplication) context.getApplicationContext())
                .setCarLogo(context, LAN_LOGO);
        // 地图车标
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarBgDrawable("res/loc/ic_car_halos.png");
        NaviManager.getNaviManager().getNaviMapView().getUiController()
                .setCarDrawable("res/loc/car_sport.png");
        NaviManager.getNaviManager().getNaviMapView().postInvalidate();
    }

    /**
     * Opens the trace sub-page with action type 99 pushed onto the view history.
     */
    private OnClickListener showTraceInfoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewPara vp = new ViewPara();
            vp.setActionType(99);
            mOpentionViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
        }
    };

    /**
     * Action type 98 opens the driving-recorder settings; it relies on mOpentionViewEvent being
     * set.
     */
    private OnClickListener showRecordingSettingListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewPara vp = new ViewPara();
            vp.setActionType(98);
            mOpentionViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
        }
    };

    /**
     * Preference key for the user-row badge; false once the row has been tapped.
     */
    static String USER_FIRST_CLICK = "user_first_click";

    /**
     * Uses NaviApplication.getInstance() instead of a view context so that the static checkLogin
     * can call it; defaults to true.
     */
    private static boolean isUserFirstClick(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NaviApplication
                .getInstance());
        Boolean isFirst = sp.getBoolean(key, true);
        return isFirst;
    }

    /**
     * One-way flag: it only ever writes false, and nothing on this page sets it back to true.
     */
    static void setUserClicked(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NaviApplication
                .getInstance());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }

    /**
     * Callbacks for the two underlined links, chosen by clickListener according to the clicked
     * view's id.
     */
    public static interface OnActionListener {

        public void goTODataView();

        public void goTOEyeDataView();
    }
}
