/*
 * Android service that keeps one RFCOMM connection to a remote Bluetooth device and turns the
 * bytes it receives into commands broadcast to registered listeners over AIDL. Clients bind,
 * register an IMyBlueToothAttention and call connectDevice with an address. connect then opens the
 * socket on a new thread and starts ProcessReadThread, which reads small packets and forwards
 * known command ids through responseCommand. responseConnectionState pushes state 0 when a connect
 * begins, 1 once the socket is open and 2 on disconnect. mLock makes the connect and read threads
 * take turns on the socket, and isRunning tells the read loop to stop.
 */
package com.ellaza.android.machine.control.service;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.machine.service.IMyBlueToothAttention;
import com.ellaza.android.machine.service.IMyBlueToothService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.UUID;

/**
 * App传入的蓝牙服务类.<br>
 * 需要在配置文件中配置此服务，并配置动作为“com.ellaza.android.machine.service.AppService”.<br>
 * 
 */
public abstract class AppBaseService extends Service {

    /** 保存命令 */
    private Hashtable<Integer, Integer> mHtCommands = new Hashtable<Integer, Integer>();

    private Handler mHandler;

    /** 开始连接地址 */
    private String mAddress;

    /**
     * -1 before any connection and after disconnect, otherwise the last value sent by
     * responseConnectionState; connectDevice treats 1 as connected.
     */
    private int mConnectState = -1;

    private BluetoothSocket mySocket;

    /** 监听事件集合对象 */
    private final RemoteCallbackList<IMyBlueToothAttention> attentions = new RemoteCallbackList<IMyBlueToothAttention>();

    @Override
    public void onCreate() {
        mHandler = new Handler();

        // Only the keys matter to ProcessReadThread, which drops any command byte not found here.
        // For example, 0x60 is ignored, while 'c' (99) is accepted.
        mHtCommands.clear();
        // Start Communic id
        mHtCommands.put(0x51, 0);
        // Stop Communic id
        mHtCommands.put(0x52, 1);
        // 上一曲 id
        mHtCommands.put(0x53, 2);
        // 下一曲 id
        mHtCommands.put(0x54, 3);
        // 电话接听 id
        mHtCommands.put(0x55, 4);
        // 电话挂机 id
        mHtCommands.put(0x56, 5);

        // 切换Receiver
        mHtCommands.put((int) 'c', 6);
        mHtCommands.put((int) 'd', 7);

        // GPS
        mHtCommands.put((int) 'a', 8);
        mHtCommands.put((int) 'b', 9);

        // System
        mHtCommands.put((int) 'e', 10);
        mHtCommands.put((int) 'f', 11);

        // 射频模块
        mHtCommands.put((int) 'p', 12);
        mHtCommands.put((int) 'q', 13);
        mHtCommands.put((int) 'r', 14);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client gets the same stub, so all clients share one connection and one
        // listener list.
        return attentionService;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 连接蓝牙设备
     */
    private void connect() {
        // Listeners hear state 0 on the calling thread, before any socket work begins.
        responseConnectionState(0);
        new Thread(new Runnable() {

            public void run() {
                // 先停止读取线程
                isRunning = false;

                synchronized (mLock) {
                    try {
                        MLog.println("-----------777777777777777777777777-------------");
                        // A malformed address makes getRemoteDevice throw, which lands in the
                        // catch and disconnects.
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mAddress);
                        mySocket = device.createRfcommSocketToServiceRecord(UUID.fromString(MYUUID));
                        // connect blocks until the link is open or fails, which is why this runs
                        // on its own thread.
                        mySocket.connect();
                        myDis = mySocket.getInputStream();
                        responseConnectionState(1);
                        // Must be set before the reader starts, or its loop would exit at once.
                        isRunning = true;
                        MLog.println("-----------888888888888888888888888888-------------");
                        // The reader blocks on mLock until this block exits.
                        new ProcessReadThread().start();
                    } catch (Exception e) {
                        MLog.println("-----------9999999999999999999999999999-------------");
                        e.printStackTrace();
                        disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * 断开连接
     */
    private void disconnect() {
        // Broadcasts while mAddress still holds the address, so listeners learn which device
        // dropped; afterwards mConnectState is forced from 2 back to -1.
        responseConnectionState(2);
        mAddress = null;
        mConnectState = -1;
        if (myDis != null) {
            try {
                // Closing the stream and the socket unblocks a pending read, which then throws
                // IOException in ProcessReadThread.
                myDis.close();
            } catch (IOException e) {
            }
            myDis = null;
        }

        if (mySocket != null) {
            try {
                mySocket.close();
            } catch (IOException e) {
            }
            mySocket = null;
        }
    }

    /**
     * 状态监听回应.<br>
     * 
     * @param state
     */
    private void responseConnectionState(int state) {
        try {
            // The lock keeps beginBroadcast and finishBroadcast pairs from overlapping, since
            // RemoteCallbackList does not allow nested broadcasts.
            synchronized (attentions) {
                mConnectState = state;
                int i = attentions.beginBroadcast();
                for (int j = 0; j < i; j++) {
                    try {
                        // A failing listener is skipped so that one dead client cannot stop
                        // delivery to the rest.
                        attentions.getBroadcastItem(j).onConnectionStateChanged(mConnectState, mAddress);
                    } catch (Exception e) {
                    }
                }
                attentions.finishBroadcast();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 回应接收到的命令.<br>
     * 
     * @param commandID
     * @param memo
     */
    private void responseCommand(int commandID, String memo) {
        try {
            // For ids 0x51 to 0x56, a top activity outside the phone package and the app's own
            // package prefix causes the app's main activity to be launched instead, and the
            // command is not broadcast. For example, 0x53 arriving while another app is in front
            // only brings that activity forward.
            if (commandID == 0x51 || commandID == 0x52 || commandID == 0x53 || commandID == 0x54 || commandID == 0x55
                    || commandID == 0x56) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Any failure here, such as an empty task list, is swallowed by the outer catch
                // and the command is dropped.
                ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                ComponentName cn = info.topActivity;
                String shortClassName = cn.getClassName();
                if (!shortClassName.startsWith("com.android.phone") && !shortClassName.startsWith("com.ellaza")) {
                    Intent in = new Intent();
                    in.setComponent(new ComponentName("com.ellaza.android.machine",
                            "com.ellaza.android.machine.MainActivity"));
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    return;
                }
            }

            synchronized (attentions) {

                int i = attentions.beginBroadcast();

                for (int j = 0; j < i; j++) {
                    try {
                        attentions.getBroadcastItem(j).onBlueToothAttention(commandID, memo);
                    } catch (Exception e) {
                    }
                }

                attentions.finishBroadcast();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 服务接口实现：注册监听、连接设备、拨打电话.<br>
     */
    IMyBlueToothService.Stub attentionService = new IMyBlueToothService.Stub() {
        public void registerAttention(IMyBlueToothAttention att) throws RemoteException {
            synchronized (attentions) {
                attentions.register(att);
                int i = attentions.beginBroadcast();
                MLog.println("[AppBaseService]registerAttention=>num=" + i);
                for (int j = 0; j < i; j++) {
                    try {
                        // Sends the current state to every registered listener, not only the new
                        // one, so a new client learns the state at once.
                        attentions.getBroadcastItem(j).onConnectionStateChanged(mConnectState, mAddress);
                    } catch (Exception e) {
                    }
                }
                attentions.finishBroadcast();
            }
        }

        public void unRegisterAttention(IMyBlueToothAttention att) throws RemoteException {
            synchronized (attentions) {
                attentions.unregister(att);
                int i = attentions.beginBroadcast();
                MLog.println("[AppBaseService]unRegisterAttention=>num=" + i);
                attentions.finishBroadcast();
            }
        }

        public void connectDevice(String address) throws RemoteException {

            MLog.println("-----------33333333333333333333333333333333-------------");
            // For the same address while connected, state 1 is re-announced without reconnecting.
            // For a different address, the read loop is stopped and the socket closed before
            // connecting anew.
            if (mConnectState == 1) {
                MLog.println("-----------444444444444444444444444444444444-------------");
                if (mAddress != null && mAddress.equals(address)) {
                    MLog.println("-----------55555555555555555555555555555-------------");
                    responseConnectionState(1);
                    return;
                }
                MLog.println("-----------6666666666666666666666666666666-------------");
                isRunning = false;
                disconnect();

            }

            mAddress = address;

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppBaseService.this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("DEVICE_ADDRESS", mAddress);
            // The address is stored under DEVICE_ADDRESS with commit, a synchronous write, before
            // the connect starts.
            editor.commit();
            connect();
        }

        public void doOutCalling(int type, String memo) throws RemoteException {
            // memo is used as the phone number; ACTION_CALL needs the CALL_PHONE permission.
            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + memo));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
    };

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord; the remote device must offer a
     * record with it.
     */
    private String MYUUID = "00001101-0000-1000-8000-00805F9B34FB";
    private InputStream myDis = null;

    private boolean isRunning = false;

    /** 保护对象 */
    private Object mLock = new Object();

    /**
     * 接收数据处理线程.<br>
     * 
     */
    private class ProcessReadThread extends Thread {

        public ProcessReadThread() {

        }

        @Override
        public void run() {
            synchronized (mLock) {
                // The command is buffer[1] and the memo is buffer[2] as signed decimal text, so
                // bytes {x, 0x53, -1, y} give id 0x53 and memo "-1". Bytes above 0x7F read as
                // negative and never match a key.
                byte[] buffer = new byte[4];
                while (isRunning) {
                    try {
                        // read blocks until data arrives or disconnect closes the stream; a short
                        // read still uses whatever the buffer holds.
                        int num = myDis.read(buffer);
                        if (num > 0) {
                            // 第二个字节为命令，第三个字节为附加值
                            int actionID = buffer[1];
                            String memo = "" + buffer[2];
                            if (mHtCommands.containsKey(actionID)) {
                                responseCommand(actionID, memo);
                            }
                        }
                    } catch (IOException e) {
                        MLog.println("-------------22222222222222222222222222---------------");
                        // If isRunning was already cleared, whoever stopped the loop handles the
                        // disconnect, so a second disconnect cannot wipe the new address set by
                        // connectDevice.
                        if (isRunning) {
                            isRunning = false;
                            disconnect();
                        }
                        break;
                    }
                }
            }
        }
    }

}
