package com.garrinor.edgeplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.ksoap2.serialization.SoapObject;

public class NewInstallationOrderActivity extends MenuActivity {
    Context context;
    Globalclass gc;
    TextView name, address;
    ListView material_listview;
    /**
     * Static, so the cart outlives this screen's instance and is shared by every instance of the
     * activity. The adapters here read and change it directly, and count_text mirrors its size
     * after each change.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    String str5 = "", custUnit = "";
    String vendor_emp_name = "";
    List<String> emp_vndr_list;
    /**
     * Lists the materials returned by GetMaterial; each row's checkbox opens the quantity dialog
     * for that row.
     */
    private class NewMaterialDetails extends BaseAdapter {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        NewMaterialDetails(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.material_items_new, null);
                holder = new Holder();
                holder.name = (CheckBox) convertView.findViewById(R.id.m_Name);
                holder.lot_no = (TextView) convertView.findViewById(R.id.m_lot_no);

                holder.sl_no = (TextView) convertView.findViewById(R.id.m_lot_sr);
                holder.ser_req = (TextView) convertView.findViewById(R.id.m_ser_req);
                holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
                holder.a_qua = (TextView) convertView.findViewById(R.id.a_qua);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.lot_no.setText(getItem(position).get("LOT_NO"));
            holder.ser_req.setText(getItem(position).get("SER_REQ"));
            holder.a_qua.setText(getItem(position).get("QUANTITY"));

            // Checking a material opens a dialog to enter the used quantity and details before adding it to the cart
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
// Only checking reacts. Unchecking leaves the cart unchanged, and items leave the cart through the
// remove button in MaterialDetails.
if(isChecked) {
    ViewGroup viewGroup = findViewById(android.R.id.content);
    View dialogView = LayoutInflater.from(context).inflate(R.layout.add_material_lay, viewGroup, false);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(dialogView);

    final EditText editText = (EditText) dialogView.findViewById(R.id.qua_edt);
    final EditText str1 = (EditText) dialogView.findViewById(R.id.str1);
    final EditText str2 = (EditText) dialogView.findViewById(R.id.str2);
    final EditText str3 = (EditText) dialogView.findViewById(R.id.str3);
    final EditText str_f = (EditText) dialogView.findViewById(R.id.str_from);
    final EditText str_to = (EditText) dialogView.findViewById(R.id.str_to);
    final AutoCompleteTextView str5 = dialogView.findViewById(R.id.str5);
    Button btn = (Button) dialogView.findViewById(R.id.btn);

    // Account number and address are prefilled but editable. The values saved are whatever the
    // fields hold when Add is pressed.
    str1.setText(cust_acc_no);
    str2.setText(address.getText().toString());
    // Suggestions appear after one typed character.
    str5.setThreshold(1);
    ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, emp_vndr_list);
    str5.setAdapter(arrayAdapter);
    str5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a pick from the dropdown sets vendor_emp_name. The cart entry uses the field's
            // text instead.
            vendor_emp_name = (String) parent.getItemAtPosition(position);
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(str5.getApplicationWindowToken(), 0);
        }
    });
    // With no loaded list the name field is disabled, so its text stays empty. The contains()
    // checks in the Add handler then run only when the list exists.
    if(emp_vndr_list==null){
        str5.setEnabled(false);
    }else {
        str5.setEnabled(true);
    }
    final AlertDialog alertDialog = builder.create();
    btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new map is built from the selected row's fields plus the dialog input, so the cart
            // entry does not refer to this adapter's list afterwards.
            HashMap<String, String> map = new HashMap<>();
            map.put("QUANTITY", editText.getText().toString().trim());
            map.put("SITE_NAME", getItem(position).get("SITE_NAME"));
            map.put("LOT_SL", getItem(position).get("LOT_SL"));
            map.put("LOT_NO", getItem(position).get("LOT_NO"));
            map.put("SER_REQ", getItem(position).get("SER_REQ"));
            map.put("ITEM_CODE", getItem(position).get("ITEM_CODE"));
            map.put("SITE_CODE", getItem(position).get("SITE_CODE"));

            map.put("str1", str1.getText().toString().trim());
            map.put("str2", str2.getText().toString().trim());
            map.put("str3", str3.getText().toString().trim());
            // The reading is stored as from-to, e.g. "120" and "150" give "120-150". If either
            // side is empty it is still stored, e.g. "-150", and the range check below is skipped.
            map.put("str4", str_f.getText().toString().trim()+"-"+str_to.getText().toString().trim());
            map.put("str5", str5.getText().toString().trim());
            // Empty text or exactly "0" is rejected before any parsing.
            if (!editText.getText().toString().trim().isEmpty() && !editText.getText().toString().trim().equals("0")) {
                // A used quantity equal to the available total is accepted and only a larger one
                // is rejected, e.g. with 5 available, 5 passes and 6 fails.
                if (Integer.parseInt(editText.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY"))) {
                    Function.showErrorToast(context, "Your used quantity should be less than total quantity.");
                } else {
                    // contains() compares whole maps, so an entry counts as already in the cart
                    // only when every field matches, including quantity, account number, address,
                    // reading and name. The same lot entered with a different quantity is added as
                    // a second entry.
                    if (material_list.contains(map)) {
                        Function.showErrorToast(context, "This Material Already In Cart.");
                    } else {
                        // Checks run in this order and stop at the first failure: quantity,
                        // duplicate, account number, address, reading, name.
                        if(str1.getText().toString().trim().isEmpty()){
                            Function.showErrorToast(context,"Please enter customer account number.");
                        }else {
                            if(str2.getText().toString().trim().isEmpty()){
                                Function.showErrorToast(context,"Please enter customer address.");
                            }else {
                                if(str_f.getText().toString().trim().isEmpty() || str_to.getText().toString().trim().isEmpty()){
                                    if(str5.getText().toString().trim().isEmpty()){
                                        material_list.add(map);
                                        count_text.setText(String.valueOf(material_list.size()));
                                        alertDialog.dismiss();
                                    }else {
                                        // Only an exact match with a list entry passes, and
                                        // entries have the form "<EMP_NAME> - <TYPE>" built in
                                        // GetEmpDtl. Free text that merely resembles a name is
                                        // rejected, while an empty name is allowed.
                                        if(emp_vndr_list.contains(str5.getText().toString().trim())){
                                            material_list.add(map);
                                            count_text.setText(String.valueOf(material_list.size()));
                                            alertDialog.dismiss();
                                        }else {
                                            Function.showErrorToast(context,"Invalid employye or vendor name");
                                        }
                                    }
                                }else {
                                    // Equal readings pass; only a start reading above the end
                                    // reading is rejected, e.g. 150 to 120.
                                    if(Integer.parseInt(str_f.getText().toString().trim())>Integer.parseInt(str_to.getText().toString().trim())){
                                        Function.showErrorToast(context,"Invalid reading.");
                                    }else {
                                        if(str5.getText().toString().trim().isEmpty()){
                                            material_list.add(map);
                                            count_text.setText(String.valueOf(material_list.size()));
                                            alertDialog.dismiss();
                                        }else {
                                            if(emp_vndr_list.contains(str5.getText().toString().trim())){
                                                material_list.add(map);
                                                count_text.setText(String.valueOf(material_list.size()));
                                                alertDialog.dismiss();
                                            }else {
                                                Function.showErrorToast(context,"Invalid employye or vendor name");
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            } else {
                Function.showErrorToast(context, "Enter Valid Quantity.");
            }
        }
    });
    alertDialog.show();

}

                }
            });

            return convertView;
        }

        class Holder {
            CheckBox name;
            TextView lot_no;
            TextView sl_no;
            TextView a_qua;
            TextView ser_req;
            LinearLayout addLayout;
        }


    }

    /**
     * Loads the materials for the item code in strings[0] and the logged-in employee, and shows
     * them in material_listview.
     */
    public class GetMaterial extends AsyncTask<String, Void, SoapObject> {
        SoapObject serialize, non_serialize;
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
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
            request.addProperty("EmpCode", gc.getEmp_code());
            request.addProperty("ItemCode", strings[0]);
            try {
                serialize = Function.loadServiceObject(request, "GetSerializeMaterial_NEW");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
            request1.addProperty("EmpCode", gc.getEmp_code());
            request1.addProperty("ItemCode", strings[0]);
            try {
                non_serialize = Function.loadServiceObject(request1, "GetNonSerializeMaterial_NEW");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            customProgressDialog.dismiss();
            try {
                // Connectivity is checked only after both calls finish, so it decides which
                // message is shown, not whether the requests were made.
                if (Function.isOnline(context)) {
                    // "Y" selects the serialised list; any other value shows the non-serialised
                    // one.
                    if (INV_SRNO_REQD.equals("Y")) {
                        // Index 1 of the response holds the result table, and its first child
                        // holds one entry per row. A null response or a missing field throws and
                        // is reported by the catch below.
                        SoapObject table = (SoapObject) serialize.getProperty(1);
                        if (table.getPropertyCount() > 0) {
                            ArrayList<HashMap<String, String>> MainList = new ArrayList<HashMap<String, String>>();
                            SoapObject so = (SoapObject) table.getProperty(0);
                            for (int i = 0; i < so.getPropertyCount(); i++) {
                                SoapObject so1 = (SoapObject) so.getProperty(i);
                                HashMap<String, String> listMap = new HashMap<String, String>();
                                listMap.put("SITE_NAME", so1.getProperty("SITE_NAME").toString());
                                listMap.put("LOT_NO", so1.getProperty("LOT_NO").toString());
                                listMap.put("LOT_SL", so1.getProperty("LOT_SL").toString());
                                listMap.put("SER_REQ", so1.getProperty("SER_REQ").toString());
                                listMap.put("QUANTITY", so1.getProperty("QUANTITY").toString());
                                listMap.put("ITEM_CODE", so1.getProperty("ITEM_CODE").toString());
                                listMap.put("SITE_CODE", so1.getProperty("SITE_CODE").toString());

                                MainList.add(listMap);
                            }
                            // A new adapter replaces the previous list on every successful load.
                            material_listview.setAdapter(new NewMaterialDetails(MainList));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No serialize material found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } else {
                        SoapObject table = (SoapObject) non_serialize.getProperty(1);
                        if (table.getPropertyCount() > 0) {
                            ArrayList<HashMap<String, String>> MainList = new ArrayList<HashMap<String, String>>();
                            SoapObject so = (SoapObject) table.getProperty(0);
                            for (int i = 0; i < so.getPropertyCount(); i++) {
                                SoapObject so1 = (SoapObject) so.getProperty(i);
                                HashMap<String, String> listMap = new HashMap<String, String>();
                                listMap.put("SITE_NAME", so1.getProperty("SITE_NAME").toString());
                                listMap.put("LOT_NO", so1.getProperty("LOT_NO").toString());
                                listMap.put("LOT_SL", so1.getProperty("LOT_SL").toString());
                                listMap.put("SER_REQ", so1.getProperty("SER_REQ").toString());
                                listMap.put("QUANTITY", so1.getProperty("QUANTITY").toString());
                                listMap.put("ITEM_CODE", so1.getProperty("ITEM_CODE").toString());
                                listMap.put("SITE_CODE", so1.getProperty("SITE_CODE").toString());
                                MainList.add(listMap);
                            }
                            material_listview.setAdapter(new NewMaterialDetails(MainList));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No non-serialize material found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("No internet connection.");
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    builder.setCancelable(false);

                }
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Something went wrong.Please try again.");
                builder.setPositiveButton("OK", null);
                builder.show();
                builder.setCancelable(false);

            }
        }
    }

    TextView count_text;
    AlertDialog materialDailog;

    /**
     * Shows the cart (material_list), with a remove button per row.
     */
    public class MaterialDetails extends BaseAdapter {

        @Override
        public int getCount() {
            return material_list.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return material_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are addressed by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CardViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cart_details, parent, false);
                holder = new CardViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.cartmaterialName);
                holder.sl_no = (TextView) convertView.findViewById(R.id.cartmaterial_Lot_SL);
                holder.QTY_TEXT = (TextView) convertView.findViewById(R.id.qtyTEXT);
                holder.btn = (Button) convertView.findViewById(R.id.cartremoveBtn);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per bind, and the listener is replaced each time the
                    // row is rebound, so it removes the item currently shown. Emptying the cart
                    // closes materialDailog, which must be assigned before this adapter is used.
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    if (material_list.size() == 0) {
                        materialDailog.dismiss();
                    }
                }
            });
            return convertView;
        }

        class CardViewHolder {
            TextView name, sl_no, QTY_TEXT;
            Button btn;

        }
    }

    String OrderID = "", cust_acc_no = "", INV_SRNO_REQD = "";

    // Checks whether the current order belongs to the GIGA HD IO list before loading customer details
    public class getSearchIO extends AsyncTask<String, Void, SoapObject> {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetIONumber");
            try {
                soapObject = Function.loadServiceObject(request, "GetIONumber");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }


        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject ioTable = (SoapObject) soapObject.getProperty(1);
                    if (ioTable.getPropertyCount() != 0) {
                        SoapObject ioSO = (SoapObject) ioTable.getProperty(0);
                        int ioProCount = ioSO.getPropertyCount();
                        int flag=0;
                        for (int i = 0; i < ioProCount; i++) {
                            SoapObject ioPro = (SoapObject) ioSO.getProperty(i);
                            String ioCode = ioPro.getProperty("BB_IO").toString();
                            // Any matching BB_IO marks the order. The loop keeps going, but one
                            // match is enough.
                            if (OrderID.equals(ioCode)) {
                                flag=1;

                            }
                        }
                        // A matching order stops here with a message, and only an unmatched order
                        // goes on to customerDetails(). An empty IO table also stops, with a
                        // toast.
                        if (flag == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("This Installtion Order For GTPL GIGA HD.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        } else {
                            customerDetails();
                        }
                    } else {
                        Function.showErrorToast(context, "No IO Found.");
                    }
                } else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
            } catch (Exception e) {
                Function.showErrorToast(context, "Something went wrong.Please try again later.");
            }

        }
    }

    /**
     * Loads employee and vendor names for custUnit, used by the name field of the material dialog.
     */
    public class GetEmpDtl extends AsyncTask<String, Void, SoapObject> {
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

            SoapObject soapObject = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Getemployeedetail");
            request.addProperty("UNITNAME",custUnit);
            try {
                soapObject = Function.loadServiceObject(request, "Getemployeedetail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject1 = (SoapObject) soapObject.getProperty(1);
                    if (soapObject1.getPropertyCount() > 0) {
                        SoapObject so = (SoapObject) soapObject1.getProperty(0);
                        int so_prop = so.getPropertyCount();
                        int c = 0;
                        // The list is rebuilt from scratch on each successful call, one entry per
                        // row as "<EMP_NAME> - <TYPE>" with both parts trimmed.
                        emp_vndr_list = new ArrayList<>();
                        while (c < so_prop) {
                            SoapObject emp_dtl = (SoapObject) so.getProperty(c);
                            String emp_name = emp_dtl.getProperty("EMP_NAME").toString().trim()+" - "+emp_dtl.getProperty("TYPE").toString().trim();
                            emp_vndr_list.add(emp_name);
                            c++;
                        }
                    }else {
                        Function.showErrorToast(context, "No employee or vendor found.");
                        // null rather than an empty list disables the name field in the material
                        // dialog.
                        emp_vndr_list=null;
                    }
                } else {
                    // Offline leaves emp_vndr_list as it was before this call.
                    Function.showErrorToast(context, "No Internet Connection.");
                }
                // The progress dialog is dismissed on every path, including the error path below.
                customProgressDialog.dismiss();
            } catch (Exception e) {
                customProgressDialog.dismiss();
                Function.showErrorToast(context, "Something went wrong.Please try after some time.");
            }
        }
    }
}
