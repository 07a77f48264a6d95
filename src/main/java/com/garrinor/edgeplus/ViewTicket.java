/*
 * Looks up a service ticket by the number typed into the search field and fills one screen with
 * ticket, customer, plan, branch and network-point details. The lookup is a chain of calls.
 * performSearch starts SearchTicket, a SOAP call. SearchTicket fills the ticket fields and passes
 * the ticket's customer number to getCustomerDetails, a Volley JSON request. That request fills
 * the customer and plan fields and starts two more SOAP tasks: GetCustDetails, which sets the
 * branch, and Get_Pop_Subpop_Dp_Dtl, which sets the pop, sub-pop and dp names. When
 * Get_Pop_Subpop_Dp_Dtl gets an empty result, it calls getPassiveInventoryLeafDetails as a JSON
 * fallback. Every step writes into the shared view fields bound in setupViews.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.DateUtils;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * View fields are bound once in setupViews and then written from AsyncTask onPostExecute methods
 * and Volley listeners, which all run on the main thread, so no locking is used.
 */
public class ViewTicket extends MenuActivity {
     /**
      * Holds all result cards; performSearch leaves it alone, getCustomerDetails makes it visible,
      * and clearAll hides it again.
      */
     NestedScrollView resultLayout;
     AppCompatEditText searchTicket;
     /**
      * Ticket fields are filled by SearchTicket, customer and plan fields by getCustomerDetails,
      * branchName by GetCustDetails, and the three network-point fields by Get_Pop_Subpop_Dp_Dtl
      * or its JSON fallback.
      */
     TextView ticketNo, ticketStatus, ticketDate,ticketETR, remainingTatText, categoryTxt, ticketNature, assigntTo, ticketSummary,
            customerName, zoneName, entitycode, userID, mobileNO, type, balance, lastLogin, custmrAddress, unit, branchName, planName,
            planCreationDate, startDate, endDate, planStatus, speed, pop_text, subpop_text, dp_text;

    Context context;
    /**
     * popSPopDpCard is shown only when one of the two network-point sources returns rows;
     * showHistory is the card that opens the ticket history screen.
     */
    CardView popSPopDpCard, showHistory;

    ImageView remainingtatImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent and then inserted as the first child of the
        // inherited Drawer container, so this screen's content sits inside the shared menu layout.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_view_ticket, null, false);
        Drawer.addView(contentView,0);
        context = ViewTicket.this;
        // The toolbar title comes from the launching intent's "title" extra; getStringExtra
        // returns null when that extra is absent.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        // Must run before any click handler or callback, since they all dereference the fields
        // bound there without null checks.
        setupViews();
    }

    private void setupViews() {

        searchTicket = (AppCompatEditText) findViewById(R.id.searchTicket);
        showHistory = (CardView) findViewById(R.id.showHistory);

        resultLayout = (NestedScrollView) findViewById(R.id.resultLayout);

        ticketNo = (TextView) findViewById(R.id.ticketNo);
        ticketStatus = (TextView) findViewById(R.id.ticketStatus);
        ticketDate = (TextView) findViewById(R.id.ticketDate);
        ticketETR = (TextView) findViewById(R.id.ticketETR);
        remainingTatText = (TextView) findViewById(R.id.remainingTatText);
        remainingtatImage = (ImageView)findViewById(R.id.remainingtatImage);
        // The rotate animation is attached to the remaining-TAT icon once here, so it is not
        // re-attached on each search.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        remainingtatImage.setAnimation(rotateAnimation);

        categoryTxt = (TextView) findViewById(R.id.ticketCategoty);
        ticketNature = (TextView) findViewById(R.id.ticketNature);
        assigntTo = (TextView) findViewById(R.id.assigntTo);

        ticketSummary = (TextView) findViewById(R.id.ticketSummary);

        customerName = (TextView) findViewById(R.id.customerName);
        zoneName = (TextView) findViewById(R.id.zoneName);
        entitycode = (TextView) findViewById(R.id.entitycode);
        userID = (TextView) findViewById(R.id.userID);
        mobileNO = (TextView) findViewById(R.id.mobileNO);
        type = (TextView) findViewById(R.id.type);
        balance = (TextView) findViewById(R.id.balance);
        lastLogin = (TextView) findViewById(R.id.lastLogin);
        custmrAddress = (TextView) findViewById(R.id.custmrAddress);
        unit = (TextView) findViewById(R.id.unit);
        branchName = (TextView) findViewById(R.id.branchName);

        planName = (TextView) findViewById(R.id.planName);
        planCreationDate = (TextView) findViewById(R.id.planCreationDate);
        startDate = (TextView) findViewById(R.id.startDate);
        endDate = (TextView) findViewById(R.id.endDate);
        planStatus = (TextView) findViewById(R.id.planStatus);
        speed = (TextView) findViewById(R.id.speed);

        popSPopDpCard = (CardView) findViewById(R.id.popSPopDpCard);
        pop_text = (TextView) findViewById(R.id.pop_text);
        subpop_text = (TextView) findViewById(R.id.subpop_text);
        dp_text = (TextView) findViewById(R.id.dp_text);
    }

    public void showHistory(View view) {
        // The keyboard is closed first, so it is dismissed even when the input turns out to be
        // empty.
        Function.closeKeyboard(context, view);
        // This reads the current text of the field rather than the last searched ticket, so a
        // number edited after a search is the one whose history opens.
        String id = searchTicket.getText().toString().trim();
        if(id.isEmpty()){
            Function.showErrorToast(context, "Please enter ticket No.");
        }else{
            Intent intent = new Intent(context,TicketHistoryActivity.class);
            intent.putExtra("id","" + id);
            startActivity(intent);
        }
    }

    /**
     * Click handler for the search button: it validates the input and then starts the chain
     * described above.
     */
    public void performSearch(View view) {
        Function.closeKeyboard(context, view);
        String id = searchTicket.getText().toString().trim();
        // A trimmed empty string, such as input made only of spaces, is rejected with a toast;
        // otherwise SearchTicket runs on the thread pool executor, so it does not wait behind
        // other AsyncTasks on the default serial executor.
        if (id.isEmpty())
            Function.showErrorToast(context, "Please enter ticket No.");
        else
            new SearchTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    public void clearAll(View view) {
        searchTicket.setText("");
        // Scrolling to the top before hiding keeps the scroll position at the top, so the next
        // result appears from its first card.
        resultLayout.fullScroll(ScrollView.FOCUS_UP);
        resultLayout.setVisibility(View.GONE);
        showHistory.setVisibility(View.GONE);
    }

    /**
     * Second step of the chain: it posts the customer account number as JSON and, on success,
     * fills the customer and plan fields, then starts the branch and network-point tasks.
     */
    public  void getCustomerDetails(final String customerNo) {
        try{
            final CustomProgressDialog pd;

            // The dialog cannot be cancelled by the user; it is dismissed at the end of the
            // success listener, after the try/catch, or in the error listener.
            pd = new CustomProgressDialog(context, "Loading...");
            pd.setCancelable(false);
            pd.show();

            Map<String, String> map = new HashMap<>();
            map.put("customerAccountNumber", customerNo);
            // The request body is a single-field JSON object, for example
            // {"customerAccountNumber": "<customer number>"}.
            JSONObject jso = new JSONObject(map);

            MetaRequest jsonObjReq = new MetaRequest(Constant.CUST_DETAIL, jso,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                String status = response.getString("status");

                                // Any status other than the exact string "success" shows the
                                // server's message and leaves the results hidden.
                                if (status.equals("success")) {
                                    JSONObject data = response.getJSONObject("data");

                                    JSONObject billAccDtl = data.optJSONObject("billingAccountDetails");
                                    JSONObject custAccDtl = data.optJSONObject("customerAccountDetails");
                                    JSONObject imei = data.optJSONObject("serviceInstanceDetails");

                                    // All three sections must be present and non-empty. Otherwise
                                    // the JSONException skips every remaining step, so the results
                                    // stay hidden, and the dialog is still dismissed below.
                                    if (billAccDtl == null || billAccDtl.length() == 0 || custAccDtl == null || custAccDtl.length() == 0
                                            || imei == null || imei.length() == 0)
                                        throw new JSONException("Missing account details");
                                    // Each section maps some key to an object; the value under the
                                    // first key the iterator returns is used, and the emptiness
                                    // check above guarantees next() has an element.
                                    JSONObject custDtl = billAccDtl.optJSONObject(billAccDtl.keys().next());
                                    JSONObject contactDtl = custAccDtl.optJSONObject(custAccDtl.keys().next());
                                    JSONObject userIDs = imei.optJSONObject(imei.keys().next());
                                    String userId = userIDs.optString("userId");
                                    //set details in form
                                    customerName.setText(custDtl.optString("name"));
                                    zoneName.setText(contactDtl.optString("lco"));
                                    entitycode.setText("[ " + contactDtl.optString("lcoCode") + " ]");
                                    userID.setText(userId);
                                    mobileNO.setText(contactDtl.optString("registeredMobileNumber"));
                                    type.setText(contactDtl.optString("connectionType"));

                                    // Negative balances drop the sign and are marked Cr, others
                                    // are marked Dr; for example "-150.00" shows "150.00 Cr" and
                                    // "200" shows "200 Dr".
                                    String b = custDtl.optString("currentAccountBalance");
                                    if (b.startsWith("-"))
                                        balance.setText(custDtl.optString("currentAccountBalance").substring(1) + " Cr");
                                    else
                                        balance.setText(custDtl.optString("currentAccountBalance") + " Dr");

                                    String ll = contactDtl.optString("customerLastLogin");
                                    String date = DateUtils.changeDateFormate(ll, "dd-MM-yyy HH:mm:ss", "dd/MM/yyy hh:mm a");
                                    lastLogin.setText(date);

                                    custmrAddress.setText(contactDtl.optString("contactAddress"));
                                    unit.setText(contactDtl.optString("customerUnit"));

                                    // The branch starts as customerBranch from this response;
                                    // GetCustDetails replaces it with TECH_BRANCH when its SOAP
                                    // result has one, keyed by the userId.
                                    GetCustDetails svr = new GetCustDetails(contactDtl.optString("customerBranch"));
                                     svr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);

                                    planName.setText(userIDs.optString("name"));

                                    // getString throws JSONException when creationDate is missing,
                                    // which skips the plan dates, status, speed, network-point
                                    // lookup and the step that makes the results visible.
                                    String creationDate = contactDtl.getString("creationDate");
                                    // A yyyy-MM-dd value is rewritten as dd/MM/yyyy; a value that
                                    // fails to parse is shown exactly as received.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    try {
                                        Date dt = formatter.parse(creationDate);
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                        creationDate = dateFormat.format(dt);
                                        planCreationDate.setText(creationDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        planCreationDate.setText(contactDtl.getString("creationDate"));
                                    }

                                    startDate.setText(userIDs.optString("planValidityFrom"));
                                    endDate.setText(userIDs.optString("planValidityTo"));

                                    String msg = userIDs.optString("status");
                                    planStatus.setText(msg);
                                    // Any status string beginning with "A" gets one colour and
                                    // every other status, including an empty one, gets the other.
                                    if (msg.startsWith("A"))
                                        planStatus.setTextColor(Color.parseColor("#2eb82e"));
                                    else
                                        planStatus.setTextColor(Color.parseColor("#ff0000"));

                                    speed.setText(userIDs.optString("speed"));

                                    // The service instance and billing account numbers are kept
                                    // only for the JSON fallback; the SOAP call itself is sent the
                                    // customer number and userId.
                                    Get_Pop_Subpop_Dp_Dtl pop = new Get_Pop_Subpop_Dp_Dtl(userIDs.optString("serviceInstanceNumber"),custDtl.optString("billingAccountNumber"));
                                    pop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, customerNo,userId);

                                    // Results become visible right after the synchronous fields
                                    // are set; the branch and network-point fields fill in later
                                    // as their tasks finish.
                                    resultLayout.setVisibility(View.VISIBLE);
                                    showHistory.setVisibility(View.VISIBLE);
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            pd.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Function.showErrorToast(context, error.toString());
                    pd.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            // The initial timeout is 900000 ms, that is 15 minutes per attempt, with Volley's
            // default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Header values are produced per request by getHeaders, so each request sends the
            // Authorization value current at the time it is built.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Fallback source for the pop, sub-pop and dp names, called only when Get_Pop_Subpop_Dp_Dtl
     * gets an empty result set.
     */
    public  void getPassiveInventoryLeafDetails(final String serviceInstanceNumber, final String customerNo) {
        try{
            final CustomProgressDialog pd;

            pd = new CustomProgressDialog(context, "Loading...");
            pd.setCancelable(false);
            pd.show();

            Map<String, String> map = new HashMap<>();
            map.put("serviceInstanceNumber", serviceInstanceNumber);
            // Despite its parameter name, customerNo here holds the billing account number that
            // Get_Pop_Subpop_Dp_Dtl was built with.
            map.put("billingAccountNumber", customerNo);
            JSONObject jso = new JSONObject(map);

            MetaRequest jsonObjReq = new MetaRequest(Constant.viewPassiveInventoryLeafDetails, jso,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                String status = response.getString("status");

                                if (status.equals("success")) {
                                    JSONObject data = response.getJSONObject("data");
                                    // Empty data, an empty list or a non-success status all hide
                                    // the network-point card.
                                    if(data.length()>0) {
                                        JSONArray passiveInventoryList = data.getJSONArray("passiveInventoryList");
                                        if (passiveInventoryList.length() > 0) {
                                            for(int i = 0; i < passiveInventoryList.length(); i++) {
                                                // List entries 0, 1 and 2 are read as pop, sub-pop
                                                // and dp, so the list must have at least three
                                                // entries; with fewer, the JSONException is caught
                                                // below and only the dialog is closed.
                                                pop_text.setText(passiveInventoryList.getJSONObject(0).getString("name"));
                                                subpop_text.setText(passiveInventoryList.getJSONObject(1).getString("name"));
                                                dp_text.setText(passiveInventoryList.getJSONObject(2).getString("name"));
                                            }
                                            popSPopDpCard.setVisibility(View.VISIBLE);
                                        } else
                                            popSPopDpCard.setVisibility(View.GONE);
                                    }else
                                        popSPopDpCard.setVisibility(View.GONE);
                                } else
                                    popSPopDpCard.setVisibility(View.GONE);

                                pd.cancel();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pd.cancel();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the dialog, without a toast, and leaves the
                    // card's visibility as it was.
                    pd.cancel();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Looks up the technical branch for a userId over SOAP and always writes some branch name when
     * it finishes.
     */
    public class GetCustDetails extends AsyncTask<String, Void, SoapObject>{

        String branch;
        public GetCustDetails(String bn){
            branch = bn;
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_CUSTOMER_DETAILS");
            // The USERNAME parameter carries the userId from the JSON customer details.
            request.addProperty("USERNAME", params[0]);
            try {
                // A failed call is only logged, so the response stays null and onPostExecute falls
                // into its catch.
                response = Function.loadServiceObject(request, "Get_CUSTOMER_DETAILS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject res) {
            super.onPostExecute(res);

            try {
                if (Function.isOnline(context)) {
                    // Property 1 of the response holds the result set; a null response throws here
                    // and is caught below.
                    SoapObject object = (SoapObject) res.getProperty(1);

                    if (object.getPropertyCount() != 0) {
                        // Two levels of nesting are unwrapped to reach the first customer record.
                        SoapObject soap = (SoapObject) object.getProperty(0);
                        soap = (SoapObject) soap.getProperty(0);
                        if (soap.hasProperty("TECH_BRANCH"))
                            branch = soap.getPropertyAsString("TECH_BRANCH");
                    }
                } else
                    Function.errorDialog(context,"No internet connection.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs after the try, so branchName is always set: to TECH_BRANCH when found,
            // otherwise to the customerBranch value passed to the constructor.
            branchName.setText(branch);
        }
    }

    /**
     * First step of the chain: it fetches the ticket record by number over SOAP and fills the
     * ticket fields.
     */
    public class SearchTicket extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is built in onPreExecute, on the main thread, before the background call
            // starts.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ViewTicketDetails");
            request.addProperty("MSOTicketNo", params[0]);
            try {
                response = Function.loadServiceObject(request, "ViewTicketDetails");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject res) {
            super.onPostExecute(res);
            // Closing the dialog before parsing means every outcome below, including an exception,
            // leaves it closed.
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try {
                if(Function.isOnline(context)){
                    // Property 1 holds the result set; a null response from a failed call throws
                    // here and ends in the generic error dialog.
                    SoapObject object = (SoapObject) res.getProperty(1);
                    // An empty result set means no ticket matches the number; otherwise two nested
                    // levels are unwrapped to the ticket record.
                    if (object.getPropertyCount() > 0) {
                        object = (SoapObject) object.getProperty(0);
                        object = (SoapObject)object.getProperty(0);
                        ticketNo.setText("Ticket #   " + object.getPropertyAsString("MSO_REQ_NO"));
                        ticketStatus.setText(object.getPrimitivePropertyAsString("STATUS_DESCR"));
                        ticketDate.setText(object.getPropertyAsString("SRV_REQ_DATE"));
                        // ETR is shown in hours with an " hr" suffix, or as "-" when the record
                        // lacks it.
                        if(object.hasProperty("ETR"))
                            ticketETR.setText(object.getPropertyAsString("ETR") + " hr");
                        else
                            ticketETR.setText("-");

                        String rtt = Function.addDataFromSoap(object, "REMAIN_TAT_TIME", " - ");
                        remainingTatText.setText(rtt);
                        categoryTxt.setText(object .getPropertyAsString("SRV_REQ_CAT_DESCR"));

                        ticketNature.setText(object.getPropertyAsString("NATURE_DESCR"));
                        assigntTo.setText(Function.addDataFromSoap(object, "ASSIGN_TO", "-"));

                        ticketSummary.setText(Function.addDataFromSoap(object, "DESCR", "-"));
                        // Starts the customer lookup with the ticket's CUSTOMER_NBR; the results
                        // layout stays hidden until that request succeeds.
                        getCustomerDetails(object.getPropertyAsString("CUSTOMER_NBR"));
                    } else
                        Function.errorDialog(context, "Ticket not found.");
                } else
                    Function.errorDialog(context, "No internet connection.");
            } catch (Exception e) {
                // Any failure while reading the record, such as a missing property or a wrong
                // cast, shows this generic dialog instead of crashing.
                Function.errorDialog(context, "Something went wrong. Please try after some times.");
            }
        }
    }

    /**
     * Fetches pop, sub-pop and dp names over SOAP, and hands off to getPassiveInventoryLeafDetails
     * when none come back.
     */
    public class Get_Pop_Subpop_Dp_Dtl extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * Stored only so that the JSON fallback can be called with them.
         */
        String siNo, billingAccNo;

        Get_Pop_Subpop_Dp_Dtl(String siNo, String billingAccNo){
            this.siNo = siNo;
            this.billingAccNo = billingAccNo;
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
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Pop_Subpop_Dp_Dtl");
            // params must be passed as customer number then userId, matching the execute call in
            // getCustomerDetails.
            request.addProperty("CustomerNo", params[0]);
            request.addProperty("Username", params[1]);

            try {
                response = Function.loadServiceObject(request, "Get_Pop_Subpop_Dp_Dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try{
                if (Function.isOnline(context)) {
                    SoapObject res = (SoapObject)result.getProperty(1);
                        // An empty result set triggers the JSON fallback, which controls the
                        // card's visibility from then on.
                        if(res.getPropertyCount() > 0) {
                            res = (SoapObject) res.getProperty(0);
                            // Each row writes the same three fields, so the last row's names are
                            // the ones left on screen.
                            for(int i= 0; i < res.getPropertyCount(); i++){
                                SoapObject pp = (SoapObject)res.getProperty(i);
                                pop_text.setText(pp.getProperty("POPNAME").toString());
                                subpop_text.setText(pp.getProperty("SUB_POPNAME").toString());
                                dp_text.setText(pp.getProperty("DP_NAME").toString());
                            }
                            popSPopDpCard.setVisibility(View.VISIBLE);
                        } else {
                            getPassiveInventoryLeafDetails(siNo, billingAccNo);
                        }
                    } else {
                        // The offline check runs only after the call has returned; offline gives a
                        // toast here, where the other tasks show a dialog.
                        Function.showErrorToast(context, "No internet connection");
                    }
                }catch (Exception e){
                   Function.showErrorToast(context, "Something went wrong.Please try again.");
                }
            }
        };
}
