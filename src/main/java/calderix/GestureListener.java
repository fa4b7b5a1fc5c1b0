package calderix;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the GestureDetector's callbacks into GestureData for the wheel: a scroll is type 1, a
 * fling type 2, a touch down type 3 (it ends the movement and stops inertia), a double tap type
 * 10 (it toggles the lock).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public interface OnGestureDetectedListener {
        public void OnGestureDetected(GestureData detectedGesture);
    }

    private final OnGestureDetectedListener listener;

    public GestureListener(OnGestureDetectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        listener.OnGestureDetected(new GestureData(3, 0));
        return true;
    }

    // distanceY is the last y less the new one, so dragging up raises the pointer value.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        listener.OnGestureDetected(new GestureData(1, distanceY));
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        listener.OnGestureDetected(new GestureData(2, velocityY));
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.OnGestureDetected(new GestureData(10, 0));
        return true;
    }
}
