package app.stickers;

import com.bradavik.wastickerapp.EntryActivity;

/**
 * Error listener for the entry request; errors are ignored.
 */
public class EntryErrorListener implements d.a.c.q.a_2 {

    public final EntryActivity activity;

    public EntryErrorListener(EntryActivity a) {
        activity = a;

    }

    @Override
    public void a(d.a.c.u error) {
    }

}
