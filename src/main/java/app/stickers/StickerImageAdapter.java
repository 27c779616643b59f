/*
 * Shows the stickers of one pack as square previews. Each preview loads into a SimpleDraweeView
 * from StickerHelper.getStickerAssetUri with the pack identifier and the sticker name. Size and
 * padding are set once per created view, while the placeholder and image are set on every bind.
 */
package app.stickers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bradavik.wastickerapp.R;

public class StickerImageAdapter extends RecyclerView.Adapter {
    public final int imagePadding;
    public final int imageSize;
    /**
     * Caps the row count when above zero; the constructor sets it to 0, so every sticker is shown.
     */
    public final int maxCount;

    public final StickerPack pack;
    public final LayoutInflater inflater;
    public final int placeholderResId;

    @Override
    public int getItemCount() {
        int stickerCount = pack.stickers.size();
        // With maxCount 0, all 10 of 10 stickers give rows; with maxCount 6, the same pack gives
        // six.
        return maxCount > 0 ? Math.min(stickerCount, maxCount) : stickerCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerImageViewHolder viewHolder = (StickerImageViewHolder) holder;
        // Setting the placeholder first clears the image a recycled view showed before.
        viewHolder.previewView.setImageResource(placeholderResId);
        viewHolder.previewView.setImageURI(
                d.d.c.p.StickerHelper.getStickerAssetUri(pack.identifier, pack.stickers.get(position).name));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_image_item, parent, false);
        StickerImageViewHolder viewHolder = new StickerImageViewHolder(view);
        ViewGroup.LayoutParams layoutParams = viewHolder.previewView.getLayoutParams();
        // Width and height both take imageSize, which keeps each preview square.
        layoutParams.width = layoutParams.height = imageSize;
        viewHolder.previewView.setLayoutParams(layoutParams);
        viewHolder.previewView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        return viewHolder;
    }

    public StickerImageAdapter(LayoutInflater layoutInflater, int placeholderResourceId,
                               int imageSize, int imagePadding, StickerPack stickerPack) {
        this.imageSize = imageSize;
        this.imagePadding = imagePadding;
        this.maxCount = 0;
        this.inflater = layoutInflater;
        this.placeholderResId = placeholderResourceId;
        this.pack = stickerPack;
    }
}
