// Stand-in for the ad service (play-services-ads is neither served here nor rebuilt): only the
// members the app calls, showing and fetching no ads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
