/*
 * Drives a paid purchase from order creation to the result screen. doTask reads the store package
 * from the parameter map under "pay_tag", shows a progress dialog and calls createOrder, which
 * sends a GET order request and turns the JSON reply into a message code. Every network callback
 * only posts an empty message to mHandler, so dialogs, toasts and follow-up steps all run in
 * handleMessage. Matching prices go straight to the subclass payment through payTypeForData, while
 * changed prices first ask the user in a dialog. getOrderState and updateLicense form the later
 * leg: they set isSuccess, errorInfo and payState before the subclass's goPayResultView reads
 * them, and localPrice, serverPrice, orderNo, mPack and mpDialog are shared across all these
 * steps.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.OrderInfo;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.OrderState;
import com.ellaza.yijia.android.mapbarmap.search.module.ManualAsynchTask;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Subclasses implement initViewPara, payTypeForData, goPayResultView, updateSubDialog and
 * goRefreshView; the base class decides when each one is called, mostly from its message handler.
 */
public abstract class PayBaseTask extends ManualAsynchTask {

    /**
     * Result codes stored in payState. PAY_FAILURE is the starting value, and it stays in place if
     * updateLicense finds no package.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILURE = 2;
    public static final int PAY_LICENSE_FAILURE = 3;
    public static final String mapbarKey = "YOUR_MAPBAR_KEY";

    /**
     * Message codes posted to mHandler by the HTTP callbacks. They are private, so a subclass
     * handler with its own codes never receives these and may reuse the same numbers.
     */
    private static final int MSG_PRICE_EQUAL = 1;
    private static final int MSG_PRICE_NOEQUAL = 3;
    private static final int MSG_PRICE_EMPTY = 4;
    private static final int MSG_SERVER_BUSY = 5;
    private static final int MSG_UPDATE_LICENSE = 6;
    private static final int MSG_NET_FAILURE = 7;
    private static final int MSG_ORDER_HANDLING = 8;
    private static final int MSG_PRODUCT_EMPTY = 9;
    private static final int MSG_GO_RESULT_VIEW = 10;
    private static final int MSG_PRICE_NOEQUAL_ORDER = 11;
    public static boolean fromDataStore = false;
    /**
     * Static, so the constructor overwrites it with the application channel for every instance. It
     * is sent as _device in the order URL, next to brand as _brand.
     */
    protected static String model = "sanheyi";
    protected static final String brand = "sanheyi";
    /**
     * Sent as _buy_type in the order URL. Nothing in this class assigns it, so a subclass has to.
     */
    protected String eName;
    /**
     * The order-creation request, kept so the progress dialog's cancel listener can abort it.
     */
    private HttpHandler http;
    protected ViewPara mPara = new ViewPara();
    protected NStoreArea mPack = null;
    /**
     * Both prices are held as strings. localPrice is the selected option's special price truncated
     * to an int, and serverPrice is whichever price the server returned. Both appear in the
     * price-change dialog text.
     */
    protected String localPrice = null;
    protected String serverPrice = null;
    protected ProgressDialog mpDialog = null;
    protected String provinceName = null;
    /**
     * The parameter map taken from funcPara, left package-visible so subclasses can read it and
     * pass it on.
     */
    Map<String, Object> bundle = null;
    protected PayConstants.PayType payType = null;
    protected String phoneNum = null;
    /**
     * Starts empty. It is set from the server's order id on reply code 200 or through setOrderNo,
     * and read back by getTradeNo.
     */
    private String orderNo = "";
    private boolean isSuccess = false;
    protected int payState = PAY_FAILURE;
    /**
     * In the order-still-processing case this chooses between goRefreshView and a toast. It is
     * true unless a subclass clears it in initViewPara.
     */
    private boolean bGoRefresh = true;
    protected int iGoDataModal = 0;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    protected void setGoRefresh(boolean bGoRefresh) {
        this.bGoRefresh = bGoRefresh;
    }

    /**
     * initViewPara is called from this base constructor, so an override runs before the subclass's
     * own field initializers. It can rely only on fields of this class. funcPara.arg1 is read here
     * without a check, so funcPara must be non-null.
     */
    public PayBaseTask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
        model = ((NaviApplication) context.getApplicationContext()).getChannel();
        initViewPara();
        iGoDataModal = funcPara.arg1;
    }

    /**
     * Without a Map parameter the task only sends mPara and stops. Otherwise mPack must end up
     * non-null, because createOrder reads it without a check; a missing "pay_tag" key leaves it
     * null.
     */
    @Override
    protected void doTask() {
        if (funcPara != null && null != funcPara.getObj() && funcPara.getObj() instanceof Map) {
            bundle = (Map<String, Object>) funcPara.getObj();
            if (bundle != null) {
                mPack = bundle.containsKey("pay_tag") ? (NStoreArea) bundle
                        .get("pay_tag") : null;
            }
            // A new dialog is created on each run. Its cancel listener aborts the pending order
            // request, and mHandler dismisses the dialog when the reply message arrives.
            mpDialog = new ProgressDialog(context);
            DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (http != null) {
                        http.cancel(true);
                    }

                }
            };
            showProgressDialog("  正在获得商品信息，请稍候...", mpDialog, mCancelListener);
            createOrder();
        } else {
            sendAction(mPara);
            stop();
        }
    }

    protected abstract void initViewPara();

    /**
     * Builds the order URL, sends it and maps the reply to one message. Code 200 compares prices;
     * 4030 stores the new price and asks whether to order again; 1070 or an empty price means the
     * product is withdrawn; 1060 means there is no renewal price. It can run more than once,
     * because the re-order dialog calls it again after a 4030 reply.
     */
    private void createOrder() {
        // The order is sent as a non-renewal purchase with phone "0" and no discount.
        int reNew = 0;
        String phone = "0";

        // The selected payment option is the entry at getConPayIndex in the package's continue-pay
        // list.
        NStoreContinuePay nPayItem = (NStoreContinuePay) mPack.get_continue_pay().get(mPack.getConPayIndex());
        // The int cast drops any fraction: a special price of 12.8 gives "12", and 30.0 gives
        // "30".
        localPrice = new StringBuilder().append((int) nPayItem.get_special_price()).toString();
        StringBuffer url = new StringBuffer(URLConfigs.NPAY_CREATE_ORDER_URL);
        // _shop_id carries the package id and the option id joined by a comma.
        url.append("&_imei=")
                .append(LicenseCheck.changeImei(AndroidUtil.getIdentifyId()))
                .append("&_mac=")
                .append(AndroidUtil.getMACSource()).append("&_is_renew=").append(reNew)
                .append("&_discount=0").append("&_buy_type=").append(eName)//购买类型
                .append("&_shop_id=").append(mPack.get_id()).append(",")
                .append(nPayItem.get_id())
                .append("&_money_total=").append(localPrice).append("&_phone=").append(phone)
                .append("&_brand=").append(brand).append("&_device=").append(model);

        MapbarLog.i("下订单请求url为" + url.toString());

        http = new MapHttpHandler(context);
        http.setRequest(url.toString(), HttpHandler.HttpRequestType.GET);
        // No cache, so each order attempt reaches the server.
        http.setCache(HttpHandler.CacheType.NOCACHE);
        http.setGzip(false);

        http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int responseCode, String responseStatusLine, byte[] data) {
                // Any HTTP status other than 200 is reported as a network failure.
                if (responseCode != 200) {
                    mHandler.sendEmptyMessage(MSG_NET_FAILURE);
                } else {
                    try {
                        String jsonStr = new String(data, "UTF-8");
                        Gson gson = new Gson();
                        OrderInfo mOrderInfo = gson.fromJson(jsonStr, OrderInfo.class);

                        // Reply codes not listed here post no message, so the progress dialog is
                        // left as it is.
                        switch (mOrderInfo._code) {
                            case 200:
                                orderNo = mOrderInfo._id;
                                // Price fields are tried in a fixed order: common, then continue,
                                // then discount. The first non-empty one becomes serverPrice.
                                if (!StringUtil.isNull(mOrderInfo._common_price)) {
                                    serverPrice = mOrderInfo._common_price;
                                } else if (!StringUtil.isNull(mOrderInfo._continue_price)) {
                                    serverPrice = mOrderInfo._continue_price;
                                } else if (!StringUtil.isNull(mOrderInfo._discount_price)) {
                                    serverPrice = mOrderInfo._discount_price;
                                } else {
                                    mHandler.sendEmptyMessage(MSG_PRICE_EMPTY);
                                    // This break leaves the switch and skips the price comparison
                                    // below.
                                    break;
                                }

                                // The prices are compared as doubles, so "30" and "30.0" count as
                                // equal. A local "12" against a server "12.8" differs, and the
                                // user is asked to confirm.
                                double dLocalPrice = Double.parseDouble(localPrice);
                                double dServerPrice = Double.parseDouble(serverPrice);

                                if (dLocalPrice == dServerPrice) {
                                    mHandler.sendEmptyMessage(MSG_PRICE_EQUAL);
                                } else {
                                    mHandler.sendEmptyMessage(MSG_PRICE_NOEQUAL);
                                }
                                break;
                            case 1070:
                                mHandler.sendEmptyMessage(MSG_PRICE_EMPTY);
                                break;
                            case 4030:
                                // server reports a changed price: store it and ask the user again
                                if (!StringUtil.isNull(mOrderInfo._common_price)) {
                                    serverPrice = mOrderInfo._common_price;
                                } else if (!StringUtil.isNull(mOrderInfo._continue_price)) {
                                    serverPrice = mOrderInfo._continue_price;
                                } else if (!StringUtil.isNull(mOrderInfo._discount_price)) {
                                    serverPrice = mOrderInfo._discount_price;
                                } else {
                                    mHandler.sendEmptyMessage(MSG_PRICE_EMPTY);
                                    break;
                                }

                                // A zero price is treated the same as a missing one.
                                if ("0".equals(serverPrice)) {
                                    mHandler.sendEmptyMessage(MSG_PRICE_EMPTY);
                                    break;
                                }

                                // Writing the new price into the selected option means the next
                                // createOrder builds localPrice from it. After the user accepts
                                // 15, the order is resent with "15", which then matches the
                                // server.
                                double ddServerPrice = Double.parseDouble(serverPrice);
                                NStoreContinuePay nPayItem = (NStoreContinuePay) mPack.get_continue_pay().get(
                                        mPack.getConPayIndex());
                                nPayItem.set_special_price(ddServerPrice);
                                mHandler.sendEmptyMessage(MSG_PRICE_NOEQUAL_ORDER);
                                break;
                            case 1060:
                                mHandler.sendEmptyMessage(MSG_PRODUCT_EMPTY);
                                break;
                            default:
                                break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_NET_FAILURE);
                    }
                }
            }
        });
        http.execute();
    }

    public abstract void payTypeForData();

    /**
     * Returns the order id from the last successful order reply, or the value given to setOrderNo.
     */
    protected String getTradeNo() {
        return orderNo;
    }

    /**
     * Blocking variant: the back key and outside touches do not close it, so only
     * dismissProgressDialog does.
     */
    protected void showProgressDialog(String msg, ProgressDialog progressDialog) {
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        progressDialog.show();
    }

    /**
     * Cancelable variant. Cancelling calls the given listener, which callers use to abort the HTTP
     * request.
     */
    protected void showProgressDialog(String msg, ProgressDialog progressDialog,
                                      DialogInterface.OnCancelListener mOnCancelListener) {
        progressDialog.setMessage(msg);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        progressDialog.setOnCancelListener(mOnCancelListener);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog is null or already closed, so handlers can call it more than
     * once.
     */
    protected void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    private void payForData() {
        payTypeForData();
    }

    /**
     * Used after a 200 reply whose price differs. The order already exists, so confirming pays at
     * the new price through payTypeForData without creating another order; declining only closes
     * the dialog.
     */
    private void showPriceChangeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show comes before setContentView because AlertDialog builds its own content when it is
        // first shown, and that would replace a layout set earlier. The views are looked up only
        // afterwards.
        dialog.show();
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);

        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("价格变更");
        ((TextView) dialog.findViewById(R.id.tv_txt1)).setText("    商品价格已由￥" + localPrice
                + "修改为￥" + serverPrice + "，是否继续购买？");
        ((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText("继续购买");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        payForData();
                    }
                });
        ((TextView) dialog.findViewById(R.id.route_dialog_cancel)).setText("稍后再说");
        dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


    }

    /**
     * Used after reply code 4030, where orderNo is not taken from the reply. Confirming reopens
     * mpDialog with a cancel listener and creates the order again using the stored new price.
     */
    private void showPriceChangeOrderDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);

        ((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("价格变更");
        ((TextView) dialog.findViewById(R.id.tv_txt1)).setText("    商品价格已由￥" + localPrice
                + "修改为￥" + serverPrice + "，是否继续购买？");
        ((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText("继续购买");
        dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (http != null) {
                                    http.cancel(true);
                                }

                            }
                        };
                        showProgressDialog("  正在提交订单，请稍候...", mpDialog, mCancelListener);
                        createOrder();
                    }
                });
        ((TextView) dialog.findViewById(R.id.route_dialog_cancel)).setText("稍后再说");
        dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


    }

    /**
     * Queries the payment status of the given order and posts one message: 0 means still
     * processing, 1 means paid (a license update follows), and 2 means failed, with the server's
     * reason. Non-200 replies and other status values post nothing. It uses a local handler, so
     * the cancel listener on mpDialog cannot abort this request.
     */
    protected void getOrderState(String orderNo) {
        String url = URLConfigs.NPAY_GET_ORDER_STATE_URL.concat(orderNo);
        HttpHandler http = new MapHttpHandler(context);
        http.setRequest(url, HttpHandler.HttpRequestType.GET);
        MapbarLog.i("查询订单状态url为" + url);
        http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int responseCode, String responseStatusLine, byte[] data) {
                if (responseCode == 200) {
                    try {
                        String jsonStr = new String(data, "UTF-8");
                        MapbarLog.i("订单状态" + jsonStr);
                        Gson gson = new Gson();
                        OrderState mOrderState = gson.fromJson(jsonStr, OrderState.class);
                        switch (mOrderState._buy_status) {
                            case 0:
                                mHandler.sendEmptyMessage(MSG_ORDER_HANDLING);
                                break;
                            case 1:
                                mHandler.sendEmptyMessage(MSG_UPDATE_LICENSE);
                                isSuccess = true;
                                break;
                            case 2:
                                isSuccess = false;
                                // errorInfo is stored before the message is posted, so
                                // goPayResultView can read the failure text.
                                errorInfo = mOrderState._failure_context;
                                mHandler.sendEmptyMessage(MSG_GO_RESULT_VIEW);
                                break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_NET_FAILURE);
                    }
                }
            }
        });
        http.execute();
    }

    /**
     * payState comes from mPack.isVerify(), not from the callback's boolean, and it stays
     * PAY_FAILURE when mPack is null. goPayResultView is called in every case.
     */
    protected void updateLicense() {
        LicenseCheck.updateLicense(context, new LicenseCheck.LicenseHandle() {

            @Override
            public void onLicenseUpdate(boolean result) {  //只判断升级是否到了升级接口，不判断是否成功
                if (mPack != null) {
                    if (!mPack.isVerify()) {
                        payState = PAY_LICENSE_FAILURE;
                    } else {
                        payState = PAY_SUCCESS;
                    }

                }
                goPayResultView();
            }
        });
    }

    protected abstract void goPayResultView();


    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the task. All the UI work below runs on that
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            // integral payments keep the progress dialog open for messages 2 and 3
            if (payType != PayConstants.PayType.INTEGRAL) {
                // For every other pay type the progress dialog closes on each message before the
                // message is handled.
                dismissProgressDialog(mpDialog);
            } else {
                if (type != 2 && type != MSG_PRICE_NOEQUAL) {
                    dismissProgressDialog(mpDialog);
                }
            }


            // Codes not matched below fall to default, which closes the subclass dialog and shows
            // a generic payment error.
            switch (type) {
                case MSG_PRICE_EQUAL:
                    payForData();
                    break;
                case MSG_PRICE_NOEQUAL:
                    showPriceChangeDialog();
                    break;
                case MSG_PRICE_NOEQUAL_ORDER:
                    showPriceChangeOrderDialog();
                    break;
                case MSG_PRICE_EMPTY:
                    Toast.makeText(context, "商品已下架，请选购其他商品！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SERVER_BUSY:
                    if (payType == PayConstants.PayType.MOBILE) {
                        MapNaviAnalysis.onEvent(context, "datamanage_event",
                                "手机话费:服务器繁忙");
                    } else if (payType == PayConstants.PayType.TELCOM) {
                        MapNaviAnalysis.onEvent(context, "datamanage_event",
                                "电信话费:服务器繁忙");
                    }

                    Toast.makeText(context, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;
                // updateSubDialog runs first in these cases, so the subclass can close its own
                // dialog before the next step.
                case MSG_UPDATE_LICENSE:
                    updateSubDialog();
                    updateLicense();
                    break;
                case MSG_NET_FAILURE:
                    updateSubDialog();
                    Toast.makeText(context, "联网失败，请确认已开通联网或检查网络状态后再试。",
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_ORDER_HANDLING:
                    updateSubDialog();
                    // When refresh is off (as PayRefreshTask sets it), the user only gets a toast
                    // to retry later.
                    if (bGoRefresh) {
                        goRefreshView();
                    } else {
                        Toast.makeText(context, "订单仍在处理中，请你稍后重试。",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case MSG_GO_RESULT_VIEW:
                    updateSubDialog();
                    goPayResultView();
                    break;
                case MSG_PRODUCT_EMPTY:
                    updateSubDialog();
                    Toast.makeText(context, "此商品没有续费价格!",
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    updateSubDialog();
                    Toast.makeText(context, "支付出现错误,请稍后再试!",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called before the later steps so a subclass can close whatever dialog it has opened.
     */
    protected abstract void updateSubDialog();

    /**
     * Called when an order is still processing and refresh is on.
     */
    protected abstract void goRefreshView();

    protected String errorInfo = null;
    private int testVar = 0;
}
