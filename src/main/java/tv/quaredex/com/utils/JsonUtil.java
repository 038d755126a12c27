package tv.quaredex.com.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one top-level value of a JSON object text; null when missing or not JSON. */
public class JsonUtil {

    public static String getJsonString(String key, String json) {
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Double getJsonDouble(String key, String json) {
        try {
            return new JSONObject(json).getDouble(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
