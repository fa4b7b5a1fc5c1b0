/*
 * A FrameLayout with one SurfaceView added in code. The preview starts only when both a camera
 * (setCamera) and a live surface (surfaceCreated) are present, so whichever arrives second calls
 * startPreview. Losing the surface stops the preview but keeps the camera. Zoom support, ratios,
 * maximum and current factor are read from the camera in setCamera and kept for other code to
 * read, and setZoom_factor only stores a value.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera's picture on a surface inside its padding, so that Overlay's padding shrinks
 * the picture, and keeps the camera's zoom.
 */
public class Preview extends FrameLayout implements SurfaceHolder.Callback {

    private Camera camera;

    private SurfaceHolder surfaceHolder;

    private boolean isZoomSupported;

    private List<Integer> zoom_ratios;

    private int max_zoom_factor;

    private int zoom_factor;

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Takes the camera, or null once it is released, and reads its zoom.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        // When zoom is not supported the three zoom fields keep what they last held, so read them
        // only after getIsZoomSupported returns true.
        isZoomSupported = params.isZoomSupported();
        if (isZoomSupported) {
            zoom_ratios = params.getZoomRatios();
            max_zoom_factor = params.getMaxZoom();
            zoom_factor = params.getZoom();
        }
        startPreview();
    }

    private void startPreview() {
        // The guard lets setCamera and surfaceCreated come in either order.
        if (camera == null || surfaceHolder == null)
            return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // The preview stays off and the error shows as a snackbar through Utils.
            Utils.snackBarLong("Error: Preview: cannot show the camera's picture " + e.getLocalizedMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps a later setCamera from starting a preview on the dead surface.
        surfaceHolder = null;
        if (camera != null)
            camera.stopPreview();
    }

    public void setCameraParameters(Camera.Parameters params) {
        // Goes straight to the camera, so it may only be called while one is set.
        camera.setParameters(params);
    }

    public boolean getIsZoomSupported() {
        return isZoomSupported;
    }

    public List<Integer> getZoom_ratios() {
        return zoom_ratios;
    }

    public int getMax_zoom_factor() {
        return max_zoom_factor;
    }

    public int getZoom_factor() {
        return zoom_factor;
    }

    public void setZoom_factor(int zoom_factor) {
        // Only records the factor and does not change the camera's zoom.
        this.zoom_factor = zoom_factor;
    }
}
