package com.ellaza.yijia.android.mapbarmap.util;

public class DateTimeHelper {

    public static int getMillisByDay(int dayAmount) {
        // The arithmetic is in int, so the result fits only up to 24 days (2,073,600,000 ms).
        // Larger values wrap around.
        return dayAmount * 24 * 60 * 60 * 1000;
    }

}
