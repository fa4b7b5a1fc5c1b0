package calderix;

/**
 * A straight scale: the offset falls by one unit a millimetre, and stays positive while the
 * distance is under focalLengthPowered2.
 */
public class ScaleCalculatorLinear extends ScaleCalculator {

    public ScaleCalculatorLinear(float focalLengthSquared) {
        super(focalLengthSquared);
    }

    @Override
    public float calculateScaleOffset(float focusDistance, float focusNearLimit, float focalLength) {
        return focalLengthPowered2 - focusDistance;
    }

    @Override
    public float calculateFocusDistance(float scaleOffset, float focusNearLimit) {
        return focalLengthPowered2 - scaleOffset;
    }
}
