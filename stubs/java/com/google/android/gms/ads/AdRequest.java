/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no open registry serves:
 * it shows no ad and calls no network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The id is ignored in this stub, unlike Google Mobile Ads, where the builder records it
         * so that device is served test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
