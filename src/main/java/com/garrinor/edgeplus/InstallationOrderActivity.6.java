package com.garrinor.edgeplus;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installation order screen logic. It checks inventory numbers with the server and fills the POP,
 * sub-POP, DP and technology type pickers.
 */
public class InstallationOrderActivity extends MenuActivity {

    /* Package */
    String leaf_code;
    /**
     * Number of inventory items. It is both the request loop bound and the success target.
     */
    int COUNT = 0;
    int md_count = 0;
    /**
     * finalCount becomes 1 only when all COUNT searches in the current run returned data.
     * success_count counts the non-empty replies of that run.
     */
    int success_count = 0, fail_count = 0, finalCount = 0;
    int x;
    Globalclass gc;
    Context context;
    String user_leaf_code, leaf_id;
    EditText userleafcode;
    String cust_acc_no = "";
    JSONObject rootObject = null;
    JSONArray getPlanDetailList = null;

    /**
     * Parallel arrays indexed from 1. Slot n holds the inventory number and sub type of item n,
     * and slots 1 to COUNT must be filled before searchInventory runs.
     */
    String[] router_details = new String[1000];
    String[] sub_type_detail = new String[1000];

    String sub = "", geoGroup_id = "", pop_id = "", subpop_id = "", dp_id = "", value = "";
    AutoCompleteTextView popSpn, subpopSpn, dpSpn;
    LinearLayout dpPopLayput;
    Spinner technologyTypeSpn;


    /**
     * Checks each inventory item in slots 1 to COUNT against the server as "Available" for
     * cust_acc_no. When all are found, it writes the numbers into the plan details.
     */
    public void searchInventory() {
        try {
            if (Function.isOnline(context)) {
                // One dialog serves all COUNT requests, and every reply or error cancels it, so it
                // closes on the first reply, not the last.
                final CustomProgressDialog cpd = new CustomProgressDialog(context, "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                // Counters are reset before queueing so a repeated search starts from zero.
                success_count = 0;
                fail_count = 0;
                finalCount = 0;
                // Requests are queued only while md_count is 0.
                if (md_count == 0) {

                    // Slots run from 1 to COUNT inclusive and slot 0 is never read, so COUNT can
                    // be at most 999 with the 1000-element arrays. One request is queued per slot,
                    // they all run at once, and they share the counters below.
                    for (x = 1; x <= COUNT; x++) {

                        sub = sub_type_detail[x];
                        value = router_details[x];

                        final HashMap<String, String> getPlanParams = new HashMap<String, String>();

                        getPlanParams.put("inventoryNumber", value);
                        getPlanParams.put("inventoryStatus", "Available");
                        getPlanParams.put("inventorySubType", sub);
                        getPlanParams.put("customerAccountNumber", cust_acc_no);


                        Log.d("request", getPlanParams.toString());

                        // The params map is copied into a JSONObject here, so later iterations
                        // that overwrite sub and value do not change requests already built.
                        MetaRequest searchInventoryRequest = new MetaRequest(Request.Method.POST,
                                Constant.searchInventory, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");

                                    if (response.getString("status").equals("success")) {
                                        try {
                                            // optJSONArray returns null when "data" is absent or
                                            // not an array. The exception that follows lands in
                                            // the catch below, which shows the server message just
                                            // as for an empty result.
                                            if (response.optJSONArray("data").length() > 0) {

                                                // Replies can arrive in any order and only the count
                                                // matters, so the copy below runs when the COUNT-th
                                                // non-empty reply lands, whichever item it is. A
                                                // reply with an empty data array never counts, and
                                                // finalCount then stays 0 for this run.
                                                success_count = success_count + 1;

                                                // once every inventory item is found, copy the numbers into the plan details
                                                if (success_count == COUNT) {
                                                    finalCount = 1;

                                                    for (int i = 0; i < getPlanDetailList.length(); i++) {

                                                        JSONObject pdl = (JSONObject) getPlanDetailList.get(i);
                                                        // Plan detail i takes router_details[i + 1] because
                                                        // inventory slots are numbered from 1. With COUNT 2,
                                                        // plan entries 0 and 1 get slots 1 and 2. The plan
                                                        // list should have no more entries than COUNT, or it
                                                        // reads slots beyond this search.
                                                        pdl.put("inventoryNumber", router_details[i + 1]);

                                                    }

                                                }

                                            } else {
                                                Function.showErrorToast(context, message);

                                            }
                                        } catch (Exception e) {
                                            Function.showErrorToast(context, message);
                                        }

                                    } else {
                                        Function.showErrorToast(context, message);

                                    }
                                    cpd.cancel();
                                } catch (JSONException e) {
                                    cpd.cancel();
                                    Function.showErrorToast(context, e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                cpd.cancel();
                                Function.showErrorToast(context, error.getMessage());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<String, String>();
                                // The token is read when Volley asks for the headers, not when the
                                // request object is built.
                                headers.put("Authorization", gc.getToken());
                                return headers;
                            }
                        };

                        // Volley starts with a 900000 ms (15 minute) timeout and one retry. The
                        // backoff multiplier of 1.0 doubles the timeout, so the retry waits up to
                        // 1800000 ms, and one item can take about 45 minutes before a listener
                        // runs.
                        searchInventoryRequest.setRetryPolicy(new DefaultRetryPolicy(
                                900000, 1, 1.0f));

                        AppController.getInstance().addToRequestQueue(searchInventoryRequest);
                    }


                }

            } else {
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Loads the POP list for geoGroup_id into popSpn.
     */
    public void getPOP() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context,
                        "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                final HashMap<String, String> getPlanParams = new HashMap<String, String>();

                // Top level of the passive lookup. Only the geo group is sent, with an empty
                // parent, and the reply fills popSpn. getSUBPOP and getDP then each pass the id
                // picked one level up.
                getPlanParams.put("geoGroupId", geoGroup_id);
                getPlanParams.put("parentPassiveInvId", "");
                getPlanParams.put("piHieLevel", "");

                MetaRequest pop = new MetaRequest(Request.Method.POST,
                        Constant.getPassiveID, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            String status = response.getString("status");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            Map<String, String> map = new HashMap<>();
                            map.put("id", "");
                            map.put("name", "Select");
                            // A "Select" row with an empty id is always first. Real entries start
                            // at position 1, and an empty id means nothing was chosen.
                            list.add(map);

                            if (status.equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("name", jsonObject.getString("name"));
                                    list.add(map1);

                                    // The layout is shown only when at least one POP comes back.
                                    // An empty list leaves its visibility as it was.
                                    dpPopLayput.setVisibility(View.VISIBLE);

                                }

                                // "name" is bound to R.id.category and "id" to R.id.category_code,
                                // so the id of a picked row can be read from its view.
                                SimpleAdapter adapter = new SimpleAdapter(context, list,
                                        R.layout.cust_category, new String[]{
                                        "name", "id"},
                                        new int[]{R.id.category, R.id.category_code});

                                // Suggestions appear after one typed character.
                                popSpn.setThreshold(1);
                                popSpn.setAdapter(adapter);


                            } else {
                                // On a non-success status the previous adapter stays in place.
                                Function.showErrorToast(context, message);
                            }

                            cpd.cancel();
                        } catch (JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                pop.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(pop);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Loads the sub-POP list under pop_id into subpopSpn.
     */
    public void getSUBPOP() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context,
                        "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                final HashMap<String, String> getPlanParams = new HashMap<String, String>();


                // Asks for the children of the chosen POP, so pop_id must hold the picked id
                // before this runs.
                getPlanParams.put("parentPassiveInvId", pop_id);
                getPlanParams.put("piHieLevel", "");

                MetaRequest subpop = new MetaRequest(Request.Method.POST,
                        Constant.getPassiveID, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            String status = response.getString("status");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            Map<String, String> map = new HashMap<>();
                            map.put("id", "");
                            map.put("name", "Select");
                            list.add(map);

                            if (status.equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("name", jsonObject.getString("name"));
                                    list.add(map1);

                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, list,
                                        R.layout.cust_category, new String[]{
                                        "name", "id"},
                                        new int[]{R.id.category, R.id.category_code});

                                subpopSpn.setThreshold(1);
                                subpopSpn.setAdapter(adapter);

                            } else {
                                Function.showErrorToast(context, message);
                            }

                            cpd.cancel();
                        } catch (JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                subpop.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(subpop);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Loads the DP list under subpop_id into dpSpn.
     */
    public void getDP() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context,
                        "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                final HashMap<String, String> getPlanParams = new HashMap<String, String>();


                // Asks for the children of the chosen sub-POP, so subpop_id must already be set.
                getPlanParams.put("parentPassiveInvId", subpop_id);
                getPlanParams.put("piHieLevel", "");

                MetaRequest dp = new MetaRequest(Request.Method.POST,
                        Constant.getPassiveID, new JSONObject(getPlanParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            String status = response.getString("status");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            Map<String, String> map = new HashMap<>();
                            map.put("id", "");
                            map.put("name", "Select");
                            list.add(map);

                            if (status.equals("success")) {

                                JSONArray jsonArray = response.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("name", jsonObject.getString("name"));
                                    list.add(map1);

                                }
                                SimpleAdapter adapter = new SimpleAdapter(context, list,
                                        R.layout.cust_category, new String[]{
                                        "name", "id"},
                                        new int[]{R.id.category, R.id.category_code});
                                dpSpn.setThreshold(1);
                                dpSpn.setAdapter(adapter);

                            } else {
                                Function.showErrorToast(context, message);
                            }

                            cpd.cancel();
                        } catch (JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                dp.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(dp);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Looks up the leaf for the chosen POP, sub-POP and DP and shows its user leaf code.
     */
    public void searchPassiveID() {
        try {
            // check for Internet status
            if (Function.isOnline(context)) {
                // process is running show progress dialog
                final CustomProgressDialog cpd = new CustomProgressDialog(context, "Loading...");
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.show();

                JSONObject view = new JSONObject();
                try {

                    view.put("queryId", "71");
                    view.put("countRequired", "true");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FILTER1", "");
                    jsonObject.put("FILTER2", "");
                    jsonObject.put("FILTER3", "");
                    jsonObject.put("LEAFID", "");
                    jsonObject.put("STATUS", "");
                    jsonObject.put("VISIBILITYFLAG", "");
                    // Only the first three levels carry the chosen POP, sub-POP and DP ids. Every
                    // other filter is sent empty, and all values go as strings.
                    jsonObject.put("PILEVEL1", pop_id);
                    jsonObject.put("PILEVEL2", subpop_id);
                    jsonObject.put("PILEVEL3", dp_id);
                    jsonObject.put("PILEVEL4", "");
                    jsonObject.put("PILEVEL5", "");
                    jsonObject.put("PILEVEL6", "");
                    jsonObject.put("PILEVEL7", "");
                    jsonObject.put("PILEVEL8", "");
                    jsonObject.put("PILEVEL9", "");
                    jsonObject.put("PILEVEL10", "");
                    jsonObject.put("PILEVEL11", "");
                    jsonObject.put("PILEVEL12", "");
                    jsonObject.put("PILEVEL13", "");
                    jsonObject.put("PILEVEL14", "");
                    jsonObject.put("PILEVEL15", "");
                    jsonObject.put("PILEVEL16", "");
                    jsonObject.put("PILEVEL17", "");
                    jsonObject.put("PILEVEL18", "");
                    jsonObject.put("PILEVEL19", "");
                    jsonObject.put("PILEVEL20", "");
                    // Asks for offsets 1 to 30 only, so at most that page of matches comes back.
                    jsonObject.put("OFFSETSTART", "1");
                    jsonObject.put("OFFSETEND", "30");
                    view.put("paremeterList", jsonObject);
                    Log.d("request", view.toString());
                } catch (JSONException e2) {
                    // If building the body fails, the request is still sent with whatever keys
                    // were added before the failure.
                    e2.printStackTrace();
                }

                MetaRequest passive_Id = new MetaRequest(Request.Method.POST,
                        Constant.SearchPassiveID, view, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");

                            if (response.getString("status").equals("success")) {

                                JSONObject data_obj = response.getJSONObject("data");
                                JSONArray array = data_obj.getJSONArray("result");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Each row overwrites these fields, so after the loop they
                                    // hold the last row. An empty result leaves earlier values
                                    // untouched.
                                    leaf_id = jsonObject.getString("LEAFID");
                                    leaf_code = jsonObject.getString("LEAFCODE");
                                    user_leaf_code = jsonObject.getString("USERLEAFCODE");
                                    // An empty user leaf code leaves the text field as it was
                                    // instead of clearing it.
                                    if (!user_leaf_code.equals("")) {
                                        userleafcode.setText(user_leaf_code);
                                    }

                                }


                            } else {
                                Function.showErrorToast(context, message);
                            }
                            cpd.cancel();
                        } catch (final JSONException e) {
                            cpd.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cpd.cancel();
                        Function.showErrorToast(context, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // make a Request to the volley Queue
                passive_Id.setRetryPolicy(new DefaultRetryPolicy(
                        900000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(passive_Id);
            } else {
                // message if no internet connectivity
                Function.showErrorToast(context, "No Internet Connection.");

            }

        } catch (Exception e) {
            // message if any run time error
            Function.showErrorToast(context, e.getMessage());
        }

    }

    /**
     * Loads the technology types into technologyTypeSpn and preselects the one stored in
     * rootObject.
     */
    public void getTechnlgtype() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog pd = new CustomProgressDialog(context,
                        "Loading...");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                final HashMap<String, String> ProcalParams = new HashMap<>();

                ProcalParams.put("technologyType", "0");

                MetaRequest plan = new MetaRequest(Constant.SUBTYPE_URL,
                        new JSONObject(ProcalParams), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            if (response.getString("status").equals("success")) {
                                JSONObject data_obj = response.getJSONObject("data");

                                JSONArray jsonArray = data_obj.getJSONArray("technologyType");

                                // rootObject must already hold a "technologyType" object with "id"
                                // and "name" before this reply arrives.
                                JSONObject jsonObject1 = rootObject.getJSONObject("technologyType");

                                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                                int index = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    final JSONObject add = jsonArray.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("desc", add.getString("name"));
                                    map.put("code", add.getString("id"));
                                    map.put("alias", add.getString("alias"));

                                    // preselect the entry matching the stored technology type
                                    if (jsonObject1.getString("id").equals(add.getString("id")) || jsonObject1.getString("name").equals(add.getString("name"))) {
                                        // A row matches on id or on name. If several match, the
                                        // last one wins, and with no match the first row stays
                                        // selected.
                                        index = i;
                                    }

                                    data.add(map);

                                }
                                SimpleAdapter adapter = new SimpleAdapter(
                                        context,
                                        data,
                                        R.layout.cust_category,
                                        new String[]{"desc", "code", "alias"},
                                        new int[]{R.id.category, R.id.category_code, R.id.category_codeNEW});
                                technologyTypeSpn.setAdapter(adapter);

                                technologyTypeSpn.setSelection(index);


                            } else {
                                Function.showErrorToast(context, message);

                            }

                        } catch (final JSONException e1) {
                            // A malformed reply leaves the spinner as it was and only prints the
                            // trace. The dialog is still dismissed below.
                            e1.printStackTrace();

                        }
                        pd.dismiss();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        pd.dismiss();
                        // Unlike the other calls, a network failure here shows a modal dialog that
                        // must be acknowledged.
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context);

                        alertDialogBuilder1.setMessage(error.toString());
                        alertDialogBuilder1.setCancelable(false);
                        alertDialogBuilder1.setPositiveButton("OK", null);
                        alertDialogBuilder1.show();

                    }

                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // Same 900000 ms start as the other calls. Volley's defaults give one retry with
                // multiplier 1.0, so the retry gets 1800000 ms.
                plan.setRetryPolicy(new DefaultRetryPolicy(900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(plan);
            } else {
                // if Internet is not connected show the msg
                Function.showErrorToast(context, "No Internet Connection.");
            }
            // catch if any run time error occurs
        } catch (final Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }


}
