package com.garrinor.edgeplus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    JSONObject rootObject = null;

    /**
     * Static, so the list is shared by every instance of this activity and outlives any single
     * one.
     */
    public static ArrayList<HashMap<String, String>> material_list;

    AppCompatEditText userNameEdtTxt;
    Globalclass gc;
    Context context;
    SelectedMaterialAdapter selectedMaterialAdapter;

    TextView noMaterialText,approxCostText;

    NonscrollListview selectedListview;
    /**
     * Running sum of approximate costs shown in approxCostText. It is lowered by
     * removeApproxAmount.
     */
    double total;

    TextView ioCustomerNumber, ioCustName, ioInstallationAddress, ioMobileNo, ioEmail, ioPlanName;

    TextView updateIOWithForward;

    RelativeLayout helperLayout;

    /**
     * Empty-string defaults let isEmpty() and equals() be called without null checks.
     */
    String subpop_id = "", dp_id = "", leaf_id = "", leaf_code = "", partnrt_acc_no = "", partner_code = "", prtnr_name = "";

    String io_step = "", fed_type = "", Material_selection_type = "";
    String currentDate = "";
    String str5 = "";
    String request_material = "";

    IOModel ioData = null;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //For loop using recursion to pass material of cabler to ERP
    int finalcount = 0;

    /**
     * Sends one material row to ERP and, only after that row's response or error, sends the next
     * row, so rows go out one at a time in list order. finalcount counts finished rows across
     * these calls and is never reset here. The result dialog and redirect come only when it
     * reaches material_list.size().
     */
    public void passmaterialDetail(final String msg, final HashMap<String, String> data) {
        try {
            if (Function.isOnline(context)) {
                final Globalclass gc = (Globalclass) getApplicationContext();
                // str5 is capped at 30 characters. A trimmed value of 12 characters is kept as is,
                // while a 45-character value becomes its first 30 characters, taken before
                // trimming. A missing "str5" key throws, and the outer catch turns that into a
                // toast.
                if (data.get("str5").trim().length() < 30) {
                    str5 = data.get("str5").trim();
                } else {
                    str5 = data.get("str5").substring(0, 30);
                }

                try {
                    // Each row shows its own non-cancelable dialog. The dialog of this row is
                    // dismissed in the listener below, after the next row has already shown its
                    // own.
                    final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
                    dialog.setCancelable(false);
                    dialog.show();

                    StringRequest approved = new StringRequest(Request.Method.POST, Constant.ERP_URL, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Jsoup reads the ERP reply by tag name ("msg_descr", "result"). A tag
                            // that is absent yields empty text, not an exception.
                            Document doc = Jsoup.parse(response);

                            // Counted before the check, so after the last row finalcount equals
                            // the list size. For a list of 3 rows, the third reply makes it 3 and
                            // shows the dialog.
                            finalcount = finalcount + 1;

                            //If final array list get complete then it will redirect to Assigned IO List
                            if (finalcount == material_list.size()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                // Only the last row's msg_descr is shown. Messages from earlier
                                // rows go only to the local insert and server log below.
                                builder.setMessage(msg + "\n" + doc.select("msg_descr").text());
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        redirect();
                                    }
                                });
                                builder.show();
                            } else {

                                // The next row is requested before this row's local insert. The
                                // inserts below still use this row's data, because "data" is the
                                // parameter captured for this call.
                                passmaterialDetail(msg, material_list.get(finalcount));
                            }

                            if (dialog.isShowing())
                                dialog.dismiss();


                            // The three network steps record consumption against dp_id under
                            // "NETWORK_DP". Every other step records against the IO id, so ioData
                            // must be set for those steps.
                            if (io_step.equals("NETWORK_CABLER") || io_step.equals("NETWORK_SPLICER") || io_step.equals("NETWORK_ENGINEER")) {
                                //Add details to local DB for Network
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "NETWORK_DP",                                       //COMP_CODE
                                        dp_id,                                              //REF_CODE
                                        doc.select("result").text(),                        // resp_xml
                                        response,                                           //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            } else {
                                //Add details to local DB
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "IO",                                               //COMP_CODE
                                        ioData.getIO_ID(),                                  //REF_CODE
                                        doc.select("result").text(),                        // resp_xml
                                        response,                                           //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            }

                            //Add log to Server
                            Function.Insertlog insertlog = new Function.Insertlog();
                            // request_material holds the params of the most recently built
                            // request, set in getParams. The logged request therefore matches the
                            // one whose reply is logged only while rows go one at a time.
                            insertlog.execute("UPDATE IO MATERIAL DETAILS WITH STEP : "+io_step,request_material,response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            // A failed row also counts as finished, so one error does not stop the
                            // remaining rows. The final dialog reports only the last row's
                            // outcome.
                            finalcount = finalcount + 1;
                            if (finalcount == material_list.size()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                // error.getMessage() can be null. String concatenation then shows
                                // the word "null".
                                builder.setMessage(msg + "\n" + error.getMessage());
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        redirect();
                                    }
                                });
                                builder.show();
                            } else {
                                passmaterialDetail(msg, material_list.get(finalcount));
                            }

                            if (io_step.equals("NETWORK_CABLER") || io_step.equals("NETWORK_SPLICER") || io_step.equals("NETWORK_ENGINEER")) {
                                //Add details to local DB for Network
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "NETWORK_DP",                                       //COMP_CODE
                                        dp_id,                                              //REF_CODE
                                        "ERROR",                                            // resp_xml
                                        error.getMessage(),                                 //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            } else {
                                //Add details to local DB
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "IO",                                               //COMP_CODE
                                        ioData.getIO_ID(),                                  //REF_CODE
                                        "ERROR",                                            // resp_xml
                                        error.getMessage(),                                 //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            }

                            //Add log to Server
                            Function.Insertlog insertlog = new Function.Insertlog();
                            insertlog.execute("UPDATE IO ERROR MATERIAL DETAILS WITH STEP : "+io_step,request_material,error.getMessage());
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls this when it sends the request, so the fields read here
                            // (io_step, dp_id, currentDate, str5) hold whatever values they have
                            // at that moment.
                            Map<String, String> map = new HashMap<String, String>();

                            String remarks = "";

                            // Same step test as in the listeners. Network steps use the bare dp_id
                            // as remarks.
                            if (io_step.equals("NETWORK_CABLER") || io_step.equals("NETWORK_SPLICER") || io_step.equals("NETWORK_ENGINEER")) {
                                remarks = dp_id;
                            } else {
                                // For example, IO id "101" and MSO_IO "A7" give "IO No - 101|A7".
                                remarks = "IO No - " + ioData.getIO_ID() + "|" + ioData.getMSO_IO();
                            }

                            // Detail1 and Detail2 carry the same remarks and fbk_type. A key
                            // missing from data is concatenated as the text "null" inside its
                            // CDATA section.
                            map.put("DATA_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                    "<root>" +
                                    "   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <feedbk_dt><![CDATA[" + currentDate + "]]></feedbk_dt>" +
                                    " <execut_dt><![CDATA[" + currentDate + "]]></execut_dt>" +
                                    "      <req_id><![CDATA[" + data.get("SER_REQ") + "]]></req_id>" +
                                    "      <emp_code><![CDATA[" + gc.getEmp_code() + "]]></emp_code>" +
                                    "      <remarks><![CDATA[" + remarks + "]]></remarks>" +
                                    "      <cust_code><![CDATA[DUMMY1]]></cust_code>" +
                                    "      <site_code><![CDATA[" + data.get("SITE_CODE") + "]]></site_code>" +
                                    "      <fbk_type><![CDATA[" + fed_type + "]]></fbk_type>" +
                                    "</Detail1>" +
                                    "   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <line_no><![CDATA[1]]></line_no>" +
                                    "      <item_code><![CDATA[" + data.get("ITEM_CODE") + "]]></item_code>" +
                                    "      <quantity><![CDATA[" + data.get("QUANTITY") + "]]></quantity>" +
                                    "      <lot_no><![CDATA[" + data.get("LOT_NO") + "]]></lot_no>" +
                                    "      <loc_code><![CDATA[" + gc.getEmp_code() + "]]></loc_code>" +
                                    "      <lot_sl><![CDATA[" + data.get("LOT_SL") + "]]></lot_sl>" +
                                    "      <fbk_type><![CDATA[" + fed_type + "]]></fbk_type>" +
                                    "      <remarks><![CDATA[" + remarks + "]]></remarks>" +
                                    "      <udf_str1><![CDATA[" + data.get("str1") + "]]></udf_str1>" +
                                    "      <udf_str2><![CDATA[" + data.get("str2") + "]]></udf_str2>" +
                                    "      <udf_str3><![CDATA[" + Material_selection_type + "]]></udf_str3>" +
                                    "      <udf_str4><![CDATA[" + data.get("str4") + "]]></udf_str4>" +
                                    "      <udf_str5><![CDATA[" + str5 + "]]></udf_str5>" +
                                    "   </Detail2>" +
                                    "</root>");
                            map.put("USERNAME", Constant.ERP_USERNAME);
                            map.put("PASSWORD", Constant.ERP_PASSWORD);

                            // Logged copy of the request without the password
                            Map<String, String> logged = new HashMap<String, String>(map);
                            logged.remove("PASSWORD");

                            Log.e("material_request", logged.toString());

                            // This copy, without the password, is what the server log receives as
                            // the request.
                            request_material = logged.toString();

                            return map;
                        }

                        @Override
                        public String getBodyContentType() {
                            // StringRequest form-encodes the map from getParams into the body, so
                            // this content type must stay in step with that encoding.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };

                    // The initial timeout is 0 ms. Retry count and backoff multiplier are Volley's
                    // defaults.
                    approved.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // The request is queued asynchronously, and this method returns at once. All
                    // further work for this row happens in the two listeners.
                    AppController.getInstance().addToRequestQueue(approved);

                } catch (Exception e) {
                    // An exception while building the request leaves finalcount unchanged, so the
                    // remaining rows are not sent and no redirect happens.
                    Function.showErrorToast(context, e.getMessage());
                }

            } else {
                // When offline, nothing is sent and the counter stays where it was, so the chain
                // stops at this row.
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Switches between the empty placeholder text and the list, depending on whether the adapter
     * has any rows.
     */
    public void updateEstimatedList() {

        selectedMaterialAdapter.notifyDataSetChanged();
        if (selectedMaterialAdapter.getCount() > 0) {
            noMaterialText.setVisibility(View.GONE);
            selectedListview.setVisibility(View.VISIBLE);
        } else {
            noMaterialText.setVisibility(View.VISIBLE);
            selectedListview.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the incoming "title" extra on to the assigned list and finishes this screen, so back
     * does not return here.
     */
    public void redirect() {

        Intent intent = new Intent(context, AssignedIOActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(intent);
        finish();
    }

    /**
     * Posts a note for the installation order in rootObject. rootObject must be set, or the
     * JSONException from getString goes to the toast. Nothing is done with either the success or
     * the error reply.
     */
    public void addNotes(final String str) {
        try {
            if (Function.isOnline(context)) {

                HashMap<String, String> map = new HashMap<>();
                map.put("notes", str);
                map.put("orderId", rootObject.getString("installationOrderId"));
                // visibilityFlag is always sent as "0" from here.
                map.put("visibilityFlag", "0");

                MetaRequest request = new MetaRequest(Constant.ADD_NOTES, new JSONObject(map), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if (response.getString("status").equals("success")) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        // The token is sent as the raw Authorization value, with no scheme prefix
                        // added here.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // 900000 ms is a 15-minute initial timeout.
                request.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);

            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void insertCustDetails() {

        try {
            String prtnrname = "";

            // Without a partner code the part after "-" in prtnr_name is used; if that fails the account number is sent
            if (partner_code.isEmpty()) {
                // For example, "ABC-P123" gives "P123", and "ABC-P123-X" also gives "P123". A name
                // without "-" has no index 1 and throws, which leads to the catch below.
                prtnrname = prtnr_name.split("-")[1];
            } else {
                prtnrname = partner_code;
            }
            InsertCustomerDetails insertCustomerDetails = new InsertCustomerDetails();
            // InsertCustomerDetails takes its 18 values by position, so this order must match what
            // the task reads.
            insertCustomerDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    ioCustomerNumber.getText().toString().trim(),
                    userNameEdtTxt.getText().toString().trim(),
                    "ACTIVE",
                    ioCustName.getText().toString(),
                    ioInstallationAddress.getText().toString().trim(),
                    ioData.getCITY(),
                    ioData.getSTATE(),
                    ioData.getZIP_CODE(),
                    leaf_id,
                    leaf_code,
                    dp_id,
                    subpop_id,
                    "EDGELIVE",
                    ioEmail.getText().toString().trim(),
                    ioMobileNo.getText().toString().trim(),
                    prtnrname,
                    prtnr_name,
                    ioPlanName.getText().toString().trim()
            );
        } catch (Exception e) {
            e.printStackTrace();

            // Same values as above, except partnrt_acc_no replaces the derived partner name. Any
            // exception in the first block lands here, not only the failed split.
            InsertCustomerDetails insertCustomerDetails = new InsertCustomerDetails();
            insertCustomerDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    ioCustomerNumber.getText().toString().trim(),
                    userNameEdtTxt.getText().toString().trim(),
                    "ACTIVE",
                    ioCustName.getText().toString(),
                    ioInstallationAddress.getText().toString().trim(),
                    ioData.getCITY(),
                    ioData.getSTATE(),
                    ioData.getZIP_CODE(),
                    leaf_id,
                    leaf_code,
                    dp_id,
                    subpop_id,
                    "EDGELIVE",
                    ioEmail.getText().toString().trim(),
                    ioMobileNo.getText().toString().trim(),
                    partnrt_acc_no,
                    prtnr_name,
                    ioPlanName.getText().toString().trim()
            );
        }
    }

    /**
     * The switches are separate so one step can match several. "ENGINEER" runs the IO loaders and
     * also the feasibility check. "NETWORK_SPLICER" runs the network loaders and also the
     * forward-button setup. An unknown step changes nothing.
     */
    public void callFunction(String str) {

        switch (str) {

            case "CABLER":
            case "SPLICER":
            case "ENGINEER":
                // IO steps load types with Constant.ioStr. Network steps below use
                // Constant.networkDP.
                GetType getType = new GetType(Constant.ioStr);
                getType.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Get_ERP_Material get_erp_material = new Get_ERP_Material();
                get_erp_material.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }

        switch (str) {

            case "ENGINEER":
                helperLayout.setVisibility(View.GONE);
                GetFeasibility getFeasibility = new GetFeasibility();
                getFeasibility.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }

        switch (str) {

            case "NETWORK_CABLER":
            case "NETWORK_SPLICER":
            case "NETWORK_ENGINEER":
                helperLayout.setVisibility(View.GONE);
                GetType getType1 = new GetType(Constant.networkDP);
                getType1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Get_ERP_Material get_erp_material1 = new Get_ERP_Material();
                get_erp_material1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;

        }

        switch (str) {

            //Network
            case "NETWORK_CABLER":

                //Update IO to again set for splicer
                updateIOWithForward.setVisibility(View.VISIBLE);
                updateIOWithForward.setText("UPDATE & \nMOVE SPLICER");
                break;

            default:
                break;
        }

        switch (str) {

            //Network
            case "NETWORK_SPLICER":
                //Update IO to again set for Engineer

                updateIOWithForward.setVisibility(View.VISIBLE);

                // getENGINEER_ID() must not be null here. An empty id means no engineer is
                // assigned yet, so the engineer is looked up from the DP and the button converts
                // to a drop case.
                if (ioData.getENGINEER_ID().isEmpty()) {

                    updateIOWithForward.setText("CONVERT INTO DROP CASE");
                    GetEngineerFromDP engineerFromDP = new GetEngineerFromDP();
                    engineerFromDP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                } else {

                    updateIOWithForward.setText("UPDATE & \nMOVE ENGINEER");
                }
                break;
            default:
                break;
        }

        switch (str) {

            //Network
            case "NETWORK_ENGINEER":
                //Update IO to again set for Drop Patching
                updateIOWithForward.setVisibility(View.VISIBLE);
                updateIOWithForward.setText("CONVERT INTO DROP CASE");

                GetEngineerFromDP engineerFromDP = new GetEngineerFromDP();
                engineerFromDP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the shown cost at two decimals. For example, 150.5 minus 20.25 shows "130.25".
     * String.format uses the default locale, so the decimal separator can differ by device.
     */
    public void removeApproxAmount(double val) {
        total = total - val;
        approxCostText.setText(String.format("%.2f", total));
    }

    /**
     * Adapter over the static material_list. Removing a row here edits the same list that
     * passmaterialDetail walks.
     */
    public class MaterialDetails extends BaseAdapter {
        @Override
        public int getCount() {
            return material_list.size();

        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return material_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so the list has no stable ids.
            return 0;
        }

        class CardViewHolder {
            TextView name, sl_no, QTY_TEXT;
            Button btn;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CardViewHolder holder;
            // Inflates and binds child views only for a new row view. Recycled views reuse the
            // holder kept in the tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(UpdateIOActivity.this.context);
                view = inflater.inflate(R.layout.cart_details, parent, false);
                holder = new CardViewHolder();
                holder.name = (TextView) view.findViewById(R.id.cartmaterialName);
                holder.sl_no = (TextView) view.findViewById(R.id.cartmaterial_Lot_SL);
                holder.QTY_TEXT = (TextView) view.findViewById(R.id.qtyTEXT);
                holder.btn = (Button) view.findViewById(R.id.cartremoveBtn);
                view.setTag(holder);
            } else {
                holder = (CardViewHolder) view.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was bound. notifyDataSetChanged
                    // rebinds every row, so later clicks get current positions. count_text and
                    // materialDailog must be assigned before any row can be removed.
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    // Closes the dialog once the last row is removed, so an empty list is never
                    // left on screen.
                    if (material_list.size() == 0) {
                        materialDailog.dismiss();

                    }
                }
            });

            return view;
        }


    }

    TextView count_text;
    AlertDialog materialDailog;

}
