/*
 * Shows a bulk-outage dashboard in one RecyclerView whose rows depend on the checked radio button:
 * two modes list per-unit ticket counts with a pie chart each, and the third lists pendency counts
 * split into age buckets. Each radio change stores the mode in type and starts an AsyncTask that
 * calls Get_BulkOutage_Dashboard with the employee code, level and that type. onPostExecute turns
 * the response rows into maps of trimmed strings and sets the matching adapter, or shows the
 * noData panel when no table came back. Both tasks write to the same list and noData views.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import org.ksoap2.serialization.SoapObject;

/**
 * Drawer and toolbar come from MenuActivity; onCreate puts this screen's layout into Drawer and
 * its title into toolbar.
 */
public class BulkOutageDashboardActivity extends MenuActivity {
    RadioGroup outagedashBoardRg;
    RadioButton outageunitRbn;
    RadioButton outagependencyRbn;
    RadioButton portWiseRbn;
    LinearLayout noData;
    RecyclerView bulkdashboardListview;
    /**
     * Set in onCreate and used by both tasks and both adapters for dialogs, inflation and layout
     * managers, so none of them may run before onCreate assigns it.
     */
    Context context;
    Globalclass gc;
    /**
     * Dashboard mode sent as the request's type parameter; it starts as HOUR to match the first
     * load in onCreate, and each radio case overwrites it before starting its task.
     */
    String type="HOUR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View v1 = inflater.inflate(R.layout.activity_bulk_outage_dashboard, null, false);
        Drawer.addView(v1, 0);
        context=this;
        toolbar.setTitle(getIntent().getStringExtra("title"));
        bulkdashboardListview=(RecyclerView)findViewById(R.id.bulkdashboardListview);
        noData=(LinearLayout)findViewById(R.id.noData);
        outagedashBoardRg=(RadioGroup)findViewById(R.id.outagedashBoardRg);
        outageunitRbn=(RadioButton)findViewById(R.id.outageunitRbn);
        outagependencyRbn=(RadioButton)findViewById(R.id.outagependencyRbn);
        portWiseRbn=(RadioButton)findViewById(R.id.portWiseRbn);
        gc =(Globalclass)getApplicationContext();
        // The first load runs only when online; offline, nothing is fetched and the list stays
        // empty until a radio button changes. The radio cases below skip this check, and their
        // tasks report offline state in onPostExecute instead.
        if(Function.isOnline(context)) {
            new GetBulkOutageUnitData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
        }
        // The checked id picks both the type string and the task: HOUR and HOUR_PORT share
        // GetBulkOutageUnitData and its pie-chart rows, so both responses must carry the same
        // fields, while TICKETPENDANCY uses GetOutagePendancyData. The listener fires only on a
        // change, so tapping the already checked button does not reload. THREAD_POOL_EXECUTOR lets
        // a new task start while an older one runs, and whichever finishes last sets the adapter.
        outagedashBoardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.outageunitRbn:
                        type="HOUR";
                        new GetBulkOutageUnitData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
                        break;
                    case R.id.outagependencyRbn:
                        type="TICKETPENDANCY";
                        new GetOutagePendancyData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
                        break;
                    case R.id.portWiseRbn:
                        type="HOUR_PORT";
                        new GetBulkOutageUnitData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
                        break;
                }
            }
        });

    }
    /**
     * Loads the HOUR or HOUR_PORT dashboard and binds it through BulkOutageAdapter; params[0] must
     * be the type string.
     */
    public class GetBulkOutageUnitData extends AsyncTask<String, Void, SoapObject>
    {
        CustomProgressDialog customProgressDialog;
        /**
         * Separate from the activity's gc field; it is read when the task object is created, on
         * the main thread in onCreate or the radio listener.
         */
        Globalclass gc=(Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it, whether the call worked or not.
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            // Stays null when loadServiceObject throws; the exception is only logged here, and
            // onPostExecute deals with the null.
            SoapObject resObj = null;
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG, "Get_BulkOutage_Dashboard");
            request.addProperty("EMP_CODE",gc.getEmp_code());
            request.addProperty("EMP_LEVEL",gc.getLevel());
            request.addProperty("type",params[0]);
            try
            {
                resObj= Function.loadServiceObject(request,"Get_BulkOutage_Dashboard");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return  resObj;
        }
        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            // Dismissed before any parsing, so the dialog closes even when the parsing below
            // throws.
            if(customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try
            {
                // Connectivity is checked again after the call; if the device is offline now, the
                // result is ignored and the no-internet dialog appears instead.
                if(Function.isOnline(context)) {
                    // Expected shape: property 1 of the result holds the table, and that table's
                    // property 0 holds one child per row. A null result or any other shape throws
                    // here and ends in the catch below.
                    SoapObject mainObj = (SoapObject) result.getProperty(1);
                    if (mainObj.getPropertyCount() != 0) {
                        SoapObject ulbObj1 = (SoapObject) mainObj.getProperty(0);
                        int ulbCount5 = ulbObj1.getPropertyCount();
                        ArrayList<HashMap<String, String>> ulblist1 = new ArrayList<>();
                        // Each row must supply every field named below; values stay trimmed
                        // strings here, and the numeric ones are parsed only later, in
                        // onBindViewHolder.
                        for (int i = 0; i < ulbCount5; i++) {
                            SoapObject unitObj = (SoapObject) ulbObj1.getProperty(i);
                            HashMap<String, String> unitMap = new HashMap<>();
                            unitMap.put("UNIT_NAME", unitObj.getProperty("UNIT_NAME").toString().trim());
                            unitMap.put("NAME", unitObj.getProperty("NAME").toString().trim());
                            unitMap.put("DEVICE_NAME", unitObj.getProperty("DEVICE_NAME").toString().trim());
                            unitMap.put("DEVICE_TYPE", unitObj.getProperty("DEVICE_TYPE").toString().trim());
                            unitMap.put("EXECUTIVE_NAME", unitObj.getProperty("EXECUTIVE_NAME").toString().trim());
                            unitMap.put("EMP_CODE", unitObj.getProperty("EMP_CODE").toString().trim());
                            unitMap.put("TOTAL_OPEN", unitObj.getProperty("TOTAL_OPEN").toString().trim());
                            unitMap.put("IN_PROGRESS", unitObj.getProperty("IN_PROGRESS").toString().trim());
                            unitMap.put("FTD_OPEN", unitObj.getProperty("FTD_OPEN").toString().trim());
                            unitMap.put("FTD_RESOLVED", unitObj.getProperty("FTD_RESOLVED").toString().trim());
                            unitMap.put("SR_COUNT", unitObj.getProperty("SR_COUNT").toString().trim());
                            unitMap.put("ESCALATE_TKT", unitObj.getProperty("ESCALATE_TKT").toString().trim());
                            ulblist1.add(unitMap);
                        }
                        // A table whose row container is empty still reaches this point: the
                        // adapter then has zero items and noData stays hidden.
                        BulkOutageAdapter ulbAdapter1 = new BulkOutageAdapter(ulblist1);
                        // A new layout manager and adapter replace the old ones on every load
                        // rather than updating them, so the list starts again from the top.
                        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(context);
                        bulkdashboardListview.setLayoutManager(layoutManager1);
                        bulkdashboardListview.setAdapter(ulbAdapter1);
                        noData.setVisibility(View.GONE);
                    } else {
                        // Removing the adapter clears rows left from the previous mode before the
                        // noData panel is shown.
                        bulkdashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception while parsing, including from a null result, shows the generic
                // error dialog; the list keeps whatever it showed before.
                Function.somethingWrongDialog(context);
            }
        }
    }
    /**
     * Binds one pie-chart row per unit map, holding the list passed in by GetBulkOutageUnitData.
     */
    public class BulkOutageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        ArrayList<HashMap<String, String>> dataList;
        LayoutInflater inflater;
        BulkOutageAdapter(ArrayList<HashMap<String, String>> dataList)
        {
            this.dataList=dataList;
            inflater=LayoutInflater.from(context);
        }
        class trackView extends RecyclerView.ViewHolder
        {
            PieChart mChart;
            TextView open, resolved, inprogress, notAccepted, totalEsc, exe_name, unitName, devicename,mainNameLable,mainName;
            Drawable defaultLabelBg;
            public trackView(View v)
            {
                super(v);
                mChart = (PieChart)v.findViewById(R.id.mChart);
                open=(TextView)v.findViewById(R.id.open);
                resolved=(TextView)v.findViewById(R.id.resolved);
                inprogress=(TextView)v.findViewById(R.id.inprogress);
                notAccepted=(TextView)v.findViewById(R.id.notAccepted);
                totalEsc=(TextView)v.findViewById(R.id.totalEsc);
                exe_name=(TextView)v.findViewById(R.id.exe_name);
                unitName=(TextView)v.findViewById(R.id.unitName);
                devicename=(TextView)v.findViewById(R.id.devicename);
                mainNameLable=(TextView)v.findViewById(R.id.mainNameLable);
                // Captured at construction, before any bind changes it, so the else branch in
                // onBindViewHolder can restore the layout's own background on a recycled holder
                // that last showed POP, SUBPOP or DP.
                defaultLabelBg=mainNameLable.getBackground();
                mainName=(TextView)v.findViewById(R.id.mainName);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            View view= LayoutInflater.from(context).inflate(R.layout.bulk_dashboard_items, viewGroup,false);
            RecyclerView.ViewHolder viewHolder=new trackView(view);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
        {
            // The cast holds because onCreateViewHolder only creates trackView holders.
            trackView h=(trackView)holder;
            // Slice order is FTD_OPEN, FTD_RESOLVED, IN_PROGRESS, SR_COUNT, ESCALATE_TKT, and
            // setDataForPieChart colours the slices by this index. Each of these fields must be an
            // integer string, because parseInt throws NumberFormatException otherwise and nothing
            // here catches it.
            int data[]={Integer.parseInt(dataList.get(i).get("FTD_OPEN")),Integer.parseInt(dataList.get(i).get("FTD_RESOLVED")),
                    Integer.parseInt(dataList.get(i).get("IN_PROGRESS")),Integer.parseInt(dataList.get(i).get("SR_COUNT")),
                    Integer.parseInt(dataList.get(i).get("ESCALATE_TKT"))};
            (h.open).setText("FTD Open [ "+dataList.get(i).get("FTD_OPEN")+" ]");
            (h.resolved).setText("FTD Resolved [ "+dataList.get(i).get("FTD_RESOLVED")+" ]");
            (h.inprogress).setText("In Progress [ "+dataList.get(i).get("IN_PROGRESS")+" ]");
            (h.notAccepted).setText("Not Accepted > 2 Hours [ "+dataList.get(i).get("SR_COUNT")+" ]");
            (h.totalEsc).setText("Total Escalated > 8 [ "+dataList.get(i).get("ESCALATE_TKT")+" ]");
            (h.unitName).setText(dataList.get(i).get("UNIT_NAME"));
            (h.exe_name).setText(dataList.get(i).get("EXECUTIVE_NAME"));
            (h.devicename).setText(dataList.get(i).get("DEVICE_NAME"));
            (h.mainNameLable).setText(dataList.get(i).get("DEVICE_TYPE"));
            (h.mainName).setText(dataList.get(i).get("NAME"));
            // Only POP, SUBPOP and DP set a label background. Any other type gets the label's
            // original background.
            if(dataList.get(i).get("DEVICE_TYPE").equals("POP"))
            {
                (h.mainNameLable).setBackgroundResource(R.color.colorAccent);
            }
            else if(dataList.get(i).get("DEVICE_TYPE").equals("SUBPOP"))
            {
                (h.mainNameLable).setBackgroundResource(R.color.active);
            }
            else if(dataList.get(i).get("DEVICE_TYPE").equals("DP"))
            {
                (h.mainNameLable).setBackgroundResource(R.color.yellow);
            }
            else
            {
                (h.mainNameLable).setBackgroundDrawable(h.defaultLabelBg);
            }
            // TOTAL_OPEN feeds only the centre text; it is not a slice, and nothing checks it
            // against the sum of the five slice values.
            setDataForPieChart(h.mChart,data,Integer.parseInt(dataList.get(i).get("TOTAL_OPEN")));
        }
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Rebuilds the chart's data on every bind, because a recycled holder's chart still carries
         * the previous row's entries.
         */
        public void setDataForPieChart(PieChart pieChart, int[] values, int totalOpen)
        {
            // One colour per slice index, matching the five values from onBindViewHolder; for
            // example the fourth value, SR_COUNT, is drawn in rgb(217,146,39).
            int colors[]={Color.rgb(39,217,217),Color.rgb(119,181,102),Color.rgb(18,97,172),Color.rgb(217,146,39)
                    ,Color.rgb(219, 21, 21)};
            ArrayList<PieEntry> yourarray = new ArrayList<PieEntry>();
            pieChart.setDescription(null);
            pieChart.setRotationEnabled(true);
            pieChart.setCenterTextSize(12);
            for(int i=0;i<values.length;i++)
            {
                // Every value becomes an entry, zeros included; a zero slice takes no angle, and
                // DecimalRemover blanks its label.
                yourarray.add(new PieEntry(values[i],""));
            }
            // Center text is set only for a nonzero total. With 0 the center text is cleared.
            if(totalOpen!=0)
            {
                pieChart.setCenterText("SR Count" + "\n" + totalOpen);
            }
            else
            {
                pieChart.setCenterText("");
            }
            // The empty label goes unused because the legend is turned off at the end.
            PieDataSet dataset = new PieDataSet(yourarray, "");
            dataset.setSliceSpace(1f);
            dataset.setSelectionShift(1f);
            List<Integer> c = new ArrayList<Integer>();
            for (int aColor : colors) {
                c.add(aColor);
            }
            dataset.setColors(c);
            PieData data = new PieData(dataset);
            data.setValueTextSize(13f);
            data.setValueTextColor(Color.WHITE);
            // Replaces PercentFormatter's output, so slices show raw counts rather than
            // percentages.
            data.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));
            pieChart.setData(data);
            // Clears any slice left highlighted on a chart this recycled holder drew before.
            pieChart.highlightValues(null);
            pieChart.invalidate();
            // Runs after invalidate, so every bind, including a rebind on scroll, replays the 1600
            // ms animation on both axes.
            pieChart.animateXY(1600,1600);
            pieChart.getLegend().setEnabled(false);
        }
        /**
         * Extends PercentFormatter but does not use its formatting: getFormattedValue returns the
         * count through mFormat, or an empty string for zero and below.
         */
        class DecimalRemover extends PercentFormatter
        {
            DecimalFormat mFormat;
            public DecimalRemover(DecimalFormat format)
            {
                super();
                this.mFormat=format;
            }
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
            {
                // Example: 1234f gives "1,234" and 3f gives "3"; 0f gives an empty string, so
                // empty slices carry no label. The pattern has no fraction digits, so a fractional
                // value would be rounded.
                if(value>0)
                {
                    return mFormat.format(value);
                }
                else
                {
                    return "";
                }
            }
        }
    }
    /**
     * Sends the same request as GetBulkOutageUnitData with the TICKETPENDANCY type; only the
     * parsed fields and the adapter differ.
     */
    public class GetOutagePendancyData extends AsyncTask<String, Void, SoapObject>
    {
        CustomProgressDialog customProgressDialog;
        Globalclass gc=(Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject resObj = null;
            // Same SOAP method as the unit task; the type parameter is the only difference between
            // the two requests.
            SoapObject request=new SoapObject(Constant.NAMESPACE_LOG, "Get_BulkOutage_Dashboard");
            request.addProperty("EMP_CODE",gc.getEmp_code());
            request.addProperty("EMP_LEVEL",gc.getLevel());
            request.addProperty("type",params[0]);
            try
            {
                resObj= Function.loadServiceObject(request,"Get_BulkOutage_Dashboard");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return  resObj;
        }
        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try
            {
                if(Function.isOnline(context)) {
                    // Same response shape as the unit task: property 1, then its property 0, then
                    // one child per row; a null result or any mismatch ends in the catch's error
                    // dialog.
                    SoapObject mainObj = (SoapObject) result.getProperty(1);
                    if (mainObj.getPropertyCount() != 0) {
                        SoapObject ulbObj1 = (SoapObject) mainObj.getProperty(0);
                        int ulbCount5 = ulbObj1.getPropertyCount();
                        ArrayList<HashMap<String, String>> ulblist1 = new ArrayList<>();
                        // The six age-bucket counts per row stay strings and are shown without
                        // parsing, so unlike the pie-chart mode a non-numeric count does not throw
                        // at bind time.
                        for (int i = 0; i < ulbCount5; i++) {
                            SoapObject unitObj = (SoapObject) ulbObj1.getProperty(i);
                            HashMap<String, String> unitMap = new HashMap<>();
                            unitMap.put("UNIT_NAME", unitObj.getProperty("UNIT_NAME").toString().trim());
                            unitMap.put("DEVICE_NAME", unitObj.getProperty("DEVICE_NAME").toString().trim());
                            unitMap.put("EXECUTIVE_NAME", unitObj.getProperty("EXECUTIVE_NAME").toString().trim());
                            unitMap.put("DEVICE_TYPE", unitObj.getProperty("DEVICE_TYPE").toString().trim());
                            unitMap.put("SR_COUNT", unitObj.getProperty("SR_COUNT").toString().trim());
                            unitMap.put("ZERO_FOUR_HR", unitObj.getProperty("ZERO_FOUR_HR").toString().trim());
                            unitMap.put("FOUR_SIX_HR", unitObj.getProperty("FOUR_SIX_HR").toString().trim());
                            unitMap.put("SIX_EIGHT_HR", unitObj.getProperty("SIX_EIGHT_HR").toString().trim());
                            unitMap.put("GRT_EIGHT_HR", unitObj.getProperty("GRT_EIGHT_HR").toString().trim());
                            unitMap.put("ONE_TWO_DAY", unitObj.getProperty("ONE_TWO_DAY").toString().trim());
                            unitMap.put("GRT_THREE_DAY", unitObj.getProperty("GRT_THREE_DAY").toString().trim());
                            ulblist1.add(unitMap);
                        }
                        PendancyAdapter ulbAdapter1 = new PendancyAdapter(ulblist1);
                        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(context);
                        bulkdashboardListview.setLayoutManager(layoutManager1);
                        bulkdashboardListview.setAdapter(ulbAdapter1);
                        noData.setVisibility(View.GONE);
                    } else {
                        // Removing the adapter clears rows left from the previous mode.
                        bulkdashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
    /**
     * Binds one text-only row per unit map, showing the SR count and the six age-bucket counts.
     */
    public class PendancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        ArrayList<HashMap<String, String>> dataList;
        LayoutInflater inflater;
        PendancyAdapter(ArrayList<HashMap<String, String>> dataList)
        {
            this.dataList=dataList;
            inflater=LayoutInflater.from(context);
        }
        class trackView extends RecyclerView.ViewHolder
        {
            TextView dashUnitText,dashTicketCountText,zeroToFourText,fourToSixText,sixToEightText,eightText,sixteenText,
            twntyFourText,exe_name,devicename;
            public trackView(View v)
            {
                super(v);
                dashUnitText=(TextView)v.findViewById(R.id.unitName);
                dashTicketCountText=(TextView)v.findViewById(R.id.dashTicketCountText);
                zeroToFourText=(TextView)v.findViewById(R.id.zeroToFourText);
                fourToSixText=(TextView)v.findViewById(R.id.fourToSixText);
                sixToEightText=(TextView)v.findViewById(R.id.sixToEightText);
                eightText=(TextView)v.findViewById(R.id.eightText);
                sixteenText=(TextView)v.findViewById(R.id.sixteenText);
                twntyFourText=(TextView)v.findViewById(R.id.twntyFourText);
                exe_name=(TextView)v.findViewById(R.id.exe_name);
                devicename=(TextView)v.findViewById(R.id.devicename);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            View view= LayoutInflater.from(context).inflate(R.layout.outage_dashboard_pendency_items, viewGroup,false);
            RecyclerView.ViewHolder viewHolder=new trackView(view);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
        {
            // No chart or background state is set here, so overwriting every text on each bind is
            // enough to reuse a recycled holder.
            trackView h=(trackView)holder;
            (h.dashUnitText).setText(dataList.get(i).get("UNIT_NAME"));
            (h.dashTicketCountText).setText(dataList.get(i).get("SR_COUNT"));
            (h.zeroToFourText).setText(dataList.get(i).get("ZERO_FOUR_HR"));
            (h.fourToSixText).setText(dataList.get(i).get("FOUR_SIX_HR"));
            (h.sixToEightText).setText(dataList.get(i).get("SIX_EIGHT_HR"));
            (h.eightText).setText(dataList.get(i).get("GRT_EIGHT_HR"));
            (h.sixteenText).setText(dataList.get(i).get("ONE_TWO_DAY"));
            (h.twntyFourText).setText(dataList.get(i).get("GRT_THREE_DAY"));
            (h.devicename).setText(dataList.get(i).get("DEVICE_NAME"));
            (h.exe_name).setText(dataList.get(i).get("EXECUTIVE_NAME"));
        }
        @Override
        public int getItemCount() {
            return dataList.size();
        }

    }
}
