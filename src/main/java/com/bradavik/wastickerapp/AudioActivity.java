/*
 * Screen that pages through audio clips fetched from the packs server, either all clips ("nm") or
 * only the ids stored as favourites ("fv"). loadAudios requests the next page using the current
 * list size as offset and appends the JSON objects to audioList, which AudioAdapter renders;
 * showList clears the list so a tab switch restarts at offset 0. isLoading is true while a request
 * is out and isLastPage turns true after an empty page. Each row can play a clip through
 * VoicePlayer, download and share it through AppUtils, or toggle its favourite state in
 * PrefsStore.
 */
package com.bradavik.wastickerapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.stickers.AppUtils;
import app.stickers.AudioScrollListener;
import app.stickers.PrefsStore;
import app.stickers.VoicePlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the audio clips ("nm") or the user's favourite clips ("fv").
 */
public class AudioActivity extends AppCompatActivity {

    /**
     * Current tab: "nm" for all clips, "fv" for favourites; onCreate starts on "nm".
     */
    public String listType = "nm";
    public boolean isLoading;
    public boolean isLastPage;
    /**
     * Rows in server order, appended page by page; its size is the offset of the next request.
     */
    public ArrayList<JSONObject> audioList = new ArrayList<JSONObject>();

    public TextView tabAll, tabFavorites;
    public RecyclerView audioRecycler;
    public AudioAdapter adapter;
    public RequestQueue requestQueue;
    public PrefsStore prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        prefsHelper = new PrefsStore(this);
        requestQueue = Volley.newRequestQueue(this);

        tabAll = findViewById(R.id.tab_all);
        tabFavorites = findViewById(R.id.tab_favorites);
        audioRecycler = findViewById(R.id.audio_list);

        adapter = new AudioAdapter(this);
        audioRecycler.setLayoutManager(new LinearLayoutManager(this));
        audioRecycler.setAdapter(adapter);
        audioRecycler.addOnScrollListener(new AudioScrollListener(this));

        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList("nm");
            }
        });

        tabFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList("fv");
            }
        });

        loadAudios("nm");
    }

    public void showList(String type) {
        listType = type;
        audioList.clear();
        // The adapter is told right after clearing so no stale rows stay shown while the first
        // page of the new tab loads.
        adapter.notifyDataSetChanged();
        // Reset so a tab that reached its end can page again.
        isLastPage = false;
        loadAudios(listType);
    }

    public void loadAudios(String type) {
        // set here too, so the scroll listener does not ask again while the first page loads
        isLoading = true;
        // The offset is the count already held, e.g. with 40 rows shown the next request asks for
        // offset=40.
        String url = "http://packs-host.example/audios-gen.php?key=YOUR_API_KEY&type=" + getString(R.string.type) + "&offset=" + audioList.size();
        if (type.equals("fv")) {
            // Favourite ids go in as a comma list, e.g. "12,7"; with none stored the parameter is
            // sent empty.
            url = url + "&ids=" + getFavoriteIds();
        }

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                isLoading = false;
                // An empty page marks the end; non-empty pages are appended below.
                if (response.length() == 0) {
                    isLastPage = true;
                }
                try {
                    // A malformed element stops the loop, keeping the rows added before it.
                    for (int i = 0; i < response.length(); i++) {
                        audioList.add(response.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reset on failure as well, so the loading flag never stays set after an error;
                // isLastPage is left unchanged.
                isLoading = false;
                Toast.makeText(AudioActivity.this, getString(R.string.common_error), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * The stored favourites ("s<id>s" entries) as a comma separated id list, without the default 0.
     */
    public String getFavoriteIds() {
        String ids = "";
        try {
            // With nothing stored the default ['s0s'] parses to a single entry.
            JSONArray favorites = new JSONArray(prefsHelper.prefs.getString("my_favs", "['s0s']"));
            for (int i = 0; i < favorites.length(); i++) {
                String entry = favorites.getString(i);
                // Strips the wrapping s characters, e.g. "s12s" becomes "12".
                String id = entry.substring(1, entry.length() - 1);
                // 0 comes from the default entry and is not sent as a clip id.
                if (id.equals("0")) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids = ids + ",";
                }
                ids = ids + id;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public boolean isFavorite(String id) {
        // Searches the raw stored text for s<id>s; the wrapping s keeps id 1 from matching s12s,
        // e.g. ['s0s','s12s'] holds 12 but not 1.
        return prefsHelper.prefs.getString("my_favs", "['s0s']").contains("s" + id + "s");
    }

    public static class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

        public AudioActivity activity;

        public AudioAdapter(AudioActivity activity) {
            this.activity = activity;
        }

        public static class AudioViewHolder extends RecyclerView.ViewHolder {

            public TextView audioName;
            public TextView playButton;
            public TextView shareButton;
            public TextView favButton;
            public ProgressBar audioLoader;

            public AudioViewHolder(View itemView) {
                super(itemView);

                this.audioName = itemView.findViewById(R.id.audio_name);
                this.playButton = itemView.findViewById(R.id.play_button);
                this.shareButton = itemView.findViewById(R.id.share_button);
                this.favButton = itemView.findViewById(R.id.fav_button);
                this.audioLoader = itemView.findViewById(R.id.audio_loader);
            }
        }

        @Override
        public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_audio_item, parent, false);
            return new AudioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AudioViewHolder holder, int position) {
            final String id;
            final String url;
            try {
                // Each clip needs id, url and name; a missing key logs the error and returns
                // before any listener is set.
                JSONObject clip = activity.audioList.get(position);
                id = clip.getString("id");
                url = clip.getString("url");
                holder.audioName.setText(clip.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Read once per bind; the favourite click listener captures this value, so the row is
            // rebound after a toggle to pick up the new state.
            final boolean inFavs = activity.isFavorite(id);
            holder.favButton.setText(inFavs ? R.string.audio_unfavourite : R.string.audio_favourite);

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's audioLoader is handed to VoicePlayer together with the clip URL.
                    VoicePlayer.playAudio(url, activity, holder.audioLoader);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.audioLoader.setVisibility(View.VISIBLE);
                    // The file name is the URL's last segment, e.g. .../clips/hello.mp3 gives
                    // hello.mp3; a URL without a slash is used whole.
                    String fileName = url.substring(url.lastIndexOf('/') + 1);
                    // A fresh AppUtils per click keeps this download's thread and pendingUri apart
                    // from any other; action "d" requests sharing.
                    new AppUtils().downloadFile(activity, holder.audioLoader, "audios", fileName, url, "d", id);
                }
            });

            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes 1 when the clip was a favourite at bind time and 0 when it was not.
                    activity.prefsHelper.updateFavorites(id, inFavs ? 1 : 0);
                    // Rebinding re-reads isFavorite, updating the label and the captured flag.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return activity.audioList.size();
        }
    }
}
