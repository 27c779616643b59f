// Stand-in for the ads library's AdListener, not the real thing: subclasses override onAdClosed().
package com.google.android.gms.ads;

/**
 * Only onAdClosed here; the library's AdListener also has onAdLoaded, onAdOpened and
 * onAdFailedToLoad.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
