/*
 * Ad listener tied to one sticker-pack adapter and one row holder. When the interstitial closes,
 * the adapter's label picks the follow-up. "DET" starts the adapter's saved launch intent. Any
 * other label adds the pack at the adapter's pending position, using the row's two button
 * wrappers. The click listeners must set the label, launch intent or pending position on the
 * adapter before showing the ad, because this class reads that shared state only when the ad
 * closes.
 */
package app.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import org.json.JSONArray;

/**
 * Runs in onAdClosed() after an interstitial ad: opens details or adds a pack, then loads the next ad.
 */
public class AfterAdAction extends AdListener {

    public final StickerPackAdapter adapter;
    public final StickerPackAdapter.StickerPackViewHolder item;

    public AfterAdAction(final StickerPackAdapter adapter, final StickerPackAdapter.StickerPackViewHolder item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onAdClosed() {
        if (adapter.label.equals("DET")) {
            // With no saved intent, the close does nothing here except request the next ad.
            if (adapter.launchIntent != null) {
                try {
                    adapter.context.startActivity(adapter.launchIntent);
                } catch (Exception e) {
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // pendingPosition holds the list position saved before the ad was shown.
            final int pos = adapter.pendingPosition;

            adapter.appUtils.addStickerPack(adapter.context, adapter.activity, adapter.titles.get(pos),
                    adapter.packIds.get(pos), adapter.publishers.get(pos),
                    adapter.stickerLists.get(pos), item.addedButtonWrapper,
                    item.addButtonWrapper, adapter.emptyView, false);
        }
        // A new ad is requested after every close, so the isLoaded() check in the pack click
        // listeners can succeed on a later click.
        adapter.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
