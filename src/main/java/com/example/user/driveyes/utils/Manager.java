/*
 * Sends every request this app makes to its backend through the Ion HTTP library and turns each
 * reply into UI effects: toasts, alert dialogs, fragment transactions, list fills in ListFragment
 * or FormOximaFragment, and writes to the private "preferences" SharedPreferences file. A
 * successful login stores user_id, email and token in that file. Most later calls read the token
 * back and send it in a JSON body or query string, so they depend on that login having run first.
 * Each public method builds its request, sometimes checks connectivity and shows a progress bar,
 * then in the asynchronous callback checks the exception before switching on the HTTP status code.
 * Some calls chain: a form post with a photo leads to upload_image, loadCompaniesAndComplaints
 * leads to loadComplaints, and a social signUp leads to login. Fetched company and vehicle lists
 * are also kept in static fields of Utils for other screens to read.
 */
package com.example.user.driveyes.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.user.driveyes.MainActivity;
import com.example.user.driveyes.R;
import com.example.user.driveyes.SignupActivity;
import com.example.user.driveyes.fragments.FormOximaFragment;
import com.example.user.driveyes.fragments.GallopFragment;
import com.example.user.driveyes.fragments.ListFragment;
import com.example.user.driveyes.fragments.MainMenuFragment;
import com.example.user.driveyes.fragments.ProfilFragment;
import com.example.user.driveyes.fragments.ShopFragment;
import com.example.user.driveyes.models.Company;
import com.example.user.driveyes.models.CompanyFull;
import com.example.user.driveyes.models.OximaFull;
import com.example.user.driveyes.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps no per-request state apart from a Utils helper and the base address, so a fresh Manager
 * behaves like any other; signUp and loadCompaniesAndComplaints rely on this by creating new
 * instances inside their callbacks. Results reach the UI from Ion callbacks rather than through
 * return values, so code after a call cannot assume the reply has arrived.
 */
public class Manager {
    // CONTAINS ALL CALLS TO BACKEND & ADDTIONAL IMPLEMENTATION OF THESE CALLS ON FAILURE OR SUCCEEDS
    Utils utils=new Utils();
    /**
     * Every endpoint path is added to this base address, which the "backend.url" setting can
     * replace.
     */
    String url=System.getProperty("backend.url","https://backend.example");
    /**
     * Picks the endpoint and body from the "method" entry in the default SharedPreferences, while
     * the session it saves goes to the separate "preferences" file. An empty value means email and
     * password; any other value means social login, where user.getPass() carries the social ID
     * instead of a password.
     */
    public void login(final Context context, final User user) {
        // LOGS IN USERS WITH SOCIAL OR REGULAR CREDENTIALS
        JsonObject json = new JsonObject();
        // getString returns the default "" when the key is missing, so a device that has never
        // stored a "method" takes the regular email and password path.
        String method=PreferenceManager.getDefaultSharedPreferences(context).getString("method","");
        String call="";
        if(method.equals("")){
            // REGULAR USERNAME
            call="/auth/login";
            json.addProperty("email", user.getEmail());
            json.addProperty("password", user.getPass());
        }
        else {
            // SOCIAL LOGIN USED
            call="/auth/login-social";
            // The social body carries no email. The same User field that holds the password in the
            // regular branch supplies the social ID here, so callers fill getPass differently per
            // mode.
            json.addProperty("socialID",user.getPass());
        }
        // Connectivity is checked before the progress bar appears. Without a network no request is
        // sent, and the no_internet_connection dialog is the only effect.
        if (utils.isNetworkAvailable(context)) {
            // SHOW LOADING ANIMATION
            utils.show_progressBar(context);
            // Ion runs this POST off the calling thread and calls onCompleted later. withResponse
            // wraps the parsed body together with the headers, which is what lets the status code
            // be read below.
            Ion.with(context)
                    .load(url+call)
                    .setHeader("Content-type", "application/json")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // Hiding the progress bar first clears it on every path, including the
                            // early return for a transport error just below.
                            utils.hide_progressBar();
                            // A non-null e means the request failed or the body could not be
                            // parsed as a JSON object; result is then not touched and only a short
                            // server_error toast is shown.
                            if (e != null) {
                                Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The status code picks the outcome: 200 stores the session and opens
                            // MainActivity, 401 shows fail_login but only for regular login, 402
                            // shows the activate message, and any other code shows check_later.
                            int code = result.getHeaders().code();
                            if (code == 200) {
                                // LOGIN SUCCEEDED SAVE USER ID, EMAIL, TOKEN IN SHARED PREFERENCES -> MOVE TO MAIN
                                String user_id = result.getResult().get("user_id").toString();
                                // get("user_id").toString() gives the JSON text of the element, so
                                // a string id keeps its surrounding quotes in this log line; the
                                // copy saved below has them stripped.
                                Log.d("userid",result.getResult().get("user_id").toString());
                                // The "loggedin" flag is written through one editor and the user
                                // fields through a second editor on the same file. apply updates
                                // the in-memory preferences at once and writes to disk in the
                                // background, so MainActivity started below can already read these
                                // values.
                                SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("loggedin", "loggedin");
                                editor.apply();
                                SharedPreferences shared = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor update = shared.edit();
                                // toString on a JSON string element returns it quoted, so an id
                                // abc comes back as "abc" with quote characters; replace removes
                                // every double quote before saving. A numeric id has no quotes and
                                // is stored unchanged.
                                update.putString("user_id", user_id.replace("\"", ""));
                                // The saved email comes from the User passed in, not from the
                                // server reply; in social mode the request sent no email, so
                                // whatever the caller put in the User is stored.
                                update.putString("email", user.getEmail());
                                // The token is stripped of quotes the same way. Later calls read
                                // it back under "token", falling back to the literal "n/a" when it
                                // is absent.
                                update.putString("token",result.getResult().get("token").toString().replace("\"",""));
                                // Both flags are reset to false on each successful login, whatever
                                // they held before.
                                update.putBoolean("terms",false);
                                update.putBoolean("privacy",false);
                                update.apply();
                                Log.e("email", user.getEmail());
                                // The session values are queued for saving before navigation, so
                                // MainActivity starts only after they are in the preferences.
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                            } else if (code == 401) {
                                // LOGIN FAILED
                                if(method.equals(""))
                                {utils.AlertDialog(context,context.getResources().getString(R.string.fail_login));}

                            }
                            else if (code == 402) {
                                // LOGIN FAILED
                                utils.AlertDialog(context, context.getResources().getString(R.string.activate));

                            } else {
                                // Any status not handled above, including 5xx server errors, ends
                                // here with the generic check_later dialog.
                                utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            }
                        }
                    });
        } else // NO INTERNET CONNECTION SHOW ALERT MESSAGE
            utils.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
    }

    /**
     * Builds one body holding the profile fields for both modes, then adds either "password" for
     * /auth/sign-up or "socialID" for /auth/sign-up-social, chosen by the same "method" preference
     * as login. On 200, a regular account gets a check-email dialog, while a social account is
     * logged in at once through a new Manager, so the same User must carry the social ID in
     * getPass for both calls.
     */
    public void signUp(final Context context, final User user) {
        // REGISTERS USERS WITH SOCIAL OR REGULAR CREDENTIALS
        String call="";
        JsonObject json = new JsonObject();
        String method=PreferenceManager.getDefaultSharedPreferences(context).getString("method","");
        json.addProperty("email", user.getEmail());
        json.addProperty("surname", user.getSurname());
        json.addProperty("name", user.getName());
        json.addProperty("username", user.getNickName());
        // addProperty stores whatever type the User getter returns, and a null value is stored as
        // JSON null rather than being left out of the body.
        json.addProperty("age", user.getAge());
        json.addProperty("gender", user.getGender());
        // This log runs before the password or social ID is added, so it shows only the profile
        // fields.
        Log.d("status code", String.valueOf(json));
        // An empty "method" means a regular account; the password goes into the body only in this
        // branch, and the social ID only in the other.
        if(method.equals("")) {
            // REGULAR USERNAME
            json.addProperty("password", user.getPass());
            call="/auth/sign-up";
        }
        else {
            // SOCIAL ID USED FOR SOCIAL LOGIN
        json.addProperty("socialID",user.getPass());
            call="/auth/sign-up-social";}
        // As in login, a missing network skips the request and the progress bar entirely and shows
        // only the no_internet_connection dialog.
        if (utils.isNetworkAvailable(context)) {
            // SHOW LOADING ANIMATION
            utils.show_progressBar(context);
            Ion.with(context)
                    .load(url+call)
                    .setHeader("Content-type", "application/json")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // Hidden first so the bar disappears on every outcome, including the
                            // transport-error return below.
                            utils.hide_progressBar();
                            // On a transport or parse failure the exception is logged and a toast
                            // shown; result is not read.
                            if (e != null) {
                                Log.d("edw", "asddsa");
                                Log.d("edw", String.valueOf(e));
                                Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int code = result.getHeaders().code();

                            // Only 200 counts as success. 406 shows already_registered, and every
                            // other code shows check_later and logs both the response and the
                            // code.
                            if (code == 200) {
                                    // SUCCESSFUL REGISTER -> LOGIN
                                Log.e("token",result.getResult().get("user_id").toString());
                                // method was read when signUp started, so a change to the stored
                                // preference while the request is in flight does not change which
                                // branch runs here.
                                if(method.equals(""))
                                {
                                    utils.AlertDialogLogin(context,context.getResources().getString(R.string.check_email));}
                                // THIS DIALOG IS SHOWED ONLY ON REGULAR REGISTER (WITH A SOCIAL ACCOUNT, AFTER REGISTER THE USER IS LOGGED IN AUTOMATICALLY)
                                else {
                                    // DIRECT LOGIN
                                    new Manager().login(context, user);
                                }

                                }
                            else if (code == 406) {
                                // 406 is the only status, apart from 200, that signUp handles with
                                // its own message.
                                utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                            } else {
                                utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                                Log.d("status code", String.valueOf(result));
                                Log.d("status code", String.valueOf(code));
                            }
                        }
                    });


        } else
            utils.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
    }


    // UPLOAD IMAGE CALLS
    public void upload_image(final Context context,String path,String id){
        // Sends the photo at path as multipart field "foto" together with the record id that a
        // form post returned, so the backend can relate the file to that record. The form methods
        // call it only after a 200 reply that contained an "_id".
        Log.d("idd", String.valueOf(id));
        Log.d("idd", String.valueOf(path));
        //with an existing File object
        File file = new File(path);
        // Only with a network is the progress bar shown and the upload started; otherwise the
        // no_internet_connection dialog is the only effect.
        if (utils.isNetworkAvailable(context)) {
            utils.show_progressBar(context);
            // asString reads the reply as plain text and no status code is inspected, so any
            // completed HTTP reply, whatever its code, takes the success branch.
            Ion.with(context)
                    .load(url+"/api/upload_complaint")
                    .setMultipartFile("foto",file)
                    .setMultipartParameter("id", id)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        // Both branches hide the progress bar. The success branch shows nothing
                        // else, so what the user sees next depends on the calling form: the
                        // employee and general forms stay on screen, while the vehicle form has
                        // already navigated away.
                        public void onCompleted(Exception e, String result) {
                            Log.d("status","in upload");
                            if(e!=null){
                                Log.d("uploadresult",">>3");
                                Log.d("uploadresult", String.valueOf(e));
                                utils.hide_progressBar();

                                Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                utils.hide_progressBar();

                            }
                        }
                    });
        }
         else
            utils.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));

    }
    /**
     * Posts an employee comment to /api/complaint with the stored token and user_id and a fixed
     * Greek category label. On 200 the reply's "_id" identifies the new record: with a photo path
     * it is passed to upload_image, otherwise a thanks dialog appears whose Ok clears the back
     * stack and opens MainMenuFragment. No connectivity check or progress bar is used here; a
     * failed request shows only the server_error toast.
     */
    public void postFormEmployee(final Context context,String company_id, String branch_id, String title, String body, final String path, String type) {
        // SENDS FEEDBACK, EMPLOYEE FORM
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Each read falls back to the literal "n/a", so without a prior login the request still
        // goes out carrying "n/a" as user id and token.
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("title", title);
        json.addProperty("description", body);
        // The category is a fixed Greek label. The general, vehicle and product forms each send
        // their own label to the same endpoint, which is what tells their records apart in the
        // body.
        json.addProperty("category", "Σχόλιο υπαλλήλου");
        json.addProperty("userID", user_id);
        json.addProperty("CompanyID", company_id);
        json.addProperty("BranchID",branch_id);
        json.addProperty("type_complaints",type);
        // No Content-type header is set by hand here, unlike login; the body is set as a JSON
        // object.
        Ion.with(context)
                .load(url + "/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        // A failure returns after the toast, so neither the upload nor the dialog
                        // runs.
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            // getAsString expects "_id" to be a JSON string. If the key is absent,
                            // get returns null and this line throws inside the callback, so
                            // neither the upload nor the dialog follows.
                            String id = result.getResult().get("_id").getAsString();
                            // With a photo, the upload replaces the thanks dialog and navigation
                            // entirely; the form stays on screen after upload_image finishes.
                            if(path!=null){
                                upload_image(context,path,id);
                            }
                            else{
                                // This builder uses R.style.AlertDialogTheme, whereas the general,
                                // product and survey dialogs below use the default theme.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
                                builder.setMessage(context.getResources().getString(R.string.thnx));
                                // Cancelable means Back or a tap outside closes the dialog without
                                // running the Ok handler, so the user then stays on the form.
                                builder.setCancelable(true);
                                builder.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // The cast requires context to be a MainActivity.
                                                // popBackStack with a null name and
                                                // POP_BACK_STACK_INCLUSIVE pops every back-stack
                                                // entry, and the replace that follows leaves the
                                                // menu as the only screen.
                                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                Fragment myFragment = new MainMenuFragment();
                                                Bundle arguments = new Bundle();
                                                // Every feedback form in this class passes parent
                                                // "form" to the menu, while postSurvey passes
                                                // "gallop".
                                                arguments.putString("parent", "form");
                                                myFragment.setArguments(arguments);
                                                // Not added to the back stack, so after this commit
                                                // Back from the menu has no form entry to return to.
                                                fragmentTransaction.replace(R.id.content, myFragment);
                                                fragmentTransaction.commit();
                                            }
                                        });

                                AlertDialog alert11 = builder.create();
                                alert11.show();

                            }


                        }
                        else if (code == 402) {
                            // 402 shows the already_registered text here as well; the data and
                            // form calls below reuse this same message for 402.
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }
    /**
     * Same flow as the employee form, except that both title and category are fixed Greek labels,
     * there is no caller title, and the thanks dialog uses the default theme.
     */
    public void postFormGeneral(final Context context,String company_id, String branch_id, String body, final String path, String type) {
        // SENDS FEEDBACK, GENERAL FORM
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        // The title is a fixed label rather than user input, so every general comment reaches the
        // server with the same title.
        json.addProperty("title", "Γενικό");
        json.addProperty("description", body);
        json.addProperty("category", "Γενικό σχόλιο");
        json.addProperty("userID", user_id);
        json.addProperty("CompanyID", company_id);
        json.addProperty("BranchID",branch_id);
        json.addProperty("type_complaints",type);

        Ion.with(context)
                .load(url + "/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        // The raw status is logged before branching, which helps trace replies
                        // that fall into the check_later branch.
                        Log.d("status", String.valueOf(code));
                        if (code == 200) {
                            String id = result.getResult().get("_id").getAsString();
                            // As with the employee form, a photo means upload_image runs and no
                            // thanks dialog is shown.
                            if(path!=null){
                                Log.d("status", "in");
                                upload_image(context,path,id);
                            }
                            else{
                                // Built with the default dialog theme, unlike the employee form.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(context.getResources().getString(R.string.thnx));
                                builder.setCancelable(true);
                                builder.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                                // Clears the whole back stack before opening the
                                                // menu, the same navigation as the employee form's
                                                // Ok handler.
                                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                Fragment myFragment = new MainMenuFragment();
                                                Bundle arguments = new Bundle();
                                                arguments.putString("parent", "form");
                                                myFragment.setArguments(arguments);
                                                fragmentTransaction.replace(R.id.content, myFragment);
                                                fragmentTransaction.commit();
                                            }
                                        });

                                AlertDialog alert11 = builder.create();
                                alert11.show();

                            }


                        }
                         else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

    /**
     * Posts vehicle feedback with extra weather, time and location fields, sending type both as
     * "rating" and as "type_complaints". On 200 it navigates at once to ShopFragment for the
     * branch, with or without a photo. The address, company name, info and contacts are used only
     * to fill that fragment's arguments. When b is given, it is re-enabled as soon as the callback
     * runs, whatever the outcome.
     */
    public void postFormVehicle(final Context context,String company_id, String branch_id, String title, String body, String path,String type,String address,String company_name,String weather,String time,String location,String company_info,HashMap<String, String> company_contacts,Button b) {
        // SENDS FEEDBACK, VEHICLE FORM
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        // In this form the same type string fills both "rating" and "type_complaints".
        json.addProperty("rating",type);
        json.addProperty("title", title);
        json.addProperty("description", body);
        json.addProperty("category", "Όχημα");
        json.addProperty("CompanyID", company_id);
        json.addProperty("userID", user_id);
        json.addProperty("BranchID", branch_id);
        json.addProperty("type_complaints", type);
        // FILL COMPLAINT FORM WITH ADDITIONAL INFORMATION AS SHOWN BELOW
        json.addProperty("weather",weather);
        // time and location are sent exactly as the caller formatted them; nothing here parses or
        // checks them.
        json.addProperty("time",time);
        json.addProperty("location",location);
        Ion.with(context)
                .load(url + "/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        // Re-enabling comes before the error check, so the button is usable again
                        // even after a transport failure or an unexpected status.
                        if(b!=null)
                            b.setEnabled(true);
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            // Same "_id" rule as the other forms: a missing key throws here, and
                            // ShopFragment is not opened.
                            String id = result.getResult().get("_id").getAsString();
                            if(path!=null){
                                // The upload is only started here; the ShopFragment transaction
                                // below is committed without waiting for it, so the upload
                                // finishes in the background.
                                upload_image(context,path,id);
                                // Both branches build the same ShopFragment arguments; the only
                                // difference is that this branch first starts an upload.
                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                // Popping everything and then adding this transaction under the
                                // name "thankyou" leaves ShopFragment as the single back-stack
                                // entry.
                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                Fragment myFragment = new ShopFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("parent", "form");
                                arguments.putString("title",address);
                                arguments.putString("motherCompanyID",company_id);
                                arguments.putString("companyName",company_name);
                                arguments.putString("branchID",branch_id);
                                // imageUrl receives the local file path chosen for upload, not a
                                // server address.
                                arguments.putString("imageUrl",path);
                                arguments.putString("companyInfo",company_info);
                                // company_contacts must not be null here because get is called on
                                // it; a map without "phone" or "email" passes null for that
                                // argument.
                                arguments.putString("companyPhone",company_contacts.get("phone"));
                                arguments.putString("companyemail",company_contacts.get("email"));
                                fragmentTransaction.addToBackStack("thankyou");
                                myFragment.setArguments(arguments);
                                fragmentTransaction.replace(R.id.content, myFragment);
                                fragmentTransaction.commit();

                            }
                            else{

                                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                Fragment myFragment = new ShopFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("parent", "form");
                                arguments.putString("title",address);
                                arguments.putString("motherCompanyID",company_id);
                                arguments.putString("companyName",company_name);
                                arguments.putString("branchID",branch_id);
                                // In this branch path is null, so imageUrl is stored as null in
                                // the bundle.
                                arguments.putString("imageUrl",path);
                                arguments.putString("companyInfo",company_info);
                                arguments.putString("companyPhone",company_contacts.get("phone"));
                                arguments.putString("companyemail",company_contacts.get("email"));
                                fragmentTransaction.addToBackStack("thankyou");
                                myFragment.setArguments(arguments);
                                fragmentTransaction.replace(R.id.content, myFragment);
                                fragmentTransaction.commit();
                            }


                        }
                        else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        }
                        else if (code == 404) {
                        // 404 is handled only by this form and shows plate_not_registered.
                        utils.AlertDialog(context,context.getString(R.string.plate_not_registered));

                    }
                        else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

    /**
     * The product form sends no "type_complaints". The star value goes in "rating".
     */
    public void postFormProion(final Context context, String company_id, String branch_id, String body,String star,String title) {
        // SENDS FEEDBACK, PRODUCT FORM
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Unlike the other forms there is no photo path, so a 200 reply leads straight to the
        // thanks dialog and the menu.
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("title", title);
        json.addProperty("description", body);
        json.addProperty("category", "Προϊόν");
        // The star value is sent as the string the caller passed, not converted to a number.
        json.addProperty("rating", star);
        json.addProperty("userID", user_id);
        json.addProperty("CompanyID",company_id);
        json.addProperty("BranchID", branch_id);

        // As with the other forms, no connectivity check or progress bar precedes the request.
        Ion.with(context)
                .load(url + "/api/complaint")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            // The exception is logged after the toast so failures can be traced
                            // without showing details to the user.
                            Log.d("status", String.valueOf(e));
                            return;
                        }
                        int code = result.getHeaders().code();
                        Log.d("status", String.valueOf(code));
                        // The reply body is not read on 200, so no "_id" is needed from this
                        // endpoint.
                        if (code == 200) {


                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(context.getResources().getString(R.string.thnx));
                            builder.setCancelable(true);
                            builder.setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            // The same menu navigation as the other forms, also
                                            // with parent "form".
                                            Fragment myFragment = new MainMenuFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putString("parent", "form");
                                            myFragment.setArguments(arguments);
                                            fragmentTransaction.replace(R.id.content, myFragment);
                                            fragmentTransaction.commit();
                                        }
                                    });

                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        }
                        else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

    /**
     * Fetches the full company list with the token in the query string. On 200 it fills the list
     * view through ListFragment.fillCompanyList and replaces the static Utils.companies with the
     * reply's "data" array, deserialised by Gson into CompanyFull objects.
     */
    public void loadCompanies(final Context context, final View v) {
        // BACKEND REQUEST TO "GET" ALL COMPANIES/PROIONTA
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // USER TOKEN NEEDED TO "VALIDATE" USER ON BACKEND
        String token = preferences.getString("token", "n/a");
        // The logged address omits the token, which is appended only in the actual request.
        Log.d("companies call",url + "/api/companies");
        // The token is concatenated into the query string without URL encoding, so a missing token
        // sends the literal n/a.
        Ion.with(context)
                .load(url + "/api/companies?token=" + token)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        // parse_companies and the Gson mapping both read this same reply. The Gson
                        // step needs a "data" array; without one it throws after the list has
                        // already been filled.
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonObject));
                            // PARSE COMPANIES AND FILL COMPANY/PROIONTA LIST
                            ListFragment.fillCompanyList(utils.parse_companies(jsonObject), context, v);
                            // KEPT SO A BRANCH'S SHOP SCREEN GETS ITS COMPANY'S INFO, PHONE AND EMAIL
                            Utils.companies = Arrays.asList(new Gson().fromJson(
                                    jsonObject.get("data").getAsJsonArray(), CompanyFull[].class
                            ));

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }
    /**
     * Calls the same endpoint as loadCompanies but only collects the parsed companies into the
     * returned list, leaving ListFragment and Utils.companies untouched. Failures show the same
     * toast or dialogs and leave the list empty.
     */
    public ArrayList<Company> loadCompanyInfo(final Context context, final View v) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        // A one-element array gives the anonymous callback a final reference to add into. The list
        // inside is mutable and is the same object the caller receives.
        final ArrayList<Company>[] companies = new ArrayList[]{new ArrayList<>()};
        Log.d("companies call",url + "/api/companies");
        Ion.with(context)
                .load(url + "/api/companies?token=" + token)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn companies", String.valueOf(jsonObject));
                            // addAll appends into the list the caller already holds; nothing
                            // notifies the caller when it changes.
                            companies[0].addAll(utils.parse_companies(jsonObject));

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
                        // This returns as soon as the request is queued, before onCompleted runs;
                        // the returned list is filled when the companies arrive.
                        return companies[0];
    }
    /**
     * Chains two requests: it fetches companies, stores them in Utils.companies, then passes the
     * parsed list to loadComplaints so complaints can be shown with company data. If the company
     * request fails or returns anything but 200, complaints are not requested at all.
     */
    public void loadCompaniesAndComplaints(final Context context, final View v) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        Log.d("companies call",url + "/api/companies");
        Ion.with(context)
                .load(url + "/api/companies?token=" + token)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn companies", String.valueOf(jsonObject));

                            // Parsed once here so the same list reaches loadComplaints and,
                            // through it, fillComplainmentList.
                            ArrayList<Company> companies = utils.parse_companies(jsonObject);

                            // Utils.companies is replaced before complaints are requested, so it
                            // already holds the new list when the complaint reply is handled.
                            Utils.companies = Arrays.asList(new Gson().fromJson(
                                    jsonObject.get("data").getAsJsonArray(), CompanyFull[].class
                            ));
                            // A new Manager works here because the session lives in
                            // SharedPreferences and the shared lists in Utils statics, not in this
                            // instance.
                            new Manager().loadComplaints(context,v,companies);

                        }
                        else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }


    /**
     * Posts the token with the company and branch ids to /api/getProduct with an explicit JSON
     * content type. On 200 it hands the parsed products to ListFragment.fillProiontaList together
     * with the same ids, which the list needs along with the items.
     */
    public void loadProionta(final Context context, String company_id,String branch_id,final View v) {
        // FETCH ALL PROIONTA FROM BACKEND
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("CompanyID",company_id);
        json.addProperty("BranchID",branch_id);
        // Logs both ids as one string; a null id appears as the text null.
        Log.d("ids", company_id + "  "+ branch_id);
        Ion.with(context)
                .load(url + "/api/getProduct")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonObject));
                            // FILL LIST WITH PROIONTA ITEMS
                            ListFragment.fillProiontaList(utils.parse_proionta(jsonObject),company_id,branch_id,context,v);


                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

        /**
         * Fetches news for one company and branch, authorised by the stored token, and passes the
         * parsed items to ListFragment.fillNewsList. Error handling matches the other list
         * loaders: toast on failure, already_registered on 402, check_later otherwise.
         */
        public void loadNews(final Context context, String id,String branch, final View v) {
        // BACKEND CALL TO GET ALL NEWS
            SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            // VALIDATE USER WITH TOKEN
            String token = preferences.getString("token", "n/a");
            Log.d("companyid", id);
            JsonObject json = new JsonObject();
            json.addProperty("token", token);
            // Company and branch ids go into the JSON body rather than the query string, unlike
            // the GET-style company call.
            json.addProperty("CompanyID",id);
            json.addProperty("BranchID",branch);
        Ion.with(context)
                .load(url + "/api/getNews")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonObject));
                            // PARSE NEWS AND PASS THE OUTPUT TO FILL NEWS LIST FOR SHOWING ON THE FORM
                            ListFragment.fillNewsList(utils.parse_news(jsonObject),context,v);

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

    /**
     * Requests the branches of mother company id, sending latitude and longitude, and fills the
     * branch list under the heading name. The reply is a bare JSON array rather than an object
     * with "data".
     */
    public void loadBranches(final Context context, String id, final String name, String lat, String lon, final View v) {
        // BACKEND REQUEST TO FETCH ALL BRANCHES
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // VALIDATE USER WITH TOKEN
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("mother_id", id);
        // Only lat is tested: a null lat forces both values to "0", so (null, 23.7) is sent as
        // ("0","0"), while a non-null lat with a null lon sends lon as JSON null.
        if(lat==null) {
            lat="0"; lon="0";
        }
        json.addProperty("latitude", lat);
        json.addProperty("longitude",lon);
        // asJsonArray makes Ion parse the reply as an array; a reply that is not an array arrives
        // as e and shows only the server_error toast.
        Ion.with(context)
                .load(url + "/api/sub_companies")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        Log.d("urlstring",url + "/api/sub_companies/" + id);
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            Log.d("result", String.valueOf(result));
                            Log.d("result", String.valueOf(result.getResult()));
                            JsonArray jsonArray = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonArray));
                            // FILL WITH THE ARRAYLIST OF ALL BRANCHES THAT BELONG TO SELECTED MOTHER-COMPANY
                            ListFragment.fillBranchList(utils.parse_branches(jsonArray), context,name,v);


                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }
    /**
     * Loads the logged-in user's complaints, sending user_id and token in the query string, then
     * hands the parsed complaints and the company list c to ListFragment.fillComplainmentList.
     * loadCompaniesAndComplaints calls it with the list it just fetched.
     */
    public void loadComplaints(final Context context, final View v,final ArrayList<Company>c) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        // Both values are concatenated without URL encoding; an absent user_id or token sends the
        // literal n/a.
        Ion.with(context)
                .load(url + "/api/complaint?_id=" + user_id  +"&token=" + token )
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonObject));
                            // c is passed through unchanged; this method neither reads nor alters
                            // it.
                            ListFragment.fillComplainmentList(utils.parse_complaints(jsonObject), context, v,c);

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }
    /**
     * Asks /api/get_survey for the surveys that code unlocks for this user. On 200 with a body the
     * survey list is filled; on every other outcome except a transport failure, the current screen
     * is popped through go_back_on_error before the matching dialog appears. Statuses 500 to 503
     * each have their own message.
     */
    public void loadSurveys(final Context context, String code,final View v) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        // The code is logged between x markers so leading or trailing spaces are visible, e.g. "
        // ab" shows as "x abx".
        Log.d("pass","x"+ code+"x");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("code", code);
        json.addProperty("id", user_id);
        Ion.with(context)
                .load(url + "/api/get_survey")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This local shadows the code parameter of loadSurveys; from here on, code
                        // is the HTTP status, not the survey code.
                        int code = result.getHeaders().code();
                        Log.d("status", String.valueOf(code));
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonObject));
                            // getResult can be null on a 200; that case is handled like status
                            // 500, with a pop and the wrong_pass message.
                            if(jsonObject!=null) {
                                // Only this branch keeps the current screen; every other status
                                // below pops it first.
                                ListFragment.fillSurveyList(utils.parse_surveys(jsonObject), context, v);
                            }
                            else {
                                // The pop runs before the dialog is created, so the alert appears
                                // over the previous screen.
                                go_back_on_error(context);
                                utils.AlertDialog(context, context.getResources().getString(R.string.wrong_pass));
                            }


                        }
                        else if (code ==501) {
                            go_back_on_error(context);
                            utils.AlertDialog(context,context.getResources().getString(R.string.limit_participated));

                        }
                        else if (code ==502) {
                            go_back_on_error(context);
                            utils.AlertDialog(context,context.getResources().getString(R.string.survey_expired));

                        }
                        else if (code ==503) {
                            go_back_on_error(context);
                            utils.AlertDialog(context,context.getResources().getString(R.string.already_answer));

                        }
                        else if (code == 500) {
                            // 500 shows the same wrong_pass message as a 200 with no body.
                            go_back_on_error(context);

                            utils.AlertDialog(context, context.getResources().getString(R.string.wrong_pass));

                        }
                        else {
                            // Unlike the other loaders, a 402 here has no branch of its own and
                            // lands in this fallback, which also pops a screen.
                            go_back_on_error(context);
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                        }
                    }
                });
    }
    /**
     * popBackStackImmediate pops the top entry synchronously, so the previous fragment is already
     * in place when the caller builds its dialog. context must be a MainActivity; on an empty back
     * stack nothing is popped.
     */
    void go_back_on_error(Context context){
        ((MainActivity) context).getSupportFragmentManager().popBackStackImmediate();


    }
    /**
     * Fetches every question of a survey and opens GallopFragment on the first one, passing the
     * whole question array as JSON for the fragment to use. A 200 with an empty array shows
     * nothing and opens nothing.
     */
    public void loadSurveyContent(final Context context,String surveyId,String surveyTitle) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("survey_id", surveyId);
        Ion.with(context)
                .load(url + "/api/get_questions")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonArray jsonArray = result.getResult();
                            Log.d("tokensize", String.valueOf(jsonArray.size()));
                            // An empty survey leaves the current screen unchanged without any
                            // message.
                            if(jsonArray.size()>0) {
                                Log.d("size", String.valueOf(jsonArray));
                                Log.d("size", String.valueOf(jsonArray.size()));
                                // ONLY THE FIRST QUESTION IS OPENED HERE, ALL QUESTIONS ARE PASSED AS JSON
                                JsonObject qJsonObject = jsonArray.get(0).getAsJsonObject();
                                // title, type and _id must be present as JSON strings; a missing
                                // key makes get return null and this line throws, so no fragment
                                // is opened.
                                String title = qJsonObject.get("title").getAsString();
                                String type = qJsonObject.get("type").getAsString();
                                String id = qJsonObject.get("_id").getAsString();
                                // The cast requires context to be MainActivity.
                                FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                                Fragment myFragment = new GallopFragment();
                                Bundle arguments = new Bundle();
                                // Only multiple-choice questions add "seasonsJson". Other types
                                // rely on the fragment working without it. The question type is
                                // compared with and without a trailing space, because both forms
                                // of the Greek label are accepted as multiple-choice.
                                if (type.equals("πολλαπλής επιλογής ") || type.equals("πολλαπλής επιλογής")) {
                                    // For a multiple-choice question "seasons" must be a JSON
                                    // array; its text form is stored as "seasonsJson".
                                    JsonArray seasonsArray = qJsonObject.get("seasons").getAsJsonArray();
                                    Log.d("seasons", String.valueOf(seasonsArray));
                                    arguments.putString("seasonsJson", seasonsArray.toString());

                                }

                                // questionsJson holds the whole array, first question included,
                                // while the other arguments describe only the first question.
                                arguments.putString("questionsJson", jsonArray.toString());
                                arguments.putString("survey_id", surveyId);
                                arguments.putString("question_id", id);
                                arguments.putString("type", type);
                                // parent "gallopList" matches the back-stack name used when this
                                // transaction is committed.
                                arguments.putString("parent", "gallopList");
                                arguments.putString("title", surveyTitle);
                                arguments.putString("questionBody", title);
                                myFragment.setArguments(arguments);
                                fragmentTransaction.replace(R.id.content, myFragment);
                                // Added to the back stack under "gallopList", so Back from the
                                // question screen returns to the screen that was showing when the
                                // survey was opened.
                                fragmentTransaction.addToBackStack("gallopList");
                                fragmentTransaction.commit();


                            }

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

    /**
     * Submits the answers, already serialised to a JSON string by the caller, in the "json_answer"
     * field. On 200 a thanks dialog sends the user to the main menu with parent "gallop"; a 402
     * shows nothing at all.
     */
    public void postSurvey(final Context context, String user_id, String survey_id, final String answers) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        Log.d("manager","manager "+ answers);
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("userID", user_id);
        json.addProperty("survey", survey_id);
        // addProperty stores answers as a JSON string, not a nested value, so [{"q":1}] arrives
        // escaped as "[{\"q\":1}]" and the server must parse it again.
        json.addProperty("json_answer", answers);

        Ion.with(context)
                .load(url + "/api/answers")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Log.d("manager","managere");

                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        // The status is logged before branching so each outcome can be traced.
                        Log.d("manager","manager" + String.valueOf(code));

                        if (code == 200) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(context.getResources().getString(R.string.thnx));
                            builder.setCancelable(true);
                            builder.setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                                            // Clears the whole back stack, removing the survey's
                                            // question screens, before opening the menu.
                                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Fragment myFragment = new MainMenuFragment();
                                            Bundle arguments = new Bundle();
                                            // "gallop" here differs from the "form" parent the
                                            // feedback forms pass.
                                            arguments.putString("parent", "gallop");
                                            myFragment.setArguments(arguments);
                                            fragmentTransaction.replace(R.id.content, myFragment);
                                            fragmentTransaction.commit();
                                        }
                                    });

                            AlertDialog alert11 = builder.create();
                            alert11.show();

                        } else if (code == 402) {

                        } else {
                            // Any status other than 200 and 402 shows check_later and logs the
                            // reply.
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }

    // USERS SEARCH FOR "COMPANY, BRANCH, VEHICLE" (ACCORDING TO CASES) BASED ON THEIR INPUT-PARTIAL INPUT
    public void companySearch(final Context context, String key, final View v) {
        // Sends the search word with the token and refills the company list through the same
        // fillCompanyList path as loadCompanies, but leaves Utils.companies unchanged.
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        // The word is sent exactly as given; unlike oximaSearch it is not lowercased first.
        json.addProperty("search_word", key);
        Ion.with(context)
                .load(url + "/api/companies_search")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn", String.valueOf(jsonObject));
                            // The search results replace what the list shows, parsed by the same
                            // parse_companies as the full company load.
                            ListFragment.fillCompanyList(utils.parse_companies(jsonObject), context, v);

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }
    // BRANCH SEARCH ON MOTHER COMPANY SELECTED
    public void branchSearch(final Context context,String id, String name, String lat, String lon, String key, final View v) {
        // Like loadBranches with a search word added, but lat and lon are sent as given with no
        // "0" fallback, so a null coordinate goes out as JSON null.
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("mother_id", id);
        json.addProperty("search_word", key);
        json.addProperty("latitude",lat);
        json.addProperty("longitude",lon);
        Ion.with(context)
                .load(url + "/api/search_sub_companies")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonArray jsonArray = result.getResult();
                            Log.d("tokenn1", String.valueOf(jsonArray));
                            // Uses the same parse_branches and fillBranchList as loadBranches, so
                            // search results and the full list look the same.
                            ListFragment.fillBranchList(utils.parse_branches(jsonArray), context,name,v);

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }

/**
 * Preloads every vehicle by sending an empty search word to /api/oximata_search and stores the
 * reply's "data" array in Utils.oximata as OximaFull objects. It tells the user nothing: errors
 * and non-200 codes leave Utils.oximata as it was.
 */
public void getAllVehicles(final Context context) {
    SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    String token = preferences.getString("token", "n/a");
    JsonObject json = new JsonObject();
    json.addProperty("token", token);
    // An empty search word stands in for user input; the whole result is kept in memory rather
    // than shown.
    json.addProperty("search_word", "");
    Ion.with(context)
            .load(url + "/api/oximata_search")
            .setJsonObjectBody(json)
            .asJsonObject()
            .withResponse()
            .setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        // Returns silently, unlike every other call here, which shows a toast on
                        // failure.
                        return;
                    }
                    int code = result.getHeaders().code();
                    if (code == 200) {
                        JsonObject jsonObject = result.getResult();

                        // Arrays.asList gives a fixed-size list backed by the Gson array, so
                        // elements cannot be added to or removed from Utils.oximata afterwards.
                        Utils.oximata = Arrays.asList(new Gson().fromJson(jsonObject.get("data").getAsJsonArray(), OximaFull[].class));

                    }
                }
            });
}
    /**
     * Lowercases the user's input before sending it, then on 200 passes the raw reply to
     * FormOximaFragment.transferVehicles and the parsed results to fillSearchList, in that order.
     * A 404 shows nothing and leaves the search list untouched.
     */
    public void oximaSearch(final Context context, String key, final View v) {

        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        // toLowerCase uses the device's default locale, and key must not be null or this throws
        // before any request is sent.
        json.addProperty("search_word", key.toLowerCase());
        Ion.with(context)
                .load(url + "/api/oximata_search")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            JsonObject jsonObject = result.getResult();
                            Log.d("tokenn oximaSearch", String.valueOf(jsonObject));
                            // The raw reply is handed over before the list is filled, so the
                            // fragment already holds the full vehicle data when fillSearchList
                            // runs.
                            FormOximaFragment.transferVehicles(jsonObject);
                            FormOximaFragment.fillSearchList(utils.parse_vehicle_search_results(jsonObject), context, v);

                        } else if (code == 402) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.already_registered));

                        }
                        else if (code == 404) {

                        }
                        else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }

    // USER CHANGES HIS PASSWORD ONCE LOGGED IN
    public void changePass(final Context context,String email,String oldp , String newp,AlertDialog.Builder  builder ) {

        // Sends the email with the old and new passwords. 200 and 401 each get their own message,
        // and any other status shows check_later.
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("email",email );
        json.addProperty("old_password",oldp );
        json.addProperty("new_password",newp );
        // The reply is read as a JSON array, so a reply that is not an array arrives as e and only
        // the server_error toast shows, whatever the status.
        Ion.with(context)
                .load(url + "/api/change-password")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            utils.AlertDialog(context,context.getResources().getString(R.string.change_pass_success));

                        } else if (code == 401) {
                            // 401 is read as a wrong old password and shows error_wrong_old_pass.
                            utils.AlertDialog(context,context.getResources().getString(R.string.error_wrong_old_pass));

                        }
                        else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }

    // USER WANT TO CHANGE HIS PROFILE DETAILS
    public void updateProfile(final Context context, String name, String surname, String username, AlertDialog.Builder builder) {
        // Sends the new name, surname and username with the stored user id. Only 200 gets the
        // success message; every other status, including 402, shows check_later.
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "n/a");
        String email = preferences.getString("email", "n/a");
        String token = preferences.getString("token", "n/a");
        Log.d("statusload", "-");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("name", name);
        json.addProperty("surname",surname);
        json.addProperty("username", username);
        json.addProperty("id", user_id);

        // As with changePass, the reply is parsed as an array, so a reply that is not an array
        // goes to the server_error toast.
        Ion.with(context)
                .load(url + "/api/updateProfile")
                .setJsonObjectBody(json)
                .asJsonArray()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonArray>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonArray> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        Log.d("statusload", String.valueOf(code));
                        if (code == 200) {
                            utils.AlertDialog(context,context.getResources().getString(R.string.change_info_success));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }

    // REQUESTS A PASSWORD RESET EMAIL FOR THE GIVEN ADDRESS
    public void forgotPassword(final Context context, String email, AlertDialog.Builder builder) {

        // Sends only the email, to an /auth endpoint, so a reset can be requested without a
        // session.
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        JsonObject json = new JsonObject();
        // The body holds the email alone; the stored token is not added to it.
        json.addProperty("email", email);
        Ion.with(context)
                .load(url + "/auth/forgot-password")
                .setHeader("Content-type", "application/json")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        Log.d("status", String.valueOf(code));
                        if (code == 200) {
                            // Success shows email_sended; this method does not check whether the
                            // address exists.
                            utils.AlertDialog(context,context.getResources().getString(R.string.email_sended));

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });

    }

    /**
     * Reads email and token from preferences, fetches the profile and passes name, surname,
     * username and an optional image path to ProfilFragment.fillUser together with the two views
     * to fill. A missing email falls back to "" here instead of "n/a".
     */
    public void loadProfile(final Context context,final View view,final View dialogView) {
        // FETCH USER'S INFO TO SHOW ON THE PROFILE PAGE
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String email = preferences.getString("email", "");
        String token = preferences.getString("token", "n/a");

        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("email",email);
        Ion.with(context)
                .load(url + "/api/profile")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();

                        if (code == 200) {
                        // The try catches any parsing failure, such as a missing UserData or a
                        // field that is not a string, and only logs it, so the views keep whatever
                        // they showed before.
                        try {


                            JsonObject jsonObject = result.getResult();
                            // UserData must be a JSON object holding name, surname and username as
                            // strings.
                            JsonObject jsonUserData = jsonObject.get("UserData").getAsJsonObject();
                            String name = jsonUserData.get("name").getAsString();
                            String surname = jsonUserData.get("surname").getAsString();
                            String username = jsonUserData.get("username").getAsString();
                            // This local url shadows the base-address field inside the callback;
                            // it stays null unless the reply has an "image" key.
                            String url = null;
                            // get returns null for an absent key. A present JSON null still
                            // reaches getAsString, throws, and is caught below, so fillUser is
                            // then not called.
                            if(jsonObject.get("image")!=null)
                             url = jsonObject.get("image").getAsString();

                            // A fresh ProfilFragment is built only to call fillUser, with the
                            // views passed in explicitly; it is not added to any fragment manager
                            // here.
                            new ProfilFragment().fillUser(name,surname,username,url,view,context,dialogView);

                            /// PARSE USER INFORMATION AND FILL FORM ON PROFILE FRAGMENT TO SHOW THIS INFORMATION
                        }
                        catch (Exception e2){
                            Log.e("error", e2.toString());
                        }
                        } else if (code == 402) {

                        } else {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                            Log.d("status code", String.valueOf(result));
                            Log.d("status code", String.valueOf(code));
                        }
                    }
                });
    }

    /**
     * Checks a username and routes the answer by type: "edit" updates an availability indicator
     * with a green or red colour, any other type calls SignupActivity.check_input with the result.
     * Codes other than 200 and 400 are ignored without a message, and context must be a
     * SignupActivity on both paths.
     */
    public void checkUsername(final Context context, String username, final String type) {
        // CHECK IF USERNAME IS AVAIBLE AND CHANGE TEXTVIEWS/BUTTONS STATE ACCORDING USERNAME AVAIBLITY
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");

        // The token is sent even though this is an /auth endpoint, reading "n/a" before any login.
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("username",username);

        // As in login, no network means no request and no progress bar, only the
        // no_internet_connection dialog.
        if (utils.isNetworkAvailable(context)) {
            utils.show_progressBar(context);
            Ion.with(context)
                    .load(url + "/auth/checkUsername")
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // The progress bar is hidden before the error check, on every outcome.
                            utils.hide_progressBar();
                            if (e != null) {
                                Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int code = result.getHeaders().code();
                            if (code == 200) {

                                // A SignupActivity is created with new only as a receiver for its
                                // methods; the running activity is passed in as the cast context.
                                SignupActivity sp=new SignupActivity();
                                if(type.equals("edit"))
                                {sp.show_avaibility((SignupActivity)context, android.R.color.holo_green_light,true);
                                }
                                else {
                                    // Outside "edit" mode, true means the username is free and the
                                    // signup input checks go on with that result.
                                    sp.check_input((SignupActivity)context,context,true);
                                }
                            } else if (code == 400) {
                                SignupActivity sp=new SignupActivity();
                                if(type.equals("edit"))
                                {
                                    // 400 means the name is taken: red colour and false in edit
                                    // mode, false to check_input otherwise.
                                    sp.show_avaibility((SignupActivity)context, android.R.color.holo_red_light,false);
                                }
                                else {
                                    sp.check_input((SignupActivity)context,context,false);
                                }

                            }
                        }
                    });
        } else // NO INTERNET CONNECTION SHOW ALERT MESSAGE
            utils.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
    }

    /**
     * Uploads the file at path as multipart field "user" with the stored user id. Any completed
     * reply shows both a success dialog and a success toast, since the reply text and status are
     * not inspected. A missing user_id falls back to "", unlike the "n/a" default elsewhere.
     */
    public void upload_profil_image(final Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "");
        String token = preferences.getString("token", "n/a");

        //with an existing File object
        File file = new File(path);
        // The progress bar is shown only when a request is actually sent.
        if (utils.isNetworkAvailable(context)) {
            utils.show_progressBar(context);
            // The token read above is not sent; only the file and the user id go in the multipart
            // body.
            Ion.with(context)
                    .load(url + "/api/upload_user")
                    .setMultipartFile("user", file)
                    .setMultipartParameter("id", user_id)
                       .asString()
                    .setCallback(new FutureCallback<String>() {
                        public void onCompleted(Exception e, String result) {

                            // A transport failure hides the progress bar and shows the
                            // server_error toast, with no dialog.
                            if (e != null) {
                                Log.d("uploadresult", ">>3");
                                Log.d("uploadresult", String.valueOf(e));
                                utils.hide_progressBar();
                                Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(context.getResources().getString(R.string.change_info_success));
                                builder.setCancelable(true);
                                builder.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Ok only closes the dialog; no navigation follows,
                                                // so the profile screen stays in place.
                                                dialog.cancel();


                                            }
                                        });

                                AlertDialog alert11 = builder.create();
                                alert11.show();
                                // The bar is hidden after the dialog is shown, and the toast
                                // repeats the same success text.
                                utils.hide_progressBar();
                                Toast.makeText(context, context.getResources().getString(R.string.change_info_success), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
        } else
            utils.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));

    }

    /**
     * Sends a free-text request with the token and the stored email, behind the same connectivity
     * check and progress bar as login. Only 200 and 400 produce a dialog; any other status ends
     * with the progress bar hidden and nothing shown.
     */
    public void post_request(final Context context,String message) {
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "n/a");
        String email = preferences.getString("email", "n/a");
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("request",message );
        json.addProperty("email",email);
        if (utils.isNetworkAvailable(context)) {
        utils.show_progressBar(context);
        Ion.with(context)
                .load(url + "/api/request")
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        // Hidden before the error check, so the bar clears on every outcome.
                        utils.hide_progressBar();
                        if (e != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int code = result.getHeaders().code();
                        if (code == 200) {
                            // 200 confirms with request_send; 400 is the only other status with a
                            // message, check_later.
                            utils.AlertDialog(context,context.getResources().getString(R.string.request_send));
                        } else if (code == 400) {
                            utils.AlertDialog(context, context.getResources().getString(R.string.check_later));
                        }
                    }
                });
        } else
            utils.AlertDialog(context,context.getResources().getString(R.string.no_internet_connection));
    }


}
