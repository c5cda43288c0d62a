/*
 * A form for rating a company employee. It reads the company name and IDs from its arguments and
 * lets the user pick positive or negative by tapping one of two face icons. The user then enters a
 * title and a body, and the form sends them through Manager.postFormEmployee. The send click
 * checks that the title, the body and a rating are all present, and only then disables the button
 * and posts. The Context stored by onAttach is used both for the icon drawables and for the post.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

public class FormEmployeeFragment extends Fragment {

    /**
     * The argument-backed fields default to "n/a". type stays null until a face icon is tapped,
     * which is what blocks sending until a rating is chosen.
     */
    String title, company, category, branch, type, motherCompanyID, branchID, imagePath, selectedImagePath;
    Context context;
    Manager manager = new Manager();
    Button sendbutton;
    EditText complaintTitleEditText;
    EditText complaintBodyEditText;
    CardView changeImage;
    ImageView formImage;

    protected static final int GALLERY_PICTURE = 1;
    protected static final int CAMERA_REQUEST = 0;
    Bitmap bitmap;
    Utils utils = new Utils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getArguments();
        if (extras != null) {
            title = extras.getString("title", "n/a");
            company = extras.getString("company", "n/a");
            category = extras.getString("category", "n/a");
            branch = extras.getString("branch", "n/a");
            motherCompanyID = extras.getString("motherCompanyID", "n/a");
            branchID = extras.getString("branchID", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_employee, container, false);

        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);// Attaching the layout to the toolbar object
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);// Setting toolbar as the ActionBar with setSupportActionBar() call
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.gnwmh));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textBranch = view.findViewById(R.id.form2_branch_text);
        // The branch label shows the company name argument, not the branch argument.
        textBranch.setText(company);

        sendbutton = view.findViewById(R.id.form2_button);
        sendbutton.setOnClickListener(sendClick);
        complaintTitleEditText = view.findViewById(R.id.form2_employee_editText);
        complaintBodyEditText = view.findViewById(R.id.form2_body_editText);

        final ImageView positive = view.findViewById(R.id.positive_emp);
        final ImageView negative = view.findViewById(R.id.negative_emp);
        // Each icon sets its own face to the blue version and resets the other, so only one looks
        // selected. The type string set here is what gets posted.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positive.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy_blue));
                negative.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad));
                type = "positive";
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positive.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.happy));
                negative.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sad_blue));
                type = "negative";
            }
        });

        return view;
    }

    /**
     * This listener is built when the fragment is constructed, but it is attached only in
     * onCreateView. It reads the EditTexts, which exist only after that point.
     */
    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("texts", complaintTitleEditText + "  " + complaintBodyEditText);
            // This local title shadows the title field from the arguments, so the typed text is
            // what gets sent.
            String title = complaintTitleEditText.getText().toString();
            String body = complaintBodyEditText.getText().toString();

            // isEmpty does not trim, so text made only of spaces counts as filled in.
            if ((body.isEmpty() || title.isEmpty() || type==null)) {
                utils.AlertDialog(getActivity(), getResources().getString(R.string.allert_fill_fields));
                return;
            }
            // The button is disabled before posting so further taps cannot send the form again;
            // nothing in this class turns it back on.
            sendbutton.setEnabled(false);

            // The IDs sent come from the arguments, with "n/a" in place of any ID that was
            // missing.
            manager.postFormEmployee(context, motherCompanyID, branchID, title, body, imagePath, type);

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
