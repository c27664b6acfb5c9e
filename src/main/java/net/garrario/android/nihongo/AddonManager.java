/*
 * Caches in a static field whether the Japanese IME package is installed. The first call asks the
 * PackageManager, and any failure counts as not installed. reset clears the cache so the next call
 * asks again.
 */
package net.garrario.android.nihongo;

import android.content.pm.PackageManager;

public class AddonManager {
    private static Boolean _hasJapaneseImeInstalled = null;

    public static boolean hasJapaneseImeInstalled(PackageManager pm) {
        if (_hasJapaneseImeInstalled == null) {
            _hasJapaneseImeInstalled = false;

            try {
                pm.getPackageInfo(Prefs.JAPANESE_IME_PACKAGE_ID, 0);
                _hasJapaneseImeInstalled = true;
            }
            catch (Throwable th) {
            }
        }

        return _hasJapaneseImeInstalled;
    }

    public static void reset() {
        _hasJapaneseImeInstalled = null;
    }
}
