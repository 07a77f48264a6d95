/*
 * An Android screen that adds a new DP record or edits an existing one through a SOAP service.
 * Picking a POP loads its sub-POPs and units. In Update mode, picking a sub-POP lists its DPs, and
 * picking a DP fetches that record and fills the form through setUpforUpdate. Each lookup is an
 * AsyncTask that calls the service on a pool thread and binds the returned rows to a dropdown on
 * the main thread. The chosen IDs live in the activity's String fields, which the listeners and
 * tasks share; saveUpdate checks them before ADDUpdateDP sends them.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

import static com.garrinor.edgeplus.function.Constant.NAMESPACE_LOG;
import static com.garrinor.edgeplus.function.Function.isOnline;
import static com.garrinor.edgeplus.function.Function.loadService;
import static com.garrinor.edgeplus.function.Function.loadServiceObject;

/**
 * Drawer, toolbar and context are not declared here, so they come from MenuActivity. The
 * connection callbacks start location capture once the Play services client connects. The
 * item-selected listener serves only the cascade level spinner.
 */
public class DPMaster extends MenuActivity implements GoogleApiClient.ConnectionCallbacks, AdapterView.OnItemSelectedListener {

    NestedScrollView dpScroll;
    RadioGroup addEditGroup, statusGroup;
    AppCompatEditText dpName, latitude, longitude, address, ipAddress, locality, readyHome, connectedCust;
    AppCompatAutoCompleteTextView popName, subPOPName, dps, cascadeDPName, dpUnit, dpExecutive,ioExecutive,netExecutive;
    AppCompatSpinner dpType, switches,cascadeDPLevel;
    LinearLayout defaultLevel,cascadeLayout;
    SwitchCompat cascadeDP;
    GoogleApiClient mClient;
    TextView updateDate;
    Calendar dateCalendar;
    /**
     * Form state sent to the service. IDs start empty and are filled only by dropdown picks, never
     * by typed text. TYPE is "Insert" or "Update" and picks the request mode. LEVEL_CODE starts at
     * "1", IS_CASCADE at "N" and SWITCH at "0", and clear restores these same defaults.
     */
    String TYPE = "Insert", POP_ID = "", SUB_POP_ID = "", DP_ID = "", DP_TYPE = "", DP_NAME = "", LAT = "", LONG = "", ADDRESS = "",
            IP_ADDRESS = "", LOCALITY = "", READY_HOME = "", CONN_CUST = "", LEVEL_CODE="1",CAS_DP_ID="",IS_CASCADE="N",LEVEL_DATE="",
            SWITCH="0",UNIT_ID="",EXECUTIVE_ID="",IO_EXECUTIVE_ID="",NET_EXECUTIVE_ID="";
    /**
     * Reads the date part of the level update date that the server returns.
     */
    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Display pattern for updateDate; the text shown in this form is also what ADDUpdateDP sends
     * as the level update date.
     */
    SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Application object that supplies the user ID sent with most requests.
     */
    Globalclass gc;

    /**
     * Kept as fields because onActivityResult and the settings callback reuse the request and
     * callback that initLoactionRequest built.
     */
    LocationCallback locationCallback;
    LocationRequest mLocationRequest;

    /**
     * Inflates the screen into the drawer container inherited from MenuActivity, then wires the
     * views before starting any task, because every task's onPostExecute binds adapters to those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.dp_master, null, false);
        Drawer.addView(contentView, 0);
        gc = (Globalclass) getApplicationContext();
        toolbar.setTitle(getIntent().getStringExtra("title"));

        setupViews();

        // connect returns at once; onConnected later calls initLoactionRequest, so location
        // capture begins as soon as the screen opens.
        mClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addApi(LocationServices.API).build();
        mClient.connect();
        // The POP list and the DP type list load in parallel on the thread pool, and each task
        // shows its own progress dialog.
        new GetPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetDPType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up every view, upper-cases typed text with AllCaps filters, and gives each
     * autocomplete field its own MyItemClickListener, which branches on that field's id.
     */
    private void setupViews() {
        dpScroll = findViewById(R.id.dpScroll);
        addEditGroup = findViewById(R.id.addEditGroup);
        dpName = findViewById(R.id.dpName);
        dpName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        address = findViewById(R.id.address);
        address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ipAddress = findViewById(R.id.ipAddress);
        locality = findViewById(R.id.locality);
        locality.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        readyHome = findViewById(R.id.readyHome);
        connectedCust = findViewById(R.id.connectedCust);
        popName = findViewById(R.id.pops);
        popName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        popName.setOnItemClickListener(new MyItemClickListener(popName));
        subPOPName = findViewById(R.id.subPops);
        subPOPName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subPOPName.setOnItemClickListener(new MyItemClickListener(subPOPName));
        dps = findViewById(R.id.dps);
        dps.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dps.setOnItemClickListener(new MyItemClickListener(dps));
        dpType = findViewById(R.id.dpType);
        switches = findViewById(R.id.switches);
        // Position 0 is a "Select" placeholder, so each later position equals its switch count.
        // setUpforUpdate relies on this when it uses SWITCH directly as a position: "3" selects
        // position 3, whose item is "3".
        String[] spinnerItem = {"Select","1","2","3","4","5"};
        ArrayAdapter arrayAdapter =new ArrayAdapter(context,R.layout.spinner_item,R.id.spnText,spinnerItem);
        switches.setAdapter(arrayAdapter);
        cascadeDP = findViewById(R.id.cascadeDP);
        defaultLevel = findViewById(R.id.defaultLevel);
        cascadeLayout = findViewById(R.id.cascadeLayout);
        cascadeDPLevel = findViewById(R.id.cascadeDPLevel);
        // onItemSelected reacts only to this spinner's id, so other spinners must not share this
        // listener unless a case is added there.
        cascadeDPLevel.setOnItemSelectedListener(this);
        cascadeDPName = findViewById(R.id.cascadeDPName);
        cascadeDPName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cascadeDPName.setOnItemClickListener(new MyItemClickListener(cascadeDPName));
        updateDate = findViewById(R.id.updateDate);
        // The level update date defaults to the current day until a loaded record supplies
        // another.
        dateCalendar = Calendar.getInstance();
        updateDate.setText(outputFormat.format(dateCalendar.getTime()));

        dpUnit = findViewById(R.id.dpUnit);
        dpUnit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpUnit.setOnItemClickListener(new MyItemClickListener(dpUnit));
        dpExecutive = findViewById(R.id.dpExecutive);
        dpExecutive.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpExecutive.setOnItemClickListener(new MyItemClickListener(dpExecutive));
        ioExecutive = findViewById(R.id.ioExecutive);
        ioExecutive.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ioExecutive.setOnItemClickListener(new MyItemClickListener(ioExecutive));
        netExecutive = findViewById(R.id.netExecutive);
        netExecutive.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        netExecutive.setOnItemClickListener(new MyItemClickListener(netExecutive));

        statusGroup = findViewById(R.id.statusGroup);
        View dpsLayout = findViewById(R.id.dpsLayout);
        View dpTitle = findViewById(R.id.dpTitle);
        // Changing mode always resets the whole form through clear. Insert hides the existing-DP
        // picker because a new DP has no ID yet; Update shows it.
        addEditGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.insert:
                        TYPE = "Insert";
                        dpsLayout.setVisibility(View.GONE);
                        dpTitle.setVisibility(View.GONE);
                        // clear does not use its View argument, so the focused view is passed only
                        // to fit the signature.
                        clear(getCurrentFocus());
                        break;
                    case R.id.update:
                        TYPE = "Update";
                        dpsLayout.setVisibility(View.VISIBLE);
                        dpTitle.setVisibility(View.VISIBLE);
                        clear(getCurrentFocus());
                        break;
                }
            }
        });

        // Turning cascading on swaps the default level block for the cascade block and loads the
        // level list. Turning it off drops both cascade adapters and puts LEVEL_CODE and CAS_DP_ID
        // back to their non-cascade values, "1" and empty.
        cascadeDP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    IS_CASCADE = "Y";
                    defaultLevel.setVisibility(View.GONE);
                    cascadeLayout.setVisibility(View.VISIBLE);
                    // GetDPLevel preselects the row whose id equals LEVEL_CODE, so a caller that
                    // sets LEVEL_CODE before checking the switch gets that level restored.
                    new GetDPLevel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    IS_CASCADE = "N";
                    defaultLevel.setVisibility(View.VISIBLE);
                    cascadeLayout.setVisibility(View.GONE);
                    cascadeDPLevel.setAdapter(null);
                    cascadeDPName.setAdapter(null);
                    CAS_DP_ID = "";
                    LEVEL_CODE = "1";
                }
            }
        });
    }

    /**
     * Linear scan that selects the first item equal to value. When nothing matches, the current
     * selection stays as it is. Items must be of the same type as value, so for dpType this
     * compares against the String names that GetDPType loads.
     */
    private void selectValue(Spinner spinner, Object value) {
        for (int i = 0; i < spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Converts a yyyy-MM-dd string into dd/MM/yyyy using the two formatters. When parsing fails it
     * prints the stack trace and returns null.
     */
    public String parseDateToddMMyyyy(String time) {
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Fills the form from the single DP record that GetDP returns. IDs are stored before
     * BindUnitExecutive starts, because that task matches them against its freshly loaded lists to
     * find the names to display.
     */
    private void setUpforUpdate(PopSubpopDPModel dpModel) {
        LEVEL_CODE = dpModel.getCascadeLevel();
        CAS_DP_ID = dpModel.getCascadeDPId();
        IO_EXECUTIVE_ID = dpModel.getIoEecutiveID();
        NET_EXECUTIVE_ID = dpModel.getNetExecutiveID();
        UNIT_ID = dpModel.getUnitId();
        // Finds the unit name by matching UNIT_ID against the rows GetUnits bound to dpUnit, which
        // happens when a POP is picked. When several rows match, the last one wins; when none
        // matches, the text is left as it was.
        for (int i=0; i < dpUnit.getAdapter().getCount(); i++) {
            BaseModel model = (BaseModel) dpUnit.getAdapter().getItem(i);
            if (UNIT_ID.equals(model.getId())){
                dpUnit.setText(model.getName());
            }
        }
        EXECUTIVE_ID = dpModel.getExecutiveID();
        // Reloads the three executive lists for UNIT_ID and shows the names of the stored
        // executive IDs, or clears any ID that the lists do not contain.
        new BindUnitExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        dpName.setText(dpModel.getName());
        DP_TYPE = dpModel.getDpType();
        // Matches by type name against the String items that GetDPType loaded, not by an ID.
        selectValue(dpType, DP_TYPE);
        // An empty coordinate from the server leaves the value captured from the device in place,
        // so saveUpdate's latitude and longitude check can still pass.
        if (!dpModel.getLatitude().isEmpty())
            latitude.setText(dpModel.getLatitude());
        if (!dpModel.getLongitude().isEmpty())
            longitude.setText(dpModel.getLongitude());
        address.setText(dpModel.getAddress());
        ipAddress.setText(dpModel.getIpAddress());
        locality.setText(dpModel.getDpLocality());
        readyHome.setText(dpModel.getReadyHome());
        connectedCust.setText(dpModel.getConnectedCust());
        SWITCH = dpModel.getSwitches();
        // The stored count is used directly as a spinner position, which works because position n
        // holds "n" for 1 to 5 and position 0 is "Select".
        switches.setSelection(Integer.parseInt(SWITCH));
        // "A" marks the record active; any other status value selects the inactive button.
        if (dpModel.getStatus().equals("A"))
            statusGroup.check(R.id.active);
        else
            statusGroup.check(R.id.inAvtive);

        // Setting false then true guarantees that the switch ends up checked and that a change
        // event fires. When the switch starts off, only the true call fires the listener. That
        // listener runs GetDPLevel with LEVEL_CODE and CAS_DP_ID, set again after the false call
        // resets them, so the stored level and cascade DP come back preselected.
        if (dpModel.getIsCascade().equals("Y")){
            // Setting false then true guarantees that the switch ends up checked and that a change
            // event fires. When the switch starts off, only the true call fires the listener. That
            // listener runs GetDPLevel with LEVEL_CODE and CAS_DP_ID, set again after the false
            // call resets them, so the stored level and cascade DP come back preselected.
            cascadeDP.setChecked(false);
            LEVEL_CODE = dpModel.getCascadeLevel();
            CAS_DP_ID = dpModel.getCascadeDPId();
            cascadeDP.setChecked(true);

        }else {
            cascadeDP.setChecked(false);
        }
        // A flag value of "1" locks the cascade switch, the level spinner and the cascade DP
        // field, so the loaded cascade settings cannot be changed; any other value leaves all
        // three enabled.
        cascadeDP.setEnabled(!dpModel.getIsNotAllowCascade().equals("1"));
        cascadeDPLevel.setEnabled(!dpModel.getIsNotAllowCascade().equals("1"));
        cascadeDPName.setEnabled(!dpModel.getIsNotAllowCascade().equals("1"));

        // With no stored date, the current day is shown. Otherwise the server value is split at
        // "T" so only the date part before the time reaches the yyyy-MM-dd parser.
        if (dpModel.getDpLevelUpdateDate().isEmpty()) {
            updateDate.setText(outputFormat.format(dateCalendar.getTime()));
        }else
            updateDate.setText(parseDateToddMMyyyy(dpModel.getDpLevelUpdateDate().split("T")[0]));
    }

    /**
     * Opens the suggestion list of the autocomplete field tied to the clicked frame's id. A view
     * whose id is not listed does nothing.
     */
    public void showDropDown(View view) {
        switch (view.getId()){
            case R.id.popsFrame:
                popName.showDropDown();
                break;

            case R.id.subPOPsFrame:
                subPOPName.showDropDown();
                break;

            case R.id.dpNameFrame:
                dps.showDropDown();
                break;

            case R.id.cascadeDPFrame:
                cascadeDPName.showDropDown();
                break;

            case R.id.executiveFrame:
                dpExecutive.showDropDown();
                break;

            case R.id.ioExecutiveFrame:
                ioExecutive.showDropDown();
                break;

            case R.id.netExecutiveFrame:
                netExecutive.showDropDown();
                break;

            case R.id.unitFrame:
                dpUnit.showDropDown();
                break;
        }
    }

    /**
     * Reads every text field into the shared String fields, then runs a chain of checks in a fixed
     * order. Only the first failing check shows its toast and the save stops there; when all
     * checks pass, the save task runs.
     */
    public void saveUpdate(View view) {
        DP_TYPE = dpType.getSelectedItem().toString();
        DP_NAME = dpName.getText().toString().trim();
        LAT = latitude.getText().toString().trim();
        LONG = longitude.getText().toString().trim();
        ADDRESS = address.getText().toString().trim();
        IP_ADDRESS = ipAddress.getText().toString().trim();
        LOCALITY = locality.getText().toString().trim();
        READY_HOME = readyHome.getText().toString().trim();
        CONN_CUST = connectedCust.getText().toString().trim();
        LEVEL_DATE = updateDate.getText().toString().trim();
        // With "Select" at position 0, SWITCH keeps its previous value: "0" after clear, or the
        // count loaded by setUpforUpdate.
        if (switches.getSelectedItemPosition() != 0)
            SWITCH = switches.getSelectedItem().toString();

        // Rules are tested as IDs, not as field text. A name typed without picking it from the
        // list leaves its ID empty, and the form is refused with that field's message.
        if (TYPE.equals("Update") && DP_ID.isEmpty()){
            Function.showErrorToast(context, "Please Select DP that you want to update.");
        }else if (SUB_POP_ID.isEmpty()){
            Function.showErrorToast(context, "Please select SUB-POP.");
        }else if (DP_TYPE.isEmpty() || DP_TYPE.equals("Select")){
            Function.showErrorToast(context, "Please enter DP Type.");
        }else if (DP_NAME.isEmpty()){
            Function.showErrorToast(context, "Please enter DP name.");
        }else if (cascadeLayout.getVisibility() == View.VISIBLE && LEVEL_DATE.isEmpty()){
            Function.showErrorToast(context, "Please select DP level update date.");
        }else if (cascadeLayout.getVisibility() == View.VISIBLE && CAS_DP_ID.isEmpty()){
            Function.showErrorToast(context, "Please select Cascading DP.");
        }else if (LAT.isEmpty() || LONG.isEmpty()){
            Function.showErrorToast(context, "Please turn on your location and capture latitude & longitude.");
        }else if (UNIT_ID.isEmpty()){
            Function.showErrorToast(context, "Please select valid unit");
        }else if (EXECUTIVE_ID.isEmpty()){
            Function.showErrorToast(context, "Please select executive for this DP");
        }else if (IO_EXECUTIVE_ID.isEmpty()){
            Function.showErrorToast(context, "Please select IO executive for this DP");
        }else if (NET_EXECUTIVE_ID.isEmpty()){
            Function.showErrorToast(context, "Please select network executive for this DP");
        }else if (ADDRESS.isEmpty()){
            Function.showErrorToast(context, "Please enter DP address");
        }else if (!IP_ADDRESS.isEmpty() && !Function.validIP(IP_ADDRESS)){
            Function.showErrorToast(context, "Please enter valid IP Address");
        }else if (LOCALITY.isEmpty()){
            Function.showErrorToast(context, "Please enter DP locality");
        }else {
            // Updates ask for confirmation first; inserts are sent at once.
            if (TYPE.equals("Update")){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to update this DP?");
                builder.setPositiveButton("YES",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ADDUpdateDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                builder.setNegativeButton("NO", null);
                builder.show();
            }else
                new ADDUpdateDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Resets every view and every shared field to the same defaults as the field initializers, but
     * leaves TYPE as it is. The cascade switch is also disabled until a sub-POP is picked in
     * Insert mode or a DP in Update mode.
     */
    public void clear(View view) {
        dpName.setText("");
        latitude.setText("");
        longitude.setText("");
        address.setText("");
        ipAddress.setText("");
        locality.setText("");
        readyHome.setText("");
        connectedCust.setText("");
        popName.setText("");
        subPOPName.setText("");
        subPOPName.setAdapter(null);
        dps.setText("");
        dps.setAdapter(null);
        dpType.setSelection(0);
        switches.setSelection(0);

        // The executive adapters are dropped along with the IDs because those lists belong to the
        // previous unit.
        UNIT_ID ="";
        dpUnit.setText("");
        EXECUTIVE_ID ="";
        IO_EXECUTIVE_ID ="";
        NET_EXECUTIVE_ID ="";
        dpExecutive.setText("");
        dpExecutive.setAdapter(null);
        ioExecutive.setText("");
        ioExecutive.setAdapter(null);
        netExecutive.setText("");
        netExecutive.setAdapter(null);

        // If the switch was on, this fires its listener, which also drops the level adapters and
        // resets LEVEL_CODE and CAS_DP_ID; the fields are set again below either way.
        cascadeDP.setChecked(false);
        cascadeDP.setEnabled(false);
        cascadeDPLevel.setAdapter(null);
        cascadeDPName.setAdapter(null);
        cascadeLayout.setVisibility(View.GONE);
        // A fresh Calendar puts the displayed date back to the current day.
        dateCalendar = Calendar.getInstance();
        updateDate.setText(outputFormat.format(dateCalendar.getTime()));
        statusGroup.check(R.id.active);

        POP_ID = "";
        SUB_POP_ID = "";
        DP_ID = "";
        DP_TYPE = "";
        DP_NAME = "";
        LAT = "";
        LONG = "";
        ADDRESS = "";
        IP_ADDRESS = "";
        LOCALITY = "";
        READY_HOME = "";
        CONN_CUST = "";
        LEVEL_CODE ="1";
        CAS_DP_ID = "";
        IS_CASCADE = "N";
        LEVEL_DATE ="";
        SWITCH ="0";
    }

    /**
     * Asks for confirmation, then reruns the whole location capture, overwriting the coordinates
     * when a fix arrives.
     */
    public void updateLocation(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to change latitude & longitude?");
        builder.setPositiveButton("YES",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initLoactionRequest();
            }
        });
        builder.setNegativeButton("NO", null);
        builder.show();

    }

    //region LOCATION CALL BACK
    public void initLoactionRequest() {
        // -1 is PackageManager.PERMISSION_DENIED. Without fine location permission, the request is
        // made with code 0, and onRequestPermissionsResult calls this method again once it is
        // granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            // Updates come every 3000 ms, or as often as every 1000 ms, at high accuracy. The same
            // request serves both the settings check and the live-update fallback.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(3000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest).setAlwaysShow(true);

            // Takes the first fix it receives, writes it to both fields and unregisters itself, so
            // only one update is used per capture.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    latitude.setText(String.valueOf(locationResult.getLastLocation().getLatitude()));
                    longitude.setText(String.valueOf(locationResult.getLastLocation().getLongitude()));
                    LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                }
            };

            // Checks the device location settings through the connected client. SUCCESS reads the
            // last known location; RESOLUTION_REQUIRED opens the system dialog; any other status
            // code does nothing.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // getLastLocation can give null when the device has no cached fix; in
                            // that case live updates start on the main looper and the callback
                            // above fills the fields.
                            LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        latitude.setText(String.valueOf(location.getLatitude()));
                                        longitude.setText(String.valueOf(location.getLongitude()));
                                    } else {
                                        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
                                    }
                                }
                            });
                            break;

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // The request code 69 ties this dialog to the check in
                                // onActivityResult.
                                status.startResolutionForResult(DPMaster.this, 69);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * After the settings dialog, OK follows the same path as the SUCCESS case. Any other result
     * shows a non-cancelable dialog whose OK reruns initLoactionRequest, so the user is asked
     * again until location is enabled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 69) {
            if (resultCode == Activity.RESULT_OK) {
                LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            latitude.setText(String.valueOf(location.getLatitude()));
                            longitude.setText(String.valueOf(location.getLongitude()));
                        } else {
                            // Uses the request and callback built by the initLoactionRequest call
                            // that opened the settings dialog.
                            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
                        }
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Location is required!!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initLoactionRequest();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * When the first result is a grant and the request code is 0, location capture restarts. A
     * denial or an empty result array only shows a message, and nothing is retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                initLoactionRequest();
            }

        } else {
            // Uses the framework AlertDialog builder rather than the support one used elsewhere in
            // this screen.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("Location permission required. Kindly enable location permission.");
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * Runs once the Play services client is connected, because the settings check in
     * initLoactionRequest needs mClient connected.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        initLoactionRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Disconnects the client before the activity is torn down. Any fused location updates already
     * registered are not removed here.
     */
    @Override
    protected void onDestroy() {
        mClient.disconnect();
        super.onDestroy();
    }

    /**
     * The selected item is one of the HashMaps built by GetDPLevel, so the level code is read
     * under the key "id".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> map = (HashMap<String, String>) parent.getSelectedItem();
        switch (parent.getId()){
            case R.id.cascadeDPLevel:
                // A changed level clears the chosen cascade DP, because it belonged to the old
                // level. An unchanged level keeps CAS_DP_ID. For example, restoring a record at
                // level "2" sets LEVEL_CODE to "2" first, so when GetDPLevel selects that row the
                // stored cascade DP survives and GetCascadeDPName shows its name.
                String previousLevel = LEVEL_CODE;
                LEVEL_CODE = map.get("id");
                if (!LEVEL_CODE.equals(previousLevel)) {
                    CAS_DP_ID = "";
                    cascadeDPName.setText("");
                }
                cascadeDPName.setAdapter(null);
                // The "Select" row has an empty id, so it triggers no lookup and leaves no cascade
                // DP chosen.
                if(!LEVEL_CODE.isEmpty()){
                    new GetCascadeDPName().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    CAS_DP_ID = "";
                    cascadeDPName.setAdapter(null);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Non-cancelable, so the user must tap OK to dismiss it.
     */
    private void showDialogMsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Loads the POP list for the current user. Every lookup task here follows the same pattern. A
     * non-cancelable progress dialog shows during the call. A service exception becomes a null
     * response. After the call, isOnline picks between parsing and a no-internet message, and any
     * parse failure, including a null response, shows a generic error.
     */
    public class GetPOP extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_POP");
            request.addProperty("POP_ID", "");
            request.addProperty("USER_NAME",gc.getUserID());

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_POP");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Property 1 of the response holds the result set, and property 0 of that holds one child
         * per row; an empty result set shows "No POP Found.".
         */
        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                // Connectivity is tested only after the call, so an offline device gets the
                // no-internet message instead of the generic error.
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);

                    if (jsonMain.getPropertyCount() > 0) {

                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        ArrayList<PopSubpopDPModel> popList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++){
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                            PopSubpopDPModel popModel = new PopSubpopDPModel();
                            popModel.setPop(jsonObject);
                            popList.add(popModel);
                        }
                        ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, popList);
                        // A threshold of 1 makes suggestions appear after a single typed
                        // character.
                        popName.setThreshold(1);
                        popName.setAdapter(arrayAdapter);

                    } else {

                        showDialogMsg("No POP Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the sub-POPs of a POP. The caller must pass two strings: params[0] becomes POP_ID and
     * params[1] becomes SUBPOP_ID. These are read outside the try, so fewer arguments throw on the
     * worker thread. The POP pick passes POP_ID and "".
     */
    public class GetSubPOP extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_SUBPOP");
            request.addProperty("POP_ID", params[0]);
            request.addProperty("SUBPOP_ID", params[1]);
            request.addProperty("USER_NAME",gc.getUserID());

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_SUBPOP");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);

                    if (jsonMain.getPropertyCount() > 0) {

                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        ArrayList<PopSubpopDPModel> subPopList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++){
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                            PopSubpopDPModel popModel = new PopSubpopDPModel();
                            popModel.setSubPop(jsonObject);
                            subPopList.add(popModel);
                        }
                        ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, subPopList);
                        subPOPName.setThreshold(1);
                        subPOPName.setAdapter(arrayAdapter);

                    } else {

                        showDialogMsg("No Sub POP Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Takes SUBPOP_ID and DP_ID as params[0] and params[1]. What happens with the result depends
     * on the DP_ID field at completion, not on the parameter. When it is empty, the rows become
     * the DP dropdown; otherwise the first row fills the form.
     */
    public class GetDP extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_DP");
            request.addProperty("SUBPOP_ID", params[0]);
            request.addProperty("DP_ID", params[1]);
            request.addProperty("USER_NAME",gc.getUserID());

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_DP");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);
                    if (jsonMain.getPropertyCount() > 0) {
                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        ArrayList<PopSubpopDPModel> dpList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                            PopSubpopDPModel popModel = new PopSubpopDPModel();
                            popModel.setDP(jsonObject);
                            dpList.add(popModel);
                        }

                        if (DP_ID.isEmpty()){
                            ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, dpList);
                            dps.setThreshold(1);
                            dps.setAdapter(arrayAdapter);
                        } else {
                            // Only the first row is used, since the request names a single DP.
                            setUpforUpdate(dpList.get(0));

                        }


                    } else {

                        showDialogMsg("No DP Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Reads SUB_POP_ID and LEVEL_CODE from the fields when the background call runs, so a change
     * between start and run is picked up. No user name is sent with this request.
     */
    public class GetCascadeDPName extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_CASCADE_DP");
            request.addProperty("SUB_POPID", SUB_POP_ID);
            request.addProperty("LEVEL_CODE", LEVEL_CODE);

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_CASCADE_DP");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);

                    if (jsonMain.getPropertyCount() > 0) {

                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        ArrayList<PopSubpopDPModel> cascadeDP = new ArrayList<>();
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++){
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                            PopSubpopDPModel popModel = new PopSubpopDPModel();
                            popModel.setDP(jsonObject);
                            cascadeDP.add(popModel);

                            // Shows the name of the stored cascade DP when it appears among the
                            // rows. If it does not, the field keeps whatever text it had, and
                            // CAS_DP_ID is not cleared here.
                            if (CAS_DP_ID.equals(popModel.getDpId())){
                                cascadeDPName.setText(popModel.getDpDisplayName());//Set Cascade DP name for update
                            }
                        }
                        ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, cascadeDP);
                        cascadeDPName.setThreshold(1);
                        cascadeDPName.setAdapter(arrayAdapter);
                        cascadeDPName.setSelection(0);

                    } else {

                        showDialogMsg("Cascade DP not Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Fills the DP type spinner and preselects the current DP_TYPE when it is already known.
     */
    public class GetDPType extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_DP_type");
            request.addProperty("USER_NAME",gc.getUserID());

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_DP_type");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);

                    if (jsonMain.getPropertyCount() > 0) {

                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        // "Select" sits at position 0, so a matching row at loop index i lands at
                        // spinner position i + 1. For example, a match at i = 2 selects position
                        // 3. With DP_TYPE still empty, index stays 0. If several rows match, the
                        // last one wins.
                        ArrayList<String> dpTypeList = new ArrayList<>();
                        dpTypeList.add("Select");
                        int index = 0;
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++){
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                            dpTypeList.add(jsonObject.getProperty("DP_TYPENAME").toString().trim());

                            if (DP_TYPE.equals(jsonObject.getProperty("DP_TYPENAME").toString().trim())) {
                                index = i + 1;
                            }
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_item,R.id.spnText, dpTypeList);
                        dpType.setAdapter(arrayAdapter);
                        dpType.setSelection(index);

                    } else {

                        showDialogMsg("DP Type not Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the cascade levels with no request properties. Selecting the row whose id equals
     * LEVEL_CODE fires onItemSelected, which then loads the cascade DPs for that level.
     */
    public class GetDPLevel extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_CASCADE_LEVEL");

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_CASCADE_LEVEL");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);

                    if (jsonMain.getPropertyCount() > 0) {

                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        // Each row is a map with "id" and "name" so the SimpleAdapter can show the
                        // name and onItemSelected can read the id. The first entry is a "Select"
                        // placeholder with an empty id.
                        ArrayList<HashMap<String ,String>> cascadeLevel = new ArrayList<>();
                        HashMap<String,String> map1 = new HashMap<>();
                        map1.put("id","");
                        map1.put("name","Select");
                        cascadeLevel.add(map1);

                        int index = 0;
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++){
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);

                            HashMap<String,String> map = new HashMap<>();
                            map.put("id",jsonObject.getPrimitiveProperty("LEVEL_CODE").toString().trim());
                            map.put("name",jsonObject.getPrimitiveProperty("LEVEL_NAME").toString().trim());
                            cascadeLevel.add(map);

                            // Position i + 1 allows for the placeholder; with the default
                            // LEVEL_CODE "1", the row whose id is "1" is preselected if one
                            // exists.
                            if (LEVEL_CODE.equals(map.get("id"))) {
                                index = i + 1;
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, cascadeLevel, R.layout.spinner_item, new String[]{"name"}, new int[]{R.id.spnText});
                        cascadeDPLevel.setAdapter(adapter);
                        cascadeDPLevel.setSelection(index);

                    } else {

                        showDialogMsg("Cascade DP level not Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Sends the validated form in insert or update mode and reports the service's answer.
     */
    public class ADDUpdateDP extends AsyncTask<String, String, String> {

        CustomProgressDialog dialog;
        String successMsg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The success text is fixed from TYPE before the call starts, so it matches the mode
            // that the request is sent in.
            if (TYPE.equals("Insert"))
                successMsg = "DP Added Successfully.";
            else
                successMsg = "DP Updated Successfully.";

            dialog = new CustomProgressDialog(context,"Saving...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Builds the request from the shared fields saved by saveUpdate. The status is read from
         * the radio group at send time: the active button sends "A" and anything else sends "I".
         */
        @Override
        protected String doInBackground(String... voids) {

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_UPDATE_DP_MASTER");
            request.addProperty("InsertUpdate",TYPE);
            request.addProperty("DP_NAME",DP_NAME);
            request.addProperty("SUBPOP_ID",SUB_POP_ID);
            request.addProperty("IP_ADDRESS",IP_ADDRESS);
            request.addProperty("DP_ADDRESS",ADDRESS);
            request.addProperty("UNIT_ID",UNIT_ID);
            request.addProperty("EXECUTIVE_ID",EXECUTIVE_ID);
            request.addProperty("IO_EXECUTIVE",IO_EXECUTIVE_ID);
            request.addProperty("NET_EXE",NET_EXECUTIVE_ID);
            if (statusGroup.getCheckedRadioButtonId() == R.id.active)
                request.addProperty("STATUS","A");
            else
                request.addProperty("STATUS","I");
            request.addProperty("DP_LOCALITY",LOCALITY);
            request.addProperty("UserName",gc.getUserID());
            request.addProperty("DP_TYPE",DP_TYPE);
            request.addProperty("READY_HOME",READY_HOME);
            request.addProperty("CONNECTED_CUST", CONN_CUST);
            request.addProperty("LATITUDE",LAT);
            request.addProperty("LONGITUDE", LONG);
            request.addProperty("DPID",DP_ID);
            request.addProperty("IS_CASCADE",IS_CASCADE);
            request.addProperty("CASCADE_LEVEL",LEVEL_CODE);
            request.addProperty("CASCADE_DP_ID",CAS_DP_ID);
            // The level update date is sent only for cascading DPs; otherwise an empty string goes
            // in its place.
            if (IS_CASCADE.equals("Y"))
                request.addProperty("DP_LEVEL_UPDT_DATE",LEVEL_DATE);
            else
                request.addProperty("DP_LEVEL_UPDT_DATE","");
            request.addProperty("NO_OF_SWITCH",SWITCH);
            request.addProperty("IMAGE1","");
            request.addProperty("IMAGE2","");

            String s = null;
            try {
                s = loadService(request, "INSERT_UPDATE_DP_MASTER");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return s;
        }

        /**
         * The service answers with a string. "success" in any letter case shows a confirmation
         * whose OK clears the form for the next entry. Any other string is shown to the user as it
         * is, and a null answer shows the generic error.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {
                    if (s.toLowerCase().equals("success")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(successMsg);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clear(getCurrentFocus());
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();

                    }else {
                        showDialogMsg(s);
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the units of the chosen POP for the current user into dpUnit as id and name pairs,
     * which setUpforUpdate and the unit pick both rely on.
     */
    public class GetUnits extends AsyncTask<Void, Void, SoapObject> {

        CustomProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context, "Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject request = new SoapObject(NAMESPACE_LOG, "Get_pop_user_Unit_Dtl");
            request.addProperty("pop_id", POP_ID);
            request.addProperty("App_Username",gc.getUserID());

            SoapObject response  = null;
            try {
                response = loadServiceObject(request,"Get_pop_user_Unit_Dtl");
            }catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }

            try {
                if (isOnline(context)) {

                    SoapObject jsonMain = (SoapObject) s.getProperty(1);
                    if (jsonMain.getPropertyCount() > 0) {
                        SoapObject jsonArray = (SoapObject) jsonMain.getProperty(0);

                        ArrayList<BaseModel> listUnits = new ArrayList<>();
                        for (int i = 0; i < jsonArray.getPropertyCount(); i++) {
                            SoapObject jsonObject = (SoapObject) jsonArray.getProperty(i);
                            BaseModel baseModel = new BaseModel(jsonObject.getProperty("UNIT_ID").toString(), jsonObject.getProperty("UNIT_NAME").toString());
                            listUnits.add(baseModel);
                        }
                        ArrayAdapter<BaseModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, listUnits);
                        dpUnit.setThreshold(1);
                        dpUnit.setAdapter(arrayAdapter);

                    } else {

                        showDialogMsg("No Units Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }
    /**
     * Makes three service calls in sequence, one each for the general, IO and network executive
     * lists, all keyed by UNIT_ID. It builds the lists on the worker thread and notes the name of
     * each stored ID. One try covers all three calls, so a failure in one leaves that list and any
     * later ones empty.
     */
    public class BindUnitExecutive extends AsyncTask<Void, Void, String> {

        CustomProgressDialog dialog;
        ArrayList<BaseModel> extList = new ArrayList<>();
        ArrayList<BaseModel> ioExtList = new ArrayList<>();
        ArrayList<BaseModel> netExtList = new ArrayList<>();
        String exeName="",ioExeName="",netExeName="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(context,"Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                SoapObject request = new SoapObject(NAMESPACE_LOG, "bindUnitExecutive");
                request.addProperty("UNIT_ID", UNIT_ID);//For DP
                // loadData returns null when the result set is empty. getPropertyCount on null
                // then throws, so the remaining calls are skipped and their lists stay empty.
                SoapObject data1 = loadData(loadServiceObject(request, "bindUnitExecutive"));
                for (int i = 0; i < data1.getPropertyCount(); i++) {
                    SoapObject objInit = (SoapObject) data1.getProperty(i);
                    BaseModel executive = new BaseModel(objInit.getProperty("EXECUTIVE_ID").toString(), objInit.getProperty("EXECUTIVE_NAME").toString());
                    extList.add(executive);

                    if (EXECUTIVE_ID.equals(executive.getId())){
                        exeName = executive.getName();
                    }
                }

                SoapObject request1 = new SoapObject(NAMESPACE_LOG, "bindIOExecutive");
                request1.addProperty("UNIT_ID", UNIT_ID);//For DP
                SoapObject data2 = loadData(loadServiceObject(request1, "bindIOExecutive"));
                for (int i = 0; i < data2.getPropertyCount(); i++) {
                    SoapObject objInit = (SoapObject) data2.getProperty(i);
                    BaseModel executive = new BaseModel(objInit.getProperty("EXECUTIVE_ID").toString(), objInit.getProperty("EXECUTIVE_NAME").toString());
                    ioExtList.add(executive);

                    if (IO_EXECUTIVE_ID.equals(executive.getId())){
                        ioExeName = executive.getName();
                    }
                }

                SoapObject request2 = new SoapObject(NAMESPACE_LOG, "bindNETExecutive");
                request2.addProperty("UNIT_ID", UNIT_ID);//For DP
                SoapObject data3 = loadData(loadServiceObject(request2, "bindNETExecutive"));
                for (int i = 0; i < data3.getPropertyCount(); i++) {
                    SoapObject objInit = (SoapObject) data3.getProperty(i);
                    BaseModel executive = new BaseModel(objInit.getProperty("EXECUTIVE_ID").toString(), objInit.getProperty("EXECUTIVE_NAME").toString());
                    netExtList.add(executive);

                    if (NET_EXECUTIVE_ID.equals(executive.getId())){
                        netExeName = executive.getName();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * Binds each non-empty list and shows the matched name, which is empty when the stored ID
         * was not found. Each empty list shows its own "No Executive Found." dialog, so up to
         * three can appear at once.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // An executive ID that the unit's lists do not hold is dropped, as its name is.
            if (exeName.isEmpty()) EXECUTIVE_ID = "";
            if (ioExeName.isEmpty()) IO_EXECUTIVE_ID = "";
            if (netExeName.isEmpty()) NET_EXECUTIVE_ID = "";

            try {
                if (isOnline(context)) {

                    if (extList.size() > 0) {
                        ArrayAdapter<BaseModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, extList);
                        dpExecutive.setThreshold(1);
                        dpExecutive.setAdapter(arrayAdapter);
                        dpExecutive.setText(exeName);

                    } else {
                        showDialogMsg("No Executive Found.");
                    }

                    if (ioExtList.size() > 0) {
                        ArrayAdapter<BaseModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, ioExtList);
                        ioExecutive.setThreshold(1);
                        ioExecutive.setAdapter(arrayAdapter);
                        ioExecutive.setText(ioExeName);

                    } else {
                        showDialogMsg("No Executive Found.");
                    }

                    if (netExtList.size() > 0) {
                        ArrayAdapter<BaseModel> arrayAdapter = new ArrayAdapter<>(context, R.layout.cust_category, R.id.category, netExtList);
                        netExecutive.setThreshold(1);
                        netExecutive.setAdapter(arrayAdapter);
                        netExecutive.setText(netExeName);

                    } else {
                        showDialogMsg("No Executive Found.");
                    }

                } else {

                    showDialogMsg("No internet connection.");
                }
            } catch (Exception ex) {

                showDialogMsg("Something went wrong.Please try again.");
            }
        }
        /**
         * Returns the row container at property 0 inside property 1, or null when the result set
         * has no children.
         */
        private SoapObject loadData(SoapObject parentObject){
            SoapObject jsonMain = (SoapObject) parentObject.getProperty(1);
            if(jsonMain.getPropertyCount() > 0){
                return (SoapObject) jsonMain.getProperty(0);
            }
            return null;
        }
    }

    /**
     * One listener class serves every autocomplete field and branches on the id of the field it
     * was built with. The cast for each branch must match that field's adapter type:
     * PopSubpopDPModel for the POP, sub-POP, DP and cascade DP fields, and BaseModel for the unit
     * and executive fields.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {

        AppCompatAutoCompleteTextView textView;
        public MyItemClickListener(AppCompatAutoCompleteTextView textView) {
            this.textView = textView;
        }
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Hides the soft keyboard first, so the form is visible after any pick.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
            PopSubpopDPModel model;
            switch (textView.getId()) {
                // A new POP invalidates everything below it. Sub-POP, DP, unit and executive
                // choices are cleared, and cascading is switched off and disabled. Then units and
                // sub-POPs reload for the new POP.
                case R.id.pops:
                    model = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                    POP_ID = model.getPopID();
                    popName.setText(model.getName());
                    popName.setSelection(popName.length());
                    SUB_POP_ID = "";
                    subPOPName.setText("");
                    DP_ID = "";
                    dps.setText("");

                    UNIT_ID = "";
                    dpUnit.setText("");
                    EXECUTIVE_ID = "";
                    dpExecutive.setText("");
                    dpExecutive.setAdapter(null);
                    IO_EXECUTIVE_ID = "";
                    ioExecutive.setText("");
                    ioExecutive.setAdapter(null);
                    NET_EXECUTIVE_ID = "";
                    netExecutive.setText("");
                    netExecutive.setAdapter(null);

                    // Unchecking fires the cascade listener when it was on, which also resets
                    // LEVEL_CODE and CAS_DP_ID.
                    cascadeDP.setChecked(false);
                    cascadeDP.setEnabled(false);
                    new GetUnits().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetSubPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, POP_ID,"");
                    break;

                // A new sub-POP clears the chosen DP. Insert mode enables cascading right away;
                // Update mode waits for a DP to be picked and loads the sub-POP's DPs with an
                // empty DP_ID, so GetDP fills the dropdown.
                case R.id.subPops:
                    model = (PopSubpopDPModel)adapterView.getItemAtPosition(i);
                    SUB_POP_ID = model.getSubPopID();
                    subPOPName.setText(model.getName());
                    subPOPName.setSelection(subPOPName.length());
                    DP_ID = "";
                    if (TYPE.equals("Insert"))
                        cascadeDP.setEnabled(true);
                    cascadeDP.setChecked(false);
                    dps.setText("");

                    if (TYPE.equals("Update"))
                        new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SUB_POP_ID,"");
                    break;

                // With DP_ID now set, GetDP routes its single returned record to setUpforUpdate
                // instead of to the dropdown.
                case R.id.dps:
                    model = (PopSubpopDPModel)adapterView.getItemAtPosition(i);
                    DP_ID = model.getDpId();
                    dps.setText(model.getDpDisplayName());
                    dps.setSelection(dps.length());
                    cascadeDP.setEnabled(true);
                    new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SUB_POP_ID, DP_ID);
                    break;

                case R.id.cascadeDPName:
                    model = (PopSubpopDPModel)adapterView.getItemAtPosition(i);
                    CAS_DP_ID = model.getDpId();
                    cascadeDPName.setText(model.getDpDisplayName());
                    break;

                // Only a pick from the list changes UNIT_ID; typing a unit name without picking
                // leaves the previous ID.
                case R.id.dpUnit:
                    BaseModel popModel = (BaseModel) adapterView.getItemAtPosition(i);
                    UNIT_ID = popModel.getId();
                    // A new unit reloads the executive lists. The stored executive IDs are kept,
                    // with their names, only if those IDs appear in the new lists.
                    new BindUnitExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;

                // Executive IDs change only on a pick. Editing the text afterwards does not clear
                // them, so saveUpdate's checks still pass with the last picked IDs.
                case R.id.dpExecutive:
                    BaseModel exeModel = (BaseModel) adapterView.getItemAtPosition(i);
                    EXECUTIVE_ID = exeModel.getId();
                    break;
                case R.id.ioExecutive:
                    BaseModel ioModel = (BaseModel) adapterView.getItemAtPosition(i);
                    IO_EXECUTIVE_ID = ioModel.getId();
                    break;
                case R.id.netExecutive:
                    BaseModel netModel = (BaseModel) adapterView.getItemAtPosition(i);
                    NET_EXECUTIVE_ID = netModel.getId();
                    break;
            }
        }
    }
}
