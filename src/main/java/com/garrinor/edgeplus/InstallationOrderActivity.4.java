package com.garrinor.edgeplus;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installation order screen. Each network call shows a non-cancellable dialog that must be closed
 * on every result path.
 */
public class InstallationOrderActivity extends MenuActivity {
    Context context;
    Globalclass gc;

    Spinner statusSpn, StatusreasonSpn;
    AutoCompleteTextView lcoSpn;
    String geoCode = "",partnerID="",feasibility_str="",
            partnrt_acc_no="",prtnr_name="";
   JSONObject rootObject = null,ORDER=null;

    ArrayList<HashMap<String, String>> STATUS_HASHMAP;
    String reason_statusName ="";

    /**
     * Loads the partners for geoCode into the lcoSpn suggestions and shows the one whose account
     * number equals partnerID.
     */
    public void getPartner() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> json = new HashMap<>();
                json.put("id", geoCode);
                json.put("visibilityFlag", "0");
                MetaRequest getRequest = new MetaRequest(Request.Method.POST, Constant.getPartner, new JSONObject(json),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        if (jsonArray.length() > 0) {
                                            ArrayList<HashMap<String, String>> prtnr_list = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("desc", jsonObject.getString("partnerName"));
                                                map.put("code", jsonObject.getString("partnerAccountNumber"));
                                                prtnr_list.add(map);

                                                // If several partners share partnerID the last one
                                                // wins. If none matches, prtnr_name keeps its
                                                // earlier value, "" at first, so the field is left
                                                // blank.
                                                if (jsonObject.getString("partnerAccountNumber").equals(partnerID)) {
                                                    prtnr_name = jsonObject.getString("partnerName");
                                                    partnrt_acc_no = jsonObject.getString("partnerAccountNumber");
                                                }
                                            }
                                            SimpleAdapter adapter = new SimpleAdapter(context, prtnr_list, R.layout.cust_category, new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
                                            // Suggestions appear after the first typed character.
                                            lcoSpn.setThreshold(1);
                                            lcoSpn.setAdapter(adapter);
                                            lcoSpn.setText(prtnr_name);
                                        } else {
                                            Function.showErrorToast(context, "No record found.");
                                        }
                                    } else {
                                        Function.showErrorToast(context, msg);
                                    }

                                    // The dialog cannot be cancelled by the user, so every branch,
                                    // the JSON catch and the error listener must close it.
                                    progressDialog.cancel();

                                } catch (JSONException ex) {
                                    progressDialog.cancel();
                                    Function.showErrorToast(context, ex.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> params = new HashMap<>();
                        // The token is sent as the raw header value, again on the retry.
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                // Volley adds timeout times multiplier to the timeout on each retry, so with
                // 900000 ms, one retry and 1.0f the second attempt waits 1800000 ms. A dead server
                // can keep the loading dialog up for up to 2700000 ms (45 minutes).
                getRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(getRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Builds the status-reason choices from the order already held in rootObject. Despite the
     * online check and the dialog, no request is sent here.
     */
    public void getDetails() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ArrayList<HashMap<String, String>> workflowReasonList = new ArrayList<>();
                try {
                    // The reason list is filled only when feasibility_str is exactly "Select".
                    // Otherwise StatusreasonSpn keeps whatever adapter it already had.
                    if (feasibility_str.equals("Select")) {
                        JSONObject order = rootObject.getJSONObject("order");
                        JSONArray workflowReasonListArray = order.getJSONArray("workflowReasonList");
                        for (int i = 0; i < workflowReasonListArray.length(); i++) {
                            JSONObject jobj = workflowReasonListArray.getJSONObject(i);
                            // An entry is kept if either test passes: its reason is "In-Progress"
                            // or its reasonId is "81".
                            if (jobj.getString("reason").equals("In-Progress")||jobj.getString("reasonId").equals("81")) {
                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("desc", jobj.getString("reason"));
                                hm.put("code", jobj.getString("statusId"));
                                hm.put("reasonId",jobj.getString("reasonId"));
                                hm.put("reasonAlias",jobj.getString("reasonAlias"));
                                workflowReasonList.add(hm);
                            }
                        }
                        // The key order must line up with the view ids: desc→category,
                        // code→category_code, reasonId→category_codeNEW, reasonAlias→plantype.
                        // Note that "code" holds the statusId, not the reasonId.
                        SimpleAdapter adapter = new SimpleAdapter(context, workflowReasonList, R.layout.cust_category, new String[]{"desc", "code","reasonId","reasonAlias"}, new int[]{R.id.category, R.id.category_code,R.id.category_codeNEW,R.id.plantype});
                        StatusreasonSpn.setAdapter(adapter);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Fetches the installation status configuration and offers in statusSpn only the status that
     * fits the current order.
     */
    public void loadConfignew() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                Map<String, String> json = new HashMap<>();
                json.put("installationStatus", "true");

                MetaRequest getRequest = new MetaRequest(Request.Method.POST, Constant.LoadConfig, new JSONObject(json),
                        new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONObject jobj = response.getJSONObject("data");
                                        JSONArray jsonArray = jobj.getJSONArray("installationStatus");
                                        if (jsonArray.length() > 0) {
                                            ArrayList<HashMap<String, String>> hmlist = new ArrayList<>();
                                            // The list is replaced with a fresh empty one each
                                            // time a non-empty status array arrives.
                                            STATUS_HASHMAP = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                HashMap<String, String> hm = new HashMap<>();
                                                // Each server status is kept only if it matches.
                                                // With "Select" it must match the order's module
                                                // status id, otherwise it must match
                                                // reason_statusName by name. If nothing matches, the
                                                // spinner gets an empty adapter and no toast is
                                                // shown.
                                                if(feasibility_str.equals("Select")) {
                                                    // Only the order's current module status is offered
                                                    JSONObject jobj2 = ORDER.getJSONObject("moduleStatusVO");
                                                    if (jsonObject.getString("id").equals(jobj2.getString("id"))) {
                                                        hm.put("desc", jsonObject.getString("name"));
                                                        hm.put("code", jsonObject.getString("id"));
                                                        hmlist.add(hm);
                                                    }
                                                }else {
                                                    if (jsonObject.getString("name").equals(reason_statusName)) {
                                                            hm.put("desc", jsonObject.getString("name"));
                                                            hm.put("code", jsonObject.getString("id"));
                                                            hmlist.add(hm);
                                                    }
                                                }
                                            }
                                            SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, hmlist, R.layout.cust_category, new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
                                            statusSpn.setAdapter(adapter);
                                        } else {
                                            Function.showErrorToast(context, "No record found.");
                                        }
                                    } else {
                                        Function.showErrorToast(context, msg);
                                    }
                                } catch (JSONException ex) {
                                    Function.showErrorToast(context, ex.getMessage());
                                }
                                // This sits after the try/catch, so it runs both on success and on
                                // a malformed response.
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                // Same policy as the partner request: a 900000 ms first attempt, then one retry of
                // 1800000 ms, 45 minutes at worst before the error listener runs.
                getRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(getRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

}
