/*
 * Displays one of the user's stored packs. The "sticker_pack" extra holds an identifier, which is
 * resolved through PackStore.findPackByIdentifier. The resulting StickerPack supplies the title
 * and feeds StickerImageAdapter in a four-column grid. The up arrow appears only when
 * "show_up_button" is true and an action bar exists.
 */
package com.bradavik.wastickerapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.stickers.BackNavigationActivity;
import app.stickers.PackStore;
import app.stickers.StickerImageAdapter;
import app.stickers.StickerPack;

/**
 * Shows the stickers of one of the user's own packs, found by the "sticker_pack" identifier.
 */
public class StickerPackDetailsActivity extends BackNavigationActivity {
    public StickerPack stickerPack;
    public TextView packName;
    public RecyclerView stickerList;
    public StickerImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid's SimpleDraweeViews need Fresco before any of them is inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_sticker_pack_details);

        stickerPack = PackStore.findPackByIdentifier(getIntent().getStringExtra("sticker_pack"));

        packName = findViewById(R.id.pack_name);
        packName.setText(stickerPack.name);

        // The adapter's sizes are given in dp and turned into pixels with the density: at density
        // 2.0, 80 and 4 become 160 and 8; at 1.5 they become 120 and 6, and the int cast drops any
        // fraction.
        float density = getResources().getDisplayMetrics().density;
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new StickerImageAdapter(getLayoutInflater(), R.drawable.default_icon,
                (int) (80 * density), (int) (4 * density), stickerPack);
        stickerList.setAdapter(adapter);

        if (getIntent().getBooleanExtra("show_up_button", false) && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(stickerPack.name);
    }
}
