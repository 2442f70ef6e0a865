/*
 * Builds the launcher activity at a fixed 800x480 landscape size with native graphics. It runs the
 * app for about ten seconds of looper time, prints every visible text, and draws the decor view
 * into a PNG. The checks are limited to there being a launcher intent at all.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher (MapViewActivity, the manifest's first launcher Activity, with
 * NaviApplication) under Robolectric, prints the text on screen and writes a screenshot under
 * target/. Run with the command README.md gives; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = TestSupport.launcher();
        assertNotNull("the manifest names no launcher", launch);
        // setup runs create, start, resume and visible in turn.
        Activity activity = TestSupport.build(launch).setup().get();
        // splash, engine init and the map home come through the main looper and the dispatcher
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("=== on screen ===");
        System.out.print(TestSupport.text(root));

        // The bitmap takes the decor view's laid-out size, which follows the qualifiers; at mdpi
        // one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; target/ must exist or opening
        // the stream throws.
        File png = new File("target/start-001_com.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }
}
