package com.garrinor.edgeplus;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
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
 * Holds the form and cached order state for one installation order at a time. After a successful
 * update without materials, everything is reset to empty.
 */
public class NewInstallationOrderActivity extends MenuActivity {

//class variable declaration

    Context context;
    Globalclass gc;

    AppCompatEditText mobileNoedt;
    EditText LatitudeEdt, LongitudeEdt, upgrdinfo_edtText, userleafcode, username, password,otherReason;
    AutoCompleteTextView lcoSpn, popSpn, subpopSpn, dpSpn;
    Spinner statusSpn, StatusreasonSpn, technologyTypeSpn, feasibilitySpn, materialSpn,materialSpinner,selectTyp_spn;

    CardView selectCardview, cardMaterial;
    LinearLayout otherlayout, dpPopLayput, MaterialLayout,mainLayout, LIst_layout;
    RelativeLayout cartLayout;
    ListView listview;
    JSONArray statusReasonArray, statusArray,materialArray;

    String technologyType_ID, technologyType_Name, technologyType_Alias, user_leaf_code,leaf_code,leaf_id;
    String newreasnId;
    String io_str = "", custUnit = "",vendor_emp_name="",feasibility_str = "",i_id = "",Plan_Status = "",Zip_Code = "",
            Cust_State = "",partner_code="",statusid = "",partnrt_acc_no = "",prtnr_name = "",STATUS_IDNEW = "",STATUS_NAME = "",
            reasonname = "",fed_type = "",Material_selection_type="",custMobileNo="",custEmail="";

    /**
     * rootObject is the loaded installation order and ORDER its workflow order. Both are set to
     * null by the reset.
     */
    JSONObject rootObject = null, ORDER = null;

    /**
     * Static, so the material list is shared by every instance of this activity. It is emptied
     * only by the reset that runs after a successful update.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    int planListcount = 0;
    JSONArray planDetailList = null;
    /**
     * These counters go back to 0 in the reset after a successful update.
     */
    int md_count = 0, COUNT = 0, success_count = 0, fail_count = 0, finalCount = 0;
     JSONArray getPlanDetailList =null;

    String pop_id = "", subpop_id = "", dp_id = "";
    String material_name = "";
    int finalcount = 0;
    String IO_MSG = "";

    TextView count_text;

    List<String> emp_vndr_list;


//=================================================== UPDATE INSTALLATION ORDER =============================================



    public void updateInstalltionOrder(){
        try {
            if (Function.isOnline(context)) {

                // Not cancelable, so the user cannot act on the form until a response, an error or
                // a parse failure closes it.
                final CustomProgressDialog cpd = new CustomProgressDialog(context, "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();


                JSONObject io = new JSONObject();

                // A JSONException anywhere below stops the building at that point, but the request
                // is still sent with only the fields set so far. io_str then keeps its previous
                // value, which starts as "".
                try {


                    io.put("installationId", rootObject.get("installationId"));
                    io.put("installationOrderId", rootObject.get("installationOrderId"));
                    io.put("cafId", rootObject.get("cafId"));
                    io.put("cafRefOrderId", rootObject.get("cafRefOrderId"));
                    io.put("customerAccountId", rootObject.get("customerAccountId"));
                    io.put("appointmentDateTime", rootObject.get("appointmentDateTime"));
                    io.put("appointmentIsChanged", rootObject.get("appointmentIsChanged"));
                    io.put("source", rootObject.get("source"));
                    io.put("customField1", rootObject.get("customField1"));
                    io.put("customField2", rootObject.get("customField2"));
                    io.put("customField3", rootObject.get("customField3"));
                    // Maps the feasibility choice to a flag. "Select" keeps the stored
                    // customField4, "No" sends "N", and anything else, such as "Yes", sends "Y".
                    if (feasibility_str.equals("Select"))
                        io.put("customField4", rootObject.get("customField4"));
                    else if (feasibility_str.equals("No"))
                        io.put("customField4", "N");
                    else
                        io.put("customField4", "Y");

                    io.put("customField5", rootObject.get("customField5"));
                    io.put("customField6", rootObject.get("customField6"));

                    // A chosen material name replaces the stored customField7. An empty name keeps
                    // the stored value.
                    if (!material_name.equals(""))
                        io.put("customField7", material_name);
                    else
                        io.put("customField7", rootObject.get("customField7"));


                    // Trimmed upgrade info replaces customField8, and blank or whitespace-only
                    // input keeps the stored value.
                    if (!upgrdinfo_edtText.getText().toString().trim().equals("")) {
                        io.put("customField8", upgrdinfo_edtText.getText().toString().trim());

                    } else {
                        io.put("customField8", rootObject.get("customField8"));
                    }



                    io.put("customField9", rootObject.get("customField9"));
                    io.put("customField10", rootObject.get("customField10"));


                    // LCO details come only from the selected partner fields and never fall back
                    // to rootObject. If no partner was chosen, both are empty strings.
                    JSONObject lcoDetails = new JSONObject();
                    lcoDetails.put("id", partnrt_acc_no);
                    lcoDetails.put("name", prtnr_name);
                    io.put("lcoDetails", lcoDetails);

                    // ============== CORDINATE TEXT FIELD LIVE CHANGE ================ //


                    if (!LatitudeEdt.getText().toString().trim().equals("")) {

                        // Coordinates are sent as trimmed text, not as numbers.
                        io.put("latitude", LatitudeEdt.getText().toString().trim());
                    } else if (LatitudeEdt.getText().toString().trim().equals(null)) {
                        io.put("latitude", rootObject.get("latitude"));
                    }


                    if (!LongitudeEdt.getText().toString().trim().equals("")) {

                        io.put("longitude", LongitudeEdt.getText().toString().trim());
                    } else if (LongitudeEdt.getText().toString().trim().equals(null)) {
                        io.put("longitude", rootObject.get("longitude"));
                    }


                    io.put("customerOwned", rootObject.get("customerOwned"));
                    // The "Select" placeholder is sent as an empty feasibility. Unlike
                    // customField4 above, it does not fall back to the stored value.
                    if (feasibility_str.equals("Select")) {
                        io.put("feasibility", "");
                    } else {
                        io.put("feasibility", feasibility_str);
                    }


                    io.put("workOrderStatus", rootObject.get("workOrderStatus"));
                    io.put("workOrderAssignDate", rootObject.get("workOrderAssignDate"));
                    io.put("workOrderEndDate", rootObject.get("workOrderEndDate"));
                    io.put("customerFirstName", rootObject.get("customerFirstName"));
                    io.put("customerLastName", rootObject.get("customerLastName"));
                    io.put("installationAddress", rootObject.get("installationAddress"));
                    io.put("customerContactNo", rootObject.get("customerContactNo"));
                    io.put("ownerGroup", rootObject.get("ownerGroup"));

                    io.put("assignTo", rootObject.get("assignTo"));





                    // This stays empty and the same instance is reused for planDetailList, io's
                    // orderHistoryList and order's orderHistoryList. It is never added to.
                    JSONArray plan_list = new JSONArray();

                    // getPlanDetailList must be non-null here. A NullPointerException is not
                    // caught by the inner catch, so it reaches the outer catch and shows the
                    // generic error toast.
                    if(getPlanDetailList.length() > 0) {

                        io.put("planDetailList", getPlanDetailList);
                    } else {
                        io.put("planDetailList", plan_list);
                    }

                    // The order history is always sent empty.
                    io.put("orderHistoryList", plan_list);



                    // for order json object

                    JSONObject order = new JSONObject();
                    // ORDER must be non-null and hold the assignedTo, assignedToGroup and topicVO
                    // objects, with topicVO holding wfModule. A missing object throws
                    // JSONException and ends the building early.
                    order.put("orderId", ORDER.get("orderId"));
                    order.put("legalEnityId", ORDER.get("legalEnityId"));


                    JSONObject assignedToJson = new JSONObject();
                    JSONObject asd = ORDER.getJSONObject("assignedTo");
                    assignedToJson.put("id", asd.get("id"));
                    assignedToJson.put("name", asd.get("name"));
                    order.put("assignedTo", assignedToJson);

                    JSONObject assignedtogroup = new JSONObject();
                    JSONObject asdd = ORDER.getJSONObject("assignedToGroup");
                    assignedtogroup.put("id", asdd.get("id"));
                    assignedtogroup.put("name", asdd.get("name"));
                    order.put("assignedToGroup", assignedtogroup);

                    order.put("createdByUser", ORDER.get("createdByUser"));
                    order.put("createdDate", ORDER.get("createdDate"));
                    order.put("action", ORDER.get("action"));
                    order.put("currentAssignmentLevel", ORDER.get("currentAssignmentLevel"));
                    order.put("orderHistoryList", plan_list);

                    JSONObject topicVO = new JSONObject();

                    JSONObject top = ORDER.getJSONObject("topicVO");
                    topicVO.put("topicId", top.get("topicId"));
                    topicVO.put("name", top.getString("name"));

                    JSONObject wfmodule = new JSONObject();
                    JSONObject asf = top.getJSONObject("wfModule");
                    wfmodule.put("id", asf.get("id"));
                    topicVO.put("wfModule", wfmodule);

                    order.put("topicVO", topicVO);
                    order.put("wfHierarchyId", ORDER.get("wfHierarchyId"));

                    JSONObject reason = new JSONObject();

                    JSONObject mdvostatus = new JSONObject();
                    // A status is matched by name or by id, and the first branch that matches
                    // wins. For example, STATUS_NAME "Closed" with STATUS_IDNEW "22" sends
                    // In-Progress. If nothing matches, moduleStatusVO is left out.
                    if (STATUS_NAME.equals("In-Progress") || STATUS_IDNEW.equals("22")) {
                        mdvostatus.put("id", "22");
                        mdvostatus.put("name", "In-Progress");
                        mdvostatus.put("alias", "IN_PROGRESS");
                        order.put("moduleStatusVO", mdvostatus);

                    } else if (STATUS_NAME.equals("Complete") || STATUS_IDNEW.equals("24")) {
                        mdvostatus.put("id", "24");
                        mdvostatus.put("name", "Complete");
                        mdvostatus.put("alias", "COMPLETE");
                        order.put("moduleStatusVO", mdvostatus);

                    } else if (STATUS_NAME.equals("Closed") || STATUS_IDNEW.equals("25")) {
                        mdvostatus.put("id", "25");
                        mdvostatus.put("name", "Closed");
                        mdvostatus.put("alias", "CLOSED");
                        order.put("moduleStatusVO", mdvostatus);
                    }

                    // With no feasibility chosen, reason comes only from a name match in
                    // workflowReasonList. With no match the reason key is left out, and with
                    // several matches the last one wins because put overwrites.
                    if (feasibility_str.equals("Select")) {

                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject responseobject = statusReasonArray.getJSONObject(i);

                            if (reasonname.equals(responseobject.getString("reason"))) {

                                reason.put("id", responseobject.getString("reasonId"));
                                reason.put("name", responseobject.getString("reason"));
                                reason.put("alias", responseobject.getString("reasonAlias"));
                                order.put("reason", reason);

                            }
                        }
                    } else {
                        // Otherwise id and name always come from the form. alias is added only
                        // when a list entry matches by name or id, and a later match overwrites an
                        // earlier one.
                        reason.put("id", newreasnId);
                        reason.put("name", reasonname);

                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject responseobject = statusReasonArray.getJSONObject(i);

                            if (reasonname.equals(responseobject.getString("reason")) || newreasnId.equals(responseobject.getString("reasonId"))) {
                                reason.put("alias", responseobject.getString("reasonAlias"));
                            }
                        }
                        order.put("reason", reason);
                    }


                    // Blank other-reason text keeps the text already on the order, so blank input
                    // never clears it.
                    if (otherReason.getText().toString().trim().equals("")) {
                        order.put("reasonOtherText", ORDER.get("reasonOtherText"));
                    } else {
                        order.put("reasonOtherText", otherReason.getText().toString().trim());
                    }

                    order.put("msoSchedular", ORDER.get("msoSchedular"));


                    // for order

                    io.put("order", order);


                    io.put("customerAccNo", rootObject.get("customerAccNo"));

                    JSONObject customerBasePlan = new JSONObject();
                    // rootObject must hold customerBasePlan with planId and addOnType objects,
                    // otherwise the building stops here.
                    JSONObject as = rootObject.getJSONObject("customerBasePlan");


                    JSONObject as1 = as.getJSONObject("planId");

                    JSONObject PlanId1 = new JSONObject();
                    PlanId1.put("id", as1.get("id"));
                    PlanId1.put("name", as1.get("name"));
                    customerBasePlan.put("planId", PlanId1);

                    JSONObject addOnType = new JSONObject();
                    JSONObject as2 = as.getJSONObject("addOnType");
                    addOnType.put("id", as2.get("id"));
                    addOnType.put("name", as2.get("name"));
                    addOnType.put("alias", as2.get("alias"));
                    customerBasePlan.put("addOnType", addOnType);

                    customerBasePlan.put("addOnSubType", as.get("addOnSubType"));

                    customerBasePlan.put("id", as.get("id"));
                    customerBasePlan.put("inventoryNumber", as.get("inventoryNumber"));
                    customerBasePlan.put("cafId", as.get("cafId"));
                    customerBasePlan.put("orderId", as.get("orderId"));
                    customerBasePlan.put("visibilityFlag", as.get("visibilityFlag"));
                    customerBasePlan.put("createdBy", as.get("createdBy"));
                    customerBasePlan.put("createdDate", as.get("createdDate"));
                    customerBasePlan.put("lastModifiedBy", as.get("lastModifiedBy"));
                    customerBasePlan.put("lastModifiedDate", as.get("lastModifiedDate"));
                    customerBasePlan.put("customerOwnInventory", as.get("customerOwnInventory"));
                    customerBasePlan.put("serialNumber", as.get("serialNumber"));
                    customerBasePlan.put("basePrice", as.get("basePrice"));

                    io.put("customerBasePlan", customerBasePlan);

                    // A blank username keeps the stored flag, and any typed username forces "Y".
                    // userName, subscriberIdentifier and fetchedUserName below follow the same
                    // blank test.
                    if (username.getText().toString().trim().equals("")) {
                        io.put("userNameChange", rootObject.get("userNameChange"));
                    } else {
                        io.put("userNameChange", "Y");
                    }

                    // passwordChange is always "Y", whatever the form holds.
                    io.put("passwordChange", "Y");


                    if (username.getText().toString().trim().equals("")) {
                        io.put("userName", rootObject.get("userName"));
                    } else {
                        io.put("userName", username.getText().toString().trim());
                    }

                    io.put("serviceInstanceNumber", rootObject.get("serviceInstanceNumber"));


                    // The password is sent exactly as typed, untrimmed, and is sent even when
                    // empty.
                    io.put("password", password.getText().toString());

                    // userIdentifier
                    if (username.getText().toString().trim().equals("")) {
                        io.put("subscriberIdentifier", rootObject.get("subscriberIdentifier"));
                    } else {
                        JSONObject userIdentifier = new JSONObject();
                        userIdentifier.put("id", username.getText().toString());
                        userIdentifier.put("name", "userName");
                        io.put("subscriberIdentifier", userIdentifier);
                    }

                    // The blank test uses the leaf code text, but the values sent come from
                    // leaf_id and leaf_code. Those fields must already match the typed code.
                    if (userleafcode.getText().toString().trim().equals("")) {
                        io.put("passiveInventoryId", rootObject.get("passiveInventoryId"));
                    } else {
                        JSONObject passiveInventoryId = new JSONObject();
                        passiveInventoryId.put("id", leaf_id);
                        passiveInventoryId.put("name", leaf_code);
                        io.put("passiveInventoryId", passiveInventoryId);
                    }

                    io.put("technicalType", rootObject.get("technicalType"));
                    io.put("geoCode", rootObject.get("geoCode"));
                    io.put("geoGroup", rootObject.get("geoGroup"));
                    io.put("discountedAmount", rootObject.get("discountedAmount"));
                    io.put("isOnline", rootObject.get("isOnline"));

                    // The technology type comes only from the selected fields. If none was chosen,
                    // its values are whatever those fields hold.
                    JSONObject technologyType = new JSONObject();
                    technologyType.put("id", technologyType_ID);
                    technologyType.put("name", technologyType_Name);
                    technologyType.put("alias", technologyType_Alias);


                    io.put("technologyType", technologyType);
                    io.put("autoClosure", rootObject.get("autoClosure"));
                    io.put("fetchedPassword", password.getText().toString());

                    if (username.getText().toString().trim().equals("")) {
                        io.put("fetchedUserName", rootObject.get("userName"));
                    } else {
                        io.put("fetchedUserName", username.getText().toString());
                    }

                    // the logged copy of the request keeps no passwords
                    JSONObject logObject = new JSONObject(io.toString());
                    // Masking is applied to a copy parsed from io's text, so the request still
                    // carries the real password and fetchedPassword values.
                    logObject.put("password", "****");
                    logObject.put("fetchedPassword", "****");
                    io_str = logObject.toString();
                    // Strips every backslash from the logged text only, so an escaped slash such
                    // as "a\/b" is logged as "a/b". The request body itself is unchanged.
                    io_str = io_str.replaceAll("\\\\", "");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MetaRequest jsonObjectRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, io,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The message is read before the status. A response without
                                    // "message" throws, closes the progress dialog and shows the
                                    // exception text as a toast.
                                    IO_MSG = response.getString("message");

                                    if (response.getString("status").equals("success")) {
                                        final AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(context);


                                        // The second test alone decides the outcome, since any
                                        // message containing "successfully" in any case passes.
                                        // The other two tests never change the result.
                                        if (IO_MSG.equals("Installation Order updated successfully.") ||
                                                IO_MSG.toLowerCase().contains("successfully") ||
                                                IO_MSG.toLowerCase().equals("installation order updated successfully.")) {

                                            // Group assignment for i_id runs on every successful
                                            // update, before the material step.
                                            assignToGroup(i_id);

                                            // When materials are queued, the entry at finalcount
                                            // is handed to passmaterialDetail. The dialog and form
                                            // reset below are then skipped on this path.
                                            if(material_list.size() > 0){
                                                passmaterialDetail(material_list.get(finalcount));
                                            }else {

                                                builder.setMessage(IO_MSG);
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Ok",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                                // Clears all inputs and cached order data so the
                                                                // next order starts empty. Because rootObject and
                                                                // ORDER are now null, calling this method again
                                                                // before an order is reloaded throws and shows the
                                                                // generic toast.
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

                                                                getPlanDetailList =null;
                                                                planDetailList= null;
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

                                                                leaf_code="";
                                                                leaf_id="";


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
                                               vendor_emp_name="";
                                               i_id = "";
                                               Plan_Status = "";
                                               Zip_Code = "";
                                               Cust_State = "";
                                                                custEmail = "";
                                                                custMobileNo = "";
                                                                partner_code="";
                                            }
                                        });
                                        builder.show();


                                    }

                                    // The note is the trimmed other-reason text plus the suffix.
                                    // Empty text gives " IO Updated From EDGE" with a leading
                                    // space.
                                    addNotes(otherReason.getText().toString().trim()+" IO Updated From EDGE");

                                        }else {
                                            builder.setMessage(IO_MSG);
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialogInterface, int i) {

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

                                                            getPlanDetailList =null;
                                                            planDetailList= null;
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

                                                            leaf_code="";
                                                            leaf_id="";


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
                                                            vendor_emp_name="";
                                                            i_id = "";
                                                            Plan_Status = "";
                                                            Zip_Code = "";
                                                            Cust_State = "";
                                                            custEmail = "";
                                                            custMobileNo = "";
                                                            partner_code="";
                                                        }
                                                    });
                                            builder.show();
                                        }

                                        // The log gets the masked copy of the request, never io
                                        // itself.
                                        new Function.Insertlog().execute("NEW UPDATE_IO", io_str, response.toString());
                                    } else {

                                        final AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(context);

                                        builder.setMessage(IO_MSG);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Ok", null);
                                        builder.show();

                                        // A non-success status keeps the form as it is, so the
                                        // user can correct it and submit again.
                                        new Function.Insertlog().execute("NEW UPDATE_IO ERROR", io_str, response.toString());
                                    }

                                    // Reached on every parsed response, after the dialog has been
                                    // built.
                                    cpd.cancel();

                                } catch (JSONException e) {
                                    cpd.cancel();
                                    Function.showErrorToast(context, e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error leaves the form filled and logs the masked
                        // request with the error text.
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute("NEW UPDATE_IO ERROR RESPONSE", io_str, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // The token is read on every send, so a retried request carries whatever
                        // token gc holds at that moment.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                };
                // Each attempt may take up to 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
                // With the default retry count, a timed-out POST can be sent again.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding the request to the volley request queue
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } else {
                // With no connection, nothing is built or sent.
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            // Catches runtime failures while building, such as a null rootObject, ORDER or
            // getPlanDetailList.
            Function.showErrorToast(context, "Something went wrong.Please try again.");
        }
    }


}
