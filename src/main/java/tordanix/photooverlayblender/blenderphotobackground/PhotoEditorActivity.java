/*
 * Shows the blended image and offers three actions: go back, open the adjustment screen, or save a
 * PNG and preview it. onCreate copies MainActivity's static result into currentBitmap once.
 * onResume shows whatever currentBitmap holds at that moment, so a change another screen writes
 * there appears when this screen returns to the front. Saving reads currentBitmap too, so it
 * stores the adjusted image and not the original blend.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the blended canvas that MainActivity left in resultBitmap. currentBitmap is shared with
 * OverlapActivity, whose Done writes the adjusted result back, so it is shown again on resume.
 */
public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener {
    static Bitmap currentBitmap;
    ImageView imageView;

    /**
     * Writes currentBitmap to a new file in getExternalFilesDir(app_name)/my_photo, the folder
     * the gallery screens read, and opens the preview with the file's Uri in the "uri" extra.
     */
    private void saveImage() {
        // mkdirs returns false when the folder already exists, and its result is ignored. If the
        // folder could not be made, createTempFile throws IOException and the catch below handles
        // it.
        File folder = new File(getExternalFilesDir(getResources().getString(R.string.app_name)), getResources().getString(R.string.my_photo));
        folder.mkdirs();
        try {
            // createTempFile picks a name no other file has, so a save never overwrites another.
            File file = File.createTempFile("Photo_", ".png", folder);
            FileOutputStream out = new FileOutputStream(file);
            // The quality value is ignored for PNG, which is lossless, so the file keeps the
            // bitmap's pixels and alpha exactly.
            currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent intent = new Intent(this, SaveImageActivity.class);
            // The Uri is passed as a string, so the preview has to parse it back.
            intent.putExtra("uri", Uri.fromFile(file).toString());
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // A view with any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                // The fade is set after finish so that it animates this screen's exit.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            case R.id.bt_adjust:
                startActivity(new Intent(this, OverlapActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            case R.id.bt_save:
                saveImage();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_editor);
        // Read only here, so a later change to MainActivity.resultBitmap is not seen by this
        // instance.
        currentBitmap = MainActivity.resultBitmap;
        this.imageView = (ImageView) findViewById(R.id.image);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.bt_adjust).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a bitmap that OverlapActivity put into currentBitmap
        // replaces the one shown.
        this.imageView.setImageBitmap(currentBitmap);
    }
}
