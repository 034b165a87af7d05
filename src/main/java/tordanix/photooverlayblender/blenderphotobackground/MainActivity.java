/*
 * Builds a composite photo from three kinds of backdrop: a main picture, a preset texture or a
 * solid colour. Each extra photo picked through the image-source dialog becomes a movable layer in
 * imageLayout, with its edges faded by a blur mask. Every pick goes through EasyImage, then uCrop,
 * then onActivityResult, and pickMainImage decides whether the crop replaces the main image or
 * becomes a new layer. Touching a layer makes it the shared selection, which the opacity and blur
 * sliders, eraser mode, undo, redo and delete act on. The blur slider always rebuilds the mask
 * from the layer's unblurred copy. Done captures mainLayout into the static resultBitmap and opens
 * PhotoEditorActivity, and a cached native ad is shown in the exit dialog.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yalantis.ucrop.UCrop;

import ads.AdHelper;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Panels and sliders are static, so any code holding this class can reach the views of the
     * most recently created instance.
     */
    static RelativeLayout eraserLayout, bgPanel, seekbarPanel;
    /**
     * eraserSeekBar runs from 0 to 30 and starts at 18. imageSeekBar runs from 0 to 255 and sets
     * the selected layer's alpha inverted. blurSeekBar holds the blur radius, and its range is
     * reset to the selected layer's size.
     */
    static SeekBar eraserSeekBar, imageSeekBar, blurSeekBar;
    static Button deleteButton;
    /**
     * Unblurred bitmap of the selected layer, taken from the layer's hidden child 0 on touch down.
     * The blur slider rebuilds from this copy, so repeated slider moves never blur an already
     * blurred image.
     */
    static Bitmap sourceBitmap;
    /**
     * Set only by the done button, as a capture of mainLayout. The intent that starts
     * PhotoEditorActivity carries no extras.
     */
    static Bitmap resultBitmap;
    /**
     * Mirrors the visibility of bgPanel and seekbarPanel. Each path that shows or hides one of
     * those panels also updates its flag, so the toggles in onClick stay in step with the views.
     */
    static Boolean bgPanelHidden = true, seekbarPanelHidden = true;
    /**
     * Blurred child 1 of the layer last touched. Null means no layer is selected; opacity, eraser,
     * undo, redo and delete all check it first.
     */
    static BlurPaintView selectedImage = null;
    /**
     * Counts showAdBanner calls made while AdHelper.canLoadAds allows ads. It wraps back to 0 at
     * 3.
     */
    public static int adCount = 0;
    ImageView bgImage16, bgImage17, bgImage18, bgImage19,
            bgImage20, bgImage21, bgImage22, bgImage23,
            bgImage24, bgImage25, mainImage, galleryButton,
            cameraButton, colorButton, bgIcon, galCamIcon,
            opacityIcon, eraserIcon, resetIcon;
    TextView bgText, galCamText, opacityText, eraserText, resetText;
    ImageView backButton, bgImage1, bgImage2, bgImage3, bgImage4, bgImage5, bgImage6, bgImage7, bgImage8,
            bgImage9, bgImage10, bgImage11, bgImage12, bgImage13, bgImage14, bgImage15;
    LinearLayout bgTool, galCamTool, opacityTool, eraserTool, resetTool;
    RelativeLayout mainLayout, imageLayout;
    /**
     * Output Uri of the last successful crop, which points at the CropImage.jpg cache file.
     */
    Uri croppedUri;
    Button doneButton, redoButton, undoButton;
    /**
     * The picker opens on white until a colour is chosen. blurRadius 150 holds only until
     * setBlurredBackground sets a per-image value.
     */
    int selectedColor = Color.WHITE, blurRadius = 150, screenHeight = 0, screenWidth = 0;
    /**
     * Shared between crop results and preset textures. loadBackgroundTexture falls back to
     * whatever bitmap is left here.
     */
    Bitmap currentBitmap;
    /**
     * Set just before EasyImage opens and read when the crop returns. True sends the crop to
     * mainImage, false adds it as a new layer.
     */
    boolean pickMainImage = true;


    /**
     * Logs the uCrop error message under a fixed tag. No other state changes.
     */
    private void onCropError(Intent intent) {
        Log.i("Photos to Collage", UCrop.getError(intent).getMessage());
    }

    /**
     * Decodes the cropped file through the content resolver. A main image is set unscaled and both
     * panels close. A layer pick goes to setBlurredBackground instead. A decode failure leaves
     * currentBitmap null and shows the import toast.
     */
    private void onCropResult(Intent intent) {
        croppedUri = UCrop.getOutput(intent);
        try {
            currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri);
        } catch (IOException e) {
            e.printStackTrace();
            currentBitmap = null;
        }
        if (currentBitmap != null) {
            if (pickMainImage) {
                mainImage.setImageBitmap(currentBitmap);
                seekbarPanel.setVisibility(View.GONE);
                seekbarPanelHidden = true;
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
            } else {
                setBlurredBackground(currentBitmap);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network exists and reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Only the first picked file is cropped. The output always goes to CropImage.jpg in the cache
     * directory, so each crop overwrites the last one, and the result comes back to
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(List list) {
        UCrop uCrop = UCrop.of(Uri.fromFile((File) list.get(0)),
                Uri.fromFile(new File(getCacheDir(), "CropImage.jpg")));
        applyCropOptions(applyCropSize(uCrop)).start(this);
    }

    /**
     * Closes eraser mode and both panels before offering camera or gallery. Both choices set
     * pickMainImage to false, so the returned image always becomes a new layer. Request code 0 is
     * shared with the main-image buttons.
     */
    private void showImageSourceDialog() {
        setEraserPanelVisible(false);
        seekbarPanel.setVisibility(View.GONE);
        seekbarPanelHidden = true;
        bgPanel.setVisibility(View.GONE);
        bgPanelHidden = true;
        Dialog dialog = new Dialog(this, R.style.UploadDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gallery_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        ((LinearLayout) dialog.findViewById(R.id.ll_cam)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMainImage = false;
                EasyImage.openCamera(MainActivity.this, 0);
                dialog.dismiss();
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.ll_gal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMainImage = false;
                EasyImage.openGallery(MainActivity.this, 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before clearing the canvas. The No card only dismisses the dialog, and
     * cancelling leaves everything as it was.
     */
    private void showResetDialog() {
        Dialog dialog = new Dialog(this, R.style.UploadDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reset_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        ((CardView) dialog.findViewById(R.id.cv_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((CardView) dialog.findViewById(R.id.cv_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every overlay layer, the main image and the background colour, and drops
                // the selection. selectedColor is kept, so the colour picker still opens at the
                // last colour chosen.
                dialog.dismiss();
                seekbarPanel.setVisibility(View.GONE);
                seekbarPanelHidden = true;
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                setEraserPanelVisible(false);
                deleteButton.setVisibility(View.GONE);
                imageLayout.removeAllViews();
                mainImage.setImageBitmap(null);
                mainLayout.setBackgroundColor(Color.TRANSPARENT);
                selectedImage = null;
            }
        });
        dialog.show();
    }

    /**
     * Puts all five tool icons and labels in their unselected look. The tool click handlers call
     * this first and then highlight their own icon, so only one tool appears active at a time.
     */
    private void resetToolIcons() {
        bgIcon.setImageResource(R.drawable.ic_bg_unselect);
        galCamIcon.setImageResource(R.drawable.ic_image_unselect);
        opacityIcon.setImageResource(R.drawable.ic_opacity_unselect);
        eraserIcon.setImageResource(R.drawable.ic_eraser_unselect);
        resetIcon.setImageResource(R.drawable.ic_reset_unselect);
        bgText.setTextColor(getResources().getColor(R.color.white));
        galCamText.setTextColor(getResources().getColor(R.color.white));
        opacityText.setTextColor(getResources().getColor(R.color.white));
        eraserText.setTextColor(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Toggles eraser mode on the selected layer, using its touch flag as the current state.
     * Turning it on hides both panels; with no layer selected, only a toast is shown.
     */
    private void selectEraser() {
        if (selectedImage == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.selectim), Toast.LENGTH_SHORT).show();
        } else if (selectedImage.isTouchEnabled()) {
            setEraserPanelVisible(false);
        } else {
            setEraserPanelVisible(true);
            seekbarPanel.setVisibility(View.INVISIBLE);
            seekbarPanelHidden = true;
            bgPanel.setVisibility(View.GONE);
            bgPanelHidden = true;
        }
    }


    /**
     * Indexes 1 to 25 map to drawables b1 to b25. The decoded texture is fitted to imageLayout and
     * replaces the main image.
     */
    private void loadBackgroundTexture(int i) {
        if (i == 1) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b1);
        } else if (i == 2) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2);
        } else if (i == 3) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b3);
        } else if (i == 4) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b4);
        } else if (i == 5) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b5);
        } else if (i == 6) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b6);
        } else if (i == 7) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b7);
        } else if (i == 8) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b8);
        } else if (i == 9) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b9);
        } else if (i == 10) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b10);
        } else if (i == 11) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
        } else if (i == 12) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b12);
        } else if (i == 13) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b13);
        } else if (i == 14) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b14);
        } else if (i == 15) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b15);
        } else if (i == 16) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b16);
        } else if (i == 17) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b17);
        } else if (i == 18) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b18);
        } else if (i == 19) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b19);
        } else if (i == 20) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b20);
        } else if (i == 21) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b21);
        } else if (i == 22) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b22);
        } else if (i == 23) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b23);
        } else if (i == 24) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b24);
        } else if (i == 25) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b25);
        } else {
            // Any other index keeps the bitmap already in currentBitmap, such as the last crop,
            // and only rescales and shows it.
            currentBitmap = scaleToFit(currentBitmap);
            mainImage.setImageBitmap(currentBitmap);
            return;
        }
        currentBitmap = scaleToFit(currentBitmap);
        mainImage.setImageBitmap(currentBitmap);
    }

    /**
     * Sets JPEG as the compression format for the cropped output file.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return uCrop.withOptions(options);
    }

    /**
     * Locks cropping to the source aspect ratio and caps both sides at 1440 px. For example, a
     * 4000x3000 photo comes back at most 1440x1080.
     */
    private UCrop applyCropSize(UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio().withMaxResultSize(1440, 1440);
    }


    /**
     * Requests one native ad when AdHelper.canLoadAds allows it. The loaded ad is kept in
     * AdHelper.nativeAd for later use by showAdBanner, and failures are only printed.
     */
    public void loadNativeAd() {
        if (AdHelper.canLoadAds(this)) {
            try {
                new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit_id)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Release the previously cached ad before replacing it
                        if (AdHelper.nativeAd != null) {
                            AdHelper.nativeAd.destroy();
                        }
                        AdHelper.nativeAd = nativeAd;
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click requests a fresh ad, so the next display does not reuse the
                        // clicked one.
                        loadNativeAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Registers each asset view with the NativeAdView, then fills it from the ad. Views whose
     * asset is null are hidden rather than left with stale text.
     */
    public void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // Missing text, price, store and rating assets become INVISIBLE and keep their space
            // in the layout. A missing icon becomes GONE and gives its space up.
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is registered and filled, so the SDK binds the ad to
        // the finished view.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Scales a bitmap to the imageLayout size while keeping its aspect ratio. It fits either the
     * layout width or the layout height, and it can enlarge small images as well as shrink large
     * ones.
     */
    Bitmap scaleToFit(Bitmap bitmap) {
        float width = (float) imageLayout.getWidth();
        float height = (float) imageLayout.getHeight();
        isNetworkAvailable();
        float bitmapWidth = (float) bitmap.getWidth();
        float bitmapHeight = (float) bitmap.getHeight();
        float widthToHeight = bitmapWidth / bitmapHeight;
        float heightToWidth = bitmapHeight / bitmapWidth;
        // Fits to width when the bitmap is wider than the layout, or when it is no taller than the
        // layout and not tall and narrow. With a 1000x1200 layout, a 2000x1000 bitmap becomes
        // 1000x500. A 600x1000 bitmap has a height-to-width ratio of 1.67, above 1.5, so it fits
        // to height as 720x1200.
        if (bitmapWidth > width || !(bitmapHeight > height) && (widthToHeight > 3f / 4f || !(heightToWidth > 3f / 2f))) {
            height = width * heightToWidth;
        } else {
            width = height * widthToHeight;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }


    /**
     * Shows or hides the eraser panel and switches the touch flag of the layer selected at the
     * time of the call. A layer selected later keeps whatever flag it had.
     */
    public void setEraserPanelVisible(boolean visible) {
        if (visible) {
            eraserLayout.setVisibility(View.VISIBLE);
            if (selectedImage != null) {
                selectedImage.setTouchEnabled(true);
                return;
            }
            return;
        }
        eraserLayout.setVisibility(View.INVISIBLE);
        if (selectedImage != null) {
            selectedImage.setTouchEnabled(false);
        }
    }

    /**
     * Opened by the back button. Yes dismisses the dialog, finishes the activity and fades out; No
     * only dismisses it.
     */
    public void showExitDialog() {
        Dialog dialog = new Dialog(this, R.style.UploadDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout adContainer = (LinearLayout) dialog.findViewById(R.id.linearAdsBanner);
        TextView negativeButton = (TextView) dialog.findViewById(R.id.btnNegative);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.btnPositive);
        // Fills the dialog's banner area from the cached native ad, if there is one.
        showAdBanner(adContainer, this);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates ad_unified, fills it from AdHelper.nativeAd and swaps it into the container. When
     * no ad is cached, the container is left as it was, but the display still counts toward the
     * refresh.
     */
    public void showAdBanner(LinearLayout linearLayout, Context context) {
        if (AdHelper.canLoadAds(context)) {
            adCount++;
            if (AdHelper.nativeAd != null) {
                try {
                    NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                    populateNativeAd(AdHelper.nativeAd, nativeAdView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(nativeAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Refresh the cached native ad every third display
            if (adCount == 3) {
                adCount = 0;
                if (AdHelper.canLoadAds(MainActivity.this)) {
                    loadNativeAd();
                }
            }
        }
    }


    /**
     * Returns a new bitmap of the same size whose edges fade out over about i pixels. If anything
     * throws, the input bitmap comes back unchanged.
     */
    Bitmap applyBlurMask(Bitmap bitmap, int i) {
        try {
            Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(masked);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            float f = (float) i;
            paint.setMaskFilter(new BlurMaskFilter(f, BlurMaskFilter.Blur.NORMAL));
            // Rectangle inset by i on every side and drawn with a blur of radius i, giving an
            // opaque centre with a soft falloff toward the border. For a 600x400 image with i =
            // 50, the solid part spans from (50,50) to (550,350).
            Path path = new Path();
            path.moveTo(f, f);
            path.lineTo((float) (canvas.getWidth() - i), f);
            path.lineTo((float) (canvas.getWidth() - i), (float) (canvas.getHeight() - i));
            path.lineTo(f, (float) (canvas.getHeight() - i));
            path.lineTo(f, f);
            path.close();
            canvas.drawPath(path, paint);
            // SRC_IN keeps the photo's pixels only where the blurred rectangle left alpha, so the
            // photo takes on the faded edge.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return masked;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Adds a new layer on top of the earlier ones. The layer is a RelativeLayout with the
     * unblurred image hidden as child 0 and the edge-blurred image as child 1. The touch listener
     * relies on this child order.
     */
    public void setBlurredBackground(Bitmap bitmap) {
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        BlurPaintView hiddenImage = new BlurPaintView(getApplicationContext());
        hiddenImage.setImageBitmap(bitmap);
        hiddenImage.setVisibility(View.INVISIBLE);
        relativeLayout.addView(hiddenImage);
        BlurPaintView blurImage = new BlurPaintView(getApplicationContext());
        // The listener is detached while the range and progress change programmatically. Otherwise
        // onProgressChanged would rebuild the blur on the previous selection's sourceBitmap.
        blurSeekBar.setOnSeekBarChangeListener(null);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The slider maximum is a third of the shorter side, and the starting radius is half of
        // that. For a 1200x900 bitmap, the maximum is 300 and the radius is 150.
        if (height < width) {
            blurSeekBar.setMax(height / 3);
            blurSeekBar.setProgress((height / 3) / 2);
            blurRadius = (height / 3) / 2;
        } else {
            blurSeekBar.setMax(width / 3);
            blurSeekBar.setProgress((width / 3) / 2);
            blurRadius = (width / 3) / 2;
        }
        blurImage.setImageBitmap(applyBlurMask(bitmap, blurRadius));
        // The radius is stored as text in the content description. On touch down it is parsed back
        // to restore this layer's slider position, so it must always hold a plain integer.
        blurImage.setContentDescription("" + blurRadius);
        // New layers start half transparent. Only the blurred child is drawn.
        blurImage.setImageAlpha(125);
        relativeLayout.addView(blurImage);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // From here on, touching anywhere in the layer selects it and drags it.
        relativeLayout.setOnTouchListener(new OverlayTouchListener());
        imageLayout.addView(relativeLayout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A crop result is taken only for RESULT_OK together with REQUEST_CROP. Every other
        // result, including a failed crop, is also passed to EasyImage. The RESULT_ERROR check
        // below runs after either branch.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            onCropResult(intent);
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new ImageSourceCallback());
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            onCropError(intent);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_gallery:
                // Sets the flag so the cropped camera or gallery image replaces the main image
                // instead of adding a layer.
                pickMainImage = true;
                EasyImage.openGallery(this, 0);
                return;
            case R.id.iv_camera:
                pickMainImage = true;
                EasyImage.openCamera(this, 0);
                return;
            case R.id.bt_delete:
                // Clears the selected layer's image, empties its RelativeLayout and drops its
                // touch listener. The emptied container stays in imageLayout until the reset
                // dialog removes all views.
                if (selectedImage != null) {
                    selectedImage.setImageBitmap(null);
                    RelativeLayout relativeLayout = (RelativeLayout) selectedImage.getParent();
                    relativeLayout.removeAllViews();
                    relativeLayout.setOnTouchListener(null);
                    selectedImage = null;
                    deleteButton.setVisibility(View.GONE);
                    seekbarPanel.setVisibility(View.GONE);
                    seekbarPanelHidden = true;
                    setEraserPanelVisible(false);
                    return;
                }
                return;

            // Each texture thumbnail passes its number to loadBackgroundTexture; the cases are
            // ordered by id name, not by number.
            case R.id.iv_bgImage1:
                loadBackgroundTexture(1);
                return;
            case R.id.iv_bgImage10:
                loadBackgroundTexture(10);
                return;
            case R.id.iv_bgImage11:
                loadBackgroundTexture(11);
                return;
            case R.id.iv_bgImage12:
                loadBackgroundTexture(12);
                return;
            case R.id.iv_bgImage13:
                loadBackgroundTexture(13);
                return;
            case R.id.iv_bgImage14:
                loadBackgroundTexture(14);
                return;
            case R.id.iv_bgImage15:
                loadBackgroundTexture(15);
                return;
            case R.id.iv_bgImage16:
                loadBackgroundTexture(16);
                return;
            case R.id.iv_bgImage17:
                loadBackgroundTexture(17);
                return;
            case R.id.iv_bgImage18:
                loadBackgroundTexture(18);
                return;
            case R.id.iv_bgImage19:
                loadBackgroundTexture(19);
                return;
            case R.id.iv_bgImage2:
                loadBackgroundTexture(2);
                return;
            case R.id.iv_bgImage20:
                loadBackgroundTexture(20);
                return;
            case R.id.iv_bgImage21:
                loadBackgroundTexture(21);
                return;
            case R.id.iv_bgImage22:
                loadBackgroundTexture(22);
                return;
            case R.id.iv_bgImage23:
                loadBackgroundTexture(23);
                return;
            case R.id.iv_bgImage24:
                loadBackgroundTexture(24);
                return;
            case R.id.iv_bgImage25:
                loadBackgroundTexture(25);
                return;
            case R.id.iv_bgImage3:
                loadBackgroundTexture(3);
                return;
            case R.id.iv_bgImage4:
                loadBackgroundTexture(4);
                return;
            case R.id.iv_bgImage5:
                loadBackgroundTexture(5);
                return;
            case R.id.iv_bgImage6:
                loadBackgroundTexture(6);
                return;
            case R.id.iv_bgImage7:
                loadBackgroundTexture(7);
                return;
            case R.id.iv_bgImage8:
                loadBackgroundTexture(8);
                return;
            case R.id.iv_bgImage9:
                loadBackgroundTexture(9);
                return;
            case R.id.iv_color:
                // The picker opens on the last colour chosen, which starts as white.
                new AmbilWarnaDialog(this, selectedColor, new ColorPickerListener()).show();
                return;
            case R.id.bt_done:
                // Closes the panels and eraser mode, then captures mainLayout through its drawing
                // cache as resultBitmap before opening the editor.
                seekbarPanel.setVisibility(View.GONE);
                seekbarPanelHidden = true;
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                setEraserPanelVisible(false);
                mainLayout.setDrawingCacheEnabled(true);
                resultBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
                mainLayout.setDrawingCacheEnabled(false);
                Intent intent = new Intent(this, PhotoEditorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            case R.id.bt_undo:
                // Undo and redo act only on the selected layer and do nothing without a selection.
                if (selectedImage != null) {
                    selectedImage.undo();
                }
                return;
            case R.id.btn_redo:
                if (selectedImage != null) {
                    selectedImage.redo();
                }
                return;
            case R.id.ll_bg:
                // Toggles the texture panel. Opening it hides the opacity panel, and eraser mode
                // is turned off either way.
                resetToolIcons();
                bgIcon.setImageResource(R.drawable.ic_bg_select);
                bgText.setTextColor(getResources().getColor(R.color.yellow_color));
                setEraserPanelVisible(false);
                if (bgPanelHidden) {
                    bgPanel.setVisibility(View.VISIBLE);
                    bgPanelHidden = false;
                    seekbarPanel.setVisibility(View.GONE);
                    seekbarPanelHidden = true;
                    return;
                }
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                return;
            case R.id.ll_eraser:
                resetToolIcons();
                eraserIcon.setImageResource(R.drawable.ic_eraser_select);
                eraserText.setTextColor(getResources().getColor(R.color.yellow_color));
                selectEraser();
                return;
            case R.id.ll_gal_cam:
                resetToolIcons();
                galCamIcon.setImageResource(R.drawable.ic_image_select);
                galCamText.setTextColor(getResources().getColor(R.color.yellow_color));
                showImageSourceDialog();
                return;
            case R.id.ll_opacity:
                // Toggles the opacity and blur panel, but only when a layer is selected. Opening
                // it hides the texture panel.
                resetToolIcons();
                opacityIcon.setImageResource(R.drawable.ic_opacity_select);
                opacityText.setTextColor(getResources().getColor(R.color.yellow_color));
                setEraserPanelVisible(false);
                if (selectedImage == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.selectim), Toast.LENGTH_SHORT).show();
                    return;
                } else if (seekbarPanelHidden) {
                    seekbarPanel.setVisibility(View.VISIBLE);
                    seekbarPanelHidden = false;
                    bgPanel.setVisibility(View.GONE);
                    bgPanelHidden = true;
                    return;
                } else {
                    seekbarPanel.setVisibility(View.GONE);
                    seekbarPanelHidden = true;
                    return;
                }
            case R.id.ll_reset:
                // Closes both panels and highlights the reset tool. The clearing itself happens
                // only if the dialog is confirmed.
                seekbarPanel.setVisibility(View.GONE);
                seekbarPanelHidden = true;
                bgPanel.setVisibility(View.GONE);
                bgPanelHidden = true;
                resetToolIcons();
                resetIcon.setImageResource(R.drawable.ic_reset_select);
                resetText.setTextColor(getResources().getColor(R.color.yellow_color));
                showResetDialog();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backButton = (ImageView) findViewById(R.id.iv_back);
        bgTool = (LinearLayout) findViewById(R.id.ll_bg);
        galCamTool = (LinearLayout) findViewById(R.id.ll_gal_cam);
        opacityTool = (LinearLayout) findViewById(R.id.ll_opacity);
        eraserTool = (LinearLayout) findViewById(R.id.ll_eraser);
        resetTool = (LinearLayout) findViewById(R.id.ll_reset);
        mainImage = (ImageView) findViewById(R.id.iv_image);
        doneButton = (Button) findViewById(R.id.bt_done);
        deleteButton = (Button) findViewById(R.id.bt_delete);
        undoButton = (Button) findViewById(R.id.bt_undo);
        redoButton = (Button) findViewById(R.id.btn_redo);
        colorButton = (ImageView) findViewById(R.id.iv_color);
        cameraButton = (ImageView) findViewById(R.id.iv_camera);
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        imageLayout = (RelativeLayout) findViewById(R.id.rl_image);
        bgPanel = (RelativeLayout) findViewById(R.id.rl_bg);
        seekbarPanel = (RelativeLayout) findViewById(R.id.rl_seekbar);
        bgImage1 = (ImageView) findViewById(R.id.iv_bgImage1);
        bgImage2 = (ImageView) findViewById(R.id.iv_bgImage2);
        bgImage3 = (ImageView) findViewById(R.id.iv_bgImage3);
        bgImage4 = (ImageView) findViewById(R.id.iv_bgImage4);
        bgImage5 = (ImageView) findViewById(R.id.iv_bgImage5);
        bgImage6 = (ImageView) findViewById(R.id.iv_bgImage6);
        bgImage7 = (ImageView) findViewById(R.id.iv_bgImage7);
        bgImage8 = (ImageView) findViewById(R.id.iv_bgImage8);
        bgImage9 = (ImageView) findViewById(R.id.iv_bgImage9);
        bgImage10 = (ImageView) findViewById(R.id.iv_bgImage10);
        bgImage11 = (ImageView) findViewById(R.id.iv_bgImage11);
        bgImage12 = (ImageView) findViewById(R.id.iv_bgImage12);
        bgImage13 = (ImageView) findViewById(R.id.iv_bgImage13);
        bgImage14 = (ImageView) findViewById(R.id.iv_bgImage14);
        bgImage15 = (ImageView) findViewById(R.id.iv_bgImage15);
        bgImage16 = (ImageView) findViewById(R.id.iv_bgImage16);
        bgImage17 = (ImageView) findViewById(R.id.iv_bgImage17);
        bgImage18 = (ImageView) findViewById(R.id.iv_bgImage18);
        bgImage19 = (ImageView) findViewById(R.id.iv_bgImage19);
        bgImage20 = (ImageView) findViewById(R.id.iv_bgImage20);
        bgImage21 = (ImageView) findViewById(R.id.iv_bgImage21);
        bgImage22 = (ImageView) findViewById(R.id.iv_bgImage22);
        bgImage23 = (ImageView) findViewById(R.id.iv_bgImage23);
        bgImage24 = (ImageView) findViewById(R.id.iv_bgImage24);
        bgImage25 = (ImageView) findViewById(R.id.iv_bgImage25);
        eraserLayout = (RelativeLayout) findViewById(R.id.rl_eraser);
        eraserSeekBar = (SeekBar) findViewById(R.id.seekbar_eraser);
        imageSeekBar = (SeekBar) findViewById(R.id.seekbar_image);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blurbg);
        bgIcon = (ImageView) findViewById(R.id.iv_bg);
        galCamIcon = (ImageView) findViewById(R.id.iv_gal_cam);
        opacityIcon = (ImageView) findViewById(R.id.iv_opacity);
        eraserIcon = (ImageView) findViewById(R.id.iv_eraser);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);
        bgText = (TextView) findViewById(R.id.tv_bg);
        galCamText = (TextView) findViewById(R.id.tv_gal_cam);
        opacityText = (TextView) findViewById(R.id.tv_opacity);
        eraserText = (TextView) findViewById(R.id.tv_eraser);
        resetText = (TextView) findViewById(R.id.tv_reset);
        // blurSeekBar starts at radius 150 out of 300 until a layer is selected or added and
        // resets both values.
        eraserSeekBar.setMax(30);
        eraserSeekBar.setProgress(18);
        imageSeekBar.setMax(255);
        imageSeekBar.setProgress(125);
        blurSeekBar.setMax(300);
        blurSeekBar.setProgress(blurRadius);
        if (AdHelper.nativeAd == null) {
            loadNativeAd();
        }
        backButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        eraserTool.setOnClickListener(this);
        galCamTool.setOnClickListener(this);
        bgTool.setOnClickListener(this);
        opacityTool.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        bgImage1.setOnClickListener(this);
        bgImage2.setOnClickListener(this);
        bgImage3.setOnClickListener(this);
        bgImage4.setOnClickListener(this);
        bgImage5.setOnClickListener(this);
        bgImage6.setOnClickListener(this);
        bgImage7.setOnClickListener(this);
        bgImage8.setOnClickListener(this);
        bgImage9.setOnClickListener(this);
        bgImage10.setOnClickListener(this);
        bgImage11.setOnClickListener(this);
        bgImage12.setOnClickListener(this);
        bgImage13.setOnClickListener(this);
        bgImage14.setOnClickListener(this);
        bgImage15.setOnClickListener(this);
        bgImage16.setOnClickListener(this);
        bgImage17.setOnClickListener(this);
        bgImage18.setOnClickListener(this);
        bgImage19.setOnClickListener(this);
        bgImage20.setOnClickListener(this);
        bgImage21.setOnClickListener(this);
        bgImage22.setOnClickListener(this);
        bgImage23.setOnClickListener(this);
        bgImage24.setOnClickListener(this);
        bgImage25.setOnClickListener(this);
        resetTool.setOnClickListener(this);
        imageSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_blurbg:
                // Progress 0 is treated as radius 1 because BlurMaskFilter needs a positive
                // radius. The description is also set to "1", so reselecting the layer restores 1.
                if (progress == 0) {
                    try {
                        selectedImage.setImageBitmap(applyBlurMask(sourceBitmap, 1));
                        selectedImage.setContentDescription("1");
                        blurRadius = 1;
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    selectedImage.setImageBitmap(applyBlurMask(sourceBitmap, progress));
                    selectedImage.setContentDescription("" + progress);
                    blurRadius = progress;
                    return;
                }
            case R.id.seekbar_image:
                try {
                    // The alpha is inverted: progress 125 gives alpha 130, and the far right end
                    // gives alpha 0, which is fully transparent.
                    selectedImage.setImageAlpha(imageSeekBar.getMax() - progress);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Set on each layer's RelativeLayout. A touch down selects the layer: its blurred image
     * (child 1) becomes selectedImage, its unblurred copy (child 0) the source that the blur
     * slider rebuilds from, and the slider takes the layer's range and radius. Moving the finger
     * moves the layer by the finger's travel.
     */
    class OverlayTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the last handled event. Raw values are used because the layer
         * itself moves, so view-relative positions would shift under the finger.
         */
        float lastX, lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            RelativeLayout layer = (RelativeLayout) view;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Child 1 is the blurred image and child 0 the unblurred source, as built by
                    // setBlurredBackground.
                    selectedImage = (BlurPaintView) layer.getChildAt(1);
                    sourceBitmap = ((BitmapDrawable) ((BlurPaintView) layer.getChildAt(0)).getDrawable()).getBitmap();
                    // The listener is detached so that restoring this layer's range and radius
                    // does not re-blur the image. For a 900 px short side, the maximum becomes
                    // 300.
                    blurSeekBar.setOnSeekBarChangeListener(null);
                    blurSeekBar.setMax(Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 3);
                    blurSeekBar.setProgress(Integer.parseInt(selectedImage.getContentDescription().toString()));
                    blurSeekBar.setOnSeekBarChangeListener(MainActivity.this);
                    deleteButton.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves the layer by the finger's travel since the last event. For example, if
                    // the layer is at x = 100 and the finger goes from 300 to 320, the layer moves
                    // to x = 120.
                    layer.setX(layer.getX() + event.getRawX() - lastX);
                    layer.setY(layer.getY() + event.getRawY() - lastY);
                    break;
                default:
                    // Other actions are not consumed and leave lastX and lastY as they were. The
                    // next ACTION_DOWN resets them before any move.
                    return false;
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
    }

    /**
     * Receives the picker's result. Cancel changes nothing.
     */
    class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
        ColorPickerListener() {
        }

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            // Clears the main image so the chosen colour shows through behind the layers, and
            // remembers the colour as the picker's next starting value.
            mainLayout.setBackgroundColor(color);
            selectedColor = color;
            mainImage.setImageBitmap(null);
            seekbarPanel.setVisibility(View.GONE);
            seekbarPanelHidden = true;
            bgPanel.setVisibility(View.GONE);
            bgPanelHidden = true;
        }
    }

    /**
     * Receives EasyImage results from onActivityResult. Every successful pick goes on to cropping,
     * whatever pickMainImage says.
     */
    class ImageSourceCallback extends DefaultCallback {
        ImageSourceCallback() {
        }

        @Override
        public void onImagesPicked(List list, EasyImage.ImageSource source, int i) {
            // Only the first file in the list is cropped.
            startCrop(list);
        }


        @Override
        public void onImagePickerError(Exception exc, EasyImage.ImageSource source, int i) {
            // Picker errors are only printed. No toast is shown, and pickMainImage keeps its
            // value.
            exc.printStackTrace();
        }

        @Override
        public void onCanceled(EasyImage.ImageSource source, int i) {
            // Remove the photo file left behind by a cancelled camera capture
            if (source == EasyImage.ImageSource.CAMERA) {
                File photo = EasyImage.lastlyTakenButCanceledPhoto(MainActivity.this);
                if (photo != null) {
                    photo.delete();
                }
            }
        }
    }
}
