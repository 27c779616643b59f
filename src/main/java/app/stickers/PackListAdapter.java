/*
 * Shows the user's sticker packs as rows with a title, a sticker count, up to five preview icons
 * and action buttons. Rows bind from three parallel lists (names, identifiers, stickerArrays)
 * indexed by row position. Each bind picks which buttons show from the pack's sticker count and
 * StickerHelper.isWhitelisted, then attaches listeners built from this adapter and the position:
 * PackDetailsClickListener2 on the row, and EnablePackClickListener, CreateStickerClickListener
 * and DeletePackClickListener on the buttons. Those listeners read context, activity, prefs and
 * the lists straight from the adapter's public fields.
 */
package app.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class PackListAdapter extends RecyclerView.Adapter<PackListAdapter.PackListViewHolder> {

    public Context context;
    public Activity activity;
    /**
     * Read and raised by PackDetailsClickListener2 on each row click.
     */
    public PrefsStore prefs;

    public ArrayList<String> names;
    public ArrayList<String> identifiers;
    /**
     * One JSON array per pack; each element is an object whose "icon" string is a preview image
     * address, and the array length is the pack's sticker count.
     */
    public ArrayList<JSONArray> stickerArrays;
    /**
     * Last intent built by PackDetailsClickListener2, replaced on each row click.
     */
    public Intent detailsIntent;

    /**
     * Caches every view a row binds, looked up once per inflated row, so rebinding a recycled row
     * needs no findViewById.
     */
    public static class PackListViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ImageView icon1View;
        public ImageView icon2View;
        public ImageView icon3View;
        public ImageView icon4View;
        public ImageView icon5View;

        public TextView fileSizeView;
        public LinearLayout wrapperView;
        public LinearLayout createStickerButton;
        public LinearLayout removeButtonWrapper;
        public LinearLayout addButtonWrapper;
        public LinearLayout addedButtonWrapper;

        /**
         * Shown instead of actionView when a pack has fewer than three stickers.
         */
        public LinearLayout minThreeWarnView;
        public LinearLayout actionView;

        public PackListViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            icon1View = itemView.findViewById(R.id.icon_1);
            icon2View = itemView.findViewById(R.id.icon_2);
            icon3View = itemView.findViewById(R.id.icon_3);
            icon4View = itemView.findViewById(R.id.icon_4);
            icon5View = itemView.findViewById(R.id.icon_5);
            wrapperView = itemView.findViewById(R.id.wrapper);
            minThreeWarnView = itemView.findViewById(R.id.min_3_warn);
            actionView = itemView.findViewById(R.id.action_but);
            addButtonWrapper = itemView.findViewById(R.id.add_button_wrapper);
            addedButtonWrapper = itemView.findViewById(R.id.added_button_wrapper);
            fileSizeView = itemView.findViewById(R.id.sticker_pack_filesize);
            removeButtonWrapper = itemView.findViewById(R.id.remove_button_wrapper);
            createStickerButton = itemView.findViewById(R.id.create_sticker);
        }
    }

    /**
     * The lists are kept as given, not copied, so the caller's later changes show at the next
     * bind; names sets the row count.
     */
    public PackListAdapter(Context context, Activity activity, ArrayList<String> names,
                           ArrayList<String> identifiers, ArrayList<JSONArray> stickerArrays) {
        this.names = names;
        this.stickerArrays = stickerArrays;
        this.identifiers = identifiers;

        this.activity = activity;
        this.context = context;
    }

    @Override
    public PackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_my_stickers_list, parent, false);

        PackListViewHolder vh = new PackListViewHolder(view);

        // Made again for each new view holder, so the prefs exist only after the first row is
        // created.
        prefs = new PrefsStore(context);
        return vh;
    }

    @Override
    public void onBindViewHolder(PackListViewHolder holder, final int position) {

        // Chooses between the add and the added button for this pack's identifier.
        boolean isStickerPackAdded = d.d.c.p.StickerHelper.isWhitelisted(context, identifiers.get(position));

        // The matching button is shown and the other hidden, so a recycled row shows just one.
        if (isStickerPackAdded) {
            holder.addedButtonWrapper.setVisibility(View.VISIBLE);
            holder.addButtonWrapper.setVisibility(View.GONE);

        } else {
            holder.addButtonWrapper.setVisibility(View.VISIBLE);
            holder.addedButtonWrapper.setVisibility(View.GONE);
        }
        holder.titleView.setText(names.get(position));


        JSONArray images = stickerArrays.get(position);

        // Three stickers is the least that shows the action buttons; with two, the warning shows
        // and the actions are hidden.
        if (images.length() >= 3) {
            holder.minThreeWarnView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
        } else {
            holder.minThreeWarnView.setVisibility(View.VISIBLE);
            holder.actionView.setVisibility(View.GONE);
        }

        // Create shows only below 30 stickers and when isWhitelisted is false; for example, 29
        // stickers on a pack not added shows it, while 30 hides it.
        if (images.length() >= 30 || d.d.c.p.StickerHelper.isWhitelisted(context, identifiers.get(position))) {
            holder.createStickerButton.setVisibility(View.GONE);
        } else {
            holder.createStickerButton.setVisibility(View.VISIBLE);
        }

        // The file-size view shows the sticker count, such as "12 Stickers".
        holder.fileSizeView.setText(images.length() + " Stickers");

        // Every preview starts as the default icon, so slots this pack leaves unused show none of
        // the pack a recycled row held before.
        for (ImageView icon : new ImageView[]{holder.icon1View, holder.icon2View, holder.icon3View, holder.icon4View, holder.icon5View}) {
            // Cancelling any request still running for an earlier pack keeps it from overwriting
            // this default later.
            Picasso.get().cancelRequest(icon);
            icon.setImageResource(R.drawable.default_icon);
        }

        // A missing "icon" or a non-object element throws JSONException, which ends the loop and
        // leaves the remaining previews at the default.
        try {
            // Only indexes 0 to 4 have a case, so a pack with more stickers still loads just five
            // previews while the loop walks the whole array.
            for (int i = 0; i < images.length(); i++) {
                JSONObject object = images.getJSONObject(i);
                switch (i) {
                    case 0:
                        String zero = object.getString("icon");
                        RequestCreator request1 = Picasso.get()
                                .load(zero);
                        request1.placeholder(R.drawable.default_icon);
                        request1.error(R.drawable.default_icon);
                        request1.into(holder.icon1View, null);
                        break;
                    case 1:
                        String one = object.getString("icon");
                        RequestCreator request2 = Picasso.get()
                                .load(one);
                        request2.placeholder(R.drawable.default_icon);
                        request2.error(R.drawable.default_icon);
                        request2.into(holder.icon2View, null);
                        break;
                    case 2:
                        String two = object.getString("icon");
                        RequestCreator request3 = Picasso.get()
                                .load(two);
                        request3.placeholder(R.drawable.default_icon);
                        request3.error(R.drawable.default_icon);
                        request3.into(holder.icon3View, null);
                        break;
                    case 3:
                        String three = object.getString("icon");
                        RequestCreator request4 = Picasso.get()
                                .load(three);
                        request4.placeholder(R.drawable.default_icon);
                        request4.error(R.drawable.default_icon);
                        request4.into(holder.icon4View, null);
                        break;
                    case 4:
                        String four = object.getString("icon");
                        RequestCreator request5 = Picasso.get()
                                .load(four);
                        request5.placeholder(R.drawable.default_icon);
                        request5.error(R.drawable.default_icon);
                        request5.into(holder.icon5View, null);
                        break;

                }
            }
        } catch (Exception e) {

        }

        // Listeners made at each bind replace those left by the pack a recycled row showed before.
        holder.wrapperView.setOnClickListener(new PackDetailsClickListener2(this, position));

        holder.addButtonWrapper.setOnClickListener(new EnablePackClickListener(this, position));
        holder.createStickerButton.setOnClickListener(new CreateStickerClickListener(this, position));
        // The delete listener also gets the holder, so it can hide and empty this row itself.
        holder.removeButtonWrapper.setOnClickListener(new DeletePackClickListener(this, position, holder));

    }


    @Override
    public int getItemCount() {
        // names sets the count; identifiers and stickerArrays must be at least as long.
        return names.size();
    }
}
