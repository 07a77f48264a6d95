/*
 * Loads the history of one IO, given by the "id" intent extra, from the Get_IO_HISTORY SOAP
 * service and lists it in a RecyclerView. onCreate sets up the views and starts GetIOHistory. Its
 * background step only fetches, and its onPostExecute runs on the UI thread and turns the reply's
 * rows into string maps for IOHistoryAdapter. An empty reply shows the noData view, no connection
 * shows a no-internet dialog, and any other failure shows a generic error dialog. Each row shows a
 * status card coloured by IO_STATUS and a date reformatted from LAST_DATE.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.DateUtils;
import com.garrinor.edgeplus.function.Function;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class IOHistoryActivity extends AppCompatActivity {

    Context context;
    TextView title;
    RecyclerView dataList;
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        setContentView(R.layout.activity_common_list);

        context = this;

        setupViews();

        // The list starts empty and is filled when the task's reply arrives.
        new GetIOHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setupViews() {
        title = (TextView) findViewById(R.id.title);
        title.setText("IO History");
        dataList = (RecyclerView) findViewById(R.id.dataList);
        dataList.setLayoutManager(new LinearLayoutManager(context));

        noData = (LinearLayout) findViewById(R.id.noData);
    }

    /**
     * Takes a View so it can serve as a click handler; it only forwards to onBackPressed.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so this exit animation replaces the default one.
        overridePendingTransition(R.anim.stable, R.anim.bottom_down);
    }

    /**
     * Fetches the rows off the UI thread, then builds the adapter or shows an empty or error state
     * when the task completes.
     */
    public class GetIOHistory extends AsyncTask<String, String, SoapObject> {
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
            SoapObject request = null;
            SoapObject data = null;

            request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_HISTORY");
            // IO_ID carries the "id" extra given by the caller.
            request.addProperty("IO_ID", getIntent().getStringExtra("id"));

            try {
                data = Function.loadServiceObject(request, "Get_IO_HISTORY");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null when the call threw; onPostExecute handles that case through its catch.
            return data;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            try {
                // Connectivity is checked only after the call, to choose between the no-internet
                // dialog and parsing.
                if (Function.isOnline(context)) {
                    // The rows sit under property 0 of property 1, one child object per row. A
                    // null reply or a reply of a different shape throws here and falls to the
                    // error dialog.
                    SoapObject dataObj = (SoapObject) soapObject.getProperty(1);

                    // No child under property 1 means no history, so the noData view is shown
                    // instead of an adapter.
                    if (dataObj.getPropertyCount() > 0) {
                        SoapObject soapObj = (SoapObject) dataObj.getProperty(0);
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < soapObj.getPropertyCount(); i++) {
                            SoapObject soap = (SoapObject) soapObj.getProperty(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("ASSIGN_TO", Function.addDataFromSoap(soap, "ASSIGN_TO", ""));
                            map.put("STAFF_GROUP", Function.addDataFromSoap(soap, "STAFF_GROUP", ""));
                            map.put("IO_STATUS", Function.addDataFromSoap(soap, "IO_STATUS", ""));
                            // CONNECTION_TYPE and REMARKS are requested with "-" as the third
                            // argument, while the other fields use "".
                            map.put("CONNECTION_TYPE", Function.addDataFromSoap(soap, "CONNECTION_TYPE", "-"));
                            map.put("LAST_MODIFIED", Function.addDataFromSoap(soap, "LAST_MODIFIED", ""));
                            map.put("LAST_DATE", Function.addDataFromSoap(soap, "LAST_DATE", ""));
                            map.put("IO_STEP", Function.addDataFromSoap(soap, "IO_STEP", ""));
                            map.put("REMARKS", Function.addDataFromSoap(soap, "REMARKS", "-"));

                            list.add(map);
                        }
                        // A new adapter is set each time a reply is parsed.
                        dataList.setAdapter(new IOHistoryAdapter(list));
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                // Covers null replies, failed casts and missing properties alike.
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Binds each history map to an io_history_item card.
     */
    private class IOHistoryAdapter extends RecyclerView.Adapter<IOHistoryAdapter.Holder> {
        private ArrayList<HashMap<String, String>> data;

        IOHistoryAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.io_history_item, null);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.connectionType.setText(data.get(position).get("CONNECTION_TYPE"));
            holder.staffGroup.setText(data.get(position).get("STAFF_GROUP"));
            holder.assignTO.setText(data.get(position).get("ASSIGN_TO"));
            holder.ioStep.setText(data.get(position).get("IO_STEP"));
            holder.lastModify.setText(data.get(position).get("LAST_MODIFIED"));
            holder.remarks.setText(data.get(position).get("REMARKS"));
            holder.status.setText(data.get(position).get("IO_STATUS"));
            // Only the exact text "In-Progress" gets the yellow card; any other status uses the on
            // colour.
            if (data.get(position).get("IO_STATUS").equals("In-Progress"))
                holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
            else
                holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.on));

            // LAST_DATE is an ISO timestamp: date part before "T", time part after it
            String[] dateParts = data.get(position).get("LAST_DATE").split("T");
            // The yyyy-MM-dd date part becomes the day, a comma and the abbreviated month, with
            // the year on its own line.
            String date = DateUtils.changeDateFormate(dateParts[0], "yyyy-MM-dd", "dd, MMM\nyyyy");
            // A value without "T", such as the empty default, has no time part, so the time is left
            // empty. The hh pattern gives 12-hour time.
            String time = dateParts.length > 1 ? DateUtils.changeDateFormate(dateParts[1], "hh:mm:ssZ", "hh:mm a") : "";

            // The cell therefore has three lines: day and month, then year, then time. The time
            // line is blank when LAST_DATE has no T.
            holder.date.setText(date + "\n" + time);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Finds the card's child views once per created holder, so each bind only sets text and
         * colour.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView connectionType, staffGroup, assignTO, ioStep, status, lastModify, remarks, date;
            CardView statusCard;

            public Holder(View itemView) {
                super(itemView);
                connectionType = (TextView) itemView.findViewById(R.id.connectionType);
                staffGroup = (TextView) itemView.findViewById(R.id.staffGroup);
                assignTO = (TextView) itemView.findViewById(R.id.assignTO);
                ioStep = (TextView) itemView.findViewById(R.id.ioStep);
                statusCard = (CardView) itemView.findViewById(R.id.statusCard);
                status = (TextView) itemView.findViewById(R.id.status);
                lastModify = (TextView) itemView.findViewById(R.id.lastModify);
                remarks = (TextView) itemView.findViewById(R.id.remarks);
                date = (TextView) itemView.findViewById(R.id.date);
            }
        }

    }
}
