/*
 * Stand-in for the ECar (翼卡车联网) operator server of both apps' manual-navigation service
 * (http://203.0.113.10:9090/ecar/tsp/<method>, URLConfigs): registration with an SMS code,
 * location upload (service state), free product, product list, orders, the destination the call
 * centre sends, the driving-assistant device check and 001_com's check of the service for a model.
 * Answers from the request and the files of data/ecar: accounts.txt, products.txt,
 * destinations.txt, devices.txt, models.txt. A claimed free
 * product or a created order is kept while the server runs; nothing is ever paid.
 */
package com.ellaza.stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class EcarRoutes {

    /** Service of a CID after a free product was claimed: billingType|restNum. */
    private static final Map<String, String[]> CLAIMED = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger();

    private EcarRoutes() {
    }

    public static void install() {
        StandInServer.route("203.0.113.10", "/ecar/tsp/", EcarRoutes::answer);
        // 001_com's check of the service for a brand and model: every one but those of models.txt
        StandInServer.route("wireless.example", "/ServiceProvider/", r -> r.json("{\"name\":\"翼卡\",\"status\":"
                + (lines("models.txt").stream().anyMatch(l -> l[0].equals(r.param("brand")) && l[1].equals(r.param("model")))
                        ? 0 : 1) + "}"));
    }

    private static void answer(StandInServer.Request request) throws IOException {
        String path = request.uri.getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        switch (method) {
        case "register":
            register(request);
            break;
        case "registerVerify":
            registerVerify(request);
            break;
        case "uploadLocation":
            uploadLocation(request);
            break;
        case "freeProduct":
            freeProduct(request);
            break;
        case "queryProduct":
            queryProduct(request);
            break;
        case "createOrder":
            createOrder(request);
            break;
        case "fetchDest":
            fetchDest(request);
            break;
        case "ecarDriverElfVerifyDevice":
            String device = request.param("deviceNumber");
            boolean known = device != null && lines("devices.txt").stream().anyMatch(l -> l[0].equals(device));
            request.reply(200, "text/plain", (known ? "1" : "0").getBytes(StandardCharsets.UTF_8));
            break;
        default:
            request.reply(404, "text/plain", ("no ECar method " + method).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A known number gets its code by SMS (isSendSms 1); an unknown one is refused. */
    private static void register(StandInServer.Request request) throws IOException {
        String[] account = find("accounts.txt", 0, request.param("mobile"));
        if (account == null) {
            request.json("{\"success\":0}");
            return;
        }
        request.json("{\"success\":1,\"data\":{\"requestId\":" + quote(request.param("requestId"))
                + ",\"isSendSms\":1}}");
    }

    private static void registerVerify(StandInServer.Request request) throws IOException {
        String[] account = find("accounts.txt", 0, request.param("mobile"));
        if (account == null || !account[1].equals(request.param("verifycode"))) {
            request.json("{\"success\":0}");
            return;
        }
        request.json("{\"success\":1,\"data\":{\"requestId\":" + quote(request.param("requestId"))
                + ",\"CID\":" + quote(account[2]) + "}}");
    }

    private static void uploadLocation(StandInServer.Request request) throws IOException {
        String cid = request.param("CID");
        String[] account = find("accounts.txt", 2, cid);
        if (account == null) {
            request.json("{\"success\":0}");
            return;
        }
        String[] service = CLAIMED.getOrDefault(cid, new String[] { account[3], account[4] });
        boolean claimed = CLAIMED.containsKey(cid);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        request.json("{\"success\":1,\"data\":{\"callCenterNum\":" + quote(account[5])
                + ",\"billingType\":" + quote(service[0]) + ",\"restNum\":" + quote(service[1])
                + ",\"serverSysDate\":" + quote(now) + ",\"userPayType\":" + quote(account[6])
                + ",\"rights\":[{\"actionCode\":\"100\",\"rightValue\":" + quote(claimed ? "N" : account[7])
                + "},{\"actionCode\":\"101\",\"rightValue\":" + quote(account[8]) + "}]}}");
    }

    /** Only a CID with the free-product right may claim a product, once. */
    private static void freeProduct(StandInServer.Request request) throws IOException {
        String cid = request.param("CID");
        String[] account = find("accounts.txt", 2, cid);
        String[] product = find("products.txt", 0, request.param("productId"));
        if (account == null || product == null || !"Y".equals(account[7]) || CLAIMED.containsKey(cid)) {
            request.json("{\"success\":0}");
            return;
        }
        CLAIMED.put(cid, new String[] { product[3], product[4] });
        request.json("{\"success\":1}");
    }

    private static void queryProduct(StandInServer.Request request) throws IOException {
        StringBuilder items = new StringBuilder();
        for (String[] p : lines("products.txt")) {
            if (items.length() > 0) {
                items.append(',');
            }
            items.append(product(p, true));
        }
        request.json("{\"success\":1,\"data\":{\"productItem\":[" + items + "]}}");
    }

    private static void createOrder(StandInServer.Request request) throws IOException {
        String cid = request.param("clientId");
        String[] product = find("products.txt", 0, request.param("productIds"));
        if (find("accounts.txt", 2, cid) == null || product == null) {
            request.json("{\"success\":0}");
            return;
        }
        String orderNo = cid + "-" + product[0] + "-" + ORDERS.incrementAndGet();
        request.json("{\"success\":1,\"data\":{\"order\":[{\"orderNo\":" + quote(orderNo)
                + ",\"orderItem\":[" + product(product, false) + "]}]}}");
    }

    private static void fetchDest(StandInServer.Request request) throws IOException {
        String[] dest = find("destinations.txt", 0, request.param("CID"));
        if (dest == null) {
            request.json("{\"success\":0}");
            return;
        }
        request.json("{\"success\":1,\"data\":{\"poiName\":" + quote(dest[1]) + ",\"longitude\":" + dest[2]
                + ",\"latitude\":" + dest[3] + "}}");
    }

    private static String product(String[] p, boolean withId) {
        return "{" + (withId ? "\"productId\":" + quote(p[0]) + "," : "") + "\"productName\":" + quote(p[1])
                + ",\"price\":" + quote(p[2]) + ",\"billingType\":" + quote(p[3])
                + ",\"billingPeriods\":" + quote(p[4]) + "}";
    }

    private static String[] find(String file, int column, String value) throws IOException {
        for (String[] fields : lines(file)) {
            if (fields[column].equals(value)) {
                return fields;
            }
        }
        return null;
    }

    private static List<String[]> lines(String file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.data("ecar/" + file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line.split("\\|"));
            }
        }
        return lines;
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
