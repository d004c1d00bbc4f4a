/*
 * Captures particle drawing for tests: a Canvas whose drawCircle only notes position and paint
 * colour, and a helper that draws a view several times into one such canvas. Only circle calls are
 * captured; other drawing goes to the plain Canvas.
 */
package com.dornetec.spray.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Records the circles that a view draws: the particles of a frame. */
public class CircleCanvas extends Canvas {

    public record Circle(float x, float y, int color) {}

    final List<Circle> circles = new ArrayList<>();

    @Override
    public void drawCircle(float x, float y, float radius, Paint paint) {
        // The radius is dropped and nothing is rasterised; the colour includes the paint's alpha.
        circles.add(new Circle(x, y, paint.getColor()));
    }

    /** Draws count frames and returns the circles of the last. */
    public static List<Circle> frames(View view, int count) {
        CircleCanvas canvas = new CircleCanvas();
        for (int i = 0; i < count; i++) {
            // Clearing before each draw leaves only the last frame's circles; a count of 0 returns
            // an empty list.
            canvas.circles.clear();
            view.draw(canvas);
        }
        // The live list is returned, not a copy.
        return canvas.circles;
    }
}
