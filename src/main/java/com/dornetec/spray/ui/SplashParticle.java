/*
 * Moves and draws one dot of the menu splash animation. It waits a number of frames, then moves by
 * its velocity times SplashView's frame time, and jumps back to its start point when it leaves the
 * screen.
 */
package com.dornetec.spray.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SplashParticle {

    public static final int[] PALETTE = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.WHITE, 0xFFFF9900};

    protected float x, y, startX, startY, radius, velocityX, velocityY;
    protected int delay, age, color, alpha;
    protected Paint paint;


    public SplashParticle(float x, float y, float radius, float velocityX, float velocityY) {
        this.x = x;
        this.startX = x;
        this.y = y;
        this.startY = y;
        this.radius = radius;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        // This is the number of frames to wait: velocityX 1.0 on a 1080-wide screen gives (int)(5
        // / 1.0) * 1080 / 1080 = 5. A negative velocityX gives a negative delay, so the dot moves
        // at once.
        this.delay = (int)(5 / velocityX) * SplashView.getScreenWidth() / 1080;
        this.age = 0;
        this.color = PALETTE[(int)(Math.random() * PALETTE.length)];
        this.alpha = (int)(Math.random() * 128) + 128;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setAlpha(alpha);
    }

    public void reset() {
        this.age = 0;
        this.x = SplashView.originX;
        this.y = SplashView.originY;
    }

    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        // Paint.setColor also replaces the alpha, so the particle's own alpha has to be applied
        // again.
        this.paint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        if (age <= delay) {
            age++;
            return;
        }
        // Subtracting means positive velocities move left and up; with velocityX 0.5 and a 16 ms
        // frame, x falls by 8 px.
        x -= velocityX * SplashView.deltaTime;
        y -= velocityY * SplashView.deltaTime;
        if (x < 0 || y < 0 || y > SplashView.getScreenHeight() || x > SplashView.getScreenWidth()) {
            x = startX;
            y = startY;
        }
        canvas.drawCircle(x, y, radius, paint);
    }
}
