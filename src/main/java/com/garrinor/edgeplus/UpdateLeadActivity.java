/*
 * Edits one existing lead: it fetches the lead's details from a SOAP service, fills the form, and
 * then loads each lookup list (title, category, source, priority, area, validity, speed, status)
 * in its own background task, preselecting the row that matches the loaded value. Listeners copy
 * chosen ids and names into string fields of the activity. The final update task reads those
 * fields together with the text of the inputs. The lead id comes from the launching intent's
 * LEAD_ID extra and is read again by both the detail request and the update request. Control runs
 * onCreate, setViews, GetLeadDetail, then the lookup tasks; saving runs checkValidation, a
 * confirmation dialog, UpdateLead, then navigation to the list screen chosen by the SCREEN extra.
 */
package com.garrinor.edgeplus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class UpdateLeadActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Holds the activity itself, so inner tasks and listeners can use it as the context for
     * dialogs, toasts and adapters.
     */
    Context context;
    ImageView backArrow;
    /**
     * Each spinner is filled by a lookup task with a SimpleAdapter over a list of HashMap<String,
     * String> rows. onItemSelected relies on that row type when it casts the selected item.
     */
    AppCompatSpinner lead_title, lead_source_spn, lead_Category_spn, lead_priority_spn, lead_planSpeed_spn, lead_plan_validity;
    AppCompatSpinner leadstatusSpinner, leadstatusReasonSpinner;
    AppCompatEditText leadBlockNo, leadHouseNo, leadSocietyName, leadLandmark, leadAddLine, leadPIN, leadRemakrs, lead_altMobile;
    AppCompatEditText lead_first_name, lead_last_name, lead_mobileNum, lead_email, lead_latitude, lead_longtitude;
    TextView leadDist, leadState, updateLeadText, leadNo;
    /**
     * Static, so it is shared at class level; each onCreate overwrites it with the view from the
     * layout just inflated.
     */
    static AppCompatEditText leadfollowupEdtText;
    AppCompatAutoCompleteTextView lead_area;
    AppCompatAutoCompleteTextView leadTalukaCity;
    RelativeLayout statusReasonLayout;
    FrameLayout timeFrame;

    /**
     * Selection state shared by the loader tasks, the listeners and UpdateLead. Every value starts
     * as an empty string, so the lookup tasks' equals checks match nothing until GetLeadDetail
     * fills them from the server row.
     */
    String title = "", categoryID = "", sourceID = "", priority = "", cityID = "", areaID = "", areaName = "", validity = "", validityID = "", speed = "",
            speedID = "", districtID = "", stateID = "", unitID = "", lat_long_unit = "";

    /**
     * leadStatus holds the status description text, which GetLeadStatus matches against. The two
     * code fields are what checkValidation tests and what UpdateLead sends.
     */
    String leadStatus = "", leadStatusCode = "", statusReason = "", statusReasonCode = "";

    /**
     * Reassigned to a fresh Calendar on each showDateTimePicker call; the date and time callbacks
     * then write into it in turn.
     */
    Calendar date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is applied right after the content view is set, before the views are
        // looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_lead);
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);

        // Stored before setViews runs, because the tasks started from there build dialogs with
        // this field.
        context = this;

        // Every view is looked up here before setViews, which dereferences all of them. A missing
        // id in the layout would fail there with a null reference.
        backArrow = (ImageView) findViewById(R.id.backArrow);
        lead_title = (AppCompatSpinner) findViewById(R.id.lead_title);
        lead_first_name = (AppCompatEditText) findViewById(R.id.lead_first_name);
        lead_last_name = (AppCompatEditText) findViewById(R.id.lead_last_name);
        lead_mobileNum = (AppCompatEditText) findViewById(R.id.lead_mobileNum);
        lead_altMobile = (AppCompatEditText) findViewById(R.id.lead_altMobile);
        lead_email = (AppCompatEditText) findViewById(R.id.lead_email);
        lead_source_spn = (AppCompatSpinner) findViewById(R.id.lead_source_spn);
        lead_Category_spn = (AppCompatSpinner) findViewById(R.id.lead_Category_spn);
        lead_priority_spn = (AppCompatSpinner) findViewById(R.id.lead_priority_spn);
        lead_planSpeed_spn = (AppCompatSpinner) findViewById(R.id.lead_planSpeed_spn);
        lead_plan_validity = (AppCompatSpinner) findViewById(R.id.lead_plan_validity);
        leadRemakrs = (AppCompatEditText) findViewById(R.id.leadRemakrs);
        leadBlockNo = (AppCompatEditText) findViewById(R.id.leadBlockNo);
        leadHouseNo = (AppCompatEditText) findViewById(R.id.leadHouseNo);
        leadSocietyName = (AppCompatEditText) findViewById(R.id.leadSocietyName);
        leadLandmark = (AppCompatEditText) findViewById(R.id.leadLandmark);
        leadAddLine = (AppCompatEditText) findViewById(R.id.leadAddLine);
        leadTalukaCity = (AppCompatAutoCompleteTextView) findViewById(R.id.leadTalukaCity);
        lead_area = (AppCompatAutoCompleteTextView) findViewById(R.id.lead_area);
        leadDist = (TextView) findViewById(R.id.leadDist);
        leadState = (TextView) findViewById(R.id.leadState);
        leadPIN = (AppCompatEditText) findViewById(R.id.leadPIN);
        updateLeadText = (TextView) findViewById(R.id.updateLeadText);
        leadfollowupEdtText = (AppCompatEditText) findViewById(R.id.leadfollowupEdtText);
        timeFrame = (FrameLayout) findViewById(R.id.timeFrame);
        lead_latitude = (AppCompatEditText) findViewById(R.id.lead_latitude);
        lead_longtitude = (AppCompatEditText) findViewById(R.id.lead_longtitude);
        leadNo = (TextView) findViewById(R.id.leadNo);
        leadstatusSpinner = (AppCompatSpinner) findViewById(R.id.leadstatusSpinner);
        leadstatusReasonSpinner = (AppCompatSpinner) findViewById(R.id.leadstatusReasonSpinner);
        statusReasonLayout = (RelativeLayout) findViewById(R.id.statusReasonLayout);

        // Registers listeners and starts the first network load. It must stay after the
        // findViewById block above.
        setViews();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backArrow:
                onBackPressed();
                break;
            case R.id.updateLeadText:
                // Save is only reachable through validation; the update task runs only after every
                // check passes and the user confirms.
                checkValidation();
                break;
            case R.id.leadfollowupEdtText:
                showDateTimePicker();
                break;
            case R.id.timeFrame:
                showDateTimePicker();
                break;
        }
    }

    /**
     * Wires listeners and input filters, then starts the detail load if the device is online. The
     * lookup lists are not requested here; they are chained from GetLeadDetail once the stored
     * values they preselect against are known.
     */
    public void setViews() {

        backArrow.setOnClickListener(this);
        updateLeadText.setOnClickListener(this);
        timeFrame.setOnClickListener(this);
        leadfollowupEdtText.setOnClickListener(this);

        // The priority spinner is not registered with this listener, so priority changes only
        // through GetLeadDetail.
        lead_title.setOnItemSelectedListener(this);
        lead_source_spn.setOnItemSelectedListener(this);
        lead_Category_spn.setOnItemSelectedListener(this);
        lead_planSpeed_spn.setOnItemSelectedListener(this);
        lead_plan_validity.setOnItemSelectedListener(this);
        leadstatusSpinner.setOnItemSelectedListener(this);
        leadstatusReasonSpinner.setOnItemSelectedListener(this);

        // Priority and source are disabled, so they only display the value that was loaded for the
        // lead.
        lead_priority_spn.setEnabled(false);
        lead_source_spn.setEnabled(false);

        // Typing in the area box alone does not change areaID or unitID; only picking a suggestion
        // does, through this listener.
        lead_area.setOnItemClickListener(new MyItemClickListener(lead_area));

        // AllCaps upper-cases text as it is typed. Mobile, e-mail, PIN and coordinates get no
        // filter, so they keep their case.
        lead_first_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lead_last_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadRemakrs.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadBlockNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadHouseNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadSocietyName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadLandmark.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadAddLine.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        leadTalukaCity.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lead_area.setFilters(new InputFilter[]{new InputFilter.AllCaps()});


        lead_first_name.setSelected(true);
        lead_last_name.setSelected(true);
        lead_mobileNum.setSelected(true);
        lead_email.setSelected(true);
        leadHouseNo.setSelected(true);
        leadSocietyName.setSelected(true);
        leadLandmark.setSelected(true);
        leadTalukaCity.setSelected(true);
        leadDist.setSelected(true);
        leadState.setSelected(true);
        leadPIN.setSelected(true);
        lead_area.setSelected(true);

        // With no connection, only the no-internet dialog appears and the form stays empty.
        if (Function.isOnline(context)) {
            // The lead id from the intent is shown as-is; GetLeadDetail reads the same extra again
            // for its request.
            leadNo.setText(getIntent().getStringExtra("LEAD_ID"));
            // THREAD_POOL_EXECUTOR lets this task run alongside the other AsyncTasks instead of
            // waiting in the serial queue.
            new UpdateLeadActivity.GetLeadDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }
    }

    /**
     * Runs the checks in order, shows a toast for the first one that fails and stops there. Only
     * when all of them pass does it ask for confirmation. For example, a mobile of "98765" has
     * length 5, which is below 10, so the user sees the mobile message and nothing after it is
     * checked.
     */
    public void checkValidation() {
        // title can be non-empty while the spinner has no adapter yet, because GetLeadDetail sets
        // it first; that is why the spinner's selection is checked too.
        if (lead_title.getSelectedItem() == null || title.trim().isEmpty()) {
            Function.showErrorToast(context, "Please Select Title");
        } else if (lead_first_name.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter First Name");
        } else if (lead_last_name.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Last Name");
        } else if (lead_mobileNum.getText().toString().trim().length() < 10) {
            Function.showErrorToast(context, "Please Enter 10 Digit Mobile No.");
        } else if (lead_altMobile.getText().toString().trim().length() < 10 && !lead_altMobile.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter 10 Digit Alternate Mobile No.");
        } else if (!lead_email.getText().toString().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {
            Function.showErrorToast(context, "Please Enter Valid E-Mail ID.");
        } else if (leadHouseNo.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Flat/House No.");
        } else if (leadSocietyName.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Building/Society Name");
        } else if (leadLandmark.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Landmark");
        } else if (leadPIN.getText().toString().trim().length() < 6) {
            Function.showErrorToast(context, "Please Enter 6 Digit Pincode");
        } else if (leadTalukaCity.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid Taluka/City Name");
        } else if (lead_area.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid Area Name");
            // Clearing the area text also drops areaID, so a later save cannot reuse an id whose
            // name the user has erased.
            areaID = "";
        } else if (areaID.isEmpty()) {
            Function.showErrorToast(context, "Invalid Area");
        } else if (leadStatusCode.isEmpty()) {
            Function.showErrorToast(context, "Please select valid status");
        } else if (!leadStatusCode.equals("OPEN") && statusReasonCode.isEmpty()) {
            Function.showErrorToast(context, "Please select valid status reason");
        } else {
            // The dialog can't be dismissed by tapping outside it. NO closes it without sending
            // anything.
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Do you want to update this lead?");
            dialog.setCancelable(false);
            dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // UpdateLead takes a snapshot of the inputs' text in its field initializers at
                    // construction, on the UI thread. The request therefore carries the values as
                    // they are when YES is tapped.
                    new UpdateLead().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lead_first_name.getText().toString());
                }
            });
            dialog.setCancelButton("NO", null);
            dialog.show();
        }
    }

    /**
     * Date-only picker. The Calendar in the callback comes from getInstance, and set replaces only
     * year, month and day, so it keeps the current clock time. Picking day 5, month index 2
     * (March), at 09:15:30 shows "05/03/<year> 09:15:30".
     */
    public void setDate() {

        Calendar newCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat outdateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String currentIndianDate = outdateFormat.format(calendar.getTime());
                leadfollowupEdtText.setText(currentIndianDate);
            }

        }, newCal.get(Calendar.YEAR), newCal.get(Calendar.MONTH), newCal.get(Calendar.DAY_OF_MONTH));
        // Passing the current instant as the minimum blocks earlier days in the picker.
        datePickerDialog.getDatePicker().setMinDate(newCal.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast depends on every spinner adapter being built from HashMap<String, String> rows,
        // as each lookup task does.
        HashMap<String, String> map = (HashMap<String, String>) adapterView.getSelectedItem();
        switch (adapterView.getId()) {
            case R.id.lead_title:
                title = map.get("TITLE");
                break;
            case R.id.lead_source_spn:
                sourceID = map.get("SOURCE_ID");
                break;
            case R.id.lead_Category_spn:
                categoryID = map.get("TYPE_ID");
                break;
            case R.id.lead_priority_spn:
                // The priority spinner never reaches this case, because setViews does not register
                // it with this listener.
                priority = map.get("PRIORITY");
                break;
            case R.id.lead_plan_validity:
                // UpdateLead sends the validity name; the placeholder name "Select" is turned into
                // an empty value there.
                validity = map.get("VALIDITY_NAME");
                validityID = map.get("VALIDTY_ID");
                break;
            case R.id.lead_planSpeed_spn:
                // The speed name is sent by UpdateLead, with "Select" sent as empty.
                speed = map.get("SPEED_NAME");
                speedID = map.get("SPEED_ID");
                break;
            case R.id.leadstatusSpinner:
                leadStatus = map.get("STATUS_DESCR");
                leadStatusCode = map.get("STATUS_CODE");
                // A status description other than OPEN, with a non-empty code, triggers a fetch of
                // the reasons for that code. That task shows the reason row when it gets results.
                if (!leadStatusCode.isEmpty() && !leadStatus.equals("OPEN")) {
                    new UpdateLeadActivity.GetLeadStatusReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, leadStatusCode);
                } else {
                    // Otherwise any reason left from an earlier status is cleared. The null
                    // adapter empties the spinner, and the reason row is hidden.
                    statusReason = "";
                    statusReasonCode = "";
                    leadstatusReasonSpinner.setAdapter(null);
                    statusReasonLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.leadstatusReasonSpinner:
                statusReason = map.get("REASON_DESCR");
                // The placeholder row carries an empty code, so choosing it leaves
                // statusReasonCode empty for checkValidation to reject.
                statusReasonCode = map.get("REASON_CODE");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Item-click listener for autocomplete boxes, keyed by the box's view id. Only the area box
     * has a case, so a click from any other box only closes the keyboard.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {

        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            // The keyboard is closed before the fields change, so the chosen suggestion is visible
            // straight away.
            Function.closeKeyboard(context, ac);
            // The clicked item is one of the row maps that GetArea put in its SimpleAdapter list.
            Map<String, Object> map = (Map<String, Object>) arg0.getItemAtPosition(arg2);
            switch (ac.getId()) {
                case R.id.lead_area:
                    // areaID and unitID are taken from the same row, so the two always refer to
                    // one area as long as a suggestion was picked.
                    areaID = (String) map.get("AREA_ID");
                    unitID = (String) map.get("UNIT_ID");
                    // The box is reset to the row's clean name, replacing whatever partial text
                    // led to the suggestion.
                    lead_area.setText((String) map.get("AREA_NAME"));
                    break;
            }
        }
    }

    /**
     * Loads one lead's record, fills the form and the shared id fields, then starts the lookup
     * tasks that depend on those values.
     */
    public class GetLeadDetail extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * Cast once, when the task is created, to read the employee code for the request.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject result = null;
            // The request carries the logged-in employee code and the LEAD_ID extra from the
            // intent.
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "Get_Lead_Dtl");
            soapRequest.addProperty("EmpCode", globalclass.getEmp_code());
            soapRequest.addProperty("LeadId", getIntent().getStringExtra("LEAD_ID"));
            try {
                // A failed call leaves result null. onPostExecute then fails on its first
                // getProperty, and its catch shows the generic error dialog.
                result = Function.loadServiceObject(soapRequest, "Get_Lead_Dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any parsing, so it never stays up when
            // parsing throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call, so going offline mid-request shows
                // the no-internet dialog instead of parsing.
                if (Function.isOnline(context)) {
                    // The response's second property holds the tables. The lead is the first row
                    // of the first table.
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    // An empty table set means the lead id returned no row; the form stays blank
                    // and no lookup task starts.
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        SoapObject data = (SoapObject) table.getProperty(0);

                        lead_first_name.setText(Function.addDataFromSoap(data, "FIRST_NAME", "").toUpperCase().trim());
                        lead_last_name.setText(Function.addDataFromSoap(data, "LAST_NAME", "").toUpperCase().trim());
                        lead_mobileNum.setText(Function.addDataFromSoap(data, "MOBILE", "").trim());
                        lead_email.setText(Function.addDataFromSoap(data, "EMAIL", "").trim());
                        leadSocietyName.setText(Function.addDataFromSoap(data, "BUILDING_SOCIETY", "").toUpperCase().trim());
                        leadLandmark.setText(Function.addDataFromSoap(data, "LANDMARK", "").toUpperCase().trim());
                        leadPIN.setText(Function.addDataFromSoap(data, "PINCODE", "").trim());
                        // Ids and codes go into fields instead of views. The lookup tasks later
                        // preselect their rows by comparing against these values.
                        title = Function.addDataFromSoap(data, "TITLE", "").trim();
                        categoryID = Function.addDataFromSoap(data, "CUST_CATEGORY_ID", "").trim();
                        sourceID = Function.addDataFromSoap(data, "SOURCE_ID", "").trim();
                        areaID = Function.addDataFromSoap(data, "AREA_ID", "").trim();
                        cityID = Function.addDataFromSoap(data, "CITY_ID", "").trim();
                        // District, state and unit ids are stored without trimming and are sent
                        // back in that form by UpdateLead.
                        districtID = Function.addDataFromSoap(data, "DISTRICT_ID", "");
                        stateID = Function.addDataFromSoap(data, "STATE_ID", "");
                        unitID = Function.addDataFromSoap(data, "UNIT_ID", "");
                        // The status description, not its code, is what GetLeadStatus compares
                        // against to find the row and set leadStatusCode.
                        leadStatus = Function.addDataFromSoap(data, "STATUS_DESCR", "");

                        // Optional columns are read only when present in the row, so a missing
                        // column leaves the field or view at its current value.
                        if (data.hasProperty("LEAD_PRIORITY")) {
                            priority = Function.addDataFromSoap(data, "LEAD_PRIORITY", "").trim();
                        }
                        if (data.hasProperty("VALIDITY")) {
                            validity = Function.addDataFromSoap(data, "VALIDITY", "").trim();
                        }
                        if (data.hasProperty("SPEED")) {
                            speed = Function.addDataFromSoap(data, "SPEED", "").trim();
                        }
                        if (data.hasProperty("ALT_MOBILE")) {
                            lead_altMobile.setText(Function.addDataFromSoap(data, "ALT_MOBILE", "").trim());
                        }
                        if (data.hasProperty("REMARKS")) {
                            leadRemakrs.setText(Function.addDataFromSoap(data, "REMARKS", "").toUpperCase().trim());
                        }
                        if (data.hasProperty("ADDRESS_LINE")) {
                            leadAddLine.setText(Function.addDataFromSoap(data, "ADDRESS_LINE", "").toUpperCase().trim());
                        }
                        if (data.hasProperty("BLOCK_NO")) {
                            leadBlockNo.setText(Function.addDataFromSoap(data, "BLOCK_NO", "").toUpperCase().trim());
                        }
                        if (data.hasProperty("LATLONG_UNIT")) {
                            lat_long_unit = Function.addDataFromSoap(data, "LATLONG_UNIT", "");
                        }
                        // The REASON_DESC column is stored as statusReasonCode, which
                        // GetLeadStatusReason matches against each row's REASON_CODE.
                        if (data.hasProperty("REASON_DESC")) {
                            statusReasonCode = Function.addDataFromSoap(data, "REASON_DESC", "").trim();
                        }

                        // The server date has a time zone offset and is re-rendered in the
                        // device's default zone in the same day/month/year form that the pickers
                        // produce. A value that does not parse throws a ParseException into the
                        // outer catch. That skips every field below and every lookup task.
                        SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                        SimpleDateFormat outDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Date dateNdTime;
                        if (data.hasProperty("FOLLOW_UP_DATE")) {
                            dateNdTime = inputDate.parse(Function.addDataFromSoap(data, "FOLLOW_UP_DATE", ""));
                            leadfollowupEdtText.setText(outDate.format(dateNdTime));
                        }
                        if (data.hasProperty("LATITUDE")) {
                            lead_latitude.setText(Function.addDataFromSoap(data, "LATITUDE", ""));
                        }
                        if (data.hasProperty("LONGITUDE")) {
                            lead_longtitude.setText(Function.addDataFromSoap(data, "LONGITUDE", ""));
                        }

                        // These columns are read without a hasProperty check, unlike the optional
                        // ones above.
                        leadHouseNo.setText(Function.addDataFromSoap(data, "FLAT_HOUSE", "").trim());
                        leadTalukaCity.setText(Function.addDataFromSoap(data, "CITY_NAME", "").trim());
                        leadDist.setText(Function.addDataFromSoap(data, "DISTRICT_NAME", "").trim());
                        leadState.setText(Function.addDataFromSoap(data, "STATE_NAME", "").trim());
                        // This name is shown only until GetArea finishes, because GetArea replaces
                        // the text with the name it resolves from areaID.
                        if (data.hasProperty("AREA_NAME")) {
                            lead_area.setText(Function.addDataFromSoap(data, "AREA_NAME", "").toUpperCase().trim());
                        }


                        // The lookup tasks start only after the fields above are set, because each
                        // one preselects by comparing with them. Each task shows its own
                        // non-cancelable progress dialog and finishes in no fixed order.
                        new GetTitle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        new GetCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        new GetSource().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        new GetPriority().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // Areas are fetched per city, so no area suggestions exist when the lead
                        // has no city id.
                        if (!cityID.isEmpty()) {
                            new GetArea().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityID);
                        }
                        new GetValidity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        new UpdateLeadActivity.GetSpeed().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // With no status description, no status list is loaded. leadStatusCode
                        // then stays empty, and checkValidation blocks saving.
                        if (!leadStatus.isEmpty()) {
                            new UpdateLeadActivity.GetLeadStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    } else {
                        // An empty table set means the service returned no lead for the id.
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
     * Fills the title spinner and preselects the lead's stored title. posotion starts at 0, so an
     * unmatched title selects the first row. The selection callback then overwrites title with
     * that row's text.
     */
    public class GetTitle extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "getCustomerTitle");
            try {
                result = Function.loadServiceObject(soapRequest, "getCustomerTitle");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();

                            // Each row has only the TITLE key; the adapter binds it to the
                            // spinner's text view.
                            map.put("TITLE", data.getProperty("TITLE").toString().trim());

                            list.add(map);
                            // Titles are compared after trimming. If several rows match, the last
                            // one wins, because the loop keeps overwriting posotion.
                            if (title.equals(data.getProperty("TITLE").toString().trim())) {
                                posotion = i;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item, new String[]{"TITLE"},
                                new int[]{R.id.spnText});
                        lead_title.setAdapter(adapter);
                        // Selecting the row also fires onItemSelected, which writes the same TITLE
                        // back into title.
                        lead_title.setSelection(posotion);

                    } else {
                        Function.errorDialog(context, "No Title Found.");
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
     * Fills the category spinner, showing CUSTOMER_TYPE_DESCR but matching the stored categoryID
     * against TYPE_ID. With no match the first row is selected, and its TYPE_ID replaces
     * categoryID through the selection callback.
     */
    public class GetCategory extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "getCustomerType");
            try {
                result = Function.loadServiceObject(soapRequest, "getCustomerType");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();

                            map.put("TYPE_ID", data.getProperty("TYPE_ID").toString().trim());
                            map.put("CUSTOMER_TYPE_DESCR", data.getProperty("CUSTOMER_TYPE_DESCR").toString().trim());

                            list.add(map);
                            // Matching uses the id rather than the displayed text, so renamed
                            // descriptions still find the right row.
                            if (categoryID.equals(data.getProperty("TYPE_ID").toString().trim())) {
                                posotion = i;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"CUSTOMER_TYPE_DESCR"},
                                new int[]{R.id.spnText});
                        lead_Category_spn.setAdapter(adapter);
                        lead_Category_spn.setSelection(posotion);
                    } else {
                        Function.errorDialog(context, "Customer Category Not Found.");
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
     * Fills the disabled source spinner and selects the row whose SOURCE_ID equals the loaded
     * sourceID, defaulting to the first row.
     */
    public class GetSource extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_Lead_Source");
            try {
                result = Function.loadServiceObject(soapRequest, "get_Lead_Source");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();

                            map.put("SOURCE_ID", data.getProperty("SOURCE_ID").toString().trim());
                            map.put("SOURCE_DESCR", data.getProperty("SOURCE_DESCR").toString().trim());

                            list.add(map);
                            if (sourceID.equals(data.getProperty("SOURCE_ID").toString().trim())) {
                                posotion = i;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item, new String[]{"SOURCE_DESCR"},
                                new int[]{R.id.spnText});
                        lead_source_spn.setAdapter(adapter);
                        // The spinner is disabled, but setSelection still runs the item-selected
                        // listener, which sets sourceID from the chosen row.
                        lead_source_spn.setSelection(posotion);
                    } else {
                        Function.errorDialog(context, "No Source Found.");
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
     * Fills the priority spinner behind a "Select" row at index 0. Server row i therefore sits at
     * index i + 1. If the stored priority matches server row 2, posotion becomes 3.
     */
    public class GetPriority extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_lead_priority");
            try {
                result = Function.loadServiceObject(soapRequest, "get_lead_priority");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        HashMap<String, String> map = new HashMap<>();
                        // The placeholder has only a display name; UpdateLead turns the value
                        // "Select" into an empty priority.
                        map.put("PRIORITY", "Select");
                        list.add(map);

                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            map = new HashMap<>();

                            map.put("PRIORITY", data.getProperty("PRIORITY").toString().trim());

                            list.add(map);
                            if (priority.equals(data.getProperty("PRIORITY").toString().trim())) {
                                posotion = i + 1;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"PRIORITY"},
                                new int[]{R.id.spnText});
                        lead_priority_spn.setAdapter(adapter);
                        // With no match, setSelection is skipped and the spinner stays on its
                        // first row, the placeholder.
                        if (posotion != -1) {
                            lead_priority_spn.setSelection(posotion);
                        }
                    } else {
                        Function.errorDialog(context, "No Priority Found.");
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
     * Loads the areas of one city into the area autocomplete box and turns the loaded areaID into
     * the name to display. The rows keep AREA_ID and UNIT_ID, so MyItemClickListener can read them
     * when a suggestion is picked.
     */
    public class GetArea extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_Area");
            // The city id is passed in as the task's first argument.
            soapRequest.addProperty("city_id", strings[0]);
            try {
                result = Function.loadServiceObject(soapRequest, "get_Area");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();

                            map.put("AREA_ID", data.getProperty("AREA_ID").toString().trim());
                            map.put("AREA_NAME", data.getProperty("AREA_NAME").toString().trim());
                            map.put("UNIT_ID", data.getProperty("UNIT_ID").toString().trim());
                            // areaName is set only on a match. If no row has the loaded areaID, it
                            // stays empty, the box is cleared, and checkValidation then asks for
                            // an area name.
                            if (areaID.equals(data.getProperty("AREA_ID").toString().trim())) {
                                areaName = data.getProperty("AREA_NAME").toString().trim();
                            }
                            list.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item, new String[]{"AREA_NAME"},
                                new int[]{R.id.spnText});
                        // A threshold of 1 shows suggestions after the first typed character.
                        lead_area.setThreshold(1);
                        lead_area.setAdapter(adapter);

                        // This replaces the AREA_NAME text written by GetLeadDetail with the name
                        // found in this list.
                        lead_area.setText(areaName);

                    } else {
                        Function.errorDialog(context, "No Area Found.");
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
     * Fills the validity spinner behind a "Select" placeholder whose id is "-1". The stored
     * validity name is matched against VALIDITY_NAME, and server row i lands at index i + 1.
     */
    public class GetValidity extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_Validty");
            try {
                result = Function.loadServiceObject(soapRequest, "get_Validty");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("VALIDITY_NAME", "Select");
                        map.put("VALIDITY_ID", "-1");
                        list.add(map);

                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            map = new HashMap<>();

                            map.put("VALIDITY_ID", data.getProperty("VALIDITY_ID").toString().trim());
                            map.put("VALIDITY_NAME", data.getProperty("VALIDITY_NAME").toString().trim());

                            list.add(map);
                            // Matching is by display name, since the name is the value
                            // GetLeadDetail stored and UpdateLead sends.
                            if (validity.equals(data.getProperty("VALIDITY_NAME").toString().trim())) {
                                posotion = i + 1;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"VALIDITY_NAME"},
                                new int[]{R.id.spnText});
                        lead_plan_validity.setAdapter(adapter);
                        if (posotion != -1) {
                            lead_plan_validity.setSelection(posotion);
                        }
                    } else {
                        Function.errorDialog(context, "No Validity Found.");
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
     * Fills the speed spinner behind a "Select" placeholder with id "-1". The loaded speed name is
     * matched against SPEED_NAME, so server row i is preselected at index i + 1.
     */
    public class GetSpeed extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_plan_speed");
            try {
                result = Function.loadServiceObject(soapRequest, "get_plan_speed");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("SPEED_NAME", "Select");
                        map.put("SPEED_ID", "-1");
                        list.add(map);

                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            map = new HashMap<>();

                            map.put("SPEED_ID", data.getProperty("SPEED_ID").toString().trim());
                            map.put("SPEED_NAME", data.getProperty("SPEED_NAME").toString().trim());

                            list.add(map);
                            if (speed.equals(data.getProperty("SPEED_NAME").toString().trim())) {
                                posotion = i + 1;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"SPEED_NAME"},
                                new int[]{R.id.spnText});
                        lead_planSpeed_spn.setAdapter(adapter);
                        // An unmatched speed leaves the placeholder showing. UpdateLead sends it
                        // as an empty SPEED.
                        if (posotion != -1) {
                            lead_planSpeed_spn.setSelection(posotion);
                        }
                    } else {
                        Function.errorDialog(context, "No Speed Found.");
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
     * Fills the status spinner and preselects the row whose description equals the loaded
     * leadStatus. posotion starts at 0, so an unmatched description selects the first row.
     */
    public class GetLeadStatus extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        int posotion = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_Lead_Status");
            try {
                result = Function.loadServiceObject(soapRequest, "get_Lead_Status");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();

                            map.put("STATUS_CODE", data.getProperty("STATUS_CODE").toString().trim());
                            map.put("STATUS_DESCR", data.getProperty("STATUS_DESCR").toString().trim());

                            list.add(map);
                            if (leadStatus.equals(data.getProperty("STATUS_DESCR").toString().trim())) {
                                posotion = i;
                                // The code is copied here as well as by the selection listener, so
                                // leadStatusCode matches the lead's status even before that
                                // callback runs.
                                leadStatusCode = data.getProperty("STATUS_CODE").toString().trim();
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"STATUS_DESCR"},
                                new int[]{R.id.spnText});
                        leadstatusSpinner.setAdapter(adapter);
                        // The resulting selection callback decides whether reasons are fetched for
                        // this status or the reason row is hidden.
                        leadstatusSpinner.setSelection(posotion);
                    } else {
                        Function.errorDialog(context, "No Status Found.");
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
     * Loads the reasons allowed for one status code at the user's level, with a "Select"
     * placeholder that has an empty code. It preselects the lead's stored reason and shows the
     * reason row. An empty list clears and hides it instead.
     */
    public class GetLeadStatusReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * The user level from the application object is sent as exe_level, so the reason list can
         * differ per user.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        int posotion = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject result = null;
            SoapObject soapRequest = new SoapObject(Constant.NAMESPACE_LOG, "get_Lead_Reason");
            // The status code comes from the task argument supplied by onItemSelected.
            soapRequest.addProperty("status_code", strings[0]);
            soapRequest.addProperty("exe_level", globalclass.getLevel());
            try {
                result = Function.loadServiceObject(soapRequest, "get_Lead_Reason");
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
                if (Function.isOnline(context)) {
                    SoapObject tablesData = (SoapObject) result.getProperty(1);
                    if (tablesData.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) tablesData.getProperty(0);
                        int size = table.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("REASON_DESCR", "Select");
                        map.put("REASON_CODE", "");
                        list.add(map);

                        for (int i = 0; i < size; i++) {
                            SoapObject data = (SoapObject) table.getProperty(i);
                            map = new HashMap<>();

                            map.put("REASON_DESCR", data.getProperty("REASON_DESCR").toString().trim());
                            map.put("REASON_CODE", data.getProperty("REASON_CODE").toString().trim());

                            list.add(map);

                            // Server row i sits at index i + 1 because of the placeholder. With no
                            // match, the spinner stays on the placeholder, whose empty code blocks
                            // saving a status other than OPEN.
                            if (statusReasonCode.equals(data.getProperty("REASON_CODE").toString().trim())) {
                                posotion = i + 1;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"REASON_DESCR"},
                                new int[]{R.id.spnText});
                        leadstatusReasonSpinner.setAdapter(adapter);

                        if (posotion != -1) {
                            leadstatusReasonSpinner.setSelection(posotion);
                        }
                        // The reason row is shown only after its adapter is set, so it never
                        // appears with a stale list.
                        statusReasonLayout.setVisibility(View.VISIBLE);
                    } else {
                        Function.errorDialog(context, "No Status Reason Found.");
                        // With no reasons, both reason fields are emptied. checkValidation then
                        // rejects any status other than OPEN.
                        statusReason = "";
                        statusReasonCode = "";
                        leadstatusReasonSpinner.setAdapter(null);
                        statusReasonLayout.setVisibility(View.GONE);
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
     * Sends the whole form as one update_lead_dtl call. On success it returns to the list screen
     * this activity was opened from. Request and response are logged either way.
     */
    public class UpdateLead extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String response = "", updateReq = "";
        /**
         * Read when the task is created, for the executive id and user id sent with the request.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();

        /**
         * These initializers run when the task is constructed on the UI thread, so the background
         * step only reads plain strings. The two mobile numbers are not trimmed before sending.
         */
        String fname = lead_first_name.getText().toString().trim(),
                lname = lead_last_name.getText().toString().trim(),
                mobileno = lead_mobileNum.getText().toString(),
                altMobileno = lead_altMobile.getText().toString(),
                email = lead_email.getText().toString().trim(),
                remark = leadRemakrs.getText().toString().trim(),
                followUpDate = leadfollowupEdtText.getText().toString().trim(),
                blockNo = leadBlockNo.getText().toString().trim(),
                hNumber = leadHouseNo.getText().toString().trim(),
                socName = leadSocietyName.getText().toString().trim(),
                landmark = leadLandmark.getText().toString().trim(),
                addressLine = leadAddLine.getText().toString().trim(),
                pinCode = leadPIN.getText().toString().trim(),
                lat = lead_latitude.getText().toString().trim(),
                longitude = lead_longtitude.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_lead_dtl");
            // The same LEAD_ID extra that GetLeadDetail loaded identifies the record to update.
            request.addProperty("LEAD_ID", getIntent().getStringExtra("LEAD_ID"));
            request.addProperty("TITLE", title);
            request.addProperty("FIRST_NAME", fname);
            request.addProperty("LAST_NAME", lname);
            request.addProperty("MOBILE", mobileno);
            request.addProperty("ALT_MOBILE", altMobileno);
            request.addProperty("EMAIL", email);
            request.addProperty("SOURCE_ID", sourceID);
            request.addProperty("CUST_CATEGORY_ID", categoryID);
            // The spinner placeholders carry the name "Select"; sending it as empty keeps that
            // label out of the stored lead.
            if (priority.equals("Select")) {
                request.addProperty("LEAD_PRIORITY", "");
            } else {
                request.addProperty("LEAD_PRIORITY", priority);
            }
            request.addProperty("REMARKS", remark);
            // The follow-up date is sent in the dd/MM/yyyy HH:mm:ss form shown in the field, not
            // in the server's original format.
            request.addProperty("FOLLOW_UP_DATE", followUpDate);
            // Columns this screen does not edit are sent as fixed empty strings.
            request.addProperty("PLAN", "");
            if (validity.equals("Select")) {
                request.addProperty("VALIDITY", "");
            } else {
                request.addProperty("VALIDITY", validity);
            }
            if (speed.equals("Select")) {
                request.addProperty("SPEED", "");
            } else {
                request.addProperty("SPEED", speed);
            }
            request.addProperty("BLOCK_NO", blockNo);
            request.addProperty("FLAT_HOUSE", hNumber);
            request.addProperty("BUILDING_SOCIETY", socName);
            request.addProperty("ADDRESS_LINE", addressLine);
            request.addProperty("LANDMARK", landmark);
            request.addProperty("PINCODE", pinCode);
            request.addProperty("AREA_ID", areaID);
            request.addProperty("CITY_ID", cityID);
            request.addProperty("DISTRICT_ID", districtID);
            request.addProperty("STATE_ID", stateID);
            request.addProperty("UNIT_ID", unitID);
            request.addProperty("LATITUDE", lat);
            request.addProperty("LONGITUDE", longitude);
            request.addProperty("LATLONG_UNIT", lat_long_unit);
            request.addProperty("CAF_NO", "");
            request.addProperty("EXECUTIVE_ID", globalclass.getLoginExeID());
            request.addProperty("IS_INTRESTED", "");
            // The reason travels under REASON_DESC, the same column GetLeadDetail reads it from.
            request.addProperty("REASON_DESC", statusReasonCode);
            request.addProperty("STATUS", leadStatusCode);
            request.addProperty("CREATED_BY", "");
            request.addProperty("CREATED_DATE", "");
            request.addProperty("LAST_UPD_BY", globalclass.getUserID());
            request.addProperty("LAST_UPD_DATE", "");
            request.addProperty("FEASIBILITY", "");
            request.addProperty("USERNAME", globalclass.getUserID());

            // The request text is kept so the log entry records what was sent.
            updateReq = request.toString();
            try {
                // On failure, response stays "". onPostExecute then finds no "successfully" in it
                // and shows the error dialog with an empty title.
                response = Function.loadService(request, "update_lead_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Success is decided by a case-insensitive search for "successfully" in the
                    // reply text. Any other text is shown as an error.
                    if (result.toLowerCase().contains("successfully")) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setContentText(result);
                        dialog.setCancelable(false);
                        dialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Only the value ASSIGNLEAD returns to the assigned-lead list; any
                                // other SCREEN value opens the unassigned list, which also gets
                                // the type extra.
                                if (getIntent().getStringExtra("SCREEN").equals("ASSIGNLEAD")) {
                                    Intent i = new Intent(context, AssignLeadActivity.class);
                                    i.putExtra("title", getIntent().getStringExtra("title"));
                                    startActivity(i);
                                    // finish removes this screen, so going back from the list does
                                    // not return to the edited form.
                                    finish();
                                } else {
                                    Intent i = new Intent(context, UnassignLeadActivity.class);
                                    i.putExtra("title", getIntent().getStringExtra("title"));
                                    i.putExtra("type", getIntent().getStringExtra("type"));
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });

                        dialog.show();
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(result).show();
                    }
                    // The log call runs for both success and error replies, with the saved request
                    // text and the reply.
                    new Function.Insertlog().execute("UPDATE LEAD", updateReq, result);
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
     * Two-step picker: a date dialog whose minimum is the current moment, then a time dialog
     * opened from the date callback. Seconds are never set, so they keep their value from when
     * date was created. Picking 14:30 after opening at second 17 shows "14:30:17".
     */
    public void showDateTimePicker() {

        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.set expects, so it is passed through
                // unchanged.
                date.set(year, monthOfYear, dayOfMonth);
                // The time dialog opens only after a date is chosen, starting at the current hour
                // and minute in 12-hour mode because of the false flag.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        // Date.toString() output is parsed back and reformatted for display
                        SimpleDateFormat input = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US);
                        // Date.toString renders in the device's default time zone, which the
                        // US-locale pattern reads back before reformatting.
                        String dateNdTime = date.getTime().toString();

                        Date date2 = null;
                        try {
                            date2 = input.parse(dateNdTime);
                            SimpleDateFormat outDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            String str = outDate.format(date2);
                            leadfollowupEdtText.setText(str);
                        } catch (ParseException e) {
                            // If the round trip fails to parse, the field keeps its previous text.
                            e.printStackTrace();
                        }
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate
                        .get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        // Only past days are blocked; the time dialog has no lower bound, so an earlier hour on
        // the current day can still be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
