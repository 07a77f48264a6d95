/*
 * Shows a list of item records passed in through the "data" intent extra, and lets the user delete
 * a record or edit its serial number and MAC ID. Each change goes to a SOAP service on a
 * background task. Only a "success" reply changes the list, through the adapter's removeData or
 * updateData. The adapter holds the same list object as itemList, so those changes are what
 * onBackPressed returns to the caller. The Dialog field links the edit dialog to UpdateItem, which
 * closes it after a successful update.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ExistingItemActivity extends AppCompatActivity {
    Context context;
    ImageView backArrow;
    ListView existingListview;
    /**
     * Edit dialog last built by openMaterialDialog; each call replaces it, and UpdateItem
     * dismisses it after a successful update.
     */
    AlertDialog Dialog;
    /**
     * Rows keyed by column names such as TBL_ID, ITEM_ID, SERIAL_NUMBER and MAC_ID; the adapter
     * holds this same list by reference.
     */
    ArrayList<HashMap<String, String>> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_item);
        // Plays bottom_up as the enter animation and stable for the outgoing screen.
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        context = this;

        existingListview = (ListView) findViewById(R.id.existingListview);
        backArrow = (ImageView) findViewById(R.id.backArrow);

        // The cast is unchecked, so the sender must put an ArrayList of HashMap<String, String>.
        // Without the extra, no adapter is set and itemList stays null, which onBackPressed then
        // returns as the "data" extra.
        if (getIntent().getSerializableExtra("data") != null) {
            itemList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("data");
            existingListview.setAdapter(new ExistingItemAdapter(itemList));
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hand the (possibly edited) item list back to the caller
        Intent intent = getIntent();
        // itemList is the adapter's own list, so deletions and updates made on this screen are
        // included.
        intent.putExtra("data", itemList);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Binds each row map to an existing_items view and wires the row's delete and edit icons;
     * removeData and updateData change the shared list in place and redraw.
     */
    private class ExistingItemAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;

        ExistingItemAdapter(ArrayList<HashMap<String, String>> data) {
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
            // The row index doubles as its id, so ids shift after a deletion.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            Holder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a Holder tag so later binds skip the lookups.
            if (v == null) {
                v = inflater.inflate(R.layout.existing_items, null);
                holder = new Holder();
                holder.materialType = (TextView) v.findViewById(R.id.materialType);
                holder.itemStatus = (TextView) v.findViewById(R.id.itemStatus);
                holder.itemSerialNo = (TextView) v.findViewById(R.id.itemSerialNo);
                holder.itemName = (TextView) v.findViewById(R.id.itemName);
                holder.quantity = (TextView) v.findViewById(R.id.quantity);
                holder.itemMacID = (TextView) v.findViewById(R.id.itemMacID);
                holder.delete = (ImageView) v.findViewById(R.id.delete);
                holder.editImage = (ImageView) v.findViewById(R.id.editImage);
                holder.updatedDate = (TextView) v.findViewById(R.id.updatedDate);
                holder.updatedBy = (TextView) v.findViewById(R.id.updatedBy);

                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }

            holder.materialType.setText(getItem(position).get("MATERIAL_TYPE"));
            holder.quantity.setText(getItem(position).get("QTY"));
            // Only the exact code "A" reads as ACTIVE; any other value shows INACTIVE.
            if (getItem(position).get("STATUS").equals("A")) {
                holder.itemStatus.setText("ACTIVE");
            } else {
                holder.itemStatus.setText("INACTIVE");
            }
            // With ITEM_TYPE present, the name is the type and the description joined by " - ", so
            // "X" and "Y" give "X - Y"; otherwise only the description is shown.
            if (getItem(position).get("ITEM_TYPE") != null)
                holder.itemName.setText(getItem(position).get("ITEM_TYPE") + " - " + getItem(position).get("ITEM_DESCRIPTION"));
            else
                holder.itemName.setText(getItem(position).get("ITEM_DESCRIPTION"));

            // A missing serial number or MAC ID shows "-" instead of a blank.
            if (getItem(position).get("SERIAL_NUMBER") != null)
                holder.itemSerialNo.setText(getItem(position).get("SERIAL_NUMBER"));
            else
                holder.itemSerialNo.setText("-");

            if (getItem(position).get("MAC_ID") != null)
                holder.itemMacID.setText(getItem(position).get("MAC_ID"));
            else
                holder.itemMacID.setText("-");

            holder.updatedDate.setText(getItem(position).get("LAST_UPD_DATE"));
            holder.updatedBy.setText(getItem(position).get("LAST_UPD_BY"));

            // Listeners are set on every bind, not only on inflate, because a recycled view must
            // act on its new position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setMessage("Do you want to delete this item?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // TBL_ID and ITEM_ID become params[0] and params[1] of the request;
                            // the position is kept so the row can be removed when the server
                            // confirms.
                            new RemoveItem(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getItem(position).get("TBL_ID"), getItem(position).get("ITEM_ID"));
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list's own map, so the edit dialog reads and later writes this
                    // very entry.
                    openMaterialDialog(data.get(position), position);
                }
            });
            return v;
        }

        /**
         * Called only after the server confirms the deletion; later rows move down one index and
         * the list is redrawn.
         */
        public void removeData(int pos) {
            data.remove(pos);
            notifyDataSetChanged();
        }

        /**
         * Removing and then inserting at the same index keeps the order: in a three-row list, pos
         * 1 is replaced while rows 0 and 2 stay where they were.
         */
        public void updateData(int pos, HashMap<String, String> map) {
            data.remove(pos);
            data.add(pos, map);
            notifyDataSetChanged();
        }

        /**
         * Child views of one row, stored as the row view's tag.
         */
        class Holder {
            TextView materialType, itemStatus, itemSerialNo, itemName, quantity, itemMacID, updatedDate, updatedBy;
            ImageView delete, editImage;
        }
    }

    /**
     * Deletes one mapping on the server, then drops row pos from the list when the reply is
     * success.
     */
    public class RemoveItem extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        /**
         * The cast gives the application object, which supplies the user id sent with the request.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        int pos;

        public RemoveItem(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable progress dialog blocks the screen until the reply arrives.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request;
            String data = null;

            request = new SoapObject(Constant.NAMESPACE_LOG, "REMOVE_MATERIAL_MAPPING");
            request.addProperty("tbl_id", params[0]);
            request.addProperty("item_id", params[1]);
            request.addProperty("user_id", gc.getUserID());

            try {
                // Any failure is printed and leaves data null, which becomes "" so that
                // onPostExecute can call toLowerCase without a null check.
                data = Function.loadService(request, "REMOVE_MATERIAL_MAPPING");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data != null ? data : "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            // The match ignores case, so "Success" or "SUCCESS" also counts; any other reply
            // leaves the list unchanged and shows no message.
            if (s.toLowerCase().equals("success")) {
                ((ExistingItemAdapter) existingListview.getAdapter()).removeData(pos);
            }
        }
    }

    /**
     * Sends a row's edited serial number and MAC ID to the server; on success it stores map at pos
     * and closes the edit dialog.
     */
    public class UpdateItem extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        int pos;
        HashMap<String, String> map;

        public UpdateItem(int pos, HashMap<String, String> map) {
            this.pos = pos;
            this.map = map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request;
            String data = null;

            request = new SoapObject(Constant.NAMESPACE_LOG, "UPDATE_MATERIAL_MAPPING");
            // All request fields come from map, so the task is started without parameters.
            request.addProperty("tbl_id", map.get("TBL_ID"));
            request.addProperty("item_id", map.get("ITEM_ID"));
            request.addProperty("user_id", gc.getUserID());
            request.addProperty("serial", map.get("SERIAL_NUMBER"));
            request.addProperty("mac", map.get("MAC_ID"));

            try {
                data = Function.loadService(request, "UPDATE_MATERIAL_MAPPING");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data != null ? data : "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            if (s.toLowerCase().equals("success")) {
                ((ExistingItemAdapter) existingListview.getAdapter()).updateData(pos, map);
                // On failure the dialog stays open, so the user can submit again or cancel.
                if (Dialog != null && Dialog.isShowing())
                    Dialog.dismiss();
            }
        }
    }

    /**
     * Builds the edit dialog from add_inventory_lay, set to update mode with a new title and
     * button text and with q_layout hidden.
     */
    public void openMaterialDialog(final HashMap<String, String> map, final int pos) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // The content view supplies layout parameters, while attachToRoot false leaves the view
        // free for the dialog to hold.
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.add_inventory_lay, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        final EditText serialNo = (EditText) dialogView.findViewById(R.id.inventory_sl_no);
        final EditText inventory_macID = (EditText) dialogView.findViewById(R.id.inventory_macID);
        TextView title = (TextView) dialogView.findViewById(R.id.m_TEXT);
        LinearLayout q_layout = (LinearLayout) dialogView.findViewById(R.id.q_layout);

        // Only the serial number field is forced to upper case.
        serialNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        title.setText("Update Material");
        q_layout.setVisibility(View.GONE);

        // A null value and the "-" placeholder both start the field empty, so "-" never appears as
        // field text.
        if (map.get("SERIAL_NUMBER") != null) {
            if (map.get("SERIAL_NUMBER").equals("-"))
                serialNo.setText("");
            else
                serialNo.setText(map.get("SERIAL_NUMBER"));
        } else serialNo.setText("");

        if (map.get("MAC_ID") != null) {
            if (map.get("MAC_ID").equals("-"))
                inventory_macID.setText("");
            else
                inventory_macID.setText(map.get("MAC_ID"));
        } else inventory_macID.setText("");

        Button submit = (Button) dialogView.findViewById(R.id.btn);
        Button cancel = (Button) dialogView.findViewById(R.id.canclbtn);

        submit.setText("UPDATE");

        // Created before the listeners are set because the cancel listener and UpdateItem reach
        // the dialog through this field.
        Dialog = builder.create();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is written into the list's own map before the request is sent;
                // an empty field becomes an empty string, not null.
                map.put("SERIAL_NUMBER", serialNo.getText().toString().trim());
                map.put("MAC_ID", inventory_macID.getText().toString().trim());
                // Each tap starts a new task, and the dialog stays open until one of them
                // succeeds.
                new UpdateItem(pos, map).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
            }
        });
        Dialog.show();
    }
}
