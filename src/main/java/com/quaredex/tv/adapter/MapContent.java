/*
 * Turns a source value into the flat item list a MapAdapter shows. JSON array elements that are
 * objects become insertion-ordered maps of their top-level keys. Other array elements and all List
 * entries are kept as they are.
 */
package com.quaredex.tv.adapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The items of a MapAdapter: a JSONArray (objects become Maps) or a List; anything else is empty. */
public class MapContent {
    final List<Object> items = new ArrayList<Object>();

    public MapContent(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // A null array entry comes back from opt as JSONObject.NULL, and toMap leaves it
                // unchanged.
                items.add(toMap(array.opt(i)));
            }
        } else if (value instanceof List) {
            items.addAll((List<?>) value);
        }
    }

    private static Object toMap(Object item) {
        if (!(item instanceof JSONObject)) {
            return item;
        }
        JSONObject json = (JSONObject) item;
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object v = json.opt(key);
            // JSON null becomes Java null, so a bound view gets no value. Nested objects and
            // arrays stay as JSON; only the top level is converted.
            map.put(key, v == JSONObject.NULL ? null : v);
        }
        return map;
    }
}
