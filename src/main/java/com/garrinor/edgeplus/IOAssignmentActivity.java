/*
 * Shows one installation order passed in the launching intent as an IOModel, and either assigns it
 * to a team member or allocates field staff to it, depending on the order's IO step. For
 * IO_ALLOCATE and NETWORK_IO_ALLOCATE it loads cabler, splicer, network engineer and POP lists
 * over SOAP and submits Allocate_IO_Executive. For any other step it loads the order JSON over
 * REST and the user's teams over SOAP. After a team and member are chosen, it updates the REST
 * order and, only if that succeeds, records the assignment over SOAP and posts a note. Dropdown
 * picks land in shared id fields through MyItemClickListener and onItemSelected, and the two
 * validation methods read those fields before any submit. POP, SUB-POP and DP form a chain where
 * each pick clears the levels below it and fetches the next list.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The activity is its own item-selected listener for the team spinner and its own click listener
 * for the back arrow and the submit text. All three are wired in onCreate, and both callbacks
 * switch on the view id.
 */
public class IOAssignmentActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener {

    Context context;
    Globalclass gc;
    TextView assign_ioNo,ioCustName,custIoMobileNo,custIoEmail,custIoAddress,custIoBranch,custIoUnit,reAssignText,custAcctNo;
    AppCompatSpinner ioStaffGroup_spn;
    AppCompatAutoCompleteTextView ioAssignTo_spn,cablerAutoCmpltText,splicerAutoCmpltText,networkEngineerAutoCmpltText;
    /**
     * Selection state for the assign mode, where an empty string means nothing valid is chosen and
     * validation tests for empty, not null. executive_ID goes to the SOAP assignment call and
     * mso_executive_id to the REST order's assignedTo. team_id drives the member lookup and
     * mso_team_id goes to assignedToGroup.
     */
    String executive_ID = "",mso_executive_id="",team_id="",mso_team_id = "";
    ImageView backArrow;
    LinearLayout assignmentLayout,allocationLayout,allocationPopSubpo_layout;
    RelativeLayout cablerLayout, splicerLayout, engineerLayout;
    AppCompatEditText cablerEdtTxt, splicerEdtTxt;
    AppCompatAutoCompleteTextView allocatePopAutoCmplt,allocateSubPopAutoCmplt, allocateDpAutoCmplt;
    /**
     * mso_io comes from getMSO_IO and keys the REST order lookup. gtpl_io comes from getIO_ID and
     * is the order id sent to the SOAP assign and allocate calls.
     */
    String mso_io = "", gtpl_io  = "";
    /**
     * screen decides whether a successful submit moves on to AssignedIOActivity. ioStep chooses
     * between allocate and assign mode, both in setData and in onClick, so the two must keep the
     * same test.
     */
    String screen = "", ioStep = "";
    /**
     * The ids are set only by a dropdown pick. The types hold the picked row's TYPE value, and
     * VENDOR reveals the matching vendor-name field.
     */
    String cablerExe_ID = "", splicerExe_ID = "", cablerType = "",splicerType = "";
    /**
     * Optional network engineer; AllocateIO sends "-" when it is empty in the NETWORK_IO_ALLOCATE
     * step.
     */
    String networkEng_ID = "";
    /**
     * Each list is rebuilt from scratch on every lookup response and handed to its dropdown's
     * adapter. exeList feeds the assign dropdown, and the other three feed the allocate dropdowns.
     */
    ArrayList<BaseModel> cablerList, splicerList, networkExeList,exeList;
    TextView ioPlanName, ioCpePlan, ioStaticPlan, assignedToText,custAltIoMobileNo;
    //For Get POP-SUBPOP-DP
    String pop_id = "", subpop_id = "", dp_id = "", leaf_id="",leaf_code="";
    /**
     * Set from the intent extra. It stays null when the extra is missing or null, and then setData
     * never runs.
     */
    IOModel ioData = null;

    /**
     * rootObject is the data object from the REST order lookup and ORDER is its nested order
     * object. Both stay null until getIODetails succeeds, and UpdateMSOIO edits both in place
     * before sending them back.
     */
    JSONObject rootObject = null, ORDER = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_io_assign);
        overridePendingTransition(R.anim.bottom_up,R.anim.stable);
        context = IOAssignmentActivity.this;
        // Application object cast to Globalclass, read later for the REST Authorization token.
        gc = (Globalclass)getApplicationContext();
        assign_ioNo = (TextView) findViewById(R.id.assign_ioNo);
        ioCustName = (TextView) findViewById(R.id.ioCustName);
        custIoMobileNo = (TextView) findViewById(R.id.custIoMobileNo);
        custIoEmail = (TextView) findViewById(R.id.custIoEmail);
        custIoAddress = (TextView) findViewById(R.id.custIoAddress);
        custIoBranch = (TextView) findViewById(R.id.custIoBranch);
        custIoUnit = (TextView) findViewById(R.id.custIoUnit);
        reAssignText = (TextView) findViewById(R.id.reAssignText);
        custAcctNo = (TextView) findViewById(R.id.custAcctNo);
        //SPINNER
        ioStaffGroup_spn = (AppCompatSpinner) findViewById(R.id.ioStaffGroup_spn);
        ioAssignTo_spn = (AppCompatAutoCompleteTextView) findViewById(R.id.ioAssignTo_spn);
        backArrow = (ImageView)findViewById(R.id.backArrow);
        //LAYOUTS
        assignmentLayout = (LinearLayout)findViewById(R.id.assignmentLayout);
        allocationLayout = (LinearLayout)findViewById(R.id.allocationLayout);
        allocationPopSubpo_layout = (LinearLayout)findViewById(R.id.allocationPopSubpo_layout);
        cablerLayout = (RelativeLayout)findViewById(R.id.cablerLayout);
        splicerLayout = (RelativeLayout)findViewById(R.id.splicerLayout);
        engineerLayout = (RelativeLayout)findViewById(R.id.engineerLayout);
        //EDITTEXT
        cablerEdtTxt = (AppCompatEditText)findViewById(R.id.cablerEdtTxt);
        splicerEdtTxt = (AppCompatEditText)findViewById(R.id.splicerEdtTxt);
        //AUTOCOMPLETE TEXT VIEW
        cablerAutoCmpltText = (AppCompatAutoCompleteTextView)findViewById(R.id.cablerAutoCmpltText);
        splicerAutoCmpltText = (AppCompatAutoCompleteTextView)findViewById(R.id.splicerAutoCmpltText);
        networkEngineerAutoCmpltText = (AppCompatAutoCompleteTextView)findViewById(R.id.networkEngineerAutoCmpltText);
        allocatePopAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.allocatePopAutoCmplt);
        allocateSubPopAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.allocateSubPopAutoCmplt);
        allocateDpAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.allocateDpAutoCmplt);
        ioPlanName = (TextView) findViewById(R.id.ioPlanName);
        ioCpePlan = (TextView) findViewById(R.id.ioCpePlan);
        ioStaticPlan = (TextView) findViewById(R.id.ioStaticPlan);
        assignedToText = (TextView) findViewById(R.id.assignedToText);
        custAltIoMobileNo = (TextView)findViewById(R.id.custAltIoMobileNo);
        //SET FILTER ALL CAPS & ItemOnClickListener
        ioAssignTo_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ioAssignTo_spn.setOnItemClickListener(new MyItemClickListener(ioAssignTo_spn));
        cablerAutoCmpltText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cablerAutoCmpltText.setOnItemClickListener(new MyItemClickListener(cablerAutoCmpltText));
        splicerAutoCmpltText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        splicerAutoCmpltText.setOnItemClickListener(new MyItemClickListener(splicerAutoCmpltText));
        networkEngineerAutoCmpltText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        networkEngineerAutoCmpltText.setOnItemClickListener(new MyItemClickListener(networkEngineerAutoCmpltText));
        allocatePopAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        allocatePopAutoCmplt.setOnItemClickListener(new MyItemClickListener(allocatePopAutoCmplt));
        allocateSubPopAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        allocateSubPopAutoCmplt.setOnItemClickListener(new MyItemClickListener(allocateSubPopAutoCmplt));
        allocateDpAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        allocateDpAutoCmplt.setOnItemClickListener(new MyItemClickListener(allocateDpAutoCmplt));
        cablerEdtTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        splicerEdtTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The submit text and back arrow both go to this activity's onClick, and the team
        // spinner's selection goes to onItemSelected.
        backArrow.setOnClickListener(this);
        reAssignText.setOnClickListener(this);
        ioStaffGroup_spn.setOnItemSelectedListener(this);
        // Runs last, after every view is bound, because setData writes into these views and starts
        // tasks whose results fill them.
        setOncreate();
    }

    /**
     * The screen is filled only when the intent carries a non-null ioData extra. Otherwise every
     * id stays empty and ioStep stays "", so the submit button falls through to assign validation,
     * which stops at the team check.
     */
    public void setOncreate() {
        if (getIntent().hasExtra("ioData")) {
            ioData = (IOModel)getIntent().getSerializableExtra("ioData");
            if (ioData != null) {
                setData();
            }
        }
    }

    /**
     * Copies the order's display fields into the views, stores the ids the later calls need, then
     * picks the mode from the IO step.
     */
    public void setData() {
        ioCustName.setText(ioData.getNAME());
        custAcctNo.setText(ioData.getCUSTOMER_ACCT());
        custIoMobileNo.setText(ioData.getCONTACT_NO());
        custIoEmail.setText(ioData.getEMAIL());
        custIoAddress.setText(ioData.getCUSTOMER_ADDRESS());
        assign_ioNo.setText("IO # "+ ioData.getMSO_IO());
        custIoBranch.setText(ioData.getBRANCH_NAME());
        custIoUnit.setText(ioData.getUNIT_NAME());
        ioPlanName.setText(ioData.getPLAN_NAME());
        ioCpePlan.setText(ioData.getCPE_PLAN());
        ioStaticPlan.setText(ioData.getSTATIC_IP());
        assignedToText.setText(ioData.getEXECUTIVE_NAME());
        custAltIoMobileNo.setText(ioData.getALT_MOBILE_NO());
        // These copies are what the tasks and submit paths read later; ioData is consulted again
        // only for unit, technology, engineer and step values.
        mso_io = ioData.getMSO_IO();
        gtpl_io = ioData.getIO_ID();
        screen = ioData.getSCREEN();
        ioStep = ioData.getIO_STEP();
        // Allocate mode shows the allocation section, hides the assignment section and starts the
        // staff lookups for this order.
        if (ioStep.equals("IO_ALLOCATE") || ioStep.equals("NETWORK_IO_ALLOCATE")) {
            allocationLayout.setVisibility(View.VISIBLE);
            assignmentLayout.setVisibility(View.GONE);
            // Lookups run on THREAD_POOL_EXECUTOR, so the cabler, splicer, network engineer and
            // POP requests can be in flight together. Each request shows its own progress dialog.
            new GetCabler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gtpl_io, ioData.getUNIT_ID());
            // A technology type of "1" or "2" hides the splicer section and clears any earlier
            // splicer pick and text. Any other value shows the section and loads splicers. With
            // the section hidden, the splicer checks in checkAllocateValidation are skipped, and
            // AllocateIO sends "-" as the splicer id.
            if (!ioData.getTECHNOLOGY_TYPE().equals("1") && !ioData.getTECHNOLOGY_TYPE().equals("2")) {
                splicerLayout.setVisibility(View.VISIBLE);
                new GetSplicer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gtpl_io, ioData.getUNIT_ID());
            } else {
                splicerLayout.setVisibility(View.GONE);
                //RESET
                splicerExe_ID = "";
                splicerEdtTxt.setText("");
                splicerAutoCmpltText.setText("");
            }
            // NETWORK_IO_ALLOCATE also loads network engineers, passing "60" as the team argument,
            // and loads POPs. In plain IO_ALLOCATE the engineer section is hidden and cleared, and
            // AllocateIO sends the order's own engineer id instead.
            if (ioStep.equals("NETWORK_IO_ALLOCATE")) {
                new GetNetworkExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "60",ioData.getIO_ID());
                engineerLayout.setVisibility(View.VISIBLE);
                new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                engineerLayout.setVisibility(View.GONE);
                //RESET
                networkEng_ID = "";
                networkEngineerAutoCmpltText.setText("");
                networkEngineerAutoCmpltText.setAdapter(null);
            }
            //BUTTON
            reAssignText.setText("ALLOCATE");
        } else {
            allocationLayout.setVisibility(View.GONE);
            assignmentLayout.setVisibility(View.VISIBLE);
            // The REST order details and the team list load only when the order has an MSO IO
            // number. With an empty number nothing loads, the team spinner stays empty, and assign
            // validation stops at the team check.
            if (!mso_io.isEmpty()) {
                getIODetails(mso_io);
                new GetTeam().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            //BUTTON
            reAssignText.setText("ASSIGN");
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's items are the HashMaps built in GetTeam, so the selected item is cast back
        // to a map and read by key.
        HashMap<String, String> item = (HashMap<String, String>)parent.getSelectedItem();
        switch (parent.getId()) {
            case R.id.ioStaffGroup_spn:
                // Changing team clears the typed engineer and both executive ids, so a member
                // picked from the previous team cannot be submitted with the new team.
                ioAssignTo_spn.setText("");
                executive_ID = "";mso_executive_id = "";
                team_id = item.get("TEAM_ID");
                mso_team_id = item.get("MSO_ID");
                // The leading Select row has an empty TEAM_ID, so picking it empties the member
                // dropdown instead of querying. Any real team fetches its members for this order's
                // IO id.
                if (team_id.isEmpty()) {
                    ioAssignTo_spn.setAdapter(null);
                } else {
                    new GetExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,team_id,ioData.getIO_ID());
                }
                break;
        }

    }

    /**
     * Nothing is reset here; the ids keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens the suggestion list of whichever dropdown belongs to the tapped frame view. Ids not
     * listed are ignored.
     */
    public void showDropDown(View view) {
        switch (view.getId()) {
            case R.id.ioExeFrame:
                ioAssignTo_spn.showDropDown();
                break;
            case R.id.ioCablerFrame:
                cablerAutoCmpltText.showDropDown();
                break;
            case R.id.ioSplicerFrame:
                splicerAutoCmpltText.showDropDown();
                break;
            case R.id.ioNetworkFrame:
                networkEngineerAutoCmpltText.showDropDown();
                break;
            case R.id.popsFrame:
                allocatePopAutoCmplt.showDropDown();
                break;
            case R.id.subPOPsFrame:
                allocateSubPopAutoCmplt.showDropDown();
                break;
            case R.id.dpsFrame:
                allocateDpAutoCmplt.showDropDown();
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // The submit text has a single id but two jobs. The keyboard is closed first, then the
        // same ioStep test used in setData routes the click to allocate or assign validation.
        switch (v.getId()) {
            case R.id.reAssignText:
                Function.closeKeyboard(context, reAssignText);
                if (ioStep.equals("IO_ALLOCATE") || ioStep.equals("NETWORK_IO_ALLOCATE")) {
                    checkAllocateValidation();
                } else {
                    checkAssignValidation();
                }
                break;
            case R.id.backArrow:
                onBackPressed();
                break;
        }
    }

    /**
     * Checks stop at the first failure, in this order: a team is chosen, the engineer text is not
     * blank, and an engineer id was set by a dropdown pick. Typing a name without picking it
     * leaves executive_ID empty and fails the third check. When all checks pass, a non-cancelable
     * confirmation appears; YES calls UpdateMSOIO and NO only closes it.
     */
    public void checkAssignValidation() {
        if (team_id.isEmpty()) {
            Function.showErrorToast(context, "Plese Select Valid Team.");
        } else if (ioAssignTo_spn.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Plese Enter Valid Engineer.");
            // Blank text also clears any earlier pick, so a cleared field cannot submit a stale
            // id.
            executive_ID = "";
        } else if (executive_ID.isEmpty()) {
            Function.showErrorToast(context, "Invalid Engineer.");
        } else {
            SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("Do you want to assign this installation order?");
            sd.setCancelable(false);
            sd.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    UpdateMSOIO();
                }
            });
            sd.setCancelButton("NO", null);
            sd.show();
        }
    }

    /**
     * One else-if chain where the first failure wins: cabler name, cabler id, and the cabler
     * vendor name if that field is shown. Then the same checks run for the splicer, but only while
     * its section is visible. Next comes the optional engineer, and last come POP, SUB-POP and DP,
     * only while the POP section is visible. Each blank-text branch also clears its id.
     */
    public void checkAllocateValidation() {
        if (cablerAutoCmpltText.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Cabler Name.");
            cablerExe_ID = "";
        } else if (cablerExe_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese Enter Valid Cabler.");
        } else if (cablerEdtTxt.getVisibility() == View.VISIBLE && cablerEdtTxt.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Cabler Vendor Name.");
        } else if (splicerLayout.getVisibility() == View.VISIBLE && splicerAutoCmpltText.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Splicer Name.");
            splicerExe_ID = "";
        } else if (splicerLayout.getVisibility() == View.VISIBLE && splicerExe_ID.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid Splicer.");
        } else if (splicerEdtTxt.getVisibility() == View.VISIBLE && splicerEdtTxt.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter Splicer Vendor Name.");
        } else if (!networkEngineerAutoCmpltText.getText().toString().trim().isEmpty() && networkEng_ID.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Engineer Name.");
            networkEng_ID = "";
        } else if (allocationPopSubpo_layout.getVisibility() == View.VISIBLE && allocatePopAutoCmplt.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter POP Name.");
            pop_id = "";
        } else if (allocationPopSubpo_layout.getVisibility() == View.VISIBLE && pop_id.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid POP Name.");
        } else if (allocationPopSubpo_layout.getVisibility() == View.VISIBLE && allocateSubPopAutoCmplt.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter SUB POP Name.");
            subpop_id = "";
        } else if (allocationPopSubpo_layout.getVisibility() == View.VISIBLE && subpop_id.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid SUB POP Name.");
        } else if (allocationPopSubpo_layout.getVisibility() == View.VISIBLE && allocateDpAutoCmplt.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context, "Please Enter DP Name.");
            dp_id = "";
        } else if (allocationPopSubpo_layout.getVisibility() == View.VISIBLE && dp_id.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Valid DP Name.");
        } else {
            SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("Do you want to allocate this installation order?");
            sd.setCancelable(false);
            sd.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    //ALLOCATE API
                    new AllocateIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gtpl_io+"|"+dp_id,cablerExe_ID,cablerEdtTxt.getText().toString().trim(),splicerEdtTxt.getText().toString().trim(),ioStep);
                }
            });
            sd.setCancelButton("NO", null);
            sd.show();
        }
    }

    /**
     * Posts {"installationId": id} to the order-details endpoint. On a success status it keeps the
     * response's data object and its order object for UpdateMSOIO. The progress dialog is
     * cancelled on every reply path: success, a non-success status (message toast), a JSON error
     * (toast), and a Volley error (alert with the error message). When offline, nothing is sent
     * and the no-internet dialog shows.
     */
    public void getIODetails(String installationId) {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progress = new CustomProgressDialog(context, "Loading...");
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                HashMap<String,String> map = new HashMap<>();
                map.put("installationId",installationId);
                MetaRequest jsonReq = new MetaRequest(Request.Method.POST, Constant.getCustDetails, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // message is read before status, so a reply without a message field
                            // goes to the JSONException branch even when its status is success.
                            String message = response.getString("message");
                            if (response.getString("status").equals("success")) {
                                rootObject = response.getJSONObject("data");
                                ORDER = rootObject.getJSONObject("order");
                            } else {
                                Function.showErrorToast(context,message);
                            }
                            progress.cancel();
                        } catch (JSONException e) {
                            progress.cancel();
                            Function.showErrorToast(context,e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.getMessage());
                        alertDialog.setPositiveButton("OK",null);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // Initial timeout of 900000 ms (15 minutes), one retry, backoff multiplier 1.0.
                // Volley adds timeout times multiplier before retrying, so the retry may wait
                // 1800000 ms.
                jsonReq.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0F));
                AppController.getInstance().addToRequestQueue(jsonReq);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request end here with the generic
            // error dialog; no progress dialog is showing at that point, because progress.show is
            // the last call before the request is built.
            e.printStackTrace();
            Function.somethingWrongDialog(context);
        }
    }


    //GET TEAM
    public class GetTeam extends AsyncTask<String, Void, SoapObject> {
        /**
         * Loads the logged-in employee's teams of type IOASSIGN into the team spinner. The SOAP
         * call runs in doInBackground, and onPostExecute on the UI thread turns the rows into
         * spinner items.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Team");
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("Type", "IOASSIGN");
            request.addProperty("TeamType", "");
            SoapObject result = null;
            try {
                // Any exception is printed and swallowed, so result stays null and onPostExecute
                // has to cope with it.
                result = Function.loadServiceObject(request, "Get_Team");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before parsing, so a parse failure below still
            // leaves it closed.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked after the call. A null result from a failed call makes
                // getProperty throw, which lands in the catch and shows the generic error dialog.
                if (Function.isOnline(context)) {
                    // Expected reply shape: the second top-level property holds the result set,
                    // its first child is the table, and each child of that table is one row read
                    // by field name.
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        ArrayList<HashMap<String,String>> teamList = new ArrayList<>();
                        // A leading Select row with empty ids makes the spinner start on no team.
                        // Its empty TEAM_ID is what onItemSelected tests to clear the member list.
                        HashMap<String,String> mapSelect = new HashMap<>();
                        mapSelect.put("TEAM_NAME","Select");
                        mapSelect.put("TEAM_ID","");
                        mapSelect.put("MSO_ID","");
                        teamList.add(mapSelect);
                        for (int i = 0; i < objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            HashMap<String,String> map = new HashMap<>();
                            map.put("TEAM_NAME",product.getProperty("TEAM_NAME").toString().trim());
                            map.put("TEAM_ID",product.getProperty("TEAM_ID").toString().trim());
                            map.put("MSO_ID",product.getProperty("MSO_ID").toString().trim());
                            teamList.add(map);
                        }
                        // SimpleAdapter shows each map's TEAM_NAME in spnText, while the maps
                        // themselves stay the items that onItemSelected casts back.
                        SimpleAdapter adapter = new SimpleAdapter(context, teamList, R.layout.spinner_item, new String[]{"TEAM_NAME"}, new int[]{R.id.spnText});
                        ioStaffGroup_spn.setAdapter(adapter);
                    } else {
                        // With no teams, the spinner, member list, engineer text and ids are all
                        // cleared, so assign validation stops at the team check.
                        Function.showErrorToast(context, "No Team Found.");
                        ioStaffGroup_spn.setAdapter(null);
                        ioAssignTo_spn.setAdapter(null);
                        ioAssignTo_spn.setText("");
                        executive_ID = ""; team_id="";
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
    //GET EXECUTIVE
    public class GetExecutive extends AsyncTask<String, Void, SoapObject> {
        /**
         * Loads the members of one team for this order; the params are the team id, then the IO
         * id.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TeamMember");
            request.addProperty("TeamID", param[0]);
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("Type", "ASSIGN");
            request.addProperty("IO_ID", param[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request,"Get_IO_TeamMember");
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
                    SoapObject root = (SoapObject)result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        // A new list replaces the old one on each reply. Each label is the name
                        // and employee code joined by " - ", so name RAVI and code 101 give "RAVI
                        // - 101". EXECUTIVE_MSO_ID is stored in the model's mso id so that a pick
                        // can fill mso_executive_id.
                        exeList = new ArrayList<>();
                        for(int i =0; i<objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            BaseModel model = new BaseModel(product.getProperty("EXECUTIVE_ID").toString().trim(),product.getProperty("EXECUTIVE_NAME").toString().trim() + " - " + product.getProperty("EMP_CODE").toString().trim());
                            model.setMso_id(product.getProperty("EXECUTIVE_MSO_ID").toString().trim());
                            exeList.add(model);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line,exeList);
                        // A threshold of 1 starts filtering suggestions from the first typed
                        // character.
                        ioAssignTo_spn.setThreshold(1);
                        ioAssignTo_spn.setAdapter(adapter);
                    } else {
                        // With no members, the dropdown is emptied and executive_ID cleared, so
                        // assign validation fails until another team yields members.
                        Function.showErrorToast(context, "No Team Member Found.");
                        ioAssignTo_spn.setAdapter(null);
                        executive_ID = "";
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

    //ASSIGN IO
    public class AssignIO extends AsyncTask<String, Void, String> {
        /**
         * Records the assignment over SOAP after the REST update has succeeded. ioMsg is the REST
         * reply's message, and the success dialog shows it instead of the SOAP reply.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass)getApplicationContext();
        String assgnReq = "";
        String ioMsg = "";
        public AssignIO(String ioMsg) {
            this.ioMsg = ioMsg;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the SOAP IO id and params[1] the executive id; the updater is the
            // logged-in user id.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"IO_Assign_Executive");
            request.addProperty("IO_ID", params[0]);
            request.addProperty("EXECUTIVE_ID", params[1]);
            request.addProperty("UPDATED_BY", gc.getUserID());
            // The request text is kept for the log written in onPostExecute.
            assgnReq = request.toString();
            Log.e("sdfdfd",assgnReq);
            // Stays empty if loadService throws. An empty reply then fails the success test and
            // shows an error dialog with an empty title.
            String called = "";
            try {
                called = Function.loadService(request,"IO_Assign_Executive");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  called;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Success is a case-insensitive search for "successfully" anywhere in the SOAP
                // reply.
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(ioMsg);
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Only the ASSIGNED_IO screen moves on, passing along the title extra
                            // it was started with and finishing this activity. From any other
                            // screen, OK just closes the dialog and stays here.
                            if (screen.equals("ASSIGNED_IO")) {
                                Intent intent = new Intent(context, AssignedIOActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    sd.show();
                } else {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(result);
                    sd.show();
                }
                // The log is written for both outcomes, with the step, the request text and the
                // raw reply.
                new Function.Insertlog().execute("ASSIGN IO WITH IO STEP : " +ioStep, assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
    //GET CABLER
    public class GetCabler extends AsyncTask<String, Void, SoapObject> {
        /**
         * Loads cablers for the order's unit; the params are the IO id, then the unit id.
         * GetSplicer differs only in the EXE_TYPE sent and the list and view it fills.
         */
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_IO_ALLOCATE_EXECUTIVE");
            request.addProperty ("IO_ID", params[0]);
            request.addProperty ("UNIT_ID", params[1]);
            request.addProperty ("EXE_TYPE", "CABLER");
            SoapObject result = null;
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
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        cablerList = new ArrayList<>();
                        for (int i = 0; i < objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            // The label comes straight from EXECUTIVE_NAME_EMP_CODE. The row's
                            // TYPE goes into the model's mso id, which MyItemClickListener
                            // compares with VENDOR.
                            BaseModel model = new BaseModel(product.getProperty("EXECUTIVE_ID").toString().trim(), product.getProperty("EXECUTIVE_NAME_EMP_CODE").toString().trim());
                            model.setMso_id(product.getProperty("TYPE").toString().trim());
                            cablerList.add(model);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line,cablerList);
                        cablerAutoCmpltText.setThreshold(1);
                        cablerAutoCmpltText.setAdapter(adapter);
                    } else {
                        // With no cablers, the dropdown is emptied and cablerExe_ID cleared, so
                        // allocate validation fails at the cabler id check.
                        Function.showErrorToast(context, "No Cabler Team Found.");
                        cablerAutoCmpltText.setAdapter(null);
                        cablerExe_ID = "";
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
    //GET SPLICER
    public class GetSplicer extends AsyncTask<String, Void, SoapObject> {
        /**
         * Loads splicers for the order's unit, with the same IO id and unit id params as
         * GetCabler; setData starts it only when the splicer section is shown.
         */
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_IO_ALLOCATE_EXECUTIVE");
            request.addProperty ("IO_ID", params[0]);
            request.addProperty ("UNIT_ID", params[1]);
            request.addProperty ("EXE_TYPE", "SPLICER");
            SoapObject result = null;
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
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        splicerList = new ArrayList<>();
                        for (int i = 0; i < objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            // As for cablers, TYPE goes into the model's mso id so that a VENDOR
                            // splicer can reveal the vendor-name field.
                            BaseModel model = new BaseModel(product.getProperty("EXECUTIVE_ID").toString().trim(), product.getProperty("EXECUTIVE_NAME_EMP_CODE").toString().trim());
                            model.setMso_id(product.getProperty("TYPE").toString().trim());
                            splicerList.add(model);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line,splicerList);
                        splicerAutoCmpltText.setThreshold(1);
                        splicerAutoCmpltText.setAdapter(adapter);
                    } else {
                        // With no splicers, the dropdown is emptied and splicerExe_ID cleared;
                        // while the section is visible, allocate validation then fails at the
                        // splicer checks.
                        Function.showErrorToast(context, "No Splicer Team Found.");
                        splicerAutoCmpltText.setAdapter(null);
                        splicerExe_ID = "";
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
    //ALLOCATE
    public class AllocateIO extends AsyncTask<String, Void, String> {
        /**
         * Submits the allocation. The params are, in order: IO|DP, cabler id, cabler vendor name,
         * splicer vendor name and IO step. Splicer and engineer ids are not params; they are read
         * from the activity fields on the background thread.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass)getApplicationContext();
        String assgnReq = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Allocate_IO_Executive");
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CABLER_ID", params[1]);
            // An empty splicer id, as when the splicer section is hidden, is sent as "-".
            if (splicerExe_ID.isEmpty()) {
                request.addProperty("SPLICER_ID", "-");
            } else {
                request.addProperty("SPLICER_ID", splicerExe_ID);
            }
            // In NETWORK_IO_ALLOCATE the optional picked engineer is sent, or "-" when none is
            // picked. In any other step, the engineer already on the order is sent.
            if (ioStep.equals("NETWORK_IO_ALLOCATE")) {
                if (networkEng_ID.isEmpty()) {
                    request.addProperty("ENGINEER_ID", "-");
                } else {
                    request.addProperty("ENGINEER_ID", networkEng_ID);
                }
            } else {
                request.addProperty("ENGINEER_ID", ioData.getENG_ID());
            }
            request.addProperty("VENDOR_CABLER", params[2]);
            request.addProperty("VENDOR_SPLICER", params[3]);
            // The helper fields are always sent empty.
            request.addProperty("CABLER_HELPER", "");
            request.addProperty("SPLPICER_HELPER", "");
            request.addProperty("UPDATED_BY", gc.getUserID());
            request.addProperty("IO_STEP", params[4]);
            assgnReq = request.toString();
            String called = "";
            try {
                called = Function.loadService(request,"Allocate_IO_Executive");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  called;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Allocation success is a case-insensitive substring test for "success", a looser
                // match than the "successfully" used by AssignIO; "unsuccessful" and "not
                // successful" count as failures.
                String reply = result.toLowerCase();
                if (reply.contains("success") && !reply.contains("unsuccessful") && !reply.contains("not successful")) {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    // Unlike AssignIO, the success dialog shows the SOAP reply itself.
                    sd.setContentText(result);
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // As in AssignIO, only the ASSIGNED_IO screen moves on after OK;
                            // otherwise the user stays on this activity.
                            if (screen.equals("ASSIGNED_IO")) {
                                Intent intent = new Intent(context, AssignedIOActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    sd.show();
                } else {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(result);
                    sd.show();
                }
                // Logged for both outcomes, with the step, the request text and the raw reply.
                new Function.Insertlog().execute("ALLOCATE IO WITH IO STEP : " +ioStep, assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
    //GET NETWORK EXECUTIVE
    public class GetNetworkExecutive extends AsyncTask<String, Void, SoapObject> {
        /**
         * Makes the same Get_IO_TeamMember call as GetExecutive, with the team id supplied by the
         * caller. It fills the network engineer dropdown and stores no mso id, because only the
         * SOAP allocate call uses this pick.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass globalclass = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TeamMember");
            request.addProperty("TeamID", param[0]);
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("Type", "ASSIGN");
            request.addProperty("IO_ID", param[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request,"Get_IO_TeamMember");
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
                    SoapObject root = (SoapObject)result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        networkExeList = new ArrayList<>();
                        for(int i =0; i<objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            // The label is the combined EXECUTIVE_NAME_EMP_CODE field, unlike
                            // GetExecutive, which joins the name and code itself.
                            BaseModel model = new BaseModel(product.getProperty("EXECUTIVE_ID").toString().trim(),product.getProperty("EXECUTIVE_NAME_EMP_CODE").toString().trim());
                            networkExeList.add(model);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, networkExeList);
                        networkEngineerAutoCmpltText.setThreshold(1);
                        networkEngineerAutoCmpltText.setAdapter(adapter);
                    } else {
                        // With no engineers, the dropdown is emptied and networkEng_ID cleared, so
                        // AllocateIO sends "-" unless the user types a name, which validation then
                        // rejects.
                        Function.showErrorToast(context, "No Engineer Found.");
                        networkEngineerAutoCmpltText.setAdapter(null);
                        networkEng_ID = "";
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
    //GET POP
    public class GetPop extends AsyncTask<Void, Void, SoapObject> {
        /**
         * Loads POPs for the logged-in user, sending POP_ID empty; it starts the POP, SUB-POP, DP
         * chain that MyItemClickListener continues.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(Void... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_POP");
            request.addProperty("POP_ID","");
            request.addProperty("USER_NAME", gc.getUserID());
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request,"Get_POP");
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
                    SoapObject root = (SoapObject)result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        ArrayList<PopSubpopDPModel> popList = new ArrayList<>();
                        for(int i =0; i<objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            // setPop fills the model from the row. The same model type serves
                            // SUB-POP and DP rows through setSubPop and setDP, and each level
                            // reads back its own id getter.
                            model.setPop(product);
                            popList.add(model);
                        }
                        // The section is shown only once records exist, and that visibility is
                        // what turns on the POP, SUB-POP and DP checks in checkAllocateValidation.
                        allocationPopSubpo_layout.setVisibility(View.VISIBLE);
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, popList);
                        allocatePopAutoCmplt.setThreshold(1);
                        allocatePopAutoCmplt.setAdapter(adapter);
                    } else {
                        // With no POPs, the section is hidden and the three checks are skipped, so
                        // the allocation is sent with an empty DP after the pipe.
                        allocationPopSubpo_layout.setVisibility(View.GONE);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage("No POP Record Found.");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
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
    //GET SUB-POP
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {
        /**
         * Loads the SUB-POPs of the picked POP; params[0] is the POP id, and it starts only after
         * a POP pick with a non-empty id.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_SUBPOP");
            request.addProperty("POP_ID",params[0]);
            request.addProperty("SUBPOP_ID","");
            request.addProperty("USER_NAME", gc.getUserID());
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request,"Get_SUBPOP");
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
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        ArrayList<PopSubpopDPModel> subPopList = new ArrayList<>();
                        for (int i = 0; i < objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setSubPop(product);
                            subPopList.add(model);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, subPopList);
                        allocateSubPopAutoCmplt.setThreshold(1);
                        allocateSubPopAutoCmplt.setAdapter(adapter);
                    } else {
                        // An empty reply clears both the SUB-POP and DP adapters; the lower texts
                        // and ids were already cleared by the POP pick.
                        allocateSubPopAutoCmplt.setAdapter(null);
                        allocateDpAutoCmplt.setAdapter(null);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage("No SUB-POP Record Found.");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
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
    //GET DP
    public class GetDP extends AsyncTask<String, Void, SoapObject> {
        /**
         * Loads the DPs of the picked SUB-POP; params[0] is the SUB-POP id, and it starts only
         * after a SUB-POP pick with a non-empty id.
         */
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG,"Get_DP");
            request.addProperty("SUBPOP_ID",params[0]);
            request.addProperty("DP_ID","");
            request.addProperty("USER_NAME", gc.getUserID());
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request,"Get_DP");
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
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if (root.getPropertyCount() != 0) {
                        SoapObject object = (SoapObject) root.getProperty(0);
                        int objectCount = object.getPropertyCount();
                        ArrayList<PopSubpopDPModel> dpList = new ArrayList<>();
                        for (int i = 0; i < objectCount; i++) {
                            SoapObject product = (SoapObject) object.getProperty(i);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setDP(product);
                            dpList.add(model);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, dpList);
                        allocateDpAutoCmplt.setThreshold(1);
                        allocateDpAutoCmplt.setAdapter(adapter);
                    } else {
                        // An empty reply clears the DP adapter, so dp_id stays empty and
                        // validation fails at the DP checks while the section is visible.
                        allocateDpAutoCmplt.setAdapter(null);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage("No DP Record Found.");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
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

    //On Item Click
    public class MyItemClickListener implements AdapterView.OnItemClickListener{
        /**
         * One instance per dropdown, holding that dropdown. Its id picks the branch, and the
         * clicked item is cast to the model type that the matching task put in that dropdown's
         * adapter.
         */
        AppCompatAutoCompleteTextView ac;
        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The keyboard is closed on every pick before the selection is stored.
            Function.closeKeyboard(context, ac);
            switch (ac.getId()) {
                case R.id.ioAssignTo_spn:
                    BaseModel bmExe = (BaseModel) parent.getItemAtPosition(position);
                    executive_ID = bmExe.getId();
                    // Both ids come from one row, so the SOAP and REST assignment calls name the
                    // same person.
                    mso_executive_id = bmExe.getMso_id();
                    break;
                case R.id.cablerAutoCmpltText:
                    BaseModel bmCabler = (BaseModel) parent.getItemAtPosition(position);
                    cablerExe_ID = bmCabler.getId();
                    cablerType = bmCabler.getMso_id();
                    // VENDOR shows the vendor-name field, which validation then requires. Any
                    // other type hides and clears it, so an empty vendor name is sent.
                    if (cablerType.equals("VENDOR"))
                        cablerEdtTxt.setVisibility(View.VISIBLE);
                    else {
                        cablerEdtTxt.setVisibility(View.GONE);
                        cablerEdtTxt.setText("");
                    }
                    break;
                case R.id.splicerAutoCmpltText:
                    BaseModel bmSplicer = (BaseModel) parent.getItemAtPosition(position);
                    splicerExe_ID = bmSplicer.getId();
                    splicerType = bmSplicer.getMso_id();
                    // Same rule as for the cabler: a VENDOR splicer needs a vendor name, and any
                    // other type hides and clears that field.
                    if (splicerType.equals("VENDOR"))
                        splicerEdtTxt.setVisibility(View.VISIBLE);
                    else {
                        splicerEdtTxt.setVisibility(View.GONE);
                        splicerEdtTxt.setText("");
                    }
                    break;
                case R.id.networkEngineerAutoCmpltText:
                    BaseModel bmNetwork = (BaseModel) parent.getItemAtPosition(position);
                    networkEng_ID = bmNetwork.getId();
                    break;
                case R.id.allocatePopAutoCmplt:
                    PopSubpopDPModel popModel = (PopSubpopDPModel)parent.getItemAtPosition(position);
                    pop_id = popModel.getPopID();
                    // The text is rewritten with the model's name so the field shows exactly the
                    // chosen entry.
                    allocatePopAutoCmplt.setText(popModel.getName());
                    //RESET
                    subpop_id = ""; dp_id = ""; allocateSubPopAutoCmplt.setText(null); allocateDpAutoCmplt.setText(null); leaf_id=""; leaf_code="";

                    // Picking a POP clears the SUB-POP and DP ids and texts, so a lower pick made
                    // under another POP cannot survive. Only a non-empty POP id starts the SUB-POP
                    // lookup.
                    if (!pop_id.isEmpty()) {
                        new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pop_id);
                    }
                    break;
                case R.id.allocateSubPopAutoCmplt:
                    PopSubpopDPModel subpopModel = (PopSubpopDPModel)parent.getItemAtPosition(position);
                    subpop_id = subpopModel.getSubPopID();
                    allocateSubPopAutoCmplt.setText(subpopModel.getName());
                    //RESET
                    dp_id = ""; allocateDpAutoCmplt.setText(null);

                    // Picking a SUB-POP clears the DP id and text the same way. Only a non-empty
                    // SUB-POP id starts the DP lookup.
                    if (!subpop_id.isEmpty()) {
                        new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,subpop_id);
                    }
                    break;
                case R.id.allocateDpAutoCmplt:
                    PopSubpopDPModel dpModel = (PopSubpopDPModel)parent.getItemAtPosition(position);
                    dp_id = dpModel.getDpId();
                    allocateDpAutoCmplt.setText(dpModel.getName());
                    // A DP pick is checked against the whole chain, but this only warns. The ids
                    // are kept, and checkAllocateValidation decides at submit.
                    if(pop_id.equals("") || subpop_id.equals("") || dp_id.equals("")) {
                        Function.showErrorToast(context,"Please Select POP, SUBPOP, DP Value.");
                    }
                    break;
            }
        }
    }

    /**
     * Builds the order update from the JSON fetched by getIODetails and posts it. mainObj refers
     * to the same object as rootObject, so every put here also changes rootObject. If getIODetails
     * never succeeded, rootObject and ORDER are null and the first put throws; the catch then
     * closes the progress dialog and shows the generic error dialog.
     */
    public void UpdateMSOIO() {
        final CustomProgressDialog progress = new CustomProgressDialog(context, "Loading...");
        try {
            if (Function.isOnline(context)) {
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                final JSONObject mainObj = rootObject;
                // For the SO, FEASIBILITY and NETWORK steps, the update also drops customField4
                // (putting null removes the key in Android's JSONObject) and blanks feasibility.
                // It also sets the order reason to id 81, In-Progress.
                if (ioData.getIO_STEP().equals("SO") || ioData.getIO_STEP().equals("FEASIBILITY") || ioData.getIO_STEP().equals("NETWORK")) {
                    mainObj.put("customField4", null);
                    mainObj.put("feasibility", "");
                    JSONObject reasonOB = new JSONObject();
                    reasonOB.put("id", "81");
                    reasonOB.put("name", "In-Progress");
                    ORDER.put("reason",reasonOB);
                    mainObj.put("userNameChange",rootObject.get("userNameChange"));
                }
                // Assignee and group use the MSO-side ids taken from the picked member and team,
                // not the SOAP-side ids.
                JSONObject assignedTo = new JSONObject();
                assignedTo.put("id", mso_executive_id);
                ORDER.put("assignedTo", assignedTo);

                JSONObject assignedToGroup = new JSONObject();
                assignedToGroup.put("id", mso_team_id);
                ORDER.put("assignedToGroup", assignedToGroup);

                // The next assignment is fixed to id 3 with alias SEND_WITHIN_HIERARCHY.
                JSONObject nxtAssgn = new JSONObject();
                nxtAssgn.put("id", "3");
                nxtAssgn.put("alias", "SEND_WITHIN_HIERARCHY");
                ORDER.put("nextAssignement", nxtAssgn);

                // ORDER is the nested object already inside rootObject, so this put stores the
                // same, now edited, object again.
                mainObj.put("order", ORDER);

                mainObj.put("passwordChange", "Y");
                mainObj.put("fetchedPassword", rootObject.getString("customerContactNo"));
                mainObj.put("fetchedUserName", rootObject.get("userName"));

                MetaRequest jsonReq = new MetaRequest(Request.Method.POST, Constant.updateOrder, mainObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // There are two gates: the status must be success, and the message
                            // must contain "successfully". Only then do the SOAP assignment and
                            // the note start, neither waiting on the other. Any other message or
                            // status shows an error dialog. The exchange is logged only when the
                            // status is success.
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {
                                    new AssignIO(response.getString("message")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gtpl_io, executive_ID);
                                    addNotes("IO ASSIGN FROM EDGE WITH IO STEP : " + ioStep);
                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }
                                //ADD LOG
                                new Function.Insertlog().execute("MSO IO ASSIGN UPDATE_IO RESPONSE WITH IO STEP : " +ioStep, mainObj.toString(), response.toString());
                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            // The progress dialog closes here whatever the outcome. AssignIO opens
                            // its own progress dialog for the SOAP step.
                            progress.cancel();
                        } catch (JSONException e) {
                            progress.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A Volley failure shows a toast with the error text and logs the request
                        // body with that text.
                        progress.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        //ADD LOG
                        new Function.Insertlog().execute("MSO IO ASSIGN UPDATE_IO ERROR RESPONSE WITH IO STEP : " +ioStep, mainObj.toString(), error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // Same 15-minute timeout and single retry as getIODetails.
                jsonReq.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0F));
                AppController.getInstance().addToRequestQueue(jsonReq);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            // Covers JSON building and queueing failures; the dialog is dismissed only if it was
            // shown, since the offline branch never shows it.
            e.printStackTrace();
            if (progress.isShowing()) {
                progress.dismiss();
            }
            Function.somethingWrongDialog(context);
        }

    }

    /**
     * Posts a note on the order, using installationOrderId from rootObject and visibilityFlag 0.
     * It runs after the REST update succeeds, alongside AssignIO. A success reply needs no further
     * action, and a Volley error shows an alert with the error text.
     */
    public void addNotes(String msg) {
        try {
            if (Function.isOnline(context)) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("notes", msg);
                mapData.put("orderId", rootObject.getString("installationOrderId"));
                mapData.put("visibilityFlag", "0");

                MetaRequest addNote = new MetaRequest(Constant.ADD_NOTES, new JSONObject(mapData), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            response.getString("status").equals("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // Same 15-minute timeout and single retry as the other REST calls.
                addNote.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0F));
                AppController.getInstance().addToRequestQueue(addNote);
            } else {
                // When offline, the note is not queued and only a toast is shown; the assignment
                // itself has already been sent by then.
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            // Any exception, such as a missing installationOrderId, shows its message as a toast
            // instead of the generic dialog.
            Function.showErrorToast(context, e.getMessage());
        }
    }
}
