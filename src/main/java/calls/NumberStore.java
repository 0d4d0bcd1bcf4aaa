/*
 * Loads the saved JSON object into a HashMap once, in the constructor; callers read and change
 * that map and pass a map to save, which rewrites the whole stored object.
 */
package calls;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Phone numbers kept on the device, each with an optional value, saved as one JSON object in the
 * "cid_numbers" preferences.
 */
public class NumberStore {

    private final SharedPreferences prefs;
    private final Map<String, String> numbers = new HashMap<String, String>();

    public NumberStore(Context context) {
        prefs = context.getSharedPreferences("cid_numbers", Context.MODE_PRIVATE);
        try {
            // No saved value reads as "{}", an empty store; JSON null values come back as Java
            // null.
            JSONObject json = new JSONObject(prefs.getString("numbers", "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                numbers.put(key, json.isNull(key) ? null : json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored numbers (the live map; save writes it).
     */
    public Map<String, String> getNumbers() {
        return numbers;
    }

    public void save(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                // Null keys are skipped; null values are written as JSON null, so the constructor
                // reads them back as null.
                if (e.getKey() != null) {
                    json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stored text is replaced whole, so keys missing from the given map are dropped at the
        // next load.
        prefs.edit().putString("numbers", json.toString()).apply();
    }
}
