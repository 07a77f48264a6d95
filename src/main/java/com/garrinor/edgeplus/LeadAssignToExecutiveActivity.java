/*
 * Shows one lead's customer details and lets the user assign that lead to a member of a chosen
 * team, using SOAP calls made through Function. On creation, if online, two background tasks start
 * in parallel: one fills the detail text views and one fills the team spinner. Choosing a team
 * clears the member field and loads that team's members into the autocomplete box. Picking a
 * member records its id and shown text. Tapping the reassign text validates the form, asks for
 * confirmation and sends the assignment. On success it opens one of two lead lists, chosen by the
 * SCREEN extra, and finishes. The fields team_id, executive_ID and executive_name are the state
 * shared between the listeners and the tasks.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class LeadAssignToExecutiveActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    //vAriable declaration
    Context context;
    /**
     * team_id comes from the spinner selection. executive_ID and executive_name are set together
     * when a dropdown item is clicked, and both are cleared when the team changes. checkValidation
     * compares the box text with executive_name to detect edits made after a pick.
     */
    String executive_ID = "", team_id = "", executive_name = "";
    /**
     * Rebuilt from scratch on each GetExecutive response that has rows, and used as the backing
     * list of the autocomplete adapter.
     */
    ArrayList<BaseModel> exeList;

    //Control objects
    ImageView backArrow;
    TextView assign_leadNo, leadCustName, custLeadMobileNo, custLeadEmail, custLeadAddress,
            custLeadBranch, custLeadUnit, custLeadArea, custLeadTalukaCity, custLeadDist, custLeadState, reAssignText;
    AppCompatSpinner leadStaffGroup_spn;
    AppCompatAutoCompleteTextView leadAssignTo_spn;
    //==============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_assign_to_executive);
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);

        context = this;
        assign_leadNo = (TextView) findViewById(R.id.assign_leadNo);
        leadCustName = (TextView) findViewById(R.id.leadCustName);
        custLeadMobileNo = (TextView) findViewById(R.id.custLeadMobileNo);
        custLeadEmail = (TextView) findViewById(R.id.custLeadEmail);
        custLeadAddress = (TextView) findViewById(R.id.custLeadAddress);
        custLeadBranch = (TextView) findViewById(R.id.custLeadBranch);
        custLeadUnit = (TextView) findViewById(R.id.custLeadUnit);
        custLeadArea = (TextView) findViewById(R.id.custLeadArea);
        custLeadTalukaCity = (TextView) findViewById(R.id.custLeadTalukaCity);
        custLeadDist = (TextView) findViewById(R.id.custLeadDist);
        custLeadState = (TextView) findViewById(R.id.custLeadState);
        reAssignText = (TextView) findViewById(R.id.reAssignText);
        leadStaffGroup_spn = (AppCompatSpinner) findViewById(R.id.leadStaffGroup_spn);
        leadAssignTo_spn = (AppCompatAutoCompleteTextView) findViewById(R.id.leadAssignTo_spn);
        backArrow = (ImageView) findViewById(R.id.backArrow);

        // Forces typed characters in the member box to upper case.
        leadAssignTo_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // This listener is the only place executive_ID gets a non-empty value. Typing a matching
        // name without clicking a suggestion leaves it empty, so validation rejects it.
        leadAssignTo_spn.setOnItemClickListener(new MyItemClickListener(leadAssignTo_spn));
        backArrow.setOnClickListener(this);
        reAssignText.setOnClickListener(this);
        leadStaffGroup_spn.setOnItemSelectedListener(this);

        // Both tasks run on the thread pool executor, so they proceed concurrently and each shows
        // its own progress dialog. When offline neither runs, the team spinner stays empty,
        // team_id stays "", and validation stops at the team check.
        if (Function.isOnline(context)) {
            new GetLeadDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetTeam().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item is one of the maps built in GetTeam. The placeholder at position 0 has
        // an empty TEAM_ID, so choosing it clears the member list instead of querying the service.
        HashMap<String, String> groupItem = (HashMap<String, String>) parent.getSelectedItem();
        if (parent.getId() == R.id.leadStaffGroup_spn) {
            // Resetting the text and id on every team change stops a member of the previous team
            // from being submitted. For example, after picking a member of team A and switching to
            // team B, executive_ID is "" and validation reports "Invalid Engineer." until a member
            // of B is picked.
            leadAssignTo_spn.setText("");
            executive_ID = "";
            team_id = groupItem.get("TEAM_ID");
            if (team_id.isEmpty()) {
                leadAssignTo_spn.setAdapter(null);
            } else {
                // The team id is the task's single argument, read back as voids[0] in
                // GetExecutive.doInBackground.
                new GetExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, team_id);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //Opens the executive dropdown when its frame is clicked
    public void showDropDown(View view) {
        // Any view id other than leadExeFrame does nothing here.
        switch (view.getId()) {
            case R.id.leadExeFrame:
                leadAssignTo_spn.showDropDown();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backArrow:
                onBackPressed();
                break;

            case R.id.reAssignText:
                // The keyboard is hidden before validation runs, so the toast or confirmation
                // dialog appears with the soft keyboard closed.
                Function.closeKeyboard(context, reAssignText);
                checkValidation();
                break;
        }
    }

    //This is helper method for form field validations
    public void checkValidation() {
        // The checks run in order: team chosen, box not blank, then a picked member whose text is
        // unchanged. Only the first failing check shows a message.
        if (team_id.isEmpty()) {
            Function.showErrorToast(context, "Plese Select Valid Team.");
        } else if (leadAssignTo_spn.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Plese Enter Valid Engineer.");
        } else if (executive_ID.isEmpty() || !leadAssignTo_spn.getText().toString().trim().equals(executive_name.trim())) {
            Function.showErrorToast(context, "Invalid Engineer.");
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Do you want to assign this lead?");
            dialog.setCancelable(false);
            dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // LEAD_ID comes from the launching intent, the same extra GetLeadDetail and
                    // GetExecutive send. The argument order, lead then executive, matches voids[0]
                    // and voids[1] in AssignLead.
                    new AssignLead().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getStringExtra("LEAD_ID"), executive_ID);
                }
            });
            dialog.setCancelButton("NO", null);
            dialog.show();
        }
    }

    //Stores the id of the executive picked from the dropdown
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The box this listener serves. Its id is checked in onItemClick, so only leadAssignTo_spn
         * updates the shared state.
         */
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Function.closeKeyboard(context, ac);
            // Items are BaseModel because the adapter is built from exeList in GetExecutive.
            BaseModel item = (BaseModel) parent.getItemAtPosition(position);
            switch (ac.getId()) {
                case R.id.leadAssignTo_spn:
                    executive_ID = item.getId();
                    // The text is read after the widget has written the chosen item into the box,
                    // so checkValidation later compares against exactly what was shown.
                    executive_name = ac.getText().toString();
                    break;
            }
        }
    }
    //==============================================================================================

    public class GetTeam extends AsyncTask<String, Void, SoapObject> {
        /**
         * The application object, cast to Globalclass, supplies the employee code sent with the
         * request.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user and is dismissed at the start of
            // onPostExecute.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... voids) {
            String methodName = "Get_Team";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("EmpCode", globalclass.getEmp_code());
            // The team query always uses Type "ASSIGN" and an empty TeamType.
            request.addProperty("Type", "ASSIGN");
            request.addProperty("TeamType", "");

            SoapObject response = null;
            // A failed call is only printed, so response stays null. onPostExecute then throws on
            // result.getProperty, and its catch shows the something-wrong dialog.
            try {
                response = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call. When offline, the no-internet
                // dialog is shown instead of parsing the result.
                if (Function.isOnline(context)) {
                    // The expected response layout is: property 1 is a list whose first child is
                    // the table, and each child of that table is one row.
                    SoapObject resultList = (SoapObject) result.getProperty(1);
                    if (resultList.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) resultList.getProperty(0);
                        int propCount = table.getPropertyCount();

                        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                        //placeholder item meaning no team is selected
                        HashMap<String, String> defaultitem = new HashMap<>();
                        defaultitem.put("TEAM_NAME", "Select");
                        defaultitem.put("TEAM_CODE", "");
                        defaultitem.put("TEAM_ID", "");
                        arrayList.add(defaultitem);

                        // Each row becomes one map after the placeholder. For example, two team
                        // rows give three spinner entries, with the placeholder at position 0.
                        // UNIT_ID is stored only when the row has it.
                        for (int i = 0; i < propCount; i++) {
                            SoapObject item = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map;
                            map = new HashMap<>();
                            map.put("TEAM_NAME", item.getProperty("TEAM_NAME").toString().trim());
                            map.put("TEAM_CODE", item.getProperty("TEAM_CODE").toString().trim());
                            map.put("TEAM_ID", item.getProperty("TEAM_ID").toString().trim());
                            if (item.hasProperty("UNIT_ID")) {
                                map.put("UNIT_ID", item.getProperty("UNIT_ID").toString().trim());
                            }
                            arrayList.add(map);
                        }

                        // Only TEAM_NAME is shown, in spnText. The other keys stay in the map for
                        // onItemSelected to read.
                        SimpleAdapter adp = new SimpleAdapter(context, arrayList, R.layout.spinner_item
                                , new String[]{"TEAM_NAME"}, new int[]{R.id.spnText});
                        leadStaffGroup_spn.setAdapter(adp);
                    } else {
                        Function.showErrorToast(context, "No Team Found.");
                        // With no teams, every piece of selection state is cleared, so validation
                        // fails at the team check.
                        leadStaffGroup_spn.setAdapter(null);
                        leadAssignTo_spn.setAdapter(null);
                        leadAssignTo_spn.setText("");
                        executive_ID = "";
                        team_id = "";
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

    public class GetLeadDetail extends AsyncTask<String, Void, SoapObject> {
        Globalclass globalclass = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... voids) {
            String methodName = "Get_Lead_Dtl";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("LeadId", getIntent().getStringExtra("LEAD_ID"));

            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject resultList = (SoapObject) result.getProperty(1);
                    if (resultList.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) resultList.getProperty(0);
                        // Only the first row of the table is used, since a single lead is
                        // requested.
                        SoapObject item = (SoapObject) table.getProperty(0);
                        assign_leadNo.setText("Lead # " + item.getProperty("LEAD_ID").toString().trim());
                        // Builds text such as "MR. A B": the title, a dot and a space, then the
                        // upper-cased first and last names.
                        leadCustName.setText(item.getProperty("TITLE").toString().trim() + ". "
                                + item.getProperty("FIRST_NAME").toString().toUpperCase().trim() + " "
                                + item.getProperty("LAST_NAME").toString().toUpperCase().trim());
                        custLeadMobileNo.setText(item.getProperty("MOBILE").toString().trim());
                        custLeadEmail.setText(item.getProperty("EMAIL").toString().trim());
                        custLeadAddress.setText(item.getProperty("FULL_ADDRESS").toString().toUpperCase().trim());

                        custLeadTalukaCity.setText(item.getProperty("CITY_NAME").toString().trim());
                        custLeadDist.setText(item.getProperty("DISTRICT_NAME").toString().trim());
                        custLeadState.setText(item.getProperty("STATE_NAME").toString().trim());

                        custLeadBranch.setText(item.getProperty("BRANCH_NAME").toString().trim());
                        custLeadUnit.setText(item.getProperty("UNIT_NAME").toString().trim());

                        // AREA_NAME is optional. When it is absent, the area view keeps its layout
                        // text.
                        if (item.hasProperty("AREA_NAME")) {
                            custLeadArea.setText(item.getProperty("AREA_NAME").toString().toUpperCase().trim());
                        }
                    } else {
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

    public class GetExecutive extends AsyncTask<String, Void, SoapObject> {
        Globalclass globalclass = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... voids) {
            // The team id passed from onItemSelected.
            String tid = voids[0];
            String methodName = "Get_Lead_TeamMember";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("TeamID", tid);
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("Type", "ASSIGN");
            // The lead id is sent along with the team id, so the member list can depend on the
            // lead.
            request.addProperty("lead_id", getIntent().getStringExtra("LEAD_ID"));

            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject resultList = (SoapObject) result.getProperty(1);
                    if (resultList.getPropertyCount() != 0) {
                        SoapObject tableList = (SoapObject) resultList.getProperty(0);
                        int propCount = tableList.getPropertyCount();
                        exeList = new ArrayList<>();

                        for (int i = 0; i < propCount; i++) {
                            SoapObject item = (SoapObject) tableList.getProperty(i);
                            // Each member's id becomes the BaseModel id, and its shown text is
                            // "EXECUTIVE_NAME - EMP_CODE". ArrayAdapter displays each item's
                            // toString().
                            BaseModel m = new BaseModel(item.getProperty("EXECUTIVE_ID").toString().trim(),
                                    item.getProperty("EXECUTIVE_NAME").toString().trim() + " - " + item.getProperty("EMP_CODE").toString().trim());
                            exeList.add(m);
                        }

                        ArrayAdapter<BaseModel> exeAdapter = new ArrayAdapter<BaseModel>(context,
                                android.R.layout.simple_dropdown_item_1line, exeList);
                        // A threshold of 1 makes suggestions appear after the first typed
                        // character.
                        leadAssignTo_spn.setThreshold(1);
                        leadAssignTo_spn.setAdapter(exeAdapter);
                    } else {
                        // When a team has no members, executive_ID is cleared. The box text was
                        // already cleared in onItemSelected when the team was chosen.
                        Function.showErrorToast(context, "No Team Member Found.");
                        leadAssignTo_spn.setAdapter(null);
                        executive_ID = "";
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

    public class AssignLead extends AsyncTask<String, Void, String> {
        Globalclass gc = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;
        /**
         * Holds the request's text so it can be logged after the reply arrives.
         */
        String assgnReq = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... voids) {
            String lid = voids[0];
            String eid = voids[1];

            String methodName = "Assign_LEAD_Executive";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("LEAD_ID", lid);
            request.addProperty("EXECUTIVE_ID", eid);
            request.addProperty("USERNAME", gc.getUserID());
            // Captured before sending, so the log gets the request even when the call fails.
            assgnReq = request.toString();

            String result = "";
            try {
                // On an exception, result stays "".
                result = Function.loadService(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Success is detected by a case-insensitive "successfully" substring in the reply.
                // Any other reply, including "", goes to the error dialog with the reply as its
                // title.
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(result);
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The SCREEN extra decides which list to return to. Both paths pass
                            // the title extra through and finish this activity so it is not left
                            // on the back stack.
                            if (getIntent().getStringExtra("SCREEN").equals("UNASSIGNLEAD")) {
                                Intent intent = new Intent(context, UnassignLeadActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(context, AssignLeadActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    sd.show();
                } else {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(result);
                    sd.show();
                }
                // The log entry is written for both outcomes, holding the request text and the
                // server's reply.
                new Function.Insertlog().execute("ASSIGN LEAD", assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
}
