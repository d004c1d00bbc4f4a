/*
 * Draws 250 SplashParticles that fly out from the view's center, redrawing continuously. Screen
 * size, origin and frame time live in static fields so the particles can read them. onSizeChanged
 * builds the particles and start and stop switch their drawing on and off. Each onDraw measures
 * the elapsed milliseconds and calls invalidate to get the next frame.
 */
package com.dornetec.spray.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SplashView extends View {
    private static int screenWidth, screenHeight;

    /**
     * Set once, to the horizontal center and a tenth of the height, while still -1; because these
     * fields are static, the values carry over to later instances.
     */
    public static int originX = -1, originY = -1;
    /**
     * Milliseconds since the previous frame; particles multiply their velocity by it.
     */
    public static float deltaTime;

    private ArrayList<SplashParticle> particles;
    private boolean running = false;
    private long currentTime = 0;
    private long lastTime = 0;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initParticles() {
        particles = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            particles.add(new SplashParticle(
                    screenWidth / 2,
                    screenHeight / 2,
                    (((int)(Math.random() * 30) + 1) * screenWidth) / 1080f,
                    (float)(Math.random() * 4 - 2) * screenWidth / 1080,
                    (float)(Math.random() * 4 - 2) * screenWidth / 1080));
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
            for (SplashParticle particle : particles) {
                // reset sends each particle to originX/originY, not to the center where it was
                // created.
                particle.reset();
            }
        }
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        currentTime = System.currentTimeMillis();
        deltaTime = currentTime - lastTime;
        canvas.drawARGB(0,0,0,0);
        if (running && particles != null) {
            for (SplashParticle particle : particles) {
                particle.draw(canvas);
            }
        }
        // Calling invalidate inside onDraw keeps frames coming even while stopped; stop only skips
        // drawing the particles.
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
        // Particles are rebuilt on every size change, which also restarts their delays.
        initParticles();
    }

    public void setColor(int color) {
        if (particles == null) return;
        for (SplashParticle particle : particles) {
            particle.setColor(color);
        }
    }
}
