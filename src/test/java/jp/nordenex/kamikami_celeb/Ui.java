package jp.nordenex.kamikami_celeb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.OutputStream;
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

    /**
     * Takes a photo with the camera button: the camera app writes it to the output, the media
     * store records its orientation, and the camera app answers with no data.
     */
    static Intent takePhoto(MainActivity a, int width, int height, int orientation) throws Exception {
        click(a, "onPalletePictureCameraClicked");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(a, out, width, height);
        mediaOrientation(a, out, orientation);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return camera;
    }

    /** Writes a JPEG of one colour at the URI, as the camera app does. */
    static void photo(Context c, Uri uri, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(PHOTO);
        try (OutputStream out = c.getContentResolver().openOutputStream(uri)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** A picture in the media store, as the gallery app lists it. */
    static Uri galleryPhoto(Context c, int width, int height) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        photo(c, uri, width, height);
        return uri;
    }

    /** The media store's orientation of the picture, as its scanner records it. */
    static void mediaOrientation(Context c, Uri uri, int degrees) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.ORIENTATION, degrees);
        c.getContentResolver().update(uri, v, null, null);
    }

    /** The resource a view's background was made from. */
    static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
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

    static final int PHOTO = Color.BLUE;
}
