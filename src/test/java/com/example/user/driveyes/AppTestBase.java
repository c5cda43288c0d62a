package com.example.user.driveyes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.backend.BackendServer;
import com.example.user.driveyes.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against a fresh backend stand-in on 127.0.0.1, and drives it as a
 * user would: start, type, click, wait for the answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        // A new server for every test, stopped in stopBackend, so data one test writes never
        // reaches the next.
        server = BackendServer.start(0);
        // Set before any test builds an activity, so the app's first request already goes to this
        // test's server.
        System.setProperty("backend.url", server.url());
        // These static lists outlive a test in the same JVM; emptying them keeps one test's cached
        // rows out of the next.
        Utils.companies = new ArrayList<>();
        Utils.oximata = new ArrayList<>();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Lets the main looper run Ion's callbacks until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever the main looper has queued. Answers that arrive on other threads land
            // here only on a later pass, hence the loop.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition gets one last check after the deadline passes, and only then does the
            // test fail.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier and the callers have no checked exceptions, so an interrupt is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the launcher screen, logs in with the form and returns the MainActivity it opens. */
    protected MainActivity loginAs(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email_editText, email);
        type(login, R.id.login_pass_editText, password);
        login.findViewById(R.id.login_button).performClick();
        return startNext(login, MainActivity.class);
    }

    /** Waits for the activity that from starts next, and brings it up as Android would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // A one-slot array lets the lambda hand the intent out while staying effectively final.
        final Intent[] next = new Intent[1];
        // Each call takes the intent off Robolectric's queue, so it is kept here rather than asked
        // for twice.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName().equals(type.getName()));
        // Built from the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick fires the listener even on a disabled view, so this keeps tests from
        // pressing what a user couldn't.
        assertTrue("a user can't press a disabled view", view.isEnabled());
        view.performClick();
        // Lets the click's posted work, such as fragment transactions, run before the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in MainActivity's content frame. */
    protected static Fragment shown(MainActivity activity) {
        // Fragment commits are asynchronous; idling first makes the lookup see the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Waits until the newest dialog shows the given message, and returns that dialog. */
    protected static Dialog waitForDialog(String message) {
        final Dialog[] dialog = new Dialog[1];
        waitFor(() -> {
            // Only the newest dialog counts. An older one with the same text doesn't match once
            // another has opened.
            dialog[0] = ShadowDialog.getLatestDialog();
            if (dialog[0] == null || !dialog[0].isShowing()) return false;
            // Null for dialogs without a standard message view, which then never match.
            TextView text = dialog[0].findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
        return dialog[0];
    }

    /** Is a loading dialog still on screen? */
    protected static boolean loading() {
        // The shown list keeps dismissed dialogs too, so each one is asked whether it is still
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        return false;
    }

    protected static String latestToast() {
        // Null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }
}
