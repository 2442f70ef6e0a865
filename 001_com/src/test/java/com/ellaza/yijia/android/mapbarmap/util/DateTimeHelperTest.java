/*
 * Checks that DateTimeHelper.getMillisByDay turns whole days into milliseconds.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** DateTimeHelper.getMillisByDay: days in milliseconds. */
public class DateTimeHelperTest {

    @Test
    public void thirtyDaysInMillis() {
        // 30 days × 86,400,000 ms a day.
        assertEquals(2592000000L, DateTimeHelper.getMillisByDay(30));
    }
}
