// Small working replacement for the EasyImage picker: gallery and camera intents, and their results as files.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {
    static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    static final int REQ_TAKE_PICTURE = 7459;
    static File cameraFile;
    static int lastType;

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static void openGallery(Activity activity, int type) {
        lastType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openCamera(Activity activity, int type) {
        lastType = type;
        try {
            cameraFile = File.createTempFile("camera", ".jpg", activity.getCacheDir());
        } catch (IOException e) {
            cameraFile = null;
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    /**
     * Context is ignored: the file comes from a static field kept only in memory and cleared after
     * a successful camera result, while EasyImage reads the last camera file back from stored
     * preferences.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return cameraFile;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        ImageSource source;
        if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY) {
            source = ImageSource.GALLERY;
        } else if (requestCode == REQ_TAKE_PICTURE) {
            source = ImageSource.CAMERA;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, lastType);
            return;
        }
        try {
            File file = source == ImageSource.CAMERA ? cameraFile : copyToCache(activity, data.getData());
            if (file == null) {
                throw new IOException("No image was returned");
            }
            if (source == ImageSource.CAMERA) {
                cameraFile = null;
            }
            callbacks.onImagesPicked(Collections.singletonList(file), source, lastType);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, lastType);
        }
    }

    static File copyToCache(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked", ".jpg", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
