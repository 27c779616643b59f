package app.stickers;

import d.d.b.b.a.b_2;
import d.d.b.b.a.d_2;

public class AdDismissListener extends b_2 {
    public final MediaAdapter adapter;

    public AdDismissListener(MediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a() {
        // After the interstitial closes, opens the pending preview and requests a new ad for the
        // next opening.
        this.adapter.context.startActivity(this.adapter.previewIntent);
        this.adapter.interstitialAd.b(new d_2.a_2().b());
    }
}
