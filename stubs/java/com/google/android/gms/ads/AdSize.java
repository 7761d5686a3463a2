/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no open registry serves:
 * it shows no ad and calls no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Context and width are ignored and a bare size is returned, unlike Google Mobile Ads, which
     * works out an adaptive banner size for that width.
     */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
