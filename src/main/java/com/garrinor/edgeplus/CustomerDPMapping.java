/*
 * Looks up one customer through a SOAP service by account number or user ID and shows their
 * details and any current POP/sub-POP/DP assignment. It then lets the user pick a new DP through
 * three chained dropdowns and saves that mapping. search() starts SearchCusromer, which fills the
 * views, stores the account number in Globalclass and the customer user name in USER_ID, and then
 * starts GetPOP. Picking a POP starts GetSubPOP, picking a sub-POP starts GetDP, and picking a DP
 * sets DP_ID. saveUpdate() sends all three values, and clear() resets them.
 */
package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Drawer, toolbar and context are not declared here, so they come from MenuActivity; this screen's
 * layout is placed inside that inherited drawer.
 */
public class CustomerDPMapping extends MenuActivity {

    Globalclass gc;
    LinearLayout resultLayout;
    TextView custName, custAddress, custUnit, custBranch, custCity,
            custState, custPin, popText, subpopText, dpText, popLabel, sPopLabel, dpLabel;
    CardView cvPopSpopDP;
    /**
     * DP_ID stays empty until a DP is picked from the list, and saveUpdate refuses to run while it
     * is empty. USER_ID stays null until a search succeeds.
     */
    String DP_ID = "", USER_ID;
    AppCompatEditText customerNo, userID;
    AppCompatAutoCompleteTextView pops, subPops, dps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View contentView = inflater.inflate(R.layout.activity_cust_dp_mapping, null, false);
        // The inflated layout is added at index 0 of Drawer before setupViews runs, so the
        // findViewById calls there can find this screen's views; reversing the order would leave
        // every field null.
        Drawer.addView(contentView, 0);
        gc = (Globalclass) getApplicationContext();
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setupViews();
    }

    private void setupViews() {
        customerNo = (AppCompatEditText) findViewById(R.id.customerNo);
        userID = (AppCompatEditText) findViewById(R.id.userID);
        resultLayout = (LinearLayout) findViewById(R.id.resultLayout);

        custName = (TextView) findViewById(R.id.custName);
        custAddress = (TextView) findViewById(R.id.custAddress);
        custUnit = (TextView) findViewById(R.id.custUnit);
        custBranch = (TextView) findViewById(R.id.custBranch);
        custCity = (TextView) findViewById(R.id.custCity);
        custState = (TextView) findViewById(R.id.custState);
        custPin = (TextView) findViewById(R.id.custPin);

        cvPopSpopDP = (CardView) findViewById(R.id.cvPopSpopDP);
        popLabel = (TextView) findViewById(R.id.popLabel);
        popText = (TextView) findViewById(R.id.popText);
        sPopLabel = (TextView) findViewById(R.id.sPopLabel);
        subpopText = (TextView) findViewById(R.id.subpopText);
        dpLabel = (TextView) findViewById(R.id.dpLabel);
        dpText = (TextView) findViewById(R.id.dpText);

        pops = (AppCompatAutoCompleteTextView) findViewById(R.id.pops);
        // Typed text in each dropdown is forced to upper case. Each field gets its own listener
        // holding that field, so onItemClick can tell from the field's id which step of the chain
        // fired.
        pops.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        pops.setOnItemClickListener(new MyItemClickListener(pops));
        subPops = (AppCompatAutoCompleteTextView) findViewById(R.id.subPops);
        subPops.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subPops.setOnItemClickListener(new MyItemClickListener(subPops));
        dps = (AppCompatAutoCompleteTextView) findViewById(R.id.dps);
        dps.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dps.setOnItemClickListener(new MyItemClickListener(dps));
    }

    /**
     * Maps a tapped frame's id to the dropdown it opens; any other id does nothing. The list stays
     * empty until GetPOP, GetSubPOP or GetDP has set an adapter on that field.
     */
    public void showDropDown(View view) {
        switch (view.getId()) {
            case R.id.popsFrame:
                pops.showDropDown();
                break;
            case R.id.subPOPsFrame:
                subPops.showDropDown();
                break;
            case R.id.dpNameFrame:
                dps.showDropDown();
                break;
        }
    }

    /**
     * Resets both the visible form and the shared state: removing the adapters means old
     * POP/sub-POP/DP lists cannot be picked again, and emptying DP_ID and the stored account
     * number means saveUpdate needs a fresh search and DP choice.
     */
    public void clear(View view) {
        resultLayout.setVisibility(View.GONE);
        customerNo.setText("");
        userID.setText("");
        pops.setText("");
        pops.setAdapter(null);
        subPops.setText("");
        subPops.setAdapter(null);
        dps.setText("");
        dps.setAdapter(null);
        DP_ID = "";
        gc.setAccountNo("");
    }

    public void search(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        String entry = customerNo.getText().toString().trim();
        String valueTyp = "ACCOUNT";
        String user = userID.getText().toString().trim();
        // The account number wins when both fields are filled. For example, an empty account field
        // with user ID "AB12" sends ("USERID", "AB12"), while account "1001" plus any user ID
        // sends ("ACCOUNT", "1001").
        if (entry.isEmpty() && user.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Any One Field.");
        } else {
            if (entry.isEmpty()) {
                valueTyp = "USERID";
                entry = user;
            }
            SearchCusromer searchCusromer = new SearchCusromer();
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            searchCusromer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, valueTyp, entry);
        }
    }

    public void saveUpdate(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        // A DP must have been picked from the DP dropdown first; typing text into the DP field
        // alone never sets DP_ID.
        if (DP_ID.isEmpty()) {
            Function.showErrorToast(context, "Please Select DP to be mapped with this customer.");
        } else {
            MapDpWithCustomer mapDpWithCustomer = new MapDpWithCustomer();
            mapDpWithCustomer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap, only by its OK button,
     * which just closes it.
     */
    private void showDialogMsg(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("OK", null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Saves the mapping. All values come from fields filled earlier rather than from execute
     * arguments: the account number held in Globalclass, USER_ID from the search and DP_ID from
     * the DP pick.
     */
    public class MapDpWithCustomer extends AsyncTask<String, String, String> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Mapping...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String text = "";
            // CUST_ACCNO and USERNAME identify the customer found by the last search; UserID is
            // the logged-in user returned by gc.getUserID(), the same value the lookup calls send
            // as USER_NAME.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "UPDATE_CUSTOMER_MASTER");
            request.addProperty("CUST_ACCNO", gc.getAccountNo());
            request.addProperty("USERNAME", USER_ID);
            request.addProperty("DPID", DP_ID);
            request.addProperty("UserID", gc.getUserID());
            try {
                text = Function.loadService(request, "UPDATE_CUSTOMER_MASTER");
            } catch (Exception e) {
                e.printStackTrace();
                text = "Something went wrong.Please try again.";
            }
            // Returns a generic error message when the call threw, and that value then goes down
            // the non-success branch.
            return text;
        }

        @Override
        protected void onPostExecute(String resultText) {
            super.onPostExecute(resultText);
            // The progress dialog is closed before any result handling, so it disappears whatever
            // branch follows.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked only after the call has finished, and offline overrides
                // any result. The match ignores case, so "SUCCESS" or "Success" both count; any
                // other text, including a server message or the generic error from doInBackground,
                // is shown as it is.
                if (Function.isOnline(context)) {
                    if (resultText.toLowerCase().equals("success")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage("DP is successfully mapped with this customer.");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming success clears the whole form, including DP_ID and
                                // the stored account number, so another mapping needs a new
                                // search.
                                clear(getCurrentFocus());
                            }
                        });
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } else {
                        showDialogMsg(resultText);
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    public class SearchCusromer extends AsyncTask<String, String, SoapObject> {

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
            // Stays null when the call throws; onPostExecute then fails on result.getProperty, and
            // its catch shows the generic error dialog.
            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_CUSTOMER_DP");
            // strings[0] is "ACCOUNT" or "USERID" and strings[1] is the entered value, in the
            // order search() passes them.
            request.addProperty("VALUETYPE", strings[0]);
            request.addProperty("VALUE", strings[1]);
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                soapObject = Function.loadServiceObject(request, "Get_CUSTOMER_DP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // The rows sit under property 1 of the response, inside its first child. Only
                    // the first row is read, so if several customers match, only one is shown.
                    SoapObject tableCustDetails = (SoapObject) result.getProperty(1);
                    if (tableCustDetails.getPropertyCount() > 0) {
                        SoapObject soapObject = (SoapObject) tableCustDetails.getProperty(0);
                        SoapObject diffgram = (SoapObject) soapObject.getProperty(0);
                        resultLayout.setVisibility(View.VISIBLE);
                        // The input fields are overwritten with the server's values, so a search
                        // by user ID also fills in the account number and the reverse.
                        customerNo.setText(diffgram.getProperty("CUST_ACCNO").toString());
                        userID.setText(diffgram.getProperty("USERNAME").toString());
                        custName.setText(diffgram.getProperty("CUSTOMER_NAME").toString());
                        custAddress.setText(diffgram.getProperty("ADDRESS").toString());
                        custUnit.setText(diffgram.getProperty("UNIT_NAME").toString());
                        custBranch.setText(diffgram.getProperty("BRANCH_NAME").toString());
                        custCity.setText(diffgram.getProperty("CITY").toString());
                        custState.setText(diffgram.getProperty("STATE").toString());
                        custPin.setText(diffgram.getProperty("ZIP_CODE").toString());
                        // These two values are what MapDpWithCustomer later sends as CUST_ACCNO
                        // and USERNAME.
                        gc.setAccountNo(diffgram.getProperty("CUST_ACCNO").toString());
                        USER_ID = diffgram.getProperty("USERNAME").toString();
                        // A DP_ID1 property in the row is treated as an existing assignment: the
                        // card shows the current POP, sub-POP and DP, and the labels change to
                        // "Modify". Without it the card is hidden and the labels go back to their
                        // plain text.
                        if (diffgram.hasProperty("DP_ID1")) {
                            cvPopSpopDP.setVisibility(View.VISIBLE);
                            popText.setText(diffgram.getProperty("POPNAME").toString());
                            subpopText.setText(diffgram.getProperty("SUB_POPNAME").toString());
                            dpText.setText(diffgram.getProperty("DP_NAME").toString());

                            popLabel.setText("Modify POP : ");
                            sPopLabel.setText("Modify SUBPOP : ");
                            dpLabel.setText("Modify DP : ");
                        } else {
                            cvPopSpopDP.setVisibility(View.GONE);

                            popLabel.setText("POP : ");
                            sPopLabel.setText("SUBPOP : ");
                            dpLabel.setText("DP : ");
                        }
                        // The POP list is only loaded after a customer is found, so the dropdown
                        // chain always starts from a successful search.
                        GetPOP getPOP = new GetPOP();
                        getPOP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showDialogMsg("User not found");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    public class GetPOP extends AsyncTask<Void, Void, SoapObject> {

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
            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            request.addProperty("POP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                soapObject = Function.loadServiceObject(request, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Same layout as the customer response: each child of the first element is one
                    // POP row, turned into a model by setPop.
                    SoapObject tablePopList = (SoapObject) result.getProperty(1);
                    if (tablePopList.getPropertyCount() > 0) {
                        SoapObject soapObject = (SoapObject) tablePopList.getProperty(0);
                        ArrayList<PopSubpopDPModel> popList = new ArrayList<>();
                        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                            SoapObject diffgram = (SoapObject) soapObject.getProperty(i);
                            PopSubpopDPModel popSubpopDPModel = new PopSubpopDPModel();
                            popSubpopDPModel.setPop(diffgram);
                            popList.add(popSubpopDPModel);
                        }
                        // ArrayAdapter shows each model's toString() in the R.id.category view of
                        // cust_category, so the text in the list depends on PopSubpopDPModel.
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, popList);
                        // With a threshold of 1, suggestions appear as soon as one character is
                        // typed, and the frame tap can still open the full list.
                        pops.setThreshold(1);
                        pops.setAdapter(adapter);
                    } else {
                        showDialogMsg("No POP Found.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    public class GetSubPOP extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
            // Only the sub-POP text is cleared when a new POP is picked; the old sub-POP adapter
            // stays until onPostExecute replaces it.
            subPops.setText("");
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_SUBPOP");
            // strings[0] is the POP id of the picked item, passed from onItemClick.
            request.addProperty("POP_ID", strings[0]);
            request.addProperty("SUBPOP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                soapObject = Function.loadServiceObject(request, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Parsed the same way as the POP list, but each row goes through setSubPop, so
                    // the model carries sub-POP ids for the GetDP step.
                    SoapObject tablePopList = (SoapObject) result.getProperty(1);
                    if (tablePopList.getPropertyCount() > 0) {
                        SoapObject soapObject = (SoapObject) tablePopList.getProperty(0);
                        ArrayList<PopSubpopDPModel> popList = new ArrayList<>();
                        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                            SoapObject diffgram = (SoapObject) soapObject.getProperty(i);
                            PopSubpopDPModel popSubpopDPModel = new PopSubpopDPModel();
                            popSubpopDPModel.setSubPop(diffgram);
                            popList.add(popSubpopDPModel);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, popList);
                        subPops.setThreshold(1);
                        subPops.setAdapter(adapter);
                    } else {
                        showDialogMsg("No Sub POP Found.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    public class GetDP extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
            // Picking a new sub-POP drops any DP chosen under the previous one, so saveUpdate is
            // blocked until a DP from the new list is picked.
            DP_ID = "";
            dps.setText("");
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP");
            // strings[0] is the sub-POP id of the picked item, passed from onItemClick.
            request.addProperty("SUBPOP_ID", strings[0]);
            request.addProperty("DP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                soapObject = Function.loadServiceObject(request, "Get_DP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject tableDPList = (SoapObject) result.getProperty(1);
                    if (tableDPList.getPropertyCount() > 0) {
                        SoapObject soapObject = (SoapObject) tableDPList.getProperty(0);
                        ArrayList<PopSubpopDPModel> dpList = new ArrayList<>();
                        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                            SoapObject diffgram = (SoapObject) soapObject.getProperty(i);
                            PopSubpopDPModel popSubpopDPModel = new PopSubpopDPModel();
                            // Each row goes through setDP, so the models in this list carry the DP
                            // id and display name that onItemClick reads.
                            popSubpopDPModel.setDP(diffgram);
                            dpList.add(popSubpopDPModel);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, dpList);
                        dps.setThreshold(1);
                        dps.setAdapter(adapter);
                    } else {
                        showDialogMsg("No DP Found.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Drives the dropdown chain. The stored field's id picks the branch, so one class serves all
     * three dropdowns.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // All three adapters are built from PopSubpopDPModel lists, so this cast holds for any
            // item picked from these dropdowns.
            final PopSubpopDPModel item = (PopSubpopDPModel) parent.getItemAtPosition(position);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ac.getApplicationWindowToken(), 0);
            switch (ac.getId()) {
                case R.id.pops:
                    // The field shows the picked name with the cursor moved to the end, and the
                    // POP id starts the sub-POP lookup.
                    pops.setText(item.getName());
                    pops.setSelection(pops.length());
                    GetSubPOP getSubPOP = new GetSubPOP();
                    getSubPOP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getPopID());
                    break;
                case R.id.subPops:
                    // The sub-POP id from the picked item starts the DP lookup, which also clears
                    // DP_ID and the DP text.
                    subPops.setText(item.getName());
                    subPops.setSelection(subPops.length());
                    GetDP getDP = new GetDP();
                    getDP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getSubPopID());
                    break;
                case R.id.dps:
                    // DP_ID is only set to a non-empty value here: the id is stored for saving
                    // while the field shows the DP's display name.
                    DP_ID = item.getDpId();
                    dps.setText(item.getDpDisplayName());
                    dps.setSelection(dps.length());
                    break;
            }
        }
    }
}
