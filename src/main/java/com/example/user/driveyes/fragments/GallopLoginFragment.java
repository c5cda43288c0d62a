/*
 * Asks for a survey password, enabling the login button only while the field holds text. On click,
 * the typed text is passed with the caller tag "gallopLogin" to a new ListFragment, which replaces
 * the content area and goes on the back stack. The click does not branch on the password's value;
 * the text is forwarded as typed.
 */
package com.example.user.driveyes.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Utils;

public class GallopLoginFragment extends Fragment {

    EditText passEditText;
    Button sendButton;
    Utils utils = new Utils();

    /**
     * satandard fragment functions
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_gallop_login, container, false);

        //setting up toolbar
        Toolbar toolbar = v.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.survey));
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        sendButton = v.findViewById(R.id.gallop_login_button);
        // Disabled until something is typed, so an empty password is never passed on.
        sendButton.setEnabled(false);
        passEditText = v.findViewById(R.id.gallop_login_pass_edittext);

        //listener for user input monitoring
        passEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs on every edit, so clearing the field disables the button again.
                if (s.length()>0){
                    sendButton.setEnabled(true);
                }
                else {
                    sendButton.setEnabled(false);
                }

            }
        });

        //login button click listener

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("asd",String.valueOf(passEditText.getText().toString().equals("abc")));
                Log.d("asd",String.valueOf(passEditText.getText().equals("abc")));
                // Casts getContext, so the host activity must be MainActivity.
                FragmentTransaction transaction = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
                ListFragment fragment = new ListFragment();

                Bundle args = new Bundle();
                // The arguments carry the caller tag and the raw password text for ListFragment to
                // use.
                args.putString("parent", "gallopLogin");
                args.putString("pass", passEditText.getText().toString());

                fragment.setArguments(args);

                transaction.replace(R.id.content, fragment);
                // The back stack entry named "gallopLogin" lets Back return to this password
                // screen.
                transaction.addToBackStack("gallopLogin");
                transaction.commit();


            }
        });


        return v;
    }


}
