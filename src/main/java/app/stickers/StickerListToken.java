/*
 * Gson type token that captures the generic type ArrayList<StickerPack>.
 */
package app.stickers;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StickerListToken extends TypeToken<ArrayList<StickerPack>> {
}
