/*
 * Shows a shop's menu screen. It reads company details from its arguments, shows the company name,
 * and shows a logo loaded with Glide when the image address is an https URL. Four buttons share
 * one click listener, which maps the clicked view to a category and screen title. It then replaces
 * the R.id.content container with a company info, contact or list fragment, passing the stored
 * details on in a new Bundle and pushing the change onto the back stack. onCreate must fill the
 * fields before onCreateView and the listener read them, and a top back stack entry named
 * "thankyou" hides the toolbar and the up arrow.
 */
package com.example.user.driveyes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;

public class ShopFragment extends Fragment {

    /**
     * Set in onCreateView from the name of the top back stack entry; true hides the toolbar and
     * skips enabling the up arrow.
     */
    private boolean hideBack = false;

    //fragment gia gia kentriko menou enos katastimatos
    String title;
    String companyName;
    String companyPhone;
    String companyEmail;
    String companyInfo;
    RelativeLayout generalButton;
    RelativeLayout contactButton;
    RelativeLayout proiontaButton;
    RelativeLayout newsButton;
    TextView katastimaTextView;
    TextView ipokatastimaTextView;
    String motherCompanyID;
    String branchID;
    String imageUrl;
    ImageView companyIv;


    /**
     * Shared by all four menu buttons. The switch only picks the strings, and the if chain below
     * decides which fragment opens. Ids with no branch in that chain, such as
     * shop_apolesthenta_button and shop_shop_button, get a category but open nothing.
     * shop_proionta_button is absent from the switch, so it falls to the default and its list
     * screen gets "n/a" for both category and title.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String category;
            String screenTitle;
            switch (view.getId()){
                case R.id.shop_general_button:
                    category="Γενικό";
                    screenTitle="Φόρμα";
                    break;
                case R.id.shop_apolesthenta_button:
                    category="Απολεσθέντα";
                    screenTitle="Φόρμα";
                    break;
                case R.id.shop_contact_button:
                    category="Επικοινωνία";
                    screenTitle="Φόρμα";
                    break;
                case R.id.shop_nea_button:
                    category="Νέα";
                    screenTitle="Φόρμα";
                    break;
                case R.id.shop_shop_button:
                    category="Αξιολόγηση";
                    screenTitle="Φόρμα";
                    break;

                default:
                    category="n/a";
                    screenTitle="n/a";
            }
            // The cast needs the hosting context to be a MainActivity, or a ClassCastException is
            // thrown; the current "title" argument is passed on under the "branch" key.
            if(view.getId()==R.id.shop_general_button){
                FragmentManager fragmentManager = ((MainActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment;
                fragment = new CompanyInfoFragment();
                Bundle args = new Bundle();
                args.putString("companyName",companyName);
                args.putString("title",screenTitle);
                args.putString("branch",title);
                args.putString("category",category);
                args.putString("motherCompanyID",motherCompanyID);
                args.putString("branchID",branchID);
                args.putString("companyInfo",companyInfo);
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.content, fragment);
                // A named back stack entry, so Back returns to this menu.
                fragmentTransaction.addToBackStack("companyinfo");
                fragmentTransaction.commit();
            }else if (view.getId()==R.id.shop_contact_button){
                FragmentManager fragmentManager = ((MainActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment;
                fragment = new CompanyContactFragment();
                Bundle args = new Bundle();
                args.putString("companyName",companyName);
                args.putString("title",screenTitle);
                args.putString("branch",title);
                args.putString("category",category);
                // Tells the contact screen it was opened from this menu; the email key is spelled
                // "companyemail", the same key onCreate reads.
                args.putString("parent","shopMenu");
                args.putString("companyPhone",companyPhone);
                args.putString("companyemail",companyEmail);
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.content, fragment);
                fragmentTransaction.addToBackStack("contact");
                fragmentTransaction.commit();
            }else if (view.getId()==R.id.shop_nea_button||view.getId()==R.id.shop_proionta_button) {
                FragmentManager fragmentManager = ((MainActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment;
                fragment = new ListFragment();
                Bundle args = new Bundle();
                args.putString("company",companyName);
                args.putString("title",screenTitle);
                args.putString("branch",title);
                args.putString("category",category);
                args.putString("motherCompanyID",motherCompanyID);
                args.putString("branchID",branchID);
                if (view.getId()==R.id.shop_nea_button) {
                    args.putString("parent", "shopMenuNea");
                } else {
                    args.putString("parent", "shopMenuProion");
                }

                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.content, fragment);
                // Both list cases push an entry named "shopMenu".
                fragmentTransaction.addToBackStack("shopMenu");
                fragmentTransaction.commit();
            }
        }
    };

    public ShopFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each missing key falls back to "n/a". With no arguments at all the fields stay null, so
        // the name label shows empty text and the image is hidden in onCreateView.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "n/a");
            companyName=args.getString("companyName", "n/a");
            motherCompanyID=args.getString("motherCompanyID", "n/a");
            branchID=args.getString("branchID", "n/a");
            imageUrl=args.getString("imageUrl", "n/a");
            companyInfo=args.getString("companyInfo", "n/a");
            companyPhone=args.getString("companyPhone", "n/a");
            companyEmail=args.getString("companyemail", "n/a");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_shop_two, container, false);
        try {
            // Reads the name of the top back stack entry. With an empty stack the index is -1 and
            // getBackStackEntryAt throws. An unnamed entry gives null, and calling equals on it
            // throws. Both cases land in the catch, which leaves the toolbar shown.
            String backStackEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            if (backStackEntry.equals("thankyou")) {
                hideBack = true;
            }
        } catch (Exception e) {

            hideBack = false;
        }
        // The toolbar becomes the action bar even when hidden, so the getSupportActionBar() calls
        // below get a non-null bar.
        Toolbar toolbar = view.findViewById(R.id.custom_sub_toolbar);

        if (hideBack) {
            toolbar.setVisibility(View.GONE);
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        if (hideBack) {
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        // The title is blanked on both the action bar and the toolbar's own title view, and the
        // company name is shown in shop_company_text instead.
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText( "" );

        generalButton=view.findViewById(R.id.shop_general_button);
        contactButton=view.findViewById(R.id.shop_contact_button);
        proiontaButton=view.findViewById(R.id.shop_proionta_button);
        newsButton=view.findViewById(R.id.shop_nea_button);
        katastimaTextView=view.findViewById(R.id.shop_company_text);
        companyIv=view.findViewById(R.id.companyIv);

        katastimaTextView.setText(companyName);


        generalButton.setOnClickListener(buttonListener);
        contactButton.setOnClickListener(buttonListener);
        proiontaButton.setOnClickListener(buttonListener);
        newsButton.setOnClickListener(buttonListener);

        if (imageUrl==null || !imageUrl.startsWith("https://")) {

            companyIv.setVisibility(View.GONE);

        }else {
            Glide.with(getContext()).load(imageUrl).listener(
                    new RequestListener<String, GlideDrawable>() {
                        // On a failed load the view is hidden, and returning true tells Glide the
                        // failure is handled, so it does not apply its own error handling to the
                        // target.
                        @Override public boolean onException(Exception e, String model,
                                                             Target<GlideDrawable> target, boolean isFirstResource) {
                            companyIv.setVisibility(View.GONE);
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into companyIv as
                            // usual.
                            return false;
                        }
                    }).into(companyIv);
        }

        return view;
    }
}
