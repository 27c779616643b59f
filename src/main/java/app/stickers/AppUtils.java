/*
 * Groups helpers the screens call on demand: flavour lookup, keyboard hiding, the Play review
 * prompt, sticker pack download and registration, event reports to the packs server, and file
 * download followed by sharing. Background work runs on plain threads and returns to the main
 * thread through the shared handler, which is bound to the main looper. downloadFile passes this
 * same instance to both the FileDownloader and the ThreadStatePoller, which share the thread and
 * pendingUri fields. Event reports build a fresh Volley queue per call and hand replies and errors
 * to listener objects that also receive this instance.
 */
package app.stickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bradavik.wastickerapp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the screens: flavour, keyboard, review, pack download, server events and file
 * download and share.
 */
public class AppUtils {
    public int versionCode = 28;

    // Set by FileDownloader once the file is on disk; read by ThreadStatePoller.
    public Uri pendingUri;
    /**
     * The worker started by the most recent downloadFile call; a second call on the same instance
     * replaces it.
     */
    public Thread thread;
    /**
     * Bound to the main looper, so runnables posted from worker threads can touch views and show
     * toasts.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public String getFlavor(Context context) {
        return context.getString(R.string.type);
    }

    /**
     * Returns the same string as getFlavor, the R.string.type resource of the build.
     */
    public String getConfigKey(Context context) {
        return getFlavor(context);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; a fresh unattached View stands in
        // so getWindowToken can still be called without a NullPointerException.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks Play for the review flow; when the request fails nothing is shown.
     */
    public void showInAppReview(Context context, final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(context);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // task.getResult is the ReviewInfo that launchReviewFlow needs, and the
                    // activity hosts the flow.
                    manager.launchReviewFlow(activity, task.getResult());
                }
            }
        });
    }

    /**
     * Downloads the pack's stickers off the main thread (unless it is already stored), keeps and
     * saves it, then asks WhatsApp to add it.
     */
    public void addStickerPack(final Context context, final Activity activity, final String name, final String identifier,
                               final String publisher, final JSONArray stickers, final LinearLayout addedButton,
                               final LinearLayout addButton, final View loaderView, final boolean alreadyStored) {
        // Shown before the worker starts and hidden only inside the posted runnable, whichever way
        // the download ends.
        loaderView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StickerPack pack = null;
                // When the pack is already stored nothing is downloaded and pack stays null; the
                // posted runnable then goes straight to the enable intent.
                if (!alreadyStored) {
                    try {
                        List<Uri> files = new ArrayList<>();
                        for (int i = 0; i < stickers.length(); i++) {
                            // Each sticker is cached as identifier-index, e.g. identifier "abc"
                            // with three stickers gives abc-0, abc-1 and abc-2.
                            File file = new File(context.getCacheDir(), identifier + "-" + i);
                            FileUtils.copyURLToFile(new URL(stickers.getJSONObject(i).getString("icon")), file);
                            files.add(Uri.fromFile(file));
                        }
                        // The first downloaded file doubles as the tray image and is also added as
                        // a sticker below. An empty stickers array makes files.get(0) throw, which
                        // the catch turns into the error toast.
                        pack = new StickerPack(identifier, name, publisher, files.get(0), StickerContentProvider.AUTHORITY, context);
                        for (Uri file : files) {
                            pack.addSticker(file, context);
                        }
                    } catch (Exception e) {
                        // Any failure, whether network, JSON or file, discards the partly built
                        // pack, so it never reaches PackStore.
                        pack = null;
                    }
                }
                // Copied into a final local because pack is reassigned above and the anonymous
                // runnable below can only capture final variables.
                final StickerPack downloaded = pack;
                // PackStore, the views, the toast and the dialog are touched only on the main
                // thread, hence the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaderView.setVisibility(View.GONE);
                        if (!alreadyStored) {
                            if (downloaded == null) {
                                Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Added before saving because saveStickers writes the whole
                            // PackStore.packs list; the "dwn" event is reported only for a fresh
                            // download.
                            PackStore.packs.add(downloaded);
                            StickerStore.saveStickers(PackStore.packs, context);
                            sendEvent(context, identifier, "dwn");
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                        // Pack id, provider authority and name tell WhatsApp which pack to read
                        // from StickerContentProvider.
                        intent.putExtra("sticker_pack_id", identifier);
                        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                        intent.putExtra("sticker_pack_name", name);
                        try {
                            // Request code 200 lets the activity's result callback recognise this
                            // add request.
                            activity.startActivityForResult(intent, 200);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no app handles the enable action; the dialog's OK
                            // button gets a DismissListener bound to this instance.
                            new AlertDialog.Builder(activity)
                                    .setMessage(R.string.whatsapp_not_installed)
                                    .setPositiveButton(android.R.string.ok, new DismissListener(AppUtils.this))
                                    .show();
                        }
                        // The buttons swap only when d.d.c.p.StickerHelper.isWhitelisted returns
                        // true for the identifier; otherwise both keep their current visibility.
                        if (d.d.c.p.StickerHelper.isWhitelisted(context, identifier)) {
                            addedButton.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    public void sendEvent(Context context, String id, String action) {
        RequestQueue queue = Volley.newRequestQueue(context);
        // Identifier and action are percent-encoded with Uri.encode, so id "a b" is sent as a%20b.
        // A new request queue is created for every event.
        queue.add(new PlainRequest(this, Request.Method.GET, "http://packs-host.example/event.php?key=YOUR_API_KEY&id="
                + Uri.encode(id) + "&ac=" + Uri.encode(action), null, new ResponseHandler(this, queue), new IgnoreErrorListener(this)));
    }

    public void logEvent(Context context, String id, String action) {
        // The body is {"id": id, "ac": action}; if building it throws, the event is dropped
        // without any request.
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("ac", action);
        } catch (JSONException e) {
            return;
        }
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new JsonRequest(this, Request.Method.POST, "http://packs-host.example/event.php?key=YOUR_API_KEY",
                body, new ResponseHandler(this, queue), new IgnoreErrorListener(this)));
    }

    /**
     * Each of the length characters is drawn independently from 36 symbols, a to z and 0 to 9,
     * with SecureRandom; length 0 yields an empty string and a negative length makes the
     * StringBuilder constructor throw.
     */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * Reports a sticker the user made, under the user's key.
     */
    public void onStickerAdded(Context context) {
        // The event id is the stored user key rather than a pack id, with action "cst".
        logEvent(context, new PrefsStore(context).getUserKey(), "cst");
    }

    public void onFlowFinished(Context context) {
        // Delegates to onStickerAdded, so both send the same "cst" event.
        onStickerAdded(context);
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Delegates to Commons IO; any failure reaches the caller as IOException.
        FileUtils.copyFile(src, dst);
    }

    /**
     * Downloads url into the app's external files folder, then shares (action "d") or plays it.
     */
    public void downloadFile(Context context, View view, String folder, String fileName, String url, String action, String id) {
        // The thread is started before the poller is posted; the poller runs on the main looper
        // and is handed the view, the action ("d" shares) and the id.
        thread = new Thread(new FileDownloader(this, context, folder, fileName, url));
        thread.start();
        handler.post(new ThreadStatePoller(this, view, action, context, id));
    }

    public void shareFile(Uri uri, Context context, View view) {
        // The plain file path is rewrapped as a content URI from the app's FileProvider, since
        // another app cannot read the app's own file path directly; the authority string must
        // match the provider declared for this app.
        Uri contentUri = FileProvider.getUriForFile(context, "com.bradavik.wastickerapp.fileprovider", new File(uri.getPath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // setPackage limits delivery to WhatsApp, so no chooser appears; the read grant lets it
        // open the content URI, and NEW_TASK allows starting from a non-activity context.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.whatsapp_not_installed), Toast.LENGTH_LONG).show();
        }
    }
}
