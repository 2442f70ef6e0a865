/*
 * Runs a start-up sequence for data and licensing, then schedules up to two reminder dialogs.
 * doTask saves device info, requests the data list and initialises the license state. If the
 * license is valid it checks for expiring data directly; otherwise it checks only after a
 * successful license update, which it attempts when the network is up and the old-user flag is
 * set. It then marks the data as loaded and checks for a flag file. Both checks post messages (0
 * for expiry, 1 for the update tip) to mHandler. The handler re-posts them every 100 ms until
 * NaviStateInit.isCheckAll is true, and only then shows the dialog. The days field links
 * checDataExpire, the handler and exitDialog.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.NaviStateInit;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DateUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DeviceInfoUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;

public class RequestDataAtask extends AsynchTask {

    public RequestDataAtask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
    }

    @Override
    protected void doTask() {
        String imei = ((NaviApplication) context.getApplicationContext()).getIMEI();
        // The IMEI goes through LicenseCheck.changeImei before it is saved, the same
        // transformation RegisterTask applies to the identifier it sends.
        DeviceInfoUtil.saveDeviceInfo(context, LicenseCheck.changeImei(imei), true, false);
        DataManager dm = new DataManager(context, null);
        dm.requestDataList();
        LicenseCheck.initAuthState();
        if (!LicenseCheck.isValidateLicense()) {
            if (NetInfoUtil.getInstance().isNetLinked()) {
                // When the old-user flag was never stored it defaults to true, so the update is
                // attempted.
                Boolean bOldUser = FrameHelper.readSharedBoolean(context, LicenseCheck.LICENSE_OLD_USER, true);
                if (bOldUser) {
                    LicenseCheck.updateLicense(context, new LicenseCheck.LicenseHandle() {
                        @Override
                        public void onLicenseUpdate(boolean result) {
                            if (result) {
                                checDataExpire();
                            }
                        }
                    });
                }
            }
        } else {
            checDataExpire();
        }
        // These two calls run on every path through doTask, whatever the license outcome.
        DataManager.setLoadedData(true);
        checkFlagFile();
    }

    /**
     * 检测flag文件，如果没有则提示
     */
    private void checkFlagFile() {
        File basePvf = new File(SdcardExtendUtil.getSdcardMapbarOldPath() + "cn/base.pvf");
        boolean hasBasePvf = true;
        // A directory named base.pvf counts as missing, so only a regular file in the old data
        // path enables the tip.
        if (basePvf.isDirectory() || !basePvf.exists()) {
            hasBasePvf = false;
        }
        File file = new File(SdcardExtendUtil.getSdcardMapbarPath() + "flag.txt");
        boolean bPath = false;
        // A directory in place of flag.txt is deleted and treated like a missing file, so a
        // regular file can be created there.
        if (file.isDirectory()) {
            file.delete();
            bPath = true;
        }
        // The tip shows only when base.pvf exists and flag.txt was absent or a directory. Once
        // flag.txt exists as a file, later runs skip the tip.
        if (hasBasePvf && (bPath || !file.exists())) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Message 1 is posted even if createNewFile fails, so in that case the tip can appear
            // again on the next run.
            mHandler.sendEmptyMessage(1);
        }
    }

    private void checDataExpire() {
        // 检测过期天数，判断是否提示过期
        BaseDataPackage pack = LicenseCheck.getExpiringData();
        // With no expiring package, days keeps its previous value and no tip is scheduled.
        if (pack != null) {
            GregorianCalendar calendar = pack.getNaviDataItem().getExpireDate();
            Date currentDay = new Date(System.currentTimeMillis());
            Date expireDay = calendar.getTime();
            // The result is stored in the field because the handler and exitDialog read it later,
            // after this method returns.
            days = DateUtil.countDays(currentDay, expireDay);
            // Any count of 2 or less, including 0 or a negative count, schedules the tip, while 3
            // does not.
            if (days <= 2) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * These hold the dialog now on screen so its button listeners can dismiss it and clear the
     * reference. exitDialog and the update-tip listeners test them for null first.
     */
    Dialog expireTip = null;
    Dialog updateTip = null;

    /**
     * 显示更新提示
     */
    private void showSoftUpdateTip() {
        final String title = "重要提示";
        final CharSequence content = "\t\t\t数据需要重新下载！原mapbar目录请手工删除。\n\t\t\t此版更新引擎，旧数据已失效，无法离线使用。请重新下载数据。\n\t\t\t如丢失授权，请联网，进入数据助手使用检查数据授权功能。";
        final String positiveBtn = "确认";
        final String negativeBtn = "取消";
        boolean bCancel = true;
        // Both buttons close the update tip, and only the confirm button also sends action 32770
        // to MapAction.
        View.OnClickListener positiveBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateTip != null) {
                    updateTip.dismiss();
                    updateTip = null;
                }
                ViewPara para = new ViewPara();
                para.setActionType(32770);
                sendAction(para, MapAction.class);
            }
        };
        View.OnClickListener negativeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateTip != null) {
                    updateTip.dismiss();
                    updateTip = null;
                }
            }
        };
        updateTip = DialogUtil.showCustomDialog(
                context, title, content, positiveBtn, negativeBtn, positiveBtnListener, negativeBtnListener, bCancel);

    }

    /**
     * Messages 0 and 1 are retried every 100 ms until NaviStateInit.isCheckAll becomes true, so
     * neither dialog appears before that flag is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (NaviStateInit.isCheckAll) {
                        showLicenseExpireTip(days);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                case 1:
                    if (NaviStateInit.isCheckAll) {
                        showSoftUpdateTip();
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    };
    /**
     * Written by checDataExpire and read when the delayed message 0 is handled and in exitDialog,
     * which builds its preference key from it.
     */
    long days = 0;

    /**
     * 显示数据过期提醒
     */
    private void showLicenseExpireTip(final long days) {
        final String title = "图吧提示";
        CharSequence content = "";
        String positiveBtn = "";
        String negativeBtn = "";
        boolean bCancel = false;
        // The expiring package is fetched again here rather than passed in, so it must still be
        // non-null when the delayed message is handled.
        String provinceName = LicenseCheck.getExpiringData().getProvinceName();
        View.OnClickListener positiveBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the final parameter days, which shadows the field. With 1 or 2 days
                // left the button leads to action 32770; with 0 days left it only closes the
                // dialog.
                if (days > 0) {
                    exitDialog();
                    ViewPara para = new ViewPara();
                    para.setActionType(32770);
                    sendAction(para, MapAction.class);
                } else {
                    exitDialog();
                }
            }

        };
        View.OnClickListener negativeBtnListener = null;
        // days 0 shows a single confirm button and a dialog that cannot be cancelled. Any other
        // value up to 2, negatives included, shows two buttons, allows cancelling and adds a
        // listener that only closes the dialog.
        if (days == 0) {
            positiveBtn = "确认";
            content = Html.fromHtml(new StringBuffer("\t\t\t").append("您的").append(provinceName).append("数据已经过期了，如果您已经续费，请连接网络后更新数据权限。").toString());
        } else if (days <= 2) {
            positiveBtn = "去续费";
            negativeBtn = "以后再说";
            bCancel = true;
            content = Html.fromHtml(new StringBuffer("\t\t\t").append("您的").append(provinceName).append("数据明天就要过期了，现在续费购买还有优惠哦<br/><br/>\t\t\t如果您已经续费，请连接网络后更新数据权限。").toString());
            negativeBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog();
                }
            };
        }
        expireTip = DialogUtil.showCustomDialog(
                context, title, content, positiveBtn, negativeBtn, positiveBtnListener, negativeBtnListener, bCancel);

    }

    private void exitDialog() {
        // The flag is stored under a key that ends in the day count. For example, 1 day left saves
        // "showLicenseExpireTip1".
        FrameHelper.saveSharedBoolean(context, "showLicenseExpireTip" + days, true);
        if (expireTip != null) {
            expireTip.dismiss();
            expireTip = null;
        }
    }
}
