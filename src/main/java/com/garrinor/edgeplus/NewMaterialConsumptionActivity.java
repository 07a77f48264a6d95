/*
 * Builds a cart of consumed material lots and posts each one as a consumption record against a
 * typed reference. The lookups chain through the spinners: a reference kind loads the material
 * types, a chosen ERP item loads that item's lots, and checking a lot opens addToCart. addToCart
 * checks the quantity and readings, then appends a map to cart. The lot list, the cart list and
 * the submit task share the lists lots and cart. InsertConsumption copies the cart when created,
 * posts one request per line in the background, and removes the accepted lines on the UI thread.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrinor.edgeplus.adapters.SelectedMaterialAdapter;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.model.MaterialModel;

import org.ksoap2.serialization.SoapObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Records material used against a reference (an IO or a ticket number) that the user types in. The
 * user picks a material type and an ERP item, checks a lot from the employee's stock to put it in
 * the cart with a quantity, and Submit sends one INSERT_MATERIAL_CONSUMPTION per cart entry.
 */
public class NewMaterialConsumptionActivity extends MenuActivity implements SelectedMaterialAdapter.onSelectedItemListener {

    /**
     * refTypeSpn's text is sent both as SCREENCODE and as TYPE. typeSpn and materialSpn hold
     * SimpleAdapters of HashMaps whose row 0 is a placeholder.
     */
    Spinner refTypeSpn, typeSpn, materialSpn;
    EditText refEdt;
    /**
     * Backed by LotAdapter over lots.
     */
    NonscrollListview lotList;
    /**
     * Shows the cart size, kept in step by updateCart.
     */
    TextView cartCount;
    RecyclerView cartList;
    /**
     * Cart lines: the lot's fields, QUANTIT (the used quantity, under the key that
     * SelectedMaterialAdapter shows) and str1, str2, str4 (account, address, reading from-to).
     */
    ArrayList<HashMap<String, String>> cart = new ArrayList<>();
    /**
     * Lots of the item selected in materialSpn: cleared on every new selection and filled by
     * GetLots.
     */
    List<MaterialModel> lots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_new_material_consumption, null, false);
        Drawer.addView(view, 0);
        toolbar.setTitle(getIntent().getStringExtra("title"));

        refTypeSpn = findViewById(R.id.refTypeSpn);
        refEdt = findViewById(R.id.refEdt);
        typeSpn = findViewById(R.id.typeSpn);
        materialSpn = findViewById(R.id.materialSpn);
        lotList = findViewById(R.id.lotList);
        cartCount = findViewById(R.id.cartCount);
        cartList = findViewById(R.id.cartList);
        // A vertical list with nested scrolling turned off, so it does not scroll on its own
        // inside its parent.
        cartList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        cartList.setNestedScrollingEnabled(false);
        // Both adapters hold the live lists, so changing cart or lots and then notifying is enough
        // to refresh them.
        cartList.setAdapter(new SelectedMaterialAdapter(context, cart));
        lotList.setAdapter(new LotAdapter());

        // The material types depend on the reference kind, so they are loaded again on each choice.
        refTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Android also calls this for the spinner's first selection, so types load on
                // start alongside GetItems. When the device is offline, the choice is ignored
                // without a message.
                if (Function.isOnline(context)) {
                    new GetTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refTypeSpn.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Position 0 is the "Select Material" placeholder.
        materialSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // The old item's lots are cleared right away, before any new lookup, so none of
                // them can be checked under the new item.
                lots.clear();
                ((BaseAdapter) lotList.getAdapter()).notifyDataSetChanged();
                // Position 0, the placeholder, carries no ITEM_CODE, so selecting it only clears
                // the list.
                if (pos > 0 && Function.isOnline(context)) {
                    // A SimpleAdapter returns its backing HashMap for a row, which is why this
                    // cast holds.
                    HashMap<String, String> item = (HashMap<String, String>) parent.getAdapter().getItem(pos);
                    new GetLots().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.get("ITEM_CODE"), item.get("INV_SRNO_REQD"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: reference, then a real type
                // (position 0 is "Select Type" and -1 means no types are loaded), then a non-empty
                // cart, then connectivity.
                if (refEdt.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please enter reference number.");
                } else if (typeSpn.getSelectedItemPosition() < 1) {
                    Function.showErrorToast(context, "Please select material type.");
                } else if (cart.isEmpty()) {
                    Function.showErrorToast(context, "Cart is empty.");
                } else if (!Function.isOnline(context)) {
                    Function.noInternetDialog(context);
                } else {
                    new InsertConsumption().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // The item list loads once, on creation; the types load through the reference spinner's
        // listener.
        if (Function.isOnline(context)) {
            new GetItems().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }
    }

    /**
     * Call this after every change to cart so the count label and the list agree.
     */
    void updateCart() {
        cartCount.setText("Cart: " + cart.size());
        cartList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSelecteItemRemove(HashMap<String, String> hashMap) {
        // HashMap equality compares contents, so the first equal line is removed. addToCart's
        // duplicate check keeps lines distinct by item, lot, lot serial and SER_REQ.
        cart.remove(hashMap);
        updateCart();
    }

    /** Asks the used quantity (and account, address, reading) for one lot and puts it in the cart. */
    void addToCart(final MaterialModel lot) {
        // The layout is inflated against the content view for its layout params but not attached.
        // This shared dialog layout is relabelled for this screen, and its str3 and str5 fields
        // are hidden.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.add_material_lay, (ViewGroup) findViewById(android.R.id.content), false);
        final EditText qty = dialogView.findViewById(R.id.qua_edt);
        final EditText str1 = dialogView.findViewById(R.id.str1);
        final EditText str2 = dialogView.findViewById(R.id.str2);
        final EditText from = dialogView.findViewById(R.id.str_from);
        final EditText to = dialogView.findViewById(R.id.str_to);
        qty.setHint("Used Quantity");
        str1.setHint("Customer Account No.");
        str2.setHint("Address");
        from.setHint("Reading From");
        to.setHint("Reading To");
        dialogView.findViewById(R.id.str3).setVisibility(View.GONE);
        dialogView.findViewById(R.id.str5).setVisibility(View.GONE);
        Button btn = dialogView.findViewById(R.id.btn);
        btn.setText("Add");
        // The title is the lot's name. The dialog has no buttons of its own, only the layout's
        // btn.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(lot.getSITE_NAME()).setView(dialogView).create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String q = qty.getText().toString().trim();
                String f = from.getText().toString().trim(), t = to.getText().toString().trim();
                // A lot counts as already in the cart when item code, lot number, lot serial and
                // SER_REQ all match; this check runs before the quantity check.
                for (HashMap<String, String> line : cart) {
                    if (line.get("ITEM_CODE").equals(lot.getITEM_CODE()) && line.get("LOT_NO").equals(lot.getLOT_NO())
                            && line.get("LOT_SL").equals(lot.getLOT_SL()) && line.get("SER_REQ").equals(lot.getSER_REQ())) {
                        Function.showErrorToast(context, "This Material Already In Cart.");
                        return;
                    }
                }
                // Digits only and not zero: "05" passes as 5, while "2.5", "-1" and blank fail.
                if (!q.matches("\\d+") || Integer.parseInt(q) == 0) {
                    Function.showErrorToast(context, "Enter Valid Quantity.");
                } else if (Integer.parseInt(q) > Integer.parseInt(lot.getQUANTIT())) {
                    Function.showErrorToast(context, "Your used quantity should be less than total quantity.");
                } else if (!f.isEmpty() && !t.isEmpty() && Function.readingsReversed(f, t)) {
                    Function.showErrorToast(context, "Invalid reading.");
                } else {
                    // The line copies the lot's identifying fields, so it stays complete after
                    // lots is cleared.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ITEM_CODE", lot.getITEM_CODE());
                    map.put("SITE_NAME", lot.getSITE_NAME());
                    map.put("SITE_CODE", lot.getSITE_CODE());
                    map.put("LOT_NO", lot.getLOT_NO());
                    map.put("LOT_SL", lot.getLOT_SL());
                    map.put("SER_REQ", lot.getSER_REQ());
                    // QUANTIT here holds the used amount, not the stock.
                    map.put("QUANTIT", q);
                    map.put("str1", str1.getText().toString().trim());
                    map.put("str2", str2.getText().toString().trim());
                    // Readings are joined with a hyphen: "100" and "250" give "100-250", and two
                    // blanks give "-".
                    map.put("str4", f + "-" + t);
                    cart.add(map);
                    updateCart();
                    // The dialog closes only on a successful add; after any error it stays open
                    // with the input kept.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /** The lots of the chosen item; checking one opens the quantity dialog. */
    class LotAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lots.size();
        }

        @Override
        public MaterialModel getItem(int position) {
            return lots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are reused, so every field and the click listener are set again for each
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.material_items_new, parent, false);
            }
            MaterialModel lot = getItem(position);
            CheckBox name = convertView.findViewById(R.id.m_Name);
            // The checkbox is only a trigger: it is shown unchecked and unchecked again when
            // clicked. The cart list, not the box, shows what was added.
            name.setChecked(false);
            name.setText(lot.getSITE_NAME());
            ((TextView) convertView.findViewById(R.id.m_lot_no)).setText(lot.getLOT_NO());
            ((TextView) convertView.findViewById(R.id.m_lot_sr)).setText(lot.getLOT_SL());
            ((TextView) convertView.findViewById(R.id.m_ser_req)).setText(lot.getSER_REQ());
            ((TextView) convertView.findViewById(R.id.a_qua)).setText(lot.getQUANTIT());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) v).setChecked(false);
                    addToCart(getItem(position));
                }
            });
            return convertView;
        }
    }

    /** Loads the material types of the reference kind (params[0]) behind a "Select Type" row. */
    class GetTypes extends AsyncTask<String, Void, SoapObject> {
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
            // response stays null if the call throws; onPostExecute then fails on getProperty and
            // shows the generic error dialog.
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            // The reference kind's display text is sent as SCREENCODE.
            request.addProperty("SCREENCODE", params[0]);
            request.addProperty("CustType", Constant.gtpl_custType);
            try {
                response = Function.loadServiceObject(request, "Get_ERP_MaterialDTL");
            } catch (Exception e) {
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
                    SoapObject soapObject_data = (SoapObject) result.getProperty(1);
                    if (soapObject_data.getPropertyCount() != 0) {
                        SoapObject soapObject_data1 = (SoapObject) soapObject_data.getProperty(0);
                        ArrayList<HashMap<String, String>> types = new ArrayList<>();
                        // The placeholder has only TYPE_NAME. Submit refuses position 0, so
                        // InsertConsumption never reads its missing MATERIAL_TYPE.
                        HashMap<String, String> first = new HashMap<>();
                        first.put("TYPE_NAME", "Select Type");
                        types.add(first);
                        for (int i = 0; i < soapObject_data1.getPropertyCount(); i++) {
                            SoapObject soapObject = (SoapObject) soapObject_data1.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("TYPE_NAME", soapObject.getProperty("TYPE_NAME").toString().trim());
                            map.put("MATERIAL_TYPE", soapObject.getProperty("MATERIAL_TYPE").toString().trim());
                            types.add(map);
                        }
                        // A new adapter on each load puts the type selection back on the
                        // placeholder.
                        typeSpn.setAdapter(new SimpleAdapter(context, types, R.layout.spinner_item, new String[]{"TYPE_NAME"}, new int[]{R.id.spnText}));
                    } else {
                        Function.errorDialog(context, "No Material Found.");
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

    /** Loads the employee's ERP items behind a "Select Material" row; each row carries ITEM_CODE and INV_SRNO_REQD for GetLots. */
    class GetItems extends AsyncTask<String, Void, SoapObject> {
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
            // As in GetTypes, a thrown call leaves this null and ends in the generic error dialog.
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            // gc is the inherited application object; its employee code scopes the items returned.
            request.addProperty("EmpCode", gc.getEmp_code());
            try {
                response = Function.loadServiceObject(request, "Get_ERP_Items");
            } catch (Exception e) {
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
                    SoapObject soapObject_data = (SoapObject) result.getProperty(1);
                    if (soapObject_data.getPropertyCount() != 0) {
                        SoapObject soapObject_data1 = (SoapObject) soapObject_data.getProperty(0);
                        ArrayList<HashMap<String, String>> items = new ArrayList<>();
                        HashMap<String, String> first = new HashMap<>();
                        // Row 0 has no ITEM_CODE; materialSpn's listener skips it by position.
                        first.put("SITE_NAME", "Select Material");
                        items.add(first);
                        for (int i = 0; i < soapObject_data1.getPropertyCount(); i++) {
                            SoapObject soapObject = (SoapObject) soapObject_data1.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("SITE_NAME", soapObject.getProperty("SITE_NAME").toString().trim());
                            map.put("ITEM_CODE", soapObject.getProperty("ITEM_CODE").toString().trim());
                            map.put("INV_SRNO_REQD", soapObject.getProperty("INV_SRNO_REQD").toString().trim());
                            items.add(map);
                        }
                        // Setting the adapter selects row 0, and the listener call for that row
                        // only clears lots.
                        materialSpn.setAdapter(new SimpleAdapter(context, items, R.layout.material_items, new String[]{"SITE_NAME"}, new int[]{R.id.materialName}));
                    } else {
                        Function.errorDialog(context, "No Material Found.");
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

    /** Loads the lots of an item in the employee's stock. params: item code, INV_SRNO_REQD ("Y" asks the serialised stock). */
    class GetLots extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject response = null;
            // Only the exact text "Y" picks the serialised method; any other value, including
            // null, picks the non-serialised one. The same name is passed as the SOAP action.
            String method = "Y".equals(params[1]) ? "GetSerializeMaterial_NEW" : "GetNonSerializeMaterial_NEW";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, method);
            request.addProperty("EmpCode", gc.getEmp_code());
            request.addProperty("ItemCode", params[0]);
            try {
                response = Function.loadServiceObject(request, method);
            } catch (Exception e) {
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
                    SoapObject soapObject_data = (SoapObject) result.getProperty(1);
                    if (soapObject_data.getPropertyCount() != 0) {
                        SoapObject soapObject_data1 = (SoapObject) soapObject_data.getProperty(0);
                        // Rows are appended to lots, which materialSpn's listener cleared before
                        // starting this task.
                        for (int i = 0; i < soapObject_data1.getPropertyCount(); i++) {
                            // Each MaterialModel is built straight from its raw row.
                            lots.add(new MaterialModel((SoapObject) soapObject_data1.getProperty(i)));
                        }
                        ((BaseAdapter) lotList.getAdapter()).notifyDataSetChanged();
                    } else {
                        Function.errorDialog(context, "No Material Found.");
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
     * Sends INSERT_MATERIAL_CONSUMPTION once per cart entry. Entries the server answers "success"
     * leave the cart; the last other answer is shown.
     */
    class InsertConsumption extends AsyncTask<Void, Void, String> {
        CustomProgressDialog progress;
        /**
         * These fields are read when the task is constructed, on the UI thread, so edits made
         * after Submit do not change this submission.
         */
        String type = refTypeSpn.getSelectedItem().toString();
        String ref = refEdt.getText().toString().trim();
        HashMap<String, String> materialType = (HashMap<String, String>) typeSpn.getSelectedItem();
        /**
         * Today's date in dd/MM/yyyy, used as both the feedback date and the execution date.
         */
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        /**
         * A copy, so the background loop never iterates the list the UI changes; removals from
         * cart happen in onPostExecute.
         */
        ArrayList<HashMap<String, String>> lines = new ArrayList<>(cart);
        /**
         * Lines the server accepted; filled in the background and read only after the loop ends.
         */
        ArrayList<HashMap<String, String>> done = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progress = new CustomProgressDialog(context, "Loading...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Holds the last answer that was not a success; each failed line overwrites it.
            String failure = "";
            for (HashMap<String, String> line : lines) {
                SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_MATERIAL_CONSUMPTION");
                request.addProperty("TYPE", type);
                request.addProperty("REF_ID", ref);
                request.addProperty("STATUS", "");
                request.addProperty("RESPONSE", "");
                request.addProperty("feedbk_dt", date);
                request.addProperty("execut_dt", date);
                // The lot's SER_REQ goes as req_id, and the employee code doubles as the location
                // code.
                request.addProperty("req_id", line.get("SER_REQ"));
                request.addProperty("emp_code", gc.getEmp_code());
                request.addProperty("remarks", "INSERT FROM EDGE");
                request.addProperty("cust_code", "DUMMY1");
                request.addProperty("site_code", line.get("SITE_CODE"));
                request.addProperty("fbk_type", materialType.get("MATERIAL_TYPE"));
                request.addProperty("item_code", line.get("ITEM_CODE"));
                request.addProperty("quantity", line.get("QUANTIT"));
                request.addProperty("lot_no", line.get("LOT_NO"));
                request.addProperty("loc_code", gc.getEmp_code());
                request.addProperty("lot_sl", line.get("LOT_SL"));
                request.addProperty("udf_str1", line.get("str1"));
                request.addProperty("udf_str2", line.get("str2"));
                request.addProperty("udf_str3", materialType.get("TYPE_NAME"));
                request.addProperty("udf_str4", line.get("str4"));
                request.addProperty("udf_str5", "");
                request.addProperty("UserName", gc.getUserID());
                String answer = "";
                try {
                    answer = Function.loadService(request, "INSERT_MATERIAL_CONSUMPTION");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only an exact "success", ignoring case, counts. A thrown call leaves answer as
                // "", which counts as a failure and sets failure to "". For example, with three
                // lines answering success, an error text, then a thrown call, one line leaves the
                // cart and failure ends as "".
                if ("success".equalsIgnoreCase(answer)) {
                    done.add(line);
                } else {
                    failure = answer;
                }
            }
            return failure;
        }

        @Override
        protected void onPostExecute(String failure) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // removeAll matches by content: accepted lines go, and rejected ones stay in the cart
            // to be submitted again.
            cart.removeAll(done);
            updateCart();
            // The cart is empty only when every line was accepted.
            if (cart.isEmpty()) {
                new AlertDialog.Builder(context).setCancelable(false).setMessage("Material consumption saved.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                refEdt.setText("");
                                // If materialSpn was on another item, moving it back to the
                                // placeholder fires its listener, which clears the lot list. The
                                // type and reference kind are kept.
                                materialSpn.setSelection(0);
                            }
                        }).show();
            } else if (failure.isEmpty()) {
                // Some lines failed but the last answer was empty, as after a thrown call, so the
                // generic dialog is shown instead of a server message.
                Function.somethingWrongDialog(context);
            } else {
                Function.errorDialog(context, failure);
            }
        }
    }
}
