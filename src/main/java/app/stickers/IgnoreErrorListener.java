/*
 * Volley error listener that takes no action on any request failure.
 */
package app.stickers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class IgnoreErrorListener implements Response.ErrorListener {

    public IgnoreErrorListener(AppUtils utils) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
