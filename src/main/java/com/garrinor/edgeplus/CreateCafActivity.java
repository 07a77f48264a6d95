/*
 * Shows one lead in an e-CAF form and converts it through update_lead_dtl. Three fields carry
 * state between the steps: leadId, leadData and detail. leadData is set once in onCreate, leadId
 * names the lead being edited, and detail holds the hidden columns from the latest successful
 * GetLeadDetail. Saving only works after detail has loaded: checkValidation stops on a null
 * detail, and CreateCaf reads every field the form does not show from it. CreateCaf copies the
 * visible fields when it is constructed, posts them with the CAF number and logs the exchange.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * e-CAF form of a lead. Opened from ReadyForCAFActivity it is filled from the "leadData" row;
 * opened from the menu it first asks for the lead id. Either way the lead's detail is loaded
 * with Get_Lead_Dtl, because update_lead_dtl writes back every field of the lead. Saving sends
 * the form through update_lead_dtl with the CAF number and the converted status.
 */
public class CreateCafActivity extends MenuActivity implements View.OnClickListener {

    /** Status code of a lead converted to an e-CAF, the same name as the dashboard's count. */
    static final String CAF_STATUS = "CONVERT_TO_ECAF";

    /** Columns of the Get_Lead_Dtl row that the form shows or sends back. */
    static final String[] DETAIL_COLUMNS = {"TITLE", "FIRST_NAME", "LAST_NAME", "MOBILE", "ALT_MOBILE", "EMAIL",
            "CUSTOMER_TYPE_DESCR", "FLAT_HOUSE", "BUILDING_SOCIETY", "BLOCK_NO", "ADDRESS_LINE", "LANDMARK", "PINCODE",
            "EXECUTIVE_NAME", "UNIT_NAME", "BRANCH_NAME", "LATITUDE", "LONGITUDE", "SOURCE_ID", "CUST_CATEGORY_ID",
            "LEAD_PRIORITY", "REMARKS", "FOLLOW_UP_DATE", "VALIDITY", "SPEED", "AREA_ID", "CITY_ID", "DISTRICT_ID",
            "STATE_ID", "UNIT_ID", "LATLONG_UNIT"};

    /**
     * Set to the activity itself in onCreate; every toast, dialog and task in this class shows
     * through it.
     */
    Context context;
    /**
     * onCreate hides the search layout when a lead row is passed in, and hides the form otherwise;
     * a search hides the form again until its lookup returns a row.
     */
    LinearLayout cafSearchLayout, cafFormLayout;
    /**
     * Editable fields. The names, address parts and CAF number get an all-caps filter in onCreate,
     * and CreateCaf copies all of them into update_lead_dtl.
     */
    AppCompatEditText cafLeadIdEdt, cafFirstName, cafLastName, cafMobile, cafAltMobile, cafEmail,
            cafHouseNo, cafSociety, cafBlockNo, cafAddLine, cafLandmark, cafPIN, cafNo;
    /**
     * Read-only labels that fillForm writes with a prefix, such as "Unit : " plus UNIT_NAME;
     * cafSearchText and cafSaveText act as the search and save buttons.
     */
    TextView cafSearchText, cafLeadNo, cafCustType, cafExecutive, cafUnit, cafBranch, cafLatLong, cafSaveText;

    /** The row handed in by ReadyForCAFActivity, or null when opened from the menu. */
    HashMap<String, String> leadData;
    /** Every column of the lead's Get_Lead_Dtl row; the values the form does not show come from here. */
    HashMap<String, String> detail;
    /**
     * Id of the lead the form belongs to. It stays empty until onCreate takes it from leadData or
     * a search returns a row, and it is sent as LEAD_ID on save.
     */
    String leadId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent and inserted as the first child of the inherited
        // Drawer view, ahead of its other children.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_create_caf, null, false);
        Drawer.addView(contentView, 0);

        context = CreateCafActivity.this;
        // The title comes from the "title" extra; CreateCaf passes one the same way when it sends
        // the user back to ReadyForCAFActivity.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        cafSearchLayout = (LinearLayout) findViewById(R.id.cafSearchLayout);
        cafFormLayout = (LinearLayout) findViewById(R.id.cafFormLayout);
        cafLeadIdEdt = (AppCompatEditText) findViewById(R.id.cafLeadIdEdt);
        cafSearchText = (TextView) findViewById(R.id.cafSearchText);
        cafLeadNo = (TextView) findViewById(R.id.cafLeadNo);
        cafFirstName = (AppCompatEditText) findViewById(R.id.cafFirstName);
        cafLastName = (AppCompatEditText) findViewById(R.id.cafLastName);
        cafMobile = (AppCompatEditText) findViewById(R.id.cafMobile);
        cafAltMobile = (AppCompatEditText) findViewById(R.id.cafAltMobile);
        cafEmail = (AppCompatEditText) findViewById(R.id.cafEmail);
        cafCustType = (TextView) findViewById(R.id.cafCustType);
        cafHouseNo = (AppCompatEditText) findViewById(R.id.cafHouseNo);
        cafSociety = (AppCompatEditText) findViewById(R.id.cafSociety);
        cafBlockNo = (AppCompatEditText) findViewById(R.id.cafBlockNo);
        cafAddLine = (AppCompatEditText) findViewById(R.id.cafAddLine);
        cafLandmark = (AppCompatEditText) findViewById(R.id.cafLandmark);
        cafPIN = (AppCompatEditText) findViewById(R.id.cafPIN);
        cafExecutive = (TextView) findViewById(R.id.cafExecutive);
        cafUnit = (TextView) findViewById(R.id.cafUnit);
        cafBranch = (TextView) findViewById(R.id.cafBranch);
        cafLatLong = (TextView) findViewById(R.id.cafLatLong);
        cafNo = (AppCompatEditText) findViewById(R.id.cafNo);
        cafSaveText = (TextView) findViewById(R.id.cafSaveText);

        // Both buttons share one listener, and onClick tells them apart by view id.
        cafSearchText.setOnClickListener(this);
        cafSaveText.setOnClickListener(this);

        // InputFilter.AllCaps upper-cases typed letters; mobile, email and PIN are left without
        // it. fillForm upper-cases the stored values of these same fields, so loaded and typed
        // text match.
        for (AppCompatEditText e : new AppCompatEditText[]{cafFirstName, cafLastName, cafHouseNo, cafSociety,
                cafBlockNo, cafAddLine, cafLandmark, cafNo}) {
            e.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        }

        // getSerializableExtra gives null when the extra is absent, and that null is how the menu
        // path is recognised; the cast is unchecked.
        leadData = (HashMap<String, String>) getIntent().getSerializableExtra("leadData");
        if (leadData != null) {
            cafSearchLayout.setVisibility(View.GONE);
            leadId = leadData.get("LEAD_ID");
            // The form is filled at once from the passed row, before the network call. The later
            // detail fills only the hidden fields, not these views.
            fillForm(leadData);
            // If the device is offline here, detail stays null: the form can be edited, but
            // checkValidation refuses to save with "Lead details not loaded."
            if (Function.isOnline(context)) {
                new GetLeadDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, leadId);
            } else {
                Function.noInternetDialog(context);
            }
        } else {
            // From the menu, nothing shows below the search bar until GetLeadDetail finds the
            // typed id.
            cafFormLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cafSearchText:
                Function.closeKeyboard(context, cafLeadIdEdt);
                // A blank or all-space id is rejected before any request; otherwise the trimmed id
                // is sent.
                if (cafLeadIdEdt.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please Enter Lead ID");
                } else if (Function.isOnline(context)) {
                    // Hiding the form while the lookup runs keeps the previous lead's values out
                    // of view; the form reappears only if the new id returns a row.
                    cafFormLayout.setVisibility(View.GONE);
                    new GetLeadDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cafLeadIdEdt.getText().toString().trim());
                } else {
                    Function.noInternetDialog(context);
                }
                break;
            case R.id.cafSaveText:
                checkValidation();
                break;
        }
    }

    /**
     * Null-safe read: a missing key or a null value gives "", so callers can upper-case or
     * concatenate without checks. For example, a map without LANDMARK yields "".
     */
    static String value(HashMap<String, String> map, String key) {
        return map.get(key) == null ? "" : map.get(key);
    }

    /** Fills the form from a lead row; leadData and the detail row share these column names. */
    public void fillForm(HashMap<String, String> map) {
        // leadId must be set before this runs. onCreate sets it from LEAD_ID, and GetLeadDetail
        // sets it from the searched id just before calling.
        cafLeadNo.setText("Lead # " + leadId);
        cafFirstName.setText(value(map, "FIRST_NAME").toUpperCase());
        cafLastName.setText(value(map, "LAST_NAME").toUpperCase());
        cafMobile.setText(value(map, "MOBILE"));
        cafAltMobile.setText(value(map, "ALT_MOBILE"));
        cafEmail.setText(value(map, "EMAIL"));
        cafCustType.setText("Customer Type : " + value(map, "CUSTOMER_TYPE_DESCR"));
        cafHouseNo.setText(value(map, "FLAT_HOUSE").toUpperCase());
        cafSociety.setText(value(map, "BUILDING_SOCIETY").toUpperCase());
        cafBlockNo.setText(value(map, "BLOCK_NO").toUpperCase());
        cafAddLine.setText(value(map, "ADDRESS_LINE").toUpperCase());
        cafLandmark.setText(value(map, "LANDMARK").toUpperCase());
        cafPIN.setText(value(map, "PINCODE"));
        cafExecutive.setText("Executive : " + value(map, "EXECUTIVE_NAME"));
        cafUnit.setText("Unit : " + value(map, "UNIT_NAME"));
        cafBranch.setText("Branch : " + value(map, "BRANCH_NAME"));
        // Missing coordinates show as empty, so a row with neither gives "Lat/Long : , ".
        cafLatLong.setText("Lat/Long : " + value(map, "LATITUDE") + ", " + value(map, "LONGITUDE"));
    }

    /** Same rules and messages as the lead update form, then the CAF number; the first failure is shown. */
    public void checkValidation() {
        // This guard comes first because CreateCaf reads every hidden field from detail, which
        // stays null until GetLeadDetail gets a row.
        if (detail == null) {
            Function.showErrorToast(context, "Lead details not loaded.");
        } else if (cafFirstName.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter First Name");
        } else if (cafLastName.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Last Name");
        } else if (cafMobile.getText().toString().trim().length() < 10) {
            Function.showErrorToast(context, "Please Enter 10 Digit Mobile No.");
        } else if (cafAltMobile.getText().toString().trim().length() < 10 && !cafAltMobile.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter 10 Digit Alternate Mobile No.");
        } else if (!cafEmail.getText().toString().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
            Function.showErrorToast(context, "Please Enter Valid E-Mail ID.");
        } else if (cafHouseNo.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Flat/House No.");
        } else if (cafSociety.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Building/Society Name");
        } else if (cafLandmark.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Landmark");
        } else if (cafPIN.getText().toString().trim().length() < 6) {
            Function.showErrorToast(context, "Please Enter 6 Digit Pincode");
        } else if (cafNo.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter CAF No.");
        } else {
            // All checks have passed, and a confirmation dialog gates the request: only YES starts
            // CreateCaf, and NO has no listener, so it starts nothing.
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Do you want to convert this lead to CAF?");
            dialog.setCancelable(false);
            dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // The task is constructed here, on the UI thread, and that is when it copies
                    // the form fields.
                    new CreateCaf().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            dialog.setCancelButton("NO", null);
            dialog.show();
        }
    }

    /** Loads the lead named by params[0]; from the menu it also fills the form. */
    public class GetLeadDetail extends AsyncTask<String, Void, SoapObject> {

        /**
         * Created in onPreExecute and dismissed first thing in onPostExecute, whatever the
         * outcome.
         */
        CustomProgressDialog customProgressDialog;
        /**
         * The application object, cast to Globalclass; it supplies the employee code sent with the
         * lookup.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        /**
         * Carries the requested lead id from doInBackground to onPostExecute; AsyncTask makes the
         * background write visible there.
         */
        String id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            // params[0] is the lead id: either LEAD_ID from leadData or the trimmed search text.
            id = strings[0];
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "Get_Lead_Dtl");
            soapRequest.addProperty("EmpCode", globalclass.getEmp_code());
            soapRequest.addProperty("LeadId", id);
            // A failed call leaves result null. onPostExecute then throws on getProperty, and its
            // catch shows the generic error dialog.
            try {
                result = Function.loadServiceObject(soapRequest, "Get_Lead_Dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call, so a null result while offline
                // gives the no-internet dialog rather than the generic one.
                if (Function.isOnline(context)) {
                    // The answer's second property holds the tables; if there are none, the lead
                    // counts as not found.
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        // Only the first row of the first table is read.
                        SoapObject data = (SoapObject) ((SoapObject) tablesData.getProperty(0)).getProperty(0);
                        HashMap<String, String> map = new HashMap<>();
                        // Each DETAIL_COLUMNS name is copied into a fresh map, and detail is
                        // replaced only once that map is complete.
                        for (String column : DETAIL_COLUMNS) {
                            map.put(column, Function.checkProperty(data, column));
                        }
                        detail = map;
                        // When opened with a row, the form already shows leadData and may have
                        // been edited, so only detail changes. From the menu, leadId and detail
                        // switch to the searched lead together, the form is filled, and any CAF
                        // number typed for an earlier lead is cleared.
                        if (leadData == null) {
                            leadId = id;
                            fillForm(detail);
                            cafNo.setText("");
                            cafFormLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On the menu path the form stays hidden. On the leadData path detail
                        // stays null, so saving is refused.
                        Function.errorDialog(context, "No Record Found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sends the form through update_lead_dtl as UpdateLeadActivity does, with the CAF number and
     * CAF_STATUS; the fields the form does not show are sent back as the detail gave them.
     */
    public class CreateCaf extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        /**
         * response stays "" when the call throws; cafReq keeps the request text for the log
         * written in onPostExecute.
         */
        String response = "", cafReq = "";
        Globalclass globalclass = (Globalclass) getApplicationContext();
        // The form is read here, on the UI thread, when the task is created.
        String fname = cafFirstName.getText().toString().trim(),
                lname = cafLastName.getText().toString().trim(),
                mobileno = cafMobile.getText().toString().trim(),
                altMobileno = cafAltMobile.getText().toString().trim(),
                email = cafEmail.getText().toString().trim(),
                blockNo = cafBlockNo.getText().toString().trim(),
                hNumber = cafHouseNo.getText().toString().trim(),
                socName = cafSociety.getText().toString().trim(),
                landmark = cafLandmark.getText().toString().trim(),
                addressLine = cafAddLine.getText().toString().trim(),
                pinCode = cafPIN.getText().toString().trim(),
                cafNumber = cafNo.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The detail gives the follow-up date as yyyy-MM-dd'T'HH:mm:ssZ; update_lead_dtl takes
            // it as UpdateLeadActivity sends it. An empty date stays empty.
            String followUpDate = value(detail, "FOLLOW_UP_DATE");
            // Only a non-empty date is converted. When parsing fails, the trace is printed and the
            // detail's raw text is sent instead. The parsed instant is formatted in the device's
            // default time zone.
            if (!followUpDate.isEmpty()) {
                try {
                    followUpDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(followUpDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every field update_lead_dtl takes is sent. Form values cover what the user sees,
            // detail values cover the rest, and fields this screen does not handle, such as PLAN
            // and REASON_DESC, go as blanks.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_lead_dtl");
            request.addProperty("LEAD_ID", leadId);
            request.addProperty("TITLE", value(detail, "TITLE"));
            request.addProperty("FIRST_NAME", fname);
            request.addProperty("LAST_NAME", lname);
            request.addProperty("MOBILE", mobileno);
            request.addProperty("ALT_MOBILE", altMobileno);
            request.addProperty("EMAIL", email);
            request.addProperty("SOURCE_ID", value(detail, "SOURCE_ID"));
            request.addProperty("CUST_CATEGORY_ID", value(detail, "CUST_CATEGORY_ID"));
            request.addProperty("LEAD_PRIORITY", value(detail, "LEAD_PRIORITY"));
            request.addProperty("REMARKS", value(detail, "REMARKS"));
            request.addProperty("FOLLOW_UP_DATE", followUpDate);
            request.addProperty("PLAN", "");
            request.addProperty("VALIDITY", value(detail, "VALIDITY"));
            request.addProperty("SPEED", value(detail, "SPEED"));
            request.addProperty("BLOCK_NO", blockNo);
            request.addProperty("FLAT_HOUSE", hNumber);
            request.addProperty("BUILDING_SOCIETY", socName);
            request.addProperty("ADDRESS_LINE", addressLine);
            request.addProperty("LANDMARK", landmark);
            request.addProperty("PINCODE", pinCode);
            request.addProperty("AREA_ID", value(detail, "AREA_ID"));
            request.addProperty("CITY_ID", value(detail, "CITY_ID"));
            request.addProperty("DISTRICT_ID", value(detail, "DISTRICT_ID"));
            request.addProperty("STATE_ID", value(detail, "STATE_ID"));
            request.addProperty("UNIT_ID", value(detail, "UNIT_ID"));
            request.addProperty("LATITUDE", value(detail, "LATITUDE"));
            request.addProperty("LONGITUDE", value(detail, "LONGITUDE"));
            request.addProperty("LATLONG_UNIT", value(detail, "LATLONG_UNIT"));
            // CAF_NO and STATUS are the values that mark this update as a conversion; the other
            // fields restate the lead.
            request.addProperty("CAF_NO", cafNumber);
            // The executive and user ids come from the application object, not from the lead's
            // detail.
            request.addProperty("EXECUTIVE_ID", globalclass.getLoginExeID());
            request.addProperty("IS_INTRESTED", "");
            request.addProperty("REASON_DESC", "");
            request.addProperty("STATUS", CAF_STATUS);
            request.addProperty("CREATED_BY", "");
            request.addProperty("CREATED_DATE", "");
            request.addProperty("LAST_UPD_BY", globalclass.getUserID());
            request.addProperty("LAST_UPD_DATE", "");
            request.addProperty("FEASIBILITY", "");
            request.addProperty("USERNAME", globalclass.getUserID());

            // The request is turned into text before the call, so the log has it even when the
            // call throws.
            cafReq = request.toString();
            try {
                response = Function.loadService(request, "update_lead_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before any result dialog, so the two never overlap.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // If the device is offline after the call, the answer is neither shown nor logged.
                if (Function.isOnline(context)) {
                    // Success means the word "successfully" appears anywhere in the answer,
                    // ignoring case. Any other answer, including the "" left by a thrown call,
                    // becomes the title of the error dialog.
                    if (result.toLowerCase().contains("successfully")) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setContentText(result);
                        dialog.setCancelable(false);
                        dialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Back to a fresh ready-for-CAF list (the old one is cleared),
                                // which no longer holds the converted lead.
                                if (leadData != null) {
                                    Intent i = new Intent(context, ReadyForCAFActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("title", getString(R.string.caf_ready_title));
                                    startActivity(i);
                                }
                                // Both paths close this screen; on the menu path it only finishes.
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(result).show();
                    }
                    // The request and answer are logged under "CREATE CAF" whatever the answer,
                    // after the dialog is shown.
                    new Function.Insertlog().execute("CREATE CAF", cafReq, result);
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
}
