/*
 * Shows a dashboard of DP outage counts per unit and executive, fetched from one SOAP operation in
 * two modes chosen by a radio group. On creation, and whenever the first radio button is picked,
 * GetDPBulkOutageUnitData asks for type "HOUR" and fills the RecyclerView through
 * DPBulkOutageAdapter, which draws a five-slice pie chart for each row. Picking the second button
 * runs GetDPOutagePendancyData with "TICKETPENDANCY" and fills the same list through
 * PendancyAdapter with counts per age band. Each task shows a non-cancelable progress dialog and
 * calls the service off the UI thread. It then turns the reply's rows into string maps and swaps
 * its adapter in. Both tasks write to the same list and noData view, so whichever finishes last
 * decides what is shown.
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
 * The fields are set in onCreate and read by the inner tasks and adapters, which all use context
 * for dialogs and inflation.
 */
public class DPOutageDashboardActivity extends MenuActivity {
    Context context;
    Globalclass gc;
    /**
     * Holds the service mode of the current view. It starts as "HOUR" so the first load matches
     * the first radio button, and the listener rewrites it before each fetch.
     */
    String type= "HOUR";
    RecyclerView dpbulkdashboardListview;
    LinearLayout noData;
    RadioGroup dpoutagedashBoardRg;
    RadioButton dpoutageunitRbn,dpoutagependencyRbn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and placed at index 0 of the inherited Drawer view
        // rather than set as the content view.
        View contentView= ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_dp_outage_dashboard,null,false);
        Drawer.addView(contentView, 0);
        context=this;
        // The title comes from the launching intent's "title" extra.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        dpbulkdashboardListview=(RecyclerView)findViewById(R.id.dpbulkdashboardListview);
        noData=(LinearLayout)findViewById(R.id.noData);
        dpoutagedashBoardRg=(RadioGroup)findViewById(R.id.dpoutagedashBoardRg);
        dpoutageunitRbn=(RadioButton)findViewById(R.id.dpoutageunitRbn);
        dpoutagependencyRbn=(RadioButton)findViewById(R.id.dpoutagependencyRbn);
        // gc supplies the employee code and level sent with every request.
        gc=(Globalclass)getApplicationContext();
        // The first load runs only when online; otherwise the list stays empty and no dialog is
        // shown here.
        if (Function.isOnline(context)) {
            (new GetDPBulkOutageUnitData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
        }
        // Each change of the checked button starts a fresh task, so switching back and forth
        // fetches from the service every time instead of reusing earlier rows. On this path
        // connectivity is checked only after the call, inside the task's onPostExecute.
        dpoutagedashBoardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.dpoutageunitRbn:
                        type="HOUR";
                        (new GetDPBulkOutageUnitData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
                        break;
                    case R.id.dpoutagependencyRbn:
                        type="TICKETPENDANCY";
                        (new GetDPOutagePendancyData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,type);
                        break;
                }
            }
        });
    }

    /**
     * Loads the hourly outage view. It builds the request from gc and the type argument and runs
     * it on a pool thread. Back on the UI thread it maps each returned row into a HashMap for
     * DPBulkOutageAdapter.
     */
    public class GetDPBulkOutageUnitData extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        /**
         * This is initialised when the task object is created, which happens on the UI thread in
         * onCreate or in the radio listener.
         */
        Globalclass gc=(Globalclass)getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot dismiss it; it stays up until
            // onPostExecute dismisses it, whether the call worked or not.
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            final String NAMESPACE = Constant.NAMESPACE_LOG;
            final String METHOD_NAME = "Get_DP_Outage_Dashboard";
            SoapObject result = null;
            SoapObject request = null;
            request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The three properties are sent in this order, with params[0] being the mode string
            // passed to executeOnExecutor.
            request.addProperty("EMP_CODE",gc.getEmp_code());
            request.addProperty("EMP_LEVEL",gc.getLevel());
            request.addProperty("type",params[0]);
            // Any failure in the call is printed and leaves result null, which onPostExecute then
            // has to handle.
            try {
                result = Function.loadServiceObject(request,METHOD_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed first so that it closes even when the parsing below throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call; when offline, the reply is ignored
                // and the no-internet dialog is shown instead.
                if (Function.isOnline(context)) {
                    // The rows sit under the reply's second property, in its first child. A null
                    // result throws here and lands in the catch, which shows the generic error
                    // dialog.
                    SoapObject tableSo = (SoapObject) result.getProperty(1);
                    int tsoCount = tableSo.getPropertyCount();
                    // An empty table clears the adapter and shows the noData panel, so rows from
                    // the other mode do not stay on screen.
                    if (tsoCount != 0) {
                        SoapObject data = (SoapObject) tableSo.getProperty(0);
                        int cObjCount = data.getPropertyCount();
                        ArrayList<HashMap<String,String>> list=new ArrayList<>();
                        // Each row becomes a map of trimmed strings under the keys the adapter
                        // reads. Counts stay as text here and are parsed only when bound.
                        for (int i=0;i<cObjCount;i++){
                            SoapObject soap= (SoapObject) data.getProperty(i);
                            HashMap<String ,String> map=new HashMap<>();
                            map.put("UNIT_NAME",soap.getProperty("UNIT_NAME").toString().trim());
                            map.put("DP_NAME",soap.getProperty("DP_NAME").toString().trim());
                            map.put("DEVICE_TYPE",soap.getProperty("DEVICE_TYPE").toString().trim());
                            map.put("EXECUTIVE_NAME",soap.getProperty("EXECUTIVE_NAME").toString().trim());
                            map.put("EMP_CODE",soap.getProperty("EMP_CODE").toString().trim());
                            map.put("TOTAL_OPEN",soap.getProperty("TOTAL_OPEN").toString().trim());
                            map.put("IN_PROGRESS",soap.getProperty("IN_PROGRESS").toString().trim());
                            map.put("FTD_OPEN",soap.getProperty("FTD_OPEN").toString().trim());
                            map.put("FTD_RESOLVED",soap.getProperty("FTD_RESOLVED").toString().trim());
                            map.put("SR_COUNT",soap.getProperty("SR_COUNT").toString().trim());
                            map.put("ESCALATE_TKT",soap.getProperty("ESCALATE_TKT").toString().trim());
                            list.add(map);
                        }
                        DPBulkOutageAdapter adapter=new DPBulkOutageAdapter(list);
                        // A new layout manager and adapter are set on every load, replacing
                        // whatever the other mode had put in the list.
                        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
                        dpbulkdashboardListview.setLayoutManager(layoutManager);
                        dpbulkdashboardListview.setAdapter(adapter);
                        noData.setVisibility(View.GONE);

                    }
                    else {
                        dpbulkdashboardListview.setAdapter(null);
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
     * Binds one row per unit with its five counts shown as labelled text and as pie slices, plus
     * the TOTAL_OPEN value in the chart centre.
     */
    public class DPBulkOutageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        DPBulkOutageAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Views are inflated with the parent for layout params but are not attached, as
            // RecyclerView requires.
            View convertView=LayoutInflater.from(context).inflate(R.layout.dp_bulk_dashboard_items,parent,false);
            return new trackView(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            trackView track=(trackView)holder;
            // The order here fixes the slice colours, because the i-th count is drawn with
            // colors[i] in setDataForPieChart. For example, FTD_OPEN "3", FTD_RESOLVED "1",
            // IN_PROGRESS "2", SR_COUNT "0" and ESCALATE_TKT "0" give {3,1,2,0,0}.
            int[] value = new int[]{
                    Integer.parseInt(data.get(position).get("FTD_OPEN")),
                    Integer.parseInt(data.get(position).get("FTD_RESOLVED")),
                    Integer.parseInt(data.get(position).get("IN_PROGRESS")),
                    Integer.parseInt(data.get(position).get("SR_COUNT")),
                    Integer.parseInt(data.get(position).get("ESCALATE_TKT"))};
            track.open.setText("FTD Open [ "+data.get(position).get("FTD_OPEN")+" ]");
            track.resolved.setText("FTD Resolved [ "+data.get(position).get("FTD_RESOLVED")+" ]");
            track.inprogress.setText("In Progress [ "+data.get(position).get("IN_PROGRESS")+" ]");
            track.notAccepted.setText("Not Accepted > 2 Hours [ "+data.get(position).get("SR_COUNT")+" ]");
            track.totalEsc.setText("Total Escalated > 8 [ "+data.get(position).get("ESCALATE_TKT")+" ]");
            track.unitName.setText(data.get(position).get("UNIT_NAME"));
            track.exe_name.setText(data.get(position).get("EXECUTIVE_NAME"));
            track.mainNameLable.setText(data.get(position).get("DEVICE_TYPE"));
            track.mainName.setText(data.get(position).get("DP_NAME"));
            // Holders are reused, so the non-DP branch must restore the background saved in the
            // constructor. Otherwise a holder once bound to a "DP" row would keep the yellow label
            // after scrolling.
            if (data.get(position).get("DEVICE_TYPE").equals("DP")){
                track.mainNameLable.setBackgroundResource(R.color.yellow);
            } else {
                track.mainNameLable.setBackgroundDrawable(track.defaultLableBg);
            }
            // The centre total is TOTAL_OPEN, not the sum of the five slices, so it can differ
            // from what the slices add up to.
            setDataForPieChart(track.mChart,value,Integer.parseInt(data.get(position).get("TOTAL_OPEN")));

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
        /**
         * Caches the row's views once per holder and keeps the label's original background so that
         * onBindViewHolder can put it back.
         */
        class trackView extends RecyclerView.ViewHolder {
            PieChart mChart;
            TextView open,resolved,inprogress,notAccepted,totalEsc,unitName,exe_name,mainNameLable,mainName;
            Drawable defaultLableBg;
            public trackView(View itemView) {
                super(itemView);
                mChart=(PieChart)itemView.findViewById(R.id.mChart);
                open=(TextView)itemView.findViewById(R.id.open);
                resolved=(TextView)itemView.findViewById(R.id.resolved);
                inprogress=(TextView)itemView.findViewById(R.id.inprogress);
                notAccepted=(TextView)itemView.findViewById(R.id.notAccepted);
                totalEsc=(TextView)itemView.findViewById(R.id.totalEsc);
                exe_name=(TextView)itemView.findViewById(R.id.exe_name);
                unitName=(TextView)itemView.findViewById(R.id.unitName);
                mainNameLable=(TextView)itemView.findViewById(R.id.mainNameLable);
                defaultLableBg=mainNameLable.getBackground();
                mainName=(TextView)itemView.findViewById(R.id.mainName);
            }
        }

        /**
         * Rebuilds the chart data on every bind: one unlabeled entry per count, colours fixed by
         * position, whole-number white value text, and no legend or description. For example,
         * {3,1,2,0,0} gives five entries; the first three show "3", "1" and "2", while the two
         * zero slices take no space and show no text through DecimalRemover.
         */
        public void setDataForPieChart(PieChart mChart, int[] value, int total) {
            int[]colors={Color.rgb(39, 217, 217), Color.rgb(119, 181, 102),Color.rgb(18, 97, 172),Color.rgb(217, 146, 39),Color.rgb(219, 21, 21)};
            ArrayList<PieEntry> NoOfEmp = new ArrayList();
            mChart.setDescription(null);
            mChart.setRotationEnabled(true);
            mChart.setCenterTextSize(12);
            for(int i = 0; i < value.length; ++i) {
                // Entry labels are empty; the row's text views name each count, and the legend is
                // turned off below.
                NoOfEmp.add(new PieEntry(value[i], ""));
            }
            // A zero total clears the centre text, so a recycled chart shows no earlier row's text.
            if (total!=0){
                mChart.setCenterText("SR Count\n"+total);
            } else {
                mChart.setCenterText("");
            }

            PieDataSet dataSet = new PieDataSet(NoOfEmp, "");
            dataSet.setSliceSpace(1);
            dataSet.setSelectionShift(1);
            List<Integer> colorList=new ArrayList<>();
            // Copies exactly five colours, matching the five entries built from value one to one.
            for (int i=0;i< 5;i++){
                colorList.add(colors[i]);
            }
            dataSet.setColors(colorList);
            PieData data = new PieData(dataSet);
            data.setValueTextSize(13);
            data.setValueTextColor(Color.WHITE);
            data.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));
            mChart.setData(data);
            // Clears any slice selection left over from the row this chart showed before it was
            // recycled.
            mChart.highlightValues(null);
            mChart.invalidate();
            // The 1600 ms animation on both axes replays each time a row is bound, including when
            // it scrolls back into view.
            mChart.animateXY(1600,1600);
            mChart.getLegend().setEnabled(false);
        }
        // Shows slice values without decimals and hides empty slices
        class DecimalRemover extends PercentFormatter {
            /**
             * This pattern groups digits and drops the fraction, so 1234f prints as "1,234".
             */
            DecimalFormat mFormat;

            public DecimalRemover(DecimalFormat format) {
                this.mFormat = format;
            }

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Despite extending PercentFormatter, this formats the raw slice value rather than
                // a percentage. Zero or negative values return an empty string, so empty slices
                // carry no label.
                if (value > (float) 0)
                    return mFormat.format(value) ;
                else
                    return "";
            }
        }
    }

    /**
     * Loads the pendency view through the same SOAP operation as GetDPBulkOutageUnitData, with
     * type "TICKETPENDANCY". The request, dialog and error handling match that task; only the row
     * keys and the adapter differ.
     */
    public class GetDPOutagePendancyData extends AsyncTask<String,Void,SoapObject>{
        CustomProgressDialog customProgressDialog;
        Globalclass gc=(Globalclass)getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog=new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            final String NAMESPACE = Constant.NAMESPACE_LOG;
            final String METHOD_NAME = "Get_DP_Outage_Dashboard";
            SoapObject result = null;
            SoapObject request = null;
            request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("EMP_CODE",gc.getEmp_code());
            request.addProperty("EMP_LEVEL",gc.getLevel());
            request.addProperty("type",params[0]);
            try {
                result = Function.loadServiceObject(request,METHOD_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    // The reply has the same shape as in the hourly view, with rows under the
                    // second property's first child; a null result ends in the catch.
                    SoapObject tableSo = (SoapObject) result.getProperty(1);
                    int tsoCount = tableSo.getPropertyCount();
                    if (tsoCount != 0) {
                        SoapObject data = (SoapObject) tableSo.getProperty(0);
                        int cObjCount = data.getPropertyCount();
                        ArrayList<HashMap<String,String>> list=new ArrayList<>();
                        for (int i=0;i<cObjCount;i++){
                            SoapObject soap= (SoapObject) data.getProperty(i);
                            HashMap<String ,String> map=new HashMap<>();
                            map.put("UNIT_NAME",soap.getProperty("UNIT_NAME").toString().trim());
                            map.put("DP_NAME",soap.getProperty("DP_NAME").toString().trim());
                            map.put("EXECUTIVE_NAME",soap.getProperty("EXECUTIVE_NAME").toString().trim());
                            map.put("DEVICE_TYPE",soap.getProperty("DEVICE_TYPE").toString().trim());
                            // Stores SR_COUNT and the six age-band counts as strings.
                            // PendancyAdapter shows them as text without parsing, so non-numeric
                            // values are displayed as given.
                            map.put("SR_COUNT",soap.getProperty("SR_COUNT").toString().trim());
                            map.put("ZERO_FOUR_HR",soap.getProperty("ZERO_FOUR_HR").toString().trim());
                            map.put("FOUR_SIX_HR",soap.getProperty("FOUR_SIX_HR").toString().trim());
                            map.put("SIX_EIGHT_HR",soap.getProperty("SIX_EIGHT_HR").toString().trim());
                            map.put("GRT_EIGHT_HR",soap.getProperty("GRT_EIGHT_HR").toString().trim());
                            map.put("ONE_TWO_DAY",soap.getProperty("ONE_TWO_DAY").toString().trim());
                            map.put("GRT_THREE_DAY",soap.getProperty("GRT_THREE_DAY").toString().trim());
                            list.add(map);
                        }
                        PendancyAdapter adapter=new PendancyAdapter(list);
                        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
                        dpbulkdashboardListview.setLayoutManager(layoutManager);
                        dpbulkdashboardListview.setAdapter(adapter);
                        noData.setVisibility(View.GONE);

                    }
                    else {
                        // As in the hourly task, an empty reply clears the list so that the
                        // previous mode's rows are not left showing.
                        dpbulkdashboardListview.setAdapter(null);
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
     * Binds one row per unit with its total and age-band counts as plain text, with no chart.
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
            View convertView=LayoutInflater.from(context).inflate(R.layout.dp_outage_dashboard_pendency_items,parent,false);
            return new trackView(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            trackView track=(trackView)holder;
            // Each view is bound straight from a map key, and the view names do not always match
            // the key. For example, sixteenText shows ONE_TWO_DAY and twntyFourText shows
            // GRT_THREE_DAY, so go by the key when changing what a column shows.
            track.dashUnitText.setText(data.get(position).get("UNIT_NAME"));
            track.dashTicketCountText.setText(data.get(position).get("SR_COUNT"));
            track.zeroToFourText.setText(data.get(position).get("ZERO_FOUR_HR"));
            track.fourToSixText.setText(data.get(position).get("FOUR_SIX_HR"));
            track.sixToEightText.setText(data.get(position).get("SIX_EIGHT_HR"));
            track.eightText.setText(data.get(position).get("GRT_EIGHT_HR"));
            track.sixteenText.setText(data.get(position).get("ONE_TWO_DAY"));
            track.twntyFourText.setText(data.get(position).get("GRT_THREE_DAY"));
            track.devicename.setText(data.get(position).get("DP_NAME"));
            track.exe_name.setText(data.get(position).get("EXECUTIVE_NAME"));

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
        /**
         * Holds the row's text views. dashUnitText is looked up by the unitName id, the same id
         * the hourly row uses for its unit name.
         */
        class trackView extends RecyclerView.ViewHolder {
            TextView dashUnitText,dashTicketCountText,zeroToFourText,fourToSixText;
            TextView sixToEightText,eightText,sixteenText,twntyFourText,exe_name,devicename;
            public trackView(View itemView) {
                super(itemView);
                dashUnitText=(TextView)itemView.findViewById(R.id.unitName);
                dashTicketCountText=(TextView)itemView.findViewById(R.id.dashTicketCountText);
                zeroToFourText=(TextView)itemView.findViewById(R.id.zeroToFourText);
                fourToSixText=(TextView)itemView.findViewById(R.id.fourToSixText);
                sixToEightText=(TextView)itemView.findViewById(R.id.sixToEightText);
                eightText=(TextView)itemView.findViewById(R.id.eightText);
                sixteenText=(TextView)itemView.findViewById(R.id.sixteenText);
                twntyFourText=(TextView)itemView.findViewById(R.id.twntyFourText);
                exe_name=(TextView)itemView.findViewById(R.id.exe_name);
                devicename=(TextView)itemView.findViewById(R.id.devicename);
            }
        }
    }
}
