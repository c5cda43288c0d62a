/*
 * Shows one complaint taken from the fragment arguments: the company name underlined as a link, a
 * reformatted date and time, the body text and an image. onCreate reads the arguments,
 * onCreateView lays them out, and onAttach stores the Context that image loading uses. Tapping the
 * company name looks the name up in Utils.companies, then finds a Utils.oximata entry with that
 * company's ID and opens ShopFragment for that company and branch. Both shared lists must already
 * be filled for the tap to open anything.
 */
package com.example.user.driveyes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.R;
import com.example.user.driveyes.models.CompanyFull;
import com.example.user.driveyes.models.OximaFull;
import com.example.user.driveyes.utils.Utils;

public class ComplainmentFragment extends Fragment{
    Context context;
    private String victimStr, bodyStr,dateStr,company,category, imageUrl;
    TextView victimTextView;
    private TextView companybody, dateTextView,bodyTextView;
    private ImageView image;
    Utils utils = new Utils();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys that are missing default to "n/a". With no arguments at all the fields stay null,
        // and onCreateView needs them, above all dateStr, to be non-null.
        Bundle extras = this.getArguments();
        if (extras != null) {
            dateStr = extras.getString("date", "n/a");
            victimStr = extras.getString("victim", "n/a");
            bodyStr = extras.getString("body", "n/a");
            imageUrl = extras.getString("imageUrl", "n/a");
            category = extras.getString("category", "n/a");
            company = extras.getString("company", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.complaint2));

        companybody = view.findViewById(R.id.company_body_textView);
        SpannableString str = new SpannableString(company);
        // A single UnderlineSpan over the whole text makes the company name look like a link; the
        // click listener below makes it act as one.
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        companybody.setText(str);


        // The date is expected in the form YYYY-MM-DDThh:mm:ss.sssZ. The date part is everything
        // before the first "T", and the time part drops the "T" and the last five characters,
        // giving hh:mm:ss. A string without "T" makes indexOf return -1 and substring throw.
        String tmp = dateStr.substring(0,dateStr.indexOf("T"));
        String tmpTime = dateStr.substring(dateStr.indexOf("T")+1,dateStr.length()-5);
        String[] firstHalf = tmp.split("-");
        // The three dash-separated parts are reversed to DD.MM.YYYY. This needs at least three
        // parts, or the index 2 lookup throws.
        String final_out =  firstHalf[2] + "." + firstHalf[1]+ "." +firstHalf[0];
        dateTextView = view.findViewById(R.id.complaint_date_textView);
        dateTextView.setText(final_out + " , "+tmpTime);

        bodyTextView = view.findViewById(R.id.complaint_body_textView);
        bodyTextView.setText(bodyStr);

        image = view.findViewById(R.id.complaint_image);
        Log.d("imageurl",imageUrl);
        if (imageUrl!=null)
            utils.loadImageView(context,image, imageUrl);


        companybody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyClicked();
            }
        });
        return view;
    }

    private void companyClicked() {

        // Companies are matched by display name, not by ID. If a company with the name has no
        // matching oxima, the loop goes on to any later company with the same name.
        for (CompanyFull c : Utils.companies) {
            if (c.getName().equals(company)) {
                // A transaction begun here is left uncommitted when no oxima entry matches this
                // company.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    for (OximaFull oxima : Utils.oximata) {
                        // The oxima's company reference is compared by ID, and the first matching
                        // entry supplies the branch ID.
                        if (oxima.getCompanyID().getId().equals(c.getId())) {
                            Fragment fragment = new ShopFragment();
                            Bundle b = new Bundle();
                            b.putString("title", c.getName());
                            b.putString("companyName", c.getName());
                            b.putString("motherCompanyID", c.getId());
                            b.putString("branchID", oxima.getBranchID().getId());
                            b.putString("companyInfo", c.getAbout());
                            b.putString("companyPhone", c.getPhone());
                            b.putString("companyemail", c.getEmail());
                            fragment.setArguments(b);
                            fragmentTransaction.replace(R.id.content, fragment);
                            // The named back-stack entry lets the back button return from the shop
                            // to this complaint.
                            fragmentTransaction.addToBackStack("complainmentList");
                            fragmentTransaction.commit();
                            // The shop opens once: a second company of the same name is not looked
                            // at, so the transaction is committed only here.
                            return;
                        }
                    }
                } else {
                    // Without a fragment manager nothing can be opened, so the search over
                    // companies ends.
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
