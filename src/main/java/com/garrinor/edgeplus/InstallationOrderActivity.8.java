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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Installation order screen. The methods here post each material line to the ERP endpoint as
 * form-encoded XML and attach a free-text note to the current order.
 */
public class InstallationOrderActivity extends MenuActivity {

    ListView listview;
    TextView count_text, totoal_qua_text;
    String str5 = "", custUnit = "";
    LinearLayout LIst_layout, mainLayout, otherlayout, dpPopLayput, MaterialLayout;
    EditText username, otherReason, upgrdinfo_edtText;
    Spinner materialSpn, statusSpn, StatusreasonSpn, feasibilitySpn, technologyTypeSpn, selectTyp_spn, materialSpinner;
    AppCompatEditText mobileNoedt, quntity_edt_text;
    AutoCompleteTextView dpSpn,subpopSpn,popSpn,lcoSpn;
    Context context;
    Globalclass gc;
    String vendor_emp_name = "";
    String i_id = "";
    String statusid = "";
    String STATUS_IDNEW = "", STATUS_NAME = "";
    String reasonname = "", leaf_code, leaf_id, user_leaf_code,fed_type = "", Material_selection_type = "";
    CardView cardMaterial, quantity_cardview, selectCardview;
    RelativeLayout cartLayout;
    JSONArray materialArray,statusReasonArray,statusArray;
    JSONObject rootObject=null,ORDER=null;
    int planListcount=0;
    // To get plan_details data
    JSONArray planDetailList=null;
    /**
     * Static, so the list is shared by every instance of this activity and outlives any one of
     * them. Both dialog handlers in passmaterialDetail clear it when a submission ends.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<HashMap<String, String>>();
    int md_count=0;
    int COUNT=0;
    int success_count=0;
    int fail_count=0;
    int finalCount=0;
    // Employee / vendor list
    List<String> emp_vndr_list;
    JSONArray getPlanDetailList=null;
    String pop_id="";
    String subpop_id="";
    String dp_id="";
    /**
     * Counts ERP responses that have arrived. This is separate from finalCount, and the completion
     * dialog appears only when this count reaches material_list.size().
     */
    int finalcount=0;
    String request_material="";
    String currentDate="";
    String IO_MSG="";


    /**
     * Sends one material entry to the ERP. A null map, or a missing "str5" key, throws inside the
     * try, and the outer catch turns that into an error toast. When offline, nothing is sent and
     * only a toast is shown.
     */
    public void passmaterialDetail(HashMap<String, String> passdata){
        try {
            if (Function.isOnline(context)) {
                // udf_str5 is capped at 30 characters. A shorter value is trimmed. A longer one
                // keeps its first 30 characters untrimmed, so a 45-character value sends
                // characters 0 to 29 and any leading spaces stay.
                if(passdata.get("str5").trim().length()<30){
                    str5=passdata.get("str5").trim();

                }else{
                    str5=passdata.get("str5").substring(0,30);
                }
                try {
                    // The dialog is not cancelable, so the user cannot act on the form while a
                    // request is in flight. Each call creates its own dialog, and the matching
                    // callback dismisses it.
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    StringRequest sr = new StringRequest(Request.Method.POST, Constant.ERP_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The ERP reply is parsed as markup. Only the text of its
                                    // msg_descr elements reaches the user, appended after IO_MSG.
                                    Document doc = Jsoup.parse(response);
                                    finalcount++;
                                    // Completion is checked against the current list size. If
                                    // material_list changes while requests are pending, the count
                                    // may never match.
                                    if (finalcount == material_list.size()) {
                                        AlertDialog.Builder ab = new AlertDialog.Builder(context);
                                        ab.setCancelable(false);
                                        ab.setMessage(IO_MSG + "\n" + doc.select("msg_descr").text());
                                        // OK returns the screen to its empty state. It clears
                                        // adapters, text fields, order JSON, ids, counters and
                                        // material_list. This must stay in step with the identical
                                        // reset in the error handler below, or a failed and a
                                        // successful submission leave the form in different
                                        // states.
                                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                listview.setAdapter(null);
                                                otherReason.setText("");
                                                str5 = "";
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
                                                getPlanDetailList=null;
                                                planDetailList=null;
                                                rootObject=null;
                                                ORDER=null;
                                                planListcount=0;
                                                md_count=0;
                                                COUNT=0;
                                                success_count=0;
                                                fail_count=0;
                                                finalCount=0;
                                                STATUS_IDNEW = "";
                                                statusid = "";
                                                reasonname ="";
                                                STATUS_NAME = "";
                                                LIst_layout.setVisibility(View.GONE);
                                                mainLayout.setVisibility(View.GONE);
                                                otherlayout.setVisibility(View.GONE);
                                                mobileNoedt.setText("");
                                                dp_id="";
                                                subpop_id="";
                                                pop_id="";
                                                user_leaf_code="";
                                                leaf_code="";
                                                leaf_id="";


                                                cardMaterial.setVisibility(View.GONE);
                                                cartLayout.setVisibility(View.GONE);
                                                count_text.setText("0");
                                                materialSpinner.setAdapter(null);
                                                material_list.clear();
                                                quantity_cardview.setVisibility(View.GONE);
                                                quntity_edt_text.setText(null);
                                                count_text.setText("0");
                                                totoal_qua_text.setText("0");
                                                listview.setAdapter(null);
                                                selectCardview.setVisibility(View.GONE);
                                                fed_type = "";
                                                Material_selection_type = "";
                                                selectTyp_spn.setAdapter(null);
                                                emp_vndr_list=null;
                                                custUnit = "";
                                                vendor_emp_name = "";
                                                i_id = "";

                                            }
                                        });
                                        ab.show();
                                        // The log entry pairs the password-free request text
                                        // captured in getParams with the raw response.
                                        new Function.Insertlog().execute("NEW UPDATE_IO NEW MATERIAL DETAILS", request_material, response);
                                    } else {
                                        // Requests are chained, not sent together. A further call
                                        // starts only from inside a response, so at most one ERP
                                        // request from this chain is pending at a time.
                                        passmaterialDetail(material_list.get(finalCount));
                                    }
                                    // The chained call shows its own dialog before this line runs.
                                    // For a moment two dialogs exist, and this one is then
                                    // dismissed.
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure ends the whole submission. There is no
                            // continuation to later entries. The same full reset as the success
                            // path runs once the user confirms.
                            progressDialog.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(context);
                            ab.setCancelable(false);
                            ab.setMessage(IO_MSG + "\n" + error.getMessage());
                            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
                                    getPlanDetailList=null;
                                    planDetailList=null;
                                    rootObject=null;
                                    ORDER=null;
                                    planListcount=0;
                                    md_count=0;
                                    COUNT=0;
                                    success_count=0;
                                    fail_count=0;
                                    finalCount=0;
                                    STATUS_IDNEW = "";
                                    statusid = "";
                                    reasonname ="";
                                    STATUS_NAME = "";
                                    str5 = "";
                                    LIst_layout.setVisibility(View.GONE);
                                    mainLayout.setVisibility(View.GONE);
                                    otherlayout.setVisibility(View.GONE);
                                    mobileNoedt.setText("");
                                    dp_id="";
                                    subpop_id="";
                                    pop_id="";
                                    user_leaf_code="";
                                    leaf_code="";
                                    leaf_id="";
                                    cardMaterial.setVisibility(View.GONE);
                                    cartLayout.setVisibility(View.GONE);
                                    count_text.setText("0");
                                    materialSpinner.setAdapter(null);
                                    material_list.clear();
                                    quantity_cardview.setVisibility(View.GONE);
                                    quntity_edt_text.setText(null);
                                    count_text.setText("0");
                                    totoal_qua_text.setText("0");
                                    listview.setAdapter(null);
                                    selectCardview.setVisibility(View.GONE);
                                    fed_type = "";
                                    Material_selection_type = "";
                                    selectTyp_spn.setAdapter(null);
                                    emp_vndr_list=null;
                                    custUnit = "";
                                    vendor_emp_name = "";
                                    i_id = "";

                                }
                            });
                            ab.show();
                            // error.getMessage() may be null for some Volley errors. The dialog
                            // and the log then carry "null" after IO_MSG.
                            new Function.Insertlog().execute("NEW UPDATE_IO ERROR NEW MATERIAL DETAILS", request_material, error.getMessage());
                        }
                    }) {
                        @Override

                        protected Map<String, String> getParams() {
                            // These are form fields sent in the POST body, despite the variable
                            // name. DATA_XML holds the full record: Detail1 is the feedback header
                            // and Detail2 is its single line, always line_no 1.
                            Map<String, String> header = new HashMap<String, String>();
                                // Each value is inserted unescaped inside a CDATA section. Missing
                                // map keys become the text "null" in the XML. currentDate fills
                                // both feedbk_dt and execut_dt.
                                header.put("DATA_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" +
                                    "   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <feedbk_dt><![CDATA[" + currentDate + "]]></feedbk_dt> <execut_dt><![CDATA[" + currentDate + "]]></execut_dt>" +
                                    "      <req_id><![CDATA[" + passdata.get("SER_REQ") + "]]></req_id>" +
                                    "      <emp_code><![CDATA[" + gc.getEmp_code() + "]]></emp_code>" +
                                    "      <remarks><![CDATA[USER ID - " + username.getText().toString().trim() + "]]></remarks>" +
                                    "      <cust_code><![CDATA[DUMMY1]]></cust_code>" +
                                    "      <site_code><![CDATA[" + passdata.get("SITE_CODE") + "]]></site_code>" +
                                    "      <fbk_type><![CDATA[CAPEX]]></fbk_type>" +
                                    "</Detail1>" +
                                    "   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <line_no><![CDATA[1]]></line_no>" +
                                    "      <item_code><![CDATA[" + passdata.get("ITEM_CODE") + "]]></item_code>" +
                                    "      <quantity><![CDATA[" + passdata.get("QUANTITY") + "]]></quantity>" +
                                    "      <lot_no><![CDATA[" + passdata.get("LOT_NO") + "]]></lot_no>" +
                                    "      <loc_code><![CDATA[" + gc.getEmp_code() + "]]></loc_code>" +
                                    "      <lot_sl><![CDATA[" + passdata.get("LOT_SL") + "]]></lot_sl>" +
                                    "      <fbk_type><![CDATA[CAPEX]]></fbk_type>" +
                                    "      <remarks><![CDATA[USER ID - " + username.getText().toString().trim() + "]]></remarks>" +
                                    "      <udf_str1><![CDATA[" + passdata.get("str1") + "]]></udf_str1>" +
                                    "      <udf_str2><![CDATA[" + passdata.get("str2") + "]]></udf_str2>" +
                                    "      <udf_str3><![CDATA[" + Material_selection_type + "]]></udf_str3>" +
                                    "      <udf_str4><![CDATA[" + passdata.get("str4") + "]]></udf_str4>" +
                                    "      <udf_str5><![CDATA[" + str5 + "]]></udf_str5>" +
                                    "   </Detail2>" +
                                    "</root>");
                            header.put("USERNAME", Constant.ERP_USERNAME);
                            header.put("PASSWORD", Constant.ERP_PASSWORD);
                            // Copy without the password for logging
                            Map<String, String> logged = new HashMap<String, String>(header);
                            logged.remove("PASSWORD");
                            Log.d("material_request", logged.toString());
                            request_material = logged.toString();
                            Log.e("sgndsj", request_material);

                            return header;
                        }

                        @Override
                        public String getBodyContentType() {
                            // The form content type matches getParams, so Volley encodes the
                            // fields as a URL-encoded body.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    // A zero timeout is passed through to the HTTP connection, where 0 means wait
                    // without limit. One retry is allowed, so the same POST can be sent twice.
                    int socketTimeout = 0;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    sr.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(sr);

                } catch (Exception e) {
                    Function.showErrorToast(context, e.getMessage());
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }
    /**
     * Adds the text of otherReason as a note on the loaded installation order. A blank note sends
     * nothing. When rootObject is null or lacks installationOrderId, the resulting exception is
     * caught and shown as a toast.
     */
    public void addNotes() {
        try {
            if (Function.isOnline(context)) {
                if(!otherReason.getText().toString().trim().equals("")) {
                    HashMap<String, String> pass = new HashMap<String, String>();
                    pass.put("notes", otherReason.getText().toString().trim());
                    pass.put("orderId", rootObject.getString("installationOrderId"));
                    // The flag is sent as the string "0", not a number, because the map holds only
                    // strings.
                    pass.put("visibilityFlag", "0");

                    MetaRequest jsObjRequest = new MetaRequest(Constant.ADD_NOTES, new JSONObject(pass), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The status comparison result is not used. A reply without
                                // "status" only prints a stack trace and shows no message to the
                                // user.
                                response.getString("status").equals("success");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are shown to the user but nothing is reset, so the note
                            // text stays in otherReason.
                            AlertDialog.Builder ab = new AlertDialog.Builder(context);
                            ab.setMessage(error.toString());
                            ab.setCancelable(false);

                            ab.setPositiveButton("OK", null);
                            ab.show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<String, String>();
                            // The token is sent as-is as the Authorization value, with no scheme
                            // prefix added here.
                            headers.put("Authorization", gc.getToken());
                            return headers;
                        }

                    };
                    // 900000 ms is a 15-minute timeout per attempt. With one retry, a stalled
                    // request can hold for about 30 minutes or longer once backoff is applied.
                    int walk = 900000;
                    RetryPolicy policy = new DefaultRetryPolicy(walk, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    jsObjRequest.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(jsObjRequest);
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

}
