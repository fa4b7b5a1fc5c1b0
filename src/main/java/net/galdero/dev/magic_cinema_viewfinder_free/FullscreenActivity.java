/*
 * Runs the viewfinder screen. onCreate builds the camera body for cameraID, finds the preview and
 * grid views, puts an Overlay on the preview frame and a CaldeRix wheel in wheel_layout, and wires
 * the two grid buttons and the camera picker. The camera is opened in onResume once permission is
 * granted and released in onPause, and each open or release is passed to both preview and overlay.
 * Wheel callbacks, camera changes and opening the camera all end in updateFrameLines, which hands
 * the preview's size and the wheel's distance to the overlay. Utils reaches the static preview,
 * and the tests read the static body.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import calderix.CaldeRix;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.CameraSelectDialog_DoubleTable;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.SpecialEffectsView;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.ToolBarToggleButton;

/**
 * The viewfinder: the camera's picture with the frame lines of the chosen camera body at the
 * focal length set on the wheel.
 */
public class FullscreenActivity extends AppCompatActivity implements CaldeRix.onMainUIReady,
        CaldeRix.additionalCalculationsCallback, CaldeRix.generalMessageWindow, CaldeRix.OnScaleMovedListener {

    /** the wheel's calculator scale; the wheel fits its pitch to the ribbon whatever it is */
    private static final float WHEEL_SCALE = 1;

    /**
     * Replaced by the picker callback on each choice, never mutated in place, so the tests can
     * compare it by identity.
     */
    public static CameraBody theCameraBody;

    /**
     * Utils uses this view as the context for toasts and as the anchor for snackbars, so no
     * message can be shown before onCreate sets it.
     */
    public static Preview preview;

    /**
     * Static so that the static setSpecialEffectsMargins can reach it; it stays null until
     * onCreate runs.
     */
    private static SpecialEffectsView specialEffectsView;

    /**
     * Index into the camera resource arrays; it starts at 0 and is handed to the picker as the row
     * to highlight.
     */
    private int cameraID = 0;

    /**
     * Null before the first open and after each release; onPause tests it so that a second pause
     * does nothing.
     */
    private Camera camera;

    /**
     * Set before the request, so that the resume which follows the permission answer does not ask
     * again.
     */
    private boolean cameraPermissionAsked = false;

    private Overlay overlay;

    private CaldeRix wheel;

    /**
     * The wheel reads this through getNeverClickedYellowTriangle; message 7701 clears it.
     */
    private boolean neverClickedYellowTriangle = true;

    /** the grid button that is lit, if any: the grid shows one mode at a time */
    private ToolBarToggleButton litGridButton;

    /**
     * Only valid after onCreate has set specialEffectsView.
     */
    public static void setSpecialEffectsMargins(int xMargin, int yMargin) {
        specialEffectsView.setMargins(xMargin, yMargin);
        specialEffectsView.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Built before anything can call updateFrameLines, which reads sensorHalfWidth from it.
        theCameraBody = new CameraBody(this, cameraID);
        preview = (Preview) findViewById(R.id.camera_preview);
        specialEffectsView = (SpecialEffectsView) findViewById(R.id.special_effects_view);
        overlay = new Overlay(this, (FrameLayout) findViewById(R.id.preview_frame));

        // 7 mm is the lowest sticky value, and the wheel refuses values under its minimum.
        wheel = new CaldeRix(this, 7, 50, 300, WHEEL_SCALE, (RelativeLayout) findViewById(R.id.wheel_layout), CaldeRix.ALIGN_LEFT,
                CaldeRix.FUNCTION_REVERSED_MILD);
        // onScaleMoved and onScaleFinishedMove redraw the frame lines, and onScaleStartedMove does
        // nothing.
        wheel.setOnScaleMovedListener(this);

        setGridButton((ToolBarToggleButton) findViewById(R.id.thirds_button), SpecialEffectsView.SPECIAL_EFFECTS_MODE_THIRDS);
        setGridButton((ToolBarToggleButton) findViewById(R.id.golden_rule_button), SpecialEffectsView.SPECIAL_EFFECTS_MODE_GOLDEN_RULE);

        // Closing the picker without a choice leaves cameraID and theCameraBody untouched; only a
        // choice replaces the body and redraws.
        findViewById(R.id.camera_select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CameraSelectDialog_DoubleTable(FullscreenActivity.this, getString(R.string.select_camera), cameraID,
                        new CameraSelectDialog_DoubleTable.OnCameraSelectedListener() {
                            @Override
                            public void cameraSelected(int camID) {
                                cameraID = camID;
                                theCameraBody = new CameraBody(FullscreenActivity.this, cameraID);
                                updateFrameLines();
                            }
                        }).show();
            }
        });
    }

    /**
     * toggleVisual's result is taken as the button's new lit state. With thirds lit, pressing
     * golden first unlights thirds, then lights golden, so the grid gets golden's mode. Pressing
     * golden again skips the first step, toggleVisual returns false, litGridButton becomes null
     * and the mode is 0, which the tests see as no grid.
     */
    private void setGridButton(final ToolBarToggleButton button, final int mode) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (litGridButton != null && litGridButton != button)
                    litGridButton.toggleVisual();
                litGridButton = button.toggleVisual() ? button : null;
                specialEffectsView.setMode(litGridButton != null ? mode : 0);
                specialEffectsView.invalidate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked once: the activity resumes when the answer comes, and opens the camera if granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!cameraPermissionAsked) {
            cameraPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
        }
    }

    private void openCamera() {
        // Each resume opens the camera again, because onPause releases it.
        camera = Camera.open();
        preview.setCamera(camera);
        overlay.setCamera(camera);
        // The overlay takes the new camera's default angle before the first redraw of the lines.
        overlay.setDefaultAngle();
        updateFrameLines();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the camera from preview and overlay before releasing it, then clears the field.
        if (camera != null) {
            preview.setCamera(null);
            overlay.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Reads the preview's present pixel size on each call, so a call made before layout passes 0
     * by 0.
     */
    private void updateFrameLines() {
        overlay.setPixelWidth(preview.getWidth());
        overlay.setPixelHeight(preview.getHeight());
        overlay.update(wheel.getCurrFocusDistance(), theCameraBody.sensorHalfWidth, 1, true);
    }

    @Override
    public void onMainUIReadyDetector() {
        // Redraws once the wheel reports its UI ready, so the lines use laid-out sizes.
        updateFrameLines();
    }

    @Override
    public void immediateCalculationAfterPointerMoved() {
        updateFrameLines();
    }

    @Override
    public void onScaleStartedMove(CaldeRix caldeRix) {
    }

    @Override
    public void onScaleMoved(CaldeRix caldeRix, float currFocusDistance) {
        updateFrameLines();
    }

    /**
     * The wheel drops a move still pending when it finishes, so the frame lines take its last
     * value here.
     */
    @Override
    public void onScaleFinishedMove(CaldeRix caldeRix) {
        // Without this redraw the lines would keep the last value that onScaleMoved saw.
        updateFrameLines();
    }

    @Override
    public void generalMessageWindow(int whichAction) {
        // 7701 comes with the first pointer click and 7702 and 7703 with locking and unlocking;
        // any other code is ignored.
        switch (whichAction) {
        case 7701:
            neverClickedYellowTriangle = false;
            Utils.snackBarLong(getString(R.string.how_to_edit_sticky));
            break;
        case 7702:
            Utils.toasterLong(getString(R.string.wheel_locked));
            break;
        case 7703:
            Utils.toasterLong(getString(R.string.wheel_unlocked));
            break;
        }
    }

    @Override
    public boolean getNeverClickedYellowTriangle() {
        return neverClickedYellowTriangle;
    }
}
