/*
 * Checks, through the RequestRecorder shadow, that favoriteAdd escapes each value so it stays
 * inside its own query parameter.
 */
package com.ellaza.android.search.favorite;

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
public class FavoriteSearcherImplTest {

    @Test
    public void addedFavoriteKeepsEachValueInItsOwnParameter() {
        FavoriteSearcherImpl searcher = new FavoriteSearcherImpl(RuntimeEnvironment.getApplication());
        searcher.setOnResultListener(new SearcherListener() {
            public void onResult(Object data, int type, int code) {
            }
        });
        searcher.favoriteAdd("1", "A&B=C", "116.39719,39.91667", null, "东长安街 1号", "", "", "u1", "北京市");
        String url = RequestRecorder.urls.get(RequestRecorder.urls.size() - 1);
        // The & and = in "A&B=C" become %26 and %3D, and the latlon comma becomes %2C. The empty
        // description stays "dec=". Each of the address's characters comes out as two escaped
        // bytes, and its space as +.
        assertTrue(url, url.contains("&name=A%26B%3DC&latlon=116.39719%2C39.91667&dec=&address=%B6%AB%B3%A4%B0%B2%BD%D6+1%BA%C5&"));
    }
}
