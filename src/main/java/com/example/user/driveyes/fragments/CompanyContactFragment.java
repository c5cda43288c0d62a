/*
 * Copies the company's name, phone and email from the arguments in onCreate, and writes them into
 * three text views under a toolbar titled with the shop contact string. A missing key falls back
 * to "n/a". With no arguments at all the fields stay null, and the text views are set empty.
 */
package com.example.user.driveyes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;

/**
 * Shows the phone and email that ShopFragment hands over for the company.
 */
public class CompanyContactFragment extends Fragment {

    /**
     * Set once in onCreate and only read in onCreateView, which runs after it.
     */
    String companyName, companyPhone, companyEmail;

    public CompanyContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            companyName = args.getString("companyName", "n/a");
            companyPhone = args.getString("companyPhone", "n/a");
            // Lower-case "companyemail", the key ShopFragment writes.
            companyEmail = args.getString("companyemail", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_contact, container, false);

        // The fragment's own toolbar replaces the activity's action bar. The default title is
        // cleared so only toolbar_title shows, and the up arrow is turned on.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.shop_contact));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView nameTextView = view.findViewById(R.id.contact_company_text);
        nameTextView.setText(companyName);
        TextView phoneTextView = view.findViewById(R.id.contact_phone_text);
        phoneTextView.setText(companyPhone);
        TextView emailTextView = view.findViewById(R.id.contact_email_text);
        emailTextView.setText(companyEmail);

        return view;
    }
}
