package com.example.user.driveyes;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.fragments.ListFragment;
import com.example.user.driveyes.fragments.MainMenuFragment;
import com.example.user.driveyes.fragments.MoreFragment;
import com.example.user.driveyes.fragments.ProfilFragment;
import com.example.user.driveyes.utils.Manager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts every screen after login in R.id.content; the bottom navigation switches between the main
 * menu, the user's complaints, the profile and the "more" screen.
 */
public class MainActivity extends AppCompatActivity {

    BottomNavigationView navigation;
    Manager manager = new Manager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // ON RECREATION THE FRAGMENT MANAGER RESTORES THE SHOWN SCREEN ITSELF, SO NEITHER THE
        // FIRST FRAGMENT NOR THE VEHICLE LOAD IS REPEATED.
        if (savedInstanceState == null) {
            // THE VEHICLES ARE CACHED ONCE, SO A COMPLAINT'S COMPANY CAN OPEN ITS SHOP
            manager.getAllVehicles(this);
            showFragment(new MainMenuFragment());
        }
    }

    /**
     * EVERY TAP BUILDS A NEW FRAGMENT, EVEN FOR THE TAB ALREADY SHOWN; RETURNING TRUE LETS THE
     * ITEM SHOW AS SELECTED.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_search:
                    showFragment(new MainMenuFragment());
                    return true;
                case R.id.navigation_complaints:
                    // ONLY THIS TAB PASSES ARGUMENTS TO ITS FRAGMENT.
                    Fragment listFragment = new ListFragment();
                    Bundle args = new Bundle();
                    args.putString("parent", "menuMainBotComplainments");
                    listFragment.setArguments(args);
                    showFragment(listFragment);
                    return true;
                case R.id.navigation_profile:
                    showFragment(new ProfilFragment());
                    return true;
                case R.id.navigation_more:
                    showFragment(new MoreFragment());
                    return true;
            }
            // AN UNKNOWN ITEM IS LEFT UNSELECTED AND NOTHING CHANGES.
            return false;
        }
    };

    // EACH TAB STARTS A NEW BACK STACK
    void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A NULL NAME WITH POP_BACK_STACK_INCLUSIVE EMPTIES THE WHOLE STACK, SO BACK FROM A TAB
        // NEVER RETURNS TO SCREENS OPENED UNDER ANOTHER TAB.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        // NOT ADDED TO THE BACK STACK: THE TAB SCREEN IS THE ROOT THAT BACK LEAVES FROM.
        fragmentTransaction.commit();
    }

    // THE UP ARROW THAT THE FRAGMENTS TURN ON GOES BACK ONE SCREEN
    @Override
    public boolean onSupportNavigateUp() {
        // WITH AN EMPTY BACK STACK THIS DOES NOTHING AND THE TAB SCREEN STAYS.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    // THE FRAGMENTS ASK FOR PERMISSIONS THROUGH THIS ACTIVITY, SO THE ANSWER IS HANDED ON TO THE ONE SHOWN
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ONLY THE FRAGMENT NOW IN R.id.content GETS THE RESULT; IT IS NULL BEFORE ANY SCREEN IS
        // SHOWN.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
