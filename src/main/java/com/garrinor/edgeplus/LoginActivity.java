/*
 * Runs the sign-in screen. A SOAP version check runs at start and again at login. A login then
 * runs a chain of SOAP lookups that ends in a JSON login request, whose token and identity are
 * stored in the Globalclass application object before Home opens. Each step starts only from the
 * previous step's onPostExecute or response: menu (employee code), then GetExeLevel, then
 * GetUserSID, then checkLogin. A step that fails or finds nothing stops the chain with a dialog or
 * toast. After a successful login, check re-posts the credentials every 30 minutes to refresh the
 * token. The "loginPrefs" preferences hold the saved username and password for the checkbox, and a
 * forgot-password dialog posts a username to its own endpoint.
 */
package com.garrinor.edgeplus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The inner AsyncTasks and Volley callbacks read the views and write the fields declared here, so
 * the tasks are inner classes that act on one live instance of the activity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. Every dialog, toast and progress dialog in the tasks and
     * callbacks is built on it, so none of them may run before onCreate assigns it.
     */
    Context context;

    /**
     * Used only by versionUpdate: onPreExecute stores a new dialog here and onPostExecute
     * dismisses whichever instance the field holds at that moment.
     */
    CustomProgressDialog customProgressDialog;

    AppCompatEditText U_name, password;
    TextView versnText, forgot_text;
    CheckBox cb;
    AlertDialog alertDialog;

    private long mRequestStartTime;
    /**
     * Holds the token from the last successful login response before it is copied into
     * Globalclass.
     */
    String token = "";
    /**
     * Both the login response and the forgot-password response write this field.
     */
    String status = "";
    String staff_name = "";
    /**
     * The menu task fills this with the last non-zero EMP_CODE row it reads, and copies it to
     * Globalclass only when no row is "0".
     */
    String EMP_CODE = "";
    /**
     * Computed once in onCreate and sent with every login log record.
     */
    String IP_Address = "";
    /**
     * Receives the GetUserSID result, which is then passed on to checkLogin as the sId.
     */
    String staff_sID = "";
    RelativeLayout ly;
    /**
     * Kept from onCreate so the login response can save or clear the stored credentials without
     * reopening the preferences.
     */
    private SharedPreferences.Editor loginPrefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        U_name = (AppCompatEditText) findViewById(R.id.etEmail);

        password = (AppCompatEditText) findViewById(R.id.etPass);

        versnText = (TextView) findViewById(R.id.vrsntext);

        forgot_text = (TextView) findViewById(R.id.forgot_text);

        ly = (RelativeLayout) findViewById(R.id.loginLayout);

        cb = (CheckBox) findViewById(R.id.check_box);
        // Only masks the display. The field still holds plain text, which is read as-is for every
        // request.
        password.setTransformationMethod(new PasswordTransformationMethod());

        context = this;

        // Upper-cases the username as it is typed, so the SOAP and JSON calls receive the
        // upper-case form.
        U_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        loginPrefsEditor = loginPreferences.edit();
        // Keeps the soft keyboard closed when the screen opens, even when saved credentials fill
        // the fields.
        this.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // "saveLogin" is true only after a successful login with the box ticked, because a login
        // without the tick clears the preferences. Otherwise both fields start empty.
        boolean saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin) {
            U_name.setText(loginPreferences.getString("username", ""));
            password.setText(loginPreferences.getString("password", ""));
            cb.setChecked(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard a second time when pre-filled fields could otherwise take focus
            // and raise it.
            imm.hideSoftInputFromWindow(U_name.getWindowToken(), 0);

        }

        String version = "";

        // Read once here, so a network change after the screen opens is not reflected in the log
        // records.
        IP_Address = Function.getIPAddress(true);
        // When offline at start, the screen shows no version label and runs no version check, only
        // a toast. login tests connectivity again on its own.
        if (Function.isOnline(context)) {
            // The application context hides the field only inside this block and is used only for
            // the package lookup.
            final Context context = getApplicationContext();
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            try {
                // On NameNotFoundException the version stays "", so the label is set to empty
                // text.
                version = packageManager.getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            versnText.setText(version);


            // Starts the server version comparison. Its result may block the screen with an update
            // dialog that cannot be cancelled.
            new versionUpdate().execute();
        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }

        forgot_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot-password dialog cannot be cancelled, so its two buttons are its only
                // exits.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.forgot_password, null);
                final Button cancel = (Button) dialogView.findViewById(R.id.canclbtn);
                final Button submit = (Button) dialogView.findViewById(R.id.savetext);
                final AppCompatEditText forgotpassword = (AppCompatEditText) dialogView.findViewById(R.id.forgotpassword_edittext);

                builder.setView(dialogView);
                builder.setCancelable(false);

                alertDialog = builder.create();
                alertDialog.show();

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed, so a name of only spaces counts as empty.
                        String username = forgotpassword.getText().toString().trim();


                        // An empty name keeps the dialog open with a toast. Any other name is sent
                        // and the dialog closes at once, before the server answers, so the result
                        // arrives later as a separate dialog or toast from forgotpassword.
                        if (username.equals("")) {
                            Function.showErrorToast(context, "Enter Valid Username");
                        } else {
                            forgotpassword(forgotpassword.getText().toString().trim());
                            alertDialog.cancel();
                        }


                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }

        });


    }

    /**
     * Click handler that takes a View. It hides the keyboard, requires both fields to be non-empty
     * after trimming, then starts the login chain. Example: a username of "  " shows "Please Enter
     * Username" and sends nothing.
     */
    public void login(View v) {
        View viewW = this.getCurrentFocus();
        if (viewW != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewW.getWindowToken(), 0);
        }


        // Connectivity is tested before validation, so an offline user sees only the connection
        // toast.
        if (Function.isOnline(context)) {

            if (U_name.getText().toString().trim().equals("")) {
                Function.showErrorToast(context, "Please Enter Username");
            } else if (password.getText().toString().trim().equals("")) {
                Function.showErrorToast(context, "Please Enter Password");
            } else {
                // runOnUiThread runs the runnable at once when called on the main thread, and
                // AsyncTask.execute must be called from the main thread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // First link of the chain. menu's onPostExecute starts GetExeLevel, which
                        // starts GetUserSID, which calls checkLogin.
                        new menu().execute();
                        // Repeats the version check at login. With execute(), both tasks share
                        // AsyncTask's serial executor, so this background call runs after menu's.
                        new versionUpdate().execute();
                    }
                };
                runOnUiThread(runnable);
            }

        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }
    }


    /**
     * Last step of the chain. It posts the username, password and the sId from GetUserSID as JSON
     * to loginurl. On "success" it logs the login, saves or clears the stored credentials, fills
     * Globalclass, opens Home and schedules the first token refresh. Any other status shows the
     * server's message.
     */
    public void checkLogin(final String sId) {
        mRequestStartTime = System.currentTimeMillis();
        final Globalclass gc = ((Globalclass) getApplicationContext());

        // Cannot be cancelled, so the user cannot start a second request while one is pending.
        // Either callback closes it.
        final CustomProgressDialog pd = new CustomProgressDialog(context, "Authenticating...");
        pd.setCancelable(false);
        pd.show();

        // The values are the trimmed field contents as read now. The success handler reads the
        // fields again when the response arrives.
        Map<String, String> data_post = new HashMap<>();
        data_post.put("username", U_name.getText().toString().trim());
        data_post.put("password", password.getText().toString().trim());
        data_post.put("sId", sId);
        try {
            MetaRequest activity_login_meta_request = new MetaRequest(Constant.loginurl, new JSONObject(data_post), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = "";
                        message = response.getString("message");
                        status = response.getString("status");
                        // Only the exact string "success" counts. Any other status shows the
                        // server's message field as a toast.
                        if (status.equals("success")) {
                            // Runs on the thread pool so it does not queue behind the serial
                            // AsyncTask executor. Its result is not used.
                            new InsertLoginLog()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, U_name.getText().toString().trim());


                            // Ticked means persist. Unticked means clear(), which removes every
                            // key in "loginPrefs", so "saveLogin" reads false on the next launch.
                            if (cb.isChecked()) {
                                loginPrefsEditor.putBoolean("saveLogin", true);
                                loginPrefsEditor.putString("username", U_name.getText().toString().trim());
                                loginPrefsEditor.putString("password", password.getText().toString().trim());
                                loginPrefsEditor.commit();
                            } else {
                                loginPrefsEditor.clear();
                                loginPrefsEditor.commit();
                            }
                            // A missing data, token or staffName throws a JSONException, handled
                            // below. That skips Home and the refresh, but the log task and the
                            // preferences step above have already run.
                            JSONObject dataObj = response.getJSONObject("data");
                            token = dataObj.getString("token");
                            staff_name = dataObj.getString("staffName");


                            // Globalclass is the application object, so these values outlive this
                            // activity and are read again by the refresh in check.
                            gc.setToken(token);
                            gc.setLogin(true);
                            gc.setStaffName(staff_name);
                            gc.setUserID(U_name.getText().toString().trim());
                            gc.setPassword(password.getText().toString().trim());
                            Intent i = new Intent(context, Home.class);
                            startActivity(i);
                            // Volley delivers responses on the main thread, so this Handler posts
                            // to the main looper. The delay is 1800000 ms, that is 30 × 60 × 1000,
                            // or 30 minutes.
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    check(gc.getUserID(), gc.getPassword(), sId);
                                }
                            };

                            handler.postDelayed(r, 1800000);

                        } else {
                            Function.showErrorToast(context, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pd.cancel();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is closed first so the toast is not hidden behind it.
                    pd.cancel();
                    try {

                        Function.showErrorToast(context, error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }
            });
            // The initial timeout is 900000 ms, or 15 minutes, with Volley's default retry count
            // and backoff multiplier.
            activity_login_meta_request.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Enqueued on the app-wide request queue. The callbacks run after checkLogin has
            // already returned.
            AppController.getInstance().addToRequestQueue(activity_login_meta_request);
        } catch (Exception e) {
            // Only failures while building or enqueuing the request reach this point. The progress
            // dialog stays open in that case.
            Function.showErrorToast(context, e.getMessage());
        }

    }


    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen. After confirmation it opens the launcher and
        // finishAffinity finishes this activity and those below it in the task with the same
        // affinity. "No" only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to exit application?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }


    /**
     * Refreshes the token by posting the same login body. On "success" it replaces only the stored
     * token; parse errors and network errors are ignored, so the old token stays. The rescheduling
     * below runs right after the request is queued and does not wait for the response.
     */
    public void check(final String username, final String password, final String sId) {
        final Globalclass gc = ((Globalclass) getApplicationContext());

        // sId is the value fixed at the first login and is passed unchanged along the chain.
        Map<String, String> data_post = new HashMap<>();
        data_post.put("username", username);
        data_post.put("password", password);
        data_post.put("sId", sId);

        try {
            MetaRequest activity_login_meta_request = new MetaRequest(Constant.loginurl, new JSONObject(data_post), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {


                        if (response.getString("status").equals("success")) {

                            JSONObject dataObj = response.getJSONObject("data");
                            gc.setToken(dataObj.getString("token"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Uses the same 15-minute timeout as the first login request.
            activity_login_meta_request.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(activity_login_meta_request);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Refresh the token again in 30 minutes while the user stays logged in
        if (!gc.getUserID().isEmpty() && gc.isLogin()) {
            final Handler handler = new Handler();
            // Reads the user id and password from Globalclass when it fires, not from this call's
            // arguments, so credentials changed in Globalclass are used on the next refresh.
            final Runnable r = new Runnable() {
                public void run() {
                    check(gc.getUserID(), gc.getPassword(), sId);
                }
            };

            handler.postDelayed(r, 1800000);

        }
    }

    /**
     * Fetches the server's version string from the AppVersion SOAP operation in the background and
     * compares it with the installed versionName on the main thread.
     */
    public class versionUpdate extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... voids) {
            // The AppVersion request carries no properties.
            SoapObject request_menu = new SoapObject(Constant.NAMESPACE_LOG, "AppVersion");
            String response_menu = "";
            try {

                response_menu = Function.loadService(request_menu, "AppVersion");

            } catch (Exception e) {
                e.printStackTrace();
                // A failed call returns null, which onPostExecute shows as an error, not as an update.
                response_menu = null;
            }
            return response_menu;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Dismissed before any branch, so every outcome removes the spinner.
            customProgressDialog.dismiss();
            try {
                // Connectivity is checked when the result arrives, not when the call was made.
                if (Function.isOnline(context)) {
                    final PackageManager packageManager = getPackageManager();
                    final String packageName = getPackageName();


                    // Unlike onCreate, a lookup failure here is not caught locally; it goes to the
                    // generic error dialog below.
                    String version = packageManager.getPackageInfo(packageName, 0).versionName;

                    // A null result throws into the generic "Something went wrong" dialog, whose
                    // OK button leaves the app.
                    if (response == null) {
                        throw new Exception("AppVersion failed");
                    }
                    // Plain string inequality: server "2.1" against installed "2.0" prompts, and
                    // so would "2.0 " with a trailing space. Equal strings show nothing and the
                    // screen stays usable.
                    if (!response.equals(version)) {
                        AlertDialog.Builder bld = new AlertDialog.Builder(LoginActivity.this);
                        bld.setTitle(Html.fromHtml("<font color='#e3823d'>New Update Available</font>"));
                        // The dialog cannot be cancelled and has only a positive button, so its
                        // only exit opens the store and finishes this activity.
                        bld.setCancelable(false);
                        bld.setMessage(Html.fromHtml("<font color='#1261ac'>Newer Version is available. Please update your app.</font>"));
                        bld.setPositiveButton("UPDATE",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        String appPackageName = getPackageName();
                                        try {
                                            // The market: scheme opens the store app. If no app
                                            // handles it, ActivityNotFoundException falls back to
                                            // the web page.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garrinor.newgtpl")));
                                            finish();
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garrinor.newgtpl")));
                                            finish();
                                        }
                                    }
                                });
                        bld.show();
                    }
                } else {
                    // Offline when the result arrives: OK opens the launcher and finishes the
                    // app's activities, as on back.
                    AlertDialog.Builder bld = new AlertDialog.Builder(LoginActivity.this);
                    bld.setMessage("No Internet Connection .");
                    bld.setCancelable(false);
                    bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }
                    });
                    bld.show();
                }
            } catch (Exception e) {
                AlertDialog.Builder bld = new AlertDialog.Builder(LoginActivity.this);
                bld.setMessage("Something went wrong.Please try again. ");
                bld.setCancelable(false);
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
                bld.show();
            }
        }
    }

    /**
     * Looks up the user's rows through BindMenuscreen_plus and checks each row's EMP_CODE. Only
     * when no row is "0" does it store the code in Globalclass and start GetExeLevel.
     */
    public class menu extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * This field initializer runs when login constructs the task, so it captures the username
         * at the moment of the click.
         */
        String uname = U_name.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... arg0) {
            SoapObject request_menu = new SoapObject(Constant.NAMESPACE_LOG, "BindMenuscreen_plus");
            // Stays null if the call throws. onPostExecute then fails on getProperty and ends in
            // the catch dialog.
            SoapObject response_menu = null;
            request_menu.addProperty("USERNAME", uname);
            try {
                response_menu = Function.loadServiceObject(request_menu, "BindMenuscreen_plus");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response_menu;
        }

        @Override
        protected void onPostExecute(SoapObject response_menu) {
            super.onPostExecute(response_menu);
            Pdialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    // Rows are read from property 1 and then property 0. An empty property-1
                    // object means no rows and shows "User Not Found."
                    SoapObject soap_response = (SoapObject) response_menu.getProperty(1);
                    if (soap_response.getPropertyCount() != 0) {
                        boolean flag_emp_code = false;
                        SoapObject response_soap = (SoapObject) soap_response.getProperty(0);
                        int count = response_soap.getPropertyCount();
                        // Any row with "0" sets the flag, otherwise EMP_CODE ends as the last
                        // row's code. Example: rows "E7" and "0" show the mapping dialog; rows
                        // "E7" and "E9" store "E9".
                        for (int k = 0; k < count; k++) {
                            SoapObject rassa = (SoapObject) response_soap.getProperty(k);
                            if (rassa.getProperty("EMP_CODE").toString().equals("0")) {
                                flag_emp_code = true;
                            } else {
                                EMP_CODE = rassa.getProperty("EMP_CODE").toString();
                            }
                        }
                        // OK here only closes the dialog and leaves the user on the login screen
                        // to try again.
                        if (flag_emp_code == true) {
                            AlertDialog.Builder bld = new AlertDialog.Builder((context));
                            bld.setMessage("Employee code not map with user.");
                            bld.setCancelable(false);
                            bld.setPositiveButton("OK", null);
                            bld.show();
                        } else {
                            Globalclass globalclass = ((Globalclass) getApplicationContext());
                            globalclass.setEmp_code(EMP_CODE);
                            // Started on the thread pool so it does not wait behind the serial
                            // queue, which may still hold versionUpdate.
                            new GetExeLevel().executeOnExecutor(THREAD_POOL_EXECUTOR);
                        }

                    } else {
                        AlertDialog.Builder bld = new AlertDialog.Builder((context));
                        bld.setMessage("User Not Found.");
                        bld.setCancelable(false);
                        bld.setPositiveButton("OK", null);
                        bld.show();
                    }
                } else {
                    AlertDialog.Builder bld = new AlertDialog.Builder((context));
                    bld.setMessage("No internet connection.");
                    bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }
                    });
                    bld.setCancelable(false);
                    bld.show();
                }
            } catch (Exception e) {
                AlertDialog.Builder bld = new AlertDialog.Builder((context));
                bld.setMessage("Something went wrong.Please try again.");
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
                bld.setCancelable(false);
                bld.show();
            }
        }

    }

    /**
     * Reads the user's executive row from Get_Executive_Level, copies its fields into Globalclass,
     * then starts GetUserSID.
     */
    public class GetExeLevel extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * Both initializers run when menu constructs this task. The username is read from the
         * field again here rather than passed on from menu.
         */
        String username = U_name.getText().toString().trim();
        Globalclass gc = ((Globalclass) getApplicationContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... arg0) {
            SoapObject request_exe_level = new SoapObject(Constant.NAMESPACE_LOG, "Get_Executive_Level");
            SoapObject response_exe_level = null;
            request_exe_level.addProperty("Username", username);

            try {
                response_exe_level = Function.loadServiceObject(request_exe_level, "Get_Executive_Level");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response_exe_level;
        }

        @Override
        protected void onPostExecute(SoapObject response_exe_level) {
            super.onPostExecute(response_exe_level);
            // isShowing guards the dismiss in case the dialog is already gone.
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {

                    // A null response, from a call that threw, fails here and shows the generic
                    // error dialog.
                    SoapObject soap_response = (SoapObject) response_exe_level.getProperty(1);

                    if (soap_response.getPropertyCount() != 0) {
                        SoapObject response_soap = (SoapObject) soap_response.getProperty(0);
                        // Only the first row is used, even if the service returns more.
                        SoapObject response_soap_inner = (SoapObject) response_soap.getProperty(0);

                        // Each hasProperty guard skips its setter when the column is absent, so
                        // Globalclass keeps whatever value it held before.
                        if (response_soap_inner.hasProperty("TEAM_LEVEL")) {
                            gc.setLevel(response_soap_inner.getProperty("TEAM_LEVEL").toString().trim());
                        }

                        if (response_soap_inner.hasProperty("EXECUTIVE_ID")) {
                            gc.setLoginExeID(response_soap_inner.getProperty("EXECUTIVE_ID").toString().trim());
                        }

                        if (response_soap_inner.hasProperty("EXECUTIVE_MSO_ID")) {
                            gc.setLoginMsoExeID(response_soap_inner.getProperty("EXECUTIVE_MSO_ID").toString().trim());
                        }

                        if (response_soap_inner.hasProperty("TEAM_ID")) {
                            gc.setLoginTeamID(response_soap_inner.getProperty("TEAM_ID").toString().trim());
                        }

                        if (response_soap_inner.hasProperty("TEAM_MSO_ID")) {
                            gc.setLoginMsoTeamID(response_soap_inner.getProperty("TEAM_MSO_ID").toString().trim());
                        }
                        if (response_soap_inner.hasProperty("EXECUTIVE_TYPE_CODE")) {
                            gc.setLoginExeTeamType(response_soap_inner.getProperty("EXECUTIVE_TYPE_CODE").toString().trim());
                        }
                        // These two go through Function.addDataFromSoap with "" and "N" as the
                        // third argument instead of a hasProperty guard, so their setters are
                        // always called.
                        gc.setAllowMultipleMobile(Function.addDataFromSoap(response_soap_inner,"ALLOW_MULTI_MOBILE",""));
                        gc.setAllowEdgePlus(Function.addDataFromSoap(response_soap_inner,"ALLOW_EDGE_PLUS","N"));
                        // The username is passed explicitly because GetUserSID reads it from
                        // params[0].
                        new GetUserSID().executeOnExecutor(THREAD_POOL_EXECUTOR, username);
                    } else {
                        AlertDialog.Builder bld = new AlertDialog.Builder(context);
                        bld.setMessage("Executive Level Not Found.");
                        bld.setCancelable(false);
                        bld.setPositiveButton("OK", null);
                        bld.show();
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }

        }
    }

    /**
     * Records a successful login through the App_login_log operation and discards the result. It
     * has no dialogs or post step, so nothing waits on it.
     */
    public class InsertLoginLog extends AsyncTask<String, String, String> {


        protected String doInBackground(String... params) {
            SoapObject request_ins_inmate_intervw = new SoapObject(Constant.NAMESPACE_LOG, "App_login_log");
            String response_ins_inmate_intervw = "";

            request_ins_inmate_intervw.addProperty("userIp", IP_Address);
            // params[0] must be supplied; checkLogin passes the trimmed username.
            request_ins_inmate_intervw.addProperty("userName", params[0]);


            try {
                response_ins_inmate_intervw = Function.loadService(request_ins_inmate_intervw, "App_login_log");

            } catch (Exception e) {
                // A failure is only printed; the login flow is not affected.
                e.printStackTrace();
            }
            return response_ins_inmate_intervw;
        }

    }

    /**
     * Fetches the user's sId from GET_USER_SID. Only the exact strings "1", "2" or "3" go on to
     * checkLogin.
     */
    public class GetUserSID extends AsyncTask<String, Void, String> {
        CustomProgressDialog Pdialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            SoapObject request_exe_level = new SoapObject(Constant.NAMESPACE_LOG, "GET_USER_SID");
            // Stays "" if the call throws, and the empty string then goes to the error dialog.
            String response_exe_level = "";
            request_exe_level.addProperty("Username", arg0[0]);

            try {
                response_exe_level = Function.loadService(request_exe_level, "GET_USER_SID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response_exe_level;
        }

        @Override
        protected void onPostExecute(String response_exe_level) {
            super.onPostExecute(response_exe_level);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Example: "2" calls checkLogin("2"); "" or any other text is shown as-is by
                    // Function.errorDialog.
                    staff_sID = response_exe_level;
                    if (staff_sID.equals("1") || staff_sID.equals("2") || staff_sID.equals("3")) {
                        checkLogin(staff_sID);
                    } else {
                        Function.errorDialog(context, response_exe_level);
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }

        }

    }

    /**
     * Posts the username with a fixed reason to forgotpassword_url. Success shows the server
     * message in a dialog, any other status shows it as a toast. The spinner is dismissed on every
     * path that got as far as showing it.
     */
    public void forgotpassword(String username) {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog customProgressDialog_forgot = new CustomProgressDialog(context, "Loading...");
                customProgressDialog_forgot.setCancelable(false);
                customProgressDialog_forgot.show();



                Map<String, String> data_post = new HashMap<>();
                data_post.put("reason", "Initiated from Forgot password");
                data_post.put("username", username);


                try {
                    MetaRequest activity_login_meta_request = new MetaRequest(Constant.forgotpassword_url, new JSONObject(data_post), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = "";
                                message = response.getString("message");
                                // Writes the same status field that the login response uses.
                                status = response.getString("status");
                                if (status.equals("success")) {
                                    AlertDialog.Builder bld = new AlertDialog.Builder(context);
                                    bld.setCancelable(false);
                                    bld.setPositiveButton("OK", null);
                                    bld.setMessage(message);
                                    bld.show();


                                } else {
                                    Function.showErrorToast(context, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so the dialog closes even when parsing throws.
                            customProgressDialog_forgot.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                Function.showErrorToast(context, error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Function.showErrorToast(context, error.getMessage());
                            }
                            customProgressDialog_forgot.dismiss();
                        }
                    });
                    // Uses the same 15-minute initial timeout as the login requests.
                    activity_login_meta_request.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(activity_login_meta_request);
                } catch (Exception e) {
                    customProgressDialog_forgot.dismiss();
                    Function.showErrorToast(context, e.getMessage());
                }


            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            // Catches failures from the connectivity check or from showing the progress dialog.
            Function.showErrorToast(context, e.getMessage());
        }
    }

}
