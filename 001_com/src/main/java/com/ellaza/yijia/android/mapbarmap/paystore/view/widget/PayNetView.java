/*
 * Shows the net-pay screen from its layout and forwards a tap on the title bar's left button to
 * the listener's onBack; the right button does nothing. onRegisterView uses mTitle, which
 * onFindView assigns, so the lookup must run first.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class PayNetView extends ViewWidgetAbs implements IPayNetView {

    private TitleBar mTitle;
    private OnActionListener mActionListener;

    public PayNetView(Context context) {
        super(context);
        initView();
    }

    /**
     * Both constructors call initView after the super constructor, so the widget is built the same
     * way whether it is created in code or inflated from XML.
     */
    public PayNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.pay_net_buy);
    }

    @Override
    protected void onFindView() {
        mTitle = (TitleBar) findViewById(R.id.data_net_pay_title);
    }

    @Override
    protected void onInitStyleView() {


    }

    @Override
    protected void onRegisterView() {
        mTitle.setOnActionListener(new TitleBar.OnActionListener() {
            @Override
            public void onClickLeft() {
                // With no listener set, the tap is ignored.
                if (getOnActionListener() != null) {
                    getOnActionListener().onBack();
                }
            }

            @Override
            public void onClickRight() {

            }
        });
    }

    @Override
    public void setOnActionListener(OnActionListener listener) {
        this.mActionListener = listener;
    }

    @Override
    public OnActionListener getOnActionListener() {
        return mActionListener;
    }
}
