/*
 * Checks whether an order price can be paid through the phone bill. payTypeForData parses
 * serverPrice and maps it through PayInfoJson's telecom price table. It then looks for an exact
 * match among the uupay parameters of the "uupay_plugin" pay type. On a match it stores the mapped
 * price and the trade number in the shared bundle and sends action 8004. Otherwise it shows a
 * one-button tip dialog whose confirm stops the task.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.UupayParam;

import java.util.List;

public class TelcomPayPriceTask extends PayBaseTask {
    private ProgressDialog payInfoDialog;

    public TelcomPayPriceTask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
        eName = "uupay_plugin";
    }

    @Override
    protected void doTask() {
        super.doTask();
    }

    @Override
    protected void initViewPara() {
        payType = PayConstants.PayType.TELCOM;
        setGoRefresh(true);
    }

    @Override
    public void payTypeForData() {
        // If serverPrice is not numeric, the exception is only printed and dPrice stays 0, so the
        // lookup below runs with 0.
        double dPrice = 0;
        try {
            dPrice = Double.parseDouble(serverPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast truncates, so "9.9" is looked up as 9. The mapped value then replaces
        // serverPrice, so later steps and the bundle see the mapped price.
        dPrice = PayInfoJson.getInstance().getPayPrice((int) dPrice, PayInfoJson.OPERATOR.TELECOM);
        serverPrice = String.valueOf(dPrice);
        PayType payType = PayInfoJson.getInstance().getPayTypeByEname(eName);
        List<UupayParam> params = payType.getUupay_params();
        for (UupayParam param : params) {
            double tempPrice = Double.parseDouble(param.getPrice());
            // This is an exact double comparison after parsing, so the texts "10" and "10.00" both
            // match a mapped 10.0. Only the first matching parameter matters, because the method
            // returns there.
            if (tempPrice == dPrice) {
                // serverPrice is stored as String.valueOf of a double, for example "10.0", and
                // this is the text TelcomPayTask later parses.
                bundle.put("price", serverPrice);
                goTelcomPayView();
                return;
            }
        }
        showMobileDisableDialog();
    }

    private void showMobileDisableDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // The custom layout is set after show(), because showing an AlertDialog builds its default
        // content, which would otherwise replace this layout.
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("途客提示");
        ((TextView) dialog.findViewById(R.id.tv_txt1)).setText("抱歉，您选择的商品不支持话费支付");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stop();
            }
        });
        // Hiding cancel leaves confirm as the dialog's one button, and confirm ends the task.
        dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
    }

    private void goTelcomPayView() {
        ViewPara para = new ViewPara();
        para.setActionType(8004);
        // "orderNO" and "price" are the keys that TelcomPayTask.doTask reads back from the bundle.
        bundle.put("orderNO", getTradeNo());
        para.setObj(bundle);
        sendAction(para);
    }

    @Override
    protected void updateSubDialog() {
        dismissProgressDialog(payInfoDialog);
    }

    @Override
    protected void goPayResultView() {
    }

    @Override
    protected void goRefreshView() {
    }
}
