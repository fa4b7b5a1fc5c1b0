package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.res.Resources;

/**
 * One camera of R.array.cameras, whose index is its ID, with a spherical lens and no adapter.
 */
public class CameraBody {

    public float sensorHalfWidth;

    private float sensorAspectRatio;

    public CameraBody(Context context, int cameraID) {
        Resources resources = context.getResources();
        float width = Float.parseFloat(resources.getStringArray(R.array.camera_sensor_widths)[cameraID]);
        float height = Float.parseFloat(resources.getStringArray(R.array.camera_sensor_heights)[cameraID]);
        sensorHalfWidth = width / 2;
        sensorAspectRatio = width / height;
    }

    public float getAnamorphicCoeff() {
        return 1;
    }

    public float getSensorAspectRatio() {
        return sensorAspectRatio;
    }

    public float getWorkingWideAdapterLensFactor() {
        return 1;
    }

    /**
     * -1: no frame guide ratio of its own.
     */
    public float getEffectiveFrameGuideAspectRatio() {
        return -1;
    }

    public boolean areFrameGuidesVisible() {
        return true;
    }
}
