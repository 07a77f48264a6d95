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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for updating an IO. Lookup tasks fill fields such as parent_exeID, isLco6040, dpName and
 * networkTeamExeID, and later tasks read those fields, so the order in which tasks finish matters.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    AppCompatAutoCompleteTextView dpAutoCmplt;
    AppCompatEditText notesEdtTxt;

    /**
     * io_step is compared against "FEASIBILITY", "NETWORK" and "NETWORK_SO"; any other value skips
     * every step-specific branch.
     */
    String connectionID="",connectionTypeName="",io_step="";
    LinearLayout estimatedMaterialLayout;
    AppCompatSpinner materialSpn;

    public class UpdateGtplIO extends AsyncTask<String, Void, String> {
        String message="", req ="";
        CustomProgressDialog customProgressDialog;
        /**
         * The cast runs when the task is constructed and needs the application object to be a
         * Globalclass.
         */
        Globalclass globalclass=(Globalclass)getApplicationContext();

        public UpdateGtplIO(String message) {
            this.message = message;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it. A cancelled task never reaches onPostExecute and leaves the dialog
            // showing.
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        /**
         * Stays "" when loadService throws, which lets onPostExecute run its string checks without
         * a separate failure path.
         */
        String response="";
        @Override
        protected String doInBackground(String... params) {
            final String METHOD_NAME = "update_IO_dtl";
            final String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The params are positional. Callers must pass at least 16 values in exactly this
            // order. This code sits outside the try, so a shorter array fails the task instead of
            // returning "".
            Request.addProperty("UPDATED_BY", params[0]);
            Request.addProperty("IO_ID", params[1]);
            Request.addProperty("CONNECTION_TYPE", params[2]);
            Request.addProperty("LCO_ID", params[3]);
            Request.addProperty("LCO_NAME", params[4]);
            Request.addProperty("FEASIBILITY_ID", params[5]);
            Request.addProperty("IO_STATUS", params[6]);
            Request.addProperty("INVENTORY_NO", params[7]);
            Request.addProperty("REASON_ID", params[8]);
            Request.addProperty("REMARKS", params[9]);
            Request.addProperty("USER_NAME", params[10]);
            Request.addProperty("DP_ID", params[11]);
            Request.addProperty("TECHNICAL_TYPE", params[12]);
            Request.addProperty("TECHNOLOGY_TYPE", params[13]);
            Request.addProperty("LATITUDE", params[14]);
            Request.addProperty("LONGITUDE", params[15]);
            // IO_STEP is sent only for FEASIBILITY, and this check does not trim. onPostExecute
            // compares a trimmed io_step, so a value with padding gets the success dialog but no
            // IO_STEP.
            if(io_step.equals("FEASIBILITY")){
                Request.addProperty("IO_STEP","IO_ALLOCATE");
            }
            // parent_exeID is "" until GetParentExecutive has finished, so for level "1" users
            // that task must complete before this one runs. Otherwise an empty EXECUTIVE_ID is
            // sent.
            if(globalclass.getLevel().equals("1")){
                Request.addProperty("EXECUTIVE_ID",parent_exeID);
            }else {
                Request.addProperty("EXECUTIVE_ID",globalclass.getLoginExeID());
            }
            // The request text is captured before the call, so the log entry still holds it when
            // the call throws.
            req=Request.toString();
            try {
                response= Function.loadService(Request, METHOD_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // Success is detected only by the word "successfully" appearing anywhere in the
                // response, in any case. A failed call leaves response as "", which takes the
                // error branch and shows an empty title.
                if (result.toLowerCase().contains("successfully")) {
                    if(io_step.trim().equals("FEASIBILITY")){
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setContentText(message);
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener(){
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        pDialog.show();

                    }else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setContentText(message);
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener(){
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        pDialog.show();

                    }
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(result).show();
                }
                // The log is sent for both success and failure results. It is skipped only when an
                // exception is thrown earlier in this block.
                new Function.Insertlog().execute(connectionTypeName+" UPDATE GTPL IO WITH IO STEP : "+io_step,req,result);//connection,req,res
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Index 0 is the "Select" placeholder.
     */
    String list[] = {"Select","YES","NO"};
    RelativeLayout lcoTextBackLayout;
    TextView lcoText;
    AppCompatEditText userleafCode;
    Context context;
    JSONObject rootObject=null;
    String technologyID="";

    /**
     * dp_id and geoGroup_id must be set before GetDP runs with "IO_DATA", or no DP name is
     * resolved and no leaf lookup starts.
     */
    String dp_id="", leaf_id="", leaf_code="", geoGroup_id="", dpName="";
    /**
     * Loads the DP list for a subpop into dpAutoCmplt. Passing "IO_DATA" also resolves the name of
     * the current dp_id and starts the dependent lookups.
     */
    public class GetDP extends AsyncTask<String, Void, SoapObject> {
        String data="";
        CustomProgressDialog customProgressDialog;

        Globalclass gc = (Globalclass) getApplicationContext();
        public GetDP(String data)
        {
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            final String METHOD_NAME = "Get_DP";
            final String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("SUBPOP_ID", params[0]);
            // An empty DP_ID asks for every DP of the subpop rather than a single one.
            Request.addProperty("DP_ID","");
            Request.addProperty("USER_NAME",gc.getUserID());
            SoapObject response=null;
            try {
                response= Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // Dismissed before the try, so the dialog closes even when parsing the response
            // throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked only after the call has run. If the device is online but
                // the call failed, result is null and getProperty throws, which leads to the
                // generic error dialog rather than the no-internet one.
                if (Function.isOnline(context)==true)
                {
                    // Rows are read from property 1 of the response; property 0 is never used.
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if (s_deals.getPropertyCount() != 0) {
                        SoapObject rows = (SoapObject) s_deals.getProperty(0);
                        int cnt = rows.getPropertyCount();

                        PopSubpopDPModel dpData;
                        final ArrayList<PopSubpopDPModel> dpArr = new ArrayList<PopSubpopDPModel>();

                        for (int i = 0; i < cnt; i++) {
                            SoapObject soap = (SoapObject) rows.getProperty(i);
                            dpData = new PopSubpopDPModel();
                            dpData.setDP(soap);
                            dpArr.add(dpData);

                            // dpName is a field and is only overwritten when a row's DP_ID equals
                            // dp_id. If nothing matches, a name left over from an earlier run
                            // survives and still triggers the follow-up lookups below.
                            if(data.equals("IO_DATA")){
                                if(dp_id.equals(soap.getProperty("DP_ID").toString().trim())) dpName=soap.getProperty("DP_NAME").toString().trim();
                            }
                        }
                        ArrayAdapter adapter1 = new ArrayAdapter(context, R.layout.cust_category, R.id.category, dpArr);
                        // Suggestions start showing after one typed character.
                        dpAutoCmplt.setThreshold(1);
                        dpAutoCmplt.setAdapter(adapter1);

                        // A resolved name prefills the field and starts the leaf lookup for
                        // geoGroup_id.
                        if (!dpName.isEmpty()){
                            dpAutoCmplt.setText(dpName);
                            //get leaf id & leaf code
                            new GetLeafID().executeOnExecutor(THREAD_POOL_EXECUTOR,geoGroup_id);

                            // These lookups run on the thread pool, so they can run at the same
                            // time as GetLeafID, each showing its own progress dialog.
                            if(io_step.equals("NETWORK") || io_step.equals("NETWORK_SO")){
                                //get engineer using io id & dp id
                                new GetEngineerFromDP().executeOnExecutor(THREAD_POOL_EXECUTOR,ioData.getIO_ID(),dp_id);//io_id,dp_id
                            }
                            // isLco6040 keeps its default "N" until Get6040LCODetails has
                            // finished. If that task hasn't completed yet, the FEASIBILITY
                            // engineer lookup is skipped.
                            if (io_step.equals("FEASIBILITY") && isLco6040.equals("Y")){
                                //get engineer using io id & dp id
                                new GetEngineerFromDP().executeOnExecutor(THREAD_POOL_EXECUTOR,ioData.getIO_ID(),dp_id);//io_id,dp_id
                            }
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No DP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",null);
                        builder.show();
                    }
                }
                else{
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    public class GetLeafID extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... param) {
            String METHOD_NAME = "Get_LEAF_DTL";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("GeogroupId",param[0]);
            SoapObject response=null;
            try {
                response= Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)==true) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if (s_deals.getPropertyCount() != 0) {
                        // Only the first row is used; any further rows are ignored.
                        SoapObject soap = (SoapObject) ((SoapObject) s_deals.getProperty(0)).getProperty(0);

                        leaf_id = soap.getProperty("LEAFID").toString().trim();
                        leaf_code = soap.getProperty("LEAF_CODE").toString().trim();
                        userleafCode.setText(leaf_code);

                    } else {
                        Function.errorDialog(context,"No leafid or leafcode found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * These stay "" until GetParentExecutive succeeds. When no row comes back they keep their
     * earlier values.
     */
    String parentTeamID="",parentTeamMSOID="",parent_exeID="", parent_exe_msoID="";
    public class GetParentExecutive extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            String METHOD_NAME = "Get_Parent_Executive";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("Executive_id",params[0]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    int cnt = s_deals.getPropertyCount();

                    if(cnt!=0){
                        // Only the first row is used.
                        SoapObject soap = (SoapObject) ((SoapObject) s_deals.getProperty(0)).getProperty(0);
                        parent_exeID=soap.getProperty("EXECUTIVE_ID").toString().trim();
                        parent_exe_msoID=soap.getProperty("EXECUTIVE_MSO_ID").toString().trim();

                        parentTeamID=soap.getProperty("TEAM_ID").toString().trim();
                        parentTeamMSOID=soap.getProperty("TEAM_MSO_ID").toString().trim();

                    }
                    else{
                        Function.errorDialog(context,"No parent executive found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Fills materialSpn with the fiber material reasons and preselects the one stored in
     * rootObject's "customField7".
     */
    public class GetFiberMaterialInfo extends AsyncTask<Void, Void, SoapObject> {
        int pos=0;

        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(Void... params) {
            String METHOD_NAME = "Get_IO_FIBER_MATERIAL";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if(s_deals.getPropertyCount()!=0){
                        SoapObject rows = (SoapObject) s_deals.getProperty(0);
                        int cnt = rows.getPropertyCount();
                        ArrayList<HashMap<String, String>> fiberArr = new ArrayList<HashMap<String, String>>();
                        // The placeholder comes first so the spinner starts on "Select" when
                        // nothing matches.
                        HashMap<String, String> hashmap = new HashMap<String, String>();
                        hashmap.put("STATUSREASON", "Select");
                        fiberArr.add(hashmap);

                        for (int i = 0; i < cnt; i++) {
                            SoapObject soap = (SoapObject) rows.getProperty(i);
                            hashmap = new HashMap<String, String>();
                            hashmap.put("STATUSREASON", soap.getProperty("STATUSREASON").toString().trim());
                            fiberArr.add(hashmap);
                            // Server row i sits at spinner position i+1 because index 0 is the
                            // "Select" placeholder, so a match on the third row (i=2) selects
                            // position 3. If several rows match, the last one wins. If none match,
                            // pos stays 0 and fiber_material_info keeps its earlier value. A null
                            // rootObject or a missing "customField7" key throws here, which skips
                            // the whole adapter setup and shows the generic error dialog.
                            if(soap.getProperty("STATUSREASON").toString().trim().equals(rootObject.getString("customField7").trim())){
                                pos=i+1;
                                fiber_material_info=soap.getProperty("STATUSREASON").toString().trim();
                            }
                        }

                        SimpleAdapter adapter = new SimpleAdapter(context, fiberArr, R.layout.spinner_item,
                                new String[] {"STATUSREASON"}, new int[] {R.id.spnText});
                        materialSpn.setAdapter(adapter);
                        materialSpn.setSelection(pos);


                    }
                    else{
                        Function.showErrorToast(context,"No material information found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    String fiber_material_info ="";
    /**
     * Defaults to "N" until Get6040LCODetails sets it.
     */
    String isLco6040 = "N";
    public class Get6040LCODetails extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... param) {
            String METHOD_NAME = "GET_LCO_6040_SHARE";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("LCO_ID", param[0]);
            Request.addProperty("LCO_CODE","");
            SoapObject response=null;
            try {
                response= Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if(s_deals.getPropertyCount()!=0){
                        SoapObject rows = (SoapObject) s_deals.getProperty(0);
                        int cnt = rows.getPropertyCount();
                        SoapObject soap = null;
                        for (int i = 0; i < cnt; i++) {
                            soap = (SoapObject) rows.getProperty(i);
                            // Each row overwrites the flag, so only the last row decides between
                            // the 60/40 and GTPL layouts. "N" is the fallback value passed for the
                            // LCO_SHARE read.
                            isLco6040 = Function.addDataFromSoap(soap, "LCO_SHARE","N");
                        }
                        // A 60/40 LCO hides the estimated material section; any other value shows
                        // it.
                        if(isLco6040.equals("Y")){
                            estimatedMaterialLayout.setVisibility(View.GONE);
                            lcoTextBackLayout.setVisibility(View.VISIBLE);
                            lcoText.setText("60/40 LCO");
                            lcoTextBackLayout.setBackgroundResource(R.drawable.red_dotted_bg);
                        }
                        else{
                            estimatedMaterialLayout.setVisibility(View.VISIBLE);
                            lcoTextBackLayout.setVisibility(View.VISIBLE);
                            lcoText.setText("GTPL LCO");
                            lcoTextBackLayout.setBackgroundResource(R.drawable.dotted_bg);
                        }
                    }
                    else{
                        Function.showErrorToast(context, "Selected LCO Not Found");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    String networkTeamExeID="", networkTeamExeMSOID="";
    /**
     * Finds the network team executive for an IO and unit, then continues the update according to
     * io_step.
     */
    public class GetNetworkTeamDetail extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            String METHOD_NAME = "Get_IO_NETWORK_TL";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("IO_ID",params[0]);
            Request.addProperty("UNIT_ID",params[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    int cnt = s_deals.getPropertyCount();

                    if(cnt!=0){
                        // Only the first row is used.
                        SoapObject soap = (SoapObject) ((SoapObject) s_deals.getProperty(0)).getProperty(0);
                        networkTeamExeID=soap.getProperty("EXECUTIVE_ID").toString().trim();
                        networkTeamExeMSOID=soap.getProperty("EXECUTIVE_MSO_ID").toString().trim();

                        // An empty executive id ends the chain silently, with no dialog. Steps
                        // other than FEASIBILITY and NETWORK also do nothing here.
                        if(!networkTeamExeID.isEmpty()){
                            if(io_step.equals("FEASIBILITY")){
                                // ioData must already be set, because a null here throws and ends
                                // in the generic error dialog.
                                new UpdateGtplIOWithNetworkTeam().executeOnExecutor(THREAD_POOL_EXECUTOR,gtplIO,connectionID,ioData.getIO_STATUS(),notesEdtTxt.getText().toString().trim(),technologyID,networkTeamExeID);
                            }
                            else if(io_step.equals("NETWORK")){
                                createJsonStr("SUCCESS",networkTeamExeID);
                            }
                        }
                    }
                    else{
                        Function.errorDialog(context,"No parent executive found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);

                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Stays null until set elsewhere. GetDP and GetNetworkTeamDetail dereference it in their step
     * branches.
     */
    IOModel ioData=null;
    String gtplIO="";

}
