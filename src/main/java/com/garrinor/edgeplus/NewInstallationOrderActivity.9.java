package com.garrinor.edgeplus;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
import java.util.ArrayList;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for a new installation order. The AsyncTasks below call SOAP services and fill the POP,
 * sub-POP and DP auto-complete fields and the material and type spinners, so the fields must be
 * bound before any task runs.
 */
public class NewInstallationOrderActivity extends MenuActivity {

    Context context;
    CardView selectCardview;
    LinearLayout dpPopLayput;
    AutoCompleteTextView popSpn,subpopSpn,dpSpn;
    Spinner selectTyp_spn,materialSpinner;
    String customerType = "";


    /**
     * Loads the POP list for the logged-in user into popSpn and reveals dpPopLayput once at least
     * one row arrives.
     */
    public class GetPop extends AsyncTask<Void,Void,SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * Runs when the task object is built, so the task must be created from a live activity;
         * the cast throws ClassCastException unless the app's Application class is Globalclass.
         */
        Globalclass gc=(Globalclass)getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot leave the loading state before onPostExecute
            // dismisses it.
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }



        @Override
        protected SoapObject doInBackground(Void... voids) {

            String methodName = "Get_POP";

            // Stays null if the call throws; onPostExecute then fails on
            // response_header.getProperty and falls into its catch.
            SoapObject so = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("POP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());

            try {
                so = Function.loadServiceObject(request, methodName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return so;
        }

        @Override
        protected void onPostExecute(SoapObject response_header) {
            super.onPostExecute(response_header);

            // Checked before dismissing, so dismiss is skipped when the dialog is not showing.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is tested only after the call returns, so when offline the
                // no-internet dialog wins even if the response is null.
                if (Function.isOnline(context)) {
                    // The result is read from property 1 of the response, and its rows are the
                    // children of that result's first property; any other shape throws and ends in
                    // the something-wrong dialog.
                    SoapObject response = (SoapObject) response_header.getProperty(1);
                    // A result with no properties shows the "No POP Record Found." dialog and
                    // leaves the field's adapter unchanged.
                    if (response.getPropertyCount() != 0) {
                        SoapObject data = (SoapObject) response.getProperty(0);
                        final int arraySize = data.getPropertyCount();
                        ArrayList<PopSubpopDPModel> models = new ArrayList<PopSubpopDPModel>();

                        for (int i = 0; i < arraySize; i++) {

                            SoapObject userdata = (SoapObject) data.getProperty(i);

                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setPop(userdata);
                            models.add(model);
                            // Set inside the loop, so the layout stays hidden when the result has
                            // a property but it holds zero rows.
                            dpPopLayput.setVisibility(View.VISIBLE);
                        }
                        // ArrayAdapter writes each model's toString() into R.id.category, so what
                        // the user sees is decided by PopSubpopDPModel.
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category,R.id.category, models);
                        // Suggestions appear after one typed character.
                        popSpn.setThreshold(1);

                        popSpn.setAdapter(adapter);

                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No POP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }


        }


    }

    /**
     * Loads sub-POPs for one POP into subpopSpn. execute must get the POP id as its first
     * argument; params[0] is read outside the try, so calling it with no argument throws in the
     * background thread instead of showing a dialog.
     */
    public class GetSubPop extends AsyncTask<String,Void,SoapObject> {

        CustomProgressDialog customProgressDialog;
        Globalclass gc=(Globalclass)getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }



        @Override
        protected SoapObject doInBackground(String... params) {

            String methodName = "Get_SUBPOP";

            SoapObject so = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("POP_ID", params[0]);
            request.addProperty("SUBPOP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());

            try {
                so = Function.loadServiceObject(request, methodName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return so;
        }

        @Override
        protected void onPostExecute(SoapObject response_header) {
            super.onPostExecute(response_header);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject response = (SoapObject) response_header.getProperty(1);
                    if (response.getPropertyCount() != 0) {
                        SoapObject data = (SoapObject) response.getProperty(0);
                        final int arraySize = data.getPropertyCount();
                        ArrayList<PopSubpopDPModel> models = new ArrayList<PopSubpopDPModel>();

                        for (int i = 0; i < arraySize; i++) {

                            SoapObject userdata = (SoapObject) data.getProperty(i);

                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setSubPop(userdata);
                            models.add(model);

                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category,R.id.category, models);
                        subpopSpn.setThreshold(1);
                        subpopSpn.setAdapter(adapter);

                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No SUB-POP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }


        }


    }


    /**
     * Loads DPs for one sub-POP into dpSpn. execute must get the sub-POP id as its first argument,
     * for the same reason as in GetSubPop.
     */
    public class GetDP extends AsyncTask<String,Void,SoapObject> {

        CustomProgressDialog customProgressDialog;
        Globalclass gc=(Globalclass)getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {

            String methodName = "Get_DP";

            SoapObject so = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("SUBPOP_ID", params[0]);
            request.addProperty("DP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());

            try {
                so = Function.loadServiceObject(request, methodName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return so;
        }

        @Override
        protected void onPostExecute(SoapObject response_header) {
            super.onPostExecute(response_header);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject response = (SoapObject) response_header.getProperty(1);
                    if (response.getPropertyCount() != 0) {
                        SoapObject data = (SoapObject) response.getProperty(0);
                        final int arraySize = data.getPropertyCount();
                        ArrayList<PopSubpopDPModel> models = new ArrayList<PopSubpopDPModel>();


                        for (int i = 0; i < arraySize; i++) {

                            SoapObject userdata = (SoapObject) data.getProperty(i);

                            PopSubpopDPModel model = new PopSubpopDPModel();

                            model.setDP(userdata);

                            models.add(model);

                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, models);
                        dpSpn.setThreshold(1);
                        dpSpn.setAdapter(adapter);

                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No DP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }


        }


    }
    /**
     * Loads ERP materials for the employee in Globalclass into materialSpinner, with a placeholder
     * row first.
     */
    public class get_erp_material extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc=(Globalclass)getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {

            SoapObject so = null;
            String methodName = "Get_ERP_Items";
            String namespace = Constant.NAMESPACE_LOG;
            SoapObject request = new SoapObject(namespace, methodName);
            request.addProperty("EmpCode", gc.getEmp_code());


            try {
                so = Function.loadServiceObject(request, methodName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return so;

        }

        @Override
        protected void onPostExecute(SoapObject response_header) {
            super.onPostExecute(response_header);
            // Dismissed without an isShowing check, unlike the POP, sub-POP and DP tasks.
            customProgressDialog.dismiss();

            try{
                if(Function.isOnline(context)){
                    SoapObject res=(SoapObject)response_header.getProperty(1);
                    if (res.getPropertyCount() != 0) {
                        SoapObject sub_res=(SoapObject)res.getProperty(0);
                        int resize=sub_res.getPropertyCount();

                        // Position 0 is always the "Select Material" placeholder, so spinner
                        // position p maps to response row p - 1; for example, position 3 is row 2.
                        // The placeholder has no ITEM_CODE or INV_SRNO_REQD key, so get on those
                        // keys returns null for it.
                        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> item1 = new HashMap<String, String>();
                        item1.put("SITE_NAME", "Select Material");
                        item1.put("LOT_SL", "");
                        items.add(item1);

                        for(int i=0;i<resize;i++){
                            SoapObject obj=(SoapObject)sub_res.getProperty(i);
                            HashMap<String, String> item = new HashMap<String, String>();
                            // getProperty by name throws if a row lacks the field, which drops the
                            // whole list and shows the something-wrong dialog.
                            item.put("SITE_NAME", obj.getProperty("SITE_NAME").toString().trim());
                            item.put("ITEM_CODE", obj.getProperty("ITEM_CODE").toString().trim());
                            item.put("INV_SRNO_REQD", obj.getProperty("INV_SRNO_REQD").toString().trim());

                            items.add(item);
                        }

                        // Only SITE_NAME is drawn; ITEM_CODE and INV_SRNO_REQD are kept in each
                        // map for lookup from the selected position.
                        SimpleAdapter adapter = new SimpleAdapter(NewInstallationOrderActivity.this, items, R.layout.material_items,
                                new String[]{"SITE_NAME"}, new int[]{R.id.materialName});
                        materialSpinner.setAdapter(adapter);
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Material Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("No internet connection.");
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    builder.setCancelable(false);
                }
            }
            catch (Exception ex){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Something went wrong.Please try again.");
                builder.setPositiveButton("OK", null);
                builder.show();
                builder.setCancelable(false);
            }


        }
    }


    /**
     * Loads the material types for Constant.ioStr and the current customerType into selectTyp_spn,
     * then reveals selectCardview.
     */
    public class GetErp_MaterialDtl extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {

            String methodName = "Get_ERP_MaterialDTL";

            SoapObject so=null;
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,methodName);
            request.addProperty("SCREENCODE", Constant.ioStr);
            // customerType is read when doInBackground runs, not when the task is created, so it
            // must be set before execute.
            request.addProperty("CustType", customerType);

            try{

                so=Function.loadServiceObject(request,methodName);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return so;
        }

        @Override
        protected void onPostExecute(SoapObject response_header) {
            super.onPostExecute(response_header);

            customProgressDialog.dismiss();

            try{
                if(Function.isOnline(context)){

                    SoapObject rs = (SoapObject) response_header.getProperty(1);
                    if(rs.getPropertyCount() != 0){

                        SoapObject res =(SoapObject)rs.getProperty(0);
                        int resLen = res.getPropertyCount();
                        ArrayList<HashMap<String, String>> refList = new ArrayList<HashMap<String, String>>();

                        // Position 0 is always the "Select Type" placeholder, so spinner position
                        // p maps to response row p - 1.
                        HashMap<String, String> item1 = new HashMap<String, String>();
                        item1.put("TYPE_NAME", "Select Type");
                        item1.put("MATERIAL_TYPE", "");
                        refList.add(item1);
                        for(int i = 0; i< resLen; i++){
                            SoapObject obj =(SoapObject)res.getProperty(i);
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("TYPE_NAME", obj.getProperty("TYPE_NAME").toString().trim());
                            item.put("MATERIAL_TYPE", obj.getProperty("MATERIAL_TYPE").toString().trim());
                            refList.add(item);
                        }


                        SimpleAdapter adapter=new SimpleAdapter(NewInstallationOrderActivity.this,refList,R.layout.material_items,
                                new String[]{"TYPE_NAME",}, new int[]{R.id.materialName});

                        selectTyp_spn.setAdapter(adapter);
                        // The card is shown only once the spinner has its adapter; on an empty
                        // result or an error it keeps its earlier visibility.
                        selectCardview.setVisibility(View.VISIBLE);

                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Material Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }
                else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception ex){
                Function.somethingWrongDialog(context);
            }


        }
    }

}
