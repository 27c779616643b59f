/*
 * Shows the packs whose publisher equals the user's PrefsStore tag. On every resume it reloads
 * PackStore, turns each matching pack into a name, an identifier and a JSON array of its stickers
 * held in three parallel lists, toggles between the list and the empty notice, and hands the lists
 * to a new PackListAdapter. Back after creating a pack returns to the main pack list instead.
 */
package com.bradavik.wastickerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.PackInfo;
import app.stickers.PackListAdapter;
import app.stickers.PackStore;
import app.stickers.PrefsStore;
import app.stickers.StickerPack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the packs the user made (publisher equals PrefsStore.tag).
 */
public class MyStickersActivity extends AppCompatActivity {
    public RecyclerView stickerPackList;
    public TextView noPacksView;
    public PackListAdapter adapter;
    public PrefsStore prefs;

    /**
     * Three parallel lists: index i of each describes the same pack, so they are cleared and
     * filled together.
     */
    public ArrayList<String> packNames = new ArrayList<String>();
    public ArrayList<String> packIdentifiers = new ArrayList<String>();
    public ArrayList<JSONArray> packStickerArrays = new ArrayList<JSONArray>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stickers);
        setTitle(R.string.my_stickers_title);

        prefs = new PrefsStore(this);
        stickerPackList = findViewById(R.id.sticker_pack_list);
        noPacksView = findViewById(R.id.no_packs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so a pack WhatsApp has taken meanwhile shows as added.
        PackStore.loadPacks(this);
        packNames.clear();
        packIdentifiers.clear();
        packStickerArrays.clear();
        // A JSONException stops the scan; packs converted before it stay in the lists.
        try {
            for (StickerPack pack : PackStore.packs) {
                if (pack.publisher.equals(prefs.tag)) {
                    // Each sticker becomes {"name": sticker name, "icon": icon URI as text}.
                    JSONArray stickers = new JSONArray();
                    for (PackInfo sticker : pack.stickers) {
                        JSONObject item = new JSONObject();
                        item.put("name", sticker.name);
                        item.put("icon", sticker.iconUri.toString());
                        stickers.put(item);
                    }
                    packNames.add(pack.name);
                    packIdentifiers.add(pack.identifier);
                    packStickerArrays.add(stickers);
                }
            }
        } catch (JSONException e) {
        }

        // The empty notice replaces the list when no pack matches, including when no packs are
        // stored at all.
        if (packNames.size() == 0) {
            stickerPackList.setVisibility(View.GONE);
            noPacksView.setVisibility(View.VISIBLE);
        } else {
            noPacksView.setVisibility(View.GONE);
            stickerPackList.setVisibility(View.VISIBLE);
        }

        // Layout manager and adapter are recreated on each resume, so the list shows the lists
        // just rebuilt.
        stickerPackList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The activity itself is passed: EnablePackClickListener starts WhatsApp's add screen for
        // result from it.
        adapter = new PackListAdapter(getApplicationContext(), this, packNames, packIdentifiers, packStickerArrays);
        stickerPackList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Opened right after a sticker was added: go home instead of back into the maker.
        if ("yes".equals(getIntent().getStringExtra("created_pack"))) {
            Intent intent = new Intent(this, StickerPackListActivity.class);
            // CLEAR_TOP reuses a StickerPackListActivity already in the task and closes the
            // screens above it; finish closes this one as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
