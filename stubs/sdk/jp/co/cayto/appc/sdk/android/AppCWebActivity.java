/*
 * Stand-in for the AppC SDK's app list screen, which is not rebuilt: an empty activity.
 */
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;

public class AppCWebActivity extends Activity {
}
