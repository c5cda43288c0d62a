package com.example.user.driveyes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the terms of use or the privacy policy, picked by the "parent" extra. Opened from the
 * sign-up screen it also has an accept button, which stores "terms" or "privacy" as true in the
 * "preferences" file and closes, so SignupActivity ticks its box on resume. The texts ship with the
 * app in its assets.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    Button acceptButton;
    Toolbar toolbar;
    String parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        parent = getIntent().getStringExtra("parent");
        // A MISSING EXTRA BECOMES "n/a", WHICH SHOWS THE TERMS WITHOUT THE ACCEPT BUTTON.
        if (parent == null) parent = "n/a";
        Log.d("parent", parent);

        // signup_activity_priv AND more_privacy_activity SHOW THE PRIVACY TEXT, EVERY OTHER PARENT THE TERMS
        final boolean privacy = parent.equals("signup_activity_priv") || parent.equals("more_privacy_activity");

        toolbar = findViewById(R.id.custom_sub_toolbar);
        setSupportActionBar(toolbar);
        // THE TITLE GOES IN THE TOOLBAR'S OWN TextView, SO THE ACTION BAR TITLE IS BLANKED TO
        // AVOID SHOWING TWO.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(privacy ? R.string.privacy_policy : R.string.terms_of_use));

        webView = findViewById(R.id.webview);
        webView.loadUrl(privacy ? "file:///android_asset/privacy.html" : "file:///android_asset/terms.html");

        acceptButton = findViewById(R.id.accept_button);
        // ONLY THE SIGN-UP SCREEN ASKS FOR ACCEPTANCE; THE MORE SCREEN JUST SHOWS THE TEXT
        if (parent.equals("signup_activity") || parent.equals("signup_activity_priv")) {
            acceptButton.setText(getResources().getString(privacy ? R.string.accept_privacy : R.string.accept_terms));
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor edit = getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
                    // THE SAME privacy FLAG PICKS BOTH THE TEXT AND THE KEY, SO ACCEPTING ONE TEXT
                    // NEVER MARKS THE OTHER AS ACCEPTED.
                    edit.putBoolean(privacy ? "privacy" : "terms", true);
                    edit.apply();
                    finish();
                }
            });
        } else
            acceptButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // UP ONLY CLOSES; NOTHING IS STORED UNLESS THE ACCEPT BUTTON IS TAPPED.
        finish();
        return true;
    }
}
