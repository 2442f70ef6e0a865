/*
 * Builds the payment-method chooser screen and routes a tap on each method row to the listener.
 * While looking up widgets it also decides visibility. The integral row follows application flags,
 * and the alipay, mobile, telecom, unionpay and yeepay rows are hidden when PayInfoJson has no pay
 * type for their name. Most method taps must first pass an IMEI check that pops a dialog on
 * failure; net pay and back skip it. setPayPrice may show a separate telecom price, and
 * integralNum is reset to -1 whenever the integral flags allow that row.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class PayAlipayView extends ViewWidgetAbs implements IPayMainView {

    private TitleBar mTitle;
    private View mAlipayView;
    private View mNetpayView;
    private View mUnionpayView;
    private View mYeepayView;
    private View mIntegralView;
    private View mMobileView;
    private View mTelecomView;
    private View btn_integral_divide_line;

    private OnActionListener mActionListener;

    //读取手机信息失败时的提示框
    private Dialog mIMEIDialog = null;

    /**
     * Button action handed to DialogUtil.showCustomDialog. It closes the IMEI failure dialog and
     * clears the reference, so a later failure builds a fresh dialog.
     */
    private View.OnClickListener mInvalidateIMEI = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIMEIDialog != null) {
                mIMEIDialog.dismiss();
                mIMEIDialog = null;
            }
        }
    };
    private TextView tv_telcom_pay_price;
    /**
     * -1 is the reset value written by onFindView and refreshIntegralNum; getIntegralNum returns
     * the field as it stands.
     */
    private long integralNum = -1;

    public PayAlipayView(Context context) {
        super(context);
        initView();
    }

    public PayAlipayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.pay_buy);
    }

    @Override
    protected void onFindView() {
        mTitle = (TitleBar) findViewById(R.id.data_pay_title);
        mAlipayView = findViewById(R.id.data_pay_alipay);
        mNetpayView = findViewById(R.id.data_pay_netpay);
        mUnionpayView = findViewById(R.id.data_pay_unionpay);
        mYeepayView = findViewById(R.id.data_pay_yeepay);
        mIntegralView = findViewById(R.id.data_pay_integral);
        mMobileView = findViewById(R.id.data_pay_mobile);
        mTelecomView = findViewById(R.id.data_pay_telecom);
        tv_telcom_pay_price = (TextView) findViewById(R.id.tv_telcom_pay_price);
        btn_integral_divide_line = findViewById(R.id.btn_integral_divide_line);
        // The integral row and its divider are shown when both integral-wall flags are on, or when
        // the new channel flag alone is on. Otherwise they keep the visibility set in the layout.
        NaviApplication mApp = (NaviApplication) getContext().getApplicationContext();
        if ((mApp.getbIntegralWallState() && mApp.getbIntegralWallChannelState())
                || mApp.getbNewIntegralWallChannelState()) {
            mIntegralView.setVisibility(View.VISIBLE);
            btn_integral_divide_line.setVisibility(View.VISIBLE);
            integralNum = -1;//重置
        }
        // Set when the alipay row is hidden. The first of the mobile, telecom, unionpay and yeepay
        // rows that stays visible then gets the eleeye_pay_list_click_state_up background and
        // clears the flag. Example: alipay_plugin and umpay_client absent but uupay_plugin present
        // gives telecom that background, while unionpay and yeepay keep theirs.
        boolean bModifyHeader = false;//是否所有服务器控制的支付均未显示
        PayType mPayType = null;
        // mPayType is reused for every lookup. Only null versus non-null matters, and the order of
        // the lookups below decides which row can take the changed background.
        mPayType = PayInfoJson.getInstance().getPayTypeByEname("alipay_plugin");
        if (mPayType == null) {
            mAlipayView.setVisibility(View.GONE);
            bModifyHeader = true;
        }
        mPayType = PayInfoJson.getInstance().getPayTypeByEname("umpay_client");
        if (mPayType == null) {
            mMobileView.setVisibility(View.GONE);
        } else {
            if (bModifyHeader) {

                mMobileView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
                bModifyHeader = false;
            }
        }
        mPayType = PayInfoJson.getInstance().getPayTypeByEname("uupay_plugin");
        if (mPayType == null) {
            mTelecomView.setVisibility(View.GONE);
        } else {
            if (bModifyHeader) {
                mTelecomView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
                bModifyHeader = false;
            }
        }

        mPayType = PayInfoJson.getInstance().getPayTypeByEname("unionpay_ipaynow_client");
        if (mPayType == null) {
            mUnionpayView.setVisibility(View.GONE);
        }
        else {
            if (bModifyHeader) {
                mUnionpayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
                bModifyHeader = false;
            }
        }
        mPayType = PayInfoJson.getInstance().getPayTypeByEname("yeepay_client");
        if (mPayType == null) {
            mYeepayView.setVisibility(View.GONE);
        }
        else {
            if (bModifyHeader) {
                mYeepayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
            }
        }
    }
    /**
     * Converts the device id with LicenseCheck.changeImei. Returns false only when the result
     * equals one of the two fixed strings compared below; any other value counts as valid. Being
     * static, it can be called without a view instance.
     */
    public static boolean validateIMEI() {
        String imei = LicenseCheck.changeImei(AndroidUtil.getIdentifyId());
        if (" - - ".equals(imei) || "000000-00-000000".equals(imei)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onInitStyleView() {
    }

    //validate IMEI
    private boolean checkImeiValidate() {
        // On failure, the dialog is kept in mIMEIDialog so its button handler can dismiss it.
        // Returning false makes the caller skip the listener call.
        if (!validateIMEI()) {
            mIMEIDialog = DialogUtil.showCustomDialog(getContext(), "星途提示",
                    "抱歉，读取手机信息失败，暂时不能购买，请重启手机后再试", mInvalidateIMEI);
            return false;
        }
        return true;
    }

    @Override
    protected void onRegisterView() {
        mTitle.setOnActionListener(new TitleBar.OnActionListener() {
            @Override
            public void onClickLeft() {
                // Back goes straight to the listener, with no IMEI check.
                if (getOnActionListener() != null) {
                    getOnActionListener().onBack();
                }
            }

            @Override
            public void onClickRight() {

            }
        });
        mAlipayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {//支付宝支付
                // The listener is checked before the IMEI check, so no dialog appears when nothing
                // is listening. The unionpay, yeepay, integral, mobile and telecom handlers below
                // follow the same order.
                if (getOnActionListener() != null)
                    if (checkImeiValidate())
                        getOnActionListener().onAlipay();
            }
        });
        mNetpayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {//网银支付
                if (getOnActionListener() != null) {
                    // Unlike the other method rows, net pay is forwarded without the IMEI check.
                    getOnActionListener().onNetpay();
                }
            }
        });
        mUnionpayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//银联支付
                if (getOnActionListener() != null)
                    if (checkImeiValidate())
                        getOnActionListener().onUnionpay();
            }
        });
        mYeepayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//易宝支付
                if (getOnActionListener() != null)
                    if (checkImeiValidate())
                        getOnActionListener().onYeepay();
            }
        });
        mIntegralView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//积分墙支付

                if (getOnActionListener() != null)
                    if (checkImeiValidate())
                        getOnActionListener().onIntegral();
            }
        });
        mMobileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//中移手机支付

                if (getOnActionListener() != null)
                    if (checkImeiValidate())
                        getOnActionListener().onMobile();
            }
        });
        mTelecomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//电信支付

                if (getOnActionListener() != null)
                    if (checkImeiValidate())
                        getOnActionListener().onTelecom();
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

    @Override
    public void refreshIntegralNum() {
        // Resets the count to -1 under the same flag test onFindView uses to show the integral
        // row. When that test fails, the value is left as it was.
        NaviApplication mApp = (NaviApplication) getContext().getApplicationContext();
        if ((mApp.getbIntegralWallState() && mApp.getbIntegralWallChannelState())
                || mApp.getbNewIntegralWallChannelState()) {
            integralNum = -1;//重置
        }
    }

    @Override
    public long getIntegralNum() {
        return integralNum;
    }

    @Override
    public void setPayPrice(double dOldPrice) {
        // The lookup key is the price truncated to int, so 9.9 looks up 9, while the comparison
        // uses the original double. A result of -1, or one equal to the given price, leaves the
        // label untouched. Once shown, the label is not hidden again here.
        double dNewPrice = PayInfoJson.getInstance().getPayPrice((int) dOldPrice, PayInfoJson.OPERATOR.TELECOM);
        if (dNewPrice != -1 && dNewPrice != dOldPrice) {
            tv_telcom_pay_price.setVisibility(View.VISIBLE);
            // Concatenating a double uses Java's default formatting, so a price of 12 is shown as
            // 12.0.
            tv_telcom_pay_price.setText("使用此支付方式，购买价格为" + dNewPrice + "元。");
        }

    }
}
