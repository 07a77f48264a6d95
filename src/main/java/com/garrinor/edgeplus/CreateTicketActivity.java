/*
 * Lets a user look up a customer by user ID or account number, then fill in and submit a support
 * ticket with an optional photo. A search posts a query to the customer search service. The last
 * matching row feeds a details request, and a non-empty geoId from that request triggers the
 * geo-group lookup and the master-data request that fill the type, priority and source spinners.
 * Choosing a type loads problem categories, choosing a category loads problem natures, and a
 * nature with a topic id reveals the image picker. Each step keeps its results in shared String
 * fields that the final multipart create request reads, which is why the cancel button and the
 * success dialog clear the same set of fields together.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.garrinor.edgeplus.function.FileUtils;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.LruBitmapCache;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTicketActivity extends MenuActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a gallery pick (1) from a camera capture (2).
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int PICK_IMAGE_REQUEST_CAMERA = 2;
    AppCompatEditText custmrNo, userid, Description, dateTime;
    TextView custmrName, custmruserid, zone_name, mobilenumber, entity_code, type,
            balance, customer_address, unit_name, branch_name, state,imag_name;

    Button closeOrderbtn, search, cancel,browseimg_btn;
    CardView customr_card, address_card, basicCardview,imageCardview;
    Spinner ticktsurccmpnSpn, ticketNatureSpn, tickt_typSpn, ticktcategory_spn, ticketPriorySpn;


    RelativeLayout ly;
    CustomProgressDialog progressDialog;
    CustomProgressDialog pd;
    /**
     * Filled from the search rows. global_accNo is the account number sent to the details request.
     * Both are cleared by each new search, by cancel and after a ticket is created, so an old
     * customer's number is not reused.
     */
    String global_accNo = "", globl_userid = "";
    Globalclass gc;
    /**
     * Ids chosen in the spinners, plus the serialized create payload. An empty string means
     * nothing is selected, and the create button's checks reject that case one field at a time.
     * JsonString is written while the multipart body is built, so both log calls can send the same
     * payload that went out.
     */
    String ticket_ID="",ticket_cat_ID= "", ticketStatus_ID= "", ticketSource_ID= "", ticketpriority_ID="", ticketNature_ID="", ticketStatusName= "",
        JsonString ="", status= "",topic_ID="";
    /**
     * Customer context copied from the search and details responses and sent in the create
     * payload. geoID feeds the geo-group request, whose answer lands in Groupgeo_ID, and the
     * nature query also reads Groupgeo_ID.
     */
    String geoID = "", Groupgeo_ID = "", leafID = "",  custAcc_No = "", Account_ID = "", Type = "", cust_no = "", username = "";
    /**
     * Created together with the activity, so it is bound to the main looper. Runnables posted to
     * it run selectImage after the current event has finished being handled.
     */
    final Handler handler = new Handler();

    Context context;
    /**
     * uriFilePath holds the camera output URI between selectImage and onActivityResult. On the
     * gallery path it holds the picked content URI instead.
     */
    private File ID_file;
    Uri uriFilePath;
    /**
     * A non-null bitmap is the signal getBody uses to add the file part; cancel and the success
     * dialog set it back to null.
     */
    Bitmap bitmap;
    ImageView imageView;
    InputMethodManager imm;
    /**
     * Holds the bytes of the last picked or captured image and is replaced by each getBytes call;
     * getByteData turns it into the file part.
     */
    ByteArrayOutputStream byteBuffer;
    InputStream iStream;
    /**
     * Static, so one value is shared by every instance of this activity; encodeFileToBase64Binary
     * writes it and returns it.
     */
    static String encodedBase64;
    /**
     * The gallery branch of onActivityResult sets this from the file name, and the camera branch
     * sets "jpeg". The file part's content type is built
     * as "image/" + this value.
     */
    String Image_extension = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen's layout is inflated and inserted at index 0 of the inherited Drawer
        // container rather than set with setContentView, so the findViewById calls below find
        // views inside that tree.
        final View myView = layoutInflater.inflate(R.layout.activity_create_ticket, null, false);
        Drawer.addView(myView, 0);

        // permitAll removes every StrictMode thread check for the main thread from this point on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        context=this;
        Description =  findViewById(R.id.descriptionTicket);
        imageView=findViewById(R.id.imageView);
        browseimg_btn=findViewById(R.id.browseimg_btn);
        imag_name=findViewById(R.id.imag_name);
        imageCardview=findViewById(R.id.imageCardview);

        dateTime =  findViewById(R.id.dateEdt);
        ticketPriorySpn =  findViewById(R.id.prioritySpinner);
        ticktsurccmpnSpn= findViewById(R.id.surccmpntSpinner);

        ticketNatureSpn=findViewById(R.id.natureSpinner);
        tickt_typSpn=findViewById(R.id.ticketType_spinner);
        ticktcategory_spn=findViewById(R.id.ticketcategory_spinner);

        customr_card = findViewById(R.id.wrkordrcustmr_cardview);
        address_card =  findViewById(R.id.wrkordraddress_cardview);
        basicCardview =  findViewById(R.id.basicinfo_cardview);
        search =  findViewById(R.id.wrkordr_searchBtn);
        cancel = findViewById(R.id.wrkordr_cancelBtn);
        closeOrderbtn = findViewById(R.id.closeOrderBtn);
        ly = findViewById(R.id.activity_work_order);

        userid =  findViewById(R.id.wrkordr_userId);
        custmrNo =  findViewById(R.id.wrkorder_custnmbr);

        custmrName =  findViewById(R.id.wrkordr_custmr_name);
        zone_name = findViewById(R.id.wrkordr_zoneName);
        custmruserid = findViewById(R.id.wrkordr_UserID);
        mobilenumber = findViewById(R.id.wrkordr_MobileNo);
        entity_code = findViewById(R.id.wrkordr_entitycode);
        type = findViewById(R.id.wrkordr_TYPE);
        balance = findViewById(R.id.wrkordr_Rupee);
        customer_address =  findViewById(R.id.wrkordrcustmraddress);
        unit_name = findViewById(R.id.wrkordrunit);
        branch_name = findViewById(R.id.wrkordrbranchname);
        state = findViewById(R.id.wrkordrSTATE);

        // The AllCaps filter turns typed letters into capitals, so the account number and the
        // ticket description reach the server upper-cased.
        custmrNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        Description.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        String title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        // gc is the application object cast to Globalclass. It carries the account number between
        // screens and supplies the Authorization token for every request sent from here.
        gc = (Globalclass) getApplicationContext();

        // An empty account field is prefilled from the app-wide account number. The field's value,
        // prefilled or not, is then written back so the field and the app-wide value agree.
        if (custmrNo.getText().toString().equals("")) {
            custmrNo.setText(gc.getAccountNo());
        }
        gc.setAccountNo(custmrNo.getText().toString());

        if (Function.isOnline(context) == false) {
            Function.showErrorToast(context, "No Internet Connection.");
        }

/******************Date and time format**************************/
        Calendar c = Calendar.getInstance();
        // The date field gets a day-month-year date followed by a time from Time.format with
        // %k:%M:%S, where %k gives the 24-hour hour space-padded rather than zero-padded.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        String T = today.format("%k:%M:%S");

        dateTime.setText(formattedDate + " " + T + "");

//****************cancel button***************
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // The search fields are cleared first, so the value read back below is empty and
                // the app-wide account number is reset to an empty string.
                userid.setText("");
                custmrNo.setText("");

                customr_card.setVisibility(View.GONE);

                address_card.setVisibility(View.GONE);

                basicCardview.setVisibility(View.GONE);

                String data = custmrNo.getText().toString();
                ((Globalclass) CreateTicketActivity.this.getApplicationContext()).setAccountNo(data);

                Groupgeo_ID = "";
                leafID = "";
                custAcc_No = "";
                Account_ID = "";
                geoID = "";
                Description.setText("");
                ticket_cat_ID="";
                ticket_ID="";
                ticketStatus_ID="";
                ticketSource_ID="";
                ticketpriority_ID="";
                ticketNature_ID="";
                topic_ID="";

                // Removing the adapters empties the five spinners. The ids above are reset by hand
                // alongside, so the create checks see nothing selected until the form is loaded
                // again.
                ticktcategory_spn.setAdapter(null);
                tickt_typSpn.setAdapter(null);
                ticketPriorySpn.setAdapter(null);
                ticktsurccmpnSpn.setAdapter(null);
                ticketNatureSpn.setAdapter(null);
                closeOrderbtn.setVisibility(View.GONE);
                imageCardview.setVisibility(View.GONE);
                global_accNo = "";
                globl_userid = "";

                // Only the preview, the label and bitmap are reset. byteBuffer keeps the old
                // bytes, but with bitmap null getBody leaves the file part out.
                imag_name.setText("No Image Select...");
                imageView.setImageBitmap(null);
                bitmap = null;

            }
        });

        /***************browse image**********************/
        browseimg_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // On API levels above 21 the camera permission is checked first. If it is missing,
                // camera and storage are requested together with code 0, and
                // onRequestPermissionsResult opens the chooser once they are granted. At level 21
                // and below the chooser opens directly.
                if (Build.VERSION.SDK_INT > 21) {
                    if (ContextCompat.checkSelfPermission(CreateTicketActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        String permission[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(CreateTicketActivity.this, permission,
                                0);
                    } else {
                        // Posting defers the chooser dialog until this click has finished being
                        // handled.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                selectImage();
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            selectImage();
                        }
                    });

                }
            }
        });

/***************search button*******************/
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
                // Earlier search results are cleared before validating, so a new search cannot
                // pass a previous customer's account number to the details call.
                global_accNo = "";
                globl_userid = "";
                cust_no = "";
                username = "";

                // At least one of the two fields must be filled. When both are filled, cust_no and
                // username are both set and both go into the search query. Type ends as ACCOUNT
                // because that check runs second.
                if (userid.getText().toString().equals("") && custmrNo.getText().toString().equals("")) {
                    Function.showErrorToast(context, "Please Enter Any One Field.");
                } else {
                    if (userid.length() > 0) {
                        if (userid.length() < 0) {
                            Function.showErrorToast(context, "Enter valid UserID.");
                            return;
                        } else {
                            Type = "USERID";
                            username = userid.getText().toString();
                        }
                    }


                    if (custmrNo.length() > 0) {
                        if (custmrNo.length() < 0) {
                            Function.showErrorToast(context, "Enter valid Account No.");
                            return;
                        } else {
                            Type = "ACCOUNT";
                            cust_no = custmrNo.getText().toString();
                        }
                    }

                    // The click already runs on the UI thread, so runOnUiThread calls
                    // getcustsearch at once rather than queueing it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getcustsearch();
                        }
                    });
                }
            }
        });

/******************ticket type spinner**************************/
       tickt_typSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           // Each row's category_code TextView holds that row's id. The leading Select row has an
           // empty code, which clears the category and nature choices that depend on the type. Any
           // real type loads the categories allowed for it.
           @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               TextView actxt = view.findViewById(R.id.category_code);
               ticket_ID = actxt.getText().toString();
               if (ticket_ID.equals("")) {
                   ticket_cat_ID="";
                   ticktcategory_spn.setAdapter(null);
                   ticketNature_ID="";
                   topic_ID="";
                   ticketNatureSpn.setAdapter(null);
                   imageCardview.setVisibility(View.GONE);
                   imag_name.setText("No Image Select...");

               }else {
                  searchCategory();
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {
           }
       });

        /******************category spinner**************************/
       ticktcategory_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           // A real category posts getNature, which filters natures by this id. The Select row
           // clears the nature choice, hides the image card and resets its label.
           @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               TextView actxt = view.findViewById(R.id.category_code);
               ticket_cat_ID = actxt.getText().toString();

               if (!ticket_cat_ID.equals("")) {
                 new Handler(context.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            getNature();
                        }
                    });

               } else {
                   ticketNature_ID="";
                   topic_ID="";
                   ticketNatureSpn.setAdapter(null);
                   imageCardview.setVisibility(View.GONE);
                   imag_name.setText("No Image Select...");
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {
           }
       });

/******************Priory spinner**************************/
       ticketPriorySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           // The id is read straight from the row view; the shared Select row gives an empty id,
           // which the create check rejects.
           @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               TextView actxt = view.findViewById(R.id.category_code);
               ticketpriority_ID = actxt.getText().toString();
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {
           }
       });

/*************************ticket source spinner************************/
        ticktsurccmpnSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The source list has no Select row, so once ticket() sets its adapter the spinner
            // starts on the first source and its id is stored here.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView actxt = view.findViewById(R.id.category_code);
                ticketSource_ID = actxt.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

/*******************nature of problem spinner**********************/
        ticketNatureSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each row map built in getNature carries a topicId key, and the Select row carries an
            // empty one, so get returns a String here. A non-empty topic id shows the image card
            // and an empty one hides it.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> Name = (Map<String, String>) adapterView.getItemAtPosition(i);
                TextView actxt = view.findViewById(R.id.category_code);
                ticketNature_ID = actxt.getText().toString();
                topic_ID = Name.get("topicId");

                if (topic_ID.equals("")) {

                    imageCardview.setVisibility(View.GONE);

                }else {
                    imageCardview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

/*****************create ticket button******************/
        closeOrderbtn.setOnClickListener(new View.OnClickListener() {
            // The checks run in screen order and stop at the first empty choice, so one press
            // shows at most one toast. No image is required to create a ticket.
            @Override
            public void onClick(View v) {
                if (ticketSource_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Ticket Source Of Complaint.");
                }else if (ticket_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Ticket Type.");
                }else if (ticketpriority_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Ticket Priority.");
                }else if (ticket_cat_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Problem Category.");
                }else if (ticketNature_ID.equals("")) {
                    Function.showErrorToast(context, "Please Select Nature of Problem.");
                }else if (Description.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Pleaase Enter Description.");
                }else{
                    createTicket();
                }
            }
        });

    }



/*****************************getcustsearch api****************************************/
    public void getcustsearch() {
        // Sends the search query using cust_no or username from the search button. A successful
        // response with rows hands off to getCustomerDetails. An empty result or a server message
        // shows a toast. Each callback path cancels the progress dialog before reporting.
        try {
        if (Function.isOnline(context)) {
        progressDialog = new CustomProgressDialog(context,"Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // The queryId selects the server-side query. The unused search keys are sent empty,
            // and rows 1 to 30 of the result are requested.
            jsonObject.put("queryId", "92");
            jsonObject.put("countRequired", "true");
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("CUSTNAME", "");
            jsonChild.put("CUSTNUMBER", cust_no);
            jsonChild.put("PHONENUMBER", "");
            jsonChild.put("username", username);
            jsonChild.put("STATUS", "");
            jsonChild.put("OFFSETSTART", "1");
            jsonChild.put("OFFSETEND", "30");
            jsonObject.put("paremeterList", jsonChild);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MetaRequest jsObjRequest = new MetaRequest(Request.Method.POST, Constant.CUST_SEARCH, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        try {
            String Message = response.getString("message");
            status = response.getString("status");


            if (status.equals("success")) {
                JSONObject parentobj = response.getJSONObject("data");
                JSONArray childarray = parentobj.getJSONArray("result");
                if (childarray.length() > 0) {
                    // Each row overwrites the shared fields. getCustomerDetails is posted once, at
                    // the last row, and runs from the main looper after this callback returns,
                    // reading the fields at that moment.
                    for (int i = 0; i < childarray.length(); i++) {
                        JSONObject jsonobject = childarray.getJSONObject(i);

                        global_accNo = jsonobject.getString("CUST_ACC");
                        globl_userid = jsonobject.getString("USERNAME");

                        JSONObject onobject = childarray.getJSONObject(i);

                        // leafID and Account_ID come from the same row as the account number and
                        // go unchanged into the create payload.
                        leafID = onobject.getString("LEAFID");
                        Account_ID = onobject.getString("ACCOUNTID");

                        if (i == childarray.length() - 1)
                        new Handler(CreateTicketActivity.this.getMainLooper())
                            .post(new Runnable() {
                              @Override
                               public void run() {

                                getCustomerDetails();
                             }
                        });
                    }

                } else {
                    Function.showErrorToast(context, "No record found.");
                }

            }else {
                Function.showErrorToast(context, Message);
            }
            // Reached after success, after an empty result and after a server error message, so
            // the dialog closes in each of these cases.
            progressDialog.cancel();

        }catch (JSONException e) {
            progressDialog.cancel();
            e.printStackTrace();
            Function.showErrorToast(context, e.getMessage().toString());
        }
        }
        }, new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(error.getMessage());
            builder.setCancelable(false);
            builder.setPositiveButton("OK",null);
            builder.show();
        }
        }) {

        // Each request carries the token from the application object as its Authorization header,
        // read at the moment Volley asks for headers.
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", gc.getToken());
            return headers;
            }
        };
        // The timeout is 150 * 6000 = 900000 ms, fifteen minutes, with one retry. With a backoff
        // multiplier of 1.0, the retry's timeout grows by 900000 * 1.0 to 1800000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 6000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
        } else {
        Function.showErrorToast(context, "No Internet Connection.");
        }
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request become a toast here;
            // failures inside the callbacks are handled in the listeners instead.
            Function.showErrorToast(context, e.getMessage().toString());
        }

    }

 /********************getCustomer Details API************************/
    public void getCustomerDetails() {
        // Fetches the full customer record for global_accNo and fills both cards from three nested
        // detail objects. When a geoId is present, it then chains the geo-group and master-data
        // requests that load the ticket form.
        try {
        if (Function.isOnline(context)) {
        pd = new CustomProgressDialog(context,"Loading...");
        pd.setCancelable(false);
        pd.show();

        Map<String, String> reqparam = new HashMap<String, String>();
        reqparam.put("customerAccountNumber", global_accNo);

        JSONObject jsonObject = new JSONObject(reqparam);

        MetaRequest jsObjRequest = new MetaRequest(Constant.CUST_DETAIL, jsonObject, new Response.Listener<JSONObject>() {

        @SuppressLint({"SetTextI18n", "LogNotTimber"})
        @Override
        public void onResponse(JSONObject response) {

          try {
            String Message = response.getString("message");
            status = response.getString("status");


            if (status.equals("success")) {

            customr_card.setVisibility(View.VISIBLE);
            address_card.setVisibility(View.VISIBLE);

            JSONObject rootobj = response.getJSONObject("data");
            JSONObject customerAccountobj = rootobj.getJSONObject("customerAccountDetails");
            JSONObject billingAccountobj = rootobj.getJSONObject("billingAccountDetails");
            JSONObject serviceInsobj = rootobj.getJSONObject("serviceInstanceDetails");

           // each details object is keyed by a single id; take the first key
           if (billingAccountobj.length() == 0 || serviceInsobj.length() == 0 || customerAccountobj.length() == 0)
               throw new JSONException("Missing account details");
           Iterator billkey = billingAccountobj.keys();
           String bus1 = (String) billkey.next();

          Iterator serkey1 = serviceInsobj.keys();
          String ser = (String) serkey1.next();

          Iterator devkey = customerAccountobj.keys();
          String dev1 = (String) devkey.next();

         JSONObject billingAccobj = billingAccountobj.getJSONObject(bus1);
         JSONObject customerAccobj = customerAccountobj.getJSONObject(dev1);
         JSONObject serviceInstanceobj = serviceInsobj.getJSONObject(ser);

         // A negative balance is shown without its sign and marked as credit, so -250.50 becomes
         // 250.50 Cr. Any other value is shown as the server sent it.
         String curruntbal = billingAccobj.getString("currentAccountBalance").toString();
         if (curruntbal.startsWith("-")) {
             String C = curruntbal.substring(1);
             balance.setText(C + " Cr");

         } else {
            balance.setText(billingAccobj.getString("currentAccountBalance").toString());

        }

            // The same userId fills the editable search field and the card label, and
            // customerAccountNumber replaces the typed account number. A search by user ID
            // therefore ends with both search fields filled.
            userid.setText(serviceInstanceobj.getString("userId").toString());
            custmruserid.setText(serviceInstanceobj.getString("userId").toString());

            custmrName.setText(billingAccobj.getString("name").toString());
            zone_name.setText(customerAccobj.getString("lco").toString());
            mobilenumber.setText(customerAccobj.getString("registeredMobileNumber"));
            customer_address.setText(customerAccobj.getString("contactAddress").toString());
            custmrNo.setText(customerAccobj.getString("customerAccountNumber").toString());

             // custAcc_No, the entity code, the connection type and geoID all come from the
             // customer account object; geoID decides below whether the ticket form is loaded.
             custAcc_No = customerAccobj.getString("customerAccountNumber").toString();
             entity_code.setText("[ " + customerAccobj.getString("lcoCode").toString() + " ]");
             type.setText(customerAccobj.getString("connectionType").toString());
             geoID = customerAccobj.getString("geoId").toString();


                // Both requests are posted together and run independently. Their responses can
                // arrive in either order, so Groupgeo_ID may still be empty when ticket()'s
                // response shows the form. With an empty geoId neither request runs and the form
                // stays hidden.
                if (!geoID.equals("")) {
                      new Handler(context.getMainLooper())
                       .post(new Runnable() {
                           @Override
                           public void run() {
                                getGeoGroup();

                                ticket();
                             }
                      });

                }

                // After a successful lookup, the app-wide account number is set to the number the
                // server returned, so other screens see this customer.
                Globalclass globalClass = (Globalclass) getApplicationContext();

                if (custmrNo.getText().toString().equals("")) {
                custmrNo.setText(globalClass.getAccountNo());
                }
                globalClass.setAccountNo(custmrNo.getText().toString());
                }else {
                    Function.showErrorToast(context, Message);
                }
            pd.cancel();

           }catch (JSONException e) {
              pd.cancel();
              e.printStackTrace();
              Function.showErrorToast(context, e.getMessage());
           }
          }
        }, new Response.ErrorListener() {
        @Override
          public void onErrorResponse(VolleyError error) {
            pd.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(error.toString());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            builder.show();
        }
        }) {

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", gc.getToken());
            return headers;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 6000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsObjRequest);

        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }

        } catch(Exception e) {
            Function.showErrorToast(context, e.getMessage().toString());
        }
    }

/*****************************geoGrp api****************************************/

    public void getGeoGroup() {
        // Resolves geoID to a geo-group id stored in Groupgeo_ID, which getNature and the create
        // payload read. No progress dialog is shown here, and a parse failure is only printed.
        try {
            if (Function.isOnline(context)) {

            Map<String, String> reqparam = new HashMap<String, String>();
            reqparam.put("id", geoID);
            JSONObject jsonObject = new JSONObject(reqparam);


            MetaRequest jsObjRequest = new MetaRequest(Constant.geoGroupid_URL, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                  try {
                    String Message = response.getString("message");
                    status = response.getString("status");


                    if (status.equals("success")) {

                        JSONObject jobjroot = response.getJSONObject("data");
                        Groupgeo_ID= jobjroot.getString("geogrpid");

                    }else {
                        Function.showErrorToast(context, Message);
                    }
                  }catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 6000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsObjRequest);

            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }

        } catch(Exception e) {
            Function.showErrorToast(context, e.getMessage());
       }
    }

/************************ticket type, priority and source api**************************/
    public void ticket() {
         // Asks one endpoint for several master lists by sending each list name with "0". Only the
         // ticket types, priorities and sources are read from the answer.
         try {
           if (Function.isOnline(context)) {

           Map<String, String> reqparam = new HashMap<String, String>();
           reqparam.put("masterSource", "0");
           reqparam.put("ticketTypes", "0");
           reqparam.put("ticketPriorities", "0");
           reqparam.put("ticketStatus", "0");
           reqparam.put("serviceTypes", "0");
           reqparam.put("resolutionRootCategories", "0");
           reqparam.put("cafNationality", "0");

           JSONObject jsonObject = new JSONObject(reqparam);


           MetaRequest jsObjRequest = new MetaRequest(Constant.ticket_url, jsonObject, new Response.Listener<JSONObject>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONObject response) {
                  try {
                    String Message = response.getString("message");
                     status = response.getString("status");

                    final ArrayList<Map<String, String>> MyArrList = new ArrayList<Map<String, String>>();

                    if (status.equals("success")) {

                        // The basic card and the create button appear only after this response
                        // succeeds; until then the form cannot be submitted.
                        basicCardview.setVisibility(View.VISIBLE);
                        closeOrderbtn.setVisibility(View.VISIBLE);

                        JSONObject jobjroot = response.getJSONObject("data");

                        JSONArray tckttypearray = jobjroot.getJSONArray("ticketTypes");
                        JSONArray tickprioryarray = jobjroot.getJSONArray("ticketPriorities");
                        JSONArray masssourcearray = jobjroot.getJSONArray("masterSource");

                        // This Select row with an empty code is the same map object placed first
                        // in both the type list and the priority list.
                        Map<String, String> tickettype = new HashMap<String, String>();
                        tickettype.put("desc", "Select");
                        tickettype.put("code", "");
                        MyArrList.add(tickettype);

                    for (int i = 0; i < tckttypearray.length(); i++) {

                        JSONObject jsonobjct = tckttypearray.getJSONObject(i);
                        Map<String, String> maptype = new HashMap<String, String>();
                    // Only types whose id is "4" or "15" are offered; every other type in the
                    // response is dropped.
                    if (jsonobjct.getString("id").equals("4") || jsonobjct.getString("id").equals("15")) {

                        maptype.put("desc", jsonobjct.getString("name"));
                        maptype.put("code", jsonobjct.getString("id"));

                        MyArrList.add(maptype);
                       }
                     }

                        // Each adapter binds desc to the visible label and code to the
                        // category_code view that the selection listeners read back.
                        SimpleAdapter adapter1 = new SimpleAdapter(context, MyArrList,
                                R.layout.cust_category, new String[]{"desc",
                                "code"}, new int[]{R.id.category, R.id.category_code});

                        tickt_typSpn.setAdapter(adapter1);

                        final ArrayList<Map<String, String>> priorylsit = new ArrayList<Map<String, String>>();
                        priorylsit.add(tickettype);

                    for (int i = 0; i < tickprioryarray.length(); i++) {
                        JSONObject jsonobjct = tickprioryarray.getJSONObject(i);

                        Map<String, String> maptype = new HashMap<String, String>();
                        maptype.put("desc", jsonobjct.getString("name"));
                        maptype.put("code", jsonobjct.getString("id"));

                        priorylsit.add(maptype);
                    }

                        SimpleAdapter adapter2 = new SimpleAdapter(context, priorylsit,
                                R.layout.cust_category, new String[]{"desc",
                                "code"}, new int[]{R.id.category, R.id.category_code});
                        ticketPriorySpn.setAdapter(adapter2);

                        // Unlike types and priorities, sources get no leading Select row.
                        final ArrayList<Map<String, String>> srclsit = new ArrayList<Map<String, String>>();

                        for (int i = 0; i < masssourcearray.length(); i++) {
                        JSONObject jsonobjct = masssourcearray.getJSONObject(i);

                        Map<String, String> maptype = new HashMap<String, String>();
                        maptype.put("desc", jsonobjct.getString("name"));
                        maptype.put("code", jsonobjct.getString("id"));

                        srclsit.add(maptype);

                    }
                         SimpleAdapter adapter3 = new SimpleAdapter(context, srclsit,
                                 R.layout.cust_category, new String[]{"desc",
                                "code"}, new int[]{R.id.category, R.id.category_code});

                        ticktsurccmpnSpn.setAdapter(adapter3);

                    }else {
                        Function.showErrorToast(context, Message);
                    }

                  }catch (JSONException e) {
                    // A parse failure is only printed; the spinners keep whatever adapters they
                    // had.
                    e.printStackTrace();

                  }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(error.toString());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", gc.getToken());
                    return headers;
                }
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 6000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsObjRequest);

        } else {
           Function.showErrorToast(context, "No Internet Connection.");
        }
    } catch(Exception e) {
        Function.showErrorToast(context, e.getMessage());
    }
  }

      /*******************************get nature of problem********************************/
    public void getNature() {
    // Loads problem natures for the chosen type and geo group, then keeps only the rows whose
    // parentCategoryId matches ticket_cat_ID, and fills the nature spinner with them.
    if (Function.isOnline(context)) {
      try {
        final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
        pd.setCancelable(false);
        pd.show();

        JSONObject jsonObject = new JSONObject();
        try {
        // problemParentCategory is sent empty, so the parent-category filter is applied on the
        // device when the rows come back.
        jsonObject.put("queryId", "31");
        jsonObject.put("countRequired", "false");
        JSONObject jsonChild = new JSONObject();
        // Groupgeo_ID is filled by getGeoGroup's response and is sent as it stands when this
        // method runs.
        jsonChild.put("geoGrp", Groupgeo_ID);
        jsonChild.put("problemTicketType", ticket_ID);
        jsonChild.put("problemParentCategory", "");
        jsonObject.put("paremeterList", jsonChild);
        } catch (JSONException e) {
           e.printStackTrace();
         }

        MetaRequest jsObjRequest1 = new MetaRequest(Constant.searchCategory, jsonObject, new Response.Listener<JSONObject>() {

    @Override
    public void onResponse(JSONObject response) {
      try {
        String Message = response.getString("message");
        status = response.getString("status");

        if (status.equals("success")) {
        JSONObject parentobj = response.getJSONObject("data");
        JSONArray childarray = parentobj.getJSONArray("result");

        final ArrayList<Map<String, String>> LCOList = new ArrayList<Map<String, String>>();

        Map<String, String> firstele = new HashMap<String, String>();

        firstele.put("desc", "Select");
        firstele.put("code", "");
        firstele.put("topicId", "");
        LCOList.add(firstele);
        for (int i = 0; i < childarray.length(); i++) {

             JSONObject jsonobjct = childarray.getJSONObject(i);
             Map<String, String> map = new HashMap<String, String>();
             // For example, with ticket_cat_ID "38", a row whose parentCategoryId is "38" is kept
             // with its problemCategoryId as code and its topicId; every other row is skipped. The
             // list always starts with the Select row.
             if (jsonobjct.getString("parentCategoryId").equals(ticket_cat_ID)) {


            map.put("desc", jsonobjct.getString("name"));
            map.put("code", jsonobjct.getString("problemCategoryId"));
            map.put("topicId", jsonobjct.getString("topicId"));

            LCOList.add(map);
         }
        }
        SimpleAdapter adapter1 = new SimpleAdapter(context, LCOList,
        R.layout.cust_category, new String[]{"desc",
            "code"}, new int[]{R.id.category, R.id.category_code});
            ticketNatureSpn.setAdapter(adapter1);

        }else {
            Function.showErrorToast(context, Message);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
          // The dialog is dismissed after both the success path and a failed parse.
          pd.dismiss();
        }
     }, new Response.ErrorListener() {
         @Override
      public void onErrorResponse(VolleyError error) {
        pd.dismiss();
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setMessage(error.toString());
         builder.setCancelable(false);
         builder.setPositiveButton("OK", null);
         builder.show();
        }
       }) {
          @Override
          public Map<String, String> getHeaders() {
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("Authorization", gc.getToken());
          return headers;
        }
    };
         jsObjRequest1.setRetryPolicy(new DefaultRetryPolicy(150 * 6000, 1, 1.0f));
         AppController.getInstance().addToRequestQueue(jsObjRequest1);
      } catch (Exception e) {
          Function.showErrorToast(context, e.getMessage());
      }
        } else {
           Function.showErrorToast(context, "No Internet Connection.");
         }
    }
/**************************create ticket API*********************/
    public void createTicket() {

        // Sends the ticket as a multipart POST through the VolleySingleton queue. The body holds a
        // createTicketVO text part built from the selected ids, a notification flag, and the
        // picked image when there is one.
        try {
        if (Function.isOnline(context)) {
        final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
        pd.setCancelable(false);
        pd.show();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Constant.CreateTicket_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
        @Override
        public void onResponse(NetworkResponse response) {
            pd.dismiss();

            try {
                // The body is parsed as a JSON object, and its message becomes the dialog title. A
                // body that is not JSON skips both the dialog and the log.
                JSONObject result = new JSONObject(new String(response.data));

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(result.getString("message"));
                // Pressing OK clears every search, selection and image field the same way the
                // cancel button does, leaving the screen ready for the next customer.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                 userid.setText("");
                 custmrNo.setText("");

                customr_card.setVisibility(View.GONE);

                address_card.setVisibility(View.GONE);

                basicCardview.setVisibility(View.GONE);

                String data = custmrNo.getText().toString();
                ((Globalclass) CreateTicketActivity.this.getApplicationContext()).setAccountNo(data);
                Groupgeo_ID = "";
                leafID = "";
                custAcc_No = "";
                Account_ID = "";
                geoID = "";
                Description.setText("");
                ticket_cat_ID="";
                ticket_ID="";
                ticketStatus_ID="";
                ticketSource_ID="";
                ticketpriority_ID="";
                ticketNature_ID="";
                topic_ID="";

                ticktcategory_spn.setAdapter(null);
                tickt_typSpn.setAdapter(null);
                ticketPriorySpn.setAdapter(null);
                ticktsurccmpnSpn.setAdapter(null);
                ticketNatureSpn.setAdapter(null);
                closeOrderbtn.setVisibility(View.GONE);
                imageCardview.setVisibility(View.GONE);
                global_accNo="";
                globl_userid="";

                    imag_name.setText("No Image Select...");
                    imageView.setImageBitmap(null);
                    bitmap = null;

                }
                    });
                // The dialog can only be closed with OK. After it is shown, the payload and the
                // server reply are logged through Insertlog, with JsonString holding the payload
                // that getParams built for this request.
                builder.setCancelable(false);
                builder.show(); 

               /******call insertlog with the request and response*******************/
                new Function.Insertlog().execute("NEW CREATE TICKET",JsonString, result.toString());

                }catch(JSONException e){
                      e.printStackTrace();
                  }
             }
        },  new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                 pd.dismiss();

                try {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle(error.getMessage());
                builder1.setPositiveButton("OK",null);
                builder1.setCancelable(false);
                builder1.show();
                // The failure is logged with the same payload and the error message, after the
                // error dialog is shown.
                new Function.Insertlog().execute("NEW CREATE TICKET ERROR",JsonString, error.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
         }) {

        @Override
        protected Map<String, String> getParams() {

            // The whole ticket travels as one JSON string in the createTicketVO part. Each chosen
            // id is wrapped in an object with a single id key, so source becomes {"id":
            // ticketSource_ID}.
            Map<String, String> params = new HashMap<>();
            JSONObject jParams = new JSONObject();
            try {
                JSONObject evnetcat = new JSONObject();
                evnetcat.put("id", ticketSource_ID);
                jParams.put("source", evnetcat);

                JSONObject teckcatnaturetype = new JSONObject();
                teckcatnaturetype.put("id", ticket_ID);
                jParams.put("ticketType", teckcatnaturetype);

                JSONObject ticketservicetypeobj = new JSONObject();
                // The service type id is fixed at "1", and both resolution categories are sent
                // with empty ids.
                ticketservicetypeobj.put("id", "1");
                jParams.put("serviceType", ticketservicetypeobj);

                JSONObject jsobj_priority = new JSONObject();
                jsobj_priority.put("id", ticketpriority_ID);
                jParams.put("priority", jsobj_priority);

                JSONObject rootcatpro = new JSONObject();
                rootcatpro.put("id", ticket_cat_ID);
                jParams.put("problemRootCategory", rootcatpro);

                JSONObject subrootcatpro = new JSONObject();
                subrootcatpro.put("id", ticketNature_ID);
                jParams.put("problemSubRootCategory", subrootcatpro);

                JSONObject rootresolution = new JSONObject();
                rootresolution.put("id", "");
                jParams.put("resolutionRootCategory", rootresolution);

                JSONObject subresolution = new JSONObject();
                subresolution.put("id", "");
                jParams.put("resolutionSubRootCategory", subresolution);

                JSONObject jsobtopic = new JSONObject();
                jsobtopic.put("id", topic_ID);
                jParams.put("topic", jsobtopic);

                // Customer context from the earlier lookups: Groupgeo_ID comes from getGeoGroup,
                // leafID and Account_ID from the search row, and custAcc_No and geoID from the
                // details.
                jParams.put("geoGroupId",Groupgeo_ID);
                jParams.put("isFtr","N");
                jParams.put("leafId", leafID);
                jParams.put("ticketReferenceNumber","");
                jParams.put("legalEntityType","Customer");
                jParams.put("questionAnswerHierarchyId","");
                jParams.put("legalEntityRefNumber", custAcc_No);
                jParams.put("legalEntityId", Account_ID);
                jParams.put("codeId", geoID);
                jParams.put("ticketSummary", Description.getText().toString().trim());

                JSONArray cast1 = new JSONArray();
                jParams.put("qahierarchy",cast1);

                // Storing the string here lets both listeners log exactly the payload that went
                // out.
                JsonString = jParams.toString();

                params.put("createTicketVO", JsonString);
                params.put("isNotificationFlag","true");
                Log.d("createTicketRequest", JsonString);
            } catch (JSONException e) {
                 e.printStackTrace();
            }
            return params;
        }

        @Override
        public Map<String, String> getHeaders() {
             Map<String, String> headers = new HashMap<String, String>();
             headers.put("Authorization", gc.getToken());

            return headers;
        }

        @Override
        protected Map<String, DataPart> getByteData() {
            // byteBuffer is filled by getBytes in onActivityResult. getBody only calls this when
            // bitmap is non-null, so a picked image has already set it. The part uses the shown
            // file name and a type of image/ plus Image_extension, such as image/jpeg for a camera
            // shot.
            byte[] imageByte1 = byteBuffer.toByteArray();
            Map<String, DataPart> params = new HashMap<String, DataPart>();

        params.put("files", new DataPart(imag_name.getText().toString(), imageByte1,"image/" + Image_extension));

            return params;
        }
     };
       // Uses the same 900000 ms timeout and single retry as the other requests, but is queued on
       // VolleySingleton instead of AppController.
       multipartRequest.setRetryPolicy(new DefaultRetryPolicy(150*6000, 1, 1.0f));
       VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(multipartRequest);

        }else {
             Function.showErrorToast(context, "No Internet Connection.");
        }
      } catch (Exception e) {
           Function.showErrorToast(context, e.getMessage());
        }
    }

  /**
   * Offers camera, gallery or cancel. The chosen option starts an activity whose result
   * onActivityResult matches by request code.
   */
  private void selectImage() {
  final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};
  AlertDialog.Builder builder = new AlertDialog.Builder(context);
  builder.setTitle("Add Photo!");
  builder.setItems(options, new DialogInterface.OnClickListener() {
  @Override
  public void onClick(DialogInterface dialog, int item) {
    if (options[item].equals("Take Photo"))
    {

     // The capture target is a new .jpg named with the current time in milliseconds, in the
     // external storage root, shared through the FileProvider authority made of the package name
     // plus this suffix. The URI is kept in uriFilePath because the camera branch of
     // onActivityResult reads the photo back from it.
     uriFilePath= FileProvider.getUriForFile(context,
             context.getApplicationContext().getPackageName() + ".com.garrinor.edgeplus.provider",
                                                new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
     Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
     intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFilePath);
     // Grants read access on the output URI to the camera app that receives the intent.
     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
     startActivityForResult(intent, PICK_IMAGE_REQUEST_CAMERA);

     }else if (options[item].equals("Choose from Gallery"))
      {
           String[] mimetypes = {"image/*"};

          Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

          intent.setType("*/*");
          intent.addCategory(Intent.CATEGORY_OPENABLE);
          intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
          startActivityForResult(intent, PICK_IMAGE_REQUEST);

        }else if (options[item].equals("Cancel")) {
                dialog.dismiss();
           }
        }
        });
    builder.show();
  }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 0 from the browse button is handled, and only the first result is
        // checked. That result is the camera permission, because it was requested first, so the
        // chooser can open with storage denied.
        if(requestCode==0)
        {
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectImage();
                    }
                });
            }else {
                Function.showErrorToast(context, "U can not take photo...");
            }
        }
    }

    /**
     * Turns a picked or captured image into four things: the preview bitmap, the shown file name,
     * Image_extension and the bytes in byteBuffer. Together these let createTicket attach the file
     * part.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
        uriFilePath = data.getData();

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFilePath);
            String path = FileUtils.getPath(CreateTicketActivity.this, uriFilePath);
            Log.d("Imagesize", String.valueOf(bitmap.getByteCount()));

            imageView.setImageBitmap(bitmap);

            ID_file = new File(path);

            // Image_extension is the lower-cased text after the last dot, so photo.PNG gives png
            // and a content type of image/png. A name without a dot gives the whole name, because
            // lastIndexOf returns -1 and the substring then starts at 0.
            Image_extension = ID_file.getName().substring(ID_file.getName().lastIndexOf(".") + 1).toLowerCase();
            imag_name.setText(ID_file.getName());

            // Also stores the file's Base64 text in the static encodedBase64; the multipart body
            // uses the raw bytes read next, not this string.
            encodeFileToBase64Binary(ID_file);
            Log.d("Extension:--", Image_extension);
            // Bytes are read from the content URI rather than the file path, and getBytes replaces
            // byteBuffer with them.
            iStream =  getContentResolver().openInputStream(uriFilePath);
            getBytes(iStream);
            iStream.close();



        } catch (Exception e) {
            // Any exception on this path is shown in a dialog with its text. Fields assigned
            // before the exception keep their new values.
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setMessage(e.toString());
            builder.setCancelable(false);
            builder.setPositiveButton("ok", null);
            builder.show();
        }
    }else if (requestCode == PICK_IMAGE_REQUEST_CAMERA && resultCode == RESULT_OK) {
        try {
           bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFilePath);

            // The name is the last segment of the provider URI, "<millis>.jpg". The camera writes
            // a JPEG, so Image_extension is set to "jpeg" on this path.
            ID_file = new File(uriFilePath.getPath());
            imag_name.setText(ID_file.getName());
            Image_extension = "jpeg";

            imageView.setImageBitmap(bitmap);

            iStream =  getContentResolver().openInputStream(uriFilePath);
            getBytes(iStream);
            iStream.close();

       }catch (FileNotFoundException e) {
             // Read failures on the camera path are only printed; no message reaches the user.
             e.printStackTrace();
       } catch (IOException e) {
             e.printStackTrace();
      }
    }
  }

  /**
   * Inserts the bitmap into the MediaStore images collection under the title "Title" and returns
   * the URI string that the insert reports, parsed into a Uri.
   */
  public Uri getImageUri(Context inContext, Bitmap inImage)
  {
   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
   String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
   return Uri.parse(path);
  }

  /**
   * Reads the file into an array sized by file.length() and encodes it with NO_WRAP, giving one
   * Base64 line with no newlines. The result is stored in the static field and returned. On an I/O
   * error the field keeps its previous value, which is then returned.
   */
  private static String encodeFileToBase64Binary(File file) {
    try {

        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            fis.read(bytes);
            encodedBase64 = new String(Base64.encodeToString(bytes, Base64.NO_WRAP));
        } finally {
            // The finally block closes the stream on every path once the file has been opened.
            fis.close();
        }

    } catch (FileNotFoundException e) {
                e.printStackTrace();
    } catch (IOException e) {
                e.printStackTrace();
    }
        Log.d("Base64String :--", String.valueOf(encodedBase64));
        return encodedBase64;
    }


    /*************************************get problem Category***********************************/
    public void searchCategory() {
        // Loads the problem root categories from the same endpoint ticket() uses, filters them by
        // the chosen ticket type and puts them in the category spinner behind a Select row.
        if (Function.isOnline(context)) {
            try {
                final CustomProgressDialog pd = new CustomProgressDialog(context, "Loading...");
                pd.setCancelable(false);
                pd.show();

                Map<String, String> reqparam = new HashMap<String, String>();
                reqparam.put("problemRootCategories", "0");
                JSONObject jsonObject = new JSONObject(reqparam);
                MetaRequest jsObjRequest = new MetaRequest(Constant.ticket_url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String Message = response.getString("message");
                            status = response.getString("status");
                            if (status.equals("success")) {

                                JSONObject jobjroot = response.getJSONObject("data");
                                JSONArray jsonArray = jobjroot.getJSONArray("problemRootCategories");

                                final ArrayList<Map<String, String>> TYPElsit = new ArrayList<Map<String, String>>();

                                Map<String, String> firstele = new HashMap<String, String>();

                                firstele.put("desc", "Select");
                                firstele.put("code", "");

                                TYPElsit.add(firstele);

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonobjct = jsonArray.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();

                                    // When ticket_ID is "4", or the selected item's string form
                                    // equals "Complaint", only ids "38" and "82" are kept.
                                    // Otherwise only the row with id "85", or the row named
                                    // RENEWAL REQUEST, is kept.
                                    if (!ticket_ID.equals("4") && !tickt_typSpn.getSelectedItem().toString().equals("Complaint")) {
                                        if (jsonobjct.getString("id").equals("85") || jsonobjct.getString("name").equals("RENEWAL REQUEST")) {
                                            map.put("desc", jsonobjct.getString("name"));
                                            map.put("code", jsonobjct.getString("id"));
                                            TYPElsit.add(map);
                                        }

                                    } else {
                                        if (jsonobjct.getString("id").equals("38") || jsonobjct.getString("id").equals("82")) {

                                            map.put("desc", jsonobjct.getString("name"));
                                            map.put("code", jsonobjct.getString("id"));

                                            TYPElsit.add(map);
                                        }
                                    }

                                }

                                SimpleAdapter typelist = new SimpleAdapter(context, TYPElsit,
                                        R.layout.cust_category, new String[]{"desc",
                                        "code"}, new int[]{R.id.category, R.id.category_code});
                                ticktcategory_spn.setAdapter(typelist);

                            } else {
                                Function.showErrorToast(context, Message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed after both the success path and a failed parse.
                        pd.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                }) {

                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150 * 6000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(jsObjRequest);

            } catch (Exception e) {
                Function.showErrorToast(context, e.getMessage().toString());
            }

        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }
    }

    /***************************byte array**********************/
    public byte[] getBytes(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks into a new byteBuffer and returns its contents,
        // while the field keeps the bytes for getByteData. A 2500-byte image is read as 1024, 1024
        // and 452 bytes, then read returns -1. On any exception null is returned, and byteBuffer
        // holds whatever was copied before the failure.
        try{
        byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();

        } catch (Exception e) {
            return null;
    }

    }

    /*************************request queue used for the multipart upload***********************/
    public static class VolleySingleton {
        /**
         * A lazy, process-wide holder of one RequestQueue and one ImageLoader. The first Context
         * passed to getInstance is kept, and the Context passed by any later call is ignored.
         */
        private static VolleySingleton mInstance;
        private Context mCtx;
        private RequestQueue mRequestQueue;
        private ImageLoader mImageLoader;

        private VolleySingleton(Context context) {
            mCtx = context;
            mRequestQueue = getRequestQueue();
            // Images fetched through the loader are cached in an LruBitmapCache keyed by URL.
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruBitmapCache(mCtx);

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
         * Synchronized, so two threads cannot both see null and build two instances.
         */
        public static synchronized VolleySingleton getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new VolleySingleton(context);
            }
            return mInstance;
        }

        /**
         * The queue is built from the application context of the stored Context, and is created
         * only once.
         */
        public RequestQueue getRequestQueue() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
            }
            return mRequestQueue;
        }

        public <T> void addToRequestQueue(Request<T> req) {
            getRequestQueue().add(req);
        }

        public ImageLoader getImageLoader() {
            return mImageLoader;
        }
    }

    /**
     * A Volley request whose body is hand-built multipart/form-data: text parts from getParams,
     * then file parts from getByteData, then the closing boundary. The raw NetworkResponse reaches
     * the listener unparsed.
     */
    public class VolleyMultipartRequest extends com.android.volley.Request<NetworkResponse> {

        private final String FILENAME = "files";
        private final String twoHyphens = "--";
        private final String lineEnd = "\r\n";
        /**
         * The boundary is fixed at construction as apiclient- followed by the current time in
         * milliseconds. The same value appears in the content type and before every part.
         */
        private final String boundary = "apiclient-" + System.currentTimeMillis();
        private Response.Listener<NetworkResponse> mListener;
        private Response.ErrorListener mErrorListener;
        private Map<String, String> mHeaders;

        public VolleyMultipartRequest(int method, String url,
                                      Response.Listener<NetworkResponse> listener,
                                      Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.mListener = listener;
            this.mErrorListener = errorListener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // createTicket's subclass overrides getHeaders, so this default does not run for that
            // request.
            return (mHeaders == null) ? super.getHeaders() : mHeaders;
        }

        @Override
        public String getBodyContentType() {
            Log.d("Content TYPE=", ("multipart/form-data;boundary=" + boundary));
            return "multipart/form-data;boundary=" + boundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Parts are written in order: each text part, then the file part when bitmap is set,
            // then --boundary-- and CRLF. One text part looks like --apiclient-123, CRLF,
            // Content-Disposition: form-data; name="isNotificationFlag", a blank line, then true
            // and CRLF.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {

                Map<String, String> params = getParams();
                if (params != null && params.size() > 0) {
                    textParse(dos, params, getParamsEncoding());
                }

                // the file part is only sent once an image has been picked
                if (bitmap != null) {
                    Map<String, DataPart> data = getByteData();
                    if (data != null && data.size() > 0) {
                        dataParse(dos, data);
                    }
                }
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                return bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If an IOException is thrown while writing, null is returned as the body.
            return null;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            try {
                // The response is passed on whole; parseCacheHeaders only derives cache metadata
                // from its headers.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            // Both delivery methods call the listeners given to the constructor directly, so
            // createTicket's listeners receive the raw response or the error.
            mListener.onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            mErrorListener.onErrorResponse(error);
        }

        /**
         * Writes each map entry as a text part, in the map's iteration order. A HashMap gives no
         * fixed order, so createTicketVO and isNotificationFlag may appear in either order.
         */
        private void textParse(DataOutputStream dataOutputStream, Map<String, String> params, String encoding) throws IOException {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    buildTextPart(dataOutputStream, entry.getKey(), entry.getValue());
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + encoding, uee);
            }
        }

        private void dataParse(DataOutputStream dataOutputStream, Map<String, DataPart> data) throws IOException {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());
            }
        }

        private void buildTextPart(DataOutputStream dataOutputStream, String parameterName, String parameterValue) throws IOException {
            dataOutputStream.writeBytes(twoHyphens + boundary + "\r\n");
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + parameterName + "\"\r\n");
            dataOutputStream.writeBytes("\r\n");
            dataOutputStream.writeBytes(parameterValue + "\r\n");

            Log.d("NAME:1--", "Content-Disposition: form-data; name=\"" + parameterName + "\"\r\n");
        }

        /**
         * Writes one file part. The form field name is always files, whatever key the map used,
         * and the filename is taken from the DataPart.
         */
        private void buildDataPart(DataOutputStream dataOutputStream, DataPart dataFile, String inputName) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + boundary + "\r\n");
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"files"  + "\"; filename=\""
                            + dataFile.getFileName() + "\"" + lineEnd);
           // A Content-Type line is written only for a non-blank type; createTicket's type is
           // image/ plus the extension, so that line is always written for its requests.
           if(dataFile.getType()!=null && !dataFile.getType().trim().isEmpty()) {
                 dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);
                 Log.d("Content TYPE111=", "Content-Type: " + dataFile.getType() + lineEnd);
            } else {
               dataOutputStream.writeBytes("Content-Type: " + null);
            }
            dataOutputStream.writeBytes(lineEnd);
            ByteArrayInputStream fileInputStream = new ByteArrayInputStream(dataFile.getContent());
            int bytesAvailable = fileInputStream.available();
            // Content is copied in chunks of at most 1 MiB. For example, 2.5 MiB of data goes out
            // as 1 MiB, 1 MiB, then 0.5 MiB, after which available is 0 and the read no longer
            // returns a positive count.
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
            // Each file part ends with CRLF before the next boundary or the closing one.
            dataOutputStream.writeBytes(lineEnd);

            Log.d("NAME:2=", "Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\""
                    + dataFile.getFileName() + "\"" + "\r\n");
        }

    /**
     * The default adds no file parts, and getBody treats null as none; createTicket's subclass
     * overrides this to add the image.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    /**
     * Holds one file part's name, bytes and MIME type. The no-argument and two-argument
     * constructors leave the type null, so buildDataPart takes its other branch for such parts.
     */
    public class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

         public DataPart() {
        }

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

}
