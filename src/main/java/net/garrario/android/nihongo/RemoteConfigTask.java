/*
 * Fetches a JSON configuration over HTTP on a background thread, stores its HTML fragments in the
 * default SharedPreferences and records through the app config whether the Japanese IME should be
 * promoted. The task is started with an Activity, which doInBackground passes back so that
 * onPostExecute, on the UI thread, can show a one-time install dialog based on that flag.
 * getContentString reads the response body through getContent, and Utils' defaulting getters parse
 * it.
 */
package net.garrario.android.nihongo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import jp.co.cayto.appc.sdk.android.AppC;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RemoteConfigTask extends AsyncTask<Activity, Void, Activity> {

	@Override
	protected Activity doInBackground(final Activity... activities) {
		// Only the first argument is used, so execute must be given at least one Activity.
		final Activity activity = activities[0];

		try {
			boolean simejiAvailableFlg = false; // Don't promote simeji unless the remote config allows it
			// 4 sec timeout
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 4 * 1000);  // Socket timeout in milliseconds  
			HttpConnectionParams.setConnectionTimeout(params, 4 * 1000);  // Connection timeout in milliseconds
			
			DefaultHttpClient client = new DefaultHttpClient(params);
			String url = Reflector.getAppConfig().getRemoteConfigUrl();
			HttpUriRequest method = new HttpGet(url);
			// The request carries the device language code, for example ja, as its Accept-Language
			// header.
			method.setHeader("Accept-Language", Locale.getDefault().getLanguage());
			HttpResponse response = client.execute(method);
			// Any status other than 200 skips parsing and leaves the flag false, which turns
			// promotion off.
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					String content = getContentString(response);
					JSONObject jsonObj = new JSONObject(content);
					// A missing simejiAvailable key counts as true, but a body that fails to parse
					// leaves the flag false. Missing HTML keys are stored as empty strings.
					simejiAvailableFlg = Utils.getBoolean("simejiAvailable", jsonObj, true); 
					String appListHtml = Utils.getString("appList", jsonObj, ""); 
					String enjoyGameHtml = Utils.getString("enjoyGame", jsonObj, ""); 
					String perfectHtml = Utils.getString("perfect", jsonObj, "");
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(Prefs.Key._APP_LIST_HTML, appListHtml);
					editor.putString(Prefs.Key._ENJOY_GAME_HTML, enjoyGameHtml);
					editor.putString(Prefs.Key._PERFECT_HTML, perfectHtml);
					// commit writes synchronously, which is acceptable here because this code runs
					// off the UI thread.
					editor.commit();
				} catch (Throwable ex) {
					Log.e(Prefs.LOG_TAG, ex.toString(), ex);
				}
			}
			client.getConnectionManager().shutdown();
			// Reached only when the request completes. A network error or timeout jumps to the
			// outer catch, which leaves the stored setting unchanged and also skips the shutdown
			// above.
			Reflector.getAppConfig().setShouldPromoteSimeji(activity, simejiAvailableFlg);
		} catch (Throwable tr) {
			Log.e(Prefs.LOG_TAG, tr.toString(), tr);
		}
		

		return activity;
	}

	@Override
	protected void onPostExecute(final Activity activity) {
		// Check if promote simeji is available
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The dialog is offered at most once, because the flag is set only when the promotion is
		// actually shown.
		boolean hasShownSimejiDlg = prefs.getBoolean(Prefs.Key._HAS_SHOWN_SHIMEJI_PROMOTE_DLG, false);
		if (!hasShownSimejiDlg) {
			SharedPreferences.Editor editor = prefs.edit();
			try {
				// Errors here are swallowed, but the finally block still commits. Since the flag
				// is put before the dialog is built, it is saved even if building or showing the
				// dialog throws.
				if (Reflector.getAppConfig().shouldPromoteSimeji(activity)) {
					editor.putBoolean(Prefs.Key._HAS_SHOWN_SHIMEJI_PROMOTE_DLG, true);
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setIcon(R.drawable.ic_simeji);
					dialog.setTitle(R.string.dlg_install_japanese_ime_tile);
					dialog.setMessage(R.string.dlg_install_japanese_ime_msg);
					dialog.setPositiveButton(R.string.btn_install, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Regist advertiser
								AppC appc = new AppC(activity);
								// JapaneseIME, Simeji japanese input method.
								appc.registCPI(Prefs.JAPANESE_IME_PACKAGE_ID, "JapaneseIME");
								
								Intent intent = new Intent(Intent.ACTION_VIEW, Utils.makeUriForPackage(Prefs.JAPANESE_IME_PACKAGE_ID));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
								activity.startActivity(intent);
							} catch (Throwable ex) {
								Toast.makeText(activity, R.string.msg_operation_not_supported, Toast.LENGTH_SHORT).show();
							}
						}
					});
					dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.create().show();
				}
			} catch (Throwable tr) {
				// ignore
			} finally {
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns null when the response has no entity.
	 */
	private InputStream getContent(HttpResponse resp)
			throws IllegalStateException, IOException {
		InputStream istream = null;
		HttpEntity entity = resp.getEntity();
		if (entity != null) {
			istream = entity.getContent();
		}

		return istream;
	}

	private String getContentString(HttpResponse resp)
			throws IllegalStateException, IOException {
		String s = null;
		InputStream istream = getContent(resp);
		if (istream != null) {
			try {
				String charset = "UTF-8";
				// Decodes as UTF-8 whatever charset the response declares. Each line gets the
				// platform separator appended, including the last, and the stream is closed even
				// if reading fails.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(istream, charset));
				StringBuilder strBuf = new StringBuilder();
				for (String b = reader.readLine(); b != null; b = reader
						.readLine()) {
					strBuf.append(b).append(Prefs.NEW_LINE);
				}
				s = strBuf.toString();
			} finally {
				istream.close();
			}
		}
		// The result is null when there was no body. The caller's JSONObject constructor then
		// throws, and the inner catch logs it.
		return s;
	}

}
