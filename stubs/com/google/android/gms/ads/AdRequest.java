package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request (no network, no ads): a request built by Builder, which
 * takes test device ids and keeps nothing else.
 */
public class AdRequest {

    public static class Builder {
        /** Adds a test device id; the stand-in serves no ads, so it has nothing to mark. */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            // Unlike the SDK's, keeps no test device ids.
            return new AdRequest();
        }
    }
}
