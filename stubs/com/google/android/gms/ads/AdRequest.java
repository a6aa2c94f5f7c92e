// Stand-in for the ad service's SDK (not served by a public registry): only what List calls.
// A request carries nothing; the stand-in AdView loads no ads for it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
