package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import java.util.ArrayList;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    Context context;
    String connectionTypeName="";
    /**
     * The step the IO is at now. The update tasks compare it with "NETWORK_SPLICER" and
     * "NETWORK_CABLER" and write it into the log text.
     */
    String io_step="";
    String engIDFromDP="";
    /**
     * EXECUTIVE_ID sent when a cabler forwards to NETWORK_SPLICER.
     */
    String splicer_exeID="";
    /**
     * EXECUTIVE_ID sent when a splicer forwards to NETWORK_ENGINEER. It is separate from
     * engIDFromDP.
     */
    String engID="";
    /**
     * Index into material_list for the entry passed on after a successful update.
     */
    int finalcount = 0;
    /**
     * "Select" at index 0 stands for no answer.
     */
    String[] list = {"Select", "YES", "NO"};
    /**
     * Static, so it is shared by every instance of this activity.
     */
    public static ArrayList<HashMap<String, String>> material_list;
    /**
     * Moves an IO at the engineer step. params order: IO_ID, CONNECTION_TYPE, LCO_ID, LCO_NAME,
     * IO_STATUS, REMARKS, DP_ID, TECHNOLOGY_TYPE, IO_STEP, EXECUTIVE_ID (0 to 9). UPDATED_BY comes
     * from the logged-in user, not from params. Feasibility, inventory, reason, user name,
     * technical type and coordinates are always sent empty.
     */
    public class UpdateGtplIOWithNetworkEngineerStep extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String req="";
        /**
         * Read when the task is constructed, so the application context must already be set up at
         * that point.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // Back cannot cancel the dialog while the request runs, so only onPostExecute closes
            // it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", params[2]);
            request.addProperty("LCO_NAME", params[3]);
            request.addProperty("FEASIBILITY_ID", "");
            request.addProperty("IO_STATUS", params[4]);
            request.addProperty("INVENTORY_NO", "");
            request.addProperty("REASON_ID", "");
            request.addProperty("REMARKS",params[5]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID",  params[6]);
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE",  params[7]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");
            request.addProperty("IO_STEP",params[8]);
            request.addProperty("EXECUTIVE_ID", params[9]);
            String result = "";
            // The request is captured before the call, so the log in onPostExecute has it even if
            // the call fails.
            req = request.toString();
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // Success is any reply that contains "successfully", ignoring case. Any other
                // reply, including "" when the call threw, becomes the error dialog title.
                if (result.toLowerCase().contains("successfully")) {
                    // finalcount picks the entry in the shared static material_list. It must be a
                    // valid index, or the catch below shows the generic error.
                    passmaterialDetail(result, material_list.get(finalcount));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                // Logged on both success and failure. io_step is the step held before this update.
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step,req,result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
    /**
     * Updates an IO at the splicer step with 16 params, in order: UPDATED_BY, IO_ID,
     * CONNECTION_TYPE, LCO_ID, LCO_NAME, FEASIBILITY_ID, IO_STATUS, INVENTORY_NO, REASON_ID,
     * REMARKS, USER_NAME, DP_ID, TECHNICAL_TYPE, TECHNOLOGY_TYPE, LATITUDE, LONGITUDE. isFarward
     * chooses the step assignment.
     */
    public class UpdateGtplIOWithNetworkSplicerStep extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String isFarward="";
        String req="";
        public UpdateGtplIOWithNetworkSplicerStep(String isFarward) {
            this.isFarward=isFarward;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", params[0]);
            request.addProperty("IO_ID", params[1]);
            request.addProperty("CONNECTION_TYPE", params[2]);
            request.addProperty("LCO_ID", params[3]);
            request.addProperty("LCO_NAME", params[4]);
            request.addProperty("FEASIBILITY_ID", params[5]);
            request.addProperty("IO_STATUS", params[6]);
            request.addProperty("INVENTORY_NO", params[7]);
            request.addProperty("REASON_ID", params[8]);
            request.addProperty("REMARKS",  params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID",  params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE",  params[14]);
            request.addProperty("LONGITUDE", params[15]);
            // A null mode string throws here. "FORWARD" advances NETWORK_SPLICER to
            // NETWORK_ENGINEER and assigns engID. Any other mode sends empty IO_STEP and
            // EXECUTIVE_ID. "FORWARD" from any other io_step adds neither property.
            if (isFarward.equals("FORWARD")) {
                if (io_step.equals("NETWORK_SPLICER")) {
                    request.addProperty("IO_STEP", "NETWORK_ENGINEER");
                    request.addProperty("EXECUTIVE_ID", engID);
                }
            } else {
                request.addProperty("IO_STEP", "");
                request.addProperty("EXECUTIVE_ID","");
            }
            String result = "";
            // The assignment to req sits inside the log call, and onPostExecute logs req. Dropping
            // this line leaves req empty in that log.
            Log.e("fdsfsdfdsfs",req = request.toString());
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (result.toLowerCase().contains("successfully")) {
                    passmaterialDetail(result,material_list.get(finalcount));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step,req,result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
    /**
     * The same 16-param layout as UpdateGtplIOWithNetworkSplicerStep, used at the cabler step.
     */
    public class UpdateGtplIOWithNetworkCablerStep extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String isFarward="";
        String req="";
        public UpdateGtplIOWithNetworkCablerStep(String isFarward) {
            this.isFarward=isFarward;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", params[0]);
            request.addProperty("IO_ID", params[1]);
            request.addProperty("CONNECTION_TYPE", params[2]);
            request.addProperty("LCO_ID", params[3]);
            request.addProperty("LCO_NAME", params[4]);
            request.addProperty("FEASIBILITY_ID", params[5]);
            request.addProperty("IO_STATUS", params[6]);
            request.addProperty("INVENTORY_NO",params[7]);
            request.addProperty("REASON_ID", params[8]);
            request.addProperty("REMARKS", params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID", params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE", params[14]);
            request.addProperty("LONGITUDE", params[15]);
            // The same rule as the splicer task, except NETWORK_CABLER advances to NETWORK_SPLICER
            // and splicer_exeID is assigned.
            if (isFarward.equals("FORWARD")) {
                if (io_step.equals("NETWORK_CABLER")) {
                    request.addProperty("IO_STEP", "NETWORK_SPLICER");
                    request.addProperty("EXECUTIVE_ID", splicer_exeID);
                }
            } else {
                request.addProperty("IO_STEP","");
                request.addProperty("EXECUTIVE_ID","");
            }
            String result = "";
            // As in the splicer task, req is captured only through this log call.
            Log.e("fdsfsdfdsfs",req = request.toString());
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (result.toLowerCase().contains("successfully")) {
                    passmaterialDetail(result,material_list.get(finalcount));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step,req,result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    AppCompatSpinner reasonSpn,statusReasonSpn,wipReasonSpn,noReasonSpn;
    /**
     * Loads IO reasons. params: IO_ID, feasibility_id, exs_reason_id. type picks the target
     * spinner.
     */
    public class GetIOReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        String type="";


        public GetIOReason(String type) {
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_REASON");
            request.addProperty ("IO_ID",params[0]);
            request.addProperty ("feasibility_id",params[1]);
            request.addProperty ("exs_reason_id",params[2]);

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_REASON");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The dialog is closed before parsing, so a parse failure still dismisses it.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked only after the call returns. A null result from a failed
                // call makes getProperty throw, and that ends in the catch below.
                if (Function.isOnline(context)) {
                    // Reply shape: property 1 is the data set, and its property 0 holds the rows.
                    // A data set with no properties means no reasons.
                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);
                        int soapArrayListCount=soapArrayList.getPropertyCount();

                        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
                        // A "Select" row with empty ids sits at position 0. Spinner positions are
                        // therefore one past the server row index, and position 0 means nothing
                        // was chosen.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("REASON_DESC", "Select");
                        map.put("RES_ID", "");
                        map.put("STATUS_CODE", "");
                        map.put("MSO_ID", "");
                        map.put("STATUS_MSO_ID", "");
                        map.put("STATUS_DESC", "");
                        map.put("REASON_ALIAS", "");
                        item.add(map);


                        for (int i = 0; i < soapArrayListCount; i++) {
                            SoapObject fr_result = (SoapObject) soapArrayList.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("REASON_DESC", fr_result.getProperty("REASON_DESC").toString().trim());
                            map1.put("RES_ID", fr_result.getProperty("RES_ID").toString().trim());
                            map1.put("STATUS_CODE", fr_result.getProperty("STATUS_CODE").toString().trim());
                            map1.put("MSO_ID", fr_result.getProperty("MSO_ID").toString().trim());
                            map1.put("STATUS_MSO_ID", fr_result.getProperty("STATUS_MSO_ID").toString().trim());
                            map1.put("STATUS_DESC", fr_result.getProperty("STATUS_DESC").toString().trim());
                            // REASON_ALIAS may be absent and defaults to "". The other fields are
                            // read directly, so a row missing any of them ends in the catch.
                            map1.put("REASON_ALIAS", Function.addDataFromSoap(fr_result,"REASON_ALIAS",""));
                            item.add(map1);

                        }
                        SimpleAdapter mSchedule;
                        // Only REASON_DESC is displayed. The other keys stay in each row's map for
                        // lookup by the selected position.
                        mSchedule = new SimpleAdapter(context, item, R.layout.spinner_item, new String[]{"REASON_DESC"}, new int[]{R.id.spnText});

                        // A type other than "YES/NO" or "MAIN" builds the adapter but attaches it
                        // to no spinner.
                        if (type.equals("YES/NO")){
                            reasonSpn.setAdapter(mSchedule);
                        }else if (type.equals("MAIN")){
                            statusReasonSpn.setAdapter(mSchedule);
                        }
                    } else {
                        Function.showErrorToast(context,"No reason found.");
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
     * Loads transfer reasons for params[0] (trans_type) into wipReasonSpn. Rows keep only
     * REASON_DESC and RES_ID, with the same "Select" row at position 0.
     */
    public class GetWIPReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_REASON");
            request.addProperty ("trans_type",params[0]);

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_REASON");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);
                        int soapArrayListCount=soapArrayList.getPropertyCount();

                        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("REASON_DESC", "Select");
                        map.put("RES_ID", "");
                        item.add(map);

                        for (int i = 0; i < soapArrayListCount; i++) {
                            SoapObject fr_result = (SoapObject) soapArrayList.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("REASON_DESC", fr_result.getProperty("REASON_DESC").toString().trim());
                            map1.put("RES_ID", fr_result.getProperty("RES_ID").toString().trim());
                            item.add(map1);

                        }
                        SimpleAdapter mSchedule;
                        mSchedule = new SimpleAdapter(context, item, R.layout.spinner_item, new String[]{"REASON_DESC"}, new int[]{R.id.spnText});

                        wipReasonSpn.setAdapter(mSchedule);

                    } else {
                        Function.showErrorToast(context,"No reason found.");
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
     * Calls the same service as GetWIPReason but fills noReasonSpn. The trans_type passed in
     * decides which reasons come back.
     */
    public class GetIONOReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_REASON");
            request.addProperty ("trans_type",params[0]);

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_REASON");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);
                        int soapArrayListCount=soapArrayList.getPropertyCount();

                        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("REASON_DESC", "Select");
                        map.put("RES_ID", "");
                        item.add(map);

                        for (int i = 0; i < soapArrayListCount; i++) {
                            SoapObject fr_result = (SoapObject) soapArrayList.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("REASON_DESC", fr_result.getProperty("REASON_DESC").toString().trim());
                            map1.put("RES_ID", fr_result.getProperty("RES_ID").toString().trim());
                            item.add(map1);

                        }
                        SimpleAdapter mSchedule;
                        mSchedule = new SimpleAdapter(context, item, R.layout.spinner_item, new String[]{"REASON_DESC"}, new int[]{R.id.spnText});

                        noReasonSpn.setAdapter(mSchedule);

                    } else {
                        Function.showErrorToast(context,"No reason found.");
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
     * Finds the executive for an IO and DP. params: IO_ID, DP_ID. Only the first row's ENG_EXE_ID
     * is kept.
     */
    public class GetEngineerFromDP extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP_IO_EXECUTIVE");
            request.addProperty("IO_ID",params[0]);
            request.addProperty("DP_ID",params[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_DP_IO_EXECUTIVE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {

                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);

                        SoapObject fr_result = (SoapObject) soapArrayList.getProperty(0);
                        // Further rows are ignored.
                        engIDFromDP=fr_result.getProperty("ENG_EXE_ID").toString().trim();
                    } else {
                        Function.errorDialog(context,"No Engineer Found From Selected DP.");
                        // Cleared when the DP has no engineer. When offline, engIDFromDP keeps its
                        // previous value.
                        engIDFromDP="";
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



}
