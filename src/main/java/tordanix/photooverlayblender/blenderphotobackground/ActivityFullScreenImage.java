/*
 * Shows the saved photos full screen in a swipeable pager, with a banner ad, a caption, a back
 * button and a share button. onCreate reads the start index from the "position" extra and fills
 * images through loadImages. It then hands that list to ImagePagerAdapter. PageChangeListener
 * keeps currentPosition and the "Image_N" caption in step with the page on screen, and onClick
 * uses currentPosition to pick the bitmap to share. The index passed in lines up with
 * CerationActivity's grid, which reads the same folder and reverses it the same way.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import tordanix.photooverlayblender.blenderphotobackground.Helper.TouchFullImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class ActivityFullScreenImage extends AppCompatActivity implements View.OnClickListener {
    TextView tvText;
    /**
     * Index requested by the caller through the "position" extra; 0 when the extra is absent.
     */
    int startPosition;
    /**
     * Index of the page on screen: set from startPosition in onCreate, then by PageChangeListener
     * on each page change.
     */
    int currentPosition;
    /**
     * Bitmaps in display order, the reverse of loadedImages; this same list object backs the
     * adapter.
     */
    ArrayList images = new ArrayList();
    /**
     * Bitmaps in listFiles order, as decoded.
     */
    ArrayList loadedImages = new ArrayList();
    ViewPager viewPager;
    ImagePagerAdapter adapter;
    static File[] files;
    ImageView ivShare;
    ImageView ivBack;
    Bitmap bitmap;
    int imageCount = 0;

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ActivityFullScreenImage.this.currentPosition = position;
            // The caption is 1-based: page index 0 shows "Image_1".
            ActivityFullScreenImage.this.tvText.setText("Image_" + (ActivityFullScreenImage.this.currentPosition + 1));
        }
    }

    /**
     * Pages over an existing list of bitmaps. Each page is a freshly inflated
     * item_fullscreen_image view, and that view is also the page key, which is why
     * isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context context;
        ArrayList imageList;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList imageList) {
            this.context = context;
            this.imageList = imageList;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // A null entry, from a file that did not decode, gives a page with no image.
            View itemView = this.inflater.inflate(R.layout.item_fullscreen_image, viewGroup, false);
            ((TouchFullImageView) itemView.findViewById(R.id.imgDisplay)).setImageBitmap((Bitmap) this.imageList.get(position));
            // The pager expects instantiateItem to add the view to the container itself;
            // destroyItem removes the same object.
            viewGroup.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }
    }

    /**
     * Lists app_name/my_photo under the app's external files directory. If that folder does not
     * exist or cannot be listed, nothing is added and the pager has no pages. Each file is decoded
     * at full size with default options, and a file BitmapFactory cannot decode adds a null entry.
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
            }
            // The pager shows the decoded images in reverse order
            for (int size = this.loadedImages.size() - 1; size >= 0; size--) {
                // With files A, B, C listed in that order, images becomes C, B, A, so page 0 is
                // the last listed file.
                this.images.add(this.loadedImages.get(size));
            }
        }
    }

    /**
     * Builds the banner in code, adds it to the adView container, then requests an ad for the
     * banner_ad_unit_id string.
     */
    private void loadBannerAd() {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);
        BaseAdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // overridePendingTransition comes right after finish so the fades replace the
                // default closing animation.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            case R.id.iv_share:
                // Shares the page currently shown. The bitmap is first inserted into MediaStore to
                // get a Uri to attach, so every share adds another copy to the gallery. With no page,
                // or a file that did not decode, there is nothing to share.
                if (this.currentPosition >= this.images.size() || this.images.get(this.currentPosition) == null) {
                    return;
                }
                // getImageUri writes the bitmap into MediaStore and returns the content Uri
                // attached below.
                Uri uri = getImageUri(this, (Bitmap) this.images.get(this.currentPosition));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The share text ends with a store address built from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, "Hello, Friend you can download this app and create best photo edit\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fullscreen_view);
        if (getIntent() != null) {
            this.startPosition = getIntent().getIntExtra("position", 0);
        }
        loadBannerAd();
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.tvText = (TextView) findViewById(R.id.tv_text);
        this.ivShare = (ImageView) findViewById(R.id.iv_share);
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.ivShare.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        // loadImages must run before the adapter is built, because the adapter takes images for
        // its page count.
        loadImages();
        this.currentPosition = this.startPosition;
        // The listener is attached only after setCurrentItem, so the start page fires no
        // onPageSelected; its caption is set here instead.
        this.tvText.setText("Image_" + (this.currentPosition + 1));
        this.adapter = new ImagePagerAdapter(this, this.images);
        this.viewPager.setAdapter(this.adapter);
        // ViewPager clamps an out-of-range item to the nearest page, but currentPosition keeps the
        // requested value; the share guard compares it with images.size().
        this.viewPager.setCurrentItem(this.currentPosition);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Inserts the bitmap into the device gallery with MediaStore.insertImage under the title
     * "Title" and parses the returned string into a Uri.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }
}
