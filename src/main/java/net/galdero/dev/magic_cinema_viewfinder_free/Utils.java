package net.galdero.dev.magic_cinema_viewfinder_free;

import android.support.design.widget.Snackbar;
import android.widget.Toast;

public class Utils {

    public static void toasterLong(String message) {
        Toast.makeText(FullscreenActivity.preview.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the message on the running activity's content view, which Snackbar finds above the
     * preview.
     */
    public static void snackBarLong(String message) {
        Snackbar.make(FullscreenActivity.preview, message, Snackbar.LENGTH_LONG).show();
    }
}
