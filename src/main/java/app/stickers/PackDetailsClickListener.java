/*
 * Click handler for a pack at one position that builds the same details intent as
 * PackClickListener. It loads no banner, sets the label DET only when it shows the interstitial,
 * and does not record pendingPosition. One catch covers building the intent, showing the ad and
 * starting the activity, and it shows an error toast for any of them.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;
import com.bradavik.wastickerapp.StickerDetailsActivity;

import org.json.JSONObject;

public class PackDetailsClickListener implements View.OnClickListener {

    public final StickerPackAdapter adapter;
    public final int position;

    public PackDetailsClickListener(final StickerPackAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The open is counted even if building the intent fails below, so a failed click still
        // advances the ad count.
        adapter.prefs.setIntAdOpens(adapter.prefs.getIntAdOpens() + 1);
        try {
            adapter.launchIntent = new Intent(adapter.context, StickerDetailsActivity.class);
            JSONObject pack = new JSONObject();
            pack.put("name", adapter.titles.get(position));
            pack.put("publisher", adapter.publishers.get(position));
            pack.put("downloads", adapter.downloadCounts.get(position));
            pack.put("size", "300 KB");
            pack.put("images", adapter.stickerLists.get(position));
            adapter.launchIntent.putExtra("identifier", adapter.packIds.get(position));
            adapter.launchIntent.putExtra("sticker_pack", pack.toString());
            adapter.launchIntent.putExtra("ready_to_add", "no");
            adapter.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These are the same three conditions as in PackClickListener; after the ad closes,
            // AfterAdAction starts launchIntent because the label is DET.
            if (adapter.prefs.getShowAds() == 1 && adapter.prefs.getIntAdOpens() % adapter.prefs.getIntAdFrequency() == 0 && adapter.interstitialAd.isLoaded()) {
                adapter.label = "DET";
                adapter.interstitialAd.show();
            } else {
                // This branch runs when ads are off, the count is not a multiple of the frequency,
                // or no ad is loaded. Only a stored foced_int_ad of 1 then asks the details screen
                // for its own interstitial.
                if (adapter.prefs.getShowAds() == 1 && adapter.prefs.getIntAdOpens() % adapter.prefs.getIntAdFrequency() == 0 && adapter.prefs.prefs.getInt("foced_int_ad", 3000) == 1)
                    adapter.launchIntent.putExtra("show_int_ad", true);
                else
                    adapter.launchIntent.putExtra("show_int_ad", false);
                adapter.context.startActivity(adapter.launchIntent);
            }
        } catch (Exception e) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
        }
    }
}
