/*
 * JSON object request that keeps a reference to the EntryActivity that made it. It always hands
 * Volley a null body, whatever jsonRequest is passed, and returns an empty header map, so it adds
 * no headers of its own.
 */
package app.stickers;

import com.bradavik.wastickerapp.EntryActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EntryRequest extends JsonObjectRequest {

    public final EntryActivity activity;

    public EntryRequest(EntryActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }
}
