/*
 * Runs the payment method chooser: each button in the listener sends a direct action or opens
 * another page, and replies come back through refreshView mark 1000, which picks a handler by
 * action type. putData takes the NStoreArea being bought and shows its price; storePayData wraps
 * it as "pay_tag" for every request. mIsAlipaying blocks repeat clicks on several buttons for one
 * second. A progress dialog opened for some pay results is closed when a later union or completed
 * result arrives. activityResult turns an external "pay_result" string into a report (4002), or
 * clears the pending order.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.yijia.android.mapbarmap.paystore.util.MobileInfoUtil;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IPayMainView;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.HashMap;
import java.util.Map;

public class PayMainViewEvent extends ViewEventAbs {
    private IPayMainView mParentView;
    /**
     * Non-null only between dealPayResult showing the dialog and its dismiss or cancel; both
     * listeners reset it to null, so the null checks before dismiss skip a dialog that is already
     * gone.
     */
    private ProgressDialog mDialog = null;
    /**
     * Set by putData. activityResult and storePayData depend on it, and activityResult casts it to
     * NStoreArea.
     */
    private Object mData;
    /**
     * One-second click guard shared by the Alipay, UnionPay, points and Telecom buttons, so a
     * click on any one of them blocks all four.
     */
    private boolean mIsAlipaying = false;
    private String mNameExt = context.getString(R.string.data_pay_name);

    public PayMainViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
        super(tag, viewPara, proxy);
    }

    @Override
    public boolean keyBack() {
        goBack();
        return true;
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Only acts when the returned intent has a non-null "pay_result" extra;
        // super.activityResult runs in every case.
        if (data != null && data.getExtras() != null
                && !StringUtil.isNull(data.getExtras().get("pay_result"))) {
            // Matching ignores case. Any string other than success, fail or cancel leaves NONE.
            PayState mPayState = PayState.NONE;
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                mPayState = PayState.SUCCESS;
            }
            else if (str.equalsIgnoreCase("fail")) {
                mPayState = PayState.FAILURE;
            }
            else if (str.equalsIgnoreCase("cancel")) {
                mPayState = PayState.CANCEL;
            }
            // Success and failure are both reported with action 4002, and "bSuccess" tells them
            // apart. CANCEL and NONE instead clear the area's order item, so no half-made order
            // stays attached to it.
            if (mPayState == PayState.SUCCESS || mPayState == PayState.FAILURE) {
                FuncPara para = new FuncPara();
                para.setActionType(4002);
                Map<String, Object> bundle = storePayData();
                bundle.put("bSuccess", mPayState == PayState.SUCCESS);
                para.setObj(bundle);
                sendDirectAction(para);
            }
            else {
                ((NStoreArea) mData).setmOrderItem(null);
            }
        }
        super.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerListener(View v) {
        super.registerListener(v);
        // The cast requires an IPayMainView; the view must be registered before putData, which
        // uses mParentView.
        mParentView = (IPayMainView) v;
        mParentView.setOnActionListener(new OnViewActionListener());
    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void putData(Object data) {
        mData = data;
        NStoreArea area = (NStoreArea) mData;
        // Price shown is the special price of the continue-pay entry at the area's current index,
        // so the index must be valid for that list.
        double price = ((NStoreContinuePay) area.get_continue_pay().get(area.getConPayIndex()))
                .get_special_price();
        mParentView.setPayPrice(price);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refreshView(int mark, Object obj) {
        switch (mark) {
            case 1000:
                onRefreshViewByData((ViewPara) obj);
                break;
            default:
                break;
        }
    }

    private void onRefreshViewByData(ViewPara para) {
        // Action types with no case here are ignored.
        switch (para.getActionType()) {
            case 3001:
                dealPayResult(para);
                break;
            case 3005:
            case 4004:
                dealUnionRefreshResult(para);
                break;
            case 3003:
                dealNetResult(para);
                break;
            case 3004:
                dealPayCompletedResult(para);
                break;
            case 8004:
                dealTelcomPayPriceResult(para);
                break;
        }
    }

    private void dealTelcomPayPriceResult(ViewPara obj) {
        ViewPara para = new ViewPara();
        // Opens page 8002 with the price result as its obj and pushes history so back returns
        // here.
        para.setActionType(8002);
        para.obj = obj.obj;
        sendActionAndPushHistory(para);
    }

    private void dealUnionRefreshResult(ViewPara obj) {
        // Closes the progress dialog left by dealPayResult, if one is still open, before moving to
        // page 5003 with all args and obj copied over.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        ViewPara para = new ViewPara();
        para.setActionType(5003);
        para.arg1 = obj.arg1;
        para.arg2 = obj.arg2;
        para.arg3 = obj.arg3;
        para.obj = obj.obj;
        sendActionAndPushHistory(para);
    }

    private void dealNetResult(ViewPara obj) {
        // Any 3003 result leads to page 1002 with an empty ViewPara; none of the incoming data is
        // carried over.
        ViewPara para = new ViewPara();
        para.setActionType(1002);
        sendActionAndPushHistory(para);
    }

    @Override
    public void configurationChanged(Configuration newConfig) {
        super.configurationChanged(newConfig);
    }

    private void dealPayResult(ViewPara obj) {
        // For arg1 6001 or 4000 no dialog is shown. Any other value shows a cancelable progress
        // dialog that stays open until a 3004, 3005 or 4004 result dismisses it, or the user
        // cancels it.
        if (obj.arg1 != 6001
                && obj.arg1 != 4000) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("  正在处理，请稍候...");
            mDialog.setCancelable(true);
            // Cancel also leads to dismiss, so both listeners end with the field cleared; this
            // stops later handlers from calling dismiss on a stale dialog.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    private void dealPayCompletedResult(ViewPara obj) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ViewPara para = new ViewPara();
        para.setActionType(1002);
        para.arg1 = obj.arg1;
        para.arg2 = obj.arg2;
        para.arg3 = obj.arg3;
        para.obj = obj.obj;
        sendActionAndPushHistory(para);
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    public enum PayState {
        SUCCESS, FAILURE, CANCEL, NONE
    };

    public class OnViewActionListener implements IPayMainView.OnActionListener {
        @Override
        public void onBack() {
            keyBack();
        }

        @Override
        public void onAlipay() {
            // When a guarded click was made under a second ago, nothing happens: no analytics
            // event and no action.
            if (!mIsAlipaying) {
                MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                        "手机支付购买");
                // Ignore repeated clicks until the flag is cleared one second later
                new Handler() {
                    public void handleMessage(Message msg) {
                        mIsAlipaying = false;
                    }
                }.sendEmptyMessageDelayed(0, 1000);
                // Setting the flag after posting the message still works, because the Handler runs
                // on this thread and cannot run before this method returns.
                mIsAlipaying = true;
                FuncPara para = new FuncPara();
                para.setActionType(2001);
                para.setObj(storePayData());
                sendDirectAction(para);
            }
        }

        @Override
        public void onNetpay() {
            MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                    "网站支付购买");
            ViewPara para = new ViewPara();
            para.setActionType(1000);
            sendActionAndPushHistory(para);
        }

        @Override
        public void onUnionpay() {
            if (!mIsAlipaying) {
                MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                        "银联支付购买");
                new Handler() {
                    public void handleMessage(Message msg) {
                        mIsAlipaying = false;
                    }
                }.sendEmptyMessageDelayed(0, 1000);
                mIsAlipaying = true;
                FuncPara para = new FuncPara();
                para.setActionType(4001);
                para.setObj(storePayData());
                sendDirectAction(para);
            }
        }

        @Override
        public void onYeepay() {
            // Card payment needs a device id; without one only a toast appears and nothing is
            // sent.
            String imei = AndroidUtil.getIdentifyId();
            if (imei == null || "".equals(imei)) {
                Toast.makeText(context, context.getString(R.string.no_imei), Toast.LENGTH_SHORT)
                        .show();
            }
            else {
                MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                        "充值卡支付购买");
                ViewPara para = new ViewPara();
                // Unlike the other buttons, which send direct actions, this opens page 5001 with
                // the pay data as its obj.
                para.setObj(storePayData());
                para.setActionType(5001);
                sendActionAndPushHistory(para);
            }
        }

        @Override
        public void onIntegral() {
            if (!mIsAlipaying) {
                MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                        "免费积分换购");
                new Handler() {
                    public void handleMessage(Message msg) {
                        mIsAlipaying = false;
                    }
                }.sendEmptyMessageDelayed(0, 1000);
                mIsAlipaying = true;
                FuncPara para = new FuncPara();
                para.setActionType(6001);
                Map<String, Object> bundle = storePayData();
                // Adds the points amount currently entered in the view to the usual pay data.
                bundle.put("integralNum", mParentView.getIntegralNum());
                para.setObj(bundle);
                sendDirectAction(para);
            }
        }

        @Override
        public void onMobile() {
            MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                    "手机话费支付");
            // Phone bill payment only shows a notice; it sends no action.
            showMobileUpgradeTip();
        }

        @Override
        public void onTelecom() {
            if (!mIsAlipaying) {
                MapNaviAnalysis.onEvent(PayMainViewEvent.this.getContext(), "datamanage_event",
                        "电信话费支付");
                MobileInfoUtil.OPERATOR operator = MobileInfoUtil
                        .getOperator(PayMainViewEvent.this.context);
                // China Mobile and China Unicom SIMs get a toast saying this method needs a China
                // Telecom SIM; UNKNOWN gets a longer toast that also covers dual-SIM phones.
                // Neither sets the click guard.
                switch (operator) {
                    case MOBILE:
                    case UNICOM:
                        MapNaviAnalysis.onEvent(PayMainViewEvent.this.context, "datamanage_event",
                                "电信话费:非电信卡");
                        Toast.makeText(PayMainViewEvent.this.context, "该支付方式只支持电信SIM卡,请确认您的设备中是否支持或已插入电信SIM卡",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case UNKNOWN:
                        MapNaviAnalysis.onEvent(PayMainViewEvent.this.context, "datamanage_event",
                                "电信话费:无SIM卡");
                        Toast.makeText(
                                PayMainViewEvent.this.context,
                                "该支付方式只支持电信SIM卡,请确认您的设备中是否支持或已插入电信SIM卡,若为双模手机,请确认将电信手机卡插入主卡槽内",
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Any other operator value sets the click guard and asks for confirmation; the
                    // purchase is only sent from the confirm button in showTelcomTip.
                    default:
                        new Handler() {
                            public void handleMessage(Message msg) {
                                mIsAlipaying = false;
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                        mIsAlipaying = true;

                        showTelcomTip();
                        break;
                }
            }
        }
    }

    private void showMobileUpgradeTip() {
        // The dialog is shown before setContentView, and the views are looked up only after that,
        // because findViewById searches the layout set here.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("云行提示");
        ((TextView) dialog.findViewById(R.id.tv_txt1))
                .setText("服务升级中，敬请期待！请选择其他支付方式。");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // Only a confirm button is left, which just closes the dialog.
        dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
    }

    private void showTelcomTip() {
        // Same layout as showMobileUpgradeTip, but here both buttons stay visible.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("云行提示");
        ((TextView) dialog.findViewById(R.id.tv_txt1))
                .setText("亲，由于电信运营商的防盗刷保障功能，您的支付过程中可能需要等待５分－６０分钟，请确认是否要购买支付！");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirm is the only path that sends the Telecom purchase (8003). It uses
                        // sendAction rather than sendDirectAction, and is not limited by
                        // mIsAlipaying, which may already have cleared.
                        dialog.dismiss();
                        MapNaviAnalysis.onEvent(PayMainViewEvent.this.context, "datamanage_event",
                                "电信话费:提示框选择确认");
                        FuncPara para = new FuncPara();
                        para.setActionType(8003);
                        para.setObj(storePayData());
                        sendAction(para);
                    }
                });
        // Cancel closes the dialog and logs the event; nothing is sent.
        dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        MapNaviAnalysis.onEvent(PayMainViewEvent.this.context, "datamanage_event",
                                "电信话费:提示框选择取消");
                    }
                });
    }

    /**
     * Common payload for every payment request. Only "pay_tag" carries the item from putData;
     * "name" and "content" are built from the local name.
     */
    private Map<String, Object> storePayData() {
        String name = null;
        Map<String, Object> bundle = new HashMap<String, Object>();
        // String.valueOf on a null String yields the four characters "null", so "name" always
        // starts with that text followed by mNameExt.
        bundle.put("name", new StringBuilder(String.valueOf(name))
                .append(mNameExt).toString());
        bundle.put("content", name);
        bundle.put("pay_tag", mData);
        return bundle;
    }
}
