/*
 * Volley success listener for the config request made from EntryActivity. It copies each key
 * present in the JSON response into the activity's SharedPreferences under a local key. Most keys
 * are built from AppUtils' config key plus a suffix. Each write is committed synchronously on its
 * own, and values already stored stay when their key is absent. A value of the wrong JSON type
 * throws, which ends the copying there: earlier writes are kept and later ones are skipped.
 */
package app.stickers;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.bradavik.wastickerapp.EntryActivity;
import com.bradavik.wastickerapp.R;

import org.json.JSONObject;

/**
 * Stores remote config values in preferences, then stops the queue.
 */
public class ConfigResponseListener implements Response.Listener<JSONObject> {

    public final EntryActivity activity;
    public final RequestQueue queue;

    public ConfigResponseListener(EntryActivity activity, RequestQueue queue) {
        this.activity = activity;
        this.queue = queue;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A missing or non-numeric frequency reads as 0, so the settings below are still stored.
            int int_ad_f = response.optInt(activity.getString(R.string.type).toLowerCase() + "slb_int_ad_f");
            // Only a positive value replaces the stored int_ad_f, so a missing or zero frequency
            // never overwrites one saved earlier.
            if (int_ad_f > 0) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("int_ad_f", int_ad_f);
                editor.commit();
            }

            // The bare config key holds the available version code; the same key with the suffixes
            // below holds update type, ad switch and premium price fields.
            if (response.has(activity.utils.getConfigKey(activity))) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("available_version_code", response.getInt(activity.utils.getConfigKey(activity)));
                editor.commit();
            }

            if (response.has(activity.utils.getConfigKey(activity) + "_UPD_TYPE")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("available_update_type", response.getInt(activity.utils.getConfigKey(activity) + "_UPD_TYPE"));
                editor.commit();
            }

            // While getShowAds() reports 1, the remote _SHOW_AD value is ignored; any other
            // current value can be replaced by it.
            if (activity.prefs.getShowAds() != 1 && response.has(activity.utils.getConfigKey(activity) + "_SHOW_AD")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("show_ads", response.getInt(activity.utils.getConfigKey(activity) + "_SHOW_AD"));
                editor.commit();
            }

            if (response.has(activity.utils.getConfigKey(activity) + "_PRM_PRICE")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("premium_price", response.getString(activity.utils.getConfigKey(activity) + "_PRM_PRICE"));
                editor.commit();
            }

            if (response.has(activity.utils.getConfigKey(activity) + "_PRM_PRICE_TEXT")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("premium_price_text", response.getString(activity.utils.getConfigKey(activity) + "_PRM_PRICE_TEXT"));
                editor.commit();
            }
            // Arrays are stored as their JSON text, so whoever reads tabs_list or ads must parse
            // them back into a JSONArray.
            if (response.has("TABS")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("tabs_list", response.getJSONArray("TABS").toString());
                editor.commit();
            }
            if (response.has("AD_INT_AD_F")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("AD_int_ad_f", response.getInt("AD_INT_AD_F"));
                editor.commit();
            }
            if (response.has("STS_INT_AD_F")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("STS_int_ad_f", response.getInt("STS_INT_AD_F"));
                editor.commit();
            }
            // Remote and local names differ here: VC_AD_TIMER is stored as voice_timer.
            if (response.has("VC_AD_TIMER")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("voice_timer",
                        response.getInt("VC_AD_TIMER"));
                editor.commit();
            }
            if (response.has("AD_SOURCE")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("ad_source", response.getString("AD_SOURCE"));
                editor.commit();
            }
            // The local key is spelled foced_int_ad, the exact key the pack click listeners read
            // with a default of 3000.
            if (response.has("FORCED_INT_AD")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("foced_int_ad", response.getInt("FORCED_INT_AD"));
                editor.commit();
            }
            if (response.has("ads")) {
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("ads", response.getJSONArray("ads").toString());
                editor.commit();
            }

        } catch (Throwable e) {
            // Throwable is caught, so even an error raised by getConfigKey or the preferences only
            // logs a warning and does not escape the callback.
            Log.w("ConfigResponseListener", e);
        } finally {
            // The queue is stopped whether or not every setting was stored.
            queue.stop();
        }
    }

}
