/*
 * Shows a ticket dashboard: once the layout is in place, it posts a status-count query and shows
 * total closed and open ticket counts. Tapping the open-ticket card posts a second, search query
 * and lists the matching tickets. Both requests follow one pattern: show a progress dialog the
 * user cannot dismiss, build a JSON body with queryId, countRequired and paremeterList, add an
 * Authorization header from the application object, queue the request through AppController, and
 * close the dialog from the callbacks. Both methods write to view fields that onCreate binds, so
 * they rely on onCreate having run first.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer and toolbar are used here but not declared, so they come from MenuActivity or above; this
 * screen depends on that parent setting them up before onCreate continues.
 */
public class DashboardActivity extends MenuActivity {

    /**
     * Holds this activity so the anonymous listeners and callbacks can create dialogs and toasts
     * without qualifying the outer instance.
     */
    Context context;
    /**
     * The application object, cast to Globalclass; its token is read each time request headers are
     * built, not cached here.
     */
    Globalclass gc;
    CardView open_Cardview;
    /**
     * closeText and openText receive summed counts, and error_text shows the empty-result message
     * from the count query.
     */
    TextView closeText,openText,error_text;
    /**
     * dashboard_layout is shown or hidden by the count response, and layout_list by the details
     * response.
     */
    LinearLayout dashboard_layout,layout_list;
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and inserted at index 0 of Drawer; the
        // findViewById lookups below only find its views once it is attached, so this order
        // matters.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dashboard, null, false);
        Drawer.addView(contentView, 0);
        context = this;
        dashboard_layout = (LinearLayout)findViewById(R.id.dashboard_layout);
        layout_list = (LinearLayout)findViewById(R.id.layout_list);
        closeText = (TextView) findViewById(R.id.closeText);
        openText = (TextView) findViewById(R.id.openText);
        error_text = (TextView) findViewById(R.id.error_text);
        listView = (ListView) findViewById(R.id.dashboard_listview);
        open_Cardview = (CardView) findViewById(R.id.open_Cardview);
        gc = (Globalclass) getApplicationContext();
        // The title comes from the launching intent's "title" extra; if the extra is absent, the
        // value is null.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // When offline, only a toast is shown and the counts are not fetched again later; the card
        // click still works because getDetails checks the connection itself.
        if (!Function.isOnline(context)) {
            Function.showErrorToast(context, "No Internet Connection.");
        }
        else {
            getTicketcount();
        }

        // Each tap starts a fresh details request with its own dialog and replaces the list
        // adapter when the reply arrives.
        open_Cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetails();
            }
        });
    }


    /**
     * Fetches ticket counts grouped by status and fills the closed and open totals. The reply
     * arrives asynchronously, so the UI updates happen in onResponse, not when this method
     * returns.
     */
    public void getTicketcount() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "Loading...");
                // The dialog cannot be cancelled by the user, so it stays up until one of the two
                // callbacks dismisses it.
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();
                JSONObject jsonBody = new JSONObject();
                try {
                    // All body values are sent as strings, including "false", and paremeterList is
                    // sent as an empty object.
                    jsonBody.put("queryId", "5");
                    jsonBody.put("countRequired", "false");
                    JSONObject param = new JSONObject();
                    jsonBody.put("paremeterList", param);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posts to Constant.ticketStatus; the anonymous subclass below only adds headers.
                MetaRequest jreq = new MetaRequest(Request.Method.POST, Constant.ticketStatus, jsonBody,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A reply without "status" throws JSONException, which the
                                    // catch below turns into a toast; a status other than
                                    // "success" changes nothing on screen apart from closing the
                                    // dialog.
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONObject data = response.getJSONObject("data");
                                        JSONArray result = data.getJSONArray("result");
                                        if (result.length() > 0) {
                                            // Each row is tested against both the closed and open
                                            // conditions. If several rows match the same
                                            // condition, the last one wins, because setText
                                            // overwrites. For example, a row with STATUSID "8" and
                                            // HIGH 2, LOW 1, MEDIUM 3, OTHER 0 sets closeText to
                                            // 6.
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject object = result.getJSONObject(i);
                                                // Closed tickets: total across all priorities
                                                if (object.getString("STATUSID").equals("8") ||
                                                        object.getString("STATUSTYPE").equals("Closed")) {
                                                    int high = Integer.parseInt(object.getString("HIGH")) +
                                                            Integer.parseInt(object.getString("LOW")) +
                                                            Integer.parseInt(object.getString("MEDIUM")) +
                                                            Integer.parseInt(object.getString("OTHER"));
                                                    closeText.setText(String.valueOf(high));

                                                }
                                                // Open tickets: total across all priorities
                                                if (object.getString("STATUSID").equals("4")  ||
                                                        object.getString("STATUSTYPE").equals("Open")) {
                                                    int high = Integer.parseInt(object.getString("HIGH")) +
                                                            Integer.parseInt(object.getString("LOW")) +
                                                            Integer.parseInt(object.getString("MEDIUM")) +
                                                            Integer.parseInt(object.getString("OTHER"));
                                                    openText.setText(String.valueOf(high));

                                                }
                                                // This runs for every row, even one that matches
                                                // neither status, so any non-empty result shows the
                                                // panel; a status with no row keeps the text it
                                                // already had.
                                                dashboard_layout.setVisibility(View.VISIBLE);
                                                error_text.setVisibility(View.GONE);
                                            }
                                        }
                                        else {
                                            // An empty result array hides the counts panel and
                                            // shows the message in its place.
                                            dashboard_layout.setVisibility(View.GONE);
                                            error_text.setVisibility(View.VISIBLE);
                                            error_text.setText("No result found for given search criteria.");
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Function.showErrorToast(context, e.getMessage().toString());
                                }
                                // The dialog is dismissed after parsing, whether or not a
                                // JSONException was caught.
                                customProgressDialog.dismiss();

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error toast uses error.toString(), which includes the Volley error
                        // class name.
                        Function.showErrorToast(context, error.toString());
                        customProgressDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        // Only the Authorization header is sent, and its value is the raw token
                        // from Globalclass with no prefix added here.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // The timeout is 15 * 60000 = 900000 ms, or 15 minutes per attempt, with Volley's
                // default retry count and backoff multiplier.
                jreq.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request is queued on the shared queue, and Volley delivers the callbacks on
                // the main thread, so they can touch views directly.
                AppController.getInstance().addToRequestQueue(jreq);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            // This catch only covers building and queuing the request; exceptions inside the
            // callbacks happen later and are not caught here.
            Function.showErrorToast(context, ex.getMessage().toString());
        }

    }

    /**
     * Loads tickets with status "4" (the same STATUSID the count query treats as open), asking for
     * offsets 1 to 30 with countRequired "true". All other filters are sent as empty strings.
     */
    public void getDetails(){
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "Loading...");
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("queryId", "17");
                    jsonBody.put("countRequired", "true");
                    JSONObject param = new JSONObject();
                    param.put("name", "");
                    param.put("ticketNo", "");
                    param.put("accountNumber", "");
                    param.put("problemCategory", "");
                    param.put("subRootCategory", "");
                    param.put("ticketType", "");
                    param.put("serviceType", "");
                    param.put("priority", "");
                    param.put("status", "4");
                    param.put("staffGroup", "");
                    param.put("staff", "");
                    param.put("OFFSETSTART", "1");
                    param.put("OFFSETEND", "30");
                    param.put("FROMDATE", "");
                    param.put("TODATE", "");
                    jsonBody.put("paremeterList", param);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MetaRequest jreq = new MetaRequest(Request.Method.POST, Constant.searchTicket, jsonBody,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // "message" is read before the status check, so a reply
                                    // without it fails with JSONException even when the status is
                                    // success.
                                    String error_message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        // Holds one map per ticket row, keyed to match the
                                        // adapter's from-array below.
                                        ArrayList<HashMap<String, String>> orderList = new ArrayList<HashMap<String, String>>();
                                        // These locals are reassigned on every row before being
                                        // put into that row's map, so no value carries over
                                        // between rows.
                                        String no="",date="",desc="",nature="",stats="";
                                        JSONObject data = response.getJSONObject("data");
                                        JSONArray result = data.getJSONArray("result");
                                        if (result.length() > 0) {
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject object = result.getJSONObject(i);

                                                HashMap<String, String> map = new HashMap<String, String>();
                                                // A Calendar is created only to obtain the device's
                                                // default time zone for the formatter.
                                                Calendar cal = Calendar.getInstance();
                                                TimeZone tz = cal.getTimeZone();
                                                // createdDate is parsed as epoch milliseconds. For
                                                // example, "0" formats as "01-01-1970 12:00:00 AM"
                                                // on a UTC device, since midnight reads as 12 on the
                                                // 12-hour clock. A non-numeric value throws
                                                // NumberFormatException.
                                                Long timestamp = Long.valueOf(object.getString("createdDate").toString());
                                                Date timenew = new Date(timestamp);

                                                // hh is the 12-hour clock, paired with the "a"
                                                // AM/PM marker. The time zone is
                                                // the device's current default.
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                                                sdf.setTimeZone(tz);
                                                String localTime = sdf.format(timenew);
                                                desc = object.getString("problemCategory");
                                                nature = object.getString("subRootCategory");
                                                no = object.getString("ticketNo");
                                                date = localTime;
                                                stats = object.getString("status");
                                                map.put("desc",desc);
                                                map.put("nature", nature);
                                                map.put("no", no);
                                                map.put("date", date);
                                                map.put("status", stats);
                                                orderList.add(map);
                                                // The list container is made visible inside the
                                                // loop, which has the same effect as making it
                                                // visible once for a non-empty result.
                                                layout_list.setVisibility(View.VISIBLE);
                                            }
                                            // Keys map to views by position: no to ordrNo, desc to
                                            // ordrDesc, date to ordrDate, status to ordrstatus and
                                            // nature to nature; the two arrays must stay in the
                                            // same order.
                                            SimpleAdapter adapter = new SimpleAdapter(DashboardActivity.this, orderList,
                                                    R.layout.wrkorder, new String[]{
                                                    "no",
                                                    "desc",
                                                    "date",
                                                    "status",
                                                    "nature"}, new int[]{R.id.ordrNo,
                                                    R.id.ordrDesc,
                                                    R.id.ordrDate,
                                                    R.id.ordrstatus,
                                                    R.id.nature});
                                            listView.setAdapter(adapter);
                                        }
                                        else {
                                            // An empty result hides the list and shows a toast;
                                            // any earlier adapter stays on the ListView while it
                                            // is hidden.
                                            layout_list.setVisibility(View.GONE);
                                            Function.showErrorToast(context, "No Ticket Details Found.");
                                       }
                                    }
                                    else
                                    {
                                        // For a non-success status, the server's own message is
                                        // shown.
                                        Function.showErrorToast(context, error_message);
                                    }
                                    // Logs the whole reply under the tag "response", but only when
                                    // parsing got this far without a JSONException.
                                    Log.d("response",response.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Function.showErrorToast(context, e.getMessage());
                                }
                                customProgressDialog.dismiss();

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Here the dialog is dismissed before the toast, and the toast text is
                        // error.getMessage(), not toString() as in getTicketcount.
                        customProgressDialog.dismiss();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // Uses the same 15-minute timeout and default retry settings as the count request.
                jreq.setRetryPolicy(new DefaultRetryPolicy(15 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jreq);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception ex) {
            // As in getTicketcount, only failures while building or queuing the request reach this
            // catch.
            Function.showErrorToast(context, ex.getMessage().toString());
        }

    }
}
