/*
 * Stand-in for the AppC ad and install-tracking SDK, which no registry serves and which is not
 * rebuilt. registCPI only logs what it would report.
 */
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;
import android.util.Log;

public class AppC {
    public AppC(Activity activity) {
    }

    public void registCPI(String packageName, String tag) {
        Log.i("AppC", "registCPI " + packageName + " " + tag);
    }
}
