/*
 * Shows the confirmation screen for a prepaid-card payment. setInfo takes a Map whose "data" entry
 * is the card Bundle and whose "pay_tag" entry is an NStoreArea. It shows the card number,
 * password and chosen face value, plus the item price. OK forwards that same Bundle unchanged to
 * the listener's onNext, and the title bar's left button and Cancel call onBack. setInfo has to
 * run first, because OK is ignored while no Bundle is held.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.Map;

/**
 * 确认卡号余额界面
 * 
 * 
 */
public class YeePayView2 extends ViewWidgetAbs implements IYeePayView1 {
    private TitleBar mTitle;
    private TextView tv_card, tv_password, tv_money, tv_card_money;
    private Button tv_ok, tv_cancel;
    /**
     * Bundle from the last setInfo call, held so OK can pass it on; null until then.
     */
    private Bundle bundle;
    private IYeePayView1.OnActionListener mActionListener;
    
    public YeePayView2( Context context ) {
        super(context);
        initView();
    }
    
    public YeePayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.layout_prepaidpage_type);
    }
    
    @Override
    protected void onFindView() {
        mTitle = (TitleBar) findViewById(R.id.data_net_pay_title);
        tv_card = (TextView) findViewById(R.id.tv_prepaidpage_type_content_card);
        tv_password = (TextView) findViewById(R.id.tv_prepaidpage_type_content_password);
        tv_money = (TextView) findViewById(R.id.tv_prepaidpage_type_content_money);
        tv_card_money  = (TextView) findViewById(R.id.tv_prepaidpage_type_content_havemoney);
        tv_ok = (Button) findViewById(R.id.tv_prepaidpage_type_content_ok);
        tv_cancel = (Button) findViewById(R.id.tv_prepaidpage_type_content_cancle);
    }
    
    @Override
    protected void onInitStyleView() {
    }
    
    @Override
    protected void onRegisterView() {
        mTitle.setOnActionListener(new TitleBar.OnActionListener() {
            @Override
            public void onClickRight() {
            }
            @Override
            public void onClickLeft() {
                if (getOnActionListener() != null) {
                    getOnActionListener().onBack();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a listener and a Bundle are required; otherwise the click is dropped.
                if(getOnActionListener() != null && bundle != null) {
                    getOnActionListener().onNext(bundle);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnActionListener() != null) {
                    getOnActionListener().onBack();
                }
            }
        });
    }
    
    /**
     * Reuses the listener type of IYeePayView1, so both screens can share one handler with onNext
     * and onBack.
     */
    @Override
    public void setOnActionListener(IYeePayView1.OnActionListener listener) {
        mActionListener = listener;
    }
    
    @Override
    public IYeePayView1.OnActionListener getOnActionListener() {
        return mActionListener;
    }
    
    /**
     * Takes Object so callers can pass a generic payload. Anything that is not a Map leaves the
     * screen and the stored bundle unchanged. Inside a Map, the "data" and "pay_tag" entries are
     * cast without checks.
     */
    public void setInfo(Object obj) {
        if(obj != null && obj instanceof Map) {
            Map<String, Object> data = (Map<String, Object>)obj;
            bundle = (Bundle)data.get("data");
            String cardNO = bundle.getString("cardNO");
            String cardPwd = bundle.getString("cardPwd");
            String card_money = bundle.getString("card_money");
            
            NStoreArea mPack = (NStoreArea) data.get("pay_tag");
            
            // The price comes from the continue-pay entry at the area's getConPayIndex position.
            NStoreContinuePay nPayItem = (NStoreContinuePay) mPack
                    .get_continue_pay().get(mPack.getConPayIndex());
            
            // Concatenating with "" turns whatever get_special_price returns into text; the unit
            // is added when it is shown.
            String localPrice = "" + nPayItem.get_special_price();
            
            tv_card.setText(cardNO);
            // The face-value label already carries its unit from the input screen's spinner, so no
            // suffix is added here, unlike the price below.
            tv_card_money.setText(card_money);
            tv_money.setText(localPrice +"元");
            // The password is shown as plain text taken straight from the bundle.
            tv_password.setText(cardPwd);
        }
    }

}
