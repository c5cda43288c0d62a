/*
 * Shows a thank-you screen with one button that clears every fragment on the back stack and opens
 * the main menu in the R.id.content container. onCreate reads company details from the arguments
 * with the same keys as the shop menu, and onAttach keeps the attaching context. Only the button
 * listener drives navigation.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.models.Company;

import java.util.ArrayList;

public class ThankyouFragment extends Fragment {



    ConstraintLayout driveyesButton;
    String title;
    String company;
    String companyName;
    String companyPhone;
    String companyEmail;
    String companyInfo;
    Context context;
    String motherCompanyID;
    String branchID;
    String imageUrl;
    ArrayList<Company> companies;
    RelativeLayout companyButton;
    RelativeLayout quizButton;

    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The cast requires the host to be a MainActivity.
            FragmentManager fragmentManager = ((MainActivity) getContext()).getSupportFragmentManager();
            if(view.getId()==R.id.main_driveyes_button2){

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment;
                fragment = new MainMenuFragment();
                // An empty Bundle; the menu gets no values from this screen.
                Bundle args = new Bundle();
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes all entries, so
                // Back from the new menu does not return here or to earlier screens. The pop is
                // queued before the commit below, so it runs first and leaves "mainMenu" as the
                // only entry.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.content, fragment);
                fragmentTransaction.addToBackStack("mainMenu");
                fragmentTransaction.commit();
            }
        }
    };

    public ThankyouFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each missing key falls back to "n/a"; with no arguments every field stays null.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "n/a");
            companyName=args.getString("companyName", "n/a");
            motherCompanyID=args.getString("motherCompanyID", "n/a");
            branchID=args.getString("branchID", "n/a");
            imageUrl=args.getString("imageUrl", "n/a");
            companyInfo=args.getString("companyInfo", "n/a");
            companyPhone=args.getString("companyPhone", "n/a");
            companyEmail=args.getString("companyemail", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        view = inflater.inflate(R.layout.fragment_thankyou, container, false);
        driveyesButton=view.findViewById(R.id.main_driveyes_button2);
        driveyesButton.setOnClickListener(buttonListener);



        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
