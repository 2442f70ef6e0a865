/*
 * Stand-in for the data store's servers: the data catalogue and the shop (ds.roadatlas.example),
 * orders and activation codes, the pay-type list (home.roadatlas.example), the download mirror
 * list (servers.example), the data files with ranged GET (dl.roadatlas.example) and the billing
 * front ends (pay.roadatlas.example). Answers come from the requests and from
 * stubs/server/data/datastore. Billing answers unpaid and the activation service refuses.
 */
package com.ellaza.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DataStoreRoutes {

    private static final String DS = "ds.roadatlas.example";
    private static final String SERVICES = "/datastore/rest/services/";

    /** Orders made by createOrder: order id to shop id. None is ever paid. */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    private DataStoreRoutes() {
    }

    public static void install() {
        StandInServer.route(DS, SERVICES + "getJsonData", DataStoreRoutes::dataList);
        StandInServer.route(DS, SERVICES + "getDataList", DataStoreRoutes::shop);
        StandInServer.route(DS, SERVICES + "authority/createOrder", DataStoreRoutes::createOrder);
        StandInServer.route(DS, SERVICES + "getOrderById", DataStoreRoutes::orderState);
        StandInServer.route(DS, SERVICES + "authority/activeCodeService", DataStoreRoutes::activate);
        StandInServer.route("home.roadatlas.example", "/app/", DataStoreRoutes::payInfo);
        StandInServer.route("servers.example", "/map/navigation/android/3in1/nbc06/servers.plist",
                r -> r.reply(200, "text/xml; charset=utf-8", Files.readAllBytes(data("servers.plist"))));
        StandInServer.route("dl.roadatlas.example", "/", DataStoreRoutes::file);
        StandInServer.route("pay.roadatlas.example", "/unionpay/submit", DataStoreRoutes::unionPay);
        StandInServer.route("pay.roadatlas.example", "/yeepay/submit", DataStoreRoutes::yeePay);
    }

    private static Path data(String name) {
        return StandInServer.data("datastore/" + name);
    }

    private static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data(name))).getAsJsonObject();
    }

    private static String unchanged() {
        JsonObject o = new JsonObject();
        o.addProperty("_state", "ok");
        o.addProperty("_code", 200);
        return o.toString();
    }

    /** The catalogue: "ok" for each half whose update time the app already has. */
    private static void dataList(StandInServer.Request r) throws IOException {
        JsonObject file = read("jsondata.json");
        boolean jsonSame = file.get("_json_ut").getAsString().equals(r.param("_json_ut"));
        boolean otherSame = file.get("_other_ut").getAsString().equals(r.param("_other_ut"));
        if (jsonSame && otherSame) {
            r.json(unchanged());
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("_code", 200);
        o.addProperty("_json_ut", file.get("_json_ut").getAsString());
        o.addProperty("_other_ut", file.get("_other_ut").getAsString());
        o.add("_json_data_version", file.get("_json_data_version"));
        o.add("_other_data_version", file.get("_other_data_version"));
        o.addProperty("_json", jsonSame ? "ok" : file.get("_json").toString());
        o.addProperty("_other_json", otherSame ? "ok" : file.get("_other_json").toString());
        r.json(o.toString());
    }

    /** The shop: the areas changed after the app's _update_time. */
    private static void shop(StandInServer.Request r) throws IOException {
        JsonObject file = read("storedata.json");
        String since = r.param("_update_time") == null ? "" : r.param("_update_time");
        if (file.get("_update_time").getAsString().equals(since)) {
            r.json(unchanged());
            return;
        }
        JsonArray changed = new JsonArray();
        for (JsonElement e : file.getAsJsonArray("_content")) {
            if (e.getAsJsonObject().get("_update_time").getAsString().compareTo(since) > 0) {
                changed.add(e);
            }
        }
        JsonArray content = new JsonArray();
        content.add(changed.toString());
        JsonObject o = new JsonObject();
        o.addProperty("_code", 200);
        o.addProperty("_update_time", file.get("_update_time").getAsString());
        o.add("_content", content);
        r.json(o.toString());
    }

    private static JsonObject area(String id) throws IOException {
        for (JsonElement e : read("storedata.json").getAsJsonArray("_content")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An order for "<area>,<continue-pay item>" at the price the app shows (whole yuan). */
    private static void createOrder(StandInServer.Request r) throws IOException {
        String[] shop = String.valueOf(r.param("_shop_id")).split(",");
        JsonObject area = area(shop[0]);
        JsonObject o = new JsonObject();
        if (area == null || area.get("_status").getAsInt() != 1) {
            o.addProperty("_code", 1070);
        } else {
            JsonObject item = null;
            for (JsonElement e : area.getAsJsonArray("_continue_pay")) {
                if (shop.length > 1 && e.getAsJsonObject().get("_id").getAsString().equals(shop[1])) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) {
                o.addProperty("_code", 1060);
            } else {
                String price = String.valueOf((int) item.get("_special_price").getAsDouble());
                if (price.equals(r.param("_money_total"))) {
                    String id = "SO" + NEXT_ORDER.getAndIncrement();
                    ORDERS.put(id, r.param("_shop_id"));
                    o.addProperty("_code", 200);
                    o.addProperty("_id", id);
                } else {
                    o.addProperty("_code", 4030);
                }
                o.addProperty("_common_price", price);
            }
        }
        r.json(o.toString());
    }

    /** No payment ever arrives, so a known order is still being processed (0). */
    private static void orderState(StandInServer.Request r) throws IOException {
        JsonObject o = new JsonObject();
        if (ORDERS.containsKey(String.valueOf(r.param("_orderId")))) {
            o.addProperty("_buy_status", 0);
        } else {
            o.addProperty("_buy_status", 2);
            o.addProperty("_failure_context", "订单不存在");
        }
        r.json(o.toString());
    }

    /** The activation service is a licence server: it knows no code, so it refuses every one. */
    private static void activate(StandInServer.Request r) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("_code", "001");
        o.addProperty("_name", "激活码" + r.param("_active_code") + "无效");
        r.json(o.toString());
    }

    private static void payInfo(StandInServer.Request r) throws IOException {
        if ("128_1".equals(r.param("tp")) && "sanheyi".equals(r.param("product_type"))) {
            r.json(Files.readString(data("payinfo.json")));
        } else {
            r.reply(404, "text/plain", new byte[0]);
        }
    }

    /** A data file, whole or from the Range the app resumes at ("bytes=N-"). */
    private static void file(StandInServer.Request r) throws IOException {
        Path root = data("files").normalize();
        Path p = root.resolve(r.uri.getPath().substring(1)).normalize();
        if (!p.startsWith(root) || !Files.isRegularFile(p)) {
            r.reply(404, "text/plain", new byte[0]);
            return;
        }
        byte[] all = Files.readAllBytes(p);
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= all.length) {
                r.exchange.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                r.reply(416, "application/octet-stream", new byte[0]);
                return;
            }
            byte[] part = java.util.Arrays.copyOfRange(all, from, all.length);
            r.exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
            r.reply(206, "application/octet-stream", part);
        } else {
            r.reply(200, "application/octet-stream", all);
        }
    }

    /** UnionPay's front end gives a transaction number for an order; the plugin then pays nothing. */
    private static void unionPay(StandInServer.Request r) throws IOException {
        String order = r.param("orderNumber");
        JsonObject o = new JsonObject();
        boolean ok = order != null && !order.isEmpty() && r.param("orderAmount") != null;
        o.addProperty("result", ok);
        if (ok) {
            o.addProperty("tn", "TN" + order + r.param("orderAmount"));
            o.addProperty("orderNumber", order);
        }
        r.json(o.toString());
    }

    /** The prepaid card is never charged. */
    private static void yeePay(StandInServer.Request r) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("returnValue", "充值卡" + r.param("pa8_cardNo") + "未能扣款");
        r.json(o.toString());
    }
}
