/*
 * A "more" screen with a sign-out button, two buttons that open WebViewActivity and three buttons
 * that open fragments. Sign-out clears both auth sessions and the stored login keys, then starts
 * LoginActivity and finishes the current activity. The web buttons differ only in the "parent"
 * extra they pass. Each fragment button replaces the content of R.id.content and adds the change
 * to the back stack.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.LoginActivity;
import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.WebViewActivity;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

public class MoreFragment extends Fragment {

    RelativeLayout disconnectButton, privacyButton, termsButton, aboutBoxButton, aboutDrivEyesButton, requestButton;
    /**
     * Set in onAttach; it is used to read the sign-in method and to build the web-view intents.
     */
    Context context;



    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_more, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.custom_sub_toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.more));


        disconnectButton = rootView.findViewById(R.id.disconnect_button);

        // The session is cleared in this order: Firebase sign-out, then the Facebook logout when
        // needed, then the stored keys, then the screen change.
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign out of firebase and facebook


                FirebaseAuth.getInstance().signOut();

                // The login method is read from the default shared preferences, not from the
                // "preferences" file cleared below. A missing key yields "" and skips the Facebook
                // logout.
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("method", "").equals("facebook"))
                    LoginManager.getInstance().logOut();


                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();


                // putString with null acts like remove on SharedPreferences, so all three keys end
                // up absent.
                editor.remove("token");
                editor.remove("user_id");
                editor.putString("loggedin", null);
                // commit writes synchronously, so the cleared values are on disk before
                // LoginActivity starts.
                editor.commit();

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // The current activity is finished, so Back from LoginActivity can't return to
                // the signed-in screens.
                MoreFragment.this.startActivity(intent);
                getActivity().finish();


            }
        });




        privacyButton = rootView.findViewById(R.id.privacy_policy_button);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "parent" extra tells this launch apart from the terms page below.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("parent", "more_privacy_activity");
                startActivity(intent);
            }
        });

        termsButton = rootView.findViewById(R.id.use_terms_button);
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("parent", "more_terms_activity");
                startActivity(intent);
            }
        });

        aboutBoxButton = rootView.findViewById(R.id.about_box_button);
        aboutBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // load fullscreen fragment

                FragmentTransaction transaction = ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction();

                Fragment aboutBoxFragment = new AboutBoxFragment();

                transaction.replace(R.id.content, aboutBoxFragment);
                transaction.addToBackStack("aboutBox");
                transaction.commit();

            }
        });

        aboutDrivEyesButton = rootView.findViewById(R.id.about_driveyes_button);
        aboutDrivEyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // load fullscreen fragment

                FragmentTransaction transaction = ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction();

                Fragment aboutDriveyesFragment = new AboutDriveyesFragment();

                transaction.replace(R.id.content, aboutDriveyesFragment);
                transaction.addToBackStack("aboutDriveyes");
                transaction.commit();

            }
        });


        requestButton = rootView.findViewById(R.id.submit);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // load fullscreen fragment

                FragmentTransaction transaction = ((MainActivity)getContext()).getSupportFragmentManager().beginTransaction();

                Fragment requestFragment = new RequestFragment();

                transaction.replace(R.id.content, requestFragment);
                // This uses the same back-stack name as the about screen.
                transaction.addToBackStack("aboutDriveyes");
                transaction.commit();

            }
        });

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored for the click handlers, which run only after the fragment is attached.
        this.context = context;
    }


}
