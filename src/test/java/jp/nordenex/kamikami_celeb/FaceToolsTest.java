/*
 * Robolectric tests that take a 400 by 300 photo into face mode, then check the face view's image
 * matrix and the sparkle shown on the way into hair mode. touch builds finger MotionEvents, and
 * assertMatrix compares two matrices. cropButtonsChange adds each button's expected step onto one
 * running matrix, so the buttons must be clicked in the listed order. HairToolsTest reuses these
 * helpers for the hair view.
 */
package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fitting the face photo, and the sparkle into hair mode. */
@RunWith(RobolectricTestRunner.class)
public class FaceToolsTest {
    /** A touch of one or more fingers at the given x, y pairs. */
    static MotionEvent touch(int action, float... xy) {
        // The values are read as pairs and become pointer ids 0, 1 and so on. An odd last value is
        // dropped by the integer division, so touch(action, 170, 190, 270, 190) gives two
        // pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0. For a pointer down or up the caller must pack the
        // pointer index into action, as the gesture in the crop test does with index 1.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void assertMatrix(Matrix expected, Matrix actual) {
        float[] e = new float[9];
        float[] a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        // Each of the nine values must match within 0.01, and the failure message prints both
        // arrays so the differing entry can be found.
        for (int i = 0; i < 9; i++) {
            assertEquals(Arrays.toString(e) + " vs " + Arrays.toString(a), e[i], a[i], 0.01f);
        }
    }

    /** Clicks a crop button and checks that it changed the matrix as expected. */
    static void cropButton(MainActivity a, ImageView target, int id, Matrix expected) {
        a.findViewById(id).performClick();
        assertMatrix(expected, target.getImageMatrix());
    }

    /**
     * Each button is expected to post-apply one step to the view's current matrix: 5 pixels of
     * translation, a zoom by the given factor, or 1 degree of rotation. The last two act about the
     * view's centre. The steps come in pairs that undo each other, so the view ends close to its
     * starting matrix.
     */
    static void cropButtonsChange(MainActivity a, ImageView target) {
        float cx = target.getWidth() / 2f;
        float cy = target.getHeight() / 2f;
        float zoom = 1.0717734f;
        Matrix m = new Matrix(target.getImageMatrix());
        m.postTranslate(-5, 0);
        cropButton(a, target, R.id.tool_crop_left, m);
        m.postTranslate(5, 0);
        cropButton(a, target, R.id.tool_crop_right, m);
        m.postTranslate(0, -5);
        cropButton(a, target, R.id.tool_crop_up, m);
        m.postTranslate(0, 5);
        cropButton(a, target, R.id.tool_crop_down, m);
        m.postScale(zoom, zoom, cx, cy);
        cropButton(a, target, R.id.tool_crop_zoomin, m);
        m.postScale(1 / zoom, 1 / zoom, cx, cy);
        cropButton(a, target, R.id.tool_crop_zoomout, m);
        m.postRotate(1, cx, cy);
        cropButton(a, target, R.id.tool_crop_rotater, m);
        m.postRotate(-1, cx, cy);
        cropButton(a, target, R.id.tool_crop_rotatel, m);
    }

    @Test
    public void cropButtonsAndGesturesFitTheFace() throws Exception {
        MainActivity a = Ui.main();
        Ui.takePhoto(a, 400, 300, 0);
        FaceView face = a.findViewById(R.id.image_face);
        assertTrue(Ui.shown(a, R.id.tool_crop));
        assertTrue(Ui.shown(a, R.id.tool_crop_orientation));
        cropButtonsChange(a, face);
        Matrix m = new Matrix(face.getImageMatrix());
        // The orientation button turns the photo a quarter turn about 160, 235, the centre of the
        // 320 by 470 face view.
        m.postRotate(90, 160, 235);
        cropButton(a, face, R.id.tool_crop_orientation, m);
        assertEquals(90, face.getImageOrientation());

        // one finger drags, two fingers pinch apart to twice the span
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 200));
        // Dragging one finger from 160, 200 to 170, 190 moves the photo by 10, -10.
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 170, 190));
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                170, 190, 270, 190));
        // The span between the two fingers grows from 100 to 200, while their midpoint stays at
        // 220, 190. Only a scale of 2 follows, and it is applied about the view centre, not about
        // the fingers' midpoint.
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 190, 320, 190));
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                120, 190, 320, 190));
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 190));
        m.postTranslate(10, -10);
        m.postScale(2, 2, 160, 235);
        assertMatrix(m, face.getImageMatrix());

        // the face button hides the tool, and the photo no longer follows a finger
        Ui.click(a, "onPalleteFaceCropClicked");
        assertFalse(Ui.shown(a, R.id.tool_crop));
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 200));
        a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 250));
        assertMatrix(m, face.getImageMatrix());
        Ui.click(a, "onPalleteFaceCropClicked");
        assertTrue(Ui.shown(a, R.id.tool_crop));
    }

    @Test
    public void faceDoneSparklesIntoHairMode() throws Exception {
        MainActivity a = Ui.main();
        Ui.takePhoto(a, 400, 300, 0);
        ViewGroup content = a.findViewById(android.R.id.content);
        Ui.click(a, "onPalleteFaceOkClicked");
        assertTrue(Ui.shown(a, R.id.pallte_hair));
        assertTrue(Ui.shown(a, R.id.image_hair));
        assertEquals(2, content.getChildCount());
        ImageView sparkle = (ImageView) content.getChildAt(1);
        AnimationDrawable frames = (AnimationDrawable) sparkle.getDrawable();
        assertTrue(frames.isRunning());
        // The sparkle is the second child of the content frame. It must still be there 1 ms before
        // 400 ms and be gone at exactly 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5 * 80 - 1));
        assertEquals(2, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, content.getChildCount());
    }
}
