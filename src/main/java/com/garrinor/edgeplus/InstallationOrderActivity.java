/*
 * Runs an Android screen where a field user finds open installation orders, opens one, edits its
 * feasibility, status reason, status, technology type, passive inventory location and materials,
 * and submits the order back to the server. Search fills a list whose row icons either assign the
 * order to the user or, after a SOAP check of the order number, load its details. That details
 * reply stores rootObject, ORDER, the account number, geo code and partner, and chains the
 * partner, feasibility, technology type and customer unit lookups. Spinner listeners then cascade:
 * feasibility drives the status reasons and material info, the reason drives POP loading and the
 * material type list, and each POP, sub-POP and DP pick loads the next level. Update validates the
 * form, confirms the static material cart, checks the username, then posts the merged order; on
 * success it may assign the order to a group, posts each cart line to the ERP endpoint in turn,
 * adds a note and resets every field.
 */
package com.garrinor.edgeplus;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.text.DateFormat;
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
 * Screen for finding an open installation order by order id or mobile number, loading its customer
 * and plan details, and picking an installation status. State filled in by one response, such as
 * the order id, account number, geo code and partner, is read by later requests.
 *
 * Installation order screen. Each network call shows a non-cancellable dialog that must be closed
 * on every result path.
 *
 * Screen state for the installation order being edited: the order loaded from the server
 * (rootObject, ORDER) plus the user's form choices, which updateInstalltionOrder merges into one
 * update request. material_list is static, so it is shared by every instance of this activity and
 * is cleared explicitly after an update.
 *
 * Installation order screen logic. It checks inventory numbers with the server and fills the POP,
 * sub-POP, DP and technology type pickers.
 *
 * Installation order screen: loads feasibility, status-reason and material choices from the
 * feasibility service into spinners, and checks a username before the order is updated. Every call
 * shows a non-cancellable progress dialog that only the response or error listener closes.
 *
 * Installation order screen. The methods here post each material line to the ERP endpoint as
 * form-encoded XML and attach a free-text note to the current order.
 */
public class InstallationOrderActivity extends MenuActivity {
    Context context;
    LinearLayout dpPopLayput;
    EditText upgrdinfo_edtText;
    TabLayout tablayout;
    TextView Addon_Plan_Text,Inst_orderId,mobileNo,name,address;
    TextView PlanName, technicalType, inventory_sub_typeText;
    LinearLayout LIst_layout, mainLayout;

    AppCompatEditText mobileNoedt,order_id;
    AppCompatEditText quntity_edt_text;
    EditText numbernew,otherReason;
    /**
     * Type name of the material type picked in selectTyp_spn. passmaterialDetail writes it into
     * udf_str3 of every ERP line it posts, and it goes back to empty when the placeholder type is
     * picked or when any full reset runs.
     */
    String Material_selection_type="";
    Button Update, Search;


    AlertDialog alertDialog1;
    Spinner  statusSpn,StatusreasonSpn;
    Spinner feasibilitySpn, status_spn, technologyTypeSpn;
    LinearLayout lastaction_layout;
    TextView lastaction_text;
    /**
     * Filled from the materialInforamtion array of a first-mode feasibility reply in
     * getFeasibility; every reset path sets it back to null.
     */
    JSONArray materialArray;
    AutoCompleteTextView dpSpn;
    AutoCompleteTextView popSpn;
    /* Package */
    String leaf_id,leaf_code;

    /**
     * Application object, cast once in onCreate. Every request header takes its Authorization
     * token from it, and the SOAP and ERP calls take the employee code from it.
     */
    Globalclass gc;
    EditText userleafcode,password,username, LongitudeEdt, LatitudeEdt;
    String user_leaf_code;
    /**
     * Inventory number of the slot searchInventory is currently sending. It is copied into a fresh
     * request map before the request is queued, so a later loop pass overwriting it does not
     * change requests already built.
     */
    String value="";
    ListView listview;
    ListView material_listview;

    LinearLayout otherlayout;
    /**
     * Rows behind status_spn, rebuilt by loadConfig with only the statuses it keeps. loadConfignew
     * replaces it with a fresh empty list while it fills statusSpn from its own local list.
     */
    ArrayList<HashMap<String,String>> STATUS_HASHMAP;
    /**
     * Both come from the hidden columns of the chosen status reason row. With rows from
     * getStatusreason, newreasnId is the statusReasonId; with rows from getDetails it is the
     * reasonAlias. newreasnId equal to 61 makes the cart mandatory on update, opens the POP path
     * in the reason listener and can skip the group assignment.
     */
    String  newstatusid, newreasnId;

    /**
     * Id, name and alias of the chosen technology type, read from the hidden columns of
     * technologyTypeSpn's row view by its listener; updateInstalltionOrder sends them together as
     * the technologyType object.
     */
    String  technologyType_ID,technologyType_Name,technologyType_Alias;

    /**
     * Partner id from the order's lcoDetails. getPartner compares each partner's account number
     * with it to preselect the partner, and customerDetails only chains the partner, feasibility
     * and technology loads when both this and geoCode are non-empty.
     */
    String partnerID = "";
    String inst_order_id = "";
    String partnerName = "";
    /**
     * Employee or vendor text of the cart line being posted, trimmed or cut to its first 30
     * characters. passmaterialDetail sets it before building the XML for that line, and both ERP
     * result handlers clear it.
     */
    String str5 = "";
    /**
     * Password-masked text of the last update request, kept so the Insertlog calls in the update
     * reply can store the request beside the response.
     */
    String io_str = "";
    /**
     * Customer unit from GetCustomerUnit. A non-empty value starts GetEmpDtl, which sends it as
     * UNITNAME to load the employee and vendor names.
     */
    String custUnit = "";
    /**
     * Set when an employee or vendor suggestion is tapped in the add-material dialog; every reset
     * clears it.
     */
    String vendor_emp_name = "";
    /**
     * Installation id of the list row whose update icon was tapped. getSearchIO compares it with
     * the SOAP order list, and customerDetails, getFeasibility and getStatusreason send it to the
     * server.
     */
    String OrderID = "";
    String geoCode = "";
    /**
     * Text of the selected feasibility row. The value Select makes getDetails, loadConfignew and
     * updateInstalltionOrder keep the order's stored reason and status; any other value picks
     * which status-reason list is shown and sets the customField4 and feasibility values sent in
     * the update.
     */
    String feasibility_str = "";
    String workOrderStatus = "";
    /**
     * Mode chosen in getFeasibility before its request goes out and read again in its reply:
     * first, second or final. The reply listener builds the feasibility list differently for first
     * and second.
     */
    String str_one = "";
    /**
     * CustType sent by GetErp_MaterialDtl. The technology type listener picks one of two Constant
     * values depending on whether the chosen type is named Enterprise-Project.
     */
    String customerType = "";
    /**
     * Order id of the last row whose assign or update icon was tapped; the successful update reply
     * passes it to assignToGroup.
     */
    String i_id = "";
    /**
     * Status code column of the chosen status reason. Update refuses to run while it is empty,
     * which is the case for the Select placeholder row of getStatusreason.
     */
    String statusid = "";
    /**
     * Feasibility stored on the loaded order. org.json's getString turns a JSON null into the text
     * null, which getFeasibility treats as not yet decided and getStatusreason treats as neither
     * yes value.
     */
    String feasibility = "";


    /**
     * Partner account number and name. getPartner presets them from the order's partner, a tapped
     * partner suggestion overrides them, and updateInstalltionOrder sends them as lcoDetails.
     */
    String partnrt_acc_no ="";
    String prtnr_name="";
    /**
     * Code and name of the status chosen in statusSpn. updateInstalltionOrder maps them, by name
     * or by id, to one of three fixed moduleStatusVO objects.
     */
    String STATUS_IDNEW = "";
    String STATUS_NAME = "";
    /**
     * Reason id and name of the chosen status reason. reasonname decides whether the username and
     * POP path open, and with feasibility Select it is matched by name against the order's
     * workflowReasonList when the update is built.
     */
    String reasonid = "";
    String reasonname = "";
    /**
     * Set to 1 by Search when at least one returned order is not Closed; while it stays 0 the
     * no-open-order toast shows.
     */
    int countfinal = 0;
    /**
     * Loop index of searchInventory, kept as a field; it runs from 1 to COUNT to match the 1-based
     * slot arrays.
     */
    int x;
    /**
     * Code of the status picked in status_spn, which loadConfig preselects; Search sends it as
     * ORDERSTATUS with every search.
     */
    String i_progress_status="";

    /**
     * Customer account number of the loaded order. GetCustomerUnit and searchInventory send it,
     * and the add-material dialog prefills its account field with it.
     */
    String cust_acc_no = "";

    /**
     * Flags of the item chosen in materialSpinner. INV_SRNO_REQD equal to Y makes GetMaterial list
     * the serialised stock; any other value lists the non-serialised stock. ITEM_CODE is the item
     * GetMaterial asks for.
     */
    String  INV_SRNO_REQD = "";
    String ITEM_CODE = "";

    Button addmaterialBTN;
    AlertDialog materialDailog;
    /**
     * MATERIAL_TYPE of the chosen material type row; the type listener refuses a row where it is
     * empty, and resets clear it.
     */
    String fed_type="";

    /**
     * Raw installationStatus array kept by loadConfig. statusReasonArray is refilled from ORDER's
     * workflowReasonList each time the update request is built.
     */
    JSONArray statusArray;
    JSONArray statusReasonArray;

    /**
     * Both stay null until customerDetails succeeds, and every reset sets them back to null, so
     * the methods that read them, among them getTechnlgtype, getMaterialInfo, loadConfignew,
     * verifyUsername, updateInstalltionOrder and addNotes, need an order to have been loaded
     * first.
     */
    JSONObject rootObject = null;
    JSONObject ORDER = null;
    int planListcount = 0;
    // To get plan_details data
    JSONArray planDetailList = null;

    /**
     * COUNT is how many add-on rows hold an inventory number and md_count how many are blank. The
     * add-on dialog's save button recounts both from zero, and searchInventory only sends requests
     * when md_count is 0.
     */
    int COUNT = 0;
    int md_count = 0;
    /**
     * finalCount becomes 1 only when all COUNT searches in the current run returned data.
     * success_count counts the non-empty replies of that run.
     * finalCount, finalcount and countfinal are three separate fields whose names differ only in
     * case or word order; each starts at zero.
     */
    int success_count = 0, finalCount = 0;

    /**
     * Fixed at 1000 slots, all null at first; an index of 1000 or more throws
     * ArrayIndexOutOfBoundsException.
     * Parallel arrays indexed from 1. Slot n holds the inventory number and sub type of item n,
     * and slots 1 to COUNT must be filled before searchInventory runs.
     */
    String []router_details = new String[1000];

    String []sub_type_detail = new String[1000];

    Spinner materialSpinner, selectTyp_spn;

    TextView count_text, totoal_qua_text;


    /**
     * Static, so one list is shared by every instance of this activity and outlives any single
     * instance; entries stay until something clears them.
     * Static, so the cart is shared by every instance of this activity and outlives any one of
     * them. Each reset path below clears it explicitly.
     * Static, so the list is shared by every instance of this activity and outlives any one of
     * them. Both dialog handlers in passmaterialDetail clear it when a submission ends.
     * Static, so the cart outlives this activity instance and is shared by every instance;
     * MaterialDetails displays it and the add dialog checks duplicates against it.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<HashMap<String, String>>();
    CardView quantity_cardview,cardMaterial,material_cardview,selectCardview;
    LinearLayout MaterialLayout;
    RelativeLayout cartLayout;
    ImageView cartImage;

    Spinner materialSpn, materialSpn2;
    /**
     * Keeps get_erp_material from running again while a real material type stays chosen. Picking
     * the placeholder type sets it back to false, so the next real type loads the item list again.
     */
    Boolean isSelected=false;

    AlertDialog.Builder builderForcustomsearch;

    /**
     * Plan detail array read from the order in customerDetails. searchInventory writes each
     * confirmed inventory number into its objects, and updateInstalltionOrder sends it as
     * planDetailList when it is not empty.
     */
    JSONArray getPlanDetailList = null;
    String sub = "";
    /**
     * Inventory number of the first plan detail. When it is the text null, the add-on rows get no
     * inventory entry, so their number fields start empty.
     */
    String inventoryStr = "";
    /**
     * geoGroup_id limits getPOP to the order's geo group. pop_id, subpop_id and dp_id are the ids
     * of the chosen POP, sub-POP and DP; each is cleared whenever a level above it changes.
     */
    String geoGroup_id = "";
    String pop_id = "";
    String subpop_id = "";
    String dp_id = "";
    /**
     * Status code column of the chosen status reason; loadConfignew keeps only statuses whose name
     * equals it, and an empty value sends the reason listener into its reset branch.
     */
    String reason_statusName = "";
    /**
     * Text of the row chosen in materialSpn. When non-empty it replaces customField7 in the
     * update, and the value Select blocks Update while the material layout is shown.
     */
    String material_name = "";
    /**
     * Index of the next cart line to post to the ERP endpoint. Update sets it to 0 and each ERP
     * reply adds one before deciding whether another line follows.
     */
    int finalcount = 0;
    /**
     * Password-free text of the last ERP form parameters; the log calls after the final or failed
     * ERP reply store it.
     */
    String request_material = "";
    /**
     * Today's date as dd/MM/yyyy, computed once in onCreate and used for both date tags in the ERP
     * XML.
     */
    String currentDate = "";
    /**
     * Message of the last update reply. The ERP result dialog shows it again above the ERP message
     * or error.
     */
    String IO_MSG = "";

    AutoCompleteTextView lcoSpn, subpopSpn;
    // Employee / vendor list
    List<String> emp_vndr_list;

    RelativeLayout ly;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Drawer and toolbar used below are inherited from MenuActivity and not declared in this
        // class.
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The screen's layout is inflated without a parent and placed at index 0 of the inherited
        // Drawer, so every findViewById call below finds views inside it.
        View contentView = inflater.inflate(R.layout.activity_installation_order, null, false);

        Drawer.addView(contentView, 0);
        context = this;
        cartImage = (ImageView) findViewById(R.id.cartImage2);
        count_text = (TextView) findViewById(R.id.count_text2);
        cartLayout = (RelativeLayout) findViewById(R.id.cartLayout2);
        cardMaterial = (CardView) findViewById(R.id.cardMaterial);
        materialSpinner = (Spinner) findViewById(R.id.materialSpinner);
        selectTyp_spn = (Spinner) findViewById(R.id.selectTyp_spn);
        selectCardview = (CardView) findViewById(R.id.selectCardview);
        material_listview = (ListView) findViewById(R.id.material_listview);
        upgrdinfo_edtText = (EditText) findViewById(R.id.upgrdInfo);
        material_cardview = (CardView) findViewById(R.id.material_cardview2);
        quantity_cardview = (CardView) findViewById(R.id.quantity_cardview2);
        quntity_edt_text = (AppCompatEditText) findViewById(R.id.quntity_edt_text2);
        totoal_qua_text = (TextView) findViewById(R.id.totoal_qua_text2);
        tablayout = (TabLayout) findViewById(R.id.m_TabLayout2);
        addmaterialBTN = (Button) findViewById(R.id.addmaterialBTN2);
        lastaction_text = (TextView) findViewById(R.id.lastaction_text);
        materialSpn2 = (Spinner) findViewById(R.id.materialSpn2);
        materialSpn = (Spinner) findViewById(R.id.material_spn);
        userleafcode = (EditText) findViewById(R.id.userleafCode);
        order_id =  findViewById(R.id.install_order_id);
        username =  findViewById(R.id.UsernameEdittext);
        LatitudeEdt =  findViewById(R.id.LatitudeEdt);
        LongitudeEdt =  findViewById(R.id.LongitudeEdt);
        password =  findViewById(R.id.passwordEdittext);
        mobileNoedt =  findViewById(R.id.mobilenumber);
        otherReason =  findViewById(R.id.otherEdittext);
        status_spn = (Spinner) findViewById(R.id.statusSpinner);
        lcoSpn =  findViewById(R.id.instlcoSpinner);
        statusSpn = (Spinner) findViewById(R.id.statusSpinner_inst);
        StatusreasonSpn = (Spinner) findViewById(R.id.statusreasonSpinner);
        feasibilitySpn = (Spinner) findViewById(R.id.feasibilitySpinner);
        Search = (Button) findViewById(R.id.inst_searchbtn);
        Update = (Button) findViewById(R.id.updateBtn);
        ly = (RelativeLayout) findViewById(R.id.activity_newprospectcall_details);
        dpPopLayput = (LinearLayout) findViewById(R.id.popSubpo_layout);
        MaterialLayout = (LinearLayout) findViewById(R.id.material_layout);
        lastaction_layout = (LinearLayout) findViewById(R.id.lastaction_layout);
        otherlayout = (LinearLayout) findViewById(R.id.otherlayout123);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayOUT);
        LIst_layout = (LinearLayout) findViewById(R.id.detailsLayout);
        listview = (ListView) findViewById(R.id.inst_listview);
        name = (TextView) findViewById(R.id.Propect_name);
        mobileNo = (TextView) findViewById(R.id.Propect_Mobile);
        address = (TextView) findViewById(R.id.installationAddress);
        Inst_orderId = (TextView) findViewById(R.id.orderIDText);
        technicalType = (TextView) findViewById(R.id.Prospect_techType);
        PlanName = (TextView) findViewById(R.id.planNameText);
        // add-on plan
        Addon_Plan_Text = (TextView) findViewById(R.id.add_plan_textView);
        popSpn = (AutoCompleteTextView) findViewById(R.id.popSpinner);
        subpopSpn = (AutoCompleteTextView) findViewById(R.id.subpopSpinner);
        dpSpn = (AutoCompleteTextView) findViewById(R.id.dpSpinner);
        technologyTypeSpn = (Spinner) findViewById(R.id.technlgtyp_spinner);

        //set Capital input
        popSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // The AllCaps filters upper-case whatever is typed into the POP, sub-POP and DP fields, so
        // the suggestion filtering always works on upper-case text.
        popSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subpopSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        subpopSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        dpSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        gc = (Globalclass) getApplicationContext();

        // The caller passes the screen title as the title extra of the intent.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        // loadConfig is posted to the main looper rather than called directly, so it starts after
        // onCreate returns. It fills status_spn, whose selected code Search later sends as
        // ORDERSTATUS.
        if (Function.isOnline(context)) {
            Handler handler1 = new Handler(getMainLooper());
            handler1.post(new Runnable() {
                public void run() {
                    loadConfig();
                }
            });

        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }

        // Two tabs labelled Serialize and Non-Serialize are added here; no tab listener is set in
        // this class.
        tablayout.addTab(tablayout.newTab().setText("Serialize"));
        tablayout.addTab(tablayout.newTab().setText("Non-Serialize"));

        // currentDate is computed once here and is not refreshed later; both date tags of every
        // ERP line use it.
        Calendar now = Calendar.getInstance();
        Date today = now.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = simpleDateFormat.format(today);
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart only shows a toast. Otherwise a non-cancellable dialog lists the
                // cart through MaterialDetails, whose remove buttons edit material_list directly
                // and close this dialog once the last line is removed.
                if (material_list.size() == 0) {
                    Function.showErrorToast(context, "Cart is empty.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15f);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);

                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.setAdapter(new MaterialDetails(), null);
                    materialDailog = builder.create();
                    materialDailog.show();
                }
            }
        });
        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 is the Select Material placeholder added by get_erp_material. Any other
                // row stores its serial flag and item code and starts GetMaterial with that item
                // code; going back to row 0 empties the stock list.
                if (position != 0) {
                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
                    INV_SRNO_REQD = map.get("INV_SRNO_REQD");
                    ITEM_CODE = map.get("ITEM_CODE");
                    new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ITEM_CODE);
                } else {
                    material_listview.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        selectTyp_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 is the Select Type placeholder added by GetErp_MaterialDtl, whose material
                // type is empty.
                if (position != 0) {
                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
                    Material_selection_type = map.get("TYPE_NAME");
                    fed_type = map.get("MATERIAL_TYPE");
                    // A row with an empty name or material type is refused with a toast. The first
                    // valid pick loads the ERP item list once through the isSelected flag; later
                    // valid picks only keep the material card and cart visible.
                    if (!Material_selection_type.isEmpty() && !fed_type.isEmpty()) {
                        if (!isSelected) {
                            new get_erp_material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            isSelected = true;
                        }
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                    } else {
                        Function.showErrorToast(context, "Please select valid material type.");
                    }
                } else {
                    // Going back to the placeholder drops the chosen type, the item and stock
                    // lists and the whole shared cart, and sets the cart count to 0.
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the search starts so the result list is not
                // covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Search.getWindowToken(),0);

                // Earlier results and details are hidden before validation, so a refused search
                // also leaves the screen empty.
                mainLayout.setVisibility(View.GONE);
                LIst_layout.setVisibility(View.GONE);
                listview.setAdapter(null);

                // Checks run in order and the first failure stops the search. Example: order id A1
                // with mobile 9876543210 gives Enter only one field; mobile 98765 alone gives
                // Enter 10 digit mobile no. Both fields empty passes, and Search then sends both
                // as empty strings.
                if (!Function.isOnline(context)) {
                    Function.showErrorToast(context, "No Internet Connection.");
                } else if (!order_id.getText().toString().trim().equals("") && !mobileNoedt.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Enter only one field.");
                } else if (!mobileNoedt.getText().toString().trim().equals("") && mobileNoedt.getText().toString().trim().length() < 10) {
                    Function.showErrorToast(context, "Enter 10 digit mobile no.");
                } else {
                    // Search is posted to the main looper, so it starts after this click handler
                    // returns.
                    android.os.Handler loginHandler = new android.os.Handler(getMainLooper());

                    loginHandler.post(new Runnable() {
                        public void run() {

                            Search();
                        }
                    });

                }
            }
        });
        materialSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The material name is read from the category text view of the selected row view,
                // not from the adapter data.
                TextView matrial_text = (TextView) view.findViewById(R.id.category);
                material_name = matrial_text.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        technologyTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The id, name and alias come from hidden text views in the cust_category row.
                // Every selection, including the one made by getTechnlgtype's setSelection, picks
                // the customer type and starts GetErp_MaterialDtl, which refills the material type
                // spinner.
                TextView techType_code = (TextView) view.findViewById(R.id.category_code);
                TextView techType_text = (TextView) view.findViewById(R.id.category);
                TextView techType_textALIAS = (TextView) view.findViewById(R.id.category_codeNEW);

                technologyType_ID = techType_code.getText().toString();
                technologyType_Name = techType_text.getText().toString();
                technologyType_Alias = techType_textALIAS.getText().toString();
                if (technologyType_Name.equals("Enterprise-Project")) {
                    customerType = Constant.enterprise_custType;
                } else {
                    customerType = Constant.gtpl_custType;
                }
                if (!customerType.isEmpty()) {
                    new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The selected item is a row map from STATUS_HASHMAP; its code key holds the
                // status id.
                Map<String, String> inst_progress = (Map<String, String>) arg0.getItemAtPosition(arg2);
                i_progress_status = inst_progress.get("code");

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        /************* Add-on Plan *************/
        Addon_Plan_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog lists one editable row per plan detail, showing plan name, add-on
                // type and sub type, plus the inventory number when inventoryStr is not the text
                // null.
                builderForcustomsearch = new AlertDialog.Builder(InstallationOrderActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view1 = layoutInflater.inflate(R.layout.material_listview, null);
                builderForcustomsearch.setView(view1);
                final ListView materialList = (ListView) view1.findViewById(R.id.materiallistview);
                materialList.setItemsCanFocus(true);
                final TextView canceltext = (TextView) view1.findViewById(R.id.canceltextview);
                final TextView savetext = (TextView) view1.findViewById(R.id.savetextview);
                TextView title = new TextView(InstallationOrderActivity.this);
                title.setText(Html.fromHtml("<font color='#dd630d'><b>Addon Plan Detail<b></font>"));
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setTextSize(15f);
                title.setPadding(0, 20, 0, 20);
                builderForcustomsearch.setCustomTitle(title);

                List<HashMap<String, String>> fillMaps = new ArrayList<>();
                // planDetailList must already be set by customerDetails. A row whose nested
                // objects cannot be read is skipped after its stack trace is printed, so the
                // dialog can show fewer rows than plan details.
                for (int j = 0; j < planDetailList.length(); j++) {
                    JSONObject object1 = null;
                    try {
                        object1 = planDetailList.getJSONObject(j);
                        JSONObject id = object1.getJSONObject("planId");
                        JSONObject type = object1.getJSONObject("addOnType");
                        JSONObject subtype = object1.getJSONObject("addOnSubType");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id1", id.getString("id"));
                        map.put("name1", id.getString("name"));
                        map.put("id2", type.getString("id"));
                        map.put("name2", type.getString("name"));
                        map.put("id3", subtype.getString("id"));
                        map.put("name3", subtype.getString("name"));
                        if (!inventoryStr.equals("null")) {
                            map.put("inventory", object1.getString("inventoryNumber"));
                        }
                        fillMaps.add(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // SimpleAdapter binds the four map keys to the row's text views in the order
                // listed; a missing inventory key leaves the number field empty.
                SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, fillMaps, R.layout.material_details,
                        new String[]{"name1", "name2", "name3", "inventory"}, new int[]{R.id.add_servc_plan_text,
                        R.id.add_servc_typ_text, R.id.add_sub_servc_typ_text, R.id.material_number});
                materialList.setAdapter(adapter);
                alertDialog1 = builderForcustomsearch.create();
                alertDialog1.show();
                // Clearing these two window flags lets the edit fields inside the list rows take
                // focus and open the keyboard; the resize mode keeps the rows above the keyboard.
                alertDialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                canceltext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(canceltext.getApplicationWindowToken(), 0);
                        alertDialog1.dismiss();
                    }
                });
                savetext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Both counters restart at zero so each press of save recounts every row
                        // from scratch.
                        md_count = 0;
                        COUNT = 0;

                        for (int i = 0; i < materialList.getCount(); i++) {

                            // getChildAt takes an on-screen index, so the adapter position is
                            // shifted by the first visible position; a row scrolled off screen has
                            // no child view and falls to the adapter-data branch.
                            View row = materialList.getChildAt(i - materialList.getFirstVisiblePosition());
                            String rowNumber;
                            String rowSubType;
                            if (row != null) {
                                numbernew =  row
                                        .findViewById(R.id.material_number);
                                inventory_sub_typeText = (TextView) row.findViewById(R.id.add_sub_servc_typ_text);
                                rowNumber = numbernew.getText().toString();
                                rowSubType = inventory_sub_typeText.getText().toString();
                            } else {
                                // Rows out of view are rebound from their adapter data, so that
                                // data is their value.
                                Map<String, String> rowData = (Map<String, String>) materialList.getItemAtPosition(i);
                                rowNumber = rowData.get("inventory") == null ? "" : rowData.get("inventory");
                                rowSubType = rowData.get("name3");
                            }

                            // Blank numbers are counted in md_count; filled ones go into the next
                            // 1-based slot with their sub type. Example: rows holding R1, blank
                            // and R3 give md_count 1 and a toast; R1, R2 and R3 give COUNT 3 with
                            // slots 1 to 3 filled.
                            if (rowNumber.equals("")) {
                                md_count++;
                            } else {
                                COUNT++;

                                router_details[COUNT] = rowNumber;
                                sub_type_detail[COUNT] = rowSubType;
                            }
                        }
                        // A single blank row is enough to block the inventory search.
                        if (md_count > 0)
                            Function.showErrorToast(context, "Enter All Router Serial/Static IP Field.");

                        // searchInventory is posted to the main looper and reads COUNT and the
                        // slot arrays exactly as filled by this loop.
                        if (md_count == 0) {
                            android.os.Handler loginHandler = new android.os.Handler(getMainLooper());
                            loginHandler.post(new Runnable() {
                                public void run() {
                                    searchInventory();
                                }
                            });
                            // The dialog closes from searchInventory once every row is found. If
                            // any row fails, the dialog stays up for correction.
                        }

                    }
                });


            }
        });

        /*************Update**************/
        Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finalcount is reset so the ERP posting chain after a successful update starts
                // from the first cart line.
                finalcount = 0;

                // The checks run top to bottom; the first failure shows its toast and stops.
                // finalCount stays 0 until every add-on inventory number has been found by
                // searchInventory, so a visible add-on link blocks the update until then.
                if (finalCount == 0 && Addon_Plan_Text.getVisibility() == View.VISIBLE) {
                    Function.showErrorToast(context, "Please Enter Addon Plan Details.");
                } else if (technologyType_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Technology Type.");
                } else if (MaterialLayout.getVisibility() == View.VISIBLE && material_name.equals("Select")) {
                    Function.showErrorToast(context, "Please Select Material.");
                } else if (reasonname.toLowerCase().equals("ready for activation") && username.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Enter Username.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && popSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && subpopSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && dpSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && pop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && subpop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && dp_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && userleafcode.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && leaf_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE && leaf_code.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (password.getText().toString().equals("")) {
                    Function.showErrorToast(context, "Please Enter Password.");
                } else if (statusid.equals("") || reasonname.equals("")) {
                    Function.showErrorToast(context, "Please Select Status reason.");
                } else if (statusSpn.getSelectedItem().toString().equals("Select")) {
                    Function.showErrorToast(context, "Please Select Status.");
                } else if (newreasnId.equals("61") && material_list.size() == 0) {
                    Function.showErrorToast(context, "Please Add Material.");
                } else if (material_list.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15f);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);

                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                            loginHandler.post(new Runnable() {
                                public void run() {

                                    verifyUsername();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("CANCEL", null);
                    builder.setAdapter(new MaterialDetails(), null);
                    materialDailog = builder.create();
                    materialDailog.show();
                } else {
                    android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                    loginHandler.post(new Runnable() {
                        public void run() {

                            verifyUsername();
                        }
                    });
                }

            }
        });

        lcoSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long row) {


                // Tapping a partner suggestion replaces the preset partner name and account number
                // that updateInstalltionOrder sends as lcoDetails.
                Map<String, String> partner = (Map<String, String>) parent.getItemAtPosition(pos);
                String partner_value = partner.get("desc");
                lcoSpn.setText(partner_value);
                prtnr_name = partner.get("desc");
                partnrt_acc_no = partner.get("code");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lcoSpn.getApplicationWindowToken(), 0);

            }
        });
        feasibilitySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView feasib_text = (TextView) view.findViewById(R.id.category);
                feasibility_str = feasib_text.getText().toString().trim();
                // The Select row clears the material and status choices and rebuilds the status
                // reason and status spinners from the loaded order's own data through getDetails
                // and loadConfignew.
                if (feasibility_str.equals("Select")) {
                    MaterialLayout.setVisibility(View.GONE);
                    materialSpn.setAdapter(null);
                    upgrdinfo_edtText.setText("");
                    statusSpn.setAdapter(null);
                    StatusreasonSpn.setAdapter(null);
                    getDetails();
                    loadConfignew();
                } else {
                    // Only Yes-Feasible with Fiber shows the material picker and loads its
                    // choices; every other real value hides it and clears the upgrade text.
                    // getStatusreason then loads the reason list for the chosen value.
                    if (feasibility_str.equals("Yes-Feasible with Fiber")) {
                        MaterialLayout.setVisibility(View.VISIBLE);
                        getMaterialInfo();
                    } else {
                        MaterialLayout.setVisibility(View.GONE);
                        materialSpn.setAdapter(null);
                        upgrdinfo_edtText.setText("");
                    }
                    getStatusreason();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The status id and name come from the row's hidden code view and its shown name;
                // the update later maps them to a fixed status object.
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView categoryName = (TextView) view.findViewById(R.id.category);
                STATUS_IDNEW = category_code.getText().toString();
                STATUS_NAME = categoryName.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        StatusreasonSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a reason first clears statusSpn, because loadConfignew refills it for
                // the new reason at the end of this handler.
                reason_statusName = "";
                statusSpn.setAdapter(null);
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category_codeNew = (TextView) view.findViewById(R.id.category_codeNEW);
                TextView categoryName = (TextView) view.findViewById(R.id.category);
                TextView plantype = (TextView) view.findViewById(R.id.plantype);

                // The hidden columns hold different data depending on which method filled the
                // spinner: rows from getStatusreason give status, statusId, statusId again and
                // statusReasonId; rows from getDetails give statusId, reasonId, reasonId again and
                // reasonAlias.
                statusid = category_code.getText().toString();
                reasonid = category_codeNew.getText().toString();
                reasonname = categoryName.getText().toString();
                reason_statusName = category_code.getText().toString();
                newstatusid = category_codeNew.getText().toString();
                newreasnId = plantype.getText().toString();
                // The first two branches reset the same state: username locked and cleared, POP,
                // sub-POP and DP pickers and ids cleared, cart emptied and hidden. The first runs
                // when the order's stored feasibility is Select, the second when the chosen row
                // has an empty code, as the placeholder row does.
                if (feasibility.equals("Select")) {
                    Addon_Plan_Text.setVisibility(View.GONE);
                    username.setEnabled(false);
                    username.setText("");
                    dpPopLayput.setVisibility(View.GONE);
                    popSpn.setAdapter(null);
                    dpSpn.setAdapter(null);
                    subpopSpn.setAdapter(null);
                    popSpn.setText("");
                    dpSpn.setText("");
                    subpopSpn.setText("");
                    userleafcode.setText("");
                    pop_id = "";
                    subpop_id = "";
                    dp_id = "";
                    user_leaf_code = "";
                    leaf_code = "";
                    leaf_id = "";
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    count_text.setText("0");
                    materialSpinner.setAdapter(null);
                    material_list.clear();
                    totoal_qua_text.setText("0");
                    quntity_edt_text.setText(null);
                } else if (reason_statusName.equals("")) {
                    Addon_Plan_Text.setVisibility(View.GONE);
                    username.setEnabled(false);
                    username.setText("");
                    dpPopLayput.setVisibility(View.GONE);
                    popSpn.setAdapter(null);
                    dpSpn.setAdapter(null);
                    subpopSpn.setAdapter(null);
                    popSpn.setText("");
                    dpSpn.setText("");
                    subpopSpn.setText("");
                    userleafcode.setText("");
                    pop_id = "";
                    subpop_id = "";
                    dp_id = "";
                    user_leaf_code = "";
                    leaf_code = "";
                    leaf_id = "";
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    count_text.setText("0");
                    materialSpinner.setAdapter(null);
                    material_list.clear();
                    totoal_qua_text.setText("0");
                    quntity_edt_text.setText(null);
                } else {
                    // Ready for activation or reason id 61 unlocks the username, loads the top POP
                    // level and shows the add-on link only when the order has plan details. Any
                    // other reason clears the POP path and the cart but keeps the cart visible.
                    if (reasonname.toLowerCase().equals("ready for activation") || newreasnId.equals("61")) {
                        username.setEnabled(true);
                        getPOP();
                        if (planDetailList.length() > 0) {
                            Addon_Plan_Text.setVisibility(View.VISIBLE);
                        } else {
                            Addon_Plan_Text.setVisibility(View.GONE);
                        }
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);

                    } else {
                        Addon_Plan_Text.setVisibility(View.GONE);
                        username.setEnabled(false);
                        username.setText("");
                        dpPopLayput.setVisibility(View.GONE);
                        popSpn.setAdapter(null);
                        dpSpn.setAdapter(null);
                        subpopSpn.setAdapter(null);
                        popSpn.setText("");
                        dpSpn.setText("");
                        subpopSpn.setText("");
                        userleafcode.setText("");
                        pop_id = "";
                        subpop_id = "";
                        dp_id = "";
                        user_leaf_code = "";
                        leaf_code = "";
                        leaf_id = "";
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                        count_text.setText("0");
                        materialSpinner.setAdapter(null);
                        material_list.clear();
                        totoal_qua_text.setText("0");
                        quntity_edt_text.setText(null);
                    }
                    // With feasibility still Select the cart is hidden and emptied; otherwise the
                    // material types are fetched again for the current customer type.
                    if (feasibility_str.equals("Select")) {
                        cardMaterial.setVisibility(View.GONE);
                        cartLayout.setVisibility(View.GONE);
                        count_text.setText("0");
                        materialSpinner.setAdapter(null);
                        material_list.clear();
                    } else {
                        new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // loadConfignew runs for every real reason and offers only statuses whose name
                    // equals reason_statusName.
                    loadConfignew();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        popSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                // The POP id comes from the hidden code view of the tapped row and the name from
                // its row map; the Select row has an empty id, so picking it loads nothing.
                TextView get_symp_id = (TextView) view
                        .findViewById(R.id.category_code);
                pop_id = get_symp_id.getText().toString();
                get_symp_id.setVisibility(View.GONE);
                Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
                String get_symp_name = map.get("name");

                popSpn.setText(get_symp_name);
                // Earlier sub-POP and DP choices are cleared because they belonged to the previous
                // POP; getSUBPOP is posted so it starts after this handler returns.
                subpop_id = "";
                dp_id = "";
                subpopSpn.setText(null);
                dpSpn.setText(null);
                if (!pop_id.equals("")) {
                    Log.d("popID", pop_id);
                    android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                    loginHandler.post(new Runnable() {
                        public void run() {
                            getSUBPOP();
                        }
                    });
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(popSpn.getApplicationWindowToken(), 0);
            }
        });
        subpopSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                // Changing the sub-POP clears the DP choice and, for a real row, loads the DP list
                // for the new sub-POP.
                TextView get_symp_id = (TextView) view
                        .findViewById(R.id.category_code);

                subpop_id = get_symp_id.getText().toString();
                get_symp_id.setVisibility(View.GONE);
                Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
                String get_symp_name = map.get("name");

                subpopSpn.setText(get_symp_name);
                dp_id = "";
                dpSpn.setText(null);
                if (!subpop_id.equals("")) {
                    Log.d("subpop_id", subpop_id);
                    android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                    loginHandler.post(new Runnable() {
                        public void run() {
                            getDP();
                        }
                    });
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(subpopSpn.getApplicationWindowToken(), 0);
            }
        });
        dpSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3) {

                // A DP pick looks up the leaf only when all three ids are set; otherwise it asks
                // for a valid choice. The Select row has an empty id and triggers nothing.
                TextView get_symp_id = (TextView) view
                        .findViewById(R.id.category_code);

                dp_id = get_symp_id.getText().toString();
                get_symp_id.setVisibility(View.GONE);
                Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
                String get_symp_name = map.get("name");

                dpSpn.setText(get_symp_name);
                if (!dp_id.equals("")) {
                    Log.d("dp_id", dp_id);
                    if (!pop_id.equals("") && !subpop_id.equals("") && !dp_id.equals("")) {
                        android.os.Handler loginHandler = new android.os.Handler(context.getMainLooper());
                        loginHandler.post(new Runnable() {
                            public void run() {
                                searchPassiveID();
                            }
                        });
                    } else {
                        Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP Value.");
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dpSpn.getApplicationWindowToken(), 0);
            }
        });
    }

    public void loadConfig() {
        try {
            if (Function.isOnline(context)) {
                // The dialog cannot be cancelled by the user, so each reply, error and parse path
                // below cancels it.
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                HashMap<String, String> map = new HashMap<>();
                // Asks the config service only for its installationStatus list.
                map.put("installationStatus", "true");
                MetaRequest req = new MetaRequest(Request.Method.POST, Constant.LoadConfig, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject metas) {
                        try {
                            String message = metas.getString("message");
                            String meta_status = metas.getString("status");

                            if (meta_status.equals("success")) {
                                JSONObject data = metas.getJSONObject("data");

                                statusArray = data.getJSONArray("installationStatus");
                                if (statusArray.length() > 0) {
                                    STATUS_HASHMAP = new ArrayList<>();
                                    int last = 0;
                                    for (int i = 0; i < statusArray.length(); i++) {
                                        JSONObject object = statusArray.getJSONObject(i);
                                        HashMap<String, String> hmap = new HashMap<>();
                                        String stsCode = object.getString("name");
                                        // Only statuses named In-Progress or with id 22 are kept,
                                        // and the spinner starts on the last kept one. Example: if
                                        // the reply holds three statuses and only the second
                                        // matches, the list has one entry and last is 0. With no
                                        // match the list is empty and last stays 0.
                                        if (stsCode.equals("In-Progress") || object.getString("id").equals("22")) {
                                            hmap.put("desc", object.getString("name"));
                                            hmap.put("code", object.getString("id"));
                                            STATUS_HASHMAP.add(hmap);
                                            // last holds the position in STATUS_HASHMAP of the last
                                            // kept entry.
                                            last = STATUS_HASHMAP.size() - 1;
                                        }
                                    }

                                    SimpleAdapter mSchedule = new SimpleAdapter(
                                            InstallationOrderActivity.this, STATUS_HASHMAP,
                                            R.layout.cust_category, new String[]{"desc", "code"},
                                            new int[]{R.id.category, R.id.category_code});
                                    status_spn.setAdapter(mSchedule);
                                    status_spn.setSelection(last);

                                } else {
                                    Function.showErrorToast(context, "No record found.");
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                            pd.cancel();
                        } catch (JSONException e) {
                            pd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        alertbox.setMessage(error.toString());
                        alertbox.setPositiveButton("OK", null);
                        alertbox.setCancelable(false);
                        alertbox.show();
                    }
                }) {
                    // Every request in this class sends the token from Globalclass as its
                    // Authorization header in the same way.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // 900000 ms is 15 minutes per attempt; one retry is allowed and the backoff
                // multiplier 1.0 keeps the second timeout the same. The other requests here use
                // the same values unless noted.
                req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");

            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }
    public void Search() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                JSONObject metaData = new JSONObject();
                try {
                    // queryId 19 selects the search query, with the filter values nested under the
                    // key spelled paremeterList, the same spelling searchPassiveID uses; blank
                    // values leave those filters empty.
                    metaData.put("queryId", "19");
                    metaData.put("countRequired", "true");
                    JSONObject jobj = new JSONObject();

                    jobj.put("ORDERID", order_id.getText().toString());
                    jobj.put("ORDERSTATUS", i_progress_status);
                    jobj.put("CUSTNAME", "");
                    jobj.put("CUSTOMERACCNO", "");
                    jobj.put("WFGROUP", "");
                    jobj.put("OWNEDBY", "");
                    jobj.put("CUSTOMERRMNNO", mobileNoedt.getText().toString());
                    jobj.put("ORDERCREATEDATE", "");
                    // OFFSETSTART 1 and OFFSETEND 30 ask for the first thirty rows only.
                    jobj.put("OFFSETSTART", "1");
                    jobj.put("OFFSETEND", "30");
                    metaData.put("paremeterList", jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MetaRequest req = new MetaRequest(Request.Method.POST, Constant.SearchInstallionOrder, metaData, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject metas) {
                        try {

                            String message = metas.getString("message");
                            String meta_status = metas.getString("status");

                            if (meta_status.equals("success")) {
                                JSONObject data = metas.getJSONObject("data");
                                JSONArray products = data.getJSONArray("result");

                                if (products.length() > 0) {

                                    ArrayList<HashMap<String, String>> prod_list = new ArrayList<>();
                                    countfinal = 0;
                                    for (int i = 0; i < products.length(); i++) {
                                        JSONObject object = products.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();

                                        // installationAssignDate is read as epoch milliseconds and
                                        // shown as dd/MM/yyyy in the device time zone. Example: 0
                                        // becomes 01/01/1970 in any zone at or east of UTC.
                                        TimeZone tz = Calendar.getInstance().getTimeZone();

                                        Long timestamp = Long.valueOf(object.getString("installationAssignDate"));

                                        Date date = new Date(timestamp);
                                        DateFormat DF = new SimpleDateFormat("dd/MM/yyyy");
                                        DF.setTimeZone(tz);
                                        String DateNTime = DF.format(date);

                                        // Closed orders are dropped. countfinal turns 1 on the
                                        // first kept order, and the list layout is shown at that
                                        // point.
                                        if (!object.getString("orderStatus").equals("Closed")) {

                                            map.put("no", object.getString("installationId"));
                                            map.put("name", object.getString("custName"));
                                            map.put("accno", object.getString("customerAccNo"));
                                            map.put("status", object.getString("orderStatus"));
                                            map.put("assignTo", object.getString("assignTo"));
                                            map.put("orderId", object.getString("orderId"));
                                            map.put("date", DateNTime);
                                            prod_list.add(map);
                                            LIst_layout.setVisibility(View.VISIBLE);
                                            countfinal = 1;
                                        }
                                    }
                                    // When every returned order is Closed a toast says so, and the
                                    // list still gets an adapter over the empty list.
                                    if (countfinal != 1) {
                                        Function.showErrorToast(context, "Currently no open installtion order.");
                                    }
                                    listview.setAdapter(new InstallationOrderAdapter(prod_list));
                                } else {
                                    Function.showErrorToast(context, "No record found.");
                                }
                            } else {
                                Function.showErrorToast(context, message);
                            }
                            pd.cancel();
                        } catch (JSONException e) {
                            pd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        alertbox.setMessage(error.toString());
                        alertbox.setPositiveButton("OK", null);
                        alertbox.setCancelable(false);
                        alertbox.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");

            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }
    public void customerDetails() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                HashMap<String, String> map = new HashMap<>();
                // OrderID is the installation id stored when the row's update icon was tapped.
                map.put("installationId", OrderID);

                MetaRequest req = new MetaRequest(Request.Method.POST, Constant.getCustDetails, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject dtl) {
                        try {
                            String message = dtl.getString("message");
                            String status = dtl.getString("status");

                            if (status.equals("success")) {
                                // rootObject and ORDER are kept whole because
                                // updateInstalltionOrder later copies most of their fields back
                                // into the update body.
                                rootObject = dtl.getJSONObject("data");
                                ORDER = rootObject.getJSONObject("order");

                                cust_acc_no = rootObject.getString("customerAccNo");
                                feasibility = rootObject.getString("feasibility");
                                Inst_orderId.setText(rootObject.getString("installationId"));
                                // A JSON null last name reads as the text null and is removed, so
                                // a customer with only a first name shows that name followed by a
                                // space.
                                name.setText(rootObject.getString("customerFirstName") + " " + rootObject.getString("customerLastName").replace("null", ""));
                                mobileNo.setText(rootObject.getString("customerContactNo"));
                                // The password field starts with the customer's contact number;
                                // the update sends whatever it then holds as both password and
                                // fetchedPassword.
                                password.setText(rootObject.getString("customerContactNo"));
                                address.setText(rootObject.getString("installationAddress"));
                                technicalType.setText(rootObject.getString("technicalType"));
                                geoCode = rootObject.getString("geoCode");
                                geoGroup_id = rootObject.getString("geoGroup");
                                inst_order_id = rootObject.getString("installationOrderId");
                                JSONObject planObj = rootObject.getJSONObject("customerBasePlan");
                                JSONObject planDtl = planObj.getJSONObject("planId");
                                PlanName.setText(planDtl.getString("name"));


                                JSONObject lcoDtl = rootObject.getJSONObject("lcoDetails");
                                partnerName = lcoDtl.getString("name");
                                partnerID = lcoDtl.getString("id");

                                workOrderStatus = rootObject.getString("workOrderStatus");

                                JSONObject reason = ORDER.getJSONObject("reason");

                                // The customer unit lookup starts as soon as the account number is
                                // known, before the rest of the reply is read.
                                if(!cust_acc_no.isEmpty()){
                                    GetCustomerUnit();
                                }

                                // A reason name that is a JSON null reads as the text null and
                                // shows a dash as the last action.
                                if(reason.getString("name").equals("null")){
                                    lastaction_layout.setVisibility(View.VISIBLE);
                                    lastaction_text.setText("-");
                                }else {
                                    lastaction_layout.setVisibility(View.VISIBLE);
                                    lastaction_text.setText(reason.getString("name"));
                                }

                                // org.json's JSONObject.NULL reports itself equal to null, so a
                                // JSON null here leaves the field empty instead of showing the
                                // word null.
                                if (!rootObject.get("customField8").equals(null)){
                                    upgrdinfo_edtText.setText(rootObject.get("customField8").toString());
                                }else{
                                    upgrdinfo_edtText.setText(null);
                                }
                                if (!rootObject.get("latitude").equals(null)){
                                    LatitudeEdt.setText(rootObject.get("latitude").toString());
                                }else{
                                    LatitudeEdt.setText(null);
                                }
                                if (!rootObject.get("longitude").equals(null)){
                                    LongitudeEdt.setText(rootObject.get("longitude").toString());
                                }else{
                                    LongitudeEdt.setText(null);
                                }

                                // A missing plan detail array, or an empty one, throws inside this
                                // block and is ignored; inventoryStr then keeps its earlier value.
                                try{
                                    getPlanDetailList = rootObject.getJSONArray("planDetailList");
                                    JSONObject invntry = getPlanDetailList.getJSONObject(0);
                                    inventoryStr = invntry.getString("inventoryNumber");

                                }catch (Exception e){}


                                // The partner, feasibility and technology type loads are posted,
                                // so they start after this listener finishes; by then rootObject
                                // is set, which getTechnlgtype reads.
                                if (!geoCode.equals("") && !partnerID.equals("")) {
                                    Handler mHandlerInstall = new Handler(context.getMainLooper());
                                    mHandlerInstall.post(new Runnable() {
                                        public void run() {
                                            getPartner();
                                            getFeasibility();
                                            getTechnlgtype();
                                        }
                                    });
                                }

                                // This read has no guard of its own, so an order without a
                                // planDetailList reaches the JSONException branch: a toast shows
                                // and the detail layouts stay hidden.
                                planDetailList = rootObject.getJSONArray("planDetailList");
                                planListcount = planDetailList.length();
                                mainLayout.setVisibility(View.VISIBLE);
                                otherlayout.setVisibility(View.VISIBLE);

                            } else {
                                Function.showErrorToast(context, message);
                            }
                            pd.cancel();
                        } catch (JSONException e) {
                            pd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.cancel();
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        alertbox.setMessage(error.toString());
                        alertbox.setPositiveButton("OK", null);
                        alertbox.setCancelable(false);
                        alertbox.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void GetCustomerUnit() {

        try {
            // This call shows its own dialog without an online check; customerDetails calls it
            // from inside a reply it has just received.
            final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

            HashMap<String, String> hmap = new HashMap<>();
            hmap.put("customerAccountNumber", cust_acc_no);
            MetaRequest req = new MetaRequest(Constant.CUST_DETAIL, new JSONObject(hmap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject metas) {
                    try {
                        String message = metas.getString("message");
                        String meta_status = metas.getString("status");

                        if (meta_status.equals("success")) {
                            JSONObject data = metas.getJSONObject("data");
                            JSONObject custDetail = data.getJSONObject("customerAccountDetails");

                            // Only the first account entry is used
                            Iterator<String> iter = custDetail.keys();
                            if (iter.hasNext()) {
                            String key = iter.next();

                            JSONObject cust = custDetail.getJSONObject(key);
                            // Only the customerUnit of the first account entry is read; an empty
                            // unit skips the employee lookup and leaves emp_vndr_list as it was.
                            custUnit = cust.getString("customerUnit");
                            if(!custUnit.isEmpty()){
                                new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            }
                        } else {
                            Function.showErrorToast(context, message);
                        }
                        pd.cancel();

                    } catch (JSONException e) {
                        pd.cancel();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.cancel();

                    android.app.AlertDialog.Builder alertbox = new android.app.AlertDialog.Builder(context);
                    alertbox.setMessage(error.toString());
                    alertbox.setCancelable(false);
                    alertbox.setPositiveButton("OK", null);
                    alertbox.show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };

            req.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(req);

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());

        }
    }

    public void getPartner() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> json = new HashMap<>();
                // Partners are listed for the order's geo code; visibilityFlag is sent as 0.
                json.put("id", geoCode);
                json.put("visibilityFlag", "0");
                MetaRequest getRequest = new MetaRequest(Request.Method.POST, Constant.getPartner, new JSONObject(json),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        if (jsonArray.length() > 0) {
                                            ArrayList<HashMap<String, String>> prtnr_list = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("desc", jsonObject.getString("partnerName"));
                                                map.put("code", jsonObject.getString("partnerAccountNumber"));
                                                prtnr_list.add(map);

                                                // The partner whose account number equals the
                                                // order's partner id is preselected; with no match
                                                // both fields keep whatever they held before.
                                                if (jsonObject.getString("partnerAccountNumber").equals(partnerID)) {
                                                    prtnr_name = jsonObject.getString("partnerName");
                                                    partnrt_acc_no = jsonObject.getString("partnerAccountNumber");
                                                }
                                            }
                                            SimpleAdapter adapter = new SimpleAdapter(context, prtnr_list, R.layout.cust_category, new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
                                            // A threshold of 1 shows suggestions after one typed
                                            // character.
                                            lcoSpn.setThreshold(1);
                                            lcoSpn.setAdapter(adapter);
                                            lcoSpn.setText(prtnr_name);
                                        } else {
                                            Function.showErrorToast(context, "No record found.");
                                        }
                                    } else {
                                        Function.showErrorToast(context, msg);
                                    }

                                    progressDialog.cancel();

                                } catch (JSONException ex) {
                                    progressDialog.cancel();
                                    Function.showErrorToast(context, ex.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                getRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(getRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void getDetails() {
        try {
            if (Function.isOnline(context)) {
                // No request is sent here; the dialog only covers building the list from the
                // loaded order, and the online check still gates it.
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                ArrayList<HashMap<String, String>> workflowReasonList = new ArrayList<>();
                try {
                    // Only with feasibility Select does this build anything: it offers the order's
                    // own workflow reasons named In-Progress or with reasonId 81. statusId goes
                    // into the code column, reasonId into the second hidden column and reasonAlias
                    // into plantype, which the reason listener reads as newreasnId.
                    if (feasibility_str.equals("Select")) {
                        JSONObject order = rootObject.getJSONObject("order");
                        JSONArray workflowReasonListArray = order.getJSONArray("workflowReasonList");
                        for (int i = 0; i < workflowReasonListArray.length(); i++) {
                            JSONObject jobj = workflowReasonListArray.getJSONObject(i);
                            if (jobj.getString("reason").equals("In-Progress")||jobj.getString("reasonId").equals("81")) {
                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("desc", jobj.getString("reason"));
                                hm.put("code", jobj.getString("statusId"));
                                hm.put("reasonId",jobj.getString("reasonId"));
                                hm.put("reasonAlias",jobj.getString("reasonAlias"));
                                workflowReasonList.add(hm);
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, workflowReasonList, R.layout.cust_category, new String[]{"desc", "code","reasonId","reasonAlias"}, new int[]{R.id.category, R.id.category_code,R.id.category_codeNEW,R.id.plantype});
                        StatusreasonSpn.setAdapter(adapter);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void loadConfignew() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                Map<String, String> json = new HashMap<>();
                json.put("installationStatus", "true");

                MetaRequest getRequest = new MetaRequest(Request.Method.POST, Constant.LoadConfig, new JSONObject(json),
                        new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONObject jobj = response.getJSONObject("data");
                                        JSONArray jsonArray = jobj.getJSONArray("installationStatus");
                                        if (jsonArray.length() > 0) {
                                            ArrayList<HashMap<String, String>> hmlist = new ArrayList<>();
                                            STATUS_HASHMAP = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                HashMap<String, String> hm = new HashMap<>();
                                                // With feasibility Select only the order's current
                                                // module status is offered; otherwise only statuses
                                                // whose name equals reason_statusName. Example: if
                                                // the chosen reason carries the status Complete,
                                                // only the status named Complete is listed.
                                                if(feasibility_str.equals("Select")) {
                                                    // Only the order's current module status is offered
                                                    JSONObject jobj2 = ORDER.getJSONObject("moduleStatusVO");
                                                    if (jsonObject.getString("id").equals(jobj2.getString("id"))) {
                                                        hm.put("desc", jsonObject.getString("name"));
                                                        hm.put("code", jsonObject.getString("id"));
                                                        hmlist.add(hm);
                                                    }
                                                }else {
                                                    if (jsonObject.getString("name").equals(reason_statusName)) {
                                                            hm.put("desc", jsonObject.getString("name"));
                                                            hm.put("code", jsonObject.getString("id"));
                                                            hmlist.add(hm);
                                                    }
                                                }
                                            }
                                            SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, hmlist, R.layout.cust_category, new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
                                            statusSpn.setAdapter(adapter);
                                        } else {
                                            Function.showErrorToast(context, "No record found.");
                                        }
                                    } else {
                                        Function.showErrorToast(context, msg);
                                    }
                                } catch (JSONException ex) {
                                    Function.showErrorToast(context, ex.getMessage());
                                }
                                // The dialog is dismissed after a success, a server failure and a
                                // parse failure alike.
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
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
                getRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(getRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void updateInstalltionOrder() {
        try {

            if (Function.isOnline(context)) {
                final CustomProgressDialog customProgressDialog;
                customProgressDialog = new CustomProgressDialog(context, "Loading...");
                customProgressDialog.setIndeterminate(true);
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();

                // The body copies most fields of rootObject and ORDER unchanged and replaces only
                // those the form controls.
                JSONObject jsonObjectUpdateIO = new JSONObject();

                try {

                    jsonObjectUpdateIO.put("installationId", rootObject.get("installationId"));
                    jsonObjectUpdateIO.put("installationOrderId", rootObject.get("installationOrderId"));
                    jsonObjectUpdateIO.put("cafId", rootObject.get("cafId"));
                    jsonObjectUpdateIO.put("cafRefOrderId", rootObject.get("cafRefOrderId"));
                    jsonObjectUpdateIO.put("customerAccountId", rootObject.get("customerAccountId"));
                    jsonObjectUpdateIO.put("appointmentDateTime", rootObject.get("appointmentDateTime"));
                    jsonObjectUpdateIO.put("appointmentIsChanged", rootObject.get("appointmentIsChanged"));
                    jsonObjectUpdateIO.put("source", rootObject.get("source"));
                    jsonObjectUpdateIO.put("customField1", rootObject.get("customField1"));

                    jsonObjectUpdateIO.put("customField2", rootObject.get("customField2"));

                    jsonObjectUpdateIO.put("customField3", rootObject.get("customField3"));

                    // customField4: feasibility Select keeps the stored value, No sends N and any
                    // other choice sends Y.
                    if (feasibility_str.equals("Select"))
                        jsonObjectUpdateIO.put("customField4", rootObject.get("customField4"));
                    else if (feasibility_str.equals("No")) jsonObjectUpdateIO.put("customField4", "N");
                    else jsonObjectUpdateIO.put("customField4", "Y");

                    jsonObjectUpdateIO.put("customField5", rootObject.get("customField5"));

                    jsonObjectUpdateIO.put("customField6", rootObject.get("customField6"));

                    // customField7 takes the material name once materialSpn has reported a
                    // selection, and otherwise keeps the stored value.
                    if (!material_name.equals(""))
                        jsonObjectUpdateIO.put("customField7", material_name);
                    else
                        jsonObjectUpdateIO.put("customField7", rootObject.get("customField7"));

                    // customField8 keeps the stored upgrade text when the field is blank.
                    if (!upgrdinfo_edtText.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("customField8", upgrdinfo_edtText.getText().toString().trim());
                    else jsonObjectUpdateIO.put("customField8", rootObject.get("customField8"));
                    jsonObjectUpdateIO.put("customField9", rootObject.get("customField9"));
                    jsonObjectUpdateIO.put("customField10", rootObject.get("customField10"));
                    // lcoDetails carries the partner preset by getPartner or picked from the
                    // partner suggestions.
                    JSONObject jsonPartner = new JSONObject();
                    jsonPartner.put("id", partnrt_acc_no);
                    jsonPartner.put("name", prtnr_name);
                    jsonObjectUpdateIO.put("lcoDetails", jsonPartner);

                    if (!LatitudeEdt.getText().toString().trim().equals("")) {
                        jsonObjectUpdateIO.put("latitude", LatitudeEdt.getText().toString().trim());
                    } else if (LatitudeEdt.getText().toString().trim().equals(null)) {
                        jsonObjectUpdateIO.put("latitude", rootObject.get("latitude"));
                    } else {
                        jsonObjectUpdateIO.put("latitude", LatitudeEdt.getText().toString().trim());
                    }

                    if (!LongitudeEdt.getText().toString().trim().equals("")) {
                        jsonObjectUpdateIO.put("longitude", LongitudeEdt.getText().toString().trim());
                    } else if (LongitudeEdt.getText().toString().trim().equals(null)) {
                        jsonObjectUpdateIO.put("longitude", rootObject.get("longitude"));
                    } else {
                        jsonObjectUpdateIO.put("longitude", LongitudeEdt.getText().toString().trim());
                    }
                    jsonObjectUpdateIO.put("customerOwned", rootObject.get("customerOwned"));
                    // feasibility is sent as an empty string while Select is chosen, and as the
                    // chosen text otherwise.
                    if (feasibility_str.equals("Select"))
                        jsonObjectUpdateIO.put("feasibility", "");
                    else if (feasibility_str.equals("No")) jsonObjectUpdateIO.put("feasibility", feasibility_str);
                    else jsonObjectUpdateIO.put("feasibility", feasibility_str);
                    jsonObjectUpdateIO.put("workOrderStatus", rootObject.get("workOrderStatus"));
                    jsonObjectUpdateIO.put("workOrderAssignDate", rootObject.get("workOrderAssignDate"));
                    jsonObjectUpdateIO.put("workOrderEndDate", rootObject.get("workOrderEndDate"));
                    jsonObjectUpdateIO.put("customerFirstName", rootObject.get("customerFirstName"));
                    jsonObjectUpdateIO.put("customerLastName", rootObject.get("customerLastName"));
                    jsonObjectUpdateIO.put("installationAddress", rootObject.get("installationAddress"));
                    jsonObjectUpdateIO.put("customerContactNo", rootObject.get("customerContactNo"));
                    jsonObjectUpdateIO.put("ownerGroup", rootObject.get("ownerGroup"));
                    jsonObjectUpdateIO.put("assignTo", rootObject.get("assignTo"));
                    // The same empty array ar fills planDetailList when there are no plan details
                    // and both orderHistoryList entries.
                    JSONArray ar = new JSONArray();
                    // getPlanDetailList carries any inventory numbers confirmed by
                    // searchInventory.
                    if (getPlanDetailList.length() > 0)
                        jsonObjectUpdateIO.put("planDetailList", getPlanDetailList);
                    else jsonObjectUpdateIO.put("planDetailList", ar);
                    jsonObjectUpdateIO.put("orderHistoryList", ar);
                    JSONObject jsonOrder = new JSONObject();

                    jsonOrder.put("orderId", ORDER.get("orderId"));
                    jsonOrder.put("legalEnityId", ORDER.get("legalEnityId"));
                    JSONObject jsonassignedTo = new JSONObject();
                    JSONObject assignedTo = ORDER.getJSONObject("assignedTo");
                    jsonassignedTo.put("id", assignedTo.get("id"));
                    jsonassignedTo.put("name", assignedTo.get("name"));
                    jsonOrder.put("assignedTo", jsonassignedTo);
                    JSONObject jsonAssignTogrp = new JSONObject();
                    JSONObject assignToGroup = ORDER.getJSONObject("assignedToGroup");
                    jsonAssignTogrp.put("id", assignToGroup.get("id"));
                    jsonAssignTogrp.put("name", assignToGroup.get("name"));
                    jsonOrder.put("assignedToGroup", jsonAssignTogrp);
                    jsonOrder.put("createdByUser", ORDER.get("createdByUser"));
                    jsonOrder.put("createdDate", ORDER.get("createdDate"));
                    jsonOrder.put("action", ORDER.get("action"));
                    jsonOrder.put("currentAssignmentLevel", ORDER.get("currentAssignmentLevel"));
                    jsonOrder.put("orderHistoryList", ar);
                    JSONObject jsontopicVO = new JSONObject();
                    JSONObject topicVO = ORDER.getJSONObject("topicVO");
                    jsontopicVO.put("topicId", topicVO.get("topicId"));
                    jsontopicVO.put("name", topicVO.getString("name"));
                    JSONObject wfModule = new JSONObject();
                    wfModule.put("id", topicVO.getJSONObject("wfModule").get("id"));
                    jsontopicVO.put("wfModule", wfModule);
                    jsonOrder.put("topicVO", jsontopicVO);
                    jsonOrder.put("wfHierarchyId", ORDER.get("wfHierarchyId"));
                    JSONObject StatusVO = new JSONObject();
                    // The status is mapped by name or id to one of three fixed objects:
                    // In-Progress 22, Complete 24 and Closed 25. Any other status sends no
                    // moduleStatusVO key.
                    if (STATUS_NAME.equals("In-Progress") || STATUS_IDNEW.equals("22")) {
                        StatusVO.put("id", "22");
                        StatusVO.put("name", "In-Progress");
                        StatusVO.put("alias", "IN_PROGRESS");
                        jsonOrder.put("moduleStatusVO", StatusVO);
                    } else if (STATUS_NAME.equals("Complete") || STATUS_IDNEW.equals("24")) {
                        StatusVO.put("id", "24");
                        StatusVO.put("name", "Complete");
                        StatusVO.put("alias", "COMPLETE");
                        jsonOrder.put("moduleStatusVO", StatusVO);
                    } else if (STATUS_NAME.equals("Closed") || STATUS_IDNEW.equals("25")) {
                        StatusVO.put("id", "25");
                        StatusVO.put("name", "Closed");
                        StatusVO.put("alias", "CLOSED");
                        jsonOrder.put("moduleStatusVO", StatusVO);
                    }


                    JSONObject jsonreason = new JSONObject();

                    // With feasibility Select the reason is copied from the workflow entry whose
                    // reason equals reasonname, and with no match no reason key is sent. Otherwise
                    // id and name come from the chosen row and only the alias is looked up, the
                    // last entry matching by name or id giving it.
                    if (feasibility_str.equals("Select")) {
                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject actor = statusReasonArray.getJSONObject(i);
                            if (reasonname.equals(actor.getString("reason"))) {
                                jsonreason.put("id", actor.getString("reasonId"));
                                jsonreason.put("name", actor.getString("reason"));
                                jsonreason.put("alias", actor.getString("reasonAlias"));
                                jsonOrder.put("reason", jsonreason);
                            }
                        }
                    } else {
                        jsonreason.put("id", newreasnId);
                        jsonreason.put("name", reasonname);
                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject actor = statusReasonArray.getJSONObject(i);
                            if (reasonname.equals(actor.getString("reason"))
                                    || newreasnId.equals(actor.getString("reasonId")))
                                jsonreason.put("alias", actor.getString("reasonAlias"));
                        }
                        jsonOrder.put("reason", jsonreason);
                    }
                    // reasonOtherText is the typed other reason, or the stored one when the field
                    // is blank.
                    if (otherReason.getText().toString().trim().equals(""))
                        jsonOrder.put("reasonOtherText", ORDER.get("reasonOtherText"));
                    else jsonOrder.put("reasonOtherText", otherReason.getText().toString().trim());
                    jsonOrder.put("msoSchedular", ORDER.get("msoSchedular"));

                    jsonObjectUpdateIO.put("order", jsonOrder);


                    jsonObjectUpdateIO.put("customerAccNo", rootObject.get("customerAccNo"));
                    JSONObject jsonCustomerBasePlan = new JSONObject();
                    JSONObject customerBasePlan = rootObject.getJSONObject("customerBasePlan");

                    JSONObject jsonPlanId = new JSONObject();
                    JSONObject planId = customerBasePlan.getJSONObject("planId");
                    jsonPlanId.put("id", planId.get("id"));
                    jsonPlanId.put("name", planId.get("name"));

                    jsonCustomerBasePlan.put("planId", jsonPlanId);

                    JSONObject jsonAddOnType = new JSONObject();
                    JSONObject addOnType = customerBasePlan.getJSONObject("addOnType");
                    jsonAddOnType.put("id", addOnType.get("id"));
                    jsonAddOnType.put("name", addOnType.get("name"));
                    jsonAddOnType.put("alias", addOnType.get("alias"));
                    jsonCustomerBasePlan.put("addOnType", jsonAddOnType);
                    jsonCustomerBasePlan.put("addOnSubType", customerBasePlan.get("addOnSubType"));
                    jsonCustomerBasePlan.put("id", customerBasePlan.get("id"));
                    jsonCustomerBasePlan.put("inventoryNumber", customerBasePlan.get("inventoryNumber"));
                    jsonCustomerBasePlan.put("cafId", customerBasePlan.get("cafId"));
                    jsonCustomerBasePlan.put("orderId", customerBasePlan.get("orderId"));
                    jsonCustomerBasePlan.put("visibilityFlag", customerBasePlan.get("visibilityFlag"));
                    jsonCustomerBasePlan.put("createdBy", customerBasePlan.get("createdBy"));
                    jsonCustomerBasePlan.put("createdDate", customerBasePlan.get("createdDate"));
                    jsonCustomerBasePlan.put("lastModifiedBy", customerBasePlan.get("lastModifiedBy"));
                    jsonCustomerBasePlan.put("lastModifiedDate", customerBasePlan.get("lastModifiedDate"));
                    jsonCustomerBasePlan.put("customerOwnInventory", customerBasePlan.get("customerOwnInventory"));
                    jsonCustomerBasePlan.put("serialNumber", customerBasePlan.get("serialNumber"));
                    jsonCustomerBasePlan.put("basePrice", customerBasePlan.get("basePrice"));
                    jsonObjectUpdateIO.put("customerBasePlan", jsonCustomerBasePlan);
                    // A blank username keeps the stored userName, userNameChange,
                    // subscriberIdentifier and fetchedUserName; a typed one sets userNameChange to
                    // Y and becomes the subscriber identifier.
                    if (username.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("userNameChange", rootObject.get("userNameChange"));
                    else jsonObjectUpdateIO.put("userNameChange", "Y");
                    // passwordChange is always Y, and the password field's text is always sent.
                    jsonObjectUpdateIO.put("passwordChange", "Y");
                    if (username.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("userName", rootObject.get("userName"));
                    else jsonObjectUpdateIO.put("userName", username.getText().toString().trim());
                    jsonObjectUpdateIO.put("serviceInstanceNumber", rootObject.get("serviceInstanceNumber"));
                    jsonObjectUpdateIO.put("password", password.getText().toString());
                    if (username.getText().toString().trim().equals("")) {
                        jsonObjectUpdateIO.put("subscriberIdentifier", rootObject.get("subscriberIdentifier"));
                    } else {
                        JSONObject jsonsubIdentifier = new JSONObject();
                        jsonsubIdentifier.put("id", username.getText().toString());
                        jsonsubIdentifier.put("name", "userName");
                        jsonObjectUpdateIO.put("subscriberIdentifier", jsonsubIdentifier);
                    }
                    // A shown user leaf code sends the leaf id and code found by searchPassiveID;
                    // otherwise the stored passiveInventoryId is kept.
                    if (userleafcode.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("passiveInventoryId", rootObject.get("passiveInventoryId"));
                    else {
                        JSONObject jsonpassiveInventoryId = new JSONObject();
                        jsonpassiveInventoryId.put("id", leaf_id);
                        jsonpassiveInventoryId.put("name", leaf_code);

                        jsonObjectUpdateIO.put("passiveInventoryId", jsonpassiveInventoryId);
                    }
                    jsonObjectUpdateIO.put("technicalType", rootObject.get("technicalType"));
                    jsonObjectUpdateIO.put("geoCode", rootObject.get("geoCode"));
                    jsonObjectUpdateIO.put("geoGroup", rootObject.get("geoGroup"));
                    jsonObjectUpdateIO.put("discountedAmount", rootObject.get("discountedAmount"));
                    jsonObjectUpdateIO.put("isOnline", rootObject.get("isOnline"));
                    JSONObject jsontechnologyType = new JSONObject();
                    jsontechnologyType.put("id", technologyType_ID);
                    jsontechnologyType.put("name", technologyType_Name);
                    jsontechnologyType.put("alias", technologyType_Alias);
                    jsonObjectUpdateIO.put("technologyType", jsontechnologyType);

                    jsonObjectUpdateIO.put("autoClosure", rootObject.get("autoClosure"));
                    jsonObjectUpdateIO.put("fetchedPassword", password.getText().toString());
                    if (username.getText().toString().trim().equals(""))
                        jsonObjectUpdateIO.put("fetchedUserName", rootObject.get("userName"));
                    else jsonObjectUpdateIO.put("fetchedUserName", username.getText().toString());
                    // passwords are masked before the request is written to logcat and the insert log
                    JSONObject logObject = new JSONObject(jsonObjectUpdateIO.toString());
                    logObject.put("password", "****");
                    logObject.put("fetchedPassword", "****");
                    // Backslashes are removed from the logged text only; the request body is the
                    // unmodified jsonObjectUpdateIO.
                    String logStr = logObject.toString().replaceAll("\\\\", "");
                    io_str = logStr;
                    Log.e("IO_ERROR", logStr);
                    Log.d("Update IO Request", logStr);
                } catch (JSONException e) {
                    // A JSON error here is only printed, and the request is still sent with
                    // whatever fields were added before it.
                    e.printStackTrace();
                }

                MetaRequest metaRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, jsonObjectUpdateIO, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            IO_MSG = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                // Any message containing successfully, in any letter case, counts
                                // as a successful update.
                                if (IO_MSG.equals("Installation Order updated successfully.") || IO_MSG.toLowerCase().contains("successfully") || IO_MSG.toLowerCase().equals("installation order updated successfully.")) {
                                    // assignToGroup receives the order id saved when a row icon
                                    // was tapped. A non-empty cart is then posted line by line
                                    // starting at finalcount 0, and the last ERP reply shows the
                                    // combined message and resets the screen.
                                    assignToGroup(i_id);
                                    if (material_list.size() > 0) {
                                        passmaterialDetail(material_list.get(finalcount));
                                    } else {
                                        // Without cart lines the screen resets only when the user
                                        // taps Ok on the update message.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(IO_MSG);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The reset empties every picker, drops the loaded
                                                // order with its derived ids and counters, hides the
                                                // detail layouts and clears the shared cart, so the
                                                // next search starts from nothing.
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
                                                count_text.setText("0");
                                                materialSpinner.setAdapter(null);
                                                material_list.clear();

                                                selectCardview.setVisibility(View.GONE);
                                                fed_type = "";
                                                Material_selection_type = "";
                                                selectTyp_spn.setAdapter(null);
                                                emp_vndr_list = null;
                                                custUnit = "";
                                                vendor_emp_name = "";
                                                i_id = "";
                                            }
                                        });
                                        builder.show();
                                    }
                                    // addNotes runs now, before any reset dialog is confirmed, so
                                    // it still reads the typed text and rootObject.
                                    if (otherReason.getText().toString().trim().isEmpty()) {
                                    } else {
                                        addNotes();
                                    }
                                } else {
                                    // A success status with any other message is shown and resets
                                    // the screen the same way, without group assignment, cart
                                    // posting or note.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(IO_MSG);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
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
                                            count_text.setText("0");
                                            materialSpinner.setAdapter(null);
                                            material_list.clear();

                                            selectCardview.setVisibility(View.GONE);
                                            fed_type = "";
                                            Material_selection_type = "";
                                            selectTyp_spn.setAdapter(null);
                                            emp_vndr_list = null;
                                            custUnit = "";
                                            vendor_emp_name = "";
                                            i_id = "";
                                        }
                                    });
                                    builder.show();
                                }
                                // Both kinds of success reply are logged together with the masked
                                // request.
                                new Function.Insertlog().execute("NEW UPDATE_IO", io_str, response.toString());
                            } else {
                                // A non-success status keeps the form as it is, so the user can
                                // correct it and press Update again.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(IO_MSG);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", null);
                                builder.show();
                                new Function.Insertlog().execute("NEW UPDATE_IO ERROR", io_str, response.toString());
                            }
                            customProgressDialog.cancel();
                        } catch (JSONException e) {
                            customProgressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only shows a toast and logs the masked request with the
                        // error; the form stays filled.
                        customProgressDialog.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute("NEW UPDATE_IO ERROR RESPONSE", io_str, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }


                };
                //long timeout with a single retry
                metaRequest.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
                //add the request in RequestQueue
                AppController.getInstance().addToRequestQueue(metaRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, "Something went wrong.Please try again.");
        }
    }


    public void searchInventory() {
        try {
            if (Function.isOnline(context)) {
                // One dialog covers all COUNT requests, and each reply or error cancels it.
                final CustomProgressDialog cpd = new CustomProgressDialog(context, "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                // The counters restart so a new run does not add to replies from an earlier run.
                success_count = 0;
                finalCount = 0;
                if (md_count == 0) {

                    // One request per filled slot, from 1 to COUNT, each asking whether that
                    // number is Available under its sub type for this customer. The map is built
                    // fresh in every pass, so each request keeps its own values.
                    for (x = 1; x <= COUNT; x++) {

                        sub = sub_type_detail[x];
                        value = router_details[x];

                        final HashMap<String, String> getPlanParams = new HashMap<String, String>();

                        getPlanParams.put("inventoryNumber", value);
                        getPlanParams.put("inventoryStatus", "Available");
                        getPlanParams.put("inventorySubType", sub);
                        getPlanParams.put("customerAccountNumber", cust_acc_no);


                        Log.d("request", getPlanParams.toString());

                        MetaRequest searchInventoryRequest = new MetaRequest(Request.Method.POST,
                                Constant.searchInventory, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");

                                    if (response.getString("status").equals("success")) {
                                        try {
                                            // Replies can arrive in any order; each non-empty data
                                            // array adds one to success_count. Example: COUNT 2
                                            // with both replies non-empty gives success_count 2,
                                            // so slot 1 goes into plan detail 0 and slot 2 into
                                            // plan detail 1, finalCount becomes 1 and the add-on
                                            // dialog closes. One empty reply keeps finalCount 0
                                            // and the dialog open.
                                            if (response.optJSONArray("data").length() > 0) {

                                                success_count = success_count + 1;

                                                // once every inventory item is found, copy the numbers into the plan details
                                                if (success_count == COUNT) {
                                                    finalCount = 1;

                                                    // Plan details are matched to slots by position; the
                                                    // dialog rows were built from planDetailList in
                                                    // order and a run only starts with no blank row.
                                                    for (int i = 0; i < getPlanDetailList.length(); i++) {

                                                        JSONObject pdl = (JSONObject) getPlanDetailList.get(i);
                                                        pdl.put("inventoryNumber", router_details[i + 1]);

                                                    }
                                                    alertDialog1.dismiss();

                                                }

                                            } else {
                                                Function.showErrorToast(context, message);

                                            }
                                        } catch (Exception e) {
                                            // A data value that is not an array makes optJSONArray
                                            // return null; the exception from reading it lands
                                            // here and shows the server message.
                                            Function.showErrorToast(context, message);
                                        }

                                    } else {
                                        Function.showErrorToast(context, message);

                                    }
                                    cpd.cancel();
                                } catch (JSONException e) {
                                    cpd.cancel();
                                    Function.showErrorToast(context, e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                cpd.cancel();
                                Function.showErrorToast(context, error.getMessage());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Authorization", gc.getToken());
                                return headers;
                            }
                        };

                        searchInventoryRequest.setRetryPolicy(new DefaultRetryPolicy(
                                900000, 1, 1.0f));

                        AppController.getInstance().addToRequestQueue(searchInventoryRequest);
                    }


                }

            } else {
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getPOP() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context,
                        "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                final HashMap<String, String> getPlanParams = new HashMap<String, String>();

                // An empty parent id together with the geo group asks for the top level of the
                // passive inventory tree.
                getPlanParams.put("geoGroupId", geoGroup_id);
                getPlanParams.put("parentPassiveInvId", "");
                getPlanParams.put("piHieLevel", "");

                MetaRequest pop = new MetaRequest(Request.Method.POST,
                        Constant.getPassiveID, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            String status = response.getString("status");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            // A Select row with an empty id is always first, so picking it sets
                            // pop_id empty and loads no sub-POP.
                            Map<String, String> map = new HashMap<>();
                            map.put("id", "");
                            map.put("name", "Select");
                            list.add(map);

                            if (status.equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("name", jsonObject.getString("name"));
                                    list.add(map1);

                                    // The POP, sub-POP and DP layout becomes visible only when at
                                    // least one POP comes back.
                                    dpPopLayput.setVisibility(View.VISIBLE);

                                }

                                SimpleAdapter adapter = new SimpleAdapter(context, list,
                                        R.layout.cust_category, new String[]{
                                        "name", "id"},
                                        new int[]{R.id.category, R.id.category_code});

                                popSpn.setThreshold(1);
                                popSpn.setAdapter(adapter);


                            } else {
                                Function.showErrorToast(context, message);
                            }

                            cpd.cancel();
                        } catch (JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                pop.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(pop);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getSUBPOP() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context,
                        "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                final HashMap<String, String> getPlanParams = new HashMap<String, String>();


                // The children of the chosen POP form the sub-POP list; the geo group is not sent
                // at this level.
                getPlanParams.put("parentPassiveInvId", pop_id);
                getPlanParams.put("piHieLevel", "");

                MetaRequest subpop = new MetaRequest(Request.Method.POST,
                        Constant.getPassiveID, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            String status = response.getString("status");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            Map<String, String> map = new HashMap<>();
                            map.put("id", "");
                            map.put("name", "Select");
                            list.add(map);

                            if (status.equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("name", jsonObject.getString("name"));
                                    list.add(map1);

                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, list,
                                        R.layout.cust_category, new String[]{
                                        "name", "id"},
                                        new int[]{R.id.category, R.id.category_code});

                                subpopSpn.setThreshold(1);
                                subpopSpn.setAdapter(adapter);

                            } else {
                                Function.showErrorToast(context, message);
                            }

                            cpd.cancel();
                        } catch (JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                subpop.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(subpop);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getDP() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context,
                        "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                final HashMap<String, String> getPlanParams = new HashMap<String, String>();


                // The children of the chosen sub-POP form the DP list, again behind a Select row.
                getPlanParams.put("parentPassiveInvId", subpop_id);
                getPlanParams.put("piHieLevel", "");

                MetaRequest dp = new MetaRequest(Request.Method.POST,
                        Constant.getPassiveID, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            String status = response.getString("status");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            Map<String, String> map = new HashMap<>();
                            map.put("id", "");
                            map.put("name", "Select");
                            list.add(map);

                            if (status.equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("name", jsonObject.getString("name"));
                                    list.add(map1);

                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, list,
                                        R.layout.cust_category, new String[]{
                                        "name", "id"},
                                        new int[]{R.id.category, R.id.category_code});
                                dpSpn.setThreshold(1);
                                dpSpn.setAdapter(adapter);

                            } else {
                                Function.showErrorToast(context, message);
                            }

                            cpd.cancel();
                        } catch (JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                dp.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(dp);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void searchPassiveID() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context, "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                JSONObject view = new JSONObject();
                try {

                    // queryId 71 filters by the first three levels of the chosen path; the other
                    // levels and filters are sent blank.
                    view.put("queryId", "71");
                    view.put("countRequired", "true");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FILTER1", "");
                    jsonObject.put("FILTER2", "");
                    jsonObject.put("FILTER3", "");
                    jsonObject.put("LEAFID", "");
                    jsonObject.put("STATUS", "");
                    jsonObject.put("VISIBILITYFLAG", "");
                    jsonObject.put("PILEVEL1", pop_id);
                    jsonObject.put("PILEVEL2", subpop_id);
                    jsonObject.put("PILEVEL3", dp_id);
                    jsonObject.put("PILEVEL4", "");
                    jsonObject.put("PILEVEL5", "");
                    jsonObject.put("PILEVEL6", "");
                    jsonObject.put("PILEVEL7", "");
                    jsonObject.put("PILEVEL8", "");
                    jsonObject.put("PILEVEL9", "");
                    jsonObject.put("PILEVEL10", "");
                    jsonObject.put("PILEVEL11", "");
                    jsonObject.put("PILEVEL12", "");
                    jsonObject.put("PILEVEL13", "");
                    jsonObject.put("PILEVEL14", "");
                    jsonObject.put("PILEVEL15", "");
                    jsonObject.put("PILEVEL16", "");
                    jsonObject.put("PILEVEL17", "");
                    jsonObject.put("PILEVEL18", "");
                    jsonObject.put("PILEVEL19", "");
                    jsonObject.put("PILEVEL20", "");
                    jsonObject.put("OFFSETSTART", "1");
                    jsonObject.put("OFFSETEND", "30");
                    view.put("paremeterList", jsonObject);
                    Log.d("request", view.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                MetaRequest passive_Id = new MetaRequest(Request.Method.POST,
                        Constant.SearchPassiveID, view, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            if (response.getString("status").equals("success")) {

                                JSONObject data_obj = response.getJSONObject("data");
                                JSONArray array = data_obj.getJSONArray("result");

                                // Each returned row overwrites the leaf values, so the last row
                                // wins; an empty result leaves them as they were. The visible leaf
                                // code changes only when the row's USERLEAFCODE is non-empty.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    leaf_id = jsonObject.getString("LEAFID");
                                    leaf_code = jsonObject.getString("LEAFCODE");
                                    user_leaf_code = jsonObject.getString("USERLEAFCODE");
                                    if (!user_leaf_code.equals("")) {
                                        userleafcode.setText(user_leaf_code);
                                    }

                                }


                            } else {
                                Function.showErrorToast(context, message);
                            }
                            cpd.cancel();
                        } catch (final JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                passive_Id.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(passive_Id);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getTechnlgtype() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context,
                        "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                final HashMap<String, String> ProcalParams = new HashMap<>();

                // technologyType is sent as 0, and the reply's technologyType array fills the
                // spinner.
                ProcalParams.put("technologyType", "0");

                MetaRequest plan = new MetaRequest(Constant.SUBTYPE_URL,
                        new JSONObject(ProcalParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            if (response.getString("status").equals("success")) {
                                JSONObject data_obj = response.getJSONObject("data");

                                JSONArray jsonArray = data_obj.getJSONArray("technologyType");

                                // The loaded order's technology type is read for preselection, so
                                // rootObject must be set before this reply arrives.
                                JSONObject jsonObject1 = rootObject.getJSONObject("technologyType");

                                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                                int index = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    final JSONObject add = jsonArray.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("desc", add.getString("name"));
                                    map.put("code", add.getString("id"));
                                    map.put("alias", add.getString("alias"));

                                    // preselect the entry matching the stored technology type
                                    if (jsonObject1.getString("id").equals(add.getString("id")) || jsonObject1.getString("name").equals(add.getString("name"))) {
                                        // The last entry matching by id or name wins; with no
                                        // match the first entry stays selected.
                                        index = i;
                                    }

                                    data.add(map);

                                }
                                SimpleAdapter adapter = new SimpleAdapter(
                                        context,
                                        data,
                                        R.layout.cust_category,
                                        new String[]{"desc", "code", "alias"},
                                        new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW});
                                technologyTypeSpn.setAdapter(adapter);

                                // setSelection fires the spinner listener, which stores the type
                                // and starts GetErp_MaterialDtl.
                                technologyTypeSpn.setSelection(index);


                            } else {
                                Function.showErrorToast(context, message);

                            }

                        } catch (final JSONException e1) {
                            e1.printStackTrace();

                        }
                        // dismiss runs after a success, a server failure and a parse failure
                        // alike.
                        pd.dismiss();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        pd.dismiss();
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context);

                        alertDialogBuilder1.setMessage(error.toString());
                        alertDialogBuilder1.setCancelable(false);
                        alertDialogBuilder1.setPositiveButton("OK", null);
                        alertDialogBuilder1.show();

                    }

                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // The timeout is 15 minutes, while the retry count and backoff use Volley's
                // defaults.
                plan.setRetryPolicy(new DefaultRetryPolicy(900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(plan);
            } else {
                // if Internet is not connected show the msg
                Function.showErrorToast(context, "No Internet Connection.");
            }
            // catch if any run time error occurs
        } catch (final Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    
    public void getFeasibility() {
        try {

            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // The mode depends on the stored feasibility, where the text null means not set,
                // and on the work order status. Not set and In-Progress asks for the feasibility
                // and material lists; set and In-Progress asks by installation id; set and Closed
                // sends no parameters. Any other combination keeps the mode from the previous
                // call.
                if (feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "first";
                    params.put("materialInforamtion", "true");
                    params.put("feasibility", "true");
                } else if (!feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "second";
                    params.put("installationId", OrderID);
                } else if (!feasibility.equals("null") && workOrderStatus.equals("Closed")) {
                    str_one = "final";
                }
                MetaRequest jsObjRequest = new MetaRequest(Constant.feasibility_url,
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            // pos belongs to this listener object and is the row selected once the
                            // first-mode list is built.
                            int pos = 0;

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONObject data = response.getJSONObject("data");
                                        ArrayList<HashMap<String, String>> serviceLista = new ArrayList<>();
                                        if (str_one.equals("first")) {
                                            JSONArray usageHistoryArray = data.getJSONArray("feasibility");
                                            materialArray = data.getJSONArray("materialInforamtion");

                                            HashMap<String, String> maps = new HashMap<>();
                                            // An undecided order gets a leading Select row and an
                                            // enabled spinner. For a decided one, the row whose
                                            // statusReason equals the stored value, unless that
                                            // row is No, is selected and the spinner is locked.
                                            // Example: stored Yes-Feasible with Fiber in the list
                                            // Yes-Feasible with Fiber, No selects row 0.
                                            if (feasibility.equals("null")) {
                                                maps.put("desc", "Select");
                                                serviceLista.add(maps);
                                                pos = 0;
                                            }

                                            for (int i = 0; i < usageHistoryArray.length(); i++) {
                                                JSONObject jsonObject = usageHistoryArray.getJSONObject(i);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("desc", jsonObject.getString("statusReason"));

                                                if (feasibility.equals("null"))
                                                    feasibilitySpn.setEnabled(true);
                                                else {
                                                    if (!jsonObject.getString("statusReason").equals("No")) {

                                                        Log.d("inside", feasibility);
                                                        if (jsonObject.getString("statusReason").equals(feasibility)) {
                                                            feasibilitySpn.setEnabled(false);
                                                            pos = i;
                                                        }

                                                    }
                                                }

                                                serviceLista.add(map);
                                            }

                                            SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                    context, serviceLista, R.layout.cust_category, new String[]{"desc"},
                                                    new int[]{R.id.category});

                                            feasibilitySpn.setAdapter(simpleAdapter);
                                            feasibilitySpn.setSelection(pos);
                                        } else if (str_one.equals("second")) {

                                            // In the second mode each key of the data object
                                            // becomes one row and the spinner is locked; with no
                                            // keys the list is empty and the spinner keeps its
                                            // state.
                                            Iterator<?> keys = data.keys();

                                            while (keys.hasNext()) {
                                                String key = (String) keys.next();

                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("desc", key);

                                                serviceLista.add(map);
                                                feasibilitySpn.setEnabled(false);

                                            }
                                            SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                    context, serviceLista, R.layout.cust_category, new String[]{"desc"},
                                                    new int[]{R.id.category});

                                            feasibilitySpn.setAdapter(simpleAdapter);

                                        }
                                    } else
                                        Function.showErrorToast(context, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getStatusreason() {
        try {

            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // When the stored feasibility is already one of the two yes values, only the
                // installation id is sent; otherwise the three list flags are sent with it.
                if (feasibility.equals("Yes-Feasible with CAT-5") || feasibility.equals("Yes-Feasible with Fiber")) {
                    params.put("installationId", OrderID);

                } else {
                    params.put("Yes-Feasible with CAT-5", "true");
                    params.put("Yes-Feasible with Fiber", "true");
                    params.put("No", "true");
                    params.put("installationId", OrderID);
                }
                Log.d("id", OrderID);
                MetaRequest jsObjRequest = new MetaRequest(Constant.feasibility_url,
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    ArrayList<HashMap<String, String>> serviceLista = new ArrayList<>();
                                    if (status.equals("success")) {

                                        JSONObject data = response.getJSONObject("data");
                                        Iterator<?> keys = data.keys();

                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            try {
                                                // Only the list keyed by the chosen feasibility text
                                                // is used, after a Select row with an empty code.
                                                // Each row puts statusReason as the shown name,
                                                // status as the code, and statusId and
                                                // statusReasonId in the two hidden columns the
                                                // reason listener reads.
                                                if (feasibility_str.equals(key)) {

                                                    HashMap<String, String> maps = new HashMap<>();
                                                    maps.put("desc", "Select");
                                                    maps.put("code", "");
                                                    serviceLista.add(maps);

                                                    JSONArray usageHistoryArray = data.getJSONArray(key);
                                                    for (int i = 0; i < usageHistoryArray.length(); i++) {
                                                        JSONObject jsonObject = usageHistoryArray.getJSONObject(i);
                                                        HashMap<String, String> map = new HashMap<>();
                                                        map.put("desc", jsonObject.getString("statusReason"));
                                                        map.put("code", jsonObject.getString("status"));
                                                        map.put("s_id", jsonObject.getString("statusId"));
                                                        map.put("r_id", jsonObject.getString("statusReasonId"));

                                                        serviceLista.add(map);
                                                    }

                                                    SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                            context, serviceLista, R.layout.cust_category, new String[]{"desc", "code", "s_id", "r_id"},
                                                            new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW,R.id.plantype});

                                                    StatusreasonSpn.setAdapter(simpleAdapter);

                                                }
                                            } catch (JSONException e) {
                                                // A list that cannot be read shows a toast and the
                                                // loop goes on to the next key.
                                                Function.showErrorToast(context, e.getMessage());
                                            }
                                        }
                                    } else
                                        Function.showErrorToast(context, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.cancel();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void getMaterialInfo() {
        try {

            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("materialInforamtion", "true");

                MetaRequest jsObjRequest = new MetaRequest(Constant.feasibility_url,
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        ArrayList<HashMap<String, String>> serviceLista = new ArrayList<>();

                                        JSONObject data = response.getJSONObject("data");
                                        JSONArray usageHistoryArray = data.getJSONArray("materialInforamtion");
                                        int pos = 0;
                                        // customField7 holds the stored material name; the row
                                        // matching it after trimming is preselected, and with no
                                        // match row 0 is. A JSON null reads as the text null and
                                        // so matches nothing.
                                        String ser = rootObject.getString("customField7");
                                        for (int i = 0; i < usageHistoryArray.length(); i++) {
                                            JSONObject jsonObject = usageHistoryArray.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("desc", jsonObject.getString("statusReason"));
                                            if (jsonObject.getString("statusReason").trim().equals(ser.trim()))
                                                pos = i;
                                            serviceLista.add(map);
                                        }

                                        SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                context, serviceLista, R.layout.cust_category, new String[]{"desc"},
                                                new int[]{R.id.category});

                                        materialSpn.setAdapter(simpleAdapter);
                                        materialSpn.setSelection(pos);

                                    } else
                                        Function.showErrorToast(context, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.cancel();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    public void verifyUsername() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // The service instance number and the trimmed username are sent; a blank username
                // is checked as well.
                params.put("id", rootObject.get("serviceInstanceNumber").toString().trim());
                params.put("name", username.getText().toString().trim());
                MetaRequest jsObjRequest = new MetaRequest(Constant.verifyUsername, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // A data value of false means the name is taken: the OK button
                                    // clears the field and the update does not run. Any other data
                                    // value goes on to updateInstalltionOrder, whose own dialog
                                    // follows this one.
                                    if (response.get("data").equals(false)) {

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                        alertDialog.setMessage("That username is taken. Try another.");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                username.setText("");
                                            }
                                        });
                                        alertDialog.show();

                                    } else {
                                        updateInstalltionOrder();
                                    }

                                } catch (JSONException e) {
                                    // A reply without data is only printed; the dialog closes and
                                    // nothing else happens.
                                    e.printStackTrace();
                                }
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(error.toString());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                //Adding request to request queue
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                Function.showErrorToast(context, "No Internet Connection.");

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }


    public void passmaterialDetail(HashMap<String, String> passdata){
        try {
            if (Function.isOnline(context)) {
                // str5 is kept to 30 characters. Example: a 45-character name is cut to its first
                // 30 characters without trimming; a 20-character one is only trimmed. The length
                // test uses the trimmed text while the cut uses the untrimmed text.
                if(passdata.get("str5").trim().length()<30){
                    str5=passdata.get("str5").trim();

                }else{
                    str5=passdata.get("str5").substring(0,30);
                }
                try {
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The ERP endpoint gets a form-encoded POST whose parameters come from
                    // getParams below; its reply is parsed with Jsoup as markup.
                    StringRequest sr = new StringRequest(Request.Method.POST, Constant.ERP_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Document doc = Jsoup.parse(response);
                                    // Lines are posted one at a time: each reply advances
                                    // finalcount and either posts the next line or, after the
                                    // last, shows the update message with the reply's msg_descr
                                    // text. Example: three lines post index 0, then 1, then 2, and
                                    // the third reply makes finalcount 3 and ends the chain.
                                    finalcount++;
                                    if (finalcount == material_list.size()) {
                                        AlertDialog.Builder ab = new AlertDialog.Builder(context);
                                        ab.setCancelable(false);
                                        ab.setMessage(IO_MSG + "\n" + doc.select("msg_descr").text());
                                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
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
                                                materialArray = null;
                                                statusArray = null;
                                                statusReasonArray = null;
                                                dpPopLayput.setVisibility(View.GONE);
                                                MaterialLayout.setVisibility(View.GONE);
                                                getPlanDetailList=null;
                                                planDetailList=null;
                                                rootObject=null;
                                                ORDER=null;
                                                planListcount=0;
                                                md_count=0;
                                                COUNT=0;
                                                success_count=0;
                                                finalCount=0;
                                                STATUS_IDNEW = "";
                                                statusid = "";
                                                reasonname ="";
                                                STATUS_NAME = "";
                                                LIst_layout.setVisibility(View.GONE);
                                                mainLayout.setVisibility(View.GONE);
                                                otherlayout.setVisibility(View.GONE);
                                                mobileNoedt.setText("");
                                                dp_id="";
                                                subpop_id="";
                                                pop_id="";
                                                user_leaf_code="";
                                                leaf_code="";
                                                leaf_id="";


                                                cardMaterial.setVisibility(View.GONE);
                                                cartLayout.setVisibility(View.GONE);
                                                count_text.setText("0");
                                                materialSpinner.setAdapter(null);
                                                material_list.clear();
                                                quantity_cardview.setVisibility(View.GONE);
                                                quntity_edt_text.setText(null);
                                                count_text.setText("0");
                                                totoal_qua_text.setText("0");
                                                listview.setAdapter(null);
                                                selectCardview.setVisibility(View.GONE);
                                                fed_type = "";
                                                Material_selection_type = "";
                                                selectTyp_spn.setAdapter(null);
                                                emp_vndr_list=null;
                                                custUnit = "";
                                                vendor_emp_name = "";
                                                i_id = "";

                                            }
                                        });
                                        ab.show();
                                        // The final reply is logged with the password-free
                                        // parameters of the last line only.
                                        new Function.Insertlog().execute("NEW UPDATE_IO NEW MATERIAL DETAILS", request_material, response);
                                    } else {
                                        passmaterialDetail(material_list.get(finalcount));
                                    }
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error stops the chain; lines after the failed one are not posted,
                            // and OK resets the screen including the cart.
                            progressDialog.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(context);
                            ab.setCancelable(false);
                            ab.setMessage(IO_MSG + "\n" + error.getMessage());
                            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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
                                    getPlanDetailList=null;
                                    planDetailList=null;
                                    rootObject=null;
                                    ORDER=null;
                                    planListcount=0;
                                    md_count=0;
                                    COUNT=0;
                                    success_count=0;
                                    finalCount=0;
                                    STATUS_IDNEW = "";
                                    statusid = "";
                                    reasonname ="";
                                    STATUS_NAME = "";
                                    str5 = "";
                                    LIst_layout.setVisibility(View.GONE);
                                    mainLayout.setVisibility(View.GONE);
                                    otherlayout.setVisibility(View.GONE);
                                    mobileNoedt.setText("");
                                    dp_id="";
                                    subpop_id="";
                                    pop_id="";
                                    user_leaf_code="";
                                    leaf_code="";
                                    leaf_id="";
                                    cardMaterial.setVisibility(View.GONE);
                                    cartLayout.setVisibility(View.GONE);
                                    count_text.setText("0");
                                    materialSpinner.setAdapter(null);
                                    material_list.clear();
                                    quantity_cardview.setVisibility(View.GONE);
                                    quntity_edt_text.setText(null);
                                    count_text.setText("0");
                                    totoal_qua_text.setText("0");
                                    listview.setAdapter(null);
                                    selectCardview.setVisibility(View.GONE);
                                    fed_type = "";
                                    Material_selection_type = "";
                                    selectTyp_spn.setAdapter(null);
                                    emp_vndr_list=null;
                                    custUnit = "";
                                    vendor_emp_name = "";
                                    i_id = "";

                                }
                            });
                            ab.show();
                            new Function.Insertlog().execute("NEW UPDATE_IO ERROR NEW MATERIAL DETAILS", request_material, error.getMessage());
                        }
                    }) {
                        @Override

                        protected Map<String, String> getParams() {
                            Map<String, String> header = new HashMap<String, String>();
                                // Values sit inside CDATA sections. Detail1 carries the dates, the
                                // line's SER_REQ and SITE_CODE, the employee code and the
                                // username; Detail2 carries item, quantity, lot and location plus
                                // five free-text fields, with the material type as udf_str3 and
                                // the shortened str5.
                                header.put("DATA_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" +
                                    "   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <feedbk_dt><![CDATA[" + currentDate + "]]></feedbk_dt> <execut_dt><![CDATA[" + currentDate + "]]></execut_dt>" +
                                    "      <req_id><![CDATA[" + passdata.get("SER_REQ") + "]]></req_id>" +
                                    "      <emp_code><![CDATA[" + gc.getEmp_code() + "]]></emp_code>" +
                                    "      <remarks><![CDATA[USER ID - " + username.getText().toString().trim() + "]]></remarks>" +
                                    "      <cust_code><![CDATA[DUMMY1]]></cust_code>" +
                                    "      <site_code><![CDATA[" + passdata.get("SITE_CODE") + "]]></site_code>" +
                                    "      <fbk_type><![CDATA[CAPEX]]></fbk_type>" +
                                    "</Detail1>" +
                                    "   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <line_no><![CDATA[1]]></line_no>" +
                                    "      <item_code><![CDATA[" + passdata.get("ITEM_CODE") + "]]></item_code>" +
                                    "      <quantity><![CDATA[" + passdata.get("QUANTITY") + "]]></quantity>" +
                                    "      <lot_no><![CDATA[" + passdata.get("LOT_NO") + "]]></lot_no>" +
                                    "      <loc_code><![CDATA[" + gc.getEmp_code() + "]]></loc_code>" +
                                    "      <lot_sl><![CDATA[" + passdata.get("LOT_SL") + "]]></lot_sl>" +
                                    "      <fbk_type><![CDATA[CAPEX]]></fbk_type>" +
                                    "      <remarks><![CDATA[USER ID - " + username.getText().toString().trim() + "]]></remarks>" +
                                    "      <udf_str1><![CDATA[" + passdata.get("str1") + "]]></udf_str1>" +
                                    "      <udf_str2><![CDATA[" + passdata.get("str2") + "]]></udf_str2>" +
                                    "      <udf_str3><![CDATA[" + Material_selection_type + "]]></udf_str3>" +
                                    "      <udf_str4><![CDATA[" + passdata.get("str4") + "]]></udf_str4>" +
                                    "      <udf_str5><![CDATA[" + str5 + "]]></udf_str5>" +
                                    "   </Detail2>" +
                                    "</root>");
                            // The ERP credentials come from Constant and travel as form parameters
                            // beside the XML.
                            header.put("USERNAME", Constant.ERP_USERNAME);
                            header.put("PASSWORD", Constant.ERP_PASSWORD);
                            // Copy without the password for logging
                            Map<String, String> logged = new HashMap<String, String>(header);
                            logged.remove("PASSWORD");
                            Log.d("material_request", logged.toString());
                            // request_material is overwritten for every line, so it always holds
                            // the parameters of the line just built.
                            request_material = logged.toString();
                            Log.e("sgndsj", request_material);

                            return header;
                        }

                        @Override
                        public String getBodyContentType() {
                            // The form content type makes Volley encode the getParams map as the
                            // request body.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    // A timeout value of 0 is passed to the retry policy, together with one retry.
                    int socketTimeout = 0;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    sr.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(sr);

                } catch (Exception e) {
                    Function.showErrorToast(context, e.getMessage());
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }
    public void addNotes() {
        try {
            if (Function.isOnline(context)) {
                // The note is posted only when other-reason text exists, and it is tied to the
                // installationOrderId of the loaded order.
                if(!otherReason.getText().toString().trim().equals("")) {
                    HashMap<String, String> pass = new HashMap<String, String>();
                    pass.put("notes", otherReason.getText().toString().trim());
                    pass.put("orderId", rootObject.getString("installationOrderId"));
                    pass.put("visibilityFlag", "0");

                    MetaRequest jsObjRequest = new MetaRequest(Constant.ADD_NOTES, new JSONObject(pass), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The result of the success check is not used: a reply changes
                                // nothing on screen, and only a network error shows an alert.
                                response.getString("status").equals("success");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AlertDialog.Builder ab = new AlertDialog.Builder(context);
                            ab.setMessage(error.toString());
                            ab.setCancelable(false);

                            ab.setPositiveButton("OK", null);
                            ab.show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", gc.getToken());
                            return headers;
                        }

                    };
                    int walk = 900000;
                    RetryPolicy policy = new DefaultRetryPolicy(walk, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    jsObjRequest.setRetryPolicy(policy);
                    AppController.getInstance().addToRequestQueue(jsObjRequest);
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void assignTome(final String ActivatUrl){
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pDialog =  new CustomProgressDialog(context, "Loading...");
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                // The order id of the tapped row is sent as orderId.
                params.put("orderId", ActivatUrl);
                MetaRequest jsObjRequest = new MetaRequest(Constant.ASSIGNTOME, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {

                            // On success a toast shows and the search runs again with the current
                            // search fields, refreshing the list.
                            if(result.getString("status").equals("success")){
                                String childArray = result.getString("data");
                                if (childArray != null) {
                                    Function.showErrorToast(context, "Successfully assigned.");
                                    Search();
                                }
                            }else {
                                Function.showErrorToast(context, result.getString("message"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        pDialog.cancel();
                    }

                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.cancel();
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                                context);
                        builder1.setMessage(error.toString());
                        builder1.setCancelable(false);
                        builder1.setPositiveButton("OK", null);
                        builder1.show();
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization",gc.getToken());
                        return headers;
                    }

                };
                int socketTimeout = 900000;//15 minutes
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequest);

            } else {
                Function.showErrorToast(this.context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.ErrorToast(this.context);
        }
    }

    public void assignToGroup(final String ActivatUrl){
        try {
            // The request is skipped only when the reason id is 61 and the name is ready for
            // activation at once. Example: id 61 with name Ready for Activation sends nothing; id
            // 61 with any other name sends the request.
            if (Function.isOnline(context)) {
                // Orders ready for activation are not assigned to the group
                if (!newreasnId.equals("61") || !reasonname.toLowerCase().equals("ready for activation")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", ActivatUrl);
                // Both listeners are empty, so the result of the group assignment is neither shown
                // nor logged.
                MetaRequest jsObjRequest = new MetaRequest(Constant.ASSIGNTOGROUP, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                    }

                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                };
                int socketTimeout = 900000;//15 minutes
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }

            } else {
                Function.showErrorToast(this.context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.ErrorToast(this.context);
        }
    }

    /**
     * Rows of the search result list. Each map holds no, name, accno, status, assignTo, orderId
     * and date as built by Search, and the two row icons start the update and assign flows.
     */
    private class InstallationOrderAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;

        InstallationOrderAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder;
            // A recycled row reuses its Holder from the view tag instead of looking up the views
            // again.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.inst_order_details_new,
                        null);

                holder = new Holder();

                holder.custName_order = (TextView) convertView
                        .findViewById(R.id.custName_order);


                holder.orderID = (TextView) convertView
                        .findViewById(R.id.orderID);


                holder.inst_accntNo = (TextView) convertView
                        .findViewById(R.id.inst_accntNo);

                holder.inst_date = (TextView) convertView
                        .findViewById(R.id.inst_date);

                holder.inst_ordrstatus = (TextView) convertView
                        .findViewById(R.id.inst_ordrstatus);

                holder.imageUpdate= (ImageView) convertView
                        .findViewById(R.id.imageUpdate);

                holder.imageAssign= (ImageView) convertView
                        .findViewById(R.id.imageAssign);




                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.custName_order.setText(getItem(position).get("name"));


            holder.inst_date.setText(getItem(position).get("date"));
            holder.orderID.setText(getItem(position).get("no"));
            holder.inst_ordrstatus.setText(getItem(position).get("status"));
            holder.inst_accntNo.setText(getItem(position).get("accno"));


            // An order assigned to someone, where assignTo is neither absent nor the text null,
            // shows the update icon; an unassigned one shows the assign icon.
            if (getItem(position).get("assignTo")!=null && !getItem(position).get("assignTo").equals("null") ) {
                holder.imageAssign.setVisibility(View.GONE);
                holder.imageUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.imageAssign.setVisibility(View.VISIBLE);
                holder.imageUpdate.setVisibility(View.GONE);
            }
            // Listeners are set on every bind so a recycled row acts on its current position.
            // Update stores the installation id and the order id, then getSearchIO checks the id
            // before any details load.
            holder.imageUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderID  = getItem(position).get("no");
                    i_id  = getItem(position).get("orderId");
                    if (!OrderID.isEmpty())
                        new getSearchIO().execute();



                }
            });

            // Assign stores the order id for a later group assignment and sends it to assignTome.
            holder.imageAssign.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    i_id  = getItem(position).get("orderId");
                    assignTome(getItem(position).get("orderId"));
                }
            });

            return convertView;
        }

        class Holder {
            TextView custName_order, orderID,inst_accntNo,inst_ordrstatus,inst_date;
            ImageView imageUpdate,imageAssign;

        }
    }

    /**
     * Loads the material types for the current customer type over SOAP into selectTyp_spn. The
     * dialog opens before the background call and closes before the reply is read.
     */
    public class GetErp_MaterialDtl extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog pDialogue;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogue = new CustomProgressDialog(context, "Loading...");
            pDialogue.setCancelable(false);
            pDialogue.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {


            // Constant.ioStr is sent as the screen code with the customer type.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            request.addProperty("SCREENCODE", Constant.ioStr);
            request.addProperty("CustType", customerType);

            SoapObject soapRes = null;
            try {
                soapRes = Function.loadServiceObject(request, "Get_ERP_MaterialDTL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapRes;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            pDialogue.dismiss();
            try {

                if (Function.isOnline(context)) {
                    // The list sits at property 1 and then property 0 of the reply. A failed call
                    // leaves the reply null, and reading it lands in the catch with the generic
                    // message.
                    SoapObject json = (SoapObject) response.getProperty(1);
                    if (json.getPropertyCount() != 0) {
                        SoapObject json_array = (SoapObject) json.getProperty(0);
                        int json_arrayCount = json_array.getPropertyCount();

                        List<Map<String, String>> list = new ArrayList<>();
                        // The first row is the Select Type placeholder with an empty material
                        // type, which the selection listener treats as a reset.
                        Map<String, String> map_item = new HashMap<>();
                        map_item.put("TYPE_NAME","Select Type");
                        map_item.put("MATERIAL_TYPE","");
                        list.add(map_item);
                        for (int index = 0; index < json_arrayCount; index++) {

                            SoapObject json_data1 = (SoapObject) json_array.getProperty(index);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("TYPE_NAME", json_data1.getProperty("TYPE_NAME").toString().trim());
                                map.put("MATERIAL_TYPE", json_data1.getProperty("MATERIAL_TYPE").toString().trim());
                                list.add(map);


                        }
                        SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, list,
                                R.layout.material_items, new String[]{"TYPE_NAME"},
                                new int[]{R.id.materialName});
                        selectTyp_spn.setAdapter(adapter);
                        selectCardview.setVisibility(View.VISIBLE);
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        dialog.setMessage("No Material Found.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("OK", null);
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                    dialog.setMessage("No internet connection.");
                    dialog.setPositiveButton("OK", null);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } catch (Exception e) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                dialog.setMessage("Something went wrong.Please try again.");
                dialog.setPositiveButton("OK", null);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }
    /**
     * Loads the ERP items of the logged-in employee over SOAP into materialSpinner, behind a
     * Select Material placeholder row. It keeps its own Globalclass reference, taken in the
     * constructor on the calling thread.
     */
    public class get_erp_material extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog pDialogue;
        Globalclass gc;

        public get_erp_material(){
            gc=(Globalclass)getApplicationContext();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogue = new CustomProgressDialog(context, "Loading...");
            pDialogue.setCancelable(false);
            pDialogue.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {


            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            request.addProperty("EmpCode", gc.getEmp_code());


            SoapObject soapRes = null;
            try {
                soapRes = Function.loadServiceObject(request, "Get_ERP_Items");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapRes;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            pDialogue.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject json = (SoapObject) response.getProperty(1);
                    if (json.getPropertyCount() != 0) {
                        SoapObject json_array = (SoapObject) json.getProperty(0);
                        int json_arrayCount = json_array.getPropertyCount();

                        List<Map<String, String>> list = new ArrayList<>();
                        Map<String, String> map_item = new HashMap<>();
                        // The placeholder row has no ITEM_CODE or INV_SRNO_REQD; the spinner
                        // listener never reads them for row 0.
                        map_item.put("SITE_NAME","Select Material");
                        map_item.put("LOT_SL","");
                            list.add(map_item);
                        for (int index = 0; index < json_arrayCount; index++) {

                            SoapObject json_data1 = (SoapObject) json_array.getProperty(index);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("SITE_NAME", json_data1.getProperty("SITE_NAME").toString().trim());
                            map.put("ITEM_CODE", json_data1.getProperty("ITEM_CODE").toString().trim());
                            map.put("INV_SRNO_REQD", json_data1.getProperty("INV_SRNO_REQD").toString().trim());
                            list.add(map);


                        }
                        SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, list,
                                R.layout.material_items, new String[]{"SITE_NAME"},
                                new int[]{R.id.materialName});
                        materialSpinner.setAdapter(adapter);
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        dialog.setMessage("No Material Found.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("OK", null);
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                    dialog.setMessage("No internet connection.");
                    dialog.setPositiveButton("OK", null);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } catch (Exception e) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                dialog.setMessage("Something went wrong.Please try again.");
                dialog.setPositiveButton("OK", null);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Adapter over the shared cart material_list, used by both the cart dialog and the update
     * confirmation. It reads the list live, so removals show at once.
     */
    public class MaterialDetails extends  BaseAdapter
    {
        class CardViewHolder
        {
            TextView name, sl_no,QTY_TEXT;
            Button  btn;
        }
        @Override
        public int getCount() {
            return material_list.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return material_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing in this class reads the ids.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CardViewHolder cardViewHolder;
            if (view==null)
            {
                view= LayoutInflater.from(context).inflate(R.layout.cart_details,viewGroup,false);
                cardViewHolder=new CardViewHolder();
                cardViewHolder.name=(TextView)view.findViewById(R.id.cartmaterialName);
                cardViewHolder.sl_no = (TextView)view.findViewById(R.id.cartmaterial_Lot_SL);
                cardViewHolder.QTY_TEXT = (TextView)view.findViewById(R.id.qtyTEXT);
                cardViewHolder.btn=(Button) view.findViewById(R.id.cartremoveBtn);
                view.setTag(cardViewHolder);
            }
            else
            {
                cardViewHolder=(CardViewHolder)view.getTag();
            }
           cardViewHolder.name.setText(getItem(position).get("SITE_NAME"));
            cardViewHolder.sl_no.setText(getItem(position).get("LOT_SL"));
            cardViewHolder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));
            // The remove button deletes by the position bound when the row was drawn, updates the
            // cart count and redraws; when the cart empties, the dialog stored in materialDailog
            // is dismissed. Example: removing the only line of a one-line cart closes the dialog.
            cardViewHolder.btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();

                    if (material_list.size()==0)
                    {
                        materialDailog.dismiss();
                    }
                }
            });

            return view;
        }
    }

    // Checks whether the current order belongs to the GIGA HD installation order list.
    public class getSearchIO extends AsyncTask<String,Void,SoapObject>
    {
        /**
         * This task uses the platform ProgressDialog, unlike the other tasks, which use
         * CustomProgressDialog.
         */
        private ProgressDialog pd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd=ProgressDialog.show(context, "", "Loading...");
        }


        @Override
        protected SoapObject doInBackground(String... strings)
        {
            // GetIONumber takes no properties and returns the whole order list to compare against.
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"GetIONumber");


            SoapObject envelop=null;
            try
            {
                envelop= Function.loadServiceObject(request,"GetIONumber");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return envelop;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            if(pd.isShowing())
            {
                pd.dismiss();
            }

            try
            {
                if (Function.isOnline(context))
                {
                    SoapObject container=(SoapObject) result.getProperty(1);

                    if (container.getPropertyCount()!=0)
                    {
                        SoapObject child_container=(SoapObject) container.getProperty(0);

                        int iocount = child_container.getPropertyCount();
                        SoapObject get_io;

                        // flag becomes 1 when any BB_IO equals OrderID. A listed order gets a
                        // notice and its details are not loaded; an unlisted one goes on to
                        // customerDetails. An empty list shows No IO Found and loads nothing.
                        int flag = 0;
                        for (int i=0; i<iocount;i++)
                        {
                            get_io=(SoapObject) child_container.getProperty(i);
                            if(OrderID.equals(get_io.getProperty("BB_IO").toString())){
                                flag = 1;
                            }
                        }

                        if(flag==1){
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("This Installtion Order For GTPL GIGA HD.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK",null);
                            alert.show();
                        }else{
                            customerDetails();
                        }

                    }
                    else
                    {
                        Function.showErrorToast(context, "No IO Found.");
                    }
                }

                else
                {
                    Function.showErrorToast(context,"No Internet Connection.");
                }
            }
            catch (Exception e)
            {
                Function.showErrorToast(context,"Something went wrong.Please try again later.");
            }
        }
    }


    /**
     * Fetches employees and vendors of the customer's unit over SOAP into emp_vndr_list, each as
     * EMP_NAME - TYPE. The add-material dialog offers these strings as str5 suggestions and
     * accepts only an exact match.
     */
    public class GetEmpDtl extends AsyncTask<String,Void,SoapObject>
    {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
             customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }


        @Override
        protected SoapObject doInBackground(String... strings)
        {
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"Getemployeedetail");
            request.addProperty("UNITNAME",custUnit);


            SoapObject envelop=null;
            try
            {

                envelop= Function.loadServiceObject(request,"Getemployeedetail");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return envelop;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);

            try
            {
                if (Function.isOnline(context))
                {
                    SoapObject container=(SoapObject) result.getProperty(1);

                    if (container.getPropertyCount()>0)
                    {
                        SoapObject child_container=(SoapObject) container.getProperty(0);
                        int iocount = child_container.getPropertyCount();
                        SoapObject get_io;

                        emp_vndr_list= new ArrayList<>();
                        for (int i=0; i<iocount;i++)
                        {
                            get_io=(SoapObject) child_container.getProperty(i);

                            // Both parts are trimmed and joined with space, hyphen, space.
                            // Example: EMP_NAME X and TYPE Y give X - Y.
                            emp_vndr_list.add(get_io.getProperty("EMP_NAME").toString().trim()+" - "+get_io.getProperty("TYPE").toString().trim());

                        }

                    }

                    else
                    {
                        Function.showErrorToast(context, "No employee or vendor found.");
                        // No rows set the list to null, which disables the employee or vendor
                        // field in the add-material dialog.
                        emp_vndr_list = null;
                    }
                }

                else
                {
                    Function.showErrorToast(context,"No Internet Connection.");
                }

                customProgressDialog.dismiss();

            }
            catch (Exception e)
            {
                customProgressDialog.dismiss();
                Function.showErrorToast(context,"Something went wrong.Please try after some time.");
            }
        }
    }

    /**
     * Loads the employee's serialised and non-serialised stock for one item code over SOAP and
     * lists the matching set in material_listview. Both calls run one after another in the
     * background, and their replies are kept in fields because doInBackground returns null.
     */
    public class GetMaterial extends AsyncTask<String,Void,SoapObject>
    {
        CustomProgressDialog customProgressDialog;
        SoapObject serialize,non_serialize;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected SoapObject doInBackground(String... strings)
        {
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"GetSerializeMaterial_NEW");
            request.addProperty("EmpCode",gc.getEmp_code());
            request.addProperty("ItemCode",strings[0]);

            try
            {
                serialize= Function.loadServiceObject(request,"GetSerializeMaterial_NEW");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            SoapObject non_ser_request=new SoapObject(Constant.NAMESPACE_LOG,"GetNonSerializeMaterial_NEW");
            non_ser_request.addProperty("EmpCode",gc.getEmp_code());
            non_ser_request.addProperty("ItemCode",strings[0]);

            try
            {
                non_serialize= Function.loadServiceObject(non_ser_request,"GetNonSerializeMaterial_NEW");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            customProgressDialog.dismiss();
            try
            {
                if (Function.isOnline(context))
                {
                    // The flag stored by the materialSpinner listener decides which reply is
                    // shown; the other reply is ignored.
                    if (INV_SRNO_REQD.equals("Y"))
                    {
                        SoapObject container=(SoapObject) serialize.getProperty(1);
                        if (container.getPropertyCount()>0)
                        {
                            // This local list shares its name with the static cart and hides it
                            // inside this block; it only feeds the list view, and the cart is
                            // unchanged.
                            ArrayList<HashMap<String,String>> material_list=new ArrayList<>();
                            SoapObject child_container=(SoapObject) container.getProperty(0);
                            for (int i=0; i<child_container.getPropertyCount();i+=1)
                            {
                                SoapObject get_io=(SoapObject) child_container.getProperty(i);
                                HashMap<String,String> map=new HashMap<>();

                                map.put("SITE_NAME",get_io.getProperty("SITE_NAME").toString());
                                map.put("LOT_NO",get_io.getProperty("LOT_NO").toString());
                                map.put("LOT_SL",get_io.getProperty("LOT_SL").toString());
                                map.put("SER_REQ",get_io.getProperty("SER_REQ").toString());
                                map.put("QUANTITY",get_io.getProperty("QUANTITY").toString());
                                map.put("ITEM_CODE",get_io.getProperty("ITEM_CODE").toString());
                                map.put("SITE_CODE",get_io.getProperty("SITE_CODE").toString());

                                material_list.add(map);

                            }

                            NewMaterialDetails adapter = new NewMaterialDetails(material_list);
                            material_listview.setAdapter(adapter);

                        }

                        else
                        {
                            AlertDialog.Builder alert =new AlertDialog.Builder(context);
                            alert.setMessage("No serialize material found.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK",null);
                            alert.show();
                        }

                    }
                    else
                    {
                        SoapObject container=(SoapObject) non_serialize.getProperty(1);
                        if (container.getPropertyCount()>0)
                        {
                            ArrayList<HashMap<String,String>> material_list=new ArrayList<>();
                            SoapObject child_container=(SoapObject) container.getProperty(0);
                            for (int i=0; i<child_container.getPropertyCount();i+=1)
                            {
                                SoapObject get_io=(SoapObject) child_container.getProperty(i);
                                HashMap<String,String> map=new HashMap<>();

                                map.put("SITE_NAME",get_io.getProperty("SITE_NAME").toString());
                                map.put("LOT_NO",get_io.getProperty("LOT_NO").toString());
                                map.put("LOT_SL",get_io.getProperty("LOT_SL").toString());
                                map.put("SER_REQ",get_io.getProperty("SER_REQ").toString());
                                map.put("QUANTITY",get_io.getProperty("QUANTITY").toString());
                                map.put("ITEM_CODE",get_io.getProperty("ITEM_CODE").toString());
                                map.put("SITE_CODE",get_io.getProperty("SITE_CODE").toString());

                                material_list.add(map);

                            }

                            NewMaterialDetails adapter = new NewMaterialDetails(material_list);
                            material_listview.setAdapter(adapter);

                        }

                        else
                        {
                            AlertDialog.Builder alert =new AlertDialog.Builder(context);
                            alert.setMessage("No non-serialize material found.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK",null);
                            alert.show();
                        }
                    }
                }

                else
                {
                    AlertDialog.Builder alert =new AlertDialog.Builder(context);
                    alert.setMessage("No internet connection.");
                    alert.setPositiveButton("OK",null);
                    alert.setCancelable(false);
                    alert.show();
                }
            }
            catch (Exception e)
            {
                AlertDialog.Builder alert =new AlertDialog.Builder(context);
                alert.setMessage("Something went wrong.Please try again.");
                alert.setPositiveButton("OK",null);
                alert.setCancelable(false);
                alert.show();


            }
        }
    }

    /**
     * Adapter for the stock rows of GetMaterial. Checking a row's box opens a dialog where the
     * user enters quantity and free-text fields, and a valid entry is added to the shared cart
     * material_list.
     */
    private class NewMaterialDetails extends BaseAdapter
    {

        LayoutInflater inflater;
        ArrayList<HashMap<String,String>> data;
        NewMaterialDetails(ArrayList<HashMap<String,String>> data)
        {
            this.data=data;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HashMap<String,String> getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            Holder holder;



            if (view==null)
            {
                view=inflater.inflate(R.layout.material_items_new,null);
                holder=new Holder();
                holder.name=(CheckBox) view.findViewById(R.id.m_Name);
                holder.lot_no=(TextView) view.findViewById(R.id.m_lot_no);
                holder.sl_no=(TextView) view.findViewById(R.id.m_lot_sr);
                holder.ser_req=(TextView)view.findViewById(R.id.m_ser_req);
                holder.addLayout=(LinearLayout) view.findViewById(R.id.addLayout);
                holder.a_qua=(TextView)view.findViewById(R.id.a_qua);

                view.setTag(holder);

            }
            else
            {
                holder=(Holder)view.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.lot_no.setText(getItem(position).get("LOT_NO"));
            holder.ser_req.setText(getItem(position).get("SER_REQ"));
            holder.a_qua.setText(getItem(position).get("QUANTITY"));


            // The check listener is set on every bind. Only checking opens the dialog; unchecking
            // does nothing, and closing the dialog leaves the box checked.
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    if (b)
                    {
                        View show_material = LayoutInflater.from(context).inflate(R.layout.add_material_lay,
                                (ViewGroup) findViewById(android.R.id.content), false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(show_material);

                         final EditText qua_edt = (EditText) show_material.findViewById(R.id.qua_edt);

                         // These locals share names with the fields cust_acc_no and str5, so the
                         // field is reached as InstallationOrderActivity.this.cust_acc_no.
                         final EditText cust_acc_no = (EditText) show_material.findViewById(R.id.str1);
                         final EditText cust_addr = (EditText) show_material.findViewById(R.id.str2);
                         final EditText otn_no = (EditText) show_material.findViewById(R.id.str3);
                         final EditText meter_from = (EditText) show_material.findViewById(R.id.str_from);
                         final EditText meter_to = (EditText) show_material.findViewById(R.id.str_to);
                         final AutoCompleteTextView str5 = (AutoCompleteTextView)show_material.findViewById(R.id.str5);
                         final Button add_material = (Button) show_material.findViewById(R.id.btn);

                        cust_acc_no.setText(InstallationOrderActivity.this.cust_acc_no);
                        cust_addr.setText(address.getText().toString());

                        str5.setThreshold(1);
                        // Suggestions come from emp_vndr_list; when it is null the field is
                        // disabled, so only an empty value can pass the name check.
                        ArrayAdapter autocomplete = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emp_vndr_list);
                        str5.setAdapter(autocomplete);
                        str5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                vendor_emp_name = (String) adapterView.getItemAtPosition(i);
                                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                in.hideSoftInputFromWindow(str5.getApplicationWindowToken(), 0);

                            }
                        });

                        if (emp_vndr_list==null)
                        {
                            str5.setEnabled(false);
                        }

                        else
                        {
                            str5.setEnabled(true);
                        }

                         final AlertDialog add_material_dailog = builder.create();

                        add_material.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {


                                // The new cart line copies the stock row's keys and adds str1 to
                                // str5; str4 joins the meter readings with a hyphen. Example: from
                                // 100 to 120 gives 100-120, and both blank gives a lone hyphen.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("QUANTITY", qua_edt.getText().toString().trim());
                                map.put("SITE_NAME", getItem(position).get("SITE_NAME"));
                                map.put("LOT_SL", getItem(position).get("LOT_SL"));
                                map.put("LOT_NO", getItem(position).get("LOT_NO"));
                                map.put("SER_REQ", getItem(position).get("SER_REQ"));
                                map.put("ITEM_CODE", getItem(position).get("ITEM_CODE"));
                                map.put("SITE_CODE", getItem(position).get("SITE_CODE"));
                                map.put("str1", cust_acc_no.getText().toString().trim());
                                map.put("str2", cust_addr.getText().toString().trim());
                                map.put("str3",otn_no.getText().toString().trim());
                                map.put("str4", meter_from.getText().toString().trim()+"-"+ meter_to.getText().toString().trim());
                                map.put("str5",str5.getText().toString().trim());



                                // Checks run in order: quantity present and not 0, not above the
                                // row's available quantity, line not already in the cart as judged
                                // by Function.lotInCart, account number and address present, then
                                // readings and name. Example: available 5 accepts 5 and refuses 6.
                                if (!qua_edt.getText().toString().trim().isEmpty() && !qua_edt.getText().toString().trim().equals("0"))
                                {
                                    if (Integer.parseInt(qua_edt.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY")))
                                    {
                                        Function.showErrorToast(context,"Your used quantity should be less than total quantity.");
                                    }
                                    else
                                    {
                                        if (Function.lotInCart(material_list, map)) {
                                            Function.showErrorToast(context,"This Material Already In Cart.");
                                        }
                                        else
                                        {


                                            if (cust_acc_no.getText().toString().trim().isEmpty() )
                                            {
                                                Function.showErrorToast(context,"Please enter customer account number.");

                                            }
                                            else if (cust_addr.getText().toString().trim().isEmpty())
                                            {
                                                Function.showErrorToast(context,"Please enter customer address.");
                                            }
                                            else if (meter_from.getText().toString().trim().isEmpty() || meter_to.getText().toString().trim().isEmpty())
                                            {
                                                // Readings are compared only when both are filled. A
                                                // blank name is accepted; a typed one must equal one
                                                // of the EMP_NAME - TYPE strings exactly.
                                                if (str5.getText().toString().trim().isEmpty())
                                                {
                                                    // Adding updates the cart count shown on the cart
                                                    // icon and closes this dialog.
                                                    material_list.add(map);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    add_material_dailog.dismiss();
                                                }
                                                else
                                                {
                                                    if (emp_vndr_list.contains(str5.getText().toString().trim()))
                                                    {
                                                        material_list.add(map);
                                                        count_text.setText(String.valueOf(material_list.size()));
                                                        add_material_dailog.dismiss();
                                                    }
                                                    else
                                                    {
                                                        Function.showErrorToast(context,"Invalid employye or vendor name");

                                                    }
                                                }


                                            }
                                            else if (Integer.parseInt(meter_from.getText().toString().trim()) > Integer.parseInt(meter_to.getText().toString().trim()))
                                            {
                                                // Both readings filled with from above to is
                                                // refused. Example: from 120 to 100 gives Invalid
                                                // reading, while 100 to 120 goes on to the name
                                                // check.
                                                Function.showErrorToast(context,"Invalid reading.");
                                            }
                                            else
                                            {

                                                if (str5.getText().toString().trim().isEmpty())
                                                {
                                                    material_list.add(map);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    add_material_dailog.dismiss();
                                                }
                                                else
                                                {
                                                    if (emp_vndr_list.contains(str5.getText().toString().trim()))
                                                    {
                                                        material_list.add(map);
                                                        count_text.setText(String.valueOf(material_list.size()));
                                                        add_material_dailog.dismiss();

                                                    }
                                                    else
                                                    {
                                                        Function.showErrorToast(context,"Invalid employye or vendor name");

                                                    }

                                                }

                                            }

                                        }
                                    }
                                }
                                else
                                    {
                                        Function.showErrorToast(context,"Enter Valid Quantity.");
                                    }

                            }
                        });

                        add_material_dailog.show();

                    }
                }
            });

            return view;
        }

        class Holder
        {
            CheckBox name;
            TextView lot_no,sl_no,ser_req;
            LinearLayout addLayout;
            TextView a_qua;
        }
    }
}
