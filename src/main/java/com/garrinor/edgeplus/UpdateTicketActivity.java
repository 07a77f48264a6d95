/*
 * Lets a user find a customer by account number or user id, open one of the account's open
 * tickets, set its status and resolution, and record material used. A search leads to
 * getCustomerDetails, which starts the geo group, open-ticket and name-list loads. Tapping a
 * ticket runs ticket() for the spinners and viewTicket() for the record that updateWorkorder sends
 * back. Spinner listeners copy the chosen codes into String fields that are read at submit time.
 * Cart lines collect in the static material_list and, after a successful update, go to
 * Constant.ERP_URL one at a time, indexed by finalcount.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.format.Time;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.garrinor.edgeplus.function.PreferenceUtils;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds the whole flow on one screen. Listeners wired in onCreate trigger the network methods
 * below, and their callbacks fill String fields and spinners that later steps read, so a step only
 * sees what earlier responses have already stored. Each MetaRequest shows a blocking progress
 * dialog and attaches gc.getToken() as its Authorization header. Several reset blocks clear most
 * of this state: the cancel button, the update and ERP callbacks, and showDialog. Fields that a
 * reset does not name keep their old values until a later response overwrites them.
 */
public class UpdateTicketActivity extends MenuActivity {
    Context context;
    TextView ordernum, trackText;
    CardView address_card, customr_card, cancel, search, basicCardview, material_cardview, u_sesionbtn, workorder_carview;
    Button addmaterialBTN, closeOrderbtn;
    /**
     * Plain String state shared between callbacks. It holds ids copied from spinner rows
     * (ticket_ID, ticketStatus_ID, resCategory_ID and the like), values copied from the account
     * and ticket responses, and the material type choice. An empty string means not chosen or not
     * loaded yet. The close button's validation and the guards before getNature and getResDesc
     * test for "" rather than null, so a reset must put "" back, not null.
     */
    String Type = "", status = "", cust_no = "", global_accNo = "", globl_userid = "", ticket_ID = "", ticket_cat_ID = "",
            ticketStatus_ID = "", ticketSource_ID = "", ticketpriority_ID = "", ticketNature_ID = "", topic_ID = "",
            geoID = "", Groupgeo_ID = "", leafID = "", custAcc_No = "", Account_ID = "",
            username = "", mobilenumberstr = "", resCategory_ID = "", resDesc_ID = "", ticket_status_str = "", str5 = "",createdByUser="",
            Response_Code = "", JsonString = "", ticketStatus = "", ticketStatusName = "", service_instanc_number = "",
            sourceId = "", sourcAlias = "", sourcename = "", ticketid = "", ticketAlias = "", ticketName = "", serviceid = "",
            Material_selection_type = "", fed_type = "",
            serviceAlias = "", servicetName = "", customerType = "", priorityId = "", priorityAlias = "", priorityname = "",
            problemRootCategoryId = "", problemRootCategoryAlias = "", problemRootCategoryname = "", problemSubRootCategoryId = "",
            problemSubRootCategoryAlias = "", problemSubRootCategoryname = "", legalEntityType = "", legalEntityId = "",
            legalEntityRefNumber = "", ticketSummary = "", INV_SRNO_REQD = "", ITEM_CODE = "", topicId = "", topicname = "",
            moduleStatusVOid = "", moduleStatusVOname = "", reasonId = "", reasonname = "", emp_UnitName = "", wfModuleID = "",
            wfOrderId = "", assignedToGroupId = "", assignedToGroupname = "", assignedToId = "", assignedToname = "", currentAssignmentLevel = "",
            currentDate = "", installationAddress = "", request_material = "", vendor_emp_name = "";
    /**
     * The material cart. It is static, so it belongs to the class rather than to one screen
     * instance and outlives the activity; every reset path calls clear() on it. The quantity
     * dialog in NewMaterialDetails adds lines, the remove button in MaterialDetails takes them
     * out, and passmaterialDetail reads them in order after the ticket update succeeds.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    HashMap<String, String> material_hasMap = new HashMap<>();
    /**
     * Index of the next cart line to post to the ERP endpoint. The close button sets it to 0, each
     * ERP response adds one, and the chain stops when it equals material_list.size(). With three
     * lines the posts use indexes 0, 1 and 2, and the third response makes it 3, which ends the
     * chain.
     */
    int finalcount = 0;
    TextView zone_name, custmrName, custmruserid, mobilenumber, count_text, balance,
            entity_code, type, STATUS, state, unit_name, branch_name, customer_address, categoryText, totoal_qua_text;
    EditText Description, dateTime;
    AppCompatEditText userid, custmrNo, quntity_edt_text;
    Spinner tickt_typSpn, ticktcategory_spn,res_desc_Spn, res_cat_Spn, ticketStatusSpn, selectTyp_spn;
    Spinner ticketPriorySpn, ticktsurccmpnSpn, ticketNatureSpn,materialSpinner,materialSpn;
    Globalclass gc;
    ListView listview,material_listview;
    RelativeLayout ly,cartLayout;
    ImageView cartImage;
    CardView quantity_cardview, selectCardview, cardMaterial;
    AlertDialog materialDailog;
    LinearLayout layout;
    InputMethodManager imm;
    /**
     * Entries of the form "EMP_NAME - TYPE" built by GetEmpDtl for the customer's unit. It is null
     * when the unit had no rows or after a reset. The quantity dialog disables its name field
     * while this is null; otherwise it accepts only a name that matches one entry exactly.
     */
    List<String> emp_vndr_list;
    PreferenceUtils utils;
    TabLayout tablayout;
    /**
     * The update body built by updateWorkorder. It is a field because the request constructor and
     * the log call both read it after the try block that fills it.
     */
    JSONObject root;
    String latLangArray[] = {"23.197602, 72.609641", "23.193292, 72.615444", "23.179339, 72.589763", "23.163562, 72.561582", "23.136106, 72.542214",
            "23.094638, 72.530295", "23.083953, 72.527304", "23.048803, 72.516753", "23.039562, 72.509629"};
    /**
     * Set once the material item list has been requested for the current run of type choices, so
     * switching from one real type to another does not fetch the items again. Choosing the
     * placeholder type sets it back to false.
     */
    Boolean isSelected= false;

    /**
     * Inflates the screen into Drawer, binds every view, fills the account field from the
     * application object and wires all listeners. No network call is made here unless the
     * launching intent carries a non-empty acctNo extra; in that case the customer details load at
     * once without a search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_update_ticket, null, false);
        // Index 0 makes the inflated content the first child of Drawer.
        Drawer.addView(contentView, 0);

        // context is the activity itself. Every AlertDialog, progress dialog and adapter below is
        // built from it, and an AlertDialog needs an activity context to show.
        context = UpdateTicketActivity.this;
        utils = new PreferenceUtils(context);
        u_sesionbtn = (CardView)findViewById(R.id.u_sesionbtn);
        ordernum = (TextView) findViewById(R.id.ticketNum);
        trackText = (TextView) findViewById(R.id.trackText);
        quntity_edt_text = (AppCompatEditText) findViewById(R.id.quntity_edt_text);
        quantity_cardview = (CardView) findViewById(R.id.quantity_cardview);
        selectCardview = (CardView) findViewById(R.id.selectCardview);
        selectTyp_spn = (Spinner) findViewById(R.id.selectTyp_spn);
        material_listview= (ListView) findViewById(R.id.material_listview);
        cardMaterial= (CardView) findViewById(R.id.cardMaterial);
        materialSpinner= (Spinner) findViewById(R.id.materialSpinner);
        totoal_qua_text = (TextView) findViewById(R.id.totoal_qua_text);
        cartLayout = (RelativeLayout) findViewById(R.id.cartLayout);
        count_text = (TextView) findViewById(R.id.count_text);
        tablayout = (TabLayout) findViewById(R.id.m_TabLayout);
        cartImage = (ImageView) findViewById(R.id.cartImage);
        categoryText = (TextView) findViewById(R.id.ticketCatg);
        layout = (LinearLayout) findViewById(R.id.resolutionLayout);
        Description = (EditText) findViewById(R.id.descriptionTicket);
        materialSpn = (Spinner) findViewById(R.id.materialSpn);

        dateTime = (EditText) findViewById(R.id.dateEdt);
        addmaterialBTN = (Button) findViewById(R.id.addmaterialBTN);
        res_cat_Spn = (Spinner) findViewById(R.id.res_cat_spinner);
        res_desc_Spn = (Spinner) findViewById(R.id.reso_desc_spinner);
        ticketPriorySpn = (Spinner) findViewById(R.id.prioritySpinner);
        ticktsurccmpnSpn = (Spinner) findViewById(R.id.surccmpntSpinner);
        ticketNatureSpn = (Spinner) findViewById(R.id.natureSpinner);
        ticketStatusSpn = (Spinner) findViewById(R.id.statusSpinner);
        tickt_typSpn = (Spinner) findViewById(R.id.ticketType_spinner);
        ticktcategory_spn = (Spinner) findViewById(R.id.ticketcategory_spinner);

        workorder_carview = (CardView) findViewById(R.id.workorder_carview);
        customr_card = (CardView) findViewById(R.id.wrkordrcustmr_cardview);
        address_card = (CardView) findViewById(R.id.wrkordraddress_cardview);
        basicCardview = (CardView) findViewById(R.id.basicinfo_cardview);
        material_cardview = (CardView) findViewById(R.id.material_cardview);
        search = (CardView) findViewById(R.id.wrkordr_searchBtn);
        cancel = (CardView) findViewById(R.id.wrkordr_cancelBtn);
        closeOrderbtn = (Button) findViewById(R.id.closeOrderBtn);
        ly = (RelativeLayout) findViewById(R.id.activity_work_order);

        custmrNo = (AppCompatEditText) findViewById(R.id.wrkorder_custnmbr);
        custmrName = (TextView) findViewById(R.id.wrkordr_custmr_name);
        zone_name = (TextView) findViewById(R.id.wrkordr_zoneName);
        custmruserid = (TextView) findViewById(R.id.wrkordr_UserID);

        mobilenumber = (TextView) findViewById(R.id.wrkordr_MobileNo);
        entity_code = (TextView) findViewById(R.id.wrkordr_entitycode);
        type = (TextView) findViewById(R.id.wrkordr_TYPE);
        balance = (TextView) findViewById(R.id.wrkordr_Rupee);

        userid = (AppCompatEditText) findViewById(R.id.wrkordr_userId);
        customer_address = (TextView) findViewById(R.id.wrkordrcustmraddress);

        unit_name = (TextView) findViewById(R.id.wrkordrunit);
        branch_name = (TextView) findViewById(R.id.wrkordrbranchname);
        state = (TextView) findViewById(R.id.wrkordrSTATE);

        listview = (ListView) findViewById(R.id.wrkordr_listview);
        STATUS = (TextView) findViewById(R.id.u_status);

        // Both filters upper-case the text as it is entered. The account number sent to the search
        // and the notes sent with the update therefore reach the server in upper case.
        custmrNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        Description.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Single-choice mode lets the list keep one checked row. The row click handler also clears
        // and sets the radio buttons by hand, because the SimpleAdapter's key list does not bind
        // them.
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Intent intent = getIntent();
        toolbar.setTitle(intent.getStringExtra("title"));

        // This only warns; the screen still builds. Most request methods below check connectivity
        // again before they send.
        if (!Function.isOnline(context)) {
            Function.showErrorToast(context,"No Internet Connection.");
        }

        // gc is the application object cast to Globalclass. It supplies the current account
        // number, the request token and the employee code that the SOAP and ERP calls send.
        gc = (Globalclass) getApplicationContext();

        // An empty account field takes the account number last stored in the application object,
        // and the field's value is then stored back, so the two agree from here on.
        if (custmrNo.getText().toString().equals("")) {
            custmrNo.setText(gc.getAccountNo());
        }
        gc.setAccountNo(custmrNo.getText().toString());

        tablayout.addTab(tablayout.newTab().setText("Serialize"));
        tablayout.addTab(tablayout.newTab().setText("Non-Serialize"));

        // A non-empty acctNo extra skips the search. The number goes into the field and into
        // global_accNo, which getCustomerDetails sends as the account to look up.
        if (getIntent().getStringExtra("acctNo") != null) {
            global_accNo = getIntent().getStringExtra("acctNo");
            if (!global_accNo.isEmpty()) {
                custmrNo.setText(global_accNo);
                getCustomerDetails();
            }
        }

        // currentDate, in dd/MM/yyyy form, is captured once when the screen is created. It is
        // later written as both dates of every ERP material record, even if the screen stays open
        // for a long time.
        Date dt = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = simpleDateFormat.format(dt);

        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
        String formatteddate = dateformat.format(c.getTime());

        // Time.format with %k writes the hour on the 24-hour clock, padded with a space instead of
        // a zero, so nine in the morning reads " 9". The field then shows the dd-MM-yyyy date, a
        // space, and that padded time.
        Time curTime = new Time(Time.getCurrentTimezone());
        curTime.setToNow();
        String time = curTime.format("%k:%M:%S");

        dateTime.setText(formatteddate + " " + time);

        // Clears the search fields, hides every result card, forgets all chosen ids and spinner
        // contents, and empties the cart. It also removes the acctNo and ticketNo extras, so
        // getTicketDetails lists every open ticket again on the next search.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                userid.setText("");
                custmrNo.setText("");
                customr_card.setVisibility(View.GONE);
                address_card.setVisibility(View.GONE);
                basicCardview.setVisibility(View.GONE);
                workorder_carview.setVisibility(View.GONE);
                u_sesionbtn.setVisibility(View.GONE);
                cardMaterial.setVisibility(View.GONE);
                quantity_cardview.setVisibility(View.GONE);
                cartLayout.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                // custmrNo was just set to "", so this stores an empty account number in the
                // application object.
                String accountNo = custmrNo.getText().toString();
                Globalclass globalclass = (Globalclass) getApplicationContext();
                globalclass.setAccountNo(accountNo);
                Groupgeo_ID = "";
                leafID = "";
                custAcc_No = "";
                Account_ID = "";
                geoID = "";
                Description.setText("");
                ticket_cat_ID = "";
                ticket_ID = "";
                ticketStatus_ID = "";
                ticketSource_ID = "";
                ticketpriority_ID = "";
                ticketNature_ID = "";
                topic_ID = "";
                resCategory_ID = "";
                resDesc_ID = "";
                ticktcategory_spn.setAdapter(null);
                tickt_typSpn.setAdapter(null);
                ticketStatusSpn.setAdapter(null);
                ticketPriorySpn.setAdapter(null);
                ticktsurccmpnSpn.setAdapter(null);
                ticketNatureSpn.setAdapter(null);
                res_cat_Spn.setAdapter(null);
                res_desc_Spn.setAdapter(null);
                closeOrderbtn.setVisibility(View.GONE);
                listview.setAdapter(null);
                materialSpinner.setAdapter(null);
                material_listview.setAdapter(null);
                cust_no = "";
                username = "";
                mobilenumberstr = "";
                global_accNo = "";
                globl_userid = "";
                count_text.setText("0");
                quntity_edt_text.setText(null);
                totoal_qua_text.setText("0");
                // material_list is static, so clearing it here also empties the cart that any
                // other instance of this screen reads.
                material_list.clear();
                customerType="";
                selectCardview.setVisibility(View.GONE);
                emp_vndr_list=null;
                emp_UnitName="";
                vendor_emp_name="";
                getIntent().removeExtra("acctNo");
                getIntent().removeExtra("ticketNo");
            }
        });

        // Shows the cart in a dialog whose rows come from MaterialDetails. The dialog is kept in
        // materialDailog so that a row's remove button can close it once the last line is gone.
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(material_list.size()== 0){
                    Function.showErrorToast(context, "Cart is empty.");
                }else{
                    AlertDialog.Builder builder =  new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0,20,0,20);
                    title.setTextSize(15);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",null);
                    // A null item listener means tapping a row does nothing; the only action
                    // inside a row is its remove button.
                    builder.setAdapter(new MaterialDetails(),null);

                    materialDailog = builder.create();
                    materialDailog.show();
                }
            }
        });

        // Position 0 is the "Select Material" placeholder built by get_erp_material. Any other row
        // records its item code and whether it needs serial numbers, then GetMaterial fetches the
        // lots. INV_SRNO_REQD must be set before that task's onPostExecute runs, because it picks
        // the serialized or the plain list by reading this field.
        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos != 0){
                        HashMap<String,String> hashMap = (HashMap<String, String>) parent.getAdapter().getItem(pos);
                        INV_SRNO_REQD = hashMap.get("INV_SRNO_REQD");
                        ITEM_CODE = hashMap.get("ITEM_CODE");

                        // THREAD_POOL_EXECUTOR runs this task beside the screen's other AsyncTasks
                        // instead of queueing it behind them on the default serial executor.
                        new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ITEM_CODE);

                }else{
                    material_listview.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 is the "Select Type" placeholder from GetErp_MaterialDtl. A real type stores
        // its TYPE_NAME, which passmaterialDetail later writes as udf_str3, and its MATERIAL_TYPE.
        // The item list is then fetched and the material and cart views are shown.
        selectTyp_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos != 0){

                    HashMap<String,String> hashMap = (HashMap<String, String>) parent.getAdapter().getItem(pos);
                    Material_selection_type = hashMap.get("TYPE_NAME");
                    fed_type = hashMap.get("MATERIAL_TYPE");

                    // GetErp_MaterialDtl trims both values, so a row whose server value was blank
                    // arrives here as "" and is refused with the toast.
                    if(Material_selection_type.isEmpty() || fed_type.isEmpty()){
                        Function.showErrorToast(context,"Please select valid material type.");
                    }else{

                            // Only the first real type choice starts get_erp_material. For
                            // example, choosing type A and then type B fetches the items once; B
                            // only replaces Material_selection_type and fed_type.
                            if(!isSelected){
                                new get_erp_material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                isSelected = true;
                            }

                            cardMaterial.setVisibility(View.VISIBLE);
                            cartLayout.setVisibility(View.VISIBLE);
                    }


                }else{

                    // Going back to the placeholder discards the material work. The item spinner,
                    // the lot list and the whole cart are cleared, so lines already added are
                    // lost, and the next real choice fetches the items again.
                    isSelected = false;
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    fed_type = "";
                    Material_selection_type = "";
                    material_listview.setAdapter(null);
                    materialSpinner.setAdapter(null);
                    count_text.setText("0");
                    material_list.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears the previous search keys before reading the fields, so a field left empty is sent
        // as "" rather than keeping a value from an earlier search.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
                global_accNo = "";
                globl_userid = "";
                cust_no = "";
                username = "";

                if (Function.isOnline(context)) {
                    // At least one field must be filled. When both are filled, username and
                    // cust_no are both set and both go into the search body, and Type ends as
                    // ACCOUNT because the account check runs second.
                    if (!userid.getText().toString().equals("") || !custmrNo.getText().toString().equals("")) {
                    if (userid.length() > 0) {
                        if (userid.length() < 0) {
                            Function.showErrorToast(context, "Please Enter valid UserID.");
                            return;
                        } else {
                            Type = "USERID";
                            username = userid.getText().toString();
                            }
                        }

                    if (custmrNo.length() > 0) {
                        if (custmrNo.length() < 0) {
                            Function.showErrorToast(context, "Please Enter valid Account No.");
                            return;
                        } else {
                            Type = "ACCOUNT";
                            cust_no = custmrNo.getText().toString();
                            }
                        }
                    // The click already runs on the main thread, so runOnUiThread simply runs
                    // getcustsearch at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getcustsearch();
                        }
                    });
                    } else {
                        Function.showErrorToast(context, "Please Enter Any One Field.");
                    }

                } else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
            }
        });

        // Reads the ticket number, category and status from the tapped row's text views and copies
        // them to the header views and to ticketStatus. ticket() later uses ticketStatus to
        // preselect the matching status.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                TextView txt = (TextView) view.findViewById(R.id.ordrNo);
                TextView txt1 = (TextView) view.findViewById(R.id.ordrDesc);
                TextView txt2 = (TextView) view.findViewById(R.id.ordrstatus);
                ordernum.setText(txt.getText().toString());
                categoryText.setText(txt1.getText().toString());
                ticketStatus = txt2.getText().toString();

                // Clears the radio button on each row on screen before the tapped one is checked,
                // so only one stays marked.
                for(int i=0; i<parent.getChildCount(); i++){
                    View v1 = parent.getChildAt(i);
                    RadioButton check = (RadioButton) v1.findViewById(R.id.wrkordrradiobtn);
                    check.setChecked(false);
                }

                RadioButton check = (RadioButton) view.findViewById(R.id.wrkordrradiobtn);
                check.setChecked(true);

                // Loads the spinner lists and the full ticket record together. The two requests
                // are independent, so their responses can arrive in either order. updateWorkorder
                // needs both the fields that viewTicket fills and the status that ticket()'s
                // spinner reports.
                if (!ticketStatus.equals("")) {
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ticket();
                            viewTicket();
                        }
                    });
                }
            }
        });

        // The id comes from the selected row's category_code text view, not from the adapter's
        // map. It is whatever the SimpleAdapter bound from the row's "code" key; the "Select"
        // placeholder gives "".
        tickt_typSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                ticket_ID = Text.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A real category loads the matching natures. getNature also sends ticket_ID, so it uses
        // whatever the type spinner last reported, which is still "" while the type stays at its
        // placeholder.
        ticktcategory_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                ticket_cat_ID = Text.getText().toString();
                if (!ticket_cat_ID.equals("")) {
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getNature();
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Records the chosen status id and name, which updateWorkorder sends in moduleStatusVO. Id
        // "6" or the name "Resolved" loads the resolution lists and shows their layout. Any other
        // status hides the layout and clears both resolution ids, so they are sent empty.
        ticketStatusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    TextView Text = (TextView) view.findViewById(R.id.category_code);
                    TextView status_name = (TextView) view.findViewById(R.id.category);
                    ticketStatus_ID = Text.getText().toString();
                    ticketStatusName = status_name.getText().toString();

                    // Example: a list holding ids 4, 5 and 6 selects 4 on load unless the ticket's
                    // own status is offered, and 4 takes the else branch; moving to 6 calls
                    // getResCategory. The name test also catches a row named Resolved whose id is
                    // not 6.
                    if (ticketStatus_ID.equals("6") || status_name.getText().toString().equals("Resolved")) {
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getResCategory();
                            }
                        });
                    } else {
                        // The close button checks the resolution fields only while this layout is
                        // visible. Hiding it here is what makes them optional for the other
                        // statuses.
                        layout.setVisibility(View.GONE);
                        res_desc_Spn.setAdapter(null);
                        res_cat_Spn.setAdapter(null);
                        resCategory_ID = "";
                        resDesc_ID = "";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the priority id. This list has no placeholder, so the first priority is reported
        // as soon as the adapter is set.
        ticketPriorySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                ticketpriority_ID = Text.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the source id from the selected row. As with priority, there is no placeholder,
        // so the first entry is reported when the list loads.
        ticktsurccmpnSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                ticketSource_ID = Text.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A nature row carries two ids, both bound by getNature's adapter: the problem category id
        // in category_code and the topic id in category_codeNEW.
        ticketNatureSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                TextView Text1 = (TextView) view.findViewById(R.id.category_codeNEW);
                ticketNature_ID = Text.getText().toString();
                topic_ID = Text1.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A real resolution category loads its descriptions. The placeholder instead clears the
        // description id and list, so a description left over from an earlier category cannot be
        // submitted.
        res_cat_Spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                resCategory_ID = Text.getText().toString();
                if (!resCategory_ID.equals("")) {
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getResDesc();
                        }
                    });
                } else {
                    resDesc_ID = "";
                    res_desc_Spn.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The description placeholder also has code "", which the close button rejects while the
        // resolution layout is visible.
        res_desc_Spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView Text = (TextView) view.findViewById(R.id.category_code);
                resDesc_ID = Text.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Validates and submits. The checks run in order: a status must be chosen, then, while the
        // resolution layout is shown, a category and then a description. With an empty cart the
        // update is sent at once; otherwise the cart is shown for confirmation and the update
        // waits for OK.
        closeOrderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the ERP chain index before any update, so the first line posted after a
                // success is material_list.get(0).
                finalcount = 0;
                if (Function.isOnline(context)) {
                    if (ticketStatus_ID.equals("")) {
                        Function.showErrorToast(context,"Please Select Valid Ticket Status.");
                    } else if (resCategory_ID.equals("") && layout.getVisibility() == View.VISIBLE) {
                        Function.showErrorToast(context, "Please Select Valid Ticket Resolution Category.");
                    } else if (resDesc_ID.equals("") && layout.getVisibility() == View.VISIBLE) {
                        Function.showErrorToast(context,"Please Select Valid Ticket Resolution Description.");
                    } else if(material_list.size() == 0){
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                updateWorkorder();
                            }
                        });
                    }else{

                        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
                        TextView title = new TextView(context);
                        title.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                        title.setGravity(Gravity.CENTER);
                        title.setPadding(0,20,0,20);
                        title.setTextSize(15);
                        title.setBackgroundResource(R.color.colorPrimary);
                        builder.setCustomTitle(title);
                        builder.setCancelable(false);
                        // OK sends the update. CANCEL only closes the dialog and leaves the cart
                        // unchanged.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                    updateWorkorder();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("CANCEL", null);
                        // Reuses the cart adapter, so the remove buttons work here too. Removing
                        // the last line dismisses this dialog without sending anything, because
                        // materialDailog now refers to it.
                        builder.setAdapter(new MaterialDetails(),null);

                        materialDailog = builder.create();
                        materialDailog.show();
                    }
                } else {
                    Function.showErrorToast(context,"No Internet Connection.");
                }
            }
        });

        // The button is shown only when getCustomerDetails found a service instance number. The
        // empty check repeats that guard, because the field can hold "" after a reset.
        u_sesionbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(u_sesionbtn.getApplicationWindowToken(), 0);

                if(!service_instanc_number.equals("")) {
                    getSessionStatus();
                }
            }
        });
    }

    /**
     * Posts query 92 with the account number, user name and mobilenumberstr (empty ones as "") and
     * row bounds 1 and 30. On success, every result row sets global_accNo, globl_userid, leafID
     * and Account_ID and posts a call to getCustomerDetails. No rows gives a "No record found."
     * toast.
     */
    public void getcustsearch() {
        final CustomProgressDialog pd;

        try {
            pd = new CustomProgressDialog(context,"Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("queryId", "92");
                jsonObject.put("countRequired", "true");
                final JSONObject jsonAssociated = new JSONObject();
                jsonAssociated.put("CUSTNAME", "");
                jsonAssociated.put("CUSTNUMBER", cust_no);
                jsonAssociated.put("PHONENUMBER", mobilenumberstr);
                jsonAssociated.put("username", username);
                jsonAssociated.put("STATUS", "");
                jsonAssociated.put("OFFSETSTART", "1");
                jsonAssociated.put("OFFSETEND", "30");
                jsonObject.put("paremeterList", jsonAssociated);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                status = response.getString("status");

                                if (status.equals("success")) {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("result");
                                    if (jsonArray1.length() > 0) {
                                        // The posted runnables run only after this callback has
                                        // finished the loop. Each call to getCustomerDetails
                                        // therefore reads the fields as the last row left them;
                                        // with a single row, that is simply the row found.
                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsnobject = jsonArray1.getJSONObject(i);
                                            global_accNo = jsnobject.getString("CUST_ACC");
                                            globl_userid = jsnobject.getString("USERNAME");
                                            JSONArray jsonArray2 = jsonObject.getJSONArray("result");
                                            JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                                            leafID = jsonObject1.getString("LEAFID");
                                            Account_ID = jsonObject1.getString("ACCOUNTID");
                                            new Handler(getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                   getCustomerDetails();
                                                }
                                            });

                                        }
                                    } else {
                                        Function.showErrorToast(context, "No record found.");
                                    }
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                                pd.cancel();
                            } catch (JSONException e1) {
                                Function.showErrorToast(context, e1.getMessage());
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
                public Map<String, String> getHeaders() {

                    Map<String, String> params = new HashMap<>();
                    // Volley calls getHeaders when it sends the request, so the token is read from
                    // the application object at send time.
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            // 900000 ms is a 15-minute timeout with one retry. Volley grows the timeout by the
            // multiplier, so the retry waits 900000 + 900000 × 1.0 = 1800000 ms, and a request
            // that times out is sent a second time. The same policy is used by the other
            // MetaRequests here.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsObjRequest);

        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Looks up global_accNo. The response carries four maps (customer, billing, service instance
     * and service account), each keyed by a name not known in advance, and the code reads the
     * entry under the first key of each. It fills the customer and address cards and stores
     * custAcc_No, geoID, installationAddress, emp_UnitName, customerType and
     * service_instanc_number. It then starts the follow-up loads that depend on those values.
     */
    public void getCustomerDetails() {
        final CustomProgressDialog pd;
        try {
            pd = new CustomProgressDialog(context,"Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            Map<String, String> param = new HashMap<>();
            param.put("customerAccountNumber", global_accNo);
            MetaRequest jsObjRequest = new MetaRequest(Constant.CUST_DETAIL, new JSONObject(param),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                status = response.getString("status");

                                if (status.equals("success")) {
                                    customr_card.setVisibility(View.VISIBLE);
                                    address_card.setVisibility(View.VISIBLE);
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    JSONObject jsnobject = jsonObject.getJSONObject("customerAccountDetails");
                                    JSONObject jsnobject1 = jsonObject.getJSONObject("billingAccountDetails");
                                    JSONObject jsnobject2 = jsonObject.getJSONObject("serviceInstanceDetails");
                                    JSONObject jsnobject5 = jsonObject.getJSONObject("serviceAccountDetails");
                                    // The emptiness check comes first because next() on an empty
                                    // key iterator throws NoSuchElementException, which the
                                    // JSONException catch would not handle. Throwing JSONException
                                    // instead routes an incomplete account to that catch, which
                                    // closes the dialog.
                                    if (jsnobject.length() == 0 || jsnobject1.length() == 0 || jsnobject2.length() == 0 || jsnobject5.length() == 0)
                                        throw new JSONException("Missing account details");
                                    // The hasNext() results are ignored, because the length checks
                                    // above already guarantee each map has a key. When a map has
                                    // several keys, only the first one the iterator returns is
                                    // used.
                                    Iterator<String> billingacc = jsnobject1.keys();
                                    billingacc.hasNext();
                                    String billingaccc = billingacc.next();
                                    Iterator<String> serviceacc = jsnobject2.keys();
                                    serviceacc.hasNext();
                                    String serviceacccc = serviceacc.next();
                                    Iterator<String> serviceacc1 = jsnobject5.keys();
                                    serviceacc1.hasNext();
                                    String serviceacccc1 = serviceacc1.next();
                                    Iterator<String> custacc = jsnobject.keys();
                                    custacc.hasNext();
                                    String custacc1 = custacc.next();
                                    JSONObject jsnobject3 = jsnobject1.getJSONObject(billingaccc);
                                    JSONObject jsnobject4 = jsnobject.getJSONObject(custacc1);
                                    JSONObject jsnobject6 = jsnobject2.getJSONObject(serviceacccc);
                                    JSONObject jsnobject7 = jsnobject5.getJSONObject(serviceacccc1);
                                    // A leading minus is shown as a credit: "-250.50" becomes
                                    // "250.50 Cr", while "250.50" is shown as it is.
                                    if (jsnobject3.getString("currentAccountBalance").startsWith("-")) {
                                        String rupee = jsnobject3.getString("currentAccountBalance").substring(1);
                                        balance.setText(rupee + " Cr");
                                    } else {
                                        balance.setText(jsnobject3.getString("currentAccountBalance"));
                                    }
                                    userid.setText(jsnobject6.getString("userId"));
                                    custmruserid.setText(jsnobject6.getString("userId"));
                                    custmrName.setText(jsnobject3.getString("name"));
                                    zone_name.setText(jsnobject4.getString("lco"));
                                    mobilenumber.setText(jsnobject4.getString("registeredMobileNumber"));
                                    customer_address.setText(jsnobject4.getString("contactAddress"));
                                    // The account field is overwritten with the number from the
                                    // response. custAcc_No keeps the same value for the ticket
                                    // list and for the material dialog's prefill.
                                    custmrNo.setText(jsnobject4.getString("customerAccountNumber"));
                                    custAcc_No = jsnobject4.getString("customerAccountNumber");
                                    entity_code.setText("[ " + jsnobject4.getString("lcoCode") + " ]");
                                    type.setText(jsnobject4.getString("connectionType"));

                                    geoID = jsnobject4.getString("geoId");
                                    installationAddress = jsnobject7.getString("installationAddress");

                                    // A non-empty customer unit starts GetEmpDtl, which builds the
                                    // name list for the material dialog. An empty unit leaves
                                    // emp_vndr_list as the last reset or lookup left it.
                                    emp_UnitName = jsnobject4.getString("customerUnit");

                                    if(!emp_UnitName.isEmpty()){
                                        new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    // customerType is sent by GetErp_MaterialDtl, which ticket()
                                    // starts, so it has to be set here before a ticket is opened.
                                    // Any connection type other than exactly "Enterprise-Project"
                                    // maps to the other constant.
                                    if (jsnobject4.getString("connectionType").equals("Enterprise-Project")) {
                                        customerType = Constant.enterprise_custType;
                                    } else {
                                        customerType = Constant.gtpl_custType;
                                    }

                                    // A status starting with "A" is shown in green and anything
                                    // else in red. The test is case-sensitive, so a status
                                    // starting with lower-case "a" shows red.
                                    if (jsnobject6.getString("status").startsWith("A")) {
                                        STATUS.setTextColor(Color.parseColor("#2eb82e"));
                                    } else {
                                        STATUS.setTextColor(Color.parseColor("#ff0000"));
                                    }

                                    STATUS.setText(jsnobject6.getString("status"));
                                    service_instanc_number = jsnobject6.getString("serviceInstanceNumber");

                                    // The session button appears only when a service instance
                                    // number came back; getSessionStatus sends that number.
                                    if(!service_instanc_number.equals("")){
                                        u_sesionbtn.setVisibility(View.VISIBLE);
                                    }else{
                                        u_sesionbtn.setVisibility(View.GONE);
                                    }

                                    // Both follow-ups are posted, so they start after this
                                    // callback returns and its dialog is cancelled. The geo group
                                    // and the open-ticket list then load independently of each
                                    // other.
                                    if (!geoID.equals("")) {
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getGeoGroup();
                                            }
                                        });
                                    }
                                    if (!custAcc_No.equals("")) {
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getTicketDetails();
                                            }
                                        });
                                    }

                                    // Keeps the application object's account in step with the
                                    // field. The field was just set from the response, so falling
                                    // back to the stored value only matters when the response held
                                    // an empty number.
                                    Globalclass globalclass = (Globalclass) getApplicationContext();

                                    if (custmrNo.getText().toString().equals("")) {
                                        custmrNo.setText(globalclass.getAccountNo());
                                    }
                                    globalclass.setAccountNo(custmrNo.getText().toString());
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                                pd.cancel();
                            } catch (JSONException e1) {
                                pd.cancel();
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure shows the Volley error text in a dialog that can only be
                    // closed with OK; the customer cards stay as they were.
                    pd.cancel();
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
                    alert.setMessage(error.toString());
                    alert.setCancelable(false);
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Posts the current service instance number and shows the returned loginSessionStatus text as
     * the title of a success or an error dialog.
     */
    public void getSessionStatus() {
        final CustomProgressDialog pd;
        try {
            pd = new CustomProgressDialog(context,"Loading...");
            pd.setCancelable(false);
            pd.show();
            Map<String, String> param = new HashMap<>();
            param.put("serviceInstanceNumber", service_instanc_number);
            MetaRequest jsObjRequest = new MetaRequest(Constant.FUP_Details_URL, new JSONObject(param),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                status = response.getString("status");

                                if (status.equals("success")) {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    String loginSessionStatus = jsonObject.getString("loginSessionStatus");

                                     // The comparison is in lower case, so any text starting with
                                     // "on", such as "ON" or "Online", counts as a live session
                                     // and gets the success dialog. Everything else, including an
                                     // empty string, gets the error dialog.
                                     if (loginSessionStatus.toLowerCase().startsWith("on")) {
                                            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                            pDialog.setTitleText(loginSessionStatus);
                                            pDialog.show();
                                        } else {
                                            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                            pDialog.setTitleText(loginSessionStatus);
                                            pDialog.show();
                                        }
                                } else {
                                    Function.showErrorToast(context, message);
                                }
                                pd.cancel();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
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
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /* Get Meta Data for Service to fetch Ticket Classification*/
    public void ticket() {
        // Requests the master lists by sending "0" for each list name, then fills the type,
        // problem category, status, priority and source spinners. Success also reveals the ticket
        // and material cards and the close button. It then starts GetErp_MaterialDtl, which sends
        // the customerType set by getCustomerDetails.
        if (Function.isOnline(context)) {
            try {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setCancelable(false);
                pd.show();

                Map<String, String> param = new HashMap<>();
                param.put("masterSource", "0");
                param.put("problemRootCategories", "0");

                param.put("ticketTypes", "0");
                param.put("ticketPriorities", "0");
                param.put("ticketStatus", "0");

                param.put("serviceTypes", "0");
                param.put("resolutionRootCategories", "0");
                param.put("cafNationality", "0");

                MetaRequest jsObjRequest = new MetaRequest(Constant.ticket_url, new JSONObject(param),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    ArrayList<HashMap<String, String>> typ_categary_arraylist = new ArrayList<>();

                                    if (status.equals("success")) {

                                        // The close button becomes visible only once these lists
                                        // have loaded, so a status has been reported before a
                                        // submit is possible.
                                        basicCardview.setVisibility(View.VISIBLE);
                                        closeOrderbtn.setVisibility(View.VISIBLE);

                                        cardMaterial.setVisibility(View.VISIBLE);
                                        cartLayout.setVisibility(View.VISIBLE);
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        JSONArray ticketTypes = jsonObject.getJSONArray("ticketTypes");
                                        JSONArray prooblemRoot_categary = jsonObject.getJSONArray("problemRootCategories");

                                        JSONArray ticketStatus_array = jsonObject.getJSONArray("ticketStatus");
                                        JSONArray ticketPriorities = jsonObject.getJSONArray("ticketPriorities");
                                        JSONArray mastersource_array = jsonObject.getJSONArray("masterSource");

                                        // The type and category lists start with a "Select" row
                                        // whose code is "". Loading them reports empty ids, so the
                                        // category listener does not call getNature until a real
                                        // row is picked.
                                        HashMap<String, String> hash = new HashMap<>();
                                        hash.put("desc", "Select");
                                        hash.put("code", "");
                                        typ_categary_arraylist.add(hash);

                                        for (int i = 0; i < ticketTypes.length(); i++) {
                                            JSONObject typ = ticketTypes.getJSONObject(i);
                                            HashMap<String, String> hash2 = new HashMap<>();
                                            hash2.put("desc", typ.getString("name"));
                                            hash2.put("code", typ.getString("id"));
                                            typ_categary_arraylist.add(hash2);
                                        }

                                        /* Load ticket types to spinner */
                                        SimpleAdapter adapter = new SimpleAdapter(context, typ_categary_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        tickt_typSpn.setAdapter(adapter);

                                        final ArrayList<HashMap<String, String>> categary_arraylist = new ArrayList<>();

                                        HashMap<String, String> hash1 = new HashMap<>();
                                        hash1.put("desc", "Select");
                                        hash1.put("code", "");
                                        categary_arraylist.add(hash1);

                                        for (int i = 0; i < prooblemRoot_categary.length(); i++) {
                                            JSONObject categary = prooblemRoot_categary.getJSONObject(i);
                                            HashMap<String, String> hash3 = new HashMap<>();
                                            hash3.put("desc", categary.getString("name"));
                                            hash3.put("code", categary.getString("id"));
                                            categary_arraylist.add(hash3);
                                        }


                                        /* Load problem root categories to spinner */
                                        SimpleAdapter categary_adapter = new SimpleAdapter(context, categary_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        ticktcategory_spn.setAdapter(categary_adapter);

                                        final ArrayList<HashMap<String, String>> ticketStatus_arraylist = new ArrayList<>();
                                        // The index points into the filtered list, not the server
                                        // array. Example: the server sends ids 1, 4 and 6 named A,
                                        // B and C, and the tapped row's status is C. Id 1 is
                                        // skipped, B and C are added, and selecetdStatus ends as
                                        // 1, which selects C.
                                        int selecetdStatus = 0;
                                        for (int i = 0; i < ticketStatus_array.length(); i++) {
                                            JSONObject ticketStatus = ticketStatus_array.getJSONObject(i);

                                            HashMap<String, String> hash4 = new HashMap<>();
                                            // Only statuses with id 4, 5 or 6 are offered. This
                                            // list has no placeholder, so a status is always
                                            // selected once it loads: the ticket's own when it is
                                            // offered, else the first.
                                            if (ticketStatus.getString("id").equals("4")||ticketStatus.getString("id").equals("5")||ticketStatus.getString("id").equals("6")) {
                                                hash4.put("desc", ticketStatus.getString("name"));
                                                hash4.put("code", ticketStatus.getString("id"));
                                                ticketStatus_arraylist.add(hash4);
                                            }
                                            // The qualified name is needed because the loop
                                            // variable ticketStatus hides the field holding the
                                            // tapped row's status. The isEmpty check stops a
                                            // skipped status from moving the index.
                                            if(!hash4.isEmpty() && UpdateTicketActivity.this.ticketStatus.equals(ticketStatus.getString("name"))){
                                                selecetdStatus = ticketStatus_arraylist.size() - 1;
                                            }
                                        }

                                        /* Load ticketStatus to spinner */
                                        SimpleAdapter ticketStatusadapter = new SimpleAdapter(context, ticketStatus_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        ticketStatusSpn.setAdapter(ticketStatusadapter);
                                        // Setting the selection right after the adapter makes the
                                        // status listener report the preselected row. When that
                                        // row is id 6, the resolution lists load straight away.
                                        ticketStatusSpn.setSelection(selecetdStatus);

                                        // The priority and source lists have no placeholder row,
                                        // so their first entries are selected as soon as they
                                        // load.
                                        final ArrayList<HashMap<String, String>> ticketPriorities_arraylist = new ArrayList<>();

                                        for (int i = 0; i < ticketPriorities.length(); i++) {
                                            JSONObject ticketPriorities1 = ticketPriorities.getJSONObject(i);
                                            HashMap<String, String> hash5 = new HashMap<>();
                                            hash5.put("desc", ticketPriorities1.getString("name"));
                                            hash5.put("code", ticketPriorities1.getString("id"));
                                            ticketPriorities_arraylist.add(hash5);
                                        }

                                        /* Load ticketPriorities to spinner */
                                        SimpleAdapter ticketPriorities_adapter = new SimpleAdapter(context, ticketPriorities_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        ticketPriorySpn.setAdapter(ticketPriorities_adapter);

                                        final ArrayList<HashMap<String, String>> mastersource_arraylist = new ArrayList<>();
                                        for (int i = 0; i < mastersource_array.length(); i++) {
                                            JSONObject masterdata_Source_array = mastersource_array.getJSONObject(i);
                                            HashMap<String, String> hash6 = new HashMap<>();
                                            hash6.put("desc", masterdata_Source_array.getString("name"));
                                            hash6.put("code", masterdata_Source_array.getString("id"));
                                            mastersource_arraylist.add(hash6);
                                        }

                                        SimpleAdapter mastersource_adapter = new SimpleAdapter(context, mastersource_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        ticktsurccmpnSpn.setAdapter(mastersource_adapter);

                                        // The material type list is fetched only after the ticket
                                        // lists succeed, so the type card appears once a ticket is
                                        // open.
                                        new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                    pd.cancel();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    pd.cancel();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the alert shows the Volley error text; the cards stay hidden
                        // and the spinners keep whatever they held before.
                        AlertDialog.Builder alert = new AlertDialog.Builder(UpdateTicketActivity.this);
                        alert.setMessage(error.toString());
                        alert.setCancelable(false);
                        alert.setPositiveButton("OK", null);
                        alert.show();
                        pd.cancel();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }catch (Exception e){
                Function.showErrorToast(context, e.getMessage());
            }
        } else {
            Function.showErrorToast(context, "No internet connection.");
        }
    }

    /* Get Meta Data for Service to fetch Nature of Problem*/
    public void getNature() {
        // Posts query 31 with the chosen ticket type, the chosen problem category and the fixed
        // geoGrp text "101", then fills the nature spinner. This list has no placeholder, so the
        // first nature and topic ids are recorded as soon as it loads. With zero results the
        // spinner is empty and both ids keep their earlier values.
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd;
                pd = new CustomProgressDialog(context,"Loading...");
                pd.setCancelable(false);
                pd.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("queryId", "31");
                    jsonObject.put("countRequired", "false");
                    final JSONObject jsonAssociated = new JSONObject();
                    jsonAssociated.put("problemTicketType", ticket_ID);
                    jsonAssociated.put("geoGrp", "101");
                    jsonAssociated.put("problemParentCategory", ticket_cat_ID);
                    jsonObject.put("paremeterList", jsonAssociated);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.ticketCategory_url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    status = response.getString("status");
                                    if (status.equals("success")) {
                                        ArrayList<HashMap<String, String>> dataarraylist = new ArrayList<>();
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        JSONArray dataarray = jsonObject.getJSONArray("result");

                                        for (int i = 0; i < dataarray.length(); i++) {
                                            JSONObject data = dataarray.getJSONObject(i);
                                            HashMap<String, String> hash = new HashMap<>();
                                            hash.put("desc", data.getString("name"));
                                            hash.put("code", data.getString("problemCategoryId"));
                                            // topicId travels in the same map and is bound to
                                            // category_codeNEW, where the nature listener reads
                                            // it.
                                            hash.put("topicId", data.getString("topicId"));
                                            dataarraylist.add(hash);
                                        }

                                        SimpleAdapter dataadapter = new SimpleAdapter(context, dataarraylist, R.layout.cust_category,
                                                new String[]{"desc", "code", "topicId"}, new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW});

                                        ticketNatureSpn.setAdapter(dataadapter);

                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                } catch (JSONException e1) {
                                    Function.showErrorToast(context, e1.getMessage());
                                }
                                // The dialog is dismissed after both the success and the
                                // parse-failure paths, since this line sits outside the try.
                                pd.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }else{
                Function.showErrorToast(context , "No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Reuses the master-list endpoint with only the resolution category flag. On success it shows
     * the resolution layout and fills its spinner behind a "Select" row with code "". Making the
     * layout visible is what turns on the resolution checks in the close button.
     */
    public void getResCategory() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context,"Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                Map<String, String> param1 = new HashMap<>();
                param1.put("resolutionRootCategories", "0");
                MetaRequest jsObjRequest = new MetaRequest(Constant.ticket_url, new JSONObject(param1),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    status = response.getString("status");

                                    ArrayList<HashMap<String, String>> res_category_arraylist = new ArrayList<>();

                                    if (status.equals("success")) {
                                        layout.setVisibility(View.VISIBLE);

                                        JSONObject jsonObject = response.getJSONObject("data");
                                        JSONArray res_category_array = jsonObject.getJSONArray("resolutionRootCategories");

                                        HashMap<String, String> hash = new HashMap<>();
                                        hash.put("desc", "Select");
                                        hash.put("code", "");
                                        res_category_arraylist.add(hash);

                                        for (int i = 0; i < res_category_array.length(); i++) {
                                            JSONObject res_category = res_category_array.getJSONObject(i);
                                            HashMap<String, String> hash1 = new HashMap<>();
                                            hash1.put("desc", res_category.getString("name"));
                                            hash1.put("code", res_category.getString("id"));
                                            res_category_arraylist.add(hash1);

                                        }

                                        SimpleAdapter res_category_adapter = new SimpleAdapter(context, res_category_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        res_cat_Spn.setAdapter(res_category_adapter);

                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                pd.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        AlertDialog.Builder alert = new AlertDialog.Builder(UpdateTicketActivity.this);
                        alert.setMessage(error.toString());
                        alert.setCancelable(false);
                        alert.setPositiveButton("OK", null);
                        alert.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }else{
                Function.showErrorToast(context, "No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Posts query 11 with the chosen resolution category as resParentCategory, type "2" and
     * visibilityFlag "0", with empty offsets and name. It fills the description spinner behind a
     * "Select" row with code "".
     */
    public void getResDesc() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context,"Loading...");
                pd.setCancelable(false);
                pd.show();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("queryId", "11");
                    jsonObject.put("countRequired", "false");
                    final JSONObject jsonAssociated = new JSONObject();
                    jsonAssociated.put("OFFSETEND", "");
                    jsonAssociated.put("OFFSETSTART", "");
                    jsonAssociated.put("name", "");
                    jsonAssociated.put("type", "2");
                    jsonAssociated.put("resParentCategory", resCategory_ID);
                    jsonAssociated.put("resServiceType", "");
                    jsonAssociated.put("resTicketType", "");
                    jsonAssociated.put("visibilityFlag", "0");
                    jsonObject.put("paremeterList", jsonAssociated);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.resDesc_URL, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    status = response.getString("status");

                                    if (status.equals("success")) {
                                        ArrayList<HashMap<String, String>> res_desc_arraylist = new ArrayList<>();
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        JSONArray res_desc_array = jsonObject.getJSONArray("result");

                                        HashMap<String, String> hash = new HashMap<>();
                                        hash.put("desc", "Select");
                                        hash.put("code", "");
                                        res_desc_arraylist.add(hash);

                                        for (int i = 0; i < res_desc_array.length(); i++) {
                                            JSONObject res_desc = res_desc_array.getJSONObject(i);

                                            HashMap<String, String> hash1 = new HashMap<>();
                                            hash1.put("desc", res_desc.getString("name"));
                                            hash1.put("code", res_desc.getString("id"));
                                            res_desc_arraylist.add(hash1);

                                        }
                                        SimpleAdapter catadapter = new SimpleAdapter(context, res_desc_arraylist, R.layout.cust_category, new String[]{
                                                "desc", "code"}, new int[]{
                                                R.id.category, R.id.category_code});
                                        res_desc_Spn.setAdapter(catadapter);
                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                } catch (JSONException e1) {
                                    Function.showErrorToast(context, e1.getMessage());
                                }
                                pd.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Function.showErrorToast(context, error.toString());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }else{
                Function.showErrorToast(context, "No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Sends geoID and stores the returned geogrpid in Groupgeo_ID. A non-success status shows the
     * server message and leaves Groupgeo_ID unchanged.
     */
    public void getGeoGroup() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context,"Loading...");
                pd.setCancelable(false);
                pd.show();
                Map<String, String> param = new HashMap<>();
                param.put("id", geoID);
                MetaRequest jsObjRequest = new MetaRequest(Constant.geoGroupid_URL, new JSONObject(param),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    status = response.getString("status");

                                    if (status.equals("success")) {
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        Groupgeo_ID = jsonObject.getString("geogrpid");
                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                pd.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
                        alert.setMessage(error.toString());
                        alert.setCancelable(false);
                        alert.setPositiveButton("OK", null);
                        alert.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }else{
                Function.showErrorToast(context, "No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Posts query 52 for custAcc_No with every other filter empty and row bounds 1 and 30, and
     * lists the account's tickets that are neither Closed nor Resolved. When the screen was opened
     * with a ticketNo extra, only that ticket is listed. Rows use R.layout.wrkorder, whose text
     * views the list click handler reads back.
     */
    public void getTicketDetails() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog pd;
                pd = new CustomProgressDialog(context,"Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("queryId", "52");
                    jsonObject.put("countRequired", "false");

                    final JSONObject jsonAssociated = new JSONObject();
                    jsonAssociated.put("name", "");
                    jsonAssociated.put("ticketNo", "");
                    jsonAssociated.put("accountNumber", custAcc_No);
                    jsonAssociated.put("problemCategory", "");
                    jsonAssociated.put("subRootCategory", "");
                    jsonAssociated.put("ticketType", "");
                    jsonAssociated.put("serviceType", "");
                    jsonAssociated.put("loggedInUser", "");
                    jsonAssociated.put("priority", "");
                    jsonAssociated.put("status", "");
                    jsonAssociated.put("staffGroup", "");
                    jsonAssociated.put("staff", "");
                    jsonAssociated.put("OFFSETSTART", "1");
                    jsonAssociated.put("OFFSETEND", "30");
                    jsonAssociated.put("FROMDATE", "");
                    jsonAssociated.put("TODATE", "");
                    jsonObject.put("paremeterList", jsonAssociated);
                    Log.d("Request", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.ticketDetail_URL, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    status = response.getString("status");

                                    if (status.equals("success")) {
                                        ArrayList<HashMap<String, String>> dataarraylist = new ArrayList<>();
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        JSONArray dataarray = jsonObject.getJSONArray("result");
                                        if (dataarray.length() > 0) {

                                            for (int i = 0; i < dataarray.length(); i++) {

                                                JSONObject data = dataarray.getJSONObject(i);
                                                HashMap<String, String> hash = new HashMap<>();

                                                // Closed and Resolved tickets fall into the empty
                                                // branch and are skipped. The match is exact and
                                                // case-sensitive.
                                                if (data.getString("status").equals("Closed") || data.getString("status").equals("Resolved")) {

                                                } else {
                                                        TimeZone tz = Calendar.getInstance().getTimeZone();
                                                        // createdDate is epoch milliseconds as text,
                                                        // formatted in the device time zone. hh is the
                                                        // 12-hour clock, so an afternoon time reads like
                                                        // "02:05:09 PM".
                                                        Long Timestamp = Long.valueOf(data.getString("createdDate"));
                                                        Date finaldate = new Date(Timestamp);
                                                        SimpleDateFormat finaldateformat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                                                        finaldateformat.setTimeZone(tz);
                                                        String strDate = finaldateformat.format(finaldate);

                                                        // With a ticketNo extra, open tickets with other
                                                        // numbers are dropped. The extra stays on the intent
                                                        // until a reset removes it.
                                                        if (getIntent().getStringExtra("ticketNo") != null) {
                                                            String ticketNumber = getIntent().getStringExtra("ticketNo");
                                                            if (data.getString("ticketNo").equals(ticketNumber)) {
                                                                hash.put("desc", data.getString("problemCategory"));
                                                                hash.put("nature", data.getString("subRootCategory"));
                                                                hash.put("no", data.getString("ticketNo"));
                                                                hash.put("date", strDate);
                                                                hash.put("status", data.getString("status"));
                                                                dataarraylist.add(hash);
                                                            }
                                                        } else {
                                                            hash.put("desc", data.getString("problemCategory"));
                                                            hash.put("nature", data.getString("subRootCategory"));
                                                            hash.put("no", data.getString("ticketNo"));
                                                            hash.put("date", strDate);
                                                            hash.put("status", data.getString("status"));
                                                            dataarraylist.add(hash);
                                                        }
                                                        // The card is shown as soon as any open ticket is
                                                        // seen, even one the ticketNo filter then drops. The
                                                        // size check below hides it again when nothing was
                                                        // kept.
                                                        workorder_carview.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            // Example: three results, two Closed and one open
                                            // ticket whose number differs from the ticketNo extra,
                                            // leave the list empty. The toast is shown and the
                                            // card is hidden.
                                            if (dataarraylist.size() > 0) {
                                                SimpleAdapter dataadapter = new SimpleAdapter(context, dataarraylist, R.layout.wrkorder,
                                                        new String[]{
                                                                "desc", "nature", "no", "date", "status"}, new int[]{
                                                        R.id.ordrDesc, R.id.nature, R.id.ordrNo, R.id.ordrDate,
                                                        R.id.ordrstatus
                                                });
                                                listview.setAdapter(dataadapter);
                                            }else{
                                                Function.showErrorToast(context,"Currently, No Open ticket exist.");
                                                workorder_carview.setVisibility(View.GONE);
                                            }

                                            } else {
                                            Function.showErrorToast(context,"Currently, No Open ticket exist.");
                                            workorder_carview.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                } catch (JSONException e1) {
                                    Function.showErrorToast(context, e1.getMessage());
                                }
                                pd.cancel();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }else{
                Function.showErrorToast(context, "No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Fetches the full record of the ticket shown in ordernum and copies its source, type, service
     * type, priority, problem categories, summary and workflow order parts into fields.
     * updateWorkorder sends these values back as read, except for the status, resolution, notes
     * and the reason, which is sent blank. For that reason its body is only complete after this
     * response has been stored.
     */
    public void viewTicket() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context,"Loading...");
                pd.setCancelable(false);
                pd.show();
                Map<String, String> param = new HashMap<>();
                // The id is the ticket number in the header, as set by the list click.
                param.put("id", ordernum.getText().toString());

                MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.viewTicket_URL, new JSONObject(param),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    status = response.getString("status");
                                    Log.d("Response----", response.toString());

                                    if (status.equals("success")) {
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("source");
                                        sourceId = jsonObject1.getString("id");
                                        sourcAlias = jsonObject1.getString("alias");
                                        sourcename = jsonObject1.getString("name");


                                        JSONObject jsonObject2 = jsonObject.getJSONObject("ticketType");
                                        ticketid = jsonObject2.getString("id");
                                        ticketAlias = jsonObject2.getString("alias");
                                        ticketName = jsonObject2.getString("name");

                                        JSONObject jsonObject3 = jsonObject.getJSONObject("serviceType");
                                        serviceid = jsonObject3.getString("id");
                                        serviceAlias = jsonObject3.getString("alias");
                                        servicetName = jsonObject3.getString("name");

                                        JSONObject jsonObject4 = jsonObject.getJSONObject("priority");
                                        priorityId = jsonObject4.getString("id");
                                        priorityAlias = jsonObject4.getString("alias");
                                        priorityname = jsonObject4.getString("name");

                                        JSONObject jsonObject5 = jsonObject.getJSONObject("problemRootCategory");
                                        problemRootCategoryId = jsonObject5.getString("id");
                                        problemRootCategoryAlias = jsonObject5.getString("alias");
                                        problemRootCategoryname = jsonObject5.getString("name");

                                        JSONObject jsonObject6 = jsonObject.getJSONObject("problemSubRootCategory");
                                        problemSubRootCategoryId = jsonObject6.getString("id");
                                        problemSubRootCategoryAlias = jsonObject6.getString("alias");
                                        problemSubRootCategoryname = jsonObject6.getString("name");

                                        legalEntityType = jsonObject.getString("legalEntityType");
                                        legalEntityId = jsonObject.getString("legalEntityId");
                                        legalEntityRefNumber = jsonObject.getString("legalEntityRefNumber");
                                        ticketSummary = jsonObject.getString("ticketSummary");

                                        // The workflow order supplies the values that
                                        // updateWorkorder nests under wfOrder: order id,
                                        // assignment level, group, assignee, topic, module status
                                        // and reason.
                                        JSONObject jsonObject7 = jsonObject.getJSONObject("wfOrder");

                                        wfOrderId = jsonObject7.getString("orderId");
                                        currentAssignmentLevel = jsonObject7.getString("currentAssignmentLevel");
                                        createdByUser = jsonObject7.getString("createdByUser");

                                        JSONObject jsonObject8 = jsonObject7.getJSONObject("assignedToGroup");
                                        assignedToGroupId = jsonObject8.getString("id");
                                        assignedToGroupname = jsonObject8.getString("name");

                                        // org.json's getString returns the text "null" when the
                                        // value is JSON null, so an unassigned ticket is detected
                                        // by that text. Its ids become "", and updateWorkorder
                                        // then sends an empty assignedTo object.
                                        if (jsonObject7.getString("assignedTo").equals("null")) {
                                            assignedToId = "";
                                            assignedToname = "";
                                        } else {
                                            JSONObject jsonObject9 = jsonObject7.getJSONObject("assignedTo");
                                            assignedToId = jsonObject9.getString("id");
                                            assignedToname = jsonObject9.getString("name");

                                        }


                                        // topicVO carries its own wfModule object, and
                                        // updateWorkorder nests the topic id and the module id
                                        // back the same way.
                                        JSONObject jsonObject10 = jsonObject7.getJSONObject("topicVO");
                                        topicId = jsonObject10.getString("topicId");
                                        topicname = jsonObject10.getString("name");

                                        JSONObject jsonObject11 = jsonObject10.getJSONObject("wfModule");
                                        wfModuleID = jsonObject11.getString("id");

                                        JSONObject jsonObject12 = jsonObject7.getJSONObject("moduleStatusVO");
                                        moduleStatusVOid = jsonObject12.getString("id");
                                        moduleStatusVOname = jsonObject12.getString("name");

                                        JSONObject jsonObject13 = jsonObject7.getJSONObject("reason");
                                        reasonId = jsonObject13.getString("id");
                                        reasonname = jsonObject13.getString("name");


                                    } else {
                                        Function.showErrorToast(context, message);
                                    }
                                } catch (JSONException e1) {
                                    Function.showErrorToast(context, e1.getMessage());
                                }
                                pd.cancel();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Function.showErrorToast(context, error.getMessage());
                        pd.cancel();
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else {
                Function.showErrorToast(context, "No internet connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Builds the update from the fields viewTicket stored plus the chosen status, resolution ids
     * and notes, posts it, and logs the request and response through Function.Insertlog. A success
     * whose message, once lower-cased, is exactly "ticket updated successfully." goes on to post
     * the cart. Any other success message is shown, and the form resets on OK. A failure status
     * shows the message and keeps the form.
     */
    public void updateWorkorder() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd;
                pd = new CustomProgressDialog(context,"Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();

                root = new JSONObject();
                try {

                    // The ticket number is read from the header view, which the ticket list click
                    // set.
                    root.put("id", ordernum.getText().toString());

                    JSONObject source = new JSONObject();
                    source.put("id", sourceId);
                    source.put("name", sourcename);
                    source.put("visibilityFlag", "0");
                    root.put("source", source);

                    JSONObject ticketType = new JSONObject();
                    ticketType.put("id", ticketid);
                    ticketType.put("name", ticketName);
                    ticketType.put("visibilityFlag", "0");
                    root.put("ticketType", ticketType);

                    JSONObject serviceType = new JSONObject();
                    serviceType.put("id", serviceid);
                    serviceType.put("name", servicetName);
                    serviceType.put("visibilityFlag", "0");
                    root.put("serviceType", serviceType);

                    JSONObject priority = new JSONObject();
                    priority.put("id", priorityId);
                    priority.put("name", priorityname);
                    priority.put("visibilityFlag", "0");
                    root.put("priority", priority);

                    JSONObject problemRootCategory = new JSONObject();
                    problemRootCategory.put("id", problemRootCategoryId);
                    problemRootCategory.put("name", problemRootCategoryname);
                    root.put("problemRootCategory", problemRootCategory);

                    JSONObject subRootCategory = new JSONObject();
                    subRootCategory.put("id", problemSubRootCategoryId);
                    subRootCategory.put("name", problemSubRootCategoryname);
                    root.put("problemSubRootCategory", subRootCategory);

                    root.put("legalEntityRefNumber", legalEntityRefNumber);
                    root.put("ticketSummary", ticketSummary);

                    JSONObject wf = new JSONObject();
                    wf.put("orderId", wfOrderId);

                    JSONObject wfassignedto = new JSONObject();
                    // An unassigned ticket is sent with an empty assignedTo object rather than
                    // with blank id and name keys.
                    if (assignedToId.equals("")) {
                        wf.put("assignedTo", wfassignedto);
                    } else {
                        wfassignedto.put("id", assignedToId);
                        wfassignedto.put("name", assignedToname);
                        wf.put("assignedTo", wfassignedto);

                    }

                    JSONObject assignedToGroup = new JSONObject();
                    assignedToGroup.put("id", assignedToGroupId);
                    assignedToGroup.put("name", assignedToGroupname);
                    wf.put("assignedToGroup", assignedToGroup);
                    wf.put("currentAssignmentLevel", currentAssignmentLevel);

                    JSONObject topicVO = new JSONObject();
                    topicVO.put("id", topicId);
                    topicVO.put("name", topicname);

                    JSONObject wfModule = new JSONObject();
                    wfModule.put("id", wfModuleID);
                    topicVO.put("wfModule", wfModule);
                    wf.put("topicVO", topicVO);

                    JSONObject moduleStatusVO = new JSONObject();
                    // The new status is the only workflow value taken from the form; the other
                    // wfOrder parts repeat what viewTicket read.
                    moduleStatusVO.put("id", ticketStatus_ID);
                    moduleStatusVO.put("name", ticketStatusName);
                    wf.put("moduleStatusVO", moduleStatusVO);

                    // The reason is always sent with an empty id and name, whatever viewTicket
                    // read into reasonId.
                    JSONObject reason = new JSONObject();
                    reason.put("id", "");
                    reason.put("name", "");
                    wf.put("reason", reason);

                    root.put("wfOrder", wf);

                    // For a status that does not show the resolution layout, the status listener
                    // has already cleared these ids, so both objects carry "".
                    JSONObject resolutionRootCategory = new JSONObject();
                    resolutionRootCategory.put("id", resCategory_ID);
                    root.put("resolutionRootCategory", resolutionRootCategory);

                    JSONObject resolutionSubRootCategory = new JSONObject();
                    resolutionSubRootCategory.put("id", resDesc_ID);
                    root.put("resolutionSubRootCategory", resolutionSubRootCategory);

                    root.put("ticketReferenceNumber", "");
                    root.put("isFtr", "N");
                    root.put("notes", Description.getText().toString());

                    // The assignment inside the call stores the body text in JsonString, which the
                    // log entries written after the response use.
                    Log.d("update Ticket---", JsonString = root.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.updateTicket, root,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                pd.dismiss();
                                try {
                                    Response_Code = response.getString("code");
                                    ticket_status_str = response.getString("message");
                                    status = response.getString("status");

                                    Log.d("Ticket Response--", response.toString());

                                    if (status.equals("success")) {

                                        // The message must match exactly after lower-casing.
                                        // "Ticket Updated Successfully." matches, while the same
                                        // words without the full stop take the else branch, which
                                        // skips the material posting.
                                        if(material_list != null && ticket_status_str.toLowerCase().equals("ticket updated successfully.")){
                                                if (material_list.size() == 0) {
                                                    showDialog();
                                                } else {
                                                    // Starts the ERP chain at the line finalcount points
                                                    // to, which is 0 after the close button's reset.
                                                    // Each response then posts the next line.
                                                    passmaterialDetail(material_list.get(finalcount));
                                               }
                                        }else {

                                            // The form is reset only when OK is pressed; until
                                            // then the dialog cannot be cancelled.
                                            AlertDialog.Builder alert = new AlertDialog.Builder(UpdateTicketActivity.this);
                                            alert.setMessage(ticket_status_str);
                                            alert.setCancelable(false);
                                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    userid.setText("");
                                                    custmrNo.setText("");
                                                    customr_card.setVisibility(View.GONE);
                                                    address_card.setVisibility(View.GONE);
                                                    basicCardview.setVisibility(View.GONE);
                                                    workorder_carview.setVisibility(View.GONE);
                                                    u_sesionbtn.setVisibility(View.GONE);
                                                    cardMaterial.setVisibility(View.GONE);
                                                    cartLayout.setVisibility(View.GONE);
                                                    count_text.setText("0");
                                                    layout.setVisibility(View.GONE);
                                                    String accountNo = custmrNo.getText().toString();
                                                    Globalclass globalclass = (Globalclass) getApplicationContext();
                                                    globalclass.setAccountNo(accountNo);
                                                    Groupgeo_ID = "";
                                                    leafID = "";
                                                    custAcc_No = "";
                                                    Account_ID = "";
                                                    geoID = "";
                                                    Description.setText("");
                                                    ticket_cat_ID = "";
                                                    ticket_ID = "";
                                                    ticketStatus_ID = "";
                                                    ticketSource_ID = "";
                                                    ticketpriority_ID = "";
                                                    ticketNature_ID = "";
                                                    topic_ID = "";
                                                    resCategory_ID = "";
                                                    resDesc_ID = "";
                                                    ticktcategory_spn.setAdapter(null);
                                                    materialSpinner.setAdapter(null);
                                                    material_listview.setAdapter(null);
                                                    material_list.clear();
                                                    tickt_typSpn.setAdapter(null);
                                                    // Unlike showDialog, this reset keeps the status
                                                    // list and moves it back to its first entry rather
                                                    // than removing it.
                                                    ticketStatusSpn.setSelection(0);
                                                    ticketPriorySpn.setAdapter(null);
                                                    ticktsurccmpnSpn.setAdapter(null);
                                                    ticketNatureSpn.setAdapter(null);
                                                    res_cat_Spn.setAdapter(null);
                                                    res_desc_Spn.setAdapter(null);
                                                    closeOrderbtn.setVisibility(View.GONE);
                                                    quantity_cardview.setVisibility(View.GONE);
                                                    quntity_edt_text.setText(null);
                                                    count_text.setText("0");
                                                    totoal_qua_text.setText("0");
                                                    listview.setAdapter(null);
                                                    material_hasMap = new HashMap<>();
                                                    selectCardview.setVisibility(View.GONE);
                                                    fed_type = "";Material_selection_type = "";
                                                    selectTyp_spn.setAdapter(null);
                                                    customerType = "";
                                                    getIntent().removeExtra("acctNo");
                                                    getIntent().removeExtra("ticketNo");
                                                }
                                            });
                                            alert.show();
                                        }


                                        // Written for every success status, whether or not
                                        // material posting follows.
                                        new Function.Insertlog().execute("NEW UPDATE TICKET", JsonString, response.toString());

                                    } else {

                                        // A failed update keeps all fields and the cart, so the
                                        // user can correct them and press close again.
                                        AlertDialog.Builder alert = new AlertDialog.Builder(UpdateTicketActivity.this);
                                        alert.setMessage(ticket_status_str);
                                        alert.setCancelable(false);
                                        alert.setPositiveButton("Ok", null);
                                        alert.show();

                                        new Function.Insertlog().execute("NEW UPDATE TICKET ERROR", JsonString, response.toString());
                                    }
                                } catch (JSONException e1) {
                                    Function.showErrorToast(context, e1.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute("NEW UPDATE TICKET VOLLEY ERROR", JsonString, error.getMessage());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else {
                Function.showErrorToast(context, "No internet connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Posts one cart line to Constant.ERP_URL as form fields. The fields are an XML record built
     * from the line, the ticket number and the employee code, plus the ERP user name and password.
     * Lines go strictly one after another: each response adds one to finalcount and either posts
     * material_list.get(finalcount) or, after the last line, shows the ticket message with that
     * response's msg_descr and resets the form. Any error stops the chain, shows the error and
     * resets the form, so lines after the failing one are not posted.
     */
    public void passmaterialDetail(final HashMap<String, String> material_map){
        try {
            if (Function.isOnline(context)){
                // str5 is cut to 30 characters: a 35-character name keeps its first 30, while a
                // name of 29 or fewer trimmed characters is kept whole. The quantity dialog
                // already trimmed the value, so cutting the untrimmed text gives the same result.
                if(material_map.get("str5").trim().length() < 30){
                    str5 = material_map.get("str5").trim();
                }else{
                    str5 = material_map.get("str5").substring(0,30);
                }

                try {
                    final CustomProgressDialog pd;
                    pd = new CustomProgressDialog(context,"Loading...");
                    pd.setCancelable(false);
                    pd.show();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.ERP_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The response is parsed as markup; only the text of its
                                    // msg_descr elements is used, and only in the final dialog.
                                    Document doc = Jsoup.parse(response);
                                    finalcount++;
                                    if(finalcount == material_list.size()){
                                        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                                        alert.setCancelable(false);
                                        alert.setMessage(ticket_status_str + "\n" + doc.select("msg_descr").text());
                                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                userid.setText("");
                                                custmrNo.setText("");
                                                customr_card.setVisibility(View.GONE);
                                                address_card.setVisibility(View.GONE);
                                                basicCardview.setVisibility(View.GONE);
                                                workorder_carview.setVisibility(View.GONE);
                                                u_sesionbtn.setVisibility(View.GONE);
                                                cardMaterial.setVisibility(View.GONE);
                                                cartLayout.setVisibility(View.GONE);
                                                count_text.setText("0");
                                                layout.setVisibility(View.GONE);
                                                String accountNo = custmrNo.getText().toString();
                                                Globalclass globalclass = (Globalclass) getApplicationContext();
                                                globalclass.setAccountNo(accountNo);
                                                Groupgeo_ID = "";
                                                leafID = "";
                                                custAcc_No = "";
                                                Account_ID = "";
                                                geoID = "";
                                                str5 = "";
                                                Description.setText("");
                                                ticket_cat_ID = "";
                                                ticket_ID = "";
                                                ticketStatus_ID = "";
                                                ticketSource_ID = "";
                                                ticketpriority_ID = "";
                                                ticketNature_ID = "";
                                                topic_ID = "";
                                                resCategory_ID = "";
                                                resDesc_ID = "";
                                                ticktcategory_spn.setAdapter(null);
                                                materialSpinner.setAdapter(null);
                                                material_listview.setAdapter(null);
                                                material_list.clear();
                                                tickt_typSpn.setAdapter(null);
                                                ticketStatusSpn.setSelection(0);
                                                ticketPriorySpn.setAdapter(null);
                                                ticktsurccmpnSpn.setAdapter(null);
                                                ticketNatureSpn.setAdapter(null);
                                                res_cat_Spn.setAdapter(null);
                                                res_desc_Spn.setAdapter(null);
                                                closeOrderbtn.setVisibility(View.GONE);
                                                quantity_cardview.setVisibility(View.GONE);
                                                quntity_edt_text.setText(null);
                                                count_text.setText("0");
                                                totoal_qua_text.setText("0");
                                                listview.setAdapter(null);
                                                finalcount = 0;
                                                material_hasMap = new HashMap<>();
                                                selectCardview.setVisibility(View.GONE);
                                                fed_type = "";Material_selection_type = "";
                                                selectTyp_spn.setAdapter(null);
                                                customerType = "";
                                                emp_vndr_list=null;
                                                emp_UnitName="";
                                                vendor_emp_name="";
                                                getIntent().removeExtra("acctNo");
                                                getIntent().removeExtra("ticketNo");
                                            }
                                        });
                                        alert.show();

                                            // Only the last line's request text and response are
                                            // logged here, because request_material holds whatever
                                            // getParams built most recently.
                                            new Function.Insertlog().execute("NEW UPDATE TICKET MATERIAL DETAILS",request_material,response);

                                    }else{
                                        // Calling itself from the response listener means the next
                                        // line is posted only after this one has answered.
                                        passmaterialDetail(material_list.get(finalcount));
                                    }

                                    // The next request has already shown its own dialog by this
                                    // point, so dismissing this one leaves no gap without a
                                    // progress dialog.
                                    pd.dismiss();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any ERP error ends the chain here. Lines from finalcount
                                    // onward are not sent, and OK resets the form, cart included.
                                    pd.dismiss();
                                    Log.d("material_respose_errror",String.valueOf(error.getMessage()));
                                    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                                    alert.setCancelable(false);
                                    alert.setMessage(ticket_status_str + "\n" + error.getMessage());
                                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            userid.setText("");
                                            custmrNo.setText("");
                                            customr_card.setVisibility(View.GONE);
                                            address_card.setVisibility(View.GONE);
                                            basicCardview.setVisibility(View.GONE);
                                            workorder_carview.setVisibility(View.GONE);
                                            u_sesionbtn.setVisibility(View.GONE);
                                            cardMaterial.setVisibility(View.GONE);
                                            cartLayout.setVisibility(View.GONE);
                                            count_text.setText("0");
                                            layout.setVisibility(View.GONE);
                                            String accountNo = custmrNo.getText().toString();
                                            Globalclass globalclass = (Globalclass) getApplicationContext();
                                            globalclass.setAccountNo(accountNo);
                                            Groupgeo_ID = "";
                                            leafID = "";
                                            custAcc_No = "";
                                            Account_ID = "";
                                            geoID = "";
                                            Description.setText("");
                                            ticket_cat_ID = "";
                                            ticket_ID = "";
                                            ticketStatus_ID = "";
                                            ticketSource_ID = "";
                                            ticketpriority_ID = "";
                                            ticketNature_ID = "";
                                            topic_ID = "";
                                            resCategory_ID = "";
                                            resDesc_ID = "";
                                            str5 = "";
                                            ticktcategory_spn.setAdapter(null);
                                            materialSpinner.setAdapter(null);
                                            material_listview.setAdapter(null);
                                            material_list.clear();
                                            tickt_typSpn.setAdapter(null);
                                            ticketStatusSpn.setSelection(0);
                                            ticketPriorySpn.setAdapter(null);
                                            ticktsurccmpnSpn.setAdapter(null);
                                            ticketNatureSpn.setAdapter(null);
                                            res_cat_Spn.setAdapter(null);
                                            res_desc_Spn.setAdapter(null);
                                            closeOrderbtn.setVisibility(View.GONE);
                                            quantity_cardview.setVisibility(View.GONE);
                                            quntity_edt_text.setText(null);
                                            count_text.setText("0");
                                            totoal_qua_text.setText("0");
                                            listview.setAdapter(null);
                                            finalcount = 0;
                                            material_hasMap = new HashMap<>();
                                            selectCardview.setVisibility(View.GONE);
                                            fed_type = "";Material_selection_type = "";
                                            selectTyp_spn.setAdapter(null);
                                            customerType = "";
                                            emp_vndr_list=null;
                                            emp_UnitName="";
                                            vendor_emp_name="";
                                            getIntent().removeExtra("acctNo");
                                            getIntent().removeExtra("ticketNo");
                                        }
                                    });
                                    alert.show();

                                    // The log records the request of the line that failed,
                                    // together with the error text.
                                    new Function.Insertlog().execute("NEW UPDATE TICKET ERROR MATERIAL DETAILS",request_material,error.getMessage());
                                }
                            }) {

                        // Volley calls getParams when it builds the request body, and with the
                        // content type below the map is sent as URL-encoded form fields. Every
                        // value taken from the line passes through cdata, so it cannot end its
                        // CDATA section early.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> parmas= new HashMap<>();
                                           parmas.put("DATA_XML","<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" +
                                                   "   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">" +
                                                   "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                                   "      <feedbk_id/>" +
                                                   "      <feedbk_dt><![CDATA["+ cdata(currentDate) +"]]></feedbk_dt>"+
                                                   " <execut_dt><![CDATA["+ cdata(currentDate) +"]]></execut_dt>"+
                                                   "      <req_id><![CDATA["+cdata(material_map.get("SER_REQ"))+"]]></req_id>" +
                                                   "      <emp_code><![CDATA["+cdata(gc.getEmp_code())+"]]></emp_code>" +
                                                   "      <remarks><![CDATA["+cdata("Ticket No - "+ordernum.getText().toString())+"]]></remarks>" +
                                                   "      <cust_code><![CDATA[DUMMY1]]></cust_code>" +
                                                   "      <site_code><![CDATA["+cdata(material_map.get("SITE_CODE"))+"]]></site_code>" +
                                                   "      <fbk_type><![CDATA[OPEX]]></fbk_type>" +
                                                   "</Detail1>" +
                                                   "   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">" +
                                                   "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                                   "      <feedbk_id/>" +
                                                   "      <line_no><![CDATA[1]]></line_no>" +
                                                   "      <item_code><![CDATA["+cdata(material_map.get("ITEM_CODE"))+"]]></item_code>" +
                                                   "      <quantity><![CDATA["+cdata(material_map.get("QUANTITY"))+"]]></quantity>" +
                                                   "      <lot_no><![CDATA["+cdata(material_map.get("LOT_NO"))+"]]></lot_no>" +
                                                   "      <loc_code><![CDATA["+cdata(gc.getEmp_code())+"]]></loc_code>" +
                                                   "      <lot_sl><![CDATA["+cdata(material_map.get("LOT_SL"))+"]]></lot_sl>" +
                                                   "      <fbk_type><![CDATA[OPEX]]></fbk_type>" +
                                                   "      <remarks><![CDATA["+cdata("Ticket No - "+ordernum.getText().toString())+"]]></remarks>" +
                                                   "      <udf_str1><![CDATA["+cdata(material_map.get("str1"))+"]]></udf_str1>" +
                                                   "      <udf_str2><![CDATA["+cdata(material_map.get("str2"))+"]]></udf_str2>" +
                                                   "      <udf_str3><![CDATA["+cdata(Material_selection_type)+"]]></udf_str3>" +
                                                   "      <udf_str4><![CDATA["+cdata(material_map.get("str4"))+"]]></udf_str4>" +
                                                   "      <udf_str5><![CDATA["+cdata(str5)+"]]></udf_str5>" +
                                                   "   </Detail2>" +
                                                   "</root>");
                            // The user name and password come from constants and travel in the
                            // form body beside the XML; this request sets no Authorization header.
                            parmas.put("USERNAME", Constant.ERP_USERNAME);
                            parmas.put("PASSWORD",Constant.ERP_PASSWORD);
                            // keep the password out of logs
                            Map<String, String> logParams = new HashMap<>(parmas);
                            logParams.remove("PASSWORD");
                            Log.d("material_request",logParams.toString());
                            // The logged form is kept for the Insertlog entries that the response
                            // and error listeners write.
                            request_material = logParams.toString();
                            return parmas;
                        }

                        @Override
                        public String getBodyContentType() {
                            // Declares the body as URL-encoded form data in UTF-8, matching how
                            // Volley encodes the getParams map.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    // The initial timeout is 0 with one retry. Growing 0 by the multiplier still
                    // gives 0, so the retry uses the same setting.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                    AppController.getInstance().addToRequestQueue(stringRequest);
                }catch (Exception e){
                    Function.showErrorToast(context,e.getMessage());
                }

            }else{
                Function.showErrorToast(context,"No Internet Connection.");
            }
        }catch (Exception e){
            Function.showErrorToast(context,e.getMessage());
        }
    }

    /**
     * Lets any value sit inside a CDATA section by splitting each "]]>" across two sections. For
     * example, "a]]>b" becomes "a]]]]><![CDATA[>b", which an XML parser reads back as a]]>b.
     * String.valueOf turns a null value into the text "null", so a key missing from the line map
     * is sent as that text.
     */
    private static String cdata(Object value) {
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Shows the update message and, on OK, resets the screen to its empty state; updateWorkorder
     * calls it after a matching success when the cart is empty. Unlike the other resets, it
     * removes the status spinner's adapter instead of reselecting its first row.
     */
    public void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(UpdateTicketActivity.this);
        alert.setMessage(ticket_status_str);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userid.setText("");
                custmrNo.setText("");
                customr_card.setVisibility(View.GONE);
                address_card.setVisibility(View.GONE);
                basicCardview.setVisibility(View.GONE);
                workorder_carview.setVisibility(View.GONE);
                u_sesionbtn.setVisibility(View.GONE);
                cardMaterial.setVisibility(View.GONE);
                cartLayout.setVisibility(View.GONE);
                count_text.setText("0");
                layout.setVisibility(View.GONE);
                String accountNo = custmrNo.getText().toString();
                Globalclass globalclass = (Globalclass) getApplicationContext();
                globalclass.setAccountNo(accountNo);
                Groupgeo_ID = "";
                leafID = "";
                custAcc_No = "";
                Account_ID = "";
                geoID = "";
                str5 = "";
                Description.setText("");
                ticket_cat_ID = "";
                ticket_ID = "";
                ticketStatus_ID = "";
                ticketSource_ID = "";
                ticketpriority_ID = "";
                ticketNature_ID = "";
                topic_ID = "";
                resCategory_ID = "";
                resDesc_ID = "";
                ticktcategory_spn.setAdapter(null);
                materialSpinner.setAdapter(null);
                material_listview.setAdapter(null);
                material_list.clear();
                tickt_typSpn.setAdapter(null);
                ticketStatusSpn.setAdapter(null);
                ticketPriorySpn.setAdapter(null);
                ticktsurccmpnSpn.setAdapter(null);
                ticketNatureSpn.setAdapter(null);
                res_cat_Spn.setAdapter(null);
                res_desc_Spn.setAdapter(null);
                closeOrderbtn.setVisibility(View.GONE);
                quantity_cardview.setVisibility(View.GONE);
                quntity_edt_text.setText(null);
                count_text.setText("0");
                totoal_qua_text.setText("0");
                listview.setAdapter(null);
                selectCardview.setVisibility(View.GONE);
                fed_type = "";Material_selection_type = "";
                selectTyp_spn.setAdapter(null);
                customerType = "";
                emp_vndr_list=null;
                emp_UnitName="";
                vendor_emp_name="";
                getIntent().removeExtra("acctNo");
                getIntent().removeExtra("ticketNo");
            }
        });
        alert.show();
    }

    /**
     * Binds ticket rows (no, desc, date, status and nature keys) into R.layout.wrkorder, with a
     * switch on each row. Tapping the switch frame first clears every visible switch. It then
     * either hides the ticket cards or selects that row's ticket and loads it, the same way the
     * list click handler does.
     */
    public class NotiFicationListAdapter extends BaseAdapter{
       private LayoutInflater l_Inflater = null;
       private ArrayList<HashMap<String,String>> data;

       public NotiFicationListAdapter(ArrayList<HashMap<String,String>> data){
           this.data = data;
           l_Inflater = LayoutInflater.from(context);
       }
        @Override
        public int getCount() {
            return data.size()  ;
        }

        @Override
        public Object getItem(int position){
            // Returns the position rather than the row map, so getItem cannot be used to reach the
            // row data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // An offered view is reused. Every text and the click listener are set again below, so
            // a reused row shows the new position's data.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.wrkorder, null);
            }

            TextView ordernumber = (TextView) convertView.findViewById(R.id.ordrNo);
            TextView ordrdescr = (TextView) convertView.findViewById(R.id.ordrDesc);
            TextView ordrDt = (TextView) convertView.findViewById(R.id.ordrDate);
            TextView ordrstatus = (TextView) convertView.findViewById(R.id.ordrstatus);
            TextView ordrtype = (TextView) convertView.findViewById(R.id.nature);
            FrameLayout toggle_btn = (FrameLayout) convertView.findViewById(R.id.toggl_layout);
            final SwitchCompat btn = (SwitchCompat) convertView.findViewById(R.id.onOff);
            View ouonoff = convertView.findViewById(R.id.onOffFrame);

            ordernumber.setText(data.get(position).get("no"));
            ordrdescr.setText(data.get(position).get("desc"));
            ordrDt.setText(data.get(position).get("date"));
            ordrstatus.setText(data.get(position).get("status"));
            ordrtype.setText(data.get(position).get("nature"));

            ouonoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop covers only the rows currently on screen, because getChildCount
                    // counts the attached child views, not the whole data set.
                    for(int i=0; i<parent.getChildCount(); i++){
                        View v1 = parent.getChildAt(i);
                        SwitchCompat check = (SwitchCompat) v1.findViewById(R.id.onOff);
                        check.setChecked(false);
                    }

                    if (btn.isChecked()) {
                        btn.setChecked(false);
                        basicCardview.setVisibility(View.GONE);
                        closeOrderbtn.setVisibility(View.GONE);
                        cardMaterial.setVisibility(View.GONE);
                        cartLayout.setVisibility(View.GONE);
                        selectCardview.setVisibility(View.GONE);
                    } else {
                        ordernum.setText(data.get(position).get("no"));
                        categoryText.setText(data.get(position).get("desc"));
                        ticketStatus = data.get(position).get("status");
                        btn.setChecked(true);

                        if (!ticketStatus.equals("")) {
                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ticket();
                                    viewTicket();
                                }
                            });
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Calls the SOAP method Getemployeedetail with emp_UnitName on a worker thread and, back on
     * the main thread, turns the rows into emp_vndr_list for the quantity dialog. The result's
     * second property holds a child whose children are the rows; with no rows the list is set to
     * null.
     */
    public class GetEmpDtl extends AsyncTask<String, Void, SoapObject> {
        SoapObject table;
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG,"Getemployeedetail");
            soapObject.addProperty("UNITNAME", emp_UnitName);

            try {
                table = Function.loadServiceObject(soapObject,"Getemployeedetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // table stays null when the call throws. onPostExecute then fails on
            // result.getProperty, and its catch shows the generic message.
            return table;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if(Function.isOnline(context)){
                // A result of a different shape throws on one of these casts or lookups and lands
                // in the catch, which dismisses the dialog and shows the generic message.
                SoapObject soapObject2 = (SoapObject) result.getProperty(1);

                if(soapObject2.getPropertyCount() > 0 ){
                    SoapObject soapObject1 = (SoapObject) soapObject2.getProperty(0);
                    int prop = soapObject1.getPropertyCount();

                    emp_vndr_list = new ArrayList<>();
                    for (int i = 0; i < prop; i++) {

                        SoapObject entities = (SoapObject) soapObject1.getProperty(i);
                        String EMP_NAME = entities.getProperty("EMP_NAME").toString().trim();
                        String TYPE = entities.getProperty("TYPE").toString().trim();

                        // Example: EMP_NAME "X" and TYPE "Y" become "X - Y", the exact text the
                        // dialog later requires in its name field.
                        emp_vndr_list.add(EMP_NAME+" - "+TYPE);
                    }

                }else{
                    emp_vndr_list=null;
                }
                }else{
                    Function.showErrorToast(context,"No Internet Connection.");
                }
                customProgressDialog.dismiss();
            } catch (Exception e) {
                customProgressDialog.dismiss();
                Function.showErrorToast(context, "Something went wrong. Please try after some time.");
            }
        }
    }


    /**
     * Fetches the items held under the employee code through the SOAP method Get_ERP_Items and
     * fills the material spinner behind a "Select Material" row. The dialog is dismissed before
     * parsing, and a null or malformed result ends in the "Something went wrong" alert.
     */
    public class get_erp_material extends AsyncTask<String, Void, SoapObject> {
        SoapObject table;
        CustomProgressDialog customProgressDialog;
        /**
         * The same application object as the activity's gc, cast again when the task is created.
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
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG,"Get_ERP_Items");
            soapObject.addProperty("EmpCode", gc.getEmp_code());

            try {
                table = Function.loadServiceObject(soapObject,"Get_ERP_Items");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return table;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            customProgressDialog.dismiss();
            try {
                if(Function.isOnline(context)){
                SoapObject soapObject2 = (SoapObject) result.getProperty(1);

                if(soapObject2.getPropertyCount() != 0 ){
                    SoapObject soapObject1 = (SoapObject) soapObject2.getProperty(0);
                    int prop = soapObject1.getPropertyCount();

                    ArrayList<HashMap<String, String>> materialNameArray = new ArrayList<>();
                    // The placeholder has no ITEM_CODE or INV_SRNO_REQD entry, which is why the
                    // material spinner listener ignores position 0.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("SITE_NAME", "Select Material");
                    hashMap.put("LOT_SL", "");
                    materialNameArray.add(hashMap);

                    for (int i = 0; i < prop; i++) {

                        SoapObject entities = (SoapObject) soapObject1.getProperty(i);
                        String SITE_NAME = entities.getProperty("SITE_NAME").toString().trim();
                        String ITEM_CODE = entities.getProperty("ITEM_CODE").toString().trim();
                        String INV_SRNO_REQD = entities.getProperty("INV_SRNO_REQD").toString().trim();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("SITE_NAME", SITE_NAME);
                        map.put("ITEM_CODE", ITEM_CODE);
                        map.put("INV_SRNO_REQD", INV_SRNO_REQD);
                        materialNameArray.add(map);
                    }

                    SimpleAdapter simpleAdapter = new SimpleAdapter(context, materialNameArray, R.layout.material_items, new String[]{"SITE_NAME"},
                            new int[]{R.id.materialName});
                    materialSpinner.setAdapter(simpleAdapter);

                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage("No Material Found.");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK",null);
                    alertDialog.show();
                }
                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage("No internet connection.");
                    alertDialog.setPositiveButton("OK",null);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            } catch (Exception e) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Something went wrong.Please try again.");
                alertDialog.setPositiveButton("OK",null);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches the material types for Constant.ticketStr and customerType through the SOAP method
     * Get_ERP_MaterialDTL. It fills the type spinner behind a "Select Type" row whose
     * MATERIAL_TYPE is "". The type card is shown only when at least one type comes back.
     */
    public class GetErp_MaterialDtl extends AsyncTask<String, Void, SoapObject> {
        SoapObject table;
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG,"Get_ERP_MaterialDTL");
            soapObject.addProperty("SCREENCODE", Constant.ticketStr);
            // customerType is "" until getCustomerDetails sets it, so this task needs the customer
            // loaded first, as it is when ticket() starts the task.
            soapObject.addProperty("CustType",customerType);
            try {
                table = Function.loadServiceObject(soapObject,"Get_ERP_MaterialDTL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return table;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            customProgressDialog.dismiss();
            try {
                if(Function.isOnline(context)){
                SoapObject soapObject2 = (SoapObject) result.getProperty(1);

                if(soapObject2.getPropertyCount() != 0 ){
                    SoapObject soapObject1 = (SoapObject) soapObject2.getProperty(0);
                    int prop = soapObject1.getPropertyCount();

                    ArrayList<HashMap<String, String>> materialNameArray = new ArrayList<>();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("TYPE_NAME", "Select Type");
                    hashMap.put("MATERIAL_TYPE", "");
                    materialNameArray.add(hashMap);

                    for (int i = 0; i < prop; i++) {

                        SoapObject entities = (SoapObject) soapObject1.getProperty(i);
                        String TYPE_NAME = entities.getProperty("TYPE_NAME").toString().trim();
                        String MATERIAL_TYPE = entities.getProperty("MATERIAL_TYPE").toString().trim();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("TYPE_NAME", TYPE_NAME);
                        map.put("MATERIAL_TYPE", MATERIAL_TYPE);
                        materialNameArray.add(map);
                    }

                    SimpleAdapter simpleAdapter = new SimpleAdapter(context, materialNameArray, R.layout.material_items, new String[]{"TYPE_NAME"},
                            new int[]{R.id.materialName});
                    selectTyp_spn.setAdapter(simpleAdapter);
                    // The type card is made visible only here, so it stays hidden when no types
                    // come back.
                    selectCardview.setVisibility(View.VISIBLE);
                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage("No Material Found.");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", null);
                    alertDialog.show();
                }
                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage("No internet connection.");
                    alertDialog.setPositiveButton("OK",null);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            } catch (Exception e) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Something went wrong.Please try again.");
                alertDialog.setPositiveButton("OK",null);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches the lots of the chosen item held under the employee code through both
     * GetSerializeMaterial_NEW and GetNonSerializeMaterial_NEW, one after the other on the worker
     * thread, then shows one of the two answers in the lot list. Each lot row keeps SITE_NAME,
     * LOT_NO, LOT_SL, SER_REQ, QUANTITY, ITEM_CODE and SITE_CODE, which the quantity dialog copies
     * into a cart line.
     */
    public class GetMaterial extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        SoapObject serialize, non_serialize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {

            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
            soapObject.addProperty("EmpCode", gc.getEmp_code());
            // strings[0] is the item code passed by the material spinner listener.
            soapObject.addProperty("ItemCode", strings[0]);

            try {
                serialize = Function.loadServiceObject(soapObject, "GetSerializeMaterial_NEW");
            } catch (Exception e) {
                e.printStackTrace();
            }

               SoapObject soapObject1 = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
               soapObject1.addProperty("EmpCode", gc.getEmp_code());
               soapObject1.addProperty("ItemCode", strings[0]);

               try {
                      non_serialize = Function.loadServiceObject(soapObject1, "GetNonSerializeMaterial_NEW");
                   } catch (Exception e) {
                       e.printStackTrace();
               }

            // Returns null because the answers are kept in the serialize and non_serialize fields;
            // onPostExecute does not use its argument.
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            customProgressDialog.dismiss();

            try {
                    if(Function.isOnline(context)){
                        // INV_SRNO_REQD equal to "Y" selects the serialized answer; any other
                        // value, including "", selects the non-serialized one. If the chosen call
                        // failed, its field is null and the catch shows the generic alert.
                        if(INV_SRNO_REQD.equals("Y")){
                            SoapObject soapObject2 = (SoapObject) serialize.getProperty(1);
                            if (soapObject2.getPropertyCount() > 0) {

                               ArrayList<HashMap<String, String>> materializeMap = new ArrayList<>();
                               SoapObject soapObject1 = (SoapObject) soapObject2.getProperty(0);

                                for(int i=0; i<soapObject1.getPropertyCount(); i++){
                                    SoapObject soapObject3 = (SoapObject) soapObject1.getProperty(i);

                                    HashMap<String, String> stringHashMap = new HashMap<>();
                                    stringHashMap.put("SITE_NAME",soapObject3.getProperty("SITE_NAME").toString());
                                    stringHashMap.put("LOT_NO",soapObject3.getProperty("LOT_NO").toString());
                                    stringHashMap.put("LOT_SL",soapObject3.getProperty("LOT_SL").toString());
                                    stringHashMap.put("SER_REQ",soapObject3.getProperty("SER_REQ").toString());
                                    stringHashMap.put("QUANTITY",soapObject3.getProperty("QUANTITY").toString());
                                    stringHashMap.put("ITEM_CODE",soapObject3.getProperty("ITEM_CODE").toString());
                                    stringHashMap.put("SITE_CODE",soapObject3.getProperty("SITE_CODE").toString());
                                    materializeMap.add(stringHashMap);

                                }

                                // Each fetch builds a new adapter, which replaces the previous
                                // item's lots in the list.
                                NewMaterialDetails materialAdapter1 = new NewMaterialDetails(materializeMap);
                                material_listview.setAdapter(materialAdapter1);

                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage("No record found.");
                                alert.setCancelable(false);
                                alert.setPositiveButton("OK", null);
                                alert.show();
                            }
                      }else{
                            SoapObject soapObject2 = (SoapObject) non_serialize.getProperty(1);
                            if (soapObject2.getPropertyCount() > 0) {

                                ArrayList<HashMap<String, String>> materializeMap = new ArrayList<>();
                                SoapObject soapObject1 = (SoapObject) soapObject2.getProperty(0);

                                for(int i=0; i<soapObject1.getPropertyCount(); i++){
                                    SoapObject soapObject3 = (SoapObject) soapObject1.getProperty(i);

                                    HashMap<String, String> stringHashMap = new HashMap<>();
                                    stringHashMap.put("SITE_NAME",soapObject3.getProperty("SITE_NAME").toString());
                                    stringHashMap.put("LOT_NO",soapObject3.getProperty("LOT_NO").toString());
                                    stringHashMap.put("LOT_SL",soapObject3.getProperty("LOT_SL").toString());
                                    stringHashMap.put("SER_REQ",soapObject3.getProperty("SER_REQ").toString());
                                    stringHashMap.put("QUANTITY",soapObject3.getProperty("QUANTITY").toString());
                                    stringHashMap.put("ITEM_CODE",soapObject3.getProperty("ITEM_CODE").toString());
                                    stringHashMap.put("SITE_CODE",soapObject3.getProperty("SITE_CODE").toString());
                                    materializeMap.add(stringHashMap);

                                }

                                NewMaterialDetails materialAdapter2 = new NewMaterialDetails(materializeMap);
                                material_listview.setAdapter(materialAdapter2);
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage("No record found.");
                                alert.setCancelable(false);
                                alert.setPositiveButton("OK", null);
                                alert.show();
                            }
                      }

                      }else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setMessage("No internet connection.");
                        alert.setPositiveButton("OK",null);
                        alert.setCancelable(false);
                        alert.show();
                      }
                  }catch (Exception e){
                      AlertDialog.Builder alert = new AlertDialog.Builder(context);
                      alert.setMessage("Something went wrong.Please try again.");
                      alert.setPositiveButton("OK",null);
                      alert.setCancelable(false);
                      alert.show();
                  }

            }
    }


    /**
     * Shows the static cart with the name, lot serial and quantity of each line, and lets any line
     * be removed. It reads material_list on every call rather than keeping a copy, so counts and
     * rows follow the current cart.
     */
    public class MaterialDetails extends BaseAdapter{

        @Override
        public int getCount() {
            return material_list.size();
        }

        @Override
        public HashMap<String,String> getItem(int i) {
            return material_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; this adapter has no stable ids.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CardViewHolder viewHolder;
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.cart_details,viewGroup,false);
                viewHolder = new CardViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.cartmaterialName);
                viewHolder.sl_no = (TextView) view.findViewById(R.id.cartmaterial_Lot_SL);
                viewHolder.QTY_TEXT = (TextView) view.findViewById(R.id.qtyTEXT);
                viewHolder.btn = (Button) view.findViewById(R.id.cartremoveBtn);
                view.setTag(viewHolder);
            }else{
                viewHolder = (CardViewHolder) view.getTag();
            }
            viewHolder.name.setText(getItem(position).get("SITE_NAME"));
            viewHolder.sl_no.setText(getItem(position).get("LOT_SL"));
            viewHolder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));
            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the line at the position captured when the row was bound.
                    // notifyDataSetChanged then rebinds the rows, so the later lines shift down
                    // and their buttons capture their new positions.
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();

                    // When the last line goes the dialog closes. In the confirmation dialog this
                    // means the update is not sent.
                    if(material_list.size() == 0){
                        materialDailog.dismiss();
                    }
                }
            });
            return view;
        }

        class CardViewHolder{
            TextView name,sl_no,QTY_TEXT;
            Button btn;
        }
    }

    /**
     * Lists the lots of the chosen item with a check box each. Checking a box opens a dialog for
     * the quantity and extra fields, and a valid entry becomes a cart line in material_list.
     * Unchecking does nothing; a line leaves the cart only through the cart dialog's remove
     * button.
     */
    private class NewMaterialDetails extends BaseAdapter{

        ArrayList<HashMap<String,String>> data;
        LayoutInflater inflater;
        NewMaterialDetails(ArrayList<HashMap<String,String>> data){
            this.data = data;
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            Holder holder;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.material_items_new,null);
                holder = new Holder();
                holder.name = (CheckBox) convertView.findViewById(R.id.m_Name);
                holder.lot_no = (TextView) convertView.findViewById(R.id.m_lot_no);
                holder.sl_no= (TextView) convertView.findViewById(R.id.m_lot_sr);
                holder.ser_req = (TextView) convertView.findViewById(R.id.m_ser_req);
                holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
                holder.a_qua= (TextView) convertView.findViewById(R.id.a_qua);

                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.lot_no.setText(getItem(position).get("LOT_NO"));
            holder.ser_req.setText(getItem(position).get("SER_REQ"));
            holder.a_qua.setText(getItem(position).get("QUANTITY"));

            // The listener is set again on every bind and fires only on a change of state. A box
            // that is still checked therefore opens no dialog until it is unchecked and checked
            // again.
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);

                        View layout = LayoutInflater.from(context).inflate(R.layout.add_material_lay, viewGroup, false);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(layout);

                        final EditText qua_edt,str1,str2,str3,str_from,str_to;
                        final AutoCompleteTextView str5;

                        qua_edt = (EditText) layout.findViewById(R.id.qua_edt);
                        str1 = (EditText) layout.findViewById(R.id.str1);
                        str2 = (EditText) layout.findViewById(R.id.str2);
                        str3 = (EditText) layout.findViewById(R.id.str3);
                        str_from = (EditText) layout.findViewById(R.id.str_from);
                        str_to = (EditText) layout.findViewById(R.id.str_to);
                        str5 = (AutoCompleteTextView) layout.findViewById(R.id.str5);

                        // The account number and the installation address come prefilled; both are
                        // required but can be edited.
                        str1.setText(custAcc_No);
                        str2.setText(installationAddress);

                        str5.setThreshold(1);
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,emp_vndr_list);
                        str5.setAdapter(arrayAdapter);

                        // The name field is disabled while emp_vndr_list is null, so no name can
                        // be typed in that case.
                        if(emp_vndr_list == null){
                            str5.setEnabled(false);
                        }else{
                            str5.setEnabled(true);
                        }

                        str5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // vendor_emp_name records the picked suggestion; the cart line
                                // takes the name from the field's text, not from this field.
                                vendor_emp_name = (String) parent.getItemAtPosition(position);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(str5.getApplicationWindowToken(), 0);
                            }
                        });

                        Button button = (Button) layout.findViewById(R.id.btn);

                        final AlertDialog alertDialog = builder.create();
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The line is built before validation.
                                final HashMap<String,String> hash = new HashMap<>();
                                hash.put("QUANTITY",qua_edt.getText().toString().trim());
                                hash.put("SITE_NAME",getItem(position).get("SITE_NAME"));
                                hash.put("LOT_SL",getItem(position).get("LOT_SL"));
                                hash.put("LOT_NO",getItem(position).get("LOT_NO"));
                                hash.put("SER_REQ",getItem(position).get("SER_REQ"));
                                hash.put("ITEM_CODE",getItem(position).get("ITEM_CODE"));
                                hash.put("SITE_CODE",getItem(position).get("SITE_CODE"));
                                hash.put("str1",str1.getText().toString().trim());
                                hash.put("str2",str2.getText().toString().trim());
                                hash.put("str3",str3.getText().toString().trim());
                                // str4 joins the readings as from-to: 100 and 150 give "100-150",
                                // and two empty fields give "-".
                                hash.put("str4",str_from.getText().toString().trim() + "-" + str_to.getText().toString().trim());
                                hash.put("str5",str5.getText().toString().trim());

                        // An empty quantity or exactly "0" is rejected before any parsing.
                        if( !qua_edt.getText().toString().trim().isEmpty() && !qua_edt.getText().toString().trim().equals("0")){

                            // Example: a lot with QUANTITY 5 accepts 1 to 5 and rejects 6 with the
                            // toast.
                            if(Integer.parseInt(qua_edt.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY"))){
                                Function.showErrorToast(context,"Your used quantity should be less than total quantity.");
                            }else{
                                // Function.lotInCart checks the new line against the current cart,
                                // and a true result blocks it with the "already in cart" toast.
                                if(Function.lotInCart(material_list, hash)){
                                    Function.showErrorToast(context,"This Material Already In Cart.");
                                }else{
                                    if(str1.getText().toString().trim().isEmpty()){
                                        Function.showErrorToast(context,"Please enter customer account number.");
                                    }else if(str2.getText().toString().trim().isEmpty()){
                                        Function.showErrorToast(context,"Please enter customer address.");
                                    }else{
                                        // The readings are checked by Function.readingsReversed
                                        // only when both are given; with one or none, the line
                                        // goes straight to the name check.
                                        if(!str_from.getText().toString().trim().isEmpty() && !str_to.getText().toString().trim().isEmpty()){

                                            if(Function.readingsReversed(str_from.getText().toString().trim(), str_to.getText().toString().trim())){
                                                Function.showErrorToast(context,"Invalid reading.");
                                            }else{
                                                if(!str5.getText().toString().trim().isEmpty()){
                                                    // A typed name must equal one entry of emp_vndr_list
                                                    // exactly, for example "X - Y". An empty name is
                                                    // allowed and skips the check.
                                                    if(!emp_vndr_list.contains(str5.getText().toString().trim())){
                                                        Function.showErrorToast(context,"Invalid employye or vendor name");
                                                    }else{
                                                        // The dialog closes only when a line is added. Every
                                                        // rejection leaves it open with the values entered
                                                        // so far.
                                                        material_list.add(hash);
                                                        count_text.setText(String.valueOf(material_list.size()));
                                                        alertDialog.dismiss();
                                                    }
                                                }else{
                                                    material_list.add(hash);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    alertDialog.dismiss();
                                                }
                                            }

                                        }else{
                                            if(!str5.getText().toString().trim().isEmpty()){
                                                if(!emp_vndr_list.contains(str5.getText().toString().trim())){
                                                    Function.showErrorToast(context,"Invalid employye or vendor name");
                                                }else{
                                                    material_list.add(hash);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    alertDialog.dismiss();
                                                }
                                            }else{
                                                material_list.add(hash);
                                                count_text.setText(String.valueOf(material_list.size()));
                                                alertDialog.dismiss();
                                            }
                                        }

                                    }

                                }

                            }

                        }else{
                            Function.showErrorToast(context,"Enter Valid Quantity.");
                        }
                            }
                        });

                        alertDialog.show();
                    }
                }
            });

            return convertView;
        }

        class Holder{
            TextView lot_no,sl_no,ser_req,a_qua;
            LinearLayout addLayout;
            CheckBox name;
        }
    }
}
