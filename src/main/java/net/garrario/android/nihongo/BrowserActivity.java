/*
 * Hosts the quiz WebView together with an ad banner and an options menu. onCreate wires the
 * WebView to BrowserChromeClient, BrowserViewClient and a JsInterface bridge named "__", and then
 * requests an ad. onStart records the app version and runs RemoteConfigTask. It then returns to
 * the bundled start page unless the WebView already shows the study site, a 192.168. address or a
 * file URL. BrowserViewClient removes the bridge when navigation leaves the bundled assets, and
 * loadStartPage adds it back before each start-page load, which the back key and the home menu
 * item both use.
 */
package net.garrario.android.nihongo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import jp.co.cayto.appc.sdk.android.AppCWebActivity;

public class BrowserActivity extends Activity {
    /**
     * Menu item ids, matched in onOptionsItemSelected.
     */
    private static final int MENU_BROWSER_HOME = 2;
    private static final int MENU_OTHER_APPS = 5;

    private WebView webview;
    private ProgressBar pgbLoad;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        webview = findViewById(R.id.webview);
        pgbLoad = findViewById(R.id.webview_pgbLoad);
        adView  = findViewById(R.id.adView);

        initWebView();
        initAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, before the start-page check.
        handleAppInstalledOrUpdated(PreferenceManager.getDefaultSharedPreferences(this));
        new RemoteConfigTask().execute(this);

        String url = webview.getUrl();
        // getUrl is null before anything has loaded, and TextUtils.isEmpty treats that as empty,
        // so the start following onCreate always loads the start page.
        if (TextUtils.isEmpty(url)
            || !(url.contains("quizsite.example/study")
               || url.startsWith("http://192.168.")
               || url.startsWith("file://")))
        {
            loadStartPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before super.onDestroy and nulls the field, so a second call skips
        // it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(Prefs.LOG_TAG, "BrowserActivity$onConfigurationChanged is called");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_BROWSER_HOME, 0, R.string.menuBrowserHome).setIcon(R.drawable.ic_menu_home);
        menu.add(0, MENU_OTHER_APPS, 0, R.string.menuOtherApps).setIcon(R.drawable.ic_menu_other_apps);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case MENU_BROWSER_HOME:
                loadStartPage();
                break;
            case MENU_OTHER_APPS:
            {
                try
                {
                    // Opens the ad SDK's app list; any exception from starting it shows a toast
                    // instead.
                    Intent intent = new Intent(this, AppCWebActivity.class);
                    intent.putExtra("type", "pr_list");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(intent);
                }
                catch (Exception ex)
                {
                    Toast.makeText(this, R.string.msg_operation_not_supported, Toast.LENGTH_SHORT ).show();
                }
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back falls through to the default handling only when there is no URL, when the start
        // page has no fragment, or when the fragment is #categoryPage or #menu-page. Any other
        // page, including other fragments of the start page, reloads the start page and consumes
        // the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            String url = webview.getUrl();
            if (url == null || (url.startsWith("file:///android_asset/www/index") && !url.contains("#")) || url.endsWith("#categoryPage") || url.endsWith("#menu-page")) {
                handled = super.onKeyDown(keyCode, event);
            }
            else {
                loadStartPage();
                handled = true;
            }
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void initWebView() {
        webview.setWebChromeClient(new BrowserChromeClient(this));
        webview.setWebViewClient(new BrowserViewClient(this));

        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.requestFocus();

        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        String userAgent = settings.getUserAgentString();
        String addonUserAgent = Reflector.getAppConfig().getExtUserAgentString();
        // The containment check keeps a repeated initialisation from appending the tag twice.
        if (!userAgent.contains(addonUserAgent)) {
            String newUserAgent = userAgent + " " + addonUserAgent;
            settings.setUserAgentString(newUserAgent);

            Log.d(Prefs.LOG_TAG, "Set UserAgent: " + newUserAgent);
        }
        settings.setUseWideViewPort(true);

        // The bridge stays exposed only while bundled asset pages are shown; BrowserViewClient
        // removes it before other URLs load, and loadStartPage registers it again.
        webview.addJavascriptInterface(new JsInterface(this), "__");

        // A long press sends a shift key-down to the WebView to start text selection; returning
        // false lets the default long-click handling run as well.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                selectAndCopyText();
                return false;
            }
        });
    }

    /**
     * Load ad.
     */
    private void initAd() {
        // Requests an ad only when the layout has the banner, the ad unit id string is non-empty
        // and the config allows ads.
        if (adView != null && !TextUtils.isEmpty(getString(R.string.adUnitId)) && Reflector.getAppConfig().shouldLoadAd()) {
            adView.loadAd(new AdRequest());
        }
    }

    /**
     * Load the start page, with the bridge that BrowserViewClient removes on other pages.
     */
    private void loadStartPage() {
        // Registers the bridge again before loading, because BrowserViewClient may have removed it
        // while another page was shown.
        webview.addJavascriptInterface(new JsInterface(this), "__");
        webview.loadUrl(Reflector.getAppConfig().getInitialUrlStr());
    }

    public ProgressBar getProgressBar() { return pgbLoad; }

    public void onPageStarted() {
        pgbLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting progress to 0 makes the next load's bar start empty.
     */
    public void onPageFinished() {
        pgbLoad.setVisibility(View.INVISIBLE);
        pgbLoad.setProgress(0);
    }

    private void selectAndCopyText() {
        try {
            KeyEvent ke = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            ke.dispatch(webview);

        }
        catch (Throwable th) {
            // Failures are only logged, and the long click still proceeds.
            Log.w(Prefs.LOG_TAG, th.toString(), th);
        }
    }

    /**
     * The stored version defaults to 0, so a fresh install counts as older than
     * Prefs.CURRENT_APP_VERSION and gets the current version written. Stored values that are equal
     * or higher are left unchanged.
     */
    private void handleAppInstalledOrUpdated(SharedPreferences pref) {
        int oldPrefVersion = pref.getInt(Prefs.Key._APP_VERSION, 0);
        int newPrefVersion = oldPrefVersion;

        if (newPrefVersion < Prefs.CURRENT_APP_VERSION) {
            newPrefVersion = Prefs.CURRENT_APP_VERSION;
            SharedPreferences.Editor editor = pref.edit();
            try
            {
                editor.putInt(Prefs.Key._APP_VERSION, newPrefVersion);
            }
            catch(Exception ex) {
                Log.e(Prefs.LOG_TAG, ex.toString(), ex);
            }
            finally {
                // commit runs in finally, so the editor's contents are saved even if putInt threw.
                editor.commit();
            }
        }
    }
}
