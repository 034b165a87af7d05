/*
 * Shows the saved photos as a grid and opens a tapped one in ActivityFullScreenImage. onCreate
 * shows a progress dialog the user cannot cancel and starts a background thread. The thread runs
 * loadImages, builds GridImageAdapter, waits one second and then dismisses the dialog. The dismiss
 * listener attaches the adapter, so the grid stays empty until loading ends. The adapter reads
 * imageCount and images from the activity, and each cell's click sends its index as the "position"
 * extra.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;
import java.util.ArrayList;

public class CerationActivity extends AppCompatActivity {
    Context context;
    GridView gridView;
    TextView tvNoImage;
    RelativeLayout relText;
    ArrayList loadedImages = new ArrayList();
    /**
     * Absolute paths, kept parallel to loadedImages index for index.
     */
    ArrayList loadedPaths = new ArrayList();
    ArrayList images = new ArrayList();
    /**
     * Paths kept parallel to images, in the same reversed order.
     */
    ArrayList imagePaths = new ArrayList();
    /**
     * Grid size, set from the number of files listed.
     */
    int imageCount = 0;
    static File[] files;
    Bitmap bitmap;
    static int currentPosition;
    GridImageAdapter adapter;

    /**
     * Opens the full-screen viewer at the captured grid index, with a fade transition.
     */
    class ImageClickListener implements View.OnClickListener {
        final int position;

        ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CerationActivity.this, ActivityFullScreenImage.class);
            intent.putExtra("position", this.position);
            CerationActivity.this.startActivity(intent);
            CerationActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * View holder stored as the cell's tag, so a recycled cell skips findViewById.
     */
    class GridItemHolder {
        ImageView image;
    }

    class GridImageAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public GridImageAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from imageCount, which equals files.length, so it also counts files
            // that failed to decode.
            return CerationActivity.this.imageCount;
        }

        @Override
        public Object getItem(int i) {
            // Items are identified by position only; getItem returns the index, not the bitmap.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CerationActivity.currentPosition = position;
            GridItemHolder gridItemHolder;
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                // Inflated without a parent view, so the grid_item root's XML layout params are
                // not applied.
                convertView = this.inflater.inflate(R.layout.grid_item, null);
                gridItemHolder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }
            gridItemHolder.image.setId(position);
            // The empty-folder panel is visible only when imageCount is zero.
            CerationActivity.this.relText.setVisibility(CerationActivity.this.imageCount == 0 ? View.VISIBLE : View.INVISIBLE);
            // A null bitmap, from a file that did not decode, leaves the cell blank.
            gridItemHolder.image.setImageBitmap((Bitmap) CerationActivity.this.images.get(position));
            // A new listener is attached on every bind, so a recycled cell always opens its
            // current position.
            gridItemHolder.image.setOnClickListener(new ImageClickListener(position));
            return convertView;
        }
    }

    /**
     * Reads the same folder with the same decode steps as the viewer's loader, and also keeps each
     * file's path. A missing or unlistable folder leaves every list empty and imageCount at 0.
     */
    public void loadImages() {
        File file = new File(getExternalFilesDir(getResources().getString(R.string.app_name)), getResources().getString(R.string.my_photo));
        if (file.isDirectory()) {
            files = file.listFiles();
            if (files == null) {
                return;
            }
            this.imageCount = files.length;
            for (int i = 0; i < files.length; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                this.bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                this.loadedImages.add(this.bitmap);
                this.loadedPaths.add(files[i].getAbsolutePath());
            }
            // The grid shows the decoded images and their paths in reverse order
            for (int size = this.loadedImages.size() - 1; size >= 0; size--) {
                this.images.add(this.loadedImages.get(size));
                this.imagePaths.add(this.loadedPaths.get(size));
            }
        }
    }

    private void loadBannerAd() {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);
        BaseAdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Back finishes with the same fade as btn_back instead of the default transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ceration);
        loadBannerAd();
        this.tvNoImage = (TextView) findViewById(R.id.no_image);
        this.relText = (RelativeLayout) findViewById(R.id.rel_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CerationActivity.this.finish();
                CerationActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // The dialog cannot be cancelled, so the user waits until the loading thread dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread, so decoding every file does not block the UI while
                    // the dialog is showing.
                    CerationActivity.this.loadImages();
                    CerationActivity.this.context = CerationActivity.this;
                    CerationActivity.this.gridView = (GridView) CerationActivity.this.findViewById(R.id.gridView);
                    CerationActivity.this.adapter = new GridImageAdapter(CerationActivity.this.context);
                    // The one-second sleep keeps the dialog up for at least that long after
                    // loading.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // Reached even when loading throws, because the catch swallows the exception, so
                // the dismiss listener still runs.
                progressDialog.dismiss();
            }
        }).start();
        // The adapter is set in the dismiss listener, which runs after the thread has finished
        // loadImages and built adapter.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CerationActivity.this.gridView.setAdapter(CerationActivity.this.adapter);
            }
        });
    }
}
