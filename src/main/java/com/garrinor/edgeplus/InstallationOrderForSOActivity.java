/*
 * Shows the installation orders assigned to the signed-in employee in a searchable list, and lets
 * the user open a summary for the selected orders or assign them to a cabler through SOAP calls.
 * onCreate starts GetExeLevelForIO and GetIODataForSO side by side on the thread pool, so either
 * may finish first. GetIODataForSO fills ioDataDetail, builds the IOSOAdapter and, when rows
 * exist, calls init() to build the horizontal step chips. GetExeLevelForIO sets soORnetworkso and
 * patches the second chip if the chips already exist. The three search fields and the chips all
 * drive the one filter of assignedIoAdapter.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.adapters.IOSOAdapter;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class InstallationOrderForSOActivity extends MenuActivity {

    Context context;
    Globalclass gc;
    TextView io_soCountText;
    AppCompatEditText search_io_so, search_mobile_so, search_name_so;
    RecyclerView io_soListview, ioStepRecyclerView;
    LinearLayout noData, bottomlayout, io_soCountLayout;
    View bottomView;
    /**
     * Rows from the last successful load. The text watchers check this for null before filtering,
     * and it is set just before assignedIoAdapter in the same UI-thread callback.
     */
    ArrayList<IOModel> ioDataDetail;
    /**
     * Created anew on each load by GetIODataForSO. Both button handlers read the selected order
     * ids from it, and the watchers and chips filter through it.
     */
    IOSOAdapter assignedIoAdapter;
    /**
     * Starts empty. GetExeLevelForIO sets it to "SO" or "NETWORK_SO", and IOStepAdapter uses it as
     * the id of its second step.
     */
    String soORnetworkso = "";
    IOStepAdapter ioStepAdapter;
    RelativeLayout viewSoSummaryCard, moveToCabler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.activity_installation_order_for_so, null, false);
        // The inflated screen is inserted as the first child of the Drawer container inherited
        // from MenuActivity, rather than set with setContentView.
        Drawer.addView(rootView, 0);
        context = this;
        toolbar.setTitle(getIntent().getStringExtra("title"));
        noData = (LinearLayout) findViewById(R.id.noData);
        bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
        bottomView = (View) findViewById(R.id.bottomView);
        io_soListview = (RecyclerView) findViewById(R.id.io_soListview);
        ioStepRecyclerView = (RecyclerView) findViewById(R.id.ioStepRecyclerView);
        search_io_so = (AppCompatEditText) findViewById(R.id.search_io_so);
        search_mobile_so = (AppCompatEditText) findViewById(R.id.search_mobile_so);
        search_name_so = (AppCompatEditText) findViewById(R.id.search_name_so);
        io_soCountLayout = (LinearLayout) findViewById(R.id.io_soCountLayout);
        io_soCountText = (TextView) findViewById(R.id.io_soCountText);
        viewSoSummaryCard = (RelativeLayout) findViewById(R.id.viewSoSummaryCard);
        moveToCabler = (RelativeLayout) findViewById(R.id.moveToCabler);
        gc = (Globalclass) getApplicationContext();


        // Whatever is typed or pasted into the name search is upper-cased as it is entered.
        search_name_so.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // When offline, neither request runs, so no list or adapter is built and only the dialog
        // is shown.
        if (Function.isOnline(context)) {
            new GetExeLevelForIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetIODataForSO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Function.noInternetDialog(context);
        }

        viewSoSummaryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string from getIONo means nothing is selected. Any other value is
                // passed to the summary screen unchanged, including its last character.
                final String set_io_no = assignedIoAdapter.getIONo();
                if (set_io_no.isEmpty()) {
                    Function.showErrorToast(context, "Please Select At Least One Installation Order.");
                } else {
                    // Because the dialog is not cancelable, only YES or NO closes it. NO has no
                    // listener and just dismisses the dialog.
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("Are you sure?");
                    sd.setCancelable(false);
                    sd.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Intent intent = new Intent(context, SOSummaryActivity.class);
                            intent.putExtra("IO_NOS", set_io_no);
                            startActivity(intent);
                        }
                    });
                    sd.setCancelButton("NO", null);
                    sd.show();
                }
            }
        });

        moveToCabler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String set_io_no = assignedIoAdapter.getIONo();
                if (set_io_no.isEmpty()) {
                    Function.showErrorToast(context, "Please Select At Least One Installation Order.");
                } else {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("Are you sure?");
                    sd.setCancelable(false);
                    sd.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Only the first n-1 characters of the id string are sent, so the
                            // service never gets its final character. For a 9-character string,
                            // characters 0 to 7 are passed as params[0].
                            new AssignToCabler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, set_io_no.substring(0, set_io_no.length() - 1));
                        }
                    });
                    sd.setCancelButton("NO", null);
                    sd.show();
                }
            }
        });

        // Each watcher passes only its own field's text to the shared filter. A keystroke in one
        // field replaces the query set by another field or by a chip, so the searches do not
        // combine.
        search_io_so.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ioDataDetail != null) {
                    assignedIoAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        search_mobile_so.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ioDataDetail != null) {
                    assignedIoAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        search_name_so.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ioDataDetail != null) {
                    assignedIoAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Runs each time a non-empty list loads, so a reload after assignment builds a fresh step
     * adapter. The chip selection then goes back to ALL while the list itself is not refiltered.
     */
    public void init() {
        ioStepAdapter = new IOStepAdapter();
        ioStepRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ioStepRecyclerView.setAdapter(ioStepAdapter);
    }

    /**
     * Formats the count shown above the list; for example, 7 becomes "Total Count [ 7 ]".
     */
    public void setListCount(int listSize) {
        io_soCountText.setText("Total Count [ " + listSize + " ]");
    }

    /**
     * Takes one string parameter, the trimmed order-id string, and reports back a plain text
     * status from the service.
     */
    public class AssignToCabler extends AsyncTask<String, Void, String> {

        CustomProgressDialog customProgressDialog;
        String req = "";
        Globalclass globalclass = (Globalclass) getApplicationContext();

        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Assign_IO_Cabler");
            request.addProperty("IO_ID", params[0]);
            // The step is sent empty, so the request names only the orders and the user who made
            // the change.
            request.addProperty("IO_STEP", "");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            req = request.toString();
            String response = "";
            // If the call throws, response stays "", which onPostExecute treats as a failure. It
            // then shows an error dialog with an empty title.
            try {
                response = Function.loadService(request, "Assign_IO_Cabler");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // The match ignores case and surrounding spaces, so " Success " counts as success.
                // Any other text is shown as the error title.
                if (result.toLowerCase().trim().equals("success")) {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(result);
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // After OK, the list is fetched again so the orders just handed to the
                            // cabler show their new state.
                            new GetIODataForSO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    sd.show();
                } else {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText(result);
                    sd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the orders for the employee code and rebuilds the list, the count, the bottom bar and,
     * when rows exist, the step chips.
     */
    public class GetIODataForSO extends AsyncTask<String, Void, SoapObject> {
        Globalclass globalclass = (Globalclass) getApplicationContext();
        CustomProgressDialog customProgressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_FOR_SO");
            request.addProperty("EmpCode", globalclass.getEmp_code());
            // Stays null if the call throws. Reading it in onPostExecute then throws inside the
            // try, which shows the generic error dialog and hides the bottom bar.
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, "Get_IO_FOR_SO");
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
                // Connectivity is checked again after the call returns. If the device went offline
                // meanwhile, the response is dropped and the offline dialog is shown.
                if (Function.isOnline(context)) {
                    // The response's second property holds the result set. When that set is not
                    // empty, its first child is the table, and each child of the table is one
                    // order row.
                    final SoapObject main = (SoapObject) result.getProperty(1);
                    if (main.getPropertyCount() != 0) {
                        final SoapObject ROOT = (SoapObject) main.getProperty(0);
                        int count = ROOT.getPropertyCount();
                        ioDataDetail = new ArrayList<>();
                        IOModel ioModel;
                        for (int i = 0; i < count; i++) {
                            SoapObject so_Data = (SoapObject) ROOT.getProperty(i);
                            // Each row is wrapped with the "FORSO" tag, and the rows keep the
                            // order of the response.
                            ioModel = new IOModel(so_Data, "FORSO");
                            ioDataDetail.add(ioModel);
                        }

                        // This is reached with an empty list when the table exists but has no
                        // rows. The adapter below is still built, but the chips are not.
                        if (ioDataDetail.size() > 0) {
                            noData.setVisibility(View.GONE);
                            io_soCountLayout.setVisibility(View.VISIBLE);
                            bottomlayout.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.VISIBLE);
                            init();
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            bottomlayout.setVisibility(View.GONE);
                            bottomView.setVisibility(View.GONE);
                            io_soCountLayout.setVisibility(View.GONE);
                        }

                        // A new adapter replaces the old one, so earlier selections are lost and
                        // text left in the search fields is not applied again.
                        assignedIoAdapter = new IOSOAdapter(context, ioDataDetail, getIntent().getStringExtra("title"));
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        io_soListview.setLayoutManager(linearLayoutManager);
                        io_soListview.setAdapter(assignedIoAdapter);

                        io_soCountText.setText("Total Count [ " + ioDataDetail.size() + " ]");


                    } else {
                        noData.setVisibility(View.VISIBLE);
                        bottomlayout.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        // Removing the adapter clears the previous rows, but assignedIoAdapter
                        // keeps pointing at the old instance.
                        io_soListview.setAdapter(null);
                        io_soCountText.setText("Total Count [ 0 ]");
                    }
                } else {
                    Function.noInternetDialog(context);
                    bottomlayout.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
                bottomlayout.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A row of single-select step chips: ALL, the SO step, CABLER, SPLICER and ENGINEER. Tapping a
     * chip filters the order list by that step's id.
     */
    public class IOStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater = LayoutInflater.from(context);
        ArrayList<BaseModel> data;
        Globalclass globalclass = (Globalclass) context.getApplicationContext();
        /**
         * Maps chip position to selected. After construction and after each tap, exactly one
         * position holds true.
         */
        SparseBooleanArray mArray;

        public IOStepAdapter() {
            setData();
            mArray = new SparseBooleanArray(data.size());
            // ALL, at position 0, starts selected, to match the unfiltered list shown when the
            // chips are first built.
            mArray.put(0, true);
        }

        public void setData() {
            // The order here fixes the positions: GetExeLevelForIO replaces index 1 on the
            // assumption that it is the SO GENERATE entry.
            data = new ArrayList<>();
            data.add(new BaseModel("ALL", "ALL", true));
            // The step id is copied from soORnetworkso when init() builds this list. It is "SO" or
            // "NETWORK_SO" only if GetExeLevelForIO has finished by then; otherwise it is still
            // the initial empty string, and a later level result replaces this entry.
            data.add(new BaseModel(soORnetworkso, "SO GENERATE"));
            data.add(new BaseModel("CABLER", "CABLER"));
            data.add(new BaseModel("SPLICER", "SPLICER"));
            data.add(new BaseModel("ENGINEER", "ENGINEER"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.io_step_items, parent, false);
            RecyclerView.ViewHolder viewHolder = new trackView(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            trackView trackView = (trackView) holder;
            trackView.ioStepText.setText(data.get(position).getName());
            // SparseBooleanArray.get returns false for missing keys, so every chip except the one
            // stored position is drawn unselected.
            trackView.stepCardview.setSelected(mArray.get(position));
            trackView.ioStepText.setSelected(mArray.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class trackView extends RecyclerView.ViewHolder {
            TextView ioStepText;
            CardView stepCardview;

            public trackView(View itemView) {
                super(itemView);
                ioStepText = (TextView) itemView.findViewById(R.id.ioStepText);
                stepCardview = (CardView) itemView.findViewById(R.id.stepCardview);
                stepCardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the soft keyboard so it does not cover the list after a chip is
                        // tapped.
                        Function.closeKeyboard(context, stepCardview);
                        int position = getAdapterPosition();
                        // Clearing before putting keeps a single selection. notifyDataSetChanged
                        // then redraws every chip so the previous one loses its highlight.
                        mArray.clear();
                        mArray.put(position, true);
                        notifyDataSetChanged();
                        // The filter query is the step id, not its label; for the SO step that is
                        // the value soORnetworkso held when the list was built or the level loaded.
                        assignedIoAdapter.getFilter().filter(data.get(position).getId());
                    }
                });
            }
        }
    }

    /**
     * Asks for the user's executive level and uses it to choose the id of the SO step chip.
     */
    public class GetExeLevelForIO extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ExecutiveIO_Level");
            // The level is looked up by user id, while the order list is looked up by employee
            // code.
            request.addProperty("Username", gc.getUserID());

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_ExecutiveIO_Level");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // This dialog and the list task's dialog are shown at the same time, and each task
            // dismisses only its own.
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }

            try {
                if (Function.isOnline(context)) {
                    // A non-empty level table selects the SO step, otherwise NETWORK_SO
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    int count = soapObject.getPropertyCount();
                    if (count > 0)
                        soORnetworkso = "SO";
                    else
                        soORnetworkso = "NETWORK_SO";
                    // If the chips are not built yet, only the field is set, and init() reads it
                    // later through setData.
                    if (ioStepAdapter != null) {
                        // Only the id changes, because the label stays "SO GENERATE".
                        // notifyItemChanged rebinds just that chip, and its selection state is
                        // kept.
                        ioStepAdapter.data.set(1, new BaseModel(soORnetworkso, "SO GENERATE"));
                        ioStepAdapter.notifyItemChanged(1);
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }

        }
    }
}
