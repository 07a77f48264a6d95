/*
 * Shows a retail dashboard screen with three views, chosen by a radio group. Each view is filled
 * from the same Get_Retail_Dashboard SOAP call, sent with a different type value: "HOUR",
 * "ESCALATE" or "TICKETPENDANCY". Each view has its own AsyncTask. It shows a blocking progress
 * dialog, calls the service off the main thread with the employee code and level from the
 * application object, and then, on the main thread, flattens the rows of the reply into string
 * maps. The maps go to a matching RecyclerView adapter set on the shared list, and the shared
 * noData layout is shown when the reply holds no rows. The unit-wise adapter draws a pie chart per
 * row, and the escalation adapter tints each card with a random light color from the activity's
 * shared generator.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.ksoap2.serialization.SoapObject;

/**
 * The activity owns the views and the type field that the inner tasks and adapters read. Its inner
 * classes are non-static, so they reach context, dashboardListview, noData and mRandom directly.
 */
public class RetailDashboardActivity extends MenuActivity {
    RecyclerView dashboardListview;
    RadioGroup dashBoardRg;
    RadioButton unitRbn, excalatedRbn, pendencyRbn;
    Context context;
    /**
     * Holds the type string of the selected view. It starts as "HOUR" to match the unit-wise load
     * run from onCreate, and each radio change sets it just before starting the task that sends
     * it.
     */
    String type = "HOUR";
    LinearLayout noData;
    /**
     * Seeded with the current time and shared by every call to generateRandomColor, so card colors
     * differ between runs and between rows.
     */
    final Random mRandom = new Random(
            System.currentTimeMillis());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dashboard layout is inflated without a parent and then added as child 0 of Drawer.
        // Drawer and toolbar are not declared in this class, so they come from MenuActivity.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.activity_retail_dashboard, null, false);
        Drawer.addView(child, 0);
        context = RetailDashboardActivity.this;
        toolbar.setTitle(getIntent().getStringExtra("title"));
        dashboardListview = (RecyclerView) findViewById(R.id.dashboardListview);
        dashBoardRg = (RadioGroup) findViewById(R.id.dashBoardRg);
        unitRbn = (RadioButton) findViewById(R.id.unitRbn);
        excalatedRbn = (RadioButton) findViewById(R.id.excalatedRbn);
        pendencyRbn = (RadioButton) findViewById(R.id.pendencyRbn);
        noData = (LinearLayout) findViewById(R.id.noData);
        // Only the first load checks connectivity before starting. When offline, the no-internet
        // dialog appears and the list stays empty until a radio button is changed.
        if(Function.isOnline(context)) {
            new GetUnitData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
        }else{
            Function.noInternetDialog(context);
        }
        // Each change of selection starts a fresh task for the chosen view on the thread pool
        // executor, with no connectivity check here; the task's onPostExecute checks instead.
        dashBoardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The cases must match the three RadioButton ids in the layout; any other id
                // leaves type and the list unchanged.
                switch (i) {
                    case R.id.unitRbn:
                        type = "HOUR";
                        new GetUnitData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                        break;
                    case R.id.excalatedRbn:
                        type = "ESCALATE";
                        new GetEscalateData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                        break;
                    case R.id.pendencyRbn:
                        type = "TICKETPENDANCY";
                        new GetPendencyData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
                        break;
                }
            }
        });
    }

    /**
     * Loads the pendency view: rows with a unit name, a count and six hour-range counts, shown
     * through PendancyAdapter.
     */
    public class GetPendencyData extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Read when the task object is built, so the application object must be a Globalclass or
         * this cast throws when the task is created.
         */
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it stays until onPostExecute dismisses it.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            // The request carries EMP_CODE and EMP_LEVEL from gc plus the type passed to execute.
            // Reading strings[0] means the task must be started with at least one argument.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Retail_Dashboard");
            request.addProperty("EMP_CODE", gc.getEmp_code());
            request.addProperty("EMP_LEVEL", gc.getLevel());
            request.addProperty("type", strings[0]);
            SoapObject response;
            // Any exception from the service call is printed and turned into a null result, which
            // onPostExecute then handles through its own catch.
            try {
                response = Function.loadServiceObject(request, "Get_Retail_Dashboard");
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            // The dialog is closed before parsing, so it goes away on every path, including a null
            // or malformed reply.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call. When offline, the no-internet
                // dialog is shown and the list keeps whatever it showed before.
                if (Function.isOnline(context)) {
                    SoapObject masterObj, responseObj, dataObj;
                    // The reply is read by position: property 1 holds the result set, and its
                    // property 0 holds one child per row. A null reply makes this call throw,
                    // which lands in the catch below and shows the something-wrong dialog.
                    masterObj = (SoapObject) soapObject.getProperty(1);
                    // With no properties in the result, the adapter is removed and noData is
                    // shown, so rows from an earlier view do not stay on screen.
                    if (masterObj.getPropertyCount() != 0) {
                        responseObj = (SoapObject) masterObj.getProperty(0);
                        int dataSize = responseObj.getPropertyCount();
                        ArrayList<HashMap<String, String>> listOfUnit = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < dataSize; i++) {
                            dataObj = (SoapObject) responseObj.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // Each value is stored trimmed as a string, under the same keys that
                            // PendancyAdapter.onBindViewHolder reads.
                            hashMap.put("UNIT_NAME", dataObj.getProperty("UNIT_NAME").toString().trim());
                            hashMap.put("SR_COUNT", dataObj.getProperty("SR_COUNT").toString().trim());
                            hashMap.put("HR_0_4", dataObj.getProperty("HR_0_4").toString().trim());
                            hashMap.put("HR_4_6", dataObj.getProperty("HR_4_6").toString().trim());
                            hashMap.put("HR_6_8", dataObj.getProperty("HR_6_8").toString().trim());
                            hashMap.put("HR_8_16", dataObj.getProperty("HR_8_16").toString().trim());
                            hashMap.put("HR_16_24", dataObj.getProperty("HR_16_24").toString().trim());
                            hashMap.put("GRT_24_HR", dataObj.getProperty("GRT_24_HR").toString().trim());
                            listOfUnit.add(hashMap);
                        }
                        // A new adapter and a new layout manager are set on each load, replacing
                        // whatever the previous view put in the shared list.
                        PendancyAdapter pendancyAdapter = new PendancyAdapter(listOfUnit);
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        dashboardListview.setLayoutManager(llm);
                        dashboardListview.setAdapter(pendancyAdapter);
                        noData.setVisibility(View.GONE);
                    } else {
                        dashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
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
     * Loads the unit-wise view ("HOUR"): per row a unit, an executive, and open, in-progress, FTD
     * and escalation counts, drawn by UnitwiseAdapter with a pie chart.
     */
    public class GetUnitData extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            // Sends the same request as GetPendencyData; only the type argument differs, and that
            // decides which fields each reply row carries.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Retail_Dashboard");
            request.addProperty("EMP_CODE", gc.getEmp_code());
            request.addProperty("EMP_LEVEL", gc.getLevel());
            request.addProperty("type", strings[0]);
            SoapObject response;
            try {
                response = Function.loadServiceObject(request, "Get_Retail_Dashboard");
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject masterObj, responseObj, dataObj;
                    // Same reply layout as the other tasks: the result set is at property 1, with
                    // rows under its first child.
                    masterObj = (SoapObject) soapObject.getProperty(1);
                    if (masterObj.getPropertyCount() != 0) {
                        responseObj = (SoapObject) masterObj.getProperty(0);
                        int dataSize = responseObj.getPropertyCount();
                        ArrayList<HashMap<String, String>> listOfUnit = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < dataSize; i++) {
                            dataObj = (SoapObject) responseObj.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("UNIT_NAME", dataObj.getProperty("UNIT_NAME").toString().trim());
                            // These numeric fields stay strings here. UnitwiseAdapter parses them
                            // with Integer.parseInt when a row is bound, so each must be a plain
                            // integer.
                            hashMap.put("EMP_CODE", dataObj.getProperty("EMP_CODE").toString().trim());
                            hashMap.put("EXECUTIVE_NAME", dataObj.getProperty("EXECUTIVE_NAME").toString().trim());
                            hashMap.put("TOTAL_OPEN", dataObj.getProperty("TOTAL_OPEN").toString().trim());
                            hashMap.put("IN_PROGRESS", dataObj.getProperty("IN_PROGRESS").toString().trim());
                            hashMap.put("FTD_OPEN", dataObj.getProperty("FTD_OPEN").toString().trim());
                            hashMap.put("FTD_RESOLVED", dataObj.getProperty("FTD_RESOLVED").toString().trim());
                            hashMap.put("SR_COUNT", dataObj.getProperty("SR_COUNT").toString().trim());
                            hashMap.put("ESCALATE_TKT", dataObj.getProperty("ESCALATE_TKT").toString().trim());
                            listOfUnit.add(hashMap);
                        }
                        UnitwiseAdapter unitAdapter = new UnitwiseAdapter(listOfUnit);
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        dashboardListview.setLayoutManager(llm);
                        dashboardListview.setAdapter(unitAdapter);
                        noData.setVisibility(View.GONE);
                    } else {
                        dashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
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
     * Loads the escalation view ("ESCALATE"): per row a unit, an executive name, an employee code
     * and a count, shown through EscalateAdapter.
     */
    public class GetEscalateData extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Retail_Dashboard");
            request.addProperty("EMP_CODE", gc.getEmp_code());
            request.addProperty("EMP_LEVEL", gc.getLevel());
            request.addProperty("type", strings[0]);
            SoapObject response;
            try {
                response = Function.loadServiceObject(request, "Get_Retail_Dashboard");
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject masterObj, responseObj, dataObj;
                    masterObj = (SoapObject) soapObject.getProperty(1);
                    if (masterObj.getPropertyCount() != 0) {
                        responseObj = (SoapObject) masterObj.getProperty(0);
                        int dataSize = responseObj.getPropertyCount();
                        ArrayList<HashMap<String, String>> listOfUnit = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < dataSize; i++) {
                            dataObj = (SoapObject) responseObj.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // Only four fields are kept. The EMP_CODE read here is the row's own
                            // code, not the logged-in user's code sent in the request.
                            hashMap.put("UNIT_NAME", dataObj.getProperty("UNIT_NAME").toString().trim());
                            hashMap.put("EMP_CODE", dataObj.getProperty("EMP_CODE").toString().trim());
                            hashMap.put("EXECUTIVE_NAME", dataObj.getProperty("EXECUTIVE_NAME").toString().trim());
                            hashMap.put("SR_COUNT", dataObj.getProperty("SR_COUNT").toString().trim());
                            listOfUnit.add(hashMap);
                        }
                        EscalateAdapter escalateAdapter = new EscalateAdapter(listOfUnit);
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        dashboardListview.setLayoutManager(llm);
                        dashboardListview.setAdapter(escalateAdapter);
                        noData.setVisibility(View.GONE);
                    } else {
                        dashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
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
     * Binds pendency rows to dashboard_pendency_items, one text view per map key. The list is kept
     * by reference, and its size is the item count.
     */
    public class PendancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        PendancyAdapter(ArrayList<HashMap<String, String>> data){
            this.data = data;
            inflater = LayoutInflater.from(context);
        }
        /**
         * Holds the eight text views of one pendency row so binding does not search the layout
         * each time. Note that the unit name view has the id unitName.
         */
        class trackView extends RecyclerView.ViewHolder{
            TextView dashUnitText, dashTicketCountText, zeroToFourText, fourToSixText, sixToEightText, eightText, sixteenText, twntyFourText;
            public trackView (View itemView){
                super(itemView);
                dashUnitText  = (TextView) itemView.findViewById(R.id.unitName);
                dashTicketCountText  = (TextView) itemView.findViewById(R.id.dashTicketCountText);
                zeroToFourText  = (TextView) itemView.findViewById(R.id.zeroToFourText);
                fourToSixText  = (TextView) itemView.findViewById(R.id.fourToSixText);
                sixToEightText  = (TextView) itemView.findViewById(R.id.sixToEightText);
                eightText  = (TextView) itemView.findViewById(R.id.eightText);
                sixteenText  = (TextView) itemView.findViewById(R.id.sixteenText);
                twntyFourText  = (TextView) itemView.findViewById(R.id.twntyFourText);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view is inflated against parent without attaching it, so its layout
            // parameters come from the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_pendency_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates trackView holders.
            final trackView untViw = (trackView) holder;
            untViw.dashUnitText.setText(data.get(position).get("UNIT_NAME"));
            untViw.dashTicketCountText.setText(data.get(position).get("SR_COUNT"));
            // The six hour buckets go in order to their text views: HR_0_4, HR_4_6, HR_6_8,
            // HR_8_16, HR_16_24 and GRT_24_HR.
            untViw.zeroToFourText.setText(data.get(position).get("HR_0_4"));
            untViw.fourToSixText.setText(data.get(position).get("HR_4_6"));
            untViw.sixToEightText.setText(data.get(position).get("HR_6_8"));
            untViw.eightText.setText(data.get(position).get("HR_8_16"));
            untViw.sixteenText.setText(data.get(position).get("HR_16_24"));
            untViw.twntyFourText.setText(data.get(position).get("GRT_24_HR"));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Binds unit-wise rows to dashboard_unit_items, each with five labelled counts and a pie chart
     * of the same counts.
     */
    public class UnitwiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        UnitwiseAdapter(ArrayList<HashMap<String, String>> data){
            this.data = data;
            inflater = LayoutInflater.from(context);
        }
        class trackView extends RecyclerView.ViewHolder{
            PieChart mChart;
            TextView open, resolved, inprogress, notAccepted,totalEsc,exe_name,unitName;

            public trackView (View itemView){
                super(itemView);
                mChart = (PieChart) itemView.findViewById(R.id.mChart);
                open   = (TextView) itemView.findViewById(R.id.open);
                resolved   = (TextView) itemView.findViewById(R.id.resolved);
                inprogress   = (TextView) itemView.findViewById(R.id.inprogress);
                notAccepted   = (TextView) itemView.findViewById(R.id.notAccepted);
                totalEsc   = (TextView) itemView.findViewById(R.id.totalEsc);
                exe_name   = (TextView) itemView.findViewById(R.id.exe_name);
                unitName   = (TextView) itemView.findViewById(R.id.unitName);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_unit_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final trackView untViw = (trackView) holder;
            // The five slice values are, in order, FTD_OPEN, FTD_RESOLVED, IN_PROGRESS, SR_COUNT
            // and ESCALATE_TKT, and this order must match the color array in setDataForPieChart. A
            // non-integer string makes parseInt throw here, outside any catch.
            int[] value = {Integer.parseInt(data.get(position).get("FTD_OPEN")), Integer.parseInt(data.get(position).get("FTD_RESOLVED")), Integer.parseInt(data.get(position).get("IN_PROGRESS")), Integer.parseInt(data.get(position).get("SR_COUNT")), Integer.parseInt(data.get(position).get("ESCALATE_TKT"))};
            untViw.open.setText("FTD Open [ "+data.get(position).get("FTD_OPEN")+" ]");
            untViw.resolved.setText("FTD Resolved [ "+data.get(position).get("FTD_RESOLVED")+" ]");
            untViw.inprogress.setText("In Progress [ "+data.get(position).get("IN_PROGRESS")+" ]");
            // The SR_COUNT value is shown under the not-accepted label, so the same number is also
            // the fourth slice.
            untViw.notAccepted.setText("Not Accepted > 2 Hours [ "+data.get(position).get("SR_COUNT")+" ]");
            untViw.totalEsc.setText("Total Escalated > 8 [ "+data.get(position).get("ESCALATE_TKT")+" ]");
            untViw.unitName.setText(data.get(position).get("UNIT_NAME"));
            untViw.exe_name.setText(data.get(position).get("EXECUTIVE_NAME"));
            // TOTAL_OPEN is not a slice; it is passed only for the chart's center text.
            setDataForPieChart(untViw.mChart, value, Integer.parseInt(data.get(position).get("TOTAL_OPEN")));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
        /**
         * Builds one pie from pieValue, with one slice per value, each with an empty label, and
         * shows tktCount in the center. For values {3, 5, 2, 0, 1}, the slices take 3/11, 5/11,
         * 2/11 and 1/11 of the circle, and the zero slice has no area.
         */
        public void setDataForPieChart(PieChart pieChart, int[] pieValue, int tktCount){
            // Colors are given to slices by position, so the first goes with FTD_OPEN and the last
            // with ESCALATE_TKT. The array has five entries to match the five values.
            int[] color = {Color.rgb(39, 217, 217), Color.rgb(119, 181, 102), Color.rgb(18, 97, 172), Color.rgb(217, 146, 39),Color.rgb(219, 21, 21) };

            ArrayList<PieEntry> pieEntryList  = new ArrayList<>();
            // Passing null removes the chart's description text.
            pieChart.setDescription(null);
            pieChart.setRotationEnabled(true);
            pieChart.setCenterTextSize(12);
            for(int i=0; i<pieValue.length; i++) {
                pieEntryList.add(new PieEntry(pieValue[i], ""));
            }
            // When TOTAL_OPEN is 0, the center text is cleared on this chart.
            if (tktCount != 0) {
                // For example, a tktCount of 12 gives two lines, "SR Count" and then "12".
                pieChart.setCenterText("SR Count\n" + tktCount);
            } else {
                pieChart.setCenterText("");
            }
            PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
            // One unit of space between slices and a one-unit shift when a slice is selected keep
            // the slices nearly flush.
            pieDataSet.setSliceSpace(1);
            pieDataSet.setSelectionShift(1f);
            List<Integer> colors = new ArrayList<Integer>();
            for(int c: color)
                colors.add(c);
            pieDataSet.setColors(colors);
            PieData pieData = new PieData(pieDataSet);
            pieData.setValueTextSize(13);
            pieData.setValueTextColor(Color.WHITE);
            // Slice values are drawn through DecimalRemover, so labels are whole numbers with
            // grouping instead of percentages.
            pieData.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));
            pieChart.setData(pieData);
            // Clears any highlight on the chart before the redraw. The chart is then animated for
            // 1600 ms on both axes every time a row is bound, including when a recycled view is
            // rebound.
            pieChart.highlightValues(null);
            pieChart.invalidate();
            pieChart.animateXY(1600, 1600);
            Legend legend = pieChart.getLegend();
            // The legend is turned off. The entries carry empty labels, so it would have no text
            // to show.
            legend.setEnabled(false);
        }
        /**
         * Extends PercentFormatter but replaces its output: positive values are formatted with
         * mFormat, and zero or anything below becomes empty text.
         */
        class DecimalRemover extends PercentFormatter {
            DecimalFormat mFormat;
            public DecimalRemover(DecimalFormat format) {
                this.mFormat = format;
            }

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // For example, 1234.0 becomes "1,234" through the "###,###,###" pattern, and 0
                // gives "", so empty slices carry no number.
                if(value > 0) {
                    return mFormat.format(value);
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * Binds escalation rows to dashboard_escalate_items as cards, each with a count, a unit name
     * and an executive name.
     */
    public class EscalateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        EscalateAdapter(ArrayList<HashMap<String, String>> data){
            this.data = data;
            inflater = LayoutInflater.from(context);
        }
        class trackView extends RecyclerView.ViewHolder{
            TextView  dashTicketCountText, exe_name,unitName;
            CardView escalateCard;
            public trackView (View itemView){
                super(itemView);
                dashTicketCountText  = (TextView) itemView.findViewById(R.id.dashTicketCountText);
                exe_name   = (TextView) itemView.findViewById(R.id.exe_name);
                unitName   = (TextView) itemView.findViewById(R.id.unitName);
                escalateCard = (CardView) itemView.findViewById(R.id.escalateCard);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_escalate_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final trackView untViw = (trackView) holder;
            // Builds HTML text: the executive name followed by the employee code in brackets
            // inside a grey font tag. Html.fromHtml turns it into styled text for the view.
            String name = data.get(position).get("EXECUTIVE_NAME")+"<font color='#666666'> [ "+data.get(position).get("EMP_CODE")+" ]</font>";
            untViw.dashTicketCountText.setText(data.get(position).get("SR_COUNT"));
            untViw.exe_name.setText(Html.fromHtml(name));
            untViw.unitName.setText(data.get(position).get("UNIT_NAME"));
            // A new random color is drawn on every bind, so a card's color changes when it scrolls
            // away and is rebound.
            untViw.escalateCard.setCardBackgroundColor(generateRandomColor());
            generateRandomColor();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Mixes a random color with white by averaging each channel, which gives light tints. Each
     * channel ends between 127 and 255: a random 0 gives (255 + 0) / 2 = 127, and a random 100
     * gives 355 / 2 = 177 after integer division.
     */
    public int generateRandomColor()
    {
        // This is the base color which will be mixed with the generated one
        final int baseColor = Color.WHITE;

        final int baseRed = Color.red(baseColor);
        final int baseGreen = Color.green(baseColor);
        final int baseBlue = Color.blue(baseColor);

        // nextInt(256) returns 0 to 255, so the sum stays between 255 and 510 before halving, and
        // the result is always a valid channel value.
        final int red = (baseRed + mRandom.nextInt(256)) / 2;
        final int green = (baseGreen + mRandom.nextInt(256)) / 2;
        final int blue = (baseBlue + mRandom.nextInt(256)) / 2;

        return Color.rgb(red, green, blue);
    }
}
