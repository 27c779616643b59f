/*
 * Builds a pack screen from intent extras: the "sticker_pack" JSON supplies the name, publisher,
 * size, an optional download count and the "images" array behind a four-column grid. Tapping a
 * grid cell opens that icon in showStickerPreview's dialog. The add button passes the parsed
 * fields, both button views and the loader to AppUtils.addStickerPack. onResume asks
 * StickerHelper.isWhitelisted on every resume and shows exactly one of the add and added buttons,
 * so returning from the add flow refreshes the state. An interstitial ad is requested only when
 * the "show_int_ad" extra is true.
 */
package com.bradavik.wastickerapp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import app.stickers.AppUtils;
import app.stickers.DialogDismissListener;
import app.stickers.PrefsStore;
import d.d.c.p.StickerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pack's details: its stickers in a grid and the button that adds it to WhatsApp.
 * "ready_to_add" is "yes" for the user's own packs (already stored) and "no" for server packs.
 */
public class StickerDetailsActivity extends AppCompatActivity {
    public TextView packName, packPublisher, packDownloads, packSize;
    public RecyclerView stickerList;
    public LinearLayout addButton, addedButton, loaderView;
    /**
     * Stays null unless the "show_int_ad" extra is true.
     */
    public InterstitialAd interstitialAd;

    /**
     * name, publisher and images are filled by onCreate's JSON parse and read later by the grid
     * adapter and the add button; identifier and readyToAdd come from their own extras.
     */
    public String identifier, readyToAdd, name, publisher;
    public JSONArray images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);

        packName = findViewById(R.id.pack_name);
        packPublisher = findViewById(R.id.pack_publisher);
        packDownloads = findViewById(R.id.pack_downloads);
        packSize = findViewById(R.id.pack_size);
        stickerList = findViewById(R.id.sticker_list);
        addButton = findViewById(R.id.add_button_wrapper);
        addedButton = findViewById(R.id.added_button_wrapper);
        loaderView = findViewById(R.id.loader_sticker_download);

        identifier = getIntent().getStringExtra("identifier");
        readyToAdd = getIntent().getStringExtra("ready_to_add");
        try {
            // A malformed JSON string or a missing "name", "publisher", "images" or "size" key
            // ends in the catch below before any list or button is wired.
            JSONObject pack = new JSONObject(getIntent().getStringExtra("sticker_pack"));
            name = pack.getString("name");
            publisher = pack.getString("publisher");
            images = pack.getJSONArray("images");
            packName.setText(name);
            packPublisher.setText(publisher);
            // The user's own packs carry no download count.
            if (pack.has("downloads")) {
                packDownloads.setText(getString(R.string.sticker_details_downloads, pack.getString("downloads")));
            } else {
                packDownloads.setVisibility(View.GONE);
            }
            packSize.setText(getString(R.string.sticker_details_size, pack.getString("size")));
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.common_error), Toast.LENGTH_LONG).show();
            finish();
            // Returning here keeps onCreate from building the adapter over an images array that
            // was never set.
            return;
        }

        // Four columns, with one cell per entry of images, so a five-sticker pack fills one row
        // and one cell of the next.
        stickerList.setLayoutManager(new GridLayoutManager(this, 4));
        stickerList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_details_item, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView image = holder.itemView.findViewById(R.id.sticker_image);
                // Kept final for the click listener; each bind sets a new listener, so a recycled
                // cell always previews the sticker it currently shows.
                final String icon = images.optJSONObject(position).optString("icon");
                // The default icon fills the cell while loading and stays there if the load fails.
                Picasso.get().load(icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStickerPreview(icon);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return images.length();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is true only for the exact string "yes"; "no" or a missing
                // extra both mean the pack is not yet stored.
                new AppUtils().addStickerPack(getApplicationContext(), StickerDetailsActivity.this, name, identifier,
                        publisher, images, addedButton, addButton, loaderView, "yes".equals(readyToAdd));
            }
        });

        if (getIntent().getBooleanExtra("show_int_ad", false)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(new PrefsStore(this).getInterstitialAdId(this));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the button pair follows the
        // pack's current added state.
        if (StickerHelper.isWhitelisted(this, identifier)) {
            addedButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            addedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one sticker large in a dialog.
     */
    public void showStickerPreview(String icon) {
        Dialog dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_sticker_preview);
        ImageView image = dialog.findViewById(R.id.sticker_preview_image);
        Picasso.get().load(icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(image);
        TextView close = dialog.findViewById(R.id.close_preview);
        // The close view dismisses the dialog through DialogDismissListener, which receives both
        // the activity and the dialog.
        close.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }
}
