/*
 * Shows one of several lists in a RecyclerView, chosen by the "parent" argument. The lists are
 * complaints, companies, branches, surveys, news, products, employees and vehicles. onCreate
 * copies the arguments into fields. onCreateView sets the toolbar title and either hands the
 * context and root view to Manager or sets an adapter directly. The static fill methods then swap
 * the adapter on the static recyclerView and show or hide the static empty-list text, so they act
 * on whichever ListFragment last ran onCreateView. Company and branch lists reload on each search
 * keystroke. Screens that keep the search bar also check location permission and read a last known
 * location into latitude and longitude for the branch loads.
 */
package com.example.user.driveyes.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.R;
import com.example.user.driveyes.adapters.CompanyAdapter;
import com.example.user.driveyes.adapters.ComplaintAdapter;
import com.example.user.driveyes.adapters.EmployeesAdapter;
import com.example.user.driveyes.adapters.NeaAdapter;
import com.example.user.driveyes.adapters.ProionAdapter;
import com.example.user.driveyes.adapters.ShopAdapter;
import com.example.user.driveyes.adapters.SurveyAdapter;
import com.example.user.driveyes.adapters.VehicleAdapter;
import com.example.user.driveyes.models.Company;
import com.example.user.driveyes.models.Complaint;
import com.example.user.driveyes.models.Employee;
import com.example.user.driveyes.models.Gallop;
import com.example.user.driveyes.models.Neo;
import com.example.user.driveyes.models.Proion;
import com.example.user.driveyes.models.Shop;
import com.example.user.driveyes.models.Survey;
import com.example.user.driveyes.models.Vehicle;
import com.example.user.driveyes.utils.Manager;
import com.example.user.driveyes.utils.Utils;

import java.util.ArrayList;

public class ListFragment extends Fragment {

    /**
     * latitude and longitude are written only by findLocation and stay null until it runs; the
     * other strings come from the arguments in onCreate.
     */
    String pass, parent, brand, companyId, latitude, longitude ,motherCompanyID ,branchID;
    /**
     * Static, so the most recently created instance's "company" argument is the one
     * fillProiontaList hands to ProionAdapter.
     */
    static String company;
    Context context ;
    /**
     * Assigned in onCreateView only for the shopMenu and menuMainVehicle cases.
     */
    static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * These views are static so that the static fill methods can reach them; each onCreateView
     * overwrites them with the newest fragment's views.
     */
    static RecyclerView recyclerView;
    static EditText searchEditText;
    RelativeLayout searchBar;
    static TextView emptylist ;

    /**
     * Held per instance and start empty; employees and vehicles are the lists handed to their
     * adapters in onCreateView.
     */
    ArrayList<Neo> nea = new ArrayList<>();
    ArrayList<Proion> proionta = new ArrayList<>();
    ArrayList<Gallop> gallops = new ArrayList<>();
    ArrayList<Vehicle> vehicles = new ArrayList<>();
    ArrayList<Company> companies = new ArrayList<>();
    Complaint complaint;
    ArrayList<Complaint> complainments= new ArrayList<>();
    ArrayList<Shop> shops= new ArrayList<>();
    ArrayList<Employee> employees= new ArrayList<>();
    Vehicle vehicle;
    Employee employee;
    Neo neo;
    Proion proion;
    Shop shop;
    Gallop gallop;
    Manager manager = new Manager();
    Utils utils = new Utils();



    public ListFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


            // Every key falls back to "n/a" when absent. onCreateView calls parent.equals, so the
            // arguments must exist. With arguments but no "parent", no branch below matches and
            // nothing is loaded.
            Bundle args = getArguments();
            if(args != null){
                // Writes the static field, replacing the value from any earlier instance.
                company = args.getString("company" , "n/a");
                pass = args.getString("pass" , "n/a");
                parent = args.getString("parent", "n/a");
                brand = args.getString("brand", "n/a");
                companyId = args.getString("companyId", "n/a");
                motherCompanyID = args.getString("motherCompanyID", "n/a");
                branchID = args.getString("branchID", "n/a");
            }




    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.custom_sub_toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        // The toolbar title text is set per list type in the parent switch below.
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        searchEditText = rootView.findViewById(R.id.search_editText);
        emptylist = rootView.findViewById(R.id.empty_list);
        // Starts hidden; emptyListAlert shows it, and only fillCompanyList hides it again.
        emptylist.setVisibility(View.GONE);

        // Only the complaints list is shown without the Up arrow.
        if (!parent.equals("menuMainBotComplainments"))
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        searchBar = rootView.findViewById(R.id.searchbar);

        // The four list types that are not searched hide the search bar and skip location
        // entirely. Every other parent checks permission. When permission is already granted,
        // findLocation runs here, before loadBranches reads latitude and longitude. When a request
        // is needed, the answer comes later, so the branch load uses the current, still null,
        // values.
        if (parent.equals("gallopLogin") || parent.equals("menuMainBotComplainments") || parent.equals("shopMenuNea") || parent.equals("shopMenuProion"))
            searchBar.setVisibility(View.GONE);

        else checkLocationPermission();





        // Fixed size lets the RecyclerView skip re-measuring itself when only the adapter contents
        // change.
        recyclerView = rootView.findViewById(R.id.list_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        Log.d("parent " ,parent);





        // Each parent value picks a title and a data source; values not listed leave the title and
        // the adapter field unchanged.
        if(parent.equals("menuMainBotComplainments")) {
            Log.d("inside :" ,"complaints");
            manager.loadCompaniesAndComplaints(context,rootView);
            title.setText(getResources().getString(R.string.complaints));


        }else if(parent.equals("menuMainCompany")) {
            Log.d("inside :" ,"company");
            manager.loadCompanies(context, rootView);
            title.setText(getResources().getString(R.string.company));

        }else if(parent.equals("companyList")) {
            Log.d("inside :" ,"branches");
            title.setText(brand);
            // latitude and longitude are the strings set by findLocation: real coordinates,
            // "0"/"0" when no location was known, or null if findLocation never ran.
            manager.loadBranches(context, companyId, brand, latitude, longitude,rootView);
        }

        else if(parent.equals("shopMenu")) {
            Log.d("inside :" ,"ipalilos");

            title.setText(getResources().getString(R.string.employee));
            // employees is still the empty list created with the field, so this adapter starts
            // with no rows.
            adapter = new EmployeesAdapter(employees, getContext());
        }
        else if(parent.equals("menuMainVehicle")) {
            Log.d("inside :" ,"oxima");

            title.setText(getResources().getString(R.string.vehicle));
            adapter = new VehicleAdapter(vehicles, getContext());
        }
        else if(parent.equals("gallopLogin")) {
            Log.d("inside :" ,"erevna");
            title.setText(getResources().getString(R.string.survey));
            manager.loadSurveys(context, pass, rootView);
        }
        else if(parent.equals("shopMenuNea")) {
            Log.d("inside :" ,"nea");
            title.setText(getResources().getString(R.string.news));
            manager.loadNews(context, motherCompanyID, branchID, rootView);
        }
        else if(parent.equals("shopMenuProion")) {
            Log.d("inside :" ,"proionta");
            title.setText(getResources().getString(R.string.products));
            manager.loadProionta(context, motherCompanyID, branchID, rootView);
        }





        // For the Manager-loaded cases this is the adapter field as it stands; the fill methods
        // replace it once data is handed back.
        recyclerView.setAdapter(adapter);

        // Only the company and branch lists get a watcher, and each watcher re-checks parent
        // before loading.
        if(parent.equals("menuMainCompany"))
        searchEditText.addTextChangedListener(onLetterChangeCompany);

        else if(parent.equals("companyList")) {
            Log.d("inside branch" ,"call search");
            searchEditText.addTextChangedListener(onLetterChangeBranch);

        }

        return rootView;
    }


    /**
     * Runs a load on every change to the search box. Typing "ab" issues companySearch for "a" and
     * then for "ab". Clearing the box back to "" calls loadCompanies for the full list. The text
     * is read from searchEditText rather than from the callback argument, and getView() supplies
     * the current root view.
     */
    TextWatcher onLetterChangeCompany = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String search = searchEditText.getText().toString();

            // an empty search reloads the full list, otherwise the search results are loaded

            if(parent.equals("menuMainCompany")){

                if (search.isEmpty())
                    manager.loadCompanies(context,getView());
                else

                    manager.companySearch(context,search,getView());

            }

            Log.d("asdfg", search);




        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    /**
     * Same per-keystroke pattern as the company watcher, but for branches, with the companyId,
     * brand and stored coordinates passed through to every load or search.
     */
    TextWatcher onLetterChangeBranch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String search = searchEditText.getText().toString();

            // an empty search reloads the full list, otherwise the search results are loaded

            if(parent.equals("companyList") || parent.equals(" companyList")){
                Log.d("asdfg1", search);
                // The parent check above also accepts " companyList" with a leading space; for
                // either value an empty box reloads all branches.
                if (search.isEmpty())
                    manager.loadBranches(context, companyId, brand, latitude, longitude,getView());
                else
                    manager.branchSearch(context, companyId, brand, latitude, longitude,  search,getView());

            }

            Log.d("asdfg", search);


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };



    // fills the company list
    public static void fillCompanyList(ArrayList<Company> company, Context context, View view){

        // Unlike the other fill methods, this one sets the adapter even when the list is empty. It
        // also sets the empty-list text both ways, so it is the one place that hides it again.
        CompanyAdapter adapter = new CompanyAdapter(company, context);
        recyclerView.setAdapter(adapter);
        emptylist.setVisibility(company.isEmpty() ? View.VISIBLE : View.GONE);

    }

    // fills the proionta list
    public static void fillProiontaList (ArrayList<Proion> proionta, String motherCompanyID,String brand, Context context, View view){

        // On an empty list only the empty-list text is shown; the adapter already on recyclerView
        // stays in place.
        if (proionta.isEmpty())
            emptyListAlert(context);
        else {
            // company is the static value from the latest instance's arguments, not a parameter of
            // this method.
            ProionAdapter adapter = new ProionAdapter(proionta, motherCompanyID, company, brand, context);
            recyclerView.setAdapter(adapter);

        }

    }

    // fills the neo list
    public static void fillNewsList (ArrayList<Neo> nea, Context context, View view){


        if (nea.isEmpty())
            emptyListAlert(context);
        else {

            NeaAdapter adapter = new NeaAdapter(nea, context);
            recyclerView.setAdapter(adapter);

        }

    }

    // fills the branch list
    public static void fillBranchList (ArrayList<Shop> shops,Context context, String company, View  view){

        // No empty check here, so an empty branch list gives an empty adapter and never shows the
        // empty-list text.
        Log.d("shoplist", String.valueOf(shops));
        ShopAdapter adapter = new ShopAdapter(shops, company,context);
        recyclerView.setAdapter(adapter);



    }

        // fills the complainment list
        public static void fillComplainmentList (ArrayList<Complaint> complainments, Context context, View view, ArrayList<Company> companiesComplaint){

            // An empty complaint list only shows the empty-list text and skips the company
            // pairing.
            if (complainments.isEmpty())
                emptyListAlert(context);
            else {

                Log.d("lista", "3");



               // Built parallel to complainments: entry i is the company of complaint i, so
               // ComplaintAdapter can index both lists with one position.
               ArrayList<Company> companies = new ArrayList<>();

            // pairs each complaint with its company, or a placeholder company when none matches
            for (int i = 0; i< complainments.size(); i++){

                String companyId = complainments.get(i).getCompanyId();
                    boolean foundMatch = false;
                    // A linear scan over companiesComplaint for each complaint; the first company
                    // with an equal id wins, so duplicate ids reuse that first entry. Complaints
                    // with ids A, X, A against companies [A] give [A, placeholder, A].
                    for(int j = 0; j<companiesComplaint.size(); j++){
                        if (companiesComplaint.get(j).getCompanyId().equals(companyId)){
                            companies.add(companiesComplaint.get(j));
                            foundMatch = true;
                            break;
                        }

                    }

                    // The placeholder keeps both lists the same length when no company id matches.
                    if (!foundMatch)
                        companies.add(new Company("","","","","","s"));


            }
                // Receives both parallel lists built above.
                ComplaintAdapter adapter = new ComplaintAdapter(complainments, context, companies);
                recyclerView.setAdapter(adapter);

            }

        }

    // fills the survey list
    public static void fillSurveyList (ArrayList<Survey> surveys, Context context, View view){

        Log.d("lista", "1");

        // Same empty handling as the news and product lists: the empty-list text is shown and the
        // adapter is left as it was.
        if (surveys.isEmpty()) {
            Log.d("lista", "2");
            emptyListAlert(context);
        }
        else {
            Log.d("lista", "3");
            SurveyAdapter adapter = new SurveyAdapter(surveys, context);
            recyclerView.setAdapter(adapter);

        }

    }

    /**
     * Takes one of three paths. If permission is granted, it reads the location at once. If a
     * rationale should be shown, a dialog explains and requests on OK. Otherwise it requests
     * directly. Both requests use code 2, the code onRequestPermissionsResult handles.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Uses the context stored in onAttach and the app's dialog style.
                new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        .setTitle(getResources().getString(R.string.location_need))

                        .setMessage(getResources().getString(R.string.this_app_need_location))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }
        }else findLocation();
    }

    /**
     * Reads only the last location cached by the "passive" provider and starts no new fix, so the
     * result can be null even with permission. When permission is missing it shows an alert via
     * Utils.
     */
    void findLocation (){

        if(ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            utils.AlertDialog(context, getResources().getString(R.string.cant_take_location));

        }

        LocationManager locationManager;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // try to get the location, from the "passive" provider

        Location location = locationManager.getLastKnownLocation("passive");
        // Coordinates are kept as decimal strings because the branch loads take them as String.
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());

        }

        else{

            // No known location gives "0" for both values, and that is what the branch loads then
            // receive.
            latitude = "0";
            longitude = "0";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.desable_gps));
            builder.setMessage(getResources().getString(R.string.promt_gps));

            builder.setPositiveButton(getResources().getString(R.string.enable_gps), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system location settings. Nothing here re-reads the location when
                    // the user comes back.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            })

                    .setNegativeButton("No, Just Exit", new DialogInterface.OnClickListener() {
                        // The negative button only dismisses the dialog, leaving the "0"
                        // coordinates in place.
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    });

            AlertDialog alert=builder.create();
            alert.show();

        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 matches the requests made in checkLocationPermission; other codes are ignored.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant result is confirmed with a fresh permission check before reading
                    // the location.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                        findLocation();

                    }
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for Manager calls, dialogs and permission checks. onAttach runs before onCreate and
        // onCreateView, so it is set by the time they use it.
        this.context = context;
    }

    // shows the text telling that the list is empty

    public static void emptyListAlert(Context context){

        emptylist.setVisibility(View.VISIBLE);


    }


}
