package tordanix.photooverlayblender.blenderphotobackground;

import android.app.Application;
import android.content.Context;

import c0.a_2;

import com.google.android.gms.ads.MobileAds;

import k1.b_2;
import k1.c_2;

/**
 * Process-wide setup: a_2.l runs in attachBaseContext, before any activity is created. onCreate
 * starts MobileAds with an empty completion callback.
 */
public class MyApplicationClass extends Application {
    private static MyApplicationClass singleton;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.a(this, new c_2() {
            @Override
            public void a(b_2 status) {
            }
        });
        singleton = this;
    }
}
