package com.ellaza.yijia.android.mapbarmap.util;

public class DateTimeHelper {

    public static long getMillisByDay(int dayAmount) {
        // The arithmetic is in long, so 25 days and more (past int's 2,147,483,647 ms) do not wrap.
        return dayAmount * 24L * 60 * 60 * 1000;
    }

}
