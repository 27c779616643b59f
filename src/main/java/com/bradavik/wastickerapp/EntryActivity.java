package com.bradavik.wastickerapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.stickers.AppUtils;
import app.stickers.ConfigResponseListener;
import app.stickers.EntryErrorListener;
import app.stickers.EntryRequest;
import app.stickers.PrefsStore;

/**
 * Launcher: counts the open, asks the server for the remote config, then opens the pack list.
 */
public class EntryActivity extends AppCompatActivity {
    public PrefsStore prefs;
    public AppUtils utils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new PrefsStore(this);
        utils = new AppUtils();
        // Counted on every launch, before the config request is sent.
        prefs.setAppOpenCount(prefs.getAppOpenCount() + 1);

        // The config answer is stored by ConfigResponseListener whenever it arrives.
        RequestQueue queue = Volley.newRequestQueue(this);
        // The request stays queued after this activity finishes below.
        queue.add(new EntryRequest(this, Request.Method.GET,
                "http://packs-host.example/config.php?key=YOUR_API_KEY&type=" + getString(R.string.type),
                null, new ConfigResponseListener(this, queue), new EntryErrorListener(this)));

        // Opened at once without waiting for the config. finish() keeps back from returning to
        // this screen.
        startActivity(new Intent(this, StickerPackListActivity.class));
        finish();
    }
}
