/*
 * Coordinates a team location-sharing client: it keeps the joined groups in a thread-safe map
 * persisted to SharedPreferences, and sends server calls through a DAO, on a single background
 * thread or on the caller's thread. Every server reply is sorted three ways: null becomes local
 * error 1999, a digits-only string is a server error code, and anything else is a success payload,
 * usually JSON. Results and errors reach one optional listener. Location updates and scheduling go
 * to pluggable upload and fetch policies, which onLine starts and offLine stops, with the static
 * isOnline flag tracking which state applies.
 */
package com.ellaza.android.teamlocation.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.ellaza.android.teamlocation.dao.TeamGroupDao;
import com.ellaza.android.teamlocation.domain.GroupMember;
import com.ellaza.android.teamlocation.domain.Member;
import com.ellaza.android.teamlocation.domain.TeamGroup;
import com.ellaza.android.teamlocation.utils.LogTools;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈 Controller
 */

public class TeamLocationController {
    private static final String LOG_TAG = "TeamLocationController";

    /**
     * Created lazily by getInstance; the listener setters write through this field rather than
     * this, which is the same object because the constructor is private.
     */
    private static TeamLocationController instance;

    private TeamGroupStateListener listener;

    /**
     * Static and shared by all callers; onLine(String) reads it to decide whether the policies
     * still need starting.
     */
    private static boolean isOnline = false;
    public static boolean needUpdateTime = false;

    public static String friend_tonke = null;

    public static String self_smsFloag = null;

    public static String nickName = null;

    public static boolean isStopDownData = false;

    //上传自己位置的频率，位置精确度转变位置，默认为15秒
    long get_location_timelong = 15000;
    /**
     * Milliseconds; the defaults hold until the initConfig task replaces them with server values,
     * so getters called early return 15000 and 100.
     */
    long location_timelong = 15000;
    int up_location_dis = 100;

    private Context context;
    private SharedPreferences sp;
    /**
     * A single worker thread, so queued tasks run one at a time in submission order; the config
     * fetch queued by the constructor finishes before any later queued request starts.
     */
    private ExecutorService executor;

    /**
     * 上传策略
     */
    private IUploadPolicy uploadPolicy = new DefaultUploadPolicy();

    /**
     * 获取成员数据策略
     */
    private IFetchPolicy fetchDataPolicy = new DefaultFetchPolicy();

    /**
     * Keyed by group id; a concurrent map because executor tasks remove entries while other
     * threads iterate or read it.
     */
    private Map<String, TeamGroup> groups = new ConcurrentHashMap<String, TeamGroup>();

    private TeamGroupDao dao;

    /**
     * 私有的构造方法
     *
     * @param context
     */
    private TeamLocationController(Context context) {
        this.context = context;
        // Must exist before initConfig, which queues work on it.
        executor = Executors.newSingleThreadExecutor();
        dao = TeamGroupDao.getInstance(context);
        // Only queues the fetch; the prefs below are read synchronously on the calling thread, so
        // cached groups are present as soon as getInstance returns.
        initConfig();
        sp = context.getSharedPreferences("share_location",
                Context.MODE_PRIVATE);
        try {
            String datas = sp.getString("teamgroup_data", null);
            if (datas != null) {
                // Entries are joined by '|' in saveGroupData; split drops trailing empty strings,
                // so "A|B|" yields two pieces, and the trim check skips blank ones in the middle.
                String[] data = datas.split("\\|");
                Log.v(LOG_TAG, "datas : " + datas + ",lenght : " + data.length);
                for (int i = 0; i < data.length; i++) {
                    if (!data[i].trim().equals("")) {
                        // Each piece must be the JSON text written by saveGroupData via
                        // TeamGroup.toString; a later entry with the same group id replaces an
                        // earlier one.
                        TeamGroup team = new TeamGroup(new JSONObject(data[i]));
                        groups.put(team.getGroup_id(), team);
                    }
                }
            }
        } catch (JSONException e) {
            // The catch sits outside the loop, so a malformed entry stops loading and the groups
            // parsed before it stay in the map.
            e.printStackTrace();
        }
    }

    /**
     * 异步初始化配置信息
     */
    private void initConfig() {
        // Runs on the executor; the three interval fields are written from that thread and read by
        // the getters from any thread.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                String result = dao.fetchConfig();
                if (result == null) {
                    onError(1988,
                            getErrorMsg(1988));
                } else {
                    // A digits-only reply is an error code, not config, and is reported as 1988
                    // like a null reply.
                    if (result.matches("\\d+")) {
                        onError(1988,
                                getErrorMsg(1988));
                    } else {
                        try {
                            JSONObject bean = new JSONObject(result);
                            if (bean.has("location_timelong")) {
                                // The server sends seconds; for example 30 becomes 30000 ms. Keys
                                // that are absent keep their current values.
                                location_timelong = bean.getInt("location_timelong") * 1000;
                            }
                            if (bean.has("up_location_dis")) {
                                up_location_dis = bean.getInt("up_location_dis");
                            }
                            if (bean.has("get_location_timelong")) {
                                get_location_timelong = bean.getInt("get_location_timelong") * 1000;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public long getLocation_timelong() {
        return location_timelong;
    }

    public int getUp_location_dis() {
        return up_location_dis;
    }

    public long getFetch_location_timelong() {
        return get_location_timelong;
    }

    public static TeamLocationController getInstance(Context context) {
        // Double-checked locking: the unsynchronized test avoids taking the lock once the instance
        // exists, and the second test stops two threads that both saw null from building two
        // instances.
        if (instance == null) {
            synchronized (TeamLocationController.class) {
                if (instance == null) {
                    instance = new TeamLocationController(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置状态监听器
     *
     * @param listener
     */
    public void setTeamGroupStateListener(TeamGroupStateListener listener) {
        // Only one listener is held; setting a new one replaces the previous one.
        TeamLocationController.instance.listener = listener;
    }

    /**
     * 删除状态监听
     */
    public void deleteTeamGroupStateListener() {
        TeamLocationController.instance.listener = null;
    }

    /**
     * 自定义上传策略 允许替换默认的上传策略
     *
     * @param uploadPolicy
     */
    public void setUploadPolicy(IUploadPolicy uploadPolicy) {
        // Null is ignored, so a policy is always present for onLocationChange, onLine and offLine.
        if (uploadPolicy != null) {
            this.uploadPolicy = uploadPolicy;
        }
    }

    /**
     * 自定义取数据策略 允许替换默认的策略
     *
     * @param fetchDataPolicy
     */
    public void setFetchDataPolicy(IFetchPolicy fetchDataPolicy) {
        if (fetchDataPolicy != null) {
            this.fetchDataPolicy = fetchDataPolicy;
        }
    }

    /**
     * 获取所有已加入的群
     */
    public Map<String, TeamGroup> getGroups() {
        // Returns the live concurrent map, not a copy, so callers see removals made by background
        // tasks.
        return groups;
    }

    /**
     * 位置变化时更新各群中自己的位置，并通知上传策略
     */
    public void onLocationChange(Location loc) {
        // Writes the fix into the self member of every group, whether or not that group is alive,
        // so the next upload of any group sends current coordinates.
        if (loc != null) {
            for (TeamGroup team : groups.values()) {
                if (team.getSelf() != null) {
                    team.getSelf().setLon(loc.getLongitude());
                    team.getSelf().setLat(loc.getLatitude());
                }
            }
        } else {
            // With a null fix the policy is not notified either.
            return;
        }
        // The policy decides whether and when to upload, for example through uploadSelf().
        uploadPolicy.onLocationChange(loc, instance);
    }

    /**
     * Queued on the executor. On success the listener gets the group id from the reply and every
     * "sms_flag" entry in array order; malformed JSON is only printed, and no callback fires.
     */
    public void getSmsFlag(final String friend_token, final ArrayList<String> phone, final ArrayList<String> phoneName) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = dao.getSMSFlag(friend_token, phone, phoneName);
                if (result == null) {
                    onError(1999, getErrorMsg(1999));
                } else {
                    LogTools.d("getSmsFlag = " + result);
                    String pattern = "\\d+";
                    // Digits-only replies such as "1023" are parsed and mapped to a message; other
                    // text is treated as the JSON result.
                    if (Pattern.matches(pattern, result)) {
                        int code = Integer.parseInt(result);
                        onError(code, getErrorMsg(code));
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String group_id = obj.getString("group_id");
                            JSONArray smsflag = obj.getJSONArray("sms_flag");
                            ArrayList<String> smsflagList = new ArrayList<String>();
                            for (int i = 0; i < smsflag.length(); i++) {
                                smsflagList.add(smsflag.getString(i));
                            }
                            if (group_id != null) {
                                onSmsFlagBack(group_id, smsflagList);
                            } else {
                                onError(0, "getSmsFlag group_id = null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void onSmsFlagBack(String group_id, ArrayList<String> smsflagList) {
        if (listener != null) {
            listener.onSmsFlagBack(group_id, smsflagList);
        }
    }


    /**
     * Queued on the executor; the reply is only forwarded to the listener, and the local groups
     * map and prefs are not changed here.
     */
    public void createTeamGroup(final String friend_token, final String group_name,
                                final String curr_nick, final String curr_phone,
                                final ArrayList<String> phone, final ArrayList<String> phone_name) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                String result = dao.createTeam(friend_token, group_name, curr_nick, curr_phone,
                        phone, phone_name);
                if (result == null) {
                    onError(1999,
                            getErrorMsg(1999));
                } else {
                    LogTools.d("createTeamGroup = " + result);
                    String pattern = "\\d+";
                    if (Pattern.matches(pattern, result)) {
                        int code = Integer.parseInt(result);
                        onError(code, getErrorMsg(code));
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String group_id = obj.getString("group_id");
                            // A reply without "sms_flag" is reported as an error even when it has
                            // a group id.
                            if (obj.has("sms_flag")) {
                                JSONArray smsflag = obj.getJSONArray("sms_flag");
                                ArrayList<String> smsflagList = new ArrayList<String>();
                                for (int i = 0; i < smsflag.length(); i++) {
                                    smsflagList.add(smsflag.getString(i));
                                }
                                // The token from the reply shadows the parameter of the same name,
                                // so the listener receives the server-issued token, not the one
                                // passed in.
                                String friend_token = obj.getString("friend_token");
                                if (group_id != null) {
                                    onTeamGroupCreated(group_id, friend_token, smsflagList);
                                } else {
                                    onError(0,
                                            "createTeamGroup return group_id == null");
                                }
                            } else {
                                onError(0, "sms_flag is null");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the network call on the caller's thread, unlike the queued methods, so its callbacks
     * also run there.
     */
    public void accept(String friend_token, String nickName,
                       String icon, String group_id, String sms_flag,
                       double lat, double lon, int precision) {
        String result = dao.acceptAndUpload(friend_token, nickName,
                icon, group_id, sms_flag, lat, lon, precision);
        if (result == null) {
            onError(1999,
                    getErrorMsg(1999));
        } else {
            String pattern = "\\d+";
            if (Pattern.matches(pattern, result)) {
                int code = Integer.parseInt(result);
                onError(code, getErrorMsg(code));
            } else {
                LogTools.d("accept = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.getString("friend_token");
                    if (token != null) {
                        onAcceptReturn(token);
                        // Joining starts both policies right after the listener gets the token,
                        // whether or not they were already running.
                        onLine();
                    }
                    Log.e(LOG_TAG, "acceptAndUpload ok ! friend_token = " + token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传自己的信息
     *
     * @return 是否上传成功
     */
    public boolean uploadSelf() {
        // Only alive groups are uploaded, in map iteration order; the first failure returns false
        // and the groups after it are not tried in this pass.
        for (TeamGroup team : groups.values()) {
            if (team.isAlive()) {
                // A 1023 reply inside this call can remove the group while the loop runs; the
                // concurrent map's iterator tolerates that.
                if (!uploadSelf(team.getSelf())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 上传自己的信息
     *
     * @return 是否上传成功
     */
    public boolean uploadSelf(Member member) {
        boolean ok = false;
        // A longitude of exactly 0 counts as no fix yet, so nothing is sent and false is returned
        // without any callback.
        if (member != null && member.getLon() != 0) {
            String result = dao.uploadSelf(member);
            if (result == null) {
                onError(1999,
                        getErrorMsg(1999));
            } else {
                String pattern = "\\d+";
                // Any non-numeric reply counts as sent and returns true; the listener learns
                // separately whether it was exactly "ok", so "ok" gives true/true and "fail" gives
                // true/false.
                if (!Pattern.matches(pattern, result)) {
                    ok = true;
                    Log.e(LOG_TAG, "uploadSelf ok ! self token = "
                            + member.getFriend_token());
                    onUploadSelfState(result.equalsIgnoreCase("ok"));
                } else {
                    //群组的有效期到了，要把本地的此组删除掉 然后不再请求上传此好友位置
                    int code = Integer.parseInt(result);
                    // 1023 is handled quietly: the group is removed locally and saved, and no
                    // error reaches the listener.
                    if (1023 == code) {
                        String friend_token = member.getFriend_token();
                        Log.e(LOG_TAG, " 此群组已过期，delete 此 group data ,friend_token=" + friend_token);
                        deleteGroupByFriend_token(friend_token);
                    } else {
                        onError(code, getErrorMsg(code));
                    }
                }
            }
        }
        return ok;
    }

    /**
     * 异步方式 上传自己的信息，始终返回 false
     */
    public boolean uploadSelf(final String friend_token, final String lon, final String lan,
                              final String precision, final String sms_flag) {
        // The task's outcome is not reported back; only an "ok" reply is logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = dao.uploadSelf(friend_token, lon, lan, precision, sms_flag);
                if ("ok".equalsIgnoreCase(result)) {
                    LogTools.d("uploadSelf = ok");
                }
            }
        });
        // Runs right after queuing, before the upload has happened, so it tells nothing about the
        // result.
        LogTools.d("uploadSelf = error");
        return false;
    }


    /**
     * 同步方式 下载好友的位置信息，结果通过监听器回调，始终返回 null
     */
    public ArrayList<Member> downloadTeamState(String friend_token, String aSmsFlag,
                                               boolean aNeedUpTime) {
        // Called on the caller's thread; members reach the listener through onDownloadTeamMembers
        // together with the token they were requested for.
        String result = dao.downloadTeamState(friend_token, aSmsFlag, aNeedUpTime);
        if (result == null) {
            onError(1999,
                    getErrorMsg(1999));
        } else {
            LogTools.d(result);
            String pattern = "\\d+";
            if (!Pattern.matches(pattern, result)) {
                try {
                    ArrayList<GroupMember> members = new ArrayList<GroupMember>();
                    // The reply is a JSON array of members with short keys: x is longitude, y
                    // latitude, nick, ic, ph, sf the SMS flag, p the precision and online the
                    // state.
                    JSONArray beans = new JSONArray(result);
                    for (int i = 0; i < beans.length(); i++) {
                        JSONObject bean = beans.getJSONObject(i);
                        GroupMember member = new GroupMember();
                        // Each key is optional; an absent one leaves whatever default GroupMember
                        // sets.
                        if (bean.has("time")) {
                            member.setTime(bean.getLong("time"));
                        }
                        if (bean.has("x")) {
                            member.setLon(bean.getDouble("x"));
                        }
                        if (bean.has("y")) {
                            member.setLat(bean.getDouble("y"));
                        }
                        if (bean.has("nick")) {
                            member.setNickName(bean.getString("nick"));
                        }
                        if (bean.has("ic")) {
                            member.setIcon(bean.getString("ic"));
                        }
                        if (bean.has("ph")) {
                            member.setPhone(bean.getString("ph"));
                        }
                        if (bean.has("sf")) {
                            member.setSmsflag(bean.getString("sf"));
                        }
                        if (bean.has("p")) {
                            member.setPrecision(bean.getInt("p"));
                        }
                        if (bean.has("online")) {
                            member.setOnLine(bean.getInt("online"));
                        }
                        members.add(member);
                    }

                    // Fires only after every element parsed; an empty array still calls the
                    // listener with an empty list.
                    onDownloadTeamMembers(friend_token, members);

                } catch (JSONException e) {
                    // A parse error drops the whole batch, including members already built, and
                    // nothing reaches the listener.
                    Log.v(LOG_TAG, e.getMessage());
                }
            } else {
                int code = Integer.parseInt(result);
                onError(code, getErrorMsg(code));
            }
        }
        return null;
    }

    /**
     * 退出群
     */
    public void cancelFromTeamGroup(final String friend_token) {
        // Queued on the executor; the local group is removed only after the server confirms.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = dao.cancelFromTeamGroup(friend_token);
                boolean ok = false;
                if (result == null) {
                    onError(1999,
                            getErrorMsg(1999));
                } else {
                    String pattern = "\\d+";
                    if (!Pattern.matches(pattern, result)) {
                        try {
                            // Only an exact "ok", ignoring case, counts as success; other
                            // non-numeric text tells the listener false and keeps the group.
                            ok = result.equalsIgnoreCase("ok");
                            Log.e(LOG_TAG, "cancelFromTeamGroup ok !");
                            onCancelFromTeamGroup(ok);
                        } catch (Exception e) {

                            onCancelFromTeamGroup(false);
                            ok = false;
                        }
                    } else {
                        int code = Integer.parseInt(result);
                        onError(code, getErrorMsg(code));
                    }
                }
                // Once the last group is gone both policies are stopped and the empty map is
                // saved, so nothing keeps uploading for a team that no longer exists.
                if (ok) {
                    deleteGroupByFriend_token(friend_token);
                    //更改状态为掉线
                    if (groups.size() == 0) {
                        offLine();
                    }
                }
            }
        });
    }

    /**
     * Matches on the self member's token, not the map key, so every group whose self token equals
     * it is removed, saving after each removal.
     */
    private void deleteGroupByFriend_token(String friend_token) {
        if (friend_token != null) {
            for (TeamGroup team : groups.values()) {
                if (friend_token.equals(team.getSelf().getFriend_token())) {
                    groups.remove(team.getGroup_id());
                    saveGroupData();
                }
            }
        }
    }

    /**
     * 全部下线
     */
    public void offLine() {
        // Stops both policies and persists the groups; the groups themselves keep their alive
        // flags.
        uploadPolicy.stopUploadSelf(context);
        fetchDataPolicy.stopFetchTeamData(context);
        saveGroupData();
        isOnline = false;
    }

    /**
     * 一个群下线
     */
    public void offLine(String group_id) {
        groups.get(group_id).setAlive(false);
    }

    /**
     * 全部上线
     */
    public void onLine() {
        uploadPolicy.startUploadSelfAlarm(context, this);
        fetchDataPolicy.startFetchTeamData(context, this);
        isOnline = true;
    }

    /**
     * 重新上线一个群
     */
    public void onLine(String group_id) {
        // Marks the one group alive and starts the policies only if the global state is offline,
        // so an already running schedule is not started twice.
        groups.get(group_id).setAlive(true);
        if (!isOnline) {
            onLine();
        }

    }

    /**
     * 修改用户信息
     */
    public void modifySelfInfo(final String friend_token,
                               final String nickName, final String phone, final String icon) {
        // Success is silent; only a null reply, reported as 1999, or a numeric code reaches the
        // listener.
        executor.execute(new Runnable() {

            @Override
            public void run() {

                String result = dao.modifySelfInfo(friend_token,
                        nickName, phone, icon);
                String pattern = "\\d+";
                if (result == null) {
                    onError(1999, "网络超时");
                } else if (Pattern.matches(pattern, result)) {
                    // Here the raw code text is passed as the message with code 0, not through
                    // getErrorMsg.
                    onError(0, result);
                }

            }
        });

    }


    /**
     * 缓存离线数据
     */
    private void saveGroupData() {
        // Rebuilds the whole value from the map each time, so removed groups disappear from
        // storage on the next save.
        SharedPreferences.Editor editor = sp.edit();
        StringBuilder data = new StringBuilder();
        for (TeamGroup team : groups.values()) {
            data.append(team.toString()).append("|");
        }
        // commit writes synchronously on the calling thread, so the data is on disk before the
        // read-back log line.
        editor.putString("teamgroup_data", data.toString()).commit();
        Log.v(LOG_TAG, "save data : " + sp.getString("teamgroup_data", null));
    }

    /**
     * 根据code返回错误msg
     */
    private String getErrorMsg(int code) {
        // Maps server codes and the local codes 1999 and 1988 to user messages; any other code,
        // including parsed ones this switch does not list, gets the generic message.
        String errorMsg = "";
        switch (code) {
            case 1999:
                //网络错误
                errorMsg = "网络不稳定";
                break;
            case 1021:
                //好友已经存在
                errorMsg = "好友已存在";
                break;
            case 1022:
                //朋友圈出错了
                errorMsg = "朋友圈出错了，亲，刷新吧~";
                break;
            case 1023:
                //群组已失效
                errorMsg = "悲催了，该组失效了~";
                break;
            case 1011:
                //群已存在，重复创建
                errorMsg = "群组已存在，重复创建.";
                break;
            case 1025:
                //群组已满
                errorMsg = "杯具了，该组已满了~";
                break;
            case 1024:
                //群信息没有改变
                errorMsg = "群组信息没有改变";
                break;
            case 1989:
                //没有定位信息
                errorMsg = "没有获取定位信息";
                break;
            case 1020:
                //已经接受邀请了。重复操作
                errorMsg = "已经加入群组，重复操作.";
                break;
            case 1030:
                //名字含有非法字符
                errorMsg = "名字含有非法字符";
                break;
            case 1988:
                //初始化配置失败
                errorMsg = "初始化配置失败";
                break;
            default:
                errorMsg = "朋友圈有点小问题，稍等一会哈~";
                break;
        }
        return errorMsg;
    }

    /**
     * 群组创建回调
     */
    private void onTeamGroupCreated(String group_id, String friet_token,
                                    ArrayList<String> smsflag) {
        // Private callbacks like this one skip silently when no listener is set, and they run on
        // whichever thread made the request, the executor thread for queued calls.
        if (listener != null) {
            listener.onTeamGroupCreated(group_id, friet_token, smsflag);
        }
    }

    /**
     * 接受邀请回调
     */
    private void onAcceptReturn(String token) {
        if (listener != null) {
            listener.acceptReturn(token);
        }
    }

    /**
     * 上传自己位置回调
     *
     * @param succeed
     */
    private void onUploadSelfState(boolean succeed) {
        if (listener != null) {
            listener.onUploadSelfState(succeed);
        }
    }

    /**
     * 下载好友信息回调
     *
     * @param members
     */
    private void onDownloadTeamMembers(String friend_token,
                                       ArrayList<GroupMember> members) {
        if (listener != null) {
            listener.onDownloadTeamMembers(friend_token, members);
        }
    }

    /**
     * 退出好友关系回调
     *
     * @param succeed
     */
    private void onCancelFromTeamGroup(boolean succeed) {
        if (listener != null) {
            listener.onCancelFromTeamGroup(succeed);
        }
    }

    /**
     * 错误
     *
     * @param msg
     */
    public void onError(int errorCode, String msg) {
        // Public so that policies or other callers can report through the same log and listener
        // path.
        Log.e(LOG_TAG, "onError:" + "code=" + errorCode + "," + "msg=" + msg);
        if (listener != null) {
            listener.onError(errorCode, msg);
        }
    }
}
