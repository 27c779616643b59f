/*
 * Scroll listener that pages more audio into an AudioActivity. It fires only when the list type is
 * not "fv", no load is running and the last page has not been reached. It then sets the loading
 * flag and asks the activity for the next page with "nm".
 */
package app.stickers;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradavik.wastickerapp.AudioActivity;

public class AudioScrollListener extends RecyclerView.OnScrollListener {

    public final AudioActivity activity;

    public AudioScrollListener(AudioActivity activity) {
        super();
        this.activity = activity;

    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int xscrolled, int scrolled) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // load the next page when close to the end of the list
        if (!activity.listType.equals("fv") && !activity.isLoading && !activity.isLastPage && layoutManager != null && (activity.audioList.size() < (layoutManager.findLastVisibleItemPosition()) + 5)) {
            // The flag is set before loading so that later scroll events skip this block instead
            // of requesting the same page again.
            activity.isLoading = true;
            activity.loadAudios("nm");
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
    }
}
