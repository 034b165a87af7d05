/*
 * Shows an image passed by its Uri string in the "uri" extra, with a banner ad, a caption naming
 * the save folder, and back and home buttons. onCreate sets the layout, loads the ad and then
 * calls setupViews, which reads the extra and wires the buttons. onClick closes the screen for
 * both buttons; home first starts StartActivity in a fresh task.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

public class SaveImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Uri imageUri = null;
    private ImageView imageView;
    TextView tvTitle;

    private void loadBannerAd() {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);
        BaseAdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setupViews() {
        // The "uri" extra holds the image's Uri in string form.
        this.imageUri = Uri.parse(getIntent().getStringExtra("uri"));
        this.imageView = (ImageView) findViewById(R.id.image);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.imageView.setImageURI(this.imageUri);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        // The caption names the folder the gallery screens read: the app_name folder under the
        // app's external files directory, then my_photo.
        this.tvTitle.setText("Save Image path as : Android/data/" + getPackageName() + "/files/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.my_photo));
    }

    @Override
    public void onClick(View view) {
        // Both known buttons break to the shared finish-with-fade at the end; any other id returns
        // without closing.
        switch (view.getId()) {
            case R.id.btn_back:
                // Back only closes this screen, returning to the previous activity.
                break;
            case R.id.btn_home:
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                // StartActivity becomes the only activity in a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                return;
        }
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_image);
        loadBannerAd();
        setupViews();
    }
}
