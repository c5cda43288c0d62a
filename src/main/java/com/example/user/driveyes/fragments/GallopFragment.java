/*
 * Shows one survey question at a time, picked by index from a JSON array of questions passed in
 * the arguments, and takes the answer either from a rating bar or from radio buttons built from
 * the question's "seasons" choices. onCreate parses the arguments into fields, onCreateView builds
 * the view from them and picks the send button's listener, and the click listeners read those same
 * fields. Answers build up in a JSON array: each instance writes its own answer at its question
 * index and hands the serialized array to a new instance for the next question. On the last
 * question the array is wrapped with the user and survey IDs and posted through Manager, and then
 * the search tab is selected.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.utils.Manager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallopFragment extends Fragment {


    BottomNavigationView bottomNavigationView;
    /**
     * questionIndex is kept as the string it arrives as in the bundle and is parsed with
     * Integer.valueOf wherever it is used; title and questionBodyText both hold the question's
     * "title".
     */
    String questionBodyText, questionIndex, questionsJsonString, title, type, questionID, surveyID,choisesSumObjectArrayString;
    String seasons;
    /**
     * Choices for a multiple-choice question, where each element's "choice" becomes one radio
     * button's label; it stays empty if parsing fails.
     */
    JSONArray seasonsJsonArray = new JSONArray();

    TextView surveyBody;
    RatingBar ratingBar;
    Button sendButton;
    RadioGroup rg;
    Context context;
    ArrayList<RadioButton> checkBoxList = new ArrayList<>();
    JSONArray questionsJsonArray = new JSONArray();
    /**
     * Answers gathered so far, one object per question at that question's index; it starts empty
     * on the first question.
     */
    JSONArray choisesSumObjectArray = new JSONArray();
    /**
     * Request body, filled only on the last question with userID, survey and json_answer.
     */
    JSONObject choisesSumJson = new JSONObject();
    JSONObject questionObject = new JSONObject();
    Manager manager = new Manager();
    /**
     * satandard fragment functions
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to "0" for the index and "n/a" for the JSON strings; "n/a" is
            // not valid JSON, so parsing it throws, the exception is logged, and the array keeps
            // its empty default.
            questionIndex = args.getString("questionIndex", "0");
            questionsJsonString = args.getString("questionsJson", "n/a");
            choisesSumObjectArrayString = args.getString("choisesSumObjectArray", "n/a");
            try {
                // Parsed in its own try block, so a bad answers string still leaves the question
                // fields filled in below.
                choisesSumObjectArray = new JSONArray(choisesSumObjectArrayString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                questionsJsonArray = new JSONArray(questionsJsonString);
                // An index outside the array throws a JSONException, which is caught below and
                // leaves the remaining question fields null.
                questionObject = questionsJsonArray.getJSONObject(Integer.valueOf(questionIndex));
                surveyID = questionObject.getString("survey");
                questionID = questionObject.getString("_id");
                type = questionObject.getString("type");
                title = questionObject.getString("title");
                questionBodyText = questionObject.getString("title");
                seasonsJsonArray = questionObject.getJSONArray("seasons");
                Log.d("params",String.valueOf(questionsJsonArray));
                Log.d("params",surveyID+ " "+questionID+" "+type+" "+title);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_gallop, container, false);
        //setting up toolbar
        Toolbar toolbar = v.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.survey));

        // Looked up in the activity rather than in this layout, because sendClick uses it to
        // switch tabs after posting.
        bottomNavigationView = getActivity().findViewById(R.id.navigation);

        surveyBody = v.findViewById(R.id.survey_body);
        // The question title may carry HTML markup, which Html.fromHtml renders as styled text.
        surveyBody.setText(Html.fromHtml(questionBodyText));

        TextView ratingBarText = v.findViewById(R.id.ratingTextView);
        ratingBarText.setText(getResources().getString(R.string.choose));
        ratingBar = v.findViewById(R.id.ratingbar);
        // Reset before the change listener is attached further down, so this call does not enable
        // the send button.
        ratingBar.setRating(0);

        //multiple choice questions: hide the rating bar and build a radio button per choice
        if (type.equals("πολλαπλής επιλογής ")||type.equals("πολλαπλής επιλογής")) {
            // Both spellings, with and without a trailing space, count as multiple choice; the
            // rating bar is hidden and the answer comes from the radio group instead.
            ratingBar.setVisibility(View.GONE);
            LinearLayout chkLayout = v.findViewById(R.id.checkbox_container);
            // Uses the context stored in onAttach, which the fragment lifecycle runs before
            // onCreateView.
            rg = new RadioGroup(this.context);
            rg.setOrientation(RadioGroup.VERTICAL);
            for (int i = 0; i<seasonsJsonArray.length(); i++) {
                Log.d("params","inside");
                RadioButton rdbtn = new RadioButton(getContext());
                // Button ids are the choice positions 0 to n-1, unique within the group, so
                // getCheckedRadioButtonId and findViewById can resolve the chosen button on click.
                rdbtn.setId(i);
                LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rprms.setMargins(10, 50, 0, 0);
                rdbtn.setLayoutParams(rprms);
                rdbtn.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);

                checkBoxList.add(rdbtn);
                JSONObject season = null;
                try {
                    season = seasonsJsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // If getJSONObject failed, season is still null here and this throws a
                    // NullPointerException rather than a JSONException.
                    rdbtn.setText(season.get("choice").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rg.addView(rdbtn);

            }
            chkLayout.addView(rg);

            // For multiple choice the send button is enabled only once a choice is checked, so the
            // click listeners find a checked button in the group.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    sendButton.setEnabled(true);
                }
            });


        }
        //rating bar change listener, enables the send button
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // sendButton is assigned later in onCreateView, but this only runs on a rating
                // change, after the view has been built.
                sendButton.setEnabled(true);
            }
        });


        sendButton = v.findViewById(R.id.gallop_send_button);
        // Starts disabled so nothing is submitted before the user picks a rating or a choice.
        sendButton.setEnabled(false);
        Log.d("questionindex",questionIndex+questionsJsonArray.length());

        //check if we are on the last question
        if(questionsJsonArray.length() > Integer.valueOf(questionIndex)+1){
            //onClick action for passage to the next question
            sendButton.setOnClickListener(nextClick);
            // With 3 questions, index 0 gives 3 > 1 and index 1 gives 3 > 2, so both show Next;
            // index 2 gives 3 > 3, which is false, so it keeps the layout's label and sends.
            sendButton.setText(getResources().getString(R.string.next));

        }
        else {
            //onClick action - send data to server.
            sendButton.setOnClickListener(sendClick);
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building radio buttons, reaching MainActivity's fragment manager, and reading
        // SharedPreferences in the click listeners.
        this.context = context;
    }

    /**
     * onClick listeners
     */
    View.OnClickListener nextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Puts this question's answer at its index in the accumulated array, so a question
            // answered again replaces its answer. The array then goes to the next fragment, which
            // parses its own copy.
            if (type.equals("πολλαπλής επιλογής ")||type.equals("πολλαπλής επιλογής")) {
                //get the answer from the radio group ,the type and put them to choisesSum Object Array
                int selectedId = rg.getCheckedRadioButtonId();

                // selectedId is the choice position set as the button id when the buttons were
                // built, so the search within the group finds that button.
                RadioButton radioButton = rg.findViewById(selectedId);

                String answerS = String.valueOf(radioButton.getText());
                JSONObject choisesSumJsonObject = new JSONObject();
                try {
                    choisesSumJsonObject.put("question_id", questionID);
                    choisesSumJsonObject.put("type", "Πολλαπλής");
                    choisesSumJsonObject.put("answer", answerS);
                    // JSONArray.put at an index past the current length pads the gap with nulls;
                    // for example, index 2 on an empty array gives [null, null, answer].
                    choisesSumObjectArray.put(Integer.valueOf(questionIndex), choisesSumJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("rating ", String.valueOf(ratingBar.getRating()));
                // The float rating becomes text such as "4.0" for four stars.
                String answerS = String.valueOf(ratingBar.getRating());

                JSONObject choisesSumJsonObject = new JSONObject();
                try {
                    choisesSumJsonObject.put("question_id", questionID);
                    choisesSumJsonObject.put("type", "Rating 1-5");
                    choisesSumJsonObject.put("answer", answerS);
                    choisesSumObjectArray.put(Integer.valueOf(questionIndex), choisesSumJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Casts the stored context, so the host activity must be MainActivity.
            FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
            GallopFragment fragment = new GallopFragment();
            Bundle args = new Bundle();
            args.putString("questionsJson",questionsJsonString);
            // The next instance gets the same questions and the following index; for example, "1"
            // becomes "2".
            args.putString("questionIndex", String.valueOf(Integer.valueOf(questionIndex)+1));
            // Serialized so that the next instance parses its own array from the bundle.
            args.putString("choisesSumObjectArray",choisesSumObjectArray.toString());

            fragment.setArguments(args);

            // Puts the next question in R.id.content under the tag "gallopFragment".
            transaction.replace(R.id.content, fragment, "gallopFragment");
            // Each question is pushed on the back stack. Going back restores the previous instance
            // with the answers it held, and answering again replaces that question's answer.
            transaction.addToBackStack("gallopFragment");
            transaction.commit();
        }
    };

    //onClick action - send data to server and return to main fragment

    View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            // Falls back to "n/a" when no user_id is stored, and that value is sent as it is.
            String user_id = sharedPreferences.getString("user_id", "n/a");

            // Records the last question's answer the same way as nextClick, before the request
            // body is built.
            if (type.equals("πολλαπλής επιλογής ")||type.equals("πολλαπλής επιλογής")) {
                //get the answer from the radio group ,the type and put them to choisesSum Object Array
                int selectedId = rg.getCheckedRadioButtonId();

                RadioButton radioButton = rg.findViewById(selectedId);

                String answerS = String.valueOf(radioButton.getText());
                JSONObject choisesSumJsonObject = new JSONObject();
                try {
                    choisesSumJsonObject.put("question_id", questionID);
                    choisesSumJsonObject.put("type", "Πολλαπλής");
                    choisesSumJsonObject.put("answer", answerS);
                    choisesSumObjectArray.put(Integer.valueOf(questionIndex), choisesSumJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("rating ", String.valueOf(ratingBar.getRating()));
                String answerS = String.valueOf(ratingBar.getRating());

                JSONObject choisesSumJsonObject = new JSONObject();
                try {
                    choisesSumJsonObject.put("question_id", questionID);
                    choisesSumJsonObject.put("type", "Rating 1-5");
                    choisesSumJsonObject.put("answer", answerS);
                    choisesSumObjectArray.put(Integer.valueOf(questionIndex), choisesSumJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            try {

                choisesSumJson.put("userID", user_id);
                choisesSumJson.put("survey", surveyID);
                // json_answer holds the array object rather than a string, so it serializes as a
                // nested JSON array in the body.
                choisesSumJson.put("json_answer", choisesSumObjectArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("apantish",user_id +" "+ surveyID +" "+choisesSumJson.toString());
            // Sent once: a second tap finds the button disabled
            sendButton.setEnabled(false);
            // The body is passed as a string; how and where it is posted is decided by
            // Manager.postSurvey.
            manager.postSurvey(context, user_id, surveyID, choisesSumJson.toString());


            //go back to the search tab
            bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        }
    };


}
