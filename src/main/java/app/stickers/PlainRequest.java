/*
 * JSON object request that always hands Volley a null body, whatever jsonRequest is passed, and
 * returns an empty header map, so it adds no headers of its own.
 */
package app.stickers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlainRequest extends JsonObjectRequest {


    public PlainRequest(AppUtils utils, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);


    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }
}
