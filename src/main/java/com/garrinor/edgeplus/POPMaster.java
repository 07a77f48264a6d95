/*
 * Runs a form screen that inserts a new POP record or edits an existing one through SOAP calls.
 * The location is a chain of pickers (state, branch, tech branch, unit, district, city), each
 * filled from a lookup keyed by the ID chosen one level up. The string fields hold the current
 * selection and the mode in TYPE, and every task reads them. Picking a level clears everything
 * below it and loads the next list. Update mode loads a POP and refills all six lists at once, and
 * coordinates come from the fused location provider once the API client connects.
 */
package com.garrinor.edgeplus;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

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
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * Connection callbacks are implemented so that location capture can start as soon as the API
 * client connects; suspension is ignored.
 */
public class POPMaster extends MenuActivity implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Mode switch: checking insert or update resets the form and shows or hides the POP chooser.
     */
    RadioGroup addEditGroup;
    /**
     * Each picker is an auto-complete view whose suggestions come from one lookup task; pops is
     * only shown in update mode.
     */
    AppCompatAutoCompleteTextView pops, state, branch, techBranch, unit, district, city;
    AppCompatEditText popName, latitude, longitude, address, ipAddress;
    RadioGroup statusGroup;
    Globalclass gc;
    /**
     * TYPE is either "Insert" or "Update"; it is sent to the server and tells lookup tasks whether
     * to preselect a stored ID. An empty string means "not selected" for every ID, and saveUpdate
     * rejects empty location IDs. POP_ID stays empty until a POP is picked, and GetPOP reads it to
     * choose between listing POPs and loading one. Tech branch has an ID field but no name field,
     * so no tech branch name is ever sent.
     */
    String TYPE = "Insert", POP_ID = "", POP_NAME = "", LAT = "", LONG = "", ADDRESS = "", IP_ADDRESS = "",
            STATE_ID = "", STATE_NAME = "", BRANCH_ID = "", BRANCH_NAME = "", TECH_BRANCH_ID = "",
            UNIT_ID = "", UNIT_NAME = "", DISTRICT_ID = "", DISTRICT_NAME = "", CITY_ID = "", CITY_NAME = "";
    /**
     * Disabled together with the state picker while editing, so the state cannot be changed there;
     * clear enables both again.
     */
    FrameLayout stateFrame;

    /**
     * Used only to check location settings; onConnected starts the first location request.
     */
    GoogleApiClient mClient;
    /**
     * Both are rebuilt on each initLoactionRequest call that has permission, and the resolution
     * path in onActivityResult reuses the pair built by the call that asked for resolution.
     */
    LocationRequest mLocationRequest;
    LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_master, null, false);
        // The inflated form becomes the first child of the inherited Drawer view.
        Drawer.addView(contentView, 0);
        // The application object supplies the user ID that every SOAP request sends as its user
        // name.
        gc = (Globalclass) getApplicationContext();
        // The toolbar title is taken from the launching intent's "title" extra.
        String title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        setupViews();
        mClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addApi(LocationServices.API).build();
        // Connection is asynchronous; onConnected later calls initLoactionRequest, which needs a
        // connected client for the settings check.
        mClient.connect();
        new GetState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up every view, forces upper case on the free-text fields and pickers, and gives each
     * picker its own MyItemClickListener. Latitude, longitude and IP address get no filter, so
     * their text is kept as typed. setFilters replaces any filters from the layout with the single
     * AllCaps filter.
     */
    private void setupViews() {
        addEditGroup = (RadioGroup) findViewById(R.id.addEditGroup);
        pops = (AppCompatAutoCompleteTextView) findViewById(R.id.pops);
        pops.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The listener keeps a reference to the view it serves, so one listener class can branch
        // on that view's id.
        pops.setOnItemClickListener(new MyItemClickListener(pops));

        popName = (AppCompatEditText) findViewById(R.id.popName);
        popName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        latitude = (AppCompatEditText) findViewById(R.id.latitude);
        longitude = (AppCompatEditText) findViewById(R.id.longitude);
        address = (AppCompatEditText) findViewById(R.id.address);
        address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ipAddress = (AppCompatEditText) findViewById(R.id.ipAddress);

        state = (AppCompatAutoCompleteTextView) findViewById(R.id.state);
        state.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateFrame = (FrameLayout) findViewById(R.id.stateFrame);
        state.setOnItemClickListener(new MyItemClickListener(state));

        branch = (AppCompatAutoCompleteTextView) findViewById(R.id.branch);
        branch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        branch.setOnItemClickListener(new MyItemClickListener(branch));

        techBranch = (AppCompatAutoCompleteTextView) findViewById(R.id.techBranch);
        techBranch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        techBranch.setOnItemClickListener(new MyItemClickListener(techBranch));

        unit = (AppCompatAutoCompleteTextView) findViewById(R.id.unit);
        unit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        unit.setOnItemClickListener(new MyItemClickListener(unit));

        district = (AppCompatAutoCompleteTextView) findViewById(R.id.district);
        district.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        district.setOnItemClickListener(new MyItemClickListener(district));

        city = (AppCompatAutoCompleteTextView) findViewById(R.id.city);
        city.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        city.setOnItemClickListener(new MyItemClickListener(city));

        statusGroup = (RadioGroup) findViewById(R.id.statusGroup);

        // The anonymous listener below captures these two views to show or hide them when the mode
        // changes.
        View popsLayout = findViewById(R.id.popsLayout);
        View editView = findViewById(R.id.editView);

        // Both modes clear the form first, and the view passed in is ignored by clear. Clearing
        // sets POP_ID to "" before GetPOP starts with an empty ID, so GetPOP takes its list branch
        // and fills the POP chooser rather than loading a single record.
        addEditGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.insert:
                        TYPE = "Insert";
                        popsLayout.setVisibility(View.GONE);
                        editView.setVisibility(View.GONE);
                        clear(getCurrentFocus());
                        break;
                    case R.id.update:
                        TYPE = "Update";
                        popsLayout.setVisibility(View.VISIBLE);
                        editView.setVisibility(View.VISIBLE);
                        clear(getCurrentFocus());
                        new GetPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        break;
                }
            }
        });
    }

    /**
     * Copies a loaded POP into the form and into the selection fields, then starts all six lookups
     * in parallel, each given the stored parent IDs. The fields are assigned before the tasks
     * start, so when each list arrives in update mode it finds the stored ID and writes the
     * matching name into its picker. The tasks run on the thread pool and can finish in any order,
     * each with its own progress dialog.
     */
    private void setUpforUpdate(PopSubpopDPModel pop) {
        popName.setText(pop.getName());
        // An empty stored coordinate leaves the field as it is, for example keeping a location
        // captured earlier on this screen, rather than blanking it.
        if (!pop.getLatitude().isEmpty()) {
            latitude.setText(pop.getLatitude());
        }
        if (!pop.getLongitude().isEmpty()) {
            longitude.setText(pop.getLongitude());
        }
        address.setText(pop.getAddress());
        ipAddress.setText(pop.getIpAddress());
        // The state is locked for existing POPs; clear unlocks it.
        state.setEnabled(false);
        stateFrame.setEnabled(false);
        STATE_ID = pop.getStateID();
        STATE_NAME = pop.getStateName();
        BRANCH_ID = pop.getBranchId();
        BRANCH_NAME = pop.getBranchName();
        TECH_BRANCH_ID = pop.getTechBranchID();
        UNIT_ID = pop.getUnitId();
        UNIT_NAME = pop.getUnitName();
        DISTRICT_ID = pop.getDistrictID();
        DISTRICT_NAME = pop.getDistrictName();
        CITY_ID = pop.getCityID();
        CITY_NAME = pop.getCityName();
        // States are reloaded only so that the stored state's name can be placed in the state
        // picker.
        new GetState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetBranch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, STATE_ID);
        // The tech branch lookup is keyed by both state and branch, unlike the other levels, which
        // take a single parent ID.
        new GetTechBranch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, STATE_ID, BRANCH_ID);
        new GetUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TECH_BRANCH_ID);
        new GetDistrict().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UNIT_ID);
        new GetCity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DISTRICT_ID);
        // Only "A" checks active; any other status value checks inactive.
        if (pop.getStatus().equals("A")) {
            statusGroup.check(R.id.active);
        }else {
            statusGroup.check(R.id.inAvtive);
        }
    }

    /**
     * Opens the full suggestion list of the picker that belongs to the tapped frame, so the user
     * can choose without typing; frames not listed do nothing.
     */
    public void showDropDown(View v) {
        switch (v.getId()) {
            case R.id.stateFrame:
                state.showDropDown();
                break;
            case R.id.branchFrame:
                branch.showDropDown();
                break;
            case R.id.techBranchFrame:
                techBranch.showDropDown();
                break;
            case R.id.popNameFrame:
                pops.showDropDown();
                break;
            case R.id.unitFrame:
                unit.showDropDown();
                break;
            case R.id.districtFrame:
                district.showDropDown();
                break;
            case R.id.cityFrame:
                city.showDropDown();
                break;
        }
    }

    /**
     * Reads the text fields into the shared fields, then checks them in a fixed order and shows
     * only the first failure. IDs are checked, not picker text, so a name that was typed but never
     * picked from a list still fails as "select". Update mode asks for confirmation before saving;
     * insert mode saves at once. The status radio is read later, inside the save task.
     */
    public void saveUpdate(View v) {
        POP_NAME = popName.getText().toString().trim();
        LAT = latitude.getText().toString().trim();
        LONG = longitude.getText().toString().trim();
        ADDRESS = address.getText().toString().trim();
        IP_ADDRESS = ipAddress.getText().toString().trim();

        if (POP_NAME.isEmpty()) {
            Function.showErrorToast(context, "Please enter POP name.");
        } else if (LAT.isEmpty() || LONG.isEmpty()) {
            Function.showErrorToast(context, "Plese turn on your location and capture latitude & longitude.");
        } else if (ADDRESS.isEmpty()) {
            Function.showErrorToast(context, "Plese enter POP address");
        } else if (!IP_ADDRESS.isEmpty() && !Function.validIP(IP_ADDRESS)) {
            Function.showErrorToast(context, "Plese enter valid IP Address");
        } else if (STATE_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese select state");
        } else if (BRANCH_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese select branch");
        } else if (TECH_BRANCH_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese select tech branch");
        } else if (UNIT_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese select unit");
        } else if (DISTRICT_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese select district");
        } else if (CITY_ID.isEmpty()) {
            Function.showErrorToast(context, "Plese select city");
        } else if (TYPE.equals("Update")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Do you want to update this POP?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new ADDUpdatePOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            builder.setNegativeButton("NO", null);
            builder.show();
        } else {
            new ADDUpdatePOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Resets every input and every selection field but leaves TYPE alone, so after a save in
     * update mode the screen stays in update mode. The view argument is not read. Pickers from
     * branch down lose their adapters because their lists belong to a parent choice that no longer
     * exists. The state and POP pickers keep their lists because those lists do not depend on a
     * parent.
     */
    public void clear(View v) {
        pops.setText("");
        POP_ID = "";
        popName.setText("");
        latitude.setText("");
        longitude.setText("");
        address.setText("");
        ipAddress.setText("");
        state.setText("");
        // Undoes the lock that setUpforUpdate puts on the state picker.
        state.setEnabled(true);
        stateFrame.setEnabled(true);
        branch.setText("");
        branch.setAdapter(null);
        techBranch.setText("");
        techBranch.setAdapter(null);
        unit.setText("");
        unit.setAdapter(null);
        district.setText("");
        district.setAdapter(null);
        city.setText("");
        city.setAdapter(null);
        // A cleared form defaults to active status.
        statusGroup.check(R.id.active);
        POP_NAME = "";
        LAT = "";
        LONG = "";
        ADDRESS = "";
        IP_ADDRESS = "";
        STATE_ID = "";
        STATE_NAME = "";
        BRANCH_ID = "";
        BRANCH_NAME = "";
        TECH_BRANCH_ID = "";
        UNIT_ID = "";
        UNIT_NAME = "";
        DISTRICT_ID = "";
        DISTRICT_NAME = "";
        CITY_ID = "";
        CITY_NAME = "";
    }

    /**
     * Asks before replacing the coordinates and runs the normal capture flow only on YES.
     */
    public void updateLocation(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to change latitude & longitude?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                initLoactionRequest();
            }
        });
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    /**
     * Without fine-location permission, it requests it with code 0, and onRequestPermissionsResult
     * calls back here once it is granted. With permission, it builds a high-accuracy request,
     * checks location settings through mClient, and then writes either the last known location or
     * the first fresh fix into the two fields. If settings need changing, a system dialog is
     * started, and its result comes back in onActivityResult.
     */
    public void initLoactionRequest() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(POPMaster.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        } else {
            // Updates every 3000 ms, or as fast as every 1000 ms, are only used when no last known
            // location exists.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(3000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            // Marks the settings request so that the settings check can show the enable-location
            // dialog.
            builder.setAlwaysShow(true);
            // A one-shot callback: it writes the latest fix from the result and then unregisters
            // itself, so later fixes never overwrite the fields. A new instance replaces the field
            // on every call.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    latitude.setText(String.valueOf(locationResult.getLastLocation().getLatitude()));
                    longitude.setText(String.valueOf(locationResult.getLastLocation().getLongitude()));
                    FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
                    // Removes this same callback instance from the provider client.
                    client.removeLocationUpdates(this);
                }
            };
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.
                    checkLocationSettings(mClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    Status status = locationSettingsResult.getStatus();
                    // Status codes other than the two handled cases do nothing, and the
                    // coordinates stay unchanged.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
                            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // The last known location can be null, for example when no
                                    // recent fix exists; updates are then requested with the
                                    // one-shot callback on the main looper so it can set the text
                                    // fields.
                                    if (location != null) {
                                        latitude.setText(String.valueOf(location.getLatitude()));
                                        longitude.setText(String.valueOf(location.getLongitude()));
                                    } else {
                                        LocationServices.getFusedLocationProviderClient(context).
                                                requestLocationUpdates(mLocationRequest, locationCallback,
                                                        Looper.getMainLooper());
                                    }
                                }
                            });
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // This request code must match the case in onActivityResult, which
                                // continues the capture after the settings dialog.
                                status.startResolutionForResult(POPMaster.this, 69);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 69:
                if (resultCode == RESULT_OK) {
                    FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
                    client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                latitude.setText(String.valueOf(location.getLatitude()));
                                longitude.setText(String.valueOf(location.getLongitude()));
                            } else {
                                LocationServices.getFusedLocationProviderClient(context).
                                        requestLocationUpdates(mLocationRequest, locationCallback,
                                                Looper.getMainLooper());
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
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    initLoactionRequest();
                    break;
            }
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("Location permission required. Kindly enable location permission.");
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        initLoactionRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client that onCreate connected, before the superclass teardown.
        mClient.disconnect();
        super.onDestroy();
    }

    /**
     * A non-cancelable message dialog that only OK closes; every task uses it to report errors and
     * empty results.
     */
    private void showDialogMsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Loads the cities of one district and fills the city picker. All six lookup tasks share this
     * pattern: a non-cancelable progress dialog, a SOAP call off the main thread that returns null
     * on any exception, and parsing on the main thread. A null result throws inside the parsing
     * try block and ends as the generic error message.
     */
    public class GetCity extends AsyncTask<String, String, SoapObject> {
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
            String methodName = "Get_City";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            // strings[0] is the parent district ID; the caller must pass exactly one argument.
            request.addProperty("DISTRICT_ID", strings[0]);
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // The online check happens after the call, so a failed call on a device reported
                // offline shows the connection message instead of the generic error.
                if (Function.isOnline(context)) {
                    // Rows are read from property 1 of the response, then from property 0 of that;
                    // an empty property 1 means no rows.
                    SoapObject data = (SoapObject) result.getProperty(1);
                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        String toPutCategory = "";
                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject listObj = (SoapObject) listData.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            // Each row becomes a map with id, name and code keys; the adapter
                            // shows only name, while the click listener reads id and name.
                            map.put("id", listObj.getProperty("CITY_ID").toString().trim());
                            map.put("name", listObj.getProperty("CITY_NAME").toString().trim());
                            map.put("code", listObj.getProperty("CITY_CODE").toString().trim());
                            // In update mode the row whose ID equals the stored CITY_ID supplies
                            // the picker text. For example, with stored ID "12" and rows "11" and
                            // "12", the text becomes the name from row "12". If no row matches, or
                            // in insert mode, the text is set to "".
                            if (TYPE.equals("Update")) {
                                if (CITY_ID.equals(map.get("id"))) {
                                    toPutCategory = listObj.getProperty("CITY_NAME").toString().trim();
                                }
                            }
                            mapList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, mapList,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        // A threshold of 1 starts filtering after the first typed character.
                        city.setThreshold(1);
                        city.setAdapter(adapter);
                        city.setText(toPutCategory);
                    } else {
                        showDialogMsg("No city found for this district.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the districts of the unit in strings[0], fills the district picker, and in update mode
     * shows the name whose ID equals DISTRICT_ID; rows carry DISTRICT_ID, DISTRICT_NAME and
     * DISTRICT_CODE.
     */
    public class GetDistrict extends AsyncTask<String, String, SoapObject> {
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
            String methodName = "Get_District";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            // The parent key sent is the unit ID chosen one level up.
            request.addProperty("UNIT_ID", strings[0]);
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject data = (SoapObject) result.getProperty(1);
                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        String toPutCategory = "";
                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject listObj = (SoapObject) listData.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", listObj.getProperty("DISTRICT_ID").toString().trim());
                            map.put("name", listObj.getProperty("DISTRICT_NAME").toString().trim());
                            map.put("code", listObj.getProperty("DISTRICT_CODE").toString().trim());
                            if (TYPE.equals("Update")) {
                                if (DISTRICT_ID.equals(map.get("id"))) {
                                    toPutCategory = listObj.getProperty("DISTRICT_NAME").toString().trim();
                                }
                            }
                            mapList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, mapList,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        district.setThreshold(1);
                        district.setAdapter(adapter);
                        district.setText(toPutCategory);
                    } else {
                        // An empty list leaves the picker without an adapter, so no district and
                        // no city can be chosen.
                        showDialogMsg("No district found for this unit.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the units of the tech branch given in strings[0] and fills the unit picker, using
     * UNIT_ID, UNIT_NAME and UNIT_CODE from each row. In update mode it preselects the stored
     * UNIT_ID.
     */
    public class GetUnit extends AsyncTask<String, String, SoapObject> {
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
            String methodName = "Get_Unit";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            // Callers pass the tech branch ID here, taken from the picker click or from the stored
            // TECH_BRANCH_ID.
            request.addProperty("TECH_BRANCH_ID", strings[0]);
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject data = (SoapObject) result.getProperty(1);
                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        String toPutCategory = "";
                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject listObj = (SoapObject) listData.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", listObj.getProperty("UNIT_ID").toString().trim());
                            map.put("name", listObj.getProperty("UNIT_NAME").toString().trim());
                            map.put("code", listObj.getProperty("UNIT_CODE").toString().trim());
                            if (TYPE.equals("Update")) {
                                if (UNIT_ID.equals(map.get("id"))) {
                                    toPutCategory = listObj.getProperty("UNIT_NAME").toString().trim();
                                }
                            }
                            mapList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, mapList,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        unit.setThreshold(1);
                        unit.setAdapter(adapter);
                        unit.setText(toPutCategory);
                    } else {
                        showDialogMsg("No unit found for this tech branch.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads tech branches for a state and branch pair, strings[0] and strings[1], so the caller
     * must pass two arguments. A row's ID comes from TECH_BRANCH_ID and its label from
     * BRANCH_NAME, and no code key is stored. In update mode it preselects the stored
     * TECH_BRANCH_ID.
     */
    public class GetTechBranch extends AsyncTask<String, String, SoapObject> {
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
            String methodName = "Get_Branch_Tech";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("STATE_ID", strings[0]);
            // Missing the second argument would throw ArrayIndexOutOfBoundsException outside the
            // try, in the background thread.
            request.addProperty("BRANCH_ID", strings[1]);
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject data = (SoapObject) result.getProperty(1);
                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        String toPutCategory = "";
                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject listObj = (SoapObject) listData.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", listObj.getProperty("TECH_BRANCH_ID").toString().trim());
                            map.put("name", listObj.getProperty("BRANCH_NAME").toString().trim());
                            if (TYPE.equals("Update")) {
                                if (TECH_BRANCH_ID.equals(map.get("id"))) {
                                    toPutCategory = listObj.getProperty("BRANCH_NAME").toString().trim();
                                }
                            }
                            mapList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, mapList,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        techBranch.setThreshold(1);
                        techBranch.setAdapter(adapter);
                        techBranch.setText(toPutCategory);
                    } else {
                        showDialogMsg("No tech branch found for this branch.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the branches of the state given in strings[0] and fills the branch picker, using
     * BRANCH_ID, BRANCH_NAME and BRANCH_CODE from each row. In update mode it preselects the
     * stored BRANCH_ID.
     */
    public class GetBranch extends AsyncTask<String, String, SoapObject> {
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
            String methodName = "Get_Branch";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("STATE_ID", strings[0]);
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject data = (SoapObject) result.getProperty(1);
                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        String toPutCategory = "";
                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject listObj = (SoapObject) listData.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", listObj.getProperty("BRANCH_ID").toString().trim());
                            map.put("name", listObj.getProperty("BRANCH_NAME").toString().trim());
                            map.put("code", listObj.getProperty("BRANCH_CODE").toString().trim());
                            if (TYPE.equals("Update")) {
                                if (BRANCH_ID.equals(map.get("id"))) {
                                    toPutCategory = listObj.getProperty("BRANCH_NAME").toString().trim();
                                }
                            }
                            mapList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, mapList,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        branch.setThreshold(1);
                        branch.setAdapter(adapter);
                        branch.setText(toPutCategory);
                    } else {
                        // With no branches, nothing below state can be chosen, so the form cannot
                        // pass validation for this state.
                        showDialogMsg("No branch found for this state.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads every state for the user, with no parent key. It runs once at start, with nothing
     * preselected because the mode is insert, and again from setUpforUpdate to show the stored
     * state name. Its adapter is never removed by clear.
     */
    public class GetState extends AsyncTask<Void, Void, SoapObject> {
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
            String methodName = "Get_State";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            // The only parameter is the user name; the state list is not keyed by any earlier
            // choice.
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject data = (SoapObject) result.getProperty(1);
                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
                        String toPutCategory = "";
                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject listObj = (SoapObject) listData.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", listObj.getProperty("STATE_ID").toString().trim());
                            map.put("name", listObj.getProperty("STATE_NAME").toString().trim());
                            map.put("code", listObj.getProperty("STATE_CODE").toString().trim());
                            if (TYPE.equals("Update")) {
                                if (STATE_ID.equals(map.get("id"))) {
                                    toPutCategory = listObj.getProperty("STATE_NAME").toString().trim();
                                }
                            }
                            mapList.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, mapList,
                                R.layout.cust_category, new String[]{"name"},
                                new int[]{R.id.category});
                        state.setThreshold(1);
                        state.setAdapter(adapter);
                        // In insert mode this sets the text to "", which also clears anything
                        // typed while the list was loading.
                        state.setText(toPutCategory);
                    } else {
                        showDialogMsg("No State Found.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Sends the whole form as one insert or update call and reports the outcome. It reads the
     * shared fields and the status radio when it runs, so it must only start after saveUpdate has
     * copied and validated the fields.
     */
    public class ADDUpdatePOP extends AsyncTask<String, String, String> {
        CustomProgressDialog customProgressDialog;
        String successMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The success text is fixed from TYPE before the call, so it matches the mode that was
            // sent.
            if (TYPE.equals("Insert")) {
                successMsg = "POP Added Successfully.";
            } else {
                successMsg = "POP Updated Successfully.";
            }
            customProgressDialog = new CustomProgressDialog(context, "Saving...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String methodName = "INSERT_UPDATE_POP_MASTER";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            // InsertUpdate carries the mode; POPID is empty on insert and holds the chosen POP's
            // ID on update.
            request.addProperty("InsertUpdate", TYPE);
            request.addProperty("POPNAME", POP_NAME);
            request.addProperty("IP_ADDRESS", IP_ADDRESS);
            // Status is "A" when the active button is checked and "I" otherwise.
            if (statusGroup.getCheckedRadioButtonId() == R.id.active) {
                request.addProperty("STATUS", "A");
            } else {
                request.addProperty("STATUS", "I");
            }
            request.addProperty("POPID", POP_ID);
            request.addProperty("UserName", gc.getUserID());
            request.addProperty("LATITUDE", LAT);
            request.addProperty("LONGITUDE", LONG);
            request.addProperty("POP_ADDRESS", ADDRESS);
            request.addProperty("STATE_ID", STATE_ID);
            request.addProperty("STATE_NAME", STATE_NAME);
            request.addProperty("BRANCH_ID", BRANCH_ID);
            request.addProperty("BRANCH_NAME", BRANCH_NAME);
            request.addProperty("TECH_BRANCH_ID", TECH_BRANCH_ID);
            request.addProperty("UNIT_ID", UNIT_ID);
            request.addProperty("UNIT_NAME", UNIT_NAME);
            request.addProperty("DISTRICT_ID", DISTRICT_ID);
            request.addProperty("DISTRICT_NAME", DISTRICT_NAME);
            request.addProperty("CITY_ID", CITY_ID);
            request.addProperty("CITY_NAME", CITY_NAME);
            // Both image parameters are always sent empty.
            request.addProperty("IMAGE1", "");
            request.addProperty("IMAGE2", "");
            // The complete request, including the user ID, is written to the error log under the
            // tag POPREQ.
            Log.e("POPREQ", request.toString());
            String result = "";
            try {
                // On an exception the error text itself becomes the result, and onPostExecute
                // shows it because it is not "success".
                result = Function.loadService(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
                result = "Something went wrong.Please try again.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Success is an exact, case-insensitive match: "Success" or "SUCCESS" count,
                    // while "success." or text with spaces around it is shown as an error message.
                    if (result.toLowerCase().equals("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(successMsg);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Closing the success dialog clears the form. In update mode it
                                // also reloads the POP list, and the cleared POP_ID sends GetPOP
                                // down its list branch.
                                clear(getCurrentFocus());
                                if (TYPE.equals("Update")) {
                                    new GetPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                }
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        showDialogMsg(result);
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Fetches POPs by ID; strings[0] is "" for the full list or one POP's ID. Each row is turned
     * into a PopSubpopDPModel. Whether the rows fill the POP chooser or the first one fills the
     * form depends on the POP_ID field when the response arrives, not on the argument, so callers
     * set POP_ID first.
     */
    public class GetPOP extends AsyncTask<String, String, SoapObject> {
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
            String methodName = "Get_POP";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("POP_ID", strings[0]);
            request.addProperty("USER_NAME", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject data = (SoapObject) result.getProperty(1);

                    if (data.getPropertyCount() > 0) {
                        SoapObject listData = (SoapObject) data.getProperty(0);
                        ArrayList<PopSubpopDPModel> popSubpopDPModelArrayList = new ArrayList<>();

                        for (int i = 0; i < listData.getPropertyCount(); i++) {
                            SoapObject table = (SoapObject) listData.getProperty(i);
                            PopSubpopDPModel popSubpopDPModel = new PopSubpopDPModel();
                            popSubpopDPModel.setPop(table);
                            popSubpopDPModelArrayList.add(popSubpopDPModel);
                        }
                        // The ArrayAdapter labels each item with its toString result inside
                        // R.id.category.
                        if (POP_ID.isEmpty()) {
                            ArrayAdapter<PopSubpopDPModel> popSubpopDPModelArrayAdapter = new ArrayAdapter<PopSubpopDPModel>(context,
                                    R.layout.cust_category, R.id.category, popSubpopDPModelArrayList);
                            pops.setThreshold(1);
                            pops.setAdapter(popSubpopDPModelArrayAdapter);
                        } else {
                            // Only the first returned row is used to fill the form.
                            setUpforUpdate(popSubpopDPModelArrayList.get(0));
                        }
                    } else {
                        showDialogMsg("No State Found.");
                    }
                } else {
                    showDialogMsg("No internet connection.");
                }
            } catch (Exception e) {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * One instance is bound to each picker. On a pick it hides the keyboard, stores the chosen ID
     * and name, puts the name in the picker with the cursor at the end, clears every lower level's
     * ID, name, text and adapter, and loads the next level with the new ID. For example, picking a
     * branch clears tech branch, unit, district and city, then calls GetTechBranch with STATE_ID
     * and the branch ID.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the picker's own window token, so the picked list and
            // the form stay in view.
            imm.hideSoftInputFromWindow(ac.getApplicationWindowToken(), 0);
            switch (ac.getId()) {
                case R.id.state:
                    // Items from the location pickers are the maps built by the lookup tasks, so
                    // the cast holds for those adapters.
                    HashMap<String, String> item = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                    STATE_ID = item.get("id");
                    STATE_NAME = item.get("name");
                    state.setText(item.get("name"));
                    state.setSelection(state.length());
                    BRANCH_ID = "";
                    BRANCH_NAME = "";
                    branch.setText("");
                    branch.setAdapter(null);
                    TECH_BRANCH_ID = "";
                    techBranch.setText("");
                    techBranch.setAdapter(null);
                    UNIT_ID = "";
                    UNIT_NAME = "";
                    unit.setText("");
                    unit.setAdapter(null);
                    DISTRICT_ID = "";
                    DISTRICT_NAME = "";
                    district.setText("");
                    district.setAdapter(null);
                    CITY_ID = "";
                    CITY_NAME = "";
                    city.setText("");
                    city.setAdapter(null);

                    // Uses the new ID so that branches load for the state just picked.
                    new GetBranch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.get("id"));
                    break;
                case R.id.branch:
                    HashMap<String, String> item2 = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                    BRANCH_ID = item2.get("id");
                    BRANCH_NAME = item2.get("name");
                    branch.setText(item2.get("name"));
                    branch.setSelection(branch.length());
                    TECH_BRANCH_ID = "";
                    techBranch.setText("");
                    techBranch.setAdapter(null);
                    UNIT_ID = "";
                    UNIT_NAME = "";
                    unit.setText("");
                    unit.setAdapter(null);
                    DISTRICT_ID = "";
                    DISTRICT_NAME = "";
                    district.setText("");
                    district.setAdapter(null);
                    CITY_ID = "";
                    CITY_NAME = "";
                    city.setText("");
                    city.setAdapter(null);

                    new GetTechBranch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, STATE_ID, item2.get("id"));
                    break;
                case R.id.techBranch:
                    HashMap<String, String> item3 = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                    // Only the ID is stored for tech branch, since no name field exists for it.
                    TECH_BRANCH_ID = item3.get("id");
                    techBranch.setText(item3.get("name"));
                    techBranch.setSelection(techBranch.length());
                    UNIT_ID = "";
                    UNIT_NAME = "";
                    unit.setText("");
                    unit.setAdapter(null);
                    DISTRICT_ID = "";
                    DISTRICT_NAME = "";
                    district.setText("");
                    district.setAdapter(null);
                    CITY_ID = "";
                    CITY_NAME = "";
                    city.setText("");
                    city.setAdapter(null);

                    new GetUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item3.get("id"));
                    break;
                case R.id.unit:
                    HashMap<String, String> item4 = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                    UNIT_ID = item4.get("id");
                    UNIT_NAME = item4.get("name");
                    unit.setText(item4.get("name"));
                    unit.setSelection(unit.length());
                    DISTRICT_ID = "";
                    DISTRICT_NAME = "";
                    district.setText("");
                    district.setAdapter(null);
                    CITY_ID = "";
                    CITY_NAME = "";
                    city.setText("");
                    city.setAdapter(null);

                    new GetDistrict().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item4.get("id"));
                    break;
                case R.id.district:
                    HashMap<String, String> item5 = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                    DISTRICT_ID = item5.get("id");
                    DISTRICT_NAME = item5.get("name");
                    district.setText(item5.get("name"));
                    district.setSelection(district.length());
                    CITY_ID = "";
                    CITY_NAME = "";
                    city.setText("");
                    city.setAdapter(null);
                    new GetCity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item5.get("id"));
                    break;
                // City is the last level, so nothing is cleared and nothing is loaded.
                case R.id.city:
                    HashMap<String, String> item6 = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                    CITY_ID = item6.get("id");
                    CITY_NAME = item6.get("name");
                    city.setText(item6.get("name"));
                    city.setSelection(city.length());
                    break;
                // The POP chooser's items are models, not maps. POP_ID is set before GetPOP runs,
                // so that task loads this one POP and fills the form instead of listing POPs.
                case R.id.pops:
                    PopSubpopDPModel pop = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    POP_ID = pop.getPopID();
                    pops.setText(pop.getName());
                    pops.setSelection(pops.length());
                    new GetPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, POP_ID);
                    break;
            }
        }
    }
}
