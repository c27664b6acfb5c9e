package net.garrario.android.nihongo;

import android.content.pm.PackageManager;

public class AddonManager {
    private static Boolean _hasJapaneseImeInstalled = null;

    public static boolean hasJapaneseImeInstalled(PackageManager pm) {
        if (_hasJapaneseImeInstalled == null) {
            _hasJapaneseImeInstalled = false;

            try {
                pm.getPackageInfo("com.adamrocker.android.input.simeji", 0);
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
