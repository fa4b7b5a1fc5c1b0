/*
 * Keeps the list of "sticky" scale values and converts between focus distance and scale offset
 * with a fourth-root formula scaled by the squared focal length. The constructor fills the list
 * with fifteen default values. An alternative list can be swapped in: enableAlternativeMode and
 * disableAlternativeMode exchange it with a backup of the main list and set a coefficient.
 * getScaleValue multiplies stored values by that coefficient and addElement divides by it, so
 * stored values stay nominal. Lookups scan the current list by index, and getScaleValuesCount
 * yields 0 while the list is null.
 */
package calderix;

import java.util.ArrayList;
import java.util.List;

import net.galdero.dev.magic_cinema_viewfinder_free.Utils;

public class ScaleCalculator {

    /**
     * Shown values scaled by the coefficient count as matching a probe from the value itself up to
     * just under this amount above it.
     */
    private final String TAG = "ScaleCalculator";
    public static final double STICKY_VALUE_DETECTION_THRESHOLD = 0.99;

    /**
     * Multiplier applied when values are read; 1 while alternative mode is off.
     */
    private float alternativeValueCoeff;
    private boolean alternativeEnabled;

    /**
     * Capacity enforced by isRoomForNewValue for both addElement overloads.
     */
    private final int STICKY_VALUES_MAX_NUMBER = 20;
    private List<Float> stickyValuesArray;
    private List<Float> alternativeStickyValuesArray;
    private List<Float> backupOfMainStickyValuesArray;

    /**
     * Numerator of both formulas; the constructor takes it already squared.
     */
    protected float focalLengthPowered2;

    public ScaleCalculator(float focalLengthSquared) {
        focalLengthPowered2 = focalLengthSquared;
        fillScaleValues();
        alternativeValueCoeff = 1.00000f;
        alternativeEnabled = false;
        // The alternative list stays null until setAlternativeArray or emptyAlternativeStickyList
        // provides one, and enableAlternativeMode installs whatever is stored here.
        alternativeStickyValuesArray = null;
    }

    //core formula - find scaleoffset for focusdistance
    public float calculateScaleOffset(float focusDistance, float focusNearLimit, float focalLength) {
        if (focusDistance < focusNearLimit) {
            throw new IllegalArgumentException("ScaleCalculator | calculateScaleOffset: ERROR: focusDistance = " + focusDistance + " < minFocusDistance = " + focusNearLimit);
        }

        // Offset is focalLengthPowered2 over the fourth root of distance, e.g. 10 / sqrt(sqrt(16)) = 10 /
        // 2 = 5.
        return focalLengthPowered2 / (float) Math.sqrt(Math.sqrt(focusDistance));
    }

    //reverse formula - find focusdistance for scaleoffset
    public float calculateFocusDistance(float scaleOffset, float focusNearLimit) {
        // Squaring twice inverts the fourth root, e.g. focalLengthPowered2 10 and offset 5 give 2,
        // then 4, then 16, matching calculateScaleOffset(16).
        if (scaleOffset < 0) {
            throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
        }
        float temp2 = focalLengthPowered2 / scaleOffset;
        float temp4 = temp2 * temp2;
        return temp4 * temp4;
    }

    public void fillScaleValues() {
        // Replaces the list with a new one, so the defaults are not appended to old entries.
        emptyStickyList();

        stickyValuesArray.add(7.0f);
        stickyValuesArray.add(8.0f);
        stickyValuesArray.add(10.0f);
        stickyValuesArray.add(12.0f);
        stickyValuesArray.add(14.0f);
        stickyValuesArray.add(18.0f);
        stickyValuesArray.add(24.0f);
        stickyValuesArray.add(35.0f);
        stickyValuesArray.add(50.0f);
        stickyValuesArray.add(70.0f);
        stickyValuesArray.add(90.0f);
        stickyValuesArray.add(105.0f);
        stickyValuesArray.add(135.0f);
        stickyValuesArray.add(200f);
        stickyValuesArray.add(300f);

    }

		//alternateMode
    public void enableAlternativeMode(float coeff) {
        // The coefficient is updated on every call, but the lists are swapped only on the first
        // call, so a repeated call does not overwrite the backup with the alternative list.
        alternativeValueCoeff = coeff;
        if (!alternativeEnabled) {
            backupOfMainStickyValuesArray = stickyValuesArray;
            stickyValuesArray = alternativeStickyValuesArray;
        }
        alternativeEnabled = true;
    }

    public void disableAlternativeMode() {
        alternativeValueCoeff = 1.0f;
        if (alternativeEnabled) {
            // The alternative list is stored back before the main list is restored, so edits made
            // in alternative mode persist for the next enable.
            alternativeStickyValuesArray = stickyValuesArray;
            stickyValuesArray = backupOfMainStickyValuesArray;
        }
        alternativeEnabled = false;
    }

    public void initiateDisabledAlternativeMode() {
        alternativeEnabled = false;
        alternativeValueCoeff = 1.0f;
        // Records the current list as the main backup without swapping, so a later
        // enableAlternativeMode has a list to restore.
        backupOfMainStickyValuesArray = stickyValuesArray;
    }

    public void setAlternativeArray(ArrayList<Float> thealternativeArray) {
        alternativeStickyValuesArray = thealternativeArray;
    }
	
    public void emptyStickyList() {
        stickyValuesArray = new ArrayList<Float>();
    }

    public void emptyAlternativeStickyList() {
        alternativeStickyValuesArray = new ArrayList<Float>();
    }
	
    public void eraseStickyValue(int n) {
        // Out-of-range indices are ignored instead of throwing.
        if (n >= 0 && n <= stickyValuesArray.size() - 1)
            stickyValuesArray.remove(n);
    }

    /**
     * Appends the raw value without dividing by the coefficient or checking capacity.
     */
    public void addNewValue(float value) {
        stickyValuesArray.add(value);
    }
	
    public int getScaleValuesCount() {
        try {
            return stickyValuesArray.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the live list, so callers' changes affect this calculator; getScaleValueListClone
     * returns a copy instead.
     */
    public List getScaleValuesList() {
        if (stickyValuesArray == null)
            return null;
        else
            return stickyValuesArray;
    }

    public List getScaleValueListClone() {
        if (stickyValuesArray == null)
            return null;
        return new ArrayList<Float>(stickyValuesArray);
    }
	
    public float getScaleValue(int index) {
        float temp;
        try {
            temp = stickyValuesArray.get(index).floatValue();
        } catch (Exception e) {
            throw new IndexOutOfBoundsException("ScaleCalculator| getScaleValue ( " + index + " ) | " + e.getStackTrace());
        }

        // Example: stored 10 with coefficient 1.5 reads as 15.
        return temp * alternativeValueCoeff;
    }

    /**
     * Stored value without the coefficient.
     */
    public float getNominalScaleValue(int index) {
        float temp;
        try {
            temp = stickyValuesArray.get(index).floatValue();
        } catch (Exception e) {
            throw new IndexOutOfBoundsException("ScaleCalculator| getScaleValue ( " + index + " ) | " + e.getStackTrace());
        }
        return temp;
    }

    public boolean isStickyValue(float value) {
        boolean result = false;
        for (int i = 0; i < getScaleValuesCount(); i++)
            if (equalToStickyValue(value, i)) {
                result = true;
                break;
            }

        return result;
    }
					
    public boolean equalToStickyValue(float value, int index) {
        float stickerValue = getScaleValue(index);
        // True only when the value lies in [shown, shown + 0.99), e.g. shown 10 matches 10.5 but
        // not 9.9 or 11.0.
        return ((value - stickerValue < STICKY_VALUE_DETECTION_THRESHOLD) && value >= stickerValue);
    }

    public int whichStickyValue(float value) {
        int stickyValueIndex = -1;
        for (int i = 0; i < getScaleValuesCount(); i++) {

            // Matching uses truncated integer parts, so 10.7 matches a shown 10. A value within
            // 0.0005 whose integer part differs, such as 9.9998 against 10, only triggers a toast.
            if ((int) getScaleValue(i) == (int) value) {
                stickyValueIndex = i;
                break;
            } else
            if (Math.abs(getScaleValue(i) - value) < 0.0005)
                Utils.toasterLong("ScaleCalculator whichStickyValue was CLOSE but not true");
        }

        return stickyValueIndex;
    }

    public int firstLesserElement(float scalePosition) {
        // Scans from the end and returns the highest index whose shown value is below the
        // position. With the ascending defaults, position 20 gives index 5, which holds 18.
        for (int i = getScaleValuesCount() - 1; i > -1; i--)
            if (getScaleValue(i) < scalePosition)
                return i;

        return -1;
    }

    public void addElement(float element) {
        // Dividing by the coefficient makes getScaleValue return exactly the added number, e.g. 15
        // at coefficient 1.5 is stored as 10. When the list is full, the call does nothing.
        if (isRoomForNewValue())
            stickyValuesArray.add(element / alternativeValueCoeff);
    }

    public void addElement(int index, float element) {
        if (isRoomForNewValue())
            stickyValuesArray.add(index, element / alternativeValueCoeff);
    }

    public boolean isRoomForNewValue() {
        return getScaleValuesCount() < STICKY_VALUES_MAX_NUMBER;
    }

    public int indexOf(int i) {
        // Exact comparison of the int with the shown float, scanning from the end.
        for (int n = getScaleValuesCount() - 1; n > -1; n--)
            if (i == getScaleValue(n))
                return n;
            else if (Math.abs(getScaleValue(n) - i) < 0.0005)
                Utils.toasterLong("ScaleCalculator indexOf was CLOSE but not true");

        return -1;
    }
};
