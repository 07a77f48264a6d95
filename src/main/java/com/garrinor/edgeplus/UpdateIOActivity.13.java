package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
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
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

/**
 * Activity that sends installation-order updates through the "update_IO_dtl" SOAP call. Every task
 * below sends the same property names; they differ in where each value comes from and in which
 * IO_STEP and EXECUTIVE_ID they send.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Static, so it is shared by every instance of this activity. The engineer and cabler tasks
     * read the entry at finalcount.
     */
    public static ArrayList<HashMap<String, String>> material_list;
    /**
     * isLco6040 only changes the log label in UpdateNetworkGtplIO. Any value other than "N"
     * selects the 60/40 wording.
     */
    String connectionTypeName = "", io_step = "", MAINSCREEN = "", gtplStatuscode = "", gtplRes_ID = "", splicer_exeID = "", engID = "", isLco6040 = "N";
    IOModel ioData = null;
    int finalcount = 0;
    /**
     * Every task builds its dialogs from this field, so it must be set before any task is
     * executed.
     */
    Context context;

    /**
     * Sends the engineer-step update. It expects 16 params in the order of the properties below:
     * params[0] is UPDATED_BY and params[15] is LONGITUDE.
     */
    public class UpdateGtplIOWithEngineerStep extends AsyncTask<String, Void, String> {
        String req = "", message = "";

        CustomProgressDialog customProgressDialog;

        public UpdateGtplIOWithEngineerStep(String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // The spinner cannot be cancelled, so the user cannot act on the screen while the
            // request is in flight.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = "";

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
            request.addProperty("REMARKS", params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID", params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE", params[14]);
            request.addProperty("LONGITUDE", params[15]);
            // IO_STEP is "CLOSED" only when gtplStatuscode is exactly "CLOSED"; otherwise it is
            // sent empty.
            if (gtplStatuscode.equals("CLOSED"))
                request.addProperty("IO_STEP", "CLOSED");
            else
                request.addProperty("IO_STEP", "");
            // This task never assigns an executive.
            request.addProperty("EXECUTIVE_ID", "");

            // req is kept for Insertlog in onPostExecute. AsyncTask makes fields written in
            // doInBackground visible there.
            req = request.toString();
            Log.e("fdsfsdfdsfs", req);

            // If the call throws, res stays "". That fails the "successfully" check and shows an
            // error dialog with an empty title.
            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result or a null material_list throws inside this try and ends in the generic
            // error dialog instead of crashing.
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                // Success means the response contains "successfully" in any letter case. The text
                // is not otherwise parsed.
                if (result.toLowerCase().contains("successfully")) {
                    // When there are materials, passmaterialDetail takes over with the entry at
                    // finalcount. The success dialog and redirect happen only when the list is
                    // empty.
                    if (material_list.size() > 0) {

                        passmaterialDetail(message, material_list.get(finalcount));
                    } else {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(message);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }

                    // This runs in both branches above, right after the dialog is shown and before
                    // the user presses OK.
                    if (gtplRes_ID.equals("9") || gtplRes_ID.equals("24"))
                        insertCustDetails();

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                // Logged on both success and failure, with the raw request and response.
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sends the cabler or splicer update. It takes the same 16 params as the engineer task;
     * isFarward "FORWARD" makes it pick the next step.
     */
    public class UpdateGtplIOWithCablerStep extends AsyncTask<String, Void, String> {
        String req = "", message = "", isFarward = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateGtplIOWithCablerStep(String message, String isFarward) {
            this.message = message;
            this.isFarward = isFarward;
            // The cast requires the application object to be a Globalclass; otherwise the
            // constructor throws ClassCastException.
            globalclass = (Globalclass) getApplicationContext();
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
            String res = "";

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
            request.addProperty("REMARKS", params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID", params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE", params[14]);
            request.addProperty("LONGITUDE", params[15]);

            // Routing works as follows. From CABLER with technology type "1" or "2", the IO goes
            // to ENGINEER with engID. From CABLER with any other type, it goes to SPLICER with
            // splicer_exeID. From SPLICER, it goes to ENGINEER. Any other step, or not forwarding,
            // sends both fields blank. isFarward must not be null.
            if (isFarward.equals("FORWARD")) {
                if (io_step.equals("CABLER")) {

                    // ioData must be set before this task runs. The technology type is compared as
                    // a string.
                    if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2")) {
                        // Send To Engineer
                        request.addProperty("IO_STEP", "ENGINEER");
                        request.addProperty("EXECUTIVE_ID", engID);
                    } else {
                        // Send To Splicer
                        request.addProperty("IO_STEP", "SPLICER");
                        request.addProperty("EXECUTIVE_ID", splicer_exeID);

                    }

                } else if (io_step.equals("SPLICER")) {
                    request.addProperty("IO_STEP", "ENGINEER");
                    request.addProperty("EXECUTIVE_ID", engID);
                } else {
                    request.addProperty("IO_STEP", "");
                    request.addProperty("EXECUTIVE_ID", "");
                }

            } else {

                request.addProperty("IO_STEP", "");
                request.addProperty("EXECUTIVE_ID", "");
            }

            req = request.toString();
            Log.e("fdsfsdfdsfs", req);

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (result.toLowerCase().contains("successfully")) {

                    // THREAD_POOL_EXECUTOR runs AllocateIO in parallel instead of queuing it
                    // behind other tasks on the default serial executor. It starts before
                    // passmaterialDetail, so it is already running even if the next line throws.
                    new AllocateIO().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID());

                    // There is no size check here, so material_list needs an entry at finalcount.
                    // Otherwise the IndexOutOfBoundsException goes to the catch and shows the
                    // generic dialog.
                    passmaterialDetail(message, material_list.get(finalcount));

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Takes 14 params, shifted by one because UPDATED_BY comes from globalclass: params[0] is
     * IO_ID through params[12] TECHNOLOGY_TYPE, and params[13] is IO_STEP.
     */
    public class UpdateNetworkGtplIOWithNO extends AsyncTask<String, Void, String> {
        String req = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateNetworkGtplIOWithNO() {

            globalclass = (Globalclass) getApplicationContext();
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
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");

            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", params[2]);
            request.addProperty("LCO_NAME", params[3]);
            request.addProperty("FEASIBILITY_ID", params[4]);
            request.addProperty("IO_STATUS", params[5]);
            request.addProperty("INVENTORY_NO", params[6]);
            request.addProperty("REASON_ID", params[7]);
            request.addProperty("REMARKS", params[8]);
            request.addProperty("USER_NAME", params[9]);
            request.addProperty("DP_ID", params[10]);
            request.addProperty("TECHNICAL_TYPE", params[11]);
            request.addProperty("TECHNOLOGY_TYPE", params[12]);
            // No location is sent for this update.
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");

            request.addProperty("IO_STEP", params[13]);
            // The executive is always the logged-in one, not a param.
            request.addProperty("EXECUTIVE_ID", globalclass.getLoginExeID());

            req = request.toString();

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (result.toLowerCase().contains("successfully")) {
                    // "SO_SUMMARY" returns to InstallationOrderForSOActivity and passes the
                    // incoming "title" through. Any other MAINSCREEN goes through redirect(). Both
                    // branches show the server's response text.
                    if (MAINSCREEN.equals("SO_SUMMARY")) {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent i = new Intent(context, InstallationOrderForSOActivity.class);
                                i.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(i);
                                // Finishing after startActivity keeps Back from returning to this
                                // screen.
                                finish();
                            }
                        });
                        sw.show();
                    } else {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Takes 10 params: 0 IO_ID, 1 CONNECTION_TYPE, 2 LCO_ID, 3 LCO_NAME, 4 IO_STATUS, 5 REMARKS, 6
     * DP_ID, 7 TECHNOLOGY_TYPE, 8 IO_STEP, 9 EXECUTIVE_ID. All other fields are sent blank.
     */
    public class UpdateNetworkGtplIO extends AsyncTask<String, Void, String> {
        String req = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateNetworkGtplIO() {

            globalclass = (Globalclass) getApplicationContext();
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
            String res = "";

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
            request.addProperty("REMARKS", params[5]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID", params[6]);
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE", params[7]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");

            request.addProperty("IO_STEP", params[8]);
            request.addProperty("EXECUTIVE_ID", params[9]);
            req = request.toString();

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (result.toLowerCase().contains("successfully")) {
                    if (MAINSCREEN.equals("SO_SUMMARY")) {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent i = new Intent(context, InstallationOrderForSOActivity.class);
                                i.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(i);
                                finish();
                            }
                        });
                        sw.show();
                    } else {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                // Only the log label changes here; the request and the dialogs are the same for
                // both values.
                if (isLco6040.equals("N"))
                    new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);
                else
                    new Function.Insertlog().execute(connectionTypeName + " UPDATE 60/40 CASE WITH IO STEP : " + io_step, req, result);


            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Takes 6 params: 0 IO_ID, 1 CONNECTION_TYPE, 2 IO_STATUS, 3 REMARKS, 4 TECHNOLOGY_TYPE, 5
     * EXECUTIVE_ID. DP_ID comes from ioData, so ioData must be set.
     */
    public class UpdateGtplIOWithNetworkTeam extends AsyncTask<String, Void, String> {
        String req = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateGtplIOWithNetworkTeam() {

            globalclass = (Globalclass) getApplicationContext();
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
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", "");
            request.addProperty("LCO_NAME", "");
            request.addProperty("FEASIBILITY_ID", "");
            request.addProperty("IO_STATUS", params[2]);
            request.addProperty("INVENTORY_NO", "");
            request.addProperty("REASON_ID", "");
            request.addProperty("REMARKS", params[3]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID", ioData.getDP_ID());
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE", params[4]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");

            // IO_STEP is added only from the FEASIBILITY step. For any other step the property is
            // left out of the request entirely, not sent blank.
            if (io_step.equals("FEASIBILITY")) {
                request.addProperty("IO_STEP", "NETWORK");
            }
            request.addProperty("EXECUTIVE_ID", params[5]);

            req = request.toString();

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                // On success this task always shows the dialog and then redirects; it has no
                // SO_SUMMARY branch.
                if (result.toLowerCase().contains("successfully")) {

                    {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
}
