/*
 * Lets a user look up a lead's history by lead number or by mobile number, then shows the
 * customer's details and one row per history entry. Tapping search checks the two inputs, picks a
 * search type and starts GetLeadHistoryData. That task calls the GET_BB_LEAD_HISTORY SOAP service
 * in the background while a progress dialog is shown. Back on the main thread, the customer fields
 * are filled from the first entry, and every entry, as a map of strings, goes to
 * LeadHistoryAdapter for the list. Cancel resets the search state, the inputs, the list and the
 * info panel.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.NonscrollListview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class LeadHistoryActivity extends MenuActivity implements View.OnClickListener {

    Context context;
    AppCompatEditText leadNoEdtTxt, leadMobileNoEdtTxt;
    Button leadSerachBtn, leadCancelBtn;
    /**
     * Search state set by performSearch and reset by clearData; Type is either "LEAD" or "ACCOUNT"
     * and decides which argument the task sends.
     */
    String Type = "", leadNo = "", mobileNo = "";
    NonscrollListview leadHistoryListview;
    LinearLayout leadInfo_layout;
    TextView leadCustName, leadMobileTextView, leadCityText, leadDistrictText, leadStateText, leadUnitText, leadBranchText, feasibleText, leadAddressText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_lead_history, null, false);
        // The screen's layout is added to the inherited Drawer as its first child.
        Drawer.addView(contentView, 0);

        context = LeadHistoryActivity.this;
        // The toolbar title comes from the "title" extra of the intent that opened this screen.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        leadNoEdtTxt = findViewById(R.id.leadNoEdtTxt);
        leadMobileNoEdtTxt = findViewById(R.id.leadMobileNoEdtTxt);
        leadSerachBtn = findViewById(R.id.leadSerachBtn);
        leadCancelBtn = findViewById(R.id.leadCancelBtn);
        leadCustName = findViewById(R.id.leadCustName);
        leadMobileTextView = findViewById(R.id.leadMobileTextView);
        leadCityText = findViewById(R.id.leadCityText);
        leadDistrictText = findViewById(R.id.leadDistrictText);
        leadStateText = findViewById(R.id.leadStateText);
        leadUnitText = findViewById(R.id.leadUnitText);
        leadBranchText = findViewById(R.id.leadBranchText);
        feasibleText = findViewById(R.id.feasibleText);
        leadAddressText = findViewById(R.id.leadAddressText);
        leadHistoryListview = findViewById(R.id.leadHistoryListview);
        leadInfo_layout = findViewById(R.id.leadInfo_layout);

        leadSerachBtn.setOnClickListener(this);
        leadCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leadSerachBtn:
                // The keyboard is hidden before the search runs so it does not cover the results.
                Function.closeKeyboard(context, leadSerachBtn);
                performSearch();
                break;
            case R.id.leadCancelBtn:
                Function.closeKeyboard(context, leadCancelBtn);
                clearData();
                break;
        }
    }

    public void performSearch() {
        String leadNoValue = leadNoEdtTxt.getText().toString().trim();
        String mobileNoValue = leadMobileNoEdtTxt.getText().toString().trim();

        // At least one field is required; when both are empty, a toast is shown and no request is
        // made.
        if (leadNoValue.isEmpty() && mobileNoValue.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Any One Field.");
        } else {
            // Any non-empty lead number is accepted and marks the search as a lead search.
            if (leadNoValue.length() > 0) {
                if (leadNoValue.length() < 0) {
                    Function.showErrorToast(context, "Enter valid Lead No.");
                    return;
                } else {
                    Type = "LEAD";
                    leadNo = leadNoValue;
                }
            }
            // A mobile number needs at least 10 characters, and shorter input stops the whole
            // search even if a lead number was also given. This check runs after the lead check,
            // so when both fields are filled Type ends as "ACCOUNT" and only the mobile number is
            // sent.
            if (mobileNoValue.length() > 0) {
                if (mobileNoValue.length() < 10) {
                    Function.showErrorToast(context, "Enter valid 10 Digit Mobile No.");
                    return;
                } else {
                    Type = "ACCOUNT";
                    mobileNo = mobileNoValue;
                }
            }
            // The task takes two positional arguments, lead number then mobile number, and the
            // unused one is sent as an empty string. THREAD_POOL_EXECUTOR lets the task run beside
            // other AsyncTasks instead of queuing behind them.
            if (Type.equals("LEAD")) {
                new GetLeadHistoryData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, leadNo, "");
            } else {
                new GetLeadHistoryData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", mobileNo);
            }
        }
    }

    /**
     * Resets the search state and hides the results. The feasibility text is cleared on its own
     * because it is only shown when a response carries FEASIBILITY.
     */
    public void clearData() {
        Type = "";
        leadNo = "";
        mobileNo = "";
        leadNoEdtTxt.setText("");
        leadMobileNoEdtTxt.setText("");
        leadHistoryListview.setAdapter(null);
        leadInfo_layout.setVisibility(View.GONE);
        feasibleText.setText("");
        feasibleText.setVisibility(View.GONE);
    }

    /**
     * Runs one history lookup: it shows a dialog that cannot be cancelled, calls the service in
     * the background, then fills the screen on the main thread.
     */
    public class GetLeadHistoryData extends AsyncTask<String, Void, SoapObject> {
        /**
         * The application object is read when the task is created on the main thread, so the user
         * ID is ready for the background request.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // The dialog cannot be cancelled, so the screen stays blocked until the response
            // arrives.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... args) {
            SoapObject responseObj = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GET_BB_LEAD_HISTORY");
            // args[0] is the lead number and args[1] the mobile number, in the order performSearch
            // passes them.
            request.addProperty("LEAD_ID", args[0]);
            request.addProperty("MOBILENO", args[1]);
            request.addProperty("USER_NAME", globalclass.getUserID());

            // Any exception from the call is printed and the task returns null, which
            // onPostExecute turns into the generic error dialog.
            try {
                responseObj = Function.loadServiceObject(request, "GET_BB_LEAD_HISTORY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject responseObj) {
            super.onPostExecute(responseObj);
            // The dialog is dismissed before any parsing, so it closes on every path, including
            // the error dialogs.
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try {
                // Connectivity is checked after the call returns; when the device is offline, the
                // no-internet dialog is shown instead of parsing.
                if (Function.isOnline(context)) {
                    // The entries are read from property index 1 of the response, with the rows as
                    // children of its first property. A null response, or any other shape, throws
                    // here and ends in the catch, which shows the generic error dialog and hides
                    // the panel.
                    SoapObject obj = (SoapObject) responseObj.getProperty(1);
                    int len = obj.getPropertyCount();
                    ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
                    // When property index 1 has no children, there is no match, so a toast is
                    // shown.
                    if (len != 0) {
                        SoapObject obj1 = (SoapObject) obj.getProperty(0);
                        int len1 = obj1.getPropertyCount();

                        // Customer details are taken from the first history entry
                        SoapObject obj2 = (SoapObject) obj1.getProperty(0);
                        // These customer fields are read with getProperty and must be present.
                        // ADDRESS and most row fields go through checkProperty instead.
                        leadCustName.setText(obj2.getProperty("FULLNAME").toString().trim());
                        leadMobileTextView.setText(obj2.getProperty("MOBILE").toString().trim());
                        leadCityText.setText(obj2.getProperty("CITY_NAME").toString().trim());
                        leadBranchText.setText(obj2.getProperty("BRANCH_NAME").toString().toUpperCase().trim());
                        leadUnitText.setText(obj2.getProperty("UNIT_NAME").toString().toUpperCase().trim());
                        leadDistrictText.setText(obj2.getProperty("DISTRICT_NAME").toString().trim());
                        leadStateText.setText(obj2.getProperty("STATE_NAME").toString().trim());
                        leadAddressText.setText(Function.checkProperty(obj2, "ADDRESS"));
                        // FEASIBILITY is optional. When it is absent, the text is cleared and
                        // hidden so a value from an earlier search does not stay on screen.
                        if (obj2.hasProperty("FEASIBILITY")) {
                            feasibleText.setText(obj2.getProperty("FEASIBILITY").toString().trim());
                            feasibleText.setVisibility(View.VISIBLE);
                        } else {
                            feasibleText.setText("");
                            feasibleText.setVisibility(View.GONE);
                        }

                        // Every entry, the first included, becomes one map in the list. STATUS
                        // must be present, while the other keys are read through checkProperty.
                        for (int i = 0; i < len1; i++) {
                            SoapObject obj3 = (SoapObject) obj1.getProperty(i);
                            HashMap<String, String> mHashMap = new HashMap<>();
                            mHashMap.put("STATUS", obj3.getProperty("STATUS").toString().trim());
                            mHashMap.put("LAST_UPD_DATE", Function.checkProperty(obj3, "LAST_UPD_DATE"));
                            mHashMap.put("EXECUTIVE_NAME", Function.checkProperty(obj3, "EXECUTIVE_NAME"));
                            mHashMap.put("LAST_UPD_BY", Function.checkProperty(obj3, "LAST_UPD_BY"));
                            mHashMap.put("REASON_DESCR", Function.checkProperty(obj3, "REASON_DESCR"));
                            mHashMap.put("CC_REMARKS", Function.checkProperty(obj3, "CC_REMARKS"));
                            mHashMap.put("CAF_NO", Function.checkProperty(obj3, "CAF_NO"));
                            mArrayList.add(mHashMap);
                        }
                        // Each search builds a new adapter, which replaces the previous list.
                        LeadHistoryAdapter leadHistoryAdapter = new LeadHistoryAdapter(mArrayList);
                        leadHistoryListview.setAdapter(leadHistoryAdapter);
                        leadInfo_layout.setVisibility(View.VISIBLE);
                    } else {
                        Function.showErrorToast(context, "No Record Found.");
                        leadInfo_layout.setVisibility(View.GONE);
                    }
                } else {
                    Function.noInternetDialog(context);
                    leadInfo_layout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
                leadInfo_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one history entry per row, using the maps built in onPostExecute.
     */
    public class LeadHistoryAdapter extends BaseAdapter{
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        LeadHistoryAdapter(ArrayList<HashMap<String, String>> arrayList){
            data = arrayList;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // The row count is the number of entries passed in from the last search.
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater_child = LayoutInflater.from(context);
            // A new row view is inflated on every call from the lead_history_items layout.
            view = inflater_child.inflate(R.layout.lead_history_items, viewGroup, false);
            TextView cafNo = view.findViewById(R.id.lead_cafNo);
            TextView status = view.findViewById(R.id.lead_status);
            TextView date = view.findViewById(R.id.leadDate);
            TextView exeName = view.findViewById(R.id.leadExeName);
            TextView reason = view.findViewById(R.id.leadReasonDesc);
            TextView lastUpdBy = view.findViewById(R.id.leadLastUpBy);
            TextView ccRemarks = view.findViewById(R.id.leadCCRemarks);
            // The CAF number gets a "CAF # " prefix; the other texts are shown as stored in the
            // map.
            cafNo.setText("CAF # "+data.get(i).get("CAF_NO"));
            status.setText(data.get(i).get("STATUS"));
            exeName.setText(data.get(i).get("EXECUTIVE_NAME"));
            lastUpdBy.setText(data.get(i).get("LAST_UPD_BY"));
            reason.setText(data.get(i).get("REASON_DESCR"));
            ccRemarks.setText(data.get(i).get("CC_REMARKS"));

            // STATUS picks the label's background. OPEN, IN PROGRESS and CLOSED each have their
            // own color, and any other value uses violate. The checks are exact, so "open" in
            // lowercase falls to the last case.
            if (data.get(i).get("STATUS").equals("OPEN")) {
                status.setBackgroundResource(R.color.active);
            } else if (data.get(i).get("STATUS").equals("IN PROGRESS")) {
                status.setBackgroundResource(R.color.yellow);
            } else if (data.get(i).get("STATUS").equals("CLOSED")) {
                status.setBackgroundResource(R.color.inactive);
            } else {
                status.setBackgroundResource(R.color.violate);
            }
            // The service date is parsed as year-month-day, a literal T, the time and a numeric
            // zone offset such as +0530. It is shown as day/month/year with a 12-hour clock and an
            // AM/PM marker.
            SimpleDateFormat inXMLFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

            // If the date text does not parse, the exception is printed and the date view keeps
            // the text from its layout.
            try {
                Date temp = inXMLFormat.parse(data.get(i).get("LAST_UPD_DATE"));
                date.setText(outFormat.format(temp));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
