/*
 * Screen for reassigning or transferring one ticket to another engineer, filled from the extras of
 * the Intent that starts it. Depending on the ticket type it shows either customer details loaded
 * from the server or outage device details taken from the extras. In ASSIGN mode it loads teams
 * straight away. In TRANSFER mode it runs a chain: the last assigned executive, then team types,
 * then teams, then team members. Each spinner selection starts the next load, and the last
 * executive's ids are used to preselect matching rows. Shared fields such as team_id, executive_ID
 * and executive_Name carry the user's choices to the confirm dialog, which sends the reassignment
 * and returns to a ticket list on success.
 */
package com.garrinor.edgeplus;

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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * Acts as the selection listener for both spinners and the click listener for the transfer button,
 * so onItemSelected and onClick switch on the view id.
 */
public class TransferTicketActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    LinearLayout deviceDetailLayout, userDetailLayout;
    RelativeLayout teamTypeLayout;
    TextView msoTicketNo, transferText, textLable, headerText, deviceName, nameLable, Name, codelable, devicecode, custCount, lastTransferText;
    TextView customernumber, customer_username, customer_address, customer_mobile;
    ImageView backArrow;
    AppCompatSpinner staffGroup_spn, teamTypeSpn;
    AppCompatAutoCompleteTextView assignTo_spn;
    Context context;
    Globalclass gc;
    AppCompatEditText transferNotesEdtText;
    ArrayList<HashMap<String, String>> exeList;

    /**
     * Every id starts as an empty string, so the isEmpty checks in onClick reject a submit before
     * any team or engineer has been chosen.
     */
    String team_id = "", executive_ID = "", ticketNo = "", ticket_type = "", deviceID = "", UserID = "", type = "";
    String mso_team_id = "", mso_executive_id = "", teamCode = "", msoStatusName = "", msoStatusID = "", screen = "";
    /**
     * Set only by GetLastExeDtl in TRANSFER mode and read by GetTeamType, GetTeam and GetExecutive
     * to preselect the previous assignment; in ASSIGN mode they stay empty.
     */
    String lastExeTeam_ID = "", lastExe_ID = "", lastExeTeamType_ID = "";
    /**
     * Holds the box text at the moment an engineer was picked or preselected; onClick compares it
     * to the current text to catch edits made after the pick.
     */
    String executive_Name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_ticket);
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        context = TransferTicketActivity.this;

        staffGroup_spn = (AppCompatSpinner) findViewById(R.id.staffGroup_spn);
        assignTo_spn = (AppCompatAutoCompleteTextView) findViewById(R.id.assignTo_spn);
        customernumber = (TextView) findViewById(R.id.customernumber);
        customer_username = (TextView) findViewById(R.id.customer_username);
        customer_address = (TextView) findViewById(R.id.customer_address);
        customer_mobile = (TextView) findViewById(R.id.customer_mobile);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        transferText = (TextView) findViewById(R.id.transferText);
        msoTicketNo = (TextView) findViewById(R.id.transfer_ticketNo);
        textLable = (TextView) findViewById(R.id.textLable);
        userDetailLayout = (LinearLayout) findViewById(R.id.userDetailLayout);
        deviceDetailLayout = (LinearLayout) findViewById(R.id.deviceDetailLayout);
        deviceName = (TextView) findViewById(R.id.deviceName);
        teamTypeSpn = (AppCompatSpinner) findViewById(R.id.teamTypeSpn);
        teamTypeLayout = (RelativeLayout) findViewById(R.id.teamTypeLayout);
        Name = (TextView) findViewById(R.id.Name);
        nameLable = (TextView) findViewById(R.id.nameLable);
        headerText = (TextView) findViewById(R.id.headerText);
        codelable = (TextView) findViewById(R.id.codelable);
        devicecode = (TextView) findViewById(R.id.devicecode);
        custCount = (TextView) findViewById(R.id.custCount);
        transferNotesEdtText = (AppCompatEditText) findViewById(R.id.transferNotesEdtText);
        // AllCaps upper-cases typed characters in the notes and engineer fields, so names typed
        // into the autocomplete are matched in capitals.
        transferNotesEdtText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        assignTo_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Picking a suggestion is the only user action that sets executive_ID and executive_Name;
        // typing alone leaves them unchanged.
        assignTo_spn.setOnItemClickListener(new TransferTicketActivity.MyItemClickListener(assignTo_spn));

        // Spinner selections drive the load chain: a team type selection loads teams, and a team
        // selection loads team members.
        staffGroup_spn.setOnItemSelectedListener(this);
        teamTypeSpn.setOnItemSelectedListener(this);
        transferText.setOnClickListener(this);
        // The application object supplies the employee code sent with the team, team type and
        // member requests.
        gc = (Globalclass) getApplicationContext();
        customernumber.setText(getIntent().getStringExtra("acctNo"));
        msoTicketNo.setText("Ticket #   " + getIntent().getStringExtra("msoticketNo"));
        ticketNo = getIntent().getStringExtra("ticketNo");
        type = getIntent().getStringExtra("type");
        ticket_type = getIntent().getStringExtra("ticketType");
        screen = getIntent().getStringExtra("screen");

        // The ticketType and type extras must be present, because equals is called on them
        // directly; a type other than RETAIL, OUTAGE or DPOUTAGE leaves both detail layouts as the
        // layout defines them.
        if (ticket_type.equals("RETAIL")) {

            msoStatusName = getIntent().getStringExtra("msoticketStatus");
            msoStatusID = getIntent().getStringExtra("msoStatusid");
            customer_username.setText(getIntent().getStringExtra("userID"));
            // For retail tickets the customer user name is the key for member lookup, and deviceID
            // is blanked so GetExecutive sends only the user.
            UserID = getIntent().getStringExtra("userID");
            deviceID = "";
            userDetailLayout.setVisibility(View.VISIBLE);
            deviceDetailLayout.setVisibility(View.GONE);
            headerText.setText("Customer Details");
            // Address and mobile are not in the extras; they are fetched from the server and
            // filled in when the task returns.
            new GetCustDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UserID);

        } else if (ticket_type.equals("OUTAGE") || ticket_type.equals("DPOUTAGE")) {
            // For outage tickets the device id is the lookup key instead, and UserID is blanked.
            deviceID = getIntent().getStringExtra("deviceID");
            UserID = "";
            userDetailLayout.setVisibility(View.GONE);
            deviceDetailLayout.setVisibility(View.VISIBLE);
            deviceName.setText(getIntent().getStringExtra("deviceName"));
            Name.setText(getIntent().getStringExtra("Name"));
            // Labels come from the locationType extra, so a locationType of X shows "X Name" and
            // "X Code".
            nameLable.setText(getIntent().getStringExtra("locationType") + " Name");
            codelable.setText(getIntent().getStringExtra("locationType") + " Code");
            devicecode.setText(getIntent().getStringExtra("CODE"));
            // A DPOUTAGE ticket hides the customer count; only OUTAGE shows it.
            if (ticket_type.equals("DPOUTAGE")) {
                custCount.setVisibility(View.GONE);
            } else {
                custCount.setText("Customer Count : " + getIntent().getStringExtra("count"));
            }
            headerText.setText("Outage Details");
        }

        // ASSIGN skips team types and notes, and asks for teams with an empty team type code, so
        // no preselection data is used.
        if (type.equals("ASSIGN")) {
            textLable.setText("Re Assign Details : ");
            transferText.setText("RE ASSIGN");
            teamTypeLayout.setVisibility(View.GONE);
            transferNotesEdtText.setVisibility(View.GONE);
            new GetTeam().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type, "");
        } else if (type.equals("TRANSFER")) {
            textLable.setText("Transfer Details : ");
            transferText.setText("TRANSFER");
            teamTypeLayout.setVisibility(View.VISIBLE);
            transferNotesEdtText.setVisibility(View.VISIBLE);
            // TRANSFER first fetches the last assigned executive, and only that task starts the
            // team type load, so the preselection ids exist before any list is built.
            new GetLastExeDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticketNo);
        }

        backArrow.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Records the engineer chosen from the autocomplete suggestions into the activity's shared
     * fields.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Function.closeKeyboard(context, ac);
            // The rows are BaseModel objects because GetExecutive sets an ArrayAdapter of
            // BaseModel on the box.
            BaseModel bModel = (BaseModel) parent.getItemAtPosition(position);

            if (ac.getId() == R.id.assignTo_spn) {

                executive_ID = bModel.getId();
                mso_executive_id = bModel.getMso_id();
                // The text is read after the pick, so it is the suggestion's displayed text, which
                // onClick later requires to be unchanged.
                executive_Name = ac.getText().toString().trim();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: a team must be chosen, the engineer box must not be blank, and the
        // box text must still match the picked engineer; only then is the confirm dialog shown.
        if (v.getId() == R.id.transferText) {
            Function.closeKeyboard(context, transferText);
            if (team_id.isEmpty()) {
                Function.showErrorToast(context, "Plese Select Valid Team.");
            } else if (assignTo_spn.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Plese Enter Valid Engineer.");
            } else if (executive_ID.isEmpty() || !assignTo_spn.getText().toString().trim().equals(executive_Name)) {
                Function.showErrorToast(context, "Invalid Engineer.");
            } else {
                // Only the dialog wording differs between modes; both go through the same request.
                String title = "Do you want to transfer this ticket?";
                if (type.equals("ASSIGN")) {
                    title = "Do you want to assign this ticket?";
                }
                transferTicket(title, ticket_type);
            }
        }
    }

    public void transferTicket(String title, final String type) {
        // The dialog is not cancelable, so it closes only through its buttons; YES dismisses it
        // and starts the request with the current ticketNo and executive_ID.
        SweetAlertDialog sweetalert = new SweetAlertDialog(TransferTicketActivity.this.context, SweetAlertDialog.WARNING_TYPE);
        sweetalert.setTitleText(title);
        sweetalert.setCancelable(false);
        sweetalert.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                new TransferTicketNew().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticketNo, executive_ID);
            }
        });
        sweetalert.setCancelButton("NO", null);
        sweetalert.show();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners are bound to SimpleAdapters over lists of HashMaps, so the selected item
        // is always a map with the keys put in by GetTeamType or GetTeam.
        HashMap<String, String> listItem = (HashMap<String, String>) parent.getSelectedItem();
        switch (parent.getId()) {
            case R.id.teamTypeSpn:
                // An empty code is the "Select" placeholder row at index 0, so choosing it clears
                // the team list, the engineer list and the chosen ids instead of calling the
                // server.
                teamCode = listItem.get("EXECUTIVE_TYPE_CODE");
                if (teamCode.isEmpty()) {
                    staffGroup_spn.setAdapter(null);
                    assignTo_spn.setAdapter(null);
                    assignTo_spn.setText("");
                    executive_ID = "";
                    team_id = "";

                } else {
                    // A real team type reloads the teams filtered by that code, which in turn
                    // reselects a team and reloads members.
                    new GetTeam().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type, teamCode);
                }
                break;
            case R.id.staffGroup_spn:
                // The engineer text and id are cleared before the new team is read, so an engineer
                // from the previous team cannot be submitted under the new one.
                assignTo_spn.setText("");
                executive_ID = "";
                team_id = listItem.get("TEAM_ID");
                mso_team_id = listItem.get("MSO_ID");
                // The "Select" placeholder has an empty TEAM_ID and only empties the engineer
                // list.
                if (team_id.isEmpty()) {
                    assignTo_spn.setAdapter(null);
                } else {
                    // Exactly one of UserID and deviceID is non-empty for RETAIL and outage
                    // tickets, matching which detail layout is shown.
                    new GetExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, team_id, type, UserID, deviceID);
                }
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    // ===================== Get Team Method ================
    public class GetTeam extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Spinner position to select after loading; 0 is the "Select" placeholder, used when no
         * team matches the last executive's team.
         */
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user, so other input is blocked until the
            // response is handled.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        // params: type, team type code
        @Override
        protected SoapObject doInBackground(String... params) {
            // Any exception from the call is swallowed and null is returned; onPostExecute then
            // fails on null and shows the something-wrong dialog when online.
            String methodName = "Get_Team";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("EmpCode", gc.getEmp_code());
            request.addProperty("Type", params[0]);
            request.addProperty("TeamType", params[1]);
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
                // Connectivity is checked only after the call; when offline the no-internet dialog
                // replaces parsing and the spinner keeps its old adapter.
                if (Function.isOnline(context)) {

                    // The response holds the result table at property 1, and that table's first
                    // child holds one child object per row.
                    SoapObject td = (SoapObject) result.getProperty(1);
                    if (td.getPropertyCount() != 0) {
                        SoapObject chd2 = (SoapObject) td.getProperty(0);
                        int g = chd2.getPropertyCount();

                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        // The placeholder row with empty ids is inserted first, so server rows sit
                        // one position later in the spinner.
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("TEAM_NAME", "Select");
                        map1.put("TEAM_CODE", "");
                        map1.put("TEAM_ID", "");
                        map1.put("MSO_ID", "");
                        list.add(map1);

                        for (int i = 0; i < g; i++) {

                            SoapObject c = (SoapObject) chd2.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("TEAM_NAME", c.getProperty("TEAM_NAME").toString().trim());
                            map.put("TEAM_CODE", c.getProperty("TEAM_CODE").toString().trim());
                            map.put("TEAM_ID", c.getProperty("TEAM_ID").toString().trim());
                            map.put("MSO_ID", c.getProperty("MSO_ID").toString().trim());
                            // UNIT_ID is optional in a row and only stored when present.
                            if (c.hasProperty("UNIT_ID")) {
                                map.put("UNIT_ID", c.getProperty("UNIT_ID").toString().trim());
                            }

                            // Positions are shifted by one for the placeholder: a match at i = 2
                            // selects position 3; if several rows match, the last one wins.
                            if (lastExeTeam_ID.equals(c.getProperty("TEAM_ID").toString().trim())) {
                                pos = i + 1;
                            }

                            list.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"TEAM_NAME"}, new int[]{R.id.spnText});
                        staffGroup_spn.setAdapter(adapter);
                        // The selection reaches onItemSelected for staffGroup_spn, which sets
                        // team_id and loads that team's members.
                        staffGroup_spn.setSelection(pos);

                    } else {
                        // With no teams every dependent choice is reset, so onClick will refuse to
                        // submit.
                        Function.showErrorToast(context, "No Team Found.");
                        staffGroup_spn.setAdapter(null);
                        assignTo_spn.setAdapter(null);
                        assignTo_spn.setText("");
                        executive_ID = "";
                        team_id = "";
                        mso_executive_id = "";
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


    // ====================   Get Executive Method =============================

    public class GetExecutive extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Stays empty unless the last assigned executive is in the returned list, in which case
         * the box is prefilled with that name.
         */
        String exename = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        // params: team id, type, customer user name, device id
        @Override
        protected SoapObject doInBackground(String... params) {
            String methodName = "Get_TeamMember";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("TeamID", params[0]);
            request.addProperty("EmpCode", gc.getEmp_code());
            request.addProperty("Type", params[1]);
            request.addProperty("cust_username", params[2]);

            // For DPOUTAGE tickets the device id from params is sent as dp_id with device_id left
            // empty; other types send it as device_id.
            if (ticket_type.equals("DPOUTAGE")) {
                request.addProperty("device_id", "");
                request.addProperty("dp_id", params[3]);
            } else {
                request.addProperty("device_id", params[3]);
                request.addProperty("dp_id", "");
            }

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

                    SoapObject td = (SoapObject) result.getProperty(1);
                    if (td.getPropertyCount() != 0) {
                        SoapObject chd2 = (SoapObject) td.getProperty(0);
                        int g = chd2.getPropertyCount();

                        ArrayList<BaseModel> glist = new ArrayList<>();

                        for (int i = 0; i < g; i++) {
                            SoapObject c = (SoapObject) chd2.getProperty(i);

                            // Each suggestion carries the executive id and name; the MSO id is
                            // added separately below.
                            BaseModel baseModel = new BaseModel(c.getProperty("EXECUTIVE_ID").toString().trim(), c.getProperty("EXECUTIVE_NAME").toString().trim());

                            baseModel.setMso_id(c.getProperty("EXECUTIVE_MSO_ID").toString().trim());
                            glist.add(baseModel);

                            // Preselects the previous engineer by also setting executive_ID and
                            // mso_executive_id, so a transfer to the same engineer can be
                            // submitted without picking from the list.
                            if (lastExe_ID.equals(c.getProperty("EXECUTIVE_ID").toString().trim())) {
                                exename = c.getProperty("EXECUTIVE_NAME").toString().trim();
                                executive_ID = lastExe_ID;
                                mso_executive_id = c.getProperty("EXECUTIVE_MSO_ID").toString().trim();
                            }
                        }

                        ArrayAdapter<BaseModel> exeAdapter = new ArrayAdapter<BaseModel>(context, android.R.layout.simple_dropdown_item_1line, glist);
                        // A threshold of 1 shows suggestions after the first typed character.
                        assignTo_spn.setThreshold(1);
                        assignTo_spn.setAdapter(exeAdapter);
                        assignTo_spn.setText(exename);
                        // Synchronised with the box so the equality check in onClick passes for a
                        // preselected engineer; with no match both are empty and executive_ID
                        // stays cleared by the team selection.
                        executive_Name = assignTo_spn.getText().toString().trim();

                    } else {
                        Function.showErrorToast(context, "No Team Member Found.");
                        // With no members the previous suggestions are removed and the chosen
                        // engineer ids are cleared.
                        assignTo_spn.setAdapter(null);
                        executive_ID = "";
                        mso_executive_id = "";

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

    // ====================   Get Customer Details  =============================
    public class GetCustDetails extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        // params: customer user name
        @Override
        protected SoapObject doInBackground(String... params) {
            String methodName = "Get_CUSTOMER_DETAILS";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("USERNAME", params[0]);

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

                    SoapObject td = (SoapObject) result.getProperty(1);
                    if (td.getPropertyCount() != 0) {

                        SoapObject chd2 = (SoapObject) td.getProperty(0);
                        // Only the first row is used, since the lookup is for a single user name.
                        SoapObject c = (SoapObject) chd2.getProperty(0);

                        // Missing address or mobile fields show " - " rather than an empty view.
                        if (c.hasProperty("ADDRESS")) {
                            customer_address.setText(c.getProperty("ADDRESS").toString().trim());
                        } else {
                            customer_address.setText(" - ");
                        }
                        if (c.hasProperty("MOBILE_NO")) {
                            customer_mobile.setText(c.getProperty("MOBILE_NO").toString().trim());
                        } else {
                            customer_mobile.setText(" - ");
                        }

                    } else {
                        // An empty result table also shows dashes rather than an error.
                        customer_address.setText(" - ");
                        customer_mobile.setText(" - ");
                    }

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                // A parse failure here, including a null response, only shows dashes; customer
                // details are not needed to submit the transfer.
                e.printStackTrace();
                customer_address.setText(" - ");
                customer_mobile.setText(" - ");
            }

        }
    }

    // ====================   Get Last Assigned Executive Details  =============================

    public class GetLastExeDtl extends AsyncTask<String, Void, SoapObject> {
        /**
         * First task of the TRANSFER chain; its result seeds the preselection fields before any
         * list is built.
         */
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        // params: ticket number
        @Override
        protected SoapObject doInBackground(String... params) {
            String methodName = "GET_LASTASSIGNEDEXECUTIVE_DTL";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            // The ticket number from the extras is the only input.
            request.addProperty("TicketNo", params[0]);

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

                    SoapObject td = (SoapObject) result.getProperty(1);
                    if (td.getPropertyCount() != 0) {
                        SoapObject chd2 = (SoapObject) td.getProperty(0);
                        // Only the first row is read; its executive, team and team type ids become
                        // the preselection keys.
                        SoapObject c = (SoapObject) chd2.getProperty(0);
                        lastExe_ID = c.getProperty("EXECUTIVE_ID").toString().trim();
                        lastExeTeam_ID = c.getProperty("TEAM_ID").toString().trim();
                        lastExeTeamType_ID = c.getProperty("TEAM_TYPE").toString().trim();
                    } else {
                        // With no previous assignment the keys are cleared, so every list opens on
                        // its placeholder.
                        lastExe_ID = "";
                        lastExeTeam_ID = "";
                        lastExeTeamType_ID = "";
                    }

                    // The team type load starts only here, after the keys are set; when offline
                    // the chain stops and no team types are loaded.
                    new GetTeamType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure still continues the chain, using whatever keys were set before
                // the failure.
                new GetTeamType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
            }
        }
    }

    // ======================   Get Team Type Method =======================
    public class GetTeamType extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Position to select in the team type spinner; 0 is the placeholder, kept when no type
         * matches the last executive's team type.
         */
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        // params: type
        @Override
        protected SoapObject doInBackground(String... params) {
            String methodName = "Get_Team_Type";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("EmpCode", gc.getEmp_code());
            request.addProperty("Type", params[0]);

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

                    SoapObject td = (SoapObject) result.getProperty(1);
                    if (td.getPropertyCount() != 0) {
                        SoapObject chd2 = (SoapObject) td.getProperty(0);
                        int g = chd2.getPropertyCount();

                        ArrayList<HashMap<String, String>> list = new ArrayList<>();

                        HashMap<String, String> map1 = new HashMap<>();
                        // The placeholder has an empty EXECUTIVE_TYPE_CODE, which onItemSelected
                        // treats as no selection.
                        map1.put("EXECUTIVE_TYPE_DESC", "Select");
                        map1.put("EXECUTIVE_TYPE_CODE", "");
                        list.add(map1);

                        for (int i = 0; i < g; i++) {
                            SoapObject c = (SoapObject) chd2.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("EXECUTIVE_TYPE_DESC", c.getProperty("EXECUTIVE_TYPE_DESC").toString().trim());
                            map.put("EXECUTIVE_TYPE_CODE", c.getProperty("EXECUTIVE_TYPE_CODE").toString().trim());
                            list.add(map);

                            // Same one-row offset as in GetTeam: a matching type at i = 0 selects
                            // position 1.
                            if (lastExeTeamType_ID.equals(c.getProperty("EXECUTIVE_TYPE_CODE").toString().trim())) {
                                pos = i + 1;
                            }

                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.spinner_item,
                                new String[]{"EXECUTIVE_TYPE_DESC"}, new int[]{R.id.spnText});
                        teamTypeSpn.setAdapter(adapter);
                        // This selection reaches onItemSelected for teamTypeSpn, which loads the
                        // teams for that type and continues the chain.
                        teamTypeSpn.setSelection(pos);

                    } else {
                        // With no team types the team and engineer lists are left as they were.
                        Function.showErrorToast(context, "No Team Type Found.");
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

    public class TransferTicketNew extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        /**
         * These initializers run when the task is created in the dialog's YES handler, so the
         * notes are captured at that moment rather than in the background thread.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        String transferReq = "";
        String transferStr = transferNotesEdtText.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        // params: ticket number, executive id
        @Override
        protected String doInBackground(String... params) {
            String retType = "";
            String methodName = "ReAssign_Executive_New";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("SRV_REQ_ID", params[0]);
            request.addProperty("EXECUTIVE_ID", params[1]);
            // ASSIGN always sends empty remarks; the notes field is hidden in that mode.
            if (type.equals("ASSIGN")) {
                request.addProperty("TRANSFER_REMARKS", "");
            } else {
                request.addProperty("TRANSFER_REMARKS", transferStr);
            }

            request.addProperty("USERNAME", gc.getUserID());

            // The request text is kept for the log entry written after the response.
            transferReq = request.toString();
            try {

                // If the call throws, retType stays empty, which is treated as a failure below.
                retType = Function.loadService(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retType;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                // Success is detected only by the word "successfully" appearing in the reply, in
                // any letter case; any other reply, including an empty one, is shown as the error
                // dialog title.
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sweetalert = new SweetAlertDialog(TransferTicketActivity.this.context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetalert.setContentText(result);
                    sweetalert.setCancelable(false);
                    sweetalert.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                            // The screen extra picks the list to return to, and the title and
                            // ticket type are passed on to it; this activity is finished either
                            // way.
                            if (screen.equals("ASSIGNEDOPEN")) {
                                Intent apk = new Intent(TransferTicketActivity.this.context, BulkRetailOpenTicketActivity.class);
                                apk.putExtra("title", getIntent().getStringExtra("title"));
                                apk.putExtra("ticket_type", ticket_type);
                                startActivity(apk);
                                finish();
                            } else {
                                Intent apk = new Intent(TransferTicketActivity.this.context, ViewUnassignedTicketActivity.class);
                                apk.putExtra("title", getIntent().getStringExtra("title"));
                                apk.putExtra("ticket_type", ticket_type);
                                startActivity(apk);
                                finish();
                            }

                        }
                    });
                    sweetalert.show();

                } else {
                    SweetAlertDialog sweetalert = new SweetAlertDialog(TransferTicketActivity.this.context, SweetAlertDialog.ERROR_TYPE);
                    sweetalert.setTitleText(result);
                    sweetalert.show();
                }

                // A log entry is written for success and failure alike; for example ticket_type
                // "RETAIL" and type "TRANSFER" give the label "RETAIL TRANSFERTICKET".
                new Function.Insertlog().execute(ticket_type + " " + type + "TICKET", transferReq, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Opens the engineer suggestion list when called with the view whose id is exeFrame; any other
     * view is ignored.
     */
    public void showDropDown(View v) {
        if (v.getId() == R.id.exeFrame) {
            assignTo_spn.showDropDown();
        }
    }
}
