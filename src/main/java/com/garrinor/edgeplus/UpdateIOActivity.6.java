package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.AdapterView;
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
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Globalclass gc;
    Context context;
    IOModel ioData = null;
    /**
     * Both start null and must be loaded before any update method runs; a put on null throws and
     * falls to the outer catch.
     */
    JSONObject rootObject = null,ORDER = null;
    AppCompatEditText notesEdtTxt,latEdtTxt,longEdtTxt; TextView mainIOStatusText;
    /**
     * Empty defaults mean an id never loaded is sent as "" rather than omitted or null.
     */
    String technologyName="",technicalTypeID="",technologyID="",technologyMSOID="",dp_id="",
            leaf_id="", partnrt_acc_no="", prtnr_name="", connectionID="", connectionTypeName="",
            io_step="",parent_exe_msoID="",parentTeamMSOID="",mso_res_id="",mso_status_id="",
            gtplStatuscode="",gtplRes_ID="",reasonStr="",leaf_code="",splicer_mso_id="", splicer_mso_teamID="", eng_msoID="", eng_teamMSO_ID="";

    /**
     * Builds the update by editing rootObject and ORDER in place, so keys set by an earlier call
     * on this screen stay in the payload unless overwritten here.
     */
    public void UpdateMSOIO() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog=new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);progressDialog.setCancelable(false);
                progressDialog.show();

                rootObject.put("customField4", "Y");

                JSONObject lcoObj = new JSONObject();

                lcoObj.put("id", partnrt_acc_no);
                lcoObj.put("name", prtnr_name);

                rootObject.put("lcoDetails", lcoObj);

                if (latEdtTxt.getText().toString().trim().equals("") && latEdtTxt.getText().toString().trim().equals(null)){
                    rootObject.put("latitude", rootObject.get("latitude"));
                }else{
                    rootObject.put("latitude", latEdtTxt.getText().toString().trim());
                }
                if (longEdtTxt.getText().toString().trim().equals("") && longEdtTxt.getText().toString().trim().equals(null)){
                    rootObject.put("longitude", rootObject.get("longitude"));
                }else{
                    rootObject.put("longitude", longEdtTxt.getText().toString().trim());
                }

                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("feasibility", "");

                JSONObject reasonObj = new JSONObject();

                reasonObj.put("id", "81");
                reasonObj.put("name", "In-Progress");

                ORDER.put("reason", reasonObj);

                // An empty note gives " IO Updated From EDGE", trimmed to "IO Updated From EDGE"
                // for the payload; "cable laid" gives "cable laid IO Updated From EDGE". addNotes
                // gets the untrimmed string.
                final String notes = notesEdtTxt.getText().toString().trim() + " IO Updated From EDGE";

                ORDER.put("reasonOtherText", notes.trim());

                // Only level "1" users reassign within the hierarchy; for other levels ORDER keeps
                // whatever assignment it already carried.
                if (gc.getLevel().equals("1")) {

                    JSONObject assignedToObj = new JSONObject();
                    assignedToObj.put("id", parent_exe_msoID);
                    ORDER.put("assignedTo", assignedToObj);

                    JSONObject assignedTo = new JSONObject();
                    assignedTo.put("id", parentTeamMSOID);
                    ORDER.put("assignedToGroup", assignedTo);

                    JSONObject nxtAssignObj = new JSONObject();
                    nxtAssignObj.put("id", "3");
                    nxtAssignObj.put("alias","SEND_WITHIN_HIERARCHY");
                    ORDER.put("nextAssignement", nxtAssignObj);
                }

                rootObject.put("order", ORDER);

                // get throws when userNameChange is absent, so in the FEASIBILITY step rootObject
                // must already carry that key.
                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("userNameChange", rootObject.get("userNameChange"));

                rootObject.put("passwordChange", "Y");

                JSONObject piObj = new JSONObject();

                piObj.put("id", leaf_id);
                piObj.put("name", leaf_code);

                rootObject.put("passiveInventoryId", piObj);

                JSONObject technologyTypeObj = new JSONObject();

                technologyTypeObj.put("id", technologyMSOID);
                technologyTypeObj.put("name", technologyName);

                rootObject.put("technologyType", technologyTypeObj);

                // getString and get throw JSONException when customerContactNo or userName is
                // absent, so rootObject must already hold both; the outer catch then shows the
                // generic error dialog and nothing is sent.
                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));

                Function.displayLog("dsfsfdsfdsfsd",rootObject.toString());

                MetaRequest jsObjRequestConnMSO = new MetaRequest(Request.Method.POST,
                        Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Success needs both status "success" and a message containing
                            // "successfully" in any case, e.g. "Order Updated Successfully"; a
                            // success status with any other message only shows that message. A
                            // missing key throws JSONException, handled below.
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {

                                    createJsonStr(response.getString("message"), "");

                                    addNotes(notes);

                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }

                                // The request/response log is written for either success-status
                                // outcome, but not when the status is anything else.
                                new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});

                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            // Reached on every path except a JSONException, which cancels the
                            // dialog itself.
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

                        new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), error.getMessage()});
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        // The token is fetched each time Volley asks for headers, so a token
                        // refreshed before dispatch is used.
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                //Adding request to the queue
                jsObjRequestConnMSO.setRetryPolicy(new DefaultRetryPolicy(900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // With the policy above, each attempt waits 900000 ms (15 minutes); Volley's
                // default of one retry with multiplier 1 doubles the timeout, so the retry may
                // wait 30 minutes.
                AppController.getInstance().addToRequestQueue(jsObjRequestConnMSO);

            } else {
                // Offline, nothing is sent and rootObject and ORDER are left unchanged.
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    /**
     * Closes the order with feasibility "N": only status, reason, notes and password fields are
     * set, and location, partner and assignment keys are left as rootObject already holds them.
     * The network update runs only after the MSO call reports success.
     */
    public void UpdateMSOIOWithFeasibilityNO() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog=new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);progressDialog.setCancelable(false);
                progressDialog.show();

                rootObject.put("feasibility", "N");
                JSONObject MSOstatusObj = new JSONObject();

                MSOstatusObj.put("id", mso_status_id);
                // The status name is taken from the text shown on screen, paired with
                // mso_status_id.
                MSOstatusObj.put("name", mainIOStatusText.getText().toString().trim());
                MSOstatusObj.put("alias","CLOSED");

                ORDER.put("moduleStatusVO", MSOstatusObj);

                JSONObject reasonObj = new JSONObject();
                reasonObj.put("id", mso_res_id);
                reasonObj.put("name", reasonStr);

                ORDER.put("reason", reasonObj);

                final String notes = notesEdtTxt.getText().toString().trim() + " IO Updated From EDGE";
                ORDER.put("reasonOtherText", notes.trim());

                rootObject.put("order", ORDER);

                rootObject.put("passwordChange", "Y");

                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));

                Function.displayLog("dsfsfdsfdsfsd",rootObject.toString());

                MetaRequest jsObjRequestConnMSO = new MetaRequest(Request.Method.POST,
                        Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {

                                    // This array is positional and its order must match what the
                                    // task reads; it takes the raw notes text, while the MSO
                                    // payload got the " IO Updated From EDGE" suffix. The task and
                                    // addNotes are not sequenced with each other.
                                    new UpdateNetworkGtplIOWithNO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{(ioData.getIO_ID()), connectionID, "", "", "3", gtplStatuscode, "",
                                                    gtplRes_ID, notesEdtTxt.getText().toString().trim(), "", "", "", technologyID,"CLOSED"});


                                    addNotes(notes);

                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }

                                new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});

                            } else {
                                Function.errorDialog(context, response.getString("message"));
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
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), error.getMessage()});
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                //Adding request to the queue
                jsObjRequestConnMSO.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsObjRequestConnMSO);

            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    //UPDATE MSO IO
    public void UpdateMSOIOWithCablerStep(final String isForword) {
        // isForword decides whether the order is reassigned to the next role; on success, the same
        // value goes on to UpdateGtplIOWithCablerStep with the server message.
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog=new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);progressDialog.setCancelable(false);
                progressDialog.show();

                rootObject.put("customField4", "Y");
                JSONObject partnetObj = new JSONObject();
                partnetObj.put("id", partnrt_acc_no);
                partnetObj.put("name", prtnr_name);
                rootObject.put("lcoDetails", partnetObj);

                if (latEdtTxt.getText().toString().trim().equals("") && latEdtTxt.getText().toString().trim().equals(null)){
                    rootObject.put("latitude", rootObject.get("latitude"));
                }else{
                    rootObject.put("latitude", latEdtTxt.getText().toString().trim());
                }
                if (longEdtTxt.getText().toString().trim().equals("") && longEdtTxt.getText().toString().trim().equals(null)){
                    rootObject.put("longitude", rootObject.get("longitude"));
                }else{
                    rootObject.put("longitude", longEdtTxt.getText().toString().trim());
                }

                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("feasibility", "");

                JSONObject otherObj = new JSONObject();
                otherObj.put("id", "81");
                otherObj.put("name", "In-Progress");
                ORDER.put("reason", otherObj);

                final String notes = notesEdtTxt.getText().toString().trim() + " IO Updated From EDGE";
                ORDER.put("reasonOtherText", notes.trim());

                // Only the exact string "FORWARD" adds assignment data; any other value leaves
                // ORDER's assignment keys untouched.
                if (isForword.equals("FORWARD")){
                    JSONObject assignedToObj = new JSONObject();
                    String id = "";

                    // CABLER forwards to the engineer when the technology type is "1" or "2",
                    // otherwise to the splicer; SPLICER always forwards to the engineer. Any other
                    // step sends only nextAssignement, leaving ORDER's existing assignedTo keys as
                    // they were.
                    if (io_step.equals("CABLER")) {

                        // A null technology type throws here and ends in the generic error dialog
                        // from the outer catch.
                        if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2"))
                            id = eng_msoID;
                        else
                            id = splicer_mso_id;

                        assignedToObj.put("id", id);
                        ORDER.put("assignedTo", assignedToObj);

                        JSONObject assignedTo = new JSONObject();
                        if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2"))
                            id = eng_teamMSO_ID;
                        else
                            id = splicer_mso_teamID;

                        assignedTo.put("id", id);
                        ORDER.put("assignedToGroup", assignedTo);

                    }else if (io_step.equals("SPLICER")){

                        id = eng_msoID;

                        assignedToObj.put("id", id);
                        ORDER.put("assignedTo", assignedToObj);

                        JSONObject assignedTo = new JSONObject();
                        id = eng_teamMSO_ID;

                        assignedTo.put("id", id);
                        ORDER.put("assignedToGroup", assignedTo);
                    }

                    JSONObject nxtAssignObj = new JSONObject();
                    nxtAssignObj.put("id", "3");
                    nxtAssignObj.put("alias", "SEND_WITHIN_HIERARCHY");
                    ORDER.put("nextAssignement", nxtAssignObj);
                }

                rootObject.put("order", ORDER);

                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("userNameChange", rootObject.get("userNameChange"));

                rootObject.put("passwordChange", "Y");

                JSONObject piObj = new JSONObject();
                piObj.put("id", leaf_id);
                piObj.put("name", leaf_code);
                rootObject.put("passiveInventoryId", piObj);

                JSONObject technologyTypeObj = new JSONObject();
                technologyTypeObj.put("id", technologyMSOID);
                technologyTypeObj.put("name", technologyName);

                rootObject.put("technologyType", technologyTypeObj);

                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));

                Function.displayLog("dsfsfdsfdsfsd",rootObject.toString());

                MetaRequest jsObjRequestConnMSO = new MetaRequest(Request.Method.POST,
                        Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {

                                    // The lat/long and other arguments are read when the response
                                    // arrives, not when the payload was built, so edits made while
                                    // the request was in flight go to this step but not to the MSO
                                    // update; the array is positional and its order must match
                                    // what the task reads.
                                    new UpdateGtplIOWithCablerStep(response.getString("message"), isForword).executeOnExecutor
                                            (AsyncTask.THREAD_POOL_EXECUTOR, new String[]{gc.getUserID(),(ioData.getIO_ID()),connectionID,partnrt_acc_no,
                                                    prtnr_name, "",ioData.getIO_STATUS(),"","", notes.trim(), "", dp_id,
                                                    technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(),longEdtTxt.getText().toString().trim()});

                                    addNotes(notes);

                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }

                                new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});

                            } else {
                                Function.errorDialog(context, response.getString("message"));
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
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), error.getMessage()});
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                //Adding request to the queue
                jsObjRequestConnMSO.setRetryPolicy(new DefaultRetryPolicy(900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsObjRequestConnMSO);

            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

}
