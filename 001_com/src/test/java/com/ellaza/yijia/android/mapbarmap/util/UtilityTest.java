/*
 * Checks which direction sector Utility.getDirection gives for points above and left of the origin
 * as the slope grows steeper.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Utility.getDirection's eight sectors (east 1, north 3, north-west 4, west 5), y growing north.
 */
public class UtilityTest {

    @Test
    public void pointUpAndLeftIsWestWhenShallowAndNorthWhenSteep() {
        Utility.Point center = new Utility.Point(0, 0);
        assertEquals(5, Utility.getDirection(center, new Utility.Point(-10, 1)));
        // At a 45° slope, (-10, 10), the expected sector is north-west.
        assertEquals(4, Utility.getDirection(center, new Utility.Point(-10, 10)));
        assertEquals(3, Utility.getDirection(center, new Utility.Point(-1, 10)));
    }
}
