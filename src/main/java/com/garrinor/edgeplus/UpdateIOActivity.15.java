package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
import java.util.ArrayList;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for editing an existing IO record. Its String fields start as "" rather than null, so the
 * equals() and isEmpty() checks below never see null. Each lookup result is written back into
 * these fields from the UI thread.
 */
public class UpdateIOActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    Context context;

    AppCompatSpinner technologytypeSpn, connectionTypeSpn;
    AppCompatAutoCompleteTextView popAutoCmplt, subPopAutoCmplt, dpAutoCmplt, lcoAutoCmplt, helperAutoCompleteText;
    AppCompatEditText userleafCode;

    String technicalTypeID = "", technicalTypeMSOID = "", technologyID = "";
    String pop_id = "", subpop_id = "", dp_id = "", leaf_id = "", leaf_code = "", geoGroup_id = "";
    String popName = "", subPopName = "";
    String partnrt_acc_no = "", partner_code = "", prtnr_name = "";
    String connectionID = "", connectionTypeName = "";
    String io_step = "", technologyName = "";
    String helperExeID = "";
    /**
     * Stays "N" unless set elsewhere. In the FEASIBILITY step, picking a DP asks for an engineer
     * only when this is "Y".
     */
    String isLco6040 = "N";
    IOModel ioData = null;
    /**
     * The local lists in GetPop and GetSubPop share this name and hide this field inside those
     * methods.
     */
    String list[] = {"Select", "YES", "NO"};

    /**
     * Loads every POP for the user. With "IO_DATA" it also finds the name of the preset pop_id and
     * starts the POP → SUB-POP → DP prefill chain. With any other value it only fills the
     * suggestion list.
     */
    public class GetPop extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * This field is set when the task object is constructed, so the task must be created on a
         * thread where the activity already has its application context.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        String data = "";

        public GetPop(String s) {
            this.data = s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            SoapObject request = null;

            // An empty POP_ID is sent so the call returns all POPs rather than one.
            soapObject.addProperty("POP_ID", "");
            soapObject.addProperty("USER_NAME", gc.getUserID());

            try {
                request = Function.loadServiceObject(soapObject, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            // The dialog is closed before parsing, so any error dialog or toast below appears
            // without the spinner on top of it.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                // Connectivity is checked only after the call has returned. When offline, a null
                // response gets the no-internet dialog instead of failing on response.getProperty.
                if (Function.isOnline(context)) {
                    // The rows are expected under property 1 of the reply, in its first child.
                    // When the service call failed, response is null and the resulting exception
                    // leads to the generic error dialog.
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int lenNew = resultSoap.getPropertyCount();

                        ArrayList<PopSubpopDPModel> list = new ArrayList<PopSubpopDPModel>();

                        for (int j = 0; j < lenNew; j++) {
                            SoapObject response1 = (SoapObject) resultSoap.getProperty(j);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setPop(response1);
                            list.add(model);

                            if (data.equals("IO_DATA")) {
                                // If several rows carry the same POPID, the last one sets popName.
                                if (pop_id.equals((response1.getProperty("POPID").toString()).trim())) {
                                    popName = response1.getProperty("POPNAME").toString().trim();
                                }
                            }
                        }

                        //Creating the instance of ArrayAdapter containing the list of POPs
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, list);
                        popAutoCmplt.setThreshold(1);//will start working from first character
                        popAutoCmplt.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                        // popName is a field and is never cleared here. Once an "IO_DATA" run has
                        // set it, every later GetPop result also resets the text and restarts the
                        // SUB-POP load.
                        if (!popName.isEmpty()) {
                            popAutoCmplt.setText(popName);
                            // THREAD_POOL_EXECUTOR lets this load run alongside other tasks rather
                            // than waiting behind them on the serial default executor.
                            new GetSubPop("IO_DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                        }
                    } else {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                        mBuilder.setMessage("No POP Record Found.");
                        mBuilder.setCancelable(false);
                        mBuilder.setPositiveButton("OK", null);
                        mBuilder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Same flow as GetPop, one level down. params[0] is the POP id, and "IO_DATA" continues the
     * chain into GetDP with the preset subpop_id.
     */
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        String data = "";

        public GetSubPop(String s) {
            this.data = s;
        }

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
            SoapObject request = null;

            soapObject.addProperty("POP_ID", params[0]);
            soapObject.addProperty("SUBPOP_ID", "");
            soapObject.addProperty("USER_NAME", gc.getUserID());

            try {
                request = Function.loadServiceObject(soapObject, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int lenNew = resultSoap.getPropertyCount();

                        ArrayList<PopSubpopDPModel> list = new ArrayList<PopSubpopDPModel>();

                        for (int j = 0; j < lenNew; j++) {
                            SoapObject response1 = (SoapObject) resultSoap.getProperty(j);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setSubPop(response1);
                            list.add(model);

                            if (data.equals("IO_DATA")) {
                                if (subpop_id.equals((response1.getProperty("SUB_POPID").toString()).trim())) {
                                    subPopName = response1.getProperty("SUB_POPNAME").toString().trim();
                                }
                            }
                        }

                        //Creating the instance of ArrayAdapter containing the list of SUB-POPs
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, list);
                        subPopAutoCmplt.setThreshold(1);//will start working from first character
                        subPopAutoCmplt.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                        // As with popName, a subPopName left over from an earlier prefill starts
                        // the DP load again on any later result.
                        if (!subPopName.isEmpty()) {
                            subPopAutoCmplt.setText(subPopName);
                            new GetDP("IO_DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                        }
                    } else {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                        mBuilder.setMessage("No SUB-POP Record Found.");
                        mBuilder.setCancelable(false);
                        mBuilder.setPositiveButton("OK", null);
                        mBuilder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Looks up the technical type of ioData. ioData must be set before this runs, or the null
     * dereference ends in the generic error dialog. When no row matches, technicalTypeID and
     * technicalTypeMSOID keep their previous values.
     */
    public class GetTechnicalType extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_MASTERS");
            SoapObject response = null;

            request.addProperty("TYPE", "IO_TECH_TYPE");
            request.addProperty("FLEX1", "");
            request.addProperty("FLEX2", "");
            request.addProperty("FLEX3", "");

            try {
                response = Function.loadServiceObject(request, "Get_IO_MASTERS");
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
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int len = resultSoap.getPropertyCount();

                        for (int i = 0; i < len; i++) {
                            SoapObject newSoap = (SoapObject) resultSoap.getProperty(i);
                            if (ioData.getTECHNICAL_TYPE().equals(newSoap.getProperty("TECH_ID").toString().trim())) {
                                technicalTypeMSOID = newSoap.getProperty("MSO_ID").toString().trim();
                                technicalTypeID = newSoap.getProperty("TECH_ID").toString().trim();
                            }
                        }
                    } else {
                        Function.showErrorToast(context, "No technical type found.");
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
     * Fills the technology spinner for the type given in params[0]. It preselects the row whose
     * TECH_ID equals ioData's technology type.
     */
    public class GetTechnology extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Stays 0 when nothing matches, so the first technology is shown selected.
         */
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_MASTERS");
            SoapObject response = null;

            request.addProperty("TYPE", "IO_TECHNOLOGY");
            request.addProperty("FLEX1", params[0]);
            request.addProperty("FLEX2", "");
            request.addProperty("FLEX3", "");

            try {
                response = Function.loadServiceObject(request, "Get_IO_MASTERS");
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
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int len = resultSoap.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerMap = new ArrayList<HashMap<String, String>>();

                        for (int i = 0; i < len; i++) {

                            SoapObject newSoap = (SoapObject) resultSoap.getProperty(i);
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("TECH_ID", newSoap.getProperty("TECH_ID").toString().trim());
                            map.put("TECHNOLOGY_DESC", newSoap.getProperty("TECHNOLOGY_DESC").toString().trim());
                            map.put("MSO_ID", newSoap.getProperty("MSO_ID").toString().trim());
                            // These two keys may be missing from a row, so they are read through
                            // addDataFromSoap with "" as the fallback. The other keys are read
                            // directly and must be present.
                            map.put("CONNECTION_TYPE", Function.addDataFromSoap(newSoap, "CONNECTION_TYPE", ""));
                            map.put("FEASIBILITY_ID", Function.addDataFromSoap(newSoap, "FEASIBILITY_ID", ""));
                            spinnerMap.add(map);

                            if (ioData.getTECHNOLOGY_TYPE().equals(newSoap.getProperty("TECH_ID").toString().trim())) {
                                pos = i;
                                // This also writes technicalTypeMSOID, the field GetTechnicalType
                                // sets. Whichever of the two finishes last decides its value.
                                technicalTypeMSOID = newSoap.getProperty("MSO_ID").toString().trim();
                                technologyName = newSoap.getProperty("TECHNOLOGY_DESC").toString().trim();
                                technologyID = newSoap.getProperty("TECH_ID").toString().trim();
                            }
                        }

                        SimpleAdapter adapterType = new SimpleAdapter(context, spinnerMap, R.layout.spinner_item, new String[]{"TECHNOLOGY_DESC"}, new int[]{R.id.spnText});
                        technologytypeSpn.setAdapter(adapterType);
                        technologytypeSpn.setSelection(pos);
                    } else {
                        Function.showErrorToast(context, "No technology found.");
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
     * Fills the connection-type spinner and preselects the entry whose CON_ID equals connectionID.
     */
    public class GetConnectionType extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_MASTERS");
            SoapObject response = null;

            request.addProperty("TYPE", "IO_CONNECTION");
            request.addProperty("FLEX1", "");
            request.addProperty("FLEX2", "");
            request.addProperty("FLEX3", "");

            try {
                response = Function.loadServiceObject(request, "Get_IO_MASTERS");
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
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int len = resultSoap.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerMap = new ArrayList<HashMap<String, String>>();
                        //adding a "Select" entry at index zero
                        HashMap<String, String> mapBlank = new HashMap<String, String>();
                        mapBlank.put("CONNECTION_NAME", "Select");
                        mapBlank.put("CON_ID", "");
                        spinnerMap.add(mapBlank);

                        for (int i = 0; i < len; i++) {
                            SoapObject newSoap = (SoapObject) resultSoap.getProperty(i);
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("CONNECTION_NAME", newSoap.getProperty("CONNECTION_NAME").toString().trim());
                            map.put("CON_ID", newSoap.getProperty("CON_ID").toString().trim());
                            spinnerMap.add(map);

                            if (connectionID.equals(newSoap.getProperty("CON_ID").toString().trim())) {
                                // The +1 skips the "Select" entry at index 0. For example, the
                                // third server row (i = 2) sits at spinner position 3. Position 0
                                // stays selected when nothing matches.
                                pos = i + 1;
                                connectionTypeName = newSoap.getProperty("CONNECTION_NAME").toString().trim();
                            }
                        }

                        SimpleAdapter adapterType = new SimpleAdapter(context, spinnerMap, R.layout.spinner_item, new String[]{"CONNECTION_NAME"}, new int[]{R.id.spnText});
                        connectionTypeSpn.setAdapter(adapterType);
                        connectionTypeSpn.setSelection(pos);
                    } else {
                        Function.showErrorToast(context, "No connection type found.");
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
     * One listener shared by several auto-complete fields, dispatched on the id of the field it
     * was built with. The POP, SUB-POP and DP fields expect PopSubpopDPModel items, and the LCO
     * and helper fields expect BaseModel items.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {

        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Function.closeKeyboard(context, ac);

            // Any other field id falls through with no effect.
            switch (ac.getId()) {
                case R.id.popAutoCmplt:
                    PopSubpopDPModel obj = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    pop_id = obj.getPopID();
                    popAutoCmplt.setText(obj.getName());

                    // A new POP makes everything below it stale. The SUB-POP, DP and leaf values
                    // are cleared before the new SUB-POP list loads, so a stale DP or leaf cannot
                    // be sent with the new POP.
                    subpop_id = "";
                    dp_id = "";

                    subPopAutoCmplt.setText(null);
                    dpAutoCmplt.setText(null);

                    leaf_id = "";
                    leaf_code = "";
                    userleafCode.setText("");

                    if (!pop_id.isEmpty()) {
                        // "DATA" only fills the SUB-POP list and does not start the prefill chain.
                        new GetSubPop("DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                    }
                    break;

                case R.id.dpAutoCmplt:
                    PopSubpopDPModel model = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    dp_id = model.getDpId();
                    dpAutoCmplt.setText(model.getName());

                    // The leaf and engineer lookups need all three levels. Picking a DP while POP
                    // or SUB-POP is still empty only shows a toast.
                    if (!pop_id.equals("") && !subpop_id.equals("") && !dp_id.equals("")) {
                        // geoGroup_id is passed as it currently stands, and it may still be "".
                        new GetLeafID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geoGroup_id);

                        // The engineer is looked up from the DP only in the NETWORK and NETWORK_SO
                        // steps, or in FEASIBILITY when isLco6040 is "Y". ioData must be non-null
                        // here.
                        if (io_step.equals("NETWORK") || io_step.equals("NETWORK_SO")) {
                            new GetEngineerFromDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                        }

                        if (io_step.equals("FEASIBILITY")) {
                            if (isLco6040.equals("Y")) {
                                new GetEngineerFromDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                            }
                        }
                    } else {
                        Function.showErrorToast(context, "Please Select POP, SUBPOP, DP Value.");
                    }
                    break;

                case R.id.lcoAutoCmplt:
                    BaseModel baseObj = (BaseModel) adapterView.getItemAtPosition(position);
                    prtnr_name = baseObj.getName();
                    partnrt_acc_no = baseObj.getId();
                    partner_code = baseObj.getMso_id();

                    if (!partnrt_acc_no.isEmpty()) {
                        // This branch reads the step from ioData, while the DP branch reads the
                        // io_step field.
                        if (ioData.getIO_STEP().equals("FEASIBILITY")) {
                            new Get6040LCODetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, partnrt_acc_no);
                        }
                    }
                    break;

                case R.id.subPopAutoCmplt:
                    PopSubpopDPModel mObj = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    subpop_id = mObj.getSubPopID();
                    subPopAutoCmplt.setText(mObj.getName());

                    // A new SUB-POP clears only the DP. Leaf values are cleared only when the POP
                    // changes.
                    dp_id = "";
                    dpAutoCmplt.setText(null);

                    if (!subpop_id.isEmpty()) {
                        new GetDP("DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                    }
                    break;

                case R.id.helperAutoCompleteText:
                    BaseModel baseModel = (BaseModel) adapterView.getItemAtPosition(position);
                    // Only records the helper id and starts no further lookup.
                    helperExeID = baseModel.getId();
                    break;
            }
        }
    }
}
