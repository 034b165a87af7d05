/*
 * Launcher screen with four cards: open the photo blender, open creations, rate the app on the
 * Play Store, or view more apps. On create it binds the cards and starts the User Messaging
 * Platform consent flow, and it initializes the Mobile Ads SDK once ads may be requested. On
 * Android M and later, the blender and creation cards first request storage read and camera
 * permissions. performCode remembers which card was tapped, so that once both permissions are
 * granted onRequestPermissionsResult can open MainActivity or CerationActivity. Below M the screen
 * opens directly.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class StartActivity extends AppCompatActivity implements View.OnClickListener{
    private ConsentInformation consentInformation;
    CardView photoBlenderCard;
    CardView creationCard;
    CardView rateCard;
    CardView moreCard;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it as the
     * literal 10.
     */
    int requestCode = 10;
    /**
     * Which screen to open after the permission result: 0 for none, performCode_add_photo or
     * performCode_creation.
     */
    int performCode = 0;
    int performCode_add_photo = 1;
    int performCode_creation = 2;

    // Check if consent is required, and update the consent form if necessary
    private void requestConsentInfo() {
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously. On success the form is loaded and shown if required;
        // errors go to onConsentFormError, which does nothing.
        consentInformation.requestConsentInfoUpdate(this, consentRequestParameters, () -> {
            loadConsentForm();
        }, StartActivity::onConsentFormError);
        // This is also checked right away, so ads can start from consent already stored without
        // waiting for the update.
        if (consentInformation.canRequestAds()) {
            initMobileAds();
        }
    }

    // Show the consent form if necessary
    private void loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::loadAdsIfAllowed);
    }

    private static void onConsentFormError(FormError formError) {
    }

    // Load ads if consent was obtained
    private void loadAdsIfAllowed(FormError formError) {
        // Runs after the form is dismissed or found unnecessary. formError is ignored, and
        // canRequestAds alone decides.
        if (consentInformation.canRequestAds()) {
            // Consent obtained
            initMobileAds();
        }
    }

    // Initialize the Mobile Ads SDK
    private void initMobileAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        bindViews();
        requestConsentInfo();


    }

    private void bindViews() {
        photoBlenderCard = (CardView) findViewById(R.id.cv_photo_blender);
        creationCard = (CardView) findViewById(R.id.cv_creation);
        rateCard = (CardView) findViewById(R.id.cv_rate);
        moreCard = (CardView) findViewById(R.id.cv_more);
        photoBlenderCard.setOnClickListener(this);
        creationCard.setOnClickListener(this);
        rateCard.setOnClickListener(this);
        moreCard.setOnClickListener(this);

    }


    /**
     * Opens MORE_APPS_URL in any app that handles the view intent; if none can, it shows a toast
     * instead.
     */
    public void openMoreApps() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(constants.AppLinks.MORE_APPS_URL))
            );
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_photo_blender:

                // Recorded before the request, so the result callback knows which screen to start.
                performCode = performCode_add_photo;

                // Runtime permissions exist from Android M. On older versions they are granted at
                // install, so the screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
                break;
            case R.id.cv_creation:

                performCode = performCode_creation;


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
                } else {
                    startActivity(new Intent(getApplicationContext(), CerationActivity.class));
                }
                break;
            case R.id.cv_rate: {
                // Opens this app's Play Store listing, with the URL built from the package name.
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(viewIntent);
            }
            break;
            case R.id.cv_more:
                openMoreApps();
                break;

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Results are empty when the permission request was cancelled
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {


                    if (performCode == performCode_add_photo) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    } else if (performCode == performCode_creation) {
                        startActivity(new Intent(getApplicationContext(), CerationActivity.class));
                    }
                }
                break;
        }
    }
}
