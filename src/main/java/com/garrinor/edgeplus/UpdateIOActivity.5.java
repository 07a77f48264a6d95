package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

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
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for updating an installation order. It validates the selected LCO, POP, SUBPOP, DP and
 * materials, and posts each change to the server.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    JSONObject rootObject = null;
    JSONObject ORDER = null;
    JSONArray getAddonPlanList = null;
    Context context;
    Globalclass gc;
    String partnerID = "";
    String feasibility = "", technicalTypeID = "", technologyID = "", technologyMSOID = "",
            pop_id = "", subpop_id = "", dp_id = "", geoGroup_id = "", geoCode = "",
            partnrt_acc_no = "", partner_code = "", prtnr_name = "", connectionID = "", engIDFromDP = "",
            engID = "", fed_type = "", ITEM_CODE = "", inventoryStr = "", sub = "", value = "", wip_reason_id = "";
    IOModel ioData = null;
    LinearLayout mainLayOut;

    /**
     * Both arrays are read from index 1. Slot 0 is not used by searchInventory.
     */
    String[] router_details = null, sub_type_detail = null;
    int md_count = 0, COUNT = 0, success_count = 0, fail_count = 0;
    int inventoryCount = 0;
    public static ArrayList<HashMap<String, String>> material_list;

    AppCompatAutoCompleteTextView lcoAutoCmplt, popAutoCmplt, subPopAutoCmplt, dpAutoCmplt;

    AppCompatEditText notesEdtTxt, latEdtTxt, longEdtTxt, upgrdInfo;

    String[] list = {"Select", "YES", "NO"};

    /**
     * Validates and submits the network splicer step. It does nothing unless connectionID is "2".
     * Checks run in order, and only the first failure is reported.
     */
    public void checkNetworkSplicerValidation(final String isForward) {

        if (connectionID.equals("2")) {
            if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                // An empty LCO box clears the chosen partner, so a stale selection cannot pass the
                // next check.
                prtnr_name = "";
                partnrt_acc_no = "";
                Function.showErrorToast(context, "Please Enter LCO Name.");
            } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty())
                Function.showErrorToast(context, "Invalid LCO Name.");
            else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                // SUBPOP and DP depend on the POP, so clearing the POP clears them too. Clearing
                // SUBPOP likewise clears DP.
                pop_id = "";
                subpop_id = "";
                dp_id = "";
                Function.showErrorToast(context, "Please Select Valid POP.");
            } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                subpop_id = "";
                dp_id = "";
                Function.showErrorToast(context, "Please Select Valid SUBPOP.");
            } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                dp_id = "";
                Function.showErrorToast(context, "Please Select Valid DP.");
            } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
            } else if (fed_type.isEmpty())
                Function.showErrorToast(context, "Please Select Type.");
            else if (ITEM_CODE.isEmpty())
                Function.showErrorToast(context, "Please Select Material.");
            else if (material_list.size() <= 0)
                Function.showErrorToast(context, "Please Add Material.");
            else if (isForward.equals("CONVERT") && engIDFromDP.isEmpty())
                Function.showErrorToast(context, "No engineer found for this DP.");
            else if (isForward.equals("FORWARD") && engID.isEmpty())
                Function.showErrorToast(context, "No engineer found.");
            else {
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("Do you want to update this installation order?");
                // Not cancelable, so the order is only submitted or skipped through YES or NO.
                dialog.setCancelable(false);
                dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                        if (isForward.equals("CONVERT")) {
                            // Arguments are positional for the task. CONVERT moves the order to
                            // FEASIBILITY and assigns the DP's engineer.
                            new UpdateGtplIOWithNetworkEngineerStep().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), "1", partnrt_acc_no, prtnr_name, ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), dp_id, "1", "FEASIBILITY", engIDFromDP);
                        } else if (isForward.equals("FORWARD")) {
                            new UpdateGtplIOWithNetworkSplicerStep(isForward).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "", "", notesEdtTxt.getText().toString().trim(), "", dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                        } else {
                            // Same argument list as the FORWARD branch. Only the isForward value
                            // passed to the task differs.
                            new UpdateGtplIOWithNetworkSplicerStep(isForward).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "", "", notesEdtTxt.getText().toString().trim(), "", dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                        }
                    }
                });
                dialog.setCancelButton("NO", null);

                dialog.show();
            }
        }
    }

    /**
     * Submits the WIP reason once both a connection type and a reason are chosen.
     */
    public void checkWIPValidation() {

        if (connectionID.isEmpty())
            Function.showErrorToast(context, "Please Select Connection Type");
        else if (wip_reason_id.isEmpty()) {
            wip_reason_id = "";
            Function.showErrorToast(context, "Please Select WIP Reason");
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Do you want to update this installation order?");
            dialog.setCancelable(false);
            dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismissWithAnimation();
                    // The current IO step is sent along so the server gets the order's present
                    // step.
                    new UpdateIOWithWIPReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, notesEdtTxt.getText().toString().trim(), ioData.getIO_STEP(), wip_reason_id);
                }
            });
            dialog.setCancelButton("NO", null);
            dialog.show();

        }
    }

    /**
     * Loads the order for installationId, fills the form, then starts the dependent lookups. On
     * any failure the main layout is hidden.
     */
    public void getIODetails(String installationId) {

        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> map = new HashMap<>();
                map.put("installationId", installationId);

                MetaRequest request = new MetaRequest(Request.Method.POST, Constant.getCustDetails
                        , new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                rootObject = response.getJSONObject("data");
                                ORDER = rootObject.getJSONObject("order");
                                feasibility = rootObject.getString("feasibility");
                                geoCode = rootObject.getString("geoCode");
                                geoGroup_id = rootObject.getString("geoGroup");
                                // The result is discarded, but the call still throws if
                                // customerBasePlan or its planId object is absent, so the response
                                // needs both or the layout is hidden.
                                rootObject.getJSONObject("customerBasePlan").getJSONObject("planId");

                                // An existing partnerID takes precedence. Otherwise the partner
                                // comes from the order's LCO id.
                                if (!partnerID.isEmpty()) {
                                    getPartner(partnerID);
                                } else {
                                    // no partner id yet, take it from the LCO details of the order
                                    JSONObject node = rootObject.getJSONObject("lcoDetails");

                                    // Also discarded, but lcoDetails must carry a name as well as
                                    // an id, or the same JSONException path runs.
                                    node.getString("name");
                                    String people_id = node.getString("id");

                                    getPartner(people_id);
                                }

                                // A JSON null reads back as JSONObject.NULL, which equals null, so
                                // a null value clears the field. A missing key throws
                                // JSONException, and then the catch hides the whole layout.
                                if (!rootObject.get("customField8").equals(null)) {
                                    upgrdInfo.setText(rootObject.get("customField8").toString());

                                } else {
                                    upgrdInfo.setText(null);
                                }

                                if (!rootObject.get("latitude").equals(null)) {
                                    latEdtTxt.setText(rootObject.get("latitude").toString());
                                } else {
                                    latEdtTxt.setText(null);
                                }

                                if (!rootObject.get("longitude").equals(null)) {
                                    longEdtTxt.setText(rootObject.get("longitude").toString());
                                } else {
                                    longEdtTxt.setText(null);
                                }

                                // These loads run in parallel on the thread pool, so no order of
                                // completion can be relied on. Technology and technical type are
                                // fetched only when an ID is already known.
                                new GetConnectionType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                if (!technologyID.isEmpty()) {
                                    new GetTechnology().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, connectionID);
                                }
                                if (!technicalTypeID.isEmpty()) {
                                    new GetTechnicalType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                // GetPop gets "IO_DATA" when a POP is already chosen and "DATA"
                                // when none is.
                                if (pop_id.isEmpty())
                                    new GetPop("DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else
                                    new GetPop("IO_DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                getAddonPlanList = rootObject.getJSONArray("planDetailList");

                                // Only the first plan's inventory number is kept. An empty plan
                                // list leaves inventoryStr unchanged.
                                if (getAddonPlanList.length() > 0) {
                                    JSONObject node = getAddonPlanList.getJSONObject(0);
                                    inventoryStr = node.getString("inventoryNumber");
                                }

                                mainLayOut.setVisibility(View.VISIBLE);
                            } else {
                                Function.showErrorToast(context, message);
                                mainLayOut.setVisibility(View.GONE);
                            }

                            progressDialog.cancel();
                        } catch (JSONException e) {
                            // The dialog is cancelled on every exit so the screen is not left
                            // blocked.
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                            mainLayOut.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.getMessage());
                        builder.setPositiveButton("OK", null);
                        builder.setCancelable(false);
                        builder.show();
                        mainLayOut.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // Every call sends the session token from gc as the Authorization header.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // 15 * 60 * 1000 = 900000 ms, a 15 minute timeout per attempt, with Volley's
                // default retry count and backoff.
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Function.somethingWrongDialog(context);
        }
    }

    public void getPartner(final String pID) {
        // loads the LCO list for the geo code and picks the partner whose account number is pID
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> map = new HashMap<>();
                // geoCode must already be set. getIODetails reads it from the order before calling
                // this method.
                map.put("id", geoCode);
                map.put("visibilityFlag", "0");

                MetaRequest request = new MetaRequest(Request.Method.POST, Constant.getPartner, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                JSONArray data = response.getJSONArray("data");

                                if (data.length() > 0) {
                                    ArrayList<BaseModel> listData = new ArrayList<>();

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObj = data.getJSONObject(i);
                                        BaseModel bModel = new BaseModel(jsonObj.getString("partnerAccountNumber").trim(), jsonObj.getString("partnerName").trim());
                                        bModel.setMso_id(jsonObj.getString("partnerCode"));
                                        listData.add(bModel);
                                        // Matching uses the raw account number while list entries
                                        // are trimmed. If several rows match, the last one wins.
                                        // If none match, the previous partner fields stay as they
                                        // were.
                                        if (jsonObj.getString("partnerAccountNumber").equals(pID)) {
                                            prtnr_name = jsonObj.getString("partnerName");
                                            partnrt_acc_no = jsonObj.getString("partnerAccountNumber");
                                            partner_code = jsonObj.getString("partnerCode");
                                        }
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, listData);
                                    // A threshold of 1 shows suggestions after the first typed
                                    // character.
                                    lcoAutoCmplt.setThreshold(1);
                                    lcoAutoCmplt.setAdapter(adapter);
                                    if (!prtnr_name.isEmpty()) {
                                        lcoAutoCmplt.setText(prtnr_name);
                                    }

                                    // The LCO detail lookup only runs at the FEASIBILITY step and
                                    // only when a partner account number is known, which may be
                                    // left over from earlier.
                                    if (!partnrt_acc_no.isEmpty() && ioData.getIO_STEP().equals("FEASIBILITY"))
                                        new Get6040LCODetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, partnrt_acc_no);
                                } else {
                                    Function.showErrorToast(context, "No LCO Found.");
                                }

                            } else {
                                Function.showErrorToast(context, message);
                            }
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setPositiveButton("OK", null);
                        builder.setCancelable(false);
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

                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Checks every entered router number against the inventory for this customer with one request
     * per entry. It marks the set complete only when all of them are found.
     */
    public void searchInventory() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Counters start from zero on every search so earlier results cannot complete this
                // one.
                success_count = 0;
                fail_count = 0;
                inventoryCount = 0;
                // Requests are sent only when md_count is 0. Otherwise the dialog stays open,
                // because no response will cancel it.
                if (md_count == 0) {
                    // Slot 0 of both arrays is never read. Entries run from 1 to COUNT, so each
                    // array needs at least COUNT + 1 entries.
                    for (int i = 1; i <= COUNT; i++) {
                        // sub and value are fields overwritten each pass. Each request keeps the
                        // values put into its own map.
                        sub = sub_type_detail[i];
                        value = router_details[i];

                        HashMap<String, String> map = new HashMap<>();
                        map.put("inventoryNumber", value);
                        map.put("inventoryStatus", "Available");
                        map.put("inventorySubType", sub);
                        map.put("customerAccountNumber", ioData.getCUSTOMER_ACCT());

                        Log.e("request", map.toString());

                        MetaRequest request = new MetaRequest(Request.Method.POST, Constant.searchInventory
                                , new JSONObject(map), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {

                                        try {
                                            // optJSONArray gives null when data is missing or not
                                            // an array. The length() call then throws, and the
                                            // inner catch shows the server message.
                                            JSONArray invArr = response.optJSONArray("data");
                                            if (invArr.length() > 0) {
                                                // Responses arrive in any order. Only when the count
                                                // of non-empty answers reaches COUNT is
                                                // inventoryCount set to 1 and the plans rewritten.
                                                success_count = success_count + 1;
                                                if (success_count == COUNT) {
                                                    inventoryCount = 1;

                                                    // Plan i takes router_details[i + 1], so
                                                    // router_details needs more entries than
                                                    // planDetailList. For 2 plans, indexes 1 and 2 are
                                                    // read. An index past the end is caught just below
                                                    // and only shows the message.
                                                    for (int i = 0; i < getAddonPlanList.length(); i++) {
                                                        JSONObject plans = (JSONObject) getAddonPlanList.get(i);
                                                        plans.put("inventoryNumber", router_details[i + 1]);
                                                    }

                                                }
                                            } else {
                                                Function.showErrorToast(context, message);
                                            }
                                        } catch (Exception ex) {
                                            Function.showErrorToast(context, message);
                                        }

                                    } else {
                                        Function.showErrorToast(context, message);
                                    }

                                    // Every request shares one progress dialog, so the first
                                    // response to arrive cancels it while the others may still be
                                    // pending.
                                    progressDialog.cancel();
                                } catch (JSONException e) {
                                    progressDialog.cancel();
                                    Function.showErrorToast(context, e.getMessage());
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
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Authorization", gc.getToken());
                                return headers;
                            }
                        };

                        request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        AppController.getInstance().addToRequestQueue(request);
                    }
                }
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Function.showErrorToast(context, ex.getMessage());
        }
    }
}
