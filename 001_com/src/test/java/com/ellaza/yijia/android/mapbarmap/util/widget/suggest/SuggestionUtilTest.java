/*
 * Tests SuggestionUtil through a Handler on the main looper that records every delivered entry as
 * text in heard. One test sends a bus-line request to the server that StandInServer.start() runs,
 * then polls the looper until something arrives. The other test calls onResponse directly with an
 * empty result list, an error status and a body that is not JSON, and none of these may produce a
 * message.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How SuggestionUtil reads the suggestion server's answer: "jsondata=" then JSON whose first entry
 * echoes the request; only an answer with suggestions reaches the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionUtilTest {
    private final List<String> heard = new ArrayList<String>();
    /**
     * The handler is bound to the main looper, so Robolectric's shadow looper decides when
     * messages run. msg.obj is read as a list of String arrays.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            for (String[] entry : (List<String[]>) msg.obj) {
                heard.add(Arrays.toString(entry));
            }
        }
    };

    @Test
    public void busLineSuggestionsJoinTheirEndStops() throws Exception {
        StandInServer.start();
        new SuggestionUtil(RuntimeEnvironment.getApplication(), handler).getSuggests(
                RuntimeEnvironment.getApplication(), SuggestionUtil.SuggestType.TYPE_BUS_LINE, "北京市", "33");
        // Polls at most 50 times. Each round advances the main looper's clock by 100 ms and sleeps
        // 20 ms of real time for the network thread, about one second of waiting in all.
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The first entry echoes the request, keyword 33 in 北京市. The second is a line name with
        // its two end stops joined by a space.
        assertEquals("[[33, 北京市], [332路, 颐和园 动物园]]", heard.toString());
    }

    @Test
    public void answersWithoutSuggestionsReachNoOne() {
        String none = "jsondata={\"parameters\":{\"keyword\":\"1\",\"city\":\"北京市\"},\"results\":[]}";
        String one = none.replace("[]", "[{\"value\":\"1号线\",\"area\":\"\"}]");
        SuggestionUtil util = new SuggestionUtil(RuntimeEnvironment.getApplication(), handler);
        util.onResponse(200, "OK", none.getBytes(StandardCharsets.UTF_8));
        // A 500 status is refused even though its body holds one suggestion.
        util.onResponse(500, "Server Error", one.getBytes(StandardCharsets.UTF_8));
        util.onResponse(200, "OK", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        // Runs every queued message, so a post from any of the three answers would show up in
        // heard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", heard.toString());
    }
}
