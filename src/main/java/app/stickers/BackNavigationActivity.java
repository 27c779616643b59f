package app.stickers;

/**
 * Base activity where v() goes back, as the system back button does.
 */
public abstract class BackNavigationActivity extends b.b.k.h_2 {
    @Override
    public boolean v() {
        //noinspection deprecation
        onBackPressed();
        return true;
    }
}
