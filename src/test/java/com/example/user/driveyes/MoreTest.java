/*
 * Drives the more tab of MainActivity after a login: each test selects the tab through the bottom
 * navigation, then clicks its buttons and checks what follows. Signing out is checked through the
 * "loggedin" preference, the activity finishing and LoginActivity starting next. The page buttons
 * are checked through the Intent each one starts, the about buttons through the fragment shown and
 * its text, and the request form through its dialogs. The request test stops the test server part
 * way, so its last steps depend on the earlier sends having worked.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.user.driveyes.fragments.AboutBoxFragment;
import com.example.user.driveyes.fragments.AboutDriveyesFragment;
import com.example.user.driveyes.fragments.RequestFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/** The "more" tab signs out, opens the web pages, the about screens and sends a request. */
public class MoreTest extends AppTestBase {

    /**
     * Every test here starts from this helper. After selecting the tab it calls shown(main), as
     * each navigation step in these tests does, before any button of the tab is clicked.
     */
    MainActivity loginAndOpenMore() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        shown(main);
        return main;
    }

    @Test
    public void signOutLeadsToLoginForm() {
        MainActivity main = loginAndOpenMore();
        click(main, R.id.disconnect_button);
        // Signing out must remove the "loggedin" key: getString returns the given default null
        // only when the key is absent.
        assertNull(main.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("loggedin", null));
        assertTrue(main.isFinishing());
        LoginActivity login = startNext(main, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.login_button));
    }

    @Test
    public void pagesAboutScreensAndRequest() {
        MainActivity main = loginAndOpenMore();
        click(main, R.id.privacy_policy_button);
        // Each getNextStartedActivity call takes the next recorded intent, so the terms button's
        // intent below is read on its own and not mixed up with the privacy one.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("more_privacy_activity", page.getStringExtra("parent"));
        click(main, R.id.use_terms_button);
        assertEquals("more_terms_activity", shadowOf(main).getNextStartedActivity().getStringExtra("parent"));

        click(main, R.id.about_box_button);
        assertTrue(shown(main) instanceof AboutBoxFragment);
        assertEquals(main.getString(R.string.about_box_text), ((TextView) main.findViewById(R.id.about_textView)).getText().toString());
        // Navigating up leaves the about screen, so the next about button is on screen again
        // before it is clicked.
        main.onSupportNavigateUp();
        shown(main);
        click(main, R.id.about_driveyes_button);
        assertTrue(shown(main) instanceof AboutDriveyesFragment);
        assertEquals(main.getString(R.string.about_driveyes_text), ((TextView) main.findViewById(R.id.about_textView)).getText().toString());
        main.onSupportNavigateUp();
        shown(main);

        click(main, R.id.submit);
        assertTrue(shown(main) instanceof RequestFragment);
        type(main, R.id.request_editText, "Θέλω να προστεθεί η εταιρεία μου.");
        click(main, R.id.request_button);
        waitForDialog(main.getString(R.string.request_send));

        // a request that can't reach the backend takes its loading dialog away
        server.stop();
        // This is the second send of the same form. With the server stopped, it must end in the
        // server_error toast, and loading() must then report false.
        click(main, R.id.request_button);
        waitFor(() -> main.getString(R.string.server_error).equals(latestToast()));
        assertFalse(loading());
    }
}
