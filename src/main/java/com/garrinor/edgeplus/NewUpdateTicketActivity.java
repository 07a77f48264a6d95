/*
 * Lets a user update one service ticket, either a retail customer ticket or a bulk outage ticket
 * as chosen by the "ticketType" intent extra, and record the material used on it. onCreate fills
 * the header from intent extras and starts ksoap2 lookups in AsyncTask subclasses and Volley
 * MetaRequests whose results fill the spinners. onItemSelected copies each selection into activity
 * fields, and the resolution, reason and OTP layouts that are visible decide which of those fields
 * the update click requires. UpdateGtplTicket submits the ticket. On success, passmaterialDetail
 * posts each row of the static material_list cart to the ERP URL in turn, counted by finalcount,
 * and redirect then opens the ticket list.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.android.volley.toolbox.StringRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ksoap2.serialization.SoapObject;

/**
 * One onClick and one onItemSelected serve every registered view and spinner, and each switches on
 * the view id. A new control therefore needs its id added as a case there as well as its listener
 * registration in onCreate.
 */
public class NewUpdateTicketActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    ImageView backArrow,cartImage;
    //card layout defind
    CardView addressCard,u_sesionbtn,searchCard,materialLayoutCard,retailCustCard;
    CardView cancleCard,bulkoutageCard;
    //Textview defind
    TextView nameTEXT,outagecode,outagecodeText,outagedevicename,outagelable,count_text,verifyOtpText;
    AppCompatEditText otpEdtText,retailTicketNotes,search_soNo;
    TextView retailCustomerNumber,getSessionText,ticketNumber,ticketCategoryText,ticketNatureText,planStatus;
    TextView retailCustName,retailNetworkNAme,reatilEntityCode,retailUserName,retailMobileNo,retailEmail;
    AppCompatEditText userid,custmrNo;

    TextView retailCustType,retailTechnologyType,retailLastLogin,retailCustAddress;
    //spinner
    AppCompatSpinner ticketstatusSpinner,resolutionCatSpn,resolutionDescSpn,selectTypeSpn,selectMaterialSpn,ticketstatusReasonSpinner,otpReasonSpn,otpSelectSpn;
    //linear layout
    LinearLayout resolutionLayout,otpLayout,mainLayOut,withotplayout;
    //textview
    TextView updateTicketText,customerTicketCountText;
    //RelativeLayout
    RelativeLayout cartLayout,withoutotpLayout,inprogressStatusLayout;
    //NonScroll defiend
    NonscrollListview materialListview;

    Context context;
    Globalclass gc;
    //array list defined
    ArrayList<HashMap<String,String>> materialData;
    /**
     * Cart of material rows the user has added. Each row is a HashMap with QUANTITY, SITE_NAME,
     * LOT_SL, LOT_NO, SER_REQ, ITEM_CODE, SITE_CODE and str1 to str5. The field is static, so
     * every instance of the activity shares it. onCreate replaces it with a new empty list, the
     * cart dialogs read and shrink it, and passmaterialDetail walks it by index after a successful
     * update.
     */
    public static ArrayList<HashMap<String,String>> material_list;
    /**
     * The most recent cart dialog, opened either from the cart icon or from the update
     * confirmation. MaterialDetails dismisses this dialog when a remove button empties the cart.
     */
    AlertDialog materialDailog;
    //Adapter
    ERPMaterialAdapter erpMaterialAdapter;

    //String defined
    String global_accNo = "",globl_userid = "";
    /**
     * Set from the selected row of ticketstatusSpinner. An empty ticketStatus_ID stops the update
     * click. ticketStatus_Code is sent as SRV_REQ_STATUS, and it is compared with RESOLVED and
     * IN_PROGRESS to choose which extra layouts appear.
     */
    String ticketStatus_ID= "",ticketStatus_Code= "";
    /**
     * The resolution category chosen in resolutionCatSpn. The "Select" row carries empty values,
     * which the update click rejects while resolutionLayout is visible. Changing the category
     * clears or reloads the description list.
     */
    String resolution_ID= "",resolution_Code= "";
    /**
     * The resolution description from resolutionDescSpn. resDesc_Code is sent as
     * RESOLUTION_DESC_CODE. Both values are reset whenever the category changes or the ticket
     * status moves away from RESOLVED.
     */
    String resDesc_ID= "",resDesc_Code= "";
    /**
     * custAcc_No and installationAddress come from getCustomerDetails and prefill the account and
     * address boxes of the add-material dialog, where both must be non-empty. For outage tickets
     * they stay empty unless the user types them in.
     */
    String custAcc_No = "",geoID="",installationAddress="";
    /**
     * Values filled by the customer search and detail lookups. cust_no and username are the keys
     * getcustsearch sends, and emp_UnitName feeds GetEmpDtl. customerType is the CustType that
     * GetType sends for retail tickets, and getGeoGroup writes Groupgeo_ID.
     */
    String emp_UnitName = "",customerType="",service_instanc_number="",Groupgeo_ID="",cust_no="",username="",Type="",leafID="",Account_ID="";
    /**
     * fed_type and Material_selection_type come from selectTypeSpn and go into every posted
     * material row. INV_SRNO_REQD and ITEM_CODE come from selectMaterialSpn: a non-empty ITEM_CODE
     * starts GetMaterial, and INV_SRNO_REQD equal to "Y" makes it show the serialized list instead
     * of the non-serialized one.
     */
    String fed_type="",Material_selection_type="",INV_SRNO_REQD="",ITEM_CODE="";
    /**
     * gtpl_ticket_no is the Service_Req_ID sent on every update, and mso_ticket_number goes into
     * the ERP remarks and the SMS call. The GetReason constructor writes status_type, and the task
     * reads it back to pick the reason type and the target spinner.
     */
    String vendor_emp_name = "",gtpl_ticket_no="",mso_ticket_number="",mso_status_name="",status_type="",ticketType="";
    //OTP defiend
    String statusReason_Code="",statusReason_Name="",main_otp="",otp_code="",User_ID="";

    /**
     * currentDate holds today as day/month/four-digit year; onCreate sets it and it is sent as
     * both feedback and execution date. request_material keeps the last logged ERP request and
     * str5 the employee text capped at 30 characters. ticket_status_str keeps the update reply
     * shown with the ERP result. custTicketCount holds the raw text from GetCustTicketCount and
     * stays empty until that task returns.
     */
    String currentDate = "",request_material="",ticket_status_str="",str5="",custTicketCount="",unitname="";
    /**
     * Becomes true only when verifyOTP finds a match. Changing the OTP option or the ticket status
     * resets it. The update click refuses to go on while withotplayout is visible and this is
     * false.
     */
    boolean isVerfied = false;
    /**
     * Index of the next cart row that passmaterialDetail sends. The update click sets it to 0, and
     * each ERP response or error adds one, so it equals material_list.size() once every row has an
     * answer.
     */
    int finalcount = 0;

    //List define
    List<String> emp_vndr_list;

    /**
     * Binds every view, registers the shared listeners and reads the intent extras. Only "RETAIL"
     * gets the customer cards, and its material lookups wait for getCustomerDetails so that
     * customerType is known. Any other type shows the outage card and starts those lookups at
     * once. GetTicketStatus runs for both types.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_update_ticket);

        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        context = this;
        addressCard = (CardView) findViewById(R.id.addressCard);
        retailCustCard= (CardView) findViewById(R.id.retailCustCard);
        bulkoutageCard= (CardView) findViewById(R.id.bulkoutageCard);
        nameTEXT = (TextView) findViewById(R.id.nameTEXT);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        otpLayout = (LinearLayout) findViewById(R.id.otpLayout);
        outagecode = (TextView) findViewById(R.id.outagecode);
        outagecodeText = (TextView) findViewById(R.id.outagecodeText);
        verifyOtpText = (TextView) findViewById(R.id.verifyOtpText);
        outagedevicename = (TextView) findViewById(R.id.outagedevicename);
        outagelable = (TextView) findViewById(R.id.outagelable);
        otpEdtText = (AppCompatEditText) findViewById(R.id.otpEdtText);
        retailTicketNotes = (AppCompatEditText) findViewById(R.id.retailTicketNotes);
        count_text = (TextView) findViewById(R.id.count_text);
        retailCustomerNumber = (TextView) findViewById(R.id.retailCustomerNumber);
        getSessionText = (TextView) findViewById(R.id.getSessionText);
        userid = (AppCompatEditText) findViewById(R.id.wrkordr_userId);
        custmrNo = (AppCompatEditText) findViewById(R.id.wrkorder_custnmbr);
        u_sesionbtn = (CardView) findViewById(R.id.u_sesionbtn);
        searchCard = (CardView) findViewById(R.id.searchCard);
        cancleCard = (CardView) findViewById(R.id.cancleCard);
        materialLayoutCard = (CardView) findViewById(R.id.materialLayoutCard);
        retailTechnologyType = (TextView) findViewById(R.id.retailTechnologyType);
        retailLastLogin = (TextView) findViewById(R.id.retailLastLogin);
        retailEmail = (TextView) findViewById(R.id.retailEmail);
       retailCustName = (TextView) findViewById(R.id.retailCustName);
        retailNetworkNAme = (TextView) findViewById(R.id.retailNetworkNAme);
        reatilEntityCode = (TextView) findViewById(R.id.reatilEntityCode);
        retailUserName = (TextView) findViewById(R.id.retailUserName);
        retailMobileNo = (TextView) findViewById(R.id.retailMobileNo);
        retailCustType= (TextView) findViewById(R.id.retailCustType);
        planStatus= (TextView) findViewById(R.id.planStatus);
        retailCustAddress= (TextView) findViewById(R.id.retailCustAddress);
        ticketNumber= (TextView) findViewById(R.id.ticketNumber);
        ticketCategoryText= (TextView) findViewById(R.id.ticketCategoryText);
        ticketNatureText= (TextView) findViewById(R.id.ticketNatureText);
        ticketstatusSpinner = (AppCompatSpinner)findViewById(R.id.ticketstatusSpinner);
        resolutionCatSpn = (AppCompatSpinner) findViewById(R.id.resolutionCatSpn);
        resolutionDescSpn = (AppCompatSpinner) findViewById(R.id.resolutionDescSpn);
        resolutionLayout = (LinearLayout) findViewById(R.id.resolutionLayout);
        mainLayOut = (LinearLayout) findViewById(R.id.mainLayOut);
        updateTicketText = (TextView) findViewById(R.id.updateTicketText);
        selectTypeSpn = (AppCompatSpinner) findViewById(R.id.selectTypeSpn);
        selectMaterialSpn = (AppCompatSpinner) findViewById(R.id.selectMaterialSpn);
        materialListview = (NonscrollListview) findViewById(R.id.materialListview);
        search_soNo = (AppCompatEditText) findViewById(R.id.search_soNo);
        cartLayout = (RelativeLayout) findViewById(R.id.cartLayout);
        cartImage = (ImageView) findViewById(R.id.cartImage);
        otpReasonSpn = (AppCompatSpinner) findViewById(R.id.otpReasonSpn);
        otpSelectSpn = (AppCompatSpinner) findViewById(R.id.otpSelectSpn);
        withotplayout = (LinearLayout) findViewById(R.id.withotplayout);
        withoutotpLayout = (RelativeLayout) findViewById(R.id.withoutotpLayout);
        inprogressStatusLayout = (RelativeLayout) findViewById(R.id.inprogressStatusLayout);
        ticketstatusReasonSpinner = (AppCompatSpinner) findViewById(R.id.ticketstatusReasonSpinner);
        customerTicketCountText = (TextView) findViewById(R.id.customerTicketCountText);

        ticketstatusSpinner.setOnItemSelectedListener(this);
        resolutionCatSpn.setOnItemSelectedListener(this);
        resolutionDescSpn.setOnItemSelectedListener(this);
        selectTypeSpn.setOnItemSelectedListener(this);
        selectMaterialSpn.setOnItemSelectedListener(this);
        ticketstatusReasonSpinner.setOnItemSelectedListener(this);
        otpSelectSpn.setOnItemSelectedListener(this);
        otpReasonSpn.setOnItemSelectedListener(this);
        updateTicketText.setOnClickListener(this);

        u_sesionbtn.setOnClickListener(this);
        getSessionText.setOnClickListener(this);
        cancleCard.setOnClickListener(this);
        verifyOtpText.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        // The AllCaps filter turns the technician notes to upper case as they are typed, so the
        // TECH_NOTES value sent with the update is in capitals.
        retailTicketNotes.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // The application object supplies the auth token for the Volley headers, and the employee
        // code and user id sent with the SOAP calls.
        gc = (Globalclass) getApplicationContext();
        // A fresh list is made on every create, so any cart left from an earlier instance of this
        // screen is dropped.
        material_list = new ArrayList<>();

        // The ticketType extra must be present. equals is called on it here and in many later
        // places, so a missing extra would throw.
        ticketType = getIntent().getStringExtra("ticketType");
        if(ticketType.equals("RETAIL")){
            bulkoutageCard.setVisibility(View.GONE);
            addressCard.setVisibility(View.VISIBLE);
            retailCustCard.setVisibility(View.VISIBLE);
            // The assignment inside the condition stores the extra in global_accNo, and
            // getCustomerDetails then looks up that account. Without an account number the retail
            // screen gets no customer data, and its material lookups are not started.
            if((getIntent().getStringExtra("acctNo") != null) && (!(global_accNo= getIntent().getStringExtra("acctNo")).isEmpty())){
                getCustomerDetails();
            }
        }else{
            bulkoutageCard.setVisibility(View.VISIBLE);
            addressCard.setVisibility(View.GONE);
            retailCustCard.setVisibility(View.GONE);
            // Outage tickets have no customer lookup, so the main form is shown at once.
            mainLayOut.setVisibility(View.VISIBLE);//this visibility change by code
            outagecode.setText(getIntent().getStringExtra("locationType")+" Code");
            outagecodeText.setText(getIntent().getStringExtra("CODE"));
            outagelable.setText(getIntent().getStringExtra("locationType")+" Name");
            outagedevicename.setText(getIntent().getStringExtra("deviceName") );
            nameTEXT.setText(getIntent().getStringExtra("Name"));
            unitname = getIntent().getStringExtra("unitname");

            // For outage tickets GetType sends Constant.gtpl_custType as CustType, and
            // Get_ERP_Material lists items by employee code. Neither needs customer data, so both
            // can start now.
            new GetType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new Get_ERP_Material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The customer ticket count is fetched only for DPOUTAGE. Once it is set,
            // custTicketCount can send a resolved update on to UpdateGtplDPOutageTicket.
            if(ticketType.equals("DPOUTAGE")){
                new GetCustTicketCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,getIntent().getStringExtra("ticketNo"));
            }
            // The unit name loads the employee and vendor list for the add-material dialog. The
            // extra must be non-null, because isEmpty is called on it.
            if(!unitname.isEmpty()){
                new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,unitname);
            }
        }

        // Ticket identifiers and the expected OTP come from the intent for both ticket types.
        // main_otp stays null when no OTP extra was passed, and verifyOTP then rejects every
        // entry.
        ticketNumber.setText(getIntent().getStringExtra("msoticketNo"));
        ticketCategoryText.setText(getIntent().getStringExtra("category"));
        ticketNatureText.setText(getIntent().getStringExtra("nature"));
        gtpl_ticket_no = getIntent().getStringExtra("ticketNo");
        mso_ticket_number = getIntent().getStringExtra("msoticketNo");
        User_ID = getIntent().getStringExtra("userID");
        main_otp = getIntent().getStringExtra("OTP");

        // Today's date is fixed here. The dates in every ERP request from this screen are
        // therefore the day the screen opened, not the day of submission.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = df.format(c);

        // Loads the status list for both ticket types. Its result preselects the ticket's current
        // status, which in turn fires onItemSelected.
        new GetTicketStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        search_soNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters the material list by SER_REQ substring. materialData is
                // non-null only after GetMaterial has built a list and its adapter, so this check
                // keeps the filter from running with no adapter.
                if(materialData != null){
                    erpMaterialAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The cart icon shows the current material_list with a single OK button, or a toast when
        // the cart is empty. The rows still carry remove buttons, and removing the last row closes
        // the dialog.
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(material_list.size() == 0){
                    Function.showErrorToast(context,"Cart is empty.");
                }else{
                    AlertDialog.Builder ad = new AlertDialog.Builder(context);
                    TextView tvTitel = new TextView(context);
                    tvTitel.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    tvTitel.setGravity(Gravity.CENTER);
                    tvTitel.setPadding(0,20,0,20);
                    tvTitel.setTextSize(15);
                    tvTitel.setBackgroundResource(R.color.colorPrimary);

                    ad.setCustomTitle(tvTitel);

                    ad.setCancelable(false);
                    ad.setPositiveButton("OK",null);
                    // With a null item listener, taps on a row do nothing. Only each row's remove
                    // button changes the cart.
                    ad.setAdapter(new MaterialDetails(), null);

                    materialDailog = ad.create();
                    materialDailog.show();
                }
            }
        });
    }

    /**
     * Searches customers by cust_no and username, posting query "92" with a row window of 1 to 30.
     * For each result row it stores the account, user id, leaf id and account id and calls
     * getCustomerDetails. Several rows therefore start several detail lookups, and these overwrite
     * the same fields as each one answers.
     */
    public void getcustsearch() {
        try {
            final CustomProgressDialog pd = new CustomProgressDialog(context,"Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("queryId", "92");
                requestObject.put("countRequired", "true");
                JSONObject paramObject = new JSONObject();

                paramObject.put("CUSTNAME", "");
                paramObject.put("CUSTNUMBER",  cust_no);
                paramObject.put("PHONENUMBER", "");
                paramObject.put("username",  username);
                paramObject.put("STATUS", "");
                paramObject.put("OFFSETSTART", "1");
                paramObject.put("OFFSETEND", "30");
                requestObject.put("paremeterList", paramObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MetaRequest getConnectedDevices = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Every JSON reply in this activity carries status and message. Only a
                        // status of "success" is read as data; anything else shows the message as
                        // a toast.
                        String message = jsonObject.getString("message");
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("result");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    global_accNo = jsonObject2.getString("CUST_ACC");
                                    globl_userid = jsonObject2.getString("USERNAME");

                                    // jsonObject3 is the same array element as jsonObject2, read a
                                    // second time for the leaf and account ids.
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                    leafID = jsonObject3.getString("LEAFID");
                                    Account_ID = jsonObject3.getString("ACCOUNTID");

                                    getCustomerDetails();
                                }
                            } else {
                                Function.showErrorToast(context,"No record found.");
                            }
                        } else {
                            Function.showErrorToast(context,message);
                        }
                        pd.cancel();
                    } catch (JSONException e1) {
                        Function.showErrorToast(context,e1.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.cancel();
                    Function.showErrorToast(context,error.getMessage());
                }
            }) {
                // Every Volley request here sends the token from the application object as
                // Authorization. The token is read when Volley asks for headers at send time, not
                // when the request is built.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            // The first attempt waits 15 minutes, which is 900000 ms and fits in an int. With one
            // retry and a multiplier of 1, Volley doubles the timeout to 30 minutes for the retry,
            // so the progress dialog can stay for about 45 minutes.
            getConnectedDevices.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(15), 1, 1f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(getConnectedDevices);
        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }

    /**
     * Loads one customer account by global_accNo and fills the retail card. The reply holds four
     * maps: customer, billing, service instance and service account, each keyed by an id. Only the
     * first entry of each map is read. The method then starts the lookups that depend on the
     * customer (employees by unit, geo group, material types and ERP items) and shows the main
     * form.
     */
    public void getCustomerDetails() {
        try {
            final CustomProgressDialog cpd = new CustomProgressDialog(context,"Loading...");
            cpd.setIndeterminate(true);
            cpd.setCancelable(false);
            cpd.show();
            HashMap map = new HashMap();
            map.put("customerAccountNumber",global_accNo);
            MetaRequest getCustomerDetails = new MetaRequest(Constant.CUST_DETAIL,new JSONObject(map), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        String status = response.getString("status");
                        if(status.equals("success")){
                            JSONObject jsonObjectData = response.getJSONObject("data");
                            JSONObject jsonObject1 = jsonObjectData.getJSONObject("customerAccountDetails");
                            JSONObject jsonObject2 =jsonObjectData.getJSONObject("billingAccountDetails");
                            JSONObject jsonObject3 =jsonObjectData.getJSONObject("serviceInstanceDetails");
                            JSONObject jsonObject4 =jsonObjectData.getJSONObject("serviceAccountDetails");

                            // An empty map would make next() below fail. Throwing a JSONException
                            // instead sends control to the catch, which closes the dialog and
                            // shows "Missing account details".
                            if (jsonObject1.length() == 0 || jsonObject2.length() == 0 || jsonObject3.length() == 0 || jsonObject4.length() == 0)
                                throw new JSONException("Missing account details");
                            // Each detail map is keyed by an id that is not known in advance. The
                            // code takes whichever key its iterator returns first and ignores any
                            // further entries.
                            Iterator x = jsonObject2.keys();
                            String jsonKey = (String) x.next();
                            Iterator y = jsonObject3.keys();
                            String jsonKey1 = (String) y.next();
                            Iterator z = jsonObject4.keys();
                            String jsonKey2 = (String) z.next();
                            Iterator x1 = jsonObject1.keys();
                            String jsonKey3 = (String) x1.next();

                            JSONObject jsonObject21 =jsonObject2.getJSONObject(jsonKey);
                            JSONObject jsonObject11 = jsonObject1.getJSONObject(jsonKey3);
                            JSONObject jsonObject31 =jsonObject3.getJSONObject(jsonKey1);
                            JSONObject jsonObject41 =jsonObject4.getJSONObject(jsonKey2);

                            userid.setText(jsonObject31.getString("userId"));
                            custmrNo.setText(jsonObject11.getString("customerAccountNumber"));
                            custAcc_No = jsonObject11.getString("customerAccountNumber");
                            retailCustomerNumber.setText(custAcc_No);
                            geoID = jsonObject11.getString("geoId");
                            installationAddress = jsonObject41.getString("installationAddress");
                            retailCustAddress.setText(jsonObject41.getString("installationAddress"));
                            retailUserName.setText(jsonObject31.getString("userId"));
                            retailCustName.setText(jsonObject21.getString("name"));
                            retailNetworkNAme.setText(jsonObject11.getString("lco"));
                            reatilEntityCode.setText("[ "+jsonObject11.getString("lcoCode").trim()+" ]");
                            retailMobileNo.setText(jsonObject11.getString("registeredMobileNumber"));
                            retailEmail.setText(jsonObject11.getString("emailAddress"));
                            emp_UnitName = jsonObject11.getString("customerUnit");
                            // A non-empty unit name starts GetEmpDtl. That task fills
                            // emp_vndr_list for the employee autocomplete in the add-material
                            // dialog.
                            if(!emp_UnitName.isEmpty()){
                                new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,emp_UnitName);
                            }
                            //customerType set

                            if(jsonObject11.getString("connectionType").equals("Enterprise-Project")){
                                // customerType becomes the CustType that GetType sends for retail
                                // tickets. The connection type "Enterprise-Project" selects the
                                // enterprise constant; any other value selects the general one.
                                customerType = Constant.enterprise_custType;
                            }else{
                                customerType = Constant.gtpl_custType;
                            }

                            // Plan status text that starts with "A" gets one color, and any other
                            // text gets the second color.
                            if(jsonObject31.getString("status").startsWith("A")){
                                planStatus.setTextColor(Color.parseColor("#2eb82e"));
                            }else{
                                planStatus.setTextColor(Color.parseColor("#ff0000"));
                            }
                            planStatus.setText(jsonObject31.getString("status"));
                            service_instanc_number = jsonObject31.getString("serviceInstanceNumber");
                            // The session check needs a service instance number, so its button
                            // appears only when one came back.
                            if(!service_instanc_number.equals("")){
                                getSessionText.setVisibility(View.VISIBLE);
                            }else{
                                getSessionText.setVisibility(View.GONE);
                            }

                            // org.json returns the text "null" for a JSON null. That text is shown
                            // as a dash instead.
                            if((jsonObject11.getString("customerLastLogin") == null) || jsonObject11.getString("customerLastLogin").equals("null")){
                                retailLastLogin.setText("-");
                            }else {
                                retailLastLogin.setText(jsonObject11.getString("customerLastLogin"));
                            }

                            if((jsonObject11.getString("technologyType") == null) || jsonObject11.getString("technologyType").equals("null")){
                                retailTechnologyType.setText("-");
                            }else{
                                retailTechnologyType.setText(jsonObject11.getString("technologyType"));
                            }

                            retailCustType.setText(jsonObject11.getString("connectionType"));

                            // The geo id drives getGeoGroup, which fills Groupgeo_ID with a
                            // separate request and its own progress dialog.
                            geoID = jsonObject11.getString("geoId");
                            if(!geoID.isEmpty()){
                                getGeoGroup();
                            }
                            mainLayOut.setVisibility(View.VISIBLE);
                            // Material types and ERP items are fetched only once customerType is
                            // known, because GetType sends it as CustType for retail tickets.
                            if(!customerType.isEmpty()){
                                new GetType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                new Get_ERP_Material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            // A local Globalclass shadows the field here. If the account box came
                            // back empty, it falls back to the stored account number. Whatever the
                            // box then holds is saved back to the application object.
                            Globalclass gc = (Globalclass) getApplicationContext();
                            if(custmrNo.getText().toString().equals("")){
                                custmrNo.setText(gc.getAccountNo());
                            }
                            gc.setAccountNo(custmrNo.getText().toString());
                        }else{
                            Function.showErrorToast(context,message);
                        }
                        cpd.cancel();
                    } catch (JSONException e) {
                        cpd.cancel();
                        e.printStackTrace();
                        Function.showErrorToast(context,e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cpd.cancel();
                    // Network or HTTP failures show the error text in a platform AlertDialog that
                    // must be acknowledged, unlike the toasts used for the other failures.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",null);
                    builder.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization",gc.getToken());
                    return headers;
                }
            };
            getCustomerDetails.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(15), 1, 1f));
            AppController.getInstance().addToRequestQueue(getCustomerDetails);
        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }

    /**
     * Looks up the geo group for geoID and keeps it in Groupgeo_ID. When offline it only shows a
     * toast. A JSON parse error is only logged, and the dialog still closes because dismiss runs
     * after the try.
     */
    public void getGeoGroup(){
        try {
            if(Function.isOnline(context)){
                final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,"Loading...");
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();
                HashMap<String,String> data = new HashMap<>();
                data.put("id",geoID);
                MetaRequest metaRequest = new MetaRequest(Constant.geoGroupid_URL, new JSONObject(data), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try{
                            String msg = jsonObject.getString("message");
                            String status = jsonObject.getString("status");
                            if(status.equals("success")){
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                Groupgeo_ID = jsonObject1.getString("geogrpid");
                            }else{
                                Function.showErrorToast(context,msg);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        customProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        customProgressDialog.dismiss();
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization",gc.getToken());
                        return headers;
                    }
                };
                metaRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(15), 1, 1f));
                AppController.getInstance().addToRequestQueue(metaRequest);
            }else{
                Function.showErrorToast(context,"No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context,e.getMessage());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backArrow:
                onBackPressed();
                break;
            case R.id.cancleCard:
                // Cancel resets the whole form through clearData but stays on this screen.
                clearData();
                break;
            // The session check runs only when a service instance number was loaded, even if the
            // button is tapped.
            case R.id.getSessionText:
                Function.closeKeyboard(context,getSessionText);
                if(!service_instanc_number.equals("")){
                    getSessionStatus();
                }
                break;
            // Clears the previous search keys first. When both boxes are filled, the account
            // number is checked second, so Type ends as "ACCOUNT" while cust_no and username are
            // both sent.
            case R.id.searchCard:
                Function.closeKeyboard(context,searchCard);
                global_accNo = "";
                globl_userid = "";
                cust_no = "";
                username = "";
                if(Function.isOnline(context)){
                    if(userid.getText().toString().equals("") && custmrNo.getText().toString().equals("")){
                        Function.showErrorToast(context,"Please Enter Any One Field.");
                    }else{
                        if(userid.length() > 0){
                            if (userid.length() < 0) {
                                Function.showErrorToast(context,"Please Enter valid UserID.");
                            } else {
                                Type = "USERID";
                                username = userid.getText().toString();
                            }
                        }

                        if (custmrNo.length() > 0) {
                            if (custmrNo.length() < 0) {
                                Function.showErrorToast(context,"Please Enter valid Account No.");
                            } else {
                                Type = "ACCOUNT";
                                cust_no = custmrNo.getText().toString();
                            }
                        }
                        getcustsearch();
                    }
                }else{
                    Function.showErrorToast(context,"No Internet Connection.");
                }
                break;
            // finalcount is reset so that material posting starts at the first cart row. The
            // checks run in order and stop at the first failure. Each check tied to a layout
            // applies only while that layout is visible, so hidden sections add no requirement.
            // For example, with two cart rows and the type spinner on "Select", fed_type is empty
            // and "Please Select Type." appears.
            case R.id.updateTicketText:
                finalcount = 0;
                if(ticketStatus_ID.isEmpty()){
                    Function.showErrorToast(context,"Please select valid ticket status");
                }else if(statusReason_Code.isEmpty() && inprogressStatusLayout.getVisibility() == View.VISIBLE){
                    Function.showErrorToast(context,"Please Select Valid Ticket Status Rreason.");
                }else if(resolution_ID.isEmpty() && resolutionLayout.getVisibility() == View.VISIBLE){
                    Function.showErrorToast(context,"Please Select Valid Ticket Resolution Category.");
                }else if(resDesc_ID.isEmpty() && resolutionLayout.getVisibility() == View.VISIBLE){
                    Function.showErrorToast(context,"Please Select Valid Ticket Resolution Description.");
                }else if((otpSelectSpn.getSelectedItemPosition() == 0) && otpLayout.getVisibility() == View.VISIBLE){
                    Function.showErrorToast(context,"Please Select Valid OTP Option.");
                }else if(withotplayout.getVisibility() == View.VISIBLE && isVerfied == false){
                    Function.showErrorToast(context,"Please Verify OTP.");
                }else if(withoutotpLayout.getVisibility() == View.VISIBLE && otp_code.isEmpty()){
                    Function.showErrorToast(context,"Please Select Valid OTP Reason");
                }else if(material_list.size() > 0 && fed_type.isEmpty()){
                    Function.showErrorToast(context,"Please Select Type.");
                }else{
                    // Both ticket types follow the same confirm flow. An empty cart gets a yes/no
                    // warning, and a non-empty cart shows the cart list to confirm. Either OK
                    // starts UpdateGtplTicket, and material rows are posted only after it
                    // succeeds.
                    if(ticketType.equals("RETAIL")){
                        if(material_list.size() == 0){
                            final SweetAlertDialog pd = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                            pd.setTitleText("Do you want to update this ticket?");
                            pd.setCancelable(false);
                            pd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The argument order is fixed by UpdateGtplTicket, which reads
                                    // them as params[0] to params[8]: ticket id, status code,
                                    // resolution code, description code, reason name, reason code,
                                    // typed OTP, OTP reason code and notes.
                                    new UpdateGtplTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gtpl_ticket_no,ticketStatus_Code,resolution_Code,resDesc_Code,statusReason_Name,statusReason_Code,otpEdtText.getText().toString().trim(),otp_code,retailTicketNotes.getText().toString().trim());
                                }
                            });
                            pd.setCancelButton("NO",null);
                            pd.show();
                        }else{
                            AlertDialog.Builder ad = new AlertDialog.Builder(context);
                            TextView tvTitel = new TextView(context);
                            tvTitel.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                            tvTitel.setGravity(Gravity.CENTER);
                            tvTitel.setPadding(0,20,0,20);
                            tvTitel.setTextSize(15);
                            tvTitel.setBackgroundResource(R.color.colorPrimary);
                            ad.setCustomTitle(tvTitel);

                            ad.setCancelable(false);
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new UpdateGtplTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gtpl_ticket_no,ticketStatus_Code,resolution_Code,resDesc_Code,statusReason_Name,statusReason_Code,otpEdtText.getText().toString().trim(),otp_code,retailTicketNotes.getText().toString().trim());
                                }
                            });
                            ad.setNegativeButton("CANCEL",null);
                            // The confirmation list is the live cart, so rows can still be removed
                            // here. Removing the last row dismisses this dialog without updating
                            // the ticket.
                            ad.setAdapter(new MaterialDetails(), null);
                            materialDailog = ad.create();
                            materialDailog.show();
                        }
                    }else{
                        if(material_list.size() == 0){
                            final SweetAlertDialog pd = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                            pd.setTitleText("Do you want to update this ticket?");
                            pd.setCancelable(false);
                            pd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    new UpdateGtplTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gtpl_ticket_no,ticketStatus_Code,resolution_Code,resDesc_Code,statusReason_Name,statusReason_Code,otpEdtText.getText().toString().trim(),otp_code,retailTicketNotes.getText().toString().trim());
                                }
                            });
                            pd.setCancelButton("NO",null);
                            pd.show();
                        }else{
                            AlertDialog.Builder ad = new AlertDialog.Builder(context);
                            TextView tvTitel = new TextView(context);
                            tvTitel.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                            tvTitel.setGravity(Gravity.CENTER);
                            tvTitel.setPadding(0,20,0,20);
                            tvTitel.setTextSize(15);
                            tvTitel.setBackgroundResource(R.color.colorPrimary);
                            ad.setCustomTitle(tvTitel);

                            ad.setCancelable(false);
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new UpdateGtplTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gtpl_ticket_no,ticketStatus_Code,resolution_Code,resDesc_Code,statusReason_Name,statusReason_Code,otpEdtText.getText().toString().trim(),otp_code,retailTicketNotes.getText().toString().trim());
                                }
                            });
                            ad.setNegativeButton("CANCEL",null);
                            ad.setAdapter(new MaterialDetails(), null);
                            materialDailog = ad.create();
                            materialDailog.show();
                        }
                    }
                }

                break;
            case R.id.verifyOtpText:
               verifyOTP();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the trimmed OTP box with main_otp from the intent. A match shows a success dialog,
     * locks the box and sets isVerfied. An empty box, a missing expected OTP or a mismatch only
     * shows a toast and leaves isVerfied as it was.
     */
    public void verifyOTP(){
        if(otpEdtText.getText().toString().trim().isEmpty()){
            Function.showErrorToast(context,"Please Enter OTP");
        }else if(main_otp == null){
            Function.showErrorToast(context,"Invalid OTP");
        }else{
            if(!main_otp.equals(otpEdtText.getText().toString().trim())){
                Function.showErrorToast(context,"Invalid OTP");
            }else{
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setContentText("OTP Varified Successfully.");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmButton("OK",null);
                sweetAlertDialog.show();
                // Locking the box stops the verified value from being edited before submission.
                // Choosing "With OTP" again re-enables it.
                otpEdtText.setEnabled(false);
                isVerfied = true;
            }
        }
    }

    /**
     * Returns the form to its empty state. It hides the main layout, detaches the spinner and list
     * adapters, empties the cart and resets the selection and OTP fields. currentDate is also
     * blanked, and only onCreate sets it again.
     */
    public void clearData(){
        mainLayOut.setVisibility(View.GONE);
        ticketstatusSpinner.setAdapter(null);
        resolutionCatSpn.setAdapter(null);
        resolutionDescSpn.setAdapter(null);
        selectTypeSpn.setAdapter(null);
        selectMaterialSpn.setAdapter(null);
        materialListview.setAdapter(null);
        ticketstatusReasonSpinner.setAdapter(null);
        cartLayout.setVisibility(View.GONE);
        count_text.setText("0");
        global_accNo = "";
        globl_userid = "";
        ticketStatus_ID= "";
        ticketStatus_Code= "";
        resolution_ID= "";
        resolution_Code= "";
        resDesc_ID= "";
        resDesc_Code= "";
        custAcc_No = "";
        geoID="";
        installationAddress="";
        emp_UnitName = "";
        customerType="";
        service_instanc_number="";
        Groupgeo_ID="";
        cust_no="";
        username="";
        Type="";
        leafID="";
        Account_ID="";
        fed_type="";
        Material_selection_type="";
        INV_SRNO_REQD="";
        ITEM_CODE="";
        vendor_emp_name = "";

        // material_list is cleared in place rather than replaced, so any adapter still holding it
        // sees the empty cart.
        material_list.clear();
        // A null employee list disables the employee box in later add-material dialogs until
        // GetEmpDtl runs again.
        emp_vndr_list = null;
        materialData = null;
        search_soNo.setText("");
        userid.setText("");
        custmrNo.setText("");
        mso_ticket_number="";
        mso_status_name="";
        statusReason_Name="";
        statusReason_Code="";
        main_otp="";
        otp_code="";
        otpEdtText.setText("");
        isVerfied = false;
        otpReasonSpn.setAdapter(null);

        inprogressStatusLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);

        currentDate = "";request_material="";ticket_status_str="";str5="";
        finalcount = 0;
    }

    /**
     * Every spinner here is fed by a SimpleAdapter over HashMaps, so the selected item casts to a
     * map, and the keys read depend on which spinner fired. Spinners also report their first
     * selection after an adapter is set in code, which is how preselected and default rows take
     * effect.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        HashMap<String,String> hashMap = (HashMap<String, String>) adapterView.getSelectedItem();
        switch (adapterView.getId()){
            case R.id.ticketstatusSpinner:
                ticketStatus_Code = hashMap.get("code");
                ticketStatus_ID = hashMap.get("id");
                mso_status_name = hashMap.get("MSO_NAME");
                // For retail tickets, RESOLVED opens the resolution and OTP sections and loads the
                // categories. IN_PROGRESS hides both, clears their values and the OTP state, and
                // loads the in-progress reasons. Any other status hides and clears all of them.
                if(ticketType.equals("RETAIL")){
                    if(ticketStatus_Code.equals("RESOLVED")){
                        resolutionLayout.setVisibility(View.VISIBLE);
                        otpLayout.setVisibility(View.VISIBLE);
                        // SetOTP rebuilds the OTP choices each time RESOLVED is picked, so the
                        // choice starts again at "Select".
                        SetOTP();
                        inprogressStatusLayout.setVisibility(View.GONE);
                        ticketstatusReasonSpinner.setAdapter(null);
                        statusReason_Name="";statusReason_Code="";
                        new GetResolutionCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if(ticketStatus_Code.equals("IN_PROGRESS")){
                        resolutionLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.GONE);
                        otpEdtText.setText("");
                        otpReasonSpn.setAdapter(null);
                        otpSelectSpn.setSelection(0);
                        resolutionCatSpn.setAdapter(null);resolutionDescSpn.setAdapter(null);
                        resDesc_ID="";resDesc_Code="";resolution_Code="";resolution_ID="";
                        inprogressStatusLayout.setVisibility(View.VISIBLE);
                        isVerfied = false;
                        new GetReason("INPROCESS_RETAIL").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        inprogressStatusLayout.setVisibility(View.GONE);
                        resolutionLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.GONE);
                        otpEdtText.setText("");
                        otpReasonSpn.setAdapter(null);
                        otpSelectSpn.setSelection(0);
                        resolutionCatSpn.setAdapter(null);resolutionDescSpn.setAdapter(null);ticketstatusReasonSpinner.setAdapter(null);
                        resDesc_ID="";resDesc_Code="";resolution_Code="";resolution_ID="";statusReason_Name="";statusReason_Code="";
                        isVerfied = false;
                    }
                }else{
                    // Outage tickets have no OTP step. RESOLVED only opens the resolution section,
                    // and IN_PROGRESS loads the outage reason list.
                    if(ticketStatus_Code.equals("RESOLVED")){
                        resolutionLayout.setVisibility(View.VISIBLE);
                        inprogressStatusLayout.setVisibility(View.GONE);
                        ticketstatusReasonSpinner.setAdapter(null);
                        statusReason_Name="";statusReason_Code="";
                        new GetResolutionCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if(ticketStatus_Code.equals("IN_PROGRESS")){
                        resolutionLayout.setVisibility(View.GONE);
                        resolutionCatSpn.setAdapter(null);resolutionDescSpn.setAdapter(null);
                        resDesc_ID="";resDesc_Code="";resolution_Code="";resolution_ID="";
                        inprogressStatusLayout.setVisibility(View.VISIBLE);
                        new GetReason("INPROCESS_OUTAGE").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        inprogressStatusLayout.setVisibility(View.GONE);
                        resolutionLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.GONE);
                        otpEdtText.setText("");
                        otpReasonSpn.setAdapter(null);
                        otpSelectSpn.setSelection(0);
                        resolutionCatSpn.setAdapter(null);resolutionDescSpn.setAdapter(null);ticketstatusReasonSpinner.setAdapter(null);
                        resDesc_ID="";resDesc_Code="";resolution_Code="";resolution_ID="";statusReason_Name="";statusReason_Code="";
                        isVerfied = false;
                    }
                }
                break;
            case R.id.resolutionCatSpn:
                resolution_Code = hashMap.get("code");
                resolution_ID = hashMap.get("id");
                // The "Select" row has an empty code. Choosing it drops the description list and
                // its values instead of fetching a new list.
                if(resolution_Code.isEmpty()){
                    resolutionDescSpn.setAdapter(null);
                    resDesc_Code="";resDesc_ID="";
                }else{
                    new GetResolutionDescription().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,resolution_Code);
                }
                break;
            case R.id.resolutionDescSpn:
                resDesc_Code = hashMap.get("code");
                resDesc_ID =  hashMap.get("id");
                break;
            case R.id.selectTypeSpn:
                // MATERIAL_TYPE is sent as fbk_type in the consumption record. TYPE_NAME goes into
                // udf_str3 of the ERP request, joined with the ticket type.
                fed_type = hashMap.get("MATERIAL_TYPE");
                Material_selection_type = hashMap.get("TYPE_NAME");
                break;
            case R.id.selectMaterialSpn:
                // INV_SRNO_REQD must be set before GetMaterial runs, because that task's
                // onPostExecute reads this field to choose between the two lists it fetched.
                // Clearing the search box also resets any filter left on the previous list.
                INV_SRNO_REQD = hashMap.get("INV_SRNO_REQD");
                ITEM_CODE = hashMap.get("ITEM_CODE");
                if(!ITEM_CODE.isEmpty()){
                    search_soNo.setText("");
                    new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ITEM_CODE);
                }
                break;
            case R.id.ticketstatusReasonSpinner:
                statusReason_Code = hashMap.get("code");
                statusReason_Name = hashMap.get("name");
                break;
            case R.id.otpReasonSpn:
                otp_code =  hashMap.get("code");
                break;
            case R.id.otpSelectSpn:
                // name is "With OTP", "Without OTP" or "Select", the rows built by SetOTP. With
                // OTP reopens the box for entry. Without OTP hides the box and loads the OTP
                // reasons. Select hides both and clears every OTP value.
                if(hashMap.get("name").equals("With OTP")){
                    withotplayout.setVisibility(View.VISIBLE);
                    withoutotpLayout.setVisibility(View.GONE);
                    otpReasonSpn.setAdapter(null);
                    otp_code="";
                    otpEdtText.setEnabled(true);
                    isVerfied = false;
                }else if(hashMap.get("name").equals("Without OTP")){
                    withoutotpLayout.setVisibility(View.VISIBLE);
                    withotplayout.setVisibility(View.GONE);
                    otpEdtText.setText("");
                    isVerfied = false;
                    new GetReason("OTP").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    withotplayout.setVisibility(View.GONE);
                    withoutotpLayout.setVisibility(View.GONE);
                    otpReasonSpn.setAdapter(null);
                    otp_code="";
                    otpEdtText.setText("");
                    isVerfied = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three OTP choices ("Select", "With OTP" and "Without OTP") as maps with a single
     * "name" key. These match the strings that onItemSelected compares.
     */
    public void SetOTP(){
        ArrayList<HashMap<String,String>> data  = new ArrayList<>();
        String name [] = {"Select","With OTP","Without OTP"};
        HashMap<String,String> map;
        for(int i=0; i<name.length;i++){
            map = new HashMap<>();
            map.put("name",name[i]);
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, data, R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
        otpSelectSpn.setAdapter(simpleAdapter);
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Asks for the login session state of service_instanc_number. The state is read only when the
     * status is success and the message contains "successfully". "-" shows the message as a toast,
     * text starting with "On" shows a success dialog, and any other text shows an error dialog.
     */
    public void getSessionStatus(){
        try {
            final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
            pd.setCancelable(false);
            pd.show();
            HashMap hashMap = new HashMap();
            hashMap.put("serviceInstanceNumber", service_instanc_number);

            MetaRequest getStatus = new MetaRequest(Constant.FUP_Details_URL, new JSONObject(hashMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");

                        if (status.equals("success")) {
                            if(msg.toLowerCase().contains("successfully")){
                                JSONObject jsonObject1 = response.getJSONObject("data");
                                String loginStatus = jsonObject1.getString("loginSessionStatus");
                                if(loginStatus.equals("-")){
                                    Function.showErrorToast(context,msg);
                                }else  if (loginStatus.startsWith("On")) {
                                    new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE).setTitleText(loginStatus).show();
                                } else {
                                    new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE).setTitleText(loginStatus).show();
                                }
                            }else{
                                Function.showErrorToast(context,msg);
                            }
                        }else {
                            Function.showErrorToast(context,msg);
                        }
                        pd.cancel();
                    } catch (JSONException e1) {
                        pd.cancel();
                        e1.printStackTrace();
                        Function.showErrorToast(context,e1.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.cancel();
                    Function.showErrorToast(context, error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("Authorization", gc.getToken());
                    return stringStringHashMap;
                }
            };
            getStatus.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(15), 1, 1f));
            AppController.getInstance().addToRequestQueue(getStatus);
        } catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }
    //get ticket status list
    public class GetTicketStatus extends AsyncTask<Void,Void,SoapObject> {
        /**
         * The progress dialog is shown in onPreExecute and closed in onPostExecute before the
         * reply is read.
         */
        CustomProgressDialog customProgressDialog;
        /**
         * Index, within the built list, of the row whose STATUS_DESCR equals the intent's "status"
         * extra. It stays 0 when nothing matches, so the first kept status is preselected.
         */
        int cnt = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(final Void... voids) {
            // A failed call leaves response null. onPostExecute then throws on getProperty, and
            // its catch shows the generic error dialog.
            SoapObject response = null;
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Status");

            try {
                response = Function.loadServiceObject(soapObject,"Get_Service_Status");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                if(Function.isOnline(context)){
                    // Every SOAP result in this activity is read the same way: property 1 of the
                    // response holds a container whose property 0 is the list of rows.
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    if(validate_status.getPropertyCount()> 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                        HashMap<String,String> map;
                        for(int i=0;i < response.getPropertyCount();i++){
                            SoapObject soapObject1 = (SoapObject) response.getProperty(i);
                            map = new HashMap<>();
                            // Only a ticket whose current status is "RE OPEN" may keep RE_OPEN in
                            // the list; other tickets are offered only OPEN, IN_PROGRESS and
                            // RESOLVED. The "status" extra must be present, because equals is
                            // called on it.
                            if(getIntent().getStringExtra("status").equals("RE OPEN")){
                                if(soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("RESOLVED") || soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("IN_PROGRESS") || soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("OPEN") || soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("RE_OPEN")){
                                    map.put("id",soapObject1.getPrimitiveProperty("MSO_ID").toString().trim());
                                    map.put("name",soapObject1.getPrimitiveProperty("STATUS_DESCR").toString().trim());
                                    map.put("code",soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim());
                                    map.put("MSO_NAME",soapObject1.getPrimitiveProperty("MSO_NAME").toString().trim());
                                    arrayList.add(map);
                                }
                            }else{
                                if(soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("RESOLVED") || soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("IN_PROGRESS") || soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim().equals("OPEN") ){
                                    map.put("id",soapObject1.getPrimitiveProperty("MSO_ID").toString().trim());
                                    map.put("name",soapObject1.getPrimitiveProperty("STATUS_DESCR").toString().trim());
                                    map.put("code",soapObject1.getPrimitiveProperty("STATUS_CODE").toString().trim());
                                    map.put("MSO_NAME",soapObject1.getPrimitiveProperty("MSO_NAME").toString().trim());
                                    arrayList.add(map);
                                }

                            }
                            // map is non-empty only when this row was kept, so cnt becomes the
                            // row's index in the kept list. For example, with OPEN, IN_PROGRESS
                            // and RESOLVED kept and the ticket's status matching the IN_PROGRESS
                            // description, cnt becomes 1.
                            if(!map.isEmpty() && getIntent().getStringExtra("status").equals(soapObject1.getPrimitiveProperty("STATUS_DESCR").toString().trim())){
                                cnt =  arrayList.size() - 1;
                            }
                        }
                        SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"name"},new int[]{R.id.spnText});
                        ticketstatusSpinner.setAdapter(simpleAdapter);
                        // Preselecting fires onItemSelected. That sets the status fields and may
                        // start the resolution or reason lookups.
                        ticketstatusSpinner.setSelection(cnt);
                    }else{
                        Function.showErrorToast(context,"Ticket Status Not Found.");
                    }
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
            }
        }
    }

    //get resolution category
    public class GetResolutionCategory extends AsyncTask<Void,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject response = null;
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Resolution_Category");

            try {
                response = Function.loadServiceObject(soapObject,"Get_Service_Resolution_Category");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                if(Function.isOnline(context)){
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    if(validate_status.getPropertyCount()> 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                        // A leading "Select" row with an empty id and code keeps any real category
                        // from being chosen by default. The update click treats the empty id as no
                        // choice.
                        HashMap<String,String> map = new HashMap<>();
                        map.put("id","");
                        map.put("name","Select");
                        map.put("code","");
                        arrayList.add(map);
                        for(int i=0;i < response.getPropertyCount();i++){
                            SoapObject soapObject1 = (SoapObject) response.getProperty(i);
                            map = new HashMap<>();
                            map.put("id",soapObject1.getPrimitiveProperty("MSO_ID").toString().trim());
                            map.put("name",soapObject1.getPrimitiveProperty("SRV_REQ_RES_DESCR").toString().trim());
                            map.put("code",soapObject1.getPrimitiveProperty("SRV_REQ_RES_CODE").toString().trim());
                            arrayList.add(map);
                        }
                        SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"name"},new int[]{R.id.spnText});
                        resolutionCatSpn.setAdapter(simpleAdapter);
                    }else{
                        Function.showErrorToast(context,"Ticket Resolution Category Not Found.");
                    }
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
            }
        }
    }

    //get resolution description
    public class GetResolutionDescription extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(final String... params) {
            SoapObject response = null;
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Resolution_Description");
            // The category code from resolutionCatSpn is sent as SRV_RES_CODE, so each category
            // change reloads this list.
            soapObject.addProperty("SRV_RES_CODE",params[0]);
            try {
                response = Function.loadServiceObject(soapObject,"Get_Service_Resolution_Description");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                if(Function.isOnline(context)){
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    if(validate_status.getPropertyCount()> 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                        // The same empty "Select" row heads the description list, so resDesc_ID
                        // stays empty until the user picks a real description.
                        HashMap<String,String> map = new HashMap<>();
                        map.put("id","");
                        map.put("name","Select");
                        map.put("code","");
                        arrayList.add(map);
                        for(int i=0;i < response.getPropertyCount();i++){
                            SoapObject soapObject1 = (SoapObject) response.getProperty(i);
                            map = new HashMap<>();
                            map.put("id",soapObject1.getPrimitiveProperty("MSO_ID").toString().trim());
                            map.put("name",soapObject1.getPrimitiveProperty("SRV_DESC_DESC").toString().trim());
                            map.put("code",soapObject1.getPrimitiveProperty("SRV_DESC_CODE").toString().trim());
                            arrayList.add(map);
                        }
                        SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"name"},new int[]{R.id.spnText});
                        resolutionDescSpn.setAdapter(simpleAdapter);
                    }else{
                        Function.showErrorToast(context,"Ticket Resolution Description Not Found.");
                    }
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
            }
        }
    }
//material type
    public class GetType extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(final String... params) {
            SoapObject response = null;
            // Requests the material types for the ticket screen code, sent as SCREENCODE, and for
            // one customer type.
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            soapObject.addProperty("SCREENCODE",Constant.ticketStr);
            // Retail tickets send the customerType found by getCustomerDetails. Outage tickets
            // send the general customer type constant.
            if(ticketType.equals("RETAIL")){
                soapObject.addProperty("CustType",customerType);
            }else{
                soapObject.addProperty("CustType",Constant.gtpl_custType);
            }

            try {
                response = Function.loadServiceObject(soapObject,"Get_ERP_MaterialDTL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            customProgressDialog.dismiss();
            try {
                if(Function.isOnline(context)){
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    // A non-empty result becomes a type list headed by a "Select" row, whose empty
                    // MATERIAL_TYPE leaves fed_type empty. An empty result opens a "No Material
                    // Found." dialog instead.
                    if(validate_status.getPropertyCount()!= 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        int cnt = response.getPropertyCount();
                        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                        HashMap<String,String> map = new HashMap<>();
                        map.put("TYPE_NAME","Select");
                        map.put("MATERIAL_TYPE","");
                        arrayList.add(map);
                        for(int i=0;i < cnt;i++){
                            SoapObject object = (SoapObject) response.getProperty(i);
                            map = new HashMap<>();
                            map.put("TYPE_NAME",object.getProperty("TYPE_NAME").toString().trim());
                            map.put("MATERIAL_TYPE",object.getProperty("MATERIAL_TYPE").toString().trim());
                            arrayList.add(map);
                        }
                        SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"TYPE_NAME"},new int[]{R.id.spnText});
                        selectTypeSpn.setAdapter(simpleAdapter);
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Material Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",null);
                        builder.show();
                    }
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
            }
        }
    }


    public class Get_ERP_Material extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        /**
         * Set when the task object is created on the UI thread. It refers to the same application
         * object as the activity's gc.
         */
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
            SoapObject response = null;
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            // Items are requested for the employee code held in the application object.
            soapObject.addProperty("EmpCode",gc.getEmp_code());
            try {
                response = Function.loadServiceObject(soapObject,"Get_ERP_Items");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            customProgressDialog.dismiss();
            try {
                if(Function.isOnline(context)){
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    // On success the material card is shown with a "Select" row first. No items,
                    // no connection or a parse failure all hide the card, so no material can be
                    // added.
                    if(validate_status.getPropertyCount()!= 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        int cnt = response.getPropertyCount();
                        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                        HashMap<String,String> map = new HashMap<>();
                        map.put("SITE_NAME","Select");
                        map.put("ITEM_CODE","");
                        map.put("INV_SRNO_REQD","");
                        arrayList.add(map);
                        for(int i=0;i < cnt;i++){
                            SoapObject object = (SoapObject) response.getProperty(i);
                            map = new HashMap<>();
                            map.put("SITE_NAME",object.getProperty("SITE_NAME").toString().trim());
                            map.put("ITEM_CODE",object.getProperty("ITEM_CODE").toString().trim());
                            map.put("INV_SRNO_REQD",object.getProperty("INV_SRNO_REQD").toString().trim());
                            arrayList.add(map);
                        }
                        SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"SITE_NAME"},new int[]{R.id.spnText});
                        selectMaterialSpn.setAdapter(simpleAdapter);
                        materialLayoutCard.setVisibility(View.VISIBLE);
                    }else{
                        Function.errorDialog(context,"No Material Found.");
                        materialLayoutCard.setVisibility(View.GONE);
                    }
                }else{
                    Function.noInternetDialog(context);
                    materialLayoutCard.setVisibility(View.GONE);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
                materialLayoutCard.setVisibility(View.GONE);
            }
        }
    }

    public class GetMaterial extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        /**
         * Both results are kept on the task because doInBackground fetches both and returns null.
         * onPostExecute then picks one of them.
         */
        SoapObject serialize,non_serialize;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            // Every run fetches both the serialized and the non-serialized list for the item, one
            // call after the other.
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
            soapObject.addProperty("EmpCode",gc.getEmp_code());
            soapObject.addProperty("ItemCode",params[0]);
            try {
                serialize = Function.loadServiceObject(soapObject,"GetSerializeMaterial_NEW");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SoapObject soapObject1 = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
            soapObject1.addProperty("EmpCode",gc.getEmp_code());
            soapObject1.addProperty("ItemCode",params[0]);
            try {
                non_serialize = Function.loadServiceObject(soapObject1,"GetNonSerializeMaterial_NEW");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            customProgressDialog.dismiss();
            try {
                if(Function.isOnline(context)){
                    // INV_SRNO_REQD equal to "Y" picks the serialized list; any other value,
                    // including empty, picks the non-serialized one. Both lists are parsed into
                    // the same row keys.
                    if(INV_SRNO_REQD.equals("Y")){
                        SoapObject validate_status = (SoapObject) serialize.getProperty(1);
                        if(validate_status.getPropertyCount()>0){
                            materialData = new ArrayList<>();
                            HashMap<String,String> hashMap;
                            SoapObject property = (SoapObject) validate_status.getProperty(0);
                            for (int i = 0; i < property.getPropertyCount(); i++) {
                                SoapObject object = (SoapObject) property.getProperty(i);
                                hashMap = new HashMap<>();
                                hashMap.put("SITE_NAME", object.getProperty("SITE_NAME").toString());
                                hashMap.put("LOT_NO", object.getProperty("LOT_NO").toString());
                                hashMap.put("LOT_SL", object.getProperty("LOT_SL").toString());
                                hashMap.put("SER_REQ", object.getProperty("SER_REQ").toString());
                                hashMap.put("QUANTITY", object.getProperty("QUANTITY").toString());
                                hashMap.put("ITEM_CODE",object.getProperty("ITEM_CODE").toString());
                                hashMap.put("SITE_CODE",object.getProperty("SITE_CODE").toString());
                                materialData.add(hashMap);
                            }
                            // A new adapter replaces the old one, so any earlier filter is gone.
                            // The search box was already cleared when the item was picked.
                            erpMaterialAdapter = new ERPMaterialAdapter(materialData);
                            materialListview.setAdapter(erpMaterialAdapter);
                            // The cart icon is shown only when a list loaded. An empty list hides
                            // it and detaches the material list.
                            cartLayout.setVisibility(View.VISIBLE);
                        }else{
                            Function.errorDialog(context,"No record found.");
                            materialListview.setAdapter(null);
                            cartLayout.setVisibility(View.GONE);
                        }
                    }else{
                        SoapObject validate_status = (SoapObject) non_serialize.getProperty(1);
                        if(validate_status.getPropertyCount()>0){
                            materialData = new ArrayList<>();
                            HashMap<String,String> hashMap;
                            SoapObject property = (SoapObject) validate_status.getProperty(0);
                            for (int i = 0; i < property.getPropertyCount(); i++) {
                                SoapObject object = (SoapObject) property.getProperty(i);
                                hashMap = new HashMap<>();
                                hashMap.put("SITE_NAME", object.getProperty("SITE_NAME").toString());
                                hashMap.put("LOT_NO", object.getProperty("LOT_NO").toString());
                                hashMap.put("LOT_SL", object.getProperty("LOT_SL").toString());
                                hashMap.put("SER_REQ", object.getProperty("SER_REQ").toString());
                                hashMap.put("QUANTITY", object.getProperty("QUANTITY").toString());
                                hashMap.put("ITEM_CODE",object.getProperty("ITEM_CODE").toString());
                                hashMap.put("SITE_CODE",object.getProperty("SITE_CODE").toString());
                                materialData.add(hashMap);
                            }
                            erpMaterialAdapter = new ERPMaterialAdapter(materialData);
                            materialListview.setAdapter(erpMaterialAdapter);
                            cartLayout.setVisibility(View.VISIBLE);
                        }else{
                            Function.errorDialog(context,"No record found.");
                            materialListview.setAdapter(null);
                            cartLayout.setVisibility(View.GONE);
                        }
                    }
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
            }
        }
    }

    //materialDetails
    public class MaterialDetails extends BaseAdapter{

        @Override
        public int getCount() {
            // The cart list reads material_list directly, so additions and removals appear on the
            // next notifyDataSetChanged.
            return material_list.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return material_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The dialog list does not use row ids, so every row reports 0.
            return 0;
        }

        /**
         * Reuses a recycled row through its CardViewHolder tag. It binds the name, lot serial and
         * quantity from the cart row at this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CardViewHolder cardViewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.cart_details, parent, false);
                cardViewHolder = new CardViewHolder();

                cardViewHolder.name = (TextView) view.findViewById(R.id.cartmaterialName);
                cardViewHolder.sl_no = (TextView) view.findViewById(R.id.cartmaterial_Lot_SL);
                cardViewHolder.QTY_TEXT = (TextView) view.findViewById(R.id.qtyTEXT);
                cardViewHolder.btn = (Button) view.findViewById(R.id.cartremoveBtn);

                view.setTag(cardViewHolder);
            } else {
                cardViewHolder = (CardViewHolder) view.getTag();
            }
            cardViewHolder.name.setText(getItem(position).get("SITE_NAME"));
            cardViewHolder.sl_no.setText(getItem(position).get("LOT_SL"));
            cardViewHolder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));

            // The listener captures this position. Removing the row and calling
            // notifyDataSetChanged rebinds the visible rows, so the remaining buttons get fresh
            // positions. The cart badge is updated, and materialDailog closes once the cart is
            // empty.
            cardViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    if(material_list.size() == 0){
                        materialDailog.dismiss();
                    }
                }
            });
            return view;
        }
        /**
         * Holds the row's views so that recycled rows skip findViewById.
         */
        class CardViewHolder {
            TextView name, sl_no, QTY_TEXT;
            Button btn;


        }
    }

    //get employeee or Vender name
    public class GetEmpDtl extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(final String... params) {
            SoapObject response = null;
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Getemployeedetail");
            // Looks up employees and vendors for the unit name passed as params[0].
            soapObject.addProperty("UNITNAME",params[0]);

            try {
                response = Function.loadServiceObject(soapObject,"Getemployeedetail");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            try {
                if(Function.isOnline(context)){
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    if(validate_status.getPropertyCount()> 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        int cnt = response.getPropertyCount();
                        emp_vndr_list = new ArrayList<>();
                        for(int i=0;i < cnt;i++){
                            SoapObject object = (SoapObject) response.getProperty(i);
                            // Entries are built as "EMP_NAME - TYPE". The add-material dialog
                            // accepts typed text only when it equals one of these entries exactly,
                            // for example "A - B" for name A and type B.
                            emp_vndr_list.add(object.getProperty("EMP_NAME").toString().trim()+" - "+object.getProperty("TYPE").toString().trim());
                        }
                    }else{
                        // When there are no rows the list is set to null, which disables the
                        // employee box in the add-material dialog.
                        emp_vndr_list = null;
                    }
                }else{
                    Function.showErrorToast(context,"No Internet Connection.");
                }
                // The progress dialog closes here on every path without an exception. An exception
                // closes it in the catch instead.
                customProgressDialog.dismiss();
            }catch (Exception e){
                customProgressDialog.dismiss();
                Function.showErrorToast(context,"Something went wrong.Please try after some time.");

            }
        }
    }
    //private list
    private class ERPMaterialAdapter extends BaseAdapter implements Filterable{

        /**
         * data is the full list from GetMaterial. dataFiltered is what the list shows and what
         * getItem returns, so positions refer to the filtered rows.
         */
        ArrayList<HashMap<String,String>> data;
        LayoutInflater inflater;
        private String searchString = "";
        private ArrayList<HashMap<String,String>> dataFiltered;
        private Filter materialFilter;

        ERPMaterialAdapter(ArrayList<HashMap<String,String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            // Both start as the same list. The filter later swaps dataFiltered for a new list, or
            // back to data.
            dataFiltered = data;
        }

        @Override
        public int getCount() { return dataFiltered.size(); }
        @Override
        public HashMap<String,String> getItem(int i) { return dataFiltered.get(i); }
        @Override
        public long getItemId(int i) { return i; }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder viewHolder = null;
            if (view == null) {
                // The row is inflated without a parent. The holder tag lets recycled rows skip the
                // view lookups.
                view = inflater.inflate(R.layout.material_items_new, null);
                viewHolder = new Holder();
                viewHolder.name = (CheckBox) view.findViewById(R.id.m_Name);
                viewHolder.lot_no = (TextView) view.findViewById(R.id.m_lot_no);
                viewHolder.sl_no = (TextView) view.findViewById(R.id.m_lot_sr);
                viewHolder.ser_req = (TextView) view.findViewById(R.id.m_ser_req);
                viewHolder.addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
                viewHolder.a_qua = (TextView) view.findViewById(R.id.a_qua);
                view.setTag(viewHolder);
            } else {
                viewHolder = (Holder) view.getTag();
            }

            viewHolder.name.setText(getItem(position).get("SITE_NAME"));
            viewHolder.sl_no.setText(getItem(position).get("LOT_SL"));
            viewHolder.lot_no.setText(getItem(position).get("LOT_NO"));
            viewHolder.ser_req.setText(getItem(position).get("SER_REQ"));
            viewHolder.a_qua.setText(getItem(position).get("QUANTITY"));

            // A new listener is set on every bind, replacing the one from the row's earlier
            // position. Only checking the box acts: it opens the add-material dialog for this row.
            // Unchecking does not change the cart.
            viewHolder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.add_material_lay, container, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(dialogView);
                        final EditText qua_edt = (EditText) dialogView.findViewById(R.id.qua_edt);
                        final EditText str1 = (EditText) dialogView.findViewById(R.id.str1);
                        final EditText str2 = (EditText) dialogView.findViewById(R.id.str2);
                        final EditText str3 = (EditText) dialogView.findViewById(R.id.str3);

                        final EditText str_from = (EditText) dialogView.findViewById(R.id.str_from);
                        final EditText str_to = (EditText) dialogView.findViewById(R.id.str_to);

                        final AutoCompleteTextView empTxt = (AutoCompleteTextView) dialogView.findViewById(R.id.str5);

                        // The account and address come prefilled from getCustomerDetails but stay
                        // editable, and both must be non-empty before the row is added.
                        str1.setText(custAcc_No);
                        str2.setText(installationAddress);
                        // Suggestions start after one typed character and come from emp_vndr_list.
                        // With no list, the box is disabled.
                        empTxt.setThreshold(1);
                        empTxt.setAdapter(new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,emp_vndr_list));
                        if(emp_vndr_list == null){
                            empTxt.setEnabled(false);
                        }else{
                            empTxt.setEnabled(true);
                        }
                        empTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                // The picked suggestion is kept in vendor_emp_name and the
                                // keyboard is hidden. The cart row itself takes the box text.
                                vendor_emp_name = (String) arg0.getItemAtPosition(arg2);
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(empTxt.getApplicationWindowToken(), 0);
                            }
                        });

                        final Button btn = (Button) dialogView.findViewById(R.id.btn);

                        final AlertDialog dailog = builder.create();

                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds the cart row before validation. str4 joins the two
                                // readings with "-", so 120 and 180 become "120-180", and two
                                // empty boxes give "-".
                                HashMap<String,String> hashMap = new HashMap<>();
                                hashMap.put("QUANTITY",qua_edt.getText().toString().trim());
                                hashMap.put("SITE_NAME",getItem(position).get("SITE_NAME"));
                                hashMap.put("LOT_SL",getItem(position).get("LOT_SL"));
                                hashMap.put("LOT_NO",getItem(position).get("LOT_NO"));
                                hashMap.put("SER_REQ",getItem(position).get("SER_REQ"));
                                hashMap.put("ITEM_CODE",getItem(position).get("ITEM_CODE"));
                                hashMap.put("SITE_CODE",getItem(position).get("SITE_CODE"));
                                hashMap.put("str1",str1.getText().toString().trim());
                                hashMap.put("str2",str2.getText().toString().trim());
                                hashMap.put("str3",str3.getText().toString().trim());
                                hashMap.put("str4",str_from.getText().toString().trim()+"-"+str_to.getText().toString().trim());
                                hashMap.put("str5",empTxt.getText().toString().trim());

                                // The quantity must be non-empty, not "0", and at most the
                                // available QUANTITY. For example, with 5 available, 5 is accepted
                                // and 6 is rejected.
                                if(qua_edt.getText().toString().trim().isEmpty() || qua_edt.getText().toString().trim().equals("0")){
                                    Function.showErrorToast(context,"Enter Valid Quantity.");
                                }else if(Integer.parseInt(qua_edt.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY"))){
                                    Function.showErrorToast(context,"Your used quantity should be less than total quantity.");
                                }else if(Function.lotInCart(material_list, hashMap)){
                                    Function.showErrorToast(context,"This Material Already In Cart.");
                                }else{
                                    if(str1.getText().toString().trim().isEmpty()){
                                        Function.showErrorToast(context,"Please enter customer account number.");
                                    }else if(str2.getText().toString().trim().isEmpty()){
                                        Function.showErrorToast(context,"Please enter customer address.");
                                    }else{
                                        // Readings are checked only when both boxes are filled. A
                                        // pair flagged by Function.readingsReversed is rejected as
                                        // invalid.
                                        if(!str_from.getText().toString().trim().isEmpty() && !str_to.getText().toString().trim().isEmpty()){
                                            if(Function.readingsReversed(str_from.getText().toString().trim(), str_to.getText().toString().trim())){
                                                Function.showErrorToast(context,"Invalid reading.");
                                            }else{
                                                // The employee box is optional, but any text in it
                                                // must equal an entry of emp_vndr_list. Each
                                                // accepted path adds the row, updates the cart badge
                                                // and closes the dialog.
                                                if(!empTxt.getText().toString().trim().isEmpty()){
                                                    if(!emp_vndr_list.contains(empTxt.getText().toString().trim())){
                                                        Function.showErrorToast(context,"Invalid employye or vendor name");
                                                    }else{
                                                        material_list.add(hashMap);
                                                        count_text.setText(String.valueOf(material_list.size()));
                                                        dailog.dismiss();
                                                    }
                                                }else{
                                                    material_list.add(hashMap);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    dailog.dismiss();
                                                }
                                            }
                                        }else{
                                            if(!empTxt.getText().toString().trim().isEmpty()){
                                                if(!emp_vndr_list.contains(empTxt.getText().toString().trim())){
                                                    Function.showErrorToast(context,"Invalid employye or vendor name");
                                                }else{
                                                    material_list.add(hashMap);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    dailog.dismiss();
                                                }
                                            }else{
                                                material_list.add(hashMap);
                                                count_text.setText(String.valueOf(material_list.size()));
                                                dailog.dismiss();
                                            }
                                        }
                                    }
                                }

                            }
                        });

                        dailog.show();
                    }
                }
            });
            return view;
        }
        @Override
        public Filter getFilter() {
            // The filter is built once and reused for every search.
            if (materialFilter != null) {
                return materialFilter;
            }
            materialFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs off the UI thread. The search text is trimmed, and an empty search
                    // returns the full list.
                    searchString = constraint.toString().trim();
                    ArrayList<HashMap<String,String>> result;
                    if (searchString.isEmpty()) { result = data; }
                    else {
                        ArrayList<HashMap<String,String>> filteredList = new ArrayList<>();
                        for (HashMap<String,String> row : data) {
                            // Keeps rows whose SER_REQ contains the search text; the match is
                            // case-sensitive. For example, "45" keeps a row with SER_REQ "A1450".
                            if (row.get("SER_REQ").contains(searchString)){
                                filteredList.add(row);
                            }
                        }
                        result = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Back on the UI thread, the shown list is replaced and the view refreshed,
                    // and getItem positions change with it.
                    dataFiltered = (ArrayList<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
            return materialFilter;
        }

        class Holder {
            CheckBox name;
            TextView sl_no, lot_no, a_qua,ser_req;
            LinearLayout addLayout;
        }
    }

    /**
     * Submits the ticket change with ModifyServiceRequestDtl. On success it picks what follows:
     * the success dialog and redirect for an empty cart; material posting from finalcount
     * otherwise; a customer SMS for resolved retail tickets; or the extra outage update for
     * resolved DPOUTAGE tickets that have customer tickets.
     */
    public class UpdateGtplTicket extends AsyncTask<String,Void,String>{
        CustomProgressDialog customProgressDialog;
        String req = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String status = "";
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG,"ModifyServiceRequestDtl");
            soapObject.addProperty("Service_Req_ID",params[0]);
            soapObject.addProperty("SRV_REQ_STATUS",params[1]);
            soapObject.addProperty("RESOLUTION_CODE",params[2]);
            soapObject.addProperty("RESOLUTION_DESC_CODE",params[3]);
            soapObject.addProperty("COMMENTS",params[4]);
            soapObject.addProperty("COMMENT_CODE",params[5]);
            // The OTP and its reason are sent only for retail tickets. Outage tickets send empty
            // values.
            if(ticketType.equals("RETAIL")){
                soapObject.addProperty("OTP",params[6]);
                soapObject.addProperty("OTP_REASON_ID",params[7]);
            }else{
                soapObject.addProperty("OTP","");
                soapObject.addProperty("OTP_REASON_ID","");
            }
            soapObject.addProperty("TECH_NOTES",params[8]);
            soapObject.addProperty("USERNAME",gc.getUserID());
            // The request text is kept for the log written in onPostExecute.
            req = soapObject.toString();
            try {
                status =  Function.loadService(soapObject,"ModifyServiceRequestDtl");
            } catch (Exception e) {
                e.printStackTrace();
                // A failed call becomes a message without "successfully", so onPostExecute shows
                // it as an error.
                status = "Something went wrong.Please try after some time.";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                // Success is detected by the word "successfully" anywhere in the reply, in any
                // letter case.
                if(status.toLowerCase().contains("successfully")){
                    ticket_status_str = status;
                    // An empty count means a retail ticket, or an outage ticket whose count was
                    // not fetched. Either way the normal finish applies.
                    if(custTicketCount.isEmpty()){
                        if (material_list.size() == 0) {
                            final SweetAlertDialog pd = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                            pd.setContentText(status);
                            pd.setCancelable(false);
                            pd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    redirect();
                                }
                            });
                            pd.show();
                        } else {
                            // With cart rows, the success message appears later, together with the
                            // ERP result, once passmaterialDetail has posted every row.
                            passmaterialDetail(material_list.get(finalcount));
                        }
                        // Resolved retail tickets also start Function.SendSMStoCust with the MSO
                        // ticket number, ticket id and user id.
                        if(ticketType.equals("RETAIL") && ticketStatus_Code.equals("RESOLVED")){
                            new Function.SendSMStoCust().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mso_ticket_number,gtpl_ticket_no,User_ID,"","","RESOLVED");

                        }
                    }else{
                       // A count of "0", or any status other than RESOLVED, keeps the normal
                       // finish. For example, count "3" with RESOLVED runs
                       // UpdateGtplDPOutageTicket instead, while count "3" with IN_PROGRESS
                       // finishes normally.
                       if(custTicketCount.equals("0") || !ticketStatus_Code.equals("RESOLVED")){
                            if (material_list.size() == 0) {
                                final SweetAlertDialog pd = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                                pd.setContentText(status);
                                pd.setCancelable(false);
                                pd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        redirect();
                                    }
                                });
                                pd.show();
                            } else {
                                passmaterialDetail(material_list.get(finalcount));
                            }
                            if(ticketType.equals("RETAIL") && ticketStatus_Code.equals("RESOLVED")){
                                new Function.SendSMStoCust().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mso_ticket_number,gtpl_ticket_no,User_ID,"","","RESOLVED");

                            }
                       }else{
                           if(ticketStatus_Code.equals("RESOLVED")){
                               // The outage update takes seven parameters: the main update's
                               // values without the two OTP values, with the notes last.
                               new UpdateGtplDPOutageTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,gtpl_ticket_no,ticketStatus_Code,resolution_Code,resDesc_Code,statusReason_Name,statusReason_Code,retailTicketNotes.getText().toString().trim());
                           }
                       }
                    }
                }else{
                    new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE).setTitleText(status).show();
                }
                // Every reply, success or not, is logged together with the request text.
                new Function.Insertlog().execute(ticketType+" UPDATE GTPL TICKET",req,status);
            }catch (Exception e){
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
    /**
     * Second step for resolved DPOUTAGE tickets that have customer tickets. It sends
     * ModifyDPOutageServiceRequestDtl and then finishes the same way as the main update.
     */
    public class UpdateGtplDPOutageTicket extends AsyncTask<String,Void,String>{
        CustomProgressDialog customProgressDialog;
        String req = "";
        Globalclass global = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String status = "";
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG,"ModifyDPOutageServiceRequestDtl");
            soapObject.addProperty("Service_Req_ID",params[0]);
            soapObject.addProperty("SRV_REQ_STATUS",params[1]);
            soapObject.addProperty("RESOLUTION_CODE",params[2]);
            soapObject.addProperty("RESOLUTION_DESC_CODE",params[3]);
            soapObject.addProperty("COMMENTS",params[4]);
            soapObject.addProperty("COMMENT_CODE",params[5]);
            soapObject.addProperty("TECH_NOTES",params[6]);
            soapObject.addProperty("USERNAME",global.getUserID());
            req = soapObject.toString();
            Log.e("fsfdffs",req);
            try {
                status =  Function.loadService(soapObject,"ModifyDPOutageServiceRequestDtl");
            } catch (Exception e) {
                e.printStackTrace();
                status = "Something went wrong.Please try after some time.";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                if(status.toLowerCase().contains("successfully")){
                    // For outage tickets, this reply replaces the message that is shown later with
                    // the ERP result.
                    if(!ticketType.equals("RETAIL")){
                        ticket_status_str = status;
                    }

                    if (material_list.size() == 0) {
                        final SweetAlertDialog pd = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                        pd.setContentText(status);
                        pd.setCancelable(false);
                        pd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        pd.show();
                    } else {
                        passmaterialDetail(material_list.get(finalcount));
                    }

                }else{
                    new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE).setTitleText(status).show();
                }
                new Function.Insertlog().execute(ticketType+" UPDATE GTPL TICKET",req,status);
            }catch (Exception e){
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    // keeps user text from closing the CDATA section early
    private static String escapeCdata(String value) {
        // Splits any "]]>" across two CDATA sections: "a]]>b" becomes "a]]]]><![CDATA[>b", which
        // an XML parser reads back as "a]]>b". A null value stays null and prints as "null" when
        // concatenated.
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Posts one cart row to the ERP URL as form fields. The response and error handlers both add
     * one to finalcount and call this method again for the next row, so rows go out one at a time
     * in cart order. After the last row, a dialog shows ticket_status_str with the ERP message and
     * leads to redirect. Each answer is also saved through InsertMaterialConsumption and logged.
     */
    public void passmaterialDetail(final HashMap<String,String> data){
        try {
            if(Function.isOnline(context)){
                // The employee text is capped at 30 characters. Shorter values are trimmed, and
                // longer ones keep their first 30 characters.
                if(data.get("str5").trim().length()<30){
                    str5 = data.get("str5").trim();
                }else{
                    str5 = data.get("str5").substring(0,30);
                }
                try {
                    final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,"Loading...");
                    customProgressDialog.setCancelable(false);
                    customProgressDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.ERP_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Jsoup parses the reply. The text of its msg_descr element is shown
                            // to the user, and its result element's text is saved as the
                            // consumption status.
                            Document doc = Jsoup.parse(s);

                            // Counting before the check makes finalcount equal the number of
                            // answered rows. For a cart of 3, the third answer brings it to 3 and
                            // shows the final dialog.
                            finalcount++;
                            if(finalcount == material_list.size()){
                                final AlertDialog.Builder ad = new AlertDialog.Builder(context);
                                ad.setCancelable(false);
                                ad.setMessage(ticket_status_str+"\n"+doc.select("msg_descr").text());
                                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        redirect();
                                    }
                                });
                                ad.show();
                            }else{
                                passmaterialDetail(material_list.get(finalcount));
                            }
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }

                            // The arguments map in order to params[0] to params[21] of
                            // InsertMaterialConsumption. Integer.valueOf normalises the quantity,
                            // so "05" is sent as "5".
                            new InsertMaterialConsumption().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"TICKET",gtpl_ticket_no,doc.select("result").text(),s,currentDate,currentDate,data.get("SER_REQ"),gc.getEmp_code(),"INSERT FROM EDGE","DUMMY1",data.get("SITE_CODE"),fed_type,data.get("ITEM_CODE"),Integer.valueOf(data.get("QUANTITY")).toString(),data.get("LOT_NO"),gc.getEmp_code(),data.get("LOT_SL"),data.get("str1"),data.get("str2"),Material_selection_type,data.get("str4"),str5);
                            // getParams filled request_material when this request was sent.
                            new Function.Insertlog().execute(ticketType+" UPDATE TICKET MATERIAL DETAILS",request_material,s);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                            // Errors advance the count the same way as answers, so one failed row
                            // does not stop the rest. The error message replaces the ERP text in
                            // the final dialog, and "ERROR" is saved as that row's status.
                            finalcount++;
                            if(finalcount == material_list.size()){
                                final AlertDialog.Builder ad = new AlertDialog.Builder(context);
                                ad.setCancelable(false);
                                ad.setMessage(ticket_status_str+"\n"+volleyError.getMessage());
                                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        redirect();
                                    }
                                });
                                ad.show();
                            }else{
                                passmaterialDetail(material_list.get(finalcount));
                            }

                            new InsertMaterialConsumption().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"TICKET",gtpl_ticket_no,"ERROR",volleyError.getMessage(),currentDate,currentDate,data.get("SER_REQ"),gc.getEmp_code(),"INSERT FROM EDGE","DUMMY1",data.get("SITE_CODE"),fed_type,data.get("ITEM_CODE"),Integer.valueOf(data.get("QUANTITY")).toString(),data.get("LOT_NO"),gc.getEmp_code(),data.get("LOT_SL"),data.get("str1"),data.get("str2"),Material_selection_type,data.get("str4"),str5);
                            new Function.Insertlog().execute(ticketType+" UPDATE TICKET ERROR MATERIAL DETAILS",request_material,volleyError.getMessage());

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String,String> params = new HashMap<>();
                            // Builds the DATA_XML document for the ser_req_feedbks object, with
                            // one header block and one line block. Values sit in CDATA sections,
                            // and the typed udf fields pass through escapeCdata so their text
                            // cannot end a section. The remarks carry both ticket numbers
                            // separated by "|".
                            params.put("DATA_XML","<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>   " +
                                    "<Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">      " +
                                    "<attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      " +
                                    "<feedbk_id/>      " +
                                    "<feedbk_dt><![CDATA["+currentDate+"]]></feedbk_dt> " +
                                    "<execut_dt><![CDATA["+currentDate+"]]></execut_dt>      " +
                                    "<req_id><![CDATA["+data.get("SER_REQ")+"]]></req_id>      " +
                                    "<emp_code><![CDATA["+gc.getEmp_code()+"]]></emp_code>      " +
                                    "<remarks><![CDATA[Ticket No - "+mso_ticket_number+"|"+gtpl_ticket_no+"]]></remarks>      <cust_code><![CDATA[DUMMY1]]></cust_code>      " +
                                    "<site_code><![CDATA["+data.get("SITE_CODE")+"]]></site_code>      " +
                                    "<fbk_type><![CDATA[OPEX]]></fbk_type></Detail1>   " +
                                    "<Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">      " +
                                    "<attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      " +
                                    "<feedbk_id/>      " +
                                    "<line_no><![CDATA[1]]></line_no>      <item_code><![CDATA["+data.get("ITEM_CODE")+"]]></item_code>      " +
                                    "<quantity><![CDATA["+data.get("QUANTITY")+"]]></quantity>      " +
                                    "<lot_no><![CDATA["+data.get("LOT_NO")+"]]></lot_no>      " +
                                    "<loc_code><![CDATA["+gc.getEmp_code()+"]]></loc_code>      " +
                                    "<lot_sl><![CDATA["+data.get("LOT_SL")+"]]></lot_sl>      " +
                                    "<fbk_type><![CDATA[OPEX]]></fbk_type>      <remarks><![CDATA[Ticket No - "+mso_ticket_number+"|"+gtpl_ticket_no+"]]></remarks>      " +
                                    "<udf_str1><![CDATA["+escapeCdata(data.get("str1"))+"]]></udf_str1>      <udf_str2><![CDATA["+escapeCdata(data.get("str2"))+"]]></udf_str2>      " +
                                    "<udf_str3><![CDATA["+Material_selection_type+"|"+ticketType+"]]></udf_str3>      " +
                                    "<udf_str4><![CDATA["+escapeCdata(data.get("str4"))+"]]></udf_str4>      " +
                                    "<udf_str5><![CDATA["+escapeCdata(str5)+"]]></udf_str5>   </Detail2></root>");
                            params.put("USERNAME", Constant.ERP_USERNAME);
                            params.put("PASSWORD", Constant.ERP_PASSWORD);
                            // the password is kept out of the logged request
                            Map<String,String> loggedParams = new HashMap<>(params);
                            loggedParams.remove("PASSWORD");
                            Log.d("material_request",loggedParams.toString());
                            // Kept so that the response and error handlers can log the request
                            // that was sent.
                            request_material = loggedParams.toString();
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            // Volley encodes getParams as a form body, which matches this content
                            // type.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    // Uses a zero initial timeout with one retry and a multiplier of 1, unlike the
                    // 15-minute policy of the JSON requests.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
                    AppController.getInstance().addToRequestQueue(stringRequest);
                }catch (Exception e){
                    Function.showErrorToast(context,e.getMessage());
                }
            }else{
                Function.showErrorToast(context,"No Internet Connection.");
            }
        }catch (Exception e) {
            Function.showErrorToast(context,e.getMessage());
        }
    }

        /**
         * Saves one ERP posting result with INSERT_MATERIAL_CONSUMPTION. It sends the 22 arguments
         * from passmaterialDetail as named fields plus the user id, then logs the request and the
         * reply.
         */
        public class InsertMaterialConsumption extends AsyncTask<String, Void, String> {

            CustomProgressDialog customProgressDialog;
            Globalclass globalclass;
            String req = "";

            public InsertMaterialConsumption() {
                // The application object is read in the constructor, which runs on the UI thread.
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
                String status = "";
                SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_MATERIAL_CONSUMPTION");
                soapObject.addProperty("TYPE", params[0]);
                soapObject.addProperty("REF_ID", params[1]);
                soapObject.addProperty("STATUS", params[2]);
                soapObject.addProperty("RESPONSE", params[3]);
                soapObject.addProperty("feedbk_dt", params[4]);
                soapObject.addProperty("execut_dt", params[5]);
                soapObject.addProperty("req_id", params[6]);
                soapObject.addProperty("emp_code", params[7]);
                soapObject.addProperty("remarks", params[8]);
                soapObject.addProperty("cust_code", params[9]);
                soapObject.addProperty("site_code", params[10]);
                soapObject.addProperty("fbk_type", params[11]);
                soapObject.addProperty("item_code", params[12]);
                soapObject.addProperty("quantity", params[13]);
                soapObject.addProperty("lot_no", params[14]);
                soapObject.addProperty("loc_code", params[15]);
                soapObject.addProperty("lot_sl", params[16]);
                soapObject.addProperty("udf_str1", params[17]);
                soapObject.addProperty("udf_str2", params[18]);
                soapObject.addProperty("udf_str3", params[19]);
                soapObject.addProperty("udf_str4", params[20]);
                soapObject.addProperty("udf_str5", params[21]);
                soapObject.addProperty("UserName", globalclass.getUserID());
                req = soapObject.toString();
                try {
                    status = Function.loadService(soapObject, "INSERT_MATERIAL_CONSUMPTION");
                } catch (Exception e) {
                    // A failed call leaves status empty, and the empty status is still logged.
                    e.printStackTrace();
                }
                return status;
            }

            @Override
            protected void onPostExecute(String status) {
                super.onPostExecute(status);
                try {
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    new Function.Insertlog().execute("INSERT ERP MATERIAL FOR MAINTENANCE", req, status);

                } catch (Exception e) {
                    e.printStackTrace();
                    Function.somethingWrongDialog(context);
                }
            }
        }

    /**
     * Loads a reason list of the type given to the constructor ("INPROCESS_RETAIL",
     * "INPROCESS_OUTAGE" or "OTP") and puts it into the matching spinner.
     */
    public class GetReason extends AsyncTask<String,Void,SoapObject> {
        CustomProgressDialog customProgressDialog;
        public GetReason(String status_type){
            // The type is stored in the activity's status_type field, which doInBackground and
            // onPostExecute read back.
            NewUpdateTicketActivity.this.status_type = status_type;
        }
        protected void onPreExecute() {
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(final String... params) {
            SoapObject response = null;
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Reason");
            soapObject.addProperty("Reasontype", status_type);
            try {
                response = Function.loadServiceObject(soapObject,"Get_Reason");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                if(Function.isOnline(context)){
                    SoapObject validate_status = (SoapObject) response.getProperty(1);
                    if(validate_status.getPropertyCount()> 0){
                        response = (SoapObject) validate_status.getProperty(0);
                        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                        HashMap<String,String> map = new HashMap<>();
                        // A "Select" row with an empty code heads each list, so no reason counts
                        // as chosen until the user picks one.
                        map.put("name","Select");
                        map.put("code","");
                        arrayList.add(map);
                        for(int i=0;i < response.getPropertyCount();i++){
                            SoapObject soapObject1 = (SoapObject) response.getProperty(i);
                            map = new HashMap<>();
                            map.put("code",soapObject1.getPrimitiveProperty("REASON_CODE").toString().trim());
                            map.put("name",soapObject1.getPrimitiveProperty("REASON_DESCR").toString().trim());
                            arrayList.add(map);
                        }
                        // Both in-progress types fill the status reason spinner, and "OTP" fills
                        // the OTP reason spinner. Any other type builds the list but shows
                        // nothing.
                        if(status_type.equals("INPROCESS_RETAIL")){
                            SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"name"},new int[]{R.id.spnText});
                            ticketstatusReasonSpinner.setAdapter(simpleAdapter);
                        }else if(status_type.equals("OTP")){
                            SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"name"},new int[]{R.id.spnText});
                            otpReasonSpn.setAdapter(simpleAdapter);
                        }else if(status_type.equals("INPROCESS_OUTAGE")){
                            SimpleAdapter simpleAdapter = new SimpleAdapter(context,arrayList,R.layout.spinner_item,new String[]{"name"},new int[]{R.id.spnText});
                            ticketstatusReasonSpinner.setAdapter(simpleAdapter);
                        }

                    }else{
                        // The same text is shown when no reasons of any type come back.
                        Function.showErrorToast(context,"Ticket Status Not Found.");
                    }
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                Function.somethingWrongDialog(context);
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the open-ticket list with the original title and this ticket type, then finishes this
     * screen so that Back does not return to the submitted form.
     */
    public void redirect(){
        Intent intent = new Intent(context,BulkRetailOpenTicketActivity.class);
        intent.putExtra("title",getIntent().getStringExtra("title"));
        intent.putExtra("ticket_type",ticketType);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches, as a plain string, how many customer tickets depend on a DPOUTAGE ticket, and shows
     * the count under the header.
     */
    public class GetCustTicketCount extends AsyncTask<String,Void,String> {
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... servicerqstId) {
            String response = "";
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "GetTicketCount_On_DPOUTAGE");
            soapObject.addProperty("Service_Req_ID",servicerqstId[0]);
            try {
                // A failed call leaves the empty string, which UpdateGtplTicket treats as no
                // count.
                response = Function.loadService(soapObject,"GetTicketCount_On_DPOUTAGE");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(customProgressDialog.isShowing()){
                customProgressDialog.dismiss();
            }
            try {
                if(Function.isOnline(context)){
                    // Stored as returned. UpdateGtplTicket compares it with "0" and with empty
                    // text, so any other value counts as having customer tickets.
                    custTicketCount = response;
                    customerTicketCountText.setText("Customer Ticket Count : "+response);
                    customerTicketCountText.setVisibility(View.VISIBLE);
                }else{
                    Function.noInternetDialog(context);
                }
            }catch (Exception e){
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
}
