/*
 * Runs once per process, ahead of every activity, so the banner requests the activities make come
 * after the Mobile Ads initialization call.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Process-wide setup: MultiDex.install runs in attachBaseContext, before any activity is created. onCreate
 * starts MobileAds with an empty completion callback.
 */
public class MyApplicationClass extends Application {
    /**
     * Holds this instance once onCreate has run; null before that.
     */
    private static MyApplicationClass singleton;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // install runs in attachBaseContext, after super, so classes in secondary dex files can be
        // loaded before onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        singleton = this;
    }
}
