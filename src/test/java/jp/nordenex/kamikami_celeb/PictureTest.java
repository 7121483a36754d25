/*
 * Robolectric tests of how a photo reaches face mode: from the camera, from the gallery with or
 * without a media store row, after a cancel, and with a stored orientation. They also check that
 * the catalog and link handlers start view intents. assertFaceModeShows checks that the face
 * palette and photo have replaced the picker and mannequin, and that the photo has the given size.
 */
package jp.nordenex.kamikami_celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

/** A photo from the camera or the gallery, the catalog and the links. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private static void assertFaceModeShows(MainActivity a, int width, int height) {
        assertTrue(Ui.shown(a, R.id.pallte_face));
        assertFalse(Ui.shown(a, R.id.picture_picker));
        assertFalse(Ui.shown(a, R.id.image_mannequin));
        FaceView face = a.findViewById(R.id.image_face);
        assertTrue(Ui.shown(a, R.id.image_face));
        // Width and height are compared with the drawable's intrinsic size, so they are the
        // photo's size before any turn.
        assertEquals(width, face.getDrawable().getIntrinsicWidth());
        assertEquals(height, face.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void cameraPhotoShowsTurnedByTheMediaStore() throws Exception {
        MainActivity a = Ui.main();
        Intent camera = Ui.takePhoto(a, 400, 300, 90);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertFaceModeShows(a, 400, 300);
        FaceView face = a.findViewById(R.id.image_face);
        assertEquals(90, face.getImageOrientation());
        // turned upright (300x400) and scaled to cover the 320x470 view
        RectF shown = new RectF(face.getDrawable().getBounds());
        face.getImageMatrix().mapRect(shown);
        // Turned upright the photo is 300 by 400. Covering the view takes the larger scale,
        // max(320 / 300, 470 / 400) = 1.175, which gives 352.5 by 470, so the width runs past the
        // view's edges.
        assertEquals(470f * 300 / 400, shown.width(), 0.5f);
        assertEquals(470f, shown.height(), 0.5f);
    }

    @Test
    public void storedOrientationWinsOverTheMediaStore() throws Exception {
        MainActivity a = Ui.main();
        Ui.takePhoto(a, 400, 300, 0);
        a.findViewById(R.id.tool_crop_orientation).performClick();
        a.findViewById(R.id.mode_picture).performClick(); // leaving face mode stores 90

        Ui.takePhoto(a, 400, 300, 270);
        // The second photo reports 270 from the media store, yet the face view must keep the 90
        // stored when face mode was left.
        assertEquals(90, ((FaceView) a.findViewById(R.id.image_face)).getImageOrientation());
    }

    @Test
    public void galleryPickShowsInFaceMode() throws Exception {
        MainActivity a = Ui.main();
        Ui.click(a, "onPalletePictureGalleryClicked");
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Uri picked = Ui.galleryPhoto(a, 200, 260);
        // The picked URI goes back as the result's data and must show in face mode at 200 by 260.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Ui.idle();
        assertFaceModeShows(a, 200, 260);
    }

    @Test
    public void galleryPickOutsideTheMediaStoreShowsUnturned() throws Exception {
        MainActivity a = Ui.main();
        Ui.click(a, "onPalletePictureGalleryClicked");
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://pictures.example/1"); // its query has no row
        // The query finds no row, so the orientation falls back to 0 while the photo still reaches
        // face mode.
        shadowOf(a.getContentResolver()).setCursor(picked, new RoboCursor());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Ui.idle();
        assertTrue(Ui.shown(a, R.id.pallte_face));
        assertEquals(0, ((FaceView) a.findViewById(R.id.image_face)).getImageOrientation());
    }

    @Test
    public void cancelledCameraOrGalleryChangesNothing() throws Exception {
        MainActivity a = Ui.main();
        // The camera request and then the gallery request are cancelled on the same activity. Each
        // must leave picture mode showing and the face view empty.
        for (String handler : new String[] {"onPalletePictureCameraClicked", "onPalletePictureGalleryClicked"}) {
            Ui.click(a, handler);
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                    Activity.RESULT_CANCELED, null);
            Ui.idle();
            assertTrue(Ui.shown(a, R.id.picture_picker));
            assertTrue(Ui.shown(a, R.id.image_mannequin));
            assertFalse(Ui.shown(a, R.id.pallte_face));
            assertNull(((FaceView) a.findViewById(R.id.image_face)).getDrawable());
        }
    }

    @Test
    public void catalogAndLinksOpenTheirPages() throws Exception {
        MainActivity a = Ui.main();
        String[][] links = {
            {"onPalletePictureCatalogClicked", "market://details?id=com.example.catalog_app"},
            {"onLinkidiClicked", "http://studio-one.example/?opt=app_a"},
            {"onLinkkamix2Clicked", "http://studio-two.example/?opt=app_a"}};
        // Each handler must start a VIEW intent with its listed URI as data, while
        // onLinktakienClicked starts nothing.
        for (String[] link : links) {
            Ui.click(a, link[0]);
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        Ui.click(a, "onLinktakienClicked");
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
