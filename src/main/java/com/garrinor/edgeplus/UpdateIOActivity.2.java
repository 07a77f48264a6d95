package com.garrinor.edgeplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.MaterialModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for moving one IO through its current step (feasibility, network, cabler, splicer,
 * engineer and the network variants). It handles its own clicks and every spinner selection, and
 * keeps the chosen IDs in the String fields below until validation.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    ImageView cartImage, backArrow;
    Globalclass gc;

    JSONObject rootObject = null;
    JSONArray getAddonPlanList = null;

    TextView updateIO,updateIOWithForward;
    AppCompatSpinner reasonSpn, connectionTypeSpn, technologytypeSpn,
            noReasonSpn, materialTypeSpn, materialSpn, feasibilitySpn, statusReasonSpn, erpMaterialSpinner, wipReasonSpn;

    TextView statusText, ioCustName, ioCustomerNumber, ioMobileNo, ioAltMobileNo, ioEmail, ioCreatedDate, ioInstallationAddress, cafno,
            ioNO, ioPlanName, ioTechnicaltypeTxt, custIOBranch, custIOUnit, ioCpePlan, ioStaticPlan, mainIOStatusText,
            lableRs, approxCostText, lastActionTxt, helperLableText;

    LinearLayout feasWithDropcaseLayout, MaterialLayout, usernamePasswordLayout, estimatedMaterialLayout;
    AppCompatAutoCompleteTextView lcoAutoCmplt, popAutoCmplt, subPopAutoCmplt, dpAutoCmplt, helperAutoCompleteText;
    AppCompatEditText notesEdtTxt, upgrdInfo;
    AppCompatEditText passwordEdtTxt, userNameEdtTxt;
    CardView estimatedCardView, wipCardView, addonPlanCard;
    RelativeLayout updateLayout;

    /**
     * Static, so every instance shares this one list. Each call to setOncreate replaces it with a
     * new empty list.
     */
    public static ArrayList<HashMap<String, String>> material_list;
    NonscrollListview selectedListview;
    ArrayList<MaterialModel> selectedmList;
    SelectedMaterialAdapter selectedMaterialAdapter;
    Context context;

    String partnerName = "", partnerID = "", technicalTypeID = "", technicalTypeMSOID = "", technologyID = "",
            technologyMSOID = "", pop_id = "", subpop_id = "", dp_id = "", connectionID = "", connectionTypeName = "",
            io_step = "", MAINSCREEN = "", technologyName = "", unitID = "", gtplIO = "", msoIO = "", exs_reason_id = "",
            mso_res_id = "", mso_status_id = "", gtplStatuscode = "", gtplRes_ID = "", reasonStr = "", fed_type = "", Material_selection_type = "",
            currentDate = "", INV_SRNO_REQD = "", ITEM_CODE = "", mainFeasibilityID = "", mainFeasibilityDesc = "",
            fiber_material_info = "", reason_alias = "",no_reason_id="",wip_reason_id="";
    IOModel ioData = null;

    int finalcount = 0;
    String[] router_details = null;
    String[] sub_type_detail = null;

    /**
     * Requires the launching intent to carry a non-null "ioData" extra. The step checks below read
     * ioData whether or not the extra was found. Views must be bound before this runs, because
     * listeners are attached first.
     */
    public void setOncreate() {

        Date date = Calendar.getInstance().getTime();
        // Pattern gives a two-digit day, a two-digit month and a four-digit year, separated by
        // slashes.
        currentDate = new SimpleDateFormat("dd/MM/yyyy").format(date);

        /* Get our Global Variable */
        gc = (Globalclass) getApplication();
        selectedmList = new ArrayList<>();
        material_list = new ArrayList<>();
        // Fixed 1000-slot buffers. Writing to index 1000 or higher throws.
        router_details = new String[1000];
        sub_type_detail = new String[1000];

        backArrow.setOnClickListener(this);
        cartImage.setOnClickListener(this);
        updateIO.setOnClickListener(this);
        wipCardView.setOnClickListener(this);
        addonPlanCard.setOnClickListener(this);
        updateIOWithForward.setOnClickListener(this);
        estimatedCardView.setOnClickListener(this);
        technologytypeSpn.setOnItemSelectedListener(this);
        connectionTypeSpn.setOnItemSelectedListener(this);
        feasibilitySpn.setOnItemSelectedListener(this);
        materialSpn.setOnItemSelectedListener(this);
        statusReasonSpn.setOnItemSelectedListener(this);
        materialTypeSpn.setOnItemSelectedListener(this);
        erpMaterialSpinner.setOnItemSelectedListener(this);
        reasonSpn.setOnItemSelectedListener(this);
        noReasonSpn.setOnItemSelectedListener(this);
        wipReasonSpn.setOnItemSelectedListener(this);

        // AllCaps uppercases each typed character, so these inputs always reach the server in
        // upper case.
        notesEdtTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        lcoAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lcoAutoCmplt.setOnItemClickListener(new MyItemClickListener(lcoAutoCmplt));

        popAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        popAutoCmplt.setOnItemClickListener(new MyItemClickListener(popAutoCmplt));

        subPopAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subPopAutoCmplt.setOnItemClickListener(new MyItemClickListener(subPopAutoCmplt));

        dpAutoCmplt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpAutoCmplt.setOnItemClickListener(new MyItemClickListener(dpAutoCmplt));

        helperAutoCompleteText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        helperAutoCompleteText.setOnItemClickListener(new MyItemClickListener(helperAutoCompleteText));

        selectedMaterialAdapter = new SelectedMaterialAdapter();
        selectedListview.setAdapter(selectedMaterialAdapter);

        if (getIntent().hasExtra("ioData")) {

            // setData only runs for a non-null model. MAINSCREEN is read even when it does not
            // run.
            ioData = (IOModel) getIntent().getSerializableExtra("ioData");
            if (ioData != null) {
                setData();
            }
            MAINSCREEN = getIntent().getStringExtra("SCREEN");
        }

        // Only level "1" users at the FEASIBILITY step load the parent executive for the logged-in
        // executive.
        if (gc.getLevel().equals("1")) {

            if (ioData.getIO_STEP().equals("FEASIBILITY")) {

                new GetParentExecutive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getLoginExeID());
            }
        }

        // Field steps lock connection and technology to the values already on the IO and show the
        // previous reason.
        if (ioData.getIO_STEP().equals("CABLER") || ioData.getIO_STEP().equals("SPLICER") ||
                ioData.getIO_STEP().equals("ENGINEER") || ioData.getIO_STEP().equals("NETWORK_CABLER") ||
                ioData.getIO_STEP().equals("NETWORK_SPLICER") || ioData.getIO_STEP().equals("NETWORK_ENGINEER")) {


            connectionTypeSpn.setEnabled(false);
            technologytypeSpn.setEnabled(false);
            lastActionTxt.setVisibility(View.VISIBLE);
            lastActionTxt.setText("Last Action : " + ioData.getREASON_DESC());
        } else {
            connectionTypeSpn.setEnabled(true);
            technologytypeSpn.setEnabled(true);
            lastActionTxt.setVisibility(View.GONE);
        }

        if (ioData.getIO_STEP().equals("CABLER")) {
            // Technology types "1" and "2" route a cabler to the engineer. Any other type routes
            // it to the splicer.
            if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2")) {
                new GetExecitiveDetails("ENGINEER").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getENGINEER_ID());
            } else {
                new GetExecitiveDetails("SPLICER").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getSPLICER_ID());
            }
            // The last argument picks which helper list is loaded: "CABLER" here, "HELPER" for the
            // splicer step.
            new GetHelper().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), ioData.getUNIT_ID(), "CABLER");
            helperLableText.setText("Select Cabler");
        } else if (ioData.getIO_STEP().equals("SPLICER")) {
            new GetExecitiveDetails("ENGINEER").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getENGINEER_ID());
            new GetHelper().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), ioData.getUNIT_ID(), "HELPER");
            helperLableText.setText("Select Helper");
        }

        if (ioData.getIO_STEP().equals("NETWORK_CABLER")) {
            new GetExecitiveDetails("SPLICER").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getSPLICER_ID());
        }

        if (ioData.getIO_STEP().equals("NETWORK_SPLICER")) {
            // The engineer lookup is skipped when the IO has no engineer assigned yet.
            if (!ioData.getENGINEER_ID().isEmpty()) {
                new GetExecitiveDetails("ENGINEER").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getENGINEER_ID());
            }
        }

        // The approximate cost is shown only at NETWORK. Other steps reset it to "0.00", which is
        // the amount then passed to EstimatedActivity.
        if (ioData.getIO_STEP().equals("NETWORK")) {

            lableRs.setVisibility(View.VISIBLE);
            approxCostText.setVisibility(View.VISIBLE);
        } else {
            lableRs.setVisibility(View.GONE);
            approxCostText.setVisibility(View.GONE);
            approxCostText.setText("0.00");
        }

    }

    public void setData() {
        ioCustName.setText(ioData.getNAME());
        ioCustomerNumber.setText(ioData.getCUSTOMER_ACCT());
        ioMobileNo.setText(ioData.getCONTACT_NO());
        ioAltMobileNo.setText(ioData.getALT_MOBILE_NO());
        ioEmail.setText(ioData.getEMAIL());
        ioCreatedDate.setText(ioData.getCR_DATE());
        ioInstallationAddress.setText(ioData.getCUSTOMER_ADDRESS());
        cafno.setText("CAF # " + ioData.getCAF_NO());
        ioNO.setText("IO # " + ioData.getMSO_IO());
        ioPlanName.setText(ioData.getPLAN_NAME());
        ioTechnicaltypeTxt.setText(ioData.getTECH_TYPE_DESC());
        custIOBranch.setText(ioData.getBRANCH_NAME());
        custIOUnit.setText(ioData.getUNIT_NAME());
        ioCpePlan.setText(ioData.getCPE_PLAN());
        ioStaticPlan.setText(ioData.getSTATIC_IP());

        // These fields start from the stored IO. Later spinner selections overwrite them, and
        // validation reads them.
        technicalTypeMSOID = ioData.getTECH_MSO_ID();
        technicalTypeID = ioData.getTECHNICAL_TYPE();
        technologyMSOID = ioData.getTECHNOLOGY_MSO_ID();
        technologyID = ioData.getTECHNOLOGY_TYPE();
        pop_id = ioData.getPOPID();
        subpop_id = ioData.getSUB_POPID();
        dp_id = ioData.getDP_ID();
        connectionID = ioData.getCONNECTION_TYPE();
        partnerID = ioData.getLCO_ID();
        partnerName = ioData.getLCO_NAME();
        io_step = ioData.getIO_STEP();
        unitID = ioData.getUNIT_ID();
        gtplIO = ioData.getIO_ID();
        msoIO = ioData.getMSO_IO();
        exs_reason_id = ioData.getREASON_ID();

        // Called last so the fields above are already filled.
        getIODetails(msoIO);
    }

    /**
     * Maps each dropdown frame to its autocomplete field. Any other view id does nothing.
     */
    public void showDropDown(View view) {
        switch (view.getId()) {
            case R.id.dpsFrame:
                dpAutoCmplt.showDropDown();
                break;
            case R.id.helperFrame:
                helperAutoCompleteText.showDropDown();
                break;
            case R.id.lcoFrame:
                lcoAutoCmplt.showDropDown();
                break;
            case R.id.popsFrame:
                popAutoCmplt.showDropDown();
                break;
            case R.id.subPOPsFrame:
                subPopAutoCmplt.showDropDown();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addonPlanCard:
                openPlanDetailDailog();
                break;
            case R.id.backArrow:
                onBackPressed();
                break;
            case R.id.cartImage:
                checkMaterial();
                break;
            case R.id.estimatedCardView:
                Intent intent = new Intent(context, EstimatedActivity.class);
                // Request code 10 identifies this result when it comes back. The selected list and
                // current technology are sent so the estimate matches the screen.
                intent.putExtra("dataList", selectedmList);
                intent.putExtra("technology_type", technologyID);
                intent.putExtra("io_step", io_step);
                intent.putExtra("approx_amout", approxCostText.getText().toString().trim());
                startActivityForResult(intent, 10);
                break;
            case R.id.wipCardView:
                checkWIPValidation();
                break;
            case R.id.updateIO:
                // The counter is reset before every validation run so earlier attempts do not add
                // to it.
                finalcount = 0;
                // A connection type is required before any step validation. Steps not listed below
                // do nothing.
                if (connectionID.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Connection Type.");
                } else {
                    // Only FEASIBILITY is compared after trimming. The other step names must match
                    // exactly.
                    if (io_step.trim().equals("FEASIBILITY")) {
                        checkFeasibilityValidation();
                    } else if (io_step.equals("NETWORK")) {
                        checkNetworkStepValidation();
                    } else if (io_step.equals("NETWORK_SO")) {
                        checkNetworkSOStepValidation();
                    } else if (io_step.equals("CABLER") || io_step.equals("SPLICER")) {
                        checkCablerValidation("");
                    } else if (io_step.equals("ENGINEER")) {
                        checkEngineerValidation();
                    } else if (io_step.equals("NETWORK_CABLER")) {
                        checkNetworkCablerValidation("");
                    } else if (io_step.equals("NETWORK_SPLICER")) {
                        checkNetworkSplicerValidation("");
                    } else if (io_step.equals("NETWORK_ENGINEER")) {
                        // NETWORK_ENGINEER reuses the network splicer validation.
                        checkNetworkSplicerValidation("");
                    }
                }
                break;

            case R.id.updateIOWithForward:
                finalcount = 0;
                if (connectionID.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Connection Type.");
                } else {
                    if (io_step.trim().equals("CABLER") || io_step.equals("SPLICER")) {
                        checkCablerValidation("FORWARD");
                    } else if (io_step.equals("NETWORK_CABLER")) {
                        checkNetworkCablerValidation("FORWARD");
                    } else if (io_step.equals("NETWORK_SPLICER")) {
                        // The button label decides the mode. "CONVERT INTO DROP CASE" converts the
                        // IO, and any other label forwards it.
                        if (updateIOWithForward.getText().toString().equals("CONVERT INTO DROP CASE")) {
                            checkNetworkSplicerValidation("CONVERT");
                        } else {
                            checkNetworkSplicerValidation("FORWARD");
                        }
                    } else if (io_step.equals("NETWORK_ENGINEER")) {
                        // At NETWORK_ENGINEER this button does nothing unless it shows the convert
                        // label.
                        if (updateIOWithForward.getText().toString().equals("CONVERT INTO DROP CASE")) {
                            checkNetworkSplicerValidation("CONVERT");
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Every spinner must hold HashMap<String, String> items that carry the keys read below.
        // Empty strings should stand for "none", because several branches call isEmpty or equals
        // on the values.
        HashMap<String, String> map = (HashMap<String, String>) parent.getSelectedItem();

        switch (parent.getId()) {
            case R.id.reasonSpn:

                reasonStr = map.get("REASON_DESC");
                mso_res_id = map.get("MSO_ID");
                gtplStatuscode = map.get("STATUS_CODE");
                mainIOStatusText.setText(map.get("STATUS_DESC"));
                mso_status_id = map.get("STATUS_MSO_ID");
                gtplRes_ID = map.get("RES_ID");
                reason_alias = map.get("REASON_ALIAS");

                break;

            case R.id.wipReasonSpn:
                wip_reason_id = map.get("RES_ID");
                // An empty RES_ID means no WIP reason is chosen, so the normal update layout is
                // shown instead of the WIP card.
                if(wip_reason_id.isEmpty()){
                    wipCardView.setVisibility(View.GONE);
                    updateLayout.setVisibility(View.VISIBLE);
                }else {
                    wipCardView.setVisibility(View.VISIBLE);
                    updateLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.connectionTypeSpn:
                connectionID = map.get("CON_ID");
                connectionTypeName = map.get("CONNECTION_NAME");

                // Connection type 1 is a drop case, 2 is other than drop case
                if (connectionID.equals("1")) {
                    // The argument "8" or "9" selects the WIP reason list that matches the
                    // connection type.
                    new GetWIPReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "8");
                    dropCaseLogic(io_step);
                } else if (connectionID.equals("2")) {
                    new GetWIPReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "9");
                    otherThanDropCaseLogic(io_step);
                } else {
                    // For any other connection value, the feasibility and estimate sections are
                    // hidden. The technology choice is also cleared, but only when the IO already
                    // had a connection type.
                    if (ioData.getCONNECTION_TYPE().isEmpty()) {
                        feasWithDropcaseLayout.setVisibility(View.GONE);
                        estimatedMaterialLayout.setVisibility(View.GONE);
                        selectedmList.clear();
                    } else {
                        feasWithDropcaseLayout.setVisibility(View.GONE);
                        estimatedMaterialLayout.setVisibility(View.GONE);
                        selectedmList.clear();
                        technologytypeSpn.setAdapter(null);
                        technologyID = "";
                    }
                }
                // Estimated materials are cleared on every connection change, so items chosen
                // under one connection type never carry over to another.
                selectedmList.clear();
                updateEstimatedList();
                break;
            case R.id.technologytypeSpn:
                technologyMSOID = map.get("MSO_ID");
                technologyName = map.get("TECHNOLOGY_DESC");
                technologyID = map.get("TECH_ID");
                // Changing technology also drops the estimated materials, because they were chosen
                // for the previous technology.
                selectedmList.clear();
                updateEstimatedList();
                break;
            case R.id.feasibilitySpn:

                mainFeasibilityID = map.get("FEASIBILITY_ID");
                mainFeasibilityDesc = map.get("FEASIBILITY_DESC");

                // An empty feasibility ID clears every reason and status value, so validation
                // cannot pick up a reason from a previous choice.
                if (!mainFeasibilityID.isEmpty()) {
                    // Feasibility "2" needs fiber material details. Any other choice clears them.
                    if (mainFeasibilityID.equals("2")) {
                        MaterialLayout.setVisibility(View.VISIBLE);
                        new GetFiberMaterialInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        MaterialLayout.setVisibility(View.GONE);
                        fiber_material_info = "";
                        materialSpn.setAdapter(null);
                        upgrdInfo.setText("");

                    }
                    // Reasons are reloaded for the chosen feasibility, with the IO's existing
                    // reason passed along.
                    new GetIOReason("MAIN").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), mainFeasibilityID, exs_reason_id);
                } else {
                    reasonStr = "";
                    mso_res_id = "";
                    gtplStatuscode = "";
                    statusText.setText("");
                    mso_status_id = "";
                    gtplRes_ID = "";
                    statusReasonSpn.setAdapter(null);
                    MaterialLayout.setVisibility(View.GONE);
                    fiber_material_info = "";
                    materialSpn.setAdapter(null);
                    upgrdInfo.setText("");

                }
                break;

            case R.id.statusReasonSpn:
                reasonStr = map.get("REASON_DESC");
                mso_res_id = map.get("MSO_ID");
                gtplStatuscode = map.get("STATUS_CODE");
                statusText.setText(map.get("STATUS_DESC"));
                mso_status_id = map.get("STATUS_MSO_ID");
                gtplRes_ID = map.get("RES_ID");
                reason_alias = map.get("REASON_ALIAS");

                // Reasons "9" and "24" need login credentials. The password is prefilled from the
                // customer contact number in rootObject, which must be loaded by then.
                if (gtplRes_ID.equals("9") || gtplRes_ID.equals("24")) {
                    usernamePasswordLayout.setVisibility(View.VISIBLE);
                    if (io_step.equals("ENGINEER")) {

                        // getAddonPlanList must be non-null at the ENGINEER step. The add-on card
                        // appears only when the list has entries.
                        if (getAddonPlanList.length() > 0) {
                            addonPlanCard.setVisibility(View.VISIBLE);
                        } else {
                            addonPlanCard.setVisibility(View.GONE);
                        }
                    } else {
                        addonPlanCard.setVisibility(View.GONE);
                    }
                    try {
                        passwordEdtTxt.setText(rootObject.getString("customerContactNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only the user name is cleared here. The password text stays until another
                    // reason refills it.
                    userNameEdtTxt.setText("");
                    usernamePasswordLayout.setVisibility(View.GONE);
                    addonPlanCard.setVisibility(View.GONE);
                }


                break;

            case R.id.noReasonSpn:
                no_reason_id = map.get("RES_ID");
                break;

            case R.id.materialTypeSpn:
                fed_type = map.get("MATERIAL_TYPE");
                Material_selection_type = map.get("TYPE_NAME");
                break;

            case R.id.materialSpn:
                fiber_material_info = map.get("STATUSREASON");
                break;

            case R.id.erpMaterialSpinner:
                INV_SRNO_REQD = map.get("INV_SRNO_REQD");
                ITEM_CODE = map.get("ITEM_CODE");
                // An empty ITEM_CODE means no ERP item is chosen, so no material lookup is
                // started.
                if (!ITEM_CODE.isEmpty()) {
                    new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ITEM_CODE);
                }
                break;

        }
    }
}
