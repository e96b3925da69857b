// Stand-in for the ad service (play-services-ads is neither served here nor rebuilt): only the
// members the app calls, showing and fetching no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain placeholder view where the banner would be. */
public class AdView extends View {
    /**
     * No ad size or unit id is read from attrs, unlike the SDK's view.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
