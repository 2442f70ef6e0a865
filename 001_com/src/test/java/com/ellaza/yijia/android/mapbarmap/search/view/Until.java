/*
 * Polls a condition on the test thread and lets the app run between checks through
 * MapHomeDriver.idle.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import static org.junit.Assert.fail;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;

import java.util.function.BooleanSupplier;

/** Lets the app work until a condition holds: the search's answers cross threads and the network. */
public final class Until {
    private Until() {
    }

    public static void until(String what, BooleanSupplier done) {
        // Sixty checks, each followed by an idle; a condition that first holds after the last idle
        // still fails, because it is not checked again.
        for (int i = 0; i < 60; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            MapHomeDriver.idle(1);
        }
        fail("waited 60 s in vain for " + what);
    }
}
