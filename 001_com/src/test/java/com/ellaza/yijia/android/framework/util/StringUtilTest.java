/*
 * Checks that URL-decoding characterFilter's output restores the text, so +, /, ? and % are each
 * escaped exactly once.
 */
package com.ellaza.yijia.android.framework.util;

import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;

import org.junit.Test;

/** StringUtil.characterFilter: a query value's special characters, escaped once. */
public class StringUtilTest {

    @Test
    public void filteredTextDecodesToTheOriginal() throws Exception {
        String text = "A+B/C?D%E";
        assertEquals(text, URLDecoder.decode(StringUtil.characterFilter(text), "UTF-8"));
    }
}
