/*
 * Shows the connect screen: one button goes straight to the next page, one loads a web page when
 * the network is up, and a sliding panel lists Bluetooth devices named BTCTRL. Opening the panel
 * plays a slide-in animation, and its end starts a scan; bonded devices are listed first, then
 * devices found through the BluetoothManager listener are added, with mDeviceHt keyed by address
 * to stop repeats and mDeviceLists feeding the adapter. Tapping a device stops scanning and either
 * connects at once, if a saved authorization flag is set, or first runs a verify request through
 * ECarRequestImpl and connects from onResult. Connection-state callbacks then open the next page
 * or show a failure alert, and the back key closes the panel or asks to quit.
 */
package com.ellaza.android.machine.view;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.CommonUtils;
import com.ellaza.android.machine.Configs;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.poi.ECarRequestImpl;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.android.machine.service.BluetoothManager;
import com.ellaza.android.machine.service.BluetoothManager.OnSampleBluetoothHelperListener;
import com.ellaza.android.machine.widget.MListViewAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 连接页
 */
public class ConnectPage extends BasePage implements OnClickListener,
        OnItemClickListener, ECarListener {
    /**
     * Host interface used for every page switch, progress dialog, alert and finish call on this
     * page.
     */
    private ActivityInterface mAif;
    /** 什么是APP */
    private Button btn_what_app;
    /** 刷新按钮 */
    private View ic_refresh;
    /** 设备列表 */
    private ListView device_list;

    /** 设备下滑布局 */
    private View rl_devices;
    private Context mContext;

    /** 自定义蓝牙管理器 */
    private BluetoothManager mBluetoothManager;
    /**
     * Addresses already listed; the value 0 is only a marker. It is checked before every add, so a
     * device that is both bonded and found by the scan, or found twice, appears once. It is always
     * cleared together with mDeviceLists.
     */
    private Hashtable<String, Integer> mDeviceHt = new Hashtable<String, Integer>();
    /**
     * Backing data for MyAdapter, read by position; onItemClick and itemClick index into it, so it
     * must match what the list currently shows.
     */
    private ArrayList<BluetoothDevice> mDeviceLists = new ArrayList<BluetoothDevice>();
    /** 返回上一页时使用的flag */
    private int mFromViewFlag = 1;

    /**
     * Receives scan events from mBluetoothManager and updates the device list and the refresh
     * spinner.
     */
    private OnSampleBluetoothHelperListener mBluetoothHelperLister = new OnSampleBluetoothHelperListener() {

        public void onBluetoothStartScanning() {
        }

        public void onBluetoothFind(BluetoothDevice bd) {
            String name = bd.getName();
            String addr = bd.getAddress();
            // Example: a BTCTRL device at one address reported twice is added on the first call;
            // the second call finds the address in mDeviceHt and skips both the add and the
            // refresh.
            if ("BTCTRL".equals(name) && !mDeviceHt.containsKey(addr)) {
                mDeviceHt.put(addr, 0);
                mDeviceLists.add(bd);
                ((BaseAdapter) device_list.getAdapter())
                        .notifyDataSetChanged();
            }

        }

        // Stops the spinner and the scan. The size checked is that of the list handed in by the
        // manager, not of the filtered mDeviceLists field.
        public void onBluetoothFinishScanning(
                ArrayList<BluetoothDevice> mDeviceLists) {
            stopScanning();
            int size = mDeviceLists.size();
            if (size <= 0) {
                // Posted through mHandler, so the Bluetooth alert is shown on the handler's
                // thread.
                mHandler.sendEmptyMessage(MSG_BLUETOOTH_IS_NOT_OPEN);
            }
        }
    };

    /**
     * True from startScanning until stopScanning; it keeps repeated refresh taps from restarting
     * the scan and the spinner.
     */
    private boolean isScaning = false;
    private Animation mAnim_slide_downOut, mAnim_slide_downIn;
    /**
     * Shared by both panel animations and tells them apart by identity: the slide-in ends by
     * starting a scan, so scanning begins only once the panel is fully shown; the slide-out ends
     * by hiding and emptying the panel.
     */
    private AnimationListener mAnimListener = new AnimationListener() {

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (animation == mAnim_slide_downOut) {
                rl_devices.setVisibility(View.GONE);
                mDeviceLists.clear();
                mDeviceHt.clear();
                // A fresh adapter over the now empty list, so the panel opens blank next time
                // until the scan fills it.
                device_list.setAdapter(new MyAdapter(mContext));
            } else if (animation == mAnim_slide_downIn) {
                startScanning();
            }
        }
    };
    /**
     * Set true on the first page animation end and never reset.
     */
    private boolean isFinishedInit = false;

    /**
     * Clearing the flag lets the next startScanning run; clearing the animation stops the endless
     * spinner started there.
     */
    private void stopScanning() {
        isScaning = false;
        ic_refresh.clearAnimation();
        mBluetoothManager.stopScanning();
    }

    /**
     * Does nothing while a scan is running. Otherwise it rebuilds the list from bonded BTCTRL
     * devices, starts the manager's scan, and spins the refresh icon until stopScanning clears it.
     */
    private void startScanning() {
        if (!isScaning) {
            isScaning = true;
            /* 将已绑定的放入到列表中 */
            mDeviceLists.clear();
            mDeviceHt.clear();
            Set<BluetoothDevice> bondedLists = mBluetoothManager
                    .getBondedDevices();
            for (Iterator<BluetoothDevice> it = bondedLists.iterator(); it
                    .hasNext();) {
                BluetoothDevice bd = it.next();
                String name = bd.getName();
                String addr = bd.getAddress();
                if ("BTCTRL".equals(name) && !mDeviceHt.containsKey(addr)) {
                    mDeviceHt.put(addr, 0);
                    mDeviceLists.add(bd);
                }
            }
            // A new adapter is set instead of notifying the old one, so the list rebinds to the
            // rebuilt contents.
            device_list.setAdapter(new MyAdapter(mContext));

            // 开始扫描
            mBluetoothManager.startScanning();
            ic_refresh.clearAnimation();
            // Turns about the icon's own centre. It goes from 0 to 359 degrees because 360 would
            // draw the same frame as 0 at each repeat; each turn takes 800 ms and repeats without
            // end.
            RotateAnimation anim = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(RotateAnimation.INFINITE);
            anim.setFillAfter(true);
            anim.setDuration(800);
            ic_refresh.startAnimation(anim);
        }
    }

    @Override
    public void onAttachedToWindow(int fromViewFlag, int fromXmlId) {
    }

    @Override
    public void onAnimationEnd(Animation animation, int fromViewFlag) {
        if (!isFinishedInit) {
            isFinishedInit = true;
        }
    }

    @Override
    public void onDetachedFromWindow(int requestCode) {
        // Releases the Bluetooth manager when the page leaves the window.
        mBluetoothManager.onDestroy();
    }

    @Override
    public int getMyViewPosition() {
        // Passed as this page's position to showPage, both on the try-use button and after a
        // connection succeeds.
        return 15;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true (key handled) except in the quit-dialog branch, which sets it to false.
        boolean used = true;
        // A one-shot flag: it is reset here before going back, so only the first back press after
        // it is set goes to the previous page.
        if (Configs.BACK_MAIN_PAGE) {
            Configs.BACK_MAIN_PAGE = false;
            mAif.showPrevious(mFromViewFlag,
                    MAnimation.push_right_in,
                    MAnimation.push_right_out);
        } else if (rl_devices.getVisibility() == View.VISIBLE) {
            // With the panel open, back stops the scan and slides the panel out; the end of that
            // animation hides it and clears the device data.
            stopScanning();
            rl_devices.clearAnimation();
            rl_devices.startAnimation(mAnim_slide_downOut);
        } else {
            // The dialog is shown before its layout is set, and its views are looked up after,
            // since findViewById searches the content just set. Confirming releases the Bluetooth
            // manager before finishing.
            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .create();
            dialog.show();
            dialog.setContentView(R.layout.layout_dialog_confirm_quit);
            TextView titleView = (TextView) dialog
                    .findViewById(R.id.route_dialog_title);
            titleView.setText(R.string.label_dialog_ecar_prompt);
            String strExit = mContext.getResources().getString(
                    R.string.label_dialog_confirm_quit);
            TextView confirmQuitTextView = (TextView) dialog
                    .findViewById(R.id.tv_txt1);
            confirmQuitTextView.setText(strExit);
            TextView btnConfirm = (TextView) dialog
                    .findViewById(R.id.route_dialog_confirm);
            btnConfirm.setText(R.string.label_dialog_ecar_btn);
            dialog.findViewById(R.id.route_dialog_confirm)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            mBluetoothManager.onDestroy();
                            mAif.finish();
                        }
                    });
            dialog.findViewById(R.id.route_dialog_cancel)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
            used = false;
        }
        return used;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBluetoothStateChanged(int state) {
        // State 1 closes the connecting progress dialog and moves to the next page; state 2 closes
        // it and shows the connect-failure alert; any other state is ignored.
        if (state == 1) {
            mAif.hideProgressDialog();
            mAif.showPage(getMyViewPosition(), 1, CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE,
                    MAnimation.push_left_in, MAnimation.push_left_out);
        } else if (state == 2) {
            mAif.hideProgressDialog();
            mAif.showAlert(R.string.toast_connect_fail);
        }
    }

    /**
     * Finds the views and wires the click handlers, attaches the shared listener to both panel
     * animations, and creates the Bluetooth manager with its scan listener and the verify
     * requester with this page as its result listener.
     */
    public ConnectPage(Context context, View mainView, ActivityInterface aif) {
        super(context, mainView, aif);
        mContext = context;
        mAif = aif;
        View btn_try_use = mainView.findViewById(R.id.btn_try_use);
        btn_try_use.setOnClickListener(this);
        View btn_have_device = mainView.findViewById(R.id.btn_have_device);
        btn_have_device.setOnClickListener(this);
        btn_what_app = (Button) mainView.findViewById(R.id.btn_what_app);
        btn_what_app.setOnClickListener(this);
        View btn_refresh = mainView.findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);

        ic_refresh = mainView.findViewById(R.id.ic_refresh);

        rl_devices = mainView.findViewById(R.id.rl_devices);
        device_list = (ListView) mainView.findViewById(R.id.device_list);
        device_list.setOnItemClickListener(this);

        mAnim_slide_downIn = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_down);
        mAnim_slide_downOut = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_down);
        mAnim_slide_downIn.setAnimationListener(mAnimListener);
        mAnim_slide_downOut.setAnimationListener(mAnimListener);
        mBluetoothManager = new BluetoothManager(context,
                mBluetoothHelperLister);

        /* 初始化ecar */
        ecarRequestImpl = new ECarRequestImpl(mContext);
        ecarRequestImpl.setOnResultListener(this);
        myWebView = (WebView) mainView.findViewById(R.id.wv_webview);

    }

    /**
     * Reads mDeviceLists directly, so a new instance or notifyDataSetChanged is enough to show
     * changes to it.
     */
    private class MyAdapter extends MListViewAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mDeviceLists.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void recycle(View convertView) {

        }

        /**
         * Reuses the row and its ViewHolder when convertView is given, and inflates a new row
         * otherwise. The row id is set to its position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.layout_bluetooth_list_item, null);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setId(position);
            BluetoothDevice bd = mDeviceLists.get(position);
            String text1 = bd.getName();
            // A device with an empty name is shown as "未知".
            if (TextUtils.isEmpty(text1)) {
                text1 = "未知";
            }
            String text2 = bd.getAddress();
            int bondState = bd.getBondState();
            // Prefixes the address with the bond state, e.g. a bonded device at address X shows
            // "已配对。 X"; any state other than bonding or bonded counts as unpaired.
            switch (bondState) {
            case BluetoothDevice.BOND_BONDING:
                text2 = "正在配对。 " + text2;
                break;
            case BluetoothDevice.BOND_BONDED:
                text2 = "已配对。 " + text2;
                break;
            default:
                text2 = "未配对。 " + text2;
                break;
            }
            holder.text1.setText(text1);
            holder.text2.setText(text2);
            return convertView;
        }

        class ViewHolder {
            TextView text1, text2;
        }

    }

    /**
     * Message codes posted to mHandler, each mapped there to one alert or progress dialog.
     */
    private static final int MSG_BLUETOOTH_UNAUTHORIZE = 1;
    private static final int MSG_BLUETOOTH_NOW_CONNECTING = 2;
    private static final int MSG_BLUETOOTH_IS_NETNOT = 3;
    private static final int MSG_BLUETOOTH_IS_NOT_OPEN = 4;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the page; Bluetooth and request callbacks post here to show their dialogs.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BLUETOOTH_UNAUTHORIZE:
                mAif.showAlert(R.string.toast_not_authorize);
                break;
            case MSG_BLUETOOTH_NOW_CONNECTING:
                mAif.showProgressDialog(R.string.toast_connecting);
                break;
            case MSG_BLUETOOTH_IS_NETNOT:
                mAif.showAlert(R.string.label_toast_network);
                break;
            case MSG_BLUETOOTH_IS_NOT_OPEN:
                mAif.showAlert(R.string.label_toast_bouetooth);
                break;
            default:
                break;

            }
        }
    };
    /** 请求manger */
    private ECarRequestImpl ecarRequestImpl;
    private WebView myWebView;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.btn_try_use:
            mAif.showPage(getMyViewPosition(), 1, CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE,
                    MAnimation.push_left_in, MAnimation.push_left_out);
            break;
        case R.id.btn_what_app:
            /*
             * 先判断网络是否畅通，已连网则打开购物页面，未连网则提示
             */
            boolean haveNet = CommonUtils.checkNet(mContext);
            // Without a network, shows a dialog whose confirm button opens the system wireless
            // settings; returning skips the page load.
            if (!haveNet) {
                /* 对话框没有网络!! */
                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .create();
                dialog.show();
                dialog.setContentView(R.layout.layout_dialog_confirm_quit);
                TextView titleView = (TextView) dialog
                        .findViewById(R.id.route_dialog_title);
                titleView.setText(R.string.label_alert_nonet_title);
                String strExit = mContext.getResources().getString(
                        R.string.label_nonet);
                TextView confirmQuitTextView = (TextView) dialog
                        .findViewById(R.id.tv_txt1);
                confirmQuitTextView.setText(strExit);
                TextView btnConfirm = (TextView) dialog
                        .findViewById(R.id.route_dialog_confirm);
                btnConfirm.setText(R.string.net_setting);
                dialog.findViewById(R.id.route_dialog_confirm)
                        .setOnClickListener(new OnClickListener() {
                            public void onClick(View arg0) {

                                dialog.dismiss();
                                Intent intent = new Intent(
                                        "android.settings.WIRELESS_SETTINGS");
                                mContext.startActivity(intent);
                            }
                        });
                dialog.findViewById(R.id.route_dialog_cancel)
                        .setOnClickListener(new OnClickListener() {
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                return;
            }
            // Loads a fixed product page into the embedded WebView.
            myWebView.loadUrl("http://detail.tmall.com/item.htm?id=37028507904&spm=0.0.0.0.kaQSPj");
            break;
        case R.id.btn_have_device:
            // Only acts while the panel is hidden, so taps on an open panel do not restart its
            // slide-in or the scan it triggers.
            if (rl_devices.getVisibility() == View.GONE) {
                rl_devices.clearAnimation();
                rl_devices.setVisibility(View.VISIBLE);
                rl_devices.startAnimation(mAnim_slide_downIn);
                mAif.showAlert(R.string.label_toast_bluetooth_search);
            }
            break;
        case R.id.btn_refresh:
            // Ignored while a scan is already running; see startScanning.
            startScanning();
            break;
        default:
            break;
        }
    }

    /**
     * Row chosen before verification, kept so onResult can connect to it once verification
     * succeeds.
     */
    private int positions;

    /**
     * Scanning is stopped first, before connecting or verifying. The saved authorization flag
     * decides whether to connect now or verify first.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long id) {
        stopScanning();
        /* 判断是否认证绑定 */
        boolean authorize = EcarUtil.getParaFromBoolean(mContext,
                EcarUtil.ECAR_AUTHORIZE);
        if (authorize) {
            mAif.showProgressDialog(R.string.toast_connecting);
            BluetoothDevice bd = mDeviceLists.get(position);
            mBluetoothManager.doConnectDevice(bd);
        } else {
            /* 去认证 */
            positions = position;
            mAif.showProgressDialog(R.string.label_dialog_ecar_authorize);
            // The verify result arrives later in onResult with type 9, and the progress dialog
            // stays up until then.
            ecarRequestImpl.ecarDriverElfVerifyDevice("123456");
        }
    }

    /**
     * Connects to the row saved in positions, after verification succeeds.
     */
    private void itemClick(int position) {
        BluetoothDevice bd = mDeviceLists.get(position);
        mBluetoothManager.doConnectDevice(bd);
    }

    /**
     * Handles only type 9, the result of the verify request from onItemClick; result is cast to
     * Boolean.
     */
    @Override
    public void onResult(Object result, int type, int state) {
        boolean sucess;
        switch (type) {
        case 9:
            sucess = (Boolean) result;
            if (sucess) {
                mHandler.sendEmptyMessage(MSG_BLUETOOTH_NOW_CONNECTING);
                // Saving the flag lets later taps connect directly without verifying again.
                EcarUtil.saveParaToBoolean(mContext, EcarUtil.ECAR_AUTHORIZE,
                        sucess);
                /* 点击连接蓝牙 */
                itemClick(positions);

            } else {
                // A failed result with any state other than 200 shows the network alert; with 200
                // it shows the not-authorized alert. The progress dialog is hidden in both cases.
                if (state != 200) {
                    mHandler.sendEmptyMessage(MSG_BLUETOOTH_IS_NETNOT);
                    mAif.hideProgressDialog();
                    return;
                }
                mHandler.sendEmptyMessage(MSG_BLUETOOTH_UNAUTHORIZE);
                mAif.hideProgressDialog();
            }
            break;
        }
    }

}
