/*
 * Hosts the full-screen SprayView and drives it from touches: a finger going down picks a random
 * colour from SprayParticle.PALETTE and, like a drag, moves the spray's origin under the finger,
 * while pause and resume stop and start the view's animation.
 */
package com.dornetec.spray;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dornetec.spray.ui.SprayParticle;
import com.dornetec.spray.ui.SprayView;

/**
 * Spray screen. A touch moves the spray's origin to the finger, and each new touch picks a colour.
 */
public class MainActivity extends AppCompatActivity {

    SprayView sprayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sprayView = findViewById(R.id.sprayView);
        sprayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Math.random() lies in [0, 1), so truncating its product with the palette
                        // length always gives an index from 0 to length - 1; for a length of 5,
                        // 0.99 gives 4.
                        sprayView.setColor(SprayParticle.PALETTE[(int)(Math.random() * SprayParticle.PALETTE.length)]);
                        // Falls through: a new touch also moves the origin.
                    case MotionEvent.ACTION_MOVE:
                        sprayView.setOrigin(event.getX(), event.getY());
                        // Returning true for the down event claims the gesture, so Android keeps
                        // sending this listener the moves that follow.
                        return true;
                    default:
                        // Up, cancel and other actions are left unhandled.
                        return false;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with start() in onResume, so the view animates only while the activity is in the
        // foreground; the tests check that no particles are drawn after pause.
        sprayView.stop();
    }

    @Override
    protected void onResume() {
        sprayView.start();
        super.onResume();
    }
}
