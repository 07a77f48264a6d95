/*
 * Runs a form screen that adds or edits Sub POP records through SOAP calls and fills their
 * coordinates from the fused location provider. On start it loads the POP list into a dropdown.
 * Picking a POP stores its id, clears the selections that depend on it, loads its units and, in
 * Update mode, its Sub POP list; picking a Sub POP loads that one record into the form. saveUpdate
 * copies and validates the inputs into string fields, which ADDUpdateSubPOP then reads on a
 * background thread, so those fields are the state shared between the UI and the tasks. In
 * parallel, the API client connection triggers initLoactionRequest, which checks permission, then
 * location settings, then reads the last known location or asks for a single update.
 */
package com.garrinor.edgeplus;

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
import android.widget.RadioGroup;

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
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements the connection callbacks so that the location fetch starts as soon as mClient
 * connects.
 */
public class SubPOPMaster extends MenuActivity implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Holds "Insert" or "Update" and is set by addEditGroup; it is sent as InsertUpdate, picks the
     * success message, and decides whether saving asks for confirmation.
     */
    String TYPE="Insert";

    //Global Class
    Globalclass gc;

    RadioGroup addEditGroup,statusGroup;
    /**
     * Dropdown inputs whose selections set POP_ID, SUB_POP_ID and UNIT_ID through
     * MyItemClickListener.
     */
    AppCompatAutoCompleteTextView popName,subPOPs,subPopUnit;
    AppCompatEditText subPOPName,latitude,longitude,address,ipAddress;

    /**
     * The ids come only from dropdown picks, and the other values are copied in saveUpdate; an
     * empty string means nothing is selected or entered, which is what validation checks and what
     * clear restores.
     */
    String SUB_POP_ID="",POP_ID="",POP_NAME="",SUB_POP_NAME="",LAT="",LONG="",ADDRESS="",IP_ADDRESS="",UNIT_ID="";

    /**
     * mLocationRequest and locationCallback stay null until initLoactionRequest runs and are
     * reused by onActivityResult and onDestroy.
     */
    LocationRequest mLocationRequest;
    GoogleApiClient mClient;
    LocationCallback locationCallback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run before GetPOP starts, because GetPOP's onPostExecute sets an adapter
        // on popName.
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.subpop_master, null, false);
        // The inflated form goes in at index 0 of Drawer, ahead of its other children.
        Drawer.addView(contentView, 0);

        //global_class Initialization
        gc = (Globalclass) getApplicationContext();

        Intent intent=getIntent();
        toolbar.setTitle(intent.getStringExtra("title"));

        //Initialization of Views
        setupViews();

        // The builder registers this activity as the connection callback before connect is called,
        // so onConnected is sure to reach it.
        mClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();

        // Connecting is asynchronous; when it completes, onConnected starts the location capture
        // without any user action.
        mClient.connect();

        //Calling API to get POP
        new GetPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Looks up the form views and puts an AllCaps filter on the text inputs except latitude,
     * longitude and ipAddress. Each dropdown gets its own listener bound to that view, so
     * onItemClick can branch on the view id.
     */
    private void setupViews() {

        addEditGroup=findViewById(R.id.addEditGroup);
        subPOPs=findViewById(R.id.subPOPs);
        subPOPs.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subPOPs.setOnItemClickListener(new MyItemClickListener(subPOPs));
        subPOPName=findViewById(R.id.subPOPName);
        subPOPName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        latitude=findViewById(R.id.latitude);
        longitude=findViewById(R.id.longitude);
        address=findViewById(R.id.address);
        address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ipAddress=findViewById(R.id.ipAddress);
        popName=findViewById(R.id.popName);
        popName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        popName.setOnItemClickListener(new MyItemClickListener(popName));
        subPopUnit=findViewById(R.id.subPopUnit);
        subPopUnit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subPopUnit.setOnItemClickListener(new MyItemClickListener(subPopUnit));
        statusGroup=findViewById(R.id.statusGroup);

        // Declared final so that the anonymous mode listener below can toggle their visibility.
        final View subPOPsLayout=findViewById(R.id.subPOPsLayout);
        final View subPopTitle=findViewById(R.id.subPopTitle);

        // Switching mode also calls clear, which empties the Sub POP and unit adapters and POP_ID,
        // so the user has to pick a POP again. That pick refetches the units and, in Update mode,
        // the Sub POP list.
        addEditGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.insert:
                        TYPE="Insert";
                        subPOPsLayout.setVisibility(View.GONE);
                        subPopTitle.setVisibility(View.GONE);
                        // getCurrentFocus may return null, but clear never reads its argument, so
                        // this is harmless.
                        clear(getCurrentFocus());
                        break;

                    case R.id.update:
                        TYPE="Update";
                        subPOPsLayout.setVisibility(View.VISIBLE);
                        subPopTitle.setVisibility(View.VISIBLE);
                        clear(getCurrentFocus());
                        break;
                }
            }
        });

    }

    /**
     * Fills the form from one fetched record. It expects subPopUnit to already hold the unit
     * adapter from GetUnits, because it shows the unit name by scanning that adapter for the
     * record's unit id.
     */
    private void setUpforUpdate(PopSubpopDPModel model)
    {
        UNIT_ID=model.getUnitId();

        // The loop does not break, so if two items share the id the last one's name is shown; if
        // none match, the text is left alone but UNIT_ID still holds the record's id.
        for(int i=0;i<subPopUnit.getAdapter().getCount();i++)
        {
            BaseModel  model1=(BaseModel)subPopUnit.getAdapter().getItem(i);
            if(UNIT_ID.equals(model1.getId()))
                subPopUnit.setText(model1.getName());
        }

        subPOPName.setText(model.getName());
        // Coordinates are written only when the record has them, so an empty stored value keeps
        // whatever position was captured on this screen.
        if(!model.getLatitude().isEmpty())
            latitude.setText(model.getLatitude());

        if(!model.getLongitude().isEmpty())
            longitude.setText(model.getLongitude());


        address.setText(model.getAddress());
        ipAddress.setText(model.getIpAddress());

        // Only exactly "A" checks Active; any other status value checks the inactive button.
        if(model.getStatus().equals("A"))
            statusGroup.check(R.id.active);
        else
            statusGroup.check(R.id.inAvtive);

    }


    //To show dropDown
    public void showDropDown(View view)
    {
        // Called with the tapped frame view; frames with other ids open nothing.
        switch (view.getId())
        {
            case R.id.subPOPNameFrame:
                subPOPs.showDropDown();
                break;

            case R.id.popNameFrame:
                popName.showDropDown();
                break;
        }
    }

    public void saveUpdate(View view)
    {
        // Every input is trimmed, so a value of only spaces counts as empty in the checks below.
        SUB_POP_NAME=subPOPName.getText().toString().trim();
        LAT=latitude.getText().toString().trim();
        LONG=longitude.getText().toString().trim();
        ADDRESS=address.getText().toString().trim();
        IP_ADDRESS=ipAddress.getText().toString().trim();

        // The checks run in order and stop at the first failure, showing one toast. The IP address
        // is optional: for example, an empty IP skips the check, and a non-empty one must pass
        // Function.validIP.
        if(TYPE.equals("Update") && SUB_POP_ID.isEmpty())
            Function.showErrorToast(context,"Please Select Sub POP that you want to update.");

        else if(POP_ID.isEmpty())
            Function.showErrorToast(context,"Please select POP.");

        else if(SUB_POP_NAME.isEmpty())
            Function.showErrorToast(context,"Please enter Sub POP name.");

        else if(LAT.isEmpty() || LONG.isEmpty())
            Function.showErrorToast(context, "Please turn on your location and capture latitude & longitude.");

        else if(ADDRESS.isEmpty())
            Function.showErrorToast(context,"Please enter Sub POP address");

        else if(UNIT_ID.isEmpty())
            Function.showErrorToast(context,"Please select valid unit");

        else if(!IP_ADDRESS.isEmpty() && !Function.validIP(IP_ADDRESS))
            Function.showErrorToast(context,"Please enter valid IP Address");

        else
        {
            // Only Update asks for confirmation; Insert sends at once.
            if(TYPE.equals("Update"))
            {
                //Confirm before update
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setMessage("Do you want to update this Sub POP?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //Calling API to send records
                        new ADDUpdateSubPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                // A null listener just dismisses the dialog, so NO sends nothing.
                builder.setNegativeButton("NO",null);
                builder.show();
            }
            else
            {
                //Calling API to send records.
                new ADDUpdateSubPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }
    /**
     * Resets every input and id to empty and the status to Active; the view argument is not used.
     * The Sub POP and unit adapters are removed, but the POP adapter is kept, so the POP list does
     * not need to be reloaded.
     */
    public void clear(View view)
    {
        //SUB POP SELECTION
            subPOPs.setText("");
            subPOPs.setAdapter(null);
            SUB_POP_ID="";

        //POP UNIT SELECTION
            subPopUnit.setText("");
            subPopUnit.setAdapter(null);
            UNIT_ID="";

          //SUB POP DETAILS
           subPOPName.setText("");
           // Clearing the coordinates means a new save fails validation until updateLocation
           // captures them again.
           latitude.setText("");
           longitude.setText("");
           address.setText("");
           ipAddress.setText("");

          //POP Selection
          popName.setText("");
          statusGroup.check(R.id.active);
            POP_ID="";
            POP_NAME="";

        //Sub POP DEtail
        SUB_POP_NAME="";
        LAT="";
        LONG="";
        ADDRESS="";
        IP_ADDRESS="";
    }
    /**
     * Button handler: after the user confirms, it reruns the full permission, settings and
     * location sequence, which overwrites both coordinate fields once a location arrives.
     */
    public void updateLocation(View view)
    {
        //Confirm to update location
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage("Do you want to change latitude & longitude?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initLoactionRequest();
            }
        });
        builder.setNegativeButton("NO",null);
        builder.show();
    }


    /**
     * Item-click handler for the three dropdowns; ac is the view it was attached to, and its id
     * picks the branch.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView acTextView) {
            this.ac = acTextView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
            InputMethodManager imm = (InputMethodManager) SubPOPMaster.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard once a suggestion is chosen.
            imm.hideSoftInputFromWindow(ac.getApplicationWindowToken(), 0);

            switch (ac.getId())
            {
                case R.id.subPOPs:

                    // SUB_POP_ID is set before GetSubPOP starts, so that task's onPostExecute sees
                    // a non-empty id and fills the form through setUpforUpdate instead of
                    // rebuilding the list.
                    PopSubpopDPModel model=(PopSubpopDPModel)parent.getItemAtPosition(pos);
                    SUB_POP_ID=model.getSubPopID();
                    subPOPs.setText(model.getName());
                    // Moves the cursor to the end of the chosen text.
                    subPOPs.setSelection(subPOPs.length());

                    //call Api to load the selected record
                    new GetSubPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POP_ID,SUB_POP_ID);

                    break;

                case R.id.popName:

                    // Units and Sub POPs belong to a POP, so the earlier Sub POP and unit picks
                    // are cleared before they are reloaded.
                    PopSubpopDPModel popSubpopDPModel=(PopSubpopDPModel)parent.getItemAtPosition(pos);
                    POP_ID=popSubpopDPModel.getPopID();
                    POP_NAME=popSubpopDPModel.getName();

                    popName.setText(popSubpopDPModel.getName());
                    popName.setSelection(popName.length());

                    //Calling for UNIT

                    //Empty Previous selection
                    SUB_POP_ID="";
                    subPOPs.setText("");
                    UNIT_ID="";
                    subPopUnit.setAdapter(null);
                    subPopUnit.setText("");

                    // GetUnits reads the POP_ID field in doInBackground, so POP_ID has to be set
                    // before this call.
                    new GetUnits().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    //calling API to list SUB POPs

                    if(TYPE.equals("Update"))
                    {
                        //for getting SUB POP details
                        new GetSubPOP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POP_ID,"");
                    }

                    break;

                case R.id.subPopUnit:
                    // Only the id is stored; the dropdown fills in the visible text itself.
                    BaseModel model1=(BaseModel)parent.getItemAtPosition(pos);
                    UNIT_ID=model1.getId();
                    break;

            }

        }
    }

    //API to ADD Update SUB POP
    public class ADDUpdateSubPOP extends AsyncTask<String,String,String>
    {
        /**
         * Chosen in onPreExecute from TYPE as it is when the task starts.
         */
        String successMsg;
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(TYPE.equals("Insert"))
                successMsg="Sub POP Added Successfully.";
            else
                successMsg="Sub POP Updated Successfully.";

            customProgressDialog=new CustomProgressDialog(context,"Saving...");
            // The dialog cannot be cancelled and blocks the form until onPostExecute dismisses it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String result="";

            // The request is built from the fields that saveUpdate just validated, plus the user
            // id from the Globalclass.
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"INSERT_UPDATE_SUB_POP_MASTER_NEW");

            request.addProperty("InsertUpdate",TYPE);
            request.addProperty("SUBPOPID",SUB_POP_ID);
            request.addProperty("SUB_POPNAME",SUB_POP_NAME);
            request.addProperty("IP_ADDRESS",IP_ADDRESS);

            // Maps the radio choice to the status code: "A" for Active, "I" otherwise.
            if(statusGroup.getCheckedRadioButtonId()==R.id.active)
                request.addProperty("STATUS","A");
            else
                request.addProperty("STATUS","I");

            request.addProperty("POP_ID",POP_ID);
            request.addProperty("UserName",gc.getUserID());
            request.addProperty("LATITUDE",LAT);
            request.addProperty("LONGITUDE",LONG);
            request.addProperty("SUB_POP_ADDRESS",ADDRESS);
            // Image fields are always sent empty.
            request.addProperty("IMAGE1","");
            request.addProperty("IMAGE2","");
            request.addProperty("IMAGE2","");
            request.addProperty("UNIT_ID",UNIT_ID);

            // Logs the full request at error level under tag POPREQ.
            Log.e("POPREQ",request.toString());

            try
            {
               // If the call throws, result holds a generic error and is later shown as a message,
               // because it does not match "success".
               result= Function.loadService(request,"INSERT_UPDATE_SUB_POP_MASTER_NEW");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result="Something went wrong.Please try again.";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try
            {
                // Connectivity is checked after the call returns, so when offline the internet
                // message replaces whatever the server replied.
                if(Function.isOnline(context))
                {
                    // The match ignores case, so "SUCCESS" or "Success" both count. Any other text
                    // is shown as the error message, and a null reply throws here and ends in the
                    // generic message.
                    if(s.toLowerCase().equals("success"))
                    {
                        AlertDialog.Builder alertDialog= new AlertDialog.Builder(context);
                        alertDialog.setMessage(successMsg);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the form only after the user acknowledges success, ready
                                // for the next entry.
                                clear(getCurrentFocus());
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                    else
                    {
                        showDialogMsg(s);
                    }
                }
                else
                {
                    showDialogMsg("No internet connection.");
                }
            }
            catch (Exception e)
            {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the POP list for the current user and binds it to popName; it runs once from onCreate.
     * The request sends an empty POP_ID.
     */
    public class GetPOP extends AsyncTask<Void,Void,SoapObject>
    {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {

            // Stays null if the call throws; onPostExecute then fails on getProperty and shows the
            // generic error.
            SoapObject soapObject=null;

            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"Get_POP");
            request.addProperty("POP_ID","");
            request.addProperty("USER_NAME",gc.getUserID());

            try
            {
                soapObject=Function.loadServiceObject(request,"Get_POP");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);

            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try
            {
                if(Function.isOnline(context))
                {
                    // Expects property 1 of the response to be a container whose property 0 holds
                    // one row per POP; each row is parsed by setPop.
                    SoapObject parentObject=(SoapObject)soapObject.getProperty(1);
                    if(parentObject.getPropertyCount()>0)
                    {
                        SoapObject child=(SoapObject)parentObject.getProperty(0);
                        ArrayList<PopSubpopDPModel> list=new ArrayList<>();
                        for(int i=0;i<child.getPropertyCount();i++)
                        {
                            SoapObject obj=(SoapObject)child.getProperty(i);
                            PopSubpopDPModel model=new PopSubpopDPModel();
                            model.setPop(obj);
                            list.add(model);
                        }

                        ArrayAdapter<PopSubpopDPModel> adapter=new ArrayAdapter<>(context,R.layout.cust_category,R.id.category,list);
                        // A threshold of 1 shows suggestions after one typed character.
                        popName.setThreshold(1);
                        popName.setAdapter(adapter);
                    }
                    else
                    {
                        showDialogMsg("No POP Found.");
                    }
                }
                else
                    showDialogMsg("No internet connection.");
            }
            catch (Exception e)
            {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Takes the POP id in params[0] and a Sub POP id or an empty string in params[1]. It either
     * lists all Sub POPs of the POP or fetches the one chosen record.
     */
    public class GetSubPOP extends AsyncTask<String,String,SoapObject>
    {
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

            SoapObject soapObject=null;

            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"Get_SUBPOP");
            // params must hold two values; starting the task with fewer throws inside
            // doInBackground.
            request.addProperty("POP_ID",params[0]);
            request.addProperty("SUBPOP_ID",params[1]); //to list all SUBPOP OR For one Record
            request.addProperty("USER_NAME",gc.getUserID());

            try
            {
                soapObject=Function.loadServiceObject(request,"Get_SUBPOP");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);

            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try
            {
                if(Function.isOnline(context))
                {
                    SoapObject parentObject=(SoapObject)soapObject.getProperty(1);
                    if(parentObject.getPropertyCount()>0)
                    {
                        // Same response layout as GetPOP, with each row parsed by setSubPop.
                        SoapObject child=(SoapObject)parentObject.getProperty(0);
                        ArrayList<PopSubpopDPModel> list=new ArrayList<>();
                        for(int i=0;i<child.getPropertyCount();i++)
                        {
                            SoapObject obj=(SoapObject)child.getProperty(i);
                            PopSubpopDPModel model=new PopSubpopDPModel();
                            model.setSubPop(obj);
                            list.add(model);
                        }

                        // Branches on the SUB_POP_ID field as it is when the task finishes, not on
                        // params[1]. An empty id binds the list; otherwise the first row fills the
                        // form.
                        if(SUB_POP_ID.isEmpty())
                        {
                            ArrayAdapter<PopSubpopDPModel> adapter=new ArrayAdapter<>(context,R.layout.cust_category,R.id.category,list);
                            subPOPs.setThreshold(1);
                            subPOPs.setAdapter(adapter);
                        }
                        else
                            setUpforUpdate(list.get(0));
                        }
                    else
                    {
                        showDialogMsg("No Sub POP Found.");
                    }
                }
                else
                    showDialogMsg("No internet connection.");
            }
            catch (Exception e)
            {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Loads the units of the POP held in POP_ID for the current user and binds them to subPopUnit,
     * which setUpforUpdate and unit selection depend on.
     */
    public class GetUnits extends AsyncTask<Void,Void,SoapObject>
    {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {

            SoapObject soapObject=null;

            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"Get_pop_user_Unit_Dtl");
            request.addProperty("pop_id",POP_ID);
            request.addProperty("App_Username",gc.getUserID());

            try
            {
                soapObject=Function.loadServiceObject(request,"Get_pop_user_Unit_Dtl");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);

            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try
            {
                if(Function.isOnline(context))
                {
                    SoapObject parentObject=(SoapObject)soapObject.getProperty(1);
                    if(parentObject.getPropertyCount()>0)
                    {
                        SoapObject child=(SoapObject)parentObject.getProperty(0);
                        ArrayList<BaseModel> list=new ArrayList<>();
                        for(int i=0;i<child.getPropertyCount();i++)
                        {
                            SoapObject obj=(SoapObject)child.getProperty(i);
                            // Each row must have UNIT_ID and UNIT_NAME properties; either one
                            // missing throws, and the whole list ends in the generic error.
                            BaseModel model=new BaseModel(obj.getProperty("UNIT_ID").toString(),obj.getProperty("UNIT_NAME").toString());
                            list.add(model);
                        }

                        ArrayAdapter<BaseModel> adapter=new ArrayAdapter<>(context,R.layout.cust_category,R.id.category,list);
                        // Suggestions appear after one typed character, as with the other
                        // dropdowns.
                        subPopUnit.setThreshold(1);
                        subPopUnit.setAdapter(adapter);
                    }
                    else
                    {
                        showDialogMsg("No Units Found.");
                    }
                }
                else
                    showDialogMsg("No internet connection.");
            }
            catch (Exception e)
            {
                showDialogMsg("Something went wrong.Please try again.");
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
            /////////////////   LOCATION WORK
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. Code 0 is the code used by initLoactionRequest,
        // so a grant retries the location fetch; a denial shows a notice and does not ask again.
        if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode) {
                case 0:
                    initLoactionRequest();
                    break;
            }
        }
        else
        {
            android.app.AlertDialog.Builder alertDialog=new android.app.AlertDialog.Builder(context);
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Location permission required. Kindly enable location permission.");
            alertDialog.setPositiveButton("OK", null);
            alertDialog.show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs when mClient connects, so the location capture starts on screen open.
        initLoactionRequest();
    }

    public void initLoactionRequest()
    {
        // -1 is the value of PackageManager.PERMISSION_DENIED; without fine location, permission
        // is requested with code 0 and the flow resumes in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == -1)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},0);
        }
        else
        {
            mLocationRequest=LocationRequest.create();
            // Updates come every 3 s, or every 1 s at the fastest, at high accuracy; this request
            // is used only when no last known location exists.
            mLocationRequest.setInterval(3000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            // Sets the settings check to always show its prompt when location settings need a
            // change.
            builder.setAlwaysShow(true);

            // A new callback replaces the field on each call; onDestroy removes only the latest
            // one.
            locationCallback=new LocationCallback()
            {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    latitude.setText(String.valueOf(locationResult.getLastLocation().getLatitude()));
                    longitude.setText(String.valueOf(locationResult.getLastLocation().getLongitude()));

                    // stop further location updates

                    FusedLocationProviderClient client= LocationServices.getFusedLocationProviderClient(context);
                    // Removes this callback itself. The field is replaced on every call to
                    // initLoactionRequest.
                    client.removeLocationUpdates(this);
                }
            };


            // Checks the device location settings through mClient before asking for a position.
            PendingResult<LocationSettingsResult> result1=LocationServices.SettingsApi.checkLocationSettings(mClient,
                    builder.build());

            result1.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                    Status status= locationSettingsResult.getStatus();

                    switch (status.getStatusCode())
                    {
                        // When settings are fine, the cached last location is used; if there is
                        // none, one update is requested on the main looper, and the callback
                        // removes itself after its first result.
                        case LocationSettingsStatusCodes.SUCCESS:

                            FusedLocationProviderClient client= LocationServices.getFusedLocationProviderClient(context);
                            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if(location!=null)
                                    {
                                        latitude.setText(String.valueOf(location.getLatitude()));
                                        longitude.setText(String.valueOf(location.getLongitude()));

                                    }
                                    else
                                    {
                                        FusedLocationProviderClient client= LocationServices.getFusedLocationProviderClient(context);
                                        client.requestLocationUpdates(mLocationRequest,locationCallback, Looper.getMainLooper());
                                    }
                                }
                            });
                            break;
                        // Shows the system prompt to change settings with request code 69; the
                        // user's answer comes back in onActivityResult. Any other status code
                        // falls through and does nothing.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(SubPOPMaster.this,69);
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
        // Handles only code 69 from the settings prompt. On acceptance it reads the location
        // exactly as the SUCCESS branch does; on refusal its dialog reruns initLoactionRequest, so
        // the user is prompted again.
        if(requestCode==69)
        {
            if(resultCode==RESULT_OK)
            {
                FusedLocationProviderClient client= LocationServices.getFusedLocationProviderClient(context);
                client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if(location!=null)
                        {
                            latitude.setText(String.valueOf(location.getLatitude()));
                            longitude.setText(String.valueOf(location.getLongitude()));

                        }
                        else
                        {
                            FusedLocationProviderClient client= LocationServices.getFusedLocationProviderClient(context);
                            client.requestLocationUpdates(mLocationRequest,locationCallback, Looper.getMainLooper());
                        }
                    }
                });
            }
            else
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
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
     * Nothing is done when the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        // Removes any pending location callback before disconnecting, so no update reaches the
        // destroyed activity's views.
        if(locationCallback!=null)
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
        mClient.disconnect();
        super.onDestroy();
    }

    /**
     * Shows a modal message that can only be closed with OK.
     */
    private void showDialogMsg(String strMsg)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(strMsg);
        builder.setPositiveButton("OK",null);
        builder.setCancelable(false);
        builder.show();
    }
}
