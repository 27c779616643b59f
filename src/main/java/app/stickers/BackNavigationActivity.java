package app.stickers;

/**
 * Base activity where the up button goes back, as the system back button does.
 */
public abstract class BackNavigationActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public boolean onSupportNavigateUp() {
        //noinspection deprecation
        onBackPressed();
        return true;
    }
}
