/*
 * Keeps one SharedPreferences wrapper per file name in a static pool, plus a default instance for
 * the file named by NAME. init stores the context on every call but creates a wrapper at most once
 * per name, so later calls with the same name return the first instance. getInstance returns null
 * until init(Context) has run.
 */
package com.quaredex.tv.sharedp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SPUtil {

	public static final String Emoji = "emoji";
	private static Context context;
	private static String NAME = "descript";
	static Map<String, SPUtil> pools = new HashMap<String, SPUtil>();
	public static SPUtil sputil;
	public String spname;
	public SharedPreferences preference;

	/**
	 * Reads the static context, so init must have set it first.
	 */
	public SPUtil(String spname) {
		preference = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
	}
	
	public static SPUtil getInstance(){
		return sputil;
	}

	public static SPUtil init(Context context, String spname) {
		SPUtil.context = context;
		if (!pools.containsKey(spname)) {
			pools.put(spname, new SPUtil(spname));
		}
		return pools.get(spname);
	}

	public static SPUtil init(Context context) {
		sputil = init(context, NAME);
		return sputil;
	}

	/**
	 * Writes one value according to its runtime type and commits synchronously. A null value goes
	 * through putString, which removes the key; an unhandled type such as Double writes nothing,
	 * though commit still runs.
	 */
	public void putValue(String key, Object value) {
		SharedPreferences.Editor spedit = preference.edit();
		if(value==null){
			spedit.putString(key, null);
		}else if (value instanceof Boolean) {
			spedit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			spedit.putInt(key, (Integer) value);
		} else if (value instanceof String) {
			spedit.putString(key, (String) value);
		} else if (value instanceof Float) {
			spedit.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			spedit.putLong(key, (Long) value);
		}
		spedit.commit();
	}

	/**
	 * An absent key gives false, -1, null, -1f or -1L, so a stored -1 looks the same as a missing
	 * key. Any other class returns null.
	 */
	public Object getValue(String key, Class clazz) {
		SharedPreferences sp = this.preference;
		if (clazz == Boolean.class) {
			return sp.getBoolean(key, false);
		} else if (clazz == Integer.class) {
			return sp.getInt(key, -1);
		} else if (clazz == String.class) {
			return sp.getString(key, null);
		} else if (clazz == Float.class) {
			return sp.getFloat(key, -1f);
		} else if (clazz == Long.class) {
			return sp.getLong(key, -1L);
		}
		return null;
	}
	
	public void clear(){
		preference.edit().clear().commit();
	}

}
