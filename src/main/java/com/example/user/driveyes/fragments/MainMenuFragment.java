/*
 * A main menu whose three buttons each open a screen in the activity's R.id.content container. One
 * shared click listener tells the buttons apart by view id. It builds the target fragment with a
 * "parent" argument, replaces the current fragment and adds the change to the back stack, so Back
 * returns to the menu. onCreate logs the stored user id and email.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.models.Company;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

import java.util.ArrayList;

public class MainMenuFragment extends Fragment {

    RelativeLayout companyButton, quizButton;
    ConstraintLayout vehicleButton;
    EditText searchEditText;
    Utils utils = new Utils();
    Manager manager = new Manager();
    ArrayList<Company> companies = new ArrayList<>();



    public MainMenuFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the private "preferences" file; with neither key stored, the logged text is
        // "n/a/n/a".
        SharedPreferences preferences = getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String debugg = preferences.getString("user_id" , "n/a") + "/" + preferences.getString("email" , "n/a");
        Log.d("user_info" , debugg);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main_menu_two, container, false);

        vehicleButton = rootView.findViewById(R.id.main_vehicle_button);
        quizButton = rootView.findViewById(R.id.main_menu_quiz_button);
        companyButton = rootView.findViewById(R.id.main_menu_company_button);
        // The vehicle, quiz and company buttons share one listener, which tells them apart by id.
        vehicleButton.setOnClickListener(buttonListener);
        quizButton.setOnClickListener(buttonListener);
        companyButton.setOnClickListener(buttonListener);



        return rootView;
    }

    View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The host must be MainActivity, since getContext() is cast to it to reach the
            // fragment manager.
            FragmentManager fragManager= ((MainActivity)getContext()).getSupportFragmentManager();

            switch (v.getId()){

                // loads the vehicle form fragment when clicking the vehicle button
                case R.id.main_vehicle_button:

                    // load fullscreen fragment

                    FragmentTransaction transactionCompany = fragManager.beginTransaction();

                    // The vehicle button opens a form fragment rather than a list, passing parent
                    // "menuMainVehicle" and a title string.
                    Fragment companyFragment = new FormOximaFragment();
                    Bundle bundle = new Bundle();
                    String title = "Όχημα";
                    String parent = "menuMainVehicle";
                    bundle.putString("title", title);
                    bundle.putString("parent", parent);
                    companyFragment.setArguments(bundle);

                    // replace swaps out the menu, and the back-stack entry lets Back bring it
                    // back.
                    transactionCompany.replace(R.id.content, companyFragment);
                    transactionCompany.addToBackStack("vehicleList");
                    transactionCompany.commit();

                    break;

                      case R.id.main_menu_quiz_button:
                          FragmentTransaction transactionGallop = fragManager.beginTransaction();

                          // The quiz button goes to the login fragment with parent "menuMainQuiz"
                          // rather than straight to a list.
                          Fragment galloupLoginFragment = new GallopLoginFragment();
                          Bundle bundle2 = new Bundle();
                          String parent2 ="menuMainQuiz";
                          bundle2.putString("parent", parent2);
                          galloupLoginFragment.setArguments(bundle2);
                          transactionGallop.replace(R.id.content, galloupLoginFragment);
                          transactionGallop.addToBackStack("mainMenu");
                          transactionGallop.commit();

                    break;

                // loads the company list when clicking the company button
                case R.id.main_menu_company_button:
                    FragmentTransaction transactionList = fragManager.beginTransaction();

                    // parent "menuMainCompany" is the value for which ListFragment loads companies
                    // and attaches the company search watcher.
                    Fragment listFragment = new ListFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("parent", "menuMainCompany");
                    listFragment.setArguments(bundle3);
                    transactionList.replace(R.id.content, listFragment);
                    transactionList.addToBackStack("mainMenu");
                    transactionList.commit();

                    break;



            }

        }
    };



}
