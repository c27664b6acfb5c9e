/*
 * Runs the Screen test through JUnit from a plain main, and provides launch, which the other tests
 * share to build BrowserActivity and wait out its background startup work. launch drives the
 * activity through setup, then queues a marker task on AsyncTask's serial executor. Once that
 * marker runs, every task queued before it has finished, so idling the main looper then delivers
 * their results. Screen starts the local quiz site server on port 80 from stubs/quizsite and
 * prints the loaded URL, title, menu titles and any open dialog. It stops the server in finally
 * even if a step throws.
 */
package net.garrario.android.nihongo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import quizsite.QuizSiteServer;

/**
 * The start: launches BrowserActivity in Robolectric as Android would (create, start, resume),
 * with the quiz site stand-in up, and prints what the screen holds.
 * Run from the project's root: mvn -q test-compile exec:exec
 */
public class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed, so a calling build step can fail on it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the activity and lets the RemoteConfigTask that its onStart runs finish. */
    static BrowserActivity launch() throws InterruptedException {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in queue order, so this countdown fires only
        // after the task queued by onStart has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Waits at most 20 seconds; the boolean result is not checked, so launch goes on even if
        // the wait times out.
        done.await(20, TimeUnit.SECONDS);
        // Runs the callbacks that the finished task posted to the main thread, so their effects
        // are visible when launch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            QuizSiteServer server = new QuizSiteServer(Paths.get("stubs/quizsite"), 80);
            try {
                BrowserActivity activity = launch();
                WebView webview = activity.findViewById(R.id.webview);
                System.out.println("Page:   " + shadowOf(webview).getLastLoadedUrl());
                System.out.println("Title:  " + activity.getTitle());
                Menu menu = new RoboMenu(activity);
                activity.onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    System.out.println("Menu:   " + menu.getItem(i).getTitle());
                }
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // getLatestAlertDialog returns null when no dialog was created, and a dismissed
                // dialog is skipped.
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                            + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                            + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
                }
            } finally {
                server.stop();
            }
        }
    }
}
