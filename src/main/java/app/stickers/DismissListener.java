/*
 * Dialog button listener that dismisses the dialog whichever button was pressed.
 */
package app.stickers;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {


    public DismissListener(AppUtils utils) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
