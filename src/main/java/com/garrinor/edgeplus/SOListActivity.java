/*
 * Lets the user pick a start and end date, fetches SO records for that range and the logged-in
 * employee from a SOAP service, and lists them with a live text filter on the SO number. onCreate
 * inflates the layout into the inherited drawer and routes clicks to onClick, where the search
 * button runs checkValidation, which starts GetSOList on the thread pool. GetSOList turns the
 * response into a list of string maps, installs a fresh SOListAdapter, and reapplies the current
 * search text to it. The date picker fragment writes into the two static date fields, and a flag
 * set before each show chooses which one.
 */
package com.garrinor.edgeplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.DateUtils;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class SOListActivity extends MenuActivity implements View.OnClickListener {

    Context context;
    /**
     * Assigned only in the non-empty branch of GetSOList.onPostExecute, together with
     * soListadapter, so a non-null value here means an adapter exists to filter.
     */
    ArrayList<HashMap<String, String>> soListData ;
    ListView soListview;
    AppCompatButton soSearchBtn;
    LinearLayout noData,searchSOLayout;
    View searchSOView;
    /**
     * Static so the static DatePickerDialogFragment can set their text without holding an activity
     * reference; each onCreate overwrites them with the views of the newest instance.
     */
    static AppCompatEditText soStartDate,soEndDate;
    AppCompatEditText search_so;
    private DatePickerDialogFragment mDatePickerDialogFragment;
    SOListAdapter soListadapter;
    TextView soCountText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService( LAYOUT_INFLATER_SERVICE );
        View contentView = inflater.inflate( R.layout.activity_solist, null, false);
        // Drawer comes from MenuActivity; inserting at index 0 makes this screen's content the
        // drawer's first child.
        Drawer.addView(contentView, 0);
        context = this;
        toolbar.setTitle(getIntent().getStringExtra("title"));
        noData = (LinearLayout) findViewById(R.id.noData);
        soListview= (ListView) findViewById(R.id.soListview);
        soSearchBtn= (AppCompatButton) findViewById(R.id.soSearchBtn);
        soStartDate= (AppCompatEditText) findViewById(R.id.soStartDate);
        soEndDate= (AppCompatEditText) findViewById(R.id.soEndDate);
        search_so = (AppCompatEditText)findViewById(R.id.search_so);
        searchSOView = findViewById(R.id.searchSOView);
        searchSOLayout = (LinearLayout)findViewById(R.id.searchSOLayout);
        soCountText = (TextView)findViewById(R.id.soCountText);

        setOncreate();

        search_so.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before the first successful fetch soListadapter is still null, so typing into
                // the search box must not reach the filter.
                if (soListData != null) {
                    soListadapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setOncreate(){
        // One fragment instance serves both date fields; onClick sets its flag just before each
        // show to pick the target field.
        mDatePickerDialogFragment = new DatePickerDialogFragment();
        soStartDate.setOnClickListener(this);
        soEndDate.setOnClickListener(this);
        soSearchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.soStartDate:
                mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
                mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                break;

            case R.id.soEndDate:
                mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
                mDatePickerDialogFragment.show(getFragmentManager(), "datePicker");
                break;
            case R.id.soSearchBtn:
                checkValidation();
                break;
        }
    }

    /**
     * Both fields must be non-empty after trimming; their text, dd-MM-yyyy when set by the picker,
     * is passed unchanged as FromDate and ToDate.
     */
    public void checkValidation() {
        if (soStartDate.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context,"Please select start date");
        } else if (soEndDate.getText().toString().trim().isEmpty()) {
            Function.showErrorToast(context,"Please select end date");
        }else {
            // Running on THREAD_POOL_EXECUTOR keeps this request from queuing behind other
            // AsyncTasks on the default serial executor.
            new GetSOList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,soStartDate.getText().toString().trim(),soEndDate.getText().toString().trim());
        }
    }



    /**
     * Keeps two lists: data is the full result and dataFiltered is what the list shows. Both start
     * as the same reference, and only publishResults replaces dataFiltered.
     */
    private class SOListAdapter extends BaseAdapter implements Filterable {
        ArrayList<HashMap<String, String>> data ;
        LayoutInflater inflater;
        private ArrayList<HashMap<String, String>> dataFiltered;
        private String searchString = "";

        SOListAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            this.dataFiltered = data;
        }

        @Override
        public int getCount() {
            return dataFiltered.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return dataFiltered.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the filtered list, so the same row gets different ids as
            // the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // A recycled row already carries its Holder in the tag, so findViewById runs only when
            // a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.so_list_items, null);
                holder = new Holder();
                holder.soNumber = (TextView) convertView.findViewById(R.id.soNumber);
                holder.nameWithEmpCode = (TextView) convertView.findViewById(R.id.nameWithEmpCode);
                holder.soItemName = (TextView) convertView.findViewById(R.id.soItemName);
                holder.soItemCode = (TextView) convertView.findViewById(R.id.soItemCode);
                holder.soQtyText = (TextView) convertView.findViewById(R.id.soQtyText);
                holder.soNOS = (TextView) convertView.findViewById(R.id.soNOS);
                holder.soCreateDate = (TextView) convertView.findViewById(R.id.soCreateDate);
                holder.soCreatedBY = (TextView) convertView.findViewById(R.id.soCreatedBY);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.soNumber.setText("SO # "+getItem(position).get("SO_x0023_"));
            holder.nameWithEmpCode.setText(getItem(position).get("EMPNAME")+" [ "+getItem(position).get("EMPCODE")+" ]");
            holder.soItemName.setText(getItem(position).get("ITEMNAME"));
            holder.soItemCode.setText(getItem(position).get("ITEMCODE"));
            holder.soQtyText.setText(getItem(position).get("QUANTITY"));
            holder.soNOS.setText(getItem(position).get("UNIT"));
            holder.soCreatedBY.setText(getItem(position).get("CREATEDBY"));
            String createdDate = getItem(position).get("CREATEDDATE");
            // A value shaped like yyyy-MM-ddThh:mm:ssZ is split on "T": the date half is
            // reformatted to dd-MM-yyyy and the time half to hh:mm a, and they are joined with a
            // space. Values without "T", such as the " - " fallback, are shown as they are.
            if (createdDate.contains("T")) {
                String date = DateUtils.changeDateFormate(createdDate.split("T")[0],"yyyy-MM-dd","dd-MM-yyyy");
                String time = DateUtils.changeDateFormate(createdDate.split("T")[1],"hh:mm:ssZ","hh:mm a");
                holder.soCreateDate.setText(date+" "+time);
            } else {
                holder.soCreateDate.setText(createdDate);
            }
            return convertView;
        }


        @Override
        public Filter getFilter() {
            // Each call builds a new Filter. performFiltering runs on the filter's worker thread
            // and publishResults runs on the UI thread, so dataFiltered is only swapped on the UI
            // thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    searchString = charSequence.toString().trim();
                    ArrayList<HashMap<String, String>> result;
                    // An empty or all-space query restores the full list itself rather than a
                    // copy.
                    if (searchString.isEmpty()) {
                        result = data;
                    } else {
                        ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
                        for (HashMap<String, String> dto : data) {
                            // This is a case-sensitive substring match on the SO number: the query
                            // "12" keeps "1120" and "4123" but drops "2100". onPostExecute puts
                            // this key into every row.
                            if (dto.get("SO_x0023_").contains(searchString)) {
                                filteredList.add(dto);
                            }
                        }
                        result = filteredList;

                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The count shows the number of matching rows, so after filtering it no longer
                    // shows the full total.
                    dataFiltered = (ArrayList<HashMap<String, String>>) filterResults.values;
                    soCountText.setText("Total SO [ "+dataFiltered.size()+" ]");
                    notifyDataSetChanged();
                }
            };
        }


        class Holder {
            TextView soCreatedBY, soCreateDate,soNumber, nameWithEmpCode, soItemName, soItemCode, soQtyText, soNOS;
        }
    }

    /**
     * Takes the from and to date strings as params[0] and params[1] and yields the raw SOAP
     * response, or null on failure.
     */
    public class GetSOList extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Initialised when the task is constructed on the UI thread; it supplies the employee code
         * sent with the request.
         */
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it, which
            // also stops repeat searches while one is running.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            String method_name = "Get_SO_LIST";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, method_name);
            request.addProperty("FromDate", params[0]);
            request.addProperty("ToDate", params[1]);
            request.addProperty("EmpCode", gc.getEmp_code());
            SoapObject response;
            try {
                // Any exception becomes a null response. If the device is online, onPostExecute
                // then fails when it dereferences that null inside its try and shows the generic
                // error dialog.
                response = Function.loadServiceObject(request, method_name);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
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
                // Connectivity is checked after the call returns. When offline, the no-internet
                // dialog is shown whatever the response holds.
                if (Function.isOnline(context)) {
                    // The expected shape is: property 1 of the response is the table, its property
                    // 0 holds one child per row, and each row's named fields are read below. A
                    // table with no properties means no rows.
                    SoapObject tableObject = (SoapObject) response.getProperty(1);
                    // With no rows, the list is emptied and the search box hidden. soListData and
                    // soListadapter still keep any earlier result.
                    if (tableObject.getPropertyCount() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        soListview.setAdapter(null);
                        searchSOLayout.setVisibility(View.GONE);
                        searchSOView.setVisibility(View.GONE);
                        soCountText.setText("Total SO [ 0 ]");
                    } else {
                        SoapObject infoObject = (SoapObject) tableObject.getProperty(0);
                        int infoCount = infoObject.getPropertyCount();
                        soListData = new ArrayList<>();
                        for (int i = 0; i < infoCount; i++) {
                            SoapObject info = (SoapObject) infoObject.getProperty(i);
                            HashMap<String, String> data = new HashMap<>();

                            // The third argument differs by field: "0" for QUANTITY and " - " for
                            // the others. EMPNAME, UNIT and QUANTITY are also trimmed.
                            data.put("SO_x0023_", Function.addDataFromSoap(info,"SO_x0023_", " - "));
                            data.put("EMPCODE", Function.addDataFromSoap(info,"EMPCODE", " - "));
                            data.put("EMPNAME", Function.addDataFromSoap(info,"EMPNAME", " - ").trim());
                            data.put("ITEMCODE", Function.addDataFromSoap(info,"ITEMCODE", " - "));
                            data.put("ITEMNAME", Function.addDataFromSoap(info,"ITEMNAME", " - "));
                            data.put("UNIT", Function.addDataFromSoap(info,"UNIT", " - ").trim());
                            data.put("QUANTITY", Function.addDataFromSoap(info,"QUANTITY", "0").trim());
                            data.put("CREATEDBY", Function.addDataFromSoap(info,"CREATEDBY", " - "));
                            // getView splits this value on "T" when it contains one.
                            data.put("CREATEDDATE", Function.addDataFromSoap(info,"CREATEDDATE", " - "));

                            soListData.add(data);
                        }
                        // Each successful fetch gets a new adapter, so the old filtered state is
                        // discarded with it.
                        soListadapter = new SOListAdapter(soListData);
                        soListview.setAdapter(soListadapter);
                        noData.setVisibility(View.GONE);
                        searchSOLayout.setVisibility(View.VISIBLE);
                        searchSOView.setVisibility(View.VISIBLE);
                        soCountText.setText("Total SO [ "+soListData.size()+" ]");
                        // Reapplies whatever is in the search box, so text typed before or during
                        // the fetch narrows the new list. Its publishResults then replaces the
                        // count set just above.
                        soListadapter.getFilter().filter(search_so.getText().toString());
                    }
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Static with a no-argument constructor so the framework can recreate it. It reaches the
     * activity's date fields only through the static soStartDate and soEndDate.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        public static final int FLAG_START_DATE = 0;
        public static final int FLAG_END_DATE = 1;

        private int flag = FLAG_START_DATE;

        public DatePickerDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Restoring the flag after recreation, such as on rotation, keeps a reopened
                // dialog writing to the field it was opened for.
                flag = savedInstanceState.getInt("flag", FLAG_START_DATE);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("flag", flag);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog always opens at today's date, whatever the field already contains.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            final Calendar calendar = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so month 0 is formatted as "01" by
            // the dd-MM-yyyy pattern, the same shape checkValidation later sends to the service.
            calendar.set(year, month, day);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            // A flag other than the two constants writes to neither field.
            switch (flag) {
                case FLAG_START_DATE:
                    soStartDate.setText(dateFormat.format(calendar.getTime()));
                    break;
                case FLAG_END_DATE:
                    soEndDate.setText(dateFormat.format(calendar.getTime()));
                    break;
            }
        }
    }



}
