/*
 * Checks the outcome of an earlier payment instead of paying. doTask shows a blocking dialog, and
 * after ten seconds its own handler queries the order state for the order number stored on the
 * package's order item. The base class then reports back through its message handler, which calls
 * updateSubDialog to close this dialog and goPayResultView to send the result view. Because
 * refresh is turned off, an order that is still processing ends with a toast.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;

import java.util.Map;

public class PayRefreshTask extends PayBaseTask {
    /**
     * Used only by this class's own handler, so it may share a number with base class message
     * codes.
     */
    private static final int MSG_GET_ACTIVITION = 0;

    public PayRefreshTask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
    }

    @Override
    protected void doTask() {
        if (funcPara != null && null != funcPara.getObj() && funcPara.getObj() instanceof Map) {
            bundle = (Map<String, Object>) funcPara.getObj();
            mPack = bundle.containsKey("pay_tag") ? (NStoreArea) bundle
                    .get("pay_tag") : null;
            payResultDialog = new ProgressDialog(context);
            showProgressDialog("正在判断支付结果,请稍候...", payResultDialog);
            // The 10000 ms delay gives the payment time to settle before the single status query.
            mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 10000);
        } else {
            sendAction(mPara);
            stop();
        }

    }

    /**
     * Its initializer runs after the base constructor; doTask assigns it before any use.
     */
    private ProgressDialog payResultDialog = null;

    @Override
    protected void initViewPara() {
        // Runs from the base constructor. Clearing the flag makes the base show a toast instead of
        // calling goRefreshView while the order is still processing.
        setGoRefresh(false);
    }

    @Override
    public void payTypeForData() {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_ACTIVITION:
                    // Nothing is queried if there is no order item. payResultDialog is then
                    // dismissed and the task stops.
                    if (mPack != null && mPack.getmOrderItem() != null) {
                        String tradeNO = mPack.getmOrderItem().getOrderNO();
                        setOrderNo(tradeNO);
                        getOrderState(getTradeNo());
                    } else {
                        dismissProgressDialog(payResultDialog);
                        stop();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void updateSubDialog() {
        dismissProgressDialog(payResultDialog);
    }

    @Override
    protected void goPayResultView() {
        ViewPara para = new ViewPara();
        // mPack and its order item are dereferenced without checks; the handler checked both
        // before starting the status query.
        para.arg3 = mPack.getName();
        para.arg1 = payState;
        para.arg2 = mPack.getmOrderItem().getType().ordinal();
        para.setObj(bundle);
        para.setActionType(5007);
        // Action type 5007 goes to DataStoreAction when the task was started with arg1 4002;
        // otherwise the one-argument sendAction is used.
        if (funcPara.arg1 == 4002) {
            sendAction(para, DataStoreAction.class);
        } else {
            sendAction(para);
        }
        stop();
    }

    @Override
    protected void goRefreshView() {

    }
}
