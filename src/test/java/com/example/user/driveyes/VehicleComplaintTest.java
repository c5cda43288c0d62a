/*
 * Covers the vehicle complaint form opened from the main menu. In the first test a plate is
 * searched and picked from the result list, the text fields are filled, the negative choice is
 * clicked and a photo is attached through a pick intent. Sending must then land on the
 * ShopFragment for that vehicle's company and branch. The second test checks that a blank field
 * keeps the complaint from being stored. It also checks that a vehicle complaint for an unknown
 * company and branch shows the plate_not_registered alert and stays on the form. Stored complaints
 * are read straight from the test server over HTTP.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.fragments.FormOximaFragment;
import com.example.user.driveyes.fragments.MainMenuFragment;
import com.example.user.driveyes.fragments.ShopFragment;
import com.example.user.driveyes.utils.Manager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

/** A vehicle complaint, from the main menu's vehicle button to the company's shop menu. */
public class VehicleComplaintTest extends AppTestBase {

    @Test
    public void searchPickSendLandsOnTheShop() {
        MainActivity main = openForm();
        // The search text "ικρ" is lower case while the plate is upper case. It must still give
        // two rows, and the one at index 1 must be ΙΚΡ-5678.
        pick(main, "ικρ", 2, 1, "ΙΚΡ-5678");
        fillForm(main);

        click(main, R.id.form_oxima_photo_button);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(View.VISIBLE, main.findViewById(R.id.form_oxima_image).getVisibility());

        click(main, R.id.form_oxima_button);
        waitFor(() -> shown(main) instanceof ShopFragment);
        Fragment shop = shown(main);
        // The shop's arguments carry the picked vehicle's company and branch ids, with the branch
        // address as the title.
        assertEquals("c1", shop.getArguments().getString("motherCompanyID"));
        assertEquals("b2", shop.getArguments().getString("branchID"));
        assertEquals("Λεωφόρος Κηφισίας 120", shop.getArguments().getString("title"));
        assertEquals("info@astikes.example", shop.getArguments().getString("companyemail"));
        assertEquals(View.GONE, shop.getView().findViewById(R.id.custom_sub_toolbar).getVisibility());
        // the complaint is stored, and the photo reaches it
        waitFor(() -> complaints(main).contains("Φρένα") && complaints(main).contains("/uploads/"));
    }

    @Test
    public void emptyFieldNoVehicleAndUnknownVehicle() {
        MainActivity main = openForm();
        // fill is the expected alert text for both missing-input cases below.
        String fill = main.getString(R.string.allert_fill_fields);
        // The form is filled but no vehicle has been picked yet, and that alone must bring up the
        // fill-fields alert.
        fillForm(main);
        click(main, R.id.form_oxima_button);
        dismiss(waitForDialog(fill));

        pick(main, "ΥΗΝ", 1, 0, "ΥΗΝ-4321");
        // Weather is blanked after the pick, so exactly one field is empty on this send.
        type(main, R.id.form_oxima_weather_editText, "");
        click(main, R.id.form_oxima_button);
        dismiss(waitForDialog(fill));
        // After the alert the send button must still be enabled, and no complaint titled Φρένα may
        // have reached the server.
        assertTrue(main.findViewById(R.id.form_oxima_button).isEnabled());
        assertFalse(complaints(main).contains("Φρένα"));

        // company and branch of no vehicle: the stand-in answers 404
        HashMap<String, String> contacts = new HashMap<>();
        contacts.put("phone", "2107654321");
        contacts.put("email", "info@fournos.example");
        // Calling Manager directly skips the form's pick step, so a company and branch pair that
        // no vehicle has can be sent. The form must stay shown afterwards.
        new Manager().postFormVehicle(main, "c2", "b3", "Τίτλος", "Κείμενο", null, "negative", "Ερμού 10",
                "Φούρνος Γεωργίου", "Βροχή", "08:30", "Ερμού", "", contacts, null);
        waitForDialog(main.getString(R.string.plate_not_registered));
        assertTrue(shown(main) instanceof FormOximaFragment);
    }

    private MainActivity openForm() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        waitFor(() -> shown(main) instanceof MainMenuFragment);
        click(main, R.id.main_vehicle_button);
        assertTrue(shown(main) instanceof FormOximaFragment);
        return main;
    }

    /** Types a part of a plate, waits for that many results and taps the one at index. */
    private static void pick(MainActivity main, String plate, int results, int index, String number) {
        type(main, R.id.form_oxima_search_editText, plate);
        RecyclerView list = main.findViewById(R.id.form_oxima_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == results);
        // Measuring and laying out the whole window gives the list a size, which it needs before
        // it creates row holders.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(index).itemView;
        assertEquals(number, ((TextView) row.findViewById(R.id.cardView_brand)).getText().toString());
        row.performClick();
        // The selected-vehicle text must begin with the picked plate number.
        assertTrue(((TextView) main.findViewById(R.id.form_oxima_vehicle_text)).getText().toString().startsWith(number));
    }

    private static void fillForm(MainActivity main) {
        type(main, R.id.form_oxima_title_editText, "Φρένα");
        type(main, R.id.form_oxima_body_editText, "Απότομο φρενάρισμα στη στάση.");
        type(main, R.id.form_oxima_weather_editText, "Βροχή");
        type(main, R.id.form_oxima_time_editText, "08:30");
        type(main, R.id.form_oxima_location_editText, "Κηφισίας");
        click(main, R.id.form_oxima_negative);
    }

    private static void dismiss(android.app.Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** maria's complaints as the stand-in keeps them. */
    private String complaints(MainActivity main) {
        // The token saved in the app's preferences authorises the read. If none is saved, the
        // empty default is sent.
        String token = main.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("token", "");
        // u1 is the logged-in account's id in the test data. The \A delimiter makes next() return
        // the whole response body as one piece of raw JSON text.
        try (InputStream in = new URL(server.url() + "/api/complaint?_id=u1&token=" + token).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
