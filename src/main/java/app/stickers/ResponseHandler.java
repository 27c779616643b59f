package app.stickers;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Success listener that ignores the response body and only stops the queue.
 */
public class ResponseHandler implements Response.Listener<JSONObject> {
    public final RequestQueue queue;


    public ResponseHandler(AppUtils utils, RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Any failure from stop() is swallowed.
            queue.stop();
        } catch (Throwable throwable) {
        }

    }
}
