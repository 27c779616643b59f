// Stand-in for the ads library's MobileAds, not the real thing: it only remembers the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
