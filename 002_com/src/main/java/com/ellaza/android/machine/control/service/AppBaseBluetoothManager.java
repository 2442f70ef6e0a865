/*
 * Scans for nearby Bluetooth devices, pairs a chosen one, and hands its address to a bound
 * background service that opens the link. startScanning registers a discovery receiver and starts
 * adapter discovery. BluetoothDeviceFoundReceive then collects devices into mDevicelists and
 * reports each through OnBluetoothHelperListener, until discovery finishes and stopScanning
 * delivers the whole list. doConnectDevice connects at once for an already-bonded device or starts
 * bonding, and mOutBroadcastReceiver, registered in the constructor, calls connectService once the
 * bond completes. connectService either calls the cached IMyBlueToothService or binds to it first,
 * and onDestroy must be called to release the receivers.
 */
package com.ellaza.android.machine.control.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ellaza.android.machine.activity.MLog;
import com.ellaza.android.machine.service.IMyBlueToothAttention;
import com.ellaza.android.machine.service.IMyBlueToothService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * App传入的蓝牙管理类，默认带一个连接服务.<br>
 */
public class AppBaseBluetoothManager {

    /**
     * Holds BOND_BONDING, CONNECTION_DOING or CONNECTION_NONE in the shown code. doConnectDevice
     * refuses new requests while it is BOND_BONDING or CONNECTION_DOING, so every path that ends
     * an attempt sets it back to CONNECTION_NONE.
     */
    private int mConnectState = CONNECTION_NONE;
    /**
     * Proxy cached by mConnection once bound; while non-null, connectService calls it directly
     * instead of binding again, and onServiceDisconnected clears it.
     */
    private IMyBlueToothService mService;
    /** 当前绑定的设备蓝牙地址 */
    private String mBondDeviceAddr;
    /**
     * Devices found in the current scan, cleared by each startScanning and passed as the same list
     * object to onBluetoothFinishScanning, so a listener that keeps it sees the next scan's
     * changes.
     */
    private ArrayList<BluetoothDevice> mDevicelists;
    private BluetoothAdapter mAdapter;
    /**
     * Reset at scan start and on every broadcast, and used only to log the gap between events.
     */
    private long startScanTime;
    private OnBluetoothHelperListener mOnBluetoothHelperListener;
    private Context mContext;

    // -1:默认状态(不扫描),0:扫描状态
    private int mState = -1;
    /**
     * Values for mState; only DEVICE_NONE and DEVICE_SEARCHING are assigned in the shown code.
     */
    public static final int DEVICE_NONE = -1;
    public static final int DEVICE_SEARCHING = 0;
    public static final int DEVICE_NOTFOUND = 1;
    public static final int DEVICE_CANCEL = 2;

    /**
     * When true, the receivers log every discovery action and every bond state change.
     */
    private boolean isDebug = true;

    /**
     * One receiver instance serves all four discovery actions.
     */
    private BluetoothDeviceFoundReceive mReceive;
    /**
     * Keeps registration and unregistration paired, so repeated scans never register twice or
     * unregister a receiver that is not registered.
     */
    private boolean isRegisterDiscoveryReceiver = false;

    /**
     * ACTION_FOUND skips any device whose address is a key here; startScanning clears it before
     * each discovery.
     */
    private Hashtable<String, Integer> mHt_Devices = new Hashtable<String, Integer>();

    /** 绑定 */
    public static final int BOND_BONDING = 3;
    /** 绑定成功 */
    public static final int BOND_BONDED = 4;
    /** 连接成功 */
    public static final int CONNECTION_SUCCESS = 5;
    /** 连接失败 */
    public static final int CONNECTION_FAIL = 6;
    /** 连接中... */
    public static final int CONNECTION_DOING = 7;
    /** 没有连接 */
    public static final int CONNECTION_NONE = 8;

    public static final String ACTION_BONDED_DEVICE = "ACTION_BONDED_DEVICE";
    /** 移动设备蓝牙地址 */
    public static final String ACTION_DEVICE_ADDRESS = "ACTION_DEVICE_ADDRESS";

    public interface OnBluetoothHelperListener {

        /** 蓝牙开始扫描设备广播 */
        public void onBluetoothStartScanning();

        /** 找到了相应的设备 */
        public void onBluetoothFind(BluetoothDevice device);

        /** 蓝牙扫描设备结束，参数为搜索到的所有设备 */
        public void onBluetoothFinishScanning(ArrayList<BluetoothDevice> devices);
    }

    public AppBaseBluetoothManager(Context context, OnBluetoothHelperListener listener) {
        this(context, listener, 0);
    }

    public AppBaseBluetoothManager(Context context, OnBluetoothHelperListener listener, long startScanTime) {
        this.mOnBluetoothHelperListener = listener;
        this.mContext = context;
        // Requires a device with a Bluetooth adapter, because every later method uses mAdapter
        // without a null check.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mDevicelists = new ArrayList<BluetoothDevice>();

        IntentFilter outFilter = new IntentFilter();
        outFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Unlike the discovery receiver, this one stays registered for the object's whole life, so
        // a bond started by doConnectDevice completes even when no scan runs; only onDestroy
        // unregisters it.
        mContext.registerReceiver(mOutBroadcastReceiver, outFilter);
    }

    /**
     * 获取配对设备
     */
    public Set<BluetoothDevice> getBondedDevices() {
        // Returns every paired device known to the adapter, whether or not it was seen in a scan.
        return mAdapter.getBondedDevices();
    }

    private void registerDiscoveryReceiver() {
        MLog.println("AppBaseBluetoothManager.registerDiscoveryReceiver");
        if (!isRegisterDiscoveryReceiver) {
            isRegisterDiscoveryReceiver = true;
            IntentFilter f1 = new IntentFilter();
            f1.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

            IntentFilter f2 = new IntentFilter();
            f2.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            IntentFilter f3 = new IntentFilter();
            f3.addAction(BluetoothDevice.ACTION_FOUND);

            IntentFilter f4 = new IntentFilter();
            f4.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            mReceive = new BluetoothDeviceFoundReceive();
            mContext.registerReceiver(mReceive, f1);
            mContext.registerReceiver(mReceive, f2);
            mContext.registerReceiver(mReceive, f3);
            mContext.registerReceiver(mReceive, f4);
        }
    }

    private void unregisterDiscoveryReceiver() {
        MLog.println("AppBaseBluetoothManager.unregisterDiscoveryReceiver");
        if (isRegisterDiscoveryReceiver) {
            isRegisterDiscoveryReceiver = false;
            // One unregisterReceiver call removes the receiver from all four filters it was
            // registered with.
            mContext.unregisterReceiver(mReceive);
            mReceive = null;
        }

    }

    public void startScanning() {
        // Reset even when a scan is already running, so the logged interval restarts.
        startScanTime = System.currentTimeMillis();
        // A second call during an active scan changes nothing else; a new scan can start only
        // after stopScanning returns mState to DEVICE_NONE.
        if (mState != DEVICE_SEARCHING) {
            mState = DEVICE_SEARCHING;
            mDevicelists.clear();
            boolean ss = mAdapter.isEnabled();
            if (!ss) {
                // enable only asks the adapter to power on; a discovery started before it is on is
                // restarted by the ACTION_STATE_CHANGED branch of the receiver.
                ss = mAdapter.enable();
            }
            MLog.println("000000000000000000-enable=" + ss);
            if (mOnBluetoothHelperListener != null) {
                mOnBluetoothHelperListener.onBluetoothStartScanning();
            }
            // Registered before startDiscovery, so ACTION_DISCOVERY_STARTED and early ACTION_FOUND
            // broadcasts are not missed.
            registerDiscoveryReceiver();
            if (mAdapter.isDiscovering()) {
                // Cancels any discovery already running so that startDiscovery begins a fresh one.
                mAdapter.cancelDiscovery();
            }
            mHt_Devices.clear();
            mAdapter.startDiscovery();
        }
    }

    public void stopScanning() {
        // Acts only during a scan, so the finish callback fires once per scan, whether the caller
        // stopped it or ACTION_DISCOVERY_FINISHED did.
        if (mState == DEVICE_SEARCHING) {
            mState = DEVICE_NONE;
            unregisterDiscoveryReceiver();
            if (mAdapter.isDiscovering()) {
                mAdapter.cancelDiscovery();
            }
            if (mOnBluetoothHelperListener != null) {
                mOnBluetoothHelperListener.onBluetoothFinishScanning(mDevicelists);
            }
        }
    }

    public void onDestroy() {
        try {
            MLog.println("AppBaseBluetoothManager.onDestroy=>mConnectState=" + this.mConnectState);
            // Stopping first lets the listener receive the final list. Any exception is swallowed,
            // for example from unregistering twice, and with mAdapter nulled the object must not
            // be used again.
            stopScanning();
            mContext.unregisterReceiver(mOutBroadcastReceiver);
            mAdapter = null;
        } catch (Exception e) {
        }
    }

    /**
     * 进行设备的绑定
     *
     * @param device
     */
    public void doConnectDevice(BluetoothDevice device) {
        if (device != null) {
            MLog.println("AppBaseBluetoothManager.doConnectDevice=>mConnectState=" + this.mConnectState);
            // Ignores requests while a bond or connection is under way, so two quick taps on a
            // device start only one attempt.
            if (mConnectState == BOND_BONDING || mConnectState == CONNECTION_DOING) {
                return;
            }
            mConnectState = BOND_BONDING;
            try {
                MLog.println("AppBaseBluetoothManager.doConnectDevice=>000000");
                // An already-paired device skips bonding and goes straight to the service with its
                // address.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    MLog.println("AppBaseBluetoothManager.doConnectDevice=>111111");
                    mConnectState = CONNECTION_DOING;
                    mBondDeviceAddr = device.getAddress();
                    connectService(mContext);
                } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    // createBond is called by reflection; its outcome arrives later as
                    // ACTION_BOND_STATE_CHANGED in mOutBroadcastReceiver. A device already in
                    // BOND_BONDING leaves mConnectState at BOND_BONDING until that broadcast
                    // arrives.
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    createBondMethod.invoke(device);
                }
            } catch (Exception e) {
                // Any failure resets the state so that the next doConnectDevice can retry.
                mConnectState = CONNECTION_NONE;
            }
        }
    }

    // 蓝牙设备发现接收器
    private class BluetoothDeviceFoundReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isDebug) {
                MLog.println("[AppBaseBluetoothManager]onReceive=>action=" + action);
            }
            MLog.println("AppBaseBluetoothManager.onReceiver=>time=" + (System.currentTimeMillis() - startScanTime));
            startScanTime = System.currentTimeMillis();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice localBluetoothDevice = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                String addr = localBluetoothDevice.getAddress();

                // A device whose address is a key is neither added to the list nor reported.
                if (mHt_Devices.containsKey(addr)) {

                } else {
                    mDevicelists.add(localBluetoothDevice);
                    if (mOnBluetoothHelperListener != null) {
                        mOnBluetoothHelperListener.onBluetoothFind(localBluetoothDevice);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // End of discovery goes through stopScanning, which unregisters this receiver and
                // reports mDevicelists.
                stopScanning();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // An adapter power change during a scan, such as the adapter coming on after
                // enable in startScanning, restarts discovery so the scan goes on.
                if (mState == DEVICE_SEARCHING) {
                    if (mAdapter.isDiscovering()) {
                        mAdapter.cancelDiscovery();
                    }
                    mAdapter.startDiscovery();
                }
            }
        }
    }

    /**
     * 监听设备绑定状态变化.<br>
     * 设备绑定成功后，连接服务.<br>
     */
    private BroadcastReceiver mOutBroadcastReceiver = new BroadcastReceiver() {
        // Fires for bond changes of any device, not only the one passed to doConnectDevice.
        public void onReceive(Context context, Intent intent) {
            MLog.println("1111111111111111111111AppBaseBluetoothManager.onReceiver=>time=" + (System.currentTimeMillis() - startScanTime));
            startScanTime = System.currentTimeMillis();

            BluetoothDevice localBluetoothDevice = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (localBluetoothDevice != null) {
                String name = localBluetoothDevice.getName();
                String addr = localBluetoothDevice.getAddress();
                int state = localBluetoothDevice.getBondState();
                if (isDebug) {
                    MLog.println("[" + name + "," + addr + "]state=" + state + "," + BluetoothDevice.BOND_BONDED
                            + "," + BluetoothDevice.BOND_BONDING + "," + BluetoothDevice.BOND_NONE);
                }
                // 如果绑定成功,再连接服务
                if (state == BluetoothDevice.BOND_BONDED) {
                    // Any device reaching BOND_BONDED becomes the connection target, and its
                    // address is sent to the service.
                    mBondDeviceAddr = addr;
                    mConnectState = CONNECTION_DOING;
                    connectService(mContext);
                } else if (state == BluetoothDevice.BOND_NONE && mConnectState == BOND_BONDING) {
                    // Bonding failed or was cancelled during an attempt started here; resetting
                    // allows a retry.
                    mConnectState = CONNECTION_NONE;
                }
            }
        }
    };

    private void connectService(Context context) {
        try {
            if (mService != null) {
                mService.connectDevice(mBondDeviceAddr);
                // The service reports its own connection progress, so the state here returns to
                // CONNECTION_NONE right after the call.
                mConnectState = CONNECTION_NONE;
                MLog.println("AppBaseBluetoothManager.connectService=>22222222222222222222");
            } else {
                Intent in = new Intent();
                in.setAction("com.ellaza.android.machine.service.AppService");
                in.setPackage("com.ellaza.android.machine");
                // Binds through the application context so the binding is not tied to an activity;
                // the address is delivered later by onServiceConnected from mBondDeviceAddr.
                context.getApplicationContext().bindService(in, mConnection, Context.BIND_AUTO_CREATE);
                MLog.println("AppBaseBluetoothManager.connectService=>0000000000000000000");
            }
        } catch (Exception e) {
            MLog.println("AppBaseBluetoothManager.connectService=>1111111111111111111");
            e.printStackTrace();
            // Resets the state so that a later doConnectDevice is not blocked by CONNECTION_DOING.
            mConnectState = CONNECTION_NONE;
        }
    }

    IMyBlueToothAttention.Stub attention = new IMyBlueToothAttention.Stub() {

        public void onServiceStateChanged(int internalState) throws RemoteException {
        }

        public void onConnectionStateChanged(int state, String address) throws RemoteException {
        }

        public void onBlueToothAttention(int type, String memo) throws RemoteException {
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.println("AppBaseBluetoothManager$mConnection.onServiceConnected=>00000");
            try {
                mService = IMyBlueToothService.Stub.asInterface(service);
                // Sends the address stored before binding was requested; the state is reset
                // whether or not this call succeeds.
                mService.connectDevice(mBondDeviceAddr);
                MLog.println("AppBaseBluetoothManager$mConnection.onServiceConnected=>11111");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mConnectState = CONNECTION_NONE;
        }

        public void onServiceDisconnected(ComponentName name) {
            // With mService null, the next connectService binds again instead of calling a dead
            // proxy.
            mService = null;
        }

    };
}
