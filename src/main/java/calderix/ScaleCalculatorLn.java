package calderix;

/**
 * A logarithmic scale: equal ratios of distance lie equally apart. The offset is
 * ln(focalLengthPowered2 / distance), positive while the distance is under focalLengthPowered2.
 */
public class ScaleCalculatorLn extends ScaleCalculator {

    public ScaleCalculatorLn(float focalLengthSquared) {
        super(focalLengthSquared);
    }

    @Override
    public float calculateScaleOffset(float focusDistance, float focusNearLimit, float focalLength) {
        return (float) Math.log(focalLengthPowered2 / focusDistance);
    }

    @Override
    public float calculateFocusDistance(float scaleOffset, float focusNearLimit) {
        return focalLengthPowered2 / (float) Math.exp(scaleOffset);
    }
}
