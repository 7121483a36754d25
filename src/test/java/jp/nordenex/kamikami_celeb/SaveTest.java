/*
 * Robolectric tests of the save step. They cover the flash into save mode, writing the screen as a
 * JPEG to a kamikami folder on external storage, mailing that file, and booking a visit through
 * ReservationDialogActivity. saveMode reaches save mode with a chosen contact and clears
 * animations that ended but were never cleared. It then registers LegacyMediaStore, whose INSERTED
 * list records what the app adds to the media store.
 */
package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Hair done, then saving, mailing and booking a visit. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * A non-empty contact here makes the reserve button show, and the reservation mail is
     * addressed to it.
     */
    private static final String CONTACT = "salon@example.com";

    @Before
    public void mountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks run on the calling thread, so each save finishes inside its click handler,
        // and its file and toast can be checked right after.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * The media store as a device gives it to an app of this target SDK, which may name the file
     * of a new entry; the host's own store refuses that.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * The list is static so tests can read it without the provider instance. onCreate empties
         * it, so it holds only inserts made since the provider was last set up.
         */
        static final List<ContentValues> INSERTED = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            INSERTED.add(values);
            // Ids count from 1 in insert order, so the first insert returns the given URI with 1
            // appended.
            return ContentUris.withAppendedId(uri, INSERTED.size());
        }

        @Override
        public boolean onCreate() {
            INSERTED.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Queries answer null, and update and delete change nothing; the tests only look at
            // inserts.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Save mode, the flash over, for a style with the given contact. */
    static MainActivity saveMode(String contact) throws Exception {
        MainActivity a = HairToolsTest.hairMode();
        ((HairStyleView) a.findViewById(R.id.image_hair)).getSelectedItem().contact = contact;
        Ui.click(a, "onPalleteHairOkClicked");
        HairToolsTest.settle();
        endedAnimationsCleared(a.getWindow().getDecorView());
        // Registering the provider last runs its onCreate, which empties INSERTED, so only inserts
        // made while saving are counted.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        return a;
    }

    /**
     * The host runs a view's animation to its end but draws no frame, and so never clears it as a
     * device's next frame does; a picture drawn then would show the flash's first frame.
     */
    static void endedAnimationsCleared(View v) {
        // Only animations that have ended are cleared, and every descendant is visited, so any
        // animation still running is left alone.
        if (v.getAnimation() != null && v.getAnimation().hasEnded()) v.clearAnimation();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                endedAnimationsCleared(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "kamikami").listFiles();
        // listFiles returns null when the folder does not exist, and that is read as no saved
        // files.
        return files == null ? new File[0] : files;
    }

    static boolean near(int expected, int actual) {
        // Red, green and blue must each differ by less than 16, which absorbs JPEG rounding; alpha
        // is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void hairDoneFlashesIntoSaveMode() throws Exception {
        MainActivity a = HairToolsTest.hairMode();
        Ui.click(a, "onPalleteHairOkClicked");
        assertTrue(Ui.shown(a, R.id.pallte_save));
        assertNotNull(a.findViewById(R.id.pallte_save).getAnimation());
        assertTrue(shadowOf((SoundPool) Ui.get(a, "mSoundPool")).wasResourcePlayed(R.raw.camera));
        assertFalse(Ui.shown(a, R.id.reserve_button));
        // Right after hair OK, with no contact set by the test, the reserve button stays hidden. A
        // fresh activity given CONTACT through saveMode shows it.
        assertTrue(Ui.shown(saveMode(CONTACT), R.id.reserve_button));
    }

    @Test
    public void savedPictureIsTheScreenWithoutTheControls() throws Exception {
        MainActivity a = saveMode("");
        Ui.click(a, "onPalleteSaveFileClicked");
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
        View screen = a.getWindow().getDecorView();
        assertEquals(screen.getWidth(), picture.getWidth());
        assertEquals(screen.getHeight(), picture.getHeight());
        // the photo where the mode selector and the palette were, the hair over it
        assertTrue(near(Ui.PHOTO, picture.getPixel(160, 10)));
        assertTrue(near(Ui.PHOTO, picture.getPixel(20, 460)));
        // Pixel 120, 82 of the hair bitmap is expected at screen point 160, 120 in the picture, so
        // the hair is drawn over the photo where it is shown.
        int hair = ((android.graphics.drawable.BitmapDrawable) ((HairStyleView) a.findViewById(R.id.image_hair))
                .getDrawable()).getBitmap().getPixel(120, 82);
        assertTrue(near(hair, picture.getPixel(160, 120)));

        assertEquals(1, LegacyMediaStore.INSERTED.size());
        // The media store entry names the written file in its DATA column, which LegacyMediaStore
        // accepts.
        assertEquals(files[0].getPath(), LegacyMediaStore.INSERTED.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertEquals(a.getString(R.string.filesaved), ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.shown(a, R.id.progress));
    }

    @Test
    public void withoutStorageNothingIsWritten() throws Exception {
        MainActivity a = saveMode("");
        // Storage is unmounted only after save mode is reached, so only the save handler meets the
        // missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Ui.click(a, "onPalleteSaveFileClicked");
        assertTrue(ShadowToast.showedToast(a.getString(R.string.nosdcard)));
        assertEquals(0, saved().length);
    }

    @Test
    public void mailSendsTheSavedPicture() throws Exception {
        MainActivity a = saveMode("");
        Ui.click(a, "onPalleteSaveMailClicked");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent, which carries the saved file as a file URI and
        // mail_extra_text formatted with an empty argument.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(a.getString(R.string.mail_extra_text, ""), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reservationMailsTheMannequinPictureToTheSalon() throws Exception {
        MainActivity a = saveMode(CONTACT);
        Ui.click(a, "onPalleteSaveReservationClicked");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ReservationDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CONTACT, open.getStringExtra(ReservationDialogActivity.EXTRAS_CONTACT));
        String image = open.getStringExtra(ReservationDialogActivity.EXTRAS_IMAGEFILE);
        assertEquals(Uri.fromFile(saved()[0]).toString(), image);
        Bitmap picture = BitmapFactory.decodeFile(saved()[0].getPath());
        // The reservation picture shows the mannequin in place of the face photo. Afterwards the
        // face view is shown again and the mannequin hidden.
        assertTrue(near(Color.rgb(0xC8, 0xC8, 0xC8), picture.getPixel(160, 300))); // mannequin
        assertTrue(Ui.shown(a, R.id.image_face));
        assertFalse(Ui.shown(a, R.id.image_mannequin));

        Context context = a.getApplicationContext();
        // The line number is set before the reservation activity starts, and the mail body must
        // include it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09012345678");
        Activity r = Robolectric.buildActivity(ReservationDialogActivity.class, open).setup().get();
        Spinner date = r.findViewById(R.id.reservation_date);
        Spinner time = r.findViewById(R.id.reservation_time);
        date.setSelection(3);
        time.setSelection(2);
        Ui.click(r, "onAplyClicked");
        Intent send = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {CONTACT}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(r.getString(R.string.reservation_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body format gets the chosen date and time joined with no separator, then the line
        // number.
        assertEquals(r.getString(R.string.reservation_body_format,
                (String) date.getItemAtPosition(3) + time.getItemAtPosition(2), "09012345678"),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The image URI passed in as a string comes back as the mail's stream, and sending
        // finishes the reservation activity.
        assertEquals(Uri.parse(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(r.isFinishing());
    }

    @Test
    public void reservationListsFortyFiveDaysAndTheTimes() throws Exception {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReservationDialogActivity.class)
                .putExtra(ReservationDialogActivity.EXTRAS_CONTACT, CONTACT)
                .putExtra(ReservationDialogActivity.EXTRAS_IMAGEFILE, "file:///x.jpg");
        Activity r = Robolectric.buildActivity(ReservationDialogActivity.class, open).setup().get();
        Spinner date = r.findViewById(R.id.reservation_date);
        String[] dow = r.getResources().getStringArray(R.array.day_of_week);
        assertEquals(45, date.getCount());
        LocalDate day = LocalDate.now(); // 45 days always cross a month end
        for (int i = 0; i < 45; i++, day = day.plusDays(1)) {
            // dow is indexed by getValue() % 7, which maps Monday to 1 and Sunday to 0, so the
            // day_of_week array must start with Sunday.
            assertEquals(r.getString(R.string.reservation_format_date, day.getMonthValue(),
                    day.getDayOfMonth(), dow[day.getDayOfWeek().getValue() % 7]), date.getItemAtPosition(i));
        }
        String[] times = r.getResources().getStringArray(R.array.reservation_time);
        Spinner time = r.findViewById(R.id.reservation_time);
        assertEquals(times.length, time.getCount());
        assertEquals(times[times.length - 1], time.getItemAtPosition(times.length - 1));

        Ui.click(r, "onCancelClicked");
        assertTrue(r.isFinishing());
        // A second activity checks Back: it must finish and start no intent.
        Activity back = Robolectric.buildActivity(ReservationDialogActivity.class, open).setup().get();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());
    }
}
