/*
 * Starts the stub server and the app under Robolectric, then reaches a screen in one of two ways:
 * it follows the launcher to the activity it starts, or it signs in with the start.user and
 * start.password system properties. It prints that screen's visible texts and draws its decor view
 * into a PNG under target/screens. It runs as a JUnit test so that Robolectric supplies the
 * Android runtime, and NATIVE graphics mode makes the draw produce real pixels.
 */
package com.rallabex.android.scenes.tabpages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.Backend;
import testsupport.Screens;

/**
 * The README's start command (not part of the test suite): starts the stand-in server, launches the launcher,
 * follows it to the screen it opens, prints that screen's texts and writes its picture to target/screens/.
 * With -Dstart.user=... -Dstart.password=... it signs in first through the login screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        System.out.println("stand-in server: " + Backend.start().baseUrl());
        // The empty default picks the launcher path; any other value signs in, with an empty
        // password when start.password is not set.
        String user = System.getProperty("start.user", "");
        Activity shown;
        if (user.isEmpty()) {
            MainActivity main = Screens.launch(MainActivity.class, null).create().get();
            // Only create() runs on the launcher, so an activity it starts is captured here rather
            // than run; null means the launcher itself is the screen to show.
            Intent next = shadowOf(main).getNextStartedActivity();
            shown = next == null ? main
                    : (Activity) Screens.launch(classOf(next), next).setup().get();
        } else {
            shown = Screens.signedInMain(user, System.getProperty("start.password", ""));
        }
        // Runs queued main-looper work so loads and layout finish before the texts are read and
        // the view is drawn.
        Screens.idle();
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getSimpleName());
        for (String text : Screens.texts(root)) {
            System.out.println("  " + text);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, shown.getClass().getSimpleName() + ".png");
        // A view that was never laid out reports a width or height of 0, which createBitmap
        // rejects, so each side is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Rebuilds the activity class from the intent's component name; a missing class is
            // rethrown unchecked so the test fails.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
