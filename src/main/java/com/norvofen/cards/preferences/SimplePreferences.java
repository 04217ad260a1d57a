/*
 * Implements libGDX Preferences in one of two modes, fixed when the object is built. With a store,
 * every put, get, contains and flush is passed to that store. Without one, values live in a
 * HashMap held by this object and are lost when it is dropped. clear and remove act on both the
 * store and the map.
 */
package com.norvofen.cards.preferences;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Without a store it keeps its values in memory, as for a rule set received from the host; with a
 * store it reads and writes through to that store.
 */
public class SimplePreferences implements Preferences {

	/**
	 * Null selects memory-only mode; the field never changes after construction.
	 */
	private final Preferences store;
	/**
	 * Holds boxed values under the type they were put with. Only the memory-only puts write here.
	 */
	private final Map<String, Object> values = new HashMap<>();

	public SimplePreferences() {
		this(null);
	}

	public SimplePreferences(HamroPreferences store) {
		this.store = store;
	}

	/**
	 * Returns this, so chained calls stay on this object. In store mode the public puts instead
	 * return whatever the store returns.
	 */
	private Preferences put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	/**
	 * A stored null counts as missing: after putString(key, null), getString(key, "x") returns
	 * "x".
	 */
	private Object value(String key, Object defValue) {
		Object value = values.get(key);
		return value == null ? defValue : value;
	}

	@Override
	public Preferences putBoolean(String key, boolean val) {
		return store != null ? store.putBoolean(key, val) : put(key, val);
	}

	@Override
	public Preferences putInteger(String key, int val) {
		return store != null ? store.putInteger(key, val) : put(key, val);
	}

	@Override
	public Preferences putLong(String key, long val) {
		return store != null ? store.putLong(key, val) : put(key, val);
	}

	@Override
	public Preferences putFloat(String key, float val) {
		return store != null ? store.putFloat(key, val) : put(key, val);
	}

	@Override
	public Preferences putString(String key, String val) {
		return store != null ? store.putString(key, val) : put(key, val);
	}

	@Override
	public Preferences put(Map<String, ?> vals) {
		if (store != null) {
			return store.put(vals);
		}
		// Copies the entries without checking their types. A value of the wrong type fails later,
		// when the typed getter casts it.
		values.putAll(vals);
		return this;
	}

	@Override
	public boolean getBoolean(String key) {
		// A missing key gives false here, 0 for the numeric getters and "" for getString.
		return getBoolean(key, false);
	}

	@Override
	public int getInteger(String key) {
		return getInteger(key, 0);
	}

	@Override
	public long getLong(String key) {
		return getLong(key, 0);
	}

	@Override
	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	@Override
	public String getString(String key) {
		return getString(key, "");
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return store != null ? store.getBoolean(key, defValue) : (Boolean) value(key, defValue);
	}

	@Override
	public int getInteger(String key, int defValue) {
		// The cast requires the stored box type: after putLong("k", 1L), getInteger("k", 0) throws
		// ClassCastException instead of converting.
		return store != null ? store.getInteger(key, defValue) : (Integer) value(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return store != null ? store.getLong(key, defValue) : (Long) value(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return store != null ? store.getFloat(key, defValue) : (Float) value(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
		return store != null ? store.getString(key, defValue) : (String) value(key, defValue);
	}

	@Override
	public Map<String, ?> get() {
		// In memory mode this is the live map, so changes made through it change this object's
		// values.
		return store != null ? store.get() : values;
	}

	@Override
	public boolean contains(String key) {
		return store != null ? store.contains(key) : values.containsKey(key);
	}

	@Override
	public void clear() {
		if (store != null) {
			store.clear();
		}
		// Clearing the map even in store mode is harmless, since store-mode puts never write to
		// it.
		values.clear();
	}

	@Override
	public void remove(String key) {
		if (store != null) {
			store.remove(key);
		}
		values.remove(key);
	}

	@Override
	public void flush() {
		// Memory-only values have nothing to be written to, so flush does nothing for them.
		if (store != null) {
			store.flush();
		}
	}
}
