package com.garrinor.edgeplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrinor.edgeplus.function.AppController;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.CustomProgressDialog;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.function.Log;
import com.garrinor.edgeplus.function.NonscrollListview;
import com.garrinor.edgeplus.model.BaseModel;
import com.garrinor.edgeplus.model.IOModel;
import com.garrinor.edgeplus.model.MaterialModel;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
import com.garrinor.edgeplus.volley.MetaRequest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for moving one IO through its current step (feasibility, network, cabler, splicer,
 * engineer and the network variants). It handles its own clicks and every spinner selection, and
 * keeps the chosen IDs in the String fields below until validation.
 *
 * Screen for updating an installation order. Each check*Validation method runs a fixed chain of
 * checks and stops at the first failure with one toast. Only when every check passes does it ask
 * for confirmation, and only a YES starts the update. The order of the checks sets which message
 * the user sees first.
 *
 * Screen for updating an installation order. It validates the selected LCO, POP, SUBPOP, DP and
 * materials, and posts each change to the server.
 *
 * Screen that updates an IO. It verifies the username, posts the order to the MSO updateOrder
 * endpoint, and on success runs the GTPL engineer-step update and adds notes.
 *
 * Screen for updating an IO. It picks material from stock lots into a shared cart and sends IO
 * changes to the SOAP service through the AsyncTasks below.
 *
 * Screen for updating an IO. Each inner AsyncTask runs its SOAP call on a worker thread and reads
 * or writes this activity's fields only in onPreExecute and onPostExecute, which run on the UI
 * thread.
 *
 * Screen for updating an IO record. Each inner AsyncTask calls one SOAP service and fills part of
 * this screen in onPostExecute, on the UI thread. Each task shows a non-cancelable progress dialog
 * until its result arrives.
 *
 * Activity that sends installation-order updates through the "update_IO_dtl" SOAP call. Every task
 * below sends the same property names; they differ in where each value comes from and in which
 * IO_STEP and EXECUTIVE_ID they send.
 *
 * Screen for updating an IO. Lookup tasks fill fields such as parent_exeID, isLco6040, dpName and
 * networkTeamExeID, and later tasks read those fields, so the order in which tasks finish matters.
 *
 * Screen for editing an existing IO record. Its String fields start as "" rather than null, so the
 * equals() and isEmpty() checks below never see null. Each lookup result is written back into
 * these fields from the UI thread.
 */
public class UpdateIOActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared cart of picked material rows. Each row is a map with the keys QUANTITY, SITE_NAME,
     * LOT_SL, LOT_NO, SER_REQ, ITEM_CODE, SITE_CODE and str1 to str5. It is static, so it outlives
     * this activity instance.
     *
     * Static, so every instance shares this one list. Each call to setOncreate replaces it with a
     * new empty list.
     *
     * Static, so its contents are shared by every instance of this activity and outlive any one of
     * them. The validators call size() on it without a null check, so it must be assigned before
     * any of them runs.
     *
     * Static, so the list is shared by every instance of this activity and outlives any single
     * one.
     *
     * Static, so it is shared by every instance of this activity. The engineer and cabler tasks
     * read the entry at finalcount.
     */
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

    /**
     * Every task builds its dialogs from this field, so it must be set before any task is
     * executed.
     */
    Context context;
    Globalclass gc;
    List<String> emp_vndr_list;
    ArrayList<HashMap<String, String>> materialData;
    ArrayList<MaterialModel> selectedmList;
    /**
     * Running sum of approximate costs shown in approxCostText. It is lowered by
     * removeApproxAmount.
     */
    double total;

    /**
     * Both start null and must be loaded before any update method runs; a put on null throws and
     * falls to the outer catch.
     */
    JSONObject rootObject = null, ORDER = null;
    JSONArray getAddonPlanList = null;

    /**
     * An empty string in any of these ids means "not selected yet". The validations test for
     * emptiness, not for null.
     *
     * Empty defaults mean an id never loaded is sent as "" rather than omitted or null.
     *
     * Empty-string defaults let isEmpty() and equals() be called without null checks.
     *
     * These start as "" rather than null, so checks such as io_step.equals(...) cannot throw
     * before the fields are filled. An empty io_step matches no named step.
     *
     * io_step:
     * The step the IO is at now. The update tasks compare it with "NETWORK_SPLICER" and
     * "NETWORK_CABLER" and write it into the log text.
     * io_step is compared against "FEASIBILITY", "NETWORK" and "NETWORK_SO"; any other value skips
     * every step-specific branch.
     *
     * dp_id and geoGroup_id must be set before GetDP runs with "IO_DATA", or no DP name is
     * resolved and no leaf lookup starts.
     *
     * parentTeamID, parentTeamMSOID, parent_exeID, parent_exe_msoID:
     * These stay "" until GetParentExecutive succeeds. When no row comes back they keep their
     * earlier values.
     *
     * splicer_exeID:
     * EXECUTIVE_ID sent when a cabler forwards to NETWORK_SPLICER.
     *
     * engID:
     * EXECUTIVE_ID sent when a splicer forwards to NETWORK_ENGINEER. It is separate from
     * engIDFromDP.
     */
    String partnerName = "", partnerID = "", feasibility = "", technicalTypeID = "", technicalTypeMSOID = "",
            technologyID = "", technologyMSOID = "", pop_id = "", subpop_id = "", dp_id = "", leaf_id = "",
            leaf_code = "", geoGroup_id = "", geoCode = "", popName = "", subPopName = "", dpName = "",
            partnrt_acc_no = "", partner_code = "", prtnr_name = "", connectionID = "", connectionTypeName = "",
            io_step = "", MAINSCREEN = "", parent_exeID = "", parent_exe_msoID = "", technologyName = "",
            parentTeamID = "", parentTeamMSOID = "", unitID = "", networkTeamExeID = "", networkTeamExeMSOID = "",
            gtplIO = "", msoIO = "", engIDFromDP = "", exs_reason_id = "", mso_res_id = "", mso_status_id = "",
            gtplStatuscode = "", gtplRes_ID = "", reasonStr = "", splicer_mso_id = "", splicer_mso_teamID = "",
            splicer_exeID = "", eng_msoID = "", engID = "", eng_teamMSO_ID = "";

    /**
     * The empty-string defaults keep checks such as INV_SRNO_REQD.equals("Y") from throwing before
     * any value is assigned.
     */
    String  fed_type="", Material_selection_type="", currentDate="", INV_SRNO_REQD ="", ITEM_CODE ="", str5 ="",
            request_material = "",helperExeID="",mainFeasibilityID="",mainFeasibilityDesc="";

    String inventoryStr = "", sub = "", value = "", gtplInventoryNo = "", fiber_material_info = "";

    /**
     * isLco6040:
     * Holds "Y" or "N". "Y" switches feasibility to the direct-to-engineer path with no material
     * estimate.
     * Defaults to "N" until Get6040LCODetails sets it.
     * Stays "N" unless set elsewhere. In the FEASIBILITY step, picking a DP asks for an engineer
     * only when this is "Y".
     * isLco6040 only changes the log label in UpdateNetworkGtplIO. Any value other than "N"
     * selects the 60/40 wording.
     */
    String reason_alias = "", no_reason_id = "", wip_reason_id = "", isLco6040 = "N";

    /**
     * Stays null until it is loaded. The YES handlers dereference it, so a confirmed update needs
     * it set by then.
     * Stays null until set elsewhere. GetDP and GetNetworkTeamDetail dereference it in their step
     * branches.
     */
    IOModel ioData = null;
    ArrayList<BaseModel> helperList;

    //For loop using recursion to pass material of cabler to ERP
    /**
     * Index into material_list for the entry passed on after a successful update.
     */
    int finalcount = 0;
    /**
     * Both arrays are read from index 1. Slot 0 is not used by searchInventory.
     */
    String[] router_details = null, sub_type_detail = null;

    /**
     * These counters are filled by the add-on plan Save handler. The dialog closes from
     * searchInventory once every lookup has succeeded.
     */
    int md_count = 0;
    int COUNT = 0, success_count =0, inventoryCount = 0;

    /**
     * The feasibility listener branches on positions 0, 1 and 2 of this array, so reordering or
     * inserting entries changes which branch each choice runs.
     * "Select" at index 0 stands for no answer.
     * Index 0 is the "Select" placeholder.
     * The local lists in GetPop and GetSubPop share this name and hide this field inside those
     * methods.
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
        new GetEmpDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

    public void dropCaseLogic(String step) {
        // Drop-case layout. Every branch, and also an unknown step, ends by starting GetTechnology
        // for the current connectionID.
        if (step.equals("FEASIBILITY")) {
            feasWithDropcaseLayout.setVisibility(View.VISIBLE);
            // Estimated material is shown only while the order itself is still at FEASIBILITY, and
            // only for non-LCO6040 orders.
            if (io_step.equals("FEASIBILITY")) {
                if (isLco6040.equals("N")) {
                    estimatedMaterialLayout.setVisibility(View.VISIBLE);
                } else {
                    estimatedMaterialLayout.setVisibility(View.GONE);
                }
                // noMaterialText is set from selectedmList even when the material layout above is
                // hidden.
                if (selectedmList.size() == 0) {
                    noMaterialText.setVisibility(View.VISIBLE);
                } else {
                    noMaterialText.setVisibility(View.GONE);
                }
            } else {
                estimatedMaterialLayout.setVisibility(View.GONE);
            }
            updateIOWithForward.setVisibility(View.GONE);
            feasibilityLayout.setVisibility(View.GONE);
        } else if (step.equals("NETWORK")) {
            feasWithDropcaseLayout.setVisibility(View.VISIBLE);
            estimatedMaterialLayout.setVisibility(View.GONE);
            yesnofeasibilityLayout.setVisibility(View.GONE);
            updateIOWithForward.setVisibility(View.GONE);
            feasibilityLayout.setVisibility(View.GONE);
        } else if (step.equals("NETWORK_SO")) {
            feasWithDropcaseLayout.setVisibility(View.VISIBLE);
            estimatedMaterialLayout.setVisibility(View.GONE);
            yesnofeasibilityLayout.setVisibility(View.GONE);
            updateIOWithForward.setVisibility(View.GONE);
            feasibilityLayout.setVisibility(View.GONE);
        } else if (step.equals("CABLER")) {
            estimatedMaterialLayout.setVisibility(View.GONE);
            updateIOWithForward.setVisibility(View.VISIBLE);
            feasibilityLayout.setVisibility(View.GONE);
            // Technology types "1" and "2" go straight to the engineer. Any other type goes to the
            // splicer first.
            if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2")) {
                updateIOWithForward.setText("UPDATE & \nMOVE ENGINEER");
            } else {
                updateIOWithForward.setText("UPDATE & \nMOVE SPLICER");
            }
            // ioData must be set before a CABLER step, since its technology type is read here.
            callFunction(step);
        } else if (step.equals("SPLICER")) {
            estimatedMaterialLayout.setVisibility(View.GONE);
            feasibilityLayout.setVisibility(View.GONE);
            updateIOWithForward.setVisibility(View.VISIBLE);
            updateIOWithForward.setText("UPDATE & \nMOVE ENGINEER");
            callFunction(step);
        } else if (step.equals("ENGINEER")) {
            estimatedMaterialLayout.setVisibility(View.GONE);
            updateIOWithForward.setVisibility(View.GONE);
            callFunction(step);
        }
        new GetTechnology().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{connectionID});
    }

    public void otherThanDropCaseLogic(String step) {
        if (step.equals("FEASIBILITY")) {
            feasWithDropcaseLayout.setVisibility(View.GONE);
            // Outside the drop case, the material list is shown at FEASIBILITY only when the
            // order's io_step is NETWORK.
            if (io_step.equals("NETWORK")) {
                estimatedMaterialLayout.setVisibility(View.VISIBLE);
                if (selectedmList.size() == 0) {
                    noMaterialText.setVisibility(View.VISIBLE);
                } else {
                    noMaterialText.setVisibility(View.GONE);
                }
            } else {
                estimatedMaterialLayout.setVisibility(View.GONE);
            }
        } else if (step.equals("NETWORK")) {
            feasWithDropcaseLayout.setVisibility(View.GONE);
            yesnofeasibilityLayout.setVisibility(View.VISIBLE);
            // Position 0 is the no-choice entry. checkNetworkStepValidation rejects it, so the
            // user must pick again.
            yesnoFeasibilitySpn.setSelection(0);
        } else if (step.equals("NETWORK_SO")) {
            feasWithDropcaseLayout.setVisibility(View.GONE);
            yesnofeasibilityLayout.setVisibility(View.VISIBLE);
            yesnoFeasibilitySpn.setSelection(0);
        } else if (step.equals("NETWORK_CABLER") || step.equals("NETWORK_SPLICER") || step.equals("NETWORK_ENGINEER")) {
            estimatedMaterialLayout.setVisibility(View.GONE);
            // From the NETWORK_* steps on, POP, SUBPOP and DP are locked to their current values.
            popAutoCmplt.setEnabled(false);
            subPopAutoCmplt.setEnabled(false);
            dpAutoCmplt.setEnabled(false);
            callFunction(step);
        }
        new GetTechnology().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{connectionID});
    }

    public void checkMaterial() {
        // material_list is static, so it is shared by every instance of this activity.
        if (material_list.size() == 0) {
            Function.showErrorToast(context, "Your cart is empty.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView title = new TextView(context);
            title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 20, 0, 20);
            title.setTextSize(15);
            title.setBackgroundResource(R.color.colorPrimary);
            builder.setCustomTitle(title);
            // With no cancel and a null positive listener, OK is the only way out, and it just
            // dismisses.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            builder.setAdapter(new MaterialDetails(), null);
            materialDailog = builder.create();
            materialDailog.show();
        }
    }

    public void openPlanDetailDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View workDetailLayout = getLayoutInflater().inflate(R.layout.material_listview, null);
        builder.setView(workDetailLayout);
        ListView lv = (ListView) workDetailLayout.findViewById(R.id.materiallistview);
        // Lets EditText views inside the list rows take focus instead of the row itself.
        lv.setItemsCanFocus(true);
        TextView cancelText = (TextView) workDetailLayout.findViewById(R.id.canceltextview);
        TextView saveText = (TextView) workDetailLayout.findViewById(R.id.savetextview);
        ArrayList<HashMap<String, String>> nameList = new ArrayList<HashMap<String, String>>();
        SimpleAdapter sAdap;
        // getAddonPlanList must already be loaded; this method does not check it for null.
        for (int i = 0; i < getAddonPlanList.length(); i++) {
            try {
                JSONObject getPlanList = getAddonPlanList.getJSONObject(i);
                JSONObject planID = getPlanList.getJSONObject("planId");
                JSONObject typeID = getPlanList.getJSONObject("addOnType");
                JSONObject subTypeID = getPlanList.getJSONObject("addOnSubType");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id1", planID.getString("id"));
                map.put("name1", planID.getString("name"));
                map.put("id2", typeID.getString("id"));
                map.put("name2", typeID.getString("name"));
                map.put("id3", subTypeID.getString("id"));
                map.put("name3", subTypeID.getString("name"));
                // inventoryStr is compared with the literal text "null", not a Java null. When it
                // matches, no "inventory" key is put, so the material_number field in each row
                // starts empty.
                if (!inventoryStr.equals("null")) {
                    map.put("inventory", getPlanList.getString("inventoryNumber").trim());
                }
                nameList.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sAdap = new SimpleAdapter(context, nameList, R.layout.material_details,
                new String[]{"name1", "name2", "name3", "inventory"},
                new int[]{R.id.add_servc_plan_text, R.id.add_servc_typ_text,
                        R.id.add_sub_servc_typ_text, R.id.material_number});
        lv.setAdapter(sAdap);

        addOnPlanDailog = builder.create();
        addOnPlanDailog.setCancelable(false);
        addOnPlanDailog.show();
        // AlertDialog blocks the soft keyboard when its own content has no input view at build
        // time. Clearing both flags lets the EditText rows inside the list raise the keyboard, and
        // ADJUST_RESIZE keeps the Save/Cancel row visible above it.
        addOnPlanDailog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        addOnPlanDailog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.closeKeyboard(context, cancelText);
                addOnPlanDailog.dismiss();
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are fields, so they are reset on every Save tap. Otherwise counts from an
                // earlier tap would carry over.
                md_count = 0;
                COUNT = 0;
                // A row with no view on screen is read from a view bound afresh to its data.
                for (int i = 0; i < lv.getCount(); i++) {
                    View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
                    if (row == null) {
                        row = lv.getAdapter().getView(i, null, lv);
                    }
                    EditText mdEdtText = (EditText) row.findViewById(R.id.material_number);
                    TextView add_sub_servc_typ_text = (TextView) row.findViewById(R.id.add_sub_servc_typ_text);

                    if (mdEdtText.getText().toString().trim().isEmpty()) {
                        md_count++;
                    } else {
                        COUNT++;
                        router_details[COUNT] = mdEdtText.getText().toString();
                        sub_type_detail[COUNT] = add_sub_servc_typ_text.getText().toString();
                    }
                }
                // A single empty row blocks the inventory search, and the dialog stays open.
                if (md_count > 0) {
                    Function.showErrorToast(context, "Enter All Router Serial/Static IP Field.");
                }
                if (md_count == 0) {
                    // The dialog closes from searchInventory once every row is found. If any row
                    // fails, the dialog stays up for correction.
                    searchInventory();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10 is the request code used to open the estimated-material screen. Any other code is
            // ignored.
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces the current selection rather than adding to it.
                    selectedmList.clear();
                    selectedmList.addAll((ArrayList<MaterialModel>) data.getSerializableExtra("estimated_data"));
                    // approx_amout must hold a parseable number. The same string is kept as the
                    // numeric total and shown unchanged in approxCostText.
                    total = Double.parseDouble(data.getStringExtra("approx_amout"));
                    approxCostText.setText(data.getStringExtra("approx_amout"));
                    updateEstimatedList();
                }
                break;
        }
    }

    public void checkFeasibilityValidation() {
        // Connection "1" walks LCO, POP, SUBPOP, DP and leaf in that order and stops at the first
        // gap. Connection "2" needs only a unit.
        if (connectionID.equals("1")) {
            if (!technologyID.isEmpty() && !technologyMSOID.isEmpty()) {
                // An empty text field clears the stored ids. A non-empty field with empty ids
                // means text was typed without choosing a suggestion, which leads to the "Invalid"
                // message.
                if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please Enter LCO Name.");
                    prtnr_name = "";
                    partnrt_acc_no = "";
                } else if (!partnrt_acc_no.isEmpty() && !prtnr_name.isEmpty()) {
                    // Clearing a parent also clears every id below it. For example, an empty POP
                    // field resets pop_id, subpop_id and dp_id together.
                    if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid POP.");
                        pop_id = "";
                        subpop_id = "";
                        dp_id = "";
                    } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                        subpop_id = "";
                        dp_id = "";
                    } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid DP.");
                        dp_id = "";
                    } else if (!pop_id.isEmpty() && !subpop_id.isEmpty() && !dp_id.isEmpty()) {
                        if (!leaf_code.trim().isEmpty() && !leaf_id.trim().isEmpty()) {
                            // Non-LCO6040 orders must carry estimated material. LCO6040 orders
                            // skip materials but need an engineer resolved from the DP.
                            if (selectedmList.size() <= 0 && isLco6040.equals("N")) {
                                Function.showErrorToast(context, "Please Select Estimated Material.");
                            } else if (engIDFromDP.isEmpty() && isLco6040.equals("Y")) {
                                Function.showErrorToast(context, "No Engineer Found From Selected DP.");
                            } else {
                                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("Do you want to update this installation order?");
                                pDialog.setCancelable(false);
                                pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        if (isLco6040.equals("Y")) {
                                            // The LCO6040 path always sends connection "1" and
                                            // step "ENGINEER", and it passes the DP engineer id
                                            // along.
                                            new UpdateNetworkGtplIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), "1", partnrt_acc_no, prtnr_name, ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), dp_id, technologyID, "ENGINEER", engIDFromDP);
                                        } else {
                                            UpdateMSOIO();
                                        }
                                    }
                                });
                                pDialog.setCancelButton("NO", null);
                                pDialog.show();
                            }
                        } else {
                            Function.showErrorToast(context, "Invalid Userleaf Code.");
                        }
                    } else {
                        Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
                    }
                } else {
                    Function.showErrorToast(context, "Invalid LCO Name.");
                }
            } else {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            }
        } else if (connectionID.equals("2")) {
            if (!technologyID.isEmpty() && !technologyMSOID.isEmpty()) {
                if (!unitID.isEmpty()) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Do you want to update this installation order?");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // The update goes through the network team found for unitID, not
                            // through UpdateMSOIO.
                            new GetNetworkTeamDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), unitID);
                        }
                    });
                    pDialog.setCancelButton("NO", null);
                    pDialog.show();
                } else {
                    Function.showErrorToast(context, "Unit not found for network team.");
                }
            } else {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            }
        } else {
            Function.showErrorToast(context, "Please Select Valid Connection Type.");
        }
    }

    /**
     * This mirrors checkFeasibilityValidation for connection "1", but it always requires an
     * engineer from the DP and sends step "FEASIBILITY".
     */
    public void checkNetworkStepValidation() {
        if (connectionID.equals("1")) {
            if (!technologyID.isEmpty() && !technologyMSOID.isEmpty()) {
                if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please Enter LCO Name.");
                    prtnr_name = "";
                    partnrt_acc_no = "";
                } else if (!partnrt_acc_no.isEmpty() && !prtnr_name.isEmpty()) {
                    if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid POP.");
                        pop_id = "";
                        subpop_id = "";
                        dp_id = "";
                    } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                        subpop_id = "";
                        dp_id = "";
                    } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid DP.");
                        dp_id = "";
                    } else if (!pop_id.isEmpty() && !subpop_id.isEmpty() && !dp_id.isEmpty()) {
                        if (!leaf_code.trim().isEmpty() && !leaf_id.trim().isEmpty()) {
                            if (engIDFromDP.isEmpty()) {
                                Function.showErrorToast(context, "No Engineer Found From Selected DP.");
                            } else {
                                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("Do you want to update this installation order?");
                                pDialog.setCancelable(false);
                                pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // connectionID is passed as is here, where the feasibility
                                        // path hard-codes "1".
                                        new UpdateNetworkGtplIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), dp_id, technologyID, "FEASIBILITY", engIDFromDP);
                                    }
                                });
                                pDialog.setCancelButton("NO", null);
                                pDialog.show();
                            }
                        } else {
                            Function.showErrorToast(context, "Invalid Userleaf Code.");
                        }
                    } else {
                        Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
                    }
                } else {
                    Function.showErrorToast(context, "Invalid LCO Name.");
                }
            } else {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            }
        } else if (connectionID.equals("2")) {
            // Spinner positions: 0 means not chosen, 1 means feasible, and 2 means not feasible.
            if (yesnoFeasibilitySpn.getSelectedItemPosition() == 0) {
                Function.showErrorToast(context, "Please Select Feasibility.");
            } else if (yesnoFeasibilitySpn.getSelectedItemPosition() == 1) {
                // A feasible answer needs at least one estimated material. The approximate amount
                // is then validated before the update continues.
                if (selectedmList.size() <= 0) {
                    Function.showErrorToast(context, "Please Select Estimated Material.");
                } else {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Do you want to update this installation order?");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            new ValidateAppxAmout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(approxCostText.getText().toString().trim()));
                        }
                    });
                    pDialog.setCancelButton("NO", null);
                    pDialog.show();
                }
            } else if (yesnoFeasibilitySpn.getSelectedItemPosition() == 2) {
                // A not-feasible answer needs a reason. The order is then handed to sales using
                // the order's own unit id.
                if (no_reason_id.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Reason.");
                    no_reason_id = "";
                } else {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Do you want to update this installation order?");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            new AssignToSalesMN().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), ioData.getUNIT_ID(), notesEdtTxt.getText().toString().trim(), no_reason_id);
                        }
                    });
                    pDialog.setCancelButton("NO", null);
                    pDialog.show();
                }
            }
        }
    }

    

    /**
     * Validates the network SO step. Connection "1" checks the full field set. Connection "2"
     * branches on the feasibility spinner, and any other connectionID does nothing.
     */
    public void checkNetworkSOStepValidation() {
        if (connectionID.equals("1")) {
            if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Enter LCO Name.");
                partnrt_acc_no = "";
                prtnr_name = "";
            } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty()) {
                Function.showErrorToast(context, "Invalid LCO Name.");
            } else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP.");
                pop_id = "";
                subpop_id = "";
                dp_id = "";
            } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                subpop_id = "";
                dp_id = "";
            } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid DP.");
                dp_id = "";
            } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
            } else if (leaf_code.trim().isEmpty() || leaf_id.trim().isEmpty()) {
                Function.showErrorToast(context, "Invalid Userleaf Code.");
            } else if (engIDFromDP.isEmpty()) {
                Function.showErrorToast(context, "No Engineer Found From Selected DP.");
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Do you want to update this installation order?");
                // Not cancelable, so only YES or NO can close the dialog.
                pDialog.setCancelable(false);
                pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // The arguments are positional, so UpdateNetworkGtplIO must read them in
                        // exactly this order. "FEASIBILITY" names the step being saved. Running on
                        // THREAD_POOL_EXECUTOR keeps the task from waiting behind other AsyncTasks
                        // on the default serial executor.
                        new UpdateNetworkGtplIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), dp_id, technologyID, "FEASIBILITY", engIDFromDP);

                    }
                });
                pDialog.setCancelButton("NO", null);
                pDialog.show();
            }
        } else if (connectionID.equals("2")) {
            // Position 0 means no feasibility has been chosen yet.
            if (yesnoFeasibilitySpn.getSelectedItemPosition() == 0) {
                Function.showErrorToast(context, "Please Select Feasibility.");
            } else if (yesnoFeasibilitySpn.getSelectedItemPosition() == 1) {
                if (connectionID.equals("1")) {
                    if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid Technology Type.");
                    } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Enter LCO Name.");
                        partnrt_acc_no = "";
                        prtnr_name = "";
                    } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty()) {
                        Function.showErrorToast(context, "Invalid LCO Name.");
                    } else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid POP.");
                        pop_id = "";
                        subpop_id = "";
                        dp_id = "";
                    } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                        subpop_id = "";
                        dp_id = "";
                    } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid DP.");
                        dp_id = "";
                    } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                        Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
                    } else if (leaf_code.trim().isEmpty() || leaf_id.trim().isEmpty()) {
                        Function.showErrorToast(context, "Invalid Userleaf Code.");
                    } else if (engIDFromDP.isEmpty()) {
                        Function.showErrorToast(context, "No Engineer Found From Selected DP.");
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Do you want to update this installation order?");
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                new UpdateNetworkGtplIO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), dp_id, technologyID, "FEASIBILITY", engIDFromDP);

                            }
                        });
                        pDialog.setCancelButton("NO", null);
                        pDialog.show();
                    }
                } else {
                    Function.showErrorToast(context, "Please Select Drop Case Connection Type.");
                }
            } else if (yesnoFeasibilitySpn.getSelectedItemPosition() == 2) {
                if (no_reason_id.isEmpty()) {
                    Function.showErrorToast(context, "Please Select Reason.");
                    no_reason_id = "";
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Do you want to update this installation order?");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            new AssignToSalesMN().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), ioData.getUNIT_ID(),
                                    notesEdtTxt.getText().toString().trim(), no_reason_id);
                        }
                    });
                    pDialog.setCancelButton("NO", null);
                    pDialog.show();
                }

            }
        }
    }

    /**
     * Cabler step for connection "1" only. Any other value returns without a message. Besides the
     * shared checks it needs a type, a material, a helper and at least one added material.
     * isForward is passed unchanged to the update.
     */
    public void checkCablerValidation(final String isForward) {
        if (connectionID.equals("1")) {
            if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Enter LCO Name.");
                partnrt_acc_no = "";
                prtnr_name = "";
            } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty()) {
                Function.showErrorToast(context, "Invalid LCO Name.");
            } else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP.");
                pop_id = "";
                subpop_id = "";
                dp_id = "";
            } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                subpop_id = "";
                dp_id = "";
            } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid DP.");
                dp_id = "";
            } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
            } else if (leaf_code.trim().isEmpty() || leaf_id.trim().isEmpty()) {
                Function.showErrorToast(context, "Invalid Userleaf Code.");
            } else if (fed_type.isEmpty()) {
                Function.showErrorToast(context, "Please Select Type.");
            } else if (ITEM_CODE.isEmpty()) {
                Function.showErrorToast(context, "Please Select Material.");
            } else if (helperAutoCompleteText.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Helper.");
                helperExeID = "";
            } else if (helperExeID.isEmpty()) {
                Function.showErrorToast(context, "Invalid Helper.");
                helperExeID = "";
            } else if (material_list.size() <= 0) {
                Function.showErrorToast(context, "Please Add Material.");
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Do you want to update this installation order?");
                pDialog.setCancelable(false);
                pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        UpdateMSOIOWithCablerStep(isForward);
                    }
                });
                pDialog.setCancelButton("NO", null);
                pDialog.show();
            }
        }
    }

    /**
     * Engineer step for connection "1" only. It adds the feasibility, reason, add-on plan,
     * username and material rules on top of the shared location checks.
     */
    public void checkEngineerValidation() {
        if (connectionID.equals("1")) {
            if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Enter LCO Name.");
                partnrt_acc_no = "";
                prtnr_name = "";
            } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty()) {
                Function.showErrorToast(context, "Invalid LCO Name.");
            } else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP.");
                pop_id = "";
                subpop_id = "";
                dp_id = "";
            } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                subpop_id = "";
                dp_id = "";
            } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid DP.");
                dp_id = "";
            } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
            } else if (leaf_code.trim().isEmpty() || leaf_id.trim().isEmpty()) {
                Function.showErrorToast(context, "Invalid Userleaf Code.");
            } else if (mainFeasibilityID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Feasibility.");
            } else if (mainFeasibilityID.equals("2") && materialSpn.getSelectedItemPosition() == 0) {
                Function.showErrorToast(context, "Please Select Material Information.");
            } else if (mso_res_id.isEmpty() || gtplRes_ID.isEmpty() || mso_status_id.isEmpty() || gtplStatuscode.isEmpty()) {
                Function.showErrorToast(context, "Please Select Reason.");
            } else if (addonPlanCard.getVisibility() == View.VISIBLE && inventoryCount == 0) {
                Function.showErrorToast(context, "Please Enter Addon Plan Details.");
            } else if (gtplRes_ID.equals("9") && userNameEdtTxt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Enter Username.");
            } else if (gtplRes_ID.equals("24") && userNameEdtTxt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Enter Username.");
            } else if (material_list.size() > 0 && fed_type.isEmpty()) {
                Function.showErrorToast(context, "Please Select Type.");
            } else if (gtplRes_ID.equals("9") && material_list.size() <= 0) {
                Function.showErrorToast(context, "Please Add Material.");
            } else if (gtplRes_ID.equals("24") && material_list.size() <= 0) {
                Function.showErrorToast(context, "Please Add Material.");
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Do you want to update this installation order?");
                pDialog.setCancelable(false);
                pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Reasons "9" and "24" need the username verified before anything is
                        // saved. Every other reason saves the feasibility update directly.
                        if (gtplRes_ID.equals("9") || gtplRes_ID.equals("24")) {
                            // Only "N" and "Y" lead to a request. Any other value closes the
                            // dialog and nothing happens.
                            if (gc.getAllowEdgePlus().equals("N")) {
                                verifyUsername(userNameEdtTxt.getText().toString().trim(), "CALL");
                            } else if (gc.getAllowEdgePlus().equals("Y")) {

                                new VerifyUsername_plus("CALL").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userNameEdtTxt.getText().toString().trim());
                            }
                        } else {
                            UpdateMSOIOWithFeasibility();
                        }

                    }
                });
                pDialog.setCancelButton("NO", null);
                pDialog.show();
            }
        }
    }

    /**
     * Network cabler step for connection "2". Unlike the other steps it does not check the user
     * leaf code. isForward must be non-null, since equals is called on it.
     */
    public void checkNetworkCablerValidation(final String isForward) {
        if (connectionID.equals("2")) {
            if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Enter LCO Name.");
                partnrt_acc_no = "";
                prtnr_name = "";
            } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty()) {
                Function.showErrorToast(context, "Invalid LCO Name.");
            } else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP.");
                pop_id = "";
                subpop_id = "";
                dp_id = "";
            } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid SUBPOP.");
                subpop_id = "";
                dp_id = "";
            } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid DP.");
                dp_id = "";
            } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
            } else if (fed_type.isEmpty()) {
                Function.showErrorToast(context, "Please Select Type.");
            } else if (ITEM_CODE.isEmpty()) {
                Function.showErrorToast(context, "Please Select Material.");
            } else if (material_list.size() <= 0) {
                Function.showErrorToast(context, "Please Add Material.");
            } else if (isForward.equals("FORWARD") && splicer_exeID.isEmpty()) {
                Function.showErrorToast(context, "No splicer found.");
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Do you want to update this installation order?");
                pDialog.setCancelable(false);
                pDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Sixteen positional arguments. The empty strings hold fixed slots, so
                        // removing or reordering any of them shifts every later value the task
                        // reads.
                        new UpdateGtplIOWithNetworkCablerStep(isForward).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "",
                                "", notesEdtTxt.getText().toString().trim(), "", dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                    }
                });
                pDialog.setCancelButton("NO", null);
                pDialog.show();
            }
        }
    }

    /**
     * Validates and submits the network splicer step. It does nothing unless connectionID is "2".
     * Checks run in order, and only the first failure is reported.
     */
    public void checkNetworkSplicerValidation(final String isForward) {

        if (connectionID.equals("2")) {
            if (technologyID.isEmpty() || technologyMSOID.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid Technology Type.");
            } else if (lcoAutoCmplt.getText().toString().trim().isEmpty()) {
                // An empty LCO box clears the chosen partner, so a stale selection cannot pass the
                // next check.
                prtnr_name = "";
                partnrt_acc_no = "";
                Function.showErrorToast(context, "Please Enter LCO Name.");
            } else if (partnrt_acc_no.isEmpty() || prtnr_name.isEmpty())
                Function.showErrorToast(context, "Invalid LCO Name.");
            else if (popAutoCmplt.getText().toString().trim().isEmpty()) {
                // SUBPOP and DP depend on the POP, so clearing the POP clears them too. Clearing
                // SUBPOP likewise clears DP.
                pop_id = "";
                subpop_id = "";
                dp_id = "";
                Function.showErrorToast(context, "Please Select Valid POP.");
            } else if (subPopAutoCmplt.getText().toString().trim().isEmpty()) {
                subpop_id = "";
                dp_id = "";
                Function.showErrorToast(context, "Please Select Valid SUBPOP.");
            } else if (dpAutoCmplt.getText().toString().trim().isEmpty()) {
                dp_id = "";
                Function.showErrorToast(context, "Please Select Valid DP.");
            } else if (pop_id.isEmpty() || subpop_id.isEmpty() || dp_id.isEmpty()) {
                Function.showErrorToast(context, "Please Select Valid POP, SUBPOP, DP.");
            } else if (fed_type.isEmpty())
                Function.showErrorToast(context, "Please Select Type.");
            else if (ITEM_CODE.isEmpty())
                Function.showErrorToast(context, "Please Select Material.");
            else if (material_list.size() <= 0)
                Function.showErrorToast(context, "Please Add Material.");
            else if (isForward.equals("CONVERT") && engIDFromDP.isEmpty())
                Function.showErrorToast(context, "No engineer found for this DP.");
            else if (isForward.equals("FORWARD") && engID.isEmpty())
                Function.showErrorToast(context, "No engineer found.");
            else {
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("Do you want to update this installation order?");
                // Not cancelable, so the order is only submitted or skipped through YES or NO.
                dialog.setCancelable(false);
                dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                        if (isForward.equals("CONVERT")) {
                            // Arguments are positional for the task. CONVERT moves the order to
                            // FEASIBILITY and assigns the DP's engineer.
                            new UpdateGtplIOWithNetworkEngineerStep().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), "1", partnrt_acc_no, prtnr_name, ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), dp_id, "1", "FEASIBILITY", engIDFromDP);
                        } else if (isForward.equals("FORWARD")) {
                            new UpdateGtplIOWithNetworkSplicerStep(isForward).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "", "", notesEdtTxt.getText().toString().trim(), "", dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                        } else {
                            // Same argument list as the FORWARD branch. Only the isForward value
                            // passed to the task differs.
                            new UpdateGtplIOWithNetworkSplicerStep(isForward).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "", "", notesEdtTxt.getText().toString().trim(), "", dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                        }
                    }
                });
                dialog.setCancelButton("NO", null);

                dialog.show();
            }
        }
    }

    /**
     * Submits the WIP reason once both a connection type and a reason are chosen.
     */
    public void checkWIPValidation() {

        if (connectionID.isEmpty())
            Function.showErrorToast(context, "Please Select Connection Type");
        else if (wip_reason_id.isEmpty()) {
            wip_reason_id = "";
            Function.showErrorToast(context, "Please Select WIP Reason");
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Do you want to update this installation order?");
            dialog.setCancelable(false);
            dialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismissWithAnimation();
                    // The current IO step is sent along so the server gets the order's present
                    // step.
                    new UpdateIOWithWIPReason().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, notesEdtTxt.getText().toString().trim(), ioData.getIO_STEP(), wip_reason_id);
                }
            });
            dialog.setCancelButton("NO", null);
            dialog.show();

        }
    }

    /**
     * Loads the order for installationId, fills the form, then starts the dependent lookups. On
     * any failure the main layout is hidden.
     */
    public void getIODetails(String installationId) {

        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> map = new HashMap<>();
                map.put("installationId", installationId);

                MetaRequest request = new MetaRequest(Request.Method.POST, Constant.getCustDetails
                        , new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                rootObject = response.getJSONObject("data");
                                ORDER = rootObject.getJSONObject("order");
                                feasibility = rootObject.getString("feasibility");
                                geoCode = rootObject.getString("geoCode");
                                geoGroup_id = rootObject.getString("geoGroup");
                                // The result is discarded, but the call still throws if
                                // customerBasePlan or its planId object is absent, so the response
                                // needs both or the layout is hidden.
                                rootObject.getJSONObject("customerBasePlan").getJSONObject("planId");

                                // An existing partnerID takes precedence. Otherwise the partner
                                // comes from the order's LCO id.
                                if (!partnerID.isEmpty()) {
                                    getPartner(partnerID);
                                } else {
                                    // no partner id yet, take it from the LCO details of the order
                                    JSONObject node = rootObject.getJSONObject("lcoDetails");

                                    // Also discarded, but lcoDetails must carry a name as well as
                                    // an id, or the same JSONException path runs.
                                    node.getString("name");
                                    String people_id = node.getString("id");

                                    getPartner(people_id);
                                }

                                // A JSON null reads back as JSONObject.NULL, which equals null, so
                                // a null value clears the field. A missing key throws
                                // JSONException, and then the catch hides the whole layout.
                                if (!rootObject.get("customField8").equals(null)) {
                                    upgrdInfo.setText(rootObject.get("customField8").toString());

                                } else {
                                    upgrdInfo.setText(null);
                                }

                                if (!rootObject.get("latitude").equals(null)) {
                                    latEdtTxt.setText(rootObject.get("latitude").toString());
                                } else {
                                    latEdtTxt.setText(null);
                                }

                                if (!rootObject.get("longitude").equals(null)) {
                                    longEdtTxt.setText(rootObject.get("longitude").toString());
                                } else {
                                    longEdtTxt.setText(null);
                                }

                                // These loads run in parallel on the thread pool, so no order of
                                // completion can be relied on. Technology and technical type are
                                // fetched only when an ID is already known.
                                new GetConnectionType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                if (!technologyID.isEmpty()) {
                                    new GetTechnology().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, connectionID);
                                }
                                if (!technicalTypeID.isEmpty()) {
                                    new GetTechnicalType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                // GetPop gets "IO_DATA" when a POP is already chosen and "DATA"
                                // when none is.
                                if (pop_id.isEmpty())
                                    new GetPop("DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else
                                    new GetPop("IO_DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                getAddonPlanList = rootObject.getJSONArray("planDetailList");

                                // Only the first plan's inventory number is kept. An empty plan
                                // list leaves inventoryStr unchanged.
                                if (getAddonPlanList.length() > 0) {
                                    JSONObject node = getAddonPlanList.getJSONObject(0);
                                    inventoryStr = node.getString("inventoryNumber");
                                }

                                mainLayOut.setVisibility(View.VISIBLE);
                            } else {
                                Function.showErrorToast(context, message);
                                mainLayOut.setVisibility(View.GONE);
                            }

                            progressDialog.cancel();
                        } catch (JSONException e) {
                            // The dialog is cancelled on every exit so the screen is not left
                            // blocked.
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                            mainLayOut.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.getMessage());
                        builder.setPositiveButton("OK", null);
                        builder.setCancelable(false);
                        builder.show();
                        mainLayOut.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // Every call sends the session token from gc as the Authorization header.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // 15 * 60 * 1000 = 900000 ms, a 15 minute timeout per attempt, with Volley's
                // default retry count and backoff.
                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Function.somethingWrongDialog(context);
        }
    }

    public void getPartner(final String pID) {
        // loads the LCO list for the geo code and picks the partner whose account number is pID
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                HashMap<String, String> map = new HashMap<>();
                // geoCode must already be set. getIODetails reads it from the order before calling
                // this method.
                map.put("id", geoCode);
                map.put("visibilityFlag", "0");

                MetaRequest request = new MetaRequest(Request.Method.POST, Constant.getPartner, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                JSONArray data = response.getJSONArray("data");

                                if (data.length() > 0) {
                                    ArrayList<BaseModel> listData = new ArrayList<>();

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObj = data.getJSONObject(i);
                                        BaseModel bModel = new BaseModel(jsonObj.getString("partnerAccountNumber").trim(), jsonObj.getString("partnerName").trim());
                                        bModel.setMso_id(jsonObj.getString("partnerCode"));
                                        listData.add(bModel);
                                        // Matching uses the raw account number while list entries
                                        // are trimmed. If several rows match, the last one wins.
                                        // If none match, the previous partner fields stay as they
                                        // were.
                                        if (jsonObj.getString("partnerAccountNumber").equals(pID)) {
                                            prtnr_name = jsonObj.getString("partnerName");
                                            partnrt_acc_no = jsonObj.getString("partnerAccountNumber");
                                            partner_code = jsonObj.getString("partnerCode");
                                        }
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, listData);
                                    // A threshold of 1 shows suggestions after the first typed
                                    // character.
                                    lcoAutoCmplt.setThreshold(1);
                                    lcoAutoCmplt.setAdapter(adapter);
                                    if (!prtnr_name.isEmpty()) {
                                        lcoAutoCmplt.setText(prtnr_name);
                                    }

                                    // The LCO detail lookup only runs at the FEASIBILITY step and
                                    // only when a partner account number is known, which may be
                                    // left over from earlier.
                                    if (!partnrt_acc_no.isEmpty() && ioData.getIO_STEP().equals("FEASIBILITY"))
                                        new Get6040LCODetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, partnrt_acc_no);
                                } else {
                                    Function.showErrorToast(context, "No LCO Found.");
                                }

                            } else {
                                Function.showErrorToast(context, message);
                            }
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(error.toString());
                        builder.setPositiveButton("OK", null);
                        builder.setCancelable(false);
                        builder.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Checks every entered router number against the inventory for this customer with one request
     * per entry. It marks the set complete only when all of them are found.
     */
    public void searchInventory() {
        try {
            if (Function.isOnline(context)) {

                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Counters start from zero on every search so earlier results cannot complete this
                // one.
                success_count = 0;
                inventoryCount = 0;
                // Requests are sent only when md_count is 0. Otherwise the dialog stays open,
                // because no response will cancel it.
                if (md_count == 0) {
                    // Slot 0 of both arrays is never read. Entries run from 1 to COUNT, so each
                    // array needs at least COUNT + 1 entries.
                    for (int i = 1; i <= COUNT; i++) {
                        // sub and value are fields overwritten each pass. Each request keeps the
                        // values put into its own map.
                        sub = sub_type_detail[i];
                        value = router_details[i];

                        HashMap<String, String> map = new HashMap<>();
                        map.put("inventoryNumber", value);
                        map.put("inventoryStatus", "Available");
                        map.put("inventorySubType", sub);
                        map.put("customerAccountNumber", ioData.getCUSTOMER_ACCT());

                        Log.e("request", map.toString());

                        MetaRequest request = new MetaRequest(Request.Method.POST, Constant.searchInventory
                                , new JSONObject(map), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("message");
                                    String status = response.getString("status");
                                    if (status.equals("success")) {

                                        try {
                                            // optJSONArray gives null when data is missing or not
                                            // an array. The length() call then throws, and the
                                            // inner catch shows the server message.
                                            JSONArray invArr = response.optJSONArray("data");
                                            if (invArr.length() > 0) {
                                                // Responses arrive in any order. Only when the count
                                                // of non-empty answers reaches COUNT is
                                                // inventoryCount set to 1 and the plans rewritten.
                                                success_count = success_count + 1;
                                                if (success_count == COUNT) {
                                                    inventoryCount = 1;

                                                    // Plan i takes router_details[i + 1], so
                                                    // router_details needs more entries than
                                                    // planDetailList. For 2 plans, indexes 1 and 2 are
                                                    // read. An index past the end is caught just below
                                                    // and only shows the message.
                                                    for (int i = 0; i < getAddonPlanList.length(); i++) {
                                                        JSONObject plans = (JSONObject) getAddonPlanList.get(i);
                                                        plans.put("inventoryNumber", router_details[i + 1]);
                                                    }
                                                    addOnPlanDailog.dismiss();

                                                }
                                            } else {
                                                Function.showErrorToast(context, message);
                                            }
                                        } catch (Exception ex) {
                                            Function.showErrorToast(context, message);
                                        }

                                    } else {
                                        Function.showErrorToast(context, message);
                                    }

                                    // Every request shares one progress dialog, so the first
                                    // response to arrive cancels it while the others may still be
                                    // pending.
                                    progressDialog.cancel();
                                } catch (JSONException e) {
                                    progressDialog.cancel();
                                    Function.showErrorToast(context, e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.cancel();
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

                        request.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        AppController.getInstance().addToRequestQueue(request);
                    }
                }
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Function.showErrorToast(context, ex.getMessage());
        }
    }

    /**
     * Builds the update by editing rootObject and ORDER in place, so keys set by an earlier call
     * on this screen stay in the payload unless overwritten here.
     */
    public void UpdateMSOIO() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog=new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);progressDialog.setCancelable(false);
                progressDialog.show();

                rootObject.put("customField4", "Y");

                JSONObject lcoObj = new JSONObject();

                lcoObj.put("id", partnrt_acc_no);
                lcoObj.put("name", prtnr_name);

                rootObject.put("lcoDetails", lcoObj);

                if (latEdtTxt.getText().toString().trim().equals("")){
                    rootObject.put("latitude", rootObject.get("latitude"));
                }else{
                    rootObject.put("latitude", latEdtTxt.getText().toString().trim());
                }
                if (longEdtTxt.getText().toString().trim().equals("")){
                    rootObject.put("longitude", rootObject.get("longitude"));
                }else{
                    rootObject.put("longitude", longEdtTxt.getText().toString().trim());
                }

                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("feasibility", "");

                JSONObject reasonObj = new JSONObject();

                reasonObj.put("id", "81");
                reasonObj.put("name", "In-Progress");

                ORDER.put("reason", reasonObj);

                // An empty note gives " IO Updated From EDGE", trimmed to "IO Updated From EDGE"
                // for the payload; "cable laid" gives "cable laid IO Updated From EDGE". addNotes
                // gets the untrimmed string.
                final String notes = notesEdtTxt.getText().toString().trim() + " IO Updated From EDGE";

                ORDER.put("reasonOtherText", notes.trim());

                // Only level "1" users reassign within the hierarchy; for other levels ORDER keeps
                // whatever assignment it already carried.
                if (gc.getLevel().equals("1")) {

                    JSONObject assignedToObj = new JSONObject();
                    assignedToObj.put("id", parent_exe_msoID);
                    ORDER.put("assignedTo", assignedToObj);

                    JSONObject assignedTo = new JSONObject();
                    assignedTo.put("id", parentTeamMSOID);
                    ORDER.put("assignedToGroup", assignedTo);

                    JSONObject nxtAssignObj = new JSONObject();
                    nxtAssignObj.put("id", "3");
                    nxtAssignObj.put("alias","SEND_WITHIN_HIERARCHY");
                    ORDER.put("nextAssignement", nxtAssignObj);
                }

                rootObject.put("order", ORDER);

                // get throws when userNameChange is absent, so in the FEASIBILITY step rootObject
                // must already carry that key.
                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("userNameChange", rootObject.get("userNameChange"));

                rootObject.put("passwordChange", "Y");

                JSONObject piObj = new JSONObject();

                piObj.put("id", leaf_id);
                piObj.put("name", leaf_code);

                rootObject.put("passiveInventoryId", piObj);

                JSONObject technologyTypeObj = new JSONObject();

                technologyTypeObj.put("id", technologyMSOID);
                technologyTypeObj.put("name", technologyName);

                rootObject.put("technologyType", technologyTypeObj);

                // getString and get throw JSONException when customerContactNo or userName is
                // absent, so rootObject must already hold both; the outer catch then shows the
                // generic error dialog and nothing is sent.
                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));

                Function.displayLog("dsfsfdsfdsfsd",rootObject.toString());

                MetaRequest jsObjRequestConnMSO = new MetaRequest(Request.Method.POST,
                        Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Success needs both status "success" and a message containing
                            // "successfully" in any case, e.g. "Order Updated Successfully"; a
                            // success status with any other message only shows that message. A
                            // missing key throws JSONException, handled below.
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {

                                    createJsonStr(response.getString("message"), "");

                                    addNotes(notes);

                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }

                                // The request/response log is written for either success-status
                                // outcome, but not when the status is anything else.
                                new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});

                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            // Reached on every path except a JSONException, which cancels the
                            // dialog itself.
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Function.showErrorToast(context, error.getMessage());

                        new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), error.getMessage()});
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        // The token is fetched each time Volley asks for headers, so a token
                        // refreshed before dispatch is used.
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                //Adding request to the queue
                jsObjRequestConnMSO.setRetryPolicy(new DefaultRetryPolicy(900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // With the policy above, each attempt waits 900000 ms (15 minutes); Volley's
                // default of one retry with multiplier 1 doubles the timeout, so the retry may
                // wait 30 minutes.
                AppController.getInstance().addToRequestQueue(jsObjRequestConnMSO);

            } else {
                // Offline, nothing is sent and rootObject and ORDER are left unchanged.
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    /**
     * Closes the order with feasibility "N": only status, reason, notes and password fields are
     * set, and location, partner and assignment keys are left as rootObject already holds them.
     * The network update runs only after the MSO call reports success.
     */
    public void UpdateMSOIOWithFeasibilityNO() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog=new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);progressDialog.setCancelable(false);
                progressDialog.show();

                rootObject.put("feasibility", "N");
                JSONObject MSOstatusObj = new JSONObject();

                MSOstatusObj.put("id", mso_status_id);
                // The status name is taken from the text shown on screen, paired with
                // mso_status_id.
                MSOstatusObj.put("name", mainIOStatusText.getText().toString().trim());
                MSOstatusObj.put("alias","CLOSED");

                ORDER.put("moduleStatusVO", MSOstatusObj);

                JSONObject reasonObj = new JSONObject();
                reasonObj.put("id", mso_res_id);
                reasonObj.put("name", reasonStr);

                ORDER.put("reason", reasonObj);

                final String notes = notesEdtTxt.getText().toString().trim() + " IO Updated From EDGE";
                ORDER.put("reasonOtherText", notes.trim());

                rootObject.put("order", ORDER);

                rootObject.put("passwordChange", "Y");

                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));

                Function.displayLog("dsfsfdsfdsfsd",rootObject.toString());

                MetaRequest jsObjRequestConnMSO = new MetaRequest(Request.Method.POST,
                        Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {

                                    // This array is positional and its order must match what the
                                    // task reads; it takes the raw notes text, while the MSO
                                    // payload got the " IO Updated From EDGE" suffix. The task and
                                    // addNotes are not sequenced with each other.
                                    new UpdateNetworkGtplIOWithNO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{(ioData.getIO_ID()), connectionID, "", "", "3", gtplStatuscode, "",
                                                    gtplRes_ID, notesEdtTxt.getText().toString().trim(), "", "", "", technologyID,"CLOSED"});


                                    addNotes(notes);

                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }

                                new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});

                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), error.getMessage()});
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                //Adding request to the queue
                jsObjRequestConnMSO.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsObjRequestConnMSO);

            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    //UPDATE MSO IO
    public void UpdateMSOIOWithCablerStep(final String isForword) {
        // isForword decides whether the order is reassigned to the next role; on success, the same
        // value goes on to UpdateGtplIOWithCablerStep with the server message.
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog=new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);progressDialog.setCancelable(false);
                progressDialog.show();

                rootObject.put("customField4", "Y");
                JSONObject partnetObj = new JSONObject();
                partnetObj.put("id", partnrt_acc_no);
                partnetObj.put("name", prtnr_name);
                rootObject.put("lcoDetails", partnetObj);

                if (latEdtTxt.getText().toString().trim().equals("")){
                    rootObject.put("latitude", rootObject.get("latitude"));
                }else{
                    rootObject.put("latitude", latEdtTxt.getText().toString().trim());
                }
                if (longEdtTxt.getText().toString().trim().equals("")){
                    rootObject.put("longitude", rootObject.get("longitude"));
                }else{
                    rootObject.put("longitude", longEdtTxt.getText().toString().trim());
                }

                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("feasibility", "");

                JSONObject otherObj = new JSONObject();
                otherObj.put("id", "81");
                otherObj.put("name", "In-Progress");
                ORDER.put("reason", otherObj);

                final String notes = notesEdtTxt.getText().toString().trim() + " IO Updated From EDGE";
                ORDER.put("reasonOtherText", notes.trim());

                // Only the exact string "FORWARD" adds assignment data; any other value leaves
                // ORDER's assignment keys untouched.
                if (isForword.equals("FORWARD")){
                    JSONObject assignedToObj = new JSONObject();
                    String id = "";

                    // CABLER forwards to the engineer when the technology type is "1" or "2",
                    // otherwise to the splicer; SPLICER always forwards to the engineer. Any other
                    // step sends only nextAssignement, leaving ORDER's existing assignedTo keys as
                    // they were.
                    if (io_step.equals("CABLER")) {

                        // A null technology type throws here and ends in the generic error dialog
                        // from the outer catch.
                        if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2"))
                            id = eng_msoID;
                        else
                            id = splicer_mso_id;

                        assignedToObj.put("id", id);
                        ORDER.put("assignedTo", assignedToObj);

                        JSONObject assignedTo = new JSONObject();
                        if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2"))
                            id = eng_teamMSO_ID;
                        else
                            id = splicer_mso_teamID;

                        assignedTo.put("id", id);
                        ORDER.put("assignedToGroup", assignedTo);

                    }else if (io_step.equals("SPLICER")){

                        id = eng_msoID;

                        assignedToObj.put("id", id);
                        ORDER.put("assignedTo", assignedToObj);

                        JSONObject assignedTo = new JSONObject();
                        id = eng_teamMSO_ID;

                        assignedTo.put("id", id);
                        ORDER.put("assignedToGroup", assignedTo);
                    }

                    JSONObject nxtAssignObj = new JSONObject();
                    nxtAssignObj.put("id", "3");
                    nxtAssignObj.put("alias", "SEND_WITHIN_HIERARCHY");
                    ORDER.put("nextAssignement", nxtAssignObj);
                }

                rootObject.put("order", ORDER);

                if (io_step.equals("FEASIBILITY"))
                    rootObject.put("userNameChange", rootObject.get("userNameChange"));

                rootObject.put("passwordChange", "Y");

                JSONObject piObj = new JSONObject();
                piObj.put("id", leaf_id);
                piObj.put("name", leaf_code);
                rootObject.put("passiveInventoryId", piObj);

                JSONObject technologyTypeObj = new JSONObject();
                technologyTypeObj.put("id", technologyMSOID);
                technologyTypeObj.put("name", technologyName);

                rootObject.put("technologyType", technologyTypeObj);

                rootObject.put("fetchedPassword", rootObject.getString("customerContactNo"));
                rootObject.put("fetchedUserName", rootObject.get("userName"));

                Function.displayLog("dsfsfdsfdsfsd",rootObject.toString());

                MetaRequest jsObjRequestConnMSO = new MetaRequest(Request.Method.POST,
                        Constant.updateOrder, rootObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {

                                    // The lat/long and other arguments are read when the response
                                    // arrives, not when the payload was built, so edits made while
                                    // the request was in flight go to this step but not to the MSO
                                    // update; the array is positional and its order must match
                                    // what the task reads.
                                    new UpdateGtplIOWithCablerStep(response.getString("message"), isForword).executeOnExecutor
                                            (AsyncTask.THREAD_POOL_EXECUTOR, new String[]{gc.getUserID(),(ioData.getIO_ID()),connectionID,partnrt_acc_no,
                                                    prtnr_name, "",ioData.getIO_STATUS(),"","", notes.trim(), "", dp_id,
                                                    technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(),longEdtTxt.getText().toString().trim()});

                                    addNotes(notes);

                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }

                                new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), response.toString()});

                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute(new String[]{connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : "+io_step, rootObject.toString(), error.getMessage()});
                    }
                }) {
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", gc.getToken());
                        return params;
                    }
                };
                //Adding request to the queue
                jsObjRequestConnMSO.setRetryPolicy(new DefaultRetryPolicy(900000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsObjRequestConnMSO);

            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    public void UpdateMSOIOWithFeasibility() {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(context, "Loading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // mainObj is the same object as rootObject, not a copy, so every put below also
                // changes rootObject and stays on it for later calls.
                final JSONObject mainObj = rootObject;
                mainObj.put("customField4", "Y");
                // customField7 and customField8 are sent only when feasibility ID is "2". For
                // other IDs any earlier values already on rootObject stay as they were.
                if (mainFeasibilityID.equals("2")) {
                    mainObj.put("customField7", fiber_material_info);
                    mainObj.put("customField8", upgrdInfo.getText().toString().trim());
                }
                mainObj.put("feasibility", mainFeasibilityDesc);

                JSONObject lcoDetails = new JSONObject();
                lcoDetails.put("id",partnrt_acc_no);
                lcoDetails.put("name",prtnr_name);
                mainObj.put("lcoDetails",lcoDetails);

                JSONObject molstatus = new JSONObject();
                molstatus.put("id", mso_status_id);
                molstatus.put("name", statusText.getText().toString().trim());
                // Only gtplRes_ID "9" or "24" marks the module status CLOSED. Every other value,
                // including empty, sends IN_PROGRESS.
                if(gtplRes_ID.equals("9") || gtplRes_ID.equals("24")) {
                    molstatus.put("alias", "CLOSED");
                }else{
                    molstatus.put("alias", "IN_PROGRESS");
                }
                ORDER.put("moduleStatusVO", molstatus);

                JSONObject reason = new JSONObject();
                reason.put("id", mso_res_id);
                reason.put("name",reasonStr);
                reason.put("alias", reason_alias);
                ORDER.put("reason",reason);

                // The notes field is trimmed before the suffix is added. With empty notes this
                // gives " IO Updated From EDGE", and the trim on line 90 removes the leading
                // space.
                final String notes =notesEdtTxt.getText().toString().trim()+" IO Updated From EDGE";
                ORDER.put("reasonOtherText",notes.trim());
                mainObj.put("order", ORDER);
                mainObj.put("passwordChange", "Y");
                gtplInventoryNo = "";
                // If getAddonPlanList or ORDER is null, the NullPointerException is caught at line
                // 174 and only the generic error dialog is shown.
                if (getAddonPlanList.length() > 0) {
                    mainObj.put("planDetailList", getAddonPlanList);
                    for(int i=0;i<getAddonPlanList.length();i++) {
                        // Builds a pipe-separated list with a trailing pipe. For example, plans
                        // "A1" and "B2" give "A1|B2|", and line 137 trims it to "A1|B2".
                        gtplInventoryNo = gtplInventoryNo + getAddonPlanList.getJSONObject(i).getString("inventoryNumber") + "|";
                    }
                }

                JSONObject passive = new JSONObject();
                passive.put("id", leaf_id);
                passive.put("name",leaf_code);
                mainObj.put("passiveInventoryId",passive);

                JSONObject tech = new JSONObject();
                tech.put("id", technologyMSOID);
                tech.put("name",technologyName);
                mainObj.put("technologyType",tech);

                // getString throws if "customerContactNo" is missing, so the request is never
                // queued.
                mainObj.put("fetchedPassword",rootObject.getString("customerContactNo"));
                mainObj.put("password",rootObject.getString("customerContactNo"));

                // The same two IDs send the typed username as the new userName and
                // subscriberIdentifier. Otherwise the username already in rootObject is echoed
                // back.
                if(gtplRes_ID.equals("9") || gtplRes_ID.equals("24")) {
                    mainObj.put("userNameChange", "Y");
                    mainObj.put("userName",userNameEdtTxt.getText().toString().trim());

                    JSONObject subscriberIdentifier = new JSONObject();
                    subscriberIdentifier.put("id",userNameEdtTxt.getText().toString().trim());
                    subscriberIdentifier.put("name","userName");
                    mainObj.put("subscriberIdentifier",subscriberIdentifier);

                    mainObj.put("fetchedUserName",userNameEdtTxt.getText().toString().trim());
                }else{
                    // get throws JSONException when rootObject has no "userName", and the outer
                    // catch turns that into the generic error dialog.
                    mainObj.put("fetchedUserName",rootObject.get("userName"));
                }
                Function.displayLog("dsfsfdsfdsfsd",mainObj.toString());
                MetaRequest msoRequest = new MetaRequest(Request.Method.POST, Constant.updateOrder, mainObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                // The update counts as done only when status is "success" and the
                                // lower-cased message also contains "successfully". A "success"
                                // status without that word still shows the message as an error.
                                if (response.getString("message").toLowerCase().trim().contains("successfully")) {
                                    String invenotry = "";
                                    // An empty string is passed through unchanged, because
                                    // substring(0, -1) on it would throw
                                    // StringIndexOutOfBoundsException.
                                    if(gtplInventoryNo.isEmpty()) {
                                        invenotry = gtplInventoryNo;
                                    }else{
                                        invenotry = gtplInventoryNo.substring(0, gtplInventoryNo.length() - 1);
                                    }
                                    // The GTPL update starts only after the MSO update has
                                    // succeeded. Its argument order must match what
                                    // UpdateGtplIOWithEngineerStep reads.
                                    new UpdateGtplIOWithEngineerStep(response.getString("message")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID, partnrt_acc_no, prtnr_name,mainFeasibilityID,gtplStatuscode,invenotry,gtplRes_ID,notes.trim(),userNameEdtTxt.getText().toString().trim(),dp_id,technicalTypeID,technologyID,latEdtTxt.getText().toString().trim(),longEdtTxt.getText().toString().trim());
                                    addNotes(notes);
                                } else {
                                    Function.errorDialog(context, response.getString("message"));
                                }
                                // The request and response are logged only when status is
                                // "success", whether or not the message says "successfully".
                                new Function.Insertlog().execute(connectionTypeName + " MSO UPDATE_IO RESPONSE WITH IO STEP : " + io_step, mainObj.toString(), response.toString());
                            } else {
                                Function.errorDialog(context, response.getString("message"));
                            }
                            // The progress dialog is cancelled on every path through the response,
                            // including the JSONException catch, so the screen is never left
                            // blocked.
                            progressDialog.cancel();
                        } catch (JSONException e) {
                            progressDialog.cancel();
                            Function.showErrorToast(context, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        Function.showErrorToast(context, error.getMessage());
                        new Function.Insertlog().execute(connectionTypeName + " MSO UPDATE_IO ERROR RESPONSE WITH IO STEP : " + io_step, mainObj.toString(), error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        // Both requests send the token from Globalclass unchanged as the
                        // Authorization header.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };
                // The timeout is 15 * 60 * 1000 = 900000 ms with one retry and backoff multiplier
                // 1.0, so a timed-out POST is sent a second time with a doubled timeout of 30
                // minutes.
                msoRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(msoRequest);
            } else {
                Function.noInternetDialog(context);
            }
        } catch (Exception e) {
            Function.somethingWrongDialog(context);
        }
    }

    public void verifyUsername(final String username, final String call) {
        try {
            if (Function.isOnline(context)) {
                final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "Loading...");
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", rootObject.get("serviceInstanceNumber").toString().trim());
                map.put("name", username);
                MetaRequest getRenewPack = new MetaRequest(Constant.verifyUsername, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This matches only a JSON boolean false. A string "false" falls
                            // through to the success branch, and a missing "data" key throws and
                            // is only printed.
                            if(response.get("data").equals(false)){
                                final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("Opssss!!!");
                                alertDialog.setContentText("That username is taken. Try another.");
                                alertDialog.setCancelable(false);
                                alertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The rejected name is cleared so the user has to enter a
                                        // different one before retrying.
                                        userNameEdtTxt.setText("");
                                    }
                                });
                                alertDialog.show();
                            }else{
                                // Only the "CALL" mode continues to the order update. Any other
                                // value just validates the username.
                                if(call.equals("CALL")){
                                    UpdateMSOIOWithFeasibility();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dismiss sits after the try/catch, so it runs even when parsing the
                        // response fails.
                        customProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customProgressDialog.dismiss();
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
                getRenewPack.setRetryPolicy(new DefaultRetryPolicy(15 * 60 * 1000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(getRenewPack);
            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Sends one ItemList entry per selected material, tagged with this IO and the current user. An
     * empty selection still sends an empty ItemList. flag and status are only passed on to
     * InsertEstimatedMaterial.
     */
    public void createJsonStr(String flag, String status) {
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray ItemList = new JSONArray();
            for (int i = 0; i < selectedmList.size(); i++) {
                JSONObject itemDetails = new JSONObject();
                itemDetails.put("IO_ID", ioData.getIO_ID());
                itemDetails.put("ITEM_CODE", selectedmList.get(i).getITEM_CODE());
                itemDetails.put("ITEM_NAME", selectedmList.get(i).getSITE_NAME());
                itemDetails.put("QUANTITY", selectedmList.get(i).getQUANTIT());
                itemDetails.put("IS_SERIALIZE", selectedmList.get(i).getIS_SERIALIZE());
                itemDetails.put("MATERIAL_FOR", selectedmList.get(i).getMATERIAL_FOR());
                itemDetails.put("UOM", selectedmList.get(i).getUNIT());
                itemDetails.put("CREATED_BY", gc.getUserID());
                ItemList.put(itemDetails);
            }
            mainObj.put("ItemList", ItemList);
            InsertEstimatedMaterial insertMaterial = new InsertEstimatedMaterial(flag, status);
            insertMaterial.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same ItemList payload as createJsonStr but hands it to the sales-approval task,
     * which takes no flag or status.
     */
    public void createJsonStrForSales() {
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray ItemList = new JSONArray();
            for (int i = 0; i < selectedmList.size(); i++) {
                JSONObject itemDetails = new JSONObject();
                itemDetails.put("IO_ID", ioData.getIO_ID());
                itemDetails.put("ITEM_CODE", selectedmList.get(i).getITEM_CODE());
                itemDetails.put("ITEM_NAME", selectedmList.get(i).getSITE_NAME());
                itemDetails.put("QUANTITY", selectedmList.get(i).getQUANTIT());
                itemDetails.put("IS_SERIALIZE", selectedmList.get(i).getIS_SERIALIZE());
                itemDetails.put("MATERIAL_FOR", selectedmList.get(i).getMATERIAL_FOR());
                itemDetails.put("UOM", selectedmList.get(i).getUNIT());
                itemDetails.put("CREATED_BY", gc.getUserID());
                ItemList.put(itemDetails);
            }
            mainObj.put("ItemList", ItemList);
            Log.e("dfsfdfsdfdf",mainObj.toString());
            InsertEstimatedMaterialForSalesAppproval objInserServiceDesk = new InsertEstimatedMaterialForSalesAppproval();
            //Calling the AsyncTask
            objInserServiceDesk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends one material row to ERP and, only after that row's response or error, sends the next
     * row, so rows go out one at a time in list order. finalcount counts finished rows across
     * these calls and is never reset here. The result dialog and redirect come only when it
     * reaches material_list.size().
     */
    public void passmaterialDetail(final String msg, final HashMap<String, String> data) {
        try {
            if (Function.isOnline(context)) {
                final Globalclass gc = (Globalclass) getApplicationContext();
                // str5 is capped at 30 characters. A trimmed value of 12 characters is kept as is,
                // while a 45-character value becomes its first 30 characters, taken before
                // trimming. A missing "str5" key throws, and the outer catch turns that into a
                // toast.
                if (data.get("str5").trim().length() < 30) {
                    str5 = data.get("str5").trim();
                } else {
                    str5 = data.get("str5").substring(0, 30);
                }

                try {
                    // Each row shows its own non-cancelable dialog. The dialog of this row is
                    // dismissed in the listener below, after the next row has already shown its
                    // own.
                    final CustomProgressDialog dialog = new CustomProgressDialog(context, "Loading...");
                    dialog.setCancelable(false);
                    dialog.show();

                    StringRequest approved = new StringRequest(Request.Method.POST, Constant.ERP_URL, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Jsoup reads the ERP reply by tag name ("msg_descr", "result"). A tag
                            // that is absent yields empty text, not an exception.
                            Document doc = Jsoup.parse(response);

                            // Counted before the check, so after the last row finalcount equals
                            // the list size. For a list of 3 rows, the third reply makes it 3 and
                            // shows the dialog.
                            finalcount = finalcount + 1;

                            //If final array list get complete then it will redirect to Assigned IO List
                            if (finalcount == material_list.size()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                // Only the last row's msg_descr is shown. Messages from earlier
                                // rows go only to the local insert and server log below.
                                builder.setMessage(msg + "\n" + doc.select("msg_descr").text());
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        redirect();
                                    }
                                });
                                builder.show();
                            } else {

                                // The next row is requested before this row's local insert. The
                                // inserts below still use this row's data, because "data" is the
                                // parameter captured for this call.
                                passmaterialDetail(msg, material_list.get(finalcount));
                            }

                            if (dialog.isShowing())
                                dialog.dismiss();


                            // The three network steps record consumption against dp_id under
                            // "NETWORK_DP". Every other step records against the IO id, so ioData
                            // must be set for those steps.
                            if (io_step.equals("NETWORK_CABLER") || io_step.equals("NETWORK_SPLICER") || io_step.equals("NETWORK_ENGINEER")) {
                                //Add details to local DB for Network
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "NETWORK_DP",                                       //COMP_CODE
                                        dp_id,                                              //REF_CODE
                                        doc.select("result").text(),                        // resp_xml
                                        response,                                           //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            } else {
                                //Add details to local DB
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "IO",                                               //COMP_CODE
                                        ioData.getIO_ID(),                                  //REF_CODE
                                        doc.select("result").text(),                        // resp_xml
                                        response,                                           //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            }

                            //Add log to Server
                            Function.Insertlog insertlog = new Function.Insertlog();
                            // request_material holds the params of the most recently built
                            // request, set in getParams. The logged request therefore matches the
                            // one whose reply is logged only while rows go one at a time.
                            insertlog.execute("UPDATE IO MATERIAL DETAILS WITH STEP : "+io_step,request_material,response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            // A failed row also counts as finished, so one error does not stop the
                            // remaining rows. The final dialog reports only the last row's
                            // outcome.
                            finalcount = finalcount + 1;
                            if (finalcount == material_list.size()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                // error.getMessage() can be null. String concatenation then shows
                                // the word "null".
                                builder.setMessage(msg + "\n" + error.getMessage());
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        redirect();
                                    }
                                });
                                builder.show();
                            } else {
                                passmaterialDetail(msg, material_list.get(finalcount));
                            }

                            if (io_step.equals("NETWORK_CABLER") || io_step.equals("NETWORK_SPLICER") || io_step.equals("NETWORK_ENGINEER")) {
                                //Add details to local DB for Network
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "NETWORK_DP",                                       //COMP_CODE
                                        dp_id,                                              //REF_CODE
                                        "ERROR",                                            // resp_xml
                                        error.getMessage(),                                 //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            } else {
                                //Add details to local DB
                                InsertMaterialConsumption insertMaterialConsumption = new InsertMaterialConsumption();
                                insertMaterialConsumption.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "IO",                                               //COMP_CODE
                                        ioData.getIO_ID(),                                  //REF_CODE
                                        "ERROR",                                            // resp_xml
                                        error.getMessage(),                                 //feedback_data
                                        currentDate,                                        //exec_date
                                        currentDate,                                        //last_upd_date
                                        data.get("SER_REQ"),                                //ser_req_id
                                        gc.getEmp_code(),                                   //from_loc
                                        "INSERT FROM EDGE",                                 //from_type
                                        "DUMMY1",                                           //cust_code
                                        data.get("SITE_CODE"),                              //site_code
                                        fed_type,
                                        data.get("ITEM_CODE"),                              //item_code
                                        Integer.valueOf(data.get("QUANTITY")).toString(),   //quantity
                                        data.get("LOT_NO"),                                 //lot_no
                                        gc.getEmp_code(),                                   //to_loc
                                        data.get("LOT_SL"),                                 //lot_sl
                                        data.get("str1"),                                   //Image Path1
                                        data.get("str2"),                                   //Image Path2
                                        Material_selection_type,                            //Toolbox or location Based
                                        data.get("str4"),                                   //Comments
                                        str5
                                );
                            }

                            //Add log to Server
                            Function.Insertlog insertlog = new Function.Insertlog();
                            insertlog.execute("UPDATE IO ERROR MATERIAL DETAILS WITH STEP : "+io_step,request_material,error.getMessage());
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls this when it sends the request, so the fields read here
                            // (io_step, dp_id, currentDate, str5) hold whatever values they have
                            // at that moment.
                            Map<String, String> map = new HashMap<String, String>();

                            String remarks = "";

                            // Same step test as in the listeners. Network steps use the bare dp_id
                            // as remarks.
                            if (io_step.equals("NETWORK_CABLER") || io_step.equals("NETWORK_SPLICER") || io_step.equals("NETWORK_ENGINEER")) {
                                remarks = dp_id;
                            } else {
                                // For example, IO id "101" and MSO_IO "A7" give "IO No - 101|A7".
                                remarks = "IO No - " + ioData.getIO_ID() + "|" + ioData.getMSO_IO();
                            }

                            // Detail1 and Detail2 carry the same remarks and fbk_type. A key
                            // missing from data is concatenated as the text "null" inside its
                            // CDATA section.
                            map.put("DATA_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                    "<root>" +
                                    "   <Detail1 dbID=\"1\" domID=\"1\" objContext=\"1\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <feedbk_dt><![CDATA[" + currentDate + "]]></feedbk_dt>" +
                                    " <execut_dt><![CDATA[" + currentDate + "]]></execut_dt>" +
                                    "      <req_id><![CDATA[" + data.get("SER_REQ") + "]]></req_id>" +
                                    "      <emp_code><![CDATA[" + gc.getEmp_code() + "]]></emp_code>" +
                                    "      <remarks><![CDATA[" + remarks + "]]></remarks>" +
                                    "      <cust_code><![CDATA[DUMMY1]]></cust_code>" +
                                    "      <site_code><![CDATA[" + data.get("SITE_CODE") + "]]></site_code>" +
                                    "      <fbk_type><![CDATA[" + fed_type + "]]></fbk_type>" +
                                    "</Detail1>" +
                                    "   <Detail2 dbID=\"1:1\" domID=\"1\" objContext=\"2\" objName=\"ser_req_feedbks\">" +
                                    "      <attribute pkNames=\"feedbk_id:\" selected=\"N\" status=\"O\" updateFlag=\"N\" />" +
                                    "      <feedbk_id/>" +
                                    "      <line_no><![CDATA[1]]></line_no>" +
                                    "      <item_code><![CDATA[" + data.get("ITEM_CODE") + "]]></item_code>" +
                                    "      <quantity><![CDATA[" + data.get("QUANTITY") + "]]></quantity>" +
                                    "      <lot_no><![CDATA[" + data.get("LOT_NO") + "]]></lot_no>" +
                                    "      <loc_code><![CDATA[" + gc.getEmp_code() + "]]></loc_code>" +
                                    "      <lot_sl><![CDATA[" + data.get("LOT_SL") + "]]></lot_sl>" +
                                    "      <fbk_type><![CDATA[" + fed_type + "]]></fbk_type>" +
                                    "      <remarks><![CDATA[" + remarks + "]]></remarks>" +
                                    "      <udf_str1><![CDATA[" + Function.cdataText(data.get("str1")) + "]]></udf_str1>" +
                                    "      <udf_str2><![CDATA[" + Function.cdataText(data.get("str2")) + "]]></udf_str2>" +
                                    "      <udf_str3><![CDATA[" + Material_selection_type + "]]></udf_str3>" +
                                    "      <udf_str4><![CDATA[" + Function.cdataText(data.get("str4")) + "]]></udf_str4>" +
                                    "      <udf_str5><![CDATA[" + Function.cdataText(str5) + "]]></udf_str5>" +
                                    "   </Detail2>" +
                                    "</root>");
                            map.put("USERNAME", Constant.ERP_USERNAME);
                            map.put("PASSWORD", Constant.ERP_PASSWORD);

                            // Logged copy of the request without the password
                            Map<String, String> logged = new HashMap<String, String>(map);
                            logged.remove("PASSWORD");

                            Log.e("material_request", logged.toString());

                            // This copy, without the password, is what the server log receives as
                            // the request.
                            request_material = logged.toString();

                            return map;
                        }

                        @Override
                        public String getBodyContentType() {
                            // StringRequest form-encodes the map from getParams into the body, so
                            // this content type must stay in step with that encoding.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }
                    };

                    // The initial timeout is 0 ms. Retry count and backoff multiplier are Volley's
                    // defaults.
                    approved.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // The request is queued asynchronously, and this method returns at once. All
                    // further work for this row happens in the two listeners.
                    AppController.getInstance().addToRequestQueue(approved);

                } catch (Exception e) {
                    // An exception while building the request leaves finalcount unchanged, so the
                    // remaining rows are not sent and no redirect happens.
                    Function.showErrorToast(context, e.getMessage());
                }

            } else {
                // When offline, nothing is sent and the counter stays where it was, so the chain
                // stops at this row.
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    /**
     * Switches between the empty placeholder text and the list, depending on whether the adapter
     * has any rows.
     */
    public void updateEstimatedList() {

        selectedMaterialAdapter.notifyDataSetChanged();
        if (selectedMaterialAdapter.getCount() > 0) {
            noMaterialText.setVisibility(View.GONE);
            selectedListview.setVisibility(View.VISIBLE);
        } else {
            noMaterialText.setVisibility(View.VISIBLE);
            selectedListview.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the incoming "title" extra on to the assigned list and finishes this screen, so back
     * does not return here.
     */
    public void redirect() {

        Intent intent = new Intent(context, AssignedIOActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(intent);
        finish();
    }

    /**
     * Posts a note for the installation order in rootObject. rootObject must be set, or the
     * JSONException from getString goes to the toast. Nothing is done with either the success or
     * the error reply.
     */
    public void addNotes(final String str) {
        try {
            if (Function.isOnline(context)) {

                HashMap<String, String> map = new HashMap<>();
                map.put("notes", str);
                map.put("orderId", rootObject.getString("installationOrderId"));
                // visibilityFlag is always sent as "0" from here.
                map.put("visibilityFlag", "0");

                MetaRequest request = new MetaRequest(Constant.ADD_NOTES, new JSONObject(map), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if (response.getString("status").equals("success")) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        // The token is sent as the raw Authorization value, with no scheme prefix
                        // added here.
                        headers.put("Authorization", gc.getToken());
                        return headers;
                    }
                };

                // 900000 ms is a 15-minute initial timeout.
                request.setRetryPolicy(new DefaultRetryPolicy(900000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(request);

            } else {
                Function.showErrorToast(context, "No Internet Connection.");
            }
        } catch (Exception e) {
            Function.showErrorToast(context, e.getMessage());
        }
    }

    public void insertCustDetails() {

        try {
            String prtnrname = "";

            // Without a partner code the part after "-" in prtnr_name is used; if that fails the account number is sent
            if (partner_code.isEmpty()) {
                // For example, "ABC-P123" gives "P123", and "ABC-P123-X" also gives "P123". A name
                // without "-" has no index 1 and throws, which leads to the catch below.
                prtnrname = prtnr_name.split("-")[1];
            } else {
                prtnrname = partner_code;
            }
            InsertCustomerDetails insertCustomerDetails = new InsertCustomerDetails();
            // InsertCustomerDetails takes its 18 values by position, so this order must match what
            // the task reads.
            insertCustomerDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    ioCustomerNumber.getText().toString().trim(),
                    userNameEdtTxt.getText().toString().trim(),
                    "ACTIVE",
                    ioCustName.getText().toString(),
                    ioInstallationAddress.getText().toString().trim(),
                    ioData.getCITY(),
                    ioData.getSTATE(),
                    ioData.getZIP_CODE(),
                    leaf_id,
                    leaf_code,
                    dp_id,
                    subpop_id,
                    "EDGELIVE",
                    ioEmail.getText().toString().trim(),
                    ioMobileNo.getText().toString().trim(),
                    prtnrname,
                    prtnr_name,
                    ioPlanName.getText().toString().trim()
            );
        } catch (Exception e) {
            e.printStackTrace();

            // Same values as above, except partnrt_acc_no replaces the derived partner name. Any
            // exception in the first block lands here, not only the failed split.
            InsertCustomerDetails insertCustomerDetails = new InsertCustomerDetails();
            insertCustomerDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    ioCustomerNumber.getText().toString().trim(),
                    userNameEdtTxt.getText().toString().trim(),
                    "ACTIVE",
                    ioCustName.getText().toString(),
                    ioInstallationAddress.getText().toString().trim(),
                    ioData.getCITY(),
                    ioData.getSTATE(),
                    ioData.getZIP_CODE(),
                    leaf_id,
                    leaf_code,
                    dp_id,
                    subpop_id,
                    "EDGELIVE",
                    ioEmail.getText().toString().trim(),
                    ioMobileNo.getText().toString().trim(),
                    partnrt_acc_no,
                    prtnr_name,
                    ioPlanName.getText().toString().trim()
            );
        }
    }

    /**
     * The switches are separate so one step can match several. "ENGINEER" runs the IO loaders and
     * also the feasibility check. "NETWORK_SPLICER" runs the network loaders and also the
     * forward-button setup. An unknown step changes nothing.
     */
    public void callFunction(String str) {

        switch (str) {

            case "CABLER":
            case "SPLICER":
            case "ENGINEER":
                // IO steps load types with Constant.ioStr. Network steps below use
                // Constant.networkDP.
                GetType getType = new GetType(Constant.ioStr);
                getType.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Get_ERP_Material get_erp_material = new Get_ERP_Material();
                get_erp_material.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }

        switch (str) {

            case "ENGINEER":
                helperLayout.setVisibility(View.GONE);
                GetFeasibility getFeasibility = new GetFeasibility();
                getFeasibility.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;
        }

        switch (str) {

            case "NETWORK_CABLER":
            case "NETWORK_SPLICER":
            case "NETWORK_ENGINEER":
                helperLayout.setVisibility(View.GONE);
                GetType getType1 = new GetType(Constant.networkDP);
                getType1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Get_ERP_Material get_erp_material1 = new Get_ERP_Material();
                get_erp_material1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            default:
                break;

        }

        switch (str) {

            //Network
            case "NETWORK_CABLER":

                //Update IO to again set for splicer
                updateIOWithForward.setVisibility(View.VISIBLE);
                updateIOWithForward.setText("UPDATE & \nMOVE SPLICER");
                break;

            default:
                break;
        }

        switch (str) {

            //Network
            case "NETWORK_SPLICER":
                //Update IO to again set for Engineer

                updateIOWithForward.setVisibility(View.VISIBLE);

                // getENGINEER_ID() must not be null here. An empty id means no engineer is
                // assigned yet, so the engineer is looked up from the DP and the button converts
                // to a drop case.
                if (ioData.getENGINEER_ID().isEmpty()) {

                    updateIOWithForward.setText("CONVERT INTO DROP CASE");
                    GetEngineerFromDP engineerFromDP = new GetEngineerFromDP();
                    engineerFromDP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                } else {

                    updateIOWithForward.setText("UPDATE & \nMOVE ENGINEER");
                }
                break;
            default:
                break;
        }

        switch (str) {

            //Network
            case "NETWORK_ENGINEER":
                //Update IO to again set for Drop Patching
                updateIOWithForward.setVisibility(View.VISIBLE);
                updateIOWithForward.setText("CONVERT INTO DROP CASE");

                GetEngineerFromDP engineerFromDP = new GetEngineerFromDP();
                engineerFromDP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the shown cost at two decimals. For example, 150.5 minus 20.25 shows "130.25".
     * String.format uses the default locale, so the decimal separator can differ by device.
     */
    public void removeApproxAmount(double val) {
        total = total - val;
        approxCostText.setText(String.format("%.2f", total));
    }

    /**
     * Adapter over the static material_list. Removing a row here edits the same list that
     * passmaterialDetail walks.
     */
    public class MaterialDetails extends BaseAdapter {
        @Override
        public int getCount() {
            return material_list.size();

        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return material_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so the list has no stable ids.
            return 0;
        }

        class CardViewHolder {
            TextView name, sl_no, QTY_TEXT;
            Button btn;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CardViewHolder holder;
            // Inflates and binds child views only for a new row view. Recycled views reuse the
            // holder kept in the tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(UpdateIOActivity.this.context);
                view = inflater.inflate(R.layout.cart_details, parent, false);
                holder = new CardViewHolder();
                holder.name = (TextView) view.findViewById(R.id.cartmaterialName);
                holder.sl_no = (TextView) view.findViewById(R.id.cartmaterial_Lot_SL);
                holder.QTY_TEXT = (TextView) view.findViewById(R.id.qtyTEXT);
                holder.btn = (Button) view.findViewById(R.id.cartremoveBtn);
                view.setTag(holder);
            } else {
                holder = (CardViewHolder) view.getTag();
            }

            holder.name.setText(getItem(position).get("SITE_NAME"));
            holder.sl_no.setText(getItem(position).get("LOT_SL"));
            holder.QTY_TEXT.setText(getItem(position).get("QUANTITY"));
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was bound. notifyDataSetChanged
                    // rebinds every row, so later clicks get current positions. count_text and
                    // materialDailog must be assigned before any row can be removed.
                    material_list.remove(position);
                    count_text.setText(String.valueOf(material_list.size()));
                    notifyDataSetChanged();
                    // Closes the dialog once the last row is removed, so an empty list is never
                    // left on screen.
                    if (material_list.size() == 0) {
                        materialDailog.dismiss();

                    }
                }
            });

            return view;
        }


    }

  /*Inner Class Material*/
  private class ERPMaterialAdapter extends BaseAdapter implements Filterable {
    /**
     * Full list of stock rows. The filter only swaps which list dataFiltered points at; it never
     * changes this one.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> dataFiltered;
    private String searchString = "";

    ERPMaterialAdapter(ArrayList<HashMap<String, String>> data) {
      this.data = data;
      inflater = LayoutInflater.from(context);
      // Until a filter runs, the visible list is the same list object as the full list.
      dataFiltered = data;
    }

    @Override
    public int getCount() {
      return dataFiltered.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
      return dataFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Lists stock rows, each with a checkbox. Checking a row opens a dialog that adds it to
     * material_list.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final UpdateIOActivity.ERPMaterialAdapter.Holder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.material_items_new, null);
        holder = new Holder();
        holder.name = (CheckBox) convertView.findViewById(R.id.m_Name);
        holder.lot_no = (TextView) convertView.findViewById(R.id.m_lot_no);
        holder.sl_no = (TextView) convertView.findViewById(R.id.m_lot_sr);
        holder.ser_req = (TextView) convertView.findViewById(R.id.m_ser_req);
        holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
        holder.a_qua = (TextView) convertView.findViewById(R.id.a_qua);

        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }
      holder.name.setText(getItem(position).get("SITE_NAME"));
      holder.sl_no.setText(getItem(position).get("LOT_SL"));
      holder.lot_no.setText(getItem(position).get("LOT_NO"));
      holder.ser_req.setText(getItem(position).get("SER_REQ"));
      holder.a_qua.setText(getItem(position).get("QUANTITY"));

      // Set again on every bind because row views are recycled, so the listener always uses the
      // position currently shown. Only checking opens the dialog; unchecking does nothing.
      holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            LayoutInflater inflater1 = LayoutInflater.from(context);
            final View dialogView = inflater1.inflate(R.layout.add_material_lay, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);

            final EditText editText = dialogView.findViewById(R.id.qua_edt);
            final EditText str1 = dialogView.findViewById(R.id.str1);
            final EditText str2 = dialogView.findViewById(R.id.str2);
            final EditText str3 = dialogView.findViewById(R.id.str3);
            final EditText str_from = dialogView.findViewById(R.id.str_from);
            final EditText str_to = dialogView.findViewById(R.id.str_to);
            final AutoCompleteTextView empTxt = dialogView.findViewById(R.id.str5);
            // Customer number and address are prefilled from the screen, but the user can still
            // edit them.
            str1.setText(ioCustomerNumber.getText().toString().trim());
            str2.setText(ioInstallationAddress.getText().toString().trim());

            empTxt.setThreshold(1);//will start working from first character
            empTxt.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emp_vndr_list));//setting the adapter data into the AutoCompleteTextView
            // With no employee/vendor list the field stays disabled and empty, so the empty-name
            // branches below are the only ones reached.
            if (emp_vndr_list == null) {
              empTxt.setEnabled(false);
            } else {
              empTxt.setEnabled(true);
            }
            empTxt.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(
                              AdapterView<?> adapterView, View view, int i, long l) {
                        Function.closeKeyboard(context, empTxt);
                      }
                    });

            final Button btn = dialogView.findViewById(R.id.btn);
            final AlertDialog alertDialog = builder.create();

            btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Function.closeKeyboard(context, btn);
                HashMap<String, String> map = new HashMap<>();
                map.put("QUANTITY", editText.getText().toString().trim());
                map.put("SITE_NAME", getItem(position).get("SITE_NAME"));
                map.put("LOT_SL", getItem(position).get("LOT_SL"));
                map.put("LOT_NO", getItem(position).get("LOT_NO"));
                map.put("SER_REQ", getItem(position).get("SER_REQ"));
                map.put("ITEM_CODE", getItem(position).get("ITEM_CODE"));
                map.put("SITE_CODE", getItem(position).get("SITE_CODE"));
                map.put("str1", str1.getText().toString().trim());
                map.put("str2", str2.getText().toString().trim());
                map.put("str3", str3.getText().toString().trim());
                // Meter reading is stored as "from-to", for example 120 and 150 give "120-150". If
                // one side is blank the other is kept alone, as in "-150".
                String meter = str_from.getText().toString().trim() + "-" + str_to.getText().toString().trim();
                map.put("str4", meter);
                map.put("str5", empTxt.getText().toString().trim());

                // Checks run in this order: quantity present and not "0", quantity within stock,
                // not already in the cart, account number, address, then meter readings and name.
                if (!editText.getText().toString().trim().isEmpty() && !editText.getText().toString().trim().equals("0")) {
                  // Equal to the stock quantity is accepted: with 5 in stock, 5 passes and 6 is
                  // rejected.
                  if (Integer.parseInt(editText.getText().toString().trim()) > Integer.parseInt(getItem(position).get("QUANTITY"))) {
                    Function.showErrorToast(context, "Your used quantity should be less than total quantity.");
                  } else if (Function.lotInCart(material_list, map)) {
                    Function.showErrorToast(context, "This Material Already In Cart.");
                  } else if (str1.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please enter customer account number.");
                  } else if (str2.getText().toString().trim().isEmpty()) {
                    Function.showErrorToast(context, "Please enter customer address.");
                  } else if (str_from.getText().toString().trim().isEmpty() || str_to.getText().toString().trim().isEmpty()) {
                    if (empTxt.getText().toString().trim().isEmpty()) {
                      material_list.add(map);
                      // The counter always shows the cart size after each add.
                      count_text.setText(String.valueOf(material_list.size()));
                      alertDialog.dismiss();
                    } else {
                      // A non-empty name must match an entry of emp_vndr_list exactly after
                      // trimming, case included. An empty name is accepted.
                      if (!emp_vndr_list.contains(empTxt.getText().toString().trim())) {
                        Function.showErrorToast(context, "Invalid employye or vendor name");
                      } else {
                        material_list.add(map);
                        count_text.setText(String.valueOf(material_list.size()));
                        alertDialog.dismiss();
                      }
                    }
                  } else {
                    // Readings must not go backwards. 100 to 100 passes, 150 to 120 is rejected.
                    if (Function.readingsReversed(str_from.getText().toString().trim(), str_to.getText().toString().trim())) {
                      Function.showErrorToast(context, "Invalid reading.");
                    } else {
                      if (empTxt.getText().toString().trim().isEmpty()) {
                        material_list.add(map);
                        count_text.setText(String.valueOf(material_list.size()));
                        alertDialog.dismiss();
                      } else {
                        if (!emp_vndr_list.contains(empTxt.getText().toString().trim())) {
                          Function.showErrorToast(context, "Invalid employye or vendor name");
                        } else {
                          material_list.add(map);
                          count_text.setText(String.valueOf(material_list.size()));
                          alertDialog.dismiss();
                        }
                      }
                    }
                  }
                } else {
                  Function.showErrorToast(context, "Enter Valid Quantity.");
                }
              }
            });
            alertDialog.show();
          }
        }
      });
      return convertView;
    }

    @Override
    public Filter getFilter() {
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
          // Matches rows whose SER_REQ contains the query as a case-sensitive substring. A blank
          // query brings back the full list.
          searchString = charSequence.toString().trim();
          if (searchString.isEmpty()) {
            dataFiltered = data;
          } else {
            ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
            for (HashMap<String, String> row : data) {
              if (row.get("SER_REQ").contains(searchString))
                filteredList.add(row);
            }
            dataFiltered = filteredList;
          }
          FilterResults filterResults = new FilterResults();
          filterResults.values = dataFiltered;
          return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
          // Shows the filtered list and redraws it on the UI thread.
          dataFiltered = (ArrayList<HashMap<String, String>>) filterResults.values;
          notifyDataSetChanged();
        }
      };
    }

    class Holder {
      TextView lot_no, sl_no, ser_req, a_qua;
      CheckBox name;
      LinearLayout addLayout;
    }
  }

  /*Inner Class Selected Material*/
  public class SelectedMaterialAdapter extends BaseAdapter {
    /**
     * Built when the adapter is constructed, so context must already be set by then.
     */
    LayoutInflater inflater = LayoutInflater.from(context);

    @Override
    public int getCount() {
      return selectedmList.size();
    }

    @Override
    public Object getItem(int position) {
      return selectedmList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      Holder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.selected_estimated_material_items, null);
        holder = new Holder();
        holder.selectedItemName = (TextView) convertView.findViewById(R.id.selectedItemName);
        holder.selectedItemQnt = (TextView) convertView.findViewById(R.id.selectedItemQnt);
        holder.selectedMaterialItemCode = (TextView) convertView.findViewById(R.id.selectedMaterialItemCode);
        holder.deleteItems = (ImageView) convertView.findViewById(R.id.deleteItems);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }

      holder.selectedItemName.setText(selectedmList.get(position).getSITE_NAME());
      holder.selectedMaterialItemCode.setText("Item Code : " + selectedmList.get(position).getITEM_CODE());
      holder.selectedItemQnt.setText(selectedmList.get(position).getQUANTIT() + " " + selectedmList.get(position).getUNIT());

      holder.deleteItems.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
          alertDialog.setTitleText("Do you want to delete this material?");
          alertDialog.setCancelable(false);
          alertDialog.setConfirmButton("YES", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismissWithAnimation();
              // Only in the NETWORK step is rate × quantity of the removed line taken off the
              // approximate amount. For example, rate 12.5 and quantity 4 subtract 50.0. This must
              // run before the remove, because afterwards position points at the next item.
              if (io_step.equals("NETWORK")) {
                double approx_amount = Double.parseDouble(selectedmList.get(position).getITEM_RATE())
                        * Double.parseDouble(selectedmList.get(position).getQUANTIT());
                removeApproxAmount(approx_amount);
              }
              // position is the one captured when the row was bound. notifyDataSetChanged rebinds
              // the rows so later deletes use fresh positions.
              selectedmList.remove(position);
              notifyDataSetChanged();
            }
          });
          alertDialog.setCancelButton("NO", null);
          alertDialog.show();
        }
      });
      return convertView;
    }

    class Holder {
      TextView selectedItemName, selectedItemQnt, selectedMaterialItemCode;
      ImageView deleteItems;
    }
  }

  /*Inner Class Update IO With WIP Reason*/
  public class UpdateIOWithWIPReason extends AsyncTask<String, Void, String> {
    String req = "";
    CustomProgressDialog customProgressDialog;
    /**
     * Runs when the task is constructed and casts the application object to Globalclass for the
     * user ID.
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
    protected String doInBackground(String... params) {
      String result = "";
      SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Transfer_IO_dtl");
      request.addProperty("IO_ID", params[0]);
      request.addProperty("CONNECTION_TYPE", params[1]);
      // IO_STATUS, EXECUTIVE_ID and RENEW_USERID are always sent empty, and RENEW_DONE is always
      // "N".
      request.addProperty("IO_STATUS", "");
      request.addProperty("REMARKS", params[2]);
      request.addProperty("IO_STEP", params[3]);
      request.addProperty("EXECUTIVE_ID", "");
      request.addProperty("RENEW_USERID", "");
      request.addProperty("RENEW_DONE", "N");
      request.addProperty("TRANSFER_REASON", params[4]);
      request.addProperty("UPDATED_BY", globalclass.getUserID());
      // The request text is kept so it can be logged next to the response.
      req = request.toString();
      try {
        // If the call throws, result stays "" and onPostExecute takes the error branch.
        result = Function.loadService(request, "Transfer_IO_dtl");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      if (customProgressDialog.isShowing())
        customProgressDialog.dismiss();
      try {
        // Success means the reply contains "successfully" in any case. AssignToSalesMN instead
        // needs the whole reply to equal "success".
        if (s.toLowerCase().contains("successfully")) {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
          alertDialog.setContentText("IO Update Successfully");
          alertDialog.setCancelable(false);
          alertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismissWithAnimation();
              // The next screen opens only after the user confirms the success dialog.
              redirect();
            }
          });
          alertDialog.show();
        } else {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
          alertDialog.setTitleText(s).show();
        }
        // The log is written for both success and failure responses. Any exception here, including
        // from ioData, falls through to the generic error dialog.
        String[] Params = new String[3];
        Params[0] = "UPDATE IO WITH WIP REASON IO STEP : " + ioData.getIO_STEP();
        Params[1] = req;
        Params[2] = s;
        new Function.Insertlog().execute(Params);
      } catch (Exception e) {
        e.printStackTrace();
        Function.somethingWrongDialog(context);
      }
    }
  }

  /*Inner Class Assign Sales Mn*/
  public class AssignToSalesMN extends AsyncTask<String, Void, String> {
    CustomProgressDialog customProgressDialog;
    Globalclass gc = (Globalclass) getApplicationContext();
    String assgnReq = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      customProgressDialog = new CustomProgressDialog(context, "Loading...");
      customProgressDialog.setCancelable(false);
      customProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      String result = "";
      SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ASSIGN_IO_TO_FEASIBILITY_NO");
      request.addProperty("IO_ID", params[0]);
      request.addProperty("UNIT_ID", params[1]);
      request.addProperty("REMARKS", params[2]);
      request.addProperty("REASON_ID", params[3]);
      request.addProperty("USER_NAME", gc.getUserID());
      assgnReq = request.toString();
      try {
        result = Function.loadService(request, "ASSIGN_IO_TO_FEASIBILITY_NO");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      if (customProgressDialog.isShowing())
        customProgressDialog.dismiss();
      try {
        // Only a reply equal to "success", ignoring case, counts as success. Anything else is
        // shown as an error title.
        if (s.toLowerCase().equals("success")) {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
          alertDialog.setContentText(s);
          alertDialog.setCancelable(false);
          alertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
              sweetAlertDialog.dismissWithAnimation();
              redirect();
            }
          });
          alertDialog.show();
        } else {
          SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
          alertDialog.setTitleText(s).show();
        }
        String[] Params = new String[3];
        // Uses the io_step field, whereas UpdateIOWithWIPReason logs ioData.getIO_STEP().
        Params[0] = "ASSIGN SALES BTH FOR FEASIBILITY NO WITH IO STEP : " + io_step;
        Params[1] = assgnReq;
        Params[2] = s;
        new Function.Insertlog().execute(Params);
      } catch (Exception e) {
        e.printStackTrace();
        Function.somethingWrongDialog(context);
      }
    }
  }

  /*Inner Class Insert Material Consumption*/
  public class InsertMaterialConsumption extends AsyncTask<String, Void, String> {
    CustomProgressDialog customProgressDialog;
    Globalclass globalclass = (Globalclass) getApplicationContext();
    String req = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      customProgressDialog = new CustomProgressDialog(context, "Loading...");
      customProgressDialog.setCancelable(false);
      customProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_MATERIAL_CONSUMPTION");
      request.addProperty("TYPE", params[0]);
      request.addProperty("REF_ID", params[1]);
      request.addProperty("STATUS", params[2]);
      request.addProperty("RESPONSE", params[3]);
      request.addProperty("feedbk_dt", params[4]);
      request.addProperty("execut_dt", params[5]);
      request.addProperty("req_id", params[6]);
      request.addProperty("emp_code", params[7]);
      request.addProperty("remarks", params[8]);
      request.addProperty("cust_code", params[9]);
      request.addProperty("site_code", params[10]);
      request.addProperty("fbk_type", params[11]);
      request.addProperty("item_code", params[12]);
      request.addProperty("quantity", params[13]);
      request.addProperty("lot_no", params[14]);
      request.addProperty("loc_code", params[15]);
      request.addProperty("lot_sl", params[16]);
      // params 17 to 21 are sent as udf_str1 to udf_str5.
      request.addProperty("udf_str1", params[17]);
      request.addProperty("udf_str2", params[18]);
      request.addProperty("udf_str3", params[19]);
      request.addProperty("udf_str4", params[20]);
      request.addProperty("udf_str5", params[21]);
      request.addProperty("UserName", globalclass.getUserID());
      req = request.toString();
      String result = "";
      try {
        result = Function.loadService(request, "INSERT_MATERIAL_CONSUMPTION");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // No result dialog is shown here. The response is only logged, and the progress dialog is
      // closed.
      try {
        if (customProgressDialog.isShowing()) {
          customProgressDialog.dismiss();
        }
        String[] Params = new String[3];
        Params[0] = "INSERT ERP MATERIAL WITH IO STEP : " + io_step;
        Params[1] = req;
        Params[2] = s;
        new Function.Insertlog().execute(Params);
      } catch (Exception e) {
        e.printStackTrace();
        Function.somethingWrongDialog(context);
      }
    }
  }

    /**
     * Saves the estimated material string, then chains to the IO update that fits io_step. The
     * update starts only after the service replies "success".
     */
    public class InsertEstimatedMaterial extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog;
        /**
         * res is passed on only to UpdateGtplIO, and exeid only to UpdateNetworkGtplIO as its last
         * argument.
         */
        String req = "", res = "", exeid ="";
        public InsertEstimatedMaterial(String res, String exeid) {
            this.res = res; this.exeid = exeid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" if the call throws, so toLowerCase in onPostExecute does not hit null. A
            // failed call then shows an error dialog with an empty title.
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Insert_IO_estimated_material");
            request.addProperty("str_material", params[0]);
            req = request.toString();

            try
            {
                result = Function.loadService(request, "Insert_IO_estimated_material");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.e("erserersers", req +"***"+ result);
                if(customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
                // Trimmed and case-insensitive, so " Success " counts as success. Any other reply
                // is shown as the error dialog title.
                if(result.toLowerCase().trim().equals("success"))
                {
                    // Only the exact step "FEASIBILITY" goes here. Every other step, including "",
                    // takes the network allocation path.
                    if(io_step.equals("FEASIBILITY")) {
                        // The notes always get " IO Updated From EDGE" appended. Notes "ok" become
                        // "ok IO Updated From EDGE", and empty notes become " IO Updated From
                        // EDGE" with a leading space.
                        new UpdateGtplIO(res).executeOnExecutor(THREAD_POOL_EXECUTOR, gc.getUserID(), ioData.getIO_ID(), connectionID,
                                partnrt_acc_no, prtnr_name, "", ioData.getIO_STATUS(), "", "", notesEdtTxt.getText().toString().trim()+" "+"IO Updated From EDGE", "",
                                dp_id, technicalTypeID, technologyID, latEdtTxt.getText().toString().trim(), longEdtTxt.getText().toString().trim());
                    } else {

                        new UpdateNetworkGtplIO().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID(), connectionID, "", "",
                                ioData.getIO_STATUS(), notesEdtTxt.getText().toString().trim(), "", technologyID, "NETWORK_IO_ALLOCATE", exeid);
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                // The log is written for both outcomes. It runs after the chained update has been
                // started, not after it finishes.
                new Function.Insertlog().execute( connectionTypeName +" INSERT MATERIAL WITH IO STEP : "+io_step, req, result);
            } catch (Exception e) {
                e.printStackTrace(); Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sends the same material request as InsertEstimatedMaterial. On success it hands the IO to
     * the BTH of unitID instead of updating it.
     */
    public class InsertEstimatedMaterialForSalesAppproval extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog;
        String req = "", exeid ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Insert_IO_estimated_material");
            request.addProperty("str_material", params[0]);
            req = request.toString();

            try
            {
                result = Function.loadService(request, "Insert_IO_estimated_material");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.e("erserersedsfsdfrs", req +"***"+ result);
                if(customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
                // Like InsertEstimatedMaterial, the reply is trimmed before the comparison.
                if(result.toLowerCase().trim().equals("success")) {
                    new AssignToBTH().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID(), unitID, notesEdtTxt.getText().toString().trim());
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                new Function.Insertlog().execute( connectionTypeName +" INSERT MATERIAL WITH IO STEP : "+io_step, req, result);
            } catch (Exception e) {
                e.printStackTrace(); Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * str picks what happens after a successful check. Only "CALL" continues into the feasibility
     * update.
     */
    public class VerifyUsername_plus extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; String str ="";
        public VerifyUsername_plus(String value) {
            str = value;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Stays null if the call throws. The resulting NullPointerException in onPostExecute
            // falls to the catch, which shows the generic toast.
            String result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "CrossVerifyUsername");
            request.addProperty("USER_NAME", params[0]);
            try {
                result = Function.loadService_plus(request, "CrossVerifyUsername");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed before the try block, so it closes whatever the reply is.
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                // This reply is not trimmed, unlike in the material tasks. Any reply other than
                // "success", in any case, is reported as a taken username and clears the field.
                if (result.toLowerCase().equals("success"))
                {
                    if(str.equals("CALL")) {
                        UpdateMSOIOWithFeasibility();
                    }
                }
                else
                {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("Opssss!!!");
                    sd.setContentText("That username is taken. Try another.");
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            userNameEdtTxt.setText("");
                        }
                    });
                    sd.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace(); Function.showErrorToast(context, "Something went wrong.Please try after some time.");
            }
        }
    }

    /**
     * Expects exactly 18 params in the order of the properties below. Fewer values throw
     * ArrayIndexOutOfBoundsException on the worker thread. No progress dialog is shown.
     */
    public class InsertCustomerDetails extends AsyncTask<String, Void, String>
    {
        String requestStr = "";

        @Override
        protected String doInBackground(String... params)
        {
            String result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "INSERT_CUSTOMER_MASTER");
            request.addProperty("cust_acct",    params[0]);
            request.addProperty("username",     params[1]);
            request.addProperty("plan_status",  params[2]);
            request.addProperty("customer_name",params[3]);
            request.addProperty("address",      params[4]);
            request.addProperty("city",         params[5]);
            request.addProperty("state",        params[6]);
            request.addProperty("zipcode",      params[7]);
            request.addProperty("leaf_id",      params[8]);
            request.addProperty("leaf_code",    params[9]);
            request.addProperty("dp_id",        params[10]);
            request.addProperty("subpopid",     params[11]);
            request.addProperty("entry_from",   params[12]);
            request.addProperty("email",        params[13]);
            request.addProperty("mobile",       params[14]);
            request.addProperty("ENTITY_CODE",  params[15]);
            request.addProperty("ZONE_NAME",    params[16]);
            request.addProperty("PLAN_NAME",    params[17]);

            requestStr  = request.toString();
            Log.e("dfgdfgdfgfdg", requestStr);
            try
            {
                result = Function.loadService(request, "INSERT_CUSTOMER_MASTER");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // The raw reply is shown whatever it says, success or not.
                Function.showErrorToast(context, result);
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR,"NEW EDGE IO CUSTOMER DETAILS WITH STEP ENG", requestStr, result);
            } catch (Exception e) {
                // Logs under a separate ERROR label so failures in the toast or log step can be
                // told apart.
                new Function.Insertlog().executeOnExecutor(THREAD_POOL_EXECUTOR,"NEW EDGE IO CUSTOMER DETAILS ERROR WITH STEP ENG", requestStr, result);
                Function.showErrorToast(context, result);
            }
        }
    }

    /**
     * Loads employees and vendors into emp_vndr_list as "EMP_NAME - TYPE" entries. For example,
     * EMP_NAME "A " and TYPE "VENDOR" become "A - VENDOR".
     */
    public class GetEmpDtl extends AsyncTask<String, Void, SoapObject>
    {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params)
        {
            SoapObject result = null;
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Getemployeedetail");
            request.addProperty("UNITNAME",     ioData.getUNIT_NAME());

            try {
                result = Function.loadServiceObject(request, "Getemployeedetail");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            try
            {
                // The connectivity check runs after the call has already returned. When offline,
                // emp_vndr_list keeps its previous value.
                if(Function.isOnline(context))
                {
                    // The rows sit at property 1, then property 0, of the reply. A null reply or a
                    // different layout throws and ends in the generic toast.
                    SoapObject root = (SoapObject) result.getProperty(1);
                    if(root.getPropertyCount() > 0)
                    {
                        root = (SoapObject)root.getProperty(0);
                        int rowCount = root.getPropertyCount();

                        // The list is replaced on every successful load, not appended to.
                        emp_vndr_list = new ArrayList<>();
                        for(int i=0; i<rowCount; i ++)
                        {
                            SoapObject soapObjRow = (SoapObject) root.getProperty(i);
                            emp_vndr_list.add(soapObjRow.getProperty("EMP_NAME").toString().trim()+" - "+soapObjRow.getProperty("TYPE").toString().trim());
                        }
                    }
                    else
                    {
                        Function.showErrorToast(context, "No employee or vendor found.");
                        // An empty reply sets the list to null, not to an empty list, so readers
                        // must check for null.
                        emp_vndr_list = null;
                    }
                }
                else {
                    Function.showErrorToast(context, "No Internet Connection.");
                }
                // Dismissed without the isShowing check on this path. The catch path checks first.
                customProgressDialog.dismiss();

            } catch (Exception e) {
                if(customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
                Function.showErrorToast(context, "Something went wrong.Please try after some time.");
            }
        }
    }

    /**
     * Assigns the IO to the network BTH. On success, redirect() runs only from the dialog's OK
     * button.
     */
    public class AssignToBTH extends AsyncTask<String, Void, String>
    {
        /**
         * Each of these tasks reads the application Globalclass itself rather than using the
         * activity's gc field.
         */
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext(); String assgnReq= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ASSIGN_IO_TO_NETWORK_BTH");
            request.addProperty("IO_ID",        params[0]);
            request.addProperty("UNIT_ID",      params[1]);
            request.addProperty("REMARKS",      params[2]);
            // The user comes from the application state, not from params. Callers pass only IO id,
            // unit id and remarks.
            request.addProperty("USER_NAME",    gc.getUserID());
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "ASSIGN_IO_TO_NETWORK_BTH");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                if(result.toLowerCase().equals("success"))
                {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(result);
                    // Not cancelable, so the OK button is the only way out, and redirect() always
                    // follows a success.
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            redirect();
                        }
                    });
                    sd.show();
                }
                else
                {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                new Function.Insertlog().execute("ASSIGN BTH WITH IO STEP : "+io_step, assgnReq, result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Same flow as AssignToBTH, but it calls the sales executive assignment service.
     */
    public class AssignToSalesExe extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext(); String assgnReq= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "ASSIGN_IO_TO_SALESEXECUTIVE");
            request.addProperty("IO_ID",    params[0]);
            request.addProperty("UNIT_ID",  params[1]);
            request.addProperty("REMARKS",  params[2]);
            request.addProperty("USER_NAME", gc.getUserID());
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "ASSIGN_IO_TO_SALESEXECUTIVE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                if(result.toLowerCase().equals("success")) {
                    SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    sd.setContentText(result);
                    sd.setCancelable(false);
                    sd.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            redirect();
                        }
                    });
                    sd.show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(result).show();
                }
                new Function.Insertlog().execute("ASSIGN SALES EXE WITH IO STEP : "+io_step, assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sets only the helper for the current step. All the other executive ids are sent as "".
     */
    public class AllocateIO extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext(); String assgnReq= "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";
            //IO_ID, CABLER_ID, SPLICER_ID, ENGINEER_ID, VENDOR_CABLER, VENDOR_SPLICER, CABLER_HELPER, SPLPICER_HELPER, UPDATED_BY, IO_STEP

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Allocate_IO_Executive");
            request.addProperty("IO_ID",            params[0]);
            request.addProperty("CABLER_ID",        "");
            request.addProperty("SPLICER_ID",       "");
            request.addProperty("ENGINEER_ID",      "");
            request.addProperty("VENDOR_CABLER",    "");
            request.addProperty("VENDOR_SPLICER",   "");
            // When io_step is neither "CABLER" nor "SPLICER", both helper properties are left out
            // of the request entirely.
            if(io_step.equals("CABLER"))
            {
                request.addProperty("CABLER_HELPER",    helperExeID);
                request.addProperty("SPLPICER_HELPER",  "");
            }
            else if(io_step.equals("SPLICER"))
            {
                request.addProperty("CABLER_HELPER",    "");
                request.addProperty("SPLPICER_HELPER",  helperExeID);
            }
            request.addProperty("UPDATED_BY",       gc.getUserID());
            // IO_STEP is always sent empty, whatever io_step holds.
            request.addProperty("IO_STEP",          "");
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "Allocate_IO_Executive");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try {
                // Only logs the reply. The user gets no message for success or failure.
                new Function.Insertlog().execute("ALLOCATE HELPER IO WITH IO STEP : "+io_step, assgnReq, result);
            } catch (Exception e) {
                e.printStackTrace();Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Validates an amount and picks the next step from the reply.
     */
    public class ValidateAppxAmout extends AsyncTask<String, Void, String>
    {
        CustomProgressDialog customProgressDialog; Globalclass gc = (Globalclass)getApplicationContext();String assgnReq= "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Validate_IO_Amount");
            request.addProperty("AMOUNT",   params[0]);
            assgnReq = request.toString();
            Log.e("sdfdfd", assgnReq);
            try {
                result = Function.loadService(request, "Validate_IO_Amount");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(customProgressDialog.isShowing())
                customProgressDialog.dismiss();
            try
            {
                Log.e("fgdfgdgdsfg", result);
                    // An exact, case-sensitive "false" sends the IO to the sales approval flow.
                    // Any other reply, including "" from a failed call, continues as if the amount
                    // passed.
                    if(result.equals("false"))
                    {
                        createJsonStrForSales();
                    }
                    else if(gc.getLevel().equals("1"))
                    {
                        new GetNetworkTeamDetail().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID(), unitID);
                    }
                    else
                    {
                        createJsonStr("SUCCESS", gc.getLoginExeID());
                    }
            } catch (Exception e) {
                e.printStackTrace();Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Looks up one executive by id and stores the ids in either the splicer fields or the engineer
     * fields, chosen by the team type passed in.
     */
    public class GetExecitiveDetails extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        String team_type = "";

        public GetExecitiveDetails(String teamTypeName) {
            team_type = teamTypeName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            // param[0] is sent as ExecutiveId, so execute() must be given at least one argument.
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_Executive_Details");
            request.addProperty("ExecutiveId", param[0]);
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_Executive_Details");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }

            try {
                // Connectivity is checked only after the call has returned. A failed call leaves
                // result null, so getProperty throws and the catch shows the generic error dialog.
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);

                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject ExecutiveTable = (SoapObject) tableObject.getProperty(0);
                        // Only the first row of the executive table is read. Any further rows are
                        // ignored.
                        SoapObject dataObject = (SoapObject) ExecutiveTable.getProperty(0);

                        // A team type other than "SPLICER" or "ENGINEER" leaves all six id fields
                        // unchanged.
                        if (team_type.equals("SPLICER")) {
                            splicer_mso_id = Function.addDataFromSoap(dataObject, "EXECUTIVE_MSO_ID", "");
                            splicer_mso_teamID = Function.addDataFromSoap(dataObject, "TEAM_MSO_ID", "");
                            splicer_exeID = Function.addDataFromSoap(dataObject, "EXECUTIVE_ID", "");
                        } else if (team_type.equals("ENGINEER")) {
                            eng_msoID = Function.addDataFromSoap(dataObject, "EXECUTIVE_MSO_ID", "");
                            eng_teamMSO_ID = Function.addDataFromSoap(dataObject, "TEAM_MSO_ID", "");
                            engID = Function.addDataFromSoap(dataObject, "EXECUTIVE_ID", "");
                        }

                    } else {
                        Function.showErrorToast(context, "No executive found.");
                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the material types for the given screen code into materialTypeSpn.
     */
    public class GetType extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        String screenType = "";

        public GetType(String screenCode) {
            screenType = screenCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_MaterialDTL");
            request.addProperty("SCREENCODE", screenType);
            request.addProperty("CustType", Constant.gtpl_custType);
            Log.e("sdsdsds", request.toString());
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_ERP_MaterialDTL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();

            }


            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);

                    // An empty table shows no message and leaves the spinner's previous adapter in
                    // place.
                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject spinnerObject = (SoapObject) tableObject.getProperty(0);

                        int count = spinnerObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerData = new ArrayList<>();
                        // Index 0 is a "Select" placeholder with an empty MATERIAL_TYPE, so
                        // spinner position 0 means no type chosen. Server rows start at position
                        // 1.
                        HashMap<String, String> tempData = new HashMap<>();
                        tempData.put("TYPE_NAME", "Select");
                        tempData.put("MATERIAL_TYPE", "");
                        spinnerData.add(tempData);

                        for (int i = 0; i < count; i++) {
                            SoapObject cSelect = (SoapObject) spinnerObject.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("TYPE_NAME", cSelect.getProperty("TYPE_NAME").toString().trim());
                            hashMap.put("MATERIAL_TYPE", cSelect.getProperty("MATERIAL_TYPE").toString().trim());

                            spinnerData.add(hashMap);
                        }

                        SimpleAdapter mAdapter = new SimpleAdapter(context, spinnerData, R.layout.spinner_item, new String[]{"TYPE_NAME"}, new int[]{R.id.spnText});
                        materialTypeSpn.setAdapter(mAdapter);


                    }

                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the ERP items for the logged-in employee into erpMaterialSpinner and shows the
     * material card only when items exist.
     */
    public class Get_ERP_Material extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * This task reads the employee code from its own gc field, taken from the application
         * context when the task is constructed, not from the activity's gc.
         */
        Globalclass gc = (Globalclass) getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_ERP_Items");
            request.addProperty("EmpCode", gc.getEmp_code());
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_ERP_Items");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed without an isShowing check, unlike the other tasks.
            Pdialog.dismiss();


            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);

                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject spinnerObject = (SoapObject) tableObject.getProperty(0);

                        int count = spinnerObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerData = new ArrayList<>();
                        // The placeholder row has empty ITEM_CODE and INV_SRNO_REQD values, so
                        // position 0 carries no item. Each real row keeps its INV_SRNO_REQD flag
                        // next to its ITEM_CODE.
                        HashMap<String, String> tempData = new HashMap<>();
                        tempData.put("SITE_NAME", "Select");
                        tempData.put("ITEM_CODE", "");
                        tempData.put("INV_SRNO_REQD", "");
                        spinnerData.add(tempData);

                        for (int i = 0; i < count; i++) {
                            SoapObject cSelect = (SoapObject) spinnerObject.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("SITE_NAME", cSelect.getProperty("SITE_NAME").toString().trim());
                            hashMap.put("ITEM_CODE", cSelect.getProperty("ITEM_CODE").toString().trim());
                            hashMap.put("INV_SRNO_REQD", cSelect.getProperty("INV_SRNO_REQD").toString().trim());

                            spinnerData.add(hashMap);
                        }

                        SimpleAdapter mAdapter = new SimpleAdapter(context, spinnerData, R.layout.spinner_item, new String[]{"SITE_NAME"}, new int[]{R.id.spnText});
                        erpMaterialSpinner.setAdapter(mAdapter);
                        materialCardview.setVisibility(View.VISIBLE);

                    } else {
                        Function.errorDialog(context, "No Material Found.");
                        materialCardview.setVisibility(View.GONE);
                    }

                } else {
                    Function.noInternetDialog(context);
                    materialCardview.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
                materialCardview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches both the serialized and the non-serialized stock for one item code, then lists only
     * one of them, chosen by INV_SRNO_REQD.
     */
    public class GetMaterial extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * Both responses reach onPostExecute through these two fields, not through the task's
         * return value.
         */
        SoapObject serialize;
        SoapObject non_serialize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "GetSerializeMaterial_NEW");
            request.addProperty("EmpCode", gc.getEmp_code());
            // param[0] is the item code. The same code is sent to both services.
            request.addProperty("ItemCode", param[0]);
            SoapObject soapResult = null;

            try {
                // A failed call leaves serialize or non_serialize null. The branch that reads it
                // then throws and falls into the generic error dialog.
                serialize = Function.loadServiceObject(request, "GetSerializeMaterial_NEW");
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            SoapObject request2 = new SoapObject(Constant.NAMESPACE_LOG, "GetNonSerializeMaterial_NEW");
            request2.addProperty("EmpCode", gc.getEmp_code());
            request2.addProperty("ItemCode", param[0]);

            try {
                non_serialize = Function.loadServiceObject(request2, "GetNonSerializeMaterial_NEW");
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            Pdialog.dismiss();
            try {
                if (Function.isOnline(context)) {

                    // The value is read when the result arrives, not when the task started, so a
                    // change made in between decides which list is shown.
                    if (INV_SRNO_REQD.equals("Y")) {


                        SoapObject tableObject = (SoapObject) serialize.getProperty(1);

                        if (tableObject.getPropertyCount() > 0) {
                            // A fresh list replaces materialData on each successful load, so the
                            // adapter never sees rows from an earlier item.
                            materialData = new ArrayList<>();
                            SoapObject NewDataSet = (SoapObject) tableObject.getProperty(0);


                            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                                SoapObject data_object = (SoapObject) NewDataSet.getProperty(i);
                                HashMap<String, String> hash_value = new HashMap<>();
                                hash_value.put("SITE_NAME", data_object.getProperty("SITE_NAME").toString());
                                hash_value.put("LOT_NO", data_object.getProperty("LOT_NO").toString());
                                hash_value.put("LOT_SL", data_object.getProperty("LOT_SL").toString());
                                hash_value.put("SER_REQ", data_object.getProperty("SER_REQ").toString());
                                hash_value.put("QUANTITY", data_object.getProperty("QUANTITY").toString());
                                hash_value.put("ITEM_CODE", data_object.getProperty("ITEM_CODE").toString());
                                hash_value.put("SITE_CODE", data_object.getProperty("SITE_CODE").toString());
                                materialData.add(hash_value);

                            }
                            erpMaterialAdapter = new ERPMaterialAdapter(materialData);
                            erpMaterilListview.setAdapter(erpMaterialAdapter);
                            cartLayout.setVisibility(View.VISIBLE);

                        } else {
                            Function.errorDialog(context, "No record found.");
                            // With no rows, the adapter is removed and the cart is hidden, so the
                            // previous item's stock is not left on screen.
                            erpMaterilListview.setAdapter(null);
                            cartLayout.setVisibility(View.GONE);
                        }


                    } else {

                        SoapObject tableObject = (SoapObject) non_serialize.getProperty(1);

                        if (tableObject.getPropertyCount() > 0) {
                            materialData = new ArrayList<>();
                            SoapObject NewDataSet = (SoapObject) tableObject.getProperty(0);

                            for (int i = 0; i < NewDataSet.getPropertyCount(); i++) {
                                SoapObject data_object = (SoapObject) NewDataSet.getProperty(i);
                                HashMap<String, String> hash_value = new HashMap<>();
                                hash_value.put("SITE_NAME", data_object.getProperty("SITE_NAME").toString());
                                hash_value.put("LOT_NO", data_object.getProperty("LOT_NO").toString());
                                hash_value.put("LOT_SL", data_object.getProperty("LOT_SL").toString());
                                hash_value.put("SER_REQ", data_object.getProperty("SER_REQ").toString());
                                hash_value.put("QUANTITY", data_object.getProperty("QUANTITY").toString());
                                hash_value.put("ITEM_CODE", data_object.getProperty("ITEM_CODE").toString());
                                hash_value.put("SITE_CODE", data_object.getProperty("SITE_CODE").toString());
                                materialData.add(hash_value);

                            }
                            erpMaterialAdapter = new ERPMaterialAdapter(materialData);
                            erpMaterilListview.setAdapter(erpMaterialAdapter);
                            cartLayout.setVisibility(View.VISIBLE);

                        } else {
                            Function.errorDialog(context, "No record found.");
                            erpMaterilListview.setAdapter(null);
                            cartLayout.setVisibility(View.GONE);
                        }


                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the executives allocated to an IO as helper suggestions for helperAutoCompleteText.
     */
    public class GetHelper extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog Pdialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_ALLOCATE_EXECUTIVE");
            // Positional parameters: param[0] is IO_ID, param[1] is UNIT_ID and param[2] is
            // EXE_TYPE. Passing them in another order sends them under the wrong names.
            request.addProperty("IO_ID", param[0]);
            request.addProperty("UNIT_ID", param[1]);
            request.addProperty("EXE_TYPE", param[2]);

            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_IO_ALLOCATE_EXECUTIVE");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);
                    if (tableObject.getPropertyCount() != 0) {

                        SoapObject dataObject = (SoapObject) tableObject.getProperty(0);
                        int count = dataObject.getPropertyCount();
                        helperList = new ArrayList<>();


                        for (int i = 0; i < count; i++) {
                            SoapObject objSelect = (SoapObject) dataObject.getProperty(i);

                            // The label joins name and employee code, for example EXECUTIVE_NAME
                            // "A" and EMP_CODE "1042" give "A - 1042". The EXECUTIVE_ID becomes
                            // the model's id.
                            BaseModel baseModel = new BaseModel(objSelect.getProperty("EXECUTIVE_ID").toString().trim(),
                                    objSelect.getProperty("EXECUTIVE_NAME").toString().trim() + " - " + objSelect.getProperty("EMP_CODE").toString().trim());

                            // The executive's TYPE is kept in the model's mso_id slot.
                            baseModel.setMso_id(objSelect.getProperty("TYPE").toString().trim());

                            helperList.add(baseModel);
                        }

                        ArrayAdapter<BaseModel> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, helperList);
                        // A threshold of 1 offers suggestions after the first typed character.
                        helperAutoCompleteText.setThreshold(1);
                        helperAutoCompleteText.setAdapter(adapter);

                        // The table can exist yet hold no rows, so the layout is shown only when
                        // at least one helper was read.
                        if (helperList.size() > 0) {
                            helperLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Function.showErrorToast(context, "No helper found.");
                        helperLayout.setVisibility(View.GONE);
                        helperAutoCompleteText.setAdapter(null);
                        // Clearing the chosen helper id stops a helper picked for an earlier
                        // result from staying selected when none are found.
                        helperExeID = "";
                    }

                } else {
                    Function.noInternetDialog(context);
                    helperLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
                helperLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the feasibility options and preselects the one already stored on ioData. ioData must
     * be set before execute(). Otherwise the comparison throws and the generic error dialog is
     * shown.
     */
    public class GetFeasibility extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog Pdialog;
        /**
         * pos stays 0, the "Select" row, when no server row matches ioData's feasibility id.
         */
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Pdialog = new CustomProgressDialog(context, "Loading...");
            Pdialog.setCancelable(false);
            Pdialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... param) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_FEASIBILITY");
            SoapObject soapResult = null;
            try {
                soapResult = Function.loadServiceObject(request, "Get_IO_FEASIBILITY");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soapResult;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (Pdialog.isShowing()) {
                Pdialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject tableObject = (SoapObject) result.getProperty(1);
                    if (tableObject.getPropertyCount() != 0) {
                        SoapObject dataObject = (SoapObject) tableObject.getProperty(0);
                        int count = dataObject.getPropertyCount();
                        ArrayList<HashMap<String, String>> areaData = new ArrayList<>();
                        // The "Select" placeholder at index 0 has an empty FEASIBILITY_ID, which
                        // marks that no feasibility is chosen.
                        HashMap<String, String> tmpData = new HashMap<>();
                        tmpData.put("FEASIBILITY_DESC", "Select");
                        tmpData.put("FEASIBILITY_ID", "");
                        areaData.add(tmpData);

                        for (int i = 0; i < count; i++) {
                            SoapObject objSelect = (SoapObject) dataObject.getProperty(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            // feasibility id "3" is not offered for selection
                            if (!objSelect.getProperty("FEASIBILITY_ID").toString().trim().equals("3")) {
                                hashMap.put("FEASIBILITY_DESC", objSelect.getProperty("FEASIBILITY_DESC").toString().trim());
                                hashMap.put("FEASIBILITY_ID", objSelect.getProperty("FEASIBILITY_ID").toString().trim());
                                areaData.add(hashMap);
                            }

                            // The match is made against every server row, including one with id
                            // "3". On a match, mainFeasibilityID and mainFeasibilityDesc take that
                            // row's values.
                            if (ioData.getFEASIBILITY_ID().equals(objSelect.getProperty("FEASIBILITY_ID").toString().trim())) {
                                // pos is the row's index in areaData, after the "Select" row at
                                // index 0. A match on a skipped id "3" row leaves pos at 0.
                                pos = hashMap.isEmpty() ? 0 : areaData.size() - 1;
                                mainFeasibilityID = objSelect.getProperty("FEASIBILITY_ID").toString().trim();
                                mainFeasibilityDesc = objSelect.getProperty("FEASIBILITY_DESC").toString().trim();
                            }

                        }

                        SimpleAdapter mAdapter = new SimpleAdapter(context, areaData, R.layout.spinner_item, new String[]{"FEASIBILITY_DESC"}, new int[]{R.id.spnText});
                        feasibilitySpn.setAdapter(mAdapter);
                        feasibilitySpn.setSelection(pos);
                        // An IO that already has a feasibility gets it preselected and locked.
                        // Only an IO with no match leaves the spinner on "Select" and editable.
                        if (pos == 0) {
                            feasibilitySpn.setEnabled(true);
                        } else {
                            feasibilitySpn.setEnabled(false);
                        }
                        feasibilityLayout.setVisibility(View.VISIBLE);
                    } else {
                        // With no feasibility data, the layout's visibility is left as it was.
                        Function.showErrorToast(context, "No Feasibility Found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                    feasibilityLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
                feasibilityLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves an IO at the engineer step. params order: IO_ID, CONNECTION_TYPE, LCO_ID, LCO_NAME,
     * IO_STATUS, REMARKS, DP_ID, TECHNOLOGY_TYPE, IO_STEP, EXECUTIVE_ID (0 to 9). UPDATED_BY comes
     * from the logged-in user, not from params. Feasibility, inventory, reason, user name,
     * technical type and coordinates are always sent empty.
     */
    public class UpdateGtplIOWithNetworkEngineerStep extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String req="";
        /**
         * Read when the task is constructed, so the application context must already be set up at
         * that point.
         */
        Globalclass globalclass = (Globalclass) getApplicationContext();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // Back cannot cancel the dialog while the request runs, so only onPostExecute closes
            // it.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", params[2]);
            request.addProperty("LCO_NAME", params[3]);
            request.addProperty("FEASIBILITY_ID", "");
            request.addProperty("IO_STATUS", params[4]);
            request.addProperty("INVENTORY_NO", "");
            request.addProperty("REASON_ID", "");
            request.addProperty("REMARKS",params[5]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID",  params[6]);
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE",  params[7]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");
            request.addProperty("IO_STEP",params[8]);
            request.addProperty("EXECUTIVE_ID", params[9]);
            String result = "";
            // The request is captured before the call, so the log in onPostExecute has it even if
            // the call fails.
            req = request.toString();
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // Success is any reply that contains "successfully", ignoring case. Any other
                // reply, including "" when the call threw, becomes the error dialog title.
                if (result.toLowerCase().contains("successfully")) {
                    // finalcount picks the entry in the shared static material_list. It must be a
                    // valid index, or the catch below shows the generic error.
                    passmaterialDetail(result, material_list.get(finalcount));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                // Logged on both success and failure. io_step is the step held before this update.
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step,req,result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Updates an IO at the splicer step with 16 params, in order: UPDATED_BY, IO_ID,
     * CONNECTION_TYPE, LCO_ID, LCO_NAME, FEASIBILITY_ID, IO_STATUS, INVENTORY_NO, REASON_ID,
     * REMARKS, USER_NAME, DP_ID, TECHNICAL_TYPE, TECHNOLOGY_TYPE, LATITUDE, LONGITUDE. isFarward
     * chooses the step assignment.
     */
    public class UpdateGtplIOWithNetworkSplicerStep extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String isFarward="";
        String req="";
        public UpdateGtplIOWithNetworkSplicerStep(String isFarward) {
            this.isFarward=isFarward;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", params[0]);
            request.addProperty("IO_ID", params[1]);
            request.addProperty("CONNECTION_TYPE", params[2]);
            request.addProperty("LCO_ID", params[3]);
            request.addProperty("LCO_NAME", params[4]);
            request.addProperty("FEASIBILITY_ID", params[5]);
            request.addProperty("IO_STATUS", params[6]);
            request.addProperty("INVENTORY_NO", params[7]);
            request.addProperty("REASON_ID", params[8]);
            request.addProperty("REMARKS",  params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID",  params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE",  params[14]);
            request.addProperty("LONGITUDE", params[15]);
            // A null mode string throws here. "FORWARD" advances NETWORK_SPLICER to
            // NETWORK_ENGINEER and assigns engID. Any other mode sends empty IO_STEP and
            // EXECUTIVE_ID. "FORWARD" from any other io_step adds neither property.
            if (isFarward.equals("FORWARD")) {
                if (io_step.equals("NETWORK_SPLICER")) {
                    request.addProperty("IO_STEP", "NETWORK_ENGINEER");
                    request.addProperty("EXECUTIVE_ID", engID);
                }
            } else {
                request.addProperty("IO_STEP", "");
                request.addProperty("EXECUTIVE_ID","");
            }
            String result = "";
            // The assignment to req sits inside the log call, and onPostExecute logs req. Dropping
            // this line leaves req empty in that log.
            Log.e("fdsfsdfdsfs",req = request.toString());
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (result.toLowerCase().contains("successfully")) {
                    passmaterialDetail(result,material_list.get(finalcount));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step,req,result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * The same 16-param layout as UpdateGtplIOWithNetworkSplicerStep, used at the cabler step.
     */
    public class UpdateGtplIOWithNetworkCablerStep extends AsyncTask<String, Void, String> {
        CustomProgressDialog customProgressDialog;
        String isFarward="";
        String req="";
        public UpdateGtplIOWithNetworkCablerStep(String isFarward) {
            this.isFarward=isFarward;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", params[0]);
            request.addProperty("IO_ID", params[1]);
            request.addProperty("CONNECTION_TYPE", params[2]);
            request.addProperty("LCO_ID", params[3]);
            request.addProperty("LCO_NAME", params[4]);
            request.addProperty("FEASIBILITY_ID", params[5]);
            request.addProperty("IO_STATUS", params[6]);
            request.addProperty("INVENTORY_NO",params[7]);
            request.addProperty("REASON_ID", params[8]);
            request.addProperty("REMARKS", params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID", params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE", params[14]);
            request.addProperty("LONGITUDE", params[15]);
            // The same rule as the splicer task, except NETWORK_CABLER advances to NETWORK_SPLICER
            // and splicer_exeID is assigned.
            if (isFarward.equals("FORWARD")) {
                if (io_step.equals("NETWORK_CABLER")) {
                    request.addProperty("IO_STEP", "NETWORK_SPLICER");
                    request.addProperty("EXECUTIVE_ID", splicer_exeID);
                }
            } else {
                request.addProperty("IO_STEP","");
                request.addProperty("EXECUTIVE_ID","");
            }
            String result = "";
            // As in the splicer task, req is captured only through this log call.
            Log.e("fdsfsdfdsfs",req = request.toString());
            try {
                result = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (result.toLowerCase().contains("successfully")) {
                    passmaterialDetail(result,material_list.get(finalcount));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step,req,result);
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads IO reasons. params: IO_ID, feasibility_id, exs_reason_id. type picks the target
     * spinner.
     */
    public class GetIOReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;
        String type="";


        public GetIOReason(String type) {
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_REASON");
            request.addProperty ("IO_ID",params[0]);
            request.addProperty ("feasibility_id",params[1]);
            request.addProperty ("exs_reason_id",params[2]);

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_REASON");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The dialog is closed before parsing, so a parse failure still dismisses it.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked only after the call returns. A null result from a failed
                // call makes getProperty throw, and that ends in the catch below.
                if (Function.isOnline(context)) {
                    // Reply shape: property 1 is the data set, and its property 0 holds the rows.
                    // A data set with no properties means no reasons.
                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);
                        int soapArrayListCount=soapArrayList.getPropertyCount();

                        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
                        // A "Select" row with empty ids sits at position 0. Spinner positions are
                        // therefore one past the server row index, and position 0 means nothing
                        // was chosen.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("REASON_DESC", "Select");
                        map.put("RES_ID", "");
                        map.put("STATUS_CODE", "");
                        map.put("MSO_ID", "");
                        map.put("STATUS_MSO_ID", "");
                        map.put("STATUS_DESC", "");
                        map.put("REASON_ALIAS", "");
                        item.add(map);


                        for (int i = 0; i < soapArrayListCount; i++) {
                            SoapObject fr_result = (SoapObject) soapArrayList.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("REASON_DESC", fr_result.getProperty("REASON_DESC").toString().trim());
                            map1.put("RES_ID", fr_result.getProperty("RES_ID").toString().trim());
                            map1.put("STATUS_CODE", fr_result.getProperty("STATUS_CODE").toString().trim());
                            map1.put("MSO_ID", fr_result.getProperty("MSO_ID").toString().trim());
                            map1.put("STATUS_MSO_ID", fr_result.getProperty("STATUS_MSO_ID").toString().trim());
                            map1.put("STATUS_DESC", fr_result.getProperty("STATUS_DESC").toString().trim());
                            // REASON_ALIAS may be absent and defaults to "". The other fields are
                            // read directly, so a row missing any of them ends in the catch.
                            map1.put("REASON_ALIAS", Function.addDataFromSoap(fr_result,"REASON_ALIAS",""));
                            item.add(map1);

                        }
                        SimpleAdapter mSchedule;
                        // Only REASON_DESC is displayed. The other keys stay in each row's map for
                        // lookup by the selected position.
                        mSchedule = new SimpleAdapter(context, item, R.layout.spinner_item, new String[]{"REASON_DESC"}, new int[]{R.id.spnText});

                        // A type other than "YES/NO" or "MAIN" builds the adapter but attaches it
                        // to no spinner.
                        if (type.equals("YES/NO")){
                            reasonSpn.setAdapter(mSchedule);
                        }else if (type.equals("MAIN")){
                            statusReasonSpn.setAdapter(mSchedule);
                        }
                    } else {
                        Function.showErrorToast(context,"No reason found.");
                    }

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads transfer reasons for params[0] (trans_type) into wipReasonSpn. Rows keep only
     * REASON_DESC and RES_ID, with the same "Select" row at position 0.
     */
    public class GetWIPReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_REASON");
            request.addProperty ("trans_type",params[0]);

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_REASON");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);
                        int soapArrayListCount=soapArrayList.getPropertyCount();

                        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("REASON_DESC", "Select");
                        map.put("RES_ID", "");
                        item.add(map);

                        for (int i = 0; i < soapArrayListCount; i++) {
                            SoapObject fr_result = (SoapObject) soapArrayList.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("REASON_DESC", fr_result.getProperty("REASON_DESC").toString().trim());
                            map1.put("RES_ID", fr_result.getProperty("RES_ID").toString().trim());
                            item.add(map1);

                        }
                        SimpleAdapter mSchedule;
                        mSchedule = new SimpleAdapter(context, item, R.layout.spinner_item, new String[]{"REASON_DESC"}, new int[]{R.id.spnText});

                        wipReasonSpn.setAdapter(mSchedule);

                    } else {
                        Function.showErrorToast(context,"No reason found.");
                    }

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Calls the same service as GetWIPReason but fills noReasonSpn. The trans_type passed in
     * decides which reasons come back.
     */
    public class GetIONOReason extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_TRANSFER_REASON");
            request.addProperty ("trans_type",params[0]);

            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_IO_TRANSFER_REASON");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                if (Function.isOnline(context)) {
                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);
                        int soapArrayListCount=soapArrayList.getPropertyCount();

                        ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("REASON_DESC", "Select");
                        map.put("RES_ID", "");
                        item.add(map);

                        for (int i = 0; i < soapArrayListCount; i++) {
                            SoapObject fr_result = (SoapObject) soapArrayList.getProperty(i);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("REASON_DESC", fr_result.getProperty("REASON_DESC").toString().trim());
                            map1.put("RES_ID", fr_result.getProperty("RES_ID").toString().trim());
                            item.add(map1);

                        }
                        SimpleAdapter mSchedule;
                        mSchedule = new SimpleAdapter(context, item, R.layout.spinner_item, new String[]{"REASON_DESC"}, new int[]{R.id.spnText});

                        noReasonSpn.setAdapter(mSchedule);

                    } else {
                        Function.showErrorToast(context,"No reason found.");
                    }

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Finds the executive for an IO and DP. params: IO_ID, DP_ID. Only the first row's ENG_EXE_ID
     * is kept.
     */
    public class GetEngineerFromDP extends AsyncTask<String, Void, SoapObject> {

        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_DP_IO_EXECUTIVE");
            request.addProperty("IO_ID",params[0]);
            request.addProperty("DP_ID",params[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(request, "Get_DP_IO_EXECUTIVE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {

                    SoapObject response = (SoapObject) result.getProperty(1);
                    if (response.getPropertyCount() != 0) {

                        SoapObject soapArrayList=(SoapObject)response.getProperty(0);

                        SoapObject fr_result = (SoapObject) soapArrayList.getProperty(0);
                        // Further rows are ignored.
                        engIDFromDP=fr_result.getProperty("ENG_EXE_ID").toString().trim();
                    } else {
                        Function.errorDialog(context,"No Engineer Found From Selected DP.");
                        // Cleared when the DP has no engineer. When offline, engIDFromDP keeps its
                        // previous value.
                        engIDFromDP="";
                    }

                } else {
                    Function.noInternetDialog(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sends the engineer-step update. It expects 16 params in the order of the properties below:
     * params[0] is UPDATED_BY and params[15] is LONGITUDE.
     */
    public class UpdateGtplIOWithEngineerStep extends AsyncTask<String, Void, String> {
        String req = "", message = "";

        CustomProgressDialog customProgressDialog;

        public UpdateGtplIOWithEngineerStep(String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            // The spinner cannot be cancelled, so the user cannot act on the screen while the
            // request is in flight.
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");

            request.addProperty("UPDATED_BY", params[0]);
            request.addProperty("IO_ID", params[1]);
            request.addProperty("CONNECTION_TYPE", params[2]);
            request.addProperty("LCO_ID", params[3]);
            request.addProperty("LCO_NAME", params[4]);
            request.addProperty("FEASIBILITY_ID", params[5]);
            request.addProperty("IO_STATUS", params[6]);
            request.addProperty("INVENTORY_NO", params[7]);
            request.addProperty("REASON_ID", params[8]);
            request.addProperty("REMARKS", params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID", params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE", params[14]);
            request.addProperty("LONGITUDE", params[15]);
            // IO_STEP is "CLOSED" only when gtplStatuscode is exactly "CLOSED"; otherwise it is
            // sent empty.
            if (gtplStatuscode.equals("CLOSED"))
                request.addProperty("IO_STEP", "CLOSED");
            else
                request.addProperty("IO_STEP", "");
            // This task never assigns an executive.
            request.addProperty("EXECUTIVE_ID", "");

            // req is kept for Insertlog in onPostExecute. AsyncTask makes fields written in
            // doInBackground visible there.
            req = request.toString();
            Log.e("fdsfsdfdsfs", req);

            // If the call throws, res stays "". That fails the "successfully" check and shows an
            // error dialog with an empty title.
            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result or a null material_list throws inside this try and ends in the generic
            // error dialog instead of crashing.
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                // Success means the response contains "successfully" in any letter case. The text
                // is not otherwise parsed.
                if (result.toLowerCase().contains("successfully")) {
                    // When there are materials, passmaterialDetail takes over with the entry at
                    // finalcount. The success dialog and redirect happen only when the list is
                    // empty.
                    if (material_list.size() > 0) {

                        passmaterialDetail(message, material_list.get(finalcount));
                    } else {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(message);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }

                    // This runs in both branches above, right after the dialog is shown and before
                    // the user presses OK.
                    if (gtplRes_ID.equals("9") || gtplRes_ID.equals("24"))
                        insertCustDetails();

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                // Logged on both success and failure, with the raw request and response.
                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Sends the cabler or splicer update. It takes the same 16 params as the engineer task;
     * isFarward "FORWARD" makes it pick the next step.
     */
    public class UpdateGtplIOWithCablerStep extends AsyncTask<String, Void, String> {
        String req = "", message = "", isFarward = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateGtplIOWithCablerStep(String message, String isFarward) {
            this.message = message;
            this.isFarward = isFarward;
            // The cast requires the application object to be a Globalclass; otherwise the
            // constructor throws ClassCastException.
            globalclass = (Globalclass) getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");

            request.addProperty("UPDATED_BY", params[0]);
            request.addProperty("IO_ID", params[1]);
            request.addProperty("CONNECTION_TYPE", params[2]);
            request.addProperty("LCO_ID", params[3]);
            request.addProperty("LCO_NAME", params[4]);
            request.addProperty("FEASIBILITY_ID", params[5]);
            request.addProperty("IO_STATUS", params[6]);
            request.addProperty("INVENTORY_NO", params[7]);
            request.addProperty("REASON_ID", params[8]);
            request.addProperty("REMARKS", params[9]);
            request.addProperty("USER_NAME", params[10]);
            request.addProperty("DP_ID", params[11]);
            request.addProperty("TECHNICAL_TYPE", params[12]);
            request.addProperty("TECHNOLOGY_TYPE", params[13]);
            request.addProperty("LATITUDE", params[14]);
            request.addProperty("LONGITUDE", params[15]);

            // Routing works as follows. From CABLER with technology type "1" or "2", the IO goes
            // to ENGINEER with engID. From CABLER with any other type, it goes to SPLICER with
            // splicer_exeID. From SPLICER, it goes to ENGINEER. Any other step, or not forwarding,
            // sends both fields blank. isFarward must not be null.
            if (isFarward.equals("FORWARD")) {
                if (io_step.equals("CABLER")) {

                    // ioData must be set before this task runs. The technology type is compared as
                    // a string.
                    if (ioData.getTECHNOLOGY_TYPE().equals("1") || ioData.getTECHNOLOGY_TYPE().equals("2")) {
                        // Send To Engineer
                        request.addProperty("IO_STEP", "ENGINEER");
                        request.addProperty("EXECUTIVE_ID", engID);
                    } else {
                        // Send To Splicer
                        request.addProperty("IO_STEP", "SPLICER");
                        request.addProperty("EXECUTIVE_ID", splicer_exeID);

                    }

                } else if (io_step.equals("SPLICER")) {
                    request.addProperty("IO_STEP", "ENGINEER");
                    request.addProperty("EXECUTIVE_ID", engID);
                } else {
                    request.addProperty("IO_STEP", "");
                    request.addProperty("EXECUTIVE_ID", "");
                }

            } else {

                request.addProperty("IO_STEP", "");
                request.addProperty("EXECUTIVE_ID", "");
            }

            req = request.toString();
            Log.e("fdsfsdfdsfs", req);

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (result.toLowerCase().contains("successfully")) {

                    // THREAD_POOL_EXECUTOR runs AllocateIO in parallel instead of queuing it
                    // behind other tasks on the default serial executor. It starts before
                    // passmaterialDetail, so it is already running even if the next line throws.
                    new AllocateIO().executeOnExecutor(THREAD_POOL_EXECUTOR, ioData.getIO_ID());

                    // There is no size check here, so material_list needs an entry at finalcount.
                    // Otherwise the IndexOutOfBoundsException goes to the catch and shows the
                    // generic dialog.
                    passmaterialDetail(message, material_list.get(finalcount));

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Takes 14 params, shifted by one because UPDATED_BY comes from globalclass: params[0] is
     * IO_ID through params[12] TECHNOLOGY_TYPE, and params[13] is IO_STEP.
     */
    public class UpdateNetworkGtplIOWithNO extends AsyncTask<String, Void, String> {
        String req = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateNetworkGtplIOWithNO() {

            globalclass = (Globalclass) getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");

            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", params[2]);
            request.addProperty("LCO_NAME", params[3]);
            request.addProperty("FEASIBILITY_ID", params[4]);
            request.addProperty("IO_STATUS", params[5]);
            request.addProperty("INVENTORY_NO", params[6]);
            request.addProperty("REASON_ID", params[7]);
            request.addProperty("REMARKS", params[8]);
            request.addProperty("USER_NAME", params[9]);
            request.addProperty("DP_ID", params[10]);
            request.addProperty("TECHNICAL_TYPE", params[11]);
            request.addProperty("TECHNOLOGY_TYPE", params[12]);
            // No location is sent for this update.
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");

            request.addProperty("IO_STEP", params[13]);
            // The executive is always the logged-in one, not a param.
            request.addProperty("EXECUTIVE_ID", globalclass.getLoginExeID());

            req = request.toString();

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (result.toLowerCase().contains("successfully")) {
                    // "SO_SUMMARY" returns to InstallationOrderForSOActivity and passes the
                    // incoming "title" through. Any other MAINSCREEN goes through redirect(). Both
                    // branches show the server's response text.
                    if (MAINSCREEN.equals("SO_SUMMARY")) {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent i = new Intent(context, InstallationOrderForSOActivity.class);
                                i.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(i);
                                // Finishing after startActivity keeps Back from returning to this
                                // screen.
                                finish();
                            }
                        });
                        sw.show();
                    } else {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Takes 10 params: 0 IO_ID, 1 CONNECTION_TYPE, 2 LCO_ID, 3 LCO_NAME, 4 IO_STATUS, 5 REMARKS, 6
     * DP_ID, 7 TECHNOLOGY_TYPE, 8 IO_STEP, 9 EXECUTIVE_ID. All other fields are sent blank.
     */
    public class UpdateNetworkGtplIO extends AsyncTask<String, Void, String> {
        String req = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateNetworkGtplIO() {

            globalclass = (Globalclass) getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");

            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", params[2]);
            request.addProperty("LCO_NAME", params[3]);
            request.addProperty("FEASIBILITY_ID", "");
            request.addProperty("IO_STATUS", params[4]);
            request.addProperty("INVENTORY_NO", "");
            request.addProperty("REASON_ID", "");
            request.addProperty("REMARKS", params[5]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID", params[6]);
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE", params[7]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");

            request.addProperty("IO_STEP", params[8]);
            request.addProperty("EXECUTIVE_ID", params[9]);
            req = request.toString();

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (result.toLowerCase().contains("successfully")) {
                    if (MAINSCREEN.equals("SO_SUMMARY")) {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent i = new Intent(context, InstallationOrderForSOActivity.class);
                                i.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(i);
                                finish();
                            }
                        });
                        sw.show();
                    } else {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                // Only the log label changes here; the request and the dialogs are the same for
                // both values.
                if (isLco6040.equals("N"))
                    new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);
                else
                    new Function.Insertlog().execute(connectionTypeName + " UPDATE 60/40 CASE WITH IO STEP : " + io_step, req, result);


            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Takes 6 params: 0 IO_ID, 1 CONNECTION_TYPE, 2 IO_STATUS, 3 REMARKS, 4 TECHNOLOGY_TYPE, 5
     * EXECUTIVE_ID. DP_ID comes from ioData, so ioData must be set.
     */
    public class UpdateGtplIOWithNetworkTeam extends AsyncTask<String, Void, String> {
        String req = "";
        Globalclass globalclass;

        CustomProgressDialog customProgressDialog;

        public UpdateGtplIOWithNetworkTeam() {

            globalclass = (Globalclass) getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res = "";

            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "update_IO_dtl");
            request.addProperty("UPDATED_BY", globalclass.getUserID());
            request.addProperty("IO_ID", params[0]);
            request.addProperty("CONNECTION_TYPE", params[1]);
            request.addProperty("LCO_ID", "");
            request.addProperty("LCO_NAME", "");
            request.addProperty("FEASIBILITY_ID", "");
            request.addProperty("IO_STATUS", params[2]);
            request.addProperty("INVENTORY_NO", "");
            request.addProperty("REASON_ID", "");
            request.addProperty("REMARKS", params[3]);
            request.addProperty("USER_NAME", "");
            request.addProperty("DP_ID", ioData.getDP_ID());
            request.addProperty("TECHNICAL_TYPE", "");
            request.addProperty("TECHNOLOGY_TYPE", params[4]);
            request.addProperty("LATITUDE", "");
            request.addProperty("LONGITUDE", "");

            // IO_STEP is added only from the FEASIBILITY step. For any other step the property is
            // left out of the request entirely, not sent blank.
            if (io_step.equals("FEASIBILITY")) {
                request.addProperty("IO_STEP", "NETWORK");
            }
            request.addProperty("EXECUTIVE_ID", params[5]);

            req = request.toString();

            try {
                res = Function.loadService(request, "update_IO_dtl");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                // On success this task always shows the dialog and then redirects; it has no
                // SO_SUMMARY branch.
                if (result.toLowerCase().contains("successfully")) {

                    {
                        SweetAlertDialog sw = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        sw.setContentText(result);
                        sw.setCancelable(false);
                        sw.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {

                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        sw.show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(result)
                            .show();
                }

                new Function.Insertlog().execute(connectionTypeName + " UPDATE GTPL IO WITH IO STEP : " + io_step, req, result);

            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    public class UpdateGtplIO extends AsyncTask<String, Void, String> {
        String message="", req ="";
        CustomProgressDialog customProgressDialog;
        /**
         * The cast runs when the task is constructed and needs the application object to be a
         * Globalclass.
         */
        Globalclass globalclass=(Globalclass)getApplicationContext();

        public UpdateGtplIO(String message) {
            this.message = message;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it. A cancelled task never reaches onPostExecute and leaves the dialog
            // showing.
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        /**
         * Stays "" when loadService throws, which lets onPostExecute run its string checks without
         * a separate failure path.
         */
        String response="";
        @Override
        protected String doInBackground(String... params) {
            final String METHOD_NAME = "update_IO_dtl";
            final String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The params are positional. Callers must pass at least 16 values in exactly this
            // order. This code sits outside the try, so a shorter array fails the task instead of
            // returning "".
            Request.addProperty("UPDATED_BY", params[0]);
            Request.addProperty("IO_ID", params[1]);
            Request.addProperty("CONNECTION_TYPE", params[2]);
            Request.addProperty("LCO_ID", params[3]);
            Request.addProperty("LCO_NAME", params[4]);
            Request.addProperty("FEASIBILITY_ID", params[5]);
            Request.addProperty("IO_STATUS", params[6]);
            Request.addProperty("INVENTORY_NO", params[7]);
            Request.addProperty("REASON_ID", params[8]);
            Request.addProperty("REMARKS", params[9]);
            Request.addProperty("USER_NAME", params[10]);
            Request.addProperty("DP_ID", params[11]);
            Request.addProperty("TECHNICAL_TYPE", params[12]);
            Request.addProperty("TECHNOLOGY_TYPE", params[13]);
            Request.addProperty("LATITUDE", params[14]);
            Request.addProperty("LONGITUDE", params[15]);
            // IO_STEP is sent only for FEASIBILITY, and this check does not trim. onPostExecute
            // compares a trimmed io_step, so a value with padding gets the success dialog but no
            // IO_STEP.
            if(io_step.equals("FEASIBILITY")){
                Request.addProperty("IO_STEP","IO_ALLOCATE");
            }
            // parent_exeID is "" until GetParentExecutive has finished, so for level "1" users
            // that task must complete before this one runs. Otherwise an empty EXECUTIVE_ID is
            // sent.
            if(globalclass.getLevel().equals("1")){
                Request.addProperty("EXECUTIVE_ID",parent_exeID);
            }else {
                Request.addProperty("EXECUTIVE_ID",globalclass.getLoginExeID());
            }
            // The request text is captured before the call, so the log entry still holds it when
            // the call throws.
            req=Request.toString();
            try {
                response= Function.loadService(Request, METHOD_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                // Success is detected only by the word "successfully" appearing anywhere in the
                // response, in any case. A failed call leaves response as "", which takes the
                // error branch and shows an empty title.
                if (result.toLowerCase().contains("successfully")) {
                    if(io_step.trim().equals("FEASIBILITY")){
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setContentText(message);
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener(){
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        pDialog.show();

                    }else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setContentText(message);
                        pDialog.setCancelable(false);
                        pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener(){
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                redirect();
                            }
                        });
                        pDialog.show();

                    }
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(result).show();
                }
                // The log is sent for both success and failure results. It is skipped only when an
                // exception is thrown earlier in this block.
                new Function.Insertlog().execute(connectionTypeName+" UPDATE GTPL IO WITH IO STEP : "+io_step,req,result);//connection,req,res
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads the DP list for a subpop into dpAutoCmplt. Passing "IO_DATA" also resolves the name of
     * the current dp_id and starts the dependent lookups.
     */
    public class GetDP extends AsyncTask<String, Void, SoapObject> {
        String data="";
        CustomProgressDialog customProgressDialog;

        Globalclass gc = (Globalclass) getApplicationContext();
        public GetDP(String data)
        {
            this.data = data;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            final String METHOD_NAME = "Get_DP";
            final String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("SUBPOP_ID", params[0]);
            // An empty DP_ID asks for every DP of the subpop rather than a single one.
            Request.addProperty("DP_ID","");
            Request.addProperty("USER_NAME",gc.getUserID());
            SoapObject response=null;
            try {
                response= Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // Dismissed before the try, so the dialog closes even when parsing the response
            // throws.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            try {
                // Connectivity is checked only after the call has run. If the device is online but
                // the call failed, result is null and getProperty throws, which leads to the
                // generic error dialog rather than the no-internet one.
                if (Function.isOnline(context)==true)
                {
                    // Rows are read from property 1 of the response; property 0 is never used.
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if (s_deals.getPropertyCount() != 0) {
                        SoapObject rows = (SoapObject) s_deals.getProperty(0);
                        int cnt = rows.getPropertyCount();

                        PopSubpopDPModel dpData;
                        final ArrayList<PopSubpopDPModel> dpArr = new ArrayList<PopSubpopDPModel>();

                        for (int i = 0; i < cnt; i++) {
                            SoapObject soap = (SoapObject) rows.getProperty(i);
                            dpData = new PopSubpopDPModel();
                            dpData.setDP(soap);
                            dpArr.add(dpData);

                            // dpName is a field and is only overwritten when a row's DP_ID equals
                            // dp_id. If nothing matches, a name left over from an earlier run
                            // survives and still triggers the follow-up lookups below.
                            if(data.equals("IO_DATA")){
                                if(dp_id.equals(soap.getProperty("DP_ID").toString().trim())) dpName=soap.getProperty("DP_NAME").toString().trim();
                            }
                        }
                        ArrayAdapter adapter1 = new ArrayAdapter(context, R.layout.cust_category, R.id.category, dpArr);
                        // Suggestions start showing after one typed character.
                        dpAutoCmplt.setThreshold(1);
                        dpAutoCmplt.setAdapter(adapter1);

                        // A resolved name prefills the field and starts the leaf lookup for
                        // geoGroup_id.
                        if (data.equals("IO_DATA") && !dpName.isEmpty()){
                            dpAutoCmplt.setText(dpName);
                            //get leaf id & leaf code
                            new GetLeafID().executeOnExecutor(THREAD_POOL_EXECUTOR,geoGroup_id);

                            // These lookups run on the thread pool, so they can run at the same
                            // time as GetLeafID, each showing its own progress dialog.
                            if(io_step.equals("NETWORK") || io_step.equals("NETWORK_SO")){
                                //get engineer using io id & dp id
                                new GetEngineerFromDP().executeOnExecutor(THREAD_POOL_EXECUTOR,ioData.getIO_ID(),dp_id);//io_id,dp_id
                            }
                            // isLco6040 keeps its default "N" until Get6040LCODetails has
                            // finished. If that task hasn't completed yet, the FEASIBILITY
                            // engineer lookup is skipped.
                            if (io_step.equals("FEASIBILITY") && isLco6040.equals("Y")){
                                //get engineer using io id & dp id
                                new GetEngineerFromDP().executeOnExecutor(THREAD_POOL_EXECUTOR,ioData.getIO_ID(),dp_id);//io_id,dp_id
                            }
                        }
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("No DP Record Found.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",null);
                        builder.show();
                    }
                }
                else{
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    public class GetLeafID extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... param) {
            String METHOD_NAME = "Get_LEAF_DTL";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("GeogroupId",param[0]);
            SoapObject response=null;
            try {
                response= Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)==true) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if (s_deals.getPropertyCount() != 0) {
                        // Only the first row is used; any further rows are ignored.
                        SoapObject soap = (SoapObject) ((SoapObject) s_deals.getProperty(0)).getProperty(0);

                        leaf_id = soap.getProperty("LEAFID").toString().trim();
                        leaf_code = soap.getProperty("LEAF_CODE").toString().trim();
                        userleafCode.setText(leaf_code);

                    } else {
                        Function.errorDialog(context,"No leafid or leafcode found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    public class GetParentExecutive extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            String METHOD_NAME = "Get_Parent_Executive";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("Executive_id",params[0]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    int cnt = s_deals.getPropertyCount();

                    if(cnt!=0){
                        // Only the first row is used.
                        SoapObject soap = (SoapObject) ((SoapObject) s_deals.getProperty(0)).getProperty(0);
                        parent_exeID=soap.getProperty("EXECUTIVE_ID").toString().trim();
                        parent_exe_msoID=soap.getProperty("EXECUTIVE_MSO_ID").toString().trim();

                        parentTeamID=soap.getProperty("TEAM_ID").toString().trim();
                        parentTeamMSOID=soap.getProperty("TEAM_MSO_ID").toString().trim();

                    }
                    else{
                        Function.errorDialog(context,"No parent executive found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Fills materialSpn with the fiber material reasons and preselects the one stored in
     * rootObject's "customField7".
     */
    public class GetFiberMaterialInfo extends AsyncTask<Void, Void, SoapObject> {
        int pos=0;

        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(Void... params) {
            String METHOD_NAME = "Get_IO_FIBER_MATERIAL";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapObject response = null;
            try {
                response = Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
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
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if(s_deals.getPropertyCount()!=0){
                        SoapObject rows = (SoapObject) s_deals.getProperty(0);
                        int cnt = rows.getPropertyCount();
                        ArrayList<HashMap<String, String>> fiberArr = new ArrayList<HashMap<String, String>>();
                        // The placeholder comes first so the spinner starts on "Select" when
                        // nothing matches.
                        HashMap<String, String> hashmap = new HashMap<String, String>();
                        hashmap.put("STATUSREASON", "Select");
                        fiberArr.add(hashmap);

                        for (int i = 0; i < cnt; i++) {
                            SoapObject soap = (SoapObject) rows.getProperty(i);
                            hashmap = new HashMap<String, String>();
                            hashmap.put("STATUSREASON", soap.getProperty("STATUSREASON").toString().trim());
                            fiberArr.add(hashmap);
                            // Server row i sits at spinner position i+1 because index 0 is the
                            // "Select" placeholder, so a match on the third row (i=2) selects
                            // position 3. If several rows match, the last one wins. If none match,
                            // pos stays 0 and fiber_material_info keeps its earlier value. A null
                            // rootObject or a missing "customField7" key throws here, which skips
                            // the whole adapter setup and shows the generic error dialog.
                            if(soap.getProperty("STATUSREASON").toString().trim().equals(rootObject.getString("customField7").trim())){
                                pos=i+1;
                                fiber_material_info=soap.getProperty("STATUSREASON").toString().trim();
                            }
                        }

                        SimpleAdapter adapter = new SimpleAdapter(context, fiberArr, R.layout.spinner_item,
                                new String[] {"STATUSREASON"}, new int[] {R.id.spnText});
                        materialSpn.setAdapter(adapter);
                        materialSpn.setSelection(pos);


                    }
                    else{
                        Function.showErrorToast(context,"No material information found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    public class Get6040LCODetails extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... param) {
            String METHOD_NAME = "GET_LCO_6040_SHARE";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("LCO_ID", param[0]);
            Request.addProperty("LCO_CODE","");
            SoapObject response=null;
            try {
                response= Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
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
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    if(s_deals.getPropertyCount()!=0){
                        SoapObject rows = (SoapObject) s_deals.getProperty(0);
                        int cnt = rows.getPropertyCount();
                        SoapObject soap = null;
                        for (int i = 0; i < cnt; i++) {
                            soap = (SoapObject) rows.getProperty(i);
                            // Each row overwrites the flag, so only the last row decides between
                            // the 60/40 and GTPL layouts. "N" is the fallback value passed for the
                            // LCO_SHARE read.
                            isLco6040 = Function.addDataFromSoap(soap, "LCO_SHARE","N");
                        }
                        // A 60/40 LCO hides the estimated material section; any other value shows
                        // it.
                        if(isLco6040.equals("Y")){
                            estimatedMaterialLayout.setVisibility(View.GONE);
                            lcoTextBackLayout.setVisibility(View.VISIBLE);
                            lcoText.setText("60/40 LCO");
                            lcoTextBackLayout.setBackgroundResource(R.drawable.red_dotted_bg);
                        }
                        else{
                            estimatedMaterialLayout.setVisibility(View.VISIBLE);
                            lcoTextBackLayout.setVisibility(View.VISIBLE);
                            lcoText.setText("GTPL LCO");
                            lcoTextBackLayout.setBackgroundResource(R.drawable.dotted_bg);
                        }
                    }
                    else{
                        Function.showErrorToast(context, "Selected LCO Not Found");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Finds the network team executive for an IO and unit, then continues the update according to
     * io_step.
     */
    public class GetNetworkTeamDetail extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog =new CustomProgressDialog(context,"Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            String METHOD_NAME = "Get_IO_NETWORK_TL";
            String NAMESPACE = Constant.NAMESPACE_LOG;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("IO_ID",params[0]);
            Request.addProperty("UNIT_ID",params[1]);
            SoapObject result = null;
            try {
                result = Function.loadServiceObject(Request, METHOD_NAME);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                if (Function.isOnline(context)) {
                    SoapObject s_deals = (SoapObject) result.getProperty(1);
                    int cnt = s_deals.getPropertyCount();

                    if(cnt!=0){
                        // Only the first row is used.
                        SoapObject soap = (SoapObject) ((SoapObject) s_deals.getProperty(0)).getProperty(0);
                        networkTeamExeID=soap.getProperty("EXECUTIVE_ID").toString().trim();
                        networkTeamExeMSOID=soap.getProperty("EXECUTIVE_MSO_ID").toString().trim();

                        // An empty executive id ends the chain silently, with no dialog. Steps
                        // other than FEASIBILITY and NETWORK also do nothing here.
                        if(!networkTeamExeID.isEmpty()){
                            if(io_step.equals("FEASIBILITY")){
                                // ioData must already be set, because a null here throws and ends
                                // in the generic error dialog.
                                new UpdateGtplIOWithNetworkTeam().executeOnExecutor(THREAD_POOL_EXECUTOR,gtplIO,connectionID,ioData.getIO_STATUS(),notesEdtTxt.getText().toString().trim(),technologyID,networkTeamExeID);
                            }
                            else if(io_step.equals("NETWORK")){
                                createJsonStr("SUCCESS",networkTeamExeID);
                            }
                        }
                    }
                    else{
                        Function.errorDialog(context,"No parent executive found.");
                    }
                }
                else
                {
                    Function.noInternetDialog(context);

                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Loads every POP for the user. With "IO_DATA" it also finds the name of the preset pop_id and
     * starts the POP → SUB-POP → DP prefill chain. With any other value it only fills the
     * suggestion list.
     */
    public class GetPop extends AsyncTask<Void, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * This field is set when the task object is constructed, so the task must be created on a
         * thread where the activity already has its application context.
         */
        Globalclass gc = (Globalclass) getApplicationContext();
        String data = "";

        public GetPop(String s) {
            this.data = s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_POP");
            SoapObject request = null;

            // An empty POP_ID is sent so the call returns all POPs rather than one.
            soapObject.addProperty("POP_ID", "");
            soapObject.addProperty("USER_NAME", gc.getUserID());

            try {
                request = Function.loadServiceObject(soapObject, "Get_POP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            // The dialog is closed before parsing, so any error dialog or toast below appears
            // without the spinner on top of it.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                // Connectivity is checked only after the call has returned. When offline, a null
                // response gets the no-internet dialog instead of failing on response.getProperty.
                if (Function.isOnline(context)) {
                    // The rows are expected under property 1 of the reply, in its first child.
                    // When the service call failed, response is null and the resulting exception
                    // leads to the generic error dialog.
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int lenNew = resultSoap.getPropertyCount();

                        ArrayList<PopSubpopDPModel> list = new ArrayList<PopSubpopDPModel>();

                        for (int j = 0; j < lenNew; j++) {
                            SoapObject response1 = (SoapObject) resultSoap.getProperty(j);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setPop(response1);
                            list.add(model);

                            if (data.equals("IO_DATA")) {
                                // If several rows carry the same POPID, the last one sets popName.
                                if (pop_id.equals((response1.getProperty("POPID").toString()).trim())) {
                                    popName = response1.getProperty("POPNAME").toString().trim();
                                }
                            }
                        }

                        //Creating the instance of ArrayAdapter containing the list of POPs
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, list);
                        popAutoCmplt.setThreshold(1);//will start working from first character
                        popAutoCmplt.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                        // popName is a field and is never cleared here. Once an "IO_DATA" run has
                        // set it, every later GetPop result also resets the text and restarts the
                        // SUB-POP load.
                        if (!popName.isEmpty()) {
                            popAutoCmplt.setText(popName);
                            // THREAD_POOL_EXECUTOR lets this load run alongside other tasks rather
                            // than waiting behind them on the serial default executor.
                            new GetSubPop("IO_DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                        }
                    } else {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                        mBuilder.setMessage("No POP Record Found.");
                        mBuilder.setCancelable(false);
                        mBuilder.setPositiveButton("OK", null);
                        mBuilder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Same flow as GetPop, one level down. params[0] is the POP id, and "IO_DATA" continues the
     * chain into GetDP with the preset subpop_id.
     */
    public class GetSubPop extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        Globalclass gc = (Globalclass) getApplicationContext();
        String data = "";

        public GetSubPop(String s) {
            this.data = s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE_LOG, "Get_SUBPOP");
            SoapObject request = null;

            soapObject.addProperty("POP_ID", params[0]);
            soapObject.addProperty("SUBPOP_ID", "");
            soapObject.addProperty("USER_NAME", gc.getUserID());

            try {
                request = Function.loadServiceObject(soapObject, "Get_SUBPOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int lenNew = resultSoap.getPropertyCount();

                        ArrayList<PopSubpopDPModel> list = new ArrayList<PopSubpopDPModel>();

                        for (int j = 0; j < lenNew; j++) {
                            SoapObject response1 = (SoapObject) resultSoap.getProperty(j);
                            PopSubpopDPModel model = new PopSubpopDPModel();
                            model.setSubPop(response1);
                            list.add(model);

                            if (data.equals("IO_DATA")) {
                                if (subpop_id.equals((response1.getProperty("SUB_POPID").toString()).trim())) {
                                    subPopName = response1.getProperty("SUB_POPNAME").toString().trim();
                                }
                            }
                        }

                        //Creating the instance of ArrayAdapter containing the list of SUB-POPs
                        ArrayAdapter<PopSubpopDPModel> adapter = new ArrayAdapter(context, R.layout.cust_category, R.id.category, list);
                        subPopAutoCmplt.setThreshold(1);//will start working from first character
                        subPopAutoCmplt.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                        // Only the "IO_DATA" prefill writes subPopName back and starts the DP
                        // load.
                        if (data.equals("IO_DATA") && !subPopName.isEmpty()) {
                            subPopAutoCmplt.setText(subPopName);
                            new GetDP("IO_DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                        }
                    } else {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                        mBuilder.setMessage("No SUB-POP Record Found.");
                        mBuilder.setCancelable(false);
                        mBuilder.setPositiveButton("OK", null);
                        mBuilder.show();
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Looks up the technical type of ioData. ioData must be set before this runs, or the null
     * dereference ends in the generic error dialog. When no row matches, technicalTypeID and
     * technicalTypeMSOID keep their previous values.
     */
    public class GetTechnicalType extends AsyncTask<String, Void, SoapObject> {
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
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_MASTERS");
            SoapObject response = null;

            request.addProperty("TYPE", "IO_TECH_TYPE");
            request.addProperty("FLEX1", "");
            request.addProperty("FLEX2", "");
            request.addProperty("FLEX3", "");

            try {
                response = Function.loadServiceObject(request, "Get_IO_MASTERS");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int len = resultSoap.getPropertyCount();

                        for (int i = 0; i < len; i++) {
                            SoapObject newSoap = (SoapObject) resultSoap.getProperty(i);
                            if (ioData.getTECHNICAL_TYPE().equals(newSoap.getProperty("TECH_ID").toString().trim())) {
                                technicalTypeMSOID = newSoap.getProperty("MSO_ID").toString().trim();
                                technicalTypeID = newSoap.getProperty("TECH_ID").toString().trim();
                            }
                        }
                    } else {
                        Function.showErrorToast(context, "No technical type found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Fills the technology spinner for the type given in params[0]. It preselects the row whose
     * TECH_ID equals ioData's technology type.
     */
    public class GetTechnology extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        /**
         * Stays 0 when nothing matches, so the first technology is shown selected.
         */
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_MASTERS");
            SoapObject response = null;

            request.addProperty("TYPE", "IO_TECHNOLOGY");
            request.addProperty("FLEX1", params[0]);
            request.addProperty("FLEX2", "");
            request.addProperty("FLEX3", "");

            try {
                response = Function.loadServiceObject(request, "Get_IO_MASTERS");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int len = resultSoap.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerMap = new ArrayList<HashMap<String, String>>();

                        for (int i = 0; i < len; i++) {

                            SoapObject newSoap = (SoapObject) resultSoap.getProperty(i);
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("TECH_ID", newSoap.getProperty("TECH_ID").toString().trim());
                            map.put("TECHNOLOGY_DESC", newSoap.getProperty("TECHNOLOGY_DESC").toString().trim());
                            map.put("MSO_ID", newSoap.getProperty("MSO_ID").toString().trim());
                            // These two keys may be missing from a row, so they are read through
                            // addDataFromSoap with "" as the fallback. The other keys are read
                            // directly and must be present.
                            map.put("CONNECTION_TYPE", Function.addDataFromSoap(newSoap, "CONNECTION_TYPE", ""));
                            map.put("FEASIBILITY_ID", Function.addDataFromSoap(newSoap, "FEASIBILITY_ID", ""));
                            spinnerMap.add(map);

                            if (ioData.getTECHNOLOGY_TYPE().equals(newSoap.getProperty("TECH_ID").toString().trim())) {
                                pos = i;
                                // This also writes technicalTypeMSOID, the field GetTechnicalType
                                // sets. Whichever of the two finishes last decides its value.
                                technicalTypeMSOID = newSoap.getProperty("MSO_ID").toString().trim();
                                technologyName = newSoap.getProperty("TECHNOLOGY_DESC").toString().trim();
                                technologyID = newSoap.getProperty("TECH_ID").toString().trim();
                            }
                        }

                        SimpleAdapter adapterType = new SimpleAdapter(context, spinnerMap, R.layout.spinner_item, new String[]{"TECHNOLOGY_DESC"}, new int[]{R.id.spnText});
                        technologytypeSpn.setAdapter(adapterType);
                        technologytypeSpn.setSelection(pos);
                    } else {
                        Function.showErrorToast(context, "No technology found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * Fills the connection-type spinner and preselects the entry whose CON_ID equals connectionID.
     */
    public class GetConnectionType extends AsyncTask<String, Void, SoapObject> {
        CustomProgressDialog customProgressDialog;
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(context, "Loading...");
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(Constant.NAMESPACE_LOG, "Get_IO_MASTERS");
            SoapObject response = null;

            request.addProperty("TYPE", "IO_CONNECTION");
            request.addProperty("FLEX1", "");
            request.addProperty("FLEX2", "");
            request.addProperty("FLEX3", "");

            try {
                response = Function.loadServiceObject(request, "Get_IO_MASTERS");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            super.onPostExecute(response);

            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }

            try {
                if (Function.isOnline(context)) {
                    SoapObject soapObjResult = (SoapObject) response.getProperty(1);
                    if (soapObjResult.getPropertyCount() != 0) {
                        SoapObject resultSoap = (SoapObject) soapObjResult.getProperty(0);
                        int len = resultSoap.getPropertyCount();
                        ArrayList<HashMap<String, String>> spinnerMap = new ArrayList<HashMap<String, String>>();
                        //adding a "Select" entry at index zero
                        HashMap<String, String> mapBlank = new HashMap<String, String>();
                        mapBlank.put("CONNECTION_NAME", "Select");
                        mapBlank.put("CON_ID", "");
                        spinnerMap.add(mapBlank);

                        for (int i = 0; i < len; i++) {
                            SoapObject newSoap = (SoapObject) resultSoap.getProperty(i);
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("CONNECTION_NAME", newSoap.getProperty("CONNECTION_NAME").toString().trim());
                            map.put("CON_ID", newSoap.getProperty("CON_ID").toString().trim());
                            spinnerMap.add(map);

                            if (connectionID.equals(newSoap.getProperty("CON_ID").toString().trim())) {
                                // The +1 skips the "Select" entry at index 0. For example, the
                                // third server row (i = 2) sits at spinner position 3. Position 0
                                // stays selected when nothing matches.
                                pos = i + 1;
                                connectionTypeName = newSoap.getProperty("CONNECTION_NAME").toString().trim();
                            }
                        }

                        SimpleAdapter adapterType = new SimpleAdapter(context, spinnerMap, R.layout.spinner_item, new String[]{"CONNECTION_NAME"}, new int[]{R.id.spnText});
                        connectionTypeSpn.setAdapter(adapterType);
                        connectionTypeSpn.setSelection(pos);
                    } else {
                        Function.showErrorToast(context, "No connection type found.");
                    }
                } else {
                    Function.noInternetDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Function.somethingWrongDialog(context);
            }
        }
    }

    /**
     * One listener shared by several auto-complete fields, dispatched on the id of the field it
     * was built with. The POP, SUB-POP and DP fields expect PopSubpopDPModel items, and the LCO
     * and helper fields expect BaseModel items.
     */
    public class MyItemClickListener implements AdapterView.OnItemClickListener {

        AppCompatAutoCompleteTextView ac;

        public MyItemClickListener(AppCompatAutoCompleteTextView ac) {
            this.ac = ac;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Function.closeKeyboard(context, ac);

            // Any other field id falls through with no effect.
            switch (ac.getId()) {
                case R.id.popAutoCmplt:
                    PopSubpopDPModel obj = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    pop_id = obj.getPopID();
                    popAutoCmplt.setText(obj.getName());

                    // A new POP makes everything below it stale. The SUB-POP, DP and leaf values
                    // are cleared before the new SUB-POP list loads, so a stale DP or leaf cannot
                    // be sent with the new POP.
                    subpop_id = "";
                    dp_id = "";

                    subPopAutoCmplt.setText(null);
                    dpAutoCmplt.setText(null);

                    leaf_id = "";
                    leaf_code = "";
                    userleafCode.setText("");

                    if (!pop_id.isEmpty()) {
                        // "DATA" only fills the SUB-POP list and does not start the prefill chain.
                        new GetSubPop("DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pop_id);
                    }
                    break;

                case R.id.dpAutoCmplt:
                    PopSubpopDPModel model = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    dp_id = model.getDpId();
                    dpAutoCmplt.setText(model.getName());

                    // The leaf and engineer lookups need all three levels. Picking a DP while POP
                    // or SUB-POP is still empty only shows a toast.
                    if (!pop_id.equals("") && !subpop_id.equals("") && !dp_id.equals("")) {
                        // geoGroup_id is passed as it currently stands, and it may still be "".
                        new GetLeafID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geoGroup_id);

                        // The engineer is looked up from the DP only in the NETWORK and NETWORK_SO
                        // steps, or in FEASIBILITY when isLco6040 is "Y". ioData must be non-null
                        // here.
                        if (io_step.equals("NETWORK") || io_step.equals("NETWORK_SO")) {
                            new GetEngineerFromDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                        }

                        if (io_step.equals("FEASIBILITY")) {
                            if (isLco6040.equals("Y")) {
                                new GetEngineerFromDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ioData.getIO_ID(), dp_id);
                            }
                        }
                    } else {
                        Function.showErrorToast(context, "Please Select POP, SUBPOP, DP Value.");
                    }
                    break;

                case R.id.lcoAutoCmplt:
                    BaseModel baseObj = (BaseModel) adapterView.getItemAtPosition(position);
                    prtnr_name = baseObj.getName();
                    partnrt_acc_no = baseObj.getId();
                    partner_code = baseObj.getMso_id();

                    if (!partnrt_acc_no.isEmpty()) {
                        // This branch reads the step from ioData, while the DP branch reads the
                        // io_step field.
                        if (ioData.getIO_STEP().equals("FEASIBILITY")) {
                            new Get6040LCODetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, partnrt_acc_no);
                        }
                    }
                    break;

                case R.id.subPopAutoCmplt:
                    PopSubpopDPModel mObj = (PopSubpopDPModel) adapterView.getItemAtPosition(position);
                    subpop_id = mObj.getSubPopID();
                    subPopAutoCmplt.setText(mObj.getName());

                    // A new SUB-POP clears only the DP. Leaf values are cleared only when the POP
                    // changes.
                    dp_id = "";
                    dpAutoCmplt.setText(null);

                    if (!subpop_id.isEmpty()) {
                        new GetDP("DATA").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subpop_id);
                    }
                    break;

                case R.id.helperAutoCompleteText:
                    BaseModel baseModel = (BaseModel) adapterView.getItemAtPosition(position);
                    // Only records the helper id and starts no further lookup.
                    helperExeID = baseModel.getId();
                    break;
            }
        }
    }
}
