/*
 * Wraps a libGDX Preferences store under a given name, "HamroCards" by default, and forwards each
 * Preferences method to it. The interface's write methods (put, the typed puts, remove and clear)
 * flush to storage right after changing the store. The Editor returned by edit writes to the same
 * store but persists only when its own flush is called, so many values can be set with one write.
 * Each getInstance call builds a new wrapper.
 */
package com.norvofen.cards.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

public class HamroPreferences implements Preferences {

	public static final String PREFERENCE_CALLBREAK = "call-rule";
	public static final String PREFERENCE_JUUTPATTI = "juut-rule";


	private Preferences preferences;
	/**
	 * A single Editor per wrapper; edit() always returns this same instance.
	 */
	private Editor editor;

	private HamroPreferences(String name){
		preferences = Gdx.app.getPreferences(name);
		editor = new Editor();
	}

	public static HamroPreferences getInstance(){
		// Not cached: each call creates a new wrapper and its own Editor.
		return new HamroPreferences("HamroCards");
	}

	public static HamroPreferences getInstance(String  name){
		return new HamroPreferences(name);
	}

	@Override
	public void clear() {
		preferences.clear();
		preferences.flush();
	}

	@Override
	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public Editor edit() {
		return editor;
	}

	@Override
	public void flush() {
		preferences.flush();
	}

	@Override
	public Map<String, ?> get() {
		return preferences.get();
	}

	@Override
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	@Override
	public float getFloat(String key) {
		return preferences.getFloat(key);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key,defValue);
	}

	@Override
	public int getInteger(String key) {
		return preferences.getInteger(key);
	}

	@Override
	public int getInteger(String key, int defValue) {
		return preferences.getInteger(key,defValue);
	}

	@Override
	public long getLong(String key) {
		return preferences.getLong(key);
	}

	@Override
	public long getLong(String key, long defValue) {
		return preferences.getLong(key,defValue);
	}

	@Override
	public String getString(String key) {
		return preferences.getString(key);
	}

	@Override
	public String getString(String key, String defValue) {
		return preferences.getString(key,defValue);
	}

	@Override
	public Preferences put(Map<String, ?> map) {
		preferences.put(map);
		preferences.flush();
		return this;
	}

	@Override
	public Preferences putBoolean(String key, boolean val) {
		preferences.putBoolean(key, val);
		preferences.flush();
		return this;
	}

	@Override
	public Preferences putFloat(String key, float val) {
		preferences.putFloat(key,val);
		preferences.flush();
		return this;
	}

	@Override
	public Preferences putInteger(String key, int val) {
		preferences.putInteger(key,val);
		preferences.flush();
		return this;
	}

	@Override
	public Preferences putLong(String key, long val) {
		preferences.putLong(key,val);
		preferences.flush();
		return this;
	}

	@Override
	public Preferences putString(String key, String val) {
		preferences.putString(key,val);
		preferences.flush();
		return this;
	}

	@Override
	public void remove(String key) {
		preferences.remove(key);
		preferences.flush();

	}



	/**
	 * A non-static inner class, so its writes go to the enclosing wrapper's store.
	 */
	public class Editor{

		/**
		 * Persists everything put through the Editor and returns the wrapper so that reads can
		 * follow.
		 */
		public HamroPreferences flush() {
			preferences.flush();
			return HamroPreferences.this;
		}

		public Editor put(Map<String, ?> map) {
			preferences.put(map);
			return this;
		}

		public Editor putBoolean(String key, boolean val) {
			preferences.putBoolean(key, val);
			return this;
		}

		public Editor putFloat(String key, float val) {
			preferences.putFloat(key,val);
			return this;
		}

		public Editor putInteger(String key, int val) {
			preferences.putInteger(key,val);
			return this;
		}

		public Editor putLong(String key, long val) {
			preferences.putLong(key,val);
			return this;
		}

		public Editor putString(String key, String val) {
			preferences.putString(key,val);
			return this;
		}
	}

}
