/*
 * Exercises the profile tab: reading the logged-in user's name, surname and username, editing them
 * in a dialog, changing the password, and changing the photo picked from a content URI. Each
 * change is checked first by the dialog text it shows. Where it should persist, the tab is opened
 * again and the values are read back. The last test also uses the more tab's request form to check
 * that an empty request is refused with one alert and no extra dialog.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The profile tab shows, edits and re-reads the user, changes the password and the photo. */
public class ProfileTest extends AppTestBase {

    /**
     * Selects the profile tab and waits until the username field is no longer empty, taken as the
     * sign that the profile data has been applied. Returns the fragment's view for text lookups.
     */
    static View openProfile(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        View view = shown(main).getView();
        waitFor(() -> text(view, R.id.profile_username_textView).length() > 0);
        return view;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks one of the profile's buttons, fills the dialog it opens and presses its positive button. */
    static void fillDialog(MainActivity main, int button, int[] fields, String... values) {
        click(main, button);
        // The dialog is taken as the latest one shown, so this must run right after the button
        // opens it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // fields and values are paired by index. values needs at least as many entries as fields,
        // or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsAndEditsProfile() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        View view = openProfile(main);
        assertEquals("Μαρία", text(view, R.id.profile_name_textView));
        assertEquals("Παπαδοπούλου", text(view, R.id.profile_surname_textView));
        assertEquals("maria", text(view, R.id.profile_username_textView));

        // All three fields get new values, so reading them back on the next visit shows that each
        // one was sent and kept.
        fillDialog(main, R.id.profile_edit_button,
                new int[]{R.id.edit_name_editText, R.id.edit_surname_editText, R.id.edit_username_editText},
                "Μαίρη", "Παππά", "mairi");
        waitForDialog(main.getString(R.string.change_info_success));
        // saved: a new visit of the tab reads them back
        View again = openProfile(main);
        assertEquals("mairi", text(again, R.id.profile_username_textView));
        assertEquals("Μαίρη", text(again, R.id.profile_name_textView));
        assertEquals("Παππά", text(again, R.id.profile_surname_textView));
    }

    @Test
    public void changesPassword() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        openProfile(main);
        fillDialog(main, R.id.profile_change_pass_button,
                new int[]{R.id.old_pass_editText, R.id.new_pass_editText}, "maria123", "maria456");
        waitForDialog(main.getString(R.string.change_pass_success));
    }

    @Test
    public void changesPhoto() throws Exception {
        MainActivity main = loginAs("maria@example.com", "maria123");
        openProfile(main);
        // Any content URI works here, as long as the shadow content resolver has a stream
        // registered for it. The bytes come from the app's happy.png file, read relative to the
        // working directory, so the test must run from the module root.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/happy.png"))));

        click(main, R.id.profile_change_photo_button);
        // The photo button starts a pick activity for a result. The test answers it itself with
        // RESULT_OK and the URI as the result's data.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        waitForDialog(main.getString(R.string.change_info_success));
        // uploaded: a new visit of the tab loads it from the backend
        ImageView photo = openProfile(main).findViewById(R.id.profile_image);
        waitFor(() -> {
            Drawable d = photo.getDrawable();
            if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
            return d instanceof GlideDrawable;
        });

        // offline, the photo isn't sent: the user is told, and the loading dialog goes
        Uri offline = Uri.parse("content://media/external/images/media/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(offline,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/happy.png"))));
        // Clearing the active network info takes the app offline. A new URI with its own stream is
        // registered for this pick rather than reusing the first.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.profile_change_photo_button);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(offline));
        waitForDialog(main.getString(R.string.no_internet_connection));
        // loading() being false after the alert shows that the offline path also dismissed the
        // loading dialog.
        assertFalse(loading());
    }

    @Test
    public void wrongOldPasswordAndEmptyRequest() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        openProfile(main);
        fillDialog(main, R.id.profile_change_pass_button,
                new int[]{R.id.old_pass_editText, R.id.new_pass_editText}, "wrong", "maria456");
        waitForDialog(main.getString(R.string.error_wrong_old_pass));

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        shown(main);
        click(main, R.id.submit);
        // The dialog count is taken just before the click. Exactly one new dialog must appear, the
        // fill-fields alert.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        click(main, R.id.request_button);
        // post_request would also have shown its progress dialog
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
        waitForDialog(main.getString(R.string.allert_fill_fields));
    }
}
