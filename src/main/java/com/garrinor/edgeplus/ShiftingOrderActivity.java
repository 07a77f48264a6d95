/*
 * Lets a user search shifting work orders, open one, edit its new address, status reason and
 * payment, pick used material into a cart, and submit. BindTopicStatus loads the search spinners;
 * SearchTrackOrder lists matches, and TrackOrderAdapter calls back into orderItemclick or
 * AssignedToMeclick. Opening an order stores its view JSON in objView and starts lookups for
 * states, districts, cities, partners, notes, reasons, customer, charge and material, each filling
 * activity fields from its own callback. On update, onUpdate validates, updateShiftingRequest
 * writes the edits into objView, UpdateShiftingRequest posts it, and passmaterialDetail then sends
 * one form post per cart item in turn.
 */
package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrinor.edgeplus.adapters.MaterialAdapter;
import com.garrinor.edgeplus.adapters.NotesAdapter;
import com.garrinor.edgeplus.adapters.SelectedMaterialAdapter;
import com.garrinor.edgeplus.adapters.TrackOrderAdapter;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.PreferenceUtils;
import com.garrinor.edgeplus.model.ActivityTopic;
import com.garrinor.edgeplus.model.GetStatusModel;
import com.garrinor.edgeplus.model.MaterialModel;
import com.garrinor.edgeplus.model.MaterialTypeModel;
import com.garrinor.edgeplus.model.TrackWorkOrder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements the callback interfaces of TrackOrderAdapter, SearchPassiveInventory, MaterialAdapter
 * and SelectedMaterialAdapter, and TrackOrderAdapter and MaterialAdapter are built with this
 * activity as their listener, so row clicks land in the methods below. JSON calls go through
 * Volley with an Authorization header set to gc.getToken(). Employee and material data come from
 * ksoap2 calls made inside AsyncTask subclasses, whose onPreExecute and onPostExecute run on the
 * main thread and so can touch views and fields directly, while doInBackground only builds and
 * sends the SOAP request.
 */
public class ShiftingOrderActivity extends MenuActivity implements View.OnClickListener, TrackOrderAdapter.OnItemClickOrder, SearchPassiveInventory.SearchPassiveListener, MaterialAdapter.onMaterilListener, SelectedMaterialAdapter.onSelectedItemListener {


    PreferenceUtils pref;
    AutoCompleteTextView lco_name, city, district, bankName, branchName;
    /**
     * The data object of the order's view reply, set by callActivityView. It is both the source
     * the form is filled from and the body UpdateShiftingRequest posts: updateShiftingRequest
     * writes the edits into this same object in place, so a second update posts a copy that
     * already carries the first round of changes. It is null until an order has been opened, and
     * getNotesList, addNotes, openAddMaterialDialog and updateShiftingRequest all read it.
     */
    JSONObject objView;
    EditText editHouseNo, editBuilding, editAddressLine, editLandmark, editPincode, editBankAccountNo, editTransactionNo,
            editChequeNumber, editState, editAccountNumber, editPOPSUB, editChequeDate, editNotes, editSearchStaff, editActivity, customerRMN;
    ListView listMaterial, listNotes;
    ImageView cartImage1;
    /**
     * Index of the "In-Progress" entry within listStatus, not within the one-row status spinner.
     * It stays 0 until BindTopicStatus answers; SearchTrackOrder reads listStatus at this index to
     * get the status id it sends.
     */
    int POSITION_IN_PROGRESS;
    Button btnUpdate, buttonSearch, buttonCancel;
    /**
     * Lists that back a spinner with a leading "Select" row (ArrayStatusReason, ArrayPaymentMode,
     * mArrayDepositeBank) are read at spinner position - 1. The autocomplete lists (ArrayLCO,
     * ArrayDistrict, ArrayCity, mArrayBank, mArrayBankBranch) are searched instead by the text in
     * their field, so when two entries share a name the loops below keep the last match.
     */
    private List<HashMap<String, String>> ArrayLCO, ArrayDistrict, ArrayCity, mArrayNotes, mArrayBankBranch, mArrayBank, mArrayDepositeBank, ArrayPaymentMode, mArrayCountry, ArrayStatusReason;
    List<TrackWorkOrder> ArrayInstitute;
    List<TrackWorkOrder> ArrayTrackWork = new ArrayList<>();
    Spinner spinTopic, spinStatus, spnStatusReason, spnPaymentType, spnMaterialType, spnMaterial, spnStatus, DepositeBank;
    TrackOrderAdapter trackOrderAdapter;
    RecyclerView recylerTrackOrder;
    RelativeLayout layoutDetail, relativeNotesHistory, relativeCart;
    CardView layoutViewPayment, layoutChargeReceived, buttonAddNotes;
    LinearLayout listDetail, layoutNextAssigend, layoutPayment, layoutStaffAssignTo, layBank, layChequedate, layChequeNumber, layDeposite, layTransaction, layoutChequeDate, layoutMaterial, layoutTextBankBranch, layoutTextPaymentDate, textLayoutTransaction, textLayoutChequeNo;
    TextView mTextEmpty, mTextAccount, mTextExistingAddress, mTextPaymentDate, mTextPaymentMode, mTextAmount, mTextReceipt, mTextDescription, mTextTransactionNo, textCartCount, paymentDescription, textPOPSUBPOP,
            textChequeNo, textBankName, textBranchName, textChequeDate;
    Globalclass gc;
    private Context context;
    /**
     * Count of cart items whose material post has answered. passmaterialDetail uses it both as the
     * index of the next item to send and as the stop test against mArrayAddMaterial.size();
     * UpdateShiftingRequest resets it to 0 before starting the chain.
     */
    int finalcount = 0;
    /**
     * Per-order values filled by callbacks: AccountNumber by callActivityView; CustomerUnit,
     * custNAme, custEmail, custMobileNo, ServiceInstanceNumber and custUserID by
     * getCustomerViewDetail; UnitId by getCustomerUnit; the PoP ids by OnLeafId; mainReasonID by
     * setStatus; transaction_id with the activity number. clear() resets most, but AccountNumber,
     * CustomerUnit, Amount, UnitId, ServiceInstanceNumber, mainReasonID and transaction_id keep
     * their last values until the next order overwrites them.
     */
    String CustomerUnit = "", CurrentAssignee = "", AccountNumber = "", Amount = "", UnitId = "", custNAme = "", GROUP_ID, pop_id = "", subpop_id = "", dp_id = "", leaf_code = "", leafid = "", ServiceInstanceNumber = "", EXPIRE_DATE = "", shifting_material_request = "", custMobileNo = "",
            custEmail = "", custUserID = "", mainReasonID = "", Plan_Name = "", entityCode = "", entityName = "", payementType = "",
            transaction_id = "";
    /**
     * Shared by the add-material, cart and confirmation dialogs; each of them replaces it, and
     * updateCartCount closes whichever one is stored when the cart becomes empty.
     */
    Dialog dialog;
    EditText receiveAmount;
    /**
     * Used to write today's date into the cheque date field, to parse that field in the date
     * picker, and for the paymentDate sent with a charge. SimpleDateFormat parsing accepts the
     * picker's unpadded month and day, because for numbers it ignores the count of pattern letters
     * when the fields are split by dashes.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * mArrayERPItems backs spnMaterial (read at pos - 1), mArrVendor holds the employee and vendor
     * rows that the add-material dialog checks names against, and mArrayAddMaterial is the cart,
     * one map per picked lot, which the confirmation, removal and upload steps all share.
     */
    private List<HashMap<String, String>> mArrayERPItems, mArrVendor, mArrayAddMaterial;
    /**
     * Materials for the ERP item chosen in spnMaterial; each GetSerializeAndNonSerialize reply
     * clears and refills it before handing it to adapter.
     */
    List<MaterialModel> mArrMaterial;
    MaterialAdapter adapter;

    /**
     * Builds the screen and wires listeners, then loads the search spinners. Every list is created
     * before BindTopicStatus runs at the end, because its reply and the listeners add to these
     * lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and inserted at index 0 of Drawer, inherited
        // from MenuActivity, rather than set with setContentView.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_shifting_order, null, false);
        Drawer.addView(view, 0);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the long address
        // and payment form can still scroll to the focused field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        gc = ((Globalclass) this.getApplicationContext());
        context = this;
        pref = new PreferenceUtils(context);

        spinTopic = (Spinner) findViewById(R.id.spinnerTopic);
        spinStatus = (Spinner) findViewById(R.id.spinnerStatus);
        spnStatusReason = (Spinner) findViewById(R.id.status_reason);
        spnStatus = (Spinner) findViewById(R.id.status_change);
        buttonSearch = (Button) findViewById(R.id.search);
        buttonCancel = (Button) findViewById(R.id.cancel);
        editActivity = (EditText) findViewById(R.id.editActivityNumber);
        customerRMN = (EditText) findViewById(R.id.editCustomerRMN);

        recylerTrackOrder = (RecyclerView) findViewById(R.id.recylerTrackOrder);
        mTextEmpty = (TextView) findViewById(R.id.textNoRecordFound);
        layoutDetail = (RelativeLayout) findViewById(R.id.layout_detail);
        listDetail = (LinearLayout) findViewById(R.id.layout_list);
        layoutPayment = (LinearLayout) findViewById(R.id.layoutPayment);
        layoutChargeReceived = (CardView) findViewById(R.id.cardViewChargeReceived);
        layDeposite = (LinearLayout) findViewById(R.id.linear_deposit_and_bank_account_number);
        layBank = (LinearLayout) findViewById(R.id.linear_bank_and_branch_name);
        layChequedate = (LinearLayout) findViewById(R.id.linear_cheque_and_date);
        layTransaction = (LinearLayout) findViewById(R.id.layout_transaction_no);
        layChequeNumber = (LinearLayout) findViewById(R.id.layout_cheque_number);
        layoutNextAssigend = (LinearLayout) findViewById(R.id.linear_next_assignment);
        layoutStaffAssignTo = (LinearLayout) findViewById(R.id.layout_staff_and_assign);
        layoutViewPayment = (CardView) findViewById(R.id.cardViewPayment);
        layoutTextBankBranch = (LinearLayout) findViewById(R.id.textLayBankBranch);
        layoutTextPaymentDate = (LinearLayout) findViewById(R.id.textlayPaymentDate);
        layoutChequeDate = (LinearLayout) findViewById(R.id.linear_cheque_date);
        textLayoutChequeNo = (LinearLayout) findViewById(R.id.layoutChequeNumber);
        textLayoutTransaction = (LinearLayout) findViewById(R.id.layout_transaction);

        textPOPSUBPOP = (TextView) findViewById(R.id.text_pop_subpop_dp);
        buttonAddNotes = (CardView) findViewById(R.id.notes_add);
        relativeNotesHistory = (RelativeLayout) findViewById(R.id.label_note_history);
        layoutMaterial = (LinearLayout) findViewById(R.id.layoutMaterial);
        relativeCart = (RelativeLayout) findViewById(R.id.relative_selected_material);
        editHouseNo = (EditText) findViewById(R.id.flatHouseNumber);
        editBuilding = (EditText) findViewById(R.id.societyName);
        editAddressLine = (EditText) findViewById(R.id.addressLine);
        editLandmark = (EditText) findViewById(R.id.landmark);
        editPincode = (EditText) findViewById(R.id.pincode);
        editState = (EditText) findViewById(R.id.state);
        editPOPSUB = (EditText) findViewById(R.id.pop_sub_pop_dp);
        editAccountNumber = (EditText) findViewById(R.id.editAccountNumber);
        editBankAccountNo = (EditText) findViewById(R.id.deposit_account_number);
        receiveAmount = (EditText) findViewById(R.id.receive_amount);
        editChequeDate = (EditText) findViewById(R.id.cheque_date);
        editChequeNumber = (EditText) findViewById(R.id.cheque_number);
        editNotes = (EditText) findViewById(R.id.notes);
        editTransactionNo = (EditText) findViewById(R.id.transaction_no);
        mTextAccount = (TextView) findViewById(R.id.account);
        mTextExistingAddress = (TextView) findViewById(R.id.existing_address);
        mTextPaymentDate = (TextView) findViewById(R.id.payment_date);
        mTextPaymentMode = (TextView) findViewById(R.id.payment_mode);
        mTextAmount = (TextView) findViewById(R.id.amount);
        mTextReceipt = (TextView) findViewById(R.id.receipt_number);
        mTextDescription = (TextView) findViewById(R.id.description);
        mTextTransactionNo = (TextView) findViewById(R.id.transactionNumber);
        textChequeNo = (TextView) findViewById(R.id.textChequeNumber);
        textBankName = (TextView) findViewById(R.id.textBank);
        textBranchName = (TextView) findViewById(R.id.textBranch);
        textChequeDate = (TextView) findViewById(R.id.textChequeDate);
        textCartCount = (TextView) findViewById(R.id.cart_badge);

        listNotes = (ListView) findViewById(R.id.listNotes);
        listMaterial = (ListView) findViewById(R.id.materialList);
        btnUpdate = (Button) findViewById(R.id.update);
        lco_name = (AutoCompleteTextView) findViewById(R.id.lco_name);
        district = (AutoCompleteTextView) findViewById(R.id.district);
        city = (AutoCompleteTextView) findViewById(R.id.taluka_city);
        spnPaymentType = (Spinner) findViewById(R.id.payment_type);
        bankName = (AutoCompleteTextView) findViewById(R.id.bank_name);
        branchName = (AutoCompleteTextView) findViewById(R.id.branchName);
        DepositeBank = (Spinner) findViewById(R.id.deposit_bank);
        paymentDescription = (TextView) findViewById(R.id.payment_description);
        editSearchStaff = (EditText) findViewById(R.id.select_staff);
        spnMaterialType = (Spinner) findViewById(R.id.spinnerMaterialType);
        spnMaterial = (Spinner) findViewById(R.id.spinnerMaterial);
        cartImage1 = (ImageView) findViewById(R.id.cartImage1);

        // Creating every list here lets the callbacks and clear() call add and clear without null
        // checks; listTopic, listStatus, ArrayMaterialType and passiveInventory are fields
        // declared further down the class.
        ArrayLCO = new ArrayList<HashMap<String, String>>();
        listTopic = new ArrayList<ActivityTopic>();
        listStatus = new ArrayList<GetStatusModel>();
        ArrayTrackWork = new ArrayList<TrackWorkOrder>();
        ArrayDistrict = new ArrayList<HashMap<String, String>>();
        ArrayCity = new ArrayList<HashMap<String, String>>();
        ArrayStatusReason = new ArrayList<HashMap<String, String>>();
        ArrayPaymentMode = new ArrayList<HashMap<String, String>>();
        mArrayDepositeBank = new ArrayList<HashMap<String, String>>();
        mArrayBank = new ArrayList<HashMap<String, String>>();
        mArrayBankBranch = new ArrayList<HashMap<String, String>>();
        ArrayInstitute = new ArrayList<TrackWorkOrder>();
        mArrayCountry = new ArrayList<HashMap<String, String>>();
        mArrayNotes = new ArrayList<HashMap<String, String>>();
        ArrayMaterialType = new ArrayList<MaterialTypeModel>();
        mArrayERPItems = new ArrayList<HashMap<String, String>>();
        mArrMaterial = new ArrayList<MaterialModel>();
        mArrayAddMaterial = new ArrayList<HashMap<String, String>>();
        mArrVendor = new ArrayList<HashMap<String, String>>();
        passiveInventory = new SearchPassiveInventory();

        // The toolbar title comes from the launching intent's "title" extra; toolbar is inherited
        // from MenuActivity.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // AllCaps upper-cases the account number as typed, and callActivityView also writes the
        // loaded account number into this field.
        editAccountNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        buttonSearch.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        editPOPSUB.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        editChequeDate.setOnClickListener(this);
        buttonAddNotes.setOnClickListener(this);
        cartImage1.setOnClickListener(this);

        lco_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                Function.closeKeyboard(context, lco_name);
            }
        });

        // Any change to the district text, typed or set from code, empties the city text,
        // ArrayCity and the city adapter, so a city cannot stay paired with another district.
        // callActivityView relies on this order: it sets the district first and only then the
        // city, because the other way round this watcher would wipe the city it just set.
        district.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                city.setText("");
                ArrayCity.clear();
                city.setAdapter(null);
            }
        });
        // The picked district name itself, not an id, is passed to getAllCity, which sends it as
        // stateId; the city text is cleared again after the call.
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Function.closeKeyboard(context, district);
                String item = (String) parent.getItemAtPosition(pos);
                getAllCity(item);
                city.setText("");
            }
        });
        // Fills the state field from the countryName of the ArrayCity row whose cityName equals
        // the picked text; if several rows share that name, the last one wins.
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Function.closeKeyboard(context, city);

                String item = (String) parent.getItemAtPosition(pos);
                for (HashMap<String, String> map : ArrayCity) {
                    if (item.equals(map.get("cityName"))) {
                        editState.setText(map.get("countryName"));
                    }
                }
            }
        });
        // A picked bank loads its branches through setBranch; the branch text is cleared first so
        // a branch of the previous bank cannot stay.
        bankName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Function.closeKeyboard(context, bankName);
                branchName.setText("");

                if (!bankName.getText().toString().equalsIgnoreCase("")) {
                    String item = (String) parent.getItemAtPosition(pos);
                    setBranch(item);
                } else {
                    mArrayBankBranch.clear();
                }
            }
        });
        branchName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Function.closeKeyboard(context, branchName);
            }
        });
        // Position 0 is the "Select Reason" row, so real reasons sit at pos - 1 in
        // ArrayStatusReason (position 3 reads index 2). For position 0 a map holding only statusId
        // "-1" is passed, which makes setStatus hide and reset the payment inputs.
        spnStatusReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos > 0) {
                    HashMap<String, String> map = ArrayStatusReason.get(pos - 1);
                    setStatus(map);
                } else {
                    HashMap<String, String> hashnull = new HashMap<String, String>();
                    hashnull.put("statusId", "-1");
                    setStatus(hashnull);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Position 0 is "Select"; the chosen mode is read from ArrayPaymentMode at pos - 1. Going
        // back to "Select" hides the deposit, cheque and bank blocks and clears their inputs, so
        // nothing from an earlier choice is posted.
        spnPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos > 0) {
                    HashMap<String, String> map = ArrayPaymentMode.get(pos - 1);
                    setPaymentType(map);
                } else {
                    HashMap<String, String> hashnull = new HashMap<String, String>();
                    hashnull.put("statusId", "-1");
                    layDeposite.setVisibility(View.GONE);
                    layChequedate.setVisibility(View.GONE);
                    layBank.setVisibility(View.GONE);
                    bankName.setText("");
                    branchName.setText("");
                    DepositeBank.setSelection(0);
                    editChequeNumber.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Position 0 is "Select"; a real choice shows the "branchName" value of its
        // mArrayDepositeBank row in the deposit account field, and updateShiftingRequest later
        // sends that row's "param1" as depositBankName.
        DepositeBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos > 0) {
                    HashMap<String, String> map = mArrayDepositeBank.get(pos - 1);
                    editBankAccountNo.setText(map.get("branchName"));
                } else {
                    editBankAccountNo.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The cheque date starts as today, formatted yyyy-MM-dd, and setPaymentType resets it to
        // today each time CHEQUE is chosen.
        Date dateobj = new Date();
        editChequeDate.setText(formatter.format(dateobj));
        // The add-note button is enabled only while the note box holds text; the click handler
        // trims and checks it again, so spaces alone still give a toast.
        editNotes.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // check Fields For Empty Values
                if (s.toString().length() > 0) {
                    buttonAddNotes.setEnabled(true);
                } else {
                    buttonAddNotes.setEnabled(false);
                }
            }
        });
        buttonAddNotes.setVisibility(View.VISIBLE);
        // Position 0 clears the material list; a real item (read at pos - 1 in mArrayERPItems)
        // loads its lots, with INV_SRNO_REQD choosing the serialized or non-serialized query.
        spnMaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos > 0) {
                    HashMap<String, String> map = mArrayERPItems.get(pos - 1);
                    String ItemCode = map.get("ITEM_CODE");
                    String Seriliaze = map.get("INV_SRNO_REQD");
                    new GetSerializeAndNonSerialize(ItemCode, Seriliaze).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    listMaterial.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Loads topics and statuses; SearchTrackOrder cannot work until this reply has filled
        // listTopic and listStatus.
        BindTopicStatus();
    }

    /**
     * Posts both flags to Constant.loadShifting and fills the topic and status spinners from one
     * reply. The topic spinner has no placeholder row, so spinner position p maps straight to
     * listTopic.get(p). The progress dialog is dismissed on success, on a non-success status, on a
     * parse error and on a network error; when offline only a toast is shown.
     */
    public void BindTopicStatus() {
        try {
            if (Function.isOnline(context)) {
                final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activityStatus", "true");
                jsonObject.put("activityTopic", "true");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        Constant.loadShifting, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                JSONObject object = response.getJSONObject("data");
                                //////////////////////////////////////// Topic ////////////////////////////////////////
                                JSONArray Array = object.getJSONArray("activityTopic");
                                if (Array.length() > 0) {
                                    List<String> text = new ArrayList<String>();
                                    for (int i = 0; i < Array.length(); i++) {
                                        JSONObject actTopicObject = (JSONObject) Array.get(i);
                                        text.add(actTopicObject.getString("name"));
                                        listTopic.add(new ActivityTopic(actTopicObject));
                                    }
                                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, text);
                                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinTopic.setAdapter(adapter1);
                                }
                                //////////////////////////////////////// STATUS ////////////////////////////////////////
                                JSONArray Arr = object.getJSONArray("activityStatus");
                                if (Arr.length() > 0) {
                                    List<String> status1 = new ArrayList<String>();
                                    for (int i = 0; i < Arr.length(); i++) {
                                        JSONObject objSta = (JSONObject) Arr.get(i);
                                        listStatus.add(new GetStatusModel(objSta));
                                        // the status spinner offers only "In-Progress", but
                                        // POSITION_IN_PROGRESS keeps that entry's index in the
                                        // full listStatus, which SearchTrackOrder uses. If several
                                        // entries match, the last one wins, and the spinner
                                        // selects its own last row
                                        if (objSta.getString("name").equals("In-Progress")) {
                                            POSITION_IN_PROGRESS = i;
                                            status1.add(objSta.getString("name"));
                                        }
                                    }
                                    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, status1);
                                    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinStatus.setAdapter(adapter3);
                                    spinStatus.setSelection(status1.size() - 1);
                                }
                            } else {
                                Function.errorDialog(context, msg);
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Function.errorDialog(context, e.getMessage());
                            Log.e("LOGIN: ", Objects.requireNonNull(e.getMessage()));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // 15 * 60 * 1000 is 900,000 ms, a 15-minute first timeout. Volley adds timeout ×
                // multiplier on each retry, so with 1.0 a retry waits twice as long as the try
                // before it.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection");
                Log.e("LOGIN: ", "No Internet Connection");
            }
        } catch (Exception e) {
            Log.e("LOGIN: ", e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id, covering the buttons and fields given this listener in
        // onCreate.
        switch (view.getId()) {
            case R.id.update:
                onUpdate();
                break;
            // Hides the detail panes and the cart badge and shows the result list before
            // searching, so a new search replaces an open order on screen.
            case R.id.search:
                Function.closeKeyboard(context, buttonSearch);
                layoutDetail.setVisibility(View.GONE);
                listDetail.setVisibility(View.GONE);
                recylerTrackOrder.setVisibility(View.VISIBLE);
                relativeCart.setVisibility(View.GONE);
                SearchTrackOrder();
                break;
            case R.id.cancel:
                clear();
                break;
            // Opens a new SearchPassiveInventory built from GROUP_ID, shown under
            // passiveInventory's tag; the pick arrives through OnLeafId. GROUP_ID is set from
            // custParam12 in callActivityView.
            case R.id.pop_sub_pop_dp:
                SearchPassiveInventory.newInstance(GROUP_ID).showNow(getSupportFragmentManager(), (String) passiveInventory.tag);
                Bundle bundle = new Bundle();
                bundle.putString("key", GROUP_ID);
                passiveInventory.setArguments(bundle);
                break;
            case R.id.cheque_date:
                // Two calendars: mcurrentDate seeds the picker and is then shifted to set its
                // bounds, while c is reused inside the listener to compute the expiry.
                Calendar mcurrentDate = Calendar.getInstance();
                Calendar c = Calendar.getInstance();
                int sYear = mcurrentDate.get(Calendar.YEAR);
                int sMonth = mcurrentDate.get(Calendar.MONTH);
                int sDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // The text is written unpadded, so a month or day below 10 has one digit;
                        // the field then differs from the padded form the default value uses.
                        editChequeDate.setText(selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday);

                        try {
                            // Re-parses the new text and adds 91 days for EXPIRE_DATE; a date d
                            // gives d + 91, rolling into later months and years as Calendar.add
                            // does. A parse failure leaves EXPIRE_DATE at its old value.
                            Date d = formatter.parse(editChequeDate.getText().toString());
                            c.setTime(d);
                            c.add(Calendar.DATE, 91);
                            int expYear = c.get(Calendar.YEAR);
                            int expMonth = c.get(Calendar.MONTH);
                            int expDay = c.get(Calendar.DAY_OF_MONTH);
                            EXPIRE_DATE = expYear + "-" + (expMonth + 1) + "-" + expDay;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, sYear, sMonth, sDay);
                // The range is relative to today: the max is today + 7 days, then shifting the
                // same calendar by -92 gives a min of today - 85 days (7 - 92).
                mcurrentDate.add(Calendar.DATE, 7);
                mDatePicker.getDatePicker().setMaxDate(mcurrentDate.getTimeInMillis());
                mcurrentDate.add(Calendar.DAY_OF_YEAR, -92);
                mDatePicker.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
                mDatePicker.show();
                break;
            case R.id.notes_add:
                Function.closeKeyboard(context, buttonAddNotes);
                // The trimmed text must be non-empty; a fixed suffix is appended before addNotes
                // posts it against the order in objView.
                String Note = editNotes.getText().toString().trim();
                if (Note.isEmpty()) {
                    Toast.makeText(context, "Please Enter Notes", Toast.LENGTH_SHORT).show();
                } else {
                    addNotes(Note + " Shifting Updated From EDGE");
                }
                break;
            case R.id.cartImage1:
                getOpenCartDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast and the keyboard
     * closed. The payment checks apply only while the charge card is visible: CHEQUE needs a
     * deposit bank, a six-character cheque number, a bank and a branch; CASH needs nothing more;
     * any other mode needs a deposit bank and a transaction number. Passing the checks does not
     * yet mean a post: updateShiftingRequest then resolves names to ids and may still stop.
     */
    private void onUpdate() {
        if (lco_name.getText().toString().trim().isEmpty()) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Please Enter LCO Name", Toast.LENGTH_SHORT).show();
        } else if (editHouseNo.getText().toString().trim().isEmpty()) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Please Enter Flat/House No", Toast.LENGTH_SHORT).show();
        } else if (editBuilding.getText().toString().trim().isEmpty()) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Please Enter Building/Society Name", Toast.LENGTH_SHORT).show();
        } else if (editLandmark.getText().toString().trim().isEmpty()) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Please Enter Landmark", Toast.LENGTH_SHORT).show();
        } else if (editPincode.getText().toString().trim().isEmpty()) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Please Enter Pincode", Toast.LENGTH_SHORT).show();
        } else if (editPincode.length() != 6) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Invalid Pincode Enter 6 charater must be", Toast.LENGTH_SHORT).show();
        } else if (district.getText().toString().trim().isEmpty()) {
            Function.closeKeyboard(context, btnUpdate);
            Toast.makeText(context, "Please Enter District", Toast.LENGTH_SHORT).show();
        } else if (city.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Please Enter Taluka/City", Toast.LENGTH_SHORT).show();
            Function.closeKeyboard(context, btnUpdate);
        } else if (spnStatusReason.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please Select Status Reason", Toast.LENGTH_SHORT).show();
            Function.closeKeyboard(context, btnUpdate);
        } else if (spnStatus.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please Select Status", Toast.LENGTH_SHORT).show();
            Function.closeKeyboard(context, btnUpdate);
        } else if (layoutChargeReceived.getVisibility() == View.VISIBLE) {
            if (spnPaymentType.getSelectedItemPosition() == 0) {
                Toast.makeText(context, "Please Select Payment Type", Toast.LENGTH_LONG).show();
                Function.closeKeyboard(context, btnUpdate);
            } else if (payementType.equalsIgnoreCase("CHEQUE")) {
                if (DepositeBank.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, "Please Select Deposit Bank", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else if (editChequeNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Please Enter Cheque No", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else if (editChequeNumber.getText().toString().trim().length() != 6) {
                    Toast.makeText(context, "Invalid Cheque No", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else if (bankName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Please Enter Bank Name", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else if (branchName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Please Enter Branch", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else {
                    updateShiftingRequest();
                }
            } else if (payementType.equalsIgnoreCase("CASH")) {
                updateShiftingRequest();
            } else {
                if (DepositeBank.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, "Please Select Deposit Bank", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else if (editTransactionNo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Please Enter Transaction No", Toast.LENGTH_SHORT).show();
                    Function.closeKeyboard(context, btnUpdate);
                } else {
                    updateShiftingRequest();
                }
            }
        } else {
            updateShiftingRequest();
        }
    }

    /**
     * Resets the form, the order-specific lists and most per-order fields, and hides the detail,
     * list and cart panes. It runs from the cancel button and from the OK of every result dialog
     * after an update.
     */
    private void clear() {
        editActivity.setText("");
        customerRMN.setText("");
        editAccountNumber.setText("");
        ArrayTrackWork.clear();
        ArrayDistrict.clear();
        ArrayCity.clear();
        ArrayStatusReason.clear();
        mArrayBank.clear();
        mArrayBankBranch.clear();
        mArrayAddMaterial.clear();
        spnStatus.setAdapter(null);
        layoutDetail.setVisibility(View.GONE);
        listDetail.setVisibility(View.GONE);
        relativeCart.setVisibility(View.GONE);
        if (trackOrderAdapter != null) {
            trackOrderAdapter.notifyDataSetChanged();
        }
        // On API 17 and up, setText with filter false sets the text without running the
        // autocomplete filter, so no suggestion popup opens for the emptied field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            lco_name.setText("", false);
        else
            lco_name.setText("");
        editPOPSUB.setText("");
        mTextAccount.setText("");
        mTextExistingAddress.setText("");
        lco_name.setText("");
        editHouseNo.setText("");
        editAddressLine.setText("");
        editBuilding.setText("");
        editLandmark.setText("");
        editPincode.setText("");
        editState.setText("");
        city.setText("");
        district.setText("");
        editChequeNumber.setText("");
        receiveAmount.setText("");
        mTextPaymentDate.setText("");
        mTextPaymentMode.setText("");
        mTextAmount.setText("");
        mTextDescription.setText("");
        mTextReceipt.setText("");
        mTextTransactionNo.setText("");
        GROUP_ID = "";
        paymentDescription.setText("");
        shifting_material_request = "";
        finalcount = 0;
        custNAme = "";
        pop_id = "";
        subpop_id = "";
        dp_id = "";
        leaf_code = "";
        leafid = "";
        custMobileNo = "";
        custEmail = "";
        custUserID = "";
        Plan_Name = "";
        entityCode = "";
        entityName = "";
        payementType = "";
    }

    /**
     * Sends a fixed query with the selected topic, the "In-Progress" status and the typed account
     * number, and shows the matching orders. If BindTopicStatus has not answered yet, listStatus
     * or listTopic is empty and get throws; the catch only closes the progress dialog.
     */
    private void SearchTrackOrder() {
        if (Function.isOnline(context)) {
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            try {
                String status = listStatus.get(POSITION_IN_PROGRESS).getId();
                Log.e("status...->", listStatus.get(POSITION_IN_PROGRESS).getId());
                int pos = spinTopic.getSelectedItemPosition();
                String topic = listTopic.get(pos).getId();
                Log.e("topic....->", listTopic.get(pos).getId());
                final String AccountNumber = editAccountNumber.getText().toString().trim();
                JSONObject mainObject = new JSONObject();
                // The query id, count flag and the offsets 1 and 30 are fixed values sent with
                // every search; dateCreated is always empty.
                mainObject.put("queryId", "72");
                mainObject.put("countRequired", true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("topic", topic);
                jsonObject.put("status", status);
                jsonObject.put("dateCreated", "");
                jsonObject.put("accountNo", AccountNumber);
                jsonObject.put("OFFSETSTART", "1");
                jsonObject.put("OFFSETEND", "30");
                mainObject.put("paremeterList", jsonObject);
                Log.e("SHIFTING..", mainObject.toString());
                // Results are cleared when the request is built, before any reply, so the list is
                // empty while it waits.
                if (ArrayTrackWork.size() > 0) {
                    ArrayTrackWork.clear();
                }
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        Constant.searchShifting, mainObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.e("SHIFTING..", response.toString());
                        try {
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                Log.e("SHIFTING Response..", response.toString());
                                JSONObject object = response.getJSONObject("data");
                                JSONArray Array = object.getJSONArray("result");
                                Log.e("Array....", AccountNumber);
                                // A success with no rows, a non-success status and a parse error
                                // all show the same "Empty Records!!" toast, and none of them
                                // hides an earlier list.
                                if (Array.length() > 0) {
                                    for (int i = 0; i < Array.length(); i++) {
                                        ArrayTrackWork.add(new TrackWorkOrder((JSONObject) Array.getJSONObject(i)));
                                    }
                                    listDetail.setVisibility(View.VISIBLE);
                                    LinearLayoutManager linearlayout = new LinearLayoutManager(context);
                                    recylerTrackOrder.setLayoutManager(linearlayout);
                                    // The adapter gets this activity as its click listener, which
                                    // routes row taps to orderItemclick and AssignedToMeclick.
                                    trackOrderAdapter = new TrackOrderAdapter(context, ArrayTrackWork, (ShiftingOrderActivity) context);
                                    recylerTrackOrder.setAdapter(trackOrderAdapter);
                                } else {
                                    Toast.makeText(context, "Empty Records!!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "Empty Records!!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Empty Records!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {
            Function.errorDialog(context, "NO Internet Connection");
        }
    }

    @Override
    public void orderItemclick(TrackWorkOrder data) {
        // Empties every field an earlier order may have filled, clears the district and reason
        // lists and the cart, and hides the result list before loading the tapped order.
        Function.closeKeyboard(context, buttonSearch);
        layoutDetail.setVisibility(View.VISIBLE);
        recylerTrackOrder.setAdapter(null);
        recylerTrackOrder.setVisibility(View.GONE);
        relativeCart.setVisibility(View.GONE);
        ArrayDistrict.clear();
        ArrayStatusReason.clear();
        mArrayAddMaterial.clear();
        lco_name.setText("");
        editPOPSUB.setText("");
        district.setText("");
        spnStatus.setAdapter(null);
        mTextExistingAddress.setText("");
        mTextAccount.setText("");
        editHouseNo.setText("");
        editBuilding.setText("");
        editLandmark.setText("");
        editPincode.setText("");
        editAddressLine.setText("");
        editState.setText("");
        district.setText("");
        city.setText("");
        mTextPaymentDate.setText("");
        mTextPaymentMode.setText("");
        mTextTransactionNo.setText("");
        mTextAmount.setText("");
        mTextReceipt.setText("");
        mTextDescription.setText("");
        leafid = "";
        leaf_code = "";
        dp_id = "";
        // this request and the view request run in parallel; whichever answers second loads the
        // districts of the order's state
        getCountryList();
        callActivityView(data.getActivityNo().toString());
    }

    /**
     * GETs the full state list into mArrayCountry and then loads the districts of the state shown
     * in the form. The list is cleared when the request is sent, so a reply from an earlier order
     * cannot mix in.
     */
    private void getCountryList() {
        if (Function.isOnline(context)) {
            try {
                if (mArrayCountry.size() > 0) {
                    mArrayCountry.clear();
                }
                final String url = Constant.getState;
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                JSONArray arr = response.getJSONArray("data");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", object.getString("id"));
                                    map.put("name", object.getString("name"));
                                    map.put("alias", String.valueOf(object.get("alias")));
                                    map.put("visibilityFlag", object.getString("visibilityFlag"));
                                    mArrayCountry.add(map);
                                }
                                if (mArrayCountry.size() == 0) {
                                    Toast.makeText(context, "Empty State List", Toast.LENGTH_LONG).show();
                                }
                                // the view answered first and put the order's state in the field
                                getStateDistricts(editState.getText().toString());
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return super.parseNetworkResponse(response);
                    }
                };
                // Unlike the other requests this one allows a single retry, with the same
                // 15-minute first timeout.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Function.showErrorToast(context, "No Internet Connection");
        }
    }

    @Override
    public void AssignedToMeclick(TrackWorkOrder data) {
        // Posts the order id to Constant.ASSIGNTOME; on success the detail panes are hidden and
        // the search is run again so the list shows the new assignment.
        if (Function.isOnline(context)) {
            try {
                JSONObject jsonObjectToken = new JSONObject();
                jsonObjectToken.put("orderId", data.getORDERID());
                final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        Constant.ASSIGNTOME, jsonObjectToken, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response1) {
                        progressDialog.cancel();
                        try {
                            String msg = response1.getString("message");
                            String status = response1.getString("status");
                            if (status.equals("success")) {
                                Toast.makeText(context, "Success Assigned To Me", Toast.LENGTH_LONG).show();
                                layoutDetail.setVisibility(View.GONE);
                                listDetail.setVisibility(View.GONE);
                                recylerTrackOrder.setVisibility(View.VISIBLE);
                                SearchTrackOrder();
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error Track Order", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } catch (Exception e) {
                Log.e("Assign To", e.getMessage());
            }
        } else {
            Function.showErrorToast(context, "No Internet Connection");
        }
    }

    /**
     * loads the districts of the state named, when getCountryList has answered with it
     */
    private void getStateDistricts(String state) {
        // The match ignores case; each matching state sends its own getStateList request, and a
        // state missing from mArrayCountry sends nothing.
        for (HashMap<String, String> map : mArrayCountry) {
            if (map.get("name").equalsIgnoreCase(state)) {
                getStateList(map.get("id"));
            }
        }
    }

    /**
     * Posts the state id from getCountryList as countryId and appends the returned districts to
     * ArrayDistrict, which updateShiftingRequest later searches by name. Only orderItemclick and
     * clear() empty that list; the district field's adapter is replaced with the new names.
     */
    private void getStateList(String countryid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("visibilityFlag", 0);
            jsonObject.put("countryId", countryid);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.getDist, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray arr = response.getJSONArray("data");
                            List<String> names = new ArrayList<String>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", object.getString("name"));
                                map.put("countryId", object.getString("countryId"));
                                map.put("visibilityFlag", object.getString("visibilityFlag"));
                                ArrayDistrict.add(map);
                                names.add(object.getString("name"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
                            // Threshold 1 shows suggestions after one typed character, and the
                            // cursor is put at the end of any text already in the field.
                            district.setThreshold(1);
                            district.setAdapter(adapter);
                            district.setSelection(district.length());
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Error Track Order", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("Exception:", e.getMessage());
        }
    }

    /**
     * Loads one order's view, keeps its data object in objView and fills the form, then starts the
     * dependent lookups: customer details, status reasons, bank names for a cheque, notes,
     * partners and material. transaction_id keeps the activity number for the material remarks
     * built in passmaterialDetail.
     */
    private void callActivityView(String activityNo) {
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            final JSONObject jsonObjectToken = new JSONObject();
            jsonObjectToken.put("id", activityNo);
            transaction_id = activityNo;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.viewShifting, jsonObjectToken, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            layoutDetail.setVisibility(View.VISIBLE);
                            objView = response.getJSONObject("data");
                            // orderVO holds the workflow part: assigned group, current reason,
                            // assignment level and the reason list used by getStatusReason and
                            // updateShiftingRequest.
                            JSONObject object_process = objView.getJSONObject("orderVO");
                            // Every other field here uses getString, so a missing key throws
                            // JSONException and the rest of the form stays unfilled with only a
                            // stack trace; custParam2 alone uses optString and becomes empty text
                            // instead.
                            String _ExistHouseNo = objView.optString("custParam2");
                            String _AccountNo = objView.getString("accountNumber");
                            String _HouseNO = objView.getString("custParam4");
                            String _BuildingNo = objView.getString("custParam5");
                            String _AddressLine = objView.getString("custParam8").trim();
                            String _Landmark = objView.getString("custParam6");
                            String _Pincode = objView.getString("custParam7");
                            String _State = objView.getString("custParam11");
                            String _City = objView.getString("custParam10");
                            String _District = objView.getString("custParam9");
                            String _paymentType = objView.getString("strParam8");
                            String _receive_amount = objView.getString("strParam2");
                            String _receipt_no = objView.getString("strParam6");
                            String _paymeny_mode = objView.getString("strParam7");
                            String _transactionNo = objView.getString("custParam12");
                            String _lco_group_id = objView.getString("custParam13");
                            String _transaction_no = objView.getString("strParam15");

                            String _cheque_no = objView.getString("strParam11");
                            String _chequeDate = objView.getString("strParam12");
                            String _Bank_id = objView.getString("strParam14");
                            JSONObject jsonObjectAssign = object_process.getJSONObject("assignedToGroup");
                            // CurrentAssignee ends up holding the group's id, since the second
                            // assignment replaces the name.
                            CurrentAssignee = jsonObjectAssign.getString("name");
                            CurrentAssignee = jsonObjectAssign.getString("id");

                            // Text equal to "null" is how an empty value arrives here, so each
                            // field is written only when the reply has a real value for it.
                            if (!_ExistHouseNo.equals("null")) {
                                mTextExistingAddress.setText(_ExistHouseNo);
                            }
                            // AccountNumber drives getCustomerViewDetail, getCustomerUnit, the
                            // cart's str1 and the shifting insert; when the view has no account
                            // number it keeps its previous value.
                            if (!_AccountNo.equals("null")) {
                                mTextAccount.setText(_AccountNo);
                                AccountNumber = _AccountNo.trim();
                                editAccountNumber.setText(_AccountNo.trim());
                            }
                            if (!_HouseNO.equals("null")) {
                                editHouseNo.setText(_HouseNO);
                            }
                            if (!_BuildingNo.equals("null")) {
                                editBuilding.setText(_BuildingNo);
                            }
                            if (!_AddressLine.equals("null")) {
                                editAddressLine.setText(_AddressLine);
                            }
                            if (!_Landmark.equals("null")) {
                                editLandmark.setText(_Landmark);
                            }
                            if (!_Pincode.equals("null")) {
                                editPincode.setText(_Pincode);
                            }
                            if (!_State.equals("null")) {
                                editState.setText(_State);
                                // getCountryList, which is sent just before this view request,
                                // fills mArrayCountry. If that reply has not arrived yet, it
                                // loads the districts itself
                                getStateDistricts(_State);
                            }
                            // custParam10 fills the district field and seeds the city lookup, and
                            // custParam9 fills the city field; updateShiftingRequest writes the
                            // two back the same way round. The district setText clears the city
                            // through its watcher, so the city is set only after it.
                            if (!_City.equals("null")) {
                                district.setText(_City);
                                getAllCity(_City);
                                city.setText("");
                            }
                            if (!_District.equals("null")) {
                                city.setText(_District);
                            }
                            if (!_paymentType.equals("null")) {
                                mTextPaymentMode.setText(_paymentType);
                            }
                            if (!_receive_amount.equals("null")) {
                                mTextAmount.setText(_receive_amount);
                            }
                            if (!_paymeny_mode.equals("null")) {
                                mTextDescription.setText(_paymeny_mode);
                            }
                            // Receipt and transaction number are exclusive on screen: whichever of
                            // the two is filled last wins and the other is blanked, and a present
                            // transaction number also shows its block.
                            if (!_receipt_no.equals("null")) {
                                mTextReceipt.setText(_receipt_no);
                                mTextTransactionNo.setText("");
                            }
                            if (!_transaction_no.equals("null")) {
                                mTextTransactionNo.setText(_transaction_no);
                                mTextReceipt.setText("");
                                textLayoutTransaction.setVisibility(View.VISIBLE);
                            }
                            // GROUP_ID is the same custParam12 value that getLCO receives as the
                            // partner query id, and it seeds the PoP picker.
                            if (!objView.get("custParam12").equals("null"))
                                GROUP_ID = objView.getString("custParam12");
                            // The customer lookup runs only when an account number is known, since
                            // it posts AccountNumber.
                            if (!AccountNumber.isEmpty()) {
                                getCustomerViewDetail();
                            }
                            // strParam5 is read as milliseconds since the epoch and shown as
                            // dd/MM/yyyy in the device time zone.
                            if (!objView.getString("strParam5").equals("null")) {
                                long timeStamp = Long.parseLong(objView.getString("strParam5"));
                                Date date = new Date(timeStamp);

                                @SuppressLint("SimpleDateFormat") DateFormat formatPaymentDate = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedPaymentDate = formatPaymentDate.format(date);
                                mTextPaymentDate.setText(formattedPaymentDate);
                            }
                            // Builds the reason spinner from orderVO; its selection then triggers
                            // setStatus through the spinner listener.
                            getStatusReason(object_process);
                            // For CHEQUE the cheque number, date and bank block are shown, with
                            // the date also read as epoch milliseconds, and a stored bank
                            // reference is resolved to bank and branch names; any other mode hides
                            // them and shows the transaction block.
                            if (_paymentType.equalsIgnoreCase("CHEQUE")) {
                                if (!_cheque_no.equals("null")) {
                                    textChequeNo.setText(_cheque_no.trim());
                                    textLayoutTransaction.setVisibility(View.GONE);
                                }
                                if (!_chequeDate.equals("null")) {
                                    long timeStamp = Long.parseLong(_chequeDate);
                                    Date date = new Date(timeStamp);
                                    @SuppressLint("SimpleDateFormat") DateFormat cheqdate = new SimpleDateFormat("dd/MM/yyyy");
                                    String formattedCheqDate = cheqdate.format(date);
                                    textChequeDate.setText(formattedCheqDate);
                                }
                                if (!_Bank_id.equals("null")) {
                                    setBrankAndBranch(_paymentType, _Bank_id);
                                }
                                textLayoutChequeNo.setVisibility(View.VISIBLE);
                                layoutTextBankBranch.setVisibility(View.VISIBLE);
                                layoutTextPaymentDate.setVisibility(View.VISIBLE);
                            } else {
                                textLayoutChequeNo.setVisibility(View.GONE);
                                layoutTextBankBranch.setVisibility(View.GONE);
                                layoutTextPaymentDate.setVisibility(View.GONE);
                                textLayoutTransaction.setVisibility(View.VISIBLE);
                            }
                            // These four run after the form is filled because getNotesList reads
                            // objView, getLCO needs the group values read above, and
                            // getMaterialType starts the SOAP loads of material types and ERP
                            // items.
                            getNotesList();
                            getLCO(_transactionNo, _lco_group_id);
                            getMaterialType();
                            editSearchStaff.setText(gc.getStaffName());
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            }) {
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Function.showErrorToast(context, "Something went wrong.Please try after sometimes.");
        }
    }

    /**
     * Resolves a stored branch reference to display names for a paid cheque. It fetches the bank
     * list for the payment mode and scans every bank's branch list for the branch with that id.
     * The request goes on a fresh queue from Volley.newRequestQueue, not the shared AppController
     * queue, and setShouldCache(false) keeps the reply out of Volley's cache.
     */
    private void setBrankAndBranch(final String paymentServiceFlag, final String bankrefId_PASS) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("communicationType", "None");
            jsonObject.put("paymentMode", paymentServiceFlag);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            RequestQueue stringRequestBRAnch = Volley.newRequestQueue(context);
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.Bank_URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        Log.e("BANK RES", response.toString());
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            JSONObject branchObject = dataObject.getJSONObject("branchListMap");
                            JSONArray bankArray = dataObject.getJSONArray("instituteList");
                            // branchListMap maps a bank id to that bank's branches. A branch whose
                            // id equals bankrefId_PASS names textBranchName, and its key is then
                            // looked up in instituteList to name textBankName; e.g. branch "42"
                            // under key "7" shows that branch and the institute whose id is "7".
                            Iterator<String> iter = branchObject.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                JSONArray array = branchObject.getJSONArray(key);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    if (object.get("id").equals(bankrefId_PASS)) {
                                        textBranchName.setText(object.get("name").toString());
                                        for (int j = 0; j < bankArray.length(); j++) {
                                            JSONObject bankObject = bankArray.getJSONObject(j);
                                            if (key.equals(bankObject.getString("id"))) {
                                                textBankName.setText(bankObject.get("name").toString());

                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, msg + "fgfhf", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, error + "  BANK ERROR", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    Log.e("Error...", "" + response);
                    return super.parseNetworkResponse(response);
                }
            };
            strRequest.setShouldCache(false);
            stringRequestBRAnch.add(strRequest);
        } catch (Exception e) {
            Log.e("Error on LCO", e.getMessage());
        }
    }

    /**
     * Clears the city list, adapter and text, then posts the given value as stateId and loads the
     * returned cities into ArrayCity and the city autocomplete. Each row keeps id, names and the
     * state and country fields, and the city listener copies countryName from it into the state
     * field.
     */
    private void getAllCity(final String stateid) {
        try {
            ArrayCity.clear();
            city.setAdapter(null);
            city.setText("");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("visibilityFlag", 0);
            jsonObject.put("stateId", stateid);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.DIST_URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray arr = response.getJSONArray("data");
                            List<String> names = new ArrayList<String>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", object.getString("id"));
                                map.put("cityName", object.getString("cityName"));
                                map.put("stateId", object.getString("stateId"));
                                map.put("stateName", object.getString("stateName"));
                                map.put("countryId", object.getString("countryId"));
                                map.put("countryName", object.getString("countryName"));
                                map.put("visibilityFlag", object.getString("visibilityFlag"));
                                ArrayCity.add(map);
                                names.add(object.getString("cityName"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
                            city.setThreshold(1);
                            city.setAdapter(adapter);
                            city.setSelection(city.length());
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("City Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("City Error", String.valueOf(error.getMessage()));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("Error on LCO", e.getMessage());
        }
    }

    /**
     * Loads partners for the given id and fills the LCO autocomplete. A partner whose
     * partnerAccountNumber equals lcoAccountNumber (custParam13 of the view) has its name put in
     * the field. updateShiftingRequest does the reverse, mapping the name shown back to an account
     * number through ArrayLCO, which this method appends to.
     */
    public void getLCO(final String userid, final String lcoAccountNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", userid);
            jsonObject.put("visibilityFlag", 0);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.getPartner, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("dfdfdsfsd", response.toString());
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray arr = response.getJSONArray("data");
                            List<String> names = new ArrayList<String>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("partnerAccountNumber", object.getString("partnerAccountNumber"));
                                map.put("partnerName", object.getString("partnerName"));
                                map.put("organizationId", object.getString("organizationId"));
                                map.put("partnerCode", object.getString("partnerCode"));
                                map.put("partnerType", object.getString("partnerType"));
                                ArrayLCO.add(map);
                                names.add(object.getString("partnerName"));

                                if (object.getString("partnerAccountNumber").equals(lcoAccountNumber)) {
                                    lco_name.setText(object.getString("partnerName"));
                                }
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
                            lco_name.setThreshold(1);
                            lco_name.setAdapter(adapter);
                            lco_name.setSelection(lco_name.length());
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reason spinner from orderVO's workflowReasonList, keeping only reasons whose
     * level list contains the order's currentAssignmentLevel. Index 0 is "Select Reason", so
     * ArrayStatusReason index i is spinner row i + 1. The current reason is then preselected by
     * name, and its id decides which payment panes show.
     */
    private void getStatusReason(JSONObject data) {
        try {
            JSONArray jsonArray = data.getJSONArray("workflowReasonList");
            JSONObject jsonObjectReason = data.getJSONObject("reason");
            String resonName = jsonObjectReason.getString("name");
            String id = jsonObjectReason.getString("id");
            String _level = data.getString("currentAssignmentLevel");
            List<String> names = new ArrayList<String>();
            names.add("Select Reason");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // "level" is a comma-separated list compared token by token, ignoring case; e.g.
                // level "2,3" with currentAssignmentLevel "3" keeps the reason. Tokens are not
                // trimmed, so "2, 3" would not match "3".
                String[] level = object.getString("level").split(",");
                if (level.length > 0) {
                    for (String anArray : level) {
                        if (_level.equalsIgnoreCase(anArray)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("moduleId", object.getString("moduleId"));
                            map.put("statusId", object.getString("statusId"));
                            map.put("reasonId", object.getString("reasonId"));
                            map.put("reason", object.getString("reason"));
                            map.put("reasonAlias", object.getString("reasonAlias"));
                            map.put("level", object.getString("level"));
                            map.put("visibilityFlag", object.getString("visibilityFlag"));
                            map.put("reasonIdentity", object.getString("reasonIdentity"));
                            ArrayStatusReason.add(map);
                            names.add(object.getString("reason"));
                        }
                    }
                }
            }
            Log.e("ReasonCount", String.valueOf(ArrayStatusReason.size()));

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStatusReason.setAdapter(adapter1);

            // "Select Reason" when none has the current reason's name
            pos_selected_reason = 0;
            if (names.size() > 0) {
                for (int i = 0; i < names.size(); i++) {
                    if (names.get(i).equals(resonName)) {
                        pos_selected_reason = i;
                    }
                }
            }
            spnStatusReason.setSelection(pos_selected_reason);
            // When the order's current reason id is "104", the read-only payment view is shown and
            // the charge entry card hidden; setStatus reads that view's visibility to decide
            // whether a new charge may be entered.
            if (id.equalsIgnoreCase("104")) {
                layoutPayment.setVisibility(View.VISIBLE);
                layoutChargeReceived.setVisibility(View.GONE);
                layoutViewPayment.setVisibility(View.VISIBLE);
            } else {
                layoutPayment.setVisibility(View.GONE);
                layoutChargeReceived.setVisibility(View.GONE);
                layoutViewPayment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Row to preselect in spnStatusReason, reset to 0 each time getStatusReason runs.
     */
    int pos_selected_reason = 0;

    /**
     * Shows the statuses of the chosen reason and switches the payment panes. The status list is
     * "Select Status" plus every listStatus name whose id equals statusId, and row 1 is
     * preselected when at least one matched. statusId "-1" (the "Select Reason" row) hides and
     * resets payment; reason "104" opens charge entry only when no earlier payment is on view;
     * "106" marks the PoP field as required.
     */
    private void setStatus(HashMap<String, String> map) {
        try {
            int selectedposition = 0;
            String statusID = map.get("statusId");
            String reasonID = map.get("reasonId");
            // mainReasonID is what updateShiftingRequest and UpdateShiftingRequest check for
            // "106", so it follows the reason spinner.
            mainReasonID = map.get("reasonId");

            List<String> listStatusname = new ArrayList<String>();
            listStatusname.add("Select Status");

            for (int i = 0; i < listStatus.size(); i++) {
                GetStatusModel model = listStatus.get(i);
                if (model.getId().equals(statusID)) {
                    listStatusname.add(model.getName());
                    selectedposition = 1;
                }
            }
            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, listStatusname);
            spnStatus.setAdapter(stringArrayAdapter);
            spnStatus.setSelection(selectedposition);

            if (statusID.equalsIgnoreCase("-1")) {
                layoutChargeReceived.setVisibility(View.GONE);
                layoutNextAssigend.setVisibility(View.GONE);
                if (layoutViewPayment.getVisibility() == View.VISIBLE)
                    layoutPayment.setVisibility(View.VISIBLE);
                else
                    layoutPayment.setVisibility(View.GONE);

                spnPaymentType.setSelection(0);
                DepositeBank.setSelection(0);
                editChequeNumber.setText("");
                receiveAmount.setText("");
                paymentDescription.setText("");
            } else {
                if (reasonID.equalsIgnoreCase("104")) {
                    // An order that already shows a payment does not take a new charge; otherwise
                    // the payment modes are loaded and the charge card opens, which makes onUpdate
                    // run its payment checks.
                    if (layoutViewPayment.getVisibility() == View.VISIBLE) {
                        layoutChargeReceived.setVisibility(View.GONE);
                    } else {
                        getPaymentMode();
                        layoutPayment.setVisibility(View.VISIBLE);
                        layoutChargeReceived.setVisibility(View.VISIBLE);

                    }


                } else {
                    // Any other reason hides the charge card and clears every payment input, so
                    // values from an earlier reason choice are not posted.
                    layoutChargeReceived.setVisibility(View.GONE);
                    layoutNextAssigend.setVisibility(View.GONE);
                    if (layoutViewPayment.getVisibility() == View.VISIBLE)
                        layoutPayment.setVisibility(View.VISIBLE);
                    else
                        layoutPayment.setVisibility(View.GONE);


                    spnPaymentType.setSelection(0);
                    DepositeBank.setSelection(0);
                    editChequeNumber.setText("");
                    receiveAmount.setText("");
                    paymentDescription.setText("");
                }
                // For reason "106" the label gets an asterisk and turns red; updateShiftingRequest
                // then refuses to post until OnLeafId has set dp_id.
                if (reasonID.equalsIgnoreCase("106")) {
                    textPOPSUBPOP.setText("PoP_Sub-PoP_DP *");
                    textPOPSUBPOP.setTextColor(Color.RED);
                } else {
                    textPOPSUBPOP.setText("PoP_Sub-PoP_DP");
                    textPOPSUBPOP.setTextColor(getResources().getColor(R.color.txt_color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When online, starts the material-type and ERP-item SOAP loads side by side on the thread
     * pool, so neither waits for the other; offline nothing happens and both spinners stay empty.
     */
    private void getMaterialType() {
        if (Function.isOnline(context)) {
            new GetMaterialType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetERPItems().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the chosen mode id in payementType, which onUpdate, setDepositeBank,
     * setBankAndBranch, setBranch and updateShiftingRequest read, and shows the inputs that mode
     * needs. CHEQUE also loads the customer unit (which leads to deposit banks) and the bank list;
     * the other non-cash branch loads deposit banks and shows the transaction number.
     */
    private void setPaymentType(HashMap<String, String> map) {
        payementType = map.get("id");
        if (payementType.equalsIgnoreCase("CHEQUE")) {
            layDeposite.setVisibility(View.VISIBLE);
            layChequedate.setVisibility(View.VISIBLE);
            layBank.setVisibility(View.VISIBLE);
            layTransaction.setVisibility(View.GONE);
            layChequeNumber.setVisibility(View.VISIBLE);
            layoutChequeDate.setVisibility(View.VISIBLE);
            getCustomerUnit();
            Date dateobj = new Date();
            editChequeDate.setText(formatter.format(dateobj));
            setBankAndBranch();
        } else if (payementType.equalsIgnoreCase("CASH")) {
            layDeposite.setVisibility(View.GONE);
            layChequedate.setVisibility(View.GONE);
            layBank.setVisibility(View.GONE);
            DepositeBank.setSelection(0);
            editChequeNumber.setText("");
        } else {
            layDeposite.setVisibility(View.GONE);
            layBank.setVisibility(View.GONE);
            layDeposite.setVisibility(View.VISIBLE);
            layChequedate.setVisibility(View.VISIBLE);
            layoutChequeDate.setVisibility(View.GONE);
            layBank.setVisibility(View.GONE);
            layTransaction.setVisibility(View.VISIBLE);
            layChequeNumber.setVisibility(View.GONE);
            editChequeNumber.setText("");
            getCustomerUnit();
            editTransactionNo.setText("");
        }
    }

    @Override
    public void OnLeafId(JSONObject message) {
        try {
            leaf_code = message.getString("USERLEAFCODE");
            pop_id = message.getString("POP_ID");
            subpop_id = message.getString("SUB_POP_ID");
            dp_id = message.getString("DP_ID");
            leafid = message.getString("leafid");
            editPOPSUB.setText(leaf_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the picker instance whose tag names the dialog and whose arguments receive GROUP_ID in
     * onClick.
     */
    SearchPassiveInventory passiveInventory;

    /**
     * Loads payment modes, keeping only ids CHEQUE and CASH (case ignored), and puts them under a
     * "Select" row. Rows are appended to ArrayPaymentMode, which the spinner listener reads at pos
     * - 1, and the selection is reset to "Select".
     */
    public void getPaymentMode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("visibilityFlag", 0);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.PAYMENT_MODE, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray arr = response.getJSONArray("data");
                            List<String> pay_mode = new ArrayList<String>();
                            pay_mode.add("Select");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                if (object.get("id").toString().equalsIgnoreCase("CHEQUE") || object.get("id").toString().equalsIgnoreCase("CASH")) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", object.getString("id"));
                                    map.put("name", object.getString("name"));
                                    map.put("alias", object.getString("alias"));
                                    map.put("visibilityFlag", object.getString("visibilityFlag"));
                                    ArrayPaymentMode.add(map);
                                    pay_mode.add(object.getString("name"));
                                }
                            }
                            Log.e("zdfdfdsfdsf", ArrayPaymentMode.toString());
                            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, pay_mode);
                            spnPaymentType.setAdapter(stringArrayAdapter);
                            spnPaymentType.setSelection(0);

                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("LCO Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the plan whose search text is "SHIFTING CHARGES" and takes the amount of the first
     * returned entry as the base charge; every other filter is sent empty. It then asks
     * getAmountWithTax for the total. An empty data array makes getJSONObject(0) throw and the
     * charge stays unset.
     */
    public void getPlanOfferDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serviceInstanceNumber", "");
            jsonObject.put("planType", "");
            jsonObject.put("planName", "");
            jsonObject.put("searchPlan", "SHIFTING CHARGES");
            jsonObject.put("chargingPattern", "");
            jsonObject.put("planHierarchyNode", "");
            jsonObject.put("partnerAccNumber", "");
            jsonObject.put("serviceType", "");
            jsonObject.put("denominationAmount", "");
            jsonObject.put("addServiceType", "");
            jsonObject.put("addServiceValue", "");
            jsonObject.put("customerAccountNumber", "");
            jsonObject.put("modulename", "REGISTRATION");
            jsonObject.put("categoryid", "");
            jsonObject.put("customerTypeId", "");
            jsonObject.put("customerTypeValue", "");


            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.PlanUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray arr = response.getJSONArray("data");
                            JSONObject object = arr.getJSONObject(0);
                            Amount = object.get("amount").toString();

                            getAmountWithTax();

                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts ServiceInstanceNumber and one charge line priced at Amount and shows the first
     * returned totalAmount in the receive-amount field. It is a Double, so 250 shows as "250.0",
     * and that text is what updateShiftingRequest sends as totalTransactionAmount.
     */
    private void getAmountWithTax() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serviceInstanceNumber", ServiceInstanceNumber);
            JSONArray jsonArray = new JSONArray();
            JSONObject serviceObj = new JSONObject();
            serviceObj.put("packageName", "");
            serviceObj.put("price", Amount);
            jsonArray.put(serviceObj);
            jsonObject.put("chargeDetails", jsonArray);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.AMOUT_URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            JSONObject object = jsonArray.getJSONObject(0);
                            Double amt = object.getDouble("totalAmount");
                            receiveAmount.setText(String.valueOf(amt));
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("LCO Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LCO Error", String.valueOf(error.getMessage()));
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            Log.e("Error on LCO", e.getMessage());
        }
    }

    /**
     * Loads the customer for AccountNumber. Each key of customerAccountDetails overwrites the
     * unit, email, mobile and name, so the last key's values stay; CustomerUnit later names the
     * unit for the vendor list and the shifting insert.
     */
    public void getCustomerViewDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerAccountNumber", AccountNumber);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.CUST_DETAIL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            JSONObject milestoneObject = dataObject.getJSONObject("customerAccountDetails");
                            Iterator<?> keys = milestoneObject.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                JSONObject object = milestoneObject.getJSONObject(key);
                                CustomerUnit = object.getString("customerUnit");
                                custEmail = object.getString("emailAddress");
                                custMobileNo = object.getString("registeredMobileNumber");
                                custNAme = object.getString("name");
                            }
                            JSONObject milestoneObjects = dataObject.getJSONObject("serviceInstanceDetails");
                            Iterator<?> keyss = milestoneObjects.keys();
                            // getPlanOfferDetail is sent once per service-instance key. The loop
                            // finishes before any of those replies arrive, so each
                            // getAmountWithTax call sees the ServiceInstanceNumber of the last
                            // key.
                            while (keyss.hasNext()) {
                                String key = (String) keyss.next();
                                JSONObject object = milestoneObjects.getJSONObject(key);
                                ServiceInstanceNumber = object.getString("serviceInstanceNumber");
                                custUserID = object.getString("userId");
                                getPlanOfferDetail();
                            }
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LCO Error", String.valueOf(error.getMessage()));
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Log.e("Error on LCO", e.getMessage());
        }
    }

    /**
     * Posts the account number and stores the integer reply as UnitId, then loads the deposit
     * banks for that unit and the current payment mode, so setDepositeBank always runs after
     * UnitId is set.
     */
    public void getCustomerUnit() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerAccountNumber", AccountNumber);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.getCustomerUnit, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            UnitId = String.valueOf(response.getInt("data"));
                            setDepositeBank();


                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("LCO Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LCO Error", String.valueOf(error.getMessage()));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Log.e("Error on LCO", e.getMessage());
        }
    }

    /**
     * Lists deposit banks for UnitId and payementType under a "Select" row. The spinner adapter is
     * built around CompanyIdList before the reply arrives; the reply then appends each bank name
     * to that same list and its row to mArrayDepositeBank, so spinner row n matches
     * mArrayDepositeBank index n - 1.
     */
    private void setDepositeBank() {
        try {
            if (mArrayDepositeBank.size() > 0) {
                mArrayDepositeBank.clear();
            }
            List<String> CompanyIdList = new ArrayList<String>();
            CompanyIdList.add("Select");
            final JSONObject object = new JSONObject();
            object.put("unitId", UnitId);
            object.put("paymentModeName", payementType);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.getDepositbank, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            Iterator<?> keys = dataObject.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                JSONArray arr = dataObject.getJSONArray(key);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject mainObject = arr.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("depositBankDetailId", mainObject.getString("depositBankDetailId"));
                                    map.put("bankName", mainObject.getString("bankName"));
                                    map.put("branchName", mainObject.getString("branchName"));
                                    map.put("unitId", mainObject.getString("unitId"));
                                    map.put("param1", mainObject.getString("param1"));
                                    mArrayDepositeBank.add(map);
                                    CompanyIdList.add(mainObject.getString("bankName"));

                                }
                            }
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("LCO Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LCO Error", String.valueOf(error.getMessage()));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    return params;
                }
            };
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            AppController.getInstance().addToRequestQueue(objectRequest);

            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, CompanyIdList);
            stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            DepositeBank.setAdapter(stringArrayAdapter);
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
    }

    /**
     * Loads the bank names for the current payment mode into mArrayBank and the bank autocomplete,
     * clearing the bank and branch text first so no stale pair is kept. Like the other bank calls
     * it uses its own request queue and turns caching off.
     */
    private void setBankAndBranch() {
        try {
            if (mArrayBank.size() > 0) {
                mArrayBank.clear();
            }
            branchName.setText("");
            bankName.setText("");
            List<String> institute_name = new ArrayList<String>();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("communicationType", "None");
            jsonObject.put("paymentMode", payementType);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            RequestQueue stringRequestBRAnch = Volley.newRequestQueue(context);
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.Bank_URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        Log.e("BANK RES", response.toString());
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            JSONArray arr = dataObject.getJSONArray("instituteList");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", object.getString("id"));
                                map.put("name", object.getString("name"));
                                map.put("alias", object.getString("alias"));
                                map.put("visibilityFlag", object.getString("visibilityFlag"));
                                mArrayBank.add(map);
                                institute_name.add(object.getString("name"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, institute_name);
                            bankName.setThreshold(1);
                            bankName.setAdapter(adapter);
                        } else {
                            Toast.makeText(context, msg + "fgfhf", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    System.out.println("Codigo " + response);
                    Toast.makeText(context, error + "  BANK ERROR", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", gc.getToken());
                    params.put("Content-Type", "application/json;charset=UTF-8");
                    return params;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    Log.e("Error...", "" + response);
                    return super.parseNetworkResponse(response);
                }
            };
            strRequest.setShouldCache(false);
            stringRequestBRAnch.add(strRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the picked bank's id by name in mArrayBank (case ignored, last match wins) and loads
     * that bank's branches from branchListMap into mArrayBankBranch. A name with no id, or an id
     * missing from branchListMap, makes getJSONArray throw; the catch prints it and the branch
     * list stays empty.
     */
    private void setBranch(final String bankname) {
        try {
            String bank_id = "";
            for (HashMap<String, String> map : mArrayBank) {
                if (map.get("name").equalsIgnoreCase(bankname)) {
                    bank_id = map.get("id");
                }
            }
            if (mArrayBankBranch.size() > 0) {
                mArrayBankBranch.clear();
            }
            branchName.setText("");
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("communicationType", "None");
            jsonObject.put("paymentMode", payementType);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
            RequestQueue stringRequestBRAnch = Volley.newRequestQueue(context);
            final String finalBank_id = bank_id;
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                    Constant.Bank_URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String msg = response.getString("message");
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            List<String> institute_name = new ArrayList<String>();
                            JSONObject dataObject = response.getJSONObject("data");
                            JSONObject bankObject = dataObject.getJSONObject("branchListMap");
                            JSONArray arr = bankObject.getJSONArray(finalBank_id);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", object.getString("id"));
                                map.put("name", object.getString("name"));
                                map.put("alias", object.getString("alias"));
                                map.put("visibilityFlag", object.getString("visibilityFlag"));
                                mArrayBankBranch.add(map);
                                institute_name.add(object.getString("name"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, institute_name);
                            branchName.setThreshold(1);
                            branchName.setAdapter(adapter);
                            branchName.setSelection(branchName.length());
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Error Branch Name", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json;charset=UTF-8");
                    params.put("Authorization", gc.getToken());
                    return params;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            strRequest.setShouldCache(false);
            stringRequestBRAnch.add(strRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the form into objView and decides how to post. Names shown in the LCO, district,
     * city, bank and branch fields are mapped back through their lists; a name with no match shows
     * a toast and stops before anything is sent. Reason "106" also requires a PoP pick. With
     * material in the cart a confirmation dialog comes first; otherwise the post is sent straight
     * away.
     */
    private void updateShiftingRequest() {
        try {
            String lco_group_id = "";
            Function.closeKeyboard(context, btnUpdate);
            for (HashMap<String, String> map : ArrayLCO) {
                // The LCO name is matched case-insensitively against the trimmed partnerName, and
                // the account number has the text "null" removed, so a partner without a number
                // yields "" and stops the update.
                if (lco_name.getText().toString().equalsIgnoreCase(map.get("partnerName").trim())) {
                    lco_group_id = map.get("partnerAccountNumber").trim().replace("null", "");
                }
            }
            if (lco_group_id.isEmpty()) {
                Toast.makeText(context, "LCO Partner account information is null", Toast.LENGTH_LONG).show();
                return;
            } else {
                objView.put("custParam13", lco_group_id);
            }
            // The leaf fields are written only after a PoP pick, so an order updated without one
            // keeps the values it came with.
            if (!leaf_code.isEmpty())
                objView.put("custParam15", leaf_code);
            if (!leafid.isEmpty())
                objView.put("strParam1", leafid);

            objView.put("lastModifiedByUser", gc.getUserID());
            objView.put("custParam4", editHouseNo.getText().toString().trim());
            objView.put("custParam5", editBuilding.getText().toString().trim());
            objView.put("custParam6", editLandmark.getText().toString().trim());
            objView.put("custParam7", editPincode.getText().toString().trim());
            objView.put("custParam8", editAddressLine.getText().toString().trim());
            String city_id = "";
            // The city id goes to strParam3; the district and city names themselves go to
            // custParam10 and custParam9, matching how callActivityView read them.
            for (HashMap<String, String> map : ArrayCity) {
                if (map.get("cityName").equals(city.getText().toString().trim())) {
                    city_id = map.get("id");
                    objView.put("strParam3", city_id);
                }
            }
            String dist_id = "";
            for (HashMap<String, String> map : ArrayDistrict) {
                if (district.getText().toString().equals(map.get("name").trim())) {
                    dist_id = map.get("name").trim();
                }
            }
            if (dist_id.trim().isEmpty()) {
                Toast.makeText(context, "Invalid District Name", Toast.LENGTH_LONG).show();
                return;
            } else {
                objView.put("custParam10", dist_id);
            }
            String city_code = "";
            for (HashMap<String, String> map : ArrayCity) {
                if (city.getText().toString().equals(map.get("cityName").trim())) {
                    city_code = map.get("cityName").trim();
                }
            }
            if (city_code.trim().isEmpty()) {
                Toast.makeText(context, "Invalid City Name", Toast.LENGTH_LONG).show();
                return;
            } else {
                objView.put("custParam9", city_code);
            }
            if (mainReasonID.equalsIgnoreCase("106") && dp_id.equalsIgnoreCase("")) {
                Toast.makeText(context, "Please Select PoP_Sub-PoP_DP", Toast.LENGTH_LONG).show();
                return;
            }
            // The chosen reason is read at spinner position - 1, which onUpdate has made at least
            // 0. orderVO's reason object is replaced only when the chosen reasonId differs from
            // the order's current one.
            if (!ArrayStatusReason.get(spnStatusReason.getSelectedItemPosition() - 1).get("reasonId").equals(objView.getJSONObject("orderVO").getJSONObject("reason").get("id"))) {
                JSONObject reasonObject = new JSONObject();
                reasonObject.put("id", ArrayStatusReason.get(spnStatusReason.getSelectedItemPosition() - 1).get("reasonId"));
                reasonObject.put("name", ArrayStatusReason.get(spnStatusReason.getSelectedItemPosition() - 1).get("reason"));
                reasonObject.put("alias", ArrayStatusReason.get(spnStatusReason.getSelectedItemPosition() - 1).get("reasonAlias"));
                reasonObject.put("visibilityFlag", ArrayStatusReason.get(spnStatusReason.getSelectedItemPosition() - 1).get("visibilityflag"));
                objView.getJSONObject("orderVO").put("reason", reasonObject);
            }

            // A payment block is added only while the charge card is shown. Its date is today, not
            // the cheque date; CASH adds a cash marker, and CHEQUE adds the cheque date, number,
            // bank id and branch id, plus the deposit bank's "param1" from mArrayDepositeBank at
            // spinner position - 1.
            if (layoutChargeReceived.getVisibility() == View.VISIBLE) {
                JSONObject obj = new JSONObject();
                Date dateobj = new Date();
                String formattedDate = formatter.format(dateobj);
                obj.put("paymentMode", payementType);
                obj.put("totalTransactionAmount", receiveAmount.getText().toString());
                obj.put("description", paymentDescription.getText().toString());
                obj.put("paymentDate", formattedDate);
                obj.put("otherBankName", "");
                obj.put("otherBranchName", "");
                obj.put("salesPersonId", "");
                if (payementType.equalsIgnoreCase("CASH")) {
                    JSONObject cashobj = new JSONObject();
                    cashobj.put("paymentMode", "Y");
                    obj.put("cashMethodRequest", cashobj);
                } else if (payementType.equalsIgnoreCase("CHEQUE")) {
                    JSONObject chequeobj = new JSONObject();
                    chequeobj.put("paymentMode", "Y");
                    chequeobj.put("chequeDate", editChequeDate.getText().toString().trim());
                    chequeobj.put("chequeNumber", editChequeNumber.getText().toString());
                    chequeobj.put("expiryDate", "");

                    String string_bank = "";
                    for (HashMap<String, String> map : mArrayBank) {
                        if (map.get("name").equals(bankName.getText().toString().trim())) {
                            string_bank = map.get("id");
                        }
                    }
                    if (string_bank.trim().isEmpty()) {
                        Toast.makeText(context, "Invalid Bank Name", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        chequeobj.put("instituteMasterName", string_bank);
                    }
                    String branch_code = "";
                    for (HashMap<String, String> map : mArrayBankBranch) {
                        if (map.get("name").equals(branchName.getText().toString().trim())) {
                            branch_code = map.get("id");
                        }
                    }
                    if (branch_code.trim().isEmpty()) {
                        Toast.makeText(context, "Invalid Branch", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        chequeobj.put("instituteMasterId", branch_code);
                    }
                    obj.put("chequeMethodRequest", chequeobj);
                    int selectedposition = DepositeBank.getSelectedItemPosition();
                    obj.put("depositBankName", mArrayDepositeBank.get(selectedposition - 1).get("param1"));
                }
                objView.put("paymentModeRequestVO", obj);
            }
            // With a non-empty cart a material type must be chosen, because passmaterialDetail
            // reads ArrayMaterialType at that position - 1 for every item.
            if (mArrayAddMaterial.size() > 0) {
                if (spnMaterialType.getSelectedItemPosition() == 0) {
                    Function.showErrorToast(context, "Please Select Material Type");
                    return;
                }
            }

            // Each workflow reason gets a "levels" array split from its comma-separated "level",
            // e.g. "2,3" becomes ["2","3"], and is written back into orderVO at the same index.
            if (objView.get("strParam8") != null && !objView.get("strParam8").toString().trim().isEmpty()) {
                JSONArray workflowReasonListArray = objView.getJSONObject("orderVO").getJSONArray("workflowReasonList");
                for (int i = 0; i < workflowReasonListArray.length(); i++) {
                    JSONObject binObj = workflowReasonListArray.getJSONObject(i);
                    JSONArray levelArray = new JSONArray();
                    String[] level = binObj.getString("level").split(",");
                    for (String aLevel : level) {
                        levelArray.put(aLevel);
                    }
                    binObj.put("levels", levelArray);
                    objView.getJSONObject("orderVO").getJSONArray("workflowReasonList").put(i, binObj);
                }
            }
            // nextAssignement is sent with an empty id on every update.
            JSONObject jsonObject_assign = new JSONObject();
            jsonObject_assign.put("id", "");
            objView.getJSONObject("orderVO").put("nextAssignement", jsonObject_assign);
            if (mArrayAddMaterial.size() > 0)
                setConirmationDialog();
            else
                UpdateShiftingRequest();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts objView to Constant.UPDATE_SHIFTING. On success with a cart it starts the material
     * chain at item 0; without a cart it shows the server message in a dialog whose OK calls
     * clear(). Every outcome is logged through Function.Insertlog with the posted body.
     */
    private void UpdateShiftingRequest() {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...");
        RequestQueue stringRequest = Volley.newRequestQueue(context);
        JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                Constant.UPDATE_SHIFTING, objView, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    String msg = response.getString("message");
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        if (mArrayAddMaterial.size() > 0) {
                            finalcount = 0;
                            passmaterialDetail(mArrayAddMaterial.get(finalcount), msg);
                        } else {
                            // The shifting insert runs only on the no-material path, for reason
                            // "106", and when the lower-cased message contains "successfully" or
                            // the "succesfully" spelling.
                            if (mainReasonID.equals("106") && (msg.toLowerCase().contains("succesfully") || msg.toLowerCase().contains("successfully"))) {
                                new InsertShifitngDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setMessage(msg);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    clear();
                                }
                            });
                            builder.show();
                            new Function.Insertlog().execute("NEW UPDATE SHIFTING", objView.toString(), response.toString());
                        }
                    } else {
                        Function.errorDialog(context, msg);
                        new Function.Insertlog().execute("NEW UPDATE SHIFTING ERROR", objView.toString(), response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Function.Insertlog().execute("NEW UPDATE SHIFTING VOLLEY ERROR", objView.toString(), error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", gc.getToken());
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        stringRequest.add(strRequest);
    }

    /**
     * Sends one cart item to Constant.ERP_URL as a form post and, from its reply, sends the next,
     * so items go one after another. With three items, replies one and two send items 1 and 2, and
     * the third shows the summary dialog. A network error ends the chain with msg and the error
     * text, later items stay unsent, and that dialog's OK also calls clear().
     */
    public void passmaterialDetail(HashMap<String, String> map, final String msg) {
        try {
            if (Function.isOnline(context)) {
                int pos = spnMaterialType.getSelectedItemPosition();
                // The material type comes from the spinner at position - 1; updateShiftingRequest
                // has already required a choice other than row 0.
                final String Material_selection_type = ArrayMaterialType.get(pos - 1).getTypeName();
                final String orderId = mTextAccount.getText().toString();
                // Remarks tie the item to the order: activity number, a dash, then the account
                // text shown, e.g. activity "123" and account "ABC" give "123-ABC".
                final String project_id = transaction_id + "-" + orderId;
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                final String current_date = simpleDateFormat.format(date);
                String str5 = "";
                // The vendor text is cut to 30 characters: under 30 after trimming it is used
                // trimmed, otherwise the first 30 characters of the untrimmed text are kept, e.g.
                // a 45-character name keeps characters 0 to 29.
                if (map.get("str5").trim().length() < 30) {
                    str5 = map.get("str5").trim();
                } else {
                    str5 = map.get("str5").substring(0, 30);
                }
                final String finalStr5 = str5;
                try {
                    final ProgressDialog customProgressDialog = new ProgressDialog(context);
                    customProgressDialog.setMessage("Loading...");
                    customProgressDialog.setCancelable(false);
                    customProgressDialog.show();

                    StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.ERP_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Jsoup parses the reply so the text of its msg_descr elements
                                    // can be shown; only the reply to the last item is shown,
                                    // appended to the update message.
                                    Document message = Jsoup.parse(response);
                                    finalcount += 1;
                                    if (finalcount == mArrayAddMaterial.size()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setCancelable(false);
                                        builder.setMessage(msg + "\n" + message.select("msg_descr").text());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                clear();
                                            }
                                        });
                                        builder.show();
                                    } else {
                                        passmaterialDetail(mArrayAddMaterial.get(finalcount), msg);
                                    }
                                    // The dialog is closed after the next post has already been
                                    // queued, so the next item's own dialog is shown over it
                                    // first.
                                    customProgressDialog.dismiss();
                                    new Function.Insertlog().execute("NEW SHIFTING MATERIAL DETAILS", shifting_material_request, response);

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            customProgressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setMessage(msg + "\n" + error.getMessage());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    clear();
                                }
                            });
                            builder.show();
                            new Function.Insertlog().execute("NEW SHIFTING ERROR MATERIAL DETAILS", shifting_material_request, error.getMessage());

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // Each field value is wrapped in CDATA; the free-text fields pass
                            // through Function.cdataText first, while ids, codes and the material
                            // type are inserted as they are.
                            params.put("DATA_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      <feedbk_id/>      <feedbk_dt><![CDATA[" + current_date + "]]></feedbk_dt> <execut_dt><![CDATA[" + current_date + "]]></execut_dt>      <req_id><![CDATA[" + map.get("SER_REQ") + "]]></req_id>      <emp_code><![CDATA[" + gc.getEmp_code() + "]]></emp_code>      <remarks><![CDATA[SHIFTING REQ -" + project_id + "]]></remarks>      <cust_code><![CDATA[DUMMY1]]></cust_code>      <site_code><![CDATA[" + map.get("SITE_CODE") + "]]></site_code>      <fbk_type><![CDATA[OPEX]]></fbk_type></Detail1>   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />      <feedbk_id/>      <line_no><![CDATA[1]]></line_no>      <item_code><![CDATA[" + map.get("ITEM_CODE") + "]]></item_code>      <quantity><![CDATA[" + map.get("QUANTIT") + "]]></quantity>      <lot_no><![CDATA[" + map.get("LOT_NO") + "]]></lot_no>      <loc_code><![CDATA[" + gc.getEmp_code() + "]]></loc_code>      <lot_sl><![CDATA[" + map.get("LOT_SL") + "]]></lot_sl>      <fbk_type><![CDATA[OPEX]]></fbk_type>      <remarks><![CDATA[SHIFTING REQ -" + project_id + "]]></remarks>      <udf_str1><![CDATA[" + Function.cdataText(map.get("str1")) + "]]></udf_str1>      <udf_str2><![CDATA[" + Function.cdataText(map.get("str2")) + "]]></udf_str2>      <udf_str3><![CDATA[" + Material_selection_type + "]]></udf_str3>      <udf_str4><![CDATA[" + Function.cdataText(map.get("str4")) + "]]></udf_str4>      <udf_str5><![CDATA[" + Function.cdataText(finalStr5) + "]]></udf_str5>   </Detail2></root>");
                            params.put("USERNAME", Constant.ERP_USERNAME);
                            params.put("PASSWORD", Constant.ERP_PASSWORD);
                            // the password stays out of anything that is logged
                            Map<String, String> logParams = new HashMap<String, String>(params);
                            logParams.remove("PASSWORD");
                            Log.d("material_request", logParams.toString());
                            // Kept in a field because the response and error listeners log it with
                            // the reply; it is set when Volley asks for the body.
                            shifting_material_request = logParams.toString();
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };
                    // A zero first timeout, unlike the 15 minutes used by the JSON calls.
                    strRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                    AppController.getInstance().addToRequestQueue(strRequest);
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

    List<GetStatusModel> listStatus;
    List<ActivityTopic> listTopic;

    /**
     * Posts the note against the orderId inside objView and, on success, empties the note box and
     * reloads the history. objView must already hold an opened order, otherwise the lookup throws
     * and the catch only prints it.
     */
    private void addNotes(final String notes) {
        if (Function.isOnline(context)) {
            try {
                RequestQueue stringRequest = Volley.newRequestQueue(context);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", objView.getJSONObject("orderVO").getString("orderId"));
                jsonObject.put("notes", notes);
                jsonObject.put("visibilityFlag", "0");
                JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                        Constant.ADD_NOTES, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                editNotes.setText("");
                                getNotesList();
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return super.parseNetworkResponse(response);
                    }
                };
                strRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                stringRequest.add(strRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Function.showErrorToast(context, "No Internet Connection");
        }
    }

    /**
     * Clears and hides the note history before asking again, so notes of an earlier order never
     * stay on screen. Rows are shown only when at least one note came back; a non-success status
     * hides the list view.
     */
    void getNotesList() {
        mArrayNotes.clear();
        relativeNotesHistory.setVisibility(View.GONE);
        listNotes.setAdapter(null);
        if (Function.isOnline(context)) {
            try {
                RequestQueue stringRequest = Volley.newRequestQueue(context);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", objView.getJSONObject("orderVO").getString("orderId"));
                JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST,
                        Constant.LIST_WORK_NOTES, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("NOTES..", response.toString());
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                JSONArray array = response.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", object.getString("id"));
                                    map.put("notes", object.getString("notes"));
                                    map.put("lastModifiedBy", object.getString("lastModifiedBy"));
                                    map.put("lastModifiedDate", object.getString("lastModifiedDate"));
                                    mArrayNotes.add(map);
                                }
                                if (mArrayNotes.size() > 0) {
                                    relativeNotesHistory.setVisibility(View.VISIBLE);
                                    NotesAdapter adapter = new NotesAdapter(context, mArrayNotes);
                                    listNotes.setAdapter(adapter);
                                }
                            } else {
                                listNotes.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error NOTES", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return super.parseNetworkResponse(response);
                    }
                };
                strRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                stringRequest.add(strRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Function.showErrorToast(context, "No Internet Connection");
        }
    }

    ///////////////////////////////////////////////////////// Material Main section ///////////////////////////////////////////
    List<MaterialTypeModel> ArrayMaterialType;

    @Override
    public void onMaterialUpdate(MaterialModel data) {
        openAddMaterialDialog(data);
    }

    /**
     * Collects quantity, meter readings and an optional employee or vendor for one lot and adds it
     * to the cart. The vendor list for the dialog's name field is loaded by getCustomerDetail each
     * time the dialog opens. The account number and the existing address fill str1 and str2, and
     * the address may be edited before adding.
     */
    private void openAddMaterialDialog(final MaterialModel data) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_material_lay);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        String Addresss = objView.optString("custParam2").trim();

        EditText qua_edt = (EditText) dialog.findViewById(R.id.qua_edt);
        EditText str1 = (EditText) dialog.findViewById(R.id.str1);
        final EditText str2 = (EditText) dialog.findViewById(R.id.str2);
        EditText str3 = (EditText) dialog.findViewById(R.id.str3);
        EditText str_from = (EditText) dialog.findViewById(R.id.str_from);
        EditText str_to = (EditText) dialog.findViewById(R.id.str_to);
        final AutoCompleteTextView str5 = (AutoCompleteTextView) dialog.findViewById(R.id.str5);
        final Button btn = (Button) dialog.findViewById(R.id.btn);

        getCustomerDetail customerDetailTask = new getCustomerDetail(str5);
        customerDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        str1.setText(AccountNumber);
        str2.setText(Addresss);
        str5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                Function.closeKeyboard(context, str5);
            }
        });

        final EditText finalQua_edt = qua_edt;
        final EditText finalStr_from = str_from;
        final EditText finalStr_to = str_to;
        final AutoCompleteTextView finalStr5 = str5;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Function.closeKeyboard(context, btn);
                String qty = finalQua_edt.getText().toString().trim();
                String from_txt = finalStr_from.getText().toString().trim();
                String to_txt = finalStr_to.getText().toString().trim();
                String vednor_name = finalStr5.getText().toString();
                // Quantity must be a whole number from 1 up to the lot's QUANTIT; e.g. 5 available
                // accepts 1 to 5 and rejects 0 and 6.
                if (qty.isEmpty()) {
                    Function.showErrorToast(context, "Please Enter Quantity.");
                } else if (Integer.parseInt(qty) == 0) {
                    Function.showErrorToast(context, "Enter Valid Quantity.");
                } else if (Integer.parseInt(qty) > Integer.parseInt(data.getQUANTIT())) {
                    Function.showErrorToast(context, "Your used quantity should be less than total quantity.");
                } else if (from_txt.isEmpty() && !to_txt.isEmpty()) {
                    Function.showErrorToast(context, "Please Enter From Reading");
                } else if (!from_txt.isEmpty() && to_txt.isEmpty()) {
                    Function.showErrorToast(context, "Please Enter To Reading");
                } else if (!to_txt.isEmpty() && Float.parseFloat(from_txt) >= Float.parseFloat(to_txt)) {
                    Function.showErrorToast(context, "Invalid Reading");
                } else {
                    // A typed name must match a loaded entry as "EMP_NAME-TYPE" exactly, the same
                    // text the suggestions show; an empty name is allowed.
                    if (!vednor_name.isEmpty()) {
                        boolean checkName = false;
                        for (HashMap<String, String> map : mArrVendor) {
                            if ((map.get("EMP_NAME") + "-" + map.get("TYPE")).equals(vednor_name)) {
                                checkName = true;
                            }
                        }
                        if (!checkName) {
                            Function.showErrorToast(context, "Invalid employee or vendor name.");
                            return;
                        }
                    }
                    // A lot counts as already added when LOT_NO, LOT_SL and SER_REQ all match a
                    // cart row; that triple is also how the removal callbacks find a row.
                    for (int i = 0; i < mArrayAddMaterial.size(); i++) {
                        if (mArrayAddMaterial.get(i).get("LOT_NO").equals(data.getLOT_NO()) && mArrayAddMaterial.get(i).get("LOT_SL").equals(data.getLOT_SL()) && mArrayAddMaterial.get(i).get("SER_REQ").equals(data.getSER_REQ())) {
                            Function.showErrorToast(context, "This Material Already Added In Cart.");
                            return;
                        }
                    }
                    // setQUANTIT changes the lot model itself before it is copied into the cart
                    // row; str4 joins the readings as "from-to", e.g. "10-25", or "-" when both
                    // are blank.
                    data.setQUANTIT(qty);
                    HashMap<String, String> data_main = new HashMap<String, String>();
                    data_main.put("ITEM_CODE", data.getITEM_CODE());
                    data_main.put("SITE_NAME", data.getSITE_NAME());
                    data_main.put("LOT_NO", data.getLOT_NO());
                    data_main.put("LOT_SL", data.getLOT_SL());
                    data_main.put("EMP_LOC", data.getEMP_LOC());
                    data_main.put("SER_REQ", data.getSER_REQ());
                    data_main.put("SITE_CODE", data.getSITE_CODE());
                    data_main.put("SITE_DESCR", data.getSITE_DESCR());
                    data_main.put("COMP_STAT", data.getCOMP_STAT());
                    data_main.put("QUANTIT", data.getQUANTIT());
                    data_main.put("str1", AccountNumber);
                    data_main.put("str2", str2.getText().toString());
                    data_main.put("str4", from_txt + "-" + to_txt);
                    data_main.put("str5", vednor_name);
                    mArrayAddMaterial.add(data_main);
                    updateCartCount();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the cart read-only, with the cancel button hidden and OK just closing it; the dialog
     * is stored in dialog so updateCartCount can close it when the last row goes.
     */
    private void getOpenCartDialog() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_material_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recylerMaterialItems = (RecyclerView) dialog.findViewById(R.id.recylerMaterialItems);
        TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
        CardView buttonOk = (CardView) dialog.findViewById(R.id.buttonOk);
        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);

        buttonCancel.setVisibility(View.GONE);
        textTitle.setText("Selected Material Details");
        recylerMaterialItems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recylerMaterialItems.setAdapter(new SelectedMaterialAdapter(context, mArrayAddMaterial));
        dialog.setCancelable(true);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the employees and vendors of CustomerUnit over SOAP and fills the given name field's
     * suggestions with "EMP_NAME-TYPE" entries, the text the add-material check compares against.
     * The reply's property 1 holds the table, whose first child holds the rows; with no rows the
     * field is disabled.
     */
    class getCustomerDetail extends AsyncTask<String, Void, SoapObject> {
        ProgressDialog progressDialog;
        AutoCompleteTextView str5;

        public getCustomerDetail(AutoCompleteTextView str5) {
            this.str5 = str5;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
            // mArrVendor is emptied here on the main thread, before the background call, so the
            // dialog never checks names against an earlier unit's list.
            if (mArrVendor.size() > 0) {
                mArrVendor.clear();
            }
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Getemployeedetail");
            request.addProperty("UNITNAME", CustomerUnit);
            SoapObject so;
            try {
                so = Function.loadServiceObject(request, "Getemployeedetail");
            } catch (Exception e) {
                so = null;
                e.printStackTrace();
            }
            return so;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            try {
                if (soapObject != null) {
                    progressDialog.dismiss();
                    SoapObject data = (SoapObject) soapObject.getProperty(1);
                    int cnt = data.getPropertyCount();
                    if (cnt > 0) {
                        SoapObject customer_data = (SoapObject) data.getProperty(0);
                        List<String> customer_name = new ArrayList<String>();
                        for (int i = 0; i < customer_data.getPropertyCount(); i++) {
                            SoapObject object = (SoapObject) customer_data.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();

                            map.put("TBL_ID", object.getProperty("TBL_ID").toString());
                            map.put("EMP_NAME", object.getProperty("EMP_NAME").toString());
                            map.put("TYPE", object.getProperty("TYPE").toString());
                            map.put("UNIT_NAME", object.getProperty("UNIT_NAME").toString());
                            map.put("STATUS", object.getProperty("STATUS").toString());
                            map.put("CREATED_BY", object.getProperty("CREATED_BY").toString());
                            map.put("CREATED_DATE", object.getProperty("CREATED_DATE").toString());
                            map.put("UNIT_CODE", object.getProperty("UNIT_CODE").toString());
                            mArrVendor.add(map);
                            customer_name.add(object.getProperty("EMP_NAME").toString() + "-" + object.getProperty("TYPE").toString());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, customer_name);
                        str5.setThreshold(1);
                        str5.setAdapter(adapter);
                        str5.setSelection(str5.length());
                        if (mArrVendor.size() > 0) {
                            str5.setEnabled(true);
                        } else {
                            str5.setEnabled(false);
                        }
                    } else {
                        str5.setEnabled(false);
                    }
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void updateResult(MaterialModel data) {
        // Removes cart rows matching the lot by LOT_NO, LOT_SL and SER_REQ, then refreshes the
        // badge.
        for (int i = 0; i < mArrayAddMaterial.size(); i++) {
            if (mArrayAddMaterial.get(i).get("LOT_NO").equals(data.getLOT_NO()) && mArrayAddMaterial.get(i).get("LOT_SL").equals(data.getLOT_SL()) && mArrayAddMaterial.get(i).get("SER_REQ").equals(data.getSER_REQ())) {
                mArrayAddMaterial.remove(i);
            }
        }
        updateCartCount();
    }

    /**
     * Shows the cart badge with the row count, or hides it and closes the stored dialog when the
     * cart is empty.
     */
    private void updateCartCount() {
        if (mArrayAddMaterial.size() > 0) {
            String count = String.valueOf(mArrayAddMaterial.size());
            textCartCount.setText(count);
            relativeCart.setVisibility(View.VISIBLE);
        } else {
            relativeCart.setVisibility(View.GONE);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onSelecteItemRemove(HashMap<String, String> data) {
        // Same removal as updateResult, keyed on the map's LOT_NO, LOT_SL and SER_REQ values
        // instead of a model.
        for (int i = 0; i < mArrayAddMaterial.size(); i++) {
            if (mArrayAddMaterial.get(i).get("LOT_NO").equals(data.get("LOT_NO")) && mArrayAddMaterial.get(i).get("LOT_SL").equals(data.get("LOT_SL")) && mArrayAddMaterial.get(i).get("SER_REQ").equals(data.get("SER_REQ"))) {
                mArrayAddMaterial.remove(i);
            }
        }
        updateCartCount();
    }

    /**
     * Loads the ERP items for the employee code over SOAP into mArrayERPItems and spnMaterial
     * under a "Select" row. The spinner shows SITE_NAME, while selection uses ITEM_CODE and
     * INV_SRNO_REQD from the same row at pos - 1.
     */
    class GetERPItems extends AsyncTask<String, Void, SoapObject> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            request.addProperty("EmpCode", gc.getEmp_code());
            SoapObject so;
            try {
                so = Function.loadServiceObject(request, "Get_ERP_Items");
            } catch (Exception e) {
                so = null;
                e.printStackTrace();
            }
            return so;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            progressDialog.dismiss();
            if (soapObject != null) {
                try {
                    SoapObject data = (SoapObject) soapObject.getProperty(1);
                    int cnt = data.getPropertyCount();
                    if (cnt > 0) {
                        SoapObject material_main_array = (SoapObject) data.getProperty(0);
                        List<String> main_material = new ArrayList<String>();
                        main_material.add("Select");
                        for (int i = 0; i < material_main_array.getPropertyCount(); i++) {
                            SoapObject object = (SoapObject) material_main_array.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("ITEM_CODE", object.getProperty("ITEM_CODE").toString());
                            map.put("SITE_NAME", object.getProperty("SITE_NAME").toString());
                            map.put("INV_SRNO_REQD", object.getProperty("INV_SRNO_REQD").toString());
                            mArrayERPItems.add(map);
                            main_material.add(object.getProperty("SITE_NAME").toString());
                        }
                        ArrayAdapter<String> adp_serial = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, main_material);
                        adp_serial.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnMaterial.setAdapter(adp_serial);
                    } else {
                        Function.errorDialog(context, "No Material Found.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads material types for the shifting screen code and customer type over SOAP into
     * ArrayMaterialType and spnMaterialType under a "Select" row, so type row n is
     * ArrayMaterialType index n - 1, as passmaterialDetail reads it.
     */
    class GetMaterialType extends AsyncTask<String, Void, SoapObject> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            request.addProperty("SCREENCODE", Constant.shiftingStr);
            request.addProperty("CustType", Constant.gtpl_custType);
            SoapObject so;
            try {
                so = Function.loadServiceObject(request, "Get_ERP_MaterialDTL");
            } catch (Exception e) {
                so = null;
                e.printStackTrace();
            }
            return so;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            progressDialog.dismiss();
            if (soapObject != null) {
                try {
                    SoapObject data = (SoapObject) soapObject.getProperty(1);
                    int cnt = data.getPropertyCount();
                    if (cnt > 0) {
                        SoapObject material_type_array = (SoapObject) data.getProperty(0);
                        List<String> type_name = new ArrayList<String>();
                        type_name.add("Select");
                        for (int i = 0; i < material_type_array.getPropertyCount(); i++) {
                            SoapObject object = (SoapObject) material_type_array.getProperty(i);
                            ArrayMaterialType.add(new MaterialTypeModel(object));
                            type_name.add(object.getProperty("TYPE_NAME").toString());
                        }
                        ArrayAdapter<String> adp_serial = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, type_name);
                        adp_serial.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnMaterialType.setAdapter(adp_serial);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the lots of one ERP item: "Y" selects the serialized SOAP query, and any other value
     * the non-serialized one. Each reply replaces mArrMaterial, marks every row with that flag,
     * and installs a new MaterialAdapter with this activity as its listener.
     */
    public class GetSerializeAndNonSerialize extends AsyncTask<String, Void, SoapObject> {
        ProgressDialog progressDialog;
        String itemCode, seriliaze;

        public GetSerializeAndNonSerialize(String ItemCode, String seriliaze) {
            this.itemCode = ItemCode;
            this.seriliaze = seriliaze;
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            if (seriliaze.equals("Y")) {
                SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
                request.addProperty("EmpCode", gc.getEmp_code());
                request.addProperty("ItemCode", itemCode);
                SoapObject so;
                try {
                    so = Function.loadServiceObject(request, "GetSerializeMaterial_NEW");
                } catch (Exception e) {
                    so = null;
                    e.printStackTrace();
                }
                return so;
            } else {
                SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
                request.addProperty("EmpCode", gc.getEmp_code());
                request.addProperty("ItemCode", itemCode);
                SoapObject so;
                try {
                    so = Function.loadServiceObject(request, "GetNonSerializeMaterial_NEW");
                } catch (Exception e) {
                    so = null;
                    e.printStackTrace();
                }
                return so;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            progressDialog.dismiss();
            if (soapObject != null) {
                try {
                    SoapObject data = (SoapObject) soapObject.getProperty(1);
                    int cnt = data.getPropertyCount();
                    if (cnt > 0) {
                        SoapObject serialize_data_array = (SoapObject) data.getProperty(0);
                        int i = 0;
                        if (mArrMaterial.size() > 0) {
                            mArrMaterial.clear();
                        }
                        while (i < serialize_data_array.getPropertyCount()) {
                            SoapObject object = (SoapObject) serialize_data_array.getProperty(i);
                            MaterialModel serialze_material = new MaterialModel(object);
                            serialze_material.setIS_SERIALIZE(seriliaze);
                            mArrMaterial.add(serialze_material);
                            i++;
                        }
                        if (mArrMaterial.size() > 0) {
                            adapter = new MaterialAdapter(context, mArrMaterial, (ShiftingOrderActivity) context);
                            listMaterial.setAdapter(adapter);
                        }
                    } else {
                        Function.errorDialog(context, "Empty ERP Items");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ///////////////////////////////////////////////////////// Confirmation Dialog ///////////////////////////////////////////

    private void setConirmationDialog() {

        // Shows the cart for a last check before posting; it cannot be dismissed by touching
        // outside, OK closes it and posts the update, and cancel only closes it so the cart and
        // objView stay as they are.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_material_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        RecyclerView recylerMaterialItems = (RecyclerView) dialog.findViewById(R.id.recylerMaterialItems);
        TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
        textTitle.setText("Confirmed Selected Material Details");
        CardView buttonOk = (CardView) dialog.findViewById(R.id.buttonOk);
        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);

        buttonCancel.setVisibility(View.VISIBLE);
        recylerMaterialItems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recylerMaterialItems.setAdapter(new SelectedMaterialAdapter(context, mArrayAddMaterial));
        dialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UpdateShiftingRequest();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    ///////////////////////////////////////////////////////// Confirmation Dialog(END) /////////////////////////////////////////

    ///////////////////////////////////////////Insert All Shifitng Details//////////////////////////
    public class InsertShifitngDetails extends AsyncTask<String, Void, String> {
        /**
         * These initializers run when the task is constructed on the main thread, so the address
         * is captured from the form before the update's OK dialog can call clear(). The address
         * joins house, building, landmark, city, district, state and pincode with commas.
         */
        String Zip_Code = editPincode.getText().toString().trim();
        String custAddress = editHouseNo.getText().toString().trim() + "," + editBuilding.getText().toString().trim() + "," + editLandmark.getText().toString().trim() + "," + city.getText().toString().trim() + "," + district.getText().toString().trim() + "," + editState.getText().toString().trim() + "," + Zip_Code;
        String Cust_State = editState.getText().toString().trim();
        String requestStr = "";

        @Override
        protected String doInBackground(String... strings) {
            // Sends the customer, new address and PoP values to INSERT_SHIFTING_DETAILS; the
            // "city" property carries CustomerUnit, and the request text is kept for the log.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_SHIFTING_DETAILS");
            request.addProperty("cust_acct", AccountNumber);
            request.addProperty("username", custUserID);
            request.addProperty("plan_status", "ACTIVE");
            request.addProperty("customer_name", custNAme);
            request.addProperty("address", custAddress);
            request.addProperty("city", CustomerUnit);
            request.addProperty("state", Cust_State);
            request.addProperty("zipcode", Zip_Code);
            request.addProperty("leaf_id", leafid);
            request.addProperty("leaf_code", leaf_code);
            request.addProperty("dp_id", dp_id);
            request.addProperty("subpopid", subpop_id);
            request.addProperty("entry_from", "EDGE_SHIFTING");
            request.addProperty("email", custEmail);
            request.addProperty("mobile", custMobileNo);
            requestStr = request.toString();
            String result = null;
            try {
                result = Function.loadService(request, "INSERT_SHIFTING_DETAILS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Logs the request and reply; when starting the log task throws, the error label is
            // logged instead and the reply is shown in a toast.
            super.onPostExecute(s);
            try {
                new Function.Insertlog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "NEW EDGE SHIFTING CUSTOMER DETAILS", requestStr, s);
            } catch (Exception e) {
                new Function.Insertlog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "NEW EDGE SHIFTING CUSTOMER DETAILS ERROR", requestStr, s);
                Function.showErrorToast(context, s);
            }
        }
    }

}
