/*
 * Looks up a subscriber by user id or account number, shows the plan, status and expiry on a card,
 * and opens RenewChangeActivity to renew or change the plan. A search (getcustsearch) posts
 * getCustomerDetails for each result row. That call fills the card and the shared string fields,
 * then chains getCustUnitID and getPackageID. Tapping the renew text for an Active plan runs
 * checkFuturedatedPlan and then checkRenewalPolicy, which picks the start date and the isadvance
 * flag from the shown expiry date. A Deactivated plan goes straight to the renewal screen with
 * today's date. Every request sends the Globalclass token as its Authorization header, and the
 * fields these callbacks fill are read by the later steps.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows its layout inside the Drawer and toolbar it inherits from MenuActivity, so it carries the
 * shared menu around the top-up form.
 */
public class TopupActivity extends MenuActivity {
    TextView name,plan_Name,statustext,exprydate,typeText,RENEWTEXT;
    AppCompatEditText user_id,custnmber;
    CardView search,cancel,customr_card;
    RelativeLayout ly;
    /**
     * status is rewritten by every response handler below, so it holds the status of whichever
     * response arrived last.
     */
    String Type="",status="";
    /**
     * progressDialog belongs to the search and pd to customer details. pd1 belongs to
     * checkRenewalPolicy; getPackageID shows a dialog of its own for each call.
     */
    CustomProgressDialog progressDialog,pd,pd1;
    /**
     * Shared state between the network callbacks, with "" meaning not yet known. global_accNo
     * comes from a search row, and the service, billing, partner, currency and organization values
     * come from getCustomerDetails. packageid comes from getPackageID, unit_id from getCustUnitID,
     * and exUserID and ioID from the launching IOModel. All of them are forwarded as extras to
     * RenewChangeActivity.
     */
    String global_accNo="",globl_userid="",service_instance_no="",billing_acc_no="",
            partner_no="",currncy="",O_ID="",convertedDate="",cust_no="",username="",
            packageid="",current_date="",isadvance="",unit_id="",exUserID="",ioID="";
    Context context;
    Globalclass gc;
    InputMethodManager imm;
    /**
     * Set only when the launching intent carries an "ioData" extra; otherwise it stays null and
     * setData is never called.
     */
    IOModel ioData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and inserted at index 0 of the inherited Drawer, so the
        // drawer's other children stay above it.
        View contentView = inflater.inflate(R.layout.activity_topup, null, false);
        Drawer.addView(contentView, 0);
        toolbar.setTitle("TopUp");
        context = this;
        ly = findViewById(R.id.activity_bbtop_up);
        customr_card = findViewById(R.id.topupcustmr_cardview);
        search= findViewById(R.id.topupsearchBtn);
        cancel= findViewById(R.id.topupcancelBtn);
        typeText= findViewById(R.id.type_topuptxt);
        RENEWTEXT= findViewById(R.id.renewTextView);
        name= findViewById(R.id.custNAme);
        plan_Name= findViewById(R.id.plnname);
        statustext= findViewById(R.id.statusnew);
        exprydate= findViewById(R.id.date);
        user_id=  findViewById(R.id.topup_userid);
        custnmber=  findViewById(R.id.top_up_custnbr);
        customr_card.setVisibility(View.GONE);
        RENEWTEXT.setVisibility(View.GONE);
        // setFilters replaces any filters the layout declared, so AllCaps is the only filter left
        // on this field, and typed account numbers are upper-cased.
        custnmber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        gc=(Globalclass) getApplicationContext();
        // An empty account field is prefilled from the account number kept in Globalclass, and the
        // value is written back so the field and Globalclass agree.
        if(custnmber.getText().toString().equals("")){
            custnmber.setText(gc.getAccountNo());
        }
        gc.setAccountNo(custnmber.getText().toString());

        // When opened with an IOModel, setData can start a search by its renewal user id right
        // away, before the online warning below is shown.
        if (getIntent().hasExtra("ioData")) {
            ioData = (IOModel) getIntent().getSerializableExtra("ioData");
            if (ioData != null) {
                setData();
            }
        }

        // Only warns; the screen still finishes setting up, and each request later fails through
        // its own error listener.
        if(!Function.isOnline(context)){
            Function.showErrorToast(context, "No Internet Connection.");
        }

        // Captured once, when the screen is created. checkRenewalPolicy compares the expiry
        // against this value, not against the day of the tap.
        Date c=Calendar.getInstance().getTime();
        SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
        current_date =df.format(c);
        Log.d("currentDate123",current_date);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard so the loading dialog and the result card are not
                // covered.
                imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(),
                        0);
                // Clears the previous search keys, so a field left empty now is sent as an empty
                // string instead of the last value.
                global_accNo="";
                globl_userid="";
                cust_no="";
                username="";
                // At least one field is required. When both are filled, both username and cust_no
                // are sent, and Type ends as "ACCOUNT" because the account check runs second.
                if(user_id.getText().toString().equals("")&&custnmber.getText().toString().equals("")){
                    Function.showErrorToast(context, "Please Enter Any One Field.");
                }
                else{
                    if(user_id.length()>0){
                        if(user_id.length()<0){
                            Function.showErrorToast(context, "Please Enter valid UserID.");
                            return;
                        }else{
                            Type="USERID";
                            // The user id is trimmed, but the account number below is sent as
                            // typed (upper-cased by the filter).
                            username=user_id.getText().toString().trim();
                        }
                    }
                    if(custnmber.length()>0){
                        if(custnmber.length()<0){
                            Function.showErrorToast(context, "Please Enter valid Account No.");
                            return;
                        }else{
                            Type="ACCOUNT";
                            cust_no=custnmber.getText().toString();
                        }
                    }
                    // Posting to the main looper makes the search start after this click handler
                    // has returned.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            getcustsearch();
                        }
                    });
                }
            }
        });

        // The renew text is only made visible by getCustomerDetails for an Active or Deactivated
        // plan. Each of those two statuses takes its own path here, and the check reads the status
        // text as the server sent it.
        RENEWTEXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Function.isOnline(context)){
                    // An Active plan must first pass the future-dated check and the top-up policy
                    // check before the renewal screen opens.
                    if(statustext.getText().toString().equals("Active")){
                        Handler handler = new Handler(getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                checkFuturedatedPlan();
                            }
                        });
                    }else if(statustext.getText().toString().equals("Deactivated")){
                        // A Deactivated plan skips both checks. It renews from today, formatted
                        // dd/MM/yyyy, with isadvance fixed to "false".
                        Date c=Calendar.getInstance().getTime();
                        SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
                        String dateStr=df.format(c);
                        if(!dateStr.equals("")){
                            // Sends the same extras as checkRenewalPolicy. ACCOUNT comes from the
                            // field, which getCustomerDetails overwrote with the server's account
                            // number.
                            Intent intent=new Intent(TopupActivity.this,RenewChangeActivity.class);
                            intent.putExtra("ACCOUNT",custnmber.getText().toString());
                            intent.putExtra("Ex_Date",dateStr);
                            intent.putExtra("Servc_no",service_instance_no);
                            intent.putExtra("Bill_Acc_No",billing_acc_no);
                            intent.putExtra("Partner_no",partner_no);
                            intent.putExtra("currncy",currncy);
                            intent.putExtra("o_id",O_ID);
                            intent.putExtra("isadvance","false");
                            intent.putExtra("connection_type",typeText.getText().toString());
                            intent.putExtra("unit_id",unit_id);
                            intent.putExtra("userID",username);
                            intent.putExtra("exUserID",exUserID);
                            intent.putExtra("ioID",ioID);
                            startActivity(intent);
                        }
                    }
                }else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the form and every search key. Clearing exUserID and ioID means a later
                // renewal from this screen carries no IOModel link.
                user_id.setText("");
                custnmber.setText("");
                name.setText("");
                statustext.setText("");
                customr_card.setVisibility(View.GONE);
                global_accNo="";
                globl_userid="";
                cust_no="";
                username="";
                exUserID="";
                ioID="";
                RENEWTEXT.setVisibility(View.GONE);
                // The field was cleared just above, so an empty account number is stored in
                // Globalclass, and the next onCreate prefills nothing.
                String ac=custnmber.getText().toString();
                Globalclass gc=(Globalclass)getApplicationContext();
                gc.setAccountNo(ac);
            }
        });
    }

    /**
     * Both username and exUserID take the trimmed RENEW_USERID, and a value of "-" skips the
     * search. For example, " ab12 " becomes "ab12" and is searched as a user id, while cust_no
     * stays "".
     */
    public void setData(){
        username =ioData.getRENEW_USERID().trim();
        exUserID =ioData.getRENEW_USERID().trim();
        ioID=ioData.getIO_ID();
        if(!username.equals("-")){
            getcustsearch();
        }
    }

    /**
     * Loads the customer, billing and service instance details for global_accNo. It fills the card
     * and the shared fields, then starts the unit id and package id lookups. The search runs it
     * once for each result row.
     */
    public void getCustomerDetails(){
        try{
            pd = new CustomProgressDialog(context, "Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            // Kept in a final local so each callback closes the dialog of its own call, even after
            // a later row's call has replaced pd.
            final CustomProgressDialog detailsDialog = pd;
            Map<String, String> param = new HashMap<>();
            param.put("customerAccountNumber",global_accNo);
            JSONObject json = new JSONObject(param);
            MetaRequest eliRequest = new MetaRequest(Constant.CUST_DETAIL, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        status = response.getString("status");
                        if (status.equals("success")) {
                            customr_card.setVisibility(View.VISIBLE);
                            JSONObject obj = response.getJSONObject("data");
                            JSONObject obj_CUST_ACC = obj.getJSONObject("customerAccountDetails");
                            JSONObject obj_BILL_ACC = obj.getJSONObject("billingAccountDetails");
                            JSONObject obj_SER_NO = obj.getJSONObject("serviceInstanceDetails");

                            // each details object is keyed by a single id; take its first key
                            if (obj_BILL_ACC.length() == 0 || obj_SER_NO.length() == 0 || obj_CUST_ACC.length() == 0)
                                throw new JSONException("Missing account details");
                            Iterator<String> keys2 = obj_BILL_ACC.keys();
                            String billing_acc = keys2.next();
                            Iterator<String> keys3 = obj_SER_NO.keys();
                            String ser_id = keys3.next();
                            Iterator<String> keysc = obj_CUST_ACC.keys();
                            String customerAccountDetails = keysc.next();

                            JSONObject obj1_BILL_ACC = obj_BILL_ACC.getJSONObject(billing_acc);
                            JSONObject obj1_CUST_ACCDetails = obj_CUST_ACC.getJSONObject(customerAccountDetails);
                            JSONObject obj2_SER_NO = obj_SER_NO.getJSONObject(ser_id);

                            // The status text set here is what the renew handler compares against
                            // "Active" and "Deactivated".
                            plan_Name.setText(obj2_SER_NO.getString("name").toString());
                            exprydate.setText(obj2_SER_NO.getString("planValidityTo").toString());
                            statustext.setText(obj2_SER_NO.getString("status").toString());
                            // The service instance number is the key sent by getPackageID,
                            // checkFuturedatedPlan and checkRenewalPolicy.
                            service_instance_no = obj2_SER_NO.getString("serviceInstanceNumber").toString();

                            String billingName = obj1_BILL_ACC.getString("name").toString();
                            name.setText(billingName);
                            currncy = obj1_BILL_ACC.getString("currency").toString();

                            String accountNo = obj1_CUST_ACCDetails.getString("customerAccountNumber").toString();
                            // Replaces whatever was typed with the server's account number, so a
                            // search by user id also fills the account field.
                            custnmber.setText(accountNo);

                            user_id.setText(obj2_SER_NO.getString("userId").toString());
                            typeText.setText(obj1_CUST_ACCDetails.getString("connectionType").toString());

                            partner_no = obj1_CUST_ACCDetails.getString("partnerAccountNumber").toString();
                            O_ID = obj1_CUST_ACCDetails.getString("organizationId");
                            billing_acc_no = obj1_BILL_ACC.getString("billingAccountNumber");

                            Globalclass gc = (Globalclass) getApplicationContext();
                            // The Globalclass fallback applies only when the server returned an
                            // empty account number.
                            if (custnmber.getText().toString().equals("")) {
                                custnmber.setText(gc.getAccountNo());
                            }
                            gc.setAccountNo(custnmber.getText().toString());
                            // getCustUnitID sends global_accNo, so it is skipped when the search
                            // row gave no account.
                            if (!global_accNo.isEmpty()) {
                                getCustUnitID();
                            }

                            // getPackageID needs both the account number and the service instance.
                            // It is posted, so it runs after this handler finishes.
                            if (!custnmber.getText().toString().equals("")) {
                                if (!service_instance_no.equals("")) {
                                    Handler handler = new Handler(getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            getPackageID();
                                        }
                                    });
                                }
                            }

                            // Any status other than Deactivated or Active hides the renew text, so
                            // no renewal can start from such a plan.
                            if (!obj2_SER_NO.getString("status").equals("Deactivated") && !obj2_SER_NO.getString("status").equals("Active")) {
                                RENEWTEXT.setVisibility(View.GONE);
                            } else {
                                RENEWTEXT.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Function.showErrorToast(context, message);
                        }
                        // Closes this call's dialog on both success and failure status.
                        // getCustUnitID also cancels the dialog held in pd.
                        detailsDialog.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        detailsDialog.cancel();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, the dialog is dismissed and the Volley error
                    // text is shown in an OK-only alert.
                    detailsDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            null);
                    builder.show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            // Volley's DefaultRetryPolicy adds timeout times backoff on each retry. The first
            // attempt waits 900000 ms (15 minutes), and the single retry waits 900000 + 900000 =
            // 1800000 ms (30 minutes).
            eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(eliRequest);


        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage().toString());
        }
    }

    /**
     * Sends a customer search with the query id and a parameter list. Only CUSTNUMBER and username
     * carry values, and the other filters are sent empty. Rows 1 to 30 are requested, with a total
     * count asked for.
     */
    public void getcustsearch() {
        try {
            progressDialog = new CustomProgressDialog(context, "Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject params = new JSONObject();
            try {
                params.put("queryId", "92");
                params.put("countRequired", "true");
                JSONObject temp = new JSONObject();
                temp.put("CUSTNAME", "");
                temp.put("CUSTNUMBER", cust_no);
                temp.put("PHONENUMBER", "");
                temp.put("username", username);
                temp.put("STATUS", "");
                temp.put("OFFSETSTART", "1");
                temp.put("OFFSETEND", "30");
                params.put("paremeterList", temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MetaRequest eliRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        status = response.getString("status");
                        if (status.equals("success")) {
                            JSONObject obj = response.getJSONObject("data");
                            JSONArray obj_result = obj.getJSONArray("result");
                            // Each row posts its own getCustomerDetails call. With two rows, two
                            // details requests run and both fill the same card, so the card shows
                            // whichever response arrives last.
                            if (obj_result.length() > 0) {
                                for (int i = 0; i < obj_result.length(); i++) {
                                    JSONObject obj1 = obj_result.getJSONObject(i);
                                    // These fields are overwritten on every pass. Each posted
                                    // getCustomerDetails first restores its own row's account
                                    // number, since it runs after the loop has finished.
                                    global_accNo = obj1.getString("CUST_ACC");
                                    globl_userid = obj1.getString("USERNAME");
                                    final String rowAccNo = global_accNo;
                                    Handler handler = new Handler(context.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            global_accNo = rowAccNo;
                                            getCustomerDetails();
                                        }
                                    });
                                }
                            } else {
                                // An empty result leaves the card and the shared fields as they
                                // were before this search.
                                Function.showErrorToast(context, "No record found.");
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }
                        // The search dialog closes as soon as the rows are posted; each details
                        // call then shows its own dialog.
                        progressDialog.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            null);
                    builder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(eliRequest);

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage().toString());
        }
    }
    /**
     * Fetches the plan id for the shown account and service instance into packageid, which
     * checkRenewalPolicy sends. On a failure status, packageid keeps its earlier value.
     */
    public void getPackageID(){
        try{
            final CustomProgressDialog pd1 = new CustomProgressDialog(context, "Loading...");
            pd1.setIndeterminate(true);
            pd1.setCancelable(false);
            pd1.show();
            Map<String, String> param = new HashMap<>();
            // Sends the account number from the field, which by now holds the server's number
            // written by getCustomerDetails.
            param.put("customerAccountNumber",custnmber.getText().toString());
            param.put("serviceInstanceNumber",service_instance_no);
            JSONObject json = new JSONObject(param);
            MetaRequest eliRequest = new MetaRequest(Constant.getPackageID, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        status = response.getString("status");
                        if (status.equals("success")) {
                          JSONObject obj = response.getJSONObject("data");
                          packageid=obj.getString("planId");
                        }else{
                            Function.showErrorToast(context, message);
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
                    pd1.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            null);
                    builder.show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(eliRequest);


        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }
    /**
     * Asks the top-up policy service whether packageid may be renewed on this service instance. If
     * not, it shows the server's reason; if so, it opens the renewal screen with a start date
     * based on the shown expiry.
     */
    public void checkRenewalPolicy(){
        try{
            pd1 = new CustomProgressDialog(context, "Loading...");
            pd1.setIndeterminate(true);
            pd1.setCancelable(false);
            pd1.show();
            Map<String, String> param = new HashMap<>();
            param.put("packageId",packageid);
            param.put("serviceInstanceNumber",service_instance_no);
            JSONObject json = new JSONObject(param);
            MetaRequest eliRequest = new MetaRequest(Constant.checkTopUpPolicy, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        status = response.getString("status");
                        if (status.equals("success")) {
                          JSONObject obj = response.getJSONObject("data");
                          // Only the exact string "false" blocks the renewal. A missing isAllow
                          // throws a JSONException, which closes the dialog without navigating.
                          if(obj.getString("isAllow").equals("false")){
                              AlertDialog.Builder builder = new AlertDialog.Builder(context);
                              builder.setMessage(obj.getString("reason"));
                              builder.setPositiveButton("OK",
                                      null);
                              builder.setCancelable(false);
                              builder.show();
                          }else{
                               SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                              try {

                                  // Parses the expiry text shown on the card as dd/MM/yyyy. Text
                                  // in any other format raises a ParseException, which is logged,
                                  // and no screen opens.
                                  Date strDate = sdf.parse(exprydate.getText().toString());

                                  // An expiry before current_date means the plan has lapsed, so
                                  // the renewal starts today and isadvance is "false". For
                                  // example, an expiry two days before current_date gives
                                  // compareTo -1 and takes this branch.
                                  if (strDate.compareTo(sdf.parse(current_date))<0) {
                                      isadvance="false";
                                      // Ex_Date is formatted from the clock now, not from
                                      // current_date, so the two differ if the screen has stayed
                                      // open across midnight.
                                      Date c1=Calendar.getInstance().getTime();
                                      SimpleDateFormat df1=new SimpleDateFormat("dd/MM/yyyy");
                                      String dateStr1=df1.format(c1);
                                      Intent intent=new Intent(TopupActivity.this,RenewChangeActivity.class);
                                      intent.putExtra("ACCOUNT",custnmber.getText().toString());
                                      intent.putExtra("Ex_Date",dateStr1);
                                      intent.putExtra("Servc_no",service_instance_no);
                                      intent.putExtra("Bill_Acc_No",billing_acc_no);
                                      intent.putExtra("Partner_no",partner_no);
                                      intent.putExtra("currncy",currncy);
                                      intent.putExtra("o_id",O_ID);
                                      intent.putExtra("isadvance",isadvance);
                                      intent.putExtra("connection_type",typeText.getText().toString());
                                      intent.putExtra("unit_id",unit_id);
                                      intent.putExtra("userID",username);
                                      intent.putExtra("exUserID",exUserID);
                                      intent.putExtra("ioID",ioID);
                                      startActivity(intent);
                                  }else{
                                      // An expiry on or after current_date is an advance renewal
                                      // starting the day after expiry. An expiry equal to today
                                      // gives compareTo 0 and a start of tomorrow.
                                      isadvance="true";
                                      Date strDate1 = sdf.parse(exprydate.getText().toString());
                                      Calendar c1 = Calendar.getInstance();
                                      c1.setTime(strDate1);
                                      // Calendar rolls the day over month and year ends, so the
                                      // last day of month 12 becomes the first day of month 1 of
                                      // the next year.
                                      c1.add(Calendar.DATE, 1);
                                      convertedDate = sdf.format(c1.getTime());
                                      Intent intent=new Intent(TopupActivity.this,RenewChangeActivity.class);
                                      intent.putExtra("ACCOUNT",custnmber.getText().toString());
                                      intent.putExtra("Ex_Date",convertedDate);
                                      intent.putExtra("Servc_no",service_instance_no);
                                      intent.putExtra("Bill_Acc_No",billing_acc_no);
                                      intent.putExtra("Partner_no",partner_no);
                                      intent.putExtra("currncy",currncy);
                                      intent.putExtra("o_id",O_ID);
                                      intent.putExtra("isadvance",isadvance);
                                      intent.putExtra("connection_type",typeText.getText().toString());
                                      intent.putExtra("unit_id",unit_id);
                                      intent.putExtra("userID",username);
                                      intent.putExtra("exUserID",exUserID);
                                      intent.putExtra("ioID",ioID);
                                      startActivity(intent);
                                  }
                              } catch (ParseException e) {
                                  e.printStackTrace();
                              }
                          }
                        }else{
                            Function.showErrorToast(context, message);
                        }
                        // Closes the dialog whether the renewal screen opened, the policy blocked
                        // it, or the date failed to parse.
                        pd1.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd1.cancel();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd1.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            null);
                    builder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(eliRequest);


        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Checks whether the service instance already has a future-dated change or renewal request. An
     * empty data array passes on to checkRenewalPolicy; a non-empty one shows a notice and stops.
     */
    public void checkFuturedatedPlan(){
    try{
        if(Function.isOnline(context)){
            final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

            Map<String, String> param = new HashMap<>();
            param.put("serviceInstNumber",service_instance_no);
            JSONObject json = new JSONObject(param);
            MetaRequest eliRequest = new MetaRequest(Constant.futureDatedURL, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        status = response.getString("status");
                        if (status.equals("success")) {
                            // data must be a JSON array here. A missing key or an object throws a
                            // JSONException, which is logged, and the dialog still closes below.
                            JSONArray obj = response.getJSONArray("data");
                            if(obj.length()>0){
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Advance Change/Renewal Plan already requested.");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK",
                                        null);
                                builder.show();
                            }else{
                                // checkRenewalPolicy opens its own dialog before this call's
                                // dialog is cancelled, so the loading indicator stays on screen
                                // between the two requests.
                                checkRenewalPolicy();
                            }
                        }
                        else{
                            Function.showErrorToast(context, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try, so this dialog closes even when the response could not
                    // be parsed.
                    pd.cancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            null);
                    builder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(eliRequest);
        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }
    }catch (Exception e){
        Function.showErrorToast(context, e.getMessage());
    }
    }

    /**
     * Fetches the unit id for global_accNo and stores it trimmed in unit_id, which the renewal
     * screen receives. When offline, it only shows a toast and unit_id keeps its earlier value.
     */
    public void getCustUnitID(){
        try{
            if(!Function.isOnline(context)){
                Function.showErrorToast(context, "No Internet Connection.");
            }else {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                Map<String, String> param = new HashMap<>();
                param.put("customerAccountNumber", global_accNo);
                JSONObject json = new JSONObject(param);
                MetaRequest eliRequest = new MetaRequest(Constant.getCustomerUnit, json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            if (response.getString("status").equals("success")) {
                                // The data value is read as a string and trimmed, so surrounding
                                // spaces from the server are dropped.
                                String result = response.getString("data");
                                unit_id = result.trim();

                            } else {
                                Function.showErrorToast(context, message);
                            }
                            // the customer details dialog
                            TopupActivity.this.pd.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismisses this call's own dialog after both success and JSON errors.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",
                                null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(eliRequest);
            }
        }catch (Exception e){
            // Any exception while building or queuing the request shows the same generic message,
            // and the exception's own text is not shown.
            Function.showErrorToast(context, "Something went wrong.Please try again.");
        }
    }


}
