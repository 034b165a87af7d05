/*
 * A Robolectric shadow that replaces the static MediaStore bitmap loader in any test that lists it
 * in @Config(shadows = ...).
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap; this shadow
 * decodes the Uri's stream as Android does, so that the app's crops carry the test's images.
 */
@Implements(MediaStore.Images.Media.class)
public class AndroidMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream. decodeStream returns null for bytes it cannot
        // decode, and a Uri that cannot be opened throws FileNotFoundException to the caller.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
