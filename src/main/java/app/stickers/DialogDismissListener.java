/*
 * Closes the dialog it was built with when the view is tapped; the StickerDetailsActivity
 * reference is stored but not used by the click.
 */
package app.stickers;

import android.app.Dialog;
import android.view.View;

import com.bradavik.wastickerapp.StickerDetailsActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final StickerDetailsActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(StickerDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
