package app.stickers;

import com.bradavik.wastickerapp.EntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request with no body and no headers, keeping the entry activity.
 */
public class EntryRequest extends d.a.c.w.h_2 {

    public final EntryActivity activity;

    public EntryRequest(EntryActivity fui, int method, String url, JSONObject jsonRequest, d.a.c.q.b_2 listener, d.a.c.q.a_2 errorListener) {
        // The jsonRequest argument is dropped by passing null.
        super(method, url, null, listener, errorListener);
        activity= fui;
    }

    @Override
    public Map<String, String> q() {
        HashMap<String, String> headers = new HashMap<String, String>();

        return headers;    }
}
