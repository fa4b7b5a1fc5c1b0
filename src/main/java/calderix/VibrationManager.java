package calderix;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;

/**
 * The wheel's haptic feedback through the system Vibrator.
 */
public class VibrationManager {

    /** a very short tick */
    private static final int TICK_MS = 5;

    private final Vibrator vibrator;

    /** uptime at which the last vibration ends */
    private long vibratingUntil = 0;

    public VibrationManager(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * A tick, tempered so that it does not cut short a longer vibration still running.
     */
    public void doVibrate() {
        doTemperedVibrate(TICK_MS);
    }

    public void doVibrate(int durationInMS) {
        vibratingUntil = SystemClock.uptimeMillis() + durationInMS;
        vibrator.vibrate(durationInMS);
    }

    /**
     * Vibrates only once the previous vibration has ended, so a held end-stop does not buzz on.
     */
    public void doTemperedVibrate(int durationInMS) {
        if (SystemClock.uptimeMillis() >= vibratingUntil)
            doVibrate(durationInMS);
    }
}
