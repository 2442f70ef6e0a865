/*
 * Stand-in for the servers of 001_com's settings, user and friends screens:
 * - the user centre (uc.navi.example /user/auth, /user/register, /user/password; uc.navi-center.example
 *   /user/logout), a plain sign-in service: it checks the form and keeps the accounts it was given;
 *   its refusals are HTTP statuses (400 bad form, 404 unknown account, 403 wrong password, 409
 *   account exists), the codes above 999 the app also reads cannot be sent over HTTP;
 * - the favourites sync server (usercenter.example /favorites/get, /favorites/batchall), which keeps
 *   each token's entries per category, with the limits of data/user/limits.txt;
 * - the friend location service (uc.service.example /friend_location/...), which keeps the groups,
 *   their members and positions, with the intervals of data/user/friend_config.txt;
 * - the designated-driver channel (maps-service.example /api/channels/data, /api/placemarks/detail)
 *   answering from data/user/edrive.txt, nearest first, and keeping the centres it was asked around;
 * - the feedback server (feedback.navportal.example /feedback/<kind>), which keeps what it was sent;
 * - the web pages of the option screens (life.navportal.example), titled from data/user/pages.txt.
 */
package com.ellaza.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserRoutes {

    /** account -> password */
    private static final Map<String, String> ACCOUNTS = new LinkedHashMap<>();
    /** token -> account */
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();
    /** account + "/" + category -> server id -> entry */
    private static final Map<String, Map<String, JSONObject>> FAVORITES = new LinkedHashMap<>();
    /** friend groups by id */
    private static final Map<String, List<JSONObject>> GROUPS = new LinkedHashMap<>();
    /** centres (lng, lat) the designated-driver channel was asked around, in order */
    public static final List<double[]> EDRIVE_CENTRES = new ArrayList<>();
    /** feedback received, in order */
    public static final List<JSONObject> FEEDBACK = new ArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);

    private UserRoutes() {
    }

    public static void install() throws IOException {
        seed();
        StandInServer.route("uc.navi.example", "/user/", UserRoutes::userCentre);
        StandInServer.route("uc.navi-center.example", "/user/logout", UserRoutes::logout);
        StandInServer.route("usercenter.example", "/favorites/", UserRoutes::favorites);
        StandInServer.route("uc.service.example", "/friend_location/", UserRoutes::friends);
        StandInServer.route("maps-service.example", "/api/", UserRoutes::edrive);
        StandInServer.route("feedback.navportal.example", "/feedback/", UserRoutes::feedback);
        StandInServer.route("life.navportal.example", "/", UserRoutes::page);
    }

    /**
     * The accounts (account, password) and their synced entries (account, category, name, lon,
     * lat, self_flag) the stand-in starts with, from data/user/accounts.txt and favorites.txt.
     */
    private static synchronized void seed() throws IOException {
        for (String line : Files.readAllLines(StandInServer.data("user/accounts.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (!line.startsWith("#") && f.length == 2) {
                ACCOUNTS.put(f[0], f[1]);
            }
        }
        for (String line : Files.readAllLines(StandInServer.data("user/favorites.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 6) {
                continue;
            }
            String id = String.valueOf(IDS.incrementAndGet());
            try {
                store(f[0], f[1]).put(id, new JSONObject().put("id", id).put("category", f[1]).put("name", f[2])
                        .put("lon", f[3]).put("lat", f[4]).put("dlon", f[3]).put("dlat", f[4])
                        .put("self_flag", Integer.parseInt(f[5])).put("usetime", "0"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    // ---------------------------------------------------------------- user centre

    private static boolean validAccount(String account) {
        return account != null && (account.matches("^[a-z0-9]+([._]*[a-z0-9]+)*@[a-z0-9]+([_.][a-z0-9]+)+$")
                || account.matches("^[0-9]{11}$"));
    }

    private static synchronized void userCentre(StandInServer.Request request) throws IOException {
        String path = request.uri.getPath();
        String account = request.param("account");
        String password = request.param("password");
        if (path.equals("/user/register")) {
            if (!validAccount(account) || password == null || password.length() < 6) {
                empty(request, 400);
            } else if (ACCOUNTS.containsKey(account)) {
                empty(request, 409);
            } else {
                ACCOUNTS.put(account, password);
                request.json("{}");
            }
        } else if (path.equals("/user/auth")) {
            if (!ACCOUNTS.containsKey(account)) {
                empty(request, 404);
            } else if (!ACCOUNTS.get(account).equals(password)) {
                empty(request, 403);
            } else {
                String token = "t" + IDS.incrementAndGet();
                TOKENS.put(token, account);
                request.json(new JSONObject(Map.of("user_id", "u" + account.hashCode(), "token", token)).toString());
            }
        } else if (path.startsWith("/user/password/")) {
            String[] f = path.substring("/user/password/".length()).split("/");
            boolean known = f.length == 3 && (ACCOUNTS.containsKey(f[0]) || ACCOUNTS.containsKey(f[1]));
            if (known) {
                request.json("{}");
            } else {
                empty(request, 404);
            }
        } else {
            empty(request, 404);
        }
    }

    private static synchronized void logout(StandInServer.Request request) throws IOException {
        String token = request.header("token");
        if (token != null && TOKENS.remove(token) != null) {
            request.json("{}");
        } else {
            empty(request, 401);
        }
    }

    /** Whether the account holds a token the user centre gave (for tests of log-in and log-out). */
    public static synchronized boolean signedIn(String account) {
        return TOKENS.containsValue(account);
    }

    // ---------------------------------------------------------------- favourites sync

    private static int limit(String category) throws IOException {
        for (String line : Files.readAllLines(StandInServer.data("user/limits.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("=");
            if (f.length == 2 && f[0].trim().equals(category)) {
                return Integer.parseInt(f[1].trim());
            }
        }
        return 0;
    }

    private static synchronized void favorites(StandInServer.Request request) throws IOException {
        String token = request.header("token");
        if (token == null || !TOKENS.containsKey(token)) {
            empty(request, 401);
            return;
        }
        String account = TOKENS.get(token);
        String path = request.uri.getPath();
        try {
            if (path.startsWith("/favorites/get/")) {
                // /favorites/get/<category>/<product>/<timespan>
                String category = path.substring("/favorites/get/".length()).split("/")[0];
                JSONArray result = new JSONArray();
                for (JSONObject entry : store(account, category).values()) {
                    result.put(entry);
                }
                JSONObject reply = new JSONObject();
                reply.put("limit", new JSONObject().put(category, limit(category)));
                reply.put("timespan", String.valueOf(System.currentTimeMillis()));
                reply.put("result", result);
                request.json(reply.toString());
            } else if (path.startsWith("/favorites/batchall")) {
                JSONObject msg = new JSONObject();
                JSONArray del = new JSONArray(request.param("del") == null ? "[]" : request.param("del"));
                JSONArray add = new JSONArray(request.param("add") == null ? "[]" : request.param("add"));
                JSONArray modify = new JSONArray(request.param("modify") == null ? "[]" : request.param("modify"));
                for (int i = 0; i < del.length(); i++) {
                    for (Map<String, JSONObject> entries : stores(account)) {
                        entries.remove(del.getString(i));
                    }
                }
                msg.put("del", new JSONObject().put("error_code", "200"));
                JSONArray added = new JSONArray();
                for (int i = 0; i < add.length(); i++) {
                    JSONObject entry = add.getJSONObject(i);
                    String id = String.valueOf(IDS.incrementAndGet());
                    String index = entry.getString("index");
                    entry.remove("index");
                    entry.put("id", id);
                    store(account, entry.getString("category")).put(id, entry);
                    added.put(new JSONObject().put("index", index).put("id", id).put("error_code", "200"));
                }
                msg.put("add", added);
                JSONArray modified = new JSONArray();
                for (int i = 0; i < modify.length(); i++) {
                    JSONObject entry = modify.getJSONObject(i);
                    String id = entry.getString("id");
                    String code = "404";
                    for (Map<String, JSONObject> entries : stores(account)) {
                        if (entries.containsKey(id)) {
                            entry.put("category", entries.get(id).optString("category"));
                            entries.put(id, entry);
                            code = "200";
                        }
                    }
                    modified.put(new JSONObject().put("id", id).put("error_code", code));
                }
                msg.put("modify", modified);
                request.json(new JSONObject().put("msg", msg).toString());
            } else {
                empty(request, 404);
            }
        } catch (JSONException e) {
            empty(request, 400);
        }
    }

    private static Map<String, JSONObject> store(String account, String category) {
        return FAVORITES.computeIfAbsent(account + "/" + category, k -> new LinkedHashMap<>());
    }

    private static List<Map<String, JSONObject>> stores(String account) {
        List<Map<String, JSONObject>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, JSONObject>> e : FAVORITES.entrySet()) {
            if (e.getKey().startsWith(account + "/")) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /** The entries an account keeps under a category (for tests of the sync). */
    public static synchronized List<JSONObject> favorites(String account, String category) {
        return new ArrayList<>(store(account, category).values());
    }

    // ---------------------------------------------------------------- friend location

    private static synchronized void friends(StandInServer.Request request) throws IOException {
        String path = request.uri.getPath().substring("/friend_location/".length());
        String token = request.header("friend_token");
        try {
            if (path.equals("serverconfig")) {
                JSONObject config = new JSONObject();
                for (String line : Files.readAllLines(StandInServer.data("user/friend_config.txt"), StandardCharsets.UTF_8)) {
                    String[] f = line.split("=");
                    if (f.length == 2) {
                        config.put(f[0].trim(), Integer.parseInt(f[1].trim()));
                    }
                }
                text(request, config.toString());
            } else if (path.equals("group/create_accept_smsflag")) {
                String groupId = "g" + IDS.incrementAndGet();
                List<JSONObject> members = new ArrayList<>();
                GROUPS.put(groupId, members);
                String self = "f" + IDS.incrementAndGet();
                members.add(new JSONObject().put("group_id", groupId).put("friend_token", self).put("sf", "1")
                        .put("nick", value(request.param("curr_nick"))).put("online", 1));
                JSONArray flags = invite(groupId, members, request.param("phone"), request.param("phone_name"));
                text(request, new JSONObject().put("group_id", groupId).put("friend_token", self)
                        .put("sms_flag", flags).toString());
            } else if (path.equals("group/smsflag")) {
                JSONObject self = member(token);
                if (self == null) {
                    text(request, "1");
                    return;
                }
                String groupId = self.getString("group_id");
                JSONArray flags = invite(groupId, GROUPS.get(groupId), request.param("phone"), request.param("phone_name"));
                text(request, new JSONObject().put("group_id", groupId).put("sms_flag", flags).toString());
            } else if (path.equals("friend/accept_uplocation")) {
                List<JSONObject> members = GROUPS.get(request.param("group_id"));
                JSONObject invited = null;
                for (int i = 0; members != null && i < members.size(); i++) {
                    if (members.get(i).getString("sf").equals(request.param("sms_flag"))) {
                        invited = members.get(i);
                    }
                }
                if (invited == null) {
                    text(request, "1");
                    return;
                }
                String own = "f" + IDS.incrementAndGet();
                invited.put("friend_token", own).put("nick", value(request.param("nickname")))
                        .put("ic", value(request.param("icon"))).put("online", 1);
                place(invited, request);
                text(request, new JSONObject().put("friend_token", own).toString());
            } else if (path.equals("friend/uplocation")) {
                JSONObject self = member(token);
                if (self == null) {
                    text(request, "1");
                    return;
                }
                place(self, request);
                text(request, "ok");
            } else if (path.equals("friend/modify")) {
                JSONObject self = member(token);
                if (self == null) {
                    text(request, "1");
                    return;
                }
                self.put("nick", value(request.param("nickname"))).put("ph", value(request.param("phone")))
                        .put("ic", value(request.param("icon")));
                text(request, "ok");
            } else if (path.startsWith("friend/locationinfo/")) {
                JSONObject self = member(token);
                if (self == null) {
                    text(request, "1");
                    return;
                }
                JSONArray reply = new JSONArray();
                for (JSONObject m : GROUPS.get(self.getString("group_id"))) {
                    JSONObject copy = new JSONObject(m.toString());
                    copy.remove("friend_token");
                    copy.remove("group_id");
                    reply.put(copy);
                }
                text(request, reply.toString());
            } else if (path.equals("friend/exit")) {
                JSONObject self = member(token);
                if (self == null) {
                    text(request, "1");
                    return;
                }
                GROUPS.get(self.getString("group_id")).remove(self);
                text(request, "ok");
            } else {
                empty(request, 404);
            }
        } catch (JSONException e) {
            text(request, "4");
        }
    }

    private static JSONArray invite(String groupId, List<JSONObject> members, String phones, String names)
            throws JSONException {
        JSONArray flags = new JSONArray();
        String[] phone = phones == null ? new String[0] : phones.split(",");
        String[] name = names == null ? new String[0] : names.split(",");
        for (int i = 0; i < phone.length; i++) {
            String flag = String.valueOf(members.size() + 1);
            members.add(new JSONObject().put("group_id", groupId).put("sf", flag).put("ph", phone[i])
                    .put("nick", i < name.length ? name[i] : phone[i]).put("online", 2));
            flags.put(flag);
        }
        return flags;
    }

    private static void place(JSONObject member, StandInServer.Request request) throws JSONException {
        if (request.param("lon") != null && request.param("lat") != null) {
            member.put("x", Double.parseDouble(request.param("lon"))).put("y", Double.parseDouble(request.param("lat")))
                    .put("time", System.currentTimeMillis());
        }
        if (request.param("precision") != null) {
            member.put("p", Integer.parseInt(request.param("precision")));
        }
    }

    private static JSONObject member(String token) throws JSONException {
        for (List<JSONObject> members : GROUPS.values()) {
            for (JSONObject m : members) {
                if (token != null && token.equals(m.optString("friend_token", null))) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The members of every group the stand-in keeps (for tests of the friend screen). */
    public static synchronized List<JSONObject> friendMembers() {
        List<JSONObject> all = new ArrayList<>();
        for (List<JSONObject> members : GROUPS.values()) {
            all.addAll(members);
        }
        return all;
    }

    // ---------------------------------------------------------------- designated driver

    private static List<String[]> drivers() throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.data("user/edrive.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.split("\t").length >= 9) {
                list.add(line.split("\t"));
            }
        }
        return list;
    }

    private static synchronized void edrive(StandInServer.Request request) throws IOException {
        String path = request.uri.getPath();
        try {
            if (path.equals("/api/channels/data")) {
                // id, name, lng, lat, area, eattype, rating, snippet, phone
                double lng = Double.parseDouble(request.param("lng"));
                double lat = Double.parseDouble(request.param("lat"));
                EDRIVE_CENTRES.add(new double[] {lng, lat});
                List<JSONObject> pois = new ArrayList<>();
                for (String[] f : drivers()) {
                    double dx = (Double.parseDouble(f[2]) - lng) * 111000 * Math.cos(Math.toRadians(lat));
                    double dy = (Double.parseDouble(f[3]) - lat) * 111000;
                    pois.add(new JSONObject().put("id", f[0]).put("name", f[1]).put("lng", Double.parseDouble(f[2]))
                            .put("lat", Double.parseDouble(f[3])).put("area", f[4]).put("eattype", f[5])
                            .put("rating", Integer.parseInt(f[6])).put("snippet", f[7]).put("correct", true)
                            .put("image", "").put("distance", (int) Math.sqrt(dx * dx + dy * dy)));
                }
                pois.sort((a, b) -> Integer.compare(a.optInt("distance"), b.optInt("distance")));
                request.json(new JSONObject().put("result", 1).put("total", pois.size())
                        .put("pois", new JSONArray(pois)).toString());
            } else if (path.equals("/api/placemarks/detail")) {
                for (String[] f : drivers()) {
                    if (f[0].equals(request.param("poi"))) {
                        request.json(new JSONObject().put("name", f[1]).put("lng", Double.parseDouble(f[2]))
                                .put("lat", Double.parseDouble(f[3])).put("actions", new JSONArray().put(new JSONObject()
                                        .put("type", "CALL").put("customLabel", "司机电话").put("number", f[8])))
                                .toString());
                        return;
                    }
                }
                empty(request, 404);
            } else {
                empty(request, 404);
            }
        } catch (JSONException | RuntimeException e) {
            empty(request, 400);
        }
    }

    // ---------------------------------------------------------------- feedback and pages

    private static synchronized void feedback(StandInServer.Request request) throws IOException {
        try {
            JSONObject json = new JSONObject(value(request.param("json")));
            if (json.optString("content").trim().isEmpty() || json.optString("contact").trim().isEmpty()) {
                empty(request, 400);
                return;
            }
            json.put("kind", request.uri.getPath().substring("/feedback/".length()));
            FEEDBACK.add(json);
            request.json("{\"result\":\"ok\"}");
        } catch (JSONException e) {
            empty(request, 400);
        }
    }

    private static void page(StandInServer.Request request) throws IOException {
        String path = request.uri.getPath();
        for (String line : Files.readAllLines(StandInServer.data("user/pages.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 2 && path.startsWith(f[0])) {
                request.reply(200, "text/html; charset=utf-8", ("<html><head><title>" + f[1] + "</title></head><body><h1>"
                        + f[1] + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        empty(request, 404);
    }

    // ---------------------------------------------------------------- helpers

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static void text(StandInServer.Request request, String body) throws IOException {
        request.reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void empty(StandInServer.Request request, int code) throws IOException {
        request.reply(code, "text/plain", new byte[0]);
    }
}
