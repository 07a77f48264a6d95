/*
 * Runs a screen for raising a DP outage ticket. The user narrows a POP, then a sub-POP, then a DP
 * through three auto-complete fields, then picks a problem nature, a current or future outage time
 * and notes, and submits them to a SOAP service. Each lookup runs as an AsyncTask on the thread
 * pool. Picking an item at one level stores its id in a shared field, clears every level below it
 * and starts the next level's load; picking a DP loads the executive name and customer count.
 * Submit checks the stored ids against the current text before sending, and a confirmed success
 * resets the form through clearData, which reloads the POP and nature lists.
 */
package com.garrinor.edgeplus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Keeps all form state in fields shared by the UI listeners and the inner task classes. The inner
 * classes are non-static, so they read and write these fields directly. The item-selected
 * callbacks serve only the nature spinner.
 */
public class DPOutageCreateTicketActivity extends MenuActivity implements AdapterView.OnItemSelectedListener {
    AppCompatAutoCompleteTextView dpOutPopAutoText, dpoutsubPopsAutoText, dpoutDpAutoText;
    AppCompatEditText dpoutNotes, dateTimeEdtText;
    AppCompatSpinner dpoutNatureSpn;
    FrameLayout timeFrame;
    Context context;
    /**
     * Hold the ids from the latest pick at each level and the chosen nature code. An empty string
     * means nothing valid is chosen, which submit rejects. Picking a level resets the ids below it
     * to empty.
     */
    String pop_id = "", subpop_id = "", dp_id = "",
            nature_code = "";
    TextView exeNameText, no_of_cust;
    Button dpoutsubmitBtn, dpcancelBtn;
    /**
     * Shared by showDateTimePicker and its two nested listeners: the date listener sets year,
     * month and day, and the time listener then sets hour and minute on the same instance.
     */
    Calendar date;
    /**
     * Rows of the latest POP, sub-POP and DP responses. Each successful load replaces its list
     * with a new one, and submit matches the typed text against them. They stay null until the
     * first successful load.
     */
    List<PopSubpopDPModel> listPOP, listSubPOP, listDp;
    RadioGroup dpoutageRg;
    RadioButton currentOutageBtn, futureOutageBtn;
    /**
     * Either CURRENT or FUTURE. It selects the date window in showDateTimePicker and is set by the
     * radio group and by clearData.
     */
    String type = "CURRENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated and inserted as the first child of the inherited Drawer
        // view, and the toolbar title comes from the launching intent's title extra.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = null;
        if (inflater != null) contentView = inflater.inflate(R.layout.activity_dp_outage_create_ticket, null, false);
        Drawer.addView(contentView, 0);
        toolbar.setTitle(getIntent().getStringExtra("title"));

        context = this;

        dpOutPopAutoText = (AppCompatAutoCompleteTextView) findViewById(R.id.dpOutPopAutoText);
        dpoutsubPopsAutoText = (AppCompatAutoCompleteTextView) findViewById(R.id.dpoutsubPopsAutoText);
        dpoutDpAutoText = (AppCompatAutoCompleteTextView) findViewById(R.id.dpoutDpAutoText);
        dpoutNatureSpn = (AppCompatSpinner) findViewById(R.id.dpoutNatureSpn);
        dpoutNotes = (AppCompatEditText) findViewById(R.id.dpoutNotes);
        dpoutsubmitBtn = (Button) findViewById(R.id.dpoutsubmitBtn);
        dpcancelBtn = (Button) findViewById(R.id.dpcancelBtn);
        dateTimeEdtText = (AppCompatEditText) findViewById(R.id.dateTimeEdtText);
        timeFrame = (FrameLayout) findViewById(R.id.timeFrame);
        exeNameText = (TextView) findViewById(R.id.exeNameText);
        no_of_cust = (TextView) findViewById(R.id.no_of_cust);

        dpoutageRg = (RadioGroup) findViewById(R.id.dpoutageRg);
        currentOutageBtn = (RadioButton) findViewById(R.id.currentOutageBtn);
        futureOutageBtn = (RadioButton) findViewById(R.id.futureOutageBtn);

        // AllCaps upper-cases typed text in all three fields, so submit's exact string comparisons
        // see upper-cased text. Each field gets its own MyItemClickListener, which uses the
        // field's id to know which level was picked.
        dpOutPopAutoText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpOutPopAutoText.setOnItemClickListener(new DPOutageCreateTicketActivity.MyItemClickListener(dpOutPopAutoText));
        dpoutsubPopsAutoText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpoutsubPopsAutoText.setOnItemClickListener(new DPOutageCreateTicketActivity.MyItemClickListener(dpoutsubPopsAutoText));
        dpoutDpAutoText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpoutDpAutoText.setOnItemClickListener(new DPOutageCreateTicketActivity.MyItemClickListener(dpoutDpAutoText));

        dpoutNatureSpn.setOnItemSelectedListener(this);

        // The POP list and the nature list load in parallel on the thread pool, each with its own
        // progress dialog. When offline at start, nothing is requested here; only clearData, run
        // by cancel or after a success, issues these loads again.
        if (Function.isOnline(context)) {
            new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            new GetTicketProblemNature().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SRCAT_06");
        }

        // Tapping the date field or its frame opens the picker with the type current at the moment
        // of the tap, so the date window follows the radio choice.
        dateTimeEdtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(type);
            }
        });

        timeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(type);
            }
        });

        dpoutsubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.closeKeyboard(context, dpoutsubmitBtn);
                // Checks run in a fixed order and stop at the first failure with one toast: POP,
                // sub-POP, DP, nature, date. Each level needs both non-blank text and a stored id,
                // so text typed without picking a suggestion fails here.
                if (dpOutPopAutoText.getText().toString().trim().isEmpty() || pop_id.isEmpty()) {
                    Function.showErrorToast(context, "Please select valid pop.");
                } else if (dpoutsubPopsAutoText.getText().toString().trim().isEmpty() || subpop_id.isEmpty()) {
                    Function.showErrorToast(context, "Please select valid subpop.");
                } else if (dpoutDpAutoText.getText().toString().trim().isEmpty() || dp_id.isEmpty()) {
                    Function.showErrorToast(context, "Please select valid dp.");
                } else if (nature_code.isEmpty()) {
                    Function.showErrorToast(context, "Please select valid nature.");
                } else if (dateTimeEdtText.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please select valid date and time.");
                } else {
                    // The POP text is then re-matched by name only: it must equal some row's
                    // getName(), otherwise the field was edited after the pick even though pop_id
                    // is still set. If several rows match, the last one wins, but only emptiness
                    // of the result is tested.
                    String poptxt = dpOutPopAutoText.getText().toString().trim();
                    String popcode = "";
                    for (PopSubpopDPModel p : listPOP) {
                        if (poptxt.equals(p.getName())) {
                            popcode = p.getName();
                        }
                    }
                    if (popcode.trim().isEmpty()) {
                        Function.showErrorToast(context, "Invalid POP");
                    } else {

                        // Same name-only check for the sub-POP text against listSubPOP; subpop_id
                        // is not compared here.
                        String subpop = dpoutsubPopsAutoText.getText().toString().trim();
                        String subpopcode = "";
                        for (PopSubpopDPModel sp : listSubPOP) {
                            if (subpop.equals(sp.getName())) {
                                subpopcode = sp.getName();
                            }
                        }
                        if (subpopcode.trim().isEmpty()) {
                            Function.showErrorToast(context, "Invalid SUBPOP");
                        } else {

                            // The DP is checked by the stored dp_id and the typed text together,
                            // so the text must still be the picked DP's display name, as the list
                            // shows it. A miss also blanks the executive and customer-count labels.
                            String dptxt = dpoutDpAutoText.getText().toString().trim();
                            String dpname = "";
                            for (PopSubpopDPModel tgt : listDp) {
                                if (dp_id.equals(tgt.getDpId()) && dptxt.equals(tgt.getDpDisplayName())) {
                                    dpname = tgt.getName();
                                }
                            }
                            if (dpname.trim().isEmpty()) {
                                Function.showErrorToast(context, "Invalid DP");
                                exeNameText.setText("");
                                no_of_cust.setText("");
                            } else {
                                // The ticket is sent only after every check passes. CreateTicket
                                // captures the notes and date text when it is constructed here.
                                new CreateTicket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        });

        dpcancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
            }
        });

        // Switching between current and future clears the chosen date, because the allowed date
        // window differs. i is the id of the newly checked button.
        dpoutageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.currentOutageBtn:
                        type = "CURRENT";
                        dateTimeEdtText.setText("");
                        break;
                    case R.id.futureOutageBtn:
                        type = "FUTURE";
                        dateTimeEdtText.setText("");
                        break;
                }
            }
        });
    }

    /**
     * Returns the form to its starting state and reloads it. Ids, nature and type are reset, all
     * text and both labels are blanked, and the three auto-complete adapters and the spinner
     * adapter are dropped so stale rows cannot be picked. The POP and nature loads then start
     * again without a connectivity check. When offline, their onPostExecute falls through to
     * Function.noInternetDialog.
     */
    private void clearData() {
        pop_id = "";
        subpop_id = "";
        dp_id = "";
        nature_code = "";
        type = "CURRENT";
        // Checking the current button fires the radio listener if the state changes, which sets
        // type to CURRENT and blanks the date again, the same values this method sets itself.
        currentOutageBtn.setChecked(true);

        dpoutNotes.setText("");
        dateTimeEdtText.setText("");
        dpOutPopAutoText.setText("");
        dpoutsubPopsAutoText.setText("");
        dpoutDpAutoText.setText("");
        exeNameText.setText("");
        no_of_cust.setText("");

        dpOutPopAutoText.setAdapter(null);
        dpoutDpAutoText.setAdapter(null);
        dpoutsubPopsAutoText.setAdapter(null);
        dpoutNatureSpn.setAdapter(null);

        new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new GetTicketProblemNature().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SRCAT_06");
    }

    /**
     * Opens the full suggestion list of the auto-complete field whose frame was clicked, without
     * needing typed text. Any other view id does nothing.
     */
    public void showDropDown(View view) {
        switch (view.getId()) {
            case R.id.dppopsFrame:
                dpOutPopAutoText.showDropDown();
                break;

            case R.id.dpsubPOPsFrame:
                dpoutsubPopsAutoText.showDropDown();
                break;

            case R.id.outdpNameFrame:
                dpoutDpAutoText.showDropDown();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's items are the HashMaps built in GetTicketProblemNature, so the selected
        // item casts to a map. Its code is empty for the leading Select entry, which keeps
        // nature_code empty and makes submit fail.
        HashMap<String, String> dataMap = (HashMap<String, String>) parent.getSelectedItem();
        switch (parent.getId()) {
            case R.id.dpoutNatureSpn:
                nature_code = dataMap.get("code");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Chains a date dialog into a time dialog. The date dialog opens on today; on confirm, the
     * time dialog opens on the current hour and minute in 12-hour mode, set by the false flag.
     * DatePicker months are zero-based like Calendar months, so selectedMonth passes straight
     * through; for example, March arrives as 2. Seconds are never set, so they stay as they were
     * read when date was created on opening.
     */
    public void showDateTimePicker(String type) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                date.set(selectedYear, selectedMonth, selectedDay);

                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                        date.set(Calendar.HOUR_OF_DAY, selectedHour);
                        date.set(Calendar.MINUTE, selectedMinute);
                        // The chosen time is formatted and parsed back with a pattern carrying a
                        // numeric zone offset, then printed as "dd/MM/yyyy HH:mm:ss", the form sent as
                        // Outagedate_from. If parsing throws, the field keeps its previous text,
                        // which may be empty, so submit then rejects it.
                        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
                        String dtStart = formatter.format(date.getTime());
                        try {
                            Date parsedDate = formatter.parse(dtStart);
                            SimpleDateFormat print = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            String datetime = print.format(parsedDate);
                            dateTimeEdtText.setText(datetime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
        // Only the date is bounded; the time picker accepts any hour and minute. One day is
        // 1000*60*60*24 = 86,400,000 ms. CURRENT allows now minus one day up to now, that is,
        // yesterday or today. FUTURE allows now plus one day up to now plus 172,800,000 ms, that
        // is, the next two days. Opened on day 10, current offers days 9 and 10 and future offers
        // days 11 and 12.
        if (type.equals("CURRENT")) {
            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
            mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        } else {
            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() + (1000 * 60 * 60 * 24));
            mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() + (2 * 1000 * 60 * 60 * 24));
        }
        mDatePicker.show();
    }

    // get popid
    public class GetPop extends AsyncTask<Void, Void, SoapObject> {

        /**
         * Each task run has one progress dialog, shown non-cancelable in onPreExecute and
         * dismissed at the start of onPostExecute whatever the outcome. gc is read from the
         * application context when the task object is built and supplies the user id sent with the
         * request.
         */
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
        protected SoapObject doInBackground(Void... params) {
            // Calls Get_POP with an empty POP_ID and the user id. Any exception is printed and
            // null is returned; onPostExecute then throws on result.getProperty, and its catch
            // reports the failure through somethingWrongDialog.
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            request.addProperty("POP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                response = Function.loadServiceObject(request, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            try {
                // Connectivity is rechecked before parsing, so going offline after the response
                // arrives shows the no-internet dialog instead. The response is read as nested
                // SoapObjects: property 1 of the result, then its first child, whose children are
                // one row each. No children under property 1 shows the no-record dialog, and any
                // cast or index failure lands in the catch.
                if (Function.isOnline(context)) {
                    SoapObject soapchild1 = (SoapObject) result.getProperty(1);
                    int chlidcount = soapchild1.getPropertyCount();
                    if (chlidcount != 0) {
                        SoapObject c = (SoapObject) soapchild1.getProperty(0);
                        int propcount = c.getPropertyCount();
                        listPOP = new ArrayList<>();
                        for (int i = 0; i < propcount; i++) {
                            SoapObject soapprop = (SoapObject) c.getProperty(i);
                            PopSubpopDPModel o = new PopSubpopDPModel();
                            o.setPop(soapprop);
                            listPOP.add(o);
                        }

                        // ArrayAdapter shows each model through its toString(). Threshold 1 lets
                        // suggestions appear after one typed character.
                        ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<PopSubpopDPModel>(context, R.layout.cust_category, R.id.category, listPOP);
                        dpOutPopAutoText.setThreshold(1);
                        dpOutPopAutoText.setAdapter(arrayAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No POP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    // get sub-pop id
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {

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
        protected SoapObject doInBackground(String... params) {
            SoapObject response = null;
            // Follows the same pattern as GetPop: the picked pop_id arrives as params[0],
            // SUBPOP_ID is sent empty, and the rows are parsed with setSubPop.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_SUBPOP");
            request.addProperty("POP_ID", params[0]);
            request.addProperty("SUBPOP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                response = Function.loadServiceObject(request, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapchild1 = (SoapObject) result.getProperty(1);
                    int chlidcount = soapchild1.getPropertyCount();
                    if (chlidcount != 0) {
                        SoapObject c = (SoapObject) soapchild1.getProperty(0);
                        int propcount = c.getPropertyCount();
                        // listSubPOP is replaced only on a non-empty response. On an empty one the
                        // old list stays, but its adapter was already dropped by the POP pick, so
                        // nothing can be picked from it.
                        listSubPOP = new ArrayList<>();
                        for (int i = 0; i < propcount; i++) {
                            SoapObject soapprop = (SoapObject) c.getProperty(i);
                            PopSubpopDPModel o = new PopSubpopDPModel();
                            o.setSubPop(soapprop);
                            listSubPOP.add(o);
                        }

                        ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<PopSubpopDPModel>(context, R.layout.cust_category, R.id.category, listSubPOP);
                        dpoutsubPopsAutoText.setThreshold(1);
                        dpoutsubPopsAutoText.setAdapter(arrayAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No SUB-POP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    // get dp-id
    public class GetDP extends AsyncTask<String, Void, SoapObject> {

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
        protected SoapObject doInBackground(String... params) {
            SoapObject response = null;
            // Takes the picked subpop_id and fills listDp through setDP. Submit later matches the
            // DP text against these rows' display names together with dp_id.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP");
            request.addProperty("SUBPOP_ID", params[0]);
            request.addProperty("DP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            try {
                response = Function.loadServiceObject(request, "Get_DP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapchild1 = (SoapObject) result.getProperty(1);
                    int chlidcount = soapchild1.getPropertyCount();
                    if (chlidcount != 0) {
                        SoapObject c = (SoapObject) soapchild1.getProperty(0);
                        int propcount = c.getPropertyCount();
                        listDp = new ArrayList<>();
                        for (int i = 0; i < propcount; i++) {
                            SoapObject soapprop = (SoapObject) c.getProperty(i);
                            PopSubpopDPModel o = new PopSubpopDPModel();
                            o.setDP(soapprop);
                            listDp.add(o);
                        }

                        ArrayAdapter<PopSubpopDPModel> arrayAdapter = new ArrayAdapter<PopSubpopDPModel>(context, R.layout.cust_category, R.id.category, listDp);
                        dpoutDpAutoText.setThreshold(1);
                        dpoutDpAutoText.setAdapter(arrayAdapter);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No DP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * One listener instance per auto-complete field; ac identifies which level was picked. Each
     * pick clears only the levels below it, which enforces the order POP, sub-POP, DP: a sub-POP
     * list exists only after a POP pick, and a DP list only after a sub-POP pick.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {

        AutoCompleteTextView ac;

        public MyItemClickListener(AutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
            Function.closeKeyboard(context, this.ac);
            // The clicked item is the model itself, because every adapter here is an ArrayAdapter
            // of PopSubpopDPModel.
            PopSubpopDPModel selectedPOPMode = (PopSubpopDPModel) parent.getItemAtPosition(pos);
            switch (this.ac.getId()) {
                case R.id.dpOutPopAutoText:
                    // A new POP invalidates everything below it. Sub-POP and DP ids, text and
                    // adapters, plus both DP labels, are cleared before the sub-POP list is
                    // requested for this POP.
                    pop_id = selectedPOPMode.getPopID();
                    subpop_id = "";
                    dp_id = "";
                    dpoutsubPopsAutoText.setText("");
                    dpoutDpAutoText.setText("");
                    dpoutDpAutoText.setAdapter(null);
                    dpoutsubPopsAutoText.setAdapter(null);
                    exeNameText.setText("");
                    no_of_cust.setText("");
                    if (!pop_id.isEmpty())
                        new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                    else
                        Function.showErrorToast(context, "Please select valid pop.");
                    break;

                case R.id.dpoutsubPopsAutoText:
                    // A new sub-POP clears only the DP level and the labels, keeping the POP
                    // choice, and then loads the DPs for it.
                    subpop_id = selectedPOPMode.getSubPopID();
                    dp_id = "";
                    dpoutDpAutoText.setText("");
                    dpoutDpAutoText.setAdapter(null);
                    exeNameText.setText("");
                    no_of_cust.setText("");
                    if (!subpop_id.isEmpty())
                        new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                    else
                        Function.showErrorToast(context, "Please select valid subpop.");
                    break;

                case R.id.dpoutDpAutoText:
                    // A non-empty DP id loads its executive and customer count, and the labels
                    // keep their earlier values until that response arrives. An empty id blanks
                    // the labels instead.
                    dp_id = selectedPOPMode.getDpId();
                    if (dp_id.isEmpty()) {
                        exeNameText.setText("");
                        no_of_cust.setText("");
                    } else
                        new GetExeDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dp_id);
                    break;
            }
        }
    }

    /**
     * Sends the ticket. desc and dateTime are captured by the field initializers when the task is
     * constructed on the UI thread, while dp_id and nature_code are read from the activity's
     * fields when doInBackground runs.
     */
    public class CreateTicket extends AsyncTask<String, Void, String> {

        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        String result, desc = dpoutNotes.getText().toString().trim(),
                dateTime = dateTimeEdtText.getText().toString().trim();
        String request = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries the fixed category SRCAT_06, the same one used to load the
            // natures, and EDGE as ticket_from. The date goes as the dd/MM/yyyy HH:mm:ss text
            // built by the picker.
            SoapObject request1 = new SoapObject(Constant.NAMESPACE_LOG, "InsertTicket_DPOUTAGE");
            request1.addProperty("DP_ID", dp_id);
            request1.addProperty("Category_Code", "SRCAT_06");
            request1.addProperty("Nature_code", nature_code);
            request1.addProperty("ticket_desc", desc);
            request1.addProperty("Outagedate_from", dateTime);
            request1.addProperty("username", gc.getUserID());
            request1.addProperty("ticket_from", "EDGE");

            // The request's string form is kept in the request field and written to the log before
            // the call.
            request = request1.toString();
            Log.e("dfsdfdsfds", request);
            try {
                // On an exception, result stays null, so the toLowerCase call in onPostExecute
                // throws into its catch and somethingWrongDialog is shown.
                result = Function.loadService(request1, "InsertTicket_DPOUTAGE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    // Success is decided by a case-insensitive search for "successfully" in the
                    // returned text, which then becomes the dialog title. Any other text is shown
                    // in an error dialog, and the form is left filled so the user can retry.
                    if (result.toLowerCase().contains("successfully")) {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setTitleText(result);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The form is cleared only after the user confirms, which also
                                // reloads the POP and nature lists for the next ticket.
                                clearData();
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(result)
                                .show();
                    }
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the problem natures of one category into the spinner. The category id arrives as
     * params[0], and this screen always passes SRCAT_06; no user id is sent.
     */
    public class GetTicketProblemNature extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String[] params) {
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Service_Nature");
            request.addProperty("categoryID", params[0]);
            try {
                response = Function.loadServiceObject(request, "Get_Service_Nature");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObject = (SoapObject) result.getProperty(1);
                    if (soapObject.getPropertyCount() > 0) {
                        soapObject = (SoapObject) soapObject.getProperty(0);

                        // A Select entry with an empty code goes first, so position 0 is never a
                        // real nature. For example, two returned rows give three spinner items,
                        // with the real natures at positions 1 and 2. Descriptions and codes are
                        // trimmed.
                        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", "Select");
                        hashMap.put("code", "");
                        arrayList.add(hashMap);
                        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                            SoapObject child = (SoapObject) soapObject.getProperty(i);
                            hashMap = new HashMap<>();
                            hashMap.put("name", child.getPrimitiveProperty("NATURE_DESCR").toString().trim());
                            hashMap.put("code", child.getPrimitiveProperty("NATURE_CODE").toString().trim());
                            arrayList.add(hashMap);
                        }

                        SimpleAdapter af = new SimpleAdapter(context, arrayList,
                                R.layout.spinner_item,
                                new String[]{"name"},
                                new int[]{R.id.spnText});

                        // When the spinner reports its initial selection, onItemSelected stores
                        // the placeholder's empty code, so the user must pick a real nature before
                        // submit passes.
                        dpoutNatureSpn.setAdapter(af);
                    } else
                        Function.showErrorToast(context, "Ticket Nature Not Found.");
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Fetches the executive name and customer count for one DP id and shows them in the two
     * labels.
     */
    public class GetExeDetails extends AsyncTask<String, Void, SoapObject> {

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
            SoapObject response = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetExecutiveNameWithCustomerCnt");
            request.addProperty("DP_ID", params[0]);
            try {
                response = Function.loadServiceObject(request, "GetExecutiveNameWithCustomerCnt");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) customProgressDialog.dismiss();
            try {
                if (Function.isOnline(context)) {
                    // Only the first row is read: property 1, its first child, then that child's
                    // first child. A missing EXECUTIVE_NAME or CUST_CNT shows a dash instead. No
                    // rows gives a toast and leaves the labels as they were.
                    SoapObject soapchild1 = (SoapObject) result.getProperty(1);
                    int chlidcount = soapchild1.getPropertyCount();
                    if (chlidcount != 0) {
                        SoapObject c = (SoapObject) soapchild1.getProperty(0);
                        c = (SoapObject) c.getProperty(0);
                        if (c.hasProperty("EXECUTIVE_NAME"))
                            exeNameText.setText(c.getProperty("EXECUTIVE_NAME").toString());
                        else
                            exeNameText.setText("-");

                        if (c.hasProperty("CUST_CNT"))
                            no_of_cust.setText(c.getProperty("CUST_CNT").toString());
                        else
                            no_of_cust.setText("-");
                    } else
                        Function.showErrorToast(context, "No executive found on this DP.");
                } else Function.noInternetDialog(context);
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }
}
