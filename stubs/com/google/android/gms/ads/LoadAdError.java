// Stand-in for Google Mobile Ads: why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {
    final int code;
    final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
