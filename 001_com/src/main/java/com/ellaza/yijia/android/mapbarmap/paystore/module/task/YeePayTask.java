/*
 * Pays for an order with a prepaid phone card. payTypeForData checks the card's face value against
 * serverPrice, shows a progress dialog and calls toPayByCard, which sends an MD5-signed POST to
 * the configured submit URL. The HTTP callback turns the reply into a message for mHandler. On an
 * accepted reply mHandler waits 10 seconds and then asks for the order state by trade number.
 * goPayResultView and goRefreshView hand the outcome on as actions; the shared bundle, mPack and
 * payInfoDialog link these steps.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.MapbarPayInfo;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.util.Md5Encrypt;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.io.UnsupportedEncodingException;

/**
 * Desc:易宝第三方支付
 */
public class YeePayTask extends PayBaseTask {
    // 获取支付信息
    private static final int MSG_GET_PAYINFO = 0;
    // 网络错误
    private static final int MSG_NET_FAILURE = 2;
    // 支付信息提交成功后查询订单状态
    private static final int MSG_GET_ACTIVITION = 4;
    public static String OPERATORS_TYPE_DEFAULT = "SZX";
    public static String OPERATORS_TYPE_SZX = "SZX";
    /** 联通 */
    public static String OPERATORS_TYPE_UNICOM = "UNICOM";
    /** 电信 */
    public static String OPERATORS_TYPE_TELECOM = "TELECOM";
    /**
     * Card type sent as pd_FrpId. toPayByCard resets it on every submit from the "type" entry of
     * the data bundle and falls back to the default when that entry is null.
     */
    private String ISTYPE = OPERATORS_TYPE_DEFAULT;
    private ProgressDialog payInfoDialog;
    /**
     * Trade number taken at submit time and used in both the signature and the URL. The later
     * order-state query and goRefreshView call getTradeNo() again instead of reading this field.
     */
    private String myTradeNo = "";
    /**
     * Bound to the Looper of the thread that constructs the task, so handleMessage runs there. The
     * HTTP callback only posts messages here; the Toasts and dialog dismissals happen in this
     * handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_GET_PAYINFO:
                // 对返回的充值信息进行解析
                MapbarPayInfo mapbarPayInfo = (MapbarPayInfo) msg.obj;
                // A null reply or one with result false counts as a refused submission. Only an
                // accepted reply schedules the delayed order-state check, and the dialog stays
                // open until then.
                if (mapbarPayInfo != null && mapbarPayInfo.isResult()) {
                    //10秒后再去检查一次下单情况。
                    sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 10 * 1000);
                } else {
                    dismissProgressDialog(payInfoDialog);
                    Toast.makeText(context,
                            "信息提交失败:请您检查网络正常后，返回信息页面，确认信息填写无误后重新提交!", Toast.LENGTH_LONG)
                    .show();
                }
                break;

            case MSG_NET_FAILURE:
                dismissProgressDialog(payInfoDialog);
                Toast.makeText(context, "联网失败，请确认已开通联网或检查网络状态后再试。",
                        Toast.LENGTH_LONG).show();
                break;

            case MSG_GET_ACTIVITION:
                // Order status is queried with the current trade number, 10 seconds after an
                // accepted submission.
                getOrderState(getTradeNo());
                break;
            }
        }
    };

    public YeePayTask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
        // eName selects this pay type's entry in PayInfoJson, and toPayByCard reads its submit URL
        // from that entry.
        this.eName="yeepay_client";
    }

    @Override
    protected void doTask() {
        super.doTask();
    }

    private void toPayByCard() {
        myTradeNo = getTradeNo();

        String right_price = serverPrice;
        Bundle data = (Bundle) bundle.get("data");
        // Drops the last character of card_money, so "50元" becomes "50". A null value throws
        // NullPointerException and an empty one throws StringIndexOutOfBoundsException.
        String cardMoney = data.getString("card_money").substring(0,
                data.getString("card_money").length() - 1);
        String cardNo = data.getString("cardNO");
        String cardPwd = data.getString("cardPwd");
        // 选择联通或者电信
        ISTYPE = data.getString("type") != null ? data.getString("type")
                : OPERATORS_TYPE_DEFAULT;
        // Signature input: the fields in a fixed order, including the empty p5_Pid to pa_MP
        // fields, then the merchant key with no separator. Any change to the order, the fields or
        // the key changes the hash that is sent as mapbarsign.
        StringBuilder sbSignInfo = new StringBuilder();
        sbSignInfo.append("p2_Order=").append(myTradeNo)
        .append("&p3_Amt=").append(right_price)
        .append(
                "&p4_verifyAmt=true&p5_Pid=&p6_Pcat=&p7_Pdesc=&pa_MP=&pa7_cardAmt=")
                .append(cardMoney).append("&pa8_cardNo=").append(cardNo)
                .append("&pa9_cardPwd=").append(cardPwd).append("&pd_FrpId=")
                .append(ISTYPE)
                // 加盟商密钥
                .append("YOUR_MERCHANT_KEY");
        StringBuilder sbUrl = new StringBuilder();
        String submitUrl= PayInfoJson.getInstance().getPayTypeByEname(eName).getSubmit_url();
        // Parameters are appended starting with "&", so for a well-formed URL submitUrl must
        // already contain a query part.
        sbUrl.append(submitUrl)
        // 商品订单号
        .append("&p2_Order=")
        .append(myTradeNo)
        // 商品金额
        .append("&p3_Amt=").append(right_price)
        // true表示启用订单金额校验
        .append("&p4_verifyAmt=true")
        // 卡类编号
        .append("&pd_FrpId=").append(ISTYPE)
        // 充值卡面值
        .append("&pa7_cardAmt=").append(cardMoney)
        // 充值卡卡号
        .append("&pa8_cardNo=").append(cardNo)
        // 充值卡密码
        .append("&pa9_cardPwd=").append(cardPwd).append("&mapbarsign=")
        .append(Md5Encrypt.md5(sbSignInfo.toString()));

        // Logs only the base URL, so the card number and password are not written to the log.
        MapbarLog.i("易宝支付请求url:" + submitUrl);

        HttpHandler http = new MapHttpHandler(context);
        http.setRequest(sbUrl.toString(), HttpHandler.HttpRequestType.POST);
        http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

            @Override
            public void onResponse(int responseCode, String responseStatusLine,
                    byte[] data) {
                // Starts as failure. A non-200 code, a null body or a decoding or JSON parse
                // exception all leave it that way.
                int msgType = MSG_NET_FAILURE;
                MapbarPayInfo mapbarPayInfo = null;
                if (responseCode == 200 && data != null) {
                    try {
                        String result = new String(data, "UTF-8");
                        Gson gson = new Gson();
                        mapbarPayInfo = gson.fromJson(result,
                                MapbarPayInfo.class);
                        msgType = MSG_GET_PAYINFO;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                // A failure needs no payload. A parsed reply, which may be null, is sent as
                // msg.obj for the handler to check.
                if (msgType == MSG_NET_FAILURE) {
                    mHandler.sendEmptyMessage(msgType);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = msgType;
                    msg.obj = mapbarPayInfo;
                    mHandler.sendMessage(msg);
                }
            }

        });
        http.execute(sbUrl.toString());
    }

    @Override
    protected void initViewPara() {
        // 易宝充值卡支付
        payType = PayConstants.PayType.YEEPAY;
    }

    /**
     * 为支付提供数据
     */
    @Override
    public void payTypeForData() {
        Bundle data = (Bundle) bundle.get("data");
        String cardMoney = data.getString("card_money").substring(0,
                data.getString("card_money").length() - 1);
        // Both values are compared as doubles. A card of "50" against serverPrice "30" goes on to
        // payment; "20" against "30" shows a toast and stops. A non-numeric value throws
        // NumberFormatException.
        double dServerPrice = Double.parseDouble(serverPrice);
        double dCardMoney = Double.parseDouble(cardMoney);
        if (dCardMoney < dServerPrice) {
            Toast.makeText(context, "充值卡面额低于当前支付数据价格，请选择别的支付方式", Toast.LENGTH_SHORT)
            .show();
            stop();
        } else {
            // A new dialog is made on each attempt. It is kept in a field so that mHandler and
            // updateSubDialog can dismiss it later.
            payInfoDialog = new ProgressDialog(context);
            showProgressDialog("支付信息提交中,处理时间大概需要0-5分钟,请您耐心等待...", payInfoDialog);
            toPayByCard();
        }
    }

    @Override
    protected void updateSubDialog() {
        dismissProgressDialog(payInfoDialog);
    }

    @Override
    protected void goPayResultView() {
        // errorInfo is forwarded only when it is non-null and non-empty.
        if (errorInfo != null && !"".equals(errorInfo)) {
            bundle.put("errorInfo", errorInfo);
        }
        bundle.put("pay_tag", mPack);
        bundle.put("bSuccess", isSuccess());
        // Packs the result for the receiver: arg1 holds payState, arg2 the pay type ordinal and
        // arg3 the pack name.
        mPara.arg1 = payState;
        mPara.obj = bundle;
        mPara.arg2 = PayConstants.PayType.YEEPAY.ordinal();
        mPara.arg3 = mPack.getName();
        mPara.setActionType(5006);
        sendAction(mPara);
    }

    @Override
    protected void goRefreshView() {
        // Attaches the trade number and pay type to mPack before the refresh action is sent.
        // stop() then ends this task.
        OrderItem orderItem = new OrderItem(getTradeNo(), PayConstants.PayType.YEEPAY);
        mPack.setmOrderItem(orderItem);
        ViewPara para = new ViewPara();
        para.setActionType(5008);
        para.setObj(bundle);
        sendAction(para);
        stop();//重刷了页面,结束
    }
}
