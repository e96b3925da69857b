// Stand-in for the ad service (play-services-ads is neither served here nor rebuilt): only the
// members the app calls, showing and fetching no ads.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;

/** An interstitial that is always loaded; showing it displays nothing and reports dismissal. */
public class AdManagerInterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        // The callback runs synchronously, and the unit id and request are ignored.
        loadCallback.onAdLoaded(new AdManagerInterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            // This runs before show returns, not when the user closes an ad.
            callback.onAdDismissedFullScreenContent();
        }
    }
}
