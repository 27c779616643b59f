package app.stickers;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Success listener that ignores the response body and only stops the queue.
 */
public class ResponseHandler implements Response.Listener<Object> {
    public final RequestQueue queue;


    public ResponseHandler(AppUtils utils, RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onResponse(Object r) {
        JSONObject response = (JSONObject) r;


        try {
            // Any failure from stop() is swallowed.
            queue.stop();
        } catch (Throwable throwable) {
        }

    }
}
