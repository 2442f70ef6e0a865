/*
 * Drives the function-assist settings screen. When the framework hands it the inflated view,
 * registerListener reads the current voice and activity states from MapVoiceButtonSetter and
 * MapActivityButtonSetter, draws each switch image to match, and wires the clicks. onClick then
 * flips the matching cached flag, redraws that switch and calls open or close on the same setter,
 * so the cached flags and the setters stay in step. Both the top bar's back button and the
 * hardware back key leave the screen through goBack.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ad.view.MapActivityButtonSetter;
import com.ellaza.yijia.android.mapbarmap.ad.view.MapVoiceButtonSetter;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;

public class OptionFunctionAssistEvent extends ViewEventAbs implements
        View.OnClickListener {
    /**
     * Cached switch states filled from the setters in registerListener; onClick toggles these
     * cached values rather than querying the setters again, so they must be loaded first.
     */
    private boolean isVoiceShow = false;
    private boolean isEcarNaviShow = false;
    private boolean isActivityShow = false;
    private OptionTopView optionTopView;
    private Context context;
    private ImageView voiceBtn = null;
    private ImageView activityBtn = null;

    public OptionFunctionAssistEvent(ModType modeType, ViewPara viewPara,
                                     IActivityProxy activityProxy) {
        super(modeType, viewPara, activityProxy);
    }

    @Override
    public void registerListener(View view) {
        // registerListener must run before any click, because it assigns the button fields that
        // onClick redraws.
        parentView = view;
        context = view.getContext();
        isVoiceShow = MapVoiceButtonSetter.check();
        // Counts as shown only when the visibility lookup returns exactly 0.
        isEcarNaviShow = 0 == EcarUtil.getEcarIconVisibility(getContext());
        isActivityShow = MapActivityButtonSetter.isOpen();
        optionTopView = (OptionTopView) view.findViewById(R.id.option_top_layout);
        optionTopView.addBackBtnListener(BtnBackListener);
        optionTopView.setTopView(R.string.option_setting_function_assist,
                0);
        voiceBtn = (ImageView) view.findViewById(R.id.system_setting_btn_vocie);
        activityBtn = (ImageView) view.findViewById(R.id.system_setting_btn_activity);
        voiceBtn.setOnClickListener(this);
        activityBtn.setOnClickListener(this);
        voiceBtn
                .setImageResource(isVoiceShow ? R.drawable.switch_on : R.drawable.switch_off);
        activityBtn
                .setImageResource(isActivityShow ? R.drawable.switch_on
                        : R.drawable.switch_off);
    }

    @Override
    public void registerListener(Dialog popUpDialog) {
    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.system_setting_btn_vocie:
                // Flip the cached state, redraw the switch from it, then push the same state to
                // the setter: true leads to open and false to close.
                isVoiceShow = isVoiceShow == true ? false : true;
                voiceBtn
                        .setImageResource(isVoiceShow ? R.drawable.switch_on
                                : R.drawable.switch_off);
                if (isVoiceShow) {
                    MapVoiceButtonSetter.open();
                } else {
                    MapVoiceButtonSetter.close();
                }
                break;
            case R.id.system_setting_btn_activity:
                // Same toggle order as the voice switch, applied to the activity button and its
                // setter.
                isActivityShow = isActivityShow == true ? false : true;
                activityBtn
                        .setImageResource(isActivityShow ? R.drawable.switch_on
                                : R.drawable.switch_off);
                if (isActivityShow) {
                    MapActivityButtonSetter.open();
                } else {
                    MapActivityButtonSetter.close();
                }
                break;
        }
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    @Override
    public boolean keyBack() {
        goBack();
        // Returning true reports the back key as handled once the screen has navigated away.
        return true;

    }

    public void back() {
        goBack();
    }

    /**
     * Attached to the top bar's back button in registerListener, so it has the same effect as the
     * back key.
     */
    View.OnClickListener BtnBackListener = new View.OnClickListener() {
        public void onClick(View v) {
            back();
        }
    };
}
