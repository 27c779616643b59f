/*
 * Click handler for one sticker-pack row. It counts the open and builds an intent for
 * StickerDetailsActivity that carries the pack at its position as JSON. It then either shows the
 * adapter's loaded interstitial or starts the details screen directly. On the ad path,
 * AfterAdAction starts the saved intent when the ad closes, relying on the label and launchIntent
 * set here. On the direct path it also loads a banner into the adapter's empty view and tells the
 * details screen whether to show an interstitial of its own.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;
import com.bradavik.wastickerapp.StickerDetailsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;

public class PackClickListener implements View.OnClickListener {

    public final StickerPackAdapter adapter;
    public final int position;

    public PackClickListener(final StickerPackAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The count is raised before the modulo checks below, so with a frequency of 3 the 3rd,
        // 6th and 9th opens qualify for an ad.
        adapter.prefs.setIntAdOpens(adapter.prefs.getIntAdOpens() + 1);
        final Context context = adapter.context;
        adapter.launchIntent = new Intent(context, StickerDetailsActivity.class);
        try {
            JSONObject pack = new JSONObject();
            pack.put("name", adapter.titles.get(position));
            pack.put("publisher", adapter.publishers.get(position));
            pack.put("downloads", adapter.downloadCounts.get(position));
            // Every pack gets the same fixed size text.
            pack.put("size", "300 KB");
            pack.put("images", adapter.stickerLists.get(position));
            adapter.launchIntent.putExtra("identifier", adapter.packIds.get(position));
            adapter.launchIntent.putExtra("sticker_pack", pack.toString());
            adapter.launchIntent.putExtra("ready_to_add", "no");
            // The flag lets the intent start even when the adapter's context is not an Activity.
            adapter.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The label is set only after every extra is in place; it makes AfterAdAction start
            // this intent instead of adding a pack.
            adapter.label = "DET";
        } catch (Exception e) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
        }

        // All three must hold. Example: 6 opens, frequency 3 and a loaded ad show the
        // interstitial; the same click with no ad loaded falls through to the else.
        if (adapter.prefs.getShowAds() == 1 && adapter.prefs.getIntAdOpens() % adapter.prefs.getIntAdFrequency() == 0 && adapter.interstitialAd.isLoaded()) {
            // Saved for AfterAdAction, whose non-DET path looks up the row through
            // pendingPosition.
            adapter.pendingPosition = position;
            adapter.interstitialAd.show();
        } else {
            if (adapter.prefs.getShowAds() == 1) {
                MobileAds.initialize(adapter.context, adapter.prefs.getAppId(adapter.context));
                AdView mAdViewLoader = new AdView(adapter.context);
                mAdViewLoader.setAdSize(AdSize.BANNER);
                if (adapter.prefs.useTestAds)
                    mAdViewLoader.setAdUnitId(adapter.context.getString(R.string.ad_banner_downld_ldr));
                else
                    mAdViewLoader.setAdUnitId("ca-app-pub-3940256099942544/6300978111");

                // The banner goes into the ad_loader container of the adapter's empty view,
                // replacing any banner left by an earlier click.
                LinearLayout layout = adapter.emptyView.findViewById(R.id.ad_loader);
                layout.removeAllViews();
                layout.addView(mAdViewLoader);
                AdRequest adRequest;
                if (adapter.prefs.useTestAds)
                    adRequest =
                            new AdRequest.Builder().build();
                else {
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    requestBuilder.addTestDevice("2244F50F2D1461E890F4B1A77C79782C");
                    adRequest = requestBuilder.build();
                }
                mAdViewLoader.loadAd(adRequest);
            }
            // foced_int_ad defaults to 3000 when unset, so only a stored 1 asks the details screen
            // for its own interstitial on a qualifying open.
            if (adapter.prefs.getShowAds() == 1 && adapter.prefs.getIntAdOpens() % adapter.prefs.getIntAdFrequency() == 0 && adapter.prefs.prefs.getInt("foced_int_ad", 3000) == 1)
                adapter.launchIntent.putExtra("show_int_ad", true);
            else
                adapter.launchIntent.putExtra("show_int_ad", false);
            // The details screen starts here only on the path without an interstitial; the ad path
            // leaves the start to AfterAdAction.
            adapter.context.startActivity(adapter.launchIntent);

        }
    }
}
