/*
 * Pays an order by SMS. doTask reads price, pay_tag and orderNO from the shared bundle, shows a
 * progress dialog and calls sendSMS. sendSMS texts the matching uupay parameter's channel code
 * plus the trade number to that parameter's number. The sendMessage receiver gets the send result
 * through the SENT_SMS_ACTION broadcast. On success, after 30 seconds mHandler calls
 * getOrderState; on failure mHandler shows a retry dialog. The receiver is registered again for
 * every send attempt and unregistered after one result or on failure.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.UupayParam;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.util.List;
import java.util.Map;

public class TelcomPayTask extends PayBaseTask {

    /**
     * These are the message codes for mHandler. Broadcast, send and lookup results are routed
     * through them so that the dialogs are shown from the handler's thread.
     */
    private static final int MSG_GET_ACTIVITION = 4, MSG_SEND_SMS_FAILURE = 5,
            MSG_SEND_PAY_UNABLE = 6;
    private ProgressDialog payInfoDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the task, so
     * delayed and posted messages run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SEND_SMS_FAILURE:
                dismissProgressDialog(payInfoDialog);
                showSMSFailureDialog();
                break;
            case MSG_GET_ACTIVITION:
                // This runs once the 30-second delay started in sendMessage ends, and queries the
                // order by the trade number set in doTask.
                getOrderState(getTradeNo());
                break;
            case MSG_SEND_PAY_UNABLE:
                dismissProgressDialog(payInfoDialog);
                showMobileDisableDialog();
                break;
            default:
                break;
            }
        };
    };

    /**
     * The receiver unregisters itself after handling one broadcast, so a retry from the failure
     * dialog can register it again without registering it twice.
     */
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The result code is the one SmsManager set on the sent PendingIntent. RESULT_OK means
            // the message was sent; any other code, such as a radio or service error, is treated
            // as a failure.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
                showProgressDialog("正在判断支付结果,请稍后...", payInfoDialog);
                // The order check is deferred by 30000 ms, and the progress dialog stays up during
                // the wait.
                mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 30000);
                break;
            default:
                mHandler.sendEmptyMessage(MSG_SEND_SMS_FAILURE);
                break;
            }
            context.unregisterReceiver(sendMessage);
        }
    };

    public TelcomPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
        eName = "uupay_plugin";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doTask() {
        // Without a Map in funcPara there is nothing to pay, so mPara is sent unchanged and the
        // task stops.
        if (funcPara == null || funcPara.getObj() == null
                || !(funcPara.getObj() instanceof Map)) {
            sendAction(mPara);
            stop();
            return;
        }
        bundle = (Map) funcPara.getObj();
        // A missing price becomes "", which later fails to parse in sendSMS and leaves dPrice at
        // 0.
        serverPrice = bundle.containsKey("price") ? bundle.get("price")
                .toString() : "";
        // mPack is null when the bundle has no "pay_tag". goRefreshView later dereferences it.
        mPack = (NStoreArea) (bundle.containsKey("pay_tag") ? bundle
                .get("pay_tag") : null);
        // String concatenation turns a missing orderNO into the text "null" rather than a null
        // reference.
        setOrderNo("" + bundle.get("orderNO"));
        payInfoDialog = new ProgressDialog(context);
        showProgressDialog("短信发送中...", payInfoDialog, null);
        sendSMS();
    }

    private void showSMSFailureDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("途客提示");
        ((TextView) dialog.findViewById(R.id.tv_txt1)).setText("您的短信发送失败,请重新发送");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Retrying goes through sendSMS again, which registers the receiver again
                        // and repeats the parameter lookup.
                        sendSMS();
                    }
                });
        dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog. The progress dialog was already dismissed
                        // by the failure message, and the task is not stopped.
                        dialog.dismiss();
                    }
                });
    }

    private void sendSMS() {
        PayType payType = PayInfoJson.getInstance().getPayTypeByEname(eName);
        List<UupayParam> params = payType.getUupay_params();
        try {
            // The receiver is registered before the message is sent, so the sent broadcast cannot
            // arrive before anything listens for it.
            context.registerReceiver(sendMessage, new IntentFilter(
                    SENT_SMS_ACTION));
            android.telephony.SmsManager sms = android.telephony.SmsManager
                    .getDefault();
            Intent sendIntent = new Intent(SENT_SMS_ACTION);
            PendingIntent sendPI = PendingIntent.getBroadcast(context, 0,
                    sendIntent, 0);
            double dPrice = 0;
            try {
                dPrice = Double.parseDouble(serverPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            for (UupayParam param : params) {
                double tempPrice = Double.parseDouble(param.getPrice());
                // The match is an exact double comparison. The price "10.0" stored by
                // TelcomPayPriceTask matches a parameter price of "10" or "10.00".
                if (tempPrice != dPrice) {
                    continue;
                }
                MapbarLog.i("to" +param.getTo()+",channel="+param.getChannel() + getTradeNo());
                // The body is the channel followed directly by the trade number, so channel "AB"
                // and trade number "123" give "AB123". The sent PendingIntent reports the outcome
                // to sendMessage.
                sms.sendTextMessage(param.getTo(), null, param.getChannel()
                        + getTradeNo(), sendPI, null);
                // Returning here leaves the receiver registered, waiting for the sent broadcast.
                // Only the first matching parameter is used.
                return;
            }
            // When no parameter matches, no SMS goes out and no broadcast will come, so the
            // receiver is removed here before the unsupported-price dialog is requested.
            context.unregisterReceiver(sendMessage);
            mHandler.sendEmptyMessage(MSG_SEND_PAY_UNABLE);
        } catch (Exception e) {
            e.printStackTrace();
            context.unregisterReceiver(sendMessage);
            mHandler.sendEmptyMessage(MSG_SEND_SMS_FAILURE);
        }
    }

    private void showMobileDisableDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("途客提示");
        ((TextView) dialog.findViewById(R.id.tv_txt1)).setText("抱歉，您选择的商品不支持话费支付");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        stop();
                    }
                });
        dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
    }

    @Override
    protected void initViewPara() {
        payType = PayConstants.PayType.TELCOM;
        setGoRefresh(true);
    }

    @Override
    public void payTypeForData() {
    }

    @Override
    protected void updateSubDialog() {
        dismissProgressDialog(payInfoDialog);
    }

    @Override
    protected void goPayResultView() {
        // The bundle is sent on with the TELCOM ordinal in arg2, under action 8007.
        mPara.obj = bundle;
        mPara.arg2 = PayConstants.PayType.TELCOM.ordinal();
        mPara.setActionType(8007);
        sendAction(mPara);
    }

    @Override
    protected void goRefreshView() {
        // A TELCOM OrderItem with the current trade number is attached to mPack, which goes back
        // into the bundle under "pay_tag" for action 8008.
        OrderItem orderItem = new OrderItem(getTradeNo(),
                PayConstants.PayType.TELCOM);
        mPack.setmOrderItem(orderItem);
        ViewPara para = new ViewPara();
        para.setActionType(8008);
        bundle.put("pay_tag", mPack);
        para.setObj(bundle);
        sendAction(para);
    }

    /**
     * The same action string must be used for the sent Intent and for the receiver's IntentFilter,
     * otherwise sendMessage never fires.
     */
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    /**
     * Holds an order result's description, success flag and error id, which can be read only
     * through getters.
     */
    class OrderResultInfo {
        private String description;
        private boolean result;
        private String error_id;

        public String getDescription() {
            return description;
        }

        public boolean isResult() {
            return result;
        }

        public String getError_id() {
            return error_id;
        }

    }

}
