/*
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves. It carries no data:
 * there is no ad server.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The flag is dropped; the library's builder records it.
         */
        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
