/*
 * Loads the leads that are ready for a CAF from the "Get_Ready_Lead" SOAP service, lists them,
 * lets the user filter them by lead id and lets the executive who owns a lead open the CAF screen
 * for it. onCreate builds the screen and, when online, starts GetLeadData. That task turns the
 * response into a list of string maps held in leadData. It then builds a LeadAdapter over that
 * list and shows the lead count. The search box drives the adapter's Filter, but only after a load
 * has produced both leadData and the adapter.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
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
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ReadyForCAFActivity extends MenuActivity {

    /**
     * Set in onCreate before the task starts; the task, the adapter and the dialogs all use it as
     * their Context.
     */
    Context context;
    AppCompatEditText search_lead;
    /**
     * Stays null until a load returns at least one row, and is replaced by a fresh adapter on each
     * such load.
     */
    LeadAdapter leadAdpater;
    RecyclerView readyLeadListview;
    /**
     * Full parsed list; null until a non-empty table arrives, and shared by reference with the
     * adapter as its unfiltered data.
     */
    ArrayList<HashMap<String, String>> leadData;
    LinearLayout noData,leadCountLayout;
    TextView leadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen content is added to the Drawer field from MenuActivity at index 0, ahead of
        // its existing children, instead of being passed to setContentView.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_ready_for_caf, null, false);
        Drawer.addView(contentView, 0);

        context = ReadyForCAFActivity.this;

        toolbar.setTitle(getIntent().getStringExtra("title"));

        noData = (LinearLayout) findViewById(R.id.noData);
        search_lead = (AppCompatEditText) findViewById(R.id.search_lead);
        readyLeadListview = (RecyclerView)findViewById(R.id.readyLeadListview);
        leadCountLayout = (LinearLayout)findViewById(R.id.leadCountLayout);
        leadCount = (TextView)findViewById(R.id.leadCount);


        // When offline only the dialog is shown, and nothing in this class retries the load later.
        if (Function.isOnline(context)) {
            // The thread pool executor lets this task run beside other AsyncTasks instead of
            // waiting in the default serial queue.
            new GetLeadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }

        search_lead.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are null until a successful load, so any text typed before then is
                // ignored rather than filtered.
                if(leadData != null && leadAdpater != null) {
                    leadAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled, calls the service off the UI thread, then
     * parses the response on the UI thread. As an inner class it reads and writes the activity's
     * views and fields directly.
     */
    public class GetLeadData extends AsyncTask<String, Void, SoapObject> {

        /**
         * Cast of the application object; it supplies the request's employee code and level and
         * the fallback executive name.
         */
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
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Ready_Lead");
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("exe_level",globalclass.getLevel());
            // If the call throws, null is returned; onPostExecute then fails when it reads the
            // null response, and its catch shows the something-wrong dialog.
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, "Get_Ready_Lead");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                // Connectivity is checked again after the call, so losing the network during the
                // request shows the no-internet dialog even if a response arrived.
                if (Function.isOnline(context)) {
                    // Expected shape: response property 1 is the table, the table's first child
                    // holds the rows, and each row is a SoapObject of named fields.
                    SoapObject tableObject = (SoapObject) soapObject.getProperty(1);

                    // Empty table: the list is cleared and the count is set to 0, but
                    // leadCountLayout visibility, leadData and leadAdpater keep their earlier
                    // values.
                    if (tableObject.getPropertyCount() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        readyLeadListview.setAdapter(null);
                        leadCount.setText("Lead Count [ 0 ]");
                    } else {
                        SoapObject newAgent = (SoapObject) tableObject.getProperty(0);
                        int propCount = newAgent.getPropertyCount();
                        leadData = new ArrayList<>();

                        HashMap<String, String> map;
                        SoapObject leadObj;
                        for (int i = 0; i < propCount; i++) {
                            leadObj = (SoapObject) newAgent.getProperty(i);
                            map = new HashMap<>();
                            // Fields read without a hasProperty check are required; a row missing
                            // one makes ksoap2 throw, and the catch below drops the whole list.
                            map.put("LEAD_ID", leadObj.getProperty("LEAD_ID").toString().trim());
                            map.put("TITLE", leadObj.getProperty("TITLE").toString().trim());
                            map.put("FIRST_NAME", leadObj.getProperty("FIRST_NAME").toString().trim());
                            map.put("LAST_NAME", leadObj.getProperty("LAST_NAME").toString().trim());
                            // Example: TITLE "Mr", FIRST_NAME "john", LAST_NAME "doe" gives NAME
                            // "Mr. JOHN DOE"; only the first and last names are upper-cased.
                            map.put("NAME", (leadObj.getProperty("TITLE").toString().trim()) + ". "
                                    + (leadObj.getProperty("FIRST_NAME").toString().toUpperCase().trim())
                                    + " " + (leadObj.getProperty("LAST_NAME").toString().toUpperCase().trim()));
                            map.put("MOBILE", leadObj.getProperty("MOBILE").toString().trim());
                            // Optional fields default to "" so that every row map has the same
                            // keys for the adapter and the CAF screen.
                            if (leadObj.hasProperty("ALT_MOBILE")) {
                                map.put("ALT_MOBILE", leadObj.getProperty("ALT_MOBILE").toString().trim());
                            } else {
                                map.put("ALT_MOBILE", "");
                            }
                            if (leadObj.hasProperty("LATITUDE")) {
                                map.put("LATITUDE", leadObj.getProperty("LATITUDE").toString().trim());
                            } else {
                                map.put("LATITUDE", "");
                            }
                            if (leadObj.hasProperty("LONGITUDE")) {
                                map.put("LONGITUDE", leadObj.getProperty("LONGITUDE").toString().trim());
                            } else {
                                map.put("LONGITUDE", "");
                            }
                            map.put("EMAIL", leadObj.getProperty("EMAIL").toString().trim());
                            map.put("CUSTOMER_TYPE_DESCR", leadObj.getProperty("CUSTOMER_TYPE_DESCR").toString().trim());
                            map.put("FLAT_HOUSE", leadObj.getProperty("FLAT_HOUSE").toString().trim());
                            map.put("BUILDING_SOCIETY", leadObj.getProperty("BUILDING_SOCIETY").toString().trim());
                            if (leadObj.hasProperty("BLOCK_NO")) {
                                map.put("BLOCK_NO", leadObj.getProperty("BLOCK_NO").toString().trim());
                            } else {
                                map.put("BLOCK_NO", "");
                            }
                            if (leadObj.hasProperty("ADDRESS_LINE")) {
                                map.put("ADDRESS_LINE", leadObj.getProperty("ADDRESS_LINE").toString().trim());
                            } else {
                                map.put("ADDRESS_LINE", "");
                            }
                            map.put("LANDMARK", leadObj.getProperty("LANDMARK").toString().trim());
                            map.put("PINCODE", leadObj.getProperty("PINCODE").toString().trim());
                            // When the row names no executive, the logged-in staff name is used
                            // instead.
                            if (leadObj.hasProperty("EXECUTIVE_NAME")) {
                                map.put("EXECUTIVE_NAME", leadObj.getProperty("EXECUTIVE_NAME").toString().trim());
                            }else{
                                map.put("EXECUTIVE_NAME", globalclass.getStaffName());
                            }
                            map.put("UNIT_NAME", leadObj.getProperty("UNIT_NAME").toString().trim());
                            map.put("BRANCH_NAME", leadObj.getProperty("BRANCH_NAME").toString().trim());
                            // ADDRESS is taken from FULL_ADDRESS, upper-cased, and is the address
                            // the list row shows.
                            map.put("ADDRESS", leadObj.getProperty("FULL_ADDRESS").toString().toUpperCase().trim());
                            map.put("CR_DATE", leadObj.getProperty("CR_DATE").toString().trim());
                            map.put("STATUS_DESCR", leadObj.getProperty("STATUS_DESCR").toString().trim());
                            // The adapter compares this value with the login executive id to
                            // decide whether the convert button is shown.
                            map.put("EXECUTIVE_ID", leadObj.getProperty("EXECUTIVE_ID").toString().trim());
                            leadData.add(map);
                        }

                        // A table whose first child has no rows reaches this point with an empty
                        // list and takes the no-data branch.
                        if(leadData.size()>0){
                            noData.setVisibility(View.GONE);
                            leadCountLayout.setVisibility(View.VISIBLE);
                        }else{
                            noData.setVisibility(View.VISIBLE);
                            leadCountLayout.setVisibility(View.GONE);
                        }

                        // A new adapter starts unfiltered, so any earlier search text no longer
                        // narrows the list until the search box changes again.
                        leadAdpater = new LeadAdapter(leadData);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        readyLeadListview.setLayoutManager(layoutManager);
                        readyLeadListview.setAdapter(leadAdpater);

                        // The count shows the full list size and does not change when the filter
                        // narrows the list.
                        leadCount.setText("Lead Count [ "+ leadData.size() +" ]");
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
     * Keeps two lists: data is the full list and dataFiltered is what is shown. Both start as the
     * same reference, and the filter swaps dataFiltered for a new list or back to data.
     */
    public class LeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        private ArrayList<HashMap<String, String>> dataFiltered;
        /**
         * Holds the trimmed text of the most recent query.
         */
        private String searchString = "";
        private Filter leadFilter;
        /**
         * Used only to read the login executive id when a row is bound.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();

        LeadAdapter(ArrayList<HashMap<String, String>> datalist) {
            data = datalist;
            inflater = LayoutInflater.from(context);
            dataFiltered = datalist;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is reused from the unassigned-lead screen, so onBindViewHolder hides
            // the controls that do not apply here.
            View item = LayoutInflater.from(context).inflate(R.layout.unassign_lead_items, parent, false);
            return new trackView(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            trackView myHolder = (trackView) holder;

            myHolder.lead_no.setText("Lead # " + dataFiltered.get(position).get("LEAD_ID"));
            myHolder.lead_cust_name.setText(dataFiltered.get(position).get("NAME"));
            myHolder.lead_cust_mobile.setText(dataFiltered.get(position).get("MOBILE"));
            myHolder.lead_cust_email.setText(dataFiltered.get(position).get("EMAIL"));
            myHolder.lead_unit.setText(dataFiltered.get(position).get("UNIT_NAME"));
            myHolder.lead_branch.setText(dataFiltered.get(position).get("BRANCH_NAME"));
            myHolder.lead_address.setText(dataFiltered.get(position).get("ADDRESS"));
            myHolder.lead_date.setText(dataFiltered.get(position).get("CR_DATE"));
            myHolder.lead_status.setText(dataFiltered.get(position).get("STATUS_DESCR"));
            myHolder.lead_assignto.setText(dataFiltered.get(position).get("EXECUTIVE_NAME"));

            // Visibility is set on every bind because recycled holders keep whatever state was set
            // for their previous row.
            myHolder.leadAssignToMeLayout.setVisibility(View.GONE);
            myHolder.lead_assignToExeLayout.setVisibility(View.GONE);
            myHolder.updateLeadLayout.setVisibility(View.GONE);
            myHolder.assigntoTextlayout.setVisibility(View.VISIBLE);

            // Only the executive the lead belongs to sees the convert card and the mixLayout
            // section; other users see the row alone.
            if(globalclass.getLoginExeID().equals(dataFiltered.get(position).get("EXECUTIVE_ID"))){
                myHolder.converToCafCard.setVisibility(View.VISIBLE);
                myHolder.mixLayout.setVisibility(View.VISIBLE);
            }else{
                myHolder.converToCafCard.setVisibility(View.GONE);
                myHolder.mixLayout.setVisibility(View.GONE);
            }

            myHolder.lead_status.setBackgroundResource(R.color.inactive);

            // The listener keeps the position from this bind and reads dataFiltered when clicked;
            // notifyDataSetChanged after each filter rebinds the rows, so the position matches the
            // list then shown.
            myHolder.converToCafCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dataFiltered.get(position).get("LEAD_ID") != null) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Do you want to convert to CAF?");
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent(context, CreateCafActivity.class);
                                intent.putExtra("title", "e-CAF");
                                // The whole row map is passed as a Serializable extra, which
                                // HashMap supports, so the CAF screen gets every parsed field.
                                intent.putExtra("leadData", (Serializable) dataFiltered.get(position));
                                startActivity(intent);
                            }
                        });
                        pDialog.setCancelButton("NO", null).show();
                    }else{
                        Function.showErrorToast(context, "Something wrong in this lead.");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the filtered list, so the RecyclerView shows only matching rows.
            return dataFiltered.size();
        }

        @Override
        public Filter getFilter() {
            // Created lazily once and reused, so every keystroke goes through the same Filter
            // instance.
            if (leadFilter != null) {
                return leadFilter;
            }
            leadFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Filter runs this on a worker thread; an empty or all-space query returns the
                    // full data list itself.
                    searchString = constraint.toString().trim();
                    ArrayList<HashMap<String, String>> filtered;
                    if (searchString.isEmpty()) {
                        filtered = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        // Case-sensitive substring test on LEAD_ID: the query "12" keeps ids
                        // "1123" and "512" but not "2103".
                        for (HashMap<String, String> row : data) {

                            // match on the lead id only
                            if (row.get("LEAD_ID").contains(searchString)) {
                                filteredList.add(row);
                            }
                        }

                        filtered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread and replaces the shown list, then redraws every row.
                    dataFiltered = (ArrayList<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
            return leadFilter;
        }

        /**
         * Holds the row's view references, looked up once per inflated row so binding does no
         * findViewById calls.
         */
        class trackView extends RecyclerView.ViewHolder {

            TextView lead_no, lead_cust_name, lead_cust_mobile, lead_cust_email, lead_address, lead_unit, lead_branch, lead_date, lead_status, lead_assignto;
            LinearLayout lead_assignToExeLayout,updateLeadLayout,leadAssignToMeLayout,assigntoTextlayout;
            CardView converToCafCard;
            LinearLayout mixLayout;

            public trackView(View itemView) {
                super(itemView);

                lead_no = (TextView) itemView.findViewById(R.id.lead_no);
                lead_cust_name = (TextView) itemView.findViewById(R.id.lead_cust_name);
                lead_cust_mobile = (TextView) itemView.findViewById(R.id.lead_cust_mobile);
                lead_cust_email = (TextView) itemView.findViewById(R.id.lead_cust_email);
                lead_unit = (TextView) itemView.findViewById(R.id.lead_unit);
                lead_branch = (TextView) itemView.findViewById(R.id.lead_branch);
                lead_address = (TextView) itemView.findViewById(R.id.lead_address);
                lead_assignToExeLayout = (LinearLayout)itemView.findViewById(R.id.lead_assignToExeLayout);
                updateLeadLayout = (LinearLayout)itemView.findViewById(R.id.updateLeadLayout);
                lead_date = (TextView) itemView.findViewById(R.id.lead_date);
                lead_assignto = (TextView) itemView.findViewById(R.id.lead_assignto);
                lead_status = (TextView) itemView.findViewById(R.id.lead_status);
                leadAssignToMeLayout = (LinearLayout)itemView.findViewById(R.id.leadAssignToMeLayout);
                assigntoTextlayout = (LinearLayout)itemView.findViewById(R.id.assigntoTextlayout);
                converToCafCard = (CardView)itemView.findViewById(R.id.converToCafCard);
                mixLayout = (LinearLayout)itemView.findViewById(R.id.mixLayout);
            }
        }
    }
}
