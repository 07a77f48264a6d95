/*
 * Records which inventory items are fitted at a network location of type POP, sub-POP or DP,
 * together with up to two photos, a GPS position and household counts. The user picks a type, then
 * drills down location lists that SOAP lookups load, and fills a cart by walking item type, make,
 * model and item, where each pick starts the next lookup. Submit validates the form and shows the
 * cart for confirmation. It then uploads any newly taken photos by HTTP form post, and after that
 * sends one mapping call per cart row, showing a single result dialog after the last reply. The
 * listeners, the background tasks and cancelData share their state through activity fields and the
 * static cart, so the order in which picks happen decides what each task sends.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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
import com.google.android.gms.common.api.PendingResult;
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
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 * Implements the Play services connection callbacks so that onConnected can start the first
 * location fix as soon as mClient is connected. Drawer and toolbar, used in onCreate, belong to
 * MenuActivity.
 */
public class InventoryMappingActivity extends MenuActivity implements GoogleApiClient.ConnectionCallbacks {
    Context context;
    Spinner inv_material_spinner, itemTypeSpn;
    Spinner makeAutoComplt, modelAutoComplt, itemAutoComplt;
    LinearLayout Pop_Layout, subPop_Layout, Dp_Layout, otherInfoLayout;
    CardView basicInfo_layout;
    CheckBox isCheck;
    AutoCompleteTextView inv_pop_spn, inv_subpop_spn, inv_DP_spn;
    Button mapping_submit_btn, mapping_cancel_btn;
    ImageView image1, image2, inventoryCartImage, locationImage;
    EditText latitude, longitude, connectedCust, homePass;
    TextView imageText1, imageText2, existingItem, cartCountText, dateTime1, dateTime2;
    RelativeLayout cartLayput_mapping;
    /**
     * Ids of the picked POP, sub-POP and DP. Each pick clears the ids below it, and a type change
     * clears all three. Submit and selectImage copy the one that matches the type into
     * main_material_id.
     */
    String pop_id = "", subpop_id = "", dp_id = "";
    /**
     * The names the lists showed for each pick. Submit compares each one, ignoring case, with the
     * text now in its box, so a box edited after its pick fails validation until a list entry is
     * chosen again.
     */
    String popName = "", subpopName = "", dpName = "";
    String popAddress = "", subpopAddress = "", dpAddress = "";
    /**
     * makeID, modelID and itemID follow the item lookup chain, and picking at any level clears
     * every id below it. main_materila_type holds the chosen location type text, POP, SUBPOP or
     * DP, or is empty for any other spinner entry. checkValue is Y or N from isCheck and is sent
     * as is_update.
     */
    String makeID = "", modelID = "", itemID = "", itemCode = "", main_materila_type = "", itemName = "",checkValue="";
    /**
     * The cart is static, so it outlives this activity instance and is shared by every instance in
     * the process. A fresh onCreate and cancelData empty it, and the cart's remove button shrinks
     * it.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    /**
     * The most recently built cart dialog, whether from the cart icon or from a submit
     * confirmation. The cart adapter's remove button dismisses it once the cart becomes empty.
     */
    AlertDialog inventorymaterialDailog;
    /**
     * Id of the picked location at the level named by main_materila_type. It names the photo files
     * and is sent both with the photo upload and with each mapping row.
     */
    String main_material_id = "";

    /**
     * Built by initLocation and reused by onActivityResult when the settings dialog returns. That
     * path only exists after initLocation has opened the dialog, so the request is always set by
     * then.
     */
    LocationRequest mLocationRequest;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * A one-shot callback: it writes the first fix into the two fields and then unregisters
     * itself.
     */
    LocationCallback locationCallback;
    /**
     * Used for the location settings check in initLocation and disconnected in onDestroy. The
     * fixes themselves come from mFusedLocationClient.
     */
    GoogleApiClient mClient;

    CardView take_photo_one, take_photo_two;
    /**
     * The compressed photos taken on this screen, under the keys image1 and image2. When the map
     * is not empty, submit uploads them before inserting the rows. A type change and cancelData
     * both empty it.
     */
    HashMap<String, File> imageFiles;
    /**
     * image1_name and image2_name are the file names sent with the upload, next to the Base64
     * content. itemTypeID is the picked type's id and is passed to the make and model lookups.
     */
    String image1_name = "", image2_name = "",itemTypeID="",IS_SERIALISED="";
    /**
     * Content URIs handed to the camera app. onActivityResult reads the captured bitmap back from
     * them.
     */
    Uri imageOneUriFilePath, imageTwoUriFilePath;

    /**
     * Rows already mapped at the picked location, filled by GetExistingItem. When this is null,
     * tapping the existing-items link does nothing.
     */
    ArrayList<HashMap<String, String>> existingItemList;
    /**
     * finalcount and insertError collect the outcome of one batch of parallel InsertMaterial
     * tasks. InsertMaterial.onPostExecute reads and updates them.
     */
    int finalcount = 0;
    String insertError = null;
    /**
     * True when the picked location already has stored images. It is cleared on every type change,
     * on every POP, sub-POP or DP pick and by cancelData.
     */
    boolean hasImages = false;

    /**
     * on create start
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and added as the first child of the inherited
        // Drawer, so the menu frame wraps this screen.
        View contentView = inflater.inflate(R.layout.activity_inventory_mapping, null, false);
        Drawer.addView(contentView, 0);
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
        itemTypeSpn=findViewById(R.id.itemTypeSpn);
        isCheck=findViewById(R.id.isCheck);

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

        // The toolbar title comes from the launching intent's title extra.
        toolbar.setTitle(getIntent().getStringExtra("title"));

        // The AllCaps filter turns typed text into capitals. Each of the three boxes gets its own
        // MyItemClickListener, which tells the boxes apart by the view id it was built with.
        inv_pop_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inv_pop_spn.setOnItemClickListener(new InventoryMappingActivity.MyItemClickListener(inv_pop_spn));

        inv_subpop_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inv_subpop_spn.setOnItemClickListener(new InventoryMappingActivity.MyItemClickListener(inv_subpop_spn));

        inv_DP_spn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inv_DP_spn.setOnItemClickListener(new InventoryMappingActivity.MyItemClickListener(inv_DP_spn));

        // The cart is static, so it is emptied only on a fresh start. When the activity is
        // recreated from saved state, the rows added before are kept.
        imageFiles = new HashMap<>();
        if (savedInstanceState == null) {
            material_list.clear();
        }

        // mClient connects asynchronously, and onConnected then runs initLocation for the first
        // fix.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addApi(LocationServices.API).build();
        mClient.connect();

        // The location icon asks for permission with code 0 when it is missing. With permission it
        // fetches at once if both fields are empty; otherwise it asks before replacing the
        // coordinates already shown.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(InventoryMappingActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    // The check uses &&, so a fetch without asking happens only when both fields
                    // are empty. If just one field holds text, the confirmation dialog still
                    // appears.
                    if (latitude.getText().toString().isEmpty() && longitude.getText().toString().isEmpty()) {
                        initLocation();
                    } else {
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
            }
        });

        // Item types load once at start. Without a connection, only the offline dialog shows and
        // no item type list is set.
        if (Function.isOnline(context)) {
            new InventoryMappingActivity.GetItemType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }


        // Choosing a type shows the location rows it needs: POP shows only the POP row, SUBPOP
        // adds the sub-POP row, and DP shows all three. Each of these three branches clears every
        // pick, name, address, count field and photo and then reloads the POP list, so nothing
        // from the previous type survives except the static cart.
        inv_material_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored images belong to the old location, so the waiver they give to the photo
                // checks ends here.
                hasImages = false;
                existingItem.setVisibility(View.GONE);
                if (inv_material_spinner.getSelectedItem().toString().equals("POP")) {
                    Pop_Layout.setVisibility(View.VISIBLE);
                    subPop_Layout.setVisibility(View.GONE);
                    Dp_Layout.setVisibility(View.GONE);

                    // All three adapters are removed so no old suggestions remain while GetPop
                    // loads the new POP list. The sub-POP and DP lists only come back after the
                    // pick above them.
                    inv_pop_spn.setAdapter(null);
                    inv_subpop_spn.setAdapter(null);
                    inv_DP_spn.setAdapter(null);

                    pop_id = "";
                    inv_pop_spn.setText(null);
                    subpop_id = "";
                    inv_subpop_spn.setText(null);
                    dp_id = "";
                    inv_DP_spn.setText(null);

                    // This spinner text is what the server calls and the photo file names receive
                    // as the material type.
                    main_materila_type = inv_material_spinner.getSelectedItem().toString();

                    popName = "";
                    subpopName = "";
                    dpName = "";

                    popAddress = "";
                    subpopAddress = "";
                    dpAddress = "";

                    // The household counts belong to a location, so they are cleared along with
                    // it.
                    homePass.setText("");
                    connectedCust.setText("");

                    // The POP list is reloaded for every type, since every type starts its
                    // drill-down at a POP.
                    new InventoryMappingActivity.GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    otherInfoLayout.setVisibility(View.VISIBLE);
                    basicInfo_layout.setVisibility(View.VISIBLE);

                    image1_name = "";
                    image2_name = "";

                    imageText1.setText("");
                    imageText2.setText("");

                    // Taken photos are dropped as well, because their files are named after the
                    // previous type and location.
                    imageFiles.clear();

                    image1.setImageBitmap(null);
                    image2.setImageBitmap(null);

                    dateTime1.setText("");
                    dateTime2.setText("");

                } else if (inv_material_spinner.getSelectedItem().toString().equals("SUBPOP")) {
                    // This is the same reset as in the POP branch, but the sub-POP row stays open.
                    // GetSubPop runs only after a POP has been picked.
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

                    main_materila_type = inv_material_spinner.getSelectedItem().toString();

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
                    // DP needs all three rows. The POP list loads now, the sub-POP list after a
                    // POP pick, and the DP list after a sub-POP pick.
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

                    main_materila_type = inv_material_spinner.getSelectedItem().toString();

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
                    // Any other entry clears only the type and id. The layouts and picks stay as
                    // they were, and submit then stops at its first check.
                    main_materila_type = "";
                    main_material_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Start of the item chain. The first row from GetItemType has an empty id, so choosing it
        // clears make, model and item without a new lookup. A real type starts GetItemMake. The
        // keyboard is hidden after every choice.
        itemTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every row comes from a SimpleAdapter over maps with name and id keys, so this
                // cast holds for the lists built in this class.
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                itemTypeID = map.get("id");
                makeID = "";
                modelID = "";
                itemID = "";
                itemCode = "";

                makeAutoComplt.setAdapter(null);
                modelAutoComplt.setAdapter(null);
                itemAutoComplt.setAdapter(null);
                // Make, model and item adapters were just removed, so a type change always leaves
                // the lower levels empty until the new makes arrive.
                if (!itemTypeID.isEmpty()) {
                    new InventoryMappingActivity.GetItemMake().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemTypeID);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(itemTypeSpn.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Picking a make clears model and item, then loads the models for this make and the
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
                    new InventoryMappingActivity.GetItemModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, makeID,itemTypeID);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(makeAutoComplt.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // GetItemMaster needs both the make and the model id, so a model pick with no make set
        // loads nothing.
        modelAutoComplt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                modelID = map.get("id");
                itemID = "";
                itemCode = "";
                itemAutoComplt.setAdapter(null);
                if (!makeID.isEmpty() && !modelID.isEmpty()) {
                    new InventoryMappingActivity.GetItemMaster().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, makeID, modelID);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(modelAutoComplt.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A real item opens the quantity dialog at once. The Select row has an empty id, so it
        // only sets the empty fields. The cart row takes its id and name from the map passed to
        // the dialog.
        itemAutoComplt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                itemID = map.get("id");
                itemCode = map.get("ITEM_CODE");
                itemName = map.get("name");
                if (!itemID.isEmpty()) {
                    openMaterialDialog(map);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(itemAutoComplt.getApplicationWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On SDK versions above 21, camera and storage permission are checked at run time. Request
        // code 1 brings the grant back to onRequestPermissionsResult, which then opens the picker
        // for photo one. Older versions go straight to the picker.
        take_photo_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > 21) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                                    .PERMISSION_GRANTED) {
                        selectImage("one");
                    } else {
                        ActivityCompat.requestPermissions(InventoryMappingActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    selectImage("one");
                }

            }
        });

        // Same as photo one, but with request code 2, so the grant leads to selectImage("two").
        take_photo_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > 21) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                                    .PERMISSION_GRANTED) {
                        selectImage("two");
                    } else {
                        ActivityCompat.requestPermissions(InventoryMappingActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    selectImage("two");
                }
            }
        });

        // An empty cart only shows a toast. Otherwise a dialog lists the static cart. Rows are
        // removed through each row's own button, not by tapping the list.
        inventoryCartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (material_list.size() == 0) {
                    Function.showErrorToast(context, "Cart is empty.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView myMsg = new TextView(context);
                    myMsg.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    myMsg.setGravity(Gravity.CENTER);
                    myMsg.setPadding(0, 20, 0, 20);
                    myMsg.setTextSize((float) 15);
                    myMsg.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(myMsg);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    // The list click listener is null because InventoryMaterialDetails wires its
                    // own remove buttons.
                    builder.setAdapter(new InventoryMappingActivity.InventoryMaterialDetails(), null);
                    inventorymaterialDailog = builder.create();
                    inventorymaterialDailog.show();
                }
            }
        });

        // Opens ExistingItemActivity with the current rows. Request code 5 brings an edited list
        // back in onActivityResult.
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

        // Submit validates in a fixed order and stops with a toast at the first failure: type,
        // then each visible location row, then the checks that depend on the cart. A location row
        // passes only if its id is set and the box text still equals the picked name, ignoring
        // case.
        mapping_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each submit starts a new batch, so the counter and any failure noted by an
                // earlier batch are reset before a task can run.
                finalcount = 0;
                insertError = null;
                // An empty type also covers the case where no location rows are visible, so later
                // checks can rely on at least the POP row being shown.
                if (main_materila_type.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Material Type.");
                } else if (Pop_Layout.getVisibility() == View.VISIBLE && (inv_pop_spn.getText().toString().trim().isEmpty() || pop_id.isEmpty() || !inv_pop_spn.getText().toString().equalsIgnoreCase(popName))) {
                    Function.showErrorToast(context, "Please Select POP.");
                } else if (subPop_Layout.getVisibility() == View.VISIBLE && (inv_subpop_spn.getText().toString().trim().equals("") || subpop_id.isEmpty() || !inv_subpop_spn.getText().toString().equalsIgnoreCase(subpopName))) {
                    Function.showErrorToast(context, "Please Select SUBPOP.");
                } else if (Dp_Layout.getVisibility() == View.VISIBLE && (inv_DP_spn.getText().toString().trim().equals("") || dp_id.isEmpty() || !inv_DP_spn.getText().toString().equalsIgnoreCase(dpName))) {
                    Function.showErrorToast(context, "Please Select DP.");
                } else {
                    // With an empty cart, the checks run through item type, make, model, item,
                    // photo 1, photo 2 and the cart itself, in that order.
                    if (material_list.size() == 0) {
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
                        } else if (imageFiles.get("image2") == null){
                            Function.showErrorToast(context, "Please take photo 2.");
                        } else if (material_list.size() == 0) {
                            Function.showErrorToast(context, "Please Add Material.");
                        } else {
                            if(isCheck.isChecked()){
                                checkValue="Y";
                            }else{
                                checkValue="N";
                            }
                            if (main_materila_type.equals("POP")) {
                                main_material_id = pop_id;
                            } else if (main_materila_type.equals("SUBPOP")) {
                                main_material_id = subpop_id;
                            } else if (main_materila_type.equals("DP")) {
                                main_material_id = dp_id;
                            }
                            if(isCheck.isChecked()){
                                if(latitude.getText().toString().trim().isEmpty() || longitude.getText().toString().trim().isEmpty()){
                                    Function.showErrorToast(context,"Invalid latitude or longitude");
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    TextView myMsg = new TextView(context);
                                    myMsg.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                                    myMsg.setGravity(Gravity.CENTER);
                                    myMsg.setPadding(0, 20, 0, 20);
                                    myMsg.setTextSize((float) 15);
                                    myMsg.setBackgroundResource(R.color.colorPrimary);
                                    builder.setCustomTitle(myMsg);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (imageFiles.size() > 0) {
                                                new InventoryMappingActivity.SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                for (int i = 0; i < material_list.size(); i++) {
                                                    new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"),
                                                            material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"),material_list.get(i).get("MACID"),
                                                            homePass.getText().toString().trim(),connectedCust.getText().toString());
                                                }
                                            }



                                        }
                                    });
                                    builder.setNegativeButton("CANCEL", null);
                                    builder.setAdapter(new InventoryMappingActivity.InventoryMaterialDetails(), null);
                                    inventorymaterialDailog = builder.create();
                                    inventorymaterialDailog.show();

                                }
                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                TextView myMsg = new TextView(context);
                                myMsg.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                                myMsg.setGravity(Gravity.CENTER);
                                myMsg.setPadding(0, 20, 0, 20);
                                myMsg.setTextSize((float) 15);
                                myMsg.setBackgroundResource(R.color.colorPrimary);
                                builder.setCustomTitle(myMsg);
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (imageFiles.size() > 0) {
                                            new InventoryMappingActivity.SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            for (int i = 0; i < material_list.size(); i++) {
                                                new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"),
                                                        material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"),material_list.get(i).get("MACID"),
                                                        homePass.getText().toString().trim(),connectedCust.getText().toString());
                                            }
                                        }



                                    }
                                });
                                builder.setNegativeButton("CANCEL", null);
                                builder.setAdapter(new InventoryMappingActivity.InventoryMaterialDetails(), null);
                                inventorymaterialDailog = builder.create();
                                inventorymaterialDailog.show();
                            }

                        }
                    } else {
                        // With rows in the cart, the photo checks apply only when the picked
                        // location has no stored images. Example: a DP with two stored images and
                        // no new photos passes, leaves imageFiles empty, and the OK button then
                        // sends the rows without an upload.
                        if (imageFiles.get("image1") == null && hasImages == false) {
                            Function.showErrorToast(context, "Please take photo 1.");
                        } else if (imageFiles.get("image2") == null && hasImages == false){
                            Function.showErrorToast(context, "Please take photo 2.");
                        } else if (material_list.size() == 0 && hasImages == false) {
                            Function.showErrorToast(context, "Please Add Material.");
                        } else {
                            // The checkbox becomes the is_update value, Y or N, read by every
                            // InsertMaterial in this batch.
                            if(isCheck.isChecked()){
                                checkValue="Y";
                            }else{
                                checkValue="N";
                            }
                            // The id sent comes from the level named by the type. For example, DP
                            // sends dp_id even though pop_id and subpop_id are set too.
                            if (main_materila_type.equals("POP")) {
                                main_material_id = pop_id;
                            } else if (main_materila_type.equals("SUBPOP")) {
                                main_material_id = subpop_id;
                            } else if (main_materila_type.equals("DP")) {
                                main_material_id = dp_id;
                            }
                            // When the box is ticked, both coordinates must hold text before the
                            // confirmation shows. Unticked, they may be empty.
                            if(isCheck.isChecked()){
                                if(latitude.getText().toString().trim().isEmpty() || longitude.getText().toString().trim().isEmpty()){
                                    Function.showErrorToast(context,"Invalid latitude or longitude");
                                }else{
                                    // The confirmation lists the cart through the same adapter as
                                    // the cart icon. CANCEL leaves the form and cart as they were.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    TextView myMsg = new TextView(context);
                                    myMsg.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                                    myMsg.setGravity(Gravity.CENTER);
                                    myMsg.setPadding(0, 20, 0, 20);
                                    myMsg.setTextSize((float) 15);
                                    myMsg.setBackgroundResource(R.color.colorPrimary);
                                    builder.setCustomTitle(myMsg);
                                    builder.setCancelable(false);
                                    // OK uploads the taken photos first when there are any, and
                                    // SendImage starts the inserts only after the upload answers.
                                    // With no new photos, each cart row goes straight to its own
                                    // InsertMaterial.
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (imageFiles.size() > 0) {
                                                new InventoryMappingActivity.SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                for (int i = 0; i < material_list.size(); i++) {
                                                    // Every row passes item id, quantity, serial, MAC
                                                    // id, the trimmed home-pass text and the
                                                    // connected-customer text as InsertMaterial's
                                                    // strings 0 to 5. The tasks run in parallel on the
                                                    // thread pool.
                                                    new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"),
                                                            material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"),material_list.get(i).get("MACID"),
                                                            homePass.getText().toString().trim(),connectedCust.getText().toString());
                                                }
                                            }



                                        }
                                    });
                                    builder.setNegativeButton("CANCEL", null);
                                    builder.setAdapter(new InventoryMappingActivity.InventoryMaterialDetails(), null);
                                    inventorymaterialDailog = builder.create();
                                    inventorymaterialDailog.show();

                                }
                            }else{
                                // Unticked: the coordinates are optional and the confirmation
                                // shows straight away.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                TextView myMsg = new TextView(context);
                                myMsg.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                                myMsg.setGravity(Gravity.CENTER);
                                myMsg.setPadding(0, 20, 0, 20);
                                myMsg.setTextSize((float) 15);
                                myMsg.setBackgroundResource(R.color.colorPrimary);
                                builder.setCustomTitle(myMsg);
                                builder.setCancelable(false);
                                // Same choice between upload first and direct inserts as in the
                                // ticked case above.
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (imageFiles.size() > 0) {
                                            new InventoryMappingActivity.SendImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            for (int i = 0; i < material_list.size(); i++) {
                                                new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"),
                                                        material_list.get(i).get("QUANTITY"), material_list.get(i).get("SERIALNO"),material_list.get(i).get("MACID"),
                                                        homePass.getText().toString().trim(),connectedCust.getText().toString());
                                            }
                                        }



                                    }
                                });
                                builder.setNegativeButton("CANCEL", null);
                                builder.setAdapter(new InventoryMappingActivity.InventoryMaterialDetails(), null);
                                inventorymaterialDailog = builder.create();
                                inventorymaterialDailog.show();
                            }

                        }
                    }

                }
            }
        });

        // Cancel resets the whole form, including the cart.
        mapping_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelData();
            }
        });

    }
    /**
     * on create end
     */
    /**
     * custom drop down selected
     */

    public void showDropDown(View v) {
        // Opens the suggestion list of the box that sits behind the tapped frame. Any other view
        // id does nothing.
        switch (v.getId()) {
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
     * on connected start
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The settings check inside initLocation goes through mClient, so the first fix waits for
        // this callback.
        initLocation();

    }
    /**
     * on connected end
     */
    /**
     * location start
     */
    public void initLocation() {
        // Without fine-location permission it only asks, with request code 0. The grant handler
        // calls back into this method.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            // A high-accuracy request with a 3000 ms interval and a 1000 ms fastest interval. It
            // is only used when no last known fix exists, and its callback stops it after the
            // first result.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(3000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                    .Builder()
                    .addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);

            // Each call makes a new callback. The one held in the field is what onActivityResult
            // and onDestroy use.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    latitude.setText(String.valueOf(locationResult.getLastLocation().getLatitude()));
                    longitude.setText(String.valueOf(locationResult.getLastLocation().getLongitude()));
                    // Removing itself inside the callback makes the request one-shot: the first
                    // fix fills the fields and no more arrive.
                    mFusedLocationClient.removeLocationUpdates(this);
                }
            };
            // Checks the device location settings against the request. SUCCESS uses the last known
            // fix, or asks for updates when there is none. RESOLUTION_REQUIRED opens the system
            // dialog, whose answer arrives in onActivityResult with code 69.
            // SETTINGS_CHANGE_UNAVAILABLE leaves the fields untouched.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(mClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // The last known fix can be null, for example right after location was
                            // switched on. In that case the one-shot updates fill the fields
                            // later.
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
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // If the resolution intent cannot be sent, nothing is shown and the
                            // coordinates stay as they were.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(InventoryMappingActivity.this, 69);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        // Stops any update still pending, so its callback cannot write into the views of a
        // destroyed screen.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // mClient was connected in onCreate and is released here, after the updates are removed.
        mClient.disconnect();
        super.onDestroy();
    }


    /**
     * select image start
     */
    private void selectImage(final String photoNumber) {
        // The photo files are named after the location, so the id is refreshed from the current
        // pick first. Example: type SUBPOP with sub-POP id 17 gives SUBPOP_17_1.jpg for photo one.
        // With nothing picked, the id part is empty, as in POP__1.jpg.
        if (main_materila_type.equals("POP")) {
            main_material_id = pop_id;
        } else if (main_materila_type.equals("SUBPOP")) {
            main_material_id = subpop_id;
        } else if (main_materila_type.equals("DP")) {
            main_material_id = dp_id;
        }
        // Only Take Photo starts the camera. Cancel just closes the dialog.
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    if (photoNumber.equals("one")) {
                        // The camera writes the full-size image into this file through a
                        // FileProvider content URI. The flag grants read access to that URI.
                        imageOneUriFilePath = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".com.garrinor.edgeplus.provider", new File(Environment
                                        .getExternalStorageDirectory(), main_materila_type + "_" + main_material_id + "_1.jpg"));

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageOneUriFilePath);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Request code 1 routes the result to the photo-one branch of
                        // onActivityResult, and code 2 to the photo-two branch.
                        startActivityForResult(intent, 1);
                    } else {
                        imageTwoUriFilePath = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".com.garrinor.edgeplus.provider", new File(Environment
                                        .getExternalStorageDirectory(), main_materila_type + "_" + main_material_id + "_2.jpg"));

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageTwoUriFilePath);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, 2);
                    }


                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * select image end
     */
    /**
     * onActivityResult start
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 69 is the answer to the location settings dialog. On OK it tries the last known fix
        // again and falls back to one-shot updates, using the request and callback built by the
        // initLocation call that opened the dialog. Any other answer shows a dialog whose OK
        // reruns initLocation.
        if (requestCode == 69) {
            if (resultCode == Activity.RESULT_OK) {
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
                // The dialog cannot be cancelled, so its only way out is OK, which asks again.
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
        }else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Reads the captured photo back from the URI, re-encodes it as JPEG at quality
                    // 90 into a file with the same type-and-id name in the external storage root,
                    // and hands that file to CompressFile. The returned file is what is shown,
                    // stored in imageFiles and later uploaded.
                    Bitmap btm = MediaStore.Images.Media.getBitmap(getContentResolver(), imageOneUriFilePath);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    btm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File f = new File(Environment.getExternalStorageDirectory(), main_materila_type + "_" + main_material_id + "_1.jpg");
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                    // Sizes are logged in KB by integer division. For example, 2,500,000 bytes
                    // logs 2441.
                    Log.e("fileSizeCamera", String.valueOf(Integer.parseInt(String.valueOf(f.length() / 1024))));
                    File imgFile = CompressFile.getCompressedImageFile(f);
                    Log.e("reducefileSizeCamera", String.valueOf(Integer.parseInt(String.valueOf(imgFile.length() / 1024))));
                    imageFiles.put("image1", imgFile);
                    // Glide skips both caches, so a retake stored under the same path shows the
                    // new picture rather than a cached one.
                    Glide.with(context).load(Uri.fromFile(imgFile)).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions
                            .diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image1);
                    imageText1.setText(Html.fromHtml("<b>File Name : </b>" + imgFile.getName()));

                    image1_name = imgFile.getName();
                    // The time shown is when the result was processed, on a 12-hour clock with an
                    // AM/PM marker.
                    String timeStamp = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date());
                    dateTime1.setText("Date Time : " + timeStamp);
                } catch (Exception e) {
                    // A failure before imageFiles.put leaves the slot without a file, so submit
                    // still asks for this photo.
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap btm = MediaStore.Images.Media.getBitmap(getContentResolver(), imageTwoUriFilePath);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    btm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File f = new File(Environment.getExternalStorageDirectory(), main_materila_type + "_" + main_material_id + "_2.jpg");
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                    Log.e("fileSizeCamera", String.valueOf(Integer.parseInt(String.valueOf(f.length() / 1024))));
                    File imgFile = CompressFile.getCompressedImageFile(f);
                    Log.e("reducefileSizeCamera", String.valueOf(Integer.parseInt(String.valueOf(imgFile.length() / 1024))));
                    imageFiles.put("image2", imgFile);
                    Glide.with(context).load(Uri.fromFile(imgFile)).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions
                            .diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image2);
                    imageText2.setText(Html.fromHtml("<b>File Name : </b>" + imgFile.getName()));

                    image2_name = imgFile.getName();
                    String timeStamp = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date());
                    dateTime2.setText("Date Time : " + timeStamp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the current rows in place, and the link hides when no
                // rows remain. This branch is reached only after the link was tapped with a
                // non-null list.
                if (data.hasExtra("data")) {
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

    }

    /**
     * onActivityResult end
     */
    /**
     * onRequestPermissionsResult start
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes: 0 is location, from initLocation or the location icon. 1 and 2 are camera
        // plus storage for photo one and photo two. A grant resumes the action that asked; a
        // denial only explains.
        if (requestCode == 0) {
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
            // Both camera and storage must be granted, read in the order they were requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager
                    .PERMISSION_GRANTED) {
                selectImage("one");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Camera  & Storage permission required. Kindly enable permission.");
                builder.setPositiveButton("OK", null);
                builder.show();
            }

        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager
                    .PERMISSION_GRANTED) {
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
     * onRequestPermissionsResult end
     */
    /**
     * Material dialog start
     */
    public void openMaterialDialog(final HashMap<String, String> item) {

        // Quantity dialog for one picked item. An item with IS_SERIALISED Y is fixed at quantity
        // 1; any other item needs a typed quantity that is neither empty nor 0.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.add_inventory_lay, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        final EditText quantityEdt = dialogView.findViewById(R.id.inventory_qua_edt);
        final EditText serialNo = dialogView.findViewById(R.id.inventory_sl_no);
        final EditText inventory_macID = dialogView.findViewById(R.id.inventory_macID);
        serialNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The item map comes from GetItemMaster, whose real rows all carry IS_SERIALISED. The
        // Select row never gets here, because the caller skips an empty id.
        if (item.get("IS_SERIALISED").equals("Y")) {
            quantityEdt.setText("1");
            quantityEdt.setEnabled(false);
        } else {
            quantityEdt.setText("");
            quantityEdt.setEnabled(true);

        }
        Button submitBtn = dialogView.findViewById(R.id.btn);
        Button cancelBtn = dialogView.findViewById(R.id.canclbtn);
        final AlertDialog alertDialog = builder.create();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cart row keeps ITEMID, ITEMNAME, QUANTITY, SERIALNO and MACID. The cart
                // adapter shows name, serial and quantity, and submit sends every key except the
                // name.
                HashMap<String, String> map = new HashMap<>();
                map.put("ITEMID", item.get("id"));
                map.put("ITEMNAME", item.get("name"));
                map.put("QUANTITY", quantityEdt.getText().toString().trim());
                map.put("SERIALNO", serialNo.getText().toString().trim());
                map.put("MACID", inventory_macID.getText().toString().trim());
                // The quantity is checked before the row is added, so a rejected entry keeps the
                // dialog open for correction.
                if (quantityEdt.getText().toString().trim().isEmpty() || quantityEdt.getText().toString().trim().equals("0")) {
                    Function.showErrorToast(context, "Enter Valid Quantity.");
                } else {
                    // This checks the field set by the item spinner, not the map the dialog was
                    // opened with.
                    if (itemID.isEmpty()) {
                        Function.showErrorToast(context, "Invalid Item");
                    } else {
                        // Duplicates are allowed: adding the same item twice makes two rows, and
                        // submit makes two insert calls.
                        material_list.add(map);
                        cartCountText.setText(String.valueOf(material_list.size()));
                        alertDialog.dismiss();
                        // Resets the chain for the next item. Moving the type spinner back to its
                        // first row fires its listener when the position changes, and that
                        // listener clears the make, model and item ids.
                        itemTypeSpn.setSelection(0);
                        makeAutoComplt.setAdapter(null);
                        modelAutoComplt.setAdapter(null);
                        itemAutoComplt.setAdapter(null);

                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The cart bar shows from the first dialog opened onward, even if that dialog is
        // cancelled, and stays until cancelData.
        cartLayput_mapping.setVisibility(View.VISIBLE);
    }
    /**
     * Material dialog end
     */

    /**
     * Material cart start
     */
    public class InventoryMaterialDetails extends BaseAdapter {
        /**
         * Every instance reads the shared static cart directly, so any open cart dialog sees the
         * same rows.
         */
        String itemid = "";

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
            // Rows have no stable id; the adapter works by position.
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            InventoryMappingActivity.InventoryMaterialDetails.CardViewHolder holder;
            // Row views are recycled through a CardViewHolder stored as the view tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.inventory_cart_items, viewGroup, false);
                holder = new InventoryMappingActivity.InventoryMaterialDetails.CardViewHolder();
                holder.itemName = convertView.findViewById(R.id.inventoryItemName);
                holder.itemSerialNo = convertView.findViewById(R.id.inventorySerialNo);
                holder.itemQtyText = convertView.findViewById(R.id.invenryQtyText);
                holder.removeBtn = convertView.findViewById(R.id.inventoryRemoveBtn);
                convertView.setTag(holder);

            } else {
                holder = (InventoryMappingActivity.InventoryMaterialDetails.CardViewHolder) convertView.getTag();
            }
            // Rows are read from the cart at bind time, so a removal shows after
            // notifyDataSetChanged rebinds.
            holder.itemName.setText(getItem(i).get("ITEMNAME"));
            holder.itemSerialNo.setText(getItem(i).get("SERIALNO"));
            holder.itemQtyText.setText(getItem(i).get("QUANTITY"));
            itemid = getItem(i).get("ITEMID");
            // The listener captures the position of this binding. A removal shifts later rows
            // down, and notifyDataSetChanged rebinds every row so each button gets its new
            // position. Example: removing row 0 of 3 makes the old row 1 the new row 0.
            holder.removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    material_list.remove(i);
                    cartCountText.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    // Closing on an empty cart uses inventorymaterialDailog, the dialog most
                    // recently built from the cart icon or submit.
                    if (material_list.size() == 0) {
                        inventorymaterialDailog.dismiss();
                    }
                }
            });

            return convertView;
        }

        class CardViewHolder {
            TextView itemName;
            TextView itemSerialNo;
            TextView itemQtyText;
            Button removeBtn;
        }
    }
    /**
     * Material cart end
     */
    /**
     * File to base string start
     */
    private static String encodeFileToBase64Binary(File yourFile) {
        // Returns the file's bytes as one Base64 line, since NO_WRAP adds no line breaks. If the
        // file cannot be opened or read, the result is an empty string. It is static because it
        // reads no activity state.
        String encodedFile = "";

        try (FileInputStream fileInputStreamReader = new FileInputStream(yourFile)) {
            byte[] bytes = new byte[(int) yourFile.length()];
            fileInputStreamReader.read(bytes);
            encodedFile = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedFile;
    }

    /**
     * Refresh method
     */
    public void cancelData() {
        // Returns the screen to its first state. All location rows and extra sections are hidden,
        // every pick, id, photo and count is cleared, the static cart is emptied, and the update
        // box is ticked so checkValue starts as Y.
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
        // Ticked by default after a reset, matching the checkValue of Y set below.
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
        insertError = null;
        pop_id = "";
        hasImages = false;
        subpop_id = "";
        dp_id = "";
        checkValue="Y";
        itemTypeID="";
        makeID = "";
        modelID = "";
        itemID = "";
        itemCode = "";

        imageFiles.clear();
        // A null list makes the existing-items link do nothing until a new lookup fills it.
        existingItemList = null;
        material_list.clear();
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);
        connectedCust.setText("");
        homePass.setText("");
    }

    /**
     * Turns a server timestamp in yyyy-MM-dd'T'HH:mm:ssZ form, where Z is a numeric zone such as
     * +0530, into dd/MM/yyyy hh:mm:ss a in the device's zone. A string that does not parse gives
     * an empty result, so the label then shows only its prefix.
     */
    private String dormateDate(String d) {
        String res = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(d);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
            res = sdf2.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Clears the stored photos shown for the previous location, so they cannot waive the photo
     * checks for a new pick. Slots holding a taken photo keep their text.
     */
    private void clearStoredImages() {
        if (hasImages) {
            hasImages = false;
            if (imageFiles.get("image1") == null) {
                // Glide.clear also cancels a load still in flight for the view, so a slow stored
                // image cannot appear after the new pick.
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

    /**
     * AutoCompleteTextView item click event
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The box this listener serves. Its view id chooses the branch in onItemClick.
         */
        AutoCompleteTextView ac;

        public MyItemClickListener(AutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ac.getApplicationWindowToken(), 0);
            // Every list entry is a PopSubpopDPModel. Clearing first means only the images of the
            // location picked now can set hasImages again.
            PopSubpopDPModel mCategory = (PopSubpopDPModel) parent.getItemAtPosition(position);
            clearStoredImages();
            switch (ac.getId()) {
                case R.id.inv_pop_spn:
                    // A POP pick resets sub-POP and DP, because those belong to the previous POP.
                    pop_id = mCategory.getPopID();
                    main_material_id = mCategory.getPopID();
                    inv_pop_spn.setText(mCategory.getName());
                    popName = mCategory.getName();
                    popAddress = mCategory.getAddress();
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
                    // && binds tighter than ||, so this reads as (POP id set and type SUBPOP) or
                    // sub-POP row visible. The row is visible for SUBPOP and DP, so those types
                    // load sub-POPs, and only the POP type shows stored images here.
                    if (!pop_id.equals("") && inv_material_spinner.getSelectedItem().toString().equals("SUBPOP") || subPop_Layout.getVisibility() == View
                            .VISIBLE) {
                        new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                    } else {

                        // Each stored image sets hasImages, which waives this submit's photo
                        // checks when the cart has rows. The name shown is the part after the last
                        // slash: dir/x.jpg shows x.jpg, and a name without a slash shows in full
                        // because lastIndexOf gives -1.
                        if (!mCategory.getImage1().isEmpty()) {
                            hasImages = true;
                            Glide.with(context).load(mCategory.getImagePath() + mCategory.getImage1()).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image1);
                            String imgName = mCategory.getImage1().substring(mCategory.getImage1().lastIndexOf("/") + 1);
                            imageText1.setText(Html.fromHtml("<b>File Name : </b>" + imgName));
                            dateTime1.setText("Date Time : " + dormateDate(mCategory.getImage1Date()));
                        }

                        if (!mCategory.getImage2().isEmpty()) {
                            hasImages = true;
                            Glide.with(context).load(mCategory.getImagePath() + mCategory.getImage2()).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image2);
                            String imgSubName = mCategory.getImage2().substring(mCategory.getImage2().lastIndexOf("/") + 1);
                            imageText2.setText(Html.fromHtml("<b>File Name : </b>" + imgSubName));
                            dateTime2.setText("Date Time : " + dormateDate(mCategory.getImage2Date()));
                        }

                    }
                    // Existing rows load only when the picked level is the type's own level.
                    if (main_materila_type.equals("POP") && !pop_id.equals("")) {
                        new GetExistingItem().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_materila_type, main_material_id);
                    }
                    break;
                case R.id.inv_subpop_spn:
                    // A sub-POP pick resets only DP; the POP pick stays.
                    subpop_id = mCategory.getSubPopID();
                    main_material_id = mCategory.getSubPopID();
                    inv_subpop_spn.setText(mCategory.getName());
                    subpopName = mCategory.getName();
                    subpopAddress = mCategory.getAddress();
                    dp_id = "";
                    dpName = "";
                    dpAddress = "";
                    inv_DP_spn.setText(null);
                    homePass.setText("");
                    connectedCust.setText("");
                    // Grouped the same way as in the POP case: the DP type loads the DP list, and
                    // the SUBPOP type shows stored images.
                    if (!subpop_id.equals("") && inv_material_spinner.getSelectedItem().toString().equals("DP") || Dp_Layout.getVisibility() == View
                            .VISIBLE) {
                        new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                    } else {

                        if (!mCategory.getImage1().isEmpty()) {
                            hasImages = true;
                            Glide.with(context).load(mCategory.getImagePath() + mCategory.getImage1()).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image1);
                            String imgName = mCategory.getImage1().substring(mCategory.getImage1().lastIndexOf("/") + 1);
                            imageText1.setText(Html.fromHtml("<b>File Name : </b>" + imgName));
                            dateTime1.setText("Date Time : " + dormateDate(mCategory.getImage1Date()));
                        }

                        if (!mCategory.getImage2().isEmpty()) {
                            hasImages = true;
                            Glide.with(context).load(mCategory.getImagePath() + mCategory.getImage2()).apply(RequestOptions.skipMemoryCacheOf(true))
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image2);
                            String imgSubName = mCategory.getImage2().substring(mCategory.getImage2().lastIndexOf("/") + 1);
                            imageText2.setText(Html.fromHtml("<b>File Name : </b>" + imgSubName));
                            dateTime2.setText("Date Time : " + dormateDate(mCategory.getImage2Date()));
                        }
                    }
                    if (main_materila_type.equals("SUBPOP") && !subpop_id.equals("")) {
                        new GetExistingItem().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_materila_type, main_material_id);

                    }
                    break;
                case R.id.inv_DP_spn:
                    // DP uses its own display name, both in the box and as dpName for the match at
                    // submit.
                    dp_id = mCategory.getDpId();
                    main_material_id = mCategory.getDpId();
                    inv_DP_spn.setText(mCategory.getDpDisplayName());
                    dpName = mCategory.getDpDisplayName();
                    dpAddress = mCategory.getAddress();
                    homePass.setText("");
                    connectedCust.setText("");
                    // An empty DP id, or any missing upper level, stops here with a toast, so no
                    // lookup runs and no stored image shows. Otherwise the existing rows load when
                    // the type is DP, and the DP's stored images show.
                    if (dp_id.equals("")) {
                        Function.showErrorToast(context, "Please Select Valid DP.");
                    } else {
                        if (pop_id.equals("") || subpop_id.equals("") || dp_id.equals("")) {
                            Function.showErrorToast(context, "Please Select POP, SUBPOP, DP Value.");

                        } else {
                            if (main_materila_type.equals("DP") && !dp_id.equals("")) {
                                new GetExistingItem().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_materila_type, main_material_id);
                            }
                            if (!mCategory.getImage1().isEmpty()) {
                                hasImages = true;
                                Glide.with(context).load(mCategory.getImagePath() + mCategory.getImage1()).apply(RequestOptions.skipMemoryCacheOf
                                        (true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image1);
                                String imgName = mCategory.getImage1().substring(mCategory.getImage1().lastIndexOf("/") + 1);
                                imageText1.setText(Html.fromHtml("<b>File Name : </b>" + imgName));
                                dateTime1.setText("Date Time : " + dormateDate(mCategory.getImage1Date()));
                            }

                            if (!mCategory.getImage2().isEmpty()) {
                                hasImages = true;
                                Glide.with(context).load(mCategory.getImagePath() + mCategory.getImage2()).apply(RequestOptions.skipMemoryCacheOf
                                        (true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(image2);
                                String imgSubName = mCategory.getImage2().substring(mCategory.getImage2().lastIndexOf("/") + 1);
                                imageText2.setText(Html.fromHtml("<b>File Name : </b>" + imgSubName));
                                dateTime2.setText("Date Time : " + dormateDate(mCategory.getImage2Date()));
                            }

                        }
                    }
                    break;
            }
        }
    }

    /**
     * get pop start
     */
    public class GetPop extends AsyncTask<Void, Void, SoapObject> {
        /**
         * Each lookup task shows a blocking progress dialog, calls one SOAP method on a pool
         * thread, and fills its list on the UI thread.
         */
        CustomProgressDialog customProgressDialog;
        /**
         * The user id sent with the request is read from the application object, which is a
         * Globalclass.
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
        protected SoapObject doInBackground(Void... voids) {
            // POP_ID is left empty so that no single POP is named in the request.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            request.addProperty("POP_ID", "");
            request.addProperty("USER_NAME", globalclass.getUserID());
            SoapObject resultRes = null;
            // A call that throws is logged and becomes a null result.
            try {
                resultRes = Function.loadServiceObject(request, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            // The progress dialog is dismissed first, so any dialog shown below is not hidden
            // behind it.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Rows are read as the children of the first child of property 1. A null
                    // result or a response of another shape throws here and ends in the generic
                    // error dialog.
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<PopSubpopDPModel> popList = new ArrayList<>();
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            PopSubpopDPModel pop = new PopSubpopDPModel();
                            pop.setPop(child_sub);
                            popList.add(pop);
                        }

                        // ArrayAdapter shows and filters each model by its toString() text. A
                        // threshold of 1 makes suggestions start after one typed character.
                        ArrayAdapter<PopSubpopDPModel> popAdapter = new ArrayAdapter<PopSubpopDPModel>(context,
                                R.layout.cust_category, R.id.category, popList);
                        inv_pop_spn.setThreshold(1);
                        inv_pop_spn.setAdapter(popAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No POP Record Found.");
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
     *  get pop end
     */

    /**
     *  get subPop start
     */
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {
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
        protected SoapObject doInBackground(String... strings) {
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "Get_SUBPOP");
            // The sub-POP list is for the POP id passed as strings[0].
            request1.addProperty("POP_ID", strings[0]);
            request1.addProperty("SUBPOP_ID", "");
            request1.addProperty("USER_NAME", globalclass.getUserID());
            SoapObject resultRes = null;
            try {
                resultRes = Function.loadServiceObject(request1, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Same response shape as the POP list, with each row read by setSubPop.
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<PopSubpopDPModel> subpopList = new ArrayList<>();
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            PopSubpopDPModel subpop = new PopSubpopDPModel();
                            subpop.setSubPop(child_sub);
                            subpopList.add(subpop);
                        }

                        ArrayAdapter<PopSubpopDPModel> popAdapter = new ArrayAdapter<PopSubpopDPModel>(context,
                                R.layout.cust_category, R.id.category, subpopList);
                        inv_subpop_spn.setThreshold(1);
                        inv_subpop_spn.setAdapter(popAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No SUB-POP Record Found.");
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
     * get subPop end
     */
    /**
     *  get Dp start
     */
    public class GetDP extends AsyncTask<String, Void, SoapObject> {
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
        protected SoapObject doInBackground(String... strings) {
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP");
            // The DP list is for the sub-POP id in strings[0].
            request1.addProperty("SUBPOP_ID", strings[0]);
            request1.addProperty("DP_ID", "");
            request1.addProperty("USER_NAME", globalclass.getUserID());
            SoapObject resultRes = null;
            try {
                resultRes = Function.loadServiceObject(request1, "Get_DP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<PopSubpopDPModel> dpList = new ArrayList<>();
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            PopSubpopDPModel dp = new PopSubpopDPModel();
                            dp.setDP(child_sub);
                            dpList.add(dp);
                        }

                        ArrayAdapter<PopSubpopDPModel> popAdapter = new ArrayAdapter<PopSubpopDPModel>(context,
                                R.layout.cust_category, R.id.category, dpList);
                        inv_DP_spn.setThreshold(1);
                        inv_DP_spn.setAdapter(popAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No DP Record Found.");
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
     * get Dp end
     */

    /**
     * Get Item Type start
     */
    public class GetItemType extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            // GET_ITEM_TYPE takes no parameters.
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "GET_ITEM_TYPE");
            SoapObject resultRes = null;
            try {
                resultRes = Function.loadServiceObject(request1, "GET_ITEM_TYPE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                        // A Select row with an empty id leads the list so the spinner can return
                        // to no type. The listeners treat an empty id as nothing picked.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        itemList.add(map);
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            HashMap<String, String> itemMap = new HashMap<>();
                            // The server fields ITEM_TYPE and TYPE_ID become the name and id keys
                            // that SimpleAdapter and the type listener read.
                            itemMap.put("name", child_sub.getProperty("ITEM_TYPE").toString().trim());
                            itemMap.put("id", child_sub.getProperty("TYPE_ID").toString().trim());
                            itemList.add(itemMap);
                        }

                        SimpleAdapter simpleAdapter = new SimpleAdapter(context, itemList, R.layout.cust_category, new String[]{"name"}, new int[]
                                {R.id.category});
                        itemTypeSpn.setAdapter(simpleAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Item Type Record Found.");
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
     *  Get Item Type end
     */

    /**
     * Get Item Make start
     */
    public class GetItemMake extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "GET_ITEM_MAKE");
            // Makes are requested by item type id.
            request1.addProperty("ITEM_TYPE", strings[0]);
            SoapObject resultRes = null;
            try {
                resultRes = Function.loadServiceObject(request1, "GET_ITEM_MAKE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<HashMap<String, String>> makeList = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        makeList.add(map);
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            HashMap<String, String> makeMap = new HashMap<>();
                            // MAKE_DESC and ID map onto the same name and id keys used by every
                            // spinner row here.
                            makeMap.put("name", child_sub.getProperty("MAKE_DESC").toString().trim());
                            makeMap.put("id", child_sub.getProperty("ID").toString().trim());
                            makeList.add(makeMap);
                        }

                        SimpleAdapter simpleAdapter = new SimpleAdapter(context, makeList, R.layout.cust_category, new String[]{"name"}, new int[]
                                {R.id.category});
                        makeAutoComplt.setAdapter(simpleAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Item Make Record Found.");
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
     *  Get Item Make end
     */


    /**
     * Get Item Model start
     */
    public class GetItemModel extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "GET_ITEM_MODEL");
            // Models need both the make id and the item type id.
            request1.addProperty("makeid", strings[0]);
            request1.addProperty("ITEM_TYPE", strings[1]);
            SoapObject resultRes = null;
            try {
                resultRes = Function.loadServiceObject(request1, "GET_ITEM_MODEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<HashMap<String, String>> modelList = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        modelList.add(map);
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            HashMap<String, String> modelMap = new HashMap<>();
                            modelMap.put("name", child_sub.getProperty("MODEL_DESC").toString().trim());
                            modelMap.put("id", child_sub.getProperty("ID").toString().trim());
                            modelList.add(modelMap);
                        }

                        SimpleAdapter simpleAdapter = new SimpleAdapter(context, modelList, R.layout.cust_category, new String[]{"name"}, new int[]
                                {R.id.category});
                        modelAutoComplt.setAdapter(simpleAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Model Found.");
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
     * Get Item Model end
     */

    /**
     * Get Item list start
     */
    public class GetItemMaster extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "GET_ITEM_MASTERS");
            // Items are requested by make and model id; the item type is not sent.
            request1.addProperty("makeid", strings[0]);
            request1.addProperty("modelid", strings[1]);
            SoapObject resultRes = null;
            try {
                resultRes = Function.loadServiceObject(request1, "GET_ITEM_MASTERS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultRes;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "Select");
                        map.put("id", "");
                        itemList.add(map);
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            HashMap<String, String> itemMap = new HashMap<>();
                            itemMap.put("name", child_sub.getProperty("ITEM_DESCRIPTION").toString().trim());
                            itemMap.put("id", child_sub.getProperty("ITEM_ID").toString().trim());
                            // ITEM_CODE and IS_SERIALISED travel in the row map.
                            // openMaterialDialog reads IS_SERIALISED to fix the quantity.
                            itemMap.put("ITEM_CODE", child_sub.getProperty("ITEM_CODE").toString().trim());
                            itemMap.put("IS_SERIALISED", child_sub.getProperty("IS_SERIALISED").toString().trim());
                            itemList.add(itemMap);
                        }

                        SimpleAdapter simpleAdapter = new SimpleAdapter(context, itemList, R.layout.cust_category, new String[]{"name"}, new int[]
                                {R.id.category});
                        itemAutoComplt.setAdapter(simpleAdapter);
                    } else {


                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No Item Found.");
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
     * Get Item list end
     */
    /**
     * Get existing item start
     */
    public class GetExistingItem extends AsyncTask<String, Void, SoapObject> {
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
            // Asks for the rows already mapped at the given type and id, passed as strings 0 and
            // 1.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GET_EXISTING_ITEM");
            request.addProperty("material_type", strings[0]);
            request.addProperty("material_id", strings[1]);
            SoapObject soapObject = null;
            try {
                soapObject = Function.loadServiceObject(request, "GET_EXISTING_ITEM");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Same response shape as the other lookups; a null result ends in the generic
                    // error dialog.
                    SoapObject parentRes = (SoapObject) soapObject.getProperty(1);
                    if (parentRes.getPropertyCount() != 0) {
                        SoapObject child = (SoapObject) parentRes.getProperty(0);
                        int childCount = child.getPropertyCount();
                        // Each lookup with rows replaces the list with a new one.
                        existingItemList = new ArrayList<>();
                        for (int z = 0; z < childCount; z++) {
                            SoapObject child_sub = (SoapObject) child.getProperty(z);
                            HashMap<String, String> itemMap = new HashMap<>();
                            itemMap.put("TBL_ID", child_sub.getProperty("TBL_ID").toString().trim());
                            itemMap.put("MATERIAL_TYPE", child_sub.getProperty("MATERIAL_TYPE").toString().trim());
                            itemMap.put("MATERIAL_ID", child_sub.getProperty("MATERIAL_ID").toString().trim());
                            itemMap.put("ITEM_ID", child_sub.getProperty("ITEM_ID").toString().trim());
                            itemMap.put("QTY", child_sub.getProperty("QTY").toString().trim());
                            itemMap.put("STATUS", child_sub.getProperty("STATUS").toString().trim());

                            // Optional fields are copied only when present. The update user and
                            // update date fall back to a dash.
                            if(child_sub.hasProperty("ITEM_TYPE")){
                                itemMap.put("ITEM_TYPE",child_sub.getProperty("ITEM_TYPE").toString().trim());
                            }
                            if(child_sub.hasProperty("SERIAL_NUMBER")){
                                itemMap.put("SERIAL_NUMBER",child_sub.getProperty("SERIAL_NUMBER").toString().trim());
                            }
                            if(child_sub.hasProperty("MAC_ID")){
                                itemMap.put("MAC_ID",child_sub.getProperty("MAC_ID").toString().trim());
                            }
                            itemMap.put("ITEM_DESCRIPTION", child_sub.getProperty("ITEM_DESCRIPTION").toString().trim());
                            if (child_sub.hasProperty("LAST_UPD_BY")) {
                                itemMap.put("LAST_UPD_BY", child_sub.getProperty("LAST_UPD_BY").toString().trim());
                            } else {
                                itemMap.put("LAST_UPD_BY", "-");
                            }
                            if (child_sub.hasProperty("LAST_UPD_DATE")) {
                                // Dates arrive as yyyy-MM-dd'T'HH:mm:ssZ and are shown as
                                // dd-MM-yyyy. A date that fails to parse throws ParseException,
                                // which lands in the catch below and shows the generic error.
                                SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                Date d = s1.parse(child_sub.getProperty("LAST_UPD_DATE").toString().trim());
                                SimpleDateFormat s2 = new SimpleDateFormat("dd-MM-yyyy");
                                String res = s2.format(d);
                                itemMap.put("LAST_UPD_DATE", res);
                            } else {
                                itemMap.put("LAST_UPD_DATE", "-");
                            }
                            existingItemList.add(itemMap);
                            // The link becomes visible with the first row.
                            existingItem.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // With no rows the list is dropped and the link hidden, so tapping it does
                        // nothing.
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
     * Get existing item end
     */
    /**
     * Insert Material start
     */
    public class InsertMaterial extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        /**
         * The coordinates are read from the fields when the task object is built on the UI thread.
         * Type, id and checkValue are read from the activity fields when the background call runs.
         */
        String lat = latitude.getText().toString().trim();
        String longi = longitude.getText().toString().trim();
        Globalclass globalclass = (Globalclass) getApplicationContext();
        /**
         * A copy of the request text, sent to Function.Insertlog together with the reply.
         */
        String req = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each task sends one cart row as strings 0 to 5: item id, quantity, serial, MAC id,
            // home-pass text and connected-customer text. The shared type, id, coordinates, update
            // flag and user id go with it.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ADD_MATERIAL_MAPPING");
            request.addProperty("material_type", main_materila_type);
            request.addProperty("material_id", main_material_id);
            request.addProperty("item_id", strings[0]);
            request.addProperty("qty", strings[1]);
            request.addProperty("serial_no", strings[2]);
            request.addProperty("mac_id", strings[3]);
            request.addProperty("latitude", lat);
            request.addProperty("longitude", longi);
            request.addProperty("is_update",checkValue);
            request.addProperty("created_by", globalclass.getUserID());
            request.addProperty("ready_home", strings[4]);
            request.addProperty("conn_cust", strings[5]);
            req = request.toString();
            String response = null;
            try {
                // A call that throws returns null, which onPostExecute records as an empty failure
                // text.
                response = Function.loadService(request, "ADD_MATERIAL_MAPPING");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // finalcount counts finished InsertMaterial tasks. There is one task per cart
                    // row, and all of them run in parallel on the thread pool. Only the task whose
                    // completion brings the count to material_list.size() shows the result dialog,
                    // and that dialog reports the last failed row's text, if any row failed.
                    // Example: with 3 rows, the first two completions only log and note a failure.
                    // The third shows the success message only when no row failed. Submit and
                    // cancelData both reset the count to 0 and clear the noted failure.
                    finalcount++;
                    // Example: replies success, Duplicate serial and SUCCESS end in one dialog
                    // saying Duplicate serial. A null reply is noted as an empty string, which
                    // leads to the generic error dialog.
                    if (response == null || !response.toLowerCase().equals("success")) {
                        insertError = response != null ? response : "";
                    }
                    if (finalcount == material_list.size()) {
                        // The match ignores case. A failed row's text is shown as the dialog message,
                        // and a call that threw shows the generic error. Both messages clear the
                        // form on OK.
                        if (insertError == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setMessage("Material added successfully!!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelData();
                                }
                            });
                            builder.show();

                        } else if (insertError.isEmpty()) {
                            Function.somethingWrongDialog(context);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setMessage(insertError);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelData();
                                }
                            });
                            builder.show();

                        }
                    }
                    // Every reply, success or not, is logged together with its request through
                    // Function.Insertlog.
                    new Function.Insertlog().execute("INSERT INVENTORY MATERIAL MAPPING", req, response);
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }
    /**
     * Insert Material end
     */

    /**
     * send image start
     */

    private class SendImage extends AsyncTask<String, String, String> {
        /**
         * Set to the file where the upload reply is saved, once the server answers 200.
         */
        File data;
        ProgressDialog mProgressDialog;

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


            // Form fields: the location's type and id, then each photo's name and its Base64
            // content. The content is an empty string when that slot has no new photo.
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();

            formparams.add(new BasicNameValuePair("MATERIAL_TYPE", main_materila_type));
            formparams.add(new BasicNameValuePair("MATERIAL_ID", main_material_id));

            formparams.add(new BasicNameValuePair("IMAGE1", image1_name));
            // The slots are checked separately, so one new photo can be sent without the other.
            if (imageFiles.get("image1") != null) {
                String image1Base = encodeFileToBase64Binary(imageFiles.get("image1"));
                Log.e("vdnj", image1Base);
                formparams.add(new BasicNameValuePair("IMAGE1_BASE", image1Base));
            } else {
                formparams.add(new BasicNameValuePair("IMAGE1_BASE", ""));
            }

            formparams.add(new BasicNameValuePair("IMAGE2", image2_name));
            if (imageFiles.get("image2") != null) {
                formparams.add(new BasicNameValuePair("IMAGE2_BASE", encodeFileToBase64Binary(imageFiles.get("image2"))));
            } else {
                formparams.add(new BasicNameValuePair("IMAGE2_BASE", ""));
            }


            // Posted as URL-encoded form data to Constant.MATERIAL_IMG_URL.
            HttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.MATERIAL_IMG_URL);
            // Stays null unless the page answers 200, and null stops the inserts in onPostExecute.
            String uploaded = null;
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams);
                httppost.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {

                HttpResponse response = client.execute(httppost);
                // Only status 200 counts as uploaded; any other status returns null at once.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                uploaded = "uploaded";
                // The reply is read in 8 KB chunks, and the percent read so far against
                // Content-Length is published after each one. Example: 8192 of 20480 bytes gives
                // 819200 / 20480 = 40.
                long length = response.getEntity().getContentLength();
                InputStream is = response.getEntity().getContent();

                byte[] buffer = new byte[8192];
                int bytesRead;
                int total = 0;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    while ((bytesRead = is.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                        total += bytesRead;
                        publishProgress("" + (int) ((total * 100) / length));
                    }
                } finally {
                    is.close();
                }
                // The response body is stored locally under the material's name
                byte[] imageBytes = output.toByteArray();
                // The reply body is saved as TYPE_ID.jpg in an Inventory Images folder in external
                // storage, and the folder is created on first use.
                File f = new File(Environment.getExternalStorageDirectory(), "/Inventory Images");
                if (!f.exists()) {
                    f.mkdir();
                }
                // Example: type DP with id 42 saves DP_42.jpg, so a later upload for the same
                // location overwrites it.
                data = new File(f, main_materila_type + "_" + main_material_id +
                        ".jpg");
                OutputStream out = new FileOutputStream(data);
                try {
                    out.write(imageBytes);
                    out.flush();
                } finally {
                    out.close();
                }
                Log.e("done ", "kek");

            } catch (Exception e) {

                // An exception after the 200 check still returns uploaded, so the inserts run. One
                // thrown before that check returns null.
                try {
                    Log.e("shsf", e.toString());
                    e.printStackTrace();
                } catch (Exception p) {
                    Log.e("dfdh", p.toString());
                    p.printStackTrace();
                }
            }
            // Returns null or uploaded; onPostExecute only checks for null.
            return uploaded;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives as the percent string published above and fills the horizontal bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before any result dialog, because it cannot be cancelled by the user.
            mProgressDialog.dismiss();
            // The inserts start only once the photos are stored; a failed upload shows the generic
            // error and keeps the cart. Each cart row becomes one InsertMaterial, the same as on the
            // direct path used when imageFiles is empty.
            if (s == null) {
                Function.somethingWrongDialog(context);
                return;
            }
            // The home-pass text is trimmed and the connected-customer text is not, the same as on
            // the direct path. Both are read from the views here, on the UI thread.
            for (int i = 0; i < material_list.size(); i++) {
                new InsertMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, material_list.get(i).get("ITEMID"), material_list.get(i).get
                        ("QUANTITY"), material_list.get(i).get("SERIALNO"),material_list.get(i).get("MACID"),
                        homePass.getText().toString().trim(),connectedCust.getText().toString());
            }



        }


    }
    /**
     * send image end
     */

}
