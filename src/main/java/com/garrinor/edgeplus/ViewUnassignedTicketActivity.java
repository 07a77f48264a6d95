/*
 * Lists the open, unassigned tickets of one type (RETAIL, OUTAGE or DPOUTAGE) for the logged-in
 * employee and lets the user transfer, assign or self-assign each one. onCreate takes the type
 * from the launching intent and starts GetOPenTickets, and the radio group reruns that task
 * whenever the selection changes. The task fetches rows over SOAP, flattens each into a HashMap
 * keyed by field name and installs a fresh UnAssignedTicketAdapter. The adapter binds rows,
 * narrows them through one Filter fed by both search boxes, and either launches
 * TransferTicketActivity or runs AssignToMe, which reloads the list after a successful
 * self-assignment. The field ticket_type is shared by loading, binding, filtering and intent
 * building, so all of them follow the current radio selection.
 */
package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ViewUnassignedTicketActivity extends MenuActivity {

    Context context;
    Globalclass gc;


    RadioGroup addEditGroupofunasign;


    RecyclerView unassignopenTicketsListview;


    /**
     * ticket_type is the only one of these strings read in this class. It picks which list is
     * requested, how rows are laid out and searched, and which extras are sent onward. onCreate
     * overwrites the RETAIL default every time.
     */
    String ticket_type = "RETAIL", source_id = "", ticketType_id = "", priority_id = "", category_id = "", nature_id = "", legalEntityType = "", legalEntityId = "",
            legalEntityRefNumber = "", ticketSummary = "", topicId = "", topicname = "", moduleStatusVOid = "", moduleStatusVOname = "", reasonId = "",
            reasonname = "", wfModuleID = "", wfOrderId = "", currentAssignmentLevel = "", updateTicketRequestStr = "", sourcename = "", ticketName = "",
            serviceid = "", serviceName = "", priorityname = "", problemRootCategoryname = "", problemSubRootCategoryname = "";

    /**
     * A new instance is created on every load that reaches the row-parsing step. The search
     * watchers always filter the most recently created instance.
     */
    UnAssignedTicketAdapter ticketAdpater;


    RadioButton unassignretainBtn, unassignoutageBtn, unassigndpoutageBtn;
    /**
     * Holds the rows of the latest load that reached row parsing. It stays null until then, and
     * the search watchers test for that null before filtering.
     */
    ArrayList<HashMap<String, String>> ticketData;
    AppCompatEditText search_ticket, search_user;
    LinearLayout noData, ticketCountLayout;
    TextView ticketCount;
    RelativeLayout serachuseridlayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen layout is inflated without a parent and inserted at index 0 of the Drawer
        // container inherited from MenuActivity.
        View contentView = inflater.inflate(R.layout.activity_view_unassigned_ticket, null, false);
        Drawer.addView(contentView, 0);
        context = this;

        // The same "title" extra is forwarded to TransferTicketActivity from both transfer and
        // assign.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        noData = findViewById(R.id.noData);

        addEditGroupofunasign = findViewById(R.id.addEditGroupofunasign);

        unassignretainBtn = findViewById(R.id.unassignretainBtn);
        unassignoutageBtn = findViewById(R.id.unassignoutageBtn);
        unassigndpoutageBtn = findViewById(R.id.unassigndpoutageBtn);
        unassignopenTicketsListview = findViewById(R.id.unassignopenTicketsListview);
        search_ticket = findViewById(R.id.search_ticket);
        search_user = findViewById(R.id.search_user);
        ticketCountLayout = findViewById(R.id.ticketCountLayout);
        ticketCount = findViewById(R.id.ticketCount);
        serachuseridlayout = findViewById(R.id.serachuseridlayout);

        // Application-wide state that supplies the employee code, login executive ID, user ID and
        // level used by the requests and by row binding.
        gc = (Globalclass) getApplicationContext();
        // Any non-null extra other than OUTAGE or RETAIL falls into the DPOUTAGE branch. For
        // example, "XYZ" loads DPOUTAGE tickets with the DPOUTAGE button checked.
        ticket_type = getIntent().getStringExtra("ticket_type");
        if (ticket_type != null) {
            if (ticket_type.equals("OUTAGE")) {
                ticket_type = "OUTAGE";
                unassignoutageBtn.setChecked(true);
            } else if (ticket_type.equals("RETAIL")) {
                ticket_type = "RETAIL";
                unassignretainBtn.setChecked(true);
            } else {
                ticket_type = "DPOUTAGE";
                unassigndpoutageBtn.setChecked(true);
            }
        } else {
            // A missing extra defaults to RETAIL, but no radio button is checked in this case.
            ticket_type = "RETAIL";
        }

        // Connectivity is checked before the first load only. The reloads triggered by the radio
        // group and by AssignToMe start the task directly.
        if (Function.isOnline(context)) {
            new GetOPenTickets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
        } else {
            Function.noInternetDialog(context);
        }

        // The listener is attached after the initial setChecked call, so the initial selection
        // does not fire a second load on top of the one just started.
        addEditGroupofunasign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.unassignretainBtn:
                        ticket_type = "RETAIL";
                        // The user-ID search box is shown only for RETAIL, because only the RETAIL
                        // filter branch matches USER_ID.
                        serachuseridlayout.setVisibility(View.VISIBLE);
                        new GetOPenTickets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        break;
                    case R.id.unassignoutageBtn:
                        ticket_type = "OUTAGE";
                        serachuseridlayout.setVisibility(View.GONE);
                        // Clearing the text fires the search_user watcher, which re-filters the
                        // current adapter with an empty query and so restores its full list.
                        search_user.setText("");
                        new GetOPenTickets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        break;
                    case R.id.unassigndpoutageBtn:
                        ticket_type = "DPOUTAGE";
                        serachuseridlayout.setVisibility(View.GONE);
                        search_user.setText("");
                        new GetOPenTickets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        break;
                }
            }
        });

        search_ticket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before any load has parsed rows does nothing, because ticketData is still
                // null.
                if (ticketData != null) {
                    ticketAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both boxes feed the same adapter Filter, and that Filter decides from ticket_type which
        // fields to match. The latest edit in either box therefore sets the visible list on its
        // own, without combining with the other box.
        search_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (ticketData != null) {
                    ticketAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Loads the unassigned tickets of the type passed as the first parameter. It clears the list,
     * shows a blocking progress dialog, calls Get_UnAssign_Ticket off the UI thread, then parses
     * the response into ticketData and a new adapter, or shows the empty, offline or error state.
     */
    public class GetOPenTickets extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Resolved when the task is constructed, on the UI thread, before any work starts.
         */
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Rows bound to the previous load are removed so they are never shown under another type.
            unassignopenTicketsListview.setAdapter(null);
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // The dialog cannot be cancelled, so the user cannot start another action until
            // onPostExecute dismisses it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject unassignTicket = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_UnAssign_Ticket");
            // The request carries the ticket type and the employee code taken from the global
            // state.
            request.addProperty("TicketType", strings[0]);
            request.addProperty("EmpCode", gc.getEmp_code());
            try {
                // If the call throws, null is returned. onPostExecute then fails on getProperty,
                // and the outer catch shows the generic error dialog.
                unassignTicket = Function.loadServiceObject(request, "Get_UnAssign_Ticket");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return unassignTicket;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            // The dialog is dismissed before any parsing, so it closes in every outcome, including
            // exceptions.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call. When offline, only the no-internet
                // dialog is shown and the response is ignored.
                if (!Function.isOnline(context)) {
                    Function.noInternetDialog(context);
                } else {
                    // Property 1 of the response holds the result. When it has no children, the
                    // list is cleared, the no-data view is shown and the count bar is hidden.
                    SoapObject ticket = (SoapObject) soapObject.getProperty(1);

                    if (ticket.getPropertyCount() == 0) {
                        unassignopenTicketsListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        ticketCountLayout.setVisibility(View.GONE);
                    } else {
                        // The first child of the result holds one SoapObject per ticket, read by
                        // index below.
                        ticket = (SoapObject) ticket.getProperty(0);

                        int count = ticket.getPropertyCount();
                        try {
                            int i;
                            // A fresh list is built on each load, so the list referenced by the
                            // previous adapter is not changed while it may still be displayed.
                            ticketData = new ArrayList<>();
                            HashMap<String, String> map;
                            SoapObject object;
                            for (i = 0; i < count; i++) {
                                object = (SoapObject) ticket.getProperty(i);
                                map = new HashMap<>();
                                // These nine fields are read without a hasProperty check. ksoap2
                                // throws for an absent named property, so one row missing any of
                                // them discards the whole load through the catch below.
                                map.put("SRV_REQ_NUMBER", object.getProperty("SRV_REQ_NUMBER").toString().trim());
                                map.put("MSO_REQ_NO", object.getProperty("MSO_REQ_NO").toString().trim());
                                map.put("SRV_REQ_DATE", object.getProperty("SRV_REQ_DATE").toString().trim());
                                map.put("SRV_REQ_CATEGORY", object.getProperty("SRV_REQ_CATEGORY").toString().trim());
                                map.put("SRV_REQ_CAT_DESCR", object.getProperty("SRV_REQ_CAT_DESCR").toString().trim());
                                map.put("NATURE", object.getProperty("NATURE").toString().trim());
                                map.put("NATURE_DESCR", object.getProperty("NATURE_DESCR").toString().trim());
                                map.put("SRV_REQ_STATUS", object.getProperty("SRV_REQ_STATUS").toString().trim());
                                map.put("STATUS_DESCR", object.getProperty("STATUS_DESCR").toString().trim());
                                // Optional fields are stored only when present. Absent keys read
                                // back as null later, in binding text, in filtering and in intent
                                // extras.
                                if (object.hasProperty("CUSTOMER_NBR")) {
                                    map.put("CUSTOMER_NBR", object.getProperty("CUSTOMER_NBR").toString().trim());
                                }
                                if (object.hasProperty("USER_ID")) {
                                    map.put("USER_ID", object.getProperty("USER_ID").toString().trim());
                                }
                                if (object.hasProperty("DP_ID")) {
                                    map.put("DP_ID", object.getProperty("DP_ID").toString().trim());
                                }

                                if (object.hasProperty("EXECUTIVE_ID")) {
                                    map.put("EXECUTIVE_ID", object.getProperty("EXECUTIVE_ID").toString().trim());
                                }
                                if (object.hasProperty("IS_ACCEPTED")) {
                                    map.put("IS_ACCEPTED", object.getProperty("IS_ACCEPTED").toString().trim());
                                }
                                if (object.hasProperty("EMP_CODE")) {
                                    map.put("EMP_CODE", object.getProperty("EMP_CODE").toString().trim());
                                }
                                if (object.hasProperty("ETR")) {
                                    map.put("ETR", object.getProperty("ETR").toString().trim());
                                }
                                if (object.hasProperty("ASSIGN_TO")) {
                                    map.put("ASSIGN_TO", object.getProperty("ASSIGN_TO").toString().trim());
                                }
                                if (object.hasProperty("DEVICE_ID")) {
                                    map.put("DEVICE_ID", object.getProperty("DEVICE_ID").toString().trim());
                                }
                                if (object.hasProperty("DEVICE_NAME")) {
                                    map.put("DEVICE_NAME", object.getProperty("DEVICE_NAME").toString().trim());
                                }

                                if (object.hasProperty("MSO_STATUS_NAME")) {
                                    map.put("MSO_STATUS_NAME", object.getProperty("MSO_STATUS_NAME").toString().trim());
                                }

                                if (object.hasProperty("NAME")) {
                                    map.put("NAME", object.getProperty("NAME").toString().trim());
                                }


                                if (object.hasProperty("LOCATION_TYPE")) {
                                    map.put("LOCATION_TYPE", object.getProperty("LOCATION_TYPE").toString().trim());
                                }
                                if (object.hasProperty("MSO_STATUS_ID")) {
                                    map.put("MSO_STATUS_ID", object.getProperty("MSO_STATUS_ID").toString().trim());
                                }
                                if (object.hasProperty("OTP")) {
                                    map.put("OTP", object.getProperty("OTP").toString().trim());
                                }
                                if (object.hasProperty("CODE")) {
                                    map.put("CODE", object.getProperty("CODE").toString().trim());
                                }

                                if (object.hasProperty("DEVICE_TOTAL_CUST")) {
                                    map.put("DEVICE_TOTAL_CUST", object.getProperty("DEVICE_TOTAL_CUST").toString().trim());
                                }

                                if (object.hasProperty("REMAIN_TAT_TIME")) {
                                    map.put("REMAIN_TAT_TIME", object.getProperty("REMAIN_TAT_TIME").toString().trim());
                                }
                                // ADDRESS is the only optional field with a default, " - ", so the
                                // address line in a row is never empty.
                                if (object.hasProperty("ADDRESS")) {
                                    map.put("ADDRESS", object.getProperty("ADDRESS").toString().trim());
                                }else {
                                    map.put("ADDRESS", " - ");
                                }
                                ticketData.add(map);
                                // This runs once per parsed row. With zero rows the no-data view
                                // keeps whatever visibility it had before.
                                noData.setVisibility(View.GONE);
                            }
                            ticketCountLayout.setVisibility(View.VISIBLE);
                            // The count is the total loaded, not the filtered subset. For example,
                            // an inner result with no children shows "Ticket Count [ 0 ]" and an
                            // empty list.
                            ticketCount.setText("Ticket Count [ " + ticketData.size() + " ]");
                            // The new adapter starts with every row visible. Text already in a
                            // search box narrows it only on the next edit of that box.
                            ticketAdpater = new UnAssignedTicketAdapter(ticketData);
                            LinearLayoutManager manager = new LinearLayoutManager(context);
                            unassignopenTicketsListview.setLayoutManager(manager);
                            unassignopenTicketsListview.setAdapter(ticketAdpater);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Function.somethingWrongDialog(context);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Binds ticket rows from dataFiltered, filters data into dataFiltered, and wires three row
     * actions. These are transfer and assign, which open TransferTicketActivity, and assign-to-me,
     * which runs AssignToMe.
     */
    public class UnAssignedTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        ArrayList<HashMap<String, String>> data;

        LayoutInflater inflater;

        /**
         * Starts as the same list object as data and is replaced by each filter result. Binding
         * and item count read only this list.
         */
        private ArrayList<HashMap<String, String>> dataFiltered;
        /**
         * Holds the last trimmed query. It is written and read only inside performFiltering.
         */
        private String searchString = "";
        private Filter filter;

        UnAssignedTicketAdapter(ArrayList<HashMap<String, String>> data) {

            this.data = data;

            inflater = LayoutInflater.from(context);
            this.dataFiltered = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflated against the parent for layout params, but not attached to it, because
            // RecyclerView attaches item views itself.
            View v = LayoutInflater.from(context).inflate(R.layout.open_unassign_tckt_items, parent, false);

            return new trackView(v);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // onCreateViewHolder only ever returns trackView, so the cast holds.
            trackView trackHolder1 = (trackView) holder;

            trackHolder1.r_ticket_no.setText("Ticket #   " + dataFiltered.get(position).get("MSO_REQ_NO"));
            trackHolder1.r_ticket_status.setText(dataFiltered.get(position).get("STATUS_DESCR"));
            trackHolder1.r_ticket_date_txt.setText(dataFiltered.get(position).get("SRV_REQ_DATE"));
            trackHolder1.r_category_txt.setText(dataFiltered.get(position).get("SRV_REQ_CAT_DESCR"));
            trackHolder1.r_nature_txt.setText(dataFiltered.get(position).get("NATURE_DESCR"));

            trackHolder1.aadresssss.setText(dataFiltered.get(position).get("ADDRESS"));

            // The row layout follows the current ticket_type. RETAIL shows the user ID, OUTAGE
            // shows the customer count, and DPOUTAGE shows neither. The hidden field's text is
            // cleared so a recycled view does not keep a value from an earlier row.
            if (ticket_type.equals("RETAIL")) {
                trackHolder1.userNameLayout.setVisibility(View.VISIBLE);
                trackHolder1.custCountLayout.setVisibility(View.GONE);
                trackHolder1.custCountText.setText("");
                trackHolder1.uNameText.setText(dataFiltered.get(position).get("USER_ID"));
            } else {
                trackHolder1.userNameLayout.setVisibility(View.GONE);
                trackHolder1.uNameText.setText("");
                if (ticket_type.equals("DPOUTAGE")) {
                    trackHolder1.custCountLayout.setVisibility(View.GONE);
                } else {
                    trackHolder1.custCountLayout.setVisibility(View.VISIBLE);
                }

                // The customer-count text is set for DPOUTAGE as well, although its layout is
                // hidden.
                trackHolder1.custCountText.setText(dataFiltered.get(position).get("DEVICE_TOTAL_CUST"));
            }

            // Users whose level is "1" do not get the assign-to-executive action. Every other
            // level value shows it.
            if (gc.getLevel().equals("1")) {
                trackHolder1.assignToExeLayout.setVisibility(View.GONE);
            } else {
                trackHolder1.assignToExeLayout.setVisibility(View.VISIBLE);
            }

            // The listener captures the bound position and reads dataFiltered at that index when
            // clicked, after the user confirms.
            trackHolder1.transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Do you want to transfer this ticket?");
                    dialog.setCancelable(false);
                    // Only YES continues. The dialog is not cancellable, so closing it requires
                    // one of its two buttons.
                    dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                            // The screen opened for a transfer and for an assignment is the same.
                            // Only the "type" extra differs, TRANSFER here and ASSIGN below, and
                            // "screen" tags the caller as UNASSIGNEDOPEN.
                            Intent intent = new Intent(context, TransferTicketActivity.class);
                            intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("type", "TRANSFER");
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("screen", "UNASSIGNEDOPEN");
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            // RETAIL rows send user and status extras, while outage rows send
                            // device, location and customer-count extras. Optional keys that were
                            // absent in the response are passed as null.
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
                    dialog.setCancelButton("NO", null);
                    dialog.show();

                }
            });


            // This mirrors the transfer action but sends type ASSIGN. It can only be reached when
            // the level is not "1", because the layout is hidden otherwise.
            trackHolder1.assignToExeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Do you want to assign this ticket?");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, TransferTicketActivity.class);
                            intent.putExtra("acctNo", dataFiltered.get(position).get("CUSTOMER_NBR"));
                            intent.putExtra("ticketNo", dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                            intent.putExtra("msoticketNo", dataFiltered.get(position).get("MSO_REQ_NO"));
                            intent.putExtra("type", "ASSIGN");
                            intent.putExtra("ticketType", ticket_type);
                            intent.putExtra("screen", "UNASSIGNEDOPEN");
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
                    dialog.setCancelButton("NO", null);
                    dialog.show();

                }
            });

            trackHolder1.assignToMeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Are you sure?");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The internal request number SRV_REQ_NUMBER, not the displayed
                            // MSO_REQ_NO, identifies the ticket to AssignToMe.
                            new AssignToMe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    dataFiltered.get(position).get("SRV_REQ_NUMBER"));
                        }
                    });
                    dialog.setCancelButton("NO", null);
                    dialog.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Only rows that passed the current filter are counted, so the list shows exactly
            // dataFiltered.
            return dataFiltered.size();
        }


        /**
         * One Filter is created on first use and shared by both search boxes, so a newer request
         * supersedes a pending one.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // The query is trimmed before matching. For example, " 45 " becomes "45".
                    searchString = charSequence.toString().trim();
                    ArrayList<HashMap<String, String>> result;
                    // A blank query returns the unfiltered data list itself, not a copy.
                    if (searchString.isEmpty()) {
                        result = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        // RETAIL rows match when MSO_REQ_NO or USER_ID contains the query as a
                        // case-sensitive substring. For example, "45" matches MSO_REQ_NO "A1045".
                        // USER_ID is null-checked because it is optional in the parsed rows.
                        if (ticket_type.equals("RETAIL")) {
                            for (HashMap<String, String> row : data) {
                                if (row.get("MSO_REQ_NO").contains(searchString) || (row.get("USER_ID") != null && row.get("USER_ID").contains(searchString))) {
                                    filteredList.add(row);
                                }
                            }
                        } else {
                            for (HashMap<String, String> row : data) {
                                // Outage types match only on SRV_REQ_NUMBER, which is always
                                // present in a parsed row.
                                if (row.get("SRV_REQ_NUMBER").contains(searchString)) {
                                    filteredList.add(row);
                                }
                            }
                        }
                        result = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // Android's Filter delivers results here on the UI thread. The visible list is
                    // replaced and every row is rebound.
                    dataFiltered = (ArrayList<HashMap<String, String>>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        /**
         * Caches the views of one ticket row, so binding does not repeat findViewById lookups.
         */
        class trackView extends RecyclerView.ViewHolder {

            TextView r_ticket_no, r_ticket_status, r_ticket_date_txt, r_category_txt, r_nature_txt;
            LinearLayout transferLayout, assignToExeLayout, assignToMeLayout, userNameLayout;
            TextView uNameText, custCountText;
            LinearLayout custCountLayout;
            TextView aadresssss;

            public trackView(View itemView) {
                super(itemView);

                r_ticket_no = itemView.findViewById(R.id.r_ticket_no);
                r_ticket_status = itemView.findViewById(R.id.r_ticket_status);
                r_ticket_date_txt = itemView.findViewById(R.id.r_ticket_date_txt);
                r_category_txt = itemView.findViewById(R.id.r_category_txt);
                r_nature_txt = itemView.findViewById(R.id.r_nature_txt);
                transferLayout = itemView.findViewById(R.id.transferLayout);
                assignToExeLayout = itemView.findViewById(R.id.assignToExeLayout);
                assignToMeLayout = itemView.findViewById(R.id.assignToMeLayout);
                userNameLayout = itemView.findViewById(R.id.userNameLayout);
                uNameText = itemView.findViewById(R.id.uNameText);
                custCountText = itemView.findViewById(R.id.custCountText);
                custCountLayout = itemView.findViewById(R.id.custCountLayout);
                aadresssss = itemView.findViewById(R.id.aadresssss);
            }
        }
    }

    /**
     * Self-assigns one ticket, identified by the request number passed as the first parameter, to
     * the logged-in executive through ReAssign_Executive_New. It reports the outcome, reloads the
     * list after success, and logs the exchange in either case.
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
        protected String doInBackground(String... ids) {
            String response = "";
            SoapObject reassign = new SoapObject(Constant.NAMESPACE_LOG, "ReAssign_Executive_New");

            // The executive ID and username both come from the global login state, and the
            // transfer remarks are sent empty.
            reassign.addProperty("SRV_REQ_ID", ids[0]);
            reassign.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            reassign.addProperty("TRANSFER_REMARKS", "");
            reassign.addProperty("USERNAME", gc.getUserID());

            // The request text is captured before the call, so the log receives it even if the
            // call throws.
            assignReq = reassign.toString();
            try {
                response = Function.loadService(reassign, "ReAssign_Executive_New");
            } catch (Exception e) {
                // On failure the response stays "". That empty string contains no "successfully",
                // so the error dialog is shown with an empty title.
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
                // Success is detected by a case-insensitive substring test. For example, "Ticket
                // Assigned Successfully" passes, and any other text is shown as the error title.
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setContentText("Assign Successfully.");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The list is reloaded only after the user presses OK, so the assigned
                            // ticket drops out of the unassigned list.
                            new GetOPenTickets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticket_type);
                        }
                    });
                    dialog.show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                // The log entry is written after both branches. It records the type plus " SELF
                // ASSIGN", the request text and the raw response.
                new Function.Insertlog().execute(ticket_type + " SELF ASSIGN", assignReq, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
