/*
 * Lets a user find a subscriber, see the MAC addresses bound to that subscriber's service
 * instance, clear them, and check the login session state. A search runs three chained requests.
 * The customer search picks the first match. The detail request fills the labels and stores
 * serviceInstanceNumber. The MAC request fills the list and stores retTemplate. The reset and
 * session actions read those two fields, so they depend on an earlier successful lookup. Every
 * request goes through the AppController queue with the token from Globalclass as the
 * Authorization header, and each shows its own non-cancelable progress dialog while it runs.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MACResetActivity extends MenuActivity {




    AppCompatEditText searchAccount,searchUserID;
    NestedScrollView resultLayout;
    TextView siNo,accNO,userName,expireDate,planName,planType,planStatus,noMAC;
    NonscrollListview MACList;
    Button resetMAC;

    Context context;
    /**
     * retTemplate comes from the last MAC lookup and is sent back unchanged on reset.
     * serviceInstanceNumber comes from the last detail lookup and keys the MAC, reset and session
     * requests. Both stay null until those lookups succeed, and clearAll blanks only retTemplate.
     */
    String retTemplate,serviceInstanceNumber;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added to the drawer as its first child,
        // index 0, rather than being set as the activity's content view.
        View contentView = inflater.inflate(R.layout.activity_mac_reset, null, false);
        Drawer.addView(contentView, 0);
        context = this;

        // The title comes from the "title" extra of the intent that started this screen.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        searchAccount = findViewById(R.id.searchAccount);
        searchUserID = findViewById(R.id.searchUserID);

        resultLayout = findViewById(R.id.resultLayout);
        siNo = findViewById(R.id.siNo);
        accNO = findViewById(R.id.accNO);
        userName = findViewById(R.id.userName);
        expireDate = findViewById(R.id.expireDate);
        planName = findViewById(R.id.planName);
        planType = findViewById(R.id.planType);
        planStatus = findViewById(R.id.planStatus);
        noMAC = findViewById(R.id.noMAC);
        MACList = findViewById(R.id.MACList);
        resetMAC = findViewById(R.id.resetMAC);



        // Pre-fill the account field with the number that getCustomerDetails saves after a
        // successful lookup and that clearAll blanks. Reopening the screen therefore starts from
        // the last customer looked up, although no search runs until the user asks for one.
        final Globalclass gc = (Globalclass) getApplicationContext();

        String accountNo = gc.getAccountNo();
        searchAccount.setText(accountNo);




        // Reset is guarded by a confirmation dialog. Only YES calls resetMAC, and both buttons
        // close the dialog first.
        resetMAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("This operation may take some time and may affect your activities.")
                        .setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                resetMAC();
                            }
                        })
                        .setCancelButton("NO", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });


    }



    // Search by account number, or by user ID when no account number is given
    public void performSearch(View view) {

        Function.closeKeyboard(context,view);
        String searchAccountS = searchAccount.getText().toString().trim();
        String searchUserIDS = searchUserID.getText().toString().trim();


        // The account number wins when both fields are filled. For example, account "1001" with
        // user "bob" searches by "1001" only and sends an empty username.
        if (searchAccountS.isEmpty() && searchUserIDS.isEmpty()){
            Function.showErrorToast(context,"");
        }else if (!searchAccountS.isEmpty()) {
            searchCustomer(searchAccountS,"");
        } else{
            searchCustomer("",searchUserIDS);
        }
    }

    /**
     * Besides clearing the inputs and hiding the results, this blanks retTemplate and the account
     * number stored in Globalclass. As a result, onCreate pre-fills an empty account field on the
     * next visit.
     */
    public void clearAll(View view) {
        Function.closeKeyboard(context,view);
        searchAccount.setText("");
        searchUserID.setText("");

        resultLayout.setVisibility(View.GONE);
        retTemplate = "";

        Globalclass gc = (Globalclass) getApplicationContext();
        gc.setAccountNo("");
    }


    /**
     * Button handler for the session check. It uses whatever serviceInstanceNumber the last detail
     * lookup stored.
     */
    public void getSession(View view) {
        getSessionStatus();
    }



    /**
     * From performSearch, exactly one of accNo and username carries text and the other arrives as
     * an empty string. Both are placed in the parameter list.
     */
    public void searchCustomer(final String accNo, String username) {
        final CustomProgressDialog progress = new CustomProgressDialog(context,"Loading...");
        progress.setCancelable(false);
        progress.show();

        JSONObject jsonBody = new JSONObject();
        try {
            // Query 92 is asked for rows 1 to 30 with a count, but only the first row of the
            // result is used below.
            jsonBody.put("queryId", "92");
            jsonBody.put("countRequired", "true");

            JSONObject parameterList = new JSONObject();
            parameterList.put("CUSTNAME","");
            parameterList.put("CUSTNUMBER",accNo);
            parameterList.put("PHONENUMBER","");
            parameterList.put("username",username);
            parameterList.put("STATUS", "");
            parameterList.put("OFFSETSTART","1");
            parameterList.put("OFFSETEND", "30");

            // The key is spelled "paremeterList" here, and the request body uses that exact
            // spelling.
            jsonBody.put("paremeterList", parameterList);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        MetaRequest jsonObjRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH,
                jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String msg = response.getString("message");
                    String status = response.getString("status");
                    if (status.equals("success")) {


                        JSONObject res = response.getJSONObject("data");
                        JSONArray custArray = res.getJSONArray("result");

                        // Only the first returned customer is considered. It must have
                        // ACCOUNTSTATUS exactly "Active", compared case-sensitively, before its
                        // CUST_ACC is passed to the detail request. Otherwise a toast explains the
                        // outcome and nothing else is queued.
                        if (custArray.length()>0){
                            JSONObject customerObject = custArray.getJSONObject(0);
                            String accountStatus = customerObject.optString("ACCOUNTSTATUS");
                            if (accountStatus.equals("Active")) {

                                String cusNo = customerObject.optString("CUST_ACC");
                                // getCustomerDetails only queues a request and returns. Its own
                                // dialog appears while this method's dialog is cancelled just
                                // below.
                                getCustomerDetails(cusNo);

                            }else{
                                Function.showErrorToast(context,"Customer is Deactivated");
                            }


                        }else{
                            Function.showErrorToast(context,"No record found.");
                        }



                    } else {
                        Function.showErrorToast(context,msg);
                    }
                    // The progress dialog is cancelled on every path: here after success or a
                    // failure status, in the catch for a malformed response, and in the error
                    // listener.
                    progress.cancel();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.cancel();
                    Function.showErrorToast(context,e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.cancel();
                Function.showErrorToast(context,error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Authorization", gc.getToken());
                return params;
            }
        };

        // Initial timeout is 900000 ms, that is 15 minutes, with Volley's default retry count and
        // backoff multiplier. Every request in this class uses the same policy.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                900000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjRequest);

    }


    /**
     * Loads the service-instance details for one account number, fills the result labels,
     * remembers the account in Globalclass, and then chains the MAC lookup.
     */
    public void getCustomerDetails(String customeNO) {
        try {

            final CustomProgressDialog progressDialog = new CustomProgressDialog(context,"Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("customerAccountNumber",customeNO);


            JSONObject request = new JSONObject(requestParams);

            MetaRequest jsonObjRequest = new MetaRequest(
                    Constant.CUST_DETAIL,
                    request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");

                        if (status.equals("success")) {

                            JSONObject dataResponse = response.getJSONObject("data");
                            JSONObject data = dataResponse.getJSONObject("serviceInstanceDetails");
                            // serviceInstanceDetails is an object keyed by an instance id. An
                            // empty object means there is nothing to show. Otherwise only the
                            // first key the iterator yields is used, so {"X":{...},"Y":{...}}
                            // displays X only.
                            if (!data.keys().hasNext()) {
                                progressDialog.cancel();
                                Function.showErrorToast(context,"No record found.");
                                return;
                            }
                            String key = data.keys().next();
                            JSONObject customerObject = data.optJSONObject(key);

                            Globalclass gc = (Globalclass) getApplicationContext();
                            // The account is stored only after details were found, so onCreate
                            // pre-fills it the next time this screen opens.
                            gc.setAccountNo(customeNO);

                            // This must be assigned before getMacForSubscriber below, which reads
                            // this field to build its request.
                            serviceInstanceNumber = customerObject.optString("serviceInstanceNumber");
                            siNo.setText(serviceInstanceNumber);
                            accNO.setText(customerObject.optString("customerAccountNumber"));
                            userName.setText(customerObject.optString("userId"));

                            expireDate.setText(customerObject.optString("planValidityTo"));
                            planName.setText(customerObject.optString("name"));
                            planType.setText(customerObject.optString("customerType"));

                            // The MAC request is queued while this dialog is still showing. This
                            // dialog is then cancelled a few lines down, and the MAC request's own
                            // dialog takes over.
                            getMacForSubscriber();

                        }else{
                            Function.showErrorToast(context,msg);
                        }

                        progressDialog.cancel();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                        Function.showErrorToast(context,e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    Function.showErrorToast(context,error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    900000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(jsonObjRequest);

        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }



    /**
     * Fetches the MACs bound to the current serviceInstanceNumber. It is called after the detail
     * lookup and again after a successful reset, so the list always reflects the latest server
     * answer.
     */
    public void getMacForSubscriber() {
        try {

            final CustomProgressDialog progressDialog = new CustomProgressDialog(context,"Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("serviceInstanceNumber",serviceInstanceNumber);


            JSONObject request = new JSONObject(requestParams);

            MetaRequest jsonObjRequest = new MetaRequest(
                    Constant.GET_MAC_DETAILS,
                    request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");

                        if (status.equals("success")) {

                            JSONObject data = response.getJSONObject("data");
                            String macs = data.optString("macIds");
                            // Kept so that resetMAC can echo it back as the template field.
                            retTemplate = data.optString("retTemplate");

                            // The result panel becomes visible only here, after a successful MAC
                            // lookup, even though the detail labels were filled earlier.
                            resultLayout.setVisibility(View.VISIBLE);

                            // A value of "*", or the text "null" that optString yields for a JSON
                            // null, means no MACs are bound. In that case the empty message shows
                            // and reset is disabled. Otherwise the comma-separated string becomes
                            // list rows, so "AA:BB,CC:DD" gives two rows and enables reset.
                            if (!macs.equals("*") && !macs.equals("null")){
                                noMAC.setVisibility(View.GONE);
                                MACList.setVisibility(View.VISIBLE);
                                resetMAC.setEnabled(true);

                                String[] macList = macs.split(",");

                                MACList.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, macList));

                            }else{
                                noMAC.setVisibility(View.VISIBLE);
                                MACList.setVisibility(View.GONE);
                                resetMAC.setEnabled(false);

                            }


                        }else{
                            Function.showErrorToast(context,msg);
                        }

                        progressDialog.cancel();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                        Function.showErrorToast(context,e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    Function.showErrorToast(context,error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    900000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(jsonObjRequest);

        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }



    /**
     * Asks the server to clear every bound MAC by sending "*" as macIds together with the stored
     * retTemplate. It relies on serviceInstanceNumber and retTemplate from the last lookup, and
     * the reset button is enabled only when that lookup listed addresses.
     */
    public void resetMAC() {
        try {

            final CustomProgressDialog progressDialog = new CustomProgressDialog(context,"Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("serviceInstanceNumber",serviceInstanceNumber);
            requestParams.put("macIds","*");
            requestParams.put("template",retTemplate);
            requestParams.put("remarks",null);


            JSONObject request = new JSONObject(requestParams);



            MetaRequest jsonObjRequest = new MetaRequest(
                    Constant.UPDATE_MAC,
                    request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");

                        if (status.equals("success")) {

                            // Re-queries the MACs so the list shows the server state after the
                            // reset. That request opens its own progress dialog while this one is
                            // cancelled below.
                            getMacForSubscriber();

                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success!!")
                                    .setContentText(msg)
                                    .show();


                        }else{
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error!!")
                                    .setContentText(msg)
                                    .show();
                        }

                        progressDialog.cancel();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                        Function.showErrorToast(context,e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    Function.showErrorToast(context,error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    900000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(jsonObjRequest);

        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }




    /**
     * Fetches the login session state for the stored serviceInstanceNumber and shows it in a
     * dialog. It is meaningful only after a detail lookup has set that field.
     */
    public void getSessionStatus() {
        try {

            final CustomProgressDialog progress = new CustomProgressDialog(context,"Loading...");
            progress.setCancelable(false);
            progress.show();



            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("serviceInstanceNumber",serviceInstanceNumber);



            JSONObject request = new JSONObject(requestParams);

            MetaRequest jsonObjRequest = new MetaRequest(
                    Constant.FUP_Details_URL,
                    request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");

                        // Success needs both a "success" status and a message containing
                        // "successfully" in any letter case. Anything else is shown as a toast
                        // with the server message.
                        if (status.equals("success") && msg.toLowerCase().contains("successfully")) {



                            JSONObject dataObj = response.getJSONObject("data");
                            String radiusSessionStatus = dataObj.getString("loginSessionStatus");
                            // A session status of "-" means there is no state to show, so the
                            // server message is toasted. Any other text becomes the dialog title:
                            // success style when it starts with "On", error style otherwise. For
                            // example, "Online" shows success and "Offline" shows an error.
                            if (radiusSessionStatus.equals("-")){
                                Function.showErrorToast(context,msg);

                            }else {
                                if(radiusSessionStatus.startsWith("On")){
                                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(radiusSessionStatus)
                                            .show();

                                }else{
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText(radiusSessionStatus)
                                            .show();
                                }

                            }


                        }else{
                            Function.showErrorToast(context,msg);
                        }
                        progress.cancel();

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    progress.cancel();
                    Function.showErrorToast(context,e.getMessage());

                }
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };

            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    900000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }



}
