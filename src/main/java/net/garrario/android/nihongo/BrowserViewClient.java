package net.garrario.android.nihongo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cayto.appc.sdk.android.AppC;
import jp.co.cayto.appc.sdk.android.AppCWebActivity;

public class BrowserViewClient extends WebViewClient {
    private final BrowserActivity activity;

    public BrowserViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    private String getUrlParam(String key, String url) {
        // Finds the first key=value that follows ? or & and URL-decodes the value as UTF-8. For
        // ?pk=12&description=Hi%20there, pk gives 12 and description gives Hi there, and a missing
        // key yields an empty string. The key is inserted into the regex unescaped.
        Pattern regex = Pattern.compile(String.format("[?&]%s=([^?&]*)", key));
        Matcher m = regex.matcher(url);
        if (m.find()) {
            String s = m.group(1);
            try {
                return URLDecoder.decode(s, "UTF-8");
            }
            catch (UnsupportedEncodingException ex) {}
            catch (IllegalArgumentException ex) { return s; }
        }
        return "";
    }

    private String createShareText(String url) {
        String pk = getUrlParam("pk", url);
        String desc = getUrlParam("description", url);
        String outStr = String.format("Q: %s", desc); 
        // The length limit also counts the "Q: " prefix. The cut text fills the first slot of
        // getShareTextFormat, and pk fills the second.
        if (outStr.length() > Prefs.MAX_SHARE_TEXT_LENGTH)
            outStr = outStr.substring(0, Prefs.MAX_SHARE_TEXT_LENGTH);
        return String.format(Reflector.getAppConfig().getShareTextFormat(), outStr, pk);
    }

    /**
     * Substring test that stops at the first hit; an empty array gives false.
     */
    private boolean strContainsOneOf(String[] stuffs, String str) {
        boolean result = false;
        for (String stuff : stuffs) {
            if (str.contains(stuff)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        boolean handled = false;
        Log.d(Prefs.LOG_TAG, "shouldOverrideUrlLoading: " + url);

        // Checked before the external-browser list. The share subject comes from the name
        // parameter and the share text from createShareText.
        if (url.startsWith("http://www.quizsite.example/study/share")) {
            Log.d(Prefs.LOG_TAG, "shold open with external browser: " + url);
            String shareText = createShareText(url);
            String subject = getUrlParam("name", url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            this.activity.startActivity(intent);
            handled = true;
        }
        else if (strContainsOneOf(Reflector.getAppConfig().getLinksShouldOpenInExtBrowser(), url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            try {
                this.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                Toast.makeText(this.activity, R.string.msg_operation_not_supported, Toast.LENGTH_SHORT ).show();
            }
            handled = true;
        }
        else if (url.startsWith("appc://")) {
            String packageName = getUrlParam("id", url);

            try
            {
                // A non-empty id is registered with the ad SDK under onBrowser before its package
                // page opens. An empty id, as in resEnjoyGame's fallback link, opens the SDK's app
                // list instead.
                if(!TextUtils.isEmpty(packageName)) {
                    AppC appC = new AppC(this.activity);
                    appC.registCPI(packageName, "onBrowser");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Utils.makeUriForPackage(packageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    this.activity.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(this.activity, AppCWebActivity.class);
                    intent.putExtra("type", "pr_list");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    this.activity.startActivity(intent);
                }
            }
            catch (Throwable th) {
                Toast.makeText(this.activity, R.string.msg_operation_not_supported, Toast.LENGTH_SHORT ).show();
            }
            finally {
                handled = true;
            }
        }
        else if (!url.startsWith("file:///android_asset/")) {
            webview.removeJavascriptInterface("__");
        }

        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides and resets the progress bar before the base handling.
        this.activity.onPageFinished();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // A load error hides the progress bar the same way a finished page does.
        this.activity.onPageFinished();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
