/*
 * Robolectric tests on the whole activity under the same fixed screen qualifiers, since the pixel
 * numbers hold only there. Most tests launch through Launch.app(), which the first test shows
 * leaves a camera open. Frame lines are checked through the layout params of the overlay's marks
 * and crops, and private fields are read by name with ReflectionHelpers, so renaming camera or
 * mode breaks these tests. They cover the camera lifecycle, the permission request, frame
 * geometry, the grid buttons, sticky editing and the camera picker.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import calderix.CaldeRix;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.SpecialEffectsView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land-mdpi")
public class FullscreenActivityTest {

    /**
     * Child 1 of wheel_layout, as in CaldeRixTest; the layout's order matters.
     */
    private static CaldeRix wheel(FullscreenActivity app) {
        return (CaldeRix) ((ViewGroup) app.findViewById(R.id.wheel_layout)).getChildAt(1);
    }

    /**
     * Assumes the view's layout params are MarginLayoutParams; the cast fails otherwise.
     */
    private static int leftMargin(FullscreenActivity app, int id) {
        return ((ViewGroup.MarginLayoutParams) app.findViewById(id).getLayoutParams()).leftMargin;
    }

    @Test
    public void starts() {
        ActivityController<FullscreenActivity> controller = Launch.app();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        assertFalse(shadowOf(camera).isReleased());

        controller.pause();
        // onPause must release the same Camera object that was opened.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void withoutCameraPermissionAsksAndOpensNothing() {
        // A bare build and setup with no permission granted must request CAMERA and leave the
        // camera unopened.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ReflectionHelpers.getField(controller.get(), "camera"));
    }

    @Test
    public void frameLinesFor50mmOnCamera0() {
        FullscreenActivity app = Launch.app().get();
        // 636x400 px preview, 60 degrees: the frame needs 1.54x, so the zoom steps to 1.5x
        assertEquals(1, FullscreenActivity.preview.getZoom_factor());
        // Margin, crop width and crop height follow from the 1.5x step in the comment above; the
        // limited view stays hidden at 50 mm.
        assertEquals(17, leftMargin(app, R.id.topLeftMark));
        assertEquals(24, app.findViewById(R.id.leftCrop).getLayoutParams().width);
        assertEquals(4, app.findViewById(R.id.upperCrop).getLayoutParams().height);
        assertEquals(View.INVISIBLE, app.findViewById(R.id.limited_view_group).getVisibility());
    }

    @Test
    public void frameLinesFollowAFlingToWhereItStops() {
        FullscreenActivity app = Launch.app().get();
        // A fling of -3000 is left to settle, then the distance is set to its own value to force a
        // fresh redraw.
        wheel(app).OnGestureDetected(new calderix.GestureData(2, -3000));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        int shown = leftMargin(app, R.id.topLeftMark);
        wheel(app).setCurrentFocusDistance(wheel(app).getCurrFocusDistance());
        shadowOf(getMainLooper()).idle();
        // Equal margins show the lines had already followed the fling's final value, through
        // onScaleFinishedMove.
        assertEquals(leftMargin(app, R.id.topLeftMark), shown);
    }

    @Test
    public void wideLensShowsLimitedViewWarningAndItsPrompt() {
        FullscreenActivity app = Launch.app().get();
        // At 7 mm the overlay shows the limited-view warning, with 31 mm as its focal length.
        wheel(app).setCurrentFocusDistance(7);
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, app.findViewById(R.id.limited_view_group).getVisibility());
        assertEquals("31 mm", ((TextView) app.findViewById(R.id.limited_view_focal_length_tv)).getText().toString());
        View prompt = app.findViewById(R.id.widerWarningPrompt);
        // A click outside the prompt shows the prompt, and a click on it hides it again.
        app.findViewById(R.id.non_prompt_group).performClick();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
    }

    @Test
    public void gridButtonsDrawOneGridAtATimeAndASecondPressClearsIt() {
        FullscreenActivity app = Launch.app().get();
        SpecialEffectsView grid = app.findViewById(R.id.special_effects_view);
        // Each button alone lights on the first press and clears the grid on the second.
        for (int id : new int[] { R.id.thirds_button, R.id.golden_rule_button }) {
            app.findViewById(id).performClick();
            assertTrue(grid.isActive());
            assertTrue(app.findViewById(id).isActivated());
            app.findViewById(id).performClick();
            assertFalse(grid.isActive());
        }

        // one grid at a time: turning one on turns the other off
        app.findViewById(R.id.thirds_button).performClick();
        // Lighting golden unlights thirds, through litGridButton in the activity.
        app.findViewById(R.id.golden_rule_button).performClick();
        assertTrue(app.findViewById(R.id.golden_rule_button).isActivated());
        assertFalse(app.findViewById(R.id.thirds_button).isActivated());
        assertEquals(SpecialEffectsView.SPECIAL_EFFECTS_MODE_GOLDEN_RULE, (int) ReflectionHelpers.getField(grid, "mode"));
        // Pressing the lit button turns all grids off and leaves neither button activated.
        app.findViewById(R.id.golden_rule_button).performClick();
        assertFalse(grid.isActive());
        assertFalse(app.findViewById(R.id.golden_rule_button).isActivated());
        assertFalse(app.findViewById(R.id.thirds_button).isActivated());
    }

    @Test
    public void firstPointerClickExplainsAndTheNextAddsWithAPrompt() {
        FullscreenActivity app = Launch.app().get();
        CaldeRix wheel = wheel(app);
        // The pointer is child 2 of wheel_layout.
        View pointer = ((ViewGroup) app.findViewById(R.id.wheel_layout)).getChildAt(2);
        wheel.setCurrentFocusDistance(60);
        int count = wheel.mScaleCalc.getScaleValuesCount();

        // The first click only explains, through message 7701, and opens no dialog.
        pointer.performClick();
        assertFalse(app.getNeverClickedYellowTriangle());
        assertNull(ShadowDialog.getLatestDialog());

        pointer.performClick();
        // The prompt appears because the prompt preference is true by default.
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming adds exactly one value, 60.
        assertEquals(count + 1, wheel.mScaleCalc.getScaleValuesCount());
        assertTrue(wheel.mScaleCalc.isStickyValue(60));
    }

    @Test
    public void pickerSwitchesTheCameraBodyAndTheFrameLinesMove() {
        FullscreenActivity app = Launch.app().get();
        int before = leftMargin(app, R.id.topLeftMark);
        app.findViewById(R.id.camera_select_button).performClick();
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.camGroupSelectView);
        ListView models = ShadowDialog.getLatestDialog().findViewById(R.id.camModelSelectView);
        shadowOf(getMainLooper()).idle();

        // The first group has three models, and row 0 of both lists is highlighted because
        // cameraID is 0.
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals(3, models.getAdapter().getCount());
        int selected = app.getResources().getColor(R.color.accentColor2);
        assertEquals(selected, background(groups, 0));
        assertEquals(selected, background(models, 0));
        assertFalse(selected == background(models, 1));

        // Group 2 lists two models, and none is highlighted because the current camera is not
        // among them.
        groups.performItemClick(null, 2, 2);
        assertEquals(2, models.getAdapter().getCount());
        assertEquals("Panasonic GH5 (4:3 photo)", models.getAdapter().getItem(0));
        assertFalse(selected == background(models, 0));

        models.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        // CameraBody halves the sensor width, so this model's width in the resources is 17.3 mm.
        assertEquals(8.65f, FullscreenActivity.theCameraBody.sensorHalfWidth, 0.001f);
        assertTrue(leftMargin(app, R.id.topLeftMark) != before);
    }

    @Test
    public void pickerClosedWithoutAChoiceKeepsTheLocaleAndTheBody() {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally whatever the assertions do.
        Locale.setDefault(Locale.GERMANY);
        try {
            FullscreenActivity app = Launch.app().get();
            CameraBody body = FullscreenActivity.theCameraBody;
            app.findViewById(R.id.camera_select_button).performClick();
            // Back closes the picker with no choice, so the body must stay the same object.
            ShadowDialog.getLatestDialog().onBackPressed();
            shadowOf(getMainLooper()).idle();
            assertEquals(Locale.GERMANY, Locale.getDefault());
            assertEquals(body, FullscreenActivity.theCameraBody);
        } finally {
            Locale.setDefault(before);
        }
    }

    private static int background(ListView list, int position) {
        // A fresh row, built with no convertView, so the adapter sets its background itself.
        // setBackgroundColor gives it a ColorDrawable, which the cast depends on.
        View row = list.getAdapter().getView(position, null, list);
        return ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
    }
}
