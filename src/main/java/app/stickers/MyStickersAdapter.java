/*
 * Lists stored sticker packs so the user can pick the one that should receive a single image. Each
 * row shows the name, a count line and a tray icon loaded by Picasso. The parallel lists names,
 * identifiers, trayIconUrls and stickerCounts are indexed by the same row position, and names sets
 * the row count. The image to add, trayImageUri, is held here and read by the
 * MyStickersOpenListener attached to each row, which also calls packUpdater.
 */
package app.stickers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradavik.wastickerapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class MyStickersAdapter extends RecyclerView.Adapter<MyStickersAdapter.PackViewHolder> {

    public Context context;
    public Activity activity;

    public ArrayList<String> names;
    public ArrayList<String> identifiers;
    public ArrayList<String> trayIconUrls;
    public ArrayList<String> stickerCounts;
    
    /**
     * Image that a row click adds to the chosen pack; when it is null, the click only shows an
     * error toast.
     */
    public Uri trayImageUri;

    public static class PackViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView countView;
        public ImageView iconView;
        public LinearLayout wrapperView;

        public PackViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.title);
            this.countView = itemView.findViewById(R.id.count);
            this.iconView = itemView.findViewById(R.id.icon);
            this.wrapperView = itemView.findViewById(R.id.wrapper);

        }
    }

    public MyStickersAdapter(Context context, Activity activity, ArrayList<String> names,
                             ArrayList<String> identifiers, ArrayList<String> trayIconUrls,
                             ArrayList<String> stickerCounts, Uri trayImageUri) {

        this.names = names;
        this.identifiers = identifiers;
        this.trayIconUrls = trayIconUrls;
        this.stickerCounts = stickerCounts;

        this.trayImageUri = trayImageUri;

        this.activity = activity;
        this.context = context;
    }

    /**
     * Shared by every row's listener, which calls its onStickerAdded after the sticker is saved.
     */
    public AppUtils packUpdater = new AppUtils();

    @Override
    public MyStickersAdapter.PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_my_stickers, parent, false);



        return new MyStickersAdapter.PackViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyStickersAdapter.PackViewHolder holder, final int position) {
        holder.titleView.setText(names.get(position));
        // stickerCounts holds strings, so the value is shown exactly as given, with no number
        // formatting.
        holder.countView.setText("Stickers added: " + stickerCounts.get(position));

        RequestCreator request = Picasso.get()
                .load(trayIconUrls.get(position));
        // The default icon shows while loading and on failure, so a row whose tray icon can't be
        // reached still shows an image.
        request.placeholder(R.drawable.default_icon);
        request.error(R.drawable.default_icon);
        request.into(holder.iconView, null);

        holder.wrapperView.setOnClickListener(new MyStickersOpenListener(this, position));

    }


    @Override
    public int getItemCount() {
        // names drives the count, so the other three lists must be at least as long or binding a
        // row throws IndexOutOfBoundsException.
        return names.size();
    }
}
