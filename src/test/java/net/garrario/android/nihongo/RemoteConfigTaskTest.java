/*
 * Tests the remote config fetch that BrowserActivity starts on launch, against the local quiz site
 * server on port 80 serving stubs/quizsite. A served config must be stored in the preferences and
 * must replace the bridge's default app list and result snippets. A failed fetch must leave the
 * preferences empty and the defaults in place. The IME offer dialog must show only once, must lead
 * to the market and an AppC install report when accepted, and must not show once Simeji is
 * installed. AddonManager.reset runs before each test and again before the relaunch that follows
 * installing Simeji.
 */
package net.garrario.android.nihongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import quizsite.QuizSiteServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTaskTest {
    /**
     * Directory of JSON files the server serves; the expected values are read from the same files.
     */
    private static final Path SITE = Paths.get("stubs/quizsite");

    private QuizSiteServer server;

    @Before
    public void setUp() throws Exception {
        AddonManager.reset();
        server = new QuizSiteServer(SITE, 80);
    }

    @After
    public void tearDown() {
        // Null when a test stopped the server and started no replacement.
        if (server != null) {
            server.stop();
        }
    }

    private static JsInterface bridge(BrowserActivity activity) {
        WebView webview = activity.findViewById(R.id.webview);
        return (JsInterface) shadowOf(webview).getJavascriptInterface("__");
    }

    @Test
    public void servedConfigIsStoredAndShown() throws Exception {
        BrowserActivity activity = AppStart.launch();
        // The fields of this served config file are the expected stored and displayed values.
        JSONObject served = new JSONObject(new String(Files.readAllBytes(SITE.resolve("config/android_appc_nihongo1.json")), StandardCharsets.UTF_8));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(served.getString("appList"), prefs.getString(Prefs.Key._APP_LIST_HTML, null));
        // The served config turns the Simeji promotion flag on.
        assertTrue(prefs.getBoolean(Prefs.Key._SHOULD_PROMOTE_SIMEJI, false));
        assertEquals(served.getString("appList"), bridge(activity).appList());
        assertEquals(served.getString("enjoyGame"), bridge(activity).resEnjoyGame());
        assertEquals(served.getString("perfect"), bridge(activity).resPerfect());
    }

    @Test
    public void imeOfferShowsOnceAndNotWhenSimejiIsInstalled() throws Exception {
        BrowserActivity activity = AppStart.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dlg_install_japanese_ime_tile), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.adamrocker.android.input.simeji", market.getDataString());
        assertEquals("registCPI com.adamrocker.android.input.simeji JapaneseIME", ShadowLog.getLogsForTag("AppC").get(0).msg);

        // Clears the recorded dialog, so that a null after the relaunch proves no new dialog was
        // created.
        ShadowAlertDialog.reset();
        AppStart.launch();
        assertNull("shown once only", ShadowAlertDialog.getLatestAlertDialog());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Removing the shown flag re-arms the offer, which is declined this time with the negative
        // button.
        prefs.edit().remove(Prefs.Key._HAS_SHOWN_SHIMEJI_PROMOTE_DLG).commit();
        AppStart.launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        ShadowAlertDialog.reset();
        prefs.edit().remove(Prefs.Key._HAS_SHOWN_SHIMEJI_PROMOTE_DLG).commit();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo simeji = new android.content.pm.PackageInfo();
        simeji.packageName = Prefs.JAPANESE_IME_PACKAGE_ID;
        // With the Simeji package installed, the offer must stay hidden even though the shown flag
        // is cleared.
        packages.installPackage(simeji);
        AddonManager.reset();
        AppStart.launch();
        assertNull("Simeji installed", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedFetchKeepsTheDefaults() throws Exception {
        server.stop();
        server = null;
        // The first pass has no server, so the connection fails; the second uses a server on an
        // empty directory, so the config request gets a 404 with body {}.
        for (Path site : new Path[] {null, Files.createTempDirectory("no-config")}) {
            if (site != null) {
                server = new QuizSiteServer(site, 80);
            }
            BrowserActivity activity = AppStart.launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString(Prefs.Key._APP_LIST_HTML, null));
            // The bridge then falls back to its built-in list, which starts with the appList
            // divider.
            assertTrue(bridge(activity).appList().startsWith("<li id='appList'"));
        }
    }
}
