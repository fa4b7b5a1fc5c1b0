package calderix;

/**
 * A 1/distance scale: the offset is focalLengthPowered2 / distance, which reaches 0 at infinity,
 * so the wheel's far end can be infinity (-1).
 */
public class ScaleCalculatorReversed extends ScaleCalculator {

    public ScaleCalculatorReversed(float focalLengthSquared) {
        super(focalLengthSquared);
    }

    @Override
    public float calculateScaleOffset(float focusDistance, float focusNearLimit, float focalLength) {
        return focalLengthPowered2 / focusDistance;
    }

    @Override
    public float calculateFocusDistance(float scaleOffset, float focusNearLimit) {
        return focalLengthPowered2 / scaleOffset;
    }
}
