package app.stickers;

import d.d.d.f0.a_2;

import java.util.ArrayList;

/**
 * Type token carrying the ArrayList<StickerPack> generic type.
 */
public final class StickerListToken extends a_2<ArrayList<StickerPack>> {
}
