/*
 * Opens StickerMakerActivity for the clicked row's pack. It passes the "create_sticker" type and
 * the identifier read from the adapter's identifiers list at the stored position, and sets the
 * new-task flag so it can start from the adapter's context.
 */
package app.stickers;

import android.content.Intent;
import android.view.View;

import com.bradavik.wastickerapp.StickerMakerActivity;

public class CreateStickerClickListener implements View.OnClickListener {
    public final PackListAdapter adapter;
    public final int position;

    public CreateStickerClickListener(PackListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, StickerMakerActivity.class);
        intent.putExtra("type", "create_sticker");
        intent.putExtra("identifier", adapter.identifiers.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        adapter.context.startActivity(intent);
    }
}
