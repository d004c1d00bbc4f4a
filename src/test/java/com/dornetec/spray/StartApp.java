/*
 * Runs as a test but asserts nothing. NATIVE graphics mode makes Canvas draw real pixels, so the
 * screens can be written to PNG files under target/ and their paths printed. The views animate by
 * the wall clock, so each step pairs real sleeps with looper idles, which advance Robolectric's
 * clock for posted work. The menu comes from the manifest's launcher entry, and the spray screen
 * from the intent that the start button fires; both are built by class name.
 */
package com.dornetec.spray;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app (run with mvn -B test -Dtest=StartApp): launches the
 * manifest's launcher activity, presses start, touches the spray, and saves a PNG of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity menu = launch(launcher.activityInfo.name, launch);
        // 4.2 s of real time covers the wait after which start appears without an ad answer;
        // idling 2 s of looper time then also runs the one-second interstitial answer.
        Thread.sleep(4200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        frames(menu.findViewById(R.id.particlesView), 30);
        save(menu, "menu.png");

        menu.findViewById(R.id.startButton).performClick();
        // Robolectric only records started intents, so the spray screen is built here from the
        // recorded component name.
        Intent next = shadowOf(menu).getNextStartedActivity();
        Activity spray = launch(next.getComponent().getClassName(), next);
        View sprayView = spray.findViewById(R.id.sprayView);
        long now = SystemClock.uptimeMillis();
        // The down event lands at 80% of the width and half the height, which moves the spray's
        // origin there and picks a colour.
        sprayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sprayView.getWidth() * 0.8f, sprayView.getHeight() * 0.5f, 0));
        // Sixty frames of 16 ms give particles time to appear and spread before the screenshot.
        frames(sprayView, 60);
        save(spray, "spray.png");
    }

    private static Activity launch(String className, Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
    }

    // The views time their frames by the wall clock: each frame waits 16 ms of it.
    private static void frames(View view, int count) throws InterruptedException {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < count; frame++) {
            Thread.sleep(16);
            // The looper clock moves by the same 16 ms as the real sleep, so posted work keeps
            // step with the animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        // The decor view covers the whole window, so the PNG shows the full screen rather than one
        // view.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
