package app.stickers;

/**
 * Error listener that drops every request error.
 */
public class IgnoreErrorListener implements d.a.c.q.a_2 {

    public IgnoreErrorListener(AppUtils af) {
    }

    @Override
    public void a(d.a.c.u error) {

    }

}
