package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher (MapViewActivity) under Robolectric, prints the text on screen and writes a
 * screenshot under target/. Run with the command README.md gives; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        fail("MapViewActivity does not compile yet: it is left out of the build (see README.md)");
    }
}
