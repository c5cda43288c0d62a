/*
 * Checks the complaints tab after a login. The first test writes an image file, uploads it through
 * Manager.upload_image with the id "k1" and waits for the progress dialog to close and
 * Utils.oximata to fill. It then opens the tab, checks the single row and follows it to the
 * complaint screen and on to its company's ShopFragment. The second test logs in as an account
 * with no complaints and waits for the empty-list view. It then sets a ComplainmentAdapter on the
 * list directly to check which icon that adapter picks for a vehicle complaint.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.example.user.driveyes.adapters.ComplainmentAdapter;
import com.example.user.driveyes.fragments.ComplainmentFragment;
import com.example.user.driveyes.fragments.ShopFragment;
import com.example.user.driveyes.models.Complaint;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

/** The bottom navigation's complaints tab, one complaint with its photo, and its company. */
public class MyComplaintsTest extends AppTestBase {
    /**
     * Base64 text of the image bytes that the first test decodes and writes to a cache file before
     * uploading it.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Selects the complaints tab and returns the RecyclerView inside the shown fragment's view.
     * The adapter may not be set yet, so callers wait for it before reading rows.
     */
    private static RecyclerView openComplaints(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_complaints);
        return shown(main).getView().findViewById(R.id.list_recyclerview);
    }

    @Test
    public void complaintWithPhotoOpensItsCompany() throws IOException {
        MainActivity main = loginAs("maria@example.com", "maria123");
        File photo = new File(main.getCacheDir(), "k1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        new Manager().upload_image(main, photo.getPath(), "k1");
        // The dialog is captured right after the upload call, so the wait below tracks this
        // upload's own progress dialog and not a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing() && !Utils.oximata.isEmpty());

        RecyclerView list = openComplaints(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no row holders until it has a size. Laying it out in a 1080×1920
        // frame lets findViewHolderForAdapterPosition(0) return a holder instead of null.
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("10.12.2026", text(row, R.id.cardView_date_textView));
        assertEquals("Αστικές Συγκοινωνίες", text(row, R.id.cardView_more));
        ImageView icon = row.findViewById(R.id.cardView_image2);
        // getCreatedFromResId tells which drawable resource the adapter put in the icon view, here
        // the grey general icon for this row.
        assertEquals(R.drawable.geniko_grey, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row.performClick();

        assertTrue(shown(main) instanceof ComplainmentFragment);
        View screen = main.findViewById(R.id.content);
        assertEquals("10.12.2026 , 09:15:00", text(screen, R.id.complaint_date_textView));
        assertEquals("Πολύ καλή εξυπηρέτηση.", text(screen, R.id.complaint_body_textView));
        ImageView image = main.findViewById(R.id.complaint_image);
        // Glide may wrap the loaded image in a TransitionDrawable for its fade. Layer 1 of that
        // drawable is the new image, so it is unwrapped before the GlideDrawable check.
        waitFor(() -> {
            Drawable d = image.getDrawable();
            if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
            return d instanceof GlideDrawable;
        });

        main.findViewById(R.id.company_body_textView).performClick();
        assertTrue(shown(main) instanceof ShopFragment);
        // screen is the content container found before the row was clicked. The shop's texts are
        // looked up in that same container after the fragment swap.
        assertEquals("Αστικές Συγκοινωνίες", text(screen, R.id.shop_company_text));
        assertEquals("b1", shown(main).getArguments().getString("branchID"));
    }

    @Test
    public void noComplaintsShowsEmptyListText() {
        MainActivity main = loginAs("nikos@example.com", "nikos123");
        openComplaints(main);
        waitFor(() -> main.findViewById(R.id.empty_list).getVisibility() == View.VISIBLE);

        // the older adapter shows a complaint's icon by its type, on any row
        RecyclerView list = main.findViewById(R.id.list_recyclerview);
        // The complaint's category is "Όχημα", and the expected icon resource follows from that
        // category rather than from the row's position.
        list.setAdapter(new ComplainmentAdapter(Arrays.asList(
                new Complaint("2026-12-10T09:15:00", "Όχημα", "Λεωφορείο 12", "Άργησε.", null, "c1")), main));
        list.layout(0, 0, 1080, 1920);
        ImageView icon = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView_image2);
        assertEquals(R.drawable.oxhma, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
