// Stand-in for the ad service (play-services-ads is neither served here nor rebuilt): only the
// members the app calls, showing and fetching no ads.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
