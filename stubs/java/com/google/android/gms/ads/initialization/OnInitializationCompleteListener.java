/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no open registry serves:
 * it shows no ad and calls no network.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
