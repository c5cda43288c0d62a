/*
 * Sends the user straight on when a session is stored, and otherwise wires the login screen's
 * three actions to Manager and SignupActivity. onCreate first reads "loggedin" from the private
 * "preferences" file. When that is set, it hands over to MainActivity before any layout is
 * inflated. Otherwise it inflates the layout, finds the views and attaches the login,
 * forgot-password and sign-up listeners.
 */
package com.example.user.driveyes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.user.driveyes.models.User;
import com.example.user.driveyes.utils.Manager;

/**
 * Launcher screen: a stored session goes straight on to MainActivity, otherwise the user logs in
 * with email and password, asks for a new password or goes on to sign up.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Looked up only after setContentView; on the stored-session path onCreate returns first, so
     * they stay null.
     */
    EditText emailEditText, passEditText;
    Button loginButton;
    TextView forgotTextView, signupTextView;
    Manager manager = new Manager();
    /**
     * The activity itself, so the anonymous listeners can pass it to Intents, dialogs and Manager.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Manager.login STORES "loggedin"; SIGN-OUT CLEARS IT
        SharedPreferences preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        if (preferences.getString("loggedin", null) != null) {
            startActivity(new Intent(context, MainActivity.class));
            // finish drops this screen so Back from MainActivity does not return to it, and return
            // skips the layout setup below.
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        emailEditText = findViewById(R.id.login_email_editText);
        passEditText = findViewById(R.id.login_pass_editText);
        loginButton = findViewById(R.id.login_button);
        forgotTextView = findViewById(R.id.forgot_pass_textView);
        signupTextView = findViewById(R.id.signup_textView);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AN EMPTY "method" MAKES Manager.login A REGULAR EMAIL/PASSWORD LOGIN
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("method", "").apply();
                // Both fields are read at click time and passed unchanged, empty strings included.
                manager.login(context, new User(emailEditText.getText().toString(), passEditText.getText().toString()));
            }
        });

        forgotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the positive button's callback hands the builder on to
                // Manager.forgotPassword.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                final EditText emailInput = new EditText(context);
                emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                emailInput.setHint(getResources().getString(R.string.hint_email));
                // Starts with whatever is already in the login email field.
                emailInput.setText(emailEditText.getText());
                builder.setMessage(getResources().getString(R.string.forgot_password_message));
                builder.setView(emailInput);
                builder.setPositiveButton(getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        manager.forgotPassword(context, emailInput.getText().toString(), builder);
                    }
                });
                // A null listener on Cancel just dismisses the dialog.
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                builder.create().show();
            }
        });

        signupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SignupActivity.class));
            }
        });
    }
}
