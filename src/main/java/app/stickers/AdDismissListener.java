/*
 * Runs when the interstitial ad closes. It starts the preview intent the adapter last built, then
 * requests a new ad so one is ready next time.
 */
package app.stickers;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdDismissListener extends AdListener {
    public final MediaAdapter adapter;

    public AdDismissListener(MediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClosed() {
        this.adapter.context.startActivity(this.adapter.previewIntent);
        this.adapter.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
