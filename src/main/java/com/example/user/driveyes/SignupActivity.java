/*
 * Runs the sign-up screen. It collects name, surname, nickname, email and password, or prefills
 * them from intent extras when another sign-in method supplied a name, in which case the password
 * fields are hidden and filled with the id. The terms and privacy checkboxes mirror the booleans
 * "terms" and "privacy" in the "preferences" file; tapping either checkbox opens WebViewActivity
 * instead of ticking it. The sign-up button stores a User and asks Manager to check the nickname.
 * check_input then validates the form and calls sign_up_backend; both check_input and
 * show_avaibility look up their views through the activity they are given.
 */
package com.example.user.driveyes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.user.driveyes.models.User;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

import java.util.regex.Pattern;

public class SignupActivity extends AppCompatActivity {

    EditText nameEditText, surnameEditText, nickNameEditText, emailEditText, passEditText, passEditTextConfirm, age_editTextl;
    CheckBox acceptTerms, acceptPrivacy;
    TextView loginTextView, termsText, privText, titletext;
    Button signupButton;
    Toolbar toolbar;
    String title;
    SharedPreferences SP;

    Utils utils = new Utils();
    Pattern pattern = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    Manager manager = new Manager();
    /**
     * A field initializer referring to the activity itself, so the anonymous listeners below can
     * start activities and call Manager without needing Activity.this.
     */
    Context context = this;

    /**
     * Both spinners are set GONE in initialize, so gender and age remain empty unless a visible
     * spinner selects an index above 0.
     */
    String gender = "";
    String age = "";

    boolean acceptedTerms = false;
    boolean acceptedPrivacy = false;
    String name = "", email = "", id = "", method = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Cleared on every create so values from an earlier intent never leak into a plain
        // sign-up.
        name = "";
        email = "";
        id = "";
        method = "";

        toolbar = findViewById(R.id.custom_toolbar_login);
        setSupportActionBar(toolbar);




        SP = getSharedPreferences("preferences", Context.MODE_PRIVATE );
        // Read before the reset below, so initialize sees the previous stored values. onResume
        // runs after onCreate and reads the cleared values, so a freshly created screen ends with
        // both boxes unchecked.
        acceptedTerms = SP.getBoolean("terms",false);
        acceptedPrivacy = SP.getBoolean("privacy",false);
        Intent intent = getIntent();
        if(intent != null) {
            // A non-null "name" extra marks an external sign-in; email, id and method are read
            // with no null check of their own.
            if(intent.getStringExtra("name") != null) {
                name = intent.getStringExtra("name");
                email = intent.getStringExtra("email");
                id = intent.getStringExtra("id");
                method = intent.getStringExtra("method");

                // Goes to the default preferences, not the "preferences" file; initialize's else
                // branch writes "" there for a normal sign-up.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("method",method).apply();
                manager.login(context,new User(email, id));
            }
        }
        SharedPreferences.Editor edit = getSharedPreferences("preferences",Context.MODE_PRIVATE).edit();
        edit.putBoolean("terms",false);
        edit.putBoolean("privacy",false);
        edit.apply();



        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        SP = getSharedPreferences("preferences", Context.MODE_PRIVATE );
        acceptedTerms = SP.getBoolean("terms",false);
        acceptedPrivacy = SP.getBoolean("privacy",false);

        // Runs on every return to this screen, so a change to the stored flags made while another
        // activity was in front shows on the checkboxes.
        if (acceptedTerms) {
            acceptTerms.setChecked(true);
        }else {
            acceptTerms.setChecked(false);
        }
        if(acceptedPrivacy){
            acceptPrivacy.setChecked(true);

        }
        else {
            acceptPrivacy.setChecked(false);
        }

    }
    /**
     * Must run after setContentView, since every findViewById here depends on activity_signup.
     */
    void initialize() {
        acceptPrivacy = findViewById(R.id.privacy_checkbox);
        acceptPrivacy.setChecked(false);
        acceptTerms = findViewById(R.id.terms_checkbox);
        acceptTerms.setChecked(false);
        loginTextView = findViewById(R.id.login_textView);
        nameEditText = findViewById(R.id.name_editText);
        surnameEditText = findViewById(R.id.surname_editText);
        nickNameEditText = findViewById(R.id.nickname_editText);
        emailEditText = findViewById(R.id.email_editText);
        passEditText = findViewById(R.id.pass_editText);
        passEditTextConfirm = findViewById(R.id.pass_editText_confirm);
        signupButton = findViewById(R.id.entrance_button);
        termsText = findViewById(R.id.terms_show_text);
        privText = findViewById(R.id.privacy_show_text);

        if(!name.equals("")) {

            // Splits on single spaces: "Ana Maria Lopez" gives name "Ana" and surname "Maria",
            // dropping "Lopez"; a single word leaves the surname empty.
            String[] full = name.split(" ");

            nameEditText.setText(full[0]);
            surnameEditText.setText(full.length > 1 ? full[1] : "");
            // The id is put in both hidden password fields, so the empty-field and password-match
            // checks in check_input pass without user input.
            passEditTextConfirm.setVisibility(View.GONE);
            passEditText.setVisibility(View.GONE);
            passEditText.setText(id);
            passEditTextConfirm.setText(id);
        } else {
            nameEditText.setText(name);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("method","").apply();
        }


        emailEditText.setText(email);

        final Spinner spinner = findViewById(R.id.gender);
        spinner.setVisibility(View.GONE);
        // Index 0 is a prompt label; the listener ignores it, so reselecting the prompt keeps the
        // earlier choice.
        final String [] items=new String[]{ getResources().getString(R.string.gender), getResources().getString(R.string.man),
                getResources().getString(R.string.woman),  getResources().getString(R.string.other)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item , items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if(i>0)  gender = items[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner spinner_age = findViewById(R.id.age);
        spinner_age.setVisibility(View.GONE);
        final String [] age_items=new String[]{ getResources().getString(R.string.age), getResources().getString(R.string.group1),getResources().getString(R.string.group2),
                getResources().getString(R.string.group3),
                getResources().getString(R.string.group4),
                getResources().getString(R.string.group5),
                getResources().getString(R.string.group6)};

        ArrayAdapter<String> adapter_age = new ArrayAdapter<String>(this,R.layout.spinner_item , age_items);
        spinner_age.setAdapter(adapter_age);
        spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if(i>0)  age = age_items[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        acceptTerms = findViewById(R.id.terms_checkbox);
        acceptPrivacy = findViewById(R.id.privacy_checkbox);

        signupButton.setOnClickListener(signUpButton);
        loginTextView.setOnClickListener(loginButton);
        termsText.setOnClickListener(termsClick);
        // The privacy text shares the checkbox's listener, so it also unchecks the box, while
        // termsText only opens the page.
        privText.setOnClickListener(acceptBoxPriv);
        acceptTerms.setOnClickListener(acceptBox);
        acceptPrivacy.setOnClickListener(acceptBoxPriv);
        // LEAVING THE NICKNAME FIELD CHECKS THE USERNAME; show_avaibility TINTS IT GREEN OR RED
        nickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves the field, tagged "edit", as opposed to the
                // "button" tag sent on sign-up.
                if (!hasFocus)
                    manager.checkUsername(context, nickNameEditText.getText().toString(), "edit");
            }
        });


        if (acceptedTerms) {
                    acceptTerms.setChecked(true);
        }else {
            acceptTerms.setChecked(false);
        }

        if(acceptedPrivacy){
           acceptPrivacy.setChecked(true);
        }
        else {
            acceptPrivacy.setChecked(false);
        }
        // Tapping the background takes focus and hides the keyboard, which also triggers the
        // nickname focus-loss check above.
        findViewById(R.id.signupContainer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.requestFocus();
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }




    /**
     * Saves the availability result as "passUsername" and tints the nickname field with the given
     * color resource. The field is reassigned to the view found in signupActivity.
     */
    public void show_avaibility(SignupActivity signupActivity, int color, Boolean avaibililty){

        SharedPreferences preferences = signupActivity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("passUsername",avaibililty);
        edit.apply();


        nickNameEditText = signupActivity.findViewById(R.id.nickname_editText);
        // mutate() gives this view its own drawable copy, so the tint does not spread to other
        // views sharing the same background.
        nickNameEditText.getBackground().mutate().setColorFilter(signupActivity.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);

    }



    View.OnClickListener termsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("parent","signup_activity");
            startActivity(intent);
        }
    };

    View.OnClickListener loginButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
            String login = preferences.getString("loggedin", null);
            SharedPreferences.Editor editor = getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
            // Storing null under "loggedin" clears it before the login screen opens; the value
            // read just above is not used.
            editor.putString("loggedin", null);
            editor.apply();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

            startActivity(intent);

        }
    };

    View.OnClickListener signUpButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In the external sign-in flow the password taken here is the id set in initialize;
            // age and gender are empty unless a spinner chose them.
            User user = new User(nameEditText.getText().toString(), surnameEditText.getText().toString(),   nickNameEditText.getText().toString(),
                   emailEditText.getText().toString(), passEditText.getText().toString(), age, gender);

            Utils.ourInstance.setInstance(user);
            // No validation happens here; it happens in check_input, which reads the User instance
            // instead of these fields.
            manager.checkUsername(context, nickNameEditText.getText().toString(), "button");



        }
    };


    /**
     * Stores the uniqueness result, then applies checks in a fixed order, showing only the first
     * failing alert. The order is uniqueness, then five non-empty fields, then matching passwords,
     * then both agreements, then email format. For example, unique, filled and matching but with
     * privacy unaccepted gives the checkbox alert.
     */
    public void check_input(SignupActivity signupActivity, Context context, boolean unique ) {


            SharedPreferences preferences = signupActivity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("passUsername",unique);
            edit.apply();



            SharedPreferences SP = context.getSharedPreferences("preferences", Context.MODE_PRIVATE );
            acceptedTerms = SP.getBoolean("terms",false);
            acceptedPrivacy = SP.getBoolean("privacy",false);

            passEditText = signupActivity.findViewById(R.id.pass_editText);
            passEditTextConfirm = signupActivity.findViewById(R.id.pass_editText_confirm);

            SharedPreferences sharedPref = signupActivity.getSharedPreferences("preferences",Context.MODE_PRIVATE);

            User user = User.getInstance();


            // apply() updates the in-memory preferences at once, so this reads back the unique
            // value written above.
            if( sharedPref.getBoolean("passUsername",false)) {
                //CREATE NEW USERS

                if (user.getName().isEmpty() || user.getSurname().isEmpty() || user.getEmail().isEmpty() || user.getPass().isEmpty() || user.getNickName().isEmpty()) {
                    utils.AlertDialog(context, signupActivity.getResources().getString(R.string.allert_fill_fields));
                } else {

                    // Compares the two views' text, not the User's stored password.
                    if (passEditText.getText().toString().equals(passEditTextConfirm.getText().toString())) {



                        if(acceptedTerms && acceptedPrivacy){
                            if (pattern.matcher(user.getEmail()).matches()) {
                                sign_up_backend(context);
                            }
                            else {
                                utils.AlertDialog(context, signupActivity.getResources().getString(R.string.allert_email));
                            }

                        }
                        else {
                            utils.AlertDialog(context, signupActivity.getResources().getString(R.string.checkbox));
                        }


                    } else {

                        utils.AlertDialog(context, signupActivity.getResources().getString(R.string.pass_confirm));
                    }
                }
            }
            else {
                utils.AlertDialog(context, signupActivity.getResources().getString(R.string.not_unique));
            }


    }



    View.OnClickListener acceptBox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click has already toggled the box; it is forced back off, so the box can only
            // become checked from the stored flag read in onResume.
            acceptTerms.setChecked(false);
            System.out.println("clicked");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("parent","signup_activity");
            startActivity(intent);


        }
    };

    View.OnClickListener acceptBoxPriv = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            acceptPrivacy.setChecked(false);
            System.out.println("clicked priv");
            Intent intent = new Intent(context, WebViewActivity.class);
            // A different "parent" value from the terms listener, telling WebViewActivity which
            // page this is.
            intent.putExtra("parent","signup_activity_priv");
            startActivity(intent);

        }
    };




    /**
     * Sends the User instance that check_input validated, so it must only be called after those
     * checks pass.
     */
    void sign_up_backend(Context context){
        User user = User.getInstance();
        manager.signUp(context, user);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

}
