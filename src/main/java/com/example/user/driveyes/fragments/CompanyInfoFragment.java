/*
 * Shows a company's name and info text from its arguments and opens one of two forms about it.
 * onCreate copies seven strings out of the bundle. onCreateView shows two of them and attaches one
 * shared listener to both buttons. That listener picks the form by the clicked view's id and packs
 * the title, company name, category, branch and the two IDs into a new bundle. It then replaces
 * the content container with the form and records the step on the back stack.
 */
package com.example.user.driveyes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;

/**
 * A company's info as ShopFragment hands it over, with the two forms about it: the general
 * comment and the employee comment.
 */
public class CompanyInfoFragment extends Fragment {

    /**
     * Each defaults to "n/a" when its key is missing, and all stay null with no arguments. Only
     * companyName and companyInfo are shown; the rest are passed on to the forms.
     */
    String title, companyName, branch, category, motherCompanyID, branchID, companyInfo;
    RelativeLayout generalButton, employeeButton;

    public CompanyInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "n/a");
            companyName = args.getString("companyName", "n/a");
            branch = args.getString("branch", "n/a");
            category = args.getString("category", "n/a");
            motherCompanyID = args.getString("motherCompanyID", "n/a");
            branchID = args.getString("branchID", "n/a");
            companyInfo = args.getString("companyInfo", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_info, container, false);

        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.shop_info));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView nameTextView = view.findViewById(R.id.company_info_name_text);
        nameTextView.setText(companyName);
        TextView infoTextView = view.findViewById(R.id.company_info_text);
        infoTextView.setText(companyInfo);

        generalButton = view.findViewById(R.id.company_info_general_button);
        employeeButton = view.findViewById(R.id.company_info_employee_button);
        // Both buttons share buttonListener, which tells them apart by view id.
        generalButton.setOnClickListener(buttonListener);
        employeeButton.setOnClickListener(buttonListener);

        return view;
    }

    /**
     * Both forms get the same arguments, under the keys that they read.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The context is cast to MainActivity, so this fragment only works hosted there;
            // another host throws ClassCastException.
            FragmentManager fragmentManager = ((MainActivity) getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment;
            // Any id other than the general button opens the employee form.
            if (view.getId() == R.id.company_info_general_button)
                fragment = new FormGeneralFragment();
            else
                fragment = new FormEmployeeFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            // The name goes under "company", the key FormGeneralFragment reads, not under
            // "companyName".
            args.putString("company", companyName);
            args.putString("category", category);
            args.putString("branch", branch);
            args.putString("motherCompanyID", motherCompanyID);
            args.putString("branchID", branchID);
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.content, fragment);
            // Back returns to this screen; MainActivity.showFragment pops every such entry when a
            // tab is chosen.
            fragmentTransaction.addToBackStack("form");
            fragmentTransaction.commit();
        }
    };
}
