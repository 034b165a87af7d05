/*
 * Adjusts the editor's current bitmap with four GPUImage sliders and writes the result back to
 * PhotoEditorActivity.currentBitmap on Done. Each slider maps to one FilterType. Starting a drag
 * calls switchFilterTo with a filter from FilterFactory, and onProgressChanged passes the slider
 * value to the shared FilterAdjuster and re-renders. When the slider grabbed differs from the one
 * last released, the current rendering is first captured into a fresh GPUImageView, so earlier
 * adjustments are baked in and stack with the new filter. The four refresh flags, set in
 * onStopTrackingTouch, record which slider was released last.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tordanix.photooverlayblender.blenderphotobackground.FilterFactory.FilterAdjuster;
import tordanix.photooverlayblender.blenderphotobackground.FilterFactory.FilterType;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class OverlapActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    GPUImageView gpuImageView;
    RelativeLayout rlGpuImage;
    Button btDone;
    ImageView ivBack;
    SeekBar seekContrast;
    SeekBar seekBrightness;
    SeekBar seekSaturation;
    SeekBar seekSharpness;
    /**
     * Filter currently set on gpuImageView; null until the first drag starts.
     */
    private GPUImageFilter filter;
    /**
     * Each flag true means the next drag on that slider first captures and rebuilds the view; all
     * start true, so the first drag of any slider captures.
     */
    Boolean refreshForSaturation = Boolean.valueOf(true);
    Boolean refreshForSharpness = Boolean.valueOf(true);
    Boolean refreshForContrast = Boolean.valueOf(true);
    Boolean refreshForBrightness = Boolean.valueOf(true);
    Bitmap bitmap;
    /**
     * Adjuster for filter; null until the first drag, so progress changes before then only
     * re-render.
     */
    private FilterAdjuster filterAdjuster;

    /**
     * Replaces the filter only when none is set or the new one is of another class. A same-class
     * request keeps the existing filter and adjuster, so repeated drags on one slider keep tuning
     * the same filter.
     */
    private void switchFilterTo(GPUImageFilter newFilter) {
        if (this.filter == null || (newFilter != null && !this.filter.getClass().equals(newFilter.getClass()))) {
            this.filter = newFilter;
            this.gpuImageView.setFilter(this.filter);
            this.filterAdjuster = new FilterAdjuster(this.filter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
                try {
                    // capture() renders the view's current output to a new bitmap; if it throws
                    // InterruptedException, currentBitmap keeps its old value.
                    PhotoEditorActivity.currentBitmap = this.gpuImageView.capture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // falls through to close the screen
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_overlap);
        this.gpuImageView = (GPUImageView) findViewById(R.id.jp_image_view);
        this.rlGpuImage = (RelativeLayout) findViewById(R.id.rl_gpu_image);
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.btDone = (Button) findViewById(R.id.bt_done);
        this.seekContrast = (SeekBar) findViewById(R.id.seek_contrast);
        this.seekBrightness = (SeekBar) findViewById(R.id.seek_brightness);
        this.seekSaturation = (SeekBar) findViewById(R.id.seek_saturation);
        this.seekSharpness = (SeekBar) findViewById(R.id.seek_sharpness);
        // All sliders start at the midpoint; the listeners are attached further down, so these
        // calls fire no callbacks.
        this.seekContrast.setProgress(50);
        this.seekBrightness.setProgress(50);
        this.seekSaturation.setProgress(50);
        this.seekSharpness.setProgress(50);
        this.bitmap = PhotoEditorActivity.currentBitmap;
        // With no bitmap to edit, the screen shows the check_import message and closes.
        if (this.bitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
            finish();
        }
        try {
            // Width over height gives the view's aspect ratio; for example, a 1200x800 bitmap
            // gives 1.5.
            this.gpuImageView.setRatio(((float) this.bitmap.getWidth()) / ((float) this.bitmap.getHeight()));
            this.gpuImageView.setImage(this.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.seekContrast.setOnSeekBarChangeListener(this);
        this.seekBrightness.setOnSeekBarChangeListener(this);
        this.seekSaturation.setOnSeekBarChangeListener(this);
        this.seekSharpness.setOnSeekBarChangeListener(this);
        this.ivBack.setOnClickListener(this);
        this.btDone.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All four sliders go through the one filterAdjuster, which belongs to the filter chosen
        // at the last drag start.
        switch (seekBar.getId()) {
            case R.id.seek_brightness:
                if (this.filterAdjuster != null) {
                    this.filterAdjuster.adjust(progress);
                    break;
                }
                break;
            case R.id.seek_contrast:
                if (this.filterAdjuster != null) {
                    this.filterAdjuster.adjust(progress);
                    break;
                }
                break;
            case R.id.seek_saturation:
                if (this.filterAdjuster != null) {
                    this.filterAdjuster.adjust(progress);
                    break;
                }
                break;
            case R.id.seek_sharpness:
                if (this.filterAdjuster != null) {
                    this.filterAdjuster.adjust(progress);
                    break;
                }
                break;
            default:
                return;
        }
        // Re-renders so the adjusted filter shows; reached only for the four slider ids.
        this.gpuImageView.requestRender();
    }

    // When another seek bar was used last, the current result is captured into a new view
    // so the new filter is applied on top of the previous one.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        FilterType filterType;
        switch (seekBar.getId()) {
            case R.id.seek_brightness:
                if (this.refreshForBrightness.booleanValue()) {
                    Bitmap captured = null;
                    try {
                        // The captured bitmap includes the filter applied during the previous
                        // slider's drags.
                        captured = this.gpuImageView.capture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The old view is replaced by a new one built on the captured bitmap, so the
                    // next filter works on the already adjusted image instead of the original.
                    this.rlGpuImage.removeAllViews();
                    this.gpuImageView = new GPUImageView(getApplicationContext());
                    this.gpuImageView.setRatio(((float) captured.getWidth()) / ((float) captured.getHeight()));
                    this.gpuImageView.setImage(captured);
                    this.gpuImageView.requestRender();
                    this.rlGpuImage.addView(this.gpuImageView);
                }
                filterType = FilterType.BRIGHTNESS;
                break;
            case R.id.seek_contrast:
                if (this.refreshForContrast.booleanValue()) {
                    Bitmap captured = null;
                    try {
                        captured = this.gpuImageView.capture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.rlGpuImage.removeAllViews();
                    this.gpuImageView = new GPUImageView(getApplicationContext());
                    this.gpuImageView.setRatio(((float) captured.getWidth()) / ((float) captured.getHeight()));
                    this.gpuImageView.setImage(captured);
                    this.gpuImageView.requestRender();
                    this.rlGpuImage.addView(this.gpuImageView);
                }
                filterType = FilterType.CONTRAST;
                break;
            case R.id.seek_saturation:
                if (this.refreshForSaturation.booleanValue()) {
                    Bitmap captured = null;
                    try {
                        captured = this.gpuImageView.capture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.rlGpuImage.removeAllViews();
                    this.gpuImageView = new GPUImageView(getApplicationContext());
                    this.gpuImageView.setRatio(((float) captured.getWidth()) / ((float) captured.getHeight()));
                    this.gpuImageView.setImage(captured);
                    this.gpuImageView.requestRender();
                    this.rlGpuImage.addView(this.gpuImageView);
                }
                filterType = FilterType.SATURATION;
                break;
            case R.id.seek_sharpness:
                if (this.refreshForSharpness.booleanValue()) {
                    Bitmap captured = null;
                    try {
                        captured = this.gpuImageView.capture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.rlGpuImage.removeAllViews();
                    this.gpuImageView = new GPUImageView(getApplicationContext());
                    this.gpuImageView.setRatio(((float) captured.getWidth()) / ((float) captured.getHeight()));
                    this.gpuImageView.setImage(captured);
                    this.gpuImageView.requestRender();
                    this.rlGpuImage.addView(this.gpuImageView);
                }
                filterType = FilterType.SHARPEN;
                break;
            default:
                return;
        }
        // Runs on every drag start; a drag on the slider released last keeps the existing filter,
        // because switchFilterTo sees the same class and no rebuild happened.
        switchFilterTo(FilterFactory.createFilter(this, filterType));
        this.gpuImageView.requestRender();
    }

    /**
     * Releasing a slider clears its own flag and sets the other three. For example, after
     * brightness is released, another brightness drag continues the same filter, while a contrast
     * drag first bakes the brightness result into a new view.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seek_brightness:
                this.refreshForSaturation = Boolean.valueOf(true);
                this.refreshForSharpness = Boolean.valueOf(true);
                this.refreshForContrast = Boolean.valueOf(true);
                this.refreshForBrightness = Boolean.valueOf(false);
                return;
            case R.id.seek_contrast:
                this.refreshForSaturation = Boolean.valueOf(true);
                this.refreshForSharpness = Boolean.valueOf(true);
                this.refreshForContrast = Boolean.valueOf(false);
                this.refreshForBrightness = Boolean.valueOf(true);
                return;
            case R.id.seek_saturation:
                this.refreshForSaturation = Boolean.valueOf(false);
                this.refreshForSharpness = Boolean.valueOf(true);
                this.refreshForContrast = Boolean.valueOf(true);
                this.refreshForBrightness = Boolean.valueOf(true);
                return;
            case R.id.seek_sharpness:
                this.refreshForSaturation = Boolean.valueOf(true);
                this.refreshForSharpness = Boolean.valueOf(false);
                this.refreshForContrast = Boolean.valueOf(true);
                this.refreshForBrightness = Boolean.valueOf(true);
                return;
            default:
                return;
        }
    }
}
