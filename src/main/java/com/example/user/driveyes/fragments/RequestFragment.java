/*
 * Lets the user type a free-text request and send it. onCreateView sets up the toolbar and the
 * field. The send button's listener checks the text and passes it, with the context saved in
 * onAttach, to Manager.post_request.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

/**
 * The user writes a request and sends it with Manager.post_request.
 */
public class RequestFragment extends Fragment {

    Context context;
    EditText requestEditText;
    Button sendButton;
    Utils utils = new Utils();
    Manager manager = new Manager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);

        // As on the other sub-pages, the layout's toolbar becomes the action bar with an up arrow.
        // Its own title is blanked in favour of toolbar_title.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.send_request));

        requestEditText = view.findViewById(R.id.request_editText);
        sendButton = view.findViewById(R.id.request_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = requestEditText.getText().toString();
                // Only a completely empty field is refused; text made only of spaces goes through.
                if (text.isEmpty()) {
                    utils.AlertDialog(context, getResources().getString(R.string.allert_fill_fields));
                    return;
                }
                // Each tap with text in the field makes its own call.
                manager.post_request(context, text);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the alert and for post_request in the click listener.
        this.context = context;
    }
}
