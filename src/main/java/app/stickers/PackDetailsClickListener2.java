/*
 * Opens StickerDetailsActivity for the clicked row. It passes the identifier, a "ready_to_add"
 * flag and the pack as a JSON string built from the row's name and sticker array. Each click first
 * raises the open count kept in the adapter's prefs by one. Any exception while building the JSON
 * or starting the activity shows the common error toast instead.
 */
package app.stickers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;
import com.bradavik.wastickerapp.StickerDetailsActivity;

import org.json.JSONObject;

public class PackDetailsClickListener2 implements View.OnClickListener {
    public final PackListAdapter adapter;
    public final int position;

    public PackDetailsClickListener2(PackListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.prefs.setIntAdOpens(adapter.prefs.getIntAdOpens()+1);

        try {
            adapter.detailsIntent = new Intent(adapter.context, StickerDetailsActivity.class);
            JSONObject pack = new JSONObject();
            pack.put("name", adapter.names.get(position));
            // Publisher and size are fixed text, not read from the pack.
            pack.put("publisher", "Publisher");
            pack.put("size", "300 KB");
            pack.put("images", adapter.stickerArrays.get(position));
            adapter.detailsIntent.putExtra("identifier", adapter.identifiers.get(position));
            adapter.detailsIntent.putExtra("sticker_pack", pack.toString());
            adapter.detailsIntent.putExtra("ready_to_add", "yes");
            adapter.detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            adapter.context.startActivity(adapter.detailsIntent);
        } catch (Exception e) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error),
                    Toast.LENGTH_LONG).show();
        }
    }
}
