/*
 * Click handler that reads the "url" string from the adapter's adConfig JSON and starts an
 * ACTION_VIEW intent for it from the adapter's context.
 */
package app.stickers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;

/**
 * Opens the promo image's "url" in the browser.
 */
public class AdImageClickListener implements View.OnClickListener {
    public final StickerPackAdapter adapter;

    public AdImageClickListener(StickerPackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            // When adConfig has no "url" string, getString throws JSONException, which the empty
            // catch absorbs, so the click does nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.adConfig.getString("url")));
            // adapter.context is the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        } catch (JSONException e) {

        }
    }
}
