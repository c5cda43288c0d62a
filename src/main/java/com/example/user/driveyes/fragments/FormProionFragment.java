/*
 * Shows one product passed in through the fragment's arguments and lets the user rate it. onCreate
 * copies the arguments into fields, and onCreateView fills the views from them and wires the send
 * button. The click handler reads the rating bar and the text. It hands them, with the stored IDs
 * and the product name, to Manager.postFormProion. The context it passes on is the one saved in
 * onAttach, which the fragment lifecycle runs before onCreateView.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

/**
 * Rating of one product from ProionAdapter: shows the product, and posts a star rating with a
 * text; the product's name is sent as the title.
 */
public class FormProionFragment extends Fragment {

    /**
     * Set only in onCreate. They stay null when the fragment has no arguments, and a key missing
     * from the arguments gives "n/a".
     */
    String brand, more, imageUrl, motherCompanyID, branchID;
    Context context;
    Manager manager = new Manager();
    Utils utils = new Utils();
    Button sendbutton;
    EditText bodyEditText;
    RatingBar ratingBar;

    public FormProionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            brand = args.getString("brand", "n/a");
            more = args.getString("more", "n/a");
            imageUrl = args.getString("imageUrl", "n/a");
            motherCompanyID = args.getString("motherCompanyID", "n/a");
            branchID = args.getString("branchID", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_proion, container, false);

        // The layout brings its own toolbar, which becomes the activity's action bar. The title
        // goes in the custom toolbar_title view, so the bar's own title is blanked.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.gnwmh));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView nameTextView = view.findViewById(R.id.form_proion_name_text);
        nameTextView.setText(brand);
        // ProionAdapter passes the description as HTML, unrendered.
        TextView descriptionTextView = view.findViewById(R.id.form_proion_description_text);
        descriptionTextView.setText(Html.fromHtml(more));

        // As in the product rows, a missing picture shows the placeholder.
        ImageView image = view.findViewById(R.id.form_proion_image);
        if (imageUrl == null || imageUrl.isEmpty())
            image.setImageResource(R.drawable.ic_image_blue_24dp);
        else
            utils.loadImageView(context, image, imageUrl);

        ratingBar = view.findViewById(R.id.form_proion_ratingBar);
        bodyEditText = view.findViewById(R.id.form_proion_body_editText);
        sendbutton = view.findViewById(R.id.form_proion_button);
        sendbutton.setOnClickListener(sendClick);

        return view;
    }

    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String body = bodyEditText.getText().toString();
            // getRating returns a float and the cast drops the fraction. 3.5 stars become 3, and
            // half a star becomes 0, which the check below refuses.
            int star = (int) ratingBar.getRating();

            // At least one star is required along with the text.
            if (body.isEmpty() || star == 0) {
                utils.AlertDialog(getActivity(), getResources().getString(R.string.allert_fill_fields));
                return;
            }
            // Disabled before posting so that a second tap can't send the same rating twice.
            sendbutton.setEnabled(false);

            // The star count goes as text, e.g. "3", and brand, the product's name, travels as the
            // title.
            manager.postFormProion(context, motherCompanyID, branchID, body, String.valueOf(star), brand);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView and the click handler, which pass it to Utils and Manager.
        this.context = context;
    }
}
