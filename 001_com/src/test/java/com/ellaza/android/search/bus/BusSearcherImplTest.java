/*
 * Checks that searchTransferDetail puts the width and the transfer link into the URL as separate
 * parameters. The RequestRecorder shadow keeps the address of each request.
 */
package com.ellaza.android.search.bus;

import static org.junit.Assert.assertTrue;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.net.RequestRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RequestRecorder.class)
public class BusSearcherImplTest {

    @Test
    public void transferDetailSendsWidthAndLinkAsTheirOwnParameters() {
        BusSearcherImpl searcher = new BusSearcherImpl(RuntimeEnvironment.getApplication());
        searcher.setOnResultListener(new SearcherListener() {
            public void onResult(Object data, int type, int code) {
            }
        });
        // a transfer's link as the transfer list gives it (DataAnalysis.getBusTransfer)
        searcher.searchTransferDetail("l=1", "故宫", "西单", 800, 480);
        // The search's request is the last address recorded.
        String url = RequestRecorder.urls.get(RequestRecorder.urls.size() - 1);
        // 480 must appear as wi, and the link l=1 must follow as its own parameter, ahead of
        // tp=7_2.
        assertTrue(url, url.contains("&wi=480&l=1&tp=7_2"));
    }
}
