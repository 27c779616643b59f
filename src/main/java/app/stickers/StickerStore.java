/*
 * Persists sticker packs as JSON text in the private StickerMaker preferences under the key
 * stickerbook. Gson is built with a Uri serializer that writes each Uri as its string form.
 * UriDeserializer reverses this for any reader that registers it. saveStickers returns false if
 * any exception occurs and true once the write is handed to apply().
 */
package app.stickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StickerStore {

    public static boolean saveStickers(List<StickerPack> stickers, Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences
                    ("StickerMaker", Context.MODE_PRIVATE);
            GsonBuilder gson = new GsonBuilder();
            gson.registerTypeAdapter(Uri.class, new UriSerializer());
            // The anonymous subclass keeps the generic list type, so Gson serializes each element
            // as a StickerPack with its Uri fields.
            Type regularStickerListType = new TypeToken<ArrayList<StickerPack>>() {

            }.getType();
            String stickerlist = gson.create().toJson(stickers, regularStickerListType);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("stickerbook", stickerlist);
            // apply() writes asynchronously, so a true result means the change is queued, not yet
            // on disk.
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static class UriSerializer implements JsonSerializer<Uri> {

        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    public static class UriDeserializer implements JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // toString() of a JSON string keeps its surrounding quotes, and the replace removes
            // every double quote, including any inside the text, before parsing.
            String url = json.toString();
            return Uri.parse(url.replace("\"", ""));
        }
    }


}
