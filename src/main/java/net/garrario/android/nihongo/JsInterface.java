/*
 * Exposes string getters to JavaScript running in a WebView; only methods marked
 * @JavascriptInterface can be called from the page. Most return text either from the app's string
 * resources, through the held Context, or from the AppConfigBase instance loaded by Reflector,
 * which receives the Context for its own lookups. getLanguage maps the device locale onto a fixed
 * set of language codes that the page uses to choose its content.
 */
package net.garrario.android.nihongo;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.Locale;

/**
 * Methods exported here are available to javascript side.
 *
 */
public class JsInterface {
	private final Context context;
	/**
	 * Shared config object, taken once at construction from Reflector's cached instance.
	 */
	private final AppConfigBase config;
	
	JsInterface(Context context) {
		this.context = context;
		this.config = Reflector.getAppConfig();
	}
	
	@JavascriptInterface
	public String resTryNestLevel() {
		return config.resTryNestLevel(context);
	}
	
	@JavascriptInterface
	public String resTryPrevLevel() {
		return config.resTryPrevLevel(context);
	}
	
	@JavascriptInterface
	public String resTryJapaneseWords() {
		return config.resTryJapaneseWords(context);
	}
	
	@JavascriptInterface
	public String resTryPaidVersion() {
		return config.resTryPaidVersion(context);
	}
	
	@JavascriptInterface
	public String resTryJapaneseQuiz() {
		return config.resTryJapaneseQuiz(context);
	} 
	
	@JavascriptInterface
	public String resPerfect() {
		return config.resPerfect(context);
	}
	
	@JavascriptInterface
	public String resVisitBlog() {
		return config.resVisitBlog(context);
	}
	
	@JavascriptInterface
	public String resEnjoyGame() {
		return config.resEnjoyGame(context);
	}
	
	@JavascriptInterface
	public String getLanguage() {
		// Collapses the locale into one of five codes: ja, ko, zh_tw, zh_cn or en. Anything not
		// recognised falls back to en, so a French locale yields en.
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		if (lang == null) return "en";
		// Lowercasing with a fixed locale keeps the result independent of the device's own case
		// rules.
		lang = lang.toLowerCase(Locale.JAPAN);
		if (lang.startsWith("ja")) {
			lang = "ja";
		} else if (lang.startsWith("ko")) {
			lang = "ko";
		} else if (lang.startsWith("zh")) {
			// Taiwan and Hong Kong use traditional Chinese
			String country = locale.getCountry();
			// For example, zh with country TW or HK gives zh_tw, while zh with CN or with no
			// country gives zh_cn.
			if (country != null && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK"))) {
				lang = "zh_tw";
			} else {
				lang = "zh_cn";
			}
		} else {
			lang = "en";
		}
		return lang;
	}
	
	@JavascriptInterface
	public String dataUrl() {
		return config.getDataUriStr();
	}
	
	@JavascriptInterface
	public String title() {
		return context.getString(R.string.app_name);
	}
	
	@JavascriptInterface
	public String txtCorrect() {
		return context.getString(R.string.txt_correct);
	}
	
	@JavascriptInterface
	public String txtWrong() {
		return context.getString(R.string.txt_wrond);
	}
	
	@JavascriptInterface
	public String txtNextQuiz() {
		return context.getString(R.string.txt_next_quiz);
	}
	
	@JavascriptInterface
	public String txtResult() {
		return context.getString(R.string.txt_result);
	}
	
	@JavascriptInterface
	public String txtBackQuiz() {
		return context.getString(R.string.txt_back_quiz);
	}
	
	@JavascriptInterface
	public String txtSendQuiz() {
		return context.getString(R.string.txt_send_quiz);
	}
	
	@JavascriptInterface
	public String txtMenu() {
		return context.getString(R.string.txt_menu);
	}
	
	@JavascriptInterface
	public String resultTmpl() {
		return context.getString(R.string.resultTmpl);
	}
	
	@JavascriptInterface
	public String resultMsg() {
		return config.getResultMsg(context);
	}
	
	@JavascriptInterface
	public String appList() {
		return config.getAppList(context);
	}
}
