/*
 * Builds its own server and points RetrofitClient at it through the static SERVER_URL, because the
 * class does not extend AppTestCase. It then launches MainActivity and follows the first activity
 * that it starts, if it starts one. Finally it draws that window at 1080x1920.
 */
package com.garbetix.packfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the server stand-in on 127.0.0.1 with the app pointed at it, then
 * MainActivity under Robolectric, then the screen it opens, saved as a PNG whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ServerStandIn server = new ServerStandIn(0);
        // Set before any activity is built, so requests made during setup already use this URL.
        RetrofitClient.SERVER_URL = server.url();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(shown).getNextStartedActivity();
        // Robolectric records started activities but does not launch them. The target class is
        // therefore loaded from the intent's component name and built with that intent.
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // Runs all work posted during setup so the drawn screen matches its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = shown.getWindow().getDecorView();
        // The decor view is never attached to a real display, so it must be measured and laid out
        // at the bitmap size before draw. Otherwise it has zero size. The NATIVE graphics mode
        // makes draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory. FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("server stand-in at " + server.url() + ", " + shown.getClass().getSimpleName()
                + " showing, picture: " + file);
        server.stop();
    }
}
