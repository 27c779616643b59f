package app.stickers;

import org.json.JSONObject;

/**
 * Success listener that ignores the response body and only calls c() on the queue.
 */
public class ResponseHandler implements d.a.c.q.b_2 {
    public final d.a.c.p queue;


    public ResponseHandler(AppUtils fui, d.a.c.p queue) {
        this.queue = queue;
    }

    @Override
    public void a(Object r) {
        JSONObject response = (JSONObject) r;


        try {
            // Any failure from c() is swallowed.
            queue.c();
        } catch (Throwable throwable) {
        }

    }
}
