/*
 * Lazily loads the AppConfig implementation by class name and caches it. On any failure it logs
 * the error, returns null and tries again on the next call.
 */
package net.garrario.android.nihongo;

import android.util.Log;

public class Reflector {
	private static AppConfigBase config = null;
	
	// utility class, private constructor
	private Reflector() { }
	
	public static AppConfigBase getAppConfig() {
		if (config == null) {
			try {
				Class<?> configClass = Class.forName("net.garrario.android.config.AppConfig");
				config = (AppConfigBase) configClass.newInstance();
			} catch (Throwable e) {
				Log.e(Prefs.LOG_TAG, e.toString(), e);
			}
		}
		return config;
	}
}
