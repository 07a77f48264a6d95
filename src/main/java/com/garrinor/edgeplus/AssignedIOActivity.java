/*
 * Loads the IO records for the logged-in employee from a SOAP service, shows them in a
 * RecyclerView with a count line, and lets three search fields filter them. onCreate builds the
 * views and starts GetIOData when online. GetIOData sends the request on a pool thread, then
 * parses the reply on the UI thread into ioDataDetail and a new adapter. The text watchers read
 * that shared state and do nothing until it exists. AssignIO sends an assignment request and,
 * after a confirmed success, runs GetIOData again so the list refreshes.
 */
package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrinor.edgeplus.adapters.AssignedIOAdapter;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.model.IOModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class AssignedIOActivity extends MenuActivity
{
    Context context;
    RecyclerView ioListview;
    AppCompatEditText search_io, search_mobile, search_name;
    AssignedIOAdapter assignedIoAdapter;
    LinearLayout noData;
    LinearLayout ioCountLayout;
    TextView ioCountText;
    ArrayList<IOModel> ioDataDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_assigned_io, null, false);
        // The layout is inserted at index 0 of the Drawer inherited from MenuActivity instead of
        // via setContentView, so the drawer's existing children stay after it.
        Drawer.addView(contentView, 0);
        context = this;
        // The same "title" extra is later handed to the adapter in GetIOData.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        noData = (LinearLayout) findViewById(R.id.noData);
        ioListview = (RecyclerView) findViewById(R.id.ioListview);
        search_io = (AppCompatEditText) findViewById(R.id.search_io);
        search_mobile = (AppCompatEditText) findViewById(R.id.search_mobile);
        search_name = (AppCompatEditText) findViewById(R.id.search_name);
        ioCountLayout = (LinearLayout) findViewById(R.id.ioCountLayout);
        ioCountText = (TextView) findViewById(R.id.ioCountText);
        // AllCaps upper-cases typed name text, so queries from this field reach the filter in
        // upper case.
        search_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // When offline only a dialog is shown; ioDataDetail stays null, so the watchers below
        // never touch the still-null adapter.
        if (Function.isOnline(context))
        {
            // The thread-pool executor lets this load run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            new GetIOData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
        {
            Function.noInternetDialog(context);
        }

        search_io.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count)
            {
                // The null check keeps filtering off until GetIOData has built both the list and
                // the adapter. All three fields feed the same adapter filter, so the text of
                // whichever field changed last is the active query.
                if (ioDataDetail != null)
                    assignedIoAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count)
            {
                if (ioDataDetail != null)
                    assignedIoAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count)
            {
                if (ioDataDetail != null)
                    assignedIoAdapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public class GetIOData extends AsyncTask<String, Void, SoapObject>
    {
        CustomProgressDialog customProgressDialog;
        /**
         * The application object is cast to Globalclass, which supplies the employee code for the
         * request.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... args)
        {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_DTL");
            request.addProperty("EmpCode", globalclass.getEmp_code());
            request.addProperty("TYPE", "");
            SoapObject result = null;
            try {
                // Exceptions are swallowed here, leaving result null; onPostExecute then throws on
                // response.getProperty and its catch shows the something-wrong dialog.
                result = Function.loadServiceObject(request, "Get_IO_DTL");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(final SoapObject response)
        {
            super.onPostExecute(response);
            // The dialog is dismissed before parsing so it closes whatever the outcome.
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                // Connectivity is checked again after the call returns.
                if(Function.isOnline(context))
                {
                    // The expected reply shape: property 1 is a container whose property 0 holds
                    // one SoapObject per record. For example, three children give three IOModel
                    // entries and "IO Count [ 3 ]". Any other shape throws a cast or index
                    // exception, which the catch below handles.
                    SoapObject o1 = (SoapObject) response.getProperty(1);
                    if (o1.getPropertyCount() != 0)
                    {
                        SoapObject object = (SoapObject) o1.getProperty(0);
                        int pc = object.getPropertyCount();
                        ioDataDetail = new ArrayList<>();
                        for (int i = 0; i < pc; i++)
                        {
                            SoapObject temp_so = (SoapObject) object.getProperty(i);
                            IOModel ioModel = new IOModel(temp_so);
                            ioDataDetail.add(ioModel);
                        }
                        // The size can still be 0 when the inner object has no children; the
                        // no-data view then shows and the count reads 0.
                        if (ioDataDetail.size() > 0) {
                            noData.setVisibility(View.GONE);
                            ioCountLayout.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            ioCountLayout.setVisibility(View.GONE);
                        }

                        // A fresh adapter is built on every load, so a reload after an assignment
                        // replaces the list and drops any active filter.
                        assignedIoAdapter = new AssignedIOAdapter(context, ioDataDetail, getIntent().getStringExtra("title"));
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                        ioListview.setLayoutManager(layoutManager);
                        ioListview.setAdapter(assignedIoAdapter);
                        ioCountText.setText("IO Count [ " + ioDataDetail.size() + " ]");
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        ioListview.setAdapter(null);
                        ioCountText.setText("IO Count [ 0 ]");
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
     * Uses the same text format as the load, so a size of 5 shows "IO Count [ 5 ]".
     */
    public void setListCount(int size)
    {
        ioCountText.setText("IO Count [ " + size + " ]");
    }

    /**
     * Assigns the IO whose id is passed as the first execute argument to the logged-in executive.
     * At least one argument is required, or args[0] throws.
     */
    public class AssignIO extends AsyncTask<String, Void, String>
    {
        /**
         * Starts empty, so a failed call returns "", which fails the success check and shows an
         * error dialog with an empty title.
         */
        String loginRes = "";
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        /**
         * Keeps the request's string form so the log insert can record what was sent.
         */
        String assgnReq = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "IO_Assign_Executive");
            request.addProperty("IO_ID", args[0]);
            request.addProperty("EXECUTIVE_ID", gc.getLoginExeID());
            request.addProperty("UPDATED_BY", gc.getUserID());
            // The assignment inside the log call captures the request text into assgnReq.
            Log.e("sdfdfd", assgnReq = request.toString());
            try {
                loginRes = Function.loadService(request, "IO_Assign_Executive");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginRes;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                // Success is any reply containing "successfully" in any case; for example, "IO
                // Assigned Successfully" matches.
                if (result.toLowerCase().contains("successfully")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText(result);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismissWithAnimation();
                            // The list reloads only after the user confirms the success dialog.
                            new GetIOData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    sweetAlertDialog.show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                // The log is written for both success and error replies, with the action label,
                // the request text and the server reply.
                new Function.Insertlog().execute("SELF ASSIGN IO", assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }
}
