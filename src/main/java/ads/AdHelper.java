/*
 * Keeps one native ad cached for the whole process and asks the consent SDK whether ads may be
 * requested.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import com.google.android.ump.UserMessagingPlatform;

public class AdHelper {
    /**
     * The one cached native ad, shared by every screen that shows it.
     */
    public static NativeAd nativeAd;

    /**
     * True only when the consent state stored for this context allows ad requests.
     */
    public static boolean canLoadAds(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }
}
