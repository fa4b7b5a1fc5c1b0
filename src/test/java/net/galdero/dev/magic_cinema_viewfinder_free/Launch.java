/*
 * Launches FullscreenActivity under Robolectric for tests: it grants CAMERA, writes a view angle
 * and zoom settings into the camera's parameters, then sets up the activity and runs pending
 * main-looper work before returning its controller.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.Manifest;
import android.hardware.Camera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the camera reports its angle and zoom, and CAMERA is granted.
 */
public class Launch {

    public static ActivityController<FullscreenActivity> app() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.set("horizontal-view-angle", "60");
        params.set("zoom-supported", "true");
        // Ratios are in hundredths, so index 4 (max-zoom) is 400, four times magnification, and
        // zoom 0 starts at 100.
        params.set("zoom-ratios", "100,150,200,300,400");
        params.set("max-zoom", "4");
        params.set("zoom", "0");
        camera.release();
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        // Drains tasks posted during setup so callers see the activity after that work has run.
        shadowOf(getMainLooper()).idle();
        return controller;
    }
}
