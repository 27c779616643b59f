package app.stickers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request that sends no body even when one is passed, and no extra headers.
 */
public class PlainRequest extends d.a.c.w.h_2 {


    public PlainRequest(AppUtils fui, int method, String url, JSONObject jsonRequest, d.a.c.q.b_2 listener, d.a.c.q.a_2 errorListener) {
        // Passing null drops the jsonRequest argument.
        super(method, url, null, listener, errorListener);


    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> q() {
        HashMap<String, String> headers = new HashMap<String, String>();
        return headers;
    }
}
