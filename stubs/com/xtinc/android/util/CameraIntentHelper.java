/*
 * Replacement for the missing com.xtinc.android.util library (see README): prepares the camera
 * app's intent with a new picture in external storage's media store as its output, and tells
 * which picture came back.
 */
package com.xtinc.android.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class CameraIntentHelper {

    public interface ICameraIntentHelper {
        Intent prepareCameraIntent(Activity activity);

        Uri getImageUri();

        Uri receveImageUri(Intent data);
    }

    private static final ICameraIntentHelper sInstance = new ICameraIntentHelper() {
        private Uri mImageUri;

        @Override
        public Intent prepareCameraIntent(Activity activity) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mImageUri = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            return intent;
        }

        @Override
        public Uri getImageUri() {
            return mImageUri;
        }

        /** The URI the camera app reported, or the prepared one when it reported none. */
        @Override
        public Uri receveImageUri(Intent data) {
            if (data != null && data.getData() != null) {
                return data.getData();
            }
            return mImageUri;
        }
    };

    private CameraIntentHelper() {}

    public static ICameraIntentHelper getInstance() {
        return sInstance;
    }
}
