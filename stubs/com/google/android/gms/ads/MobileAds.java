// Stand-in for the ad service's SDK (not served by a public registry): only what List calls.
// It shows no ads and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
