package com.garrinor.edgeplus;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state for the installation order being edited: the order loaded from the server
 * (rootObject, ORDER) plus the user's form choices, which updateInstalltionOrder merges into one
 * update request. material_list is static, so it is shared by every instance of this activity and
 * is cleared explicitly after an update.
 */
public class InstallationOrderActivity extends MenuActivity {

    Globalclass gc;

    Spinner statusSpn, StatusreasonSpn, selectTyp_spn;
    AutoCompleteTextView lcoSpn, popSpn, subpopSpn, dpSpn;
    EditText otherReason, LatitudeEdt, LongitudeEdt, upgrdinfo_edtText, username, password, userleafcode;
    Spinner feasibilitySpn, technologyTypeSpn, materialSpn, materialSpinner;
    LinearLayout LIst_layout, mainLayout, otherlayout, MaterialLayout, dpPopLayput;
    CardView selectCardview;
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    JSONArray materialArray;
    AppCompatEditText mobileNoedt;
    TextView count_text;
    CardView cardMaterial;
    RelativeLayout cartLayout;
    Context context;
    String STATUS_IDNEW = "", STATUS_NAME = "", reasonname = "";
    String newreasnId;
    String technologyType_ID, technologyType_Name, technologyType_Alias;

    ListView listview;
    String i_id = "", statusid = "", partnrt_acc_no = "", prtnr_name = "", io_str = "";
    String custUnit = "";

    String vendor_emp_name = "";
    String feasibility_str = "";
    JSONObject rootObject = null, ORDER = null;
    JSONArray statusArray, statusReasonArray;

    int planListcount = 0;
    JSONArray planDetailList = null;

    int md_count = 0;
    int COUNT = 0;

    int success_count = 0;
    int fail_count = 0;
    int finalCount = 0;
    JSONArray getPlanDetailList = null;

    List<String> emp_vndr_list;
    String pop_id = "", subpop_id = "", dp_id = "";

    String leaf_id, leaf_code, user_leaf_code;
    String fed_type = "", Material_selection_type = "";

    String material_name = "";
    int finalcount = 0;
    String IO_MSG = "";

    /**
     * Builds the update payload and POSTs it to Constant.updateOrder. rootObject, ORDER and
     * getPlanDetailList must already be loaded. If any is null, the NullPointerException is not
     * caught by the inner JSONException handler, so it reaches the outer catch and only the
     * generic "Something went wrong" toast is shown.
     */
    public void updateInstalltionOrder() {
        try {

            // When offline, nothing is built or sent; the user only sees a toast.
            if (Function.isOnline(context)) {
                final CustomProgressDialog customProgressDialog;
                customProgressDialog = new CustomProgressDialog(context, "Loading...");
                customProgressDialog.setIndeterminate(true);
                // Not cancelable, so the user cannot work on the form while the request is in
                // flight. Every response and error path below cancels it.
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();

                JSONObject jsonObjectUpdateIO = new JSONObject();

                // A JSONException here is only printed. The request below is still sent with
                // whatever fields were put before the failing line.
                try {

                    // Most fields are copied unchanged from the loaded order. JSONObject.get
                    // throws JSONException when a key is absent, so every key read here must exist
                    // in the server response.
                    jsonObjectUpdateIO.put("installationId", rootObject.get("installationId"));
                    jsonObjectUpdateIO.put("installationOrderId", rootObject.get("installationOrderId"));
                    jsonObjectUpdateIO.put("cafId", rootObject.get("cafId"));
                    jsonObjectUpdateIO.put("cafRefOrderId", rootObject.get("cafRefOrderId"));
                    jsonObjectUpdateIO.put("customerAccountId", rootObject.get("customerAccountId"));
                    jsonObjectUpdateIO.put("appointmentDateTime", rootObject.get("appointmentDateTime"));
                    jsonObjectUpdateIO.put("appointmentIsChanged", rootObject.get("appointmentIsChanged"));
                    jsonObjectUpdateIO.put("source", rootObject.get("source"));
                    jsonObjectUpdateIO.put("customField1", rootObject.get("customField1"));

                    jsonObjectUpdateIO.put("customField2", rootObject.get("customField2"));

                    jsonObjectUpdateIO.put("customField3", rootObject.get("customField3"));

                    // "Select" means no feasibility was chosen, so the stored customField4 is
                    // kept. "No" maps to "N", and any other choice maps to "Y".
                    if (feasibility_str.equals("Select"))
                        jsonObjectUpdateIO.put("customField4", rootObject.get("customField4"));
                    else if (feasibility_str.equals("No")) jsonObjectUpdateIO.put("customField4", "N");
                    else jsonObjectUpdateIO.put("customField4", "Y");

                    jsonObjectUpdateIO.put("customField5", rootObject.get("customField5"));

                    jsonObjectUpdateIO.put("customField6", rootObject.get("customField6"));

                    // An empty material_name keeps the stored customField7.
                    if (!material_name.equals(""))
                        jsonObjectUpdateIO.put("customField7", material_name);
                    else
                        jsonObjectUpdateIO.put("customField7", rootObject.get("customField7"));

                    // The trimmed upgrade text wins. A blank field keeps the stored customField8.
                    if (!upgrdinfo_edtText.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("customField8", upgrdinfo_edtText.getText().toString().trim());
                    else jsonObjectUpdateIO.put("customField8", rootObject.get("customField8"));
                    jsonObjectUpdateIO.put("customField9", rootObject.get("customField9"));
                    jsonObjectUpdateIO.put("customField10", rootObject.get("customField10"));
                    JSONObject jsonPartner = new JSONObject();
                    jsonPartner.put("id", partnrt_acc_no);
                    jsonPartner.put("name", prtnr_name);
                    jsonObjectUpdateIO.put("lcoDetails", jsonPartner);

                    // A non-blank latitude is sent as the trimmed string. For a blank field,
                    // trim() returns "" and String.equals(null) is false, so the last branch runs
                    // and an empty string is sent.
                    if (!LatitudeEdt.getText().toString().trim().equals("")) {
                        jsonObjectUpdateIO.put("latitude", LatitudeEdt.getText().toString().trim());
                    } else if (LatitudeEdt.getText().toString().trim().equals(null)) {
                        jsonObjectUpdateIO.put("latitude", rootObject.get("latitude"));
                    } else {
                        jsonObjectUpdateIO.put("latitude", LatitudeEdt.getText().toString().trim());
                    }

                    // Same rule as latitude: a blank field sends an empty string.
                    if (!LongitudeEdt.getText().toString().trim().equals("")) {
                        jsonObjectUpdateIO.put("longitude", LongitudeEdt.getText().toString().trim());
                    } else if (LongitudeEdt.getText().toString().trim().equals(null)) {
                        jsonObjectUpdateIO.put("longitude", rootObject.get("longitude"));
                    } else {
                        jsonObjectUpdateIO.put("longitude", LongitudeEdt.getText().toString().trim());
                    }
                    jsonObjectUpdateIO.put("customerOwned", rootObject.get("customerOwned"));
                    // Unlike customField4, this field carries the spinner text itself, or "" when
                    // nothing was chosen.
                    if (feasibility_str.equals("Select"))
                        jsonObjectUpdateIO.put("feasibility", "");
                    else if (feasibility_str.equals("No")) jsonObjectUpdateIO.put("feasibility", feasibility_str);
                    else jsonObjectUpdateIO.put("feasibility", feasibility_str);
                    jsonObjectUpdateIO.put("workOrderStatus", rootObject.get("workOrderStatus"));
                    jsonObjectUpdateIO.put("workOrderAssignDate", rootObject.get("workOrderAssignDate"));
                    jsonObjectUpdateIO.put("workOrderEndDate", rootObject.get("workOrderEndDate"));
                    jsonObjectUpdateIO.put("customerFirstName", rootObject.get("customerFirstName"));
                    jsonObjectUpdateIO.put("customerLastName", rootObject.get("customerLastName"));
                    jsonObjectUpdateIO.put("installationAddress", rootObject.get("installationAddress"));
                    jsonObjectUpdateIO.put("customerContactNo", rootObject.get("customerContactNo"));
                    jsonObjectUpdateIO.put("ownerGroup", rootObject.get("ownerGroup"));
                    jsonObjectUpdateIO.put("assignTo", rootObject.get("assignTo"));
                    // The single empty array ar is reused for the planDetailList fallback and for
                    // both orderHistoryList entries. getPlanDetailList must not be null or
                    // length() throws.
                    JSONArray ar = new JSONArray();
                    if (getPlanDetailList.length() > 0)
                        jsonObjectUpdateIO.put("planDetailList", getPlanDetailList);
                    else jsonObjectUpdateIO.put("planDetailList", ar);
                    jsonObjectUpdateIO.put("orderHistoryList", ar);
                    JSONObject jsonOrder = new JSONObject();

                    // ORDER must contain the nested objects assignedTo, assignedToGroup, topicVO
                    // and topicVO.wfModule. getJSONObject throws if any of them is missing or is
                    // not an object.
                    jsonOrder.put("orderId", ORDER.get("orderId"));
                    jsonOrder.put("legalEnityId", ORDER.get("legalEnityId"));
                    JSONObject jsonassignedTo = new JSONObject();
                    JSONObject assignedTo = ORDER.getJSONObject("assignedTo");
                    jsonassignedTo.put("id", assignedTo.get("id"));
                    jsonassignedTo.put("name", assignedTo.get("name"));
                    jsonOrder.put("assignedTo", jsonassignedTo);
                    JSONObject jsonAssignTogrp = new JSONObject();
                    JSONObject assignToGroup = ORDER.getJSONObject("assignedToGroup");
                    jsonAssignTogrp.put("id", assignToGroup.get("id"));
                    jsonAssignTogrp.put("name", assignToGroup.get("name"));
                    jsonOrder.put("assignedToGroup", jsonAssignTogrp);
                    jsonOrder.put("createdByUser", ORDER.get("createdByUser"));
                    jsonOrder.put("createdDate", ORDER.get("createdDate"));
                    jsonOrder.put("action", ORDER.get("action"));
                    jsonOrder.put("currentAssignmentLevel", ORDER.get("currentAssignmentLevel"));
                    jsonOrder.put("orderHistoryList", ar);
                    JSONObject jsontopicVO = new JSONObject();
                    JSONObject topicVO = ORDER.getJSONObject("topicVO");
                    jsontopicVO.put("topicId", topicVO.get("topicId"));
                    jsontopicVO.put("name", topicVO.getString("name"));
                    JSONObject wfModule = new JSONObject();
                    wfModule.put("id", topicVO.getJSONObject("wfModule").get("id"));
                    jsontopicVO.put("wfModule", wfModule);
                    jsonOrder.put("topicVO", jsontopicVO);
                    jsonOrder.put("wfHierarchyId", ORDER.get("wfHierarchyId"));
                    JSONObject StatusVO = new JSONObject();
                    // A status matches by name or by id, tested in the order 22, 24, 25, so the
                    // first hit wins. For example, STATUS_NAME "Complete" with STATUS_IDNEW "22"
                    // is sent as In-Progress. If nothing matches, moduleStatusVO is left out.
                    if (STATUS_NAME.equals("In-Progress") || STATUS_IDNEW.equals("22")) {
                        StatusVO.put("id", "22");
                        StatusVO.put("name", "In-Progress");
                        StatusVO.put("alias", "IN_PROGRESS");
                        jsonOrder.put("moduleStatusVO", StatusVO);
                    } else if (STATUS_NAME.equals("Complete") || STATUS_IDNEW.equals("24")) {
                        StatusVO.put("id", "24");
                        StatusVO.put("name", "Complete");
                        StatusVO.put("alias", "COMPLETE");
                        jsonOrder.put("moduleStatusVO", StatusVO);
                    } else if (STATUS_NAME.equals("Closed") || STATUS_IDNEW.equals("25")) {
                        StatusVO.put("id", "25");
                        StatusVO.put("name", "Closed");
                        StatusVO.put("alias", "CLOSED");
                        jsonOrder.put("moduleStatusVO", StatusVO);
                    }


                    JSONObject jsonreason = new JSONObject();

                    // With no feasibility chosen, a reason is sent only when an entry in
                    // workflowReasonList has reason text equal to reasonname. A later match
                    // overwrites an earlier one, and with no match the "reason" key is omitted.
                    if (feasibility_str.equals("Select")) {
                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject actor = statusReasonArray.getJSONObject(i);
                            if (reasonname.equals(actor.getString("reason"))) {
                                jsonreason.put("id", actor.getString("reasonId"));
                                jsonreason.put("name", actor.getString("reason"));
                                jsonreason.put("alias", actor.getString("reasonAlias"));
                                jsonOrder.put("reason", jsonreason);
                            }
                        }
                    } else {
                        // Here the reason is always sent, using newreasnId and reasonname; the
                        // alias is added only when an entry matches by name or id. newreasnId must
                        // be non-null whenever an entry's name differs from reasonname, otherwise
                        // equals throws.
                        jsonreason.put("id", newreasnId);
                        jsonreason.put("name", reasonname);
                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject actor = statusReasonArray.getJSONObject(i);
                            if (reasonname.equals(actor.getString("reason"))
                                    || newreasnId.equals(actor.getString("reasonId")))
                                jsonreason.put("alias", actor.getString("reasonAlias"));
                        }
                        jsonOrder.put("reason", jsonreason);
                    }
                    // Blank other text keeps the reasonOtherText already stored on the order.
                    if (otherReason.getText().toString().trim().equals(""))
                        jsonOrder.put("reasonOtherText", ORDER.get("reasonOtherText"));
                    else jsonOrder.put("reasonOtherText", otherReason.getText().toString().trim());
                    jsonOrder.put("msoSchedular", ORDER.get("msoSchedular"));

                    jsonObjectUpdateIO.put("order", jsonOrder);


                    jsonObjectUpdateIO.put("customerAccNo", rootObject.get("customerAccNo"));
                    JSONObject jsonCustomerBasePlan = new JSONObject();
                    // customerBasePlan must contain planId and addOnType objects; the remaining
                    // plan fields are copied as they are.
                    JSONObject customerBasePlan = rootObject.getJSONObject("customerBasePlan");

                    JSONObject jsonPlanId = new JSONObject();
                    JSONObject planId = customerBasePlan.getJSONObject("planId");
                    jsonPlanId.put("id", planId.get("id"));
                    jsonPlanId.put("name", planId.get("name"));

                    jsonCustomerBasePlan.put("planId", jsonPlanId);

                    JSONObject jsonAddOnType = new JSONObject();
                    JSONObject addOnType = customerBasePlan.getJSONObject("addOnType");
                    jsonAddOnType.put("id", addOnType.get("id"));
                    jsonAddOnType.put("name", addOnType.get("name"));
                    jsonAddOnType.put("alias", addOnType.get("alias"));
                    jsonCustomerBasePlan.put("addOnType", jsonAddOnType);
                    jsonCustomerBasePlan.put("addOnSubType", customerBasePlan.get("addOnSubType"));
                    jsonCustomerBasePlan.put("id", customerBasePlan.get("id"));
                    jsonCustomerBasePlan.put("inventoryNumber", customerBasePlan.get("inventoryNumber"));
                    jsonCustomerBasePlan.put("cafId", customerBasePlan.get("cafId"));
                    jsonCustomerBasePlan.put("orderId", customerBasePlan.get("orderId"));
                    jsonCustomerBasePlan.put("visibilityFlag", customerBasePlan.get("visibilityFlag"));
                    jsonCustomerBasePlan.put("createdBy", customerBasePlan.get("createdBy"));
                    jsonCustomerBasePlan.put("createdDate", customerBasePlan.get("createdDate"));
                    jsonCustomerBasePlan.put("lastModifiedBy", customerBasePlan.get("lastModifiedBy"));
                    jsonCustomerBasePlan.put("lastModifiedDate", customerBasePlan.get("lastModifiedDate"));
                    jsonCustomerBasePlan.put("customerOwnInventory", customerBasePlan.get("customerOwnInventory"));
                    jsonCustomerBasePlan.put("serialNumber", customerBasePlan.get("serialNumber"));
                    jsonCustomerBasePlan.put("basePrice", customerBasePlan.get("basePrice"));
                    jsonObjectUpdateIO.put("customerBasePlan", jsonCustomerBasePlan);
                    // A blank username keeps the stored userNameChange, userName and
                    // subscriberIdentifier. A typed username sets userNameChange to "Y".
                    if (username.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("userNameChange", rootObject.get("userNameChange"));
                    else jsonObjectUpdateIO.put("userNameChange", "Y");
                    // passwordChange is always "Y", and the password text is sent untrimmed even
                    // when it is empty.
                    jsonObjectUpdateIO.put("passwordChange", "Y");
                    if (username.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("userName", rootObject.get("userName"));
                    else jsonObjectUpdateIO.put("userName", username.getText().toString().trim());
                    jsonObjectUpdateIO.put("serviceInstanceNumber", rootObject.get("serviceInstanceNumber"));
                    jsonObjectUpdateIO.put("password", password.getText().toString());
                    if (username.getText().toString().trim().equals("")) {
                        jsonObjectUpdateIO.put("subscriberIdentifier", rootObject.get("subscriberIdentifier"));
                    } else {
                        JSONObject jsonsubIdentifier = new JSONObject();
                        // The id uses the untrimmed text while userName uses the trimmed text. For
                        // example, " abc " is sent as userName "abc" and id " abc ".
                        jsonsubIdentifier.put("id", username.getText().toString());
                        jsonsubIdentifier.put("name", "userName");
                        jsonObjectUpdateIO.put("subscriberIdentifier", jsonsubIdentifier);
                    }
                    // A non-blank leaf code field sends the leaf_id and leaf_code fields rather
                    // than the typed text. A blank field keeps the stored passiveInventoryId.
                    if (userleafcode.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("passiveInventoryId", rootObject.get("passiveInventoryId"));
                    else {
                        JSONObject jsonpassiveInventoryId = new JSONObject();
                        jsonpassiveInventoryId.put("id", leaf_id);
                        jsonpassiveInventoryId.put("name", leaf_code);

                        jsonObjectUpdateIO.put("passiveInventoryId", jsonpassiveInventoryId);
                    }
                    jsonObjectUpdateIO.put("technicalType", rootObject.get("technicalType"));
                    jsonObjectUpdateIO.put("geoCode", rootObject.get("geoCode"));
                    jsonObjectUpdateIO.put("geoGroup", rootObject.get("geoGroup"));
                    jsonObjectUpdateIO.put("discountedAmount", rootObject.get("discountedAmount"));
                    jsonObjectUpdateIO.put("isOnline", rootObject.get("isOnline"));
                    // Always built from the technology fields. On Android, JSONObject.put with a
                    // null value removes the key, so a null id, name or alias is simply absent
                    // from the payload.
                    JSONObject jsontechnologyType = new JSONObject();
                    jsontechnologyType.put("id", technologyType_ID);
                    jsontechnologyType.put("name", technologyType_Name);
                    jsontechnologyType.put("alias", technologyType_Alias);
                    jsonObjectUpdateIO.put("technologyType", jsontechnologyType);

                    jsonObjectUpdateIO.put("autoClosure", rootObject.get("autoClosure"));
                    jsonObjectUpdateIO.put("fetchedPassword", password.getText().toString());
                    if (username.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("fetchedUserName", rootObject.get("userName"));
                    else jsonObjectUpdateIO.put("fetchedUserName", username.getText().toString());
                    // passwords are masked before the request is written to logcat and the insert log
                    JSONObject logObject = new JSONObject(jsonObjectUpdateIO.toString());
                    // The copy is parsed from a string so that masking changes only the logged
                    // copy; the outgoing request keeps the real passwords.
                    logObject.put("password", "****");
                    logObject.put("fetchedPassword", "****");
                    // Strips every backslash, including the ones org.json writes before slashes,
                    // so "a\/b" is logged as "a/b". io_str is the masked text that every callback
                    // below writes to the insert log.
                    String logStr = logObject.toString().replaceAll("\\\\", "");
                    io_str = logStr;
                    Log.e("IO_ERROR", logStr);
                    Log.d("Update IO Request", logStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sent even if building the payload stopped early on a JSONException.
                MetaRequest metaRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, jsonObjectUpdateIO, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            IO_MSG = response.getString("message");
                            String status = response.getString("status");
                            // Only status "success" counts as an accepted update. The contains
                            // test then recognises any message with "successfully" in any letter
                            // case, such as "Order Updated Successfully".
                            if (status.equals("success")) {
                                if (IO_MSG.equals("Installation Order updated successfully.") || IO_MSG.toLowerCase().contains("successfully") || IO_MSG.toLowerCase().equals("installation order updated successfully.")) {
                                    // Runs for every recognised success, before materials are
                                    // handled.
                                    assignToGroup(i_id);
                                    // With materials in the list, passmaterialDetail starts with
                                    // the item at index finalcount. This branch shows no dialog
                                    // and resets nothing.
                                    if (material_list.size() > 0) {
                                        passmaterialDetail(material_list.get(finalcount));
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(IO_MSG);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Tapping Ok clears all per-order state and hides
                                                // the form, so the next order starts empty.
                                                // material_list is cleared here because it is
                                                // static.
                                                listview.setAdapter(null);
                                                otherReason.setText("");
                                                lcoSpn.setAdapter(null);
                                                feasibilitySpn.setAdapter(null);
                                                statusSpn.setAdapter(null);
                                                StatusreasonSpn.setAdapter(null);
                                                technologyTypeSpn.setAdapter(null);
                                                materialSpn.setAdapter(null);
                                                upgrdinfo_edtText.setText("");
                                                popSpn.setAdapter(null);
                                                subpopSpn.setAdapter(null);
                                                dpSpn.setAdapter(null);
                                                materialArray = null;
                                                statusArray = null;
                                                statusReasonArray = null;
                                                dpPopLayput.setVisibility(View.GONE);
                                                MaterialLayout.setVisibility(View.GONE);
                                                getPlanDetailList = null;
                                                planDetailList = null;
                                                rootObject = null;
                                                ORDER = null;
                                                planListcount = 0;
                                                md_count = 0;
                                                COUNT = 0;
                                                success_count = 0;
                                                fail_count = 0;
                                                finalCount = 0;
                                                STATUS_IDNEW = "";
                                                statusid = "";
                                                reasonname = "";
                                                STATUS_NAME = "";
                                                LIst_layout.setVisibility(View.GONE);
                                                mainLayout.setVisibility(View.GONE);
                                                otherlayout.setVisibility(View.GONE);
                                                mobileNoedt.setText("");
                                                dp_id = "";
                                                subpop_id = "";
                                                pop_id = "";
                                                user_leaf_code = "";
                                                leaf_code = "";
                                                leaf_id = "";
                                                cardMaterial.setVisibility(View.GONE);
                                                cartLayout.setVisibility(View.GONE);
                                                count_text.setText("0");
                                                materialSpinner.setAdapter(null);
                                                material_list.clear();

                                                selectCardview.setVisibility(View.GONE);
                                                fed_type = "";
                                                Material_selection_type = "";
                                                selectTyp_spn.setAdapter(null);
                                                emp_vndr_list = null;
                                                custUnit = "";
                                                vendor_emp_name = "";
                                                i_id = "";
                                            }
                                        });
                                        builder.show();
                                    }
                                    // Notes are added only when the other-reason text is
                                    // non-blank. This check runs right after the dialog is shown,
                                    // before Ok clears otherReason.
                                    if (otherReason.getText().toString().trim().isEmpty()) {
                                    } else {
                                        addNotes();
                                    }
                                } else {
                                    // A success status with an unrecognised message is still shown
                                    // and resets the form exactly like a recognised success.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(IO_MSG);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            listview.setAdapter(null);
                                            otherReason.setText("");
                                            lcoSpn.setAdapter(null);
                                            feasibilitySpn.setAdapter(null);
                                            statusSpn.setAdapter(null);
                                            StatusreasonSpn.setAdapter(null);
                                            technologyTypeSpn.setAdapter(null);
                                            materialSpn.setAdapter(null);
                                            upgrdinfo_edtText.setText("");
                                            popSpn.setAdapter(null);
                                            subpopSpn.setAdapter(null);
                                            dpSpn.setAdapter(null);
                                            materialArray = null;
                                            statusArray = null;
                                            statusReasonArray = null;
                                            dpPopLayput.setVisibility(View.GONE);
                                            MaterialLayout.setVisibility(View.GONE);
                                            getPlanDetailList = null;
                                            planDetailList = null;
                                            rootObject = null;
                                            ORDER = null;
                                            planListcount = 0;
                                            md_count = 0;
                                            COUNT = 0;
                                            success_count = 0;
                                            fail_count = 0;
                                            finalCount = 0;
                                            STATUS_IDNEW = "";
                                            statusid = "";
                                            reasonname = "";
                                            STATUS_NAME = "";
                                            LIst_layout.setVisibility(View.GONE);
                                            mainLayout.setVisibility(View.GONE);
                                            otherlayout.setVisibility(View.GONE);
                                            mobileNoedt.setText("");
                                            dp_id = "";
                                            subpop_id = "";
                                            pop_id = "";
                                            user_leaf_code = "";
                                            leaf_code = "";
                                            leaf_id = "";
                                            cardMaterial.setVisibility(View.GONE);
                                            cartLayout.setVisibility(View.GONE);
                                            count_text.setText("0");
                                            materialSpinner.setAdapter(null);
                                            material_list.clear();

                                            selectCardview.setVisibility(View.GONE);
                                            fed_type = "";
                                            Material_selection_type = "";
                                            selectTyp_spn.setAdapter(null);
                                            emp_vndr_list = null;
                                            custUnit = "";
                                            vendor_emp_name = "";
                                            i_id = "";
                                        }
                                    });
                                    builder.show();
                                }
                                // Both recognised and unrecognised success messages are logged
                                // under the same tag.
                                new Function.Insertlog().execute("NEW UPDATE_IO", io_str, response.toString());
                            } else {
                                // A status other than "success" shows the message with no reset,
                                // so the form stays filled for another attempt.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(IO_MSG);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", null);
                                builder.show();
                                new Function.Insertlog().execute("NEW UPDATE_IO ERROR", io_str, response.toString());
                            }
                            // Runs only after all response handling; the JSONException path below
                            // cancels separately.
                            customProgressDialog.cancel();
                        } catch (JSONException e) {
                            customProgressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts show a toast and log the masked request. The
                        // form is kept.
                        customProgressDialog.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute("NEW UPDATE_IO ERROR RESPONSE", io_str, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }


                };
                //long timeout with a single retry
                metaRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                //add the request in RequestQueue
                AppController.getInstance().addToRequestQueue(metaRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            // Catches anything else thrown while building or queuing the request, including null
            // loaded data.
            Function.showErrorToast(context, "Something went wrong.Please try again.");
        }
    }
}
