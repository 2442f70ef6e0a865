/*
 * Checks NTTJsonUtil in both directions: JSON objects to instances of a given class, and a list of
 * strings to a JSON array.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NTTJsonUtilTest {

    /**
     * Has a name member but no code member, so the "code" key in the first object has nowhere to
     * go.
     */
    public static class City {
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }

    @Test
    public void keysWithoutAFieldAreSkipped() {
        List<?> cities = NTTJsonUtil.JsonToObject(City.class,
                "[{\"name\":\"北京\",\"code\":\"110000\"},{\"name\":\"上海\"}]");
        // Both objects yield an instance; the unmatched key neither fails the call nor drops an
        // object.
        assertEquals(2, cities.size());
        assertEquals("北京", ((City) cities.get(0)).name);
        assertEquals("上海", ((City) cities.get(1)).name);
    }

    @Test
    public void stringsAreWrittenAsJsonStrings() throws Exception {
        // The embedded quotes must be escaped for JSONArray to parse the output and give the
        // string back unchanged.
        JSONArray array = new JSONArray(NTTJsonUtil.ObjectsToJson(Arrays.asList("a \"b\"", "c")));
        assertEquals("a \"b\"", array.getString(0));
        assertEquals("c", array.getString(1));
    }
}
