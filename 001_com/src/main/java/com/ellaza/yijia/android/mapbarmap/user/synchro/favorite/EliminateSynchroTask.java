/*
 * Carries out the step sequence and merge rules of a favorites sync on top of the inherited
 * download, query and upload calls. Step 0 starts the download and the local query. Once both have
 * reported, step 1 merges client and server entries into mergeList and splits them into add,
 * modify and delete lists. Step 2 uploads unless isBeyond, step 3 saves the merged entries and
 * stored counters, and step 4 sets an outcome code and calls complete. Subclasses decide when a
 * client and a server entry are the same favorite and how one is saved. The upload lists hold the
 * same objects as mergeList, so state changes made by the upload hooks are what savePoi stores.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class EliminateSynchroTask extends DataSynchroTaskAbs {

    /**
     * Each case advances step before starting work, because that work calls nextStep again;
     * advancing afterwards would rerun the same case.
     */
    protected void nextStep() {
        switch (step) {
            case 0: {// 查数据库 下载服务器
                step++;
                // queryData calls nextStep at step 1 right away; if the download has not answered
                // yet, case 1 only waits and the download listener calls nextStep again.
                downloadData();
                queryData();
            }
            break;
            case 1: {
                // The merge needs a non-null clientList, which isClientDataReady guarantees before
                // uploadDataPreprocess runs.
                if (queryDataState == QUERY_DATA_STATE_ORIGINAL
                        || downloadDataState == DOWNLOAD_DATA_STATE_ORIGINAL) {
                    // still waiting for the other request
                } else if (queryDataState >= 0 && downloadDataState >= 0) {
                    if (isServerDataReady() && isClientDataReady()) {
                        step++;
                        uploadDataPreprocess();
                    }
                } else {
                    // Any negative state ends the task: -2 for a download token error, -1 for
                    // everything else, including a failed local query.
                    if (downloadDataState == DOWNLOAD_DATA_STATE_TOKEN_ERROR) {
                        setOutcomeCode(-2);
                        complete(this);
                    } else {
                        setOutcomeCode(-1);
                        complete(this);
                    }
                }
            }
            break;
            case 2: {
                // Example: 10 server entries, 2 deletes and 3 adds give currentCount 11.
                currentCount = serverCount - deleteList.size() + addList.size();
                // When isBeyond is true the upload is skipped and step 3 runs directly; in this
                // class isBeyond returns false.
                if (isBeyond()) {
                    step++;
                    nextStep();
                } else {
                    step++;
                    uploadData();
                }
            }
            break;
            case 3: {
                step++;
                updateData();
            }
            break;
            case 4: {// final
                step++;
                // Outcome 1 when beyond, 0 when the upload did not fail (including no upload at
                // all), -2 for an upload token error, -1 otherwise.
                if (isBeyond()) {
                    setOutcomeCode(1);
                    complete(this);
                } else {
                    if (uploadDataState >= 0) {
                        setOutcomeCode(0);
                        complete(this);
                    } else {
                        if (uploadDataState == UPLOAD_DATA_STATE_TOKEN_ERROR) {
                            setOutcomeCode(-2);
                            complete(this);
                        } else {
                            setOutcomeCode(-1);
                            complete(this);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    boolean isBeyond() {
        return false;
    }

    abstract protected boolean uniquenessConflict(POIObject poiClient, POIObject poiServer);

    /**
     * For each client entry it scans all of serverList, keeps the last entry uniquenessConflict
     * matches, and hands the pair to strategy, which removes the match from serverList. What is
     * left in serverList afterwards has no local counterpart and goes into mergeList as
     * synchronized, marked as coming from the server.
     */
    public void uploadDataPreprocess() {
        for (int i = 0; i < clientList.size(); i++) {
            POIObject poiServer = null;
            POIObject poiClient = clientList.get(i);
            if (serverList != null) {
                for (int j = 0; j < serverList.size(); j++) {
                    POIObject poi = serverList.get(j);
                    if (uniquenessConflict(poiClient, poi)) {
                        poiServer = poi;
                    }
                }
            }
            strategy(poiClient, poiServer);
        }
        if (serverList != null) {
            for (int i = 0; i < serverList.size(); i++) {
                POIObject poiServer = serverList.get(i);
                poiServer.setSynchroState("synchronized");
                poiServer.setServerToClient(true);
                mergeList.add(poiServer);
            }
        }
        uploadDataPreprocessLast();
        nextStep();
    }

    abstract protected void savePoi(POIObject poiClient);

    /**
     * Puts live entries before delete and none entries, newest update time first, then fills the
     * upload lists. Because live entries come first, i counts only newer live entries, so the
     * newest limitCount of them are kept: with limitCount 3 and five live entries, the two oldest
     * drop out, becoming none if never uploaded or delete if the server has them.
     */
    private void uploadDataPreprocessLast() {
        Collections.sort(mergeList, new Comparator<POIObject>() {
            @Override
            public int compare(POIObject lhs, POIObject rhs) {
                int compare = 0;
                if (isDelete(lhs) == isDelete(rhs)) {
                    if (lhs.getUpdateTime() == rhs.getUpdateTime()) {
                        compare = 0;
                    } else if (lhs.getUpdateTime() <= rhs.getUpdateTime()) {//和大到小
                        compare = 1;
                    } else {
                        compare = -1;
                    }
                } else {
                    if (isDelete(lhs)) {
                        compare = 1;
                    } else {
                        compare = -1;
                    }
                }
                return compare;
            }

            private boolean isDelete(POIObject poiObject) {
                return "delete".equals(poiObject.getSynchroState())
                        || "none".equals(poiObject.getSynchroState());
            }
        });
        for (int i = 0; i < mergeList.size(); i++) {
            POIObject poi = mergeList.get(i);
            if ("delete".equals(poi.getSynchroState())) {
                deleteList.add(poi);
            } else if ("none".equals(poi.getSynchroState())) {
                // nothing
            } else if (i < limitCount) {// add+modify<limitCount
                if (StringUtil.isNull(poi.getServerId())) {//Server尚不存在
                    addList.add(poi);
                } else {
                    // A live entry with a server id whose state is not modify is already in sync
                    // and is sent nowhere.
                    if ("modify".equals(poi.getSynchroState())) {
                        modifyList.add(poi);
                    }
                }
            } else {
                if (StringUtil.isNull(poi.getServerId())) {//Server尚不存在
                    poi.setSynchroState("none");
                } else {
                    poi.setSynchroState("delete");
                    deleteList.add(poi);
                }
            }
        }
    }

    /**
     * Saves every merged entry, then stores the limit only when positive, the count only when
     * positive and not beyond, and the sync time only when the download gave one other than the
     * "0" default.
     */
    public void updateData() {
        for (POIObject o : mergeList) {
            savePoi(o);
        }
        if (limitCount > 0) {
            saveLimit(limitCount);
        }
        if (serverCount > 0) {
            if (!isBeyond()) {
                saveCount(serverCount);
            }
        }
        if (!"0".equals(serverTime)) {
            saveSynchroTime(serverTime);
        }
        nextStep();
    }

    /**
     * Sets each client entry's state from its local state and its server match. When the server
     * replied OLD the local entry is kept unchanged. Otherwise a missing match turns synchronized
     * and modify into add with a cleared id, leaves add alone, and turns delete into none. With a
     * match the entry takes the server id and the later update time wins: a newer client keeps its
     * pending change (an add becomes modify), while an older or equal one takes the server fields
     * and becomes synchronized. Entries in any other state are left out of mergeList.
     */
    public void strategy(POIObject poiClient, POIObject poiServer) {
        if (Log.isLoggable("UserCenter", 3)) {
            Log.i("UserCenter", getClass().getSimpleName() + ".strategy()"
                    + " poiClient=" + poiClient
                    + ",poiServer=" + poiServer
            );
        }
        if (poiServer != null) {
            serverList.remove(poiServer);
        }
        String state = poiClient.getSynchroState();
        if ("synchronized".equals(state)) {
            if (downloadDataState == DOWNLOAD_DATA_STATE_OLD) {
                mergeList.add(poiClient);
            } else if (poiServer == null) {
                poiClient.setServerId("");
                poiClient.setSynchroState("add");
                mergeList.add(poiClient);
            } else {
                poiClient.setServerId(poiServer.getServerId());
                coverFormer(poiClient, poiServer);
                mergeList.add(poiClient);
            }
        } else if ("add".equals(state)) {
            if (downloadDataState == DOWNLOAD_DATA_STATE_OLD) {
                mergeList.add(poiClient);
            } else if (poiServer == null) {
                mergeList.add(poiClient);
            } else {
                poiClient.setServerId(poiServer.getServerId());
                if (poiClient.getUpdateTime() > poiServer.getUpdateTime()) {
                    poiClient.setSynchroState("modify");
                } else {
                    coverFormer(poiClient, poiServer);
                    poiClient.setSynchroState("synchronized");
                }
                mergeList.add(poiClient);
            }
        } else if ("modify".equals(state)) {
            if (downloadDataState == DOWNLOAD_DATA_STATE_OLD) {
                mergeList.add(poiClient);
            } else if (poiServer == null) {
                poiClient.setServerId("");
                poiClient.setSynchroState("add");
                mergeList.add(poiClient);
            } else {
                poiClient.setServerId(poiServer.getServerId());
                if (poiClient.getUpdateTime() > poiServer.getUpdateTime()) {
                } else {
                    coverFormer(poiClient, poiServer);
                    poiClient.setSynchroState("synchronized");
                }
                mergeList.add(poiClient);
            }
        } else if ("delete".equals(state)) {
            if (downloadDataState == DOWNLOAD_DATA_STATE_OLD) {
                mergeList.add(poiClient);
            } else if (poiServer == null) {
                poiClient.setServerId("");
                poiClient.setSynchroState("none");
                mergeList.add(poiClient);
            } else {
                poiClient.setServerId(poiServer.getServerId());
                if (poiClient.getUpdateTime() > poiServer.getUpdateTime()) {
                } else {
                    coverFormer(poiClient, poiServer);
                    poiClient.setSynchroState("synchronized");
                }
                mergeList.add(poiClient);
            }
        }
    }

    /**
     * Copies the listed descriptive fields from latter onto former and keeps the later of the two
     * update times; server id and sync state are left to the caller.
     */
    public static void coverFormer(POIObject former, POIObject latter) {
        former.setNid(latter.getNid());
        former.setName(latter.getName());
        former.setLat(latter.getLat());
        former.setLon(latter.getLon());
        former.setCustomName(latter.getCustomName());
        former.setAddress(latter.getAddress());
        former.setPhone(latter.getPhone());
        former.setRegionName(latter.getRegionName());
        former.setTypeName(latter.getTypeName());
        former.setStation(latter.isStation());
        former.setOftenAddressTrench(latter.getOftenAddressTrench());
        former.setUpdateTime(former.getUpdateTime() > latter.getUpdateTime() ?
                former.getUpdateTime() : latter.getUpdateTime());
    }

    /**
     * Returns the first entry whose server id equals serverId, or null when none does.
     */
    public static POIObject findPoiByServerId(List<POIObject> list, String serverId) {
        POIObject resultPoiObject = null;
        for (int i = 0; i < list.size(); i++) {
            POIObject poi = list.get(i);
            if (poi.getServerId().equals(serverId)) {
                resultPoiObject = poi;
                break;
            }
        }
        return resultPoiObject;
    }

    @Override
    protected void uploadDeleteSucceed() {
        // Marks every sent delete as none, since the server reports one result for the whole
        // batch.
        for (POIObject poi : deleteList) {
            poi.setSynchroState("none");
        }
    }

    @Override
    protected void uploadModifySucceed(String id) {
        POIObject poiObject = findPoiByServerId(modifyList, id);
        if (poiObject != null) {
            poiObject.setSynchroState("synchronized");
        }
    }

    @Override
    protected void uploadAddSucceed(String index, String id) {
        int position;
        try {
            // index is the position in addList sent with the request; a non-numeric or
            // out-of-range value is ignored.
            position = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return;
        }
        if (position < 0 || position >= addList.size()) {
            return;
        }
        POIObject poi = addList.get(position);
        poi.setServerId(id);
        poi.setSynchroState("synchronized");
    }

}
