package com.garrinor.edgeplus;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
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
 * Installation order screen: loads feasibility, status-reason and material choices from the
 * feasibility service into spinners, and checks a username before the order is updated. Every call
 * shows a non-cancellable progress dialog that only the response or error listener closes.
 */
public class InstallationOrderActivity extends MenuActivity {

    JSONArray materialArray;
    JSONObject rootObject = null;
    Globalclass gc;
    String OrderID = "", feasibility_str = "", workOrderStatus = "", str_one = "", feasibility = "";
    Spinner feasibilitySpn, StatusreasonSpn, materialSpn;
    Context context;

    EditText username;

    
    public void getFeasibility() {
        try {

            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // Feasibility is compared with the text "null", not Java null; that text means no
                // feasibility has been chosen yet. If no branch matches, str_one keeps its earlier
                // value and the request is sent with no parameters.
                if (feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "first";
                    params.put("materialInforamtion", "true");
                    params.put("feasibility", "true");
                } else if (!feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "second";
                    params.put("installationId", OrderID);
                } else if (!feasibility.equals("null") && workOrderStatus.equals("Closed")) {
                    str_one = "final";
                }
                MetaRequest jsObjRequest = new MetaRequest(Constant.feasibility_url,
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            // pos belongs to this listener instance, so every request starts from
                            // 0.
                            int pos = 0;

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONObject data = response.getJSONObject("data");
                                        ArrayList<HashMap<String, String>> serviceLista = new ArrayList<>();
                                        // str_one is read when the response arrives, not when the
                                        // request was sent. A second call to getFeasibility before
                                        // the reply changes which branch parses it. A "final"
                                        // reply, or any other value, changes no spinner.
                                        if (str_one.equals("first")) {
                                            JSONArray usageHistoryArray = data.getJSONArray("feasibility");
                                            // Kept in the field so the materials from the "first"
                                            // reply can be used after this callback.
                                            materialArray = data.getJSONArray("materialInforamtion");

                                            HashMap<String, String> maps = new HashMap<>();
                                            // The "Select" row is added only when no feasibility
                                            // is set. Then every reason sits one index later than
                                            // its array position, but pos stays 0, so "Select" is
                                            // shown.
                                            if (feasibility.equals("null")) {
                                                maps.put("desc", "Select");
                                                serviceLista.add(maps);
                                                pos = 0;
                                            }

                                            for (int i = 0; i < usageHistoryArray.length(); i++) {
                                                JSONObject jsonObject = usageHistoryArray.getJSONObject(i);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("desc", jsonObject.getString("statusReason"));

                                                if (feasibility.equals("null"))
                                                    feasibilitySpn.setEnabled(true);
                                                else {
                                                    // A stored feasibility of "No" never disables the
                                                    // spinner or moves the selection, so it stays on the
                                                    // first row. Any other matching reason locks the
                                                    // spinner on that row. If several rows match, the
                                                    // last one wins.
                                                    if (!jsonObject.getString("statusReason").equals("No")) {

                                                        Log.d("inside", feasibility);
                                                        if (jsonObject.getString("statusReason").equals(feasibility)) {
                                                            feasibilitySpn.setEnabled(false);
                                                            pos = i;
                                                        }

                                                    }
                                                }

                                                serviceLista.add(map);
                                            }

                                            SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                    context, serviceLista, R.layout.cust_category, new String[]{"desc"},
                                                    new int[]{R.id.category});

                                            feasibilitySpn.setAdapter(simpleAdapter);
                                            // Applied after setAdapter, so pos refers to the rows
                                            // of the new list.
                                            feasibilitySpn.setSelection(pos);
                                        } else if (str_one.equals("second")) {

                                            // Each key of data becomes one spinner row, in the
                                            // order the iterator returns the keys. The spinner is
                                            // disabled only when data has at least one key; an
                                            // empty object leaves it enabled with an empty list.
                                            Iterator<?> keys = data.keys();

                                            while (keys.hasNext()) {
                                                String key = (String) keys.next();

                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("desc", key);

                                                serviceLista.add(map);
                                                feasibilitySpn.setEnabled(false);

                                            }
                                            SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                    context, serviceLista, R.layout.cust_category, new String[]{"desc"},
                                                    new int[]{R.id.category});

                                            feasibilitySpn.setAdapter(simpleAdapter);

                                        }
                                    } else
                                        Function.showErrorToast(context, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Placed after the try/catch so a JSONException from parsing still
                                // closes the dialog.
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Volley reads the token from gc when it sends the request, not when the
                        // request object is built.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getStatusreason() {
        try {

            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // Only the two "Yes-Feasible" values send the installation id alone. Any other
                // feasibility, including "null" and "No", also sends all three feasibility flags.
                if (feasibility.equals("Yes-Feasible with CAT-5") || feasibility.equals("Yes-Feasible with Fiber")) {
                    params.put("installationId", OrderID);

                } else {
                    params.put("Yes-Feasible with CAT-5", "true");
                    params.put("Yes-Feasible with Fiber", "true");
                    params.put("No", "true");
                    params.put("installationId", OrderID);
                }
                Log.d("id", OrderID);
                MetaRequest jsObjRequest = new MetaRequest(Constant.feasibility_url,
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    ArrayList<HashMap<String, String>> serviceLista = new ArrayList<>();
                                    if (status.equals("success")) {

                                        JSONObject data = response.getJSONObject("data");
                                        Iterator<?> keys = data.keys();

                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            try {
                                                // Only the key equal to feasibility_str fills the
                                                // status-reason spinner. If no key matches, the
                                                // spinner keeps its previous adapter.
                                                if (feasibility_str.equals(key)) {

                                                    HashMap<String, String> maps = new HashMap<>();
                                                    maps.put("desc", "Select");
                                                    // The empty code marks the "Select" placeholder,
                                                    // which is always at index 0, ahead of the real
                                                    // reasons.
                                                    maps.put("code", "");
                                                    serviceLista.add(maps);

                                                    JSONArray usageHistoryArray = data.getJSONArray(key);
                                                    for (int i = 0; i < usageHistoryArray.length(); i++) {
                                                        JSONObject jsonObject = usageHistoryArray.getJSONObject(i);
                                                        HashMap<String, String> map = new HashMap<>();
                                                        map.put("desc", jsonObject.getString("statusReason"));
                                                        map.put("code", jsonObject.getString("status"));
                                                        map.put("s_id", jsonObject.getString("statusId"));
                                                        map.put("r_id", jsonObject.getString("statusReasonId"));

                                                        serviceLista.add(map);
                                                    }

                                                    // The four keys are bound to the four view ids by
                                                    // position. Reordering either array shows a field in
                                                    // the wrong view.
                                                    SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                            context, serviceLista, R.layout.cust_category, new String[]{"desc", "code", "s_id", "r_id"},
                                                            new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW,R.id.plantype});

                                                    StatusreasonSpn.setAdapter(simpleAdapter);

                                                }
                                            } catch (JSONException e) {
                                                Function.showErrorToast(context, e.getMessage());
                                            }
                                        }
                                    } else
                                        Function.showErrorToast(context, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.cancel();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getMaterialInfo() {
        try {

            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("materialInforamtion", "true");

                MetaRequest jsObjRequest = new MetaRequest(Constant.feasibility_url,
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        ArrayList<HashMap<String, String>> serviceLista = new ArrayList<>();

                                        JSONObject data = response.getJSONObject("data");
                                        JSONArray usageHistoryArray = data.getJSONArray("materialInforamtion");
                                        int pos = 0;
                                        // customField7 must be present in rootObject, and
                                        // rootObject must be set before this response arrives. The
                                        // selection uses a trimmed exact match; with no match the
                                        // first material is selected. There is no "Select" row, so
                                        // i is the spinner index directly.
                                        String ser = rootObject.getString("customField7");
                                        // substring(0, 4) throws StringIndexOutOfBoundsException
                                        // when customField7 has fewer than 4 characters. That is
                                        // not a JSONException, so the catch below does not handle
                                        // it.
                                        String sub = rootObject.getString("customField7").substring(0, 4);
                                        for (int i = 0; i < usageHistoryArray.length(); i++) {
                                            JSONObject jsonObject = usageHistoryArray.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("desc", jsonObject.getString("statusReason"));
                                            if (jsonObject.getString("statusReason").trim().equals(ser.trim()))
                                                pos = i;
                                            serviceLista.add(map);
                                        }

                                        SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                context, serviceLista, R.layout.cust_category, new String[]{"desc"},
                                                new int[]{R.id.category});

                                        materialSpn.setAdapter(simpleAdapter);
                                        materialSpn.setSelection(pos);

                                    } else
                                        Function.showErrorToast(context, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.cancel();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void verifyUsername() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // get throws JSONException when serviceInstanceNumber is missing. That is caught
                // by the outer catch and shown as a toast.
                params.put("id", rootObject.get("serviceInstanceNumber").toString().trim());
                params.put("name", username.getText().toString().trim());
                MetaRequest jsObjRequest = new MetaRequest(Constant.verifyUsername, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // Only a JSON boolean false counts as taken. Any other value
                                    // of data, including the text "false", goes on to
                                    // updateInstalltionOrder. A missing data key throws, and the
                                    // order is not updated.
                                    if (response.get("data").equals(false)) {

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                        alertDialog.setMessage("That username is taken. Try another.");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clears the rejected name so the user has to enter
                                                // a new one before trying again.
                                                username.setText("");
                                            }
                                        });
                                        alertDialog.show();

                                    } else {
                                        updateInstalltionOrder();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

}
