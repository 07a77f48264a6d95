package com.garrinor.edgeplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.MaterialModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static ArrayList<HashMap<String, String>> material_list;

    //VIEWS DECLARATION
    FrameLayout lcoFrame, helperFrame;
    ImageView backArrow, cartImage;
    CardView ioInfoCardview,IOCustCard, materialCardview, estimatedCardView, addonPlanCard, wipCardView;
    AppCompatAutoCompleteTextView lcoAutoCmplt, popAutoCmplt, subPopAutoCmplt, dpAutoCmplt, helperAutoCompleteText;
    AppCompatSpinner connectionTypeSpn, technologytypeSpn, feasibilitySpn, statusReasonSpn, reasonSpn, noReasonSpn, wipReasonSpn, materialSpn,materialTypeSpn,erpMaterialSpinner,yesnoFeasibilitySpn;
    LinearLayout MaterialLayout, mainLayOut, estimatedMaterialLayout, reasonLayout, noReasonLayout, feasibilityLayout,feasWithDropcaseLayout,usernamePasswordLayout, popSubpo_layout;
    RelativeLayout cartLayout, helperLayout, updateLayout, wipReasonLayout, lcoTextBackLayout, yesnofeasibilityLayout;
    NonscrollListview selectedListview,erpMaterilListview;
    TextView statusText, lableRs, approxCostText, ioCustName, ioCustomerNumber, ioMobileNo, ioEmail, lastActionTxt, ioAltMobileNo, ioNO, cafno;
    TextView custIOUnit, custIOBranch, ioPlanName, ioTechnicaltypeTxt, ioCreatedDate, ioInstallationAddress, noMaterialText;
    TextView updateIO, updateIOWithForward, count_text, mainIOStatusText,helperLableText,  ioCpePlan;
    TextView ioStaticPlan, lcoText;
    AppCompatEditText latEdtTxt, longEdtTxt, upgrdInfo, userleafCode,  userNameEdtTxt, passwordEdtTxt, notesEdtTxt;
    AlertDialog addOnPlanDailog, materialDailog;

    SelectedMaterialAdapter selectedMaterialAdapter;
    ERPMaterialAdapter erpMaterialAdapter;

    Context context;
    Globalclass gc;
    List<String> emp_vndr_list;
    ArrayList<HashMap<String, String>> materialData;
    ArrayList<MaterialModel> selectedmList;
    double total;

    JSONObject rootObject = null, ORDER = null;
    JSONArray getAddonPlanList = null;

    String partnerName = "", partnerID = "", feasibility = "", technicalTypeID = "", technicalTypeMSOID = "",
            technologyID = "", technologyMSOID = "", pop_id = "", subpop_id = "", dp_id = "", leaf_id = "",
            leaf_code = "", geoGroup_id = "", geoCode = "", popName = "", subPopName = "", dpName = "",
            partnrt_acc_no = "", partner_code = "", prtnr_name = "", connectionID = "", connectionTypeName = "",
            io_step = "", MAINSCREEN = "", parent_exeID = "", parent_exe_msoID = "", technologyName = "",
            parentTeamID = "", parentTeamMSOID = "", unitID = "", networkTeamExeID = "", networkTeamExeMSOID = "",
            gtplIO = "", msoIO = "", engIDFromDP = "", exs_reason_id = "", mso_res_id = "", mso_status_id = "",
            gtplStatuscode = "", gtplRes_ID = "", reasonStr = "", splicer_mso_id = "", splicer_mso_teamID = "",
            splicer_exeID = "", eng_msoID = "", engID = "", eng_teamMSO_ID = "";

    String  fed_type="", Material_selection_type="", currentDate="", INV_SRNO_REQD ="", ITEM_CODE ="", str5 ="",
            request_material = "",helperExeID="",mainFeasibilityID="",mainFeasibilityDesc="";

    String inventoryStr = "", sub = "", value = "", gtplInventoryNo = "", fiber_material_info = "";

    String reason_alias = "", no_reason_id = "", wip_reason_id = "", isLco6040 = "N";

    IOModel ioData = null;
    ArrayList<BaseModel> helperList;

    int finalcount = 0;
    String[] router_details = null, sub_type_detail = null;

    int md_count = 0;
    int COUNT = 0, success_count =0, fail_count = 0, inventoryCount = 0;

    /**
     * The feasibility listener branches on positions 0, 1 and 2 of this array, so reordering or
     * inserting entries changes which branch each choice runs.
     */
    String[] list = { "Select", "YES", "NO" };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_io);
        overridePendingTransition(R.anim.bottom_up, R.anim.stable);
        context = this;
        // The cast needs the application object to be a Globalclass; otherwise it throws
        // ClassCastException at startup.
        gc = (Globalclass) getApplicationContext();


        // Layouts
        mainLayOut = (LinearLayout) findViewById(R.id.mainLayOut);
        reasonLayout = (LinearLayout) findViewById(R.id.reasonLayout);
        noReasonLayout = (LinearLayout) findViewById(R.id.noReasonLayout);
        MaterialLayout = (LinearLayout) findViewById(R.id.MaterialLayout);
        popSubpo_layout = (LinearLayout) findViewById(R.id.popSubpo_layout);


        ioAltMobileNo = (TextView) findViewById(R.id.ioAltMobileNo);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        cartImage = (ImageView) findViewById(R.id.cartImage);

        // Card view
        IOCustCard = (CardView) findViewById(R.id.IOCustCard);
        ioInfoCardview = (CardView) findViewById(R.id.ioInfoCardview);
        addonPlanCard = (CardView) findViewById(R.id.addonPlanCard);

        // Text view
        ioCustName = (TextView) findViewById(R.id.ioCustName);
        ioCustomerNumber = (TextView) findViewById(R.id.ioCustomerNumber);
        ioMobileNo = (TextView) findViewById(R.id.ioMobileNo);
        ioEmail = (TextView) findViewById(R.id.ioEmail);
        statusText = (TextView) findViewById(R.id.statusText);
        lableRs = (TextView) findViewById(R.id.lableRs);
        approxCostText = (TextView) findViewById(R.id.approxCostText);
        ioCreatedDate = (TextView) findViewById(R.id.ioCreatedDate);
        ioTechnicaltypeTxt = (TextView) findViewById(R.id.ioTechnicaltypeTxt);
        ioPlanName = (TextView) findViewById(R.id.ioPlanName);
        custIOUnit = (TextView) findViewById(R.id.custIOUnit);
        custIOBranch = (TextView) findViewById(R.id.custIOBranch);
        ioNO = (TextView) findViewById(R.id.ioNO);
        cafno = (TextView) findViewById(R.id.cafno);
        ioInstallationAddress = (TextView) findViewById(R.id.ioInstallationAddress);
        lastActionTxt = (TextView) findViewById(R.id.lastActionTxt);

        // Dropdown
        connectionTypeSpn = (AppCompatSpinner) findViewById(R.id.connectionTypeSpn);
        technologytypeSpn = (AppCompatSpinner) findViewById(R.id.technologytypeSpn);
        feasibilitySpn = (AppCompatSpinner) findViewById(R.id.feasibilitySpn);
        statusReasonSpn = (AppCompatSpinner) findViewById(R.id.statusReasonSpn);
        reasonSpn = (AppCompatSpinner) findViewById(R.id.reasonSpn);
        noReasonSpn = (AppCompatSpinner) findViewById(R.id.noReasonSpn);
        wipReasonSpn = (AppCompatSpinner) findViewById(R.id.wipReasonSpn);
        helperAutoCompleteText = (AppCompatAutoCompleteTextView)findViewById(R.id.helperAutoCompleteText);

        // Material
        materialSpn = (AppCompatSpinner) findViewById(R.id.materialSpn);
        materialTypeSpn = (AppCompatSpinner) findViewById(R.id.materialTypeSpn);
        erpMaterialSpinner = (AppCompatSpinner) findViewById(R.id.erpMaterialSpinner);

        yesnoFeasibilitySpn = (AppCompatSpinner) findViewById(R.id.yesnoFeasibilitySpn);

        // Text fields
        latEdtTxt = (AppCompatEditText) findViewById(R.id.latEdtTxt);
        longEdtTxt = (AppCompatEditText) findViewById(R.id.longEdtTxt);
        upgrdInfo = (AppCompatEditText) findViewById(R.id.upgrdInfo);
        userleafCode = (AppCompatEditText) findViewById(R.id.userleafCode);
        mainIOStatusText = (TextView) findViewById(R.id.mainIOStatusText);

        // Username & Password
        userNameEdtTxt = (AppCompatEditText) findViewById(R.id.userNameEdtTxt);
        passwordEdtTxt = (AppCompatEditText) findViewById(R.id.passwordEdtTxt);

        //Notes editText
        notesEdtTxt = (AppCompatEditText) findViewById(R.id.notesEdtTxt);

        //autocomplete textvew
        lcoAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.lcoAutoCmplt);
        popAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.popAutoCmplt);
        subPopAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.subPopAutoCmplt);
        dpAutoCmplt = (AppCompatAutoCompleteTextView) findViewById(R.id.dpAutoCmplt);

        lcoFrame = (FrameLayout) findViewById(R.id.lcoFrame);
        helperFrame = (FrameLayout) findViewById(R.id.helperFrame);

        //listview

        selectedListview = (NonscrollListview) findViewById(R.id.selectedListview);
        erpMaterilListview = (NonscrollListview) findViewById(R.id.erpMaterilListview);

        estimatedCardView = (CardView) findViewById(R.id.estimatedCardView);
        materialCardview = (CardView) findViewById(R.id.materialCardview);
        noMaterialText = (TextView) findViewById(R.id.noMaterialText);

        // Layouts
        feasibilityLayout = (LinearLayout) findViewById(R.id.feasibilityLayout);
        feasWithDropcaseLayout = (LinearLayout) findViewById(R.id.feasWithDropcaseLayout);
        yesnofeasibilityLayout = (RelativeLayout) findViewById(R.id.yesnofeasibilityLayout);
        estimatedMaterialLayout = (LinearLayout) findViewById(R.id.estimatedMaterialLayout);
        cartLayout = (RelativeLayout) findViewById(R.id.cartLayout);
        helperLayout = (RelativeLayout) findViewById(R.id.helperLayout);

        updateIO = (TextView) findViewById(R.id.updateIO);
        updateIOWithForward = (TextView) findViewById(R.id.updateIOWithForward);
        usernamePasswordLayout = (LinearLayout) findViewById(R.id.usernamePasswordLayout);
        count_text = (TextView) findViewById(R.id.count_text);
        helperLableText = (TextView)findViewById(R.id.helperLableText);
        ioCpePlan = (TextView) findViewById(R.id.ioCpePlan);

        ioStaticPlan = (TextView) findViewById(R.id.ioStaticPlan);

        wipCardView = (CardView) findViewById(R.id.wipCardView);
        updateLayout = (RelativeLayout) findViewById(R.id.updateLayout);
        wipReasonLayout = (RelativeLayout) findViewById(R.id.wipReasonLayout);

        lcoTextBackLayout = (RelativeLayout) findViewById(R.id.lcoTextBackLayout);
        lcoText = (TextView) findViewById(R.id.lcoText);

        // This runs before the feasibility adapter is attached, and that attach triggers the first
        // onItemSelected call.
        setOncreate();


        // Yes/No feasibility dropdown; level "1" users get no "NO" option
        List<String> classlist = new ArrayList<String>(Arrays.asList(list));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UpdateIOActivity.this, R.layout.spinner_item, classlist);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // getLevel() must not return null here, or equals throws. For level "1" the "NO" entry is
        // gone, so the position 2 branch below can never run for those users.
        if (gc.getLevel().equals("1")) {
            // Removing from the list only works because it is a resizable ArrayList copy of the
            // array; Arrays.asList alone is fixed-size and would throw
            // UnsupportedOperationException. The adapter wraps this same list, and the removal
            // happens before setAdapter, so the dropdown shows just "Select" and "YES" without a
            // notifyDataSetChanged call.
            classlist.remove(2);
        }
        yesnoFeasibilitySpn.setAdapter(dataAdapter);

        // A Spinner calls onItemSelected once with position 0 after its adapter is attached. That
        // means selectedmList must already be non-null by then, because every branch ends by
        // clearing it.
        yesnoFeasibilitySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // "Select" resets every status, reason and no-reason id, so a value picked under
                // an earlier YES or NO is not submitted later.
                if (yesnoFeasibilitySpn.getSelectedItemPosition() == 0) {
                    estimatedMaterialLayout.setVisibility(View.GONE);
                    noReasonLayout.setVisibility(View.GONE);
                    mso_res_id="";
                    gtplStatuscode="";
                    mso_status_id="";
                    gtplRes_ID="";
                    reasonStr="";
                    no_reason_id="";
                    mainIOStatusText.setText("");
                    // Dropping the adapter empties the reason dropdown, so it cannot show options
                    // left over from the earlier choice.
                    reasonSpn.setAdapter(null);
                }
                else if (yesnoFeasibilitySpn.getSelectedItemPosition() == 1) {
                    noReasonLayout.setVisibility(View.GONE);
                    mso_res_id="";
                    gtplStatuscode="";
                    mso_status_id="";
                    gtplRes_ID="";
                    reasonStr="";
                    no_reason_id = "";
                    mainIOStatusText.setText("");
                    reasonSpn.setAdapter(null);

                    // Only "NETWORK" and "NETWORK_SO" change these layouts. Any other io_step
                    // leaves them as they are, but it still shows and loads the WIP reasons below.
                    if(io_step.equals("NETWORK"))
                    {
                        estimatedMaterialLayout.setVisibility(View.VISIBLE);

                        // An empty selection shows the no-material notice. After the clear at the
                        // end of this method it is always empty on the next pass.
                        if (selectedmList.size() == 0) {
                            noMaterialText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            noMaterialText.setVisibility(View.GONE);
                        }
                    }
                    else if(io_step.equals("NETWORK_SO"))
                    {
                        estimatedMaterialLayout.setVisibility(View.GONE);
                        // Preselects position 1 of the connection type dropdown, which fires that
                        // spinner's own selection handling.
                        connectionTypeSpn.setSelection(1);
                        feasWithDropcaseLayout.setVisibility(View.VISIBLE);
                    }


                    wipReasonLayout.setVisibility(View.VISIBLE);
                    // THREAD_POOL_EXECUTOR lets this lookup run alongside other AsyncTasks instead
                    // of queuing behind them on the default serial executor.
                    new GetWIPReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "9");
                }
                else if(yesnoFeasibilitySpn.getSelectedItemPosition()==2)
                {
                    estimatedMaterialLayout.setVisibility(View.GONE);
                    feasWithDropcaseLayout.setVisibility(View.GONE);
                    noReasonLayout.setVisibility(View.VISIBLE);
                    new GetIONOReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "10");

                    wipReasonLayout.setVisibility(View.GONE);
                    wipCardView.setVisibility(View.GONE);

                    updateLayout.setVisibility(View.VISIBLE);
                    wip_reason_id="";
                    wipReasonSpn.setAdapter(null);
                }


                // Every change of answer, including back to "Select", discards the chosen
                // materials. updateEstimatedList then redraws from the emptied list.
                selectedmList.clear();
                updateEstimatedList();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Focus change fires on both gaining and losing focus, so the username is verified on
        // each. The text is trimmed, so surrounding spaces do not affect the check.
        userNameEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // A flag of "N" uses the in-activity check and "Y" uses the async task. Any other
                // value, such as an empty string, skips verification entirely.
                if (gc.getAllowEdgePlus().equals("N")) {
                    verifyUsername(userNameEdtTxt.getText().toString().trim(), "NOTCALL");
                } else if (gc.getAllowEdgePlus().equals("Y")) {
                    VerifyUsername_plus log = new VerifyUsername_plus("NOTCALL");
                    log.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userNameEdtTxt.getText().toString().trim());
                }
            }
        });
    }
}
