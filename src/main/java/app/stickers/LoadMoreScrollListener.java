package app.stickers;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradavik.wastickerapp.StickerPackListActivity;

/**
 * Asks the activity for more packs as the list nears its end.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final StickerPackListActivity activity;

    public LoadMoreScrollListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Loads when fewer than five packs remain past the last visible position, and no load runs
        // and the end is not reached.
        boolean shouldLoadMore = !activity.loadingMore && !activity.reachedEnd && layoutManager != null && activity.packDownloads.size() < layoutManager.findLastVisibleItemPosition()+5;

        if (shouldLoadMore) {
            // Set before loading so further scroll events don't start a second load.
            activity.loadingMore = true;
            activity.loadStickers();
        }
    }


}
