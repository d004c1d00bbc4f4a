/*
 * Robolectric test of the spray screen. It checks that setup places SprayView's static origin at
 * the horizontal centre and a tenth of the way down. It then checks that each touch down moves the
 * origin and paints with one colour from SprayParticle.PALETTE, that a move relocates the origin,
 * and that a paused view draws nothing. Colours are read by drawing frames into CircleCanvas,
 * which records each drawCircle call.
 */
package com.dornetec.spray;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dornetec.spray.ui.CircleCanvas;
import com.dornetec.spray.ui.SprayParticle;
import com.dornetec.spray.ui.SprayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0; dispatchTouchEvent runs the
        // activity's listener synchronously, so the origin can be asserted straight after.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The one colour, without alpha, of the spray's particles in a frame. */
    private static int sprayColour(View spray) {
        Set<Integer> colours = new HashSet<>();
        // Particles wait some frames before they show.
        for (CircleCanvas.Circle circle : CircleCanvas.frames(spray, 20)) {
            // OR-ing 0xFF000000 forces alpha to 255, so particles that differ only in alpha count
            // as one colour; 0x80FF0000 becomes 0xFFFF0000.
            colours.add(circle.color() | 0xFF000000);
        }
        assertEquals(1, colours.size());
        return colours.iterator().next();
    }

    @Test
    public void sprayRunsFromTopCentreAndFollowsTouchesInPaletteColours() {
        // The origin is static and outlives earlier tests, so it is set to -1 first; the
        // assertions that follow can then only pass if setup wrote the centred values.
        SprayView.originX = SprayView.originY = -1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View spray = controller.get().findViewById(R.id.sprayView);
        assertEquals(spray.getWidth() / 2, SprayView.originX);
        assertEquals(spray.getHeight() / 10, SprayView.originY);

        Set<Integer> picked = new HashSet<>();
        // Thirty random picks are taken so that at least two distinct palette colours turn up, as
        // the final size check requires.
        for (int i = 0; i < 30; i++) {
            // The x coordinate follows the loop index, so every down lands on a new x that can be
            // checked at once.
            touch(spray, MotionEvent.ACTION_DOWN, i, 40);
            assertEquals(i, SprayView.originX);
            picked.add(sprayColour(spray));
        }
        touch(spray, MotionEvent.ACTION_MOVE, 50, 60);
        assertEquals(50, SprayView.originX);
        assertEquals(60, SprayView.originY);
        assertTrue(IntStream.of(SprayParticle.PALETTE).boxed().toList().containsAll(picked));
        assertTrue(picked.size() > 1);

        controller.pause();
        // A fresh CircleCanvas records nothing after pause, so the view has stopped drawing
        // particles.
        assertTrue(CircleCanvas.frames(spray, 1).isEmpty());
    }
}
