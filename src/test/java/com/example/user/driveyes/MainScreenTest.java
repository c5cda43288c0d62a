/*
 * Logs in once and checks MainActivity's frame: the vehicle list loaded into Utils.oximata, the
 * bottom tabs swapping fragments in the content frame, the toolbar up arrow returning to the menu,
 * a branch list's location request and its permission result, and the complaints tab's argument.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.example.user.driveyes.fragments.GallopLoginFragment;
import com.example.user.driveyes.fragments.ListFragment;
import com.example.user.driveyes.fragments.MainMenuFragment;
import com.example.user.driveyes.fragments.MoreFragment;
import com.example.user.driveyes.fragments.ProfilFragment;
import com.example.user.driveyes.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen's frame, tabs, up arrow, permission results and vehicle cache. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsUpArrowPermissionsAndVehicles() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        assertTrue(shown(main) instanceof MainMenuFragment);
        // The base class resets Utils.oximata to an empty list before each test, so three entries
        // come from this login's load.
        waitFor(() -> Utils.oximata.size() == 3);

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // setSelectedItemId runs the tab listener as a tap would; shown() idles so the swapped
        // fragment is in place.
        navigation.setSelectedItemId(R.id.navigation_profile);
        assertTrue(shown(main) instanceof ProfilFragment);
        navigation.setSelectedItemId(R.id.navigation_more);
        assertTrue(shown(main) instanceof MoreFragment);
        navigation.setSelectedItemId(R.id.navigation_search);
        assertTrue(shown(main) instanceof MainMenuFragment);

        // the survey screen turns the up arrow on; tapping it goes back to the menu
        click(main, R.id.main_menu_quiz_button);
        assertTrue(shown(main) instanceof GallopLoginFragment);
        Toolbar toolbar = main.findViewById(R.id.custom_sub_toolbar);
        // The up arrow is found by type among the toolbar's children, and every ImageButton there
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(shown(main) instanceof MainMenuFragment);

        // a company's branch list asks for the location with code 2; the answer reaches it
        ListFragment branches = new ListFragment();
        Bundle args = new Bundle();
        args.putString("parent", "companyList");
        args.putString("brand", "Αστικές Συγκοινωνίες");
        args.putString("companyId", "c1");
        branches.setArguments(args);
        // Committed onto the back stack under "companyList", as the company list does when a
        // company is tapped.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content, branches).addToBackStack("companyList").commit();
        shown(main);
        // Request code 2 is the one the branch list uses for the location permission.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting first and then delivering the result directly must lead to the prompt asking to
        // turn GPS on.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForDialog(main.getString(R.string.promt_gps));

        navigation.setSelectedItemId(R.id.navigation_complaints);
        // The complaints tab opens a fragment whose "parent" argument marks it as opened from the
        // bottom menu.
        assertEquals("menuMainBotComplainments", shown(main).getArguments().getString("parent"));
    }
}
