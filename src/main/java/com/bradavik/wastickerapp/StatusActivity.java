/*
 * Hosts a pager whose pages come from a JSON array stored under "tabs_list", plus two text tabs
 * that move the pager to a fixed page. onCreate parses the stored string once and hands the array
 * to TabsPagerAdapter. The default array is used only when the preference is absent.
 */
package com.bradavik.wastickerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.stickers.PrefsStore;
import app.stickers.TabsPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Status saver: one page per entry of the "tabs_list" preference ("sts_v" statuses, "sts_s" saved).
 */
public class StatusActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public TextView tabStatuses;
    public TextView tabSaved;
    public TabsPagerAdapter pagerAdapter;
    public JSONArray tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        setTitle(R.string.status_saver_title);

        viewPager = findViewById(R.id.view_pager);
        tabStatuses = findViewById(R.id.tab_statuses);
        tabSaved = findViewById(R.id.tab_saved);

        try {
            // If the stored string is not a JSON array, the exception is caught here and the pager
            // is left without an adapter, so it shows no pages.
            tabs = new JSONArray(new PrefsStore(this).prefs.getString("tabs_list", "[\"sts_v\",\"sts_s\"]"));
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabs);
            viewPager.setAdapter(pagerAdapter);
        } catch (JSONException e) {
        }

        tabStatuses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed indexes assume the statuses page comes first and the saved page second, as
                // in the default list.
                viewPager.setCurrentItem(0);
            }
        });
        tabSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }
}
