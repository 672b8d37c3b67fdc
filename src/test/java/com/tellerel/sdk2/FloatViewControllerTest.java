/*
 * Follows the floating ball through the example game under Robolectric. The test finds the ball
 * among the window manager's views and advances the main looper 8 seconds to see it fade and shift
 * left. It then drags the ball to the right side to see it dock, and pauses the activity to see it
 * removed. Helpers list the ball views and send a touch event at a point.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.floatview.FloatView;
import com.weltania.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FloatViewControllerTest {

    private static List<View> balls(GameActivity game) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
        // Only FloatView instances count, so any other window views are ignored.
        return windowManager.getViews().stream().filter(view -> view instanceof FloatView).collect(Collectors.toList());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void ballShowsOnResumeHidesAtItsSideDocksAndLeavesOnPause() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // After two resumes exactly one ball must exist, so the second resume must not add
        // another.
        controller.pause().resume();
        List<View> balls = balls(controller.get());
        assertEquals(1, balls.size());
        View ball = balls.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball starts at the left edge, x 0.
        assertEquals(0, params.x);

        // Eight seconds of looper time lets delayed animations finish: alpha reaches 0.7 and the
        // ball is shifted left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0.7F, ball.getAlpha(), 0.001F);
        assertTrue(ball.getTranslationX() < 0);

        int width = ball.getResources().getDisplayMetrics().widthPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // A touch restores the translation at once.
        assertEquals(0, ball.getTranslationX(), 0.001F);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touch(ball, MotionEvent.ACTION_MOVE, width - 20, 300);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 300);
        // Releasing near the right side docks the ball at an x of at least the screen width.
        assertTrue(params.x >= width);

        controller.pause();
        // Idling lets the removal run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ball.isAttachedToWindow());
        assertTrue(balls(controller.get()).isEmpty());
    }
}
