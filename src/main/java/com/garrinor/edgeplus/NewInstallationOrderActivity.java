/*
 * Runs the whole installation-order workflow on one screen, from search to update. A search by
 * order id or mobile number lists open orders. A row's update action first runs the Get_IO_ALLOWED
 * and GetIONumber SOAP checks, and then customerDetails loads the order JSON into rootObject and
 * ORDER and starts the partner, feasibility, technology type, customer unit and personal data
 * calls. The spinner listeners chain further calls: the feasibility choice picks the reason list,
 * the reason choice picks the status list and may open the POP, sub-POP, DP and leaf chain, and
 * the material type and material choices fill the static cart. Update validates the form, verifies
 * the username and posts the rebuilt order through updateInstalltionOrder. After that it runs
 * assignToGroup and addNotes, and passmaterialDetail sends the cart items to the ERP endpoint one
 * at a time.
 */
package com.garrinor.edgeplus;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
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

// Declares the views, shared lists and state values that the new installation order screen works with.
/**
 * New installation order screen: wires up the views, spinners, dialogs and click handlers.
 *
 * Screen for finding an open installation order by order id or mobile number and loading its
 * customer details. Each server call shows a non-cancellable progress dialog that every callback
 * path closes.
 *
 * Order screen that loads partner suggestions and the status and reason choices from the server.
 * Every request sends the token from gc in the Authorization header.
 *
 * Holds the form and cached order state for one installation order at a time. After a successful
 * update without materials, everything is reset to empty.
 *
 * Searches inventory and loads technology type, feasibility, status reason and
 * material information for a new installation order over the network.
 *
 * Screen for working an installation order. rootObject must hold the selected order
 * (serviceInstanceNumber, customerAccountId, installationOrderId) before any request method runs,
 * or the get call throws and the outer catch shows a toast.
 *
 * Screen for installation orders. Long-lived order, location and material state sits in the fields
 * below and is reset to the same defaults by materialSuccessClear and materialErrorClear.
 *
 * Screen for a new installation order. The AsyncTasks below call SOAP services and fill the POP,
 * sub-POP and DP auto-complete fields and the material and type spinners, so the fields must be
 * bound before any task runs.
 */
public class NewInstallationOrderActivity extends MenuActivity {

//class variable declaration

    CardView material_cardview, selectCardview, quantity_cardview, cardMaterial;

    /**
     * InsertCustomerDetails reads name, address and PlanName back as text, and the text of
     * Inst_orderId becomes the REF_ID of each INSERT_MATERIAL_CONSUMPTION call. What these views
     * show is therefore part of later requests, not only display.
     */
    TextView name, mobileNo, address, count_text, Addon_Plan_Text, Inst_orderId, PlanName, inventory_sub_typeText, technicalType;

    /**
     * customerDetails prefills password with the customer contact number. Its untrimmed text is
     * sent as both password and fetchedPassword. LatitudeEdt, LongitudeEdt and upgrdinfo_edtText
     * replace the stored order values in the update only when they are not blank.
     */
    EditText username, userleafcode, password, LatitudeEdt, LongitudeEdt, upgrdinfo_edtText;
    /**
     * order_id and mobileNoedt are the two search inputs, and the Search listener refuses the pair
     * when both are filled. quntity_edt_text is emptied by the reset paths.
     */
    AppCompatEditText mobileNoedt, order_id, quntity_edt_text;

    Button Search, addmaterialBTN, Update;

    /**
     * A new builder is made on each tap of Addon_Plan_Text. The dialog it creates is kept in
     * alertDialog1 so that searchInventory can close it once the serials check out.
     */
    AlertDialog.Builder builderForcustomsearch;

    /**
     * mainLayout and otherlayout are shown once customerDetails parses an order, and LIst_layout
     * is shown once Search finds an open order. The visibility of dpPopLayput and MaterialLayout
     * decides which of Update's checks apply, so these layouts also act as form state.
     */
    LinearLayout mainLayout, MaterialLayout, dpPopLayput, otherlayout, lastaction_layout, LIst_layout;
    /**
     * Static, so one list is shared by every instance of this activity and keeps its entries when
     * the activity is recreated; clear it where a fresh order starts.
     *
     * Static, so the cart is shared by every instance of this screen and outlives the activity.
     * Each reset path below clears it explicitly.
     *
     * Static, so the material batch is shared by every instance of this screen. passmaterialDetail
     * walks it in order, using finalcount as the index of the next item.
     *
     * Static, so the list outlives a single activity instance and survives recreation until it is
     * cleared.
     *
     * Static, so the cart outlives this screen's instance and is shared by every instance of the
     * activity. The adapters here read and change it directly, and count_text mirrors its size
     * after each change.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<HashMap<String, String>>();

    /**
     * Several listeners read the chosen row's TextViews (category, category_code,
     * category_codeNEW, plantype) instead of the adapter map. Whatever an adapter binds into those
     * view ids is therefore the value the listener receives.
     */
    Spinner selectTyp_spn, statusSpn, materialSpinner, StatusreasonSpn, technologyTypeSpn, feasibilitySpn, materialSpn, materialSpn2, status_spn;

    /**
     * popSpn, subpopSpn and dpSpn form a chain. Picking a POP loads sub-POPs and clears the lower
     * levels, picking a sub-POP loads DPs, and picking a DP loads the leaf details. lcoSpn holds
     * the partner suggestions from getPartner.
     */
    AutoCompleteTextView dpSpn, lcoSpn, popSpn, subpopSpn;

    ImageView cartImage;

    RelativeLayout cartLayout, ly;

    /**
     * lastaction_text shows the name of the order's last reason, or "-" when that name is the text
     * "null".
     */
    TextView totoal_qua_text, lastaction_text;

    /**
     * material_listview lists stock lots for the chosen material. listview lists the search
     * results.
     */
    ListView material_listview, listview;

    /**
     * materialDailog holds whichever cart dialog is showing, so MaterialDetails can dismiss it
     * once the last item is removed.
     */
    AlertDialog materialDailog, alertDialog1;

    /**
     * Flag set by Search. The toast saying there is no open order depends on it.
     */
    int countfinal = 0;

    /**
     * Remark sent as the ERP udf_str5 field. passmaterialDetail keeps at most 30 characters of the
     * cart entry's str5, and both material clear methods reset it to empty.
     */
    String str5 = "";
    /**
     * Copy of the last update body with the passwords masked and backslashes stripped. It is
     * passed to Function.Insertlog together with the response or the error.
     */
    String io_str = "";
    /**
     * Customer unit taken from the first account entry. A non-empty value starts GetEmpDtl, which
     * sends it as UNITNAME, and InsertCustomerDetails sends it as city.
     */
    String custUnit = "";
    /**
     * Set when a suggestion is picked in the str5 field of the material dialog.
     */
    String vendor_emp_name = "";
    /**
     * Installation id of the row whose update action was tapped. customerDetails, getFeasibility,
     * getStatusreason and getSearchIO all read it, so the row click sets it before GetIOAllow
     * starts.
     */
    String OrderID = "";
    /**
     * customerDetails starts getPartner, getFeasibility and getTechnlgtype only when geoCode and
     * partnerID are both non-empty. getPartner sends geoCode as its id.
     */
    String geoCode = "";
    /**
     * partnerID is the order's current partner id. getPartner compares it with each
     * partnerAccountNumber to preselect that partner.
     */
    String partnerName = "";
    String partnerID = "";
    String inst_order_id = "";
    /**
     * Trimmed text of the chosen feasibility row. The placeholder "Select" switches getDetails,
     * loadConfignew and the reason lookup in the update to the order's own workflow data. Any
     * other value selects the reason group in getStatusreason and sets customField4.
     */
    String feasibility_str = "";
    /**
     * Together with feasibility, this decides which request getFeasibility sends. For example,
     * "In-Progress" with a stored feasibility of "null" asks for both the feasibility and the
     * material lists.
     */
    String workOrderStatus = "";
    /**
     * getFeasibility sets this to "first", "second" or "final" before its request and reads it in
     * the response to choose how the data is parsed. A combination that fits none of the three
     * cases leaves the earlier value in place.
     */
    String str_one = "";
    /**
     * Set from the technology type name: the enterprise constant for "Enterprise-Project" and the
     * default constant for every other name. GetErp_MaterialDtl sends it as CustType.
     */
    String customerType = "";
    /**
     * orderId of the tapped row. It is passed to assignToGroup after a successful update.
     */
    String i_id = "";
    /**
     * Filled by getPersonalData. Zip_Code and Cust_State go into the INSERT_CUSTOMER_MASTER call;
     * Cust_State is read from the country field of the address.
     */
    String Plan_Status = "";
    String Zip_Code = "";
    String Cust_State = "";
    /**
     * When non-empty, sent as ENTITY_CODE in the INSERT_CUSTOMER_MASTER call. Otherwise the part
     * of prtnr_name after the first hyphen is sent.
     */
    String partner_code = "";
    /**
     * Text bound to category_code in the chosen reason row. Update refuses to continue while it is
     * empty.
     */
    String statusid = "";
    int x;


    Context context;

    /**
     * Feasibility stored on the order, which may be the text "null". getFeasibility and
     * getStatusreason branch on it, whereas feasibility_str follows the spinner.
     */
    String feasibility = "";


    /**
     * When otherReason is not blank, it replaces reasonOtherText in the update and starts the note
     * text. numbernew is reassigned for each row when the addon dialog is saved.
     */
    EditText otherReason, numbernew;

    /**
     * Fixed at 1000 slots each; an index of 1000 or more throws ArrayIndexOutOfBoundsException,
     * and unfilled slots hold null.
     *
     * Filled serials are stored from index 1 upward, because COUNT is incremented before the
     * write. Index 0 is never used, so at most 999 entries fit. sub_type_detail is kept in step on
     * the same index.
     */
    String[] router_details = new String[1000];
    String[] sub_type_detail = new String[1000];

    /**
     * Set from the partner list, either by a match with partnerID in getPartner or by a pick in
     * lcoSpn, and sent as the lcoDetails id and name. InsertCustomerDetails splits prtnr_name on
     * "-", so the name must contain a hyphen at that point.
     */
    String partnrt_acc_no = "";
    String prtnr_name = "";

    /**
     * Code and name of the chosen status row. The update maps them to the moduleStatusVO object.
     */
    String STATUS_IDNEW = "";
    String STATUS_NAME = "";
    /**
     * reasonid and newstatusid both take the category_codeNEW text of the reason row: reasonId in
     * getDetails rows, statusId in getStatusreason rows.
     */
    String reasonid = "";
    /**
     * newreasnId takes the plantype view of the reason row, which holds reasonAlias in getDetails'
     * adapter and statusReasonId in getStatusreason's adapter. Its values "61" and "166" open the
     * POP chain, make a cart required and select the INSERT_CUSTOMER_MASTER call.
     */
    String newstatusid;
    String newreasnId;

    /**
     * Text of the chosen reason. "ready for activation", compared in lower case, opens the POP
     * chain and makes a username required.
     */
    String reasonname = "";
    /**
     * Account number from the loaded order. When it is non-empty, GetCustomerUnit and
     * getPersonalData run, and the material dialog prefills it as str1.
     */
    String cust_acc_no = "";
    /**
     * Taken from the chosen material row. INV_SRNO_REQD "Y" makes GetMaterial list serialized
     * stock; any other value lists non-serialized stock.
     */
    String INV_SRNO_REQD = "";
    String ITEM_CODE = "";
    /**
     * Both come from the chosen material type row and must be non-empty before materials load.
     * fed_type is sent as fbk_type in each INSERT_MATERIAL_CONSUMPTION call, and
     * Material_selection_type as udf_str3 there and in the ERP XML.
     */
    String fed_type = "";
    String Material_selection_type = "";
    /**
     * Contact number and email copied from the order and the account details for the
     * INSERT_CUSTOMER_MASTER call.
     */
    String custMobileNo = "";
    String custEmail = "";

    /**
     * These six start as null until assigned.
     *
     * Filled from the selected reason row and the POP chain, and cleared together on every reset
     * below.
     */
    String leaf_code;
    String leaf_id;
    String user_leaf_code;
    String technologyType_Alias;
    String technologyType_ID;
    String technologyType_Name;

    /**
     * Entries of the form "EMP_NAME - TYPE" built by GetEmpDtl. The list is null when no employee
     * or vendor came back, which disables the name field in the material dialog.
     */
    List<String> emp_vndr_list;
    /**
     * Material information array kept from a "first" feasibility response.
     */
    JSONArray materialArray;
    TabLayout tablayout;
    Globalclass gc;

    /**
     * statusArray holds the raw status list from loadConfig. statusReasonArray is reloaded from
     * ORDER's workflowReasonList each time the update body is built.
     */
    JSONArray statusArray, statusReasonArray;
    /**
     * Both stay null until an order response is parsed.
     *
     * rootObject is the loaded installation order and ORDER its workflow order. Both are set to
     * null by the reset.
     */
    JSONObject rootObject = null, ORDER = null;

    /**
     * planListcount is the length of planDetailList. planDetailList feeds the addon plan dialog
     * and decides whether Addon_Plan_Text is shown.
     */
    int planListcount = 0;
    JSONArray planDetailList = null;

    //      search Inventory Variable

    /**
     * md_count counts empty serial fields and COUNT counts filled ones in the addon plan dialog.
     * Both restart at zero on every save.
     *
     * These counters go back to 0 in the reset after a successful update.
     */
    int md_count = 0;
    int COUNT = 0;
    /**
     * success_count counts the inventory hits in the current searchInventory batch, and finalCount
     * becomes 1 when that count reaches COUNT. Update refuses to continue while finalCount is 0
     * and Addon_Plan_Text is shown.
     */
    int success_count = 0;
    int finalCount = 0;
    /**
     * Plan list sent in the update. searchInventory writes the checked serial numbers into its
     * entries.
     */
    JSONArray getPlanDetailList = null;

    /**
     * sub and value hold the subtype and serial of the row that searchInventory is sending.
     */
    String sub = "";
    /**
     * inventoryNumber of the first plan entry, as text. When it is the text "null", the addon
     * dialog leaves the inventory column out.
     */
    String inventoryStr = "";
    /**
     * Sent to GetLeafID as GeogroupId once a DP is chosen.
     */
    String geoGroup_id = "";
    /**
     * Ids of the chosen POP, sub-POP and DP. Whenever a higher level changes, the ids from that
     * level downward are cleared.
     */
    String pop_id = "";
    String subpop_id = "";
    String dp_id = "";
    String value = "";
    /**
     * Text bound to category_code of the chosen reason row. loadConfignew keeps only the statuses
     * whose name equals it, and an empty value resets the POP and cart fields.
     */
    String reason_statusName = "";
    /**
     * Text of the chosen material-information row. It is sent as customField7 when non-empty, and
     * the value "Select" blocks Update while MaterialLayout is shown.
     */
    String material_name = "";
    /**
     * Code of the chosen status_spn row, sent by Search as ORDERSTATUS.
     */
    String i_progress_status = "";
    /**
     * Index of the next cart item to post. Update resets it to 0, and passmaterialDetail
     * increments it after each response or error.
     */
    int finalcount = 0;
    /**
     * Text form of the last ERP request parameters without the PASSWORD entry, handed to
     * Function.Insertlog with the reply.
     */
    String request_material = "";
    /**
     * Date the screen was created, in dd/MM/yyyy form. It is used as both the feedback date and
     * the execution date of every material posting.
     */
    String currentDate = "";
    /**
     * Message of the last update response. It is shown again, together with the ERP result, after
     * the last cart item is posted.
     */
    String IO_MSG = "";
    /**
     * Makes get_erp_material run only once per type selection. Choosing the "Select Type"
     * placeholder sets it back to false.
     */
    Boolean isSelected = false;


    /**
     * Rows of the last status list built by loadConfig or loadConfignew.
     */
    ArrayList<HashMap<String, String>> STATUS_HASHMAP;

    /**
     * Binds the views, sets up the listeners and starts loadConfig. The listeners define the flow:
     * search, list row, order load, feasibility, reason, status, POP chain, materials, and finally
     * Update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater;
        // The inflated screen is added as the first child of Drawer rather than being set as the
        // content view.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = layoutInflater.inflate(R.layout.activity_new_installation_order, null, false);
        Drawer.addView(myView, 0);

        // Dialogs, toasts and the AsyncTasks all use context, so it is set before any listener or
        // request can run.
        context = this;
        cartImage=(ImageView)findViewById(R.id.cartImage2);
        count_text=(TextView)findViewById(R.id.count_text2);
        cartLayout=(RelativeLayout)findViewById(R.id.cartLayout2);
        cardMaterial=(CardView)findViewById(R.id.cardMaterial);
        materialSpinner=(Spinner)findViewById(R.id.materialSpinner);
        selectTyp_spn=(Spinner)findViewById(R.id.selectTyp_spn) ;
        selectCardview=(CardView)findViewById(R.id.selectCardview) ;
        material_listview = (ListView) findViewById(R.id.material_listview);
        upgrdinfo_edtText=(EditText) findViewById(R.id.upgrdInfo);
        material_cardview=(CardView)findViewById(R.id.material_cardview2) ;
        quantity_cardview=(CardView)findViewById(R.id.quantity_cardview2) ;
        quntity_edt_text=(AppCompatEditText) findViewById(R.id.quntity_edt_text2);
        totoal_qua_text=(TextView)findViewById(R.id.totoal_qua_text2);
        tablayout=(TabLayout)findViewById(R.id.m_TabLayout2);
        addmaterialBTN=(Button) findViewById(R.id.addmaterialBTN2);
        lastaction_text=(TextView)findViewById(R.id.lastaction_text);
        materialSpn2 = (Spinner) findViewById(R.id.materialSpn2);
        materialSpn = (Spinner) findViewById(R.id.material_spn);
        userleafcode = (EditText) findViewById(R.id.userleafCode);
        order_id = (AppCompatEditText) findViewById(R.id.install_order_id);
        username = (EditText) findViewById(R.id.UsernameEdittext);
        LatitudeEdt = (EditText) findViewById(R.id.LatitudeEdt);
        LongitudeEdt = (EditText) findViewById(R.id.LongitudeEdt);
        password = (EditText) findViewById(R.id.passwordEdittext);
        mobileNoedt = (AppCompatEditText) findViewById(R.id.mobilenumber);
        otherReason = (EditText) findViewById(R.id.otherEdittext);

        status_spn = (Spinner) findViewById(R.id.statusSpinner);
        lcoSpn = (AutoCompleteTextView) findViewById(R.id.instlcoSpinner);
        statusSpn = (Spinner) findViewById(R.id.statusSpinner_inst);
        StatusreasonSpn = (Spinner) findViewById(R.id.statusreasonSpinner);
        feasibilitySpn = (Spinner) findViewById(R.id.feasibilitySpinner);
        Search = (Button) findViewById(R.id.inst_searchbtn);
        Update = (Button) findViewById(R.id.updateBtn);
        ly = (RelativeLayout) findViewById(R.id.activity_newprospectcall_details);
        dpPopLayput = (LinearLayout) findViewById(R.id.popSubpo_layout);
        MaterialLayout = (LinearLayout) findViewById(R.id.material_layout);
        lastaction_layout=(LinearLayout)findViewById(R.id.lastaction_layout);
        otherlayout=(LinearLayout) findViewById(R.id.otherlayout123);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayOUT);
        LIst_layout = (LinearLayout) findViewById(R.id.detailsLayout);
        listview = (ListView) findViewById(R.id.inst_listview);
        name = (TextView) findViewById(R.id.Propect_name);
        mobileNo = (TextView) findViewById(R.id.Propect_Mobile);
        address = (TextView) findViewById(R.id.installationAddress);
        Inst_orderId = (TextView) findViewById(R.id.orderIDText);
        technicalType = (TextView) findViewById(R.id.Prospect_techType);
        PlanName = (TextView) findViewById(R.id.planNameText);
        Addon_Plan_Text = (TextView) findViewById(R.id.add_plan_textView);
        popSpn = (AutoCompleteTextView) findViewById(R.id.popSpinner);
        subpopSpn = (AutoCompleteTextView) findViewById(R.id.subpopSpinner);
        dpSpn = (AutoCompleteTextView) findViewById(R.id.dpSpinner);
        technologyTypeSpn = (Spinner) findViewById(R.id.technlgtyp_spinner);

        // The input type and the all-caps filter make typed filter text in the POP, sub-POP and DP
        // fields upper case.
        popSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        popSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subpopSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        subpopSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpSpn.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        dpSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The application context is cast to Globalclass and kept in gc for the request headers
        // and task parameters.
        gc = (Globalclass) getApplicationContext();
        Intent i = getIntent();
        // The toolbar title comes from the "title" extra of the launching intent.
        toolbar.setTitle(i.getStringExtra("title"));


        //firstly we calling config api

        if (Function.isOnline(context)) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadConfig();
                }
            });
        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }
        tablayout.addTab(tablayout.newTab().setText("Serialize"));
        tablayout.addTab(tablayout.newTab().setText("Non-Serialize"));

        // Taken once when the screen is created and formatted in the device's default time zone.
        // Every material posting made from this screen uses this value.
        Date currentTime = Calendar.getInstance().getTime();
        currentDate = new SimpleDateFormat("dd/MM/yyyy").format(currentTime);

        //material layout cart button code
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The cart dialog lists material_list through MaterialDetails, whose remove
                // buttons change the static list directly. An empty cart only produces a toast.
                if(material_list.size()== 0){
                    Function.showErrorToast(context, "Cart is empty.");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);
                    builder.setCancelable(false);

                    builder.setPositiveButton("OK",null);

                    // With a null click listener, tapping a row does nothing; rows change only
                    // through their remove button.
                    builder.setAdapter(new MaterialDetails(), null);
                    materialDailog = builder.create();
                    materialDailog.show();

                }



            }
        });

        // Position 0 is the "Select Material" placeholder added by get_erp_material, and choosing
        // it clears the stock list. Any other row stores its ITEM_CODE and INV_SRNO_REQD and
        // starts GetMaterial with that item code.
        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i != 0) {

                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(i);
                    INV_SRNO_REQD = map.get("INV_SRNO_REQD");
                    ITEM_CODE = map.get("ITEM_CODE");
                    new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ITEM_CODE);

                }else{
                    material_listview.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        // Position 0 is the "Select Type" placeholder from GetErp_MaterialDtl. A real type stores
        // TYPE_NAME and MATERIAL_TYPE, loads the material list once, and shows the material card
        // and the cart.
        selectTyp_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
                    Material_selection_type = map.get("TYPE_NAME");
                    fed_type = map.get("MATERIAL_TYPE");
                    if(Material_selection_type.isEmpty() || fed_type.isEmpty()){
                        Function.showErrorToast(context,"Please select valid material type.");
                    }else{

                        // isSelected stops the material list from reloading when another real type
                        // is chosen. Only choosing the placeholder lets it load again.
                        if(!isSelected){
                            new get_erp_material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            isSelected=true;
                        }
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                    }


                }else {
                    // Going back to the placeholder empties the type values, both material lists
                    // and the static cart, so items chosen under one type are dropped.
                    isSelected=false;
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    fed_type="";
                    Material_selection_type="";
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



        // The keyboard and the earlier results are hidden before any check, so a refused search
        // leaves the list empty.
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(Search.getWindowToken(), 0);
                mainLayout.setVisibility(View.GONE);
                LIst_layout.setVisibility(View.GONE);
                listview.setAdapter(null);

                // The checks run in order: connection, both fields filled, then a mobile number
                // shorter than 10 characters. For example, "98765" has 5 characters and is
                // refused. Both fields empty passes, and Search then sends two empty values.
                if (!Function.isOnline(context)) {
                    Function.showErrorToast(context, "No Internet Connection.");
                } else if (!order_id.getText().toString().trim().equals("")
                        && !mobileNoedt.getText().toString().trim().equals("")) {

                    Function.showErrorToast(context, "Enter only one field.");
                } else if (!mobileNoedt.getText().toString().trim().equals("")
                        && mobileNoedt.getText().toString().trim().length() < 10) {
                    Function.showErrorToast(context, "Enter 10 digit mobile no.");
                } else {
                    // Search runs on the main looper after this click handler returns.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Search();
                        }
                    });

                }
            }

        });

        // Keeps the chosen material-information text for Update's check and for customField7 in
        // the update.
        materialSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TextView category = (TextView) view.findViewById(R.id.category);
                material_name = category.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reads the id, name and alias from the chosen row's views. The name "Enterprise-Project"
        // selects the enterprise customer type and any other name the default one;
        // GetErp_MaterialDtl then reloads the material types for that customer type.
        technologyTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long l) {
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category = (TextView) view.findViewById(R.id.category);
                TextView category_codeNEW=(TextView)view.findViewById(R.id.category_codeNEW);
                technologyType_ID = category_code.getText().toString();
                technologyType_Name = category.getText().toString();
                technologyType_Alias = category_codeNEW.getText().toString();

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

        // The code of the chosen status row becomes the ORDERSTATUS filter that Search sends.
        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                i_progress_status = map.get("code");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Builds the addon plan dialog from planDetailList, which customerDetails must already
        // have loaded. Each entry needs planId, addOnType and addOnSubType objects; an entry
        // missing one is skipped after its stack trace is printed.
        Addon_Plan_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                builderForcustomsearch = new AlertDialog.Builder(NewInstallationOrderActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = (View) inflater.inflate(R.layout.material_listview, null);
                builderForcustomsearch.setView(convertView);

                final ListView lv = (ListView) convertView.findViewById(R.id.materiallistview);
                lv.setItemsCanFocus(true);

                TextView canceltext = (TextView) convertView.findViewById(R.id.canceltextview);
                TextView savetext = (TextView) convertView.findViewById(R.id.savetextview);

                TextView tvTitleforrr = new TextView(NewInstallationOrderActivity.this);
                tvTitleforrr.setText(Html.fromHtml("<font color='#dd630d'><b>Addon Plan Detail<b></font>"));
                tvTitleforrr.setGravity(Gravity.CENTER_HORIZONTAL);
                tvTitleforrr.setTextSize(15);
                tvTitleforrr.setPadding(0, 20, 0, 20);
                builderForcustomsearch.setCustomTitle(tvTitleforrr);

                ArrayList<HashMap<String, String>> addon_plan_list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < planDetailList.length(); i++) {
                    try {
                        JSONObject c = planDetailList.getJSONObject(i);
                        JSONObject planId = c.getJSONObject("planId");
                        JSONObject addOnType = c.getJSONObject("addOnType");
                        JSONObject addOnSubType = c.getJSONObject("addOnSubType");
                        HashMap<String, String> map = new HashMap<>();
                        String plan_id = planId.getString("id");
                        map.put("id1", plan_id);
                        String plan_name = planId.getString("name");
                        map.put("name1", plan_name);
                        String id2 = addOnType.getString("id");
                        map.put("id2", id2);
                        String name2 = addOnType.getString("name");
                        map.put("name2", name2);
                        String id3 = addOnSubType.getString("id");
                        map.put("id3", id3);
                        String name3 = addOnSubType.getString("name");
                        map.put("name3", name3);
                        // The inventory column is filled only when the first plan entry's
                        // inventoryNumber was not the text "null". Otherwise each row's serial
                        // field starts empty.
                        if (!inventoryStr.equals("null")) {
                            String inventory = c.getString("inventoryNumber");
                            map.put("inventory", inventory);
                        }
                        addon_plan_list.add(map);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
                // The inventory value is bound into material_number, which the save handler reads
                // back as an EditText.
                SimpleAdapter listAdapter = new SimpleAdapter(NewInstallationOrderActivity.this, addon_plan_list,
                        R.layout.material_details,
                        new String[]{"name1", "name2", "name3", "inventory"},
                        new int[]{R.id.add_servc_plan_text, R.id.add_servc_typ_text, R.id.add_sub_servc_typ_text, R.id.material_number});
                lv.setAdapter(listAdapter);

                alertDialog1 = builderForcustomsearch.create();
                alertDialog1.show();
                // Clearing these two window flags lets the EditText rows inside the dialog take
                // focus and open the soft keyboard. ADJUST_RESIZE shrinks the window so the rows
                // stay visible above the keyboard.
                alertDialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // Cancel hides the keyboard and closes the dialog. finalCount is left as it was,
                // so a list that was not checked still blocks Update.
                canceltext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(canceltext.getApplicationWindowToken(), 0);
                        alertDialog1.dismiss();


                    }
                });
                // Save counts blank rows and copies each filled serial with its subtype into the
                // two arrays. Only a save with no blank row moves on to the inventory check.
                savetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // router_details and sub_type_detail are rewritten from index 1 on each
                        // save. Entries left from an earlier save beyond the new COUNT are not
                        // read by searchInventory, whose loop stops at COUNT.
                        md_count = 0;
                        COUNT = 0;
                        // The typed serial and the subtype text are read back from the row view
                        // shown for position i. A row with no view on screen is read from a view
                        // bound afresh to its data.
                        for (int i = 0; i < lv.getCount(); i++) {
                            View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
                            if (row == null) {
                                row = lv.getAdapter().getView(i, null, lv);
                            }
                            numbernew = (EditText) row.findViewById(R.id.material_number);
                            inventory_sub_typeText = (TextView) row.findViewById(R.id.add_sub_servc_typ_text);
                            if (numbernew.getText().toString().equals("")) {
                                md_count++;
                            } else {
                                COUNT++;
                                router_details[COUNT] = numbernew.getText().toString();
                                sub_type_detail[COUNT] = inventory_sub_typeText.getText().toString();

                            }

                        }
                        // Example: three rows with one blank give md_count 1 and COUNT 2, so the
                        // toast is shown and no search is sent.
                        if (md_count > 0) {
                            Function.showErrorToast(context, "Enter All Router Serial/Static IP Field.");
                        }
                        if (md_count == 0) {

                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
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

        // The picked map row supplies the partner name, account number and partner code that the
        // update and the INSERT_CUSTOMER_MASTER call use.
        lcoSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                String name = map.get("desc");
                lcoSpn.setText(name);
                prtnr_name = map.get("desc");
                partnrt_acc_no = map.get("code");
                partner_code = map.get("partnerCode");
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(lcoSpn.getApplicationWindowToken(), 0);
            }
        });

        // "Select" hides and clears the material fields, then builds the reasons locally with
        // getDetails and the statuses with loadConfignew. "Yes-Feasible with Fiber" shows and
        // loads the material list, and any other value hides it. For every value other than
        // "Select", the reasons are then loaded through getStatusreason.
        feasibilitySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TextView category = (TextView) view.findViewById(R.id.category);
                feasibility_str = category.getText().toString().trim();
                if (feasibility_str.equals("Select")) {
                    MaterialLayout.setVisibility(View.GONE);
                    materialSpn.setAdapter(null);
                    upgrdinfo_edtText.setText("");
                    statusSpn.setAdapter(null);
                    StatusreasonSpn.setAdapter(null);
                    getDetails();
                    loadConfignew();

                } else {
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
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Code and name of the chosen status row, mapped to moduleStatusVO when the update body is
        // built.
        statusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category = (TextView) view.findViewById(R.id.category);
                STATUS_IDNEW = category_code.getText().toString();
                STATUS_NAME = category.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        StatusreasonSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, int position, long id) {
                reason_statusName = "";
                // The status adapter is cleared first, so a status list from the previous reason
                // cannot stay paired with the new one. loadConfignew rebuilds it further down.
                statusSpn.setAdapter(null);
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category_codeNEW=(TextView)view.findViewById(R.id.category_codeNEW);
                TextView category = (TextView) view.findViewById(R.id.category);
                TextView category_codepop = (TextView) view.findViewById(R.id.plantype);
                statusid = category_code.getText().toString();
                reasonid = category_codeNEW.getText().toString();
                reasonname = category.getText().toString();
                // category_code holds the row's status value in getStatusreason rows and statusId
                // in getDetails rows. loadConfignew compares this text with status names.
                reason_statusName = category_code.getText().toString();

                newstatusid = category_codeNEW.getText().toString();
                newreasnId = category_codepop.getText().toString();

                // feasibility here is the value stored on the order, not the spinner text. When it
                // reads "Select", the POP chain, the leaf values, the cart and the quantity fields
                // are reset and hidden.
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


                } else {
                    // An empty status text comes from the reason placeholder row, whose code is
                    // "". It resets the same fields as the branch above.
                    if (reason_statusName.equals("")) {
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
                        // Activation reasons, matched by name or by the ids 61 and 166, enable the
                        // username, load the POPs through GetPop and show the cart.
                        // Addon_Plan_Text appears only when the order has plan entries.
                        if(reasonname.toLowerCase().equals("ready for activation") || newreasnId.equals("61") || newreasnId.equals("166")) {
                            username.setEnabled(true);
                            new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            if (planDetailList.length() > 0) {
                                Addon_Plan_Text.setVisibility(View.VISIBLE);
                            } else {
                                Addon_Plan_Text.setVisibility(View.GONE);
                            }
                            cardMaterial.setVisibility(View.VISIBLE);
                            cartLayout.setVisibility(View.VISIBLE);
                        }else{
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
                        // While feasibility is still "Select", the cart is hidden and emptied;
                        // otherwise the material types are reloaded. In both cases the status list
                        // is rebuilt afterwards.
                        if (feasibility_str.equals("Select")) {
                            cardMaterial.setVisibility(View.GONE);
                            cartLayout.setVisibility(View.GONE);
                            count_text.setText("0");
                            materialSpinner.setAdapter(null);
                            material_list.clear();
                        } else {
                            new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        loadConfignew();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Picking a POP clears the sub-POP, DP and leaf values, since they belong to the old POP,
        // and then loads the sub-POPs for the new POP id.
        popSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopSubpopDPModel model = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                String name = model.getName();
                pop_id = model.getPopID();
                popSpn.setText(name);
                subpop_id = "";
                dp_id = "";
                subpopSpn.setText(null);
                dpSpn.setText(null);
                leaf_id = "";
                leaf_code = "";
                userleafcode.setText("");
                if (!pop_id.equals("")) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pop_id);
                        }
                    });
                }
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(popSpn.getApplicationWindowToken(), 0);
            }
        });

        // Picking a sub-POP clears the DP and loads the DPs for the new sub-POP id.
        subpopSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopSubpopDPModel model1 = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                String name1 = model1.getName();
                subpop_id = model1.getSubPopID();
                subpopSpn.setText(name1);

                dp_id = "";
                dpSpn.setText(null);

                if (!subpop_id.equals("")) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,subpop_id);
                        }
                    });
                }
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(subpopSpn.getApplicationWindowToken(), 0);

            }
        });
        // The field shows the DP's display name. The leaf lookup sends geoGroup_id, not the DP id,
        // and runs only when the POP, sub-POP and DP ids are all set.
        dpSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopSubpopDPModel model2 = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                String name2 = model2.getDpDisplayName();
                dp_id = model2.getDpId();
                dpSpn.setText(name2);
                if (!dp_id.equals("")) {
                    if (pop_id.equals("") || subpop_id.equals("") || dp_id.equals("")) {
                        Function.showErrorToast(context, "Please Select POP, SUBPOP, DP Value.");
                    } else {
                        new GetLeafID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,geoGroup_id);
                    }
                }
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(dpSpn.getApplicationWindowToken(), 0);
            }
        });

        // Each branch checks one rule, and the first failing rule shows its toast. The submit path
        // starts only when every rule passes.
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Material posting starts again from the first cart item on every submit.
                finalcount = 0;

                // The checks run in this order: addon serials, technology type, material, a
                // username for "ready for activation", the POP chain and leaf values while
                // dpPopLayput is shown, password, reason, status, and a cart for reasons 61 and
                // 166.
                if (finalCount == 0 && Addon_Plan_Text.getVisibility() == View.VISIBLE) {
                    Function.showErrorToast(context, "Please Enter Addon Plan Details.");
                } else if (technologyType_ID == null || technologyType_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Technology Type.");
                } else if (MaterialLayout.getVisibility() == View.VISIBLE
                        && material_name.equals("Select")) {
                    Function.showErrorToast(context, "Please Select Material.");
                } else if ((reasonname.toLowerCase().equals("ready for activation")) &&
                        username.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Enter Username.");
                } else if ((dpPopLayput.getVisibility() == View.VISIBLE) &&
                        popSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        subpopSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        dpSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        pop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        subpop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        dp_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        userleafcode.getText().toString().trim().equals("")) {
                    // A blank leaf code field means GetLeafID has not filled it for the chosen DP.
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        leaf_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        leaf_code.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (password.getText().toString().equals("")) {
                    Function.showErrorToast(context, "Please Enter Password.");

                } else if (statusid.equals("") || reasonname.equals("")) {
                    Function.showErrorToast(context, "Please Select Status reason.");
                }
                else if (statusSpn.getSelectedItem() == null || statusSpn.getSelectedItem().toString().equals("Select")) {
                    // A status must be chosen; having no selection counts the same as the text
                    // "Select".
                    Function.showErrorToast(context, "Please Select Status.");
                }

                 else if ((newreasnId.equals("61") || newreasnId.equals("166")) && material_list.size()==0) {
                    // Reasons 61 and 166 need at least one cart item, because passmaterialDetail
                    // posts the cart after the update.
                    Function.showErrorToast(context, "Please Add Material.");
                } else{

                    // A non-empty cart is shown for confirmation first, and only OK goes on to
                    // verifyUsername. CANCEL returns to the form unchanged. With an empty cart,
                    // the username check starts at once.
                    if(material_list.size()> 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        TextView title = new TextView(context);
                        title.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                        title.setGravity(Gravity.CENTER);
                        title.setPadding(0, 20, 0, 20);
                        title.setTextSize(15);
                        title.setBackgroundResource(R.color.colorPrimary);
                        builder.setCustomTitle(title);
                        builder.setCancelable(false);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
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
                    }else {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                verifyUsername();
                            }
                        });
                    }
                }
            }});
    }

	/**
	 * Asks the configuration endpoint for the installation statuses and fills status_spn with only
	 * the entries named "In-Progress" or having id "22", so Search filters on that status.
	 */
	public void loadConfig() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(
						context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				String url = Constant.LoadConfig;
				HashMap<String, String> jsonParamsToPost = new HashMap<>();
				jsonParamsToPost.put("installationStatus", "true");
				MetaRequest myReq = new MetaRequest(Request.Method.POST, url,
						new JSONObject(jsonParamsToPost),
						new Response.Listener<JSONObject>() {

							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									if (response.getString("status").equals(
											"success")) {
										final JSONObject data = response
												.getJSONObject("data");
										// The full server list is kept in statusArray, while the
										// spinner shows only the filtered entries.
										statusArray = data.getJSONArray("installationStatus");
										if (statusArray.length() > 0) {
											STATUS_HASHMAP = new ArrayList<HashMap<String, String>>();
											int select = 0;
											for (int t = 0; t < statusArray
													.length(); t++) {
												JSONObject dataObj = statusArray
														.getJSONObject(t);
												HashMap<String, String> map;
												map = new HashMap<String, String>();
                                                    // Entries that are not the in-progress status are
                                                    // left out, and select records t of the last match.
                                                    if((dataObj.getString("name").equals("In-Progress")) || (dataObj.getString("id").equals("22"))) {
                                                        map.put("desc",dataObj.getString("name"));
                                                        map.put("code",dataObj.getString("id"));
                                                        STATUS_HASHMAP.add(map);
                                                        select=t;
                                                    }
											}
											SimpleAdapter Crashlist = new SimpleAdapter(
                                                    NewInstallationOrderActivity.this,
                                                    STATUS_HASHMAP,
                                                    R.layout.cust_category,
													new String[] { "desc", "code" },
													new int[] { R.id.category, R.id.category_code });
											status_spn.setAdapter(Crashlist);
                                            status_spn
                                                    .setSelection(select);
										} else {
											Function.showErrorToast(context,
													"No record found.");
										}
									} else {
										Function.showErrorToast(context, message);
									}
									dialog.cancel();
								} catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context,
											e.getMessage());
								}

							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								alert.setMessage(error.toString());
								alert.setPositiveButton("OK", null);
								alert.setCancelable(false);
								alert.show();
							}
						}) {
                    // Volley asks for the headers when it sends the request, so the token current
                    // at that moment is used.
                    public Map<String, String> getHeaders()  {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
				// 900000 ms is a 15 minute socket timeout. With one retry and a backoff multiplier
				// of 1.0, the retry gets the same 15 minutes.
				myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
				AppController.getInstance().addToRequestQueue(myReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}

		} catch (Exception e) {
			// Any exception thrown while building the request becomes a toast with its message.
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Posts query 19 with the typed order id or mobile number and the status code from status_spn.
	 * The returned orders that are not closed are listed in listview.
	 */
	public void Search() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(
						context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				String url = Constant.SearchInstallionOrder;
				JSONObject jsonParamsToPost = new JSONObject();
				try {
					// Fields the user cannot set are sent as empty strings. Only ORDERID,
					// ORDERSTATUS and CUSTOMERRMNNO carry values.
					jsonParamsToPost.put("queryId","19");
					jsonParamsToPost.put("countRequired","true");
					JSONObject parameters = new JSONObject();
					parameters.put("ORDERID", order_id.getText().toString());
					parameters.put("ORDERSTATUS",i_progress_status);
					parameters.put("CUSTNAME","");
                    parameters.put("CUSTOMERACCNO","");
                    parameters.put("WFGROUP","");
                    parameters.put("OWNEDBY","");
					parameters.put("CUSTOMERRMNNO", mobileNoedt.getText().toString());
					parameters.put("ORDERCREATEDATE","");
					// Sends the offsets 1 and 30 and countRequired "true" with the filters.
					parameters.put("OFFSETSTART","1");
					parameters.put("OFFSETEND","30");
					jsonParamsToPost.put("paremeterList", parameters);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MetaRequest myReq = new MetaRequest(Request.Method.POST, url,
						jsonParamsToPost,
						new Response.Listener<JSONObject>() {
							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									if (response.getString("status").equals(
											"success")) {
										final JSONObject data = response.getJSONObject("data");
										final JSONArray array = data.getJSONArray("result");
										if (array.length() > 0) {
											ArrayList<HashMap<String, String>> datavalue = new ArrayList<HashMap<String, String>>();
											countfinal = 0;
											for (int i = 0; i < array.length(); i++) {

												JSONObject jsonDtlObj = array
														.getJSONObject(i);
												TimeZone timeZone;
												timeZone = Calendar
														.getInstance()
														.getTimeZone();

												// installationAssignDate arrives as epoch
												// milliseconds and is shown as dd/MM/yyyy in the
												// device time zone. For example, 86400000 is shown
												// as 02/01/1970 in a UTC zone.
												String responseStr=jsonDtlObj.getString("installationAssignDate");
                                                long orderdate = Long.valueOf(responseStr);
                                                Date d1=new Date(orderdate);
                                                DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
                                                df2.setTimeZone(timeZone);
                                                String date1 = df2.format(d1);
												// Closed orders are left out of the list. countfinal
												// becomes 1 once any open row is found, and it is
												// reset to 0 before each result list is built.
												if (!jsonDtlObj.getString(
														"orderStatus").equals(
														"Closed")) {
													HashMap<String, String> vals = new HashMap<String, String>();
                                                    vals.put("no",jsonDtlObj.getString("installationId"));
                                                    vals.put("name", jsonDtlObj.getString("custName"));
                                                    vals.put("accno", jsonDtlObj.getString("customerAccNo"));
                                                    vals.put("status", jsonDtlObj.getString("orderStatus"));
                                                    vals.put("assignTo", jsonDtlObj.getString("assignTo"));
													vals.put("orderId", jsonDtlObj.getString("orderId"));
                                                    vals.put("date",date1);
													datavalue.add(vals);
													// The result layout is shown as soon as one open
													// order is found.
													LIst_layout.setVisibility(View.VISIBLE);
									                countfinal = 1;
												}
											}
											// When every row is closed, a toast says so, and the
											// empty adapter is still set below.
											if (countfinal != 1){
												Function.showErrorToast(context,"Currently no open installtion order.");
											}
											listview.setAdapter(new InstallationOrderAdapter(datavalue));
										}else {
											Function.showErrorToast(context,"No record found.");
										}
									} else {
										Function.showErrorToast(context, message);
									}
									dialog.cancel();
								} catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context,
											e.getMessage());
								}

							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								alert.setMessage(error.toString());
								alert.setPositiveButton("OK", null);
								alert.setCancelable(false);
								alert.show();
							}
						}) {
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
				AppController.getInstance().addToRequestQueue(myReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}

		} catch (Exception e) {
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Loads the order for OrderID into rootObject and ORDER, fills the summary views, and then
	 * starts the customer and partner lookups. The form layouts are shown only after every field
	 * read has succeeded.
	 */
	public void customerDetails() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(
						context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				String url = Constant.getCustDetails;
				HashMap<String, String> jsonParamsToPost = new HashMap<String, String>();
				jsonParamsToPost.put("installationId", OrderID);
				MetaRequest myReq = new MetaRequest(Request.Method.POST, url,
						new JSONObject(jsonParamsToPost),
						new Response.Listener<JSONObject>() {

							public void onResponse(JSONObject response) {
								try {
									String message = response.getString("message");
									if (response.getString("status").equals("success")) {
										rootObject = response.getJSONObject("data");
										ORDER = rootObject.getJSONObject("order");
										// The stored feasibility and the geo values read here
										// decide which requests getFeasibility, getStatusreason,
										// getPartner and GetLeafID send.
										cust_acc_no = rootObject.getString("customerAccNo");
										feasibility = rootObject.getString("feasibility");
										Inst_orderId.setText(rootObject.getString("installationId"));
										// A missing last name arrives as the text "null" and is
										// removed. The result is the first name followed by a
										// space.
										name.setText(rootObject.getString("customerFirstName") + " " + rootObject.getString("customerLastName").replace("null",""));
										mobileNo.setText(rootObject.getString("customerContactNo"));
										// The password field starts with the customer contact
										// number, so the update sends that number unless the user
										// changes it.
										password.setText(rootObject.getString("customerContactNo"));
										address.setText(rootObject.getString("installationAddress"));
										technicalType.setText(rootObject.getString("technicalType"));
										geoCode = rootObject.getString("geoCode");
										geoGroup_id =rootObject.getString("geoGroup");
										inst_order_id =rootObject.getString("installationOrderId");
										JSONObject customerBasePlan = rootObject.getJSONObject("customerBasePlan");
										JSONObject planId = customerBasePlan.getJSONObject("planId");
										PlanName.setText(planId.getString("name"));
										JSONObject lcoDetails = rootObject.getJSONObject("lcoDetails");
										partnerName = lcoDetails.getString("name");
										partnerID = lcoDetails.getString("id");

										workOrderStatus = rootObject.getString("workOrderStatus");
										custMobileNo = rootObject.getString("customerContactNo");
										JSONObject reason = ORDER.getJSONObject("reason");
										// The account number is needed for the unit and personal
										// data lookups. Both are queued here, while the rest of
										// this response is still being processed.
										if (!cust_acc_no.isEmpty()) {
											GetCustomerUnit();
											getPersonalData();
										}
										if(reason.getString("name").equals("null")){
											lastaction_layout.setVisibility(View.VISIBLE);
											lastaction_text.setText("-");
										}else {
											lastaction_layout.setVisibility(View.VISIBLE);
											lastaction_text.setText(reason.getString("name"));
										}

										// get returns JSONObject.NULL for a JSON null, and
										// NULL.equals(null) is true. A null value therefore clears
										// the field instead of showing the text "null".
										if(!rootObject.get("customField8").equals(null)){
											upgrdinfo_edtText.setText(rootObject.get("customField8").toString());
										}else {
											upgrdinfo_edtText.setText(null);
										}

										if(!rootObject.get("latitude").equals(null)){
											LatitudeEdt.setText(rootObject.get("latitude").toString());
										}else {
											LatitudeEdt.setText(null);
										}

										if(!rootObject.get("longitude").equals(null)){
											LongitudeEdt.setText(rootObject.get("longitude").toString());
										}else {
											LongitudeEdt.setText(null);
										}

										// Reads the first plan entry's inventoryNumber. An empty
										// list or a missing key is ignored, and inventoryStr keeps
										// its earlier value.
										try {
											getPlanDetailList = rootObject.getJSONArray("planDetailList");
											JSONObject Obj = getPlanDetailList.getJSONObject(0);
											inventoryStr = Obj.getString("inventoryNumber");
										} catch (Exception e) {
										}

										// The three lookups are posted to the main looper and run
										// only when the order has both a geo code and a partner
										// id.
										if (!geoCode.equals("") && !partnerID.equals("")) {
											new Handler(context.getMainLooper())
													.post(new Runnable() {
														@Override
														public void run() {
															getPartner();
															getFeasibility();
															getTechnlgtype();
														}
													});

										}
										// A missing planDetailList key throws here, so the form
										// layouts stay hidden and the error message is shown.
										planDetailList = rootObject.getJSONArray("planDetailList");
										planListcount = planDetailList.length();
										mainLayout.setVisibility(View.VISIBLE);
										otherlayout.setVisibility(View.VISIBLE);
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
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder alert = new AlertDialog.Builder(context);
								alert.setMessage(error.toString());
								alert.setPositiveButton("OK", null);
								alert.setCancelable(false);
								alert.show();
							}
						}) {
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
				AppController.getInstance().addToRequestQueue(myReq);
			} else {
				Function.showErrorToast(context,"No Internet Connection.");
			}
		} catch (Exception e) {
				Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Posts the account number and reads the customer unit and email from customerAccountDetails.
	 * Unlike the other request methods, it does not check the connection first.
	 */
	public void GetCustomerUnit() {
		try {
			final CustomProgressDialog dialog = new CustomProgressDialog(
					context, "Loading...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			String url= Constant.CUST_DETAIL;
			HashMap<String,String> jsonParamsToPost = new HashMap<String, String>();
			jsonParamsToPost.put("customerAccountNumber",cust_acc_no );
			MetaRequest myReq = new MetaRequest(
					url,
					new JSONObject(jsonParamsToPost),
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							try {
								String message = response.getString("message");
								if (response.getString("status").equals(
										"success")) {
									JSONObject data = response.getJSONObject("data");
									JSONObject customerAccountDetails = data.getJSONObject("customerAccountDetails");
									// Only the first account entry is used
                                     Iterator<String> temp = customerAccountDetails.keys();
                                     if (temp.hasNext()) {
                                        String vendorCustomerKey = temp.next();
										JSONObject vendorNameObject = customerAccountDetails.getJSONObject(vendorCustomerKey);
										// customerUnit and emailAddress are read from that entry.
										// Either key missing throws, and the catch below only
										// prints the stack trace.
										custUnit = vendorNameObject.getString("customerUnit");
									 	custEmail = vendorNameObject.getString("emailAddress");
									 	// The employee and vendor list is loaded only when a unit
									 	// came back, because GetEmpDtl sends it as UNITNAME.
									 	if (!custUnit.isEmpty()) {
									 		 new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}
                                     }
								} else {
									Function.showErrorToast(context, message);
								}
								dialog.cancel();
							} catch (JSONException e) {
								dialog.cancel();
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					dialog.cancel();
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
							context);
					alert.setMessage(error.toString());
					alert.setCancelable(false);
					alert.setPositiveButton("OK", null);
					alert.show();
				}
			}) {
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Authorization", gc.getToken());
					return params;
				}

			};
			myReq.setRetryPolicy(new DefaultRetryPolicy(900000,1,1.0f));
			AppController.getInstance().addToRequestQueue(myReq);


		} catch (Exception e) {
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Loads the partners for the order's geo code and fills lcoSpn. The partner whose account
	 * number equals partnerID is put in the field and its values stored, so an untouched field
	 * still sends the current partner.
	 */
	public void getPartner() {
		try{
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", geoCode);
				map.put("visibilityFlag", "0");


				MetaRequest request = new MetaRequest(Request.Method.POST, Constant.getPartner, new JSONObject(map),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String status = response.getString("message");
									if (response.getString("status").equals("success")) {
										JSONArray data = response.getJSONArray("data");
										// An empty partner list shows a toast, and the partner
										// fields keep their earlier values.
										if(data.length() > 0) {
											ArrayList<HashMap<String, String>> list = new ArrayList<>();
											for (int i = 0; i < data.length(); i++) {
												JSONObject object = data.getJSONObject(i);
												HashMap<String, String> map = new HashMap<>();
												map.put("desc", object.getString("partnerName"));
												map.put("code", object.getString("partnerAccountNumber"));
												map.put("partnerCode", object.getString("partnerCode"));
												list.add(map);

												// Remember the partner that matches the order's current partner
												if(object.getString("partnerAccountNumber").equals(partnerID)){
													prtnr_name 		= object.getString("partnerName");
													partnrt_acc_no  = object.getString("partnerAccountNumber");
													partner_code    = object.getString("partnerCode");

												}

											}

											SimpleAdapter mSchedule = new SimpleAdapter(context, list, R.layout.cust_category,
													new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
											// Suggestions appear after one typed character.
											lcoSpn.setThreshold(1);
											lcoSpn.setAdapter(mSchedule);

											// prtnr_name keeps its earlier value, empty for a
											// fresh screen, when no partner matched, and the field
											// shows that value.
											lcoSpn.setText(prtnr_name);

										}
										else {
											Function.showErrorToast(context, "No LCO Found.");
										}
									}
									else {
										Function.showErrorToast(context, status);
									}
									dialog.cancel();
								}
								catch (JSONException e) {
									dialog.cancel();
									Function.showErrorToast(context, e.getMessage());
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.cancel();
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(error.toString());
								builder.setPositiveButton("OK", null);
								builder.setCancelable(false);
								builder.show();
							}
						}) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				// 15 * 60000 ms gives the same 15 minute timeout, here with the library's default
				// retry count and backoff multiplier.
				request.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				AppController.getInstance().addToRequestQueue(request);
			}
			else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		}
		catch (Exception e){
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Builds the reason list locally from the order's workflowReasonList without any request,
	 * although it checks the connection and shows a progress dialog. It builds the list only while
	 * feasibility_str is "Select".
	 */
	public void getDetails() {
		try{
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading....");
				dialog. setCancelable(false);
				dialog.show();


				JSONArray workflowReasonArray = null;
				ArrayList<HashMap<String, String>> list = new ArrayList<>();

				try {

					if(feasibility_str.equals("Select")) {

						Log.e("svnajvb",rootObject.toString());

						workflowReasonArray = rootObject.getJSONObject("order").getJSONArray("workflowReasonList");
						for (int i = 0; i < workflowReasonArray.length(); i++) {
							JSONObject ObjectList = workflowReasonArray.getJSONObject(i);

							// Keeps the reasons named "In-Progress" or having reason id "81". Each
							// row binds statusId to category_code, reasonId to category_codeNEW
							// and reasonAlias to plantype.
							if (ObjectList.getString("reason").equals("In-Progress") || ObjectList.getString("reasonId").equals("81")) {

								HashMap<String, String> hashMap = new HashMap<>();
								hashMap.put("desc", ObjectList.getString("reason"));
								hashMap.put("code", ObjectList.getString("statusId"));
								hashMap.put("reasonId", ObjectList.getString("reasonId"));
								hashMap.put("reasonAlias", ObjectList.getString("reasonAlias"));
								list.add(hashMap);
							}

						}


							SimpleAdapter mtype = new SimpleAdapter(context, list, R.layout.cust_category,
									new String[]{"desc", "code", "reasonId", "reasonAlias"},
									new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW, R.id.plantype});
							StatusreasonSpn.setAdapter(mtype);

					}
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}


			}else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		}
		catch (Exception e){
			Function.showErrorToast(context, e.getMessage());
		}
	}

	/**
	 * Reloads the installation statuses and keeps those that fit the current choice. With "Select"
	 * it keeps the status whose id equals ORDER's moduleStatusVO id; otherwise it keeps the status
	 * whose name equals reason_statusName. For example, a reason whose status is "Complete" leaves
	 * only "Complete" in the list.
	 */
	public void loadConfignew() {
		try{
			if (Function.isOnline(context)) {
				final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				Map<String, String> map = new HashMap<String, String>();
				map.put("installationStatus", "true");

				MetaRequest request = new MetaRequest(Request.Method.POST, Constant.LoadConfig, new JSONObject(map),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String status = response.getString("message");
									if (response.getString("status").equals("success")) {
										JSONArray data = response.getJSONObject("data").getJSONArray("installationStatus");
										if(data.length() > 0) {
											ArrayList<HashMap<String, String>> list = new ArrayList<>();
											STATUS_HASHMAP = new ArrayList<>();
											for (int i = 0; i < data.length(); i++) {
												JSONObject object = data.getJSONObject(i);
												HashMap<String, String> map = new HashMap<>();

												// ORDER must already be loaded for the "Select"
												// path, because the moduleStatusVO id is read from
												// it for each status entry.
												if(feasibility_str.equals("Select")){
													JSONObject mObject = ORDER.getJSONObject("moduleStatusVO");

													if(object.getString("id").equals(mObject.getString("id"))) {
														map.put("desc", object.getString("name"));
														map.put("code", object.getString("id"));
														list.add(map);
													}

												}else {
													if(object.getString("name").equals(reason_statusName)){
														map.put("desc", object.getString("name"));
														map.put("code", object.getString("id"));
														list.add(map);

													}


												}
											}

											SimpleAdapter mSchedule = new SimpleAdapter(NewInstallationOrderActivity.this, list, R.layout.cust_category,
													new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
											// The adapter holds at most the matching entries and
											// may be empty, and Update then refuses a missing
											// status.
											statusSpn.setAdapter(mSchedule);
										}
										else {
											Function.showErrorToast(context, "No record found.");
										}
									}
									else {
										Function.showErrorToast(context, status);
									}
								} catch (JSONException e) {
									Function.showErrorToast(context, e.getMessage());
								}
								dialog.dismiss();
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								// A network failure shows the error message as a toast rather than
								// as an alert.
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
				request.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				AppController.getInstance().addToRequestQueue(request);
			}
			else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		}
		catch (Exception e){
			Function.showErrorToast(context, e.getMessage());
		}
	}

//=================================================== UPDATE INSTALLATION ORDER =============================================



    public void updateInstalltionOrder(){
        // Rebuilds the whole order object from rootObject and ORDER, lays the form's values over
        // it, keeps a masked copy for logging, and posts it. A success message leads to
        // assignToGroup and addNotes, and then to either cart posting or the reset dialog.
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog cpd = new CustomProgressDialog(context, "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();


                JSONObject io = new JSONObject();

                // A JSONException anywhere below stops the building at that point, and the request
                // is not sent. The dialog closes and an error toast is shown instead.
                try {


                    // Most fields are copied from the loaded order unchanged. get throws when a
                    // key is missing, so every copied key must be present on the order.
                    io.put("installationId", rootObject.get("installationId"));
                    io.put("installationOrderId", rootObject.get("installationOrderId"));
                    io.put("cafId", rootObject.get("cafId"));
                    io.put("cafRefOrderId", rootObject.get("cafRefOrderId"));
                    io.put("customerAccountId", rootObject.get("customerAccountId"));
                    io.put("appointmentDateTime", rootObject.get("appointmentDateTime"));
                    io.put("appointmentIsChanged", rootObject.get("appointmentIsChanged"));
                    io.put("source", rootObject.get("source"));
                    io.put("customField1", rootObject.get("customField1"));
                    io.put("customField2", rootObject.get("customField2"));
                    io.put("customField3", rootObject.get("customField3"));
                    // customField4 keeps the stored value for "Select", becomes "N" for "No" and
                    // "Y" for any other choice. For example, "Yes-Feasible with CAT-5" gives "Y".
                    if (feasibility_str.equals("Select"))
                        io.put("customField4", rootObject.get("customField4"));
                    else if (feasibility_str.equals("No"))
                        io.put("customField4", "N");
                    else
                        io.put("customField4", "Y");

                    io.put("customField5", rootObject.get("customField5"));
                    io.put("customField6", rootObject.get("customField6"));

                    if (!material_name.equals(""))
                        io.put("customField7", material_name);
                    else
                        io.put("customField7", rootObject.get("customField7"));


                    // Blank form values fall back to the stored order values, so clearing a field
                    // does not erase data already on the order.
                    if (!upgrdinfo_edtText.getText().toString().trim().equals("")) {
                        io.put("customField8", upgrdinfo_edtText.getText().toString().trim());

                    } else {
                        io.put("customField8", rootObject.get("customField8"));
                    }



                    io.put("customField9", rootObject.get("customField9"));
                    io.put("customField10", rootObject.get("customField10"));


                    // The partner sent is whichever one was last matched in getPartner or picked
                    // in lcoSpn.
                    JSONObject lcoDetails = new JSONObject();
                    lcoDetails.put("id", partnrt_acc_no);
                    lcoDetails.put("name", prtnr_name);
                    io.put("lcoDetails", lcoDetails);

                    // ============== CORDINATE TEXT FIELD LIVE CHANGE ================ //


                    if (!LatitudeEdt.getText().toString().trim().equals("")) {

                        io.put("latitude", LatitudeEdt.getText().toString().trim());
                    } else {
                        io.put("latitude", rootObject.get("latitude"));
                    }


                    if (!LongitudeEdt.getText().toString().trim().equals("")) {

                        io.put("longitude", LongitudeEdt.getText().toString().trim());
                    } else {
                        io.put("longitude", rootObject.get("longitude"));
                    }


                    io.put("customerOwned", rootObject.get("customerOwned"));
                    // "Select" is sent as an empty feasibility string.
                    if (feasibility_str.equals("Select")) {
                        io.put("feasibility", "");
                    } else {
                        io.put("feasibility", feasibility_str);
                    }


                    io.put("workOrderStatus", rootObject.get("workOrderStatus"));
                    io.put("workOrderAssignDate", rootObject.get("workOrderAssignDate"));
                    io.put("workOrderEndDate", rootObject.get("workOrderEndDate"));
                    io.put("customerFirstName", rootObject.get("customerFirstName"));
                    io.put("customerLastName", rootObject.get("customerLastName"));
                    io.put("installationAddress", rootObject.get("installationAddress"));
                    io.put("customerContactNo", rootObject.get("customerContactNo"));
                    io.put("ownerGroup", rootObject.get("ownerGroup"));

                    // assignTo is copied unchanged, so the update does not reassign the order;
                    // assignToGroup does that afterwards.
                    io.put("assignTo", rootObject.get("assignTo"));





                    JSONArray plan_list = new JSONArray();

                    // The plan list carries any serials that searchInventory wrote into it. An
                    // empty list is sent as a new empty array.
                    if(getPlanDetailList.length() > 0) {

                        io.put("planDetailList", getPlanDetailList);
                    } else {
                        io.put("planDetailList", plan_list);
                    }

                    // orderHistoryList is sent empty, here and inside the order object.
                    io.put("orderHistoryList", plan_list);



                    // for order json object

                    JSONObject order = new JSONObject();
                    // The order object copies the identity, creation and workflow fields from
                    // ORDER, and rebuilds assignedTo and assignedToGroup with only their id and
                    // name.
                    order.put("orderId", ORDER.get("orderId"));
                    order.put("legalEnityId", ORDER.get("legalEnityId"));


                    JSONObject assignedToJson = new JSONObject();
                    JSONObject asd = ORDER.getJSONObject("assignedTo");
                    assignedToJson.put("id", asd.get("id"));
                    assignedToJson.put("name", asd.get("name"));
                    order.put("assignedTo", assignedToJson);

                    JSONObject assignedtogroup = new JSONObject();
                    JSONObject asdd = ORDER.getJSONObject("assignedToGroup");
                    assignedtogroup.put("id", asdd.get("id"));
                    assignedtogroup.put("name", asdd.get("name"));
                    order.put("assignedToGroup", assignedtogroup);

                    order.put("createdByUser", ORDER.get("createdByUser"));
                    order.put("createdDate", ORDER.get("createdDate"));
                    order.put("action", ORDER.get("action"));
                    order.put("currentAssignmentLevel", ORDER.get("currentAssignmentLevel"));
                    order.put("orderHistoryList", plan_list);

                    // topicVO keeps only topicId, name and the wfModule id from the stored topic.
                    JSONObject topicVO = new JSONObject();

                    JSONObject top = ORDER.getJSONObject("topicVO");
                    topicVO.put("topicId", top.get("topicId"));
                    topicVO.put("name", top.getString("name"));

                    JSONObject wfmodule = new JSONObject();
                    JSONObject asf = top.getJSONObject("wfModule");
                    wfmodule.put("id", asf.get("id"));
                    topicVO.put("wfModule", wfmodule);

                    order.put("topicVO", topicVO);
                    order.put("wfHierarchyId", ORDER.get("wfHierarchyId"));

                    JSONObject reason = new JSONObject();

                    // The status is matched by name or by id: In-Progress is 22, Complete 24 and
                    // Closed 25. For example, a status named "Closed" sends id 25 with alias
                    // CLOSED. Any other status leaves moduleStatusVO out of the order.
                    JSONObject mdvostatus = new JSONObject();
                    if (STATUS_NAME.equals("In-Progress") || STATUS_IDNEW.equals("22")) {
                        mdvostatus.put("id", "22");
                        mdvostatus.put("name", "In-Progress");
                        mdvostatus.put("alias", "IN_PROGRESS");
                        order.put("moduleStatusVO", mdvostatus);

                    } else if (STATUS_NAME.equals("Complete") || STATUS_IDNEW.equals("24")) {
                        mdvostatus.put("id", "24");
                        mdvostatus.put("name", "Complete");
                        mdvostatus.put("alias", "COMPLETE");
                        order.put("moduleStatusVO", mdvostatus);

                    } else if (STATUS_NAME.equals("Closed") || STATUS_IDNEW.equals("25")) {
                        mdvostatus.put("id", "25");
                        mdvostatus.put("name", "Closed");
                        mdvostatus.put("alias", "CLOSED");
                        order.put("moduleStatusVO", mdvostatus);
                    }

                    // With "Select", the reason comes from the workflowReasonList entry whose
                    // reason text equals reasonname; the last match wins, and no match leaves the
                    // reason out. Otherwise the id and name come from the form, and only the alias
                    // is looked up, matching by name or by id.
                    if (feasibility_str.equals("Select")) {

                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject responseobject = statusReasonArray.getJSONObject(i);

                            if (reasonname.equals(responseobject.getString("reason"))) {

                                reason.put("id", responseobject.getString("reasonId"));
                                reason.put("name", responseobject.getString("reason"));
                                reason.put("alias", responseobject.getString("reasonAlias"));
                                order.put("reason", reason);

                            }
                        }
                    } else {
                        reason.put("id", newreasnId);
                        reason.put("name", reasonname);

                        statusReasonArray = ORDER.getJSONArray("workflowReasonList");
                        for (int i = 0; i < statusReasonArray.length(); i++) {
                            JSONObject responseobject = statusReasonArray.getJSONObject(i);

                            if (reasonname.equals(responseobject.getString("reason")) || newreasnId.equals(responseobject.getString("reasonId"))) {
                                reason.put("alias", responseobject.getString("reasonAlias"));
                            }
                        }
                        order.put("reason", reason);
                    }


                    // Blank other-reason text keeps the stored reasonOtherText.
                    if (otherReason.getText().toString().trim().equals("")) {
                        order.put("reasonOtherText", ORDER.get("reasonOtherText"));
                    } else {
                        order.put("reasonOtherText", otherReason.getText().toString().trim());
                    }

                    order.put("msoSchedular", ORDER.get("msoSchedular"));


                    // for order

                    io.put("order", order);


                    io.put("customerAccNo", rootObject.get("customerAccNo"));

                    // customerBasePlan is rebuilt from the stored one, with planId cut to id and
                    // name and addOnType cut to id, name and alias.
                    JSONObject customerBasePlan = new JSONObject();
                    JSONObject as = rootObject.getJSONObject("customerBasePlan");


                    JSONObject as1 = as.getJSONObject("planId");

                    JSONObject PlanId1 = new JSONObject();
                    PlanId1.put("id", as1.get("id"));
                    PlanId1.put("name", as1.get("name"));
                    customerBasePlan.put("planId", PlanId1);

                    JSONObject addOnType = new JSONObject();
                    JSONObject as2 = as.getJSONObject("addOnType");
                    addOnType.put("id", as2.get("id"));
                    addOnType.put("name", as2.get("name"));
                    addOnType.put("alias", as2.get("alias"));
                    customerBasePlan.put("addOnType", addOnType);

                    customerBasePlan.put("addOnSubType", as.get("addOnSubType"));

                    customerBasePlan.put("id", as.get("id"));
                    customerBasePlan.put("inventoryNumber", as.get("inventoryNumber"));
                    customerBasePlan.put("cafId", as.get("cafId"));
                    customerBasePlan.put("orderId", as.get("orderId"));
                    customerBasePlan.put("visibilityFlag", as.get("visibilityFlag"));
                    customerBasePlan.put("createdBy", as.get("createdBy"));
                    customerBasePlan.put("createdDate", as.get("createdDate"));
                    customerBasePlan.put("lastModifiedBy", as.get("lastModifiedBy"));
                    customerBasePlan.put("lastModifiedDate", as.get("lastModifiedDate"));
                    customerBasePlan.put("customerOwnInventory", as.get("customerOwnInventory"));
                    customerBasePlan.put("serialNumber", as.get("serialNumber"));
                    customerBasePlan.put("basePrice", as.get("basePrice"));

                    io.put("customerBasePlan", customerBasePlan);

                    // A typed username sets userNameChange to "Y". A blank one keeps the stored
                    // flag, and likewise the stored userName, subscriberIdentifier and
                    // fetchedUserName.
                    if (username.getText().toString().trim().equals("")) {
                        io.put("userNameChange", rootObject.get("userNameChange"));
                    } else {
                        io.put("userNameChange", "Y");
                    }

                    // passwordChange is sent as "Y" on every update, and the password field is
                    // sent each time as well.
                    io.put("passwordChange", "Y");


                    if (username.getText().toString().trim().equals("")) {
                        io.put("userName", rootObject.get("userName"));
                    } else {
                        io.put("userName", username.getText().toString().trim());
                    }

                    io.put("serviceInstanceNumber", rootObject.get("serviceInstanceNumber"));


                    io.put("password", password.getText().toString());

                    // userIdentifier
                    if (username.getText().toString().trim().equals("")) {
                        // A typed username replaces subscriberIdentifier with an object holding
                        // the untrimmed text and the name "userName".
                        io.put("subscriberIdentifier", rootObject.get("subscriberIdentifier"));
                    } else {
                        JSONObject userIdentifier = new JSONObject();
                        userIdentifier.put("id", username.getText().toString());
                        userIdentifier.put("name", "userName");
                        io.put("subscriberIdentifier", userIdentifier);
                    }

                    // A filled leaf code field sends the leaf_id and leaf_code from GetLeafID as
                    // passiveInventoryId.
                    if (userleafcode.getText().toString().trim().equals("")) {
                        io.put("passiveInventoryId", rootObject.get("passiveInventoryId"));
                    } else {
                        JSONObject passiveInventoryId = new JSONObject();
                        passiveInventoryId.put("id", leaf_id);
                        passiveInventoryId.put("name", leaf_code);
                        io.put("passiveInventoryId", passiveInventoryId);
                    }

                    io.put("technicalType", rootObject.get("technicalType"));
                    io.put("geoCode", rootObject.get("geoCode"));
                    io.put("geoGroup", rootObject.get("geoGroup"));
                    io.put("discountedAmount", rootObject.get("discountedAmount"));
                    io.put("isOnline", rootObject.get("isOnline"));

                    // technologyType is taken from the spinner row, not from the stored order.
                    JSONObject technologyType = new JSONObject();
                    technologyType.put("id", technologyType_ID);
                    technologyType.put("name", technologyType_Name);
                    technologyType.put("alias", technologyType_Alias);


                    io.put("technologyType", technologyType);
                    io.put("autoClosure", rootObject.get("autoClosure"));
                    io.put("fetchedPassword", password.getText().toString());

                    if (username.getText().toString().trim().equals("")) {
                        io.put("fetchedUserName", rootObject.get("userName"));
                    } else {
                        io.put("fetchedUserName", username.getText().toString());
                    }

                    // the logged copy of the request keeps no passwords
                    JSONObject logObject = new JSONObject(io.toString());
                    // The copy is made through toString, so masking it leaves the real body
                    // untouched. Stripping backslashes afterwards turns an escaped "\/" into "/".
                    logObject.put("password", "****");
                    logObject.put("fetchedPassword", "****");
                    io_str = logObject.toString();
                    io_str = io_str.replaceAll("\\\\", "");


                } catch (JSONException e) {
                    e.printStackTrace();
                    cpd.cancel();
                    Function.showErrorToast(context, "Something went wrong.Please try again.");
                    return;
                }

                MetaRequest jsonObjectRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, io,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The message is read before the status, so a response without
                                    // a message goes straight to the catch below.
                                    IO_MSG = response.getString("message");

                                    if (response.getString("status").equals("success")) {
                                        final AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(context);


                                        // The contains check accepts any message with
                                        // "successfully" in any letter case, for example "Order
                                        // updated successfully".
                                        if (IO_MSG.equals("Installation Order updated successfully.") ||
                                                IO_MSG.toLowerCase().contains("successfully") ||
                                                IO_MSG.toLowerCase().equals("installation order updated successfully.")) {

                                            // The group assignment, or the INSERT_CUSTOMER_MASTER
                                            // call, starts before the cart is posted or the form
                                            // is reset.
                                            assignToGroup(i_id);

                                            // With items in the cart, passmaterialDetail posts
                                            // them starting at finalcount, which Update set to 0,
                                            // and it shows the final dialog itself. Without items,
                                            // the reset dialog is shown here.
                                            if(material_list.size() > 0){
                                                passmaterialDetail(material_list.get(finalcount));
                                            }else {

                                                builder.setMessage(IO_MSG);
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Ok",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                                // The reset also hides the POP chain and material
                                                                // layouts and empties the mobile search field, so
                                                                // the next order starts from a blank search.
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

                                                                getPlanDetailList =null;
                                                                planDetailList= null;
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

                                                                leaf_code="";
                                                                leaf_id="";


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
                                               vendor_emp_name="";
                                               i_id = "";
                                               Plan_Status = "";
                                               Zip_Code = "";
                                               Cust_State = "";
                                                                custEmail = "";
                                                                custMobileNo = "";
                                                                partner_code="";
                                            }
                                        });
                                        builder.show();


                                    }

                                    // The note is added on every response with a success message,
                                    // whether or not there is a cart, while rootObject still holds
                                    // the order.
                                    addNotes(otherReason.getText().toString().trim()+" IO Updated From EDGE");

                                        }else {
                                            // A success status without the success wording shows
                                            // the message and resets the screen on OK, but skips
                                            // the group step, the note and the cart.
                                            builder.setMessage(IO_MSG);
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialogInterface, int i) {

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

                                                            getPlanDetailList =null;
                                                            planDetailList= null;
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

                                                            leaf_code="";
                                                            leaf_id="";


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
                                                            vendor_emp_name="";
                                                            i_id = "";
                                                            Plan_Status = "";
                                                            Zip_Code = "";
                                                            Cust_State = "";
                                                            custEmail = "";
                                                            custMobileNo = "";
                                                            partner_code="";
                                                        }
                                                    });
                                            builder.show();
                                        }

                                        // Both success branches pass the masked body and the
                                        // response to Function.Insertlog.
                                        new Function.Insertlog().execute("NEW UPDATE_IO", io_str, response.toString());
                                    } else {

                                        // A failure status shows the message and keeps the form,
                                        // so the user can correct it and submit again.
                                        final AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(context);

                                        builder.setMessage(IO_MSG);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Ok", null);
                                        builder.show();

                                        new Function.Insertlog().execute("NEW UPDATE_IO ERROR", io_str, response.toString());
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
                        // A transport error closes the dialog, shows a toast and passes the masked
                        // body and the error to Function.Insertlog.
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute("NEW UPDATE_IO ERROR RESPONSE", io_str, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                };
                // 15 * 60 * 1000 ms is a 15 minute timeout, with the library's default retries and
                // backoff.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding the request to the volley request queue
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, "Something went wrong.Please try again.");
        }
    }

    /**
     * Sends one inventory search for each filled serial in the addon dialog and counts the hits.
     * When all COUNT rows match available stock, each serial is written into the matching plan
     * entry and the dialog is closed.
     */
    public void searchInventory() {
        try {
            if (Function.isOnline(context)) {


                try {
                    // One progress dialog covers the whole batch, and the first response to arrive
                    // closes it.
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    // The counters restart so that hits from an earlier save do not count toward
                    // this batch.
                    success_count = 0;
                    finalCount = 0;

                    if (md_count == 0) {
                        for (x = 1; x <= COUNT; x++) {
                            sub = sub_type_detail[x];
                            value = router_details[x];


                            // The map is built per row, so each request keeps its own serial and
                            // subtype even though sub and value are overwritten on the next pass.
                            HashMap<String, String> arguments = new HashMap<>();
                            arguments.put("inventoryNumber", value);
                            arguments.put("inventoryStatus", "Available");
                            arguments.put("inventorySubType", sub);
                            arguments.put("customerAccountNumber", cust_acc_no);

                            Log.d("request", arguments.toString());

                            MetaRequest request = new MetaRequest(Request.Method.POST, Constant.searchInventory, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {
                                        String ms = response.getString("message");
                                        String st = response.getString("status");
                                        if (st.equals("success")) {

                                            try {


                                                JSONArray array = response.optJSONArray("data");
                                                // optJSONArray returns null when data is missing or
                                                // is not an array, and the catch below turns that
                                                // into a toast.
                                                if (array.length() > 0) {

                                                    success_count++;

                                                    // Example: COUNT 2 and two responses with rows raise
                                                    // success_count to 2, which sets finalCount to 1. A
                                                    // row without a match leaves the count short, so
                                                    // finalCount stays 0.
                                                    if (success_count == COUNT) {
                                                        finalCount = 1;

                                                        // router details are stored from index 1, plan entries from index 0
                                                        JSONObject object;
                                                        // Example: with two plan entries, entry 0 receives
                                                        // router_details[1] and entry 1 receives
                                                        // router_details[2], following the order of the
                                                        // dialog rows.
                                                        for (int i = 0; i < getPlanDetailList.length(); i++) {

                                                            object = (JSONObject) getPlanDetailList.get(i);
                                                            object.put("inventoryNumber", router_details[i + 1]);
                                                        }
                                                        alertDialog1.dismiss();
                                                    }
                                                } else {
                                                    // A row with no matching stock shows the server
                                                    // message, and the other rows are still counted.
                                                    Function.showErrorToast(context, ms);
                                                }

                                            } catch (Exception exception) {
                                                Function.showErrorToast(context, ms);
                                            }

                                        } else {
                                            Function.showErrorToast(context, ms);
                                        }
                                        progressDialog.cancel();
                                    } catch (JSONException exception) {
                                        progressDialog.cancel();
                                        Function.showErrorToast(context, exception.getMessage());
                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.cancel();
                                    Function.showErrorToast(context, error.getMessage());
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> headers = new HashMap<>();

                                    headers.put("Authorization", gc.getToken());
                                    return headers;
                                }
                            };
                            // Each search has a 15 minute timeout and one retry.
                            request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                                    1,
                                    1.0f));
                            AppController.getInstance().addToRequestQueue(request);
                        }


                    }


                } catch (Exception ex) {
                    Function.showErrorToast(context, ex.getMessage());
                }
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }

    }

    /**
     * Loads the technology types and selects the one matching the order's technologyType by id or
     * by name. The last match wins, and position 0 is the default.
     */
    public void getTechnlgtype() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> arguments = new HashMap<>();
                arguments.put("technologyType", "0");

                MetaRequest request = new MetaRequest(Constant.SUBTYPE_URL, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            String ms = response.getString("message");
                            String st = response.getString("status");
                            if (st.equals("success")) {
                                JSONObject object = response.getJSONObject("data");
                                JSONArray array = object.getJSONArray("technologyType");
                                JSONObject object2 = rootObject.getJSONObject("technologyType");

                                ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                                int k = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    item.put("desc", object1.getString("name"));
                                    item.put("code", object1.getString("id"));
                                    item.put("alias", object1.getString("alias"));
                                    if (object2.getString("id").equals(object1.getString("id")) || (object2.getString("name").equals(object1.getString("name")))) {
                                        k = i;
                                    }


                                    planlist.add(item);
                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc", "code", "alias"}, new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW});
                                technologyTypeSpn.setAdapter(adapter);

                                // The selection is reported to technologyTypeSpn's listener, which
                                // sets the three technology values and reloads the material types.
                                technologyTypeSpn.setSelection(k);
                            } else {
                                Function.showErrorToast(context, ms);

                            }

                        } catch (JSONException e) {
                            // A parse error only prints its stack trace, and the dialog still
                            // closes.
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }
    }

    /**
     * Chooses the request from the order's stored feasibility and work order status, then fills
     * feasibilitySpn from the response in the matching way.
     */
    public void getFeasibility() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                HashMap<String, String> arguments = new HashMap<>();
                // There are three cases. No stored feasibility with In-Progress asks for the
                // feasibility and material lists ("first"). A stored feasibility with In-Progress
                // sends the installation id ("second"). A stored feasibility with Closed sends
                // nothing ("final"), and its response builds no list.
                if (feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "first";
                    arguments.put("materialInforamtion", "true");
                    arguments.put("feasibility", "true");
                } else if (!feasibility.equals("null") && workOrderStatus.equals("In-Progress")) {
                    str_one = "second";
                    arguments.put("installationId", OrderID);
                } else if (!feasibility.equals("null") && workOrderStatus.equals("Closed")) {
                    str_one = "final";

                }
                MetaRequest request = new MetaRequest(Constant.feasibility_url, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            String ms = response.getString("message");
                            String st = response.getString("status");
                            if (st.equals("success")) {


                                JSONObject object = response.getJSONObject("data");
                                ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                                if (str_one.equals("first")) {
                                    JSONArray array = object.getJSONArray("feasibility");
                                    // The material list from this response is stored in
                                    // materialArray, while only the feasibility list reaches the
                                    // spinner.
                                    materialArray = object.getJSONArray("materialInforamtion");

                                    int k = 0;

                                    // Without a stored feasibility, a "Select" row is put first
                                    // and stays selected because k stays 0. The feasibility
                                    // listener then takes its placeholder path.
                                    if (feasibility.equals("null")) {
                                        HashMap<String, String> item1 = new HashMap<>();
                                        item1.put("desc", "Select");
                                        planlist.add(item1);
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.getJSONObject(i);
                                        HashMap<String, String> item = new HashMap<>();
                                        item.put("desc", object1.getString("statusReason"));
                                        if (feasibility.equals("null")) {
                                            feasibilitySpn.setEnabled(true);
                                        } else if (!object1.getString("statusReason").equals("No") && object1.getString("statusReason").equals(feasibility)) {
                                            k = i;
                                            feasibilitySpn.setEnabled(false);
                                        }
                                        planlist.add(item);

                                    }
                                    SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc"}, new int[]{R.id.category});
                                    feasibilitySpn.setAdapter(adapter);

                                    feasibilitySpn.setSelection(k);
                                } else if (str_one.equals("second")) {
                                    Iterator<String> keysIterator = object.keys();
                                    while (keysIterator.hasNext()) {
                                        String keyStr = keysIterator.next();
                                        HashMap<String, String> item = new HashMap<>();
                                        item.put("desc", keyStr);
                                        planlist.add(item);
                                        feasibilitySpn.setEnabled(false);
                                    }
                                    SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc"}, new int[]{R.id.category});
                                    feasibilitySpn.setAdapter(adapter);
                                }

                            } else {
                                Function.showErrorToast(context, ms);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }

    }

    /**
     * Loads the reasons grouped by feasibility and fills StatusreasonSpn with the group whose key
     * equals feasibility_str, after a "Select" row with an empty code.
     */
    public void getStatusreason() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                HashMap<String, String> arguments = new HashMap<>();
                // When the stored feasibility is one of the two yes values, only the installation
                // id is sent. Otherwise the three feasibility keys are requested as well.
                if (feasibility.equals("Yes-Feasible with CAT-5") || feasibility.equals("Yes-Feasible with Fiber")) {
                    arguments.put("installationId", OrderID);
                } else {
                    arguments.put("Yes-Feasible with CAT-5", "true");
                    arguments.put("Yes-Feasible with Fiber", "true");
                    arguments.put("No", "true");
                    arguments.put("installationId", OrderID);
                }

                MetaRequest request = new MetaRequest(Constant.feasibility_url, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String ms = response.getString("message");
                            String st = response.getString("status");
                            ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                            if (st.equals("success")) {
                                JSONObject object = response.getJSONObject("data");
                                Iterator<String> keysIterator = object.keys();
                                JSONArray array;
                                // The label lets the loop stop at the first matching key. Keys
                                // that match nothing add no rows, so with no match the spinner
                                // keeps its old adapter.
                                nextKey:
                                while (keysIterator.hasNext()) {
                                    String keyStr = keysIterator.next();

                                    try {
                                        if (feasibility_str.equals(keyStr)) {
                                            HashMap<String, String> item1 = new HashMap<>();
                                            item1.put("desc", "Select");
                                            item1.put("code", "");
                                            planlist.add(item1);

                                            array = object.getJSONArray(keyStr);

                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object1 = array.getJSONObject(i);
                                                HashMap<String, String> item = new HashMap<>();
                                                // Each row binds statusReason, status, statusId and
                                                // statusReasonId. The reason listener reads them
                                                // back as reasonname, statusid, reasonid and
                                                // newreasnId.
                                                item.put("desc", object1.getString("statusReason"));
                                                item.put("code", object1.getString("status"));
                                                item.put("s_id", object1.getString("statusId"));
                                                item.put("r_id", object1.getString("statusReasonId"));
                                                planlist.add(item);
                                            }
                                            SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc", "code", "s_id", "r_id"}, new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW, R.id.plantype});
                                            StatusreasonSpn.setAdapter(adapter);
                                            break nextKey;
                                        }
                                    } catch (JSONException ex) {
                                        // A group that fails to parse shows a toast, and the loop
                                        // goes on to the later keys.
                                        Function.showErrorToast(context, ex.getMessage());
                                    }

                                }
                            } else {
                                Function.showErrorToast(context, ms);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.cancel();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }

    }

    /**
     * Loads the material-information list and selects the entry equal to the order's customField7,
     * comparing trimmed text. With no match, the first entry stays selected.
     */
    public void getMaterialInfo() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> arguments = new HashMap<>();
                arguments.put("materialInforamtion", "true");

                MetaRequest request = new MetaRequest(Constant.feasibility_url, new JSONObject(arguments), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            String ms = response.getString("message");

                            String st = response.getString("status");
                            if (st.equals("success")) {
                                ArrayList<HashMap<String, String>> planlist = new ArrayList<>();
                                JSONObject object = response.getJSONObject("data");
                                JSONArray array = object.getJSONArray("materialInforamtion");
                                // When the order has no customField7, this throws before any row
                                // is built, and the spinner keeps its earlier adapter.
                                rootObject.getString("customField7");
                                int k = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    item.put("desc", object1.getString("statusReason"));
                                    if (object1.getString("statusReason").trim().equals(rootObject.getString("customField7").trim())) {
                                        k = i;
                                    }

                                    planlist.add(item);
                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, planlist, R.layout.cust_category, new String[]{"desc"}, new int[]{R.id.category});
                                materialSpn.setAdapter(adapter);

                                materialSpn.setSelection(k);
                            } else {
                                Function.showErrorToast(context, ms);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.cancel();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000,
                        1,
                        1.0f));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            Function.showErrorToast(context, ex.getMessage());
        }
    }

	/**
	 * Asks whether the typed username is free for this service instance and, if it is, sends the
	 * update. An empty username is sent as empty text.
	 */
	public void verifyUsername() {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
						context, "Loading...");
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();

				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("id", rootObject.get("serviceInstanceNumber")
						.toString().trim());
				postparams.put("name", username.getText().toString().trim());

				MetaRequest postResReq = new MetaRequest(Constant.verifyUsername,
						new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// Only a data value of Boolean false counts as taken. Any
									// other value goes on to the update, and a missing data key
									// only prints a stack trace.
									if (response.get("data").equals(false)) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												context);
										alert.setMessage("That username is taken. Try another.");
										alert.setCancelable(false);
										alert.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// OK clears the field, so another name has to be
														// typed before submitting again.
														username.setText("");
													}
												});
										alert.show();
									} else {
										updateInstalltionOrder();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								customProgressDialog.dismiss();

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								customProgressDialog.dismiss();
								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								alert.setMessage(error.toString());
								alert.setCancelable(false);
								alert.setPositiveButton("OK", null);
								alert.show();

							}
						}) {

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(
						900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.showErrorToast(context, eg.getMessage());
		}
	}

	/**
	 * Fetches the customer's status, postal code and country without a progress dialog. Failures
	 * are dropped silently, leaving the earlier values.
	 */
	public void getPersonalData() {
		try {
			if (Function.isOnline(context)) {
				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("customerAccountNumber", rootObject.get(
						"customerAccountId").toString().trim());
				postparams.put("serviceInstanceNumber", rootObject.get(
						"serviceInstanceNumber").toString().trim());
				MetaRequest postResReq = new MetaRequest(
						Constant.GetPersonalData, new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {

									String StatusCode = response
											.getString("status");
									// The status is compared in lower case, so "SUCCESS" is
									// accepted as well.
									if (StatusCode.toLowerCase().equals(
											"success")) {

										JSONObject object = response
												.getJSONObject("data");
										JSONObject object2 = object
												.getJSONObject("addressDetails");
										Plan_Status = object.getString("status");
										Zip_Code = object2
												.getString("zipPostalCode");
										Cust_State = object2
												.getString("country");
									}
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
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(
						900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.noInternetDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts one cart item to the ERP endpoint as a form field holding an XML document. On response
	 * or error it either shows the final dialog or calls itself for the next item, so items are
	 * sent one at a time, each after the previous one has finished.
	 */
	public void passmaterialDetail(final HashMap<String, String> hm) {
		try {
			if (Function.isOnline(context)) {
				// Example: for a 35 character remark the first 30 characters are kept, and a 12
				// character remark is kept whole after trimming.
				if (hm.get("str5").trim().length() < 30) {
					str5 = hm.get("str5").trim();
				} else {
					str5 = hm.get("str5").substring(0, 30);
				}
				try {
					final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
							context, "Loading...");
					customProgressDialog.setCancelable(false);
					customProgressDialog.show();
					StringRequest jsObjRequest = new StringRequest(
							Request.Method.POST,
							Constant.ERP_URL,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// Jsoup parses the reply so that the text of its msg_descr and
									// result elements can be read. The whole reply is also passed
									// to INSERT_MATERIAL_CONSUMPTION.
									Document doc = Jsoup
											.parse(response);
									customProgressDialog.dismiss();
									finalcount++;
									// finalcount counts the finished items. When it equals the
									// cart size, the last dialog shows the update message with the
									// ERP description, and OK calls materialSuccessClear.
									if (finalcount == material_list.size()) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												context);
										alert.setCancelable(false);
										alert.setMessage(IO_MSG
												+ "\n"
												+ doc.select("msg_descr")
														.text());
										alert.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														materialSuccessClear();
													}
												});
										alert.show();
									} else {

										// Otherwise the next item is sent. In both branches this
										// item's INSERT_MATERIAL_CONSUMPTION call and its
										// Function.Insertlog entry follow.
										passmaterialDetail(material_list
												.get(finalcount));
									}
									(new InsertMaterialConsumption())
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													"IO",
													Inst_orderId.getText()
															.toString().trim(),
													doc.select("result").text(),
													response, currentDate,
													currentDate,
													hm.get("SER_REQ"),
													gc.getEmp_code(),
													"INSERT FROM EDGE",
													"DUMMY1",
													hm.get("SITE_CODE"),
													fed_type,
													hm.get("ITEM_CODE"),
													Integer.valueOf(
															hm.get("QUANTITY"))
															.toString(),
													hm.get("LOT_NO"), gc
															.getEmp_code(),
													hm.get("LOT_SL"),
													hm.get("str1"),
													hm.get("str2"),
													Material_selection_type,
													hm.get("str4"), str5);

									(new Function.Insertlog()).execute(
											"NEW UPDATE_IO NEW MATERIAL DETAILS",
											request_material, response);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									customProgressDialog.dismiss();
									// Errors count as finished items too, so one failed item does
									// not stop the rest. If this was the last item, the dialog
									// shows the error message, and OK calls materialErrorClear.
									finalcount++;
									if (finalcount == material_list.size()) {
										AlertDialog.Builder alert = new AlertDialog.Builder(
												context);
										alert.setCancelable(false);
										alert.setMessage(IO_MSG + "\n"
												+ error.getMessage());
										alert.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														materialErrorClear();
													}
												});
										alert.show();
									} else {
										passmaterialDetail(material_list
												.get(finalcount));
									}
									(new InsertMaterialConsumption())
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													"IO",
													Inst_orderId.getText()
															.toString().trim(),
													"ERROR",
													error.getMessage(), currentDate,
													currentDate,
													hm.get("SER_REQ"),
													gc.getEmp_code(),
													"INSERT FROM EDGE",
													"DUMMY1",
													hm.get("SITE_CODE"),
													fed_type,
													hm.get("ITEM_CODE"),
													Integer.valueOf(
															hm.get("QUANTITY"))
															.toString(),
													hm.get("LOT_NO"), gc
															.getEmp_code(),
													hm.get("LOT_SL"),
													hm.get("str1"),
													hm.get("str2"),
													Material_selection_type,
													hm.get("str4"), str5);
									(new Function.Insertlog())
											.execute(
													"NEW UPDATE_IO ERROR NEW MATERIAL DETAILS",
													request_material,
													error.getMessage());
								}
							}) {

						// Volley reads getParams when it builds the body, so request_material is
						// filled before this item's response or error is logged.
						@Override
						protected Map<String, String> getParams() {
							// Posting parameters to server url
							Map<String, String> params = new HashMap<String, String>();
							// Values are placed in CDATA sections. The typed username, str1, str2,
							// str4 and str5 pass through Function.cdataText first, while codes,
							// dates and the type name go in unchanged.
							params.put(
									"DATA_XML",
									"<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      <feedbk_id/>      <feedbk_dt><![CDATA["
											+ currentDate
											+ "]]></feedbk_dt> <execut_dt><![CDATA["
											+ currentDate
											+ "]]></execut_dt>      <req_id><![CDATA["
											+ hm.get("SER_REQ")
											+ "]]></req_id>      <emp_code><![CDATA["
											+ gc.getEmp_code()
											+ "]]></emp_code>      <remarks><![CDATA[USER ID - "
											+ Function.cdataText(username.getText().toString().trim())
											+ "]]></remarks>      <cust_code><![CDATA[DUMMY1]]></cust_code>      <site_code><![CDATA["
											+ hm.get("SITE_CODE")
											+ "]]></site_code>      <fbk_type><![CDATA[CAPEX]]></fbk_type></Detail1>   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      <feedbk_id/>      <line_no><![CDATA[1]]></line_no>      <item_code><![CDATA["
											+ hm.get("ITEM_CODE")
											+ "]]></item_code>      <quantity><![CDATA["
											+ hm.get("QUANTITY")
											+ "]]></quantity>      <lot_no><![CDATA["
											+ hm.get("LOT_NO")
											+ "]]></lot_no>      <loc_code><![CDATA["
											+ gc.getEmp_code()
											+ "]]></loc_code>      <lot_sl><![CDATA["
											+ hm.get("LOT_SL")
											+ "]]></lot_sl>      <fbk_type><![CDATA[CAPEX]]></fbk_type>      <remarks><![CDATA[USER ID - "
											+ Function.cdataText(username.getText().toString().trim())
											+ "]]></remarks>      <udf_str1><![CDATA["
											+ Function.cdataText(hm.get("str1"))
											+ "]]></udf_str1>      <udf_str2><![CDATA["
											+ Function.cdataText(hm.get("str2"))
											+ "]]></udf_str2>      <udf_str3><![CDATA["
											+ Material_selection_type
											+ "]]></udf_str3>      <udf_str4><![CDATA["
											+ Function.cdataText(hm.get("str4"))
											+ "]]></udf_str4>      <udf_str5><![CDATA["
											+ Function.cdataText(str5)
											+ "]]></udf_str5>   </Detail2></root>");
							// The ERP credentials come from Constant and travel as two more form
							// fields next to DATA_XML.
							params.put("USERNAME", Constant.ERP_USERNAME);
							params.put("PASSWORD", Constant.ERP_PASSWORD);
							// the password is kept out of what gets logged
							Map<String, String> loggedParams = new HashMap<String, String>(params);
							loggedParams.remove("PASSWORD");
							Log.d("material_request", loggedParams.toString());
							// request_material keeps this text for the Function.Insertlog call
							// made after the reply.
							request_material = loggedParams.toString();
							Log.e("sgndsj", request_material);
							return params;
						}

						@Override
						public String getBodyContentType() {
							// The request is sent as a URL-encoded form, so the XML travels as the
							// DATA_XML field.
							return "application/x-www-form-urlencoded; charset=UTF-8";
						}
					};

					// Unlike the other requests here, this one passes 0 as the timeout, with one
					// retry.
					jsObjRequest
							.setRetryPolicy(new DefaultRetryPolicy(0,
									1, 1.0f));
					AppController.getInstance().addToRequestQueue(jsObjRequest);

				} catch (Exception e) {
					Function.showErrorToast(context, e.getMessage());
				}

			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.showErrorToast(context, eg.getMessage());
		}
	}

	/**
	 * Adds a note to the order's installation order id and ignores the outcome; failures are
	 * silent. It is called right after the update response, before any reset dialog clears
	 * rootObject.
	 */
	public void addNotes(String notes) {
		try {
			if (Function.isOnline(context)) {
				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("notes", notes);
				postparams.put("orderId", rootObject.getString("installationOrderId"));
				postparams.put("visibilityFlag", "0");
				MetaRequest postResReq = new MetaRequest(Constant.ADD_NOTES,
						new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								String StatusCode;
								try {
									StatusCode = response.getString("status");
									StatusCode.equals("success");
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
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(
						900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.showErrorToast(context, eg.getMessage());
		}
	}

	/**
	 * Assigns the order through the ASSIGNTOME endpoint. When the response carries data, it
	 * repeats Search with the current fields so the list shows the new assignment.
	 */
	public void assignTome(String orderId) {
		try {
			if (Function.isOnline(context)) {
				final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
						context, "Loading...");
				customProgressDialog.setIndeterminate(true);
				customProgressDialog.setCancelable(false);
				customProgressDialog.show();

				HashMap<String, String> postparams = new HashMap<String, String>();
				postparams.put("orderId", orderId);
				MetaRequest postResReq = new MetaRequest(
						Constant.ASSIGNTOME, new JSONObject(postparams),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									if (response.getString("status").equals(
											"success")) {
										if (response.getString("data") != null) {
											Function.showErrorToast(context,"Successfully assigned.");
											Search();
										}
									} else {
										Function.showErrorToast(context, response.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								customProgressDialog.cancel();

							}

						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						customProgressDialog.cancel();
						AlertDialog.Builder alert = new AlertDialog.Builder(
								context);
						alert.setMessage(error.toString());
						alert.setCancelable(false);
						alert.setPositiveButton("OK", null);
						alert.show();

					}
				}) {

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", gc.getToken());
						return params;
					}
				};
				postResReq.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
				AppController.getInstance().addToRequestQueue(postResReq);
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			// Any exception shows a general error toast.
			Function.ErrorToast(context);
		}
	}

	/**
	 * Reasons 61 and 166, and "ready for activation", send the INSERT_CUSTOMER_MASTER call instead
	 * of the group assignment. Only the other reasons post orderId to the group endpoint, and that
	 * outcome is ignored.
	 */
	public void assignToGroup(String orderId) {
		try {
			if (Function.isOnline(context)) {
				if (newreasnId.equals("61") || newreasnId.equals("166")) {
					new InsertCustomerDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (reasonname.toLowerCase()
						.equals("ready for activation")) {
					new InsertCustomerDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					HashMap<String, String> postparams = new HashMap<String, String>();
					postparams.put("orderId", orderId);
					MetaRequest postResReq = new MetaRequest(Constant.ASSIGNTOGROUP, new JSONObject(postparams),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
								}

							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {

						@Override
						public Map<String, String> getHeaders() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Authorization", gc.getToken());
							return params;
						}
					};
					postResReq.setRetryPolicy(new DefaultRetryPolicy(900000, 1, 1.0f));
					AppController.getInstance().addToRequestQueue(postResReq);

				}
			} else {
				Function.showErrorToast(context, "No Internet Connection.");
			}
		} catch (Exception eg) {
			Function.ErrorToast(context);
		}
	}

    /**
     * Resets the screen after the last cart item was posted: adapters, layouts, order JSON,
     * counters, ids, the static cart, the quantity fields and the customer values.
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

    /**
     * Resets the same state as materialSuccessClear. It is called by OK on the final dialog when
     * the last cart item ended in an error.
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

    /**
     * Lists the search results. A row whose assignTo is set shows the update action, and an
     * unassigned row shows the assign action. Both actions first ask GetIOAllow whether the order
     * may be handled here.
     */
    private class InstallationOrderAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;

        /**
         * The adapter keeps the list it is given, and Search builds a new list for each search.
         */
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
            // Views are inflated once per row slot and their children kept in a Holder tag, so
            // recycled rows skip findViewById.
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

            // assignTo may arrive as the text "null", which counts as unassigned.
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
                    // OrderID and i_id are set before the task starts, because getSearchIO and
                    // customerDetails read OrderID after the check returns.
                    OrderID = getItem(position).get("no");
                    i_id = getItem(position).get("orderId");
                    if (!OrderID.isEmpty()) {
                        // The installation id is sent as MSO_IO.
                        new GetIOAllow("UPDATE", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getItem(position).get("no"));
                    }
                }
            });
            holder.imageAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    i_id = getItem(position).get("orderId");

                    // The order id passed in here is used by assignTome if the order is allowed.
                    if (!getItem(position).get("no").isEmpty()) {
                        new GetIOAllow("ASSIGNTOME", getItem(position).get("orderId")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getItem(position).get("no"));
                    }
                }
            });
            return view;
        }

        class Holder {
            TextView custName_order, orderID, inst_accntNo, inst_date, inst_ordrstatus;
            ImageView imageAssign, imageUpdate;
        }
    }

    /**
     * Sends the INSERT_CUSTOMER_MASTER call over SOAP with the order, customer, POP chain, leaf
     * and partner values. The constructor runs on the thread that creates the task and copies the
     * view texts there, because doInBackground runs off the main thread.
     */
    public class InsertCustomerDetails extends AsyncTask<String, Void, String> {
        String userName, custName, custAddress;
        String entitycode, zoneName, planname;
        String requestStr = "";

        public InsertCustomerDetails() {
            this.userName = username.getText().toString().trim();
            this.custName = name.getText().toString().trim();
            this.custAddress = address.getText().toString().trim();
            planname = PlanName.getText().toString().trim();
            // Splits prtnr_name on "-". For "ZONE-CODE", the zone is "ZONE" and the entity code is
            // "CODE"; for "A-B-C", they are "A" and "B". The name must contain a hyphen.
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
            // partner_code is sent when it is set, and the code taken from the name is the
            // fallback.
            if (partner_code.isEmpty()) {
                request.addProperty("ENTITY_CODE", entitycode);
            } else {
                request.addProperty("ENTITY_CODE", partner_code);
            }
            request.addProperty("ZONE_NAME", zoneName);
            request.addProperty("PLAN_NAME", planname);
            // The request text is kept for Function.Insertlog in onPostExecute.
            requestStr = request.toString();
            Log.e("dfgdfgdfgfdg", requestStr);
            String result = null;
            try {
                // result stays null if the call throws, and that null is what the toast and the
                // log receive.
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
                // The service reply is shown as a toast and passed to Function.Insertlog together
                // with the request text.
                Function.showErrorToast(context, s);
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR, "NEW EDGE IO CUSTOMER DETAILS", requestStr, s);
            } catch (Exception e) {
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR, "NEW EDGE IO CUSTOMER DETAILS ERROR", requestStr, s);
                Function.showErrorToast(context, s);
            }
        }
    }

    /**
     * Asks the Get_IO_ALLOWED service whether an order may be handled here. The mode "UPDATE" goes
     * on to getSearchIO; any other mode assigns the order through assignTome with oID.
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
                if (Function.isOnline(context)) {
                    // Property 1 of the reply holds a table whose first child holds the rows, and
                    // an empty table shows "No record found.". A null reply throws and shows the
                    // general error dialog.
                    SoapObject response_ = (SoapObject) response.getProperty(1);
                    if (response_.getPropertyCount() != 0) {
                        SoapObject items = (SoapObject) response_.getProperty(0);
                        // Function.addDataFromSoap reads ALLOW_IO from the first row, and a result
                        // of "FALSE" blocks the order with an error dialog.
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
     * Looks up the leaf id and code for a geo group and puts the code in userleafcode, which
     * Update checks while the POP chain is shown.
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
                        // Only the first row is used, and its LEAFID and LEAF_CODE become leaf_id
                        // and leaf_code.
                        SoapObject final_object = (SoapObject) items.getProperty(0);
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
     * Sends one INSERT_MATERIAL_CONSUMPTION call over SOAP. The 22 string arguments map by
     * position to the fields below, so callers must keep that order; the user id from the
     * application object is added last.
     */
    public class InsertMaterialConsumption extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String req = "";
        /**
         * The application object is read when the task is created.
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
            request.addProperty("UserName", globalclass.getUserID());
            // req keeps the request text for Function.Insertlog after the call.
            req = request.toString();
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
                // The request text and the reply go to Function.Insertlog, and the reply is not
                // shown to the user.
                new Function.Insertlog().execute("INSERT ERP MATERIAL WITH EXE SCRN", req, s);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the POPs for the user's id and fills popSpn. The POP chain layout is shown as soon as
     * one POP row has been added.
     */
    public class GetPop extends AsyncTask<Void,Void,SoapObject> {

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
        protected SoapObject doInBackground(Void... voids) {

            String methodName = "Get_POP";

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

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Same reply layout as the other SOAP tasks: property 1 is the table, and its
                    // first child holds one entry per POP.
                    SoapObject response = (SoapObject) response_header.getProperty(1);
                    if (response.getPropertyCount() != 0) {
                        SoapObject data = (SoapObject) response.getProperty(0);
                        final int arraySize = data.getPropertyCount();
                        ArrayList<PopSubpopDPModel> models = new ArrayList<PopSubpopDPModel>();

                        for (int i = 0; i < arraySize; i++) {

                            SoapObject userdata = (SoapObject) data.getProperty(i);

                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setPop(userdata);
                            models.add(model);
                            dpPopLayput.setVisibility(View.VISIBLE);
                        }
                        // ArrayAdapter shows and filters each model by its toString text.
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.cust_category,R.id.category, models);
                        popSpn.setThreshold(1);

                        popSpn.setAdapter(adapter);

                    }
                    else {
                        // No POP rows leaves the chain hidden, so Update's POP checks do not
                        // apply.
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
     * Loads the sub-POPs for the chosen POP id into subpopSpn.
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
                        // Suggestions appear after one typed character, as in the POP field.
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
     * Loads the DPs for the chosen sub-POP id into dpSpn.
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

                            // setDP fills the model that the DP click later reads through getDpId
                            // and getDpDisplayName.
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
     * Loads the materials for the employee code and fills materialSpinner after a "Select
     * Material" row.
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
            // The dialog closes before parsing, so a parse failure still leaves the screen usable.
            customProgressDialog.dismiss();

            try{
                if(Function.isOnline(context)){
                    SoapObject res=(SoapObject)response_header.getProperty(1);
                    if (res.getPropertyCount() != 0) {
                        SoapObject sub_res=(SoapObject)res.getProperty(0);
                        int resize=sub_res.getPropertyCount();

                        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                        // The placeholder has no ITEM_CODE. The materialSpinner listener does not
                        // read it, because that listener skips position 0.
                        HashMap<String, String> item1 = new HashMap<String, String>();
                        item1.put("SITE_NAME", "Select Material");
                        item1.put("LOT_SL", "");
                        items.add(item1);

                        for(int i=0;i<resize;i++){
                            SoapObject obj=(SoapObject)sub_res.getProperty(i);
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("SITE_NAME", obj.getProperty("SITE_NAME").toString().trim());
                            item.put("ITEM_CODE", obj.getProperty("ITEM_CODE").toString().trim());
                            item.put("INV_SRNO_REQD", obj.getProperty("INV_SRNO_REQD").toString().trim());

                            items.add(item);
                        }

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
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            catch (Exception ex){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Something went wrong.Please try again.");
                builder.setPositiveButton("OK", null);
                builder.setCancelable(false);
                builder.show();
            }


        }
    }

    /**
     * Loads the material types for the screen code and the customer type, fills selectTyp_spn
     * after a "Select Type" row with an empty MATERIAL_TYPE, and shows the type card.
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

                        // Position 0 is this placeholder, and the type listener treats it as
                        // clearing the selection and the cart.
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

    /**
     * Adapter over the stock lots loaded by GetMaterial. Each row shows the site, lot, serial,
     * request and available quantity of one lot.
     */
    private class NewMaterialDetails extends BaseAdapter {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        NewMaterialDetails(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Row views are inflated once per slot and reused through the Holder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.material_items_new, null);
                holder = new Holder();
                holder.name = (CheckBox) convertView.findViewById(R.id.m_Name);
                holder.lot_no = (TextView) convertView.findViewById(R.id.m_lot_no);

                holder.sl_no = (TextView) convertView.findViewById(R.id.m_lot_sr);
                holder.ser_req = (TextView) convertView.findViewById(R.id.m_ser_req);
                holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
                holder.a_qua = (TextView) convertView.findViewById(R.id.a_qua);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.lot_no.setText(getItem(position).get("LOT_NO"));
            holder.ser_req.setText(getItem(position).get("SER_REQ"));
            holder.a_qua.setText(getItem(position).get("QUANTITY"));

            // Checking a material opens a dialog to enter the used quantity and details before adding it to the cart
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
// Unchecking does nothing, so a lot already in the cart can only be removed from the cart dialog.
if(isChecked) {
    // The dialog layout is inflated against the content view, so its layout parameters resolve,
    // and it is not attached there.
    ViewGroup viewGroup = findViewById(android.R.id.content);
    View dialogView = LayoutInflater.from(context).inflate(R.layout.add_material_lay, viewGroup, false);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(dialogView);

    final EditText editText = (EditText) dialogView.findViewById(R.id.qua_edt);
    final EditText str1 = (EditText) dialogView.findViewById(R.id.str1);
    final EditText str2 = (EditText) dialogView.findViewById(R.id.str2);
    final EditText str3 = (EditText) dialogView.findViewById(R.id.str3);
    final EditText str_f = (EditText) dialogView.findViewById(R.id.str_from);
    final EditText str_to = (EditText) dialogView.findViewById(R.id.str_to);
    final AutoCompleteTextView str5 = dialogView.findViewById(R.id.str5);
    Button btn = (Button) dialogView.findViewById(R.id.btn);

    // str1 and str2 start with the account number and the address, and str5 suggests names from
    // emp_vndr_list.
    str1.setText(cust_acc_no);
    str2.setText(address.getText().toString());
    str5.setThreshold(1);
    ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, emp_vndr_list);
    str5.setAdapter(arrayAdapter);
    str5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            vendor_emp_name = (String) parent.getItemAtPosition(position);
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(str5.getApplicationWindowToken(), 0);
        }
    });
    // With no employee list, the name field is disabled, so it stays empty and passes the name
    // check.
    if(emp_vndr_list==null){
        str5.setEnabled(false);
    }else {
        str5.setEnabled(true);
    }
    final AlertDialog alertDialog = builder.create();
    btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The entry copies the lot's fields and the typed remarks. str4 joins the two readings
            // with "-": 100 and 150 give "100-150", and two blanks give "-".
            HashMap<String, String> map = new HashMap<>();
            map.put("QUANTITY", editText.getText().toString().trim());
            map.put("SITE_NAME", getItem(position).get("SITE_NAME"));
            map.put("LOT_SL", getItem(position).get("LOT_SL"));
            map.put("LOT_NO", getItem(position).get("LOT_NO"));
            map.put("SER_REQ", getItem(position).get("SER_REQ"));
            map.put("ITEM_CODE", getItem(position).get("ITEM_CODE"));
            map.put("SITE_CODE", getItem(position).get("SITE_CODE"));

            map.put("str1", str1.getText().toString().trim());
            map.put("str2", str2.getText().toString().trim());
            map.put("str3", str3.getText().toString().trim());
            map.put("str4", str_f.getText().toString().trim()+"-"+str_to.getText().toString().trim());
            map.put("str5", str5.getText().toString().trim());
            // The checks run in this order: quantity not blank or "0", not above the lot's
            // quantity, lot not already in the cart as judged by Function.lotInCart, account
            // number, address, then readings and name. For example, a lot of 10 accepts 10 and
            // refuses 12.
            if (!editText.getText().toString().trim().isEmpty() && !editText.getText().toString().trim().equals("0")) {
                if (Integer.parseInt(editText.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY"))) {
                    Function.showErrorToast(context, "Your used quantity should be less than total quantity.");
                } else {
                    if (Function.lotInCart(material_list, map)) {
                        Function.showErrorToast(context, "This Material Already In Cart.");
                    } else {
                        if(str1.getText().toString().trim().isEmpty()){
                            Function.showErrorToast(context,"Please enter customer account number.");
                        }else {
                            if(str2.getText().toString().trim().isEmpty()){
                                Function.showErrorToast(context,"Please enter customer address.");
                            }else {
                                // When either reading is blank, the readings are not checked and
                                // only the name is.
                                if(str_f.getText().toString().trim().isEmpty() || str_to.getText().toString().trim().isEmpty()){
                                    if(str5.getText().toString().trim().isEmpty()){
                                        material_list.add(map);
                                        count_text.setText(String.valueOf(material_list.size()));
                                        alertDialog.dismiss();
                                    }else {
                                        // A typed name must equal one of the suggestions exactly,
                                        // and an empty name is accepted.
                                        if(emp_vndr_list.contains(str5.getText().toString().trim())){
                                            material_list.add(map);
                                            count_text.setText(String.valueOf(material_list.size()));
                                            alertDialog.dismiss();
                                        }else {
                                            Function.showErrorToast(context,"Invalid employye or vendor name");
                                        }
                                    }
                                }else {
                                    // When both readings are filled, they are checked with
                                    // Function.readingsReversed before the name check.
                                    if(Function.readingsReversed(str_f.getText().toString().trim(), str_to.getText().toString().trim())){
                                        Function.showErrorToast(context,"Invalid reading.");
                                    }else {
                                        if(str5.getText().toString().trim().isEmpty()){
                                            material_list.add(map);
                                            count_text.setText(String.valueOf(material_list.size()));
                                            alertDialog.dismiss();
                                        }else {
                                            if(emp_vndr_list.contains(str5.getText().toString().trim())){
                                                material_list.add(map);
                                                count_text.setText(String.valueOf(material_list.size()));
                                                alertDialog.dismiss();
                                            }else {
                                                Function.showErrorToast(context,"Invalid employye or vendor name");
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            } else {
                Function.showErrorToast(context, "Enter Valid Quantity.");
            }
        }
    });
    // btn adds the entry and closes the dialog. A refused entry leaves the dialog open and shows a
    // toast.
    alertDialog.show();

}

                }
            });

            return convertView;
        }

        class Holder {
            CheckBox name;
            TextView lot_no;
            TextView sl_no;
            TextView a_qua;
            TextView ser_req;
            LinearLayout addLayout;
        }


    }

    /**
     * Loads both the serialized and the non-serialized stock for the item code, then shows the
     * list that INV_SRNO_REQD calls for.
     */
    public class GetMaterial extends AsyncTask<String, Void, SoapObject> {
        SoapObject serialize, non_serialize;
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
            // Both SOAP calls run one after the other on the background thread, each catching its
            // own failure.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
            request.addProperty("EmpCode", gc.getEmp_code());
            request.addProperty("ItemCode", strings[0]);
            try {
                serialize = Function.loadServiceObject(request, "GetSerializeMaterial_NEW");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
            request1.addProperty("EmpCode", gc.getEmp_code());
            request1.addProperty("ItemCode", strings[0]);
            try {
                non_serialize = Function.loadServiceObject(request1, "GetNonSerializeMaterial_NEW");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The results are kept in the serialize and non_serialize fields, so the value
            // returned here is not used.
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    // INV_SRNO_REQD is read when the task finishes, so it reflects the latest
                    // material choice.
                    if (INV_SRNO_REQD.equals("Y")) {
                        // A failed call leaves its field null, and reading it throws into the
                        // "Something went wrong" dialog.
                        SoapObject table = (SoapObject) serialize.getProperty(1);
                        if (table.getPropertyCount() > 0) {
                            ArrayList<HashMap<String, String>> MainList = new ArrayList<HashMap<String, String>>();
                            SoapObject so = (SoapObject) table.getProperty(0);
                            for (int i = 0; i < so.getPropertyCount(); i++) {
                                SoapObject so1 = (SoapObject) so.getProperty(i);
                                HashMap<String, String> listMap = new HashMap<String, String>();
                                listMap.put("SITE_NAME", so1.getProperty("SITE_NAME").toString());
                                listMap.put("LOT_NO", so1.getProperty("LOT_NO").toString());
                                listMap.put("LOT_SL", so1.getProperty("LOT_SL").toString());
                                listMap.put("SER_REQ", so1.getProperty("SER_REQ").toString());
                                listMap.put("QUANTITY", so1.getProperty("QUANTITY").toString());
                                listMap.put("ITEM_CODE", so1.getProperty("ITEM_CODE").toString());
                                listMap.put("SITE_CODE", so1.getProperty("SITE_CODE").toString());

                                MainList.add(listMap);
                            }
                            material_listview.setAdapter(new NewMaterialDetails(MainList));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No serialize material found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } else {
                        SoapObject table = (SoapObject) non_serialize.getProperty(1);
                        if (table.getPropertyCount() > 0) {
                            ArrayList<HashMap<String, String>> MainList = new ArrayList<HashMap<String, String>>();
                            SoapObject so = (SoapObject) table.getProperty(0);
                            for (int i = 0; i < so.getPropertyCount(); i++) {
                                SoapObject so1 = (SoapObject) so.getProperty(i);
                                HashMap<String, String> listMap = new HashMap<String, String>();
                                listMap.put("SITE_NAME", so1.getProperty("SITE_NAME").toString());
                                listMap.put("LOT_NO", so1.getProperty("LOT_NO").toString());
                                listMap.put("LOT_SL", so1.getProperty("LOT_SL").toString());
                                listMap.put("SER_REQ", so1.getProperty("SER_REQ").toString());
                                listMap.put("QUANTITY", so1.getProperty("QUANTITY").toString());
                                listMap.put("ITEM_CODE", so1.getProperty("ITEM_CODE").toString());
                                listMap.put("SITE_CODE", so1.getProperty("SITE_CODE").toString());
                                MainList.add(listMap);
                            }
                            material_listview.setAdapter(new NewMaterialDetails(MainList));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No non-serialize material found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("No internet connection.");
                    builder.setPositiveButton("OK", null);
                    builder.setCancelable(false);
                    builder.show();

                }
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Something went wrong.Please try again.");
                builder.setPositiveButton("OK", null);
                builder.setCancelable(false);
                builder.show();

            }
        }
    }

    /**
     * Adapter over the static material_list itself, so a removal here changes the cart that Update
     * and passmaterialDetail read.
     */
    public class MaterialDetails extends BaseAdapter {

        @Override
        public int getCount() {
            return material_list.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return material_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each row shows the site name, lot serial and quantity of one cart entry, with a remove
         * button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CardViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cart_details, parent, false);
                holder = new CardViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.cartmaterialName);
                holder.sl_no = (TextView) convertView.findViewById(R.id.cartmaterial_Lot_SL);
                holder.QTY_TEXT = (TextView) convertView.findViewById(R.id.qtyTEXT);
                holder.btn = (Button) convertView.findViewById(R.id.cartremoveBtn);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the bound position, updates the count and refreshes the
                    // list. The dialog closes once the cart is empty.
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    if (material_list.size() == 0) {
                        materialDailog.dismiss();
                    }
                }
            });
            return convertView;
        }

        class CardViewHolder {
            TextView name, sl_no, QTY_TEXT;
            Button btn;

        }
    }

    // Checks whether the current order belongs to the GIGA HD IO list before loading customer details
    public class getSearchIO extends AsyncTask<String, Void, SoapObject> {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = null;
            // The GetIONumber request carries no properties.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetIONumber");
            try {
                soapObject = Function.loadServiceObject(request, "GetIONumber");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }


        /**
         * Each row's BB_IO is compared with OrderID, and flag only records whether any row
         * matched. An empty table shows a toast and loads nothing.
         */
        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject ioTable = (SoapObject) soapObject.getProperty(1);
                    if (ioTable.getPropertyCount() != 0) {
                        SoapObject ioSO = (SoapObject) ioTable.getProperty(0);
                        int ioProCount = ioSO.getPropertyCount();
                        int flag=0;
                        for (int i = 0; i < ioProCount; i++) {
                            SoapObject ioPro = (SoapObject) ioSO.getProperty(i);
                            String ioCode = ioPro.getProperty("BB_IO").toString();
                            if (OrderID.equals(ioCode)) {
                                flag=1;

                            }
                        }
                        if (flag == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("This Installtion Order For GTPL GIGA HD.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        } else {
                            customerDetails();
                        }
                    } else {
                        Function.showErrorToast(context, "No IO Found.");
                    }
                } else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
            } catch (Exception e) {
                Function.showErrorToast(context, "Something went wrong.Please try again later.");
            }

        }
    }

    /**
     * Loads the employees and vendors for custUnit and rebuilds emp_vndr_list, against which the
     * material dialog checks typed names.
     */
    public class GetEmpDtl extends AsyncTask<String, Void, SoapObject> {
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

            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Getemployeedetail");
            request.addProperty("UNITNAME",custUnit);
            try {
                soapObject = Function.loadServiceObject(request, "Getemployeedetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject1 = (SoapObject) soapObject.getProperty(1);
                    if (soapObject1.getPropertyCount() > 0) {
                        SoapObject so = (SoapObject) soapObject1.getProperty(0);
                        int so_prop = so.getPropertyCount();
                        int c = 0;
                        // A new list replaces the old one, so names from an earlier order do not
                        // remain.
                        emp_vndr_list = new ArrayList<>();
                        while (c < so_prop) {
                            SoapObject emp_dtl = (SoapObject) so.getProperty(c);
                            // Each entry joins name and type: "A" and "B" give "A - B", which is
                            // the exact form a typed name must match.
                            String emp_name = emp_dtl.getProperty("EMP_NAME").toString().trim()+" - "+emp_dtl.getProperty("TYPE").toString().trim();
                            emp_vndr_list.add(emp_name);
                            c++;
                        }
                    }else {
                        Function.showErrorToast(context, "No employee or vendor found.");
                        // No rows sets the list to null, which disables the name field in the
                        // material dialog.
                        emp_vndr_list=null;
                    }
                } else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
                // The dialog is closed after parsing, on the normal path and in the catch below
                // alike.
                customProgressDialog.dismiss();
            } catch (Exception e) {
                customProgressDialog.dismiss();
                Function.showErrorToast(context, "Something went wrong.Please try after some time.");
            }
        }
    }
}
