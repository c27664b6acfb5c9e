/*
 * Tests the JavaScript bridge that BrowserActivity registers under the name "__", calling its
 * methods directly from Java. AddonManager.reset is called before each launch. The default Locale
 * is restored after each test because two tests change it for the whole process. The checks cover
 * texts read from string resources, the language code chosen from the locale, the default app list
 * HTML, and the HTML snippets used on the result screen.
 */
package net.garrario.android.nihongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {
    /**
     * Captured when the test object is built, so tearDown can restore the locale that the tests
     * change.
     */
    private final Locale locale = Locale.getDefault();
    private BrowserActivity activity;
    private JsInterface bridge;

    @Before
    public void setUp() throws Exception {
        AddonManager.reset();
        activity = AppStart.launch();
        WebView webview = activity.findViewById(R.id.webview);
        bridge = (JsInterface) shadowOf(webview).getJavascriptInterface("__");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void textsComeFromTheStrings() {
        String[] texts = {bridge.title(), bridge.txtCorrect(), bridge.txtWrong(), bridge.txtNextQuiz(), bridge.txtResult(),
                          bridge.txtBackQuiz(), bridge.txtSendQuiz(), bridge.txtMenu(), bridge.resultTmpl()};
        // ids runs parallel to texts, so both arrays must keep the same order.
        int[] ids = {R.string.app_name, R.string.txt_correct, R.string.txt_wrond, R.string.txt_next_quiz, R.string.txt_result,
                     R.string.txt_back_quiz, R.string.txt_send_quiz, R.string.txt_menu, R.string.resultTmpl};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(activity.getString(ids[i]), texts[i]);
        }
        // The result template must keep both its ${correct} and ${total} placeholders.
        assertTrue(bridge.resultTmpl().contains("${correct}") && bridge.resultTmpl().contains("${total}"));
        // dataUrl ends with an empty ts= parameter.
        assertEquals("http://www.quizsite.example/study/jlpt/n5/data?ts=", bridge.dataUrl());
    }

    @Test
    public void languageFollowsTheLocale() {
        // Each case is language, country and expected code: Taiwan and Hong Kong give zh_tw,
        // mainland China gives zh_cn, and an unlisted language such as French falls back to en.
        String[][] cases = {{"ja", "JP", "ja"}, {"ko", "KR", "ko"}, {"zh", "TW", "zh_tw"}, {"zh", "HK", "zh_tw"},
                            {"zh", "CN", "zh_cn"}, {"fr", "FR", "en"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            assertEquals(c[0] + "_" + c[1], c[2], bridge.getLanguage());
        }
    }

    @Test
    public void defaultAppListFollowsLocaleAndSimejiOffer() {
        // The locale's language picks the translator app whose id ends in that language plus ja,
        // for example ko gives koja; every list opens with the Recommended apps divider.
        String[][] cases = {{"ko", "koja"}, {"zh", "zhja"}, {"en", "enja"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0]));
            String list = bridge.appList();
            assertTrue(list, list.startsWith("<li id='appList' data-role='list-divider' class='divider'>Recommended apps</li>"));
            assertTrue(list, list.contains("market://details?id=net.garrario.android.nihongonoki"));
            assertTrue(list, list.contains("market://details?id=net.garrario.android.translators.text." + c[1]));
        }
        // smalllight is listed by default; setting the Simeji flag in the preferences adds an appc
        // link for the Simeji IME.
        assertTrue(bridge.appList().contains("market://details?id=net.garrario.android.smalllight"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Prefs.Key._SHOULD_PROMOTE_SIMEJI, true).commit();
        assertTrue(bridge.appList().contains("appc://details?id=com.adamrocker.android.input.simeji"));
    }

    @Test
    public void resultSnippetsLinkTheRightApps() {
        // The trailing quote checks that the id ends there, so a longer id that starts with
        // nihongo2 would not match.
        assertTrue(bridge.resultMsg().contains("market://details?id=net.garrario.android.nihongo2'"));
        assertTrue(bridge.resultMsg().contains("res/app_nihongo2_round.png"));
        assertTrue(bridge.resPerfect().contains(">Perfect! Reward yourself with a game  </a>"));
        assertTrue(bridge.resEnjoyGame().contains(">Take a break with a game  </a>"));
        assertTrue(bridge.resTryJapaneseWords().contains("market://details?id=net.garrario.android.words_ja"));
        assertTrue(bridge.resTryJapaneseQuiz().contains("market://details?id=net.garrario.android.nihongonoki"));
        assertTrue(bridge.resVisitBlog().contains("http://www.quizsite.example/blog/"));

        // The paid and previous-level snippets point at nihongo1 and nihongo0, each with its own
        // round icon and link text.
        String paid = bridge.resTryPaidVersion();
        assertTrue(paid, paid.contains(">More JLPT N5 questions in the full version of app 1  </a>"));
        assertTrue(paid, paid.contains("market://details?id=net.garrario.android.nihongo1'") && paid.contains("res/app_nihongo1_round.png"));
        String prev = bridge.resTryPrevLevel();
        assertTrue(prev, prev.contains(">Review JLPT N6 with app 0  </a>"));
        assertTrue(prev, prev.contains("market://details?id=net.garrario.android.nihongo0'") && prev.contains("res/app_nihongo0_round.png"));
    }
}
