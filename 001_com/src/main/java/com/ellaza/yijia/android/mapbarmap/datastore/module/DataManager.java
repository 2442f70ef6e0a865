/*
 * Builds and keeps, in static fields, the catalog of downloadable map and navigation data
 * packages. requestDataList parses the store and data JSON and marks each data item from the files
 * on disk. loadDataFromServer then turns each data area into a BaseDataPackage, stored in
 * dataCache by province name, in authDataCache by navi item data id and in unAuthDataCache by map
 * item data id; the area named "基础数据" instead fills the shared base, camera, packet, ASR, resource
 * and auto-download packages. The query methods filter the cached packages by their state codes
 * into loading, loaded and unloaded lists and sort them. A static initializer prepares the camera
 * packages, listener lists and concurrent maps before any instance exists, and refreshDataState
 * folds the DataStateManager checks into one overall state that listeners are told about.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import android.content.Context;

import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.mapdal.NaviDataMetadata;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.DataItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NDataArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NDataJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.AutoDownPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseCameraDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseMapDataItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseMapDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseNaviDataItem;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseZonePackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.yijia.android.mapbarmap.datastore.util.NDataJsonOperatorUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.NStoreJsonOperatorUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.PayInfoJsonOperatorUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.PingUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.yijia.android.mapbarmap.datastore.util.VersionItem;
import com.ellaza.yijia.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述： 这个类主要提供者NDataJson,NStoreJson的数据管理，包括初始化，数据的一些信息的扩展和加强
 */
public class DataManager {
    /**
     * Static, so every new DataManager overwrites it with the IMEI that NaviApplication reports
     * for the application context.
     */
    public static String imei;
    /**
     * Starts as UnInit in the static block; refreshDataState is the only method here that changes
     * it.
     */
    private static enumDataManagerState mState;//数据的状态
    /**
     * Set by each constructor call, so getInstance returns the most recently built manager, or
     * null before the first one.
     */
    private static DataManager mLastInstance; //最后的一个instance
    // 电子眼数据
    private static BaseDataPackage mAdwancedCmrData, mBaseCmrData;
    /**
     * Replaced by a new zone package on every loadDataFromServer; its keys are the province names
     * of the packages put into dataCache.
     */
    private static BaseZonePackage mChinaZonePackage;
    public static HashMap<String, Double> name2Price = new HashMap<>();
    // 所有数据
    public static Map<String, BaseDataPackage> dataCache;
    // 所有验证的数据
    public static Map<String, BaseDataPackage> authDataCache;
    // 所有未验证的数据
    public static Map<String, BaseDataPackage> unAuthDataCache;
    // 所有商店的数据
    public static Map<String, NStoreArea> dataStoreCache;
    // 所有省份数据包
    private static List<BaseDataPackage> mAllDataPackages;
    /**
     * Filled once, lazily, by getAllZonePackages; clear() does not reset it.
     */
    private static List<BaseZonePackage> mAllZonePackages;
    // 基础数据
    private static BaseDataPackage mMapBaseData, mNaviBaseData, mBaseData;
    // 基础资源、语音资源、路口放大图资源
    private static BaseDataPackage mBaseResource, mAsrResource, mPacketData;
    // 运行时候的参数
    private Context context;
    /**
     * naviBase and mapBase are single shared items: the initBase*Data methods copy server data
     * into them, and getNaviBaseData, getMapBaseData and getBaseData all wrap these same objects
     * instead of copies.
     */
    private static BaseNaviDataItem naviBase;
    private static BaseMapDataItem mapBase;

    /**
     * Set only by initAdvanceCmrData, to the scheme and host of the advanced camera data URL; null
     * until the data JSON has been loaded.
     */
    public static String mMap_Root_Path, mNavi_Root_Path;
    // 临时保存的ROOT
    public static String mMap_Root_Path_Last, mNavi_Root_Path_Last;

    /**
     * Raised to true by updateLocalDataInfo whenever a local file's version is older than the
     * server's; only setUpdateData lowers it again.
     */
    private static boolean isUpdateData = false;

    private static boolean mLoadedData = false;

    /**
     * Listeners for the overall manager state; they are notified by onDataStateChanged and
     * onDataStateRefresh.
     */
    private static List<OnDataStateChangedListener> mStateListener;


    /**
     * Holds the initial value set in the static block until updateLocalDataInfo replaces it once
     * with the first decoded data version it finds.
     */
    private static String mDataVersion;
    // 是否已经初始化了数据
    private static boolean mInitDataVersion;
    // json版本和其他版本
    private static double _other_data_version, _json_data_version;

    /**
     * Zero until loadDataFromServer copies the version from NDataJson.
     */
    public static double get_other_data_version() {
        return _other_data_version;
    }

    public static double get_json_data_version() {
        return _json_data_version;
    }

    /**
     * Returns null until a DataManager has been constructed.
     */
    public static DataManager getInstance() {
        return mLastInstance;
    }

    public static enumDataManagerState getDataState() {
        return mState;
    }

    /**
     * No duplicate check, so a listener added twice is notified twice for each event.
     */
    public static void addOnDataManagerStateListener(OnDataStateChangedListener listener) {
        mStateListener.add(listener);
    }

    /**
     * Copies the listener list into an array so the notify loops work on a snapshot; if the copy
     * throws, the trace is printed and null is returned, which the callers treat as no listeners.
     */
    public static OnDataStateChangedListener[] getOnDataManagerStateListener() {
        OnDataStateChangedListener[] mDataStateChangedListeners = null;
        try {
            mDataStateChangedListeners = mStateListener
                    .toArray(new OnDataStateChangedListener[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDataStateChangedListeners;
    }


    /**
     * Passes the current mState to every listener. Each call to getOnDataManagerStateListener
     * makes a new snapshot, and the loop uses the last one taken.
     */
    private static void onDataStateChanged() {
        if (getOnDataManagerStateListener() == null
                || getOnDataManagerStateListener().length == 0) {
            return;
        }
        OnDataStateChangedListener[] items = getOnDataManagerStateListener();

        int count = items.length;

        for (int index = 0; index < count; index++) {
            items[index].onStateChanged(mState);
        }

    }


    /**
     * Same walk as onDataStateChanged, but it calls onRefreshChanged for the case where the
     * overall state did not change.
     */
    private static void onDataStateRefresh() {
        if (getOnDataManagerStateListener() == null
                || getOnDataManagerStateListener().length == 0) {
            return;
        }
        OnDataStateChangedListener[] items = getOnDataManagerStateListener();

        int count = items.length;

        for (int index = 0; index < count; index++) {
            items[index].onRefreshChanged();
        }

    }

    /**
     * 刷新数据的状态，有一个mState的状态
     */
    public static void refreshDataState() {

        // The checks run in a fixed priority: Loading, then Pause, Update, UnAuthored and finally
        // Default. The state before the call decides the callback. For example, a previous Update
        // followed by a started download gives Loading and onStateChanged, while staying in
        // Loading gives onRefreshChanged only.
        enumDataManagerState tempState = mState;

        if (DataStateManager.isExsitsLoading()) {
            mState = enumDataManagerState.Loading;
            if (tempState.equals(mState)) {
                onDataStateRefresh();
            } else {
                onDataStateChanged();
            }

        } else if (DataStateManager.isExsitsPause()) {
            mState = enumDataManagerState.Pause;
            if (tempState.equals(mState)) {
                onDataStateRefresh();
            } else {
                onDataStateChanged();
            }
        } else if (DataStateManager.isExsitsUpdate()) {
            mState = enumDataManagerState.Update;
            if (tempState.equals(mState)) {
                onDataStateRefresh();
            } else {
                onDataStateChanged();
            }

        } else if (DataStateManager.isExsitsUnAuthored()) {
            mState = enumDataManagerState.UnAuthored;
            if (tempState.equals(mState)) {
                onDataStateRefresh();
            } else {
                onDataStateChanged();
            }

        } else {
            mState = enumDataManagerState.Default;
            if (tempState.equals(mState)) {
                onDataStateRefresh();
            } else {
                onDataStateChanged();
            }

        }
    }

    /**
     * Plain flag; nothing in this class reads it other than isLoadedData.
     */
    public static void setLoadedData(boolean isLoad) {
        mLoadedData = isLoad;
    }

    public static boolean isLoadedData() {
        return mLoadedData;
    }

    /**
     * Casting the application context to NaviApplication throws ClassCastException for any other
     * application class; the context is kept for resource and JSON access in requestDataList and
     * loadDataFromServer.
     */
    public DataManager(Context context, ResponseHandler mHandler) {
        mLastInstance = this;

        this.context = context;
        imei = ((NaviApplication) this.context.getApplicationContext()).getIMEI();


    }

    // 解析数据列表并初始化
    public void requestDataList() {
        // The store JSON is parsed and initialised first, then the data JSON. The pay info is
        // parsed last, whether or not either JSON produced an instance.
        NStoreJsonOperatorUtil.parserStoreJson(context);
        // If parsing produced no NStoreJson instance, its init is skipped rather than failing.
        if (NStoreJson.getInstance() != null) {
            NStoreJson.getInstance().init();
        }

        NDataJsonOperatorUtil.parserDataJson(context);
        if (NDataJson.getInstance() != null) {
            NDataJson.getInstance().init();
            // Must run before loadDataFromServer, because the package builders copy each
            // DataItem's state and local file size, which this file scan sets.
            updateDataState();
            loadDataFromServer(NDataJson.getInstance());
        }
        PayInfoJsonOperatorUtil.parsePayInfoJson(context);
    }

    /**
     * 根据包或者item更新数据状态，数据状态都由文件确定
     */
    private void updateDataStateByFiles() {

        // 更新增强版电子眼的数据的状态
        if (NDataJson.getInstance().get_other_json().getDefaultArea() != null) {
            // The packages of the other JSON's default area are the ones initAdvanceCmrData reads
            // later, so their items get file states here too.
            List<NDataPackage> items = NDataJson.getInstance().get_other_json()
                    .getDefaultArea().getPackages();

            int count = items.size();

            for (int index = 0; index < count; index++) {
                // 根据数据包更新状态
                updateDataStateByDataPackage(items.get(index));

            }
        }
        // 更新所有的数据的状态
        if (NDataJson.getInstance().get_json().getDataArea() != null) {
            List<NDataArea> areas = NDataJson.getInstance().get_json()
                    .getDataArea();

            // Every area of the main data JSON is scanned, including the "基础数据" area that
            // initBaseData handles.
            int count = areas.size();

            for (int index = 0; index < count; index++) {
                // 根据数据包更新状态
                List<NDataPackage> items = areas.get(index).getPackages();

                int size = items.size();

                for (int j = 0; j < size; j++) {
                    updateDataStateByDataPackage(items.get(j));
                }

            }
        }

    }

    private static boolean bContainAsr = false;

    /**
     * 根据数据包更新状态
     *
     * @param pack
     */
    private void updateDataStateByDataPackage(NDataPackage pack) {
        // Each package is initialised here before its data items are read; makeDataPackage and
        // initBaseData call init again on the areas later.
        pack.init();

        List<DataItem> items = pack.getDataItems();

        int count = items.size();

        for (int index = 0; index < count; index++) {
            updateDataStateByDataItem(items.get(index));
        }
    }

    /**
     * 根据数据Item更新状态
     *
     * @param item
     */
    private void updateDataStateByDataItem(DataItem item) {
        // The final file takes precedence: if it exists, its size is recorded and the state
        // becomes 4. The temp file only counts when no final file exists, giving state 1. With
        // neither file, the item keeps its previous state and size. Example: a 1024-byte final
        // file gives local size 1024 and state 4; only a 300-byte temp file gives 300 and state 1.
        boolean isCompeleted = false;
        String fileName = item.GetFullFileName();

        File file = new File(fileName);

        if (file.exists() && file.isFile()) {
            isCompeleted = true;
            long lenght = file.length();
            item.setLocalFileSize(lenght);
            item.setState(4);
        }

        fileName = item.getFullTempFileName();
        File file1 = new File(fileName);
        // The !isCompeleted test stops a leftover temp file from turning a finished item back to
        // state 1.
        if (file1.exists() && file1.isFile() && !isCompeleted) {
            long lenght = file1.length();
            item.setLocalFileSize(lenght);
            item.setState(1);
        }
    }

    /**
     * 根据本地文件和临时文件更新数据项的状态
     *
     * @param item
     */
    private static void updateDataStateByDataItem(BaseDataItem item) {
        // Same precedence rule as the DataItem overload, applied to BaseDataItem;
        // updateBaseDataState uses it to rescan the base items after they were built.
        boolean isCompeleted = false;
        String fileName = item.getFileFullName();
        MapbarLog.i("文件全体名称为" + fileName);
        File file = new File(fileName);

        if (file.exists() && file.isFile()) {
            isCompeleted = true;
            long lenght = file.length();
            item.setLocalFileSize(lenght);
            item.setState(4);
            MapbarLog.i("文件存在" + fileName);
        }

        fileName = item.getFileFullTempName();
        File file1 = new File(fileName);
        if (file1.exists() && file1.isFile() && !isCompeleted) {
            long lenght = file1.length();
            item.setLocalFileSize(lenght);
            item.setState(1);
        }
    }

    /**
     * The only entry point for the file scan; requestDataList calls it once per data JSON parse.
     */
    private void updateDataState() {
        updateDataStateByFiles();
    }

    /**
     * 判断这个逻辑上的省份是否是省份
     *
     * @param item
     * @return
     */
    public static boolean isProvinceData(BaseDataPackage item) {

        // Checks identity, not name, against the province list, so the base, camera and
        // auto-download packages, which are never put in dataCache, give false. Calling
        // getAllDataPackages also re-sorts that shared list.
        List<BaseDataPackage> items = getAllDataPackages();

        int count = items.size();

        for (int index = 0; index < count; index++) {
            if (items.get(index) == item) {
                return true;
            }
        }

        return false;
    }

    /**
     * One per DataManager instance; makeDataPackage attaches it to each province package so
     * package verify events reach the static mOnStateListenerList.
     */
    private OnDataPacakgeStateChanged mOnDataStateChangedListener = new OnDataPacakgeStateChanged();

    private class OnDataPacakgeStateChanged implements BaseDataPackage.OnStateChangedListener {

        @Override
        public void onVerifyInited(BaseDataPackage sender, boolean isVerify) {
            // The list is locked while forwarding, so removeOnDataPackageStateListener, which
            // takes the same lock, cannot shrink it during the loop.
            synchronized (mOnStateListenerList) {
                int count = mOnStateListenerList.size();

                for (int index = 0; index < count; index++) {
                    mOnStateListenerList.get(index)
                            .onVerifyInited(sender, isVerify);
                }
            }

        }

        @Override
        public void onVerifyChanged(BaseDataPackage sender, boolean isVerify) {

            synchronized (mOnStateListenerList) {
                int count = mOnStateListenerList.size();

                for (int index = 0; index < count; index++) {
                    mOnStateListenerList.get(index)
                            .onVerifyChanged(sender, isVerify);
                }
            }
        }

    }

    // 状态监听
    private static List<BaseDataPackage.OnStateChangedListener> mOnStateListenerList = new LinkedList<BaseDataPackage.OnStateChangedListener>();

    /**
     * Adds without a duplicate check, so the same listener can receive each event more than once.
     */
    public static void addOnDataPackageStateListener(BaseDataPackage.OnStateChangedListener listener) {
        mOnStateListenerList.add(listener);

    }

    /**
     * Removes only under the list lock and only when the listener is present; removing an unknown
     * listener does nothing.
     */
    public static void removeOnDataPackageStateListener(BaseDataPackage.OnStateChangedListener listener) {
        synchronized (mOnStateListenerList) {
            if (mOnStateListenerList.contains(listener)) {
                mOnStateListenerList.remove(listener);
            }
        }

    }

    public interface ResponseHandler {
        void onResponse(int code, Object data);
    }

    /**
     * Returns null for a malformed URL after printing the trace; callers skip their URL-derived
     * setters when they get null.
     */
    private static URL parseURL(String url) {
        URL mUrl = null;
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return mUrl;
    }

    static {
        // Runs once at class load, before any instance. The advanced camera map item is preset
        // with file size and local size 1 and state 4, and the base camera map item with sizes 0
        // and state 4. Its navi item starts as authedAndNoData until initBaseCmrData fills it.
        mAdwancedCmrData = new BaseCameraDataPackage();
        mAdwancedCmrData.getMapDataItem().setProvinceName("增强版电子眼");
        mAdwancedCmrData.getMapDataItem().setFileSize(1);
        mAdwancedCmrData.getMapDataItem().setLocalFileSize(1);
        mAdwancedCmrData.getMapDataItem().setState(4);
        mBaseCmrData = new BaseCameraDataPackage();
        mBaseCmrData.getMapDataItem().setProvinceName("普通版电子眼");
        mBaseCmrData.getMapDataItem().setFileSize(0);
        mBaseCmrData.getMapDataItem().setLocalFileSize(0);
        mBaseCmrData.getMapDataItem().setState(4);
        mBaseCmrData.getNaviDataItem().setVerifyState(BaseNaviDataItem.VerifyState.authedAndNoData);

        mChinaZonePackage = new BaseZonePackage();
        naviBase = new BaseNaviDataItem();
        mapBase = new BaseMapDataItem();
        mStateListener = new LinkedList<OnDataStateChangedListener>();
        // The initial data version stays in place until updateLocalDataInfo finds real metadata.
        mDataVersion = "NBD3";
        mInitDataVersion = false;
        _other_data_version = 0;
        _json_data_version = 0;
        // Static initializers run in textual order, so this replaces the list created at the
        // field's declaration with a new empty one before any listener can be added.
        mOnStateListenerList = new LinkedList<BaseDataPackage.OnStateChangedListener>();
        mState = enumDataManagerState.UnInit;
         // Concurrent maps let the values() loops in getAllDataPackages and getDataPackageByName
         // run while loading puts entries, without ConcurrentModificationException; they reject
         // null keys and values with NullPointerException.
         dataCache = new ConcurrentHashMap<String, BaseDataPackage>();
        // 所有验证的数据
         authDataCache = new ConcurrentHashMap<String, BaseDataPackage>();
        // 所有未验证的数据
         unAuthDataCache = new ConcurrentHashMap<String, BaseDataPackage>();
        // 所有商店的数据
         dataStoreCache = new ConcurrentHashMap<String, NStoreArea>();
    }

    /**
     * Copies the JSON versions, sets up the advanced camera and root paths, then builds a new "all
     * data" zone and walks the areas. dataCache is not cleared first: makeDataPackage reuses a
     * cached package with the same name, and put replaces the entry under that key.
     */
    private void loadDataFromServer(NDataJson json) {
        _json_data_version = json.get_json_data_version();
        _other_data_version = json.get_other_data_version();
        initAdvanceCmrData(json);
        mChinaZonePackage = new BaseZonePackage();
        mChinaZonePackage.setZoneName(context.getResources().getString(R.string.alldata));
        List<NDataArea> dataAreas = json.get_json().getDataArea();

        int count = dataAreas.size();

        for (int index = 0; index < count; index++) {
            // The area whose name is exactly "基础数据" feeds the shared base packages instead of
            // becoming a province package, so it is never placed in dataCache.
            if ("基础数据".equals(dataAreas.get(index).getName())) {
                initBaseData(dataAreas.get(index));
            } else {
                BaseDataPackage dataPackage = makeDataPackage(index,
                        dataAreas.get(index));
                // The province name and both data ids must be non-null, because the concurrent
                // maps throw NullPointerException on a null key. If two areas share an id, the
                // later one overwrites the earlier entry.
                dataCache.put(dataPackage.getProvinceName(), dataPackage);
                mChinaZonePackage.addKey(dataPackage.getProvinceName());
                authDataCache.put(dataPackage.getNaviDataItem().getDataId(), dataPackage);
                unAuthDataCache.put(dataPackage.getMapDataItem().getDataId(), dataPackage);
            }
        }
        // Dropping the cached list makes the next getAllDataPackages rebuild it from dataCache
        // with the new packages.
        mAllDataPackages = null;
    }

    /**
     * Needs a default area in the other JSON with at least one package holding at least one item;
     * the first item of the first package supplies every field copied below.
     */
    private void initAdvanceCmrData(NDataJson json) {
        NDataArea tempArea = json.get_other_json().getDefaultArea();
        DataItem tempItem = tempArea.getPackages().get(0).getDataItems().get(0);
        mAdwancedCmrData.getNaviDataItem().setProvinceName(tempArea.getName());
        URL mUrl = parseURL(tempItem.getRelativeUrl());
        if (mUrl != null) {
            String host = new StringBuilder(String.valueOf(mUrl.getProtocol())).append("://").append(mUrl.getHost()).toString();
            mMap_Root_Path = host;
            mNavi_Root_Path = host;
            mMap_Root_Path_Last = host;
            mNavi_Root_Path_Last = host;
            PingUtil.NAVI_ROOT_PATH = host;
            mAdwancedCmrData.getNaviDataItem().setUrlPath(mUrl.getPath());
        }
        // The state and local size copied here come from the earlier file scan, so the order in
        // requestDataList decides whether they reflect the disk.
        mAdwancedCmrData.getNaviDataItem().setFileSize(tempItem.getFileSize());
        mAdwancedCmrData.getNaviDataItem().setDataId(
                tempItem.getParent().getDataid());
        mAdwancedCmrData.getNaviDataItem().setmVersion(tempItem.getVersion());
        mAdwancedCmrData.getMapDataItem().setmVersion(tempItem.getVersion());
        mAdwancedCmrData.getNaviDataItem().setMapbarVersion(
                tempItem.getNewMapbarVersion());
        mAdwancedCmrData.getNaviDataItem().setVersionName(
                tempItem.getVersionName());
        mAdwancedCmrData.getNaviDataItem().setMd5(tempItem.getMd5());
        mAdwancedCmrData.getNaviDataItem().setVersionPath(
                tempItem.getVersionPath());
        mAdwancedCmrData.getNaviDataItem().setFileFullName(
                tempItem.GetFullFileName());
        mAdwancedCmrData.getNaviDataItem().setFileFullTempName(
                tempItem.getFullTempFileName());
        mAdwancedCmrData.getNaviDataItem().setLocalFileSize(
                tempItem.getLocalFileSize());
        mAdwancedCmrData.getNaviDataItem().setState(tempItem.getState());
        mAdwancedCmrData.getNaviDataItem().setVersionDescribe(
                tempArea.getPackages().get(0).getDataDescription());
        mAdwancedCmrData.getMapDataItem().setVersionDescribe(
                tempArea.getPackages().get(0).getDataDescription());
        // Registered only in authDataCache, not in dataCache, so getAllDataPackages leaves it out
        // and the list queries add it on their own.
        authDataCache.put(mAdwancedCmrData.getNaviDataItem().getDataId(), mAdwancedCmrData);
    }

    /**
     * Fills the shared mapBase. The numeric version is parsed from the version string while the
     * raw string becomes the version name; the two-argument updateLocalDataInfo then checks the
     * local file and may set mDataVersion once.
     */
    private void initBaseMapData(DataItem dataItem) {
        mapBase.setProvinceName(dataItem.getParent().getParent().getName());
        mapBase.setMapbarVersion(VersionHelper
                .getVersionByVersionString(dataItem.getMapbarVersion()));
        mapBase.setVersionName(dataItem.getMapbarVersion());
        mapBase.setMd5(dataItem.getMd5());
        mapBase.setFileFullName(dataItem.GetFullFileName());
        mapBase.setVersionPath(dataItem.getVersionPath());
        mapBase.setFileFullTempName(dataItem.getFullTempFileName());
        mapBase.setLocalFileSize(dataItem.getLocalFileSize());
        mapBase.setFileSize(dataItem.getFileSize());
        mapBase.setState(dataItem.getState());
        updateLocalDataInfo(mapBase, false);
    }

    /**
     * Same copy as initBaseMapData but into the shared naviBase; it also allows mDataVersion to be
     * set.
     */
    private void initBaseNaviData(DataItem dataItem) {
        naviBase.setProvinceName(dataItem.getParent().getParent().getName());
        naviBase.setMapbarVersion(VersionHelper
                .getVersionByVersionString(dataItem.getMapbarVersion()));
        naviBase.setVersionName(dataItem.getMapbarVersion());
        naviBase.setMd5(dataItem.getMd5());
        naviBase.setFileFullName(dataItem.GetFullFileName());
        naviBase.setVersionPath(dataItem.getVersionPath());
        naviBase.setFileFullTempName(dataItem.getFullTempFileName());
        naviBase.setLocalFileSize(dataItem.getLocalFileSize());
        naviBase.setFileSize(dataItem.getFileSize());
        naviBase.setState(dataItem.getState());
        updateLocalDataInfo(naviBase, false);
    }

    /**
     * Only the navi item is filled; the map item keeps the sizes and state 4 from the static
     * block. The three-argument version check with false means this file never sets mDataVersion.
     */
    private void initBaseCmrData(DataItem dataItem) {
        mBaseCmrData.getNaviDataItem().setProvinceName(
                dataItem.getParent().getParent().getName());
        mBaseCmrData.getNaviDataItem().setMapbarVersion(
                VersionHelper.getVersionByVersionString(dataItem
                        .getMapbarVersion()));
        mBaseCmrData.getNaviDataItem().setVersionName(
                dataItem.getMapbarVersion());
        mBaseCmrData.getNaviDataItem().setMd5(dataItem.getMd5());
        mBaseCmrData.getNaviDataItem().setFileFullName(
                dataItem.GetFullFileName());
        mBaseCmrData.getNaviDataItem().setVersionPath(
                dataItem.getVersionPath());
        mBaseCmrData.getNaviDataItem().setFileFullTempName(
                dataItem.getFullTempFileName());

        mBaseCmrData.getNaviDataItem().setLocalFileSize(
                dataItem.getLocalFileSize());
        mBaseCmrData.getNaviDataItem().setState(dataItem.getState());
        DataManager.updateLocalDataInfo(mBaseCmrData.getNaviDataItem(), false, false);
    }

    /**
     * Takes the first package of the base area, which must exist. Its size, data id and
     * description go to the auto-download package, and its zip size and URL path go to the base
     * resource. The items are then dispatched by file name.
     */
    private void initBaseData(NDataArea area) {
        area.init();
        NDataPackage basePack = area.getPackages().get(0);

        getAutoDownPackage().setSize(basePack.getSize());

        // The base resource file name set from this URL-derived value stands only if no item
        // reaches initBaseResource, which overwrites it with that item's full file name.
        String fileName = PathOperator.getAfterLastTagString(
                basePack.getUrl(), "/", false);

        getAutoDownPackage().getNaviDataItem().setDataId(basePack.getDataid());

        getAutoDownPackage().getNaviDataItem().setVersionDescribe(basePack.getDataDescription());
        getAutoDownPackage().getMapDataItem().setVersionDescribe(basePack.getDataDescription());
        // 设置基础资源的文件信息
        getBaseResource().getNaviDataItem().setFileFullName(fileName);
        URL mUrl = parseURL(basePack.getUrl());
        if (mUrl != null) {
            getBaseResource().getNaviDataItem().setUrlPath(mUrl.getPath());
        }
        getBaseResource().getNaviDataItem().setFileSize(basePack.getZip_size());


        // The auto-download package goes into unAuthDataCache under its navi data id, and not into
        // dataCache.
        unAuthDataCache.put(getAutoDownPackage().getNaviDataItem().getDataId(), getAutoDownPackage());

        List<DataItem> dataItems = basePack.getDataItems();

        int len = dataItems.size();

        // Suffix tests run in order and the first match wins: base.cmr, base.dat, base.pvf,
        // packet.dat, asr.zip, and anything else becomes the base resource. If several items fall
        // to the last branch, the last one processed sets the resource fields.
        for (int index = 0; index < len; index++) {
            DataItem dataItem = dataItems.get(index);
            if (dataItem.getFileName().endsWith("base.cmr")) {
                initBaseCmrData(dataItem);
            } else if (dataItem.getFileName().endsWith("base.dat")) {
                initBaseNaviData(dataItem);
            } else if (dataItem.getFileName().endsWith("base.pvf")) {
                initBaseMapData(dataItem);
            } else if (dataItem.getFileName().endsWith("packet.dat")) {
                initPacketData(dataItem);
            } else if (dataItem.getFileName().endsWith("asr.zip")) {
                initAsrResource(dataItem);
                // Once set, nothing in this class resets it, so a later load without an asr.zip
                // item still reports ASR as present.
                bContainAsr = true;
            } else {
                initBaseResource(dataItem);
            }
        }
    }


    public static boolean isContainAsr() {
        return bContainAsr;
    }

    /**
     * @param dataItem
     */
    private void initAsrResource(DataItem dataItem) {
        // Copies the item into the lazily created ASR package. When the file scan did not reach
        // state 4, it tries a second path with every "/cn" removed. For example ".../cn/asr.zip"
        // becomes ".../asr.zip", and if that file exists it becomes the file name and the state is
        // set to 4.
        getAsrResource().getNaviDataItem().setProvinceName(
                dataItem.getParent().getParent().getName());
        getAsrResource().getNaviDataItem().setMapbarVersion(
                VersionHelper.getVersionByVersionString(dataItem
                        .getMapbarVersion()));
        getAsrResource().getNaviDataItem().setVersionName(
                dataItem.getMapbarVersion());
        getAsrResource().getNaviDataItem().setMd5(dataItem.getMd5());
        getAsrResource().getNaviDataItem().setFileFullName(
                dataItem.GetFullFileName());
        getAsrResource().getNaviDataItem().setVersionPath(
                dataItem.getVersionPath());
        getAsrResource().getNaviDataItem().setFileFullTempName(
                dataItem.getFullTempFileName());
        getAsrResource().getNaviDataItem().setLocalFileSize(
                dataItem.getLocalFileSize());
        getAsrResource().getNaviDataItem().setFileSize(dataItem.getFileSize());
        getAsrResource().getNaviDataItem().setState(dataItem.getState());
        if (dataItem.getState() != 4) {
            String fileName = dataItem.GetFullFileName().replace("/cn", "");
            File file = new File(fileName);

            if (file.exists() && file.isFile()) {
                getAsrResource().getNaviDataItem().setFileFullName(fileName);
                getAsrResource().getNaviDataItem().setState(4);
            }
        }

    }

    /**
     * @param dataItem
     */
    private void initPacketData(DataItem dataItem) {
        // Fills the packet package's navi item from the item and checks the local version without
        // touching mDataVersion.
        getPacketData().getNaviDataItem().setProvinceName(
                dataItem.getParent().getParent().getName());
        getPacketData().getNaviDataItem().setMapbarVersion(
                VersionHelper.getVersionByVersionString(dataItem
                        .getMapbarVersion()));
        getPacketData().getNaviDataItem().setVersionName(
                dataItem.getMapbarVersion());
        getPacketData().getNaviDataItem().setMd5(dataItem.getMd5());
        getPacketData().getNaviDataItem().setFileFullName(
                dataItem.GetFullFileName());
        getPacketData().getNaviDataItem().setVersionPath(
                dataItem.getVersionPath());
        getPacketData().getNaviDataItem().setFileFullTempName(
                dataItem.getFullTempFileName());
        getPacketData().getNaviDataItem().setLocalFileSize(
                dataItem.getLocalFileSize());
        getPacketData().getNaviDataItem().setFileSize(dataItem.getFileSize());
        getPacketData().getNaviDataItem().setState(dataItem.getState());
        updateLocalDataInfo(getPacketData().getNaviDataItem(), false, false);
    }

    /**
     * 更新基础数据的状态
     */
    public static void updateBaseDataState() {
        updateDataStateByDataItem(mBaseCmrData.getNaviDataItem());
        DataManager.updateLocalDataInfo(mBaseCmrData.getNaviDataItem(), false, false);
        updateDataStateByDataItem(getNaviBaseData().getNaviDataItem());
        DataManager.updateLocalDataInfo(mNaviBaseData.getNaviDataItem(), false);
        MapbarLog.i("基础导航数据是否一致呢?" + (mNaviBaseData.getNaviDataItem() == naviBase));
        updateDataStateByDataItem(getMapBaseData().getMapDataItem());
        DataManager.updateLocalDataInfo(mMapBaseData.getMapDataItem(), false);
        updateDataStateByDataItem(getPacketData().getNaviDataItem());
        DataManager.updateLocalDataInfo(getPacketData().getNaviDataItem(),
                false, false);
        if (bContainAsr) {
            updateDataStateByDataItem(getAsrResource().getNaviDataItem());
        }
        boolean bUpdate = false;

        // The update flag needs package state 4 and a size mismatch. Example: state 4, file size
        // 5000 and local size 4800 give true; equal sizes or any other state give false.
        if (getBaseResource().getState() == 4
                && getBaseResource().getFileSize() != getBaseResource()
                .getLocalFileSize()) {
            bUpdate = true;
        }
        getBaseResource().getNaviDataItem().setUpdate(bUpdate);
    }

    /**
     * @param dataItem
     */
    private void initBaseResource(DataItem dataItem) {
        // The file size is not set here; it keeps the package zip size that initBaseData set. The
        // update flag follows the same state-and-size rule as updateBaseDataState, and when the
        // auto-download package is in state 7 the resource zip is extracted.
        getBaseResource().getNaviDataItem().setProvinceName(
                dataItem.getParent().getParent().getName());
        getBaseResource().getNaviDataItem().setmVersion(dataItem.getVersion());
        getBaseResource().getMapDataItem().setmVersion(dataItem.getVersion());
        getBaseResource().getNaviDataItem().setMapbarVersion(
                VersionHelper.getVersionByVersionString(dataItem
                        .getMapbarVersion()));
        getBaseResource().getNaviDataItem().setVersionName(
                dataItem.getMapbarVersion());
        getBaseResource().getNaviDataItem().setMd5(dataItem.getMd5());
        getBaseResource().getNaviDataItem().setFileFullName(
                dataItem.GetFullFileName());
        getBaseResource().getNaviDataItem().setVersionPath(
                dataItem.getVersionPath());

        getBaseResource().getNaviDataItem().setFileFullTempName(
                dataItem.getFullTempFileName());

        getBaseResource().getNaviDataItem().setLocalFileSize(
                dataItem.getLocalFileSize());
        getBaseResource().getNaviDataItem().setState(dataItem.getState());
        boolean bUpdate = false;

        if (getBaseResource().getState() == 4
                && getBaseResource().getFileSize() != getBaseResource()
                .getLocalFileSize()) {
            bUpdate = true;
        }
        getBaseResource().getNaviDataItem().setUpdate(bUpdate);

        if (getAutoDownPackage().getState() == 7) {
            unZipBaseData();
        }
    }

    /**
     * Does nothing if the resource zip is missing. Extraction is asynchronous, and the callback
     * ignores its success flag, so the ASR extraction that follows starts even when the resource
     * extraction failed.
     */
    private void unZipBaseData() {
        File zipFile = new File(getBaseResource().getNaviDataItem().getFileFullName());
        if (zipFile.exists() && zipFile.isFile()) {
            ZipUtil.unAsycFile(zipFile, PathOperator.getPathName(getBaseResource().getNaviDataItem()
                            .getFileFullName()), null,
                    new ZipUtil.OnZipListener() {

                        @Override
                        public void onResult(boolean isOk) {
                            if (isContainAsr()) {
                                File asrFile = new File(
                                        getAsrResource()
                                                .getNaviDataItem()
                                                .getFileFullName());

                                if (asrFile.exists() && asrFile.isFile()) {
                                    // The target is the SD card path returned by SdcardExtendUtil
                                    // with "asr" appended and no separator added, so that path
                                    // must already end with one.
                                    ZipUtil.unAsycFile(asrFile, new StringBuilder(
                                            String.valueOf(SdcardExtendUtil.getSdcardMapbarPath()))
                                            .append("asr").toString(), null,
                                            null);
                                }
                            }

                        }
                    });
        }

    }

    /**
     * @param index
     * @param pack
     */
    private BaseDataPackage makeDataPackage(int index, NDataArea pack) {
        // Reuses the package already cached under the same name, so objects held elsewhere stay
        // current across reloads. The navi side is filled from the area's default can-authorize
        // item and the map side from its default cannot-authorize item. Package-level fields come
        // from each item's parent package and file-level fields from the item itself.
        pack.init();

        BaseDataPackage dataPackage = getDataPackageByName(pack.getName());

        if (dataPackage == null) {
            dataPackage = new BaseDataPackage();
        }

        DataItem mAuthorDataItem = pack.getDefaultCanAuthorizeItems();

        String versionFlag = mAuthorDataItem.getParent().getDataDescription();

        dataPackage.getNaviDataItem().setVersionDescribe(versionFlag);

        dataPackage.getNaviDataItem().setDataId(
                mAuthorDataItem.getParent().getDataid());

        dataPackage.getNaviDataItem().setProvinceName(pack.getName());

        URL mUrl = parseURL(mAuthorDataItem.getParent().getUrl());

        if (mUrl != null) {
            dataPackage.getNaviDataItem().setUrlPath(mUrl.getPath());
        }

        dataPackage.getNaviDataItem().setFileSize(
                mAuthorDataItem.getParent().getSize());

        dataPackage.getNaviDataItem().setmVersion(
                mAuthorDataItem.getParent().getVersion());

        // The parent must list at least one version string, because only the first one is used and
        // get(0) throws IndexOutOfBoundsException on an empty list.
        dataPackage.getNaviDataItem().setMapbarVersion(
                VersionHelper.getVersionByVersionString(mAuthorDataItem
                        .getParent().getMapbarVersions().get(0)));

        dataPackage.getNaviDataItem().setVersionName(
                mAuthorDataItem.getParent().getMapbarVersions().get(0));

        dataPackage.getNaviDataItem().setMd5(mAuthorDataItem.getMd5());

        dataPackage.getNaviDataItem().setFileFullName(
                mAuthorDataItem.GetFullFileName());
        dataPackage.getNaviDataItem().setVersionPath(
                mAuthorDataItem.getVersionPath());

        dataPackage.getNaviDataItem().setFileFullTempName(
                mAuthorDataItem.getFullTempFileName());

        dataPackage.getNaviDataItem().setLocalFileSize(
                mAuthorDataItem.getLocalFileSize());

        dataPackage.getNaviDataItem().setState(mAuthorDataItem.getState());

        DataItem mNoAuthorDataItem = pack.getDefaultCannotAuthorizeItems();

        versionFlag = mNoAuthorDataItem.getParent().getDataDescription();

        dataPackage.getMapDataItem().setVersionDescribe(versionFlag);

        dataPackage.getMapDataItem().setDataId(
                mNoAuthorDataItem.getParent().getDataid());

        dataPackage.getMapDataItem().setProvinceName(pack.getName());

        mUrl = parseURL(mNoAuthorDataItem.getParent().getUrl());

        if (mUrl != null) {
            dataPackage.getMapDataItem().setUrlPath(mUrl.getPath());
        }

        dataPackage.getMapDataItem().setFileSize(
                mNoAuthorDataItem.getParent().getSize());

        dataPackage.getMapDataItem().setmVersion(
                mNoAuthorDataItem.getParent().getVersion());


        dataPackage.getMapDataItem().setMapbarVersion(
                VersionHelper.getVersionByVersionString(mNoAuthorDataItem
                        .getParent().getMapbarVersions().get(0)));

        dataPackage.getMapDataItem().setVersionName(
                mNoAuthorDataItem.getParent().getMapbarVersions().get(0));

        dataPackage.getMapDataItem().setMd5(mNoAuthorDataItem.getMd5());

        dataPackage.getMapDataItem().setFileFullName(
                mNoAuthorDataItem.GetFullFileName());

        dataPackage.getMapDataItem().setVersionPath(
                mNoAuthorDataItem.getVersionPath());

        dataPackage.getMapDataItem().setFileFullTempName(
                mNoAuthorDataItem.getFullTempFileName());

        dataPackage.getMapDataItem().setLocalFileSize(
                mNoAuthorDataItem.getLocalFileSize());

        dataPackage.getMapDataItem().setState(mNoAuthorDataItem.getState());

        dataPackage.setOnStateChangedListener(mOnDataStateChangedListener);

        // 设置排序号的时候
        dataPackage.setSortCode(index);
        // 设置下载队列的时候
        int loadCode = LoadSerailManager.getLoadSerialManager(context)
                .getSerialCode(dataPackage.getProvinceName());
        dataPackage.setDownSerialCode(loadCode);
        return dataPackage;
    }

    /**
     * Returns null when the final file is missing or has no metadata. If the file exists, the
     * state becomes 4 and the version from AuthMgr metadata is compared with the server version.
     * Equal clears the update flag; a local version lower than the server's sets the item's flag
     * and the global isUpdateData (local 5, server 7 gives true); a higher local version calls
     * LicenseCheck.setNewDataOldJson.
     */
    public static VersionItem updateLocalDataInfo(BaseDataItem dataItem,
                                                  boolean bCheck, boolean bDataVersion) {

        VersionItem item = null;
        MapbarLog.i("文件全名为:" + dataItem.getFileFullName());
        File file = new File(dataItem.getFileFullName());

        if (file.exists()) {
            dataItem.setState(4);
            String fileName = dataItem.getVersionPath();

            NaviDataMetadata metadata = AuthMgr.getDataVersion(fileName);

            VersionItem verItem = null;

            if (metadata != null) {
                verItem = LicenseCheck.Metadata2Item(metadata);
            }

            if (verItem != null) {
                if (verItem.getVersion() == dataItem.getMapbarVersion()) {
                    MapbarLog.i(fileName + "------设置数据没有更新-----");
                    dataItem.setUpdate(false);
                } else if (verItem.getVersion() < dataItem.getMapbarVersion()) {
                    MapbarLog.i(fileName + "有更新");
                    dataItem.setUpdate(true);
                    DataManager.setUpdateData(true);
                } else {// 本地文件大于服务器上
                    LicenseCheck.setNewDataOldJson();
                }
            }

            // Only the first call with bDataVersion true that finds a non-empty data version sets
            // mDataVersion; later calls leave it alone because mInitDataVersion stays true.
            if (bDataVersion && !mInitDataVersion) {
                if (verItem != null && !StringUtil.isNull(verItem.getDataVersion())) {
                    mInitDataVersion = true;
                    mDataVersion = verItem.getDataVersionDecode();
                }
            }

            item = verItem;
        }

        return item;
    }

    /**
     * The two-argument form always allows mDataVersion to be set; use the three-argument form with
     * false to prevent that.
     */
    public static VersionItem updateLocalDataInfo(BaseDataItem dataItem,
                                                  boolean bCheck) {
        return updateLocalDataInfo(dataItem, bCheck, true);
    }

    public static VersionItem updateLocalDataInfo(BaseDataItem dataItem) {
        return updateLocalDataInfo(dataItem, true, true);
    }

    public static String getDataVersion() {
        return mDataVersion;
    }

    /**
     * The four root path getters return the same host until something else changes one of the
     * fields, because initAdvanceCmrData writes the same value to all four.
     */
    public static String getMapRootPath() {
        return mMap_Root_Path;
    }

    public static String getNaviRootPath() {
        return mNavi_Root_Path;
    }


    public static String getMapRootPathLast() {
        return mMap_Root_Path_Last;
    }

    public static String getNaviRootPathLast() {
        return mNavi_Root_Path_Last;
    }

    /**
     * 获取升级版本电子眼
     *
     * @return
     */
    public static synchronized BaseDataPackage getAdvancedCmrData() {
        return mAdwancedCmrData;
    }

    /**
     * 获取基础版本电子眼
     *
     * @return
     */
    public static synchronized BaseDataPackage getBaseCmrData() {
        return mBaseCmrData;
    }

    /**
     * Created on first call around the shared naviBase; the map side is preset with sizes 0 and
     * state 4 so it does not count as missing. Because naviBase is shared with getBaseData and
     * initBaseNaviData, whichever of them runs last decides naviBase's province name.
     */
    public static BaseDataPackage getNaviBaseData() {
        if (mNaviBaseData == null) {
            BaseDataPackage dp = new BaseDataPackage();
            dp.setNaviDataItem(naviBase);
            dp.getNaviDataItem().setVerify(true);
            dp.getMapDataItem().setFileSize(0);
            dp.getMapDataItem().setLocalFileSize(0);
            dp.getMapDataItem().setState(4);
            mNaviBaseData = dp;
            mNaviBaseData.getMapDataItem().setProvinceName("导航");
            mNaviBaseData.getNaviDataItem().setProvinceName("导航");
        }
        return mNaviBaseData;
    }

    /**
     * Created on first call around the shared mapBase, with the navi side marked
     * unAuthedAndNoData; it renames mapBase to "地图", a name that getBaseData and initBaseMapData
     * can overwrite.
     */
    public static BaseDataPackage getMapBaseData() {
        if (mMapBaseData == null) {
            BaseDataPackage dp = new BaseDataPackage();
            dp.setMapDataItem(mapBase);
            dp.getNaviDataItem().setVerifyState(
                    BaseNaviDataItem.VerifyState.unAuthedAndNoData);
            dp.getMapDataItem().setProvinceName("地图");
            dp.getNaviDataItem().setProvinceName("地图");
            mMapBaseData = dp;
        }
        return mMapBaseData;
    }

    /**
     * Wraps both shared items in one package and renames both to "基础数据", which also changes the
     * names seen through getNaviBaseData and getMapBaseData.
     */
    public static BaseDataPackage getBaseData() {
        if (mBaseData == null) {
            mBaseData = new BaseMapDataPackage();
            mBaseData.setMapDataItem(mapBase);
            mapBase.setProvinceName("基础数据");
            mBaseData.setNaviDataItem(naviBase);
            naviBase.setProvinceName("基础数据");
        }
        return mBaseData;
    }

    /**
     * 根据省份名称获取相关的数据包
     *
     * @param proNames 多个省份以逗号(,)分开
     * @return
     */
    public static List<BaseDataPackage> getDataPackagesByName(String proNames) {
        List<BaseDataPackage> retItem = new LinkedList<BaseDataPackage>();
        // 如果没有省份，则返回空列表
        if (proNames == null || "".equals(proNames.trim())) {
            return retItem;
        }


        // "中国" returns the shared mAllDataPackages list itself, so changes a caller makes to it
        // alter the cached list.
        if (proNames.equals("中国")) {
            retItem = getAllDataPackages();

        } else if (proNames.equals("增强版电子眼")) {
            retItem.add(getAdvancedCmrData());
        } else {

            // Splitting "A,B" looks up A and B and skips names not found. A lone "," splits to an
            // empty array and returns the empty list. Entries are trimmed only for the emptiness
            // test, so a space after a comma stays part of the name used in the lookup.
            String[] proList = proNames.split("\\,");
            if (proList == null || proList.length == 0) {
                return retItem;
            }
            int count = proList.length;
            for (int index = 0; index < count; index++) {
                if (proList[index] == null || "".equals(proList[index].trim())) {
                    continue;
                }
                BaseDataPackage item = getDataPackageByName(proList[index]);
                if (item != null) {
                    retItem.add(item);
                }
            }
        }
        return retItem;
    }

    /**
     * 获取本地化省份数据包
     *
     * @param proName
     * @return
     */
    private static BaseDataPackage getDataPackageByName(String proName) {
        // 如果没有省份，则返回null
        BaseDataPackage retItem = null;
        if (proName == null || "".equals(proName.trim())) {
            return null;
        }

        for (Object objectEntry : dataCache.values()) {
            if (objectEntry instanceof BaseDataPackage) {
                if (((BaseDataPackage) objectEntry).getProvinceName()
                        .equals(proName)
                        || (((BaseDataPackage) objectEntry).getProvinceName()
                        + "市").equals(proName)) {
                    retItem = (BaseDataPackage) objectEntry;
                }
            }
        }
        return retItem;
    }

    public static List<BaseDataPackage> getAllDataPackages() {
        // The list is built from dataCache and built again after each data load or clear(). It is
        // re-sorted in place on every call, which also reorders the list callers already hold.
        if (mAllDataPackages == null) {
            mAllDataPackages = new LinkedList<BaseDataPackage>();
            for (Object objectEntry : dataCache.values()) {
                if (objectEntry instanceof BaseDataPackage) {
                    BaseDataPackage dataPackage = (BaseDataPackage) objectEntry;
                    mAllDataPackages.add(dataPackage);
                }
            }
        }
        sortDataPackages(mAllDataPackages);
        return mAllDataPackages;
    }


    /**
     * Sorts ascending by get_list_sort. If the comparator throws, the trace is printed and the
     * list keeps its previous order.
     */
    private static void sortDataPackages(List<BaseDataPackage> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        try {
            Collections.sort(items, new ComparatorValues());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取正在下载的数据包列表
     */
    public static List<BaseDataPackage> getLoaddingDataPackages() {
        List<BaseDataPackage> loadingItems = new LinkedList<BaseDataPackage>();
        // 所有省份数据
        List<BaseDataPackage> mDataItems = getAllDataPackages();
        if (mDataItems != null) {
            int size = mDataItems.size();
            for (int i = 0; i < size; i++) {
                // 状态为1、2、3的加入正在下载
                if ((mDataItems.get(i).getState() == 1)
                        || (mDataItems.get(i).getState() == 2)
                        || (mDataItems.get(i).getState() == 3)) {
                    loadingItems.add(mDataItems.get(i));
                } else if ((mDataItems.get(i).getState() == 5)
                        || (mDataItems.get(i).getState() == 6)) {
                    // 如果地图数据状态是已经下载完成则不加入
                    if (mDataItems.get(i).getMapDataItem().getState() != 4) {
                        loadingItems.add(mDataItems.get(i));
                    }
                }
            }
            BaseDataPackage tmpData = getAutoDownPackage();
            if (tmpData.getState() == 2
                    || tmpData.getState() == 1
                    || tmpData.getState() == 3) {
                loadingItems.add(0, tmpData);
            }

            tmpData = getAdvancedCmrData();
            if (tmpData.isVerify()
                    && (tmpData.getState() == 2
                    || tmpData.getState() == 1 ||
                    (tmpData.getState() == 3))) {
                loadingItems.add(0, tmpData);
            }
            sortLoadingSerail(loadingItems);

        }
        return loadingItems;
    }

    /**
     * 获取正在下载的数据项
     *
     * @return
     */
    public static List<BaseDataPackage> getCurDowningDataPackages() {
        List<BaseDataPackage> loadingItems = new LinkedList<BaseDataPackage>();
        List<BaseDataPackage> mDataItems = getAllDataPackages();
        if (mDataItems != null) {
            int size = mDataItems.size();
            for (int i = 0; i < size; i++) {
                if (mDataItems.get(i).getState() == 2
                        || mDataItems.get(i).getState() == 3) {
                    loadingItems.add(mDataItems.get(i));
                }
            }
            BaseDataPackage tmpData = getAutoDownPackage();
            if (tmpData.getState() == 2
                    || tmpData.getState() == 3) {
                loadingItems.add(0, tmpData);
            }
            tmpData = getAdvancedCmrData();
            if (tmpData.getState() == 2
                    || tmpData.getState() == 3) {
                loadingItems.add(0, tmpData);
            }
            sortLoadingSerail(loadingItems);
        }

        return loadingItems;
    }

    /** 获取没有下载的数据列表 */
    public static List<BaseDataPackage> getUnLoadedDataPackages() {
        List<BaseDataPackage> unLoadedItems = new LinkedList<BaseDataPackage>();
        List<BaseDataPackage> mDataItems = getAllDataPackages();
        if (mDataItems != null) {
            int size = mDataItems.size();
            for (int i = 0; i < size; i++)
                if (mDataItems.get(i).isVerify()
                        && mDataItems.get(i).getState() == 0) {
                    // 如果是导航状态是未下载，则加入未下载
                    unLoadedItems.add(mDataItems.get(i));
                }
            sortLoadingSerail(unLoadedItems);

            BaseDataPackage tmpData = getAutoDownPackage();
            if (tmpData.getState() == 0) {
                unLoadedItems.add(0, tmpData);
            }
            tmpData = getAdvancedCmrData();
            if (tmpData.isVerify()
                    && tmpData.getState() == 0) {
                unLoadedItems.add(0, tmpData);
            }
        }

        return unLoadedItems;
    }

    /**
     * 获取已经下载的数据项
     *
     * @return
     */
    public static List<BaseDataPackage> getLoadedDataPackages() {
        List<BaseDataPackage> loadedItems = new LinkedList<BaseDataPackage>();

        List<BaseDataPackage> mDataItems = getAllDataPackages();

        if (mDataItems != null) {
            int size = mDataItems.size();

            for (int i = 0; i < size; i++) {
                if (mDataItems.get(i).getState() == 2
                        || mDataItems.get(i).getState() == 1
                        || mDataItems.get(i).getState() == 3) {
                    continue;
                } else if (mDataItems.get(i).isUpdate()) {
                    // 如果数据有更新，则加入
                    loadedItems.add(mDataItems.get(i));
                } else if (mDataItems.get(i).getState() == 4) {
                    loadedItems.add(mDataItems.get(i));

                } else if ((mDataItems.get(i).getState() == 5)
                        || (mDataItems.get(i).getState() == 6)) {
                    if (mDataItems.get(i).getMapDataItem().getState() == 4) {
                        loadedItems.add(mDataItems.get(i));
                    }
                }
            }

            sortDataPackages(loadedItems);
            BaseDataPackage tempData = getAutoDownPackage();

            if (tempData.isUpdate()&& tempData.getState() == 4) {
                loadedItems.add(tempData);
            } else if (tempData.getState() == 4
                    || tempData.getState() == 5
                    || tempData.getState() == 7) {
                loadedItems.add(tempData);
            }
            // 增强版电子眼
            tempData = getAdvancedCmrData();
            if (tempData.getState() == 2
                    || tempData.getState() == 1
                    || tempData.getState() == 3) {
                // do nothing
            } else if (tempData.isUpdate()) {
                // 如果发生了更新，则把数据放置在后面
                loadedItems.add(tempData);
            } else if (tempData.getState() == 4
                    || tempData.getState() == 5) {
                loadedItems.add(tempData);
            }

        }
        return loadedItems;
    }

    /**
     * 按下载队列排序
     */
    public static void sortLoadingSerail(List<BaseDataPackage> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        Collections.sort(items, new ComparatorLoadingValues());
    }

    /**
     * Returns the field as it is, without the fallback search that getChinaZonePackage does.
     */
    public static BaseZonePackage getmChinaZonePackage() {
        return mChinaZonePackage;
    }

    /**
     * The fallback search runs only when the field is null. It matches the literal "所有数据", while
     * loadDataFromServer names its zone from the alldata string resource.
     */
    public static BaseZonePackage getChinaZonePackage() {
        if (mChinaZonePackage == null) {
            List<BaseZonePackage> items = getAllZonePackages();

            int count = items.size();

            for (int index = 0; index < count; index++) {
                if (items.get(index).getZoneName().equals("所有数据")) {
                    mChinaZonePackage = items.get(index);
                    break;
                }
            }
        }

        return mChinaZonePackage;
    }

    /**
     * Collects the dataCache values that are zone packages on the first call and returns that same
     * list afterwards, even after clear().
     */
    public static List<BaseZonePackage> getAllZonePackages() {
        if (mAllZonePackages == null) {
            mAllZonePackages = new LinkedList<BaseZonePackage>();
            for (Object objectEntry : dataCache.values()) {
                if (objectEntry instanceof BaseZonePackage) {
                    BaseZonePackage dataPackage = (BaseZonePackage) objectEntry;
                    mAllZonePackages.add(dataPackage);
                }
            }
        }
        return mAllZonePackages;
    }

    // 是否存在带订单的VIP商店数据
    public static boolean isHasPayStateUnknown() {
        boolean hasPayStateUnKnown = false;
        List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance()
                .getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
        hasPayStateUnKnown = hasPayStateUnKnownStore(storeHandPicoArea);
        if (hasPayStateUnKnown) {
            return hasPayStateUnKnown;
        }
        storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(
                NStoreArea.AreaType.SINGLE);
        hasPayStateUnKnown = hasPayStateUnKnownStore(storeHandPicoArea);
        if (hasPayStateUnKnown) {
            return hasPayStateUnKnown;
        }
        storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(
                NStoreArea.AreaType.FEATURE);
        hasPayStateUnKnown = hasPayStateUnKnownStore(storeHandPicoArea);

        return hasPayStateUnKnown;
    }

    /**
     * Walks from the end, skipping null areas and areas without a VIP sub-area, and returns true
     * at the first VIP sub-area that has an order item.
     */
    private static boolean hasPayStateUnKnownStore(List<NStoreArea> storeHandPicoArea) {
        if (storeHandPicoArea == null || storeHandPicoArea.size() <= 0) {
            return false;
        }
        for (int i = storeHandPicoArea.size() - 1; i >= 0; i--) {
            NStoreArea nStoreArea = storeHandPicoArea.get(i);
            if (nStoreArea == null) {
                continue;
            }
            NStoreArea detailArea = nStoreArea
                    .getStoreArea(NStoreArea.DataType.VIP);
            if (detailArea == null) {
                continue;
            }
            OrderItem mOrderItem = detailArea.getmOrderItem();
            if (mOrderItem != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The maps are cleared and mAllDataPackages is dropped. The base packages keep their old contents.
     */
    public static void clear() {
        try {
            // mAllZonePackages and mChinaZonePackage are not reset here, so the zone lookups keep
            // their old results; any exception is printed and swallowed.
            mAllDataPackages = null;
            dataCache.clear();
            authDataCache.clear();
            unAuthDataCache.clear();
            dataStoreCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isUpdateData() {
        return isUpdateData;
    }

    public static void setUpdateData(boolean isUpdateData) {
        DataManager.isUpdateData = isUpdateData;
    }

    /**
     * 基础数据和增强型电子眼数据的提示
     *
     * @return 0：无提示，1：基础数据，2：电子眼，3：两者
     */
    public static int warn() {
        int base = 0;
        int cmr = 0;

        try {
            int size = 0;

            NaviDataMetadata metadata = AuthMgr.getDataVersion(getNaviBaseData().getNaviDataItem().getVersionPath());
            VersionItem verItem4 = null;
            if (metadata != null) {
                verItem4 = LicenseCheck.Metadata2Item(metadata);
            }
            // 基础数据版本过旧
            if (verItem4 != null && verItem4.getVersion() < 201301) {
                if (getBaseData().isVerify()) {
                    base = 1;
                } else {
                    base = 0;
                }
            }

            // The base camera file is looked up by this fixed version path, not through
            // mBaseCmrData's stored version path.
            NaviDataMetadata metadata2 = AuthMgr.getDataVersion("/cn/base.cmr");
            VersionItem verItem2 = null;
            if (metadata2 != null) {
                verItem2 = LicenseCheck.Metadata2Item(metadata2);
            }

            metadata = AuthMgr.getDataVersion(getAdvancedCmrData().getNaviDataItem().getVersionPath());
            VersionItem verItem = null;

            if (metadata != null) {
                verItem = LicenseCheck.Metadata2Item(metadata);
            }
            if (null != verItem) {
                if (verItem.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1) {
                    cmr = 0;
                }
            }

            // 找不到增强版电子眼数据但存在base.cmr时，检查base.cmr的版本
            if (verItem == null && verItem2 != null) {

                if (getAdvancedCmrData().isVerify()) {
                    if (verItem2.getDataVersion().toLowerCase()
                            .indexOf(VersionHelper.MAIPU_NAME) != -1) {
                        cmr = 1;
                    } else {
                        cmr = 0;
                    }
                } else {
                    cmr = 0;
                }
            }

            if (base == 1 && cmr == 0) {
                size = 1;
            } else if (base == 0 && cmr == 1) {
                size = 2;
            } else if (base == 1 && cmr == 1) {
                size = 3;
            } else {
                size = 0;
            }
            return size;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * 增强型电子眼数据过期提示
     *
     * @return
     */
    public static int warnEleeye() {
        int cmr = 0;

        try {
            if (!getAdvancedCmrData().isVerify()) {
                return 1;
            }

            NaviDataMetadata metadata2 = AuthMgr.getDataVersion("/cn/base.cmr");
            VersionItem verItem2 = null;
            if (metadata2 != null) {
                verItem2 = LicenseCheck.Metadata2Item(metadata2);
            }

            NaviDataMetadata metadata = AuthMgr.getDataVersion(getAdvancedCmrData().getNaviDataItem().getVersionPath());
            VersionItem verItem = null;

            if (metadata != null) {
                verItem = LicenseCheck.Metadata2Item(metadata);
            }
            if (null != verItem) {
                if (verItem.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1) {
                    cmr = 2;
                }
            }

            if (verItem == null && verItem2 != null) {
                if (verItem2.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1 && getAdvancedCmrData().isVerify()) {
                    cmr = 3;
                }
            }
        } catch (Exception e) {

        }

        return cmr;
    }

    /**
     * Ascending by get_list_sort. A null argument on either side gives -1, so the result for nulls
     * depends on the argument order.
     */
    public static final class ComparatorValues implements Comparator<BaseDataPackage> {
        @Override
        public int compare(BaseDataPackage object1, BaseDataPackage object2) {
            int i = 0;
            if (object1 == null || object2 == null) {
                i = -1;
            } else {
                int code1 = object1.get_list_sort();
                int code2 = object2.get_list_sort();

                i = code1 == code2 ? 0 : code1 > code2 ? 1 : -1;
            }
            return i;
        }
    }

    /**
     * The effective code is the download serial code, or the list sort code when the serial code
     * is 0. When states differ, state 2 comes first and then state 3; any other state pair falls
     * back to the codes. Example: A in state 2 with code 9 precedes B in state 3 with code 1,
     * while A in state 0 with code 5 follows B in state 4 with code 2.
     */
    public static final class ComparatorLoadingValues implements
            Comparator<BaseDataPackage> {
        @Override
        public int compare(BaseDataPackage object1, BaseDataPackage object2) {


            int code1 = object1.getDownSerialCode();
            int code2 = object2.getDownSerialCode();

            if (code1 == 0) {
                code1 = object1.get_list_sort();
            }
            if (code2 == 0) {
                code2 = object2.get_list_sort();
            }
            // 状态不同时，状态为2的排在最前，其次是状态为3的
            int flags = 0;
            if (object1.getState() != object2.getState()) {
                if (object1.getState() == 2) {
                    flags = -1;
                } else if (object2.getState() == 2) {
                    flags = 1;
                } else if (object1.getState() == 3) {
                    flags = -1;
                } else if (object2.getState() == 3) {
                    flags = 1;
                }
                if (flags != 0) {
                    return flags;
                }
            }
            return (code1 == code2 ? 0 : code1 > code2 ? 1 : -1);
        }
    }

    /**
     * Created on first call with the map side preset to sizes 0 and state 4; initBaseData and
     * initBaseResource fill its navi item.
     */
    public static BaseDataPackage getBaseResource() {
        if (mBaseResource == null) {
            mBaseResource = new BaseDataPackage();
            mBaseResource.getMapDataItem().setFileSize(0);
            mBaseResource.getMapDataItem().setLocalFileSize(0);
            mBaseResource.getMapDataItem().setState(4);
            mBaseResource.getMapDataItem().setProvinceName("基础资源");
            mBaseResource.getNaviDataItem().setVerify(true); // 设置基础资源是认证的数据

        }
        return mBaseResource;
    }

    /**
     * Created on first call like the base resource; initAsrResource fills its navi item, and
     * updateBaseDataState rescans it only when an asr.zip item was seen.
     */
    public static BaseDataPackage getAsrResource() {
        if (mAsrResource == null) {
            mAsrResource = new BaseDataPackage();
            mAsrResource.getMapDataItem().setFileSize(0);
            mAsrResource.getMapDataItem().setLocalFileSize(0);
            mAsrResource.getMapDataItem().setState(4);
            mAsrResource.getMapDataItem().setProvinceName("基础语音指令资源");
            mAsrResource.getNaviDataItem().setVerify(true); // 设置语音资源是认证的数据

        }
        return mAsrResource;
    }

    /**
     * Created on first call like the base resource; initPacketData fills its navi item and checks
     * its version without setting mDataVersion.
     */
    public static BaseDataPackage getPacketData() {
        if (mPacketData == null) {
            mPacketData = new BaseDataPackage();
            mPacketData.getMapDataItem().setFileSize(0);
            mPacketData.getMapDataItem().setLocalFileSize(0);
            mPacketData.getMapDataItem().setState(4);
            mPacketData.getMapDataItem().setProvinceName("路口放大图资源");
            mPacketData.getNaviDataItem().setVerify(true); // 设置路口放大图资源是认证的数据
        }
        return mPacketData;
    }

    /**
     * Created lazily. initBaseData fills it from the first base package; its state 7 makes
     * initBaseResource extract the resource zip, and the list queries add it outside the province
     * sort.
     */
    private static AutoDownPackage mAutoDownPackage;

    public static AutoDownPackage getAutoDownPackage() {
        if (mAutoDownPackage == null) {
            mAutoDownPackage = new AutoDownPackage();
        }
        return mAutoDownPackage;
    }

}
