/*
 * Shared helpers for the fragments and Manager: message dialogs, a blocking progress dialog, a
 * network check, Glide image loading, copying a gallery image to a cache file, and parsers that
 * turn backend JSON into model lists. Each parser walks a JSON array and reads every field through
 * text, so absent or null values become empty strings. The static lists and ourInstance are shared
 * across the app. progressDialog belongs to the Utils object that showed it.
 */
package com.example.user.driveyes.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.example.user.driveyes.LoginActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.models.Company;
import com.example.user.driveyes.models.CompanyFull;
import com.example.user.driveyes.models.Complaint;
import com.example.user.driveyes.models.Neo;
import com.example.user.driveyes.models.OximaFull;
import com.example.user.driveyes.models.Proion;
import com.example.user.driveyes.models.Shop;
import com.example.user.driveyes.models.Survey;
import com.example.user.driveyes.models.User;
import com.example.user.driveyes.models.Vehicle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs, the network check, image loading and the parsers that turn the backend's answers into
 * the models the lists show.
 */
public class Utils {
    // FILLED BY Manager.loadCompaniesAndComplaints AND Manager.getAllVehicles, READ BY ComplainmentFragment
    public static List<CompanyFull> companies = new ArrayList<>();
    /**
     * Static, so every Utils object and every class that reads it sees the same list.
     */
    public static List<OximaFull> oximata = new ArrayList<>();
    /**
     * Keeps the user that the sign-up form built until the username check calls back.
     */
    public static Utils ourInstance = new Utils();
    /**
     * The user held for getUser; null until setInstance is called.
     */
    User user;
    /**
     * Each Utils object tracks only the dialog it showed last, so hide_progressBar must be called
     * on the same object as show_progressBar.
     */
    ProgressDialog progressDialog;

    public void setInstance(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    // SHOWS A MESSAGE WITH AN OK BUTTON
    public void AlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(message);
        // Back or a tap outside closes it as well as Ok.
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    // SHOWS A MESSAGE WHOSE OK BUTTON LEADS TO THE LOGIN SCREEN
    public void AlertDialogLogin(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(message);
        // Not cancelable, so the user can leave it only through Ok, which opens the login screen.
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                });
        builder.create().show();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        // So does a network that is present but not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void show_progressBar(Context context) {
        // A second call replaces the stored dialog, so the first one can no longer be hidden
        // through this object.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hide_progressBar() {
        // Does nothing when no dialog was shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void loadImageView(Context context, ImageView imageView, String url) {
        // Glide shows the placeholder until the image arrives. url may be a web address or, as
        // ProfilFragment passes, a local file path.
        Glide.with(context).load(url).placeholder(R.drawable.ic_image_blue_24dp).into(imageView);
    }

    /**
     * Copies a picture that the gallery handed in into the app's cache, so that it can be uploaded
     * as a file. Returns its path, or null when it can't be read.
     */
    public String saveImage(Context context, Uri uri) {
        // The current time in milliseconds gives each copy its own name, so later picks don't
        // overwrite earlier copies.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams on every exit, including the early return and an
        // exception.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                return null;
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the n bytes just read, so a last partial block is not padded.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException e) {
            // Any read or write failure is reported as null, and ProfilFragment then stops without
            // uploading.
            return null;
        }
    }

    // A MISSING OR NULL FIELD READS AS ""
    String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // For {"phone": null}, or an object without "phone", the result is "", so models built by
        // the parsers never hold null. The value itself is expected to be a plain string or
        // number.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    public ArrayList<Company> parse_companies(JsonObject jsonObject) {
        ArrayList<Company> companies = new ArrayList<>();
        // Each element of the "data" array must be a JSON object; its about text becomes the
        // company's comment.
        for (JsonElement element : jsonObject.getAsJsonArray("data")) {
            JsonObject company = element.getAsJsonObject();
            companies.add(new Company(text(company, "_id"), text(company, "name"), text(company, "type"),
                    text(company, "image"), text(company, "about"), text(company, "phone")));
        }
        return companies;
    }

    /**
     * Unlike the other parsers, it is given the array itself, not an object holding "data".
     */
    public ArrayList<Shop> parse_branches(JsonArray jsonArray) {
        ArrayList<Shop> shops = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            JsonObject shop = element.getAsJsonObject();
            shops.add(new Shop(text(shop, "_id"), text(shop, "address"), text(shop, "tmima"),
                    text(shop, "mother_id"), text(shop, "distance")));
        }
        return shops;
    }

    public ArrayList<Proion> parse_proionta(JsonObject jsonObject) {
        ArrayList<Proion> proionta = new ArrayList<>();
        for (JsonElement element : jsonObject.getAsJsonArray("data")) {
            JsonObject proion = element.getAsJsonObject();
            // The backend's description becomes the product's more, which is later rendered as
            // HTML.
            proionta.add(new Proion(text(proion, "name"), text(proion, "description"), text(proion, "image")));
        }
        return proionta;
    }

    public ArrayList<Neo> parse_news(JsonObject jsonObject) {
        ArrayList<Neo> nea = new ArrayList<>();
        for (JsonElement element : jsonObject.getAsJsonArray("data")) {
            JsonObject neo = element.getAsJsonObject();
            // The news title becomes name, and body becomes more, the HTML that ItemViewFragment
            // renders.
            nea.add(new Neo(text(neo, "title"), text(neo, "body"), text(neo, "image")));
        }
        return nea;
    }

    public ArrayList<Complaint> parse_complaints(JsonObject jsonObject) {
        ArrayList<Complaint> complaints = new ArrayList<>();
        for (JsonElement element : jsonObject.getAsJsonArray("data")) {
            JsonObject complaint = element.getAsJsonObject();
            // The key CompanyID is capitalised, unlike the other keys the parsers read.
            complaints.add(new Complaint(text(complaint, "date"), text(complaint, "category"), text(complaint, "title"),
                    text(complaint, "description"), text(complaint, "image"), text(complaint, "CompanyID")));
        }
        return complaints;
    }

    public ArrayList<Survey> parse_surveys(JsonObject jsonObject) {
        ArrayList<Survey> surveys = new ArrayList<>();
        for (JsonElement element : jsonObject.getAsJsonArray("data")) {
            JsonObject survey = element.getAsJsonObject();
            surveys.add(new Survey(text(survey, "_id"), text(survey, "title"), text(survey, "start")));
        }
        return surveys;
    }

    // THE COMPANY THAT RUNS EACH VEHICLE IS SHOWN UNDER ITS PLATE
    public ArrayList<Vehicle> parse_vehicle_search_results(JsonObject jsonObject) {
        ArrayList<Vehicle> vehicles = new ArrayList<>();
        for (JsonElement element : jsonObject.getAsJsonArray("data")) {
            JsonObject vehicle = element.getAsJsonObject();
            // companyID may arrive as a full object, and only then is its name taken. Otherwise,
            // e.g. when it is a bare id string or absent, the vehicle's more is "".
            JsonElement company = vehicle.get("companyID");
            vehicles.add(new Vehicle(text(vehicle, "_id"), text(vehicle, "number"),
                    company != null && company.isJsonObject() ? text(company.getAsJsonObject(), "name") : ""));
        }
        return vehicles;
    }
}
