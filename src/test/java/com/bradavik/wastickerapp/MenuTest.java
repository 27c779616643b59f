/*
 * Drives the home screen's side menu and its payment result handling through Robolectric. One test
 * opens the drawer from the home menu icon, clicks each entry and checks the intent that click
 * started. The other feeds payment responses into the home activity's onActivityResult, then
 * checks the stored ads flag and the status screen it leads to.
 */
package com.bradavik.wastickerapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.stickers.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHost {

    @Test
    public void menuEntriesOpenTheirPlaces() throws Exception {
        StickerPackListActivity home = launchHome();
        home.menuIcon.performClick();
        DrawerActivity m = follow(home);
        // Each pair holds a menu view and the activity class its click must start.
        // getNextStartedActivity takes the intent off the queue, so each check sees only the click
        // just made.
        Object[][] opens = {{m.menuMyStickers, MyStickersActivity.class}, {m.menuAudio, AudioActivity.class},
                {m.menuStatus, StatusActivity.class}, {m.menuHelp, HelpActivity.class}};
        for (Object[] o : opens) {
            ((android.view.View) o[0]).performClick();
            assertEquals(((Class<?>) o[1]).getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        // Privacy is not an in-app screen: its click must start a VIEW intent that carries the
        // policy page address.
        m.menuPrivacy.performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://info-host.example/privacy-policy.html", i.getDataString());
        m.menuShare.performClick();
        i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The share click wraps a SEND intent in a chooser, so the text is read from the wrapped
        // intent stored under EXTRA_INTENT.
        Intent s = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals(m.getString(R.string.share_app_text), s.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void paymentResultSetsPremiumAndShowsStatus() throws Exception {
        StickerPackListActivity home = launchHome();
        PrefsStore p = new PrefsStore(home);
        // Ads start switched on (1), so each case shows whether the response changes the flag.
        p.prefs.edit().putInt("show_ads", 1).commit();
        // Each case is the response text, the expected show_ads value and the expected status
        // string. "cancelled" leaves the flag at 1 and shows the failure text, while "Payment
        // SUCCESS" turns it to 0 and shows the success text.
        Object[][] cases = {{"cancelled", 1, R.string.payment_failed}, {"Payment SUCCESS", 0, R.string.payment_success}};
        for (Object[] c : cases) {
            home.onActivityResult(21, Activity.RESULT_OK, new Intent().putExtra("response", (String) c[0]));
            assertEquals(c[1], p.getShowAds());
            PaymentStatusActivity s = follow(home);
            assertEquals(home.getString((Integer) c[2]), s.paymentStatusText.getText().toString());
        }
    }
}
