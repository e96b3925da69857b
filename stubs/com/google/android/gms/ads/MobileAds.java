// Stand-in for the ad service (play-services-ads is neither served here nor rebuilt): only the
// members the app calls, showing and fetching no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Reports completion to the listener at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns, whereas the SDK calls it back later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
