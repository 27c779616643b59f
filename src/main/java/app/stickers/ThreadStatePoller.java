/*
 * Runnable that waits for AppUtils' worker thread to finish, re-posting itself on the owner's
 * handler every 500 ms until that thread reports TERMINATED. Once the thread has ended with a Uri
 * pending, it hides the given view and either shares the file or plays it with VoicePlayer,
 * sending a matching event for the pack. If no Uri was produced, it stops without any message. Any
 * exception shows an error toast.
 */
package app.stickers;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;

public class ThreadStatePoller implements Runnable {

    public final View view;
    public final String action;
    public final Context context;
    public final String packId;
    public final AppUtils owner;

    public ThreadStatePoller(final AppUtils owner, final View view, final String action, final Context context, final String packId) {
        this.owner = owner;
        this.view = view;
        this.action = action;
        this.context = context;
        this.packId = packId;

    }

    @Override
    public void run() {
        try {
            // Only the TERMINATED state ends the polling, so a thread that was never started keeps
            // it running.
            if (owner.thread.getState().toString().equals("TERMINATED")) {
                if (owner.pendingUri != null) {
                    view.setVisibility(View.GONE);
                    // Action "d" shares the file; any other action plays it.
                    if (action.equals("d")) {
                        owner.shareFile(owner.pendingUri, context, view);
                        owner.sendEvent(context, packId, "dsh");
                    } else {
                        owner.sendEvent(context, packId, "dpl");
                        VoicePlayer.playUri(owner.pendingUri, context);
                    }
                }
            } else {
                owner.handler.postDelayed(this, 500);
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
        }
    }
}
