/*
 * Customer lookup screen: the user fills in a user id, an account number or a mobile number, and a
 * paged search request goes to the server. When the search reports more than one record, a dialog
 * lists the matches and a row's button loads that account; when it reports at most one, each
 * returned row loads directly. The details response fills the customer, address and package cards
 * and starts follow-up lookups: branch and POP/sub-POP/DP via SOAP tasks (with a REST fallback for
 * the latter), an in-progress shifting activity, the GSTN document and the CPE inventory item.
 * Identifiers pass between these steps through instance string fields (global_accNo,
 * service_instanc_number, bill_acct_no, cust_acct_no) and the user id and account text boxes. So
 * getCustomerDetails must succeed before the session button or any follow-up has an identifier to
 * send, and every REST call reads its Authorization token from Globalclass.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.DateUtils;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Builds on MenuActivity, whose Drawer container and toolbar receive this screen's layout and
 * title in onCreate.
 */
public class SearchActivity extends MenuActivity {
    AppCompatEditText userid, custmrNo, mobileNo;
    TextView custmrName, zone_name, balance, mobilenumber,unit_name, branch_name, state, Start_date, End_date, entity_code;
    /**
     * status is overwritten by every REST response handler before it is compared; Type records
     * which search field was the last one filled in the search click handler.
     */
    String status = "", currncyID = "", Type = "";
    CardView customr_card, address_card, packg_card, search, cancel,POP_cardview,future_cardview;
    TextView futureDated,StaffGroup,AssignedTo,createdDate,activityNo,STATUS, SPEED,statusorder, pop_text,dp_text,subpop_text,future_event_date,future_pckge_name, createdTextview, planNAme, ACtion, gst_no,inventory_no,inventory_name;
    Context context;
    CardView session;
    CardView gst_cardView,inventory_cardView;
    /**
     * Search inputs (cust_no, username, mobilenumberstr) and identifiers taken from responses
     * (global_accNo, service_instanc_number, cust_acct_no, bill_acct_no) that later requests read;
     * an empty string means "not known yet".
     */
    String number = "",service_instanc_number="", global_accNo = "",globl_userid = "",globl_mobile = "", cust_acct_no = "",cust_no="",username="",mobilenumberstr="",startDate="",endDate="";
    CardView shiftingCardview;
    InputMethodManager imm;
    RelativeLayout ly;
    Globalclass gc;
    /**
     * Each shared dialog belongs to one request type (search, details, session) so that its
     * response handler can cancel its own spinner; the other calls create a local dialog of their
     * own.
     */
    CustomProgressDialog progressDialog, pd, pd2;
    AlertDialog custDailog;
    HashMap<String, String> cust_hasMap;
    TextView custmruserid, type, login_time, customer_address;
    /**
     * Static list of search matches, rebuilt on every multi-record search and read by
     * MaterialDetails for row count, display and selection.
     */
    public static ArrayList<HashMap<String, String>> customer_details;
    /**
     * Billing account from the last details response; a non-empty value starts the POP lookup and
     * is also sent by the passive-inventory fallback.
     */
    String bill_acct_no = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen layout is inflated without a parent and inserted at index 0 of the drawer
        // container inherited from MenuActivity, so it sits beneath the drawer's other children.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.activity_search, null, false);
        Drawer.addView(view, 0);
        context = SearchActivity.this;
        gst_no = findViewById(R.id.gst_no);
        inventory_no= findViewById(R.id.inventory_no);
        inventory_name= findViewById(R.id.inventory_name);
        inventory_cardView= findViewById(R.id.inventory_cardView);
        gst_cardView = findViewById(R.id.gst_cardView);
        activityNo= findViewById(R.id.activityNo);
        SPEED= findViewById(R.id.SPEED);
        statusorder= findViewById(R.id.statusorder);
        POP_cardview = findViewById(R.id.POP_cardview);
        future_cardview = findViewById(R.id.FUTURE_cardview);
        future_event_date= findViewById(R.id.future_event_date);
        future_pckge_name= findViewById(R.id.future_pckge_name);
        StaffGroup= findViewById(R.id.StaffGroup);
        AssignedTo= findViewById(R.id.AssignedTo);
        createdDate= findViewById(R.id.createdDate);
        customr_card = findViewById(R.id.custmr_cardview);
        address_card = findViewById(R.id.address_cardview);
        packg_card = findViewById(R.id.packge_cardview);
        shiftingCardview = findViewById(R.id.shifting_cardview);
        search = findViewById(R.id.searchBtn);
        cancel = findViewById(R.id.cancelBtn);
        session = findViewById(R.id.sesionbtn);
        ly = findViewById(R.id.activity_search);
        userid = findViewById(R.id.useridEdttxt);
        custmrNo = findViewById(R.id.customernumber);
        mobileNo = findViewById(R.id.mobilenoedttxt);
        createdTextview = findViewById(R.id.creationdate);
        futureDated = findViewById(R.id.futuredated_textview);
        custmrName = findViewById(R.id.custmr_name);
        zone_name = findViewById(R.id.zoneName);
        custmruserid = findViewById(R.id.UserID);
        mobilenumber = findViewById(R.id.MobileNo);
        entity_code = findViewById(R.id.entitycode);
        type = findViewById(R.id.TYPE);
        login_time = findViewById(R.id.lastLogin);
        balance = findViewById(R.id.Rupee);
        customer_address = findViewById(R.id.custmraddress);
        unit_name = findViewById(R.id.unit);
        branch_name = findViewById(R.id.branchname);
        state = findViewById(R.id.STATE);
        planNAme = findViewById(R.id.planName);
        Start_date = findViewById(R.id.startdate);
        End_date = findViewById(R.id.enddate);
        STATUS = findViewById(R.id.status);
        ACtion = findViewById(R.id.action);
        pop_text=findViewById(R.id.pop_text);
        dp_text=findViewById(R.id.dp_text);
        subpop_text=findViewById(R.id.subpop_text);

        // Result cards stay hidden until a details response succeeds.
        customr_card.setVisibility(View.GONE);
        address_card.setVisibility(View.GONE);
        packg_card.setVisibility(View.GONE);
        // AllCaps uppercases account numbers as they are typed, so the value sent matches
        // regardless of the keyboard's case.
        custmrNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // Being offline only produces a warning here; the screen still loads and requests can
        // still be attempted.
        if (!Function.isOnline(context)) {
            Function.showErrorToast(context, "No Internet Connection.");
        }

        // Globalclass is the application object, used as app-wide storage for the last account
        // number and the auth token.
        gc = (Globalclass) getApplicationContext();
        // On a fresh screen the account box is empty, so the stored account number is shown; it is
        // then written back so both hold the same value.
        if(custmrNo.getText().toString().equals("")){
            custmrNo.setText(gc.getAccountNo());
        }
        gc.setAccountNo(custmrNo.getText().toString());

        // endDate is today and startDate is 15 days earlier, both as yyyy-MM-dd; Calendar.add
        // handles crossing into the previous month or year.
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -15);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        endDate = sdf.format(now.getTime());
        startDate = sdf.format(calendar.getTime());

        // Session status is only requested once a details lookup has set a service instance
        // number; before that, the tap only hides the keyboard.
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);

                if (!service_instanc_number.equals("")) {
                    // Posting to the main looper runs the request after the click handler returns
                    // rather than inside it.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getSessionStatus();
                        }
                    });
                }
            }
        });

        // Identifiers from the previous search are cleared first so that a field left empty this
        // time sends an empty value instead of a stale one.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
                global_accNo = "";
                globl_userid = "";
                globl_mobile = "";
                cust_no="";
                mobilenumberstr="";
                username="";

                // At least one of the three inputs must be non-empty; otherwise only a toast is
                // shown and no request is made.
                if(userid.getText().toString().equals("") && custmrNo.getText().toString().equals("") && mobileNo.getText().toString().equals("")){
                    Function.showErrorToast(context, "Please Enter Any One Field.");
                }else{
                    // Every non-empty field is kept and sent; only Type reflects the last one
                    // checked. For example, with both a user id and a mobile number filled in,
                    // Type ends as "MOBILE" while username and mobilenumberstr are both sent.
                    if(userid.length()>0){
                        if(userid.length()<0){
                            Function.showErrorToast(context, "Please Enter valid UserID.");
                            return;
                        }
                        Type = "USERID";
                        username = userid.getText().toString();}

                    if(custmrNo.length()>0){
                        if(custmrNo.length()<0){
                            Function.showErrorToast(context, "Please Enter valid Account No.");
                            return;
                        }
                        Type ="ACCOUNT";
                        cust_no = custmrNo.getText().toString();}

                    // A mobile number needs at least 10 characters; with 9 the toast is shown and
                    // the method returns before any request is posted.
                    if(mobileNo.length()>0){
                        if(mobileNo.length()<10){
                            Function.showErrorToast(context, "Please Enter 10 Digit mobile no.");
                            return;
                        }
                        Type ="MOBILE";
                        mobilenumberstr = mobileNo.getText().toString();}

                    // The search runs on the next main-loop pass, after the fields above have been
                    // set.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getcustsearch();
                        }
                    });
                }
            }
        });


        // Resets the screen to its first state: inputs, identifiers, card contents and visibility
        // are all cleared.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                userid.setText("");
                custmrNo.setText("");
                mobileNo.setText("");
                number = "";
                cust_acct_no = "";
                customr_card.setVisibility(View.GONE);
                address_card.setVisibility(View.GONE);
                packg_card.setVisibility(View.GONE);
                futureDated.setVisibility(View.GONE);
                shiftingCardview.setVisibility(View.GONE);
                future_cardview.setVisibility(View.GONE);
                POP_cardview.setVisibility(View.GONE);
                inventory_cardView.setVisibility(View.GONE);
                gst_cardView.setVisibility(View.GONE);

                planNAme.setText("");
                createdTextview.setText("");
                Start_date.setText("");
                End_date.setText("");
                STATUS.setText("");
                custmruserid.setText("");
                custmrName.setText("");
                zone_name.setText("");
                mobilenumber.setText("");
                customer_address.setText("");
                pop_text.setText("");
                dp_text.setText("");
                subpop_text.setText("");
                // The session button is hidden again; it only reappears after a details response
                // that carries a service instance number.
                session.setVisibility(View.GONE);

                cust_no = "";
                username = "";
                mobilenumberstr = "";
                global_accNo = "";
                globl_userid = "";
                globl_mobile = "";
                bill_acct_no = "";

                // The account box was cleared above, so this stores an empty account number
                // app-wide and the next launch of the screen starts blank.
                String accNO = custmrNo.getText().toString();
                Globalclass gc = (Globalclass) getApplicationContext();
                gc.setAccountNo(accNO);


            }
        });
    }


    // GET CUST SEARCH


    public void getcustsearch() {
            // Runs the customer search; the dialog cannot be cancelled by the user and is closed
            // by whichever callback handles the outcome.
            progressDialog = new CustomProgressDialog(context, "Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        // The body names a server-side query by id and passes its parameters; unused filters
        // (name, status) are sent as empty strings, and the offsets bound the page of rows
        // returned, here at most 30.
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("queryId", "92");
            postparams.put("countRequired", "true");
            JSONObject paremeterList = new JSONObject();
            paremeterList.put("CUSTNAME", "");
            paremeterList.put("CUSTNUMBER",  cust_no);
            paremeterList.put("PHONENUMBER", mobilenumberstr);
            paremeterList.put("username",username);
            paremeterList.put("STATUS", "");
            paremeterList.put("OFFSETSTART", "1");
            paremeterList.put("OFFSETEND", "30");

            postparams.put("paremeterList", paremeterList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MetaRequest stringRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The message is read first so it can be shown if the status is not
                            // "success"; a missing key throws into the catch below, which closes
                            // the dialog and shows the exception text.
                            String message = response.getString("message");
                            status = response.getString("status");

                            if (status.equals("success")) {
                                JSONObject jobj_resul = response.getJSONObject("data");

                                JSONArray jarray_result = jobj_resul.getJSONArray("result");
                                // totalRecords arrives as text and is parsed here; it counts all
                                // matches, while the result array holds only the requested page.
                                int total = Integer.parseInt(jobj_resul.getString("totalRecords"));
                                // More than one match opens a picker. For example, totalRecords
                                // "3" lists the three rows; "1" with one row skips the picker and
                                // loads that account; a total of 0 with an empty array shows "No
                                // record found."
                                if (total > 1) {
                                    // A new list is created on each multi-match search so the
                                    // picker never shows rows from an earlier search.
                                    customer_details = new ArrayList<>();
                                    for (int i = 0; i < jarray_result.length(); i++) {
                                        JSONObject values = jarray_result.getJSONObject(i);

                                        cust_hasMap = new HashMap<>();
                                        cust_hasMap.put("CUST_ACC", values.getString("CUST_ACC"));
                                        cust_hasMap.put("CUSTNAME", values.getString("CUSTNAME"));
                                        cust_hasMap.put("ACCOUNTSTATUS", values.getString("ACCOUNTSTATUS"));
                                        cust_hasMap.put("USERNAME", values.getString("USERNAME"));
                                        customer_details.add(cust_hasMap);
                                    }

                                    // The title is a centred TextView coloured through HTML;
                                    // setCancelable(false) means only the "Cancel" button closes
                                    // the dialog, and its null listener just dismisses it.
                                    AlertDialog.Builder custbuilder = new AlertDialog.Builder(context);

                                    TextView custtxt = new TextView(context);
                                    custtxt.setText(Html.fromHtml("<font color='#c1450b'>Select Customer</font>"));
                                    custtxt.setGravity(Gravity.CENTER_HORIZONTAL);
                                    custtxt.setTextSize(15);
                                    custbuilder.setCustomTitle(custtxt);
                                    custbuilder.setCancelable(false);
                                    custbuilder.setPositiveButton("Cancel", null);

                                    // The item click listener is null because selection is made
                                    // through each row's own button in MaterialDetails.
                                    custbuilder.setAdapter(new MaterialDetails(), null);

                                    custDailog = custbuilder.create();
                                    custDailog.show();

                                } else if (jarray_result.length() > 0) {
                                    // The account and user name are stored before the details call
                                    // is posted; posted runnables run only after this callback
                                    // returns, so they read whatever global_accNo holds at that
                                    // point.
                                    for (int i = 0; i < jarray_result.length(); i++) {
                                        JSONObject values = jarray_result.getJSONObject(i);
                                        global_accNo = values.getString("CUST_ACC");
                                        globl_userid = values.getString("USERNAME");
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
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
                            // Reached after both the success and the server-error branches, so the
                            // spinner closes on every path that does not throw.
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts arrive here; the toast shows the VolleyError's
                // string form.
                progressDialog.cancel();
                Function.showErrorToast(context, error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization",gc.getToken());
                return params;
            }
        };

        // 900000 ms gives each attempt a 15-minute timeout, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Volley delivers both callbacks on the main thread, which is why they update views
        // directly.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /// CUST DETAIL


    public void getCustomerDetails() {
        // Loads one account by global_accNo, fills the cards and starts the follow-up lookups; the
        // outer catch covers failures while building or queueing the request.
        try {
            pd = new CustomProgressDialog(context, "Loading...");
            pd.setCancelable(false);
            pd.show();


            // The single field is wrapped into a JSONObject to form the request body.
            Map<String, String> params = new HashMap();

            params.put("customerAccountNumber", global_accNo);

            JSONObject params2 = new JSONObject(params);

            MetaRequest stringRequest = new MetaRequest(Constant.CUST_DETAIL, params2, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        status = response.getString("status");

                        if (status.equals("success")) {
                            Log.e("fdsfsddsdfsdfsdfdsfs", Constant.CUST_DETAIL);

                            // Cards become visible before the fields are parsed, so if a later
                            // getString throws, they stay visible with whatever was filled before
                            // the failure.
                            customr_card.setVisibility(View.VISIBLE);
                            address_card.setVisibility(View.VISIBLE);
                            packg_card.setVisibility(View.VISIBLE);

                            JSONObject jobj_resul = response.getJSONObject("data");


                            JSONObject custmrObj = jobj_resul.getJSONObject("customerAccountDetails");
                            JSONObject billingObj = jobj_resul.getJSONObject("billingAccountDetails");
                            JSONObject serviceObj = jobj_resul.getJSONObject("serviceInstanceDetails");


                            // each details object is keyed by an id; only the first entry is used
                            Iterator<String> iter = billingObj.keys();
                            iter.hasNext();
                            // An empty object yields the key "", and the getJSONObject call below
                            // then throws a JSONException, handled by the catch that closes the
                            // dialog and shows a toast.
                            String keyVall = iter.hasNext() ? iter.next() : "";

                            Iterator<String> iter2 = serviceObj.keys();
                            iter2.hasNext();
                            String keyVa2 = iter2.hasNext() ? iter2.next() : "";

                            Iterator<String> iter3 = custmrObj.keys();
                            iter3.hasNext();
                            String keyVa3 = iter3.hasNext() ? iter3.next() : "";

                            JSONObject billingObj2 = billingObj.getJSONObject(keyVall);
                            JSONObject custmrObj2 = custmrObj.getJSONObject(keyVa3);
                            JSONObject serviceObj2 = serviceObj.getJSONObject(keyVa2);

                            planNAme.setText(serviceObj2.getString("name"));
                            Start_date.setText(serviceObj2.getString("planValidityFrom"));
                            End_date.setText(serviceObj2.getString("planValidityTo"));
                            STATUS.setText(serviceObj2.getString("status"));
                            SPEED.setText(serviceObj2.getString("speed"));

                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                            // In org.json a JSON null is JSONObject.NULL, whose equals(null) is
                            // true, so a null pending plan hides the future card; a missing key
                            // throws instead.
                            if(serviceObj2.get("pendingChangePlan").equals(null)){
                                future_cardview.setVisibility(View.GONE);
                            }else {

                                JSONObject change_future_plans = serviceObj2.getJSONObject("pendingChangePlan");
                                // futureEventDate is a millisecond epoch value in text form,
                                // turned into a Date and formatted as dd/MM/yyyy in the device's
                                // time zone.
                                future_event_date.setText(sdf2.format(new Date(Long.parseLong(change_future_plans.getString("futureEventDate")))));
                                future_pckge_name.setText(change_future_plans.getString("packageName"));
                                future_cardview.setVisibility(View.VISIBLE);
                            }

                            // A status beginning with "A", such as "Active", is shown in green;
                            // any other value, including an empty one, is shown in red.
                            if (serviceObj2.getString("status").startsWith("A")) {
                                STATUS.setTextColor(Color.parseColor("#2eb82e"));
                            } else {
                                STATUS.setTextColor(Color.parseColor("#ff0000"));
                            }

                            // This number enables the session button and the inventory lookup, and
                            // is sent by the session and passive-inventory requests.
                            service_instanc_number =serviceObj2.getString("serviceInstanceNumber");

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // creationDate must be yyyy-MM-dd; any other form throws
                            // ParseException, caught below. The parsed date is shown as dd/MM/yyyy
                            // a few lines later.
                            Date date = sdf.parse(custmrObj2.getString("creationDate"));


                            if(!service_instanc_number.equals("")){
                                session.setVisibility(View.VISIBLE);
                            }else{
                                session.setVisibility(View.GONE);
                            }

                            currncyID = serviceObj2.getString("currencyId");

                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                            createdTextview.setText(sdf1.format(date));

                            // A leading minus is removed and labelled credit, otherwise debit:
                            // "-250.00" shows as "250.00 Cr" and "120" shows as "120 Dr".
                            if (billingObj2.getString("currentAccountBalance").startsWith("-")) {
                                String str = billingObj2.getString("currentAccountBalance").substring(1);
                                balance.setText(str + " Cr");
                            } else {
                                balance.setText(billingObj2.getString("currentAccountBalance") + " Dr");
                            }
                            // The user id box is overwritten with the server's value because
                            // Get_Pop_Subpop_Dp_Dtl reads it as the Username it sends.
                            userid.setText(serviceObj2.getString("userId"));
                            custmruserid.setText(serviceObj2.getString("userId"));
                            custmrName.setText(billingObj2.getString("name"));
                            bill_acct_no = billingObj2.getString("billingAccountNumber");
                            zone_name.setText(custmrObj2.getString("lco"));
                            mobilenumber.setText(custmrObj2.getString("registeredMobileNumber"));
                            customer_address.setText(custmrObj2.getString("contactAddress"));
                            // The account box receives the account number, which
                            // getShiftingDetails reads and Globalclass stores.
                            custmrNo.setText(custmrObj2.getString("customerAccountNumber"));
                            entity_code.setText("[ " + custmrObj2.getString("lcoCode") + " ]");
                            type.setText(custmrObj2.getString("connectionType"));
                            cust_acct_no = custmrObj2.getString("customerAccountNumber");

                            // The REST branch is handed to the task as a fallback, used when the
                            // SOAP reply has no TECH_BRANCH or fails; the user id is its only
                            // parameter.
                            GetCustDetails asyncCallWS = new GetCustDetails(custmrObj2.getString("customerBranch"));
                            asyncCallWS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serviceObj2.getString("userId"));

                            unit_name.setText(custmrObj2.getString("customerUnit"));

                            String login1 =custmrObj2.getString("customerLastLogin");
                            // Converts from a 24-hour to a 12-hour form: a time of 14:30:00
                            // appears as 02:30 PM after the date.
                            login1 = DateUtils.changeDateFormate(login1,"dd-MM-yyyy HH:mm:ss","dd/MM/yyyy hh:mm a");
                            login_time.setText(login1);

                            // Keeps the app-wide account number in step with the one just loaded,
                            // so other screens and later launches see it.
                            Globalclass globalclass = (Globalclass) getApplicationContext();
                            if(custmrNo.getText().toString().equals("")){
                                custmrNo.setText(globalclass.getAccountNo());
                            }
                            globalclass.setAccountNo(custmrNo.getText().toString());

                            // Each follow-up below is started only when its identifier is
                            // non-empty; all run at once and each shows and closes its own
                            // progress dialog.
                            if (!custmrNo.getText().toString().trim().equals("")) {
                                getShiftingDetails();
                            }

                            if (!bill_acct_no.isEmpty()) {
                                Get_Pop_Subpop_Dp_Dtl asyntask = new Get_Pop_Subpop_Dp_Dtl();
                                asyntask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            if (!cust_acct_no.isEmpty()) {
                                getGST();
                            }
                            if (!service_instanc_number.isEmpty()) {
                                getInventory();
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }
                        // Closes the details spinner whether the status was success or a server
                        // error; the follow-ups above keep their own spinners.
                        pd.cancel();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.cancel();
                        Function.showErrorToast(context, e.getMessage());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        pd.cancel();
                        Function.showErrorToast(context, e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.cancel();
                    Function.showErrorToast(context, error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }



    public void getSessionStatus() {
        // Looks up the login session of the loaded service instance and shows the result in a
        // dialog.
        try {
            pd2 = new CustomProgressDialog(context, "Loading...");
            pd2.setCancelable(false);
            pd2.show();

            Map<String, String> params = new HashMap();

            params.put("serviceInstanceNumber", service_instanc_number);

            JSONObject params2 = new JSONObject(params);

            MetaRequest stringRequest = new MetaRequest(Constant.FUP_Details_URL, params2, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String message = response.getString("message");
                        status = response.getString("status");
                        Log.e("fsdfsdfsdf", response.toString());
                        // Data is only read when the status is "success" and the message contains
                        // "successfully" in any letter case; in every other case the message is
                        // shown as a toast.
                        if (status.equals("success")) {
                            if (message.toLowerCase().contains("successfully")) {
                                JSONObject jobj_resul = response.getJSONObject("data");

                                String loginSessionStatus = jobj_resul.getString("loginSessionStatus");
                                // "-" is the reply used when no session status is available, so
                                // only the message is shown.
                                if (loginSessionStatus.equals("-")) {
                                    Function.showErrorToast(context, message);
                                } else {
                                    // Only the first two characters decide the dialog type, and
                                    // Math.min keeps a one-character value from throwing. For
                                    // example "Online" gives "On" and a success dialog, "Offline"
                                    // gives "Of" and an error dialog; both show the full text as
                                    // title.
                                    String status = loginSessionStatus.substring(0, Math.min(2, loginSessionStatus.length()));
                                    if (status.equals("On")) {
                                        new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText(loginSessionStatus)
                                                .show();
                                    } else {
                                        new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText(loginSessionStatus)
                                                .show();
                                    }
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }

                        pd2.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd2.cancel();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd2.cancel();
                    Function.showErrorToast(context, error.getMessage());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }
    /**
     * REST fallback for the POP, sub-POP and DP names, called only when the SOAP lookup returns no
     * rows; it needs both the service instance and billing account numbers set by the details
     * call.
     */
    public void getPassiveInventoryLeafDetails() {
        try {

            // A local final dialog is required for the anonymous callbacks to reference it and
            // keeps this spinner apart from the others running at the same time.
            final CustomProgressDialog pd1 = new CustomProgressDialog(context, "Loading...");
            pd1.setCancelable(false);
            pd1.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("serviceInstanceNumber", service_instanc_number);
            params.put("billingAccountNumber", bill_acct_no);
            JSONObject params2 = new JSONObject(params);
            MetaRequest stringRequest = new MetaRequest(Constant.viewPassiveInventoryLeafDetails, params2, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        response.getString("message");
                        status = response.getString("status");
                        if (status.equals("success")) {
                            JSONObject object = response.getJSONObject("data");
                            // An empty data object, an empty list or a non-success status hides
                            // the POP card.
                            if (object.length() > 0) {
                                JSONArray inventeryArray = object.getJSONArray("passiveInventoryList");

                                // Entries 0, 1 and 2 are read as POP, sub-POP and DP; a list with
                                // fewer than three entries makes getJSONObject throw, caught
                                // below, which closes the spinner and leaves the card's visibility
                                // as it was.
                                if (inventeryArray.length() > 0) {
                                    for (int i = 0; i < inventeryArray.length(); i++) {
                                        pop_text.setText(inventeryArray.getJSONObject(0).getString("name"));
                                        subpop_text.setText(inventeryArray.getJSONObject(1).getString("name"));
                                        dp_text.setText(inventeryArray.getJSONObject(2).getString("name"));
                                    }
                                    POP_cardview.setVisibility(View.VISIBLE);
                                } else {
                                    POP_cardview.setVisibility(View.GONE);
                                }
                            } else {
                                POP_cardview.setVisibility(View.GONE);
                            }
                        } else {
                            POP_cardview.setVisibility(View.GONE);
                        }
                        pd1.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd1.cancel();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd1.cancel();
                    Function.showErrorToast(context, error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Adapter for the search-match picker; each row shows name, account, user name and status, and
     * carries a button that loads that account.
     */
    public class MaterialDetails extends BaseAdapter {

        @Override
        public int getCount() {
            // Works only after customer_details has been filled, which happens before the adapter
            // is created in the search callback.
            return customer_details.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return customer_details.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; rows are identified by position through getItem.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            CAT_View myViewHolder;
            // A new row is inflated only when no recycled view is offered; the holder kept in the
            // tag avoids repeating findViewById on reuse.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.customer_details, viewGroup, false);
                myViewHolder = new CAT_View();
                myViewHolder.name = (TextView) view.findViewById(R.id.custName);
                myViewHolder.accntNo = (TextView) view.findViewById(R.id.custAccno);
                myViewHolder.username = (TextView) view.findViewById(R.id.cust_UName);
                myViewHolder.status = (TextView) view.findViewById(R.id.custStatus);
                myViewHolder.btn = (Button) view.findViewById(R.id.btn_select);
                view.setTag(myViewHolder);
            } else {
                myViewHolder = (CAT_View) view.getTag();
            }
            myViewHolder.name.setText(getItem(i).get("CUSTNAME"));
            myViewHolder.accntNo.setText(getItem(i).get("CUST_ACC"));
            myViewHolder.username.setText(getItem(i).get("USERNAME"));
            myViewHolder.status.setText(getItem(i).get("ACCOUNTSTATUS"));

            // The listener is replaced on each bind so a recycled row acts on its current
            // position, not on the one it was first inflated for.
            myViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chosen account is stored before the picker closes, and
                    // getCustomerDetails sends this value.
                    global_accNo = customer_details.get(i).get("CUST_ACC");

                    custDailog.dismiss();

                    getCustomerDetails();

                }
            });


            return view;
        }

        /**
         * View holder for one picker row.
         */
        class CAT_View {
            TextView name, accntNo, status,username;
            Button btn;
        }
    }

    /**
     * SOAP lookup of the technical branch by user name; the branch given to the constructor is
     * shown whenever the reply cannot supply one.
     */
    public class GetCustDetails extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        String branch ="";
        public GetCustDetails(String branch){
            this.branch = branch;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_CUSTOMER_DETAILS");
            request.addProperty("USERNAME", params[0]);
            try {
                result = Function.loadServiceObject(request, "Get_CUSTOMER_DETAILS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try {
                if (Function.isOnline(context)) {
                    // Property 1 of the reply holds the records; with at least one, the record is
                    // two levels down at index 0. A null result or an unexpected shape throws, and
                    // the catch falls back to the REST branch.
                    SoapObject jobj_response = (SoapObject) result.getProperty(1);
                    if (jobj_response.getPropertyCount() != 0) {
                        SoapObject details = (SoapObject) jobj_response.getProperty(0);
                        details = (SoapObject) details.getProperty(0);
                        if (details.hasProperty("TECH_BRANCH")) {
                            branch_name.setText(details.getProperty("TECH_BRANCH").toString().trim());
                        } else {
                            branch_name.setText(branch);
                        }
                    }else {
                        branch_name.setText(branch);
                    }
                } else {

                    // Offline at this point, a dialog is shown and the branch label is left
                    // unchanged.
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                branch_name.setText(branch);
            }
        }
    }


    /**
     * SOAP lookup of the POP, sub-POP and DP names by account number and user name; with no rows
     * it hands over to getPassiveInventoryLeafDetails.
     */
    public class Get_Pop_Subpop_Dp_Dtl extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Pop_Subpop_Dp_Dtl");
            request.addProperty("CustomerNo", cust_acct_no);
            // The user name comes from the user id box, which getCustomerDetails filled before
            // starting this task.
            request.addProperty("Username", userid.getText().toString().trim());
            try {
                result = Function.loadServiceObject(request, "Get_Pop_Subpop_Dp_Dtl");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);

            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try {
                if (Function.isOnline(context)) {
                    SoapObject jobj_response = (SoapObject) result.getProperty(1);
                    // With several rows each one overwrites the labels, so the last row's names
                    // remain shown.
                    if (jobj_response.getPropertyCount() > 0) {
                        SoapObject jobj_sipil = (SoapObject) jobj_response.getProperty(0);
                        for (int i = 0; i < jobj_sipil.getPropertyCount(); i++) {
                            SoapObject jsil_temp = (SoapObject) jobj_sipil.getProperty(i);

                            pop_text.setText(jsil_temp.getProperty("POPNAME").toString());
                            subpop_text.setText(jsil_temp.getProperty("SUB_POPNAME").toString());
                            dp_text.setText(jsil_temp.getProperty("DP_NAME").toString());
                            POP_cardview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty reply falls back to the REST lookup, which shows or hides the
                        // POP card itself.
                        getPassiveInventoryLeafDetails();
                    }
                } else {
                    Function.showErrorToast(context, "No internet connection");
                }

            } catch (Exception e) {
                Function.showErrorToast(context, "Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Looks up activities for the account in the box (query id and topic are fixed values) and
     * shows the shifting card for rows whose status is exactly "In-Progress"; with several such
     * rows the last one wins.
     */
    public void getShiftingDetails() {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context,"Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("queryId", "90");
            postparams.put("countRequired", "false");
            JSONObject paremeterList = new JSONObject();
            paremeterList.put("accountNo", custmrNo.getText().toString().trim());
            paremeterList.put("dateCreated",  "");
            paremeterList.put("status", "");
            paremeterList.put("OFFSETSTART", "1");
            // Up to 500 rows are requested in one page, with no count, since every row is checked
            // here.
            paremeterList.put("OFFSETEND", "500");
            paremeterList.put("topic", "32");
            postparams.put("paremeterList", paremeterList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("request512", postparams.toString());
        MetaRequest stringRequest = new MetaRequest(Request.Method.POST, Constant.shiftingUrl, postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    status = response.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONArray arrayResult = data.getJSONArray("result");
                        if (arrayResult.length() > 0) {
                            for(int i=0;i<arrayResult.length();i++){
                                JSONObject jobj1 = arrayResult.getJSONObject(i);
                                SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
                                if(jobj1.getString("status").equals("In-Progress")){
                                    activityNo.setText(jobj1.getString("activityNo"));
                                    statusorder.setText(jobj1.getString("status"));
                                    StaffGroup.setText(jobj1.getString("assignGroup"));
                                    AssignedTo.setText(jobj1.getString("assignTo"));
                                    // createdDate is a millisecond epoch value in text form, shown
                                    // as dd/MM/yyyy in the device's time zone.
                                    createdDate.setText(sdf3.format(new Date(Long.parseLong(jobj1.getString("createdDate")))));
                                    shiftingCardview.setVisibility(View.VISIBLE);


                                }


                            }
                    }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner closes after success or a JSON error; a network error below only
                // closes it, with no toast.
                progressDialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", gc.getToken());
                return params;
            }
        };
        // 15-minute timeout per attempt and at most one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

//GET GST

    public void getGST() {
        // Fetches the account's documents and shows the card with the document id of any entry
        // whose documentType is exactly "GSTN".
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context,"Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("accountNumber",  cust_acct_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MetaRequest stringRequest = new MetaRequest(Request.Method.POST, Constant.getGst, postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    response.getString("message");
                    if (response.getString("status").equals("success")) {
                        // A null data field leaves the GST card as it was; only a non-success
                        // status or a JSON error hides it.
                        if (!response.isNull("data")) {
                            JSONArray responseArray = response.getJSONArray("data");

                            for (int i=0; i<responseArray.length(); i++) {
                                JSONObject values = responseArray.getJSONObject(i);
                                // With several GSTN entries the last one's id remains shown.
                                if(values.getString("documentType").equals("GSTN")){
                                    gst_no.setText(values.getString("documentId"));
                                    gst_cardView.setVisibility(View.VISIBLE);
                                }

                            }

                        }

                    }else {
                        gst_cardView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    gst_cardView.setVisibility(View.GONE);
                }
                progressDialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", gc.getToken());
                return params;
            }
        };
        // 15-minute timeout per attempt and at most one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Fetches the inventory of the loaded service instance and shows the card for an item named
     * exactly "CPE"; with several, the last one remains shown.
     */
    public void getInventory() {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context,"Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("serviceInstanceNumber",  service_instanc_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MetaRequest stringRequest = new MetaRequest(Request.Method.POST, Constant.getInventory, postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getString("status").equals("success")) {
                        // A null data field leaves the inventory card as it was; a non-success
                        // status or a JSON error hides it.
                        if (!response.isNull("data")) {
                            JSONArray responseArray = response.getJSONArray("data");
                            for (int i=0; i<responseArray.length(); i++) {
                                JSONObject values = responseArray.getJSONObject(i);
                                if(values.getString("inventoryName").equals("CPE")){
                                    inventory_name.setText(values.getString("inventoryName"));
                                    inventory_no.setText(values.getString("inventoryNumber"));
                                    inventory_cardView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                    }else {
                        inventory_cardView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    inventory_cardView.setVisibility(View.GONE);
                }
                progressDialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", gc.getToken());
                return params;
            }
        };
        // 15-minute timeout per attempt and at most one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }



}
