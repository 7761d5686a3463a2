package brinofen.realguitarmusic.server_data;

import android.content.Context;

import brinofen.realguitarmusic.database.PrefencesClass;

/**
 * String preferences of the apps feed, kept in the same store as PrefencesClass.
 */
public class PreferencesUtils {

    private PrefencesClass prefs;

    private PreferencesUtils(Context context) {
        prefs = new PrefencesClass(context);
    }

    public static PreferencesUtils getInstance(Context context) {
        // Each call returns a new wrapper; values are shared through the store, not the instance.
        return new PreferencesUtils(context);
    }

    /**
     * A missing key reads "".
     */
    public String getPrefString(String key) {
        return prefs.get(key);
    }

    public void setPrefString(String key, String value) {
        prefs.set(key, value);
    }
}
