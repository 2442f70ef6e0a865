package com.ellaza.yijia.android.mapbarmap.datastore.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NTTJsonUtilTest {

    @Test
    public void stringsAreWrittenAsJsonStrings() throws Exception {
        JSONArray array = new JSONArray(NTTJsonUtil.ObjectsToJson(Arrays.asList("a \"b\"", "c")));
        assertEquals("a \"b\"", array.getString(0));
        assertEquals("c", array.getString(1));
    }
}
