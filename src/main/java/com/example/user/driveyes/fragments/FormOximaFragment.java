/*
 * Lets the user find a vehicle by its plate, pick one of the results and post a complaint to that
 * vehicle's company and branch. Each text change clears the pick and the list, and for non-empty
 * text it calls Manager.oximaSearch. The static transferVehicles keeps the full OximaFull records
 * of the answer, and fillSearchList shows its Vehicle entries in ResultAdapter. Tapping a card
 * looks up the record with the same id, stores it in picked and hides the list. sendClick checks
 * every field, the pick and the rating, then passes the picked company's and branch's details to
 * Manager.postFormVehicle.
 */
package com.example.user.driveyes.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.R;
import com.example.user.driveyes.models.OximaFull;
import com.example.user.driveyes.models.Vehicle;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Vehicle complaint form: the plate is searched as the user types, one of the results is picked,
 * and the complaint goes to that vehicle's company and branch. The static fields let Manager's
 * search callback fill the list of the most recently created view, as ListFragment does.
 */
public class FormOximaFragment extends Fragment {

    /**
     * Request code that onActivityResult checks to recognise the gallery pick.
     */
    protected static final int GALLERY_PICTURE = 1;

    // THE VEHICLES OF THE LAST SEARCH, WITH THEIR WHOLE COMPANY AND BRANCH, AND THE ONE PICKED
    static List<OximaFull> oximata = new ArrayList<>();
    /**
     * null until a result card is tapped; cleared on every plate edit and in each onCreateView.
     */
    static OximaFull picked;
    /**
     * Static so the static fillSearchList and the adapter can reach the list and label of the most
     * recently created view.
     */
    static RecyclerView searchList;
    static TextView vehicleTextView;

    /**
     * type stays null until a rating icon is tapped; imagePath stays null until a gallery photo is
     * saved.
     */
    String title, type, imagePath;
    Context context;
    Manager manager = new Manager();
    Utils utils = new Utils();
    EditText searchEditText, titleEditText, bodyEditText, weatherEditText, timeEditText, locationEditText;
    ImageView formImage;
    Button sendbutton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_oxima, container, false);

        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);

        // Resetting the shared static state keeps results or a pick from an earlier instance out
        // of this form.
        oximata = new ArrayList<>();
        picked = null;
        searchList = view.findViewById(R.id.form_oxima_list);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        vehicleTextView = view.findViewById(R.id.form_oxima_vehicle_text);

        searchEditText = view.findViewById(R.id.form_oxima_search_editText);
        searchEditText.addTextChangedListener(onLetterChange);
        titleEditText = view.findViewById(R.id.form_oxima_title_editText);
        bodyEditText = view.findViewById(R.id.form_oxima_body_editText);
        weatherEditText = view.findViewById(R.id.form_oxima_weather_editText);
        timeEditText = view.findViewById(R.id.form_oxima_time_editText);
        locationEditText = view.findViewById(R.id.form_oxima_location_editText);
        formImage = view.findViewById(R.id.form_oxima_image);

        final ImageView positive = view.findViewById(R.id.form_oxima_positive);
        final ImageView negative = view.findViewById(R.id.form_oxima_negative);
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

        view.findViewById(R.id.form_oxima_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICTURE);
            }
        });

        sendbutton = view.findViewById(R.id.form_oxima_button);
        sendbutton.setOnClickListener(sendClick);

        return view;
    }

    /**
     * Every change drops the picked vehicle and the old results; a non-empty plate is searched
     * again.
     */
    TextWatcher onLetterChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads the field itself, which already holds the changed text when onTextChanged
            // runs.
            String search = searchEditText.getText().toString();
            Log.d("oxima search", search);
            // Clearing first means a pick cannot outlive an edit. Picking a result and then typing
            // one more letter drops the pick and its label, so send fails until a new card is
            // tapped.
            picked = null;
            vehicleTextView.setText("");
            searchList.setAdapter(null);
            // An emptied field starts no search and leaves the list cleared.
            if (!search.isEmpty())
                manager.oximaSearch(context, search, getView());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = titleEditText.getText().toString();
            String body = bodyEditText.getText().toString();
            String weather = weatherEditText.getText().toString();
            String time = timeEditText.getText().toString();
            String location = locationEditText.getText().toString();

            // Only isEmpty is checked, so a field holding just spaces counts as filled.
            if (picked == null || title.isEmpty() || body.isEmpty() || weather.isEmpty() || time.isEmpty()
                    || location.isEmpty() || type == null) {
                utils.AlertDialog(getActivity(), getResources().getString(R.string.allert_fill_fields));
                return;
            }
            HashMap<String, String> contacts = new HashMap<>();
            // The contacts come from the picked record's company, not from anything typed.
            contacts.put("phone", picked.getCompanyID().getPhone());
            contacts.put("email", picked.getCompanyID().getEmail());
            // Manager enables the button again once the answer comes.
            sendbutton.setEnabled(false);
            // Every company and branch value comes from picked, the OximaFull record matched to
            // the tapped result.
            manager.postFormVehicle(context, picked.getCompanyID().getId(), picked.getBranchID().getId(), title, body,
                    imagePath, type, picked.getBranchID().getAddress(), picked.getCompanyID().getName(), weather, time,
                    location, picked.getCompanyID().getAbout(), contacts, sendbutton);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves imagePath and the preview unchanged.
        if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            imagePath = utils.saveImage(context, data.getData());
            Log.d("oxima image", String.valueOf(imagePath));
            if (imagePath != null) {
                utils.loadImageView(context, formImage, imagePath);
                // The preview is made visible only after a photo is saved successfully.
                formImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // KEEPS THE WHOLE VEHICLES OF THE SEARCH ANSWER, SO A PICKED RESULT FINDS ITS COMPANY AND BRANCH
    public static void transferVehicles(JsonObject jsonObject) {
        // Parses the answer's "data" array into OximaFull objects and replaces the previous list
        // with this fixed-size one; without a "data" key, get returns null and the call throws.
        oximata = Arrays.asList(new Gson().fromJson(jsonObject.get("data").getAsJsonArray(), OximaFull[].class));
    }

    // fills the search results list
    public static void fillSearchList(ArrayList<Vehicle> vehicles, Context context, View view) {
        // Only the vehicles are used; the adapter goes into the static searchList of the most
        // recent view.
        searchList.setAdapter(new ResultAdapter(vehicles));
    }

    /**
     * One card per search result; a tap picks that vehicle.
     */
    static class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        /**
         * The Vehicle entries shown; a card's adapter position indexes into this list.
         */
        final List<Vehicle> values;

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView numberTextview;
            final TextView moreTextview;

            ViewHolder(View view) {
                super(view);
                numberTextview = view.findViewById(R.id.cardView_brand);
                moreTextview = view.findViewById(R.id.cardView_more);
                ((ImageView) view.findViewById(R.id.cardView_image)).setImageResource(R.drawable.oxima_grey);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vehicle vehicle = values.get(getAdapterPosition());
                        // Matches by id against the full records of the last search; if several
                        // match, the last one wins. With no match, picked keeps its value, which
                        // after any text change is null, so the tap does nothing.
                        for (OximaFull oxima : oximata) {
                            if (oxima.getId().equals(vehicle.getId()))
                                picked = oxima;
                        }
                        if (picked == null)
                            return;
                        // For example, number AB1234, company name North and address Main St 5
                        // give "AB1234 - North, Main St 5".
                        vehicleTextView.setText(vehicle.getNumber() + " - " + picked.getCompanyID().getName()
                                + ", " + picked.getBranchID().getAddress());
                        // Clearing the adapter hides the results once one is chosen; the next
                        // search fills it again.
                        searchList.setAdapter(null);
                    }
                });
            }
        }

        ResultAdapter(List<Vehicle> items) {
            values = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the extra_card layout, whose brand text view holds the plate number here.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_card, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binds the plate number and the vehicle's extra text for this position.
            holder.numberTextview.setText(values.get(position).getNumber());
            holder.moreTextview.setText(values.get(position).getMore());
        }

        @Override
        public int getItemCount() {
            // The count follows the list handed in, so an empty search answer shows no cards.
            return values.size();
        }
    }
}
