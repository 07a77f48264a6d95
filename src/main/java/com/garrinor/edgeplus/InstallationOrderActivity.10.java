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

public class InstallationOrderActivity extends MenuActivity {
    /**
     * Static, so the cart outlives this activity instance and is shared by every instance;
     * MaterialDetails displays it and the add dialog checks duplicates against it.
     */
    public static ArrayList<HashMap<String, String>> material_list = new ArrayList<>();
    TextView name;
    AlertDialog materialDailog;
    ListView material_listview;
    TextView count_text;
    Globalclass gc;
    Context context;
    List<String> emp_vndr_list;

    String str5 = "";
    TextView address;
    String custUnit = "";
    String vendor_emp_name = "";
    String OrderID = "";
    String cust_acc_no = "";
    String INV_SRNO_REQD = "";

    public class MaterialDetails extends  BaseAdapter
    {
        class CardViewHolder
        {
            TextView name, sl_no,QTY_TEXT;
            Button  btn;
        }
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
            // Every row reports id 0, so nothing may rely on item ids from this adapter.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CardViewHolder cardViewHolder;
            if (view==null)
            {
                view= LayoutInflater.from(context).inflate(R.layout.cart_details,viewGroup,false);
                cardViewHolder=new CardViewHolder();
                cardViewHolder.name=(TextView)view.findViewById(R.id.cartmaterialName);
                cardViewHolder.sl_no = (TextView)view.findViewById(R.id.cartmaterial_Lot_SL);
                cardViewHolder.QTY_TEXT = (TextView)view.findViewById(R.id.qtyTEXT);
                cardViewHolder.btn=(Button) view.findViewById(R.id.cartremoveBtn);
                view.setTag(cardViewHolder);
            }
            else
            {
                cardViewHolder=(CardViewHolder)view.getTag();
            }
           cardViewHolder.name.setText(getItem(position).get("SITE_NAME"));
            cardViewHolder.sl_no.setText(getItem(position).get("LOT_SL"));
            cardViewHolder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));
            cardViewHolder.btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // position is captured when the row is bound; notifyDataSetChanged rebinds the
                    // rows, so the remaining buttons get fresh positions after a removal.
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();

                    // Closing the cart dialog once the last item is removed keeps an empty cart
                    // from staying on screen.
                    if (material_list.size()==0)
                    {
                        materialDailog.dismiss();
                    }
                }
            });

            return view;
        }
    }

    // Checks whether the current order belongs to the GIGA HD installation order list.
    public class getSearchIO extends AsyncTask<String,Void,SoapObject>
    {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd=ProgressDialog.show(context, "", "Loading...");
        }


        @Override
        protected SoapObject doInBackground(String... strings)
        {
            // The request carries no parameters; the whole list comes back and is matched on the
            // device.
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"GetIONumber");


            SoapObject envelop=null;
            try
            {
                envelop= Function.loadServiceObject(request,"GetIONumber");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return envelop;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog is gone even if parsing throws.
            if(pd.isShowing())
            {
                pd.dismiss();
            }

            try
            {
                if (Function.isOnline(context))
                {
                    // The second property holds the result container; its first child holds one
                    // SoapObject per row. A failed call leaves result null, which throws here and
                    // ends in the generic toast.
                    SoapObject container=(SoapObject) result.getProperty(1);

                    if (container.getPropertyCount()!=0)
                    {
                        SoapObject child_container=(SoapObject) container.getProperty(0);

                        int iocount = child_container.getPropertyCount();
                        SoapObject get_io;

                        int flag = 0;
                        // The loop keeps going after a match; flag only ever moves from 0 to 1, so
                        // one matching BB_IO is enough.
                        for (int i=0; i<iocount;i++)
                        {
                            get_io=(SoapObject) child_container.getProperty(i);
                            if(OrderID.equals(get_io.getProperty("BB_IO").toString())){
                                flag = 1;
                            }
                        }

                        // On a match only the alert is shown and customerDetails is not called.
                        if(flag==1){
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("This Installtion Order For GTPL GIGA HD.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK",null);
                            alert.show();
                        }else{
                            customerDetails();
                        }

                    }
                    else
                    {
                        Function.showErrorToast(context, "No IO Found.");
                    }
                }

                else
                {
                    Function.showErrorToast(context,"No Internet Connection.");
                }
            }
            catch (Exception e)
            {
                Function.showErrorToast(context,"Something went wrong.Please try again later.");
            }
        }
    }


    /**
     * Loads the employees and vendors for custUnit that feed the autocomplete in the add dialog.
     */
    public class GetEmpDtl extends AsyncTask<String,Void,SoapObject>
    {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
             customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }


        @Override
        protected SoapObject doInBackground(String... strings)
        {
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"Getemployeedetail");
            request.addProperty("UNITNAME",custUnit);


            SoapObject envelop=null;
            try
            {

                envelop= Function.loadServiceObject(request,"Getemployeedetail");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return envelop;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);

            try
            {
                if (Function.isOnline(context))
                {
                    SoapObject container=(SoapObject) result.getProperty(1);

                    if (container.getPropertyCount()>0)
                    {
                        SoapObject child_container=(SoapObject) container.getProperty(0);
                        int iocount = child_container.getPropertyCount();
                        SoapObject get_io;

                        // A fresh list replaces the old one only when rows come back; offline
                        // leaves the previous value in place.
                        emp_vndr_list= new ArrayList<>();
                        for (int i=0; i<iocount;i++)
                        {
                            get_io=(SoapObject) child_container.getProperty(i);

                            // Each entry is "EMP_NAME - TYPE" with both parts trimmed; the add
                            // dialog's exact-match check relies on this format.
                            emp_vndr_list.add(get_io.getProperty("EMP_NAME").toString().trim()+" - "+get_io.getProperty("TYPE").toString().trim());

                        }

                    }

                    else
                    {
                        Function.showErrorToast(context, "No employee or vendor found.");
                        // Null rather than empty, which the add dialog reads as a signal to
                        // disable the employee or vendor field.
                        emp_vndr_list = null;
                    }
                }

                else
                {
                    Function.showErrorToast(context,"No Internet Connection.");
                }

                // The dialog is non-cancelable, so it is dismissed on both the normal and the
                // exception path.
                customProgressDialog.dismiss();

            }
            catch (Exception e)
            {
                customProgressDialog.dismiss();
                Function.showErrorToast(context,"Something went wrong.Please try after some time.");
            }
        }
    }

    public class GetMaterial extends AsyncTask<String,Void,SoapObject>
    {
        CustomProgressDialog customProgressDialog;
        SoapObject serialize,non_serialize;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();

        }

        @Override
        protected SoapObject doInBackground(String... strings)
        {
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG,"GetSerializeMaterial_NEW");
            request.addProperty("EmpCode",gc.getEmp_code());
            request.addProperty("ItemCode",strings[0]);

            try
            {
                serialize= Function.loadServiceObject(request,"GetSerializeMaterial_NEW");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            SoapObject non_ser_request=new SoapObject(Constant.NAMESPACE_LOG,"GetNonSerializeMaterial_NEW");
            non_ser_request.addProperty("EmpCode",gc.getEmp_code());
            non_ser_request.addProperty("ItemCode",strings[0]);

            try
            {
                non_serialize= Function.loadServiceObject(non_ser_request,"GetNonSerializeMaterial_NEW");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            // Dismissed before parsing so a parsing failure cannot leave the non-cancelable dialog
            // up.
            customProgressDialog.dismiss();
            try
            {
                if (Function.isOnline(context))
                {
                    // Only "Y" picks the serialized response; any other value, including the
                    // initial empty string, falls through to the non-serialized one.
                    if (INV_SRNO_REQD.equals("Y"))
                    {
                        // If the serialized call threw, serialize is still null here and the
                        // dereference drops into the catch, which shows the generic retry alert.
                        SoapObject container=(SoapObject) serialize.getProperty(1);
                        if (container.getPropertyCount()>0)
                        {
                            // This local list shadows the static cart; it holds the stock rows
                            // offered for picking, and the cart itself is only filled from the add
                            // dialog.
                            ArrayList<HashMap<String,String>> material_list=new ArrayList<>();
                            SoapObject child_container=(SoapObject) container.getProperty(0);
                            for (int i=0; i<child_container.getPropertyCount();i+=1)
                            {
                                SoapObject get_io=(SoapObject) child_container.getProperty(i);
                                HashMap<String,String> map=new HashMap<>();

                                map.put("SITE_NAME",get_io.getProperty("SITE_NAME").toString());
                                map.put("LOT_NO",get_io.getProperty("LOT_NO").toString());
                                map.put("LOT_SL",get_io.getProperty("LOT_SL").toString());
                                map.put("SER_REQ",get_io.getProperty("SER_REQ").toString());
                                map.put("QUANTITY",get_io.getProperty("QUANTITY").toString());
                                map.put("ITEM_CODE",get_io.getProperty("ITEM_CODE").toString());
                                map.put("SITE_CODE",get_io.getProperty("SITE_CODE").toString());

                                material_list.add(map);

                            }

                            // Replaces whatever stock list was shown before; an empty response
                            // keeps the old adapter and shows an alert instead.
                            NewMaterialDetails adapter = new NewMaterialDetails(material_list);
                            material_listview.setAdapter(adapter);

                        }

                        else
                        {
                            AlertDialog.Builder alert =new AlertDialog.Builder(context);
                            alert.setMessage("No serialize material found.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK",null);
                            alert.show();
                        }

                    }
                    else
                    {
                        SoapObject container=(SoapObject) non_serialize.getProperty(1);
                        if (container.getPropertyCount()>0)
                        {
                            // This local list shadows the static cart, the same as in the
                            // serialized branch.
                            ArrayList<HashMap<String,String>> material_list=new ArrayList<>();
                            SoapObject child_container=(SoapObject) container.getProperty(0);
                            for (int i=0; i<child_container.getPropertyCount();i+=1)
                            {
                                SoapObject get_io=(SoapObject) child_container.getProperty(i);
                                HashMap<String,String> map=new HashMap<>();

                                map.put("SITE_NAME",get_io.getProperty("SITE_NAME").toString());
                                map.put("LOT_NO",get_io.getProperty("LOT_NO").toString());
                                map.put("LOT_SL",get_io.getProperty("LOT_SL").toString());
                                map.put("SER_REQ",get_io.getProperty("SER_REQ").toString());
                                map.put("QUANTITY",get_io.getProperty("QUANTITY").toString());
                                map.put("ITEM_CODE",get_io.getProperty("ITEM_CODE").toString());
                                map.put("SITE_CODE",get_io.getProperty("SITE_CODE").toString());

                                material_list.add(map);

                            }

                            NewMaterialDetails adapter = new NewMaterialDetails(material_list);
                            material_listview.setAdapter(adapter);

                        }

                        else
                        {
                            AlertDialog.Builder alert =new AlertDialog.Builder(context);
                            alert.setMessage("No non-serialize material found.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK",null);
                            alert.show();
                        }
                    }
                }

                else
                {
                    AlertDialog.Builder alert =new AlertDialog.Builder(context);
                    alert.setMessage("No internet connection.");
                    alert.setPositiveButton("OK",null);
                    alert.show();
                    alert.setCancelable(false);
                }
            }
            catch (Exception e)
            {
                AlertDialog.Builder alert =new AlertDialog.Builder(context);
                alert.setMessage("Something went wrong.Please try again.");
                alert.setPositiveButton("OK",null);
                alert.show();
                alert.setCancelable(false);


            }
        }
    }

    /**
     * Lists the stock rows for one item; checking a row opens a dialog that adds a chosen quantity
     * of it to the static cart.
     */
    private class NewMaterialDetails extends BaseAdapter
    {

        LayoutInflater inflater;
        ArrayList<HashMap<String,String>> data;
        NewMaterialDetails(ArrayList<HashMap<String,String>> data)
        {
            this.data=data;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public HashMap<String,String> getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(final int i) {
            // Returns the position, unlike MaterialDetails, which returns 0 for every row.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            Holder holder;



            if (view==null)
            {
                // Inflated without a parent, so the row's root layout params are not applied.
                view=inflater.inflate(R.layout.material_items_new,null);
                holder=new Holder();
                holder.name=(CheckBox) view.findViewById(R.id.m_Name);
                holder.lot_no=(TextView) view.findViewById(R.id.m_lot_no);
                holder.sl_no=(TextView) view.findViewById(R.id.m_lot_sr);
                holder.ser_req=(TextView)view.findViewById(R.id.m_ser_req);
                holder.addLayout=(LinearLayout) view.findViewById(R.id.addLayout);
                holder.a_qua=(TextView)view.findViewById(R.id.a_qua);

                view.setTag(holder);

            }
            else
            {
                holder=(Holder)view.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.lot_no.setText(getItem(position).get("LOT_NO"));
            holder.ser_req.setText(getItem(position).get("SER_REQ"));
            holder.a_qua.setText(getItem(position).get("QUANTITY"));


            // Set again on every bind so a recycled row's listener refers to the current position.
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    // Only checking the box opens the add dialog; unchecking does nothing.
                    if (b)
                    {
                        // The content root is passed only so the layout gets parent layout params;
                        // attachToRoot is false, so the dialog owns the view.
                        View show_material = LayoutInflater.from(context).inflate(R.layout.add_material_lay,
                                (ViewGroup) findViewById(android.R.id.content), false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(show_material);

                         final EditText qua_edt = (EditText) show_material.findViewById(R.id.qua_edt);

                         final EditText cust_acc_no = (EditText) show_material.findViewById(R.id.str1);
                         final EditText cust_addr = (EditText) show_material.findViewById(R.id.str2);
                         final EditText otn_no = (EditText) show_material.findViewById(R.id.str3);
                         final EditText meter_from = (EditText) show_material.findViewById(R.id.str_from);
                         final EditText meter_to = (EditText) show_material.findViewById(R.id.str_to);
                         final AutoCompleteTextView str5 = (AutoCompleteTextView)show_material.findViewById(R.id.str5);
                         final Button add_material = (Button) show_material.findViewById(R.id.btn);

                        // Qualified with the activity because the local EditText of the same name
                        // shadows the field holding the account number.
                        cust_acc_no.setText(InstallationOrderActivity.this.cust_acc_no);
                        cust_addr.setText(address.getText().toString());

                        str5.setThreshold(1);
                        ArrayAdapter autocomplete = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emp_vndr_list);
                        str5.setAdapter(autocomplete);
                        str5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Records the picked suggestion, but the cart entry reads the text
                                // field at add time, not this value.
                                vendor_emp_name = (String) adapterView.getItemAtPosition(i);
                                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                in.hideSoftInputFromWindow(str5.getApplicationWindowToken(), 0);

                            }
                        });

                        // emp_vndr_list is null when the lookup returned no rows, or if it has not
                        // yet completed, so the field is disabled instead of offering suggestions.
                        if (emp_vndr_list==null)
                        {
                            str5.setEnabled(false);
                        }

                        else
                        {
                            str5.setEnabled(true);
                        }

                         final AlertDialog add_material_dailog = builder.create();

                        add_material.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {


                                // Built before validation; carries the stock row's keys with
                                // QUANTITY replaced by the entered amount, plus the dialog fields
                                // as str1 to str5.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("QUANTITY", qua_edt.getText().toString().trim());
                                map.put("SITE_NAME", getItem(position).get("SITE_NAME"));
                                map.put("LOT_SL", getItem(position).get("LOT_SL"));
                                map.put("LOT_NO", getItem(position).get("LOT_NO"));
                                map.put("SER_REQ", getItem(position).get("SER_REQ"));
                                map.put("ITEM_CODE", getItem(position).get("ITEM_CODE"));
                                map.put("SITE_CODE", getItem(position).get("SITE_CODE"));
                                map.put("str1", cust_acc_no.getText().toString().trim());
                                map.put("str2", cust_addr.getText().toString().trim());
                                map.put("str3",otn_no.getText().toString().trim());
                                // The reading is stored as "from-to", for example 120 and 150 give
                                // "120-150"; with both fields empty it is just "-".
                                map.put("str4", meter_from.getText().toString().trim()+"-"+ meter_to.getText().toString().trim());
                                map.put("str5",str5.getText().toString().trim());



                                // Rejects a blank entry and the literal "0" before any number is
                                // parsed.
                                if (!qua_edt.getText().toString().trim().isEmpty() && !qua_edt.getText().toString().trim().equals("0"))
                                {
                                    // Equal to the available quantity is accepted: with 5 in
                                    // stock, 5 passes and 6 is rejected.
                                    if (Integer.parseInt(qua_edt.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY")))
                                    {
                                        Function.showErrorToast(context,"Your used quantity should be less than total quantity.");
                                    }
                                    else
                                    {
                                        // HashMap equality compares every key, including the
                                        // entered QUANTITY and the str1 to str5 fields, so the
                                        // same lot with a different quantity or reading counts as
                                        // a new cart entry rather than a duplicate.
                                        if (material_list.contains(map)) {
                                            Function.showErrorToast(context,"This Material Already In Cart.");
                                        }
                                        else
                                        {


                                            // Account number and address are required; the OTN
                                            // field is not checked.
                                            if (cust_acc_no.getText().toString().trim().isEmpty() )
                                            {
                                                Function.showErrorToast(context,"Please enter customer account number.");

                                            }
                                            else if (cust_addr.getText().toString().trim().isEmpty())
                                            {
                                                Function.showErrorToast(context,"Please enter customer address.");
                                            }
                                            else if (meter_from.getText().toString().trim().isEmpty() || meter_to.getText().toString().trim().isEmpty())
                                            {
                                                // The employee or vendor field is optional; when
                                                // filled it must exactly match an entry built by
                                                // GetEmpDtl, in the form "EMP_NAME - TYPE".
                                                if (str5.getText().toString().trim().isEmpty())
                                                {
                                                    material_list.add(map);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    add_material_dailog.dismiss();
                                                }
                                                else
                                                {
                                                    if (emp_vndr_list.contains(str5.getText().toString().trim()))
                                                    {
                                                        material_list.add(map);
                                                        count_text.setText(String.valueOf(material_list.size()));
                                                        add_material_dailog.dismiss();
                                                    }
                                                    else
                                                    {
                                                        Function.showErrorToast(context,"Invalid employye or vendor name");

                                                    }
                                                }


                                            }
                                            else if (Integer.parseInt(meter_from.getText().toString().trim()) > Integer.parseInt(meter_to.getText().toString().trim()))
                                            {
                                                Function.showErrorToast(context,"Invalid reading.");
                                            }
                                            else
                                            {

                                                if (str5.getText().toString().trim().isEmpty())
                                                {
                                                    material_list.add(map);
                                                    count_text.setText(String.valueOf(material_list.size()));
                                                    add_material_dailog.dismiss();
                                                }
                                                else
                                                {
                                                    // Exact string match, so the text has to be picked
                                                    // from the suggestions or typed identically,
                                                    // including the " - " separator.
                                                    if (emp_vndr_list.contains(str5.getText().toString().trim()))
                                                    {
                                                        material_list.add(map);
                                                        count_text.setText(String.valueOf(material_list.size()));
                                                        add_material_dailog.dismiss();

                                                    }
                                                    else
                                                    {
                                                        Function.showErrorToast(context,"Invalid employye or vendor name");

                                                    }

                                                }

                                            }

                                        }
                                    }
                                }
                                else
                                    {
                                        Function.showErrorToast(context,"Enter Valid Quantity.");
                                    }

                            }
                        });

                        add_material_dailog.show();

                    }
                }
            });

            return view;
        }

        class Holder
        {
            CheckBox name;
            TextView lot_no,sl_no,ser_req;
            LinearLayout addLayout;
            TextView a_qua;
        }
    }

}
