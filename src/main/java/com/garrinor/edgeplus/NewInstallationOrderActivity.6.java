package com.garrinor.edgeplus;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches inventory and loads technology type, feasibility, status reason and
 * material information for a new installation order over the network.
 */
public class NewInstallationOrderActivity extends MenuActivity {
    Globalclass gc;
    Spinner technologyTypeSpn, feasibilitySpn, StatusreasonSpn, materialSpn;
    Context context;
    String OrderID = "";
    String feasibility_str = "";
    String workOrderStatus = "";
    String str_one = "";
    String feasibility = "";
    JSONArray materialArray;
    String cust_acc_no = "";
    JSONObject rootObject = null;

    //      search Inventory Variable

    int md_count = 0;
    int COUNT = 0;
    int success_count = 0;
    int fail_count = 0;
    String[] router_details = new String[1000];
    String[] sub_type_detail = new String[1000];
    int finalCount = 0;
    JSONArray getPlanDetailList = null;
    int x;
    String sub = "";
    String value = "";


    /**
     * Looks up each stored router number as "Available" inventory of its sub type for the customer
     * account. Once all lookups succeed, each plan entry is given its router number.
     */
    public void searchInventory() {
        try {
            // When offline, a toast is shown and no request is queued.
            if (Function.isOnline(context)) {


                try {
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    // These counters are reset on every search so that success_count is compared
                    // only against responses from this batch.
                    success_count = 0;
                    fail_count = 0;
                    finalCount = 0;

                    // Lookups are sent only while md_count is 0. In any other case no request is
                    // queued.
                    if (md_count == 0) {
                        // Index 0 of both arrays is never read. The arrays hold 1000 slots, so
                        // COUNT can be at most 999.
                        for (x = 1; x <= COUNT; x++) {
                            sub = sub_type_detail[x];
                            value = router_details[x];


                            HashMap<String, String> arguments = new HashMap<>();
                            arguments.put("inventoryNumber", value);
                            arguments.put("inventoryStatus", "Available");
                            arguments.put("inventorySubType", sub);
                            arguments.put("customerAccountNumber", cust_acc_no);

                            Log.d("request", arguments.toString());

                            MetaRequest request = new MetaRequest(Request.Method.POST, Constant.searchInventory, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {
                                        String ms = response.getString("message");
                                        String st = response.getString("status");
                                        if (st.equals("success")) {

                                            try {


                                                JSONArray array = response.optJSONArray("data");
                                                // optJSONArray gives null when "data" is absent. The
                                                // resulting exception is caught below and shows the
                                                // server message.
                                                if (array.length() > 0) {

                                                    success_count++;

                                                    // finalCount becomes 1 only when every one of the
                                                    // COUNT inventory numbers returned non-empty data. A
                                                    // failed or empty lookup never increments
                                                    // success_count, so finalCount stays 0 for that
                                                    // batch.
                                                    if (success_count == COUNT) {
                                                        finalCount = 1;

                                                        // router details are stored from index 1, plan entries from index 0
                                                        JSONObject object;
                                                        // Plan entry i takes router_details[i + 1] because
                                                        // router data starts at index 1. For example, with
                                                        // COUNT = 3, entries 0, 1 and 2 receive routers 1, 2
                                                        // and 3. The plan list must hold no more than COUNT
                                                        // entries.
                                                        for (int i = 0; i < getPlanDetailList.length(); i++) {

                                                            object = (JSONObject) getPlanDetailList.get(i);
                                                            object.put("inventoryNumber", router_details[i + 1]);
                                                        }
                                                    }
                                                } else {
                                                    // Empty data is reported with the server message and
                                                    // is not counted as a success.
                                                    Function.showErrorToast(context, ms);
                                                }

                                            } catch (Exception exception) {
                                                Function.showErrorToast(context, ms);
                                            }

                                        } else {
                                            Function.showErrorToast(context, ms);
                                        }
                                        progressDialog.cancel();
                                    } catch (JSONException exception) {
                                        progressDialog.cancel();
                                        Function.showErrorToast(context, exception.getMessage());
                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.cancel();
                                    Function.showErrorToast(context, error.getMessage());
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() {
                                    // Volley calls getHeaders when it sends the request, so the
                                    // token is read at send time rather than when the request
                                    // object is built.
                                    Map<String, String> headers = new HashMap<>();

                                    headers.put("Authorization", gc.getToken());
                                    return headers;
                                }
                            };
                            // DefaultRetryPolicy adds timeout × multiplier before each retry, so a
                            // multiplier of 1.0 doubles the wait. The first attempt waits 900000
                            // ms (15 minutes) and the single retry waits 1800000 ms, so about 45
                            // minutes can pass before the error listener runs.
                            request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                                    1,
                                    1.0f));
                            AppController.getInstance().addToRequestQueue(request);
                        }


                    }


                } catch (Exception ex) {
                    Function.showErrorToast(context, ex.getMessage());
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }

    }


    /**
     * Fills the technology type spinner and preselects the entry that matches the order's current
     * technology type.
     */
    public void getTechnlgtype() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> arguments = new HashMap<>();
                arguments.put("technologyType", "0");

                MetaRequest request = new MetaRequest(Constant.SUBTYPE_URL, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            String ms = response.getString("message");
                            String st = response.getString("status");
                            if (st.equals("success")) {
                                JSONObject object = response.getJSONObject("data");
                                JSONArray array = object.getJSONArray("technologyType");
                                // rootObject must already hold a "technologyType" object with "id"
                                // and "name". Otherwise the JSONException is only logged and the
                                // spinner stays unfilled.
                                JSONObject object2 = rootObject.getJSONObject("technologyType");

                                ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                                int k = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    item.put("desc", object1.getString("name"));
                                    item.put("code", object1.getString("id"));
                                    item.put("alias", object1.getString("alias"));
                                    // An entry matches on either id or name. The last match wins,
                                    // and with no match the first entry (index 0) is selected.
                                    if (object2.getString("id").equals(object1.getString("id")) || (object2.getString("name").equals(object1.getString("name")))) {
                                        k = i;
                                    }


                                    planlist.add(item);
                                }
                                // The "code" and "alias" values are bound to extra views, so the
                                // selected row carries them along with its name.
                                SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc", "code", "alias"}, new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW});
                                technologyTypeSpn.setAdapter(adapter);

                                technologyTypeSpn.setSelection(k);
                            } else {
                                Function.showErrorToast(context, ms);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed after both a handled response and a JSON parse
                        // failure.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // The error's string form is shown in a dialog that must be closed with
                        // OK.
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }
    }


    /**
     * Fills the feasibility spinner. The request content depends on the current feasibility and on
     * the work order status.
     */
    public void getFeasibility() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                HashMap<String, String> arguments = new HashMap<>();
                // feasibility is compared with the four-letter text "null", not with a Java null
                // reference. If no branch matches, str_one keeps its previous value and the
                // request goes out with no arguments.
                if (feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "first";
                    // This key spelling must match the one read back from the response data in the
                    // "first" branch.
                    arguments.put("materialInforamtion", "true");
                    arguments.put("feasibility", "true");
                } else if (!feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "second";
                    arguments.put("installationId", OrderID);
                } else if (!feasibility.equals("null") && workOrderStatus.equals("Closed")) {
                    str_one = "final";

                }
                MetaRequest request = new MetaRequest(Constant.feasibility_url, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            String ms = response.getString("message");
                            String st = response.getString("status");
                            if (st.equals("success")) {


                                JSONObject object = response.getJSONObject("data");
                                ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                                // The response is handled according to the str_one value chosen
                                // before sending. The "final" case sends a request, but its
                                // response fills nothing.
                                if (str_one.equals("first")) {
                                    JSONArray array = object.getJSONArray("feasibility");
                                    materialArray = object.getJSONArray("materialInforamtion");

                                    int k = 0;

                                    // Only the "first" branch reaches this point, and that branch
                                    // requires feasibility to be "null". So a "Select" row always
                                    // leads the list, and selection index 0 points to it.
                                    if (feasibility.equals("null")) {
                                        HashMap<String, String> item1 = new HashMap<>();
                                        item1.put("desc", "Select");
                                        planlist.add(item1);
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.getJSONObject(i);
                                        HashMap<String, String> item = new HashMap<>();
                                        item.put("desc", object1.getString("statusReason"));
                                        if (feasibility.equals("null")) {
                                            feasibilitySpn.setEnabled(true);
                                        } else if (!object1.getString("statusReason").equals("No") && object1.getString("statusReason").equals(feasibility)) {
                                            k = i;
                                            feasibilitySpn.setEnabled(false);
                                        }
                                        planlist.add(item);

                                    }
                                    // Only the "desc" text is bound, so the selected row carries
                                    // no code.
                                    SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc"}, new int[]{R.id.category});
                                    feasibilitySpn.setAdapter(adapter);

                                    feasibilitySpn.setSelection(k);
                                } else if (str_one.equals("second")) {
                                    // Each key of the data object becomes a spinner entry. The
                                    // spinner is disabled so the entries are shown but cannot be
                                    // changed.
                                    Iterator<String> keysIterator = object.keys();
                                    while (keysIterator.hasNext()) {
                                        String keyStr = keysIterator.next();
                                        HashMap<String, String> item = new HashMap<>();
                                        item.put("desc", keyStr);
                                        planlist.add(item);
                                        feasibilitySpn.setEnabled(false);
                                    }
                                    SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc"}, new int[]{R.id.category});
                                    feasibilitySpn.setAdapter(adapter);
                                }

                            } else {
                                Function.showErrorToast(context, ms);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed after both a handled response and a JSON parse
                        // failure.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }

    }

    /**
     * Fills the status reason spinner with the reasons listed under the selected feasibility.
     */
    public void getStatusreason() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                HashMap<String, String> arguments = new HashMap<>();
                // For the two feasible values, only the installation id is sent. For any other
                // value, all three categories are requested together with the id.
                if (feasibility.equals("Yes-Feasible with CAT-5") || feasibility.equals("Yes-Feasible with Fiber")) {
                    arguments.put("installationId", OrderID);
                } else {
                    arguments.put("Yes-Feasible with CAT-5", "true");
                    arguments.put("Yes-Feasible with Fiber", "true");
                    arguments.put("No", "true");
                    arguments.put("installationId", OrderID);
                }

                MetaRequest request = new MetaRequest(Constant.feasibility_url, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ms = response.getString("message");
                            String st = response.getString("status");
                            ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                            if (st.equals("success")) {
                                JSONObject object = response.getJSONObject("data");
                                Iterator<String> keysIterator = object.keys();
                                JSONArray array;
                                nextKey:
                                while (keysIterator.hasNext()) {
                                    String keyStr = keysIterator.next();

                                    try {
                                        // Only the array under the key equal to feasibility_str is
                                        // shown, and the loop stops after it. If no key matches,
                                        // the spinner keeps its old adapter.
                                        if (feasibility_str.equals(keyStr)) {
                                            HashMap<String, String> item1 = new HashMap<>();
                                            item1.put("desc", "Select");
                                            item1.put("code", "");
                                            // The placeholder row at position 0 has an empty code,
                                            // so rows from the server start at position 1.
                                            planlist.add(item1);

                                            array = object.getJSONArray(keyStr);

                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object1 = array.getJSONObject(i);
                                                HashMap<String, String> item = new HashMap<>();
                                                item.put("desc", object1.getString("statusReason"));
                                                item.put("code", object1.getString("status"));
                                                item.put("s_id", object1.getString("statusId"));
                                                item.put("r_id", object1.getString("statusReasonId"));
                                                planlist.add(item);
                                            }
                                            // The status, statusId and statusReasonId values are
                                            // bound to extra views, so the selected row carries
                                            // them along with its text.
                                            SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc", "code", "s_id", "r_id"}, new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW, R.id.plantype});
                                            StatusreasonSpn.setAdapter(adapter);
                                            break nextKey;
                                        }
                                    } catch (JSONException ex) {
                                        Function.showErrorToast(context, ex.getMessage());
                                    }

                                }
                            } else {
                                Function.showErrorToast(context, ms);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is closed after both a handled response and a JSON parse
                        // failure.
                        progressDialog.cancel();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }

    }

    /**
     * Fills the material spinner and preselects the entry whose text equals customField7 of the
     * order.
     */
    public void getMaterialInfo() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> arguments = new HashMap<>();
                arguments.put("materialInforamtion", "true");

                MetaRequest request = new MetaRequest(Constant.feasibility_url, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            String ms = response.getString("message");

                            String st = response.getString("status");
                            if (st.equals("success")) {
                                ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                                JSONObject object = response.getJSONObject("data");
                                JSONArray array = object.getJSONArray("materialInforamtion");
                                rootObject.getString("customField7");
                                rootObject.getString("customField7").substring(0, 4);
                                int k = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    item.put("desc", object1.getString("statusReason"));
                                    // Both sides are trimmed before comparing. The last match
                                    // wins, and with no match the first entry (index 0) is
                                    // selected.
                                    if (object1.getString("statusReason").trim().equals(rootObject.getString("customField7").trim())) {
                                        k = i;
                                    }

                                    planlist.add(item);
                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc"}, new int[]{R.id.category});
                                materialSpn.setAdapter(adapter);

                                materialSpn.setSelection(k);
                            } else {
                                Function.showErrorToast(context, ms);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is closed after both a handled response and a JSON parse
                        // failure.
                        progressDialog.cancel();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }
    }
}
