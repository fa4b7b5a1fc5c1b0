/*
 * Draws the wheel background and, when enabled, a secondary scale of short tick marks for the host
 * view. Marks are placed at focus-distance values taken from a two-row threshold table: row 0
 * holds distance thresholds and row 1 holds the tick spacing used at or above each threshold.
 * Drawing starts at a threshold chosen from the host's current focus distance, then steps upward,
 * asking the host whether each candidate is in range and where it falls in pixels. The size
 * recorded in onSizeChanged supplies the vertical centre and the right-alignment position.
 */
package calderix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.galdero.lumixviewfinderfree.R;

public class UnderlayView extends View {

    private static final int FOCDIST_VALUES_ARRAY = 0;
    private static final int STEPS_VALUES_ARRAY = 1;

    private boolean need4SecondaryScale = true;

    private float[][] thresholdSteps;

    int viewWidth, viewHeight;

    Context mContext;

    private int backColor;

    int alignmentOfSecondaryScale;

    CaldeRix hostView;

    public UnderlayView(Context context, CaldeRix host, int alignment) {
        super(context);
        // Row 0 holds the focus-distance thresholds and row 1 the step used from each threshold
        // on, e.g. step 2 from 14 up to 30.
        thresholdSteps = new float[][] {{7, 14, 30, 90, 300},{1, 2, 5, 10 ,10 }};
        alignmentOfSecondaryScale = alignment;
        mContext = context;
        backColor = context.getResources().getColor(R.color.calderixWheelBackground);
        hostView = host;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing when there is no canvas or it has no height.
        if (canvas == null || canvas.getHeight() < 1)
            return;

        // The background is painted before the secondary-scale check, so it is still drawn when
        // that scale is turned off.
        canvas.drawColor(backColor);

        if (!need4SecondaryScale)
            return;

        // Exceptions while drawing marks are caught so the frame still completes; only
        // resource-lookup failures are printed.
        try {
            drawMiniScaleNew(canvas);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }

    private void drawMiniScaleNew(Canvas canvas) {
        // Starting from a threshold below the current distance keeps marks that lie before the
        // visible part of the scale from being skipped.
        float drawCandidate = getThresholdValue(findHighestUnseenThresholdValueIndex(hostView.getCurrFocusDistance()));
        boolean atLeastOneMarkDrawn = false;

        // The walk continues past out-of-range candidates until the first mark is drawn, then
        // stops once candidates leave the range or exceed the last threshold.
        while (!(drawCandidate > getThresholdLimit())
                && (hostView.inRange(hostView.getLinearDeltaForScaleValue(drawCandidate)) || !atLeastOneMarkDrawn)) {
            if (hostView.inRange(hostView.getLinearDeltaForScaleValue(drawCandidate))) {
                drawSecondaryMark(
                        canvas,
                        hostView.getRealDeltaInPixels(hostView.getLinearDeltaForScaleValue(drawCandidate))
                        );
                atLeastOneMarkDrawn = true;
            }

            drawCandidate += getScaleStep(drawCandidate);
        }
    }

    private void drawSecondaryMark(Canvas canvas, float offset) {
        int markBegin, markEnd;
        float lineWidth = hostView.SECONDARY_SCALE_STROKE_WIDTH;
        int lineLength = hostView.LINE_LENGTH_DP;
        int offsetFromEdge = hostView.LINE_OFFSET_DP;
        Paint scalePaint = new Paint();
        scalePaint.setColor(mContext.getResources().getColor(R.color.calderixOneScaleColorSecondary));
        scalePaint.setStrokeWidth(lineWidth * hostView.screenDensity);
        lineLength *= hostView.screenDensity;
        offsetFromEdge *= hostView.screenDensity;

        // right alignment: measure the mark's offset from the right edge
        if (alignmentOfSecondaryScale == CaldeRix.ALIGN_RIGHT)
            offsetFromEdge = viewWidth - offsetFromEdge - lineLength;
        markBegin = offsetFromEdge;
        markEnd = offsetFromEdge + lineLength;

        // The mark is drawn at the vertical centre, shifted by the host-supplied pixel offset.
        canvas.drawLine(markBegin, viewHeight / 2 + offset,
                markEnd, viewHeight / 2 + offset, scalePaint);
    }

    public float[][] getThresholdSteps() {
        return thresholdSteps;
    }

    public void setThresholdSteps(float[][] steps) {
        thresholdSteps = steps;
    }

    /**
     * Returns 0 when the index does not exist in row 0.
     */
    private float getThresholdValue(int n) {
        float result = 0;
        try {
            result = this.thresholdSteps[FOCDIST_VALUES_ARRAY][n];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private float getThresholdLimit() {
        // Largest threshold, 300 by default, which caps the tick walk.
        return this.thresholdSteps[FOCDIST_VALUES_ARRAY][thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1];
    }

    private int findHighestUnseenThresholdValueIndex(float currentScaleValue) {
        // Scanning downward returns the highest threshold below the current value whose position
        // is out of range, and falls back to index 0.
        for (int i = thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1; i > -1; i--)
            if (currentScaleValue > thresholdSteps[FOCDIST_VALUES_ARRAY][i]) {
                float theLinearLoc4ThisThreshold = hostView.getLinearDeltaForScaleValue(thresholdSteps[FOCDIST_VALUES_ARRAY][i]);
                if (!hostView.inRange(theLinearLoc4ThisThreshold))
                    return i;
            }
        return 0;
    }

    private float getScaleStep(float forThisScalePosition) {
        float resultScaleStep = 1;

        // Uses the step of the highest threshold not above the position, e.g. 20 gets 2 and 95
        // gets 10. Positions below 7 keep the default step of 1.
        for (int i = thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1; i > -1; i--)
            if (forThisScalePosition < thresholdSteps[FOCDIST_VALUES_ARRAY][i]) continue;
            else {
                resultScaleStep = thresholdSteps[STEPS_VALUES_ARRAY][i];
                break;
            }

        return resultScaleStep;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int color) {
        backColor = color;
    }

    public boolean isNeed4SecondaryScale() {
        return need4SecondaryScale;
    }

    public void setNeed4SecondaryScale(boolean need4SecondaryScale) {
        this.need4SecondaryScale = need4SecondaryScale;
    }
}
