/*
 * Reads and writes single int and boolean values in the app's default shared preferences, looking
 * the preferences up from the given context on every call; a getter returns the given default
 * while its key has no stored value.
 */
package an.word.search.category;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The Class Settings keeps the player's choices in the app's shared preferences.
 */
public class Settings {

	public static int getIntValue(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void saveIntValue(Context context, String key, int value) {
		// apply() updates the in-memory preferences at once, so a read right after sees the new
		// value, and writes to disk in the background.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void saveBooleanValue(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
