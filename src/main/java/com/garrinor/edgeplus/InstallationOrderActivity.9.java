package com.garrinor.edgeplus;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class InstallationOrderActivity extends MenuActivity {
    Globalclass gc;
    Context context;
    Spinner selectTyp_spn,materialSpinner;
    String OrderID = "";
    String customerType = "";
    Button  Search;
    String i_id = "", reasonname = "";
    CardView selectCardview;
    String newreasnId;

    /**
     * Asks the server to assign one order to the current user. ActivatUrl is sent as the "orderId"
     * field. The non-cancelable progress dialog blocks the screen until a response or an error
     * arrives.
     */
    public void assignTome(final String ActivatUrl){
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pDialog =  new CustomProgressDialog(context, "Loading...");
                pDialog.setIndeterminate(true);
                pDialog.setCancelable(false);
                pDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", ActivatUrl);
                MetaRequest jsObjRequest = new MetaRequest(Constant.ASSIGNTOME, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {

                            // Anything other than "success" is treated as a failure, and the
                            // server's "message" text is shown as it is.
                            if(result.getString("status").equals("success")){
                                String childArray = result.getString("data");
                                if (childArray != null) {
                                    Function.showErrorToast(context, "Successfully assigned.");
                                    // This runs only after a success response, so the list is
                                    // searched again only once the server has accepted the
                                    // assignment.
                                    Search();
                                }
                            }else {
                                Function.showErrorToast(context, result.getString("message"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // This sits after the try/catch so the dialog closes even when "status" or
                        // "message" is missing and getString throws.
                        pDialog.cancel();
                    }

                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed before the error is shown, so a failed request
                        // never leaves the screen locked.
                        pDialog.cancel();
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                                context);
                        builder1.setMessage(error.toString());
                        builder1.setCancelable(false);
                        builder1.setPositiveButton("OK", null);
                        builder1.show();
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        // Volley calls getHeaders when the request is sent, so gc must already
                        // hold a token by then.
                        headers.put("Authorization",gc.getToken());
                        return headers;
                    }

                };
                // Volley applies this timeout per attempt. With the default retry count and a
                // backoff multiplier of 1, a retry waits 1,800,000 ms (30 minutes).
                int socketTimeout = 900000;//15 minutes
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequest);

            } else {
                Function.showErrorToast(this.context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.ErrorToast(this.context);
        }
    }

    /**
     * Sends the group assignment with no progress dialog. Both listeners are empty, so the user
     * never sees whether it succeeded or failed.
     */
    public void assignToGroup(final String ActivatUrl){
        try {
            if (Function.isOnline(context)) {
                // Orders ready for activation are not assigned to the group
                if (!newreasnId.equals("61") || !reasonname.toLowerCase().equals("ready for activation")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", ActivatUrl);
                MetaRequest jsObjRequest = new MetaRequest(Constant.ASSIGNTOGROUP, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                    }

                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }

                };
                int socketTimeout = 900000;//15 minutes
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }

            } else {
                Function.showErrorToast(this.context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.ErrorToast(this.context);
        }
    }

    /**
     * Lists installation orders, one map per row, using the keys name, date, no, status, accno,
     * assignTo and orderId.
     */
    private class InstallationOrderAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;

        InstallationOrderAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder;
            // Rows are recycled through the Holder tag. Everything below must therefore be set on
            // every call, or a row keeps the previous order's values.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.inst_order_details_new,
                        null);

                holder = new Holder();

                holder.custName_order = (TextView) convertView
                        .findViewById(R.id.custName_order);


                holder.orderID = (TextView) convertView
                        .findViewById(R.id.orderID);


                holder.inst_accntNo = (TextView) convertView
                        .findViewById(R.id.inst_accntNo);

                holder.inst_date = (TextView) convertView
                        .findViewById(R.id.inst_date);

                holder.inst_ordrstatus = (TextView) convertView
                        .findViewById(R.id.inst_ordrstatus);

                holder.imageUpdate= (ImageView) convertView
                        .findViewById(R.id.imageUpdate);

                holder.imageAssign= (ImageView) convertView
                        .findViewById(R.id.imageAssign);




                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.custName_order.setText(getItem(position).get("name"));


            holder.inst_date.setText(getItem(position).get("date"));
            holder.orderID.setText(getItem(position).get("no"));
            holder.inst_ordrstatus.setText(getItem(position).get("status"));
            holder.inst_accntNo.setText(getItem(position).get("accno"));


            // A row counts as assigned only when assignTo is present and is not the text "null".
            // Assigned rows show only the update icon, and unassigned rows show only the assign
            // icon.
            if (getItem(position).get("assignTo")!=null && !getItem(position).get("assignTo").equals("null") ) {
                holder.imageAssign.setVisibility(View.GONE);
                holder.imageUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.imageAssign.setVisibility(View.VISIBLE);
                holder.imageUpdate.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so a recycled view acts on its current
            // position, not the one it was first built for.
            holder.imageUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's order number and order id are stored in activity fields before the
                    // task starts. An empty order number starts no task.
                    OrderID  = getItem(position).get("no");
                    i_id  = getItem(position).get("orderId");
                    if (!OrderID.isEmpty())
                        new getSearchIO().execute();



                }
            });

            holder.imageAssign.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    i_id  = getItem(position).get("orderId");
                    // The order is assigned by its "orderId" value, not by the "no" shown on the
                    // row.
                    assignTome(getItem(position).get("orderId"));
                }
            });

            return convertView;
        }

        class Holder {
            TextView custName_order, orderID,inst_accntNo,inst_ordrstatus,inst_date;
            ImageView imageUpdate,imageAssign;

        }
    }

    /**
     * Loads material types for customerType into selectTyp_spn, then shows the selection card.
     */
    public class GetErp_MaterialDtl extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog pDialogue;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogue = new CustomProgressDialog(context, "Loading...");
            pDialogue.setCancelable(false);
            pDialogue.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {


            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            request.addProperty("SCREENCODE", Constant.ioStr);
            // customerType must be set before execute(), since it is read on the background
            // thread.
            request.addProperty("CustType", customerType);

            SoapObject soapRes = null;
            try {
                // Any service failure leaves soapRes null. Reading it in onPostExecute then
                // throws, and the user gets the "Something went wrong" dialog.
                soapRes = Function.loadServiceObject(request, "Get_ERP_MaterialDTL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapRes;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            pDialogue.dismiss();
            try {

                // Connectivity is checked only after the call has returned. If the device is
                // offline at that point, the result is dropped in favour of the no-internet
                // message.
                if (Function.isOnline(context)) {
                    // Property 1 of the response holds the table, and property 0 of that holds one
                    // SoapObject per row.
                    SoapObject json = (SoapObject) response.getProperty(1);
                    if (json.getPropertyCount() != 0) {
                        SoapObject json_array = (SoapObject) json.getProperty(0);
                        int json_arrayCount = json_array.getPropertyCount();

                        List<Map<String, String>> list = new ArrayList<>();
                        Map<String, String> map_item = new HashMap<>();
                        // Position 0 is a placeholder with an empty MATERIAL_TYPE, so the real
                        // types start at position 1.
                        map_item.put("TYPE_NAME","Select Type");
                        map_item.put("MATERIAL_TYPE","");
                        list.add(map_item);
                        for (int index = 0; index < json_arrayCount; index++) {

                            SoapObject json_data1 = (SoapObject) json_array.getProperty(index);
                                HashMap<String, String> map = new HashMap<>();
                                // getProperty by name throws when a row lacks the field. That
                                // discards the whole list and shows the error dialog.
                                map.put("TYPE_NAME", json_data1.getProperty("TYPE_NAME").toString().trim());
                                map.put("MATERIAL_TYPE", json_data1.getProperty("MATERIAL_TYPE").toString().trim());
                                list.add(map);


                        }
                        SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, list,
                                R.layout.material_items, new String[]{"TYPE_NAME"},
                                new int[]{R.id.materialName});
                        selectTyp_spn.setAdapter(adapter);
                        // The card becomes visible only after at least one table has been
                        // returned.
                        selectCardview.setVisibility(View.VISIBLE);
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        dialog.setMessage("No Material Found.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("OK", null);
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                    dialog.setMessage("No internet connection.");
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                    dialog.setCancelable(false);
                }
            } catch (Exception e) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                dialog.setMessage("Something went wrong.Please try again.");
                dialog.setPositiveButton("OK", null);
                dialog.show();
                dialog.setCancelable(false);
            }
        }
    }
    /**
     * Loads the ERP items for the logged-in employee into materialSpinner.
     */
    public class get_erp_material extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog pDialogue;
        Globalclass gc;

        public get_erp_material(){
            // This cast requires the application class to be Globalclass. The field shadows the
            // activity's own gc.
            gc=(Globalclass)getApplicationContext();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogue = new CustomProgressDialog(context, "Loading...");
            pDialogue.setCancelable(false);
            pDialogue.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {


            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            request.addProperty("EmpCode", gc.getEmp_code());


            SoapObject soapRes = null;
            try {
                soapRes = Function.loadServiceObject(request, "Get_ERP_Items");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapRes;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            pDialogue.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject json = (SoapObject) response.getProperty(1);
                    if (json.getPropertyCount() != 0) {
                        SoapObject json_array = (SoapObject) json.getProperty(0);
                        int json_arrayCount = json_array.getPropertyCount();

                        List<Map<String, String>> list = new ArrayList<>();
                        Map<String, String> map_item = new HashMap<>();
                        map_item.put("SITE_NAME","Select Material");
                        // The placeholder at position 0 has no ITEM_CODE or INV_SRNO_REQD, so any
                        // lookup of those keys returns null for it. Real items start at position
                        // 1.
                        map_item.put("LOT_SL","");
                            list.add(map_item);
                        for (int index = 0; index < json_arrayCount; index++) {

                            SoapObject json_data1 = (SoapObject) json_array.getProperty(index);

                            HashMap<String, String> map = new HashMap<String, String>();
                            // Only SITE_NAME is displayed. ITEM_CODE and INV_SRNO_REQD are kept in
                            // the map for whoever reads the selected item.
                            map.put("SITE_NAME", json_data1.getProperty("SITE_NAME").toString().trim());
                            map.put("ITEM_CODE", json_data1.getProperty("ITEM_CODE").toString().trim());
                            map.put("INV_SRNO_REQD", json_data1.getProperty("INV_SRNO_REQD").toString().trim());
                            list.add(map);


                        }
                        SimpleAdapter adapter = new SimpleAdapter(InstallationOrderActivity.this, list,
                                R.layout.material_items, new String[]{"SITE_NAME"},
                                new int[]{R.id.materialName});
                        materialSpinner.setAdapter(adapter);
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                        dialog.setMessage("No Material Found.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("OK", null);
                        dialog.show();
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                    dialog.setMessage("No internet connection.");
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                    dialog.setCancelable(false);
                }
            } catch (Exception e) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationOrderActivity.this.context);
                dialog.setMessage("Something went wrong.Please try again.");
                dialog.setPositiveButton("OK", null);
                dialog.show();
                dialog.setCancelable(false);
            }
        }
    }

}
