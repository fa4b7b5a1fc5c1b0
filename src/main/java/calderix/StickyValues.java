package calderix;

/**
 * Lets the calculator's sticky values pull the wheel's pointer. Nearness is relative to the
 * value, so the pull is alike at 7 and at 300 mm.
 */
public class StickyValues {

    /** within 3% of a sticky value the pointer is near it and the tick is tinted */
    private static final float PROXIMITY_RATIO = 0.03f;

    /** within 1% the pointer can be captured */
    private static final float CAPTURE_RATIO = 0.01f;

    private final ScaleCalculator scaleCalculator;

    private boolean enabled = false;

    private float proximityValue;

    private float stickyHardnessFactor = CaldeRix.STICKY_STRENGTH_STANDARD;

    public StickyValues(ScaleCalculator scaleCalculator) {
        this.scaleCalculator = scaleCalculator;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Whether a sticky value lies near the distance; the first such value is kept for
     * getProximityValue.
     */
    public boolean proximity(float distance) {
        if (!enabled)
            return false;
        for (int i = 0; i < scaleCalculator.getScaleValuesCount(); i++) {
            float value = scaleCalculator.getScaleValue(i);
            if (isNear(distance, value, PROXIMITY_RATIO)) {
                proximityValue = value;
                return true;
            }
        }
        return false;
    }

    public float getProximityValue() {
        return proximityValue;
    }

    public boolean isCloseEnoughToBeCaptured(float distance) {
        return isNear(distance, proximityValue, CAPTURE_RATIO);
    }

    public boolean isCloseEnoughToScaleValue(float distance, int index) {
        return enabled && isNear(distance, scaleCalculator.getScaleValue(index), PROXIMITY_RATIO);
    }

    public float getStickyHardnessFactor() {
        return stickyHardnessFactor;
    }

    public void setStickyHardnessFactor(float stickyHardnessFactor) {
        this.stickyHardnessFactor = stickyHardnessFactor;
    }

    private static boolean isNear(float distance, float value, float ratio) {
        return Math.abs(distance - value) <= value * ratio;
    }
}
