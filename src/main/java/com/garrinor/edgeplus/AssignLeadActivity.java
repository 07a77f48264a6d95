/*
 * Loads leads from the Get_Assigned_Lead SOAP service and lists them, narrowed by a status spinner
 * and two search boxes. Each spinner selection starts a GetLeadData task, which sends the employee
 * code and level from Globalclass, keeps the rows matching the chosen status (or every row for
 * ALL), and installs a fresh LeadAdapter over them. Typing in either search box runs that
 * adapter's Filter, which swaps the adapter's visible list without touching the loaded rows. For
 * each row, the login executive id and level decide which actions are shown, and each action opens
 * another activity after a YES/NO dialog.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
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
 * Drawer and toolbar come from MenuActivity. The fields below are shared with the inner task and
 * adapter, which read context and replace leadData and leadAdpater on every load.
 */
public class AssignLeadActivity extends MenuActivity {

    /**
     * Set to this activity in onCreate; the task and adapter use it for dialogs, inflation and
     * intents.
     */
    Context context;

    /**
     * Rows from the latest load that had at least one record. It stays null until such a load,
     * which keeps the search watchers from filtering before an adapter exists.
     */
    ArrayList<HashMap<String, String>> leadData;
    RecyclerView assignLeadListview;
    AppCompatEditText search_lead, search_mobile;
    /**
     * Recreated by every successful load, so filtering always applies to the current result set.
     */
    LeadAdapter leadAdpater;
    LinearLayout noData, leadCountLayout;
    TextView leadCount;

    Spinner leadStatusSpn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_assign_lead, null, false);
        // The screen is not set with setContentView; it is inserted as child 0 of the inherited
        // Drawer container.
        Drawer.addView(contentView, 0);

        context = this;
        // The same title extra is passed on to UpdateLeadActivity and
        // LeadAssignToExecutiveActivity.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        noData = findViewById(R.id.noData);
        search_lead = (AppCompatEditText) findViewById(R.id.search_lead);
        search_mobile = (AppCompatEditText) findViewById(R.id.search_mobile);

        assignLeadListview = (RecyclerView) findViewById(R.id.assignLeadListview);

        leadCountLayout = findViewById(R.id.leadCountLayout);
        leadCount = findViewById(R.id.leadCount);

        leadStatusSpn = (Spinner) findViewById(R.id.leadStatusSpn);


        // This only warns; loading is still started by the spinner, and GetLeadData checks
        // connectivity again after the call.
        if (!Function.isOnline(context)) {
            Function.noInternetDialog(context);
        }


        // Android normally reports the spinner's first selection once it is laid out, so this
        // listener also performs the initial load; each later change starts a new request.
        leadStatusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the exact texts "OPEN" and "IN PROGRESS" map to their own status; any other
                // spinner entry loads with "ALL", which keeps every row.
                if (leadStatusSpn.getSelectedItem().toString().equals("OPEN")) {
                    new GetLeadData("OPEN").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (leadStatusSpn.getSelectedItem().toString().equals("IN PROGRESS")) {
                    new GetLeadData("IN PROGRESS").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetLeadData("ALL").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        search_lead.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters on this box's whole text alone; text in the other box is
                // ignored until it is edited again.
                if (leadData != null) {
                    leadAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This box drives the same filter as search_lead, which matches LEAD_ID or MOBILE.
        search_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because both boxes feed one filter, whichever box changed last decides the
                // visible list.
                if (leadData != null) {
                    leadAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs one Get_Assigned_Lead call off the UI thread and rebuilds the list on completion. The
     * status is applied on the device, not sent to the service.
     */
    public class GetLeadData extends AsyncTask<String, Void, SoapObject> {

        /**
         * Read when the task is constructed, which happens on the UI thread inside the spinner
         * listener.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        /**
         * One of "OPEN", "IN PROGRESS" or "ALL", chosen by the spinner listener.
         */
        String leadStatus = "";

        public GetLeadData(String leadStatus) {
            this.leadStatus = leadStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot reach the screen until onPostExecute dismisses
            // it.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            // Only EmpCode and exe_level are sent, so every status choice fetches the same rows
            // and the filtering below differs.
            SoapObject Table1 = new SoapObject(Constant.NAMESPACE_LOG, "Get_Assigned_Lead");
            Table1.addProperty("EmpCode", globalclass.getEmp_code());
            Table1.addProperty("exe_level", globalclass.getLevel());
            SoapObject Response = null;

            try {
                // Any failure leaves Response null. onPostExecute then throws on getProperty, and
                // its catch block shows the something-wrong dialog.
                Response = Function.loadServiceObject(Table1, "Get_Assigned_Lead");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // Dismissed before any other step so that every return path and the exception path
            // leave no spinner on screen.
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                // Checked after the call: when offline, the no-internet dialog appears and the
                // list keeps its previous contents.
                if (!Function.isOnline(context)) {
                    Function.noInternetDialog(context);
                    return;
                }
                // Rows are expected at result property 1, then its property 0; a missing level or
                // a non-SoapObject there throws and is reported by the catch block.
                SoapObject Table2 = (SoapObject) result.getProperty(1);

                // An empty table clears the list and shows zero, but leadData and leadCountLayout
                // keep their previous state.
                if (Table2.getPropertyCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    assignLeadListview.setAdapter(null);
                    leadCount.setText("Lead Count [ 0 ]");

                    return;
                }

                SoapObject Table3 = (SoapObject) Table2.getProperty(0);
                // Each child of Table3 is one lead record.
                int count = Table3.getPropertyCount();
                // A new list, so the previous adapter's rows are never mixed with this load's
                // rows.
                leadData = new ArrayList<>();

                for (int i = 0; i < count; i++) {

                    SoapObject SoapObjectChild = (SoapObject) Table3.getProperty(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    // In ALL mode every record is kept; the map built is identical to the one in
                    // the status branch.
                    if (leadStatus.equals("ALL")) {
                        hashMap.put("LEAD_ID", Function.addDataFromSoap(SoapObjectChild, "LEAD_ID", ""));
                        // NAME joins title, ". ", upper-cased first name, a space and upper-cased
                        // last name. For example, TITLE "Mr", FIRST_NAME "ab" and LAST_NAME "cd"
                        // give "Mr. AB CD".
                        hashMap.put("NAME", Function.addDataFromSoap(SoapObjectChild, "TITLE", "") + ". " +
                                Function.addDataFromSoap(SoapObjectChild, "FIRST_NAME", "").toUpperCase() + " " +
                                Function.addDataFromSoap(SoapObjectChild, "LAST_NAME", "").toUpperCase());
                        hashMap.put("MOBILE", Function.addDataFromSoap(SoapObjectChild, "MOBILE", ""));
                        hashMap.put("EMAIL", Function.addDataFromSoap(SoapObjectChild, "EMAIL", ""));
                        hashMap.put("UNIT_NAME", Function.addDataFromSoap(SoapObjectChild, "UNIT_NAME", ""));
                        hashMap.put("BRANCH_NAME", Function.addDataFromSoap(SoapObjectChild, "BRANCH_NAME", ""));
                        hashMap.put("ADDRESS", Function.addDataFromSoap(SoapObjectChild, "FULL_ADDRESS", "").toUpperCase());
                        hashMap.put("CR_DATE", Function.addDataFromSoap(SoapObjectChild, "CR_DATE", ""));
                        hashMap.put("STATUS_DESCR", Function.addDataFromSoap(SoapObjectChild, "STATUS_DESCR", ""));
                        hashMap.put("EXECUTIVE_ID", Function.addDataFromSoap(SoapObjectChild, "EXECUTIVE_ID", ""));
                        hashMap.put("EXECUTIVE_NAME", Function.addDataFromSoap(SoapObjectChild, "EXECUTIVE_NAME", ""));

                        leadData.add(hashMap);
                    } else if (leadStatus.equals(Function.addDataFromSoap(SoapObjectChild, "STATUS_DESCR", ""))) {
                        hashMap.put("LEAD_ID", Function.addDataFromSoap(SoapObjectChild, "LEAD_ID", ""));
                        hashMap.put("NAME", Function.addDataFromSoap(SoapObjectChild, "TITLE", "") + ". " +
                                Function.addDataFromSoap(SoapObjectChild, "FIRST_NAME", "").toUpperCase() + " " +
                                Function.addDataFromSoap(SoapObjectChild, "LAST_NAME", "").toUpperCase());
                        hashMap.put("MOBILE", Function.addDataFromSoap(SoapObjectChild, "MOBILE", ""));
                        hashMap.put("EMAIL", Function.addDataFromSoap(SoapObjectChild, "EMAIL", ""));
                        hashMap.put("UNIT_NAME", Function.addDataFromSoap(SoapObjectChild, "UNIT_NAME", ""));
                        hashMap.put("BRANCH_NAME", Function.addDataFromSoap(SoapObjectChild, "BRANCH_NAME", ""));
                        hashMap.put("ADDRESS", Function.addDataFromSoap(SoapObjectChild, "FULL_ADDRESS", "").toUpperCase());
                        hashMap.put("CR_DATE", Function.addDataFromSoap(SoapObjectChild, "CR_DATE", ""));
                        hashMap.put("STATUS_DESCR", Function.addDataFromSoap(SoapObjectChild, "STATUS_DESCR", ""));
                        hashMap.put("EXECUTIVE_ID", Function.addDataFromSoap(SoapObjectChild, "EXECUTIVE_ID", ""));
                        hashMap.put("EXECUTIVE_NAME", Function.addDataFromSoap(SoapObjectChild, "EXECUTIVE_NAME", ""));
                        leadData.add(hashMap);
                    }
                }

                // With records present, the count bar is shown and the empty view hidden; a load
                // whose records all fail the status test shows the empty view instead.
                if (leadData.size() > 0) {
                    noData.setVisibility(View.GONE);
                    leadCountLayout.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    leadCountLayout.setVisibility(View.GONE);
                }

                // A new adapter starts unfiltered, so text already in the search boxes is not
                // reapplied until one of them changes.
                leadAdpater = new LeadAdapter(leadData);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                assignLeadListview.setLayoutManager(layoutManager);
                assignLeadListview.setAdapter(leadAdpater);

                // Counts kept rows, not the rows the service returned. For example, 10 returned
                // with 3 OPEN shows "Lead Count [ 3 ]" under OPEN.
                leadCount.setText("Lead Count [ " + leadData.size() + " ]");
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing or view error here ends in the generic error dialog; the list may
                // then be partly updated.
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Binds lead maps to row views and filters them by LEAD_ID or MOBILE. It reads from
     * dataFiltered for every position, so counts, binding and clicks follow the current filter.
     */
    public class LeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        /**
         * Full result of one load; filtering reads it but never changes it.
         */
        ArrayList<HashMap<String, String>> data;
        /**
         * Rows currently shown; replaced by publishResults on each filter run.
         */
        private ArrayList<HashMap<String, String>> dataFiltered;

        /**
         * Holds the trimmed text of the latest filter run.
         */
        private String searchString = "";

        Globalclass globalclass = (Globalclass) getApplicationContext();

        LayoutInflater inflater;

        LeadAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            // Starts as the same list object as data, so the full list is shown until a filter
            // runs.
            dataFiltered = this.data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row layout shared with another screen; the visibility calls in onBindViewHolder
            // adapt it for assigned leads.
            View view = LayoutInflater.from(context).inflate(R.layout.unassign_lead_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            trackView mholder = (trackView) holder;

            mholder.lead_no.setText("Lead # " + dataFiltered.get(position).get("LEAD_ID"));
            mholder.lead_cust_name.setText(dataFiltered.get(position).get("NAME"));
            mholder.lead_cust_mobile.setText(dataFiltered.get(position).get("MOBILE"));
            mholder.lead_cust_email.setText(dataFiltered.get(position).get("EMAIL"));
            mholder.lead_unit.setText(dataFiltered.get(position).get("UNIT_NAME"));
            mholder.lead_branch.setText(dataFiltered.get(position).get("BRANCH_NAME"));
            mholder.lead_address.setText(dataFiltered.get(position).get("ADDRESS"));
            mholder.lead_date.setText(dataFiltered.get(position).get("CR_DATE"));
            mholder.lead_status.setText(dataFiltered.get(position).get("STATUS_DESCR"));
            mholder.lead_assignto.setText(dataFiltered.get(position).get("EXECUTIVE_NAME"));

            // Fixed for this screen: the assign-to-me action is always hidden and the assigned-to
            // text always shown.
            mholder.leadAssignToMeLayout.setVisibility(View.GONE);
            mholder.assigntoTextlayout.setVisibility(View.VISIBLE);


            // OPEN and IN PROGRESS get their own colours; any other status uses the third colour.
            if (dataFiltered.get(position).get("STATUS_DESCR").equals("OPEN")) {
                mholder.lead_status.setBackgroundResource(R.color.active);
            } else if (dataFiltered.get(position).get("STATUS_DESCR").equals("IN PROGRESS")) {
                mholder.lead_status.setBackgroundResource(R.color.yellow);

            } else {
                mholder.lead_status.setBackgroundResource(R.color.violate);
            }

            // Level "1" hides assign-to-executive. Both branches set visibility because recycled
            // holders keep the last bound state.
            if (globalclass.getLevel().equals("1")) {
                mholder.lead_assignToExeLayout.setVisibility(View.GONE);
            } else {
                mholder.lead_assignToExeLayout.setVisibility(View.VISIBLE);
            }

            // Update is offered only on leads whose EXECUTIVE_ID equals the logged-in executive
            // id.
            if (globalclass.getLoginExeID().equals(dataFiltered.get(position).get("EXECUTIVE_ID"))) {
                mholder.updateLeadLayout.setVisibility(View.VISIBLE);
            } else {
                mholder.updateLeadLayout.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so a recycled holder acts on its new position,
            // not on an earlier row.
            mholder.updateLeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Do you want to update this lead?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, UpdateLeadActivity.class);
                            // Looks up dataFiltered at confirm time using the position captured at
                            // bind; SCREEN tells the next activity which screen opened it.
                            intent.putExtra("LEAD_ID", dataFiltered.get(position).get("LEAD_ID"));
                            intent.putExtra("SCREEN", "ASSIGNLEAD");
                            // Sent as an empty string on this path; the assign path below sends no
                            // type extra.
                            intent.putExtra("type","");
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            startActivity(intent);
                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();


                }
            });
            // Same confirmation flow as update, but opens LeadAssignToExecutiveActivity for the
            // chosen lead.
            mholder.lead_assignToExeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Do you want to assign this lead?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, LeadAssignToExecutiveActivity.class);
                            intent.putExtra("LEAD_ID", dataFiltered.get(position).get("LEAD_ID"));
                            intent.putExtra("SCREEN", "ASSIGNLEAD");
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            startActivity(intent);
                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);
                    sweetAlertDialog.show();


                }
            });


        }

        @Override
        public int getItemCount() {
            // Size of the visible list, so after a filter the RecyclerView only asks for positions
            // within it.
            return dataFiltered.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter per call. Android runs performFiltering on a worker thread and
            // publishResults on the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Matching is a plain, case-sensitive substring test on LEAD_ID or MOBILE
                    // after trimming. For example, "12" keeps leads 1203 and 4512. Empty or blank text
                    // restores the full list.
                    searchString = charSequence.toString().trim();
                    ArrayList<HashMap<String, String>> resultList;
                    if (searchString.isEmpty()) {
                        // Blank text reuses the data list itself rather than a copy, restoring
                        // every loaded row.
                        resultList = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        for (HashMap<String, String> row : data) {
                            // Every row was built with both keys, so these lookups return the
                            // stored strings.
                            if (row.get("LEAD_ID").contains(searchString) || row.get("MOBILE").contains(searchString)) {
                                filteredList.add(row);
                            }
                        }
                        resultList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = resultList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Swapping the reference and then calling notifyDataSetChanged rebinds every
                    // visible row from the new list.
                    dataFiltered = (ArrayList<HashMap<String, String>>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Looks up each row view once when the holder is created, so binding only sets text,
         * colours and listeners.
         */
        class trackView extends RecyclerView.ViewHolder {

            TextView lead_no, lead_cust_name, lead_cust_email, lead_cust_mobile, lead_unit, lead_branch, lead_address, lead_date, lead_status, lead_assignto;
            LinearLayout lead_assignToExeLayout, updateLeadLayout, leadAssignToMeLayout, assigntoTextlayout;

            public trackView(View v) {
                super(v);

                lead_no = (TextView) v.findViewById(R.id.lead_no);
                lead_cust_name = (TextView) v.findViewById(R.id.lead_cust_name);
                lead_cust_mobile = (TextView) v.findViewById(R.id.lead_cust_mobile);
                lead_cust_email = (TextView) v.findViewById(R.id.lead_cust_email);
                lead_unit = (TextView) v.findViewById(R.id.lead_unit);
                lead_branch = (TextView) v.findViewById(R.id.lead_branch);
                lead_address = (TextView) v.findViewById(R.id.lead_address);
                lead_assignToExeLayout = (LinearLayout) v.findViewById(R.id.lead_assignToExeLayout);
                updateLeadLayout = (LinearLayout) v.findViewById(R.id.updateLeadLayout);
                lead_date = (TextView) v.findViewById(R.id.lead_date);
                lead_assignto = (TextView) v.findViewById(R.id.lead_assignto);
                lead_status = (TextView) v.findViewById(R.id.lead_status);
                leadAssignToMeLayout = (LinearLayout) v.findViewById(R.id.leadAssignToMeLayout);
                assigntoTextlayout = (LinearLayout) v.findViewById(R.id.assigntoTextlayout);
            }
        }
    }

}
