/*
 * Adds the adapter's pending image to the clicked pack. It finds the pack by identifier in
 * PackStore, calls addSticker, saves all packs through StickerStore, notifies packUpdater, then
 * reopens MyStickersActivity with created_pack set to "yes". With no pending image it only shows
 * the common error toast.
 */
package app.stickers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.MyStickersActivity;
import com.bradavik.wastickerapp.R;

public class MyStickersOpenListener implements View.OnClickListener {
    public final MyStickersAdapter adapter;
    public final int position;

    public MyStickersOpenListener(MyStickersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.trayImageUri!=null) {
            StickerPack pack = PackStore.findPackByIdentifier(adapter.identifiers.get(position));
            pack.addSticker(adapter.trayImageUri, adapter.context);
            // addSticker writes the image file and changes the pack in memory, so saving the whole
            // list is what keeps the new sticker across restarts.
            StickerStore.saveStickers(PackStore.packs, adapter.context);
            Intent intent = new Intent(adapter.context, MyStickersActivity.class);
            intent.putExtra("created_pack", "yes");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.packUpdater.onStickerAdded(adapter.context);
            adapter.context.startActivity(intent);
        } else {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error),
                    Toast.LENGTH_LONG).show();
        }
    }
}
