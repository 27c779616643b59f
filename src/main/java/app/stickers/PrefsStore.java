/*
 * Wraps the app's private "wastickerapps_storage" SharedPreferences with typed getters and setters
 * for favourites, ad settings, counters, update info and premium state. Each setter commits
 * synchronously before returning. The ad unit IDs come from string resources or from fixed
 * literals, depending on useTestAds. getShowAds combines two stored flags.
 */
package app.stickers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradavik.wastickerapp.R;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsStore {
    // SharedPreferences object for write access to persistent storage.
    public SharedPreferences prefs;

    /**
     * While true, the three ad ID getters return the string resources; when false, they return
     * their fixed literals.
     */
    public Boolean useTestAds = true;

    public String tag = "Using StickerLib";

    public PrefsStore(Context context) {
        this.prefs = context.getSharedPreferences("wastickerapps_storage", Context.MODE_PRIVATE);
    }

    public String getUserKey() {
        return this.prefs.getString("my_key", "");
    }

    /**
     * Favourites are a JSON array string under "my_favs". Mode 1 removes every entry equal to the
     * wrapped id; any other mode appends it, even if it is already present. Example: id "7"
     * becomes "s7s", and with ["s0s","s7s"] stored, mode 1 saves ["s0s"]. A JSON parse failure
     * leaves the stored value unchanged.
     */
    public void updateFavorites(String id, int mode) {
        // ids are stored wrapped in "s" markers
        id = "s" + id + "s";
        try {
            JSONArray favorites = new JSONArray(this.prefs.getString("my_favs", "['s0s']"));
            JSONArray updatedFavorites = new JSONArray();
            int index = 0;

            switch (mode) {
                case 1: {
                    while (index < favorites.length()) {
                        if (!favorites.getString(index).equals(id)) {
                            updatedFavorites.put(favorites.get(index));
                        }
                        index++;
                    }
                    break;
                }
                default: {
                    // Appends to the parsed array itself; the stored string changes only through
                    // the commit below.
                    updatedFavorites = favorites;
                    updatedFavorites.put(id);
                    break;
                }
            }


            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("my_favs", updatedFavorites.toString());
            editor.commit();
        } catch (JSONException e) {
        }
    }

    /**
     * A premium status of 1 forces 0. For example, show_ads 1 with premium_status 1 returns 0, and
     * with premium_status 0 returns 1.
     */
    public int getShowAds() {
        int showAds = this.prefs.getInt("show_ads", 0);
        int premiumStatus = this.prefs.getInt("premium_status", 0);

        if (premiumStatus == 1) {
            showAds = 0;
        }

        return showAds;
    }


    public int getIntAdFrequency() {
        return this.prefs.getInt("int_ad_f", 1);
    }


    /**
     * Uses the key "int_ad_opens", which is separate from the "STS_int_ad_opens" counter that
     * PreviewClickListener maintains.
     */
    public void setIntAdOpens(int opens) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("int_ad_opens", opens);
        editor.commit();
    }


    public int getIntAdOpens() {
        return this.prefs.getInt("int_ad_opens", 1);
    }


    public String getAppId(Context context) {
        String appId = "ca-app-pub-3940256099942544~3347511713";

        if (this.useTestAds) {
            appId = context.getString(R.string.admob_id);
        }

        return appId;
    }


    public String getBannerAdId(Context context) {
        String adId = "ca-app-pub-3940256099942544/6300978111";

        if (this.useTestAds) {
            adId = context.getString(R.string.ad_banner_home);
        }

        return adId;
    }


    public String getInterstitialAdId(Context context) {
        String adId = "ca-app-pub-3940256099942544/1033173712";

        if (this.useTestAds) {
            adId = context.getString(R.string.ad_intad_1);
        }

        return adId;
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public int getAvailableVersionCode() {
        return this.prefs.getInt("available_version_code", 0);
    }


    public int getAvailableUpdateType() {
        return this.prefs.getInt("available_update_type", 0);
    }


    public boolean getUseTestAds() {
        return this.useTestAds;
    }


    /**
     * Defaults to true when never set.
     */
    public boolean getRateAppState() {
        return this.prefs.getBoolean("rate_app_state", true);
    }


    public void setRateAppState(boolean state) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("rate_app_state", state);
        editor.commit();
    }


    public int getAppOpenCount() {
        return this.prefs.getInt("app_open_count", 0);
    }


    public void setAppOpenCount(int count) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("app_open_count", count);
        editor.commit();
    }


    public void setPremiumStatus(int status) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("premium_status", status);
        editor.commit();
    }


    public void setPremiumDate(String date) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("premium_date", date);
        editor.commit();
    }
}
