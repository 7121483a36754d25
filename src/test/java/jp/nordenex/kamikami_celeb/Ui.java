package jp.nordenex.kamikami_celeb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user does: launcher start, clicks on the views that carry the handlers. */
final class Ui {
    private Ui() {}

    /** Starts the manifest's launcher activity, as the home screen does. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static MainActivity main() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view whose android:onClick names the handler. */
    static void click(Activity a, String handler) throws Exception {
        View v = find(a.getWindow().getDecorView(), handler);
        if (v == null) throw new AssertionError("no view bound to " + handler);
        v.performClick();
        idle();
    }

    private static View find(View v, String handler) throws Exception {
        Object info = field(View.class, "mListenerInfo").get(v);
        Object l = info == null ? null : field(info.getClass(), "mOnClickListener").get(info);
        if (l != null && handler.equals(fieldOrNull(l, "mMethodName"))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), handler);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object fieldOrNull(Object o, String name) throws Exception {
        try {
            return field(o.getClass(), name).get(o);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    /** Puts a JPEG of one colour at the URI, as the camera or gallery app has it there. */
    static void photo(Context c, Uri uri, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(PHOTO);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] jpeg = out.toByteArray();
        shadowOf(c.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
    }

    static final int PHOTO = Color.BLUE;
}
