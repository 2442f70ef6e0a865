/*
 * Pins the rules that LicenseCheck's static methods follow. getVerityState sorts an expiry
 * calendar into NONE, NORMAL or LONG, depending on the time of day and a year boundary. changeImei
 * turns a device id into three parts, six, two and six characters long, joined by dashes.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import static org.junit.Assert.assertEquals;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the licence check rests on: a package's expiry and the device id it is bound to. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    /**
     * Builds the calendar from the default time zone at call time, so it must be called after the
     * zone is changed.
     */
    private static GregorianCalendar todayAt(int hour) {
        GregorianCalendar day = new GregorianCalendar();
        return new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH), hour, 0, 0);
    }

    @Test
    public void expiryIsComparedWithTheTimeOfDay() {
        TimeZone saved = TimeZone.getDefault();
        // a time zone where it is now between 11:00 and 12:59
        int utcHour = Instant.now().atZone(ZoneOffset.UTC).getHour();
        // The offset is 11 minus the current UTC hour, so local time reads 11. For example, UTC
        // 03:xx gives GMT+08:00, and UTC 23:xx gives GMT-12:00. %+03d always writes the sign and
        // two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 11 - utcHour)));
        try {
            // 13:00 today has not passed (on a 12-hour clock it reads "01", before "11")
            assertEquals(LicenseCheck.VipType.NORMAL, LicenseCheck.getVerityState(todayAt(13)));
            // 10:00 today has already passed, so it gives NONE.
            assertEquals(LicenseCheck.VipType.NONE, LicenseCheck.getVerityState(todayAt(10)));
        } finally {
            // Restores the zone even when an assertion fails, so later tests see the usual
            // default.
            TimeZone.setDefault(saved);
        }
        // Calendar months start at 0, so 11 here is December and 0 below is January. The last hour
        // before the year boundary gives NORMAL; the first instant after it gives LONG.
        assertEquals(LicenseCheck.VipType.NORMAL,
                LicenseCheck.getVerityState(new GregorianCalendar(2028, 11, 31, 23, 0, 0)));
        assertEquals(LicenseCheck.VipType.LONG,
                LicenseCheck.getVerityState(new GregorianCalendar(2029, 0, 1, 0, 0, 0)));
    }

    @Test
    public void deviceIdIsSentAsSixTwoSix() {
        // A 15-digit id keeps its first 14 digits, grouped 6-2-6; the last digit is dropped.
        assertEquals("354812-04-123456", LicenseCheck.changeImei("354812041234567"));
        // A short id is padded with zeros to fill all three groups.
        assertEquals("123450-00-000000", LicenseCheck.changeImei("12345"));
        // A single blank character is not padded: the output keeps blanks around the two dashes.
        assertEquals(" - - ", LicenseCheck.changeImei(" "));
    }
}
