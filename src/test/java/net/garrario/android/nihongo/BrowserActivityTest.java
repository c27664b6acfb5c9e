/*
 * Robolectric tests of BrowserActivity as seen through its WebView: startup settings, URL routing
 * in the WebViewClient, the options menu, the back key, long press and the progress bar. Each test
 * gets a freshly launched activity from AppStart.launch, so the startup background task has
 * completed before any assertion runs. Started activities are read back with
 * getNextStartedActivity, which removes each intent as it returns it, so the reads must follow the
 * routed URLs in the same order. Routing tests call shouldOverrideUrlLoading directly instead of
 * going through a real page load.
 */
package net.garrario.android.nihongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.ads.AdView;

import java.lang.reflect.Field;

import jp.co.cayto.appc.sdk.android.AppCWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Start page packaged in the app's assets; several tests append fragments to it to simulate
     * in-page navigation.
     */
    private static final String START = "file:///android_asset/www/index.html";

    private BrowserActivity activity;
    private WebView webview;

    @Before
    public void setUp() throws Exception {
        activity = AppStart.launch();
        webview = activity.findViewById(R.id.webview);
    }

    @Test
    public void startLoadsThePageWithTheBridgeAndTheAd() {
        assertEquals(START, shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertTrue(webview.getSettings().getDomStorageEnabled());
        // Checks only the appended tokens, whatever precedes them in the user agent is left
        // unchecked.
        assertTrue(webview.getSettings().getUserAgentString().endsWith(" Nihongo1/1.0.0 (JapaneseQuiz) ShareQuiz/1.0 ExtOpen/2.0 AppCLink/1.0"));
        assertTrue(shadowOf(webview).getJavascriptInterface("__") instanceof JsInterface);
        // 0 is the fallback returned when the version was never written at startup.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("_PREF_APP_VERSION", 0));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Exactly one AdView log line means loadAd ran once during startup.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void committedResourceIdsMatchThePackagedOnes() throws Exception {
        // Compares every id constant in both generated R classes with the id the resources resolve
        // by name in the nihongo1 package; a mismatch fails with the constant's full name, such as
        // R.string.app_name.
        for (Class<?> r : new Class<?>[] {R.class, net.garrario.android.nihongo1.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(), field.getInt(null),
                            activity.getResources().getIdentifier(field.getName(), type.getSimpleName(), "net.garrario.android.nihongo1"));
                }
            }
        }
    }

    @Test
    public void linksAreRouted() {
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // The question is "Q: " plus 17 characters plus 120 x's, 140 characters in all, which is
        // long enough to force the shared text to be cut.
        String question = "「みず」 means what? " + "x".repeat(120);
        assertTrue(client.shouldOverrideUrlLoading(webview, "http://www.quizsite.example/study/share?pk=v1&description="
                + Uri.encode(question) + "&name=" + Uri.encode("Vocabulary & kanji")));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Vocabulary & kanji", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The 140-character "Q: " text is cut to 113, then a space and the 35-character study URL
        // built from pk v1 on the host without www are appended, giving 149 characters.
        assertEquals(("Q: " + question).substring(0, 113) + " http://quizsite.example/study/n5/v1", share.getStringExtra(Intent.EXTRA_TEXT));
        // A raw % that is not followed by hex digits must still come through as the literal 50%.
        assertTrue(client.shouldOverrideUrlLoading(webview, "http://www.quizsite.example/study/share?pk=v2&description=50%&name=Numbers"));
        assertEquals("Q: 50% http://quizsite.example/study/n5/v2", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Other site pages, such as the blog, are handed to an external viewer with ACTION_VIEW
        // instead of loading in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webview, "http://www.quizsite.example/blog/"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://www.quizsite.example/blog/", external.getDataString());

        // An appc link with a package id becomes a market link, and the install is reported to
        // AppC with the onBrowser tag, as its log line records.
        assertTrue(client.shouldOverrideUrlLoading(webview, "appc://details?id=net.garrario.android.nihongo2"));
        assertEquals("market://details?id=net.garrario.android.nihongo2", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("registCPI net.garrario.android.nihongo2 onBrowser", ShadowLog.getLogsForTag("AppC").get(0).msg);

        // An empty id opens the AppC app list screen with type pr_list instead.
        assertTrue(client.shouldOverrideUrlLoading(webview, "appc://details?id="));
        Intent appList = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCWebActivity.class.getName(), appList.getComponent().getClassName());
        assertEquals("pr_list", appList.getStringExtra("type"));

        // A fragment change on the start page stays in the WebView: it is not overridden and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webview, START + "#quiz-0"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With checkActivities on, startActivity fails when nothing installed resolves the intent,
        // so the market link reaches the not-supported toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webview, "market://details?id=net.garrario.android.smalllight"));
        assertEquals(activity.getString(R.string.msg_operation_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuGoesHomeOrToOtherApps() {
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // The order matters: the later clicks pick Home by index 0 and Other apps by index 1.
        assertEquals("Home", menu.getItem(0).getTitle());
        assertEquals("Other apps", menu.getItem(1).getTitle());

        // Moves off the start page first so that Home's reload of START can be seen.
        webview.loadUrl(START + "#quiz-1");
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(START, shadowOf(webview).getLastLoadedUrl());

        activity.onOptionsItemSelected(menu.getItem(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pr_list", intent.getStringExtra("type"));
    }

    @Test
    public void backKeyLeavesOnlyFromTheStartPages() {
        // From a result fragment, back is consumed and returns to START without finishing the
        // activity.
        webview.loadUrl(START + "#result-0");
        assertTrue(pressBack());
        assertEquals(START, shadowOf(webview).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // Study pages load in the WebView itself, without the JS bridge; pressing back brings the
        // bridge back.
        assertFalse(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://www.quizsite.example/study/n5/v1"));
        webview.loadUrl("http://www.quizsite.example/study/n5/v1");
        assertEquals(null, shadowOf(webview).getJavascriptInterface("__"));
        assertTrue(pressBack());
        assertTrue(shadowOf(webview).getJavascriptInterface("__") instanceof JsInterface);

        // On the category, menu and start pages back is not consumed and the URL stays put; by the
        // end the activity is finishing.
        for (String page : new String[] {START + "#categoryPage", START + "#menu-page", START}) {
            webview.loadUrl(page);
            pressBack();
            assertEquals(page, shadowOf(webview).getLastLoadedUrl());
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full down and up pair, and returns only whether the down event was consumed.
     */
    private boolean pressBack() {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return handled;
    }

    @Test
    public void longPressStartsTextSelection() {
        // The long press listener returns false, leaving the event unconsumed, and must log no
        // warning under the nihongonoki tag.
        assertFalse(shadowOf(webview).getOnLongClickListener().onLongClick(webview));
        assertTrue(ShadowLog.getLogsForTag("nihongonoki").stream().noneMatch(log -> log.type == Log.WARN));
    }

    @Test
    public void progressBarFollowsLoading() {
        ProgressBar bar = activity.findViewById(R.id.webview_pgbLoad);
        // Runs the same cycle twice, ending once with onPageFinished and once with
        // onReceivedError; either ending must hide the bar and reset it to 0.
        for (boolean fails : new boolean[] {false, true}) {
            shadowOf(webview).getWebViewClient().onPageStarted(webview, START, null);
            assertEquals(View.VISIBLE, bar.getVisibility());
            shadowOf(webview).getWebChromeClient().onProgressChanged(webview, 40);
            assertEquals(40, bar.getProgress());
            if (fails) {
                shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "host lookup", START);
            } else {
                shadowOf(webview).getWebViewClient().onPageFinished(webview, START);
            }
            assertEquals(View.INVISIBLE, bar.getVisibility());
            assertEquals(0, bar.getProgress());
        }
    }
}
