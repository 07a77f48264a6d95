package com.garrinor.edgeplus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import com.garrinor.edgeplus.function.Constant;
import com.garrinor.edgeplus.function.Function;
import com.garrinor.edgeplus.function.Globalclass;
import com.garrinor.edgeplus.model.PopSubpopDPModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * New installation order screen: wires up the views, spinners, dialogs and click handlers.
 */
public class NewInstallationOrderActivity extends MenuActivity {

    Context context;
    Globalclass gc;
    TextView Inst_orderId, name, mobileNo, address, PlanName, Addon_Plan_Text, technicalType;
    EditText username, password;
    EditText otherReason;
    AppCompatEditText order_id, mobileNoedt, quntity_edt_text;
    AutoCompleteTextView lcoSpn, popSpn, subpopSpn, dpSpn;
    Spinner status_spn, StatusreasonSpn, materialSpinner,
            materialSpn, technologyTypeSpn, materialSpn2;
    Spinner statusSpn, feasibilitySpn,selectTyp_spn;
    EditText userleafcode;
    Button Update, Search, addmaterialBTN;
    RelativeLayout ly;
    AlertDialog.Builder builderForcustomsearch;
    LinearLayout mainLayout, dpPopLayput, LIst_layout,otherlayout, lastaction_layout;
    TextView lastaction_text, inventory_sub_typeText,totoal_qua_text;
    TextView count_text;
    EditText numbernew,upgrdinfo_edtText;
    AlertDialog materialDailog;
    ImageView cartImage;
    CardView cardMaterial,material_cardview,quantity_cardview,selectCardview;
    RelativeLayout cartLayout;
    TabLayout tablayout;
    String technologyType_Alias, technologyType_ID, technologyType_Name;


    String feasibility_str = "";
    /**
     * Static, so the cart is shared by every instance of this screen and outlives the activity.
     * Each reset path below clears it explicitly.
     */
    public static ArrayList<HashMap<String, String>> material_list=new ArrayList<>();


    String customerType = "", partner_code = "", statusid = "", feasibility = "",
            partnrt_acc_no = "", prtnr_name = "", STATUS_IDNEW = "", STATUS_NAME = "",
            reasonid = "", reasonname = "", INV_SRNO_REQD = "", ITEM_CODE = "",fed_type="",
            Material_selection_type="";

    JSONArray planDetailList = null;
    /**
     * md_count counts empty serial fields and COUNT counts filled ones in the addon plan dialog.
     * Both restart at zero on every save.
     */
    int md_count = 0, COUNT = 0, fail_count = 0;
    /**
     * Filled serials are stored from index 1 upward, because COUNT is incremented before the
     * write. Index 0 is never used, so at most 999 entries fit. sub_type_detail is kept in step on
     * the same index.
     */
    String router_details[] = new String[1000];
    String sub_type_detail[] = new String[1000];
    int finalCount = 0;
    String inventoryStr = "", geoGroup_id = "",
            pop_id = "", subpop_id = "", dp_id = "", reason_statusName = "",
            material_name = "", i_progress_status = "";
    int finalcount = 0;
    String currentDate="";
    Boolean isSelected = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = layoutInflater.inflate(R.layout.activity_new_installation_order, null, false);
        // Added at child index 0 of Drawer, so the screen content is drawn beneath any views
        // already in Drawer.
        Drawer.addView(myView, 0);

        context = this;
        cartImage=(ImageView)findViewById(R.id.cartImage2);
        count_text=(TextView)findViewById(R.id.count_text2);
        cartLayout=(RelativeLayout)findViewById(R.id.cartLayout2);
        cardMaterial=(CardView)findViewById(R.id.cardMaterial);
        materialSpinner=(Spinner)findViewById(R.id.materialSpinner);
        selectTyp_spn=(Spinner)findViewById(R.id.selectTyp_spn) ;
        selectCardview=(CardView)findViewById(R.id.selectCardview) ;
        material_listview = (ListView) findViewById(R.id.material_listview);
        upgrdinfo_edtText=(EditText) findViewById(R.id.upgrdInfo);
        material_cardview=(CardView)findViewById(R.id.material_cardview2) ;
        quantity_cardview=(CardView)findViewById(R.id.quantity_cardview2) ;
        quntity_edt_text=(AppCompatEditText) findViewById(R.id.quntity_edt_text2);
        totoal_qua_text=(TextView)findViewById(R.id.totoal_qua_text2);
        tablayout=(TabLayout)findViewById(R.id.m_TabLayout2);
        addmaterialBTN=(Button) findViewById(R.id.addmaterialBTN2);
        lastaction_text=(TextView)findViewById(R.id.lastaction_text);
        materialSpn2 = (Spinner) findViewById(R.id.materialSpn2);
        materialSpn = (Spinner) findViewById(R.id.material_spn);
        userleafcode = (EditText) findViewById(R.id.userleafCode);
        order_id = (AppCompatEditText) findViewById(R.id.install_order_id);
        username = (EditText) findViewById(R.id.UsernameEdittext);
        LatitudeEdt = (EditText) findViewById(R.id.LatitudeEdt);
        LongitudeEdt = (EditText) findViewById(R.id.LongitudeEdt);
        password = (EditText) findViewById(R.id.passwordEdittext);
        mobileNoedt = (AppCompatEditText) findViewById(R.id.mobilenumber);
        otherReason = (EditText) findViewById(R.id.otherEdittext);

        status_spn = (Spinner) findViewById(R.id.statusSpinner);
        lcoSpn = (AutoCompleteTextView) findViewById(R.id.instlcoSpinner);
        statusSpn = (Spinner) findViewById(R.id.statusSpinner_inst);
        StatusreasonSpn = (Spinner) findViewById(R.id.statusreasonSpinner);
        feasibilitySpn = (Spinner) findViewById(R.id.feasibilitySpinner);
        Search = (Button) findViewById(R.id.inst_searchbtn);
        Update = (Button) findViewById(R.id.updateBtn);
        ly = (RelativeLayout) findViewById(R.id.activity_newprospectcall_details);
        dpPopLayput = (LinearLayout) findViewById(R.id.popSubpo_layout);
        MaterialLayout = (LinearLayout) findViewById(R.id.material_layout);
        lastaction_layout=(LinearLayout)findViewById(R.id.lastaction_layout);
        otherlayout=(LinearLayout) findViewById(R.id.otherlayout123);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayOUT);
        LIst_layout = (LinearLayout) findViewById(R.id.detailsLayout);
        listview = (ListView) findViewById(R.id.inst_listview);
        name = (TextView) findViewById(R.id.Propect_name);
        mobileNo = (TextView) findViewById(R.id.Propect_Mobile);
        address = (TextView) findViewById(R.id.installationAddress);
        Inst_orderId = (TextView) findViewById(R.id.orderIDText);
        technicalType = (TextView) findViewById(R.id.Prospect_techType);
        PlanName = (TextView) findViewById(R.id.planNameText);
        Addon_Plan_Text = (TextView) findViewById(R.id.add_plan_textView);
        popSpn = (AutoCompleteTextView) findViewById(R.id.popSpinner);
        subpopSpn = (AutoCompleteTextView) findViewById(R.id.subpopSpinner);
        dpSpn = (AutoCompleteTextView) findViewById(R.id.dpSpinner);
        technologyTypeSpn = (Spinner) findViewById(R.id.technlgtyp_spinner);

        popSpn.setInputType(32768);
        // Only the AllCaps filter is set, replacing any filters the view had, so typed POP, SUBPOP
        // and DP names are upper-cased as entered.
        popSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        subpopSpn.setInputType(32768);
        subpopSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dpSpn.setInputType(32768);
        dpSpn.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The cast relies on the application object being a Globalclass.
        gc = (Globalclass) getApplicationContext();
        Intent i = getIntent();
        // The toolbar title is taken from the "title" extra of the launching intent.
        toolbar.setTitle(i.getStringExtra("title"));


        //firstly we calling config api

        if (Function.isOnline(context)) {
            // Posted rather than called directly, so loadConfig runs on the main thread after
            // onCreate has finished wiring every listener below.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadConfig();
                }
            });
        } else {
            // When offline at start, only a toast is shown and onCreate does not call loadConfig.
            Function.showErrorToast(context, "No Internet Connection.");
        }
        // Tab order is "Serialize" at index 0 and "Non-Serialize" at index 1.
        tablayout.addTab(tablayout.newTab().setText("Serialize"));
        tablayout.addTab(tablayout.newTab().setText("Non-Serialize"));

        Date currentTime = Calendar.getInstance().getTime();
        // Zero-padded day/month/four-digit year, in the device's default locale and time zone.
        currentDate = new SimpleDateFormat("dd/MM/yyyy").format(currentTime);

        //material layout cart button code
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty cart shows only a toast and no dialog is built.
                if(material_list.size()== 0){
                    Function.showErrorToast(context, "Cart is empty.");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText(Html.fromHtml("<font color='#ffffff'>Selected Material Details</font>"));
                    title.setGravity(Gravity.CENTER);
                    title.setPadding(0, 20, 0, 20);
                    title.setTextSize(15);
                    title.setBackgroundResource(R.color.colorPrimary);
                    builder.setCustomTitle(title);
                    // Not cancelable, so only OK closes the list of cart items.
                    builder.setCancelable(false);

                    builder.setPositiveButton("OK",null);

                    builder.setAdapter(new MaterialDetails(), null);
                    materialDailog = builder.create();
                    materialDailog.show();

                }



            }
        });

        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the placeholder row. Choosing it clears the material list instead
                // of fetching.
                if (i != 0) {

                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(i);
                    INV_SRNO_REQD = map.get("INV_SRNO_REQD");
                    ITEM_CODE = map.get("ITEM_CODE");
                    // INV_SRNO_REQD and ITEM_CODE are kept in fields from the chosen row. The
                    // fetch runs on the thread pool with ITEM_CODE as its argument.
                    new GetMaterial().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ITEM_CODE);

                }else{
                    material_listview.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        selectTyp_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    HashMap<String, String> map = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
                    Material_selection_type = map.get("TYPE_NAME");
                    fed_type = map.get("MATERIAL_TYPE");
                    // A row with an empty TYPE_NAME or MATERIAL_TYPE is refused with a toast, and
                    // the cards keep their current visibility.
                    if(Material_selection_type.isEmpty() || fed_type.isEmpty()){
                        Function.showErrorToast(context,"Please select valid material type.");
                    }else{

                        // isSelected makes get_erp_material run once per selection. Choosing
                        // another valid type afterwards only shows the cards. The flag is cleared
                        // only when position 0 is picked again.
                        if(!isSelected){
                            new get_erp_material().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            isSelected=true;
                        }
                        cardMaterial.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                    }


                }else {
                    // Back on the placeholder, the cart is hidden and every selected material is
                    // dropped, so a later type starts with an empty cart.
                    isSelected=false;
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    fed_type="";
                    Material_selection_type="";
                    material_listview.setAdapter(null);
                    materialSpinner.setAdapter(null);
                    count_text.setText("0");
                    material_list.clear();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(Search.getWindowToken(), 0);
                // Old results are hidden and the list emptied before validation, so a refused
                // search never leaves stale rows on screen.
                mainLayout.setVisibility(View.GONE);
                LIst_layout.setVisibility(View.GONE);
                listview.setAdapter(null);

                if (!Function.isOnline(context)) {
                    Function.showErrorToast(context, "No Internet Connection.");
                } else if (!order_id.getText().toString().trim().equals("")
                        && !mobileNoedt.getText().toString().trim().equals("")) {

                    // Order id and mobile number are alternatives, so filling both is refused.
                    // Filling neither passes through to Search().
                    Function.showErrorToast(context, "Enter only one field.");
                } else if (!mobileNoedt.getText().toString().trim().equals("")
                        && mobileNoedt.getText().toString().trim().length() < 10) {
                    // A mobile number shorter than 10 characters is refused. Longer input is not
                    // checked here.
                    Function.showErrorToast(context, "Enter 10 digit mobile no.");
                } else {
                    // Posted so that Search runs after this click handler returns.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Search();
                        }
                    });

                }
            }

        });

        materialSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TextView category = (TextView) view.findViewById(R.id.category);
                // The material name is read from the row view's category text, so the row layout
                // must contain R.id.category. A value of "Select" is what Update treats as no
                // choice.
                material_name = category.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        technologyTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long l) {
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category = (TextView) view.findViewById(R.id.category);
                TextView category_codeNEW=(TextView)view.findViewById(R.id.category_codeNEW);
                // ID, name and alias come from fields of the selected row view: category_code,
                // category and category_codeNEW.
                technologyType_ID = category_code.getText().toString();
                technologyType_Name = category.getText().toString();
                technologyType_Alias = category_codeNEW.getText().toString();

                // Only the exact name "Enterprise-Project" selects the enterprise customer type.
                // Any other row, including a placeholder, falls back to the gtpl type.
                if (technologyType_Name.equals("Enterprise-Project")) {
                    customerType = Constant.enterprise_custType;
                } else {
                    customerType = Constant.gtpl_custType;
                }
                if (!customerType.isEmpty()) {
                    // Material details are reloaded on every technology change, as long as
                    // customerType is non-empty.
                    new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows of this spinner are maps, and their "code" value becomes i_progress_status.
                Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                i_progress_status = map.get("code");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Addon_Plan_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                builderForcustomsearch = new AlertDialog.Builder(NewInstallationOrderActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = (View) inflater.inflate(R.layout.material_listview, null);
                builderForcustomsearch.setView(convertView);

                final ListView lv = (ListView) convertView.findViewById(R.id.materiallistview);
                lv.setItemsCanFocus(true);

                TextView canceltext = (TextView) convertView.findViewById(R.id.canceltextview);
                TextView savetext = (TextView) convertView.findViewById(R.id.savetextview);

                TextView tvTitleforrr = new TextView(NewInstallationOrderActivity.this);
                tvTitleforrr.setText(Html.fromHtml("<font color='#dd630d'><b>Addon Plan Detail<b></font>"));
                tvTitleforrr.setGravity(Gravity.CENTER_HORIZONTAL);
                tvTitleforrr.setTextSize(15);
                tvTitleforrr.setPadding(0, 20, 0, 20);
                builderForcustomsearch.setCustomTitle(tvTitleforrr);

                ArrayList<HashMap<String, String>> addon_plan_list = new ArrayList<HashMap<String, String>>();
                // planDetailList must already be set when this text is tapped. The text is only
                // made visible while the list has entries.
                for (int i = 0; i < planDetailList.length(); i++) {
                    try {
                        // Each entry needs planId, addOnType and addOnSubType objects, each with
                        // an id and a name. An entry missing any of them is skipped with its stack
                        // trace printed, and the rest are still listed.
                        JSONObject c = planDetailList.getJSONObject(i);
                        JSONObject planId = c.getJSONObject("planId");
                        JSONObject addOnType = c.getJSONObject("addOnType");
                        JSONObject addOnSubType = c.getJSONObject("addOnSubType");
                        HashMap<String, String> map = new HashMap<>();
                        String plan_id = planId.getString("id");
                        map.put("id1", plan_id);
                        String plan_name = planId.getString("name");
                        map.put("name1", plan_name);
                        String id2 = addOnType.getString("id");
                        map.put("id2", id2);
                        String name2 = addOnType.getString("name");
                        map.put("name2", name2);
                        String id3 = addOnSubType.getString("id");
                        map.put("id3", id3);
                        String name3 = addOnSubType.getString("name");
                        map.put("name3", name3);
                        // Compares with the literal text "null", not a null reference. When
                        // inventoryStr is "null", no "inventory" key is put, so the row's
                        // material_number field starts blank.
                        if (!inventoryStr.equals("null")) {
                            String inventory = c.getString("inventoryNumber");
                            map.put("inventory", inventory);
                        }
                        addon_plan_list.add(map);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
                // Maps name1, name2, name3 and inventory onto the plan, type, subtype and number
                // views, in that order.
                SimpleAdapter listAdapter = new SimpleAdapter(NewInstallationOrderActivity.this, addon_plan_list,
                        R.layout.material_details,
                        new String[]{"name1", "name2", "name3", "inventory"},
                        new int[]{R.id.add_servc_plan_text, R.id.add_servc_typ_text, R.id.add_sub_servc_typ_text, R.id.material_number});
                lv.setAdapter(listAdapter);

                alertDialog1 = builderForcustomsearch.create();
                alertDialog1.show();
                // Clearing these flags lets the EditTexts inside the dialog's list take focus and
                // raise the soft keyboard. ADJUST_RESIZE keeps the fields visible above the
                // keyboard.
                alertDialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                canceltext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(canceltext.getApplicationWindowToken(), 0);
                        alertDialog1.dismiss();


                    }
                });
                savetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The counters restart on every Save, so a previous attempt does not add
                        // to this one.
                        md_count = 0;
                        COUNT = 0;
                        // The typed serial and the subtype text are read back from the row view at
                        // child index i.
                        for (int i = 0; i < lv.getCount(); i++) {
                            numbernew = (EditText) lv.getChildAt(i).findViewById(R.id.material_number);
                            inventory_sub_typeText = (TextView) lv.getChildAt(i).findViewById(R.id.add_sub_servc_typ_text);
                            if (numbernew.getText().toString().equals("")) {
                                md_count++;
                            } else {
                                COUNT++;
                                // Example: with three rows and the second left blank, md_count is
                                // 1 and COUNT is 2, with serials in router_details[1] and [2]. The
                                // toast below then fires and no search runs.
                                router_details[COUNT] = numbernew.getText().toString();
                                sub_type_detail[COUNT] = inventory_sub_typeText.getText().toString();

                            }

                        }
                        if (md_count > 0) {
                            Function.showErrorToast(context, "Enter All Router Serial/Static IP Field.");
                        }
                        // searchInventory is queued only when every row has a value.
                        if (md_count == 0) {

                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    searchInventory();
                                }
                            });
                            if (fail_count == 0) {
                                alertDialog1.dismiss();
                            }

                        }
                    }


                });


            }
        });

        lcoSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row's desc is shown and kept as the partner name. Its code becomes
                // partnrt_acc_no and its partnerCode becomes partner_code.
                Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                String name = map.get("desc");
                lcoSpn.setText(name);
                prtnr_name = map.get("desc");
                partnrt_acc_no = map.get("code");
                partner_code = map.get("partnerCode");
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(lcoSpn.getApplicationWindowToken(), 0);
            }
        });

        feasibilitySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TextView category = (TextView) view.findViewById(R.id.category);
                // The branch is chosen on the row's trimmed visible text, so the labels compared
                // below must match the row labels exactly.
                feasibility_str = category.getText().toString().trim();
                // Back on "Select", the material and both status spinners are cleared, then the
                // details and config are reloaded.
                if (feasibility_str.equals("Select")) {
                    MaterialLayout.setVisibility(View.GONE);
                    materialSpn.setAdapter(null);
                    upgrdinfo_edtText.setText("");
                    statusSpn.setAdapter(null);
                    StatusreasonSpn.setAdapter(null);
                    getDetails();
                    loadConfignew();

                } else {
                    // Only this exact label shows the material picker and loads its list. Any
                    // other answer hides the picker and clears the upgrade info.
                    if (feasibility_str.equals("Yes-Feasible with Fiber")) {
                        MaterialLayout.setVisibility(View.VISIBLE);
                        getMaterialInfo();

                    } else {
                        MaterialLayout.setVisibility(View.GONE);
                        materialSpn.setAdapter(null);
                        upgrdinfo_edtText.setText("");
                    }
                    // Status reasons are reloaded for every feasibility other than "Select".
                    getStatusreason();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        statusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category = (TextView) view.findViewById(R.id.category);
                STATUS_IDNEW = category_code.getText().toString();
                STATUS_NAME = category.getText().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        StatusreasonSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, int position, long id) {
                // Cleared first and then re-read from the row. An empty code marks the placeholder
                // row.
                reason_statusName = "";
                // statusSpn is emptied so that a status picked under the previous reason cannot be
                // submitted with the new one.
                statusSpn.setAdapter(null);
                TextView category_code = (TextView) view.findViewById(R.id.category_code);
                TextView category_codeNEW=(TextView)view.findViewById(R.id.category_codeNEW);
                TextView category = (TextView) view.findViewById(R.id.category);
                TextView category_codepop = (TextView) view.findViewById(R.id.plantype);
                statusid = category_code.getText().toString();
                reasonid = category_codeNEW.getText().toString();
                reasonname = category.getText().toString();
                // reason_statusName holds the same category_code text as statusid, and it drives
                // the empty check below.
                reason_statusName = category_code.getText().toString();

                // newreasnId comes from the row's plantype field. The values "61" and "166" are
                // treated like "ready for activation" below and require materials on Update.
                newstatusid = category_codeNEW.getText().toString();
                newreasnId = category_codepop.getText().toString();

                // When feasibility is "Select", every POP, leaf and cart value is cleared and
                // their views are hidden.
                if (feasibility.equals("Select")) {
                    Addon_Plan_Text.setVisibility(View.GONE);
                    username.setEnabled(false);
                    username.setText("");
                    dpPopLayput.setVisibility(View.GONE);
                    popSpn.setAdapter(null);
                    dpSpn.setAdapter(null);
                    subpopSpn.setAdapter(null);
                    popSpn.setText("");
                    dpSpn.setText("");
                    subpopSpn.setText("");
                    userleafcode.setText("");
                    pop_id = "";
                    subpop_id = "";
                    dp_id = "";
                    user_leaf_code = "";
                    leaf_code = "";
                    leaf_id = "";
                    cardMaterial.setVisibility(View.GONE);
                    cartLayout.setVisibility(View.GONE);
                    count_text.setText("0");
                    materialSpinner.setAdapter(null);
                    material_list.clear();
                    totoal_qua_text.setText("0");
                    quntity_edt_text.setText(null);


                } else {
                    // The placeholder reason row gets the same full reset.
                    if (reason_statusName.equals("")) {
                        Addon_Plan_Text.setVisibility(View.GONE);
                        username.setEnabled(false);
                        username.setText("");
                        dpPopLayput.setVisibility(View.GONE);
                        popSpn.setAdapter(null);
                        dpSpn.setAdapter(null);
                        subpopSpn.setAdapter(null);
                        popSpn.setText("");
                        dpSpn.setText("");
                        subpopSpn.setText("");
                        userleafcode.setText("");
                        pop_id = "";
                        subpop_id = "";
                        dp_id = "";
                        user_leaf_code = "";
                        leaf_code = "";
                        leaf_id = "";
                        cardMaterial.setVisibility(View.GONE);
                        cartLayout.setVisibility(View.GONE);
                        count_text.setText("0");
                        materialSpinner.setAdapter(null);
                        material_list.clear();
                        totoal_qua_text.setText("0");
                        quntity_edt_text.setText(null);


                    } else {
                        // Matches the reason name case-insensitively, or either reason id. This
                        // path enables the username field and loads the POP list.
                        if(reasonname.toLowerCase().equals("ready for activation") || newreasnId.equals("61") || newreasnId.equals("166")) {
                            username.setEnabled(true);
                            new GetPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // planDetailList must be non-null here. The addon link is shown only
                            // when the list has at least one entry.
                            if (planDetailList.length() > 0) {
                                Addon_Plan_Text.setVisibility(View.VISIBLE);
                            } else {
                                Addon_Plan_Text.setVisibility(View.GONE);
                            }
                            cardMaterial.setVisibility(View.VISIBLE);
                            cartLayout.setVisibility(View.VISIBLE);
                        }else{
                            // Any other reason clears the POP, SUBPOP, DP and leaf data and
                            // empties the cart, but keeps the cart card visible.
                            Addon_Plan_Text.setVisibility(View.GONE);
                            username.setEnabled(false);
                            username.setText("");
                            dpPopLayput.setVisibility(View.GONE);
                            popSpn.setAdapter(null);
                            dpSpn.setAdapter(null);
                            subpopSpn.setAdapter(null);
                            popSpn.setText("");
                            dpSpn.setText("");
                            subpopSpn.setText("");
                            userleafcode.setText("");
                            pop_id = "";
                            subpop_id = "";
                            dp_id = "";
                            user_leaf_code = "";
                            leaf_code = "";
                            leaf_id = "";
                            cardMaterial.setVisibility(View.VISIBLE);
                            cartLayout.setVisibility(View.VISIBLE);
                            count_text.setText("0");
                            materialSpinner.setAdapter(null);
                            material_list.clear();
                            totoal_qua_text.setText("0");
                            quntity_edt_text.setText(null);
                        }
                        // The feasibility text overrides the branch above. With "Select", the cart
                        // is hidden again and no material details are fetched.
                        if (feasibility_str.equals("Select")) {
                            cardMaterial.setVisibility(View.GONE);
                            cartLayout.setVisibility(View.GONE);
                            count_text.setText("0");
                            materialSpinner.setAdapter(null);
                            material_list.clear();
                        } else {
                            new GetErp_MaterialDtl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // The config is reloaded for every real reason.
                        loadConfignew();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        popSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopSubpopDPModel model = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                String name = model.getName();
                pop_id = model.getPopID();
                popSpn.setText(name);
                // A new POP invalidates the SUBPOP, DP and leaf choices under it, so they are
                // cleared before the SUBPOP list is fetched.
                subpop_id = "";
                dp_id = "";
                subpopSpn.setText(null);
                dpSpn.setText(null);
                leaf_id = "";
                leaf_code = "";
                userleafcode.setText("");
                if (!pop_id.equals("")) {
                    // Posted, then started on the thread pool with the chosen POP id.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new GetSubPop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pop_id);
                        }
                    });
                }
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(popSpn.getApplicationWindowToken(), 0);
            }
        });

        subpopSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopSubpopDPModel model1 = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                String name1 = model1.getName();
                subpop_id = model1.getSubPopID();
                subpopSpn.setText(name1);

                // A new SUBPOP clears only the DP. Leaf values stay as they are until a DP is
                // chosen.
                dp_id = "";
                dpSpn.setText(null);

                if (!subpop_id.equals("")) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new GetDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,subpop_id);
                        }
                    });
                }
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(subpopSpn.getApplicationWindowToken(), 0);

            }
        });
        dpSpn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopSubpopDPModel model2 = (PopSubpopDPModel) adapterView.getItemAtPosition(i);
                String name2 = model2.getDpDisplayName();
                dp_id = model2.getDpId();
                dpSpn.setText(name2);
                if (!dp_id.equals("")) {
                    // Also requires the POP and SUBPOP ids, which are set only by picking from
                    // their lists, not by typing.
                    if (pop_id.equals("") || subpop_id.equals("") || dp_id.equals("")) {
                        Function.showErrorToast(context, "Please Select POP, SUBPOP, DP Value.");
                    } else {
                        // The leaf lookup is passed geoGroup_id rather than any of the three
                        // picked ids.
                        new GetLeafID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,geoGroup_id);
                    }
                }
                ((InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(dpSpn.getApplicationWindowToken(), 0);
            }
        });

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finalcount is reset here, while the addon check below reads finalCount.
                finalcount = 0;

                // Checks run in this order and stop at the first failure, so the user sees one
                // missing item at a time.
                if (finalCount == 0 && Addon_Plan_Text.getVisibility() == View.VISIBLE) {
                    Function.showErrorToast(context, "Please Enter Addon Plan Details.");
                } else if (technologyType_ID.equals("")) {
                    // technologyType_ID is set only once a technology row has been selected.
                    Function.showErrorToast(context, "Please Select Technology Type.");
                } else if (MaterialLayout.getVisibility() == View.VISIBLE
                        && material_name.equals("Select")) {
                    Function.showErrorToast(context, "Please Select Material.");
                } else if ((reasonname.toLowerCase().equals("ready for activation")) &&
                        username.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Enter Username.");
                } else if ((dpPopLayput.getVisibility() == View.VISIBLE) &&
                        popSpn.getText().toString().trim().equals("")) {
                    // The POP, SUBPOP and DP checks apply only while that layout is visible. Text
                    // checks come before id checks, so text typed without picking from a list
                    // fails on the id check.
                    Function.showErrorToast(context, "Please Select POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        subpopSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        dpSpn.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        pop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        subpop_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid SUBPOP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        dp_id.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        userleafcode.getText().toString().trim().equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        leaf_id.equals("")) {
                    // The leaf checks share one message, because the leaf values are filled only
                    // by a complete POP, SUBPOP and DP choice.
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (dpPopLayput.getVisibility() == View.VISIBLE &&
                        leaf_code.equals("")) {
                    Function.showErrorToast(context, "Please Select Valid POP , SUBPOP , DP Value.");
                } else if (password.getText().toString().equals("")) {
                    Function.showErrorToast(context, "Please Enter Password.");

                } else if (statusid.equals("") || reasonname.equals("")) {
                    Function.showErrorToast(context, "Please Select Status reason.");
                }
                else if (statusSpn.getSelectedItem().toString().equals("Select")) {
                    // Relies on the selected item's toString() being "Select" for the placeholder.
                    Function.showErrorToast(context, "Please Select Status.");
                }

                 else if ((newreasnId.equals("61") || newreasnId.equals("166")) && material_list.size()==0) {
                    // Reasons 61 and 166 need at least one material in the cart.
                    Function.showErrorToast(context, "Please Add Material.");
                } else{

                    // With materials in the cart, the user must confirm them first. verifyUsername
                    // runs only after OK, and CANCEL returns to the form unchanged.
                    if(material_list.size()> 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        TextView title = new TextView(context);
                        title.setText(Html.fromHtml("<font color='#ffffff'>Confirmed Selected Material Details</font>"));
                        title.setGravity(Gravity.CENTER);
                        title.setPadding(0, 20, 0, 20);
                        title.setTextSize(15);
                        title.setBackgroundResource(R.color.colorPrimary);
                        builder.setCustomTitle(title);
                        builder.setCancelable(false);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        verifyUsername();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("CANCEL", null);

                        builder.setAdapter(new MaterialDetails(), null);
                        materialDailog = builder.create();
                        materialDailog.show();
                    }else {
                        // With an empty cart, the flow goes straight to verifyUsername.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                verifyUsername();
                            }
                        });
                    }
                }
            }});
    }
    ListView listview,material_listview;
    LinearLayout MaterialLayout;
    EditText LatitudeEdt, LongitudeEdt;
    /**
     * Filled from the selected reason row and the POP chain, and cleared together on every reset
     * above.
     */
    String user_leaf_code, leaf_code, leaf_id, newstatusid, newreasnId;
    AlertDialog alertDialog1;
}
