/*
 * Keeps the sticker packs in one static list shared by the app, filled from the "stickerbook" JSON
 * string in the "StickerMaker" shared preferences. loadPacks parses that string with Gson, using
 * StickerStore.UriDeserializer for Uri fields, and stores its context in appContext.
 * findPackByIdentifier reloads through that stored context when the list is empty, so loadPacks
 * must have run at least once before.
 */
package app.stickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PackStore {
    public static ArrayList<StickerPack> packs;
    public static Context appContext;

    static {
        packs = null;
        if (packs == null) {
            Log.w("IS PACKS NULL?", "YES");
            packs = new ArrayList<>();
        }
        else {
            Log.w("IS PACKS NULL?", "NO");
        }
    }

    public static StickerPack findPackByIdentifier(String identifier) {
        if (packs.isEmpty()) {
            loadPacks(appContext);
        }

        Log.w("THIS IS THE ALL STICKER", packs.toString());

        for (StickerPack pack: packs) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }


    public static void loadPacks(Context context){
        appContext = context;
        SharedPreferences prefs = context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE);
        String json = prefs.getString("stickerbook", "");
        Type type = new StickerListToken().getType();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Uri.class, new StickerStore.UriDeserializer())
                .create();

        ArrayList<StickerPack> newPacks = gson.fromJson(json, type);

        // A missing or empty stored list leaves the current list in place instead of replacing it.
        if (newPacks != null && newPacks.size() != 0) {
            packs = newPacks;
        }
    }
}
