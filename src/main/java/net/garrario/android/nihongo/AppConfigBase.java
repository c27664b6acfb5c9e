package net.garrario.android.nihongo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public abstract class AppConfigBase {
    public abstract Integer getJlptLevel();

    /**
     * Maps the level to an app number in reverse: level 5 gives 1 and level 1 gives 5. A null
     * level throws NullPointerException here, because the Integer is unboxed.
     */
    public Integer getAppNum() { return (6 - getJlptLevel()); }

    /**
     * Level 5 yields the suffix 1, so the key ends in nihongo1; getRemoteConfigUrl passes this key
     * as its target parameter.
     */
    public String getKeyName() { return "android_appc_nihongo" + getAppNum().toString(); }

    public String getRemoteConfigUrl() { return "http://www.quizsite.example/study/remote/config?&target=" + getKeyName(); }

    /**
     * Returns false whenever the IME package is installed; otherwise it returns the stored
     * promotion flag, which reads as false until setShouldPromoteSimeji has written it.
     */
    @SuppressWarnings("deprecation")
    public boolean shouldPromoteSimeji(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean simejiInstalled = AddonManager.hasJapaneseImeInstalled(pm);
        if (simejiInstalled) {
            return false;
        }
        else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getBoolean(Prefs.Key._SHOULD_PROMOTE_SIMEJI, false);
        }
    }

    @SuppressWarnings("deprecation")
    public void setShouldPromoteSimeji(Context context, boolean simejiAvailableFlg) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(Prefs.Key._SHOULD_PROMOTE_SIMEJI, simejiAvailableFlg);
        // commit writes to disk before returning and blocks the calling thread while it does.
        editor.commit();
    }

    protected String makeTranslationAppLink(Context context) {
        String msg;
        String pkgNameSuffix;
        String imgUrl;
        String outStr;

        Locale locale = Locale.getDefault();
        // getLanguage returns only the language code, so regional variants such as Taiwan Chinese
        // still match the zh branch.
        String lang = locale.getLanguage();

        if (lang.startsWith("ko")) {
            pkgNameSuffix = "koja";
            msg = context.getString(R.string.app_translate_koja);
        }
        else if (lang.startsWith("zh")) {
            pkgNameSuffix = "zhja";
            msg = context.getString(R.string.app_translate_zhja);
        }
        else {
            pkgNameSuffix = "enja";
            msg = context.getString(R.string.app_translate_enja);
        }

        String pkgName = "net.garrario.android.translators.text." + pkgNameSuffix;
        String url = "market://details?id=" + pkgName;

        imgUrl = "res/app_translator_" + pkgNameSuffix +".png";

        outStr = "<li class='applink'>" +
                 "  <a href='" + url +"' target='_blank'>" +
                 "    <img src='"+ imgUrl + "' /> "+ msg +
                 "  </a></li>";

        return outStr;
    }

    protected String makeSimejiLink(Context context) {
        String msg;
        String pkgName;
        String url;
        String imgUrl;
        String outStr;

        if (shouldPromoteSimeji(context)) {
            msg = context.getString(R.string.app_simeji);
            pkgName = Prefs.JAPANESE_IME_PACKAGE_ID;
            url = "appc://details?id=" + pkgName;
            imgUrl = "res/app_simeji.png";

            outStr = "<li class='applink'>" +
                     "  <a href='" + url +"' target='_blank'>" +
                     "    <img src='"+ imgUrl + "' /> "+ msg +
                     "  </a></li>";
        }
        else {
            msg = context.getString(R.string.app_smalllight);
            pkgName = "net.garrario.android.smalllight";
            url = "market://details?id=" + pkgName;
            imgUrl = "res/app_smalllight.png";

            outStr = "<li class='applink'>" +
                     "  <a href='" + url +"' target='_blank'>" +
                     "    <img src='"+ imgUrl + "' /> "+ msg +
                     "  </a></li>";
        }
        return outStr;
    }

    /**
     * Returns the stored app-list HTML when it is non-empty. Only for null or empty does it
     * assemble the default list: a divider, the makeSimejiLink item, the quiz app item and the
     * makeTranslationAppLink item, in that order.
     */
    public String getAppList(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String appListStr = pref.getString(Prefs.Key._APP_LIST_HTML, null);
        if (TextUtils.isEmpty(appListStr)) {
            appListStr = "<li id='appList' data-role='list-divider' class='divider'>" + context.getString(R.string.msg_recommended_app) + "</li>"
                         + makeSimejiLink(context)
                         + "<li class='applink'>" +
                           "  <a href='market://details?id=net.garrario.android.nihongonoki' target='_blank'>" +
                           "    <img src='res/app_nihongonoki.png' /> "+ context.getString(R.string.app_japanese_quiz)+
                           "  </a></li>"
                         + makeTranslationAppLink(context);
        }
        return appListStr;
    }

    /**
     * The app number fills the %s, so level 5 gives Nihongo1/1.0.0; BrowserActivity appends this
     * tag to the WebView user agent only if the tag is not already there.
     */
    public String getExtUserAgentString() {
        return String.format("Nihongo%s/1.0.0 (JapaneseQuiz) ShareQuiz/1.0 ExtOpen/2.0 AppCLink/1.0", getAppNum());
    }

    /**
     * Loaded by BrowserActivity.loadStartPage; BrowserActivity's onKeyDown and onStart test URL
     * prefixes of this page to recognise the start page.
     */
    public String getInitialUrlStr() {
        return "file:///android_asset/www/index.html";
    }

    /**
     * Level 3 gives a path ending in /jlpt/n3/data with an open ts parameter, whose value is
     * whatever the caller appends.
     */
    public String getDataUriStr() {
        return "http://www.quizsite.example/study/jlpt/n" + getJlptLevel().toString() + "/data?ts=";
    }

    /**
     * Has two %s slots, which BrowserViewClient.createShareText fills with the truncated question
     * text and then the pk parameter; level 3 puts the segment n3 between them.
     */
    public String getShareTextFormat() {
        return "%s http://quizsite.example/study/n" + getJlptLevel().toString() + "/%s";
    }

    public String[] getLinksShouldOpenInExtBrowser() {
                return new String[] {"market://",
                                     "quizsite.example/blog",
                                     "quizsite.example/study/categories",
                                     "quizsite.example/study/jlpt/n5",
                                     "quizsite.example/study/jlpt/n4",
                                     "quizsite.example/study/jlpt/n3",
                                     "quizsite.example/study/jlpt/n2",
                                     "quizsite.example/study/jlpt/n1",
                                     "quizsite.example/study/words",
                };
    }

    /**
     * Read by BrowserActivity.initAd; a subclass returning false here stops the ad request.
     */
    public boolean shouldLoadAd() { return true; }

    /**
     * The result message is always the next-level promotion from resTryNestLevel.
     */
    public String getResultMsg(Context context) {
        return resTryNestLevel(context);
    }
    public String resEnjoyGame(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String html = pref.getString(Prefs.Key._ENJOY_GAME_HTML, null);
        if (TextUtils.isEmpty(html)) {
            String url = "appc://details?id=";
            html = "<span>" +
                   "  <a href='" + url + "' data-ajax='false'>" +context.getString(R.string.resEnjoyGame) + "  </a></span>" +
                   "<div>" +
                   "  <a href='" + url + "' data-ajax='false'>" +
                   "    <img src='res/app_game_round.png' alt='Icon' />" +
                   "  </a></div>";
        }
        return html;
    }
    /**
     * Same pattern as resEnjoyGame, with its own preference key and message string.
     */
    public String resPerfect(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String html = pref.getString(Prefs.Key._PERFECT_HTML, null);
        if (TextUtils.isEmpty(html)) {
            String url = "appc://details?id=";
            html = "<span>" +
                   "  <a href='" + url + "' data-ajax='false'>" +context.getString(R.string.resPerfect) + "  </a></span>" +
                   "<div>" +
                   "  <a href='" + url + "' data-ajax='false'>" +
                   "    <img src='res/app_game_round.png' alt='Icon' />" +
                   "  </a></div>";
        }
        return html;
    }
    public String resTryJapaneseWords(Context context) {
        String url = "market://details?id=net.garrario.android.words_ja";
        String out = "<span>" +
                     "  <a href='" + url + "' data-ajax='false'>" +context.getString(R.string.resTryJapaneseWords) + "  </a></span>" +
                     "<div>" +
                     "  <a href='" + url + "' data-ajax='false'>" +
                     "    <img src='res/app_words_ja_round.png' alt='Icon' />" +
                     "  </a></div>";
        return out;
    }
    public String resTryJapaneseQuiz(Context context) {
        String url = "market://details?id=net.garrario.android.nihongonoki";
        String out = "<span>" +
                     "  <a href='" + url + "' data-ajax='false'>" +context.getString(R.string.resTryJapaneseQuiz) + "  </a></span>" +
                     "<div>" +
                     "  <a href='" + url + "' data-ajax='false'>" +
                     "    <img src='res/app_nihongonoki_round.png' alt='Icon' />" +
                     "  </a></div>";
        return out;
    }
    /**
     * Reads the level from Reflector.getAppConfig() rather than from this instance.
     */
    public String resTryNestLevel(Context context) {
        AppConfigBase appConfig = Reflector.getAppConfig();
        // 7 minus the level is the app number of the next level down: level 5 gives 2, the app for
        // level 4. When the result is 5 (level 2 promoting level 1), the link targets the .paid
        // package.
        Integer num = 7 - appConfig.getJlptLevel();
        String url = "market://details?id=net.garrario.android.nihongo" + num.toString();
        if (num.equals(5))
            url = url + ".paid";

        String imgUrl = "res/app_nihongo" + num.toString()  + "_round.png";

        String out = "<span>" +
                     "  <a href='" + url + "' data-ajax='false'>" +context.getString(R.string.resTryNestLevel) + "  </a></span>" +
                     "<div>" +
                     "  <a href='" + url + "' data-ajax='false'>" +
                     "    <img src='" + imgUrl + "' alt='App Icon' />" +
                     "  </a></div>";

        return out;
    }
    /**
     * Links to this level's own app number, and the ${num} and ${jlpt} placeholders in the message
     * are replaced literally, so level 5 gives num 1 and jlpt 5. Only app number 5, which is level
     * 1, gets the .paid suffix.
     */
    public String resTryPaidVersion(Context context) {
        AppConfigBase appConfig = Reflector.getAppConfig();
        Integer num = appConfig.getAppNum();
        Integer jlpt = appConfig.getJlptLevel();
        String url = "market://details?id=net.garrario.android.nihongo" + num.toString();
        if (num.equals(5))
            url = url + ".paid";
        String imgUrl = "res/app_nihongo" + num.toString()  + "_round.png";

        String msg = context.getString(R.string.resTryPaidVersion);
        msg = msg.replace("${num}", num.toString()).replace("${jlpt}", jlpt.toString());

        String out = "<span>" +
                     "  <a href='" + url + "' data-ajax='false'>" +msg + "  </a></span>" +
                     "<div>" +
                     "  <a href='" + url + "' data-ajax='false'>" +
                     "    <img src='" + imgUrl + "' alt='App Icon' />" +
                     "  </a></div>";

        return out;
    }
    public String resTryPrevLevel(Context context) {
        AppConfigBase appConfig = Reflector.getAppConfig();
        // Targets the app for the next higher JLPT number: level 4 gives num 1 and jlpt 5, which
        // is the level 5 app.
        Integer num = 5 - appConfig.getJlptLevel();
        Integer jlpt = appConfig.getJlptLevel() + 1;
        String url = "market://details?id=net.garrario.android.nihongo" + num.toString();
        if (num.equals(5))
            url = url + ".paid";

        String imgUrl = "res/app_nihongo" + num.toString()  + "_round.png";
        String msg = context.getString(R.string.resTryPrevLevel);
        msg = msg.replace("${num}", num.toString()).replace("${jlpt}", jlpt.toString());
        String out = "<span>" +
                     "  <a href='" + url + "' data-ajax='false'>" +msg + "  </a></span>" +
                     "<div>" +
                     "  <a href='" + url + "' data-ajax='false'>" +
                     "    <img src='" + imgUrl + "' alt='App Icon' />" +
                     "  </a></div>";

        return out;
    }
    /**
     * The blog URL contains an entry from getLinksShouldOpenInExtBrowser, so tapping it leaves the
     * WebView.
     */
    public String resVisitBlog(Context context) {
        String url = "http://www.quizsite.example/blog/";
        String out = "<span>" +
                     "  <a href='" + url + "' data-ajax='false'>" +context.getString(R.string.resVisitBlog) + "  </a></span>" +
                     "<div>" +
                     "  <a href='" + url + "' data-ajax='false'>" +
                     "    <img src='res/app_nihongonoki_round.png' alt='Icon' />" +
                     "  </a></div>";
        return out;
    }
}
