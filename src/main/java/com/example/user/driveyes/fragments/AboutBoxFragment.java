/*
 * Inflates the shared about layout and makes its toolbar the activity's action bar, with an up
 * arrow. It then fills the toolbar title and the body text from the two string resource ids in the
 * fields. A subclass changes only those ids in its constructor, which runs before onCreateView
 * reads them.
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
 * A plain page about the DrivEyes Box, opened from MoreFragment.
 */
public class AboutBoxFragment extends Fragment {

    // AboutDriveyesFragment shows the same page with its own title and text
    int title = R.string.about_box, text = R.string.about_box_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // getActivity is cast to AppCompatActivity, so the host must be one; the default title is
        // blanked so only toolbar_title shows.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(title));

        TextView textView = view.findViewById(R.id.about_textView);
        textView.setText(getResources().getString(text));
        return view;
    }
}
