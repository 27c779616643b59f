package app.stickers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request that sends the JSON body given by the caller and adds a JSON content-type header.
 */
public class JsonRequest extends d.a.c.w.h_2 {


    public JsonRequest(AppUtils fui, int method, String url, JSONObject jsonRequest, d.a.c.q.b_2 listener, d.a.c.q.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);


    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> q() {
        // A new map is built on every call, so each request gets its own single header.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
