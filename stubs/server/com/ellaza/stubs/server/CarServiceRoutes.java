/*
 * Stand-in for the car-owner service servers of 001_com:
 * - the traffic-violation service (wireless.example /services/CityList, /services/query): the city
 *   list of data/carservice/citylist.json, and a query that checks the numbers the chosen city asks
 *   for (as that list says) and answers the records of data/carservice/violations.txt for the plate;
 * - the map ad switch (wireless.roadatlas.example /update/ad_3in1.jsp), from adswitch.txt;
 * - the map campaign (campaign-service.example /w/android/campaign, its icon and page), from
 *   campaign.json and campaign.png;
 * - the free insurance service: the cities of each insurance type (uc.navi-service.example
 *   /insurance/ctiycode/<type>/<source>), the SMS code (uc.service.example /insurance/authcode/
 *   <type>/<source>/<phone>: a new random code for each request, "sent" to that phone as a text in
 *   SMS), and the claim (https uc.navi-service.example /insurance/fetch), which checks the form and
 *   the last code sent to its mobile, and keeps the claims it accepted;
 * - the web pages of these screens, titled from pages.txt.
 */
package com.ellaza.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CarServiceRoutes {

    /** insurance claims accepted, in order */
    public static final List<JSONObject> CLAIMS = new ArrayList<>();

    /** the text messages sent, each as {phone, text}, in order */
    public static final List<String[]> SMS = new ArrayList<>();

    /** the last SMS code sent to each phone */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private CarServiceRoutes() {
    }

    public static void install() {
        StandInServer.route("wireless.example", "/services/CityList",
                r -> r.json(Files.readString(data("citylist.json"))));
        StandInServer.route("wireless.example", "/services/query", CarServiceRoutes::violations);
        StandInServer.route("wireless.roadatlas.example", "/update/ad_3in1.jsp",
                r -> r.reply(200, "text/plain; charset=gbk", Files.readString(data("adswitch.txt")).trim()
                        .getBytes(Charset.forName("GBK"))));
        StandInServer.route("campaign-service.example", "/w/android/campaign",
                r -> r.json(Files.readString(data("campaign.json"))));
        StandInServer.route("campaign-service.example", "/w/android/campaign.png",
                r -> r.reply(200, "image/png", Files.readAllBytes(data("campaign.png"))));
        StandInServer.route("uc.navi-service.example", "/insurance/ctiycode/", CarServiceRoutes::insuranceCities);
        StandInServer.route("uc.service.example", "/insurance/authcode/", CarServiceRoutes::authCode);
        StandInServer.route("uc.navi-service.example", "/insurance/fetch", CarServiceRoutes::claim);
        for (String host : new String[] {"life.navi-service.example", "life.service.example",
                "campaign-service.example", "baoxian.163.com"}) {
            StandInServer.route(host, "/w/", CarServiceRoutes::page);
            StandInServer.route(host, "/m/", CarServiceRoutes::page);
        }
    }

    private static Path data(String name) {
        return StandInServer.data("carservice/" + name);
    }

    /** Non-comment lines of a tab-separated data file, split. */
    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data(name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- violations

    private static void violations(StandInServer.Request r) throws IOException {
        try {
            JSONObject city = findCity(r.param("city"));
            JSONObject answer = new JSONObject();
            if (city == null || city.getInt("status") != 1) {
                answer.put("status", 3).put("message", "暂不支持该城市的查询");
                r.json(answer.toString());
                return;
            }
            String missing = missing(city, r, "engine", "engineno", "发动机号")
                    + missing(city, r, "class", "classno", "车架号")
                    + missing(city, r, "regist", "registno", "登记证书");
            String plate = r.param("hphm");
            if (plate == null || plate.length() != 7) {
                missing += "车牌号码不正确。";
            }
            if (!missing.isEmpty()) {
                answer.put("status", 4).put("message", missing);
                r.json(answer.toString());
                return;
            }
            JSONArray lists = new JSONArray();
            for (String[] f : rows("violations.txt")) {
                if (f[0].equalsIgnoreCase(plate)) {
                    lists.put(new JSONObject().put("date", f[1]).put("area", f[2]).put("act", f[3])
                            .put("fen", f[4]).put("money", f[5]));
                }
            }
            answer.put("status", 0).put("count", lists.length()).put("lists", lists).put("hphm", plate)
                    .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
                    .put("province", city.getString("abbr")).put("city", city.getString("city_name"));
            r.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject findCity(String code) throws IOException, JSONException {
        JSONObject all = new JSONObject(Files.readString(data("citylist.json")));
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONArray cities = all.getJSONObject(it.next()).getJSONArray("citys");
            for (int i = 0; i < cities.length(); i++) {
                if (cities.getJSONObject(i).getString("city_code").equals(code)) {
                    return cities.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The complaint about one number the city asks for: absent, or shorter than the digits it needs. */
    private static String missing(JSONObject city, StandInServer.Request r, String flag, String length,
            String name) throws JSONException {
        if (city.getInt(flag) != 1) {
            return "";
        }
        String value = r.param(length);
        int need = city.optInt(length, 0);
        if (value == null || value.isEmpty()) {
            return "请输入" + name + "。";
        }
        if (need > 0 && value.length() < need) {
            return "请输入" + name + "后" + need + "位。";
        }
        return "";
    }

    // ---------------------------------------------------------------- insurance

    private static void insuranceCities(StandInServer.Request r) throws IOException {
        String type = r.uri.getPath().substring("/insurance/ctiycode/".length()).split("/")[0];
        try {
            JSONArray provinces = new JSONArray();
            JSONObject last = null;
            for (String[] f : rows("insurance.txt")) {
                if (!f[0].equals(type)) {
                    continue;
                }
                if (last == null || !last.getString("provincecode").equals(f[1])) {
                    last = new JSONObject().put("provincecode", f[1]).put("provincename", f[2])
                            .put("city", new JSONArray());
                    provinces.put(last);
                }
                last.getJSONArray("city").put(new JSONObject().put("citycode", f[3]).put("cityname", f[4]));
            }
            JSONObject answer = new JSONObject();
            if (provinces.length() == 0) {
                answer.put("status", 0).put("errorInfo", "没有该险种");
            } else {
                answer.put("status", 1).put("citylist", provinces);
            }
            r.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void authCode(StandInServer.Request r) throws IOException {
        String[] parts = r.uri.getPath().substring("/insurance/authcode/".length()).split("/");
        try {
            JSONObject answer = new JSONObject();
            if (parts.length != 3 || !parts[2].matches("1\\d{10}")) {
                answer.put("status", 0).put("errorInfo", "手机号码不正确");
            } else {
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                CODES.put(parts[2], code);
                synchronized (SMS) {
                    SMS.add(new String[] {parts[2], "您的免费保险验证码是" + code});
                }
                answer.put("status", 1);
            }
            r.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static synchronized void claim(StandInServer.Request r) throws IOException {
        try {
            JSONObject error = new JSONObject();
            if (!"zijiax".equals(r.param("type")) && !"ggjtx".equals(r.param("type"))) {
                error.put("type", "险种不正确");
            } else if (r.param("idNo") == null || r.param("idNo").length() != 18) {
                error.put("idNo", "身份证号不正确");
            } else if (r.param("mobile") == null
                    || !String.valueOf(r.param("mobileAuthCode")).equals(CODES.get(r.param("mobile")))) {
                error.put("mobileAuthCode", "验证码不正确");
            } else if ("zijiax".equals(r.param("type")) && r.param("carNo") == null) {
                error.put("carNo", "请输入车牌号");
            }
            JSONObject answer = new JSONObject();
            if (error.length() > 0) {
                answer.put("status", 0).put("errorInfo", error);
            } else {
                JSONObject claim = new JSONObject();
                for (String key : r.params.keySet()) {
                    claim.put(key, r.param(key));
                }
                CLAIMS.add(claim);
                answer.put("status", 1);
            }
            r.json(answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- pages

    private static void page(StandInServer.Request r) throws IOException {
        String host = r.uri.getHost() != null ? r.uri.getHost() : r.header("Host").split(":")[0];
        String path = r.uri.getPath();
        for (String[] f : rows("pages.txt")) {
            if (f.length == 3 && f[0].equals(host) && path.startsWith(f[1])) {
                r.reply(200, "text/html; charset=utf-8", ("<html><head><title>" + f[2] + "</title></head><body><h1>"
                        + f[2] + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        r.reply(404, "text/plain", new byte[0]);
    }
}
