/*
 * Shows the signed-in user's profile and lets them change it. onCreateView inflates the page and,
 * once, the edit dialog's view, then asks Manager.loadProfile to fill both. The edit dialog, the
 * password dialog and the gallery pick each send their change through Manager. Where the screen
 * shows the change, they also update the views straight away. The fields view and dialogView are
 * shared by onCreateView, the dialog handlers, onActivityResult and fillUser, and both are set
 * before any listener is registered.
 */
package com.example.user.driveyes.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

/**
 * The user's profile: name, surname, username and photo from Manager.loadProfile, with dialogs to
 * edit them and to change the password, and a gallery pick that uploads a new photo.
 */
public class ProfilFragment extends Fragment {

    /**
     * Request code that ties the gallery result in onActivityResult back to the pick started here.
     */
    protected static final int GALLERY_PICTURE = 1;
    Context context;
    View view, dialogView;
    Utils utils = new Utils();
    Manager manager = new Manager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profil, container, false);

        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_profile));

        // fillUser puts the current values into this view, so the edit dialog opens filled in
        dialogView = inflater.inflate(R.layout.dialog_edit_profile, null);
        // The builder is made once per view and also passed on to updateProfile. Its dialog is
        // created once and shown again on each edit tap, so the fields keep what fillUser or the
        // user last put in them. It uses the context from onAttach, which has already run.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setView(dialogView);
        builder.setPositiveButton(getResources().getString(R.string.profile_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The values are read when Save is tapped, not when the dialog opens.
                String name = ((EditText) dialogView.findViewById(R.id.edit_name_editText)).getText().toString();
                String surname = ((EditText) dialogView.findViewById(R.id.edit_surname_editText)).getText().toString();
                String username = ((EditText) dialogView.findViewById(R.id.edit_username_editText)).getText().toString();
                manager.updateProfile(context, name, surname, username, builder);
                // Manager gives no callback, so the profile shows the sent values at once
                fillUser(name, surname, username, null, view, context, dialogView);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        final AlertDialog editDialog = builder.create();

        view.findViewById(R.id.profile_edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.show();
            }
        });
        view.findViewById(R.id.profile_change_pass_button).setOnClickListener(passClick);
        view.findViewById(R.id.profile_change_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery; the picked image comes back in onActivityResult under
                // GALLERY_PICTURE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICTURE);
            }
        });

        // Given both views, so the loaded values reach the page and the edit dialog alike.
        manager.loadProfile(context, view, dialogView);
        return view;
    }

    View.OnClickListener passClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh builder and view on every tap, so the password fields always open empty.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            final View passView = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null);
            builder.setView(passView);
            builder.setPositiveButton(getResources().getString(R.string.profile_save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The account's email is read from the "preferences" store, falling back to
                    // "n/a" when none is saved.
                    String email = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("email", "n/a");
                    String oldPass = ((EditText) passView.findViewById(R.id.old_pass_editText)).getText().toString();
                    String newPass = ((EditText) passView.findViewById(R.id.new_pass_editText)).getText().toString();
                    manager.changePass(context, email, oldPass, newPass, builder);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.create().show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with a result other than RESULT_OK, or with no data, and is
        // ignored.
        if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            // The picked content Uri is copied to a cache file so that a plain path can be
            // uploaded and shown. A null path means the copy failed, and nothing is sent.
            String path = utils.saveImage(context, data.getData());
            Log.d("profilimage", String.valueOf(path));
            if (path == null)
                return;
            manager.upload_profil_image(context, path);
            // As after the edit, the profile shows the chosen photo at once
            utils.loadImageView(context, view.findViewById(R.id.profile_image), path);
        }
    }

    /**
     * Called by Manager.loadProfile on a new instance, so it works only through the views given:
     * the profile's texts and photo in view and the edit dialog's fields in dialogView.
     */
    public void fillUser(String name, String surname, String username, String url, View view, Context context, View dialogView) {
        ((TextView) view.findViewById(R.id.profile_name_textView)).setText(name);
        ((TextView) view.findViewById(R.id.profile_surname_textView)).setText(surname);
        ((TextView) view.findViewById(R.id.profile_username_textView)).setText(username);
        ((EditText) dialogView.findViewById(R.id.edit_name_editText)).setText(name);
        ((EditText) dialogView.findViewById(R.id.edit_surname_editText)).setText(surname);
        ((EditText) dialogView.findViewById(R.id.edit_username_editText)).setText(username);
        // Null from the edit dialog, which leaves the current photo in place.
        if (url != null)
            utils.loadImageView(context, view.findViewById(R.id.profile_image), url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed before onCreateView, which builds the dialog with this context; the lifecycle
        // attaches the fragment first.
        this.context = context;
    }
}
