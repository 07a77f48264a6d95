/*
 * Lists open tickets of one of three kinds (RETAIL, OUTAGE, DPOUTAGE) fetched from a SOAP service,
 * lets the user narrow them by acceptance state and by search text, and offers actions on each
 * ticket. onCreate wires a radio group and a spinner so that changing the kind or the acceptance
 * choice starts GetOPenTickets with the current ticket_type. Its onPostExecute turns each SOAP row
 * into a HashMap, collects them in ticketData and builds a fresh BulkRetailTicketAdapter over that
 * list, while three text watchers pass search text to that adapter's filter. The ticket_type field
 * is shared state, read live by the tasks, the binder, the filter and the click handlers. Row
 * actions either start other activities with the row's values as extras, or run AcceptTicket or
 * AssignToMe, which reload the list with the spinner's current label after a success.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * Builds its screen inside the drawer supplied by MenuActivity and keeps the fetched rows, the
 * active adapter and the chosen ticket kind in instance fields, so the inner task and adapter
 * classes below can read and replace them directly.
 */
public class BulkRetailOpenTicketActivity extends MenuActivity {

    /**
     * Set to this activity in onCreate. The inner tasks and the adapter use it for progress
     * dialogs, alert dialogs, inflation and intents, so it must be assigned before any of them is
     * created.
     */
    Context context;
    /**
     * The application object cast to Globalclass. The adapter's bind reads getLoginExeID through
     * this field in one place and through its own gc field elsewhere; both come from the same
     * getApplicationContext() call.
     */
    Globalclass globalclass;
    RadioGroup addEditGroupofbulkreatil;
    RadioButton retainBtn, outageBtn,dpoutageBtn;
    RecyclerView openTicketsListview;
    AppCompatEditText search_name, search_ticket, search_user;
    /**
     * Replaced by a new instance on every load that finds a result element. The search watchers
     * check ticketData rather than this field before using it; onPostExecute assigns ticketData
     * first and this adapter a few steps later in the same pass.
     */
    BulkRetailTicketAdapter ticketAdpater;
    Spinner acceptedSpn;
    TextView ticketCount;
    LinearLayout ticketCountLayout, noData;
    RelativeLayout serchUseridLayout;
    /**
     * Full, unfiltered rows from the latest load that reached the result element. It stays null
     * until then, and an empty result leaves the previous list in place.
     */
    ArrayList<HashMap<String, String>> ticketData;
    /**
     * After onCreate it holds "RETAIL", "OUTAGE" or "DPOUTAGE". The adapter reads it at bind,
     * filter and click time rather than storing it per row, so it should change only together with
     * a reload, as the radio listener does.
     */
    String ticket_type = "RETAIL";

    /**
     * Inflates the screen, looks up its views, picks the starting ticket kind from the
     * "ticket_type" extra and then attaches the listeners. The radio button is checked before the
     * radio listener is attached, so that setChecked call starts no load; the first load comes
     * from the spinner listener instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent and added as child 0 of the inherited Drawer, which puts
        // this screen first among the drawer's children.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_bulk_retail_open_ticket, null, false);
        Drawer.addView(contentView, 0);

        context = this;
        // The same "title" extra is forwarded to every activity this screen starts, so those
        // screens keep this title.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        noData = findViewById(R.id.noData);

        addEditGroupofbulkreatil = findViewById(R.id.addEditGroupofbulkreatil);
        retainBtn = findViewById(R.id.retainBtn);
        outageBtn = findViewById(R.id.outageBtn);
        dpoutageBtn = findViewById(R.id.dpoutageBtn);

        openTicketsListview = findViewById(R.id.openTicketsListview);
        search_ticket = findViewById(R.id.search_ticket);
        search_user = findViewById(R.id.search_user);
        search_name = findViewById(R.id.search_name);
        acceptedSpn = findViewById(R.id.acceptedSpn);

        ticketCount = findViewById(R.id.ticketCount);
        ticketCountLayout = findViewById(R.id.ticketCountLayout);
        serchUseridLayout = findViewById(R.id.serchUseridLayout);
        // Cast of the application context; used below through globalclass, while the inner classes
        // fetch it again on their own.
        globalclass =(Globalclass)getApplicationContext();

        // AllCaps turns typed letters into upper case. Because the adapter filter uses
        // case-sensitive contains, text from this field is always matched in upper case.
        search_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // ticket_type takes the raw extra, which may be null, and the branches below normalise it.
        // "OUTAGE" becomes OUTAGE, "RETAIL" becomes RETAIL, any other non-null text such as "XYZ"
        // becomes DPOUTAGE with dpoutageBtn checked, and null becomes RETAIL with no radio button
        // checked.
        String ticketType = getIntent().getStringExtra("ticket_type");
        ticket_type = ticketType;

        if (ticketType != null) {

            if (ticketType.equals("OUTAGE")) {
                ticket_type = "OUTAGE";
                outageBtn.setChecked(true);
            }
            else if(ticket_type.equals("RETAIL"))
            {
                ticket_type = "RETAIL";
                retainBtn.setChecked(true);
            }
            else
            {
                ticket_type = "DPOUTAGE";
                dpoutageBtn.setChecked(true);
            }
        } else {
            ticket_type = "RETAIL";
        }

        // Maps the spinner's visible text to the acceptance label passed to GetOPenTickets. Any
        // text other than "Accepted" or "Not Accepted" falls to "All". The ticket kind goes in as
        // the execute parameter, and Android also reports the spinner's initial selection here,
        // which gives the screen its first load.
        acceptedSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (acceptedSpn.getSelectedItem().toString().equals("Accepted")) {
                    new GetOPenTickets("Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                } else if (acceptedSpn.getSelectedItem().toString().equals("Not Accepted")) {
                    new GetOPenTickets("Not Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                } else {
                    new GetOPenTickets("All").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                }
            }

            // Nothing to do when the selection is cleared; the current list stays.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switching kind sets ticket_type, shows or hides the user-id search row, clears all three
        // search fields and reloads with the spinner's current label, so the acceptance choice
        // survives the switch.
        addEditGroupofbulkreatil.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.retainBtn:
                        ticket_type = "RETAIL";
                        // Only the RETAIL kind shows the user-id search row. The adapter filter
                        // matches USER_ID only for RETAIL rows, which is why the other kinds hide
                        // the row and clear it.
                        serchUseridLayout.setVisibility(View.VISIBLE);

                        // Each setText("") fires that field's watcher. While ticketData from the
                        // previous load exists, this filters the old adapter with empty text and
                        // restores its full list, just before the new load replaces it.
                        search_name.setText("");
                        search_ticket.setText("");
                        search_user.setText("");
                        // Same label mapping as the spinner listener, repeated so the reload for
                        // the new kind keeps the chosen acceptance state.
                        if (acceptedSpn.getSelectedItem().toString().equals("Accepted")) {
                            new GetOPenTickets("Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        } else if (acceptedSpn.getSelectedItem().toString().equals("Not Accepted")) {
                            new GetOPenTickets("Not Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        } else {
                            new GetOPenTickets("All").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        }

                        break;

                    // OUTAGE hides the user-id search and clears search_user before the other
                    // fields, then reloads for the outage kind with the same label mapping.
                    case R.id.outageBtn:
                        ticket_type = "OUTAGE";
                        serchUseridLayout.setVisibility(View.GONE);
                        search_user.setText("");
                        search_name.setText("");
                        search_ticket.setText("");
                        if (acceptedSpn.getSelectedItem().toString().equals("Accepted")) {
                            new GetOPenTickets("Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        } else if (acceptedSpn.getSelectedItem().toString().equals("Not Accepted")) {
                            new GetOPenTickets("Not Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        } else {
                            new GetOPenTickets("All").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        }
                        break;

                    // DPOUTAGE follows the OUTAGE steps. The two kinds differ only later, in the
                    // adapter, where DPOUTAGE rows hide the customer count.
                    case R.id.dpoutageBtn:
                        ticket_type = "DPOUTAGE";
                        serchUseridLayout.setVisibility(View.GONE);
                        search_user.setText("");
                        search_name.setText("");
                        search_ticket.setText("");
                        if (acceptedSpn.getSelectedItem().toString().equals("Accepted")) {
                            new GetOPenTickets("Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        } else if (acceptedSpn.getSelectedItem().toString().equals("Not Accepted")) {
                            new GetOPenTickets("Not Accepted").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        } else {
                            new GetOPenTickets("All").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        }

                        break;
                }
            }
        });

        // All three search fields feed the same adapter filter, each with only its own text, so
        // the field edited last decides the match. For example, typing "55" in search_user after
        // "12" in search_ticket filters by "55" alone.
        search_ticket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before the first load has built rows there is no list to filter, so typed text
                // is ignored. Filtering starts with the next keystroke after data arrives.
                if (ticketData != null)
                    ticketAdpater.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // search_user is visible only for RETAIL. Its text goes through the same single filter as
        // the other fields.
        search_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ticketData != null)
                    ticketAdpater.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // search_name text reaches this watcher already upper-cased by its AllCaps filter.
        search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ticketData != null)
                    ticketAdpater.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Background loader for the list. The constructor takes the acceptance label, and execute
     * takes the ticket kind as params[0]. The service is asked only by kind and employee code, so
     * the Accepted or Not Accepted narrowing happens here on the client, row by row, against
     * IS_ACCEPTED.
     */
    public class GetOPenTickets extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * Fetched when the task object is created, which happens on the UI thread inside the
         * listeners that call new GetOPenTickets.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        /**
         * "Accepted", "Not Accepted" or anything else; onPostExecute treats every value other than
         * the first two as "All".
         */
        String str = "";

        public GetOPenTickets(String str) {
            this.str = str;
        }

        /**
         * Shows a non-cancelable progress dialog so the user cannot change kind or filter while
         * this load runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        /**
         * Builds the Get_Open_Ticket request from the kind passed to execute and the employee code
         * from the application object, and runs it off the UI thread.
         */
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Open_Ticket");
            request.addProperty("TicketType", params[0]);
            request.addProperty("EmpCode", gc.getEmp_code());
            SoapObject response = null;
            try {
                // Exceptions are printed and swallowed, so the task returns null. onPostExecute
                // then fails on its first getProperty call and falls into its catch, which shows
                // the generic error dialog.
                response = Function.loadServiceObject(request, "Get_Open_Ticket");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the raw SOAP object; all parsing happens on the UI thread in onPostExecute.
            return response;
        }

        /**
         * Dismisses the progress dialog, checks connectivity, unwraps the SOAP result, keeps the
         * rows that match the label, then rebuilds the adapter and the count. Any exception during
         * parsing leaves the previous list on screen and shows the generic error dialog.
         */
        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            // Dismissed before parsing, so the no-internet or error dialogs below never appear on
            // top of a spinner.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                // Connectivity is checked after the call has already finished. When offline, only
                // the no-internet dialog is shown and the current list is left unchanged.
                if (Function.isOnline(context)) {

                    // The rows are nested two levels deep: property 1 of the response holds the
                    // result, and property 0 of that holds the row list. A result with no children
                    // means no tickets.
                    SoapObject mainoutput = (SoapObject) response.getProperty(1);

                    // With no result element the list is detached and the empty view shown.
                    // ticketData and ticketAdpater keep their values from the previous load.
                    if (mainoutput.getPropertyCount() == 0) {
                        openTicketsListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        ticketCountLayout.setVisibility(View.GONE);
                    } else {

                        // Each child of data is one ticket row, so count is the number of rows
                        // before the acceptance test.
                        SoapObject data = (SoapObject) mainoutput.getProperty(0);
                        int count = data.getPropertyCount();

                        // A new list is made on every load. The adapter built below holds this
                        // list, so older adapters keep their own rows.
                        ticketData = new ArrayList<>();

                        // Every row is read. The label branches below decide whether a row is
                        // added, so the kept count can be lower than count.
                        for (int i = 0; i < count; i++) {

                            SoapObject output = (SoapObject) data.getProperty(i);

                            HashMap<String, String> hashMap = new HashMap<>();

                            // Label test per row. Under "Accepted" only IS_ACCEPTED "Y" is kept,
                            // under "Not Accepted" only "N", and under any other label every row
                            // is kept. A row with some other value such as "P" therefore appears
                            // only under "All".
                            if (str.equals("Accepted")) {
                                // IS_ACCEPTED is read here without a hasProperty check, and so are
                                // the nine fields that follow. Any exception while reading a row
                                // ends the whole pass in the catch below.
                                if (output.getProperty("IS_ACCEPTED").toString().trim().equals("Y")) {

                                    // Nine fields are copied unconditionally and trimmed. The
                                    // adapter reads MSO_REQ_NO, STATUS_DESCR and SRV_REQ_NUMBER
                                    // without null checks, and the filter does the same with
                                    // MSO_REQ_NO and SRV_REQ_NUMBER.
                                    hashMap.put("SRV_REQ_NUMBER", output.getProperty("SRV_REQ_NUMBER").toString().trim());
                                    hashMap.put("MSO_REQ_NO", output.getProperty("MSO_REQ_NO").toString().trim());
                                    hashMap.put("SRV_REQ_DATE", output.getProperty("SRV_REQ_DATE").toString().trim());
                                    hashMap.put("SRV_REQ_CATEGORY", output.getProperty("SRV_REQ_CATEGORY").toString().trim());
                                    hashMap.put("SRV_REQ_CAT_DESCR", output.getProperty("SRV_REQ_CAT_DESCR").toString().trim());
                                    hashMap.put("NATURE", output.getProperty("NATURE").toString().trim());
                                    hashMap.put("NATURE_DESCR", output.getProperty("NATURE_DESCR").toString().trim());
                                    hashMap.put("SRV_REQ_STATUS", output.getProperty("SRV_REQ_STATUS").toString().trim());
                                    hashMap.put("STATUS_DESCR", output.getProperty("STATUS_DESCR").toString().trim());
                                    // Optional fields are copied only when present, so an absent
                                    // one leaves its key out of the map. The adapter's null checks
                                    // for REMAIN_TAT_TIME, NAME, DEVICE_NAME, LOCATION_TYPE, ETR,
                                    // ASSIGN_TO and OTP depend on that missing key.
                                    if (output.hasProperty("CUSTOMER_NBR")) {
                                        hashMap.put("CUSTOMER_NBR", output.getProperty("CUSTOMER_NBR").toString().trim());
                                    }
                                    if (output.hasProperty("USER_ID")) {
                                        hashMap.put("USER_ID", output.getProperty("USER_ID").toString().trim());
                                    }
                                    if (output.hasProperty("DP_ID")) {
                                        hashMap.put("DP_ID", output.getProperty("DP_ID").toString().trim());
                                    }
                                    if (output.hasProperty("EXECUTIVE_ID")) {
                                        hashMap.put("EXECUTIVE_ID", output.getProperty("EXECUTIVE_ID").toString().trim());
                                    }
                                    if (output.hasProperty("IS_ACCEPTED")) {
                                        hashMap.put("IS_ACCEPTED", output.getProperty("IS_ACCEPTED").toString().trim());
                                    }
                                    if (output.hasProperty("EMP_CODE")) {
                                        hashMap.put("EMP_CODE", output.getProperty("EMP_CODE").toString().trim());
                                    }
                                    if (output.hasProperty("ETR")) {
                                        hashMap.put("ETR", output.getProperty("ETR").toString().trim());
                                    }
                                    if (output.hasProperty("ASSIGN_TO")) {
                                        hashMap.put("ASSIGN_TO", output.getProperty("ASSIGN_TO").toString().trim());
                                    }
                                    if (output.hasProperty("DEVICE_ID")) {
                                        hashMap.put("DEVICE_ID", output.getProperty("DEVICE_ID").toString().trim());
                                    }
                                    if (output.hasProperty("DEVICE_NAME")) {
                                        hashMap.put("DEVICE_NAME", output.getProperty("DEVICE_NAME").toString().trim());
                                    }
                                    if (output.hasProperty("MSO_STATUS_NAME")) {
                                        hashMap.put("MSO_STATUS_NAME", output.getProperty("MSO_STATUS_NAME").toString().trim());
                                    }
                                    if (output.hasProperty("NAME")) {
                                        hashMap.put("NAME", output.getProperty("NAME").toString().trim());
                                    }
                                    if (output.hasProperty("LOCATION_TYPE")) {
                                        hashMap.put("LOCATION_TYPE", output.getProperty("LOCATION_TYPE").toString().trim());
                                    }
                                    if (output.hasProperty("MSO_STATUS_ID")) {
                                        hashMap.put("MSO_STATUS_ID", output.getProperty("MSO_STATUS_ID").toString().trim());
                                    }
                                    if (output.hasProperty("OTP")) {
                                        hashMap.put("OTP", output.getProperty("OTP").toString().trim());
                                    }
                                    if (output.hasProperty("CODE")) {
                                        hashMap.put("CODE", output.getProperty("CODE").toString().trim());
                                    }
                                    if (output.hasProperty("DEVICE_TOTAL_CUST")) {
                                        hashMap.put("DEVICE_TOTAL_CUST", output.getProperty("DEVICE_TOTAL_CUST").toString().trim());
                                    }

                                    if (output.hasProperty("REMAIN_TAT_TIME")) {
                                        hashMap.put("REMAIN_TAT_TIME", output.getProperty("REMAIN_TAT_TIME").toString().trim());
                                    }
                                    if (output.hasProperty("IS_RESHEDULE")) {
                                        hashMap.put("IS_RESHEDULE", output.getProperty("IS_RESHEDULE").toString().trim());
                                    }
                                    if (output.hasProperty("COMMENTS")) {
                                        hashMap.put("COMMENTS", output.getProperty("COMMENTS").toString().trim());
                                    }
                                    // These four fields always get a key. UNIT_NAME defaults to
                                    // "", and ADDRESS, LAST_EXECUTIVE and TRAN_REASON_ID default
                                    // to " - ". The adapter hides the transfer-info link when the
                                    // trimmed LAST_EXECUTIVE equals "-", so this default must stay
                                    // in step with that test.
                                    if (output.hasProperty("UNIT_NAME")) {
                                        hashMap.put("UNIT_NAME", output.getProperty("UNIT_NAME").toString().trim());
                                    } else {
                                        hashMap.put("UNIT_NAME", "");
                                    }
                                    if (output.hasProperty("ADDRESS")) {
                                        hashMap.put("ADDRESS", output.getProperty("ADDRESS").toString().trim());
                                    } else {
                                        hashMap.put("ADDRESS", " - ");
                                    }

                                    if (output.hasProperty("LAST_EXECUTIVE")) {
                                        hashMap.put("LAST_EXECUTIVE", output.getProperty("LAST_EXECUTIVE").toString().trim());
                                    } else {
                                        hashMap.put("LAST_EXECUTIVE", " - ");
                                    }
                                    if (output.hasProperty("TRAN_REASON_ID")) {
                                        hashMap.put("TRAN_REASON_ID", output.getProperty("TRAN_REASON_ID").toString().trim());
                                    } else {
                                        hashMap.put("TRAN_REASON_ID", " - ");
                                    }

                                    // Only rows that passed the "Y" test reach the list, in server
                                    // order.
                                    ticketData.add(hashMap);
                                }
                            } else if (str.equals("Not Accepted")) {
                                // Same mapping as the Accepted branch, kept only for rows whose
                                // trimmed IS_ACCEPTED is "N".
                                if (output.getProperty("IS_ACCEPTED").toString().trim().equals("N")) {

                                    hashMap.put("SRV_REQ_NUMBER", output.getProperty("SRV_REQ_NUMBER").toString().trim());
                                    hashMap.put("MSO_REQ_NO", output.getProperty("MSO_REQ_NO").toString().trim());
                                    hashMap.put("SRV_REQ_DATE", output.getProperty("SRV_REQ_DATE").toString().trim());
                                    hashMap.put("SRV_REQ_CATEGORY", output.getProperty("SRV_REQ_CATEGORY").toString().trim());
                                    hashMap.put("SRV_REQ_CAT_DESCR", output.getProperty("SRV_REQ_CAT_DESCR").toString().trim());
                                    hashMap.put("NATURE", output.getProperty("NATURE").toString().trim());
                                    hashMap.put("NATURE_DESCR", output.getProperty("NATURE_DESCR").toString().trim());
                                    hashMap.put("SRV_REQ_STATUS", output.getProperty("SRV_REQ_STATUS").toString().trim());
                                    hashMap.put("STATUS_DESCR", output.getProperty("STATUS_DESCR").toString().trim());
                                    if (output.hasProperty("CUSTOMER_NBR")) {
                                        hashMap.put("CUSTOMER_NBR", output.getProperty("CUSTOMER_NBR").toString().trim());
                                    }
                                    if (output.hasProperty("USER_ID")) {
                                        hashMap.put("USER_ID", output.getProperty("USER_ID").toString().trim());
                                    }
                                    if (output.hasProperty("DP_ID")) {
                                        hashMap.put("DP_ID", output.getProperty("DP_ID").toString().trim());
                                    }
                                    if (output.hasProperty("EXECUTIVE_ID")) {
                                        hashMap.put("EXECUTIVE_ID", output.getProperty("EXECUTIVE_ID").toString().trim());
                                    }
                                    if (output.hasProperty("IS_ACCEPTED")) {
                                        hashMap.put("IS_ACCEPTED", output.getProperty("IS_ACCEPTED").toString().trim());
                                    }
                                    if (output.hasProperty("EMP_CODE")) {
                                        hashMap.put("EMP_CODE", output.getProperty("EMP_CODE").toString().trim());
                                    }
                                    if (output.hasProperty("ETR")) {
                                        hashMap.put("ETR", output.getProperty("ETR").toString().trim());
                                    }
                                    if (output.hasProperty("ASSIGN_TO")) {
                                        hashMap.put("ASSIGN_TO", output.getProperty("ASSIGN_TO").toString().trim());
                                    }
                                    if (output.hasProperty("DEVICE_ID")) {
                                        hashMap.put("DEVICE_ID", output.getProperty("DEVICE_ID").toString().trim());
                                    }
                                    if (output.hasProperty("DEVICE_NAME")) {
                                        hashMap.put("DEVICE_NAME", output.getProperty("DEVICE_NAME").toString().trim());
                                    }
                                    if (output.hasProperty("MSO_STATUS_NAME")) {
                                        hashMap.put("MSO_STATUS_NAME", output.getProperty("MSO_STATUS_NAME").toString().trim());
                                    }
                                    if (output.hasProperty("NAME")) {
                                        hashMap.put("NAME", output.getProperty("NAME").toString().trim());
                                    }
                                    if (output.hasProperty("LOCATION_TYPE")) {
                                        hashMap.put("LOCATION_TYPE", output.getProperty("LOCATION_TYPE").toString().trim());
                                    }
                                    if (output.hasProperty("MSO_STATUS_ID")) {
                                        hashMap.put("MSO_STATUS_ID", output.getProperty("MSO_STATUS_ID").toString().trim());
                                    }
                                    if (output.hasProperty("OTP")) {
                                        hashMap.put("OTP", output.getProperty("OTP").toString().trim());
                                    }
                                    if (output.hasProperty("CODE")) {
                                        hashMap.put("CODE", output.getProperty("CODE").toString().trim());
                                    }
                                    if (output.hasProperty("DEVICE_TOTAL_CUST")) {
                                        hashMap.put("DEVICE_TOTAL_CUST", output.getProperty("DEVICE_TOTAL_CUST").toString().trim());
                                    }

                                    if (output.hasProperty("REMAIN_TAT_TIME")) {
                                        hashMap.put("REMAIN_TAT_TIME", output.getProperty("REMAIN_TAT_TIME").toString().trim());
                                    }
                                    if (output.hasProperty("IS_RESHEDULE")) {
                                        hashMap.put("IS_RESHEDULE", output.getProperty("IS_RESHEDULE").toString().trim());
                                    }
                                    if (output.hasProperty("COMMENTS")) {
                                        hashMap.put("COMMENTS", output.getProperty("COMMENTS").toString().trim());
                                    }
                                    if (output.hasProperty("UNIT_NAME")) {
                                        hashMap.put("UNIT_NAME", output.getProperty("UNIT_NAME").toString().trim());
                                    } else {
                                        hashMap.put("UNIT_NAME", "");
                                    }
                                    if (output.hasProperty("ADDRESS")) {
                                        hashMap.put("ADDRESS", output.getProperty("ADDRESS").toString().trim());
                                    } else {
                                        hashMap.put("ADDRESS", " - ");
                                    }
                                    if (output.hasProperty("LAST_EXECUTIVE")) {
                                        hashMap.put("LAST_EXECUTIVE", output.getProperty("LAST_EXECUTIVE").toString().trim());
                                    } else {
                                        hashMap.put("LAST_EXECUTIVE", " - ");
                                    }
                                    if (output.hasProperty("TRAN_REASON_ID")) {
                                        hashMap.put("TRAN_REASON_ID", output.getProperty("TRAN_REASON_ID").toString().trim());
                                    } else {
                                        hashMap.put("TRAN_REASON_ID", " - ");
                                    }

                                    // Rows that fail the "N" test are dropped. Their map is
                                    // discarded and nothing is added.
                                    ticketData.add(hashMap);
                                }
                            } else {

                                // Under any other label each row is mapped with the same fields
                                // and defaults, whatever its acceptance value.
                                hashMap.put("SRV_REQ_NUMBER", output.getProperty("SRV_REQ_NUMBER").toString().trim());
                                hashMap.put("MSO_REQ_NO", output.getProperty("MSO_REQ_NO").toString().trim());
                                hashMap.put("SRV_REQ_DATE", output.getProperty("SRV_REQ_DATE").toString().trim());
                                hashMap.put("SRV_REQ_CATEGORY", output.getProperty("SRV_REQ_CATEGORY").toString().trim());
                                hashMap.put("SRV_REQ_CAT_DESCR", output.getProperty("SRV_REQ_CAT_DESCR").toString().trim());
                                hashMap.put("NATURE", output.getProperty("NATURE").toString().trim());
                                hashMap.put("NATURE_DESCR", output.getProperty("NATURE_DESCR").toString().trim());
                                hashMap.put("SRV_REQ_STATUS", output.getProperty("SRV_REQ_STATUS").toString().trim());
                                hashMap.put("STATUS_DESCR", output.getProperty("STATUS_DESCR").toString().trim());
                                if (output.hasProperty("CUSTOMER_NBR")) {
                                    hashMap.put("CUSTOMER_NBR", output.getProperty("CUSTOMER_NBR").toString().trim());
                                }
                                if (output.hasProperty("USER_ID")) {
                                    hashMap.put("USER_ID", output.getProperty("USER_ID").toString().trim());
                                }
                                if (output.hasProperty("DP_ID")) {
                                    hashMap.put("DP_ID", output.getProperty("DP_ID").toString().trim());
                                }
                                if (output.hasProperty("EXECUTIVE_ID")) {
                                    hashMap.put("EXECUTIVE_ID", output.getProperty("EXECUTIVE_ID").toString().trim());
                                }
                                if (output.hasProperty("IS_ACCEPTED")) {
                                    hashMap.put("IS_ACCEPTED", output.getProperty("IS_ACCEPTED").toString().trim());
                                }
                                if (output.hasProperty("EMP_CODE")) {
                                    hashMap.put("EMP_CODE", output.getProperty("EMP_CODE").toString().trim());
                                }
                                if (output.hasProperty("ETR")) {
                                    hashMap.put("ETR", output.getProperty("ETR").toString().trim());
                                }
                                if (output.hasProperty("ASSIGN_TO")) {
                                    hashMap.put("ASSIGN_TO", output.getProperty("ASSIGN_TO").toString().trim());
                                }
                                if (output.hasProperty("DEVICE_ID")) {
                                    hashMap.put("DEVICE_ID", output.getProperty("DEVICE_ID").toString().trim());
                                }
                                if (output.hasProperty("DEVICE_NAME")) {
                                    hashMap.put("DEVICE_NAME", output.getProperty("DEVICE_NAME").toString().trim());
                                }
                                if (output.hasProperty("MSO_STATUS_NAME")) {
                                    hashMap.put("MSO_STATUS_NAME", output.getProperty("MSO_STATUS_NAME").toString().trim());
                                }
                                if (output.hasProperty("NAME")) {
                                    hashMap.put("NAME", output.getProperty("NAME").toString().trim());
                                }
                                if (output.hasProperty("LOCATION_TYPE")) {
                                    hashMap.put("LOCATION_TYPE", output.getProperty("LOCATION_TYPE").toString().trim());
                                }
                                if (output.hasProperty("MSO_STATUS_ID")) {
                                    hashMap.put("MSO_STATUS_ID", output.getProperty("MSO_STATUS_ID").toString().trim());
                                }
                                if (output.hasProperty("OTP")) {
                                    hashMap.put("OTP", output.getProperty("OTP").toString().trim());
                                }
                                if (output.hasProperty("CODE")) {
                                    hashMap.put("CODE", output.getProperty("CODE").toString().trim());
                                }
                                if (output.hasProperty("DEVICE_TOTAL_CUST")) {
                                    hashMap.put("DEVICE_TOTAL_CUST", output.getProperty("DEVICE_TOTAL_CUST").toString().trim());
                                }

                                if (output.hasProperty("REMAIN_TAT_TIME")) {
                                    hashMap.put("REMAIN_TAT_TIME", output.getProperty("REMAIN_TAT_TIME").toString().trim());
                                }
                                if (output.hasProperty("IS_RESHEDULE")) {
                                    hashMap.put("IS_RESHEDULE", output.getProperty("IS_RESHEDULE").toString().trim());
                                }
                                if (output.hasProperty("COMMENTS")) {
                                    hashMap.put("COMMENTS", output.getProperty("COMMENTS").toString().trim());
                                }
                                if (output.hasProperty("UNIT_NAME")) {
                                    hashMap.put("UNIT_NAME", output.getProperty("UNIT_NAME").toString().trim());
                                } else {
                                    hashMap.put("UNIT_NAME", "");
                                }
                                if (output.hasProperty("ADDRESS")) {
                                    hashMap.put("ADDRESS", output.getProperty("ADDRESS").toString().trim());
                                } else {
                                    hashMap.put("ADDRESS", " - ");
                                }
                                if (output.hasProperty("LAST_EXECUTIVE")) {
                                    hashMap.put("LAST_EXECUTIVE", output.getProperty("LAST_EXECUTIVE").toString().trim());
                                } else {
                                    hashMap.put("LAST_EXECUTIVE", " - ");
                                }
                                if (output.hasProperty("TRAN_REASON_ID")) {
                                    hashMap.put("TRAN_REASON_ID", output.getProperty("TRAN_REASON_ID").toString().trim());
                                } else {
                                    hashMap.put("TRAN_REASON_ID", " - ");
                                }

                                ticketData.add(hashMap);
                            }
                        }

                        // Chooses between the empty view and the count bar from the number of rows
                        // kept after the label test, not from the server's row count.
                        if (ticketData.size() > 0) {
                            noData.setVisibility(View.GONE);
                            ticketCountLayout.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            ticketCountLayout.setVisibility(View.GONE);
                        }

                        // A fresh adapter over the new list. Search text still in the fields is
                        // not applied to it, so the full kept list shows until the user types
                        // again.
                        ticketAdpater = new BulkRetailTicketAdapter(ticketData);
                        // A new layout manager is attached on each load together with the new
                        // adapter.
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        openTicketsListview.setLayoutManager(manager);
                        openTicketsListview.setAdapter(ticketAdpater);

                        // Sets the count bar visible again and shows the kept number. For example,
                        // 10 server rows with 4 marked "Y" under "Accepted" give "Ticket Count [ 4
                        // ]". With zero kept rows, this line makes the bar show "[ 0 ]" alongside
                        // the empty view.
                        ticketCountLayout.setVisibility(View.VISIBLE);
                        ticketCount.setText("Ticket Count [ " + ticketData.size() + " ]");
                    }

                } else {
                    // Offline: the dialog replaces any update, and the previous list remains.
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                // Covers a null response, a missing nested property, a cast to SoapObject that
                // fails, and a mandatory field read that fails. The list is left as it was and a
                // generic dialog is shown.
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }

        }
    }

    /**
     * Adapter over one load's rows. data is the full list and dataFiltered is what is displayed;
     * every position passed to bind and captured by the click handlers indexes dataFiltered. The
     * filter builds a new list and swaps dataFiltered without touching data.
     */
    public class BulkRetailTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        /**
         * Full rows from one load. It is never modified here, so each filter run starts from all
         * rows.
         */
        ArrayList<HashMap<String, String>> data;
        /**
         * Starts as the same list object as data, and is replaced by the filter with either data
         * itself or a new list.
         */
        private ArrayList<HashMap<String, String>> dataFiltered;
        LayoutInflater inflater;
        Globalclass gc = (Globalclass) getApplicationContext();
        /**
         * Last trimmed search text. It is only read inside performFiltering.
         */
        private String searchString = "";

        /**
         * Wraps the given list without copying it. The inflater kept here is not the one
         * onCreateViewHolder uses.
         */
        BulkRetailTicketAdapter(ArrayList<HashMap<String, String>> data) {

            this.data = data;
            this.inflater = LayoutInflater.from(context);
            this.dataFiltered = data;
        }

        /**
         * Inflates one row without attaching it to the parent, as RecyclerView requires, and wraps
         * it in a trackView holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.open_bulk_tckt_items, parent, false);
            RecyclerView.ViewHolder vh = new trackView(view);
            return vh;
        }

        /**
         * Fills a recycled row, so every view whose state depends on the row is set on each bind,
         * in both branches. The click listeners capture position and read
         * dataFiltered.get(position) when clicked; after a filter run, notifyDataSetChanged
         * rebinds rows so the positions match the new list.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final trackView view = (trackView) holder;

            // The "Ticket #" label shows MSO_REQ_NO, while the actions below send SRV_REQ_NUMBER
            // to the service as the ticket id.
            view.r_ticket_no.setText("Ticket #   " +dataFiltered.get(position).get("MSO_REQ_NO"));
            view.r_ticket_status.setText(dataFiltered.get(position).get("STATUS_DESCR"));
            view.r_ticket_date_txt.setText(dataFiltered.get(position).get("SRV_REQ_DATE"));
            view.r_category_txt.setText(dataFiltered.get(position).get("SRV_REQ_CAT_DESCR"));
            view.r_nature_txt.setText(dataFiltered.get(position).get("NATURE_DESCR"));
            view.aadresssss.setText(dataFiltered.get(position).get("ADDRESS"));

            // The key is missing when the service omitted the field, so " - " is shown instead of
            // letting setText receive null.
            if (dataFiltered.get(position).get("REMAIN_TAT_TIME") !=null){
                view.remainingTatText.setText(dataFiltered.get(position).get("REMAIN_TAT_TIME"));
            }else {
                view.remainingTatText.setText(" - ");
            }

            // A rotate animation is loaded and attached to the remaining-time image on every bind.
            final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            view.remainingtatImage.setAnimation(animation);
            // The background colour follows STATUS_DESCR: "OPEN" gives active, "RE OPEN" gives
            // violate, and any other status gives yellow. Only that last case shows showimage,
            // whose click shows the row's COMMENTS.
            if (dataFiltered.get(position).get("STATUS_DESCR").equals("OPEN")) {
                view.viewlayout.setBackgroundResource(R.color.active);
                view.showimage.setVisibility(View.GONE);
            } else if (dataFiltered.get(position).get("STATUS_DESCR").equals("RE OPEN")) {
                view.showimage.setVisibility(View.GONE);

                view.viewlayout.setBackgroundResource(R.color.violate);
            } else {
                view.showimage.setVisibility(View.VISIBLE);
                view.viewlayout.setBackgroundResource(R.color.yellow);

            }


            // LAST_EXECUTIVE always has a key, filled by onPostExecute. The default " - " trims to
            // "-" and hides the link, while a value such as "E102" shows it.
            if (dataFiltered.get(position).get("LAST_EXECUTIVE").trim().equals("-")) {
                view.transferdataText.setVisibility(View.GONE);
            } else {
                view.transferdataText.setVisibility(View.VISIBLE);

            }
            // Shows the previous executive and the transfer reason in a dialog that cannot be
            // cancelled by touching outside. The empty OK handler is enough, because a standard
            // AlertDialog button closes the dialog after its handler runs.
            view.transferdataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.transfer_items, null);

                    TextView lastTransferText = alertLayout.findViewById(R.id.lastTransferText);
                    TextView transferReasonText = alertLayout.findViewById(R.id.transferReasonText);

                    lastTransferText.setText(dataFiltered.get(position).get("LAST_EXECUTIVE"));
                    transferReasonText.setText(dataFiltered.get(position).get("TRAN_REASON_ID"));

                    AlertDialog.Builder alert = new AlertDialog.Builder(context);

                    alert.setView(alertLayout);
                    alert.setCancelable(false);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();

                }
            });

            // RETAIL rows show nature and user id and hide the device, name and count sections.
            // The other kinds do the reverse. Text in sections about to be hidden is cleared, so a
            // recycled holder shows no leftover value from a row of the other kind.
            if (ticket_type.equals("RETAIL")) {
                view.natureLayout.setVisibility(View.VISIBLE);
                view.nameTextLayout.setVisibility(View.GONE);
                view.deviceNameTextLayout.setVisibility(View.GONE);
                view.userNameLayout.setVisibility(View.VISIBLE);
                view.custCountLayout.setVisibility(View.GONE);
                view.custCountText.setText("");
                view.uNameText.setText(dataFiltered.get(position).get("USER_ID"));

            } else {

                // Outage kinds: the user-id text is cleared, and name and device name fall back to
                // "" when their keys are absent.
                view.userNameLayout.setVisibility(View.GONE);
                view.uNameText.setText("");
                view.natureLayout.setVisibility(View.GONE);
                view.nameTextLayout.setVisibility(View.VISIBLE);
                view.deviceNameTextLayout.setVisibility(View.VISIBLE);

                if (dataFiltered.get(position).get("NAME") != null) {
                    view.nameText.setText(dataFiltered.get(position).get("NAME"));
                } else {
                    view.nameText.setText("");
                }

                if (dataFiltered.get(position).get("DEVICE_NAME") != null) {
                    view.deviceNameText.setText(dataFiltered.get(position).get("DEVICE_NAME"));
                } else {
                    view.deviceNameText.setText("");
                }
                // The label is built from LOCATION_TYPE, for example "Tower" becomes "Tower Name",
                // and falls back to "Name" when the key is absent.
                if (dataFiltered.get(position).get("LOCATION_TYPE")!=null){
                    view.namelable.setText(dataFiltered.get(position).get("LOCATION_TYPE")+" Name");

                }else {
                    view.namelable.setText("Name");

                }

                // DPOUTAGE hides the customer count and OUTAGE shows it. The text is set in both
                // cases, from DEVICE_TOTAL_CUST, which may be absent.
                if (ticket_type.equals("DPOUTAGE")){
                    view.custCountLayout.setVisibility(View.GONE);
                }else {
                    view.custCountLayout.setVisibility(View.VISIBLE);
                }

                view.custCountText.setText(dataFiltered.get(position).get("DEVICE_TOTAL_CUST"));

            }


            // With an ETR value such as "6", the row shows "6 Hr" and both labels read "Update
            // ETR". The update card appears only when the login executive id equals the row's
            // EXECUTIVE_ID. Without ETR the row shows "-", hides the card and the labels read
            // "Provide ETR".
            if (dataFiltered.get(position).get("ETR") != null) {
                view.ticketETR.setText(dataFiltered.get(position).get("ETR") + " Hr");

                if (globalclass.getLoginExeID().equals(dataFiltered.get(position).get("EXECUTIVE_ID"))){
                    view.updateCard.setVisibility(View.VISIBLE);

                }else {
                    view.updateCard.setVisibility(View.GONE);

                }

                view.etrlableText.setText("Update ETR");
                view.etrlable2.setText("Update ETR");
            } else {
                view.ticketETR.setText("-");
                view.updateCard.setVisibility(View.GONE);
                view.etrlableText.setText("Provide ETR");
                view.etrlable2.setText("Provide ETR");
            }

            // The key is missing when the service omitted ASSIGN_TO, so "-" is shown.
            if (dataFiltered.get(position).get("ASSIGN_TO") != null) {
                view.assigntTo_text.setText(dataFiltered.get(position).get("ASSIGN_TO"));
            } else {
                view.assigntTo_text.setText("-");
            }

            // Level "1" shows viewLayout1 and hides layOut2. The accept button or the accepted
            // text is chosen from IS_ACCEPTED, and assignToMeLayout is not set in this branch.
            if (gc.getLevel().equals("1")) {
                if (dataFiltered.get(position).get("IS_ACCEPTED").equals("Y")) {
                    view.acceptTextLayout.setVisibility(View.VISIBLE);
                    view.acceptLayout.setVisibility(View.GONE);
                } else {
                    view.acceptTextLayout.setVisibility(View.GONE);
                    view.acceptLayout.setVisibility(View.VISIBLE);
                }

                view.layOut2.setVisibility(View.GONE);
                view.viewLayout1.setVisibility(View.VISIBLE);
            } else {
                // Other levels show layOut2. For an accepted row only the accepted text shows.
                // Otherwise the row's executive sees Accept and anyone else sees Assign-to-me. For
                // example, level "2", IS_ACCEPTED "N", EXECUTIVE_ID "E7" and login "E9" show
                // Assign-to-me.
                if (dataFiltered.get(position).get("IS_ACCEPTED").equals("Y")) {
                    view.acceptTextLayout.setVisibility(View.VISIBLE);
                    view.acceptLayout.setVisibility(View.GONE);
                    view.assignToMeLayout.setVisibility(View.GONE);
                } else {
                    if (gc.getLoginExeID().equals(dataFiltered.get(position).get("EXECUTIVE_ID"))) {
                        view.acceptLayout.setVisibility(View.VISIBLE);
                        view.assignToMeLayout.setVisibility(View.GONE);
                    } else {
                        view.acceptLayout.setVisibility(View.GONE);
                        view.assignToMeLayout.setVisibility(View.VISIBLE);
                    }
                    view.acceptTextLayout.setVisibility(View.GONE);
                }
                view.layOut2.setVisibility(View.VISIBLE);
                view.viewLayout1.setVisibility(View.GONE);
            }

            // After a YES confirm, opens TransferTicketActivity with type "TRANSFER" and screen
            // "ASSIGNEDOPEN". RETAIL rows add user and status extras, and the other kinds add
            // device, name, location, code and count extras. Absent keys are sent as null extras.
            view.transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Do you want to transfer this ticket?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, TransferTicketActivity.class);
                            intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("type", "TRANSFER");
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("screen", "ASSIGNEDOPEN");
                            intent.putExtra("title", getIntent().getStringExtra("title"));

                            if (ticket_type.equals("RETAIL")) {
                                intent.putExtra("userID", dataFiltered.get(position).get("USER_ID"));
                                intent.putExtra("msoticketStatus", dataFiltered.get(position).get("MSO_STATUS_NAME"));
                                intent.putExtra("msoStatusid", dataFiltered.get(position).get("MSO_STATUS_ID"));

                            } else {

                                intent.putExtra("deviceID", dataFiltered.get(position).get("DEVICE_ID"));
                                intent.putExtra("deviceName", dataFiltered.get(position).get("DEVICE_NAME"));
                                intent.putExtra("Name", dataFiltered.get(position).get("NAME"));
                                intent.putExtra("locationType", dataFiltered.get(position).get("LOCATION_TYPE"));
                                intent.putExtra("CODE", dataFiltered.get(position).get("CODE"));
                                intent.putExtra("count", dataFiltered.get(position).get("DEVICE_TOTAL_CUST"));

                            }

                            startActivity(intent);
                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();
                }
            });

            // Same confirmation and the same extras as the transfer action, but with type
            // "ASSIGN", so the target activity can tell the two flows apart.
            view.assignToExeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Do you want to assign this ticket?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, TransferTicketActivity.class);
                            intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("type", "ASSIGN");
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("screen", "ASSIGNEDOPEN");
                            intent.putExtra("title", getIntent().getStringExtra("title"));

                            if (ticket_type.equals("RETAIL")) {
                                intent.putExtra("userID", dataFiltered.get(position).get("USER_ID"));
                                intent.putExtra("msoticketStatus", dataFiltered.get(position).get("MSO_STATUS_NAME"));
                                intent.putExtra("msoStatusid", dataFiltered.get(position).get("MSO_STATUS_ID"));
                                
                            } else {
                                intent.putExtra("deviceID", dataFiltered.get(position).get("DEVICE_ID"));
                                intent.putExtra("deviceName", dataFiltered.get(position).get("DEVICE_NAME"));
                                intent.putExtra("Name", dataFiltered.get(position).get("NAME"));
                                intent.putExtra("locationType", dataFiltered.get(position).get("LOCATION_TYPE"));
                                intent.putExtra("CODE", dataFiltered.get(position).get("CODE"));
                                intent.putExtra("count", dataFiltered.get(position).get("DEVICE_TOTAL_CUST"));

                            }

                            startActivity(intent);
                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();
                }
            });

            // Accepting needs an EXECUTIVE_ID key on the row, and without it only an error toast
            // shows. The constructor gets the customer number, user id and MSO number, and execute
            // gets SRV_REQ_NUMBER then EXECUTIVE_ID, the order AcceptTicket.doInBackground reads
            // them in.
            view.acceptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataFiltered.get(position).get("EXECUTIVE_ID") != null) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Do you want to accept this ticket?");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                new AcceptTicket(dataFiltered.get(position).get("CUSTOMER_NBR"),
                                        dataFiltered.get(position).get("USER_ID"),
                                        dataFiltered.get(position).get("MSO_REQ_NO")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataFiltered.get(position).get("SRV_REQ_NUMBER"), dataFiltered.get(position).get("EXECUTIVE_ID"));

                            }
                        });
                        sweetAlertDialog.setCancelButton("NO", null);
                        sweetAlertDialog.show();
                    } else {
                        Function.showErrorToast(context, "No Executive Found.");
                    }

                }
            });

            // Opens EtrActivity only for an accepted ticket owned by the login executive.
            // Acceptance is checked first, so an unaccepted ticket reports "Ticket Not
            // Accepted!!!" even to another executive. viewLayout2 below uses the same logic.
            view.viewLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataFiltered.get(position).get("IS_ACCEPTED").equals("Y")) {
                        if (dataFiltered.get(position).get("EXECUTIVE_ID").equals(gc.getLoginExeID())) {

                            Intent intent = new Intent(context, EtrActivity.class);
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("exeID", dataFiltered.get(position).get("EXECUTIVE_ID"));
                            intent.putExtra("ASSIGN_TO", dataFiltered.get(position).get("ASSIGN_TO"));
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("reschedual", dataFiltered.get(position).get("IS_RESHEDULE"));
                            intent.putExtra("title", getIntent().getStringExtra("title"));

                            if (ticket_type.equals("RETAIL")) {
                                intent.putExtra("userID", dataFiltered.get(position).get("USER_ID"));
                                intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));

                            } else {

                                intent.putExtra("deviceID", dataFiltered.get(position).get("DEVICE_ID"));
                                intent.putExtra("deviceName", dataFiltered.get(position).get("DEVICE_NAME"));
                                intent.putExtra("Name", dataFiltered.get(position).get("NAME"));
                                intent.putExtra("locationType", dataFiltered.get(position).get("LOCATION_TYPE"));
                                intent.putExtra("CODE", dataFiltered.get(position).get("CODE"));
                                intent.putExtra("count", dataFiltered.get(position).get("DEVICE_TOTAL_CUST"));
                            }

                            // OTP is added only when present, so the receiving activity sees no
                            // "OTP" extra at all rather than a null one.
                            if (dataFiltered.get(position).get("OTP") != null) {
                                intent.putExtra("OTP", dataFiltered.get(position).get("OTP"));
                            }
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("You are not able to provide or update ETR.").show();
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Ticket Not Accepted!!!").show();
                    }
                }
            });

            // Same checks and extras as viewLayout1's handler, wired to the layout used by levels
            // other than "1".
            view.viewLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataFiltered.get(position).get("IS_ACCEPTED").equals("Y")) {
                        if (dataFiltered.get(position).get("EXECUTIVE_ID").equals(gc.getLoginExeID())) {
                            Intent intent = new Intent(context, EtrActivity.class);
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("exeID", dataFiltered.get(position).get("EXECUTIVE_ID"));
                            intent.putExtra("ASSIGN_TO", dataFiltered.get(position).get("ASSIGN_TO"));
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("reschedual", dataFiltered.get(position).get("IS_RESHEDULE"));
                            intent.putExtra("title", getIntent().getStringExtra("title"));

                            if (ticket_type.equals("RETAIL")) {
                                intent.putExtra("userID", dataFiltered.get(position).get("USER_ID"));
                                intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));

                            } else {

                                intent.putExtra("deviceID", dataFiltered.get(position).get("DEVICE_ID"));
                                intent.putExtra("deviceName", dataFiltered.get(position).get("DEVICE_NAME"));
                                intent.putExtra("Name", dataFiltered.get(position).get("NAME"));
                                intent.putExtra("locationType", dataFiltered.get(position).get("LOCATION_TYPE"));
                                intent.putExtra("CODE", dataFiltered.get(position).get("CODE"));
                                intent.putExtra("count", dataFiltered.get(position).get("DEVICE_TOTAL_CUST"));
                            }

                            if (dataFiltered.get(position).get("OTP") != null) {
                                intent.putExtra("OTP", dataFiltered.get(position).get("OTP"));
                            }
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("You are not able to provide or update ETR.").show();
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Ticket Not Accepted!!!").show();
                    }
                }
            });

            // After a YES confirm, opens NewUpdateTicketActivity. Account, user, ticket, executive
            // and description extras are always put, even when null. Device, name, location, code
            // and unit extras are added only for OUTAGE and DPOUTAGE.
            view.updateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Do you want to update this ticket?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, NewUpdateTicketActivity.class);
                            intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));
                            intent.putExtra("userID", dataFiltered.get(position).get("USER_ID"));
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("exeID", dataFiltered.get(position).get("EXECUTIVE_ID"));
                            intent.putExtra("category", dataFiltered.get(position).get("SRV_REQ_CAT_DESCR"));
                            intent.putExtra("status", dataFiltered.get(position).get("STATUS_DESCR"));
                            intent.putExtra("nature", dataFiltered.get(position).get("NATURE_DESCR"));
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("title", getIntent().getStringExtra("title"));

                            if (ticket_type.equals("OUTAGE") || ticket_type.equals("DPOUTAGE")) {

                                intent.putExtra("deviceID", dataFiltered.get(position).get("DEVICE_ID"));
                                intent.putExtra("deviceName", dataFiltered.get(position).get("DEVICE_NAME"));
                                intent.putExtra("Name", dataFiltered.get(position).get("NAME"));
                                intent.putExtra("locationType", dataFiltered.get(position).get("LOCATION_TYPE"));
                                intent.putExtra("CODE", dataFiltered.get(position).get("CODE"));
                                intent.putExtra("unitname", dataFiltered.get(position).get("UNIT_NAME"));
                            }

                            if (dataFiltered.get(position).get("OTP") != null) {
                                intent.putExtra("OTP", dataFiltered.get(position).get("OTP"));
                            }
                            startActivity(intent);

                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();

                }
            });

            // After a YES confirm, runs AssignToMe with the row's SRV_REQ_NUMBER. The executive id
            // is taken from the login inside the task.
            view.assignToMeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Are you sure?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            new AssignToMe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataFiltered.get(position).get("SRV_REQ_NUMBER"));

                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();
                }
            });


            // Shows the row's COMMENTS in a custom toast. The icon is visible only for statuses
            // other than OPEN and RE OPEN.
            view.showimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Function.customToast(context, dataFiltered.get(position).get("COMMENTS"));

                }
            });
        }

        /**
         * Counts the displayed list, so a search narrows the row count too, while the count bar
         * keeps showing the full kept number.
         */
        @Override
        public int getItemCount() {
            return dataFiltered.size();
        }

        /**
         * Returns a new Filter on each call. performFiltering runs on a worker thread and reads
         * data and ticket_type. publishResults runs on the UI thread, where it swaps dataFiltered
         * and rebinds.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Surrounding spaces are ignored, so "  12 " searches for "12". Blank text
                    // returns data itself and restores the full list.
                    searchString = constraint.toString().trim();
                    ArrayList<HashMap<String, String>> result;
                    if (searchString.isEmpty()) {
                        result = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        // The matched fields depend on ticket_type at the moment of filtering, not
                        // on the kind that was current when the adapter was built.
                        if (ticket_type.equals("RETAIL")) {

                            for (HashMap<String, String> row : data) {
                                // RETAIL rows match when MSO_REQ_NO, USER_ID or ASSIGN_TO contains
                                // the text, with case counting. For example, "123" keeps a row
                                // whose MSO_REQ_NO is "A1234". USER_ID and ASSIGN_TO may be
                                // missing and are null-checked; MSO_REQ_NO is not.
                                if (row.get("MSO_REQ_NO").contains(searchString)
                                        || (row.get("USER_ID") != null && row.get("USER_ID").contains(searchString))
                                        || (row.get("ASSIGN_TO") != null && row.get("ASSIGN_TO").contains(searchString))) {
                                    filteredList.add(row);
                                }
                            }
                        } else {
                            for (HashMap<String, String> row : data) {

                                // Outage kinds match on SRV_REQ_NUMBER or ASSIGN_TO only, so the
                                // number shown after "Ticket #" (MSO_REQ_NO) is not searched here.
                                if (row.get("SRV_REQ_NUMBER").contains(searchString)
                                        || (row.get("ASSIGN_TO") != null && row.get("ASSIGN_TO").contains(searchString))
                                ) {
                                    filteredList.add(row);
                                }
                            }

                        }

                        // A new list holds the matches in the original order; data itself is never
                        // changed.
                        result = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                // The unchecked cast is sound because performFiltering always stores an ArrayList
                // of row maps in values.
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Swaps the displayed list and rebinds every row, which also refreshes the
                    // positions captured by the click listeners.
                    dataFiltered = (ArrayList<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Caches each view of a row once, at inflation, so binding avoids repeated lookups. The
         * field names match the layout ids used in onBindViewHolder.
         */
        class trackView extends RecyclerView.ViewHolder {

            TextView r_ticket_no, r_ticket_status, r_ticket_date_txt, r_category_txt, r_nature_txt, remainingTatText,aadresssss,transferdataText;
            LinearLayout transferLayout, acceptLayout, viewLayout1, viewLayout2, acceptTextLayout, assignToMeLayout, assignToExeLayout, layOut2, deviceNameTextLayout,nameTextLayout,natureLayout,userNameLayout,custCountLayout;
            RelativeLayout viewlayout;
            CardView updateCard;
            TextView ticketETR, assigntTo_text, deviceNameText, nameText, namelable, uNameText, custCountText,etrlableText,etrlable2;
            ImageView showimage,remainingtatImage;

            /**
             * Looks up every id from open_bulk_tckt_items once. A view missing from that layout
             * leaves its field null, and binding it would then fail.
             */
            public trackView(View itemView) {
                super(itemView);
                r_ticket_no = (TextView) itemView.findViewById(R.id.r_ticket_no);
                r_ticket_status = (TextView) itemView.findViewById(R.id.r_ticket_status);
                r_ticket_date_txt = (TextView) itemView.findViewById(R.id.r_ticket_date_txt);
                r_category_txt = (TextView) itemView.findViewById(R.id.r_category_txt);
                r_nature_txt = (TextView) itemView.findViewById(R.id.r_nature_txt);
                transferLayout = (LinearLayout) itemView.findViewById(R.id.transferLayout);
                acceptLayout = (LinearLayout) itemView.findViewById(R.id.acceptLayout);
                viewLayout1 = (LinearLayout) itemView.findViewById(R.id.viewLayout1);
                viewLayout2 = (LinearLayout) itemView.findViewById(R.id.viewLayout2);
                viewlayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
                showimage = itemView.findViewById(R.id.showimage);
                acceptTextLayout = (LinearLayout) itemView.findViewById(R.id.acceptTextLayout);
                assignToMeLayout = (LinearLayout) itemView.findViewById(R.id.assignToMeLayout);

                ticketETR = itemView.findViewById(R.id.ticketETR);
                assigntTo_text = itemView.findViewById(R.id.assigntTo_text);
                assignToExeLayout = itemView.findViewById(R.id.assignToExeLayout);

                layOut2 = itemView.findViewById(R.id.layOut2);
                updateCard = itemView.findViewById(R.id.updateCard);
                deviceNameTextLayout = itemView.findViewById(R.id.deviceNameTextLayout);
                nameTextLayout = itemView.findViewById(R.id.nameTextLayout);
                natureLayout = itemView.findViewById(R.id.natureLayout);

                deviceNameText = itemView.findViewById(R.id.deviceNameText);
                nameText = itemView.findViewById(R.id.nameText);
                namelable = itemView.findViewById(R.id.namelable);
                uNameText = itemView.findViewById(R.id.uNameText);
                userNameLayout = itemView.findViewById(R.id.userNameLayout);

                custCountLayout = itemView.findViewById(R.id.custCountLayout);
                custCountText = itemView.findViewById(R.id.custCountText);

                remainingTatText = itemView.findViewById(R.id.remainingTatText);
                remainingtatImage = itemView.findViewById(R.id.remainingtatImage);
                etrlableText = itemView.findViewById(R.id.etrlableText);
                etrlable2 = itemView.findViewById(R.id.etrlable2);
                aadresssss = itemView.findViewById(R.id.aadresssss);
                transferdataText = itemView.findViewById(R.id.transferdataText);
            }
        }
    }

    /**
     * Sends an accept for one ticket. On success it shows the server message, reloads the list
     * when OK is pressed and starts an SMS task; failures show the server text. A log entry is
     * written in both cases.
     */
    public class AcceptTicket extends AsyncTask<String, Void, String> {

        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        /**
         * gtplticketNo and exeid are filled from the execute parameters in doInBackground. The
         * other three come from the constructor.
         */
        String custNo = "", userid = "", msoTicketno = "", gtplticketNo = "", exeid = "";
        String acceptReq ="";

        /**
         * Takes the row's CUSTOMER_NBR, USER_ID and MSO_REQ_NO. The ticket id and executive id
         * arrive later as execute parameters 0 and 1.
         */
        public AcceptTicket(String custNo, String userid, String msoTicketno) {
            this.custNo = custNo;
            this.userid = userid;
            this.msoTicketno = msoTicketno;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable progress dialog blocks the list while the accept call runs.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        /**
         * Builds Accept_SR_Request from the ticket id, the row's executive id and the login user
         * id, and calls the service off the UI thread.
         */
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Accept_SR_Request");
            request.addProperty("SRV_REQ_ID", params[0]);
            request.addProperty("EXECUTIVE_ID", params[1]);
            request.addProperty("USERNAME", gc.getUserID());

            // The request text is kept for the log entry written in onPostExecute, which records
            // it next to the response.
            acceptReq = request.toString();
            
            // These values are written in the background and read in onPostExecute. AsyncTask
            // makes fields set in doInBackground visible there.
            gtplticketNo = params[0];
            exeid = params[1];
            String response = "";
            try {
                // Failures are printed and leave response as "". That text contains no
                // "successfully", so onPostExecute takes the error branch with an empty title.
                response = Function.loadService(request, "Accept_SR_Request");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Dismisses the progress dialog, then chooses success or error from the response text. Any
         * exception in these steps shows the generic error dialog.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {

                // Success is detected by a case-insensitive substring: "Ticket Accepted
                // Successfully" lowercases to text containing "successfully". Any other response,
                // including "", counts as failure.
                if (response.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText(response);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Reloads with the spinner's current text as the label, so the list
                            // keeps its acceptance choice. Under "Not Accepted" the accepted
                            // ticket drops out of the list.
                            new GetOPenTickets(acceptedSpn.getSelectedItem().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        }
                    });
                    sweetAlertDialog.show();

                    // The SMS task is started as soon as the success dialog shows, without waiting
                    // for OK. It gets the executive id, the MSO ticket number and "ACCEPT".
                    new Function.SendSMStoExe().executeOnExecutor(THREAD_POOL_EXECUTOR, exeid, msoTicketno, "ACCEPT");
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(response).show();
                }
                // Logged on both outcomes with the label "<kind> ACCEPT", for example "RETAIL
                // ACCEPT", plus the request text and the response.
                new Function.Insertlog().execute(ticket_type + " ACCEPT", acceptReq, response);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }

        }
    }

    /**
     * Reassigns one ticket to the logged-in executive with empty transfer remarks. On success it
     * reloads the list when OK is pressed, and it logs each attempt.
     */
    public class AssignToMe extends AsyncTask<String, Void, String> {

        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        String assignReq = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // ReAssign_Executive_New is sent with the ticket id from execute, the login executive
            // id, empty remarks and the login user id.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ReAssign_Executive_New");
            request.addProperty("SRV_REQ_ID", params[0]);
            request.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            request.addProperty("TRANSFER_REMARKS", "");
            request.addProperty("USERNAME", gc.getUserID());

            // The request text is kept for the "SELF ASSIGN" log entry in onPostExecute.
            assignReq = request.toString();

            String response = "";
            try {
                // Failures are printed and leave response as "", which the success test below
                // treats as failure.
                response = Function.loadService(request, "ReAssign_Executive_New");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Dismisses the progress dialog, then shows the result and logs it.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {

                // The same substring test as AcceptTicket. Success shows the fixed text "Assign
                // Successfully." instead of the server's reply, while failure shows the reply as
                // the title.
                if (response.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText("Assign Successfully.");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Reloads with the current spinner label once OK is pressed, so the
                            // row is redrawn with its new executive and buttons.
                            new GetOPenTickets(acceptedSpn.getSelectedItem().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);

                        }
                    });
                    sweetAlertDialog.show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(response).show();
                }

                // Logged for both outcomes under "<kind> SELF ASSIGN", for example "OUTAGE SELF
                // ASSIGN".
                new Function.Insertlog().execute(ticket_type + " SELF ASSIGN", assignReq, response);

            } catch (Exception e) {
                // Exceptions here are only printed. Unlike AcceptTicket, no error dialog is shown.
                e.printStackTrace();
            }

        }
    }
}
