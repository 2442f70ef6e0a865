/*
 * Wraps ConnectivityManager to tell whether the active network is connected and whether it is
 * Wi-Fi, mobile, 2G or 3G, and passes connectivity-change broadcasts on to registered listeners.
 * One shared instance is made by initInstance, which also registers the broadcast receiver on the
 * given context; getInstance returns null before that. Each query reads the active network info
 * again rather than caching it. Listeners live in one list that the receiver walks while holding
 * that list's lock, and removeListener and removeAllListener take the same lock.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取网络信息
 * 
 */
public class NetInfoUtil
{

    // 网络类型
    public enum enumNetType
    {
        /**
         * UnLinked means there is no active network or it is not in the CONNECTED state; Unknown
         * means it is connected but its type or subtype is not classified.
         */
        UnLinked,   // 未连接
        Unknown,    // 未知网络类型
        Wifi,
        MOBILE_3G,
        MOBILE_2G,
    }

    // 连接网络广播接收处理
    public class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Walking by index from the end lets a listener remove itself during its callback
            // without skipping the others, because the lock is reentrant for the same thread and
            // removal only shifts entries already visited.
            synchronized(mListenerList)
            {
                for(int i = mListenerList.size() - 1; i > -1; i--)
                {
                    OnNetstateChangedListener listener = mListenerList.get(i);
                    if(listener != null)
                    {
                        listener.onNetstateChanged(NetInfoUtil.this);
                    }
                }
            }
        }
    }

    public static NetInfoUtil getInstance()
    {
        return mInstance;
    }

    /**
     * Only the first call creates the instance and registers the receiver; later calls ignore
     * their context.
     */
    public static void initInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new NetInfoUtil(context);
            mInstance.registerReceiver();
        }
    }

    public static void uninitInstance()
    {
        // mInstance stays set after this, so a later initInstance call does not register the
        // receiver again.
        if(mInstance != null)
        {
            mInstance.unregisterReceiver();
        }
    }

    private NetInfoUtil(Context context)
    {
        // This context is used for every system service lookup and for registering and
        // unregistering the receiver.
        mContext = context;
    }

    private void registerReceiver()
    {
        mContext.registerReceiver(mNetworkReceiver, mNetStateIntentFilter);
    }

    private void unregisterReceiver()
    {
        mContext.unregisterReceiver(mNetworkReceiver);
    }

    // 当前已连接的网络是否为wifi
    public boolean isWifiLinked()
    {
        boolean ret = false;
        enumNetType retType = enumNetType.UnLinked;
        retType = getNetType();
        // getNetType already returns UnLinked unless the active network is CONNECTED, so the
        // result is true only for a connected network whose type is TYPE_WIFI.
        if(retType != enumNetType.UnLinked)
        {
            ConnectivityManager conMan = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            if(netInfo != null)
            {
                switch(netInfo.getState())
                {
                    case CONNECTED:
                        retType = enumNetType.Unknown;
                        break;
                    default: // 未知，一般是因为网络正在连接中
                        break;
                }
                if(retType !=enumNetType.UnLinked)
                {
                    if(netInfo.getType()==ConnectivityManager.TYPE_WIFI)
                    {
                        ret=true;
                    }
                }
            }
        }
        
        return ret;
    }
    
    
    // 当前已连接的网络是否为移动网络
    public boolean isMobileLinked()
    {
        boolean ret = false;
        enumNetType retType = enumNetType.UnLinked;
        retType = getNetType();
        // True only for a connected active network of type TYPE_MOBILE; another connection type
        // gives false.
        if(retType != enumNetType.UnLinked)
        {
            ConnectivityManager conMan = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            if(netInfo != null)
            {
                switch(netInfo.getState())
                {
                    case CONNECTED:
                        retType = enumNetType.Unknown;
                        break;
                    default: // 未知，一般是因为网络正在连接中
                        break;
                }
                if(retType !=enumNetType.UnLinked)
                {
                    if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE)
                    {
                        ret=true;
                    }
                }
            }
        }
        
        return ret;
    }
    public boolean isNetLinked()
    {
        // Any state other than CONNECTED, such as connecting, gives false, as does having no
        // active network.
        boolean ret = false;
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if(netInfo == null)
        {
            return false;
        }
        else
        // 当前网络连接状态
        {
            switch(netInfo.getState())
            {
                case CONNECTED:
                    ret=true;
                    break;
                default: // 未知，一般是因为网络正在连接中
                    break;
            }
        }
       return ret;
    }
    
    
    /**
     * Returns null when there is no active network.
     */
    public NetworkInfo getActiveNetworkInfo(){
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMan.getActiveNetworkInfo();
    }
    // 网络连接状态：
    public enumNetType getNetType()
    {
        // Example: a connected mobile network with subtype EDGE gives MOBILE_2G, UMTS gives
        // MOBILE_3G, and any subtype not listed below falls to the default and gives Unknown.
        enumNetType retType = enumNetType.UnLinked;
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if(netInfo == null)
        {
            return enumNetType.UnLinked;
        }
        else
        // 当前网络连接状态
        {
            switch(netInfo.getState())
            {
                case CONNECTED:
                    retType = enumNetType.Unknown;
                    break;
                default: // 未知，一般是因为网络正在连接中
                    break;
            }
            if(retType !=enumNetType.UnLinked)
            {
                if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)// 当前网络连接类型
                {
                    retType=enumNetType.Wifi;
                }
                else 
                {
                    // The subtype is only checked for networks that are not Wi-Fi and are
                    // connected.
                    switch(netInfo.getSubtype())
                    {
                        // 2G网络
                        case TelephonyManager.NETWORK_TYPE_GPRS: // 1
                        case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                        case TelephonyManager.NETWORK_TYPE_CDMA: // 4
                        case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
                            retType=enumNetType.MOBILE_2G;
                            break;
                        // 3G网络
                        case TelephonyManager.NETWORK_TYPE_UMTS: // 3
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
                            retType=enumNetType.MOBILE_3G;
                            break;
                        default: //注：没有判断4G网络
                            retType=enumNetType.Unknown;
                    }
                    
                }
            }
            return retType;
        }
    }

    public interface OnNetstateChangedListener // 网络状况变化监听器
    {
        public void onNetstateChanged(NetInfoUtil netInfoUtil);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice for each broadcast.
     */
    public void addListener(OnNetstateChangedListener listener)
    {
        mListenerList.add(listener);
    }

    public boolean removeListener(OnNetstateChangedListener listener)
    {
        boolean ret = false;
        synchronized(mListenerList)
        {

            // List.remove(Object) drops only the first matching entry, so a listener added twice
            // stays registered once.
            if(mListenerList.contains(listener))
            {
                mListenerList.remove(listener);
                ret = true;
            }
        }
        return ret;
    }

    public void removeAllListener()
    {
        synchronized(mListenerList)
        {
            mListenerList.clear();
        }
    }

    private static NetInfoUtil mInstance;
    private Context mContext;

    /**
     * Static, so it is built once when the class loads and holds only the connectivity-change
     * action.
     */
    private static IntentFilter mNetStateIntentFilter = new IntentFilter(); // 网络状态
    static
    {
        mNetStateIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }
    private NetworkReceiver mNetworkReceiver = new NetworkReceiver();
    private List<OnNetstateChangedListener> mListenerList = new LinkedList<OnNetstateChangedListener>();

}
