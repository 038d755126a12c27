package com.quaredex.tv.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Looks up values in JSON text by a path of keys joined with "-", e.g. "data-pageItems". */
public class JsonUtil {

    /** Like findJsonLink, but "" when the path is missing or the text is not JSON. */
    public static Object findObject(Object root, String key) {
        Object found = findJsonLink(key, root);
        return found == null ? "" : found;
    }

    /** Objects and arrays come back as JSONObject/JSONArray, other values as String; null if missing. */
    public static Object findJsonLink(String path, Object root) {
        Object node = root;
        if (node instanceof String) {
            try {
                node = new JSONTokener((String) node).nextValue();
            } catch (JSONException e) {
                return null;
            }
        }
        for (String name : path.split("-")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(name);
        }
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        return node instanceof JSONObject || node instanceof JSONArray ? node : node.toString();
    }
}
