package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** Starts the manifest's launcher activity, as the home screen does. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launchShowsPictureMode() throws Exception {
        Activity a = launch();
        assertEquals(MainActivity.class, a.getClass());
        assertEquals(View.VISIBLE, a.findViewById(R.id.picture_picker).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_mannequin).getVisibility());
        for (int id : new int[] {R.id.pallte_face, R.id.pallte_hair, R.id.pallte_save,
                R.id.tool_crop, R.id.tool_selector, R.id.tool_color_picker, R.id.image_face,
                R.id.image_hair, R.id.progress, R.id.KamiKami}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.mode_back0, org.robolectric.Shadows.shadowOf(
                a.findViewById(R.id.mode_selector).getBackground()).getCreatedFromResId());
    }
}
