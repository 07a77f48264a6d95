/*
 * Lets a user look up a retail customer by account number or user ID, shows that customer's
 * account, service and outage details, collects the ticket's classification and an optional photo,
 * and submits a new ticket through a SOAP call. A search runs performSearch, then getcustsearch (a
 * Volley JSON query), then getCustomerDetails, which ends in loadConfiguration; that starts the
 * outage lookups and the source, type and priority lists in parallel. Choosing a ticket type
 * starts the executive lookup, loads the category list and checks the plan status; choosing a
 * category loads the nature list. The create button runs checkValidation, a confirmation dialog
 * and CreateRetailTicket, whose result dialog resets the screen through clearData. Network
 * callbacks write the many String fields of the activity, and submission reads them back, so
 * clearData must reset every one of them.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.FileUtils;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.ScrollTextView;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The activity is its own click listener for the three buttons and the photo card, and its own
 * item-selected listener for all five spinners; both callbacks tell the views apart by view id.
 */
public class RetailCreateTicketActivity extends MenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Context context;
    RelativeLayout scrollLayout, interFacescrollLayout;
    TextView retailTechnologyType, retailLastLogin, retailEmail;
    AppCompatEditText retailCustNoEdtText, retailCustUserIDEdtTxt;
    AppCompatEditText retailTicketSummary;
    Button searchBtn_retail, cancelBtn_retail, createTicketBtn;
    LinearLayout basicInfo_layout_retail, attachmentLayout;
    CardView retail_browse_card;
    TextView retailCustName, retailNetworkNAme, reatilEntityCode;
    TextView retailUserName, retailMobileNo;
    TextView retailCustType, retailCustAddress;
    AppCompatSpinner retailTicketSourceSpn, retailTicketTypeSpn, retailTicketPrioritySpn, retailTicketCategorySpn,
            retailTicketNatureSpn;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2).
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int PICK_IMAGE_REQUEST_CAMERA = 2;
    /**
     * File for the chosen image; its name is shown under the thumbnail. Both photo branches of
     * onActivityResult set it, and clearData resets it to null.
     */
    private File ID_file;
    /**
     * Holds the Base64 text of the last gallery file that was encoded. Because the field is
     * static, it belongs to the class rather than to one screen instance.
     */
    static String encodedBase64;
    ImageView retail_image;
    TextView retail_imageText, planStatus;
    Globalclass gc;
    /**
     * Filled from the last row of the search result; global_accNo is the account number that
     * getCustomerDetails sends.
     */
    String global_accNo = "", globl_userid = "";
    String Type = "";
    String User_ID = "";
    /**
     * Starts as the typed account number, is replaced by the server's account number once details
     * load, and is sent as ACNO when the ticket is created.
     */
    String custAcc_No = "";
    String leafID = "";
    String Account_ID = "", geoID = "";
    /**
     * Each id/code pair is copied from the "id" and "code" keys of the selected spinner row. The
     * leading "Select" row has empty values, so checkValidation treats it as no choice.
     */
    String source_id = "", source_code = "";
    String ticketType_id = "", ticketType_Code = "";
    String priority_id = "", priority_code = "";
    String category_id = "", category_code = "";
    String nature_id = "", nature_code = "";
    /**
     * topic_ID comes from the TOPIC_ID key that only nature rows carry.
     */
    String topic_ID = "", Groupgeo_ID = "";
    String createTicketRequestStr = "";
    InputStream iStream;
    String Image_extension = "";
    /**
     * getBytes replaces this buffer on every call, so it holds only the most recently read image.
     */
    ByteArrayOutputStream byteBuffer;
    String mso_ticket_no = "";
    ScrollTextView scrollText, interfacescrollText;

    /**
     * Filled by GetExeDtl for the chosen ticket type; team_id, executive_id and dp_id are passed
     * to CreateRetailTicket.
     */
    String team_id = "", executive_id = "", mso_team_id = "", mso_executive_id = "";
    TextView teamNameText, assignToText;

    String legalEntityType = "", legalEntityId = "", legalEntityRefNumber = "", ticketSummary = "";
    String topicId = "", topicname = "", moduleStatusVOid = "", moduleStatusVOname = "";
    String reasonId = "", reasonname = "", wfModuleID = "", wfOrderId = "";
    String assignedToGroupId = "", assignedToGroupname = "";
    String assignedToId = "", assignedToname = "", currentAssignmentLevel = "", updateTicketRequestStr = "";
    String dp_id = "", sourcename = "", ticketName = "", serviceid = "", serviceName = "";
    String priorityname = "", problemRootCategoryname = "", problemSubRootCategoryname = "",
            exeName = "";
    /**
     * Content uri of the image being picked or captured. The camera result intent carries no uri,
     * so the capture branch reads the photo from this field; the field is saved and restored
     * across recreation for that reason.
     */
    Uri uriFilePath;
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's layout and inserts it as the first child of the Drawer container
        // inherited from MenuActivity.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_retail_create_ticket, null, false);
        Drawer.addView(contentView, 0);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        context = this;
        // Restores the camera uri, so a photo taken while the activity was recreated can still be
        // read in onActivityResult.
        if (savedInstanceState != null)
            uriFilePath = savedInstanceState.getParcelable("uriFilePath");

        scrollLayout = (RelativeLayout) findViewById(R.id.scrollLayout);
        interFacescrollLayout = (RelativeLayout) findViewById(R.id.interFacescrollLayout);
        retailTechnologyType = (TextView) findViewById(R.id.retailTechnologyType);
        retailLastLogin = (TextView) findViewById(R.id.retailLastLogin);
        retailEmail = (TextView) findViewById(R.id.retailEmail);

        attachmentLayout = (LinearLayout) findViewById(R.id.attachmentLayout);
        retail_image = (ImageView) findViewById(R.id.retail_image);

        retailCustNoEdtText = (AppCompatEditText) findViewById(R.id.retailCustNoEdtText);
        retailCustUserIDEdtTxt = (AppCompatEditText) findViewById(R.id.retailCustUserIDEdtTxt);
        retailTicketSummary = (AppCompatEditText) findViewById(R.id.retailTicketSummary);

        searchBtn_retail = (Button) findViewById(R.id.searchBtn_retail);
        cancelBtn_retail = (Button) findViewById(R.id.cancelBtn_retail);
        createTicketBtn = (Button) findViewById(R.id.createTicketBtn);

        basicInfo_layout_retail = (LinearLayout) findViewById(R.id.basicInfo_layout_retail);
        retail_browse_card = (CardView) findViewById(R.id.retail_browse_card);

        retailCustName = (TextView) findViewById(R.id.retailCustName);
        retailNetworkNAme = (TextView) findViewById(R.id.retailNetworkNAme);
        reatilEntityCode = (TextView) findViewById(R.id.reatilEntityCode);

        retailUserName = (TextView) findViewById(R.id.retailUserName);
        retailMobileNo = (TextView) findViewById(R.id.retailMobileNo);
        retailCustType = (TextView) findViewById(R.id.retailCustType);
        retailCustAddress = (TextView) findViewById(R.id.retailCustAddress);
        retailTicketSourceSpn = (AppCompatSpinner) findViewById(R.id.retailTicketSourceSpn);
        retailTicketTypeSpn = (AppCompatSpinner) findViewById(R.id.retailTicketTypeSpn);
        retailTicketPrioritySpn = (AppCompatSpinner) findViewById(R.id.retailTicketPrioritySpn);
        retailTicketCategorySpn = (AppCompatSpinner) findViewById(R.id.retailTicketCategorySpn);
        retailTicketNatureSpn = (AppCompatSpinner) findViewById(R.id.retailTicketNatureSpn);
        retail_imageText = (TextView) findViewById(R.id.retail_imageText);

        teamNameText = (TextView) findViewById(R.id.teamNameText);
        assignToText = (TextView) findViewById(R.id.assignToText);
        scrollText = (ScrollTextView) findViewById(R.id.scrollText);
        interfacescrollText = (ScrollTextView) findViewById(R.id.interfacescrollText);
        planStatus = (TextView) findViewById(R.id.planStatus);


        // AllCaps upper-cases whatever is typed into the account number and summary fields.
        retailCustNoEdtText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        retailTicketSummary.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        //////SPINNER SETONITEM CLICK////////
        retailTicketSourceSpn.setOnItemSelectedListener(this);
        // All five spinners report to onItemSelected, which reads each selected row's map by the
        // spinner's id.
        retailTicketTypeSpn.setOnItemSelectedListener(this);
        retailTicketPrioritySpn.setOnItemSelectedListener(this);
        retailTicketCategorySpn.setOnItemSelectedListener(this);
        retailTicketNatureSpn.setOnItemSelectedListener(this);

        searchBtn_retail.setOnClickListener(this);
        cancelBtn_retail.setOnClickListener(this);
        createTicketBtn.setOnClickListener(this);

        retail_browse_card.setOnClickListener(this);

        // Prefills the account field from the app-wide account number when the field is empty,
        // then writes the field's text back, so the shared value and the field agree on entry.
        gc = (Globalclass) getApplicationContext();
        if (retailCustNoEdtText.getText().toString().isEmpty())
            retailCustNoEdtText.setText(gc.getAccountNo());
        gc.setAccountNo(retailCustNoEdtText.getText().toString());

        // An offline start only shows a toast; the screen still loads, and each network step
        // checks connectivity again.
        if (!Function.isOnline(context)) {
            Function.showErrorToast(context, "No Internet Connection.");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it a recreated activity would have no uri to
        // read the captured photo from.
        outState.putParcelable("uriFilePath", uriFilePath);
    }

    @Override
    public void onClick(View v) {
        // Search, cancel and create close the soft keyboard before acting; the photo card goes
        // through the permission check before the picker opens.
        switch (v.getId()) {
            case R.id.searchBtn_retail:
                Function.closeKeyboard(context, searchBtn_retail);
                performSearch();
                break;

            case R.id.cancelBtn_retail:
                Function.closeKeyboard(context, cancelBtn_retail);

                clearData();
                break;
            case R.id.createTicketBtn:
                Function.closeKeyboard(context, createTicketBtn);
                checkValidation();
                break;

            case R.id.retail_browse_card:
                checkPermission();
                break;

        }
    }


    /**
     * Checks type, category, nature, priority and source in that order and stops at the first
     * missing pair with its own toast. If both type and priority are missing, only "Please Select
     * Ticket Type." appears. The ticket is sent only after the user confirms.
     */
    public void checkValidation() {
        if (!ticketType_id.isEmpty() && !ticketType_Code.isEmpty()) {
            if (!category_id.isEmpty() && !category_code.isEmpty()) {
                if (!nature_id.isEmpty() && !nature_code.isEmpty()) {
                    if (!priority_id.isEmpty() && !priority_code.isEmpty()) {
                        if (!source_id.isEmpty() && !source_code.isEmpty()) {

                            // Not cancelable, so the dialog closes only through its two buttons.
                            SweetAlertDialog sweetAlertDialog =
                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Do you want to update this ticket?");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The arguments are positional and must stay in the index
                                    // order that CreateRetailTicket.doInBackground reads: 0 type,
                                    // 1 category, 2 priority, 3 nature, 4 status fixed as "OPEN",
                                    // 5 team, 6 executive, 7 source, 8 trimmed summary, 9 account,
                                    // 10 user id, 11 dp id, 12 MSO ticket number, 13 origin
                                    // "EDGE".
                                    new CreateRetailTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            ticketType_Code,
                                            category_code,
                                            priority_code,
                                            nature_code,
                                            "OPEN",
                                            team_id,
                                            executive_id,
                                            source_code,
                                            retailTicketSummary.getText().toString().trim(),
                                            custAcc_No,
                                            User_ID,
                                            dp_id,
                                            mso_ticket_no,
                                            "EDGE");

                                }
                            });
                            sweetAlertDialog.setCancelButton("NO", null);
                            sweetAlertDialog.show();
                        } else {
                            Function.showErrorToast(context, "Please Select Ticket Source Of Complaint.");

                        }
                    } else {
                        Function.showErrorToast(context, "Please Select Ticket Priority.");

                    }
                } else {
                    Function.showErrorToast(context, "Please Select Nature of Problem.");

                }
            } else {
                Function.showErrorToast(context, "Please Select Problem Category.");

            }
        } else {
            Function.showErrorToast(context, "Please Select Ticket Type.");

        }
    }


    /**
     * Returns the screen to its state before a search: it empties both search fields, hides the
     * customer section, resets every selection and lookup field, the image, the spinner adapters
     * and both outage banners. Cancel and the OK button of the ticket result dialog both call it.
     */
    public void clearData() {
        retailCustUserIDEdtTxt.setText("");
        retailCustNoEdtText.setText("");
        basicInfo_layout_retail.setVisibility(View.GONE);
        // The account field was cleared two lines above, so the app-wide account number becomes an
        // empty string, and onCreate will not prefill it later.
        String NAme = retailCustNoEdtText.getText().toString();
        ((Globalclass) getApplicationContext()).setAccountNo(NAme);
        // checkValidation and CreateRetailTicket read only these fields, so any new selection or
        // lookup field must also be reset here; otherwise a previous customer's value carries into
        // the next ticket.
        leafID = custAcc_No = Account_ID = geoID = "";
        retailTicketSummary.setText("");
        global_accNo = globl_userid = source_code = source_id = ticketType_Code = ticketType_id =
                priority_code = priority_id = category_id = category_code = nature_code =
                nature_id = topic_ID = Groupgeo_ID = "";
        uriFilePath = null;
        ID_file = null;
        bitmap = null;
        Image_extension = mso_ticket_no = createTicketRequestStr = "";

        team_id = executive_id = mso_team_id = mso_executive_id = "";

        legalEntityType = legalEntityId = legalEntityRefNumber = ticketSummary = "";
        topicId = topicname = moduleStatusVOid = moduleStatusVOname = "";
        reasonId = reasonname = wfModuleID = wfOrderId = "";
        assignedToGroupId = assignedToGroupname = "";
        assignedToId = assignedToname = currentAssignmentLevel = updateTicketRequestStr = "";
        dp_id = sourcename = ticketName = serviceid = serviceName = "";
        priorityname = problemRootCategoryname = problemSubRootCategoryname =
                exeName = "";

        retail_imageText.setText("");
        retail_image.setImageBitmap(null);

        // Removing the adapters empties the spinners until loadConfiguration and the cascading
        // lookups fill them again.
        retailTicketSourceSpn.setAdapter(null);
        retailTicketTypeSpn.setAdapter(null);
        retailTicketPrioritySpn.setAdapter(null);
        retailTicketCategorySpn.setAdapter(null);
        retailTicketNatureSpn.setAdapter(null);
        assignToText.setText("");
        teamNameText.setText("");
        scrollText.setText("");
        interfacescrollText.setText("");
        // Hiding the outage banner matters: checkPlanStatus decides from this layout's visibility
        // whether a complaint may be created.
        scrollLayout.setVisibility(View.GONE);
        interFacescrollLayout.setVisibility(View.GONE);
    }


    /**
     * On API levels above LOLLIPOP it checks only the camera permission, but it requests camera
     * and storage together under request code 0. If the camera permission is already granted, the
     * picker opens directly. Older levels skip the runtime request.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                selectImage();
            }
        } else {
            selectImage();
        }
    }

    private void selectImage() {
        // The click handler compares option labels as text, so the labels here and the equals
        // checks below must change together.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // Builds a FileProvider content uri for a new file in the external storage
                    // root, named by the current time in milliseconds plus ".jpg". The authority
                    // string must match the provider that the app declares. The camera app writes
                    // its photo to this uri, which is why it is kept in uriFilePath.
                    uriFilePath = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".com.garrinor.edgeplus.provider", new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, uriFilePath);
                    // Grants the camera app read access to the content uri.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(i, PICK_IMAGE_REQUEST_CAMERA);
                } else if (options[item].equals("Choose from Gallery")) {
                    String[] mimeTypes = {"image/*"};
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 matches checkPermission. Only the first result, the camera permission,
        // decides; a denied storage permission alone does not stop the picker.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            } else {
                Function.showErrorToast(context, "U can not take photo...");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: the returned uri becomes uriFilePath, the bitmap is decoded for the
        // thumbnail, and FileUtils.getPath supplies a file path for the name and extension. Any
        // failure, such as a null path that makes new File throw NullPointerException, is shown in
        // an alert with the exception text.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK && data != null) {
                uriFilePath = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFilePath);
                    String path = FileUtils.getPath(this, uriFilePath);
                    retail_image.setImageBitmap(bitmap);
                    ID_file = new File(path);
                    // The extension is the text after the last dot, lowercased: "IMG_20.JPG" gives
                    // "jpg". A name with no dot gives lastIndexOf -1, so substring(0) returns the
                    // whole lowercased name.
                    Image_extension = ID_file.getName().substring(ID_file.getName().lastIndexOf(".") + 1).toLowerCase();
                    retail_imageText.setText(ID_file.getName());
                    // Fills the static encodedBase64 field with the file's content.
                    encodeFileToBase64Binary(ID_file);
                    // Reads the picked content stream through getBytes, which leaves the bytes in
                    // byteBuffer; the stream is closed here because getBytes does not close it.
                    iStream = getContentResolver().openInputStream(uriFilePath);
                    getBytes(iStream);
                    iStream.close();
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(e.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("ok", null);
                    builder.show();
                }
            }
        } else if (requestCode == PICK_IMAGE_REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFilePath);

                    // File is built from the uri's path only to get its last segment, the
                    // timestamped ".jpg" name shown under the thumbnail.
                    ID_file = new File(uriFilePath.getPath());
                    retail_imageText.setText(ID_file.getName());
                    retail_image.setImageBitmap(bitmap);
                    iStream = getContentResolver().openInputStream(uriFilePath);
                    getBytes(iStream);
                    iStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Function.showErrorToast(context, "Unable to read the captured photo.");
                } catch (IOException e) {
                    e.printStackTrace();
                    Function.showErrorToast(context, "Unable to read the captured photo.");
                }
            }
        }
    }

    /**
     * Every spinner row is a HashMap built by one of the lookup tasks, with keys id, name and
     * code, plus TOPIC_ID for natures. Each case copies the selected row's values into the
     * matching fields.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> map;

        switch (parent.getId()) {
            case R.id.retailTicketSourceSpn:
                map = (HashMap<String, String>) parent.getSelectedItem();
                source_code = map.get("code");
                source_id = map.get("id");

                break;

            case R.id.retailTicketTypeSpn:
                map = (HashMap<String, String>) parent.getSelectedItem();
                ticketType_Code = map.get("code");
                ticketType_id = map.get("id");
                // Category and nature depend on the type, so picking "Select" clears both spinners
                // and their fields. A real type starts the executive lookup for this customer's
                // user id, reloads the category list and rechecks whether a complaint is allowed.
                if (ticketType_Code.isEmpty()) {
                    retailTicketCategorySpn.setAdapter(null);
                    retailTicketNatureSpn.setAdapter(null);
                    category_code = category_id = nature_id =
                            nature_code = topic_ID = "";
                } else {
                    new GetExeDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticketType_Code, User_ID);
                    new GetTicketProblemCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ticketType_Code);
                    // Runs right away and reads the plan status text and the outage banner that
                    // customer details and GetOutageDetail have already set.
                    checkPlanStatus();

                }
                break;

            case R.id.retailTicketPrioritySpn:
                map = (HashMap<String, String>) parent.getSelectedItem();
                priority_code = map.get("code");
                priority_id = map.get("id");

                break;

            case R.id.retailTicketCategorySpn:
                map = (HashMap<String, String>) parent.getSelectedItem();
                category_code = map.get("code");
                category_id = map.get("id");
                // Picking the "Select" category clears the nature list and its fields; a real
                // category loads the natures for its code.
                if (category_code.isEmpty()) {
                    retailTicketNatureSpn.setAdapter(null);
                    nature_id = nature_code = topic_ID = "";
                } else {
                    new GetTicketProblemNature().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, category_code);
                }

                break;

            case R.id.retailTicketNatureSpn:
                map = (HashMap<String, String>) parent.getSelectedItem();
                nature_code = map.get("code");
                nature_id = map.get("id");
                topic_ID = map.get("TOPIC_ID");

                break;
        }
    }

    /**
     * Resets the four search ids first, so values from an earlier search are not reused. If both
     * fields are filled, both values go into the request, and Type ends as "ACCOUNT" because the
     * account check runs second. An account typed with a blank user id sends an empty username.
     */
    public void performSearch() {

        global_accNo = globl_userid = custAcc_No = User_ID = "";
        String CUST = retailCustNoEdtText.getText().toString().trim();
        String UserID = retailCustUserIDEdtTxt.getText().toString().trim();

        if (CUST.isEmpty() && UserID.isEmpty()) {
            Function.showErrorToast(context, "Please Enter Any One Field.");
            return;
        } else {
            if (UserID.length() > 0) {
                if (UserID.length() < 0) {
                    Function.showErrorToast(context, "Enter valid UserID.");

                    return;
                } else {
                    Type = "USERID";
                    User_ID = UserID;
                }
            }
            if (CUST.length() > 0) {
                if (CUST.length() < 0) {
                    Function.showErrorToast(context, "Enter valid Account No.");
                    return;
                } else {
                    Type = "ACCOUNT";
                    custAcc_No = CUST;
                }
            }
            getcustsearch();
        }
    }

    /**
     * Posts a JSON query to Constant.CUST_SEARCH for rows 1 to 30, with the Authorization header
     * taken from Globalclass. The non-cancelable progress dialog is closed on every callback path:
     * success, failed status, JSON error and network error.
     */
    public void getcustsearch() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                JSONObject req = new JSONObject();
                try {
                    // The query is chosen by a fixed id and the filters go in a nested parameter
                    // object; name, phone and status filters are sent empty.
                    req.put("queryId", "92");
                    req.put("countRequired", "true");
                    JSONObject paramj = new JSONObject();
                    paramj.put("CUSTNAME", "");
                    paramj.put("CUSTNUMBER", custAcc_No);
                    paramj.put("PHONENUMBER", "");
                    paramj.put("username", User_ID);
                    paramj.put("STATUS", "");
                    paramj.put("OFFSETSTART", "1");
                    paramj.put("OFFSETEND", "30");
                    req.put("paremeterList", paramj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MetaRequest objectRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, req, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                JSONObject dataObj = response.getJSONObject("data");
                                JSONArray array = dataObj.getJSONArray("result");
                                if (array.length() > 0) {
                                    // Each row overwrites the same fields, so the last row wins:
                                    // with three rows, the third row's CUST_ACC, USERNAME, LEAFID
                                    // and ACCOUNTID are kept.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        global_accNo = object.getString("CUST_ACC");
                                        globl_userid = object.getString("USERNAME");

                                        leafID = object.getString("LEAFID");
                                        Account_ID = object.getString("ACCOUNTID");
                                    }
                                    // Details are fetched only when the kept row has a non-empty
                                    // LEAFID.
                                    if (!leafID.isEmpty()) {
                                        getCustomerDetails();
                                    }

                                } else {
                                    Function.showErrorToast(context, "No record found.");

                                }
                            } else {
                                Function.showErrorToast(context, message);

                            }
                            // The dialog is cancelled after the response is handled; the catch
                            // below cancels it on JSON errors.
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            e.printStackTrace();
                            Function.showErrorToast(context, e.getMessage());

                        }

                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.cancel();
                                Function.showErrorToast(context, error.getMessage());

                            }
                        }) {
                    // Attaches the token held in Globalclass as the Authorization header of this
                    // request.
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // Adding request to request queue
                int socketTimeout = 900000;
                // The 900000 ms value is a 15-minute initial timeout. DefaultRetryPolicy retries
                // DEFAULT_MAX_RETRIES times and multiplies the timeout by the backoff factor on
                // each retry, so later attempts wait longer.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                objectRequest.setRetryPolicy(policy);
                // Queued on the app-wide Volley queue; Volley delivers the listeners on the main
                // thread, which is why they can touch views directly.
                AppController.getInstance().addToRequestQueue(objectRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Requests full details for global_accNo. The response data holds four objects (customer,
     * billing, service instance and service account), and each maps an id to a details object. It
     * fills the customer section and then starts loadConfiguration.
     */
    public void getCustomerDetails() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setCancelable(false);
                pd.show();
                Map<String, String> params = new HashMap();
                params.put("customerAccountNumber", global_accNo);
                JSONObject parameters = new JSONObject(params);
                MetaRequest objectRequest = new MetaRequest(Constant.CUST_DETAIL, parameters, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {

                                // The section is made visible before parsing and is hidden
                                // again if parsing fails.
                                basicInfo_layout_retail.setVisibility(View.VISIBLE);
                                JSONObject dataObj = response.getJSONObject("data");
                                JSONObject custAccDetails = dataObj.getJSONObject("customerAccountDetails");
                                JSONObject billAccDetails = dataObj.getJSONObject("billingAccountDetails");
                                JSONObject serviceInstDetails = dataObj.getJSONObject("serviceInstanceDetails");
                                JSONObject serviceAccDetails = dataObj.getJSONObject("serviceAccountDetails");
                                // Each details object is keyed by an id; only its first entry is used
                                Iterator<String> billAccDetails_Obj = billAccDetails.keys();
                                if (billAccDetails_Obj.hasNext()) ;
                                // Each details object must have at least one key. An empty one
                                // makes next() throw NoSuchElementException, which the catch below
                                // turns into the "Customer details not found." toast and hides the
                                // section.
                                String BillingAccDetails_Key = billAccDetails_Obj.next();

                                Iterator<String> serviceInstDetails_Obj = serviceInstDetails.keys();
                                if (serviceInstDetails_Obj.hasNext()) ;
                                String ServiceInstDetails_Key = serviceInstDetails_Obj.next();

                                Iterator<String> serviceAccDetails_Obj = serviceAccDetails.keys();
                                if (serviceAccDetails_Obj.hasNext()) ;
                                String ServiceAccDetails_Key = serviceAccDetails_Obj.next();

                                Iterator<String> custAccDetails_Obj = custAccDetails.keys();
                                if (custAccDetails_Obj.hasNext()) ;
                                String CustAccDetails_Key = custAccDetails_Obj.next();


                                // getJSONObject and getString throw JSONException when a key is
                                // missing, so any absent field ends in the same catch.
                                JSONObject billingAccountDetails = billAccDetails.getJSONObject(BillingAccDetails_Key);
                                JSONObject CustAccountDetails = custAccDetails.getJSONObject(CustAccDetails_Key);
                                JSONObject ServiceInstanceDetails = serviceInstDetails.getJSONObject(ServiceInstDetails_Key);
                                JSONObject ServiceAccountDetails = serviceAccDetails.getJSONObject(ServiceAccDetails_Key);
                                // The service instance's userId fills the user-id field, the name
                                // view and User_ID; GetExeDtl and the ticket submission use that
                                // user id later.
                                retailCustUserIDEdtTxt.setText(ServiceInstanceDetails.getString("userId"));
                                retailUserName.setText(ServiceInstanceDetails.getString("userId"));
                                User_ID = ServiceInstanceDetails.getString("userId");
                                retailCustName.setText(billingAccountDetails.getString("name"));
                                retailNetworkNAme.setText(CustAccountDetails.getString("lco"));

                                retailMobileNo.setText(CustAccountDetails.getString("registeredMobileNumber"));
                                retailEmail.setText(CustAccountDetails.getString("emailAddress"));

                                // For a JSON null value, org.json's getString returns the text
                                // "null", so this check shows "-" in that case as well as for a
                                // missing value.
                                if (CustAccountDetails.getString("customerLastLogin") != null && !CustAccountDetails.getString("customerLastLogin").equals("null")) {
                                    retailLastLogin.setText(CustAccountDetails.getString("customerLastLogin"));
                                } else {
                                    retailLastLogin.setText("-");

                                }
                                if (CustAccountDetails.getString("technologyType") != null && !CustAccountDetails.getString("technologyType").equals("null")) {
                                    retailTechnologyType.setText(CustAccountDetails.getString("technologyType"));

                                } else {
                                    retailTechnologyType.setText("-");

                                }

                                retailCustAddress.setText(ServiceAccountDetails.getString("installationAddress"));
                                // The account field and custAcc_No take the server's account
                                // number, so the ticket carries the number from the details rather
                                // than the typed text.
                                retailCustNoEdtText.setText(CustAccountDetails.getString("customerAccountNumber"));
                                custAcc_No = CustAccountDetails.getString("customerAccountNumber");
                                // The entity code is trimmed and shown in brackets: " K7 " is
                                // shown as "[ K7 ]".
                                reatilEntityCode.setText("[ "+CustAccountDetails.getString("lcoCode").trim() + " ]");
                                retailCustType.setText(CustAccountDetails.getString("connectionType"));

                                geoID = CustAccountDetails.getString("geoId");

                                planStatus.setText(ServiceInstanceDetails.getString("status"));
                                // A status starting with "A" is shown green and anything else red;
                                // checkPlanStatus later compares this same text.
                                if (ServiceInstanceDetails.getString("status").startsWith("A")) {
                                    planStatus.setTextColor(Color.parseColor("#2eb82e"));
                                } else {
                                    planStatus.setTextColor(Color.parseColor("#ff0000"));
                                }

                                // The field has just been set from the server, so the app-wide
                                // account number now holds the server's value. The local gc hides
                                // the field of the same name here.
                                Globalclass gc = (Globalclass) getApplicationContext();
                                if (retailCustNoEdtText.getText().toString().isEmpty())
                                    retailCustNoEdtText.setText(gc.getAccountNo());
                                gc.setAccountNo(retailCustNoEdtText.getText().toString());
                                // The configuration lists load only after details parse without
                                // error, so the spinners stay empty for a failed lookup.
                                loadConfiguration(ServiceInstanceDetails.getString("userId"));
                            } else {
                                Function.showErrorToast(context, message);
                                basicInfo_layout_retail.setVisibility(View.GONE);
                            }
                            pd.cancel();
                        } catch (JSONException | NoSuchElementException e) {
                            pd.cancel();
                            e.printStackTrace();
                            basicInfo_layout_retail.setVisibility(View.GONE);
                            Function.showErrorToast(context, "Customer details not found.");
                        }
                    }

                }, new Response.ErrorListener() {
                    // Network errors are shown in an alert with the error text; the customer
                    // section keeps whatever visibility it had.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(volleyError.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                int socketTimeout = 900000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                objectRequest.setRetryPolicy(policy);
                AppController.getInstance().addToRequestQueue(objectRequest);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Starts five tasks in parallel on the thread pool, and each shows its own non-cancelable
     * progress dialog, so several may be on screen at once. They finish in no fixed order; the two
     * outage tasks use the customer's user id.
     */
    public void loadConfiguration(String userName) {
        new GetOutageDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userName);
        new GetInterfaceOutageDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userName);
        new GetTicketSource().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetTicketType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetTicketPriority().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Copies the stream into a new byteBuffer in 1024-byte chunks until read returns -1, then
     * returns the collected array. Any exception makes it return null. The caller owns the stream
     * and closes it.
     */
    public byte[] getBytes(InputStream inputStream) {
        try {
            byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (Exception ex) {
            return null;
        }


    }

    // Reads the whole file and returns its content Base64-encoded
    private static String encodeFileToBase64Binary(File file) {
        // try-with-resources closes the stream on every path. The array is sized from the file
        // length cast to int, and NO_WRAP produces one line without line breaks. After a failure,
        // encodedBase64 keeps its earlier value.
        try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            fileInputStreamReader.read(bytes);
            encodedBase64 = new String(Base64.encodeToString(bytes,
                    Base64.NO_WRAP));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("Base64String :--", encodedBase64);
        return encodedBase64;
    }

    /**
     * Only the COMPLAINT type is restricted. A plan status of "deactivated", "suspend temporary"
     * or "registered" (compared lowercased and trimmed) hides the create button and explains why.
     * Otherwise a visible outage banner hides the button and shows the outage text. Every other
     * case, and every other type, makes the button visible again.
     */
    public void checkPlanStatus() {
        if (ticketType_Code.equals("COMPLAINT")) {
            if (planStatus.getText().toString().toLowerCase().trim().equals("deactivated") ||
                    planStatus.getText().toString().toLowerCase().trim().equals("suspend temporary") ||
                    planStatus.getText().toString().toLowerCase().trim().equals("registered")) {
                createTicketBtn.setVisibility(View.GONE);
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
                alertDialog.setMessage("You can not create complaint while status is Deactivated/Suspended/Registered.");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();
            } else {
                if (scrollLayout.getVisibility() == View.VISIBLE) {
                    if (ticketType_Code.equals("COMPLAINT")) {
                        createTicketBtn.setVisibility(View.GONE);
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setContentText(scrollText.getText().toString());
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("OK", null);
                        pDialog.show();

                    } else {
                        createTicketBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    createTicketBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            createTicketBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the new ticket through the SOAP method CreateRetailTicket and gets back a plain text
     * message. The Globalclass reference is taken when the task object is created.
     */
    public class CreateRetailTicket extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        /**
         * Keeps the request's text form so onPostExecute can log it next to the reply.
         */
        String req = "";
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String savedString = "";
            // The properties map to the positional arguments given in checkValidation; UID is the
            // app user's id taken from Globalclass, not the customer's.
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "CreateRetailTicket");
            requestObject.addProperty("TICKET_TYPE", params[0]);
            requestObject.addProperty("TICKET_CATEGORY", params[1]);
            requestObject.addProperty("PRIORITY", params[2]);
            requestObject.addProperty("NATURE", params[3]);
            requestObject.addProperty("STATUS", params[4]);
            requestObject.addProperty("TEAM", params[5]);
            requestObject.addProperty("TEAMMEMBER", params[6]);
            requestObject.addProperty("SOURCE", params[7]);
            requestObject.addProperty("DESCRIPTION", params[8]);
            requestObject.addProperty("ACNO", params[9]);
            requestObject.addProperty("USERID", params[10]);
            requestObject.addProperty("DPID", params[11]);
            requestObject.addProperty("MSO_REQ_NO", "1234");
            requestObject.addProperty("TICKET_FROM", params[13]);
            requestObject.addProperty("UID", gc.getUserID());
            req = requestObject.toString();
            try {
                // If the call throws, the task returns an empty string, which onPostExecute shows
                // as an error dialog.
                savedString = Function.loadService(requestObject, "CreateRetailTicket");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return savedString;
        }

        @Override
        protected void onPostExecute(String soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {

                SweetAlertDialog sweetAlertDialog;
                // Success is judged only from the reply text: any message containing
                // "successfully", in any case, gets the success icon, and any other text gets the
                // error icon. In both cases the message itself is the dialog title.
                if (soapObject.toLowerCase().contains(("successfully"))) {
                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                } else {
                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);

                }

                sweetAlertDialog.setTitleText(soapObject);
                sweetAlertDialog.setCancelable(false);
                // OK resets the whole form through clearData, whether the ticket succeeded or
                // failed.
                sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        clearData();
                    }
                });
                sweetAlertDialog.show();
                // Records the action name, request text and reply through the Insertlog task.
                new Function.Insertlog().execute("NEW INSERT RETAIL TICKET", req, soapObject);

            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Asks Get_Executive_Dtl which team and executive handle the chosen ticket type for this
     * customer user id. It takes the first row, fills the team, executive, MSO and dp ids, and
     * shows the executive and team names.
     */
    public class GetExeDtl extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject responseObj = null;
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Executive_Dtl");
            requestObject.addProperty("TicketType", params[0]);
            requestObject.addProperty("Username", params[1]);
            try {
                responseObj = Function.loadServiceObject(requestObject, "Get_Executive_Dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject spaObj) {
            super.onPostExecute(spaObj);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                // Connectivity is checked after the reply arrives; when offline, a dialog is shown
                // instead of parsing. A failed call returns null, so the parse throws and the
                // generic error dialog appears.
                if (Function.isOnline(context)) {
                    // The rows sit in the second property of the reply. Its first child is the
                    // table set, and that child's first child is the first row, the only one read
                    // here.
                    SoapObject diffgram = (SoapObject) spaObj.getProperty(1);
                    if (diffgram.getPropertyCount() > 0) {
                        SoapObject Table = (SoapObject) ((SoapObject) diffgram.getProperty(0)).getProperty(0);
                        team_id = Table.getPrimitiveProperty("TEAM_ID").toString().trim();
                        executive_id = Table.getPrimitiveProperty("EXECUTIVE_ID").toString().trim();
                        mso_team_id = Table.getPrimitiveProperty("TEAM_MSO_ID").toString().trim();
                        mso_executive_id = Table.getPrimitiveProperty("EXECUTIVE_MSO_ID").toString().trim();
                        dp_id = Table.getPrimitiveProperty("DP_ID").toString().trim();
                        exeName = Table.getPrimitiveProperty("EXECUTIVE_NAME").toString().trim();
                        assignToText.setText(exeName);
                        teamNameText.setText(Table.getPrimitiveProperty("TEAM_NAME").toString().trim());

                    } else {
                        // With no rows, every executive field is cleared, so a ticket created now
                        // carries an empty team and executive.
                        team_id = executive_id = "";
                        team_id = executive_id = mso_executive_id = mso_team_id = dp_id =
                                exeName = "";
                        assignToText.setText("");
                        teamNameText.setText("");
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
     * Loads the natures for the selected category code from Get_Service_Nature into the nature
     * spinner. Each row keeps MSO_ID, description, code and TOPIC_ID.
     */
    public class GetTicketProblemNature extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject responseObj = null;
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Nature");
            requestObject.addProperty("categoryID", params[0]);
            try {
                responseObj = Function.loadServiceObject(requestObject, "Get_Service_Nature");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject spaObj) {
            super.onPostExecute(spaObj);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject diffgram = (SoapObject) spaObj.getProperty(1);
                    if (diffgram.getPropertyCount() > 0) {
                        SoapObject ROOT = (SoapObject) diffgram.getProperty(0);
                        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
                        HashMap<String, String> hashMap;
                        hashMap = new HashMap<>();
                        // The leading "Select" row has empty values, so choosing it resets the
                        // nature fields through onItemSelected.
                        hashMap.put("id", "");
                        hashMap.put("name", "Select");
                        hashMap.put("code", "");
                        hashMap.put("TOPIC_ID", "");
                        arrayList.add(hashMap);
                        for (int i = 0; i < ROOT.getPropertyCount(); i++) {
                            SoapObject Table = (SoapObject) ROOT.getProperty(i);
                            hashMap = new HashMap<>();
                            hashMap.put("id", Table.getPrimitiveProperty("MSO_ID").toString().trim());
                            hashMap.put("name", Table.getPrimitiveProperty("NATURE_DESCR").toString().trim());
                            hashMap.put("code", Table.getPrimitiveProperty("NATURE_CODE").toString().trim());
                            hashMap.put("TOPIC_ID", Table.getPrimitiveProperty("TOPIC_ID").toString().trim());
                            arrayList.add(hashMap);
                        }
                        // SimpleAdapter binds only the "name" key to spnText in the spinner_item
                        // layout; the other keys are read back through getSelectedItem.
                        SimpleAdapter adapter = new SimpleAdapter(context, arrayList,
                                R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
                        retailTicketNatureSpn.setAdapter(adapter);
                    } else {
                        // With no rows, only a toast is shown and the spinner keeps whatever
                        // adapter it had.
                        Function.showErrorToast(context, "Ticket Nature Not Found.");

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
     * Loads the categories for the selected ticket type code from Get_Service_Category into the
     * category spinner, with the same "Select" first row and row layout as the nature list.
     */
    public class GetTicketProblemCategory extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject responseObj = null;
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Category");
            requestObject.addProperty("type_id", params[0]);
            try {
                responseObj = Function.loadServiceObject(requestObject, "Get_Service_Category");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject spaObj) {
            super.onPostExecute(spaObj);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject diffgram = (SoapObject) spaObj.getProperty(1);
                    if (diffgram.getPropertyCount() > 0) {
                        SoapObject ROOT = (SoapObject) diffgram.getProperty(0);
                        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
                        HashMap<String, String> hashMap;
                        hashMap = new HashMap<>();
                        hashMap.put("id", "");
                        hashMap.put("name", "Select");
                        hashMap.put("code", "");
                        arrayList.add(hashMap);
                        for (int i = 0; i < ROOT.getPropertyCount(); i++) {
                            SoapObject Table = (SoapObject) ROOT.getProperty(i);
                            hashMap = new HashMap<>();
                            hashMap.put("id", Table.getPrimitiveProperty("MSO_ID").toString().trim());
                            hashMap.put("name", Table.getPrimitiveProperty("SRV_REQ_CAT_DESCR").toString().trim());
                            hashMap.put("code", Table.getPrimitiveProperty("SRV_REQ_CAT_CODE").toString().trim());
                            arrayList.add(hashMap);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, arrayList,
                                R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
                        retailTicketCategorySpn.setAdapter(adapter);
                    } else {
                        Function.showErrorToast(context, "Ticket Category Not Found.");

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
     * Loads every priority from Get_Service_Priority, which takes no parameters, into the priority
     * spinner, behind a leading "Select" row.
     */
    public class GetTicketPriority extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject responseObj = null;
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Priority");
            try {
                responseObj = Function.loadServiceObject(requestObject, "Get_Service_Priority");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject soapObj) {
            super.onPostExecute(soapObj);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    SoapObject diffgram = (SoapObject) soapObj.getProperty(1);

                    if (diffgram.getPropertyCount() > 0) {
                        SoapObject ROOT = (SoapObject) diffgram.getProperty(0);
                        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
                        HashMap<String, String> hashMap;
                        hashMap = new HashMap<>();
                        hashMap.put("id", "");
                        hashMap.put("name", "Select");
                        hashMap.put("code", "");
                        arrayList.add(hashMap);

                        for (int i = 0; i < ROOT.getPropertyCount(); i++) {
                            SoapObject Table = (SoapObject) ROOT.getProperty(i);
                            hashMap = new HashMap<>();
                            hashMap.put("id", Table.getPrimitiveProperty("MSO_ID").toString().trim());
                            hashMap.put("name", Table.getPrimitiveProperty("PRIORITY_DESCR").toString().trim());
                            hashMap.put("code", Table.getPrimitiveProperty("PRIORITY_CODE").toString().trim());
                            arrayList.add(hashMap);
                        }

                        SimpleAdapter adapter = new SimpleAdapter(context, arrayList,
                                R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
                        retailTicketPrioritySpn.setAdapter(adapter);
                    } else {
                        Function.showErrorToast(context, "Ticket Priority Not Found.");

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
     * Loads ticket types from Get_Ticket_type into the type spinner, leaving out every row whose
     * REQ_TYPE_CODE is "QUERY".
     */
    public class GetTicketType extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject responseObj = null;
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Ticket_type");
            try {
                responseObj = Function.loadServiceObject(requestObject, "Get_Ticket_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject soapObj) {
            super.onPostExecute(soapObj);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    SoapObject diffgram = (SoapObject) soapObj.getProperty(1);

                    if (diffgram.getPropertyCount() > 0) {
                        SoapObject ROOT = (SoapObject) diffgram.getProperty(0);
                        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
                        HashMap<String, String> hashMap;
                        hashMap = new HashMap<>();
                        hashMap.put("id", "");
                        hashMap.put("name", "Select");
                        hashMap.put("code", "");
                        arrayList.add(hashMap);

                        for (int i = 0; i < ROOT.getPropertyCount(); i++) {
                            SoapObject Table = (SoapObject) ROOT.getProperty(i);
                            hashMap = new HashMap<>();
                            // The code is read with getProperty and trimmed before the comparison.
                            // Three rows, one of them "QUERY", give a spinner with "Select" and
                            // two types; a skipped row's empty map is never added.
                            if (!Table.getProperty("REQ_TYPE_CODE").toString().trim().equals("QUERY")) {
                                hashMap.put("id", Table.getPrimitiveProperty("MSO_ID").toString().trim());
                                hashMap.put("name", Table.getPrimitiveProperty("REQ_TYPE_DESC").toString().trim());
                                hashMap.put("code", Table.getPrimitiveProperty("REQ_TYPE_CODE").toString().trim());

                                arrayList.add(hashMap);
                            }
                        }

                        SimpleAdapter adapter = new SimpleAdapter(context, arrayList,
                                R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
                        retailTicketTypeSpn.setAdapter(adapter);
                    } else {
                        Function.showErrorToast(context, "Ticket Type Not Found.");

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
     * Loads the complaint sources from Get_Complaint_Source into the source spinner behind a
     * leading "Select" row.
     */
    public class GetTicketSource extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject responseObj = null;
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_Complaint_Source");
            try {
                responseObj = Function.loadServiceObject(requestObject, "Get_Complaint_Source");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(SoapObject soapObj) {
            super.onPostExecute(soapObj);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    SoapObject diffgram = (SoapObject) soapObj.getProperty(1);

                    if (diffgram.getPropertyCount() > 0) {
                        SoapObject ROOT = (SoapObject) diffgram.getProperty(0);
                        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
                        HashMap<String, String> hashMap;
                        hashMap = new HashMap<>();
                        hashMap.put("id", "");
                        hashMap.put("name", "Select");
                        hashMap.put("code", "");
                        arrayList.add(hashMap);

                        for (int i = 0; i < ROOT.getPropertyCount(); i++) {
                            SoapObject Table = (SoapObject) ROOT.getProperty(i);
                            hashMap = new HashMap<>();
                            hashMap.put("id", Table.getPrimitiveProperty("MSO_ID").toString().trim());
                            hashMap.put("name", Table.getPrimitiveProperty("SOURCE_DESCR").toString().trim());
                            hashMap.put("code", Table.getPrimitiveProperty("SOURCE_CODE").toString().trim());
                            arrayList.add(hashMap);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, arrayList,
                                R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
                        retailTicketSourceSpn.setAdapter(adapter);
                    } else {
                        Function.showErrorToast(context, "Ticket Source Not Found.");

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
     * Gets the interface outage text for the customer's user id. A non-empty reply is shown in the
     * interface banner and scrolled; an empty reply hides the banner. checkPlanStatus does not
     * read this banner.
     */
    public class GetInterfaceOutageDetails extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String saveString = "";
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "getinterfaceOutageTicket");
            requestObject.addProperty("cust_user_id", params[0]);

            try {
                saveString = Function.loadService(requestObject, "getinterfaceOutageTicket");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saveString;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    // An exception inside the service call leaves the reply as "", so the banner
                    // is hidden rather than shown with an error.
                    if (str.isEmpty()) {
                        interFacescrollLayout.setVisibility(View.GONE);
                        interfacescrollText.setText("");
                    } else {
                        interFacescrollLayout.setVisibility(View.VISIBLE);
                        interfacescrollText.setText(str);
                        interfacescrollText.startScroll();
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
                e.printStackTrace();
            }

        }
    }


    /**
     * Gets the outage text for the customer's user id and shows it in the main banner, or hides
     * the banner when the reply is empty. checkPlanStatus reads this banner's visibility when a
     * type is chosen, so its result depends on this task having finished by then.
     */
    public class GetOutageDetail extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String saveString = "";
            SoapObject requestObject = new SoapObject(Constant.NAMESPACE_LOG, "getOutageTicket");
            requestObject.addProperty("cust_user_id", params[0]);

            try {
                saveString = Function.loadService(requestObject, "getOutageTicket");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saveString;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    // A visible banner blocks complaint creation in checkPlanStatus and supplies
                    // the text of its warning dialog.
                    if (str.isEmpty()) {
                        scrollLayout.setVisibility(View.GONE);
                        scrollText.setText("");
                    } else {
                        scrollLayout.setVisibility(View.VISIBLE);
                        scrollText.setText(str);
                        scrollText.startScroll();
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
                e.printStackTrace();
            }

        }
    }

    /**
     * Nothing is cleared when a spinner loses its selection; the fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
