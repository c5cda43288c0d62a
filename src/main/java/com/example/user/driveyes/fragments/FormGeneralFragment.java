/*
 * Collects a general comment on a branch and posts it through Manager. onCreate reads the company
 * name and the two IDs from the arguments. onCreateView shows the name and wires the photo picker,
 * the two rating icons and the send button. The icons set type and swap drawables so only the
 * chosen one is blue. onActivityResult saves a gallery pick with Utils and keeps its path for
 * sendClick, which checks the input and hands everything to Manager.postFormGeneral.
 */
package com.example.user.driveyes.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

/**
 * General comment about a company's branch: a text, a positive or negative rating and an optional
 * photo from the gallery, posted with the company and branch IDs from the arguments.
 */
public class FormGeneralFragment extends Fragment {

    /**
     * type stays null until a rating icon is tapped, and imagePath stays null unless a gallery
     * pick is saved; both are passed as they are.
     */
    String company, type, motherCompanyID, branchID, imagePath;
    /**
     * Set in onAttach; the click listeners and onActivityResult use it for drawables, Utils and
     * Manager calls.
     */
    Context context;
    Manager manager = new Manager();
    Utils utils = new Utils();
    Button sendbutton;
    EditText complaintBodyEditText;
    ImageView formImage;

    /**
     * Request code that onActivityResult matches to recognise the gallery answer.
     */
    protected static final int GALLERY_PICTURE = 1;

    public FormGeneralFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the company and the two IDs are read; the title, category and branch that
        // CompanyInfoFragment also passes are ignored.
        Bundle extras = this.getArguments();
        if (extras != null) {
            company = extras.getString("company", "n/a");
            motherCompanyID = extras.getString("motherCompanyID", "n/a");
            branchID = extras.getString("branchID", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_general, container, false);

        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.gnwmh));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textCompany = view.findViewById(R.id.form_general_company_text);
        textCompany.setText(company);

        sendbutton = view.findViewById(R.id.form_general_button);
        sendbutton.setOnClickListener(sendClick);
        complaintBodyEditText = view.findViewById(R.id.form_general_body_editText);

        // A tap on the picture opens the gallery; the chosen photo comes back in onActivityResult.
        formImage = view.findViewById(R.id.form_general_image);
        formImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's own startActivityForResult is used, so the answer comes back to
                // this fragment's onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICTURE);
            }
        });

        final ImageView positive = view.findViewById(R.id.positive_general);
        final ImageView negative = view.findViewById(R.id.negative_general);
        // As in FormEmployeeFragment, the two icons act as a choice of one.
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

    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String body = complaintBodyEditText.getText().toString();

            // A rating is required along with the text.
            if (body.isEmpty() || type == null) {
                utils.AlertDialog(getActivity(), getResources().getString(R.string.allert_fill_fields));
                return;
            }
            // Disabled before the post so repeated taps cannot send the same comment again.
            sendbutton.setEnabled(false);

            // With a photo, Manager uploads it under the new complaint's id once the post succeeds.
            manager.postFormGeneral(context, motherCompanyID, branchID, body, imagePath, type);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the earlier imagePath and preview as they were.
        if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            imagePath = utils.saveImage(context, data.getData());
            // When saveImage returns null the preview keeps its old image, and imagePath is null.
            if (imagePath != null)
                utils.loadImageView(context, formImage, imagePath);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the listeners, which only run while the fragment is attached.
        this.context = context;
    }
}
