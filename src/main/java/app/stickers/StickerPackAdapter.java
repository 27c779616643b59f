/*
 * Lists sticker packs from parallel lists indexed by position. Each row shows a title, a sticker
 * count, downloads, an optional new label and up to five icon previews loaded with Picasso. It
 * shows the add or added button depending on a whitelist check. A promo image appears on rows at a
 * stored frequency, configured from the first object in the "ads" preference. onCreateViewHolder
 * loads that config and creates a new interstitial ad. The click listeners built in
 * onBindViewHolder receive this adapter and the row position.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackAdapter extends RecyclerView.Adapter {
    /**
     * titles drives getItemCount, so every other list must hold at least as many entries, since
     * each is read at the same position.
     */
    public ArrayList<String> titles;
    public ArrayList<String> packIds;
    public ArrayList<String> newLabels;
    public ArrayList<JSONArray> stickerLists;
    public ArrayList<String> publishers;
    public ArrayList<String> downloadCounts;
    public InterstitialAd interstitialAd;
    public Context context;
    public Activity activity;
    public PrefsStore prefs;
    public Intent launchIntent;
    public AppUtils appUtils;
    public View emptyView;
    public String label = "DET";
    public int pendingPosition = 0;
    /**
     * Starts empty and is replaced only when the stored "ads" array has a first object. It is
     * shared by every row.
     */
    public JSONObject adConfig = new JSONObject();


    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stckers_list, parent, false);
        StickerPackViewHolder view_holder = new StickerPackViewHolder(view);

        // Runs for each new view holder, so prefs, utils and adConfig are rebuilt each time a row
        // is inflated.
        this.prefs = new PrefsStore(this.context);
        this.appUtils = new AppUtils();

        // ad settings are stored as a JSON array, only the first entry is used
        JSONArray adArray = null;
        try {
            // A missing key parses as an empty array; malformed JSON leaves adArray null and
            // adConfig unchanged.
            adArray = new JSONArray(this.prefs.prefs.getString("ads", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adArray != null && adArray.length() > 0) {
            try {
                adConfig = adArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Each call replaces the interstitialAd field, so listeners that read it later see the
        // most recently created ad.
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(this.prefs.getInterstitialAdId(this.context));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The ad listener receives the view holder created in this call, so the latest ad is tied
        // to the most recently inflated row.
        interstitialAd.setAdListener(new AfterAdAction(this, view_holder));

        return view_holder;
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    /**
     * Keeps references to the given lists, so changes to them appear on the next bind. prefs and
     * the ad are not created until the first view holder.
     */
    public StickerPackAdapter(Context context, Activity activity, ArrayList<String> titles, ArrayList<String> packIds, ArrayList<String> newLabels, ArrayList<String> publishers, ArrayList<String> downloadCounts, ArrayList<JSONArray> stickerLists, View emptyView) {
        this.titles = titles;
        this.stickerLists = stickerLists;
        this.packIds = packIds;
        this.newLabels = newLabels;
        this.publishers = publishers;
        this.downloadCounts = downloadCounts;
        this.emptyView = emptyView;
        this.activity = activity;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerPackViewHolder view_holder = (StickerPackViewHolder) holder;

        // Whitelisted packs show the added state and the rest show the add button; exactly one of
        // the two wrappers is visible.
        if (d.d.c.p.StickerHelper.isWhitelisted(this.context, this.packIds.get(position))) {
            view_holder.addedButtonWrapper.setVisibility(View.VISIBLE);
            view_holder.addButtonWrapper.setVisibility(View.GONE);
        } else {
            view_holder.addButtonWrapper.setVisibility(View.VISIBLE);
            view_holder.addedButtonWrapper.setVisibility(View.GONE);
        }


        // An empty label hides the flag, so a recycled row does not keep an earlier label.
        if (!this.newLabels.get(position).equals("")) {
            view_holder.newFlag.setText(this.newLabels.get(position));
            view_holder.newFlag.setVisibility(View.VISIBLE);
        } else {
            view_holder.newFlag.setVisibility(View.GONE);
        }


        // Example: freq 4 shows the promo at positions 4, 8 and 12. Position 0 never shows it, and
        // a freq of 0 or less hides it everywhere. Without a "freq" key, getInt throws and the
        // layout keeps whatever visibility it had.
        try {
            // the promo image is shown on every "freq"-th row
            if (adConfig.getInt("freq") > 0 && position > 0 && (position % adConfig.getInt("freq")) == 0) {
                view_holder.adImageLayout.setVisibility(View.VISIBLE);
                String imgUrl = adConfig.getString("img");
                Picasso.get().load(imgUrl).into(view_holder.adImage, null);
            } else {
                view_holder.adImageLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The text fields are set on every bind, overwriting whatever a recycled row held.
        view_holder.title.setText(this.titles.get(position));
        // Counts the entries in the pack's JSON array; for example, seven entries give "7
        // Stickers".
        view_holder.stickerCount.setText(this.stickerLists.get(position).length() + " Stickers");
        view_holder.downloads.setText("Downloads: " + this.downloadCounts.get(position));

        int index;
        String iconUrl;
        // The same array counted above; each of its objects must hold an "icon" string.
        JSONArray jsonArray = this.stickerLists.get(position);

        RequestCreator stickImg;
        // Every icon starts as the default, so icons this pack leaves unused show none of the pack
        // a recycled view held before.
        for (ImageView icon : new ImageView[]{view_holder.icon1, view_holder.icon2, view_holder.icon3, view_holder.icon4, view_holder.icon5}) {
            // Cancelling pending loads stops a request started for this view's earlier pack from
            // finishing over the new icon.
            Picasso.get().cancelRequest(icon);
            icon.setImageResource(R.drawable.default_icon);
        }
        try {
            // Only indices 0 to 4 map to icon views; later entries are read but ignored. Any
            // failure stops the loop silently, leaving the remaining icons at the default.
            for (index = 0; index < jsonArray.length(); index++) {
                JSONObject lObj = jsonArray.getJSONObject(index);
                // Each case loads the entry's "icon" URL the same way, showing the default image
                // while loading and again if the load fails.
                switch (index) {
                    case 0: {
                        iconUrl = lObj.getString("icon");
                        stickImg = Picasso.get().load(iconUrl);
                        stickImg.placeholder(R.drawable.default_icon);
                        stickImg.error(R.drawable.default_icon);
                        stickImg.into(view_holder.icon1, null);
                        break;
                    }
                    case 1: {
                        iconUrl = lObj.getString("icon");
                        stickImg = Picasso.get().load(iconUrl);
                        stickImg.placeholder(R.drawable.default_icon);
                        stickImg.error(R.drawable.default_icon);
                        stickImg.into(view_holder.icon2, null);
                        break;
                    }
                    case 2: {
                        iconUrl = lObj.getString("icon");
                        stickImg = Picasso.get().load(iconUrl);
                        stickImg.placeholder(R.drawable.default_icon);
                        stickImg.error(R.drawable.default_icon);
                        stickImg.into(view_holder.icon3, null);
                        break;
                    }
                    case 3: {
                        iconUrl = lObj.getString("icon");
                        stickImg = Picasso.get().load(iconUrl);
                        stickImg.placeholder(R.drawable.default_icon);
                        stickImg.error(R.drawable.default_icon);
                        stickImg.into(view_holder.icon4, null);
                        break;
                    }
                    case 4: {
                        iconUrl = lObj.getString("icon");
                        stickImg = Picasso.get().load(iconUrl);
                        stickImg.placeholder(R.drawable.default_icon);
                        stickImg.error(R.drawable.default_icon);
                        stickImg.into(view_holder.icon5, null);
                        break;
                    }
                }
            }
        }catch (Exception e){}

        // The listeners are rebuilt on each bind so they carry the current position.
        view_holder.wrapper.setOnClickListener(new PackDetailsClickListener(this, position));
        view_holder.addButtonWrapper.setOnClickListener(new PackClickListener(this, position));
        // The promo click listener gets only the adapter, not the position.
        view_holder.adImageLayout.setOnClickListener(new AdImageClickListener(this));
    }


    /**
     * Holds the views of one pack row, looked up once when the row is inflated.
     */
    public class StickerPackViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView stickerCount;
        public TextView newFlag;
        public TextView downloads;
        public LinearLayout wrapper;
        public LinearLayout addButtonWrapper;
        public LinearLayout addedButtonWrapper;
        public LinearLayout adImageLayout;

        public ImageView adImage;
        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;
        public ImageView icon4;
        public ImageView icon5;

        public StickerPackViewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.title);
            this.stickerCount = v.findViewById(R.id.sticker_pack_count);
            this.downloads = v.findViewById(R.id.downloads);
            this.newFlag = v.findViewById(R.id.new_flag);
            this.icon1 = v.findViewById(R.id.icon_1);
            this.icon2 = v.findViewById(R.id.icon_2);
            this.icon3 = v.findViewById(R.id.icon_3);
            this.icon4 = v.findViewById(R.id.icon_4);
            this.icon5 = v.findViewById(R.id.icon_5);
            this.wrapper = v.findViewById(R.id.wrapper);
            this.addButtonWrapper = v.findViewById(R.id.add_button_wrapper);
            this.addedButtonWrapper = v.findViewById(R.id.added_button_wrapper);

            this.adImageLayout = v.findViewById(R.id.ad_img_layout);
            this.adImage = v.findViewById(R.id.ad_img);
        }
    }
}
