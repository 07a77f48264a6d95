/*
 * Lets the user search support tickets by number, type, status and service type, and lists the
 * open or in-progress matches. onCreate wires the views and, when online, posts ticket() to the
 * main thread, which fetches the filter lists and fills the three spinners. Each spinner's
 * selection listener copies the hidden code of the chosen row into statusId, ticketTypId or
 * serviceId. The search button posts searchticket(), which sends those shared ids with the typed
 * ticket number and fills the list through TicketAdapter. Tapping a row's edit icon opens
 * UpdateTicketActivity for that ticket, and both requests carry the Globalclass token as the
 * Authorization header.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.volley.MetaRequest;

import java.text.DateFormat;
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
 * Extends MenuActivity and uses its Drawer container and toolbar, so it never calls setContentView
 * itself.
 */
public class SearchTicketActivity extends MenuActivity {
    Spinner ticketTyp, ticketStatus, serviceType;
    Context context;
    Globalclass gc;
    EditText ticketNo;
    LinearLayout ticketLay;
    /**
     * Codes of the selected spinner rows, read by searchticket(). They start empty, and the
     * placeholder rows also carry an empty code, so a search with nothing chosen sends empty
     * strings for these filters.
     */
    String statusId = "", ticketTypId = "", serviceId = "";
    Button search;
    ListView ticketListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen is inflated without a parent and inserted as the first child of the inherited
        // Drawer, so the menu layout stays around it.
        View myView = inflater.inflate(R.layout.activity_search_ticket, null, false);
        Drawer.addView(myView, 0);

        ticketLay = (LinearLayout) findViewById(R.id.ticketLay);
        ticketNo = (EditText) findViewById(R.id.ticketNo);
        ticketTyp = (Spinner) findViewById(R.id.ticketTypeSpn);
        ticketStatus = (Spinner) findViewById(R.id.ticketStatusSpn);
        serviceType = (Spinner) findViewById(R.id.serviceTypeSpn);
        ticketListview = (ListView) findViewById(R.id.ticketListview);
        search = (Button) findViewById(R.id.search);
        context = this;
        // The application object is cast to Globalclass; it supplies the token that both requests
        // put in their Authorization header.
        gc = (Globalclass) getApplicationContext();
        ticketListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The toolbar title comes from the launching intent's "title" extra, so callers are
        // expected to set it.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // Loading the filter lists is posted to the main looper rather than run inline, so it
        // starts after onCreate returns; ticket() repeats the online check itself.
        if (Function.isOnline(context)) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {

                public void run() {
                    ticket();
                }
            });
        } else {
            Function.showErrorToast(context, "No Internet Connection.");
        }

        ticketTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cust_category row layout holds the code in its own TextView, so the id is
                // read from the selected row view, not from the adapter data. Choosing the
                // placeholder row yields the empty code.
                TextView categoryId = (TextView) view.findViewById(R.id.category_code);
                ticketTypId = categoryId.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ticketStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView categoryId = (TextView) view.findViewById(R.id.category_code);
                // Same pattern as the type spinner; only the placeholder and the statuses with id
                // 4 or 5 are offered, so statusId is "", "4" or "5".
                statusId = categoryId.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView categoryId = (TextView) view.findViewById(R.id.category_code);
                // The service list has no placeholder, so its first service row is the default
                // selection once the adapter is set.
                serviceId = categoryId.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard opened by the ticket number field before the progress dialog
                // appears.
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                if (Function.isOnline(context)) {
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {

                        public void run() {
                            searchticket();
                        }
                    });
                } else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
            }
        });
    }

    /**
     * Fetches the ticket types, statuses and service types in one request and builds a
     * SimpleAdapter for each spinner, mapping "desc" to the visible text view and "code" to the
     * hidden code view. Every request key is sent as "0". A non-success status shows the server
     * message as a toast, while a JSON error is only logged.
     */
    public void ticket() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
                // Not cancelable, so the user cannot dismiss it; only the response or error
                // listener closes it.
                dialog.setCancelable(false);
                dialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("ticketTypes", "0");
                params.put("ticketStatus", "0");
                params.put("serviceTypes", "0");
                // JSONObject(Map) turns the three entries into the request body.
                JSONObject jsonObject = new JSONObject(params);
                MetaRequest jr = new MetaRequest(Constant.ticket_url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("message");
                                    String status = response.getString("status");
                                    ArrayList<HashMap<String, String>> ticketArraylist = new ArrayList<HashMap<String, String>>();
                                    if (status.equals("success")) {
                                        JSONObject object = response.getJSONObject("data");
                                        JSONArray ticketTypeArr = object.getJSONArray("ticketTypes");
                                        JSONArray serviceTypeArr = object.getJSONArray("serviceTypes");
                                        JSONArray ticketstatusArr = object.getJSONArray("ticketStatus");
                                        // A placeholder with an empty code goes first so no real
                                        // ticket type is preselected.
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("desc", "Select Ticket Type");
                                        map.put("code", "");
                                        ticketArraylist.add(map);
                                        for (int i = 0; i < ticketTypeArr.length(); i++) {
                                            JSONObject insideobj = ticketTypeArr.getJSONObject(i);
                                            HashMap<String, String> map2 = new HashMap<>();
                                            map2.put("desc", insideobj.getString("name"));
                                            map2.put("code", insideobj.getString("id"));
                                            ticketArraylist.add(map2);
                                        }
                                        SimpleAdapter simpleAdapter = new SimpleAdapter(context, ticketArraylist,
                                                R.layout.cust_category, new String[]{"desc", "code"},
                                                new int[]{R.id.category, R.id.category_code});
                                        ticketTyp.setAdapter(simpleAdapter);
                                        ArrayList<HashMap<String, String>> statusArraylist = new ArrayList<HashMap<String, String>>();
                                        HashMap<String, String> statusmap = new HashMap<>();
                                        statusmap.put("desc", "Select Ticket Status");
                                        statusmap.put("code", "");
                                        statusArraylist.add(statusmap);
                                        for (int i = 0; i < ticketstatusArr.length(); i++) {
                                            JSONObject insideobj = ticketstatusArr.getJSONObject(i);
                                            HashMap<String, String> statusmap2 = new HashMap<>();
                                            // Statuses other than id 4 or 5 are dropped; for
                                            // example a response with ids 1 through 5 gives three
                                            // rows: the placeholder, 4 and 5.
                                            if (insideobj.getString("id").equals("4") || insideobj.getString("id").equals("5")) {
                                                statusmap2.put("desc", insideobj.getString("name"));
                                                statusmap2.put("code", insideobj.getString("id"));
                                                statusArraylist.add(statusmap2);
                                            }
                                        }
                                        SimpleAdapter statusAdapter = new SimpleAdapter(context, statusArraylist,
                                                R.layout.cust_category, new String[]{"desc", "code"},
                                                new int[]{R.id.category, R.id.category_code});
                                        ticketStatus.setAdapter(statusAdapter);

                                        // Unlike the other two lists this one gets no placeholder
                                        // row.
                                        ArrayList<HashMap<String, String>> serviceTypeArraylist = new ArrayList<HashMap<String, String>>();
                                        for (int i = 0; i < serviceTypeArr.length(); i++) {
                                            JSONObject serviceobj = serviceTypeArr.getJSONObject(i);
                                            HashMap<String, String> map3 = new HashMap<>();
                                            map3.put("desc", serviceobj.getString("name"));
                                            map3.put("code", serviceobj.getString("id"));
                                            serviceTypeArraylist.add(map3);
                                        }
                                        SimpleAdapter simpleAdapter2 = new SimpleAdapter(context, serviceTypeArraylist,
                                                R.layout.cust_category, new String[]{"desc", "code"},
                                                new int[]{R.id.category, R.id.category_code});
                                        serviceType.setAdapter(simpleAdapter2);
                                    } else {
                                        Function.showErrorToast(context, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Placed after the try/catch so a malformed response still closes
                                // the dialog.
                                dialog.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The progress dialog is closed before the alert, which shows the
                                // Volley error's toString().
                                dialog.dismiss();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        context);
                                alertDialog
                                        .setMessage(error.toString());
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton("OK",
                                        null);
                                alertDialog.show();
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                // Timeout is 15 * 60 * 1000 = 900000 ms, that is 15 minutes, with one retry and
                // Volley's default backoff multiplier.
                jr.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jr);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            // Any exception while building or queuing the request ends here and its message is
            // shown as a toast.
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Sends a search with the typed ticket number and the three selected codes, then lists only
     * tickets whose status is open or in-progress, ignoring case. The result layout is shown when
     * at least one such row comes back and hidden otherwise, with a toast that tells an empty
     * result apart from one where no open row qualified.
     */
    public void searchticket() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
                dialog.setCancelable(false);
                dialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The query id and count flag are fixed; only ticketNo, ticketType,
                    // serviceType and status change between searches, and every other filter is
                    // sent empty.
                    jsonObject.put("queryId", "17");
                    jsonObject.put("countRequired", "true");
                    JSONObject param = new JSONObject();
                    param.put("name", "");
                    // Surrounding spaces are removed from the typed number before it is sent.
                    param.put("ticketNo", ticketNo.getText().toString().trim());
                    param.put("accountNumber", "");
                    param.put("problemCategory", "");
                    param.put("subRootCategory", "");
                    param.put("ticketType", ticketTypId);
                    param.put("serviceType", serviceId);
                    param.put("priority", "");
                    param.put("status", statusId);
                    param.put("staffGroup", "");
                    param.put("staff", "");
                    // The offsets are fixed, so every search asks the server for the same range.
                    param.put("OFFSETSTART", "1");
                    param.put("OFFSETEND", "30");
                    param.put("FROMDATE", "");
                    param.put("TODATE", "");
                    jsonObject.put("paremeterList", param);
                } catch (JSONException e) {
                    // If building the body fails, the request is still sent with whatever fields
                    // were added before the failure.
                    e.printStackTrace();
                }
                MetaRequest jr = new MetaRequest(Request.Method.POST, Constant.searchTicket, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {
                                        JSONObject object = response.getJSONObject("data");
                                        JSONArray jsonArray = object.getJSONArray("result");
                                        // An empty result array hides the list and shows "No
                                        // record found."; a non-empty array with no qualifying
                                        // rows is handled after the loop with its own message.
                                        if (jsonArray.length() > 0) {
                                            ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonobj = jsonArray.getJSONObject(i);
                                                HashMap<String, String> map = new HashMap<>();
                                                // Closed and Resolved rows are skipped at once; the
                                                // others still pass the open/in-progress test below,
                                                // so other statuses are dropped too. For example
                                                // "Open" and "IN-PROGRESS" are kept, while "Pending"
                                                // has its date formatted but is not added.
                                                if (jsonobj.getString("status").equals("Closed") || jsonobj.getString("status").equals("Resolved")) {
                                                } else {
                                                    TimeZone timeZone = Calendar.getInstance().getTimeZone();
                                                    // createdDate arrives as a string of epoch
                                                    // milliseconds and is formatted in the device's
                                                    // current default time zone.
                                                    long createdDate = Long.parseLong(jsonobj.getString("createdDate"));
                                                    Date date = new Date(createdDate);
                                                    // hh is the 12-hour clock and "a" adds the
                                                    // marker, so 1:05 in the afternoon prints as
                                                    // "01:05:00 PM".
                                                    DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                                                    formatter.setTimeZone(timeZone);
                                                    String createrdate = formatter.format(date);
                                                    if (jsonobj.getString("status").toLowerCase().equals("open") || jsonobj.getString("status").toLowerCase().equals("in-progress")) {
                                                        map.put("desc", jsonobj.getString("problemCategory"));
                                                        map.put("nature", jsonobj.getString("subRootCategory"));
                                                        map.put("no", jsonobj.getString("ticketNo"));
                                                        map.put("date", createrdate);
                                                        map.put("status", jsonobj.getString("status"));
                                                        map.put("acctNo", jsonobj.getString("accountNumber"));
                                                        arrayList.add(map);
                                                        // The layout is shown as soon as one row qualifies.
                                                        // If none qualify, the layout is hidden below.
                                                        ticketLay.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                            if (arrayList.size() > 0) {
                                                // A new TicketAdapter replaces the previous list
                                                // contents on each search.
                                                TicketAdapter simpleAdapter2 = new TicketAdapter(arrayList);
                                                ticketListview.setAdapter(simpleAdapter2);
                                            } else {
                                                ticketLay.setVisibility(View.GONE);
                                                Function.showErrorToast(context, "No open or in-progress ticket available.");
                                            }
                                        } else {
                                            ticketLay.setVisibility(View.GONE);
                                            Function.showErrorToast(context, "No record found.");
                                        }
                                    } else {
                                        Function.showErrorToast(context, msg);
                                    }
                                    Log.d("response", response.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unlike ticket(), a JSON error here is also shown to the user
                                    // as a toast.
                                    Function.showErrorToast(context, e.getMessage());
                                }
                                dialog.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                // This alert shows getMessage(), not the toString() that ticket()
                                // shows.
                                alertDialog.setMessage(error.getMessage());
                                alertDialog.setPositiveButton("OK", null);
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                // Same 15-minute timeout and single retry as ticket().
                jr.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jr);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Binds the ticket maps built in searchticket() to search_ticket_items rows; it keeps a
     * reference to that list rather than a copy.
     */
    public class TicketAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;

        public TicketAdapter(ArrayList<HashMap<String, String>> p) {
            data = p;
            // Uses the activity's context field, so each adapter depends on its enclosing activity
            // instance.
            inflater = (LayoutInflater) LayoutInflater.from(context);
        }

        public int getCount() {
            return data.size();
        }

        /**
         * getItem and getItemId both return the position itself; row data is read from the data
         * list directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: convertView is inflated only when null, so every text and the click
         * listener are set again on each bind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_ticket_items, null);
            }
            TextView ticketNo = (TextView) convertView.findViewById(R.id.ticket_no);
            TextView desc = (TextView) convertView.findViewById(R.id.ticketDesc);
            TextView date = (TextView) convertView.findViewById(R.id.ticketDate);
            TextView ticketStatus = (TextView) convertView.findViewById(R.id.ticket_status);
            TextView ticketNature = (TextView) convertView.findViewById(R.id.ticketnature);
            ImageView editImage = (ImageView) convertView.findViewById(R.id.editImage);
            ticketNo.setText(data.get(position).get("no"));
            desc.setText(data.get(position).get("desc"));
            date.setText(data.get(position).get("date"));
            ticketStatus.setText(data.get(position).get("status"));
            ticketNature.setText(data.get(position).get("nature"));
            // The listener captures this bind's final position, so a recycled row opens the ticket
            // it currently shows.
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's account number, ticket number and a fixed "Update Ticket"
                    // title to UpdateTicketActivity.
                    Intent intent = new Intent(context, UpdateTicketActivity.class);
                    intent.putExtra("acctNo", data.get(position).get("acctNo"));
                    intent.putExtra("ticketNo", data.get(position).get("no"));
                    intent.putExtra("title", "Update Ticket");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
