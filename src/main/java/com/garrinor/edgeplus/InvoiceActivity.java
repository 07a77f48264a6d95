/*
 * Lets a user search for a customer by user ID or account number within a date range, list that
 * customer's invoices or receipts, and download one as a PDF. The search button posts
 * getcustsearch, whose reply queues one getCustomerDetails call for each matched account. Each
 * details reply stores the billing account number and calls getInvoice or getReceipt, depending on
 * the selected tab; these fill the ListView through a SimpleAdapter. Tapping a row arms its
 * download icon, which copies the row's document number into BILL_NO and starts an AsyncTask that
 * saves the PDF on external storage and passes it to openPDF. The requests share mutable fields
 * (billing_no, BILL_NO, status, global_accNo) and the static date fields that the date-picker
 * fragment writes.
 */
package com.garrinor.edgeplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on MenuActivity, whose Drawer and toolbar onCreate uses. The two tabs (Invoice at
 * position 0, Receipt at position 1) decide which list request runs and which download task a
 * row's icon starts.
 */
public class InvoiceActivity extends MenuActivity
{
    CardView cancelBTN;
    private DatePickerDialogFragment mDatePickerDialogFragment;
    /**
     * Static so that the static DatePickerDialogFragment can write the chosen dates into them.
     * Each onCreate points them at the current activity's views, and getInvoice and getReceipt
     * read their text as the date range.
     */
    static AppCompatEditText startdate;
    static AppCompatEditText enddate;
    Context context;
    TabLayout tablayout;
    String Type = "";
    AppCompatEditText userid, custmoerAccno;
    ListView lv;
    CardView btn;
    /**
     * billing_no is the billing account from the latest details reply; getInvoice and getReceipt
     * send it. BILL_NO is the invoice or receipt number from the last tapped download icon; the
     * download tasks read it on their worker thread.
     */
    String billing_no = "", BILL_NO = "";
    LinearLayout ly;
    Globalclass gc;

    /**
     * username and cust_no are the values that getcustsearch sends. global_accNo hands each
     * matched account to getCustomerDetails, which copies it into a local as soon as it starts.
     */
    String username="", cust_no="", global_accNo ="";

    /**
     * Every search, details, invoice and receipt reply overwrites this with its own status field
     * before the check, so it only ever holds the latest reply's status.
     */
    String status = "";

    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lifts StrictMode's thread checks for this process, so disk or network calls made on the
        // main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Inflates the screen's layout into the inherited drawer at index 0. This must happen
        // before the findViewById calls below, which look up views from this layout.
        Drawer.addView(((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_invoice, null, false), 0);

        ly = (LinearLayout) findViewById(R.id.activity_bbinvoice);

        custmoerAccno = (AppCompatEditText) findViewById(R.id.invoice_custmoerNo);
        tablayout = (TabLayout) findViewById(R.id.TabLayout);
        userid = (AppCompatEditText) findViewById(R.id.invoice_userid);
        lv = (ListView) findViewById(R.id.listview_invoice);
        btn = (CardView) findViewById(R.id.invoiceBtn);
        cancelBTN = (CardView) findViewById(R.id.cancelBTN);
        startdate = (AppCompatEditText) findViewById(R.id.invoiceStrtDate);
        enddate = (AppCompatEditText) findViewById(R.id.invoiceendDate);

        context = this;
        // Uppercases the account number as it is typed or pasted; for example, "ab12" shows as
        // "AB12".
        custmoerAccno.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        gc = (Globalclass) getApplicationContext();

        toolbar.setTitle(getIntent().getStringExtra("title"));

        // On a fresh layout the field is empty, so it takes the account number kept in the
        // application object. The field's value is then written back, so both hold the same
        // number.
        if (custmoerAccno.getText().toString().equals(""))
            custmoerAccno.setText(gc.getAccountNo());

        gc.setAccountNo(custmoerAccno.getText().toString());

        // One fragment serves both date fields. The setFlag call before each show decides whether
        // onDateSet writes to startdate or enddate.
        mDatePickerDialogFragment = new DatePickerDialogFragment();


        tablayout.addTab(tablayout.newTab().setText("Invoice"));
        tablayout.addTab(tablayout.newTab().setText("Receipt"));

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Clears the rows from the previous tab. A row's download icon chooses the invoice
                // or receipt task from the tab selected at tap time, so without this an invoice
                // number could be sent to the receipt download, or the reverse.
                lv.setVisibility(View.GONE);
                lv.setAdapter(null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides the soft keyboard before validation, so that error toasts and the loading
                // dialog are not covered by it.
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btn.getApplicationWindowToken(), 0);

                if (Function.isOnline(context))
                {
                    // Both tab branches run the same checks and the same search. The tab only
                    // matters later, when getCustomerDetails chooses between getInvoice and
                    // getReceipt.
                    if (!(tablayout.getSelectedTabPosition() == 0))
                    {
                        // At least one of user ID or account number is required, then a start
                        // date, then an end date. The first check that fails shows its toast, and
                        // nothing is sent.
                        if (custmoerAccno.getText().toString().equals("") && userid.getText().toString().equals(""))
                        {
                            Function.showErrorToast(context, "Please Enter Any One Field.");
                        }
                        else if (startdate.getText().toString().trim().equals(""))
                        {
                            Function.showErrorToast(context, "Please Select Start Date.");
                        }
                        else if (enddate.getText().toString().trim().equals(""))
                        {
                            Function.showErrorToast(context, "Please Select End Date.");
                        }
                        else
                        {
                            // A field cleared since the last search sends nothing.
                            username = "";
                            cust_no = "";
                            if (userid.length() > 0)
                            {
                                if (userid.length() < 0)
                                {
                                    Function.showErrorToast(context, "Please Enter valid UserID.");
                                    return;
                                }
                                Type = "USERID";
                                username = userid.getText().toString().trim();
                            }
                            // When both fields are filled, both values go into the search body and
                            // Type ends as ACCOUNT, because this block runs after the user ID
                            // block.
                            if (custmoerAccno.length() > 0)
                            {
                                if (custmoerAccno.length() < 0)
                                {
                                    Function.showErrorToast(context, "Please Enter valid Account No.");
                                    return;
                                }
                                Type = "ACCOUNT";
                                cust_no = custmoerAccno.getText().toString().trim();
                            }
                            // Posting to the main looper runs the search after this click handler
                            // has returned, on the same main thread.
                            Handler handler = new Handler(getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getcustsearch();
                                }
                            });
                        }
                    } else {
                        if (custmoerAccno.getText().toString().equals("") && userid.getText().toString().equals(""))
                        {
                            Function.showErrorToast(context, "Please Enter Any One Field.");
                        }
                        else if (startdate.getText().toString().trim().equals(""))
                        {
                            Function.showErrorToast(context, "Please Select Start Date.");
                        }
                        else if (enddate.getText().toString().trim().equals(""))
                        {
                            Function.showErrorToast(context, "Please Select End Date.");
                        }
                        else
                        {
                            // A field cleared since the last search sends nothing.
                            username = "";
                            cust_no = "";
                            if (userid.length() > 0)
                            {
                                if (userid.length() < 0)
                                {
                                    Function.showErrorToast(context, "Please Enter valid UserID.");
                                    return;
                                }
                                Type = "USERID";
                                username = userid.getText().toString().trim();
                            }
                            if (custmoerAccno.length() > 0)
                            {
                                if (custmoerAccno.length() < 0)
                                {
                                    Function.showErrorToast(context, "Please Enter valid Account No.");
                                    return;
                                }
                                Type = "ACCOUNT";
                                cust_no = custmoerAccno.getText().toString().trim();
                            }
                            Handler handler = new Handler(getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getcustsearch();
                                }
                            });
                        }
                    }
                } else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
            }
        });

        // The id check ties the listener to this field. show opens the shared picker, and
        // onDateSet later writes the chosen date into startdate as yyyy-MM-dd text.
        startdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.invoiceStrtDate) {
                    mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
                    mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                }
            }
        });

        // Works like the start date listener, but with FLAG_END_DATE, so the chosen date goes into
        // enddate.
        enddate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.invoiceendDate) {
                    mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
                    mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                }
            }
        });

        // Resets the form, the search values and the result list. customer_no is read after the
        // account field has been cleared, so the account number kept in the application object
        // becomes empty as well.
        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                userid.setText("");
                custmoerAccno.setText("");

                cust_no = "";
                username = "";

                lv.setAdapter(null);
                lv.setVisibility(View.GONE);

                global_accNo = "";

                startdate.setText("");
                enddate.setText("");

                String customer_no = custmoerAccno.getText().toString();
                Globalclass global_class = (Globalclass) getApplicationContext();
                global_class.setAccountNo(customer_no);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // The icon's listener is attached only here, so a row's icon does nothing until
                // the row itself has been tapped once. The listener captures that row's map, so it
                // downloads that row's document.
                ImageView download_img = (ImageView) view.findViewById(R.id.downloadimage);
                final Map map = (Map) parent.getItemAtPosition(position);

                download_img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // invcno holds the bill number on invoice rows and the credit document
                        // number on receipt rows, so one key serves both download tasks.
                        BILL_NO = (String) map.get("invcno");

                        if (Function.isOnline(context))
                        {
                            if (!BILL_NO.equals(""))
                            {
                                // Without write permission, this tap only asks for it and
                                // downloads nothing. Downloading needs a later tap once the
                                // permission is held.
                                if (ActivityCompat.checkSelfPermission(InvoiceActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                {
                                    ActivityCompat.requestPermissions(InvoiceActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                                }
                                else
                                {
                                    // The tab selected at tap time decides whether BILL_NO is sent
                                    // to the invoice download or the receipt download.
                                    if (tablayout.getSelectedTabPosition() == 0)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                new DownloadInvoicePDF().execute();
                                            }
                                        });
                                    }
                                    else
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                new DownloadReceiptPDF().execute();
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            Function.showErrorToast(context, "No Internet Connection.");
                        }
                    }
                });
            }
        });

        // A row view that the list reuses for another entry drops the icon listener holding the
        // entry it showed before, so the icon downloads nothing until its new row is tapped.
        lv.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                view.findViewById(R.id.downloadimage).setOnClickListener(null);
            }
        });
    }

    public void getcustsearch() {
        // A local dialog, as each getCustomerDetails call opens its own.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The body sends queryId 92 with countRequired, plus a parameter list in which only
        // CUSTNUMBER and username carry values. OFFSETSTART 1 and OFFSETEND 30 set the window of
        // rows asked for.
        JSONObject main_jsonobj = new JSONObject();
        try {
            main_jsonobj.put("queryId", "92");
            main_jsonobj.put("countRequired", "true");

            JSONObject json_obj1 = new JSONObject();
            json_obj1.put("CUSTNAME", "");
            json_obj1.put("CUSTNUMBER", cust_no);
            json_obj1.put("PHONENUMBER", "");
            json_obj1.put("username", username);
            json_obj1.put("STATUS", "");
            json_obj1.put("OFFSETSTART", "1");
            json_obj1.put("OFFSETEND", "30");
            main_jsonobj.put("paremeterList", json_obj1);

            Log.d("value1",cust_no + "**" + username);

        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever was added
            // before the failure.
            e.printStackTrace();
        }
        MetaRequest myReq = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH,
                main_jsonobj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String message = response.getString("message");

                            status = response.getString("status");

                            // Only the status "success" leads to reading data.result; any other
                            // status shows the server's message. Every path through the try,
                            // including the no-record case, cancels the dialog.
                            if (status.equals("success")) {

                                JSONObject data = response.getJSONObject("data");
                                JSONArray result = data.getJSONArray("result");
                                // For example, with three result rows, three runnables are posted
                                // in row order, so three details requests start, each for its own
                                // CUST_ACC, and each may end in its own list request.
                                if (result.length() > 0) {
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject obj = result.getJSONObject(i);
                                        final String cust_acc = obj.getString("CUST_ACC");

                                        // One details request is queued per result row, each for
                                        // its own row's CUST_ACC.
                                        Handler handler = new Handler(getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                global_accNo = cust_acc;
                                                getCustomerDetails();
                                            }
                                        });
                                    }
                                } else {
                                    Function.showErrorToast(context, "No record found.");
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.cancel();
                            // JSON errors here cover a missing message, status, data or result
                            // key, or a row without CUST_ACC; the parser's message is shown as a
                            // toast.
                            Function.showErrorToast(context, e.getMessage().toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this after the retry below is used up or on an error reply;
                        // the dialog closes and the error's text is shown.
                        progressDialog.dismiss();
                        Function.showErrorToast(context, error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", gc.getToken());
                return headers;
            }
        };

        // Gives the request a 15-minute timeout and one retry. With multiplier 1.0, Volley raises
        // the timeout by its own length before retrying, so the retry may wait up to 30 minutes.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.MINUTES.toMillis(15),
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(myReq);
    }

    public void getCustomerDetails()
    {
        try
        {
            // A local dialog, so each call's listeners close the dialog that call opened.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Kept for this call's reply, as the next row's call changes global_accNo.
            final String acc_no = global_accNo;
            // The body carries just the account number, under customerAccountNumber.
            Map<String, String> jsonObject = new HashMap<>();
            jsonObject.put("customerAccountNumber", acc_no);

            Log.d("value2", acc_no);

            MetaRequest myReq = new MetaRequest(Constant.CUST_DETAIL, new JSONObject(jsonObject),
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                String message = response.getString("message");
                                status = response.getString("status");

                                if (status.equals("success"))
                                {
                                    JSONObject data = response.getJSONObject("data");
                                    JSONObject billing_account_details = data.getJSONObject("billingAccountDetails");

                                    // Only the first key's entry is read; an empty object is
                                    // reported as a parse error.
                                    Iterator<String> iter = billing_account_details.keys();
                                    if (!iter.hasNext())
                                        throw new JSONException("Missing billing account details");

                                    String key = iter.next();

                                    // The field shows this call's account. The empty check below
                                    // only changes it when acc_no itself is empty. The field's
                                    // value then becomes the current account in the application
                                    // object.
                                    custmoerAccno.setText(acc_no);

                                    JSONObject cust_data = billing_account_details.getJSONObject(key);

                                    Globalclass global_class = (Globalclass) getApplicationContext();
                                    if (custmoerAccno.getText().toString().equals(""))
                                        custmoerAccno.setText(global_class.getAccountNo());

                                    global_class.setAccountNo(custmoerAccno.getText().toString());

                                    // An empty billingAccountNumber ends the chain here, with no
                                    // list request. Otherwise, the tab selected when this reply
                                    // arrives decides between invoices and receipts.
                                    billing_no = cust_data.getString("billingAccountNumber").toString();
                                    if (!billing_no.equals("")) {
                                        if (tablayout.getSelectedTabPosition() == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getInvoice();
                                                }
                                            });
                                        } else if (!billing_no.equals("") && tablayout.getSelectedTabPosition() == 1) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getReceipt();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                                progressDialog.cancel();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.cancel();
                                Function.showErrorToast(context, e.getMessage().toString());
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            progressDialog.dismiss();
                            Function.showErrorToast(context, error.toString());
                        }
                    })
            {
                @Override
                public Map<String, String> getHeaders()
                {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };

            myReq.setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.MINUTES.toMillis(15),
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(myReq);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void getInvoice() {
        try {
            final CustomProgressDialog loader = new CustomProgressDialog(context, "Loading");
            loader.setIndeterminate(true);
            loader.setCancelable(false);
            loader.show();

            // The dates go as the yyyy-MM-dd text that the picker wrote. billing_no is read when
            // getInvoice runs, so it is the value stored by the details reply that called it.
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("billingAccountNumber", billing_no);
            jsonParams.put("fromDate", startdate.getText().toString());
            jsonParams.put("toDate", enddate.getText().toString());

            MetaRequest myReq = new MetaRequest(Constant.search_bill, new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                status = response.getString("status");

                                // A success reply must have a data array. Each element gives one
                                // list row with its date, bill number and amount.
                                if (status.equals("success")) {
                                    ArrayList<Map<String, String>> list = new ArrayList<>();
                                    JSONArray data = response.getJSONArray("data");
                                    if (data.length() > 0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject invoice_data = data.getJSONObject(i);
                                            Map<String, String> map = new HashMap<>();
                                            // billDate is read as epoch milliseconds held in a
                                            // string and shown as dd/MM/yyyy in the device's time
                                            // zone.
                                            map.put("invcdate", new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(invoice_data.getString("billDate")))));
                                            map.put("invcno", invoice_data.getString("billNumber"));
                                            map.put("amount", invoice_data.getString("amount"));
                                            list.add(map);
                                            lv.setVisibility(View.VISIBLE);
                                        }

                                        // The three keys map, in order, onto the three views of a
                                        // bb_billss row. invcno is also what the download icon
                                        // reads later.
                                        SimpleAdapter adapter = new SimpleAdapter(InvoiceActivity.this, list, R.layout.bb_billss,
                                                new String[]{"invcdate", "invcno", "amount"}, new int[]{R.id.invcdate, R.id.invcnumber, R.id.invcamnt});
                                        lv.setAdapter(adapter);
                                    } else {
                                        // An empty array hides the list and shows a toast, but it
                                        // leaves the previous adapter in place.
                                        Function.showErrorToast(context, "No invoices are available.");
                                        lv.setVisibility(View.GONE);
                                    }
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                                loader.cancel();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loader.cancel();
                                Function.showErrorToast(context, e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loader.dismiss();
                            Function.showErrorToast(context, error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };

            myReq.setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.MINUTES.toMillis(15),
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(myReq);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void getReceipt() {
        try {
            final CustomProgressDialog loader = new CustomProgressDialog(context, "Loading");
            loader.setIndeterminate(true);
            loader.setCancelable(false);
            loader.show();

            Map<String, String> jsonParams = new HashMap<>();
            // Uses the same billing account and date range as getInvoice, and adds the currency
            // INR and an empty payment mode.
            jsonParams.put("billingAccountNumber", billing_no);
            jsonParams.put("fromDate", startdate.getText().toString());
            jsonParams.put("toDate", enddate.getText().toString());
            jsonParams.put("currencyAlias", "INR");
            jsonParams.put("paymentMode", "");

            MetaRequest myReq = new MetaRequest(Constant.getReceipt, new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                status = response.getString("status");

                                if (status.equals("success")) {
                                    ArrayList<Map<String, String>> list = new ArrayList<>();
                                    JSONObject data_obj = response.getJSONObject("data");
                                    JSONArray paymentDetail = data_obj.getJSONArray("paymentDetail");
                                    if (paymentDetail.length() > 0) {
                                        for (int i = 0; i < paymentDetail.length(); i++) {
                                            JSONObject obj = paymentDetail.getJSONObject(i);
                                            Map<String, String> map = new HashMap<>();
                                            // 'Z' parses a numeric offset such as +0530. A row
                                            // whose date doesn't parse throws ParseException:
                                            // the loader closes with the error, and no list is set.
                                            SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                            // The parsed instant is printed in the device's time
                                            // zone as dd/MM/yyyy HH:mm:ss, so a stored offset that
                                            // differs from the device's shifts the shown clock
                                            // time.
                                            map.put("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(formatter.parse(obj.getString("date"))));
                                            map.put("amount", obj.getString("amount"));
                                            map.put("paymentMode", obj.getString("paymentMode"));
                                            // creditDocumentNumber is kept under invcno but is not
                                            // bound to a view; only the download icon uses it.
                                            map.put("invcno", obj.getString("creditDocumentNumber"));
                                            list.add(map);
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                        // A receipt row shows the date, amount and payment mode
                                        // from the map, in the order of the key array.
                                        SimpleAdapter adapter = new SimpleAdapter(InvoiceActivity.this, list, R.layout.receipt_details,
                                                new String[]{"date", "amount", "paymentMode"}, new int[]{R.id.rcptdt, R.id.rcptamunt, R.id.paymentmode});
                                        lv.setAdapter(adapter);
                                    } else {
                                        Function.showErrorToast(context, "No receipts are available.");
                                        lv.setVisibility(View.GONE);
                                    }
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                                loader.cancel();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                loader.cancel();
                                Function.showErrorToast(context, e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loader.dismiss();
                            Function.showErrorToast(context, error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization",gc.getToken());
                    return headers;
                }
            };

            myReq.setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.MINUTES.toMillis(15), 1, 1.0f));
            AppController.getInstance().addToRequestQueue(myReq);
        }
        catch (Exception e)
        {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Downloads the PDF for BILL_NO on a worker thread while a horizontal progress dialog is
     * shown. It saves the file under a folder on external storage, then opens it through openPDF.
     */
    private class DownloadInvoicePDF extends AsyncTask<String, String, String>
    {
        ProgressDialog mProgressDialog;
        File data;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Downloading file..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            // The response body is read here as a raw byte stream, so progress can be counted
            // chunk by chunk.
            HttpClient client_invoice = new DefaultHttpClient();
            HttpPost post = new HttpPost(Constant.DOWNLOAD_BILL_URL);
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Authorization", gc.getToken());

            JSONObject obj = new JSONObject();

            try
            {
                // BILL_NO is read on the worker thread when the task runs, so it holds the number
                // from the most recent icon tap.
                obj.put("billNumber", BILL_NO);

                StringEntity se = new StringEntity(obj.toString());
                post.setEntity(se);

                try
                {
                    HttpResponse response = client_invoice.execute(post);
                    // The content length comes from the response; each published percentage is
                    // computed against it.
                    long totalSize = response.getEntity().getContentLength();

                    InputStream in_content = response.getEntity().getContent();

                    byte[] byt = new byte[8192];

                    int count;

                    int total = 0;
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    while ((count = in_content.read(byt)) != -1)
                    {
                        buffer.write(byt, 0, count);
                        total += count;

                        // For example, after 8192 of 40960 bytes, 819200 / 40960 gives 20,
                        // published as the string "20" for onProgressUpdate.
                        publishProgress("" + (int) ((total * 100) / totalSize));
                    }
                    byte[] bytes = buffer.toByteArray();

                    // The whole body is held in memory and written to disk only after the stream
                    // ends.
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/GTPL Invoice");

                    // If the folder cannot be created, the FileOutputStream below fails to open,
                    // and that exception lands in the inner catch.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    // Slashes would add extra path levels, so they become underscores; for
                    // example, A/12/3 is saved as Invoice_A_12_3.pdf.
                    String bill_no = BILL_NO.replaceAll("/", "_");

                    data = new File(dir, "Invoice_" + bill_no + ".pdf");
                    OutputStream output = new FileOutputStream(data);
                    output.write(bytes);
                    output.flush();
                    output.close();
                }
                catch (Exception e)
                {
                    // Network and file errors are only printed. If one happens before data is set,
                    // data stays null and openPDF returns without opening anything.
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
            super.onProgressUpdate(progress);
            // Turns the percentage string published by doInBackground back into an int for the
            // bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileName)
        {
            super.onPostExecute(fileName);

            mProgressDialog.dismiss();

            // onPostExecute runs on the main thread, so this Handler uses the main looper, and
            // openPDF runs after this callback returns.
            Handler handler = new Handler();
            handler.post(new Runnable()
            {
                public void run()
                {
                    openPDF(data);
                }
            });

        }
    }

    /**
     * Follows the same flow as DownloadInvoicePDF, but posts creditDocumentNumber to the receipt
     * URL and saves Receipt_<number>.pdf in its own folder.
     */
    private class DownloadReceiptPDF extends AsyncTask<String, String, String>
    {
        ProgressDialog mProgressDialog;
        File data;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Downloading file..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            HttpClient client_receipt = new DefaultHttpClient();
            HttpPost post = new HttpPost(Constant.DOWNLOAD_RECEIPT_URL);
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Authorization", gc.getToken());

            JSONObject obj = new JSONObject();

            try
            {
                // BILL_NO here is the credit document number that the receipt row stored under
                // invcno.
                obj.put("creditDocumentNumber", BILL_NO);

                StringEntity se = new StringEntity(obj.toString());
                post.setEntity(se);

                try {
                    HttpResponse response = client_receipt.execute(post);
                    long totalSize = response.getEntity().getContentLength();

                    InputStream in_content = response.getEntity().getContent();

                    byte[] byt = new byte[8192];

                    int count;

                    int total = 0;
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    while ((count = in_content.read(byt)) != -1)
                    {
                        buffer.write(byt, 0, count);
                        total += count;

                        // Progress is the same integer percentage as in the invoice task, for
                        // example 20 after 8192 of 40960 bytes.
                        publishProgress("" + (int) ((total * 100) / totalSize));
                    }
                    byte[] bytes = buffer.toByteArray();

                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/GTPL Receipt");

                    if (!dir.exists())
                        dir.mkdir();

                    // Slashes become underscores, so a number R/7 is saved as Receipt_R_7.pdf.
                    String bill_no = BILL_NO.replaceAll("/", "_");

                    data = new File(dir, "Receipt_" + bill_no + ".pdf");
                    OutputStream output = new FileOutputStream(data);
                    output.write(bytes);
                    output.flush();
                    output.close();

                    Log.e("done ", "kek");
                }
                catch (Exception e)
                {
                    // Errors are logged and printed only. data stays null when the failure comes
                    // before the file is named, and openPDF then returns early.
                    Log.e("shsf", e.toString());
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                Log.e("dfdh", e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileName)
        {
            super.onPostExecute(fileName);

            mProgressDialog.dismiss();

            Handler handler = new Handler();
            handler.post(new Runnable()
            {
                public void run()
                {
                    openPDF(data);
                }
            });
        }
    }

    /**
     * Opens a saved PDF with whatever app on the device can view application/pdf, granting it read
     * access to the file's content URI.
     */
    private void openPDF(File file)
    {
        // Download failed, nothing to open
        if (file == null)
            return;

        // FileProvider turns the file into a content URI under this authority string. The
        // authority must match a provider declared for the app, and the file must lie under one of
        // that provider's paths, or getUriForFile throws.
        Uri path = FileProvider.getUriForFile(context, "com.garrinor.edgeplus.com.garrinor.edgeplus.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        // Without this grant, the viewer app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager contacts = getPackageManager();
        List<ResolveInfo> of = contacts.queryIntentActivities(intent, 0);
        // Checks for a matching activity first, because startActivity throws
        // ActivityNotFoundException when no app can handle the intent.
        boolean isIntentSafe = of.size() > 0;

        if (isIntentSafe)
            startActivity(intent);
        else
            Toast.makeText(context, "No application found that support pdf", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a fixed id to downloadInvoiceUrl and saves the returned bytes as Img_<BILL_NO>.jpeg
     * under its own folder. Unlike the PDF tasks, it only closes its dialog when done and opens
     * nothing.
     */
    private class DownloadImages extends AsyncTask<String, String, String>
    {
        ProgressDialog mProgressDialog;
        File data;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Downloading file..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            HttpClient client_receipt = new DefaultHttpClient();
            HttpPost post = new HttpPost(Constant.downloadInvoiceUrl);
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Authorization", gc.getToken());

            JSONObject obj = new JSONObject();

            try
            {
                obj.put("id", "205959");
                StringEntity se = new StringEntity(obj.toString());
                post.setEntity(se);

                try {
                    HttpResponse response = client_receipt.execute(post);
                    long totalSize = response.getEntity().getContentLength();

                    InputStream in_content = response.getEntity().getContent();

                    byte[] byt = new byte[8192];

                    int count;

                    int total = 0;
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    while ((count = in_content.read(byt)) != -1) {
                        buffer.write(byt, 0, count);
                        total += count;

                        // Progress works as in the PDF tasks: bytes read times 100, divided by the
                        // content length.
                        publishProgress("" + (int) ((total * 100) / totalSize));
                    }
                    byte[] bytes = buffer.toByteArray();

                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/GTPL IMAGE");

                    if (!dir.exists())
                        dir.mkdir();

                    // Slashes in BILL_NO become underscores, so the name stays a single file
                    // inside the folder.
                    String bill_no = BILL_NO.replaceAll("/", "_");

                    data = new File(dir, "Img_" + bill_no + ".jpeg");
                    OutputStream output = new FileOutputStream(data);
                    output.write(bytes);
                    output.flush();
                    output.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileName)
        {
            super.onPostExecute(fileName);

            mProgressDialog.dismiss();
        }
    }


    /**
     * Request code sent with the storage permission request, so its result can be matched to it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Asks for both read and write storage, while the download icon checks only write before it
     * starts a task.
     */
    private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",  "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Date picker shared by both date fields. It writes the chosen date straight into the
     * activity's static fields, choosing which one by its flag.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public static final int FLAG_START_DATE = 0;
        public static final int FLAG_END_DATE = 1;

        /**
         * Stays at the start date until setFlag is called; each field's click listener sets it
         * before every show.
         */
        private int flag=FLAG_START_DATE;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date each time, not on the date already in the field.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(),this, year, month, day);
        }

        public void setFlag(int flag){
            this.flag=flag;
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            Calendar c = Calendar.getInstance();
            // month arrives zero-based, as Calendar expects, so the picker's third month formats
            // as 03.
            c.set(year, month, dayOfMonth);

            // This yyyy-MM-dd text is sent unchanged as fromDate and toDate by getInvoice and
            // getReceipt.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            if (flag == FLAG_START_DATE) {
                startdate.setText(format.format(c.getTime()));

            } else if (flag == FLAG_END_DATE) {
                enddate.setText(format.format(c.getTime()));
            }
        }
    }
}
