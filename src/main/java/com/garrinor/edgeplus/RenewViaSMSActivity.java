/*
 * Finds one customer, shows their plan on a card and asks the server to text them a renewal. A
 * search click reads the two fields into username and cust_no and calls getcustsearch; its first
 * match's account number goes to getCustomerDetails. That call fills the card and custUserID,
 * which the send click passes to SendSMStoCust. Search and cancel both clear custUserID and hide
 * the card. Both lookups go through sendRequest, which holds a non-cancelable progress dialog and
 * adds the login token.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renew via SMS. It finds a customer by user ID or account number as TopupActivity does, shows the
 * plan and its expiry, and asks the server to text the customer the renewal (SMS type RENEWAL).
 */
public class RenewViaSMSActivity extends MenuActivity {
    TextView name,plan_Name,statustext,exprydate;
    AppCompatEditText user_id,custnmber;
    CardView search,cancel,customr_card;
    Button send;
    /**
     * custUserID is the customer's user ID from the details reply; the SMS goes to that user.
     */
    String cust_no="",username="",custUserID="";
    Context context;
    /**
     * The application object; it supplies the token for every request and the executive id and
     * staff name sent with the SMS.
     */
    Globalclass gc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_renew_via_sms, null, false);
        // Index 0 inserts this screen ahead of the children MenuActivity already put in Drawer.
        Drawer.addView(contentView, 0);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        context = this;
        gc = (Globalclass) getApplicationContext();
        user_id = findViewById(R.id.renewsms_userid);
        custnmber = findViewById(R.id.renewsms_custnbr);
        search = findViewById(R.id.renewsms_searchBtn);
        cancel = findViewById(R.id.renewsms_cancelBtn);
        customr_card = findViewById(R.id.renewsms_custmr_cardview);
        name = findViewById(R.id.renewsms_name);
        plan_Name = findViewById(R.id.renewsms_plan);
        statustext = findViewById(R.id.renewsms_status);
        exprydate = findViewById(R.id.renewsms_expiry);
        send = findViewById(R.id.renewsms_sendBtn);
        // Stays hidden until a details reply fills it.
        customr_card.setVisibility(View.GONE);
        // Account numbers are upper-cased as typed; the user ID field is left as entered.
        custnmber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Only a warning here; each click checks the connection again before calling the server.
        if(!Function.isOnline(context)){
            Function.showErrorToast(context, "No Internet Connection.");
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.closeKeyboard(context, search);
                // Hiding the card and clearing custUserID first keeps the previous customer from
                // showing while the new search runs or after it finds nothing.
                customr_card.setVisibility(View.GONE);
                custUserID="";
                username=user_id.getText().toString().trim();
                cust_no=custnmber.getText().toString().trim();
                // One field is enough; when both are filled, both go to the search.
                if(username.equals("")&&cust_no.equals("")){
                    Function.showErrorToast(context, "Please Enter Any One Field.");
                }else if(!Function.isOnline(context)){
                    Function.showErrorToast(context, "No Internet Connection.");
                }else{
                    getcustsearch();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the fields, the card and all three stored values.
                user_id.setText("");
                custnmber.setText("");
                customr_card.setVisibility(View.GONE);
                cust_no="";
                username="";
                custUserID="";
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS goes to whatever custUserID holds, which only getCustomerDetails sets.
                if(!Function.isOnline(context)){
                    Function.showErrorToast(context, "No Internet Connection.");
                    return;
                }
                // Not cancelable, so the screen is blocked until onPostExecute dismisses it.
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setCancelable(false);
                pd.show();
                // No ticket goes with a renewal, so both ticket numbers are empty.
                new Function.SendSMStoCust(){
                    @Override
                    protected void onPostExecute(String result) {
                        pd.dismiss();
                        // As for the other SMS and update calls, "successfully" in the reply
                        // means sent; the empty string of a failed call is an error.
                        if(result.toLowerCase().contains("successfully")){
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setContentText(result).show();
                        }else if(result.equals("")){
                            Function.somethingWrongDialog(context);
                        }else{
                            Function.errorDialog(context, result);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "", custUserID,
                        gc.getLoginExeID(), gc.getStaffName(), "RENEWAL");
            }
        });
    }

    /**
     * Searches customers by account number and/or user ID with the query TopupActivity sends, and
     * loads the details of the first match.
     */
    public void getcustsearch() {
        try {
            JSONObject params = new JSONObject();
            // Fields that are not searched on are sent as empty strings.
            params.put("queryId", "92");
            params.put("countRequired", "true");
            JSONObject temp = new JSONObject();
            temp.put("CUSTNAME", "");
            temp.put("CUSTNUMBER", cust_no);
            temp.put("PHONENUMBER", "");
            temp.put("username", username);
            temp.put("STATUS", "");
            // Rows 1 to 30 are requested, but only the first is used.
            temp.put("OFFSETSTART", "1");
            temp.put("OFFSETEND", "30");
            params.put("paremeterList", temp);
            sendRequest(Request.Method.POST, Constant.CUST_SEARCH, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray obj_result = response.getJSONObject("data").getJSONArray("result");
                        if (obj_result.length() > 0) {
                            // With two matches, only the first row's CUST_ACC is loaded; the other
                            // is ignored.
                            getCustomerDetails(obj_result.getJSONObject(0).getString("CUST_ACC"));
                        } else {
                            Function.showErrorToast(context, "No record found.");
                        }
                    } catch (JSONException e) {
                        // A reply without data.result is only logged; the progress dialog was
                        // already dismissed by sendRequest.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the account's details and fills the card: billing name, plan, status and expiry.
     */
    public void getCustomerDetails(String accNo) throws JSONException {
        JSONObject json = new JSONObject();
        // The details call takes only the account number found by the search.
        json.put("customerAccountNumber", accNo);
        sendRequest(Request.Method.POST, Constant.CUST_DETAIL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject obj = response.getJSONObject("data");
                    // Each section holds one object under an unknown key, so first() reaches it
                    // without knowing the key.
                    JSONObject bill = first(obj.getJSONObject("billingAccountDetails"));
                    JSONObject cust = first(obj.getJSONObject("customerAccountDetails"));
                    JSONObject ser = first(obj.getJSONObject("serviceInstanceDetails"));
                    name.setText(bill.getString("name"));
                    plan_Name.setText("Plan: " + ser.getString("name"));
                    statustext.setText("Status: " + ser.getString("status"));
                    exprydate.setText("Expiry: " + ser.getString("planValidityTo"));
                    // Set from the service instance, so the SMS goes to the user the server
                    // reports, not to the typed text.
                    custUserID = ser.getString("userId");
                    // Writing the server's values back fills both fields, e.g. a search by account
                    // number also shows the user ID.
                    user_id.setText(custUserID);
                    custnmber.setText(cust.getString("customerAccountNumber"));
                    customr_card.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each details object is keyed by a single id; this is the object under its first key.
     */
    private static JSONObject first(JSONObject obj) throws JSONException {
        // The object must have at least one key; keys.next() on an empty object throws
        // NoSuchElementException, not JSONException.
        Iterator<String> keys = obj.keys();
        return obj.getJSONObject(keys.next());
    }

    /**
     * Sends one JSON request with the login token. onSuccess runs only for status "success";
     * any other status shows the server's message.
     */
    private void sendRequest(int method, String url, JSONObject json, final Response.Listener<JSONObject> onSuccess) {
        // Each request gets its own dialog, dismissed in both the success and the error listener.
        final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
        MetaRequest eliRequest = new MetaRequest(method, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                try {
                    // Only the exact status "success" passes the reply on; a reply missing status
                    // or message is only logged.
                    if (response.getString("status").equals("success")) {
                        onSuccess.onResponse(response);
                    } else {
                        // The server's message is shown as a toast and onSuccess is not called.
                        Function.showErrorToast(context, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Network failures show Volley's error text in a dialog that must be closed with
                // OK.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(error.toString());
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The token is sent as it is, with no scheme prefix added here.
                params.put("Authorization", gc.getToken());
                return params;
            }
        };
        // Timeout 900000 ms (15 minutes), one retry, multiplier 1.0: Volley adds timeout ×
        // multiplier on retry, so the second attempt waits 1800000 ms (30 minutes).
        eliRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
        // The shared queue from AppController runs the request off the main thread; the listeners
        // run back on it.
        AppController.getInstance().addToRequestQueue(eliRequest);
    }
}
