/*
 * Shows one news item passed in through the fragment's arguments. onCreate copies the title, the
 * HTML text and the picture address into fields, and onCreateView sets up the toolbar and fills
 * the views from them. Glide loads the picture with the context saved in onAttach, which runs
 * before onCreateView.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Utils;

/**
 * One news item from NeaAdapter: its title, its HTML text rendered, and its picture.
 */
public class ItemViewFragment extends Fragment {

    /**
     * Null when there are no arguments at all; a key absent from the arguments reads as "n/a".
     */
    String brand, more, image;
    Context context;
    Utils utils = new Utils();

    public ItemViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            brand = args.getString("brand", "n/a");
            more = args.getString("more", "n/a");
            image = args.getString("image", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_view, container, false);

        // The layout's toolbar becomes the action bar with an up arrow. The bar's own title is
        // blanked so that only the custom toolbar_title view shows the news heading.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.news));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView titleTextView = view.findViewById(R.id.item_view_title);
        titleTextView.setText(brand);
        // NeaAdapter passes the text as HTML, unrendered.
        TextView bodyTextView = view.findViewById(R.id.item_view_body);
        bodyTextView.setText(Html.fromHtml(more));

        // As in the news rows, a missing picture shows the placeholder.
        ImageView imageView = view.findViewById(R.id.item_view_image);
        if (image == null || image.isEmpty())
            imageView.setImageResource(R.drawable.ic_image_blue_24dp);
        else
            utils.loadImageView(context, imageView, image);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for loadImageView in onCreateView.
        this.context = context;
    }
}
