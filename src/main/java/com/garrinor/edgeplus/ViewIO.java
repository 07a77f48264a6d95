/*
 * Searches for an IO by IO number, CAF number or mobile number and shows the matching record in
 * four collapsible sections: IO, customer, network and status. performSearch checks the input and
 * starts a SearchIO task. The task calls the Get_IO_DTL_APP SOAP operation off the UI thread and
 * parses the reply back on the UI thread. When the reply holds more than one row, the rows go to a
 * MultiIOFragment list, and the user's pick comes back through onIOSelected. When it holds exactly
 * one row, that row goes straight to setupData. setupData fills every view and stores the record
 * id in IO_ID, which showHistory later passes on and clearAll resets.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrinor.edgeplus.fragment.MultiIOFragment;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.IOModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements OnIOSelectedListener so the multi-result list can hand a chosen record back to this
 * screen, and OnClickListener so onClick can collapse or expand sections by header id.
 */
public class ViewIO extends MenuActivity implements MultiIOFragment.OnIOSelectedListener, View.OnClickListener {

    AppCompatEditText searchIO, searchCAF, searchMobile;

    /**
     * Id of the record now on screen. Empty means nothing is loaded. setupData sets it, clearAll
     * clears it, and showHistory sends it to IOHistoryActivity.
     */
    String IO_ID = "";
    CardView ioHistory, statusCard;
    NestedScrollView resultLayout;
    LinearLayout ioDetails, custDetails, networkDetails, ioStatusDetails;
    ImageView ioArrow, custArraow, networkArrow, statusArrow;

    // IO Details
    TextView ioNumber, ioSalesExeName, technicalType, technologyType, createdDate;

    // Customer Details
    TextView custName, contactNo, address, lco, planName;

    // Network Details
    TextView pop, subPop, dp, latitude, longitude, branch, unit;

    // IO Status
    TextView cableText, splicerText, engineerText, cablerName, splicerName, engineerName,
            status, step;
    View cablerView, splicerView, engineerView, cablerToSplicer, splicerToEng;
    ImageView imgCabler, imgSplicer, imgEngineer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and added at index 0 of the inherited Drawer
        // container, so it is placed before any children the drawer already holds.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_view_io, null, false);
        Drawer.addView(contentView, 0);
        // gc is used later to supply the user id for every search request.
        gc = (Globalclass) getApplicationContext();
        toolbar.setTitle("View IO");
        // Must run after the layout is added to Drawer, since every findViewById lookup in
        // setupViews searches the content inserted above.
        setupViews();
    }

    private void setupViews() {
        searchIO = findViewById(R.id.searchIO);
        searchCAF = findViewById(R.id.searchCAF);
        searchMobile = findViewById(R.id.searchMobile);

        ioHistory = findViewById(R.id.ioHistory);
        resultLayout = findViewById(R.id.resultLayout);
        statusCard = findViewById(R.id.statusCard);
        ioDetails = findViewById(R.id.ioDetails);
        ioArrow = findViewById(R.id.ioArrow);
        custDetails = findViewById(R.id.custDetails);
        custArraow = findViewById(R.id.custArraow);
        networkDetails = findViewById(R.id.networkDetails);
        networkArrow = findViewById(R.id.networkArrow);
        ioStatusDetails = findViewById(R.id.ioStatusDetails);
        statusArrow = findViewById(R.id.statusArrow);

        // IO Details
        ioNumber = findViewById(R.id.ioNumber);
        ioSalesExeName = findViewById(R.id.ioSalesExeName);
        technicalType = findViewById(R.id.technicalType);
        technologyType = findViewById(R.id.technologyType);
        createdDate = findViewById(R.id.createdDate);

        // Customer Details
        custName = findViewById(R.id.custName);
        contactNo = findViewById(R.id.contactNo);
        address = findViewById(R.id.address);
        lco = findViewById(R.id.lco);
        planName = findViewById(R.id.planName);

        // Network Details
        pop = findViewById(R.id.pop);
        subPop = findViewById(R.id.subPop);
        dp = findViewById(R.id.dp);
        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        branch = findViewById(R.id.branch);
        unit = findViewById(R.id.unit);

        // IO Status
        cableText = findViewById(R.id.cablerText);
        splicerText = findViewById(R.id.splicerText);
        engineerText = findViewById(R.id.engineerText);
        cablerName = findViewById(R.id.cablerName);
        splicerName = findViewById(R.id.splicerName);
        engineerName = findViewById(R.id.engineerName);
        status = findViewById(R.id.status);
        step = findViewById(R.id.step);

        // IO Views
        cablerView = findViewById(R.id.cablerView);
        splicerView = findViewById(R.id.splicerView);
        engineerView = findViewById(R.id.engineerView);
        cablerToSplicer = findViewById(R.id.cablerToSplicer);
        splicerToEng = findViewById(R.id.splicerToEng);

        imgCabler = findViewById(R.id.imgCabler);
        imgSplicer = findViewById(R.id.imgSplicer);
        imgEngineer = findViewById(R.id.imgEngineer);
    }

    /**
     * Copies the record's IO, CAF and contact values back into the search boxes, so the inputs
     * match the shown record even when it was picked from a multi-result list. Every getter
     * compared with equals below must return non-null, or the call throws.
     */
    private void setupData(IOModel inteliISIModel) {
        IO_ID = inteliISIModel.getIO_ID();
        searchIO.setText(inteliISIModel.getMSO_IO());
        searchCAF.setText(inteliISIModel.getCAF_NO());
        searchMobile.setText(inteliISIModel.getCONTACT_NO());

        // Shows the history button and the results area, which clearAll hides again.
        ioHistory.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);

        // IO Details
        ioNumber.setText("IO# " + inteliISIModel.getMSO_IO());
        ioSalesExeName.setText(inteliISIModel.getSALESEXECUTIVE_NAME());
        technicalType.setText(inteliISIModel.getTECH_TYPE_DESC());
        technologyType.setText(inteliISIModel.getTECHNOLOGY_DESC());
        createdDate.setText(inteliISIModel.getCR_DATE());

        // Customer Details
        custName.setText(inteliISIModel.getNAME());
        contactNo.setText(inteliISIModel.getCONTACT_NO());
        address.setText(inteliISIModel.getCUSTOMER_ADDRESS());
        lco.setText(inteliISIModel.getLCO_NAME());
        planName.setText(inteliISIModel.getPLAN_NAME());

        // Network Details
        pop.setText(inteliISIModel.getPOPNAME());
        subPop.setText(inteliISIModel.getSUB_POPNAME());
        dp.setText(inteliISIModel.getDP_NAME());
        latitude.setText(inteliISIModel.getLATITUDE());
        longitude.setText(inteliISIModel.getLONGITUDE());
        branch.setText(inteliISIModel.getBRANCH_NAME());
        unit.setText(inteliISIModel.getUNIT_NAME());

        // IO Status
        cablerName.setText(inteliISIModel.getCABLER_NAME());
        splicerName.setText(inteliISIModel.getSPLICER_NAME());
        engineerName.setText(inteliISIModel.getENG_NAME());
        // The connector from cabler onward is placed by a RelativeLayout LEFT_OF rule, so its
        // layout params are fetched here and re-applied after the rule changes.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cablerToSplicer.getLayoutParams();

        // Technology types "1" and "2" have no splicer stage. For those, every splicer view and
        // the splicer-to-engineer connector are hidden, and the first connector is anchored to the
        // engineer view so cabler links straight to engineer. Any other type shows the splicer and
        // anchors the connector to it.
        if (inteliISIModel.getTECHNOLOGY_TYPE().equals("1") ||
                inteliISIModel.getTECHNOLOGY_TYPE().equals("2")) {
            splicerText.setVisibility(View.GONE);
            splicerName.setVisibility(View.GONE);
            splicerView.setVisibility(View.GONE);
            imgSplicer.setVisibility(View.GONE);
            splicerToEng.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.engineerView);
        } else {
            splicerText.setVisibility(View.VISIBLE);
            splicerName.setVisibility(View.VISIBLE);
            splicerView.setVisibility(View.VISIBLE);
            imgSplicer.setVisibility(View.VISIBLE);
            splicerToEng.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.splicerView);
        }

        // The new rule takes effect only once the params are set back on the view.
        cablerToSplicer.setLayoutParams(layoutParams);

        // Resets every stage to unselected and enabled before the step blocks run. A record whose
        // IO_STEP matches none of CABLER, SPLICER, ENGINEER or CLOSED therefore shows all stages
        // neutral, and highlighting from a previously shown record never carries over.
        cablerView.setSelected(false);
        cablerView.setEnabled(true);
        cableText.setSelected(false);
        cableText.setEnabled(true);
        cablerName.setSelected(false);
        cablerName.setEnabled(true);
        imgCabler.setSelected(false);
        imgCabler.setEnabled(true);
        cablerToSplicer.setSelected(false);
        splicerView.setSelected(false);
        splicerView.setEnabled(true);
        splicerText.setSelected(false);
        splicerText.setEnabled(true);
        splicerName.setSelected(false);
        splicerName.setEnabled(true);
        imgSplicer.setSelected(false);
        imgSplicer.setEnabled(true);
        splicerToEng.setSelected(false);
        engineerView.setSelected(false);
        engineerView.setEnabled(true);
        engineerText.setSelected(false);
        engineerText.setEnabled(true);
        engineerName.setSelected(false);
        engineerName.setEnabled(true);
        imgEngineer.setSelected(false);
        imgEngineer.setEnabled(true);

        // At the cabler step, the cabler items are selected and enabled only when CABLER_CONS is
        // "N". Otherwise they are disabled and the cabler-to-splicer connector is selected
        // instead. For example, CABLER_CONS "Y" gives a disabled cabler and a selected first
        // connector. Later stages stay neutral.
        if (inteliISIModel.getIO_STEP().equals("CABLER")) {
            cablerView.setSelected(inteliISIModel.getCABLER_CONS().equals("N"));
            cablerView.setEnabled(inteliISIModel.getCABLER_CONS().equals("N"));
            cableText.setSelected(inteliISIModel.getCABLER_CONS().equals("N"));
            cableText.setEnabled(inteliISIModel.getCABLER_CONS().equals("N"));
            cablerName.setSelected(inteliISIModel.getCABLER_CONS().equals("N"));
            cablerName.setEnabled(inteliISIModel.getCABLER_CONS().equals("N"));
            imgCabler.setSelected(inteliISIModel.getCABLER_CONS().equals("N"));
            imgCabler.setEnabled(inteliISIModel.getCABLER_CONS().equals("N"));
            cablerToSplicer.setSelected(!inteliISIModel.getCABLER_CONS().equals("N"));
            splicerView.setSelected(false);
            splicerView.setEnabled(true);
            splicerText.setSelected(false);
            splicerText.setEnabled(true);
            splicerName.setSelected(false);
            splicerName.setEnabled(true);
            imgSplicer.setSelected(false);
            imgSplicer.setEnabled(true);
            splicerToEng.setSelected(false);
            engineerView.setSelected(false);
            engineerView.setEnabled(true);
            engineerText.setSelected(false);
            engineerText.setEnabled(true);
            engineerName.setSelected(false);
            engineerName.setEnabled(true);
            imgEngineer.setSelected(false);
            imgEngineer.setEnabled(true);
        }

        // At the splicer step, the cabler items are disabled and the first connector is selected.
        // The splicer follows the same "N" rule using SPLICER_CONS, which also decides the
        // splicer-to-engineer connector, while the engineer stays neutral.
        if (inteliISIModel.getIO_STEP().equals("SPLICER")) {
            cablerView.setSelected(false);
            cablerView.setEnabled(false);
            cableText.setSelected(false);
            cableText.setEnabled(false);
            cablerName.setSelected(false);
            cablerName.setEnabled(false);
            imgCabler.setSelected(false);
            imgCabler.setEnabled(false);
            cablerToSplicer.setSelected(true);
            splicerView.setSelected(inteliISIModel.getSPLICER_CONS().equals("N"));
            splicerView.setEnabled(inteliISIModel.getSPLICER_CONS().equals("N"));
            splicerText.setSelected(inteliISIModel.getSPLICER_CONS().equals("N"));
            splicerText.setEnabled(inteliISIModel.getSPLICER_CONS().equals("N"));
            splicerName.setSelected(inteliISIModel.getSPLICER_CONS().equals("N"));
            splicerName.setEnabled(inteliISIModel.getSPLICER_CONS().equals("N"));
            imgSplicer.setSelected(inteliISIModel.getSPLICER_CONS().equals("N"));
            imgSplicer.setEnabled(inteliISIModel.getSPLICER_CONS().equals("N"));
            splicerToEng.setSelected(!inteliISIModel.getSPLICER_CONS().equals("N"));
            engineerView.setSelected(false);
            engineerView.setEnabled(true);
            engineerText.setSelected(false);
            engineerText.setEnabled(true);
            engineerName.setSelected(false);
            engineerName.setEnabled(true);
            imgEngineer.setSelected(false);
            imgEngineer.setEnabled(true);
        }

        // At the engineer step, cabler and splicer are disabled and both connectors are selected.
        // The engineer items are selected and enabled only when ENG_CONS is "N".
        if (inteliISIModel.getIO_STEP().equals("ENGINEER")) {
            cablerView.setSelected(false);
            cablerView.setEnabled(false);
            cableText.setSelected(false);
            cableText.setEnabled(false);
            cablerName.setSelected(false);
            cablerName.setEnabled(false);
            imgCabler.setSelected(false);
            imgCabler.setEnabled(false);
            cablerToSplicer.setSelected(true);
            splicerView.setSelected(false);
            splicerView.setEnabled(false);
            splicerText.setSelected(false);
            splicerText.setEnabled(false);
            splicerName.setSelected(false);
            splicerName.setEnabled(false);
            imgSplicer.setSelected(false);
            imgSplicer.setEnabled(false);
            splicerToEng.setSelected(true);
            engineerView.setSelected(inteliISIModel.getENG_CONS().equals("N"));
            engineerView.setEnabled(inteliISIModel.getENG_CONS().equals("N"));
            engineerText.setSelected(inteliISIModel.getENG_CONS().equals("N"));
            engineerText.setEnabled(inteliISIModel.getENG_CONS().equals("N"));
            engineerName.setSelected(inteliISIModel.getENG_CONS().equals("N"));
            engineerName.setEnabled(inteliISIModel.getENG_CONS().equals("N"));
            imgEngineer.setSelected(inteliISIModel.getENG_CONS().equals("N"));
            imgEngineer.setEnabled(inteliISIModel.getENG_CONS().equals("N"));
        }

        // A closed IO disables all three stages and selects both connectors, so no stage stays
        // highlighted. The four step checks use distinct literals, so at most one of them applies.
        if (inteliISIModel.getIO_STEP().equals("CLOSED")) {
            cablerView.setSelected(false);
            cablerView.setEnabled(false);
            cableText.setSelected(false);
            cableText.setEnabled(false);
            cablerName.setSelected(false);
            cablerName.setEnabled(false);
            imgCabler.setSelected(false);
            imgCabler.setEnabled(false);
            cablerToSplicer.setSelected(true);
            splicerView.setSelected(false);
            splicerView.setEnabled(false);
            splicerText.setSelected(false);
            splicerText.setEnabled(false);
            splicerName.setSelected(false);
            splicerName.setEnabled(false);
            imgSplicer.setSelected(false);
            imgSplicer.setEnabled(false);
            splicerToEng.setSelected(true);
            engineerView.setSelected(false);
            engineerView.setEnabled(false);
            engineerText.setSelected(false);
            engineerText.setEnabled(false);
            engineerName.setSelected(false);
            engineerName.setEnabled(false);
            imgEngineer.setSelected(false);
            imgEngineer.setEnabled(false);
        }

        status.setText(inteliISIModel.getSTATUS_DESC());
        // The status comparison ignores case through toLowerCase: "Closed" or "CLOSED" colours the
        // card with R.color.active, and any other text uses R.color.yellow.
        if (inteliISIModel.getSTATUS_DESC().toLowerCase().equals("closed")) {
            statusCard.setCardBackgroundColor(getResources().getColor(R.color.active));
        } else {
            statusCard.setCardBackgroundColor(getResources().getColor(R.color.yellow));
        }
        // Built from the step and the executive name. For example, step SPLICER with executive
        // name E reads "IO PENDING @ SPLICER (E)".
        step.setText("IO PENDING @ " + inteliISIModel.getIO_STEP() +
                " (" + inteliISIModel.getEXECUTIVE_NAME() + ")");
    }

    /**
     * Each header id toggles its own section. A visible section is set GONE and its arrow rotates
     * to 180 degrees; a hidden one is shown and its arrow returns to 0. The rotation values are
     * absolute, so repeated taps alternate between the two angles. Clicks from any other view id
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ioDetailsHead) {
            if (ioDetails.getVisibility() == View.VISIBLE) {
                ioDetails.setVisibility(View.GONE);
                ioArrow.animate().rotation(180);
            } else {
                ioDetails.setVisibility(View.VISIBLE);
                ioArrow.animate().rotation(0);
            }
        } else if (v.getId() == R.id.custDetailsHead) {
            if (custDetails.getVisibility() == View.VISIBLE) {
                custDetails.setVisibility(View.GONE);
                custArraow.animate().rotation(180);
            } else {
                custDetails.setVisibility(View.VISIBLE);
                custArraow.animate().rotation(0);
            }
        } else if (v.getId() == R.id.networkDetailsHead) {
            if (networkDetails.getVisibility() == View.VISIBLE) {
                networkDetails.setVisibility(View.GONE);
                networkArrow.animate().rotation(180);
            } else {
                networkDetails.setVisibility(View.VISIBLE);
                networkArrow.animate().rotation(0);
            }
        } else if (v.getId() == R.id.ioStatusHead) {
            if (ioStatusDetails.getVisibility() == View.VISIBLE) {
                ioStatusDetails.setVisibility(View.GONE);
                statusArrow.animate().rotation(180);
            } else {
                ioStatusDetails.setVisibility(View.VISIBLE);
                statusArrow.animate().rotation(0);
            }
        }
    }

    /**
     * Sends the current IO_ID under the extra key "id". Before any record has loaded, or after
     * clearAll, that value is the empty string.
     */
    public void showHistory(View v) {
        Intent intent = new Intent(context, IOHistoryActivity.class);
        intent.putExtra("id", IO_ID);
        startActivity(intent);
    }

    /**
     * All three inputs are trimmed, and at least one must be non-empty. Blank fields are still
     * sent to the service as empty strings.
     */
    public void performSearch(View view) {
        Function.closeKeyboard(context, view);
        String io = searchIO.getText().toString().trim();
        String caf = searchCAF.getText().toString().trim();
        String mobile = searchMobile.getText().toString().trim();

        if (io.isEmpty() && caf.isEmpty() && mobile.isEmpty()) {
            Function.showErrorToast(context, "Please enter at least one field.");
        } else {
            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on AsyncTask's thread pool
            // instead of the default serial executor, so a new search does not queue behind an
            // earlier one.
            new SearchIO(io, caf, mobile).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears the stored id together with the inputs, so showHistory cannot open a record that is
     * no longer shown.
     */
    public void clearAll(View view) {
        Function.closeKeyboard(context, view);
        IO_ID = "";
        searchIO.setText("");
        searchCAF.setText("");
        searchMobile.setText("");

        // INVISIBLE keeps the history button's layout space, while GONE removes the results area
        // from the layout entirely.
        ioHistory.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Called when the user picks one row from the multi-result list. It renders that row exactly
     * as a single search result would be rendered.
     */
    @Override
    public void onIOSelected(IOModel intelliISIModel) {
        setupData(intelliISIModel);
    }

    /**
     * The progress dialog opens in onPreExecute and the SOAP call runs in doInBackground. The
     * reply is parsed in onPostExecute on the UI thread, which is the only place that touches
     * views. The search values come from the constructor, not from the execute arguments.
     */
    public class SearchIO extends AsyncTask<String, String, SoapObject> {

        CustomProgressDialog customProgressDialog;
        /**
         * This IO_ID hides the activity's field of the same name. Inside the task it holds the
         * typed IO number, not the loaded record's id.
         */
        String IO_ID, CAF_NO, mobile;

        public SearchIO(String io_id, String caf, String mobile) {
            this.IO_ID = io_id;
            this.CAF_NO = caf;
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // Cannot be cancelled, so the dialog stays up until onPostExecute dismisses it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            // The request names the Get_IO_DTL_APP operation in Constant.NAMESPACE_LOG and carries
            // the three search values plus the logged-in user id from gc.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_DTL_APP");

            request.addProperty("IO_ID", IO_ID);
            request.addProperty("CAF_NO", CAF_NO);
            request.addProperty("Mobile", mobile);
            request.addProperty("USER_NAME", gc.getUserID());

            // Any exception from the call leaves the response null. onPostExecute then fails on
            // response.getProperty, and its catch shows the generic error dialog.
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(request, "Get_IO_DTL_APP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);
            // The dialog is dismissed before parsing, so every outcome, including an exception,
            // leaves it closed.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked only after the call returns. When the device is offline,
                // the no-internet dialog is shown and the response is never read.
                if (Function.isOnline(context)) {
                    // The reply is expected to hold its result container at property 1, and the
                    // rows at property 0 of that container. A wrong index or cast falls to the
                    // catch below.
                    SoapObject soapObject = (SoapObject) response.getProperty(1);
                    if (soapObject.getPropertyCount() > 0) {
                        SoapObject soapObject1 = (SoapObject) soapObject.getProperty(0);
                        // More than one row opens the list fragment. For example, three rows
                        // become three IOModel entries, and the choice returns through
                        // onIOSelected. A container with zero rows makes getProperty(0) in the
                        // else branch throw, which the catch turns into the generic error dialog.
                        if (soapObject1.getPropertyCount() > 1) {
                            ArrayList<IOModel> arraylist = new ArrayList<>();
                            for (int i = 0; i < soapObject1.getPropertyCount(); i++) {
                                SoapObject soapObject2 = (SoapObject) soapObject1.getProperty(i);
                                arraylist.add(new IOModel(soapObject2));
                            }
                            MultiIOFragment.newInstance(arraylist).show(getSupportFragmentManager(), "");
                        } else {
                            SoapObject soapObject2 = (SoapObject) soapObject1.getProperty(0);
                            IOModel model = new IOModel(soapObject2);
                            setupData(model);
                        }
                    } else {
                        // An empty result container means no IO matched, which is reported in its
                        // own dialog rather than as a failure.
                        Function.errorDialog(context, "IO not found for specified search criteria");
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                // Covers a null response, an unexpected reply shape and any exception from IOModel
                // or setupData while the record is rendered.
                Function.somethingWrongDialog(context);
            }
        }
    }
}
