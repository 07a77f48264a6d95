/*
 * Shows a full-height bottom sheet where the user narrows a location step by step: a POP from a
 * spinner, then a sub-POP and a DP from autocomplete fields. On view creation it posts the static
 * group id to a JSON endpoint through Volley to get a geo group id, and that response starts the
 * SOAP call that loads POPs. Choosing a POP loads its sub-POPs and choosing a sub-POP loads its
 * DPs, each change clearing the levels below it. Search checks the typed text against the loaded
 * lists, fetches leaf details for the geo group, and hands the result to the hosting activity
 * through SearchPassiveListener before dismissing.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SearchPassiveInventory extends BottomSheetDialogFragment {
    /**
     * Set to the hosting activity in onCreateView and used as the Context for every dialog, toast,
     * adapter and progress indicator below.
     */
    Context context;
    Spinner spnPOP;
    AutoCompleteTextView mAutoSubPOP, mAutoDP;
    TextView textCancel;
    CardView mBtnSearch;
    /**
     * Holds POPs in spinner order but shifted by one, because spinner entry 0 is the "Select POP"
     * placeholder.
     */
    List<PopSubpopDPModel> listPOP;
    /**
     * Filled by GetSubPop and GetDP; these lists back the autocomplete adapters and are also what
     * the search button matches the typed text against.
     */
    List<PopSubpopDPModel> listSubPOP;
    List<PopSubpopDPModel> listDp;
    /**
     * The three ids are set by the user's selections and by the search button; geoGroup_id stays
     * null until the geo group response arrives and is the only value GetLeafID sends.
     */
    String POP_ID, SUB_POP_ID, DP_ID, geoGroup_id;
    Globalclass gc;
    public Object tag = "SearchPassiveInventory";
    SearchPassiveListener listener;
    /**
     * Static, so it is shared by every instance: each newInstance call overwrites it, and
     * getGeoGroupId reads whatever value was stored last.
     */
    static String GROUP_ID;

    /**
     * Stores the group id in the static field rather than in fragment arguments, then returns a
     * fresh fragment.
     */
    public static SearchPassiveInventory newInstance(String grp_id) {
        GROUP_ID = grp_id;
        return new SearchPassiveInventory();
    }

    /**
     * Hooks the show event because the sheet's container view is looked up and resized inside
     * setupFullHeight, which runs once the dialog is shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bottomSheet = super.onCreateDialog(savedInstanceState);
        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                setupFullHeight(d);
            }
        });
        return bottomSheet;
    }

    /**
     * Sets the sheet container's height to the full display height and forces the expanded state,
     * so the sheet opens at full screen instead of at its partly expanded peek height.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Casts getContext() to Activity, so the fragment must be hosted by an Activity or a
     * ClassCastException is thrown; the value returned is the default display's height in pixels.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;

    }

    /**
     * Builds the form, wires the cascading selection listeners and starts the first network call;
     * nothing can be picked until the geo group and POP responses have arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_passive_inventory, container, false);
        context = getActivity();
        // The hosting activity must implement SearchPassiveListener; otherwise this cast throws as
        // soon as the view is created.
        listener = (SearchPassiveListener) getActivity();
        listPOP = new ArrayList<>();
        listSubPOP = new ArrayList<>();
        listDp = new ArrayList<>();
        spnPOP = view.findViewById(R.id.pop);
        mAutoSubPOP = view.findViewById(R.id.sub_pop);
        mAutoDP = view.findViewById(R.id.dp);
        mBtnSearch = view.findViewById(R.id.passive_search);
        textCancel = view.findViewById(R.id.textCancel);
        gc = (Globalclass) context.getApplicationContext();
        // Starts the chain geo group request, then GetPop, which fills the spinner.
        getGeoGroupId();

        spnPOP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the model is found at position minus one; for
                // example position 3 reads listPOP.get(2). Setting the adapter reports position 0,
                // which only clears the fields below.
                if (position > 0) {
                    POP_ID = listPOP.get(position - 1).getPopID();
                    new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, POP_ID);
                }
                // Any POP change, including going back to the placeholder, empties both
                // autocomplete fields and drops their adapters so suggestions from the old POP
                // cannot be picked.
                mAutoSubPOP.setText("");
                mAutoSubPOP.setAdapter(null);
                mAutoDP.setText("");
                mAutoDP.setAdapter(null);
                DP_ID = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any edit to the sub-POP text, including the programmatic setText calls in this class,
        // empties the DP field and DP_ID, so a DP never outlives the sub-POP it was loaded for.
        mAutoSubPOP.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAutoDP.setText("");
                mAutoDP.setAdapter(null);
                DP_ID = "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dropdown items are PopSubpopDPModel objects, which ArrayAdapter displays through
        // their toString; the clicked model gives the name put into the field and the id used to
        // load DPs.
        mAutoSubPOP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Function.closeKeyboard(context, mAutoSubPOP);
                PopSubpopDPModel model = (PopSubpopDPModel) parent.getItemAtPosition(position);
                String selected_str = model.getName();
                SUB_POP_ID = model.getSubPopID();
                // This setText also fires the text watcher above, which already clears the DP
                // field; the next three lines clear it again before the DP request starts.
                mAutoSubPOP.setText(selected_str);
                mAutoDP.setText("");
                mAutoDP.setAdapter(null);
                DP_ID = "";
                new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SUB_POP_ID);
            }
        });

        // Keeps the DP display name in the field and its id in DP_ID; the search button later
        // looks the id up again from the text.
        mAutoDP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Function.closeKeyboard(context, mAutoDP);
                PopSubpopDPModel model = (PopSubpopDPModel) parent.getItemAtPosition(position);
                String selected_str = model.getDpDisplayName();
                DP_ID = model.getDpId();
                mAutoDP.setText(selected_str);
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Checks in order: a real POP is selected, sub-POP text is present, DP text is present,
        // then each text exactly equals a loaded entry. Text typed without picking a suggestion is
        // accepted only if it matches a name in the current list exactly.
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spnPOP.getSelectedItemPosition() == 0) {
                    Function.closeKeyboard(context, mBtnSearch);
                    Toast.makeText(context, "Please Select POP", Toast.LENGTH_LONG).show();
                } else if (mAutoSubPOP.getText().toString().trim().isEmpty()) {
                    Function.closeKeyboard(context, mBtnSearch);
                    Toast.makeText(context, "Please Enter SUBPOP", Toast.LENGTH_LONG).show();
                } else if (mAutoDP.getText().toString().trim().isEmpty()) {
                    Function.closeKeyboard(context, mBtnSearch);
                    Toast.makeText(context, "Please Enter DP", Toast.LENGTH_LONG).show();
                } else {
                    String txtSubPop = mAutoSubPOP.getText().toString().trim(), strSubPopID = "", strDpID = "";
                    // The loop does not stop at the first match, so if two sub-POPs share a name
                    // the id of the later one is used; the DP loop below behaves the same way.
                    for (PopSubpopDPModel model : listSubPOP) {
                        if (txtSubPop.equals(model.getName())) {
                            strSubPopID = model.getSubPopID();
                        }
                    }
                    if (strSubPopID.trim().isEmpty()) {
                        Function.closeKeyboard(context, mBtnSearch);
                        Toast.makeText(context, "Invalid SUBPOP", Toast.LENGTH_LONG).show();
                    } else {
                        for (PopSubpopDPModel model : listDp) {
                            if (mAutoDP.getText().toString().trim().equals(model.getDpDisplayName())) {
                                strDpID = model.getDpId();
                            }
                        }
                        if (strDpID.trim().isEmpty()) {
                            Function.closeKeyboard(context, mBtnSearch);
                            Toast.makeText(context, "Invalid DP", Toast.LENGTH_LONG).show();
                        } else {
                            // Here Hit Leaf Id and Code
                            SUB_POP_ID = strSubPopID;
                            DP_ID = strDpID;
                            new GetLeafID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                }
            }
        });
        return view;
    }

    /**
     * Posts {"id": GROUP_ID} with the stored token as the Authorization header. On status
     * "success" it stores data.geogrpid, which optString turns into an empty string when missing,
     * and starts GetPop; any other status only shows a toast. A response without "message" or
     * "status" throws JSONException, which is caught and shown as an error toast.
     */
    private void getGeoGroupId() {
        try {
            if (Function.isOnline(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", GROUP_ID);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.GEO_GROUP,
                        jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            if (response.getString("status").equals("success")) {
                                JSONObject dataObj = response.getJSONObject("data");
                                geoGroup_id = dataObj.optString("geogrpid");
                                new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Toast.makeText(context, "Empty List", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Function.showErrorToast(context, e.getMessage());
                            Log.e("LOGIN: ", e.getMessage().toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are logged and reported to the user; the POP
                        // list does not load.
                        Log.e("Error", String.valueOf(error.getMessage()));
                        Function.somethingWrongDialog(context);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                // The timeout is 900000 ms, 15 minutes per attempt, with Volley's default retry
                // count and backoff multiplier.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } else {
                // When offline no request is sent, so the POP spinner stays empty until the sheet
                // is opened again.
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception exp) {
            Log.e("Get Geo GroupId", exp.getMessage());
        }

    }

    /**
     * Loads every POP for the current user: an empty POP_ID is sent and the user id comes from
     * Globalclass. A non-cancelable progress dialog covers the screen while the request runs.
     */
    private class GetPop extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... unused) {
            SoapObject request = null;
            request = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            request.addProperty("POP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            SoapObject value = null;
            try {
                // Any exception from the SOAP call is printed and swallowed, so onPostExecute
                // receives null and shows the "something wrong" dialog.
                value = Function.loadServiceObject(request, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }


        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked again after the call returns; if the device is offline
                // at that moment, the no-internet dialog is shown even when a result arrived.
                if (Function.isOnline(context)) {
                    if (result != null) {
                        // Reads the response as property 1, whose first child holds one row per
                        // POP. An empty property 1 gives the "no record" alert; a different shape
                        // makes a cast throw, which the catch turns into the "something wrong"
                        // dialog.
                        SoapObject main1 = (SoapObject) result.getProperty(1);
                        if (main1.getPropertyCount() != 0) {
                            SoapObject soap_custDetail = (SoapObject) main1.getProperty(0);
                            int count = soap_custDetail.getPropertyCount();
                            SoapObject subsoap;
                            List<String> popList = new ArrayList<>();
                            // The placeholder at index 0 is the reason the spinner listener
                            // subtracts one from the position.
                            popList.add("Select POP");
                            for (int i = 0; i < count; i++) {
                                subsoap = (SoapObject) soap_custDetail.getProperty(i);
                                PopSubpopDPModel model = new PopSubpopDPModel();
                                model.setPop(subsoap);
                                // listPOP is appended to and never cleared; GetPop is started only
                                // from the geo group response, and onCreateView creates a new list
                                // each time.
                                listPOP.add(model);
                                popList.add(model.getName());
                            }

                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, popList);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnPOP.setAdapter(spinnerAdapter);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No POP Record Found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } else {
                        Function.somethingWrongDialog(context);
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the sub-POPs of the POP id passed as the first parameter and attaches them to the
     * sub-POP autocomplete field.
     */
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
            // Clearing happens on the UI thread before the request, so search validation cannot
            // match a sub-POP from a previously selected POP while the new list loads.
            if (listSubPOP.size() > 0) {
                listSubPOP.clear();
            }
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = null;
            request = new SoapObject(Constant.NAMESPACE_LOG, "Get_SUBPOP");
            request.addProperty("POP_ID", params[0]);
            request.addProperty("SUBPOP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            SoapObject value = null;
            try {
                value = Function.loadServiceObject(request, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }


        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    if (result != null) {
                        SoapObject main1 = (SoapObject) result.getProperty(1);
                        if (main1.getPropertyCount() != 0) {
                            SoapObject soap_custDetail = (SoapObject) main1.getProperty(0);
                            int count = soap_custDetail.getPropertyCount();
                            SoapObject subsoap;
                            List<String> mainCatList = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                subsoap = (SoapObject) soap_custDetail.getProperty(i);
                                PopSubpopDPModel model = new PopSubpopDPModel();
                                model.setSubPop(subsoap);
                                listSubPOP.add(model);
                            }
                            // The adapter wraps listSubPOP itself, so the suggestions and the
                            // search button's lookup read the same entries; a threshold of 1 shows
                            // suggestions after one typed character.
                            ArrayAdapter<PopSubpopDPModel> adapter = new
                                    ArrayAdapter<PopSubpopDPModel>(context, R.layout.cust_category, R.id.category, listSubPOP);
                            mAutoSubPOP.setThreshold(1);
                            mAutoSubPOP.setAdapter(adapter);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No SUB-POP Record Found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } else {
                        Function.somethingWrongDialog(context);
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the DPs of the sub-POP id passed as the first parameter; it runs only after a sub-POP
     * suggestion is clicked, not when a sub-POP name is typed.
     */
    public class GetDP extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
            // Emptied before the request so the search button cannot match a DP that belonged to
            // the previous sub-POP.
            if (listDp.size() > 0) {
                listDp.clear();
            }
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = null;
            request = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP");
            request.addProperty("SUBPOP_ID", params[0]);
            request.addProperty("DP_ID", "");
            request.addProperty("USER_NAME", gc.getUserID());
            SoapObject value = null;
            try {
                value = Function.loadServiceObject(request, "Get_DP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }


        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    if (result != null) {
                        SoapObject main1 = (SoapObject) result.getProperty(1);
                        if (main1.getPropertyCount() != 0) {
                            SoapObject soap_custDetail = (SoapObject) main1.getProperty(0);
                            int count = soap_custDetail.getPropertyCount();
                            SoapObject subsoap;
                            List<String> mainCatList = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                subsoap = (SoapObject) soap_custDetail.getProperty(i);
                                PopSubpopDPModel model = new PopSubpopDPModel();
                                model.setDP(subsoap);
                                listDp.add(model);
                            }
                            // Same pattern as the sub-POP adapter: listDp backs the suggestions
                            // and the search-time lookup.
                            ArrayAdapter<PopSubpopDPModel> adapter = new
                                    ArrayAdapter<PopSubpopDPModel>(context, R.layout.cust_category, R.id.category, listDp);
                            mAutoDP.setThreshold(1);
                            mAutoDP.setAdapter(adapter);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No DP Record Found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } else {
                        Function.somethingWrongDialog(context);
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }


    /**
     * Fetches leaf details for geoGroup_id only; the selected POP, sub-POP and DP ids are not sent
     * in this request and are only added to the result object afterwards.
     */
    public class GetLeafID extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request = null;
            request = new SoapObject(Constant.NAMESPACE_LOG, "Get_LEAF_DTL");
            request.addProperty("GeogroupId", geoGroup_id);
            SoapObject value = null;
            try {
                value = Function.loadServiceObject(request, "Get_LEAF_DTL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }


        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                // The progress dialog is dismissed inside the try, before any parsing, so a
                // parsing failure still removes it.
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    if (result != null) {
                        SoapObject main1 = (SoapObject) result.getProperty(1);
                        if (main1.getPropertyCount() != 0) {
                            SoapObject soap_custDetail = (SoapObject) main1.getProperty(0);
                            // Only the first row is used, even if the service returns several
                            // leaves.
                            SoapObject subsoap = (SoapObject) soap_custDetail.getProperty(0);

                            // getProperty by name throws when LEAF_CODE or LEAFID is missing; the
                            // catch turns that into the "something wrong" dialog and the sheet
                            // stays open.
                            String leafcode = subsoap.getProperty("LEAF_CODE").toString().trim();
                            // The object sent to the host carries USERLEAFCODE, POP_ID,
                            // SUB_POP_ID, DP_ID and leafid, with the last three ids taken from the
                            // fields set by the search button.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("USERLEAFCODE", leafcode);
                            jsonObject.put("POP_ID", POP_ID);
                            jsonObject.put("SUB_POP_ID", SUB_POP_ID);
                            jsonObject.put("DP_ID", DP_ID);
                            jsonObject.put("leafid",subsoap.getProperty("LEAFID").toString().trim());
                            sendLeafID(jsonObject);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("No leafid and leafcode found.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", null);
                            builder.show();
                        }
                    } else {
                        Function.somethingWrongDialog(context);
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Resets the form before handing the result to the listener and closing. Clearing the sub-POP
     * text also fires its watcher, which clears the DP field again. The listener runs before
     * dismiss, while the sheet is still attached.
     */
    private void sendLeafID(JSONObject jsonObject) {
        spnPOP.setAdapter(null);
        mAutoSubPOP.setAdapter(null);
        mAutoDP.setAdapter(null);
        mAutoDP.setText("");
        mAutoSubPOP.setText("");
        listener.OnLeafId(jsonObject);
        dismiss();
    }

    /**
     * Implemented by the hosting activity; onCreateView casts the activity to this type, and
     * OnLeafId receives the JSON object built by GetLeafID.
     */
    interface SearchPassiveListener {
        void OnLeafId(JSONObject jsonObject);
    }

}
