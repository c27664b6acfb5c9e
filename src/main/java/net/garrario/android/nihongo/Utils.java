/*
 * Static helpers: a market URI builder, and JSON getters that return the given default instead of
 * throwing.
 */
package net.garrario.android.nihongo;

import android.net.Uri;

import org.json.JSONObject;

public class Utils {
	// utility class, private constructor
	private Utils() { }
	
	public static Uri makeUriForPackage(String packageId) {
		return Uri.parse(String.format("market://details?id=%s", packageId));
	}
	
	public static String getString(String key, JSONObject jsonObj, String defaultVal) {
		try {
			// A missing key, or a value that cannot be read as the requested type, throws here, so
			// defaultVal is returned unchanged.
			defaultVal = jsonObj.getString(key);
		} catch (Exception ex) {
			// Ignore
		}
		return defaultVal;
	}
	
	public static boolean getBoolean(String key, JSONObject jsonObj, boolean defaultVal) {
		try {
			defaultVal = jsonObj.getBoolean(key);
		} catch (Exception ex) {
			// Ignore
		}
		return defaultVal;
	}
}
