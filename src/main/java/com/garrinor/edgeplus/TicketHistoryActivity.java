/*
 * Shows the status history of one ticket as a list of cards. onCreate binds the views and starts
 * GetTicketHistory. That task shows a modal progress dialog and calls the
 * ViewTicketTransactionDetails SOAP method on a pool thread, passing the intent's "id" extra as
 * MSOTicketNo. Back on the main thread, it turns each returned row into a map of six string fields
 * for IOHistoryAdapter, which fills one card per row and colours it by status. An empty reply
 * shows the noData layout instead, and both back paths play the slide-down animation.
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

public class TicketHistoryActivity extends AppCompatActivity {

    Context context;
    TextView title;
    RecyclerView dataList;
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation is set before the layout so the screen slides up over a stable
        // previous screen; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.bottom_up,R.anim.stable);
        setContentView(R.layout.activity_common_list);
        context=this;

        setupViews();
        // setupViews must run before the task starts because onPostExecute writes to dataList and
        // noData. executeOnExecutor puts the request on the shared thread pool instead of the
        // serial executor, so it does not queue behind other AsyncTasks.
        new GetTicketHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setupViews() {
        title=(TextView)findViewById(R.id.title);
        title.setText("Ticket History");
        
        dataList=(RecyclerView)findViewById(R.id.dataList);
        // A RecyclerView shows no items until it has a layout manager; this one stacks the cards
        // vertically.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        dataList.setLayoutManager(layoutManager);
        
        noData=(LinearLayout)findViewById(R.id.noData);

    }


    //onBackPressed at back button Listener
    public void goBack(View view) {
        // The layout's back button calls this, which is why it takes the clicked View even though
        // it does not use it.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stable,R.anim.bottom_down);
    }


    public class GetTicketHistory extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            // The dialog cannot be cancelled while the request runs; onPostExecute is the only
            // place that closes it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            String METHOD_NAME = "ViewTicketTransactionDetails";
            SoapObject sendRequest = new SoapObject(Constant.NAMESPACE_LOG, METHOD_NAME);

            // The ticket number comes from the launching intent; with no "id" extra the property
            // value is null.
            sendRequest.addProperty("MSOTicketNo", getIntent().getStringExtra("id"));

            SoapObject result = null;

            try {
                // Any exception from the call is printed and swallowed, so onPostExecute receives
                // a null result.
                result = Function.loadServiceObject(sendRequest, METHOD_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);

            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();

            try {
                // Connectivity is checked only after the call returns, so being offline at that
                // moment shows the no-internet dialog instead of the list.
                if (Function.isOnline(context)) {
                    // The reply is expected to hold a container at property 1 whose property 0 is
                    // the list of history rows. A null result or any other shape throws here or
                    // below, and the catch at the bottom then shows the generic error dialog.
                    SoapObject statusList2 = (SoapObject) result.getProperty(1);
                    // A container with no properties means there is no history, so noData is made
                    // visible and no adapter is set.
                    if (statusList2.getPropertyCount() > 0) {

                        SoapObject statusList = (SoapObject) statusList2.getProperty(0);


                        ArrayList<HashMap<String, String>> ioList = new ArrayList<>();

                        for (int i = 0; i < statusList.getPropertyCount(); i++) {

                            SoapObject object = (SoapObject) statusList.getProperty(i);

                            HashMap<String, String> map = new HashMap<>();
                            // Each value comes from Function.addDataFromSoap with "" as its third
                            // argument. The adapter reads these same key strings, so they must
                            // match exactly.
                            map.put("ASSIGNEDTOGROUP", Function.addDataFromSoap(object, "ASSIGNEDTOGROUP", ""));
                            map.put("LASTMODIFIEDBY", Function.addDataFromSoap(object, "LASTMODIFIEDBY", ""));
                            map.put("ASSIGNEDTO", Function.addDataFromSoap(object, "ASSIGNEDTO", ""));
                            map.put("STARTDATE", Function.addDataFromSoap(object, "STARTDATE", ""));
                            map.put("ENDDATE", Function.addDataFromSoap(object, "ENDDATE", ""));
                            map.put("MODULESTATUSVO", Function.addDataFromSoap(object, "MODULESTATUSVO", ""));

                            ioList.add(map);
                        }

                        // The adapter is built once from the finished list, and the data is never
                        // updated afterwards.
                        dataList.setAdapter(new IOHistoryAdapter(ioList));

                    } else {

                        noData.setVisibility(View.VISIBLE);

                    }

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }

        }
    }

    private class IOHistoryAdapter extends RecyclerView.Adapter<IOHistoryAdapter.Holder> {

        private ArrayList<HashMap<String, String>> data;

        IOHistoryAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public IOHistoryAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Because the item is inflated with a null parent, the layout parameters on the item's
            // root in XML are not applied.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.ticket_history_item, null);
            return new IOHistoryAdapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(IOHistoryAdapter.Holder holder, int position) {

            // Rows are read by position from the list given to the constructor; onPostExecute put
            // all six keys into every row.
            holder.staffGroup.setText(data.get(position).get("ASSIGNEDTOGROUP"));
            holder.assignTO.setText(data.get(position).get("ASSIGNEDTO"));
            holder.lastModify.setText(data.get(position).get("LASTMODIFIEDBY"));
            holder.status.setText(data.get(position).get("MODULESTATUSVO"));

            // Status matching is exact and case-sensitive. "OPEN" gives active, "RE OPEN" gives
            // violate, "RESOLVED" or "CLOSED" give greennn, and any other text, including an empty
            // one, gives yellow. The colour is set on every bind, so a recycled card never keeps
            // the previous row's colour.
            if(data.get(position).get("MODULESTATUSVO").equals("OPEN")){
                holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.active));
            }else if(data.get(position).get("MODULESTATUSVO").equals("RE OPEN")){
                holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.violate));
            }else if(data.get(position).get("MODULESTATUSVO").equals("RESOLVED") || data.get(position).get("MODULESTATUSVO").equals("CLOSED")){
                holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.greennn));
            }else {
                holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
            }

            // STARTDATE must have the form "yyyy-MM-ddThh:mm:ssZ". Without a "T", the date is
            // left blank. The date shows as day, month abbreviation and year on
            // two lines, followed by the time with AM/PM.
            String[] startDate = data.get(position).get("STARTDATE").split("T");
            // split("T") on a value with no "T" returns a one-element array; the else branch then
            // clears any text left in a reused view.
            if (startDate.length > 1) {
                String date2 = DateUtils.changeDateFormate(startDate[0], "yyyy-MM-dd", "dd, MMM\nyyyy");
                String time = DateUtils.changeDateFormate(startDate[1], "hh:mm:ssZ", "hh:mm a");
                // DateUtils reformats the two halves separately, and joining them with a newline
                // gives three lines of text in the date view.
                holder.date.setText(date2 + "\n" + time);
            } else {
                holder.date.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Looks up the six child views once per inflated item, so onBindViewHolder does not search
         * the view tree on every bind.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView staffGroup, assignTO, status, lastModify, date;
            CardView statusCard;
            public Holder(View itemView) {
                super(itemView);

                staffGroup = (TextView) itemView.findViewById(R.id.staffGroup);
                assignTO = (TextView) itemView.findViewById(R.id.assignTO);
                statusCard = (CardView) itemView.findViewById(R.id.statusCard);
                status = (TextView) itemView.findViewById(R.id.status);
                lastModify = (TextView) itemView.findViewById(R.id.lastModify);
                date = (TextView) itemView.findViewById(R.id.date);
            }
        }
    }
}
