// Stand-in for Google Mobile Ads' AdRequest: there is no ad server here to read it, so a request
// only carries the ad string (the query info) it was built with.
package com.google.android.gms.ads;

public class AdRequest {
    private final String adString;

    private AdRequest(Builder builder) {
        this.adString = builder.adString;
    }

    public static class Builder {
        private String adString;

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
