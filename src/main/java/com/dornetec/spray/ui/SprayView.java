/*
 * Draws 200 SprayParticles that stream in one color from an origin point, redrawing every frame.
 * Screen size, origin and frame time are static so the particles can read them. Callers move the
 * source with setOrigin, recolor with setColor and switch drawing with start and stop. The
 * particles are built once, on the first size change.
 */
package com.dornetec.spray.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SprayView extends View {
    private static int screenWidth, screenHeight;

    public static int originX = -1, originY = -1;
    /**
     * Milliseconds between the last two onDraw calls.
     */
    public static float deltaTime;

    /**
     * Used until setColor is called.
     */
    private int color = Color.WHITE;
    private ArrayList<SprayParticle> particles;
    private boolean running = false;
    private long currentTime = 0;
    private long lastTime = 0;

    public SprayView(Context context) {
        super(context);
    }

    public SprayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SprayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initParticles() {
        particles = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // Uses integer division, so on a 1080-wide screen the radii are 1 to 15 px. The
            // horizontal speed is 0.4 to 2.0 px per ms and always positive, so droplets travel
            // left.
            particles.add(new SprayParticle(
                    originX,
                    originY,
                    (((int)(Math.random() * 15) + 1) * screenWidth) / 1080,
                    (float)(Math.random() * 1.6 + 0.4) * screenWidth / 1080,
                    color
            ));
        }
        lastTime = currentTime = System.currentTimeMillis();
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public void start() {
        if (particles != null) {
            for (SprayParticle particle : particles) {
                particle.reset();
            }
        }
        running = true;
    }

    public void setOrigin(double x, double y) {
        originX = (int)x;
        // The cast truncates, so 123.9 becomes 123; particles pick up the new origin only on reset
        // or when they wrap off the screen.
        originY = (int)y;
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        currentTime = System.currentTimeMillis();
        deltaTime = currentTime - lastTime;
        canvas.drawARGB(0, 0, 0, 0);
        if (running && particles != null) {
            for (SprayParticle particle : particles) {
                particle.draw(canvas);
            }
        }
        // Requests the next frame so the animation keeps running.
        invalidate();
        lastTime = currentTime;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        if (originX == -1) {
            originX = screenWidth / 2;
            originY = screenHeight / 10;
        }
        // Later size changes update the bounds but keep the existing particles.
        if (particles == null) initParticles();
    }

    public void setColor(int color) {
        // Stored so that particles built later in initParticles also get this color.
        this.color = color;
        if (particles == null) return;
        for (SprayParticle particle : particles) {
            particle.setColor(color);
        }
    }
}
