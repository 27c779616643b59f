/*
 * Asks another app to enable the clicked row's sticker pack by sending an ENABLE_STICKER_PACK
 * intent with the pack's identifier, the content provider authority and the name from the adapter
 * lists. It starts for a result with request code 200 from the adapter's activity, so that
 * activity's onActivityResult receives the answer. When no app handles the action, a toast is
 * shown instead.
 */
package app.stickers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;

public class EnablePackClickListener implements View.OnClickListener {
    public final PackListAdapter adapter;
    public final int position;

    public EnablePackClickListener(PackListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String identifier = adapter.identifiers.get(position);
        Intent intent = new Intent();

        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        //STICKER PACK ID/ Name fields should be added inorder to consume by WhatsApp
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.bradavik.wastickerapp.stickercontentprovider"); // the identifier of the content provider
        intent.putExtra("sticker_pack_name", adapter.names.get(position));

        try {
            adapter.activity.startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(adapter.context, R.string.whatsapp_not_installed, Toast.LENGTH_LONG).show();
        }
    }
}
