package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for finding an open installation order by order id or mobile number, loading its customer
 * and plan details, and picking an installation status. State filled in by one response, such as
 * the order id, account number, geo code and partner, is read by later requests.
 */
public class InstallationOrderActivity extends MenuActivity {

    Context context;
    LinearLayout mainLayout, LIst_layout,lastaction_layout;
    LinearLayout otherlayout;
    String custUnit = "";
    JSONArray planDetailList = null;
    ArrayList<HashMap<String, String>> STATUS_HASHMAP;
    JSONArray statusArray;
    int countfinal = 0;
    String OrderID = "";
    String geoCode = "";
    String partnerName = "";
    String partnerID = "";
    JSONObject rootObject = null;
    JSONObject ORDER = null;
    int planListcount = 0;
    JSONArray getPlanDetailList = null;
    String inventoryStr = "";
    String i_progress_status = "";

    ListView listview;
    AppCompatEditText order_id, mobileNoedt;
    String inst_order_id = "", workOrderStatus = "", feasibility = "";
    String cust_acc_no = "";
    TextView Inst_orderId, address, technicalType, PlanName;
    TextView name, mobileNo,lastaction_text;
    EditText password;
    EditText upgrdinfo_edtText,LatitudeEdt,LongitudeEdt;
    Spinner status_spn;
    Button Search ;
    String geoGroup_id = "";
    Globalclass gc;

    /**
     * Fills the status spinner from the server's installation-status list. Only entries matching
     * the filter below are kept.
     */
    public void loadConfig() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                HashMap<String, String> map = new HashMap<>();
                // The "true" flag asks the server to include the installationStatus list, which is
                // read back from data below.
                map.put("installationStatus", "true");
                MetaRequest req = new MetaRequest(Request.Method.POST, Constant.LoadConfig, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject metas) {
                        try {
                            String message = metas.getString("message");
                            String meta_status = metas.getString("status");

                            if (meta_status.equals("success")) {
                                JSONObject data = metas.getJSONObject("data");

                                statusArray = data.getJSONArray("installationStatus");
                                if (statusArray.length() > 0) {
                                    STATUS_HASHMAP = new ArrayList<>();
                                    int last = 0;
                                    for (int i = 0; i < statusArray.length(); i++) {
                                        JSONObject object = statusArray.getJSONObject(i);
                                        HashMap<String, String> hmap = new HashMap<>();
                                        String stsCode = object.getString("name");
                                        // Only the "In-Progress" status and the entry with id "22"
                                        // are offered in the spinner. All other statuses from the
                                        // server are skipped.
                                        if (stsCode.equals("In-Progress") || object.getString("id").equals("22")) {
                                            hmap.put("desc", object.getString("name"));
                                            hmap.put("code", object.getString("id"));
                                            STATUS_HASHMAP.add(hmap);
                                            // last holds the position in statusArray of the last
                                            // kept entry.
                                            last = i;
                                        }
                                    }

                                    SimpleAdapter mSchedule = new SimpleAdapter(
                                            InstallationOrderActivity.this, STATUS_HASHMAP,
                                            R.layout.cust_category, new String[]{"desc", "code"},
                                            new int[]{R.id.category, R.id.category_code});
                                    status_spn.setAdapter(mSchedule);
                                    status_spn.setSelection(last);

                                } else {
                                    Function.showErrorToast(context, "No record found.");
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                            // Cancelled on the success and server-error paths alike; the catch
                            // below covers a malformed response.
                            pd.cancel();
                        } catch (JSONException e) {
                            pd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        // The error dialog cannot be dismissed by tapping outside or Back; only OK
                        // closes it.
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        alertbox.setMessage(error.toString());
                        alertbox.setPositiveButton("OK", null);
                        alertbox.setCancelable(false);
                        alertbox.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // gc must already be set when Volley builds the request, because the token
                        // is read at send time, not when the request is created.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // Volley allows 900000 ms (15 minutes) for the first attempt and one retry. With
                // multiplier 1.0 the retry's timeout grows to 1,800,000 ms, so the error dialog
                // can take up to about 45 minutes to appear. The same policy is used by every
                // request in this class.
                req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");

            }
        } catch (Exception e) {
            // This catch covers only building and queuing the request. Exceptions thrown later
            // inside the response callbacks are not caught here.
            Function.showErrorToast(context, e.getMessage());
        }
    }
    /**
     * Searches installation orders by the typed order id and mobile number and lists the ones that
     * are not closed. The other criteria are sent empty.
     */
    public void Search() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                JSONObject metaData = new JSONObject();
                try {
                    metaData.put("queryId", "19");
                    metaData.put("countRequired", "true");
                    JSONObject jobj = new JSONObject();

                    jobj.put("ORDERID", order_id.getText().toString());
                    jobj.put("ORDERSTATUS", i_progress_status);
                    jobj.put("CUSTNAME", "");
                    jobj.put("CUSTOMERACCNO", "");
                    jobj.put("WFGROUP", "");
                    jobj.put("OWNEDBY", "");
                    jobj.put("CUSTOMERRMNNO", mobileNoedt.getText().toString());
                    jobj.put("ORDERCREATEDATE", "");
                    // Requests rows 1 through 30, so at most 30 orders come back per search.
                    jobj.put("OFFSETSTART", "1");
                    jobj.put("OFFSETEND", "30");
                    metaData.put("paremeterList", jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MetaRequest req = new MetaRequest(Request.Method.POST, Constant.SearchInstallionOrder, metaData, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject metas) {
                        try {

                            String message = metas.getString("message");
                            String meta_status = metas.getString("status");

                            if (meta_status.equals("success")) {
                                JSONObject data = metas.getJSONObject("data");
                                JSONArray products = data.getJSONArray("result");

                                if (products.length() > 0) {

                                    ArrayList<HashMap<String, String>> prod_list = new ArrayList<>();
                                    for (int i = 0; i < products.length(); i++) {
                                        JSONObject object = products.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();

                                        // Dates are shown in the device's default time zone, not
                                        // the server's.
                                        TimeZone tz = Calendar.getInstance().getTimeZone();

                                        // installationAssignDate must be a numeric epoch time in
                                        // milliseconds. It is parsed before the Closed check, so
                                        // closed rows need a valid value as well. For example, 0
                                        // formats as 01/01/1970 in a UTC time zone.
                                        Long timestamp = Long.valueOf(object.getString("installationAssignDate"));

                                        Date date = new Date(timestamp);
                                        DateFormat DF = new SimpleDateFormat("dd/MM/yyyy");
                                        DF.setTimeZone(tz);
                                        String DateNTime = DF.format(date);

                                        // Closed orders are dropped on the device. The server is
                                        // asked only to filter by ORDERSTATUS, which may be empty.
                                        if (!object.getString("orderStatus").equals("Closed")) {

                                            map.put("no", object.getString("installationId"));
                                            map.put("name", object.getString("custName"));
                                            map.put("accno", object.getString("customerAccNo"));
                                            map.put("status", object.getString("orderStatus"));
                                            map.put("assignTo", object.getString("assignTo"));
                                            map.put("orderId", object.getString("orderId"));
                                            map.put("date", DateNTime);
                                            prod_list.add(map);
                                            LIst_layout.setVisibility(View.VISIBLE);
                                            // Marks that at least one open order was listed, which
                                            // suppresses the "no open order" toast.
                                            countfinal = 1;
                                        }
                                    }
                                    if (countfinal != 1) {
                                        Function.showErrorToast(context, "Currently no open installtion order.");
                                    }
                                    // The adapter is replaced even when every row was filtered
                                    // out, so an empty list clears earlier results.
                                    listview.setAdapter(new InstallationOrderAdapter(prod_list));
                                } else {
                                    Function.showErrorToast(context, "No record found.");
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                            pd.cancel();
                        } catch (JSONException e) {
                            pd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        alertbox.setMessage(error.toString());
                        alertbox.setPositiveButton("OK", null);
                        alertbox.setCancelable(false);
                        alertbox.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");

            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }
    /**
     * Loads the full record for OrderID into the detail views and stores the values later requests
     * depend on.
     */
    public void customerDetails() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                HashMap<String, String> map = new HashMap<>();
                map.put("installationId", OrderID);

                MetaRequest req = new MetaRequest(Request.Method.POST, Constant.getCustDetails, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject dtl) {
                        try {
                            String message = dtl.getString("message");
                            String status = dtl.getString("status");

                            if (status.equals("success")) {
                                rootObject = dtl.getJSONObject("data");
                                ORDER = rootObject.getJSONObject("order");

                                cust_acc_no = rootObject.getString("customerAccNo");
                                feasibility = rootObject.getString("feasibility");
                                Inst_orderId.setText(rootObject.getString("installationId"));
                                // getString returns the text "null" for a JSON null, and replace
                                // removes it from the last name. It also removes "null" anywhere
                                // inside a real last name. The first name is not cleaned.
                                name.setText(rootObject.getString("customerFirstName") + " " + rootObject.getString("customerLastName").replace("null", ""));
                                mobileNo.setText(rootObject.getString("customerContactNo"));
                                // The password field is prefilled with the customer's contact
                                // number.
                                password.setText(rootObject.getString("customerContactNo"));
                                address.setText(rootObject.getString("installationAddress"));
                                technicalType.setText(rootObject.getString("technicalType"));
                                geoCode = rootObject.getString("geoCode");
                                geoGroup_id = rootObject.getString("geoGroup");
                                inst_order_id = rootObject.getString("installationOrderId");
                                JSONObject planObj = rootObject.getJSONObject("customerBasePlan");
                                JSONObject planDtl = planObj.getJSONObject("planId");
                                PlanName.setText(planDtl.getString("name"));


                                JSONObject lcoDtl = rootObject.getJSONObject("lcoDetails");
                                partnerName = lcoDtl.getString("name");
                                partnerID = lcoDtl.getString("id");

                                workOrderStatus = rootObject.getString("workOrderStatus");

                                JSONObject reason = ORDER.getJSONObject("reason");

                                // cust_acc_no is assigned above, before this call reads it. The
                                // unit lookup runs alongside the rest of this handler with its own
                                // progress dialog.
                                if(!cust_acc_no.isEmpty()){
                                    GetCustomerUnit();
                                }

                                // Compared with the text "null" because getString turns a JSON
                                // null into that string. Both branches show the layout; "-" stands
                                // in when no reason was recorded.
                                if(reason.getString("name").equals("null")){
                                    lastaction_layout.setVisibility(View.VISIBLE);
                                    lastaction_text.setText("-");
                                }else {
                                    lastaction_layout.setVisibility(View.VISIBLE);
                                    lastaction_text.setText(reason.getString("name"));
                                }

                                // JSONObject.NULL.equals(null) is true, so this check detects an
                                // explicit JSON null. A missing key makes get throw, and that
                                // abandons the whole response through the JSONException catch.
                                if (!rootObject.get("customField8").equals(null)){
                                    upgrdinfo_edtText.setText(rootObject.get("customField8").toString());
                                }else{
                                    upgrdinfo_edtText.setText(null);
                                }
                                if (!rootObject.get("latitude").equals(null)){
                                    LatitudeEdt.setText(rootObject.get("latitude").toString());
                                }else{
                                    LatitudeEdt.setText(null);
                                }
                                if (!rootObject.get("longitude").equals(null)){
                                    LongitudeEdt.setText(rootObject.get("longitude").toString());
                                }else{
                                    LongitudeEdt.setText(null);
                                }

                                // A missing plan list, an empty list or a missing inventoryNumber
                                // is ignored here, and inventoryStr keeps whatever it held before.
                                try{
                                    getPlanDetailList = rootObject.getJSONArray("planDetailList");
                                    JSONObject invntry = getPlanDetailList.getJSONObject(0);
                                    inventoryStr = invntry.getString("inventoryNumber");

                                }catch (Exception e){}


                                // Follow-up lookups run only when both geoCode and partnerID came
                                // back non-empty. Posting to the main looper defers them until
                                // this callback has finished, after the layouts are shown and the
                                // dialog is cancelled.
                                if (!geoCode.equals("") && !partnerID.equals("")) {
                                    Handler mHandlerInstall = new Handler(context.getMainLooper());
                                    mHandlerInstall.post(new Runnable() {
                                        public void run() {
                                            getPartner();
                                            getFeasibility();
                                            getTechnlgtype();
                                        }
                                    });
                                }

                                // Unlike the block above, this read is unguarded. If
                                // planDetailList is missing, the JSONException skips the two
                                // setVisibility calls, so the detail layouts stay hidden.
                                planDetailList = rootObject.getJSONArray("planDetailList");
                                planListcount = planDetailList.length();
                                mainLayout.setVisibility(View.VISIBLE);
                                otherlayout.setVisibility(View.VISIBLE);

                            } else {
                                Function.showErrorToast(context, message);
                            }
                            pd.cancel();
                        } catch (JSONException e) {
                            pd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        alertbox.setMessage(error.toString());
                        alertbox.setPositiveButton("OK", null);
                        alertbox.setCancelable(false);
                        alertbox.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Looks up the account by cust_acc_no and, if it has a customer unit, starts the
     * employee-detail task.
     */
    public void GetCustomerUnit() {

        // Unlike the other requests, this one does not check connectivity first. Offline failures
        // arrive through the error listener.
        try {
            final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("customerAccountNumber", cust_acc_no);
            MetaRequest req = new MetaRequest(Constant.CUST_DETAIL, new JSONObject(hmap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject metas) {
                    try {
                        String message = metas.getString("message");
                        String meta_status = metas.getString("status");

                        if (meta_status.equals("success")) {
                            JSONObject data = metas.getJSONObject("data");
                            JSONObject custDetail = data.getJSONObject("customerAccountDetails");

                            // Only the first account entry is used
                            Iterator<String> iter = custDetail.keys();
                            iter.hasNext();
                            String key = iter.next();

                            JSONObject cust = custDetail.getJSONObject(key);
                            custUnit = cust.getString("customerUnit");
                            // An empty customerUnit ends the chain here and no employee lookup
                            // starts.
                            if(!custUnit.isEmpty()){
                                // THREAD_POOL_EXECUTOR lets this task run in parallel with other
                                // AsyncTasks instead of queuing behind them on the default serial
                                // executor.
                                new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }
                        pd.cancel();

                    } catch (JSONException e) {
                        // JSON errors here are only logged, with no toast, unlike the other
                        // handlers in this class.
                        pd.cancel();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.cancel();

                    // This uses the framework AlertDialog with the stored context, not the
                    // support-library dialog used elsewhere.
                    android.app.AlertDialog.Builder alertbox = new android.app.AlertDialog.Builder(context);
                    alertbox.setMessage(error.toString());
                    alertbox.setCancelable(false);
                    alertbox.setPositiveButton("OK", null);
                    alertbox.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };

            req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(req);

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());

        }
    }

}
