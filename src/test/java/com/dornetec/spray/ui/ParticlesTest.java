/*
 * Robolectric tests of the particle views and the particles themselves. They check that
 * SplashView.setColor recolours particles that already exist, and that a colour given to SprayView
 * before start() reaches particles built later. They also check that a particle leaving the view
 * comes back: a splash particle where it was built, a spray particle at SprayView's static origin.
 * The static deltaTime and origin values are set directly, so particle motion is fixed.
 */
package com.dornetec.spray.ui;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticlesTest {

    /** Every circle has the colour, and the particles keep alphas of their own. */
    private static void assertRecoloured(int colour, List<CircleCanvas.Circle> circles) {
        Set<Integer> alphas = new HashSet<>();
        for (CircleCanvas.Circle circle : circles) {
            // OR-ing 0xFF000000 compares colours without alpha, so 0x90FF0000 matches Color.RED.
            assertEquals(colour, circle.color() | 0xFF000000);
            // The alpha must be at least 128, which is 0x80.
            assertTrue(Color.alpha(circle.color()) >= 128);
            alphas.add(Color.alpha(circle.color()));
        }
        // At least two distinct alphas show that recolouring kept each particle's own alpha rather
        // than overwriting it.
        assertTrue(alphas.size() > 1);
    }

    @Test
    public void splashSetColorRecoloursEveryParticle() {
        SplashView splash = new SplashView(RuntimeEnvironment.getApplication());
        // Layout gives the view its 320×480 size before particles are started.
        splash.layout(0, 0, 320, 480);
        splash.start();
        splash.setColor(Color.RED);
        assertRecoloured(Color.RED, CircleCanvas.frames(splash, 1));
    }

    @Test
    public void sprayKeepsItsColourForParticlesBuiltLater() {
        SprayView spray = new SprayView(RuntimeEnvironment.getApplication());
        spray.setColor(Color.BLUE);
        spray.layout(0, 0, 320, 480);
        spray.start();
        // Twenty frames are drawn because spray particles wait some frames before they show.
        assertRecoloured(Color.BLUE, CircleCanvas.frames(spray, 20));
        spray.setColor(Color.GREEN);
        // One frame after the change is enough: every visible particle must already have the new
        // colour.
        assertRecoloured(Color.GREEN, CircleCanvas.frames(spray, 1));
    }

    @Test
    public void particlesLeavingTheViewComeBack() {
        new SprayView(RuntimeEnvironment.getApplication()).layout(0, 0, 320, 480);
        // These fields are static and shared across tests, so they are set here before any
        // particle is drawn.
        SplashView.deltaTime = SprayView.deltaTime = 1;
        SprayView.originX = 30;
        SprayView.originY = 40;
        // A splash particle comes back where it was built, not at the origin it is reset to; a
        // spray particle comes back at the spray's current origin.
        SplashParticle splash = new SplashParticle(100, 200, 5, 1000, 0);
        splash.reset();
        SprayParticle spray = new SprayParticle(100, 200, 5, 1000, Color.WHITE);
        CircleCanvas canvas = new CircleCanvas();
        // circles is never cleared in this loop, so the two expected circles are every circle both
        // particles drew over both frames.
        for (int frame = 0; frame < 2; frame++) {
            splash.draw(canvas);
            spray.draw(canvas);
        }
        // Colours are read from each particle's paint after drawing, so only positions and order
        // are really under test.
        assertEquals(List.of(new CircleCanvas.Circle(100, 200, splash.paint.getColor()),
                new CircleCanvas.Circle(30, 40, spray.paint.getColor())), canvas.circles);
    }
}
