/*
 * Runs as a JUnit method on AppTestBase, so the base class's stub server and per-test setup apply.
 * A loop drains the main looper, builds each activity the app asks to start with its own intent,
 * and ends once no new start has come for three seconds. If no start comes at all, it ends twenty
 * seconds after the welcome screen. The last activity built is then laid out at a fixed size,
 * drawn into a bitmap, and its visible texts are printed.
 */
package com.cylario.ytxhy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cylario.ytxhy.welcome.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test): the host's part under Robolectric. Starts the server replacement, launches
 * WelcomeActivity, follows the activities the app starts, prints the screen it reaches and writes a PNG of it.
 * Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        // setup() takes the welcome activity through create, start and resume, so its posted work
        // is queued on the main looper.
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the looper clock by 3.5 seconds, running any delayed messages due in that span.
        idleFor(3500);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            // getNextStartedActivity removes the intent it returns, so each start is built only
            // once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent with no component names no class, so it is skipped.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                idleFor(1500);
                // Each new screen resets the deadline to three seconds from now. A screen arriving
                // at 19 s therefore moves the end to 22 s, past the first 20-second limit.
                end = System.currentTimeMillis() + 3000;
            }
            // Sleeping lets background threads post their results before the next idle.
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out by hand at exactly 1080 by 1920 gives a picture of fixed size,
        // matching the bitmap drawn into below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the reached activity, for example target/MainActivity.png; FileOutputStream
        // replaces an existing file of that name.
        String png = "target/" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts(root));
        System.out.println("Picture: " + png);
    }
}
