/*
 * Lets a user map inventory items to one network point of type POP, SUBPOP or DP, then submits the
 * result to a SOAP service. Choosing the material type loads POPs. Picking a POP or SUBPOP loads
 * the next level down or shows that point's stored photos, and asks for items already mapped to
 * it. A separate item type, make, model and item cascade feeds a dialog that adds rows to the
 * static material_list cart, while location comes from the fused provider and two photos come from
 * the gallery as compressed files in imageFiles. On submit the form is checked, a confirm dialog
 * lists the cart, SendImage uploads any picked photos, and then one InsertMaterial task per cart
 * row shares finalcount and failedReply so that a single result dialog appears after the last
 * reply; cancelData returns all of this state to its starting values.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.util.Base64;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.garrinor.edgeplus.function.CompressFile;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.FileUtils;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;

/**
 * Activity for the mapping screen. It also takes GoogleApiClient connection callbacks, so the
 * first location fetch starts once mClient is connected. Drawer and toolbar, used in onCreate, are
 * inherited from MenuActivity.
 */
public class InventoryMappingActivityGallery extends MenuActivity implements GoogleApiClient.ConnectionCallbacks {
    Spinner inv_material_spinner;
    /**
     * Containers shown or hidden per material type. The submit checks read their visibility to
     * decide which levels must be filled in, so a level that is hidden is never required.
     */
    LinearLayout Pop_Layout, subPop_Layout, Dp_Layout, otherInfoLayout;
    /**
     * Typed search fields for the three levels, each with its own MyItemClickListener. On submit
     * their text is compared with popName, subpopName and dpName, which catches text edited after
     * a pick.
     */
    AutoCompleteTextView inv_pop_spn, inv_subpop_spn, inv_DP_spn;
    /**
     * Spinners despite the AutoComplt names. Each is filled by a SOAP lookup, and its selection
     * listener clears the levels below it and starts the next lookup.
     */
    Spinner itemAutoComplt, makeAutoComplt, modelAutoComplt, itemTypeSpn;
    /**
     * Selection state. The level ids and names are set only by MyItemClickListener and are cleared
     * when a higher level or the material type changes. An empty string means not chosen, both for
     * the listeners and for the submit checks.
     */
    String pop_id = "", subpop_id = "", dp_id = "", popName = "", subpopName = "", dpName = "", popAddress = "", subpopAddress = "", dpAddress = "", makeID = "", modelID = "", itemID = "", itemCode = "", main_materila_type = "",itemName="";
    /**
     * The location code fills latitude and longitude, but both stay editable. connectedCust and
     * homePass are sent as conn_cust and ready_home with every cart row of a submit.
     */
    EditText longitude, latitude, connectedCust, homePass;
    TextView existingItem;
    Button mapping_submit_btn, mapping_cancel_btn;
    CardView basicInfo_layout;
    Context context;
    /**
     * Y or N taken from isCheck at submit and sent as is_update on each row. cancelData resets it
     * to Y, matching the box it ticks again.
     */
    String checkValue = "";
    CheckBox isCheck;
    /**
     * mClient is used only for the location settings check; the fixes themselves come from
     * mFusedLocationClient.
     */
    GoogleApiClient mClient;
    FusedLocationProviderClient mFusedLocationClient;
    RelativeLayout cartLayput_mapping;
    TextView cartCountText, imageText1, imageText2, dateTime1, dateTime2;
    ImageView inventoryCartImage, locationImage, image1, image2;
    /**
     * Static, so the cart belongs to the class rather than to one instance and survives recreation
     * of this activity. In this class, only a fresh open, cancelData and the remove button take
     * entries out.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    /**
     * main_material_id holds the id of the chosen point at the level named by main_materila_type.
     * Both the upload and every mapping row send it. image1_name and image2_name are the picked
     * file names sent with the upload.
     */
    String main_material_id = "", image1_name = "", image2_name = "", itemTypeID = "", IS_SERIALISED = "";
    /**
     * Rows from GetExistingItem for the chosen point, or null when it found none. The existing
     * items link opens its screen only while this is not null.
     */
    ArrayList<HashMap<String, String>> existingItemList;
    /**
     * Number of InsertMaterial replies handled in the current submit. It is compared with
     * material_list.size() to spot the last reply. The submit click and cancelData reset it to 0.
     */
    int finalcount = 0;
    /**
     * First reply of the current submit that was not "success", or "" when that call threw. Null
     * while every reply so far succeeded.
     */
    String failedReply = null;
    /**
     * Kept in fields because onActivityResult reuses both after the location settings dialog
     * returns.
     */
    LocationRequest mLocationRequest;
    LocationCallback locationCallback;
    /**
     * Compressed gallery picks under the keys image1 and image2. A missing key means that slot has
     * no picked file, and the submit checks and the upload test for it.
     */
    HashMap<String, File> imageFiles;
    Uri imageOneUriFilePath, imageTwoUriFilePath;
    /**
     * The cart or confirm dialog currently shown. It is kept so that the remove button in
     * InventoryMaterialDetails can dismiss it when the cart becomes empty.
     */
    AlertDialog inventorymaterialDailog;
    CardView take_photo_one,take_photo_two;
    /**
     * True while a photo stored on the server is shown for the chosen point. On submit with a
     * non-empty cart it waives both photo checks. A type change, a new pick through
     * clearStoredImages, and cancelData clear it.
     */
    boolean hasImages = false;

    /**
     * Builds the form, wires every listener and starts two background jobs: the location client
     * connection and the item type lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into the Drawer at index 0 rather than set as the content view,
        // so this screen sits inside the activity's navigation drawer.
        View contentView = inflater.inflate(R.layout.activity_inventory_mapping, null, false);
        Drawer.addView(contentView, 0);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        context = this;
        inv_material_spinner = findViewById(R.id.inv_material_spinner);
        Pop_Layout = findViewById(R.id.Pop_Layout);
        subPop_Layout = findViewById(R.id.subPop_Layout);
        cartLayput_mapping = findViewById(R.id.cartLayput_mapping);
        Dp_Layout = findViewById(R.id.Dp_Layout);
        otherInfoLayout = findViewById(R.id.otherInfoLayout);
        inv_pop_spn = findViewById(R.id.inv_pop_spn);
        inv_subpop_spn = findViewById(R.id.inv_subpop_spn);
        inv_DP_spn = findViewById(R.id.inv_DP_spn);
        makeAutoComplt = findViewById(R.id.makeAutoComplt);
        modelAutoComplt = findViewById(R.id.modelAutoComplt);
        itemAutoComplt = findViewById(R.id.itemAutoComplt);
        itemTypeSpn = findViewById(R.id.itemTypeSpn);
        isCheck = findViewById(R.id.isCheck);
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        connectedCust = findViewById(R.id.connectedCust);
        homePass = findViewById(R.id.homePass);
        locationImage = findViewById(R.id.locationImage);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        take_photo_one = findViewById(R.id.take_photo_one);
        take_photo_two = findViewById(R.id.take_photo_two);
        imageText1 = findViewById(R.id.imageText1);
        imageText2 = findViewById(R.id.imageText2);
        existingItem = findViewById(R.id.existingItem);
        cartCountText = findViewById(R.id.cartCountText);
        dateTime1 = findViewById(R.id.dateTime1);
        dateTime2 = findViewById(R.id.dateTime2);
        inventoryCartImage = findViewById(R.id.inventoryCartImage);
        mapping_submit_btn = findViewById(R.id.mapping_submit_btn);
        mapping_cancel_btn = findViewById(R.id.mapping_cancel_btn);
        basicInfo_layout = findViewById(R.id.basicInfo_layout);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // AllCaps upper-cases typed text. The submit checks use equalsIgnoreCase against the
        // picked names, so letter case alone never makes a level fail.
        inv_pop_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inv_pop_spn.setOnItemClickListener(new MyItemClickListener(inv_pop_spn));
        inv_subpop_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inv_subpop_spn.setOnItemClickListener(new MyItemClickListener(inv_subpop_spn));
        inv_DP_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inv_DP_spn.setOnItemClickListener(new MyItemClickListener(inv_DP_spn));
        imageFiles = new HashMap<>();
        // A fresh open starts with an empty cart. A recreation with saved state keeps the static
        // list as it was.
        if (savedInstanceState == null) {
            material_list.clear();
        }

        // connect() is asynchronous. onConnected then calls initLocation, so a location is
        // requested as soon as the screen opens, without a tap.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mClient.connect();
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 is PackageManager.PERMISSION_DENIED. Request code 0 brings the answer to
                // onRequestPermissionsResult, which calls initLocation when permission is granted.
                if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) == -1) {
                    ActivityCompat.requestPermissions(InventoryMappingActivityGallery.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else if (latitude.getText().toString().isEmpty() && longitude.getText().toString().isEmpty()) {
                    initLocation();
                } else {
                    // The dialog cannot be cancelled, so the user must answer YES or NO; NO keeps
                    // the current values.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setMessage("Do you want to change latitude and longitude?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initLocation();
                        }
                    });
                    builder.setNegativeButton("NO", null);
                    builder.show();
                }
            }
        });

        // Item types load once per open. Nothing else in this class starts GetItemType, so without
        // a connection here the item cascade stays empty until the screen is opened again.
        if (Function.isOnline(context)) {
            new GetItemType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }



        // Each of the three level choices resets the whole point selection, the counts, the photos
        // and the existing items link, then reloads the POP list. The cart in material_list is
        // left as it is, so rows added for one type stay for the next.
        inv_material_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Stored photos of the previous point no longer apply to whatever is picked next.
                hasImages = false;

                existingItem.setVisibility(View.GONE);

                // POP shows only the POP field, SUBPOP adds the SUBPOP field and DP shows all
                // three. These visibilities also set which levels the submit checks require.
                if (inv_material_spinner.getSelectedItem().toString().equals("POP")) {
                    Pop_Layout.setVisibility(View.VISIBLE);
                    subPop_Layout.setVisibility(View.GONE);
                    Dp_Layout.setVisibility(View.GONE);
                    inv_pop_spn.setAdapter(null);
                    inv_subpop_spn.setAdapter(null);
                    inv_DP_spn.setAdapter(null);
                    pop_id = "";
                    inv_pop_spn.setText(null);
                    subpop_id = "";
                    inv_subpop_spn.setText(null);
                    dp_id = "";
                    inv_DP_spn.setText(null);

                    main_materila_type = "POP";
                    popName = "";
                    subpopName = "";
                    dpName = "";
                    popAddress = "";
                    subpopAddress = "";
                    dpAddress = "";
                    homePass.setText("");
                    connectedCust.setText("");
                    // Every type starts from the POP list, because SUBPOP and DP lists are fetched
                    // only after a parent is picked.
                    new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    otherInfoLayout.setVisibility(View.VISIBLE);
                    basicInfo_layout.setVisibility(View.VISIBLE);
                    image1_name = "";
                    image2_name = "";
                    imageText1.setText("");
                    imageText2.setText("");
                    // Picked files are dropped too, so photos must be chosen again for the new
                    // point.
                    imageFiles.clear();
                    image1.setImageBitmap(null);
                    image2.setImageBitmap(null);
                    dateTime1.setText("");
                    dateTime2.setText("");
                } else if (inv_material_spinner.getSelectedItem().toString().equals("SUBPOP")) {
                    Pop_Layout.setVisibility(View.VISIBLE);
                    subPop_Layout.setVisibility(View.VISIBLE);
                    Dp_Layout.setVisibility(View.GONE);
                    inv_pop_spn.setAdapter(null);
                    inv_subpop_spn.setAdapter(null);
                    inv_DP_spn.setAdapter(null);
                    pop_id = "";
                    inv_pop_spn.setText(null);
                    subpop_id = "";
                    inv_subpop_spn.setText(null);
                    dp_id = "";

                    main_materila_type = "SUBPOP";
                    popName = "";
                    subpopName = "";
                    dpName = "";
                    popAddress = "";
                    subpopAddress = "";
                    dpAddress = "";
                    homePass.setText("");
                    connectedCust.setText("");
                    inv_DP_spn.setText(null);
                    new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    otherInfoLayout.setVisibility(View.VISIBLE);
                    basicInfo_layout.setVisibility(View.VISIBLE);
                    image1_name = "";
                    image2_name = "";
                    imageText1.setText("");
                    imageText2.setText("");
                    imageFiles.clear();
                    image1.setImageBitmap(null);
                    image2.setImageBitmap(null);
                    dateTime1.setText("");
                    dateTime2.setText("");
                } else if (inv_material_spinner.getSelectedItem().toString().equals("DP")) {
                    Pop_Layout.setVisibility(View.VISIBLE);
                    subPop_Layout.setVisibility(View.VISIBLE);
                    Dp_Layout.setVisibility(View.VISIBLE);
                    inv_pop_spn.setAdapter(null);
                    inv_subpop_spn.setAdapter(null);
                    inv_DP_spn.setAdapter(null);
                    pop_id = "";
                    inv_pop_spn.setText(null);
                    subpop_id = "";
                    inv_subpop_spn.setText(null);
                    dp_id = "";

                    main_materila_type = "DP";
                    popName = "";
                    subpopName = "";
                    dpName = "";
                    popAddress = "";
                    subpopAddress = "";
                    dpAddress = "";
                    homePass.setText("");
                    connectedCust.setText("");
                    inv_DP_spn.setText(null);
                    new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    otherInfoLayout.setVisibility(View.VISIBLE);
                    basicInfo_layout.setVisibility(View.VISIBLE);
                    image1_name = "";
                    image2_name = "";
                    imageText1.setText("");
                    imageText2.setText("");
                    imageFiles.clear();
                    image1.setImageBitmap(null);
                    image2.setImageBitmap(null);
                    dateTime1.setText("");
                    dateTime2.setText("");
                } else {
                    main_materila_type = "";
                    main_material_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // An item type change restarts the cascade below it. Make, model and item ids and adapters
        // are cleared before makes for the new type are fetched.
        itemTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the HashMaps built in GetItemType. The first row's id is empty, so
                // selecting it, including the selection a Spinner makes on its own after a new
                // adapter, fetches nothing.
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                itemTypeID = map.get("id");
                makeID = "";
                modelID = "";
                itemID = "";
                itemCode = "";
                makeAutoComplt.setAdapter(null);
                modelAutoComplt.setAdapter(null);
                itemAutoComplt.setAdapter(null);

                if (!itemTypeID.isEmpty()) {
                    // Example: a type whose id is 4 sends ITEM_TYPE 4 to GET_ITEM_MAKE, and the
                    // answer fills makeAutoComplt.
                    new GetItemMake().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemTypeID);
                }

                // Hides any keyboard still open from typing in the search fields.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(itemTypeSpn.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A make change clears model and item, then fetches the models for this make within the
        // current item type.
        makeAutoComplt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                makeID = map.get("id");
                modelID = "";
                itemID = "";
                itemCode = "";
                modelAutoComplt.setAdapter(null);
                itemAutoComplt.setAdapter(null);

                if (!makeID.isEmpty()) {
                    // Both ids go along because GetItemModel sends makeid and ITEM_TYPE together.
                    new GetItemModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, makeID, itemTypeID);
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(makeAutoComplt.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A model change clears the item, then fetches the items for the make and model pair.
        modelAutoComplt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                modelID = map.get("id");
                itemID = "";
                itemCode = "";
                itemAutoComplt.setAdapter(null);
                if (!makeID.isEmpty() && !modelID.isEmpty()) {
                    new GetItemMaster().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, makeID, modelID);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(modelAutoComplt.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing an item opens the quantity dialog at once. The placeholder row has an empty id
        // and opens nothing.
        itemAutoComplt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> map = (HashMap<String, String>) adapterView.getItemAtPosition(i);
                itemID = map.get("id");
                itemCode = map.get("ITEM_CODE");
                itemName = map.get("name");
                if (!itemID.isEmpty()){
                    openMaterialDialog(map);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(itemAutoComplt.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // On API levels above 21, both camera and storage permissions must be granted before the
        // picker opens. Request code 1 routes a grant back to selectImage for slot one; lower
        // levels open the picker directly.
        take_photo_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > 21) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectImage("one");
                    } else {
                        ActivityCompat.requestPermissions(InventoryMappingActivityGallery.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    selectImage("one");
                }
            }
        });

        // Same as slot one, with request code 2 for the second photo.
        take_photo_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > 21) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectImage("two");
                    } else {
                        ActivityCompat.requestPermissions(InventoryMappingActivityGallery.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    selectImage("two");
                }
            }
        });

        // Cart viewer: lists material_list with remove buttons, and its OK only closes it.
        inventoryCartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is static, so rows kept across a recreation count here too.
                if (material_list.size() == 0) {
                    Function.showErrorToast(context, "Cart is empty.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.setAdapter(new InventoryMaterialDetails(), null);
                    inventorymaterialDailog = builder.create();
                    inventorymaterialDailog.show();
                }

            }
        });

        // Opens the existing items screen with the current list. Its answer comes back with
        // request code 5 and replaces the list contents in place.
        existingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (existingItemList != null) {
                    Intent intent = new Intent(context, ExistingItemActivity.class);
                    intent.putExtra("data", existingItemList);
                    startActivityForResult(intent, 5);
                }
            }
        });

        // Submit resets the reply tracking, then walks the checks in order and stops at the first
        // one that fails, with a toast.
        mapping_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both are reset before the checks, so the InsertMaterial replies of this submit
                // count from zero and no failure from an earlier submit carries over.
                finalcount = 0;
                failedReply = null;
                // Example: type DP with POP and SUBPOP picked but no DP chosen fails at the DP
                // check, because Dp_Layout is visible and dp_id is still empty.
                if (main_materila_type.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Material Type.");
                } else if (Pop_Layout.getVisibility() == View.VISIBLE && (inv_pop_spn.getText().toString().trim().isEmpty() || pop_id.isEmpty() || !inv_pop_spn.getText().toString().equalsIgnoreCase(popName))) {
                    Function.showErrorToast(context, "Please Select POP.");
                } else if (subPop_Layout.getVisibility() == View.VISIBLE && (inv_subpop_spn.getText().toString().trim().equals("") || subpop_id.isEmpty() || !inv_subpop_spn.getText().toString().equalsIgnoreCase(subpopName))) {
                    Function.showErrorToast(context, "Please Select SUBPOP.");
                } else if (Dp_Layout.getVisibility() == View.VISIBLE && (inv_DP_spn.getText().toString().trim().equals("") || dp_id.isEmpty() || !inv_DP_spn.getText().toString().equalsIgnoreCase(dpName))) {
                    Function.showErrorToast(context, "Please Select DP.");
                }  else if (material_list.size() == 0) {
                   if (itemTypeID.isEmpty()) {
                         Function.showErrorToast(context, "Please Select Item Type.");
                    } else if (makeID.isEmpty()) {
                         Function.showErrorToast(context, "Please Select Make.");
                    } else if (modelID.isEmpty()) {
                         Function.showErrorToast(context, "Please Select Model.");
                    } else if (itemID.isEmpty()) {
                       Function.showErrorToast(context, "Please Select Item.");
                   } else if (imageFiles.get("image1") == null) {
                         Function.showErrorToast(context, "Please take photo 1.");
                    } else if (imageFiles.get("image2") == null) {
                         Function.showErrorToast(context, "Please take photo 2.");
                    } else if (material_list.size() == 0) {
                         Function.showErrorToast(context, "Please Add Material.");
                    } else {
                        if (isCheck.isChecked()) {
                            checkValue = "Y";
                      } else {
                            checkValue = "N";
                        }


                        if (main_materila_type.equals("POP")) {
                            main_material_id = pop_id;
                        } else if (main_materila_type.equals("SUBPOP")) {
                            main_material_id = subpop_id;
                       } else if (main_materila_type.equals("DP")) {
                            main_material_id = dp_id;
                        }

                        if (isCheck.isChecked() == true) {
                            if (latitude.getText().toString().trim().isEmpty() || longitude.getText().toString().trim().isEmpty()) {
                                Function.showErrorToast(context, "Invalid latitude or longitude");
                            } else {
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
                                        if (imageFiles.size() > 0) {
                                            new SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            for (int i = 0; i < material_list.size(); i++) {
                                              new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"), material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"), material_list.get(i).get("MACID"),homePass.getText().toString().trim(),connectedCust.getText().toString());
                                            }
                                        }
                                    }
                                });
                                builder.setNegativeButton("CANCEL", null);
                                builder.setAdapter(new InventoryMaterialDetails(), null);
                                inventorymaterialDailog = builder.create();
                                inventorymaterialDailog.show();
                            }
                       } else {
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
                                    if (imageFiles.size() > 0) {
                                        new SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        for (int i = 0; i < material_list.size(); i++) {
                                         new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"), material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"), material_list.get(i).get("MACID"),homePass.getText().toString().trim(),connectedCust.getText().toString());
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton("CANCEL", null);
                            builder.setAdapter(new InventoryMaterialDetails(), null);
                            inventorymaterialDailog = builder.create();
                            inventorymaterialDailog.show();
                        }
                   }
               } else if (imageFiles.get("image1") == null && !hasImages) {
                    Function.showErrorToast(context, "Please take photo 1.");
               } else if (imageFiles.get("image2") == null && !hasImages) {
                    Function.showErrorToast(context, "Please take photo 2.");
               } else if (material_list.size() == 0 && !hasImages) {
                    Function.showErrorToast(context, "Please Add Material.");
                }  else {
                    // The box state at this moment becomes the is_update value sent with every
                    // row.
                    if (isCheck.isChecked()) {
                        checkValue = "Y";
                   } else {
                        checkValue = "N";
                    }


                    // The id sent with the upload and the rows follows the chosen type, so a DP
                    // mapping sends dp_id even though pop_id and subpop_id are also set.
                    if (main_materila_type.equals("POP")) {
                        main_material_id = pop_id;
                  } else if (main_materila_type.equals("SUBPOP")) {
                        main_material_id = subpop_id;
                   } else if (main_materila_type.equals("DP")) {
                        main_material_id = dp_id;
                  }

                    // Coordinates are required only when the box is ticked. When it is not,
                    // whatever the fields hold, empty text included, is sent.
                    if (isCheck.isChecked() == true) {
                        if (latitude.getText().toString().trim().isEmpty() || longitude.getText().toString().trim().isEmpty()) {
                            Function.showErrorToast(context, "Invalid latitude or longitude");
                        } else {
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
                                    // Picked photos are uploaded first, and the mapping rows are
                                    // sent from SendImage.onPostExecute, so they follow the upload
                                    // only when it succeeded. imageFiles is empty here only
                                    // when stored images waived both photo checks, and then the
                                    // rows go straight out.
                                    if (imageFiles.size() > 0) {
                                        new SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        for (int i = 0; i < material_list.size(); i++) {
                                            new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"), material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"), material_list.get(i).get("MACID"),homePass.getText().toString().trim(),connectedCust.getText().toString());
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton("CANCEL", null);
                            // The confirm list has remove buttons, so rows removed here change
                            // material_list before OK sends it.
                            builder.setAdapter(new InventoryMaterialDetails(), null);
                            inventorymaterialDailog = builder.create();
                            inventorymaterialDailog.show();
                        }
                    } else {
                        // Unticked box: the same confirm dialog, without the coordinate check.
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
                                if (imageFiles.size() > 0) {
                                    new SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    for (int i = 0; i < material_list.size(); i++) {
                                     new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"), material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"), material_list.get(i).get("MACID"),homePass.getText().toString().trim(),connectedCust.getText().toString());
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", null);
                        builder.setAdapter(new InventoryMaterialDetails(), null);
                        inventorymaterialDailog = builder.create();
                        inventorymaterialDailog.show();
                    }
               }
           }
        });

        // Cancel drops the whole form, the photos and the cart.
        mapping_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelData();
            }
        });
    }

    /**
     * Opens the suggestion list of the field matching the clicked frame, so a tap shows the
     * choices without typing. Any other view id does nothing.
     */
    public void showDropDown(View view) {
        switch (view.getId()) {
            case R.id.popNameFrame:
                inv_pop_spn.showDropDown();
                break;
            case R.id.subpopNameFrame:
                inv_subpop_spn.showDropDown();
                break;
            case R.id.dpNameFrame:
                inv_DP_spn.showDropDown();
                break;
        }
    }

    /**
     * Fires once mClient connects; the settings check in initLocation goes through this client.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        initLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Stops any pending update request and ends the client connection before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (mClient != null) {
            mClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Fetches one location into the two text fields. It first asks the system whether a high
     * accuracy request can be met. Only then does it read the last known fix, falling back to live
     * updates when there is none. Without permission it only asks for it.
     */
    public void initLocation() {

        if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) == -1) {
            ActivityCompat.requestPermissions(InventoryMappingActivityGallery.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {

            // 3000 ms is the wanted update interval and 1000 ms the fastest. locationCallback
            // unregisters itself after its first result, so at most one fix is written per
            // request.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(3000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Takes a single fresh fix, then stops listening
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    latitude.setText(String.valueOf(locationResult.getLastLocation().getLatitude()));
                    longitude.setText(String.valueOf(locationResult.getLastLocation().getLongitude()));
                    mFusedLocationClient.removeLocationUpdates(this);
                }
            };
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Any status other than these two, such as settings that cannot be changed, is
                    // ignored and the fields keep what they held.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // getLastLocation can give null when no fix is cached. Updates
                                    // then start on the main looper, and locationCallback fills
                                    // the fields.
                                    if (location != null) {
                                        latitude.setText(String.valueOf(location.getLatitude()));
                                        longitude.setText(String.valueOf(location.getLongitude()));

                                        Log.e("sdfsdfsdfsdf", String.valueOf(location.getLatitude() + "***" + String.valueOf(location.getLongitude())));
                                    } else {
                                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
                                    }
                                }
                            });
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Result arrives in onActivityResult with request code 69
                                status.startResolutionForResult(InventoryMappingActivityGallery.this, 69);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
       }
    }

    /**
     * Asks where the photo for one slot should come from. It first sets main_material_id from the
     * chosen type, since SendImage sends it later. The slot name picks request code 1 or 2, which
     * onActivityResult stores as image1 or image2.
     */
    private void selectImage(final String which) {
        if (main_materila_type.equals("POP")){
            main_material_id = pop_id;
        }
        else if (main_materila_type.equals("SUBPOP")){
            main_material_id = subpop_id;
        }
        else if (main_materila_type.equals("DP")){
            main_material_id = dp_id;
        }
        final CharSequence[] options = {"Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Choose from Gallery")) {
                    if (which.equals("one")) {
                        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for any image content
                        // that can be opened as a stream.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 2);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
           }
        });
        builder.show();
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 69: location settings dialog, 1/2: gallery pick for photo one/two, 5: existing item screen
        if (requestCode == 69) {
            // -1 is Activity.RESULT_OK, meaning location was turned on. The same
            // last-fix-then-updates path as in initLocation then runs.
            if (resultCode == -1) {
                mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            latitude.setText(String.valueOf(location.getLatitude()));
                            longitude.setText(String.valueOf(location.getLongitude()));
                        } else {
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
                        }
                    }
                });
            } else {
                // Declining leads to this message, which cannot be cancelled. Its OK calls
                // initLocation again, so the settings request comes back.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Location is required!!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initLocation();
                    }
                });
                builder.show();
            }
        } else if (requestCode == 1) {
            // A cancelled pick returns no data and leaves the slot as it was.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                try {
                   // The picked content Uri is turned into a file path. A compressed copy of that
                   // file is what gets stored, shown and uploaded.
                   String picturePath = FileUtils.getPath(this, uri);
                    File file = CompressFile.getCompressedImageFile(new File(picturePath));
                    imageFiles.put("image1",file);
                     // Caching is off, so a new file under a name already shown still loads fresh.
                     Glide.with(context)
                            .load(Uri.fromFile(file))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(image1);
                    imageText1.setText(Html.fromHtml("<b>File Name : </b>"+file.getName()));
                    image1_name = file.getName();
                    // The time shown is when the pick was made, not when the photo was taken.
                    String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date());
                    dateTime1.setText("Date Time : "+currentDateTimeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
       } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                try {
                   String picturePath = FileUtils.getPath(this, uri);
                    File file = CompressFile.getCompressedImageFile(new File(picturePath));
                    imageFiles.put("image2",file);
                     Glide.with(context)
                            .load(Uri.fromFile(file))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(image2);
                    imageText2.setText(Html.fromHtml("<b>File Name : </b>"+file.getName()));
                    image2_name = file.getName();
                    String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date());
                    dateTime2.setText("Date Time : "+currentDateTimeString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 5) {
            // Because && stops early, data.hasExtra is read only on RESULT_OK. The list is
            // refilled in place, and the link hides when nothing comes back.
            if (resultCode == RESULT_OK && data.hasExtra("data")) {
                existingItemList.clear();
                existingItemList.addAll((ArrayList<HashMap<String, String>>) data.getSerializableExtra("data"));
                if (existingItemList.size() > 0) {
                    existingItem.setVisibility(View.VISIBLE);
                } else {
                    existingItem.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Request code 0 is the location permission; 1 and 2 are the camera and storage pair for photo
     * slots one and two.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 0) {
            // A grant resumes the location fetch. A denial shows a notice whose OK does nothing
            // more.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Location permission required. Kindly enable location permission.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        } else if (requestCode == 1) {
            // grantResults follows the order of the request array, so index 0 is CAMERA and index
            // 1 is WRITE_EXTERNAL_STORAGE. Both must be granted to open the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                selectImage("one");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Camera  & Storage permission required. Kindly enable permission.");
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                selectImage("two");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Camera  & Storage permission required. Kindly enable permission.");
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }
    }

    /**
     * Shows the add dialog for one item row from GetItemMaster. Add builds a cart row keyed
     * ITEMID, ITEMNAME, QUANTITY, SERIALNO and MACID. InventoryMaterialDetails shows those keys,
     * and the submit code sends them.
     */
    public void openMaterialDialog(final HashMap<String, String> map) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.add_inventory_lay, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        final EditText quantityEdt = (EditText) dialogView.findViewById(R.id.inventory_qua_edt);
        final EditText serialNo = (EditText) dialogView.findViewById(R.id.inventory_sl_no);
        final EditText inventory_macID = dialogView.findViewById(R.id.inventory_macID);
        // Serial numbers are upper-cased as typed.
        serialNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Serialised items always go in one at a time
        if (map.get("IS_SERIALISED").equals("Y")) {
            quantityEdt.setText("1");
            quantityEdt.setEnabled(false);
        } else {
            quantityEdt.setText("");
            quantityEdt.setEnabled(true);
        }
        Button btn = (Button) dialogView.findViewById(R.id.btn);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.canclbtn);
        AlertDialog alertDialog = builder.create();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is built before the checks but is added only when both pass.
                HashMap<String, String> total_data = new HashMap<>();
                total_data.put("ITEMID", map.get("id"));
                total_data.put("ITEMNAME", map.get("name"));
                total_data.put("QUANTITY", quantityEdt.getText().toString().trim());
                total_data.put("SERIALNO", serialNo.getText().toString().trim());
                total_data.put("MACID", inventory_macID.getText().toString().trim());

                // Only an empty quantity and the exact text 0 are refused here.
                if (quantityEdt.getText().toString().trim().isEmpty() || quantityEdt.getText().toString().trim().equals("0")){
                    Function.showErrorToast(context,"Enter Valid Quantity.");
                }
                else {
                    // The cascade listeners clear itemID, so a type, make or model change since
                    // the dialog opened makes this refuse.
                    if (itemID.isEmpty()){
                        Function.showErrorToast(context,"Invalid Item");
                    }
                    else {
                        // There is no duplicate check. Adding the same item twice gives two rows,
                        // and each is sent as its own mapping call.
                        material_list.add(total_data);
                        cartCountText.setText(String.valueOf(material_list.size()));
                        alertDialog.dismiss();
                        // Moving the type spinner back to the first row fires its listener when it
                        // was elsewhere. That clears make, model and item ids ready for the next
                        // item.
                        itemTypeSpn.setSelection(0);
                        makeAutoComplt.setAdapter(null);
                        modelAutoComplt.setAdapter(null);
                        itemAutoComplt.setAdapter(null);
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The cart icon shows once this dialog has opened, whether or not a row is added.
        cartLayput_mapping.setVisibility(View.VISIBLE);
    }

    /**
     * One listener per search field. The id of the field it was built with picks which level's
     * branch runs.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AutoCompleteTextView ac;

        public MyItemClickListener(AutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ac.getApplicationWindowToken(), 0);
            PopSubpopDPModel model;
            switch (ac.getId()) {
                // POP pick: drops stored photos of the old point, records the new POP, and empties
                // everything below it.
                case R.id.inv_pop_spn:
                    model = (PopSubpopDPModel) parent.getItemAtPosition(position);
                    clearStoredImages();
                    pop_id = model.getPopID();
                    main_material_id = model.getPopID();
                    inv_pop_spn.setText(model.getName());
                    popName = model.getName();
                    popAddress = model.getAddress();
                    subpop_id = "";
                    dp_id = "";
                    subpopName = "";
                    dpName = "";
                    subpopAddress = "";
                    dpAddress = "";
                    homePass.setText("");
                    connectedCust.setText("");
                    inv_subpop_spn.setText(null);
                    inv_DP_spn.setText(null);
                    // && binds tighter than ||, so the SUBPOP list is fetched whenever
                    // subPop_Layout is visible, which the type listener sets for both SUBPOP and
                    // DP. For a POP mapping the POP's stored photos are shown instead.
                    if (!pop_id.equals("") && inv_material_spinner.getSelectedItem().toString().equals("SUBPOP") || subPop_Layout.getVisibility() == View.VISIBLE) {
                        new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                    } else{
                        // The stored photo path is appended to getImagePath to form the address
                        // Glide loads. An empty path means no stored photo for that slot.
                        if (!model.getImage1().isEmpty()){
                            hasImages = true;
                            Glide.with(context)
                                    .load(model.getImagePath()+model.getImage1())
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .into(image1);
                            // The file name is the part after the last slash, so a/b/c.jpg gives
                            // c.jpg. A path without a slash gives lastIndexOf -1, so substring(0)
                            // keeps it whole.
                            String fileName = model.getImage1().substring(model.getImage1().lastIndexOf("/")+1);
                            imageText1.setText(Html.fromHtml("<b>File Name : </b>"+fileName));
                            dateTime1.setText("Date Time : "+dormateDate(model.getImage1Date()));

                        }
                        if (!model.getImage2().isEmpty()){
                            hasImages = true;
                            Glide.with(context)
                                    .load(model.getImagePath()+model.getImage2())
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .into(image2);
                            String fileName = model.getImage2().substring(model.getImage2().lastIndexOf("/")+1);
                            imageText2.setText(Html.fromHtml("<b>File Name : </b>"+fileName));
                            dateTime2.setText("Date Time : "+dormateDate(model.getImage2Date()));
                        }
                    }
                    // Existing items are asked for only when the POP itself is the mapping target.
                    if (main_materila_type.equals("POP") && !pop_id.equals("")) {
                        new GetExistingItem().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_materila_type,main_material_id);
                    }
                    break;
                // SUBPOP pick: the same shape one level down. The POP choice stays, and DP state
                // is cleared.
                case R.id.inv_subpop_spn:
                    model = (PopSubpopDPModel) parent.getItemAtPosition(position);
                    clearStoredImages();
                    subpop_id = model.getSubPopID();
                    main_material_id = model.getSubPopID();
                    inv_subpop_spn.setText(model.getName());
                    subpopName = model.getName();
                    subpopAddress = model.getAddress();
                    dp_id = "";
                    dpName = "";
                    dpAddress = "";
                    inv_DP_spn.setText(null);
                    homePass.setText("");
                    connectedCust.setText("");
                    // Same grouping as for POP: the DP list loads whenever Dp_Layout is visible,
                    // which only the DP type sets. Otherwise the SUBPOP's stored photos show.
                    if (!subpop_id.equals("") && inv_material_spinner.getSelectedItem().toString().equals("DP") || Dp_Layout.getVisibility() == View.VISIBLE) {
                        new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                    } else{
                        if (!model.getImage1().isEmpty()){
                           hasImages = true;
                            Glide.with(context)
                                    .load(model.getImagePath()+model.getImage1())
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .into(image1);
                            String fileName = model.getImage1().substring(model.getImage1().lastIndexOf("/")+1);
                            imageText1.setText(Html.fromHtml("<b>File Name : </b>"+fileName));
                            dateTime1.setText("Date Time : "+dormateDate(model.getImage1Date()));
                        }
                        if (!model.getImage2().isEmpty()){
                            hasImages = true;
                            Glide.with(context)
                                    .load(model.getImagePath()+model.getImage2())
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .into(image2);
                            String fileName = model.getImage2().substring(model.getImage2().lastIndexOf("/")+1);
                            imageText2.setText(Html.fromHtml("<b>File Name : </b>"+fileName));
                            dateTime2.setText("Date Time : "+dormateDate(model.getImage2Date()));
                        }
                    }
                    // Existing items are asked for only when the SUBPOP itself is the mapping
                    // target.
                    if (main_materila_type.equals("SUBPOP") && !subpop_id.equals("")) {
                        new GetExistingItem().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_materila_type,main_material_id);
                    }
                    break;
                // DP pick: the lowest level, so nothing below it is fetched. Existing items and
                // stored photos follow only when all three ids are set.
                case R.id.inv_DP_spn:
                    model = (PopSubpopDPModel) parent.getItemAtPosition(position);
                    clearStoredImages();
                    dp_id = model.getDpId();
                    main_material_id = model.getDpId();
                    // The display name is used both for the text and for dpName, so the submit
                    // check compares against the same string.
                    inv_DP_spn.setText(model.getDpDisplayName());
                    dpName = model.getDpDisplayName();
                    dpAddress = model.getAddress();
                    homePass.setText("");
                    connectedCust.setText("");
                    if (dp_id.equals("")) {
                        Function.showErrorToast(context, "Please Select Valid DP.");
                    } else if (pop_id.equals("") || subpop_id.equals("") || dp_id.equals("")) {
                        Function.showErrorToast(context, "Please Select POP, SUBPOP, DP Value.");
                    } else{
                        if (main_materila_type.equals("DP") && !dp_id.equals("")) {
                            new GetExistingItem().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_materila_type,main_material_id);
                        }

                        if (!model.getImage1().isEmpty()){
                            hasImages = true;
                            Glide.with(context)
                                    .load(model.getImagePath()+model.getImage1())
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .into(image1);
                            String fileName = model.getImage1().substring(model.getImage1().lastIndexOf("/")+1);
                            imageText1.setText(Html.fromHtml("<b>File Name : </b>"+fileName));
                            dateTime1.setText("Date Time : "+dormateDate(model.getImage1Date()));
                        }
                        if (!model.getImage2().isEmpty()){
                            hasImages = true;
                            Glide.with(context)
                                    .load(model.getImagePath()+model.getImage2())
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .into(image2);
                            String fileName = model.getImage2().substring(model.getImage2().lastIndexOf("/")+1);
                            imageText2.setText(Html.fromHtml("<b>File Name : </b>"+fileName));
                            dateTime2.setText("Date Time : "+dormateDate(model.getImage2Date()));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reads the whole file into one array sized from file.length() and returns it as Base64
     * without line breaks; 3 bytes become 4 characters, so 300 KB becomes about 400 KB of text. A
     * missing or unreadable file gives an empty string, which the upload then sends.
     */
    private static String encodeFileToBase64Binary(File file) {
        String encodedfile = "";
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] b = new byte[(int) file.length()];
            fileInputStream.read(b);
            encodedfile = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("Base64String :--", encodedfile);
        return encodedfile;
    }

    // Posts both photos as base64 form fields and saves the server's reply under external storage
    private class SendImage extends AsyncTask<String, String, String> {
        /**
         * Horizontal dialog fed by onProgressUpdate while the reply body is read.
         */
        ProgressDialog mProgressDialog;
        /**
         * Local file the reply body is written to.
         */
        File data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Submitting Images..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Form fields: type and id of the point, then each photo as a name plus Base64
            // content. A slot with no picked file sends its name field and an empty content field.
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("MATERIAL_TYPE", main_materila_type));
            parameters.add(new BasicNameValuePair("MATERIAL_ID", main_material_id));
            parameters.add(new BasicNameValuePair("IMAGE1", image1_name));

            if (imageFiles.get("image1") != null) {
                String image1Base = encodeFileToBase64Binary(imageFiles.get("image1"));
                Log.e("vdnj", image1Base);
                parameters.add(new BasicNameValuePair("IMAGE1_BASE", image1Base));
            } else {
                parameters.add(new BasicNameValuePair("IMAGE1_BASE", ""));
            }
            parameters.add(new BasicNameValuePair("IMAGE2", image2_name));
            if (imageFiles.get("image2") != null) {
                parameters.add(new BasicNameValuePair("IMAGE2_BASE", encodeFileToBase64Binary(imageFiles.get("image2"))));

            } else {
                parameters.add(new BasicNameValuePair("IMAGE2_BASE", ""));
            }

            // The Apache client runs the request synchronously on this background thread.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(Constant.MATERIAL_IMG_URL);
            // Stays null unless the page answers 200, and null stops the cart in onPostExecute.
            String uploaded = null;


            try {
                // If building the form body throws, the POST goes out without a body.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters);
                postRequest.setEntity(formEntity);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = httpClient.execute(postRequest);
                // Any status other than 200 returns null at once, before uploaded is set.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                uploaded = "uploaded";
                // Content length as reported by the server. Progress is total * 100 / len, so 8192
                // of 16384 bytes gives 50.
                long len = response.getEntity().getContentLength();
                InputStream inputStream = response.getEntity().getContent();

                byte[] buffer = new byte[8192];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len1 = 0;
                int total = 0;
                try {
                    // Reads in 8 KB chunks into memory, so the whole body is held before it is
                    // written.
                    while ((len1 = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len1);
                        total += len1;
                        publishProgress("" + (int) ((total * 100) / len));
                    }
                } finally {
                    inputStream.close();
                }

                byte[] bytes = baos.toByteArray();

                // A folder named Field Inventory at the root of external storage. mkdir creates
                // just that one level.
                File folder = new File(Environment.getExternalStorageDirectory(), "/Field Inventory");

                if (!folder.exists()) {
                    folder.mkdir();
                }
                // Named from type and id, so POP 17 gives POP_17.jpg, and a later upload for the
                // same point overwrites that file.
                data = new File(folder, main_materila_type + "_" + main_material_id + ".jpg");

                // Written in one call and flushed; it is closed even if the write throws.
                FileOutputStream fos = new FileOutputStream(data);
                try {
                    fos.write(bytes);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Log.e("done ", "kek");
            } catch (Exception e) {
                // A failure here is only logged. The cart is still sent when the page had answered
                // 200, as then only the local copy was lost.
                try {
                    Log.e("shsf", e.toString());
                    e.printStackTrace();
                } catch (Exception ex) {
                    Log.e("dfdh", ex.toString());
                    ex.printStackTrace();

                }

            }
            return uploaded;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Values are the percentage strings published from doInBackground.
            mProgressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String task) {
            super.onPostExecute(task);
            mProgressDialog.dismiss();
            // Mapping rows are sent only once the photos are stored; a failed upload shows the
            // generic error and keeps the cart.
            if (task == null) {
                Function.somethingWrongDialog(context);
                return;
            }
            // Each cart row gets its own InsertMaterial task on the thread pool, so replies can
            // arrive in any order. homePass and connectedCust are read now and passed to every row
            // alike.
            for (int i = 0; i < material_list.size(); i++) {
                new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"), material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"), material_list.get(i).get("MACID"),homePass.getText().toString().trim(),connectedCust.getText().toString());
            }
        }
    }

    /**
     * Loads the item types into itemTypeSpn. Like the other lookups in this class, it shows a
     * progress dialog that cannot be cancelled, calls the SOAP method on a background thread, and
     * builds the list on the UI thread.
     */
    public class GetItemType extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,
                    "Loading...");
             customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... arg0) {
            SoapObject arguments = new SoapObject(Constant.NAMESPACE_LOG,
                    "GET_ITEM_TYPE");
            SoapObject soapObject = null;
            try {
                // Any exception leaves soapObject null. In onPostExecute the first getProperty
                // call then throws, and the generic error dialog is shown.
                soapObject = Function.loadServiceObject(arguments, "GET_ITEM_TYPE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // Dismissed before the result is read, whatever it holds.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Online status is checked again after the call. When offline, the no-internet
                // dialog shows even if a result came back.
                if (Function.isOnline(context)) {
                    // Rows sit at property 1 of the result, then property 0 of that. No entries at
                    // property 1 means an empty answer.
                    SoapObject soapObject1 = (SoapObject) result.getProperty(1);
                    if (soapObject1.getPropertyCount() != 0) {
                        SoapObject soapObject = (SoapObject) soapObject1.getProperty(0);
                        int count = soapObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        // Placeholder row with an empty id, so position 0 means no type chosen.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        list.add(map);
                        for (int i = 0; i < count; i++) {
                            SoapObject object = (SoapObject) soapObject.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<>();
                            // Each row keeps the display name under name and the key under id.
                            // Only name is bound to the row view.
                            map1.put("name", object.getProperty("ITEM_TYPE").toString().trim());
                            map1.put("id", object.getProperty("TYPE_ID").toString().trim());
                            list.add(map1);
                        }
                        // SimpleAdapter binds name into the category text view of the
                        // cust_category layout.
                        SimpleAdapter adapter = new SimpleAdapter(context, list,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        itemTypeSpn.setAdapter(adapter);
                    } else {
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No Item Type Record Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Loads the makes for the item type in params[0] into makeAutoComplt, using the same result
     * layout and placeholder row as GetItemType.
     */
    public class GetItemMake extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             customProgressDialog = new CustomProgressDialog(context,
                      "Loading...");
            customProgressDialog.setCancelable(false);
             customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject arguments = new SoapObject(Constant.NAMESPACE_LOG,
                    "GET_ITEM_MAKE");
            arguments.addProperty("ITEM_TYPE", strings[0]);
            SoapObject soapObject = null;
            try {
                soapObject = Function.loadServiceObject(arguments, "GET_ITEM_MAKE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
         }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject1 = (SoapObject) result.getProperty(1);
                    if (soapObject1.getPropertyCount() != 0) {
                        SoapObject soapObject = (SoapObject) soapObject1.getProperty(0);
                        int count = soapObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        list.add(map);
                        for (int i = 0; i < count; i++) {
                            SoapObject object = (SoapObject) soapObject.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<>();
                            // Makes are shown by MAKE_DESC and keyed by ID.
                            map1.put("name", object.getProperty("MAKE_DESC").toString().trim());
                            map1.put("id", object.getProperty("ID").toString().trim());
                            list.add(map1);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        makeAutoComplt.setAdapter(adapter);
                    } else {
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No Item Make Record Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Loads the models for make params[0] within item type params[1].
     */
    public class GetItemModel extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,
                    "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject arguments = new SoapObject(Constant.NAMESPACE_LOG,
                    "GET_ITEM_MODEL");
            arguments.addProperty("makeid", strings[0]);
            arguments.addProperty("ITEM_TYPE", strings[1]);
            SoapObject soapObject = null;
            try {
                soapObject = Function.loadServiceObject(arguments, "GET_ITEM_MODEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject1 = (SoapObject) result.getProperty(1);
                    if (soapObject1.getPropertyCount() != 0) {
                        SoapObject soapObject = (SoapObject) soapObject1.getProperty(0);
                        int count = soapObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        list.add(map);
                        for (int i = 0; i < count; i++) {
                            SoapObject object = (SoapObject) soapObject.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<>();
                            // Models are shown by MODEL_DESC and keyed by ID.
                            map1.put("name", object.getProperty("MODEL_DESC").toString().trim());
                            map1.put("id", object.getProperty("ID").toString().trim());
                            list.add(map1);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, list,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        modelAutoComplt.setAdapter(adapter);
                    } else {
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No Model Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Loads the items for make params[0] and model params[1]. These rows also carry ITEM_CODE and
     * IS_SERIALISED, which openMaterialDialog reads.
     */
    public class GetItemMaster extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,
                    "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject arguments = new SoapObject(Constant.NAMESPACE_LOG,
                    "GET_ITEM_MASTERS");
            arguments.addProperty("makeid", params[0]);
            arguments.addProperty("modelid", params[1]);
            SoapObject soapObject = null;
            try {
                soapObject = Function.loadServiceObject(arguments, "GET_ITEM_MASTERS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject1 = (SoapObject) result.getProperty(1);
                    if (soapObject1.getPropertyCount() != 0) {
                        SoapObject soapObject = (SoapObject) soapObject1.getProperty(0);
                        int count = soapObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        list.add(map);
                        for (int i = 0; i < count; i++) {
                            SoapObject object = (SoapObject) soapObject.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("name", object.getProperty("ITEM_DESCRIPTION").toString().trim());
                            map1.put("id", object.getProperty("ITEM_ID").toString().trim());
                            map1.put("ITEM_CODE", object.getProperty("ITEM_CODE").toString().trim());
                            // IS_SERIALISED is compared with Y to lock the quantity at 1 in the
                            // add dialog.
                            map1.put("IS_SERIALISED", object.getProperty("IS_SERIALISED").toString().trim());
                            list.add(map1);
                        }
                        Log.e("sdssssdfdsd", list.toString());
                        SimpleAdapter adapter = new SimpleAdapter(context, list,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        itemAutoComplt.setAdapter(adapter);
                    } else {
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No Item Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Loads every POP for the current user, sending an empty POP_ID and the user id from
     * Globalclass, into inv_pop_spn as PopSubpopDPModel entries.
     */
    public class GetPop extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * Read when the task object is created, on the UI thread.
         */
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject soapObject_pump_info = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            soapObject_pump_info.addProperty("POP_ID", "");
            soapObject_pump_info.addProperty("USER_NAME", gc.getUserID());
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(soapObject_pump_info, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Same two-level layout as the item lookups: property 1, then property 0,
                    // which holds one entry per POP.
                    SoapObject soapObject_pump_info = (SoapObject) response.getProperty(1);
                    int pumpcount = soapObject_pump_info.getPropertyCount();
                    if (pumpcount != 0) {
                        SoapObject soapOBJECT_FAR_PUMP_INFO = (SoapObject) soapObject_pump_info.getProperty(0);
                        int totalPump = soapOBJECT_FAR_PUMP_INFO.getPropertyCount();
                        ArrayList<PopSubpopDPModel> data = new ArrayList<>();
                        for (int i = 0; i < totalPump; i++) {
                            SoapObject soapObjectInfo = (SoapObject) soapOBJECT_FAR_PUMP_INFO.getProperty(i);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            // setPop copies one row's fields into the model; the SUBPOP and DP
                            // tasks call setSubPop and setDP instead.
                            model.setPop(soapObjectInfo);
                            data.add(model);
                        }
                        // ArrayAdapter shows each model through its toString and filters on that
                        // text as the user types.
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, data);
                        // Suggestions open after one typed character.
                        inv_pop_spn.setThreshold(1);
                        inv_pop_spn.setAdapter(adapter);
                    } else {
                        // An empty answer only informs. The type listener has already set the
                        // field's adapter to null, so it offers no suggestions.
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No POP Record Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Loads the SUBPOPs under the POP id in params[0] for the current user.
     */
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_SUBPOP");
            soapObject.addProperty("POP_ID", params[0]);
            soapObject.addProperty("SUBPOP_ID", "");
            soapObject.addProperty("USER_NAME", gc.getUserID());
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(soapObject, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject_pump_info = (SoapObject) response.getProperty(1);
                    int pumpcount = soapObject_pump_info.getPropertyCount();
                    if (pumpcount != 0) {
                        SoapObject SubPopInfo = (SoapObject) soapObject_pump_info.getProperty(0);
                        int totalSubPop = SubPopInfo.getPropertyCount();
                        ArrayList<PopSubpopDPModel> data = new ArrayList<>();
                        for (int i = 0; i < totalSubPop; i++) {
                            SoapObject soapObjectInfo = (SoapObject) SubPopInfo.getProperty(i);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setSubPop(soapObjectInfo);
                            data.add(model);
                        }
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, data);
                        inv_subpop_spn.setThreshold(1);
                        inv_subpop_spn.setAdapter(adapter);
                    } else {
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No SUB-POP Record Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Loads the DPs under the SUBPOP id in params[0] for the current user.
     */
    public class GetDP extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP");
            soapObject.addProperty("SUBPOP_ID", params[0]);
            soapObject.addProperty("DP_ID", "");
            soapObject.addProperty("USER_NAME", gc.getUserID());
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(soapObject, "Get_DP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject_pump_info = (SoapObject) response.getProperty(1);
                    int pumpcount = soapObject_pump_info.getPropertyCount();
                    if (pumpcount != 0) {
                        SoapObject SubPopInfo = (SoapObject) soapObject_pump_info.getProperty(0);
                        int totalSubPop = SubPopInfo.getPropertyCount();
                        ArrayList<PopSubpopDPModel> data = new ArrayList<>();
                        for (int i = 0; i < totalSubPop; i++) {
                            SoapObject soapObjectInfo = (SoapObject) SubPopInfo.getProperty(i);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setDP(soapObjectInfo);
                            data.add(model);
                        }
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, data);
                        inv_DP_spn.setThreshold(1);
                        inv_DP_spn.setAdapter(adapter);
                    } else {
                        AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                        alert_box.setMessage("No DP Record Found.");
                        alert_box.setCancelable(false);
                        alert_box.setPositiveButton("OK", null);
                        alert_box.show();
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
     * Asks for the items already mapped to the point given by type params[0] and id params[1], and
     * keeps them for the existing items screen.
     */
    public class GetExistingItem extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,
                    "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "GET_EXISTING_ITEM");
            soapObject.addProperty("material_type", params[0]);
            soapObject.addProperty("material_id", params[1]);
            Log.e("dfdfdfdf", soapObject.toString());
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(soapObject, "GET_EXISTING_ITEM");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soaCVPObj55 = (SoapObject) response
                            .getProperty(1);
                    if (soaCVPObj55.getPropertyCount() != 0) {
                        SoapObject soapDetails = (SoapObject) soaCVPObj55
                                .getProperty(0);
                        int soapSize = soapDetails.getPropertyCount();
                        // A new list replaces any earlier one, so the rows kept are those of the
                        // latest point.
                        existingItemList = new ArrayList<>();
                        for (int i = 0; i < soapSize; i++) {
                            SoapObject object = (SoapObject) soapDetails.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("TBL_ID", object.getProperty("TBL_ID").toString().trim());
                            map.put("MATERIAL_TYPE", object.getProperty("MATERIAL_TYPE").toString().trim());
                            map.put("MATERIAL_ID", object.getProperty("MATERIAL_ID").toString().trim());
                            map.put("ITEM_ID", object.getProperty("ITEM_ID").toString().trim());
                            map.put("QTY", object.getProperty("QTY").toString().trim());
                            map.put("STATUS", object.getProperty("STATUS").toString().trim());
                            // ITEM_TYPE, SERIAL_NUMBER and MAC_ID are copied only when present.
                            // The fields read without a check throw when absent, which ends in the
                            // generic error dialog.
                            if (object.hasProperty("ITEM_TYPE")) {
                                map.put("ITEM_TYPE", object.getProperty("ITEM_TYPE").toString().trim());
                            }
                            if (object.hasProperty("SERIAL_NUMBER")) {
                                map.put("SERIAL_NUMBER", object.getProperty("SERIAL_NUMBER").toString().trim());
                            }
                            if (object.hasProperty("MAC_ID")) {
                                map.put("MAC_ID", object.getProperty("MAC_ID").toString().trim());
                            }
                            map.put("ITEM_DESCRIPTION", object.getProperty("ITEM_DESCRIPTION").toString().trim());
                            // A missing update user or date shows as a dash.
                            if (object.hasProperty("LAST_UPD_BY")) {
                                map.put("LAST_UPD_BY", object.getProperty("LAST_UPD_BY").toString().trim());
                            } else {
                                map.put("LAST_UPD_BY", "-");
                            }
                            if (object.hasProperty("LAST_UPD_DATE")) {
                                Date d;
                                // A server time with a numeric zone offset becomes a
                                // day-month-year string. A value that does not parse throws to the
                                // outer catch, and rows added before it stay in the list.
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                d = format1.parse(object.getProperty("LAST_UPD_DATE").toString().trim());
                                map.put("LAST_UPD_DATE", new SimpleDateFormat("dd-MM-yyyy").format(d));
                            } else {
                                map.put("LAST_UPD_DATE", "-");
                            }
                            existingItemList.add(map);
                            // The link appears with the first row.
                            existingItem.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No rows: null keeps the link's click from opening the screen.
                        existingItemList = null;
                        existingItem.setVisibility(View.GONE);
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
     * Adapter for the cart and confirm dialogs. It reads material_list directly, so it always
     * shows the current rows.
     */
    public class InventoryMaterialDetails extends BaseAdapter {
        String itemid = "";

        @Override
        public int getCount() {
            return material_list.size();
        }

        @Override
        public HashMap<String, String> getItem(final int position) {
            return material_list.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the row view and its holder when one is passed back, inflating only when
            // convertView is null.
            CardViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.inventory_cart_items, parent, false);
                holder = new CardViewHolder();
                holder.itemName = (TextView) convertView.findViewById(R.id.inventoryItemName);
                holder.itemSerialNo = (TextView) convertView.findViewById(R.id.inventorySerialNo);
                holder.itemQtyText = (TextView) convertView.findViewById(R.id.invenryQtyText);
                holder.removeBtn = (Button) convertView.findViewById(R.id.inventoryRemoveBtn);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            holder.itemName.setText(getItem(position).get("ITEMNAME"));
            holder.itemSerialNo.setText(getItem(position).get("SERIALNO"));
            holder.itemQtyText.setText(getItem(position).get("QUANTITY"));
            itemid = getItem(position).get("ITEMID");
            // The remove listener is set on every bind, so it captures the position of the row
            // shown now.
            holder.removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by position shifts later rows down. notifyDataSetChanged rebinds
                    // them, so their buttons capture the new positions.
                    material_list.remove(position);
                    cartCountText.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    // The dialog closes when the last row goes. inventorymaterialDailog is
                    // whichever cart or confirm dialog is open.
                    if (material_list.size() == 0){
                        inventorymaterialDailog.dismiss();
                    }
                }
            });
            return convertView;
        }

        class CardViewHolder {
            TextView itemName, itemSerialNo, itemQtyText;
            Button removeBtn;
        }
    }

    /**
     * Sends one cart row to ADD_MATERIAL_MAPPING with the point, coordinates, is_update flag and
     * user id, then adds its reply to the shared count that drives the result dialog.
     */
    public class InsertMaterial extends AsyncTask<String, Void, String> {
        /**
         * The coordinates are read when the task is created on the UI thread, not when it runs.
         * All rows created in one loop therefore carry the same values.
         */
        String lat = latitude.getText().toString().trim(), longi = longitude.getText().toString().trim();
        CustomProgressDialog customProgressDialog;
        /**
         * Text of the request, passed to the log call once the reply is in.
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
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "ADD_MATERIAL_MAPPING");
            soapObject.addProperty("material_type", main_materila_type);
            soapObject.addProperty("material_id", main_material_id);
            // Order of params: item id, quantity, serial number, MAC id, ready home value and
            // connected customers.
            soapObject.addProperty("item_id", params[0]);
            soapObject.addProperty("qty", params[1]);
            soapObject.addProperty("serial_no",params[2]);
            soapObject.addProperty("mac_id", params[3]);
            soapObject.addProperty("latitude", lat);
            soapObject.addProperty("longitude", longi);
            // Y when the box was ticked at submit, otherwise N.
            soapObject.addProperty("is_update", checkValue);
            soapObject.addProperty("created_by", gc.getUserID());
            soapObject.addProperty("ready_home",params[4]);
            soapObject.addProperty("conn_cust",params[5]);
            req = soapObject.toString();
            Object response = null;
            try {
                // The reply object's text is the server's answer. An exception leaves it null,
                // which becomes a null result.
                response = Function.loadService(soapObject, "ADD_MATERIAL_MAPPING");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response == null ? null : response.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Counted only on the online path, so a reply handled while offline never
                    // counts toward material_list.size().
                    finalcount++;
                    // The first reply that is not a case-insensitive "success" is kept. A null
                    // reply comes from a call that threw and is kept as "".
                    if (failedReply == null && (response == null || !response.toLowerCase().equals("success"))) {
                        // Example with three rows answering success, Duplicate serial and SUCCESS:
                        // failedReply becomes Duplicate serial at the second reply and stays. The
                        // third makes finalcount 3, equal to the cart size, and that text is
                        // shown.
                        failedReply = response == null ? "" : response;
                    }
                    // Result dialog only once the last item of the cart has been answered
                    if (finalcount == material_list.size()) {
                        // The fixed text is shown only when every reply was "success". Otherwise
                        // the first other reply is shown verbatim, or the generic error dialog
                        // when that call threw.
                        if (failedReply == null) {
                            // Both message dialogs run cancelData on OK, so the cart and form are
                            // cleared whether or not the server accepted every entry.
                            AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                            alert_box.setCancelable(false);
                            alert_box.setMessage("Material added successfully!!");
                            alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelData();
                                }
                            });
                            alert_box.show();
                        } else if (failedReply.isEmpty()) {
                            Function.somethingWrongDialog(context);
                        } else {
                            AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
                            alert_box.setCancelable(false);
                            alert_box.setMessage(failedReply);
                            alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                  cancelData();
                                }
                            });
                            alert_box.show();
                        }
                    }
                    // Each reply is logged with its request text through Function.Insertlog,
                    // whatever its outcome.
                    new Function.Insertlog().execute("INSERT GALLERY INVENTORY MATERIAL MAPPING", req, response);
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Returns the screen to its starting state. Every layout below the type spinner is hidden;
     * fields, ids, photos, counts and the cart are cleared; and the update box is ticked, with
     * checkValue set to Y to match.
     */
    public void cancelData() {
        // Setting position 0 fires the type listener when the spinner was elsewhere; its last
        // branch clears the type and id again.
        inv_material_spinner.setSelection(0);
        Pop_Layout.setVisibility(View.GONE);
        subPop_Layout.setVisibility(View.GONE);
        Dp_Layout.setVisibility(View.GONE);
        otherInfoLayout.setVisibility(View.GONE);
        basicInfo_layout.setVisibility(View.GONE);
        cartLayput_mapping.setVisibility(View.GONE);
        existingItem.setVisibility(View.GONE);
        latitude.setText("");
        longitude.setText("");
        inv_pop_spn.setText("");
        inv_subpop_spn.setText("");
        inv_DP_spn.setText("");
        itemTypeSpn.setSelection(0);
        makeAutoComplt.setAdapter(null);
        modelAutoComplt.setAdapter(null);
        itemAutoComplt.setAdapter(null);
        cartCountText.setText("0");
        // A ticked box means the coordinates will be required on the next submit.
        isCheck.setChecked(true);

        main_material_id = "";
        main_materila_type = "";
        image1_name = "";
        image2_name = "";
        imageText1.setText("");
        imageText2.setText("");
        dateTime1.setText("");
        dateTime2.setText("");
        finalcount = 0;
        // With the reply count also at zero, a later submit starts with no failure carried over.
        failedReply = null;
        pop_id = "";
        hasImages = false;
        subpop_id = "";
        dp_id = "";
        checkValue = "Y";
        itemTypeID = "";
        makeID = "";
        modelID = "";
        itemID = "";
        itemCode = "";
        imageFiles.clear();
        existingItemList = null;
        // The static cart is cleared here too, so the next submit starts empty.
        material_list.clear();
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);
        connectedCust.setText("");
        homePass.setText("");
  }

    /**
     * Turns a server timestamp in "yyyy-MM-dd'T'HH:mm:ssZ" into the "dd/MM/yyyy hh:mm:ss a" form
     * used for picked photos. It returns "" when the value does not match.
     */
    private String dormateDate(String date){
        // The parse pattern takes a numeric zone offset such as +0530. Locale.getDefault supplies
        // the AM/PM marker text of the output.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
        String s = "";
        try {
            Date d = dateFormat.parse(date);
            s = dateFormat1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Clears the stored photos shown for the previous target, so they cannot waive the photo
     * checks for a new pick. Slots holding a picked file keep their text.
     */
    private void clearStoredImages() {
        // Nothing to undo when no stored photo is shown.
        if (hasImages) {
            hasImages = false;
            if (imageFiles.get("image1") == null) {
                // Glide.clear cancels any pending load for the view and empties it.
                Glide.with(context).clear(image1);
                imageText1.setText("");
                dateTime1.setText("");
            }
            if (imageFiles.get("image2") == null) {
                Glide.with(context).clear(image2);
                imageText2.setText("");
                dateTime2.setText("");
            }
        }
    }
}
