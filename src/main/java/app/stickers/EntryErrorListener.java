/*
 * Volley error listener tied to an EntryActivity that takes no action on any error: it neither
 * logs nor notifies the activity.
 */
package app.stickers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradavik.wastickerapp.EntryActivity;

public class EntryErrorListener implements Response.ErrorListener {

    public final EntryActivity activity;

    public EntryErrorListener(EntryActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

}
