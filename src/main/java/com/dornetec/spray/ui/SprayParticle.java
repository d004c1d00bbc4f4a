/*
 * Moves and draws one droplet of the spray effect. After a delay in frames it moves by its
 * velocity and drifts up or down, and leaving the screen sends it back to SprayView's current
 * origin.
 */
package com.dornetec.spray.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SprayParticle {

    public static final int[] PALETTE = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.WHITE, 0xFFFF9900};

    protected float x, y, radius, velocityX, velocityY;
    protected int delay, age, alpha;
    protected Paint paint;


    public SprayParticle(float x, float y, float radius, float velocityX, int color) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.velocityX = velocityX;
        // The vertical speed is a random fraction between -0.5 and 0.5 of the horizontal speed,
        // which spreads the droplets.
        this.velocityY = (float)(velocityX * (Math.random() - 0.5));
        // With velocityX 0.4 on a 1080-wide screen, 5 / 0.4 = 12.5 is cast to 12 frames; velocityX
        // 2.0 gives 2 frames.
        this.delay = (int)(5 / velocityX) * SprayView.getScreenWidth() / 1080;
        this.age = 0;
        this.alpha = (int)(Math.random() * 128) + 128;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setAlpha(alpha);
    }

    public void reset() {
        this.age = 0;
        this.x = SprayView.originX;
        this.y = SprayView.originY;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
        // Applied again because Paint.setColor overwrites the alpha.
        this.paint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        if (age <= delay) {
            age++;
            return;
        }
        x -= velocityX * SprayView.deltaTime;
        y -= velocityY * SprayView.deltaTime;
        if (x < 0 || y < 0 || y > SprayView.getScreenHeight() || x > SprayView.getScreenWidth()) {
            x = SprayView.originX;
            y = SprayView.originY;
        }
        canvas.drawCircle(x, y, radius, paint);
    }
}
