/*
 * Takes a freshly cropped image and puts it into one of the user's own sticker packs. onCreate
 * either opens the crop screen with request code 203 or, when the type extra is anything other
 * than create_sticker, hands off to StickerPackListActivity. onResume rebuilds four parallel lists
 * from PackStore.packs and binds them to MyStickersAdapter together with the current cropped Uri.
 * When the crop returns, onActivityResult keeps the Uri and then opens the create-pack dialog,
 * adds the sticker to the pack named by the identifier extra, or leaves the list on screen.
 * Changed packs are saved through StickerStore.saveStickers, and the flow ends in
 * MyStickersActivity.
 */
package com.bradavik.wastickerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import d.d.c.p.StickerHelper;
import app.stickers.StickerStore;
import app.stickers.PrefsStore;
import app.stickers.PackStore;
import app.stickers.MyStickersAdapter;
import app.stickers.StickerPack;
import app.stickers.AppUtils;
import d.g.a.a.d_2;
import d.g.a.a.f_2;

import java.util.ArrayList;

public class StickerMakerActivity extends AppCompatActivity {
    public RecyclerView stickerPackList;
    public MyStickersAdapter adapter;
    /**
     * Set only when a crop returns RESULT_OK and null before that; while it is null, the dialog's
     * create button shows an error toast and creates no pack.
     */
    public Uri croppedImageUri;
    public ArrayList<StickerPack> stickerPacks;
    /**
     * These four lists are parallel: onResume clears and appends to all of them together, so index
     * i in each list refers to the same pack. Sizes and tray Uris are kept as strings.
     */
    public ArrayList<String> packNames = new ArrayList<String>();
    public ArrayList<String> packIdentifiers = new ArrayList<String>();
    public ArrayList<String> trayImageFiles = new ArrayList<String>();
    public ArrayList<String> packSizes = new ArrayList<String>();
    public LinearLayout addStickerPackButton;
    public PrefsStore preferenceManager;
    public AppUtils appUtils;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only request code 203 is handled, which is the code onCreate uses to start the crop
        // screen; any other result is passed to super and then ignored.
        if (requestCode != 270917001 && requestCode == 203) {
            d_2 resultData = null;
            if (result != null) {
                resultData = result.<d_2>getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if (resultCode == Activity.RESULT_OK) {
                Context ctx = getApplicationContext();
                // Field c of the returned parcel becomes the sticker image. It must be stored
                // before showCreatePackDialog runs, because the dialog's button reads
                // croppedImageUri.
                croppedImageUri = resultData.c;

                // packNames still holds what the last onResume built, since Android delivers the
                // result before resuming. Empty means the user has no pack to add to. If packs
                // exist and no identifier extra was passed, nothing else happens here, and
                // onResume later hands the new Uri to a fresh adapter.
                if (this.packNames.size() == 0) { // Show create pack dialog
                    showCreatePackDialog();
                } else { // If an identifier extra is given, add the sticker to that pack and redirect to MyStickersActivity
                    if(getIntent().getStringExtra("identifier") != null) {
                        StickerPack currentStickerPack = PackStore.findPackByIdentifier(getIntent().getStringExtra("identifier"));
                        currentStickerPack.addSticker(croppedImageUri, ctx);
                        // Writes the whole PackStore.packs list, so the sticker just added to the
                        // found pack is persisted along with every other pack.
                        StickerStore.saveStickers(PackStore.packs, ctx);

                        Intent resultIntent = new Intent(ctx, MyStickersActivity.class);
                        resultIntent.putExtra("created_pack", "yes");
                        // Required because the activity is started from the application context
                        // rather than from an Activity.
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appUtils.onFlowFinished(ctx);
                        ctx.startActivity(resultIntent);
                    }
                }
            } else {
                // Any result other than RESULT_OK, such as a cancelled crop, sends the user to
                // StickerPackListActivity.
                Context ctx = getApplicationContext();
                Intent resultIntent = new Intent(ctx, StickerPackListActivity.class);
                startActivity(resultIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker);

        preferenceManager = new PrefsStore(getApplicationContext());
        appUtils = new AppUtils();
        // Bar colours and the light status bar are set only on API 21 and above, where these
        // Window methods exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor( getResources().getColor(R.color.headerGrey) );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor( getResources().getColor(R.color.headerGrey) );
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }

        String createType = getIntent().getStringExtra("type");
        addStickerPackButton = findViewById(R.id.add_sticker_pack);
        stickerPackList = findViewById(R.id.sticker_pack_list);

        addStickerPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePackDialog();
            }
        });

            // The type extra chooses the path: create_sticker opens the crop screen, and any other
            // value opens StickerPackListActivity.
            if (createType.equals("create_sticker")) {
                f_2 options = new f_2();
                options.n = 1;
                options.o = 1;
                options.m = true;
                options.l = 0f;
                options.a();
                options.a();

                // Start the cropping activity and read the result in onActivityResult
                Intent intent = new Intent();
                intent.setClass(this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                // No source image is put in the bundle; only the options object travels with it.
                // Request code 203 routes the crop result back to onActivityResult.
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                startActivityForResult(intent, 203);
            } else { // Otherwise open StickerPackListActivity
                Intent intent = new Intent(this, StickerPackListActivity.class);
                startActivity(intent);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        String type = getIntent().getStringExtra("type");
        // With no type extra the activity starts MyStickersActivity and ends the flow, but it
        // still goes on to rebuild the list below.
        if (type == null) {
            Context ctx = getApplicationContext();
            Intent resultIntent = new Intent(ctx, MyStickersActivity.class);
            startActivity(resultIntent);
            appUtils.onFlowFinished(getApplicationContext());
        }
        packNames.clear();
        packIdentifiers.clear();
        trayImageFiles.clear();
        packSizes.clear();
        stickerPacks = PackStore.packs;
        // For example, a pack published under preferenceManager.tag that holds 29 stickers is
        // listed with size "29", while a pack that holds 30 is skipped as full.
        for (int i = 0; i < stickerPacks.size(); i++) {
            // A pack is listed only if this user published it, it holds fewer than 30 stickers,
            // and StickerHelper.isWhitelisted is false for its identifier. Taking sticker 0 as the
            // tray image assumes every listed pack has at least one sticker.
            if (stickerPacks.get(i).publisher.equals(preferenceManager.tag)
                    && stickerPacks.get(i).stickers.size() < 30 && !StickerHelper.isWhitelisted(getApplicationContext(), stickerPacks.get(i).identifier)) {
                packNames.add(stickerPacks.get(i).name);
                packIdentifiers.add(stickerPacks.get(i).identifier);
                trayImageFiles.add(stickerPacks.get(i).stickers.get(0).iconUri+"");
                packSizes.add(stickerPacks.get(i).stickers.size()+"");
            }
        }
        stickerPackList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // A new adapter is built on every resume so that it sees both the refreshed lists and the
        // latest croppedImageUri.
        adapter = new MyStickersAdapter(getApplicationContext(), this, packNames, packIdentifiers, trayImageFiles, packSizes, croppedImageUri);
        stickerPackList.setAdapter(adapter);
    }

    /**
     * show create pack dialog.
     */
    public void showCreatePackDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_create_pack);
        dialog.setTitle(getString(R.string.create_sticker_pack));
        final TextView posButton = dialog.findViewById(R.id.pos_button);
        TextView title = dialog.findViewById(R.id.popupTitle);
        final TextView error = dialog.findViewById(R.id.error_msg);
        final EditText packNameInput = dialog.findViewById(R.id.pack_name_txt);

        title.setText(getString(R.string.create_sticker_pack));
        posButton.setText(getString(R.string.create_pack));

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open and focus is moved to the name field, so the user can type
        // the pack name at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        packNameInput.requestFocus();

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packName = packNameInput.getText().toString();
                // Validity depends on the trimmed length: "  ab " trims to 2 characters and shows
                // the warning, while "abc" passes. The untrimmed text is what becomes the pack
                // name.
                if (packName.trim().length() < 3) {
                    error.setText(R.string.sticker_pack_name_min_3_warn);
                    error.setVisibility(View.VISIBLE);
                } else {
                    if (croppedImageUri != null) {
                        // The identifier is the stored my_sticker_key value followed by
                        // AppUtils.randomString(24), both lowercased. For example, a key of "Ab12"
                        // gives "ab12" followed by the random part.
                        String packIdentifier = preferenceManager.prefs.getString("my_sticker_key", "").toLowerCase()+AppUtils.randomString(24).toLowerCase();

                        // Builds an android.resource Uri that points to this app's trayicon
                        // drawable, which serves as the new pack's tray image.
                        Uri trayImageFile = Uri.parse(new StringBuilder().append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                .append("://")
                                .append(getApplicationContext().getPackageName())
                                .append("/drawable/trayicon")
                                .toString());

                        StickerPack newStickerPack = new StickerPack(packIdentifier, packName,
                                preferenceManager.tag, trayImageFile, "", getApplicationContext());
                        // The pack is added to PackStore.packs and given its sticker before
                        // saving, so that saveStickers writes out the new pack together with its
                        // first sticker.
                        PackStore.packs.add(newStickerPack);
                        newStickerPack.addSticker(croppedImageUri, getApplicationContext());
                        StickerStore.saveStickers(PackStore.packs, getApplicationContext());

                        error.setVisibility(View.GONE);
                        dialog.dismiss();

                        Intent intent = new Intent(getApplicationContext(), MyStickersActivity.class);
                        intent.putExtra("created_pack", "yes");
                        startActivity(intent);

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard that was forced open when the dialog appeared.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        appUtils.onFlowFinished(getApplicationContext());
                    } else {
                        // Without a successful crop there is no image for the first sticker, so no
                        // pack is created and the dialog stays open.
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.common_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
    }
}
