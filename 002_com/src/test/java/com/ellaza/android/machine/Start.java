/*
 * Drives one start of the app to look at it rather than check it. It binds AppService the way
 * MachineTestSupport.bindAppService does, builds MainActivity and lets two seconds of looper time
 * pass. It then walks the decor view's tree, printing the text of every visible non-empty
 * TextView, and draws the same view into a bitmap that it saves as a PNG. Unlike the tests, it
 * resets no statics and asserts nothing.
 */
package com.ellaza.android.machine;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.machine.service.AppService;
import com.ellaza.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher (MainActivity) under Robolectric, prints the text on screen and writes a
 * screenshot under target/. Run with the command README.md gives; the normal test run leaves it out.
 * Robolectric binds no service by itself: the start binds the app's Bluetooth service (AppService)
 * in process, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The request server starts before the app, so that calls made during startup get answers.
        StandInServer.start();
        Intent bind = new Intent("com.ellaza.android.machine.service.AppService")
                .setPackage("com.ellaza.android.machine");
        AppService service = Robolectric.buildService(AppService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), AppService.class),
                service.onBind(bind));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let delayed startup work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("=== on screen ===");
        System.out.print(text);

        // The bitmap takes the size the decor view was laid out at, and at the qualifiers' mdpi
        // density one dp is one pixel. A view that was never laid out would have zero size, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and target/ must already exist
        // there or FileOutputStream throws.
        File png = new File("target/start-002_com.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 does not change the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is invisible or gone is skipped together with all its children, so text on
        // hidden pages stays out of the listing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out, and each text found ends with a newline. The walk is
        // depth first, so texts come in the order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
