/*
 * Relays WebView load progress to the owning activity's progress bar, then runs the default
 * handling.
 */
package net.garrario.android.nihongo;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BrowserChromeClient extends WebChromeClient {
    private final BrowserActivity activity;

    public BrowserChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Needs getProgressBar to be non-null by the first progress callback.
        this.activity.getProgressBar().setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
