/*
 * Collects the payment details for a service top-up and submits them to the server. onCreate reads
 * the customer, plan and amount extras from the launching Intent, converts the expiry date to
 * yyyy-MM-dd and loads the payment modes. Choosing the cheque mode, from the spinner or the radio
 * group, loads the deposit banks and the cheque-issuing bank list, and picking a bank loads that
 * bank's branches. The choices are kept in activity fields (PaymentMode, bankId, BRANCHiD,
 * depositBankName), which the pay button checks and TopUp reads to build a JSON body sent as one
 * multipart form field. After a reply that reports success, TransferIO closes the linked IO
 * through a SOAP call when the current user equals exUserID, and each outcome is written to a log.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.LruBitmapCache;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class NewRenewActivity extends AppCompatActivity {

    Button payment;
    /**
     * A single fragment instance serves both date fields. The flag set just before each show
     * decides whether onDateSet fills the cheque date or the expiry date.
     */
    private DatePickerDialogFragment mDatePickerDialogFragment;
    EditText recpt, amount, remark, cheqNo;
    /**
     * These are static so that the static DatePickerDialogFragment can write into them. Each
     * onCreate points them at the views of the newest activity instance.
     */
    static EditText cheque_date, ExDate;

    AutoCompleteTextView branchspn, bankspn;
    /**
     * Both are read from the views of the selected payment-mode row. Payment_Name is sent as
     * paymentModeName when the deposit banks are fetched.
     */
    String paymentmodeId = "", Payment_Name = "";

    RadioGroup rg;
    RadioButton cash, Cheque;

    Context context;
    /**
     * PaymentMode stays "" until a mode is chosen and then holds "CASH" or "CHEQUE". The pay
     * button and getParams both branch on it. currentDate is today's date in yyyy-MM-dd, sent as
     * paymentDate. bankId and BRANCHiD hold the codes of the picked cheque bank and branch, and
     * they are reset to "" whenever the picks are cleared.
     */
    String currentDate = "", PaymentMode = "", bankId = "", BRANCHiD = "";
    RelativeLayout ly;
    LinearLayout chequeLayout;
    /**
     * progressDialog belongs to the bank-list request and progressDialog1 to the branch-list
     * request. They are kept in fields so that the response callbacks can cancel them.
     */
    CustomProgressDialog progressDialog, progressDialog1;
    /**
     * JsonString keeps the last body built by getParams so that the success and error log entries
     * can include it. isadvance is compared with the text "true" to choose how the effective date
     * is built.
     */
    String JsonString = "", isadvance = "";
    /**
     * getParams creates a fresh object here on every call, so no values carry over between
     * attempts.
     */
    JSONObject jsonobject_one;
    Toolbar toolbar;
    Spinner paymentmodeSpinner;
    /**
     * Most of these strings are copied from Intent extras in onCreate. depositBankName holds the
     * "id" (param1) of the chosen deposit-bank row, and status holds the status text of the most
     * recent list response.
     */
    String unit_id = "", depositBankName = "",
            status = "", accnt = "", exDate = "", Service_no = "", bill_no = "", planname = "", planprice = "", p_ID = "",
            partnerNo = "", OID = "", currncy = "", TOTALaMOUNT = "", userID = "", exUserID = "", ioID = "";
    EditText depostaccnt_no;
    Spinner depositebankSpn;
    LinearLayout deposit_layout;
    /**
     * The application object. It supplies the Authorization token for every request and the user
     * id for TransferIO.
     */
    Globalclass gc;
    /**
     * VolleyMultipartRequest.getBody writes file parts only when this is non-null.
     */
    Bitmap bitmap = null;


    /**
     * Wires the screen. Views are bound first, then the extras are read and the payment modes are
     * requested only when online, and after that every listener is attached whatever the
     * connectivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_renew);
        // The toolbar acts as the action bar with an up arrow, and onOptionsItemSelected turns the
        // up arrow into a back press.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(" TopUp Detail");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        deposit_layout = (LinearLayout) findViewById(R.id.deposit_layout1);
        depostaccnt_no = (EditText) findViewById(R.id.depostaccnt_no1);
        depositebankSpn = (Spinner) findViewById(R.id.depositebankSpn1);

        paymentmodeSpinner = findViewById(R.id.paymentmodeSpinner);
        chequeLayout = findViewById(R.id.cheq_layout);
        ly = findViewById(R.id.activity_new_renew);
        cheque_date = findViewById(R.id.cheuqDate);
        ExDate = findViewById(R.id.ex_date);
        recpt = findViewById(R.id.renewreciptNo);
        amount = findViewById(R.id.renewamuntEdttxt);
        remark = findViewById(R.id.renewremarkEdttxt);
        branchspn = findViewById(R.id.branchnameSpn);
        bankspn = findViewById(R.id.banknameSpn);
        cheqNo = findViewById(R.id.renewCheuqNo);
        rg = findViewById(R.id.renewpaymentradiogrup);
        cash = findViewById(R.id.renewradiobtnCash);
        Cheque = findViewById(R.id.renewradiobtnCheq);
        payment = findViewById(R.id.renewpaymentBtn);

        recpt.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // Setting this array replaces any earlier filters on the field, so the receipt number is
        // upper-cased as it is typed; for example, ab12 is stored as AB12.
        recpt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        remark.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // The remark field is upper-cased in the same way, and its trimmed text is later passed to
        // TransferIO as the IO remarks.
        remark.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The cast only succeeds when the manifest's application class is Globalclass.
        gc = (Globalclass) getApplicationContext();
        mDatePickerDialogFragment = new DatePickerDialogFragment();

        // When offline, no extras are read and no payment modes are loaded, so every String field
        // keeps its "" start value and the payment spinner stays empty.
        if (Function.isOnline(context)) {
            final Calendar c = Calendar.getInstance();
            // df reads the date extra as day/month/year, and df_server writes the year-month-day
            // form that the server's effectiveDate and paymentDate fields use.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat df_server = new SimpleDateFormat("yyyy-MM-dd");

            Intent i = getIntent();
            accnt = i.getStringExtra("Accnt");
            String date = i.getStringExtra("date");
            Service_no = i.getStringExtra("Service");
            bill_no = i.getStringExtra("bill");
            planname = i.getStringExtra("name");
            planprice = i.getStringExtra("price");
            p_ID = i.getStringExtra("ID");
            partnerNo = i.getStringExtra("partnerNo");
            OID = i.getStringExtra("oid");
            currncy = i.getStringExtra("currncy");
            isadvance = i.getStringExtra("isadvance");
            TOTALaMOUNT = i.getStringExtra("total_amount");
            unit_id = i.getStringExtra("unit_id");
            userID = i.getStringExtra("userID");
            exUserID = i.getStringExtra("exUserID");
            ioID = i.getStringExtra("ioID");

            // The amount box is filled from the total_amount extra, but the request sends
            // TOTALaMOUNT itself, so an edit to this box changes only the validation, not the
            // amount sent.
            amount.setText(TOTALaMOUNT);
            // If the date extra cannot be parsed, the ParseException skips both assignments, so
            // exDate and currentDate both stay "".
            try {
                exDate = df_server.format(df.parse(date));
                currentDate = df_server.format(c.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The spinner is filled asynchronously. Its selection listener first fires once the
            // adapter arrives, with the leading Select row, which changes nothing.
            getPaymentmode();
        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }


        // The deposit-bank row shows the bank name and, in category_code, the value stored under
        // "code" (the branchName from the server). That value is copied into the account box, and
        // the row's "id" becomes depositBankName.
        depositebankSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                final Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                TextView txt_code = view.findViewById(R.id.category_code);
                String code = txt_code.getText().toString().trim();
                // The leading Select row has an empty code, so choosing it blanks the account box,
                // and the cheque validation then stops at "Please Select Deposit Bank."
                if (!code.isEmpty()) {
                    depostaccnt_no.setText(txt_code.getText().toString());
                    depositBankName = map.get("id");
                } else {
                    depostaccnt_no.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The flag must be set before show because the same fragment also serves the expiry field;
        // here the picked date lands in cheque_date as yyyy-MM-dd.
        cheque_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cheuqDate:
                        mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
                        mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                        break;
                }
            }
        });

        // FLAG_END_DATE routes the picked date into ExDate, which is sent as the cheque's
        // expiryDate and is unrelated to exDate from the Intent.
        ExDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ex_date:
                        mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
                        mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                        break;
                }
            }
        });


        // Checks the fields in a fixed order and shows a toast for only the first failure. Cash
        // needs a receipt, amount and remark. Cheque also needs a cheque number, date, bank and
        // branch (both text and id) and a deposit bank. When everything passes, a YES/NO dialog
        // guards the call to TopUp.
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PaymentMode.equals("CASH")) {
                    if (recpt.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Enter Receipt No.");
                    } else if (amount.getText().toString().equals("")) {
                        Function.showErrorToast(context, "Please Enter Amount.");
                    } else if (remark.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Enter Remark.");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Without cancel, the dialog can only be closed by YES, which submits, or
                        // by NO, whose null listener just dismisses it.
                        builder.setCancelable(false);
                        builder.setTitle("Are you sure you want to proceed?");
                        builder.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        TopUp();
                                    }
                                });
                        builder.setNegativeButton("NO", null);
                        builder.show();
                    }
                } else if (PaymentMode.equals("CHEQUE")) {
                    if (recpt.getText().toString().equals("")) {
                        Function.showErrorToast(context, "Please Enter Receipt No.");
                    } else if (amount.getText().toString().equals("")) {
                        Function.showErrorToast(context, "Please Enter Amount.");
                    } else if (remark.getText().toString().equals("")) {
                        Function.showErrorToast(context, "Please Enter Remark.");
                    } else if (cheqNo.getText().toString().trim().length() < 6) {
                        Function.showErrorToast(context, "Please Enter Valid Cheque No.");
                    } else if (cheque_date.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Select Cheque Date.");
                    } else if (bankspn.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Select Bank.");
                    } else if (branchspn.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Select Branch.");
                    } else if (bankId.equals("")) {
                        Function.showErrorToast(context, "Please Select Bank.");
                    } else if (BRANCHiD.equals("")) {
                        Function.showErrorToast(context, "Please Select Branch.");
                    } else if (bankspn.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Select Bank.");
                    } else if (branchspn.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Select Branch.");
                    } else if (depostaccnt_no.getText().toString().trim().equals("")) {
                        Function.showErrorToast(context, "Please Select Deposit Bank.");
                    } else if (depositBankName.equals("")){
                        Function.showErrorToast(context, "Please Select Deposit Bank.");
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle("Are you sure you want to proceed?");
                        builder.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        TopUp();
                                    }
                                });
                        builder.setNegativeButton("NO", null);
                        builder.show();
                    }
                } else {
                    Function.showErrorToast(context, "Please Select Paymentmode.");
                }
            }
        });


        // Picking a bank first clears the branch adapter, text and id, so that a branch of the
        // previous bank cannot be submitted with the new bank. It then stores the bank code and
        // requests that bank's branches.
        bankspn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                branchspn.setAdapter(null);
                branchspn.setText("");
                BRANCHiD = "";
                // Rows come from the List of Map built in getBankList, where "desc" is the bank
                // name and "code" is its id.
                final Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                String bankName = map.get("desc");
                bankspn.setText(bankName);
                bankId = map.get("code");

                // A row with an empty code does not trigger a branch request, so the branch box
                // stays without suggestions.
                if (!bankId.equals("")) {
                    // Posting to the main looper runs getBranchList after this click handler
                    // returns, rather than inside the dropdown's click dispatch.
                    Handler handler = new Handler(getMainLooper());

                    handler.post(new Runnable() {
                        public void run() {
                            getBranchList();
                        }
                    });
                }
                // Hides the soft keyboard opened by typing into the box, so the picked value and
                // the next fields are visible.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bankspn.getApplicationWindowToken(), 0);
            }
        });


        // The chosen branch's "code" becomes BRANCHiD, which is sent as instituteMasterId in the
        // cheque request.
        branchspn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                final Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                String branchName = map.get("desc");
                branchspn.setText(branchName);
                BRANCHiD = map.get("code");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(branchspn.getApplicationWindowToken(), 0);

            }
        });

        // Reads the mode id and label from the row's category_code and category views. The Select
        // row has an empty id and leaves the current mode and fields untouched.
        paymentmodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView txt_code = view.findViewById(R.id.category_code);
                TextView txt = view.findViewById(R.id.category);
                paymentmodeId = txt_code.getText().toString();
                Payment_Name = txt.getText().toString();
                if (!paymentmodeId.equals("")) {
                    // Id 28, or a label that reads "cheque" after trimming and lower-casing,
                    // selects cheque mode. Any other non-empty id selects cash, so with the two
                    // ids kept by getPaymentmode the second one falls into cash.
                    if (paymentmodeId.equals("28") || txt.getText().toString().toLowerCase().trim().equals("cheque")) {
                        PaymentMode = "CHEQUE";
                        chequeLayout.setVisibility(View.VISIBLE);
                        deposit_layout.setVisibility(View.VISIBLE);
                        remark.setText("");
                        recpt.setText("");
                        // The deposit-bank lookup is keyed by unit_id, so it is skipped when the
                        // Intent carried no unit id, and the deposit spinner then keeps whatever
                        // it held.
                        if (!unit_id.equals("")) {
                            getDepositbank();
                        }


                        // The bank list is fetched on every switch to cheque, so the bank adapter
                        // that the cash branch cleared is rebuilt.
                        Handler handler = new Handler(getMainLooper());

                        handler.post(new Runnable() {
                            public void run() {
                                getBankList();
                            }
                        });

                    } else {
                        // Cash mode resets every cheque and deposit value, both on screen and in
                        // the fields, so stale bank, branch or deposit ids cannot reach the
                        // validation or the request body.
                        PaymentMode = "CASH";
                        recpt.setText("");
                        remark.setText("");
                        chequeLayout.setVisibility(View.GONE);
                        cheqNo.setText("");
                        cheque_date.setText("");
                        ExDate.setText("");
                        branchspn.setAdapter(null);
                        bankspn.setAdapter(null);
                        bankspn.setText("");
                        branchspn.setText("");
                        bankId = "";
                        BRANCHiD = "";
                        depostaccnt_no.setText("");
                        // Position 0 is the Select row that getDepositbank puts first.
                        depositebankSpn.setSelection(0);
                        deposit_layout.setVisibility(View.GONE);
                        depositBankName = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The radio buttons drive the same two mode branches as the spinner, and whichever control
        // changed last sets PaymentMode.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // To clear the previous selctions
                    case R.id.renewradiobtnCash: {
                        if (group == rg) {
                            PaymentMode = "CASH";
                            recpt.setText("");
                            remark.setText("");
                            chequeLayout.setVisibility(View.GONE);
                            cheqNo.setText("");
                            cheque_date.setText("");
                            ExDate.setText("");
                            branchspn.setAdapter(null);
                            bankspn.setAdapter(null);
                            bankspn.setText("");
                            branchspn.setText("");
                            bankId = "";
                            BRANCHiD = "";
                            depostaccnt_no.setText("");
                            depositebankSpn.setSelection(0);
                            deposit_layout.setVisibility(View.GONE);
                            depositBankName = "";

                        }
                        break;
                    }
                    case R.id.renewradiobtnCheq: {
                        if (group == rg) {
                            PaymentMode = "CHEQUE";
                            chequeLayout.setVisibility(View.VISIBLE);
                            deposit_layout.setVisibility(View.VISIBLE);
                            remark.setText("");
                            recpt.setText("");
                            if (!unit_id.equals("")) {
                                // Same deposit-bank and bank-list loading as the spinner's cheque
                                // branch, including the skip when unit_id is empty.
                                getDepositbank();
                            }

                            Handler handler = new Handler(getMainLooper());

                            handler.post(new Runnable() {
                                public void run() {
                                    getBankList();
                                }
                            });
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and behaves like the back key. Other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable spinner, then asks Bank_URL for institutes that accept cheques. The
     * instituteList array of id/name objects becomes "code"/"desc" maps behind an autocomplete
     * adapter on bankspn. A failure status shows the server message as a toast.
     */
    public void getBankList() {
        try {
            progressDialog = new CustomProgressDialog(context, "Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Map<String, String> param = new HashMap<>();
            param.put("paymentMode", "CHEQUE");
            param.put("communicationType", "None");

            MetaRequest req = new MetaRequest(Constant.Bank_URL, new JSONObject(param), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        // Stored in the shared status field, which getBranchList and
                        // getPaymentmode also overwrite.
                        status = response.getString("status");
                        List<Map<String, String>> las = new ArrayList<>();
                        Map<String, String> map = null;

                        if (status.equals("success")) {
                            JSONObject jObj = response.getJSONObject("data");
                            JSONArray jArr = jObj.getJSONArray("instituteList");
                            // Each element must have both "id" and "name"; a missing key throws
                            // JSONException and ends the parse for the whole list.
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jsonobject_one = jArr.getJSONObject(i);
                                map = new HashMap<>();
                                map.put("code", jsonobject_one.getString("id"));
                                map.put("desc", jsonobject_one.getString("name"));
                                las.add(map);
                            }

                            SimpleAdapter sadapter = new SimpleAdapter(NewRenewActivity.this, las, R.layout.cust_category,
                                    new String[]{"desc"}, new int[]{R.id.category});

                            // A threshold of 1 makes suggestions appear after the first typed
                            // character.
                            bankspn.setThreshold(1);
                            bankspn.setAdapter(sadapter);

                        } else {
                            Function.showErrorToast(context, msg);
                        }

                        progressDialog.cancel();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure closes the spinner and shows Volley's error text
                    // in a dialog that only OK closes.
                    progressDialog.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewRenewActivity.this);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            }) {
                // Volley calls this when it sends the request, so the token is read at send time,
                // not when the request is built.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();

                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            // The first argument is the initial timeout in milliseconds: 900000 ms is 15 minutes
            // per attempt, with Volley's default retry count and backoff multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    900000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Goes to the app-wide queue from AppController, while TopUp uses VolleySingleton's
            // queue.
            AppController.getInstance().addToRequestQueue(req);

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Sends the same body to the same URL as getBankList, here as an explicit POST, and reads
     * data.branchListMap, an object whose keys are bank ids. Only the array under the key equal to
     * bankId becomes the branch adapter. For example, with keys "12" and "15" and bankId "12",
     * only the "12" branches are offered.
     */
    public void getBranchList() {
        try {

            progressDialog1 = new CustomProgressDialog(context, "Loading...");
            progressDialog1.setIndeterminate(true);
            progressDialog1.setCancelable(false);
            progressDialog1.show();

            Map<String, String> param = new HashMap<>();
            param.put("paymentMode", "CHEQUE");
            param.put("communicationType", "None");

            MetaRequest req = new MetaRequest(Request.Method.POST, Constant.Bank_URL, new JSONObject(param), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String msg = response.getString("message");
                        status = response.getString("status");
                        List<Map<String, String>> las = new ArrayList<>();
                        Map<String, String> map = null;
                        if (status.equals("success")) {
                            JSONObject jObj = response.getJSONObject("data");
                            JSONObject jsonobject_one = jObj.getJSONObject("branchListMap");

                            Iterator<String> iter = jsonobject_one.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                try {
                                    // When no key matches bankId, no adapter is set, and the
                                    // branch box stays without suggestions because the bank click
                                    // cleared it.
                                    if (bankId.equals(key)) {
                                        JSONArray jsonobject_one1 = jsonobject_one.getJSONArray(key);
                                        // The list is rebuilt for the matching key, so only that
                                        // bank's branches appear.
                                        las = new ArrayList<>();

                                        for (int i = 0; i < jsonobject_one1.length(); i++) {
                                            map = new HashMap<>();
                                            JSONObject json = jsonobject_one1.getJSONObject(i);
                                            map.put("desc", json.getString("name"));
                                            map.put("code", json.getString("id"));
                                            las.add(map);
                                        }
                                        SimpleAdapter sadapter = new SimpleAdapter(NewRenewActivity.this, las, R.layout.cust_category,
                                                new String[]{"desc"}, new int[]{R.id.category});

                                        branchspn.setThreshold(1);
                                        branchspn.setAdapter(sadapter);
                                        // Opens the suggestion list at once, without waiting for
                                        // the user to type.
                                        branchspn.showDropDown();


                                    }
                                } catch (JSONException e) {
                                    // A malformed array under one key is reported as a toast, and
                                    // the loop carries on with the next key.
                                    Function.showErrorToast(context, e.getMessage());
                                }
                            }

                        } else {
                            Function.showErrorToast(context, msg);
                        }
                        // Cancelled after both the success and the failure status branches.
                        progressDialog1.cancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog1.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewRenewActivity.this);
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
            req.setRetryPolicy(new DefaultRetryPolicy(
                    900000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Posts unitId and paymentModeName to the deposit-bank URL. The data object holds arrays under
     * any keys; each entry becomes a row whose "desc" is bankName, "code" is branchName and "id"
     * is param1. A leading Select row with an empty code is added before them.
     */
    public void getDepositbank() {
        try {
            if (Function.isOnline(context)) {
                // A local final dialog, so that the callbacks below can dismiss this particular
                // instance.
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();

                Map<String, String> param = new HashMap<>();
                param.put("unitId", unit_id);
                param.put("paymentModeName", Payment_Name);

                String url = Constant.getDepositbank;

                MetaRequest req = new MetaRequest(url, new JSONObject(param), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            // A local variable that shadows the status field, so this response
                            // does not change it.
                            String status = response.getString("status");

                            List<Map<String, String>> list = new ArrayList<>();
                            Map<String, String> map;

                            if (status.equals("success")) {

                                JSONObject jobj = response.getJSONObject("data");
                                Iterator<String> iter = jobj.keys();
                                // The Select row is at position 0, which lets the cash reset
                                // select it and makes the account box clear when it is chosen.
                                map = new HashMap<>();
                                map.put("desc", "Select");
                                map.put("code", "");
                                list.add(map);

                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    try {
                                        JSONArray jsonarr = jobj.getJSONArray(key);
                                        for (int i = 0; i < jsonarr.length(); i++) {
                                            JSONObject json1 = jsonarr.getJSONObject(i);
                                            map = new HashMap<>();
                                            map.put("desc", json1.getString("bankName"));
                                            map.put("code", json1.getString("branchName"));
                                            map.put("id", json1.getString("param1"));
                                            list.add(map);
                                        }
                                        // A new adapter is set after each key's array, and the
                                        // list keeps growing across keys, so the last adapter set
                                        // holds the entries from every key in iteration order.
                                        SimpleAdapter sadapter = new SimpleAdapter(context, list, R.layout.cust_category,
                                                new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
                                        depositebankSpn.setAdapter(sadapter);
                                    } catch (JSONException e) {
                                        Function.showErrorToast(context, e.getMessage());
                                    }
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", null);
                                builder.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed after success, a failure status or a JSON error, because this
                        // line sits outside the try.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        pd.dismiss();
                        // Network failures show Volley's message as a toast rather than the dialog
                        // used by the other list requests.
                        Function.showErrorToast(context, ex.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                req.setRetryPolicy(new DefaultRetryPolicy(
                        900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                AppController.getInstance().addToRequestQueue(req);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            // Any exception thrown while the request is being built or queued becomes a generic
            // toast.
            Function.showErrorToast(context, "Something went wrong.Please try again.");
        }
    }

    /**
     * Requests the payment modes with cafPaymentMode "0" and fills the spinner with a Select row
     * followed by the allowed modes. No progress dialog is shown for this request.
     */
    public void getPaymentmode() {
        try {
            if (Function.isOnline(context)) {
                Map<String, String> param = new HashMap<>();
                param.put("cafPaymentMode", "0");


                MetaRequest req = new MetaRequest(Constant.SUBTYPE_URL, new JSONObject(param), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            status = response.getString("status");
                            Map<String, String> map = null;

                            if (status.equals("success")) {
                                JSONObject jObj = response.getJSONObject("data");
                                JSONArray jArr = jObj.getJSONArray("cafPaymentMode");
                                map = new HashMap<>();
                                map.put("desc", "Select");
                                map.put("code", "");
                                List<Map<String, String>> list = new ArrayList<>();

                                list.add(map);

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jsonobject_one = jArr.getJSONObject(i);
                                    map = new HashMap<>();
                                    // Only ids 28 and 30 are kept. For example, server ids 27, 28
                                    // and 30 give the rows Select, 28 and 30, in server order.
                                    if (jsonobject_one.getString("id").equals("28") || jsonobject_one.getString("id").equals("30")) {
                                        map.put("desc", jsonobject_one.getString("name"));
                                        map.put("code", jsonobject_one.getString("id"));
                                        list.add(map);
                                    }
                                }
                                // The id is bound to category_code, and the spinner's listener
                                // reads it back from the row view.
                                SimpleAdapter sadapter = new SimpleAdapter(context, list, R.layout.cust_category,
                                        new String[]{"desc", "code"}, new int[]{R.id.category, R.id.category_code});
                                paymentmodeSpinner.setAdapter(sadapter);

                            } else {
                                Function.showErrorToast(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This error dialog uses the support AlertDialog, while the other requests
                        // use the framework one; both show Volley's error text.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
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
                req.setRetryPolicy(new DefaultRetryPolicy(
                        900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                AppController.getInstance().addToRequestQueue(req);

            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * When online, posts a multipart request to TopUp_URL whose only text part is
     * changeServicePlan, the JSON body built by getParams. The response bytes are read as JSON,
     * and the "message" is shown in a dialog whose OK opens TopupActivity; both the success and
     * the error path are logged. When online is false, only a toast is shown.
     */
    public void TopUp() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Constant.TopUp_URL,
                        new Response.Listener<NetworkResponse>() {
                            @Override
                            public void onResponse(NetworkResponse response) {
                                progressDialog.dismiss();
                                try {
                                    // Decodes the body with the platform default charset. If the
                                    // body is not a JSON object, the JSONException skips the
                                    // dialog, the log entry and the transfer.
                                    JSONObject resp = new JSONObject(new String(response.data));
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(resp.getString("message"));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent in = new Intent(NewRenewActivity.this, TopupActivity.class);
                                            startActivity(in);
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();
                                    // Logs the request body last built by getParams together with
                                    // the server reply.
                                    new Function.Insertlog().execute("NEW TOPUP", JsonString, resp.toString());

                                    try {
                                        // Runs only when the current user equals exUserID and the
                                        // lower-cased message contains "successfully"; for
                                        // example, "Topup Done Successfully" qualifies. Any
                                        // exception here, such as a null userID, is caught and
                                        // does not affect the dialog already shown.
                                        if (userID.equals(exUserID) && resp.getString("message").toLowerCase().trim().contains("successfully")) {
                                            // The seven arguments fill, in order, IO_ID, REMARKS,
                                            // IO_STEP, EXECUTIVE_ID, RENEW_USERID, RENEW_DONE and
                                            // TRANSFER_REASON. The thread-pool executor runs the
                                            // transfer alongside the log task, which execute()
                                            // places on AsyncTask's serial executor.
                                            new TransferIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioID, remark.getText().toString().trim(), "CLOSED", "", exUserID.trim(), "Y", "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error still leads to TopupActivity through OK. The title and the log
                        // entry use getMessage(), and JsonString holds whatever body getParams
                        // last built, which is "" when no body was ever built.
                        progressDialog.dismiss();
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(error.getMessage());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent in = new Intent(NewRenewActivity.this, TopupActivity.class);
                                    startActivity(in);
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                            new Function.Insertlog().execute("NEW TOPUP ERROR", JsonString, error.getMessage());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
                    // Volley calls this from getBody when it sends the request, so the field
                    // values are read at send time. Both branches build the same service and plan
                    // fields and differ only in the payment block. A JSONException leaves params
                    // empty, and the body then holds only the closing boundary.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        if (PaymentMode.equals("CASH")) {
                            jsonobject_one = new JSONObject();
                            Time t = new Time(Time.getCurrentTimezone());
                            t.setToNow();
                            try {
                                jsonobject_one.put("serviceInstanceNumber", Service_no);
                                // An advance top-up takes effect at midnight of exDate. Otherwise
                                // the current local time is appended, since %k:%M:%S gives 24-hour
                                // time such as 14:05:07.
                                if (isadvance.equals("true")) {
                                    jsonobject_one.put("effectiveDate", exDate + " 00:00:00");
                                } else {
                                    jsonobject_one.put("effectiveDate", exDate + " " + t.format("%k:%M:%S"));
                                }
                                jsonobject_one.put("currencyAlias", currncy);
                                jsonobject_one.put("packageName", "");
                                jsonobject_one.put("remarks", remark.getText().toString());
                                jsonobject_one.put("partnerAccountNumber", partnerNo);
                                jsonobject_one.put("organizationId", OID);
                                jsonobject_one.put("packageId", p_ID);
                                jsonobject_one.put("modulename", "RENEWAL");
                                jsonobject_one.put("refundAmount", "");
                                jsonobject_one.put("isAdvance", isadvance);
                                jsonobject_one.put("isLeaseline", "false");
                                jsonobject_one.put("leaselinePriceAmount", "");
                                jsonobject_one.put("isOnline", "false");
                                jsonobject_one.put("customerAccountNumber", accnt);
                                jsonobject_one.put("customerType", "PREPAID");
                                jsonobject_one.put("isOverride", "");
                                jsonobject_one.put("reason", "");
                                jsonobject_one.put("overrideRemarks", "");

                                JSONObject jsonObj_two = new JSONObject();
                                jsonObj_two.put("paymentMode", "CASH");
                                jsonObj_two.put("manualRecieptNumber", recpt.getText().toString());
                                jsonObj_two.put("description", "TopUp Done");
                                jsonObj_two.put("paymentDate", currentDate);
                                jsonObj_two.put("salesPersonId", "");
                                jsonObj_two.put("otherBankName", "");
                                jsonObj_two.put("otherBranchName", "");
                                jsonObj_two.put("depositBankName", "");
                                jsonObj_two.put("totalTransactionAmount", TOTALaMOUNT);

                                // org.json keeps a reference to the nested object, so the
                                // cashMethodRequest added to jsonObj_two afterwards still appears
                                // inside paymentModeRequestVO.
                                jsonobject_one.put("paymentModeRequestVO", jsonObj_two);

                                JSONObject jsonObj_three = new JSONObject();
                                jsonObj_three.put("paymentMode", "Y");

                                jsonObj_two.put("cashMethodRequest", jsonObj_three);

                                JSONObject jsonObj_four = new JSONObject();
                                jsonObj_four.put("billingAccountNumber", bill_no);
                                jsonObj_four.put("subtotal", planprice);

                                jsonobject_one.put("createDebitNoteRequestVO", jsonObj_four);


                                // Removes every backslash from the serialized text; for example,
                                // the escaped slash \/ that org.json writes becomes a plain /. The
                                // result is both the form value and the text that is logged.
                                JsonString = jsonobject_one.toString().replaceAll("\\\\", "");
                                params.put("changeServicePlan", JsonString);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            jsonobject_one = new JSONObject();

                            Time t = new Time(Time.getCurrentTimezone());
                            t.setToNow();
                            try {
                                jsonobject_one.put("serviceInstanceNumber", Service_no);
                                if (isadvance.equals("true")) {
                                    jsonobject_one.put("effectiveDate", exDate + " 00:00:00");
                                } else {
                                    jsonobject_one.put("effectiveDate", exDate + " " + t.format("%k:%M:%S"));
                                }
                                jsonobject_one.put("currencyAlias", currncy);
                                jsonobject_one.put("packageName", "");
                                jsonobject_one.put("remarks", remark.getText().toString());
                                jsonobject_one.put("partnerAccountNumber", partnerNo);
                                jsonobject_one.put("organizationId", OID);
                                jsonobject_one.put("packageId", p_ID);
                                jsonobject_one.put("modulename", "RENEWAL");
                                jsonobject_one.put("refundAmount", "");
                                jsonobject_one.put("isAdvance", isadvance);
                                jsonobject_one.put("isLeaseline", "false");
                                jsonobject_one.put("leaselinePriceAmount", "");
                                jsonobject_one.put("isOnline", "false");
                                jsonobject_one.put("customerAccountNumber", accnt);
                                jsonobject_one.put("customerType", "PREPAID");
                                jsonobject_one.put("isOverride", "");
                                jsonobject_one.put("reason", "");
                                jsonobject_one.put("overrideRemarks", "");

                                JSONObject jsonObj_two = new JSONObject();
                                // The cheque block adds depositBankName (the chosen row's param1).
                                // Its chequeMethodRequest carries the cheque date and the expiry
                                // date as yyyy-MM-dd text from the pickers, the cheque number, and
                                // BRANCHiD, not bankId, as instituteMasterId.
                                jsonObj_two.put("paymentMode", "CHEQUE");
                                jsonObj_two.put("manualRecieptNumber", recpt.getText().toString());
                                jsonObj_two.put("description", "TopUp Done");
                                jsonObj_two.put("paymentDate", currentDate);
                                jsonObj_two.put("salesPersonId", "");
                                jsonObj_two.put("totalTransactionAmount", TOTALaMOUNT);
                                jsonObj_two.put("otherBankName", "");
                                jsonObj_two.put("otherBranchName", "");
                                jsonObj_two.put("depositBankName", depositBankName);

                                jsonobject_one.put("paymentModeRequestVO", jsonObj_two);

                                JSONObject jsonObj_three = new JSONObject();
                                jsonObj_three.put("paymentMode", "Y");
                                jsonObj_three.put("chequeDate", cheque_date.getText().toString());
                                jsonObj_three.put("chequeNumber", cheqNo.getText().toString());
                                jsonObj_three.put("expiryDate", ExDate.getText().toString());
                                jsonObj_three.put("instituteMasterId", BRANCHiD);

                                // As with cash, the nested object is attached after jsonObj_two
                                // was put into jsonobject_one, and it still serializes inside it.
                                jsonObj_two.put("chequeMethodRequest", jsonObj_three);

                                JSONObject jsonObj_four = new JSONObject();
                                jsonObj_four.put("billingAccountNumber", bill_no);
                                jsonObj_four.put("subtotal", planprice);

                                jsonobject_one.put("createDebitNoteRequestVO", jsonObj_four);
                                JsonString = jsonobject_one.toString().replaceAll("\\\\", "");

                                params.put("changeServicePlan", JsonString);
                                Log.d("CHEQUE REQ", params.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return params;
                    }

                    // Overrides the class's getHeaders, so the token header is sent instead of the
                    // mHeaders fallback.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                    // An empty map, which getBody would skip anyway, so no file part is written.
                    @Override
                    protected Map<String, DataPart> getByteData() {
                        Map<String, DataPart> params1 = new HashMap<>();
                        return params1;
                    }
                };
                // 15-minute initial timeout, as for the list requests; a retry calls getBody
                // again, which rebuilds the JSON with the current field values.
                volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                        900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // The singleton's queue is created from the application context the first time it
                // is used.
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(volleyMultipartRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Shows a date picker that opens at today's date and writes the picked date as yyyy-MM-dd into
     * the field chosen by setFlag. Being static, it reaches those fields through the activity's
     * static EditText references.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public static final int FLAG_START_DATE = 0, FLAG_END_DATE = 1;

        /**
         * The default 0 equals FLAG_START_DATE, so without a setFlag call the date goes to the
         * cheque-date field.
         */
        private int flag = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is rebuilt on each show and starts at the current date, not at the date
            // picked last time.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Must be called before show. The value stays on the shared instance until the next call.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, like Calendar.set, so month index 0 is formatted
            // as 01.
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);

            SimpleDateFormat s_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");


            switch (flag) {
                case FLAG_START_DATE:
                    cheque_date.setText(s_yyyyMMdd.format(c.getTime()));
                    break;
                case FLAG_END_DATE:
                    ExDate.setText(s_yyyyMMdd.format(c.getTime()));
                    break;
            }
        }
    }

    /**
     * Sends a request as multipart/form-data. getBody writes each getParams entry as a text part
     * and, when the activity's bitmap is set, each getByteData entry as a file part, then the
     * closing boundary. The raw NetworkResponse goes to the listener unparsed; it is an inner
     * class so that it can read the activity's bitmap field.
     */
    public class VolleyMultipartRequest extends Request<NetworkResponse> {

        private final String twoHyphens = "--";
        private final String lineEnd = "\r\n";
        /**
         * Built from the creation time in milliseconds, so each request instance carries its own
         * separator string.
         */
        private final String boundary = "apiclient-" + System.currentTimeMillis();
        private Response.Listener<NetworkResponse> mListener;
        private Response.ErrorListener mErrorListener;
        private Map<String, String> mHeaders;

        public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.mListener = listener;
            this.mErrorListener = errorListener;
        }

        /**
         * Returns mHeaders when it is set, otherwise Volley's default header map. TopUp's subclass
         * overrides this to add the token.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return (mHeaders != null) ? mHeaders : super.getHeaders();
        }

        /**
         * The boundary here must be the same string that getBody writes between parts, or the
         * server cannot split the form.
         */
        @Override
        public String getBodyContentType() {
            Log.d("Content TYPE=", "multipart/form-data;boundary=" + boundary);
            return "multipart/form-data;boundary=" + boundary;
        }

        /**
         * Layout of the body: each text part, then any file parts, then "--" + boundary + "--" +
         * CRLF. An IOException leaves the method returning null.
         */
        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            try {
                // populate text payload
                Map<String, String> params = getParams();
                if (params != null && params.size() > 0) {
                    textParse(dos, params, getParamsEncoding());
                }

                // populate data byte payload
                if (bitmap != null) { // if file is present
                    Map<String, DataPart> data = getByteData();
                    if (data != null && data.size() > 0) {
                        dataParse(dos, data);
                    }
                }

                // close multipart form data after text and file data
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                return bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Every status Volley hands over is passed through unchanged, with cache headers taken
         * from the response. Only an exception while reading those headers becomes a ParseError.
         */
        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            try {
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }


        @Override
        protected void deliverResponse(NetworkResponse response) {
            // Forwards the raw bytes and headers to the listener given to the constructor.
            mListener.onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            // Overrides Volley's delivery so that the stored error listener receives the error.
            mErrorListener.onErrorResponse(error);
        }

        /**
         * Breaking down the parameters into bytes
         *
         * @param dataOutputStream
         * @param params
         * @param encoding
         * @throws IOException
         */
        private void textParse(DataOutputStream dataOutputStream, Map<String, String> params, String encoding) throws IOException {
            // The encoding argument appears only in the error text; the parts are written by
            // buildTextPart. An UnsupportedEncodingException is rethrown unchecked.
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    buildTextPart(dataOutputStream, entry.getKey(), entry.getValue());
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + encoding, uee);
            }
        }

        /**
         * Breaking down data parameters into bytes
         *
         * @param dos
         * @param data
         * @throws IOException
         */

        private void dataParse(DataOutputStream dos, Map<String, DataPart> data) throws IOException {


            // One file part per map entry; the map key is passed on as the input name.
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                buildDataPart(dos, entry.getValue(), entry.getKey());
            }
        }

        /**
         * Writes to the stream
         *
         * @param dataOutputStream
         * @param parameterName
         * @param parameterValue
         * @throws IOException
         */
        private void buildTextPart(DataOutputStream dataOutputStream, String parameterName, String parameterValue) throws IOException {
            // Each text part is a boundary line, a Content-Disposition line naming the field, a
            // blank line, and the value followed by CRLF; for example, the top-up body arrives as
            // a part named changeServicePlan.
            dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + parameterName + "\"" + lineEnd);
            dataOutputStream.writeBytes(lineEnd);
            dataOutputStream.writeBytes(parameterValue + lineEnd);
        }

        /**
         * Write to the stream
         *
         * @param dataOutputStream
         * @param dataFile
         * @param inputName
         * @throws IOException
         */
        private void buildDataPart(DataOutputStream dataOutputStream, DataPart dataFile, String inputName) throws IOException {
            // The file part's field name comes from FILENAME, "files", not from the map key, and
            // the filename attribute comes from the DataPart.
            dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" +
                    FILENAME + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
            // A non-blank MIME type is written as the part's Content-Type header.
            if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
                dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);
                Log.d("Content TYPE111=", "Content-Type: " + dataFile.getType() + lineEnd);
            } else {
                dataOutputStream.writeBytes("Content-Type: " + null);
            }
            dataOutputStream.writeBytes(lineEnd);
            // The content is copied in chunks of at most 1 MiB. For 2.5 MiB of content the chunks
            // are 1 MiB, 1 MiB and 0.5 MiB; then available() is 0, a zero-length read returns 0,
            // and the loop ends.
            ByteArrayInputStream fileInputStream = new ByteArrayInputStream(dataFile.getContent());
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            // The CRLF ends the part's data before the next boundary line.
            dataOutputStream.writeBytes(lineEnd);
        }

        /**
         * The form field name used for every file part.
         */
        private final String FILENAME = "files";

        /**
         * The default returns no file parts, and getBody skips file parts when this is null or
         * empty; subclasses override it to supply files.
         */
        protected Map<String, DataPart> getByteData() {
            return null;
        }


        /**
         * Holds one file part for buildDataPart: the file name written in the filename attribute,
         * the raw bytes copied into the body, and an optional MIME type used as the part's
         * Content-Type.
         */
        public class DataPart {
            private String fileName;
            private byte[] content;
            private String type;

            public DataPart() {
            }

            /**
             * Leaves the type null, so buildDataPart writes no usable Content-Type for this part.
             */
            public DataPart(String name, byte[] data) {
                fileName = name;
                content = data;
            }

            public DataPart(String name, byte[] data, String mimeType) {
                fileName = name;
                content = data;
                type = mimeType;
            }


            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public byte[] getContent() {
                return content;
            }

            public void setContent(byte[] content) {
                this.content = content;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Creates one process-wide Volley RequestQueue, plus an ImageLoader backed by an
     * LruBitmapCache, the first time getInstance is called. Later calls return that instance and
     * ignore the context passed in.
     */
    public static class VolleySingleton {
        private static VolleySingleton mInstance;
        private RequestQueue mRequestQueue;
        private ImageLoader mImageLoader;
        /**
         * The context from the first getInstance call; the queue is built from its application
         * context.
         */
        private Context mCtx;

        private VolleySingleton(Context context) {
            mCtx = context;
            // mRequestQueue is still null at this point, so getRequestQueue creates the queue
            // here.
            mRequestQueue = getRequestQueue();

            // The image cache is keyed by URL and bounded by LruBitmapCache's own sizing.
            mImageLoader = new ImageLoader(mRequestQueue,
                    new ImageLoader.ImageCache() {
                        private final LruCache<String, Bitmap>
                                cache = new LruBitmapCache(mCtx);

                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }

        /**
         * synchronized so that two threads calling at the same time for the first time still
         * create a single instance.
         */
        public static synchronized VolleySingleton getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new VolleySingleton(context);
            }
            return mInstance;
        }

        public RequestQueue getRequestQueue() {
            if (mRequestQueue == null) {
                // getApplicationContext() is key, it keeps you from leaking the
                // Activity or BroadcastReceiver if someone passes one in.
                mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
            }
            return mRequestQueue;
        }

        /**
         * Lazily creates the queue on first use, then adds the request for dispatch on Volley's
         * threads.
         */
        public <T> void addToRequestQueue(Request<T> req) {
            getRequestQueue().add(req);
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }
    }


    /**
     * Runs a SOAP Transfer_IO_dtl call on a background thread with seven string arguments, then
     * logs the request and response text on the UI thread. IO_STATUS is fixed to CLOSED, and
     * UPDATED_BY is taken from the application's user id.
     */
    public class TransferIO extends AsyncTask<String, Void, String> {
        /**
         * Initialised when the task is created, on the thread that calls the constructor.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        /**
         * Keeps the SOAP request text from doInBackground so that onPostExecute can log it.
         */
        String req = "";

        @Override
        protected String doInBackground(String... param) {
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Transfer_IO_dtl");
            // Needs at least seven arguments, since param[0] through param[6] are read by
            // position; the TopUp call passes exactly seven.
            request.addProperty("IO_ID", param[0]);
            request.addProperty("CONNECTION_TYPE", "");
            request.addProperty("IO_STATUS", "CLOSED");
            request.addProperty("REMARKS", param[1]);
            request.addProperty("IO_STEP", param[2]);
            request.addProperty("EXECUTIVE_ID", param[3]);
            request.addProperty("RENEW_USERID", param[4]);
            request.addProperty("RENEW_DONE", param[5]);
            request.addProperty("TRANSFER_REASON", param[6]);
            request.addProperty("UPDATED_BY", gc.getUserID());
            // Captured before the call, so the log holds the request even when the service call
            // fails.
            req = request.toString();
            try {
                // A failing call is only printed, and res stays "", so an empty response is
                // logged.
                res = Function.loadService(request, "Transfer_IO_dtl");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String ResponseWB) {
            // Runs on the UI thread after the background call has finished.
            super.onPostExecute(ResponseWB);

            try {

                // Logged with its own tag so that the IO transfer can be told apart from the
                // top-up log entries.
                new Function.Insertlog().execute("EX CUSTOMER TOPUP : ", req, ResponseWB);

            } catch (Exception e) {
                e.printStackTrace();
                // Uses the activity context, so the dialog appears over this screen if the log
                // task cannot start.
                Function.somethingWrongDialog(context);

            }
        }
    }

}
