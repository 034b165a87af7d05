// Stand-in for Google Mobile Ads: a banner slot that stays empty, since no ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    AdSize adSize;
    String adUnitId;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Does nothing, unlike the real banner request.
     */
    public void loadAd(AdRequest request) {
    }
}
