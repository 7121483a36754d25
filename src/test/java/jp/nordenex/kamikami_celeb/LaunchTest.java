/*
 * Launches the app through Ui.launch and checks the first screen. The activity is MainActivity,
 * and only the picture picker and the mannequin show. Every palette, tool, face and hair image,
 * the progress view and KamiKami are gone.
 */
package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher entry starts MainActivity in picture mode. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsPictureMode() throws Exception {
        Activity a = Ui.launch().get();
        assertEquals(MainActivity.class, a.getClass());
        assertEquals(View.VISIBLE, a.findViewById(R.id.picture_picker).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_mannequin).getVisibility());
        for (int id : new int[] {R.id.pallte_face, R.id.pallte_hair, R.id.pallte_save,
                R.id.tool_crop, R.id.tool_selector, R.id.tool_color_picker, R.id.image_face,
                R.id.image_hair, R.id.progress, R.id.KamiKami}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        // mode_back0 is the background that ModeTest pairs with picture mode.
        assertEquals(R.drawable.mode_back0,
                shadowOf(a.findViewById(R.id.mode_selector).getBackground()).getCreatedFromResId());
    }
}
