/*
 * Tests the start of the app: a stored session skipping the login form, login and its error
 * dialogs, forgot password, sign-up through the form or a social hand-over, the nickname
 * availability check and accepting the terms and privacy texts. Activities are built with
 * Robolectric, and the intent each one starts is taken from its shadow and used to build the next
 * activity, so flows continue as they would on a device. Outcomes are checked by waiting for the
 * newest dialog to show a given string resource, or through the BackendServer the base class
 * starts.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

/** Start, log in, forgot password, sign up (form, username check, terms, social). */
public class LoginSignupTest extends AppTestBase {

    /**
     * Resolves a string resource so assertions compare against the app's own messages.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Presses the positive button; the cast throws ClassCastException if the dialog isn't an
     * appcompat AlertDialog.
     */
    static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The launcher screen's sign-up link, and the SignupActivity it starts. */
    static ActivityController<SignupActivity> signupFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup_textView).performClick();
        // Read at once, without waiting, so the link must start SignupActivity synchronously on
        // click.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity so accept() can pause and resume the
        // form.
        return Robolectric.buildActivity(SignupActivity.class, next).setup();
    }

    /** Taps a box or its label, accepts the text that opens and comes back to the form. */
    static void accept(ActivityController<SignupActivity> signup, int id, String page) {
        // The signup form is paused while the web screen is in front and resumed after accept,
        // matching the lifecycle of coming back to it; the boxes being ticked afterwards is
        // checked in acceptedTermsAndPrivacyTickTheBoxes.
        signup.get().findViewById(id).performClick();
        WebViewActivity web = startNext(signup.get(), WebViewActivity.class);
        assertEquals("file:///android_asset/" + page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.accept_button).getVisibility());
        signup.pause();
        web.findViewById(R.id.accept_button).performClick();
        // Accepting must finish the web screen so the form is back on top.
        assertTrue(web.isFinishing());
        signup.resume();
    }

    /**
     * Name and surname are fixed; the other fields vary so a test can make exactly one check fail.
     */
    static void fill(Activity a, String nick, String email, String pass, String confirm) {
        type(a, R.id.name_editText, "Άννα");
        type(a, R.id.surname_editText, "Λάμπρου");
        type(a, R.id.nickname_editText, nick);
        type(a, R.id.email_editText, email);
        type(a, R.id.pass_editText, pass);
        type(a, R.id.pass_editText_confirm, confirm);
    }

    /**
     * click() asserts the button is enabled before pressing it.
     */
    static Dialog submit(Activity signup, int message) {
        click(signup, R.id.entrance_button);
        return waitForDialog(text(message));
    }

    @Test
    public void storedSessionGoesStraightToMain() {
        // commit() writes synchronously, so the flag is stored before LoginActivity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putString("loggedin", "loggedin").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        // Only create() is run: the stored flag makes LoginActivity finish and start MainActivity
        // before the form is shown.
        assertTrue(login.isFinishing());
        startNext(login, MainActivity.class);
    }

    @Test
    public void logInOpensMainAndStoresTheSession() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        // A successful login stores the string "loggedin" under the "loggedin" key.
        assertEquals("loggedin", main.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("loggedin", null));
    }

    @Test
    public void forgotPasswordSendsTheMail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email_editText, "nikos@example.com");
        click(login, R.id.forgot_pass_textView);
        // Asking for a reset first shows a confirmation; only its OK sends the request that leads
        // to the sent message.
        ok(waitForDialog(text(R.string.forgot_password_message)));
        waitForDialog(text(R.string.email_sended));
    }

    @Test
    public void signUpThenActivateAndLogIn() throws Exception {
        ActivityController<SignupActivity> c = signupFromLogin();
        SignupActivity signup = c.get();
        fill(signup, "anna", "anna@example.com", "anna123", "anna123");
        accept(c, R.id.terms_checkbox, "terms.html");
        accept(c, R.id.privacy_checkbox, "privacy.html");
        // OK on the check-email dialog returns the app to LoginActivity.
        ok(submit(signup, R.string.check_email));
        LoginActivity login = startNext(signup, LoginActivity.class);

        // Opening the activation link the backend issued for this email, with a 200 reply,
        // activates the account so the login that follows succeeds.
        HttpURLConnection link = (HttpURLConnection) new URL(server.activationLink("anna@example.com")).openConnection();
        assertEquals(200, link.getResponseCode());
        type(login, R.id.login_email_editText, "anna@example.com");
        type(login, R.id.login_pass_editText, "anna123");
        click(login, R.id.login_button);
        startNext(login, MainActivity.class);
    }

    /** Draws the field: does its underline show the colour? */
    static boolean tinted(EditText field, int color) {
        // Renders the field into an ARGB bitmap and scans every pixel, returning at the first
        // match; the field must already be laid out, because createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap picture = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(picture));
        // Masking with 0xffffff drops the alpha byte on both sides, so only red, green and blue
        // are compared.
        int rgb = field.getResources().getColor(color) & 0xffffff;
        for (int x = 0; x < picture.getWidth(); x++)
            for (int y = 0; y < picture.getHeight(); y++)
                if ((picture.getPixel(x, y) & 0xffffff) == rgb) return true;
        return false;
    }

    /**
     * Native graphics mode makes draw() paint real pixels, which tinted() needs to find the
     * underline colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheNicknameShowsIfItIsFree() {
        SignupActivity signup = signupFromLogin().get();
        EditText nick = signup.findViewById(R.id.nickname_editText);
        View email = signup.findViewById(R.id.email_editText);
        nick.setText("maria");
        // Focusing the nickname and then the email field means leaving the nickname, which starts
        // the check; the taken name "maria" turns it red, the free "anna" green.
        nick.requestFocus();
        email.requestFocus();
        waitFor(() -> tinted(nick, android.R.color.holo_red_light));
        nick.setText("anna");
        nick.requestFocus();
        email.requestFocus();
        waitFor(() -> tinted(nick, android.R.color.holo_green_light));

        // a check that can't reach the backend takes its loading dialog away
        server.stop();
        // With the server stopped, leaving the field again must end in the server error toast with
        // no ProgressDialog still showing.
        nick.requestFocus();
        email.requestFocus();
        waitFor(() -> text(R.string.server_error).equals(latestToast()));
        assertFalse(loading());
    }

    @Test
    public void acceptedTermsAndPrivacyTickTheBoxes() {
        ActivityController<SignupActivity> c = signupFromLogin();
        // Tapping the terms label, not the box, opens the same page, and both boxes end up ticked
        // after accepting.
        accept(c, R.id.terms_show_text, "terms.html");
        accept(c, R.id.privacy_checkbox, "privacy.html");
        assertTrue(((CheckBox) c.get().findViewById(R.id.terms_checkbox)).isChecked());
        assertTrue(((CheckBox) c.get().findViewById(R.id.privacy_checkbox)).isChecked());

        // the more screen only shows the text
        Intent more = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("parent", "more_privacy_activity");
        // Opened with parent "more_privacy_activity", the web screen loads the privacy page but
        // hides the accept button.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, more).setup().get();
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.accept_button).getVisibility());
    }

    @Test
    public void socialSignUpLogsInAtOnce() {
        // A social hand-over passes name, email, id and method as extras; the surname field is
        // filled from the last word of the name, here "Κάππας", and the password field is hidden.
        Intent social = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("name", "Γιάννης Κάππας").putExtra("email", "giannis@example.com")
                .putExtra("id", "g-42").putExtra("method", "google");
        ActivityController<SignupActivity> c = Robolectric.buildActivity(SignupActivity.class, social).setup();
        SignupActivity signup = c.get();
        assertEquals("Κάππας", ((TextView) signup.findViewById(R.id.surname_editText)).getText().toString());
        assertEquals(View.GONE, signup.findViewById(R.id.pass_editText).getVisibility());
        type(signup, R.id.nickname_editText, "giannis");
        accept(c, R.id.terms_checkbox, "terms.html");
        accept(c, R.id.privacy_checkbox, "privacy.html");
        // No password is filled, so a nickname and both accepted texts are enough to create the
        // account and open MainActivity.
        click(signup, R.id.entrance_button);
        startNext(signup, MainActivity.class);

        // the account exists now, so the same hand-over logs straight in
        startNext(Robolectric.buildActivity(SignupActivity.class, social).setup().get(), MainActivity.class);
    }

    @Test
    public void loginAndForgotPasswordErrors() {
        // A wrong password gives fail_login, a correct but not yet activated account gives
        // activate, and a reset for an unknown email gives check_later.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email_editText, "maria@example.com");
        type(login, R.id.login_pass_editText, "wrong");
        click(login, R.id.login_button);
        waitForDialog(text(R.string.fail_login));
        type(login, R.id.login_email_editText, "eleni@example.com");
        type(login, R.id.login_pass_editText, "eleni123");
        click(login, R.id.login_button);
        waitForDialog(text(R.string.activate));

        type(login, R.id.login_email_editText, "nobody@example.com");
        click(login, R.id.forgot_pass_textView);
        ok(waitForDialog(text(R.string.forgot_password_message)));
        waitForDialog(text(R.string.check_later));

        // With no active network, the login button must show the no-internet dialog.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(login, R.id.login_button);
        waitForDialog(text(R.string.no_internet_connection));
    }

    @Test
    public void signUpFormChecksInOrder() {
        // Each submit fixes only the fault just reported, so the sequence fixes the order of
        // checks: taken nickname, then empty fields, then password confirmation, then the boxes,
        // then the email format. The first fill has a taken nickname, bad email, mismatched
        // passwords and no boxes, yet only not_unique is shown.
        ActivityController<SignupActivity> c = signupFromLogin();
        SignupActivity signup = c.get();
        fill(signup, "maria", "not-an-email", "anna123", "other");
        submit(signup, R.string.not_unique);
        type(signup, R.id.nickname_editText, "anna");
        type(signup, R.id.surname_editText, "");
        submit(signup, R.string.allert_fill_fields);
        type(signup, R.id.surname_editText, "Λάμπρου");
        submit(signup, R.string.pass_confirm);
        type(signup, R.id.pass_editText_confirm, "anna123");
        submit(signup, R.string.checkbox);
        accept(c, R.id.terms_checkbox, "terms.html");
        accept(c, R.id.privacy_checkbox, "privacy.html");
        submit(signup, R.string.allert_email);
    }
}
