/*
 * Stores string values in the private shared preferences file named by MY_PREF. One editor, made
 * in the constructor, serves every write, and each write calls apply, so changes reach memory at
 * once and disk in the background.
 */
package brinofen.realguitarmusic.database;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefencesClass {

    public static final String MY_PREF = "MyPreferences";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor = null;

    public PrefencesClass(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void set(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String get(String key) {
        // A missing key gives the empty default instead of null.
        return sharedPreferences.getString(key, "");
    }

    public void clear(String key) {
        editor.remove(key);
        editor.apply();
    }

    public void clear() {
        editor.clear();
        editor.apply();
    }
}
