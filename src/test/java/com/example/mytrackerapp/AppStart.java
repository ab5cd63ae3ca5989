/*
 * Walks the app's screens without a device: each pass builds the activity named by the current
 * intent, advances the main looper's clock, draws the window into a PNG and moves on to the
 * activity that one started. The walk ends when no activity was started or after ten screens.
 */
package com.example.mytrackerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the launcher activity, lets its timers run and follows each started
 * activity, saving a picture of every screen under target/screens. Run by the README's start
 * command, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 0; intent != null && n < 10; n++) {
            // The intent names its class only by component, so the class is loaded by name, and
            // the result needs the unchecked cast.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advancing 12 seconds of looper time runs the delayed tasks that timers on the screen
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Files are numbered in walk order: pass 3 writes a file starting with 03- and ending
            // with the activity's simple class name and .png.
            File file = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + file);
            // Only the first activity this screen started is followed; a null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
