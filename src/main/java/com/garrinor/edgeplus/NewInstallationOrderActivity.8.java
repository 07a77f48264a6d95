package com.garrinor.edgeplus;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for installation orders. Long-lived order, location and material state sits in the fields
 * below and is reset to the same defaults by materialSuccessClear and materialErrorClear.
 */
public class NewInstallationOrderActivity extends MenuActivity {

    LinearLayout mainLayout, dpPopLayput, MaterialLayout;
    Spinner selectTyp_spn, statusSpn, StatusreasonSpn, technologyTypeSpn, materialSpinner, materialSpn, feasibilitySpn;
    AutoCompleteTextView lcoSpn, popSpn, subpopSpn, dpSpn;
    AppCompatEditText mobileNoedt;
    EditText userleafcode, username, upgrdinfo_edtText, otherReason;
    TextView count_text;
    CardView cardMaterial;
    RelativeLayout cartLayout;
    ListView listview;
    String str5 = "";


    CardView selectCardview, quantity_cardview;

    AppCompatEditText quntity_edt_text;


    TextView totoal_qua_text;

    List<String> emp_vndr_list;
    TextView PlanName;

    /**
     * Resets the screen after a material submission succeeds. It hides the layouts, drops the
     * spinner adapters and blanks the ids. OrderID, prtnr_name and cust_acc_no are not reset here.
     * Keep this method and materialErrorClear in step, since both must leave the same state.
     */
    public void materialSuccessClear() {
        listview.setAdapter(null);
        otherReason.setText("");
        str5 = "";
        lcoSpn.setAdapter(null);
        feasibilitySpn.setAdapter(null);
        statusSpn.setAdapter(null);
        StatusreasonSpn.setAdapter(null);
        technologyTypeSpn.setAdapter(null);
        materialSpn.setAdapter(null);
        upgrdinfo_edtText.setText("");
        popSpn.setAdapter(null);
        subpopSpn.setAdapter(null);
        dpSpn.setAdapter(null);
        // These arrays become null rather than empty, so later readers must check for null before
        // use.
        materialArray = null;
        statusArray = null;
        statusReasonArray = null;

        dpPopLayput.setVisibility(View.GONE);
        MaterialLayout.setVisibility(View.GONE);

        getPlanDetailList = null;
        planDetailList = null;
        rootObject = null;
        ORDER = null;
        planListcount = 0;
        md_count = 0;
        COUNT = 0;
        success_count = 0;
        fail_count = 0;
        finalCount = 0;
        STATUS_IDNEW = "";
        statusid = "";
        reasonname = "";
        STATUS_NAME = "";
        LIst_layout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        otherlayout.setVisibility(View.GONE);
        mobileNoedt.setText("");
        dp_id = "";
        subpop_id = "";
        pop_id = "";
        user_leaf_code = "";
        leaf_code = "";
        leaf_id = "";
        cardMaterial.setVisibility(View.GONE);
        cartLayout.setVisibility(View.GONE);
        count_text.setText("" + 0);
        materialSpinner.setAdapter(null);
        // material_list is static, so clearing it empties the list for every instance of this
        // activity, not only this one.
        material_list.clear();
        quantity_cardview.setVisibility(View.GONE);
        quntity_edt_text.setText(null);
        count_text.setText("" + 0);
        totoal_qua_text.setText("" + 0);
        listview.setAdapter(null);
        selectCardview.setVisibility(View.GONE);
        fed_type = "";
        Material_selection_type = "";
        selectTyp_spn.setAdapter(null);
        emp_vndr_list = null;
        custUnit = "";
        vendor_emp_name = "";
        i_id = "";
        Plan_Status = "";
        Zip_Code = "";
        Cust_State = "";
        custEmail = "";
        custMobileNo = "";
        partner_code = "";
    }

    /**
     * Resets the screen after a material submission fails. It does the same resets as
     * materialSuccessClear.
     */
    public void materialErrorClear() {
        listview.setAdapter(null);
        otherReason.setText("");
        lcoSpn.setAdapter(null);
        feasibilitySpn.setAdapter(null);
        statusSpn.setAdapter(null);
        StatusreasonSpn.setAdapter(null);
        technologyTypeSpn.setAdapter(null);
        materialSpn.setAdapter(null);
        upgrdinfo_edtText.setText("");
        popSpn.setAdapter(null);
        subpopSpn.setAdapter(null);
        dpSpn.setAdapter(null);
        materialArray = null;
        statusArray = null;
        statusReasonArray = null;

        dpPopLayput.setVisibility(View.GONE);
        MaterialLayout.setVisibility(View.GONE);

        getPlanDetailList = null;
        planDetailList = null;
        rootObject = null;
        ORDER = null;
        planListcount = 0;
        md_count = 0;
        COUNT = 0;
        success_count = 0;
        fail_count = 0;
        finalCount = 0;
        STATUS_IDNEW = "";
        statusid = "";
        reasonname = "";
        STATUS_NAME = "";
        str5 = "";
        LIst_layout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        otherlayout.setVisibility(View.GONE);
        mobileNoedt.setText("");
        dp_id = "";
        subpop_id = "";
        pop_id = "";
        user_leaf_code = "";
        leaf_code = "";
        leaf_id = "";
        cardMaterial.setVisibility(View.GONE);
        cartLayout.setVisibility(View.GONE);
        count_text.setText("" + 0);
        materialSpinner.setAdapter(null);
        material_list.clear();
        quantity_cardview.setVisibility(View.GONE);
        quntity_edt_text.setText(null);
        count_text.setText("" + 0);
        totoal_qua_text.setText("" + 0);
        listview.setAdapter(null);
        selectCardview.setVisibility(View.GONE);
        fed_type = "";
        Material_selection_type = "";
        selectTyp_spn.setAdapter(null);
        emp_vndr_list = null;
        custUnit = "";
        vendor_emp_name = "";
        i_id = "";
        Plan_Status = "";
        Zip_Code = "";
        Cust_State = "";
        custEmail = "";
        custMobileNo = "";
        partner_code = "";
    }

    LinearLayout LIst_layout;
    TextView name, address;

    String custUnit = "";
    String vendor_emp_name = "";
    String OrderID = "";
    String i_id = "";
    String Plan_Status = "";
    String Zip_Code = "";
    String Cust_State = "";
    String leaf_code, leaf_id;
    String user_leaf_code;
    String partner_code = "";
    String statusid = "";
    String prtnr_name = "";
    String STATUS_IDNEW = "";
    String STATUS_NAME = "";
    String reasonname = "";
    String cust_acc_no = "";
    String fed_type = "";
    String Material_selection_type = "";
    LinearLayout otherlayout;
    String custMobileNo = "";
    String custEmail = "";


    /**
     * Static, so the list outlives a single activity instance and survives recreation until it is
     * cleared.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();

    JSONArray materialArray;
    JSONArray statusArray;
    JSONArray statusReasonArray;

    JSONObject rootObject = null;
    JSONObject ORDER = null;
    int planListcount = 0;
    JSONArray planDetailList = null;
    int md_count = 0;
    int COUNT = 0;
    int success_count = 0;
    int fail_count = 0;
    int finalCount = 0;
    JSONArray getPlanDetailList = null;
    String pop_id = "";
    String subpop_id = "";
    String dp_id = "";

    /**
     * The adapter reads this in its constructor, so it must be set before an
     * InstallationOrderAdapter is built.
     */
    Context context;

    /**
     * Lists the orders, one HashMap per row, keyed by "name", "date", "no", "status", "accno",
     * "assignTo" and "orderId".
     */
    private class InstallationOrderAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;

        InstallationOrderAdapter(ArrayList<HashMap<String, String>> map) {
            data = map;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.inst_order_details_new, null);
                holder = new Holder();
                holder.custName_order = (TextView) view.findViewById(R.id.custName_order);
                holder.orderID = (TextView) view.findViewById(R.id.orderID);
                holder.inst_accntNo = (TextView) view.findViewById(R.id.inst_accntNo);
                holder.inst_date = (TextView) view.findViewById(R.id.inst_date);
                holder.inst_ordrstatus = (TextView) view.findViewById(R.id.inst_ordrstatus);
                holder.imageUpdate = (ImageView) view.findViewById(R.id.imageUpdate);
                holder.imageAssign = (ImageView) view.findViewById(R.id.imageAssign);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.custName_order.setText(getItem(position).get("name"));
            holder.inst_date.setText(getItem(position).get("date"));
            holder.orderID.setText(getItem(position).get("no"));
            holder.inst_ordrstatus.setText(getItem(position).get("status"));
            holder.inst_accntNo.setText(getItem(position).get("accno"));

            // assignTo may be missing or hold the literal text "null". Both count as unassigned
            // and show only the assign button. Any other value shows only the update button.
            if (getItem(position).get("assignTo") != null && !getItem(position).get("assignTo").equals("null")) {
                holder.imageAssign.setVisibility(View.GONE);
                holder.imageUpdate.setVisibility(View.VISIBLE);

            } else {
                holder.imageAssign.setVisibility(View.VISIBLE);
                holder.imageUpdate.setVisibility(View.GONE);
            }

            holder.imageUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These write activity-wide fields, so the last tapped row wins if several
                    // tasks are started.
                    OrderID = getItem(position).get("no");
                    i_id = getItem(position).get("orderId");
                    if (!OrderID.isEmpty()) {
                        new GetIOAllow("UPDATE", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getItem(position).get("no"));
                    }
                }
            });
            holder.imageAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    i_id = getItem(position).get("orderId");

                    // Throws NullPointerException if the row has no "no" key.
                    if (!getItem(position).get("no").isEmpty()) {
                        new GetIOAllow("ASSIGNTOME", getItem(position).get("orderId")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getItem(position).get("no"));
                    }
                }
            });
            return view;
        }

        /**
         * Caches row views so findViewById runs once per inflated row.
         */
        class Holder {
            TextView custName_order, orderID, inst_accntNo, inst_date, inst_ordrstatus;
            ImageView imageAssign, imageUpdate;
        }
    }

    /**
     * Sends the customer master record. Its fields come partly from the views, read when the task
     * is built, and partly from activity fields, read when the request runs.
     */
    public class InsertCustomerDetails extends AsyncTask<String, Void, String> {
        String userName, custName, custAddress;
        String entitycode, zoneName, planname;
        String requestStr = "";

        /**
         * Must be built on the UI thread because it reads EditText and TextView content.
         */
        public InsertCustomerDetails() {
            this.userName = username.getText().toString().trim();
            this.custName = name.getText().toString().trim();
            this.custAddress = address.getText().toString().trim();
            planname = PlanName.getText().toString().trim();
            // prtnr_name must contain a hyphen, or this throws ArrayIndexOutOfBoundsException. For
            // "A-B-C", zoneName is "A" and entitycode is "B"; anything after the second hyphen is
            // dropped.
            entitycode = prtnr_name.split("-")[1];
            zoneName = prtnr_name.split("-")[0];
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_CUSTOMER_MASTER");
            request.addProperty("cust_acct", cust_acc_no);
            request.addProperty("username", userName);
            request.addProperty("plan_status", "ACTIVE");
            request.addProperty("customer_name", custName);
            request.addProperty("address", custAddress);
            request.addProperty("city", custUnit);
            request.addProperty("state", Cust_State);
            request.addProperty("zipcode", Zip_Code);
            request.addProperty("leaf_id", leaf_id);
            request.addProperty("leaf_code", leaf_code);
            request.addProperty("dp_id", dp_id);
            request.addProperty("subpopid", subpop_id);
            request.addProperty("entry_from", "EDGE");
            request.addProperty("email", custEmail);
            request.addProperty("mobile", custMobileNo);
            // A non-empty partner_code overrides the entity code taken from prtnr_name.
            if (partner_code.isEmpty()) {
                request.addProperty("ENTITY_CODE", entitycode);
            } else {
                request.addProperty("ENTITY_CODE", partner_code);
            }
            request.addProperty("ZONE_NAME", zoneName);
            request.addProperty("PLAN_NAME", planname);
            requestStr = request.toString();
            Log.e("dfgdfgdfgfdg", requestStr);
            // Stays null when the call throws, so onPostExecute may receive null.
            String result = null;
            try {
                result = Function.loadService(request, "INSERT_CUSTOMER_MASTER");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The toast shows the raw service reply. The same request and reply are then
                // logged.
                Function.showErrorToast(context, s);
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR, "NEW EDGE IO CUSTOMER DETAILS", requestStr, s);
            } catch (Exception e) {
                // Reached only if showing or logging threw. The same call is retried under an
                // error tag.
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR, "NEW EDGE IO CUSTOMER DETAILS ERROR", requestStr, s);
                Function.showErrorToast(context, s);
            }
        }
    }

    /**
     * Asks the service whether an order may be handled here. On "UPDATE" it searches the order;
     * any other mode assigns order oID.
     */
    public class GetIOAllow extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        String str = "";
        String oID = "";

        public GetIOAllow(String str, String oID) {
            this.str = str;
            this.oID = oID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_ALLOWED");
            request.addProperty("MSO_IO", strings[0]);
            request.addProperty("CAF_NO", "");
            request.addProperty("UNIT", "");

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_ALLOWED");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // The online check runs before the response is read, so when offline a failed call
                // shows the no-internet dialog. When online, a null response throws and falls into
                // the generic dialog.
                if (Function.isOnline(context)) {
                    // The reply is expected as property 1, then its first item, then that item's
                    // first row. Only that first row is read.
                    SoapObject response_ = (SoapObject) response.getProperty(1);
                    if (response_.getPropertyCount() != 0) {
                        SoapObject items = (SoapObject) response_.getProperty(0);
                        // The order is refused when the helper returns "FALSE", which is also the
                        // value passed as its third argument.
                        if (Function.addDataFromSoap((SoapObject) items.getProperty(0), "ALLOW_IO", "FALSE").equals("FALSE")) {
                            Function.errorDialog(context, "This Installation Order Allow From New Process.");
                        } else {
                            if (str.equals("UPDATE")) {
                                new getSearchIO().execute();
                            } else {
                                assignTome(oID);

                            }
                        }

                    } else {
                        Function.showErrorToast(context, "No record found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Looks up the leaf for the geogroup id in strings[0]. It fills leaf_id and leaf_code, which
     * InsertCustomerDetails sends later.
     */
    public class GetLeafID extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_LEAF_DTL");
            request.addProperty("GeogroupId", strings[0]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_LEAF_DTL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    SoapObject response_ = (SoapObject) response.getProperty(1);
                    if (response_.getPropertyCount() != 0) {
                        SoapObject items = (SoapObject) response_.getProperty(0);
                        SoapObject final_object = (SoapObject) items.getProperty(0);
                        // A missing LEAFID or LEAF_CODE property throws and ends in the generic
                        // error dialog.
                        leaf_id = final_object.getProperty("LEAFID").toString().trim();
                        leaf_code = final_object.getProperty("LEAF_CODE").toString().trim();
                        userleafcode.setText(leaf_code);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No leafid and leafcode found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Posts one material consumption row. Expects exactly 22 arguments in the order below, indexes
     * 0 to 21. Fewer arguments throw ArrayIndexOutOfBoundsException on the background thread.
     */
    public class InsertMaterialConsumption extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String req = "";
        /**
         * Evaluated when the task is constructed, so the application object must be a Globalclass
         * by then.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_MATERIAL_CONSUMPTION");
            request.addProperty("TYPE", strings[0]);
            request.addProperty("REF_ID", strings[1]);
            request.addProperty("STATUS", strings[2]);
            request.addProperty("RESPONSE", strings[3]);
            request.addProperty("feedbk_dt", strings[4]);
            request.addProperty("execut_dt", strings[5]);
            request.addProperty("req_id", strings[6]);
            request.addProperty("emp_code", strings[7]);
            request.addProperty("remarks", strings[8]);
            request.addProperty("cust_code", strings[9]);
            request.addProperty("site_code", strings[10]);
            request.addProperty("fbk_type", strings[11]);
            request.addProperty("item_code", strings[12]);
            request.addProperty("quantity", strings[13]);
            request.addProperty("lot_no", strings[14]);
            request.addProperty("loc_code", strings[15]);
            request.addProperty("lot_sl", strings[16]);
            request.addProperty("udf_str1", strings[17]);
            request.addProperty("udf_str2", strings[18]);
            request.addProperty("udf_str3", strings[19]);
            request.addProperty("udf_str4", strings[20]);
            request.addProperty("udf_str5", strings[21]);
            // The user comes from the application object, not from the arguments.
            request.addProperty("UserName", globalclass.getUserID());
            req = request.toString();
            // Defaults to an empty string, unlike InsertCustomerDetails, which returns null on
            // failure.
            String result = "";
            try {
                result = Function.loadService(request, "INSERT_MATERIAL_CONSUMPTION");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // Uses the default serial executor, unlike the other log calls here, which use the
                // thread pool.
                new Function.Insertlog().execute("INSERT ERP MATERIAL WITH EXE SCRN", req, s);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
}
