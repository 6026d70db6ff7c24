/*
 * Drives CircleProgressView under Robolectric and checks that an animated value change reaches its
 * target, both from rest and while the view is spinning. The tests read and write the view's
 * package-visible fields directly, shorten the animation to 200 ms, and pump the main looper until
 * the state returns to IDLE.
 */
package com.ralvetec.client.widget.circleprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressViewTest {
    // Animation progress is measured on the wall clock, so real time has to pass between frames.
    private static void runUntilIdle(CircleProgressView view) throws InterruptedException {
        // A ten-second cap ends the loop if the view never reaches IDLE, so the later assertion
        // fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(5);
            // Advancing the looper by one frame delay runs the next posted frame, and the short
            // sleep before it lets real time advance between frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(view.frameDelayMillis));
        } while (view.animationState != AnimationState.IDLE && System.currentTimeMillis() < deadline);
    }

    @Test
    public void setValueAnimatedMovesToTheValue() throws Exception {
        CircleProgressView view = new CircleProgressView(RuntimeEnvironment.getApplication());
        view.animationDuration = 200;
        view.setValueAnimated(60);
        shadowOf(Looper.getMainLooper()).idle();
        // One idle pass starts the animation but cannot finish it, because almost no real time has
        // passed yet.
        assertEquals(AnimationState.ANIMATING, view.animationState);
        runUntilIdle(view);
        assertEquals(60f, view.getCurrentValue(), 0.001f);
    }

    @Test
    public void valueSetWhileSpinningNotifiesAnimationAfterSpin() throws Exception {
        CircleProgressView view = new CircleProgressView(RuntimeEnvironment.getApplication());
        view.animationDuration = 200;
        view.spinSpeed = 20;
        List<AnimationState> states = new ArrayList<>();
        view.setOnAnimationStateChangedListener(states::add);
        view.spin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AnimationState.SPINNING, view.animationState);
        view.setValueAnimated(40);
        runUntilIdle(view);
        // The listener must have seen the hand-off state, not only a plain animation start.
        assertTrue(states.contains(AnimationState.START_ANIMATING_AFTER_SPINNING));
        assertEquals(40f, view.getCurrentValue(), 0.001f);
    }
}
