/*
 * Deletes a stored sticker pack when its row's remove button is clicked. It looks the pack up in
 * PackStore by the row's identifier and deletes its files. It then drops the pack from
 * PackStore.packs, saves that list through StickerStore, hides and empties the row, and shows a
 * toast. The adapter's own name and identifier lists are left unchanged.
 */
package app.stickers;

import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;

import java.io.File;

public class DeletePackClickListener implements View.OnClickListener {
    public final PackListAdapter adapter;
    public final int position;
    public final PackListAdapter.PackListViewHolder holder;

    public DeletePackClickListener(PackListAdapter adapter, int position, PackListAdapter.PackListViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        StickerPack pack = PackStore.findPackByIdentifier(adapter.identifiers.get(position));

        String path = pack.trayImageUri.getPath();
        // Empties the pack's own folder (filesDir/<identifier>), then deletes the folder holding
        // the tray image, which File.delete removes only once it is empty.
        File[] files = new File(adapter.context.getFilesDir(), pack.identifier).listFiles();
        if (files != null) for (File file : files) file.delete();
        new File(path).getParentFile().delete();

        // The pack leaves the shared static list before the save, so the saved copy no longer
        // holds it and a later findPackByIdentifier for this identifier returns null.
        PackStore.packs.remove(pack);
        StickerStore.saveStickers(PackStore.packs,adapter.context);

        holder.wrapperView.setVisibility(View.GONE);
        holder.wrapperView.removeAllViews();

        Toast.makeText(adapter.context, R.string.deleted_stickerpack, Toast.LENGTH_LONG).show();

    }
}
