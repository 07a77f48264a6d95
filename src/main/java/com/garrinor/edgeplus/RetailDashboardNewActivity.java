/*
 * Shows a dashboard with three views of per-executive figures, chosen by a radio group: an hourly
 * breakdown drawn as one pie chart per row, an escalation list of coloured cards, and a pendency
 * table. Each view has an AsyncTask that calls the same SOAP method, Get_Retail_Dashboard_new,
 * with that view's type string. The task turns the returned rows into maps keyed by column name
 * and installs a matching RecyclerView adapter on the one shared list. The field type holds the
 * string last chosen, and noData appears when a response has no rows and hides when rows arrive.
 * onCreate starts the HOUR load itself, because the radio listener runs only when the selection
 * changes.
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

public class RetailDashboardNewActivity extends MenuActivity {

    /**
     * Set to the activity in onCreate before any task starts; tasks and adapters use it for
     * dialogs, connectivity checks and inflation.
     */
    Context context;
    RecyclerView dashboardListview;
    /**
     * Type string sent to the service. It starts as HOUR to match the load begun in onCreate, and
     * the radio listener overwrites it before each new request.
     */
    String type = "HOUR";
    RadioGroup dashBoardRg;
    RadioButton unitRbn, excalatedRbn, pendencyRbn;
    /**
     * Empty-state panel, made visible when a response has no rows and hidden again once a list is
     * filled.
     */
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen layout is inflated without a parent and added as the first child of the
        // inherited Drawer view.
        View view = lf.inflate(R.layout.activity_retail_dashboard, null, false);
        Drawer.addView(view, 0);
        context = this;
        // The toolbar title is taken from the launching intent's title extra.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        dashboardListview = (RecyclerView) findViewById(R.id.dashboardListview);
        dashBoardRg = (RadioGroup) findViewById(R.id.dashBoardRg);
        unitRbn = (RadioButton) findViewById(R.id.unitRbn);
        excalatedRbn = (RadioButton) findViewById(R.id.excalatedRbn);
        pendencyRbn = (RadioButton) findViewById(R.id.pendencyRbn);
        noData = (LinearLayout) findViewById(R.id.noData);
        // When offline at start, only the no-internet dialog shows and nothing is fetched; a later
        // radio change starts a request without this check.
        if (Function.isOnline(context)) {
            // THREAD_POOL_EXECUTOR lets tasks run side by side, so if the user switches views
            // quickly two requests can overlap. The list then ends up with whichever result
            // reaches onPostExecute last.
            new GetUnitData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
        } else {
            Function.noInternetDialog(context);
        }

        dashBoardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case records the type first and then starts the task for that view, passing
                // type as the only parameter; it becomes the service's type property.
                switch (checkedId) {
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


    // Random color mixed with white, giving a light shade
    public int generateRandomColor() {
        // Each channel starts at 255 and is averaged with a random value from 0 to 255, so it ends
        // between 127 and 255. For a draw of 100 the channel is (255 + 100) / 2 = 177 with integer
        // division.
        int mRed = Color.red(Color.WHITE);
        int mGreen = Color.green(Color.WHITE);
        int mBlue = Color.blue(Color.WHITE);

        mRed = (mRed + mRandom.nextInt(256)) / 2;
        mGreen = (mGreen + mRandom.nextInt(256)) / 2;
        mBlue = (mBlue + mRandom.nextInt(256)) / 2;

        return Color.rgb(mRed, mGreen, mBlue);
    }

    /**
     * Seeded from the clock when the activity is constructed. As an instance field it is ready
     * before any adapter calls generateRandomColor, even though it is declared below it.
     */
    final Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Loads the HOUR view: shows a blocking progress dialog, calls the service off the main
     * thread, then builds a UnitwiseAdapter from the rows.
     */
    public class GetUnitData extends AsyncTask<String, Void, SoapObject> {
        /**
         * Read when the task object is created on the main thread; the cast requires the
         * application object to be a Globalclass.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            // The request carries three properties: the login executive ID, the user's level, and
            // the view type passed to execute.
            SoapObject sp = new SoapObject(Constant.NAMESPACE_LOG, "Get_Retail_Dashboard_new");
            sp.addProperty("EMP_CODE", gc.getLoginExeID());
            sp.addProperty("EMP_LEVEL", gc.getLevel());
            sp.addProperty("type", params[0]);
            SoapObject soap = null;
            // Any failure is only logged, and null is returned. onPostExecute then fails on the
            // null and shows the something-wrong dialog.
            try {
                soap = Function.loadServiceObject(sp, "Get_Retail_Dashboard_new");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soap;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            // The dialog is dismissed before parsing, so it does not stay up even when parsing
            // throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call. If the device went offline
                // meanwhile, the result is dropped and the no-internet dialog shows.
                if (Function.isOnline(context)) {
                    // The rows sit under the response's second property, inside its first child.
                    // When that second property has no children, the list is cleared and the empty
                    // panel shown instead.
                    SoapObject soTable = (SoapObject) soapObject.getProperty(1);
                    if (soTable.getPropertyCount() != 0)
                        soTable = (SoapObject) soTable.getProperty(0);
                    else {
                        dashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        return;
                    }
                    int count = soTable.getPropertyCount();
                    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                    // Each row is copied into a map under the same names as the SOAP columns, with
                    // values trimmed. UnitwiseAdapter reads these exact keys, so a renamed key
                    // must change in both places.
                    for (int i = 0; i < count; i++) {
                        SoapObject so = (SoapObject) soTable.getProperty(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("EMP_CODE", so.getProperty("EMP_CODE").toString().trim());
                        map.put("EXECUTIVE_NAME", so.getProperty("EXECUTIVE_NAME").toString().trim());
                        map.put("TOTAL_OPEN", so.getProperty("TOTAL_OPEN").toString().trim());
                        map.put("LMTD_OPEN", so.getProperty("LMTD_OPEN").toString().trim());
                        map.put("MTD_OPEN", so.getProperty("MTD_OPEN").toString().trim());
                        map.put("IN_PROGRESS", so.getProperty("IN_PROGRESS").toString().trim());
                        map.put("FTD_OPEN", so.getProperty("FTD_OPEN").toString().trim());
                        map.put("FTD_RESOLVED", so.getProperty("FTD_RESOLVED").toString().trim());
                        map.put("NOT_ACPGRE2HRS", so.getProperty("NOT_ACPGRE2HRS").toString().trim());
                        map.put("ESCALATE_TKT", so.getProperty("ESCALATE_TKT").toString().trim());
                        data.add(map);
                    }
                    UnitwiseAdapter adapter = new UnitwiseAdapter(data);
                    // A new layout manager is set with each adapter, replacing whatever the
                    // previous view left on the shared list.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    dashboardListview.setLayoutManager(mLayoutManager);
                    dashboardListview.setAdapter(adapter);
                    noData.setVisibility(View.GONE);
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Binds HOUR rows. Each item shows seven labelled counts, the executive's name and code, and a
     * pie chart of the same seven counts with the total in its centre.
     */
    public class UnitwiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        UnitwiseAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so RecyclerView attaches the row
            // itself and the row takes its layout params from the list.
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_unit_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final trackView trackView = (trackView) holder;
            // Order matters here: the seven values line up by index with the seven colours in
            // setDataForPieChart, so LMTD_OPEN gets the first colour and ESCALATE_TKT the last.
            // Every field must parse as an int; parseInt throws on a blank or non-numeric string,
            // and nothing here catches it.
            int[] yData = {Integer.parseInt(data.get(position).get("LMTD_OPEN"))
                    , Integer.parseInt(data.get(position).get("MTD_OPEN"))
                    , Integer.parseInt(data.get(position).get("FTD_OPEN"))
                    , Integer.parseInt(data.get(position).get("FTD_RESOLVED"))
                    , Integer.parseInt(data.get(position).get("IN_PROGRESS"))
                    , Integer.parseInt(data.get(position).get("NOT_ACPGRE2HRS"))
                    , Integer.parseInt(data.get(position).get("ESCALATE_TKT"))};
            trackView.open30days.setText("Open > 30 Days [ " + data.get(position).get("LMTD_OPEN") + " ]");
            trackView.mtdOpen.setText("MTD Open [ " + data.get(position).get("MTD_OPEN") + " ]");
            trackView.open.setText("FTD Open [ " + data.get(position).get("FTD_OPEN") + " ]");
            trackView.resolved.setText("FTD Resolved [ " + data.get(position).get("FTD_RESOLVED") + " ]");
            trackView.inprogress.setText("In Progress [ " + data.get(position).get("IN_PROGRESS") + " ]");
            trackView.notAccepted.setText("Not Accepted > 2 Hours [ " + data.get(position).get("NOT_ACPGRE2HRS") + " ]");
            trackView.totalEsc.setText("Total Escalated > 8 [ " + data.get(position).get("ESCALATE_TKT") + " ]");
            trackView.exe_name.setText(data.get(position).get("EXECUTIVE_NAME") + " [ " + data.get(position).get("EMP_CODE") + " ]");
            // TOTAL_OPEN is not drawn as a slice; it only sets the centre text.
            setDataForPieChart(trackView.mChart, yData, Integer.parseInt(data.get(position).get("TOTAL_OPEN")));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holds the row's views so that binding does not repeat findViewById each time a row
         * scrolls in.
         */
        class trackView extends RecyclerView.ViewHolder {
            PieChart mChart;
            TextView open, resolved, inprogress, notAccepted, totalEsc, exe_name, open30days, mtdOpen;


            public trackView(View view) {
                super(view);
                mChart = (PieChart) view.findViewById(R.id.mChart);
                open = (TextView) view.findViewById(R.id.open);
                resolved = (TextView) view.findViewById(R.id.resolved);
                inprogress = (TextView) view.findViewById(R.id.inprogress);
                notAccepted = (TextView) view.findViewById(R.id.notAccepted);
                totalEsc = (TextView) view.findViewById(R.id.totalEsc);
                exe_name = (TextView) view.findViewById(R.id.exe_name);
                open30days = (TextView) view.findViewById(R.id.open30days);
                mtdOpen = (TextView) view.findViewById(R.id.mtdOpen);

            }
        }

        /**
         * Rebuilds the chart's whole data set on every bind, so a recycled chart never keeps
         * slices from the row it showed before.
         */
        public void setDataForPieChart(PieChart mChart, int[] yData, int center_value) {
            // One fixed colour per slice. The loop below copies exactly seven, so adding a slice
            // needs a colour added here and the loop bound raised.
            int[] pieChartColors = {
                    Color.rgb(203, 82, 78),
                    Color.rgb(66, 4, 32),
                    Color.rgb(39, 217, 217),
                    Color.rgb(119, 181, 102),
                    Color.rgb(18, 97, 172),
                    Color.rgb(217, 146, 39),
                    Color.rgb(219, 21, 21),
            };
            ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
            mChart.setDescription(null);
            mChart.setRotationEnabled(true);
            mChart.setCenterTextSize(12);
            // Each slice gets an empty label, so only the formatted value is drawn on it.
            for (int i = 0; i < yData.length; i++)
                yVals1.add(new PieEntry(yData[i], ""));

            // A zero total clears the center text, so a reused chart shows no other row's count.
            if (center_value != 0) {
                mChart.setCenterText("SR Count\n" + center_value);
            } else {
                mChart.setCenterText("");
            }
            PieDataSet dataSet = new PieDataSet(yVals1, "");
            // Small slice spacing and a small selection shift keep slices visibly apart while a
            // tapped slice barely moves.
            dataSet.setSliceSpace(1f);
            dataSet.setSelectionShift(1f);
            List<Integer> pieColors = new
                    ArrayList<Integer>();
            for (int i = 0; i < 7; i++)
                pieColors.add(pieChartColors[i]);
            dataSet.setColors(pieColors);
            PieData data = new PieData(dataSet);
            data.setValueTextSize(13f);
            data.setValueTextColor(Color.WHITE);
            // Values print as whole numbers with thousands grouping; for example, 1234 prints as
            // 1,234.
            data.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));
            mChart.setData(data);
            // Clears any highlight left from the chart's previous use before it redraws and
            // animates for 1600 ms on both axes.
            mChart.highlightValues(null);
            mChart.invalidate();
            mChart.animateXY(1600, 1600);
            mChart.getLegend().setEnabled(false);
        }

        /**
         * Uses PercentFormatter's hook but prints the plain value through the given pattern, with
         * no percent sign added.
         */
        class DecimalRemover extends PercentFormatter {
            public DecimalRemover(DecimalFormat format) {
                mFormat = format;
            }

            private DecimalFormat mFormat;

            /**
             * Negative values are blanked as well as zero, and a positive 2500.0 prints as 2,500
             * with the grouping pattern.
             */
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Hide labels for empty slices
                if (value > 0)
                    return mFormat.format(value);
                else
                    return "";
            }
        }
    }


    /**
     * Loads the ESCALATE view the same way as GetUnitData, but with a different employee value in
     * the request and different row columns.
     */
    public class GetEscalateData extends AsyncTask<String, Void, SoapObject> {
        Globalclass gc = (Globalclass) getApplicationContext();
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
            SoapObject sp = new SoapObject(Constant.NAMESPACE_LOG, "Get_Retail_Dashboard_new");
            // This request sends getEmp_code() as EMP_CODE, while the HOUR and pendency requests
            // send getLoginExeID().
            sp.addProperty("EMP_CODE", gc.getEmp_code());
            sp.addProperty("EMP_LEVEL", gc.getLevel());
            sp.addProperty("type", params[0]);
            SoapObject soap = null;
            try {
                soap = Function.loadServiceObject(sp, "Get_Retail_Dashboard_new");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soap;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // Same response layout as the HOUR view: the rows are the children of the
                    // first child of the second property.
                    SoapObject soTable = (SoapObject) soapObject.getProperty(1);
                    if (soTable.getPropertyCount() != 0)
                        soTable = (SoapObject) soTable.getProperty(0);
                    else {
                        dashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        return;
                    }
                    int count = soTable.getPropertyCount();
                    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < count; i++) {
                        SoapObject so = (SoapObject) soTable.getProperty(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Four columns per row, stored under the keys that EscalateAdapter reads.
                        map.put("UNIT_NAME", so.getProperty("UNIT_NAME").toString().trim());
                        map.put("EMP_CODE", so.getProperty("EMP_CODE").toString().trim());
                        map.put("EXECUTIVE_NAME", so.getProperty("EXECUTIVE_NAME").toString().trim());
                        map.put("SR_COUNT", so.getProperty("SR_COUNT").toString().trim());
                        data.add(map);
                    }
                    EscalateAdapter adapter = new EscalateAdapter(data);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    dashboardListview.setLayoutManager(mLayoutManager);
                    dashboardListview.setAdapter(adapter);
                    noData.setVisibility(View.GONE);
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Binds ESCALATE rows as cards showing the count, the unit name, and the executive's name
     * followed by the code in grey.
     */
    public class EscalateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        EscalateAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_escalate_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final trackView repairViewHolder = (trackView) holder;
            // The code part is wrapped in a font tag, so Html.fromHtml renders it in grey after
            // the plain name.
            String execName = data.get(position).get("EXECUTIVE_NAME") + "<font color='#666666'>" + " [ " + data.get(position).get("EMP_CODE") + " ]" + "</font>";
            repairViewHolder.dashTicketCountText.setText(data.get(position).get("SR_COUNT"));
            repairViewHolder.exe_name.setText(Html.fromHtml(execName));
            repairViewHolder.unitName.setText(data.get(position).get("UNIT_NAME"));
            // A new random light shade is drawn on every bind, so a card can change colour when it
            // scrolls off and back.
            repairViewHolder.escalateCard.setCardBackgroundColor(generateRandomColor());
            generateRandomColor();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class trackView extends RecyclerView.ViewHolder {
            TextView dashTicketCountText, unitName, exe_name;
            CardView escalateCard;

            public trackView(View view) {
                super(view);
                dashTicketCountText = (TextView) view.findViewById(R.id.dashTicketCountText);
                exe_name = (TextView) view.findViewById(R.id.exe_name);
                unitName = (TextView) view.findViewById(R.id.unitName);
                escalateCard = (CardView) view.findViewById(R.id.escalateCard);
            }
        }
    }

    /**
     * Loads the TICKETPENDANCY view. The request and the response handling match GetUnitData, but
     * the columns are six range counts plus the total.
     */
    public class GetPendencyData extends AsyncTask<String, Void, SoapObject> {
        Globalclass gc = (Globalclass) getApplicationContext();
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
            SoapObject sp = new SoapObject(Constant.NAMESPACE_LOG, "Get_Retail_Dashboard_new");
            sp.addProperty("EMP_CODE", gc.getLoginExeID());
            sp.addProperty("EMP_LEVEL", gc.getLevel());
            sp.addProperty("type", params[0]);
            SoapObject soap = null;
            try {
                soap = Function.loadServiceObject(sp, "Get_Retail_Dashboard_new");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soap;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject soTable = (SoapObject) soapObject.getProperty(1);
                    if (soTable.getPropertyCount() != 0)
                        soTable = (SoapObject) soTable.getProperty(0);
                    else {
                        dashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        return;
                    }
                    int count = soTable.getPropertyCount();
                    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < count; i++) {
                        SoapObject so = (SoapObject) soTable.getProperty(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("EMP_CODE", so.getProperty("EMP_CODE").toString().trim());
                        map.put("EXECUTIVE_NAME", so.getProperty("EXECUTIVE_NAME").toString().trim());
                        map.put("TOTAL_OPEN", so.getProperty("TOTAL_OPEN").toString().trim());
                        // The six range columns are stored as text and shown as they are, so
                        // unlike the HOUR view nothing here needs to parse as a number.
                        map.put("HR_0_4", so.getProperty("HR_0_4").toString().trim());
                        map.put("HR_4_6", so.getProperty("HR_4_6").toString().trim());
                        map.put("HR_6_8", so.getProperty("HR_6_8").toString().trim());
                        map.put("HR_8_16", so.getProperty("HR_8_16").toString().trim());
                        map.put("HR_16_24", so.getProperty("HR_16_24").toString().trim());
                        map.put("GRT_24_HR", so.getProperty("GRT_24_HR").toString().trim());
                        data.add(map);
                    }
                    PendancyAdapter adapter = new PendancyAdapter(data);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    dashboardListview.setLayoutManager(mLayoutManager);
                    dashboardListview.setAdapter(adapter);
                    noData.setVisibility(View.GONE);
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Binds pendency rows as plain text: the executive's name and code, the total, and the six
     * range counts, each in its own TextView.
     */
    public class PendancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        PendancyAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_pendency_items, parent, false);
            return new trackView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final trackView trackView = (trackView) holder;
            trackView.exeNAme.setText(data.get(position).get("EXECUTIVE_NAME") + " [ " + data.get(position).get("EMP_CODE") + " ]");
            trackView.dashTicketCountText.setText(data.get(position).get("TOTAL_OPEN"));
            trackView.zeroToFourText.setText(data.get(position).get("HR_0_4"));
            trackView.fourToSixText.setText(data.get(position).get("HR_4_6"));
            trackView.sixToEightText.setText(data.get(position).get("HR_6_8"));
            trackView.eightText.setText(data.get(position).get("HR_8_16"));
            trackView.sixteenText.setText(data.get(position).get("HR_16_24"));
            trackView.twntyFourText.setText(data.get(position).get("GRT_24_HR"));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Every ID looked up below must exist in dashboard_pendency_items; otherwise the field
         * stays null and setText fails during binding.
         */
        class trackView extends RecyclerView.ViewHolder {
            TextView exeNAme, dashTicketCountText, zeroToFourText, fourToSixText, sixToEightText, eightText, sixteenText, twntyFourText;

            public trackView(View view) {
                super(view);
                exeNAme = (TextView) view.findViewById(R.id.exeNAme);
                dashTicketCountText = (TextView) view.findViewById(R.id.dashTicketCountText);
                zeroToFourText = (TextView) view.findViewById(R.id.zeroToFourText);
                fourToSixText = (TextView) view.findViewById(R.id.fourToSixText);
                sixToEightText = (TextView) view.findViewById(R.id.sixToEightText);
                eightText = (TextView) view.findViewById(R.id.eightText);
                sixteenText = (TextView) view.findViewById(R.id.sixteenText);
                twntyFourText = (TextView) view.findViewById(R.id.twntyFourText);
            }
        }
    }
}
