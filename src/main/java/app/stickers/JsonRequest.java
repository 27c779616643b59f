/*
 * JSON object request that forwards the given JSON object as the request body. Unlike PlainRequest
 * and EntryRequest, its header map declares Content-Type as application/json.
 */
package app.stickers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends JsonObjectRequest {


    public JsonRequest(AppUtils utils, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);


    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so no header state carries over between requests.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
