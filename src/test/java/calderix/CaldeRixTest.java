/*
 * Robolectric tests on the wheel inside a launched FullscreenActivity on a fixed landscape screen
 * of 820 by 400 dp at mdpi. They drive the wheel either with real MotionEvents through
 * dispatchTouchEvent, which go through its gesture detection, or by passing GestureData straight
 * to OnGestureDetected. Afterwards they run the main looper so that posted work such as inertia
 * and the finish callback takes place. listen records the listener's callbacks as words in heard,
 * so the order can be checked with a regex. The prompt preference is put back to true after each
 * test.
 */
package calderix;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import net.galdero.dev.magic_cinema_viewfinder_free.FullscreenActivity;
import net.galdero.dev.magic_cinema_viewfinder_free.Global;
import net.galdero.dev.magic_cinema_viewfinder_free.Launch;
import net.galdero.dev.magic_cinema_viewfinder_free.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land-mdpi")
public class CaldeRixTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from a fresh activity
     * and wheel.
     */
    private FullscreenActivity app = Launch.app().get();

    /**
     * Child 1 of wheel_layout is the wheel and child 2 the pointer, so these tests depend on the
     * layout's child order.
     */
    private CaldeRix wheel = (CaldeRix) ((ViewGroup) app.findViewById(R.id.wheel_layout)).getChildAt(1);

    private final StringBuilder heard = new StringBuilder();

    @After
    public void restorePreferences() {
        // Global is static and outlives the test, and the activity tests expect a prompt by
        // default.
        Global.global_pref_prompt_when_editing = true;
    }

    private void listen() {
        wheel.setOnScaleMovedListener(new CaldeRix.OnScaleMovedListener() {
            public void onScaleStartedMove(CaldeRix caldeRix) {
                heard.append("start ");
            }

            public void onScaleMoved(CaldeRix caldeRix, float currFocusDistance) {
                heard.append("move ");
            }

            public void onScaleFinishedMove(CaldeRix caldeRix) {
                heard.append("finish ");
            }
        });
    }

    private void touch(long downTime, long time, int action, float y) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; x stays at 60,
        // inside the wheel, and only y changes.
        wheel.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + time, action, 60, y, 0));
    }

    private void gesture(int type, float deltaY) {
        wheel.OnGestureDetected(new GestureData(type, deltaY));
        // Runs whatever the gesture posted on the main looper before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dragMovesThePointerAndTheAppHearsStartMovesAndFinish() {
        listen();
        long down = SystemClock.uptimeMillis();
        // A downward touch at y 300, five moves of 40 px up at 20 ms intervals, then release at
        // 100: 200 px up, which carries the distance below its start of 50.
        touch(down, 0, MotionEvent.ACTION_DOWN, 300);
        for (int i = 1; i <= 5; i++)
            touch(down, 20 * i, MotionEvent.ACTION_MOVE, 300 - 40 * i);
        touch(down, 120, MotionEvent.ACTION_UP, 100);
        shadowOf(getMainLooper()).idle();

        assertTrue(wheel.getCurrFocusDistance() < 50);
        // Straight after release the listener has heard start and moves but no finish yet.
        assertTrue(heard.toString(), heard.toString().matches("start (move )+"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of idling there is one more move, then the finish.
        assertTrue(heard.toString().endsWith("move finish "));
    }

    @Test
    public void flingRunsOnAndStopsAtTheEndClamped() {
        listen();
        // A velocity of -40000 carries the wheel to its low end; it must stop at exactly 7 and
        // report finish once.
        gesture(2, -40000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(7f, wheel.getCurrFocusDistance(), 0.001f);
        assertTrue(heard.toString(), heard.toString().matches("start (move )+finish "));
        gesture(2, 40000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The opposite fling ends clamped at the high end of 300.
        assertEquals(300f, wheel.getCurrFocusDistance(), 0.01f);
    }

    @Test
    public void scrollAndFlingBeforeAnyListenerIsSet() {
        // Scrolls and flings must not fail when no listener is set.
        wheel.setOnScaleMovedListener(null);
        gesture(1, 40);
        gesture(2, -4000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(wheel.getCurrFocusDistance() < 50);
    }

    @Test
    public void slowDragNextTo50SnapsTo50WithAVibration() {
        // 51 is within 3% of the sticky 50, because 3% of 50 is 1.5. Four 3 px scrolls bring it
        // inside the capture band of 0.5, where it snaps to 50 and vibrates for 50 ms.
        wheel.setCurrentFocusDistance(51);
        for (int i = 0; i < 4; i++)
            gesture(1, 3);
        assertEquals(50f, wheel.getCurrFocusDistance(), 0.002f);
        assertEquals(50, ((ShadowVibrator) shadowOf(app.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    @Test
    public void doubleTapLocksAndASecondUnlocks() {
        long down = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the same place make a double tap, so the wheel locks.
        touch(down, 0, MotionEvent.ACTION_DOWN, 200);
        touch(down, 50, MotionEvent.ACTION_UP, 200);
        touch(down + 150, 0, MotionEvent.ACTION_DOWN, 200);
        touch(down + 150, 50, MotionEvent.ACTION_UP, 200);
        shadowOf(getMainLooper()).idle();

        assertTrue(wheel.isLocked());
        assertEquals(app.getString(R.string.wheel_locked), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getResources().getColor(R.color.calderixWheelBackgroundLight), wheel.mUnderlayView.getBackColor());
        gesture(1, 100);
        // While locked a 100 px scroll leaves the distance at its starting 50.
        assertEquals(50f, wheel.getCurrFocusDistance(), 0.002f);

        // Type 10 toggles the lock directly, without touches.
        gesture(10, 0);
        assertFalse(wheel.isLocked());
        assertEquals(app.getString(R.string.wheel_unlocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFunctionKeepsTheDistanceThroughOffsetAndBack() {
        for (int function : new int[] { CaldeRix.FUNCTION_LINEAR, CaldeRix.FUNCTION_REVERSED_MILD, CaldeRix.FUNCTION_REVERSED,
                CaldeRix.FUNCTION_LN }) {
            // A separate wheel on a 120 by 400 layout, measured and laid out so that its views
            // have a size before it is read.
            RelativeLayout layout = new RelativeLayout(app);
            CaldeRix other = new CaldeRix(app, 7, 50, 300, 20, layout, CaldeRix.ALIGN_RIGHT, function);
            layout.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 120, 400);
            // Each function must return 50 at start and 120 after it is set, however it maps
            // distance to offset.
            assertEquals(50f, other.getCurrFocusDistance(), 0.01f);
            other.setCurrentFocusDistance(120);
            assertEquals(120f, other.getCurrFocusDistance(), 0.01f);
        }
    }

    @Test
    public void stickyNearnessIsRelativeToTheValue() {
        // Checked case by case: disabled gives false. For 7.1, |0.1| ≤ 7 × 0.03 = 0.21 is near 7,
        // but 0.1 > 0.07 is not captured. 306 is near 300, since 6 ≤ 9, and 302 is captured, since
        // 2 ≤ 3. No default value lies within 3% of 60.
        StickyValues sticky = new StickyValues(new ScaleCalculator(1));
        assertFalse(sticky.proximity(7.1f));
        sticky.enable();
        assertTrue(sticky.proximity(7.1f));
        assertEquals(7f, sticky.getProximityValue(), 0);
        assertFalse(sticky.isCloseEnoughToBeCaptured(7.1f));
        assertTrue(sticky.proximity(306) && sticky.isCloseEnoughToBeCaptured(302));
        assertFalse(sticky.proximity(60));
    }

    @Test
    public void alternativeModeErasesAndAddsTheScaledValues() {
        // With the prompt off, each edit applies at once with no dialog.
        Global.global_pref_prompt_when_editing = false;
        wheel.setAlternativeArray(new ArrayList<Float>(Arrays.asList(10f, 20f, 30f)));
        wheel.enableAlternativeMode(1.5f);
        ScaleCalculator values = wheel.mScaleCalc;

        wheel.setCurrentFocusDistance(30);
        wheel.processsEditStickyValue();
        // 30 lands on an existing entry, so the edit erases one and leaves [10, 30].
        assertEquals(Arrays.asList(10f, 30f), values.getScaleValuesList());

        wheel.setCurrentFocusDistance(50);
        wheel.processsEditStickyValue();
        assertEquals(3, values.getScaleValuesCount());
        // 50 lands on none, so a third entry reading 50 is appended.
        assertEquals(50f, values.getScaleValue(2), 0.01f);
    }
}
