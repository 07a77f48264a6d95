package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;
import java.util.ArrayList;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for updating an IO record. Each inner AsyncTask calls one SOAP service and fills part of
 * this screen in onPostExecute, on the UI thread. Each task shows a non-cancelable progress dialog
 * until its result arrives.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    RelativeLayout cartLayout;
    Context context;
    ERPMaterialAdapter erpMaterialAdapter;
    AppCompatSpinner erpMaterialSpinner;
    NonscrollListview erpMaterilListview;
    LinearLayout feasibilityLayout;
    AppCompatSpinner feasibilitySpn;
    Globalclass gc;
    AppCompatAutoCompleteTextView helperAutoCompleteText;
    RelativeLayout helperLayout;
    ArrayList<BaseModel> helperList;
    CardView materialCardview;
    ArrayList<HashMap<String, String>> materialData;
    AppCompatSpinner materialTypeSpn;
    /**
     * The empty-string defaults keep checks such as INV_SRNO_REQD.equals("Y") from throwing before
     * any value is assigned.
     */
    String splicer_mso_id = "";
    String splicer_mso_teamID = "";
    String splicer_exeID = "";
    String eng_msoID = "";
    String engID = "";
    String eng_teamMSO_ID = "";
    String INV_SRNO_REQD = "";
    String helperExeID = "";
    String mainFeasibilityID = "";
    String mainFeasibilityDesc = "";
    IOModel ioData = null;
    String[] list = {"Select", "YES", "NO"};

    /**
     * Looks up one executive by id and stores the ids in either the splicer fields or the engineer
     * fields, chosen by the team type passed in.
     */
    public class GetExecitiveDetails extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        String team_type = "";

        public GetExecitiveDetails(String teamTypeName) {
            team_type = teamTypeName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            // param[0] is sent as ExecutiveId, so execute() must be given at least one argument.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Executive_Details");
            request.addProperty("ExecutiveId", param[0]);
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_Executive_Details");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }

            try {
                // Connectivity is checked only after the call has returned. A failed call leaves
                // result null, so getProperty throws and the catch shows the generic error dialog.
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);

                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject ExecutiveTable = (SoapObject) tableObject.getProperty(0);
                        // Only the first row of the executive table is read. Any further rows are
                        // ignored.
                        SoapObject dataObject = (SoapObject) ExecutiveTable.getProperty(0);

                        // A team type other than "SPLICER" or "ENGINEER" leaves all six id fields
                        // unchanged.
                        if (team_type.equals("SPLICER")) {
                            splicer_mso_id = Function.addDataFromSoap(dataObject, "EXECUTIVE_MSO_ID", "");
                            splicer_mso_teamID = Function.addDataFromSoap(dataObject, "TEAM_MSO_ID", "");
                            splicer_exeID = Function.addDataFromSoap(dataObject, "EXECUTIVE_ID", "");
                        } else if (team_type.equals("ENGINEER")) {
                            eng_msoID = Function.addDataFromSoap(dataObject, "EXECUTIVE_MSO_ID", "");
                            eng_teamMSO_ID = Function.addDataFromSoap(dataObject, "TEAM_MSO_ID", "");
                            engID = Function.addDataFromSoap(dataObject, "EXECUTIVE_ID", "");
                        }

                    } else {
                        Function.showErrorToast(context, "No executive found.");
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the material types for the given screen code into materialTypeSpn.
     */
    public class GetType extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        String screenType = "";

        public GetType(String screenCode) {
            screenType = screenCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            request.addProperty("SCREENCODE", screenType);
            request.addProperty("CustType", Constant.gtpl_custType);
            Log.e("sdsdsds", request.toString());
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_ERP_MaterialDTL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();

            }


            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);

                    // An empty table shows no message and leaves the spinner's previous adapter in
                    // place.
                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject spinnerObject = (SoapObject) tableObject.getProperty(0);

                        int count = spinnerObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerData = new ArrayList<>();
                        // Index 0 is a "Select" placeholder with an empty MATERIAL_TYPE, so
                        // spinner position 0 means no type chosen. Server rows start at position
                        // 1.
                        HashMap<String, String> tempData = new HashMap<>();
                        tempData.put("TYPE_NAME", "Select");
                        tempData.put("MATERIAL_TYPE", "");
                        spinnerData.add(tempData);

                        for (int i = 0; i < count; i++) {
                            SoapObject cSelect = (SoapObject) spinnerObject.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("TYPE_NAME", cSelect.getProperty("TYPE_NAME").toString().trim());
                            hashMap.put("MATERIAL_TYPE", cSelect.getProperty("MATERIAL_TYPE").toString().trim());

                            spinnerData.add(hashMap);
                        }

                        SimpleAdapter mAdapter = new SimpleAdapter(context, spinnerData, R.layout.spinner_item, new String[]{"TYPE_NAME"}, new int[]{R.id.spnText});
                        materialTypeSpn.setAdapter(mAdapter);


                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the ERP items for the logged-in employee into erpMaterialSpinner and shows the
     * material card only when items exist.
     */
    public class Get_ERP_Material extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * This task reads the employee code from its own gc field, taken from the application
         * context when the task is constructed, not from the activity's gc.
         */
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            request.addProperty("EmpCode", gc.getEmp_code());
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_ERP_Items");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed without an isShowing check, unlike the other tasks.
            Pdialog.dismiss();


            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);

                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject spinnerObject = (SoapObject) tableObject.getProperty(0);

                        int count = spinnerObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerData = new ArrayList<>();
                        // The placeholder row has empty ITEM_CODE and INV_SRNO_REQD values, so
                        // position 0 carries no item. Each real row keeps its INV_SRNO_REQD flag
                        // next to its ITEM_CODE.
                        HashMap<String, String> tempData = new HashMap<>();
                        tempData.put("SITE_NAME", "Select");
                        tempData.put("ITEM_CODE", "");
                        tempData.put("INV_SRNO_REQD", "");
                        spinnerData.add(tempData);

                        for (int i = 0; i < count; i++) {
                            SoapObject cSelect = (SoapObject) spinnerObject.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("SITE_NAME", cSelect.getProperty("SITE_NAME").toString().trim());
                            hashMap.put("ITEM_CODE", cSelect.getProperty("ITEM_CODE").toString().trim());
                            hashMap.put("INV_SRNO_REQD", cSelect.getProperty("INV_SRNO_REQD").toString().trim());

                            spinnerData.add(hashMap);
                        }

                        SimpleAdapter mAdapter = new SimpleAdapter(context, spinnerData, R.layout.spinner_item, new String[]{"SITE_NAME"}, new int[]{R.id.spnText});
                        erpMaterialSpinner.setAdapter(mAdapter);
                        materialCardview.setVisibility(View.VISIBLE);

                    } else {
                        Function.errorDialog(context, "No Material Found.");
                        materialCardview.setVisibility(View.GONE);
                    }

                } else {
                    Function.noInternetDialog(context);
                    materialCardview.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
                materialCardview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches both the serialized and the non-serialized stock for one item code, then lists only
     * one of them, chosen by INV_SRNO_REQD.
     */
    public class GetMaterial extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * Both responses reach onPostExecute through these two fields, not through the task's
         * return value.
         */
        SoapObject serialize;
        SoapObject non_serialize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
            request.addProperty("EmpCode", gc.getEmp_code());
            // param[0] is the item code. The same code is sent to both services.
            request.addProperty("ItemCode", param[0]);
            SoapObject soapResult = null;

            try {
                // A failed call leaves serialize or non_serialize null. The branch that reads it
                // then throws and falls into the generic error dialog.
                serialize = Function.loadServiceObject(request, "GetSerializeMaterial_NEW");
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            SoapObject request2 = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
            request2.addProperty("EmpCode", gc.getEmp_code());
            request2.addProperty("ItemCode", param[0]);

            try {
                non_serialize = Function.loadServiceObject(request2, "GetNonSerializeMaterial_NEW");
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            Pdialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    // The value is read when the result arrives, not when the task started, so a
                    // change made in between decides which list is shown.
                    if (INV_SRNO_REQD.equals("Y")) {


                        SoapObject tableObject = (SoapObject) serialize.getProperty(1);

                        if (tableObject.getPropertyCount() > 0) {
                            // A fresh list replaces materialData on each successful load, so the
                            // adapter never sees rows from an earlier item.
                            materialData = new ArrayList<>();
                            SoapObject NewDataSet = (SoapObject) tableObject.getProperty(0);


                            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                                SoapObject data_object = (SoapObject) NewDataSet.getProperty(i);
                                HashMap<String, String> hash_value = new HashMap<>();
                                hash_value.put("SITE_NAME", data_object.getProperty("SITE_NAME").toString());
                                hash_value.put("LOT_NO", data_object.getProperty("LOT_NO").toString());
                                hash_value.put("LOT_SL", data_object.getProperty("LOT_SL").toString());
                                hash_value.put("SER_REQ", data_object.getProperty("SER_REQ").toString());
                                hash_value.put("QUANTITY", data_object.getProperty("QUANTITY").toString());
                                hash_value.put("ITEM_CODE", data_object.getProperty("ITEM_CODE").toString());
                                hash_value.put("SITE_CODE", data_object.getProperty("SITE_CODE").toString());
                                materialData.add(hash_value);

                            }
                            erpMaterialAdapter = new ERPMaterialAdapter(materialData);
                            erpMaterilListview.setAdapter(erpMaterialAdapter);
                            cartLayout.setVisibility(View.VISIBLE);

                        } else {
                            Function.errorDialog(context, "No record found.");
                            // With no rows, the adapter is removed and the cart is hidden, so the
                            // previous item's stock is not left on screen.
                            erpMaterilListview.setAdapter(null);
                            cartLayout.setVisibility(View.GONE);
                        }


                    } else {

                        SoapObject tableObject = (SoapObject) non_serialize.getProperty(1);

                        if (tableObject.getPropertyCount() > 0) {
                            materialData = new ArrayList<>();
                            SoapObject NewDataSet = (SoapObject) tableObject.getProperty(0);

                            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                                SoapObject data_object = (SoapObject) NewDataSet.getProperty(i);
                                HashMap<String, String> hash_value = new HashMap<>();
                                hash_value.put("SITE_NAME", data_object.getProperty("SITE_NAME").toString());
                                hash_value.put("LOT_NO", data_object.getProperty("LOT_NO").toString());
                                hash_value.put("LOT_SL", data_object.getProperty("LOT_SL").toString());
                                hash_value.put("SER_REQ", data_object.getProperty("SER_REQ").toString());
                                hash_value.put("QUANTITY", data_object.getProperty("QUANTITY").toString());
                                hash_value.put("ITEM_CODE", data_object.getProperty("ITEM_CODE").toString());
                                hash_value.put("SITE_CODE", data_object.getProperty("SITE_CODE").toString());
                                materialData.add(hash_value);

                            }
                            erpMaterialAdapter = new ERPMaterialAdapter(materialData);
                            erpMaterilListview.setAdapter(erpMaterialAdapter);
                            cartLayout.setVisibility(View.VISIBLE);

                        } else {
                            Function.errorDialog(context, "No record found.");
                            erpMaterilListview.setAdapter(null);
                            cartLayout.setVisibility(View.GONE);
                        }


                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the executives allocated to an IO as helper suggestions for helperAutoCompleteText.
     */
    public class GetHelper extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_ALLOCATE_EXECUTIVE");
            // Positional parameters: param[0] is IO_ID, param[1] is UNIT_ID and param[2] is
            // EXE_TYPE. Passing them in another order sends them under the wrong names.
            request.addProperty("IO_ID", param[0]);
            request.addProperty("UNIT_ID", param[1]);
            request.addProperty("EXE_TYPE", param[2]);

            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_IO_ALLOCATE_EXECUTIVE");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);
                    if (tableObject.getPropertyCount() != 0) {

                        SoapObject dataObject = (SoapObject) tableObject.getProperty(0);
                        int count = dataObject.getPropertyCount();
                        helperList = new ArrayList<>();


                        for (int i = 0; i < count; i++) {
                            SoapObject objSelect = (SoapObject) dataObject.getProperty(i);

                            // The label joins name and employee code, for example EXECUTIVE_NAME
                            // "A" and EMP_CODE "1042" give "A - 1042". The EXECUTIVE_ID becomes
                            // the model's id.
                            BaseModel baseModel = new BaseModel(objSelect.getProperty("EXECUTIVE_ID").toString().trim(),
                                    objSelect.getProperty("EXECUTIVE_NAME").toString().trim() + " - " + objSelect.getProperty("EMP_CODE").toString().trim());

                            // The executive's TYPE is kept in the model's mso_id slot.
                            baseModel.setMso_id(objSelect.getProperty("TYPE").toString().trim());

                            helperList.add(baseModel);
                        }

                        ArrayAdapter<BaseModel> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, helperList);
                        // A threshold of 1 offers suggestions after the first typed character.
                        helperAutoCompleteText.setThreshold(1);
                        helperAutoCompleteText.setAdapter(adapter);

                        // The table can exist yet hold no rows, so the layout is shown only when
                        // at least one helper was read.
                        if (helperList.size() > 0) {
                            helperLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Function.showErrorToast(context, "No helper found.");
                        helperLayout.setVisibility(View.GONE);
                        helperAutoCompleteText.setAdapter(null);
                        // Clearing the chosen helper id stops a helper picked for an earlier
                        // result from staying selected when none are found.
                        helperExeID = "";
                    }

                } else {
                    Function.noInternetDialog(context);
                    helperLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
                helperLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the feasibility options and preselects the one already stored on ioData. ioData must
     * be set before execute(). Otherwise the comparison throws and the generic error dialog is
     * shown.
     */
    public class GetFeasibility extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * pos stays 0, the "Select" row, when no server row matches ioData's feasibility id.
         */
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_FEASIBILITY");
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_IO_FEASIBILITY");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);
                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject dataObject = (SoapObject) tableObject.getProperty(0);
                        int count = dataObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> areaData = new ArrayList<>();
                        // The "Select" placeholder at index 0 has an empty FEASIBILITY_ID, which
                        // marks that no feasibility is chosen.
                        HashMap<String, String> tmpData = new HashMap<>();
                        tmpData.put("FEASIBILITY_DESC", "Select");
                        tmpData.put("FEASIBILITY_ID", "");
                        areaData.add(tmpData);

                        for (int i = 0; i < count; i++) {
                            SoapObject objSelect = (SoapObject) dataObject.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // feasibility id "3" is not offered for selection
                            if (!objSelect.getProperty("FEASIBILITY_ID").toString().trim().equals("3")) {
                                hashMap.put("FEASIBILITY_DESC", objSelect.getProperty("FEASIBILITY_DESC").toString().trim());
                                hashMap.put("FEASIBILITY_ID", objSelect.getProperty("FEASIBILITY_ID").toString().trim());
                                areaData.add(hashMap);
                            }

                            // The match is made against every server row, including one with id
                            // "3". On a match, mainFeasibilityID and mainFeasibilityDesc take that
                            // row's values.
                            if (ioData.getFEASIBILITY_ID().equals(objSelect.getProperty("FEASIBILITY_ID").toString().trim())) {
                                // The + 1 steps over the "Select" row at index 0. For example, a
                                // match on the first server row (i = 0) gives pos = 1.
                                pos = i + 1;
                                mainFeasibilityID = objSelect.getProperty("FEASIBILITY_ID").toString().trim();
                                mainFeasibilityDesc = objSelect.getProperty("FEASIBILITY_DESC").toString().trim();
                            }

                        }

                        SimpleAdapter mAdapter = new SimpleAdapter(context, areaData, R.layout.spinner_item, new String[]{"FEASIBILITY_DESC"}, new int[]{R.id.spnText});
                        feasibilitySpn.setAdapter(mAdapter);
                        feasibilitySpn.setSelection(pos);
                        // An IO that already has a feasibility gets it preselected and locked.
                        // Only an IO with no match leaves the spinner on "Select" and editable.
                        if (pos == 0) {
                            feasibilitySpn.setEnabled(true);
                        } else {
                            feasibilitySpn.setEnabled(false);
                        }
                        feasibilityLayout.setVisibility(View.VISIBLE);
                    } else {
                        // With no feasibility data, the layout's visibility is left as it was.
                        Function.showErrorToast(context, "No Feasibility Found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                    feasibilityLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
                feasibilityLayout.setVisibility(View.GONE);
            }
        }
    }
}
