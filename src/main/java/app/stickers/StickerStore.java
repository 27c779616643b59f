package app.stickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import d.d.d.f0.a_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StickerStore {

    /**
     * Saves all packs as one JSON string under "stickerbook"; returns false on any exception.
     */
    public static boolean saveStickers(List<StickerPack> stickers, Context context) {

        try {
            SharedPreferences settings = context.getSharedPreferences
                    ("StickerMaker", Context.MODE_PRIVATE);
            d.d.d.l gson = new d.d.d.l();
            // Uri needs its own serializer, written as its string form.
            gson.b(Uri.class, new UriSerializer());
            Type regularStickerListType = new a_2<ArrayList<StickerPack>>() {

            }.b;
            String stickerlist = gson.a().d(stickers, regularStickerListType);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("stickerbook", stickerlist);
            // apply writes asynchronously, so true does not mean the data is already on disk.
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static class UriSerializer implements d.d.d.x {

        @Override
        public d.d.d.q a(Object src, Type typeOfSrc, d.d.d.w context) {
            Uri us = (Uri) src;
            return new d.d.d.v(us.toString());
        }
    }

    public static class UriDeserializer implements d.d.d.p {

        @Override
        public Object a(d.d.d.q json, Type typeOfT, d.d.d.o context) {
            // The element's JSON text keeps its quotes, which are stripped before parsing.
            String url = json.toString();
            return Uri.parse(url.replace("\"", ""));
        }
    }


}
