/*
 * Robolectric tests of MainActivity's four modes: picture, face, hair and save, numbered 0 to 3
 * and used as indexes into the three parallel tables below. assertMode checks the whole screen for
 * one mode. switchPlays clicks a mode button and reports whether a given sound played, reading the
 * activity's SoundPool field through Ui.get. Further tests cover Back, a fresh SoundPool after
 * pause and resume, and mode and photo kept across recreation, including a camera result delivered
 * to a newly created activity.
 */
package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** Modes, Back and sounds, and the activity recreated in any mode. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {
    /**
     * Slot 0 is never read: picture mode shows the picture picker instead of a palette, and
     * assertMode checks the picker on its own.
     */
    private static final int[] PALLETES = {0, R.id.pallte_face, R.id.pallte_hair, R.id.pallte_save};
    private static final int[] MODES = {R.id.mode_picture, R.id.mode_face, R.id.mode_hair, R.id.mode_save};
    private static final int[] BACKS = {R.drawable.mode_back0, R.drawable.mode_back1,
        R.drawable.mode_back2, R.drawable.mode_back3};

    private static void assertMode(Activity a, int mode) {
        // Each mode must show its own panel and hide the other three. The crop tool shows only in
        // face mode, the selector only in hair mode and KamiKami only in save mode.
        assertEquals(mode == 0, Ui.shown(a, R.id.picture_picker));
        for (int m = 1; m < 4; m++) {
            assertEquals(mode == m, Ui.shown(a, PALLETES[m]));
        }
        assertEquals(BACKS[mode], Ui.background(a, R.id.mode_selector));
        assertEquals(mode == 1, Ui.shown(a, R.id.tool_crop));
        assertEquals(mode == 2, Ui.shown(a, R.id.tool_selector));
        assertEquals(mode == 3, Ui.shown(a, R.id.KamiKami));
    }

    private static ShadowSoundPool sounds(Activity a) throws Exception {
        return shadowOf((SoundPool) Ui.get(a, "mSoundPool"));
    }

    /** Clicks a mode button and tells whether it played the sound. */
    private static boolean switchPlays(Activity a, int mode, int sound) throws Exception {
        // Played sounds are cleared first, so a sound from an earlier switch cannot count.
        sounds(a).clearPlayed();
        a.findViewById(MODES[mode]).performClick();
        assertMode(a, mode);
        return sounds(a).wasResourcePlayed(sound);
    }

    @Test
    public void modeButtonsSwitchPalettesToolsAndSounds() throws Exception {
        MainActivity a = Ui.main();
        ViewGroup content = a.findViewById(android.R.id.content);
        assertTrue(switchPlays(a, 1, R.raw.charin));
        assertNotNull(a.findViewById(R.id.picture_picker).getAnimation());
        assertTrue(switchPlays(a, 2, R.raw.kirahn));
        assertEquals(2, content.getChildCount()); // the sparkle laid over the screen
        assertTrue(switchPlays(a, 3, R.raw.camera));
        assertNotNull(a.findViewById(R.id.pallte_save).getAnimation());
        assertFalse(switchPlays(a, 2, R.raw.dhuttu)); // back from save to hair is silent
        // Going from save to picture mode, and straight from picture to save mode, both play
        // charin.
        assertTrue(switchPlays(a, 0, R.raw.charin));
        assertTrue(switchPlays(a, 3, R.raw.charin));
    }

    @Test
    public void backReturnsToPictureModeThenCloses() throws Exception {
        MainActivity a = Ui.main();
        a.findViewById(R.id.mode_hair).performClick();
        for (int i = 0; i < 2; i++) {
            // A Back press is a down key event then an up one. The first press from hair mode
            // returns to picture mode, and only the second finishes the activity.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Ui.idle();
            assertMode(a, 0);
            assertEquals(i == 1, a.isFinishing());
        }
    }

    @Test
    public void soundPoolLivesFromResumeToPause() throws Exception {
        ActivityController<? extends Activity> c = Ui.launch();
        SoundPool before = (SoundPool) Ui.get(c.get(), "mSoundPool");
        // After pause and resume the field must hold a different SoundPool, and the new one must
        // still play.
        c.pause().resume();
        assertNotSame(before, Ui.get(c.get(), "mSoundPool"));
        assertTrue(switchPlays(c.get(), 1, R.raw.charin));
    }

    @Test
    public void recreationKeepsModeAndPhoto() throws Exception {
        for (int mode = 0; mode < 4; mode++) {
            // A new activity is launched for each mode, so each recreation starts from a photo
            // taken in that same activity.
            ActivityController<? extends Activity> c = Ui.launch();
            Ui.takePhoto((MainActivity) c.get(), 400, 300, 0);
            c.get().findViewById(MODES[mode]).performClick();
            Ui.idle();
            c.recreate();
            Ui.idle();
            assertMode(c.get(), mode);
            assertNotNull(((FaceView) c.get().findViewById(R.id.image_face)).getDrawable());
        }
    }

    @Test
    public void photoArrivesAfterTheProcessWasDroppedDuringTheCamera() throws Exception {
        ActivityController<? extends Activity> c = Ui.launch();
        Ui.click(c.get(), "onPalletePictureCameraClicked");
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        // The saved Bundle is all the new activity receives, as when the process is dropped while
        // the camera is open.
        c.pause().saveInstanceState(state).stop().destroy();

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        Ui.photo(again.get(), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 300);
        // The result arrives after create and restore but before resume. It must still leave the
        // new activity in face mode with the photo loaded.
        shadowOf(again.get()).receiveResult(camera, Activity.RESULT_OK, null);
        again.resume().visible();
        Ui.idle();
        assertMode(again.get(), 1);
        assertNotNull(((FaceView) again.get().findViewById(R.id.image_face)).getDrawable());
    }
}
