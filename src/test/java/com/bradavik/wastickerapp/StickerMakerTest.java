/*
 * Covers making stickers from a picked image and managing the user's own packs. Helpers write red
 * PNGs to the cache, build packs into PackStore's static list and persist them with StickerStore.
 * Others start the maker from an activity's last intent and drive the cropper round trip the maker
 * asks for. Tests check the new-pack dialog and the 512-pixel WebP it writes, which packs the
 * maker offers, the My Stickers row actions with WhatsApp's enable request, and that packs reload
 * unchanged. Native graphics mode applies to every test, so real pixel values can be compared.
 */
package com.bradavik.wastickerapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.stickers.AppUtils;
import app.stickers.PackListAdapter;
import app.stickers.PackStore;
import app.stickers.PrefsStore;
import app.stickers.StickerPack;
import app.stickers.StickerStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerMakerTest extends AppHost {
    /**
     * tag is the publisher the app gives packs the user makes; tests use it to tell own packs from
     * others'.
     */
    Context c = RuntimeEnvironment.getApplication();
    String tag = new PrefsStore(c).tag;

    @Before
    public void reset() {
        // PackStore.packs is static, so each test starts from an empty list.
        PackStore.packs.clear();
    }

    /**
     * Writes a 60 by 40 solid red PNG to a new temp file in the cache dir on each call and returns
     * its file URI.
     */
    Uri png() throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = File.createTempFile("img", ".png", c.getCacheDir());
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.fromFile(f);
    }

    /**
     * Builds a pack with a random 8-character identifier and n stickers, each from a fresh PNG. It
     * then saves the whole static list so the app finds the pack on disk.
     */
    StickerPack pack(String name, String pub, int n) throws Exception {
        StickerPack p = new StickerPack(AppUtils.randomString(8), name, pub, png(), "", c);
        for (int i = 0; i < n; i++) p.addSticker(png(), c);
        PackStore.packs.add(p);
        StickerStore.saveStickers(PackStore.packs, c);
        return p;
    }

    /**
     * Takes the last intent started from the given activity, checks that it asks for sticker
     * creation, and builds the maker from it.
     */
    static ActivityController<StickerMakerActivity> maker(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals("create_sticker", i.getStringExtra("type"));
        return Robolectric.buildActivity(StickerMakerActivity.class, i).setup();
    }

    // runs the cropper the maker started (answering its image request) and hands its result back;
    // the maker is stopped meanwhile and, as on Android, gets the result after onStart, before onResume
    void crop(ActivityController<StickerMakerActivity> mc, int rc) throws Exception {
        // 203 is the request code the maker must use to start the cropper.
        IntentForResult f = shadowOf(mc.get()).getNextStartedActivityForResult();
        assertEquals(203, f.requestCode);
        mc.pause().stop();
        CropImageActivity cr = Robolectric.buildActivity(CropImageActivity.class, f.intent).setup().get();
        Intent pick = shadowOf(cr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(cr).receiveResult(pick, rc, new Intent().setData(png()));
        mc.restart();
        // The cropper's own result code is passed on, so a cancelled pick reaches the maker as a
        // cancel.
        shadowOf(mc.get()).receiveResult(f.intent, shadowOf(cr).getResultCode(), shadowOf(cr).getResultIntent());
        mc.resume();
    }

    /**
     * Waits up to 5 s for row i to be laid out, then finds the view with the given id inside it.
     */
    static <T extends View> T row(RecyclerView rv, int i, int id) throws Exception {
        idleUntil(() -> rv.getChildCount() > i, 5000);
        return rv.getChildAt(i).findViewById(id);
    }

    @Test
    public void createPackFromHome() throws Exception {
        // The stored key Key7 becomes the lowercase prefix of the new pack's identifier, followed
        // by 24 lowercase letters or digits.
        c.getSharedPreferences("wastickerapps_storage", 0).edit().putString("my_sticker_key", "Key7").commit();
        StickerPackListActivity home = launchHome();
        home.findViewById(R.id.create_sticker).performClick();
        ActivityController<StickerMakerActivity> mc = maker(home);
        crop(mc, Activity.RESULT_OK);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText name = d.findViewById(R.id.pack_name_txt);
        TextView err = d.findViewById(R.id.error_msg);
        // The name has 5 characters but only 2 that are not spaces. The dialog rejects it with the
        // minimum-3 warning, adds no pack and stays open.
        name.setText(" ab  ");
        d.findViewById(R.id.pos_button).performClick();
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals(c.getString(R.string.sticker_pack_name_min_3_warn), err.getText().toString());
        assertTrue(PackStore.packs.isEmpty());
        // A valid name closes the dialog and creates one pack, with the user's tag as publisher
        // and the cropped image as its only sticker.
        name.setText("My cats");
        d.findViewById(R.id.pos_button).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, PackStore.packs.size());
        StickerPack p = PackStore.packs.get(0);
        assertEquals(tag, p.publisher);
        assertTrue(p.identifier, p.identifier.matches("key7[a-z0-9]{24}"));
        assertEquals(1, p.stickers.size());
        // The sticker file sits at files/<identifier>/<identifier>-0.webp, and the 60 by 40 source
        // comes out 512 pixels wide.
        File f = new File(c.getFilesDir(), p.identifier + "/" + p.identifier + "-0.webp");
        assertEquals(Uri.fromFile(f), p.stickers.get(0).iconUri);
        Bitmap made = BitmapFactory.decodeFile(f.getPath());
        assertEquals(512, made.getWidth());
        int mid = made.getPixel(256, 256); // red, within the lossy WebP's error
        assertTrue(Color.red(mid) > 240 && Color.green(mid) < 16 && Color.blue(mid) < 16);
        // Clearing the list and loading again shows that the pack was persisted.
        PackStore.packs.clear();
        PackStore.loadPacks(c);
        assertEquals(p.identifier, PackStore.packs.get(0).identifier);
        // The maker then opens My Stickers with created_pack set to yes and the new pack listed.
        MyStickersActivity ms = follow(mc.get());
        assertEquals("yes", ms.getIntent().getStringExtra("created_pack"));
        assertEquals(Collections.singletonList("My cats"), ms.packNames);
        TextView t = row(ms.stickerPackList, 0, R.id.title);
        assertEquals("My cats", t.getText().toString());
    }

    @Test
    public void makerAddsToOwnPackOrGoesHome() throws Exception {
        // Only own is offered: Theirs has another publisher, and Full is padded to 30 stickers by
        // the 29 copies added next.
        StickerPack own = pack("Mine", tag, 2);
        pack("Theirs", "someone", 1);
        StickerPack full = pack("Full", tag, 1);
        // nCopies repeats the same sticker object. The list is saved again so the store holds 30
        // stickers for Full.
        full.stickers.addAll(Collections.nCopies(29, full.stickers.get(0)));
        StickerStore.saveStickers(PackStore.packs, c);
        StickerPackListActivity home = launchHome();
        home.findViewById(R.id.create_sticker).performClick();
        ActivityController<StickerMakerActivity> mc = maker(home);
        StickerMakerActivity m = mc.get();
        // The maker's adapter lists a single pack, shown with the URI of own's first sticker as
        // its tray image.
        assertEquals(1, m.adapter.getItemCount());
        assertEquals(own.stickers.get(0).iconUri.toString(), m.adapter.trayIconUrls.get(0));
        // before the crop is back neither a row nor a new pack takes anything
        row(m.stickerPackList, 0, R.id.wrapper).performClick();
        // Without a cropped image, a row click only shows the common error toast.
        assertEquals(c.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        m.addStickerPackButton.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pack_name_txt)).setText("Another");
        d.findViewById(R.id.pos_button).performClick();
        // The new-pack dialog also refuses without an image: the list stays at 3 packs and a
        // second toast is counted.
        assertEquals(3, PackStore.packs.size());
        assertEquals(2, ShadowToast.shownToastCount());
        d.dismiss();
        crop(mc, Activity.RESULT_OK);
        // Because an own pack exists, the crop opens no new dialog, and the latest dialog is still
        // the dismissed one.
        assertSame(d, ShadowDialog.getLatestDialog());
        row(m.stickerPackList, 0, R.id.wrapper).performClick();
        // Clicking own's row adds the crop, taking it from 2 to 3 stickers, and then opens My
        // Stickers.
        assertEquals(3, PackStore.findPackByIdentifier(own.identifier).stickers.size());
        MyStickersActivity ms = follow(m);
        assertEquals("yes", ms.getIntent().getStringExtra("created_pack"));
        assertEquals(3, ms.packStickerArrays.get(0).length());

        home.findViewById(R.id.create_sticker).performClick();
        // A cancelled crop sends the user back to the home list.
        crop(maker(home), Activity.RESULT_CANCELED);
        assertEquals(StickerPackListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myStickersRowActions() throws Exception {
        StickerPack ready = pack("Ready", tag, 3);
        StickerPack small = pack("Small", tag, 1);
        StickerPackListActivity home = launchHome();
        home.findViewById(R.id.my_stickers).performClick();
        MyStickersActivity ms = follow(home);
        RecyclerView rv = ms.stickerPackList;
        // A pack with 3 stickers shows its action button. A pack with a single sticker hides it
        // and shows the minimum-3 warning.
        assertEquals(View.VISIBLE, row(rv, 0, R.id.action_but).getVisibility());
        assertEquals(View.GONE, row(rv, 0, R.id.min_3_warn).getVisibility());
        assertEquals(View.GONE, row(rv, 1, R.id.action_but).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1, R.id.min_3_warn).getVisibility());
        // The first row's preview image must finish loading through Picasso within 10 s.
        ImageView preview = row(rv, 0, R.id.icon_1);
        assertTrue(idleUntil(() -> PackDetailsTest.loaded(preview), 10000));
        // a spare row, bound to the first pack while its files are there; it is bound again at the end
        PackListAdapter ad = (PackListAdapter) rv.getAdapter();
        // The spare holder is created and bound outside the list's own layout, so only the test
        // binds it again.
        PackListAdapter.PackListViewHolder h = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(h, 0);
        assertTrue(idleUntil(() -> PackDetailsTest.loaded(h.icon3View), 10000));

        // The add area sends WhatsApp's enable request with code 200 and the pack's id, provider
        // authority and name.
        row(rv, 0, R.id.add_button_wrapper).performClick();
        IntentForResult add = shadowOf(ms).getNextStartedActivityForResult();
        assertEquals(200, add.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.getAction());
        assertEquals(ready.identifier, add.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.bradavik.wastickerapp.stickercontentprovider", add.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Ready", add.intent.getStringExtra("sticker_pack_name"));

        // Clicking the row opens the details screen, marked ready_to_add and carrying the pack's
        // identifier.
        row(rv, 0, R.id.wrapper).performClick();
        Intent det = shadowOf(ms).getNextStartedActivity();
        assertEquals(StickerDetailsActivity.class.getName(), det.getComponent().getClassName());
        assertEquals("yes", det.getStringExtra("ready_to_add"));
        assertEquals(ready.identifier, det.getStringExtra("identifier"));

        // Creating from the small pack's row passes its identifier to the maker. The crop then
        // lands in that pack, taking it to 2 stickers.
        row(rv, 1, R.id.create_sticker).performClick();
        ActivityController<StickerMakerActivity> mc = maker(ms);
        assertEquals(small.identifier, mc.get().getIntent().getStringExtra("identifier"));
        crop(mc, Activity.RESULT_OK);
        assertEquals(2, PackStore.findPackByIdentifier(small.identifier).stickers.size());
        MyStickersActivity ms2 = follow(mc.get());
        // Back from the My Stickers opened by the maker starts home and finishes. The earlier
        // instance only finishes, so its queued intents are cleared first to tell the two cases
        // apart.
        ms2.onBackPressed();
        assertEquals(StickerPackListActivity.class.getName(),
                shadowOf(ms2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ms2.isFinishing());
        shadowOf(ms).clearNextStartedActivities();
        ms.onBackPressed();
        assertTrue(ms.isFinishing());
        assertNull(shadowOf(ms).getNextStartedActivity());

        // Removing the first row deletes the pack from memory and from disk and hides the row;
        // reloading leaves only the small pack.
        row(rv, 0, R.id.remove_button_wrapper).performClick();
        assertNull(PackStore.findPackByIdentifier(ready.identifier));
        assertEquals(View.GONE, rv.getChildAt(0).getVisibility());
        PackStore.loadPacks(c);
        assertEquals(1, PackStore.packs.size());
        assertEquals(small.identifier, PackStore.packs.get(0).identifier);
        // a row bound again takes the next pack's state: WhatsApp's answer, and no previews left over
        Robolectric.setupContentProvider(PackDetailsTest.Wa.class, "com.whatsapp.provider.sticker_whitelist_check");
        ad.onBindViewHolder(h, 1);
        assertFalse(PackDetailsTest.loaded(h.icon3View));
        assertEquals(View.GONE, h.addButtonWrapper.getVisibility());
    }

    @Test
    public void packsSurviveRestart() throws Exception {
        // Two packs with different publishers are saved, the list is cleared, and the packs are
        // loaded again from storage.
        StickerPack a = pack("One", tag, 2), b = pack("Two", "other", 1);
        StickerStore.saveStickers(PackStore.packs, c);
        PackStore.packs.clear();
        PackStore.loadPacks(c);
        assertEquals(2, PackStore.packs.size());
        StickerPack[] was = {a, b};
        // The order and every checked field, down to each sticker's icon URI, must match the packs
        // that were saved.
        for (int i = 0; i < 2; i++) {
            StickerPack p = PackStore.packs.get(i);
            assertEquals(was[i].identifier, p.identifier);
            assertEquals(was[i].name, p.name);
            assertEquals(was[i].publisher, p.publisher);
            assertEquals(was[i].trayImageUri, p.trayImageUri);
            assertEquals(was[i].stickers.size(), p.stickers.size());
            for (int j = 0; j < p.stickers.size(); j++)
                assertEquals(was[i].stickers.get(j).iconUri, p.stickers.get(j).iconUri);
        }
    }
}
