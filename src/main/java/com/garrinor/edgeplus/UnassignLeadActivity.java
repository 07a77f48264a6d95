/*
 * Shows a list of leads fetched from a SOAP service in one of two modes, "unassign" or "return",
 * picked first by the intent's "type" extra and then by a radio group. GetLeadData and
 * GetReturnLeadData each make their SOAP call off the main thread. Back on the main thread, each
 * rebuilds the shared leadData list of string maps and attaches a new LeadAdapter to the
 * RecyclerView. The shared type field decides which fetch a spinner change starts and which action
 * buttons each row shows, so it is set before every fetch. Rows open confirm dialogs that either
 * launch update or assign screens or run AssignToMe, which reloads the unassigned list on success;
 * two search fields feed the adapter's filter on lead id or mobile.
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
import com.garrinor.edgeplus.function.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * Puts its inflated layout inside the inherited Drawer and uses the inherited toolbar; it does not
 * call setContentView itself.
 */
public class UnassignLeadActivity extends MenuActivity {
    TextView leadCount;
    LinearLayout leadCountLayout,noData;
    RecyclerView unassignLeadListview;
    Context context;
    /**
     * Rows of the latest successful fetch, each a map keyed LEAD_ID, NAME, MOBILE, EMAIL,
     * UNIT_NAME, BRANCH_NAME, ADDRESS, CR_DATE and STATUS_DESCR, plus EXECUTIVE_NAME in return
     * mode; null until a fetch has produced a list.
     */
    ArrayList<HashMap<String,String>> leadData;
    AppCompatEditText search_lead,search_mobile;
    /**
     * Created in the same step that assigns leadData, so a non-null leadData means this adapter
     * exists too.
     */
    LeadAdapter leadAdpater;
    RadioGroup leadRg;
    RadioButton unassignLeadBtn,returnLeadBtn;
    /**
     * Mode flag read by the spinner listener, by every row bind and passed to UpdateLeadActivity;
     * each branch below sets it to "unassign" or "return".
     */
    String type = "unassign";
    Spinner leadStatusSpn;
    RelativeLayout leadStatusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as the first child of Drawer, so the lead
        // screen becomes the drawer's content.
        View contentView = inflater.inflate(R.layout.activity_unassign_lead, null, false);
        Drawer.addView(contentView, 0);
        context = this;

        // The caller's "title" extra is reused as the toolbar title and forwarded to every screen
        // opened from a row.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        noData = (LinearLayout)findViewById(R.id.noData);
        search_lead = (AppCompatEditText)findViewById(R.id.search_lead);
        search_mobile = (AppCompatEditText)findViewById(R.id.search_mobile);
        unassignLeadListview = (RecyclerView)findViewById(R.id.unassignLeadListview);
        leadCountLayout = (LinearLayout)findViewById(R.id.leadCountLayout);
        leadCount = (TextView)findViewById(R.id.leadCount);
        leadRg = (RadioGroup)findViewById(R.id.leadRg);
        unassignLeadBtn = (RadioButton)findViewById(R.id.unassignLeadBtn);
        returnLeadBtn = (RadioButton)findViewById(R.id.returnLeadBtn);
        leadStatusSpn = (Spinner)findViewById(R.id.leadStatusSpn);
        leadStatusLayout = (RelativeLayout)findViewById(R.id.leadStatusLayout);

        type = getIntent().getStringExtra("type");

        // A null extra falls back to unassign mode; "unassign" and "return" also check the
        // matching radio button.
        if(type != null){
            if(type.equals("unassign")){
                type = "unassign";
                // The radio group listener is attached only further down, so checking this button
                // here starts no fetch through it; loading the unassigned list is left to the
                // spinner listener.
                unassignLeadBtn.setChecked(true);
                leadStatusLayout.setVisibility(View.VISIBLE);
            }else if(type.equals("return")){
                type = "return";
                returnLeadBtn.setChecked(true);
                leadStatusLayout.setVisibility(View.GONE);
                // Return mode loads at once, because the spinner listener below ignores selections
                // unless type is "unassign".
                new GetReturnLeadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else {
            type = "unassign";
            leadStatusLayout.setVisibility(View.VISIBLE);
        }

        // Each selection reloads the whole unassigned list from the service and passes the
        // selected label to GetLeadData as its status filter.
        leadStatusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In return mode the status row is hidden, and selections do nothing.
                if(type.equals("unassign")){
                    new GetLeadData(leadStatusSpn.getSelectedItem().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        leadRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // type is set before the fetch starts; until the fetch finishes, the old rows stay
                // on screen and any rebind of them already uses the new mode.
                switch (checkedId) {
                    case R.id.returnLeadBtn:
                        type = "return";
                        leadStatusLayout.setVisibility(View.GONE);
                        new GetReturnLeadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case R.id.unassignLeadBtn:
                        type = "unassign";
                        leadStatusLayout.setVisibility(View.VISIBLE);
                        // Unassign mode reuses the spinner's current label, so the status filter
                        // chosen earlier still applies after switching back.
                        new GetLeadData(leadStatusSpn.getSelectedItem().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                }
            }
        });

        // Both search fields send their own text to the same filter; each change replaces the
        // previous constraint, so the list reflects only the field edited last.
        search_lead.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips filtering before the first fetch has built leadData and the adapter.
                if(leadData != null){
                    leadAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(leadData != null){
                    leadAdpater.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Binds lead maps to rows and filters them: data is the full fetch and dataFiltered is what is
     * shown, and both start as the same list object.
     */
    public class LeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        ArrayList<HashMap<String,String>> data;
        private ArrayList<HashMap<String,String>> dataFiltered;
        LayoutInflater inflater;
        /**
         * Last trimmed query; Filter writes it on its worker thread.
         */
        private String searchString = "";
        /**
         * Built on the first getFilter call and reused afterwards.
         */
        private Filter filter;
        /**
         * The application object, cast once per adapter; rows read the user's level from it.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();

        LeadAdapter(ArrayList<HashMap<String,String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            // Until a filter result is published, the shown list is the full list, so getItemCount
            // equals the fetch size.
            dataFiltered = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(context).inflate(R.layout.unassign_lead_items, parent, false);
            // Each row's views are looked up once in trackView and reused on every bind.
            RecyclerView.ViewHolder vh = new trackView(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final trackView trackHolder= (trackView) holder;

            // Every field comes from dataFiltered at the bound position, so positions always refer
            // to the filtered list, not the full one.
            trackHolder.lead_no.setText("Lead # "+dataFiltered.get(position).get("LEAD_ID"));
            trackHolder.lead_cust_name.setText(dataFiltered.get(position).get("NAME"));
            trackHolder.lead_cust_mobile.setText(dataFiltered.get(position).get("MOBILE"));
            trackHolder.lead_cust_email.setText(dataFiltered.get(position).get("EMAIL"));
            trackHolder.lead_unit.setText(dataFiltered.get(position).get("UNIT_NAME"));
            trackHolder.lead_branch.setText(dataFiltered.get(position).get("BRANCH_NAME"));
            trackHolder.lead_address.setText(dataFiltered.get(position).get("ADDRESS"));
            trackHolder.lead_date.setText(dataFiltered.get(position).get("CR_DATE"));
            trackHolder.lead_status.setText(dataFiltered.get(position).get("STATUS_DESCR"));


            // "OPEN" and "IN PROGRESS" get their own colours; any other text, including an empty
            // one, gets the violate colour.
            if(dataFiltered.get(position).get("STATUS_DESCR").equals("OPEN")){
                trackHolder.lead_status.setBackgroundResource(R.color.active);
            }else if(dataFiltered.get(position).get("STATUS_DESCR").equals("IN PROGRESS")){
                trackHolder.lead_status.setBackgroundResource(R.color.yellow);
            }else {
                trackHolder.lead_status.setBackgroundResource(R.color.violate);
            }

            // Mode is read from the activity field at bind time, so rows bound after a mode switch
            // use the new mode.
            if(type.equals("unassign")){
                trackHolder.assigntoTextlayout.setVisibility(View.GONE);
                trackHolder.updateLeadLayout.setVisibility(View.GONE);

                // Level "1" from the application object hides both assign actions; any other level
                // shows them.
                if(globalclass.getLevel().equals("1")){
                    trackHolder.lead_assignToExeLayout.setVisibility(View.GONE);
                    trackHolder.leadAssignToMeLayout.setVisibility(View.GONE);
                }else {
                    trackHolder.lead_assignToExeLayout.setVisibility(View.VISIBLE);
                    trackHolder.leadAssignToMeLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                trackHolder.lead_assignToExeLayout.setVisibility(View.GONE);
                trackHolder.leadAssignToMeLayout.setVisibility(View.GONE);
                trackHolder.updateLeadLayout.setVisibility(View.VISIBLE);
                trackHolder.assigntoTextlayout.setVisibility(View.VISIBLE);
                // Only the return-mode fetch fills this key, and it uses "-" when the service
                // sends none.
                trackHolder.lead_assignto.setText(dataFiltered.get(position).get("EXECUTIVE_NAME"));
            }

            // Listeners are set again on every bind, replacing those of the recycled row; each
            // captures the bound position and reads the lead id from dataFiltered only when YES is
            // pressed.
            trackHolder.updateLeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Do you want to update this lead?");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent i = new Intent(context,UpdateLeadActivity.class);
                            i.putExtra("LEAD_ID",dataFiltered.get(position).get("LEAD_ID"));
                            i.putExtra("SCREEN","UNASSIGNLEAD");
                            // Sends the current mode and title along with the lead id and the
                            // SCREEN marker.
                            i.putExtra("type",type);
                            i.putExtra("title",getIntent().getStringExtra("title"));
                            startActivity(i);
                        }
                    });
                    dialog.setCancelButton("NO",null);
                    dialog.show();
                }
            });

            trackHolder.lead_assignToExeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Do you want to assign this lead?");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Opens the executive assignment screen for this lead; this list is
                            // not refreshed from here.
                            Intent i = new Intent(context,LeadAssignToExecutiveActivity.class);
                            i.putExtra("LEAD_ID",dataFiltered.get(position).get("LEAD_ID"));
                            i.putExtra("SCREEN","UNASSIGNLEAD");
                            i.putExtra("title",getIntent().getStringExtra("title"));
                            startActivity(i);
                        }
                    });
                    dialog.setCancelButton("NO",null);
                    dialog.show();

                }
            });

            trackHolder.leadAssignToMeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Are you sure?");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The lead id is the single varargs argument, read back as strings[0]
                            // in AssignToMe.doInBackground.
                            new AssignToMe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,dataFiltered.get(position).get("LEAD_ID"));
                        }
                    });
                    dialog.setCancelButton("NO",null);
                    dialog.show();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows the filtered list, so an empty search shows every fetched lead.
            return dataFiltered.size();
        }

        @Override
        public Filter getFilter() {

            if (filter == null) filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // Surrounding spaces are dropped, so a query of only spaces brings back the
                    // full list.
                    searchString = constraint.toString().trim();
                    ArrayList<HashMap<String, String>> resultList;
                    if (searchString.isEmpty()) {
                        resultList = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        // The match is a substring of LEAD_ID or MOBILE, e.g. "12" keeps leads 120
                        // and 512.
                        for (HashMap<String, String> androidVersion : data) {
                            // Both keys are checked whichever search box sent the text, so digits
                            // typed in the lead box can also match a mobile number; the match is
                            // case sensitive.
                            if (androidVersion.get("LEAD_ID").contains(searchString) || androidVersion.get("MOBILE").contains(searchString)) {
                                filteredList.add(androidVersion);
                            }
                        }
                        resultList = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = resultList;
                    return filterResults;
                }
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, swaps in the result and redraws; the lead count
                    // label still shows the full fetch size.
                    dataFiltered = (ArrayList<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        /**
         * Holds one row's text views and the four action or label layouts that binding shows or
         * hides by mode.
         */
        class trackView extends RecyclerView.ViewHolder {

            TextView lead_no,lead_cust_name,lead_cust_mobile,lead_cust_email,lead_unit,lead_branch,lead_address,lead_date,lead_assignto,lead_status;
            LinearLayout lead_assignToExeLayout,leadAssignToMeLayout,assigntoTextlayout,updateLeadLayout;


            public trackView(View itemView) {
                super(itemView);

                lead_no = (TextView)itemView.findViewById(R.id.lead_no);
                lead_cust_name = (TextView)itemView.findViewById(R.id.lead_cust_name);
                lead_cust_mobile = (TextView)itemView.findViewById(R.id.lead_cust_mobile);
                lead_cust_email = (TextView)itemView.findViewById(R.id.lead_cust_email);
                lead_unit = (TextView)itemView.findViewById(R.id.lead_unit);
                lead_branch = (TextView)itemView.findViewById(R.id.lead_branch);
                lead_address = (TextView)itemView.findViewById(R.id.lead_address);
                lead_assignToExeLayout = (LinearLayout)itemView.findViewById(R.id.lead_assignToExeLayout);
                updateLeadLayout = (LinearLayout)itemView.findViewById(R.id.updateLeadLayout);
                lead_date = (TextView)itemView.findViewById(R.id.lead_date);
                assigntoTextlayout = (LinearLayout)itemView.findViewById(R.id.assigntoTextlayout);
                lead_status = (TextView)itemView.findViewById(R.id.lead_status);
                leadAssignToMeLayout = (LinearLayout)itemView.findViewById(R.id.leadAssignToMeLayout);
                lead_assignto = (TextView)itemView.findViewById(R.id.lead_assignto);
            }
        }

    }

    /**
     * Loads return-mode leads for the logged-in employee code and level, then rebuilds the list
     * and adapter on the main thread.
     */
    public class GetReturnLeadData extends AsyncTask<String,Void,SoapObject>{

        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass)getApplicationContext();
        public GetReturnLeadData(){

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog that the user cannot cancel covers the call, and onPostExecute
            // closes it first.
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_Return_Lead");
            request.addProperty("EmpCode",globalclass.getEmp_code());
            request.addProperty("exe_level",globalclass.getLevel());

            SoapObject object = null;
            try {
                // If the call throws, object stays null; when the device is online, onPostExecute
                // then fails on soapObject.getProperty inside its try and shows the
                // something-wrong dialog.
                object = Function.loadServiceObject(request, "Get_Return_Lead");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);

            if (customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }

            try {
                // Connectivity is checked after the call; when offline, the no-internet dialog
                // appears and the list is left as it was.
                if(Function.isOnline(context)) {

                    // Property 1 of the response is a wrapper whose property 0 holds one child
                    // object per lead.
                    SoapObject object = (SoapObject)soapObject.getProperty(1);

                    // An empty wrapper detaches the adapter, shows the no-data view and sets the
                    // count to zero.
                    if(object.getPropertyCount() != 0){
                        SoapObject myobject = (SoapObject)object.getProperty(0);
                        int count = myobject.getPropertyCount();

                        leadData = new ArrayList<HashMap<String, String>>();

                        for (int i=0; i<count; i++){
                            SoapObject obj = (SoapObject)myobject.getProperty(i);

                            HashMap<String, String> mapData = new HashMap<String, String>();
                            mapData.put("LEAD_ID",obj.getProperty("LEAD_ID").toString().trim());
                            // Builds the name as TITLE, ". ", then upper-cased first and last
                            // names, e.g. "Mr", "john", "smith" gives "Mr. JOHN SMITH"; here
                            // fields are read directly rather than through
                            // Function.addDataFromSoap.
                            mapData.put("NAME",obj.getProperty("TITLE").toString().trim() + ". " + obj.getProperty("FIRST_NAME").toString().toUpperCase().trim() + " " + obj.getProperty("LAST_NAME").toString().toUpperCase().trim());
                            mapData.put("MOBILE",obj.getProperty("MOBILE").toString().trim());
                            mapData.put("EMAIL",obj.getProperty("EMAIL").toString().trim());
                            mapData.put("UNIT_NAME",obj.getProperty("UNIT_NAME").toString().trim());
                            mapData.put("BRANCH_NAME",obj.getProperty("BRANCH_NAME").toString().trim());
                            mapData.put("ADDRESS",obj.getProperty("FULL_ADDRESS").toString().toUpperCase().trim());
                            mapData.put("CR_DATE",obj.getProperty("CR_DATE").toString().trim());
                            mapData.put("STATUS_DESCR",obj.getProperty("STATUS_DESCR").toString().trim());

                            // The executive name may be absent, so it is looked up first and
                            // replaced by "-" when missing.
                            if(obj.hasProperty("EXECUTIVE_NAME")){
                                mapData.put("EXECUTIVE_NAME",obj.getProperty("EXECUTIVE_NAME").toString().trim());
                            }else {
                                mapData.put("EXECUTIVE_NAME","-");
                            }

                            leadData.add(mapData);
                        }

                        // The wrapper can be non-empty yet hold no leads, and then the no-data
                        // view is shown and the count layout hidden.
                        if(leadData.size() > 0){
                            noData.setVisibility(View.GONE);
                            leadCountLayout.setVisibility(View.VISIBLE);
                        }else {
                            noData.setVisibility(View.VISIBLE);
                            leadCountLayout.setVisibility(View.GONE);
                        }

                        // A fresh adapter and layout manager are attached on every load; text
                        // already in the search boxes is not applied again, so the full list
                        // shows.
                        leadAdpater = new LeadAdapter(leadData);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                        unassignLeadListview.setLayoutManager(layoutManager);
                        unassignLeadListview.setAdapter(leadAdpater);
                        leadCount.setText("Lead Count [ "+leadData.size()+" ]");
                    }else {
                        noData.setVisibility(View.VISIBLE);
                        unassignLeadListview.setAdapter(null);
                        leadCount.setText("Lead Count [ 0 ]");
                    }


                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }

        }
    }

    /**
     * Loads the unassigned leads for the logged-in employee code and keeps only those whose status
     * matches the label given at construction.
     */
    public class GetLeadData extends AsyncTask<String,Void,SoapObject>{

        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();
        /**
         * Spinner label taken when the task is created; "ALL" keeps every lead.
         */
        String leadstatus = "";

        public GetLeadData(String leadstatus){
            this.leadstatus = leadstatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {

            // Only EmpCode is sent; filtering by status happens on the device after the response
            // arrives.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_UnAssign_Lead");
            request.addProperty("EmpCode",globalclass.getEmp_code());
            SoapObject object = null;
            try {
                object = Function.loadServiceObject(request, "Get_UnAssign_Lead");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);

            // Closes the progress dialog before parsing, so a parse failure still leaves the
            // screen usable.
            if (customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }

            try {
                if(Function.isOnline(context)) {

                    // Reads the same response shape as GetReturnLeadData: property 1 holds a
                    // wrapper whose property 0 lists the leads.
                    SoapObject object = (SoapObject)soapObject.getProperty(1);

                    if(object.getPropertyCount() != 0){
                        SoapObject myobject = (SoapObject)object.getProperty(0);
                        int count = myobject.getPropertyCount();

                        leadData = new ArrayList<HashMap<String, String>>();

                        for (int i=0; i<count; i++) {
                            SoapObject obj = (SoapObject) myobject.getProperty(i);
                            HashMap<String, String> mapData = new HashMap<String, String>();

                            // For example, with leadstatus "OPEN" a lead whose STATUS_DESCR is "IN
                            // PROGRESS" is skipped; the comparison is exact and case sensitive.
                            if (leadstatus.equals("ALL")) {

                                // Each value goes through Function.addDataFromSoap with an empty
                                // default, and no EXECUTIVE_NAME is stored; rows read it only in
                                // return mode.
                                mapData.put("LEAD_ID", Function.addDataFromSoap(obj, "LEAD_ID", ""));
                                mapData.put("NAME", Function.addDataFromSoap(obj, "TITLE", "") + ". " + Function.addDataFromSoap(obj, "FIRST_NAME", "").toUpperCase() + " " + Function.addDataFromSoap(obj, "LAST_NAME", "").toUpperCase());
                                mapData.put("MOBILE", Function.addDataFromSoap(obj, "MOBILE", ""));
                                mapData.put("EMAIL", Function.addDataFromSoap(obj, "EMAIL", ""));
                                mapData.put("UNIT_NAME", Function.addDataFromSoap(obj, "UNIT_NAME", ""));
                                mapData.put("BRANCH_NAME", Function.addDataFromSoap(obj, "BRANCH_NAME", ""));
                                mapData.put("ADDRESS", Function.addDataFromSoap(obj, "FULL_ADDRESS", "").toUpperCase());
                                mapData.put("CR_DATE", Function.addDataFromSoap(obj, "CR_DATE", ""));
                                mapData.put("STATUS_DESCR", Function.addDataFromSoap(obj, "STATUS_DESCR", ""));

                                leadData.add(mapData);
                            } else {
                                // Builds the same map as the ALL branch, so a change to the keys
                                // has to be made in both places.
                                if (leadstatus.equals(Function.addDataFromSoap(obj, "STATUS_DESCR", ""))) {
                                    mapData.put("LEAD_ID", Function.addDataFromSoap(obj, "LEAD_ID", ""));
                                    mapData.put("NAME", Function.addDataFromSoap(obj, "TITLE", "") + ". " + Function.addDataFromSoap(obj, "FIRST_NAME", "").toUpperCase() + " " + Function.addDataFromSoap(obj, "LAST_NAME", "").toUpperCase());
                                    mapData.put("MOBILE", Function.addDataFromSoap(obj, "MOBILE", ""));
                                    mapData.put("EMAIL", Function.addDataFromSoap(obj, "EMAIL", ""));
                                    mapData.put("UNIT_NAME", Function.addDataFromSoap(obj, "UNIT_NAME", ""));
                                    mapData.put("BRANCH_NAME", Function.addDataFromSoap(obj, "BRANCH_NAME", ""));
                                    mapData.put("ADDRESS", Function.addDataFromSoap(obj, "FULL_ADDRESS", "").toUpperCase());
                                    mapData.put("CR_DATE", Function.addDataFromSoap(obj, "CR_DATE", ""));
                                    mapData.put("STATUS_DESCR", Function.addDataFromSoap(obj, "STATUS_DESCR", ""));

                                    leadData.add(mapData);
                                }
                            }
                        }

                        // Status filtering can leave zero rows even when the service returned
                        // leads, and then the no-data view shows.
                        if(leadData.size() > 0){
                            noData.setVisibility(View.GONE);
                            leadCountLayout.setVisibility(View.VISIBLE);
                        }else {
                            noData.setVisibility(View.VISIBLE);
                            leadCountLayout.setVisibility(View.GONE);
                        }

                        leadAdpater = new LeadAdapter(leadData);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                        unassignLeadListview.setLayoutManager(layoutManager);
                        unassignLeadListview.setAdapter(leadAdpater);
                        // The count is the number of rows kept after the status filter, not the
                        // number the service sent.
                        leadCount.setText("Lead Count [ "+leadData.size()+" ]");
                    }else {
                        noData.setVisibility(View.VISIBLE);
                        unassignLeadListview.setAdapter(null);
                        leadCount.setText("Lead Count [ 0 ]");
                    }

                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }

        }
    }

    /**
     * Assigns one lead to the logged-in executive, shows the outcome, logs the request and reply
     * through Function.Insertlog, and on success reloads the unassigned list.
     */
    public class AssignToMe extends AsyncTask<String,Void,String>{

        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass)getApplicationContext();
        /**
         * Text form of the request, kept so that onPostExecute can log it.
         */
        String assignReq = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Assign_LEAD_Executive");
            // LEAD_ID comes from the execute argument, while EXECUTIVE_ID and USERNAME come from
            // the application object.
            request.addProperty("LEAD_ID",strings[0]);
            request.addProperty("EXECUTIVE_ID",gc.getLoginExeID());
            request.addProperty("USERNAME",gc.getUserID());

            assignReq = request.toString();
            // Log here is the app's own com.garrinor.edgeplus.function.Log class, imported above,
            // not android.util.Log.
            Log.e("dfsdfdsds",assignReq);

            String str_res = "";
            try {
                // If the call throws, str_res stays "", which onPostExecute treats as a failure
                // and shows as an empty error title.
                str_res = Function.loadService(request,"Assign_LEAD_Executive");
            }catch (Exception e){
                e.printStackTrace();
            }

            return str_res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }

            try {
                // Success means the reply contains "successfully" in any letter case, e.g. "Lead
                // Assigned Successfully"; any other reply is shown as the error dialog's title.
                if(s.toLowerCase().contains("successfully")) {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setContentText("Assign Successfully.");
                    dialog.setCancelable(false);
                    dialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // After OK, the unassigned list reloads with the spinner's current
                            // label, so the screen shows the service's state after the assignment.
                            new GetLeadData(leadStatusSpn.getSelectedItem().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    dialog.show();
                }else {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(s);
                    dialog.show();
                }
                // Logged for both outcomes, with the action name, the request text and the raw
                // reply.
                Function.Insertlog  InertT = new Function.Insertlog();
                InertT.execute("LEAD SELF ASSIGN",assignReq,s);

            }catch (Exception e){
                // Failures here are only printed, and no dialog is shown.
                e.printStackTrace();
            }
        }
    }
}
