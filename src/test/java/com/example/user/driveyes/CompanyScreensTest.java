/*
 * Drives the company screens end to end through MainActivity after a real login against the
 * BackendServer the base class starts: the company list and its search, a company's branches with
 * distances, a branch's ShopFragment, and from there its info, comment forms, contact, news and
 * products. The list helpers find the shared list_recyclerview, wait until its adapter holds an
 * expected row count, then force a layout so row view holders exist before rows are read or
 * tapped. Form tests check what was posted by reading the account's complaints back from the
 * backend over HTTP; the backend starts with one, so a newly sent complaint is expected at index
 * 1. The main field is set only by companies(), so companies() or shop() must run before any
 * helper that reads it.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.fragments.CompanyContactFragment;
import com.example.user.driveyes.fragments.CompanyInfoFragment;
import com.example.user.driveyes.fragments.FormEmployeeFragment;
import com.example.user.driveyes.fragments.FormGeneralFragment;
import com.example.user.driveyes.fragments.FormProionFragment;
import com.example.user.driveyes.fragments.ItemViewFragment;
import com.example.user.driveyes.fragments.MainMenuFragment;
import com.example.user.driveyes.fragments.ShopFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

/**
 * Companies, branches, a branch's menu, its info and forms, contact, news and products,
 * run from the app's start against the backend stand-in.
 */
public class CompanyScreensTest extends AppTestBase {
    /**
     * Application context, used for permissions, the location service, string resources, the app's
     * shared preferences and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until companies() logs in; every helper below that reads it throws NullPointerException
     * if called earlier.
     */
    private MainActivity main;

    /** Logs maria in where location is allowed and known (at branch b1), then opens the companies. */
    private RecyclerView companies() {
        // Permission and a last known fix must both be in place before login, because the branch
        // list measures its distances from this fix; job9 expects the first branch of the first
        // company to show 0.0 km from it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("passive");
        here.setLatitude(37.9755);
        here.setLongitude(23.7348);
        // Robolectric's shadow LocationManager hands this fix back to any lookup of the "passive"
        // provider's last location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("passive", here);
        main = loginAs("maria@example.com", "maria123");
        click(main, R.id.main_menu_company_button);
        // With no search text, three company rows are expected.
        return list(3);
    }

    /** Company row company, then branch row branch of its branches: that branch's ShopFragment. */
    private void shop(int company, int branches, int branch) {
        // Arguments are adapter positions plus the branch count to wait for: shop(0, 2, 0) taps
        // the first company, waits for exactly 2 branch rows, then taps the first of them.
        tap(companies(), company);
        tap(list(branches), branch);
        assertTrue(shown(main) instanceof ShopFragment);
    }

    /**
     * Waits for exactly rows items, so a list that settles on another count times out after 10 s
     * instead of passing. Measuring and laying out at a fixed 1080×1920 binds view holders for the
     * rows that fit on screen, which findViewHolderForAdapterPosition needs; a row that doesn't
     * fit would still come back null.
     */
    private RecyclerView list(int rows) {
        waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.list_recyclerview);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        // Looked up again because the view found inside the waiting lambda isn't visible out here.
        RecyclerView list = main.findViewById(R.id.list_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Idling the main looper after the click lets the fragment transaction the row starts run
     * before the caller checks what is shown. A row with no bound holder makes this throw
     * NullPointerException.
     */
    private void tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView inside one bound row, so ids repeated in every row stay unambiguous.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole activity, so the id must be unique among the views currently attached.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Calls onSupportNavigateUp directly, as the toolbar arrow would, then idles so the back stack
     * pop has finished before the next step.
     */
    private void up() {
        main.onSupportNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The empty_list view turning visible is how these screens signal a list with zero rows.
     */
    private void waitForEmptyList() {
        waitFor(() -> main.findViewById(R.id.empty_list).getVisibility() == View.VISIBLE);
    }

    /**
     * Dismissing the fill-fields alert means a later waitForDialog for the same message won't
     * match this old dialog, since waitForDialog requires the newest dialog to be showing.
     */
    private void sendEmpty(int button) {
        click(main, button);
        waitForDialog(app.getString(R.string.allert_fill_fields)).dismiss();
    }

    /** maria's complaints as the stand-in holds them. */
    private JsonArray complaints() {
        // Reuses the session token the app saved in its "preferences" file at login, so the query
        // runs as the logged-in account.
        String token = app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("token", "");
        // Asks the backend's complaint endpoint for user u1 and keeps the "data" array of the JSON
        // reply.
        String json = new String(get(server.url() + "/api/complaint?_id=u1&token=" + token));
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("data");
    }

    /**
     * Blocking GET on the test thread; I/O failures are rethrown unchecked so the helper can be
     * called from inside waitFor lambdas.
     */
    private static byte[] get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Polls because the app's upload may finish after the click; two entries means the one the
     * backend started with plus the one just sent.
     */
    private JsonObject newComplaint() {
        waitFor(() -> complaints().size() == 2);
        return complaints().get(1).getAsJsonObject();
    }

    /**
     * Throws NullPointerException when the key is absent from the complaint.
     */
    private static String field(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /**
     * After OK on the thanks dialog the app must land on the main menu with the back stack
     * emptied, not on the form or the shop.
     */
    private void okThanks() {
        AlertDialog thanks = (AlertDialog) waitForDialog(app.getString(R.string.thnx));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(main) instanceof MainMenuFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Company search narrows the list by text and clearing it restores all three rows; branch rows
     * show address, department and a distance formatted as one decimal plus " km".
     */
    @Test
    public void job9_companiesAndSearch_branchesWithDistanceAndSearch_branchMenu() {
        RecyclerView list = companies();
        assertEquals("Εταιρείες", text(R.id.toolbar_title));
        assertEquals("Αστικές Συγκοινωνίες", text(list, 0, R.id.cardView_brand));
        assertEquals("Συγκοινωνίες", text(list, 0, R.id.cardView_more));
        type(main, R.id.search_editText, "φούρνος");
        assertEquals("Φούρνος Γεωργίου", text(list(1), 0, R.id.cardView_brand));
        type(main, R.id.search_editText, "");

        // list(3) first waits for the cleared search to bring all three rows back, so the tap hits
        // the full list.
        tap(list(3), 0);
        list = list(2);
        assertEquals("Αστικές Συγκοινωνίες", text(R.id.toolbar_title));
        assertEquals("Πλατεία Συντάγματος 1", text(list, 0, R.id.cardView_brand));
        assertEquals("Κεντρικός σταθμός", text(list, 0, R.id.cardView_tmima));
        assertEquals("0.0 km", text(list, 0, R.id.cardView_more));
        assertEquals("Λεωφόρος Κηφισίας 120", text(list, 1, R.id.cardView_brand));
        String far = text(list, 1, R.id.cardView_more);
        // The second branch must show a real, non-zero distance in the same format, e.g. "3.4 km".
        assertTrue(far, far.matches("\\d+\\.\\d km") && !far.equals("0.0 km"));
        type(main, R.id.search_editText, "κηφισίας");
        list = list(1);
        assertEquals("Λεωφόρος Κηφισίας 120", text(list, 0, R.id.cardView_brand));
        // Filtering keeps that branch's distance unchanged, so the value belongs to the branch and
        // not to its row position.
        assertEquals(far, text(list, 0, R.id.cardView_more));

        tap(list, 0);
        assertTrue(shown(main) instanceof ShopFragment);
        assertEquals("Αστικές Συγκοινωνίες", text(R.id.shop_company_text));
    }

    /**
     * Sends a general comment with a gallery photo; the picker is answered by calling
     * onActivityResult directly with request code 1 and a content URI.
     */
    @Test
    public void job10_companyInfo_generalCommentWithGalleryPhoto() {
        shop(0, 2, 0);
        click(main, R.id.shop_general_button);
        assertTrue(shown(main) instanceof CompanyInfoFragment);
        assertEquals("Αστικές Συγκοινωνίες", text(R.id.company_info_name_text));
        click(main, R.id.company_info_general_button);
        FormGeneralFragment form = (FormGeneralFragment) shown(main);

        click(main, R.id.form_general_image);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Robolectric's content resolver serves these bytes for the URI, so the test can later
        // compare the upload byte for byte.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));

        type(main, R.id.form_general_body_editText, "Καθαροί συρμοί.");
        click(main, R.id.negative_general);
        // Both a rating choice and body text are set, so the form has nothing empty when sent.
        click(main, R.id.form_general_button);

        JsonObject sent = newComplaint();
        assertEquals("Γενικό σχόλιο", field(sent, "category"));
        assertEquals("Καθαροί συρμοί.", field(sent, "description"));
        assertEquals("c1", field(sent, "CompanyID"));
        // The image URL can be filled in later than the other fields, hence the separate wait
        // before downloading it.
        waitFor(() -> !field(complaints().get(1).getAsJsonObject(), "image").isEmpty());
        assertArrayEquals(photo, get(field(complaints().get(1).getAsJsonObject(), "image")));
    }

    /**
     * The second company has a single branch; the employee name typed in the form is sent as the
     * complaint's title.
     */
    @Test
    public void job11_employeeComment() {
        shop(1, 1, 0);
        click(main, R.id.shop_general_button);
        click(main, R.id.company_info_employee_button);
        assertTrue(shown(main) instanceof FormEmployeeFragment);
        assertEquals("Φούρνος Γεωργίου", text(R.id.form2_branch_text));
        type(main, R.id.form2_employee_editText, "Γιώργος");
        type(main, R.id.form2_body_editText, "Πολύ ευγενικός.");
        click(main, R.id.positive_emp);
        click(main, R.id.form2_button);

        // Waiting for the thanks dialog first means the send has been answered before the backend
        // is queried.
        waitForDialog(app.getString(R.string.thnx));
        JsonObject sent = newComplaint();
        assertEquals("Σχόλιο υπαλλήλου", field(sent, "category"));
        assertEquals("Γιώργος", field(sent, "title"));
        assertEquals("c2", field(sent, "CompanyID"));
    }

    /**
     * After checking the contact fields, going up returns to the branch's shop, where the info
     * button opens the company's about text.
     */
    @Test
    public void job12_contactShowsThePhoneAndEmail_infoTheAbout() {
        shop(0, 2, 0);
        click(main, R.id.shop_contact_button);
        assertTrue(shown(main) instanceof CompanyContactFragment);
        assertEquals("Επικοινωνία", text(R.id.toolbar_title));
        assertEquals("Αστικές Συγκοινωνίες", text(R.id.contact_company_text));
        assertEquals("2101234567", text(R.id.contact_phone_text));
        assertEquals("info@astikes.example", text(R.id.contact_email_text));

        up();
        click(main, R.id.shop_general_button);
        assertEquals("Δημόσιες συγκοινωνίες της πόλης.", text(R.id.company_info_text));
    }

    /**
     * The news item body is rendered from markup: its text is compared trimmed, and it must carry
     * exactly one StyleSpan.
     */
    @Test
    public void job13_newsListAndOneItem() {
        shop(0, 2, 0);
        click(main, R.id.shop_nea_button);
        RecyclerView list = list(2);
        assertEquals("Νέα", text(R.id.toolbar_title));
        assertEquals("Στάση εργασίας", text(list, 1, R.id.cardView_brand));
        tap(list, 0);

        assertTrue(shown(main) instanceof ItemViewFragment);
        assertEquals("Νέα δρομολόγια", text(R.id.item_view_title));
        TextView body = main.findViewById(R.id.item_view_body);
        assertEquals("Από τη Δευτέρα νέα δρομολόγια.", body.getText().toString().trim());
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), StyleSpan.class).length);
        // A non-null drawable shows the item's image was loaded into the view.
        assertNotNull(((ImageView) main.findViewById(R.id.item_view_image)).getDrawable());
    }

    /**
     * Tapping the second product opens its rating form; the product name is sent as the title.
     */
    @Test
    public void job14_productsListAndStarRating() {
        shop(1, 1, 0);
        click(main, R.id.shop_proionta_button);
        RecyclerView list = list(2);
        assertEquals("Προϊόντα", text(R.id.toolbar_title));
        tap(list, 1);

        assertTrue(shown(main) instanceof FormProionFragment);
        assertEquals("Κουλούρι Θεσσαλονίκης", text(R.id.form_proion_name_text));
        assertEquals("Φρέσκο κάθε πρωί", text(R.id.form_proion_description_text).trim());
        ((RatingBar) main.findViewById(R.id.form_proion_ratingBar)).setRating(4);
        type(main, R.id.form_proion_body_editText, "Νόστιμο.");
        click(main, R.id.form_proion_button);

        // Must run before newComplaint so the thanks dialog and return to the menu are checked
        // first.
        okThanks();
        JsonObject sent = newComplaint();
        assertEquals("Προϊόν", field(sent, "category"));
        assertEquals("Κουλούρι Θεσσαλονίκης", field(sent, "title"));
        assertEquals("Νόστιμο.", field(sent, "description"));
        assertEquals("c2", field(sent, "CompanyID"));
    }

    /**
     * Searches with no match, branches with no products or news, and forms sent with the body left
     * empty; none of the failed sends may reach the backend.
     */
    @Test
    public void emptySearchNewsAndProducts_andFormsWithAnEmptyField() {
        companies();
        type(main, R.id.search_editText, "xyz");
        list(0);
        waitForEmptyList();
        type(main, R.id.search_editText, "");
        list(3);
        // Clearing the search must hide the empty view again once the three rows return.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.empty_list).getVisibility());

        // c1 / b1 has no products
        tap(list(3), 0);
        // First company, first branch: the products list there must end up empty.
        tap(list(2), 0);
        click(main, R.id.shop_proionta_button);
        waitForEmptyList();
        up();
        click(main, R.id.shop_general_button);
        click(main, R.id.company_info_general_button);
        // Only a rating choice is made, so the body stays empty and the form must refuse to send.
        click(main, R.id.positive_general);
        sendEmpty(R.id.form_general_button);
        // Up returns from the general form to the company info screen.
        up();
        click(main, R.id.company_info_employee_button);
        type(main, R.id.form2_employee_editText, "Γιώργος");
        click(main, R.id.positive_emp);
        sendEmpty(R.id.form2_button);

        // c2 / b3 has no news
        for (int i = 0; i < 4; i++) up();
        // Four ups went employee form, info, shop, branches, back to the company list; now the
        // second company and its only branch.
        tap(list(3), 1);
        tap(list(1), 0);
        click(main, R.id.shop_nea_button);
        waitForEmptyList();
        up();
        click(main, R.id.shop_proionta_button);
        // Only the rating is set, again leaving the body empty.
        tap(list(2), 0);
        ((RatingBar) main.findViewById(R.id.form_proion_ratingBar)).setRating(3);
        sendEmpty(R.id.form_proion_button);

        // One complaint means only the one the backend started with: none of the three empty sends
        // was posted.
        assertEquals(1, complaints().size());
    }
}
