/*
 * Screen for setting or rescheduling the estimated time to resolve (ETR) on one service ticket,
 * using data passed in the launching Intent's extras. onCreate reads those extras into fields,
 * fills either a customer panel or an outage/device panel, wires the controls, and, when online,
 * starts background SOAP calls for the ETR choices and the ticket's ETR history; retail tickets
 * also fetch customer contact details. The spinner's selection is stored in the shared ETR field,
 * which the submit button hands to UpdateETR. GetEtrHistory decides whether the submit and
 * reschedule buttons are shown. A successful update or reschedule returns the user to
 * BulkRetailOpenTicketActivity and closes this screen.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.NonscrollListview;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class EtrActivity extends AppCompatActivity {
    /**
     * View references, all bound by findViewById in onCreate before any listener or task can touch
     * them; the background tasks write into several of them from their onPostExecute methods.
     */
    TextView etr_customer_username,Name, etr_ticketNo, etr_customernumber, submitETR,codelable,nameLable,rescheduleText,headerText,deviceName,devicecode,custCount,customer_address,customer_mobile;
    ImageView etr_backArrow;
    Context context;
    AppCompatSpinner etrSpn;
    CardView etrhistoryCardview;
    NonscrollListview etrListview;
    LinearLayout userDetailLayout,deviceDetailLayout;
    /**
     * Ticket data copied from Intent extras in onCreate and read later by the tasks. ETR starts
     * empty and stays empty until a spinner row with a non-empty ETR_VALUE is chosen, which is
     * what the submit check relies on.
     */
    String ticketNo="",exeID="",ETR="",ticket_type="",exeName="",msoticketNo="",User_ID="",OTP="",isReschedual="",title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etr);
        // Slides this screen up from the bottom over a still screen on entry.
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        context = EtrActivity.this;
         nameLable=(TextView)findViewById(R.id.nameLable);
        Name=(TextView)findViewById(R.id.Name);
        deviceName=(TextView)findViewById(R.id.deviceName);
        etrSpn = (AppCompatSpinner) findViewById(R.id.etrSpn);

        submitETR = (TextView) findViewById(R.id.submitETR);
        etr_customernumber = (TextView) findViewById(R.id.etr_customernumber);
        etr_customer_username = (TextView) findViewById(R.id.etr_customer_username);
        etr_ticketNo = (TextView) findViewById(R.id.etr_ticketNo);
        etr_backArrow = (ImageView) findViewById(R.id.etr_backArrow);
        etrhistoryCardview = (CardView) findViewById(R.id.etrhistoryCardview);
        etrListview = (NonscrollListview) findViewById(R.id.etrListview);
        userDetailLayout=(LinearLayout)findViewById(R.id.userDetailLayout);
        deviceDetailLayout=(LinearLayout)findViewById(R.id.deviceDetailLayout);
        headerText=(TextView)findViewById(R.id.headerText);
        codelable =(TextView)findViewById(R.id.codelable);
        devicecode =(TextView)findViewById(R.id.devicecode);
        custCount=(TextView)findViewById(R.id.custCount);
        rescheduleText=(TextView)findViewById(R.id.rescheduleText);
        customer_address=(TextView)findViewById(R.id.customer_address);
        customer_mobile=(TextView)findViewById(R.id.customer_mobile);
        // The ticketType extra is expected to be present, because the branch below calls equals on
        // it directly.
        ticket_type = getIntent().getStringExtra("ticketType");
        // The header shows the msoticketNo extra, while the service calls use ticketNo; the two
        // are kept separately.
        etr_ticketNo.setText("Ticket #   "+getIntent().getStringExtra("msoticketNo"));
        ticketNo = getIntent().getStringExtra("ticketNo");
        msoticketNo = getIntent().getStringExtra("msoticketNo");
        exeID = getIntent().getStringExtra("exeID");
        exeName = getIntent().getStringExtra("ASSIGN_TO");
        OTP =getIntent().getStringExtra("OTP");
        isReschedual =getIntent().getStringExtra("reschedual");
        title =getIntent().getStringExtra("title");
            // RETAIL shows the customer panel and looks up address and mobile by user ID. OUTAGE
            // and DPOUTAGE show the device panel instead. Any other type leaves both panels in
            // their layout defaults.
            if (ticket_type.equals("RETAIL")) {
                User_ID = getIntent().getStringExtra("userID");
                etr_customer_username.setText(getIntent().getStringExtra("userID"));
                etr_customernumber.setText(getIntent().getStringExtra("acctNo"));
                headerText.setText("Customer Details");
                userDetailLayout.setVisibility(View.VISIBLE);
                deviceDetailLayout.setVisibility(View.GONE);
                // Runs in parallel with the two tasks started at the end of onCreate, so up to
                // three progress dialogs can be open at once, each closed by its own task.
                new GetCustDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, User_ID);
            }else if (ticket_type.equals("OUTAGE") || ticket_type.equals("DPOUTAGE")){
                userDetailLayout.setVisibility(View.GONE);
                deviceDetailLayout.setVisibility(View.VISIBLE);
                deviceName.setText(getIntent().getStringExtra("deviceName"));
                Name.setText(getIntent().getStringExtra("Name"));
                // The name and code captions are built from the locationType extra, so if
                // locationType is "X" they read "X Name" and "X Code".
                nameLable.setText(getIntent().getStringExtra("locationType")+" Name");
                codelable .setText(getIntent().getStringExtra("locationType")+" Code");
                devicecode.setText(getIntent().getStringExtra("CODE"));
                headerText.setText("Outage Details");
                // DPOUTAGE hides the customer count, and OUTAGE shows the count extra after its
                // caption.
                if (ticket_type.equals("DPOUTAGE")){
                    custCount.setVisibility(View.GONE);
                }else {
                    custCount.setText("Customer Count : " +getIntent().getStringExtra("count"));
                }
            }

        etr_backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The spinner is fed by the SimpleAdapter built in GetETR, so each item is a HashMap with
        // ETR_DESC and ETR_VALUE keys.
        etrSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> map = (HashMap<String, String>) adapterView.getSelectedItem();
                // The initial "Select" placeholder row has an empty ETR_VALUE, so the first
                // automatic selection resets ETR to "".
                ETR = map.get("ETR_VALUE");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitETR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty ETR means the placeholder is selected or the list never loaded, so the
                // update is blocked with a toast.
                if (ETR.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Valid ETR.");
                } else {
                    // The update runs only after a non-cancelable YES/NO confirmation. NO gets a
                    // null listener and just closes the dialog.
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Are you sure?");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The chosen ETR value arrives in UpdateETR.doInBackground as
                            // params[0].
                            new UpdateETR().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ETR);
                        }
                    });
                    sweetAlertDialog.setCancelButton("NO", null);

                    sweetAlertDialog.show();
                }
            }
        });
        // Rescheduling needs no spinner choice. It sends a fixed ETR of "0" after the same YES/NO
        // confirmation.
        rescheduleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Are you sure?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        new ReschedualETR().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                sweetAlertDialog.setCancelButton("NO", null);

                sweetAlertDialog.show();
            }
        });
        // Both startup loads are skipped when offline. The spinner then has no adapter and the
        // submit check keeps failing because ETR stays "".
        if (Function.isOnline(context)) {
            new GetETR().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The history lookup takes ticketNo and exeID as positional parameters, read as
            // voids[0] and voids[1].
            new GetEtrHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticketNo, exeID);
        } else {
            Function.noInternetDialog(context);
        }
    }

    /**
     * Sends the selected ETR for this ticket to the Update_SR_ETR service and reports the text
     * reply in a dialog. Success is judged only by whether the reply contains "successfully".
     */
    public class UpdateETR extends AsyncTask<String, Void, String> {
        /**
         * Obtained when the task is constructed on the UI thread. It supplies the logged-in user
         * ID sent as USERNAME.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        private CustomProgressDialog customProgressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected String doInBackground(String... params) {
            // Stays "" if the call throws, which leads onPostExecute into the error branch with an
            // empty title.
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Update_SR_ETR");
            request.addProperty("SRV_REQ_ID", ticketNo);
            request.addProperty("EXECUTIVE_ID", exeID);
            request.addProperty("ETR", params[0]);
            request.addProperty("USERNAME", gc.getUserID());

            try {
                result = Function.loadService(request, "Update_SR_ETR");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the reply is inspected, so the spinner never stays up even when the
            // result handling throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // The match ignores case, so "Updated Successfully" and "successfully updated"
                // both count as success.
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText(result);
                    sweetAlertDialog.setCancelable(false);
                    // The list screen is opened only when OK is tapped. It gets the title and
                    // ticket_type extras back, and finish removes this screen from the back stack.
                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog1) {
                            sweetAlertDialog1.dismissWithAnimation();
                            Intent intent=new Intent(context,BulkRetailOpenTicketActivity.class);
                            intent.putExtra("title",title);
                            intent.putExtra("ticket_type",ticket_type);
                            startActivity(intent);
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                    // Only retail tickets notify the customer. The SMS task runs at the same time
                    // as the success dialog and gets ticket numbers, user, executive and the "ETR"
                    // event tag in that order.
                    if (ticket_type.equals("RETAIL")) {
                        new Function.SendSMStoCust().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msoticketNo, ticketNo, User_ID, exeID, exeName, "ETR");
                    }
                } else {
                    // Any reply without the success word, including the empty string from a failed
                    // call, is shown as an error dialog using the reply as its title.
                    SweetAlertDialog sweetAlertDialog2 = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog2.setTitleText(result).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Same flow as UpdateETR, but it calls SR_ETR_Reshedule with ETR fixed to "0" and tags the
     * customer SMS as ETR_RESCHEDULE. Execution parameters are ignored.
     */
    public class ReschedualETR extends AsyncTask<String, Void, String> {
        Globalclass gc = (Globalclass) getApplicationContext();
        private CustomProgressDialog customProgressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "SR_ETR_Reshedule");
            request.addProperty("SRV_REQ_ID", ticketNo);
            request.addProperty("EXECUTIVE_ID", exeID);
            request.addProperty("ETR", "0");
            request.addProperty("USERNAME", gc.getUserID());

            try {
                result = Function.loadService(request, "SR_ETR_Reshedule");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText(result);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog1) {
                            sweetAlertDialog1.dismissWithAnimation();
                            Intent intent=new Intent(context,BulkRetailOpenTicketActivity.class);
                            intent.putExtra("title",title);
                            intent.putExtra("ticket_type",ticket_type);
                            startActivity(intent);
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                    if (ticket_type.equals("RETAIL")) {
                        new Function.SendSMStoCust().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msoticketNo, ticketNo, User_ID, exeID, exeName, "ETR_RESCHEDULE");
                    }
                } else {
                    SweetAlertDialog sweetAlertDialog2 = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog2.setTitleText(result).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads past ETR entries for the ticket into the non-scrolling list. From how many entries
     * exist and the reschedual extra, it decides which of the submit and reschedule buttons stay
     * visible.
     */
    public class GetEtrHistory extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject so = new SoapObject(Constant.NAMESPACE_LOG, "Get_ETR_History");
            so.addProperty("SRV_REQ_ID", voids[0]);
            so.addProperty("EXECUTIVE_ID", voids[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(so, "Get_ETR_History");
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
                    // The data is taken from the reply's second property, whose first child holds
                    // one node per history row. A null result from a failed call throws here and
                    // ends in the catch block.
                    SoapObject obj = (SoapObject) result.getProperty(1);
                    if (obj.getPropertyCount() != 0) {

                        SoapObject lst_historyNode = (SoapObject) obj.getProperty(0);
                        int count = lst_historyNode.getPropertyCount();

                        ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

                        for (int i = 0; i < count; i++) {
                            SoapObject ticketNode = (SoapObject) lst_historyNode.getProperty(i);

                            HashMap<String, String> dataMap = new HashMap<>();
                            // Each ETR is shown with a unit suffix, so a value of 4 displays as "4
                            // Hour".
                            dataMap.put("ETR", ticketNode.getProperty("ETR").toString().trim()+" Hour");
                            dataMap.put("GENERATE_DATE", ticketNode.getProperty("GENERATE_DATE").toString().trim());
                            dataMap.put("EXECUTIVE_NAME", ticketNode.getProperty("EXECUTIVE_NAME").toString().trim());
                            dataMap.put("IS_RESHEDULE", ticketNode.getProperty("IS_RESHEDULE").toString().trim());
                            dataList.add(dataMap);
                        }

                        // Button rules by history size and the reschedual extra: 1 and N shows
                        // both buttons; 2 and Y shows submit only; 2 and N shows reschedule only;
                        // 3 hides both. Any other combination, such as 1 and Y or 4 entries,
                        // leaves the visibility from the layout unchanged.
                        if (count ==1 && isReschedual.equals("N")){
                            rescheduleText.setVisibility(View.VISIBLE);
                            submitETR.setVisibility(View.VISIBLE);
                        }else if (count ==2 && isReschedual.equals("Y")){
                            rescheduleText.setVisibility(View.GONE);
                            submitETR.setVisibility(View.VISIBLE);
                        }else if (count ==2 && isReschedual.equals("N")){
                            rescheduleText.setVisibility(View.VISIBLE);
                            submitETR.setVisibility(View.GONE);
                        }else if (count == 3 && isReschedual.equals("Y")){
                            rescheduleText.setVisibility(View.GONE);
                            submitETR.setVisibility(View.GONE);
                        }else if (count ==3 && isReschedual.equals("N")){
                            rescheduleText.setVisibility(View.GONE);
                            submitETR.setVisibility(View.GONE);
                        }

                        // The adapter is given the fully built list once, and later loads would
                        // replace it with a new adapter.
                        ETRHistoryAdapter adapter = new ETRHistoryAdapter(dataList);
                        etrListview.setAdapter(adapter);
                        etrhistoryCardview.setVisibility(View.VISIBLE);

                    } else {
                        // With no history, the card and the reschedule option are hidden, but
                        // submit keeps its layout visibility.
                        etrhistoryCardview.setVisibility(View.GONE);
                        rescheduleText.setVisibility(View.GONE);
                    }
                } else {
                    Function.noInternetDialog(context);
                    etrhistoryCardview.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
                etrhistoryCardview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Presents the history maps built by GetEtrHistory, one inflated etr_history_items row per
     * entry.
     */
    public class ETRHistoryAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        ETRHistoryAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            // This inflater is kept but not used by getView, which gets its own from the activity
            // context.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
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
            LayoutInflater inflater = (LayoutInflater.from(context));
            view = inflater.inflate(R.layout.etr_history_items, viewGroup, false);
            TextView etr_text = (TextView) view.findViewById(R.id.ticketETR);
            TextView etr_date_time_txt = (TextView) view.findViewById(R.id.etr_ticket_date_txt);
            TextView name = (TextView) view.findViewById(R.id.nameText);


            // Rows flagged IS_RESHEDULE = Y show a fixed "ETR RESCHEDULED" label in place of their
            // hour value.
            if (data.get(i).get("IS_RESHEDULE").equals("Y")){
                etr_text.setText("ETR RESCHEDULED");
            }else {
                etr_text.setText(data.get(i).get("ETR"));
            }

            etr_date_time_txt.setText(data.get(i).get("GENERATE_DATE"));
            name.setText(data.get(i).get("EXECUTIVE_NAME"));

            return view;
        }

    }

    /**
     * Fetches address and mobile number for the retail user ID. Every failure or missing-field
     * path shows " - " in place of the value.
     */
    public class GetCustDetails extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject so = new SoapObject(Constant.NAMESPACE_LOG, "Get_CUSTOMER_DETAILS");
            so.addProperty("USERNAME", voids[0]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(so, "Get_CUSTOMER_DETAILS");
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
                    // Uses the same reply shape as the history call: the second property, then its
                    // first child as the row list.
                    SoapObject obj = (SoapObject) result.getProperty(1);
                    if (obj.getPropertyCount() != 0) {

                        SoapObject lst_historyNode = (SoapObject) obj.getProperty(0);
                        // Only the first customer row is read, even if more rows are returned.
                        SoapObject ticketNode = (SoapObject) lst_historyNode.getProperty(0);

                        // Each field is checked separately, so a row with an address but no mobile
                        // number still shows the address.
                        if (ticketNode.hasProperty("ADDRESS")){
                            customer_address.setText(ticketNode.getProperty("ADDRESS").toString().trim());
                        }else {
                            customer_address.setText(" - ");
                        }
                        if (ticketNode.hasProperty("MOBILE_NO")){
                            customer_mobile.setText(ticketNode.getProperty("MOBILE_NO").toString().trim());
                        }else {
                            customer_mobile.setText(" - ");
                        }

                    } else {
                        customer_address.setText(" - ");
                        customer_mobile.setText(" - ");
                    }
                } else {
                    // When offline, only the no-internet dialog appears and both fields keep their
                    // layout text.
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                customer_address.setText(" - ");
                customer_mobile.setText(" - ");
            }
        }
    }

    /**
     * Loads the ETR choices from Get_ETR_Master, which takes no parameters, and binds them to the
     * spinner with a leading placeholder row.
     */
    public class GetETR extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject so = new SoapObject(Constant.NAMESPACE_LOG, "Get_ETR_Master");

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(so, "Get_ETR_Master");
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
                    SoapObject obj = (SoapObject) result.getProperty(1);
                    if (obj.getPropertyCount() != 0) {

                        SoapObject lst_historyNode = (SoapObject) obj.getProperty(0);
                        int count = lst_historyNode.getPropertyCount();

                        ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

                        // The placeholder row sits at position 0 with an empty value, so an
                        // untouched spinner leaves ETR empty and the submit check rejects it.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("ETR_DESC", "Select");
                        hashMap.put("ETR_VALUE", "");
                        dataList.add(hashMap);

                        // Each master row adds one entry after the placeholder, so three rows from
                        // the service give the spinner four items.
                        for (int j = 0; j < count; j++) {
                            SoapObject ticketNode = (SoapObject) lst_historyNode.getProperty(j);

                            HashMap<String, String> dataMap = new HashMap<>();
                            dataMap.put("ETR_DESC", ticketNode.getProperty("ETR_DESC").toString().trim());
                            dataMap.put("ETR_VALUE", ticketNode.getProperty("ETR_VALUE").toString().trim());
                            dataList.add(dataMap);
                        }

                        // Only ETR_DESC is displayed. ETR_VALUE travels with the map and is read
                        // back by the selection listener.
                        SimpleAdapter simpleAdapter = new SimpleAdapter(context, dataList, R.layout.spinner_item,
                                new String[]{"ETR_DESC"}, new int[]{R.id.spnText});
                        etrSpn.setAdapter(simpleAdapter);

                    } else {
                        // With no choices, or when offline, or on any parse error, the spinner is
                        // hidden and ETR can never become non-empty, so submit can only show the
                        // validation toast.
                        etrSpn.setVisibility(View.GONE);
                    }
                } else {
                    Function.noInternetDialog(context);
                    etrSpn.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
                etrSpn.setVisibility(View.GONE);
            }
        }
    }

}
