package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.AdapterView;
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
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.MaterialModel;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that updates an IO. It verifies the username, posts the order to the MSO updateOrder
 * endpoint, and on success runs the GTPL engineer-step update and adds notes.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener ,AdapterView.OnItemSelectedListener{
    AppCompatEditText userNameEdtTxt,upgrdInfo,notesEdtTxt,latEdtTxt,longEdtTxt;
    TextView statusText;
    JSONObject rootObject = null, ORDER = null;
    JSONArray getAddonPlanList = null;
    String technicalTypeID = "", technologyID = "", technologyMSOID = "", dp_id = "", leaf_id = "",
            leaf_code = "", partnrt_acc_no = "", prtnr_name = "", connectionID = "",
            connectionTypeName = "", io_step = "", technologyName = "", mso_res_id = "",
            mso_status_id = "",gtplStatuscode = "",gtplRes_ID = "";
    String reasonStr = "";
    String mainFeasibilityID="",mainFeasibilityDesc="";
    String gtplInventoryNo = "";
    String fiber_material_info = "", reason_alias = "";
    IOModel ioData = null;
    ArrayList<MaterialModel> selectedmList;
    Globalclass gc;
    Context context;

    public void UpdateMSOIOWithFeasibility() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // mainObj is the same object as rootObject, not a copy, so every put below also
                // changes rootObject and stays on it for later calls.
                final JSONObject mainObj = rootObject;
                mainObj.put("customField4", "Y");
                // customField7 and customField8 are sent only when feasibility ID is "2". For
                // other IDs any earlier values already on rootObject stay as they were.
                if (mainFeasibilityID.equals("2")) {
                    mainObj.put("customField7", fiber_material_info);
                    mainObj.put("customField8", upgrdInfo.getText().toString().trim());
                }
                mainObj.put("feasibility", mainFeasibilityDesc);

                JSONObject lcoDetails = new JSONObject();
                lcoDetails.put("id",partnrt_acc_no);
                lcoDetails.put("name",prtnr_name);
                mainObj.put("lcoDetails",lcoDetails);

                JSONObject molstatus = new JSONObject();
                molstatus.put("id", mso_status_id);
                molstatus.put("name", statusText.getText().toString().trim());
                // Only gtplRes_ID "9" or "24" marks the module status CLOSED. Every other value,
                // including empty, sends IN_PROGRESS.
                if(gtplRes_ID.equals("9") || gtplRes_ID.equals("24")) {
                    molstatus.put("alias", "CLOSED");
                }else{
                    molstatus.put("alias", "IN_PROGRESS");
                }
                ORDER.put("moduleStatusVO", molstatus);

                JSONObject reason = new JSONObject();
                reason.put("id", mso_res_id);
                reason.put("name",reasonStr);
                reason.put("alias", reason_alias);
                ORDER.put("reason",reason);

                // The notes field is trimmed before the suffix is added. With empty notes this
                // gives " IO Updated From EDGE", and the trim on line 90 removes the leading
                // space.
                final String notes =notesEdtTxt.getText().toString().trim()+" IO Updated From EDGE";
                ORDER.put("reasonOtherText",notes.trim());
                mainObj.put("order", ORDER);
                mainObj.put("passwordChange", "Y");
                // If getAddonPlanList or ORDER is null, the NullPointerException is caught at line
                // 174 and only the generic error dialog is shown.
                if (getAddonPlanList.length() > 0) {
                    mainObj.put("planDetailList", getAddonPlanList);
                    for(int i=0;i<getAddonPlanList.length();i++) {
                        // Builds a pipe-separated list with a trailing pipe. For example, plans
                        // "A1" and "B2" give "A1|B2|", and line 137 trims it to "A1|B2".
                        gtplInventoryNo = gtplInventoryNo + getAddonPlanList.getJSONObject(i).getString("inventoryNumber") + "|";
                    }
                }

                JSONObject passive = new JSONObject();
                passive.put("id", leaf_id);
                passive.put("name",leaf_code);
                mainObj.put("passiveInventoryId",passive);

                JSONObject tech = new JSONObject();
                tech.put("id", technologyMSOID);
                tech.put("name",technologyName);
                mainObj.put("technologyType",tech);

                // getString throws if "customerContactNo" is missing, so the request is never
                // queued.
                mainObj.put("fetchedPassword",rootObject.getString("customerContactNo"));
                mainObj.put("password",rootObject.getString("customerContactNo"));

                // The same two IDs send the typed username as the new userName and
                // subscriberIdentifier. Otherwise the username already in rootObject is echoed
                // back.
                if(gtplRes_ID.equals("9") || gtplRes_ID.equals("24")) {
                    mainObj.put("userNameChange", "Y");
                    mainObj.put("userName",userNameEdtTxt.getText().toString().trim());

                    JSONObject subscriberIdentifier = new JSONObject();
                    subscriberIdentifier.put("id",userNameEdtTxt.getText().toString().trim());
                    subscriberIdentifier.put("name","userName");
                    mainObj.put("subscriberIdentifier",subscriberIdentifier);

                    mainObj.put("fetchedUserName",userNameEdtTxt.getText().toString().trim());
                }else{
                    // get throws JSONException when rootObject has no "userName", and the outer
                    // catch turns that into the generic error dialog.
                    mainObj.put("fetchedUserName",rootObject.get("userName"));
                }
                Function.displayLog("dsfsfdsfdsfsd",mainObj.toString());
                MetaRequest msoRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, mainObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                // The update counts as done only when status is "success" and the
                                // lower-cased message also contains "successfully". A "success"
                                // status without that word still shows the message as an error.
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {
                                    String invenotry = "";
                                    // An empty string is passed through unchanged, because
                                    // substring(0, -1) on it would throw
                                    // StringIndexOutOfBoundsException.
                                    if(gtplInventoryNo.isEmpty()) {
                                        invenotry = gtplInventoryNo;
                                    }else{
                                        invenotry = gtplInventoryNo.substring(0, gtplInventoryNo.length() - 1);
                                    }
                                    // The GTPL update starts only after the MSO update has
                                    // succeeded. Its argument order must match what
                                    // UpdateGtplIOWithEngineerStep reads.
                                    new UpdateGtplIOWithEngineerStep(response.getString("message")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name,mainFeasibilityID,gtplStatuscode,invenotry,gtplRes_ID,notes.trim(),userNameEdtTxt.getText().toString().trim(),dp_id,technicalTypeID,technologyID,latEdtTxt.getText().toString().trim(),longEdtTxt.getText().toString().trim());
                                    addNotes(notes);
                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }
                                // The request and response are logged only when status is
                                // "success", whether or not the message says "successfully".
                                new Function.Insertlog().execute(connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : " + io_step, mainObj.toString(), response.toString());
                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            // The progress dialog is cancelled on every path through the response,
                            // including the JSONException catch, so the screen is never left
                            // blocked.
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
                        new Function.Insertlog().execute(connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : " + io_step, mainObj.toString(), error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        // Both requests send the token from Globalclass unchanged as the
                        // Authorization header.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // The timeout is 15 * 60 * 1000 = 900000 ms with one retry and backoff multiplier
                // 1.0, so a timed-out POST is sent a second time with a doubled timeout of 30
                // minutes.
                msoRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(msoRequest);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    public void verifyUsername(final String username, final String call) {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "Loading...");
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", rootObject.get("serviceInstanceNumber").toString().trim());
                map.put("name", username);
                MetaRequest getRenewPack = new MetaRequest(Constant.verifyUsername, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This matches only a JSON boolean false. A string "false" falls
                            // through to the success branch, and a missing "data" key throws and
                            // is only printed.
                            if(response.get("data").equals(false)){
                                final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("Opssss!!!");
                                alertDialog.setContentText("That username is taken. Try another.");
                                alertDialog.setCancelable(false);
                                alertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The rejected name is cleared so the user has to enter a
                                        // different one before retrying.
                                        userNameEdtTxt.setText("");
                                    }
                                });
                                alertDialog.show();
                            }else{
                                // Only the "CALL" mode continues to the order update. Any other
                                // value just validates the username.
                                if(call.equals("CALL")){
                                    UpdateMSOIOWithFeasibility();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dismiss sits after the try/catch, so it runs even when parsing the
                        // response fails.
                        customProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customProgressDialog.dismiss();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                getRenewPack.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(getRenewPack);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Sends one ItemList entry per selected material, tagged with this IO and the current user. An
     * empty selection still sends an empty ItemList. flag and status are only passed on to
     * InsertEstimatedMaterial.
     */
    public void createJsonStr(String flag, String status) {
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray ItemList = new JSONArray();
            for (int i = 0; i < selectedmList.size(); i++) {
                JSONObject itemDetails = new JSONObject();
                itemDetails.put("IO_ID", ioData.getIO_ID());
                itemDetails.put("ITEM_CODE", selectedmList.get(i).getITEM_CODE());
                itemDetails.put("ITEM_NAME", selectedmList.get(i).getSITE_NAME());
                itemDetails.put("QUANTITY", selectedmList.get(i).getQUANTIT());
                itemDetails.put("IS_SERIALIZE", selectedmList.get(i).getIS_SERIALIZE());
                itemDetails.put("MATERIAL_FOR", selectedmList.get(i).getMATERIAL_FOR());
                itemDetails.put("UOM", selectedmList.get(i).getUNIT());
                itemDetails.put("CREATED_BY", gc.getUserID());
                ItemList.put(itemDetails);
            }
            mainObj.put("ItemList", ItemList);
            InsertEstimatedMaterial insertMaterial = new InsertEstimatedMaterial(flag, status);
            insertMaterial.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same ItemList payload as createJsonStr but hands it to the sales-approval task,
     * which takes no flag or status.
     */
    public void createJsonStrForSales() {
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray ItemList = new JSONArray();
            for (int i = 0; i < selectedmList.size(); i++) {
                JSONObject itemDetails = new JSONObject();
                itemDetails.put("IO_ID", ioData.getIO_ID());
                itemDetails.put("ITEM_CODE", selectedmList.get(i).getITEM_CODE());
                itemDetails.put("ITEM_NAME", selectedmList.get(i).getSITE_NAME());
                itemDetails.put("QUANTITY", selectedmList.get(i).getQUANTIT());
                itemDetails.put("IS_SERIALIZE", selectedmList.get(i).getIS_SERIALIZE());
                itemDetails.put("MATERIAL_FOR", selectedmList.get(i).getMATERIAL_FOR());
                itemDetails.put("UOM", selectedmList.get(i).getUNIT());
                itemDetails.put("CREATED_BY", gc.getUserID());
                ItemList.put(itemDetails);
            }
            mainObj.put("ItemList", ItemList);
            Log.e("dfsfdfsdfdf",mainObj.toString());
            InsertEstimatedMaterialForSalesAppproval objInserServiceDesk = new InsertEstimatedMaterialForSalesAppproval();
            //Calling the AsyncTask
            objInserServiceDesk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
