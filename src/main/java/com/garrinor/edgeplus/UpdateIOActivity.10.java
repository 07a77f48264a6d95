package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.model.IOModel;
import java.util.ArrayList;
import java.util.List;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for updating an IO. Each inner AsyncTask runs its SOAP call on a worker thread and reads
 * or writes this activity's fields only in onPreExecute and onPostExecute, which run on the UI
 * thread.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener
{
    Context context;
    Globalclass gc;

    /**
     * These start as "" rather than null, so checks such as io_step.equals(...) cannot throw
     * before the fields are filled. An empty io_step matches no named step.
     */
    String technicalTypeID="", technologyID="", dp_id="", partnrt_acc_no="", prtnr_name="", connectionID="",
            connectionTypeName="", io_step="", unitID="", helperExeID ="";
    AppCompatEditText latEdtTxt, longEdtTxt, notesEdtTxt, userNameEdtTxt;
    IOModel ioData = null;
    List<String> emp_vndr_list;

    /**
     * Saves the estimated material string, then chains to the IO update that fits io_step. The
     * update starts only after the service replies "success".
     */
    public class InsertEstimatedMaterial extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog;
        /**
         * res is passed on only to UpdateGtplIO, and exeid only to UpdateNetworkGtplIO as its last
         * argument.
         */
        String req = "", res = "", exeid ="";
        public InsertEstimatedMaterial(String res, String exeid) {
            this.res = res; this.exeid = exeid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" if the call throws, so toLowerCase in onPostExecute does not hit null. A
            // failed call then shows an error dialog with an empty title.
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Insert_IO_estimated_material");
            request.addProperty("str_material", params[0]);
            req = request.toString();

            try
            {
                result = Function.loadService(request, "Insert_IO_estimated_material");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.e("erserersers", req +"***"+ result);
                if(customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
                // Trimmed and case-insensitive, so " Success " counts as success. Any other reply
                // is shown as the error dialog title.
                if(result.toLowerCase().trim().equals("success"))
                {
                    // Only the exact step "FEASIBILITY" goes here. Every other step, including "",
                    // takes the network allocation path.
                    if(io_step.equals("FEASIBILITY")) {
                        // The notes always get " IO Updated From EDGE" appended. Notes "ok" become
                        // "ok IO Updated From EDGE", and empty notes become " IO Updated From
                        // EDGE" with a leading space.
                        new UpdateGtplIO(res).executeOnExecutor(THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID,
                                partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "", "", notesEdtTxt.getText().toString().trim()+" "+"IO Updated From EDGE", "",
                                dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                    } else {

                        new UpdateNetworkGtplIO().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, "", "",
                                ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), "", technologyID, "NETWORK_IO_ALLOCATE", exeid);
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                // The log is written for both outcomes. It runs after the chained update has been
                // started, not after it finishes.
                new Function.Insertlog().execute( connectionTypeName +" INSERT MATERIAL WITH IO STEP : "+io_step, req, result);
            } catch (Exception e) {
                e.printStackTrace(); Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sends the same material request as InsertEstimatedMaterial. On success it hands the IO to
     * the BTH of unitID instead of updating it.
     */
    public class InsertEstimatedMaterialForSalesAppproval extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog;
        String req = "", exeid ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Insert_IO_estimated_material");
            request.addProperty("str_material", params[0]);
            req = request.toString();

            try
            {
                result = Function.loadService(request, "Insert_IO_estimated_material");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.e("erserersedsfsdfrs", req +"***"+ result);
                if(customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
                // Like InsertEstimatedMaterial, the reply is trimmed before the comparison.
                if(result.toLowerCase().trim().equals("success")) {
                    new AssignToBTH().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID(), unitID, notesEdtTxt.getText().toString().trim());
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                new Function.Insertlog().execute( connectionTypeName +" INSERT MATERIAL WITH IO STEP : "+io_step, req, result);
            } catch (Exception e) {
                e.printStackTrace(); Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * str picks what happens after a successful check. Only "CALL" continues into the feasibility
     * update.
     */
    public class VerifyUsername_plus extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; String str ="";
        public VerifyUsername_plus(String value) {
            str = value;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Stays null if the call throws. The resulting NullPointerException in onPostExecute
            // falls to the catch, which shows the generic toast.
            String result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "CrossVerifyUsername");
            request.addProperty("USER_NAME", params[0]);
            try {
                result = Function.loadService_plus(request, "CrossVerifyUsername");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed before the try block, so it closes whatever the reply is.
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                // This reply is not trimmed, unlike in the material tasks. Any reply other than
                // "success", in any case, is reported as a taken username and clears the field.
                if (result.toLowerCase().equals("success"))
                {
                    if(str.equals("CALL")) {
                        UpdateMSOIOWithFeasibility();
                    }
                }
                else
                {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("Opssss!!!");
                    sd.setContentText("That username is taken. Try another.");
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            userNameEdtTxt.setText("");
                        }
                    });
                    sd.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace(); Function.showErrorToast(context, "Something went wrong.Please try after some time.");
            }
        }
    }

    /**
     * Expects exactly 18 params in the order of the properties below. Fewer values throw
     * ArrayIndexOutOfBoundsException on the worker thread. No progress dialog is shown.
     */
    public class InsertCustomerDetails extends AsyncTask<String, Void, String>
    {
        String requestStr = "";

        @Override
        protected String doInBackground(String... params)
        {
            String result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_CUSTOMER_MASTER");
            request.addProperty("cust_acct",    params[0]);
            request.addProperty("username",     params[1]);
            request.addProperty("plan_status",  params[2]);
            request.addProperty("customer_name",params[3]);
            request.addProperty("address",      params[4]);
            request.addProperty("city",         params[5]);
            request.addProperty("state",        params[6]);
            request.addProperty("zipcode",      params[7]);
            request.addProperty("leaf_id",      params[8]);
            request.addProperty("leaf_code",    params[9]);
            request.addProperty("dp_id",        params[10]);
            request.addProperty("subpopid",     params[11]);
            request.addProperty("entry_from",   params[12]);
            request.addProperty("email",        params[13]);
            request.addProperty("mobile",       params[14]);
            request.addProperty("ENTITY_CODE",  params[15]);
            request.addProperty("ZONE_NAME",    params[16]);
            request.addProperty("PLAN_NAME",    params[17]);

            requestStr  = request.toString();
            Log.e("dfgdfgdfgfdg", requestStr);
            try
            {
                result = Function.loadService(request, "INSERT_CUSTOMER_MASTER");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // The raw reply is shown whatever it says, success or not.
                Function.showErrorToast(context, result);
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR,"NEW EDGE IO CUSTOMER DETAILS WITH STEP ENG", requestStr, result);
            } catch (Exception e) {
                // Logs under a separate ERROR label so failures in the toast or log step can be
                // told apart.
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR,"NEW EDGE IO CUSTOMER DETAILS ERROR WITH STEP ENG", requestStr, result);
                Function.showErrorToast(context, result);
            }
        }
    }


    /**
     * Loads employees and vendors into emp_vndr_list as "EMP_NAME - TYPE" entries. For example,
     * EMP_NAME "A " and TYPE "VENDOR" become "A - VENDOR".
     */
    public class GetEmpDtl extends AsyncTask<String, Void, SoapObject>
    {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params)
        {
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Getemployeedetail");
            request.addProperty("UNITNAME",     "UNITNAME");

            try {
                result = Function.loadServiceObject(request, "Getemployeedetail");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            try
            {
                // The connectivity check runs after the call has already returned. When offline,
                // emp_vndr_list keeps its previous value.
                if(Function.isOnline(context))
                {
                    // The rows sit at property 1, then property 0, of the reply. A null reply or a
                    // different layout throws and ends in the generic toast.
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if(root.getPropertyCount() > 0)
                    {
                        root = (SoapObject)root.getProperty(0);
                        int rowCount = root.getPropertyCount();

                        // The list is replaced on every successful load, not appended to.
                        emp_vndr_list = new ArrayList<>();
                        for(int i=0; i<rowCount; i ++)
                        {
                            SoapObject soapObjRow = (SoapObject) root.getProperty(i);
                            emp_vndr_list.add(soapObjRow.getProperty("EMP_NAME").toString().trim()+" - "+soapObjRow.getProperty("TYPE").toString().trim());
                        }
                    }
                    else
                    {
                        Function.showErrorToast(context, "No employee or vendor found.");
                        // An empty reply sets the list to null, not to an empty list, so readers
                        // must check for null.
                        emp_vndr_list = null;
                    }
                }
                else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
                // Dismissed without the isShowing check on this path. The catch path checks first.
                customProgressDialog.dismiss();

            } catch (Exception e) {
                if(customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
                Function.showErrorToast(context, "Something went wrong.Please try after some time.");
            }
        }
    }

    /**
     * Assigns the IO to the network BTH. On success, redirect() runs only from the dialog's OK
     * button.
     */
    public class AssignToBTH extends AsyncTask<String, Void, String>
    {
        /**
         * Each of these tasks reads the application Globalclass itself rather than using the
         * activity's gc field.
         */
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext(); String assgnReq= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ASSIGN_IO_TO_NETWORK_BTH");
            request.addProperty("IO_ID",        params[0]);
            request.addProperty("UNIT_ID",      params[1]);
            request.addProperty("REMARKS",      params[2]);
            // The user comes from the application state, not from params. Callers pass only IO id,
            // unit id and remarks.
            request.addProperty("USER_NAME",    gc.getUserID());
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "ASSIGN_IO_TO_NETWORK_BTH");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                if(result.toLowerCase().equals("success"))
                {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(result);
                    // Not cancelable, so the OK button is the only way out, and redirect() always
                    // follows a success.
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            redirect();
                        }
                    });
                    sd.show();
                }
                else
                {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                new Function.Insertlog().execute("ASSIGN BTH WITH IO STEP : "+io_step, assgnReq, result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Same flow as AssignToBTH, but it calls the sales executive assignment service.
     */
    public class AssignToSalesExe extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext(); String assgnReq= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ASSIGN_IO_TO_SALESEXECUTIVE");
            request.addProperty("IO_ID",    params[0]);
            request.addProperty("UNIT_ID",  params[1]);
            request.addProperty("REMARKS",  params[2]);
            request.addProperty("USER_NAME", gc.getUserID());
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "ASSIGN_IO_TO_SALESEXECUTIVE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                if(result.toLowerCase().equals("success")) {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(result);
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            redirect();
                        }
                    });
                    sd.show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                new Function.Insertlog().execute("ASSIGN SALES EXE WITH IO STEP : "+io_step, assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sets only the helper for the current step. All the other executive ids are sent as "".
     */
    public class AllocateIO extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext(); String assgnReq= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";
            //IO_ID, CABLER_ID, SPLICER_ID, ENGINEER_ID, VENDOR_CABLER, VENDOR_SPLICER, CABLER_HELPER, SPLPICER_HELPER, UPDATED_BY, IO_STEP

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Allocate_IO_Executive");
            request.addProperty("IO_ID",            params[0]);
            request.addProperty("CABLER_ID",        "");
            request.addProperty("SPLICER_ID",       "");
            request.addProperty("ENGINEER_ID",      "");
            request.addProperty("VENDOR_CABLER",    "");
            request.addProperty("VENDOR_SPLICER",   "");
            // When io_step is neither "CABLER" nor "SPLICER", both helper properties are left out
            // of the request entirely.
            if(io_step.equals("CABLER"))
            {
                request.addProperty("CABLER_HELPER",    helperExeID);
                request.addProperty("SPLPICER_HELPER",  "");
            }
            else if(io_step.equals("SPLICER"))
            {
                request.addProperty("CABLER_HELPER",    "");
                request.addProperty("SPLPICER_HELPER",  helperExeID);
            }
            request.addProperty("UPDATED_BY",       gc.getUserID());
            // IO_STEP is always sent empty, whatever io_step holds.
            request.addProperty("IO_STEP",          "");
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "Allocate_IO_Executive");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                // Only logs the reply. The user gets no message for success or failure.
                new Function.Insertlog().execute("ALLOCATE HELPER IO WITH IO STEP : "+io_step, assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Validates an amount and picks the next step from the reply.
     */
    public class ValidateAppxAmout extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext();String assgnReq= "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Validate_IO_Amount");
            request.addProperty("AMOUNT",   params[0]);
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "Validate_IO_Amount");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                Log.e("fgdfgdgdsfg", result);
                    // An exact, case-sensitive "false" sends the IO to the sales approval flow.
                    // Any other reply, including "" from a failed call, continues as if the amount
                    // passed.
                    if(result.equals("false"))
                    {
                        createJsonStrForSales();
                    }
                    else if(gc.getLevel().equals("1"))
                    {
                        new GetNetworkTeamDetail().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID(), unitID);
                    }
                    else
                    {
                        createJsonStr("SUCCESS", gc.getLoginExeID());
                    }
            } catch (Exception e) {
                e.printStackTrace();Function.somethingWrongDialog(context);
            }
        }
    }
}
