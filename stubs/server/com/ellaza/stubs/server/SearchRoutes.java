/*
 * Stand-in for the keyword / bus-line / bus-station suggestion server that 001_com's
 * SuggestionUtil calls (http://suggest.ellaza.com/json/<method>.jsp?city=..&keyword=..).
 * Answers "jsondata=" + JSON with the echoed parameters and the entries of
 * data/search/suggest.txt of the asked kind and city whose value contains the keyword.
 */
package com.ellaza.stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SearchRoutes {

    private SearchRoutes() {
    }

    public static void install() {
        StandInServer.route("suggest.ellaza.com", "/json/", SearchRoutes::suggest);
    }

    private static void suggest(StandInServer.Request request) throws IOException {
        String path = request.uri.getPath();
        String kind;
        if (path.endsWith("/getAutoSuggestKeyword.jsp")) {
            kind = "keyword";
        } else if (path.endsWith("/getAutoSuggestByline.jsp")) {
            kind = "line";
        } else if (path.endsWith("/getAutoSuggestBystation.jsp")) {
            kind = "station";
        } else {
            request.reply(404, "text/plain", ("no suggestion method " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String city = request.param("city") == null ? "" : request.param("city");
        String keyword = request.param("keyword") == null ? "" : request.param("keyword");
        StringBuilder results = new StringBuilder();
        for (String line : Files.readAllLines(StandInServer.data("search/suggest.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 4 || !f[0].equals(kind) || !f[1].equals(city)
                    || keyword.isEmpty() || !f[2].contains(keyword)) {
                continue;
            }
            if (results.length() > 0) {
                results.append(',');
            }
            results.append("{\"value\":").append(quote(f[2]));
            if ("line".equals(kind)) {
                results.append(",\"start\":").append(quote(f[3]))
                        .append(",\"end\":").append(quote(f.length > 4 ? f[4] : ""));
            } else {
                results.append(",\"area\":").append(quote(f[3]));
            }
            results.append('}');
        }
        request.reply(200, "text/plain; charset=utf-8", ("jsondata={\"parameters\":{\"keyword\":" + quote(keyword)
                + ",\"city\":" + quote(city) + "},\"results\":[" + results + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
