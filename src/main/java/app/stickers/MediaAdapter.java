/*
 * Fills a grid with status media files, one row per file. Each bind picks a thumbnail URI, marks
 * videos, and sets the save button's icon and tag from whether a file of the same name exists in
 * the save directory. Clicks go to PreviewClickListener and SaveClickListener, which read this
 * adapter's public fields. Those fields include the interstitial ad created in onCreateViewHolder
 * and previewIntent, which AdDismissListener launches after the ad closes. Each video's thumbnail
 * is written to MediaStore once per path and remembered in thumbnailPaths.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bradavik.wastickerapp.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Backing array, indexed by adapter position. Its length is the item count, so it must be
     * non-null.
     */
    public File[] files;
    public String mediaType;
    public AppUtils store;
    public InterstitialAd interstitialAd;
    public PrefsStore prefs;
    public Context context;
    /**
     * Set by PreviewClickListener before an ad is shown, and read by AdDismissListener once the ad
     * closes.
     */
    public Intent previewIntent;
    /**
     * Maps a video file path to the MediaStore URI string of its thumbnail, or to null when none
     * could be made, so a failed video is not retried on every bind.
     */
    public Map<String, String> thumbnailPaths = new HashMap<>();

    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_items, parent, false);
        MediaViewHolder view_holder = new MediaViewHolder(view);

        // Runs for each new view holder, so prefs, store and the interstitial ad are replaced
        // every time RecyclerView inflates a row. The listeners use whichever ad was created last.
        this.prefs = new PrefsStore(this.context);
        this.store = new AppUtils();
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(this.prefs.getInterstitialAdId(this.context));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new AdDismissListener(this));

        return view_holder;
    }

    public int getItemCount() {
        return this.files.length;
    }

    public MediaAdapter(Context context, File[] files, String mediaType) {
        this.files = files;
        this.mediaType = mediaType;
        this.context = context;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder view_holder = (MediaViewHolder) holder;
        String extension = this.files[position].getName();
        // Takes the text after the last dot. "clip.mp4" gives "mp4", and a name with no dot, such
        // as "README", yields the whole name.
        extension = extension.substring(extension.lastIndexOf(".") + 1);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(this.files[position]);
        } else {
            uri = Uri.parse(this.files[position].getPath());
        }
        if (extension.equals("mp4")) {
            view_holder.videoIcon.setVisibility(View.VISIBLE);
            String videoFile = this.files[position].getPath();
            // A video's thumbnail is inserted into MediaStore on its first bind only; later binds
            // reuse that copy.
            if (!this.thumbnailPaths.containsKey(videoFile)) {
                // Builds a thumbnail for an mp4 file; an unreadable video gives none.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Images.Thumbnails.MINI_KIND);
                view_holder.videoIcon.setVisibility(View.VISIBLE);
                String path = null;
                if (thumb != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    path = MediaStore.Images.Media.insertImage(this.context.getContentResolver(), thumb, "IMG_" + Calendar.getInstance().getTime(), null);
                }
                this.thumbnailPaths.put(videoFile, path);
            }
            // The row shows the video from its MediaStore copy, where one was made.
            if (this.thumbnailPaths.get(videoFile) != null) {
                uri = Uri.parse(this.thumbnailPaths.get(videoFile));
            }
        } else {
            view_holder.videoIcon.setVisibility(View.GONE);
        }
        // The same file name inside the save directory. Whether it exists decides the save-button
        // state and the isSaved flag.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + this.context.getString(R.string.stenz_dir) + this.files[position].getName();
        File savedFile = new File(savePath);
        // On the saved-files tab every row offers delete, whatever exists on disk.
        if (this.mediaType.equals("sts_s")) {
            view_holder.saveButton.setImageResource(R.drawable.delete_icon);
            view_holder.saveButton.setTag("delete");
        } else if (savedFile.exists()) {
            view_holder.saveButton.setImageResource(R.drawable.saved_icon);
            view_holder.saveButton.setTag("saved");
        } else {
            view_holder.saveButton.setImageResource(R.drawable.save_icon);
            view_holder.saveButton.setTag("non_saved");
        }

        view_holder.thumbnail.setVisibility(View.VISIBLE);
        view_holder.thumbnail.setImageURI(uri);

        // Passed to the preview screen as the string "yes" or "no".
        String isSaved = "no";
        if (savedFile.exists()) {
            isSaved = "yes";
        }

        // Each listener captures this position at bind time.
        view_holder.wrapper.setOnClickListener(new PreviewClickListener(this, position, isSaved));

        view_holder.saveButton.setOnClickListener(new SaveClickListener(this, view_holder, position));
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView videoIcon;
        public ImageView saveButton;
        public LinearLayout wrapper;

        public MediaViewHolder(View v) {
            super(v);
            this.thumbnail = v.findViewById(R.id.icon);
            this.videoIcon = v.findViewById(R.id.video_icon);
            this.wrapper = v.findViewById(R.id.wrapper);
            this.saveButton = v.findViewById(R.id.save_icon);
        }
    }
}
