/*
 * Robolectric tests of the hair step: arrows and horizontal flings that step through the styles,
 * the category filter dialog, the grid list dialog, moving the hair with the crop tool, and
 * tinting it with the colour picker. Every test starts from hairMode, which takes a 400 by 300
 * photo and confirms the face. Each test reads the shown style through shownHair, the resource id
 * the hair view's drawable was created from. Every step that slides one style out and the next in
 * is followed by settle, so the slide is over before the next check.
 */
package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing, filtering, listing, moving and tinting the hair styles. */
@RunWith(RobolectricTestRunner.class)
public class HairToolsTest {
    /**
     * These are the style resources in the order the selector steps through them with no filter
     * set. There are 11, so index 10 is the last.
     */
    private static final int[] HAIRS = {R.drawable.kami_hair001, R.drawable.kami_hair002,
        R.drawable.kami_hair003, R.drawable.kami_hair004, R.drawable.kami_hair005,
        R.drawable.kami_hair006, R.drawable.kami_hair007, R.drawable.kami_hair008,
        R.drawable.kami_hair009, R.drawable.kami_hair010, R.drawable.kami_hair011};

    static MainActivity hairMode() throws Exception {
        MainActivity a = Ui.main();
        Ui.takePhoto(a, 400, 300, 0);
        Ui.click(a, "onPalleteFaceOkClicked");
        return a;
    }

    static int shownHair(MainActivity a) {
        return shadowOf(((HairStyleView) a.findViewById(R.id.image_hair)).getDrawable()).getCreatedFromResId();
    }

    static void settle() {
        // One second on the paused main looper is taken as long enough for a slide animation and
        // what it posts to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * This is a three-event gesture over 20 ms at a height of 235. Moving from 250 to 50 asks for
     * the next style, and moving from 50 to 250 asks for the previous one.
     */
    static void fling(MainActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 235, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 235, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 235, 0));
        settle();
    }

    static void assertArrows(MainActivity a, boolean left, boolean right) {
        assertEquals(left, Ui.shown(a, R.id.tool_selector_left));
        assertEquals(right, Ui.shown(a, R.id.tool_selector_right));
    }

    @Test
    public void arrowsAndFlingsStepThroughTheStyles() throws Exception {
        MainActivity a = hairMode();
        HairStyleView hair = a.findViewById(R.id.image_hair);
        assertEquals(HAIRS[0], shownHair(a));
        // The first style shows only the right arrow, since there is nothing before it.
        assertArrows(a, false, true);
        a.findViewById(R.id.tool_selector_right).performClick();
        assertNotNull(hair.getAnimation()); // slides out
        assertTrue(shadowOf((SoundPool) Ui.get(a, "mSoundPool")).wasResourcePlayed(R.raw.dhuttu));
        settle();
        assertEquals(HAIRS[1], shownHair(a));
        assertArrows(a, true, true);
        // After one click the index is 1. The leftward fling takes it to 2, and the two rightward
        // flings bring it back to 0.
        fling(a, 250, 50);
        assertEquals(HAIRS[2], shownHair(a));
        fling(a, 50, 250);
        fling(a, 50, 250);
        assertEquals(HAIRS[0], shownHair(a));
        assertArrows(a, false, true);
        fling(a, 50, 250); // nothing before the first
        assertEquals(HAIRS[0], shownHair(a));
        // Ten more clicks reach the last of the 11 styles, where the right arrow hides and a
        // further leftward fling changes nothing.
        for (int i = 1; i < HAIRS.length; i++) {
            a.findViewById(R.id.tool_selector_right).performClick();
            settle();
        }
        assertEquals(HAIRS[10], shownHair(a));
        assertArrows(a, true, false);
        fling(a, 250, 50); // nothing after the last
        assertEquals(HAIRS[10], shownHair(a));
    }

    static ListView filterDialog(MainActivity a) throws Exception {
        Ui.click(a, "onPalleteHairFilterClicked");
        // The list comes from the latest AlertDialog, and the looper is idled before callers read
        // its rows with getChildAt.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        Ui.idle();
        return list;
    }

    static CheckedTextView row(ListView list, int i) {
        // Row 0 is the all row, and row i, for i from 1, shows names[i - 1].
        return (CheckedTextView) list.getChildAt(i);
    }

    static void apply() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    @Test
    public void filterShowsOnlyTheCheckedCategories() throws Exception {
        MainActivity a = hairMode();
        ListView list = filterDialog(a);
        String[] names = a.getResources().getStringArray(R.array.hair_styles);
        // The list holds one row per category name plus a leading all row, and every row starts
        // checked.
        assertEquals(names.length + 1, list.getChildCount());
        assertEquals(a.getString(R.string.filter_all), row(list, 0).getText().toString());
        for (int i = 0; i <= names.length; i++) {
            assertTrue(row(list, i).isChecked());
            if (i > 0) assertEquals(names[i - 1], row(list, i).getText().toString());
        }
        // keep category 1 alone: its five styles, in table order, the first selected
        for (int i : new int[] {1, 3, 4}) row(list, i).performClick();
        Ui.idle();
        // Clicking rows 1, 3 and 4 leaves only row 2, the category at index 1. Unchecking any
        // category also clears the all row.
        assertFalse(row(list, 0).isChecked());
        apply();
        HairStyleView hair = a.findViewById(R.id.image_hair);
        // The filtered styles keep table order, so the right arrow steps through these five and
        // hides at the last.
        int[] expected = {HAIRS[4], HAIRS[7], HAIRS[8], HAIRS[9], HAIRS[10]};
        for (int i = 0; i < expected.length; i++) {
            if (i > 0) {
                a.findViewById(R.id.tool_selector_right).performClick();
                settle();
            }
            assertEquals(expected[i], shownHair(a));
        }
        assertArrows(a, true, false);
    }

    @Test
    public void allRowRechecksEveryRowAndNothingCheckedShowsEveryStyle() throws Exception {
        MainActivity a = hairMode();
        ListView list = filterDialog(a);
        row(list, 2).performClick();
        Ui.idle();
        assertFalse(row(list, 0).isChecked());
        // Clearing one category cleared the all row, and checking the all row now checks every row
        // again.
        row(list, 0).performClick();
        Ui.idle();
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(row(list, i).isChecked());
        // Clicking each category row clears them all, and the all row with them. Applying that
        // empty filter is expected to list all 11 styles in the grid.
        for (int i = 1; i < list.getChildCount(); i++) row(list, i).performClick();
        Ui.idle();
        for (int i = 0; i < list.getChildCount(); i++) assertFalse(row(list, i).isChecked());
        apply();
        assertEquals(HAIRS.length, ((GridView) listDialog(a)).getAdapter().getCount());
    }

    @Test
    public void filterMatchingNoStyleShowsNoHairAndGoesOn() throws Exception {
        MainActivity a = hairMode();
        // The test moves to the second style first, so a filter that matches nothing has to
        // replace a style that was showing.
        a.findViewById(R.id.tool_selector_right).performClick();
        settle();
        ListView list = filterDialog(a);
        for (int i : new int[] {2, 3, 4}) row(list, i).performClick(); // no style is short
        apply();
        HairStyleView hair = a.findViewById(R.id.image_hair);
        // With no style left the hair view has no drawable. The colour toggle and the right arrow
        // must still work without one, and hair OK must still reach the save palette.
        assertNull(hair.getDrawable());
        Ui.click(a, "onPalleteHairColorClicked");
        a.findViewById(R.id.tool_check_apply).performClick();
        Ui.click(a, "onPalleteHairColorClicked");
        a.findViewById(R.id.tool_selector_right).performClick();
        settle();
        assertNull(hair.getDrawable());
        Ui.click(a, "onPalleteHairOkClicked");
        assertTrue(Ui.shown(a, R.id.pallte_save));
    }

    static View listDialog(MainActivity a) throws Exception {
        Ui.click(a, "onPalleteHairListClicked");
        // The dialog's own content view is returned, and the grid test casts it to a GridView.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void gridTapSelectsThatStyle() throws Exception {
        MainActivity a = hairMode();
        GridView grid = (GridView) listDialog(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(HAIRS.length, grid.getAdapter().getCount());
        // Grid cells show face thumbnails: cell 4 is expected to show kami_face005, while its
        // style is kami_hair005.
        assertEquals(R.drawable.kami_face005,
                shadowOf(((android.widget.ImageView) grid.getChildAt(4)).getDrawable()).getCreatedFromResId());
        // Tapping a cell closes the dialog and selects that style directly. Both arrows then show,
        // since index 4 is in the middle of the table.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Ui.idle();
        assertFalse(dialog.isShowing());
        assertEquals(HAIRS[4], shownHair(a));
        assertArrows(a, true, true);
    }

    @Test
    public void hairCropMovesTheHairInsteadOfTheSelector() throws Exception {
        MainActivity a = hairMode();
        Ui.click(a, "onPalleteHairCropClicked");
        assertTrue(Ui.shown(a, R.id.tool_crop));
        assertFalse(Ui.shown(a, R.id.tool_crop_orientation));
        assertFalse(Ui.shown(a, R.id.tool_selector));
        HairStyleView hair = a.findViewById(R.id.image_hair);
        // The face matrix is copied before the crop buttons run, so the check after them proves
        // that only the hair moved.
        android.graphics.Matrix face = new android.graphics.Matrix(
                ((FaceView) a.findViewById(R.id.image_face)).getImageMatrix());
        FaceToolsTest.cropButtonsChange(a, hair);
        FaceToolsTest.assertMatrix(face, ((FaceView) a.findViewById(R.id.image_face)).getImageMatrix());
        Ui.click(a, "onPalleteHairCropClicked");
        assertFalse(Ui.shown(a, R.id.tool_crop));
        assertTrue(Ui.shown(a, R.id.tool_selector));
    }

    static void assertTint(MainActivity a, int hairRes, float[] hsv) {
        assertEquals(hairRes, shownHair(a));
        PorterDuffColorFilter f = (PorterDuffColorFilter) ((HairStyleView) a.findViewById(R.id.image_hair)).getColorFilter();
        // Untinted hair keeps a DST filter, which leaves the drawn hair as it is. Tinted hair uses
        // MULTIPLY with the colour built from the expected hue, saturation and value.
        assertEquals(hsv == null ? PorterDuff.Mode.DST : PorterDuff.Mode.MULTIPLY, f.getMode());
        if (hsv != null) assertEquals(Color.HSVToColor(hsv), f.getColor());
    }

    /**
     * Each bar runs from 0 to 100, and the bars are set in the order hue, saturation, value. Each
     * setProgress must retint the hair at once, since assertTint follows straight after.
     */
    static void bars(MainActivity a, int hue, int saturation, int value) {
        ((SeekBar) a.findViewById(R.id.tool_seek_hue)).setProgress(hue);
        ((SeekBar) a.findViewById(R.id.tool_seek_saturation)).setProgress(saturation);
        ((SeekBar) a.findViewById(R.id.tool_seek_value)).setProgress(value);
    }

    @Test
    public void toggleAndBarsTintTheHair() throws Exception {
        MainActivity a = hairMode();
        Ui.click(a, "onPalleteHairColorClicked");
        assertTrue(Ui.shown(a, R.id.tool_color_picker));
        assertFalse(Ui.shown(a, R.id.tool_selector));
        View toggle = a.findViewById(R.id.tool_check_apply);
        // The toggle starts off with its bars disabled, and each click moves it from off to red to
        // green and back to off.
        assertEquals(R.drawable.btn_toggle_off, Ui.background(a, R.id.tool_check_apply));
        assertFalse(a.findViewById(R.id.tool_seek_hue).isEnabled());

        toggle.performClick(); // red band: 288 to 432 degrees, wrapping at 360
        assertEquals(R.drawable.btn_toggle_red, Ui.background(a, R.id.tool_check_apply));
        assertTrue(a.findViewById(R.id.tool_seek_hue).isEnabled());
        // In the red band the hue is 288 plus 1.44 degrees per step, wrapped at 360: 0 gives 288,
        // 50 gives 360 which wraps to 0, and 100 gives 432 which wraps to 72. Saturation is
        // progress / 100. Value is 0.5 plus progress / 200, so 0 gives 0.5 and 100 gives 1.
        bars(a, 0, 100, 0);
        assertTint(a, R.drawable.kami_hair001_color, new float[] {288, 1, 0.5f});
        bars(a, 50, 40, 100);
        assertTint(a, R.drawable.kami_hair001_color, new float[] {0, 0.4f, 1});
        bars(a, 100, 40, 100);
        assertTint(a, R.drawable.kami_hair001_color, new float[] {72, 0.4f, 1});

        toggle.performClick(); // all hues
        assertEquals(R.drawable.btn_toggle_green, Ui.background(a, R.id.tool_check_apply));
        // With all hues the hue bar spans 0 to 360, so 25 gives 90. Saturation and value keep the
        // same scales: 60 gives 0.6 and 50 gives 0.75.
        bars(a, 25, 60, 50);
        assertTint(a, R.drawable.kami_hair001_color, new float[] {90, 0.6f, 0.75f});

        toggle.performClick(); // off again
        assertEquals(R.drawable.btn_toggle_off, Ui.background(a, R.id.tool_check_apply));
        assertFalse(a.findViewById(R.id.tool_seek_value).isEnabled());
        // Turning the tint off puts the plain kami_hair001 drawable back in place of
        // kami_hair001_color.
        assertTint(a, R.drawable.kami_hair001, null);
        Ui.click(a, "onPalleteHairColorClicked");
        assertTrue(Ui.shown(a, R.id.tool_selector));
    }
}
