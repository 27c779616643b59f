/*
 * Holds the SimpleDraweeView with id sticker_preview for one sticker row, looked up once so
 * StickerImageAdapter can set its image on each bind.
 */
package app.stickers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bradavik.wastickerapp.R;

public class StickerImageViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView previewView;

    public StickerImageViewHolder(View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.sticker_preview);
    }
}
