/*
 * Handles a tap on a media row. It bumps a stored open counter, builds the preview intent on the
 * adapter, and then either shows the interstitial ad or starts the preview at once. When the ad is
 * shown, AdDismissListener starts the intent after the ad closes.
 */
package app.stickers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.bradavik.wastickerapp.PreviewActivity;

public class PreviewClickListener implements View.OnClickListener {

    public final MediaAdapter adapter;
    public final int position;
    public final String isSaved;

    public PreviewClickListener(MediaAdapter adapter, int position, String isSaved) {
        this.adapter = adapter;
        this.position = position;
        this.isSaved = isSaved;
    }

    @Override
    public void onClick(View v) {
        // The counter starts from 1 when unset, so the first tap stores 2.
        int currentOpen = adapter.prefs.prefs.getInt("STS_int_ad_opens", 1) + 1;
        SharedPreferences.Editor editor = adapter.prefs.prefs.edit();
        editor.putInt("STS_int_ad_opens", currentOpen);
        editor.commit();

        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(adapter.files[position]);
        } else {
            uri = Uri.parse(adapter.files[position].getPath());
        }
        // Kept on the adapter rather than locally, so AdDismissListener can launch it later.
        adapter.previewIntent = new Intent(adapter.context, PreviewActivity.class);
        adapter.previewIntent.putExtra("file_uri", uri.toString());
        adapter.previewIntent.putExtra("type", adapter.mediaType);
        adapter.previewIntent.putExtra("file_name", adapter.files[position].getName());
        adapter.previewIntent.putExtra("is_saved", isSaved);

        // Lets startActivity run even when the context is not an Activity.
        adapter.previewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int showAds = adapter.prefs.getShowAds();
        int intAdFreq = adapter.prefs.prefs.getInt("STS_int_ad_f", 1);
        int intAdOpens = adapter.prefs.prefs.getInt("STS_int_ad_opens", 1);
        // Example: with frequency 3, a stored opens count of 6 gives 6 % 3 == 0, so a loaded ad is
        // shown; a count of 7 starts the preview directly.
        if (showAds == 1 && (intAdOpens % intAdFreq == 0) && adapter.interstitialAd.isLoaded()) {
            adapter.interstitialAd.show();
        } else {
            adapter.context.startActivity(adapter.previewIntent);
        }
    }
}
