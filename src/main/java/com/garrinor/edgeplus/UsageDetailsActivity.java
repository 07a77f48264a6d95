/*
 * Shows a customer's data usage: the user enters an account number or user ID and a date range,
 * then a chain of Volley requests fills a balance table and a session list. getcustsearch finds
 * matching accounts and queues getCustomerDetails for each one. That call takes the first service
 * instance and queues getUsage, and getUsage queues getUsageInfo for every balance entry. The
 * steps pass their inputs through shared fields (global_accNo, service_instnc_num, currncyID,
 * useridStr) instead of arguments, so each step must run after the one before has set them. The
 * nested date picker fragment writes the chosen dates straight into the static start and end date
 * fields.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer and toolbar are not declared here, so they come from MenuActivity. This screen's own
 * layout is placed inside that drawer.
 */
public class UsageDetailsActivity extends MenuActivity {
    Context context;

    /* Usage Details Screen Objects */
    RelativeLayout ly;
    InputMethodManager imm;
    /**
     * These two are static so the static DatePickerDialogFragment can write to them without
     * holding a reference to the activity. They point at the views of the most recently created
     * instance of this screen.
     */
    static AppCompatEditText startdate, enddate;
    CardView btn;
    TableLayout tabLayout;
    AppCompatEditText cust_accNo, useridEdttxt;

    /* Argument Countainer */
    TextView crdtlmt, usedmb, balance, typeText;
    ListView lv;
    /* Argument Countainer */

    /* Utility Classes */
    CustomProgressDialog pd2, Pdialog1, Pdialog2;
    /**
     * One fragment instance serves both date fields. Its flag, set just before each show, decides
     * which field onDateSet writes.
     */
    private DatePickerDialogFragment mDatePickerDialogFragment;
    Globalclass gc;
    /* Utility Classes */

    String status = "", currncyID = "", useridStr = "", service_instnc_num = "", Type = "", global_accNo = "", globl_userid = "", globl_mobile = "", cust_no = "", mobilenumberstr = "", username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and added at index 0 of Drawer, so it sits below
        // the drawer's other children.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_usage_details, null, false);
        Drawer.addView(contentView, 0);
        context = UsageDetailsActivity.this;

        tabLayout = (TableLayout) findViewById(R.id.tbllyout);
        ly = (RelativeLayout) findViewById(R.id.activity_bbusage_details);
        useridEdttxt = (AppCompatEditText) findViewById(R.id.useridEdttxt512);
        btn = (CardView) findViewById(R.id.usageShowDataBtn);
        cust_accNo = (AppCompatEditText) findViewById(R.id.usage_userid);
        startdate = (AppCompatEditText) findViewById(R.id.usageStrtDate);
        enddate = (AppCompatEditText) findViewById(R.id.usage_endDate);
        typeText = (TextView) findViewById(R.id.type);
        crdtlmt = (TextView) findViewById(R.id.crdt);
        usedmb = (TextView) findViewById(R.id.use);
        balance = (TextView) findViewById(R.id.blnc);
        lv = (ListView) findViewById(R.id.listview_bbusage);

        // AllCaps upper-cases letters as they are typed, so the account number is always sent in
        // capitals.
        cust_accNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        toolbar.setTitle(getIntent().getStringExtra("title"));

        /* Shows Offline Toast if Device is Offline */
        if (!Function.isOnline(context)) {
            // This only warns. Setup continues, and a later search still sends its requests, which
            // then fail through the error listeners.
            Function.showErrorToast(context, "No Internet Connection.");
        }

        /* Object Initialisation */
        mDatePickerDialogFragment = new UsageDetailsActivity.DatePickerDialogFragment();
        // The application object holds the account number and the auth token that every request
        // below reads.
        gc = (Globalclass) getApplicationContext();

        // An empty field is filled from the stored account number. The next line stores whatever
        // the field then holds, so an empty stored value stays empty.
        if (cust_accNo.getText().toString().equals("")) {
            cust_accNo.setText(gc.getAccountNo());
        }
        gc.setAccountNo(cust_accNo.getText().toString());


        // The listener chooses the flag by the clicked view's id, so the same code works for
        // either field. The fragment is shown under the tag "datePicker".
        startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.usageStrtDate:
                        // setFlag must come before show, because onDateSet reads the flag only
                        // after the user confirms a date.
                        mDatePickerDialogFragment.setFlag(UsageDetailsActivity.DatePickerDialogFragment.FLAG_START_DATE);
                        mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                        break;
                    case R.id.usage_endDate:
                        mDatePickerDialogFragment.setFlag(UsageDetailsActivity.DatePickerDialogFragment.FLAG_END_DATE);
                        mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                        break;
                }
            }
        });


        // This mirrors the start date listener. For this view the id matches usage_endDate, so the
        // picker opens with FLAG_END_DATE.
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.usageStrtDate:
                        mDatePickerDialogFragment.setFlag(UsageDetailsActivity.DatePickerDialogFragment.FLAG_START_DATE);
                        mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                        break;
                    case R.id.usage_endDate:
                        mDatePickerDialogFragment.setFlag(UsageDetailsActivity.DatePickerDialogFragment.FLAG_END_DATE);
                        mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                        break;
                }
            }
        });


        /* Button to View Data */
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on each search, so a previous search's service instance is not reused
                // before getCustomerDetails sets a new one.
                service_instnc_num = "";
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so it does not cover the results.
                imm.hideSoftInputFromWindow(btn.getApplicationWindowToken(), 0);

                /* Initialising Temp Variables */
                global_accNo = "";
                // These are reset so a new search never sends the account number or user name
                // typed for the last one.
                globl_userid = "";
                globl_mobile = "";
                cust_no = "";
                mobilenumberstr = "";
                username = "";
                /* Initialising Temp Variables */

                if (cust_accNo.getText().toString().equals("") && useridEdttxt.getText().toString().equals("")) {
                    // At least one of account number or user ID is required. With both empty, no
                    // request is sent.
                    Function.showErrorToast(context, "Please Enter Any One Field.");
                } else {
                    // If both fields are filled, both blocks run. Type ends as "ACCOUNT", while
                    // cust_no and username are both set and both go into the search parameters.
                    if (useridEdttxt.length() > 0) {
                        if (useridEdttxt.length() < 0) {
                            Function.showErrorToast(context, "Please Enter valid UserID.");
                            return;
                        } else {
                            Type = "USERID";
                            username = useridEdttxt.getText().toString();
                        }
                    }

                    if (cust_accNo.length() > 0) {
                        if (cust_accNo.length() < 0) {
                            Function.showErrorToast(context, "Please Enter valid Account No.");
                            return;
                        } else {
                            Type = "ACCOUNT";
                            cust_no = cust_accNo.getText().toString();
                        }
                    }

                    // The dates are checked only after the account and user fields, and a missing
                    // date stops the search with a toast. The dates are used later, by
                    // getUsageInfo.
                    if (startdate.getText().toString().length() == 0) {
                        Function.showErrorToast(context, "Please Select Start Date.");
                    } else if (enddate.getText().toString().length() == 0) {
                        Function.showErrorToast(context, "Please Select End Date.");
                    } else {
                        // Posting to the main looper runs the search after this click handler has
                        // returned, on the UI thread that the dialog and views need.
                        final Handler handler = new Handler(getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getcustsearch();
                            }
                        });
                    }
                }
            }
        });
        /* Button to View Data */
    }

    /**
     * Sends a POST to CUST_SEARCH for query "92", with the typed account number and user name as
     * filters and the other filters empty. Every row in the result gets its own queued
     * getCustomerDetails call. With three rows, three detail requests run, each with its own
     * dialog, and they all write to the same fields and views, so the response that arrives last
     * decides what stays on screen.
     */
    public void getcustsearch() {
        final CustomProgressDialog loading = new CustomProgressDialog(context, "Loading...");
        // Not cancelable, so the user cannot dismiss it while the request runs. Only the listeners
        // below close it.
        loading.setCancelable(false);
        loading.show();

        JSONObject jsonRequest = new JSONObject();
        // If a put throws, the exception is only printed and the request is still sent with the
        // keys added before the failure.
        try {
            jsonRequest.put("queryId", "92");
            jsonRequest.put("countRequired", "true");

            JSONObject parambean = new JSONObject();

            parambean.put("CUSTNAME", "");
            parambean.put("CUSTNUMBER", cust_no);
            parambean.put("PHONENUMBER", "");
            parambean.put("username", username);
            parambean.put("STATUS", "");
            // The offsets ask for rows 1 through 30, so one search queues at most as many detail
            // calls as rows come back.
            parambean.put("OFFSETSTART", "1");
            parambean.put("OFFSETEND", "30");

            jsonRequest.put("paremeterList", parambean);

            Log.d("value1", cust_no + "**" + username);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // message and status are both read before status is checked. A response missing either
        // field goes to the catch block, even when the call succeeded.
        final MetaRequest serviceRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String message = jsonObject.getString("message");
                    status = jsonObject.getString("status");

                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("result");
                        // A success with an empty result array shows "No record found." and queues
                        // no detail calls.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each posted getCustomerDetails reads global_accNo when it runs,
                                // so it first restores its own row's account number.
                                final String accNo = jsonObject1.getString("CUST_ACC");
                                global_accNo = accNo;
                                // Each row queues its own Runnable in row order. They run only
                                // after this onResponse returns, which is why each one restores
                                // its accNo first.
                                final Handler handler = new Handler(getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        global_accNo = accNo;
                                        getCustomerDetails();
                                    }
                                });
                            }
                        } else {
                            Function.showErrorToast(context, "No record found.");
                        }
                    } else {
                        // A non-success status shows the server's message, and the dialog is still
                        // closed below.
                        Function.showErrorToast(context, message);
                    }
                    // The dialog is closed here after a parsed response; the JSON catch and the
                    // error listener close it as well.
                    loading.cancel();
                } catch (JSONException e) {
                    // A missing or mistyped field in the response lands here. The dialog is closed
                    // and the parse error text is shown as a toast.
                    loading.cancel();
                    e.printStackTrace();
                    Function.showErrorToast(context, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts arrive here. The dialog is closed and the error's
                // toString is shown.
                loading.cancel();
                Function.showErrorToast(context, error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", gc.getToken());
                return headers;
            }
        };
        // 900 * 1000 = 900000 ms, which is a 15-minute socket timeout per attempt. Retries and
        // backoff use Volley's default values.
        int socketTimeout = 900 * 1000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        serviceRequest.setRetryPolicy(policy);
        // The request goes on the app-wide queue, and Volley delivers both listeners on the main
        // thread, where they touch views.
        AppController.getInstance().addToRequestQueue(serviceRequest);
    }

    /**
     * Asks view_srvc_blanc for the balances of the service instance and currency that the latest
     * getCustomerDetails stored. On success it reveals the table, writes each balance entry into
     * the four text views, and queues one getUsageInfo call per entry. Two entries therefore queue
     * two identical session requests.
     */
    public void getUsage() {
        try {
            final CustomProgressDialog pd2 = new CustomProgressDialog(context, "Loading...");
            pd2.setIndeterminate(true);
            pd2.setCancelable(false);
            pd2.show();
            HashMap<String, String> getusage = new HashMap<String, String>();
            // service_instnc_num and currncyID are read now, when getUsage runs, so they belong to
            // whichever detail response set them last.
            getusage.put("serviceInstanceNumber", service_instnc_num);
            getusage.put("currencyId", currncyID);

            final MetaRequest serviceRequest = new MetaRequest(Constant.view_srvc_blanc, new JSONObject(getusage), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String message = jsonObject.getString("message");
                        status = jsonObject.getString("status");
                        // data and nonMonentryBalance are read only on success, so a success
                        // response lacking them goes to the catch, which closes the dialog and
                        // shows the error.
                        // Each balance entry overwrites the same four text views, so the last
                        // entry is the one left on screen.
                        if (status.equals("success")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = data.getJSONArray("nonMonentryBalance");
                            // The table is shown on any success. If the array is empty, the views
                            // keep whatever text they had before.
                            tabLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                typeText.setText(jsonObject1.getString("usageLimitType"));
                                crdtlmt.setText(jsonObject1.getString("totalBalance"));
                                // The consumed and available values come as strings and are shown
                                // with two decimals. For example, "12.3456" is parsed to 12.3456
                                // and shown as "12.35".
                                usedmb.setText(String.format("%.2f", Double.valueOf(jsonObject1.getString("balanceConsumed"))));
                                balance.setText(String.format("%.2f", Double.valueOf(jsonObject1.getString("balanceAvailable"))));

                                final Handler handler = new Handler(getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUsageInfo();
                                    }
                                });
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }
                        pd2.cancel();
                    } catch (JSONException e) {
                        pd2.cancel();
                        e.printStackTrace();
                        Function.showErrorToast(context, e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd2.cancel();
                    // Request failures here use a modal dialog with one OK button that has no
                    // action, rather than a toast.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UsageDetailsActivity.this);
                    alertDialogBuilder.setMessage(error.toString());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            int socketTimeout = 900 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            serviceRequest.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(serviceRequest);
        } catch (Exception e) {
            // This catch covers errors while building the dialog or the request. Response handling
            // is not covered, because it runs later in the listeners.
            Function.showErrorToast(context, e.getMessage());
            Log.d("usage1", e.getMessage());
        }
    }

    /**
     * Sends global_accNo to CUST_DETAIL and reads the first entry of serviceInstanceDetails,
     * storing its instance number, currency and user ID in the shared fields. It then shows the
     * account in the account field and queues getUsage when an instance number was returned.
     * Finally it saves the account field back to Globalclass.
     */
    public void getCustomerDetails() {
        try {
            final CustomProgressDialog Pdialog1 = new CustomProgressDialog(context, "Loading...");
            Pdialog1.setIndeterminate(true);
            Pdialog1.setCancelable(false);
            Pdialog1.show();
            HashMap<String, String> getusage = new HashMap<String, String>();
            // global_accNo is read here, at call time. The Runnable in getcustsearch sets it just
            // before this call, so each queued call sends its own row's account.
            getusage.put("customerAccountNumber", global_accNo);

            final MetaRequest serviceRequest = new MetaRequest(Constant.CUST_DETAIL, new JSONObject(getusage), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String message = jsonObject.getString("message");
                        status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject jsonArray1 = data.getJSONObject("serviceInstanceDetails");
                            Iterator x = jsonArray1.keys();
                            // only the first service instance is used
                            if (x.hasNext()) {
                                String key = (String) x.next();
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(key);

                                service_instnc_num = jsonObject2.getString("serviceInstanceNumber");
                                currncyID = jsonObject2.getString("currencyId");
                                useridStr = jsonObject2.getString("userId");
                                // The account field shows global_accNo as it is when the response
                                // arrives.
                                cust_accNo.setText(global_accNo);

                                // An empty instance number skips getUsage, and with it
                                // getUsageInfo, so neither the balances nor the sessions are
                                // loaded for this account.
                                if (!service_instnc_num.equals("") ) {
                                    final Handler handler = new Handler(getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUsage();
                                        }
                                    });
                                }

                                // This is the same application object as the gc field. The field
                                // was just set to global_accNo, so the fallback below applies only
                                // when that is empty.
                                Globalclass gc = (Globalclass) getApplicationContext();
                                if (cust_accNo.getText().toString().equals("")) {
                                    cust_accNo.setText(gc.getAccountNo());
                                }
                                gc.setAccountNo(cust_accNo.getText().toString());
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }
                        Pdialog1.cancel();
                    } catch (JSONException e) {
                        // A parse failure here closes the dialog and only prints the stack trace.
                        // No toast is shown, unlike the other responses.
                        Pdialog1.cancel();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Pdialog1.cancel();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UsageDetailsActivity.this);
                    alertDialogBuilder.setMessage(error.toString());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            int socketTimeout = 900 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            serviceRequest.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(serviceRequest);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
            Log.d("usage12", e.getMessage());
        }
    }

    /**
     * Sends USAGE_URL the currency, the two date fields as typed (in the picker's yyyy-MM-dd
     * form), the report type "Detailed", the service instance, and as userName the userId from the
     * details response rather than the typed user ID. Each returned session becomes a row of login
     * time, session length, download, upload and source, shown in the list through a
     * SimpleAdapter.
     */
    public void getUsageInfo() {
        try {
            final CustomProgressDialog Pdialog2 = new CustomProgressDialog(context, "Loading...");
            Pdialog2.setIndeterminate(true);
            Pdialog2.setCancelable(false);
            Pdialog2.show();
            HashMap<String, String> getusage = new HashMap<String, String>();
            getusage.put("currencyId", currncyID);
            getusage.put("fromDate", startdate.getText().toString());
            getusage.put("reportType", "Detailed");
            getusage.put("serviceInstanceNumber", service_instnc_num);
            getusage.put("toDate", enddate.getText().toString());
            getusage.put("userName", useridStr);

            Log.e("dfsdfd", getusage.toString());

            final MetaRequest serviceRequest = new MetaRequest(Constant.USAGE_URL, new JSONObject(getusage), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        String message = jsonObject.getString("message");
                        status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
                            // Here data is an array of sessions, unlike the other responses, where
                            // data is an object.
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                // The Z pattern parses numeric zone offsets such as +0530. The
                                // display format uses a 12-hour clock, dots between fields and an
                                // AM/PM marker.
                                SimpleDateFormat datejson = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                SimpleDateFormat dateFormate = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss aa");

                                //getting logintime and logouttime from JSON and formatting it into new format to remove T from the values
                                try {
                                    HashMap<String, String> hm = new HashMap<String, String>();
                                    String startTime = dateFormate.format(datejson.parse(jsonObject1.getString("startTime")));
                                    // An endTime of "-" or empty gets a session time of 00:00:00.
                                    // This branch does not change the list's visibility.
                                    if (!jsonObject1.getString("endTime").equals("-") && !jsonObject1.getString("endTime").equals("")) {
                                        // Both times go through the same parse, format and parse
                                        // path, so the difference is a whole number of seconds.
                                        Date date1 = dateFormate.parse(dateFormate.format(datejson.parse(jsonObject1.getString("startTime"))));

                                        Date date2 = dateFormate.parse(dateFormate.format(datejson.parse(jsonObject1.getString("endTime"))));
                                        long difference = date2.getTime() - date1.getTime();
                                        long seconds = (difference / 1000) % 60;
                                        long minutes = (difference / (60 * 1000)) % 60;
                                        // Hours are not wrapped at 24, and no part is zero-padded.
                                        // For example, a start of 10:15:30 and an end of 11:17:05
                                        // differ by 3695000 ms, which gives 1 hour, 1 minute and
                                        // 35 seconds, shown as "1:1:35".
                                        long hours = (difference / (60 * 60 * 1000));

                                        String diff1 = hours + ":" + minutes + ":" + seconds;
                                        hm.put("logintime", startTime);
                                        hm.put("sessiontime", diff1);
                                        hm.put("dwnld", jsonObject1.getString("downloadMB"));
                                        hm.put("upld", jsonObject1.getString("uploadMB"));
                                        hm.put("source", jsonObject1.getString("macAddress"));
                                        aList.add(hm);
                                        // The list is made visible only once a session with an end
                                        // time has been added.
                                        lv.setVisibility(View.VISIBLE);
                                    } else {
                                        hm.put("logintime", startTime);
                                        hm.put("sessiontime", "00:00:00");
                                        hm.put("dwnld", jsonObject1.getString("downloadMB"));
                                        hm.put("upld", jsonObject1.getString("uploadMB"));
                                        hm.put("source", jsonObject1.getString("macAddress"));
                                        aList.add(hm);
                                    }
                                } catch (Exception e) {
                                    // A row whose times fail to parse is left out with a toast,
                                    // and the loop carries on with the rest.
                                    Function.showErrorToast(context, e.getMessage());
                                }
                            }

                            // from and to pair by position: logintime fills logintimeText,
                            // sessiontime fills sessnTimeText, and so on through source and
                            // sourceText.
                            String[] from = {"logintime", "sessiontime", "dwnld", "upld", "source"};
                            int[] to = {R.id.logintimeText, R.id.sessnTimeText, R.id.donloadMB, R.id.uploadMB, R.id.sourceText};
                            // A new adapter replaces the list's contents on every successful
                            // response, even when aList is empty.
                            SimpleAdapter adapter = new SimpleAdapter(UsageDetailsActivity.this, aList, R.layout.usage_details, from, to);
                            lv.setAdapter(adapter);
                        } else {
                            Function.showErrorToast(context, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Function.showErrorToast(context, e.getMessage());
                    }
                    // The dialog is closed outside the try, so it closes after both a parsed
                    // response and a parse failure.
                    Pdialog2.cancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Pdialog2.cancel();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UsageDetailsActivity.this);
                    alertDialogBuilder.setMessage(error.toString());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            int socketTimeout = 900 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            serviceRequest.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(serviceRequest);
        } catch (Exception e) {
            Pdialog2.cancel();
            Function.showErrorToast(context, e.getMessage());
            Log.d("usage13", e.getMessage());
        }
    }

    /**
     * A date picker dialog that writes the chosen date into the activity's static start or end
     * field, depending on the flag set before it was shown.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public static final int FLAG_START_DATE = 0;
        public static final int FLAG_END_DATE = 1;

        /**
         * The default of 0 equals FLAG_START_DATE, so a picker shown without setFlag writes the
         * start date.
         */
        int flag = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker always opens on today's date, whatever the field already holds.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /*
         * Call this method to set flag before calling show() on instance
         * Use any one value from FLAG_START_DATE and FLAG_END_DATE
         * */
        public void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // yyyy-MM-dd is the form that getUsageInfo sends unchanged as fromDate and toDate.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

            final Calendar calendar = Calendar.getInstance();
            // DatePicker months are zero-based, like Calendar's, so they pass straight through.
            // The time of day stays at the current time, but the format drops it.
            calendar.set(year, month, day);

            // The end date's picker writes the end date alone.
            if (flag == FLAG_END_DATE) {
                UsageDetailsActivity.enddate.setText(sf.format(calendar.getTime()));
                return;
            }
            UsageDetailsActivity.startdate.setText(sf.format(calendar.getTime()));

            // Picking the start date sets the end date 15 days after it; picking day 1 of a
            // 31-day month gives day 16 of that month.
            calendar.add(Calendar.DAY_OF_YEAR, 15);
            view.setMinDate(calendar.getTimeInMillis());
            // The end date is overwritten on every start date pick, and a later end date pick
            // replaces it. For example, day 20 of a 30-day month gives day 5 of the next month,
            // since 20 + 15 = 35 and 35 - 30 = 5.
            UsageDetailsActivity.enddate.setText(sf.format(calendar.getTime()));
        }
    }
}
