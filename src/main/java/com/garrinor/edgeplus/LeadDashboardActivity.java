/*
 * Shows a lead dashboard: a totals card plus a list of pie-chart cards, filled from SOAP web
 * service calls. onCreate inflates the layout into the inherited Drawer, binds the views and
 * starts a first GetLeadData load. The radio group then switches between the executive,
 * branch/unit and FTD views. Each AsyncTask builds a SoapObject request on a pool thread, then, on
 * the UI thread, writes row 0 into the shared total TextViews and turns the other rows into maps
 * for LeadDashboardAdapter. The branch view needs GetBranch to fill the spinner first; the
 * spinner's selection then starts GetLeadBranchUnitDashboard with the chosen TECH_BRANCH_ID.
 */
package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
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

import org.ksoap2.serialization.SoapObject;

/**
 * The fields are view references bound once in onCreate and shared by every inner task, which
 * write results straight into them from onPostExecute. context is the activity itself and is used
 * for dialogs, inflaters and network checks.
 */
public class LeadDashboardActivity extends MenuActivity {
    Context context;
    RecyclerView leaddashboardListview;
    RadioGroup leaddashBoardRg;
    RadioButton leadExeBtn, leadBranchUnit, leadFTD;
    LinearLayout noData;
    /**
     * Text views of the totals card. Every dashboard task overwrites all six from the first
     * response row, so the card reflects the latest request that returned rows.
     */
    TextView totalLeadText, openLeadTxt, inprogressTxt, closeTxt, refusedTxt, cafTxt;
    CardView totalLeadCardview, branchLayout;
    AppCompatSpinner branchSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates without a parent and inserts the view at index 0 of the inherited Drawer, so it
        // sits beneath any children Drawer already holds.
        @SuppressLint("WrongViewCast") LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.activity_lead_dashboard, null, false);
        Drawer.addView(contentView, 0);
        context = this;
        Intent intent = getIntent();
        // The toolbar title comes from the launching intent's "title" extra.
        String Title = intent.getStringExtra("title");
        toolbar.setTitle(Title);
        leaddashboardListview = findViewById(R.id.leaddashboardListview);
        leaddashBoardRg = findViewById(R.id.leaddashBoardRg);
        leadExeBtn = findViewById(R.id.leadExeBtn);
        leadBranchUnit = findViewById(R.id.leadBranchUnit);
        leadFTD = findViewById(R.id.leadFTD);
        noData = findViewById(R.id.noData);
        totalLeadText = findViewById(R.id.totalLeadText);
        openLeadTxt = findViewById(R.id.openLeadTxt);
        inprogressTxt = findViewById(R.id.inprogressTxt);
        closeTxt = findViewById(R.id.closeTxt);
        refusedTxt = findViewById(R.id.refusedTxt);
        cafTxt = findViewById(R.id.cafTxt);
        totalLeadCardview = findViewById(R.id.totalLeadCardview);
        branchLayout = findViewById(R.id.branchLayout);
        branchSpinner = findViewById(R.id.branchSpinner);

        // The first load uses the FTD service method with type EXE before any radio change. When
        // offline, only the no-internet dialog is shown and nothing is fetched.
        if (Function.isOnline(context)) {
            new GetLeadData("Get_Lead_Dashboard_FTD_Old","EXE").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }

        // Each check change starts a fresh task and never cancels earlier ones, so whichever task
        // finishes last decides what the shared views show.
        leaddashBoardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.leadExeBtn:
                        // Executive view: hides the branch selector and drops its adapter, so a
                        // later return to the branch view rebuilds the list through GetBranch.
                        branchLayout.setVisibility(View.GONE);
                        branchSpinner.setAdapter(null);
                        new GetLeadData("Get_Lead_Dashboard_Old","EXE").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case R.id.leadBranchUnit:
                        // The branch/unit view only loads the branch list here. The dashboard data
                        // follows from the spinner's selection listener once GetBranch sets the
                        // adapter.
                        branchLayout.setVisibility(View.VISIBLE);
                        new GetBranch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case R.id.leadFTD:
                        branchLayout.setVisibility(View.GONE);
                        branchSpinner.setAdapter(null);
                        new GetLeadData("Get_Lead_Dashboard_FTD_Old","EXE").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                }
            }
        });

        // Items are the HashMaps built in GetBranch, so the cast holds. TECH_BRANCH_ID is either a
        // server branch id or the literal ALL added as the first entry. Setting a new adapter
        // normally fires this listener for position 0, so the ALL entry is requested first.
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> item = (HashMap<String, String>) parent.getSelectedItem();
                String branchId = item.get("TECH_BRANCH_ID");
                new GetLeadBranchUnitDashboard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, branchId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Loads the executive-level dashboard from the service method named in the constructor,
     * sending only the logged-in executive id. Type is passed on to the adapter to choose which
     * name fields a row shows; every call in onCreate passes EXE.
     */
    public class GetLeadData extends AsyncTask<String, Void, SoapObject> {
        String methodName = "";
        String Type = "";
        /**
         * The application object, cast to Globalclass when the task is created. Its login
         * executive id is read later on the worker thread.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        public GetLeadData(String mName, String type) {
            this.methodName = mName;
            this.Type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the screen until onPostExecute dismisses it,
            // whatever the outcome.
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... voids) {
            SoapObject response = null;
            final SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, methodName);
            request.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            try {
                response = Function.loadServiceObject(request, methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // Dismisses the dialog before parsing, so it closes even when parsing throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again on completion. If the device went offline
                // meanwhile, the no-internet dialog is shown instead of parsing, even when a
                // result arrived.
                if (Function.isOnline(context)) {
                    // The expected response shape: property 1 holds a container whose first child
                    // lists the rows. A null result from a failed call, or a missing or
                    // non-SoapObject property, throws here and ends in the catch with the generic
                    // error dialog.
                    SoapObject NH = (SoapObject) result.getProperty(1);
                    // An empty container means no rows: the list adapter is removed, the no-data
                    // view is shown and the totals card is hidden.
                    if (NH.getPropertyCount() != 0) {
                        SoapObject info = (SoapObject) NH.getProperty(0);
                        int masterCount = info.getPropertyCount();
                        SoapObject detail = null;
                        ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                        HashMap<String, String> hm;

                        // The first row holds the overall totals
                        SoapObject data = (SoapObject) info.getProperty(0);
                        // The totals text is shown as sent by the service, trimmed; it is not
                        // computed from the list rows.
                        totalLeadText.setText(data.getProperty("TOTAL_LEAD").toString().trim());
                        openLeadTxt.setText(data.getProperty("OPEN").toString().trim());
                        inprogressTxt.setText(data.getProperty("IN_PROGRESS").toString().trim());
                        closeTxt.setText(data.getProperty("CLOSED").toString().trim());
                        refusedTxt.setText(data.getProperty("REFUSED").toString().trim());
                        cafTxt.setText(data.getProperty("CONVERT_TO_ECAF").toString().trim());

                        // With exactly one row, that row fills both the totals card and the only
                        // list item. With more rows, row 0 stays in the totals card and rows 1 to
                        // n-1 become list items. For example, 4 rows give one totals row and three
                        // chart cards.
                        if (masterCount == 1) {
                            for (int i = 0; i < masterCount; i++) {
                                detail = (SoapObject) info.getProperty(i);
                                hm = new HashMap<>();
                                // The display name joins the trimmed name and the untrimmed
                                // EMP_CODE in brackets; a name "A " with code 7 gives "A [ 7 ]".
                                hm.put("EXECUTIVE_NAME", detail.getProperty("EXECUTIVE_NAME").toString().trim() + " [ " + detail.getProperty("EMP_CODE") + " ]");
                                hm.put("TOTAL_LEAD", detail.getProperty("TOTAL_LEAD").toString().trim());
                                hm.put("OPEN", detail.getProperty("OPEN").toString().trim());
                                hm.put("IN_PROGRESS", detail.getProperty("IN_PROGRESS").toString().trim());
                                hm.put("REFUSED", detail.getProperty("REFUSED").toString().trim());
                                hm.put("CLOSED", detail.getProperty("CLOSED").toString().trim());
                                hm.put("CONVERT_TO_ECAF", detail.getProperty("CONVERT_TO_ECAF").toString().trim());
                                aList.add(hm);
                            }
                        } else {
                            for (int i = 1; i < masterCount; i++) {
                                detail = (SoapObject) info.getProperty(i);
                                hm = new HashMap<>();
                                hm.put("EXECUTIVE_NAME", detail.getProperty("EXECUTIVE_NAME").toString().trim() + " [ " + detail.getProperty("EMP_CODE") + " ]");
                                hm.put("TOTAL_LEAD", detail.getProperty("TOTAL_LEAD").toString().trim());
                                hm.put("OPEN", detail.getProperty("OPEN").toString().trim());
                                hm.put("IN_PROGRESS", detail.getProperty("IN_PROGRESS").toString().trim());
                                hm.put("REFUSED", detail.getProperty("REFUSED").toString().trim());
                                hm.put("CLOSED", detail.getProperty("CLOSED").toString().trim());
                                hm.put("CONVERT_TO_ECAF", detail.getProperty("CONVERT_TO_ECAF").toString().trim());
                                aList.add(hm);
                            }
                        }

                        totalLeadCardview.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are created for each response instead
                        // of updating the old adapter, so each load replaces the whole list.
                        LeadDashboardAdapter lda = new LeadDashboardAdapter(aList, Type);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        leaddashboardListview.setLayoutManager(layoutManager);
                        leaddashboardListview.setAdapter(lda);
                        noData.setVisibility(View.GONE);

                    } else {
                        leaddashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        totalLeadCardview.setVisibility(View.GONE);
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing or view exception, including one caused by a null result, ends here
                // with the generic dialog.
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads per-branch/unit rows for the branch id passed as the first execute argument. Unlike
     * GetLeadData, it has no one-row case, so a single-row response fills the totals card and
     * leaves the list empty.
     */
    public class GetLeadBranchUnitDashboard extends AsyncTask<String, Void, SoapObject> {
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
        protected SoapObject doInBackground(String... voids) {
            SoapObject response = null;
            final SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Lead_Dashboard_Branch_Unit");
            request.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            // voids[0] must be present. The selection listener always passes the chosen
            // TECH_BRANCH_ID, which may be ALL.
            request.addProperty("BRANCH_ID", voids[0]);

            try {
                response = Function.loadServiceObject(request, "Get_Lead_Dashboard_Branch_Unit");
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
                    // Same response shape and the same null and exception handling as in
                    // GetLeadData.onPostExecute.
                    SoapObject NH = (SoapObject) result.getProperty(1);
                    if (NH.getPropertyCount() != 0) {
                        SoapObject info = (SoapObject) NH.getProperty(0);
                        int masterCount = info.getPropertyCount();
                        SoapObject detail = null;
                        ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                        HashMap<String, String> hm;

                        SoapObject data = (SoapObject) info.getProperty(0);
                        totalLeadText.setText(data.getProperty("TOTAL_LEAD").toString().trim());
                        openLeadTxt.setText(data.getProperty("OPEN").toString().trim());
                        inprogressTxt.setText(data.getProperty("IN_PROGRESS").toString().trim());
                        closeTxt.setText(data.getProperty("CLOSED").toString().trim());
                        refusedTxt.setText(data.getProperty("REFUSED").toString().trim());
                        cafTxt.setText(data.getProperty("CONVERT_TO_ECAF").toString().trim());

                        // Rows from index 1 onward are listed; row 0 only fills the totals card.
                        for (int i = 1; i < masterCount; i++) {
                            detail = (SoapObject) info.getProperty(i);
                            hm = new HashMap<>();
                            hm.put("TOTAL_LEAD", detail.getProperty("TOTAL_LEAD").toString().trim());
                            hm.put("OPEN", detail.getProperty("OPEN").toString().trim());
                            hm.put("IN_PROGRESS", detail.getProperty("IN_PROGRESS").toString().trim());
                            hm.put("REFUSED", detail.getProperty("REFUSED").toString().trim());
                            hm.put("CLOSED", detail.getProperty("CLOSED").toString().trim());
                            hm.put("CONVERT_TO_ECAF", detail.getProperty("CONVERT_TO_ECAF").toString().trim());
                            // Branch and unit names are read through Function.checkProperty, while
                            // the count fields use getProperty directly.
                            hm.put("BRANCH_NAME", Function.checkProperty(detail, "BRANCH_NAME"));
                            hm.put("UNIT_NAME", Function.checkProperty(detail, "UNIT_NAME"));
                            aList.add(hm);
                        }

                        totalLeadCardview.setVisibility(View.VISIBLE);
                        // UNIT makes the adapter show branch and unit names instead of an
                        // executive name.
                        LeadDashboardAdapter lda = new LeadDashboardAdapter(aList, "UNIT");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        leaddashboardListview.setLayoutManager(layoutManager);
                        leaddashboardListview.setAdapter(lda);
                        noData.setVisibility(View.GONE);

                    } else {
                        leaddashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        totalLeadCardview.setVisibility(View.GONE);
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
     * Fetches the branches for the logged-in user and fills branchSpinner. Its own result does not
     * touch the dashboard list or the totals card.
     */
    public class GetBranch extends AsyncTask<String, Void, SoapObject> {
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
        protected SoapObject doInBackground(String... voids) {
            SoapObject response = null;
            final SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Tech_Branch_By_Username");
            // The request is keyed by the user id from Globalclass, not by the executive id the
            // dashboard calls send.
            request.addProperty("USER_NAME", gc.getUserID());

            try {
                response = Function.loadServiceObject(request, "Get_Tech_Branch_By_Username");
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
                    // Failures here also end in the generic dialog, and the spinner keeps whatever
                    // adapter it had.
                    SoapObject NH = (SoapObject) result.getProperty(1);
                    if (NH.getPropertyCount() != 0) {
                        SoapObject info = (SoapObject) NH.getProperty(0);
                        int masterCount = info.getPropertyCount();
                        SoapObject detail = null;
                        ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                        HashMap<String, String> hm;

                        // A synthetic ALL entry goes first, so n branch rows give n+1 spinner
                        // items, and its id ALL reaches GetLeadBranchUnitDashboard as a branch id.
                        hm = new HashMap<>();
                        hm.put("BRANCH_NAME", "ALL");
                        hm.put("TECH_BRANCH_ID", "ALL");
                        aList.add(hm);

                        // Unlike the dashboard tasks, every row here, including index 0, is a
                        // branch.
                        for (int i = 0; i < masterCount; i++) {
                            detail = (SoapObject) info.getProperty(i);
                            hm = new HashMap<>();
                            hm.put("BRANCH_NAME", detail.getProperty("BRANCH_NAME").toString().trim());
                            hm.put("TECH_BRANCH_ID", detail.getProperty("TECH_BRANCH_ID").toString().trim());
                            aList.add(hm);
                        }

                        // SimpleAdapter binds each map's BRANCH_NAME to spnText in spinner_item.
                        // getSelectedItem returns the whole map to the selection listener.
                        String[] from = new String[]{"BRANCH_NAME"};
                        int[] to = new int[]{R.id.spnText};
                        SimpleAdapter adapter = new SimpleAdapter(context, aList, R.layout.spinner_item, from, to);
                        branchSpinner.setAdapter(adapter);

                    } else {
                        // With no branches only a toast is shown; the spinner is left unchanged
                        // and no dashboard request follows from here.
                        Function.showErrorToast(context, "Branch Not Found.");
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
     * Renders each row map as a card with five labelled counts and a pie chart. dataType EXE shows
     * the executive name and hides the branch/unit block; any other value shows branch and unit
     * names instead.
     */
    public class LeadDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        String dataType = "";

        LeadDashboardAdapter(ArrayList<HashMap<String, String>> data, String dataType) {
            this.data = data;
            this.dataType = dataType;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent with attachToRoot false, since RecyclerView attaches
            // item views itself.
            View v = inflater.inflate(R.layout.lead_dashboard__items, viewGroup, false);
            return new trackView(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            trackView tv = (trackView) viewHolder;
            // The Count order (open, in progress, closed, refused, convert) fixes the slice order
            // and so the colour of each slice in setDataForPieChart. Each count string must be
            // integer text, or Integer.parseInt throws.
            int[] Count = new int[5];
            Count[0] = Integer.parseInt(data.get(position).get("OPEN"));
            Count[1] = Integer.parseInt(data.get(position).get("IN_PROGRESS"));
            Count[2] = Integer.parseInt(data.get(position).get("CLOSED"));
            Count[3] = Integer.parseInt(data.get(position).get("REFUSED"));
            Count[4] = Integer.parseInt(data.get(position).get("CONVERT_TO_ECAF"));

            tv.leadopen.setText("Open [ " + data.get(position).get("OPEN") + " ]");
            tv.leadclosed.setText("Closed [ " + data.get(position).get("CLOSED") + " ]");
            tv.leadinprogress.setText("In Progress [ " + data.get(position).get("IN_PROGRESS") + " ]");
            tv.leadrefused.setText("Refused [ " + data.get(position).get("REFUSED") + " ]");
            tv.leadconvert.setText("Convert To CAF [ " + data.get(position).get("CONVERT_TO_ECAF") + " ]");

            // Both branches set all three name views and both visibilities, so a recycled holder
            // carries nothing over from an earlier row.
            if (dataType.equals("EXE")) {
                tv.lead_exe_name.setText(data.get(position).get("EXECUTIVE_NAME"));
                tv.lead_exe_name.setVisibility(View.VISIBLE);
                tv.branchUnitLayout.setVisibility(View.GONE);
                tv.lead_unitName.setText("-");
                tv.leadBranchNameText.setText("-");
            } else {
                tv.lead_exe_name.setText("-");
                tv.lead_exe_name.setVisibility(View.GONE);
                tv.branchUnitLayout.setVisibility(View.VISIBLE);
                tv.lead_unitName.setText(data.get(position).get("UNIT_NAME"));
                tv.leadBranchNameText.setText(data.get(position).get("BRANCH_NAME"));
            }

            // TOTAL_LEAD only drives the center text. Slice sizes come from the five counts, so
            // the chart's proportions do not depend on it.
            setDataForPieChart(tv.lead_mChart, Count, Integer.parseInt(data.get(position).get("TOTAL_LEAD")));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Builds one unlabelled slice per count, colours the slices in colorTemplate order and
         * prints the values as whole numbers, with zero slices left unlabelled by DecimalRemover.
         * For example, counts 3, 0, 2, 0, 5 with total 10 give three visible slices labelled 3, 2
         * and 5, and the center text "Total Lead" above 10.
         */
        public void setDataForPieChart(PieChart chart, int[] Count, int tLead) {
            // colorTemplate[i] colours the slice for Count[i]; both arrays hold five items.
            int[] colorTemplate = {Color.rgb(39, 217, 217), Color.rgb(18, 97, 172), Color.rgb(217, 146, 39), Color.rgb(219, 21, 21), Color.rgb(119, 181, 102)};
            final ArrayList<PieEntry> yValues = new ArrayList<>();
            chart.setDescription(null);
            chart.setRotationEnabled(true);
            chart.setCenterTextSize(12f);

            for (int i = 0; i < Count.length; i++) {
                yValues.add(new PieEntry(Count[i], ""));
            }

            // With a zero total the center text is cleared, so a chart that shows no slices
            // also gets no label from this call.
            if (tLead != 0) {
                chart.setCenterText("Total Lead" + "\n" +
                        tLead);
            } else {
                chart.setCenterText("");
            }

            PieDataSet dataSet = new PieDataSet(yValues, "");
            // A 1f slice gap and a 1f selection shift keep the gaps and the tap highlight small.
            dataSet.setSliceSpace(1f);
            dataSet.setSelectionShift(1f);
            List<Integer> colors = new ArrayList<>();
            for (int aColorTemplate : colorTemplate) {
                colors.add(aColorTemplate);
            }

            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueTextSize(13f);
            data.setValueTextColor(Color.WHITE);
            // The pattern groups thousands and drops decimals, so a value of 1234f is shown as
            // 1,234.
            data.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));
            chart.setData(data);
            // Clears any highlight left on a reused chart before redrawing. animateXY replays a
            // 1600 ms entry animation on every bind, including when a row is rebound after
            // scrolling.
            chart.highlightValues(null);
            chart.invalidate();
            chart.animateXY(1600, 1600);

            Legend legend = chart.getLegend();
            // The legend is hidden; the five counts appear in the row's text views instead.
            legend.setEnabled(false);
        }

        /**
         * The holder looks up each view once, so binding only sets text, visibility and chart
         * data.
         */
        class trackView extends RecyclerView.ViewHolder {
            PieChart lead_mChart;
            TextView leadopen, leadclosed, leadinprogress, leadrefused, leadconvert, lead_unitName, leadBranchNameText;
            TextView lead_exe_name;
            LinearLayout branchUnitLayout;

            public trackView(View itemView) {
                super(itemView);
                this.lead_mChart = itemView.findViewById(R.id.lead_mChart);
                this.leadopen = itemView.findViewById(R.id.leadopen);
                this.leadclosed = itemView.findViewById(R.id.leadclosed);
                this.leadinprogress = itemView.findViewById(R.id.leadinprogress);
                this.leadrefused = itemView.findViewById(R.id.leadrefused);
                this.leadconvert = itemView.findViewById(R.id.leadconvert);
                this.lead_exe_name = itemView.findViewById(R.id.lead_exe_name);
                this.leadBranchNameText = itemView.findViewById(R.id.leadBranchNameText);
                this.lead_unitName = itemView.findViewById(R.id.lead_unitName);
                this.branchUnitLayout = itemView.findViewById(R.id.branchUnitLayout);
            }
        }

        /**
         * Replaces the percent output of PercentFormatter with the raw value in the given
         * DecimalFormat. The chart is not switched to percent values here, so the value received
         * is the entry's count.
         */
        class DecimalRemover extends PercentFormatter {
            DecimalFormat mFormat;

            public DecimalRemover(DecimalFormat format) {
                this.mFormat = format;
            }

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero or negative values return an empty label, so empty slices stay unlabelled.
                if (value > 0.0) {
                    return mFormat.format(value);
                } else return "";
            }
        }
    }

    /**
     * Same flow as GetLeadData with the method fixed to Get_Lead_Dashboard_Old and the type fixed
     * to EXE, but with no one-row case: a single row only fills the totals card and the list stays
     * empty.
     */
    public class GetLeadExeDhaboard extends AsyncTask<String, Void, SoapObject> {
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
        protected SoapObject doInBackground(String... voids) {
            SoapObject response = null;
            // The service method name is passed both to the SoapObject and to
            // Function.loadServiceObject; the two must match.
            final SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Lead_Dashboard_Old");
            request.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            try {
                response = Function.loadServiceObject(request, "Get_Lead_Dashboard_Old");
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
                    SoapObject NH = (SoapObject) result.getProperty(1);
                    if (NH.getPropertyCount() != 0) {
                        SoapObject info = (SoapObject) NH.getProperty(0);
                        int masterCount = info.getPropertyCount();
                        SoapObject detail = null;
                        ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                        HashMap<String, String> hm;

                        SoapObject data = (SoapObject) info.getProperty(0);
                        totalLeadText.setText(data.getProperty("TOTAL_LEAD").toString().trim());
                        openLeadTxt.setText(data.getProperty("OPEN").toString().trim());
                        inprogressTxt.setText(data.getProperty("IN_PROGRESS").toString().trim());
                        closeTxt.setText(data.getProperty("CLOSED").toString().trim());
                        refusedTxt.setText(data.getProperty("REFUSED").toString().trim());
                        cafTxt.setText(data.getProperty("CONVERT_TO_ECAF").toString().trim());

                        // Rows from index 1 onward become list items; row 0 feeds only the totals
                        // card.
                        for (int i = 1; i < masterCount; i++) {
                            detail = (SoapObject) info.getProperty(i);
                            hm = new HashMap<>();
                            hm.put("EXECUTIVE_NAME", detail.getProperty("EXECUTIVE_NAME").toString().trim() + " [ " + detail.getProperty("EMP_CODE") + " ]");
                            hm.put("TOTAL_LEAD", detail.getProperty("TOTAL_LEAD").toString().trim());
                            hm.put("OPEN", detail.getProperty("OPEN").toString().trim());
                            hm.put("IN_PROGRESS", detail.getProperty("IN_PROGRESS").toString().trim());
                            hm.put("REFUSED", detail.getProperty("REFUSED").toString().trim());
                            hm.put("CLOSED", detail.getProperty("CLOSED").toString().trim());
                            hm.put("CONVERT_TO_ECAF", detail.getProperty("CONVERT_TO_ECAF").toString().trim());
                            aList.add(hm);
                        }

                        totalLeadCardview.setVisibility(View.VISIBLE);
                        LeadDashboardAdapter lda = new LeadDashboardAdapter(aList, "EXE");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        leaddashboardListview.setLayoutManager(layoutManager);
                        leaddashboardListview.setAdapter(lda);
                        noData.setVisibility(View.GONE);

                    } else {
                        leaddashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        totalLeadCardview.setVisibility(View.GONE);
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
     * Same request and parsing as GetLeadExeDhaboard, except that it calls
     * Get_Lead_Dashboard_FTD_Old; a single-row response likewise leaves the list empty.
     */
    public class GetFTDLeadDhaboard extends AsyncTask<String, Void, SoapObject> {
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
        protected SoapObject doInBackground(String... voids) {
            SoapObject response = null;
            final SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Lead_Dashboard_FTD_Old");
            request.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            try {
                response = Function.loadServiceObject(request, "Get_Lead_Dashboard_FTD_Old");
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
                    SoapObject NH = (SoapObject) result.getProperty(1);
                    if (NH.getPropertyCount() != 0) {
                        SoapObject info = (SoapObject) NH.getProperty(0);
                        int masterCount = info.getPropertyCount();
                        SoapObject detail = null;
                        ArrayList<HashMap<String, String>> aList = new ArrayList<>();
                        HashMap<String, String> hm;

                        SoapObject data = (SoapObject) info.getProperty(0);
                        totalLeadText.setText(data.getProperty("TOTAL_LEAD").toString().trim());
                        openLeadTxt.setText(data.getProperty("OPEN").toString().trim());
                        inprogressTxt.setText(data.getProperty("IN_PROGRESS").toString().trim());
                        closeTxt.setText(data.getProperty("CLOSED").toString().trim());
                        refusedTxt.setText(data.getProperty("REFUSED").toString().trim());
                        cafTxt.setText(data.getProperty("CONVERT_TO_ECAF").toString().trim());

                        // Same row split as above: row 0 for the totals, later rows as executive
                        // cards with type EXE.
                        for (int i = 1; i < masterCount; i++) {
                            detail = (SoapObject) info.getProperty(i);
                            hm = new HashMap<>();
                            hm.put("EXECUTIVE_NAME", detail.getProperty("EXECUTIVE_NAME").toString().trim() + " [ " + detail.getProperty("EMP_CODE") + " ]");
                            hm.put("TOTAL_LEAD", detail.getProperty("TOTAL_LEAD").toString().trim());
                            hm.put("OPEN", detail.getProperty("OPEN").toString().trim());
                            hm.put("IN_PROGRESS", detail.getProperty("IN_PROGRESS").toString().trim());
                            hm.put("REFUSED", detail.getProperty("REFUSED").toString().trim());
                            hm.put("CLOSED", detail.getProperty("CLOSED").toString().trim());
                            hm.put("CONVERT_TO_ECAF", detail.getProperty("CONVERT_TO_ECAF").toString().trim());
                            aList.add(hm);
                        }

                        totalLeadCardview.setVisibility(View.VISIBLE);
                        LeadDashboardAdapter lda = new LeadDashboardAdapter(aList, "EXE");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        leaddashboardListview.setLayoutManager(layoutManager);
                        leaddashboardListview.setAdapter(lda);
                        noData.setVisibility(View.GONE);

                    } else {
                        leaddashboardListview.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        totalLeadCardview.setVisibility(View.GONE);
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
}
