/*
 * Moves an installation order, passed in as an IOModel extra, to another executive, or closes it
 * when the CANCELED parent type is chosen. The order's step decides whether a parent-type list
 * loads first. Each spinner choice then loads the next list over SOAP, and the chosen IDs sit in
 * String fields that the click handler reads. A confirmed click starts a chain of AsyncTasks that
 * finds a target executive and then posts Transfer_IO_dtl or update_IO_dtl. The cancel path
 * instead fetches the order as JSON through Volley, posts it back closed, then updates the SOAP
 * record and adds a note.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * One instance listens to all three spinners and to both clickable views, so onItemSelected and
 * onClick switch on the view ID to tell the sources apart.
 */
public class IOTransferActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Context context;
    Globalclass gc;
    ImageView backArrow;
    AppCompatSpinner ioParentTransferTypeSpn, ioTransferTypeSpn, ioTransferReasonSpn;
    AppCompatEditText exUsername, transferDescEdttxt;
    TextView trans_ioNo, ioCustName, transCustIoMobileNo, transCustIoEmail, transCustIoBranch, transCustIoUnit,
            transCustIoAddress, iocustAcctNo, ioTransferText, transAssignedToText, transCustAltIoMobileNo;
    /**
     * Selection state shared by the spinner callbacks, the click validation and the AsyncTask
     * chains. Each ID starts empty, and an empty value means no choice yet; the Select placeholder
     * rows carry an empty ID, so picking one clears the field. io_step and screen are copied from
     * the order, while lastExeID and lastIOStep are filled by GetLastIOExe just before it starts
     * TransferIO.
     */
    String parentTransferTyeID = "", transferTypeID = "", transferReasonID = "", screen = "", networkTeamExeID = "", io_step = "", lastExeID = "", lastIOStep = "";
    /**
     * Order handed over by the launching Intent. Every request reads its IDs from here, so it has
     * to be set before any button press leads to a service call.
     */
    IOModel ioData = null;
    RelativeLayout parentTransferLayout;
    LinearLayout transferTypeLayout;
    /**
     * Customer record and its nested order object as returned by getIODetails.
     * UpdateMSOIOWithFeasibilityNO edits both in place and posts rootObject back, and addNotes
     * reads installationOrderId from it, so those calls depend on getIODetails having succeeded
     * first.
     */
    JSONObject rootObject = null, ORDER = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_io_transfer);
        // Slides this screen up from the bottom while the previous screen stays still.
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        context = this;
        // The application object is cast to Globalclass; gc supplies the token put in the
        // Authorization header of every Volley request here.
        gc = (Globalclass) getApplicationContext();
        // init has to run before setOncreate, because setData writes into the views that init
        // looks up.
        init();
        setOncreate();
    }

    public void init() {
        backArrow = (ImageView) findViewById(R.id.backArrow);
        trans_ioNo = (TextView) findViewById(R.id.trans_ioNo);
        ioCustName = (TextView) findViewById(R.id.ioCustName);
        iocustAcctNo = (TextView) findViewById(R.id.iocustAcctNo);
        transCustIoMobileNo = (TextView) findViewById(R.id.transCustIoMobileNo);
        transCustIoEmail = (TextView) findViewById(R.id.transCustIoEmail);
        transCustIoBranch = (TextView) findViewById(R.id.transCustIoBranch);
        transCustIoUnit = (TextView) findViewById(R.id.transCustIoUnit);
        transCustIoAddress = (TextView) findViewById(R.id.transCustIoAddress);
        ioTransferText = (TextView) findViewById(R.id.ioTransferText);
        ioParentTransferTypeSpn = (AppCompatSpinner) findViewById(R.id.ioParentTransferTypeSpn);
        ioTransferTypeSpn = (AppCompatSpinner) findViewById(R.id.ioTransferTypeSpn);
        ioTransferReasonSpn = (AppCompatSpinner) findViewById(R.id.ioTransferReasonSpn);
        exUsername = (AppCompatEditText) findViewById(R.id.exUsername);
        transferDescEdttxt = (AppCompatEditText) findViewById(R.id.transferDescEdttxt);
        parentTransferLayout = (RelativeLayout) findViewById(R.id.parentTransferLayout);
        transferTypeLayout = (LinearLayout) findViewById(R.id.transferTypeLayout);
        transAssignedToText = (TextView) findViewById(R.id.transAssignedToText);
        transCustAltIoMobileNo = (TextView) findViewById(R.id.transCustAltIoMobileNo);
        backArrow.setOnClickListener(this);
        ioTransferText.setOnClickListener(this);
        // All three spinners share onItemSelected, which chains the dependent loads: a parent type
        // loads transfer types, and a transfer type loads reasons.
        ioTransferTypeSpn.setOnItemSelectedListener(this);
        ioTransferReasonSpn.setOnItemSelectedListener(this);
        ioParentTransferTypeSpn.setOnItemSelectedListener(this);
        // Upper-cases the description as it is typed. The text is sent as REMARKS in the SOAP
        // updates and starts the note on the cancel path, so those values arrive upper-cased.
        transferDescEdttxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    /**
     * If the ioData extra is missing or null, nothing is displayed and no list is fetched, so
     * every selection ID stays empty.
     */
    public void setOncreate() {
        if (getIntent().hasExtra("ioData")) {
            ioData = (IOModel) getIntent().getSerializableExtra("ioData");
            if (ioData != null) {
                setData();
            }
        }
    }

    /**
     * Fills the header views from the order, then starts the first list load that the rest of the
     * screen depends on.
     */
    public void setData() {
        ioCustName.setText(ioData.getNAME());
        iocustAcctNo.setText(ioData.getCUSTOMER_ACCT());
        transCustIoMobileNo.setText(ioData.getCONTACT_NO());
        transCustIoEmail.setText(ioData.getEMAIL());
        transCustIoAddress.setText(ioData.getCUSTOMER_ADDRESS());
        trans_ioNo.setText("IO # " + ioData.getMSO_IO());
        transCustIoBranch.setText(ioData.getBRANCH_NAME());
        transCustIoUnit.setText(ioData.getUNIT_NAME());
        transAssignedToText.setText(ioData.getEXECUTIVE_NAME());
        transCustAltIoMobileNo.setText(ioData.getALT_MOBILE_NO());
        screen = ioData.getSCREEN();
        io_step = ioData.getIO_STEP();
        // Orders on one of these four steps show the parent-type spinner and fetch its list. Any
        // other step hides that spinner and fetches transfer types directly, with an empty
        // PARENT_TYPE_ID.
        if (io_step.equals("RENEWAL_TRANSFER") || io_step.equals("SALES_TRANSFER") || io_step.equals("UG_TRANSFER") || io_step.equals("IBD_TRANSFER")) {
            parentTransferLayout.setVisibility(View.VISIBLE);
            // executeOnExecutor with the thread pool lets this task run alongside other tasks
            // instead of queuing behind them on AsyncTask's default serial executor.
            new GetParentTransferType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{io_step});
        } else {
            parentTransferLayout.setVisibility(View.GONE);
            new GetTransferType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{io_step, ""});
        }
    }

    /**
     * Handles the back arrow and the transfer button. The button runs the form checks and, when
     * they pass, picks between the flow for orders already on a transfer step and the flow for new
     * transfers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backArrow:
                onBackPressed();
                break;
            // Checks run in a fixed order and stop at the first failure, showing its toast. The
            // type and reason checks are skipped when the parent type is "4", the locally added
            // CANCELED row, which hides the type spinner; that choice requires a description
            // instead. Example: with the parent layout visible, parent "4" and an empty
            // description, the result is "Please Enter Description"; with a description, the
            // confirm dialog opens.
            case R.id.ioTransferText:
                Function.closeKeyboard(context, ioTransferText);
                // When the parent layout is hidden, parentTransferTyeID stays empty, so this check
                // passes. Because an empty ID is not "4", the type and reason checks below then
                // apply.
                if (parentTransferTyeID.isEmpty() && parentTransferLayout.getVisibility() == View.VISIBLE) {
                    Function.showErrorToast(context, "Please Select Parent Transfer Type.");
                } else if (transferTypeID.isEmpty() && !parentTransferTyeID.equals("4")) {
                    Function.showErrorToast(context, "Please Select Transfer Type.");
                } else if (transferReasonID.isEmpty() && !parentTransferTyeID.equals("4")) {
                    Function.showErrorToast(context, "Please Select Transfer Reason.");
                } else if (exUsername.getVisibility() == View.VISIBLE && exUsername.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please Enter Username");
                } else if (parentTransferTyeID.equals("4") && transferDescEdttxt.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Enter Description");
                } else if (parentTransferLayout.getVisibility() == View.VISIBLE) {
                    SweetAlertDialog alertDialognew = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialognew.setTitleText("Are you sure?");
                    alertDialognew.setCancelable(false);
                    alertDialognew.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            checkValidationForTransfered();
                        }
                    });
                    alertDialognew.setCancelButton("NO", null);
                    alertDialognew.show();
                } else {
                    checkValidationForNew();
                }
                break;
        }
    }

    /**
     * Asks for confirmation, then starts the flow for the selected transfer type. Type "1"
     * verifies the username before looking up the executive. Type "3" looks up the network team
     * leader and updates the order through UpdateGtplIO. Types "2", "4" and "5" look up an
     * executive with EXE_TYPE SALES_TR, UG_TR and IBD_TR. Every type except "3" ends in
     * transferValidation. Any other ID shows no dialog and starts nothing.
     */
    public void checkValidationForNew() {
        if (transferTypeID.equals("1")) {
            SweetAlertDialog alertDialognew = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialognew.setTitleText("Do you want to transfer this installation order?");
            alertDialognew.setCancelable(false);
            alertDialognew.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // The trimmed username goes to VerifyUser, and GetExe with RENEWAL_TR starts
                    // only when that check reports success.
                    new VerifyUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exUsername.getText().toString().trim()});
                }
            });
            alertDialognew.setCancelButton("NO", null);
            alertDialognew.show();
        } else if (transferTypeID.equals("2")) {
            SweetAlertDialog alertDialognew = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialognew.setTitleText("Do you want to transfer this installation order?");
            alertDialognew.setCancelable(false);
            alertDialognew.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    new GetExe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(), ioData.getUNIT_ID(), "SALES_TR"});
                }
            });
            alertDialognew.setCancelButton("NO", null);
            alertDialognew.show();
        } else if (transferTypeID.equals("3")) {
            SweetAlertDialog alertDialognew = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialognew.setTitleText("Do you want to transfer this installation order?");
            alertDialognew.setCancelable(false);
            alertDialognew.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // Type "3" does not pass through transferValidation; GetNetworkTeamDetail ends
                    // with update_IO_dtl on the NETWORK step instead.
                    new GetNetworkTeamDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(), ioData.getUNIT_ID()});
                }
            });
            alertDialognew.setCancelButton("NO", null);
            alertDialognew.show();
        } else if (transferTypeID.equals("4")) {
            SweetAlertDialog alertDialognew = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialognew.setTitleText("Do you want to transfer this installation order?");
            alertDialognew.setCancelable(false);
            alertDialognew.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    new GetExe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(), ioData.getUNIT_ID(), "UG_TR"});
                }
            });
            alertDialognew.setCancelButton("NO", null);
            alertDialognew.show();
        } else if (transferTypeID.equals("5")) {
            SweetAlertDialog alertDialognew = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialognew.setTitleText("Do you want to transfer this installation order?");
            alertDialognew.setCancelable(false);
            alertDialognew.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    new GetExe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(), ioData.getUNIT_ID(), "IBD_TR"});
                }
            });
            alertDialognew.setCancelButton("NO", null);
            alertDialognew.show();
        }
    }

    /**
     * Runs after the "Are you sure?" confirmation for orders on a transfer step. Parent "1" sends
     * the order back to the executive and step that Get_IO_LAST_EXECUTIVE returns. Parent "2"
     * hands it to the sales manager on step SALES_BTH. Parent "3" reuses the new-transfer flow,
     * which asks for confirmation a second time. Parent "4" starts the cancel chain: getIODetails,
     * then UpdateMSOIOWithFeasibilityNO, then the SOAP update and the note.
     */
    public void checkValidationForTransfered() {
        if (parentTransferTyeID.equals("1")) {
            new GetLastIOExe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID()});
        } else if (parentTransferTyeID.equals("2")) {
            new GetSalesMN().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(), ioData.getIO_STEP()});
        } else if (parentTransferTyeID.equals("3")) {
            checkValidationForNew();
        } else if (parentTransferTyeID.equals("4")) {
            getIODetails();
        }
    }

    /**
     * Every spinner row is a HashMap built by the list tasks, so the selected item is read as a
     * map and its ID key is taken: TRANS_ID for the two type spinners and RES_ID for the reason
     * spinner. A new choice reloads or empties the spinners below it, so they follow their
     * parent's current value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<?, ?> map = (HashMap<?, ?>) parent.getSelectedItem();
        switch (parent.getId()) {
            case R.id.ioTransferTypeSpn:
                transferTypeID = (String) map.get("TRANS_ID");
                // Type "1" needs a username to verify, so the field appears and the button text
                // says so. Other types hide and clear the field, which also turns off its
                // visibility check in onClick.
                if (transferTypeID.equals("1")) {
                    exUsername.setVisibility(View.VISIBLE);
                    ioTransferText.setText("VERIFY USERNAME & TRANSFER");
                } else {
                    exUsername.setVisibility(View.GONE);
                    exUsername.setText("");
                    ioTransferText.setText("TRANSFER");
                }
                // The placeholder row has an empty ID. Picking it clears the reason choice and
                // empties the reason spinner instead of querying reasons with an empty type.
                if (!transferTypeID.isEmpty()) {
                    new GetTransferReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{transferTypeID, io_step});
                } else {
                    transferReasonID = "";
                    ioTransferReasonSpn.setAdapter(null);
                }
                break;
            case R.id.ioParentTransferTypeSpn:
                parentTransferTyeID = (String) map.get("TRANS_ID");
                // Parent "4" is the CANCELED row added by GetParentTransferType. It needs no type
                // or reason, so both IDs are cleared, their spinners are emptied, and the button
                // becomes SUBMIT.
                if (parentTransferTyeID.equals("4")) {
                    transferTypeLayout.setVisibility(View.GONE);
                    transferTypeID = "";
                    transferReasonID = "";
                    ioTransferTypeSpn.setAdapter(null);
                    ioTransferReasonSpn.setAdapter(null);
                    ioTransferText.setText("SUBMIT");
                } else {
                    ioTransferText.setText("TRANSFER");
                    transferTypeLayout.setVisibility(View.VISIBLE);
                    if (!parentTransferTyeID.isEmpty()) {
                        new GetTransferType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{io_step, parentTransferTyeID});
                    } else if (parentTransferLayout.getVisibility() == View.VISIBLE) {
                        transferTypeID = "";
                        transferReasonID = "";
                        ioTransferTypeSpn.setAdapter(null);
                        ioTransferReasonSpn.setAdapter(null);
                    }
                }
                break;
            case R.id.ioTransferReasonSpn:
                transferReasonID = (String) map.get("RES_ID");
                break;
        }
    }

    /**
     * Called with the executive ID found by GetExe. It sends Transfer_IO_dtl with the step that
     * matches the type: "1" uses RENEWAL_TRANSFER plus the username and RENEW_DONE "N"; "2" uses
     * SALES_TRANSFER; "4" uses UG_TRANSFER; "5" uses IBD_TRANSFER. Array positions map to
     * TransferIO properties as 0 IO_ID, 1 REMARKS, 2 IO_STEP, 3 EXECUTIVE_ID, 4 RENEW_USERID, 5
     * RENEW_DONE, 6 TRANSFER_REASON. Type "3" has no branch because it is not routed through
     * GetExe.
     */
    public void transferValidation(String id) {
        if (transferTypeID.equals("1")) {
            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                    transferDescEdttxt.getText().toString().trim(), "RENEWAL_TRANSFER", id,
                    exUsername.getText().toString().trim(), "N", transferReasonID});
        } else if (transferTypeID.equals("2")) {
            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                    transferDescEdttxt.getText().toString().trim(), "SALES_TRANSFER", id, "", "", transferReasonID});
        } else if (transferTypeID.equals("4")) {
            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                    transferDescEdttxt.getText().toString().trim(), "UG_TRANSFER", id, "", "", transferReasonID});
        } else if (transferTypeID.equals("5")) {
            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                    transferDescEdttxt.getText().toString().trim(), "IBD_TRANSFER", id, "", "", transferReasonID});
        }
    }

    /**
     * Loads the parent transfer types for the step in strings[0] and fills the parent spinner. The
     * other list and lookup tasks share this shape: a progress dialog in onPreExecute, the SOAP
     * call on the background thread, and parsing in onPostExecute on the UI thread.
     */
    public class GetParentTransferType extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // The non-cancelable dialog keeps the user from changing selections while the call is
            // in flight.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_PARENT_TYPE");
            request.addProperty("IO_STEP", strings[0]);
            try {
                // A failing call is logged and result stays null. The getProperty call in
                // onPostExecute then throws, and the catch there shows the generic error dialog.
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_PARENT_TYPE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so an exception in the parsing cannot leave
            // it on screen.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked after the call returns, so an offline device gets the
                // no-internet dialog whatever the call produced.
                if (Function.isOnline(context)) {
                    // Rows sit under the result's second property: result[1][0] has one child per
                    // row, and each row holds TRANS_TYPE and TRANS_ID. An empty result[1] means no
                    // rows came back.
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        List<HashMap<String, String>> tableList = new ArrayList<>();
                        int counts = table.getPropertyCount();
                        // The Select row comes first with an empty ID, so the spinner starts on a
                        // choice that onItemSelected treats as nothing selected.
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("TRANS_TYPE", "Select");
                        map1.put("TRANS_ID", "");
                        tableList.add(map1);
                        // CANCELED with ID "4" is added locally, after Select and before the
                        // server rows, and only for SALES_TRANSFER orders. onClick and
                        // onItemSelected drive the cancel path from that ID.
                        if (io_step.equals("SALES_TRANSFER")) {
                            HashMap<String, String> map2 = new HashMap<>();
                            map2.put("TRANS_TYPE", "CANCELED");
                            map2.put("TRANS_ID", "4");
                            tableList.add(map2);
                        }
                        for (int i = 0; i < counts; i++) {
                            SoapObject soapObject1 = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("TRANS_TYPE", soapObject1.getProperty("TRANS_TYPE").toString().trim());
                            map.put("TRANS_ID", soapObject1.getProperty("TRANS_ID").toString().trim());
                            tableList.add(map);
                        }
                        // SimpleAdapter shows only TRANS_TYPE in spnText, but each whole map stays
                        // the spinner item. That is how onItemSelected reads TRANS_ID back.
                        SimpleAdapter adapter = new SimpleAdapter(context, tableList, R.layout.spinner_item,
                                new String[]{"TRANS_TYPE"}, new int[]{R.id.spnText});
                        ioParentTransferTypeSpn.setAdapter(adapter);
                    } else {
                        Function.showErrorToast(context, "No Parent Transfer Type Found.");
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
     * Fetches transfer types for strings[0], the IO step, and strings[1], the parent type ID, from
     * Get_IO_TRANSFER_TYPE. strings[1] is empty when the order has no parent spinner. The type
     * spinner gets a Select row followed by one row per result, parsed the same way as the parent
     * list.
     */
    public class GetTransferType extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_TYPE");
            request.addProperty("IO_STEP", strings[0]);
            request.addProperty("PARENT_TYPE_ID", strings[1]);
            try {
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_TYPE");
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
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        List<HashMap<String, String>> tableList = new ArrayList<>();
                        int counts = table.getPropertyCount();
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("TRANS_TYPE", "Select");
                        map1.put("TRANS_ID", "");
                        tableList.add(map1);
                        for (int i = 0; i < counts; i++) {
                            SoapObject soapObject1 = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("TRANS_TYPE", soapObject1.getProperty("TRANS_TYPE").toString().trim());
                            map.put("TRANS_ID", soapObject1.getProperty("TRANS_ID").toString().trim());
                            tableList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, tableList, R.layout.spinner_item,
                                new String[]{"TRANS_TYPE"}, new int[]{R.id.spnText});
                        ioTransferTypeSpn.setAdapter(adapter);
                    } else {
                        // No new adapter is set in this case, so the type spinner keeps the list
                        // it had before.
                        Function.showErrorToast(context, "No Transfer Type Found.");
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
     * Fetches reasons for the type ID in strings[0] and the step in strings[1]. Rows use
     * REASON_DESC as the label and RES_ID as the value that onItemSelected stores in
     * transferReasonID.
     */
    public class GetTransferReason extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_REASON");
            request.addProperty("trans_type", strings[0]);
            request.addProperty("IO_STEP", strings[1]);
            try {
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_REASON");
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
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        List<HashMap<String, String>> tableList = new ArrayList<>();
                        int counts = table.getPropertyCount();
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("REASON_DESC", "Select");
                        map1.put("RES_ID", "");
                        tableList.add(map1);
                        for (int i = 0; i < counts; i++) {
                            SoapObject soapObject1 = (SoapObject) table.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("REASON_DESC", soapObject1.getProperty("REASON_DESC").toString().trim());
                            map.put("RES_ID", soapObject1.getProperty("RES_ID").toString().trim());
                            tableList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, tableList, R.layout.spinner_item,
                                new String[]{"REASON_DESC"}, new int[]{R.id.spnText});
                        ioTransferReasonSpn.setAdapter(adapter);
                    } else {
                        Function.showErrorToast(context, "No Transfer Reason Found.");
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
     * Sends the entered username to the VerifyUser service, which replies with a plain message. A
     * reply containing "success" in any letter case counts as valid and starts the renewal
     * executive lookup; any other reply is shown as the error title. If the call throws, the reply
     * stays empty and the error branch runs.
     */
    public class VerifyUser extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "VerifyUser");
            request.addProperty("UserID", strings[0]);
            try {
                result = Function.loadService(request, "VerifyUser");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (message.toLowerCase().contains("success")) {
                    new GetExe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                            ioData.getUNIT_ID(), "RENEWAL_TR"});
                } else {
                    SweetAlertDialog alertDialogError = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alertDialogError.setTitleText(message).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Asks Get_IO_ALLOCATE_EXECUTIVE for the executive who should receive the order, given IO_ID,
     * UNIT_ID and an EXE_TYPE such as SALES_TR. Only the first row's EXECUTIVE_ID is used. An
     * empty ID stops the flow with a toast instead of calling transferValidation.
     */
    public class GetExe extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_ALLOCATE_EXECUTIVE");
            request.addProperty("IO_ID", strings[0]);
            request.addProperty("UNIT_ID", strings[1]);
            request.addProperty("EXE_TYPE", strings[2]);
            try {
                result = Function.loadServiceObject(request, "Get_IO_ALLOCATE_EXECUTIVE");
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
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        SoapObject table2 = (SoapObject) table.getProperty(0);
                        String exeID = Function.addDataFromSoap(table2, "EXECUTIVE_ID", "");
                        if (!exeID.isEmpty()) {
                            transferValidation(exeID);
                        } else {
                            Function.showErrorToast(context, "Transfer Executive Not Found.");
                        }
                    } else {
                        Function.showErrorToast(context, "No Data Found.");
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
     * Posts Transfer_IO_dtl with the seven values described at transferValidation, plus empty
     * CONNECTION_TYPE and IO_STATUS and the logged-in user as UPDATED_BY. It is started by
     * transferValidation, GetSalesMN and GetLastIOExe, which differ in the step, executive and
     * username fields they pass.
     */
    public class TransferIO extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();
        String req = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Transfer_IO_dtl");
            request.addProperty("IO_ID", strings[0]);
            request.addProperty("CONNECTION_TYPE", "");
            request.addProperty("IO_STATUS", "");
            request.addProperty("REMARKS", strings[1]);
            request.addProperty("IO_STEP", strings[2]);
            request.addProperty("EXECUTIVE_ID", strings[3]);
            request.addProperty("RENEW_USERID", strings[4]);
            request.addProperty("RENEW_DONE", strings[5]);
            request.addProperty("TRANSFER_REASON", strings[6]);
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            // The request text is kept before the call, so onPostExecute can log it next to the
            // reply whatever the outcome.
            req = request.toString();
            try {
                result = Function.loadService(request, "Transfer_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Success is judged from the reply text alone: it must contain "successfully" in
                // any letter case.
                if (message.toLowerCase().contains("successfully")) {
                    SweetAlertDialog alertDialogSuccess = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialogSuccess.setContentText(message);
                    alertDialogSuccess.setCancelable(false);
                    alertDialogSuccess.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Only orders opened from the ASSIGNED_IO screen go on to
                            // AssignedIOActivity after success. From any other screen the dialog
                            // closes and this activity stays open.
                            if (screen.equals("ASSIGNED_IO")) {
                                redirect();
                            }
                        }
                    });
                    alertDialogSuccess.show();
                } else {
                    SweetAlertDialog alertDialogError = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alertDialogError.setTitleText(message).show();
                }
                // The log entry is written for both outcomes and is labelled with the order's own
                // IO step, not the step that was sent.
                new Function.Insertlog().execute(new String[]{"TRANSFER IO WITH IO STEP : "+ioData.getIO_STEP(), req, message});
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Used for parent type "2". It finds the sales manager for the order and its step through
     * GET_IO_SALES_MANAGER, then transfers the order to that executive on step SALES_BTH with the
     * chosen reason and the description.
     */
    public class GetSalesMN extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GET_IO_SALES_MANAGER");
            request.addProperty("IO_ID", strings[0]);
            request.addProperty("IO_STEP", strings[1]);
            try {
                result = Function.loadServiceObject(request, "GET_IO_SALES_MANAGER");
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
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        SoapObject table2 = (SoapObject) table.getProperty(0);
                        String exeID = Function.addDataFromSoap(table2, "EXECUTIVE_ID", "");
                        if (!exeID.isEmpty()) {
                            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                                    transferDescEdttxt.getText().toString().trim(), "SALES_BTH", exeID, "", "", transferReasonID});
                        } else {
                            Function.showErrorToast(context, "No Sales Executive Found.");
                        }

                    } else {
                        Function.showErrorToast(context, "No Sales Executive Found.");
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
     * Used for transfer type "3". It finds the network team leader for the order's IO and unit.
     * When an EXECUTIVE_ID comes back, it updates the order through UpdateGtplIO with IO_ID, a
     * CONNECTION_TYPE of "2", the order's current status, the description as REMARKS, its DP_ID
     * and the leader's ID.
     */
    public class GetNetworkTeamDetail extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_NETWORK_TL");
            request.addProperty("IO_ID", strings[0]);
            request.addProperty("UNIT_ID", strings[1]);
            try {
                result = Function.loadServiceObject(request, "Get_IO_NETWORK_TL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        SoapObject table2 = (SoapObject) table.getProperty(0);
                        // The ID is read with getProperty directly, so a row without EXECUTIVE_ID
                        // throws into the catch below. An empty ID ends the flow without a
                        // message.
                        networkTeamExeID = table2.getProperty("EXECUTIVE_ID").toString().trim();
                        if (!networkTeamExeID.isEmpty()) {
                            new UpdateGtplIO().executeOnExecutor(THREAD_POOL_EXECUTOR,
                                    new String[]{ioData.getIO_ID(), "2", ioData.getIO_STATUS(),
                                            transferDescEdttxt.getText().toString().trim(), ioData.getDP_ID(),
                                            networkTeamExeID});
                        }
                    } else {
                        Function.errorDialog(context, "No network executive found.");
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
     * Calls update_IO_dtl to move the order to step NETWORK under the given executive, keeping its
     * status and DP_ID and sending the untouched fields empty. Success is judged by "successfully"
     * in the reply. Confirming the success dialog returns to AssignedIOActivity whatever screen
     * opened this one.
     */
    public class UpdateGtplIO extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();
        String req = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", strings[0]);
            request.addProperty("CONNECTION_TYPE", strings[1]);
            request.addProperty("LCO_ID", "");
            request.addProperty("LCO_NAME", "");
            request.addProperty("FEASIBILITY_ID", "");
            request.addProperty("IO_STATUS", strings[2]);
            request.addProperty("INVENTORY_NO", "");
            request.addProperty("REASON_ID", "");
            request.addProperty("REMARKS", strings[3]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID", strings[4]);
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE", "");
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");
            request.addProperty("IO_STEP", "NETWORK");
            request.addProperty("EXECUTIVE_ID", strings[5]);
            req = request.toString();
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (message.toLowerCase().contains("successfully")) {
                    SweetAlertDialog alertDialogSuccess = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialogSuccess.setContentText(message);
                    alertDialogSuccess.setCancelable(false);
                    alertDialogSuccess.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            redirect();
                        }
                    });
                    alertDialogSuccess.show();
                } else {
                    SweetAlertDialog alertDialogError = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alertDialogError.setTitleText(message).show();
                }
                // Logged for both outcomes with the request text captured in doInBackground.
                new Function.Insertlog().execute(new String[]{"TRANSFER UPDATE GTPL IO WITH IO STEP : "+io_step, req, message});
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Opens AssignedIOActivity, passing on the title extra this screen received, and finishes this
     * activity so Back does not return to the completed transfer.
     */
    public void redirect() {
        Intent i = new Intent(context, AssignedIOActivity.class);
        i.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(i);
        finish();
    }

    /**
     * Required by OnItemSelectedListener. Losing the selection leaves the stored IDs as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * First step of the cancel path. It POSTs the order's MSO_IO as installationId to
     * Constant.getCustDetails with the session token. On status "success" it stores data and
     * data.order in rootObject and ORDER, then continues with UpdateMSOIOWithFeasibilityNO; any
     * other status shows the server message. A missing key throws JSONException, which closes the
     * dialog and shows the exception message.
     */
    public void getIODetails() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("installationId", ioData.getMSO_IO());
                MetaRequest metaRequest = new MetaRequest(Request.Method.POST, Constant.getCustDetails, new JSONObject(stringHashMap), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                rootObject = response.getJSONObject("data");
                                ORDER = rootObject.getJSONObject("order");
                                if (rootObject != null && ORDER != null) {
                                    UpdateMSOIOWithFeasibilityNO();
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                            dialog.cancel();
                        } catch (JSONException e) {
                            dialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage(error.getMessage());
                        alertDialogBuilder.setPositiveButton("OK", null);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a
                // backoff multiplier. Here 900000 ms gives 15 minutes for the first attempt, with
                // one retry allowed.
                metaRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(metaRequest);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Function.somethingWrongDialog(context);
        }
    }

    /**
     * Turns the fetched customer record into a closed order and POSTs the whole object to
     * Constant.updateOrder. The order gets status Closed, the reason shown below, a
     * reasonOtherText built from the description and feasibility "N". The record also gets
     * passwordChange "Y", with fetchedPassword and fetchedUserName copied from its own
     * customerContactNo and userName. Because rootObject and ORDER are edited in place, a second
     * run starts from the already edited objects.
     */
    public void UpdateMSOIOWithFeasibilityNO() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                rootObject.put("feasibility", "N");
                JSONObject orderStatus = new JSONObject();//moduleStatusVO
                orderStatus.put("id", "25");
                orderStatus.put("name", "Closed");
                orderStatus.put("alias", "CLOSED");
                ORDER.put("moduleStatusVO", orderStatus);
                JSONObject reason = new JSONObject();
                reason.put("id", "121");
                reason.put("name", "Not do able-Refund");
                ORDER.put("reason", reason);
                // Example: a description typed as "no cable" is stored upper-cased by the input
                // filter, which gives the note "NO CABLE IO Updated From EDGE".
                String note = transferDescEdttxt.getText().toString().trim() + " IO Updated From EDGE";
                ORDER.put("reasonOtherText", note.trim());
                rootObject.put("order", ORDER);
                rootObject.put("passwordChange", "Y");
                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));
                MetaRequest metaRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                String message = response.getString("message");
                                String lowerMsg = message.toLowerCase().trim();
                                // The server must report status "success" and a message containing
                                // "successfully". Only then are the SOAP record closed and the
                                // note added; the two requests start together and neither waits
                                // for the other.
                                if (lowerMsg.contains("successfully")) {
                                    // UpdateNetworkGtplIOWithNO takes fourteen positional values.
                                    // Here they are the order's CONNECTION_TYPE and
                                    // TECHNOLOGY_TYPE, FEASIBILITY_ID "3", IO_STATUS "CLOSED",
                                    // REASON_ID "28", the description as REMARKS and IO_STEP
                                    // "CLOSED", with the rest empty.
                                    new UpdateNetworkGtplIOWithNO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(), ioData.getCONNECTION_TYPE(), "",
                                            "", "3", "CLOSED", "", "28", transferDescEdttxt.getText().toString().trim(),
                                            "", "", "", ioData.getTECHNOLOGY_TYPE(),
                                            "CLOSED"});
                                    addNotes(note);
                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }
                                // Logged only for status "success", with the posted object and the
                                // full response. Any other status shows the message without a log
                                // entry.
                                new Function.Insertlog().execute(new String[]{"CANCELED MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});
                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            dialog.cancel();
                        } catch (JSONException e) {
                            dialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show Volley's message and are logged together with the
                        // object that was sent.
                        dialog.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute(new String[]{"CANCELED MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(),error.getMessage()});
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                metaRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(metaRequest);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    /**
     * Adds the closing note to the order identified by the record's installationOrderId, with
     * visibilityFlag "0". It depends on rootObject as filled by getIODetails. Neither the response
     * nor an error is reported to the user, so the success dialog from the SOAP update is the only
     * feedback on the cancel path.
     */
    public void addNotes(String notes) {
        try {
            if (Function.isOnline(context)) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("notes", notes);
                stringHashMap.put("orderId", rootObject.getString("installationOrderId"));
                stringHashMap.put("visibilityFlag", "0");
                MetaRequest metaRequest = new MetaRequest(Constant.ADD_NOTES, new JSONObject(stringHashMap), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                metaRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(metaRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Closes the order on the SOAP side through update_IO_dtl. Array positions 0 to 13 map in
     * order to IO_ID, CONNECTION_TYPE, LCO_ID, LCO_NAME, FEASIBILITY_ID, IO_STATUS, INVENTORY_NO,
     * REASON_ID, REMARKS, USER_NAME, DP_ID, TECHNICAL_TYPE, TECHNOLOGY_TYPE and IO_STEP. Latitude
     * and longitude are sent empty.
     */
    public class UpdateNetworkGtplIOWithNO extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();
        String req = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", strings[0]);
            request.addProperty("CONNECTION_TYPE", strings[1]);
            request.addProperty("LCO_ID", strings[2]);
            request.addProperty("LCO_NAME", strings[3]);
            request.addProperty("FEASIBILITY_ID", strings[4]);
            request.addProperty("IO_STATUS", strings[5]);
            request.addProperty("INVENTORY_NO", strings[6]);
            request.addProperty("REASON_ID", strings[7]);
            request.addProperty("REMARKS", strings[8]);
            request.addProperty("USER_NAME", strings[9]);
            request.addProperty("DP_ID", strings[10]);
            request.addProperty("TECHNICAL_TYPE", strings[11]);
            request.addProperty("TECHNOLOGY_TYPE", strings[12]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");
            request.addProperty("IO_STEP", strings[13]);
            // The executive comes from the logged-in session, not from the passed values, so the
            // closed record is attributed to the current user's executive ID.
            request.addProperty("EXECUTIVE_ID", globalclass.getLoginExeID());
            req = request.toString();
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // On success, confirming the dialog returns to AssignedIOActivity whatever screen
                // opened this one. A failure shows the reply as the error title and leaves the
                // user here.
                if (message.toLowerCase().contains("successfully")) {
                    SweetAlertDialog alertDialogSuccess = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialogSuccess.setContentText(message);
                    alertDialogSuccess.setCancelable(false);
                    alertDialogSuccess.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            redirect();
                        }
                    });
                    alertDialogSuccess.show();
                } else {
                    SweetAlertDialog alertDialogError = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    alertDialogError.setTitleText(message).show();
                }
                new Function.Insertlog().execute(new String[]{"CANCELED UPDATE GTPL IO WITH IO STEP : "+io_step, req, message});
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Used for parent type "1". It asks Get_IO_LAST_EXECUTIVE for an executive and a step, stores
     * them in lastExeID and lastIOStep, and transfers the order to that executive on that step.
     * Example: a first row with EXECUTIVE_ID 42 and IO_STEP NETWORK makes TransferIO send IO_STEP
     * NETWORK and EXECUTIVE_ID 42.
     */
    public class GetLastIOExe extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_LAST_EXECUTIVE");
            request.addProperty("IO_ID", strings[0]);
            try {
                result = Function.loadServiceObject(request, "Get_IO_LAST_EXECUTIVE");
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
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() != 0) {
                        SoapObject table = (SoapObject) soapObject.getProperty(0);
                        SoapObject table2 = (SoapObject) table.getProperty(0);
                        lastExeID = Function.addDataFromSoap(table2, "EXECUTIVE_ID", "");
                        lastIOStep = Function.addDataFromSoap(table2, "IO_STEP", "");
                        // Only the executive ID is checked here. An empty lastIOStep still goes
                        // through as the IO_STEP of the transfer.
                        if (!lastExeID.isEmpty()) {
                            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ioData.getIO_ID(),
                                    transferDescEdttxt.getText().toString().trim(), lastIOStep, lastExeID, "", "", transferReasonID});
                        } else {
                            Function.showErrorToast(context, "No Last Executive Found.");
                        }

                    } else {
                        Function.showErrorToast(context, "No Last Executive Found.");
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
