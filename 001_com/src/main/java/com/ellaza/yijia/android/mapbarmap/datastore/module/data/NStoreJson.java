/*
 * Holds the parsed store catalog: a list of NStoreArea entries plus three lookup maps that init()
 * builds from it, keyed by area id, by data id for DETAIL areas, and by include-id string. Two
 * static slots hold the live catalog and a staged one; updateInstance() promotes the staged one,
 * and NStoreArea resolves its child areas through getInstance(). The content must be set before
 * init() runs, and lookups return null until it has. getSpecialDataAreas filters and sorts areas
 * for display, and clone() deep-copies the entries and re-runs init() on the copy.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea.AreaType;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea.DataType;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NStoreJson implements Cloneable {

    /**
     * Lazily created by getInstance(); NStoreArea.getDetailStoreAreaList always queries this
     * instance.
     */
    private static NStoreJson instance = null;
    /**
     * Staged catalog, returned by getUpdateInstance() and made live by updateInstance().
     */
    private static NStoreJson updateInstance = null;
    /**
     * Static, so setStoreInitted on any NStoreJson object changes the value every object reports.
     */
    private static boolean isStoreInitted = false;

    private String _update_time;
    private int _code;

    /**
     * As a CopyOnWriteArrayList, loops over it work on a snapshot, so adds made during a loop
     * don't throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<NStoreArea> _content;
    // 存储所有商品包结构
    private Map<String, NStoreArea> storeAreas = new HashMap<String, NStoreArea>();
    // 可下载的比如本地地图，用dataid映射
    private Map<String, NStoreArea> dataId2DataAreas = new HashMap<String, NStoreArea>();
    // 存储专区,依赖的商品,或者自己本身,用include_id映射
    private Map<String, NStoreArea> includeId2DataAreas = new HashMap<String, NStoreArea>();

    public static enum UpdateState {
        UNKNOWN, UNNEEDED, UNUPDATED, UPDATED
    }

    // 默认是未知的
    private UpdateState updateState = UpdateState.UNKNOWN;

    public NStoreJson() {
        _content = new CopyOnWriteArrayList<NStoreArea>();
    }

    /**
     * 用更新实例替换当前实例
     */
    public static void updateInstance() {
        // instance takes whatever updateInstance holds, which may be null, in which case the next
        // getInstance() creates an empty catalog. updateInstance is not cleared, so afterwards
        // both slots refer to the same object.
        instance = null;
        instance = updateInstance;
    }

    /**
     * 获取当前商品实例，不存在时创建
     * 
     * @return
     */
    public static NStoreJson getInstance() {
        if (instance == null) {
            instance = new NStoreJson();
        }
        return instance;
    }

    public static NStoreJson getUpdateInstance() {
        if (updateInstance == null) {
            updateInstance = new NStoreJson();
        }
        return updateInstance;
    }

    public static void setUpdateInstance(NStoreJson nUpdateInstance) {
        updateInstance = nUpdateInstance;
    }

    public UpdateState getUpdateState() {
        return updateState;
    }

    public void setUpdateState(UpdateState updateState) {
        this.updateState = updateState;
    }

    public String get_update_time() {
        return _update_time;
    }

    public void set_update_time(String _update_time) {
        this._update_time = _update_time;
    }

    public int get_code() {
        return _code;
    }

    public void set_code(int _code) {
        this._code = _code;
    }

    public CopyOnWriteArrayList<NStoreArea> get_content() {
        return _content;
    }

    public void set_content(CopyOnWriteArrayList<NStoreArea> _content) {
        this._content = _content;
    }

    /**
     * The maps are only added to, never cleared. When two areas share a key, the later one in
     * _content replaces the earlier, and calling init() again just re-puts the same entries.
     */
    public void init() {
        List<NStoreArea> items = getDataArea();
        int count = items.size();
        for (int index = 0; index < count; index++) {
            NStoreArea area = items.get(index);
            // 根据style选择
            if (area.getAreaType() == AreaType.DETAIL) {
                // 可下载包,放在dataId2DataAreas
                if (!StringUtil.isNull(area.get_data_id())) {
                    // Keyed by the whole _data_id string, so an area with "a,b" is found only by
                    // passing "a,b", not "a".
                    dataId2DataAreas.put(area.get_data_id(), area);
                }
            }
            if (!StringUtil.isNull(area.get_include_id())) {
                includeId2DataAreas.put(area.get_include_id(), area);
            }
            // Every area is indexed by id, whatever its type or status.
            storeAreas.put(area.get_id(), area);
        }
    }

    public NStoreArea getStoreAreaById(String id) {
        return storeAreas.get(id);
    }

    public NStoreArea getStoreAreaByDataId(String dataId) {
        return dataId2DataAreas.get(dataId);
    }

    public NStoreArea getAreaByIncludeIdAndType(String includeId, AreaType type) {
        Set<String> keySet = includeId2DataAreas.keySet();
        for (String tempIncluId : keySet) {
            // Matches by substring, so includeId "3" finds a key such as "2,3,5". HashMap order is
            // unspecified, so when several keys match, which area of the requested type is
            // returned is not fixed.
            if (tempIncluId.contains(includeId)) {
                NStoreArea storeArea = includeId2DataAreas.get(tempIncluId);
                if (storeArea.getAreaType() == type) {
                    return storeArea;
                }
            }
        }
        return null;
    }

    public void uninit() {
    }

    public CopyOnWriteArrayList<NStoreArea> getDataArea() {
        return _content;
    }

    /**
     * Keeps areas of the given type that are listed (status 1) and whose data id is in a
     * DataManager cache, sorted by ascending _list_sort.
     */
    public List<NStoreArea> getSpecialDataAreas(AreaType type) {
        List<NStoreArea> areas = new LinkedList<NStoreArea>();
        for (NStoreArea area : get_content()) {
            if (area.getAreaType() == type) {
                if (area.get_status() == 1) {// 上架
                    if (!isNewProduct(area)) {
                        areas.add(area);
                    }
                }
            }
        }
        if (areas.size() > 1) {
            Collections.sort(areas, new ComparatorDataArea());
        }
        return areas;
    }

    /**
     * 不是新商品，才显示
     * 
     * @param area
     * @return
     */
    private boolean isNewProduct(NStoreArea area) {
        // Returns true unless a data id is found and its first entry is in either DataManager
        // cache. An area without its own _data_id borrows the one from its VIP child area, or
        // failing that its FREE child. For example "p1,p2" checks only p1, and an area with no
        // resolvable data id counts as new.
        boolean isNew = true;
        String dataId = area.get_data_id();
        if (StringUtil.isNull(dataId)) {
            NStoreArea detailArea = area.getStoreArea(DataType.VIP);
            if (detailArea == null) {
                detailArea = area.getStoreArea(DataType.FREE);
                if (detailArea != null) {
                    dataId = detailArea.get_data_id();
                }
            } else {
                dataId = detailArea.get_data_id();
            }
        }
        if (!StringUtil.isNull(dataId)) {
            String[] dataIds = dataId.split(",");
            if (DataManager.authDataCache.containsKey(dataIds[0])) {
                isNew = false;
            } else if (DataManager.unAuthDataCache.containsKey(dataIds[0])) {
                isNew = false;
            }
        }
        return isNew;
    }

    public boolean isStoreInitted() {
        return isStoreInitted;
    }

    public void setStoreInitted(boolean bStoreInitted) {
        isStoreInitted = bStoreInitted;
    }

    @Override
    public String toString() {
        return "NDataJson [_update_time=" + _update_time + ", _code=" + _code + ", _content=" + _content + "]";
    }

    private static final class ComparatorDataArea implements Comparator<NStoreArea> {
        @Override
        public int compare(NStoreArea o1, NStoreArea o2) {
            int sort1 = o1.get_list_sort();
            int sort2 = o2.get_list_sort();
            // Orders by ascending _list_sort. Collections.sort is stable, so areas with equal
            // values keep their _content order.
            return sort1 > sort2 ? 1 : sort1 == sort2 ? 0 : -1;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The lookup maps get their own instances and are rebuilt from the cloned entries;
        // _content is replaced with a list of cloned entries.
        NStoreJson nStoreJson = (NStoreJson) super.clone();
        nStoreJson.storeAreas = new HashMap<String, NStoreArea>();
        nStoreJson.dataId2DataAreas = new HashMap<String, NStoreArea>();
        nStoreJson.includeId2DataAreas = new HashMap<String, NStoreArea>();
        // After super.clone() this list is still shared with the source; it is captured here
        // before the copy gets its own list, and it is the list read from in the loop below.
        List<NStoreArea> nStoreAreas = nStoreJson.get_content();
        int size = nStoreAreas.size();
        MapbarLog.i("商品的长度" + size);
        nStoreJson.set_content(new CopyOnWriteArrayList<NStoreArea>());
        size = nStoreAreas.size();
        MapbarLog.i("清商品后长度" + size);
        for (int i = 0; i < size; i++) {
            nStoreJson.get_content().add((NStoreArea) nStoreAreas.get(i).clone());
        }
        // Rebuilds the three maps from the cloned entries, so lookups on the copy return the
        // copy's own areas rather than the source's.
        nStoreJson.init();
        return nStoreJson;
    }
}
