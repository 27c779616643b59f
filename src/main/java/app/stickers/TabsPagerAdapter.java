/*
 * Pager adapter with one page per entry of a JSON array of tabs. Each page is a new StatusFragment
 * whose "vid" argument is the entry at that position as text, or empty when that index has no
 * value.
 */
package app.stickers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.json.JSONArray;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    public JSONArray tabs;

    public TabsPagerAdapter(FragmentManager fm, JSONArray tabs) {

        super(fm);
        this.tabs = tabs;
    }


    @Override
    public int getCount() {
        // The array is read live on each call, so tabs must not be null while the pager uses this
        // adapter.
        return tabs.length();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page lists the media type of its tab entry.
        Bundle args = new Bundle();
        args.putString("vid", tabs.optString(position));
        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
